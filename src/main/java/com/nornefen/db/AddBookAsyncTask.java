/*
 * Refreshes the address book on a background thread through AddressBookTool.flushAddBook, using
 * the first integer argument. It then reports success or failure to an optional listener on the
 * main thread.
 */
package com.nornefen.db;

import com.nornefen.bases.KKeyeAsyncTask;
import com.nornefen.module.AddressBookTool;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.LogDebugUtil;

public class AddBookAsyncTask extends
		KKeyeAsyncTask<Integer, Void, Integer> {

	private static final String TAG = AddBookAsyncTask.class.getSimpleName();

	public interface DataDownloadListener {
		public void dataDownloadedSuccessfully(Object data);

		public void dataDownloadFailed();
	}

	DataDownloadListener dataDownloadListener;

	public void setDataDownloadListener(DataDownloadListener dataDownloadListener) {
		this.dataDownloadListener = dataDownloadListener;
	}

	public AddBookAsyncTask( ) {
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		// The result is 0 on success and null after an exception, so the listener is told of
		// failure.
		Integer ret = 0;

		try {

			// With no arguments, params[0] throws, and the catch below turns that into a failure.
			AddressBookTool.getInstance().flushAddBook(params[0]);

		} catch (Exception e) {
			// Before logging, a failure also resets the checkverstate setting to 0.
			KKeyeKeyConfig.getInstance().putInt("checkverstate", 0);
			LogDebugUtil.e(TAG, e.getMessage());
			ret = null;
		}
		return ret;

	}

	@Override
	protected void onPostExecute(Integer result) {

		// Without a listener, the outcome is discarded.
		if (dataDownloadListener != null){
			if (result == null) {
				dataDownloadListener.dataDownloadFailed();
			} else {
				dataDownloadListener.dataDownloadedSuccessfully(result);
			}
		}

	}
}
