/*
 * Stand-in for the licence SDK's purchase texts.
 */
package com.torterel.license.gamecontrol;

import com.torterel.license.structure.MLicense;

public class MResource {
	public String buy_displayName = "Buy";
	public String buy_pageTitle = "Buy the full game";
	public String buy_phoneNoLable = "Phone number:";
	public String buy_carrierLable = "Carrier:";
	public String buy_priceLable = "Price:";
	public String buy_trialExpiredTitle = "Trial expired";
	public String buy_trialExpired = "The trial is over.";
	public String buy_phoneNoErrorTitle = "Error";
	public String buy_phoneNoError = "The phone number must have 10 digits.";
	public String buy_connRefusedTitle = "Refused";
	public String buy_connRefused = "The licence server refused the order.";
	public String buy_wapOrderTitle = "WAP order";
	public String buy_wapOrder = "Finish the order in the browser.";
	public String buy_wapOrderErrorTitle = "WAP order error";
	public String buy_wapOrderError = "The WAP order failed.";
	public String buy_connFailedTitle = "Connection failed";
	public String buy_connFailed = "The licence server cannot be reached.";
	public String buy_orderSuccessTitle = "Thank you";
	public String buy_orderSuccess = "The order is done.";
	public String buy_orderExistedTitle = "Already bought";
	public String buy_orderExisted = "This game is already bought.";
	public String buy_orderFailedTitle = "Order failed";
	public String buy_orderFailed = "The order failed.";

	public static MResource getResource(MLicense license) {
		return new MResource();
	}
}
