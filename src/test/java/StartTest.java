import static org.junit.Assert.*;

import javax.microedition.lcdui.*;

import org.junit.Test;

public class StartTest {
	@Test
	public void startShowsPurchaseForm() throws Exception {
		Emu.start("SSIQ.jad");
		for (int i = 0; i < 100 && !(Emu.current() instanceof Form); i++)
			Thread.sleep(50);
		Displayable d = Emu.current();
		System.out.println("current " + d);
		assertTrue(d instanceof Form);
	}
}
