/*
 * Fetches the single summary row for a show id and owner id (args[1], args[2]) in the background,
 * but only when args[0] is "1". Any other mode, a missing row or a swallowed exception all yield
 * null, which the listener receives as dataDownloadFailed, so the caller cannot tell these cases
 * apart.
 */
package com.nornefen.db;

import com.nornefen.bases.KKeyeAsyncTask;
import com.nornefen.struct.PriMsgHomeListItem;

public class PriMsgHomeStateTask extends KKeyeAsyncTask<String, Void, PriMsgHomeListItem> {
	private static String TAG = "PriMsgHomeStateTask";

	DataDownloadListener dataDownloadListener;

	public void setDataDownloadListener(DataDownloadListener dataDownloadListener) {
		this.dataDownloadListener = dataDownloadListener;
	}

	@Override
	protected PriMsgHomeListItem doInBackground(String... args) {
		PriMsgHomeListItem result = null;
		try {
			if (args[0].equals("1")) {
				PriMsgDBHelper priMsgDBHelper = PriMsgDBHelper.getInstance();
				result = priMsgDBHelper.select(args[1].toString(), args[2].toString());
			}
		} catch (Exception e) {

		}
		return result;

	}

	@Override
	protected void onPostExecute(PriMsgHomeListItem result) {
		if (result != null)
			dataDownloadListener.dataDownloadedSuccessfully(result);
		else
			dataDownloadListener.dataDownloadFailed();
	}

	public interface DataDownloadListener {
		public void dataDownloadedSuccessfully(Object data);

		public void dataDownloadFailed();
	}
}
