/*
 * Runs the home feed's local database jobs. The caller passes a KKeyeDBAsyncTask whose tasktype
 * picks one job and whose request and requesttemp carry its inputs, and gets back a new
 * KKeyeDBAsyncTask holding resultcode and, for reads, result. Write jobs build lists of SQL
 * strings from ShowupInfoDBHelper's format templates, using escapeSql and sqlValue to turn field
 * values into literals, and pass each list to TransactionSql. Read jobs call the helper's query
 * methods. onPostExecute then reports to the optional listener, and only a null result counts as
 * failure.
 */
package com.nornefen.db;

import com.nornefen.activity.PackageConfig;
import com.nornefen.bases.KKeyeAsyncTask;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.KKeyeDBAsyncTask;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShowupInfoDBAsyncTask
				extends
				KKeyeAsyncTask<KKeyeDBAsyncTask, Integer, KKeyeDBAsyncTask> {

	/**
	 * Optional: onPostExecute reports nothing when it is null, so set it before the task finishes.
	 */
	DataDownloadListener				dataDownloadListener;

	public interface DataDownloadListener {
		void dataDownloadFailed();

		void dataDownloadedSuccessfully(Object data);
	}

	public void setDataDownloadListener(
					DataDownloadListener dataDownloadListener) {
		this.dataDownloadListener = dataDownloadListener;
	}

	@Override
	protected KKeyeDBAsyncTask doInBackground(KKeyeDBAsyncTask... params) {
		// A fresh result is returned except in the rejected branches of tasktype 6. A null
		// params[0] returns it with its default fields.
		KKeyeDBAsyncTask result = new KKeyeDBAsyncTask();
		KKeyeDBAsyncTask t = params[0];
		if (t != null) {
			try {
				if (t.tasktype == 0) {//当前页加载
					// The page is expected newest first: the last item's sundate is the low bound
					// and the first item's sundate is the high bound of the range being replaced.
					List<HomeListItem> list = (ArrayList<HomeListItem>) t.request;
					Long time = (Long) t.requesttemp;

					List<String> sqllist = new ArrayList<String>();
					if (list != null && list.size() > 0) {
						// Both deletes are inserted at index 0, so the list runs homeshowlist
						// delete, showupinfo delete, then one showupinfo and one homeshowlist
						// insert per item, and the page's range is emptied before its rows are
						// written back. Example: sundates 300, 200, 100 clear pubtimestamp and
						// pubdate from 100 to 300 inclusive.
						sqllist.add(
										0,
										String.format(
														ShowupInfoDBHelper
																		.getInstance().showupinfoDel,
														sqlValue(list.get(list.size() - 1)
																		.getSundate()),
														sqlValue(list.get(0).getSundate())));
						sqllist.add(
										0,
										String.format(
														ShowupInfoDBHelper
																		.getInstance().homeshowlistDel,
														sqlValue(list.get(list.size() - 1)
																		.getSundate()),
														sqlValue(list.get(0).getSundate())));
						for (HomeListItem h : list) {
							// Arguments follow the column order of showupinfoInsert. Text slots
							// are already quoted in the template, so they only get escapeSql,
							// while sqlValue decides the quoting for id, time and count fields.
							// lasttime is stamped with the clock at write time.
							sqllist.add(String
											.format(ShowupInfoDBHelper
															.getInstance().showupinfoInsert,
															sqlValue(h.showid),
															sqlValue(h.onwerid),
															escapeSql(h.content),
															escapeSql(h.imgsrc),
															sqlValue(h.sundate),
															h.cantalk,
															h.isdel,
															sqlValue(h.dpcount),
															sqlValue(h.praisecount),
															h.suntype,
															h.liked ? "1" : "0",
															h.onwersex,
															escapeSql(h.label),
															h.distance,
															h.cantalkreal,
															h.ispublic,
															h.latitude,
															h.longitude,
															h.type,
															sqlValue(h.goodsid),
															h.star,
															h.imgcount,
															escapeSql(h.subimgs),
															escapeSql(h.voicedescription),
															System.currentTimeMillis(),
															escapeSql(h.getTitle()),
															escapeSql(h.getThumbimage()),
															h.getImgW(),
															h.getImgH(),
															h.getAnonymousliked(),
															h.getAnonymouslikecnt(),
															h.getMylikecnt()));
							sqllist.add(String
											.format(ShowupInfoDBHelper
															.getInstance().homeshowlistInsert,
															sqlValue(h.showid),
															sqlValue(h.sundate)));
						}
					} else {
						// With an empty page, rows at exactly time are soft-deleted in showupinfo
						// (isdel=1) and removed from homeshowlist. Here time is used unshifted,
						// unlike tasktype 1.
						sqllist.add(
										0,
										String.format(
														ShowupInfoDBHelper
																		.getInstance().showupinfoUpdate,
														time));
						sqllist.add(
										0,
										String.format(
														ShowupInfoDBHelper
																		.getInstance().homeshowlistDel2,
														time));
					}
					ShowupInfoDBHelper.getInstance().TransactionSql(sqllist);
					result.resultcode = 1;
				} else if (t.tasktype == 1) {//刷新当前页
					List<HomeListItem> list = (ArrayList<HomeListItem>) t.request;
					// Every lookup and delete in this branch uses the key shifted by
					// PackageConfig.timestamp.
					Long time = ((Long) t.requesttemp + PackageConfig.timestamp);

					List<String> sqllist = new ArrayList<String>();

					// 是否断链
					int islinajie = ShowupInfoDBHelper.getInstance()
									.getLianjie(
													StringUtils.convertNumber(time));
					// The count is taken before this branch's deletes run, so it tells whether
					// homeshowlist already held a row at the shifted time. Both 0 and the -1
					// no-row value give result 0.
					if (islinajie > 0) {
						result.result = 1;//未断链
					} else {
						result.result = 0;//断链

					}

					if (list != null && list.size() > 0) {
						// Same delete-then-insert order as tasktype 0, through the Del4 templates,
						// which use the same inclusive range.
						sqllist.add(
										0,
										String.format(
														ShowupInfoDBHelper
																		.getInstance().showupinfoDel4,
														sqlValue(list.get(list.size() - 1)
																		.getSundate()),
														sqlValue(list.get(0).getSundate())));
						sqllist.add(
										0,
										String.format(
														ShowupInfoDBHelper
																		.getInstance().homeshowlistDel4,
														sqlValue(list.get(list.size() - 1)
																		.getSundate()),
														sqlValue(list.get(0).getSundate())));
						for (HomeListItem h : list) {
							sqllist.add(String
											.format(ShowupInfoDBHelper
															.getInstance().showupinfoInsert,
															sqlValue(h.showid),
															sqlValue(h.onwerid),
															escapeSql(h.content),
															escapeSql(h.imgsrc),
															sqlValue(h.sundate),
															h.cantalk,
															h.isdel,
															sqlValue(h.dpcount),
															sqlValue(h.praisecount),
															h.suntype,
															h.liked ? "1" : "0",
															h.onwersex,
															escapeSql(h.label),
															h.distance,
															h.cantalkreal,
															h.ispublic,
															h.latitude,
															h.longitude,
															h.type,
															sqlValue(h.goodsid),
															h.star,
															h.imgcount,
															escapeSql(h.subimgs),
															escapeSql(h.voicedescription),
															System.currentTimeMillis(),
															escapeSql(h.getTitle()),
															escapeSql(h.getThumbimage()),
															h.getImgW(),
															h.getImgH(),
															h.getAnonymousliked(),
															h.getAnonymouslikecnt(),
															h.getMylikecnt()));
							sqllist.add(String
											.format(ShowupInfoDBHelper
															.getInstance().homeshowlistInsert,
															sqlValue(h.showid),
															sqlValue(h.sundate)));
						}
					} else {
						// An empty refresh drops rows in both tables strictly older than the
						// shifted time. For example, time 500 removes values below 500 and keeps
						// 500 itself.
						sqllist.add(
										0,
										String.format(
														ShowupInfoDBHelper
																		.getInstance().showupinfoDel3,
														time));
						sqllist.add(
										0,
										String.format(
														ShowupInfoDBHelper
																		.getInstance().homeshowlistDel3,
														time));
					}
					ShowupInfoDBHelper.getInstance().TransactionSql(sqllist);
					result.resultcode = 1;
				} else if (t.tasktype == 2) {//断链，取出showinfo
					String showid = (String) t.request;
					// getShowinfo does not filter on isdel, so soft-deleted shows come back too.
					// The result is null when the showid has no row.
					HomeListItem h = ShowupInfoDBHelper.getInstance()
									.getShowinfo(showid);

					result.result = h;
					result.resultcode = 1;
				} else if (t.tasktype == 3) {//getMaxPubtimestamp
					long h = ShowupInfoDBHelper.getInstance()
									.getMaxPubtimestamp();
					result.result = h;
					result.resultcode = 1;
				} else if (t.tasktype == 4) {
					Long h = (Long) t.request;
					// 0 asks for the newest page and is passed unchanged. Any other value is
					// shifted as in tasktype 1 and selects rows older than it.
					if (h != 0) {
						h = h + PackageConfig.timestamp;
					}
					List<HomeListItem> list = ShowupInfoDBHelper.getInstance()
									.getShowList(h);
					result.result = list;
					result.resultcode = 1;
				} else if (t.tasktype == 5) {//deleteShow
					long h = (Long) t.request;
					ShowupInfoDBHelper.getInstance().deleteShow(h);
					result.resultcode = 1;
				} else if (t.tasktype == 6) {//save show composing
					String sid = (String) t.request;
					if (StringUtils.isEmpty(sid)) {
						// The returned value is null here, so onPostExecute calls
						// dataDownloadFailed.
						result.resultcode = -1;
						result = null;
					} else {
						// A non-numeric sid throws into the catch, which returns a non-null result
						// with resultcode -1, so the listener gets dataDownloadedSuccessfully.
						long showid = Long.parseLong(sid);
						String showcomposing = (String) t.requesttemp;
						if (showid < 0 || StringUtils.isEmpty(showcomposing)) {
							result.resultcode = -1;
							result = null;
						} else {
							List<String> sqllist = new ArrayList<String>();
							// The old draft is deleted before the new one is inserted, so this
							// path keeps one showcomposing row per showid. showid is a parsed long
							// and goes in unquoted.
							sqllist.add("delete from showcomposing where showid="
											+ showid);
							sqllist.add("insert into showcomposing(showid,composingjson,lasttime)values("
											+ showid
											+ ",'"
											+ escapeSql(showcomposing)
											+ "',"
											+ System.currentTimeMillis() + ")");
							ShowupInfoDBHelper.getInstance().TransactionSql(
											sqllist);
							result.resultcode = 1;
						}
					}

				}

			} catch (Exception e) {
				// Any failure, including a wrong type in request or requesttemp, leaves result
				// non-null with resultcode -1. Only the message is logged.
				result.resultcode = -1;
				LogDebugUtil.e("", e.getMessage());
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute(KKeyeDBAsyncTask result) {

		// Listeners must check resultcode themselves, because only a null result reaches
		// dataDownloadFailed.
		if (dataDownloadListener != null) {
			if (result != null) {
				dataDownloadListener.dataDownloadedSuccessfully(result);
			} else {
				dataDownloadListener.dataDownloadFailed();
			}
		}

	}

	// doubles single quotes so text can sit inside a quoted SQL literal
	public static String escapeSql(String value) {
		// Example: O'Brien becomes O''Brien.
		return value == null ? null : value.replace("'", "''");
	}

	// writes text as a bare SQL number when it reads as one, otherwise as a quoted literal
	public static String sqlValue(String value) {
		if (value == null) {
			return "null";
		}
		try {
			// BigDecimal serves only as a parser. For example, 42 and 1.5 come back unquoted, abc
			// becomes 'abc', and null becomes the SQL keyword null.
			new BigDecimal(value);
			return value;
		} catch (NumberFormatException e) {
			return "'" + escapeSql(value) + "'";
		}
	}

}
