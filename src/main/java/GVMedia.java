/*
 * Static helper that plays one numbered MIDI resource at a time through a single MMAPI player at a
 * set volume. playSound ignores requests while the current player is started. Otherwise play
 * closes the old player, builds a new one from the resource bytes, optionally loops it forever and
 * starts it.
 */
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/*
 * 게임 사운드 재생 클래스.
 */
public class GVMedia {
  public static final int MAX_VOLUME = 80;

  private static Player player;
  private static int volume = MAX_VOLUME;
  private static boolean nowLoop;

  /**
   * Closes the player but keeps the reference, so getState later reports CLOSED and playSound may
   * start a new sound; stopLoop also drops the reference.
   */
  public static void stop() {
    if (player != null) {
      try {
        player.stop();
        player.close();
      } catch (Exception e) {}
    }
  }

  public static void stopLoop() {
    if (player != null) {
      try {
        player.stop();
        player.close();
        player = null;
      } catch (Exception e) {}
    }
  }

  public static void playSound(int _soundNum, boolean _loop) {
    if (player != null) {
      // Any sound still running blocks the new one, whether it loops or not.
      if (player.getState() == Player.STARTED) {
        // 이미 루프되고 있다면...
        return;
      } else {
        play(_soundNum, _loop);
      }
    } else {
      play(_soundNum, _loop);
    }
  }

  private static void play(int _soundNum, boolean loop) {
    // A volume of 0 mutes by never creating a player.
    if (volume == 0) return;
    String fileName = _soundNum+".mid";

    try {

      stop();

      InputStream _is = new ByteArrayInputStream(GVUtil.readFile("/" + fileName));

      player = Manager.createPlayer(_is, guessContentType(fileName));

      player.realize();
      player.prefetch();

      nowLoop = loop;
      // -1 loops without end; a one-shot sound keeps the default count.
      if (nowLoop) {
        if (nowLoop) {
          player.setLoopCount(-1);
        } else {
          player.setLoopCount(1);
        }
      }

      ( (VolumeControl) player.getControl("VolumeControl")).
          setLevel(volume);

      player.start();

    } catch (Exception e) {
      System.out.println(" Exception: playSound "+fileName+":"+e);
    }
  }

  /**
   * Takes effect at the next play; VolumeControl levels run from 0 to 100.
   */
  public static void setVolume(int vol) {
    volume = vol;
  }

  public static int getVolume() {
    return volume;
  }

  /**
   * Throws for an unknown extension; play catches the exception and plays nothing.
   */
  private static String guessContentType(String url) throws Exception {
    String ctype = null;
    // Determine content type from file extension
    if (url.endsWith("wav")) {
      ctype = "audio/x-wav";
    } else if (url.endsWith("jts")) {
      ctype = "audio/x-tone-seq";
    } else if (url.endsWith("mid")) {
      ctype = "audio/midi";
    } else if (url.endsWith("mp3")) {
      ctype = "audio/mpeg";
    } else {
      throw new Exception("Cannot guess content type from URL: "+url);
    }
    return ctype;
  }
}
