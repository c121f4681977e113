/*
 * Entry point: constructor_123456 gets the Display and builds the ObsClass canvas, startApp_123456
 * shows it unless appStart is set, and pauseApp forwards the pause.
 */
import com.torterel.M123456;

import javax.microedition.lcdui.Display;

public class SSIQ extends M123456 {
	public static Display display;
	ObsClass obsClass;
	public static boolean appStart = false;

	public void startApp_123456() {
		if(appStart) return;
		display.setCurrent(obsClass);
	}
	public static boolean chkDraw;

	public void pauseApp() {
		obsClass.setPause(true);
	}

	public void destroyApp(boolean unconditional) {
		try {
			display = null;
			System.gc();
			obsClass = null;

		} catch (Exception e) {
		}
	}

	public void constructor_123456() {
		appStart = false;
		// getDisplay is static, so calling it through the still-null field works.
		display = display.getDisplay(this);
		obsClass = new ObsClass(this);
	}

	protected final void startApp() {
		super.tryNBuy_123456();
	}
}
