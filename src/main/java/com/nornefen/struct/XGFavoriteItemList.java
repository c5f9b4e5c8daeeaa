/*
 * Holds a favourites page: the items, a separately set count, a user item, and an updateitems list
 * kept apart from the main items.
 */
package com.nornefen.struct;

import java.util.ArrayList;
import java.util.List;

public class XGFavoriteItemList {
	private int list_count;
	private List<XGFavoriteItem> addressItems = new ArrayList<XGFavoriteItem>(); 
	public List<XGFavoriteItem> updateitems = new ArrayList<XGFavoriteItem>();  
	public JsonUserItem itemuser = new JsonUserItem();
	
	
	public List<XGFavoriteItem> items() {
		return addressItems;
	}
	
	public void setItems(List<XGFavoriteItem> items) {
		this.addressItems = items;
	}
	
	public void clear() {
		for(XGFavoriteItem item : addressItems)
		{
		}
		addressItems.clear();
	}

	public void setList_count(int list_count) {
		this.list_count = list_count;
	}

	public int getList_count() {
		return list_count;
	}
	
	/**
	 * Joins each item's favoriteid between brackets, separated by commas with no spaces: ids 4 and
	 * 9 give "[4,9]", and an empty list gives "[]".
	 */
	public String IDToString()
	{
		 String result="";
		 int sizes=addressItems.size();
		   int ipos=0;  
		   result+="[";
		   for (XGFavoriteItem jlt:addressItems) 
			 {
				 result+=jlt.getFavoriteid();
				 ipos++;
				 if(ipos!=sizes)
					 result+=",";
			 }
		   result+="]";
		 return result;
	}
	
}
