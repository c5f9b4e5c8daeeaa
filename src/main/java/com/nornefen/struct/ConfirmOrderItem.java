/*
 * Groups what an order confirmation needs: the delivery address, the chosen payment type, and one
 * entry per shop with that shop's products; each part has a plain getter and setter.
 */
package com.nornefen.struct;

import java.util.List;

public class ConfirmOrderItem {

	// 地址
	private Address adress;

	//支付方式
	private PayType paytype;

	//购买的店铺列表
	private List<ConfirmOrderShopItem> shoplist;

	public Address getAdress() {
		return adress;
	}

	public void setAdress(Address adress) {
		this.adress = adress;
	}

	public PayType getPaytype() {
		return paytype;
	}

	public void setPaytype(PayType paytype) {
		this.paytype = paytype;
	}

	public List<ConfirmOrderShopItem> getShoplist() {
		return shoplist;
	}

	public void setShoplist(List<ConfirmOrderShopItem> shoplist) {
		this.shoplist = shoplist;
	}

}
