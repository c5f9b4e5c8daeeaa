package com.nornefen.module;

import com.google.gson.Gson;
import com.nornefen.bases.KKeyeAsyncTask;
import com.nornefen.share.shareAppKeyUtils;
import com.nornefen.struct.XGPaymentRequest;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.Utils;

/**
 * Posts a payment request in the background and reports the response string to the listener.
 */
public class PaymentAsyncTask extends KKeyeAsyncTask<XGPaymentRequest, Void, String> {

    private static String TAG = "uploadimageAsyncTask";
    DataDownloadListener dataDownloadListener;


    public void setDataDownloadListener(
            DataDownloadListener dataDownloadListener) {
        this.dataDownloadListener = dataDownloadListener;
    }


    @Override
    protected String doInBackground(XGPaymentRequest... pr) {
        // Only the first request is used; calling with no arguments throws.
        XGPaymentRequest paymentRequest = pr[0];
        String json = new Gson().toJson(paymentRequest);
        String data=null;
        try {
            // The JSON is encrypted, then encoded, before posting. Any exception leaves data null,
            // which reports a failure.
            json = MimiSunTool.Encode(Utils.encrypt(json));
            data = XGPaymentRequest.PaymentpostJson(shareAppKeyUtils.PAY_URL, json);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected void onPostExecute(String result) {
        // Without a listener the result is dropped.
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
