/*
 * Reads and rewrites the cluster lists for two sources, numbered 1 and 2, chosen by the tasktype
 * of the first KKeyeDBAsyncTask argument. Codes 1 and 2 read the list for that source. Codes 11
 * and 21 replace the list from the JuLeiItem list in request: they build SQL strings and hand them
 * over in one TransactionSql call. The result object is always created, so the listener always
 * receives it and must check resultcode. It is 1 after a handled read or write, -1 after an
 * exception, and otherwise unchanged from a new KKeyeDBAsyncTask.
 */
package com.nornefen.db;

import com.nornefen.bases.KKeyeAsyncTask;
import com.nornefen.struct.JuLeiItem;
import com.nornefen.struct.KKeyeDBAsyncTask;
import com.nornefen.utils.LogDebugUtil;

import java.util.ArrayList;
import java.util.List;

public class ClusteringDBAsyncTask extends KKeyeAsyncTask<KKeyeDBAsyncTask, Integer, KKeyeDBAsyncTask> {
    DataDownloadListener dataDownloadListener;

    public void setDataDownloadListener(DataDownloadListener dataDownloadListener) {
        this.dataDownloadListener = dataDownloadListener;
    }

    @Override
    protected KKeyeDBAsyncTask doInBackground(KKeyeDBAsyncTask... params) {
        KKeyeDBAsyncTask result = new KKeyeDBAsyncTask();
        KKeyeDBAsyncTask kKeyeDBAsyncTask = params[0];
        try {
            // A null first argument or an unknown tasktype returns the fresh result untouched.
            if (kKeyeDBAsyncTask != null) {

                if (kKeyeDBAsyncTask.tasktype == 1)//get  clusteringID  list
                {
                    result.result = ClusteringinfoDBHelper.getInstance().getShowList("1");
                    result.resultcode = 1;
                }
                else if (kKeyeDBAsyncTask.tasktype == 11) {
                    List<JuLeiItem> productInfoItems = (ArrayList<JuLeiItem>) kKeyeDBAsyncTask.request;
                    List<String> mlist = new ArrayList<String>();
                    if (productInfoItems != null && productInfoItems.size() > 0) {
                        // Drops every link for source 1 first, so clusters missing from the new
                        // list no longer show there, though their clusteringinfo rows stay.
                        mlist.add("delete from clusteringSourceList where type=1");
                        // Each item adds three statements after the initial delete. For ids 7 and
                        // 9 the list holds 1 + 3 × 2 = 7 statements, run in that order.
                        for (JuLeiItem item : productInfoItems) {
                            mlist.add(String.format("delete from clusteringinfo where clusteringid=%s", item.clusteringid + ""));
                            // Names and icon paths are quoted after escapeSqlText. The id and the
                            // current time in milliseconds go in unquoted, as numbers.
                            mlist.add(String.format("insert into  clusteringinfo(clusteringid,clusteringname,clusteringpic,lasttime)values(%s,'%s','%s',%s)"
                                    , item.clusteringid, escapeSqlText(item.clusteringname), escapeSqlText(item.imgicon), System.currentTimeMillis()));
                            mlist.add(String.format("insert into clusteringSourceList (clusteringid,type) values(%s,%s)"
                                    , item.clusteringid, 1));
                        }
                        // An empty or null request skips the write and leaves resultcode
                        // unchanged.
                        if (mlist != null && mlist.size() > 0) {
                            ProductInfoDBHelper.getInstance().TransactionSql(mlist);
                            result.resultcode = 1;
                        }
                    }
                }
                else if (kKeyeDBAsyncTask.tasktype == 2) {//get  clusteringID  list
                    result.result = ClusteringinfoDBHelper.getInstance().getShowList("2");
                    result.resultcode = 1;
                }
                else if (kKeyeDBAsyncTask.tasktype == 21) {
                    List<JuLeiItem> productInfoItems = (ArrayList<JuLeiItem>) kKeyeDBAsyncTask.request;
                    List<String> mlist = new ArrayList<String>();
                    if (productInfoItems != null && productInfoItems.size() > 0) {
                        mlist.add("delete from clusteringSourceList where type=2");
                        for (JuLeiItem item : productInfoItems) {
                            mlist.add(String.format("delete from clusteringinfo where clusteringid=%s", item.clusteringid + ""));
                            mlist.add(String.format("insert into  clusteringinfo(clusteringid,clusteringname,clusteringpic,lasttime)values(%s,'%s','%s',%s)"
                                    , item.clusteringid, escapeSqlText(item.clusteringname), escapeSqlText(item.imgicon), System.currentTimeMillis()));
                            mlist.add(String.format("insert into clusteringSourceList (clusteringid,type) values(%s,%s)"
                                    , item.clusteringid, 2));
                        }
                        if (mlist != null && mlist.size() > 0) {
                            ProductInfoDBHelper.getInstance().TransactionSql(mlist);
                            result.resultcode = 1;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure marks the result with -1, including a request that is not an ArrayList.
            result.resultcode = -1;
            LogDebugUtil.e("", e.getMessage());
        }
        return result;
    }

    /**
     * Doubles each single quote so the value fits inside a quoted SQL literal. Null is passed
     * through, and String.format then writes it as the text null.
     */
    private static String escapeSqlText(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("'", "''");
    }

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

    public interface DataDownloadListener {
        void dataDownloadedSuccessfully(Object data);

        void dataDownloadFailed();
    }
}
