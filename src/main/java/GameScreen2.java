/**
 * Dialogue screen for zones whose zoneStats column 0 is 15, 19, 29, 39 or 49; any other value
 * leaves labels null, and setPage then throws before the thread starts.
 */
class GameScreen2 extends BaseScreen implements Runnable {

    SpriteSheet interfaceSheet;
    SpriteSheet charSheet;
    SpriteSheet commonSheet;

    String[] labels;
    String currentText;
    byte charIndex;
    int maxCharIndex;

    int variant = 0;

    public GameScreen2(GameCanvas game) {
        super(game);
        // Cleared so no key is handled until the first frame has been drawn by run().
        GameCanvas.debugEnabled = false;
        // Sets the starting level and variant per zone; zones 19 and 39 raise both later in
        // setPage.
        switch(GameCanvas.zoneStats[game.zoneRow][0]) {
            case 15:
            case 19:
                this.level = 0;
                this.variant = 0;
                break;
            case 29:
            case 39:
                this.level = 1;
                this.variant = 1;
                break;
            case 49:
                this.level = 2;
                this.variant = 2;
                break;
            default:
                break;
        }
    }

    public void update() {
        // Sheets are loaded here rather than in the constructor, and release() drops them again.
        this.commonSheet = this.loadImage("/common.pzx");
        this.charSheet = this.loadImage("/charsmall.pzx");
        this.interfaceSheet = this.loadImage("/gameinterface.pzx");

        // each zone has its own range of text ids
        switch(GameCanvas.zoneStats[this.game.zoneRow][0]) {
            // Zone 15 reads 14 strings from id 180, so ids 180 to 193.
            case 15:
                this.labels = new String[14];
                for (int i = 0; i < this.labels.length; ++i) {
                    this.labels[i] = getString(180 + i);
                }
                break;
            // Zone 19 reads 16 strings from id 200, so ids 200 to 215.
            case 19:
                this.labels = new String[16];
                for (int i = 0; i < this.labels.length; ++i) {
                    this.labels[i] = getString(200 + i);
                }
                break;
            // Zone 29 reads 4 strings from id 221, so ids 221 to 224.
            case 29:
                this.labels = new String[4];
                for (int i = 0; i < this.labels.length; ++i) {
                    this.labels[i] = getString(221 + i);
                }
                break;
            // Zone 39 reads 8 strings from id 228, so ids 228 to 235.
            case 39:
                this.labels = new String[8];
                for (int i = 0; i < this.labels.length; ++i) {
                    this.labels[i] = getString(228 + i);
                }
                break;
            // Zone 49 reads 8 strings from id 241, so ids 241 to 248.
            case 49:
                this.labels = new String[8];
                for (int i = 0; i < this.labels.length; ++i) {
                    this.labels[i] = getString(241 + i);
                }
                break;
            default:
                break;
        }

        this.game.stopAndPlay(2);
        // Page 0 must be set before the thread starts, because draw() reads currentText through
        // drawPanel.
        this.setPage((byte) 0);
        this.clearScreen();
        this.thread = new Thread(this);
        this.thread.start();
    }

    /**
     * Shows page progress; progress must be below labels.length or indexing labels throws.
     */
    public void setPage(byte progress) {
        switch(GameCanvas.zoneStats[this.game.zoneRow][0]) {
            // From page 3 in zone 19, and page 4 in zone 39, the screen moves to the next level
            // and background 8; setting it again on later pages has no further effect.
            case 19:
                if(progress >= 3) {
                    this.variant = 1;
                    this.level = 1;
                    super.setBackground(8);
                }
                break;
            case 39:
                if (progress >= 4) {
                    this.level = 2;
                    this.variant = 2;
                    super.setBackground(8);
                }
                break;
            default:
                break;
        }

        System.gc();
        // The text restarts at charIndex 0, and maxCharIndex is reset to 0 until the next
        // drawPanel call measures the new text.
        this.currentText = this.labels[progress];
        this.charIndex = 0;
        this.progress = progress;
        this.maxCharIndex = 0;
    }

    /**
     * Draws the character portrait for the current zone and page, then the text panel; any
     * exception skips the rest of this frame without stopping the loop.
     */
    public void draw() {
        this.drawFrame();
        this.drawMenuPanel(this.interfaceSheet);
        try {
            switch(GameCanvas.zoneStats[this.game.zoneRow][0]) {
                case 15:
                    switch (this.progress) {
                        case 0:
                            // Portraits on the left use x centerX - 91, and those on the right use
                            // centerX + 35 to + 47, all anchored 50 to 52 pixels above the bottom
                            // of the screen.
                            this.drawImage(this.charSheet, 4, this.centerX - 91, this.centerY * 2 - 50, 36);
                            break;
                        case 8:
                            this.drawImage(this.charSheet, 11, this.centerX + 35, this.centerY * 2 - 52, 36);
                            break;
                        case 11:
                        case 12:
                            this.drawImage(this.charSheet, 11, this.centerX + 35, this.centerY * 2 - 52, 36);
                            break;
                        case 7:
                        case 9:
                        case 10:
                            this.drawImage(this.charSheet, 8, this.centerX - 91, this.centerY * 2 - 50, 36);
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 13:
                        case 14:
                            this.drawImage(this.charSheet, 5, this.centerX - 91, this.centerY * 2 - 50, 36);
                            break;
                        default:
                            break;
                    }
                    this.drawPanel();
                    break;
                case 19:
                    switch (this.progress) {
                        // Pages 0 to 2 have no break, so they draw the commonSheet image and then
                        // fall through to the page 3 and 4 portrait.
                        case 0:
                        case 1:
                        case 2:
                            System.out.println("[draw : 오후 4:10:31]     : ");
                            this.drawImageAt(this.commonSheet, 2, this.width, 0, 24);
                        case 3:
                        case 4:
                            this.drawImage(this.charSheet, 7, this.centerX - 91, this.centerY * 2 - 50, 36);
                            break;
                        case 5:
                            this.drawImage(this.charSheet, 12, this.centerX + 44, this.centerY * 2 - 52, 36);
                            break;
                        case 6:
                            this.drawImage(this.charSheet, 4, this.centerX - 91, this.centerY * 2 - 50, 36);
                            break;
                        case 7:
                        case 8:
                            this.drawImage(this.charSheet, 12, this.centerX + 44, this.centerY * 2 - 52, 36);
                            break;
                        case 9:
                        case 10:
                        case 11:
                            this.drawImage(this.charSheet, 8, this.centerX - 91, this.centerY * 2 - 50, 36);
                            break;
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                            this.drawImage(this.charSheet, 12, this.centerX + 44, this.centerY * 2 - 52, 36);
                            break;
                        default:
                            break;
                    }
                    this.drawPanel();
                    break;
                case 29:
                    switch (this.progress) {
                        case 0:
                            this.drawImage(this.charSheet, 6, this.centerX - 91, this.centerY * 2 - 50, 36);
                            break;
                        case 1:
                            this.drawImage(this.charSheet, 11, this.centerX + 35, this.centerY * 2 - 52, 36);
                            break;
                        case 2:
                        case 3:
                            this.drawImage(this.charSheet, 9, this.centerX - 91, this.centerY * 2 - 50, 36);
                            break;
                        default:
                            break;
                    }
                    this.drawPanel();
                    break;
                case 39:
                    switch (this.progress) {
                        // Unlike zone 19, these pages break here, so only the commonSheet image is
                        // drawn with no portrait.
                        case 0:
                        case 1:
                        case 2:
                            this.drawImageAt(this.commonSheet, 2, this.width, 0, 24);
                            break;
                        case 3:
                            this.drawImage(this.charSheet, 6, this.centerX - 91, this.centerY * 2 - 50, 36);
                            break;
                        case 4:
                            this.drawImage(this.commonSheet, 0, this.centerX + 24, this.centerY * 2 - 46, 36);
                            break;
                        case 5:
                            this.drawImage(this.charSheet, 12, this.centerX + 44, this.centerY * 2 - 52, 36);
                            break;
                        case 6:
                        case 7:
                            this.drawImage(this.charSheet, 8, this.centerX - 91, this.centerY * 2 - 50, 36);
                            break;
                        default:
                            break;
                    }
                    this.drawPanel();
                    break;
                case 49:
                    switch (this.progress) {
                        case 0:
                        case 1:
                            this.drawImage(this.charSheet, 6, this.centerX - 91, this.centerY * 2 - 50, 36);
                            break;
                        case 2:
                            this.drawImage(this.charSheet, 13, this.centerX + 47, this.centerY * 2 - 52, 36);
                            break;
                        case 3:
                            this.drawImage(this.charSheet, 4, this.centerX - 91, this.centerY * 2 - 50, 36);
                            break;
                        case 4:
                            this.drawImage(this.charSheet, 13, this.centerX + 47, this.centerY * 2 - 52, 36);
                            break;
                        case 5:
                        case 6:
                            this.drawImage(this.charSheet, 4, this.centerX - 91, this.centerY * 2 - 50, 36);
                            break;
                        case 7:
                            this.drawImage(this.charSheet, 7, this.centerX - 91, this.centerY * 2 - 50, 36);
                            break;
                        default:
                            break;
                    }
                    this.drawPanel();
                    break;
                default:
                    break;
            }

            this.repaintIfActive();
        } catch(Exception ignored) {
            ;
        }

    }

    /**
     * Bottom panel made of a left cap, 19 tiles 9 pixels apart (x from centerX - 75 to centerX +
     * 87) and a right cap.
     */
    public void drawPanel() {
        this.drawImage(this.commonSheet, 4, this.centerX - 84, this.centerY * 2 - 9, 33);
        for(int i = 0; i < 19; ++i) {
            this.drawImage(this.commonSheet, 5, this.centerX - 75 + i * 9, this.centerY * 2 - 9, 33);
        }
        this.drawImage(this.commonSheet, 6, this.centerX + 84, this.centerY * 2 - 9, 33);

        this.setTextColor(0, 0, 0);
        // The return value is the bound that onEvent checks before stepping charIndex; it is 0
        // until this method has run once for the page.
        this.maxCharIndex = this.drawTextBox(this.currentText, this.centerX - 77, this.centerY * 2 - 44, 154, 10, this.charIndex, 3);

        this.drawBottomBar();
        this.drawNewLabel();
        this.drawLoadLabel();
    }

    /**
     * Clearing active ends the run() loop once its current pass finishes; the thread reference is
     * only dropped here, not joined.
     */
    public void release() {
        this.active = false;
        this.thread = null;
        this.labels = null;
        this.commonSheet = null;
        this.charSheet = null;
        this.interfaceSheet = null;
    }

    /**
     * Handles one key per drawn frame. -7 leaves for zone 5; -5 and -6 show the next part of the
     * page or the next page; on the last page of the zone they leave instead.
     */
    public void onEvent(int key) {
        if(!this.active) {
            return;
        }

        // only one key is handled per drawn frame
        if(!GameCanvas.debugEnabled) {
            return;
        }
        // Consumed here and set again by run() after the next draw, which limits key handling to
        // one per frame.
        GameCanvas.debugEnabled = false;

        switch(key) {
            case -7:
                this.release();
                this.game.changeZone((byte) 5);
                break;
            case -5:
            case -6:
                // Step through the remaining parts of the current text before moving on to the
                // next page.
                if(this.charIndex + 1 < this.maxCharIndex) {
                    ++this.charIndex;
                } else {
                    switch(GameCanvas.zoneStats[this.game.zoneRow][0]) {
                        case 15:
                            // The exit limits are 13, 15, 3, 7 and 7, while the label counts are
                            // 14, 16, 4, 8 and 8; zone 15 leaves on its second-last page, and the
                            // other zones leave on their last.
                            if (this.progress >= 13) {
                                this.release();
                                this.game.changeZone((byte) 5);
                                return;
                            }
                            break;
                        case 19:
                            if (this.progress >= 15) {
                                this.release();
                                this.game.changeZone((byte) 5);
                                return;
                            }
                            break;
                        case 29:
                            if (this.progress >= 3) {
                                this.release();
                                this.game.changeZone((byte) 5);
                                return;
                            }
                            break;
                        case 39:
                            if (this.progress >= 7) {
                                this.release();
                                this.game.changeZone((byte) 5);
                                return;
                            }
                            break;
                        case 49:
                            if (this.progress >= 7) {
                                this.release();
                                this.game.changeZone((byte) 5);
                                return;
                            }
                            break;
                        default:
                            break;
                    }

                    // This cast wraps past 127, but every zone leaves long before its page count
                    // gets that high.
                    this.setPage((byte) (this.progress + 1));
                }
            default:
        }
    }

    /**
     * Frame loop: draws under the screen's lock, then sleeps for the rest of the menuHeight
     * budget, with a minimum sleep of 20 ms.
     */
    public void run() {

        GameCanvas.inputBlocked = false;

        while(this.active) {

            if(this.game.hidden) {
                this.game.sleepBriefly();
            }

            if(!this.game.hidden) {

                this.game.onIdle();

                synchronized (this) {
                    try {
                        Thread.yield();

                        long cost = System.currentTimeMillis();
                        this.draw();
                        GameCanvas.debugEnabled = true;

                        // Wraps back to 0 if the counter overflows, so counter is never negative.
                        if(++counter < 0) {
                            counter = 0;
                        }

                        Thread.yield();
                        // For example, with menuHeight 50 and a draw taking 10 ms, the sleep is 40
                        // ms; any frame needing less than 20 ms of sleep gets 20 ms.
                        if ((menuHeight - (System.currentTimeMillis() - cost)) > 20) {
                            Thread.sleep(menuHeight - (System.currentTimeMillis() - cost));
                        } else {
                            Thread.sleep(20);
                        }

                    } catch (Exception ignored) {
                        ;
                    }

                }
            }
        }

    }

}
