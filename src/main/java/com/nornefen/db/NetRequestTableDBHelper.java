/*
 * Persists queued network requests in the netrequestlist table, storing type, post content and a
 * local id per row through the inherited, already open db handle.
 */
package com.nornefen.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.nornefen.bases.KKeyeDBHelper;
import com.nornefen.struct.NetRequestItem;

import java.util.ArrayList;
import java.util.List;

public class NetRequestTableDBHelper extends KKeyeDBHelper{
	public long insert(NetRequestItem item) {
		long num;
		ContentValues cv = new ContentValues();
		cv.put("type", item.getType());
		cv.put("postcontent", item.getPostcontent());
		cv.put("localid", item.getLocalid());
		num = db.insert("netrequestlist", null, cv);
		return num;
	}
	
	/**
	 * Rows are matched by both type and local id, with the int type turned into a string for the
	 * bound argument. Returns the number of rows removed.
	 */
	public long delete(NetRequestItem item) {
		long num;
		String selection = "type=? and localid=?";
		String[] selectionArgs = new String[] { ""+item.getType(), item.getLocalid() };
		num = db.delete("netrequestlist", selection, selectionArgs);
		return num;
	}
	
	public List<NetRequestItem> getAll() {
		Cursor mCursor = null;
		List<NetRequestItem> mresult = new ArrayList<NetRequestItem>();
		try {
			NetRequestItem info;
			// The null column list selects every column, and ordering by id returns rows ascending
			// by that column.
			mCursor = db.query("netrequestlist", null, null, null, null, null, "id");
			while (mCursor.moveToNext()) {
				info=new NetRequestItem();
				info.setType(mCursor.getInt(mCursor.getColumnIndex("type")));
				info.setPostcontent(mCursor.getString(mCursor.getColumnIndex("postcontent")));
				info.setLocalid(mCursor.getString(mCursor.getColumnIndex("localid")));
				mresult.add(info);
			}
		} catch (Exception e) {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
			// On a query or read error the cursor is closed and null is returned instead of a
			// partial list.
			return null;
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}
		return mresult;
	}
}
