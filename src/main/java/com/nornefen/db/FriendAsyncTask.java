/*
 * Runs contact and friend database work in the background. The operation is chosen by an Integer
 * type in args[0] and takes its parameters from the remaining args; the result then goes to the
 * registered listener. Types 10 and 11 write data, type 2 pages through search without a keyword,
 * and every other type searches with a keyword and an optional skip and count.
 */
package com.nornefen.db;

import com.nornefen.bases.KKeyeAsyncTask;
import com.nornefen.struct.AddBookListItem;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.utils.LogDebugUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendAsyncTask extends KKeyeAsyncTask<Object, Void, Object>

{
	private static final String TAG = FriendAsyncTask.class.getSimpleName();

	public interface DataDownloadListener {
		public void dataDownloadedSuccessfully(Object songName);

		public void dataDownloadFailed();
	}

	DataDownloadListener dataDownloadListener;

	public void setDataDownloadListener(DataDownloadListener dataDownloadListener) {
		this.dataDownloadListener = dataDownloadListener;
	}

	@Override
	protected Object doInBackground(Object... args) {
		// Returns an empty list for short args and types 10 and 11, and null on an exception, so
		// an exception reaches dataDownloadFailed.
		List<AddBookListItem> list = new ArrayList<AddBookListItem>();
		try {
			// Fewer than two args skips all work and returns the empty list.
			if (args != null && args.length > 1) {
				int type = (Integer) args[0];
				if (type == 10) {
					@SuppressWarnings("unchecked")
					List<primsgfrienditem> itemList = (List<primsgfrienditem>) args[1];
					if (itemList != null && itemList.size() > 0) {
						personalInfoList.getInstance().updatePersonalList(itemList);
					}
				} else if (type == 11) {
					// updateInviteTime
					AddBookListItem item = (AddBookListItem) args[1];
					FriendDBHelper.getInstance().updateInviteTime(item);
				} else if (type == 2) {
					if (args.length > 2) {
						// Type 2 reads skip and count from args[1] and args[2] and passes a null
						// keyword; with only two args it returns the empty list.
						int skip = (Integer) args[1];
						int cnt = (Integer) args[2];
						list = FriendDBHelper.getInstance().search(type, null, skip, cnt);
					}
				} else {
					String keyword = (String) args[1];
					// For keyword searches the argument count selects the overload: (5, "li", 0,
					// 20) searches with skip 0 and count 20, (5, "li", 20) with only a count, and
					// (5, "li") with neither.
					if (args.length > 3) {
						int skip = (Integer) args[2];
						int cnt = (Integer) args[3];
						list = FriendDBHelper.getInstance().search(type, keyword, skip, cnt);
					} else if (args.length > 2) {
						int cnt = (Integer) args[2];
						list = FriendDBHelper.getInstance().search(type, keyword, cnt);
					} else {
						list = FriendDBHelper.getInstance().search(type, keyword);
					}
				}
			}
		} catch (Exception ex) {
			// Wrong argument types throw ClassCastException inside the try and end up as null
			// here, which the listener receives as dataDownloadFailed.
			LogDebugUtil.e(TAG, ex.getMessage());
			list = null;
		}
		return list;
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
