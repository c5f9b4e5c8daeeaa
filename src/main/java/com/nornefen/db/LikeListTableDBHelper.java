/*
 * Runs raw SQL reads over likelist, showupinfo and showimgattribute on the inherited db handle,
 * which must be open. Rows with public=0 are only counted, while rows with public=1 yield user
 * ids.
 */
package com.nornefen.db;

import android.database.Cursor;

import com.nornefen.bases.KKeyeDBHelper;

import java.util.ArrayList;
import java.util.List;

public class LikeListTableDBHelper extends KKeyeDBHelper {

	public int getNiming(String showid) {

		// Stays -1 only if the count query returns no row; a count aggregate returns one row, so 0
		// means no matching public=0 rows.
		int count = -1;
		Cursor cursor = db.rawQuery(
				"select count(showid) as cnt from likelist where showid=?"
						+ " and public=0", new String[] { showid });

		while (cursor.moveToNext()) {
			count = cursor.getInt(cursor.getColumnIndex("cnt"));
		}
		cursor.close();
		return count;
	}

	public List<Long> getShiming(String showid) {
		List<Long> likelists = new ArrayList<Long>();
		Cursor cursor = db
				.rawQuery(
						"select * from likelist where showid=?"
								+ " and public=1", new String[] { showid });

		while (cursor.moveToNext()) {
			Long uid = cursor.getLong(cursor.getColumnIndex("likeuserid"));
			likelists.add(uid);
		}
		cursor.close();
		return likelists;
	}
	
	public List<Long> getLikeList(String showid, String imgmo) {

		List<Long> likelists = new ArrayList<Long>();

		String temp = " and imgno = ?";

		// Returns at most ten distinct liker ids for one show and image, newest date first.
		Cursor cursor = db.rawQuery("select distinct(likeuserid) from likelist where showid=?" + temp + " and public=1 order by date desc limit 10", new String[] { showid, imgmo });

		while (cursor.moveToNext()) {
			long uid = cursor.getLong(0);
			if (!likelists.contains(uid))
				likelists.add(uid);
		}
		cursor.close();
		return likelists;
	}
	
	public long getLikeCount(String showid, String imgno) {

		long likecount = 0;

		String sql;
		String[] args;

		// An imgno of "0" reads the show-wide likecnt from showupinfo; any other value reads the
		// per-image likecnt where islike=1. Only the first row is read, and a missing row leaves
		// the result at 0.
		if ("0".equals(imgno)) {
			sql = "select likecnt from showupinfo where showid=?";
			args = new String[] { showid };
		} else {
			sql = "select likecnt from showimgattribute where islike=1 and showid=? and imgno=?";
			args = new String[] { showid, imgno };
		}
		Cursor cursor = db.rawQuery(sql, args);
		if (cursor.moveToNext()) {
			likecount = cursor.getLong(0);
		}
		cursor.close();
		return likecount;
	}
}
