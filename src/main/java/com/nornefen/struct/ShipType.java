/*
 * Read-only shipping method with a numeric id and a name; DefaultShipType extends it.
 */
package com.nornefen.struct;

/**
 * 配送方式
 */
public class ShipType {
	private long shipid;
	private String shipname;

	public long getShipid() {
		return shipid;
	}
	public String getShipname() {
		return shipname;
	}
}
