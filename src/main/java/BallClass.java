/**
 * Animates one ball moving over the bit-flag grid game.gamePuzzle and applies the grid's effects
 * to it, one step per drawBall call. The ball's cell and heading live in the canvas (game.ballX,
 * game.ballY, game.ballDir) and are read and changed here, while cuState and cuFrame track which
 * animation is running and how far it has got. In ST_PLAY each call draws a roll frame and then
 * runs checkBlock, checkJump, checkSlash, checkWall and moveBall in that order; in ST_DIRECT only
 * checkDirect and moveBall run. ST_STOP, ST_BROKEN and ST_FALL play short fixed animations and
 * then return to ST_SELECT, and ST_STOP marks the resting cell with O_BALL so that later balls
 * treat it as an obstacle.
 */
class BallClass implements Constants {
	/**
	 * Sprite sheet holding every ball frame drawn below (indices 0 to 16); the constructor picks
	 * it by screenOption and release drops it.
	 */
	GVSprite sprite_game_ball;
	/**
	 * Subtracted from every y coordinate below; at 0 it shifts nothing.
	 */
	public static final int yRepair			= 0;
	/**
	 * Cell flags for game.gamePuzzle: each is a distinct power of two, so one int cell can carry
	 * several at once, and each is tested with (cell & FLAG) == FLAG. A cell equal to 0 carries
	 * none of them, and moveBall breaks the ball on such a cell.
	 */
	public static final int O_GAME_AREA		= 1;
	public static final int O_BAR_UP		= 2;
	public static final int O_BAR_DOWN		= 4;
	public static final int O_BAR_LEFT		= 8;
	public static final int O_BAR_RIGHT		= 16;
	public static final int O_BALL_SPACE	= 32;
	/**
	 * Of the slash flags, only the _UL, _DR, _UR and _DL variants are read in this class, by
	 * checkSlash, to turn the ball.
	 */
	public static final int O_SLASH0		= 64;
	public static final int O_SLASH0_UL		= 128;
	public static final int O_SLASH0_DR		= 256;
	public static final int O_SLASH1		= 512;
	public static final int O_SLASH1_UR		= 1024;
	public static final int O_SLASH1_DL		= 2048;
	/**
	 * checkJump pairs cells that share one of these flags and moves the ball from one to the first
	 * other cell with the same flag.
	 */
	public static final int O_JUMP_BLUE		= 4096;
	public static final int O_JUMP_RED		= 8192;
	public static final int O_ITEM_VIEW		= 16384;
	public static final int O_ITEM_HIDE		= 32768;
	/**
	 * Block stages: each pass of a ball moves a cell from BLOCK0 to BLOCK1 to BLOCK2, and a pass
	 * over BLOCK2 makes the ball fall.
	 */
	public static final int O_BLOCK0		= 65536;
	public static final int O_BLOCK1		= 131072;
	public static final int O_BLOCK2		= 262144;
	/**
	 * Set on a cell where a ball has come to rest in ST_STOP; checkWall treats such a cell as an
	 * obstacle and checkDirect ignores it.
	 */
	public static final int O_BALL			= 524288;
		

	/**
	 * Values for cuState; drawBall dispatches on them on every call.
	 */
	public static final byte ST_SELECT		= 0;
	public static final byte ST_PLAY		= 1;
	public static final byte ST_BROKEN		= 2;
	public static final byte ST_STOP		= 3;
	public static final byte ST_FALL		= 4;
	public static final byte ST_DIRECT		= 5;	

	/**
	 * Starts at 0, which is ST_SELECT.
	 */
	byte cuState;
	/**
	 * Animation step within the current state; it is reset to 0 on every state change and on every
	 * turn made by checkSlash.
	 */
	byte cuFrame;
	/**
	 * Screen origin copied once in the constructor, so later changes to game.cX or game.cY are not
	 * seen here.
	 */
	int cX;
	int cY;
	GameMgrCanvas game;
	
	/**
	 * Copies the origin and loads the ball sheet for screenOption 0, 1 or 2; any other value
	 * leaves sprite_game_ball null. loadPzx is called on the parameter, so it does not depend on
	 * this.game being assigned yet.
	 */
	public BallClass(GameMgrCanvas game) {
		cX = game.cX;
		cY = game.cY;

		switch (game.screenOption) {
		case 0:  
			sprite_game_ball = game.loadPzx("/game55_ball.pzx");
			break;
		case 1:  
			sprite_game_ball = game.loadPzx("/game77_ball.pzx");
			break;
		case 2:  
			sprite_game_ball = game.loadPzx("/game99_ball.pzx");
			break;
		}
		this.game = game;
	}
	
	/**
	 * Draws the ball for one tick and advances its state. Every draw uses the same position, x =
	 * cX - stPosX + (ballX - 3 + screenOption) * blockGab, and the same form for y; for example,
	 * with screenOption 1, ballX 4 and blockGab 20, x = cX - stPosX + 40.
	 */
	public void drawBall() {
		switch (cuState) {
			case ST_SELECT:
//				이 필드에서 어느 곳에 있든 기본 그림은 정지된 모습이다.
				game.drawImagePzx(sprite_game_ball, 0, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
														cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);
				break;
			case ST_PLAY:
//				공이 아직 멈추지 않고 굴러가고 있다.
				switch (game.ballDir) {
					// Each direction maps cuFrame to its own sprite index: UP shows 0, 2, 3 and
					// DOWN shows 0, 4, 3 for cuFrame 0, 1, 2, so the tilt frames run in a
					// different order for each heading.
					case GameMgrCanvas.UP:
						if (cuFrame == 0) {
							game.drawImagePzx(sprite_game_ball, 0, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
															cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//수평
						} else if (cuFrame == 1) {
							game.drawImagePzx(sprite_game_ball, 2, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
															cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//빗겨 누워 있는다.
						} else if (cuFrame == 2) {
							game.drawImagePzx(sprite_game_ball, 3, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
															cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//비스듬이 서 있다.
						} else {
							game.drawImagePzx(sprite_game_ball, 4, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
															cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//수직으로 서 있다.
						}
						break;
					case GameMgrCanvas.DOWN:
						if (cuFrame == 0) {
							game.drawImagePzx(sprite_game_ball, 0, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
															cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//수평
						} else if (cuFrame == 1) {
							game.drawImagePzx(sprite_game_ball, 4, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
															cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//수직으로 서 있다.
						} else if (cuFrame == 2) {
							game.drawImagePzx(sprite_game_ball, 3, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
															cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//비스듬이 서 있다.
						} else {
							game.drawImagePzx(sprite_game_ball, 2, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
															cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//빗겨 누워 있는다.
						}
						break;
					case GameMgrCanvas.LEFT:
						if (cuFrame == 0) {
							game.drawImagePzx(sprite_game_ball, 0, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
															cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//수평
						} else if (cuFrame == 1) {
							game.drawImagePzx(sprite_game_ball, 6, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
															cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//빗겨 누워 있는다.
						} else if (cuFrame == 2) {
							game.drawImagePzx(sprite_game_ball, 3, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
															cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//비스듬이 누워 있다.
						} else {
							game.drawImagePzx(sprite_game_ball, 5, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
															cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//비스듬이 서 있다.
						}
						break;
					case GameMgrCanvas.RIGHT:
						if (cuFrame == 0) {
							game.drawImagePzx(sprite_game_ball, 0, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
															cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//수평
						} else if (cuFrame == 1) {
							game.drawImagePzx(sprite_game_ball, 5, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
															cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//비스듬이 서 있다.
						} else if (cuFrame == 2) {
							game.drawImagePzx(sprite_game_ball, 3, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
															cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//비스듬이 누워 있다.
						} else {
							game.drawImagePzx(sprite_game_ball, 6, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
															cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//빗겨 누워 있다.
						}
						break;
				}			
				// Wraps 0, 1, 2, 0. The frame advances before the checks below because checkSlash
				// may set it back to 0 for a turn.
				cuFrame = (byte)((cuFrame+1)%3);
				// The order matters. checkBlock can switch to ST_FALL before checkWall runs, so
				// checkPlace returns early and the fall is kept. checkJump moves the ball first,
				// so the slash and wall tests read the destination cell. checkSlash updates
				// ballDir before checkWall and moveBall use it, and moveBall steps only if the
				// state is still ST_PLAY.
				checkBlock();
				checkJump();
				checkSlash();
				checkWall();
				moveBall();
				break;
		// Plays four ticks (cuFrame 0 to 3), alternating frames 11 and 12. Only tick 0 vibrates
		// and counts a miss, so one break adds exactly one to miss_count.
		case ST_BROKEN:
//			공은 깨어지고 있는 중이다.
			if (cuFrame == 0) {
				game.pClass.vibration(500);

			game.drawImagePzx(sprite_game_ball, 11, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
														cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);
				game.miss_count ++;
			} else if (cuFrame ==1) {
				game.drawImagePzx(sprite_game_ball, 12, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
														cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);				
			} else if (cuFrame == 2) {
				game.drawImagePzx(sprite_game_ball, 11, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
														cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);				
			} else {
				game.drawImagePzx(sprite_game_ball, 12, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
														cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);
			}
			// After the fourth draw cuFrame reaches 4 and the ball returns to ST_SELECT. O_BALL is
			// subtracted only after its bit test, so the cell's other flags stay intact.
			cuFrame ++;
			if (cuFrame > 3) {
				if ((game.gamePuzzle[game.ballY][game.ballX]&O_BALL) == O_BALL) {
					game.gamePuzzle[game.ballY][game.ballX] -= O_BALL;
				}
				cuState = ST_SELECT;
				cuFrame = 0;
			}
			break;
		// Takes two ticks. Tick 0 shows an impact frame (13 RIGHT, 14 LEFT, 15 UP, 16 DOWN) and
		// flashes the wall only if the cell has a bar on that side, because a stop caused by a
		// neighbouring ball or by checkDirect may have no bar there.
		case ST_STOP:
//			공은 이동하다가 정지한 상태이다.
			if (cuFrame == 0) {
				if (game.ballDir == GameMgrCanvas.RIGHT) {
					game.drawImagePzx(sprite_game_ball, 13, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
					cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);				
					if ((game.gamePuzzle[game.ballY][game.ballX]&O_BAR_RIGHT) == O_BAR_RIGHT) {
						game.drawImagePzx(game.sprite_game, FLASH_WALL_RIGHT, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
						cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,0);
					}
				} else if (game.ballDir == GameMgrCanvas.LEFT) {
					game.drawImagePzx(sprite_game_ball, 14, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
					cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);				
					if ((game.gamePuzzle[game.ballY][game.ballX]&O_BAR_LEFT) == O_BAR_LEFT) {
						game.drawImagePzx(game.sprite_game, FLASH_WALL_LEFT, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
						cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,0);
					}
				} else if (game.ballDir == GameMgrCanvas.UP) {
					game.drawImagePzx(sprite_game_ball, 15, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
					cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);				
					if ((game.gamePuzzle[game.ballY][game.ballX]&O_BAR_UP) == O_BAR_UP) {
						game.drawImagePzx(game.sprite_game, FLASH_WALL_UP, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
						cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,0);
					}
				} else if (game.ballDir == GameMgrCanvas.DOWN) {
					game.drawImagePzx(sprite_game_ball, 16, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
					cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);				
					if ((game.gamePuzzle[game.ballY][game.ballX]&O_BAR_DOWN) == O_BAR_DOWN) {
						game.drawImagePzx(game.sprite_game, FLASH_WALL_DOWN, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
						cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,0);
					}
				}
				cuFrame ++;
			} else{
				// On the second tick the resting frame is drawn and the cell gains O_BALL, which
				// makes it an obstacle for the next ball in checkWall; the ball then returns to
				// ST_SELECT.
				game.drawImagePzx(sprite_game_ball, 1, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
														cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);				
				game.gamePuzzle[game.ballY][game.ballX] += O_BALL;
				cuState = ST_SELECT;
				cuFrame = 0;
			}
			break;
		// Follows the ST_BROKEN timing: four ticks, a miss counted on tick 0, and frames 7 to 10.
		// From tick 1 the TEXT_BROKEN label is also drawn, shifted by the cancel gap offsets.
		// Unlike ST_BROKEN, this state does not touch O_BALL.
		case ST_FALL:
//			구멍에 빠진 공이다.
			if (cuFrame == 0) {
				game.drawImagePzx(sprite_game_ball, 7, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
														cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);
				game.miss_count ++;
			} else if (cuFrame ==1) {
				game.drawImagePzx(game.sprite_gamecommon, TEXT_BROKEN, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab-game.cancelGabX - game.cancelTextGabX,
															cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-game.cancelGabY - game.cancelTextGabY-yRepair,3);				
				game.drawImagePzx(sprite_game_ball, 8, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
														cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);				
			} else if (cuFrame == 2) {
				game.drawImagePzx(game.sprite_gamecommon, TEXT_BROKEN, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab-game.cancelGabX - game.cancelTextGabX,
															cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-game.cancelGabY - game.cancelTextGabY-yRepair,3);				
				game.drawImagePzx(sprite_game_ball, 9, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
														cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);				
			} else {
				game.drawImagePzx(game.sprite_gamecommon, TEXT_BROKEN, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab-game.cancelGabX - game.cancelTextGabX,
															cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-game.cancelGabY - game.cancelTextGabY-yRepair,3);				
				game.drawImagePzx(sprite_game_ball, 10, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
														cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);
			}
			cuFrame ++;
			if (cuFrame > 3) {
				cuState = ST_SELECT;
				cuFrame = 0;
			}
			break;
		// Animates like ST_PLAY and adds an arrow effect whose frame cycles through three values
		// by thCnt % 3. Only checkDirect runs before the move, so blocks, jumps, slashes and walls
		// are not applied in this state.
		case ST_DIRECT:
//			방향 정하는 화살표 위에 있다.
			switch (game.ballDir) {
				case GameMgrCanvas.UP:
					if (cuFrame == 0) {
						game.drawImagePzx(sprite_game_ball, 0, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
																cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//수평
					} else if (cuFrame == 1) {
						game.drawImagePzx(sprite_game_ball, 2, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
																cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//빗겨 누워 있는다.
					} else if (cuFrame == 2) {
						game.drawImagePzx(sprite_game_ball, 3, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
																cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//비스듬이 서 있다.
					} else {
						game.drawImagePzx(sprite_game_ball, 4, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
																cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//수직으로 서 있다.
					}
					break;
				case GameMgrCanvas.DOWN:
					if (cuFrame == 0) {
						game.drawImagePzx(sprite_game_ball, 0, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
																cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//수평
					} else if (cuFrame == 1) {
						game.drawImagePzx(sprite_game_ball, 4, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
																cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//수직으로 서 있다.
					} else if (cuFrame == 2) {
						game.drawImagePzx(sprite_game_ball, 3, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
																cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//비스듬이 서 있다.
					} else {
						game.drawImagePzx(sprite_game_ball, 2, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
																cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//빗겨 누워 있는다.
					}
					break;
				case GameMgrCanvas.LEFT:
					if (cuFrame == 0) {
						game.drawImagePzx(sprite_game_ball, 0, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
																cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//수평
					} else if (cuFrame == 1) {
						game.drawImagePzx(sprite_game_ball, 6, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
																cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//빗겨 누워 있는다.
					} else if (cuFrame == 2) {
						game.drawImagePzx(sprite_game_ball, 3, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
																cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//비스듬이 누워 있다.
					} else {
						game.drawImagePzx(sprite_game_ball, 5, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
																cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//비스듬이 서 있다.
					}
					break;
				case GameMgrCanvas.RIGHT:
					if (cuFrame == 0) {
						game.drawImagePzx(sprite_game_ball, 0, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
																cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//수평
					} else if (cuFrame == 1) {
						game.drawImagePzx(sprite_game_ball, 5, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
																cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//비스듬이 서 있다.
					} else if (cuFrame == 2) {
						game.drawImagePzx(sprite_game_ball, 3, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
																cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//비스듬이 누워 있다.
					} else {
						game.drawImagePzx(sprite_game_ball, 6, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
																cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);//빗겨 누워 있다.
					}
					break;
			}			
			game.drawImagePzx(game.sprite_game, DIRECT_EFFECT00 + game.thCnt%3, cX-game.stPosX+(game.ballX-3+game.screenOption)*game.blockGab,
															cY-game.stPosY+(game.ballY-3+game.screenOption)*game.blockGab-yRepair,3);
			cuFrame = (byte)((cuFrame+1)%3);
			checkDirect();
			moveBall();
			break;
		}		
	}
	
	/**
	 * Stops the ball on an O_BALL_SPACE cell. A cell already holding a parked ball is skipped, so
	 * the state stays ST_DIRECT and moveBall carries the ball past it.
	 */
	public void checkDirect() {
		if ((game.gamePuzzle[game.ballY][game.ballX]&O_BALL) == O_BALL) return;

		if ((game.gamePuzzle[game.ballY][game.ballX]&O_BALL_SPACE) == O_BALL_SPACE) {
			cuState = ST_STOP;
			cuFrame = 0;
		}
	}

	/**
	 * Decides the outcome once checkWall finds the way blocked: an O_BALL_SPACE cell parks the
	 * ball (ST_STOP), and any other cell breaks it. The ST_FALL guard keeps a fall that checkBlock
	 * set earlier in the same tick.
	 */
	public void checkPlace() {//공이 멈추어야 할 상황이야
		if (cuState == ST_FALL) return;
		if ((game.gamePuzzle[game.ballY][game.ballX]&O_BALL_SPACE) == O_BALL_SPACE) {
			cuState = ST_STOP;
			cuFrame = 0;
		} else {
			cuState = ST_BROKEN;
			cuFrame = 0;
		}
	}
	
	/**
	 * Tests only the side the ball is heading toward: a bar on the current cell, or a parked ball
	 * on the next cell. For example, moving LEFT at ballX 4 checks the bar flag on [ballY][4] and
	 * O_BALL on [ballY][3]. Because it reads the neighbour, the ball must not be on the array edge
	 * in that direction when this runs.
	 */
	public void checkWall() {
		switch (game.ballDir) {
			case GameMgrCanvas.UP:
				if (((game.gamePuzzle[game.ballY][game.ballX]&O_BAR_UP)==O_BAR_UP) || ((game.gamePuzzle[game.ballY-1][game.ballX]&O_BALL) == O_BALL))  {
					checkPlace();
				}
				break;
			case GameMgrCanvas.DOWN:
				if (((game.gamePuzzle[game.ballY][game.ballX]&O_BAR_DOWN)==O_BAR_DOWN) || ((game.gamePuzzle[game.ballY+1][game.ballX]&O_BALL) == O_BALL))  {
					checkPlace();
				}
				break;
			case GameMgrCanvas.LEFT:
				if (((game.gamePuzzle[game.ballY][game.ballX]&O_BAR_LEFT)==O_BAR_LEFT)|| ((game.gamePuzzle[game.ballY][game.ballX-1]&O_BALL) == O_BALL))  {
					checkPlace();
				}
				break;
			case GameMgrCanvas.RIGHT:
				if (((game.gamePuzzle[game.ballY][game.ballX]&O_BAR_RIGHT)==O_BAR_RIGHT) || ((game.gamePuzzle[game.ballY][game.ballX+1]&O_BALL) == O_BALL))  {
					checkPlace();
				}
				break;
		}
	}

	/**
	 * Moves the ball from a jump cell to the first other cell with the same colour flag, scanning
	 * row y and then column x of an 11 by 11 area; with no partner the ball stays put. Blue is
	 * tested first, so a cell with both flags acts as blue. Both cells get the same aniArr value
	 * (32 for blue, 28 for red), and the early return means at most one jump per tick.
	 */
	public void checkJump() {
		int x, y;
		if  ((game.gamePuzzle[game.ballY][game.ballX]&O_JUMP_BLUE) == O_JUMP_BLUE) {
			for (y = 0; y < 11; y ++) {
				for (x=0; x < 11; x ++) {
					// Skips the ball's own cell so that the ball never jumps onto itself.
					if ((game.ballX != x) || (game.ballY != y)) {
						if ((game.gamePuzzle[y][x]&O_JUMP_BLUE) == O_JUMP_BLUE) {
							game.aniArr[game.ballY][game.ballX] = 32;
							game.ballX = x;
							game.ballY = y;
							game.aniArr[game.ballY][game.ballX] = 32;
							return;
						}				
					}
				}
			}
		} else if ((game.gamePuzzle[game.ballY][game.ballX]&O_JUMP_RED) == O_JUMP_RED) {
			for (y = 0; y < 11; y ++) {
				for (x=0; x < 11; x ++) {
					if ((game.ballX != x) || (game.ballY != y)) {
						if ((game.gamePuzzle[y][x]&O_JUMP_RED) == O_JUMP_RED) {
							game.aniArr[game.ballY][game.ballX] = 28;
							game.ballX = x;
							game.ballY = y;
							game.aniArr[game.ballY][game.ballX] = 28;
							return;
						}				
					}
				}
			}
		}
	}
	
	/**
	 * Each pass advances a block cell one stage by swapping flags; for example, a cell with BLOCK0
	 * loses 65536 and gains 131072 (BLOCK1). The else-if chain allows only one stage per pass, and
	 * a pass over BLOCK2 leaves the cell unchanged and sets ST_FALL.
	 */
	public void checkBlock() {
	// While the game is in ST_C_SELECT blocks are left unchanged.
	if (game.cuState == GameMgrCanvas.ST_C_SELECT)		return;

		if ((game.gamePuzzle[game.ballY][game.ballX]&O_BLOCK0) == O_BLOCK0) {
			game.gamePuzzle[game.ballY][game.ballX] -= O_BLOCK0;
			game.gamePuzzle[game.ballY][game.ballX] += O_BLOCK1;
		} else if ((game.gamePuzzle[game.ballY][game.ballX]&O_BLOCK1) == O_BLOCK1) {
			game.gamePuzzle[game.ballY][game.ballX] -= O_BLOCK1;
			game.gamePuzzle[game.ballY][game.ballX] += O_BLOCK2;
		} else if ((game.gamePuzzle[game.ballY][game.ballX]&O_BLOCK2) == O_BLOCK2) {
			cuState = ST_FALL;
			cuFrame = 0;
		}
	}
	
	/**
	 * Which flag turns the ball depends on its current heading: moving UP, O_SLASH0_DR sends it
	 * RIGHT and O_SLASH1_DL sends it LEFT. If neither flag for that heading is set, ballDir is
	 * unchanged. cuFrame is reset so the roll animation restarts in the new direction.
	 */
	public void checkSlash() {
		switch (game.ballDir) {
			case GameMgrCanvas.UP:
				if ((game.gamePuzzle[game.ballY][game.ballX]&O_SLASH0_DR) == O_SLASH0_DR) {
					game.ballDir = GameMgrCanvas.RIGHT;
					cuFrame = 0;
				} else if ((game.gamePuzzle[game.ballY][game.ballX]&O_SLASH1_DL) == O_SLASH1_DL) {
					game.ballDir = GameMgrCanvas.LEFT;
					cuFrame = 0;
				}
				break;
			case GameMgrCanvas.DOWN:
				if ((game.gamePuzzle[game.ballY][game.ballX]&O_SLASH0_UL) == O_SLASH0_UL) {
					game.ballDir = GameMgrCanvas.LEFT;
					cuFrame = 0;
				} else if ((game.gamePuzzle[game.ballY][game.ballX]&O_SLASH1_UR) == O_SLASH1_UR) {
					game.ballDir = GameMgrCanvas.RIGHT;
					cuFrame = 0;
				}
				break;
			case GameMgrCanvas.LEFT:
				if ((game.gamePuzzle[game.ballY][game.ballX]&O_SLASH0_DR) == O_SLASH0_DR) {
					game.ballDir = GameMgrCanvas.DOWN;
					cuFrame = 0;
				} else if ((game.gamePuzzle[game.ballY][game.ballX]&O_SLASH1_UR) == O_SLASH1_UR) {
					game.ballDir = GameMgrCanvas.UP;
					cuFrame = 0;
				}
				break;
			case GameMgrCanvas.RIGHT:
				if ((game.gamePuzzle[game.ballY][game.ballX]&O_SLASH0_UL) == O_SLASH0_UL) {
					game.ballDir = GameMgrCanvas.UP;
					cuFrame = 0;
				} else if ((game.gamePuzzle[game.ballY][game.ballX]&O_SLASH1_DL) == O_SLASH1_DL) {
					game.ballDir = GameMgrCanvas.DOWN;
					cuFrame = 0;
				}
				break;
		}
	}
	
	/**
	 * Steps one cell in ballDir only in ST_PLAY and ST_DIRECT, so a stop, break or fall set
	 * earlier in the tick leaves the ball where it is. A destination cell equal to 0 has no flags,
	 * not even O_GAME_AREA, and breaks the ball; the break animation then plays at that new cell.
	 */
	public void moveBall() {
		if ((cuState != ST_PLAY) && (cuState != ST_DIRECT)) return;

		switch (game.ballDir) {
			case GameMgrCanvas.UP:
				game.ballY --;
				break;
			case GameMgrCanvas.DOWN:
				game.ballY ++;
				break;
			case GameMgrCanvas.LEFT:
				game.ballX --;
				break;
			case GameMgrCanvas.RIGHT:
				game.ballX ++;
				break;
		}
		if (game.gamePuzzle[game.ballY][game.ballX] == 0) {
			cuState = ST_BROKEN;
			cuFrame = 0;
		}
	}
	
	/**
	 * Every draw in drawBall uses this sheet, so drawBall must not run after release.
	 */
	public void release() {
		sprite_game_ball = null;
	}
	
}
