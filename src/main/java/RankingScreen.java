import javax.microedition.midlet.MIDlet;

// 순위 브라우저
class RankingScreen extends BaseScreen implements Runnable {

	RankingClient link;

	MultiTapInput input;

	long startTime;
	
	int screenState;
	
	int playerRank;

	private int baseY;
	private int errorCode;
	private byte netStatus;
	private byte subState;

	private static int[][] ranks;
	private static String[][] names;
	private static long[][] scores;

	public static int tab;
	public static int page;
	public static boolean lastPage;

	public RankingScreen(GameCanvas gamecanvas) {
		super(gamecanvas);
	}

	public void update() {
		startTime = System.currentTimeMillis();
		link = new RankingClient();

		clearScreen();
		input = new MultiTapInput("", 12, 12);

		// These tables are static but rebuilt on every update, so rankings never carry over
		// between visits. Row 0 holds the top list and row 1 the list around the player.
		ranks = new int[2][50];
		names = new String[2][50];
		scores = new long[2][50];

		// 0x10 is the starting sub-state; every setState method below moves it to 0x11, so this
		// value only holds until enterStart picks a path.
		subState = 0x10;
		errorCode = 0;
		baseY = centerY - 46;
		page = 0;
		
		enterStart();
		
		thread = new Thread(this);
		thread.start();
	}
	
	public void enterStart() {
		screenState = 0;
		RankingScreen.tab = 0;
		
		// A saved name (flag 1) skips name entry and goes straight to fetching rankings.
		if(game.userNameFlag == 1) 
			setStateRanking(); 
		else
			setStateMain();
	}
	
	public void setStateMain () { screenState = 1; }
	public void setStateConfirm () { subState = 0x11; screenState = 2; }
	public void setStateRanking () { subState = 0x11; screenState = 0x10; }
	public void showError (byte code) { errorCode = code; screenState = 0x20; }

	public void renderFrame() {

		drawFrame();
		drawDialog(true);
		game.font.setColor(255,255,255);
		game.font.drawAlignedLines(game.R.a(32), centerX - 29, baseY - 27, 120, 10, 17);

		switch (screenState) {
			default:
				drawPrompt();
				break;
			case 1:
				drawTitle();
				break;
			case 2:
				updateConfirm();
				break;
			case 16:
				drawRanking();
				break;
			case 32:					
				game.font.setColor(0, 0, 0);

				// Error code 1 comes from a connect result of 0x02 and gets its own message. Every
				// other code shares the generic message.
				if (errorCode == 1) {
					StringBuffer buffer = new StringBuffer();
					drawTextCentered(buffer.append(game.R.a(303)).append(" |Error Code:").append(errorCode).toString(), centerX, centerY - 8, 120);
				} else {
					StringBuffer buffer = new StringBuffer();
					drawTextCentered(buffer.append(game.R.a(291)).append(" |Error Code:").append(errorCode).toString(), centerX, centerY - 8, 120);
				}

				drawBottomBar();
				drawOkLabel();
		}//end switch

		repaintIfActive();
	}

	public void drawTitle() {
		setTextColor(0, 0, 0);
		drawTextCentered(game.R.a(288), centerX, baseY, 120);
		// The underline sits under the next character. Its x is the left edge of the centred text
		// plus the width of the text before the cursor.
		String entered = input.getText().substring(0, input.getCursor());
		int x = centerX - game.font.measureText(input.getText()) / 2 + game.font.measureText(entered) + 1;
		if (counter % 4 < 2) {
			graphics.setColor(0, 0, 0);
			graphics.drawLine(x, baseY + 63, x + 5, baseY + 63);
		}

		drawText(input.getText(), centerX - game.font.measureText(input.getText()) / 2, baseY + 55, 120);
		graphics.setColor(128, 128, 128);
		graphics.drawLine(centerX - 50, baseY + 65, centerX + 50, baseY + 65);
		drawTextCentered(game.R.a(289), centerX, baseY + 67, 120);
		drawBottomBar();
		// A name needs at least 4 characters before it can be confirmed; onEvent enforces the same
		// limit.
		if (input.getLength() >= 4) drawOkLabel();
		drawCancelLabel();
	}

	public void updateConfirm() {

		switch (subState) {

			case 17:
				// Sub-states run 17, 18, 19 across successive frames. State 17 only draws the
				// prompt, so a frame is painted before the blocking network call in 18.
				subState = 18;
				drawPrompt();
				drawBottomBar();
				drawBackLabel();
				break;

			case 18:

				drawPrompt();
				subState = 19;
				// This runs inside renderFrame and blocks the render thread until the server
				// replies or fails.
				submitScore();
				drawBottomBar();
				drawBackLabel();
				break;

			case 19:

				// netStatus 0 means the server accepted the name. Only then is it stored and
				// saved, so a rejected name is never persisted.
				if (netStatus == 0) {

					game.userName = input.getText();
					game.userNameFlag = 1;
					game.saveUserName(game.userName);
					setStateRanking();
					drawBottomBar();
					drawCancelLabel();

				} else {

					game.font.setColor(0, 0, 0);
					drawTextCentered(game.R.a(309), centerX, centerY - 8, 120);
					drawBottomBar();
					drawOkLabel();
				}
		}//end switch

	}

	public void drawRanking() {

		switch (subState) {

			case 17:
				subState = 18;
				drawPrompt();
				break;

			case 18:

				subState = 19;
				game.font.setColor(0, 0, 0);
				drawTextCentered(game.R.a(290), centerX, centerY + 3, 120);
				drawBottomBar();
				drawBackLabel();
				// The wait text is drawn before this blocking fetch, so it stays on screen while
				// the fetch runs.
				fetchRankings();
				break;

			case 19:

				setTextColor(255, 255, 255);
				drawTextCentered(new StringBuffer().append(RankingScreen.tab + 1).append("/").append(2).toString(), centerX + 43, centerY - 68, 120);
				
				if (RankingScreen.tab != 0 && counter % 4 != 0)
					drawImage(game.popupImage, 12, centerX + 35 - 12, centerY - 68, 0);

				if (RankingScreen.tab != 1 && counter % 4 != 0)
					drawImage(game.popupImage, 13, centerX + 73 - 12, centerY - 68, 0);

				game.font.setColor(0, 0, 0);
				if (RankingScreen.tab == 0) {
					StringBuffer buffer = new StringBuffer();
					drawTextCentered(buffer.append(game.R.a(292)).append(playerRank).toString(), centerX, centerY - 51, 120);
					buffer = new StringBuffer();
					drawTextCentered(buffer.append(game.R.a(293)).append(game.totalScore).toString(), centerX, centerY - 41, 120);
				} else if (RankingScreen.tab == 1) {
					drawTextCentered(game.R.a(294), centerX, centerY - 44, 120);
				}

				graphics.setColor(0, 0, 0);
				graphics.drawLine(centerX - 64, centerY - 29, centerX + 63, centerY - 29);
				graphics.setColor(128, 128, 128);

				for (int line = 0; line < 4; ++line) {
					for (int dash = 0; dash < 26; ++dash) {
						graphics.drawLine(centerX - 64 + dash * 5, centerY - 25 + 16 + 18 * line, centerX - 61 + dash * 5, centerY - 25 + 16 + 18 * line);
					}
				}

				lastPage = false;
				int count = 0;
				int firstRow = page * 5;

				for (int row = firstRow; row < firstRow + 5; ++row) {

					// A zero rank marks the end of the list. fetchRankings zeroes each row before
					// filling it, so unused slots always stop the loop here.
					if (ranks[tab][row] == 0) {
						lastPage = true;
						break;
					}

					++count;

					// The row whose rank equals playerRank is drawn in red.
					if (playerRank == ranks[tab][row]) {
						game.font.setColor(255, 0, 0);
					} else {
						game.font.setColor(0, 0, 0);
					}

					drawText(new StringBuffer().append("").append(ranks[tab][row]).toString(), centerX - 60, centerY - 25 + 18 * (row - firstRow), 120);
					drawTextAt(names[tab][row], centerX + 59, centerY - 25 + 18 * (row - firstRow), 120);
					drawTextAt(new StringBuffer().append("").append(scores[tab][row]).toString(), centerX + 59, centerY - 17 + 18 * (row - firstRow), 120);
				}

				// The table has 50 rows, so page 9 (rows 45 to 49) is always the last page.
				if (firstRow + 5 >= 50) {
					lastPage = true;
				} else if (!lastPage && count == 5 && ranks[tab][firstRow + 5] == 0) {
					lastPage = true;
				}

				if (RankingScreen.tab == 0 && counter % 4 != 0) {
					if (RankingScreen.page > 0) {
						drawImage(game.popupImage, 15, centerX, centerY - 32, 0);
					}

					if (!lastPage) {
						drawImage(game.popupImage, 16, centerX, centerY + 66, 0);
					}
				}

				drawBottomBar();
				drawBackLabel();
				break;

			default:
				drawPrompt();
		}//end switch

	}

	private void drawPrompt() {
		game.font.setColor(0, 0, 0);
		this.drawTextCentered(game.R.a(290), centerX, centerY + 3 * (counter % 2), 120);
		drawBottomBar();
		drawCancelLabel();
	}

	private void submitScore() {

		// netStatus is preset to 1, so any early return leaves the name marked as not accepted.
		netStatus = 1;
		StringBuffer verBuffer = new StringBuffer();
		String appVersion = verBuffer.append(((MIDlet) game.midlet).getAppProperty("MIDlet-Version")).toString();
		int i = 0;
		int result = link.connectRanking(input.getText(), 0x12, appVersion, "rank.example", 11014);

		if (result == 0x02) {
			link.disconnect();
			this.showError((byte) 1);
			return;
		}

		if (result != 0x01) {
			link.disconnect();
			this.showError((byte) 2);
			return;
		}

		// Ten long slots are filled with 0 before the name check is sent.
		for (i = 0; i < 10; ++i) {
			link.addLongValue(i, 0);
		}

		link.sendExistPhoneNumber((byte) 1, input.getText());

		if (link.getResponseStatus() != 1) {
			link.disconnect();
			this.showError((byte) 7);
			return;
		}

		netStatus = link.readStatusByte();
	}

	private void fetchRankings() {
				
		byte recordCount = 0;
		StringBuffer verBuffer = new StringBuffer();
		String appVersion = verBuffer.append(((MIDlet) game.midlet).getAppProperty("MIDlet-Version")).toString();

		int result = link.connectRanking(game.userName, 0x12, appVersion, "rank.example", 11014);
		if (result == 0x02) {
			link.disconnect();
			this.showError((byte) 1);
			return;
		}

		if (result != 0x01) {
			link.disconnect();
			this.showError((byte) 2);
			return;
		}

		link.addLongValue(0, (long) game.totalScore);
		link.addLongValue(0x03, 0);
		link.sendPutRanking("NONE", 0, 1);

		if (link.getResponseStatus() != 1) {
			link.disconnect();
			this.showError((byte) 3);
			return;
		}

		link.addFieldIndex(0).addSortType(0, 0).sendReqRanking(0, 1, 1, 50);

		if (link.getResponseStatus() != 1) {
			link.disconnect();
			this.showError((byte) 4);
			return;
		}

		int topEntries;

		for (topEntries = 0; topEntries < 50; ++topEntries) {
			ranks[0][topEntries] = 0;
		}

		topEntries = link.readRecordCount();

		// Only the first 10 top entries are kept, so tab 0 has at most two pages. onEvent only
		// moves forward from page 0.
		if (topEntries > 10) {
			topEntries = 10;
		}

		for (recordCount = 0; recordCount < topEntries; ++recordCount) {
			ranks[0][recordCount] = link.getRecordRank(recordCount);
			names[0][recordCount] = link.getRecordName(recordCount);
			scores[0][recordCount] = link.getRecordValue(recordCount, 0);
		}

		// A zero from this rank read is treated as a failure and shown as error 5.
		this.playerRank = link.readMyRank();
		if (this.playerRank == 0) {
			link.disconnect();
			this.showError((byte) 5);
			return;
		}

		int startRank;
		int firstRank;
		// A start of -1 with a count of 5 requests the block of entries around the player rather
		// than from rank 1.
		link.addFieldIndex(0).addSortType(0, 0).sendReqRanking(-1, 1, 1, 5);
		if (link.getResponseStatus() != 1) {
			link.disconnect();
			this.showError((byte) 6);
			return;
		}

		startRank = playerRank - 2;

		if (startRank < 1) {
			firstRank = 1;
		}

		for (int row = 0; row < 50; ++row) {
			ranks[1][row] = 0;
		}

		// The copy is bounded by both the table length and the number of records returned, so
		// extra records are ignored.
		for (int row = 0; row < ranks[1].length && row < link.readRecordCount(); ++row) {
			ranks[1][row] = link.getRecordRank(row);
			names[1][row] = link.getRecordName(row);
			scores[1][row] = link.getRecordValue(row, 0);
		}

	}

	public void stop() {
		GameScreen.showIntro = false;

		active = false;
		thread = null;
	}
	
	public void onEvent(int c) {
		
		if (!active) return;

		switch (screenState) {

			case 1:
				// Keys -6/-5 confirm once the name has 4 characters. Keys -7/-8 quit only while
				// the field is empty; otherwise each key goes to the multi-tap input.
				if (input.getLength() >= 4 && (c == -6 || c == -5)) {
					setStateConfirm();
				} else if (input.getLength() == 0 && (c == -7 || c == -8)) {
					quit();
				} else {	
					input.pressKey(c);
				}
				break;

			case 2:

				// While the request is pending, only -7/-8 are handled, and they quit.
				if (subState == 0x11 || subState == 0x12) {
					if (c != -7 && c != -8) break;
					quit();			
				}

				else if (subState == 0x13) {
					if (netStatus == 0) {
						if (c == -7 || c == -8) quit();
					} else if (c == -6 || c == -5) {
						setStateMain();
					}
				}
				break;

			case 16:
				if (c == -7 || c == -8) {
					quit();

				} else if (subState == 0x13) {
					
					if (c == -4 && RankingScreen.tab == 0) {
						RankingScreen.tab = 1;
						RankingScreen.page = 0;
					}
					else if (c == -3 && RankingScreen.tab == 1) {
						RankingScreen.tab = 0;
						RankingScreen.page = 0;
					}

					System.out.println(new StringBuffer().append("topRankPage : ").append(RankingScreen.page).toString());

					if (RankingScreen.tab == 0) {
						if (c == -1) {
							if (RankingScreen.page > 0)
								--RankingScreen.page;
						}

						else if (c == -2) {
							// Paging forward is allowed only from page 0, matching the 10-entry
							// cap on the top list.
							if (RankingScreen.page == 0 && !lastPage)
								++RankingScreen.page;
						}
					}
				} 
				break;

			case 32:
				if (c == -6 || c == -5) quit();
				break;
		}
	}

	public void quit() {
		stop();
		link.disconnect();
		game.changeZone((byte) 2);
	}

	public void run() {

		game.inputBlocked = false;

		while (active) {

			// While hidden, the loop only naps and skips rendering.
			if (hidden) {
				game.sleepBriefly();
			}

			if (!hidden) {

				game.onIdle();

				synchronized (this) {

					try {

						long lastTime = System.currentTimeMillis();

						renderFrame();

						// counter wraps back to 0 on overflow, so the counter % 4 blink tests
						// never see a negative value.
						if (++counter < 0)
							counter = 0;

						// Each frame sleeps out the rest of a menuHeight-millisecond budget, with
						// a floor of 20 ms. With menuHeight 80, a 30 ms render sleeps 50 ms; a 70
						// ms render leaves 10, which is not above 20, so it sleeps 20 ms.
						if (menuHeight - (System.currentTimeMillis() - lastTime) > 20L) {
							Thread.sleep(menuHeight - (System.currentTimeMillis() - lastTime));
						} else {
							Thread.sleep(20L);
						}
					} catch (Exception e) {
					}
				}

			}
		}

	}
}
