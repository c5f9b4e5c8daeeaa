package com.nornefen.struct;

import com.nornefen.bases.ResponseObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *         通讯录数据
 */
public class AddBookList extends ResponseObject{

	private List<AddBookListItem> items;

	public List<AddBookListItem> items() {
		return items;
	}

	public void setItems(List<AddBookListItem> items) {
		this.items = items;
	}

	/**
	 * Recreates the list on demand because setItems can set it to null.
	 */
	public void add(AddBookListItem item) {
		if (this.items == null) {
			this.items = new ArrayList<AddBookListItem>();
		}
		this.items.add(item);
	}

	public AddBookList() {
		this.items = new ArrayList<AddBookListItem>();
	}

}
