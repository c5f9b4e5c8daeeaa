/*
 * Background task driven by an Integer code in type[0]. Only Delete_DB_DATA does any work here: it
 * clears the user-specific tables and resets per-user flags in one transaction, then removes
 * friends through FriendDBHelper. Every path returns an empty list, which onPostExecute passes to
 * the listener as success.
 */
package com.nornefen.db;

import com.nornefen.bases.KKeyeAsyncTask;
import com.nornefen.struct.HomeListItem;
import com.nornefen.utils.LogDebugUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeItemDBAsyncTask extends KKeyeAsyncTask<Integer, Integer, List<HomeListItem>> {
    public static final int GET_DB_DATA = 0;
    public static final int GET_DB_FDATA = 1;
    public static final int GET_DB_HOTDATA = 2;
    public static final int GET_DB_MEDATA = 3;
    public static final int GET_DB_DATAINFO = 4;

    /**
     * Codes 21 to 23 are also what HomeItemTableDBHelper.UpdateSunInfo reads to choose the
     * showupinfo columns it sets.
     */
    public static final int Update_DB_ZAN_JIA = 21;// 修改点赞数据库
    public static final int Update_DB_ZAN_JIAN = 22;// 修改点赞数据库
    public static final int Update_DB_ZAN_PL = 23;// 修改评论数

    public static final int Delete_DB_DATA = 11;  //删除数据

    DataDownloadListener dataDownloadListener;

    public void setDataDownloadListener(DataDownloadListener dataDownloadListener) {
        this.dataDownloadListener = dataDownloadListener;
    }

    @Override
    protected List<HomeListItem> doInBackground(Integer... type) {
        // Nothing is ever added, so callers always get an empty list.
        List<HomeListItem> result = new ArrayList<HomeListItem>();
        try {
            // A null code throws on unboxing, is caught and logged, and still yields the empty
            // list.
            if (type[0] == Update_DB_ZAN_JIA || type[0] == Update_DB_ZAN_JIAN || type[0] == Update_DB_ZAN_PL
                    || type[0] == GET_DB_DATAINFO) {

            } else if (type[0] == Delete_DB_DATA) {
                List<String> sqllist = new ArrayList<String>();
                sqllist.add("delete from PRIVATEMESAGEHOME");
                sqllist.add("delete from PRIVATEMESSAGE");
                sqllist.add("delete from SHOWUPCOMMENT");
                sqllist.add("delete from SHOWUPCOMMENTINFO");
                sqllist.add("delete from friendinfo");
                // Cache rows of type 6 survive the wipe.
                sqllist.add("delete from cacheinfo where type<>6");
                sqllist.add("delete from netrequestlist");
                // Only type 0 comments are removed here; comments of other types stay.
                sqllist.add("delete from commentinfo where type=0 ");
                sqllist.add("delete from fansList");
                sqllist.add("delete from personalloveshowlist");
                sqllist.add("delete from personalloveproductlist");
                sqllist.add("delete from homeshowlist");
                sqllist.add("delete from proudctinfo");
                sqllist.add("delete from proudctinfo");
                sqllist.add("delete from clusteringSourceList");
                sqllist.add("delete from talentshow");
                // These three tables keep their rows, and only the remark, follow and like state
                // is reset.
                sqllist.add("update personalinfo set remark='',isfans=0,guanzhustate=0");
                sqllist.add("update showupinfo set mylikecnt=0,anonymousliked=0,liked=0");
                sqllist.add("update showimgattribute set islike=0,anonymousliked=-1");
                ShowCommentInfoDBHelper.getInstance().TransactionSql(sqllist);
                // This runs after the transaction, outside it; if TransactionSql throws, it is
                // skipped.
                FriendDBHelper.getInstance().deleteAll();
            } else if (type[0] == GET_DB_MEDATA) {
            }
        } catch (Exception e) {
            // Only the message is logged, and the empty list is still returned.
            LogDebugUtil.e("", e.getMessage());
        }
        return result;
    }


    @Override
    protected void onPostExecute(List<HomeListItem> result) {
        if (dataDownloadListener != null) {
            if (result != null) {
                dataDownloadListener.dataDownloadedSuccessfully(result);
            } else {
                dataDownloadListener.dataDownloadFailed();
            }
        }
    }

    public interface DataDownloadListener {
        void dataDownloadedSuccessfully(Object data);

        void dataDownloadFailed();
    }

}
