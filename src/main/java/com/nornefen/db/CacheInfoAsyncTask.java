/*
 * Runs one CacheInfoHelper operation, chosen by an Integer code in params[0] and applied to the
 * CacheInfo in params[1], then reports the outcome to an optional listener. Only the read codes 0,
 * 3 and 5 produce a result. The other codes return null, so after them the listener hears
 * dataDownloadFailed.
 */
package com.nornefen.db;

import com.nornefen.bases.KKeyeAsyncTask;
import com.nornefen.struct.CacheInfo;
import com.nornefen.utils.LogDebugUtil;

public class CacheInfoAsyncTask extends KKeyeAsyncTask<Object, Void, Object> {
	private static final String TAG = CacheInfoAsyncTask.class.getSimpleName();
	DataDownloadListener dataDownloadListener;

	public void setDataDownloadListener(DataDownloadListener dataDownloadListener) {
		this.dataDownloadListener = dataDownloadListener;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Object result = null;
		try {
			if (params != null && params.length != 0) {
				int tasktype = (Integer) params[0];
				// With no CacheInfo argument nothing runs and null is returned. An unknown code
				// gives the same outcome.
				if (params.length > 1) {
					CacheInfo item = (CacheInfo) params[1];
					if (tasktype == 0) {//获取最新的内容
						result = CacheInfoHelper.getInstance().GetContent(item.getShowid(), item.getType());
					} else if (tasktype == 1) {//插入一条新的记录
						CacheInfoHelper.getInstance().insert(item.getShowid(), item.getType(), item.getContent());
					} else if (tasktype == 2) {//删除一条记录
						CacheInfoHelper.getInstance().delete(item.getShowid(), item.getType());
					} else if (tasktype == 3) {//获取缓存条件下的所有记录
						result = CacheInfoHelper.getInstance().getListByType(item.getType());
					} else if (tasktype == 4) {//插入一条新的记录
						CacheInfoHelper.getInstance().insertContent(item.getShowid(), item.getType(), item.getContent());
					} else if (tasktype == 5) {//获取缓存条件下的所有记录
						result = CacheInfoHelper.getInstance().getListByType(item.getType());
					} else if (tasktype == 6) {//删除指定内容的记录
						CacheInfoHelper.getInstance().deleteContent(item);
					}
				}
			}
		} catch (Exception ex) {
			// A wrong argument type, such as a code that is not an Integer, lands here as a
			// ClassCastException and leaves the result null.
			LogDebugUtil.e(TAG, ex.getMessage());
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		// Without a listener the result is dropped. A null result, including the one after any
		// write code, counts as a failure.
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
