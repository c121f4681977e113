/*
 * Drives one emulated game session through a chain of tests that run in method-name order, so each
 * test starts where the previous one left off. Helpers press keys through Emu and wait on the
 * current zone object's cuState. play turns a keys string into throws, win waits for a clear and
 * its save, and save plants a stage in a mode's record before a continue, so a test can start late
 * in the game. Test d ends on the new/continue choice that test e picks up, and toMenu brings a
 * stage back to zone 2 for the next test.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The game jobs from the start behind the gate, through the program's own keys, in one game:
 * stages won by real throws, items, the in-game menu, a failed stage, saves, story and ending.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	/**
	 * Values of the game zone's cuState that the helpers and tests wait on.
	 */
	static final int ST_SELECT = 2, ST_CLEAR = 7, ST_FAIL = 8, ST_MENU = 9;

	@BeforeClass
	public static void startToMenu() throws Exception {
		Emu.startToMenu("SSIQ.jad", -7);	// sound off
	}

	@Test
	public void a_newGameOpeningTutorialThenStageZeroWonByAThrow() throws Exception {
		newGame(49);
		Object game = play("-5");
		win(game);
		// Byte 0 of a mode's record is the stage reached, the same byte that save writes, so
		// winning stage 0 stores 1.
		assertEquals(1, saved("nomalData")[0]);
		int iq = Emu.num(game, "curIQ");
		assertTrue(iq > 0);
		byte[] usr = saved("usrData");
		// The IQ is stored little-endian in usrData bytes 3 and 4; for example bytes 0x2C and 0x01
		// give 44 + 256 = 300.
		assertEquals(iq, (usr[3] & 0xff) | (usr[4] & 0xff) << 8);
		next(game);
		assertEquals(1, Emu.num(game, "stage_number"));
	}

	@Test
	public void b_hintItemIsUsedInNormalMode() throws Exception {
		Object game = Emu.get("ObsClass", "zoneClass");
		// Row 0 of dataArr is normal mode, and slot 2 is the count the test expects key 35 to
		// lower by one.
		int hints = data(0, 2);
		Emu.key(35);
		assertEquals(hints - 1, data(0, 2));
		assertEquals(1, Emu.num(game, "item_use_count"));
	}

	@Test
	public void c_inGameMenuSoundAppliesOnResumeAndExitSaves() throws Exception {
		Object game = Emu.get("ObsClass", "zoneClass");
		Emu.until(() -> Emu.num(game, "cuState") == ST_SELECT);
		Emu.key(-7);
		assertEquals(ST_MENU, Emu.num(game, "cuState"));
		Emu.keys(-2, -2, -5);	// the sound row, confirmed
		assertEquals(1, Emu.num("ObsClass", "snd"));
		// Resetting to -1 means the wait below passes only if a loop sound starts again after the
		// resume.
		Emu.cls("ObsClass").getField("lastLoopSound").set(null, -1);
		Emu.keys(-1, -1, -5);	// resume
		assertEquals(ST_SELECT, Emu.num(game, "cuState"));
		Emu.until(() -> Emu.num("ObsClass", "lastLoopSound") >= 0);

		Emu.keys(-7, -1, -5);	// the exit row, then confirm
		Emu.key(-5);
		Emu.awaitZone(2);
		assertEquals(1, saved("nomalData")[0]);
	}

	@Test
	public void d_continueFromTheSaveACallDuringPlayAndNewOverItAsks() throws Exception {
		Object menu = pick(49, 0);
		assertEquals(1, Emu.num(menu, "oldnewSelect"));	// continue is offered first
		Emu.key(50);
		Object game = Emu.awaitZone(4);
		Emu.until(() -> Emu.num(game, "cuState") == ST_SELECT);
		assertEquals(1, Emu.num(game, "stage_number"));
		Display d = Display.getDisplay(Emu.midlet);	// a call hides the game and returns to it
		d.setCurrent(new Form("call"));
		Emu.await(Form.class);
		d.setCurrent((Displayable) Emu.canvas());
		// psc is read only once the canvas is current again. It holds the state from before the
		// pause, which is why it is ST_SELECT here and -1 after the resume.
		Emu.until(() -> Emu.current() == Emu.canvas() && Emu.num(game, "psc") >= 0);
		assertTrue((Boolean) Emu.get("ObsClass", "isPause"));
		Emu.key(48);
		assertEquals(ST_MENU, Emu.num(game, "cuState"));
		assertEquals(ST_SELECT, Emu.num(game, "psc"));
		Emu.key(-5);
		assertEquals(ST_SELECT, Emu.num(game, "cuState"));
		assertEquals(-1, Emu.num(game, "psc"));
		toMenu();
		menu = pick(49, 49);
		Emu.key(49);
		assertEquals(16, Emu.num(menu, "cuState"));	// erase the save first?
		// Declining leaves the menu at cuState 10, the new/continue choice that test e waits for.
		Emu.key(-7);
	}

	@Test
	public void e_timeRunsOutAndTheStageIsRetried() throws Exception {
		Object menu = Emu.awaitZone(2);
		Emu.until(() -> Emu.num(menu, "cuState") == 10);
		Emu.key(50);
		Object game = Emu.awaitZone(4);
		Emu.until(() -> Emu.num(game, "cuState") == ST_SELECT);
		// Polls for up to 1200 × 100 ms = 120 s, longer than the 20 s that Emu.until allows, so
		// the stage timer can run out.
		for (int i = 0; i < 1200 && Emu.num(game, "cuState") != ST_FAIL; i++)
			Thread.sleep(100);
		assertEquals(ST_FAIL, Emu.num(game, "cuState"));
		// The key is pressed only after the result save, so the retry starts from a written
		// record.
		Emu.until(() -> Emu.num(game, "chk_result_save") >= 2);
		Emu.key(-5);
		Emu.until(() -> Emu.num(game, "cuState") == ST_SELECT);
		assertEquals(1, Emu.num(game, "stage_number"));
		assertEquals(0, Emu.num(game, "passTime"));
		toMenu();
	}

	@Test
	public void f_hardModeHasNoItems() throws Exception {
		newGame(50);
		Object game = play("");
		int hints = data(1, 2);
		Emu.key(35);
		assertEquals(ST_SELECT, Emu.num(game, "cuState"));
		assertEquals(hints, data(1, 2));
		toMenu();
		// Stage 15 is planted in the hard record, and pick(50, 50) then continues from it.
		save("hardData", 15);	// a stage with item cells
		pick(50, 50);
		game = play("");
		// Every cell must have its 0xC000 bits clear, which shows that the stage's item cells were
		// not placed in hard mode.
		for (int[] row : (int[][]) Emu.field(game, "gamePuzzle"))
			for (int c : row)
				assertEquals(0, c & 0xC000);
		toMenu();
	}

	@Test
	public void g_storyBeforeStage15() throws Exception {
		save("nomalData", 14);
		pick(49, 50);
		// Throws are separated by '|' and the keys of one throw by ','; this sequence is expected
		// to clear stage 14.
		win(play("52,-5|-1,-1,-5|56,-3,-3,-5"));
		Emu.key(-5);
		Emu.awaitZone(8);
		Emu.key(-7);
		Emu.awaitZone(5);
		while (Emu.zone() == 5)
			Emu.key(-5);
		play("");
		toMenu();
	}

	@Test
	public void h_endingAfterStage70UnlocksMirrorModeAndAfter100() throws Exception {
		save("nomalData", 69);
		pick(49, 50);
		win(play("-3,-3,-3,-3,-3,-5|52,-2,-5|-2,-5|52,-1,-1,-1,-5|52,-5|-2,-5|50,-3,-5"));
		// Byte 7 of usrData is expected to turn to 1 once the stage-70 ending is reached.
		assertEquals(1, saved("usrData")[7]);
		Emu.key(-5);
		Emu.awaitZone(9);
		Emu.key(-7);
		save("mirrorData", 99);
		pick(51, 50);
		win(play("-4,-4,-4,-4,-4,-5|52,-1,-5|-1,-1,-5|-5|50,-5|-3,-3,-5|-3,-3,-5"));
		Emu.key(-5);
		Emu.awaitZone(9);
	}

	static void toMenu() throws Exception {
		// Opens the in-game menu, moves up one row, confirms and confirms again, as in test c's
		// exit.
		Emu.keys(-7, -1, -5, -5);
		Emu.awaitZone(2);
	}

	/** Pick new game, a mode and new or continue from the menu. */
	static Object pick(int mode, int choice) throws Exception {
		Object menu = Emu.awaitZone(2);
		// Waits for the main menu, meaning menu_state 0 and cuState 1, before the first key.
		Emu.until(() -> Emu.num(menu, "menu_state") == 0 && Emu.num(menu, "cuState") == 1);
		Emu.key(49);
		Emu.until(() -> Emu.num(menu, "cuState") == 6);
		Emu.key(mode);
		Emu.until(() -> Emu.num(menu, "cuState") == 10);
		// A choice of 0 leaves the menu at cuState 10 for the caller to answer.
		if (choice != 0)
			Emu.key(choice);
		return menu;
	}

	/** A new game in a mode with no save: the opening is skipped, the tutorial stepped through. */
	static void newGame(int mode) throws Exception {
		pick(mode, 49);
		Emu.awaitZone(3);
		// Zone 3 is left with key -7 and zone 5 is stepped through with key -5, as long as either
		// one stays current.
		while (Emu.zone() == 3)
			Emu.key(-7);
		Emu.awaitZone(5);
		while (Emu.zone() == 5)
			Emu.key(-5);
	}

	/** Plays throws: each is its launcher keys, the last one fire, waiting for aim between keys. */
	static Object play(String throwsKeys) throws Exception {
		Object game = Emu.awaitZone(4);
		for (String t : throwsKeys.split("\\|"))
			for (String k : t.split(",")) {
				// An empty string gives one empty key, so play("") only waits for the stage.
				if (k.isEmpty())
					continue;
				// Each key waits for ST_SELECT, so a throw's aim has settled before the next key
				// is pressed.
				Emu.until(() -> Emu.num(game, "cuState") == ST_SELECT);
				Emu.key(Integer.parseInt(k));
			}
		// Returns on either a settled aim or a clear, so win can follow.
		Emu.until(() -> Emu.num(game, "cuState") == ST_SELECT || Emu.num(game, "cuState") == ST_CLEAR);
		return game;
	}

	/** Waits for the clear and its save, then skips its animation. */
	static void win(Object game) throws Exception {
		Emu.until(() -> Emu.num(game, "cuState") == ST_CLEAR);
		Emu.key(-5);
		Emu.until(() -> Emu.num(game, "chk_result_save") >= 2);
	}

	static void next(Object game) throws Exception {
		Emu.key(-5);
		Emu.until(() -> Emu.num(game, "cuState") == ST_SELECT);
	}

	static byte[] saved(String name) throws Exception {
		return (byte[]) Emu.cls("GVL2_RmsMgr").getMethod("load", String.class).invoke(null, name);
	}

	static void save(String name, int stage) throws Exception {
		// Record layout is {stage, 1, 1, 1, 0}; the 5 passed below is its length.
		byte[] rec = {(byte) stage, 1, 1, 1, 0};
		Emu.cls("GVL2_RmsMgr").getMethod("save", String.class, byte[].class, int.class).invoke(null, name, rec, 5);
	}

	static int data(int mode, int slot) throws Exception {
		return ((int[][]) Emu.get("ObsClass", "dataArr"))[mode][slot];
	}
}
