/*
 * Holds one page of XiuGouItem products with a count, a user item, an optional supplier record and
 * a list of restgbids. supplierinfo and restgbids stay null until their setters run. clear empties
 * the product list and drops itemuser, so code that reads itemuser after clear must handle null.
 */
package com.nornefen.struct;

import com.nornefen.activity.PackageConfig;
import com.nornefen.bases.ResponseObject;
import com.nornefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

//保存多个秀购数据结构
public class XiuGouHomeList extends ResponseObject {
	private int list_count;
	public long cl;
	private Supplierinfo supplierinfo;
	private List<XiuGouItem> productlist = new ArrayList<XiuGouItem>();   
	private List<Integer> restgbids;
	public JsonUserItem itemuser = new JsonUserItem();
	public List<XiuGouItem> items() {
		return productlist;
	}
	
	public void setItems(List<XiuGouItem> items) {
		this.productlist = items;
	}
	
	/**
	 * Clears productlist in place, which also empties any list obtained from items(), then sets
	 * itemuser to null.
	 */
	public void clear() {
		for(XiuGouItem item : productlist)
		{
		}
		productlist.clear();
		itemuser=null;
	}

	public void setList_count(int list_count) {
		this.list_count = list_count;
	}

	public int getList_count() {
		return list_count;
	}
	
	public List<Integer> getRestgbids() {
		return restgbids;
	}
	
	public void setRestgbids(List<Integer> restgbids) {
		this.restgbids = restgbids;
	}
	public Supplierinfo getSupplierinfo() {
		return supplierinfo;
	}
	public void setSupplierinfo(Supplierinfo supplierinfo) {
		this.supplierinfo = supplierinfo;
	}
	/**
	 * This is an inner, non-static class, so creating one needs an enclosing XiuGouHomeList
	 * instance, as in list.new Supplierinfo().
	 */
	public class Supplierinfo
	{
		private int isfavourite;
		private String shopname;
		private int favouritecnt;
		private String shoplogo;
		private String shopdesc;
		private String shopimg;
		private long showupuserid;
		private int sourcecategories;
		public int getSourcecategories() {
			return sourcecategories;
		}
		public void setSourcecategories(int sourcecategories) {
			this.sourcecategories = sourcecategories;
		}
		public void setShopdesc(String shopdesc)
		{
			this.shopdesc=shopdesc;
		}
		public String getShopdesc()
		{
			return this.shopdesc;
		}
		public void setShoplogo(String shoplogo)
		{
			this.shoplogo=shoplogo;
		}
		/**
		 * An empty logo is replaced by PackageConfig.ShopLogo and stored, so later calls return
		 * that value without checking again.
		 */
		public String getShoplogo()
		{
			if(StringUtils.isEmpty(shoplogo))
				shoplogo=PackageConfig.ShopLogo;
			return this.shoplogo;
		}
		public int getFavouritecnt() {
			return favouritecnt;
		}
		public void setFavouritecnt(int favouritecnt) {
			this.favouritecnt = favouritecnt;
		}
		public String getShopimg() {
			return shopimg;
		}
		public void setShopimg(String shopimg) {
			this.shopimg = shopimg;
		}
		public int getIsfavourite() {
			return isfavourite;
		}
		public void setIsfavourite(int isfavourite) {
			this.isfavourite = isfavourite;
		}
		public String getShopname() {
			return shopname;
		}
		public void setShopname(String shopname) {
			this.shopname = shopname;
		}
		public long getShowupuserid() {
			return showupuserid;
		}
		public void setShowupuserid(long showupuserid) {
			this.showupuserid = showupuserid;
		}
	}
}
