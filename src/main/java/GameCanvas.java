/*
 * Copies the screen width into two static fields when the game canvas is built.
 */
import javax.microedition.lcdui.Canvas;

public class GameCanvas extends ObsClass {
	public static Canvas canvas;
	public static int clipMod = 1;

	public static int LCD_WIDTH;
	public static int iGAME_WIDTH;
	public static GameCanvas gamecanvas;

	public GameCanvas(SSIQ pClass) {
		super(pClass);
		LCD_WIDTH = getWidth();

		iGAME_WIDTH = getWidth();
	}
}
