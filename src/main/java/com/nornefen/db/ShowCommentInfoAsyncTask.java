/*
 * Runs a comment insert or delete in the background and reports the result to an optional
 * listener. The first argument is an Integer type, 0 to insert and 1 to delete, and the second is
 * the ContentPlListItem to pass to ShowCommentInfoDBHelper. The task returns the item on success
 * and null otherwise, and onPostExecute turns that into a success or failure callback.
 */
package com.nornefen.db;

import com.nornefen.bases.KKeyeAsyncTask;
import com.nornefen.struct.ContentPlListItem;
import com.nornefen.utils.LogDebugUtil;

/**
 * 异步任务，父类为KKeyeAsyncTask
 *      doInBackground方法在后台工作线程执行，按类型插入或删除评论
 */
public class ShowCommentInfoAsyncTask extends
		KKeyeAsyncTask<Object, Void, Object> {

	private static final String TAG = ShowCommentInfoAsyncTask.class
			.getSimpleName();

	// 接口变量
	DataDownloadListener dataDownloadListener;

	/**
	 * 通过调用这个方法，设置我们上面自定义的接口变量DataDownloadListener
	 * 
	 * @param dataDownloadListener
	 */
	public void setDataDownloadListener(
			DataDownloadListener dataDownloadListener) {
		this.dataDownloadListener = dataDownloadListener;
	}

	/**
	 * 该方法执行在后台线程
	 * 
	 * @return
	 */
	@Override
	protected Object doInBackground(Object... datas) {
		try {
			if (datas == null || datas.length == 0) {
				return null;
			}
			// A first argument that is not an Integer throws ClassCastException, which is caught
			// and logged, so the task ends as a failure.
			int type = (Integer) datas[0];

			// With only a type, or with a type other than 0 or 1, nothing is written.
			if (datas.length > 1) {
				ContentPlListItem commentItem = (ContentPlListItem) datas[1];
				if (type == 0) {
					ShowCommentInfoDBHelper.getInstance().insertComment(commentItem);
					return commentItem;
				} else if (type == 1) {
					ShowCommentInfoDBHelper.getInstance().deleteComment(commentItem);
					return commentItem;
				}
			}
		} catch (Exception e) {
			LogDebugUtil.e(TAG, e.getMessage());
		} 
		// Reached only when no insert or delete completed, so onPostExecute calls dataDownloadFailed
		// when a listener is set.
		return null;
	}

	/**
	 * 这里的参数result，是从doInBackground() 方法获得的
	 * 
	 * @param result
	 */
	@Override
	protected void onPostExecute(Object result) {

		if (dataDownloadListener != null) {
			if (result != null) {
				dataDownloadListener.dataDownloadedSuccessfully(result);// 访问下载到数据的接口方法
			} else {
				dataDownloadListener.dataDownloadFailed();// 访问下载数据失败的方法
			}
		}
	}

	public interface DataDownloadListener {

		public void dataDownloadedSuccessfully(Object data);

		public void dataDownloadFailed();

	}

}
