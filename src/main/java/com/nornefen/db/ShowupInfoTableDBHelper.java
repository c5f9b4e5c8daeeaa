/*
 * Reads and writes the showupinfo, homeshowlist and showcomposing tables through the db handle
 * inherited from KKeyeDBHelper, which callers open with openReadable or openWritable and close
 * afterwards. homeshowlist orders the home feed by pubdate and joins to showupinfo on showid for
 * the row data. showcomposing adds an optional draft JSON per show through a left join. Cursor
 * rows are copied field by field into HomeListItem objects, and each query closes its cursor on
 * its normal path.
 */
package com.nornefen.db;

import android.database.Cursor;

import com.nornefen.activity.PackageConfig;
import com.nornefen.bases.KKeyeDBHelper;
import com.nornefen.struct.HomeListItem;
import com.nornefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowupInfoTableDBHelper extends KKeyeDBHelper {
	public ShowupInfoTableDBHelper() {
		super();
	}

	public Long getMaxPubtimestamp() {
		// Only shows listed in homeshowlist and not soft-deleted are counted.
		Cursor c =db
						.rawQuery(
										"select max(b.pubdate) from showupinfo a,homeshowlist b  where a.showid=b.showid and a.isdel=0",
										new String[] {});
		// An aggregate yields one row even with no match, so moveToFirst is true and the value is
		// whatever StringUtils.StringToInt makes of the column string, which is null on an empty
		// match.
		long result = c.moveToFirst() ? StringUtils.StringToInt(c.getString(0)) : 0;
		c.close();
		return result;
	}

	public List<HomeListItem> getShowList(Long pubtimestamp) {
		List<HomeListItem> result = new ArrayList<HomeListItem>();
		// The left join leaves composingjson null for shows without a showcomposing row.
		// Soft-deleted rows are excluded.
		String sql = "select a.*,b.pubdate as pubdate,c.composingjson as composingjson  " +
						" from showupinfo a,homeshowlist b left join showcomposing c on a.showid=c.showid " +
						" where a.showid=b.showid and a.isdel=0 ";
		// 0 loads the newest requestXiuHomeToprecnt rows. Any other value is an exclusive upper
		// bound for older rows. For example, 500 returns up to requestXiuHomeBomrefcnt rows with
		// pubdate below 500, newest first.
		if (pubtimestamp == 0) {
			sql +=" order by b.pubdate desc " +
							" limit "+ PackageConfig.requestXiuHomeToprecnt;
		} else {
			sql +=" and b.pubdate<"
							+ pubtimestamp
							+" order by b.pubdate desc " +
							" limit  "+PackageConfig.requestXiuHomeBomrefcnt;
		}
		Cursor c = db
						.rawQuery(
										sql,
										new String[] {});
		while (c.moveToNext()) {
			HomeListItem item = new HomeListItem();

			item.showid = c.getString(c.getColumnIndex("showid"));
			item.content = c.getString(c.getColumnIndex("description"));
			item.imgsrc = c.getString(c.getColumnIndex("img"));
			// sundate takes showupinfo's pubtimestamp, not homeshowlist's pubdate. isdel and
			// lasttime are not copied here, unlike getShowinfo.
			item.sundate = c.getString(c.getColumnIndex("pubtimestamp"));
			item.dpcount = c.getString(c.getColumnIndex("commentcnt"));
			item.praisecount = c.getString(c.getColumnIndex("likecnt"));
			item.suntype = c.getLong(c.getColumnIndex("showtype"));
			item.onwerid = c.getString(c.getColumnIndex("userid"));
			item.onwersex = c.getLong(c.getColumnIndex("sex"));
			item.cantalk = c.getLong(c.getColumnIndex("cantalk"));
			item.setLiked(c.getLong(c.getColumnIndex("liked")));
			item.setLabel(c.getString(c.getColumnIndex("label")));
			item.cantalkreal = c.getLong(c.getColumnIndex("cantalkreal"));
			item.ispublic = c.getLong(c.getColumnIndex("ispublic"));
			item.latitude = c.getDouble(c.getColumnIndex("latitude"));
			item.longitude = c.getDouble(c.getColumnIndex("longitude"));
			item.type = c.getLong(c.getColumnIndex("type"));
			item.goodsid = c.getString(c.getColumnIndex("goodsid"));
			item.imgcount = c.getInt(c.getColumnIndex("imgcount"));
			item.subimgs = c.getString(c.getColumnIndex("subimgs"));
			item.voicedescription = c.getString(c
							.getColumnIndex("voicedescription"));
			item.star = c.getInt(c.getColumnIndex("star"));
			item.title = c.getString(c.getColumnIndex("title"));
			item.thumbimage = c.getString(c.getColumnIndex("thumbimage"));
			item.setImgH(c.getInt(c
							.getColumnIndex("imgheight")));
			item.setImgW(c.getInt(c
							.getColumnIndex("imgwidth")));
			item.setComposing(c.getString(c.getColumnIndex("composingjson")));
			item.setAnonymousliked(c.getInt(c.getColumnIndex("anonymousliked")));
			item.setAnonymouslikecnt(c.getInt(c.getColumnIndex("anonymouslikecnt")));

			item.setMylikecnt(c.getInt(c.getColumnIndex("mylikecnt")));
			result.add(item);
		}
		c.close();
		return result;
	}

	public int getLianjie(String time){
		Cursor c = db
						.rawQuery(
										"select count(showid) as cnt from homeshowlist where pubdate=?",
										new String[] { time });
		// count() returns one row, so the result is the number of homeshowlist rows at exactly
		// that pubdate. -1 remains only if no row comes back.
		int result =-1;
		while (c.moveToNext()) {
			result = c.getInt(c.getColumnIndex("cnt"));
		}
		c.close();
		return result;
	}

	public HomeListItem getShowinfo(String showid){
		HomeListItem result = null;
		// No isdel filter, so soft-deleted shows are found too.
		String sql = "select a.* ,b.composingjson from showupinfo a left join showcomposing b on a.showid=b.showid where a.showid=?";
		Cursor c = db
						.rawQuery(
										sql,
										new String[] { showid });
		// If several rows share the showid, the last one read wins. With none, null is returned.
		while (c.moveToNext()) {
			HomeListItem item = new HomeListItem();
			item.showid = c.getString(c.getColumnIndex("showid"));
			item.content = c.getString(c.getColumnIndex("description"));
			item.imgsrc = c.getString(c.getColumnIndex("img"));
			item.sundate = c.getString(c.getColumnIndex("pubtimestamp"));
			item.dpcount = c.getString(c.getColumnIndex("commentcnt"));
			item.praisecount = c.getString(c.getColumnIndex("likecnt"));
			item.suntype = c.getLong(c.getColumnIndex("showtype"));
			item.onwerid = c.getString(c.getColumnIndex("userid"));
			item.onwersex = c.getLong(c.getColumnIndex("sex"));
			item.cantalk = c.getLong(c.getColumnIndex("cantalk"));
			item.setLiked(c.getLong(c.getColumnIndex("liked")));
			item.setLabel(c.getString(c.getColumnIndex("label")));
			item.cantalkreal = c.getLong(c.getColumnIndex("cantalkreal"));
			item.ispublic = c.getLong(c.getColumnIndex("ispublic"));
			item.latitude = c.getDouble(c.getColumnIndex("latitude"));
			item.longitude = c.getDouble(c.getColumnIndex("longitude"));
			item.type = c.getLong(c.getColumnIndex("type"));
			item.goodsid = c.getString(c.getColumnIndex("goodsid"));
			item.imgcount = c.getInt(c.getColumnIndex("imgcount"));
			item.subimgs = c.getString(c.getColumnIndex("subimgs"));
			item.voicedescription = c.getString(c
							.getColumnIndex("voicedescription"));
			item.star = c.getInt(c.getColumnIndex("star"));
			item.isdel = c.getInt(c.getColumnIndex("isdel"));

			item.title = c.getString(c.getColumnIndex("title"));
			item.thumbimage = c.getString(c.getColumnIndex("thumbimage"));
			item.setImgH(c.getInt(c
							.getColumnIndex("imgheight")));
			item.setImgW(c.getInt(c
							.getColumnIndex("imgwidth")));
			item.setComposing(c.getString(c.getColumnIndex("composingjson")));
			item.setAnonymousliked(c.getInt(c.getColumnIndex("anonymousliked")));
			item.setAnonymouslikecnt(c.getInt(c.getColumnIndex("anonymouslikecnt")));
			item.setMylikecnt(c.getInt(c.getColumnIndex("mylikecnt")));
			item.lasttime= c.getLong(c.getColumnIndex("lasttime"));
			
			result = item;
		}
		c.close();
		return result;
	}
	public void updateProductInfo(HomeListItem item){
		if(item!=null){
			String sql = "update  showupinfo set title=? ,thumbimage=? where showid=?";
			// Values are bound as parameters, so no escaping is needed, unlike the String.format
			// templates.
			db.execSQL(sql, new Object[] { item.getTitle(), item.getThumbimage(), item.getShowid() });
		}
	}
	public int getShowCount(String showid){
		// Counts how many homeshowlist rows carry this showid, with -1 only when the query returns
		// no row.
		int result = -1;
		Cursor c = db
						.rawQuery(
										"select count(showid) as cnt from homeshowlist where showid=?",
										new String[] { showid });
		while (c.moveToNext()) {
			result = c.getInt(c.getColumnIndex("cnt"));
		}
		c.close();
		return result;
	}
}
