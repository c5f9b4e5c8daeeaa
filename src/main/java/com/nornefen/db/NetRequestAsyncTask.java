/*
 * Background task that stores or removes one NetRequestItem through NetRequestDBHelper and reports
 * the outcome to an optional listener on completion. Argument 0 is an Integer action and argument
 * 1 is the item; returning the item signals success and null signals failure.
 */
package com.nornefen.db;

import com.nornefen.bases.KKeyeAsyncTask;
import com.nornefen.struct.NetRequestItem;
import com.nornefen.utils.LogDebugUtil;

public class NetRequestAsyncTask extends KKeyeAsyncTask<Object, Void, Object> {
	
	private final static String TAG = NetRequestAsyncTask.class.getSimpleName();

	public static interface DataDownloadListener {
		public void dataDownloadedSuccessfully(Object data);

		public void dataDownloadFailed();
	}

	DataDownloadListener dataDownloadListener;

	public void setDataDownloadListener(DataDownloadListener dataDownloadListener) {
		this.dataDownloadListener = dataDownloadListener;
	}

	@Override
	protected Object doInBackground(Object... args) {
		try {
			if (args != null && args.length != 0) {
				// Action 1 inserts a non-null item and action 2 deletes. Any other action, a
				// missing item argument or an exception yields null and the failure callback.
				int type = (Integer) args[0];
				if (args.length > 1) {
					NetRequestItem item=(NetRequestItem) args[1];
					if (type ==1) {
						if(item!=null) {
							NetRequestDBHelper.getInstance().insert(item);
							return item;
						}
					}else if (type ==2) {
						NetRequestDBHelper.getInstance().delete(item);
						return item;
					}
				}
			}
		} catch (Exception ex) {
			LogDebugUtil.e(TAG, ex.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (dataDownloadListener != null) {
			if (result != null) {
				dataDownloadListener.dataDownloadedSuccessfully(result);
			} else {
				dataDownloadListener.dataDownloadFailed();
			}
		}

	}

}
