import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * MMAPI sound wrapper. All state is static, so every instance shares it. A background thread
 * retries deferred play requests every 50 ms.
 */
public class GVL2_soundPlayer implements PlayerListener, Runnable {
  // 실제 사운드와 관련된 객체.
  private static Player clipSound;
  public static StringBuffer strBuffer;
  private static Thread soundThread;
  private static boolean hasPreloaded;
  private static boolean isPlaying;
  private static int loopSoundIndex;
  private static int pendingIndex;
  private static boolean pendingLoop;
  private static int preLoadStep;
  private static Player[] soundData;
  private static boolean[] isOncePlay;
  private static int soundDataCnt;

  public GVL2_soundPlayer(int soundCnt, int _preLoadStep) {
    strBuffer = new StringBuffer();

    isPlaying = false;
    hasPreloaded = false;

    // -1 means no loop sound is set.
    setLoopSoundIndex( -1);

    pendingIndex = -1;
    pendingLoop = false;

    preLoadStep = _preLoadStep;
    soundDataCnt = soundCnt;
    soundData = new Player[soundDataCnt];
    isOncePlay = new boolean[soundDataCnt];

    // 사운드 Play Thread
    soundThread = new Thread(this);
    // Each constructor call resets the shared statics and starts a new polling thread; the previous
    // one ends.
    soundThread.start();
  }

  /**
   * Tracks whether a player is playing and restarts the loop sound when
   * playback ends or stops.
   */
  public void playerUpdate(Player p, String event, Object eventData) {
    if (event == PlayerListener.STARTED) {
      isPlaying = true;
    } else if (event == PlayerListener.END_OF_MEDIA || event == PlayerListener.STOPPED || event == PlayerListener.ERROR
        || event == PlayerListener.CLOSED || event == PlayerListener.DEVICE_UNAVAILABLE) {
      isPlaying = false;
    }

    // Any STOPPED or END_OF_MEDIA event replays the loop sound while one is set. Stop clears the
    // loop index first, so stopping does not restart it.
    if ((event == PlayerListener.END_OF_MEDIA || event == PlayerListener.STOPPED) && getLoopSoundIndex() >= 0) {
      Play(getLoopSoundIndex(), true);
    }
  }

  public int getLoopSoundIndex() {
    return loopSoundIndex;
  }

  /**
   * Ignored until preLoading has been called once. MMAPI states are 200 REALIZED, 300 PREFETCHED
   * and 400 STARTED. A request that cannot start now is stored in pendingIndex for process() to
   * retry.
   */
  public void Play(int fileIndex, boolean loop) {
    if (!hasPreloaded)
      return;

    // Clears any pending request; the branches below store it again when playback must wait.
    pendingIndex = -1;
    if (isPlaying) {
      // Stop fires STOPPED asynchronously, so this request is deferred rather than started over a
      // playing clip.
      Stop();
      pendingIndex = fileIndex;
      pendingLoop = loop;
      return;
    }
    if (loop) {
      setLoopSoundIndex(fileIndex);
    }

    if (preLoadStep == 0) {
      prefetchedTOrealized(clipSound);
      if (clipSound != null) {
        // With preLoadStep 0, the previous clip is deallocated before switching. If it is still
        // prefetched, the request is deferred.
        if (clipSound.getState() == Player.PREFETCHED ) {
          pendingIndex = fileIndex;
          pendingLoop = loop;
          return;
        } 
      }
    }

    clipSound = null;
    clipSound = soundData[fileIndex];
    // A slot whose load failed holds no player, so there is nothing to play.
    if (clipSound == null)
      return;
    ObsClass.saveSoundIndex = fileIndex;

    realizedTOprefetched(clipSound);

    // Prefetch did not complete, so retry on a later pass.
    if (clipSound.getState() != Player.PREFETCHED) {
      pendingIndex = fileIndex;
      pendingLoop = loop;
      return;
    }

    if (!prefetchedTOstarted(clipSound)) {
      pendingIndex = fileIndex;
      pendingLoop = loop;
      return;
    }
  }

  /*
   * 현재 사운드를 중지한다.
   */
  public void Stop() {
    try {
      setLoopSoundIndex( -1);
      onceSoundStop();
    } catch (Exception e) {
      System.out.println("-------GVL2_AmMidirPlayer.java Stop() error"+e);
    }
  }

  /**
   * Loop되어 있지 않은 소리를 끈다..
   */
  public void StopX() {
    try {
      onceSoundStop();
    } catch (Exception e) {
      System.out.println("-------GVL2_AmMidirPlayer.java Stop() error"+e);
    }
  }

  /*
   * 현재 실행되고 있는 soundPlayer를 종료한다.
   */
  private synchronized void onceSoundStop() {
    try {
      if (clipSound != null) {
        pendingIndex = -1;
        if (clipSound.getState() == Player.STARTED ) {
          clipSound.deallocate();
        }
        if (clipSound.getState() == Player.PREFETCHED ) {
          clipSound.deallocate();
        }
        if (clipSound.getState() == Player.REALIZED ) {
          clipSound.deallocate();
        }
        clipSound.stop();
      }
    } catch (Exception e) {
      System.out.println("-------GVL2_AmMidirPlayer.java onceSoundStop() error re"+e);
    }
  }

  public void setLoopSoundIndex(int idx) {
    loopSoundIndex = idx;
  }

  /**
   * Returns a realized player (prefetched too when preLoadStep is 1) with this class as listener,
   * or null on any failure.
   */
  private Player loadSoundData(String fileName, String type) {
    try {
      // 일반 리소스에서 가져옵시다.
      InputStream is = fileName.getClass().getResourceAsStream(fileName);
      Player rtnSound = Manager.createPlayer(is, type);
      rtnSound.addPlayerListener(this);
      rtnSound.realize();
      if (preLoadStep == 1) {
        rtnSound.prefetch();
      }
      return rtnSound;
    } catch (Exception e) {
      System.out.println("-------GVL2_AmMidirPlayer.java loadSoundData() error : "+fileName+":"+type+"   : "+e);
    }
    return null;
  }

  /**
   * Loads each slot at most once. It enables Play even when loading fails, and returns 0 on an
   * exception.
   */
  public int preLoading(String strName, int number, String type) {
    hasPreloaded = true;
    try {
      if (soundData[number] == null) {
        soundData[number] = loadSoundData(strName, type);
        isOncePlay[number] = false;
      }
    } catch (Exception e) {
      
      System.out.println("-------GVL2_AmMidirPlayer.java preLoading() error:"+e);
      return 0;
    }
    return number;
  }

  /**
   * 상태를 Realized 상태에서 Prefetch 시킨다. prefetch 중 예외가 발생하면 false,
   * 그 외에는 true가 리턴된다.
   */
  public boolean realizedTOprefetched(Player player) {
    // Returns true also when the player is not REALIZED and nothing was done.
    if (player == null)
      return false;
    if (player.getState() == Player.REALIZED ) {
      try {
        player.prefetch();
      } catch (Exception e) {
        System.out.println("-------realizedTOprefetched error : "+e);
        return false;
      }
    }
    return true;
  }

  /**
   * 상태를 Prefetch 에서 Started 상태로 시킨다. start 중 예외가 발생하면 false,
   * 그 외에는 true가 리턴된다.
   */
  public boolean prefetchedTOstarted(Player player) {
    if (player == null)
      return false;
    if (player.getState() == Player.PREFETCHED ) {
      try {
        player.start();
      } catch (Exception e) {
        System.out.println("-------prefetchedTOstarted error : "+e);
        return false;
      }
    }
    return true;
  }

  /**
   * 상태를 Prefetch 에서 Realized 상태로 시킨다.
   */
  public void prefetchedTOrealized(Player player) {
    if (player == null)
      return;
    if (player.getState() == Player.PREFETCHED ) {
         player.deallocate();
    }
  }

  /**
   * Clears the pending request before calling Play, so Play can queue it again if it still cannot
   * start.
   */
  public void process() {
    if (pendingIndex >= 0) {
      int tmp_index = pendingIndex;
      boolean tmp_loop = pendingLoop;
      pendingIndex = -1;
      Play(tmp_index, tmp_loop);
    }
  }

  /**
   * Holds the instance lock while it processes, not through the 50 ms sleep, and swallows
   * exceptions; the loop ends when close runs or a new instance starts its own thread.
   */
  public void run() {
    while (soundThread == Thread.currentThread()) {
      try {
        synchronized (this) {
          Thread.yield();
          process();
          Thread.yield();
        } // 동기화
        Thread.sleep(50);
      } catch (Exception e) {
      }
    }
  }

  public void close() {
    soundThread = null;
    for (int i = 0; i < soundDataCnt; i++) {
      if (soundData[i] != null)
        soundData[i].close();
    }
  }
}
