/**
 * Plays a scripted opening scene as a state machine of 45 steps, each pairing a sprite layout with
 * one message from openMsg. While cuState is -1, draw runs the loading frames, and the last of
 * these picks the first step through changeState and starts the sound. After that, draw renders
 * the current step's sprites, the bobbing backDraw sprite and the paged text box every frame.
 * keyPressed pages through the message using msgCnt and total_page, then asks changeState for the
 * next step. Leaving the scene clears references with clearM and hands control to zone 4 or 5.
 */
class OpenCanvas extends ZoneClass{
	
	GVSprite sprite_openzone, sprite_charsmall, sprite_common;
	String[] openMsg;
	/**
	 * Text of the current step, copied from openMsg by changeState and read by drawText and by the
	 * step 21 screen.
	 */
	String workString;
	/**
	 * Page index of workString that drawText shows; step 25 also uses it as its frame counter, so
	 * it climbs to 15 before that step ends.
	 */
	byte msgCnt;
	/**
	 * Page count returned by the last drawText call; it is 0 right after changeState until the
	 * next draw.
	 */
	int total_page;
	/**
	 * Step numbers double as indexes into isShown and openMsg, so they must stay within 0 to 44.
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
	public static final byte ST_STEP_26 = 26;
	public static final byte ST_STEP_27 = 27;
	public static final byte ST_STEP_28 = 28;
	public static final byte ST_STEP_29 = 29;
	public static final byte ST_STEP_30 = 30;
	public static final byte ST_STEP_31 = 31;
	public static final byte ST_STEP_32 = 32;
	public static final byte ST_STEP_33 = 33;
	public static final byte ST_STEP_34 = 34;
	public static final byte ST_STEP_35 = 35;
	public static final byte ST_STEP_36 = 36;	
	public static final byte ST_STEP_37 = 37;	
	public static final byte ST_STEP_38 = 38;
	public static final byte ST_STEP_39 = 39;
	public static final byte ST_STEP_40 = 40;
	public static final byte ST_STEP_41 = 41;
	public static final byte ST_STEP_42 = 42;
	public static final byte ST_STEP_43 = 43;
	public static final byte ST_STEP_44 = 44;	
	/**
	 * Frame counter for the 34-frame animation of step 01; reset to 0 before each key-driven state
	 * change.
	 */
	int aniCount;
	
	/**
	 * One flag per step; changeState passes over the false entries (6, 7, 14, 18, 20, 24, 27, 31,
	 * 34, 38, 42). Entry 44 is true, so a search starting at 44 or below always stops by 44.
	 */
	public boolean[] isShown = {
		true,true,true,true,true,
		true,false,false,true,true,
		true,true,true,true,false,
		true,true,true,false,true,
		false,true,true,true,false,
		true,true,false,true,true,
		true,false,true,true,false,
		true,true,true,false,true,
		true,true,false,true,true
	};
		
	/**
	 * cuState -1 routes draw into drawLoading, and keyPressed ignores input while pClass.isKey is
	 * false.
	 */
	public OpenCanvas(ObsClass pClass) {
		super(pClass);
		loadingCnt = 0;
		cuState = -1;
		pClass.isKey = false;
		soundStarted = false;
	}

	@Override
	public void stClass() {
		clearBlack();
	}

	/**
	 * keyPressed ignores input until loading step 2 has started the looping sound.
	 */
	boolean soundStarted = false;
	
	/**
	 * Called once per frame while cuState is -1. With loadingCnt 0 it only calls the base
	 * drawLoading, with 1 it loads sprites and messages, and with 2 it chooses the first step and
	 * starts the sound. Step 2 sets cuState, so later frames no longer come here.
	 */
	public void drawLoading() {
		drawLoading(loadingCnt);
		
		switch (loadingCnt) {
		case 1:				
			
			sprite_openzone = loadPzx("/openzone.pzx");
			sprite_charsmall = loadPzx("/charsmall.pzx");
			sprite_common = loadPzx("/common.pzx");
			
			// The loop and the two lines after it fill all 45 slots with consecutive strings:
			// openMsg[i] is getStr(37 + i), so openMsg[10] is getStr(47) and openMsg[44] is
			// getStr(81).
			openMsg = new String[45];
			for (int i = 0; i <= 42; i++) {
				openMsg[i] = getStr(37+i);
			}
			
			openMsg[43] = getStr(80);
			openMsg[44] = getStr(81);
			
			
			
		break;
		case 2:
		
			// With modeType 2, play starts at step 43 and ends at step 44 with zone 4. Other modes
			// start at step 0 and leave from step 41 to zone 5.
			if (pClass.modeType == 2) {
				changeState(ST_STEP_43);
			} else {
				changeState(ST_STEP_00);
			}
			pClass.loopSound(2);			
			soundStarted = true;
				
			break;					
		default:
			break;		
		}
		
		loadingCnt++;
	}
	
	/**
	 * Field initializers run after the superclass constructor, so this takes cX as set by then, 40
	 * to the left of it.
	 */
	int muldolx = cX -40;
	
	public void draw() {
		
		if (cuState == -1) {
			drawLoading();
			return;
		}		
		drawBackground();
		// An exception in any step's drawing silently ends this frame's drawing, and the next
		// frame tries again.
		try {
			backDraw();
			switch (cuState) {
				case ST_STEP_00:
					
					drawImagePzx(sprite_openzone,1, cX+1, cY+17, 0|20);
					drawImagePzx(sprite_charsmall,3, cX+4, cY-10, 0|20);
					drawImagePzx(sprite_openzone,4, cX+8, cY-37, 0|20);					
					drawText();									
					
				break;	
				case ST_STEP_01:
					
					// Each 34-frame cycle has two halves. In the first 17 frames the characters
					// are shown and common sprite 3 moves down from y 42 to 202 in steps of 10. In
					// the next 17 frames it moves back up; for example, aniCount 20 gives 202 -
					// 3*10 = 172.
					if ( aniCount % 34 < 17 ) {
						drawImagePzx(sprite_openzone,1, cX+1, cY+17, 0|20);					
						drawImagePzx(sprite_charsmall,3, cX+4, cY-10, 0|20);
						drawImagePzx(sprite_common,3, cX, 42+ (aniCount % 17)*10 , 1|32);
					} else {						
						drawImagePzx(sprite_common,3, cX, 202- (aniCount % 17)*10 , 1|32);
					}
										
					drawText();					
						
					aniCount++;					
					
					// After one full cycle of 34 frames the step advances by itself, with no key
					// press.
					if ( aniCount == 34) {						
						changeState((byte) (cuState + 1));
					}
				
				break;
				
				case ST_STEP_02:
					
					drawImagePzx(sprite_openzone,1, muldolx, cY+17, 0|20);
					drawImagePzx(sprite_charsmall,8, muldolx, cY-10, 0|20);
					drawImagePzx(sprite_openzone,4, muldolx+8, cY-37, 0|20);					
					drawText();				
					
				break;	
				
				case ST_STEP_03:
					
					drawImagePzx(sprite_openzone,1, muldolx, cY+17, 0|20);					
					drawImagePzx(sprite_charsmall,6, muldolx, cY-10, 0|20);
					drawImagePzx(sprite_openzone,4, muldolx+8, cY-37, 0|20);
					drawText();			
					
				break;
				
				case ST_STEP_04:
					
					drawImagePzx1(sprite_common,2, width, 0, 16|8);
					drawImagePzx(sprite_openzone,4, 152, 44, 0|20);
					drawImagePzx(sprite_openzone,1, muldolx, cY+17, 0|20);
					drawImagePzx(sprite_charsmall,6, muldolx, cY-10, 0|20);
					drawText();					
					
				break;
				
				case ST_STEP_05:
				case ST_STEP_06:
					
					drawImagePzx1(sprite_common,2, width, 0, 16|8);					
					drawImagePzx(sprite_openzone,4, 152, 44, 0|20);
					drawImagePzx(sprite_openzone,1, muldolx, cY+17, 0|20);
					drawImagePzx(sprite_charsmall,8, muldolx, cY-10, 0|20);
					drawText();												
					
				break;
				
				case ST_STEP_07:
				case ST_STEP_08:
					
					drawImagePzx1(sprite_common,2, width, 0, 16|8);					
					drawImagePzx(sprite_openzone,4, muldolx+8, cY-37, 0|20);
					drawImagePzx(sprite_openzone,1, muldolx, cY+17, 0|20);
					drawImagePzx(sprite_charsmall,5, muldolx, cY-10, 0|20);
					drawText();
					
				break;
				
				case ST_STEP_09:
					
					drawImagePzx1(sprite_common,2, width, 0, 16|8);					
					drawImagePzx(sprite_openzone,4, muldolx+8, cY-37, 0|20);
					drawImagePzx(sprite_openzone,1, muldolx, cY+17, 0|20);
					drawImagePzx(sprite_charsmall,8, muldolx, cY-10, 0|20);
					drawText();	
					
				break;
				
				case ST_STEP_10:
				case ST_STEP_11:
				case ST_STEP_12:
					
					drawImagePzx1(sprite_common,2, width, 0, 16|8);
					drawImagePzx(sprite_openzone,4, 152, 44, 0|20);
					drawImagePzx(sprite_openzone,1, muldolx, cY+17, 0|20);
					drawImagePzx(sprite_charsmall,5, muldolx, cY-10, 0|20);
					drawText();		
					
				break;
				
				case ST_STEP_13:
				case ST_STEP_14:
					
					drawImagePzx1(sprite_common,2, width, 0, 16|8);
					drawImagePzx(sprite_openzone,4, muldolx+8, cY-37, 0|20);
					drawImagePzx(sprite_openzone,1, muldolx, cY+17, 0|20);
					drawImagePzx(sprite_charsmall,8, muldolx, cY-10, 0|20);
					drawText();								
					
				break;		
				
				case ST_STEP_15:
				case ST_STEP_16:
					
					drawImagePzx1(sprite_common,2, width, 0, 16|8);
					drawImagePzx(sprite_openzone,4, 152, 44, 0|20);
					drawImagePzx(sprite_openzone,1, muldolx, cY+17, 0|20);
					drawImagePzx(sprite_charsmall,5, muldolx, cY-10, 0|20);
					drawText();				
					
				break;
				
				case ST_STEP_17:
					
					drawImagePzx(sprite_openzone,1, muldolx, cY+17, 0|20);
					drawImagePzx(sprite_charsmall,6, muldolx, cY-10, 0|20);
					drawImagePzx(sprite_openzone,4, muldolx+8, cY-37, 0|20);
					drawText();	
					
				break;
				
				case ST_STEP_18:
				case ST_STEP_19:
				case ST_STEP_20:
					
					drawImagePzx(sprite_openzone,4, muldolx+8, cY-37, 0|20);
					drawImagePzx(sprite_openzone,1, muldolx, cY+17, 0|20);					
					drawImagePzx(sprite_charsmall,8, muldolx, cY-10, 0|20);
					drawText();	
					
				break;
				
				// Step 21 replaces the scene with a black screen and white text placed at cX, cY
				// in a 210-wide box, and the overlay below is not drawn for it.
				case ST_STEP_21:
					
					bg.setColor(0, 0, 0);
					bg.fillRect(0,0,width,height);
					setColor(255, 255, 255);
					drawStringC(workString, cX, cY, 210);
					
				break;
											
				case ST_STEP_22:
				case ST_STEP_23:
				case ST_STEP_24:
					
					drawImagePzx(sprite_openzone,4, muldolx+8, cY-37, 0|20);
					drawImagePzx(sprite_openzone,1, muldolx, cY+17, 0|20);
					drawImagePzx(sprite_charsmall,6, muldolx, cY-10, 0|20);
					drawText();					
					
				break;				
					
				
				case ST_STEP_25:
					
					drawImagePzx(sprite_openzone,1, muldolx, cY+17, 0|20);
					drawImagePzx(sprite_charsmall,6, muldolx, cY-10, 0|20);
					
					// Here msgCnt serves as a frame counter. While 88 - 5*msgCnt > 15, that is for
					// msgCnt 0 to 14, the pair slides left 5 pixels a frame from cX+76 to cX+6,
					// using common frame 1 on even counts and 0 on odd ones. At msgCnt 15 the test
					// gives 13, so the pair is drawn at rest at cX+5 and the step advances.
					if ( 88-(msgCnt*5) > 15 ) {
						if ( msgCnt % 2 != 0) {
							drawImagePzx(sprite_openzone,0, cX+76-(msgCnt*5), cY+13 , 0|20);
							drawImagePzx(sprite_common,0, cX+79-(msgCnt*5), cY-12 , 0|20);
						} else {
							drawImagePzx(sprite_openzone,0, cX+76-(msgCnt*5), cY+13 , 0|20);
							drawImagePzx(sprite_common,1, cX+79-(msgCnt*5), cY-12 , 0|20);
						}
						
						msgCnt++;
						drawText();
					} else {
						
						drawImagePzx(sprite_openzone,0, cX+5, cY+13 , 0|20);
						drawImagePzx(sprite_common,0, cX+8, cY-12 , 0|20);
						// Returning here skips drawText and the overlay for this last frame, and
						// changeState resets msgCnt, so the next step's text starts on its first
						// page.
						changeState((byte) (cuState + 1));
						return;
					}		
					
				break;					
				
				case ST_STEP_26:
				case ST_STEP_27:
							
					// From step 26 on, the slid-in pair stays drawn at its resting spot of cX+5
					// and cX+8.
					drawImagePzx(sprite_openzone,1, muldolx, cY+17, 0|20);
					drawImagePzx(sprite_charsmall,6, muldolx, cY-10, 0|20);		
					drawImagePzx(sprite_openzone,0, cX+5, cY+13 , 0|20);
					drawImagePzx(sprite_common,0, cX+8, cY-12 , 0|20);
						
					drawImagePzx(sprite_openzone,4, cX+27, cY-39, 0|20);
					
					drawText();					
					
				break;
				
				case ST_STEP_28:
					
					drawImagePzx(sprite_openzone,1, muldolx, cY+17, 0|20);
					drawImagePzx(sprite_charsmall,4, muldolx, cY-10, 0|20);		
					drawImagePzx(sprite_openzone,0, cX+5, cY+13 , 0|20);
					drawImagePzx(sprite_common,0, cX+8, cY-12 , 0|20);		
					drawImagePzx(sprite_openzone,4, muldolx+8, cY-37, 0|20);
					drawText();					
					
				break;
				
				case ST_STEP_29:
				case ST_STEP_30:
				case ST_STEP_31:
					
					drawImagePzx(sprite_openzone,1, muldolx, cY+17, 0|20);
					drawImagePzx(sprite_charsmall,6, muldolx, cY-10, 0|20);		
					drawImagePzx(sprite_openzone,0, cX+5, cY+13 , 0|20);
					drawImagePzx(sprite_common,0, cX+8, cY-12 , 0|20);		
					drawImagePzx(sprite_openzone,4, muldolx+8, cY-37, 0|20);
					drawText();					
					
				break;
				
				case ST_STEP_32:
				case ST_STEP_33:
				case ST_STEP_34:
					
					drawImagePzx(sprite_openzone,1, muldolx, cY+17, 0|20);
					drawImagePzx(sprite_charsmall,5, muldolx, cY-10, 0|20);		
					drawImagePzx(sprite_openzone,0, cX+5, cY+13 , 0|20);
					drawImagePzx(sprite_common,0, cX+8, cY-12 , 0|20);		
					drawImagePzx(sprite_openzone,4, cX+27, cY-39, 0|20);				
					drawText();						
					
				break;
				
				case ST_STEP_35:
				case ST_STEP_36:
				case ST_STEP_37: 
				case ST_STEP_38:
				
					drawImagePzx(sprite_openzone,1, muldolx, cY+17, 0|20);
					drawImagePzx(sprite_charsmall,6, muldolx, cY-10, 0|20);		
					drawImagePzx(sprite_openzone,0, cX+5, cY+13 , 0|20);
					drawImagePzx(sprite_common,0, cX+8, cY-12 , 0|20);		
					drawImagePzx(sprite_openzone,4, muldolx+8, cY-37, 0|20);
					drawText();					
					
				break;
				
				case ST_STEP_39:
				case ST_STEP_40:
					
					drawImagePzx(sprite_openzone,1, muldolx, cY+17, 0|20);
					drawImagePzx(sprite_charsmall,5, muldolx, cY-10, 0|20);		
					drawImagePzx(sprite_openzone,0, cX+5, cY+13 , 0|20);
					drawImagePzx(sprite_common,0, cX+8, cY-12 , 0|20);				
					drawImagePzx(sprite_openzone,4, cX+27, cY-39, 0|20);
					drawText();										
					
				break;
				
				case ST_STEP_41:
				case ST_STEP_42:
					
					drawImagePzx(sprite_openzone,1, muldolx, cY+17, 0|20);
					drawImagePzx(sprite_charsmall,4, muldolx, cY-10, 0|20);		
					drawImagePzx(sprite_openzone,0, cX+5, cY+13 , 0|20);
					drawImagePzx(sprite_common,0, cX+8, cY-12 , 0|20);							
					drawImagePzx(sprite_openzone,4, muldolx+8, cY-37, 0|20);
					drawText();				
					
				break;
				
				case ST_STEP_43:
					
					drawImagePzx(sprite_openzone,1, muldolx, cY+17, 0|20);
					drawImagePzx(sprite_charsmall,4, muldolx, cY-10, 0|20);		
					
					drawImagePzx(sprite_openzone,1, cX+1, cY+17, 0|20);
					drawImagePzx(sprite_charsmall,2, cX+4, cY-10, 0|20);
					
					drawText();
					
				break;
				
				case ST_STEP_44:
					
					drawImagePzx(sprite_openzone,1, muldolx, cY+17, 0|20);
					drawImagePzx(sprite_charsmall,4, muldolx, cY-10, 0|20);		
					
					drawImagePzx(sprite_openzone,1, cX+1, cY+17, 0|20);
					drawImagePzx(sprite_charsmall,2, cX+4, cY-10, 0|20);					
					
					drawText();							
					
				break;
			}
			
			// Every step except 21 gets openzone sprite 8 drawn last, at (0, 55), on top of the
			// scene.
			if (cuState != ST_STEP_21) {
				
			
			drawImagePzx(sprite_openzone, 8, 0, 55, 0|20);
			
			
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Moves to nextState, or to the first later state whose isShown entry is true. nextState must
	 * be at most 44 or the array lookups throw. It resets the page to 0, and total_page stays 0
	 * until the next drawText recomputes it.
	 */
	public void changeState(byte nextState) {
		
		while(!isShown[nextState]) {			
			nextState++;		
		}		
		
		workString = openMsg[nextState];
		msgCnt = 0;
		cuState = nextState;
		
		total_page = 0;		
		
	}
	
	/**
	 * Draws the dialog strip and then, in black, page msgCnt of workString in a 210-wide area
	 * whose left edge is cX-105 and whose top is 2*cY-44. The returned page count is what
	 * keyPressed compares msgCnt against.
	 */
	public void drawText() {
		
		drawImagePzx(sprite_common,4 ,0 , height-9, 4|32);
		setColor(0, 0, 0);
		
		total_page = drawScriptPage(workString, cX-105,(cY*2 - 44), 210, 10,msgCnt,3);
		
		drawBtn_bg();
		drawBtn_next();
		drawBtn_skip();
	}
	
	/**
	 * Common sprite 3 bobs on a 16-count cycle of thCnt. For counts 0 to 7 it moves down by 2 from
	 * cY-44 to cY-30, and for counts 8 to 15 it moves back up from cY-28 to cY-42.
	 */
	public void backDraw() {
				
		drawBackground();
		
		if (thCnt%16 < 8) {		
			drawImagePzx(sprite_common,3, cX, (cY-44) + thCnt%8*2, 1|32);
		} else {
			drawImagePzx(sprite_common,3, cX, (cY-28) - thCnt%8*2, 1|32);
		}		
	}
	
	/**
	 * Setting thChk to false makes keyPressed return at once, and the message and sprite
	 * references are dropped before the zone changes.
	 */
	public void clearM() {		
		thChk = false;
				
		openMsg = null;
		workString = null;
		
		sprite_openzone = null;
		sprite_common = null;
		
	}
	
	/**
	 * Input is ignored until thChk, pClass.isKey and soundStarted are all true, and the flag is
	 * cleared here so each press is used only once.
	 */
	public void keyPressed(int k) {
		
		if (!thChk) return;
		
		if (!pClass.isKey || !soundStarted )return;
		pClass.isKey = false;
		switch (k) {			
			case AVK_SOFT1:
			case AVK_SELECT:
			case AVK_5:
				// msgCnt is a 0-based page index: with total_page 3, presses move it from 0 to 1
				// to 2, and the next press moves on to a new step.
				if (msgCnt+1 < total_page) {
					msgCnt++;
				} else {
						// Step 41 ends the path that began at step 00, and step 44 ends the one
						// that began at step 43. clearM runs first in both cases, so this object
						// stops taking keys.
						if (cuState == ST_STEP_41) {
							clearM();
							pClass.changeZone((byte) 5);
							return;
						}
						
					
					if (cuState == ST_STEP_44) {
						clearM();
						pClass.changeZone((byte) 4);
						return;
					}
					
					aniCount = 0;
					
					// From 22 the +2 lands on 24, which isShown skips, so 23 is never shown and
					// play resumes at 25.
					if (cuState == ST_STEP_22) {
						changeState((byte)(cuState + 2));	
					} else {
						// Any other step goes to the next shown one; for example, from step 5 the
						// search passes 6 and 7 and lands on 8.
						changeState((byte)(cuState + 1));
					}
					
				}
				break;
			// Skip leaves at once, to zone 4 when modeType is 2 and to zone 5 otherwise, the same
			// zones the two paths reach at their ends.
			case AVK_SOFT2:					
					clearM();
				
				
					if (pClass.modeType == 2) {
						pClass.changeZone((byte) 4);
					} else {
						pClass.changeZone((byte) 5);
					}
					

				break;
			default:
		}
	}
		
	/**
	 * Nothing is updated outside draw, which advances the animation counters itself.
	 */
	public void proc() {}
	
}
