/*
 * Stores one collected shop's ids, name, image, description and added time as plain fields with
 * getters and setters.
 */
package com.nornefen.struct;

/**
 * 
 * 隐藏表 咖店店模型
 * 
 */
public class CollectShops  {

	private long  supplierid;
	
	private long  showupuserid;
	
	
	public long getShowupuserid() {
		return showupuserid;
	}
	public void setShowupuserid(long showupuserid) {
		this.showupuserid = showupuserid;
	}
	private String shopname;
	/**
	 * Starts as an empty string rather than null, so reading the image before setShopimg gives "";
	 * the other string fields stay null until set.
	 */
	private String shopimg ="";
	
	public String getShopimg() {
		return shopimg;
	}
	public void setShopimg(String shopimg) {
		this.shopimg = shopimg;
	}
	public long getAddtime() {
		return addtime;
	}
	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}
	private long  addtime;
	public String getShopdesc() {
		return shopdesc;
	}
	public void setShopdesc(String shopdesc) {
		this.shopdesc = shopdesc;
	}
	private String shopdesc;  
	public long getSupplierid() {
		return supplierid;
	}
	public void setSupplierid(long supplierid) {
		this.supplierid = supplierid;
	}
	public String getShopname() {
		return shopname;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	
	
}
