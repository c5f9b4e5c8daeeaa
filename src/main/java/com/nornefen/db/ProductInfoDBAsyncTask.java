/*
 * Writes XiuGouItem lists into the local product tables, or reads them back, off the calling
 * thread and reports to a listener. A KKeyeDBAsyncTask request selects one of four tasktype cases.
 * Cases 0 and 1 build a list of SQL strings and hand it to ProductInfoDBHelper.TransactionSql in
 * one call. Cases 2 and 3 read through ProductInfoDBHelper.getAllData. A new KKeyeDBAsyncTask
 * carries resultcode and result to onPostExecute, which forwards it to the listener set
 * beforehand.
 */
package com.nornefen.db;

import com.nornefen.bases.KKeyeAsyncTask;
import com.nornefen.struct.KKeyeDBAsyncTask;
import com.nornefen.struct.XiuGouItem;
import com.nornefen.utils.LogDebugUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:用于后台处理商品数据,如:存入或读取数据库
 */
public class ProductInfoDBAsyncTask
        extends
        KKeyeAsyncTask<KKeyeDBAsyncTask, Integer, KKeyeDBAsyncTask> {
    /**
     * Must be set before the task finishes; while it is null, onPostExecute drops the outcome
     * without any callback.
     */
    DataDownloadListener dataDownloadListener;// 监听器，UI线程中实现，方法在UI线程中执行

    /**
     * 设置删除/更新/查询页面成功的监听
     */
    public void setDataDownloadListener(
            DataDownloadListener dataDownloadListener) {
        this.dataDownloadListener = dataDownloadListener;
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so a value can sit inside the '%s' quotes of
        // proudctinfoInsert, for example it's becomes it''s; null stays null and is formatted as
        // the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * InputParams - 输入参数 Progress - 执行进度 Result - 执行结果，也是传递给onPostExecute的参数
     */
    @Override
    protected KKeyeDBAsyncTask doInBackground(KKeyeDBAsyncTask... params) {
        // resultcode is set to 1 only after a write batch is submitted or a read returns, and to
        // -1 when an exception is caught, so the listener has to inspect it.
        KKeyeDBAsyncTask res = new KKeyeDBAsyncTask();
        // Read outside the try block, so calling with no arguments throws
        // ArrayIndexOutOfBoundsException rather than producing resultcode -1.
        KKeyeDBAsyncTask request = params[0];

        try {
            if (request != null) {

                // Replaces the contents of clustering id cl. First all of its productinfolist
                // links are removed, then each item's proudctinfo row is deleted and reinserted,
                // and a link stamped with the current time is added.
                if (request.tasktype == 0) {// 插入数据
                    List<XiuGouItem> itmelist = (ArrayList<XiuGouItem>) request.request;
                    Long cl = (Long) request.requesttemp;
                    List<String> sql = new ArrayList<String>();
                    // A null or empty list leaves sql empty, so the cluster is not cleared and
                    // resultcode is not set to 1.
                    if (itmelist != null && itmelist.size() > 0) {
                        sql.add(String
                                .format("delete from productinfolist where clusteringid="
                                        + cl));
                        for (XiuGouItem item : itmelist) {
                            sql.add(String
                                    .format("delete from proudctinfo where productid="
                                            + item.getProductid()));
                            // The arguments follow the twelve placeholders of proudctinfoInsert in
                            // order; the literal 0 fills salestatus, and only title, pic and
                            // discountuname are escaped because only they are quoted.
                            sql.add(String.format(
                                    ProductInfoDBHelper.getInstance().proudctinfoInsert,
                                    item.getProductid(), escapeSql(item.getTitle()),
                                    escapeSql(item.getPic()), item.getPrice(),
                                    item.getTimestamp(), item.getDiscount(),
                                    item.getDiscountuid(),
                                    escapeSql(item.getDiscountuname()),
                                    item.getDiscountfanscnt(),
                                    item.getIsconsumerproduct(), 0,
                                    item.getDiscounttype()));
                            sql.add(String
                                    .format("insert into  productinfolist(clusteringid,productid,lasttime)values(%s,%s,%s)",
                                            cl, item.getProductid(),
                                            System.currentTimeMillis()));
                        }
                    }
                    if (sql.size() > 0) {
                        ProductInfoDBHelper.getInstance().TransactionSql(sql);
                        res.resultcode = 1;
                    }
                } else if (request.tasktype == 1) {// 加入数据
                    ProductInfoDBHelper.getInstance().getAllDataCnt();
                    // Adds items to cluster cl without clearing its existing links; each item's
                    // product row is rewritten the same way as in case 0.
                    List<XiuGouItem> itmelist = (ArrayList<XiuGouItem>) request.request;
                    Long cl = (Long) request.requesttemp;
                    List<String> sql = new ArrayList<String>();
                    if (itmelist != null && itmelist.size() > 0) {
                        for (XiuGouItem item : itmelist) {
                            sql.add(String
                                    .format("delete from proudctinfo where productid="
                                            + item.getProductid()));
                            sql.add(String.format(
                                    ProductInfoDBHelper.getInstance().proudctinfoInsert,
                                    item.getProductid(), escapeSql(item.getTitle()),
                                    escapeSql(item.getPic()), item.getPrice(),
                                    item.getTimestamp(), item.getDiscount(),
                                    item.getDiscountuid(),
                                    escapeSql(item.getDiscountuname()),
                                    item.getDiscountfanscnt(),
                                    item.getIsconsumerproduct(), 0,
                                    item.getDiscounttype()));
                            // Deletes any existing link for this exact product and cluster before
                            // inserting, so adding the same product twice leaves a single link
                            // with a refreshed lasttime.
                            sql.add(String
                                    .format("delete from productinfolist where productid=%s and clusteringid=%s",
                                            item.getProductid(), cl));
                            sql.add(String
                                    .format("insert into  productinfolist(clusteringid,productid,lasttime)values(%s,%s,%s)",
                                            cl, item.getProductid(),
                                            System.currentTimeMillis()));
                        }
                    }
                    if (sql.size() > 0) {
                        ProductInfoDBHelper.getInstance().TransactionSql(sql);
                        res.resultcode = 1;
                    }

                } else if (request.tasktype == 2) {
                    // 读取新添加的数据
                    long julei = (Long) request.request;
                    // Cases 2 and 3 both query clustering id request.request and differ only in
                    // the tag passed to getAllData; a null request.request fails on unboxing and
                    // ends up in the catch.
                    res.result = ProductInfoDBHelper.getInstance()
                            .getAllData(1, String.valueOf(julei));
                    res.resultcode = 1;

                } else if (request.tasktype == 3) {
                    // 读取原已经加载的数据
                    long julei = (Long) request.request;
                    res.result = ProductInfoDBHelper.getInstance()
                            .getAllData(0, String.valueOf(julei));
                    res.resultcode = 1;
                }
            }
        } catch (Exception e) {
            // Earlier statements are not undone here; whether a partially run batch persists
            // depends on TransactionSql.
            res.resultcode = -1;
            LogDebugUtil.e("", e.getMessage());
        }
        return res;
    }

    /**
     * 当异步处理结束之后将内容返回给原始的线程进行的处理 (在UI Thread执行)
     */
    @Override
    protected void onPostExecute(KKeyeDBAsyncTask result) {
        // The listener receives the whole KKeyeDBAsyncTask, so success versus failure has to be
        // read from its resultcode.
        if (this.dataDownloadListener != null) {
            if (result != null) {
                this.dataDownloadListener
                        .dataDownloadedSuccessfully(result);
            } else {
                this.dataDownloadListener.dataDownloadFailed();
            }
        }
    }

    /**
     * 回调接口 (在UI Thread执行)
     */
    public interface DataDownloadListener {
        public void dataDownloadedSuccessfully(Object data);

        public void dataDownloadFailed();
    }
}
