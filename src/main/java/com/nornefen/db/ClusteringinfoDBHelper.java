/*
 * Lazily created shared helper that opens a table helper for each call and closes it afterwards.
 */
package com.nornefen.db;

import com.nornefen.struct.JuLeiItem;

import java.util.ArrayList;
import java.util.List;

public class ClusteringinfoDBHelper {
    private static ClusteringinfoDBHelper instance = null;

    private ClusteringinfoDBHelper() {

    }

    public synchronized static ClusteringinfoDBHelper getInstance() {
        if (instance == null) {
            instance = new ClusteringinfoDBHelper();
        }
        return instance;
    }



    /**
     * The empty list created first is replaced by whatever clusteringList returns for the given
     * source type.
     */
    public List<JuLeiItem> getShowList(String type) {
        List<JuLeiItem> list = new ArrayList<JuLeiItem>();
        ClusteringinfoTableDBHelper di = new ClusteringinfoTableDBHelper();
        di.openReadable();
        list = di.clusteringList(type);
        di.close();
        return list;
    }

    /**
     * A null or empty list does nothing. Otherwise the statements go to
     * KKeyeKeyConfigTableDBHelper.TransactionSql on a writable connection, which is closed
     * afterwards.
     */
    public void TransactionSql(List<String> mlist) {
        if (mlist != null && mlist.size() > 0) {
            KKeyeKeyConfigTableDBHelper kKeyeKeyConfigTableDBHelper = new KKeyeKeyConfigTableDBHelper();
            kKeyeKeyConfigTableDBHelper.openWritable();
            kKeyeKeyConfigTableDBHelper.TransactionSql(mlist);
            kKeyeKeyConfigTableDBHelper.close();
        }
    }



}
