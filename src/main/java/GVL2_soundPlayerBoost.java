/*
 * Plays numbered MIDI resources through MMAPI players, keeping one current clip and at most one
 * deferred request. Play loads "<n>.mid" on demand, then moves it from realized to prefetched to
 * started. Whenever a clip is still playing or a step has not finished, the request is stored in
 * pendingIndex and pendingLoop, and a background thread calls process every 50 ms to retry it.
 * playerUpdate sets isPlaying from player events and replays the loop sound when a clip ends or
 * stops. All state is static, so every instance shares one clip, one set of arrays and one thread;
 * a new instance resets them and retires the old polling thread.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class GVL2_soundPlayerBoost implements PlayerListener, Runnable {
  // 실제 사운드와 관련된 객체.
  public static Player clipSound;
  public static StringBuffer strBuffer;
  private static Thread soundThread;
  private static boolean hasPreloaded;
  private static boolean isPlaying;
  private static int loopSoundIndex;
  /**
   * -1 means nothing is deferred; process retries any value of 0 or more.
   */
  private static int pendingIndex;
  private static boolean pendingLoop;
  /**
   * 1 prefetches each clip when it loads; 0 makes Play release the previous clip's prefetched
   * resources before switching.
   */
  private static int preLoadStep;
  private static Player[] soundData;
  private static boolean[] isOncePlay;
  private static int soundDataCnt;

  public GVL2_soundPlayerBoost(int soundCnt, int _preLoadStep) {
    strBuffer = new StringBuffer();

    isPlaying = false;
    hasPreloaded = false;

    setLoopSoundIndex( -1);

    pendingIndex = -1;
    pendingLoop = false;

    preLoadStep = _preLoadStep;
    soundDataCnt = soundCnt;
    soundData = new Player[soundDataCnt];
    isOncePlay = new boolean[soundDataCnt];

    // 사운드 Play Thread
    soundThread = new Thread(this);
    soundThread.start();
  }
 
  /**
   * Tracks whether a player is playing and restarts the loop sound when
   * playback ends or stops.
   */
  public void playerUpdate(Player p, String event, Object eventData) {
    if (event == PlayerListener.STARTED) {
      System.out.println("---------");
      isPlaying = true;
    } else if (event == PlayerListener.END_OF_MEDIA || event == PlayerListener.STOPPED || event == PlayerListener.ERROR
        || event == PlayerListener.CLOSED || event == PlayerListener.DEVICE_UNAVAILABLE) {
      isPlaying = false;
    }

    // Stop clears loopSoundIndex before stopping, so an explicit stop does not trigger this
    // replay.
    if ((event == PlayerListener.END_OF_MEDIA || event == PlayerListener.STOPPED) && getLoopSoundIndex() >= 0) {
      Play(getLoopSoundIndex(), true);
    }
  }

  public int getLoopSoundIndex() {
    return loopSoundIndex;
  }

  public void Play(int fileIndex, boolean loop) {
    if (!hasPreloaded)
      return;
    // A repeat request for the index already deferred is dropped. process clears pendingIndex
    // before calling Play, so its own retry passes this check.
    if (clipSound != null)
      if (fileIndex == pendingIndex) {
        System.out.println("넘어가");
        return;
      }
    pendingIndex = -1;
    // The running clip is stopped and the request deferred. pendingIndex is set after Stop because
    // onceSoundStop clears it; the retry can only proceed once an end or stop event clears
    // isPlaying.
    if (isPlaying) {
      Stop();
      pendingIndex = fileIndex;
      pendingLoop = loop;
      return;
    }
    if (loop) {
      setLoopSoundIndex(fileIndex);
    }

    // With no preloading, the previous clip's prefetched resources are freed first; if it is still
    // prefetched, the request waits for the next poll.
    if (preLoadStep == 0) {
      prefetchedTOrealized(clipSound);
      if (clipSound != null) {
        if (clipSound.getState() == Player.PREFETCHED ) {
          pendingIndex = fileIndex;
          pendingLoop = loop;
          return;
        } 
      }
    }

    clipSound = null;
    System.out.println("==============================11111");
    int cnt = 0;
    // Tries up to six loads, until cnt reaches 6, then gives up without deferring the request.
    while (soundData[fileIndex] == null) {
      preLoading(fileIndex);
      cnt++;
      if (cnt > 5) {
        return;
      }
    }
    clipSound = soundData[fileIndex];
    if (loop) {
      // A looped clip repeats 255 times per start; a one-shot clip plays once.
      clipSound.setLoopCount(255);
    } else {
      clipSound.setLoopCount(1);
    }
    System.out.println("==========================3====11111");
    realizedTOprefetched(clipSound); // 파일을 읽어온다
    System.out.println("SS : 100:200:300:400:0");

    System.out.println("Stat : "+clipSound.getState());
    try {
      // A failed prefetch leaves the clip short of PREFETCHED, so the request is deferred and
      // retried by the poll.
      if (clipSound.getState() != Player.PREFETCHED ) {
        pendingIndex = fileIndex;
        pendingLoop = loop;
        return;
      }
    } catch (Exception e) {
    }                    

    System.out.println("===========Play Function: prefetch ok");

    if (!prefetchedTOstarted(clipSound))
    {
      pendingIndex = fileIndex;
      pendingLoop = loop;
      return;
    }
  }

  /**
   * Returns -10 when no clip is current, a value no Player state constant uses; otherwise returns
   * the MMAPI state, for example 400 while started.
   */
  public static int getState() {
    int rint = -10;
    if (clipSound != null) {
      rint = clipSound.getState();
    }

    return rint;
  }

  /*
   * 현재 사운드를 중지한다.
   */
  public void Stop() {
    try {
      setLoopSoundIndex( -1);

      onceSoundStop();
    } catch (Exception e) {
    }
  }

  /**
   * Loop되어 있지 않은 소리를 끈다..
   */
  public void StopX() {
    try {
      onceSoundStop();
    } catch (Exception e) {
    }
  }

  /**
   * 현재 실행되고 있는 soundPlayer를 종료한다.
   */
  private void onceSoundStop() {
    System.out.println(">>>>>>>>>");
    try {
      if (clipSound != null) {
        // Clearing the deferred request means a stop also cancels any pending play.
        pendingIndex = -1;
        clipSound.deallocate();
        clipSound.stop();
      }
    } catch (Exception e) {
    }
  }

  public void setLoopSoundIndex(int idx) {
    loopSoundIndex = idx;
  }

  private Player loadSoundData(String fileName, String type) {
    try {
      // The leading slash makes the name absolute from the resource root. Any failure, including a
      // missing resource, returns null, which Play's retry loop treats as not loaded.
      InputStream is = fileName.getClass().getResourceAsStream( "/"+fileName);
      Player rtnSound = Manager.createPlayer(is, type);
      rtnSound.addPlayerListener(this);
      rtnSound.realize();
      // Prefetching here means the first Play can skip that step.
      if (preLoadStep == 1) {
        rtnSound.prefetch();
      }
      return rtnSound;
    } catch (Exception e) {
          System.out.println("------"+e);
    }
    return null;
  }

  /**
   * Play is enabled even if this load fails, and a filled slot is never reloaded. The method
   * returns the index, or -1 on an exception such as an out-of-range number.
   */
  public int preLoading(int number) {
    hasPreloaded = true;
    try {
      if (soundData[number] == null) {
        soundData[number] = loadSoundData(number+".mid", "audio/midi");
        isOncePlay[number] = false;
      }
    } catch (Exception e) {
      return -1;
    }
    return number;
  }

  /**
   * 상태를 Realized 상태에서 Prefetch 시킨다. prefetch 중 예외가 발생하면 false,
   * 그 외에는 true가 리턴된다.
   */
  public boolean realizedTOprefetched(Player player) {
      int s = 0;
      if (player == null) {
        return false;
      }
      try {
        // A player whose state cannot be read counts as success.
        s = player.getState();
      } catch (Exception e) {
        return true;
      }
      if (s != Player.REALIZED) {
        return true;
      }
      try {
        System.out.println("======ssss=");
        player.prefetch();
      } catch (Exception e) {
        System.out.println("-------realizedTOprefetched error : "+e);
        return false;
      }
      return true;
  }

  /**
   * 상태를 Prefetch 에서 Started 상태로 시킨다. start 중 예외가 발생하면 false,
   * 그 외에는 true가 리턴된다.
   */
  public boolean prefetchedTOstarted(Player player) {
      int s = 0;
      if (player == null) {
        return false;
      }
      try {
        s = player.getState();
      } catch (Exception e) {
        return true;
      }
      // Only a prefetched player is started; any other state returns true without starting it.
      if (s != Player.PREFETCHED) {
        return true;
      }
      try {
        player.start();
      } catch (Exception e) {
        return false;
      }
      return true;
  }

  /**
   * 상태를 Prefetch 에서 Realized 상태로 시킨다.
   */
  public void prefetchedTOrealized(Player player) {
      if (player == null) {
        return;
      }
      try {
        if (player.getState() == Player.PREFETCHED ) {
             player.deallocate();
        }
      } catch (Exception e) {
      }
  }

  public void process() {
    if (pendingIndex >= 0) {
      int tmp_index = pendingIndex;
      boolean tmp_loop = pendingLoop;
      // Cleared before Play runs, so Play can defer the request again if it still cannot start.
      pendingIndex = -1;
      Play(tmp_index, tmp_loop);
    }
  }

  /**
   * Any exception restarts the inner loop; polling ends only when close runs or a new instance
   * starts its own thread. No lock is held, unlike the other class.
   */
  public void run() {
    while (soundThread == Thread.currentThread()) {
      try {
        while (soundThread == Thread.currentThread()) {
          Thread.yield();
          process();
          Thread.yield();
          Thread.sleep(50);
        }
      } catch (Exception e) {
      }
    }
  }

  public void close() {
    // Nulling the thread ends the polling loop at its next check; the loaded players are closed
    // but stay in the array.
    soundThread = null;
    for (int i = 0; i < soundDataCnt; i++) {
      if (soundData[i] != null)
        soundData[i].close();
    }
  }
}
