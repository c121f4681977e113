/*
 * Runs the game's menu on its own thread: startGame starts run, which calls updateFrame once per
 * pass, and updateFrame first steps a six-step loader (mode 4), then draws the screen that mode
 * picks: main menu (0), help (1), options (2) or info (3). In mode 0, phase picks one of nineteen
 * routines for a six-entry main wheel, a three-hero wheel, a two-entry choice and dialogs, each
 * animation counting in frame before moving to phase or nextPhase. handleKey mostly sets these
 * fields, one key per frame, and the drawing follows on the next pass. Every exit calls
 * releaseResources before engine.changeState.
 */
import java.util.Random;

import javax.microedition.midlet.MIDlet;

/**
 * Inherits the drawing helpers, the screen geometry (centerX, centerY, screenWidth, bottomY),
 * tick, selected, phase, loadStep, thread and running, and is itself the Runnable that its own
 * thread executes. handleKey and run share every field below.
 */
class MenuScene extends BaseCanvas implements Runnable {
    byte pageIndex; // current page index in the help and about screens
    int heroIndex; // current selected hero index
    int side; // which of the two entries (0 or 1) is chosen
    /**
     * Step counter of the animation that is running. Each routine adds one per frame and acts on
     * its own value: slide-ins end at 8, slide-outs at 9, scrolls act at 1 and swaps end at 3.
     * That is why handleKey sets it to 0 when it starts one. drawHeroSelect lets it grow to drive
     * its scrolling text.
     */
    int frame;
    /**
     * Sprite offset inside a slide animation, from 0 to 3. animateIdle reuses it as the background
     * type of the row it is drawing.
     */
    int subFrame;
    boolean drawEnabled;
    boolean updateEnabled;
    /**
     * Seeded with the current time in the constructor. Only animateIdle draws numbers from it, and
     * releaseResources drops it.
     */
    Random random;
    int rowIndex; // row index while drawing the wheel
    byte optionIndex; //option menu selected variable
    /**
     * Scratch coordinates. Help pages 2 and 3 use them as the corner of their diagrams, and
     * animateIdle uses drawX as each row's x.
     */
    int drawX, drawY;
    /**
     * 0 is the main menu, 1 the help pages, 2 the options, 3 the info pages and 4 loading.
     * updateFrame picks its drawing by this value, and handleKey routes keys by the same value.
     */
    byte mode;
    /**
     * The phase that animateExit, animateHeroExit and animateRunExit switch to when their nine
     * frames end. handleKey sets it together with the exit phase, so one slide-out can lead
     * forward or back.
     */
    byte nextPhase;
    /**
     * Set to centerY - 46 by startGame and read only by help pages 0 to 3.
     */
    int baseY;
    /**
     * The row that was chosen before the exit dialog (phase 17) forced selected to 5. Declining
     * the dialog puts it back.
     */
    int savedRow;
     
    /**
     * Loaded at load step 1 and used by every main-menu routine. releaseResources clears it along
     * with the other sprites.
     */
    Sprite menuImages = null;
    Sprite spareImages = null;
    /**
     * commonImages comes from load step 4 and supplies the help diagrams and the blinking option
     * arrows. itemImages comes from step 3 and supplies the item pictures on help pages 5 to 8.
     */
    Sprite commonImages;
    Sprite itemImages;
    public static boolean stopMusicOnLoad = true;  // when false, the next load skips the first engine call once
  
    public MenuScene(GameEngine engine)
    {
        super(engine);
        drawEnabled = true;
        updateEnabled = true;
        // Keys stay locked until run finishes its first frame and sets this flag again, so no key
        // reaches handleKey before anything has been drawn.
        GameEngine.inputReady = false;
        // Resumes on the row that releaseResources stored in engine.startIndex the last time the
        // menu was left.
        selected = engine.startIndex;
        random = new Random(System.currentTimeMillis());
    }
    
    public void startGame()
    {
        // Must be called after construction. It fixes baseY from centerY, switches to loading mode
        // at step 0 and only then starts the thread, so the first pass of run already loads.
        baseY = centerY - 46;
        resetStep();
        thread = new Thread(this);
        thread.start();
    }
    
    public void loadMenuStep()
    {
        // Called once per frame while mode is 4, so the menu appears after six frames (steps 0 to
        // 5); step 2 has no case and does nothing. beginLoad gets the step number before it runs.
        beginLoad(loadStep);
            switch(loadStep)
            {
            case 0:
            if(stopMusicOnLoad){
            engine.stopMusic();}
        else  	stopMusicOnLoad = true;           
                break;
            case 1:
                menuImages = loadSprite("/menu.pzx");
                break;

			case 3:
                itemImages = loadSprite("/getitem.pzx");
                break;
			case 4:
                commonImages = loadSprite("/menu_common.pzx");
                break; 

            case 5:
                // Music 1 restarts only when arriving from engine states 1, 4, 9, 13 or 16. From
                // any other state the menu starts without calling playMusic here.
                if(engine.previousState == 1 || engine.previousState == 13 || engine.previousState == 4 || engine.previousState == 9 || engine.previousState == 16)
                {
                engine.playMusic(1);
                }
                
                // Switches to mode 0, phase 0, so the next frame starts the intro animation and
                // loadMenuStep is no longer called. loadStep still advances to 6 below.
                enterMainMode();
                break;
            }
            loadStep++;
    }

    public void resetStep()
    {
        // Loading always restarts from step 0, in mode 4.
        loadStep = 0;
        mode = 4;
    }

    public void enterMainMode()
    {
        // Phase 0 replays the intro. frame is left unchanged, and animateIntro only ends when
        // frame steps onto 8, so a caller must arrive with frame below 8. From the wheel it is 0
        // or 2.
        mode = 0;
        phase = 0;
    }

    public void enterHelpMode()
    {
        // Each enter method sets mode and resets the index that mode's screen and keys use. Help
        // and info therefore always open on page 0, and options on the first row.
        mode = 1;
        pageIndex = 0;
    }

    public void enterOptionMode()
    {
        mode = 2;
        optionIndex = 0;
    }

    public void enterInfoMode()
    {
        mode = 3;
        pageIndex = 0;
    }
	

    public void updateFrame()
    {
        pollInput();
        // In mode 0 the phase routine draws first. Then beginDraw and updateAnimations run, and a
        // HUD is drawn over the result.
        if(mode == 0)
        {
            switch(phase)
            {
            case 0:
                animateIntro();
                break;

            case 1:
                animateIdle();
                break;

            case 2:
                animateScrollLeft();
                break;

            case 3:
                animateScrollRight();
                break;

            case 4:
                animateExit();
                break;

            case 5:
                animateHeroEnter();
                break;

            case 6:
                drawHeroSelect();
                break;

            case 7:
                animateHeroLeft();
                break;

            case 8:
                animateHeroRight();
                break;

            case 9:
                animateHeroExit();
                break;

            case 10:
                drawRunChoice();
                break;

            case 11:
                animateRunIntro();
                break;

            case 12:
                animateRunExit();
                break;

            case 13:
                animateRunSwap();
                break;

            // Phases 13 and 14 share one routine, which reads phase again only to choose which
            // arrow frame it swaps.
            case 14:
                animateRunSwap();
                break;

            case 15: // '\017'
            case 16: // '\020'
            case 17: // '\021'
            case 18: // '\022'
                // All four dialogs are drawn by one routine that switches on phase again.
                drawDialog();
                break;
            }
            beginDraw();
            updateAnimations();
            // The wheel phases 0 to 3 get the left HUD. Every other phase gets the right one,
            // except dialogs 15 and 18, which get none.
            if(phase != 15 && phase != 18)
                switch(phase)
                {
                case 0: // '\0'
                case 1: // '\001'
                case 2: // '\002'
                case 3: // '\003'
                    drawHudLeft();
                    break;

                default:
                    drawHudRight();
                break;
                }
        } else
        if(mode == 1)
            drawHelpPages();
        else
        if(mode == 2)
            drawOptions();
        else
        if(mode == 3)
            drawInfo();
        else
        if(mode == 4)
            loadMenuStep();
        // Runs in every mode, including the loading frames.
        flushFrame();
    }
    
    /**
     * Help pages pageIndex 0 to 12, shown as "n/13". The left arrow is hidden on page 0 and the
     * right one on page 12, and both blink off on every fourth tick.
     */
    public void drawHelpPages()
    {
        beginDraw();
        endDraw();
        setClipEnabled(true);
        setColor(255, 255, 255);
        // For example, pageIndex 4 shows 5/13, and pageIndex 0 shows 1/13.
        drawText((new StringBuffer()).append(pageIndex + 1).append("/13").toString(), centerX + 42, centerY - 68, 120);
        if(pageIndex != 0 && tick % 4 != 0)
            drawFrame(engine.arrowSprite, 12, centerX + 35 - 14, centerY - 68, 0);
        if(pageIndex < 12 && tick % 4 != 0)
            drawFrame(engine.arrowSprite, 13, centerX + 73 - 14, centerY - 68, 0);
        String text = null;
        // Page groups share a title: pages 0-1 use string 11, 2-4 string 13, 5-8 string 19, 9
        // string 28, 10-11 string 30 and 12 string 32. text stays null only when pageIndex is
        // outside 0 to 12, and handleKey's clamping keeps it inside.
        switch(pageIndex)
        {
        case 0: // '\0'
        case 1: // '\001'
            text = getString(11);
            break;

        case 2: // '\002'
        case 3: // '\003'
        case 4: // '\004'
            text = getString(13);
            break;

        case 5: // '\005'
        case 6: // '\006'
        case 7: // '\007'
        case 8: // '\b'
            text = getString(19);
            break;

        case 9: // '\t'
            text = getString(28);
            break;

        case 10: // '\n'
        case 11: // '\013'
            text = getString(30);
            break;

        case 12: // '\f'
            text = getString(32);
            break;
        }
        drawText(text, centerX - 29, centerY - 73, 120);
        // Page bodies are drawn in black. Pages 0 and 1 take consecutive strings, 276 and 277, by
        // adding pageIndex.
        setColor(0, 0, 0);
        switch(pageIndex)
        {
        case 0: // '\0'
        case 1: // '\001'
            drawLabel(getString(276 + pageIndex), centerX - 60, baseY, 120);
            break;

        case 2: // '\002'
            // drawY = baseY - 6 = centerY - 52, so the diagram's centre point (centerX, drawY +
            // 48) lies at centerY - 4. Frames 6 to 10 sit on it and 17 to 23 px around it, and
            // frames 11 to 15 sit 28 to 60 px out.
            drawX = centerX - 65;
            drawY = baseY - 6;
            graphics.setColor(0xddafe1);
            // A 138 by 118 backdrop first, then an outer ellipse and three nested ones. Each shape
            // is painted over the one before, so this order sets what stays visible.
            graphics.fillRect(drawX - 4, drawY - 2, 138, 118);
            graphics.setColor(0xe1e1de);
            graphics.fillArc(drawX + 6, drawY + 7, 121, 83, 0, 360);
            graphics.setColor(0x72a8de);
            graphics.fillArc(drawX + 37, drawY + 25, 58, 46, 0, 360);
            graphics.setColor(0x1b227c);
            graphics.fillArc(drawX + 39, drawY + 27, 54, 42, 0, 360);
            graphics.setColor(0x72a8de);
            graphics.fillArc(drawX + 51, drawY + 37, 30, 22, 0, 360);
            drawFrame(commonImages, 6, centerX, drawY + 48, 3);
            drawFrame(commonImages, 7, centerX, (drawY + 48) - 17, 3);
            drawFrame(commonImages, 8, centerX, drawY + 48 + 17, 3);
            drawFrame(commonImages, 9, centerX - 20, drawY + 48, 3);
            drawFrame(commonImages, 10, centerX + 23, drawY + 48, 3);
            drawFrame(commonImages, 15, centerX, drawY + 48 + 60, 3);
            drawFrame(commonImages, 11, centerX, (drawY + 48) - 36, 3);
            drawFrame(commonImages, 14, centerX, drawY + 48 + 28, 3);
            drawFrame(commonImages, 12, centerX - 45, drawY + 48, 3);
            drawFrame(commonImages, 13, centerX + 45, drawY + 48, 3);
            break;

        case 3: // '\003'
            // Same origin as page 2. A rectangle and an ellipse starting 40 px lower merge into
            // one backdrop, then frames 2 to 5 form a cross and frames 11 to 16 are placed with
            // 0x11 instead of 3 as the last argument.
            drawX = centerX - 65;
            drawY = baseY - 6;
            graphics.setColor(0xddafe1);
            graphics.fillRect(drawX - 4, drawY - 2, 138, 118);
            graphics.setColor(0xe1e1de);
            graphics.fillRect(drawX + 5, drawY - 2, 121, 79);
            graphics.fillArc(drawX + 5, drawY + 40, 121, 72, 0, 360);
            drawFrame(commonImages, 2, centerX, drawY + 10, 3);
            drawFrame(commonImages, 5, centerX, drawY + 53, 3);
            drawFrame(commonImages, 3, centerX - 44, drawY + 27, 3);
            drawFrame(commonImages, 4, centerX + 44, drawY + 27, 3);
            drawFrame(commonImages, 16, centerX, drawY + 84, 0x11);
            drawFrame(commonImages, 11, centerX, drawY + 21, 0x11);
            drawFrame(commonImages, 14, centerX, drawY + 64, 0x11);
            drawFrame(commonImages, 12, centerX - 44, drawY + 37, 0x11);
            drawFrame(commonImages, 13, centerX + 44, drawY + 37, 0x11);
            break;

        case 4: // '\004'
            drawLabel(getString(14), centerX - 55, centerY - 45, 120);
            drawLabel(getString(15), centerX - 55, centerY - 30, 120);
            drawLabel(getString(16), centerX - 55, centerY - 15, 120);
            drawLabel(getString(17), centerX - 55, centerY + 0, 120);
            break;

        case 5: // '\005'
            // Pages 5 to 8 share one layout: itemImages frame pageIndex - 2 on the left and
            // strings 20 + 2 * (pageIndex - 5) and the one after it. Page 7, for example, gets
            // frame 5 with strings 24 and 25.
            drawFrame(itemImages, 3, centerX - 45, centerY - 32, 3);
            drawLabel(getString(20), centerX - 25, centerY - 39, 120);
            drawLabel(getString(21), centerX - 60, centerY - 12, 120);
            break;

        case 6: // '\006'
            drawFrame(itemImages, 4, centerX - 45, centerY - 32, 3);
            drawLabel(getString(22), centerX - 25, centerY - 39, 120);
            drawLabel(getString(23), centerX - 60, centerY - 12, 120);
            break;

        case 7: // '\007'
            drawFrame(itemImages, 5, centerX - 45, centerY - 32, 3);
            drawLabel(getString(24), centerX - 25, centerY - 39, 120);
            drawLabel(getString(25), centerX - 60, centerY - 12, 120);
            break;

        case 8: // '\b'
            drawFrame(itemImages, 6, centerX - 45, centerY - 32, 3);
            drawLabel(getString(26), centerX - 25, centerY - 39, 120);
            drawLabel(getString(27), centerX - 60, centerY - 12, 120);
            break;

        case 9: // '\t'
            // Pages 9 to 12 each show one body string at centerY - 46. Page 11 takes string 310
            // instead of following the numbering.
            drawLabel(getString(29), centerX - 60, centerY - 46, 120);
            break;

        case 10: // '\n'
            drawLabel(getString(31), centerX - 60, centerY - 46, 120);
            break;

        case 11: // '\013'
            drawLabel(getString(310), centerX - 60, centerY - 46, 120);
            break;

        case 12: // '\f'
            drawLabel(getString(33), centerX - 60, centerY - 46, 120);
            break;
        }
    }
    
    public void drawOptions()
    {
       // Three rows 21 px apart, starting at centerY - 17. Each box is two overlapping rectangles,
       // one a pixel wider and one a pixel taller, which leaves a one-pixel notch at each corner.
       setClipEnabled(true);
        setColor(255, 255, 255);
        drawText(getString(2), centerX - 29, centerY - 73, 120);
        for(int i = 0; i < 3; i++)
        {
            // The row at optionIndex gets its own fill colour on the left box. The right box,
            // which holds the value, has the same colour on every row.
            if(i == optionIndex)
                graphics.setColor(0xf8b808);
            else
                graphics.setColor(0x8088d0);
            graphics.fillRect(centerX - 59, (centerY - 17) + 21 * i, 58, 17);
            graphics.fillRect(centerX - 58, (centerY - 18) + 21 * i, 56, 19);
            graphics.setColor(0x402870);
            graphics.fillRect(centerX + 0, (centerY - 17) + 21 * i, 60, 17);
            graphics.fillRect(centerX + 1, (centerY - 18) + 21 * i, 58, 19);
        }

        setColor(0, 0, 0);
        drawText(getString(3), centerX - 30, centerY - 12, 120);
        drawText(getString(4), centerX - 30, centerY + 9, 120);
        drawText(getString(5), centerX - 30, centerY + 30, 120);
        setColor(255, 255, 255);
        // A value shows only when it is 0 or 1 for music and vibration, or 0 to 2 for speed.
        // handleKey's mod 2 toggles and wrap-arounds only produce values in those ranges.
        switch(GameEngine.musicEnabled)
        {
        case 1: // '\001'
            drawText(getString(6), centerX + 29, centerY - 12, 120);
            break;

        case 0: // '\0'
            drawText(getString(7), centerX + 29, centerY - 12, 120);
            break;
        }
        switch(GameEngine.vibrationEnabled)
        {
        case 1: // '\001'
            drawText(getString(6), centerX + 29, centerY + 9, 120);
            break;

        case 0: // '\0'
            drawText(getString(7), centerX + 29, centerY + 9, 120);
            break;
        }
        // Speed 2 shows string 8, 1 shows string 9 and 0 shows string 10.
        switch(GameEngine.speedLevel)
        {
        case 2: // '\002'
            drawText(getString(8), centerX + 30, centerY + 30, 120);
            break;

        case 1: // '\001'
            drawText(getString(9), centerX + 30, centerY + 30, 120);
            break;

        case 0: // '\0'
            drawText(getString(10), centerX + 30, centerY + 30, 120);
            break;
        }
        // Both arrows follow the chosen row at (centerY - 9) + 21 * optionIndex, so row 2 puts
        // them at centerY + 33. They vanish on every fourth tick, like the help arrows.
        if(tick % 4 != 0)
            drawFrame(commonImages, 0, centerX + 6, (centerY - 9) + 21 * optionIndex, 3);
        if(tick % 4 != 0)
            drawFrame(commonImages, 1, centerX + 53, (centerY - 9) + 21 * optionIndex, 3);
		beginDraw();
        endDraw();
    }

    public void drawInfo()
    {
        // Same counter and blinking arrows as the help pages, but out of 3: the left arrow is
        // hidden on page 0 and the right one on page 2.
        setClipEnabled(true);
        setColor(255, 255, 255);
        drawText(getString(34), centerX - 29, centerY - 73, 120);
        setColor(255, 255, 255);
        drawText((new StringBuffer()).append(pageIndex + 1).append("/3").toString(), centerX + 43, centerY - 68, 120);
        if(pageIndex != 0 && tick % 4 != 0)
            drawFrame(engine.arrowSprite, 12, centerX + 35 - 14, centerY - 68, 0);
        if(pageIndex != 2 && tick % 4 != 0)
            drawFrame(engine.arrowSprite, 13, centerX + 73 - 14, centerY - 68, 0);
        switch(pageIndex)
        {
        case 0: // '\0'
            setColor(0, 0, 0);
            // Page 0 joins "v", the MIDlet-Version attribute read through getAppProperty, "|" and
            // string 35 into one text.
            drawText((new StringBuffer()).append("v").append(((MIDlet)GameEngine.midlet).getAppProperty("MIDlet-Version")).append("|").append(getString(35)).toString(), centerX, centerY - 15, 120);
            break;

        case 1: // '\001'
            setColor(0, 0, 0);
            drawText(getString(304), centerX, centerY - 50, 120);
            break;

        case 2: // '\002'
            setColor(0, 0, 0);
            drawText(getString(305), centerX, centerY - 50, 120);
            break;
        }
		beginDraw();
        endDraw();
    }

    public void drawCharacterSlot(int idx, int x, int y, int row, int type, boolean highlight)
    {
        // One wheel row, drawn as three menuImages frames from the given x: background frame type
        // (0 for the centre row, 2 for the others, 1 for a row passing the centre) at x - 4, icon
        // 6 + row at x + 4 and label idx at x + 46. With x = centerX + 21 the background lands at
        // centerX + 17.
        drawFrame(menuImages, type + 0, (x - 26) + 22, y, 0x14);
        drawFrame(menuImages, 6 + row, (x - 26) + 8 + 22, y + 7, 3);
        drawFrame(menuImages, idx, (x - 26) + 50 + 22, y + 7, 3);
    }

    public void drawCharacterSlot(int idx, int x, int y, int row, int type)
    {
        // The five-argument form most callers use; it forwards with true.
        drawCharacterSlot(idx, x, y, row, type, true);
    }

    public void animateIntro()
    {
        // Slide-in over frames 0 to 7. Frames 0 to 2 show lower-left sprites 32, 33 and 34. Frames
        // 3 to 7 keep 34 and add 35 + subFrame, which gives 35, 36, 37, 38 and 38. The five rows
        // slide in during frames 3 to 7, and the arrows join from frame 4 on.
        try
        {
            if(frame < 3)
                drawFrame(menuImages, 32 + frame, (centerX - 27) - 34, centerY + 70 + 35, 3);
            if(frame >= 3 && frame <= 7)
            {
                if(frame == 7)
                    subFrame = 3;
                else
                    subFrame = frame - 3;
                // rowDx moves the rows from centerX + 77 to their rest x. Frame 3 adds 0 and frame 7
                // adds -47, giving centerX + 30, or + 21 for the middle row, which is where
                // animateIdle draws them.
                int rowDx[] = { 0, -37, -48, -46, -47 };
                // arrowDx is read from frame 4 on as arrowDx[frame - 4]. At frame 7 the upper arrow lands at
                // 66 - 10 + 14 = centerX + 70, the idle position.
                int arrowDx[] = { 0, 11, 9, 10 };
                // Shifts the second lower-left sprite: 28, 28, 27, 26 and 26 for frames 3 to 7,
                // ending on the 26 that animateIdle uses.
                byte offsetX = 28;
                switch(frame)
                {
                case 3: // '\003'
                    offsetX = 28;
                    break;

                case 4: // '\004'
                    offsetX = 28;
                    break;

                case 5: // '\005'
                    offsetX = 27;
                    break;

                case 6: // '\006'
                    offsetX = 26;
                    break;

                case 7: // '\007'
                    offsetX = 26;
                    break;
                }
                drawFrame(menuImages, 34, (centerX - 27) - 34, centerY + 70 + 35, 3);
                drawFrame(menuImages, subFrame + 35, (centerX - offsetX) - 34, centerY + 78 + 35, 0x21);
                // The rows are selected + 4 to selected + 8, mod 6: two rows above the centre, the
                // centre (selected itself) and two below. With selected 0 they read 4, 5, 0, 1, 2
                // from top to bottom.
                drawCharacterSlot(13 + (selected + 4) % 6, (centerX + 77) + rowDx[frame - 3], centerY - 34, (selected + 4) % 6, 2);
                drawCharacterSlot(13 + (selected + 5) % 6, (centerX + 77) + rowDx[frame - 3], centerY - 16, (selected + 5) % 6, 2);
                // The centre row starts 9 px further left (68 against 77), which puts it at
                // centerX + 21 when it comes to rest.
                drawCharacterSlot(13 + (selected + 6) % 6, (centerX + 68) + rowDx[frame - 3], centerY + 2, (selected + 6) % 6, 0);
                drawCharacterSlot(13 + (selected + 7) % 6, (centerX + 77) + rowDx[frame - 3], centerY + 20, (selected + 7) % 6, 2);
                drawCharacterSlot(13 + (selected + 8) % 6, (centerX + 77) + rowDx[frame - 3], centerY + 38, (selected + 8) % 6, 2);
                if(frame >= 4)
                {
                    drawFrame(menuImages, 26, ((centerX + 66) - arrowDx[frame - 4]) + 14, centerY - 50, 0x14);
                    drawFrame(menuImages, 24, ((centerX + 60) - arrowDx[frame - 4]) + 14, centerY + 55, 0x14);
                }
            }
            frame++;
            // Hands over to the idle wheel. When handleKey has set frame to 7 to skip ahead, this
            // happens on the very next frame.
            if(frame == 8)
            {
                phase = 1;
                frame = 0;
            }
        }
        catch(Exception e)
        {
            // An exception here ends the frame before frame is advanced, so the same step is tried
            // again next time.
            return;
        }
    }
    
    public void animateExit()
    {
        try
        {
            // After the rows have left, frames 5, 6 and 7 show sprites 34, 33 and 32, undoing the
            // first part of the intro. Frame 8 draws nothing.
            if(frame > 4 && frame < 8)
                drawFrame(menuImages, 34 - (frame - 5), (centerX - 27) - 34, centerY + 70 + 35, 3);
            // Frames 0 to 4 are the intro run backwards. rowDx carries the rows out to centerX +
            // 77, and arrowDx moves the upper arrow to x = 70, 71, 69, then 80 before it vanishes
            // at frame 4.
            if(frame <= 4)
            {
                int arrowDx[] = { 10, 9, 11, 0 };
                // rowDx[frame] runs -47, -46, -48, -37, 0, so the rows start at rest (centerX + 30)
                // and end at centerX + 77.
                int rowDx[] = { -47, -46, -48, -37, 0 };
                // subFrame reads 0, 0, 1, 2, 3 for frames 0 to 4, so the second sprite steps 38,
                // 38, 37, 36, 35.
                if(frame == 0)
                    subFrame = 0;
                else
                    subFrame = frame - 1;
                byte offsetX = 26;
                switch(frame)
                {
                case 0: // '\0'
                    offsetX = 26;
                    break;

                case 1: // '\001'
                    offsetX = 26;
                    break;

                case 2: // '\002'
                    offsetX = 27;
                    break;

                case 3: // '\003'
                    offsetX = 28;
                    break;

                case 4: // '\004'
                    offsetX = 28;
                    break;
                }
                drawFrame(menuImages, 34, (centerX - 27) - 34, centerY + 70 + 35, 3);
                drawFrame(menuImages, 38 - subFrame, (centerX - offsetX) - 34, centerY + 78 + 35, 0x21);
                drawCharacterSlot(13 + (selected + 4) % 6, (centerX + 77) + rowDx[frame], centerY - 34, (selected + 4) % 6, 2);
                drawCharacterSlot(13 + (selected + 5) % 6, (centerX + 77) + rowDx[frame], centerY - 16, (selected + 5) % 6, 2);
                drawCharacterSlot(13 + (selected + 6) % 6, (centerX + 68) + rowDx[frame], centerY + 2, (selected + 6) % 6, 0);
                drawCharacterSlot(13 + (selected + 7) % 6, (centerX + 77) + rowDx[frame], centerY + 20, (selected + 7) % 6, 2);
                drawCharacterSlot(13 + (selected + 8) % 6, (centerX + 77) + rowDx[frame], centerY + 38, (selected + 8) % 6, 2);
                if(frame < 4)
                {
                    drawFrame(menuImages, 26, ((centerX + 66) - arrowDx[frame]) + 14, centerY - 50, 0x14);
                    drawFrame(menuImages, 24, ((centerX + 60) - arrowDx[frame]) + 14, centerY + 55, 0x14);
                }
            }
            frame++;
            // Nine frames in total (0 to 8). Then frame resets and nextPhase takes over; from the
            // wheel that is phase 5, the hero slide-in.
            if(frame == 9)
            {
                frame = 0;
                phase = nextPhase;
                if(selected == 3) {
                    releaseResources();
                    engine.changeState((byte)14);
                }
            }
        }
        catch(Exception e)
        {
            return;
        }
    }
    
    /**
     * Phase 2, entered by key -1 with frame 0. Two in-between frames draw six rows, the wheel
     * moves down 6 px per frame, and the row above the centre takes background 0 at frame 1. Then
     * selected drops and the idle wheel returns. frame is left at 2.
     */
    public void animateScrollLeft()
    {
        try
        {
            drawFrame(menuImages, 34, (centerX - 27) - 34, centerY + 70 + 35, 3);
            drawFrame(menuImages, 38, (centerX - 26) - 34, centerY + 78 + 35, 0x21);
            // The panel is drawn before the rows, so the rows and the selector appear on top of
            // it.
            drawPanel(screenWidth - 110, (centerY - 33), 110, 87);
            switch(frame)
            {
            case 0: // '\0'
                drawCharacterSlot(13 + (selected + 3) % 6, centerX + 30, (centerY - 34) - 12, (selected + 3) % 6, 2, false);
                drawCharacterSlot(13 + (selected + 4) % 6, centerX + 30, (centerY - 16) - 12, (selected + 4) % 6, 2);
                drawCharacterSlot(13 + (selected + 5) % 6, centerX + 30, (centerY + 2) - 12, (selected + 5) % 6, 2);
                drawCharacterSlot(13 + (selected + 6) % 6, centerX + 21, (centerY + 20) - 12, (selected + 6) % 6, 0);
                drawCharacterSlot(13 + (selected + 7) % 6, centerX + 30, (centerY + 38) - 12, (selected + 7) % 6, 2);
                drawCharacterSlot(13 + (selected + 8) % 6, centerX + 30, (centerY + 56) - 12, (selected + 8) % 6, 2, false);
                break;

            case 1: // '\001'
                drawCharacterSlot(13 + (selected + 3) % 6, centerX + 30, (centerY - 34) - 6, (selected + 3) % 6, 2, false);
                drawCharacterSlot(13 + (selected + 4) % 6, centerX + 30, (centerY - 16) - 6, (selected + 4) % 6, 2);
                drawCharacterSlot(13 + (selected + 5) % 6, centerX + 24, (centerY + 2) - 6, (selected + 5) % 6, 0);
                drawCharacterSlot(13 + (selected + 6) % 6, centerX + 25, (centerY + 20) - 6, (selected + 6) % 6, 1);
                drawCharacterSlot(13 + (selected + 7) % 6, centerX + 30, (centerY + 38) - 6, (selected + 7) % 6, 2);
                drawCharacterSlot(13 + (selected + 8) % 6, centerX + 30, (centerY + 56) - 6, (selected + 8) % 6, 2, false);
                break;
            }
            drawSelector();
            // The upper arrow uses frame 27 instead of 26 while scrolling this way.
            // animateScrollRight swaps the lower arrow to 25 instead.
            drawFrame(menuImages, 27, ((centerX + 66) - 10) + 14, centerY - 50, 0x14);
            drawFrame(menuImages, 24, ((centerX + 60) - 10) + 14, centerY + 55, 0x14);
            if(frame == 1)
            {
                // With selected 0, this step gives -1, which wraps to 5.
                selected--;
                if(selected < 0)
                    selected = 5;
                phase = 1;
            }
            frame++;
        }
        catch(Exception e)
        {
            return;
        }
    }

    /**
     * Phase 3, entered by key -2, mirrors animateScrollLeft. Rows selected + 4 to + 9 rise by 3
     * and then 9 px, and the row below the centre takes background 0. Then selected rises,
     * wrapping from 5 to 0, and the idle wheel draws the rows 18 px higher than before.
     */
    public void animateScrollRight()
    {
        try
        {
            drawFrame(menuImages, 34, (centerX - 27) - 34, centerY + 70 + 35, 3);
            drawFrame(menuImages, 38, (centerX - 26) - 34, centerY + 78 + 35, 0x21);
            drawPanel(screenWidth - 110, (centerY - 33), 110, 87);
            switch(frame)
            {
            case 0: // '\0'
                drawCharacterSlot(13 + (selected + 4) % 6, centerX + 30, (centerY - 34) - 3, (selected + 4) % 6, 2, false);
                drawCharacterSlot(13 + (selected + 5) % 6, centerX + 30, (centerY - 16) - 3, (selected + 5) % 6, 2);
                drawCharacterSlot(13 + (selected + 6) % 6, centerX + 24, (centerY + 2) - 3, (selected + 6) % 6, 0);
                drawCharacterSlot(13 + (selected + 7) % 6, centerX + 25, (centerY + 20) - 3, (selected + 7) % 6, 1);
                drawCharacterSlot(13 + (selected + 8) % 6, centerX + 30, (centerY + 38) - 3, (selected + 8) % 6, 2);
                drawCharacterSlot(13 + (selected + 9) % 6, centerX + 30, (centerY + 56) - 3, (selected + 9) % 6, 2, false);
                break;

            case 1: // '\001'
                drawCharacterSlot(13 + (selected + 4) % 6, centerX + 30, (centerY - 34) - 9, (selected + 4) % 6, 2, false);
                drawCharacterSlot(13 + (selected + 5) % 6, centerX + 30, (centerY - 16) - 9, (selected + 5) % 6, 2);
                drawCharacterSlot(13 + (selected + 6) % 6, centerX + 30, (centerY + 2) - 9, (selected + 6) % 6, 1);
                drawCharacterSlot(13 + (selected + 7) % 6, centerX + 21, (centerY + 20) - 9, (selected + 7) % 6, 0);
                drawCharacterSlot(13 + (selected + 8) % 6, centerX + 30, (centerY + 38) - 9, (selected + 8) % 6, 2);
                drawCharacterSlot(13 + (selected + 9) % 6, centerX + 30, (centerY + 56) - 9, (selected + 9) % 6, 2, false);
                break;
            }
            drawSelector();
            drawFrame(menuImages, 26, ((centerX + 66) - 10) + 14, centerY - 50, 0x14);
            drawFrame(menuImages, 25, ((centerX + 60) - 10) + 14, centerY + 55, 0x14);
            if(frame == 1)
            {
                selected++;
                if(selected >= 6)
                    selected = 0;
                phase = 1;
            }
            frame++;
        }
        catch(Exception e)
        {
            return;
        }
    }

    /**
     * The resting main wheel, redrawn on every frame of phase 1. It draws five rows 18 px apart
     * from centerY - 34. rowIndex 2 gives (selected + 6) % 6, which is selected itself, drawn at
     * centerX + 21 with background 0; the other rows sit at centerX + 30 with background 2.
     */
    public void animateIdle()
    {
        try
        {
            drawFrame(menuImages, 34, (centerX - 27) - 34, centerY + 70 + 35, 3);
            drawFrame(menuImages, 38, (centerX - 26) - 34, centerY + 78 + 35, 0x21);
            // nextInt can be negative, but only a remainder of exactly 0 counts, so the extra
            // sprite flashes on about one frame in ten.
            if(random.nextInt() % 10 == 0)
                drawFrame(menuImages, 39, (((centerX - 26) - 18) - 8) - 34, ((centerY + 84) - 31) - 16 + 35, 0x14);
            for(rowIndex = 0; rowIndex < 5; rowIndex++)
            {
                if(rowIndex == 2)
                {
                    drawX = centerX + 21;
                    subFrame = 0;
                } else
                {
                    drawX = centerX + 30;
                    subFrame = 2;
                }
                drawCharacterSlot(13 + (selected + 4 + rowIndex) % 6, drawX, (centerY - 34) + 18 * rowIndex, (selected + 4 + rowIndex) % 6, subFrame);
            }

            // x = centerX + 70, the same place where the intro leaves the arrows and where the
            // scroll frames draw them.
            drawFrame(menuImages, 26, (centerX + 66) + 4, centerY - 50, 0x14);
            drawFrame(menuImages, 24, (centerX + 60) + 4, centerY + 55, 0x14);
        }
        catch(Exception e)
        {
            return;
        }
    }

    /**
     * Same timing as animateIntro, but the lower-left sprite is 28 + subFrame (28 to 31) and three
     * hero rows (labels 19 to 21, icons 6 to 8) centre on heroIndex. The arrows sit closer
     * together, at centerY - 32 and + 37. The animation ends in phase 6.
     */
    public void animateHeroEnter()
    {
        try
        {
            if(frame < 3)
                drawFrame(menuImages, 32 + frame, (centerX - 27) - 34, centerY + 70 + 35, 3);
            if(frame >= 3 && frame <= 7)
            {
                if(frame == 7)
                    subFrame = 3;
                else
                    subFrame = frame - 3;
                int rowDx[] = { 0, -37, -48, -46, -47 };
                int arrowDx[] = { 0, 11, 9, 10 };
                byte offsetX = 28;
                switch(frame)
                {
                case 3: // '\003'
                    offsetX = 28;
                    break;

                case 4: // '\004'
                    offsetX = 28;
                    break;

                case 5: // '\005'
                    offsetX = 27;
                    break;

                case 6: // '\006'
                    offsetX = 26;
                    break;

                case 7: // '\007'
                    offsetX = 26;
                    break;
                }
                drawFrame(menuImages, 34, (centerX - 27) - 34, centerY + 70 + 35, 3);
                drawFrame(menuImages, subFrame + 28, (centerX - offsetX) - 34, centerY + 78 + 35, 0x21);
                // (heroIndex + 2) % 3 is the hero before heroIndex and (heroIndex + 4) % 3 the one
                // after it. With heroIndex 0 the rows read 2, 0, 1.
                drawCharacterSlot(19 + (heroIndex + 2) % 3, (centerX + 77) + rowDx[frame - 3], centerY - 16, (heroIndex + 2) % 3, 2);
                drawCharacterSlot(19 + (heroIndex + 3) % 3, (centerX + 68) + rowDx[frame - 3], centerY + 2, (heroIndex + 3) % 3, 0);
                drawCharacterSlot(19 + (heroIndex + 4) % 3, (centerX + 77) + rowDx[frame - 3], centerY + 20, (heroIndex + 4) % 3, 2);
                if(frame >= 4)
                {
                    drawFrame(menuImages, 26, ((centerX + 66) - arrowDx[frame - 4]) + 14, centerY - 32, 0x14);
                    drawFrame(menuImages, 24, ((centerX + 60) - arrowDx[frame - 4]) + 14, centerY + 37, 0x14);
                }
            }
            frame++;
            if(frame == 8)
            {
                phase = 6;
                frame = 0;
            }
        }
        catch(Exception e)
        {
            return;
        }
    }

    //hero selection entry
    public void drawHeroSelect()
    {
        try
        {
            // The resting hero wheel of phase 6, laid out like animateIdle with three rows. Across
            // the bottom it adds a strip where a text about heroIndex scrolls from right to left.
            drawFrame(menuImages, 34, (centerX - 27) - 34, centerY + 70 + 35, 3);
            drawFrame(menuImages, 31, (centerX - 26) - 34, centerY + 78 + 35, 0x21);
            drawCharacterSlot(19 + (heroIndex + 2) % 3, centerX + 30, centerY - 16, (heroIndex + 2) % 3, 2);
            drawCharacterSlot(19 + (heroIndex + 3) % 3, centerX + 21, centerY + 2, (heroIndex + 3) % 3, 0);
            drawCharacterSlot(19 + (heroIndex + 4) % 3, centerX + 30, centerY + 20, (heroIndex + 4) % 3, 2);
            drawFrame(menuImages, 26, ((centerX + 66) - 10) + 14, centerY - 32, 0x14);
            drawFrame(menuImages, 24, ((centerX + 60) - 10) + 14, centerY + 37, 0x14);
            graphics.setColor(0x402870);
            graphics.fillRect(0, bottomY - 18, screenWidth, 9);
            switch(heroIndex)
            {
            case 0: // '\0'
                setColor(255, 255, 255);
                // x drops 4 px per frame and repeats every 120 frames. Frame 0 gives (44 * 4) =
                // 176, so x = centerX * 2 - 96. Frame 76 gives 0 and x = centerX * 2 + 80, and
                // frame 77 gives centerX * 2 + 76.
                drawLabel(getString(266), centerX * 2 - ((frame + 44) % 120) * 4 + 80, bottomY - 18, centerX * 4);
                break;

            case 1: // '\001'
                setColor(255, 255, 255);
                drawLabel(getString(267), centerX * 2 - ((frame + 44) % 120) * 4 + 80, bottomY - 18, centerX * 4);
                break;

            case 2: // '\002'
                // The third hero's text depends on heroState: 1 shows string 268 and 0 shows
                // string 269. String 269 runs on a 150-frame cycle (600 px) with centerX * 5 as
                // the last argument. Any other value draws no text.
                switch(GameEngine.heroState)
                {
                case 1: // '\001'
                    setColor(255, 255, 255);
                    drawLabel(getString(268), centerX * 2 - ((frame + 44) % 120) * 4 + 80, bottomY - 18, centerX * 4);
                    break;

                case 0: // '\0'
                    setColor(255, 255, 255);
                    drawLabel(getString(269), centerX * 2 - ((frame + 44) % 150) * 4 + 80, bottomY - 18, centerX * 5);
                    break;
                }
                break;
            }
            // frame only grows here. heroLeft, heroRight and handleKey reset it, which restarts
            // the text.
            frame++;
        }
        catch(Exception e)
        {
            return;
        }
    }

    public void animateHeroExit()
    {
        try
        {
            // Frames 5 to 7 show sprites 34, 33 and 32, and frame 8 draws nothing, as in
            // animateExit.
            if(frame > 4 && frame <= 7)
                drawFrame(menuImages, 34 - (frame - 5), (centerX - 27) - 34, centerY + 70 + 35, 3);
            if(frame <= 4)
            {
                int arrowDx[] = { 10, 9, 11, 0 };
                int rowDx[] = { -47, -46, -48, -37, 0 };
                if(frame == 0)
                    subFrame = 0;
                else
                    subFrame = frame - 1;
                byte offsetX = 26;
                switch(frame)
                {
                case 0: // '\0'
                    offsetX = 26;
                    break;

                case 1: // '\001'
                    offsetX = 26;
                    break;

                case 2: // '\002'
                    offsetX = 27;
                    break;

                case 3: // '\003'
                    offsetX = 28;
                    break;

                case 4: // '\004'
                    offsetX = 28;
                    break;
                }
                drawFrame(menuImages, 34, (centerX - 27) - 34, centerY + 70 + 35, 3);
                // The second sprite steps 31, 31, 30, 29, 28, undoing animateHeroEnter.
                drawFrame(menuImages, 31 - subFrame, (centerX - offsetX) - 34, centerY + 78 + 35, 0x21);
                drawCharacterSlot(19 + (heroIndex + 2) % 3, (centerX + 77) + rowDx[frame], centerY - 16, (heroIndex + 2) % 3, 2);
                drawCharacterSlot(19 + (heroIndex + 3) % 3, (centerX + 68) + rowDx[frame], centerY + 2, (heroIndex + 3) % 3, 0);
                drawCharacterSlot(19 + (heroIndex + 4) % 3, (centerX + 77) + rowDx[frame], centerY + 20, (heroIndex + 4) % 3, 2);
                if(frame < 4)
                {
                    drawFrame(menuImages, 26, ((centerX + 66) - arrowDx[frame]) + 14, centerY - 32, 0x14);
                    drawFrame(menuImages, 24, ((centerX + 60) - arrowDx[frame]) + 14, centerY + 37, 0x14);
                }
            }
            frame++;
            if(frame == 9)
            {
                // nextPhase is 0 when backing out, which replays the main intro, and 11 when a
                // hero is chosen, which slides in the two-entry choice.
                phase = nextPhase;
                frame = 0;
            }
        }
        catch(Exception e)
        {
            return;
        }
    }
    
    public void animateHeroLeft()
    {
        try
        {
            // Phase 7, entered by key -1. Four rows from heroIndex + 1 move down 6 px per frame,
            // and the hero above the centre takes background 0 at frame 1.
            drawFrame(menuImages, 34, (centerX - 27) - 34, centerY + 70 + 35, 3);
            drawFrame(menuImages, 31, (centerX - 26) - 34, centerY + 78 + 35, 0x21);
            drawPanel(screenWidth - 110, centerY - 16, 110, 51);
            switch(frame)
            {
            case 0: // '\0'
                drawCharacterSlot(19 + (heroIndex + 1) % 3, centerX + 30, (centerY - 16) - 12, (heroIndex + 1) % 3, 2);
                drawCharacterSlot(19 + (heroIndex + 2) % 3, centerX + 25, (centerY + 2) - 12, (heroIndex + 2) % 3, 1);
                drawCharacterSlot(19 + (heroIndex + 3) % 3, centerX + 21, (centerY + 20) - 12, (heroIndex + 3) % 3, 0);
                drawCharacterSlot(19 + (heroIndex + 4) % 3, centerX + 30, (centerY + 38) - 12, (heroIndex + 4) % 3, 2);
                break;

            case 1: // '\001'
                drawCharacterSlot(19 + (heroIndex + 1) % 3, centerX + 30, (centerY - 16) - 6, (heroIndex + 1) % 3, 2);
                drawCharacterSlot(19 + (heroIndex + 2) % 3, centerX + 24, (centerY + 2) - 6, (heroIndex + 2) % 3, 0);
                drawCharacterSlot(19 + (heroIndex + 3) % 3, centerX + 25, (centerY + 20) - 6, (heroIndex + 3) % 3, 1);
                drawCharacterSlot(19 + (heroIndex + 4) % 3, centerX + 30, (centerY + 38) - 6, (heroIndex + 4) % 3, 2);
                break;
            }
            drawSelector();
            drawFrame(menuImages, 27, ((centerX + 66) - 10) + 14, centerY - 32, 0x14);
            drawFrame(menuImages, 24, ((centerX + 60) - 10) + 14, centerY + 37, 0x14);
            // heroIndex drops, wrapping from 0 to 2. frame is set to 0 and then incremented below,
            // so drawHeroSelect resumes at frame 1 and its text restarts.
            if(frame == 1)
            {
                heroIndex--;
                if(heroIndex < 0)
                    heroIndex = 2;
                frame = 0;
                phase = 6;
            }
            frame++;
        }
        catch(Exception e)
        {
            return;
        }
    }

    public void animateHeroRight()
    {
        try
        {
            // Phase 8, entered by key -2. Mirror of animateHeroLeft: rows heroIndex + 2 to + 5
            // rise 3 and then 9 px, then heroIndex rises, wrapping from 2 to 0.
            drawFrame(menuImages, 34, (centerX - 27) - 34, centerY + 70 + 35, 3);
            drawFrame(menuImages, 31, (centerX - 26) - 34, centerY + 78 + 35, 0x21);
            drawPanel(screenWidth - 110, centerY - 16, 110, 51);
            switch(frame)
            {
            case 0: // '\0'
                drawCharacterSlot(19 + (heroIndex + 2) % 3, centerX + 30, (centerY - 16) - 3, (heroIndex + 2) % 3, 2);
                drawCharacterSlot(19 + (heroIndex + 3) % 3, centerX + 21, (centerY + 2) - 3, (heroIndex + 3) % 3, 0);
                drawCharacterSlot(19 + (heroIndex + 4) % 3, centerX + 25, (centerY + 20) - 3, (heroIndex + 4) % 3, 1);
                drawCharacterSlot(19 + (heroIndex + 5) % 3, centerX + 30, (centerY + 38) - 3, (heroIndex + 5) % 3, 2);
                break;

            case 1: // '\001'
                drawCharacterSlot(19 + (heroIndex + 2) % 3, centerX + 30, (centerY - 16) - 9, (heroIndex + 2) % 3, 2);
                drawCharacterSlot(19 + (heroIndex + 3) % 3, centerX + 25, (centerY + 2) - 9, (heroIndex + 3) % 3, 1);
                drawCharacterSlot(19 + (heroIndex + 4) % 3, centerX + 21, (centerY + 20) - 9, (heroIndex + 4) % 3, 0);
                drawCharacterSlot(19 + (heroIndex + 5) % 3, centerX + 30, (centerY + 38) - 9, (heroIndex + 5) % 3, 2);
                break;
            }
            drawSelector();
            drawFrame(menuImages, 26, ((centerX + 66) - 10) + 14, centerY - 32, 0x14);
            drawFrame(menuImages, 25, ((centerX + 60) - 10) + 14, centerY + 37, 0x14);
            if(frame == 1)
            {
                heroIndex++;
                if(heroIndex > 2)
                    heroIndex = 0;
                frame = 0;
                phase = 6;
            }
            frame++;
        }
        catch(Exception e)
        {
            return;
        }
    }

    public void animateRunIntro()
    {
        try
        {
            // Same slide-in as animateIntro, with sprites 35 to 38. Instead of the wheel it draws
            // the two entries: labels 22 and 23, icons 6 and 7.
            if(frame < 3)
                drawFrame(menuImages, 32 + frame, (centerX - 27) - 34, centerY + 70 + 35, 3);
            if(frame >= 3 && frame <= 7)
            {
                if(frame == 7)
                    subFrame = 3;
                else
                    subFrame = frame - 3;
                int rowDx[] = { 0, -37, -48, -46, -47 };
                int arrowDx[] = { 0, 11, 9, 10 };
                byte offsetX = 28;
                switch(frame)
                {
                case 3: // '\003'
                    offsetX = 28;
                    break;

                case 4: // '\004'
                    offsetX = 28;
                    break;

                case 5: // '\005'
                    offsetX = 27;
                    break;

                case 6: // '\006'
                    offsetX = 26;
                    break;

                case 7: // '\007'
                    offsetX = 26;
                    break;
                }
                drawFrame(menuImages, 34, (centerX - 27) - 34, centerY + 70 + 35, 3);
                drawFrame(menuImages, subFrame + 35, (centerX - offsetX) - 34, centerY + 78 + 35, 0x21);
                // The entry on side gets background 0 and starts 9 px further left, so it rests at
                // centerX + 21 while the other rests at centerX + 30.
                if(side == 0)
                {
                    drawCharacterSlot(22, (centerX + 68) + rowDx[frame - 3], centerY - 7, 0, 0);
                    drawCharacterSlot(23, (centerX + 77) + rowDx[frame - 3], centerY + 11, 1, 2);
                } else
                {
                    drawCharacterSlot(22, (centerX + 77) + rowDx[frame - 3], centerY - 7, 0, 2);
                    drawCharacterSlot(23, (centerX + 68) + rowDx[frame - 3], centerY + 11, 1, 0);
                }
                if(frame >= 4)
                {
                    drawFrame(menuImages, 26, ((centerX + 66) - arrowDx[frame - 4]) + 14, centerY - 23, 0x14);
                    drawFrame(menuImages, 24, ((centerX + 60) - arrowDx[frame - 4]) + 14, centerY + 28, 0x14);
                }
            }
            frame++;
            if(frame == 8)
            {
                phase = 10;
                frame = 0;
            }
        }
        catch(Exception e)
        {
            return;
        }
    }

    public void animateRunSwap()
    {
        try
        {
            drawFrame(menuImages, 34, (centerX - 27) - 34, centerY + 70 + 35, 3);
            drawFrame(menuImages, 38, (centerX - 26) - 34, centerY + 78 + 35, 0x21);
            // Entered after handleKey has already flipped side. Over frames 0 to 2 the newly
            // chosen entry moves left from centerX + 30 (30, 27, 24) and the other moves right
            // from + 21 (21, 24, 27). Phase 10 then draws them at 21 and 30.
            if(side == 0)
            {
                drawCharacterSlot(22, centerX + 30 - 3 * frame, centerY - 7, 0, 0);
                drawCharacterSlot(23, centerX + 21 + 3 * frame, centerY + 11, 1, 2);
            } else
            {
                drawCharacterSlot(22, centerX + 21 + 3 * frame, centerY - 7, 0, 2);
                drawCharacterSlot(23, centerX + 30 - 3 * frame, centerY + 11, 1, 0);
            }
            // Phase 13 (key -2) swaps the lower arrow to frame 25, and phase 14 (key -1) swaps the
            // upper arrow to 27, matching the wheel scrolls.
            if(phase == 13)
            {
                drawFrame(menuImages, 26, ((centerX + 66) - 10) + 14, centerY - 23, 0x14);
                drawFrame(menuImages, 25, ((centerX + 60) - 10) + 14, centerY + 28, 0x14);
            } else
            {
                drawFrame(menuImages, 27, ((centerX + 66) - 10) + 14, centerY - 23, 0x14);
                drawFrame(menuImages, 24, ((centerX + 60) - 10) + 14, centerY + 28, 0x14);
            }
            frame++;
            // Three frames and then back to phase 10. frame is not reset here because handleKey
            // zeroes it before each swap.
            if(frame == 3)
                phase = 10;
        }
        catch(Exception e)
        {
            return;
        }
    }

    public void drawRunChoice()
    {
        try
        {
            // The resting two-entry choice of phase 10, in the layout that animateRunIntro and
            // animateRunSwap end on.
            drawFrame(menuImages, 34, (centerX - 27) - 34, centerY + 70 + 35, 3);
            drawFrame(menuImages, 38, (centerX - 26) - 34, centerY + 78 + 35, 0x21);
            if(side == 0)
            {
                drawCharacterSlot(22, centerX + 21, centerY - 7, 0, 0);
                drawCharacterSlot(23, centerX + 30, centerY + 11, 1, 2);
            } else
            {
                drawCharacterSlot(22, centerX + 30, centerY - 7, 0, 2);
                drawCharacterSlot(23, centerX + 21, centerY + 11, 1, 0);
            }
            drawFrame(menuImages, 26, ((centerX + 66) - 10) + 14, centerY - 23, 0x14);
            drawFrame(menuImages, 24, ((centerX + 60) - 10) + 14, centerY + 28, 0x14);
        }
        catch(Exception e)
        {
            return;
        }
    }

    public void animateRunExit()
    {
        try
        {
            // Slide-out of the two entries with the same nine-frame timing as animateExit. Backing
            // out sets nextPhase to 5, which brings the hero wheel back in.
            if(frame > 4 && frame < 8)
                drawFrame(menuImages, 34 - (frame - 5), (centerX - 27) - 34, centerY + 70 + 35, 3);
            if(frame <= 4)
            {
                int arrowDx[] = { 10, 9, 11, 0 };
                int rowDx[] = { -47, -46, -48, -37, 0 };
                if(frame == 0)
                    subFrame = 0;
                else
                    subFrame = frame - 1;
                byte offsetX = 26;
                switch(frame)
                {
                case 0: // '\0'
                    offsetX = 26;
                    break;

                case 1: // '\001'
                    offsetX = 26;
                    break;

                case 2: // '\002'
                    offsetX = 27;
                    break;

                case 3: // '\003'
                    offsetX = 28;
                    break;

                case 4: // '\004'
                    offsetX = 28;
                    break;
                }
                drawFrame(menuImages, 34, (centerX - 27) - 34, centerY + 70 + 35, 3);
                drawFrame(menuImages, 38 - subFrame, (centerX - offsetX) - 34, centerY + 78 + 35, 0x21);
                if(side == 0)
                {
                    drawCharacterSlot(22, (centerX + 68) + rowDx[frame], centerY - 7, 0, 0);
                    drawCharacterSlot(23, (centerX + 77) + rowDx[frame], centerY + 11, 1, 2);
                } else
                {
                    drawCharacterSlot(22, (centerX + 77) + rowDx[frame], centerY - 7, 0, 2);
                    drawCharacterSlot(23, (centerX + 68) + rowDx[frame], centerY + 11, 1, 0);
                }
                if(frame < 4)
                {
                    drawFrame(menuImages, 26, ((centerX + 66) - arrowDx[frame]) + 14, centerY - 23, 0x14);
                    drawFrame(menuImages, 24, ((centerX + 60) - arrowDx[frame]) + 14, centerY + 28, 0x14);
                }
            }
            frame++;
            if(frame == 9)
            {
                phase = nextPhase;
                frame = 0;
            }
        }
        catch(Exception e)
        {
            return;
        }
    }

    public void drawDialog()
    {
        graphics.setColor(0x402870);
        // The dialogs are drawn over the resting lower-left sprites. Phase 15 follows confirming
        // side 1 without a save, 16 follows confirming side 0 when a save exists, and 17 follows
        // backing out of the main wheel.
        drawFrame(menuImages, 34, (centerX - 27) - 34, centerY + 70 + 35, 3);
        drawFrame(menuImages, 38, (centerX - 26) - 34, centerY + 78 + 35, 0x21);
        try
        {
            switch(phase)
            {
            case 15: // '\017'
                // setPanel gets 2, 6, 2 or 3 for phases 15 to 18, and each text sits at its own
                // height near centerY.
                setPanel(2);
                setColor(0, 0, 0);
                drawText(getString(0), centerX, centerY - 3, 120);
                break;

            case 16: // '\020'
                setPanel(6);
                setColor(0, 0, 0);
                drawText(getString(1), centerX, centerY - 23, 120);
                break;

            case 17: // '\021'
                setPanel(2);
                setColor(0, 0, 0);
                drawText(getString(270), centerX, centerY - 3, 120);
                break;

            case 18: // '\022'
                setPanel(3);
                setColor(0, 0, 0);
                drawText(getString(278), centerX, centerY - 15, 120);
                break;
            }
        }
        catch(Exception e)
        {
            return;
        }
    }

    public void releaseResources()
    {
        // Every path that calls changeState passes through here first. selected is kept in
        // engine.startIndex for the next constructor, and running false ends run's loop after its
        // current pass.
        engine.startIndex = selected;
        random = null;
        running = false;
        thread = null;
        menuImages = null;
        spareImages = null;
        commonImages = null;
        itemImages = null;
    }

    public void handleKey(int key)
    {
        // Keys are taken at most once per frame: the flag is cleared here and set again by run
        // after each updateFrame. A second key in the same frame is dropped.
        if(!GameEngine.inputReady)
            return;
        GameEngine.inputReady = false;
        if(mode == 0)
        {
            switch(phase)
            {
            // In the six animated phases (0, 4, 5, 9, 11, 12), keys -5 to -8 set frame to 7.
            // Slide-ins then finish on the next frame and slide-outs two frames later.
            case 0: // '\0'
                switch(key)
                {
                case -8:
                case -7:
                case -6:
                case -5:
                    frame = 7;
                  break;
                }
                break;

            case 4: // '\004'
                switch(key)
                {
                case -8:
                case -7:
                case -6:
                case -5:
                    frame = 7;
                    break;
                }
                break;

            case 9: // '\t'
                switch(key)
                {
                case -8:
                case -7:
                case -6:
                case -5:
                    frame = 7;
                    break;
                }
                break;

            case 12: // '\f'
                switch(key)
                {
                case -8:
                case -7:
                case -6:
                case -5:
                    frame = 7;
                    break;
                }
                break;

            case 5: // '\005'
                switch(key)
                {
                case -8:
                case -7:
                case -6:
                case -5:
                    frame = 7;
                    break;
                }
                break;

            case 11: // '\013'
                switch(key)
                {
                case -8:
                case -7:
                case -6:
                case -5:
                    frame = 7;
                    break;
                }
                break;

            case 1: // '\001'
                switch(key)
                {
                // -7 or -8 on the wheel opens the exit dialog exactly as choosing row 5 does, with
                // the current row kept in savedRow.
                case -7:
                case -8:
                    savedRow = selected;
                    selected = 5;
                    phase = 17;
                    return;

                // -5 or -6 and the digit keys fall through to act on the row. A digit first jumps
                // to row key - 49, so '3' (51) picks row 2 and opens the options at once.
                case -5:
                case -6:
                    break;

                case 49: // '1'
                case 50: // '2'
                case 51: // '3'
                case 52: // '4'
                case 53: // '5'
                case 54: // '6'
                    selected = key - 49;
                	break;
                // -2 starts the upward-counting scroll (phase 3) and -1 the downward one (phase
                // 2). Any key not listed is ignored.
                case -2:
                    phase = 3;
                    frame = 0;
                    return;

                case -1:
                    phase = 2;
                    frame = 0;
                    return;

                default:
                    return;
                }
                switch(selected)
                {
                // Row 0 slides the main wheel out (phase 4) and then slides the hero wheel in
                // (nextPhase 5), starting from the first hero.
                case 0: // '\0'
                    frame = 0;
                    selected = 0;
                    heroIndex = 0;
                    phase = 4;
                    nextPhase = 5;
                    break;

                case 1: // '\001'
                    selected = 1;
                    enterHelpMode();
                    break;

                case 2: // '\002'
                    selected = 2;
                    enterOptionMode();
                    break;

                case 4: // '\004'
                    selected = 4;
                    enterInfoMode();
                    break;
                // Row 3 leaves for engine state 16 at once, with the music stopped and no
                // slide-out.
                case 3: // '\003'
                    releaseResources();
                    engine.stopMusic();
                    engine.changeState((byte)16);
                    break;
                case 5: // '\005'
                    savedRow = selected;
                    selected = 5;
                    phase = 17;
                    break;

                }
                break;

            case 6: // '\006'
                switch(key)
                {
                // Backing out slides the hero wheel away and replays the main intro through
                // nextPhase 0.
                case -7:
                case -8:
                    frame = 0;
                    phase = 9;
                    nextPhase = 0;
                    return;

                case -5:
                case -6:
                    break;

                // -2 starts animateHeroRight (heroIndex up) and -1 starts animateHeroLeft
                // (heroIndex down).
                case -2:
                    phase = 8;
                    frame = 0;
                    return;

                case -1:
                    phase = 7;
                    frame = 0;
                    return;

                // A digit from '1' to '3' picks hero key - 49 and confirms it at once.
                case 49: // '1'
                case 50: // '2'
                case 51: // '3'
                    heroIndex = key - 49;
                	break;

                default:
                    return;
                }
                // The run choice starts on side 1 when saveExists finds the engine's save for
                // this hero, otherwise on side 0. If the check throws, side keeps its previous
                // value.
                try {if(saveExists(engine.saveName((byte)heroIndex))){side = 1;} else {side = 0;}} catch (Exception ex) {}
                // Heroes 0 and 1 always go on to the choice. Hero 2 is refused while heroState is
                // 0, but by then side has already been set above.
                switch(heroIndex)
                {
                default:
                    break;

                case 0: // '\0'
                    frame = 0;
                    phase = 9;
                    nextPhase = 11;
                    break;

                case 1: // '\001'
                    frame = 0;
                    phase = 9;
                    nextPhase = 11;
                    break;

                case 2: // '\002'
                    if(GameEngine.heroState == 0)
                        return;
                    frame = 0;
                    phase = 9;
                    nextPhase = 11;
                    break;
                }
                break;

            case 10: // '\n'
                switch(key)
                {
                // Backing out slides the choice away and the hero wheel back in through nextPhase
                // 5.
                case -7:
                case -8:
                    frame = 0;
                    phase = 12;
                    nextPhase = 5;
                    return;

                case -5:
                case -6:
                    break;

                // -2 and -1 both flip side. They differ only in the swap phase they start, 13 or
                // 14, which decides the arrow drawn.
                case -2:
                    phase = 13;
                    side = side != 0 ? 0 : 1;
                    frame = 0;
                    return;

                case -1:
                    phase = 14;
                    side = side != 0 ? 0 : 1;
                    frame = 0;
                    return;

                // '1' or '2' picks side 0 or 1 and confirms it at once.
                case 49: // '1'
                case 50: // '2'
                    side = key - 49;
                	break;

                default:
                    return;
                }
                switch(side)
                {
                case 0: // '\0'
                    try { 
                      // selectedHero is stored before the check so that the confirm dialog (phase
                      // 16) starts this hero afresh.
                      engine.selectedHero = (byte)heroIndex;
                      // With a save present, side 0 asks first (dialog 16). Without one, the hero
                      // is applied and the game moves to state 3.
                      if(saveExists(engine.saveName((byte)heroIndex))) {phase = 16; break;} 
                      engine.applyHero(engine.selectedHero); releaseResources(); engine.changeState((byte)3); 
                    } catch(Exception e) {}
                    break;

                case 1: // '\001'
                    try {
                    engine.selectedHero = (byte)heroIndex;
                    // Side 1 needs a save and shows dialog 15 without one. With a save, applyHero
                    // runs and the hero's first stat decides the state: 9 when it is 70 for heroes
                    // 0 and 1, or 100 for hero 2, otherwise 4. For example, hero 2 with 70 goes to
                    // state 4.
                    if(!saveExists(engine.saveName((byte)heroIndex))) {phase = 15; break;}
                    engine.applyHero(engine.selectedHero);
                    if(engine.selectedHero != 2 && GameEngine.heroStats[engine.selectedHero][0] == 70 || engine.selectedHero == 2 && GameEngine.heroStats[engine.selectedHero][0] == 100) {releaseResources(); engine.changeState((byte)9);} else {releaseResources(); engine.changeState((byte)4);}
                	} catch(Exception e) {}
                	break;
                }
                break;
            case 16: // '\020'
                switch(key)
                {	
                case -5:
				case -6:
					// Confirming starts the hero stored by the side 0 branch afresh, then goes to state
					// 3 like the direct path.
					engine.initGame(engine.selectedHero);
					releaseResources();
	                engine.changeState((byte)3);
	                break;
                // Declining replays the choice slide-in (phase 11 from frame 0) instead of
                // returning straight to phase 10.
                case -8:
                case -7:
                    frame = 0;
                    phase = 11;
                    break;
                }
                break;

            case 15: // '\017'
                switch(key)
                {
                // Only -8, -6 and -5 close this dialog, returning to the two-entry choice.
                case -8:
                case -6:
				case -5:
                    phase = 10;
                    break;
                }
                break;

            case 18: // '\022'
                switch(key)
                {
                // Closing this dialog returns to the resting main wheel.
                case -8:
                case -6:
                case -5:
                    phase = 1;
                	break;
                }
                break;
            case 17: // '\021'
                switch(key)
                {
                case -5:
                case -6:
                    // selected is 5 here, so releaseResources stores 5 as the next start row.
                    // Declining restores the row kept in savedRow.
                    engine.stopMusic();
                    releaseResources();
                    engine.changeState((byte)15);
                    break;
                case -8:
                case -7:
                    selected = savedRow;
                    phase = 1;
                break;
                }
                break;
            }
        } else
        if(mode == 1)
        {
            // Help paging is clamped to 0 to 12 and does not wrap. Going back calls enterMainMode,
            // which replays the intro.
            switch(key)
            {
            case -7:
            case -8:
                enterMainMode();
                break;
            case -4:
                pageIndex = pageIndex != 12 ? (byte)(pageIndex + 1) : 12;
                break;
            case -3:
                pageIndex = pageIndex != 0 ? (byte)(pageIndex - 1) : 0;
                break;
            }
        } else
        if(mode == 2)
        {
            switch(key)
            {
            case -8:
            case -7:
            	// Settings are saved before returning, so changes made on this screen are kept
            	// only when leaving it by -8 or -7.
            	engine.saveSettings();
                enterMainMode();
                break;

            case -4:
            case -3:
                switch(optionIndex)
                {
                case 0: // '\0'
                    // Left and right both flip between 0 and 1. The music starts (track 1) or
                    // stops at once to match the new value.
                    if(GameEngine.musicEnabled != (byte)((GameEngine.musicEnabled + 1) % 2))
                    {
                        GameEngine.musicEnabled = (byte)((GameEngine.musicEnabled + 1) % 2);
                        if(GameEngine.musicEnabled == 0)
                            engine.stopMusic();
                        else
                            engine.playMusic(1);
                    }
                    break;

                case 1: // '\001'
                    // Vibration flips between 0 and 1, and engine.vibrate(500) is called on every
                    // toggle, whichever way it goes.
                    GameEngine.vibrationEnabled = (byte)((GameEngine.vibrationEnabled + 1) % 2);
                    engine.vibrate(500);
                    break;

                case 2: // '\002'
                    // -3 lowers the speed and -4 raises it, wrapping within 0 to 2. Speed 2 with
                    // -4 gives 0. Each change is followed by refreshOptions.
                    if(key == -3)
                    {
                        GameEngine.speedLevel = (byte)(GameEngine.speedLevel != 0 ? GameEngine.speedLevel - 1 : 2);
                        refreshOptions();
                    } else
                    if(key == -4)
                    {
                        GameEngine.speedLevel = (byte)(GameEngine.speedLevel != 2 ? GameEngine.speedLevel + 1 : 0);
                        refreshOptions();
                    }
                    break;
                }
                break;

            case -2:
                // -2 moves down the three rows, wrapping from 2 to 0, and -1 moves up, wrapping
                // from 0 to 2.
                if(optionIndex < 2)
                    optionIndex++;
                else
                    optionIndex = 0;
                break;

            case -1:
                if(optionIndex > 0)
                    optionIndex--;
                else
                    optionIndex = 2;
                break;
            }
        } else
        if(mode == 3)
            switch(key)
            {
            case -7:
            case -8:
                enterMainMode();
                break;

            case -4:
                // Info paging is clamped to pages 0 to 2.
                if(pageIndex < 2)
                    pageIndex++;
                break;

            case -3:
                if(pageIndex > 0)
                    pageIndex--;
                break;
            }
    }

    public void run()
    {
        // threadReady is cleared once as the loop starts. Each pass then holds this object's lock
        // while it runs, and the loop ends after the pass in which releaseResources clears
        // running.
        for(GameEngine.threadReady = false; running;)
            synchronized(this)
            {
                if(GameEngine.pauseRequested)
                    engine.pause();
                // pauseRequested is read again after engine.pause, so when pause clears the
                // request the frame still runs in the same pass.
                if(!GameEngine.pauseRequested)
                {
                    engine.update();
                    try
                    {
                        long startTime = System.currentTimeMillis();
                        updateFrame();
                        // Input is reopened only after the frame has been drawn, which limits
                        // handleKey to one key per frame.
                        GameEngine.inputReady = true;
                        tick++;
                        // When tick overflows past the largest int it starts again at 0, so the
                        // blink tests tick % 4 keep working on non-negative values.
                        if(tick < 0) {tick = 0;}
                        // Sleeps whatever is left of frameDelay, but at least 20 ms. With
                        // frameDelay 80, a 30 ms frame sleeps 50 ms, and a 65 ms frame leaves 15,
                        // so it sleeps 20.
                        if(frameDelay - (System.currentTimeMillis() - startTime) > 20L)
                            Thread.sleep(frameDelay - (System.currentTimeMillis() - startTime));
                        else
                            Thread.sleep(20L);
                    }
                    catch(Exception e)
                    {
                        // A failed frame still reopens input, so keys are not locked out after an
                        // exception.
                        GameEngine.inputReady = true;
                    }
                }
            }
    }
    
}
