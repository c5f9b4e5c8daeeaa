/*
 * Acts as one shared entry point to comment storage. Each method creates a fresh
 * ShowCommentInfoTableDBHelper, opens it, makes one call and closes it, so no connection is held
 * between calls. The list read opens the database readable and the other calls open it writable.
 * Null items and comment ids below 1 return early without opening the database.
 */
package com.nornefen.db;

import com.nornefen.struct.ContentPlListItem;

import java.util.List;

/**  
 * 评论业务逻辑类
 * 
 */
public class ShowCommentInfoDBHelper{	 

	private static ShowCommentInfoDBHelper mInstance = null;
	/**
	 * These are String.format templates: values are inserted unquoted, except imgurl, which the
	 * template wraps in single quotes.
	 */
	public String showInsert = "insert into personalshowlist (userid,showid,date,prisecnt, commentcnt,imgurl)"
			+ "values(%s,%s,%s,%s,%s,'%s') ";
	
	public String showUpdate = "update personalshowlist set prisecnt=%s,commentcnt=%s where showid=%s";
	
	public String showDel = "delete from personalshowlist where showid=%s";

	private ShowCommentInfoDBHelper() {
	}

	/**
	 * 获单例的ShowCommentInfoDBHelper实例
	 * 
	 * @return
	 */	
	public static synchronized ShowCommentInfoDBHelper getInstance() {		

		// getInstance is synchronized, so two threads calling it first at the same time still
		// share one instance.
		if (mInstance == null) {
			mInstance = new ShowCommentInfoDBHelper();
		}

		return mInstance;
	}
	
	/**
	 * 获某showid评论列表
	 * 
	 * @param showid
	 * @return
	 */
	public List<ContentPlListItem> getShowCommentList(String showid,String imgnum) {

		ShowCommentInfoTableDBHelper commentDBHelper = new ShowCommentInfoTableDBHelper();
		commentDBHelper.openReadable();
		List<ContentPlListItem> list = commentDBHelper.getShowCommentList(showid,imgnum);
		commentDBHelper.close();
		return list;
	}
	
	/**
	 * A null or empty list does nothing. Otherwise the statements are handed to
	 * KKeyeKeyConfigTableDBHelper.TransactionSql on a writable connection.
	 */
	public void TransactionSql(List<String> sqllist){
		if (sqllist !=null && sqllist.size() > 0 ) {
			KKeyeKeyConfigTableDBHelper dbHelper = new KKeyeKeyConfigTableDBHelper();
			dbHelper.openWritable();
			dbHelper.TransactionSql(sqllist);
			dbHelper.close();
		}
	}

	public  long insertComment(ContentPlListItem plitem)
	{
		// A null item returns 0 without touching the database. Otherwise the result is the row id
		// from the table helper's insert.
		if (plitem == null) return 0;
		
		ShowCommentInfoTableDBHelper dbHelper = new ShowCommentInfoTableDBHelper();
		dbHelper.openWritable();
		long rid = dbHelper.insertComment(plitem);
		dbHelper.close();
		return rid;
	}


	public  void deleteComment(ContentPlListItem item) {
		if (null == item) return;
		ShowCommentInfoTableDBHelper dbHelper = new ShowCommentInfoTableDBHelper();
		dbHelper.openWritable();
		dbHelper.deleteComment(item);
		dbHelper.close();
	}

	public void updateComment(ContentPlListItem item) {
		if (null == item) return ;
		
		ShowCommentInfoTableDBHelper dbHelper = new ShowCommentInfoTableDBHelper();
		dbHelper.openWritable();
		dbHelper.updateComment(item);
		dbHelper.close();
		
	}

	
	public boolean checkExist(long commentid)
	{
		// Ids below 1 are reported as absent without running a query.
		if (commentid < 1 ) return false;
		
		ShowCommentInfoTableDBHelper dbHelper = new ShowCommentInfoTableDBHelper();
		dbHelper.openWritable();
		boolean isexist = dbHelper.checkExist(commentid);
		dbHelper.close();
		return isexist;
	}
	
	public long getMaxComment(String showid)
	{
		ShowCommentInfoTableDBHelper dbHelper = new ShowCommentInfoTableDBHelper();
		dbHelper.openWritable();
		long res = dbHelper.getMaxComment(showid);
		dbHelper.close();
		return res;
	}
}
