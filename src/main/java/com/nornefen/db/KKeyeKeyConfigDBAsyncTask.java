/*
 * Runs config-table operations in the background, chosen by inputType of the first
 * KKeyeConfigItem: 0 reads all, 1 reads by key, 2 updates one key's value, 3 inserts one item, 4
 * updates a list and 5 inserts a list. result.result reports the outcome: 1 after most codes, the
 * helper's return value for code 2, -1 when no params are given, -2 on an exception, and unset for
 * an unknown code.
 */
package com.nornefen.db;

import com.nornefen.bases.KKeyeAsyncTask;
import com.nornefen.struct.KKeyeConfigItem;

/**
 * 客户端整体配置管理
 */
public class KKeyeKeyConfigDBAsyncTask extends KKeyeAsyncTask<KKeyeConfigItem, Void, KKeyeConfigItem> {
    DataDownloadListener dataDownloadListener;

    private static String TAG = "KKeyeKeyConfigDBAsyncTask";

    public void setDataDownloadListener(DataDownloadListener dataDownloadListener) {
        this.dataDownloadListener = dataDownloadListener;
    }

    @Override
    protected KKeyeConfigItem doInBackground(KKeyeConfigItem... params) {
        KKeyeConfigItem result = new KKeyeConfigItem();
        try {
            if (params.length > 0) {
                KKeyeConfigItem req = params[0];
                // A null inputType throws on unboxing and is reported as -2.
                Integer cnt = req.inputType;
                if (cnt == 0) {// 全部
                    result.itemlist = (KKeyeKyeConfigDBHelper.getInstance().selectAll());
                    result.result = 1L;
                } else if (cnt == 1) {// 按键查询
                    result.itemlist = KKeyeKyeConfigDBHelper.getInstance().select(req.getCFIG_MKEY());
                    result.result = 1L;
                } else if (cnt == 2) {// 修改
                    // Holds whatever update returns rather than a fixed 1.
                    result.result = (KKeyeKyeConfigDBHelper.getInstance().update(req.getCFIG_MKEY(), req.getCFIG_MVAL()));
                } else if (cnt == 3) {// 插入
                    KKeyeKyeConfigDBHelper.getInstance().insertInfo(req);
                    result.result = 1L;
                } else if (cnt == 4) {// 更新
                    KKeyeKyeConfigDBHelper.getInstance().updateList(req.itemlist);
                    result.result = 1L;
                } else if (cnt == 5) {// 全部插入
                    KKeyeKyeConfigDBHelper.getInstance().insertList(req.itemlist);
                    result.result = 1L;
                }

            } else {
                result.result = (-1L);
            }
        } catch (Exception e) {
            result.result = (-2L);
        }
        return result;
    }

    @Override
    protected void onPostExecute(KKeyeConfigItem result) {
        // doInBackground never returns null, so success is always reported and receivers read
        // result.result to tell outcomes apart. The listener must be set before the task finishes,
        // because it is called here without a null check.
        if (result != null) {
            dataDownloadListener.dataDownloadedSuccessfully(result);
        } else {
            dataDownloadListener.dataDownloadFailed();
        }
    }

    public interface DataDownloadListener {
        void dataDownloadedSuccessfully(Object data);

        void dataDownloadFailed();
    }
}
