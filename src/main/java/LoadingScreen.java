/**
 * Screen that loads the sprite sheets and strings over its first frames, then steps through
 * numbered phases, each drawing a scene with a paged text box; key presses advance pages and
 * phases.
 */
class LoadingScreen extends BaseScreen implements Runnable
{
	SpriteSheet		openZone;
	SpriteSheet		charSmall;
	SpriteSheet		common;
	String			msg[];
	String			currentMsg;
	byte			page;
	int				maxPage;
	int				timer;
	/**
	 * One entry per phase 0..44, indexed by setPhase; a false entry is skipped when reached. Its
	 * length must match msg, since setPhase reads msg with the same index.
	 */
	public boolean	phaseTable[] =
	{
		true,
		true,
		true,
		true,
		true,
		true,
		false,
		false,
		true,
		true,
		true,
		true,
		true,
		true,
		false,
		true,
		true,
		true,
		false,
		true,
		false,
		true,
		true,
		true,
		false,
		true,
		true,
		false,
		true,
		true,
		true,
		false,
		true,
		true,
		false,
		true,
		true,
		true,
		false,
		true,
		true,
		true,
		false,
		true,
		true
	};
	boolean	loaded;
	int		lX = centerX - 40;

	public LoadingScreen(GameCanvas gamecanvas)
	{
		super(gamecanvas);
		loadCount = 0;
		phase = -1;
		GameCanvas.debugEnabled = false;
		loaded = false;
	}

	public void update()
	{
		clearScreen();
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Runs while phase is -1; loadCount counts the call, so step 1 loads resources and step 2
	 * picks the first phase. It must finish before any phase case reads openZone, charSmall,
	 * common or msg.
	 */
	public void loadStep()
	{
		drawAnimatedIcon(loadCount);
		System.out.println("[drawLoading : 오후 1:10:35]     : " + loadCount);
		switch(loadCount)
		{
		case 1: // '\001'
			openZone = loadImage("/openzone.pzx");
			System.out.println("[drawLoading : 오후 1:13:02]     : ");
			charSmall = loadImage("/charsmall.pzx");
			common = loadImage("/common.pzx");
			System.out.println("[drawLoading : 오후 1:14:28]     : ");
			// Phases 0..42 take strings 37..79 in order; phases 43 and 44 take strings 80 and 81.
			// With phase 5 this reads string 42.
			msg = new String[45];
			for(int i = 0; i <= 42; i++)
				msg[i] = getString(37 + i);
			
			msg[43] = getString(80);
			msg[44] = getString(81);
			System.out.println("[drawLoading : 오전 11:56:09]     : ");
			break;

		case 2: // '\002'
			// Zone row 2 starts at phase 43 and every other row at phase 0.
			if(game.zoneRow == 2)
				setPhase((byte)43);
			else
				setPhase((byte)0);
			game.stopAndPlay(2);
			// onEvent ignores keys until this is set, so no key can change phase before msg and
			// the sprites exist.
			loaded = true;
			break;
		}
		loadCount++;
	}

	public void draw()
	{
		if(phase == -1)
		{
			loadStep();
			repaintIfActive();
			return;
		}
		drawFrame();
		try
		{
			drawSpinner();
			System.out.println("[draw : 오전 9:42:08]     : " + phase);
			switch(phase)
			{
			case 0: // '\0'
				drawImage(openZone, 1, centerX + 1, centerY + 17, 20);
				drawImage(charSmall, 3, centerX + 4, centerY - 10, 20);
				drawImage(openZone, 4, centerX + 8, centerY - 37, 20);
				drawFooter();
				break;

			case 1: // '\001'
				// Timer cycles over 34 frames: for 17 frames the sprite moves down from y 42 to
				// 202 in steps of 10, for the next 17 it moves back up. Timer 5 puts it at y 92,
				// timer 22 puts it at y 152.
				if(timer % 34 < 17)
				{
					drawImage(openZone, 1, centerX + 1, centerY + 17, 20);
					drawImage(charSmall, 3, centerX + 4, centerY - 10, 20);
					drawImage(common, 3, centerX, 42 + (timer % 17) * 10, 33);
				} else
				{
					drawImage(common, 3, centerX, 202 - (timer % 17) * 10, 33);
				}
				drawImage(openZone, 8, 0, 0, 20);
				drawFooter();
				timer++;
				// After exactly one full cycle the phase advances; onEvent sets timer to 0 before
				// each key-driven phase change.
				if(timer == 34)
					setPhase((byte)(phase + 1));
				break;

			case 2: // '\002'
				drawImage(openZone, 1, lX, centerY + 17, 20);
				drawImage(charSmall, 8, lX, centerY - 10, 20);
				drawImage(openZone, 4, lX + 8, centerY - 37, 20);
				drawFooter();
				break;

			case 3: // '\003'
				drawImage(openZone, 1, lX, centerY + 17, 20);
				drawImage(charSmall, 6, lX, centerY - 10, 20);
				drawImage(openZone, 4, lX + 8, centerY - 37, 20);
				drawFooter();
				break;

			case 4: // '\004'
				drawImageAt(common, 2, width, 0, 24);
				drawImage(openZone, 4, 96, 34, 20);
				drawImage(openZone, 1, lX, centerY + 17, 20);
				drawImage(charSmall, 6, lX, centerY - 10, 20);
				drawFooter();
				break;

			case 5: // '\005'
			case 6: // '\006'
				drawImageAt(common, 2, width, 0, 24);
				drawImage(openZone, 4, 96, 34, 20);
				drawImage(openZone, 1, lX, centerY + 17, 20);
				drawImage(charSmall, 8, lX, centerY - 10, 20);
				drawFooter();
				break;

			case 7: // '\007'
			case 8: // '\b'
				drawImageAt(common, 2, width, 0, 24);
				drawImage(openZone, 4, lX + 8, centerY - 37, 20);
				drawImage(openZone, 1, lX, centerY + 17, 20);
				drawImage(charSmall, 5, lX, centerY - 10, 20);
				drawFooter();
				break;

			case 9: // '\t'
				drawImageAt(common, 2, width, 0, 24);
				drawImage(openZone, 4, lX + 8, centerY - 37, 20);
				drawImage(openZone, 1, lX, centerY + 17, 20);
				drawImage(charSmall, 8, lX, centerY - 10, 20);
				drawFooter();
				break;

			case 10: // '\n'
			case 11: // '\013'
			case 12: // '\f'
				drawImageAt(common, 2, width, 0, 24);
				drawImage(openZone, 4, 96, 34, 20);
				drawImage(openZone, 1, lX, centerY + 17, 20);
				drawImage(charSmall, 5, lX, centerY - 10, 20);
				drawFooter();
				break;

			case 13: // '\r'
			case 14: // '\016'
				drawImageAt(common, 2, width, 0, 24);
				drawImage(openZone, 4, lX + 8, centerY - 37, 20);
				drawImage(openZone, 1, lX, centerY + 17, 20);
				drawImage(charSmall, 8, lX, centerY - 10, 20);
				drawFooter();
				break;

			case 15: // '\017'
			case 16: // '\020'
				drawImageAt(common, 2, width, 0, 24);
				drawImage(openZone, 4, 96, 34, 20);
				drawImage(openZone, 1, lX, centerY + 17, 20);
				drawImage(charSmall, 5, lX, centerY - 10, 20);
				drawFooter();
				break;

			case 17: // '\021'
				drawImage(openZone, 1, lX, centerY + 17, 20);
				drawImage(charSmall, 6, lX, centerY - 10, 20);
				drawImage(openZone, 4, lX + 8, centerY - 37, 20);
				drawFooter();
				break;

			case 18: // '\022'
			case 19: // '\023'
			case 20: // '\024'
				drawImage(openZone, 4, lX + 8, centerY - 37, 20);
				drawImage(openZone, 1, lX, centerY + 17, 20);
				drawImage(charSmall, 8, lX, centerY - 10, 20);
				drawFooter();
				break;

			case 21: // '\025'
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, centerX * 2, centerY * 2);
				setTextColor(255, 255, 255);
				drawTextCentered(currentMsg, centerX, centerY, 154);
				break;

			case 22: // '\026'
			case 23: // '\027'
			case 24: // '\030'
				drawImage(openZone, 4, lX + 8, centerY - 37, 20);
				drawImage(openZone, 1, lX, centerY + 17, 20);
				drawImage(charSmall, 6, lX, centerY - 10, 20);
				drawFooter();
				break;

			case 25: // '\031'
				drawImage(openZone, 1, lX, centerY + 17, 20);
				drawImage(charSmall, 6, lX, centerY - 10, 20);
				// Page is reused here as a slide counter: the sprite starts at centerX + 76 and
				// moves 5 px left each frame. The check holds while page is 0..14 (88 - 70 = 18)
				// and fails at page 15 (88 - 75 = 13), so 15 frames are drawn before it snaps to
				// centerX + 5.
				if(88 - page * 5 > 15)
				{
					// The common frame alternates between 0 and 1 on odd and even steps to animate
					// the walk.
					if(page % 2 != 0)
					{
						drawImage(openZone, 0, centerX + 76 - page * 5, centerY + 13, 20);
						drawImage(common, 0, (centerX + 79) - page * 5, centerY - 12, 20);
					} else
					{
						drawImage(openZone, 0, centerX + 76 - page * 5, centerY + 13, 20);
						drawImage(common, 1, (centerX + 79) - page * 5, centerY - 12, 20);
					}
					page++;
					drawFooter();
				} else
				{
					drawImage(openZone, 0, centerX + 5, centerY + 13, 20);
					drawImage(common, 0, centerX + 8, centerY - 12, 20);
					setPhase((byte)(phase + 1));
					return;
				}
				break;

			case 26: // '\032'
			case 27: // '\033'
				drawImage(openZone, 1, lX, centerY + 17, 20);
				drawImage(charSmall, 6, lX, centerY - 10, 20);
				drawImage(openZone, 0, centerX + 5, centerY + 13, 20);
				drawImage(common, 0, centerX + 8, centerY - 12, 20);
				drawImage(openZone, 4, centerX + 27, centerY - 39, 20);
				drawFooter();
				break;

			case 28: // '\034'
				drawImage(openZone, 1, lX, centerY + 17, 20);
				drawImage(charSmall, 4, lX, centerY - 10, 20);
				drawImage(openZone, 0, centerX + 5, centerY + 13, 20);
				drawImage(common, 0, centerX + 8, centerY - 12, 20);
				drawImage(openZone, 4, lX + 8, centerY - 37, 20);
				drawFooter();
				break;

			case 29: // '\035'
			case 30: // '\036'
			case 31: // '\037'
				drawImage(openZone, 1, lX, centerY + 17, 20);
				drawImage(charSmall, 6, lX, centerY - 10, 20);
				drawImage(openZone, 0, centerX + 5, centerY + 13, 20);
				drawImage(common, 0, centerX + 8, centerY - 12, 20);
				drawImage(openZone, 4, lX + 8, centerY - 37, 20);
				drawFooter();
				break;

			case 32: // ' '
			case 33: // '!'
			case 34: // '"'
				drawImage(openZone, 1, lX, centerY + 17, 20);
				drawImage(charSmall, 5, lX, centerY - 10, 20);
				drawImage(openZone, 0, centerX + 5, centerY + 13, 20);
				drawImage(common, 0, centerX + 8, centerY - 12, 20);
				drawImage(openZone, 4, centerX + 27, centerY - 39, 20);
				drawFooter();
				break;

			case 35: // '#'
			case 36: // '$'
			case 37: // '%'
			case 38: // '&'
				drawImage(openZone, 1, lX, centerY + 17, 20);
				drawImage(charSmall, 6, lX, centerY - 10, 20);
				drawImage(openZone, 0, centerX + 5, centerY + 13, 20);
				drawImage(common, 0, centerX + 8, centerY - 12, 20);
				drawImage(openZone, 4, lX + 8, centerY - 37, 20);
				drawFooter();
				break;

			case 39: // '\''
			case 40: // '('
				drawImage(openZone, 1, lX, centerY + 17, 20);
				drawImage(charSmall, 5, lX, centerY - 10, 20);
				drawImage(openZone, 0, centerX + 5, centerY + 13, 20);
				drawImage(common, 0, centerX + 8, centerY - 12, 20);
				drawImage(openZone, 4, centerX + 27, centerY - 39, 20);
				drawFooter();
				break;

			case 41: // ')'
			case 42: // '*'
				drawImage(openZone, 1, lX, centerY + 17, 20);
				drawImage(charSmall, 4, lX, centerY - 10, 20);
				drawImage(openZone, 0, centerX + 5, centerY + 13, 20);
				drawImage(common, 0, centerX + 8, centerY - 12, 20);
				drawImage(openZone, 4, lX + 8, centerY - 37, 20);
				drawFooter();
				break;

			case 43: // '+'
			case 44: // ','
				drawImage(openZone, 1, lX, centerY + 17, 20);
				drawImage(charSmall, 4, lX, centerY - 10, 20);
				drawImage(openZone, 1, centerX + 1, centerY + 17, 20);
				drawImage(charSmall, 2, centerX + 4, centerY - 10, 20);
				drawFooter();
				break;
			}
			repaintIfActive();
		}
		catch(Exception exception) { }
	}

	/**
	 * Moves to start, or to the first enabled phase after it, and resets paging so the new text
	 * box opens at page 0.
	 */
	public void setPhase(byte start)
	{
		byte next;
		// skip phases that are disabled in the table
		for(next = start; !phaseTable[next]; next++);
		currentMsg = msg[next];
		page = 0;
		phase = next;
		maxPage = 0;
	}

	public void drawFooter()
	{
		drawImage(common, 4, centerX - 84, centerY * 2 - 9, 33);
		for(int i = 0; i < 19; i++)
			drawImage(common, 5, centerX - 75 + i * 9, centerY * 2 - 9, 33);

		drawImage(common, 6, centerX + 84, centerY * 2 - 9, 33);
		setTextColor(0, 0, 0);
		// The returned page count is used by onEvent to decide between turning a page and
		// advancing the phase.
		maxPage = drawTextBox(currentMsg, centerX - 77, centerY * 2 - 44, 154, 10, page, 3);
		drawBottomBar();
		drawNewLabel();
		drawLoadLabel();
	}

	public void drawSpinner()
	{
		drawFrame();
		// The 16-frame cycle moves the icon 2 px per frame: down from centerY - 44 for 8 frames,
		// then up from centerY - 28.
		if(counter % 16 < 8)
			drawImage(common, 3, centerX, centerY - 44 + (counter % 8) * 2, 33);
		else
			drawImage(common, 3, centerX, centerY - 28 - (counter % 8) * 2, 33);
		drawImage(openZone, 8, 0, 0, 20);
	}

	public void release()
	{
		active = false;
		thread = null;
		msg = null;
		currentMsg = null;
		openZone = null;
		charSmall = null;
		common = null;
	}

	public void onEvent(int keyCode)
	{
		if(!active)
			return;
		// debugEnabled is set after each drawn frame and cleared here, so at most one key is
		// handled per frame.
		if(!GameCanvas.debugEnabled || !loaded)
			return;
		GameCanvas.debugEnabled = false;
		switch(keyCode)
		{
		case -7: 
			if(game.zoneRow == 2)
			{
				release();
				game.changeZone((byte)4);
				break;
			}
			release();
			game.changeZone((byte)5);
			break;

		case -6: 
		case -5: 
			// Pages turn first; the phase changes only when the last page of the current text is
			// showing.
			if(page + 1 < maxPage)
			{
				page++;
			} else
			{
				// Phases 41 and 44 end the sequence and switch zones in place of advancing.
				if(phase == 41)
				{
					release();
					game.changeZone((byte)5);
					break;
				}
				if(phase == 44)
				{
					release();
					game.changeZone((byte)4);
					break;
				}
				timer = 0;
				// From phase 22 the next step is phase 24, so phase 23 is never entered this way.
				if(phase == 22)
					setPhase((byte)(phase + 2));
				else
					setPhase((byte)(phase + 1));
			}
			break;
		}
	}

	public void run()
	{
		GameCanvas.inputBlocked = false;
		while(active) 
		{
			if(GameCanvas.hidden)
				game.sleepBriefly();
			if(!GameCanvas.hidden)
			{
				game.onIdle();
				synchronized(this)
				{
					try
					{
						long frameStart = System.currentTimeMillis();
						draw();
						GameCanvas.debugEnabled = true;
						counter++;
						// Keeps counter non-negative after int overflow, so the modulo in
						// drawSpinner never goes negative.
						if(counter < 0)
							counter = 0;
						// Sleeps for whatever part of duration the frame left unused, and never
						// less than 20 ms, so each frame gives other threads time.
						if(duration - (System.currentTimeMillis() - frameStart) > 20L)
							Thread.sleep(duration - (System.currentTimeMillis() - frameStart));
						else
							Thread.sleep(20L);
					}
					catch(Exception exception) { }
				}
			}
		}
	}
}
