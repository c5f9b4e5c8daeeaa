/*
 * Wraps a response's address items with a count and a user item; list_count is set separately and
 * is not derived from the list's size.
 */
package com.nornefen.struct;

import com.nornefen.bases.ResponseObject;

import java.util.ArrayList;
import java.util.List;

public class XGAddressItemList extends ResponseObject {
	private int list_count;
	private List<XGAddressItem> addressItems = new ArrayList<XGAddressItem>();   
	public JsonUserItem itemuser = new JsonUserItem();
	
	
	public List<XGAddressItem> items() {
		return addressItems;
	}
	
	public void setItems(List<XGAddressItem> items) {
		this.addressItems = items;
	}
	
	/**
	 * Empties the list in place, so any caller holding the result of items() sees it empty too.
	 */
	public void clear() {
		for(XGAddressItem item : addressItems)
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
	
}
