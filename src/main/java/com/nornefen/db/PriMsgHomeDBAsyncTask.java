/*
 * Loads conversation summaries off the calling thread and reports them to a listener. The first
 * argument picks the query. A count of 0 looks up rows by the show id and fid passed as the second
 * and third arguments, and any other value is used as the count for getPriMsgHome. Any exception
 * becomes null, which reaches the listener as dataDownloadFailed. An empty list counts as success.
 * The listener must be set before the task finishes, because onPostExecute calls it without
 * checking.
 */
package com.nornefen.db;

import com.nornefen.bases.KKeyeAsyncTask;
import com.nornefen.struct.PriMsgHomeListItem;

import java.util.ArrayList;
import java.util.List;

public class PriMsgHomeDBAsyncTask extends KKeyeAsyncTask<Integer, Void, List<PriMsgHomeListItem>> {
	private static String TAG = "PriMsgHomeDBAsyncTask";

	DataDownloadListener dataDownloadListener;

	public void setDataDownloadListener(DataDownloadListener dataDownloadListener) {
		this.dataDownloadListener = dataDownloadListener;
	}

	@Override
	protected List<PriMsgHomeListItem> doInBackground(Integer... args) {
		List<PriMsgHomeListItem> result = new ArrayList<PriMsgHomeListItem>();
		try {
			Integer iCount = args[0];
			if (iCount == 0) {
				try {
					PriMsgDBHelper dbHelper = PriMsgDBHelper.getInstance();
					result = dbHelper.getPriMsgHomeBySFid(args[1].toString(),args[2].toString());
				} catch (Exception ex) {
					result = null;
				}
			} else {
				PriMsgDBHelper dbHelper = PriMsgDBHelper.getInstance();
				result = dbHelper.getPriMsgHome(iCount);
			}
		} catch (Exception e) {
			result = null;
		}
		return result;

	}

	@Override
	protected void onPostExecute(List<PriMsgHomeListItem> result) {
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
