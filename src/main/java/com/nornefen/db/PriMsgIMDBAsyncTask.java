/*
 * Loads the stored messages of one conversation in the background, keyed by the OpenPriMsg's show
 * id and fid, and reports them to the listener. An exception turns the result into null, which
 * calls dataDownloadFailed. An empty list is still passed to dataDownloadedSuccessfully. The
 * listener must be set before the task completes.
 */
package com.nornefen.db;

import com.nornefen.bases.KKeyeAsyncTask;
import com.nornefen.struct.OpenPriMsg;
import com.nornefen.struct.PriMsgListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信列表数据
 * 
 */

public class PriMsgIMDBAsyncTask extends
		KKeyeAsyncTask<OpenPriMsg, Void, List<PriMsgListItem>> {
	private static String TAG = "PriMsgHomeDBAsyncTask";

	DataDownloadListener dataDownloadListener;

	public void setDataDownloadListener(
			DataDownloadListener dataDownloadListener) {
		this.dataDownloadListener = dataDownloadListener;
	}

	@Override
	protected List<PriMsgListItem> doInBackground(OpenPriMsg... args) {
		List<PriMsgListItem> result = new ArrayList<PriMsgListItem>();
		try {
			OpenPriMsg pmHome = args[0];
			PriMsgDBHelper dbHelper = PriMsgDBHelper.getInstance();
			result = dbHelper.getPriMsgItem(pmHome.getShowid(),
					pmHome.getFid());
		} catch (Exception e) {
			result = null;

		}
		return result;

	}

	@Override
	protected void onPostExecute(List<PriMsgListItem> result) {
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
