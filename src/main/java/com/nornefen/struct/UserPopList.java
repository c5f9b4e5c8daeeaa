/*
 * Keeps one shared queue of integer ids that callers drain in batches through getnextids.
 */
package com.nornefen.struct;

import java.util.ArrayList;
import java.util.List;

public class UserPopList {

	private static UserPopList instance = null;
	
	private List<Integer> idslist = new ArrayList<Integer>();   
	private static synchronized void syncInit() {
		if(instance == null) {
			instance = new UserPopList();
			instance.idslist.clear();
		}
	}
	
	public static UserPopList getInstance() {
		if(instance == null) {
			syncInit();
		}
		return instance;
	}
	
	public List<Integer> items() {
		return idslist;
	}
	
	public static synchronized void clear()
	{
		if(instance!=null&&instance.idslist!=null)
			instance.idslist.clear();
	}
	
	public void setItems(List<Integer> items) {
		if(items != null) {this.idslist = items;}
	}	
	/**
	 * Removes and returns up to cnt ids from the front, formatted by List.toString: for [3, 8, 9]
	 * and cnt 2 it returns "[3, 8]" and leaves [9]. At least one id is taken even when cnt is
	 * below 1, and an empty queue returns an empty string.
	 */
	public String getnextids(int cnt)
	{
		String ids="";
		if(idslist != null && idslist.size() > 0) {
			int ipos = 1;
			List<Integer> temp=new ArrayList<Integer>();
			for (Integer integer : idslist) {
				temp.add(integer);
				if(ipos >= cnt) {break;}
				ipos++;
			}		
			for (Integer integer : temp) {
				idslist.remove(integer);
			}
			ids=temp.toString();
			return ids;
		}
		else
		{
			idslist=new ArrayList<Integer>();
			return ids;	
		}
		
	}
	public int getcnt()
	{
		if(idslist != null && idslist.size() > 0) {
			return idslist.size();
		}
		else
		{
			return 0;	
		}
	}
}
