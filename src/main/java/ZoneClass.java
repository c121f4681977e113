/*
 * Base class for the game's screens: subclasses implement stClass, draw, clearM and proc, and may
 * override the key and data hooks, while this class supplies shared drawing helpers. The
 * constructor copies screen geometry and the graphics context from the ObsClass owner, clears the
 * target, sets the clip and derives T_SPEED. setBackground paints a screen's static backdrop into
 * the owner's off-screen buffer pClass.offG, but only when pClass.beforebg shows a different
 * backdrop is loaded; drawBackground later copies pClass.offImg onto bg each frame. Text goes
 * through pClass.ifont, sprites through GVSpriteManager, and popups and button labels are drawn
 * straight onto bg.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * ZoneClass is an abstract class that provides all the basic frame structure of Screen Management
 */
abstract class ZoneClass implements GVL2_KeyMapping, Constants {

    /**
     * Owning canvas object; geometry, graphics, fonts, sprites, sound and the background-tracking
     * field beforebg are all read from or written to it.
     */
    ObsClass pClass;
    /**
     * Graphics context this screen draws into; it is copied once in the constructor, so
     * setGraphicsZone must be called if the owner replaces its graphics.
     */
    Graphics bg;
    boolean keyLock = false;

    int cuState;
    int screenOption = -1;
    public int T_SPEED = GAME_SPEED1;
    int cX, cY, width, height, cuSelect;

    int thCnt = 0;
    boolean thChk = true;
    byte loadCnt;
    int maxImg;
    int loadingCnt;
    /**
     * Holds one of the DRAW_* values below, set through setDrawContents.
     */
    int drawContents;
    int gameKey;

    //variables for contents manage
    public final static int DRAW_ALL = 0;
    public final static int DRAW_GAME_MOVE = 1;
    public final static int DRAW_BALL_MOVE = 2;

    public abstract void stClass();

    public abstract void draw();

    public abstract void clearM();

    public abstract void proc();

    public void keyPressed(int keyCode) {
    }

    public void revData(byte[] revBuf) {
    }

    public void revData(byte[] revBuf, byte protocol) {
    }

    Image backgroundImage;
    Image backgroundImage1;
    /**
     * Two scratch sprite slots used only while setBackground runs; both are set to null before it
     * returns.
     */
    GVSprite bgSprite[];
    /**
     * True only when the current setBackground call has just loaded a new game map sprite.
     */
    boolean mapreload = false;

    /**
     * Contructor to initialize the instance variables
     */
    public ZoneClass(ObsClass p) {
        // geometry must be copied before clearBlack and setClipAll run, because both read width
        // and height.
        pClass = p;
        cX = pClass.cX;
        cY = pClass.cY;
        width = pClass.width;
        height = pClass.height;
        bg = pClass.bg;
        gameKey = GAMEKEY_NONE;
        bgSprite = new GVSprite[2];
        // Paints through GVDrawer's current target, not necessarily bg.
        clearBlack();
        setClipAll();
        // Must come after pClass is assigned because it reads pClass.speed.
        setSpeed();
    }

    public void setGraphicsZone() {
        // Re-reads the owner's graphics so later drawing goes to its current context.
        bg = pClass.bg;
    }

    public void setSpeed() {
        // Speed 0 maps to GAME_SPEED0 and 1 to GAME_SPEED1; any other value, including negative
        // ones, maps to GAME_SPEED2.
        if (pClass.speed == 0) {
            T_SPEED = GAME_SPEED0;
        } else if (pClass.speed == 1) {
            T_SPEED = GAME_SPEED1;
        } else {
            T_SPEED = GAME_SPEED2;
        }
    }

    public void setClip(int x, int y, int width, int height) {
        bg.setClip(x, y, width, height);
    }

    public void setClipAll() {
        // One extra row is included so the clip reaches the bottom line.
        setClip(0, 0, width, height + 1);
    }

    public void setBackground(int screenID) {
        // Redirects both drawers to the off-screen buffer and opens its full clip, so every case
        // below paints the stored backdrop rather than the visible screen.
        pClass.offG.setClip(0, 0, pClass.width, pClass.height);
        GVDrawer.setGraphics(pClass.offG);
        Drawer.setG(pClass.offG);
        pClass.loopSound = -1;
        try {
            {
                // Skips all loading and drawing when this backdrop is already in the buffer. An
                // exception anywhere inside is swallowed, and because the beforebg update at the
                // end is then skipped, the next call tries again.
                if (pClass.beforebg != screenID) {
                    switch (screenID) {
                        case LOGO_ZONE:
                            clear(0);
                            break;

                        case INTRO_ZONE:
                            backgroundImage = Image.createImage("/intro.png");
                            GVDrawer.drawImage(backgroundImage, 0, 0);
                            break;

                        case MENU_ZONE:
                        case LEADERBOARD_ZONE:
                            {
                                // Menu and leaderboard share one backdrop, so switching between
                                // them keeps the buffer as it is.
                                if (pClass.beforebg != MENU_ZONE && pClass.beforebg != LEADERBOARD_ZONE) {
                                    bgSprite[0] = loadPzx("/menu_bg.pzx");
                                    bgSprite[1] = loadPzx("/openzone.pzx");
                                    GVDrawer.fillRect(0, 0, width, height - 90, 0x51BEFF);
                                    // Six 46-pixel tiles span 276 pixels per row; the two rows
                                    // start at height-65 and height-19.
                                    for (int i = 0; i < 6; i++) {
                                        drawImagePzx1(bgSprite[1], 7, 46 * i, height - 65, 0);
                                        drawImagePzx1(bgSprite[1], 7, 46 * i, height - 65 + 46, 0);
                                    }
                                    drawImagePzx1(bgSprite[0], 1, 0, height - 90, 0);
                                    drawImagePzx1(bgSprite[0], 2, width, height, 40);
                                    drawImagePzx1(bgSprite[0], 0, width, height - 90, 40);
                                    drawImagePzx1(bgSprite[0], 3, 30, height - 190, 0);
                                    drawImagePzx1(bgSprite[0], 3, cX, height - 220, 0);
                                    drawImagePzx1(bgSprite[1], 8, 0, height - 167, 20);

                                    // Dropping the menu sprite before loading the next one lets
                                    // the old sprite be collected first.
                                    bgSprite[0] = null;
                                    bgSprite[0] = loadPzx("/intro.pzx");
                                    drawImagePzx1(bgSprite[0], 1, cX - 100, 27, 0);
                                }
                                break;
                            }

                        case OPEN_ZONE:
                        case END_ZONE:
                            {
                                // Open and end screens share one backdrop, handled like the menu
                                // pair.
                                if (pClass.beforebg != OPEN_ZONE && pClass.beforebg != END_ZONE) {
                                    bgSprite[0] = loadPzx("/openzone.pzx");
                                    // A 6 by 6 grid of 46-pixel tiles, 276 pixels square, starting
                                    // at cX-120, cY-112.
                                    for (int i = 0; i < 6; i++) {
                                        for (int j = 0; j < 6; j++) {
                                            drawImagePzx1(bgSprite[0], 7, cX - 120 + i * 46, cY - 112 + j * 46, 20);
                                        }
                                    }
                                    drawImagePzx1(bgSprite[0], 2, 0, height - 52, 33);
                                    GVDrawer.setGraphics(bg);
                                    Drawer.setG(bg);
                                }
                                break;
                            }

                        case GAME_ZONE:
                        case TUTORIAL_ZONE:
                        case STORY_ZONE:
                            {
                                // For game screens beforebg holds a map constant instead of the
                                // screen ID, so a map sprite is loaded only when the chosen map
                                // differs from the stored one.
                                mapreload = false;
                                // screenOption picks the map; any value other than 0, 1 or 2 loads
                                // nothing and leaves mapreload false.
                                switch (screenOption) {
                                    case 0: {
                                        if (pClass.beforebg != GAME_ZONE_MAP1) {
                                            mapreload = true;
                                            pClass.beforebg = GAME_ZONE_MAP1;
                                            bgSprite[0] = loadPzx("/game55_bg.pzx");
                                        }
                                        break;
                                    }
                                    case 1: {
                                        if (pClass.beforebg != GAME_ZONE_MAP2) {
                                            mapreload = true;
                                            pClass.beforebg = GAME_ZONE_MAP2;
                                            bgSprite[0] = loadPzx("/game77_bg.pzx");
                                        }
                                        break;
                                    }
                                    case 2: {
                                        if (pClass.beforebg != GAME_ZONE_MAP3) {
                                            mapreload = true;
                                            pClass.beforebg = GAME_ZONE_MAP3;
                                            bgSprite[0] = loadPzx("/game99_bg.pzx");
                                        }
                                        break;
                                    }
                                }
                                if (mapreload) {
                                    switch (screenOption) {
                                        case 0: {
                                            GVSpriteManager.drawFrame(bgSprite[0], 0, 14, 0);
                                            break;
                                        }
                                        case 1: {
                                            GVSpriteManager.drawFrame(bgSprite[0], 0, 14, 0);
                                            break;
                                        }
                                        case 2: {
                                            GVSpriteManager.drawFrame(bgSprite[0], 0, 14, 0);
                                            break;
                                        }
                                    }
                                    // The button strip is repainted together with a freshly drawn
                                    // map.
                                    drawBtn_bg();
                                }

                                // The interface sprite is loaded on every game-zone call that
                                // passes the beforebg check, whether or not the map changed.
                                if (screenID == GAME_ZONE) {
                                    bgSprite[1] = loadPzx("/gameinterface.pzx");
                                    drawImagePzx1(bgSprite[1], 18, 0, 0, 0);
                                    // Mode type 1 takes the grey bar (type 2); otherwise map 0
                                    // takes orange (type 0) and the other maps green (type 1).
                                    if (pClass.modeType == 1) {
                                        draw_interface_down(bgSprite[1], 2);
                                    } else if (screenOption == 0) {
                                        draw_interface_down(bgSprite[1], 0);
                                    } else {
                                        draw_interface_down(bgSprite[1], 1);
                                    }
                                }
                                break;
                            }
                        case OUTRO_ZONE:
                            {
                                clear(0);
                                bgSprite[0] = loadPzx("/logo.pzx");
                                drawImagePzx1(bgSprite[0], 2, cX, cY - 8, 3);
                                drawImagePzx1(bgSprite[0], 1, cX, height - 20, 3);
                                break;
                            }
                    }
                    //don't write background variable when screenID is one of the game zones
                    if (screenID != GAME_ZONE && screenID != TUTORIAL_ZONE && screenID != STORY_ZONE) {
                        // Game screens already wrote a map constant above, and overwriting it with
                        // the screen ID would force a map reload next time.
                        pClass.beforebg = screenID;
                    }
                }
            }
        } catch (Exception e) {
        }

        // Runs on every path, including after an exception, so the sprites are released and
        // drawing goes back to bg.
        backgroundImage = null;
        backgroundImage1 = null;
        bgSprite[0] = null;
        bgSprite[1] = null;
        GVDrawer.setGraphics(bg);
        Drawer.setG(bg);
        // Asks for the just-released sprite memory to be reclaimed.
        System.gc();
    }

    public void drawBackground() {
        // The clip is widened by one pixel each way so the whole buffer copy is visible.
        bg.setClip(0, 0, width + 1, height + 1);
        // Copies the backdrop that setBackground stored off-screen.
        GVDrawer.drawImage(pClass.offImg, 0, 0);
    }

    public void clear(int col) {
        // The rectangle overhangs the screen by one pixel on every side so no edge row or column
        // stays uncleared.
        GVDrawer.fillRect(-1, -1, width + 2, height + 2, col);
    }

    public void clearBlack() {
        clear(0);
    }

    public void rePaint() {
        // thChk acts as a master switch; when false, neither repaint nor sound happens.
        if (!thChk) {
            return;
        }
        if (pClass.pClass.chkDraw) {
            pClass.repaint();
            // isNotify suppresses the sound step for exactly one repaint and is cleared here, so
            // the next repaint plays sound again.
            if (!pClass.isNotify) {
                pClass.real_playSound();
            } else {
                pClass.isNotify = false;
            }
        }
    }

    /**
     * Uses the same two gates as rePaint() and repaints the same way, but has no sound step.
     */
    public void rePaint(int stX, int stY, int enX, int enY) {
        if (!thChk) {
            return;
        }
        if (pClass.pClass.chkDraw) {
            pClass.repaint();
        }
    }

    /**
     * Will check if the file exisit in Record Management System or not
     */
    public boolean fileExist(String fileName) {
        // Any non-null load result, even an empty array, counts as existing.
        byte[] tmp = GVL2_RmsMgr.load(fileName);
        if (tmp != null) {
            return true;
        }
        return false;
    }

    public void setColor(int r, int g, int b) {
        pClass.ifont.setColor(r, g, b);
    }

    public void drawStringL(String str, int nx, int ny, int nWidth) {
        pClass.ifont.drawScriptAlign(str, nx, ny, nWidth, 10, 16);
    }

    /**
     * Returns the font's drawScriptAlign result; drawStringR and drawStringCX pass other alignment
     * codes or the same one.
     */
    public int drawStringC(String str, int nx, int ny, int nWidth) {
        return pClass.ifont.drawScriptAlign(str, nx, ny, nWidth, 10, 17);
    }

    public int getStringLength(String nStr, int width) {
        return pClass.ifont.parseString(nStr, width);
    }

    public int drawStringR(String str, int nx, int ny, int nWidth) {
        return pClass.ifont.drawScriptAlign(str, nx, ny, nWidth, 10, 18);
    }

    public int drawScriptPage(String nStr, int nx, int ny, int width, int height, int page, int line) {
        return pClass.ifont.drawScriptPage(nStr, nx, ny, width, height, page, line);
    }

    /**
     * Looks up a localized string by index in the owner's string table.
     */
    public String getStr(int index) {
        return pClass.scr.getStr(index);
    }

    public GVSprite loadPzx(String nFileName) {
        return GVSpriteManager.loadSprFileB(nFileName);
    }

    public void drawImagePzx(GVSprite myspr, int imgIndex, int x, int y, int anchor) {
        // Passes the anchor through to GVSpriteManager, unlike drawImagePzx1 below.
        GVSpriteManager.drawFrame(myspr, x, y, imgIndex, anchor);
    }

    public void drawImagePzx1(GVSprite myspr, int imgIndex, int x, int y, int n) {
        GVSpriteManager.drawFrame(myspr, x, y, imgIndex);
    }

    public void drawJustFrame(FrameData fData, int x, int y) {
        GVSpriteManager.drawJustFrame(fData, x, y);
    }

    public FrameData loadFrameData(String fileName, int frameNum) {
        // Returns null when loading fails, after printing the exception, so callers must check for
        // null.
        FrameData frame_data = null;
        try {
            frame_data = GVSpriteManager.loadJustFrameData(fileName, frameNum);
        } catch (Exception e) {
            System.out.println("----------------------:" + e);
        }
        return frame_data;
    }

    public void draw_interface_up(GVSprite sprite_img) {
        // Worked layout: eight frame-10 tiles cover sx to sx+63, frame 11 sits at sx+62, and
        // thirteen frame-12 tiles run from sx+70 to sx+166, all 8 pixels apart.
        int sx = cX - 88;
        for (int i = 0; i < 8; i++) {
            drawImagePzx1(sprite_img, 10, sx + i * 8, 0, 0);
        }
        for (int i = 0; i < 13; i++) {
            drawImagePzx1(sprite_img, 12, sx + 70 + i * 8, 0, 0);
        }
        drawImagePzx1(sprite_img, 9, sx + 3, 3, 0);
        drawImagePzx1(sprite_img, 11, sx + 62, 0, 0);
    }

    public void draw_interface_down(GVSprite sprite_img, int type) {
        // dy lifts the 19-pixel bar 9 pixels above the bottom edge, so it sits just above the
        // button strip that drawBtn_bg fills from height-9.
        int dy = 9;
        int sx = cX - 120;
        // Types 0, 1 and 2 choose the bar fill colour; any other type leaves the bar unfilled but
        // still draws its border lines and icons.
        if (type == 0) {
            GVDrawer.fillRect(sx, height - 19 - dy, width, 19, 0xF87908);
        } else if (type == 1) {
            GVDrawer.fillRect(sx, height - 19 - dy, width, 19, 0x08AF13);
        } else if (type == 2) {
            GVDrawer.fillRect(sx, height - 19 - dy, width, 19, 0x747474);
        }
        GVDrawer.fillRect(sx, height - 19 - dy, width, 2, 0x402870);
        GVDrawer.fillRect(sx, height - 1 - dy, width, 1, 0x402870);
        // Frame 17 marks the dividers between the three slots; frames 14, 15 and 16 are drawn at
        // slot offsets 10, 90 and 170.
        drawImagePzx1(sprite_img, 17, sx - 4, height - 17 - dy, 0);
        drawImagePzx1(sprite_img, 17, width - 4, height - 17 - dy, 0);
        drawImagePzx1(sprite_img, 17, sx + 76, height - 17 - dy, 0);
        drawImagePzx1(sprite_img, 17, sx + 156, height - 17 - dy, 0);
        drawImagePzx1(sprite_img, 14, sx + 10, height - 17 - dy, 0);
        drawImagePzx1(sprite_img, 15, sx + 90, height - 17 - dy, 0);
        drawImagePzx1(sprite_img, 16, sx + 170, height - 17 - dy, 0);
    }

    public void draw_game_bg(GVSprite game_bg, int type, int ballX, int ballY) {
        // Of the values set below, only the drawFrame call that follows draws anything; it paints
        // into the off-screen buffer rather than bg.
        int tmpx = cX - 88;
        int tmpy = cY - 102;
        int dx = 0;
        int dy = 0;
        int loop = 0;
        int tile = 0;
        if (type == 0) {
            dx = 33;
            dy = 40;
            loop = 5;
            tile = 21;
        } else if (type == 1) {
            dx = 37;
            dy = 45;
            loop = 7;
            tile = 14;
        } else if (type == 2) {
            dx = 23;
            dy = 31;
            loop = 9;
            tile = 14;
        }
        GVSpriteManager.drawFrame(pClass.offG, game_bg, 0, 0, 9, 20);
    }

    public void drawBtn_bg() {
        // Sets a full-screen clip and white text, so call this before any drawBtn_ label helper.
        bg.setClip(0, 0, width + 1, height + 1);
        GVDrawer.fillRect(0, height - 9, width, 11, 0x684898);
        pClass.ifont.setColor(255, 255, 255);
    }

    public void drawBtn_ok() {
        // Left-hand labels sit at x=3 and right-hand labels at width minus a fixed offset, all on
        // y height-8 inside the strip.
        pClass.ifont.drawLineStr(pClass.scr.getStr(STR_OK), 3, height - 8);
    }

    public void drawBtn_cancel() {
        pClass.ifont.drawLineStr(pClass.scr.getStr(STR_CANCEL), width - 37, height - 8);
    }

    public void drawBtn_back() {
        pClass.ifont.drawLineStr(pClass.scr.getStr(STR_BACK), width - 27, height - 8);
    }

    public void drawBtn_yes() {
        pClass.ifont.drawLineStr(pClass.scr.getStr(STR_YES), 3, height - 8);
    }

    public void drawBtn_no() {
        pClass.ifont.drawLineStr(pClass.scr.getStr(STR_NO), width - 17, height - 8);
    }

    public void drawBtn_next() {
        pClass.ifont.drawLineStr(pClass.scr.getStr(STR_NEXT), 3, height - 8);
    }

    public void drawBtn_skip() {
        pClass.ifont.drawLineStr(pClass.scr.getStr(STR_SKIP), width - 27, height - 8);
    }

    public void drawBtn_retry() {
        pClass.ifont.drawLineStr(pClass.scr.getStr(STR_RETRY), 3, height - 8);
    }

    public void drawBtn_menu() {
        pClass.ifont.drawLineStr(pClass.scr.getStr(STR_MENU), width - 27, height - 8);
    }

    public void drawBtn_exit() {
        pClass.ifont.drawLineStr(pClass.scr.getStr(STR_BTN_EXIT), width - 27, height - 8);
    }

    public void drawBtn_resume() {
        pClass.ifont.drawLineStr(pClass.scr.getStr(STR_RESUME), width - 37, height - 8);
    }

    public void drawBtn_pause() {
        pClass.ifont.drawLineStr(pClass.scr.getStr(STR_PAUSE), width - 32, height - 8);
    }

    public void drawBtn_select() {
        pClass.ifont.drawLineStr(pClass.scr.getStr(STR_SELECT), 3, height - 8);
    }

    public void drawBtn_throw() {
        pClass.ifont.drawLineStr(pClass.scr.getStr(STR_THROW), 3, height - 8);
    }

    public void drawPopup(boolean isTitle) {
        // Fixed 158 by 163 box, centred horizontally and starting 88 pixels above cY.
        int dx = 158;
        int dy = 163;
        int sx = cX - dx / 2;
        int sy = cY - 88;
        int inner_sx = sx + 9;
        int inner_sy = sy + 33;
        int inner_dx = 140;
        int inner_dy = 120;

        //fill rem space with background color
        bg.setColor(0x3C2870);
        // Side and edge strips are inset by 2 pixels so the four 4-pixel corner frames drawn next
        // cover the corners.
        bg.fillRect(sx + 2, sy + 2, dx - 4, dy - 4);
        bg.setColor(0xF7B808);
        bg.fillRect(sx, sy + 2, 2, dy - 4);
        bg.fillRect(sx + dx - 2, sy + 2, 2, dy - 4);

        bg.fillRect(sx + 2, sy, dx - 4, 2);
        bg.fillRect(sx + 2, sy + dy - 2, dx - 4, 2);

        drawImagePzx(pClass.sprite_popup, 0, sx, sy, 0);
        drawImagePzx(pClass.sprite_popup, 1, sx + dx - 4, sy, 0);
        drawImagePzx(pClass.sprite_popup, 2, sx, sy + dy - 4, 0);
        drawImagePzx(pClass.sprite_popup, 3, sx + dx - 4, sy + dy - 4, 0);

        if (isTitle) {
            // Optional 79 by 22 title plate near the top-left: orange border, purple fill and its
            // own corner frames 4 to 7.
            int title_sx = sx + 11;
            int title_sy = sy + 7;
            int title_dx = 79;
            int title_dy = 22;
            bg.setColor(0xF85009);
            bg.fillRect(title_sx, title_sy, title_dx, title_dy);
            bg.setColor(0x684898);
            bg.fillRect(title_sx + 2, title_sy + 2, title_dx - 4, title_dy - 4);
            drawImagePzx(pClass.sprite_popup, 4, title_sx, title_sy, 0);
            drawImagePzx(pClass.sprite_popup, 5, title_sx + title_dx - 4, title_sy, 0);
            drawImagePzx(pClass.sprite_popup, 6, title_sx, title_sy + title_dy - 4, 0);
            drawImagePzx(pClass.sprite_popup, 7, title_sx + title_dx - 4, title_sy + title_dy - 4, 0);
        }
        //Draw interior
        int loopX = inner_dx / 10;
        // 140/10 gives 14 columns and 120/10 gives 12 rows, 168 tiles of frame 14; tile i goes to
        // column i%14 and row i/14, so i=15 lands at inner_sx+10, inner_sy+10.
        int loop = loopX * (inner_dy / 10);
        for (int i = 0; i < loop; i++) {
            drawImagePzx(pClass.sprite_popup, 14, inner_sx + i % loopX * 10, inner_sy + i / loopX * 10, 0);
        }
        bg.setColor(0xf7b808);
        bg.drawRect(inner_sx, inner_sy, inner_dx - 1, inner_dy - 1);
        drawImagePzx(pClass.sprite_popup, 8, inner_sx, inner_sy, 0);
        drawImagePzx(pClass.sprite_popup, 9, inner_sx + inner_dx - 2, inner_sy, 0);
        drawImagePzx(pClass.sprite_popup, 10, inner_sx, inner_sy + inner_dy - 2, 0);
        drawImagePzx(pClass.sprite_popup, 11, inner_sx + inner_dx - 2, inner_sy + inner_dy - 2, 0);
    }

    public void drawPopupSmall(int heightIndex) {
        bg.setClip(0, 0, width + 1, height + 1);
        int dx = 154;
        // Each heightIndex step adds 10 pixels: heightIndex 2 gives dy=60, inner_dy=40 and
        // inner_dx=132, so 13 by 4 gives 52 tiles.
        int dy = 40 + heightIndex * 10;
        int sx = cX - dx / 2;
        int sy = cY - dy / 2;
        int inner = 10;
        int inner_sx = sx + inner + 1;
        int inner_sy = sy + inner;
        int inner_dx = dx - inner * 2 - 2;
        int inner_dy = dy - inner * 2;

        //fill rem space with background color
        bg.setColor(0x3C2870);
        bg.fillRect(sx + 2, sy + 2, dx - 4, dy - 4);
        bg.setColor(0xF7B808);
        bg.fillRect(sx, sy + 2, 2, dy - 4);
        bg.fillRect(sx + dx - 2, sy + 2, 2, dy - 4);

        bg.fillRect(sx + 2, sy, dx - 4, 2);
        bg.fillRect(sx + 2, sy + dy - 2, dx - 4, 2);
        drawImagePzx(pClass.sprite_popup, 0, sx, sy, 0);
        drawImagePzx(pClass.sprite_popup, 1, sx + dx - 4, sy, 0);
        drawImagePzx(pClass.sprite_popup, 2, sx, sy + dy - 4, 0);
        drawImagePzx(pClass.sprite_popup, 3, sx + dx - 4, sy + dy - 4, 0);

        //Draw interior
        int loopX = inner_dx / 10;
        int loop = loopX * (inner_dy / 10);
        for (int i = 0; i < loop; i++) {
            drawImagePzx(pClass.sprite_popup, 14, inner_sx + i % loopX * 10 + 1, inner_sy + i / loopX * 10, 0);
        }

        // The outline is drawn in the orange still set for the border strips above.
        bg.drawRect(inner_sx, inner_sy, inner_dx - 1, inner_dy - 1);
    }

    public void drawPopupBig(int ny, int anchor) {
        // Draws a full-width popup 68 pixels high at the top-left corner through the four-int
        // drawPopup.
        drawPopup(0, 0, width, 68);
    }

    public void drawLoading(int nCnt) {
        bg.setColor(0, 0, 0);
        bg.fillRect(0, 0, width, height + 2);
        // nCnt%4 cycles loading frames 0 to 3, centred by anchor 3 (horizontal plus vertical
        // centre). A negative nCnt gives a negative remainder, so the count must stay
        // non-negative.
        drawImagePzx(pClass.sprite_loading, nCnt % 4, cX, cY, 3);
    }

    public void setDrawContents(int contents) {
        drawContents = contents;
    }

    public void fillRect(int sx, int sy, int dx, int dy, int r, int g, int b) {
        bg.setColor(r, g, b);
        bg.fillRect(sx, sy, dx, dy);
    }

    public int drawStringCX(String str, int nx, int ny, int nWidth) {
        return pClass.ifont.drawScriptAlign(str, nx, ny, nWidth, 10, 17);
    }

    public void drawPopup(int px, int py, int pw, int ph) {
        bg.setClip(0, 0, width + 1, height + 1);
        bg.setColor(0x3C2870);
        // Draws the same frame as drawPopup(boolean) but sized by the caller and without the tile
        // interior.
        bg.fillRect(px + 2, py + 2, pw - 4, ph - 4);
        bg.setColor(0xF7B808);
        bg.fillRect(px, py + 2, 2, ph - 4);
        bg.fillRect(px + pw - 2, py + 2, 2, ph - 4);

        bg.fillRect(px + 2, py, pw - 4, 2);
        bg.fillRect(px + 2, py + ph - 2, pw - 4, 2);

        drawImagePzx(pClass.sprite_popup, 0, px, py, 0);
        drawImagePzx(pClass.sprite_popup, 1, px + pw - 4, py, 0);
        drawImagePzx(pClass.sprite_popup, 2, px, py + ph - 4, 0);
        drawImagePzx(pClass.sprite_popup, 3, px + pw - 4, py + ph - 4, 0);

        int inner = 5;
        int inner_sx = px + inner + 2;
        int inner_sy = py + inner - 1;
        int inner_dx = pw - inner * 2 - 4;
        // With ph=68 the inner box starts 4 pixels below py and is 60 pixels tall; its width is
        // pw-14.
        int inner_dy = ph - inner * 2 + 2;
        int loopX = inner_dx / 10 + 1;
        int loop = loopX * (inner_dy / 10);
        bg.setColor(0xfeebb5);
        // Cream fill inside the orange outline drawn next.
        bg.fillRect(inner_sx + 1, inner_sy, inner_dx - 1, inner_dy - 1);
        bg.setColor(0xf7b808);
        bg.drawRect(inner_sx, inner_sy, inner_dx - 1, inner_dy - 1);
    }

    public int getCuSelect() {
        return cuSelect;
    }
}
