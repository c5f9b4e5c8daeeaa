/*
 * Adds a read-only sell price and timestamp to the OrderProdItem fields.
 */
package com.nornefen.struct;

/**
 * 可晒单的已购商品，timestamp用于分页
 */
public class XiuGouShaiItem extends OrderProdItem {
	private double sellprice;
	private long timestamp;

	public double getSellprice() {
		return sellprice;
	}
	public long getTimestamp() {
		return timestamp;
	}
}
