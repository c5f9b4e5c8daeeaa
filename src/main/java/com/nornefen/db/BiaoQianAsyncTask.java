/*
 * Loads every stored tag text on a background thread through BiaoQianDBHelper. It hands the list,
 * or a failure, to the listener on the main thread.
 */
package com.nornefen.db;

import com.nornefen.bases.KKeyeAsyncTask;
import com.nornefen.utils.LogDebugUtil;

import java.util.List;

/**
 * @ClassName: BiaoQianAsyncTask
 * @Description: 读取本地标签的异步任务
 * 
 */
public class BiaoQianAsyncTask extends
		KKeyeAsyncTask<Integer, Void, List<String>> {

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
	protected List<String> doInBackground(Integer... params) {
		// Stays null when the read throws or returns null. An empty list still counts as success.
		List<String> list_bookline = null;
		try {
			/* 返回本地这些的标签内容 */
			list_bookline = BiaoQianDBHelper.getInstance().GetAddBook();

		} catch (Exception e) {
			LogDebugUtil.e("", e.getMessage());
		}

		return list_bookline;

	}

	@Override
	protected void onPostExecute(List<String> result) {

		// The listener is called without a null check, so it must be set before execute.
		if (result == null) {
			dataDownloadListener.dataDownloadFailed();
		} else {
			dataDownloadListener.dataDownloadedSuccessfully(result);
		}

	}

}
