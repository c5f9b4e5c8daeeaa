/*
 * Describes one shop's part of an order confirmation: the shop ids and name, the chosen shipping
 * method and its price, and the products bought from that shop.
 */
package com.nornefen.struct;

import java.util.List;

public class ConfirmOrderShopItem {

	private long shopid;	//店铺ID

	private long shopshowupid;	//店铺秀场ID

	private String shopname;	//店铺名称

	/**
	 * Numeric id of the shipping method, kept alongside its display name in shipname.
	 */
	private long shipid;	//订单运送方式编号

	private String shipname;	//订单运送方式

	private double shipprice;	//运费

	/**
	 * Null until setProductlist is called; the getter returns the stored list itself, so changes
	 * to it change this item.
	 */
	private List<ConfirmOrderProductItem> productlist;	//单店铺购买产品列表

	public long getShopid() {
		return shopid;
	}

	public void setShopid(long shopid) {
		this.shopid = shopid;
	}

	public long getShopshowupid() {
		return shopshowupid;
	}

	public void setShopshowupid(long shopshowupid) {
		this.shopshowupid = shopshowupid;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public long getShipid() {
		return shipid;
	}

	public void setShipid(long shipid) {
		this.shipid = shipid;
	}

	public String getShipname() {
		return shipname;
	}

	public void setShipname(String shipname) {
		this.shipname = shipname;
	}

	public double getShipprice() {
		return shipprice;
	}

	public void setShipprice(double shipprice) {
		this.shipprice = shipprice;
	}

	public List<ConfirmOrderProductItem> getProductlist() {
		return productlist;
	}

	public void setProductlist(List<ConfirmOrderProductItem> productlist) {
		this.productlist = productlist;
	}

}
