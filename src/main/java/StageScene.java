import java.io.PrintStream;

/*
StageScene - stage intro dialogue screen.

Shows a character sprite and the current dialogue line for the stage,
pages through the text on key presses, and switches the engine to
state 5 after the last line or when the skip key is pressed.
*/

class StageScene extends BaseCanvas implements Runnable 
{

    // Sprite resources
    Sprite commonImages;
    Sprite charImages;
    Sprite interfaceImages;
    
    // Array of dialogue/label strings for current stage
    String[] labels;
    String currentLabel;    // Current dialogue string being displayed
    
    // Text paging state
    byte textPage;             // Current page of the dialogue line
    int pageCount;          // Number of pages reported by the text renderer
    
   
    int mode;   // Current scene mode (0, 1 or 2)

   
    public StageScene(GameEngine parent_)
   {
        super(parent_);
        mode = 0;
       
        // Wait for the loop before accepting keys
        GameEngine.keyReady = false;
        
        // Pick the scene mode based on current stage
        switch(GameEngine.stageTable[parent_.stageIndex][0])
        {
            // The first stageTable column picks the mode. Stage values not listed keep mode 0 and
            // leave sceneType unchanged.
            case 15:
            case 19:
                sceneType = 0;
                mode = 0; 
                break;
            case 29:
            case 39:
                sceneType = 1;
                mode = 1;
                break;
            case 49:
               sceneType = 2;
                mode = 2; 
                break;
            default: 
                break;
        }
        
       
    }
   
    // Load sprite resources and build dialogue string array for current stage
   
    public void loadAssets()
    {
        commonImages = loadSprite("/common.pzx");
        charImages = loadSprite("/charsmall.pzx");
        interfaceImages = loadSprite("/gameinterface.pzx");
        
        // Build dialogue strings from the text table
        // Each stage has different number of dialogue lines
        switch(GameEngine.stageTable[engine.stageIndex][0])
        {
            // setLine(0) below reads labels, so this scene expects one of these five stage
            // values; for any other value labels stays null. Each array length must match the
            // last-line check in handleKey, which is length - 1.
            case 15:
                labels = new String[14];
                for (int i = 0; i < labels.length; i++) 
                    labels[i] = getText(180 + i);  // 14 lines (indices 180-193)
                break;
            case 19:
                labels = new String[16];
                for (int i = 0; i < labels.length; i++) 
                    labels[i] = getText(200 + i);  // 16 lines (indices 200-215)
                break;
            case 29:
                labels = new String[4];
                for (int i = 0; i < labels.length; i++) 
                    labels[i] = getText(221 + i);  // 4 lines (indices 221-224)
                break;
            case 39:
                labels = new String[8];
                for (int i = 0; i < labels.length; i++) 
                    labels[i] = getText(228 + i);  // 8 lines (indices 228-235)
                break;
            case 49:
                labels = new String[8];
                for (int i = 0; i < labels.length; i++) 
                    labels[i] = getText(241 + i);  // 8 lines (indices 241-248)
                break;
            default:
                break;
        }
        
        engine.playMusic(2);
        // Line 0 is set before the thread starts, so the first paint already has text.
        setLine((byte)0);
        prepareScreen();
        thread = new Thread(this);
        thread.start();
       
    }
   
   
    // Set up the given dialogue line and switch scene mode where the stage requires it
   
    public void setLine(byte line)
    {
        // Handle mode transitions for specific stages
        switch(GameEngine.stageTable[engine.stageIndex][0])
        {
            case 19:
                // From line 3 on, stage 19 uses mode 1. The check is >=, so it is applied again on
                // every later line.
                if(line >= 3)
                {
                    mode = 1;
                    sceneType = 1;
                    super.updateSceneType(8);
                }   
                break;
            case 39:
                // From line 4 on, stage 39 uses mode 2. It is applied again on every later line.
                if(line >= 4)
                {
                    sceneType = 2;
                    mode = 2;
                    super.updateSceneType(8);
                }
                break;
            default:
                break;
        }
        
        // Reset text paging for the new dialogue line
        System.gc();
        currentLabel = labels[line];
        textPage = 0;
        // dialogueIndex is the line that paintFrame and handleKey use. textPage is the page
        // within that line.
        dialogueIndex = line;
        // pageCount stays 0 until drawHud repaints. Keys are accepted only after a paint, so
        // handleKey always sees the page count of the current line.
        pageCount = 0;
    }

   
    // Render the character sprite for the current dialogue line and the text box
   
    public void paintFrame()
    {
        clearScreen();
       
        drawImage(interfaceImages, 18, 0, 0, 0);
        
        try
        {
            // Debug output: show current stage and dialogue index
            System.out.println(">>> : " + GameEngine.stageTable[engine.stageIndex][0] + ":" + dialogueIndex);
           
            // Sprite and position depend on stage and dialogue index
            switch(GameEngine.stageTable[engine.stageIndex][0])
            {
                // Speakers on the left are drawn at centerX - 120, screenHeight - 50. Those on the
                // right are drawn at centerX + offset + 32, two pixels higher.
                case 15:
                    switch(dialogueIndex)
                    {
                        case 0:
                            drawSprite(charImages, 4, centerX - 120, screenHeight - 50, 36);
                            break;

                        case 1: case 2: case 3:
                        case 4: case 5: case 6:
                             drawSprite(charImages, 5, centerX - 120, screenHeight - 50, 36);
                            break;
                        case 7:
                                drawSprite(charImages, 8, centerX - 120, screenHeight - 50, 36);
                            break;
                        case 8:
                             drawSprite(charImages, 11, centerX + 35 + 32, screenHeight - 52, 36);
                            break;
                        case 9: case 10:
                             drawSprite(charImages, 8, centerX - 120, screenHeight - 50, 36);
                            break;
                        case 11: case 12:
                             drawSprite(charImages, 11, centerX + 35 + 32, screenHeight - 52, 36);
                            break;
                        case 13: case 14:
                             drawSprite(charImages, 5, centerX - 120, screenHeight - 50, 36);
                            break;
                    }
                
                    
                    drawHud();
                    break;
                case 19:
                    switch(dialogueIndex)
                    {
                        case 0: case 1: case 2:
                             System.out.println("[draw : 오후 4:10:31]     : ");
                              drawImage(commonImages, 2, screenWidth, 0, 24);
                              break;
                        case 3: case 4:
                            drawSprite(charImages, 7, centerX - 120, screenHeight - 50, 36);
                            break;
                            
                        case 5:
                             drawSprite(charImages, 12, centerX + 44 + 32, screenHeight - 52, 36);
                            break;
                        case 6:
                            drawSprite(charImages, 4, centerX - 120, screenHeight - 50, 36);
                            break;
                        case 7: case 8:
                            drawSprite(charImages, 12, centerX + 44 + 32, screenHeight - 52, 36);
                            break;
                        case 9: case 10: case 11:
                            drawSprite(charImages, 8, centerX - 120, screenHeight - 50, 36);
                            break;
                        case 12: case 13: case 14: case 15:
                            drawSprite(charImages, 12, centerX + 44 + 32, screenHeight - 52, 36);
                            break;
                    }
                    drawHud();
                    break;
                case 29:
                   switch(dialogueIndex)
                    {                 
                        case 0:
                            drawSprite(charImages, 6, centerX - 120, screenHeight - 50, 36);
                            break;
                        case 1:
                            drawSprite(charImages, 11, centerX + 35 + 32, screenHeight - 52, 36);
                            break;
                        case 2: case 3:
                            drawSprite(charImages, 9, centerX - 120, screenHeight - 50, 36);
                            break;
                    }
                    drawHud();
                    break;
                
                case 39:
                     switch(dialogueIndex)
                    {  
                        case 0: case 1: case 2:
                            drawImage(commonImages, 2, screenWidth, 0, 24);
                            break;                
                        case 3:
                            drawSprite(charImages, 6, centerX - 120, screenHeight - 50, 36);
                            break;
                        case 4:
                            drawSprite(commonImages, 0, centerX + 24 + 32, screenHeight - 46, 36);
                            break;
                        case 5:
                            drawSprite(charImages, 12, centerX + 44 + 32, screenHeight - 52, 36);
                            break;
                        case 6: case 7:
                             drawSprite(charImages, 8, centerX - 120, screenHeight - 50, 36);
                            break;
                    }
                    drawHud();
                     break;
                    
                case 49:
                    switch(dialogueIndex)
                    {
                        case 0:
                        case 1:
                          drawSprite(charImages, 6, centerX - 120, screenHeight - 50, 36);
                            break;
                        case 2:
                           drawSprite(charImages, 13, centerX + 47 + 32, screenHeight - 52, 36);
                            break;                  
                        case 3:
                           drawSprite(charImages, 4, centerX - 120, screenHeight - 50, 36);
                            break;
                        case 4:
                           drawSprite(charImages, 13, centerX + 47 + 32, screenHeight - 52, 36);
                            break;

                        case 5: case 6:
                             drawSprite(charImages, 4, centerX - 120, screenHeight - 50, 36);
                            break;
                        case 7:
                             drawSprite(charImages, 7, centerX - 120, screenHeight - 50, 36);
                            break;
                    }
                    drawHud();
                    break;
                default:
                    break;
            }
            
            flushGraphics();
        }
        catch(Exception exception)
        {
            ; // Swallow rendering exceptions
        }
    }

   
    // Draw dialogue text and scene HUD elements
   
    public void drawHud()
    {
        drawSprite(commonImages, 4, 0, screenHeight - 9, 36);
       
        // Text goes into a 210-wide box whose left edge is centerX - 105, placed at centerY*2 -
        // 44. The page count returned by the text call drives paging in handleKey.
        setColor(0, 0, 0);
        
        // Draw the current page of the dialogue string; returns the number of pages
        pageCount = drawWrappedText(currentLabel, centerX - 105, centerY * 2 - 44, 
                210, 10, textPage, 3);
       
        resetTextState();
        drawSoftKeys();
        drawOverlay();
    }

   
    // Clean up scene resources before transitioning
   
    public void reset()
    {
        // Clearing running ends the loop in run after its current pass and makes handleKey return
        // at once.
        running = false;           // Stop the loop thread
        thread = null;             // Null thread reference
        labels = null;             // Release dialogue string array
        commonImages = null;
        interfaceImages = null;
    }

   
    // Handle player input: advance dialogue or leave the intro
    
    public void handleKey(int keyCode)
    {
        // Ignore input once the scene has stopped
        if(!running)
            return;
       
        // Block input if frame not ready for new event
        if(!engine.keyReady)
            return;
       
        // Only one key is taken per painted frame, because run sets keyReady back to true only
        // after paintFrame.
        engine.keyReady = false;
        switch(keyCode)
        {
            case -7:  // Skip the intro
                // reset clears running, so run stops after its current pass and later keys are
                // ignored.
                reset();
                engine.changeState((byte)5);
                break;
            // These keys page through the current line first, then move to the next line.
            case -6:
            case -5:
            case 53:
                // More pages in this line: show the next one
                if(textPage + 1 < pageCount)
                {
                    // Pages are stepped through before the line changes. With 3 pages, presses
                    // show pages 1 and 2, and the next press leaves the line.
                    textPage++;
                    break;
                }
                
                // Line finished: leave after the stage's last line
                switch(GameEngine.stageTable[engine.stageIndex][0])
                {
                    // The thresholds 13, 15, 3, 7 and 7 equal labels.length - 1 from loadAssets.
                    // Changing how many texts a stage loads means changing both places.
                    case 15:
                        if(dialogueIndex >= 13)  // Last dialogue line reached
                        {
                          reset();
                            engine.changeState((byte)5);
                            return;
                        }
                        break;
                    case 19:
                        if(dialogueIndex >= 15)
                        {
                            reset();
                            engine.changeState((byte)5);
                            return;
                        }
                        break;
                    case 29:
                        if(dialogueIndex >= 3)
                        {
                            reset();
                            engine.changeState((byte)5);
                            return;
                        }
                        break;
                    case 39:
                        if(dialogueIndex >= 7)
                        {
                            reset();
                            engine.changeState((byte)5);
                            return;
                        }
                        break;
                    case 49:
                        if(dialogueIndex >= 7)
                        {
                            reset();
                            engine.changeState((byte)5);
                            return;
                        }
                        break;
                    default:
                        break;
                }
                
                // More dialogue remains: advance to next line
                  setLine((byte)(dialogueIndex + 1));
                break;
            default:
                break;
        }
    }

   
    // Main loop: repaints and paces frames while the scene is running
   
    public void run()
    {
        engine.gameActive = false;

        while(running)  // Loop until reset() called
        {
            // Let the engine handle the paused state
            if(engine.paused)
               engine.waitWhilePaused();
            
            // Checked again after waiting, so a pause that is still on skips this pass.
            if(!engine.paused)
            {
               engine.processFrame();

                // Each pass paints, then sleeps for whatever is left of frameDelay but never less
                // than 20 ms. With frameDelay 80 and a 30 ms paint it sleeps about 50 ms; with a
                // 70 ms paint it sleeps 20. tickCount restarts at 0 when it overflows.
                synchronized(this)
                {
                    try
                    {
                        Thread.yield();

                        // Record frame start time for frame pacing
                        long startTime = System.currentTimeMillis();

                        paintFrame();
                       
                        // Allow the next key event
                        engine.keyReady = true;

                        // Increment frame counter
                        if(++tickCount < 0)
                            tickCount = 0;
                        Thread.yield();

                        // Sleep for the rest of the frame delay, at least 20 ms
                        if(frameDelay - (System.currentTimeMillis() - startTime) > 20L)
                            Thread.sleep(frameDelay - (System.currentTimeMillis() - startTime));
                        else
                            Thread.sleep(20L);
                       
                     }
                     catch(Exception exception)
                    {
                        ; // Swallow loop exceptions
                    }
                }
            }

        }
        
    }
}
