/*
 * Serializable, read-only shop record with an id, a name, an address, two phone numbers and a
 * picture. ShopsListingItem reuses it without change.
 */
package com.nornefen.struct;

import java.io.Serializable;

/**
 * 可使用消费券（核销）的商家
 */
public class HXShop implements Serializable {
	private String shopid;
	private String shopname;
	private String shopaddress;
	private String cellphone;
	private String telphone;
	private String pic;

	public String getShopid() {
		return shopid;
	}
	public String getShopname() {
		return shopname;
	}
	public String getShopaddress() {
		return shopaddress;
	}
	public String getCellphone() {
		return cellphone;
	}
	public String getTelphone() {
		return telphone;
	}
	public String getPic() {
		return pic;
	}
}
