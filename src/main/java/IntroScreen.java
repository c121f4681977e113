/**
 * Intro screen, loaded in stages across repaints and then animated by a frame counter on its own
 * thread until a key event leaves it.
 */
class IntroScreen
extends BaseScreen
implements Runnable
{
	SpriteSheet introImage;
	public int frame;
	
	public IntroScreen(GameCanvas game)
	{
		super(game);
	}
	
	/**
	 * Resets loading state and starts the render thread; renderFrame does the loading while
	 * progress is 0.
	 */
	public void update()
	{
		progress = 0;
		frame = 0;
		this.state = 0;
		clearScreen();
		
		thread = new Thread(this);
		thread.start();
	}
	
	public void step()
	{
		// Steps run one per repaint, so the loading icon advances between the image load and the
		// sound start.
		drawAnimatedIcon(state);
		
		switch (this.state)
		{
			case 1:
				introImage = loadImage("/intro.pzx");
				break;
			case 2:
				// Sound starts only after the image has loaded; setting progress to 1 switches
				// renderFrame to drawing the intro.
				this.game.stopAndPlay(0);
				
				progress = 1;
				break;
		}
		
		// State keeps rising past 2 while progress stays 0, but progress 1 stops step from being
		// called again.
		this.state++;
	}
	
	public void renderFrame()
	{
		if (progress == 0)
		{
			step();
			
			repaintIfActive();
			
			return;
		}

		
		drawFrame();
		
		// All pieces sit relative to a 176-wide block centred on the screen: centerX 120 gives
		// baseX 32.
		int baseX = centerX - 88;
		int baseY = 0;
		
		// Each piece slides in over a few frames and then stays at its rest position for every
		// later frame.
		if (frame == 1)
		{
			drawImage(introImage, 6, baseX + 135, baseY + 123, 0);
		}
		else
		if (frame == 2)
		{
			drawImage(introImage, 6, baseX + 117, baseY + 89, 0);
		}
		else
		if (frame >= 3)
		{
			drawImage(introImage, 6, baseX + 135, baseY + 123, 0);
		}
		
		if (frame == 4)
		{
			drawImage(introImage, 7, baseX + 151, baseY + 117, 0);
		}
		else
		if (frame == 5)
		{
			drawImage(introImage, 7, baseX + 135, baseY + 80, 0);
		}
		else
		if (frame >= 6)
		{
			drawImage(introImage, 7, baseX + 151, baseY + 117, 0);
		}
		
		drawImage(introImage, 5, baseX + 135, baseY + 120, 0);
		
		if (frame == 6)
		{
			drawImage(introImage, 12, baseX - 7, baseY + 160, 0);
		}
		else
		if (frame == 7)
		{
			drawImage(introImage, 12, baseX - 1, baseY + 160, 0);
		}
		else
		if ((frame == 8) || (frame == 9) || (frame == 10))
		{
			drawImage(introImage, 13, baseX, baseY + 160, 0);
		}
		else
		if (frame == 11)
		{
			drawImage(introImage, 11, baseX - 4, baseY + 160, 0);
			drawImage(introImage, 10, baseX + 39, baseY + 184, 0);
		}
		else
		if (frame >= 12)
		{
			drawImage(introImage, 11, baseX - 1, baseY + 160, 0);
			drawImage(introImage, 10, baseX + 39, baseY + 184, 0);
		}
		
		if (frame == 12)
		{
			drawImage(introImage, 9, baseX + 149, baseY + 182, 0);
		}
		else
		if (frame == 13)
		{
			drawImage(introImage, 9, baseX + 149, baseY + 164, 0);
		}
		else
		if (frame >= 14)
		{
			drawImage(introImage, 9, baseX + 149, baseY + 166, 0);
		}
		
		drawImage(introImage, 8, baseX + 145, baseY + 190, 0);
		
		if (frame == 15)
		{
			drawImage(introImage, 2, baseX + 47, baseY - 40, 0);
			drawImage(introImage, 4, baseX + 66, baseY - 32, 0);
		}
		else
		if (frame == 16)
		{
			drawImage(introImage, 2, baseX + 47, baseY + 102, 0);
			drawImage(introImage, 4, baseX + 66, baseY + 110, 0);
		}
		else
		if (frame == 17)
		{
			drawImage(introImage, 2, baseX + 47, baseY + 96, 0);
			drawImage(introImage, 4, baseX + 66, baseY + 104, 0);
		}
		else
		if (frame >= 18)
		{
			drawImage(introImage, 2, baseX + 47, baseY + 102, 0);
			
			// From frame 18, frames whose remainder mod 20 is 0 or 2 use image 3 instead of 4,
			// e.g. 20, 22, 40, 42.
			if ((frame % 20 == 0) || (frame % 20 == 2))
			{
				drawImage(introImage, 3, baseX + 66, baseY + 119, 0);
			}
			else
			{
				drawImage(introImage, 4, baseX + 66, baseY + 110, 0);
			}
		}
		
		if (frame == 19)
		{
			drawImage(introImage, 1, baseX + 11, baseY - 44, 0);
		}
		else
		if (frame == 20)
		{
			drawImage(introImage, 1, baseX + 11, baseY + 29, 0);
		}
		else
		if (frame == 21)
		{
			drawImage(introImage, 1, baseX + 11, baseY + 15, 0);
		}
		else
		if (frame >= 22)
		{
			drawImage(introImage, 1, baseX + 11, baseY + 27, 0);
		}
		
		drawImage(introImage, 15, centerX, height - 8, 17);
		
		// Blinks the prompt: drawn for two frames out of every four once the animation has settled
		// at frame 22.
		if ((frame >= 22) && ((frame % 4) < 2))
		{
			drawImage(introImage, 14, centerX, height - 19, 17);
		}
		
		frame++;
		
		// Wraps back to 22, the first fully settled frame, so the counter never overflows and the
		// scene does not replay.
		if (frame >= 20000)
		{
			frame = 22;
		}
		
		repaintIfActive();
	}
	
	public void stop()
	{
		active = false;
		thread = null;
		introImage = null;
	    GameScreen.showIntro = true;
	}
	
    public void onEvent(int eventType)
    {
		System.out.println("[keyPressed : 오후 5:08:03]     : ");
    	if (!active)
    	{
    		return;
    	}
		
		// Stop clears active first, so the render loop ends before the zone changes.
		stop();
        game.changeZone((byte) 2);
    }
	
	public void run()
	{
		// Loop paces frames to BaseScreen.duration but always sleeps at least 20 ms, even when
		// rendering overran.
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
					
					this.counter++;
					
					// Counter wraps to zero instead of going negative on int overflow.
					if (this.counter < 0)
					{
						this.counter = 0;
					}
					
					if ((BaseScreen.duration - (System.currentTimeMillis() - ms)) > 20L)
					{
						Thread.sleep(BaseScreen.duration - (System.currentTimeMillis() - ms));
					}
					else
					{
						Thread.sleep(20L);
					}
        		}
        		catch (Exception e) { }
        	}
        }
	}
}
