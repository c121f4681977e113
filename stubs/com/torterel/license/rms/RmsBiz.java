/*
 * Stand-in for the licence SDK's licence store and licence server client. No licence is held,
 * so the feature is always buyable, and the licence server always refuses an order (-1).
 */
package com.torterel.license.rms;

import com.torterel.license.structure.MLicense;

public class RmsBiz {
	private MLicense license = new MLicense();

	public MLicense getDatLicense() {
		return license;
	}

	public boolean isBuyable(int featureId) {
		return true;
	}

	public int order(int featureId, byte buyFlag, int productId, String carrierDName, String phoneNo) {
		return -1;
	}
}
