/*
 * Runs a paged story dialogue picked by the story code in ObsClass.dataArr[pClass.modeType][0]
 * (15, 19, 29, 39 or 49). The constructor sets the screen option from that code, and stClass loads
 * sprites and that story's messages, starts looping sound and enters step 0. Each step holds one
 * message: draw picks a portrait for the step, and drawText draws the current page and records how
 * many pages there are. keyPressed moves through the pages, then the steps, and after the story's
 * last step, or on skip, releases resources and calls changeZone(5). cuState, msgCnt, total_page
 * and workString are the state these methods share.
 */
import javax.microedition.lcdui.Graphics;

class StoryCanvas extends ZoneClass {
	GVSprite sprite_common;
	GVSprite sprite_charsmall;
	GVSprite sprite_gameinterface;
	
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
	
	
	//Text로 표시 할 값들
	String[] storyMsg;
	//처리 중인 스트링
	String workString;
	/**
	 * Page index within workString, reset to 0 on every step change.
	 */
	byte msgCnt;
	/**
	 * Page count returned by drawScriptPage on the last draw. changeState resets it to 0, so it
	 * stays 0 until the next draw.
	 */
	int total_page ;
	
	/**
	 * Every assignment shown gives it the same value as screenOption.
	 */
	int stageType = 0;




	public StoryCanvas(ObsClass pClass) {
		super(pClass);
		ObsClass.isKey = false;
		// A story code not listed leaves screenOption at its inherited value and stageType at 0.
		switch (ObsClass.dataArr[pClass.modeType][0]) {
		case 15:
			screenOption = 0;
			stageType = 0;
			break;
		case 19:
			screenOption = 0;
			stageType = 0;
			break;
		case 29:
			screenOption = 1;
			stageType = 1;
			break;
		case 39:
			screenOption = 1;
			stageType = 1;
			break;
		case 49:
			screenOption = 2;
			stageType = 2;
			break;
		}
	}

	// 멤버 클래스 로딩
	public void stClass() {
		sprite_common = loadPzx("/common.pzx");
		sprite_charsmall =loadPzx("/charsmall.pzx");
		sprite_gameinterface =loadPzx("/gameinterface.pzx");

		
		// Each array length equals the story's number of steps, and keyPressed's end checks use
		// the same counts. For example, story 15 reads strings 180 to 193 into 14 slots for steps
		// 0 to 13.
		switch (ObsClass.dataArr[pClass.modeType][0]) {
		case 15:
			storyMsg = new String[14];
			for (int i = 0; i < storyMsg.length; i++) {
				storyMsg[i] =getStr(180+i);
			}
			break;
		case 19:
			storyMsg = new String[16];
			for (int i = 0; i < storyMsg.length; i++) {
				storyMsg[i] =getStr(200+i);
			}
			break;
		case 29:
			storyMsg = new String[4];
			for (int i = 0; i < storyMsg.length; i++) {
				storyMsg[i] =getStr(221+i);
			}
			break;
		case 39:
			storyMsg = new String[8];
			for (int i = 0; i < storyMsg.length; i++) {
				storyMsg[i] =getStr(228+i);
			}
			break;

		case 49:
			storyMsg = new String[8];
			for (int i = 0; i < storyMsg.length; i++) {
				storyMsg[i] =getStr(241+i);
			}
			break;
		}
		pClass.loopSound(2);	
		// This must follow the loading of storyMsg, because changeState indexes that array.
		changeState(ST_STEP_00);
		clearBlack();
	}


	public void changeState(byte nextState) {
		// Story 19 from step 3 and story 39 from step 4 switch to background 8 with a higher
		// screen option. Every later step repeats the switch.
		switch (ObsClass.dataArr[pClass.modeType][0]) {
		case 19:
			if (nextState >= ST_STEP_03) {
				stageType = 1;
				screenOption = 1;
				setBackground(8);
			}
			break;
		case 39:
			if (nextState >= ST_STEP_04) {
				screenOption = 2;
				stageType = 2;
				setBackground(8);
			}
		}
		System.gc();
		
		// nextState must be below storyMsg.length. keyPressed keeps it there by leaving the story
		// at its last step.
		workString = storyMsg[nextState];
		msgCnt = 0;
		cuState = nextState;
		total_page = 0;
		
		
	}

	public void draw() {
		// Drawing runs in layers: background, interface frame, step portrait, then the text panel
		// on top.
		drawBackground();
		drawImagePzx1(sprite_gameinterface, 18, 0, 0, 0);
		try{
		switch (ObsClass.dataArr[pClass.modeType][0]) {
		case 15:
			switch (cuState) {
			case ST_STEP_00:
				// The anchor flags are distinct bits, so XOR equals OR: BOTTOM 32 ^ LEFT 4 = 36.
				// Left-side portraits sit with their bottom-left corner at (cX-120, height-50).
				drawImagePzx(sprite_charsmall, 4, cX-120, height-50, Graphics.BOTTOM ^ Graphics.LEFT);
				break;
			case ST_STEP_01:
			case ST_STEP_02:
			case ST_STEP_03:
			case ST_STEP_04:
			case ST_STEP_05:
			case ST_STEP_06:
				drawImagePzx(sprite_charsmall, 5, cX-120, height-50, Graphics.BOTTOM ^ Graphics.LEFT);
				break;
			case ST_STEP_07:				
				drawImagePzx(sprite_charsmall, 8, cX-120, height-50, Graphics.BOTTOM ^ Graphics.LEFT);
				break;
			case ST_STEP_08:
				// Right-side portraits anchor their left edge right of centre (here cX+67) and sit
				// 2 pixels higher than the left-side ones.
				drawImagePzx(sprite_charsmall, 11, cX + 35+32, height-52, Graphics.BOTTOM ^ Graphics.LEFT);
				break;
			case ST_STEP_09:
			case ST_STEP_10:
				drawImagePzx(sprite_charsmall, 8, cX-120, height-50, Graphics.BOTTOM ^ Graphics.LEFT);
				break;
			case ST_STEP_11:
			case ST_STEP_12:
				drawImagePzx(sprite_charsmall, 11, cX + 35+32, height-52, Graphics.BOTTOM ^ Graphics.LEFT);
				break;
			case ST_STEP_13:
			case ST_STEP_14:
				drawImagePzx(sprite_charsmall, 5, cX-120, height-50, Graphics.BOTTOM ^ Graphics.LEFT);
				break;
			}
			drawText();
			break;
		case 19:
			switch (cuState) {
			case ST_STEP_00:
			case ST_STEP_01:
			case ST_STEP_02:
				// Steps 0-2 show only this corner image and no portrait, as in story 39.
				drawImagePzx1(sprite_common, 2, width, 0, Graphics.TOP ^ Graphics.RIGHT);
				break;
			case ST_STEP_03:
			case ST_STEP_04:
				drawImagePzx(sprite_charsmall, 7, cX-120, height-50, Graphics.BOTTOM ^ Graphics.LEFT);
				break;
			case ST_STEP_05:
				drawImagePzx(sprite_charsmall,12 , cX + 44+32, height-52, Graphics.BOTTOM ^ Graphics.LEFT);
				break;
			case ST_STEP_06:
				drawImagePzx(sprite_charsmall, 4, cX-120, height-50, Graphics.BOTTOM ^ Graphics.LEFT);
				break;
			case ST_STEP_07:
			case ST_STEP_08:
				drawImagePzx(sprite_charsmall, 12, cX + 44+32, height-52, Graphics.BOTTOM ^ Graphics.LEFT);
				break;
			case ST_STEP_09:
			case ST_STEP_10:
			case ST_STEP_11:				
				drawImagePzx(sprite_charsmall, 8, cX-120, height-50, Graphics.BOTTOM ^ Graphics.LEFT);
				break;
			case ST_STEP_12:
			case ST_STEP_13:
				drawImagePzx(sprite_charsmall, 12, cX + 44 + 32, height-52, Graphics.BOTTOM ^ Graphics.LEFT);
				break;
			case ST_STEP_14:
				drawImagePzx(sprite_charsmall, 12, cX + 44+32, height-52, Graphics.BOTTOM ^ Graphics.LEFT);
				break;
			case ST_STEP_15:
				drawImagePzx(sprite_charsmall, 12, cX + 44+32, height-52, Graphics.BOTTOM ^ Graphics.LEFT);
				break;
			 
			}
			drawText();
			break;
		case 29:
			switch (cuState) {
			case ST_STEP_00:
				drawImagePzx(sprite_charsmall, 6, cX-120, height-50, Graphics.BOTTOM ^ Graphics.LEFT);
				break;
			case ST_STEP_01:
				drawImagePzx(sprite_charsmall, 11, cX + 35+32, height-52, Graphics.BOTTOM ^ Graphics.LEFT);
				break;
			case ST_STEP_02:
			case ST_STEP_03:
				drawImagePzx(sprite_charsmall, 9, cX-120, height-50, Graphics.BOTTOM ^ Graphics.LEFT);
				break;	
			 
			}
			drawText();
			break;
		case 39:
			switch (cuState) {
			case ST_STEP_00:
			case ST_STEP_01:
			case ST_STEP_02:
				drawImagePzx1(sprite_common, 2, width, 0, Graphics.TOP ^ Graphics.RIGHT);
				break;
			case ST_STEP_03:
				drawImagePzx(sprite_charsmall, 6, cX-120, height-50, Graphics.BOTTOM ^ Graphics.LEFT);	
				break;
			case ST_STEP_04:
				// Story 39 step 4 draws from sprite_common instead of sprite_charsmall, with its
				// own offset.
				drawImagePzx(sprite_common, 0, cX + 24+32, height-46, Graphics.BOTTOM ^ Graphics.LEFT);
				break;
			case ST_STEP_05:
				drawImagePzx(sprite_charsmall, 12, cX + 44+32, height-52, Graphics.BOTTOM ^ Graphics.LEFT);
				break;
			case ST_STEP_06:
			case ST_STEP_07:
				drawImagePzx(sprite_charsmall, 8, cX-120, height-50, Graphics.BOTTOM ^ Graphics.LEFT);
				break;
			}
			drawText();
			break;
		case 49:
			switch (cuState) {
			case ST_STEP_00:
			case ST_STEP_01:
				drawImagePzx(sprite_charsmall, 6, cX-120, height-50, Graphics.BOTTOM ^ Graphics.LEFT);
				break;
			case ST_STEP_02:
				drawImagePzx(sprite_charsmall, 13, cX + 47+32, height-52, Graphics.BOTTOM ^ Graphics.LEFT);
				break;
			case ST_STEP_03:
				drawImagePzx(sprite_charsmall, 4, cX-120, height-50, Graphics.BOTTOM ^ Graphics.LEFT);
				break;
			case ST_STEP_04:
				drawImagePzx(sprite_charsmall, 13, cX + 47 + 32, height-52, Graphics.BOTTOM ^ Graphics.LEFT);
				break;
			case ST_STEP_05:
			case ST_STEP_06:
				drawImagePzx(sprite_charsmall, 4, cX-120, height-50, Graphics.BOTTOM ^ Graphics.LEFT);
				break;
			case ST_STEP_07:				
				drawImagePzx(sprite_charsmall, 7, cX-120, height-50, Graphics.BOTTOM ^ Graphics.LEFT);
				
				break;
			}
			drawText();
			break;

		}
		}catch (Exception e) {			
			}

	}

	public void drawText() {
		// Draws the text panel at the bottom edge, then sets black for the script text.
		drawImagePzx(sprite_common, 4, 0, height-9, Graphics.BOTTOM ^ Graphics.LEFT);
		this.setColor(0, 0, 0);
		// The text box spans 210 pixels centred on cX (cX-105 to cX+105). msgCnt selects the page,
		// and the returned page count drives keyPressed.
		total_page = drawScriptPage(workString, cX - 105, cY * 2 - 44, 210, 10, msgCnt, 3);
		drawBtn_bg();
		drawBtn_next();
		drawBtn_skip();
	}
	
	/**
	 * Clearing thChk makes keyPressed ignore further keys. Only the message array and two of the
	 * sprites are dropped here.
	 */
	public void clearM() {
		thChk = false;
		storyMsg = null;
		sprite_common = null;
		sprite_gameinterface = null;
	}

	public void keyPressed(int keyCode) {
		// Both flags must be set. isKey is cleared straight away, so one press acts once until
		// isKey is set again.
		if(!thChk)return;
		if(!ObsClass.isKey)return;
		ObsClass.isKey = false;
		switch (keyCode) {
		case AVK_SOFT1:
		case AVK_SELECT:
		case AVK_5:
		// next
			if (msgCnt + 1 < total_page) {
				msgCnt++;
			} else {
				
				switch (ObsClass.dataArr[pClass.modeType][0]) {
				case 15:
					// Reaching the story's last step ends it instead of advancing. The step counts
					// match the storyMsg lengths loaded in stClass.
					if (cuState >= ST_STEP_13) {
						clearM();
						pClass.changeZone((byte) 5);
						return;
					}

					break;
				case 19:
					if (cuState >= ST_STEP_15) {
						clearM();
						pClass.changeZone((byte) 5);
						return;
					}
					break;
				case 29:
					if (cuState >= ST_STEP_03) {
						clearM();
						pClass.changeZone((byte) 5);
						return;
					}
					break;
				case 39:
					if (cuState >= ST_STEP_07) {
						clearM();
						pClass.changeZone((byte) 5);
						return;
					}
					break;
				case 49:
					if (cuState >= ST_STEP_07) {
						clearM();
						pClass.changeZone((byte) 5);
						return;
					}
					break;
				}
				
				// Moves to the next step, which loads its message and resets msgCnt to 0.
				changeState((byte) ((cuState + 1)));
			}
			break;
		
		case AVK_SOFT2:
			// skip
			clearM();
			pClass.changeZone((byte) 5);
			break;
		}
	}

	/**
	 * No per-frame logic; everything advances only through keyPressed.
	 */
	public void proc() {
	}
}
