import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts SSIQ in MicroEmulator (Headless, in this JVM) and reaches the game by reflection. */
public class Emu {
	public static MIDlet midlet;

	public static void start(String jad) throws Exception {
		final String[] args = {"--propertiesjad", jad, "--appclasspath", "target/classes", "SSIQ"};
		Thread t = new Thread() {
			public void run() {
				Headless.main(args);
			}
		};
		t.setDaemon(true);
		t.start();
		for (int i = 0; i < 200 && (midlet = MIDletBridge.getCurrentMIDlet()) == null; i++)
			Thread.sleep(50);
	}

	public static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	public static Class cls(String name) throws Exception {
		return Class.forName(name, true, midlet.getClass().getClassLoader());
	}

	public static Object get(String cls, String field) throws Exception {
		Field f = cls(cls).getDeclaredField(field);
		f.setAccessible(true);
		return f.get(null);
	}
}
