/*
 * Payment option with a numeric id, a display name and a gateway key, each with a getter and
 * setter. PayType extends it without change.
 */
package com.nornefen.struct;

/**
 * 支付方式，gateway如 wechat、alipay、advanceaccount（余额）
 */
public class PayMentItem {
	private int payid;
	private String payname;
	private String gateway;

	public int getPayid() {
		return payid;
	}
	public void setPayid(int payid) {
		this.payid = payid;
	}
	public String getPayname() {
		return payname;
	}
	public void setPayname(String payname) {
		this.payname = payname;
	}
	public String getGateway() {
		return gateway;
	}
	public void setGateway(String gateway) {
		this.gateway = gateway;
	}
}
