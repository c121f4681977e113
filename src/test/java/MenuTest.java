import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The title, menu, help, setup, exit and pause jobs, from the game's start behind the gate. */
public class MenuTest {
	static Object menu;

	@BeforeClass
	public static void walkFromLogoToMenu() throws Exception {
		Emu.start("SSIQ.jad");
		Emu.startGame();
		Object logo = Emu.awaitZone(0);
		Emu.until(() -> ((Integer) Emu.field(logo, "cuState")) == 2);
		Emu.key(-5);
		assertEquals(1, ((Number) Emu.get("ObsClass", "snd")).intValue());
		Object intro = Emu.awaitZone(1);
		Emu.until(() -> ((Integer) Emu.field(intro, "introCnt")) >= 23);
		Emu.key(-5);
		menu = Emu.awaitZone(2);
		awaitMainMenu();
	}

	static void awaitMainMenu() throws Exception {
		Emu.until(() -> ((Integer) Emu.field(menu, "cuState")) == 1);
	}

	static int menuInt(String name) throws Exception {
		return ((Number) Emu.field(menu, name)).intValue();
	}

	@Test
	public void helpPagingStopsAtBothEnds() throws Exception {
		Emu.key(50);
		assertEquals(1, menuInt("menu_state"));
		Emu.key(-3);
		assertEquals(0, menuInt("page"));
		for (int i = 0; i < 14; i++)
			Emu.key(-4);
		assertEquals(12, menuInt("page"));
		Emu.key(-8);
		assertEquals(0, menuInt("menu_state"));
		awaitMainMenu();
	}

	@Test
	public void setupIsSavedAndReadBack() throws Exception {
		Emu.key(51);
		assertEquals(2, menuInt("menu_state"));
		int snd = ((Number) Emu.get("ObsClass", "snd")).intValue();
		int vib = ((Number) Emu.get("ObsClass", "vib")).intValue();
		Emu.keys(-4, -2, -4, -2, -4);
		assertEquals(1 - snd, ((Number) Emu.get("ObsClass", "snd")).intValue());
		assertEquals(1 - vib, ((Number) Emu.get("ObsClass", "vib")).intValue());
		assertEquals(2, ((Number) Emu.get("ObsClass", "speed")).intValue());
		assertEquals(50, ((Number) Emu.field(menu, "T_SPEED")).intValue());
		Emu.keys(-4, -7);
		assertEquals(0, ((Number) Emu.get("ObsClass", "speed")).intValue());
		awaitMainMenu();

		// the next start reads the record store usrData again
		Object game = Emu.canvas();
		Emu.cls("ObsClass").getField("snd").set(null, (byte) 9);
		Emu.cls("ObsClass").getField("speed").set(null, (byte) 9);
		game.getClass().getMethod("loadData").invoke(game);
		assertEquals(1 - snd, ((Number) Emu.get("ObsClass", "snd")).intValue());
		assertEquals(1 - vib, ((Number) Emu.get("ObsClass", "vib")).intValue());
		assertEquals(0, ((Number) Emu.get("ObsClass", "speed")).intValue());
	}

	@Test
	public void pauseAndResume() throws Exception {
		Emu.midlet.getClass().getMethod("pauseApp").invoke(Emu.midlet);
		assertTrue((Boolean) Emu.get("ObsClass", "isPause"));
		Emu.press(-5);
		Thread.sleep(500);
		assertTrue((Boolean) Emu.get("ObsClass", "isPause"));
		Emu.key(48);
		assertFalse((Boolean) Emu.get("ObsClass", "isPause"));
	}

	@Test
	public void zExitCancelKeepsRowAndConfirmEndsTheMidlet() throws Exception {
		Emu.key(-2);
		int row = menuInt("cuSelect");
		Emu.key(-7);
		assertEquals(17, menuInt("cuState"));
		Emu.key(-7);
		assertEquals(row, menuInt("cuSelect"));
		Emu.key(54);
		Emu.key(-5);
		Emu.awaitZone(15);
		Emu.until(() -> MIDletBridge.getCurrentMIDlet() != Emu.midlet);
	}
}
