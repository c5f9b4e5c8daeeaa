/*
 * Lists the clusters linked to one source type by joining clusteringinfo with clusteringSourceList
 * on clusteringid.
 */
package com.nornefen.db;

import android.database.Cursor;

import com.nornefen.bases.KKeyeDBHelper;
import com.nornefen.struct.JuLeiItem;

import java.util.ArrayList;
import java.util.List;

public class ClusteringinfoTableDBHelper extends KKeyeDBHelper {

    public List<JuLeiItem> clusteringList(String type) {
        List<JuLeiItem> list = new ArrayList<JuLeiItem>();
        // type is appended as is, so callers pass the plain source number, such as "1" or "2".
        String sql = "select a.*  from clusteringinfo a ,clusteringSourceList b   where a.clusteringid=b.clusteringid and b.type=" + type;
        Cursor cursor = db.rawQuery(sql, new String[]{});
        while (cursor.moveToNext()) {
            JuLeiItem item = new JuLeiItem();
            item.clusteringid = cursor.getLong(cursor.getColumnIndex("clusteringid"));
            item.clusteringname = cursor.getString(cursor.getColumnIndex("clusteringname"));
            // The clusteringpic column fills the item's imgicon field. When no rows match, the
            // result is an empty list, never null.
            item.imgicon = cursor.getString(cursor.getColumnIndex("clusteringpic"));
            list.add(item);
        }
        cursor.close();
        return list;
    }


}
