/*
 * Read-only shipping method tied to a supplier id.
 */
package com.nornefen.struct;

/**
 * 店铺（supplierid）的默认配送方式
 */
public class DefaultShipType extends ShipType {
	private long supplierid;

	public long getSupplierid() {
		return supplierid;
	}
}
