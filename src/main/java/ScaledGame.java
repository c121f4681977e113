/**
 * Game canvas that records its width in two static fields when built; scaleFactor stays 1.
 */
public class ScaledGame extends GameCanvas
{
  public static int scaleFactor = 1;
  public static int screenWidth2;
  public static int screenWidthAlt;

	public ScaledGame( SSIQ parent )
	{
		super(parent);

		screenWidth2 = getWidth();
		screenWidthAlt = getWidth();
	}
}
