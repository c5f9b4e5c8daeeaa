/*
 * Runs one CommentDBHelper operation, chosen by the number in params[0], with the remaining
 * strings parsed as that operation's arguments, and passes the outcome to the listener.
 */
package com.nornefen.db;

import com.nornefen.bases.KKeyeAsyncTask;
import com.nornefen.struct.CommentItem;

import java.util.ArrayList;
import java.util.List;

public class CommentDBAsyncTask extends KKeyeAsyncTask<String, Void, List<CommentItem>>  {
	DataDownloadListener dataDownloadListener;
	private static String TAG = "CommentDBAsyncTask";
	
	public void setDataDownloadListener(DataDownloadListener dataDownloadListener) {
		this.dataDownloadListener = dataDownloadListener;
	}
	
	@Override
	protected List<CommentItem> doInBackground(String... params) {
		// Write codes 1, 2, 3, 6 and 7 return this empty list, so the listener reports success for
		// them. A code outside 0 to 8 does the same.
		List<CommentItem> list = new ArrayList<CommentItem>();
		Integer cnt;
		try {
			cnt = Integer.parseInt(params[0]);
			if(cnt == 0)
			{
				list = CommentDBHelper.getInstance().select(Integer.parseInt(params[1]));
			}
			else if(cnt == 1)
			{
				CommentDBHelper.getInstance().delete(params[1], params[2], params[3]);
			}
			else if(cnt == 2)
			{
				CommentDBHelper.getInstance().UpdateRead(params[1]);
			}
			else if(cnt == 3)
			{
				CommentDBHelper.getInstance().UpdateAllRead();
			}
			else if(cnt == 4)
			{
				list= CommentDBHelper.getInstance().selectNewMsg(params[1]);
			}
			else if(cnt == 5)
			{
				list = CommentDBHelper.getInstance().select(Integer.parseInt(params[1]), Integer.parseInt(params[2]));
			}
			else if(cnt == 6)
			{
				CommentDBHelper.getInstance().UpdateReadForType(Integer.parseInt(params[1]));
			}
			else if(cnt == 7)
			{
				CommentDBHelper.getInstance().DeleteShow(Long.parseLong(params[1]));
			}
			else if(cnt == 8)
			{
				list = CommentDBHelper.getInstance().selectUnReadData(Integer.parseInt(params[1]), Integer.parseInt(params[2]), Integer.parseInt(params[3]));
			}
			
		} catch (Exception e) {
			// A failed parse, too few params or any helper exception becomes null, which
			// onPostExecute reports as a failure.
			list = null;
		}
		return list;
	}
	
	@Override
	protected void onPostExecute(List<CommentItem> result) {
		// The listener is called without a null check, so setDataDownloadListener must run before
		// the task finishes.
		if (result != null) {
			dataDownloadListener.dataDownloadedSuccessfully(result);
		} else {
			dataDownloadListener.dataDownloadFailed();
		}
	}
	
	public interface DataDownloadListener {
		void dataDownloadedSuccessfully(Object data);

		void dataDownloadFailed();
	}
}
