/*
 * Shows a ranking screen that first registers a player name and then fetches scores from a remote
 * ranking server. stClass reads the server host and port from the application descriptor and
 * allocates the rank, name and score tables. goto_init then picks the name entry or the
 * leaderboard state, depending on pClass.nameCheck. proc moves netState from NET_WAIT to NET_SEND
 * to NET_RESULT, one step per frame, and makes the blocking server calls in NET_SEND. draw and
 * keyPressed both branch on leaderboardState and netState, and out closes the connection and
 * changes to zone 2.
 */
import javax.microedition.midlet.MIDlet;

class LeaderboardCanvas extends ZoneClass {

	public static final String RANK_SVR_IP      = "ranking.example"; // 서버 주소
	public static final int    RANK_SVR_PORT    = 11014; // 포트번호
	public static final int    GID              = 18; // GID
	String svrIp; int svrPort; // the descriptor's Rank-Server-Host / Rank-Server-Port, else the two above
	
	/**
	 * Length of each table row; also the count asked for in the top-list request and the limit
	 * when copying the nearby list.
	 */
	public static final byte LEADERBOARD_TOP_NUM = 50;
	
	// 한 페이지당 출력될 리더보드 항목의 수
	public static final byte MAX_NUM_PER_PAGE = 5;
	
	GVRanking ranking; // 랭킹 클래스 객체 포인터
	
	/****************************************************************
	 * 이름입력 관련 변수
	 */
	GVL2_XTextField_Eng textFieldName;
	
	/****************************************************************
	 * 화면 관련 변수
	 */
	long chkTime;
	int leaderboardState; // 현재 진행되고 있는 팝업창의 종류
	/**
	 * The player's own rank from the server; 0 is treated as a read failure, and rows whose rank
	 * equals it are drawn in red.
	 */
	int userRank;
	private int textY;
	private int errorCode;
	/**
	 * Result of the name check: 0 lets proc save the typed name, while any other value shows
	 * message 309 and lets the player go back to name entry.
	 */
	private byte canUseName;

	
	/** 랭킹 화면의 상태를 나타내는 변수 */
	public static final byte
		LST_INIT   = 0,
		LST_NAME   = LST_INIT + 1,
		LST_NAME_CHECK   = LST_NAME + 1,
		LST_LEADERBOARD   = 0x10,
		LST_ERROR  = 0x20;
	
	/**
	 * goto_name_check and goto_leaderboard set NET_WAIT; proc then moves it to NET_SEND and
	 * NET_RESULT.
	 */
	private byte netState;
	public static final byte
		NET_INI    = 0x10,
		NET_WAIT   = NET_INI + 1,
		NET_SEND   = NET_WAIT + 1,
		NET_RESULT = NET_SEND + 1;
	
	// 리더보드에서 0:전체 리더보드 상위 랭킹
	//             1:내 주변 랭킹
	private static int[][]    leaderboard_rank;
	/**
	 * Rows are indexed [page][entry], with page 0 the top list and page 1 the ranks near the
	 * player; an entry whose rank is 0 marks the end of the filled rows.
	 */
	private static String[][] leaderboard_name;
	private static long[][]   leaderboard_score;
	/** 현재 화면에 보여지는 리더보드 항목의 페이지(커서 버튼을 이용하여 이동함) */
	public static int leaderboard_page, topRankPage; 
	
	/**
	 * Set while drawing and read by keyPressed to decide whether the down key may open the next
	 * five top ranks.
	 */
	public static boolean isTopRankLastPage;
	//#ifdef SHOW_LOG
	// 리더보드 진행결과, 네트워크 에러 출력용
	public static final byte
		ERROR_NONE             = 0,
		ERROR_RANK_DENY_CONNECT= ERROR_NONE+1,   // 랭킹서버가 접속을 거부함
		ERROR_RANK_CONNECT     = ERROR_RANK_DENY_CONNECT + 1,   // 랭킹서버에 접속이 실패함
		ERROR_POST             = ERROR_RANK_CONNECT + 1, // 사용자 점수 등록실패
		ERROR_READ_TOP         = ERROR_POST + 1, // 전체 TOP 50 확인 실패
		ERROR_READ_MYRANK      = ERROR_READ_TOP + 1, // 사용자 등수 확인 실패
		ERROR_READ_NEAR_RANK   = ERROR_READ_MYRANK + 1,// 주변 등수 확인 실패
		ERROR_EXIST_NAME	= ERROR_READ_NEAR_RANK + 1;// 사용중인 폰번호 확인 실패
	//#endif

		private boolean drawnOnce = false;
	public LeaderboardCanvas(ObsClass pClass) {
		super(pClass);
		// Keys stay ignored until draw has run once.
		drawnOnce = false;
	}
	
	public void stClass() {
	
		chkTime = System.currentTimeMillis();

		ranking = new GVRanking();
		// The descriptor properties override the built-in server; a port property that is not a
		// number makes parseInt throw here.
		String prop = ((MIDlet)pClass.pClass).getAppProperty("Rank-Server-Host");
		svrIp = (prop == null) ? RANK_SVR_IP : prop.trim();
		prop = ((MIDlet)pClass.pClass).getAppProperty("Rank-Server-Port");
		svrPort = (prop == null) ? RANK_SVR_PORT : Integer.parseInt(prop.trim());
		
		clearBlack();

		textFieldName = new GVL2_XTextField_Eng("",12,12);

		leaderboard_rank = new int[2][LEADERBOARD_TOP_NUM];
		leaderboard_name = new String[2][LEADERBOARD_TOP_NUM];
		leaderboard_score = new long[2][LEADERBOARD_TOP_NUM];
		
		netState = NET_INI;
		errorCode = ERROR_NONE;
		
		textY = cY-46;
		
		topRankPage = 0;
	
		goto_init();
		
	}
	

	/****************************************************************
	 * 화면 상태를 변경시키는 함수 - 초기화
	 * 리더보드 화면의 초기 상태를 설정
	 ****************************************************************/
	public void goto_init() {
		leaderboardState = LST_INIT;
		
		leaderboard_page = 0;
		
		// nameCheck of 1 means a name was saved earlier, so the name step is skipped and the board
		// is fetched at once.
		if(pClass.nameCheck == 1)
			goto_leaderboard();
		else
			goto_name();
	}
	
	/**
	 * Ends the attempt with the refused-connection error whenever no result has been reached yet;
	 * it does nothing once netState is NET_RESULT.
	 */
	public void callCheck() {
		if(netState != NET_RESULT) {
			ranking.closeRanking();
			goto_error(ERROR_RANK_DENY_CONNECT);
		}
	}
	
	/****************************************************************
	 * 화면 상태를 변경시키는 함수 - 이름 등록화면
	 * 이름을 등록함
	 ****************************************************************/
	public void goto_name() {
		leaderboardState = LST_NAME;
	}
	
	/****************************************************************
	 * 화면 상태를 변경시키는 함수 - 이름등록 시 사용중인 폰번호 검사
	 * 이름을 등록함
	 ****************************************************************/
	public void goto_name_check() {
		// Restarting at NET_WAIT makes proc run getExistName, because nameCheck is not yet 1.
		netState = NET_WAIT;
		leaderboardState = LST_NAME_CHECK;
	}	
	
	/****************************************************************
	 * 화면 상태를 변경시키는 함수 - 리더보드 화면
	 * 리더보드 화면을 처리함
	 ****************************************************************/
	public void goto_leaderboard() {
		// Restarting at NET_WAIT makes proc fetch the board one frame after the waiting screen is
		// shown.
		netState = NET_WAIT;
		leaderboardState = LST_LEADERBOARD;
	}

	/****************************************************************
	 * 화면 상태를 변경시키는 함수 - 에러확인 화면
	 * 서버와 연결시 에러가 있을 경우 해당 에러를 보여줌
	 ****************************************************************/
	public void goto_error(byte nError) {
		errorCode = nError;
		leaderboardState = LST_ERROR;
	}
	
	public static int flag = 0;
	/****************************************************************
	 * 그리기 함수
	 * 화면 진행 상태에 따라 진행해야 할 그리기를 처리함
	 ******************************************************************/
	public void draw() {
		
		drawBackground();
		drawPopup(true);
		
		pClass.ifont.setColor(0xff, 0xff, 0xff);
		pClass.ifont.drawScriptAlign(pClass.scr.getStr(32), cX-29, textY-27,120,10,17);
		
		switch(leaderboardState) {
		
		case LST_NAME:
			draw_name();		
			break;
			
		case LST_NAME_CHECK:
			draw_name_check();		
			break;
			
		case LST_LEADERBOARD:
			draw_leaderboard();
			break;
			
		case LST_ERROR:
			pClass.ifont.setColor(0x0, 0x0, 0x0);
			//#ifdef SHOW_LOG
			if(errorCode == LeaderboardCanvas.ERROR_RANK_DENY_CONNECT)
				drawStringC(pClass.scr.getStr(303) + " |Error Code:"+errorCode, cX, cY-18,120);
			else
				drawStringC(pClass.scr.getStr(291) + " |Error Code:"+errorCode, cX, cY-8,120);
			//#endif
			drawBtn_bg();
			drawBtn_ok();
			break;
			
		default:
			drawWaiting();
			
		}
		// From now on keyPressed accepts keys.
		drawnOnce = true;
	}
	
	
 	/****************************************************************
	 * 그리기 함수 상세 - 이름등록
	 * 리더보드 이름을 등록하는 화면을 보여줌
	 ******************************************************************/
	public void draw_name() {

		setColor(0x0, 0x0, 0x0);
		drawStringC(pClass.scr.getStr(288), cX, textY,120);
		
		// The cursor x is the left edge of the centred text plus the width of the text before the
		// cursor; with a 40-pixel string and 16 pixels before the cursor it is cX - 20 + 16 + 1.
		String tmpName = textFieldName.getString().substring(0, textFieldName.getCursor());
		int tmpCursorX = cX-(pClass.ifont.getStrWidth(textFieldName.getString())/2) + pClass.ifont.getStrWidth(tmpName)+1;
		// The cursor underline blinks, drawn on two of every four thCnt ticks.
		if(thCnt % 4 < 2){
			bg.setColor(0x0, 0x0, 0x0);
			bg.drawLine(tmpCursorX,textY+53,tmpCursorX+5,textY+53);        
		}
		
		drawStringL(textFieldName.getString(),cX-(pClass.ifont.getStrWidth(textFieldName.getString())/2), textY+45,120);
		bg.setColor(0x80, 0x80, 0x80);
		bg.drawLine(cX-50,textY+55,cX+50,textY+55);
		drawStringC(pClass.scr.getStr(289), cX, textY+57,120);

		drawBtn_bg();
		// The OK button appears only from four characters on, the same length keyPressed requires
		// to start the check.
		if(textFieldName.getLength() >= 4)
			drawBtn_ok();
		drawBtn_cancel();
		
	}
	
 	/****************************************************************
	 * 그리기 함수 상세 - 이름체크
	 * 등록하려는 이름을 가진 사용자가 존재하는지 확인하는 화면을 보여줌
	 ******************************************************************/
	public void draw_name_check() {
		switch(netState) {
			
		case NET_WAIT:
			drawWaiting();
			drawBtn_bg();
			drawBtn_cancel();			
			break;
		case NET_SEND:
			drawWaiting();
			drawBtn_bg();
			drawBtn_cancel();						
			break;		
		case NET_RESULT:						
			// A free name shows only the buttons, because proc saves the name and switches to the
			// leaderboard on the next frame.
			if(canUseName == 0) {
				drawBtn_bg();
				drawBtn_cancel();
				return;
			}			
			
			// A nonzero result means the name is taken; the OK key then returns to name entry.
			pClass.ifont.setColor(0x0, 0x0, 0x0);
			drawStringC(pClass.scr.getStr(309), cX, cY-8,120);
			drawBtn_bg();
			drawBtn_ok();
			break;
		
		default:
			break;
		}
	}
	
	/****************************************************************
	 * 그리기 함수 상세 - 현재 리더보드 화면
	 * 리더보드의 전체 및 자신의 등급 및 저장된 점수를 나타낸다
	 ******************************************************************/
	public void draw_leaderboard() {
		switch(netState) {
			
		case NET_WAIT:
			drawWaiting();
			break;
			
		case NET_SEND:
			pClass.ifont.setColor(0x0, 0x0, 0x0);
			drawStringC(pClass.scr.getStr(290), cX, cY+3,120);
			drawBtn_bg();
			drawBtn_cancel();
			break;
			
		case NET_RESULT:
			setColor(0xff,0xff,0xff);
			
			drawStringC((leaderboard_page+1)+"/2", cX+43, cY-68,120);
			
			
			// The arrows blink, hidden one tick in four; the left arrow shows only on page 1 and
			// the right arrow only on page 0.
			if(leaderboard_page != 0 && (thCnt%4) != 0)
				drawImagePzx(pClass.sprite_popup, 12,cX+35-12,cY-68,0);
			if(leaderboard_page != 1 && (thCnt%4) != 0)
				drawImagePzx(pClass.sprite_popup, 13,cX+73-12,cY-68,0);
			
			pClass.ifont.setColor(0x0, 0x0, 0x0);
			if(leaderboard_page == 0) {
				drawStringC(pClass.scr.getStr(292)+userRank, cX, cY-51,120);
				// A negative maxIQ is shown as 0, matching the value getNetLeaderboard posts.
				if(pClass.maxIQ >= 0)
					drawStringC(pClass.scr.getStr(293)+pClass.maxIQ, cX, cY-41,120);
				else
					drawStringC(pClass.scr.getStr(293)+"0", cX, cY-41,120);
			} else if(leaderboard_page == 1) {
				drawStringC(pClass.scr.getStr(294), cX, cY-44,120);
			}

			
			bg.setColor(0x0, 0x0, 0x0);
			bg.drawLine(cX-64, cY-29,cX+63,cY-29);
			bg.setColor(0x80, 0x80, 0x80);
			
			// 항목 사이의 점선
			for(int bc=0; bc<4; bc++)
				for(int ph=0; ph<26; ph++)
					bg.drawLine(cX-64+(ph*5), cY-25+16+(18*bc),cX-61+(ph*5), cY-25+16+(18*bc));
			
			isTopRankLastPage = false;
			
			int rct = 0;
			// topRankPage picks a five-row window: page 0 shows entries 0 to 4 and page 1 entries
			// 5 to 9.
			int firstRow = topRankPage*MAX_NUM_PER_PAGE;
			int i = firstRow;
			for(; i<firstRow+MAX_NUM_PER_PAGE; i++) {
				// A zero rank means no more filled rows, so this window is the last one.
				if(leaderboard_rank[leaderboard_page][i] == 0) {
					isTopRankLastPage = true;
					break;
				}
				
				rct++;
				
				if(userRank == leaderboard_rank[leaderboard_page][i])
					pClass.ifont.setColor(0xff, 0x0, 0x0);
				else					
					pClass.ifont.setColor(0x0, 0x0, 0x0);
				
				// Each entry uses two text lines: rank and name on the first, score 8 pixels
				// lower, right-aligned.
				drawStringL(""+leaderboard_rank[leaderboard_page][i], cX-60,cY-25+18*(i-firstRow),120);
				drawStringR(leaderboard_name[leaderboard_page][i], cX+59, cY-25+18*(i-firstRow),120);
				if(leaderboard_score[leaderboard_page][i] < 0)
					drawStringR("0", cX+59, cY-17+18*(i-firstRow), 120);
				else							
					drawStringR(""+leaderboard_score[leaderboard_page][i], cX+59, cY-17+18*(i-firstRow), 120);
			}
			
			// After a full window the page is also last when the table ends or the next entry is
			// empty; with 7 entries, page 0 draws five rows, entry 5 is nonzero, so the down arrow
			// stays.
			if(i >= LEADERBOARD_TOP_NUM)
				isTopRankLastPage = true;
			else if(isTopRankLastPage == false && rct == MAX_NUM_PER_PAGE && leaderboard_rank[leaderboard_page][i] == 0) 
				isTopRankLastPage = true;
			
			// The up and down arrows belong only to the top list; the nearby list is a single
			// window.
			if(leaderboard_page == 0 && (thCnt % 4) != 0) {
				if(topRankPage > 0)
					drawImagePzx(pClass.sprite_popup, 15,cX,cY-32,0);
				if(isTopRankLastPage == false)
					drawImagePzx(pClass.sprite_popup, 16,cX,cY+66,0);
			}
			drawBtn_bg();
			drawBtn_cancel();
			break;
		default:
			drawWaiting();
		}	
	}
	
	private void drawWaiting() {
		pClass.ifont.setColor(0x0, 0x0, 0x0);
		// The waiting text bobs 3 pixels on alternate ticks.
		drawStringC(pClass.scr.getStr(290), cX, cY+3*(thCnt%2),120);
		drawBtn_bg();
		drawBtn_cancel();
	}
	  
	private void getExistName() {
		// Reset first so a failed check leaves 0 here; the error screen, not this value, keeps
		// proc from saving the name.
		canUseName = 0;
		
		// Concatenating with "" turns a missing version property into the text null instead of a
		// null reference.
		String VERSION = ""+((MIDlet)pClass.pClass).getAppProperty("MIDlet-Version");
		int connectResult = 0;
				
		// Connects under the typed name; a result of 2 is reported as refused, and any other value
		// but 1 as a connection failure.
		connectResult = ranking.connectRanking(textFieldName.getString(), this.GID, VERSION, svrIp, svrPort);
		if(connectResult == 2) {
	    	ranking.closeRanking();
	    	goto_error(ERROR_RANK_DENY_CONNECT);	
	    	return;
		} else if(connectResult != 1) {
			ranking.closeRanking();
			goto_error(ERROR_RANK_CONNECT);	
			return;
		}
		    
		// Fields 0 to 9 are zeroed before the existence query is sent.
		for(int i=0; i<10; i++)
			ranking.setPutFieldValue(i,0);
    	   
		ranking.sendExistPhoneNumber((byte)1, textFieldName.getString());  
    	   
    	if(ranking.getAck() != GVRanking.ACK_OK) {
		   	ranking.closeRanking();
    		goto_error(ERROR_EXIST_NAME);	
    		return;
    	}

    	// Stored for draw_name_check, keyPressed and proc, which all branch on whether it is 0.
    	canUseName = ranking.getExistPhoneNumber();
	}
	

	
	private void getNetLeaderboard() {
		
		String VERSION = ""+((MIDlet)pClass.pClass).getAppProperty("MIDlet-Version");
		int connectResult = 0;
				
		System.out.println("Leaderboard getNetleaderboard Step 3 " );
		connectResult = ranking.connectRanking(pClass.userName, this.GID, VERSION, svrIp, svrPort);
		System.out.println("Leaderboard getNetleaderboard Step 4 " );
		if(connectResult == 2) {
	    	ranking.closeRanking();
	    	goto_error(ERROR_RANK_DENY_CONNECT);	
	    	return;
		} else if(connectResult != 1) {
			ranking.closeRanking();
			goto_error(ERROR_RANK_CONNECT);	
			return;
		}
		
		// The best score goes in field 0, clamped so a negative maxIQ posts 0, and field 3 is
		// zeroed before the post.
		if(pClass.maxIQ < 0)
			ranking.setPutFieldValue(0, 0);
		else
			ranking.setPutFieldValue(0, pClass.maxIQ);
		ranking.setPutFieldValue(3, 0);

    	ranking.sendPutRanking("NONE", GVRanking.UPDATE_ALL, 1);
    	
    	if(ranking.getAck() != GVRanking.ACK_OK) {
    		ranking.closeRanking();
    		goto_error(ERROR_POST);	
    		return;
    	}

    	// Asks for the top LEADERBOARD_TOP_NUM entries sorted descending on field 0, the field
    	// posted above.
    	ranking.setReqFieldIndex(0).setReqFieldSortType(0, GVRanking.SORT_TYPE_DEC).sendReqRanking(GVRanking.PAGE_TOP, GVRanking.NAME_MIN, GVRanking.PLATFORM_ALL, LEADERBOARD_TOP_NUM);
    	
    	if(ranking.getAck() != GVRanking.ACK_OK) {
    		ranking.closeRanking();
    		goto_error(ERROR_READ_TOP);	
    		return;
    	}
    	
    	// Clearing the ranks makes the first zero mark where the copied entries end.
    	for(int ph=0; ph<LEADERBOARD_TOP_NUM ;ph++)
    		leaderboard_rank[0][ph] = 0;
    	
		int total = ranking.getListCount();
		// At most 10 entries are copied, which fills the two five-row windows the keys can reach.
		if(total > 10) total = 10;
		for(int ps=0; ps<total; ps++) {
			leaderboard_rank[0][ps] = ranking.getUserRanking(ps);
			leaderboard_name[0][ps] = ranking.getUserNickname(ps);
			leaderboard_score[0][ps] = ranking.getUserFieldValue(ps, 0);
		}															
		
    	// Each step that fails closes the connection and shows its own error code, so later
    	// requests are skipped.
    	userRank = ranking.getMyRanking();
    	if(userRank == 0) {
    		ranking.closeRanking();
    		goto_error(ERROR_READ_MYRANK);	
    		return;
    	}
  	 
    	// The nearby request asks for 5 entries around the player's rank, filling the single
    	// window of page 1.
    	ranking.setReqFieldIndex(0).setReqFieldSortType(0, GVRanking.SORT_TYPE_DEC).sendReqRanking(GVRanking.PAGE_NEAR, GVRanking.NAME_MIN, GVRanking.PLATFORM_ALL, 5);	    		      

    	if(ranking.getAck() != GVRanking.ACK_OK) {
    		ranking.closeRanking();
    		goto_error(ERROR_READ_NEAR_RANK);	
    		return;
    	}
    	
    	int startRank = userRank-2;
    	if(startRank<1) startRank = 1;
 		    	
		for(int ph=0; ph<LEADERBOARD_TOP_NUM ;ph++)
			leaderboard_rank[1][ph] = 0;
    	
    	int nearTotal = ranking.getListCount();
    	if(nearTotal > LEADERBOARD_TOP_NUM) nearTotal = LEADERBOARD_TOP_NUM;
    	for(int ps=0; ps<nearTotal; ps++) {
    		leaderboard_rank[1][ps] = ranking.getUserRanking(ps);
    		leaderboard_name[1][ps] = ranking.getUserNickname(ps);
    		leaderboard_score[1][ps] = ranking.getUserFieldValue(ps, 0);
    	} 
    	
   
	}
	

	/**
	 * Stops the sound, sets MenuCanvas.delSound and clears thChk, which makes keyPressed ignore
	 * further keys.
	 */
	public void clearM() {
		pClass.stopSound();
		MenuCanvas.delSound = true;
		thChk = false;
	}
	
	public void keyPressed(int keyCode) {

		if(!thChk) return;
		if(!drawnOnce) return;

		switch(leaderboardState) {

		case LST_NAME:
			// Keys -6 or -5 start the check once four characters are typed, keys -7 or -8 leave
			// only when the field is empty, and every other key goes to the text field.
			if(textFieldName.getLength() >= 4 && (keyCode == -6 || keyCode == -5)){
				goto_name_check();
			}else if(textFieldName.getLength() == 0 && (keyCode == -7 || keyCode == -8)){
				out();
			}else{				
				textFieldName.keyPressed(keyCode);
			}
			break;

		case LST_NAME_CHECK:
			// While the server call is pending, keys -7 or -8 leave the screen.
			if(netState == NET_WAIT || netState == NET_SEND) {
				if(keyCode == -7 || keyCode == -8){
					out();
				}
			} else if(netState == NET_RESULT) {
				if(canUseName == 0) {
					if(keyCode == -7 || keyCode == -8)
						out();
				} else {
					if(keyCode == -6 || keyCode == -5)
						goto_name();
				}
			}
			break;
		
		case LST_LEADERBOARD:
			if(keyCode == -7 || keyCode == -8) {
				out();
			} else {
			
				// Key -4 moves to the nearby list and key -3 back to the top list; both reset the
				// top-list window to its start.
				if(netState == NET_RESULT) {
					//  방향키 리더보드 페이지 대응
					if(keyCode == -4 && leaderboard_page == 0) {
						leaderboard_page = 1;
						topRankPage = 0;
					} else if(keyCode == -3 && leaderboard_page == 1) {
						leaderboard_page = 0;
						topRankPage = 0;
					}
                                        if(leaderboard_page == 0) {
						if(keyCode == -1) {
							if(topRankPage > 0)	topRankPage--;
						}else if(keyCode == -2) {
							// The down key works only from the first window and only if it is not
							// the last, so at most two windows are reachable.
							if(topRankPage == 0) {
								if(isTopRankLastPage == false)
									topRankPage++;
							}
						}
                                        }
				}
			}
			break;
						
		case LST_ERROR:
			if(keyCode == -6 || keyCode == -5)
				out();
			break;
		default:
        }
	}
	
	/**
	 * Closes the ranking connection and moves to zone 2; every exit from this screen goes through
	 * here.
	 */
	public void out() {
		clearM();
		ranking.closeRanking();
	    pClass.changeZone((byte) 2);
	}
	
	/**
	 * Each frame advances the network state. NET_WAIT lasts one frame, so the waiting screen is
	 * drawn before NET_SEND makes the blocking server calls. netState becomes NET_RESULT before
	 * the call, so a failed call still ends in NET_RESULT while goto_error switches the screen;
	 * a name is saved there only when its check did not end on the error screen.
	 */
	public void proc() {

			switch(netState) {
				
			case NET_WAIT:
				netState = NET_SEND;
				break;
			case NET_SEND:
				netState = NET_RESULT;
				if(pClass.nameCheck != 1) {
					getExistName();
				} else {
					getNetLeaderboard();
				}
				break;
			case NET_RESULT:
				// 이름이 서버에 없으면 로컬로 저장	
				if(pClass.nameCheck != 1 && canUseName == 0 && leaderboardState != LST_ERROR) {
					// Saving sets nameCheck to 1, so this branch runs once, and goto_leaderboard's
					// NET_WAIT makes proc fetch the board next.
					pClass.userName = textFieldName.getString(); 
					pClass.nameCheck = 1;
					pClass.saveUserName(pClass.userName);						
					goto_leaderboard();
				}
				break;
			default:
				break;
			}
	}
	
}
