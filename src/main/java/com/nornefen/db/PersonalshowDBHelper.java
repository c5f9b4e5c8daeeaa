/*
 * Lazily created single instance that holds SQL templates for personalshowlist and forwards each
 * paged read to a fresh PersonalshowTableDBHelper, which it opens readable, queries and closes
 * within the same call. The paging arguments pass straight through, so their meaning (0 for the
 * first page, otherwise a date or timestamp bound) is set by the table helper.
 */
package com.nornefen.db;

import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.JsonGuanzhuItem;
import com.nornefen.struct.XGFavoriteItem;

import java.util.ArrayList;
import java.util.List;

public class PersonalshowDBHelper {

    private static PersonalshowDBHelper instance = null;

    public synchronized static PersonalshowDBHelper getInstance() {
        if (instance == null) {
            instance = new PersonalshowDBHelper();
        }
        return instance;
    }

    /**
     * %s slots fill in column order and only imgurl is quoted as text; the update and delete match
     * on showid, which takes the last slot.
     */
    public String showInsert = "insert into personalshowlist (userid,showid,date,prisecnt, commentcnt,imgurl)values(%s,%s,%s,%s,%s,'%s') ";
    public String showUpdate = "update personalshowlist set prisecnt=%s,commentcnt=%s where showid=%s";
    public String showDel = "delete from personalshowlist where showid=%s";

    private PersonalshowDBHelper() {
    }

    public List<HomeListItem> getShowList(Long userid, Long lastid) {
        List<HomeListItem> ret = new ArrayList<HomeListItem>();
        PersonalshowTableDBHelper dbhelp = new PersonalshowTableDBHelper();
        dbhelp.openReadable();
        ret = dbhelp.getShowList(userid, lastid);
        dbhelp.close();
        return ret;
    }

    /**
     * ui is the owner's userid and timestamp the paging bound for personalproductshowlist.
     */
    public List<HomeListItem> GetPersonalProductShowList(Long ui, Long timestamp) {
        List<HomeListItem> ret = new ArrayList<HomeListItem>();
        PersonalshowTableDBHelper dbhelp = new PersonalshowTableDBHelper();
        dbhelp.openReadable();
        ret = dbhelp.GetPersonalProductShowList(ui, timestamp);
        dbhelp.close();
        return ret;
    }

    /**
     * 获取赞过的秀列表
     */

    public List<HomeListItem> GetPersonalloveShowlist(Long timestamp) {

        List<HomeListItem> ret = new ArrayList<HomeListItem>();
        PersonalshowTableDBHelper dbhelp = new PersonalshowTableDBHelper();
        dbhelp.openReadable();
        ret = dbhelp.GetPersonalloveShowlist(timestamp);
        dbhelp.close();
        return ret;
    }

    /**
     * Lists the fans of user ui, paged by pubtimestamp against their date column.
     */
    public List<JsonGuanzhuItem> GetFansList(Long ui, Long pubtimestamp)

    {
        List<JsonGuanzhuItem> ret = new ArrayList<JsonGuanzhuItem>();
        PersonalshowTableDBHelper dbhelp = new PersonalshowTableDBHelper();
        dbhelp.openReadable();
        ret = dbhelp.GetFansList(ui, pubtimestamp);
        dbhelp.close();
        return ret;
    }

    /**
     * Not filtered by user; pages the loved-product table by its timestamp column.
     */
    public List<XGFavoriteItem> GetPersonalloveProductList(Long timetamp)

    {
        List<XGFavoriteItem> ret = new ArrayList<XGFavoriteItem>();
        PersonalshowTableDBHelper dbhelp = new PersonalshowTableDBHelper();
        dbhelp.openReadable();
        ret = dbhelp.GetPersonalloveProductList(timetamp);
        dbhelp.close();
        return ret;
    }

    /**
     * A null or empty list does nothing; otherwise the list is run through a
     * KKeyeKeyConfigTableDBHelper opened writable and then closed.
     */
    public void TransactionSql(List<String> sqllist) {
        if (sqllist != null && sqllist.size() > 0) {
            KKeyeKeyConfigTableDBHelper dbhelp = new KKeyeKeyConfigTableDBHelper();
            dbhelp.openWritable();
            dbhelp.TransactionSql(sqllist);
            dbhelp.close();
        }
    }
}
