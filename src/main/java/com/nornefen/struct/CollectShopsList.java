/*
 * One page of collected shops with the total count. The list starts empty rather than null.
 */
package com.nornefen.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的店铺列表
 */
public class CollectShopsList {
	private List<CollectShops> collectShops = new ArrayList<CollectShops>();
	private int total_count;

	public List<CollectShops> getCollectShops() {
		return collectShops;
	}
	/**
	 * Passing null replaces the empty default, so getCollectShops can then return null.
	 */
	public void setCollectShops(List<CollectShops> collectShops) {
		this.collectShops = collectShops;
	}
	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}
}
