import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Holds shared static players and a polling thread that retries queued play requests every 50 ms.
 */
public class SoundPlayer
implements PlayerListener, Runnable
{
  private static Player currentPlayer;
  public static StringBuffer logBuffer;
  private static boolean playing;
  private static int loopIndex;
  private static int pendingIndex;
  private static boolean pendingLoop;
  private static Player[] players;
  private static Thread playerThread;
  private static boolean[] loadedFlags;
  private static boolean ready;
  private static int mode;
  private static int playerCount;
  
  /**
   * Mode 1 prefetches each player when it is created; mode 0 prefetches on play and releases the
   * previous player first.
   */
  public SoundPlayer(int count,int mode )
  {
    logBuffer = new StringBuffer();
    playing = false;
    ready = false;
	setLoopIndex(-1);
    pendingIndex = -1;
    pendingLoop = false;
    SoundPlayer.mode = mode;
    playerCount = count;
    players = new Player[playerCount];
    loadedFlags = new boolean[playerCount];
    
    playerThread = new Thread(this);
    playerThread.start();
  }
  
  
  public void playerUpdate(Player aplayer, String event, Object eventData)
  {
	  System.out.println("----------playerUpdate event:"+event+"   eventData:"+eventData);
	  // The event string is compared by reference; only the events that end playback mark it as
	  // not running.
	  if(event == PlayerListener.STARTED){
		  playing = true;
	  }
	  else if ((event == PlayerListener.END_OF_MEDIA) || (event == PlayerListener.STOPPED) || (event == PlayerListener.ERROR)
			  || (event == PlayerListener.CLOSED) || (event == PlayerListener.DEVICE_UNAVAILABLE))
		  playing = false;
	  
	// A stop or end while a loop index is set restarts that sound, which gives looping.
	if (((event == PlayerListener.END_OF_MEDIA) || (event == PlayerListener.STOPPED)) && getLoopIndex() >= 0 )
    {
		System.out.println("[playerUpdate : 오후 3:20:06]     : ");
		play(getLoopIndex(), true);
    }
  }
  
  
  public int getLoopIndex()
  {
	System.out.println("[getLoopSoundIndex : 오후 9:29:11]     : "+loopIndex);
    return loopIndex;
  }
  
  public synchronized void play(int number, boolean loop)
  
  {
	  // Nothing plays until preLoad has run at least once.
	  if (!ready)
	    {
	      return;
	    }  
	  
	  pendingIndex = -1;
	  
	  // When a sound is running it is stopped and the request is queued for the polling thread.
	  if (playing)
	  {  
		  stop();
		  pendingIndex = number;
		  pendingLoop = loop;
		  return;
	  }  
	  
	  if (loop)
	  {
		  setLoopIndex(number);
	  }  
	  if (mode == 0)
	  {
		  releasePlayer(currentPlayer);
		// When the old player is still prefetched after release, the request waits for a later
		// retry.
		if ((currentPlayer != null) && (currentPlayer.getState() == Player.PREFETCHED))
		{
		  pendingIndex = number;
		  pendingLoop = loop;
		  return;
		}
	  }  
	  
	  currentPlayer = null;
	  currentPlayer = players[number];
	  // An index that failed to load or was never preloaded has no player to play.
	  if (currentPlayer == null)
	  {
		  return;
	  }
	  ObsClass.saveSoundIndex = number;
	  // Every failure below queues the request again, so processPending retries it on the next
	  // poll.
	  prefetch(currentPlayer);
	  if (currentPlayer.getState() != Player.PREFETCHED)
	  {
		pendingIndex = number;
		pendingLoop = loop;
		  return;
	  }
	  
	  if (!startPlayer(currentPlayer))
	  {
		pendingIndex = number;
		pendingLoop = loop;
		return;
		
	  }
	}
  
    
  public void stop()
  {
	  
    try
    {
      
      // Loop index is cleared before stopping so the resulting STOPPED event does not restart the
      // sound.
      setLoopIndex(-1);
      stopPlayer();

    }
    catch (Exception localException)
    {
      System.out.println("-------GVL2_AmMidirPlayer.java Stop() error");
    }
  }
  
  
  private synchronized void stopPlayer(){
	  
	  try
	    {
	    
	      if (currentPlayer != null)
	      {       
	    	pendingIndex = -1;
	        currentPlayer.deallocate();
	        currentPlayer.stop();
	      }

	    }
	    catch (Exception localException)
	    {
	      System.out.println("-------GVL2_AmMidirPlayer.java onceSoundStop() error");
	    }
  }
  
  public void setLoopIndex(int idx)
  {
	    loopIndex = idx;
   }
  
  private Player createPlayer(String resourcePath, String contentType)
  {
	
    try
    {
      Player localPlayer = Manager.createPlayer(resourcePath.getClass().getResourceAsStream(resourcePath), contentType);
      localPlayer.addPlayerListener(this);
      localPlayer.realize();
      
      
      if (mode == 1)
      {
        localPlayer.prefetch();
      }

      return localPlayer;
    }
    catch (Exception localException)
    {
    	System.out.println("-------GVL2_AmMidirPlayer.java loadSoundData() error : " + resourcePath + ":" + contentType + "   : " +localException);
    }
    return null;
  }
  
  public int preLoad(String filePath, int index, String fileType)
  {
	ready = true;
	
    try
    { 
        players[index] = createPlayer(filePath, fileType);
        // Index is returned on success; 0 on failure cannot be told apart from a real index 0.
        loadedFlags[index] = false;
        return index;
    }
    catch (Exception localException)
    {
      System.out.println("-------GVL2_AmMidirPlayer.java preLoading() error:" + localException);
    }
    return 0;
  }
  
  public boolean prefetch(Player player)
  {
    if (player == null)
    {
      return false;
    }
    if (player.getState() == Player.REALIZED)
    {
      try
      {
        player.prefetch();
      }
      catch (Exception localException)
      {
      System.out.println("-------realizedTOprefetched error : "+localException);
        return false;
      }
    }
    return true;
  }
  
  public boolean startPlayer(Player player)
  {
    if (player == null)
    {
      return false;
    }
    if (player.getState() == Player.PREFETCHED)
    {
      try
      {
        player.start();
      }
      catch (Exception localException)
      {
      System.out.println("-------prefetchedTOstarted error : "+localException);
        return false;
      }
    }
    return true;
  }
  
  public void releasePlayer(Player player)
  {
    if (player == null)
    {
      return;
    }
    if (player.getState() == Player.PREFETCHED)
    {
      player.deallocate();
    }
  }
  
  public void processPending()
  {
    if (pendingIndex >= 0)
    {
      int idx = pendingIndex;
      boolean loop = pendingLoop;
      // Pending is cleared before play, which queues it again if the player is still not ready.
      pendingIndex = -1;
      System.out.println("[process : 오전 10:42:45]     : ");
      play(idx, loop);
    }
  }
  
  public void run()
  {
    for (;;)
    {
      try
      {
        synchronized (this)
        {          
          playerThread.yield();
          
          processPending();
          
          playerThread.yield();
        }
        playerThread.sleep(50L);
      }
      catch (Exception localException) {}
    }
  }
}
