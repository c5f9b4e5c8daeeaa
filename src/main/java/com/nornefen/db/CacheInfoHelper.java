/*
 * Gives one shared entry point to the cacheinfo table. Each call opens a new
 * CacheInfoTableDBHelper, forwards to the matching method and closes the helper, so no connection
 * is held between calls. The instance carries no state of its own, so a lazily created singleton
 * is enough.
 */
package com.nornefen.db;

import com.nornefen.struct.CacheInfo;

import java.util.List;

public class CacheInfoHelper {
    private static CacheInfoHelper instance = null;

    private CacheInfoHelper() {

    }

    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    public synchronized static CacheInfoHelper getInstance() {
        if (instance == null) {
            instance = new CacheInfoHelper();
        }
        return instance;
    }

    public String GetContent(String showid, int type) {
        String content = null;
        CacheInfoTableDBHelper di = new CacheInfoTableDBHelper();
        di.openReadable();
        // The finally closes the helper even when the query throws, and the exception still
        // reaches the caller.
        try {
            content = di.GetContent(showid, type);
        } finally {
            di.close();
        }
        return content;
    }

    public void insert(String showid, int type, String content) {
        CacheInfoTableDBHelper di = new CacheInfoTableDBHelper();
        di.openReadable();
        di.insert(showid, type, content);
        di.close();
    }

    public void insertContent(String showid, int type, String content) {
        CacheInfoTableDBHelper di = new CacheInfoTableDBHelper();
        di.openReadable();
        di.insertContent(showid, type, content);
        di.close();
    }

    public void delete(String showid, int type) {
        CacheInfoTableDBHelper di = new CacheInfoTableDBHelper();
        di.openReadable();
        di.delete(showid, type);
        di.close();
    }

    public void deleteContent(CacheInfo item) {
        CacheInfoTableDBHelper di = new CacheInfoTableDBHelper();
        di.openReadable();
        di.deleteContent(item);
        di.close();
    }

    public List<CacheInfo> getListByType(int type) {
        List<CacheInfo> list = null;
        CacheInfoTableDBHelper di = new CacheInfoTableDBHelper();
        di.openReadable();
        list = di.selectByType(type);
        di.close();
        return list;
    }
}
