/*
 * Builds and answers a purchase screen for a licensed midlet. process shows either an order form
 * or a trial-expired notice, then sets this object as the listener. The order form has a phone
 * field, a carrier choice listing each CarrierBlock's display name and one price entry.
 * commandAction exits, returns to the midlet's menu, or checks the phone number, places the order
 * through rmsBiz and shows an alert matched to the returned status. License data come fresh from
 * rmsBiz on each getLic call. Text comes from the MResource chosen for that license.
 */
package com.torterel.license.gamecontrol;

import com.torterel.M123456;
import com.torterel.license.rms.RmsBiz;
import com.torterel.license.structure.Array;
import com.torterel.license.structure.CarrierBlock;
import com.torterel.license.structure.MLicense;
import com.torterel.license.utils.Utils;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Although it is itself a Form, the screen it shows is the separate m_buyForm.
 */
public class MBuyUI extends Form implements CommandListener {

	public final String ORDER_TYPE_WAP = "waporder";
	public final String ORDER_TYPE_MIDLET = "midorder";

	private M123456 mmidlet = null;
	private Form m_buyForm = null;
	private ChoiceGroup m_carrierGroup = null;
	private ChoiceGroup m_priceGroup = null;
	private TextField m_phoneNumber = null;

	private Command m_exit = null;
	private Command m_ok = null;
	private Command m_back = null;

	RmsBiz rmsBiz = null;

	/**
	 * commandAction compares commands by identity, so these three instances are the ones added to
	 * the forms and alerts.
	 */
	public MBuyUI(M123456 m) {
		super("");
		mmidlet = m;
		rmsBiz = mmidlet.rmsBiz;
		m_exit = Utils.getCmdExit();
		m_ok = Utils.getCmdOk("BUY");
		m_back = Utils.getCmdBack();
	}

	public MLicense getLic() {
		return rmsBiz.getDatLicense();
	}

	public MResource getRes() {
		return MResource.getResource(getLic());
	}

	public void process(boolean isAfterTry) {
		try {
				// The order form appears when not after a trial, or after a trial if the default
				// feature is still buyable. Otherwise only the expired notice and an exit command
				// are shown.
				if(!isAfterTry||rmsBiz.isBuyable(getLic().getDefFeature().getFeatureId()))
				{
				m_buyForm = new Form(getRes().buy_displayName);
				m_buyForm.append(getRes().buy_pageTitle);
				// The phone field is prefilled with the phone number stored in the license base.
				m_phoneNumber = Utils.getPhoneText(getRes().buy_phoneNoLable,
						getLic().getBase().getPhoneNo());
				m_buyForm.append(m_phoneNumber);
				m_carrierGroup = new ChoiceGroup(getRes().buy_carrierLable,
						Choice.EXCLUSIVE);
				Array carriers = getLic().getDefReference().getCarriers();
				CarrierBlock carrier = null;
				for (int i = 0; i < carriers.size(); i++) {
					carrier = (CarrierBlock) carriers.elementAt(i);
					m_carrierGroup.append(carrier.getCarrierDName(), null);
				}
				m_buyForm.append(m_carrierGroup);
				m_priceGroup = new ChoiceGroup(getRes().buy_priceLable,
						Choice.EXCLUSIVE);
				// The price group always holds exactly one entry, the default sell product's
				// formatted price.
				m_priceGroup.append(Utils.formatMoney(getLic()
						.getDefFeaSellProduct().getProductPrice()), null);
				m_buyForm.append(m_priceGroup); // Price:

				// After a trial, exit replaces back, so the user cannot return to the license menu
				// from here.
				if (isAfterTry) {
					m_buyForm.setTitle(getRes().buy_trialExpiredTitle);
					m_buyForm.addCommand(m_exit);
				} else {
					m_buyForm.addCommand(m_back);// buy later.
				}
				m_buyForm.addCommand(m_ok);
			}
			else
			{
				m_buyForm = new Form(getRes().buy_trialExpiredTitle);
				m_buyForm.append(getRes().buy_trialExpired);

				m_buyForm.addCommand(m_exit);
			}
			// The listener is set in both branches, so every command on either form reaches
			// commandAction.
			m_buyForm.setCommandListener(this);

			mmidlet.display.setCurrent(m_buyForm);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void commandAction(Command cmd, Displayable dp) {
		try {
			if (cmd == m_exit) {
				mmidlet.notifyDestroyed();
				return;
			}
			if (cmd == m_back) {
				mmidlet.tryNBuy_123456();// back to license menu;
				return;
			}
			if (cmd == m_ok) {
				// The trimmed entry must be exactly 10 characters long. The untrimmed string is
				// what gets passed to order.
				if (m_phoneNumber.getString() == null
						|| 10 != m_phoneNumber.getString().trim().length()) {
					// With this two-argument setCurrent, dismissing the error alert returns to
					// m_buyForm so the number can be corrected.
					mmidlet.display.setCurrent(Utils.getAlertError(
							getRes().buy_phoneNoErrorTitle,
							getRes().buy_phoneNoError), m_buyForm);
					return;
				}

				Alert tempAlert = null;
				String carrierDName = "";
				// The chosen carrier name is sent only when the license has no carrier id above 0;
				// otherwise an empty name is sent.
				if (getLic().getBase().getCarrierID() <= (byte) 0) {
					carrierDName = m_carrierGroup.getString(m_carrierGroup
							.getSelectedIndex());
					carrierDName = Utils.htmlParaTransfer(carrierDName);
				}
				int orderStatus = rmsBiz
						.order(getLic().getDefFeature().getFeatureId(),
								getLic().getDefFeaSell().getBuyFlag(), getLic()
										.getDefFeaSellProduct().getProductId(),
								carrierDName, m_phoneNumber.getString());
				// Maps each known order status to its message: -1 connection refused, -2
				// connection failed, 0 failed, 1 success, 2 already ordered, 3 WAP order, 4 WAP
				// order error.
				if (orderStatus == -1) {
					tempAlert = Utils.getAlertCfm(
							getRes().buy_connRefusedTitle,
							getRes().buy_connRefused);
				} else if (orderStatus == 3) {
					tempAlert = Utils.getAlertCfm(getRes().buy_wapOrderTitle,
							getRes().buy_wapOrder);
				} else if (orderStatus == 4) {
					tempAlert = Utils.getAlertCfm(
							getRes().buy_wapOrderErrorTitle,
							getRes().buy_wapOrderError);
				} else if (orderStatus == -2) {
					tempAlert = Utils
							.getAlertCfm(getRes().buy_connFailedTitle,
									getRes().buy_connFailed);
				} else if (orderStatus == 1) {
					tempAlert = Utils.getAlertCfm(
							getRes().buy_orderSuccessTitle,
							getRes().buy_orderSuccess);
				} else if (orderStatus == 2) {
					tempAlert = Utils.getAlertCfm(
							getRes().buy_orderExistedTitle,
							getRes().buy_orderExisted);
				} else if (orderStatus == 0) {
					tempAlert = Utils
							.getAlertCfm(getRes().buy_orderFailedTitle,
									getRes().buy_orderFailed);
				}
				// The FOREVER timeout plus the added exit command mean the user must choose exit.
				// That ends the midlet through commandAction whatever the order result.
				tempAlert.setTimeout(Alert.FOREVER);
				tempAlert.addCommand(m_exit);
				tempAlert.setCommandListener(this);
				mmidlet.display.setCurrent(tempAlert);
			} 

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
