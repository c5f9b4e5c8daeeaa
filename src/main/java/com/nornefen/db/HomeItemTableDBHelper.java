/*
 * Updates the showupinfo row with the given showid, with type choosing the columns: 21 sets
 * likecnt and liked 1, 22 sets likecnt and liked 0, and 23 sets commentcnt, storing cnt as given.
 */
package com.nornefen.db;

import android.content.ContentValues;

import com.nornefen.bases.KKeyeDBHelper;

public class HomeItemTableDBHelper extends KKeyeDBHelper {
    public void UpdateSunInfo(int type, String id, String cnt) {
        ContentValues values = new ContentValues();
        if (type == HomeItemDBAsyncTask.Update_DB_ZAN_JIA) {
            values.put("likecnt", cnt);
            values.put("liked", 1);
        } else if (type == HomeItemDBAsyncTask.Update_DB_ZAN_JIAN) {
            values.put("likecnt", cnt);
            values.put("liked", 0);
        } else if (type == HomeItemDBAsyncTask.Update_DB_ZAN_PL) {
            values.put("commentcnt", cnt);
        }
        String[] args = {id};
        String whereClause = "showid=? ";
        db.update("showupinfo", values, whereClause, args);
    }
}
