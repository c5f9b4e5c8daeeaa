/*
 * Background task that either loads the current user's payment items or replaces them with a given
 * list, then notifies an optional listener. The user id comes from KKeyeKeyConfig and defaults to
 * -1. Argument 0 selects the mode: 0 reads, and 1 writes the list held in argument 1.
 */
package com.nornefen.db;

import com.nornefen.bases.KKeyeAsyncTask;
import com.nornefen.struct.PayMentItem;
import com.nornefen.utils.KKeyeKeyConfig;

import java.util.ArrayList;
import java.util.List;

public class PayInfoDBAsyncTask extends
		KKeyeAsyncTask<Object, Void, List<PayMentItem>> {

	private static String TAG = "TieTuDBAsyncTask";

	public static interface DataDownloadListener {
		public void dataDownloadedSuccessfully(Object data);

		public void dataDownloadFailed();
	}

	DataDownloadListener dataDownloadListener;

	public void setDataDownloadListener(
			DataDownloadListener dataDownloadListener) {
		this.dataDownloadListener = dataDownloadListener;
	}

	@Override
	protected List<PayMentItem> doInBackground(Object... args) {
		List<PayMentItem> mresult = new ArrayList<PayMentItem>();
		try {
			long userid = KKeyeKeyConfig.getInstance().getLong("userid", -1L);
			Integer cnt = (Integer) args[0];
			// Any other mode returns the empty list, which still counts as success. Exceptions are
			// swallowed and leave mresult as last assigned.
			if (cnt == 0) {
				mresult = PayInfoDBHelper.getInstance().selectAll(userid);
			} else if (cnt == 1 && args.length > 1) {
				mresult = (List<PayMentItem>) args[1];
				PayInfoDBHelper.getInstance().insertList(mresult, userid);
			}
		} catch (Exception e) {

		}
		return mresult;
	}

	@Override
	protected void onPostExecute(List<PayMentItem> result) {
		if (dataDownloadListener != null) {
			// Failure is reported only when the result is null, for example when selectAll hit a
			// query error.
			if (result != null) {
				dataDownloadListener.dataDownloadedSuccessfully(result);
			} else {
				dataDownloadListener.dataDownloadFailed();
			}
		}
	}
}
