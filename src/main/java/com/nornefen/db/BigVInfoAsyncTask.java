/*
 * Runs one of two BigVInfoDBHelper jobs off the main thread, chosen by an Integer in params[0]
 * with its payload in params[1]. It reports a non-null result as success and null as failure.
 */
package com.nornefen.db;

import com.nornefen.bases.KKeyeAsyncTask;
import com.nornefen.struct.BigVInfoItem;
import com.nornefen.utils.LogDebugUtil;

import java.util.List;

public class BigVInfoAsyncTask extends
		KKeyeAsyncTask<Object, Void, Object> {

	private static final String TAG = BigVInfoAsyncTask.class.getSimpleName();

	public interface DataDownloadListener {
		public void dataDownloadedSuccessfully(Object data);

		public void dataDownloadFailed();
	}

	DataDownloadListener dataDownloadListener;

	public void setDataDownloadListener(
			DataDownloadListener dataDownloadListener) {
		this.dataDownloadListener = dataDownloadListener;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Object ret = null;

		try {
			final BigVInfoDBHelper dbHelper = BigVInfoDBHelper.getInstance();
			// clearData runs before every job, whatever its type.
			dbHelper.clearData();
			int type = (Integer) params[0];
			// Type 0 saves one item, updating it when it already exists and inserting it
			// otherwise. Type 1 looks up items for a list of shop ids. Any other type leaves ret
			// null and so reports failure.
			if (type == 0) {
				BigVInfoItem item = (BigVInfoItem) params[1];
				long saveResult;
				if (dbHelper.checkExist(item)) {
					saveResult = dbHelper.updateItem(item);
				} else {
					saveResult = dbHelper.addItem(item);
				}
				// Success is reported only if the update or insert did not return -1.
				if (saveResult != -1) {
					ret = 1;
				}
			} else if (type == 1) {
				List<Long> shopIdList = (List<Long>) params[1];
				// A null list from the lookup is also reported as failure.
				ret = dbHelper.getShopBigVItemList(shopIdList);
			}
		} catch (Exception e) {
			LogDebugUtil.e(TAG, e.getMessage());
		}
		return ret;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (dataDownloadListener != null) {
			if (result == null) {
				dataDownloadListener.dataDownloadFailed();
			} else {
				dataDownloadListener.dataDownloadedSuccessfully(result);
			}
		}
	}

}
