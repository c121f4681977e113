/*
 * Stand-in for the licence SDK's carrier entry: a carrier's display name.
 */
package com.torterel.license.structure;

public class CarrierBlock {
	private String carrierDName;

	public CarrierBlock(String carrierDName) {
		this.carrierDName = carrierDName;
	}

	public String getCarrierDName() {
		return carrierDName;
	}
}
