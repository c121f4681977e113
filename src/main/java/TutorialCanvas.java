/*
 * Runs a scripted, step-by-step tutorial screen that leads into the game zone. The board size
 * comes from the current mode's stage value, and sprites and message strings are loaded over two
 * loading passes. draw() then sends each frame to one drawTutorialNN method chosen by that stage
 * value. Each scene draws its pose from aniFrame, the step that confirm presses advance, and
 * thCnt, a counter from the parent class that goNextFrame resets to 0. The three draw_ helpers
 * turn grid cells into pixels using the layout bytes set while loading. Once a scene sets aniEnd,
 * the next confirm press frees the sprites and strings and switches to GAME_ZONE.
 */
import javax.microedition.lcdui.Graphics;

class TutorialCanvas extends ZoneClass {

    /**
     * Sprite sets for board objects, ball frames, character frames and the interface; drawLoading
     * picks the first three by board size, and clearM drops all four.
     */
    GVSprite  sprite_game, sprite_game_ball, sprite_char00, sprite_gameinterface;

    /**
     * Subtracted from every vertical draw position in this class; at 0 it shifts nothing, so
     * changing it moves the board, icons and character together.
     */
    public static final int yRepair = 0;
    /**
     * Index of the current tutorial step, which is also the index of the message shown; only
     * goNextFrame moves it forward, one step per confirm press.
     */
    byte aniFrame;
    /**
     * Set by a scene once its last step is on screen; keyPressed then leaves for the game zone
     * instead of calling goNextFrame.
     */
    boolean aniEnd;
    /**
     * Messages for the current stage, one per step; drawLoading gives each stage its own count.
     */
    String [] tutorialMsg;
    String workString;
    /**
     * Result of getStringLength for workString at width 210; drawText raises the text by 5 pixels
     * per unit of it.
     */
    int workString_length;

    /**
     * Ball grid cell and its previous cell; drawLoading sets each pair to the same starting cell
     * for the chosen board size.
     */
    int ballX, ballY, prevX, prevY;

    /**
     * Layout values set per board size in drawLoading: stPosX and stPosY are the offset from the
     * screen centre back to the grid origin, blockGab is the pixel size of one cell, and crabGab
     * is an extra downward offset for the character sprite.
     */
    byte stPosY;
    byte stPosX;
    byte blockGab;
    byte crabGab;
    /**
     * Offsets for the cancel graphics, also chosen per board size in drawLoading.
     */
    byte cancelGabX;
    byte cancelGabY;
    byte cancelTextGabX;
    byte cancelTextGabY;

    /**
     * Splits the stage value in dataArr[modeType][0] into three board sizes: below 19 gives 0, 19
     * to 38 gives 1, 39 and up gives 2. For example, stage 29 gives screenOption 1, which loads
     * the game77 sprites.
     */
    public TutorialCanvas(ObsClass p) {
        super(p);
        // keyLock blocks input and cuState 0 sends draw() to drawLoading; both are lifted only in
        // loading step 2.
        keyLock = true;
        cuState = 0;
        if (pClass.dataArr[p.modeType][0] < 19) {
            screenOption = 0;
        } else if (pClass.dataArr[p.modeType][0] < 39) {
            screenOption = 1;
        } else {
            screenOption = 2;
        }
        aniFrame = 0;
        // Clears any key press still pending, so a press left over from the previous zone cannot
        // skip the first step.
        ObsClass.isKey = false;
    }

    /**
     * Called once per draw while cuState is not negative, doing one loading step per call keyed on
     * loadingCnt. Step 1 loads everything and step 2 finishes. Any other value only advances the
     * counter through the shared increment at the end.
     */
    public void drawLoading() {
        drawLoading(loadingCnt);
        switch (loadingCnt) {
            case 1:
                // Board size 0 always uses char00; sizes 1 and 2 pick char10 when dataArr column 5
                // is 0 and char11 otherwise.
                switch (screenOption) {
                    case 0:
                        sprite_game = loadPzx("/game55.pzx");
                        sprite_game_ball = loadPzx("/game55_ball.pzx");
                        sprite_char00 = loadPzx("/char00.pzx");
                        break;
                    case 1:
                        sprite_game = loadPzx("/game77.pzx");
                        sprite_game_ball = loadPzx("/game77_ball.pzx");
                        if (pClass.dataArr[pClass.modeType][5] == 0) {
                            sprite_char00 = loadPzx("/char10.pzx");
                        } else {
                            sprite_char00 = loadPzx("/char11.pzx");
                        }
                        break;
                    case 2:
                        sprite_game = loadPzx("/game99.pzx");
                        sprite_game_ball = loadPzx("/game99_ball.pzx");
                        if (pClass.dataArr[pClass.modeType][5] == 0) {
                            sprite_char00 = loadPzx("/char10.pzx");
                        } else {
                            sprite_char00 = loadPzx("/char11.pzx");
                        }
                        break;
                }
                // The interface sprite is the same for every board size, so it is loaded outside
                // the switch.
                sprite_gameinterface = loadPzx("/gameinterface.pzx");
                // Only these six stage values load messages, with counts 22, 7, 2, 4, 3 and 6;
                // draw() dispatches scenes for the same six values. Each count must stay above the
                // step at which that stage's scene sets aniEnd, because goNextFrame indexes this
                // array directly.
                switch (pClass.dataArr[pClass.modeType][0]) {
                    case 0:
                        tutorialMsg = new String[22];
                        for (int i = 0; i < 22; i++) {
                            tutorialMsg[i] = getStr(STR_TUTO0_00 + i);
                        }
                        break;
                    case 15:
                        tutorialMsg = new String[7];
                        for (int i = 0; i < 7; i++) {
                            tutorialMsg[i] = getStr(STR_TUTO1_00 + i);
                        }
                        break;
                    case 19:
                        tutorialMsg = new String[2];
                        for (int i = 0; i < 2; i++) {
                            tutorialMsg[i] = getStr(STR_TUTO2_00 + i);
                        }
                        break;
                    case 29:
                        tutorialMsg = new String[4];
                        for (int i = 0; i < 4; i++) {
                            tutorialMsg[i] = getStr(STR_TUTO3_00 + i);
                        }
                        break;
                    case 39:
                        tutorialMsg = new String[3];
                        for (int i = 0; i < 3; i++) {
                            tutorialMsg[i] = getStr(STR_TUTO4_00 + i);
                        }
                        break;
                    case 49:
                        tutorialMsg = new String[6];
                        for (int i = 0; i < 6; i++) {
                            tutorialMsg[i] = getStr(STR_TUTO5_00 + i);
                        }
                        break;
                }
                // aniFrame is still 0 here, so the first message of the stage is shown.
                workString = tutorialMsg[aniFrame];

                // Sets the grid geometry per board size. For size 0, cell (2,5) lands at x = cX -
                // 62 + 2*30 = cX - 2 and y = cY - 70 + 5*30 = cY + 80. Smaller cells (24 and 20
                // pixels) fit the larger 7x7 and 9x9 boards.
                switch (screenOption) {
                    case 0:
                        prevY = ballY = 8;
                        prevX = ballX = 5;
                        stPosX = 62;
                        stPosY = 70;
                        blockGab = 30;
                        crabGab = 17;
                        cancelGabX = 0;
                        cancelGabY = 0;
                        cancelTextGabX = -1;
                        cancelTextGabY = 19;
                        // Each branch increments loadingCnt itself and returns, so the shared
                        // increment at the end is skipped and the counter still moves by exactly
                        // one.
                        loadingCnt++;
                        return;
                    case 1:
                        prevY = ballY = 9;
                        prevX = ballX = 5;
                        stPosX = 72;
                        stPosY = 81;
                        blockGab = 24;
                        crabGab = 10;
                        cancelGabX = 8;
                        cancelGabY = 9;
                        cancelTextGabX = -2;
                        cancelTextGabY = 15;
                        loadingCnt++;
                        return;
                    case 2:
                        prevY = ballY = 10;
                        prevX = ballX = 5;
                        stPosX = 80;
                        stPosY = 90;
                        blockGab = 20;
                        crabGab = 10;
                        cancelGabX = 8;
                        cancelGabY = 9;
                        cancelTextGabX = -2;
                        cancelTextGabY = 15;
                        loadingCnt++;
                        return;
                    default:
                        loadingCnt++;
                        return;
                }
            case 2:
                // A negative cuState switches draw() from the loading screen to the tutorial
                // scenes, and unlocking keys lets confirm presses reach keyPressed.
                cuState = -1;
                keyLock = false;
                break;
        }
        loadingCnt++;
    }

    public void stClass() {
    }

    /**
     * Until loading finishes only the loading step runs. After that, each call layers the
     * background, top and bottom interface, buttons, the stage's scene and finally the bottom bar
     * with item icons. Any exception while drawing ends that frame silently, leaving whatever was
     * already drawn.
     */
    public void draw() {
        if (cuState >= 0) {
            drawLoading();
            return;
        }
        drawBackground();
        try {
            drawImagePzx1(sprite_gameinterface, 18, 0, 0, 0);
            draw_interface_down(sprite_gameinterface, 0);
            drawBtn_bg();
            drawBtn_next();
            // The same stage values as in drawLoading pick the scene; any other value draws no
            // scene.
            switch (pClass.dataArr[pClass.modeType][0]) {
                case 0:
                    drawTutorial00();
                    break;
                case 15:
                    drawTutorial16();
                    break;
                case 19:
                    drawTutorial20();
                    break;
                case 29:
                    drawTutorial30();
                    break;
                case 39:
                    drawTutorial40();
                    break;
                case 49:
                    drawTutorial50();
                    break;
            }

            // Modes other than 1 draw bar variant 0 for the small board and variant 1 for both
            // larger boards, then up to five icons each for the counts in dataArr columns 1, 3 and
            // 2. Mode 1 gets bar variant 2 and no icons.
            if (pClass.modeType != 1) {
                if (screenOption == 0) {
                    draw_interface_down(sprite_gameinterface, 0);
                } else {
                    draw_interface_down(sprite_gameinterface, 1);
                }

                // Icons sit 8 pixels apart from a fixed start per group, bottom-centred 10 pixels
                // above the screen bottom. A count of 3 in column 1 draws at x 14, 22 and 30;
                // counts above 5 are capped at five icons.
                for (int i = 0; i < pClass.dataArr[pClass.modeType][1] && i < 5; i++) {
                    drawImagePzx(sprite_gameinterface, CANCEL_BLOCK00, 14 + i * 8, height - 10 - yRepair, Graphics.BOTTOM | Graphics.HCENTER);
                }
                for (int i = 0; i < pClass.dataArr[pClass.modeType][3] && i < 5; i++) {
                    drawImagePzx(sprite_gameinterface, DIRECT_BLOCK00, 94 + i * 8, height - 10 - yRepair, Graphics.BOTTOM | Graphics.HCENTER);
                }
                for (int i = 0; i < pClass.dataArr[pClass.modeType][2] && i < 5; i++) {
                    drawImagePzx(sprite_gameinterface, HINT_BLOCK00, 174 + i * 8, height - 10 - yRepair, Graphics.BOTTOM | Graphics.HCENTER);
                }

            } else {
                draw_interface_down(sprite_gameinterface, 2);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Black text centred on cX and wrapped at width 210. Its top is 33 - 5 * workString_length, so
     * a length of 3 gives y 18 and longer messages start higher.
     */
    public void drawText() {
        setColor(0, 0, 0);
        workString_length = getStringLength(workString, 210);
        drawStringC(workString, cX, 33 - 5 * workString_length, 210);
    }

    /**
     * Dropping the references lets the sprites and strings be reclaimed before the zone changes.
     * Clearing thChk makes keyPressed ignore any further presses on this screen.
     */
    public void clearM() {
        thChk = false;
        tutorialMsg = null;
        workString = null;
        sprite_game = null;
        sprite_game_ball = null;
        sprite_char00 = null;
        sprite_gameinterface = null;
    }

    /**
     * Three gates must all pass: thChk, keyLock cleared by loading, and a pending pClass.isKey.
     * Clearing isKey right away means one press produces at most one step.
     */
    public void keyPressed(int key) {
        if (!thChk) {
            return;
        }
        if (keyLock) {
            return;
        }
        if (!pClass.isKey) {
            return;
        }
        pClass.isKey = false;
        switch (key) {
            case -6:
            case -5:
            // Three key codes all act as confirm; 53 is the code for the '5' key.
            case 53:
                // aniEnd is checked before advancing, so the step where a scene sets it is the
                // last one shown.
                if (aniEnd) {
                    clearM();
                    pClass.changeZone(GAME_ZONE);
                    break;
                }
                goNextFrame(aniFrame);
                break;

        }
    }

    /**
     * Resets thCnt so the next step's animation starts from its first pose, then shows the message
     * for the new step. There is no bounds check: the stage's message count must exceed every step
     * a scene can reach before setting aniEnd.
     */
    public void goNextFrame(byte frame) {
        thCnt = 0;
        aniFrame = (byte) (frame + 1);
        workString = tutorialMsg[aniFrame];
    }

    /**
     * Stage 0 scenes, steps 0 to 13. Static steps draw the popup, text, board objects, ball and
     * character. Animated steps switch on thCnt to place the ball frame by frame, and their last
     * case pulls thCnt back by one or resets it so the sequence settles on a final pose or loops.
     */
    public void drawTutorial00() {
        switch (aniFrame) {
            case 0:
                drawPopupBig(0, 17);
                drawText();
                draw_object(25, 2, 2);
                draw_object(19, 2, 2);
                draw_ball(0, 2, 5);
                draw_gokgae(0, 2, 5);
                break;
            case 1:
                drawPopupBig(0, 17);
                drawText();
                draw_object(25, 2, 2);
                draw_object(19, 2, 2);
                draw_gokgae(1, 2, 5);
                // The ball rises from row 5 to row 2 over ticks 0 to 3, then shows frames 0, 15,
                // 0; tick 6 decrements thCnt, holding the last pose.
                switch (thCnt) {
                    case 0:
                        draw_ball(0, 2, 5);
                        break;
                    case 1:
                        draw_ball(2, 2, 4);
                        break;
                    case 2:
                        draw_ball(3, 2, 3);
                        break;
                    case 3:
                        draw_ball(4, 2, 2);
                        break;
                    case 4:
                        draw_ball(0, 2, 2);
                        break;
                    case 5:
                        draw_ball(15, 2, 2);
                        break;
                    case 6:
                        draw_ball(0, 2, 2);
                        thCnt--;
                        break;
                }
                break;
            case 2:
                drawPopupBig(0, 17);
                drawText();
                draw_object(21, 1, 2);
                draw_object(24, 3, 2);
                draw_object(19, 3, 2);

                draw_ball(0, 2, 5);
                draw_gokgae(0, 2, 5);
                break;
            case 3:
                drawPopupBig(0, 17);
                drawText();
                draw_object(21, 1, 2);
                draw_object(24, 3, 2);
                draw_object(19, 3, 2);
                draw_ball(0, 2, 5);
                draw_gokgae(0, 2, 5);
                break;
            // This step draws no popup until tick 11. The ball travels up past the board to row -1
            // and alternates frames 11 and 12; tick 11 shows the ball and character at column 1
            // with the message and holds.
            case 4:
                draw_object(24, 3, 2);
                draw_object(19, 3, 2);
                // Objects at (1,2) and the moving character are only drawn before the hold at tick
                // 11, which redraws its own set.
                if (thCnt < 11) {
                    draw_object(21, 1, 2);
                    draw_gokgae(1, 2, 5);
                }
                switch (thCnt) {
                    case 0:
                        draw_ball(0, 2, 5);
                        break;
                    case 1:
                        draw_ball(2, 2, 4);
                        break;
                    case 2:
                        draw_ball(3, 2, 3);
                        break;
                    case 3:
                        draw_ball(4, 2, 2);
                        break;
                    case 4:
                        draw_ball(0, 2, 1);
                        break;
                    case 5:
                        draw_ball(2, 2, 0);
                        break;
                    case 6:
                        draw_ball(3, 2, -1);
                        break;
                    case 7:
                        draw_ball(11, 2, -1);
                        break;
                    case 8:
                        draw_ball(12, 2, -1);
                        break;
                    case 9:
                        draw_ball(11, 2, -1);
                        break;
                    case 10:
                        draw_ball(12, 2, -1);
                        break;
                    case 11:
                        drawPopupBig(0, 17);
                        drawText();
                        draw_object(21, 1, 2);
                        draw_ball(0, 1, 5);
                        draw_gokgae(0, 1, 5);
                        thCnt--;
                        break;
                }
                break;
            case 5:
                drawPopupBig(0, 17);
                drawText();
                draw_object(24, 3, 2);
                draw_object(19, 3, 2);
                draw_object(21, 1, 2);
                draw_ball(0, 1, 5);
                draw_gokgae(0, 1, 5);
                break;
            case 6:
                drawPopupBig(0, 17);
                drawText();
                draw_object(24, 3, 2);
                draw_object(19, 3, 2);
                // The character is drawn for ticks 0 to 7, and ticks 7 and 8 draw it again. While
                // the ball goes up column 1 and right along row 2, the object under it cycles
                // through 21, 15 and 14.
                if (thCnt < 8) {
                    draw_gokgae(1, 1, 5);
                }
                switch (thCnt) {
                    case 0:
                        draw_object(21, 1, 2);
                        draw_ball(0, 1, 5);
                        break;
                    case 1:
                        draw_object(21, 1, 2);
                        draw_ball(2, 1, 4);
                        break;
                    case 2:
                        draw_object(21, 1, 2);
                        draw_ball(3, 1, 3);
                        break;
                    case 3:
                        draw_object(21, 1, 2);
                        draw_ball(4, 1, 2);
                        break;
                    case 4:
                        draw_object(15, 1, 2);
                        draw_ball(0, 1, 2);
                        break;
                    case 5:
                        draw_object(14, 1, 2);
                        draw_ball(5, 2, 2);
                        break;
                    case 6:
                        draw_object(14, 1, 2);
                        draw_ball(3, 3, 2);
                        break;
                    case 7:
                        draw_object(21, 1, 2);
                        draw_ball(13, 3, 2);
                        draw_gokgae(1, 1, 5);
                        break;
                    case 8:
                        draw_object(21, 1, 2);
                        draw_ball(0, 3, 2);
                        draw_gokgae(1, 1, 5);
                        thCnt--;
                        break;
                }
                break;
            case 7:
            case 8:
                drawPopupBig(0, 17);
                drawText();
                draw_object(21, 1, 2);
                draw_object(24, 3, 2);
                draw_object(19, 3, 2);
                draw_ball(0, 3, 2);
                draw_gokgae(0, 2, 5);
                // Object 7 blinks on, shown on two ticks out of every three (thCnt 1, 2, 4, 5 and
                // so on).
                if (thCnt % 3 != 0) {
                    draw_object(7, 3, 2);
                }
                break;
            case 9:
                drawPopupBig(0, 17);
                drawText();
                draw_object(21, 1, 2);
                draw_object(24, 3, 2);
                draw_object(19, 3, 2);
                draw_gokgae(0, 2, 5);
                // The ball first draws with object 8, then alternates frames 11 and 12; setting
                // thCnt to 0 on tick 4 loops the whole five-tick cycle.
                switch (thCnt) {
                    case 0:
                        draw_ball(1, 3, 2);
                        draw_object(8, 3, 2);
                        break;
                    case 1:
                        draw_ball(11, 3, 2);
                        break;
                    case 2:
                        draw_ball(12, 3, 2);
                        break;
                    case 3:
                        draw_ball(11, 3, 2);
                        break;
                    case 4:
                        draw_ball(12, 3, 2);
                        thCnt = 0;
                        break;
                }
                break;
            case 10:
                drawPopupBig(0, 17);
                drawText();
                draw_object(21, 2, 3);
                draw_object(25, 2, 2);
                draw_object(19, 2, 2);
                draw_ball(0, 2, 5);
                // thCnt modulo 3 cycles object frames 0, 1 and 2 at the ball's start cell for as
                // long as the step lasts.
                switch (thCnt % 3) {
                    case 0:
                        draw_object(0, 2, 5);
                        break;
                    case 1:
                        draw_object(1, 2, 5);
                        break;
                    case 2:
                        draw_object(2, 2, 5);
                        break;
                }
                draw_gokgae(0, 2, 5);
                break;
            case 11:
                drawPopupBig(0, 17);
                drawText();
                draw_object(21, 2, 3);
                draw_object(25, 2, 2);
                draw_object(19, 2, 2);
                draw_gokgae(1, 2, 5);
                // The object frames follow the ball up column 2. Once past tick 5, setting thCnt
                // to 6 on tick 7 keeps it alternating between ticks 6 and 7 on the same pose.
                switch (thCnt) {
                    case 0:
                        draw_ball(0, 2, 5);
                        draw_object(0, 2, 5);
                        break;
                    case 1:
                        draw_ball(2, 2, 4);
                        draw_object(1, 2, 4);
                        break;
                    case 2:
                        draw_ball(3, 2, 3);
                        draw_object(2, 2, 3);
                        break;
                    case 3:
                        draw_ball(4, 2, 2);
                        draw_object(0, 2, 2);
                        break;
                    case 4:
                        draw_ball(0, 2, 2);
                        draw_object(1, 2, 2);
                        break;
                    case 5:
                        draw_ball(15, 2, 2);
                        break;
                    case 6:
                        draw_ball(0, 2, 2);
                        break;
                    case 7:
                        draw_ball(0, 2, 2);
                        thCnt = 6;
                        break;
                }
                break;
            case 12:
                drawPopupBig(0, 17);
                drawText();
                draw_object(21, 2, 2);
                draw_object(24, 1, 2);
                draw_object(19, 1, 2);
                draw_object(24, 4, 2);
                draw_object(19, 4, 2);
                draw_object(22, 1, 4);
                draw_object(19, 1, 4);
                draw_ball(0, 2, 5);
                draw_gokgae(0, 2, 5);
                break;
            case 13:
                drawPopupBig(0, 17);
                drawText();
                draw_object(21, 2, 2);
                draw_object(24, 1, 2);
                draw_object(19, 1, 2);
                draw_object(24, 4, 2);
                draw_object(19, 4, 2);
                draw_object(22, 1, 4);
                draw_object(19, 1, 4);
                // Object frames 0 to 2 play in turn at (4,2), then (1,4), then (1,2), three ticks
                // each. Any tick from 9 up shows the ball and pins thCnt at 10, so the step ends
                // on that pose.
                switch (thCnt) {
                    case 0:
                        draw_object(0, 4, 2);
                        break;
                    case 1:
                        draw_object(1, 4, 2);
                        break;
                    case 2:
                        draw_object(2, 4, 2);
                        break;
                    case 3:
                        draw_object(0, 1, 4);
                        break;
                    case 4:
                        draw_object(1, 1, 4);
                        break;
                    case 5:
                        draw_object(2, 1, 4);
                        break;
                    case 6:
                        draw_object(0, 1, 2);
                        break;
                    case 7:
                        draw_object(1, 1, 2);
                        break;
                    case 8:
                        draw_object(2, 1, 2);
                        break;
                    default:
                        draw_ball(0, 2, 5);
                        thCnt = 10;
                        break;
                }
                draw_gokgae(0, 2, 5);
                break;
        }
        // Mode 1 stops at step 6; other modes run all 14 steps. Both limits stay below this
        // stage's 22 messages.
        if (pClass.modeType == 1) {
            if (aniFrame >= 6) {
                aniEnd = true;
            }
        } else {
            if (aniFrame >= 13) {
                aniEnd = true;
            }
        }
    }

    /**
     * Stage 15 scenes, steps 0 to 4. Steps 0 to 2 are the same still board under different
     * messages. Step 3 animates objects 28, 29 and 30 at two cells while the ball moves, two ticks
     * per pose. Step 4 shows the end pose and marks the tutorial finished.
     */
    public void drawTutorial16() {
        switch (aniFrame) {
            case 0:
                drawPopupBig(0, 17);
                drawText();
                draw_object(18, 1, 4);
                draw_object(18, 3, 3);
                draw_object(21, 3, 4);
                draw_object(25, 3, 2);
                draw_object(19, 3, 2);
                draw_ball(0, 1, 5);
                draw_gokgae(0, 1, 5);
                break;
            case 1:
            case 2:
                drawPopupBig(0, 17);
                drawText();
                draw_object(18, 1, 4);
                draw_object(18, 3, 3);
                draw_object(21, 3, 4);
                draw_object(25, 3, 2);
                draw_object(19, 3, 2);
                draw_ball(0, 1, 5);
                draw_gokgae(0, 1, 5);
                break;
            case 3:
                drawPopupBig(0, 17);
                drawText();
                draw_object(18, 1, 4);
                draw_object(18, 3, 3);
                draw_object(21, 3, 4);
                draw_object(25, 3, 2);
                draw_object(19, 3, 2);
                draw_gokgae(1, 1, 5);
                switch (thCnt) {
                    case 0:
                    case 1:
                        draw_ball(0, 1, 5);
                        break;
                    case 2:
                    case 3:
                        draw_object(28, 1, 4);
                        draw_object(28, 3, 3);
                        draw_ball(2, 3, 2);
                        break;
                    case 4:
                    case 5:
                        draw_object(29, 1, 4);
                        draw_object(29, 3, 3);
                        draw_ball(15, 3, 2);
                        break;
                    case 6:
                    case 7:
                        draw_object(30, 1, 4);
                        draw_object(30, 3, 3);
                        draw_ball(0, 3, 2);
                        break;
                    case 8:
                        // Tick 8 holds the ball at (3,2) by pulling thCnt back by one.
                        draw_ball(0, 3, 2);
                        thCnt--;
                        break;
                }
                break;
            case 4:
                drawPopupBig(0, 17);
                drawText();
                draw_object(18, 1, 4);
                draw_object(18, 3, 3);
                draw_object(21, 3, 4);
                draw_object(25, 3, 2);
                draw_object(19, 3, 2);
                draw_gokgae(1, 1, 5);
                draw_ball(0, 3, 2);
                // Step 4 is the last, under this stage's 7 messages; the next confirm leaves for
                // the game.
                aniEnd = true;
                break;
        }
    }

    /**
     * Draws object 19 on every border cell of a 7x7 grid (rows or columns 0 and 6, 24 cells), only
     * on ticks divisible by 3, so the border flashes. The second step, index 1, ends the tutorial,
     * matching the 2 messages.
     */
    public void drawTutorial20() {
        if (thCnt % 3 == 0) {
            for (int y = 0; y < 7; y++) {
                for (int x = 0; x < 7; x++) {
                    if (y <=0 || y >= 6 || x <=0 || x >= 6) {
                        draw_object(19, x, y);
                    }
                }
            }
        }
        drawPopupBig(0, 17);
        drawText();
        if (aniFrame >= 1) {
            aniEnd = true;
        }
    }

    public void drawTutorial30() {
        // Four objects appear only on odd ticks, so they blink on and off every tick; step 2 is
        // the last of the 4 messages.
        if (thCnt % 2 != 0) {
            draw_object(17, 5, 3);
            draw_object(17, 2, 5);
            draw_object(18, 3, 4);
            draw_object(18, 1, 5);
        }
        drawPopupBig(0, 17);
        drawText();
        if (aniFrame >= 2) {
            aniEnd = true;
        }
    }

    /**
     * Same flashing border as drawTutorial20, but on a 9x9 grid (rows or columns 0 and 8, 32
     * cells). aniEnd is set on step 0, so the first confirm goes straight to the game.
     */
    public void drawTutorial40() {
        if (thCnt % 3 == 0) {
            for (int y = 0; y < 9; y++) {
                for (int x = 0; x < 9; x++) {
                    if (y <=0 || y >= 8 || x <=0 || x >= 8) {
                        draw_object(19, x, y);
                    }
                }
            }
        }
        drawPopupBig(0, 17);
        drawText();
        if (aniFrame >= 0) {
            aniEnd = true;
        }
    }

    /**
     * Stage 49 scenes, steps 0 to 4, all in column 4. Steps 0 to 2 share one still pose. Step 3
     * moves the ball from row 9 up to row 5 while object 11 at row 7 turns into 12. Step 4 sends a
     * second ball from row 9 to row 7, and it stays there with frames 7 to 10.
     */
    public void drawTutorial50() {
        switch (aniFrame) {
            case 0:
            case 1:
            case 2:
                drawPopupBig(0, 17);
                drawText();
                draw_object(25, 4, 5);
                draw_object(19, 4, 5);
                draw_object(19, 4, 6);
                draw_object(11, 4, 7);
                draw_ball(1, 4, 9);
                draw_gokgae(0, 4, 9);
                break;
            case 3:
                drawPopupBig(0, 17);
                drawText();
                draw_object(25, 4, 5);
                draw_object(19, 4, 5);
                draw_object(19, 4, 6);
                switch (thCnt) {
                    case 0:
                        draw_object(11, 4, 7);
                        draw_ball(0, 4, 9);
                        draw_gokgae(1, 4, 9);
                        break;
                    case 1:
                        draw_object(11, 4, 7);
                        draw_ball(2, 4, 8);
                        draw_gokgae(1, 4, 9);
                        break;
                    case 2:
                        draw_object(12, 4, 7);
                        draw_ball(3, 4, 7);
                        draw_gokgae(1, 4, 9);
                        break;
                    case 3:
                        draw_object(12, 4, 7);
                        draw_ball(4, 4, 6);
                        draw_gokgae(1, 4, 9);
                        break;
                    case 4:
                        draw_object(12, 4, 7);
                        draw_ball(0, 4, 5);
                        draw_gokgae(1, 4, 9);
                        break;
                    case 5:
                        draw_object(12, 4, 7);
                        draw_ball(15, 4, 5);
                        draw_gokgae(1, 4, 9);
                        break;
                    case 6:
                        draw_object(12, 4, 7);
                        draw_ball(1, 4, 5);
                        draw_ball(1, 4, 9);
                        draw_gokgae(0, 4, 9);
                        // Tick 6 shows both balls and the character's idle frame, and holds by
                        // pulling thCnt back by one.
                        thCnt--;
                        break;
                }
                break;
            case 4:
                drawPopupBig(0, 17);
                drawText();
                draw_object(25, 4, 5);
                draw_object(19, 4, 5);
                draw_object(19, 4, 6);
                draw_object(12, 4, 7);
                draw_ball(1, 4, 5);

                switch (thCnt) {
                    case 0:
                        draw_ball(2, 4, 9);
                        break;
                    case 1:
                        draw_ball(3, 4, 8);
                        break;
                    case 2:
                        draw_ball(4, 4, 7);
                        break;
                    case 3:
                        draw_ball(7, 4, 7);
                        break;
                    case 4:
                        draw_ball(8, 4, 7);
                        break;
                    case 5:
                        draw_ball(9, 4, 7);
                        break;
                    case 6:
                        draw_ball(10, 4, 7);
                        break;
                    case 7:
                        // Tick 7 draws no ball and pulls thCnt back by one, so the second ball is
                        // not shown once the sequence ends.
                        thCnt--;
                        break;
                }
                draw_gokgae(1, 4, 9);
                aniEnd = true;
                break;
        }
    }

    /**
     * Cell (coX, coY) maps to x = cX - stPosX + coX * blockGab and y = cY - stPosY + coY *
     * blockGab. For board size 1, cell (3,4) gives x = cX - 72 + 72 = cX and y = cY - 81 + 96 = cY
     * + 15. Object numbers index frames in sprite_game.
     */
    public void draw_object(int objectNumber, int coX, int coY) {
        int arrangement = 0;
        switch (objectNumber) {
            case 22:
            case 23:
            case 24:
            case 25:
                // With anchor 0, these four objects are placed by their corner at the same point
                // where every other object is centred.
                arrangement = 0;//top-left
                break;
            default:
                arrangement = Graphics.VCENTER | Graphics.HCENTER;
                break;
        }
        drawImagePzx(sprite_game, objectNumber, cX - stPosX + coX * blockGab, cY - stPosY + coY * blockGab - yRepair, arrangement);
    }

    /**
     * Uses the same cell-to-pixel mapping as draw_object, always centred, with frames taken from
     * sprite_game_ball.
     */
    public void draw_ball(int objectNumber, int coX, int coY) {
        int arrangement = Graphics.VCENTER | Graphics.HCENTER;
        drawImagePzx(sprite_game_ball, objectNumber, cX - stPosX + coX * blockGab, cY - stPosY + coY * blockGab - yRepair, arrangement);
    }

    /**
     * Same mapping, shifted down by crabGab and using frames from sprite_char00. For board size 0,
     * cell (2,5) gives y = cY - 70 + 150 + 17 = cY + 97.
     */
    public void draw_gokgae(int objectNumber, int coX, int coY) {
        drawImagePzx(sprite_char00, objectNumber, cX - stPosX + coX * blockGab, cY - stPosY + coY * blockGab + crabGab - yRepair, Graphics.VCENTER | Graphics.HCENTER);
    }

    public void proc() {
    }
}
