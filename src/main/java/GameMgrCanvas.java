/*
 * Runs one puzzle stage: it loads the stage's 11x11 cell grid and answer list, draws the board,
 * the crab and the ball each frame, reads keys, and moves between stage intro, aiming, ball
 * flight, item use, clear and fail screens. Each call to draw() renders the frame for the current
 * cuState, then calls process(), which advances timers and checks for a clear or a time-out. Keys
 * are stored by keyPressed() and handled once by proc(). Board cells are bit masks in gamePuzzle,
 * which drawObj() rewrites as the ball bounces, opens item boxes and fills answer cells. Per-cell
 * effects live in aniArr, and stage progress and item counts are written back into pClass.dataArr.
 */
import java.io.InputStream;
import java.util.Random;

class GameMgrCanvas extends ZoneClass {
	/**
	 * When set, the next process() call treats the stage as cleared (or failed for the flag below)
	 * whatever the board holds, then resets the flag; setData() resets both flags for each new
	 * stage.
	 */
	public static boolean cheatStageClear = false;
	public static boolean cheatStageFail = false;

	/**
	 * Sprite sheets filled step by step in drawLoading() and set to null again in clearM(); any
	 * draw before loading step 3 would find them null.
	 */
	GVSprite sprite_game_bg;
	GVSprite sprite_game;
	GVSprite sprite_char00;
	GVSprite sprite_gameinterface;
	GVSprite sprite_getitem;
	GVSprite sprite_number;
	GVSprite sprite_gamecommon;
	GVSprite sprite_result;
	GVSprite sprite_gamestart;
	GVSprite sprite_gameclear;
	GVSprite sprite_gameover;
	GVSprite sprite_result_level;
	FrameData frame_result_level;

	/**
	 * Seeded from the clock, so the item chosen from an opened box differs between runs.
	 */
	Random rnd;

	// sound
	public static final byte SND_MOVE = 0;
	public static final byte SND_SLASH = 1;
	public static final byte SND_SMOKE = 2;
	public static final byte SND_BLOCK = 3;
	public static final byte SND_ITEM = 4;
	public static final byte SND_BROKEN = 5;
	public static final byte SND_CANCEL = 6;
	public static final byte SND_DIRECT = 7;
	public static final byte SND_HINT = 8;

	// object
	public static final int O_GAME_AREA = 1 << 0;
	/**
	 * Each object is a separate bit, so one cell can hold a wall, a slash, an item and a ball at
	 * the same time, and every test below masks its own bit.
	 */
	public static final int O_BAR_UP = 1 << 1;
	public static final int O_BAR_DOWN = 1 << 2;
	public static final int O_BAR_LEFT = 1 << 3;
	public static final int O_BAR_RIGHT = 1 << 4;
	public static final int O_BALL_SPACE = 1 << 5; // space that a ball has to fill
	/**
	 * O_SLASH0 and O_SLASH1 are the resting slashes; the _UL/_DR and _UR/_DL bits are bounce
	 * states that drawObj() swaps in while the ball stands on the cell and swaps back once it
	 * leaves.
	 */
	public static final int O_SLASH0 = 1 << 6;
	public static final int O_SLASH0_UL = 1 << 7;
	public static final int O_SLASH0_DR = 1 << 8;
	public static final int O_SLASH1 = 1 << 9;
	public static final int O_SLASH1_UR = 1 << 10;
	public static final int O_SLASH1_DL = 1 << 11;
	public static final int O_JUMP_BLUE = 1 << 12;
	public static final int O_JUMP_RED = 1 << 13;
	public static final int O_ITEM_VIEW = 1 << 14;
	public static final int O_ITEM_HIDE = 1 << 15;
	public static final int O_BLOCK0 = 1 << 16;
	public static final int O_BLOCK1 = 1 << 17;
	public static final int O_BLOCK2 = 1 << 18;
	public static final int O_BALL = 1 << 19;

	// gokgae data & answer count
	int[][] gameAnswer;
	/**
	 * gamePuzzle[row][col] holds the bit mask of each cell, and gameAnswer (declared above) holds
	 * answer_count pairs of {row, col} read from the map resource.
	 */
	int[][] gamePuzzle;
	int answer_count;
	/**
	 * Per-cell animation code: -1 means idle, 27 starts the item-box sequence, and other values
	 * are sprite frames stepped by drawAni().
	 */
	int[][] aniArr;

	// 볼 방향 상하좌우
	public static final byte UP = 0;
	public static final byte DOWN = 1;
	public static final byte LEFT = 2;
	public static final byte RIGHT = 3;

	/**
	 * Copies of the ball position taken in draw() before the ball is drawn in aiming states.
	 */
	int tX, tY;
	/**
	 * Launch direction, chosen in proc() from the board edge the ball is on; drawObj() also reads
	 * it to pick the bounce picture of a slash.
	 */
	byte ballDir;
	/**
	 * Ball cell in grid units; prevX/prevY keep the launch cell so the ball can return there after
	 * a shot, or after a cancelled cursor move in cancel selection.
	 */
	int ballX, ballY, prevX, prevY;
	/**
	 * Pixel layout for the current board size, set in setData(): stPosX/stPosY offset the grid
	 * from the screen centre, blockGab is the cell pitch, crabGab pushes the crab off the edge,
	 * and the cancel values offset the cancel marker and its text.
	 */
	byte stPosY, stPosX, blockGab, crabGab, cancelGabX, cancelGabY,
			cancelTextGabX, cancelTextGabY;

	// state
	public static final byte ST_STAGE = 0;
	public static final byte ST_START = 1;
	public static final byte ST_SELECT = 2;
	public static final byte ST_PLAY = 3;
	public static final byte ST_CANCEL = 4;
	public static final byte ST_DIRECT = 5;
	public static final byte ST_HINT = 6;
	public static final byte ST_CLEAR = 7;
	public static final byte ST_FAIL = 8;
	public static final byte ST_MENU = 9;
	public static final byte ST_PUSH = 10;
	public static final byte ST_D_SELECT = 11;
	public static final byte ST_C_SELECT = 12;
	public static final byte ST_GAME_EXIT = 13;
	public static final byte ST_GAME_EXIT_AFTER = 14;
	public static final byte ST_SETDATA = 15;
	public static final byte ST_SELECT_READY = 16;

	/**
	 * Kept apart from the play states so draw() routes only to drawLoading() and process() does
	 * nothing until loading ends.
	 */
	public static final byte ST_GAME_LOADING = 100;
	/**
	 * Written by drawObj() every frame: true when no ball-space cell is left without a ball.
	 */
	boolean clearChk;

	BallClass ballClass;

	// item
	byte itemTimer00, itemTimer01, hintDrawCnt;
	/**
	 * Items picked up during this stage, used before the saved counts and added into
	 * pClass.dataArr only when the stage is cleared.
	 */
	byte getCancel, getDirect, getHint;

	/**
	 * Time limit in seconds for the stage; an opened item box can add 30 to it.
	 */
	int maxTime;
	/**
	 * stTime marks the start of the current second for passTime; checkTime marks the start of the
	 * intro screens.
	 */
	long stTime, checkTime;
	/**
	 * Elapsed share of the time bar, from 0 to 146 pixels; process() fails the stage when it
	 * reaches 146.
	 */
	int timeRate;
	/**
	 * Whole seconds spent in the aiming states; seconds in other states are not counted.
	 */
	int passTime;
	int stage_number;
	byte getItemAni, useItemAni;
	/**
	 * Score shown on the clear screen; setData() sets a starting value and process() recomputes it
	 * on clear.
	 */
	int curIQ;
	/**
	 * Penalty counters read by the clear score: items used, misses, and edge steps taken by the
	 * crab.
	 */
	int item_use_count, miss_count, move_count;

	/**
	 * State to return to when the pause menu closes, if no psc state was saved by showNotify().
	 */
	static byte bkState;
	/**
	 * Upper bounds of the 12 score levels; the 999 entry at index 12 stops the level count in
	 * draw_clear().
	 */
	int[] iqtable = { 10, 20, 30, 40, 55, 70, 90, 110, 140, 170, 190, 220, 999 };
	int iqlevel;
	boolean isLoadIqlevel;
	/**
	 * Counts result-screen frames up to 5; saving happens when it reaches 2, and keys on the
	 * result screens are ignored until then.
	 */
	int chk_result_save;
	/**
	 * Counts the first three frames of a shot, after which draw() switches drawContents to 2.
	 */
	int ball_move_cnt;
	/**
	 * Crab cell, kept equal to the ball cell while aiming; it stays put while a cancel-selection
	 * cursor moves the ball cell.
	 */
	int crabX, crabY;

	/**
	 * Prepares the state shared by all stages of this session, while sprites and map data wait for
	 * drawLoading(). The board size comes from the saved stage number: below 19 gives option 0,
	 * below 39 gives option 1, and anything else gives option 2.
	 */
	public GameMgrCanvas(ObsClass pClass) {
		super(pClass);
		bkState = ST_SELECT;
		ObsClass.isKey = false;

		rnd = new Random(System.currentTimeMillis());
		gamePuzzle = new int[11][11];
		aniArr = new int[11][11];
		pClass.stopSound();

		if (pClass.dataArr[pClass.modeType][0] < 19) {
			screenOption = 0;
		} else if (pClass.dataArr[pClass.modeType][0] < 39) {
			screenOption = 1;
		} else {
			screenOption = 2;
		}

	}

	/**
	 * Sets every cell to -1 so drawAni() starts with no running effect.
	 */
	public void resetArray() {
		for (int i = 0; i < aniArr.length; i++)
			for (int j = 0; j < aniArr[i].length; j++)
				aniArr[i][j] = -1;
	}

	/**
	 * Starts the zone by entering the loading state and resetting both clocks and the frame
	 * counter; thChk set true lets keyPressed() accept keys.
	 */
	public void stClass() {
		goto_loading();
		checkTime = System.currentTimeMillis();
		stTime = System.currentTimeMillis();
		thChk = true;
		thCnt = 0;
	}

	/**
	 * Does one loading step per frame, stepping loadingCnt so each frame loads only a few
	 * resources. Step 1 picks sheets by board size and returns after its own increment so the
	 * shared increment at the end is not applied twice. Step 5 builds the first stage.
	 */
	public void drawLoading() {

		setClipAll();
		drawLoading(loadingCnt);

		switch (loadingCnt) {
		case 0:
			pClass.stopSound();
			break;
		case 1:
			switch (screenOption) {
			case 0:

				sprite_game = loadPzx("/game55.pzx");
				sprite_char00 = loadPzx("/char00.pzx");
				loadingCnt++;
				return;
			case 1:

				sprite_game = loadPzx("/game77.pzx");
				sprite_char00 = loadPzx("/char10.pzx");
				loadingCnt++;
				return;
			case 2:

				sprite_game = loadPzx("/game99.pzx");
				sprite_char00 = loadPzx("/char10.pzx");
				loadingCnt++;
				return;
			default:
				loadingCnt++;
				return;
			}
		case 2:
			sprite_gameinterface = loadPzx("/gameinterface.pzx");
			break;
		case 3:

			sprite_number = loadPzx("/number.pzx");
			sprite_gamestart = loadPzx("/gamestart.pzx");
			sprite_result = loadPzx("/result.pzx");
			sprite_result_level = loadPzx("/result_level.pzx");
			sprite_gameclear = loadPzx("/gameclear.pzx");
			sprite_gameover = loadPzx("/gameover.pzx");
			sprite_getitem = loadPzx("/getitem.pzx");
			sprite_gamecommon = loadPzx("/gamecommon.pzx");

			break;
		case 4:
			ballClass = new BallClass(this);
			System.gc();

			break;
		case 5:
			// setData() leaves cuState at ST_STAGE, so the loading screen ends after this step.
			setData();
			// On stage 0 the cancel, hint and direct counts are each set to 1.
			if (pClass.dataArr[pClass.modeType][0] == 0) {
				pClass.dataArr[pClass.modeType][1] = 1;
				pClass.dataArr[pClass.modeType][3] = 1;
				pClass.dataArr[pClass.modeType][2] = 1;
			}
			break;

		default:
			break;
		}
		loadingCnt++;
	}

	public void load_gamestart() {

	}

	public void load_after_start() {

	}

	public void load_result(int nState) {

	}

	/**
	 * Loads one frame set of the result-level resource for level lv.
	 */
	public void load_iqlevel_pzf(int lv) {
		frame_result_level = loadFrameData("/result_level", lv);
	}

	public void goto_loading() {
		loadingCnt = 0;
		cuState = ST_GAME_LOADING;
	}

	/**
	 * Resets the stage counters, reloads the map for the saved stage, and sets the layout for the
	 * board size. It then sets the time limit and returns to the stage intro. Called from loading
	 * step 5 and from ST_SETDATA when a stage is retried or the next stage begins.
	 */
	public void setData() {
		resetArray();
		load_gamestart();
		curIQ = 0;
		miss_count = 0;
		move_count = 0;
		item_use_count = 0;
		passTime = 0;
		setDrawContents(0);

		// The start score is set here and recomputed on clear; the stage bands match those of the
		// constructor.
		if (pClass.dataArr[pClass.modeType][0] < 19) {
			screenOption = 0;
			curIQ = 130;
		} else if (pClass.dataArr[pClass.modeType][0] < 39) {
			screenOption = 1;
			curIQ = 160;
		} else {
			screenOption = 2;
			curIQ = 190;
		}

		// loadMap must run before maxTime, since the time limit adds answer_count.
		loadMap(pClass.dataArr[pClass.modeType][0]);
		switch (screenOption) {
		case 0:
			// Ball starts at column 5, the middle column of all three board sizes, on the bottom
			// edge row 8 + screenOption.
			prevY = 8;
			ballY = 8;
			prevX = 5;
			ballX = 5;
			stPosX = 62;
			stPosY = 70;
			blockGab = 30;
			crabGab = 17;
			cancelGabX = 0;
			cancelGabY = 0;
			cancelTextGabX = -1;
			cancelTextGabY = 19;
			break;
		case 1:
			prevY = 9;
			ballY = 9;
			prevX = 5;
			ballX = 5;
			stPosX = 72;
			stPosY = 81;
			blockGab = 24;
			crabGab = 10;
			cancelGabX = 8;
			cancelGabY = 9;
			cancelTextGabX = -2;
			cancelTextGabY = 15;
			break;
		case 2:
			prevY = 10;
			ballY = 10;
			prevX = 5;
			ballX = 5;
			stPosX = 80;
			stPosY = 90;
			blockGab = 20;
			crabGab = 10;
			cancelGabX = 8;
			cancelGabY = 9;
			cancelTextGabX = -2;
			cancelTextGabY = 15;
			break;
		}

		// Puts the crab on the ball's starting cell.
		alignBallAndCrab(false);

		// Example: stage 12 with 6 answers gives 12/5*5 + 6 + 50 = 66 seconds; stage 75 with 6
		// answers gives (75-30)/5*5 + 6 + 110 = 161.
		if (pClass.dataArr[pClass.modeType][0] <= 18)
			maxTime = pClass.dataArr[pClass.modeType][0] / 5 * 5 + answer_count
					+ 50;
		else if (pClass.dataArr[pClass.modeType][0] <= 38)
			maxTime = pClass.dataArr[pClass.modeType][0] / 5 * 5 + answer_count
					+ 70;
		else if (pClass.dataArr[pClass.modeType][0] <= 69)
			maxTime = pClass.dataArr[pClass.modeType][0] / 5 * 5 + answer_count
					+ 110;
		else
			maxTime = (pClass.dataArr[pClass.modeType][0] - 30) / 5 * 5
					+ answer_count + 110;

		stage_number = pClass.dataArr[pClass.modeType][0];

		// Ball object goes back to idle, and items picked up in the previous attempt are dropped.
		ballClass.cuState = BallClass.ST_SELECT;
		getHint = getDirect = getCancel = 0;
		stTime = System.currentTimeMillis();
		checkTime = System.currentTimeMillis();
		cuState = ST_STAGE;

		clearChk = false;
		cheatStageFail = false;
		cheatStageClear = false;
	}

	/**
	 * With true the ball follows the crab; with false the crab follows the ball.
	 */
	public void alignBallAndCrab(boolean ballToCrab) {
		if (ballToCrab) {
			ballX = crabX;
			ballY = crabY;
		}

		else {
			crabX = ballX;
			crabY = ballY;
		}
	}

	/**
	 * Walks the answer list and counts the answer cells not yet holding a ball. When the count
	 * equals hintDrawCnt it draws a hint mark on that cell and returns true. It returns false once
	 * hintDrawCnt reaches 3 or when fewer unfilled cells remain, so at most three cells are shown
	 * in turn.
	 */
	public boolean drawHint() {

		int chkCnt = 0;
		for (int i = 0; i < answer_count; i++) {

			if ((gamePuzzle[gameAnswer[i][0]][gameAnswer[i][1]] & O_BALL) != O_BALL) {
				if (chkCnt == hintDrawCnt) {
					if (hintDrawCnt == 3)
						return false;

					// Cell to pixel: cX - stPosX + ((col - 3) + screenOption) * blockGab. Column 5
					// gives cX - 62 + 60 = cX - 2 on option 0, and cX - 72 + 72 = cX on option 1.
					drawImagePzx(sprite_game, 0 + thCnt % 3, cX - stPosX
							+ ((gameAnswer[i][1] - 3) + screenOption) * blockGab,
							cY - stPosY + ((gameAnswer[i][0] - 3) + screenOption)
									* blockGab, 3);
					return true;
				}
				chkCnt++;
			}
		}
		return false;
	}

	/**
	 * Draws the crab beside the edge cell it stands on, pushed crabGab pixels outward and centred
	 * on its sprite frame. chk picks one of two frame sets, and the edge picks the facing: bottom
	 * 0/1, top 6/7, left 2/3, right 4/5.
	 */
	public void drawCrab(boolean chk) {
		int x = 0, y = 0, w = 0, h = 10, idx = 0, ixX = 0, ixY = 0;
		x = cX - stPosX + ((crabX - 3) + screenOption) * blockGab;
		y = cY - stPosY + ((crabY - 3) + screenOption) * blockGab;
		if (chk) {

			// Edges lie one cell outside the board: with option 0 the board spans rows 3..7, so
			// the edges are 2 and 8; option 2 spans 1..9 with edges 0 and 10.
			if (crabY == 8 + screenOption) {
				idx = 0;
				y += crabGab;
			} else if (crabY == 2 - screenOption) {
				idx = 6;
				y -= crabGab;
			} else if (crabX == 2 - screenOption) {
				idx = 2;
				x -= crabGab;
			} else if (crabX == 8 + screenOption) {
				idx = 4;
				x += crabGab;
			}
		} else {
			if (crabY == 8 + screenOption) {
				idx = 1;
				y += crabGab;

			} else if (crabY == 2 - screenOption) {
				idx = 7;
				y -= crabGab;
			} else if (crabX == 2 - screenOption) {
				idx = 3;
				x -= crabGab;
			} else if (crabX == 8 + screenOption) {
				idx = 5;
				x += crabGab;
			}
		}
		x -= sprite_char00.tongImgW[idx] / 2;
		y -= sprite_char00.tongImgH[idx] / 2;

		ixX = sprite_char00.tongImgX[idx];
		ixY = sprite_char00.tongImgY[idx];
		w = sprite_char00.tongImgW[idx];
		h = sprite_char00.tongImgH[idx];

		// Rows above y = 14 are cut from the source rectangle, so the crab on the top edge never
		// draws over that strip; a sprite top at y = 10 loses 4 rows.
		if (y < 14) {
			h -= (14 - y);
			ixY += (14 - y);
			y = 14;
		}

		Drawer.drawClipImage(sprite_char00.sprImg[0], x, y, w, h, ixX, ixY);

	}

	/**
	 * Renders one frame. The board is drawn first, then the sprites of the state, then the
	 * interface and overlays, and process() runs last so its state change shows from the next
	 * frame. States after ST_GAME_EXIT_AFTER draw nothing, since clearM() has already dropped the
	 * sprites.
	 */
	public void draw() {
		if (cuState == ST_GAME_EXIT_AFTER)
			return;

		if (cuState == ST_GAME_LOADING) {
			drawLoading();
			return;
		}

		// drawContents is set to 2 from the fourth frame of a shot onward; with 2, draw_buttons()
		// is skipped below.
		if (cuState == ST_PLAY) {
			if (ball_move_cnt < 3)
				ball_move_cnt++;
			else
				setDrawContents(2);
		}

		if (cuState != ST_SELECT && cuState != ST_PLAY)
			setDrawContents(0);

		if (cuState == ST_SELECT && drawContents == 2)
			setDrawContents(0);

		// A ball outside the inner board, that is on an edge cell, sets drawContents back to 0.
		if (drawContents == 2) {
			if (ballX < 3 - screenOption || ballX > 8 + screenOption
					|| ballY < 3 - screenOption || ballY > 8 + screenOption)
				setDrawContents(0);
		}

		drawBackground();

		// ST_SETDATA skips the board, since setData() runs later in this frame and replaces the
		// grid.
		if (cuState != ST_SETDATA) {
			drawObj();

			// Item and effect animations are frozen on the clear screen.
			if (cuState != ST_CLEAR)
				drawAni();
		}

		switch (cuState) {
		case ST_STAGE:
			draw_stage();
			break;

		case ST_START:
			draw_start();
			break;

		case ST_SELECT:
			draw_move_gokgae();
			break;
		case ST_PLAY:
			ballClass.drawBall();
			drawCrab(false);
			break;
		case ST_CANCEL:
			draw_cancel();
			break;
		case ST_DIRECT:
			ballClass.drawBall();
			drawCrab(false);
			break;
		case ST_HINT:
			draw_hint();
			break;
		case ST_FAIL:
			draw_fail();
			break;
		case ST_D_SELECT:
			tX = ballX;
			tY = ballY;
			ballClass.drawBall();
			drawImagePzx(sprite_game, DIRECT_EFFECT00 + thCnt % 3, cX - stPosX
					+ ((tX - 3) + screenOption) * blockGab, cY - stPosY
					+ ((tY - 3) + screenOption) * blockGab, 3);
			drawCrab(true);
			break;
		case ST_C_SELECT:
			drawImagePzx(sprite_game, FUNC_CANCEL00 + thCnt % 2, cX - stPosX
					+ ((ballX - 3) + screenOption) * blockGab - cancelGabX, cY
					- stPosY + ((ballY - 3) + screenOption) * blockGab
					- cancelGabY, 3);
			drawCrab(false);
			break;

		// Shown for one frame after a shot returns the ball, then ordinary aiming resumes.
		case ST_SELECT_READY:
			draw_move_gokgae();
			cuState = ST_SELECT;
			break;
		}

		draw_interface();

		switch (cuState) {
		case ST_CLEAR:
			draw_clear();
			break;
		case ST_MENU:
			draw_menu();
			break;
		case ST_GAME_EXIT:

			drawPopupSmall(3);
			setColor(0, 0, 0);
			drawStringC(getStr(STR_EXIT_THE_GAME), cX, cY - 9, 120);
			break;

		// Running setData() here, after the frame's drawing, starts the next or retried stage on
		// the following frame.
		case ST_SETDATA:
			setData();
			break;

		}
		if (drawContents != 2)
			draw_buttons();

		process();
	}

	/**
	 * Shows the stage banner and number for 1.2 s after checkTime, then starts the music and moves
	 * to ST_START. stTime is reset every frame, so none of the intro time counts toward passTime.
	 */
	public void draw_stage() {
		bg.setColor(0x381861);
		bg.fillRect(0, cY - 24, width, 3);
		bg.setColor(0x381861);
		bg.fillRect(0, cY + 13, width, 12);
		setColor(255, 255, 255);
		drawStringC(getStr(STR_GAMECOMMON_JOIN), cX, cY + 14, 120);

		if (screenOption == 0)
			bg.setColor(0xF89408);
		else
			bg.setColor(0x80A7E0);
		bg.fillRect(0, cY - 24 + 3, width, 34);

		drawImagePzx(sprite_gamestart, GAMESTAGE00, cX - 5, cY + 24 - 11, 33);

		// Two digits for stages 10 and up, else a single digit shifted 5 px right; for example
		// stage 23 draws 2 and 3.
		if (pClass.dataArr[pClass.modeType][0] > 9) {
			drawImagePzx(sprite_number,
					0 + pClass.dataArr[pClass.modeType][0] / 10, cX + 34, cY
							+ 7 - 11, 10);
			drawImagePzx(sprite_number,
					0 + pClass.dataArr[pClass.modeType][0] % 10, cX + 34, cY
							+ 7 - 11, 6);
		} else
			drawImagePzx(sprite_number,
					0 + pClass.dataArr[pClass.modeType][0] % 10, cX + 34 + 5,
					cY + 7 - 11, 3);

		stTime = System.currentTimeMillis();

		if (System.currentTimeMillis() - checkTime > 1200) {
			playBg();
			stTime = System.currentTimeMillis();
			checkTime = System.currentTimeMillis();
			thCnt = 0;
			cuState = ST_START;
		}
	}

	/**
	 * Shows the start banner for 1 s after checkTime, then enters aiming with the frame counter
	 * reset; stTime is also kept current so the timer starts from zero.
	 */
	public void draw_start() {

		bg.setColor(0x381861);
		bg.fillRect(0, cY - 24, width, 3);
		bg.setColor(0x381861);
		bg.fillRect(0, cY + 13, width, 12);
		setColor(255, 255, 255);
		drawStringC(getStr(STR_GAMECOMMON_START), cX, cY + 14, 120);

		if (screenOption == 0)
			bg.setColor(0xF89408);
		else
			bg.setColor(0x80A7E0);
		bg.fillRect(0, cY - 24 + 3, width, 34);

		drawImagePzx(sprite_gamestart, GAMESTART00, cX, cY + 24 - 11, 33);

		stTime = System.currentTimeMillis();
		if (System.currentTimeMillis() - checkTime > 1000) {
			stTime = System.currentTimeMillis();
			cuState = ST_SELECT;
			thCnt = 0;
			setDrawContents(0);

			load_after_start();
		}
	}

	/**
	 * Advances to the next hint cell every fourth frame. Once drawHint() has nothing left to show,
	 * it clears the counter and returns to aiming.
	 */
	public void draw_hint() {
		if (drawHint()) {
			if (thCnt % 4 == 0)
				hintDrawCnt++;
		} else {
			hintDrawCnt = 0;
			cuState = ST_SELECT;
		}
		drawCrab(true);
	}

	/**
	 * Shows the cancel marker and text for frames 0..3 on the chosen cell. It then hands over to
	 * the ball object's broken state, running under ST_PLAY, so process() returns to aiming when
	 * that finishes.
	 */
	public void draw_cancel() {
		if (thCnt <= 3) {
			drawImagePzx(sprite_game, FUNC_CANCEL02, cX - stPosX
					+ ((ballX - 3) + screenOption) * blockGab - cancelGabX, cY
					- stPosY + ((ballY - 3) + screenOption) * blockGab
					- cancelGabY, 3);
			drawImagePzx(sprite_gamecommon, TEXT_CANCEL, cX - stPosX
					+ ((ballX - 3) + screenOption) * blockGab - cancelGabX
					- cancelTextGabX, cY - stPosY
					+ ((ballY - 3) + screenOption) * blockGab - cancelGabY
					- cancelTextGabY, 3);
		} else {
			drawImagePzx(sprite_game, FUNC_CANCEL02, cX - stPosX
					+ ((ballX - 3) + screenOption) * blockGab - cancelGabX, cY
					- stPosY + ((ballY - 3) + screenOption) * blockGab
					- cancelGabY, 3);
			cuState = ST_PLAY;
			ballClass.cuState = BallClass.ST_BROKEN;
		}
		drawCrab(false);
	}

	/**
	 * Draws the game-over banner and saves the game once, on the second frame of the fail screen.
	 */
	public void draw_fail() {
		bg.setColor(0xF85009);
		bg.fillRect(0, cY - 24, width, 3);
		bg.setColor(0x3F2771);
		bg.fillRect(0, cY - 24 + 3, width, 34);
		bg.setColor(0xF85009);
		bg.fillRect(0, cY + 13, width, 12);
		drawImagePzx(sprite_gameover, GAMEOVER00, cX, cY + 24 - 11, 33);

		if (chk_result_save < 5)
			chk_result_save++;
		if (chk_result_save == 2)
			pClass.saveGame(pClass.modeType);
	}

	/**
	 * Draws the stage number and the time bar. Example: maxTime 66 and passTime 33 give timeRate
	 * 33*146/66 = 73, so the bar is 73 px wide. The colour turns to the warning colour once
	 * timeRate passes 80.
	 */
	public void draw_interface() {
		int sx = cX - 39 - 19;

		if (stage_number > 9) {
			drawImagePzx(sprite_number, 10 + stage_number / 10, sx, 2, 20);
			drawImagePzx(sprite_number, 10 + stage_number % 10, sx + 6,
					2, 20);
		} else
			drawImagePzx(sprite_number, 10 + stage_number % 10, sx + 2, 2, 20);

		// Integer arithmetic makes timeRate reach 146 exactly when passTime reaches maxTime.
		timeRate = (passTime * (138 + 8)) / maxTime;

		if (100 - timeRate < 20)
			bg.setColor(0xFF0000);
		else
			bg.setColor(0xFFE600);
		bg.fillRect(sx + 21 + 6, 4, (138 + 8) - timeRate, 5);
		bg.setColor(0xFFFFFF);
		bg.fillRect(sx + 21 + 6, 4, (138 + 8) - timeRate, 1);

		draw_interface_down_part();
	}

	/**
	 * Draws the six pause-menu rows 17 px apart with the selected row highlighted. The arrow
	 * markers for the sound, vibration and speed rows blink off every fourth frame.
	 */
	public void draw_menu() {
		int sy = cY - 50;
		int dy = 17;
		bg.setColor(107, 36, 173);
		bg.fillRect(cX - 60, sy - 10, 120, 112);
		bg.setColor(143, 73, 255);
		bg.fillRect(cX - 56, sy - 6, 112, 8 * 13);

		bg.setColor(107, 36, 173);
		bg.fillRect(cX - 55, (sy - 3) + dy * cuSelect, 110, 13);
		bg.fillRect(cX - 54, (sy - 4) + dy * cuSelect, 108, 15);

		setColor(255, 255, 255);
		if (cuSelect == 0)
			setColor(255, 255, 255);
		else
			setColor(0, 0, 0);
		drawStringC(getStr(STR_CONTINUE), cX, sy + 0 * dy, 120);

		if (cuSelect == 1)
			setColor(255, 255, 255);
		else
			setColor(0, 0, 0);
		drawStringC(getStr(STR_PLAY_AGAIN), cX, sy + 1 * dy, 120);

		if (cuSelect == 2)
			setColor(255, 255, 255);
		else
			setColor(0, 0, 0);
		drawStringR(getStr(STR_SOUND), cX - 2, sy + 2 * dy, 120);

		switch (ObsClass.snd) {
		case 1:
			drawStringC(getStr(STR_ON), cX + 27, sy + 2 * dy, 120);
			break;
		case 0:
			drawStringC(getStr(STR_OFF), cX + 27, sy + 2 * dy, 120);
			break;
		}

		if (cuSelect == 3)
			setColor(255, 255, 255);
		else
			setColor(0, 0, 0);
		drawStringR(getStr(STR_VIBRATION), cX - 2, sy + 3 * dy, 120);

		switch (ObsClass.vib) {
		case 1:
			drawStringC(getStr(STR_ON), cX + 27, sy + 3 * dy, 120);
			break;
		case 0:
			drawStringC(getStr(STR_OFF), cX + 27, sy + 3 * dy, 120);
			break;
		}

		if (cuSelect == 4)
			setColor(255, 255, 255);
		else
			setColor(0, 0, 0);
		drawStringR(getStr(STR_SPEED), cX - 2, sy + 4 * dy, 120);

		switch (ObsClass.speed) {
		case 2:
			drawStringC(getStr(STR_FASTEST), cX + 27, sy + 4 * dy, 120);
			break;
		case 1:
			drawStringC(getStr(STR_NORMAL), cX + 27, sy + 4 * dy, 120);
			break;
		case 0:
			drawStringC(getStr(STR_SLOW), cX + 27, sy + 4 * dy, 120);
			break;
		}

		if (cuSelect == 5)
			setColor(255, 255, 255);
		else
			setColor(0, 0, 0);
		drawStringC(getStr(STR_EXIT), cX, sy + 5 * dy, 120);

		if (cuSelect > 1 && cuSelect < 5) {
			if (thCnt % 4 != 0)
				drawImagePzx(sprite_gamecommon, GAME_MENU_LEFT, cX + 6, (sy - 1)
						+ dy * cuSelect, 17);

			if (thCnt % 4 != 0)
				drawImagePzx(sprite_gamecommon, GAME_MENU_RIGHT, cX + 49, (sy - 1)
						+ dy * cuSelect, 17);
		}

	}

	/**
	 * Draws the result popup. For frames 0..12 the level bar climbs one level per frame while that
	 * level's upper bound is below curIQ; after that it shows the final level. Example: curIQ 87
	 * stops the climb at index 6 (bound 90), giving a bar 5*6 + 4 = 34 px high. The game is saved
	 * once, on the second frame past the climb.
	 */
	public void draw_clear() {
		drawPopup(false);

		drawImagePzx(sprite_gameclear, GAMECLEAR00, cX, cY - 60, 3);

		drawImagePzx(sprite_result, 5, cX - 52, cY - 20 + (0 * 16), 3);
		drawImagePzx(sprite_result, 4, cX - 52, cY - 20 + (1 * 16), 3);
		drawImagePzx(sprite_result, 3, cX - 52, cY - 20 + (2 * 16), 3);
		drawImagePzx(sprite_result, 2, cX - 52, cY - 20 + (3 * 16), 3);
		drawImagePzx(sprite_result, 1, cX - 52, cY - 20 + (4 * 16), 3);

		bg.setColor(0);
		bg.fillRect(cX - 40, cY - 24, 5, 73);
		bg.setColor(0x80FF);
		bg.fillRect(cX - 40 + 1, cY - 24 + 1, 3, 71);
		drawImagePzx(sprite_gameclear, RESULT_IQ_HIGH, cX + 33, cY - 16, 10);
		int temp = pClass.maxIQ;
		// Hundreds are drawn only when non-zero. For any non-negative value the tens test passes,
		// so the tens digit is drawn even when it is 0: 105 shows 1, 0, 5.
		if (temp / 100 > 0)
			drawImagePzx(sprite_number, 10 + temp / 100, cX + 41, cY - 16,
					3);
		if ((temp % 100) / 10 >= 0)
			drawImagePzx(sprite_number, 10 + (temp % 100) / 10, cX + 50,
					cY - 16, 3);
		drawImagePzx(sprite_number, 10 + temp % 10, cX + 59, cY - 16, 3);

		bg.setColor(0xFF8000);
		bg.fillRect(cX - 31, cY + 8 - 16, 94, 1);

		drawImagePzx(sprite_gameclear, RESULT_NOW_IQ, cX + 33, cY + 19 - 16, 10);

		// the level bar climbs one step per frame until it reaches the score
		if (thCnt <= 12) {
			iqlevel = thCnt;
			if (iqtable[iqlevel] < curIQ && iqtable[iqlevel] != 999) {
				if (iqlevel != 0) {
					bg.setColor(0xFF8040);
					bg.fillRect(cX - 40 + 1, cY - 24 + 1 + 67 - (5) * iqlevel, 3,
							(5) * iqlevel + 4);
				}
				drawImagePzx(sprite_result, 0, cX - 40 + 1 + 1,
						cY - 24 + 1 + 67 - 2 - (5) * iqlevel, 3);
				drawIqlevel(iqlevel);

				temp = iqtable[iqlevel];
				if (temp / 100 > 0)
					drawImagePzx(sprite_number, 10 + temp / 100, cX + 41, cY + 19
							- 16, 3);
				if ((temp % 100) / 10 >= 0)
					drawImagePzx(sprite_number, 10 + (temp % 100) / 10, cX + 50,
							cY + 19 - 16, 3);
				drawImagePzx(sprite_number, 10 + temp % 10, cX + 59, cY + 19 - 16,
						3);

				setColor(0, 0, 0);
				drawStringL(getStr(STR_IQ_LEVEL00 + iqlevel), cX - 3, cY + 27, 120);
				return;
			}
			// Jumping to 13 ends the climb, so later frames go straight to the final view.
			thCnt = 13;
		}

		// Picks the first level whose bound is not below curIQ; the 999 entry makes index 12 the
		// last level for any score up to 999.
		for (int i = 0; i < 13; i++) {
			iqlevel = i;

			if (iqtable[iqlevel] >= curIQ)
				break;
		}

		if (iqlevel != 0) {
			bg.setColor(0xFF8040);
			bg.fillRect(cX - 40 + 1, cY - 24 + 1 + 67 - (5) * iqlevel, 3,
					(5) * iqlevel + 4);
		}
		drawImagePzx(sprite_result, 0, cX - 40 + 1 + 1,
				cY - 24 + 1 + 67 - 2 - (5) * iqlevel, 3);
		drawIqlevel(iqlevel);

		temp = curIQ;
		if (temp / 100 > 0)
			drawImagePzx(sprite_number, 10 + temp / 100, cX + 41, cY + 19
					- 16, 3);
		if ((temp % 100) / 10 >= 0)
			drawImagePzx(sprite_number, 10 + (temp % 100) / 10, cX + 50,
					cY + 19 - 16, 3);
		drawImagePzx(sprite_number, 10 + temp % 10, cX + 59, cY + 19 - 16,
				3);

		setColor(0, 0, 0);
		drawStringL(getStr(STR_IQ_LEVEL00 + iqlevel), cX - 3, cY + 27, 120);

		if (isMax)
			drawImagePzx(sprite_gameclear, GAMECLEAR00_NEW, cX + 37, cY - 20, 33);

		if (chk_result_save < 5)
			chk_result_save++;
		if (chk_result_save == 2) {
			pClass.saveGame(pClass.modeType);
			pClass.saveData();
		}
	}

	public void drawIqlevel(int lv) {
		drawImagePzx(sprite_result_level, RESULT_LEVEL00 + lv, cX - 19, cY + 35, 3);
	}

	/**
	 * Draws the button hints for the states that take keys; other states show only the background
	 * strip.
	 */
	public void draw_buttons() {
		drawBtn_bg();

		switch (cuState) {
		case ST_SELECT:
		case ST_D_SELECT:
			drawBtn_throw();
			drawBtn_pause();
			break;
		case ST_FAIL:
			drawBtn_retry();
			drawBtn_back();
			break;
		case ST_CLEAR:
			drawBtn_next();
			break;
		case ST_MENU:
			drawBtn_select();
			drawBtn_resume();
			break;
		case ST_C_SELECT:
			drawBtn_ok();
			drawBtn_pause();
			break;
		case ST_GAME_EXIT:
			drawBtn_ok();
			drawBtn_cancel();
			break;

		}
	}

	/**
	 * Draws the ball and crab while aiming, recording the ball cell in tX/tY first.
	 */
	public void draw_move_gokgae() {
		tX = ballX;
		tY = ballY;
		ballClass.drawBall();

		drawCrab(true);
	}

	boolean poLock = false;

	/**
	 * Draws one icon per cancel, direct and hint item, 8 px apart from x = 14, 94 and 174, capped
	 * at 5 each. It then plays the pick-up and use flashes. Mode 1 has no items, so nothing is
	 * drawn.
	 */
	public void draw_interface_down_part() {
		if (pClass.modeType == 1)
			return;

		for (int i = 0; i < (pClass.dataArr[pClass.modeType][1] + getCancel)
				&& i < 5; i++)
			drawImagePzx(sprite_gameinterface, CANCEL_BLOCK00, 14 + i * (8), height - 10, 33);
		for (int i = 0; i < (pClass.dataArr[pClass.modeType][3] + getDirect)
				&& i < 5; i++)
			drawImagePzx(sprite_gameinterface, DIRECT_BLOCK00, 94 + i * (8), height - 10, 33);
		for (int i = 0; i < (pClass.dataArr[pClass.modeType][2] + getHint)
				&& i < 5; i++)
			drawImagePzx(sprite_gameinterface, HINT_BLOCK00, 174 + i * (8), height - 10,
					33);

		// Pick-up flash on the newest icon: 2 shows frame 2 then 1, 5 shows 5 then 4, and 8 shows
		// 8 then 7, one frame each before reaching 0.
		switch (getItemAni) {
		case 1:
			drawImagePzx(sprite_gameinterface, getItemAni,
					14 + ((pClass.dataArr[pClass.modeType][1] + getCancel - 1) * 8),
					height - 10, 33);
			getItemAni = 0;
			break;
		case 2:
			drawImagePzx(sprite_gameinterface, getItemAni,
					14 + ((pClass.dataArr[pClass.modeType][1] + getCancel - 1) * 8),
					height - 10, 33);
			getItemAni--;
			break;
		case 4:
			drawImagePzx(sprite_gameinterface, getItemAni,
					94 + ((pClass.dataArr[pClass.modeType][3] + getDirect - 1) * 8),
					height - 10, 33);
			getItemAni = 0;
			break;
		case 5:
			drawImagePzx(sprite_gameinterface, getItemAni,
					94 + ((pClass.dataArr[pClass.modeType][3] + getDirect - 1) * 8),
					height - 10, 33);
			getItemAni--;
			break;
		case 7:
			drawImagePzx(sprite_gameinterface, getItemAni,
					174 + ((pClass.dataArr[pClass.modeType][2] + getHint - 1) * 8),
					height - 10, 33);
			getItemAni = 0;
			break;
		case 8:
			drawImagePzx(sprite_gameinterface, getItemAni,
					174 + ((pClass.dataArr[pClass.modeType][2] + getHint - 1) * 8),
					height - 10, 33);
			getItemAni--;
			break;

		}

		// Use flash on the slot just freed, one past the remaining count: 1 then 2, 4 then 5, 7
		// then 8, then 0.
		switch (useItemAni) {
		case 1:
			drawImagePzx(sprite_gameinterface, useItemAni, 14 + ((pClass.dataArr[pClass.modeType][1] + getCancel) * 8),
					height - 10, 33);
			useItemAni++;
			break;
		case 2:
			drawImagePzx(sprite_gameinterface, useItemAni, 14 + ((pClass.dataArr[pClass.modeType][1] + getCancel) * 8),
					height - 10, 33);
			useItemAni = 0;
			break;
		case 4:
			drawImagePzx(sprite_gameinterface, useItemAni,
					94 + ((pClass.dataArr[pClass.modeType][3] + getDirect) * 8), height - 10, 33);
			useItemAni++;
			break;
		case 5:
			drawImagePzx(sprite_gameinterface, useItemAni,
					94 + ((pClass.dataArr[pClass.modeType][3] + getDirect) * 8), height - 10, 33);
			useItemAni = 0;
			break;
		case 7:
			drawImagePzx(sprite_gameinterface, useItemAni,
					174 + ((pClass.dataArr[pClass.modeType][2] + getHint) * 8), height - 10, 33);
			useItemAni++;
			break;
		case 8:
			drawImagePzx(sprite_gameinterface, useItemAni,
					174 + ((pClass.dataArr[pClass.modeType][2] + getHint) * 8), height - 10, 33);
			useItemAni = 0;
			break;
		}
	}

	/**
	 * Drops the stage resources before a zone change. Callers set ST_GAME_EXIT_AFTER first, so
	 * draw() touches none of the released fields afterward.
	 */
	public void clearM() {
		thChk = false;
		iqtable = null;
		gameAnswer = null;
		gamePuzzle = null;
		aniArr = null;
		rnd = null;
		ballClass.release();
		ballClass = null;
		sprite_game_bg = null;
		sprite_game = null;
		sprite_char00 = null;
		sprite_gameinterface = null;
		sprite_getitem = null;
		sprite_number = null;
		sprite_gamecommon = null;
		sprite_result = null;
		sprite_gamestart = null;
		sprite_gameclear = null;
		sprite_gameover = null;
		sprite_result_level = null;
		frame_result_level = null;
		setDrawContents(0);
		System.gc();
	}

	/**
	 * Sets drawContents to 1 after an edge step, except on frame 1.
	 */
	public void setDrawContents_gamemove() {
		if (thCnt != 1)
			setDrawContents(1);
	}

	/**
	 * Only the latest key is kept; keys arriving before stClass() sets thChk are ignored.
	 */
	public void keyPressed(int keyCode) {
		if (thChk == false)
			return;

		gameKey = keyCode;
	}

	/**
	 * gameKey GAMEKEY_NONE means no key pending. Only the latest key since the last frame is handled,
	 * once.
	 */
	public void proc() {
		if (gameKey == GAMEKEY_NONE)
			return;

		int keyCode = gameKey;
		gameKey = GAMEKEY_NONE;

		// Any key first resets drawContents to 0.
		setDrawContents(0);
		switch (cuState) {
		case ST_SELECT:
			// Keys 57 and 55 in aiming set the clear or fail flag, which process() acts on later
			// in the frame.
			if (keyCode == 57) {
				cuState = ST_SELECT;
				cheatStageClear = true;
			} else if (keyCode == 55) {
				cuState = ST_SELECT;
				cheatStageFail = true;
			}
			switch (keyCode) {
			case -8:
			case -7:
				cuSelect = 0;
				bkState = ST_SELECT;
				cuState = ST_MENU;
				break;
			case -6:
			case -5:
			case 53:
				// No shot is allowed once every ball-space cell already holds a ball.
				boolean chkClear = true;
				for (int y = 0; y < 11; y++)
					for (int x = 0; x < 11; x++)
						if ((gamePuzzle[y][x] & O_BALL_SPACE) == O_BALL_SPACE
								&& (gamePuzzle[y][x] & O_BALL) != O_BALL)
							chkClear = false;
				if (chkClear)
					break;

				// The ball is always launched toward the board from the edge it sits on: bottom
				// edge up, top edge down, left edge right, right edge left.
				if (ballY == 8 + screenOption)
					ballDir = UP;
				else if (ballY == 2 - screenOption)
					ballDir = DOWN;
				else if (ballX == 2 - screenOption)
					ballDir = RIGHT;
				else if (ballX == 8 + screenOption)
					ballDir = LEFT;

				prevX = ballX;
				prevY = ballY;
				cuState = ST_PLAY;

				ballClass.cuState = BallClass.ST_PLAY;
				ball_move_cnt = 0;
				break;
			case 35:
				if (pClass.modeType == 1)
					return;
				// A hint costs a picked-up hint before a saved one; thCnt = 1 restarts the hint
				// timing in draw_hint().
				if ((pClass.dataArr[pClass.modeType][2] + getHint) > 0) {
					thCnt = 1;
					if (getHint > 0)
						getHint--;
					else
						pClass.dataArr[pClass.modeType][2]--;
					item_use_count++;
					cuState = ST_HINT;
					useItemAni = 8 - 1;
				}
				break;
			// Key -2 steps down along a side edge; at the lower end of a side (row 7 + option) it
			// turns the corner onto the bottom edge. Example, option 0: (2,7) goes to (3,8). Keys
			// on the top or bottom edge do nothing.
			case -2:
				if (ballX == 2 - screenOption && ballY == 7 + screenOption) {
					move_count++;
					ballX = 3 - screenOption;
					ballY = 8 + screenOption;
					crabX = 3 - screenOption;
					crabY = 8 + screenOption;
				} else if (ballX == 8 + screenOption && ballY == 7
						+ screenOption) {
					move_count++;
					ballX = 7 + screenOption;
					ballY = 8 + screenOption;
					crabX = 7 + screenOption;
					crabY = 8 + screenOption;
				} else if (ballX == 2 - screenOption
						|| ballX == 8 + screenOption) {
					move_count++;
					ballY++;
					crabY++;
				}
				alignBallAndCrab(true);
				setDrawContents_gamemove();
				break;
			// Key -4 steps right along the top or bottom edge and turns onto the right edge at
			// column 7 + option; (7,2) goes to (8,3) on option 0.
			case -4:
				if (ballX == 7 + screenOption && ballY == 2 - screenOption) {
					move_count++;
					ballX = 8 + screenOption;
					ballY = 3 - screenOption;
					crabX = 8 + screenOption;
					crabY = 3 - screenOption;
				} else if (ballX == 7 + screenOption && ballY == 8
						+ screenOption) {
					move_count++;
					ballX = 8 + screenOption;
					ballY = 7 + screenOption;
					crabX = 8 + screenOption;
					crabY = 7 + screenOption;
				} else if (ballY == 2 - screenOption
						|| ballY == 8 + screenOption) {
					move_count++;
					ballX++;
					crabX++;
				}
				alignBallAndCrab(true);
				setDrawContents_gamemove();
				break;
			// Key -3 steps left along the top or bottom edge and turns onto the left edge at
			// column 3 - option.
			case -3:
				if (ballX == 3 - screenOption && ballY == 2 - screenOption) {
					move_count++;
					ballX = 2 - screenOption;
					ballY = 3 - screenOption;
					crabX = 2 - screenOption;
					crabY = 3 - screenOption;
				} else if (ballX == 3 - screenOption
						&& ballY == 8 + screenOption) {
					move_count++;
					ballX = 2 - screenOption;
					ballY = 7 + screenOption;
					crabX = 2 - screenOption;
					crabY = 7 + screenOption;
				} else if (ballY == 2 - screenOption
						|| ballY == 8 + screenOption) {
					move_count++;
					ballX--;
					crabX--;
				}
				alignBallAndCrab(true);
				setDrawContents_gamemove();
				break;
			// Key -1 steps up along a side edge and turns onto the top edge at row 3 - option.
			case -1:
				if (ballX == 2 - screenOption && ballY == 3 - screenOption) {
					move_count++;
					ballX = 3 - screenOption;
					ballY = 2 - screenOption;
					crabX = 3 - screenOption;
					crabY = 2 - screenOption;
				} else if (ballX == 8 + screenOption
						&& ballY == 3 - screenOption) {
					move_count++;
					ballX = 7 + screenOption;
					ballY = 2 - screenOption;
					crabX = 7 + screenOption;
					crabY = 2 - screenOption;
				} else if (ballX == 2 - screenOption
						|| ballX == 8 + screenOption) {
					move_count++;
					ballY--;
					crabY--;
				}
				alignBallAndCrab(true);
				setDrawContents_gamemove();
				break;
			// Keys 50, 54, 52 and 56 jump to the middle of the top, right, left and bottom edges
			// (column or row 5). If the ball is already there the key does nothing and is not
			// counted as a move.
			case 50:
				if (ballX == 5 && ballY == 2 - screenOption)
					return;
				move_count++;
				ballX = 5;
				ballY = 2 - screenOption;
				crabX = ballX;
				crabY = ballY;
				break;
			case 54:
				if (ballX == 8 + screenOption && ballY == 5)
					return;
				move_count++;
				ballX = 8 + screenOption;
				ballY = 5;
				crabX = ballX;
				crabY = ballY;
				break;
			case 52:
				if (ballX == 2 - screenOption && ballY == 5)
					return;
				move_count++;
				ballX = 2 - screenOption;
				ballY = 5;
				crabX = ballX;
				crabY = ballY;
				break;
			case 56:
				if (ballX == 5 && ballY == 8 + screenOption)
					return;
				move_count++;
				ballX = 5;
				ballY = 8 + screenOption;
				crabX = ballX;
				crabY = ballY;
				break;

			case 48:
				if (pClass.modeType == 1)
					return;
				// Direct selection opens only if a picked-up or saved direct item exists; the item
				// is taken when the shot is confirmed.
				if ((pClass.dataArr[pClass.modeType][3] + getDirect) > 0)
					cuState = ST_D_SELECT;
				break;
			case 42:
				if (pClass.modeType == 1)
					return;
				// Cancel selection needs an item; the current cell is kept in prevX/prevY so key
				// 42 can put the cursor back.
				if ((pClass.dataArr[pClass.modeType][1] + getCancel) > 0) {
					prevY = ballY;
					prevX = ballX;
					cuState = ST_C_SELECT;
				}
				break;
			}

			break;

		// Same moves and launch as aiming, with the crab following the ball, but a launch here
		// uses a direct item and runs the ball object's direct mode.
		case ST_D_SELECT:
			switch (keyCode) {
			case -8:
			case -7:
				cuSelect = 0;
				bkState = ST_D_SELECT;
				cuState = ST_MENU;
				break;

			case -6:
			case -5:
			case 53:

				if (ballY == 8 + screenOption)
					ballDir = UP;
				else if (ballY == 2 - screenOption)
					ballDir = DOWN;
				else if (ballX == 2 - screenOption)
					ballDir = RIGHT;
				else if (ballX == 8 + screenOption)
					ballDir = LEFT;

				prevX = ballX;
				prevY = ballY;

				if (getDirect > 0)
					getDirect--;
				else
					pClass.dataArr[pClass.modeType][3]--;

				cuState = ST_DIRECT;

				ballClass.cuState = BallClass.ST_DIRECT;

				item_use_count++;
				useItemAni = 5 - 1;
				break;
			case -2:
				if (ballX == 2 - screenOption && ballY == 7 + screenOption) {
					move_count++;
					ballX = 3 - screenOption;
					ballY = 8 + screenOption;
				} else if (ballX == 8 + screenOption && ballY == 7
						+ screenOption) {
					move_count++;
					ballX = 7 + screenOption;
					ballY = 8 + screenOption;
				} else if (ballX == 2 - screenOption
						|| ballX == 8 + screenOption) {
					move_count++;
					ballY++;
				}
				crabX = ballX;
				crabY = ballY;
				break;
			case -4:
				if (ballX == 7 + screenOption && ballY == 2 - screenOption) {
					move_count++;
					ballX = 8 + screenOption;
					ballY = 3 - screenOption;
				} else if (ballX == 7 + screenOption && ballY == 8
						+ screenOption) {
					move_count++;
					ballX = 8 + screenOption;
					ballY = 7 + screenOption;
				} else if (ballY == 2 - screenOption
						|| ballY == 8 + screenOption) {
					move_count++;
					ballX++;
				}
				crabX = ballX;
				crabY = ballY;
				break;
			case -3:
				if (ballX == 3 - screenOption && ballY == 2 - screenOption) {
					move_count++;
					ballX = 2 - screenOption;
					ballY = 3 - screenOption;
				} else if (ballX == 3 - screenOption
						&& ballY == 8 + screenOption) {
					move_count++;
					ballX = 2 - screenOption;
					ballY = 7 + screenOption;
				} else if (ballY == 2 - screenOption
						|| ballY == 8 + screenOption) {
					move_count++;
					ballX--;
				}
				crabX = ballX;
				crabY = ballY;
				break;
			case -1:
				if (ballX == 2 - screenOption && ballY == 3 - screenOption) {
					move_count++;
					ballX = 3 - screenOption;
					ballY = 2 - screenOption;
				} else if (ballX == 8 + screenOption
						&& ballY == 3 - screenOption) {
					move_count++;
					ballX = 7 + screenOption;
					ballY = 2 - screenOption;
				} else if (ballX == 2 - screenOption
						|| ballX == 8 + screenOption) {
					move_count++;
					ballY--;
				}
				crabX = ballX;
				crabY = ballY;
				break;
			case 50:
				if (ballY == 2 - screenOption && ballX == 5)
					return;
				move_count++;
				ballX = 5;
				ballY = 2 - screenOption;
				crabX = ballX;
				crabY = ballY;
				break;
			case 54:
				if (ballX == 8 + screenOption && ballY == 5)
					return;
				move_count++;
				ballX = 8 + screenOption;
				ballY = 5;
				crabX = ballX;
				crabY = ballY;
				break;
			case 52:
				if (ballX == 2 - screenOption && ballY == 5)
					return;
				move_count++;
				ballX = 2 - screenOption;
				ballY = 5;
				crabX = ballX;
				crabY = ballY;
				break;
			case 56:
				if (ballX == 5 && ballY == 8 + screenOption)
					return;
				move_count++;
				ballX = 5;
				ballY = 8 + screenOption;
				crabX = ballX;
				crabY = ballY;
				break;
			// Key 48 again leaves direct selection without using the item.
			case 48:
				cuState = ST_SELECT;
				break;

			}

			break;

		case ST_C_SELECT:
			switch (keyCode) {
			case -8:
			case -7:
				cuSelect = 0;
				bkState = ST_C_SELECT;
				cuState = ST_MENU;
				break;

			case -6:
			case -5:
			case 53:
				// Only a cell that holds a ball can be cancelled; confirming elsewhere does
				// nothing.
				if ((gamePuzzle[ballY][ballX] & O_BALL) == O_BALL) {
					if (getCancel > 0)
						getCancel--;
					else
						pClass.dataArr[pClass.modeType][1]--;
					aniArr[ballY][ballX] = 7;

					item_use_count++;
					thCnt = 0;
					cuState = ST_CANCEL;
					useItemAni = 1;
				}
				break;
			// Here the arrows move a free cursor anywhere within the edge bounds, including the
			// board interior, while the crab stays where it was.
			case -4:
				if (ballX < 8 + screenOption)
					ballX++;
				break;
			case -3:
				if (ballX > 2 - screenOption)
					ballX--;
				break;

			case -2:
				if (ballY < 8 + screenOption)
					ballY++;
				break;

			case -1:
				if (ballY > 2 - screenOption)
					ballY--;
				break;
			case 42:
				ballY = prevY;
				ballX = prevX;
				cuState = ST_SELECT;
				break;
			}

			break;

		// The menu closes to psc when showNotify() saved a state, else to bkState. changeSound()
		// then applies any sound change made with the confirm key.
		case ST_MENU:
			switch (keyCode) {
			case -8:
			case -7:
				if (psc >= 0) {
					cuState = psc;
					psc = -1;
				} else
					cuState = bkState;
				changeSound();
				break;

			case -6:
			case -5:
				switch (cuSelect) {
				case 0:
					if (psc >= 0) {
						cuState = psc;
						psc = -1;
					} else
						cuState = bkState;
					changeSound();
					break;

				case 1:
					cuState = ST_SETDATA;
					break;

				case 2:
					// Toggling with confirm records sndState; changeSound() applies it when play
					// resumes. Left/right toggles take effect immediately.
					ObsClass.snd = (byte) ((ObsClass.snd + 1) % 2);
					sndState = ObsClass.snd;
					pClass.saveData();
					break;

				case 5:
					cuState = ST_GAME_EXIT;
					break;
				}

				break;
			case -3:
			case -4:
				if (cuSelect == 2) {
					ObsClass.snd = (byte) ((ObsClass.snd + 1) % 2);
					if (ObsClass.snd == 1)
						playBg();
					else
						pClass.stopSound();
					pClass.saveData();
				} else if (cuSelect == 3) {
					ObsClass.vib = (byte) ((ObsClass.vib + 1) % 2);
					pClass.vibration(500);
					pClass.saveData();
				} else if (cuSelect == 4) {
					// Speed cycles over 0..2 in both directions, wrapping at each end.
					if (keyCode == -3) {

						ObsClass.speed = (byte) (ObsClass.speed == 0 ? 2
								: ObsClass.speed - 1);
					} else if (keyCode == -4) {

						ObsClass.speed = (byte) (ObsClass.speed == 2 ? 0
								: ObsClass.speed + 1);
					}
					setSpeed();
					pClass.saveData();
				}
				break;

			// Selection wraps over the six rows: down from 5 goes to 0, up from 0 goes to 5.
			case -2:
				if (cuSelect < 5)
					cuSelect++;
				else
					cuSelect = 0;
				break;
			case -1:
				if (cuSelect > 0)
					cuSelect--;
				else
					cuSelect = 5;
				break;

			}
			break;

		case ST_CLEAR:
			switch (keyCode) {
			case -6:
			case -5:
			case 53:
				// The first confirm during the level climb skips to the final view, and later
				// confirms wait until the save on the second frame has run.
				if (thCnt < 13) {
					thCnt = 13;
					break;
				}
				if (chk_result_save < 2)
					break;

				// The stage number was already raised on clear. In mode 2, reaching 100 goes to
				// the end zone. In other modes, reaching 15, 19, 29, 39 or 49 goes to the story
				// zone and 70 goes to the end zone; any other value starts the next stage.
				if (pClass.modeType == 2) {
					if (pClass.dataArr[pClass.modeType][0] == 100) {
						cuState = ST_GAME_EXIT_AFTER;
						clearM();
						pClass.changeZone(END_ZONE);
					} else
						cuState = ST_SETDATA;
				} else
					switch (pClass.dataArr[pClass.modeType][0]) {
					case 15:
					case 19:
					case 29:
					case 39:
					case 49:
						cuState = ST_GAME_EXIT_AFTER;
						clearM();
						pClass.changeZone(STORY_ZONE);
						break;
					case 70:
						cuState = ST_GAME_EXIT_AFTER;
						clearM();
						pClass.changeZone(END_ZONE);
						break;
					default:
						cuState = ST_SETDATA;
					}
				break;
			}
			break;
		// Keys are ignored until the fail screen has saved, so leaving cannot skip the save.
		case ST_FAIL:
			if (chk_result_save < 2)
				break;

			switch (keyCode) {
			case -7:
				cuState = ST_GAME_EXIT_AFTER;
				clearM();
				pClass.changeZone(MENU_ZONE);
				break;
			case -6:
			case -5:
				cuState = ST_SETDATA;
				break;

			}
			break;
		case ST_GAME_EXIT:

			switch (keyCode) {
			case -6:
			case -5:
				cuState = ST_GAME_EXIT_AFTER;
				pClass.saveGame(pClass.modeType);
				clearM();
				pClass.changeZone(MENU_ZONE);
				break;
			case -8:
			case -7:
				cuState = ST_MENU;
				break;
			}

			break;

		}

	}

	/**
	 * -1 when no confirm-key sound toggle is waiting; otherwise the sound setting to apply when
	 * the menu closes.
	 */
	int sndState = -1;

	/**
	 * Starts or stops the background music to match the sound setting, only if the setting was
	 * toggled with confirm since the last call.
	 */
	public void changeSound() {
		if (sndState >= 0) {
			if (pClass.snd == 0)
				pClass.stopSound();
			else
				playBg();
		}
		sndState = -1;
	}

	int ddd = 0;
	boolean isFinish = false;
	/**
	 * True when the last clear beat the stored best score; draw_clear() then shows the new-record
	 * mark.
	 */
	boolean isMax = false;

	/**
	 * Runs after each frame's drawing. It returns the ball after a shot, advances the second
	 * timer, and then checks for a clear before a time-out, so a board finished in its last second
	 * still counts as cleared.
	 */
	public void process() {
		if (cuState == ST_GAME_LOADING)
			return;

		// When the ball object is idle again during a shot, the ball cell goes back to the launch
		// cell.
		if ((cuState == ST_PLAY || cuState == ST_DIRECT)
				&& ballClass.cuState == BallClass.ST_SELECT) {
			ballX = prevX;
			ballY = prevY;
			cuState = ST_SELECT_READY;
		}

		if ((cuState == ST_SELECT || cuState == ST_D_SELECT || cuState == ST_C_SELECT)
				&& System.currentTimeMillis() - stTime > 1000) {
			stTime = System.currentTimeMillis();
			passTime++;
		}

		// clearChk counts only in plain aiming, so a board filled during a shot is scored once the
		// ball has come back.
		if (((clearChk && cuState == ST_SELECT) || cheatStageClear)) {
			thCnt = 0;
			cheatStageClear = false;
			final int TIME_WIDTH = 100;
			int stage = pClass.dataArr[pClass.modeType][0];
			if (stage < 15)
				curIQ = 80 + stage;
			else if (stage < 19)
				curIQ = 95 + stage;
			else if (stage < 39)
				curIQ = 120 + (stage - 19);
			else if (stage < 49)
				curIQ = 150 + (stage - 39);
			else if (stage < 70)
				curIQ = 170 + (stage - 49);
			else
				curIQ = 200 + (stage - 70);

			// Example: stage 20 starts at 121; with 10 answers (+12), timeRate 73 (-36), one item
			// (-7) and 9 moves (-3) it ends at 87. Mode 1 then gives 87*11/10 = 95, and any result
			// below 1 is raised to 1.
			curIQ = (curIQ + (answer_count * 12) / 10) - (miss_count * 5)
					- (timeRate * 50) / TIME_WIDTH - (item_use_count * 7)
					- (move_count / 3);

			if (pClass.modeType == 1)
				curIQ = (curIQ * 11) / 10;

			if (curIQ < 1)
				curIQ = 1;

			isMax = false;
			if (pClass.maxIQ < curIQ) {
				pClass.maxIQ = curIQ;
				isMax = true;
			}

			cuState = ST_CLEAR;
			load_result(cuState);

			if (curIQ <= 19)
				pClass.playSound(SND_CLEAR_BAD);
			else
				pClass.playSound(SND_CLEAR);

			thCnt = 0;
			// The stage number is raised and the picked-up items are kept before the clear screen
			// saves, so the save records the next stage.
			pClass.dataArr[pClass.modeType][0]++;
			pClass.dataArr[pClass.modeType][1] += getCancel;
			pClass.dataArr[pClass.modeType][3] += getDirect;
			pClass.dataArr[pClass.modeType][2] += getHint;

			pClass.giveItem();

			if (pClass.dataArr[pClass.modeType][0] == 70)
				pClass.mirrorState = 1;

			chk_result_save = 0;
		}

		else if (((cuState == ST_SELECT || cuState == ST_C_SELECT || cuState == ST_D_SELECT) && timeRate >= (138 + 8))
				|| cheatStageFail) {
			cheatStageFail = false;
			thCnt = 0;
			cuSelect = 0;
			cuState = ST_FAIL;
			load_result(cuState);

			chk_result_save = 0;
			pClass.playSound(SND_GAME_OVER);
		}
	}

	/**
	 * Reads the "/mapdata" + stage resource as 4-byte integers converted by pClass.byteToInt. It
	 * holds 121 cell masks row by row, then the answer count, then one row and one column per
	 * answer. In mode 1 item bits are removed. Any exception ends loading at once, and what was
	 * read before it stays in place.
	 */
	public synchronized void loadMap(int stage) {
		byte[] tmp = new byte[4];
		InputStream fp = null;
		try {

			fp = getClass().getResourceAsStream("/mapdata" + stage);
			for (int y = 0; y < 11; y++)
				for (int x = 0; x < 11; x++) {
					fp.read(tmp);
					gamePuzzle[y][x] = pClass.byteToInt(tmp);
					if (pClass.modeType == 1) {
						if ((gamePuzzle[y][x] & O_ITEM_VIEW) == O_ITEM_VIEW)
							gamePuzzle[y][x] -= O_ITEM_VIEW;
						if ((gamePuzzle[y][x] & O_ITEM_HIDE) == O_ITEM_HIDE)
							gamePuzzle[y][x] -= O_ITEM_HIDE;
					}
				}

			fp.read(tmp);
			answer_count = pClass.byteToInt(tmp);
			gameAnswer = null;
			gameAnswer = new int[answer_count][2];
			for (int y = 0; y < answer_count; y++) {
				fp.read(tmp);
				gameAnswer[y][0] = pClass.byteToInt(tmp);
				fp.read(tmp);
				gameAnswer[y][1] = pClass.byteToInt(tmp);
			}

			tmp = null;
			fp.close();
			fp = null;
			System.gc();
		} catch (Exception e) {
		}
	}

	/**
	 * Draws every cell layer by layer, and advances slash bounce states and opens item boxes under
	 * the ball. It also works out whether every ball-space cell is filled and stores that in
	 * clearChk.
	 */
	public void drawObj() {
		boolean chkClear = true;
		for (int y = 0; y < 11; y++)
			for (int x = 0; x < 11; x++) {
				if ((gamePuzzle[y][x] & O_BALL_SPACE) == O_BALL_SPACE
						&& (gamePuzzle[y][x] & O_BALL) != O_BALL)
					chkClear = false;

				if ((gamePuzzle[y][x] & O_BALL_SPACE) == O_BALL_SPACE)
					drawImagePzx(sprite_game, GAME_ON, cX
							- stPosX
							+ ((x - 3) + screenOption) * blockGab, cY
							- stPosY
							+ ((y - 3) + screenOption) * blockGab, 3);

				if ((gamePuzzle[y][x] & O_BAR_UP) == O_BAR_UP)
					drawImagePzx(sprite_game, GAME_WALL_UP, cX
							- stPosX
							+ ((x - 3) + screenOption) * blockGab, cY
							- stPosY
							+ ((y - 3) + screenOption) * blockGab, 0);

				if ((gamePuzzle[y][x] & O_BAR_DOWN) == O_BAR_DOWN)
					drawImagePzx(sprite_game, GAME_WALL_DOWN, cX
							- stPosX
							+ ((x - 3) + screenOption) * blockGab, cY
							- stPosY
							+ ((y - 3) + screenOption) * blockGab, 0);

				if ((gamePuzzle[y][x] & O_BAR_LEFT) == O_BAR_LEFT)
					drawImagePzx(sprite_game, GAME_WALL_LEFT, cX
							- stPosX
							+ ((x - 3) + screenOption) * blockGab, cY
							- stPosY
							+ ((y - 3) + screenOption) * blockGab, 0);

				if ((gamePuzzle[y][x] & O_BAR_RIGHT) == O_BAR_RIGHT)
					drawImagePzx(sprite_game, GAME_WALL_RIGHT, cX
							- stPosX
							+ ((x - 3) + screenOption) * blockGab, cY
							- stPosY
							+ ((y - 3) + screenOption) * blockGab, 0);

				// A resting slash under the ball, outside cancel selection and direct flight,
				// shows its bounce picture and becomes a bounce state chosen by ballDir. The state
				// reverts, with its own picture, on the first frame the ball is elsewhere.
				if ((gamePuzzle[y][x] & O_SLASH0) == O_SLASH0) {
					if (cuState != ST_C_SELECT && cuState != ST_DIRECT
							&& ballX == x && ballY == y) {
						if (ballDir != UP && ballDir != LEFT) {
							drawImagePzx(sprite_game, GAME_BOUNCE_DOWN_RIGHT, cX - stPosX
									+ ((x - 3) + screenOption) * blockGab, cY
									- stPosY + ((y - 3) + screenOption)
									* blockGab, 3);
							gamePuzzle[y][x] -= O_SLASH0;
							gamePuzzle[y][x] += O_SLASH0_UL;
						} else {
							drawImagePzx(sprite_game, GAME_BOUNCE_UP_LEFT, cX - stPosX
									+ ((x - 3) + screenOption) * blockGab, cY
									- stPosY + ((y - 3) + screenOption)
									* blockGab, 3);
							gamePuzzle[y][x] -= O_SLASH0;
							gamePuzzle[y][x] += O_SLASH0_DR;
						}
					} else
						drawImagePzx(sprite_game, GAME_SLASH01, cX - stPosX
								+ ((x - 3) + screenOption) * blockGab, cY
								- stPosY + ((y - 3) + screenOption)
								* blockGab, 3);
				} else if ((gamePuzzle[y][x] & O_SLASH1) == O_SLASH1) {
					if (cuState != ST_C_SELECT && cuState != ST_DIRECT
							&& ballX == x && ballY == y) {
						if (ballDir != UP && ballDir != RIGHT) {
							drawImagePzx(sprite_game, GAME_BOUNCE_DOWN_LEFT, cX - stPosX
									+ ((x - 3) + screenOption) * blockGab, cY
									- stPosY + ((y - 3) + screenOption)
									* blockGab, 3);
							gamePuzzle[y][x] -= O_SLASH1;
							gamePuzzle[y][x] += O_SLASH1_UR;
						} else {
							drawImagePzx(sprite_game, GAME_BOUNCE_UP_RIGHT, cX - stPosX
									+ ((x - 3) + screenOption) * blockGab, cY
									- stPosY + ((y - 3) + screenOption)
									* blockGab, 3);
							gamePuzzle[y][x] -= O_SLASH1;
							gamePuzzle[y][x] += O_SLASH1_DL;
						}
					} else
						drawImagePzx(sprite_game, GAME_SLASH00, cX - stPosX
								+ ((x - 3) + screenOption) * blockGab, cY
								- stPosY + ((y - 3) + screenOption)
								* blockGab, 3);
				} else if ((gamePuzzle[y][x] & O_SLASH1_UR) == O_SLASH1_UR
						&& (ballX != x || ballY != y)) {
					drawImagePzx(sprite_game, GAME_BOUNCE_UP_RIGHT, cX - stPosX
							+ ((x - 3) + screenOption) * blockGab, cY - stPosY
							+ ((y - 3) + screenOption) * blockGab, 3);
					gamePuzzle[y][x] -= O_SLASH1_UR;
					gamePuzzle[y][x] += O_SLASH1;
				} else if ((gamePuzzle[y][x] & O_SLASH0_UL) == O_SLASH0_UL
						&& (ballX != x || ballY != y)) {
					drawImagePzx(sprite_game, GAME_BOUNCE_UP_LEFT, cX - stPosX
							+ ((x - 3) + screenOption) * blockGab, cY - stPosY
							+ ((y - 3) + screenOption) * blockGab, 3);
					gamePuzzle[y][x] -= O_SLASH0_UL;
					gamePuzzle[y][x] += O_SLASH0;
				} else if ((gamePuzzle[y][x] & O_SLASH0_DR) == O_SLASH0_DR
						&& (ballX != x || ballY != y)) {
					drawImagePzx(sprite_game, GAME_BOUNCE_DOWN_RIGHT, cX - stPosX
							+ ((x - 3) + screenOption) * blockGab, cY - stPosY
							+ ((y - 3) + screenOption) * blockGab, 3);
					gamePuzzle[y][x] -= O_SLASH0_DR;
					gamePuzzle[y][x] += O_SLASH0;
				} else if ((gamePuzzle[y][x] & O_SLASH1_DL) == O_SLASH1_DL
						&& (ballX != x || ballY != y)) {
					drawImagePzx(sprite_game, GAME_BOUNCE_DOWN_LEFT, cX - stPosX
							+ ((x - 3) + screenOption) * blockGab, cY - stPosY
							+ ((y - 3) + screenOption) * blockGab, 3);
					gamePuzzle[y][x] -= O_SLASH1_DL;
					gamePuzzle[y][x] += O_SLASH1;
				}
				if ((gamePuzzle[y][x] & O_JUMP_BLUE) == O_JUMP_BLUE)
					drawImagePzx(sprite_game, GAME_JUMP_00, cX - stPosX
							+ ((x - 3) + screenOption) * blockGab, cY - stPosY
							+ ((y - 3) + screenOption) * blockGab, 3);

				if ((gamePuzzle[y][x] & O_JUMP_RED) == O_JUMP_RED)
					drawImagePzx(sprite_game, GAME_JUMP_01, cX - stPosX
							+ ((x - 3) + screenOption) * blockGab, cY - stPosY
							+ ((y - 3) + screenOption) * blockGab, 3);

				if ((gamePuzzle[y][x] & O_BALL) == O_BALL)
					drawImagePzx(ballClass.sprite_game_ball, 1, cX
							- stPosX
							+ ((x - 3) + screenOption) * blockGab, cY
							- stPosY
							+ ((y - 3) + screenOption) * blockGab, 3);

				// A hidden box is drawn as a box; a visible one has no box picture here. When the
				// ball reaches either kind its bit is removed and aniArr starts at 27, so each box
				// opens once.
				if ((gamePuzzle[y][x] & O_ITEM_HIDE) == O_ITEM_HIDE) {

					drawImagePzx(sprite_game, ITEM_BOX00, cX - stPosX
							+ ((x - 3) + screenOption) * blockGab, cY - stPosY
							+ ((y - 3) + screenOption) * blockGab, 3);

					if (ballX == x && ballY == y) {
						// The cancel-selection cursor passes over boxes without opening them.
						if (cuState == ST_C_SELECT)
							continue;
						gamePuzzle[y][x] -= O_ITEM_HIDE;
						aniArr[y][x] = 27;
					}
				}
				if ((gamePuzzle[y][x] & O_ITEM_VIEW) == O_ITEM_VIEW) {
					if (ballX == x && ballY == y) {
						if (cuState == ST_C_SELECT)
							continue;
						gamePuzzle[y][x] -= O_ITEM_VIEW;
						aniArr[y][x] = 27;
					}
				}
				if ((gamePuzzle[y][x] & O_BLOCK0) == O_BLOCK0)
					drawImagePzx(sprite_game, GAME_BLOCK00, cX - stPosX
							+ ((x - 3) + screenOption) * blockGab, cY - stPosY
							+ ((y - 3) + screenOption) * blockGab, 3);

				if ((gamePuzzle[y][x] & O_BLOCK1) == O_BLOCK1)
					drawImagePzx(sprite_game, GAME_BLOCK01, cX - stPosX
							+ ((x - 3) + screenOption) * blockGab, cY - stPosY
							+ ((y - 3) + screenOption) * blockGab, 3);
				if ((gamePuzzle[y][x] & O_BLOCK2) == O_BLOCK2)
					drawImagePzx(sprite_game, GAME_BLOCK02, cX - stPosX
							+ ((x - 3) + screenOption) * blockGab, cY - stPosY
							+ ((y - 3) + screenOption) * blockGab, 3);
			}
		clearChk = chkClear;
	}

	/**
	 * Steps each cell's effect by one frame. An opened box runs 27, 0 and 1. At 1 it rolls a
	 * reward and shows it for three frames (3..6), then shows frame 2 for three frames, then goes
	 * idle. Frames 28..30 and 32..34 advance by one and end after 31 or 35. Any other value is
	 * cleared.
	 */
	public void drawAni() {
		for (int y = 0; y < 11; y++)
			for (int x = 0; x < 11; x++) {
				switch (aniArr[y][x]) {
				case -1:
					break;
				case 0:
					drawImagePzx(sprite_game, ITEM_BOX01, cX - stPosX
							+ ((x - 3) + screenOption) * blockGab, cY - stPosY
							+ ((y - 3) + screenOption) * blockGab, 3);
					drawImagePzx(sprite_getitem, aniArr[y][x], cX - stPosX
							+ ((x - 3) + screenOption) * blockGab, cY - stPosY
							+ ((y - 3) + screenOption) * blockGab - 11, 33);
					aniArr[y][x]++;
					break;
				case 1:
					drawImagePzx(sprite_game, ITEM_BOX01, cX - stPosX
							+ ((x - 3) + screenOption) * blockGab, cY - stPosY
							+ ((y - 3) + screenOption) * blockGab, 3);
					drawImagePzx(sprite_getitem, aniArr[y][x], cX - stPosX
							+ ((x - 3) + screenOption) * blockGab, cY - stPosY
							+ ((y - 3) + screenOption) * blockGab - 11, 33);
					// nextInt() may be negative, so the remainder runs from -3 to 3. A negative
					// roll matches no case and leaves the cell at 1, so the roll repeats next
					// frame. Rolls 0..2 grant cancel, direct or hint while the total is below 5,
					// and roll 3 adds 30 seconds.
					switch (rnd.nextInt() % 4) {
					case 0:
						aniArr[y][x] = 3;
						if (pClass.dataArr[pClass.modeType][1] + getCancel < 5) {
							getCancel++;
							getItemAni = 2;
						}
						break;
					case 1:
						aniArr[y][x] = 4;
						if (pClass.dataArr[pClass.modeType][3] + getDirect < 5) {
							getDirect++;
							getItemAni = 5;
						}
						break;
					case 2:
						aniArr[y][x] = 5;
						if (pClass.dataArr[pClass.modeType][2] + getHint < 5) {
							getHint++;
							getItemAni = 8;
						}
						break;
					case 3:
						aniArr[y][x] = 6;
						maxTime += 30;
						break;
					}
					break;

				case 2:
					drawImagePzx(sprite_game, ITEM_BOX01, cX - stPosX
							+ ((x - 3) + screenOption) * blockGab, cY - stPosY
							+ ((y - 3) + screenOption) * blockGab, 3);
					drawImagePzx(sprite_getitem, aniArr[y][x], cX - stPosX
							+ ((x - 3) + screenOption) * blockGab, cY - stPosY
							+ ((y - 3) + screenOption) * blockGab - 11, 33);

					// itemTimer00 is one counter shared by all cells, so two boxes opening
					// together advance each other's timing.
					itemTimer00++;
					if (itemTimer00 == 3) {
						aniArr[y][x] = -1;
						itemTimer00 = 0;
					}
					break;
				case 3:
				case 4:
				case 5:
				case 6:
					drawImagePzx(sprite_game, ITEM_BOX01, cX - stPosX
							+ ((x - 3) + screenOption) * blockGab, cY - stPosY
							+ ((y - 3) + screenOption) * blockGab, 3);
					drawImagePzx(sprite_getitem, aniArr[y][x], cX - stPosX
							+ ((x - 3) + screenOption) * blockGab, cY - stPosY
							+ ((y - 3) + screenOption) * blockGab - 11, 33);

					itemTimer00++;
					if (itemTimer00 == 3) {
						aniArr[y][x] = 2;
						itemTimer00 = 0;
					}

					break;
				case 27:
					drawImagePzx(sprite_game, ITEM_BOX01, cX - stPosX
							+ ((x - 3) + screenOption) * blockGab, cY - stPosY
							+ ((y - 3) + screenOption) * blockGab, 3);
					aniArr[y][x] = 0;
					break;
				case 28:
				case 29:
				case 30:
				case 32:
				case 33:
				case 34:
					drawImagePzx(sprite_game, aniArr[y][x], cX - stPosX
							+ ((x - 3) + screenOption) * blockGab, cY - stPosY
							+ ((y - 3) + screenOption) * blockGab, 3);
					aniArr[y][x]++;
					break;
				case 31:
				case 35:
					drawImagePzx(sprite_game, aniArr[y][x], cX - stPosX
							+ ((x - 3) + screenOption) * blockGab, cY - stPosY
							+ ((y - 3) + screenOption) * blockGab, 3);
					aniArr[y][x] = -1;
					break;
				default:
					aniArr[y][x] = -1;
					break;
				}
			}
	}

	public void playSound(byte idx) {
		pClass.playSound(idx);
	}

	/**
	 * State saved by showNotify() so the menu returns to it; -1 when none is saved.
	 */
	int psc = -1;

	/**
	 * If play is running, saves the state in psc and opens the pause menu at its first row; intro,
	 * result and menu states are left as they are.
	 */
	public void showNotify() {
		switch (cuState) {
		case ST_SELECT:
		case ST_PLAY:
		case ST_C_SELECT:
		case ST_D_SELECT:
		case ST_HINT:
		case ST_CANCEL:
		case ST_DIRECT:
		case ST_SELECT_READY:
			psc = cuState;
			cuSelect = 0;
			cuState = ST_MENU;
			break;
		}
	}

	/**
	 * Loops one of three background tracks chosen by the same stage bands as the board size: below
	 * 19, below 39, and the rest.
	 */
	public void playBg() {
		if (pClass.dataArr[pClass.modeType][0] < 19)
			pClass.playSound(18, true);
		else if (pClass.dataArr[pClass.modeType][0] < 39)
			pClass.playSound(19, true);
		else
			pClass.playSound(20, true);
	}
}
