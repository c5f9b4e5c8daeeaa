/*
 * Lazily builds one shared list whose first ten entries come from fixed drawable resources, then
 * lets callers add to it or replace it. getInstance checks for null without locking, and syncInit
 * repeats the check under the class lock, so only one instance is created and filled.
 */
package com.nornefen.struct;

import com.nornefen.R;
import com.nornefen.bases.ResponseObject;

import java.util.ArrayList;
import java.util.List;

public class TietuList extends ResponseObject {

	private static TietuList instance = null;
	private List<TietuItem> items = new ArrayList<TietuItem>();   
	private static synchronized void syncInit() {
		if(instance == null) {
			instance = new TietuList();
			instance.init();
		}
	}
	
	public static TietuList getInstance() {
		if(instance == null) {
			syncInit();
		}
		return instance;
	}
	
	private void init() {
		
        
        // Each entry uses the same drawable for both of its ids.
        items.add(new TietuItem(R.drawable.tietushow0,R.drawable.tietushow0));items.add(new TietuItem(R.drawable.tietushow1,R.drawable.tietushow1));items.add(new TietuItem(R.drawable.tietushow2,R.drawable.tietushow2));items.add(new TietuItem(R.drawable.tietushow3,R.drawable.tietushow3));items.add(new TietuItem(R.drawable.tietushow4,R.drawable.tietushow4));items.add(new TietuItem(R.drawable.tietushow5,R.drawable.tietushow5));items.add(new TietuItem(R.drawable.tietushow6,R.drawable.tietushow6));items.add(new TietuItem(R.drawable.tietushow7,R.drawable.tietushow7));items.add(new TietuItem(R.drawable.tietushow8,R.drawable.tietushow8));items.add(new TietuItem(R.drawable.tietushow9,R.drawable.tietushow9));
	}
	
	public List<TietuItem> items() {
		return items;
	}
	/**
	 * Appends after the built-in entries, while setItems replaces the whole list and drops them.
	 */
	public void add(TietuItem gpulist)
	{
		items.add(gpulist);
	}
	
	public void setItems(List<TietuItem> items) {
		this.items = items;
	}
}
