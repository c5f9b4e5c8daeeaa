/*
 * Reads and writes the PAYINf0 table of payment items keyed by user id through the inherited,
 * already open db handle.
 */
package com.nornefen.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.nornefen.bases.KKeyeDBHelper;
import com.nornefen.struct.PayMentItem;

import java.util.ArrayList;
import java.util.List;

public class PayInfoTableDBHelper extends KKeyeDBHelper{
	/**
	 * The item's gateway is stored in PAYTYPE, and ACCOUNTBALANCE is not set by this insert.
	 * Returns the new row id or -1.
	 */
	public long insert(PayMentItem tt, Long userid) {
		ContentValues cv = new ContentValues();
		cv.put("USERID", userid);
		cv.put("PAYID", tt.getPayid());
		cv.put("PAYNAME", tt.getPayname());
		cv.put("PAYTYPE", tt.getGateway());
		return db.insert("PAYINf0", null, cv);
	}

	public void deleteAll() {
		db.delete("PAYINf0", null, null);
	}

	public void deleteByUserid(Long userid) {
		String whereClause = "USERID=?";
		String[] whereArgs = new String[] { "" + userid };
		db.delete("PAYINf0", whereClause, whereArgs);
	}

	public List<PayMentItem> selectAll(Long userid) {
		List<PayMentItem> mresult = new ArrayList<PayMentItem>();
		Cursor mCursor = null;
		try {
			String selection = "USERID=?";
			String[] selectionArgs = new String[] { "" + userid };
			mCursor = db.query(true, "PAYINf0", PAYINFO_COLUMNS,
					selection, selectionArgs, null, null, null, null);
			while (mCursor.moveToNext()) {
				PayMentItem info = new PayMentItem();
				// Positions 2, 3 and 4 are read as payid, payname and gateway, so PAYINFO_COLUMNS
				// must keep that order; other positions are not read.
				info.setGateway(mCursor.getString(4));
				info.setPayid(mCursor.getInt(2));
				info.setPayname(mCursor.getString(3));
				mresult.add(info);
			}
		} catch (Exception e) {
			// A query error returns null, which the async task reports as failure.
			return null;
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}
		return mresult;
	}
}
