/**
 * Shows the startup logo, then asks whether to turn sound on. draw loads the saved user name on
 * its second frame and keeps the logo up until 3.5 seconds have passed and that load is done; a
 * key press ends the logo after one second. In the prompt, either answer sets pClass.snd, drops
 * the sprite and changes to zone 1.
 */
class LogoCanvas extends ZoneClass
{
	GVSprite sprite_logo;
	
	public static final int LOGO_SCREEN_TIME = 3500; 		//로고가 흐르는 시간
	
	// 인트로 화면상태 정의
	public static final byte 
		STATE_LOGO_SHOW   = 0, 		// 로고
		STATE_MRC  		= 1,						// MRC로고
		STATE_LOGO_SOUND = 2;
	
	long chkTime;
	int chk_loadusername;
	
	public LogoCanvas(ObsClass pClass)
	{
		super(pClass);
	}

	public void stClass()
	{
		//스프라이트 객체 생성 및 로딩
		sprite_logo		= loadPzx("/logo.pzx");
				
		chkTime = System.currentTimeMillis();	//현재시간
		cuState = STATE_LOGO_SHOW;				// 현재 스테이트 설정
		
		clearBlack();

		chk_loadusername = 0;
	}

	public void draw()
	{
		// The counter stops at 5, so the name load runs exactly once, on the second drawn frame.
		if(chk_loadusername < 5) chk_loadusername++;
		if(chk_loadusername == 2)
			pClass.loadUserName();
				
		if (cuState == STATE_LOGO_SHOW) {

			clear(0);
			
			drawImagePzx(sprite_logo, 0, cX, cY-2, 3);

			if(System.currentTimeMillis() - chkTime > LOGO_SCREEN_TIME && chk_loadusername >= 2) {
				cuState = STATE_LOGO_SOUND;
			}
			
		}
		else if(cuState == STATE_LOGO_SOUND) {
			setClipAll();
			clear(0);
			
			drawPopupSmall(3);
			setColor(0x0, 0x0, 0x0);
			drawStringC(pClass.scr.getStr(280),cX, cY-10,120);
			drawBtn_bg();
			drawBtn_yes();
			drawBtn_no();
		}	

	}

	public void clearM()
	{
		thChk = false;
		sprite_logo = null;
	}
	
	int gameKey = -1;

	
	public void keyPressed(int keyCode) {

		if(!thChk) return;

		if (cuState == STATE_LOGO_SHOW) {
			// A key ends the logo after one second, but never before the name has been loaded.
			if(System.currentTimeMillis() - chkTime > 1000 && chk_loadusername >= 2) {
				cuState = STATE_LOGO_SOUND;
			}
		}
		else if(cuState == STATE_LOGO_SOUND) {
			switch(keyCode) {
			case AVK_SELECT:
			case AVK_SOFT1:
				// 사운드 켜기
				pClass.snd = 1;
				clearM();
				pClass.changeZone((byte) 1);
				break;
				
			case AVK_SOFT2:
				// 사운드 끄기
				pClass.snd = 0;			
				
				clearM();
				
				pClass.changeZone((byte) 1);
				break;
			
			}
		}
			
	}
	
	public void proc() {
	}
}
