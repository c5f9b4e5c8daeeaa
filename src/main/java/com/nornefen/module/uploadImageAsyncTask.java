/*
 * Uploads the single image file named by the first parameter to UpYun in one attempt and passes
 * the resulting CDN URL, or a failure, to the DataDownloadListener once the task finishes.
 */
package com.nornefen.module;

import com.nornefen.bases.KKeyeAsyncTask;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.StringUtils;
import com.upyun.api.Uploader;
import com.upyun.api.utils.UpYunException;
import com.upyun.api.utils.UpYunUtils;

import java.io.File;

public class uploadImageAsyncTask  extends KKeyeAsyncTask<String, Void,  String> {

    private static String TAG = "uploadimageAsyncTask";
    /**
     * Must be set before the task runs, because onPostExecute calls it without a null check.
     */
    DataDownloadListener dataDownloadListener;

    public interface DataDownloadListener {
        void dataDownloadedSuccessfully(Object data);

        void dataDownloadFailed();
    }
    public void setDataDownloadListener(DataDownloadListener dataDownloadListener) {
        this.dataDownloadListener = dataDownloadListener;
    }


    /**
     * Returns null on any exception, with a single attempt. An empty path returns "",
     * which onPostExecute reports as success.
     */
    protected String doInBackground(String... params) {
        String result = "";
        try {
            // A call with no parameters throws here; the outer catch turns that into null.
            String sImageUrl = params[0];
            if (!sImageUrl.equals("")) {
                String spath = sImageUrl;
                File file = new File(spath);
                try {
                    String policy = UpYunUtils.makePolicy(StringUtils.getSaveKey(), Uploader.getExpiration(), "app-image");
                    String signature = UpYunUtils.signature(policy + "&YOUR_UPYUN_IMAGE_API_SECRET");
                    sImageUrl = Uploader.upload(policy, signature, "http://v0.api.upyun.com/app-image", file);
                } catch (UpYunException e) {
                    LogDebugUtil.e(TAG, "UpYunException " + e.getMessage());
                    return  null;
                }
                LogDebugUtil.i(TAG, "ImageUrl" + sImageUrl);
                // The URL is the CDN host followed by the path that the upload returns.
                result = "http://image.cdn.example" + sImageUrl;
            }
        } catch (Exception ex) {
            String ss = ex.toString();
            LogDebugUtil.i(TAG, ss);
            return null;
        }
        return result;
    }

    protected void onPostExecute(String result) {
        // A null result means the upload failed; anything else, including "", counts as success.
        if (result != null) {
            dataDownloadListener.dataDownloadedSuccessfully(result);
        } else {
            dataDownloadListener.dataDownloadFailed();
        }
    }
}
