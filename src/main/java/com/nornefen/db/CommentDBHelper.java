/*
 * Gives callers one shared entry point to the comment tables. Every public method builds a fresh
 * CommentTableDBHelper, opens it readable for queries or writable for changes, passes its
 * arguments on unchanged, and closes the helper before returning the result. No connection or
 * cursor is kept between calls, and the object holds no state beyond the lazy singleton reference.
 */
package com.nornefen.db;

import com.nornefen.struct.CommentItem;

import java.util.List;

/**
 * 评论表
 */
public class CommentDBHelper {

	/**
	 * Created on first use by getInstance. The class has no other fields, so sharing one instance
	 * across threads shares no data.
	 */
	private static CommentDBHelper instance = null;
	
	private CommentDBHelper() {
		super();
	}

	/**
	 * Synchronized so that two threads calling at once cannot both see null and each build their
	 * own instance.
	 */
	public synchronized static CommentDBHelper getInstance() {
		if (instance == null) {
			instance = new CommentDBHelper();
		}
		return instance;
	}
	
	/**
	 * pageindex is passed through as a row offset, not a page number. The table helper returns
	 * null, not an empty list, when nothing matches.
	 */
	public List<CommentItem> select(int pageindex) {
		CommentTableDBHelper db = new CommentTableDBHelper();
		db.openReadable();
		List<CommentItem> ret = db.select(pageindex);
		db.close();
		return ret;
	}
	public List<CommentItem> select(int pageindex,int type) {
		CommentTableDBHelper db = new CommentTableDBHelper();
		db.openReadable();
		List<CommentItem> ret = db.select(pageindex,type);
		db.close();
		return ret;
	}
	/**
	 * 获取评论：ret为1时取全部未读的，为0时分页取已读的
	 * @param ret  1和0
	 */
	public List<CommentItem> selectUnReadData(int type,int ret,int startCnt) {
		// Unlike select, this path returns an empty list rather than null when nothing matches.
		// ret must be 0 or 1, because the table helper opens no cursor for any other value.
		CommentTableDBHelper db = new CommentTableDBHelper();
		db.openReadable();
		List<CommentItem> retdata = db.selectUnReadData(type,ret,startCnt);
		db.close();
		return retdata;
	}
	
	public int SelectCnt(String showid,String plfid) {
		CommentTableDBHelper db = new CommentTableDBHelper();
		db.openReadable();
		int ret = db.SelectCnt(showid, plfid);
		db.close();
		return ret;
	}
	
	public int SelectPLid(String showid,String plfid) {
		CommentTableDBHelper db = new CommentTableDBHelper();
		db.openReadable();
		int ret = db.SelectPLid(showid, plfid);
		db.close();
		return ret;
	}
	
	public CommentItem SelectInfo(String showid,String plfid,String commenttype) {
		CommentTableDBHelper db = new CommentTableDBHelper();
		db.openReadable();
		CommentItem ret = db.SelectInfo(showid, plfid,commenttype);
		db.close();
		return ret;
	}
	
	public long  Update(String showid,String plfid) {
		CommentTableDBHelper db = new CommentTableDBHelper();
		db.openWritable();
		long ret = db.Update(showid, plfid);
		db.close();
		return ret;
	}
	
	public long  UpdateRead( String ShowId) {
		CommentTableDBHelper db = new CommentTableDBHelper();
		db.openWritable();
		long ret = db.UpdateRead(ShowId);
		db.close();
		return ret;
	}
	
	public long  UpdateAllRead() {
		CommentTableDBHelper db = new CommentTableDBHelper();
		db.openWritable();
		long ret = db.UpdateAllRead();
		db.close();
		return ret;
	}
	
	public long  UpdateReadForType(int type) {
		CommentTableDBHelper db = new CommentTableDBHelper();
		db.openWritable();
		long ret = db.UpdateReadForType(type);
		db.close();
		return ret;
	}
	
	public long DeleteShow(Long ShowId) {
		CommentTableDBHelper db = new CommentTableDBHelper();
		db.openWritable();
		long ret = db.DeleteShow(ShowId);
		db.close();
		return ret;
	}
	
	/**
	 * The table helper runs this in one transaction and catches any exception by rolling that
	 * transaction back, so the call returns normally either way.
	 */
	public void  delete(String plinfoid,String plid,String showID) {
		CommentTableDBHelper db = new CommentTableDBHelper();
		db.openWritable();
		 db.delete(plinfoid, plid, showID);
		db.close();
	}
	
	public void delete(int type) {
		CommentTableDBHelper db = new CommentTableDBHelper();
		db.openWritable();
		 db.delete(type);
		db.close();
	}
	
	public void deleteAll() {
		CommentTableDBHelper db = new CommentTableDBHelper();
		db.openWritable();
		 db.deleteAll();
		db.close();
	}
	
	public long insertInfo(CommentItem infopl) {
		CommentTableDBHelper db = new CommentTableDBHelper();
		db.openWritable();
		long ret = db.insertInfo(infopl);
		db.close();
		return ret;
	}
	
	public long insert(CommentItem pl) {
		CommentTableDBHelper db = new CommentTableDBHelper();
		db.openWritable();
		long ret = db.insert(pl);
		db.close();
		return ret;
	}
	
	public List<CommentItem> selectNewMsg(String maxplid) {
		CommentTableDBHelper db = new CommentTableDBHelper();
		db.openReadable();
		List<CommentItem> pllist = db.selectNewMsg(maxplid);
		db.close();
		return pllist;
	}
	
}
