/*
 * Wraps a response's XGRegpathitem entries with a user item and a count that is set on its own
 * rather than taken from the list size.
 */
package com.nornefen.struct;

import com.nornefen.bases.ResponseObject;

import java.util.ArrayList;
import java.util.List;

public class XGRegpathitemList extends ResponseObject {
	private int list_count;
	private List<XGRegpathitem> addressItems = new ArrayList<XGRegpathitem>();   
	public JsonUserItem itemuser = new JsonUserItem();
	
	
	public List<XGRegpathitem> items() {
		return addressItems;
	}
	
	public void setItems(List<XGRegpathitem> items) {
		this.addressItems = items;
	}
	
	/**
	 * Clears the list in place, so references obtained from items() also become empty.
	 */
	public void clear() {
		for(XGRegpathitem item : addressItems)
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
