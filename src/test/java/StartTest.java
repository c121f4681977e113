/*
 * Starts the MIDlet behind its licence gate and checks the purchase form: a five-digit number gets
 * an error alert, and a ten-digit one is ordered but refused.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The start job: the licence gate is in force, so the purchase form shows and an order is refused. */
public class StartTest {
	@Test
	public void startShowsPurchaseFormAndOrderIsRefused() throws Exception {
		Emu.start("SSIQ.jad");
		Form form = (Form) Emu.await(Form.class);
		ChoiceGroup carriers = (ChoiceGroup) form.get(2);
		assertEquals(2, carriers.size());
		assertEquals("2.99", ((ChoiceGroup) form.get(3)).getString(0));

		((TextField) form.get(1)).setString("12345");
		Emu.command(form, "BUY");
		Alert error = (Alert) Emu.await(Alert.class);
		assertEquals(AlertType.ERROR, error.getType());
		Emu.command(error, Alert.DISMISS_COMMAND.getLabel());
		// Dismissing the error must bring back the same form object.
		assertSame(form, Emu.await(Form.class));

		((TextField) form.get(1)).setString("0123456789");
		Emu.command(form, "BUY");
		Alert refused = (Alert) Emu.await(Alert.class);
		assertEquals("Refused", refused.getTitle());

		Emu.command(refused, "Exit");
		// Exit from the refusal ends the MIDlet.
		Emu.until(() -> MIDletBridge.getCurrentMIDlet() != Emu.midlet);
	}
}
