/*
 * Home feed result holding the current user's info, feed items, deleted show ids and the follow
 * and fan counts.
 */
package com.nornefen.struct;

import com.nornefen.bases.ResponseObject;

import java.util.ArrayList;
import java.util.List;

public class HomeList extends ResponseObject

{

	public JsonUserItem itemuser; // 本人信息
	private List<JsonHomeListItem> items = new ArrayList<JsonHomeListItem>();
	public List<Long> deleteshowids = new ArrayList<Long>();
	public String followcnt;
	public String fanscnt;
	public List<JsonHomeListItem> showchecklist;

	public HomeList() {
		this.itemuser = new JsonUserItem();
	}

	public List<JsonHomeListItem> items() {
		return this.items;
	}

	public void setItems(List<JsonHomeListItem> items) {
		this.items = items;
	}

	/**
	 * Empties items and then drops the user reference, so itemuser is null after clear even though
	 * the constructor set it. deleteshowids and showchecklist are left as they were.
	 */
	public void clear() {
		for (JsonHomeListItem item : items) {
		}
		items.clear();
		itemuser = null;
	}
}
