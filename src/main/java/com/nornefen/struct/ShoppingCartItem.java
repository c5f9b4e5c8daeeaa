/*
 * Locally stored cart line. It holds the server cart fields plus the owner's userid, a check
 * status and the specs as one string, all with getters and setters.
 */
package com.nornefen.struct;

/**
 * 购物车本地保存的商品（表CARTLIST），规格已拼成文字；以cartid区分
 */
public class ShoppingCartItem {
	private long cartid;
	private long userid;
	private long productid;
	private String pic;
	private String title;
	private int cnt;
	private long skuid;
	private double price;
	private int stock;
	private int salestatus;
	private String specs;
	/**
	 * A stored int flag, separate from the boolean isChecked below.
	 */
	private int checkstatus;
	/** 界面上是否选中，不存表 */
	private boolean isChecked;

	public long getCartid() {
		return cartid;
	}
	public void setCartid(long cartid) {
		this.cartid = cartid;
	}
	public long getUserid() {
		return userid;
	}
	public void setUserid(long userid) {
		this.userid = userid;
	}
	public long getProductid() {
		return productid;
	}
	public void setProductid(long productid) {
		this.productid = productid;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getCnt() {
		return cnt;
	}
	public void setCnt(int cnt) {
		this.cnt = cnt;
	}
	public long getSkuid() {
		return skuid;
	}
	public void setSkuid(long skuid) {
		this.skuid = skuid;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public int getStock() {
		return stock;
	}
	public void setStock(int stock) {
		this.stock = stock;
	}
	public int getSalestatus() {
		return salestatus;
	}
	public void setSalestatus(int salestatus) {
		this.salestatus = salestatus;
	}
	public String getSpecs() {
		return specs;
	}
	public void setSpecs(String specs) {
		this.specs = specs;
	}
	public int getCheckstatus() {
		return checkstatus;
	}
	public void setCheckstatus(int checkstatus) {
		this.checkstatus = checkstatus;
	}
	/**
	 * Reports the on-screen selection only; checkstatus is a separate value.
	 */
	public boolean isChecked() {
		return isChecked;
	}
	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Equality ignores every field except cartid. An item whose count, price or check state has
	 * changed still matches its older copy, so lists and sets treat it as the same line. Any
	 * object that is not a ShoppingCartItem, including null, gives false.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ShoppingCartItem)) {
			return false;
		}
		return ((ShoppingCartItem) o).getCartid() == cartid;
	}

	@Override
	public int hashCode() {
		// Folds cartid the same way Long.hashCode does, matching equality on cartid.
		return (int) (cartid ^ (cartid >>> 32));
	}
}
