import javax.microedition.midlet.MIDlet;

/**
 * Final screen: shows one frame and destroys the MIDlet after 3 seconds.
 */
class SplashScreen2
extends BaseScreen
implements Runnable
{
	long startTime;
	
	public SplashScreen2(GameCanvas game)
	{
		super(game);
	}
	
	public void update()
	{
		startTime = System.currentTimeMillis();
		
		thread = new Thread(this);
		thread.start();
	}
	
	public void renderFrame()
	{
		drawFrame();
		
		// Checked on every frame, so exit happens on the first frame after 3000 ms have passed.
		if ((System.currentTimeMillis() - startTime) > 3000L)
		{
			((MIDlet)GameCanvas.midlet).notifyDestroyed();
		}
		
		repaintIfActive();
	}
	
    public void onEvent(int eventType)
    {
		// Key events are ignored here; the screen only closes by time.
		if (!active)
		{
    		return;
		}
    }
	
	public void run()
	{
		this.game.inputBlocked = false;
		
		while (active)
		{
			if (this.game.hidden)
			{
				this.game.sleepBriefly();
			}
			if (this.game.hidden)
			{
				continue;
			}
			this.game.onIdle();
			synchronized (this)
			{
				try
				{
					long ms = System.currentTimeMillis();
			
					renderFrame();
					this.counter += 1;
					if (this.counter < 0) {
						this.counter = 0;
					}
					if (BaseScreen.duration - (System.currentTimeMillis() - ms) > 20L) {
						Thread.sleep(BaseScreen.duration - (System.currentTimeMillis() - ms));
					} else {
						Thread.sleep(20L);
					}
        		}catch (Exception e) {}
        	}
		}
	}
}
