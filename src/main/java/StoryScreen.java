/**
 * Plays a paged story sequence and then an animated ending that shows the score, driving both from
 * one background thread. startScene loads the story sprites and 26 text pages, picks the first
 * state (18 when engine.gameMode is 2, otherwise 0) and starts run. run keeps calling drawFrame,
 * then raises engine.keyReady and sleeps. handleKey takes one key per drawn frame: confirm keys
 * page through the current text and then step cuState forward, while key -7 skips ahead. States 0
 * to 25 are story scenes; loadEndingAssets swaps in the ending sprites and moves through states
 * 100, 101 and 102, and every exit calls releaseAssets before engine.changeScreen(2).
 */
class StoryScreen extends BaseScreen implements Runnable {

	Sprite openZoneSheet, charSheet, commonSheet, endingSheet, numberSheet;
	/**
	 * Values 0 to 25 index stateTexts and choose a story scene; 100, 101 and 102 are the ending
	 * steps, reached only through loadEndingAssets and drawFrame.
	 */
	byte cuState;
	/**
	 * Zero-based page of the wrapped text being shown; reset to 0 whenever the text changes.
	 */
	byte textPage;
	String[] stateTexts;
	/**
	 * Page count reported by the last drawWrappedText call, so it is only current after a frame
	 * has been drawn.
	 */
	int pageCount;
	String currentText;

	public StoryScreen(GameEngine gameEngine) {
		super(gameEngine);
		// Keys are ignored until the run loop has drawn a first frame and sets keyReady again.
		engine.keyReady = false;
	}

	public void startScene() {
		openZoneSheet = loadSprite("/openzone.pzx");
		charSheet = loadSprite("/charsmall.pzx");
		commonSheet = loadSprite("/common.pzx");

		// Story texts are entries 84 to 109 of the text table, one for each state from 0 to 25.
		stateTexts = new String[26];
		for (int i = 0; i <= 25; i++) {
			stateTexts[i] = getText(84 + i);
		}

		engine.playMusic(2);
		clearScreen();
		
		// With gameMode 2 the run starts at state 18, so it shows only states 18 to 25 before the
		// ending.
		if (engine.gameMode == 2) {
			setState((byte) 18);
		} else {
			setState((byte) 0);
		}
		
		// The thread starts last, after the sprites, texts and first state exist, because run
		// begins drawing at once.
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Drops the story sprite references before loading the ending sheets, with System.gc asking
	 * the VM to reclaim them. It sets state 100 directly because that state has no stateTexts
	 * entry.
	 */
	public void loadEndingAssets() {
		openZoneSheet = null;
		charSheet = null;
		commonSheet = null;
		System.gc();
		endingSheet = loadSprite("/ending.pzx");
		numberSheet = loadSprite("/number.pzx");
		textPage = 0;
		cuState = 100;
	}

	/**
	 * Draws openZone sprite 4 at one of three fixed slots: 0 at (centerX-47, centerY-44), 1 at
	 * (centerX-11, centerY-44), and 2 at (centerX+39, centerY-34), since -47+88+5+56-63 is 39 and
	 * -37-7+10 is -34. Any other value draws nothing.
	 */
	public void drawCursor(int state) {
		switch (state) {
		case 0:
			drawSprite(openZoneSheet, 4, centerX - 47, centerY - 37 - 7, 0);
			break;
		case 1:
			drawSprite(openZoneSheet, 4, centerX - 11, centerY - 37 - 7, 0);
			break;
		case 2:
			drawSprite(openZoneSheet, 4, centerX - 47 + 88 + 5 + 56 - 63, centerY - 37 - 7 + 10, 0);
			break;
		}
	}

	/**
	 * Redraws the whole screen for cuState and ends with flushScreen. It runs on the screen
	 * thread, and it is also where state 101 moves itself on to 102.
	 */
	public void drawFrame() {
		// states 100 and up belong to the ending sequence
		if (cuState >= 100) {
			clearScreen();
			switch (cuState) {
			case 100:
				// A grey ground strip fills the bottom 41 pixels under the figures.
				canvas.fillRect(0, screenHeight - 41, screenWidth, 41, 0x444444);
				int charX = centerX - 30;
				int charY = screenHeight - 73;
				int animCycle = 33;
				
				System.out.println("[draw : 오후 3:42:01]     : ");
				// In each 33-frame cycle, frames 0 to 26 bob the figure by 2 pixels every 3 frames
				// and show sprite 4 only on the lowered half. Frames 27 to 32 show sprite 6 at
				// offsets 17, 20 and 17; for example frame 62 gives 62 % 33 = 29, the offset-20
				// pose.
				if (frame % animCycle < 27) {
					if (frame % 6 < 3) {
						charY += 2;
					}
					drawSprite(endingSheet, 3, charX, charY, 0);
					drawSprite(endingSheet, 7, charX + 10, charY + 9, 0);
					if (frame % 6 < 3) {

						drawSprite(endingSheet, 4, charX + 28, charY + 28, 0);
					}
				} else {
					drawSprite(endingSheet, 3, charX, charY, 0);
					if (frame % animCycle < 29) {
						drawSprite(endingSheet, 6, charX + 10, charY + 17, 0);
					} else if (frame % animCycle < 31) {
						drawSprite(endingSheet, 6, charX + 10, charY + 20, 0);
					} else if (frame % animCycle < 33) {
						drawSprite(endingSheet, 6, charX + 10, charY + 17, 0);
					}
				}
				
				String endingMsg = "";
				setFont(0, 0); 
                setColor(0, 0, 0); 
                
				// Without a player name, text 308 takes the name's place between texts 306 and
				// 307.
				if (engine.playerNameLength == 0) {
					endingMsg = engine.texts.get(306) + " " + engine.texts.get(308) + engine.texts.get(307);
				} else {
					endingMsg = engine.texts.get(306) + " " + engine.playerName + engine.texts.get(307);
				}
				// Five lines per page; the returned page count drives paging in handleKey.
				pageCount = drawWrappedText(endingMsg, centerX - 105, 11, 210, 10, textPage, 5);
				System.out.println("[draw : 오후 3:42:15]     : ");
				drawBorder();
                drawMoreIndicator();
				break;

			case 101:
				charX = centerX - 30;
				charY = screenHeight - 73;
				// Per-frame lift of sprite 8 as it crosses; at 4 pixels per frame it moves from x
				// -30 at frame 0 to x 206 at frame 59.
				int[] hopHeights = { 0, 24, 29, 24 };
				canvas.fillRect(0, screenHeight - 41, screenWidth, 41, 0x444444);
				if (frame < 60) {
					drawSprite(endingSheet, 8, frame * 4 - 30, centerY * 2 - 67 - hopHeights[frame % 4], 0);
				}
				drawSprite(endingSheet, 3, charX, charY, 0);
				// For the first 15 frames sprite 7 stays. After that, sprite 5 replaces it and
				// sprite 2 falls 3 pixels per frame during the first 8 frames of every 15-frame
				// cycle.
				if (frame < 15) {
					drawSprite(endingSheet, 7, charX + 10, charY + 9, 0);
				} else {
					drawSprite(endingSheet, 5, charX + 10, charY + 17, 0);
					if (frame % 15 < 8) {
						drawSprite(endingSheet, 2, charX + 51, charY - 6 + frame % 15 * 3, 0);
					}
				}
				drawBorder(); 
				// After 60 frames the state moves on. frame is reset here and run then increments
				// it, so state 102 is first drawn with frame 1.
				if (frame >= 60) {
					cuState = 102;
					frame = 0;
				}
				break;

			case 102:
				// Sprite 0 enters at an offset on frame 1, alternates between two positions on
				// frames 2 to 7, and settles at (0, screenHeight-169) from frame 8.
				if (frame == 1) {
					drawSprite(endingSheet, 0, -84, screenHeight - 71, 0);
				} else if (frame == 2 || frame == 4 || frame == 6 || frame >= 8 && frame < 30) {
					drawSprite(endingSheet, 0, 0, screenHeight - 169, 0);
				} else if (frame == 3 || frame == 5 || frame == 7) {
					drawSprite(endingSheet, 0, -4, screenHeight - 165, 0);
				}
				int[] armY = { -20, 30, 24, 28 };
				// The arm sprite first appears at frame 10.
				if (frame >= 10 && frame <= 12) {
					// Frames 10..12 step through armY; from frame 13 on, it holds at y = 28.
					drawSprite(endingSheet, 1, centerX, armY[frame - 10], 17);
				} else if (frame > 12) {
					drawSprite(endingSheet, 1, centerX, armY[3], 17);
				}
				
				// Score digits use numberSheet frames 10 to 19, and the hundreds digit appears
				// only when it is non-zero. So 57 draws 5 and 7 at centerX+55 and +65, while 123
				// draws 1, 2 and 3 starting at centerX+45.
				if (frame > 12) {
					drawSprite(endingSheet, 9, centerX, 56, 0);
					int score = engine.score;
					if (score / 100 > 0) {
						drawSprite(numberSheet, 10 + score / 100, centerX + 45, 56, 0);
					}
					if (score % 100 / 10 >= 0) {
						drawSprite(numberSheet, 10 + score % 100 / 10, centerX + 55, 56, 0);
					}
					drawSprite(numberSheet, 10 + score % 10, centerX + 65, 56, 0);
				}
				// From frame 30, sprite 0 is drawn again after the arm and score.
				if (frame >= 30) {
					drawSprite(endingSheet, 0, 0, screenHeight - 169, 0);
				}
				drawBorder();
				// The exit key shows from frame 12, while handleKey accepts -7 only once frame is
				// above 12.
				if (frame >= 12) {
					drawExitKey();
				}
				// frame cycles between 30 and 59, so the finished picture holds and the intro
				// frames never replay.
				if (frame >= 60) {
					frame = 30;
				}
				break;
			}
		} else {
			System.out.println("[draw : 오후 2:01:13]     : "+ cuState);
			// The background and arrow are painted first, so every story frame starts from a full
			// redraw.
			drawBouncingArrow();
			switch (cuState) {
			// Scenes 0 to 15 share a two-figure layout and differ only in charSheet frames, the
			// drawCharFrame index and the cursor slot. Scenes 16 to 20 draw a single figure, and
			// 21 to 25 add sprite 14 with drawAnimatedEffect.
			case 0:
				drawSprite(openZoneSheet, 1, centerX - 55, centerY + 17, 0);
				drawSprite(openZoneSheet, 0, centerX + 20, centerY + 15, 0);
				drawSprite(charSheet, 6, centerX - 55, centerY - 10, 0);

				drawSprite(openZoneSheet, 1, centerX + 1 - 20, centerY + 17, 0);
				drawSprite(charSheet, 2, centerX + 4 - 20, centerY - 10, 0);
				drawCharFrame(1, centerX + 33, centerY - 18, 0);

				drawCursor(0);
				break;
			case 1:

				drawSprite(openZoneSheet, 1, centerX - 55, centerY + 17, 0);
				drawSprite(openZoneSheet, 0, centerX + 20, centerY + 15, 0);
				drawSprite(charSheet, 6, centerX - 55, centerY - 10, 0);

				drawSprite(openZoneSheet, 1, centerX + 1 - 20, centerY + 17, 0);
				drawSprite(charSheet, 3, centerX + 4 - 20, centerY - 10, 0);
				drawCharFrame(1, centerX + 33, centerY - 18, 0);

				drawCursor(1);
				break;
			case 2:

				drawSprite(openZoneSheet, 1, centerX - 55, centerY + 17, 0);
				drawSprite(openZoneSheet, 0, centerX + 20, centerY + 15, 0);
				drawSprite(charSheet, 8, centerX - 55, centerY - 10, 0);

				drawSprite(openZoneSheet, 1, centerX + 1 - 20, centerY + 17, 0);
				drawSprite(charSheet, 2, centerX + 4 - 20, centerY - 10, 0);
				drawCharFrame(1, centerX + 33, centerY - 18, 0);

				drawCursor(0);
				break;

			case 3:

				drawSprite(openZoneSheet, 1, centerX - 55, centerY + 17, 0);
				drawSprite(openZoneSheet, 0, centerX + 20, centerY + 15, 0);
				drawSprite(charSheet, 5, centerX - 55, centerY - 10, 0);

				drawSprite(openZoneSheet, 1, centerX + 1 - 20, centerY + 17, 0);
				drawSprite(charSheet, 2, centerX + 4 - 20, centerY - 10, 0);
				drawCharFrame(1, centerX + 33, centerY - 18, 0);

				drawCursor(0);
				break;
			case 4:

				drawSprite(openZoneSheet, 1, centerX - 55, centerY + 17, 0);
				drawSprite(openZoneSheet, 0, centerX + 20, centerY + 15, 0);
				drawSprite(charSheet, 8, centerX - 55, centerY - 10, 0);

				drawSprite(openZoneSheet, 1, centerX + 1 - 20, centerY + 17, 0);
				drawSprite(charSheet, 3, centerX + 4 - 20, centerY - 10, 0);
				drawCharFrame(1, centerX + 33, centerY - 18, 0);

				drawCursor(2);
				break;
			case 5:

				drawSprite(openZoneSheet, 1, centerX - 55, centerY + 17, 0);
				drawSprite(openZoneSheet, 0, centerX + 20, centerY + 15, 0);
				drawSprite(charSheet, 8, centerX - 55, centerY - 10, 0);

				drawSprite(openZoneSheet, 1, centerX + 1 - 20, centerY + 17, 0);
				drawSprite(charSheet, 3, centerX + 4 - 20, centerY - 10, 0);
				drawCharFrame(1, centerX + 33, centerY - 18, 0);

				drawCursor(2);
				break;
			case 6:
			case 7:
				drawSprite(openZoneSheet, 1, centerX - 55, centerY + 17, 0);
				drawSprite(openZoneSheet, 0, centerX + 20, centerY + 15, 0);
				drawSprite(charSheet, 5, centerX - 55, centerY - 10, 0);

				drawSprite(openZoneSheet, 1, centerX + 1 - 20, centerY + 17, 0);
				drawSprite(charSheet, 2, centerX + 4 - 20, centerY - 10, 0);
				drawCharFrame(0, centerX + 33, centerY - 18, 0);

				drawCursor(2);
				break;
			case 8:
				drawSprite(openZoneSheet, 1, centerX - 55, centerY + 17, 0);
				drawSprite(openZoneSheet, 0, centerX + 20, centerY + 15, 0);
				drawSprite(charSheet, 5, centerX - 55, centerY - 10, 0);

				drawSprite(openZoneSheet, 1, centerX + 1 - 20, centerY + 17, 0);
				drawSprite(charSheet, 2, centerX + 4 - 20, centerY - 10, 0);
				drawCharFrame(1, centerX + 33, centerY - 18, 0);

				drawCursor(2);
				break;
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
				drawSprite(openZoneSheet, 1, centerX - 55, centerY + 17, 0);
				drawSprite(openZoneSheet, 0, centerX + 20, centerY + 15, 0);
				drawSprite(charSheet, 5, centerX - 55, centerY - 10, 0);

				drawSprite(openZoneSheet, 1, centerX + 1 - 20, centerY + 17, 0);
				drawSprite(charSheet, 2, centerX + 4 - 20, centerY - 10, 0);
				drawCharFrame(0, centerX + 33, centerY - 18, 0);

				drawCursor(2);
				break;
			case 14:
			case 15:
				drawSprite(openZoneSheet, 1, centerX - 55, centerY + 17, 0);
				drawSprite(openZoneSheet, 0, centerX + 20, centerY + 15, 0);
				drawSprite(charSheet, 8, centerX - 55, centerY - 10, 0);

				drawSprite(openZoneSheet, 1, centerX + 1 - 20, centerY + 17, 0);
				drawSprite(charSheet, 2, centerX + 4 - 20, centerY - 10, 0);
				drawCharFrame(1, centerX + 33, centerY - 18, 0);

				drawCursor(2);
				break;
			case 16:
				drawSprite(openZoneSheet, 1, centerX - 55, centerY + 17, 0);
				drawSprite(charSheet, 9, centerX - 55, centerY - 10, 0);

				drawCursor(0);
				break;
			case 17:
				drawSprite(openZoneSheet, 1, centerX - 55, centerY + 17, 0);
				drawSprite(charSheet, 4, centerX - 55, centerY - 10, 0);

				drawCursor(0);
				break;

			case 18:
				drawSprite(openZoneSheet, 1, centerX - 55, centerY + 17, 0);
				drawSprite(charSheet, 4, centerX - 55, centerY - 10, 0);

				drawCursor(0);
				break;
			case 19:
				drawSprite(openZoneSheet, 1, centerX - 55, centerY + 17, 0);
				drawSprite(charSheet, 8, centerX - 55, centerY - 10, 0);

				drawCursor(0);
				break;
			case 20:
				drawSprite(openZoneSheet, 1, centerX - 55, centerY + 17, 0);
				drawSprite(charSheet, 6, centerX - 55, centerY - 10, 0);

				drawCursor(0);
				break;
			case 21:
				drawSprite(openZoneSheet, 1, centerX - 55, centerY + 17, 0);
				drawSprite(charSheet, 9, centerX - 55, centerY - 10, 0);
				drawSprite(charSheet, 14, centerX + 4, centerY - 34, 0);
				drawAnimatedEffect();
				drawCursor(1);
				System.out.println("===========================ff");
				break;
			case 22:
				drawSprite(openZoneSheet, 1, centerX - 55, centerY + 17, 0);
				drawSprite(charSheet, 5, centerX - 55, centerY - 10, 0);
				drawSprite(charSheet, 14, centerX + 4, centerY - 34, 0);
				drawAnimatedEffect();
				drawCursor(0);
				break;
			case 23:
				drawSprite(openZoneSheet, 1, centerX - 55, centerY + 17, 0);
				drawSprite(charSheet, 8, centerX - 55, centerY - 10, 0);
				drawSprite(charSheet, 14, centerX + 4, centerY - 34, 0);
				drawAnimatedEffect();
				drawCursor(0);
				break;
			case 24:
				drawSprite(openZoneSheet, 1, centerX - 55, centerY + 17, 0);
				drawSprite(charSheet, 6, centerX - 55, centerY - 10, 0);
				drawSprite(charSheet, 14, centerX + 4, centerY - 34, 0);
				drawAnimatedEffect();
				drawCursor(1);
				break;
			case 25:
				drawSprite(openZoneSheet, 1, centerX - 55, centerY + 17, 0);
				drawSprite(charSheet, 8, centerX - 55, centerY - 10, 0);
				drawSprite(openZoneSheet, 1, centerX + 2, centerY + 17, 0);
				drawSprite(openZoneSheet, 1, centerX + 39, centerY + 17, 0);
				drawSprite(charSheet, 14, centerX + 4, centerY - 34, 0);
				drawAnimatedEffect();
				drawCursor(0);
				break;
			}
			// The text box and openZone sprite 8 are drawn after the scene, so they sit on top of
			// it.
			drawTextBox();
			drawSprite(openZoneSheet, 8, 0, 55, 20);
		}
		flushScreen();
	}

	public void drawAnimatedEffect() {
		
		// Alternates sprites 5 and 6 each frame while drifting 2 pixels right and 3 up per frame
		// over a 15-frame cycle. At frame 14 it sits at (centerX+43, centerY-62) and then jumps
		// back to the start.
		drawSprite(openZoneSheet, 5 + frame % 2, centerX + 15 + frame % 15 * 2, centerY - 20 - frame % 15 * 3, 3);

	}

	public void setState(byte state) {
		// Only states 0 to 25 are valid here, matching stateTexts. pageCount is cleared and
		// refilled by the next drawTextBox, and keyReady is only raised again after that
		// drawFrame.
		currentText = stateTexts[state];
		textPage = 0;
		cuState = state;
		pageCount = 0;
	}

	public void drawTextBox() {
		drawSprite(commonSheet, 4, 0, screenHeight - 9, 36);
		setColor(0, 0, 0); 
		// Three lines per page, 210 pixels wide, starting 44 pixels above the bottom edge.
		pageCount = drawWrappedText(currentText, centerX - 105, centerY * 2 - 44, 210, 10, textPage, 3);
		drawBorder();
        drawMoreIndicator();
		drawSoftKeys();
	}

	public void drawBouncingArrow() {
		drawBackground();
		// The arrow moves down 2 pixels per frame, from centerY-44 to centerY-30, over frames 0 to
		// 7 of each 16. It then moves up, from centerY-28 to centerY-42.
		if (frame % 16 < 8) {
			drawSprite(commonSheet, 3, centerX, centerY - 44 + frame % 8 * 2, 33);
		} else {
			drawSprite(commonSheet, 3, centerX, centerY - 28 - frame % 8 * 2, 33);
		}
	}

	public void releaseAssets() {
		// Clearing running ends the run loop after its current pass.
		running = false;
		thread = null;
		stateTexts = null;
		currentText = null;
		openZoneSheet = null;
		charSheet = null;
		commonSheet = null;
		endingSheet = null;
		numberSheet = null;
	}

	public void handleKey(int key) {
		if (!running) {
			return;
		}
		if (!engine.keyReady) {
			return;
		}
		// Takes at most one key per drawn frame: keyReady is cleared here and set again by run
		// after drawing.
		engine.keyReady = false;
		if (cuState >= 100) {
			switch (cuState) {
			case 100:
				// Confirm keys page through the ending message; on its last page they start state
				// 101 from frame 0.
				if (key == -5 || key == -6 || key == '5') {
					if (textPage + 1 < pageCount) {
						textPage++;
					} else {
						cuState++;
						frame = 0;
					}
				}
				break;
			case 102:
				// Exit is ignored until the score is showing, that is, until frame is above 12.
				if (frame > 12 && key == -7) {
					releaseAssets();
					engine.changeScreen((byte) 2);
				}
				break;
			}
		} else {
			switch (key) {
			case -5:
			case -6:
			case '5':
				// Past the last page, state 17 leaves the screen, 25 moves to the ending, and any
				// other state steps to the next text, so cuState+1 never passes 25.
				if (textPage + 1 < pageCount) {
					textPage++;
				} else {
					if (cuState == 17) {
						releaseAssets();
						engine.changeScreen((byte) 2);
					} else if (cuState == 25) {
						loadEndingAssets();
					} else {
						setState((byte) (cuState + 1));
					}
				}
				break;
			case -7:
				// From states 18 to 25 the skip key jumps to the ending; from states 0 to 17 it
				// leaves the screen.
				if (cuState > 17) {
					loadEndingAssets();
				} else {
					releaseAssets();
					engine.changeScreen((byte) 2);
				}
				break;
			}
		}
	}

	public void run() {
		// Clears the loading flag once the thread runs.
		engine.loading = false;
		while (running) {
			if (engine.paused) {
				engine.waitWhilePaused();
			}
			// After waitWhilePaused returns, paused is checked again so that no frame is drawn
			// while still paused.
			if (!engine.paused) {
				engine.tick();

				synchronized (this) {
					try {
						long loopStartTime = System.currentTimeMillis();
						drawFrame();
						// Keys are accepted only after this frame, with its fresh pageCount, has
						// been drawn.
						engine.keyReady = true;
						// Wraps the counter to 0 on int overflow, so the modulo-based animations
						// stay non-negative.
						if (++frame < 0) {
							frame = 0;
						}
						// Sleeps out the rest of frameDelay with a 20 ms floor. With frameDelay 80
						// and a 30 ms frame it sleeps 50; with a 70 ms frame it sleeps 20.
						if (frameDelay - (System.currentTimeMillis() - loopStartTime) > 20) {
							Thread.sleep(frameDelay - (System.currentTimeMillis() - loopStartTime));
						} else {
							Thread.sleep(20);
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * frameIndex is added to sprite 0, so 0 and 1 select frames 0 and 1.
	 */
	public void drawCharFrame(int frameIndex, int screenX, int screenY, int anchor) {
		drawSprite(charSheet, 0 + frameIndex, screenX, screenY, anchor);
	}
}
