/**
 * Plays an ending scene in two parts. The first is a dialogue run of up to 26 steps drawn over an
 * animated background. The second is a final animation that ends on a results screen showing
 * pClass.maxIQ as digits. stClass loads the sprites and messages and picks the first step; draw
 * renders whatever cuState names, and keyPressed turns pages, moves steps or leaves to zone 2.
 * draw stores the page count from drawScriptPage in total_page, and keyPressed compares msgCnt
 * against it. goto_final_ending swaps the dialogue sprites for the ending sprites and enters state
 * 100.
 */
class EndCanvas extends ZoneClass {
    GVSprite sprite_openzone;
    GVSprite sprite_charsmall;
    GVSprite sprite_common;
    
    GVSprite sprite_ending;
    GVSprite sprite_number;
    
    /**
     * One message per dialogue step, indexed directly by the step value 0–25 and filled in stClass
     * from string ids 84 to 109.
     */
    String [] endMsg;
    /**
     * Text of the current step, set only by changeState and paged by drawText.
     */
    String workString;
    
    /**
     * Zero-based page shown within the current text; changeState and goto_final_ending reset it to
     * 0.
     */
    byte msgCnt;
    
    /**
     * Step values double as indexes into endMsg, so any step passed to changeState must stay
     * within 0–25.
     */
    public static final byte ST_STEP_00 = 0;
    public static final byte ST_STEP_01 = 1;
    public static final byte ST_STEP_02 = 2;
    public static final byte ST_STEP_03 = 3;
    public static final byte ST_STEP_04 = 4;
    public static final byte ST_STEP_05 = 5;
    public static final byte ST_STEP_06 = 6;
    public static final byte ST_STEP_07 = 7;
    public static final byte ST_STEP_08 = 8;
    public static final byte ST_STEP_09 = 9;
    public static final byte ST_STEP_10 = 10;
    public static final byte ST_STEP_11 = 11;
    public static final byte ST_STEP_12 = 12;
    public static final byte ST_STEP_13 = 13;
    public static final byte ST_STEP_14 = 14;
    public static final byte ST_STEP_15 = 15;
    public static final byte ST_STEP_16 = 16;
    public static final byte ST_STEP_17 = 17;
    public static final byte ST_STEP_18 = 18;
    public static final byte ST_STEP_19 = 19;
    public static final byte ST_STEP_20 = 20;
    public static final byte ST_STEP_21 = 21;
    public static final byte ST_STEP_22 = 22;
    public static final byte ST_STEP_23 = 23;
    public static final byte ST_STEP_24 = 24;
    public static final byte ST_STEP_25 = 25;
    
    /**
     * Values of 100 and above select the final sequence in both draw and keyPressed: 100 shows a
     * named message, 101 runs an animation with no input, 102 shows the results.
     */
    public static final byte ST_STEP_100 = 100;
    public static final byte ST_STEP_101 = 101;
    public static final byte ST_STEP_102 = 102;
        
    
    
    /**
     * Holds either a dialogue step (0–25) or a final-sequence state (100–102).
     */
    byte cuState;
    /**
     * Page count measured by the most recent drawScriptPage call; changeState zeroes it until the
     * next draw fills it in.
     */
    int total_page;
    public EndCanvas(ObsClass pClass) {
        super(pClass);
        // keyPressed ignores input while this static flag is false, so clearing it drops any key
        // flag still set when the scene starts.
        ObsClass.isKey = false;
    }
    public void stClass() {
        sprite_openzone = loadPzx("/openzone.pzx");        
        sprite_charsmall = loadPzx("/charsmall.pzx"); 
        sprite_common = loadPzx("/common.pzx");  
        // Builds 26 entries, one per step: step 0 gets string 84 and step 25 gets string 109.
        endMsg = new String[26];
        for (int i=0; i<=25; i++)
            endMsg[i] = getStr(84 + i);
        pClass.loopSound(2);
        clearBlack();
        //从continue进入时，直接从第18步开始
        if (pClass.modeType == 2)
            changeState(ST_STEP_18);
        else
            changeState(ST_STEP_00);
    }
    /**
     * Drops the three dialogue sprite references and asks for garbage collection before loading
     * the ending sprites, so both sets need not be held at once. It sets cuState directly instead
     * of calling changeState, because endMsg has only 26 entries and index 100 would be out of
     * range.
     */
    public void goto_final_ending(){
    	sprite_openzone = null;
        sprite_charsmall = null;
        sprite_common = null;
        System.gc();
    	sprite_ending = loadPzx("/ending.pzx");
    	sprite_number = loadPzx("/number.pzx");
        msgCnt = 0;
        cuState = ST_STEP_100;
    }
    /**
     * Draws openzone frame 4 at one of three spots: type 0 at cX-47, type 1 at cX-11, type 2 at
     * cX+39 and 10 px lower (cY-34). Any other type draws nothing.
     */
    public void drawMark(int type){
    	switch (type){
	    	case 0:
	    		drawImagePzx(sprite_openzone, 4, cX - 47, cY - 37 - 7, 0);
	    		break;
	    	case 1:
	    		drawImagePzx(sprite_openzone, 4, cX - 11, cY - 37 - 7, 0);
	    		break;
	    	case 2:
	    		drawImagePzx(sprite_openzone, 4, cX - 47 + 88 + 5 + 56 - 63, cY - 37 - 7 + 10, 0);
	    		break;
    	}
    }
    
    public void draw() {
    	// Final states clear to black and use the ending sprites. Dialogue steps draw the
    	// background, the scene and then the text box.
    	if (cuState >= ST_STEP_100){
    		clearBlack();
    		switch (cuState){
    		case ST_STEP_100:
    		{
    			// A dark grey strip 41 px high across the bottom of the screen.
    			GVDrawer.fillRect(0, height - 41, width, 41, 0x444444);
    			int mx = cX - 30;
                int my = height - 73;
    			int aniLoop = 33;
    			String tmpStr = "";
    			// Runs a 33-tick cycle. During ticks 0–26 the figure bobs 2 px on alternate 3-tick
    			// halves. During ticks 27–32 frame 6 drops to +20 and returns. For example, thCnt
    			// 62 gives 62 % 33 = 29, which draws frame 6 at my+20.
    			if (thCnt % aniLoop < 27){
    				if (thCnt % 6 < 3) my += 2;
    				drawImagePzx(sprite_ending, 3, mx, my, 0);
    				drawImagePzx(sprite_ending, 7, mx + 10, my + 9, 0);
    				if (thCnt % 6 < 3)
    					drawImagePzx(sprite_ending, 4, mx + 28, my + 28, 0);
    			}else{
    				drawImagePzx(sprite_ending, 3, mx, my, 0);
    				if (thCnt % aniLoop < 29){
    					drawImagePzx(sprite_ending, 6, mx + 10, my + 17, 0);
    				}else if (thCnt % aniLoop < 31){
    					drawImagePzx(sprite_ending, 6, mx + 10, my + 20, 0);
    				}else if (thCnt % aniLoop < 33){
    					drawImagePzx(sprite_ending, 6, mx + 10, my + 17, 0);
    				}
    			}
    			drawPopupBig(0, 0);
    			setColor(0,0,0);
    			// A nameCheck of 0 uses string 308 in place of the stored user name.
    			if (pClass.nameCheck==0){
        			tmpStr = pClass.scr.getStr(306) + " " + pClass.scr.getStr(308)+
            		         pClass.scr.getStr(307);
        		}else{
        			tmpStr = pClass.scr.getStr(306) + " " +
        		             pClass.userName + pClass.scr.getStr(307);
        		}
    			// The page count returned here decides in keyPressed whether a press shows the
    			// next page or moves on to state 101.
    			total_page = drawScriptPage(tmpStr, cX - 105, 11, 210, 10, msgCnt, 5);
    			drawBtn_bg();
                drawBtn_next();
    		}
    			break;
    		case ST_STEP_101:{
                int mx = cX - 30;
                int my = height - 73;
                // Vertical offsets cycled once per tick while sprite 8 moves right 4 px per tick
                // from x = -30; at thCnt 59 it is at x = 206.
                int [] tmpDy = {0, 24, 29, 24};
                
                GVDrawer.fillRect(0, height - 41, width, 41, 0x444444);
                
                if (thCnt < 60) {
                    drawImagePzx(sprite_ending, 8, thCnt * 4 - 30, cY * 2 - 67 - tmpDy[thCnt % 4], 0);
                }
    			drawImagePzx(sprite_ending, 3, mx, my, 0);
                // Frame 7 shows for the first 15 ticks. After that, frame 5 shows, and frame 2
                // falls 3 px per tick during the first 8 ticks of each 15-tick cycle, from my-6 to
                // my+15.
                if (thCnt < 15) {
                    drawImagePzx(sprite_ending, 7, mx + 10, my + 9, 0);
                }else{
                	drawImagePzx(sprite_ending, 5, mx + 10, my + 17, 0);
                	if (thCnt % 15 < 8)
                		drawImagePzx(sprite_ending, 2, mx + 51, my - 6 + thCnt % 15 * 3, 0);
                }
    			drawBtn_bg();
                // State 101 ends by itself after 60 ticks; keyPressed has no case for it.
                // Resetting thCnt makes state 102 start its timeline at 0.
                if (thCnt >= 60) {
                    cuState = ST_STEP_102;
                    thCnt = 0;
                }
    		}
    			break;
    		case ST_STEP_102:{
    			// At tick 0 nothing is drawn. At tick 1 frame 0 enters from x = -84. On ticks 3, 5
    			// and 7 it sits 4 px left and 4 px lower than its resting spot, which gives a
    			// short shake.
    			if (thCnt == 1){
        			drawImagePzx(sprite_ending, 0, -84, height - 71, 0);
                }else if (thCnt == 2 || thCnt == 4 || thCnt == 6 || 
                    (thCnt >= 8 && thCnt < 30)){
                	drawImagePzx(sprite_ending, 0, 0, height - 169, 0);
                }else if (thCnt == 3 || thCnt == 5 || thCnt == 7){
                	drawImagePzx(sprite_ending, 0, -4, height - 165, 0);
                }
    			// Ticks 10–12 take the first three entries in turn, and from tick 13 onward the
    			// text stays at y = 28.
    			int [] tmpTextY = {-20, 30, 24, 28};
    			if (thCnt >= 10 && thCnt <= 12){
    				drawImagePzx(sprite_ending, 1, cX, tmpTextY[thCnt - 10], 1 | 16);
    			}else if (thCnt > 12){
    				drawImagePzx(sprite_ending, 1, cX, tmpTextY[3], 1 | 16);
    			}
    			if (thCnt > 12){
    				drawImagePzx(sprite_ending, 9, cX, 56, 0);
    				// Digits use sprite_number frame 10 plus the digit, and hundreds appear only
    				// from 100 up. For example, 125 gives frames 11, 12 and 15. The tens test
    				// holds for any non-negative value, so 7 shows as frames 10 and 17.
    				int iq = pClass.maxIQ;
    				if (iq / 100 > 0)
    					drawImagePzx(sprite_number, 10 + iq / 100, cX + 45, 56, 0);
    				if (iq % 100 / 10 >= 0)
    					drawImagePzx(sprite_number, 10 + iq % 100 / 10, cX + 55, 56, 0);
    				drawImagePzx(sprite_number, 10 + iq % 10, cX + 65, 56, 0);
    			}
    			
                if (thCnt >= 30) {
                	drawImagePzx(sprite_ending, 0, 0, height - 169, 0);
                }
                drawBtn_bg();
                // The menu button appears from tick 12, while keyPressed acts on SOFT2 only once
                // thCnt is above 12.
                if (thCnt >= 12)drawBtn_menu();
                // Wrapping back to 30 keeps the counter bounded and repeats the settled frame
                // without replaying the intro ticks.
                if (thCnt >= 60) thCnt = 30;    			
    		}
    			break;
    		}
    	}else{
    		// Steps 0–15 share one layout and differ only in the charsmall frames, the draw_dev
    		// frame and the mark position. Steps 16–20 show a single figure, and steps 21–25 add
    		// frame 14 and the moving heart.
    		backDraw();
    		switch(cuState) {
            case ST_STEP_00: {
                drawImagePzx(sprite_openzone, 1, cX - 55, cY + 17, 0);
                drawImagePzx(sprite_openzone, 0, cX + 20, cY + 15, 0);
                drawImagePzx(sprite_charsmall, 6, cX - 55, cY - 10, 0);
                drawImagePzx(sprite_openzone, 1, cX + 1 - 20, cY + 17, 0);
                drawImagePzx(sprite_charsmall, 2, cX + 4 - 20, cY - 10, 0);
                draw_dev(1, cX + 33, cY - 18, 0);
                drawMark(0);
            }
                break;
            case ST_STEP_01: {
                drawImagePzx(sprite_openzone, 1, cX - 55, cY + 17, 0);
                drawImagePzx(sprite_openzone, 0, cX + 20, cY + 15, 0);
                drawImagePzx(sprite_charsmall, 6, cX - 55, cY - 10, 0);
                drawImagePzx(sprite_openzone, 1, cX + 1 - 20, cY + 17, 0);
                drawImagePzx(sprite_charsmall, 3, cX + 4 - 20, cY - 10, 0);
                draw_dev(1, cX + 33, cY - 18, 0);
                drawMark(1);
            }
                break;
            case ST_STEP_02: {
                drawImagePzx(sprite_openzone, 1, cX - 55, cY + 17, 0);
                drawImagePzx(sprite_openzone, 0, cX + 20, cY + 15, 0);
                drawImagePzx(sprite_charsmall, 8, cX - 55, cY - 10, 0);
                drawImagePzx(sprite_openzone, 1, cX + 1 - 20, cY + 17, 0);
                drawImagePzx(sprite_charsmall, 2, cX + 4 - 20, cY - 10, 0);
                draw_dev(1, cX + 33, cY - 18, 0);
                drawMark(0);
            }
                break;
            case ST_STEP_03: {
                drawImagePzx(sprite_openzone, 1, cX - 55, cY + 17, 0);
                drawImagePzx(sprite_openzone, 0, cX + 20, cY + 15, 0);
                drawImagePzx(sprite_charsmall, 5, cX - 55, cY - 10, 0);
                drawImagePzx(sprite_openzone, 1, cX + 1 - 20, cY + 17, 0);
                drawImagePzx(sprite_charsmall, 2, cX + 4 - 20, cY - 10, 0);
                draw_dev(1, cX + 33, cY - 18, 0);
                drawMark(0);
            }
                break;
            case ST_STEP_04:
            case ST_STEP_05: {
                drawImagePzx(sprite_openzone, 1, cX - 55, cY + 17, 0);
                drawImagePzx(sprite_openzone, 0, cX + 20, cY + 15, 0);
                drawImagePzx(sprite_charsmall, 8, cX - 55, cY - 10, 0);
                drawImagePzx(sprite_openzone, 1, cX + 1 - 20, cY + 17, 0);
                drawImagePzx(sprite_charsmall, 3, cX + 4 - 20, cY - 10, 0);
                draw_dev(1, cX + 33, cY - 18, 0);
                drawMark(2);
            }
                break;
            case ST_STEP_06:
            case ST_STEP_07: {
                drawImagePzx(sprite_openzone, 1, cX - 55, cY + 17, 0);
                drawImagePzx(sprite_openzone, 0, cX + 20, cY + 15, 0);
                drawImagePzx(sprite_charsmall, 5, cX - 55, cY - 10, 0);
                drawImagePzx(sprite_openzone, 1, cX + 1 - 20, cY + 17, 0);
                drawImagePzx(sprite_charsmall, 2, cX + 4 - 20, cY - 10, 0);
                draw_dev(0, cX + 33, cY - 18, 0);
                drawMark(2);
            }
                break;
            case ST_STEP_08: {
                drawImagePzx(sprite_openzone, 1, cX - 55, cY + 17, 0);
                drawImagePzx(sprite_openzone, 0, cX + 20, cY + 15, 0);
                drawImagePzx(sprite_charsmall, 5, cX - 55, cY - 10, 0);
                drawImagePzx(sprite_openzone, 1, cX + 1 - 20, cY + 17, 0);
                drawImagePzx(sprite_charsmall, 2, cX + 4 - 20, cY - 10, 0);
                draw_dev(1, cX + 33, cY - 18, 0);
                drawMark(2);
            }
                break;
            case ST_STEP_09:
            case ST_STEP_10: {
                drawImagePzx(sprite_openzone, 1, cX - 55, cY + 17, 0);
                drawImagePzx(sprite_openzone, 0, cX + 20, cY + 15, 0);
                drawImagePzx(sprite_charsmall, 5, cX - 55, cY - 10, 0);
                drawImagePzx(sprite_openzone, 1, cX + 1 - 20, cY + 17, 0);
                drawImagePzx(sprite_charsmall, 2, cX + 4 - 20, cY - 10, 0);
                draw_dev(0, cX + 33, cY - 18, 0);
                drawMark(2);
            }
                break;
            case ST_STEP_11:
            case ST_STEP_12:
            case ST_STEP_13: {
                drawImagePzx(sprite_openzone, 1, cX - 55, cY + 17, 0);
                drawImagePzx(sprite_openzone, 0, cX + 20, cY + 15, 0);
                drawImagePzx(sprite_charsmall, 5, cX - 55, cY - 10, 0);
                drawImagePzx(sprite_openzone, 1, cX + 1 - 20, cY + 17, 0);
                drawImagePzx(sprite_charsmall, 2, cX + 4 - 20, cY - 10, 0);
                draw_dev(0, cX + 33, cY - 18, 0);
                drawMark(2);
            }
                break;
            case ST_STEP_14:
            case ST_STEP_15: {
                drawImagePzx(sprite_openzone, 1, cX - 55, cY + 17, 0);
                drawImagePzx(sprite_openzone, 0, cX + 20, cY + 15, 0);
                drawImagePzx(sprite_charsmall, 8, cX - 55, cY - 10, 0);
                drawImagePzx(sprite_openzone, 1, cX + 1 - 20, cY + 17, 0);
                drawImagePzx(sprite_charsmall, 2, cX + 4 - 20, cY - 10, 0);
                draw_dev(1, cX + 33, cY - 18, 0);
                drawMark(2);
            }
                break;
            case ST_STEP_16: {
                drawImagePzx(sprite_openzone, 1, cX - 55, cY + 17, 0);
                drawImagePzx(sprite_charsmall, 9, cX - 55, cY - 10, 0);
                drawMark(0);
            }
                break;
            case ST_STEP_17: {
                drawImagePzx(sprite_openzone, 1, cX - 55, cY + 17, 0);
                drawImagePzx(sprite_charsmall, 4, cX - 55, cY - 10, 0);
                drawMark(0);
            }
                break;
            case ST_STEP_18: {
                drawImagePzx(sprite_openzone, 1, cX - 55, cY + 17, 0);
                drawImagePzx(sprite_charsmall, 4, cX - 55, cY - 10, 0);
                drawMark(0);
            }
                break;
            case ST_STEP_19: {
                drawImagePzx(sprite_openzone, 1, cX - 55, cY + 17, 0);
                drawImagePzx(sprite_charsmall, 8, cX - 55, cY - 10, 0);
                drawMark(0);
            }
                break;
            case ST_STEP_20: {
                drawImagePzx(sprite_openzone, 1, cX - 55, cY + 17, 0);
                drawImagePzx(sprite_charsmall, 6, cX - 55, cY - 10, 0);
                drawMark(0);
            }
                break;
            case ST_STEP_21: {
                drawImagePzx(sprite_openzone, 1, cX - 55, cY + 17, 0);
                drawImagePzx(sprite_charsmall, 9, cX - 55, cY - 10, 0);
                drawImagePzx(sprite_charsmall, 14, cX + 4, cY - 34, 0);
                draw_heart();
                drawMark(1);
            }
                break;
            case ST_STEP_22: {
                drawImagePzx(sprite_openzone, 1, cX - 55, cY + 17, 0);
                drawImagePzx(sprite_charsmall, 5, cX - 55, cY - 10, 0);
                drawImagePzx(sprite_charsmall, 14, cX + 4, cY - 34, 0);
                draw_heart();
                drawMark(0);
            }
                break;
            case ST_STEP_23: {
                drawImagePzx(sprite_openzone, 1, cX - 55, cY + 17, 0);
                drawImagePzx(sprite_charsmall, 8, cX - 55, cY - 10, 0);
                drawImagePzx(sprite_charsmall, 14, cX + 4, cY - 34, 0);
                draw_heart();
                drawMark(0);
            }
                break;
            case ST_STEP_24: {
                drawImagePzx(sprite_openzone, 1, cX - 55, cY + 17, 0);
                drawImagePzx(sprite_charsmall, 6, cX - 55, cY - 10, 0);
                drawImagePzx(sprite_charsmall, 14, cX + 4, cY - 34, 0);
                draw_heart();
                drawMark(1);
            }
                break;
            case ST_STEP_25: {
                drawImagePzx(sprite_openzone, 1, cX - 55, cY + 17, 0);
                drawImagePzx(sprite_charsmall, 8, cX - 55, cY - 10, 0);
                drawImagePzx(sprite_openzone, 1, cX + 2, cY + 17, 0);
                drawImagePzx(sprite_openzone, 1, cX + 39, cY + 17, 0);
                drawImagePzx(sprite_charsmall, 14, cX + 4, cY - 34, 0);
                draw_heart();
                drawMark(0);
            }
                break;
        }
    		drawText();
            // Drawn after the scene and text box so it sits on top of them.
            drawImagePzx(sprite_openzone, 8, 0, 55, 20);
    	}
    }
    /**
     * Alternates frames 5 and 6 each tick and drifts 2 px right and 3 px up per tick over a
     * 15-tick cycle. At thCnt % 15 = 14 it reaches cX+43, cY-62.
     */
    public void draw_heart(){    	
    	drawImagePzx(sprite_openzone, 5 + thCnt % 2, cX + 15 + thCnt % 15 * 2, cY - 20 - thCnt % 15 * 3, 3);
    }
    /**
     * nextState must be 0–25 because it indexes endMsg. The page index and page count restart so
     * the new text opens on its first page.
     */
    public void changeState(byte nextState) {
        workString = endMsg[nextState];
        msgCnt = 0;
        cuState = nextState;
        total_page = 0;
    }
    public void drawText() {
        drawImagePzx(sprite_common, 4, 0, height - 9, 36);
        setColor(0, 0, 0);
        // The result replaces total_page on every draw, so paging follows the text as last
        // measured.
        total_page = drawScriptPage(workString, cX - 105, cY * 2 - 44, 210, 10, msgCnt, 3);
        drawBtn_bg();
        drawBtn_next();
        drawBtn_skip();
    }
    /**
     * Frame 3 bobs over a 16-tick cycle. In the first half y rises from cY-44 to cY-30 in 2 px
     * steps. In the second half it goes from cY-28 back to cY-42.
     */
    public void backDraw() {
        drawBackground();
        if (thCnt % 16 < 8) {
            drawImagePzx(sprite_common, 3, cX, cY - 44 + thCnt % 8 * 2, 1 | 32);
        } else {
            drawImagePzx(sprite_common, 3, cX, cY - 28 - thCnt % 8 * 2, 1 | 32);
        }
    }
    /**
     * Clearing thChk makes keyPressed return at once, so no key is handled after the references
     * are dropped.
     */
    public void clearM() {
        thChk = false;
        endMsg = null;
        workString = null;
        sprite_openzone = null;
        sprite_charsmall = null;
        sprite_common = null;
        sprite_ending = null;
        sprite_number = null;
    }

    public void keyPressed(int keyCode) {
    	// A press is handled only when both flags allow it. isKey is cleared straight away, so one
    	// press is acted on once.
    	if (!thChk) return;
    	if (!ObsClass.isKey)
            return;
        ObsClass.isKey = false;
        if (cuState >= ST_STEP_100){
        	switch (cuState){
        	case ST_STEP_100:
        		if(keyCode == AVK_SELECT || keyCode == AVK_SOFT1 || keyCode == AVK_5){
                    if( msgCnt + 1 < total_page) {
                        msgCnt++;
                    }else{
                    	// Moves from 100 to 101. thCnt restarts so the 101 animation plays from
                    	// its first tick.
                    	cuState += 1;
                        thCnt = 0;
                    }
        		}
        		break;
        	case ST_STEP_102:
        		// Leaving is accepted only after the results have appeared (tick 13 on), and
        		// clearM runs before the zone change.
        		if (thCnt > 12 && keyCode == AVK_SOFT2){
        			clearM();
    				pClass.changeZone((byte)2);
        		}
        		break;
        	} 
        }else{
            switch(keyCode) {
                case AVK_SOFT2:
                    // Skip from steps 18–25 goes to the final sequence. From steps 0–17 it leaves
                    // for zone 2 directly.
                    if (cuState > ST_STEP_17){
                    	this.goto_final_ending();
                    }else{ 
                    	clearM();
                    	pClass.changeZone((byte)2);
                    }
                    break;
                case AVK_SOFT1:
                case AVK_SELECT:
                case AVK_5:
                    // While pages remain, a press turns the page. On the last page the step ends.
                    if( msgCnt + 1 < total_page) {
                        msgCnt++;
                    }else{
                    	// Step 17 ends the first run and leaves for zone 2. Step 25 ends the
                    	// second run, which the continue path enters at step 18, and opens the
                    	// final sequence. Any other step advances by one.
                    	if (cuState == ST_STEP_17){
                    		clearM();
                    		pClass.changeZone((byte)2);
                    	}else if (cuState == ST_STEP_25)
                    		this.goto_final_ending();
                    	else
                    		changeState((byte)(cuState + 1));
                    }
                    break;
            }
        }
    }
    /**
     * The 9 * 0 term adds nothing, so imgNum is the charsmall frame used.
     */
    public void draw_dev(int imgNum, int nx, int ny, int anchor) {
        drawImagePzx(sprite_charsmall, 9 * 0 + imgNum , nx, ny, anchor);
    }
    /**
     * Left empty: timing comes from thCnt in draw, and input comes from keyPressed.
     */
    public void proc() {
    }
}
