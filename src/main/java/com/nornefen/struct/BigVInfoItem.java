/*
 * Plain holder for one row linking a user, the user it came through, a shop, a product and a
 * session id, with an expiry. Every field has a matching getter and setter, and none of them
 * checks its value.
 */
package com.nornefen.struct;

/**
 * 大V信息（表BIGVINFO）：通过哪个大V进入店铺或商品，outdate为过期时间
 */
public class BigVInfoItem {
	private String userid;
	private String vuserid;
	private String shopid;
	private String productid;
	private String showid;
	/**
	 * Held as a long. Nothing in this class compares it with the current time, so deciding whether
	 * the row has expired is left to the caller.
	 */
	private long outdate;

	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getVuserid() {
		return vuserid;
	}
	public void setVuserid(String vuserid) {
		this.vuserid = vuserid;
	}
	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public String getProductid() {
		return productid;
	}
	public void setProductid(String productid) {
		this.productid = productid;
	}
	public String getShowid() {
		return showid;
	}
	public void setShowid(String showid) {
		this.showid = showid;
	}
	public long getOutdate() {
		return outdate;
	}
	public void setOutdate(long outdate) {
		this.outdate = outdate;
	}
}
