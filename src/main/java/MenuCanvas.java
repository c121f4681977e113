/*
 * Runs a game's menu screen as a per-frame state machine with two levels: menu_state picks the
 * page (loading, main, help, setup, contact) and, on the main page, cuState picks the animation or
 * dialog being shown. Each draw() call paints one frame and advances aniCnt, which steps the
 * slide-in, slide-out and scroll animations and hands control to nextState when they end. Key
 * presses only change selection fields (cuSelect, modeSelect, oldnewSelect, setupSelect, page) and
 * states, which the next draw() then renders. The flow goes main menu, then mode list, then a
 * new/continue choice, then a zone change. Before each zone change clearM() stores the main
 * selection and drops the sprites.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

class MenuCanvas extends ZoneClass{
	/**
	 * Drives the occasional extra character frame in menuDraw. It is seeded from the clock in the
	 * constructor and set to null by clearM().
	 */
	Random rnd;
	GVSprite sprite_menu = null;
	GVSprite sprite_menu_bg = null;
	GVSprite sprite_menu_common, sprite_getitem;
	
	/**
	 * Takes one of the STATE_MENU_* values. draw() and keyPressed() branch on it first.
	 */
	byte menu_state;
	// page states
	public static final byte STATE_MENU_MAIN = 0, STATE_MENU_HELP = 1, STATE_MENU_SETUP = 2, STATE_MENU_CONTACT = 3,
							STATE_MENU_LOADING = 4
							;
	
	/**
	 * Values of cuState while menu_state is STATE_MENU_MAIN. The *_IN and *_OUT states are timed
	 * animations that end on their own, *_UP and *_DOWN are scroll steps that fall back to the
	 * resting state, and ST_DLG_* are popups that need a key press to leave.
	 */
	public static final byte ST_MENU_IN= 0,
								ST_MENU= 1,
								ST_MENU_UP= 2,
								ST_MENU_DOWN= 3,
								ST_MENU_OUT= 4,
								ST_SUB_IN= 5,
								ST_SUB= 6,
								ST_SUB_UP= 7,
								ST_SUB_DOWN= 8,
								ST_SUB_OUT= 9,
								
								ST_OLDNEW= 10,
								ST_OLDNEW_IN = 11,
								ST_OLDNEW_OUT = 12,
								ST_OLDNEW_UP = 13,
								ST_OLDNEW_DOWN = 14,
								
								ST_DLG_NODATA = 15,
								ST_DLG_DELDATA = 16,
								ST_DLG_EXIT = 17,
								ST_DLG_GUEST		= 18
								;
	
	/**
	 * State that menuOutDraw, subOutDraw and oldnewOutDraw switch to when their exit animation
	 * ends. It must be set whenever one of those *_OUT states is entered.
	 */
	byte nextState;
	/**
	 * Highlighted setup row, 0 to 2 (sound, vibration, speed). Up and down wrap around.
	 */
	byte setupSelect;
	/**
	 * Frame counter shared by all main-page animations. Keys reset it to 0 when they start an
	 * animation, and the draw methods raise it by one per frame.
	 */
	int aniCnt;
	/**
	 * Selected mode in the second-level list, 0 to 2. It also picks the save file and becomes
	 * pClass.modeType.
	 */
	int modeSelect;
	/**
	 * 0 highlights the new-game row (frame 22) and 1 the continue row (frame 23).
	 */
	int oldnewSelect;
	int index;
	int tmpx, tmpy, tmp;
	/**
	 * Page index for help (0 to 12) and contact (0 to 2). goto_help and goto_contact reset it.
	 */
	byte page;
	/**
	 * Top text line used by help pages 0 to 3. stClass sets it from cY.
	 */
	int textY;
	/**
	 * When false, the next loading pass skips stopSound once and then resets the flag to true, so
	 * the music already playing keeps going into the menu.
	 */
	public static boolean delSound = true;
	/**
	 * Main-menu row to restore when the exit dialog is cancelled.
	 */
	int selectBeforeExit;
	
	/**
	 * Keys stay ignored until ObsClass.isKey is set true again, because keyPressed returns at once
	 * while it is false. The main-menu highlight starts from the row stored in pClass.menuSel by
	 * the last clearM().
	 */
	public MenuCanvas(ObsClass pClass){
		super(pClass);
		ObsClass.isKey = false;
		cuSelect= pClass.menuSel;
		
		rnd = new Random(System.currentTimeMillis());
	}
	
	/**
	 * Must run before drawing, since it fixes textY and starts the loading sequence that loads the
	 * sprites.
	 */
	public void stClass(){
		textY = cY - 46;
		goto_loading();
	}
	
	/**
	 * Loads the menu's resources one step per frame, keyed on loadingCnt: 0 handles sound, 1, 3
	 * and 4 each load one sprite sheet, and 2 does nothing. Step 5 picks the music and switches to
	 * the main page, so this method is not called again once loadingCnt has moved past 5.
	 */
	public void drawLoading(){
		super.drawLoading(loadingCnt);
		
		switch(loadingCnt){
			case 0:
				// A false delSound keeps the current sound for this one entry only and then turns
				// the flag back on.
				if (delSound) pClass.stopSound();
				else delSound = true;
				break;
			case 1:
				sprite_menu = loadPzx("/menu.pzx");
				break;
			case 3:
				sprite_getitem = loadPzx("/getitem.pzx");
				break;
			case 4:
				sprite_menu_common = loadPzx("/menu_common.pzx");
				break;
			case 5:
				// Looping sound 1 starts only when the previous zone was 1, 4, 9, 13 or 16. From
				// any other zone no music is started here.
				if (ObsClass.prevZone == 1 || ObsClass.prevZone == 13 || ObsClass.prevZone == 4 || ObsClass.prevZone == 9 )pClass.loopSound(1);
				else if (ObsClass.prevZone == 16)pClass.loopSound(1);
				
				// goto_main sets cuState to ST_MENU_IN, so the main menu opens with its slide-in
				// animation from whatever aniCnt currently holds.
				goto_main();
				break;
		}
		
		// This runs after the switch, so step 5 still brings the counter to 6 even though the page
		// has already changed.
		loadingCnt++;
	}
	
	/**
	 * Resetting loadingCnt makes the next drawLoading start again at step 0.
	 */
	public void goto_loading(){
		loadingCnt = 0;
		menu_state = STATE_MENU_LOADING;
	}
	
	/**
	 * This does not reset aniCnt. The help, setup and contact pages do not touch it, so returning
	 * from them resumes the slide-in from the value it was left at.
	 */
	public void goto_main(){
		menu_state = STATE_MENU_MAIN;
		cuState = ST_MENU_IN;
	}
	
	public void goto_help(){
		menu_state = STATE_MENU_HELP;
		page = 0;
	}
	
	public void goto_setup(){
		menu_state = STATE_MENU_SETUP;
		setupSelect = 0;
	}
	
	public void goto_contact(){
		menu_state = STATE_MENU_CONTACT;
		page = 0;
	}
	
	/**
	 * Paints one frame and, through the per-state draw methods, moves every main-page animation
	 * forward by one step. It has to be called once per frame for the state machine to progress.
	 */
	public void draw(){
		drawBackground();
		
		
		if (menu_state == STATE_MENU_MAIN){
			switch(cuState){
				case ST_MENU_IN:
					menuInDraw();
					break;
				case ST_MENU_OUT:
					menuOutDraw();
					break;
				case ST_MENU_UP:
					menuUpDraw();
					break;
				case ST_MENU_DOWN:
					menuDownDraw();
					break;
				case ST_MENU:
					menuDraw();
					break;
				case ST_SUB_IN:
					subInDraw();
					break;
				case ST_SUB_OUT:
					subOutDraw();
					break;
				case ST_SUB_UP:
					subUpDraw();
					break;
				case ST_SUB_DOWN:
					subDownDraw();
					break;
				case ST_SUB:
					subDraw();
					break;
				case ST_OLDNEW:
					oldnewDraw();
					break;
				case ST_OLDNEW_IN:
					oldnewInDraw();
					break;
				case ST_OLDNEW_OUT:
					oldnewOutDraw();
					break;
				case ST_OLDNEW_UP:
					oldnewChDraw();
					break;
				case ST_OLDNEW_DOWN:
					oldnewChDraw();
					break;
				case ST_DLG_NODATA:
				case ST_DLG_DELDATA:
				case ST_DLG_EXIT:
				case ST_DLG_GUEST:
					dlgDraw();
					break;
			}
			
			// The softkey bar is drawn after the state's content so it stays on top.
			drawBtn_bg();
			drawBtn_ok();
			
			// The no-data and guest popups get only the OK key. The four main-list states get the
			// exit label, and every other main-page state gets cancel.
			if (cuState == ST_DLG_NODATA || cuState == ST_DLG_GUEST);
			else if (cuState == ST_MENU_IN || cuState == ST_MENU || cuState == ST_MENU_UP|| cuState == ST_MENU_DOWN) drawBtn_exit();
			else drawBtn_cancel();
		}else if(menu_state == STATE_MENU_HELP){
			draw_menu_help();
		}else if (menu_state == STATE_MENU_SETUP){
			draw_menu_setup();
		}else if (menu_state == STATE_MENU_CONTACT){
			draw_menu_contact();
		}else if (menu_state == STATE_MENU_LOADING){
			drawLoading();
		}
		
	}
	
	/**
	 * Help has 13 pages. The header shows page+1 over 13, the title is shared by groups of pages,
	 * and the body is text, an item icon with text, or a diagram built from primitives and
	 * menu_common frames.
	 */
	public void draw_menu_help(){
		String tmpStr = null;
		drawBtn_bg();
		drawBtn_back();
		
		drawPopup(true);
		
		setColor(255, 255, 255);
		// The page counter is written 1-based, so page 0 shows as 1/13.
		drawStringC((page+1)+"/13", cX+42, cY-68, 120);
		if (page != 0){
			// The left and right arrows are hidden on every frame where thCnt is a multiple of 4,
			// which makes them blink. The left arrow is skipped on the first page and the right
			// arrow on page 12.
			if (thCnt % 4 != 0) drawImagePzx(pClass.sprite_popup, 12, cX+35-14, (cY-68), 0);
		}
		if (page < 12){
			if (thCnt % 4 != 0) drawImagePzx(pClass.sprite_popup, 13, cX+73-14, (cY-68), 0);
		}
		// Title strings follow page groups: 0-1 use 11, 2-4 use 13, 5-8 use 19, 9 uses 28, 10-11
		// use 30 and 12 uses 32.
		switch(page){
			case 0:
			case 1:
				tmpStr = getStr(11);
				break;
			case 2:
			case 3:
			case 4:
				tmpStr = getStr(13);
				break;
			case 5:
			case 6:
			case 7:
			case 8:
				tmpStr = getStr(19);
				break;
			case 9:
				tmpStr = getStr(28);
				break;
			case 10:
			case 11:
				tmpStr = getStr(30);
				break;	
			case 12:	
				tmpStr = getStr(32);
				break;	
		}
		drawStringC(tmpStr, cX-29, cY-73, 120);
		
		setColor(0, 0, 0);
		switch(page){
			case 0:
			case 1:
				// Pages 0 and 1 take strings 276 and 277.
				drawStringL(getStr(276+page), cX-60, textY, 120);
				break;
			case 2:
				// The diagram is anchored at tmpx = cX-65 and tmpy = textY-6, which is cY-52 after
				// stClass. Its backing rectangle starts 4 px further left, at cX-69, and is 138 by
				// 118.
				tmpx = cX - 65; tmpy = textY-6;
				bg.setColor(221, 175, 225);
				// Each fill draws over the previous one, so the order of this oval stack matters:
				// outer oval, ring, dark inner oval and small center. The sprite frames are placed
				// relative to the center at cX, tmpy+48.
				bg.fillRect(tmpx - 4, tmpy - 2, 138, 118);
				bg.setColor(225, 225, 222);
				bg.fillArc(tmpx + 6, tmpy + 7, 121, 83, 0, 360);				
				bg.setColor(114, 168, 222);
				bg.fillArc(tmpx + 37, tmpy + 25, 58, 46, 0, 360);
				bg.setColor(27, 34, 124);
				bg.fillArc(tmpx + 37 + 2, tmpy + 25 + 2, 54, 42, 0, 360);
				bg.setColor(114, 168, 222);
				bg.fillArc(tmpx + 37 + 14, tmpy + 25 + 12, 30, 22, 0, 360);
				drawImagePzx(sprite_menu_common, 6, cX, tmpy+48, Graphics.VCENTER | Graphics.HCENTER);
				drawImagePzx(sprite_menu_common, 7, cX, tmpy+48-17, Graphics.VCENTER | Graphics.HCENTER);
				drawImagePzx(sprite_menu_common, 8, cX, tmpy+48+17, Graphics.VCENTER | Graphics.HCENTER);
				drawImagePzx(sprite_menu_common, 9, cX-20, tmpy+48, Graphics.VCENTER | Graphics.HCENTER);
				drawImagePzx(sprite_menu_common, 10, cX+23, tmpy+48, Graphics.VCENTER | Graphics.HCENTER);
				drawImagePzx(sprite_menu_common, 15, cX, tmpy+48+60, Graphics.VCENTER | Graphics.HCENTER);
				
				drawImagePzx(sprite_menu_common, 11, cX, tmpy+48-36, Graphics.VCENTER | Graphics.HCENTER);
				drawImagePzx(sprite_menu_common, 14, cX, tmpy+48+28, Graphics.VCENTER | Graphics.HCENTER);
				drawImagePzx(sprite_menu_common, 12, cX-45, tmpy+48, Graphics.VCENTER | Graphics.HCENTER);
				drawImagePzx(sprite_menu_common, 13, cX+45, tmpy+48, Graphics.VCENTER | Graphics.HCENTER);
				break;
			case 3:
				tmpx = cX - 65; tmpy = textY-6;
				bg.setColor(221, 175, 225);
				bg.fillRect(tmpx - 4, tmpy - 2, 138, 118);
				bg.setColor(225, 225, 222);
				bg.fillRect(tmpx + 5, tmpy - 2, 121, 79);
				bg.fillArc(tmpx + 5, tmpy - 2 + 42, 121, 72, 0, 360);
				
	
				drawImagePzx(sprite_menu_common, 2, cX, tmpy+10, Graphics.VCENTER | Graphics.HCENTER);
				drawImagePzx(sprite_menu_common, 5, cX, tmpy+53, Graphics.VCENTER | Graphics.HCENTER);
				drawImagePzx(sprite_menu_common, 3, cX-44, tmpy+27, Graphics.VCENTER | Graphics.HCENTER);
				drawImagePzx(sprite_menu_common, 4, cX+44, tmpy+27, Graphics.VCENTER | Graphics.HCENTER);
				
				drawImagePzx(sprite_menu_common, 16, cX, tmpy+84, Graphics.TOP | Graphics.HCENTER);
				drawImagePzx(sprite_menu_common, 11, cX, tmpy+21, Graphics.TOP | Graphics.HCENTER);
				drawImagePzx(sprite_menu_common, 14, cX, tmpy+64, Graphics.TOP | Graphics.HCENTER);
				drawImagePzx(sprite_menu_common, 12, cX-44, tmpy+37, Graphics.TOP | Graphics.HCENTER);
				drawImagePzx(sprite_menu_common, 13, cX+44, tmpy+37, Graphics.TOP | Graphics.HCENTER);
				break;	
			case 4:
				// Four text lines spaced 15 px apart, starting at cY-45.
				drawStringL(getStr(14), cX-55, cY-45, 120);
				drawStringL(getStr(15), cX-55, cY-45+15, 120);
				drawStringL(getStr(16), cX-55, cY-45+15+15, 120);
				drawStringL(getStr(17), cX-55, cY-45+15+15+15, 120);
				break;
			case 5:
				drawImagePzx(sprite_getitem, 3, cX-45, cY-32, Graphics.VCENTER | Graphics.HCENTER);
				// Pages 5 to 8 follow one pattern: icon frame page-2 (3 to 6), then name and
				// description strings 20+2*(page-5) and 21+2*(page-5). For example, page 7 uses
				// frame 5 and strings 24 and 25.
				drawStringL(getStr(20), cX-25, cY-45+6, 120);
				drawStringL(getStr(21), cX-60, cY-45+33, 120);
				break;
			case 6:
				drawImagePzx(sprite_getitem, 4, cX-45, cY-32, Graphics.VCENTER | Graphics.HCENTER);
				drawStringL(getStr(22), cX-25, cY-45+6, 120);
				drawStringL(getStr(23), cX-60, cY-45+33, 120);
				break;
			case 7:
				drawImagePzx(sprite_getitem, 5, cX-45, cY-32, Graphics.VCENTER | Graphics.HCENTER);
				drawStringL(getStr(24), cX-25, cY-45+6, 120);
				drawStringL(getStr(25), cX-60, cY-45+33, 120);
				break;
			case 8:
				drawImagePzx(sprite_getitem, 6, cX-45, cY-32, Graphics.VCENTER | Graphics.HCENTER);
				drawStringL(getStr(26), cX-25, cY-45+6, 120);
				drawStringL(getStr(27), cX-60, cY-45+33, 120);
				break;
			case 9:
				drawStringL(getStr(29), cX-60, cY-46, 120);
				break;
			case 10:
				drawStringL(getStr(31), cX-60, cY-46, 120);
				break;
			case 11:
				drawStringL(getStr(310), cX-60, cY-46, 120);
				break;
			case 12:
				drawStringL(getStr(33), cX-60, cY-46, 120);
				break;
		}
	}
	
	/**
	 * Draws three rows 21 px apart starting at cY-17. Each row has a label cell on the left, which
	 * turns orange when selected, and a value cell on the right. Blinking arrows mark the value of
	 * the selected row.
	 */
	public void draw_menu_setup(){
		
		drawPopup(true);
		
		setColor(255, 255, 255);
		drawStringC(getStr(2), cX-29, cY-73, 120);
		
		int i;
		
		// Each cell is two overlapping fills: one full width and one that is 1 px narrower on each
		// side and 1 px taller above and below. This gives the cells stepped corners.
		for (i = 0; i < 3; i++){
			if (i == setupSelect) bg.setColor(0xf8b808);
			else bg.setColor(0x8088d0);
			// With setupSelect 1 the highlighted cell covers cY+4 to cY+21, which is cY-17 plus
			// 21.
			bg.fillRect(cX-59, cY-17+21*i, 58,17);
			bg.fillRect(cX-58, cY-18+21*i, 58 -2,17+2);
			
			bg.setColor(0x402870);
			bg.fillRect(cX+0, cY-17+21*i, 60,17);
			bg.fillRect(cX+1, cY-18+21*i, 60 -2,17+2);
		}
		setColor(0, 0, 0);
		drawStringC(getStr(3), cX-30, cY-12, 120);
		drawStringC(getStr(4), cX-30, cY+9, 120);
		drawStringC(getStr(5), cX-30, cY+30, 120);
		
		setColor(255, 255, 255);
		// A value of 1 shows string 6 and 0 shows string 7, for both sound and vibration.
		switch (pClass.snd){
			case 0: drawStringC(getStr(7), cX+29, cY-12, 120); break;
			case 1: drawStringC(getStr(6), cX+29, cY-12, 120); break;
		}
		switch (pClass.vib){
			case 0: drawStringC(getStr(7), cX+29, cY+9, 120); break;
			case 1: drawStringC(getStr(6), cX+29, cY+9, 120); break;
		}
		// Speed 0, 1 and 2 show strings 10, 9 and 8 in that order.
		switch (pClass.speed){
			case 0: drawStringC(getStr(10), cX+30, cY+30, 120); break;
			case 1: drawStringC(getStr(9), cX+30, cY+30, 120); break;
			case 2: drawStringC(getStr(8), cX+30, cY+30, 120); break;
		}
		
		// The arrow y is cY-9 plus 21 for each row, so it follows setupSelect.
		if (thCnt % 4 != 0) drawImagePzx(sprite_menu_common, 0, cX+6, cY-9+21*setupSelect, Graphics.VCENTER | Graphics.HCENTER);
		if (thCnt % 4 != 0) drawImagePzx(sprite_menu_common, 1, cX+53, cY-9+21*setupSelect, Graphics.VCENTER | Graphics.HCENTER);
		drawBtn_bg();
		drawBtn_back();
	}
	
	/**
	 * Three contact pages, with the same blinking arrows and 1-based counter as help. Page 0 joins
	 * the MIDlet-Version application property with string 35.
	 */
	public void draw_menu_contact(){
		drawPopup(true);
		
		setColor(255, 255, 255);
		drawStringC(getStr(34), cX-29, cY-73, 120);
		setColor(255, 255, 255);
		drawStringC((page+1)+"/3", cX+43, cY-68, 120);
		
		if (page != 0){
			if (thCnt % 4 != 0) drawImagePzx(pClass.sprite_popup, 12, cX+35-14, (cY-68), 0);
		}
		if (page != 2){
			if (thCnt % 4 != 0) drawImagePzx(pClass.sprite_popup, 13, cX+73-14, (cY-68), 0);
		}
		
		switch(page){
			case 0:
				setColor(0, 0, 0);
				// getAppProperty reads the MIDlet's descriptor attribute. If the attribute is
				// missing the text shows "vnull".
				drawStringC("v"+ObsClass.pClass.getAppProperty("MIDlet-Version")+"|"+getStr(35), cX, cY-15, 120);
				break;
			case 1:
				setColor(0, 0, 0);
				drawStringC(getStr(304), cX, cY-50, 120);
				break;
			case 2:
				setColor(0, 0, 0);
				drawStringC(getStr(305), cX, cY-50, 120);
				break;
		}
		drawBtn_bg();
		drawBtn_back();
	}
	
	/**
	 * Shorthand for the six-argument form with isText set to true.
	 */
	public void drawMenuUnit(int imageNum, int nx, int ny, int numText, int bgType){
		drawMenuUnit(imageNum, nx, ny, numText, bgType, true);
	}
	
	/**
	 * Draws one list row from three sprite_menu frames, all placed relative to nx. Frame bgType is
	 * the row background, drawn top-left at nx-4. Frame 6+numText is the number badge, centered at
	 * nx+4. imageNum is the label, centered at nx+46. The badge and label sit 7 px below ny.
	 */
	public void drawMenuUnit(int imageNum, int nx, int ny, int numText, int bgType, boolean isText){
		// The nx-26+22 form works out to nx-4.
		drawImagePzx(sprite_menu, bgType, nx-26 + 22, ny, Graphics.LEFT | Graphics.TOP);
		
		drawImagePzx(sprite_menu, 6+numText, nx-26 + 8 + 22, ny + 7, Graphics.VCENTER | Graphics.HCENTER);
		drawImagePzx(sprite_menu, imageNum, nx-26 + 50 + 22, ny + 7, Graphics.VCENTER | Graphics.HCENTER);
	}
	
	/**
	 * Eight-frame slide-in for the six-item main list. Frames 0 to 2 play character frames 32 to
	 * 34. Frames 3 to 7 slide the five visible rows in from the right. After frame 7 the state
	 * becomes ST_MENU.
	 */
	public void menuInDraw(){
		try{
			// Any exception here, for example from a sprite missing after clearM, is caught, so
			// the frame is dropped but the counter logic below it is also skipped.
			if (aniCnt < 3){
				drawImagePzx(sprite_menu, 32+aniCnt, cX-27-34, cY+70+35, Graphics.VCENTER | Graphics.HCENTER);
			}
			if (aniCnt >= 3 && aniCnt <= 7){
				// Character frames 35 to 38 are shown for counts 3 to 6, and count 7 holds frame
				// 38, which is also the one menuDraw shows at rest.
				if (aniCnt == 7) tmp = 3;
				else tmp = aniCnt - 3;
				// From frame 3 to frame 7 these tables are indexed by aniCnt-3. rowDx moves the
				// rows from cX+77 to cX+30 (77-47), the resting x used in menuDraw. arrowDx starts
				// at frame 4 and leaves the arrows at cX+70 (66-10+14), which matches menuDraw's
				// cX+66+4.
				int charDx[] = {28, 28, 27, 26, 26};
				drawImagePzx(sprite_menu, 34, cX-27-34, cY+70+35, Graphics.VCENTER | Graphics.HCENTER);
				drawImagePzx(sprite_menu, 35+tmp, cX - charDx[aniCnt-3]-34, cY+78+35, Graphics.BOTTOM | Graphics.HCENTER);
				
				
				
				//==========
				int rowDx[] = {0, -37, -48, -46, -47};
				// The visible rows show items cuSelect-2 to cuSelect+2 modulo 6, written with +4
				// to +8 so the index is never negative. The middle row is the selected item: it
				// uses background 0 and sits 9 px further left than the others.
				drawMenuUnit(13 + (cuSelect+4)%6, cX + 77 + rowDx[aniCnt-3], cY - 34, (cuSelect+4)%6, 2);
				drawMenuUnit(13 + (cuSelect+5)%6, cX + 77 + rowDx[aniCnt-3], cY - 16, (cuSelect+5)%6, 2);							
				drawMenuUnit(13 + (cuSelect+6)%6, cX + 68 + rowDx[aniCnt-3], cY + 2, (cuSelect+6)%6, 0);
				drawMenuUnit(13 + (cuSelect+7)%6, cX + 77 + rowDx[aniCnt-3], cY + 20, (cuSelect+7)%6, 2);
				drawMenuUnit(13 + (cuSelect+8)%6, cX + 77 + rowDx[aniCnt-3], cY + 38, (cuSelect+8)%6, 2);
				if (aniCnt >= 4){
					int arrowDx[] = {0, 11, 9, 10};
					drawImagePzx(sprite_menu, 26, cX + 66 - arrowDx[aniCnt-4]+14, cY-50,  Graphics.TOP | Graphics.LEFT);
					drawImagePzx(sprite_menu, 24, cX + 60 - arrowDx[aniCnt-4]+14, cY+55,  Graphics.TOP | Graphics.LEFT);
				}
			}
			
			aniCnt++;
			// A skip key sets aniCnt to 7, so the slide-in finishes on the following frame.
			if (aniCnt == 8){
				cuState = ST_MENU;
				aniCnt = 0;
			}
		}catch(Exception e){}
	}
	
	/**
	 * Reverse of menuInDraw over nine frames. Counts 0 to 4 slide the rows from rest back out to
	 * cX+77 and play character frames 38 down to 35. Counts 5 to 7 play frames 34 to 32, and count
	 * 8 draws nothing. At count 9 control passes to nextState.
	 */
	public void menuOutDraw(){
		try{
			// For example, at aniCnt 6 this draws frame 34-(6-5) = 33.
			if (aniCnt > 4 && aniCnt < 8){
				drawImagePzx(sprite_menu, 34-(aniCnt-5), cX-27-34, cY+70+35, Graphics.VCENTER | Graphics.HCENTER);
			}
			if (aniCnt <= 4){
				// tmp takes the values 0, 0, 1, 2, 3 for counts 0 to 4, giving character frames
				// 38, 38, 37, 36, 35.
				if (aniCnt == 0) tmp = 0;
				else tmp = aniCnt-1;
				int charDx[] = {26, 26, 27, 28, 28};
				drawImagePzx(sprite_menu, 34, cX-27-34, cY+70+35, Graphics.VCENTER | Graphics.HCENTER);
				drawImagePzx(sprite_menu, 38-tmp, cX - charDx[aniCnt]-34, cY+78+35, Graphics.BOTTOM | Graphics.HCENTER);
				
				//==========
				int rowDx[] = {-47, -46, -48, -37, 0};
				// rowDx runs backwards from the in-animation, from -47 at rest (cX+30) to 0
				// (cX+77).
				drawMenuUnit(13 + (cuSelect+4)%6, cX + 77 + rowDx[aniCnt], cY - 34, (cuSelect+4)%6, 2);
				drawMenuUnit(13 + (cuSelect+5)%6, cX + 77 + rowDx[aniCnt], cY - 16, (cuSelect+5)%6, 2);							
				drawMenuUnit(13 + (cuSelect+6)%6, cX + 68 + rowDx[aniCnt], cY + 2, (cuSelect+6)%6, 0);
				drawMenuUnit(13 + (cuSelect+7)%6, cX + 77 + rowDx[aniCnt], cY + 20, (cuSelect+7)%6, 2);
				drawMenuUnit(13 + (cuSelect+8)%6, cX + 77 + rowDx[aniCnt], cY + 38, (cuSelect+8)%6, 2);
				if (aniCnt < 4){
					int arrowDx[] = {10, 9, 11, 0};
					drawImagePzx(sprite_menu, 26, cX + 66 - arrowDx[aniCnt]+14, cY-50,  Graphics.TOP | Graphics.LEFT);
					drawImagePzx(sprite_menu, 24, cX + 60 - arrowDx[aniCnt]+14, cY+55,  Graphics.TOP | Graphics.LEFT);
				}

			}
						
			aniCnt++;
			// After the state change, if row 3 is still selected the menu also releases its
			// resources and moves to zone 14.
			if (aniCnt == 9){
				aniCnt = 0;
				cuState = nextState;
				if (cuSelect == 3) {
					clearM();
					pClass.changeZone((byte) 14);
				}
			}
		}catch(Exception e){}
		
	}
	
	/**
	 * Upward scroll in two animated frames. Rows are drawn one item earlier than at rest and
	 * shifted down 6 px on frame 0 and 12 px on frame 1. Then cuSelect drops by one and the
	 * ST_MENU layout completes the 18 px row step.
	 */
	public void menuUpDraw(){
		try{
			drawImagePzx(sprite_menu, 34, cX-27-34, cY+70+35, Graphics.VCENTER | Graphics.HCENTER);
			drawImagePzx(sprite_menu, 38, cX-26-34, cY+78+35, Graphics.BOTTOM | Graphics.HCENTER);
			
			// The clip hides rows outside the band that starts at cY-33 and is 87 px tall at the
			// right edge, so the extra sixth row slides in out of view. setClipAll below lifts the
			// clip again.
			setClip(width - 110, cY - 33, 110, 87);			

			// On frame 0 the old selection is still highlighted, at cY+8. On frame 1 the new one
			// (cuSelect-1) takes background 0 at cY-4 while the old one fades to background 1 at
			// cY+14.
			switch(aniCnt){
				case 0:
					drawMenuUnit(13 + (cuSelect+3)%6, cX + 30, cY - 34 - 12, (cuSelect+3)%6, 2, false);
					
					drawMenuUnit(13 + (cuSelect+4)%6, cX + 30, cY - 16 - 12, (cuSelect+4)%6, 2);
					drawMenuUnit(13 + (cuSelect+5)%6, cX + 30, cY + 2 - 12, (cuSelect+5)%6, 2);
					
					drawMenuUnit(13 + (cuSelect+6)%6, cX + 21, cY + 20 - 12, (cuSelect+6)%6, 0);
					drawMenuUnit(13 + (cuSelect+7)%6, cX + 30, cY + 38 - 12, (cuSelect+7)%6, 2);
					drawMenuUnit(13 + (cuSelect+8)%6, cX + 30, cY + 56 - 12, (cuSelect+8)%6, 2, false);
					break;
				case 1:
					drawMenuUnit(13 + (cuSelect+3)%6, cX + 30, cY - 34 - 6, (cuSelect+3)%6, 2, false);
					
					drawMenuUnit(13 + (cuSelect+4)%6, cX + 30, cY - 16 - 6, (cuSelect+4)%6, 2);
					drawMenuUnit(13 + (cuSelect+5)%6, cX + 24, cY + 2 - 6, (cuSelect+5)%6, 0);
					drawMenuUnit(13 + (cuSelect+6)%6, cX + 25, cY + 20 - 6, (cuSelect+6)%6, 1);
					drawMenuUnit(13 + (cuSelect+7)%6, cX + 30, cY + 38 - 6, (cuSelect+7)%6, 2);
					drawMenuUnit(13 + (cuSelect+8)%6, cX + 30, cY + 56 - 6, (cuSelect+8)%6, 2, false);
					break;
			}
			
			setClipAll();
			drawImagePzx(sprite_menu, 27, cX + 66 - 10 +14, cY-50,  Graphics.TOP | Graphics.LEFT);
			drawImagePzx(sprite_menu, 24, cX + 60 - 10 +14, cY+55,  Graphics.TOP | Graphics.LEFT);
			
			// Wrapping cuSelect from -1 to 5 keeps it in 0 to 5. aniCnt is left running, and the
			// next scroll key resets it.
			if (aniCnt == 1){
				cuSelect--;
				if (cuSelect < 0) cuSelect = 5;
				cuState = ST_MENU;
			}
			aniCnt++;
		}catch(Exception e){}
	}
	
	/**
	 * Downward scroll, the mirror of menuUpDraw. Rows run from cuSelect-2 to cuSelect+3 and move
	 * up 3 px on frame 0 and 9 px on frame 1. Then cuSelect rises by one and the resting layout
	 * completes the 18 px step. The bottom arrow uses frame 25 here instead of 24.
	 */
	public void menuDownDraw(){
		try{
			drawImagePzx(sprite_menu, 34, cX-27-34, cY+70+35, Graphics.VCENTER | Graphics.HCENTER);
			drawImagePzx(sprite_menu, 38, cX-26-34, cY+78+35, Graphics.BOTTOM | Graphics.HCENTER);
			
			setClip(width - 110, cY - 33, 110, 87);			

			// On frame 1 the next item (cuSelect+1) takes background 0 at cY+11 and the current
			// item fades to background 1 at cY-7.
			switch(aniCnt){
				case 0:
					drawMenuUnit(13 + (cuSelect+4)%6, cX + 30, cY - 34 - 3, (cuSelect+4)%6, 2, false);
					
					drawMenuUnit(13 + (cuSelect+5)%6, cX + 30, cY - 16 - 3, (cuSelect+5)%6, 2);
					drawMenuUnit(13 + (cuSelect+6)%6, cX + 24, cY + 2 - 3, (cuSelect+6)%6, 0);
					drawMenuUnit(13 + (cuSelect+7)%6, cX + 25, cY + 20 - 3, (cuSelect+7)%6, 1);
					drawMenuUnit(13 + (cuSelect+8)%6, cX + 30, cY + 38 - 3, (cuSelect+8)%6, 2);
					drawMenuUnit(13 + (cuSelect+9)%6, cX + 30, cY + 56 - 3, (cuSelect+9)%6, 2, false);
					break;
				case 1:
					drawMenuUnit(13 + (cuSelect+4)%6, cX + 30, cY - 34 - 9, (cuSelect+4)%6, 2, false);
					
					drawMenuUnit(13 + (cuSelect+5)%6, cX + 30, cY - 16 - 9, (cuSelect+5)%6, 2);
					drawMenuUnit(13 + (cuSelect+6)%6, cX + 30, cY + 2 - 9, (cuSelect+6)%6, 1);
					drawMenuUnit(13 + (cuSelect+7)%6, cX + 21, cY + 20 - 9, (cuSelect+7)%6, 0);
					drawMenuUnit(13 + (cuSelect+8)%6, cX + 30, cY + 38 - 9, (cuSelect+8)%6, 2);
					drawMenuUnit(13 + (cuSelect+9)%6, cX + 30, cY + 56 - 9, (cuSelect+9)%6, 2, false);
					break;
			}
			
			setClipAll();
			
			drawImagePzx(sprite_menu, 26, cX + 66 -10+14, cY-50,  Graphics.TOP | Graphics.LEFT);
			drawImagePzx(sprite_menu, 25, cX + 60 -10+14, cY+55,  Graphics.TOP | Graphics.LEFT);
			
			// cuSelect wraps from 6 back to 0.
			if (aniCnt == 1){
				cuSelect++;
				if (cuSelect >= 6) cuSelect = 0;
				cuState = ST_MENU;
			}
			aniCnt++;
		}catch(Exception e){}
	}
	
	/**
	 * Resting main list. Five rows 18 px apart from cY-34 to cY+38, with the selected item in the
	 * middle.
	 */
	public void menuDraw(){
		try{
			drawImagePzx(sprite_menu, 34, cX-27-34, cY+70+35, Graphics.VCENTER | Graphics.HCENTER);
			drawImagePzx(sprite_menu, 38, cX-26-34, cY+78+35, Graphics.BOTTOM | Graphics.HCENTER);
			
			// nextInt can be negative, but only an exact multiple of 10 gives remainder 0. That
			// happens on roughly one frame in ten, and on that frame extra character frame 39 is
			// drawn.
			if (rnd.nextInt() % 10 == 0) drawImagePzx(sprite_menu, 39, cX-26-18-8 -34, cY+84-31-16 +35, Graphics.TOP | Graphics.LEFT);
			
			// Row item is (cuSelect+4+index)%6. For cuSelect 0 the rows show items 4, 5, 0, 1, 2,
			// and item 0 is drawn in the middle row.
			for (index = 0; index < 5; index++){
				if (index==2){
					tmpx = cX + 21; tmp = 0;
				}
				else{ 
					tmpx = cX + 30; tmp = 2;
				}
				drawMenuUnit(13 + (cuSelect+4+index) % 6, tmpx, cY - 34 + 18*index, (cuSelect+4+index) % 6, tmp);
			}
			
			drawImagePzx(sprite_menu, 26, cX + 66+4, cY-50,  Graphics.TOP | Graphics.LEFT);
			drawImagePzx(sprite_menu, 24, cX + 60+4, cY+55,  Graphics.TOP | Graphics.LEFT);
		}catch(Exception e){}
	}
	
	/**
	 * Same eight-frame timing as menuInDraw, but for the three-item mode list. It uses character
	 * frames 28 to 31, and only the rows at cY-16, cY+2 and cY+20 are shown.
	 */
	public void subInDraw(){
		try{
			if (aniCnt < 3){
				drawImagePzx(sprite_menu, 32+aniCnt, cX-27-34, cY+70+35, Graphics.VCENTER | Graphics.HCENTER);
			}
			if (aniCnt >= 3 && aniCnt <= 7){
				if (aniCnt == 7) tmp = 3;
				else tmp = aniCnt - 3;
				int charDx[] = {28, 28, 27, 26, 26};
				drawImagePzx(sprite_menu, 34, cX-27-34, cY+70+35, Graphics.VCENTER | Graphics.HCENTER);
				// Counts 3 to 6 show frames 28 to 31, and count 7 holds 31, the frame subDraw
				// rests on.
				drawImagePzx(sprite_menu, 28+tmp, cX - charDx[aniCnt-3]-34, cY+78+35, Graphics.BOTTOM | Graphics.HCENTER);
				
				
				// Rows show modeSelect-1, modeSelect and modeSelect+1 modulo 3, using label frames
				// 19+mode and badge 6+mode.
				int rowDx[] = {0, -37, -48, -46, -47};
				drawMenuUnit(19 + (modeSelect+2)%3, cX + 77 + rowDx[aniCnt-3], cY - 16, (modeSelect+2)%3, 2);							
				drawMenuUnit(19 + (modeSelect+3)%3, cX + 68 + rowDx[aniCnt-3], cY + 2, (modeSelect+3)%3, 0);
				drawMenuUnit(19 + (modeSelect+4)%3, cX + 77 + rowDx[aniCnt-3], cY + 20, (modeSelect+4)%3, 2);
				if (aniCnt >= 4){
					int arrowDx[] = {0, 11, 9, 10};
					drawImagePzx(sprite_menu, 26, cX + 66 - arrowDx[aniCnt-4]+14, cY-32,  Graphics.TOP | Graphics.LEFT);
					drawImagePzx(sprite_menu, 24, cX + 60 - arrowDx[aniCnt-4]+14, cY+37,  Graphics.TOP | Graphics.LEFT);
				}
			}
			
			aniCnt++;
			if (aniCnt == 8){
				cuState = ST_SUB;
				aniCnt = 0;
			}
		}catch(Exception e){}
	}
	
	/**
	 * Nine-frame exit of the mode list, mirroring menuOutDraw with character frames 31 down to 28.
	 * At the end it switches to nextState, which is either ST_MENU_IN or ST_OLDNEW_IN.
	 */
	public void subOutDraw(){
		try{
			if (aniCnt > 4 && aniCnt <= 7){
				drawImagePzx(sprite_menu, 34-(aniCnt-5), cX-27-34, cY+70+35, Graphics.VCENTER | Graphics.HCENTER);
			}
			if (aniCnt <= 4){
				if (aniCnt == 0) tmp = 0;
				else tmp = aniCnt-1;
				int charDx[] = {26, 26, 27, 28, 28};
				drawImagePzx(sprite_menu, 34, cX-27-34, cY+70+35, Graphics.VCENTER | Graphics.HCENTER);
				// tmp goes 0, 0, 1, 2, 3, giving frames 31, 31, 30, 29, 28.
				drawImagePzx(sprite_menu, 31-tmp, cX - charDx[aniCnt]-34, cY+78+35, Graphics.BOTTOM | Graphics.HCENTER);
				
				int rowDx[] = {-47, -46, -48, -37, 0};
				drawMenuUnit(19 + (modeSelect+2)%3, cX + 77 + rowDx[aniCnt], cY - 16, (modeSelect+2)%3, 2);							
				drawMenuUnit(19 + (modeSelect+3)%3, cX + 68 + rowDx[aniCnt], cY + 2, (modeSelect+3)%3, 0);
				drawMenuUnit(19 + (modeSelect+4)%3, cX + 77 + rowDx[aniCnt], cY + 20, (modeSelect+4)%3, 2);
				if (aniCnt < 4){
					int arrowDx[] = {10, 9, 11, 0};
					drawImagePzx(sprite_menu, 26, cX + 66 - arrowDx[aniCnt]+14, cY-32,  Graphics.TOP | Graphics.LEFT);
					drawImagePzx(sprite_menu, 24, cX + 60 - arrowDx[aniCnt]+14, cY+37,  Graphics.TOP | Graphics.LEFT);
				}
								
			}
			
			aniCnt++;
			if (aniCnt == 9){
				cuState = nextState;
				aniCnt = 0;
			}
		}catch(Exception e){}
	}

	/**
	 * Upward scroll of the mode list. It uses the same 6 px and 12 px offsets as menuUpDraw, but
	 * with four rows clipped to the 51 px band from cY-16.
	 */
	public void subUpDraw(){
		try{
			drawImagePzx(sprite_menu, 34, cX-27-34, cY+70+35, Graphics.VCENTER | Graphics.HCENTER);
			drawImagePzx(sprite_menu, 31, cX-26-34, cY+78+35, Graphics.BOTTOM | Graphics.HCENTER);
			
			// 51 px covers the three resting rows at cY-16, cY+2 and cY+20, each 18 px apart.
			setClip(width - 110, cY - 16, 110, 51);			

			switch(aniCnt){
				case 0:
					drawMenuUnit(19 + (modeSelect+1)%3, cX + 30, cY - 16 - 12, (modeSelect+1)%3, 2);
					
					drawMenuUnit(19 + (modeSelect+2)%3, cX + 25, cY + 2 - 12, (modeSelect+2)%3, 1);
					drawMenuUnit(19 + (modeSelect+3)%3, cX + 21, cY + 20 - 12, (modeSelect+3)%3, 0);
					drawMenuUnit(19 + (modeSelect+4)%3, cX + 30, cY + 38 - 12, (modeSelect+4)%3, 2);
					break;
				case 1:
					drawMenuUnit(19 + (modeSelect+1)%3, cX + 30, cY - 16 - 6, (modeSelect+1)%3, 2);
					
					drawMenuUnit(19 + (modeSelect+2)%3, cX + 24, cY + 2 - 6, (modeSelect+2)%3, 0);
					drawMenuUnit(19 + (modeSelect+3)%3, cX + 25, cY + 20 - 6, (modeSelect+3)%3, 1);
					drawMenuUnit(19 + (modeSelect+4)%3, cX + 30, cY + 38 - 6, (modeSelect+4)%3, 2);
					break;
			}
			
			setClipAll();
			drawImagePzx(sprite_menu, 27, cX + 66 - 10+14, cY-32,  Graphics.TOP | Graphics.LEFT);
			drawImagePzx(sprite_menu, 24, cX + 60 - 10+14, cY+37,  Graphics.TOP | Graphics.LEFT);
						
			// modeSelect wraps from -1 to 2.
			if (aniCnt == 1){
				modeSelect--;
				if (modeSelect < 0) modeSelect = 2;
				// aniCnt is reset here and then incremented below, so subDraw's ticker restarts
				// from 1 after each scroll.
				aniCnt = 0;
				cuState = ST_SUB;
			}
			aniCnt++;
		}catch(Exception e){}
	}
	
	/**
	 * Downward scroll of the mode list, using the same 3 px and 9 px offsets as menuDownDraw.
	 * modeSelect then rises and wraps from 3 to 0.
	 */
	public void subDownDraw(){
		try{
			drawImagePzx(sprite_menu, 34, cX-27-34, cY+70+35, Graphics.VCENTER | Graphics.HCENTER);
			drawImagePzx(sprite_menu, 31, cX-26-34, cY+78+35, Graphics.BOTTOM | Graphics.HCENTER);
			
			setClip(width - 110, cY - 16, 110, 51);			

			switch(aniCnt){
				case 0:
					drawMenuUnit(19 + (modeSelect+2)%3, cX + 30, cY - 16 - 3, (modeSelect+2)%3, 2);
					
					drawMenuUnit(19 + (modeSelect+3)%3, cX + 21, cY + 2 - 3, (modeSelect+3)%3, 0);
					drawMenuUnit(19 + (modeSelect+4)%3, cX + 25, cY + 20 - 3, (modeSelect+4)%3, 1);
					drawMenuUnit(19 + (modeSelect+5)%3, cX + 30, cY + 38 - 3, (modeSelect+5)%3, 2);
					break;
				case 1:
					drawMenuUnit(19 + (modeSelect+2)%3, cX + 30, cY - 16 - 9, (modeSelect+2)%3, 2);
					
					drawMenuUnit(19 + (modeSelect+3)%3, cX + 25, cY + 2 - 9, (modeSelect+3)%3, 1);
					drawMenuUnit(19 + (modeSelect+4)%3, cX + 21, cY + 20 - 9, (modeSelect+4)%3, 0);
					drawMenuUnit(19 + (modeSelect+5)%3, cX + 30, cY + 38 - 9, (modeSelect+5)%3, 2);
					break;
			}
			
			setClipAll();
			drawImagePzx(sprite_menu, 26, cX + 66 - 10+14, cY-32,  Graphics.TOP | Graphics.LEFT);
			drawImagePzx(sprite_menu, 25, cX + 60 - 10+14, cY+37,  Graphics.TOP | Graphics.LEFT);
			
			// Same as the up case: aniCnt ends at 1 when the state returns to ST_SUB.
			if (aniCnt == 1){
				modeSelect++;
				if (modeSelect > 2) modeSelect = 0;
				aniCnt = 0;
				cuState = ST_SUB;
			}
			aniCnt++;
		}catch(Exception e){}
	}
	
	/**
	 * Resting mode list with a description ticker along the bottom. aniCnt is never reset here, so
	 * the ticker keeps running for as long as the list is shown.
	 */
	public void subDraw(){
		try{
			drawImagePzx(sprite_menu, 34, cX-27-34, cY+70+35, Graphics.VCENTER | Graphics.HCENTER);
			drawImagePzx(sprite_menu, 31, cX-26-34, cY+78+35, Graphics.BOTTOM | Graphics.HCENTER);
			drawMenuUnit(19 + (modeSelect+2)%3, cX + 30, cY - 16, (modeSelect+2)%3, 2);
			drawMenuUnit(19 + (modeSelect+3)%3, cX + 21, cY + 2, (modeSelect+3)%3, 0);
			drawMenuUnit(19 + (modeSelect+4)%3, cX + 30, cY + 20, (modeSelect+4)%3, 2);
			drawImagePzx(sprite_menu, 26, cX + 66 - 10+14, cY-32,  Graphics.TOP | Graphics.LEFT);
			drawImagePzx(sprite_menu, 24, cX + 60 - 10+14, cY+37,  Graphics.TOP | Graphics.LEFT);
			
			// A strip 11 px tall, 20 px above the bottom, is cleared as the ticker background.
			bg.setColor(64, 40, 112);
			bg.fillRect(0, height-20, width, 11);
			switch(modeSelect){
				case 0:
					setColor(255, 255, 255);
					// The text moves 4 px left each frame and wraps every 160 frames back to x =
					// 2*cX+80. The +44 starts it 176 px into that path. For example, at aniCnt 0
					// its x is 2*cX-96.
					drawStringL(getStr(266), cX*2 - ((aniCnt+44) % 160)*4+80, height-19, cX*4);
					break;
				case 1:
					setColor(255, 255, 255);
					drawStringL(getStr(267), cX*2 - ((aniCnt+44) % 170)*4+80, height-19, cX*4);
					break;
				case 2:
					// The third mode's ticker depends on pClass.mirrorState. With 0 it shows
					// string 269, wraps every 180 frames and gets width cX*5. With 1 it shows
					// string 268 and wraps every 120 frames.
					switch (pClass.mirrorState){
						case 0:
							setColor(255, 255, 255);
							drawStringL(getStr(269), cX*2 - ((aniCnt+44) % 180)*4+80, height-19, cX*5);
							break;
						case 1:
							setColor(255, 255, 255);
							drawStringL(getStr(268), cX*2 - ((aniCnt+44) % 120)*4+80, height-19, cX*4);
							break;
					}
					
					break;
			}
			
			aniCnt++;
		}catch(Exception e){}
	}

	/**
	 * Eight-frame slide-in for the two-row new/continue choice, using the main menu's character
	 * frames 35 to 38. The rows sit 9 px lower than the mode list so the pair is centered.
	 * Whichever row matches oldnewSelect is highlighted.
	 */
	public void oldnewInDraw(){
		try{
		if (aniCnt < 3){
			drawImagePzx(sprite_menu, 32+aniCnt, cX-27-34, cY+70+35, Graphics.VCENTER | Graphics.HCENTER);
		}
		if (aniCnt >= 3 && aniCnt <= 7){
			if (aniCnt == 7) tmp = 3;
			else tmp = aniCnt - 3;
			int charDx[] = {28, 28, 27, 26, 26};
			drawImagePzx(sprite_menu, 34, cX-27-34, cY+70+35, Graphics.VCENTER | Graphics.HCENTER);
			drawImagePzx(sprite_menu, 35+tmp, cX - charDx[aniCnt-3]-34, cY+78+35, Graphics.BOTTOM | Graphics.HCENTER);
			
			int rowDx[] = {0, -37, -48, -46, -47};
			// The highlighted row uses background 0 and starts 9 px further left (cX+68 instead of
			// cX+77), matching its resting x of cX+21.
			if (oldnewSelect == 0){
				drawMenuUnit(22, cX + 68 + rowDx[aniCnt-3], cY - 16 + 9, 0, 0);
				drawMenuUnit(23, cX + 77 + rowDx[aniCnt-3], cY - 16 + 27, 1, 2);
			}else{
				drawMenuUnit(22, cX + 77 + rowDx[aniCnt-3], cY - 16 + 9, 0, 2);
				drawMenuUnit(23, cX + 68 + rowDx[aniCnt-3], cY - 16 + 27, 1, 0);
			}
			if (aniCnt >= 4){
				int arrowDx[] = {0, 11, 9, 10};
				drawImagePzx(sprite_menu, 26, cX + 66 - arrowDx[aniCnt-4]+14, cY-32 + 9,  Graphics.TOP | Graphics.LEFT);
				drawImagePzx(sprite_menu, 24, cX + 60 - arrowDx[aniCnt-4]+14, cY+37 - 9,  Graphics.TOP | Graphics.LEFT);
			}
		}
		
		aniCnt++;
		if (aniCnt == 8){
			cuState = ST_OLDNEW;
			aniCnt = 0;
		}
		}catch(Exception e){}
	}
	
	/**
	 * Three-frame swap of the highlight, used for both up and down. oldnewSelect has already been
	 * toggled by the key handler, so the newly selected row moves left from cX+30 by 3 px per
	 * frame (30, 27, 24) toward its resting cX+21. At the same time the other row moves right
	 * toward cX+30.
	 */
	public void oldnewChDraw(){
		try{
			drawImagePzx(sprite_menu, 34, cX-27-34, cY+70+35, Graphics.VCENTER | Graphics.HCENTER);
			drawImagePzx(sprite_menu, 38, cX-26-34, cY+78+35, Graphics.BOTTOM | Graphics.HCENTER);
			// The row that is now selected already gets background 0 during the slide.
			if (oldnewSelect == 0){
				drawMenuUnit(22, cX + 30 - 3*aniCnt, cY - 16 + 9, 0, 0);
				drawMenuUnit(23, cX + 21 + 3*aniCnt, cY - 16 + 27, 1, 2);
			}else{
				drawMenuUnit(22, cX + 21 + 3*aniCnt, cY - 16 + 9, 0, 2);
				drawMenuUnit(23, cX + 30 - 3*aniCnt, cY - 16 + 27, 1, 0);
			}
			if (cuState==ST_OLDNEW_UP){
				drawImagePzx(sprite_menu, 26, cX + 66 - 10+14, cY-32 + 9,  Graphics.TOP | Graphics.LEFT);
				drawImagePzx(sprite_menu, 25, cX + 60 - 10+14, cY+37 - 9,  Graphics.TOP | Graphics.LEFT);
			}else{
				drawImagePzx(sprite_menu, 27, cX + 66 - 10+14, cY-32 + 9,  Graphics.TOP | Graphics.LEFT);
				drawImagePzx(sprite_menu, 24, cX + 60 - 10+14, cY+37 - 9,  Graphics.TOP | Graphics.LEFT);
			}
			
			aniCnt++;
			// aniCnt 3 hands over to oldnewDraw, whose rows sit exactly 9 px from the start,
			// completing the 3 px steps.
			if (aniCnt == 3){
				cuState = ST_OLDNEW;
			}
		}catch(Exception e){}
	}
	
	/**
	 * Resting new/continue choice. Row 22 has badge 0 and row 23 has badge 1, and the row matching
	 * oldnewSelect is highlighted.
	 */
	public void oldnewDraw(){
		try{
			drawImagePzx(sprite_menu, 34, cX-27-34, cY+70+35, Graphics.VCENTER | Graphics.HCENTER);
			drawImagePzx(sprite_menu, 38, cX-26-34, cY+78+35, Graphics.BOTTOM | Graphics.HCENTER);
			if (oldnewSelect == 0){
				drawMenuUnit(22, cX + 21, cY - 16 + 9, 0, 0);
				drawMenuUnit(23, cX + 30, cY - 16 + 27, 1, 2);
			}else{
				drawMenuUnit(22, cX + 30, cY - 16 + 9, 0, 2);
				drawMenuUnit(23, cX + 21, cY - 16 + 27, 1, 0);
			}
			drawImagePzx(sprite_menu, 26, cX + 66 - 10+14, cY-32 + 9,  Graphics.TOP | Graphics.LEFT);
			drawImagePzx(sprite_menu, 24, cX + 60 - 10+14, cY+37 - 9,  Graphics.TOP | Graphics.LEFT);
		}catch(Exception e){}
	}
	
	/**
	 * Nine-frame exit of the new/continue rows, with the same timing and offsets as menuOutDraw.
	 * It always leaves to nextState, which the key handler sets to ST_SUB_IN.
	 */
	public void oldnewOutDraw(){
		try{
			if (aniCnt > 4 && aniCnt < 8){
				drawImagePzx(sprite_menu, 34-(aniCnt-5), cX-27-34, cY+70+35, Graphics.VCENTER | Graphics.HCENTER);
			}
			if (aniCnt <= 4){
				if (aniCnt == 0) tmp = 0;
				else tmp = aniCnt-1;
				int charDx[] = {26, 26, 27, 28, 28};
				drawImagePzx(sprite_menu, 34, cX-27-34, cY+70+35, Graphics.VCENTER | Graphics.HCENTER);
				drawImagePzx(sprite_menu, 38-tmp, cX - charDx[aniCnt]-34, cY+78+35, Graphics.BOTTOM | Graphics.HCENTER);
				
				int rowDx[] = {-47, -46, -48, -37, 0};
				if (oldnewSelect == 0){
					drawMenuUnit(22, cX + 68 + rowDx[aniCnt], cY - 16 + 9, 0, 0);
					drawMenuUnit(23, cX + 77 + rowDx[aniCnt], cY - 16 + 27, 1, 2);
				}else{
					drawMenuUnit(22, cX + 77 + rowDx[aniCnt], cY - 16 + 9, 0, 2);
					drawMenuUnit(23, cX + 68 + rowDx[aniCnt], cY - 16 + 27, 1, 0);
				}
				
				if (aniCnt < 4){
					int arrowDx[] = {10, 9, 11, 0};
					drawImagePzx(sprite_menu, 26, cX + 66 - arrowDx[aniCnt]+14, cY-32 + 9,  Graphics.TOP | Graphics.LEFT);
					drawImagePzx(sprite_menu, 24, cX + 60 - arrowDx[aniCnt]+14, cY+37 - 9,  Graphics.TOP | Graphics.LEFT);
				}
			}
						
			aniCnt++;
			if (aniCnt == 9){
				cuState = nextState;
				aniCnt = 0;
			}
		}catch(Exception e){}
	}
	
	/**
	 * Draws the resting character with one of four popups on top. Each popup has its own
	 * drawPopupSmall argument and string: no save (0), overwrite save (1), exit (270) or guest
	 * (278).
	 */
	public void dlgDraw(){
		bg.setColor(64, 40, 112);
		drawImagePzx(sprite_menu, 34, cX-27-34, cY+70+35, Graphics.VCENTER | Graphics.HCENTER);
		drawImagePzx(sprite_menu, 38, cX-26-34, cY+78+35, Graphics.BOTTOM | Graphics.HCENTER);
		
		try{
		switch(cuState){
			case ST_DLG_NODATA: 
				// The no-data and exit dialogs share the same popup argument and text position,
				// cY-3.
				drawPopupSmall(2);
				
				setColor(0, 0, 0);
				drawStringC(getStr(0), cX, cY-10+7, 120);
				break;
			case ST_DLG_DELDATA: 
				drawPopupSmall(6);
				
				setColor(0, 0, 0);
				drawStringC(getStr(1), cX, cY-30+7, 120);
				break;
			case ST_DLG_EXIT: 
				drawPopupSmall(2);
				setColor(0, 0, 0);
				drawStringC(getStr(270), cX, cY-10+7, 120);
				break;
			case ST_DLG_GUEST: 
				drawPopupSmall(3);
				
				setColor(0, 0, 0);
				drawStringC(getStr(278), cX, cY-22+7, 120);
				break;
		}
		}catch(Exception e){}
	}
	
	/**
	 * Releases the menu before a zone change. It stores cuSelect in pClass.menuSel so the next
	 * MenuCanvas opens on the same row, and it drops the sprites and the random source. Every
	 * changeZone call in this class comes after a call to it.
	 */
	public void clearM(){
		// The constructor reads pClass.menuSel back into cuSelect.
		pClass.menuSel = cuSelect;
		rnd = null;
		thChk = false;
		sprite_menu =  null;
		sprite_menu_bg = null;
		sprite_menu_common = null;
		sprite_getitem = null;
	}
	
	/**
	 * Handles one key per set isKey flag. It branches first on menu_state and then, on the main
	 * page, on cuState. Most branches only set selection fields and the next animation state, and
	 * the following draw() frames carry the change out.
	 */
	public void keyPressed(int keyCode){
		// Clearing the flag before any action means a second key before the flag is set again is
		// dropped.
		if (!ObsClass.isKey) return;
		ObsClass.isKey = false;
		
		if (menu_state == STATE_MENU_MAIN){
			switch(cuState){
				// During any enter or exit animation a confirm or back key only fast-forwards it.
				// Setting aniCnt to 7 leaves one frame of a slide-in and two of a slide-out.
				case ST_MENU_IN:
				case ST_MENU_OUT:
				case ST_SUB_IN:
				case ST_SUB_OUT:
				case ST_OLDNEW_IN:
				case ST_OLDNEW_OUT:
					switch (keyCode) {
						case AVK_CLR:
						case AVK_SOFT2:
						case AVK_SOFT1:
						case AVK_SELECT:
							aniCnt = 7;
							break;
					}
					break;
				case ST_MENU:
					
					switch (keyCode) {
						case AVK_SOFT2:
						case AVK_CLR:
							// The exit dialog forces the highlight to row 5. selectBeforeExit keeps the
							// previous row so that cancelling restores it.
							selectBeforeExit = cuSelect;
							cuSelect = 5;
							cuState = ST_DLG_EXIT;
							break;
							
						case AVK_UP:	// UP
							cuState = ST_MENU_UP;
							aniCnt = 0;
							break;
						case AVK_DOWN:	// DOWN
							cuState = ST_MENU_DOWN;
							aniCnt = 0;
							break;
							
						case AVK_1:
						case AVK_2:
						case AVK_3:
						case AVK_4:
						case AVK_5:
						case AVK_6:
							// The offset from AVK_1 becomes the row, so AVK_1 selects row 0. The
							// case then falls through to the confirm handling below to act on it
							// immediately.
							cuSelect = keyCode-AVK_1;
							
						// Only row 0 leads to the mode list through an exit animation. Rows 1, 2
						// and 4 switch pages at once, row 3 leaves for zone 16 after stopping the
						// sound, and row 5 opens the exit dialog.
						case AVK_SELECT:
						case AVK_SOFT1:
							switch(cuSelect){
								case 0:
									// modeSelect is reset so the mode list always opens on its
									// first item.
									aniCnt = 0;
									cuSelect = 0;
									modeSelect = 0;
									cuState = ST_MENU_OUT;
									nextState = ST_SUB_IN;
									break;
								case 1:	// HELP
									cuSelect = 1;
									goto_help();
									break;
								case 2:	// SETUP
									cuSelect = 2;
									goto_setup();
									break;
								case 3:
									clearM();
									
									pClass.stopSound();
									pClass.changeZone((byte) 16);
									break;
								case 4:	// CREDIT
									cuSelect = 4;
									goto_contact();
									break;
								case 5:
									selectBeforeExit = cuSelect;	// Exit
									cuSelect = 5;
									cuState = ST_DLG_EXIT;
									break;
							}
							break;
					}
					break;
				// Mode list. Back replays the main slide-in. A number key picks a mode and falls
				// through to confirm. Confirm preselects the new or continue row and leaves for
				// the new/continue choice.
				case ST_SUB:
					switch (keyCode) {
						case AVK_SOFT2:
						case AVK_CLR:
							aniCnt = 0;
							cuState = ST_SUB_OUT;
							nextState = ST_MENU_IN;
							break;
							
						case AVK_UP:	// UP
							aniCnt = 0;
							cuState = ST_SUB_UP;
							break;
						case AVK_DOWN:	// DOWN
							aniCnt = 0;
							cuState = ST_SUB_DOWN;
							break;
						case AVK_1:
						case AVK_2:
						case AVK_3:
							modeSelect = keyCode-AVK_1;
						case AVK_SELECT:
						case AVK_SOFT1:
							// If a save file exists for the mode, the continue row is preselected.
							// Otherwise the new row is. If the check throws, the previous
							// oldnewSelect is kept.
							try{
							if (fileExist(pClass.getFileName((byte)modeSelect))){
								oldnewSelect = 1;
							}else{
								oldnewSelect = 0;
							}
							}catch(Exception e){}
							switch(modeSelect){
								case 0:
									aniCnt = 0;
									cuState = ST_SUB_OUT;
									nextState = ST_OLDNEW_IN;
									break;
								case 1:
									aniCnt = 0;
									cuState = ST_SUB_OUT;
									nextState = ST_OLDNEW_IN;
									break;
								case 2:	// MIRROR
									// The third mode cannot be entered while pClass.mirrorState is
									// 0, and the key is then ignored with no animation.
									if (pClass.mirrorState == 0) return;
									
									aniCnt = 0;
									cuState = ST_SUB_OUT;
									nextState = ST_OLDNEW_IN;
									break;
							}
							break;
					}
					break;
				case ST_OLDNEW:	// new/oldnew
					switch (keyCode) {
						case AVK_SOFT2:
						case AVK_CLR:
							aniCnt = 0;
							cuState = ST_OLDNEW_OUT;
							nextState = ST_SUB_IN;
							break;
							
						case AVK_UP:	// UP
							cuState = ST_OLDNEW_UP;
							// The toggle happens before the swap animation starts, and
							// oldnewChDraw relies on that order to know which row to slide into
							// place.
							oldnewSelect = (oldnewSelect==0)? 1 : 0;
							aniCnt = 0;
							break;
						case AVK_DOWN:	// DOWN
							cuState = ST_OLDNEW_DOWN;
							oldnewSelect = (oldnewSelect==0)? 1 : 0;
							aniCnt = 0;
							break;
						case AVK_1: // NEW GAME
						case AVK_2: // OLDNEW GAME
							// Key 1 selects new (0) and key 2 selects continue (1), then both fall
							// through to confirm.
							oldnewSelect = keyCode-AVK_1;
						case AVK_SELECT:
						case AVK_SOFT1:
							switch(oldnewSelect){
								case 0:	// New
									// New game. When a save already exists, a confirmation dialog
									// asks before overwriting it. Otherwise the game is loaded for
									// the mode and the menu leaves for zone 3.
									try{
										pClass.modeType = (byte)modeSelect;
										if (fileExist(pClass.getFileName((byte)modeSelect))){
											cuState = ST_DLG_DELDATA;
										}else{
											pClass.loadGame(pClass.modeType);
											clearM();
											pClass.changeZone((byte) 3);
										}
									}catch(Exception e){}
									break;
								case 1:	// OldNew
									try{
										pClass.modeType = (byte)modeSelect;
										// Continue. Without a save the no-data dialog is shown.
										// With a save the game is loaded, and the first value of
										// its data decides the target zone.
										if (!fileExist(pClass.getFileName((byte)modeSelect))){
											cuState = ST_DLG_NODATA;
										}else{
											pClass.loadGame(pClass.modeType);
											// Modes 0 and 1 compare that first value against 70
											// and mode 2 against 100. An exact match goes to zone
											// 9 and anything else goes to zone 4.
											if ( (pClass.modeType != 2 && pClass.dataArr[pClass.modeType][0] == 70) || (pClass.modeType == 2 && pClass.dataArr[pClass.modeType][0] == 100)){
												clearM();
												pClass.changeZone((byte) 9);
												return;
											}
											clearM();
											pClass.changeZone((byte) 4);
										}
									}catch(Exception e){}
									break;
							}
							break;
					}
					break;
					
				// The no-data dialog only has OK, and it returns straight to the resting choice
				// without animation.
				case ST_DLG_NODATA:
					switch (keyCode) {
						case AVK_SELECT:
						case AVK_SOFT1:
						case AVK_CLR:
							cuState = ST_OLDNEW;
							break;
					}
					break;
				case ST_DLG_DELDATA:
					switch (keyCode) {
						case AVK_SOFT2:
						case AVK_CLR:
							// Cancelling the overwrite replays the new/continue slide-in.
							cuState = ST_OLDNEW_IN;
							break;
						case AVK_SELECT:
						case AVK_SOFT1:
							// Confirming the overwrite calls initGame instead of loadGame before
							// entering zone 3.
							pClass.initGame(pClass.modeType);
							clearM();
							pClass.changeZone((byte) 3);
							break;
					}
					break;
				// Confirming exit stops the sound and leaves for zone 15. Cancelling restores the
				// row saved in selectBeforeExit.
				case ST_DLG_EXIT:
					switch (keyCode) {
						case AVK_SELECT:
						case AVK_SOFT1:
							pClass.stopSound();
							clearM();
							pClass.changeZone((byte) 15);
							break;
						case AVK_SOFT2:
						case AVK_CLR:
							cuSelect = selectBeforeExit;
							cuState = ST_MENU;
							break;
					}
					break;
				case ST_DLG_GUEST:
					switch (keyCode) {
						case AVK_SELECT:
						case AVK_SOFT1:
						case AVK_CLR:
							cuState = ST_MENU;
							break;
					}
					break;
			}
		}else if (menu_state==STATE_MENU_HELP){	// help
			switch(keyCode){
				case AVK_SOFT2:
				case AVK_CLR:
					goto_main();
					break;
				case AVK_RIGHT: // RIGHT
					// Page moves stop at 0 and 12, matching the 13 pages drawn by draw_menu_help.
					page = page == 12 ? 12 : ++page;
					break;
				case AVK_LEFT: // LEFT
					page = page == 0 ? 0 : --page;
					break;
			}
		}else if (menu_state==STATE_MENU_SETUP){	// setup
			switch(keyCode){
				case AVK_SOFT2:
				case AVK_CLR:
					// Settings are saved only when leaving the setup page, not on each change.
					pClass.saveData();
					goto_main();
					break;
				case AVK_RIGHT: // RIGHT
				case AVK_LEFT: // LEFT
					switch(setupSelect){
						// Left and right both flip sound and vibration between 0 and 1. Turning
						// sound on starts loop 1 and turning it off stops it. sndState records the
						// new value for changeSound.
						case 0: pClass.snd = (byte)((pClass.snd+1)%2);
								sndState = pClass.snd;
								if (sndState == 0) pClass.stopSound();
								else pClass.loopSound(1);
								break;
						case 1: pClass.vib = (byte)((pClass.vib+1)%2);
								pClass.vibration(500);
								break;
						case 2: 
								if (keyCode == AVK_LEFT){
									// Speed moves by direction and wraps within 0 to 2. Left from
									// 0 goes to 2 and right from 2 goes to 0.
									pClass.speed = (byte)((pClass.speed==0) ? 2 : pClass.speed-1);
									setSpeed();
								} 
								else if (keyCode == AVK_RIGHT){
									pClass.speed = (byte)((pClass.speed==2) ? 0 : pClass.speed+1);
									setSpeed();
								}
								break;
					}
					break;
				// Up and down wrap around the three setup rows.
				case AVK_DOWN:
					if (setupSelect < 2) setupSelect++;
					else setupSelect = 0;
					break;
				case AVK_UP:
					if (setupSelect > 0) setupSelect--;
					else setupSelect = 2;
					break;
			}
		}else if (menu_state==STATE_MENU_CONTACT){	// contact
			switch(keyCode){
				case AVK_SOFT2:
				case AVK_CLR:
					goto_main();
					break;
				case AVK_RIGHT: // RIGHT
					// Contact pages stop at 0 and 2.
					if (page < 2) page++;
					break;
				case AVK_LEFT: // LEFT
					if (page > 0) page--;
					break;
			}
		}
	}

	boolean flag = true;
	boolean sndOn = true;
	/**
	 * -1 means no pending sound state. A value of 0 or more makes changeSound reapply pClass.snd
	 * once.
	 */
	int sndState = -1;
	
	/**
	 * Applies the sound setting once: it stops the sound or starts loop 1 according to pClass.snd,
	 * then clears the pending flag so repeated calls do nothing.
	 */
	public void changeSound(){
		if (sndState >= 0){
			if (pClass.snd == 0) pClass.stopSound();
			else pClass.loopSound(1);
		}		
		sndState = -1;
	}
	
	/**
	 * Records pClass.snd as pending only while the main page is shown, so a later changeSound call
	 * restores the music to match the setting.
	 */
	public void showNotify(){
		switch (menu_state){
			case STATE_MENU_MAIN:
				sndState = pClass.snd;
				break;
		}
	}
		
	public void proc(){
		
	}
}
