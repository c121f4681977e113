class BallSprite {
	SpriteSheet image;
	/**
	 * state holds 0 static, 1 move, 2 build, 3 dead, 4 money, 5 fall. phase is the frame counter
	 * within a state and is reset to 0 on every state change.
	 */
	byte state; //0.static, 1.move, 2.build, 3.dead, 4.money, 5.fall
	PuzzleGameCanvas game;
	byte phase;
	int posX;
	int posY;
	
	public BallSprite(PuzzleGameCanvas game) {
		posX = game.centerX;
		posY = game.centerY;
		
		// Only levels 0 to 2 load a sheet; any other level leaves image null. Levels 1 and 2 share
		// the same sheet.
		switch (game.level) {
		case 0:
			image = game.loadImage("/game55_ball.pzx");
			break;
		case 1:
			image = game.loadImage("/game99_ball.pzx");
			break;
		case 2:
			image = game.loadImage("/game99_ball.pzx");
			break;
		}
		
		// The game reference is stored last. The lines above read only the parameter, not this
		// field.
		this.game = game;
	}
	
	// draws the ball for the current state; the state's logic also runs on every call
	public void draw() {
		switch (state) {
		case 0: // ball is static (ball is initial or finish a step moving)
			// Screen position is the sprite origin minus the camera origin, plus the cell offset
			// from column/row 3 minus level. For example, with level 0, cellSize 20 and playerCol
			// 5, x = posX - originX + 40. At level 1 the reference column shifts to 2.
			game.drawImage(image, 0, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
			break;
		case 1: // ball is moving: collect items, teleport, turn, check for blocks, then step
			switch (game.facing) {
			case 0:
				if (phase == 0) {
					game.drawImage(image, 0, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				} else if (phase == 1) {
					game.drawImage(image, 2, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				} else if (phase == 2) {
					game.drawImage(image, 3, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				} else {
					game.drawImage(image, 4, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				}
				break;
			case 1:
				if (phase == 0) {
					game.drawImage(image, 0, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				} else if (phase == 1) {
					game.drawImage(image, 4, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				} else if (phase == 2) {
					game.drawImage(image, 3, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				} else {
					game.drawImage(image, 2, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				}
				break;
			case 2:
				if (phase == 0) {
					game.drawImage(image, 0, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				} else if (phase == 1) {
					game.drawImage(image, 6, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				} else if (phase == 2) {
					game.drawImage(image, 3, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				} else {
					game.drawImage(image, 5, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				}
				break;
			case 3:
				if (phase == 0) {
					game.drawImage(image, 0, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				} else if (phase == 1) {
					game.drawImage(image, 5, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				} else if (phase == 2) {
					game.drawImage(image, 3, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				} else {
					game.drawImage(image, 6, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				}
				break;
			}
			// Phase advances before the checks below so that turn() can still force it back to 0
			// when the direction changes, restarting the roll animation. In this state it only
			// cycles 0, 1, 2.
			phase = (byte) ((phase + 1) % 3);
			// Order matters. collectItem() may switch to state 4, and resetState() then keeps it.
			// teleport() runs before turn() so arrows are read on the destination cell. Any state
			// change made here stops step(), which only moves in state 1 or 5.
			collectItem();
			teleport();
			turn();
			checkBlocked();
			step();
			break;
		case 2: // ball is building block
			// Sound 10, vibration and the hint counter run only on phase 0, so once per build even
			// though the frame repeats.
			if (phase == 0) {
				game.playSound((byte) 10);
				game.game.vibrate2(500);
				game.drawImage(image, 11, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				game.hintCount++;
			} else if (phase == 1) {
				game.drawImage(image, 12, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
			} else if (phase == 2) {
				game.drawImage(image, 11, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
			} else {
				game.drawImage(image, 12, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
			}
			phase++;
			// After four frames (phase 0 to 3) any block mark on this cell is removed and the ball
			// returns to static.
			if (phase > 3) {
				if ((game.mapGrid[game.playerRow][game.playerCol] & 0x80000) == 0x80000) {
					game.mapGrid[game.playerRow][game.playerCol] -= 0x80000;
				}
				state = 0;
				phase = 0;
			}
			break;
		case 3: // ball is dead
			// Phase 0 draws the death frame for the facing, plus the wall overlay when that side's
			// wall bit is set. The next call marks the cell as a block and goes static, so death
			// lasts two calls.
			if (phase == 0) {
				if (game.facing == 3) {
					game.drawImage(image, 13, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
					if ((game.mapGrid[game.playerRow][game.playerCol] & 0x10) == 0x10) {
						game.drawImage(game.gameSprites, 5, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 0);
					}
				} else if (game.facing == 2) {
					game.drawImage(image, 14, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
					if ((game.mapGrid[game.playerRow][game.playerCol] & 0x08) == 0x08) {
						game.drawImage(game.gameSprites, 4, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 0);
					}
				} else if (game.facing == 0) {
					game.drawImage(image, 15, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
					if ((game.mapGrid[game.playerRow][game.playerCol] & 0x02) == 0x02) {
						game.drawImage(game.gameSprites, 6, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 0);
					}
				} else if (game.facing == 1) {
					game.drawImage(image, 16, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
					if ((game.mapGrid[game.playerRow][game.playerCol] & 0x04) == 0x04) {
						game.drawImage(game.gameSprites, 3, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 0);
					}
				}
				phase++;
			} else {
				game.drawImage(image, 1, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				// The block mark is added here, and checkBlocked() and checkTrap() read it
				// afterwards.
				game.mapGrid[game.playerRow][game.playerCol] += 0x80000;
				state = 0;
				phase = 0;
			}
			break;
		case 4: // ball is obtaining money
			if (phase == 0) {
				game.drawImage(image, 7, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				// hintCount counts once per coin payout, on phase 0 only.
				game.hintCount++;
			} else if (phase == 1) {
				// The coin sprite is offset by the move and push deltas so it stays with the map
				// while the ball frame stays at the ball position.
				game.drawImage(game.commonSprites, 2, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize - game.moveDx - game.pushDx, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize - game.moveDy - game.pushDy, 3);
				game.drawImage(image, 8, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
			} else if (phase == 2) {
				game.drawImage(game.commonSprites, 2, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize - game.moveDx - game.pushDx, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize - game.moveDy - game.pushDy, 3);
				game.drawImage(image, 9, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
			} else {
				game.drawImage(game.commonSprites, 2, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize - game.moveDx - game.pushDx, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize - game.moveDy - game.pushDy, 3);
				game.drawImage(image, 10, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
			}
			phase++;
			if (phase > 3) {
				state = 0;
				phase = 0;
			}
			break;
		case 5: // ball is falling
			switch (game.facing) {
			case 0:
				if (phase == 0) {
					game.drawImage(image, 0, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				} else if (phase == 1) {
					game.drawImage(image, 2, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				} else if (phase == 2) {
					game.drawImage(image, 3, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				} else {
					game.drawImage(image, 4, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				}
				break;
			case 1:
				if (phase == 0) {
					game.drawImage(image, 0, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				} else if (phase == 1) {
					game.drawImage(image, 4, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				} else if (phase == 2) {
					game.drawImage(image, 3, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				} else {
					game.drawImage(image, 2, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				}
				break;
			case 2:
				if (phase == 0) {
					game.drawImage(image, 0, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				} else if (phase == 1) {
					game.drawImage(image, 6, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				} else if (phase == 2) {
					game.drawImage(image, 3, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				} else {
					game.drawImage(image, 5, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				}
				break;
			case 3:
				if (phase == 0) {
					game.drawImage(image, 0, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				} else if (phase == 1) {
					game.drawImage(image, 5, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				} else if (phase == 2) {
					game.drawImage(image, 3, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				} else {
					game.drawImage(image, 6, posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
				}
				break;
			}
			// tick % 3 picks overlay frames 0 to 2 of gameSprites, looping independently of phase.
			game.drawImage(game.gameSprites, 0 + (game.tick % 3), posX - game.originX + (game.playerCol - 3 + game.level) * game.cellSize, posY - game.originY + (game.playerRow - 3 + game.level) * game.cellSize, 3);
			phase = (byte) ((phase + 1) % 3);
			// Falling checks for traps before step(), so the test uses the cell the ball is on
			// before it moves.
			checkTrap();
			step();
			break;
		}
	}
	
	public void checkTrap() {
		// A cell that already holds a block (0x80000, added when the ball dies) no longer kills,
		// so a second ball can land on it.
		if ((game.mapGrid[game.playerRow][game.playerCol] & 0x80000) == 0x80000) {
			return;
		}
		if ((game.mapGrid[game.playerRow][game.playerCol] & 0x20) == 0x20) {
			state = 3;
			phase = 0;
		}
	}
	
	// dies on a trap cell, otherwise starts building unless money is being collected
	public void resetState() {
		if ((game.mapGrid[game.playerRow][game.playerCol] & 0x20) == 0x20) {
			state = 3;
			phase = 0;
		} else {
			if (state == 4) { // keep money state once state is already become in 4
				return;
			}
			state = 2;
			phase = 0;
		}
	}
	
	/**
	 * Wall bits by facing: 0 uses 0x02 and row-1, 1 uses 0x04 and row+1, 2 uses 0x08 and col-1, 3
	 * uses 0x10 and col+1. The same pairing picks the wall overlay in the dead state.
	 */
	public void checkBlocked() {
		switch (game.facing) {
		case 0:
			// Blocked when this cell has the wall bit for the facing side, or when the next cell
			// already holds a block (0x80000). The neighbour is indexed with no bounds check, so
			// edge cells must carry the wall bit for their outer side.
			if ((game.mapGrid[game.playerRow][game.playerCol] & 0x02) != 0x02 && (game.mapGrid[game.playerRow - 1][game.playerCol] & 0x80000) != 0x80000) {
				break;
			}
			resetState();
			break;
		case 1:
			if ((game.mapGrid[game.playerRow][game.playerCol] & 0x04) != 0x04 && (game.mapGrid[game.playerRow + 1][game.playerCol] & 0x80000) != 0x80000) {
				break;
			}
			resetState();
			break;
		case 2:
			if ((game.mapGrid[game.playerRow][game.playerCol] & 0x08) != 0x08 && (game.mapGrid[game.playerRow][game.playerCol - 1] & 0x80000) != 0x80000) {
				break;
			}
			resetState();
			break;
		case 3:
			if ((game.mapGrid[game.playerRow][game.playerCol] & 0x10) != 0x10 && (game.mapGrid[game.playerRow][game.playerCol + 1] & 0x80000) != 0x80000) {
				break;
			}
			resetState();
			break;
		}
	}
	
	public void teleport() {
		// The scan is row-major over an 11x11 grid and jumps to the first other cell with the same
		// pad bit. If no partner exists, the ball stays put. Both the source and destination cells
		// get the same cellState mark (32 here, 28 for the 0x2000 pair).
		if ((game.mapGrid[game.playerRow][game.playerCol] & 0x1000) == 0x1000) {
			for (int row = 0; row < 11; row++) {
				for (int col = 0; col < 11; col++) {
					if (game.playerCol == col && game.playerRow == row) {
						continue;
					}
					if ((game.mapGrid[row][col] & 0x1000) == 0x1000) {
						game.cellState[game.playerRow][game.playerCol] = 32;
						game.playerCol = col;
						game.playerRow = row;
						game.cellState[game.playerRow][game.playerCol] = 32;
						return;
					}
				}
			}
		} else if ((game.mapGrid[game.playerRow][game.playerCol] & 0x2000) == 0x2000) {
			for (int row = 0; row < 11; row++) {
				for (int col = 0; col < 11; col++) {
					if (game.playerCol == col && game.playerRow == row) {
						continue;
					}
					if ((game.mapGrid[row][col] & 0x2000) == 0x2000) {
						game.cellState[game.playerRow][game.playerCol] = 28;
						game.playerCol = col;
						game.playerRow = row;
						game.cellState[game.playerRow][game.playerCol] = 28;
						return;
					}
				}
			}
		}
	}
	
	public void collectItem() {
		// At progress 12 items are left untouched.
		if (game.progress == 12) {
			return;
		}
		// Each pass over a coin cell moves it one stage: 0x10000 to 0x20000 to 0x40000. Only a
		// pass over the last stage starts the money state, so the third visit pays. The stage bit
		// is swapped by subtract and add, which works only because the branch already confirmed
		// that bit is set.
		if ((game.mapGrid[game.playerRow][game.playerCol] & 0x10000) == 0x10000) {
			game.playSound((byte) 8);
			game.mapGrid[game.playerRow][game.playerCol] -= 0x10000;
			game.mapGrid[game.playerRow][game.playerCol] += 0x20000;
		} else if ((game.mapGrid[game.playerRow][game.playerCol] & 0x20000) == 0x20000) {
			game.playSound((byte) 8);
			game.mapGrid[game.playerRow][game.playerCol] -= 0x20000;
			game.mapGrid[game.playerRow][game.playerCol] += 0x40000;
		} else if ((game.mapGrid[game.playerRow][game.playerCol] & 0x40000) == 0x40000) {
			game.playSound((byte) 14);
			state = 4;
			phase = 0;
		}
	}
	
	/**
	 * Each facing reacts to two arrow bits, and the first match returns. For example, facing 0 on
	 * a 0x100 cell turns to 3 even if 0x800 is also set. A turn resets phase so the roll animation
	 * starts from frame 0.
	 */
	public void turn() {
		switch (game.facing) {
		case 0:
			if ((game.mapGrid[game.playerRow][game.playerCol] & 0x100) == 0x100) {
				game.facing = 3;
				phase = 0;
				return;
			}
			if ((game.mapGrid[game.playerRow][game.playerCol] & 0x800) == 0x800) {
				game.facing = 2;
				phase = 0;
			}
			break;
		case 1:
			if ((game.mapGrid[game.playerRow][game.playerCol] & 0x80) == 0x80) {
				game.facing = 2;
				phase = 0;
				return;
			}
			if ((game.mapGrid[game.playerRow][game.playerCol] & 0x400) == 0x400) {
				game.facing = 3;
				phase = 0;
			}
			break;
		case 2:
			if ((game.mapGrid[game.playerRow][game.playerCol] & 0x100) == 0x100) {
				game.facing = 1;
				phase = 0;
				return;
			}
			if ((game.mapGrid[game.playerRow][game.playerCol] & 0x400) == 0x400) {
				game.facing = 0;
				phase = 0;
			}
			break;
		case 3:
			if ((game.mapGrid[game.playerRow][game.playerCol] & 0x80) == 0x80) {
				game.facing = 0;
				phase = 0;
				return;
			}
			if ((game.mapGrid[game.playerRow][game.playerCol] & 0x800) == 0x800) {
				game.facing = 1;
				phase = 0;
			}
			break;
		}
	}
	
	/**
	 * Only the moving (1) and falling (5) states advance the grid position. The move is exactly
	 * one cell per call.
	 */
	public void step() {
		if (state != 1 && state != 5) {
			return;
		}
		
		switch (game.facing) {
		case 0:
			game.playerRow--;
			break;
		case 1:
			game.playerRow++;
			break;
		case 2:
			game.playerCol--;
			break;
		case 3:
			game.playerCol++;
			break;
		}
		
		// An all-zero cell after the move has no walls, arrows or items. The ball stops there and
		// builds.
		if (game.mapGrid[game.playerRow][game.playerCol] == 0x00000) {
			state = 2;
			phase = 0;
		}
	}
	
	/**
	 * Drops the sheet reference. draw() must not be called afterwards, since it passes image to
	 * drawImage.
	 */
	public void clearImage() {
		image = null;
	}
}
