/*
 * Order item id and count pair that has setters only.
 */
package com.nornefen.struct;

/**
 * 申请退款的订单明细，转成JSON后提交，只有这两个字段
 */
public class ItemId {
	private long itemid;
	private int cnt;

	public void setItemid(long itemid) {
		this.itemid = itemid;
	}
	public void setCnt(int cnt) {
		this.cnt = cnt;
	}
}
