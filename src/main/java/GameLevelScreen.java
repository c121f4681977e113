/**
 * Plays a scripted, step-by-step animated sequence on a small cell grid, with a text message above
 * it and status bars around it. The constructor picks a level from the zone's first stat. update()
 * starts a worker thread whose run() loop calls updateFrame() and advances the shared counter,
 * which the scene methods read as the animation frame and sometimes pin or reset. For the first
 * frames updateFrame() only steps loadResources(); after that it draws the panels and the scene
 * matching the zone stat. Soft keys move to the next stage; once a scene sets levelComplete, the
 * next key releases everything and switches to zone 4.
 */
class GameLevelScreen
extends BaseScreen implements Runnable
{
	/**
	 * All four sheets are loaded in loading state 1 and nulled in releaseResources; the game and
	 * ball sheets depend on level, and the character sheet also depends on zone stat 5.
	 */
	SpriteSheet gameSprites, ballSprites, charSprites, interfaceSprites;

	/**
	 * Index of the current step into messages; it starts at 0 and only advanceStage raises it, so
	 * messages must hold an entry for every stage reached.
	 */
	byte stage;
	/**
	 * Set by a scene method once its last step is drawn; onEvent then leaves for zone 4 instead of
	 * advancing the stage.
	 */
	boolean levelComplete;
	String messages[], currentMessage;
	/**
	 * Result of lineCount(currentMessage, 154); drawMessage raises the message 5 pixels for each unit
	 * of it.
	 */
	int messageLines;
	int startRow, mapHeight;
	int startColumn, mapWidth;

	/**
	 * Grid layout: cell (x, y) is drawn at (centerX - drawOffsetX + x*cellSize, centerY -
	 * drawOffsetY + y*cellSize), and characters are moved a further labelOffset down. At level 0,
	 * cell (2, 5) gives (centerX, centerY + 56), or centerY + 73 for a character.
	 */
	byte drawOffsetY, drawOffsetX, cellSize, labelOffset,
         moveDx, moveDy, pushDx, pushDy;
    
	public GameLevelScreen( GameCanvas game )
	{
		super( game );

		// Paused with progress 0, so updateFrame runs the loading steps first and onEvent ignores
		// keys until loading ends.
		this.paused = true;
		this.progress = 0;

		// Level from zone stat 0: below 19 gives 0, 19 to 38 gives 1, 39 and above gives 2; for
		// example 29 gives level 1.
		if( GameCanvas.zoneStats[game.zoneRow][0] < 19 )
			level = 0;
		else if( GameCanvas.zoneStats[game.zoneRow][0] < 39 )
			level = 1;
		else
			level = 2;

		stage = 0;

		// Keys stay ignored until the run loop has finished at least one frame and sets this flag.
		GameCanvas.debugEnabled = false;
	}

	/**
	 * Loading step machine driven by state, called once per frame while progress is 0 or more;
	 * each call advances state by exactly one. State 1 loads sheets, messages and layout; state 2
	 * ends loading; any other state only advances.
	 */
	public void loadResources()
	{
		// The loading display for the current step is drawn before the step's work.
		drawLoading( state );

		switch( state ) {
		case 1:	// 1
			System.out.println("[drawLoading : 오후 6:15:20]     : ");
			switch( level )
			{
			case 0:
				gameSprites = this.loadImage( "/game55.pzx" );
				ballSprites = this.loadImage( "/game55_ball.pzx" );
				charSprites = this.loadImage( "/char00.pzx" );
				break;
			case 1:
			case 2:
				gameSprites = this.loadImage( "/game99.pzx" );
				ballSprites = this.loadImage( "/game99_ball.pzx" );
				// Levels 1 and 2 share the game and ball sheets; zone stat 5 picks the character
				// sheet: 0 gives char10, anything else gives char11.
				if( game.zoneStats[game.zoneRow][5] == 0 )
					charSprites = this.loadImage( "/char10.pzx" );
				else
					charSprites = this.loadImage( "/char11.pzx" );
				break;
			}
			System.out.println("[drawLoading : 오후 6:15:24]     : ");
			interfaceSprites = this.loadImage( "/gameinterface.pzx" );
			System.out.println("[drawLoading : 오후 6:15:27]     : ");
			//내스스토리 텍스트
			switch( game.zoneStats[game.zoneRow][0] )
			{
			case 0:
				messages = new String[22];
				for( int i = 0; i < 22; ++i )
					messages[i] = this.getString( 112+i );
				break;
			case 15:
				messages = new String[7];
				for( int i = 0; i < 7; ++i )
					messages[i] = this.getString( 135+i );
				break;
			case 19:
				messages = new String[2];
				for( int i = 0; i < 2; ++i )
					messages[i] = this.getString( 143+i );
				break;
			case 29:
				messages = new String[4];
				for( int i = 0; i < 4; ++i )
					messages[i] = this.getString( 146+i );
				break;
			case 39:
				messages = new String[3];
				for( int i = 0; i < 3; ++i )
					messages[i] = this.getString( 151+i );
				break;
			case 49:
				messages = new String[6];
				for( int i = 0; i < 6; ++i )
					messages[i] = this.getString( 155+i );
				break;
			}
			// stage is still 0 here, so the first message is shown.
			currentMessage = messages[stage];

			// Layout constants per level; levels 1 and 2 share cell size 14, and level 2 moves the
			// grid further left and up to fit ten cells.
			switch( level )
			{
			case 0:
				mapWidth = 8;
				mapHeight = 8;
				startColumn = 5;
				startRow = 5;
				drawOffsetX = 42;
				drawOffsetY = 42+7;
				cellSize = 21;
				labelOffset = 8+9;
				moveDx = 0;
				moveDy = 0;
				pushDx = -1;
				pushDy = 19;
				break;
			case 1:
				mapWidth = 9;
				mapHeight = 9;
				startColumn = 5;
				startRow = 5;
				drawOffsetX = 43;
				drawOffsetY = 42+7;
				cellSize = 14;
				labelOffset = 3+7;
				moveDx = 8;
				moveDy = 9;
				pushDx = -2;
				pushDy = 15;
				break;
			case 2:
				mapWidth = 10;
				mapHeight = 10;
				startColumn = 5;
				startRow = 5;
				drawOffsetX = 57;
				drawOffsetY = 42+14+7;
				cellSize = 14;
				labelOffset = 3+7;
				moveDx = 8;
				moveDy = 9;
				pushDx = -2;
				pushDy = 15;
				break;
			}

			// The return skips the increment at the end of the method, so state 1 also advances by
			// only one.
			this.state++;
			return;
			
		case 2:	// 2
			// progress -1 makes updateFrame stop loading and start drawing, and unpausing lets
			// onEvent take keys.
			this.progress = -1;
			this.paused = false;
			break;
		}

		this.state++;
	}

	public void update()
	{
		// The new thread runs run() until active becomes false.
		this.thread = new Thread(this);
		this.thread.start();
	}

	public void updateFrame()
	{
		// While loading, each frame does one loading step and repaints; no scene is drawn.
		if( progress >= 0 ) {
			loadResources();
			repaintIfActive();
			return;
		}

		drawFrame();

		// Any exception in drawing ends the frame early and also skips its repaint.
		try {

			// / Draw status bar and menu panel
			this.drawMenuPanel( interfaceSprites );
			// The status bar is drawn here and again below with a style chosen by zone row; the
			// second call is the one left on top.
			this.drawStatusBar( interfaceSprites, 0 );
			this.drawBottomBar();
			this.drawNewLabel();

			//내스위치 스토리 타입
			switch( game.zoneStats[game.zoneRow][0] ) {
			case 0:	drawStageDefault();	break;
			case 15: drawStageSecond();	break;
			case 19: drawStageThird();	break;
			case 29: drawStageFourth();	break;
			case 39: drawStageFifth();	break;
			case 49: drawStageSixth();	break;
			}

			// Zone row 1 gets bar style 2 with no icons. Other rows get style 0 at level 0 and
			// style 1 otherwise, plus three rows of icons 8 pixels apart at height - 10, counted
			// by zone stats 1, 3 and 2. For example, stat 1 equal to 3 draws icon 0 at centerX -
			// 76, -68 and -60.
			if( game.zoneRow != 1 ) {
				if( level == 0 )
					this.drawStatusBar( interfaceSprites, 0 );
				else
					this.drawStatusBar( interfaceSprites, 1 );

				for( int i = 0; i < game.zoneStats[game.zoneRow][1]; ++i )
					this.drawImage( interfaceSprites, 0, centerX - 76 + i*8, height-10, 33 );
				for( int i = 0; i < game.zoneStats[game.zoneRow][3]; ++i )
					this.drawImage( interfaceSprites, 3, centerX - 14 + i*8, height-10, 33 );
				for( int i = 0; i < game.zoneStats[game.zoneRow][2]; ++i )
					this.drawImage( interfaceSprites, 6, centerX + (8*6) + i*8, height-10, 33 );
			} else {
				this.drawStatusBar( interfaceSprites, 2 );
			}

		this.repaintIfActive();

		} catch( Exception exc ) {
			// Do nothing.
		}
		

	}

	public void drawMessage()
	{
		// / Draw current message
		
		this.setTextColor( 0, 0, 0 );
		// The value is kept in the field and used right away to move the text.
		messageLines = this.lineCount( currentMessage, 154 );
		// Black text centered on centerX with width 154; y is 33 - 5*messageLines, so a value of 2
		// puts it at 23.
		this.drawTextCentered( currentMessage, centerX, 33-5*messageLines, 154 );
	}

	public void releaseResources()
	{
		// Clearing active ends the run loop after its current pass.
		this.active = false;
		this.thread = null;

		messages = null;
		currentMessage = null;
		gameSprites = null;
		ballSprites = null;
		charSprites = null;
		interfaceSprites = null;
	}

	public void onEvent( int keyCode )
	{
		// A key counts only when the screen is active, loading is done, and a frame has been drawn
		// since the last accepted key.
		if( !active ) return;
		if( paused ) return;
		
		if( !GameCanvas.debugEnabled ) return;
		// Clearing the flag lets through at most one key per drawn frame; run sets it again after
		// the next frame.
		GameCanvas.debugEnabled = false;
		
		switch( keyCode )
		{
		case -6:
		case -5:
			// Keys -5 and -6 either leave the screen or step forward; all other keys are dropped.
			if( levelComplete ) {
				releaseResources();
				game.changeZone( (byte) 4 );
			} else {
				// The current stage is passed, so it moves forward by exactly one.
				advanceStage( stage );
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets stage to type + 1. counter is reset to 0, so the new step's animation starts from its
	 * first frame.
	 */
	public void advanceStage( byte type )
	{
		// Reset state counter and increase stage step
		counter = 0;
		stage = (byte) (type + 1);
		
		// Update the displayed message
		currentMessage = messages[stage];
	}

	/**
	 * Frame loop for this screen. While the canvas is hidden it only sleeps briefly. Otherwise it
	 * calls onIdle, then, under this object's lock, draws a frame, sets debugEnabled to accept a
	 * key, advances counter and sleeps.
	 */
	public void run()
	{
		//내스사용자 입력 활성화 요청
		GameCanvas.inputBlocked = false;

		while( active ) {
			// If the game is paused, sleep for a few milliseconds before
			// trying to check the internal state again.
			
			if( GameCanvas.hidden )
			{
				this.game.sleepBriefly();
			}

			// If the system is ready for another frame, update and redraw
			// the scene.
			
			if( !GameCanvas.hidden )
			{
				this.game.onIdle();

				synchronized( this )
				{	
					try
					{
						Thread.yield();
						long currentTime = System.currentTimeMillis();
						updateFrame();
						
						// Set after every frame so onEvent will accept one key.
						GameCanvas.debugEnabled = true;
						
						// Update and cap the internal frame counter:
						if( ++counter < 0 )
							counter = 0;

						// Frames are forced to be at least 20 milliseconds apart.
						// The 20 milliseconds represent frame rate of 50 FPS.
						Thread.yield();
						// Sleeps menuHeight minus the time the frame took when that is over 20 ms,
						// else 20 ms. For example, menuHeight 50 and a 10 ms frame give 40 ms; a
						// 35 ms frame gives 20 ms.
						if( (menuHeight-(System.currentTimeMillis()-currentTime)) > 20 )
							Thread.sleep( (menuHeight-(System.currentTimeMillis()-currentTime)) );
						else
							Thread.sleep( 20 );
					}
					catch( Exception exc )
					{
						// Do nothing.
					}
				}
			}
		}
	}

	/**
	 * Scene for zone stat 0, chosen by stage. In animated steps counter picks the frame. The last
	 * frame of a sequence usually decrements counter, so run's increment brings it back to the
	 * same value and the last pose is held until the next key.
	 */
	public void drawStageDefault()
	{
		switch( stage ) {
		case	0:
			drawTopPanel( 0, 17 );
			drawMessage();
			drawGameSprite( 25, 2, 2 );
			drawGameSprite( 19, 2, 2 );
			drawBallSprite( 0, 2, 5 );		// Ball
			drawCharSprite( 0, 2, 5 );		// Character
			break;
		case	1:
			drawTopPanel( 0, 17 );
			drawMessage();
			drawGameSprite( 25, 2, 2 );
			drawGameSprite( 19, 2, 2 );
			drawCharSprite( 1, 2, 5 );		// Character
			// Frames 0 to 5 play once, then case 6 holds.
			switch( counter ) {
			case	0:	
				drawBallSprite( 0, 2, 5 );
				break;
			case	1:	
				drawBallSprite( 2, 2, 4 );
				break;
			case	2:	
				drawBallSprite( 3, 2, 3 );
				break;
			case	3:	
				drawBallSprite( 4, 2, 2 );
				break;
			case	4:	
				drawBallSprite( 0, 2, 2 );
				break;
			case	5:
				drawBallSprite( 15, 2, 2 );
				break;
			case	6:
				drawBallSprite( 0, 2, 2 );
				counter--;
				break;
			}
			break;
		case	2:
			drawTopPanel( 0, 17 );
			drawMessage();
			drawGameSprite( 21, 1, 2 );
			drawGameSprite( 24, 3, 2 );
			drawGameSprite( 19, 3, 2 );
			drawBallSprite( 0, 2, 5 );		// Ball
			drawCharSprite( 0, 2, 5 );		// Character
			break;
		case	3:
			drawTopPanel( 0, 17 );
			drawMessage();
			drawGameSprite( 21, 1, 2 );
			drawGameSprite( 24, 3, 2 );
			drawGameSprite( 19, 3, 2 );
			drawBallSprite( 0, 2, 5 );		// Ball
			drawCharSprite( 0, 2, 5 );		// Character
			break;
		case	4:
			drawGameSprite( 24, 3, 2 );
			drawGameSprite( 19, 3, 2 );
			// Sprite 21 and the character appear only before frame 11, where case 11 redraws them
			// one column left along with the panel and message.
			if( counter < 11 ) {
				drawGameSprite( 21, 1, 2 );
				drawCharSprite( 1, 2, 5 );		// Character
			}
			switch( counter ) {
			case	0:	
				drawBallSprite( 0, 2, 5 );
				break;
			case	1:	
				drawBallSprite( 2, 2, 4 );
				break;
			case	2:	
				drawBallSprite( 3, 2, 3 );
				break;
			case	3:	
				drawBallSprite( 4, 2, 2 );
				break;
			case	4:	
				drawBallSprite( 0, 2, 1 );
				break;
			case	5:	
				drawBallSprite( 2, 2, 0 );
				break;
			case	6:	
				drawBallSprite( 3, 2, -1 );
				break;
			case	7:
				drawBallSprite( 11, 2, -1 );
				break;
			case	8:
				drawBallSprite( 12, 2, -1 );
				break;
			case	9:
				drawBallSprite( 11, 2, -1 );
				break;
			case	10:
				drawBallSprite( 12, 2, -1 );
				break;
			case	11:
				drawTopPanel( 0, 17 );
				drawMessage();
				drawGameSprite( 21, 1, 2 );
				drawBallSprite( 0, 1, 5 );		// Ball
				drawCharSprite( 0, 1, 5 );		// Character
				counter--;
				break;
			}
			break;
		case	5:
			drawTopPanel( 0, 17 );
			drawMessage();
			drawGameSprite( 24, 3, 2 );
			drawGameSprite( 19, 3, 2 );
			drawGameSprite( 21, 1, 2 );
			drawBallSprite( 0, 1, 5 );		// Ball
			drawCharSprite( 0, 1, 5 );		// Character
			break;
		case	6:
			drawTopPanel( 0, 17 );
			drawMessage();
			drawGameSprite( 24, 3, 2 );
			drawGameSprite( 19, 3, 2 );
			if( counter < 8 ) 
				drawCharSprite( 1, 1, 5 );	// Character
			switch( counter ) {
			case	0:
				drawGameSprite( 21, 1, 2 );
				drawBallSprite( 0, 1, 5 );		// Ball
				break;
			case	1:
				drawGameSprite( 21, 1, 2 );
				drawBallSprite( 2, 1, 4 );		// Ball
				break;
			case	2:
				drawGameSprite( 21, 1, 2 );
				drawBallSprite( 3, 1, 3 );		// Ball
				break;
			case	3:
				drawGameSprite( 21, 1, 2 );
				drawBallSprite( 4, 1, 2 );		// Ball
				break;
			case	4:
				drawGameSprite( 15, 1, 2 );
				drawBallSprite( 0, 1, 2 );		// Ball
				break;
			case	5:
				drawGameSprite( 14, 1, 2 );
				drawBallSprite( 5, 2, 2 );		// Ball
				break;
			case	6:
				drawGameSprite( 14, 1, 2 );
				drawBallSprite( 3, 3, 2 );		// Ball
				break;
			case	7:
				drawGameSprite( 21, 1, 2 );
				drawBallSprite( 13, 3, 2 );		// Ball
				drawCharSprite( 1, 1, 5 );		// Character
				break;
			case	8:
				drawGameSprite( 21, 1, 2 );
				drawBallSprite( 0, 3, 2 );		// Ball
				drawCharSprite( 1, 1, 5 );		// Character
				counter--;
				break;
			}
			break;
		case	7:
		case	8:
			drawTopPanel( 0, 17 );
			drawMessage();
			drawGameSprite( 21, 1, 2 );
			drawGameSprite( 24, 3, 2 );
			drawGameSprite( 19, 3, 2 );
			drawBallSprite( 0, 3, 2 );		// Ball
			drawCharSprite( 0, 2, 5 );		// Character
			// Sprite 7 shows on two frames out of three, so it blinks.
			if( counter%3 != 0 ) 
				drawGameSprite( 7, 3, 2 );
			break;
		case	9:
			drawTopPanel( 0, 17 );
			drawMessage();
			drawGameSprite( 21, 1, 2 );
			drawGameSprite( 24, 3, 2 );
			drawGameSprite( 19, 3, 2 );
			drawCharSprite( 0, 2, 5 );		// Character
			switch( counter ) {
			case	0:
				drawBallSprite( 1, 3, 2 );		// Ball
				drawGameSprite( 8, 3, 2 );	
				break;
			case	1:
				drawBallSprite( 11, 3, 2 );		// Ball
				break;				
			case	2:
				drawBallSprite( 12, 3, 2 );		// Ball
				break;
			case	3:
				drawBallSprite( 11, 3, 2 );		// Ball
				break;
			case	4:
				drawBallSprite( 12, 3, 2 );		// Ball
				// Setting 0 makes run raise counter to 1, so frame 0 plays once and frames 1 to 4
				// loop.
				counter = 0;
				break;
			}

			break;
		case	10:
			drawTopPanel( 0, 17 );
			drawMessage();
			drawGameSprite( 21, 2, 3 );
			drawGameSprite( 25, 2, 2 );
			drawGameSprite( 19, 2, 2 );
			drawBallSprite( 0, 2, 5 );		// Ball
			// Cycles game sprites 0, 1 and 2 on every frame.
			switch( counter%3 ) {
			case	0:
				drawGameSprite( 0, 2, 5 );
				break;
			case 	1:
				drawGameSprite( 1, 2, 5 );
				break;
			case 	2:
				drawGameSprite( 2, 2, 5 );
				break;
			}
			drawCharSprite( 0, 2, 5 );		// Character
			break;
		case	11:
			drawTopPanel( 0, 17 );
			drawMessage();
			drawGameSprite( 21, 2, 3 );
			drawGameSprite( 25, 2, 2 );
			drawGameSprite( 19, 2, 2 );
			drawCharSprite( 1, 2, 5 );		// Character
			switch( counter ) {
			case	0:	
				drawBallSprite( 0, 2, 5 );
				drawGameSprite( 0, 2, 5 );
				break;
			case	1:	
				drawBallSprite( 2, 2, 4 );
				drawGameSprite( 1, 2, 4 );
				break;
			case	2:	
				drawBallSprite( 3, 2, 3 );
				drawGameSprite( 2, 2, 3 );
				break;
			case	3:	
				drawBallSprite( 4, 2, 2 );
				drawGameSprite( 0, 2, 2 );
				break;
			case	4:	
				drawBallSprite( 0, 2, 2 );
				drawGameSprite( 1, 2, 2 );
				break;
			case	5:
				drawBallSprite( 15, 2, 2 );
				break;
			case	6:
				drawBallSprite( 0, 2, 2 );
				break;
			case	7:
				drawBallSprite( 0, 2, 2 );
				// Setting 6 makes run raise counter to 7 again, so frame 7 is held.
				counter = 6;
				break;
			}
			break;
		case	12:
			drawTopPanel( 0, 17 );
			drawMessage();
			drawGameSprite( 21, 2, 2 );
			drawGameSprite( 24, 1, 2 );
			drawGameSprite( 19, 1, 2 );
			drawGameSprite( 24, 4, 2 );
			drawGameSprite( 19, 4, 2 );
			drawGameSprite( 22, 1, 4 );
			drawGameSprite( 19, 1, 4 );
			drawBallSprite( 0, 2, 5 );		// Ball
			drawCharSprite( 0, 2, 5 );		// Character

			break;
		case	13:
			drawTopPanel( 0, 17 );
			drawMessage();
			drawGameSprite( 21, 2, 2 );
			drawGameSprite( 24, 1, 2 );
			drawGameSprite( 19, 1, 2 );
			drawGameSprite( 24, 4, 2 );
			drawGameSprite( 19, 4, 2 );
			drawGameSprite( 22, 1, 4 );
			drawGameSprite( 19, 1, 4 );
			switch( counter ) {
			case	0:
				drawGameSprite( 0, 4, 2 );
				break;
			case	1:
				drawGameSprite( 1, 4, 2 );
				break;
			case	2:
				drawGameSprite( 2, 4, 2 );
				break;
			case	3:
				drawGameSprite( 0, 1, 4 );
				break;
			case	4:
				drawGameSprite( 1, 1, 4 );
				break;
			case	5:
				drawGameSprite( 2, 1, 4 );
				break;
			case	6:
				drawGameSprite( 0, 1, 2 );
				break;
			case	7:
				drawGameSprite( 1, 1, 2 );
				break;
			case	8:
				drawGameSprite( 2, 1, 2 );
				break;
			// Every counter of 9 or more lands here; setting 10 makes the next frame 11, which
			// also lands here, so this pose is held.
			default:
				drawBallSprite( 0, 2, 5 );		// Ball
				counter = 10;
				break;
			}
			drawCharSprite( 0, 2, 5 );		// Character
			break;
		}

		// On zone row 1 the level is done from stage 6; otherwise from stage 13.
		if( game.zoneRow == 1 ) {
			if( stage >= 6 )
				levelComplete = true;
		} else {
			if( stage >= 13 )
				levelComplete = true;
		}
	}

	/**
	 * Scene for zone stat 15. At stage 3 each pose lasts two frames and frame 8 is held; stage 4
	 * shows the end pose and marks the level complete.
	 */
	public void drawStageSecond()
	{
		switch( stage ) {
		case	0:
			drawTopPanel( 0, 17 );
			drawMessage();
			drawGameSprite( 18, 1, 4 );
			drawGameSprite( 18, 3, 3 );
			drawGameSprite( 21, 3, 4 );
			drawGameSprite( 25, 3, 2 );
			drawGameSprite( 19, 3, 2 );
			drawBallSprite( 0, 1, 5 );		// Ball
			drawCharSprite( 0, 1, 5 );		// Character
			break;
		case	1:
		case	2:
			drawTopPanel( 0, 17 );
			drawMessage();
			drawGameSprite( 18, 1, 4 );
			drawGameSprite( 18, 3, 3 );
			drawGameSprite( 21, 3, 4 );
			drawGameSprite( 25, 3, 2 );
			drawGameSprite( 19, 3, 2 );
			drawBallSprite( 0, 1, 5 );		// Ball
			drawCharSprite( 0, 1, 5 );		// Character
			break;
		case	3:
			drawTopPanel( 0, 17 );
			drawMessage();
			drawGameSprite( 18, 1, 4 );
			drawGameSprite( 18, 3, 3 );
			drawGameSprite( 21, 3, 4 );
			drawGameSprite( 25, 3, 2 );
			drawGameSprite( 19, 3, 2 );
			drawCharSprite( 1, 1, 5 );		// Character
			switch( counter ) {
			case	0:
			case	1:
				drawBallSprite( 0, 1, 5 );		// Ball
				break;
			case	2:
			case	3:
				drawGameSprite( 28, 1, 4 );
				drawGameSprite( 28, 3, 3 );
				drawBallSprite( 2, 3, 2 );		// Ball
				break;
			case	4:
			case	5:
				drawGameSprite( 29, 1, 4 );
				drawGameSprite( 29, 3, 3 );
				drawBallSprite( 15, 3, 2 );		// Ball
				break;
			case	6:
			case	7:
				drawGameSprite( 30, 1, 4 );
				drawGameSprite( 30, 3, 3 );
				drawBallSprite( 0, 3, 2 );		// Ball
				break;
			case	8:
				drawBallSprite( 0, 3, 2 );		// Ball
				counter--;
				break;
			}
			break;
		case	4:
			drawTopPanel( 0, 17 );
			drawMessage();
			drawGameSprite( 18, 1, 4 );
			drawGameSprite( 18, 3, 3 );
			drawGameSprite( 21, 3, 4 );
			drawGameSprite( 25, 3, 2 );
			drawGameSprite( 19, 3, 2 );
			drawCharSprite( 1, 1, 5 );		// Character
			drawBallSprite( 0, 3, 2 );		// Ball
			levelComplete = true;
			break;
		}
	}

	/**
	 * Scene for zone stat 19. The outer ring of a 7 by 7 grid (24 cells) is drawn on every third
	 * frame, so it blinks. The level is complete from stage 1.
	 */
	public void drawStageThird()
	{
		if( counter%3 == 0 ) {
			for( int y = 0; y < 7; ++y ) {
				for( int x = 0; x < 7; ++x ) {
					if( y <= 0 || y >= 6 || x <= 0 || x >= 6 ) {
						drawGameSprite( 19, x, y );
					}
				}
			}
		}
		drawTopPanel( 0, 17 );
		drawMessage();

		if( stage >= 1 )
			levelComplete = true;
	}

	/**
	 * Scene for zone stat 29: four sprites are drawn on odd frames only, and the level is complete
	 * from stage 2.
	 */
	public void drawStageFourth()
	{
		if( counter%2 != 0 ) {
			drawGameSprite( 17, 5, 3 );
			drawGameSprite( 17, 2, 5 );
			drawGameSprite( 18, 3, 4 );
			drawGameSprite( 18, 1, 5 );
		}
		drawTopPanel( 0, 17 );
		drawMessage();

		if( stage >= 2 )
			levelComplete = true;
	}

	/**
	 * Scene for zone stat 39: the 32-cell outer ring of a 9 by 9 grid blinks on every third frame.
	 * The check below holds at stage 0, so the level is complete from the first frame drawn.
	 */
	public void drawStageFifth()
	{
		if( counter%3 == 0 ) {
			for( int y = 0; y < 9; ++y ) {
				for( int x = 0; x < 9; ++x ) {
					if( y <= 0 || y >= 8 || x <= 0 || x >= 8 ) {
						drawGameSprite( 19, x, y );
					}
				}
			}
		}
		drawTopPanel( 0, 17 );
		drawMessage();

		if( stage >= 0 )
			levelComplete = true;
	}

	/**
	 * Scene for zone stat 49. Stages 0 to 2 share one still pose. At stage 3 frames 0 to 5 play
	 * and frame 6 holds. Stage 4 plays frames 0 to 6 of a second ball, holds at frame 7 without
	 * drawing it, and marks the level complete.
	 */
	public void drawStageSixth()
	{
		switch ( stage ) {
		case	0:
		case	1:
		case	2:
			drawTopPanel( 0, 17 );
			drawMessage();
			drawGameSprite( 25, 4, 5 );
			drawGameSprite( 19, 4, 5 );
			drawGameSprite( 19, 4, 6 );
			drawGameSprite( 11, 4, 7 );
			drawBallSprite( 1, 4, 9 );		// Ball
			drawCharSprite( 0, 4, 9 );		// Character
			break;
		case	3:
			drawTopPanel( 0, 17 );
			drawMessage();
			drawGameSprite( 25, 4, 5 );
			drawGameSprite( 19, 4, 5 );
			drawGameSprite( 19, 4, 6 );
			switch( counter ) {
			case	0:	
				drawGameSprite( 11, 4, 7 );
				drawBallSprite( 0, 4, 9 );	// Ball
				drawCharSprite( 1, 4, 9 );		// Character
				break;
			case	1:	
				drawGameSprite( 11, 4, 7 );
				drawBallSprite( 2, 4, 8 );		// Ball
				drawCharSprite( 1, 4, 9 );		// Character
				break;
			case	2:
				drawGameSprite( 12, 4, 7 );
				drawBallSprite( 3, 4, 7 );
				drawCharSprite( 1, 4, 9 );		// Character
				break;
			case	3:
				drawGameSprite( 12, 4, 7 );
				drawBallSprite( 4, 4, 6 );
				drawCharSprite( 1, 4, 9 );		// Character
				break;
			case	4:
				drawGameSprite( 12, 4, 7 );
				drawBallSprite( 0, 4, 5 );
				drawCharSprite( 1, 4, 9 );		// Character
				break;
			case	5:
				drawGameSprite( 12, 4, 7 );
				drawBallSprite( 15, 4, 5 );
				drawCharSprite( 1, 4, 9 );		// Character
				break;
			case	6:
				drawGameSprite( 12, 4, 7 );
				drawBallSprite( 1, 4, 5 );
				drawBallSprite( 1, 4, 9 );
				drawCharSprite( 0, 4, 9 );		// Character
				counter--;
				break;
			}
			break;
		case	4:
			drawTopPanel( 0, 17 );
			drawMessage();
			drawGameSprite( 25, 4, 5 );
			drawGameSprite( 19, 4, 5 );
			drawGameSprite( 19, 4, 6 );
			drawGameSprite( 12, 4, 7 );
			drawBallSprite( 1, 4, 5 );	// Ball
			switch( counter ) {
			case 0:
				drawBallSprite( 2, 4, 9 );	
				break;
			case 1:
				drawBallSprite( 3, 4, 8 );
				break;
			case 2:
				drawBallSprite( 4, 4, 7 );
				break;
			case 3:
				drawBallSprite( 7, 4, 7 );
				break;
			case 4:
				drawBallSprite( 8, 4, 7 );
				break;
			case 5:
				drawBallSprite( 9, 4, 7 );
				break;
			case 6:
				drawBallSprite( 10, 4, 7 );
				break;
			case 7:
				counter--;
				break;
			}
			drawCharSprite( 1, 4, 9 );	// Character
			levelComplete = true;
			break;
		}
	}

	public void drawGameSprite( int type, int x, int y )
	{
		// Sprites 22 to 25 get last drawImage argument 0; all others get 3.
		int anchor = 0;
		
		switch( type ) {
		case 22:
		case 23:
		case 24:
		case 25:
			anchor = 0;
			break;
		default:
			anchor = 3;
			break;
		}

		// For example, at level 1 cell (3, 2) lands at (centerX - 1, centerY - 21).
		drawImage( gameSprites, type, centerX - drawOffsetX + x*cellSize,
			centerY - drawOffsetY + y*cellSize, anchor );
	}

	public void drawBallSprite( int type, int x, int y )
	{
		// Same cell mapping as drawGameSprite, always with last argument 3.
		drawImage( ballSprites, type, centerX - drawOffsetX + x*cellSize,
			centerY - drawOffsetY + y*cellSize, 3 );
	}

	public void drawCharSprite( int type, int x, int y )
	{
		// Adds labelOffset to y; for example, 17 pixels at level 0 and 10 pixels at levels 1 and
		// 2.
		drawImage( charSprites, type, centerX - drawOffsetX + x*cellSize,
			centerY - drawOffsetY + y*cellSize + labelOffset, 3 );
	}
}
