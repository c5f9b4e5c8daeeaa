/*
 * Reads and updates the talentshow table through the db handle inherited from KKeyeDBHelper, which
 * must already be open. FoundDBHelper opens it with openReadable or openWritable before each call
 * and closes it afterwards.
 */
package com.nornefen.db;

import android.database.Cursor;

import com.nornefen.activity.PackageConfig;
import com.nornefen.bases.KKeyeDBHelper;
import com.nornefen.struct.HomeListItem;

import java.util.ArrayList;
import java.util.List;

public class FoundTableDBHelper extends KKeyeDBHelper {
	public List<HomeListItem> getUserPopList() {
		List<HomeListItem> list = new ArrayList<HomeListItem>();
		// Returns only unfollowed rows, lowest id first, capped by limit 0,N. With
		// requestFoundUserPopcnt at 20 it yields at most the first 20 matches.
		String sql = "select * from talentshow  where  hasfollowed=0  order by id " + " limit 0,"
				+ PackageConfig.requestFoundUserPopcnt;
		Cursor cursor = db.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			HomeListItem item = new HomeListItem();
			// getColumnIndex gives -1 for a missing column, which makes the get call fail. The
			// table must therefore have every column named here, including composingjson, which
			// the insert template does not fill.
			item.showid = cursor.getString(cursor.getColumnIndex("showid"));
			item.onwerid = cursor.getString(cursor.getColumnIndex("userid"));
			item.imgsrc = cursor.getString(cursor.getColumnIndex("img"));
			item.imgcount = cursor.getInt(cursor.getColumnIndex("imgcount"));
			item.subimgs = cursor.getString(cursor.getColumnIndex("subimgs"));
			item.setImgH(cursor.getInt(cursor.getColumnIndex("imgheight")));
			item.setImgW(cursor.getInt(cursor.getColumnIndex("imgwidth")));
			item.setComposing(cursor.getString(cursor.getColumnIndex("composingjson")));
			item.setLabelimg(cursor.getString(cursor.getColumnIndex("labelimg")));
			item.setLabelremark(cursor.getString(cursor.getColumnIndex("labelremark")));
			// 非会员推荐里面肯定没有关注的
			item.setHasfollowed(0);
			list.add(item);
		}
		cursor.close();
		return list;
	}

	public void updateHasfollowed(HomeListItem item) {
		if (item != null) {
			// Matches on userid, so changing the follow state of one owner updates every show row
			// of that owner.
			String sql = "update  talentshow set hasfollowed=?   where userid=?";
			db.execSQL(sql, new Object[] { String.valueOf(item.hasfollowed), item.getOnwerid() });
		}
	}

	public void updateComposingjson(HomeListItem item) {
		if (item != null) {
			// Matches on showid, so every row sharing that showid receives the same composing
			// JSON.
			String sql = "update  talentshow set composingjson=?   where showid=?";
			db.execSQL(sql, new Object[] { item.getComposing(), item.showid });
		}
	}
}
