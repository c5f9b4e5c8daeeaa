/*
 * Hands out nicknames read from the asset touxiangjson, so each show and id pair keeps one
 * nickname until clearuse runs. init fills items from the JSON array. get looks the pair up in
 * mFMap and, on a miss, claims an unused item starting from a hashed position, marks it used and
 * caches it. All callers share the items and the map through the lazily created instance.
 */
package com.nornefen.struct;

import com.nornefen.MainApplication;
import com.nornefen.utils.LogDebugUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TouXiangList {
	private static TouXiangList instance = null;
	private List<TouXiangListItem> items = new ArrayList<TouXiangListItem>();   
	private final HashMap<Integer,TouXiangListItem> mFMap = new HashMap<Integer,TouXiangListItem>();
	
	private static synchronized void syncInit() {
		if(instance == null) {
			instance = new TouXiangList();
			instance.init();
		}
	}
	
	public static TouXiangList getInstance() {
		if(instance == null) {
			syncInit();
		}
		return instance;
	}
	
	public List<TouXiangListItem> items() {
		return items;
	}
	
	public void setItems(List<TouXiangListItem> items) {
		this.items = items;
	}
	public TouXiangListItem get(long showid,long sfid)
	{
		int sid=(int)showid;
		int fid=(int)sfid;
		// The key is the sum of the two ids after narrowing to int, so pairs with the same sum
		// share a nickname: (3,5) and (5,3) both give key 8.
		int keyid=sid+fid;
		TouXiangListItem txlt=mFMap.get(keyid);
		TouXiangListItem temp;
		if(txlt==null)
		{
			// The preferred slot is the key modulo one less than the size; with 10 items, key 23
			// gives 23 % 9 = 5.
			int num=keyid%(items.size()-1);
			temp=items.get(num);
			if(temp==null||(temp!=null&&temp.isuse))
			{
				// 首选位置已被占用，向后再从头寻找一个未使用的昵称
				for(int i=num+1;i<items.size();i++)
				{
					temp=items.get(i);
					if(temp!=null&&temp.isuse==false)
					{
						temp.isuse=true;
						mFMap.put(keyid,temp);
						return temp;
					}
				}
				for(int i=0;i<num;i++)
				{
					temp=items.get(i);
					if(temp!=null&&temp.isuse==false)
					{
						temp.isuse=true;
						mFMap.put(keyid,temp);
						return temp;
					}
				}
				// When every item is in use, this returns a new item with a fixed nickname that is
				// neither cached nor marked used, so the next call for the same pair builds
				// another one.
				TouXiangListItem txlt1=new TouXiangListItem();
				txlt1.setNick("张三");
				temp=txlt1;
				return temp;
			}
			temp.isuse=true;
			mFMap.put(keyid,temp);
			return temp;
		}
		else
		{
			temp=txlt;
		}
		
		return temp;
	}
	
	
	public void init() {
		items.clear();
		String sjson=getJson("touxiangjson");
		List<String> nick=getNick(sjson);
		try
		{
			for (String sfile : nick) 
			{
				TouXiangListItem txlt=new TouXiangListItem();
	        	txlt.setNick(sfile);
	        	txlt.isuse=false;
	        	items.add(txlt);
	        	
	        }
		}
		catch(Exception e)
		{
			LogDebugUtil.e("tag", e.getMessage());
		}
		
	}
	/**
	 * Frees every nickname and forgets all pair assignments, so later get calls assign nicknames
	 * from scratch.
	 */
	public void  clearuse()
	{
		for (TouXiangListItem touXiangListItem : items) {
			touXiangListItem.isuse=false;
		}
		mFMap.clear();
	}
	/**
	 * Lines are joined without separators, and a read error leaves whatever was read before it.
	 */
	private String getJson(String fileName) { 
		StringBuilder stringBuilder = new StringBuilder(); 
		BufferedReader bf=null;
		try {
			bf=new BufferedReader(new InputStreamReader(MainApplication.getInstance().getAssets().open(fileName)));
	        String line = null;
	        while((line=bf.readLine())!=null) { 
	        	stringBuilder.append(line);
	        } 
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(bf!=null) {
				try {
					bf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return stringBuilder.toString();
	}
	private List<String> getNick(String json) {
		List<String> slist=new ArrayList<String>();
		try {
			JSONArray array=new JSONArray(json);
			int len=array.length();
			for (int i=0;i<len;i++) 
			{
				String nick=array.getJSONObject(i).getString("nick");
				slist.add(nick);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return slist;
	}
}
