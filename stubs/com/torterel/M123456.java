/*
 * Stand-in for the licence and billing SDK's MIDlet base (outside code that cannot be had).
 * It grants no licence and no trial: every start shows the purchase form, and nothing here
 * ever calls startApp_123456().
 */
package com.torterel;

import com.torterel.license.gamecontrol.MBuyUI;
import com.torterel.license.rms.RmsBiz;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class M123456 extends MIDlet {
	public Display display;
	public RmsBiz rmsBiz;

	public M123456() {
		display = Display.getDisplay(this);
		rmsBiz = new RmsBiz();
		constructor_123456();
	}

	public abstract void constructor_123456();

	public abstract void startApp_123456();

	public void tryNBuy_123456() {
		new MBuyUI(this).process(true);
	}
}
