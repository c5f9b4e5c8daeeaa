/*
 * Reads and writes rows of the commentinfo table through the db handle inherited from
 * KKeyeDBHelper, which the caller opens and closes. Type 0 rows are identified by localid and
 * other rows by commentid. updateComment turns a type 0 row keyed by a localid into a type 1 row
 * keyed by the item's id, and it repoints replies that referenced that localid. Rows are read back
 * by column name, and getMaxComment looks only at type 2 rows.
 */
package com.nornefen.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.nornefen.bases.KKeyeDBHelper;
import com.nornefen.struct.ContentPlListItem;
import com.nornefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowCommentInfoTableDBHelper extends KKeyeDBHelper {

	public ShowCommentInfoTableDBHelper(){
		super();
	}

	public List<ContentPlListItem> getShowCommentList(String showid,String imgnum)
	{
		List<ContentPlListItem> list = new ArrayList<ContentPlListItem>();
		String sql = "select * from commentinfo  ";
		String[] args;
		// An empty imgnum or "0" lists every comment of the show. Any other value also filters by
		// imgno. Both queries sort by pubtimestamp in ascending order.
		if (StringUtils.isEmpty(imgnum) || "0".equals(imgnum)) {
			sql += " where  showid=?"
			+" order by pubtimestamp ";
			args = new String[]{ showid };
		}else {
			sql += " where  showid=?"
					+" and imgno=?"
					+"  order by pubtimestamp ";
			args = new String[]{ showid, imgnum };
		}
		
		Cursor cursor = db.rawQuery(sql, args);
 		
		while (cursor.moveToNext()) {
 			ContentPlListItem item = new ContentPlListItem();
 			// Columns are looked up by name from select *, so the table's column order does not
 			// matter here.
 			item.setShowid(cursor.getLong(cursor.getColumnIndex("showid")));
			item.setUserid(cursor.getLong(cursor.getColumnIndex("userid")));
			item.setId(cursor.getLong(cursor.getColumnIndex("commentid")));
			item.setContent(cursor.getString(cursor.getColumnIndex("content")));
			item.setAnonymous(cursor.getInt(cursor.getColumnIndex("anonymous")));
			item.setForuserid(cursor.getLong(cursor.getColumnIndex("foruserid")));
			item.setForcommentid(cursor.getString(cursor.getColumnIndex("forcommentid")));
			item.setPubtimestamp(cursor.getLong(cursor.getColumnIndex("pubtimestamp")));
			item.setLocalid(cursor.getString(cursor.getColumnIndex("localid")));
			item.setType(cursor.getInt(cursor.getColumnIndex("type")));
			item.setImgno(cursor.getInt(cursor.getColumnIndex("imgno")));
			
			list.add(item);
 		}
		
		cursor.close();
		return list;
	}
	
	public  long insertComment(ContentPlListItem item)
	{
		ContentValues cv = new ContentValues();

		cv.put("showid", item.getShowid());
		cv.put("userid", item.getUserid());
		cv.put("commentid", item.getId());
		cv.put("content", item.getContent());
		cv.put("anonymous", item.getAnonymous());
		cv.put("foruserid", item.getForuserid());
		cv.put("forcommentid", item.getForcommentid());
		cv.put("localid", item.getLocalid());
		cv.put("type", item.getType());
		cv.put("pubtimestamp", item.getPubtimestamp());
		// lasttime is set to the insert time in milliseconds and is not taken from the item.
		cv.put("lasttime", System.currentTimeMillis());
		cv.put("imgno", item.getImgno());
		

		return db.insert("commentinfo", null, cv);
		
	}

	public  void updateComment(ContentPlListItem item)
	{
		
		// With localid "L5" and id 900, type 0 replies whose forcommentid is "L5" get forcommentid
		// 900. The second statement then sets the row whose localid is "L5" to type 1, localid 0,
		// commentid 900 and the item's timestamp.
		String  sql = "update commentinfo set forcommentid = " + item.getId() + " where  forcommentid = ?"
				 + " and type = 0 ";
		db.execSQL(sql, new Object[]{ item.getLocalid() });
		
		sql = "update commentinfo set type = 1 ,localid = 0, commentid = " + item.getId() + ",pubtimestamp = " + item.getPubtimestamp() + " where  localid = ?"
				 + " and type = 0 ";
		db.execSQL(sql, new Object[]{ item.getLocalid() });
		  

	}

	public  void deleteComment(ContentPlListItem item) {
		// A type 0 comment is matched by its bound localid. Any other type is matched by
		// commentid.
		if (item.getType() == 0) {
			String  selection = "delete from commentinfo where localid = ?";
			db.execSQL(selection, new Object[]{ item.getLocalid() });
		}
		else {
			String  selection = "delete from commentinfo where commentid = " + item.getId();
			db.execSQL(selection);
		}
	}
	
	
	public  boolean checkExist(long commentid)
	{
		// The comment exists when count(1) is above 0. A query error leaves the result false.
		String sql = "select count(1) as cnt from commentinfo where commentid = " + commentid;
		Cursor cursor = null;
		boolean exist = false;
		try {
			
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				int icnt = cursor.getInt(0);
				if (icnt > 0) exist = true;
			}
 		}catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return exist;
		
	}
	
	public long getMaxComment(String showid)
	{		
		// Only type 2 rows of the show are considered. With none, max returns NULL, which the
		// cursor reads as 0, so the result is 0. For example, ids 12 and 40 give 40.
		String sql = "select max(commentid) as cid  from commentinfo  ";
		sql += " where  showid=?"
		   +" and type=2";
		long res = 0;
		Cursor cursor = db.rawQuery(sql, new String[]{ showid });
		while (cursor.moveToNext()) {
			res = cursor.getLong(cursor.getColumnIndex("cid"));
 		}
		cursor.close();
		return res;
	}
	
}
