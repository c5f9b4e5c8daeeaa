/*
 * Runs talentshow table work in the background. doInBackground picks one of four operations from
 * the request's tasktype and calls the FoundDBHelper singleton. It then fills a fresh
 * KKeyeDBAsyncTask with the result and resultcode, which onPostExecute hands to the registered
 * listener. Type 0 reads the list, type 1 replaces rows by delete-then-insert, and types 2 and 3
 * update one item's composing JSON or follow flag.
 */
package com.nornefen.db;

import com.nornefen.bases.KKeyeAsyncTask;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.KKeyeDBAsyncTask;
import com.nornefen.utils.LogDebugUtil;

import java.util.ArrayList;
import java.util.List;

public class FoundDBAsyncTask extends
		KKeyeAsyncTask<KKeyeDBAsyncTask, Integer, KKeyeDBAsyncTask>

{

	public interface DataDownloadListener {
		public void dataDownloadedSuccessfully(Object songName);

		public void dataDownloadFailed();
	}

	DataDownloadListener dataDownloadListener;

	public void setDataDownloadListener(
			DataDownloadListener dataDownloadListener) {
		this.dataDownloadListener = dataDownloadListener;
	}

	@Override
	protected KKeyeDBAsyncTask doInBackground(KKeyeDBAsyncTask... args) {
		KKeyeDBAsyncTask result = new KKeyeDBAsyncTask();
		// Only args[0] is used, and it is read outside the try, so calling with no arguments
		// throws instead of setting resultcode -1.
		KKeyeDBAsyncTask request = args[0];
		try {
			if (request != null) {
				// A null request or an unrecognised tasktype leaves resultcode at whatever a new
				// KKeyeDBAsyncTask holds, not 1 or -1.
				if (request.tasktype == 0) {
					List<HomeListItem> list = FoundDBHelper.getInstance()
							.getUserPopList();
					result.result = list;
					result.resultcode = 1;
				} else if (request.tasktype == 1) {
					// request.request must be an ArrayList or null; any other type throws
					// ClassCastException, which the catch below turns into resultcode -1.
					List<HomeListItem> list = (ArrayList<HomeListItem>) request.request;
					List<String> sqllist = new ArrayList<String>();
					if (list != null && list.size() > 0) {
						for (HomeListItem item : list) {
							// Each item yields a delete of its showid and userid pair followed by
							// an insert, so re-saving an item replaces its row instead of adding a
							// second one; 3 items give 6 statements in one TransactionSql call.
							sqllist.add(String.format(
									FoundDBHelper.getInstance().talentshowDel,
									quoteEscape(item.showid), quoteEscape(item.onwerid)));
							sqllist.add(String.format(
									FoundDBHelper.getInstance().talentshowInsert,
									quoteEscape(item.showid),
									quoteEscape(item.onwerid),
									quoteEscape(item.getImg()),
									item.getHasfollowed(),
									item.getImgcount(),
									quoteEscape(item.getSubimgs()),
									item.getImgH(),
									item.getImgW(),
									quoteEscape(item.getLabelimg()),
									quoteEscape(item.getLabelremark()),
									System.currentTimeMillis()));
						}
						FoundDBHelper.getInstance().TransactionSql(sqllist);

					}
					result.resultcode = 1;
				} else if (request.tasktype == 2) {
					HomeListItem showitem = (HomeListItem) request.request;
					FoundDBHelper.getInstance().updateComposingjson(showitem);
					result.resultcode = 1;
				} else if (request.tasktype == 3) {
					HomeListItem showitem = (HomeListItem) request.request;
					FoundDBHelper.getInstance().updateHasfollowed(showitem);
					result.resultcode = 1;
				}
			}
		} catch (Exception ex) {
			// Any failure is reported as resultcode -1 inside a non-null result, never as a null
			// return.
			result.resultcode = -1;
			LogDebugUtil.e("", ex.getMessage());
		}
		return result;
	}

	private static String quoteEscape(String value) {
		// Doubles single quotes because values are spliced into '%s' literals, so it's becomes
		// it''s. Null stays null, and String.format then writes the text null inside the quotes.
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	protected void onPostExecute(KKeyeDBAsyncTask result) {
		// doInBackground always returns an object, so its errors arrive at
		// dataDownloadedSuccessfully carrying resultcode -1 rather than at dataDownloadFailed.
		if (dataDownloadListener != null) {
			if (result != null) {
				dataDownloadListener.dataDownloadedSuccessfully(result);
			} else {
				dataDownloadListener.dataDownloadFailed();
			}
		}
	}

}
