/*
 * Turns showimgattribute rows into ShowImgAttributeList objects, using the inherited db handle,
 * which the caller must open before a query and close afterwards. Each method builds its SQL from
 * ids parsed as numbers, walks the cursor and maps each row to a ShowImgAttributeItem. Only
 * getShowImgAttributeList reads lasttime, which the type-4 merge compares against the request
 * time. The other two methods run the same single-image query.
 */
package com.nornefen.db;

import android.database.Cursor;

import com.nornefen.bases.KKeyeDBHelper;
import com.nornefen.struct.ShowImgAttributeItem;
import com.nornefen.struct.ShowImgAttributeList;

public class ShowImgAttributeTableDBHelper extends KKeyeDBHelper {

	public ShowImgAttributeList getShowImgAttributeList(String showid) {
		ShowImgAttributeList result = new ShowImgAttributeList();
		// Non-numeric showid throws here; with no matching rows, the result still carries the
		// parsed showid and an empty list.
		result.showid = Long.parseLong(showid);

		String where = " showid=" + result.showid;
		// Rows come back in ascending image number.
		String orderby = "order by imgno";
		String sql = "select * from  showimgattribute where " + where + " " + orderby + " ";

		// No bind arguments are passed, because both values are already embedded as parsed
		// numbers.
		Cursor cursor = db.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			ShowImgAttributeItem mKeyConfig = new ShowImgAttributeItem();
			mKeyConfig.commentcnt = cursor.getInt(cursor.getColumnIndex("commentcnt"));
			mKeyConfig.likecnt = cursor.getInt(cursor.getColumnIndex("likecnt"));
			mKeyConfig.islike = cursor.getInt(cursor.getColumnIndex("islike"));
			mKeyConfig.imgno = cursor.getInt(cursor.getColumnIndex("imgno"));
			mKeyConfig.setAnonymousliked(cursor.getInt(cursor.getColumnIndex("anonymousliked")));
			mKeyConfig.setAnonymouslikecnt(cursor.getInt(cursor.getColumnIndex("anonymouslikecnt")));
			// lasttime is read only in this method, so items from the other two queries keep the
			// item's default.
			mKeyConfig.setLasttime(cursor.getLong(cursor.getColumnIndex("lasttime")));
			result.mshowimgstatuslist.add(mKeyConfig);
		}
		cursor.close();
		return result;
	}

	public ShowImgAttributeList getShowImgAttributeInfo(String showid, String imgno) {
		ShowImgAttributeList result = new ShowImgAttributeList();
		result.showid = Long.parseLong(showid);

		// Both ids are normalized, so "05" and "5" select the same row.
		String sql = "select * from  showimgattribute where  showid=" + result.showid + " and imgno=" + toNumber(imgno);

		Cursor cursor = db.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			ShowImgAttributeItem mKeyConfig = new ShowImgAttributeItem();
			mKeyConfig.commentcnt = cursor.getInt(cursor.getColumnIndex("commentcnt"));
			mKeyConfig.likecnt = cursor.getInt(cursor.getColumnIndex("likecnt"));
			mKeyConfig.islike = cursor.getInt(cursor.getColumnIndex("islike"));
			mKeyConfig.imgno = cursor.getInt(cursor.getColumnIndex("imgno"));
			mKeyConfig.setAnonymousliked(cursor.getInt(cursor.getColumnIndex("anonymousliked")));
			mKeyConfig.setAnonymouslikecnt(cursor.getInt(cursor.getColumnIndex("anonymouslikecnt")));
			result.mshowimgstatuslist.add(mKeyConfig);
		}
		cursor.close();
		return result;
	}

	public ShowImgAttributeList getShowImgAttribute(String showid, String imgno) {
		ShowImgAttributeList result = new ShowImgAttributeList();
		result.showid = Long.parseLong(showid);

		String sql = "select * from  showimgattribute where  showid=" + result.showid + " and imgno=" + toNumber(imgno);

		Cursor cursor = db.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			ShowImgAttributeItem mKeyConfig = new ShowImgAttributeItem();
			mKeyConfig.commentcnt = cursor.getInt(cursor.getColumnIndex("commentcnt"));
			mKeyConfig.likecnt = cursor.getInt(cursor.getColumnIndex("likecnt"));
			mKeyConfig.islike = cursor.getInt(cursor.getColumnIndex("islike"));
			mKeyConfig.imgno = cursor.getInt(cursor.getColumnIndex("imgno"));
			mKeyConfig.setAnonymousliked(cursor.getInt(cursor.getColumnIndex("anonymousliked")));
			mKeyConfig.setAnonymouslikecnt(cursor.getInt(cursor.getColumnIndex("anonymouslikecnt")));
			result.mshowimgstatuslist.add(mKeyConfig);
		}
		cursor.close();
		return result;

	}

	/**
	 * Same normalization as in ShowImgAttributeDBHelper: null passes through and non-numeric text
	 * throws.
	 */
	private static String toNumber(String value) {
		return value == null ? null : String.valueOf(Long.parseLong(value));
	}
}
