/*
 * Walks one emulated MIDlet from its logo to the main menu, answering the sound question with key
 * -5, and then checks help paging, setup persistence, pause and exit against the menu zone's
 * fields and ObsClass statics. Each test returns to the main menu with awaitMainMenu, except the
 * exit test, which ends the MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The title, menu, help, setup, exit and pause jobs, from the game's start behind the gate. */
public class MenuTest {
	static Object menu;

	@BeforeClass
	public static void walkFromLogoToMenu() throws Exception {
		menu = Emu.startToMenu("SSIQ.jad", -5);
		assertEquals(1, Emu.num("ObsClass", "snd"));
		awaitMainMenu();
	}

	static void awaitMainMenu() throws Exception {
		Emu.until(() -> Emu.num(menu, "cuState") == 1);
	}

	@Test
	public void helpPagingStopsAtBothEnds() throws Exception {
		Emu.key(50);
		assertEquals(1, Emu.num(menu, "menu_state"));
		Emu.key(-3);
		assertEquals(0, Emu.num(menu, "page"));
		// Fourteen presses against a page limit of 12 show that paging stops at the last page, as
		// key -3 showed it stops at page 0.
		for (int i = 0; i < 14; i++)
			Emu.key(-4);
		assertEquals(12, Emu.num(menu, "page"));
		Emu.key(-8);
		assertEquals(0, Emu.num(menu, "menu_state"));
		awaitMainMenu();
	}

	@Test
	public void setupIsSavedAndReadBack() throws Exception {
		Emu.key(51);
		assertEquals(2, Emu.num(menu, "menu_state"));
		int snd = Emu.num("ObsClass", "snd");
		int vib = Emu.num("ObsClass", "vib");
		Emu.keys(-4, -2, -4, -2, -4);
		assertEquals(1 - snd, Emu.num("ObsClass", "snd"));
		assertEquals(1 - vib, Emu.num("ObsClass", "vib"));
		assertEquals(2, Emu.num("ObsClass", "speed"));
		assertEquals(50, Emu.num(menu, "T_SPEED"));
		// One more -4 and then -7 leave setup, with speed reading 0.
		Emu.keys(-4, -7);
		assertEquals(0, Emu.num("ObsClass", "speed"));
		awaitMainMenu();

		// the next start reads the record store usrData again
		Object game = Emu.canvas();
		// Setting 9 into the statics means the checks below pass only if loadData restores the
		// values from the stored record.
		Emu.cls("ObsClass").getField("snd").set(null, (byte) 9);
		Emu.cls("ObsClass").getField("speed").set(null, (byte) 9);
		game.getClass().getMethod("loadData").invoke(game);
		assertEquals(1 - snd, Emu.num("ObsClass", "snd"));
		assertEquals(1 - vib, Emu.num("ObsClass", "vib"));
		assertEquals(0, Emu.num("ObsClass", "speed"));
	}

	@Test
	public void pauseAndResume() throws Exception {
		Emu.midlet.getClass().getMethod("pauseApp").invoke(Emu.midlet);
		assertTrue((Boolean) Emu.get("ObsClass", "isPause"));
		// A key pressed while paused must not resume the game; only key 48 below does.
		Emu.press(-5);
		Thread.sleep(500);
		assertTrue((Boolean) Emu.get("ObsClass", "isPause"));
		Emu.key(48);
		assertFalse((Boolean) Emu.get("ObsClass", "isPause"));
	}

	@Test
	public void zExitCancelKeepsRowAndConfirmEndsTheMidlet() throws Exception {
		Emu.key(-2);
		int row = Emu.num(menu, "cuSelect");
		Emu.key(-7);
		assertEquals(17, Emu.num(menu, "cuState"));
		Emu.key(-7);
		assertEquals(row, Emu.num(menu, "cuSelect"));
		// Key 54 and then -5 confirm the exit, which goes to zone 15 and ends the MIDlet.
		Emu.key(54);
		Emu.key(-5);
		Emu.awaitZone(15);
		Emu.until(() -> MIDletBridge.getCurrentMIDlet() != Emu.midlet);
	}
}
