/*
 * Stores and reads rows of the BIGVINFO table through the inherited db handle. Rows are matched in
 * practice by USERID and SHOPID: update and checkExist both look up that pair, while insert and
 * insertBatch add rows without checking whether the pair already exists. OUTDATE holds a time in
 * milliseconds, and clearData compares it with the current clock to purge expired rows. The list
 * reads return null on failure but an empty list when nothing matches, so callers can tell the two
 * apart.
 */
package com.nornefen.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.nornefen.bases.KKeyeDBHelper;
import com.nornefen.struct.BigVInfoItem;
import com.nornefen.struct.ShopBigVItem;
import com.nornefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BigVInfoTableDBHelper extends KKeyeDBHelper {
    private final String TAG = BigVInfoTableDBHelper.class.getSimpleName();

    public BigVInfoTableDBHelper() {
    }


    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails. Null fields
     * are stored here as SQL NULL, unlike in insertBatch.
     */
    public long insert(BigVInfoItem item) {
        long ret = 0;
        ContentValues cv = new ContentValues();
        cv.put("USERID", item.getUserid());
        cv.put("VUSERID", item.getVuserid());
        cv.put("SHOPID", item.getShopid());
        cv.put("PRODUCTID", item.getProductid());
        cv.put("SHOWID", item.getShowid());
        cv.put("OUTDATE", item.getOutdate());
        ret = db.insert("BIGVINFO", null, cv);
        return ret;
    }

    /**
     * Inserts all items in one transaction, using a single compiled statement that is rebound for
     * each row. Returns the list size only when every row went in and the transaction was marked
     * successful. Any exception ends the transaction without that mark, so the whole batch rolls
     * back and 0 is returned. Example: with three items where the second fails, the table is left
     * unchanged and the result is 0.
     */
    public int insertBatch(List<BigVInfoItem> itemList) {
        int ret = 0;
        if (itemList == null || itemList.size() == 0) {
            return 0;
        }

        String sql = String.format("insert into %s (%s,%s,%s,%s,%s,%s)",
                "BIGVINFO", "USERID", "VUSERID", "SHOPID", "PRODUCTID", "SHOWID", "OUTDATE");
        sql += " values(?,?,?,?,?,?)";

        SQLiteStatement stat = db.compileStatement(sql);

        try {
            db.beginTransaction();
            for (BigVInfoItem item : itemList) {
                // bindString does not accept null, so missing text fields are stored as empty
                // strings rather than NULL.
                stat.bindString(1, item.getUserid() == null ? "" : item.getUserid());
                stat.bindString(2, item.getVuserid() == null ? "" : item.getVuserid());
                stat.bindString(3, item.getShopid() == null ? "" : item.getShopid());
                stat.bindString(4, item.getProductid() == null ? "" : item.getProductid());
                stat.bindString(5, item.getShowid() == null ? "" : item.getShowid());
                stat.bindLong(6, item.getOutdate());
                stat.executeInsert();
            }
            db.setTransactionSuccessful();
            ret = itemList.size();
        } catch (Exception ex) {
            Log.i(TAG, ex.getMessage());
        } finally {
            try {
                // endTransaction commits or rolls back depending on whether
                // setTransactionSuccessful ran, and the statement is closed after it either way.
                db.endTransaction();
            } catch (Exception ex) {
                Log.i(TAG, ex.getMessage());
            }
            stat.close();
        }
        return ret;
    }

    /**
     * Rewrites every row that matches the item's USERID and SHOPID and returns how many rows
     * changed. OUTDATE is not among the values, so the stored expiry is kept.
     */
    public int update(BigVInfoItem item) {
        String where = "USERID = ? and SHOPID = ?";
        String[] whereValue = {item.getUserid(), item.getShopid()};
        ContentValues cv = new ContentValues();
        cv.put("USERID", item.getUserid());
        cv.put("VUSERID", item.getVuserid());
        cv.put("SHOPID", item.getShopid());
        cv.put("PRODUCTID", item.getProductid());
        cv.put("SHOWID", item.getShowid());
        return db.update("BIGVINFO", cv, where, whereValue);
    }

    public int deleteAll() {
        return db.delete("BIGVINFO", null, null);
    }

    /**
     * Returns the row count, or 0 when the query fails. Only the single row that count(1) yields
     * is read.
     */
    public int getItemCount() {
        int ret = 0;
        Cursor cursor = null;
        try {
            String sql = "select count(1) as cnt from BIGVINFO";
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                ret = cursor.getInt(0);
                break;
            }
        } catch (Exception ex) {

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Columns are read by position, so BIGVINFO_LIST_COLUMNS must list USERID, VUSERID, SHOPID,
     * PRODUCTID, SHOWID and OUTDATE in that order.
     */
    public List<BigVInfoItem> selectAll() {
        List<BigVInfoItem> itemList = new ArrayList<BigVInfoItem>();
        Cursor cursor = null;
        try {
            cursor = db.query("BIGVINFO", BIGVINFO_LIST_COLUMNS, null, null, null,
                    null, null);
            while (cursor.moveToNext()) {
                BigVInfoItem listItem = new BigVInfoItem();
                listItem.setUserid(cursor.getString(0));
                listItem.setVuserid(cursor.getString(1));
                listItem.setShopid(cursor.getString(2));
                listItem.setProductid(cursor.getString(3));
                listItem.setShowid(cursor.getString(4));
                listItem.setOutdate(cursor.getLong(5));

                itemList.add(listItem);
            }
        } catch (Exception ex) {

            // Null signals a failed read, which differs from the empty list returned when the
            // table has no rows.
            itemList = null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return itemList;
    }

    /**
     * Returns null for a null or empty id list and for a failed query. Otherwise it returns one
     * ShopBigVItem per distinct matching row, with VUSERID and SHOPID read as longs from positions
     * 1 and 2.
     */
    public List<ShopBigVItem> getShopBigVItemList(List<Long> shopids) {
        List<ShopBigVItem> itemList = null;
        if (shopids == null || shopids.size() == 0) {
            return itemList;
        }
        itemList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The IN clause text is built by StringUtils.spliceString from the ids with a comma
            // separator and is placed straight into the selection.
            String selection = String.format("SHOPID" +
                            " in (%s)",
                    StringUtils.spliceString(shopids, ","));
            cursor = db.query("BIGVINFO", BIGVINFO_LIST_COLUMNS, selection, null, null,
                    null, null);
            while (cursor.moveToNext()) {
                ShopBigVItem listItem = new ShopBigVItem();
                listItem.setVuserid(cursor.getLong(1));
                listItem.setShopid(cursor.getLong(2));
                // Skips entries already in the list, as judged by ShopBigVItem.equals, and keeps
                // the first one. Each check scans the whole list, so the cost grows with the
                // square of the row count.
                if (!itemList.contains(listItem)) {
                    itemList.add(listItem);
                }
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

    public void clearData() {
        // Deletes rows whose OUTDATE is earlier than now in milliseconds. For example, with now at
        // 5000, a row with OUTDATE 4999 is removed and a row with 5000 stays.
        String sql = String.format("delete from  %s where %s<%d ", "BIGVINFO", "OUTDATE", System.currentTimeMillis());
        db.execSQL(sql);
    }

    /**
     * Returns true when at least one row has the item's USERID and SHOPID. Returns false for a
     * null item or a failed query.
     */
    public boolean checkExist(BigVInfoItem item) {
        boolean ret = false;
        if (item == null) {
            return ret;
        }
        Cursor cursor = null;
        try {
            String sql = "select count(1) as cnt from BIGVINFO where USERID = ? and SHOPID = ?";
            cursor = db.rawQuery(sql, new String[]{item.getUserid(), item.getShopid()});
            while (cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    ret = true;
                }
                break;
            }
        } catch (Exception ex) {

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }
}
