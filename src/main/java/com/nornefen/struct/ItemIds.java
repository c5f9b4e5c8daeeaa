/*
 * Holds one item id with a count, an amount of money as a float and a refund flag. isRefund starts
 * false, and every field is private behind plain accessors.
 */
package com.nornefen.struct;

public class ItemIds {
	
	private long itemid;  //商品或章节ID
	private int cnt;//商品或章节个数
    private float money; 
    private boolean isRefund = false;// 是否是退款中的
    
	public float getMoney() {
		return money;
	}
	public void setMoney(float money) {
		this.money = money;
	}
	public boolean isRefund() {
		return isRefund;
	}
	public void setIsRefund(boolean isRefund) {
		this.isRefund = isRefund;
	}
	public long getItemid() {
		return itemid;
	}
	public void setItemid(long itemid) {
		this.itemid = itemid;
	}
	public int getCnt() {
		return cnt;
	}
	public void setCnt(int cnt) {
		this.cnt = cnt;
	}
	
	
	
}
