/*
 * Describes one consumption voucher in an order: order item and product ids, quantity, price, the
 * voucher code and its status, and the valid period. It also holds hxaddress, hxshopname, hxtel
 * and hxtime, plus a return status. It implements Serializable so it can be passed as a whole, and
 * every field has a plain getter and setter.
 */
package com.nornefen.struct;

import java.io.Serializable;

public class ConsumeOrderInfoItem implements Serializable {

	/**
	 * Starts at -6, not 0, so an item whose return status was never set does not read as status 0.
	 */
	private int returnstatus= -6;//退货状态

	private long itemid;//订单Id

	private long productid;//产品Id

	private int quantity;//商品数量
	private String hxaddress;
	private String hxshopname;
	private String hxtel;
	private long volumestarttime;//消费有效期开始时间
	
	/**
	 * Zero until setHxtime is called.
	 */
	private long hxtime= 0 ;

	/**
	 * Pairs with volumestarttime to bound the valid period; the setters accept any pair of values.
	 */
	private long volumeendtime;//消费有效期截止时间

	private String consumptionvolume;

	private int consumptionvolumestatus;
	
	
	public int getReturnstatus() {
		return returnstatus;
	}

	public void setReturnstatus(int returnstatus) {
		this.returnstatus = returnstatus;
	}

	
	public String getHxaddress() {
		return hxaddress;
	}

	public void setHxaddress(String hxaddress) {
		this.hxaddress = hxaddress;
	}

	public String getHxshopname() {
		return hxshopname;
	}

	public void setHxshopname(String hxshopname) {
		this.hxshopname = hxshopname;
	}

	public String getHxtel() {
		return hxtel;
	}

	public void setHxtel(String hxtel) {
		this.hxtel = hxtel;
	}


	/**
	 * The price is kept as a float, unlike the double shipping price in ConfirmOrderShopItem.
	 */
	private float price;//价格
	
	
	public long getVolumestarttime() {
		return volumestarttime;
	}

	public void setVolumestarttime(long volumestarttime) {
		this.volumestarttime = volumestarttime;
	}

	public long getHxtime() {
		return hxtime;
	}

	public void setHxtime(long hxtime) {
		this.hxtime = hxtime;
	}
	
	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getConsumptionvolume() {
		return consumptionvolume;
	}

	public void setConsumptionvolume(String consumptionvolume) {
		this.consumptionvolume = consumptionvolume;
	}

	public int getConsumptionvolumestatus() {
		return consumptionvolumestatus;
	}

	public void setConsumptionvolumestatus(int consumptionvolumestatus) {
		this.consumptionvolumestatus = consumptionvolumestatus;
	}

	public long getItemid() {
		return itemid;
	}

	public void setItemid(long itemid) {
		this.itemid = itemid;
	}

	public long getProductid() {
		return productid;
	}

	public void setProductid(long productid) {
		this.productid = productid;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public long getVolumeendtime() {
		return volumeendtime;
	}

	public void setVolumeendtime(long volumeendtime) {
		this.volumeendtime = volumeendtime;
	}

}
