/*
 * Adds a shop id, a shipping method id and a consumer-product flag to the cart item fields; of
 * these, only shipid can be changed, so each item's shipping choice can be set.
 */
package com.nornefen.struct;

/**
 * 确认订单中的商品：购物车商品加上店铺、配送方式和是否消费商商品
 */
public class ConfirmOrderProductItem extends CartProductItem {
	private long shopid;
	private long shipid;
	private int isconsumerproduct;

	public long getShopid() {
		return shopid;
	}
	public long getShipid() {
		return shipid;
	}
	public void setShipid(long shipid) {
		this.shipid = shipid;
	}
	public int getIsconsumerproduct() {
		return isconsumerproduct;
	}
}
