/*
 * Stand-in for the licence SDK's licence record. One object answers for its base, default
 * feature, sale, product and reference parts: no phone number or carrier is stored, two
 * carriers are offered and the product has one price.
 */
package com.torterel.license.structure;

public class MLicense {
	private Array carriers = new Array();

	public MLicense() {
		carriers.addElement(new CarrierBlock("Carrier A"));
		carriers.addElement(new CarrierBlock("Carrier B"));
	}

	public MLicense getBase() { return this; }
	public MLicense getDefFeature() { return this; }
	public MLicense getDefFeaSell() { return this; }
	public MLicense getDefFeaSellProduct() { return this; }
	public MLicense getDefReference() { return this; }

	public String getPhoneNo() { return ""; }
	public byte getCarrierID() { return 0; }
	public int getFeatureId() { return 1; }
	public byte getBuyFlag() { return 1; }
	public int getProductId() { return 1; }
	public int getProductPrice() { return 299; }
	public Array getCarriers() { return carriers; }
}
