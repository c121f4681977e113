/*
 * Stand-in for the licence SDK's form helpers: commands, the phone field, alerts and money text.
 */
package com.torterel.license.utils;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

public class Utils {
	public static Command getCmdExit() {
		return new Command("Exit", Command.EXIT, 1);
	}

	public static Command getCmdOk(String label) {
		return new Command(label, Command.OK, 1);
	}

	public static Command getCmdBack() {
		return new Command("Back", Command.BACK, 1);
	}

	public static TextField getPhoneText(String label, String phoneNo) {
		return new TextField(label, phoneNo, 20, TextField.PHONENUMBER);
	}

	/** Cents to "2.99". */
	public static String formatMoney(int price) {
		int cents = price % 100;
		return (price / 100) + (cents < 10 ? ".0" : ".") + cents;
	}

	public static Alert getAlertError(String title, String text) {
		return new Alert(title, text, null, AlertType.ERROR);
	}

	public static Alert getAlertCfm(String title, String text) {
		return new Alert(title, text, null, AlertType.CONFIRMATION);
	}

	/** Escapes the characters that would break a request parameter. */
	public static String htmlParaTransfer(String text) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '&' || c == '=' || c == '%' || c == ' ' || c == '?')
				sb.append('%').append(Integer.toHexString(0x100 | c).substring(1).toUpperCase());
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
