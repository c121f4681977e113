import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base for game screens: caches screen geometry and the shared paint Graphics from GameCanvas
 * statics at construction, so a later change to those statics is not seen until resetGraphics or a
 * new screen.
 */
abstract class BaseScreen {
    GameCanvas game;
    int width;
    int height;
    Graphics graphics;
    public int menuHeight = Constants.GAME_SPEED1;
    Thread thread;
    int centerX;
    int centerY;
    boolean paused = false;
    int progress;
    int level	= -1;
    int tick;
    int counter	= 0;
    boolean active	= true;
    int state;
    int selection;
    int duration;
    Image image;
    Image overlay;
    SpriteSheet[] images;
	boolean backgroundChanged		= false;

    /**
     * Clears the screen and resets the clip on construction, so each new screen starts from a
     * black full-screen view.
     */
    public BaseScreen(GameCanvas game) {
        this.game = game;
		centerX			= GameCanvas.centerX;
		centerY			= GameCanvas.centerY;
		width				= GameCanvas.screenWidth;
		height				= GameCanvas.screenHeight;
		graphics		= GameCanvas.paintGraphics;
		duration		= 1000;
		images			= new SpriteSheet[2];
		
		clearScreen();
        resetClip();
		setSpeed();
    }
    public void resetGraphics() {
        graphics = GameCanvas.paintGraphics;
    }
    /**
     * speed 0 gives 250, 1 gives 110, any other value gives 50.
     */
    public void setSpeed() {
        if (GameCanvas.speed == 0) {
            menuHeight = Constants.GAME_SPEED0;
        } else if (GameCanvas.speed == 1) {
            menuHeight = Constants.GAME_SPEED1;
        } else {
            menuHeight = Constants.GAME_SPEED2;
        }
    }
    public void setClipRect(int x, int y, int w, int h) {
        graphics.setClip(x, y, w, h);
    }
    public void resetClip() {
        // The clip is one pixel taller than the screen, matching fills that reach below the bottom
        // edge.
        setClipRect(0, 0, width, height + 1);
    }
    public abstract void update();
    public void onEvent(int event) {
    }
    public void setBackground(int background) {
		int i;

		// Background drawing goes to GameCanvas.graphics over the whole screen, not to this
		// screen's cached graphics.
		GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		PngEncoder.setGraphics(GameCanvas.graphics);
		ImageDrawer.setGraphics(GameCanvas.graphics);
		GameCanvas.resumeSound	= -1;

		try {
			// GameCanvas.beforebg holds the id of the background already drawn; a request for that
			// same id draws nothing, so repeated calls are cheap.
			if (GameCanvas.beforebg != background) {
				switch (background) {
					case 0: {
						fillScreen(0x000000);

						break;
					}
					case 1: {
						image = Image.createImage("/intro.png");

						PngEncoder.drawImage(image, 0, 0);

						break;
					}
					case 2:
					case 16: {
						// Ids 2 and 16 share one picture, so switching between them skips the
						// redraw; the same holds for the pair 3 and 9 below.
						if (GameCanvas.beforebg != 2 && GameCanvas.beforebg != 16) {
							images[0]	= loadImage("/menu_bg.pzx");
							images[1]	= loadImage("/openzone.pzx");

							PngEncoder.fillRect(0, 0, width, height - 90, 0x51BEFF);

							for (i = 0 ; i < 4; i++) {
								drawImageAt(images[1], 7, 46 * i, height - 65, 0);
								drawImageAt(images[1], 7, 46 * i, height - 65 + 46, 0);
							}

							drawImageAt(images[0], 1, 0, height - 90, 0);
							drawImageAt(images[0], 2, width, height, 40);
							drawImageAt(images[0], 0, width, height - 90, 40);

							drawImageAt(images[0], 3, 30, height - 170, 0);
							drawImageAt(images[0], 3, centerX, height - 200, 0);
							drawImageAt(images[1], 8, 0, height - 167, 20);
						}

						break;
					}
					case 3:
					case 9: {
						if (GameCanvas.beforebg != 3 && GameCanvas.beforebg != 9) {
							images[0]	= loadImage("/openzone.pzx");

							for (i = 0; i < 5; i++) {
								for (int j = 0; j < 6; j++) {
									drawImageAt(images[0], 7, centerX - 88 + i * 46, centerY - 112 + j * 46, 20);
								}
							}

							drawImageAt(images[0], 2, 0, centerY * 2 - 52, 33);

							PngEncoder.setGraphics(graphics);
							ImageDrawer.setGraphics(graphics);
						}

						break;
					}
					case 4:
					case 5:
					case 8: {
						// Game backgrounds (4, 5, 8) are keyed by level instead of by id: beforebg
						// takes 100 + level, and the picture is redrawn only when the level
						// differs from the last one drawn.
						backgroundChanged	= false;

						switch (level) {
							case 0: {
								if (GameCanvas.beforebg != 100) {
									backgroundChanged = true;

									GameCanvas.beforebg = 100;

									images[0] = loadImage("/game55_bg.pzx");
								}

								break;
							}
							case 1: {
								if (GameCanvas.beforebg != 101) {
									backgroundChanged = true;

									GameCanvas.beforebg = 101;

									images[0] = loadImage("/game77_bg.pzx");
								}

								break;
							}
							case 2: {
								if (GameCanvas.beforebg != 102) {
									backgroundChanged = true;

									GameCanvas.beforebg = 102;

									images[0] = loadImage("/game99_bg.pzx");
								}

								break;
							}
						}

						if (backgroundChanged) {
							switch (level) {
								case 0: {
									SpriteSheetLoader.drawFrame(images[0], 0, 8, 9);

									break;
								}
								case 1:
								case 2: {
									SpriteSheetLoader.drawFrame(images[0], -1, 7, 9);

									break;
								}
							}

							drawBottomBar();
						}

						// The interface panel and status bar are redrawn on every call with id 4,
						// even when the level background was kept.
						if (background == 4) {
							images[1] = loadImage("/gameinterface.pzx");

							drawMenuPanel(images[1]);

							// zoneRow 1 takes precedence over level; otherwise level 0 gets zone 0
							// and any other level gets zone 1.
							if (game.zoneRow == 1) {
								drawStatusBar(images[1], 2);
							} else if (level == 0) {
								drawStatusBar(images[1], 0);
							} else {
								drawStatusBar(images[1], 1);
							}
						}

						break;
					}
					case 15: {
						fillScreen(0x000000);

						images[0] = loadImage("/logo.pzx");

						drawImageAt(images[0], 2, centerX, centerY - 8, 3);
						drawImageAt(images[0], 1, centerX, height - 20, 3);

						break;
					}
				}

				// Game ids are not stored here because beforebg already holds the level key set
				// above; storing 4, 5 or 8 would make the next call reload the level picture.
				if (background != 4 && background != 5 && background != 8) {
					GameCanvas.beforebg = background;
				}
			}
		} catch (Exception ex1) {
		}

		// Sheets and images are dropped after every call, whether drawing finished or threw, so
		// their memory can be reclaimed by the gc call below; the pictures remain only in what was
		// drawn.
		image       = null;
		overlay     = null;

		images[0]     = null;
		images[1]     = null;

		// Drawing helpers are pointed back at this screen's graphics, undoing the switch to
		// GameCanvas.graphics made at the start.
		PngEncoder.setGraphics(graphics);
		ImageDrawer.setGraphics(graphics);

		System.gc();
					
		System.out.println("[setBackground : \uc624\ud6c4 10:03:33]     : ");
    }
    public void drawFrame() {
        PngEncoder.drawImage(GameCanvas.buffer, 0, 0);
    }
    public void fillScreen(int color) {
        // Fills one pixel beyond each edge, e.g. 240x320 becomes a 242x322 rectangle from (-1,-1).
        PngEncoder.fillRect(-1, -1, width + 2, height + 2, color);
    }
    public void clearScreen() {
        fillScreen(0x000000);
    }
    /**
     * Does nothing while inactive; while the canvas is inside a notify cycle, one queued playback
     * is skipped and the flag is cleared.
     */
    public void repaintIfActive() {
        if (!active) {
            return;
        }
        if (SSIQ.active) {
            game.repaint();
            if (!game.inNotifyCycle) {
                game.playQueued();
            } else {
                game.inNotifyCycle = false;
            }
        }
    }
    /**
     * True only when a record is found under path; the first array is always replaced by the load
     * result.
     */
    public boolean fileExist(String path) {
		byte[] bytes = new byte[1];

		bytes = RecordStoreUtil.loadRecord(path);

		if (bytes != null) {
			return true;
		}

		return false;
    }
    public void setTextColor(int red, int green, int blue) {
		GameCanvas.font.setColor(red, green, blue);
    }
    public void drawText(String text, int x, int y, int color) {
		GameCanvas.font.drawAlignedLines(text, x, y, color, 10, 16);
    }
    public int drawTextCentered(String text, int x, int y, int color) {
        return GameCanvas.font.drawAlignedLines(text, x, y, color, 10, 17);
    }
    public int lineCount(String text, int maxWidth) {
        return GameCanvas.font.wrapText(text, maxWidth);
    }
    public int drawTextAt(String text, int x, int y, int color) {
        return GameCanvas.font.drawAlignedLines(text, x, y, color, 10, 18);
    }
    public int drawTextBox(String text, int x, int y, int w, int h, int offset, int color) {
        return GameCanvas.font.drawPage(text, x, y, w, h, offset, color);
    }
    public String getString(int id) {
        return GameCanvas.strings.get(id);
    }
    public SpriteSheet loadImage(String path) {
        return SpriteSheetLoader.loadSprite(path);
    }
    public void drawImage(SpriteSheet sheet, int frame, int x, int y, int anchor) {
		SpriteSheetLoader.drawFrameAnchored(sheet, x, y, frame, anchor);
    }
    /**
     * Draws on ImageDrawer's graphics, as drawFrame does, placing each part at x, y by the anchor.
     */
    public void drawImageAt(SpriteSheet sheet, int frame, int x, int y, int anchor) {
		SpriteSheetLoader.drawFrameOn(ImageDrawer.defaultGraphics, sheet, x, y, frame, anchor);
    }
    /**
     * Top bar 176 pixels wide, centred: eight 8-pixel tiles from centerX-88, then thirteen from
     * centerX-18, with caps and icons placed over them.
     */
    public void drawMenuPanel(SpriteSheet image) {
		int offset	= 88;
        int i;
        
        for (i = 0; i < 8; i++) {
            drawImageAt(image, 10, centerX - offset + i * 8, 0, 0);
        }
        for (i = 0; i < 13; i++) {
            drawImageAt(image, 12, centerX - offset +70 + i * 8, 0, 0);
        }
        drawImageAt(image, 9, centerX - offset + 3, 3, 0);
        drawImageAt(image, 11, centerX - offset + 62, 0, 0);
        drawImageAt(image, 13, centerX - offset + 170, 0, 0);
    }
    /**
     * Zone picks the bar colour; any zone other than 0, 1 or 2 leaves the fill out and draws only
     * the border lines and icons. The bar is 19 pixels tall and sits 9 pixels above the bottom
     * bar.
     */
    public void drawStatusBar(SpriteSheet image, int zone) {
        int dy          = 9;
        int offset		= 88;
        
        if (zone == 0) {
            PngEncoder.fillRect(centerX - offset, height - 19 - dy, width, 19, 0xF87908);
        } else if (zone == 1) {
            PngEncoder.fillRect(centerX - offset, height - 19 - dy, width, 19, 0x08AF13);
        } else if (zone == 2) {
            PngEncoder.fillRect(centerX - offset, height - 19 - dy, width, 19, 0x747474);
        }
        
        PngEncoder.fillRect(centerX - offset, height - 19 - dy, width, 2, 0x402870);
        PngEncoder.fillRect(centerX - offset, height - 19 + 18 - dy, width, 1, 0x402870);
        
        drawImageAt(image, 17 , centerX - offset + 52, height - 17 - dy, 0);
        drawImageAt(image, 17 , centerX - offset + 52 + 64, height - 17 - dy, 0);
        drawImageAt(image, 14 , centerX - offset + 3, height - 17 - dy, 0);
        drawImageAt(image, 15 , centerX - offset + 3 + 63, height - 17 - dy, 0);
        drawImageAt(image, 16 , centerX - offset + 3 + 131, height - 17 - dy, 0);
    }
    public void drawBottomBar() {
        PngEncoder.fillRect(0, height - 9, width, 11, 0x684898);
        GameCanvas.font.setColor(0xff, 0xff, 0xff);
    }
    public void drawOkLabel() {
        GameCanvas.font.drawTextLine(GameCanvas.strings.get(283), 3, height - 8);
    }
    public void drawCancelLabel() {
        GameCanvas.font.drawTextLine(GameCanvas.strings.get(284), width - 37, height - 8);
    }
    public void drawBackLabel() {
        GameCanvas.font.drawTextLine(GameCanvas.strings.get(287), width - 27, height - 8);
    }
    public void drawHelpLabel() {
        GameCanvas.font.drawTextLine(GameCanvas.strings.get(285), 3, height - 8);
    }
    public void drawSoundLabel() {
        GameCanvas.font.drawTextLine(GameCanvas.strings.get(286), width - 17, height - 8);
    }
    public void drawNewLabel() {
        GameCanvas.font.drawTextLine(GameCanvas.strings.get(271), 3, height - 8);
    }
    public void drawLoadLabel() {
        GameCanvas.font.drawTextLine(GameCanvas.strings.get(272), width - 27, height - 8);
    }
    public void drawRetryLabel() {
        GameCanvas.font.drawTextLine(GameCanvas.strings.get(273), 3, height - 8);
    }
    public void drawMenuLabel() {
        GameCanvas.font.drawTextLine(GameCanvas.strings.get(274), width - 27, height - 8);
    }
    public void drawQuitLabel() {
        GameCanvas.font.drawTextLine(GameCanvas.strings.get(298), width - 27, height - 8);
    }
    public void drawResumeLabel() {
        GameCanvas.font.drawTextLine(GameCanvas.strings.get(295), width - 37, height - 8);
    }
    public void drawPauseLabel() {
        GameCanvas.font.drawTextLine(GameCanvas.strings.get(297), width - 32, height - 8);
    }
    public void drawSelectLabel() {
        GameCanvas.font.drawTextLine(GameCanvas.strings.get(296), 3, height - 8);
    }
    public void drawThrowLabel() {
        GameCanvas.font.drawTextLine(GameCanvas.strings.get(299), 3, height - 8);
    }
    /**
     * Fixed 158x163 dialog centred horizontally, with its top 88 pixels above centre; the inner
     * 140x120 area is tiled with 10-pixel cells, 14 columns by 12 rows = 168 tiles.
     */
    public void drawDialog(boolean withMessage) {
        int totalW  = 158;
        int totalH  = 163;
        int outerX  = centerX - totalW / 2;
        int outerY  = centerY - 88;
        int innerX  = outerX + 9;
        int innerY  = outerY + 33;
        int innerW  = 140;
        int innerH  = 120;
        
        graphics.setColor(60, 40, 112);
        graphics.fillRect(outerX + 2, outerY + 2, totalW - 4, totalH - 4);
        
        graphics.setColor(247, 184, 8);
        graphics.fillRect(outerX, outerY + 2, 2, totalH - 4);
        graphics.fillRect(outerX + totalW - 2, outerY + 2, 2, totalH - 4);
        graphics.fillRect(outerX + 2, outerY, totalW - 4, 2);
        graphics.fillRect(outerX + 2, outerY + totalH - 2, totalW - 4, 2);
        
        drawImage(game.popupImage, 0, outerX, outerY, 0);
        drawImage(game.popupImage, 1, outerX + totalW - 4, outerY, 0);
        drawImage(game.popupImage, 2, outerX, outerY + totalH - 4, 0);
        drawImage(game.popupImage, 3, outerX + totalW - 4, outerY + totalH - 4, 0);
        
        if (withMessage) {
            int captionX    = outerX + 11;
            int captionY    = outerY + 7;
            int captionW    = 79;
            int captionH    = 22;
            
            graphics.setColor(248, 80, 9);
            graphics.fillRect(captionX, captionY, captionW, captionH);
            
            graphics.setColor(104, 72, 152);
            graphics.fillRect(captionX + 2, captionY + 2, captionW - 4, captionH - 4);
            
            drawImage(game.popupImage, 4, captionX, captionY, 0);
            drawImage(game.popupImage, 5, captionX + captionW - 4, captionY, 0);
            drawImage(game.popupImage, 6, captionX, captionY + captionH - 4, 0);
            drawImage(game.popupImage, 7, captionX + captionW - 4, captionY + captionH - 4, 0);
        }
        
        // Integer division drops any partial cell, so the tiles never pass the inner border.
        int cols    = innerW / 10;
        int rows    = innerH / 10;
        int total   = cols * rows;
        
        for (int i = 0; i < total; i++) {
            drawImage(game.popupImage, 14, innerX + i % cols * 10, innerY + i / cols * 10, 0);
        }
        
        graphics.setColor(247, 184, 8);
        graphics.drawRect(innerX, innerY, innerW - 1, innerH - 1);
        
        drawImage(game.popupImage, 8, innerX, innerY, 0);
        drawImage(game.popupImage, 9, innerX + innerW - 2, innerY, 0);
        drawImage(game.popupImage, 10, innerX, innerY + innerH - 2, 0);
        drawImage(game.popupImage, 11, innerX + innerW - 2, innerY + innerH - 2, 0);
    }
    /**
     * Height grows 10 pixels per row, e.g. 3 rows give 70 pixels; the inner area is 132 wide,
     * giving 13 tile columns.
     */
    public void drawSizedDialog(int rowCount) {
        int totalW  = 154;
        int totalH  = 40 + rowCount * 10;
        int outerX  = centerX - totalW / 2;
        int outerY  = centerY - totalH / 2;
        int inset   = 10;
        int innerX  = outerX + inset + 1;
        int innerY  = outerY + inset;
        int innerW  = totalW - inset * 2 - 2;
        int innerH  = totalH - inset * 2;
        
        graphics.setColor(60, 40, 112);
        graphics.fillRect(outerX + 2, outerY + 2, totalW - 4, totalH - 4);
        
        graphics.setColor(247, 184, 8);
        graphics.fillRect(outerX, outerY + 2, 2, totalH - 4);
        graphics.fillRect(outerX + totalW - 2, outerY + 2, 2, totalH - 4);
        graphics.fillRect(outerX + 2, outerY, totalW - 4, 2);
        graphics.fillRect(outerX + 2, outerY + totalH - 2, totalW - 4, 2);
        
        drawImage(game.popupImage, 0, outerX, outerY, 0);
        drawImage(game.popupImage, 1, outerX + totalW - 4, outerY, 0);
        drawImage(game.popupImage, 2, outerX, outerY + totalH - 4, 0);
        drawImage(game.popupImage, 3, outerX + totalW - 4, outerY + totalH - 4, 0);
        
        int cols    = innerW / 10;
        int rows    = innerH / 10;
        int total   = cols * rows;
        
        for (int i = 0; i < total; i++) {
            drawImage(game.popupImage, 14, innerX + i % cols * 10 + 1, innerY + i / cols * 10, 0);
        }
        
        // Uses the colour left by the last setColor call, the border yellow set above.
        graphics.drawRect(innerX, innerY, innerW - 1, innerH - 1);
    }
    /**
     * x and y are ignored; the panel always covers the top 68 pixels at full width.
     */
    public void drawTopPanel(int x, int y) {
        drawPanel(0, 0, width, 68);
    }
    public void drawAnimatedIcon(int frame) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, width, height + 2);
        // Cycles through four loading frames, so any frame count is valid.
        drawImage(game.loadingImage, frame % 4, centerX, centerY, 3);
    }
    public void setSelection(int value) {
        selection = value;
    }
    /**
     * Generic bordered panel; with w 240 and h 68 the inner area is 226x60, tiled 22 by 6.
     */
    public void drawPanel(int x, int y, int w, int h) {
        graphics.setColor(60, 40, 112);
        graphics.fillRect(x + 2, y + 2, w - 4, h - 4);
        graphics.setColor(247, 184, 8);
        graphics.fillRect(x, y + 2, 2, h - 4);
        graphics.fillRect(x + w - 2, y + 2, 2, h - 4);
        graphics.fillRect(x + 2, y, w - 4, 2);
        graphics.fillRect(x + 2, y + h - 2, w - 4, 2);
        drawImage(game.popupImage, 0, x, y, 0);
        drawImage(game.popupImage, 1, x + w - 4, y, 0);
        drawImage(game.popupImage, 2, x, y + h - 4, 0);
        drawImage(game.popupImage, 3, x + w - 4, y + h - 4, 0);
        
        int gap = 5;
        int ix  = x + gap + 2;
        int iy  = y + gap - 1;
        int iw  = w - gap * 2 - 4;
        int ih  = h - gap * 2 + 2;
        int cols= iw / 10;
        int rows= ih / 10;
        int total = cols * rows;
        
        for (int i = 0; i < total; i++) {
            int cellRow = i / cols;
            int cellCol = i % cols;
            drawImage(game.popupImage, 14, ix + 1 + cellCol * 10, iy + cellRow * 10, 0);
        }
        
        graphics.drawRect(ix, iy, iw - 1, ih - 1);
    }
}
