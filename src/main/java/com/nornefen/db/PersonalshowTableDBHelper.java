/*
 * Reads paged lists of shows, loved shows, loved products and fans from local tables, using the db
 * handle inherited from KKeyeDBHelper, which callers must open before and close after. Every
 * method follows one pattern: a bound of 0 asks for the newest page, any other value asks for rows
 * strictly older than it, results come newest first, and the page size comes from a PackageConfig
 * count. Each method closes its cursor and returns an empty list when no rows match.
 */
package com.nornefen.db;

import android.database.Cursor;

import com.nornefen.activity.PackageConfig;
import com.nornefen.bases.KKeyeDBHelper;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.JsonGuanzhuItem;
import com.nornefen.struct.XGFavoriteItem;
import com.nornefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonalshowTableDBHelper extends KKeyeDBHelper {
    /**
     * userid and lastid must not be null, since comparing lastid with 0 unboxes it and userid is
     * unboxed to fill onwerid. To page, pass the date of the last row already shown: if a page
     * ended at date 1500, the next call with 1500 returns only rows dated below 1500.
     */
    public List<HomeListItem> getShowList(Long userid, Long lastid) {
        List<HomeListItem> ret = new ArrayList<HomeListItem>();
        String sql = "select * from personalshowlist where userid=" + userid;
        if (lastid == 0) {
            sql += " order by date desc  limit " + PackageConfig.requestmysuncnt;
        } else {
            sql += " and date<" + lastid + " order by date desc  limit " + PackageConfig.requestmysuncnt;
        }
        Cursor cursor = db.rawQuery(sql, new String[0]);
        while (cursor.moveToNext()) {

            HomeListItem item = new HomeListItem();
            item.showid = cursor.getString(cursor.getColumnIndex("showid"));
            item.imgsrc = cursor.getString(cursor.getColumnIndex("imgurl"));
            item.sundate = cursor.getString(cursor.getColumnIndex("date"));
            // onwerid comes from the userid argument rather than a column, since every row here
            // already matches that userid.
            item.onwerid = StringUtils.convertNumber(userid.longValue());
            item.dpcount = cursor.getString(cursor.getColumnIndex("commentcnt"));
            item.praisecount = cursor.getString(cursor.getColumnIndex("prisecnt"));
            ret.add(item);
        }
        cursor.close();
        return ret;
    }

    public List<HomeListItem> GetPersonalloveShowlist(Long lastid) {
        List<HomeListItem> ret = new ArrayList<HomeListItem>();
        // The always-true 1=1 lets the timestamp bound be appended with "and" whether or not it is
        // present; no user filter is applied.
        String sql = "select * from personalloveshowlist where  1=1";
        if (lastid == 0) {
            sql += " order by timestamp desc  limit " + PackageConfig.requestzancnt;
        } else {
            sql += " and timestamp<" + lastid + " order by timestamp desc  limit " + PackageConfig.requestzancnt;
        }
        Cursor cursor = db.rawQuery(sql, new String[0]);
        while (cursor.moveToNext()) {
            HomeListItem item = new HomeListItem();
            item.showid = cursor.getString(cursor.getColumnIndex("showid"));
            item.imgsrc = cursor.getString(cursor.getColumnIndex("imgurl"));
            // sundate holds the timestamp column here, the same value the next call uses as its
            // paging bound.
            item.sundate = cursor.getString(cursor.getColumnIndex("timestamp"));
            item.isdel = cursor.getLong(cursor.getColumnIndex("isdelete"));
            ret.add(item);
        }
        cursor.close();
        return ret;
    }

    /**
     * Same paging as getShowList, applied to personalproductshowlist with
     * PackageConfig.requestmysuncnt as the page size.
     */
    public List<HomeListItem> GetPersonalProductShowList(Long ui, Long timetamp) {
        List<HomeListItem> ret = new ArrayList<HomeListItem>();
        String sql = "select * from personalproductshowlist where userid=" + ui;
        if (timetamp == 0) {
            sql += " order by date desc  limit  " + PackageConfig.requestmysuncnt;
        } else {
            sql += " and date<" + timetamp + " order by date desc  limit  " + PackageConfig.requestmysuncnt;
        }
        Cursor cursor = db.rawQuery(sql, new String[0]);
        while (cursor.moveToNext()) {

            HomeListItem item = new HomeListItem();
            item.showid = cursor.getString(cursor.getColumnIndex("showid"));
            item.imgsrc = cursor.getString(cursor.getColumnIndex("imgurl"));
            item.sundate = cursor.getString(cursor.getColumnIndex("date"));
            item.onwerid = StringUtils.convertNumber(ui.longValue());
            item.dpcount = cursor.getString(cursor.getColumnIndex("commentcnt"));
            item.praisecount = cursor.getString(cursor.getColumnIndex("prisecnt"));
            ret.add(item);
        }
        cursor.close();
        return ret;
    }

    /**
     * Page size is PackageConfig.requestmyshangpincnt; loveproductid is stored as the favorite id
     * and isdown as the sale status.
     */
    public List<XGFavoriteItem> GetPersonalloveProductList(Long timetamp) {
        List<XGFavoriteItem> ret = new ArrayList<XGFavoriteItem>();
        String sql = "select * from personalloveproductlist where 1=1";
        if (timetamp == 0) {
            sql += " order by timestamp desc  limit " + PackageConfig.requestmyshangpincnt;
        } else {
            sql += " and timestamp<" + timetamp + " order by timestamp desc  limit  " + PackageConfig.requestmyshangpincnt;
        }
        Cursor cursor = db.rawQuery(sql, new String[0]);
        while (cursor.moveToNext()) {

            XGFavoriteItem item = new XGFavoriteItem();
            item.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
            item.setProductname(cursor.getString(cursor.getColumnIndex("productname")));
            item.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
            item.setThumbnailurl1(cursor.getString(cursor.getColumnIndex("imgurl")));
            item.setProductid(cursor.getLong(cursor.getColumnIndex("productid")));
            item.setFavoriteid(cursor.getLong(cursor.getColumnIndex("loveproductid")));
            item.setSalestatus(cursor.getInt(cursor.getColumnIndex("isdown")));
            item.discount = cursor.getDouble(cursor.getColumnIndex("discount"));
            ret.add(item);
        }
        cursor.close();
        return ret;
    }

    /**
     * Rows are limited to the given user and paged on date, with PackageConfig.requestmyfanscnt as
     * the page size; pubtimestamp must not be null, as the comparison with 0 unboxes it.
     */
    public List<JsonGuanzhuItem> GetFansList(Long ui, Long pubtimestamp) {
        List<JsonGuanzhuItem> ret = new ArrayList<JsonGuanzhuItem>();
        String sql = "select * from fansList where userid=" + ui + " and 1=1";
        if (pubtimestamp == 0) {
            sql += " order by date desc  limit  " + PackageConfig.requestmyfanscnt;
        } else {
            sql += " and date<" + pubtimestamp + " order by date desc  limit  " + PackageConfig.requestmyfanscnt;
        }
        Cursor cursor = db.rawQuery(sql, new String[0]);
        while (cursor.moveToNext()) {
            JsonGuanzhuItem item = new JsonGuanzhuItem();
            item.setId(cursor.getString(cursor.getColumnIndex("fansid")));
            // The fan's date is kept as timestamp so the caller can pass the last one back as
            // pubtimestamp for the next page.
            item.timestamp = cursor.getLong(cursor.getColumnIndex("date"));

            ret.add(item);
        }
        cursor.close();

        return ret;
    }

}
