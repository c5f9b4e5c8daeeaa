/*
 * Loads TietuItem lists from TieTuDBHelper in an async task. params[0] is a numeric job type, and
 * only 0 does work, passing params[1] and params[2] to select. Any other type returns an empty
 * list, which onPostExecute hands to the listener.
 */
package com.nornefen.db;

import com.nornefen.bases.KKeyeAsyncTask;
import com.nornefen.struct.TietuItem;

import java.util.ArrayList;
import java.util.List;

public class TieTuDBAsyncTask	extends
		KKeyeAsyncTask<String, Void, List<TietuItem>> {
	private static String TAG = "TieTuDBAsyncTask";
	public interface DataDownloadListener {
		void dataDownloadFailed();
		void dataDownloadedSuccessfully(Object data);
	}

	DataDownloadListener									dataDownloadListener;

	public void setDataDownloadListener(
					DataDownloadListener dataDownloadListener) {
		this.dataDownloadListener = dataDownloadListener;
	}

	@Override
	protected List<TietuItem> doInBackground(String... params) {
		List<TietuItem> result = new ArrayList<TietuItem>();
		try {
			// A non-numeric params[0], or fewer than three params for type 0, throws and is
			// caught.
			Integer type = Integer.parseInt(params[0]);
			if(type == 0){
				result = TieTuDBHelper.getInstance().select(params[1] , params[2]);
			}
		} catch (Exception e) {
			// on failure the list gathered so far is returned
		}
		return result;
	}

	@Override
	protected void onPostExecute(List<TietuItem> result) {
		if (result != null) {
			// The listener is used without a null check, so setDataDownloadListener must be called
			// before the task finishes.
			dataDownloadListener.dataDownloadedSuccessfully(result);
		} else {
			dataDownloadListener.dataDownloadFailed();
		}
	}


}
