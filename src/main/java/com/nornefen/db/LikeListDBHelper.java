/*
 * Singleton facade for like queries: each method opens a fresh readable table helper, delegates
 * one query, closes it and returns the result unchanged.
 */
package com.nornefen.db;

import com.nornefen.struct.HomeListItem;

import java.util.List;

public class LikeListDBHelper {

	private static LikeListDBHelper instance = null;

	private LikeListDBHelper() {

	}

	public synchronized static LikeListDBHelper getInstance() {

		if (instance == null) {
			instance = new LikeListDBHelper();
		}

		return instance;
	}
	
	public int getNiming(String showid){
		LikeListTableDBHelper dbHelper=new LikeListTableDBHelper();
		dbHelper.openReadable();
		int result=dbHelper.getNiming(showid);
		dbHelper.close();
		return result;
	}
	
	public List<Long> getShiming(String showid){
		LikeListTableDBHelper dbHelper=new LikeListTableDBHelper();
		dbHelper.openReadable();
		List<Long> result=dbHelper.getShiming(showid);
		dbHelper.close();
		return result;
	}
	
	public List<Long> getLikeList(String showid,String imgno){
		LikeListTableDBHelper dbHelper=new LikeListTableDBHelper();
		dbHelper.openReadable();
		List<Long> result=dbHelper.getLikeList(showid, imgno);
		dbHelper.close();
		return result;
	}
	
	public long getLikeCount(String showid,String imgno){
		LikeListTableDBHelper dbHelper=new LikeListTableDBHelper();
		dbHelper.openReadable();
		long result=dbHelper.getLikeCount(showid, imgno);
		dbHelper.close();
		return result;
	}
	
	/**
	 * Runs the given SQL through a KKeyeKeyConfigTableDBHelper, which only supplies an open
	 * connection; TransactionSql is inherited from KKeyeDBHelper.
	 */
	public void TransactionSql(List<String> sqllist) {
		if (sqllist != null && sqllist.size() > 0) {
			KKeyeKeyConfigTableDBHelper tietudb = new KKeyeKeyConfigTableDBHelper();
			tietudb.openWritable();
			tietudb.TransactionSql(sqllist);
			tietudb.close();
		}
	}
	
	public HomeListItem getShowinfo(String showid){
		// This empty item is always replaced by the query result, so the method returns whatever
		// getShowinfo gives.
		HomeListItem result = new HomeListItem();
		ShowupInfoTableDBHelper showupInfoTableDBHelper= new ShowupInfoTableDBHelper();
		showupInfoTableDBHelper.openReadable();
		result=showupInfoTableDBHelper.getShowinfo(showid);
		showupInfoTableDBHelper.close();
		return result;
	}
	
	
}
