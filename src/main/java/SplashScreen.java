/**
 * Shows a logo, then a two-choice prompt, each drawn by a thread started in update(). progress 0
 * is the logo and 1 is the prompt; it moves on after 3.5 seconds, or on a key after one second.
 * Keys -5/-6 set saveValid to 1 and keys -7/-8 set it to 0; both release resources and switch to
 * zone 1.
 */
class SplashScreen
extends BaseScreen implements Runnable
{
	SpriteSheet logoImage;
	long startTime;
	int readyFrames;

	public SplashScreen( GameCanvas info )
	{
		super( info );
	}

	public void update()
	{
		logoImage = loadImage( "/logo.pzx" );		

		// Reset the start time
		startTime = System.currentTimeMillis();
		progress = 0;
		clearScreen();

		readyFrames = 0;

		this.thread = new Thread(this);
		this.thread.start();
	}

	public void updateFrame()
	{
		// readyFrames counts the first frames up to 5, and the user name is loaded on frame 2.
		// Both ways out of the logo need readyFrames of 2 or more, so the name is loaded before
		// the prompt.
		if( readyFrames < 5 ) readyFrames++;
		if( readyFrames == 2 ) game.loadUserName();

		if( progress == 0 ) {
			fillScreen( 0 );
			drawImage( logoImage, 0, centerX, centerY-2, 3 );

			// Leave the logo once it has been shown for 3.5 seconds
			if( System.currentTimeMillis() - startTime > 3500 && readyFrames >= 2 ) {
				progress = 1;
			}
		} else if( progress == 1 ) {
			fillScreen( 0 );
			// The prompt shows string 280 in a dialog with the help and sound labels.
			drawSizedDialog(3);
			setTextColor( 0, 0, 0 );
			drawTextCentered( GameCanvas.stringTable.getString( 280 ), centerX, centerY-10, 120 );
			drawBottomBar();
			drawHelpLabel();
			drawSoundLabel();
		}
		
		this.repaintIfActive();
	}

	public void releaseResources()
	{
		this.active = false;
		this.thread = null;
		logoImage = null;
	}

	public void onEvent( int keyCode )
	{
		if( !active ) return;

		if( progress == 0 ) {
			// A key skips the logo once it has been shown for one second
			if( System.currentTimeMillis() - startTime > 1000 && readyFrames >= 2 ) {
				progress = 1;
			}
		} else if( progress == 1 ) {
			switch( keyCode ) {
			case -6:
			case -5:
				GameCanvas.saveValid = 1;
				releaseResources();
				game.changeZone( (byte) 1 );
				break;
			case -8:
			case -7:
				GameCanvas.saveValid = 0;
				releaseResources();
				game.changeZone( (byte) 1 );
				break;
			}
		}
	}

	/**
	 * Same loop as the game screen's run, except it never sets debugEnabled, so key handling here
	 * is not limited to one key per frame.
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
						long currentTime = System.currentTimeMillis();
						updateFrame();
						
						// Update and cap the internal frame counter:
						if( ++counter < 0 )
							counter = 0;

						// Frames are forced to be at least 20 milliseconds apart.
						// The 20 milliseconds represent frame rate of 50 FPS.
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
}
