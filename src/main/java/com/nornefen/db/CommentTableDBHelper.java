/*
 * Reads and writes two related SQLite tables through the inherited db handle. SHOWUPCOMMENT holds
 * parent rows, looked up by PLSHOWID and PLFID. SHOWUPCOMMENTINFO holds message rows whose
 * PLINFOPLID points at a parent's PLID. The handle must be opened before any method here is called
 * and closed afterwards, as CommentDBHelper does. List queries join each message to its parent and
 * copy both rows' columns into one CommentItem, newest PLINFOTIME first. PLINFOREAD is 1 for
 * unread and 0 for read: messages are inserted unread, and the Update*Read methods set the flag to
 * read.
 */
package com.nornefen.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.nornefen.bases.KKeyeDBHelper;
import com.nornefen.struct.CommentItem;
import com.nornefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论相关本地库操作
 */
public class CommentTableDBHelper extends KKeyeDBHelper{
	
	/**
	 * Stores only parent columns and leaves PLID unset here. Returns the new row id, or -1 when
	 * SQLiteDatabase.insert fails.
	 */
	public long insert(CommentItem pl) {

		ContentValues cv = new ContentValues();
		cv.put("PLSHOWID", pl.getPL_SHOWID());
		cv.put("PLUID", pl.getPL_UID());
		cv.put("PLSHOWURL", pl.getPL_SHOWURL());
		cv.put("PLTYPE", pl.getPL_TYPE());
		cv.put("PLCANTALK", pl.getPL_CANTALK());
		cv.put("PLGONGKAI", pl.getPL_GONGKAI());
		cv.put("PLSHOWUID", pl.getPL_SHOWUID());
		cv.put("PLFID", pl.getPL_FID());
		cv.put("PLISPUBLIC", pl.getPL_ISPUBLIC());
		cv.put("PLCOMMENTTYPE", pl.getPL_COMMENTTYPE());
		return db.insert("SHOWUPCOMMENT", null, cv);
	}

	/**
	 * 插入评论详情，默认未读
	 * @param infopl
	 */
	public long insertInfo(CommentItem infopl) {
		ContentValues cv = new ContentValues();
		cv.put("PLINFOPLID", infopl.getPLINFO_PLID());
		cv.put("PLINFOMSG", infopl.getPLINFO_MSG());
		cv.put("PLINFOTYPE", infopl.getPLINFO_TYPE());
		cv.put("PLINFOTIME", infopl.getPLINFO_TIME());
		// Every new message is stored as unread (1), whatever PLINFO_READ the item carries.
		// UpdateRead, UpdateAllRead and UpdateReadForType later clear it to 0.
		cv.put("PLINFOREAD", 1);
		cv.put("PLINFOGONGKAI", infopl.getPLINFO_GONGKAI());
		return db.insert("SHOWUPCOMMENTINFO", null, cv);

	}
	/**
	 * Clears both tables without a transaction, parent table first.
	 */
	public void deleteAll() {
		db.delete("SHOWUPCOMMENT", null, null);
		db.delete("SHOWUPCOMMENTINFO", null, null);
	}

	/**
	 * 删除一条评论详情，评论下已无其他详情时一并删除评论
	 */
	public void delete(String plinfoid, String plid, String showID) {
		// Counting, deleting the message and deleting the parent all happen in one transaction, so
		// a failure at any step leaves both tables as they were.
		db.beginTransaction();
		try {

			String sql = "select count(0) cnt  from SHOWUPCOMMENTINFO where PLINFOPLID=?";
			Cursor cur = db.rawQuery(sql, new String[] { plid });

			cur.moveToFirst();
			// The count is taken before the message is deleted, so it still includes the message
			// being removed.
			int cnt = StringUtils.StringToInt(cur.getString(0));
			cur.close();

			db.delete("SHOWUPCOMMENTINFO", "PLINFOID=?", new String[] { plinfoid });
			// A cnt of 1 means the message being deleted was the parent's last one, so the parent
			// row goes too. A cnt of 0 (no messages under plid) also removes the parent. With 3
			// messages under plid, cnt is 3 and the parent stays.
			if (cnt <= 1) {
				db.delete("SHOWUPCOMMENT", "PLID=?", new String[] { plid });

			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			// The exception is not rethrown. Because setTransactionSuccessful was not reached,
			// endTransaction rolls back every change made in the try block.
			e.getMessage();
		} finally {
			db.endTransaction();
		}
	}
	/**
	 * Type 0 deletes nothing. Values 102 to 108 map to PLCOMMENTTYPE 0 to 6, and any other value
	 * is used as the comment type unchanged. For example, type 104 maps to 2, so messages whose
	 * parent has PLCOMMENTTYPE 2 are deleted first, then those parents.
	 */
	public void delete(int type) {
		 if (type != 0) {
			 if (type == 102) {
					type = 0;
				} else if (type == 103) {
					type = 1;
				} else if (type == 104) {
					type = 2;
				} else if (type == 105) {
					type = 3;
				} else if (type == 106) {
					type = 4;
				} else if (type == 107) {
					type = 5;
				}else if (type == 108) {
					type = 6;
				}
			// Messages go first because the subquery finds them through parent rows that the next
			// statement removes.
			db.execSQL("delete from  SHOWUPCOMMENTINFO where PLINFOPLID in( select PLID from SHOWUPCOMMENT where PLCOMMENTTYPE="+type+" )",new String[]{});
			db.execSQL("delete from  SHOWUPCOMMENT where PLCOMMENTTYPE="+type,new String[]{});
		 } 
	}
	
	/**
	 * Sets PLGONGKAI to 1 on every parent row matching both the show id and PLFID, and returns the
	 * number of rows changed.
	 */
	public long Update( String ShowId,String plfid) {
		String where = "PLSHOWID=? and PLFID=? ";
		String[] whereValue = {ShowId,plfid};
		ContentValues cv = new ContentValues();
		cv.put("PLGONGKAI", 1);
		return db.update("SHOWUPCOMMENT",cv, where, whereValue);

	}

	public long UpdateRead( String ShowId) {
		 
		// Marks as read every message whose parent has the given PLSHOWID. The 0 returned is fixed
		// and does not count rows.
		db.execSQL("update SHOWUPCOMMENTINFO set PLINFOREAD=0 where PLINFOPLID in( select PLID from SHOWUPCOMMENT where  PLSHOWID=? )", new Object[] { ShowId });
		return 0;

	}

	public long UpdateAllRead() {
		ContentValues cv = new ContentValues();
		cv.put("PLINFOREAD", 0);
		// Unlike UpdateRead, this returns the number of message rows updated.
		return db.update("SHOWUPCOMMENTINFO",cv, null, null);

	}
	
	public long UpdateReadForType(int type) {
		 // Type 102 also covers 101, matching how the list queries treat 102. Any other type
		 // matches PLINFOTYPE exactly.
		 if (type == 102) {
			db.execSQL("update SHOWUPCOMMENTINFO set PLINFOREAD=0 where PLINFOTYPE in (102,101)");
		}
		else {
			db.execSQL("update SHOWUPCOMMENTINFO set PLINFOREAD=0 where PLINFOTYPE="+type);
		}
		return 0;

	}
	
	public long DeleteShow( Long ShowId) {
		// Removes the show's messages before its parent rows so the subquery can still find their
		// PLIDs.
		db.execSQL("delete from  SHOWUPCOMMENTINFO where PLINFOPLID in( select PLID from SHOWUPCOMMENT where PLSHOWID="+ShowId+" )",new String[]{});
		db.execSQL("delete from  SHOWUPCOMMENT where PLSHOWID="+ShowId,new String[]{});

		return 0;

	}

	public List<CommentItem> select(int pageindex) {
		List<CommentItem> ret = null;


		// pageindex is a row offset into the newest-first list, ten rows per call. For example,
		// pageindex 20 returns rows 21 to 30.
		String sql = "select * from SHOWUPCOMMENTINFO a,SHOWUPCOMMENT b where a.PLINFOPLID=b.PLID order by a.PLINFOTIME desc limit "+pageindex+",10";
		Cursor cur = db.rawQuery(sql, new String[] {});
		// The list is created only when the query has rows, so an empty result returns null.
		if (cur.getCount() > 0) {
			ret = new ArrayList<CommentItem>();
		}

		while (cur.moveToNext()) {
			CommentItem item = new CommentItem();
			item.setPL_ID(cur.getString(cur.getColumnIndex("PLID")));
			item.setPL_SHOWID(cur.getString(cur.getColumnIndex("PLSHOWID")));
			item.setPL_UID(cur.getString(cur.getColumnIndex("PLUID")));
			item.setPL_SHOWURL(cur.getString(cur.getColumnIndex("PLSHOWURL")));
			item.setPL_TYPE(cur.getString(cur.getColumnIndex("PLTYPE")));
			item.setPL_CANTALK(cur.getString(cur.getColumnIndex("PLCANTALK")));
			item.setPL_GONGKAI(cur.getString(cur.getColumnIndex("PLGONGKAI")));
			item.setPL_SHOWUID(cur.getString(cur.getColumnIndex("PLSHOWUID")));
			item.setPL_FID(cur.getString(cur.getColumnIndex("PLFID")));
			item.setPL_ISPUBLIC(cur.getInt(cur.getColumnIndex("PLISPUBLIC")));
			item.setPL_COMMENTTYPE(cur.getInt(cur.getColumnIndex("PLCOMMENTTYPE")));
			
			item.setPLINFO_ID(cur.getString(cur.getColumnIndex("PLINFOID")));
			item.setPLINFO_PLID(cur.getString(cur.getColumnIndex("PLINFOPLID")));
			item.setPLINFO_MSG(cur.getString(cur.getColumnIndex("PLINFOMSG")));
			item.setPLINFO_TYPE(cur.getString(cur.getColumnIndex("PLINFOTYPE")));
			item.setPLINFO_TIME(cur.getString(cur.getColumnIndex("PLINFOTIME")));
			item.setPLINFO_READ(cur.getString(cur.getColumnIndex("PLINFOREAD")));
			item.setPLINFO_GONGKAI(cur.getString(cur.getColumnIndex("PLINFOGONGKAI")));
			ret.add(item);
		}
		cur.close();
		return ret;
	}

	public List<CommentItem> selectUnReadData(int type,int ret,int startCnt) {
	  
		// Type 102 selects PLINFOTYPE 101 and 102 together. Any other type filters on that one
		// value; for example, type 103 appends " =103".
		String sqlwhere = " and a.PLINFOTYPE ";
	 
		if (type == 102) {
			sqlwhere += " in (101,102)";
		}
		else {
			sqlwhere += " ="+(type);
		}
		
		 
		Cursor cur = null;
		// ret 1 returns every unread message with no limit. ret 0 returns ten read messages
		// starting at row offset startCnt. ret must be 0 or 1, because no other value opens a
		// cursor.
		if (ret==1) {
			cur = db.rawQuery("select a.*,b.*  from SHOWUPCOMMENTINFO a,SHOWUPCOMMENT b  where a.PLINFOPLID=b.PLID  and a.PLINFOREAD=1"+sqlwhere+" order by a.PLINFOTIME desc", new String[] {});
		}
		else if (ret==0) {
			cur = db.rawQuery("select a.*,b.* from SHOWUPCOMMENTINFO a,SHOWUPCOMMENT b  where a.PLINFOPLID=b.PLID  and a.PLINFOREAD=0"+sqlwhere+" order by a.PLINFOTIME desc limit "+startCnt+",10", new String[] {});
		}
		// Always created, so this method returns an empty list, not null, when no row matches.
		List<CommentItem> retdata = new ArrayList<CommentItem>();
		
 
		while (cur.moveToNext()) {
			CommentItem item = new CommentItem();
			item.setPL_ID(cur.getString(cur.getColumnIndex("PLID")));
			item.setPL_SHOWID(cur.getString(cur.getColumnIndex("PLSHOWID")));
			item.setPL_UID(cur.getString(cur.getColumnIndex("PLUID")));
			item.setPL_SHOWURL(cur.getString(cur.getColumnIndex("PLSHOWURL")));
			item.setPL_TYPE(cur.getString(cur.getColumnIndex("PLTYPE")));
			item.setPL_CANTALK(cur.getString(cur.getColumnIndex("PLCANTALK")));
			item.setPL_GONGKAI(cur.getString(cur.getColumnIndex("PLGONGKAI")));
			item.setPL_SHOWUID(cur.getString(cur.getColumnIndex("PLSHOWUID")));
			item.setPL_FID(cur.getString(cur.getColumnIndex("PLFID")));
			item.setPL_ISPUBLIC(cur.getInt(cur.getColumnIndex("PLISPUBLIC")));
			item.setPL_COMMENTTYPE(cur.getInt(cur.getColumnIndex("PLCOMMENTTYPE")));
			
			item.setPLINFO_ID(cur.getString(cur.getColumnIndex("PLINFOID")));
			item.setPLINFO_PLID(cur.getString(cur.getColumnIndex("PLINFOPLID")));
			item.setPLINFO_MSG(cur.getString(cur.getColumnIndex("PLINFOMSG")));
			item.setPLINFO_TYPE(cur.getString(cur.getColumnIndex("PLINFOTYPE")));
			item.setPLINFO_TIME(cur.getString(cur.getColumnIndex("PLINFOTIME")));
			item.setPLINFO_READ(cur.getString(cur.getColumnIndex("PLINFOREAD")));
			item.setPLINFO_GONGKAI(cur.getString(cur.getColumnIndex("PLINFOGONGKAI")));
			retdata.add(item);
		}
		cur.close();
		return retdata;
	}
	
	public List<CommentItem> select(int pageindex,int type) {
		List<CommentItem> ret = null;
		// Builds the same type filter as selectUnReadData but ignores the read flag.
		String sqlwhere = " and a.PLINFOTYPE ";
		if (type == 102) {
			sqlwhere += " in (101,102)";
		}
		else {
			sqlwhere += " ="+(type);
		}
		 
		
	    
		// Uses the same paging as select(int): offset pageindex, ten rows, and null when nothing
		// matches.
		String sql = "select a.*,b.*  from SHOWUPCOMMENTINFO a,SHOWUPCOMMENT b   where a.PLINFOPLID=b.PLID  "+sqlwhere+" order by a.PLINFOTIME desc limit "+pageindex+",10";
		Cursor cur = db.rawQuery(sql, new String[] {});
		if (cur.getCount() > 0) {
			ret = new ArrayList<CommentItem>();
		}

		while (cur.moveToNext()) {
			CommentItem item = new CommentItem();
			item.setPL_ID(cur.getString(cur.getColumnIndex("PLID")));
			item.setPL_SHOWID(cur.getString(cur.getColumnIndex("PLSHOWID")));
			item.setPL_UID(cur.getString(cur.getColumnIndex("PLUID")));
			item.setPL_SHOWURL(cur.getString(cur.getColumnIndex("PLSHOWURL")));
			item.setPL_TYPE(cur.getString(cur.getColumnIndex("PLTYPE")));
			item.setPL_CANTALK(cur.getString(cur.getColumnIndex("PLCANTALK")));
			item.setPL_GONGKAI(cur.getString(cur.getColumnIndex("PLGONGKAI")));
			item.setPL_SHOWUID(cur.getString(cur.getColumnIndex("PLSHOWUID")));
			item.setPL_FID(cur.getString(cur.getColumnIndex("PLFID")));
			item.setPL_ISPUBLIC(cur.getInt(cur.getColumnIndex("PLISPUBLIC")));
			item.setPL_COMMENTTYPE(cur.getInt(cur.getColumnIndex("PLCOMMENTTYPE")));
			
			item.setPLINFO_ID(cur.getString(cur.getColumnIndex("PLINFOID")));
			item.setPLINFO_PLID(cur.getString(cur.getColumnIndex("PLINFOPLID")));
			item.setPLINFO_MSG(cur.getString(cur.getColumnIndex("PLINFOMSG")));
			item.setPLINFO_TYPE(cur.getString(cur.getColumnIndex("PLINFOTYPE")));
			item.setPLINFO_TIME(cur.getString(cur.getColumnIndex("PLINFOTIME")));
			item.setPLINFO_READ(cur.getString(cur.getColumnIndex("PLINFOREAD")));
			item.setPLINFO_GONGKAI(cur.getString(cur.getColumnIndex("PLINFOGONGKAI")));
			ret.add(item);
		}
		cur.close();
		return ret;
	}
	

	public int SelectCnt(String showid, String plfid) {
		// Counts parent rows with this show id and PLFID. count(0) always yields one row, so
		// moveToFirst always lands on a result.
		String sql = "select count(0) cnt  from SHOWUPCOMMENT where PLSHOWID =? and PLFID=?";
		Cursor cur = db.rawQuery(sql, new String[] { showid, plfid });
		cur.moveToFirst();
		int retcnt = StringUtils.StringToInt(cur.getString(0));
		cur.close();
		return retcnt;

	}
	
	/**
	 * Returns the PLID of the first matching parent row, parsed by StringUtils.StringToInt, or 0
	 * when none matches. The query sets no row order.
	 */
	public int SelectPLid(String showid, String plfid) {
		String sql = "select plid  from SHOWUPCOMMENT where PLSHOWID =? and PLFID=?";
		Cursor cur = db.rawQuery(sql, new String[] { showid, plfid });
		int retcnt = 0;
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			retcnt = StringUtils.StringToInt(cur.getString(0));
			cur.close();
		}
		else {
			cur.close();
		}
		return retcnt;

	}

	
	/**
	 * Fills only parent fields from SHOWUPCOMMENT, leaving every PLINFO field unset. Returns null
	 * when no row matches all three values; only the first match is used.
	 */
	public CommentItem SelectInfo(String showid, String plfid,String commenttype) {
		String sql = "select  *  from SHOWUPCOMMENT where PLSHOWID =? and PLFID=? and PLCOMMENTTYPE=?";
		Cursor cur = db.rawQuery(sql, new String[] { showid, plfid, commenttype });
		CommentItem item = null;
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			item = new CommentItem();
			item.setPL_ID(cur.getString(cur.getColumnIndex("PLID")));
			item.setPL_SHOWID(cur.getString(cur.getColumnIndex("PLSHOWID")));
			item.setPL_UID(cur.getString(cur.getColumnIndex("PLUID")));
			item.setPL_SHOWURL(cur.getString(cur.getColumnIndex("PLSHOWURL")));
			item.setPL_TYPE(cur.getString(cur.getColumnIndex("PLTYPE")));
			item.setPL_CANTALK(cur.getString(cur.getColumnIndex("PLCANTALK")));
			item.setPL_GONGKAI(cur.getString(cur.getColumnIndex("PLGONGKAI")));
			item.setPL_SHOWUID(cur.getString(cur.getColumnIndex("PLSHOWUID")));
			item.setPL_FID(cur.getString(cur.getColumnIndex("PLFID")));
			item.setPL_ISPUBLIC(cur.getInt(cur.getColumnIndex("PLISPUBLIC")));
			item.setPL_COMMENTTYPE(cur.getInt(cur.getColumnIndex("PLCOMMENTTYPE")));
			cur.close();
			
		}
		else {
			cur.close();
		}
		return item;

	}
	
	/**
	 * Returns messages whose PLINFOID is greater than maxplid, each joined to its parent, newest
	 * PLINFOTIME first, or null when there are none.
	 */
	public List<CommentItem> selectNewMsg(String maxplid) {
		List<CommentItem> ret = null;


		String sql = "select * from SHOWUPCOMMENTINFO a,SHOWUPCOMMENT b where a.PLINFOPLID=b.PLID and a.PLINFOID> ?  order by a.PLINFOTIME desc";
		Cursor cur = db.rawQuery(sql, new String[] { maxplid });
		if (cur.getCount() > 0) {
			ret = new ArrayList<CommentItem>();
		}

		while (cur.moveToNext()) {
			CommentItem item = new CommentItem();
			item.setPL_ID(cur.getString(cur.getColumnIndex("PLID")));
			item.setPL_SHOWID(cur.getString(cur.getColumnIndex("PLSHOWID")));
			item.setPL_UID(cur.getString(cur.getColumnIndex("PLUID")));
			item.setPL_SHOWURL(cur.getString(cur.getColumnIndex("PLSHOWURL")));
			item.setPL_TYPE(cur.getString(cur.getColumnIndex("PLTYPE")));
			item.setPL_CANTALK(cur.getString(cur.getColumnIndex("PLCANTALK")));
			item.setPL_GONGKAI(cur.getString(cur.getColumnIndex("PLGONGKAI")));
			item.setPL_SHOWUID(cur.getString(cur.getColumnIndex("PLSHOWUID")));
			item.setPL_FID(cur.getString(cur.getColumnIndex("PLFID")));
			item.setPL_ISPUBLIC(cur.getInt(cur.getColumnIndex("PLISPUBLIC")));
			item.setPL_COMMENTTYPE(cur.getInt(cur.getColumnIndex("PLCOMMENTTYPE")));
			
			item.setPLINFO_ID(cur.getString(cur.getColumnIndex("PLINFOID")));
			item.setPLINFO_PLID(cur.getString(cur.getColumnIndex("PLINFOPLID")));
			item.setPLINFO_MSG(cur.getString(cur.getColumnIndex("PLINFOMSG")));
			item.setPLINFO_TYPE(cur.getString(cur.getColumnIndex("PLINFOTYPE")));
			item.setPLINFO_TIME(cur.getString(cur.getColumnIndex("PLINFOTIME")));
			item.setPLINFO_READ(cur.getString(cur.getColumnIndex("PLINFOREAD")));
			item.setPLINFO_GONGKAI(cur.getString(cur.getColumnIndex("PLINFOGONGKAI")));
			ret.add(item);
		}
		cur.close();
		return ret;

	}
}
