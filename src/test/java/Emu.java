import java.lang.reflect.Field;
import java.lang.reflect.Method;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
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

	/** Starts the game behind the licence gate, as the tests may, and waits for the logo zone. */
	public static void startGame() throws Exception {
		await(javax.microedition.lcdui.Form.class);
		midlet.getClass().getMethod("startApp_123456").invoke(midlet);
		until(() -> get("ObsClass", "zoneClass") != null);
	}

	/** Starts the game and walks from the logo, answering the sound question with soundKey, to the menu. */
	public static Object startToMenu(String jad, int soundKey) throws Exception {
		start(jad);
		startGame();
		Object logo = awaitZone(0);
		until(() -> num(logo, "cuState") == 2);
		key(soundKey);
		Object intro = awaitZone(1);
		until(() -> num(intro, "introCnt") >= 23);
		key(-5);
		return awaitZone(2);
	}

	/** Presses a key through ObsClass.keyPressed and waits until its loop thread has delivered it. */
	public static void key(int code) throws Exception {
		until(() -> !(Boolean) get("ObsClass", "keyLock"));
		press(code);
		until(() -> num("ObsClass", "reserveKey") == -10001);
		Thread.sleep(300);
	}

	/** Presses a key through ObsClass.keyPressed without waiting for its delivery. */
	public static void press(int code) throws Exception {
		canvas().getClass().getMethod("keyPressed", int.class).invoke(canvas(), code);
	}

	public static void keys(int... codes) throws Exception {
		for (int c : codes)
			key(c);
	}

	public interface Check {
		boolean ok() throws Exception;
	}

	/** Waits up to 20 s for a condition. */
	public static void until(Check c) throws Exception {
		for (int i = 0; i < 400; i++) {
			if (c.ok())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	public static Object canvas() throws Exception {
		return field(midlet, "obsClass");
	}

	public static int zone() throws Exception {
		return num("ObsClass", "cuZone");
	}

	/** Waits for a zone to be current and built. */
	public static Object awaitZone(int z) throws Exception {
		until(() -> zone() == z && get("ObsClass", "zoneClass") != null && !(Boolean) get("ObsClass", "keyLock"));
		return get("ObsClass", "zoneClass");
	}

	/** A number field of an object, or a static one of the class so named. */
	public static int num(Object o, String field) throws Exception {
		return ((Number) (o instanceof String ? get((String) o, field) : field(o, field))).intValue();
	}

	public static Object field(Object o, String name) throws Exception {
		for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	public static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Waits until the current screen is of the given type. */
	public static Displayable await(Class type) throws Exception {
		for (int i = 0; i < 200 && !type.isInstance(current()); i++)
			Thread.sleep(50);
		return current();
	}

	/** Fires the command with this label on a screen, as its soft key would. */
	public static void command(Displayable d, String label) throws Exception {
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		Method l = Displayable.class.getDeclaredMethod("getCommandListener");
		l.setAccessible(true);
		Vector cmds = (Vector) m.invoke(d);
		for (int i = 0; i < cmds.size(); i++) {
			Command c = (Command) cmds.elementAt(i);
			if (c.getLabel().equals(label)) {
				((CommandListener) l.invoke(d)).commandAction(c, d);
				return;
			}
		}
		throw new AssertionError("no command " + label);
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
