/*
 * Read-only search result page: a list of shops plus the ids of the remaining shops.
 */
package com.nornefen.struct;

import java.util.List;

/**
 * 店铺搜索结果，sids为其余店铺的ID，翻页时提交
 */
public class SearchShop {
	private List<SearchShopItem> shoplist;
	private List<Long> sids;

	public List<SearchShopItem> getShoplist() {
		return shoplist;
	}
	public List<Long> getSids() {
		return sids;
	}
}
