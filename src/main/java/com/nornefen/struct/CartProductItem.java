/*
 * Cart entry as the server sends it. Only cnt has a setter, so the count is the one field that can
 * be changed after the object is filled.
 */
package com.nornefen.struct;

import java.util.List;

/**
 * 服务器返回的购物车商品
 */
public class CartProductItem {
	private long cartid;
	private long productid;
	private long skuid;
	private String pic;
	private String title;
	private int cnt;
	private double price;
	private int stock;
	/** 1 在售 0 下架 2 删除 */
	private int salestatus;
	/**
	 * The getter hands back this list itself rather than a copy, so any change a caller makes to
	 * it shows in this item.
	 */
	private List<ProductSpecs> specs;

	public long getCartid() {
		return cartid;
	}
	public long getProductid() {
		return productid;
	}
	public long getSkuid() {
		return skuid;
	}
	public String getPic() {
		return pic;
	}
	public String getTitle() {
		return title;
	}
	public int getCnt() {
		return cnt;
	}
	public void setCnt(int cnt) {
		this.cnt = cnt;
	}
	public double getPrice() {
		return price;
	}
	public int getStock() {
		return stock;
	}
	public int getSalestatus() {
		return salestatus;
	}
	public List<ProductSpecs> getSpecs() {
		return specs;
	}
}
