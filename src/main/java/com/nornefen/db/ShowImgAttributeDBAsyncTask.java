/*
 * Runs one local database operation for show images off the calling thread and passes the outcome
 * to a registered listener. doInBackground reads the request's tasktype and calls the matching
 * ShowImgAttributeDBHelper method. Types 1 and 7 read rows, 2 and 3 call Zan with status 1 or 0, 5
 * and 6 call comment with status 1 or 0, and 8 writes one item's anonymous-like fields. Type 4
 * merges an incoming list into the stored rows. The returned object carries resultcode 1 on
 * success or -1 when an exception is caught, and onPostExecute hands it to the listener.
 */
package com.nornefen.db;

import com.nornefen.bases.KKeyeAsyncTask;
import com.nornefen.struct.KKeyeDBAsyncTask;
import com.nornefen.struct.ShowImgAttributeItem;
import com.nornefen.struct.ShowImgAttributeList;
import com.nornefen.utils.LogDebugUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowImgAttributeDBAsyncTask extends KKeyeAsyncTask<KKeyeDBAsyncTask, Integer, KKeyeDBAsyncTask> {
	/**
	 * Stays null until setDataDownloadListener is called; while null, onPostExecute discards the
	 * outcome.
	 */
	DataDownloadListener dataDownloadListener = null;

	public void setDataDownloadListener(DataDownloadListener dataDownloadListener) {
		this.dataDownloadListener = dataDownloadListener;
	}

	@Override
	protected KKeyeDBAsyncTask doInBackground(KKeyeDBAsyncTask... request) {
		// A fresh result is returned even for a null request or an unknown tasktype, and in those
		// cases result and resultcode keep the struct's defaults.
		KKeyeDBAsyncTask result = new KKeyeDBAsyncTask();
		// Only the first request is handled; any further arguments are ignored.
		KKeyeDBAsyncTask rr = request[0];
		if (rr != null) {
			try {
				// For types 1 to 3 and 5 to 7, request holds the show id as a String and
				// requesttemp holds the image number.
				if (rr.tasktype == 1) {
					String showid = (String) rr.request;
					result.result = ShowImgAttributeDBHelper.getInstance().getShowImgAttributeList(showid);
					result.resultcode = 1;
				} else if (rr.tasktype == 2) {
					String showid = (String) rr.request;
					String imgno = (String) rr.requesttemp;
					ShowImgAttributeDBHelper.getInstance().Zan(showid, imgno, 1);
					result.resultcode = 1;
				} else if (rr.tasktype == 3) {
					String showid = (String) rr.request;
					String imgno = (String) rr.requesttemp;
					ShowImgAttributeDBHelper.getInstance().Zan(showid, imgno, 0);
					result.resultcode = 1;
				} else if (rr.tasktype == 4) {
					ShowImgAttributeList res = (ShowImgAttributeList) rr.request;
					// requesttemp must be a Long here; any other type, or null, throws inside the
					// try and yields resultcode -1.
					long requestlasttime = (Long) rr.requesttemp;
					// An empty incoming list, or a showid that is not positive, writes nothing and
					// leaves resultcode at its default.
					if (res != null && res.showid > 0 && res.mshowimgstatuslist != null
							&& res.mshowimgstatuslist.size() > 0) {
						List<String> sqllist = new ArrayList<String>();
						ShowImgAttributeList list = ShowImgAttributeDBHelper.getInstance()
								.getShowImgAttributeList(res.showid.toString());
						// When stored rows exist, each incoming item is matched against them;
						// otherwise every item becomes an insert.
						if (list != null && list.mshowimgstatuslist != null && list.mshowimgstatuslist.size() > 0) {
							for (ShowImgAttributeItem i : res.mshowimgstatuslist) {
								// Image number 0 gets no row in this table and is skipped.
								if (i.imgno == 0)
									continue;
								// Matching relies on ShowImgAttributeItem's equals for both
								// contains and indexOf.
								if (list.mshowimgstatuslist.contains(i)) {
									ShowImgAttributeItem temp = list.mshowimgstatuslist
											.get(list.mshowimgstatuslist.indexOf(i));
									// The anonymous-like fields always come from the stored row,
									// whichever side wins on the counts.
									i.setAnonymouslikecnt(temp.getAnonymouslikecnt());
									i.setAnonymousliked(temp.getAnonymousliked());
									// The stored row is replaced only if it is older than the
									// request time: a stored lasttime of 1000 against a
									// requestlasttime of 2000 writes the incoming counts, but a
									// stored 3000 copies the stored counts into the incoming item.
									if (temp.getLasttime() < requestlasttime) {
										sqllist.add(String.format(
												"update showimgattribute set commentcnt=%s,likecnt=%s,islike=%s,lasttime=%s where showid=%s and imgno=%s",
												i.commentcnt, i.likecnt, i.islike,
												System.currentTimeMillis(), res.showid, i.imgno));
									} else {
										i.setIslike(temp.islike);
										i.setCommentcnt(temp.commentcnt);
										i.setLikecnt(temp.likecnt);
									}
								} else {
									sqllist.add(String.format(
											"insert into showimgattribute(showid,imgno,commentcnt,likecnt,islike,lasttime)values(%s,%s,%s,%s,%s,%s)",
											res.showid, i.imgno, i.commentcnt, i.likecnt, i.islike,
											System.currentTimeMillis()));
								}
							}
						} else {
							for (ShowImgAttributeItem i : res.mshowimgstatuslist) {
								if (i.imgno == 0)
									continue;
								sqllist.add(String.format(
										"insert into showimgattribute(showid,imgno,commentcnt,likecnt,islike,lasttime)values(%s,%s,%s,%s,%s,%s)",
										res.showid, i.imgno, i.commentcnt, i.likecnt, i.islike,
										System.currentTimeMillis()));
							}
						}
						// If no statement was built, for example because every stored row was
						// newer, result and resultcode are not set even though the items were
						// merged.
						if (sqllist != null && sqllist.size() > 0) {
							ShowImgAttributeDBHelper.getInstance().TransactionSql(sqllist);
							result.result = res;
							result.resultcode = 1;
						}
					}
				} else if (rr.tasktype == 5) {
					String showid = (String) rr.request;
					String imgno = (String) rr.requesttemp;
					ShowImgAttributeDBHelper.getInstance().comment(showid, imgno, 1);
					result.resultcode = 1;
				} else if (rr.tasktype == 6) {
					String showid = (String) rr.request;
					String imgno = (String) rr.requesttemp;
					ShowImgAttributeDBHelper.getInstance().comment(showid, imgno, 0);
					result.resultcode = 1;
				} else if (rr.tasktype == 7) {
					String showid = (String) rr.request;
					String imgno = (String) rr.requesttemp;
					result.result = ShowImgAttributeDBHelper.getInstance().getShowImgAttributeInfo(showid, imgno);
					result.resultcode = 1;
				} else if (rr.tasktype == 8) {
					String showid = (String) rr.request;
					ShowImgAttributeItem item = (ShowImgAttributeItem) rr.requesttemp;
					ShowImgAttributeDBHelper.getInstance().updateShowImgAttributeInfo(showid, item);
					result.resultcode = 1;
				}
			} catch (Exception e) {
				result.resultcode = -1;
				// The exception message is logged with an empty tag; the -1 code set just above is
				// how callers see the failure.
				LogDebugUtil.e("", e.getMessage());
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(KKeyeDBAsyncTask result) {
		// A null result goes to dataDownloadFailed, and any other result goes to
		// dataDownloadedSuccessfully.
		if (dataDownloadListener != null)
			if (result != null)
				dataDownloadListener.dataDownloadedSuccessfully(result);
			else
				dataDownloadListener.dataDownloadFailed();
	}

	public interface DataDownloadListener {
		void dataDownloadedSuccessfully(Object data);

		void dataDownloadFailed();
	}
}
