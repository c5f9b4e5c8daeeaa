/*
 * Reads and writes the cacheinfo table, where each row holds a type, a conversationid taken from a
 * show id, text content and an intime in milliseconds. There are two write styles. insert keeps
 * one row per type and conversationid by deleting before inserting. insertContent removes only a
 * row with identical content, so several contents can build up for one key. selectByType lists
 * rows newest first.
 */
package com.nornefen.db;

import android.database.Cursor;

import com.nornefen.bases.KKeyeDBHelper;
import com.nornefen.struct.CacheInfo;

import java.util.ArrayList;
import java.util.List;

public class CacheInfoTableDBHelper extends KKeyeDBHelper {
    public String GetContent(String showid, int type) {
        String content = null;
        String sql = "select * from cacheinfo where type=" + type + " and conversationid=?";
        Cursor cursor = db.rawQuery(sql, new String[]{showid});
        // If several rows match, the loop leaves the last row's content. Null means no row
        // matched.
        while (cursor.moveToNext()) {
            content = cursor.getString(cursor.getColumnIndex("content"));
        }
        cursor.close();
        return content;
    }

    public void insert(String showid, int type, String content) {
        if (content == null) {
            content = "";
        }
        // Doubling each single quote lets the text sit inside the quoted SQL literal built below.
        // A null content was already turned into an empty string.
        content = content.replace("'", "''");
        // Clearing the old row first means this method keeps at most one row per type and
        // conversationid.
        String sql1 = "delete from cacheinfo where type=" + type + " and conversationid=?";
        db.execSQL(sql1, new Object[]{showid});
        String sql2 = "insert into  cacheinfo(type,conversationid,content,intime) values("
                + type + ",?,'" + content + "'," + System.currentTimeMillis() + ")";
        db.execSQL(sql2, new Object[]{showid});
    }

    public void delete(String showid, int type) {
        String sql1 = "delete from cacheinfo where type=" + type + " and conversationid=?";
        db.execSQL(sql1, new Object[]{showid});
    }

    public void deleteContent(CacheInfo item) {
        if (item != null) {
            String content = item.getContent();
            content = content.replace("'", "''");
            String sql1 = "delete from cacheinfo where type=" + item.getType() + " and conversationid=" + item.getShowid() + " and content='" + content + "'";
            db.execSQL(sql1);
        }
    }

    public void insertContent(String showid, int type, String content) {
        if (content == null) {
            content = "";
        }
        content = content.replace("'", "''");
        // Only a row with the same type, id and exact content is removed. Re-adding the same text
        // therefore moves it to the newest intime instead of duplicating it.
        String sql1 = "delete from cacheinfo where type=" + type + " and conversationid=" + showid + " and content='" + content + "'";
        db.execSQL(sql1);
        String sql2 = "insert into  cacheinfo(type,conversationid,content,intime) values("
                + type + "," + showid + ",'" + content + "'," + System.currentTimeMillis() + ")";
        db.execSQL(sql2);
    }

    public List<CacheInfo> selectByType(int type) {
        List<CacheInfo> itemList = new ArrayList<CacheInfo>();
        Cursor cursor = null;
        try {
            // Rows come back ordered by intime, largest first. A failed query returns null rather
            // than an empty list.
            String sql = String.format("select * from cacheinfo where type=%d order by intime desc", type);
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                CacheInfo listItem = new CacheInfo();

                listItem.setType(cursor.getInt(cursor.getColumnIndex("type")));
                listItem.setShowid(cursor.getString(cursor.getColumnIndex("conversationid")));
                listItem.setContent(cursor.getString(cursor.getColumnIndex("content")));

                itemList.add(listItem);
            }
        } catch (Exception ex) {
            itemList = null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return itemList;
    }

}
