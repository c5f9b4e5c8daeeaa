/*
 * Runs the local database work for the personal pages in the background: reading and syncing a
 * user's shows, liked shows, products, liked products and fans. Each call carries one
 * KKeyeDBAsyncTask whose tasktype picks a branch. Single-digit types read rows through
 * PersonalshowDBHelper into result.result. Two-digit types turn server data into a list of SQL
 * strings and pass the whole list to TransactionSql. The finished result then goes to the
 * registered DataDownloadListener on the post-execute callback, so the listener must be set before
 * the task runs.
 */
package com.nornefen.db;

import com.nornefen.activity.PackageConfig;
import com.nornefen.bases.KKeyeAsyncTask;
import com.nornefen.struct.HomeList;
import com.nornefen.struct.JsonGuanzhuItem;
import com.nornefen.struct.JsonGuanzhuList;
import com.nornefen.struct.JsonHomeListItem;
import com.nornefen.struct.KKeyeDBAsyncTask;
import com.nornefen.struct.XGFavoriteItem;
import com.nornefen.struct.XGFavoriteItemList;
import com.nornefen.struct.personalInfoList;
import com.nornefen.utils.LogDebugUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人秀db 异步任务
 */
public class PersonalshowDBAsyncTask extends
        KKeyeAsyncTask<KKeyeDBAsyncTask, Integer, KKeyeDBAsyncTask> {

    // 数据回调接口
    DataDownloadListener dataDownloadListener;

    /**
     * Only one listener is kept. It must be set before execute, because onPostExecute reads the
     * field once and does nothing if it is still null.
     */
    public void setDataDownloadListener(DataDownloadListener dataDownloadListener) {
        this.dataDownloadListener = dataDownloadListener;
    }

    // 转义 SQL 字符串中的单引号
    private static String escapeSql(String value) {
        // Doubles every single quote so a value can sit inside a quoted SQL literal. For example,
        // a'b becomes a''b. A null value stays null, and string formatting or concatenation then
        // writes the text null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Dispatches on request.tasktype. Read types (1, 2, 3, 4, 5) fill result.result. Sync types
     * (11, 12, 21, 22, 23, 31, 32, 41, 42, 43, 44, 51, 52) only write to the database and leave
     * result.result unset. Any exception thrown inside the try turns into resultcode -1 instead of
     * escaping the task.
     */
    @Override
    protected KKeyeDBAsyncTask doInBackground(KKeyeDBAsyncTask... params) {
        // A fresh result object is returned on every path, including a null request and a caught
        // exception, so the caller always gets something to inspect.
        KKeyeDBAsyncTask result = new KKeyeDBAsyncTask();
        // params[0] is read before the try block, so calling execute with no arguments fails here
        // and is not turned into resultcode -1.
        KKeyeDBAsyncTask request = params[0];
        try {
            // With a null request no branch runs and resultcode keeps whatever default
            // KKeyeDBAsyncTask gives it.
            if (request != null) {
                if (request.tasktype == 1) {//获得个人秀列表(本地)
                    // The request must be a two-element Long array. Both values go straight to
                    // getShowList. A wrong type throws ClassCastException, which the catch reports
                    // as resultcode -1.
                    Long[] temp = (Long[]) request.request;
                    result.result = PersonalshowDBHelper.getInstance().getShowList(temp[0], temp[1]);
                } else if (request.tasktype == 11) {//获取我的个人页 -下拉更多
                    HomeList homeList = (HomeList) request.request;
                    String userid = (String) request.requesttemp;
                    if (homeList != null) {
                        List<String> sqllist = new ArrayList<String>();
                        if (homeList.items() != null) {
                            List<JsonHomeListItem> list = homeList.items();

                            // When the server returns a full page (at least requestmysuncnt
                            // items), every cached show for this user is removed first, and the
                            // page's inserts below rebuild the cache. A shorter page keeps
                            // existing rows and only applies the check list.
                            if (homeList.items().size() >= PackageConfig.requestmysuncnt) {//判断是否 要删除数据
                                sqllist.add("delete from personalshowlist where userid=" + userid);
                            } else {//判断数据是否需要update 或 delete
                                // Builds the check-list statements. Items marked isdel == 1 are
                                // gathered into one batched delete, and all other items get their
                                // comment and like counts refreshed. For example, ids 5 (isdel 1),
                                // 7 (isdel 0) and 9 (isdel 1) produce an update for 7 and then
                                // delete ... in(5,9,1).
                                if (homeList.showchecklist != null && homeList.showchecklist.size() > 0) {
                                    String temp = "";
                                    for (JsonHomeListItem i : homeList.showchecklist) {
                                        if (i.isdel == 1) {
                                            temp += i.id + ",";
                                        } else {
                                            sqllist.add(" update  personalshowlist set commentcnt=" + i.commentcnt + " ,prisecnt=" + i.likecnt + " where showid =" + i.id);
                                        }
                                    }
                                    // temp ends with a trailing comma, so a closing number is
                                    // appended to keep the IN list well-formed before the delete
                                    // is added.
                                    if (!temp.equals("")) {
                                        temp += "1";
                                        sqllist.add("delete from personalshowlist where showid in(" + temp + ")");
                                    }
                                }
                            }
                            // Each item is written as delete-then-insert through the helper's
                            // showDel and showInsert templates, so a re-sent show replaces its old
                            // row instead of adding a duplicate. The stored time is pubtimestamp
                            // plus PackageConfig.timestamp.
                            if (list.size() > 0) {
                                for (JsonHomeListItem item : list) {
                                    sqllist.add(String.format(PersonalshowDBHelper.getInstance().showDel,
                                            item.id));

                                    sqllist.add(String.format(
                                            PersonalshowDBHelper.getInstance().showInsert,
                                            userid, item.id, item.pubtimestamp
                                                    + PackageConfig.timestamp, item.likecnt,
                                            item.commentcnt, escapeSql(item.img)));
                                }
                            }
                        }

                        // All statements built for this page go to TransactionSql as one list.
                        // Their order in the list is what puts deletes before the inserts that
                        // follow them.
                        if (sqllist != null && sqllist.size() > 0) {
                            PersonalshowDBHelper.getInstance().TransactionSql(sqllist);
                        }
                    }

                } else if (request.tasktype == 12) {//获取我的个人页 -下拉刷新
                    HomeList homeList = (HomeList) request.request;
                    String userid = (String) request.requesttemp;
                    if (homeList != null) {
                        List<String> sqllist = new ArrayList<String>();
                        // A refresh never wipes the user's rows. Unlike type 11, it always applies
                        // the check list and then replaces each returned item individually.
                        if (homeList.items() != null) {
                            List<JsonHomeListItem> list = homeList.items();
                            // The check list is only read when items() is non-null. A response
                            // with null items therefore leaves counts and deletions unapplied.
                            if (homeList.showchecklist != null && homeList.showchecklist.size() > 0) {
                                String temp = "";
                                for (JsonHomeListItem i : homeList.showchecklist) {
                                    if (i.isdel == 1) {
                                        temp += i.id + ",";
                                    } else {
                                        sqllist.add("  update  personalshowlist set commentcnt=" + i.commentcnt + " ,prisecnt=" + i.likecnt + " where showid =" + i.id);
                                    }
                                }
                                if (!temp.equals("")) {
                                    temp += "1";
                                    sqllist.add("delete from personalshowlist where showid in(" + temp + ")");
                                }
                            }
                            // Same per-item replacement as type 11. Each show id is deleted, then
                            // reinserted with the current like count, comment count and escaped
                            // image URL.
                            if (list.size() > 0) {
                                for (JsonHomeListItem item : list) {
                                    sqllist.add(String.format(PersonalshowDBHelper.getInstance().showDel,
                                            item.id));

                                    sqllist.add(String.format(
                                            PersonalshowDBHelper.getInstance().showInsert,
                                            userid, item.id,
                                            item.pubtimestamp
                                                    + PackageConfig.timestamp, item.likecnt,
                                            item.commentcnt, escapeSql(item.img)));
                                }
                            }
                        }

                        if (sqllist != null && sqllist.size() > 0) {
                            PersonalshowDBHelper.getInstance().TransactionSql(sqllist);
                        }
                    }

                }


                else if (request.tasktype == 2) {//获取我喜欢的秀列表(本地)
                    // The request must be a single Long. It is passed unchanged to
                    // GetPersonalloveShowlist.
                    Long time = (Long) request.request;
                    result.result = PersonalshowDBHelper.getInstance().GetPersonalloveShowlist(time);
                } else if (request.tasktype == 21) {//获取我喜欢的秀列表-下拉更多
                    HomeList homeList = (HomeList) request.request;
                    if (homeList != null) {
                        List<String> sqllist = new ArrayList<String>();
                        // Show ids the server reports as removed from the liked list are deleted
                        // in one statement. For ids 10 and 11 this is delete ... where showid
                        // in(10,11,1).
                        if (homeList.deleteshowids != null && homeList.deleteshowids.size() > 0) {
                            String temp = "";
                            for (Long i : homeList.deleteshowids) {
                                temp += i + ",";
                            }
                            temp += "1";
                            sqllist.add("delete from personalloveshowlist where showid in(" + temp + ")");
                        }
                        if (homeList.items() != null && homeList.items().size() > 0) {
                            int isdeleteall = 0;
                            // A full page (at least requestzancnt items) clears the whole
                            // liked-show table, not just one user's rows, and then inserts the
                            // page. In that case no per-id delete is needed.
                            if (homeList.items().size() >= PackageConfig.requestzancnt) {
                                isdeleteall = 1;
                                sqllist.add("delete from personalloveshowlist");
                            }
                            // Collects the ids of a partial page so the old copies of exactly
                            // those shows can be removed before they are reinserted. Each insert
                            // stores favouritetimestamp plus PackageConfig.timestamp with isdelete
                            // set to 0.
                            String temp = "";
                            for (JsonHomeListItem jh : homeList.items()) {
                                if (isdeleteall == 0) {//如果不是全部删除
                                    temp += jh.id + ",";
                                }
                                sqllist.add(String.format("insert into personalloveshowlist(showid,imgurl,timestamp,isdelete)values(%s,'%s',%s,%s)",
                                        jh.id, escapeSql(jh.img), jh.favouritetimestamp + PackageConfig.timestamp, 0));
                            }

                            if (isdeleteall == 0) {//如果不是全部删除
                                temp += "1";
                                // Inserted at index 0 so this delete runs before the inserts of
                                // the same ids. Appended at the end, it would remove the rows just
                                // written. For items 3 and 4, the list starts with delete ...
                                // in(3,4,1).
                                sqllist.add(0, "delete from personalloveshowlist where showid in(" + temp + ")");
                            }
                        }
                        if (sqllist != null && sqllist.size() > 0) {
                            PersonalshowDBHelper.getInstance().TransactionSql(sqllist);
                        }
                    }

                } else if (request.tasktype == 22) {//获取我喜欢的秀列表（刷新）
                    // A refresh applies the server's deletions and then replaces only the returned
                    // shows. It never clears the whole table the way a full type-21 page does.
                    HomeList homeList = (HomeList) request.request;
                    if (homeList != null) {
                        List<String> sqllist = new ArrayList<String>();
                        if (homeList.deleteshowids != null && homeList.deleteshowids.size() > 0) {
                            String temp = "";
                            for (Long i : homeList.deleteshowids) {
                                temp += i + ",";
                            }
                            temp += "1";
                            sqllist.add("delete from personalloveshowlist where showid in(" + temp + ")");
                        }
                        if (homeList.items() != null && homeList.items().size() > 0) {
                            String temp = "";
                            for (JsonHomeListItem jh : homeList.items()) {
                                temp += jh.id + ",";
                                sqllist.add(String.format("insert into personalloveshowlist(showid,imgurl,timestamp,isdelete)values(%s,'%s',%s,%s)",
                                        jh.id, escapeSql(jh.img), jh.favouritetimestamp + PackageConfig.timestamp, 0));
                            }
                            temp += "1";
                            // Placed at the head of the list for the same reason as in type 21:
                            // the old rows for these ids must go before the new inserts run.
                            sqllist.add(0, "delete from personalloveshowlist where showid in(" + temp + ")");
                        }
                        if (sqllist != null && sqllist.size() > 0) {
                            PersonalshowDBHelper.getInstance().TransactionSql(sqllist);
                        }
                    }

                } else if (request.tasktype == 23) {//我喜欢的秀列表-删除
                    // Unboxing a null request throws NullPointerException here, which the catch
                    // reports as resultcode -1. A valid id removes just that one liked show.
                    long showid = (Long) request.request;
                    List<String> sqllist = new ArrayList<String>();
                    sqllist.add("delete from personalloveshowlist where showid=" + showid);
                    PersonalshowDBHelper.getInstance().TransactionSql(sqllist);
                } else if (request.tasktype == 3) {//获得我的单品列表(本地)
                    // Expects a two-element Long array, read the same way as type 1 but for the
                    // product table.
                    Long[] temp = (Long[]) request.request;
                    result.result = PersonalshowDBHelper.getInstance().GetPersonalProductShowList(temp[0], temp[1]);
                } else if (request.tasktype == 31) {//获得我的单品列表（下拉更多）
                    HomeList homeList = (HomeList) request.request;
                    String userid = (String) request.requesttemp;
                    if (homeList != null) {
                        List<String> sqllist = new ArrayList<String>();
                        if (homeList.items() != null) {
                            List<JsonHomeListItem> list = homeList.items();
                            // A full page (at least requestmysuncnt items) clears this user's
                            // product rows and reinserts the page without per-item deletes. The
                            // user's earlier rows are already gone, so duplicates cannot arise.
                            if (homeList.items().size() >= PackageConfig.requestmysuncnt) {
                                sqllist.add("delete from personalproductshowlist where userid=" + userid);
                                // Both the date and timestamp columns receive pubtimestamp plus
                                // PackageConfig.timestamp. The image URL is escaped because it is
                                // placed inside quotes.
                                for (JsonHomeListItem item : list) {
                                    sqllist.add(String
                                            .format(
                                                    "insert into personalproductshowlist (userid,showid,date,timestamp,prisecnt, commentcnt,imgurl)values(%s,%s,%s,%s,%s,%s,'%s') ",
                                                    userid, item.id, item.pubtimestamp
                                                            + PackageConfig.timestamp,
                                                    item.pubtimestamp
                                                            + PackageConfig.timestamp, item.likecnt,
                                                    item.commentcnt, escapeSql(item.img)));
                                }
                            } else {
                                // A partial page first applies the check list. Items with isdel ==
                                // 1 go into one batched delete, and the rest get their comment and
                                // like counts updated in the product table.
                                if (homeList.showchecklist != null && homeList.showchecklist.size() > 0) {
                                    String temp = "";
                                    for (JsonHomeListItem i : homeList.showchecklist) {
                                        if (i.isdel == 1) {
                                            temp += i.id + ",";
                                        } else {
                                            sqllist.add("  update  personalproductshowlist set commentcnt=" + i.commentcnt + " ,prisecnt=" + i.likecnt + " where showid =" + i.id);
                                        }
                                    }
                                    if (!temp.equals("")) {
                                        temp += "1";
                                        sqllist.add("delete from personalproductshowlist where showid in(" + temp + ")");
                                    }
                                }
                                // Each returned product is deleted by showid and then reinserted,
                                // so reloading a page that overlaps the cache keeps one row per
                                // show.
                                if (list.size() > 0) {
                                    for (JsonHomeListItem item : list) {
                                        sqllist.add(String.format(
                                                "delete from personalproductshowlist where showid=%s",
                                                item.id));
                                        sqllist.add(String
                                                .format(
                                                        "insert into personalproductshowlist (userid,showid,date,timestamp,prisecnt, commentcnt,imgurl)values(%s,%s,%s,%s,%s,%s,'%s') ",
                                                        userid, item.id, item.pubtimestamp
                                                                + PackageConfig.timestamp,
                                                        item.pubtimestamp
                                                                + PackageConfig.timestamp, item.likecnt,
                                                        item.commentcnt, escapeSql(item.img)));
                                    }
                                }
                            }
                            if (sqllist != null && sqllist.size() > 0) {
                                PersonalshowDBHelper.getInstance().TransactionSql(sqllist);
                            }
                        }
                    }
                } else if (request.tasktype == 32) {//获得我的单品列表（下拉时刷新）
                    // A refresh of the product list never clears the user's rows. It only applies
                    // the check list and replaces the returned items, mirroring type 12.
                    HomeList homeList = (HomeList) request.request;
                    String userid = (String) request.requesttemp;
                    if (homeList != null) {
                        List<String> sqllist = new ArrayList<String>();
                        if (homeList.items() != null) {
                            List<JsonHomeListItem> list = homeList.items();
                            if (homeList.showchecklist != null && homeList.showchecklist.size() > 0) {
                                String temp = "";
                                // isdel == 1 marks a product show to remove. Any other value means
                                // its counts are updated in place.
                                for (JsonHomeListItem i : homeList.showchecklist) {
                                    if (i.isdel == 1) {
                                        temp += i.id + ",";
                                    } else {
                                        sqllist.add("  update  personalproductshowlist set commentcnt=" + i.commentcnt + " ,prisecnt=" + i.likecnt + " where showid =" + i.id);
                                    }
                                }
                                if (!temp.equals("")) {
                                    temp += "1";
                                    sqllist.add("delete from personalproductshowlist where showid in(" + temp + ")");
                                }
                            }
                            if (list.size() > 0) {
                                for (JsonHomeListItem item : list) {
                                    sqllist.add(String.format(
                                            "delete from personalproductshowlist where showid=%s",
                                            item.id));
                                    sqllist.add(String
                                            .format(
                                                    "insert into personalproductshowlist (userid,showid,date,timestamp,prisecnt, commentcnt,imgurl)values(%s,%s,%s,%s,%s,%s,'%s') ",
                                                    userid, item.id, item.pubtimestamp
                                                            + PackageConfig.timestamp,
                                                    item.pubtimestamp
                                                            + PackageConfig.timestamp, item.likecnt,
                                                    item.commentcnt, escapeSql(item.img)));
                                }
                            }
                        }
                        if (sqllist != null && sqllist.size() > 0) {
                            PersonalshowDBHelper.getInstance().TransactionSql(sqllist);
                        }
                    }
                } else if (request.tasktype == 4) {//获取我喜欢的单品列表(本地)
                    Long time = (Long) request.request;
                    result.result = PersonalshowDBHelper.getInstance().GetPersonalloveProductList(time);
                } else if (request.tasktype == 41) {//获取我喜欢的单品列表-下拉更多
                    // The request holds new items (items()) and changed items (updateitems).
                    // requesttemp must be a two-element Long array holding a time range that is
                    // used on the partial-page path.
                    XGFavoriteItemList list = (XGFavoriteItemList) request.request;
                    Long[] updatetime = (Long[]) request.requesttemp;
                    if (list != null) {
                        List<String> sqllist = new ArrayList<String>();
                        List<XGFavoriteItem> insertlist = list.items();
                        List<XGFavoriteItem> updatelist = list.updateitems;
                        // Only a page with more than requestmyshangpincnt items wipes the whole
                        // liked-product table and reinserts everything. A page of exactly that
                        // size takes the partial path.
                        if ((insertlist != null && insertlist.size() > PackageConfig.requestmyshangpincnt)) {
                            //全部删除
                            sqllist.add("delete from personalloveproductlist");
                            for (XGFavoriteItem item : insertlist) {
                                sqllist.add("insert into  personalloveproductlist(loveproductid,productid,imgurl,timestamp,price,discount,isdown,productname) values("
                                        + item.getFavoriteid()
                                        + ","
                                        + item.getProductid()
                                        + ",'"
                                        + escapeSql(item.getThumbnailurl1())
                                        + "',"
                                        + (item.getTimestamp() + PackageConfig.timestamp) + ","
                                        + item.getPrice() + "," + item.discount + ","
                                        + item.getSalestatus() + ",'" + escapeSql(item.getProductname()) + "'" + ")");
                            }
                        } else {
                            // Clears cached rows whose stored timestamp lies within
                            // updatetime[0]..updatetime[1], both ends inclusive. The statement is
                            // added even when updatelist is empty, so any row in that range that
                            // the server did not return disappears. A null updatetime throws here
                            // and yields resultcode -1.
                            sqllist.add("delete from personalloveproductlist where timestamp>=" + updatetime[0] + " and timestamp<=" + updatetime[1]);//删除本地有新服务器没有的数据
                            if (updatelist != null && updatelist.size() > 0) {
                                for (XGFavoriteItem item : updatelist) {
                                    sqllist.add("insert into  personalloveproductlist(loveproductid,productid,imgurl,timestamp,price,discount,isdown,productname) values("
                                            + item.getFavoriteid()
                                            + ","
                                            + item.getProductid()
                                            + ",'"
                                            + escapeSql(item.getThumbnailurl1())
                                            + "',"
                                            + (item.getTimestamp() + PackageConfig.timestamp) + ","
                                            + item.getPrice() + "," + item.discount + "," + item.getSalestatus()
                                            + ",'" + escapeSql(item.getProductname()) + "'" + ")");
                                }
                            }
                            // New items replace any cached row with the same productid. This picks
                            // up changes to sale status, price and discount. Each insert stores
                            // getTimestamp() plus PackageConfig.timestamp.
                            if (insertlist != null && insertlist.size() > 0) {
                                for (XGFavoriteItem item : insertlist) {
                                    // The delete keys on productid rather than loveproductid, so
                                    // one insert per product remains even if the favourite id
                                    // changed.
                                    sqllist.add("delete from personalloveproductlist where productid=" + item.getProductid());//同步更新上架下架状态
                                    sqllist.add("insert into  personalloveproductlist(loveproductid,productid,imgurl,timestamp,price,discount,isdown,productname) values("
                                            + item.getFavoriteid()
                                            + ","
                                            + item.getProductid()
                                            + ",'"
                                            + escapeSql(item.getThumbnailurl1())
                                            + "',"
                                            + (item.getTimestamp() + PackageConfig.timestamp) + ","
                                            + item.getPrice() + "," + item.discount + ","
                                            + item.getSalestatus() + ",'" + escapeSql(item.getProductname()) + "'" + ")");
                                }
                            }
                        }
                        if (sqllist != null && sqllist.size() > 0) {
                            PersonalshowDBHelper.getInstance().TransactionSql(sqllist);
                        }
                    }
                } else if (request.tasktype == 42) {//获取我喜欢的单品列表-下拉刷新
                    XGFavoriteItemList list = (XGFavoriteItemList) request.request;
                    Long[] updatetime = (Long[]) request.requesttemp;
                    if (list != null) {
                        List<String> sqllist = new ArrayList<String>();
                        List<XGFavoriteItem> insertlist = list.items();
                        List<XGFavoriteItem> updatelist = list.updateitems;
                        // On refresh, the time-range delete only happens when the server sent
                        // changed items. With no updates, existing rows in the range stay
                        // untouched.
                        if (updatelist != null && updatelist.size() > 0) {
                            // The upper bound here is exclusive (timestamp < updatetime[1]),
                            // unlike the inclusive range in type 41. A row stamped exactly at
                            // updatetime[1] survives this delete.
                            sqllist.add("delete from personalloveproductlist where timestamp>=" + updatetime[0] + " and timestamp<" + updatetime[1]);
                            for (XGFavoriteItem item : updatelist) {//同步上下架，价格变化等
                                sqllist.add("insert into  personalloveproductlist(loveproductid,productid,imgurl,timestamp,price,discount,isdown,productname) values("
                                        + item.getFavoriteid()
                                        + ","
                                        + item.getProductid()
                                        + ",'"
                                        + escapeSql(item.getThumbnailurl1())
                                        + "',"
                                        + (item.getTimestamp() + PackageConfig.timestamp) + ","
                                        + item.getPrice() + "," + item.discount + "," + item.getSalestatus() + "," + "'" + escapeSql(item.getProductname()) + "'" + ")");
                            }
                        }
                        // Each new item is written as delete-by-productid followed by insert, the
                        // same way as the partial path of type 41.
                        if (insertlist != null && insertlist.size() > 0) {
                            for (XGFavoriteItem item : insertlist) {
                                sqllist.add("delete from personalloveproductlist where productid=" + item.getProductid());
                                sqllist.add("insert into  personalloveproductlist(loveproductid,productid,imgurl,timestamp,price,discount,isdown,productname) values("
                                        + item.getFavoriteid()
                                        + ","
                                        + item.getProductid()
                                        + ",'"
                                        + escapeSql(item.getThumbnailurl1())
                                        + "',"
                                        + (item.getTimestamp() + PackageConfig.timestamp) + ","
                                        + item.getPrice() + "," + item.discount + "," + item.getSalestatus() + "," + "'" + escapeSql(item.getProductname()) + "'" + ")");
                            }
                        }
                        if (sqllist != null && sqllist.size() > 0) {
                            PersonalshowDBHelper.getInstance().TransactionSql(sqllist);
                        }
                    }

                } else if (request.tasktype == 43) {//喜欢的商品-删除的商品
                    // The request is an unchecked cast to a list of loveproductids. An empty or
                    // null list writes nothing.
                    List<Long> req = (List<Long>) request.request;
                    if (req != null && req.size() > 0) {
                        String sql = "";
                        for (Long i : req) {
                            sql += i + ",";
                        }
                        // The trailing comma is closed with a final number, so ids 7 and 8 give
                        // delete ... where loveproductid in(7,8, 0).
                        sql += " 0";
                        List<String> sqllist = new ArrayList<String>();
                        sqllist.add("delete from personalloveproductlist where loveproductid in(" + sql + ")");
                        PersonalshowDBHelper.getInstance().TransactionSql(sqllist);
                    }

                } else if (request.tasktype == 44) {//删除一个收藏的商品
                    // Takes a single Long loveproductid and removes that one liked product. A null
                    // request fails on unboxing and is reported as resultcode -1.
                    long prodid = (Long) request.request;
                    List<String> sqllist = new ArrayList<String>();
                    sqllist.add("delete from personalloveproductlist where loveproductid=" + prodid);
                    PersonalshowDBHelper.getInstance().TransactionSql(sqllist);
                } else if (request.tasktype == 5) {//获取粉丝列表
                    // Expects a two-element Long array passed straight to GetFansList.
                    Long[] req = (Long[]) request.request;
                    result.result = PersonalshowDBHelper.getInstance().GetFansList(req[0], req[1]);
                } else if (request.tasktype == 51) {//粉丝列表-下拉更多
                    JsonGuanzhuList req = (JsonGuanzhuList) request.request;
                    String userid = (String) request.requesttemp;
                    if (req != null) {
                        List<String> sqllist = new ArrayList<String>();
                        int isdeleteall = 0;

                        // The fans' profile data is pushed into the shared personalInfoList before
                        // any SQL is built. This update stays in place even if the later database
                        // write throws.
                        if (req.listgz != null && req.listgz.size() > 0) {
                            personalInfoList.getInstance().updatePersonal(req.listgz);
                            // A page of at least requestmyfanscnt fans counts as full and triggers
                            // a rebuild of this user's fan rows instead of a merge.
                            if (req.listgz.size() >= PackageConfig.requestmyfanscnt) {//要全部删除
                                isdeleteall = 1;
                            }
                        }

                        // On a full page the user's fan rows are replaced outright, so the
                        // server's deleteuserids list is not applied on this path.
                        if (isdeleteall == 1) {
                            sqllist.add("delete from fansList where userid=" + userid);
                            // Each fan row stores item.timestamp as date without the
                            // PackageConfig.timestamp offset used by the show tables. updatetime
                            // is the device clock at the moment the statement is built.
                            for (JsonGuanzhuItem item : req.listgz) {
                                sqllist.add("insert into fansList(userid,fansid,date,updatetime)values("
                                        + userid
                                        + ","
                                        + item.getId()
                                        + ","
                                        + item.timestamp
                                        + ","
                                        + System.currentTimeMillis() + ")");
                            }
                        } else {
                            if (req.listgz != null && req.listgz.size() > 0) {
                                for (JsonGuanzhuItem item : req.listgz) {
                                    sqllist.add("delete from  fansList where userid=" + userid
                                            + " and  fansid =" + item.getId());
                                    sqllist.add("insert into fansList(userid,fansid,date,updatetime)values("
                                            + userid
                                            + ","
                                            + item.getId()
                                            + ","
                                            + item.timestamp
                                            + ","
                                            + System.currentTimeMillis() + ")");
                                }
                            }
                            // On a partial page, fans the server lists as removed are deleted one
                            // statement per id, after the inserts for the returned fans.
                            if (req.deleteuserids != null && req.deleteuserids.size() > 0) {
                                for (Long i : req.deleteuserids) {
                                    sqllist.add("delete from fansList where userid=" + userid + " and fansid=" + i);
                                }
                            }
                        }
                        if (sqllist != null && sqllist.size() > 0) {
                            PersonalshowDBHelper.getInstance().TransactionSql(sqllist);
                        }

                    }
                } else if (request.tasktype == 52) {//粉丝列表-下拉刷新
                    JsonGuanzhuList req = (JsonGuanzhuList) request.request;
                    String userid = (String) request.requesttemp;
                    if (req != null) {
                        List<String> sqllist = new ArrayList<String>();

                        // A refresh always merges. Each returned fan is deleted and reinserted for
                        // this user, and the profile cache is updated first, as in type 51.
                        if (req.listgz != null && req.listgz.size() > 0) {
                            personalInfoList.getInstance().updatePersonal(req.listgz);
                            for (JsonGuanzhuItem item : req.listgz) {
                                sqllist.add("delete from  fansList where userid=" + userid
                                        + " and  fansid =" + item.getId());
                                sqllist.add("insert into fansList(userid,fansid,date,updatetime)values("
                                        + userid
                                        + ","
                                        + item.getId()
                                        + ","
                                        + item.timestamp
                                        + ","
                                        + System.currentTimeMillis() + ")");
                            }
                        }
                        // Removed fans are deleted after the merge inserts. An id that appears in
                        // both lists therefore ends up absent.
                        if (req.deleteuserids != null && req.deleteuserids.size() > 0) {
                            for (Long i : req.deleteuserids) {
                                sqllist.add("delete from fansList where userid=" + userid + " and fansid=" + i);
                            }
                        }
                        if (sqllist != null && sqllist.size() > 0) {
                            PersonalshowDBHelper.getInstance().TransactionSql(sqllist);
                        }

                    }
                }


                // Set after any branch finishes, including a tasktype that matches no branch. An
                // unknown type therefore reports 1 with result.result left unset.
                result.resultcode = 1;
            }
        } catch (Exception ex) {
            // Covers wrong request types, null unboxing and database failures alike. The message
            // is logged with an empty tag, and the same result object is returned with resultcode
            // -1.
            result.resultcode = -1;
            LogDebugUtil.e(
                    "",
                    ex.getMessage());
        }

        return result;
    }

    /**
     * doInBackground always returns a non-null result, so errors reach dataDownloadedSuccessfully
     * carrying resultcode -1. Listeners must check resultcode rather than rely on which callback
     * fires.
     */
    @Override
    protected void onPostExecute(KKeyeDBAsyncTask result) {
        if (dataDownloadListener != null) {
            if (result != null) {
                dataDownloadListener.dataDownloadedSuccessfully(result);
            } else {
                dataDownloadListener.dataDownloadFailed();
            }
        }
    }

    /**
     * Callback for the finished task. The result passed to dataDownloadedSuccessfully is the
     * KKeyeDBAsyncTask built by doInBackground, typed as Object.
     */
    public interface DataDownloadListener {
        public void dataDownloadedSuccessfully(Object result);

        public void dataDownloadFailed();
    }

}
