/*
 * Provides a single shared entry point for reading and changing the like and comment counters of
 * shows and their images. Each read opens a new ShowImgAttributeTableDBHelper for reading, runs
 * one query and closes it. Each write builds a list of SQL statements and passes it to
 * TransactionSql, which runs the list through a writable KKeyeKeyConfigTableDBHelper. Zan and
 * comment keep the per-image rows in showimgattribute in step with the per-show row in showupinfo,
 * and image number 0 means the whole show. Ids go through toNumber before they are placed in SQL.
 */
package com.nornefen.db;

import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.ShowImgAttributeItem;
import com.nornefen.struct.ShowImgAttributeList;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowImgAttributeDBHelper {

	private ShowImgAttributeDBHelper() {
	}

	/**
	 * Synchronized lazy creation, so concurrent first calls to getInstance still share one
	 * instance.
	 */
	private synchronized static ShowImgAttributeDBHelper getSync() {
		if (instance == null) {
			instance = new ShowImgAttributeDBHelper();
		}
		return instance;
	}

	private static ShowImgAttributeDBHelper instance = null;

	public static ShowImgAttributeDBHelper getInstance() {
		return getSync();
	}

	/**
	 * Returns every stored row for the show, ordered by image number.
	 */
	public ShowImgAttributeList getShowImgAttributeList(String showid) {
		ShowImgAttributeList result = new ShowImgAttributeList();
		ShowImgAttributeTableDBHelper h = new ShowImgAttributeTableDBHelper();
		h.openReadable();
		result = h.getShowImgAttributeList(showid);
		h.close();
		return result;
	}

	public ShowImgAttributeList getShowImgAttributeInfo(String showid, String imgno) {
		ShowImgAttributeList result = new ShowImgAttributeList();
		ShowImgAttributeTableDBHelper h = new ShowImgAttributeTableDBHelper();
		h.openReadable();
		result = h.getShowImgAttributeInfo(showid, imgno);
		h.close();
		return result;
	}

	/**
	 * Status 1 adds a like and any other value removes one. The anonymity setting stored under
	 * PINGLUN_NIMING, default 1, decides which counters change. Any exception, including a
	 * non-numeric id, is caught at the end and nothing is written.
	 */
	public void Zan(String showid, String imgno, int status) {
		try {
			showid = toNumber(showid);
			imgno = toNumber(imgno);
			String userid = KKeyeKeyConfig.getInstance().getString("userid", "");
			int anonymousliked = KKeyeKeyConfig.getInstance().getInt("PINGLUN_NIMING", 1);
			List<String> sqllist = new ArrayList<String>();
			// The show must exist in showupinfo, and liking a single image also needs its stored
			// row, which the guard below checks.
			HomeListItem hitem = ShowupInfoDBHelper.getInstance().getShowinfo(showid);
			ShowImgAttributeList item = getShowImgAttribute(showid, imgno);
			// 单图时需要已有该图的属性记录
			if (hitem != null && (StringUtils.convertString(imgno) <= 0 || item != null && item.showid > 0
					&& item.mshowimgstatuslist != null && item.mshowimgstatuslist.size() > 0)) {
				// isinfo is true only when the state actually changes, so liking something already
				// liked, or removing a like that does not exist, writes nothing.
				boolean isinfo = false;
				String sql;
				String sqlhome;
				if (status == 1) {
					// For image number 0 the whole show's liked flag decides; otherwise the first
					// stored row's islike flag does.
					if (StringUtils.convertString(imgno) == 0) {
						if (!hitem.getLiked()) {
							isinfo = true;
						}
					} else if (item.mshowimgstatuslist.get(0).islike == 0) {
						isinfo = true;
					}

					if (isinfo) {
						// An anonymous like changes only the anonymous counters; a named like also
						// changes mylikecnt and records the user in likelist.
						if (anonymousliked == 1) {
							sql = " anonymouslikecnt=anonymouslikecnt+1,anonymousliked=1, ";
							sqlhome = " anonymouslikecnt=anonymouslikecnt+1, ";
							if (StringUtils.convertString(imgno) == 0 && !hitem.getLiked()) {
								sqlhome += " anonymousliked=1,liked=1, ";
							}
						} else {
							sql = " anonymousliked=0, ";
							sqlhome = " mylikecnt=mylikecnt+1, ";
							if (StringUtils.convertString(imgno) == 0) {
								sqlhome += " anonymousliked=0,liked=1,  ";
							}
							userid = toNumber(userid);
							// Old rows for both the show level (0) and this image are removed
							// first, so repeating a like cannot leave duplicate likelist rows.
							sqllist.add("delete from likelist where public=1 and showid=" + showid + " and imgno in (0,"
									+ imgno + ") and likeuserid=" + userid);
							sqllist.add(String.format(
									"insert into likelist (showid,likeuserid,date,public,imgno)values(%s,%s,%s,1,%s)",
									showid, userid, System.currentTimeMillis(), imgno));
							// 点赞单张图时，同时添加一条整条秀的记录
							if (StringUtils.convertString(imgno) != 0) {
								sqllist.add(String.format(
										"insert into likelist (showid,likeuserid,date,public,imgno)values(%s,%s,%s,1,%s)",
										showid, userid, System.currentTimeMillis(), 0));
							}
						}

						// The per-image row is changed only for a non-zero image number;
						// showupinfo's likecnt always moves with it.
						if (StringUtils.convertString(imgno) != 0) {
							sqllist.add(String.format("update showimgattribute set " + sql
									+ " likecnt=likecnt+1,islike=1 ,lasttime=%s where showid=%s and imgno=%s",
									System.currentTimeMillis(), showid, imgno));
						}
						sqllist.add(String.format("update showupinfo set " + sqlhome
								+ " likecnt=likecnt+1 ,lasttime=%s where showid=%s", System.currentTimeMillis(),
								showid));
					}
				} else {
					// Removal uses the anonymity stored when the like was made, not the current
					// setting, so it undoes the same counters that were raised.
					if (StringUtils.convertString(imgno) == 0) {
						if (hitem.getLiked()) {
							isinfo = true;
							anonymousliked = hitem.getAnonymousliked();
						}
					} else if (item.mshowimgstatuslist.get(0).islike == 1) {
						isinfo = true;
						anonymousliked = item.mshowimgstatuslist.get(0).anonymousliked;
					}
					if (isinfo) {
						if (anonymousliked == 1) {
							sql = " anonymouslikecnt=anonymouslikecnt-1,anonymousliked=-1, ";
							sqlhome = " anonymouslikecnt=anonymouslikecnt-1, ";
						} else {
							sql = " anonymousliked=-1, ";
							sqlhome = " mylikecnt=mylikecnt-1, ";
							userid = toNumber(userid);
							if (StringUtils.convertString(imgno) != 0) {
								// Removing image 3's like deletes its likelist row, and then
								// deletes the show-level row only if the show is not liked
								// non-anonymously and the user has no other image likes left.
								sqllist.add("delete from likelist where public=1 and showid=" + showid + " and imgno="
										+ imgno + " and likeuserid=" + userid);
								// 如果只点过单个图，没有点整个图的情况
								sqllist.add("delete from likelist where public=1 and showid=" + showid
										+ " and imgno=0 and likeuserid=" + userid
										+ " and not exists(select 1 from showupinfo where liked=1 and showid=" + showid
										+ " and anonymousliked=0) and not exists(select 1 from likelist where public=1 and showid="
										+ showid + " and likeuserid=" + userid + " and imgno<>0)");
							} else {
								// 没有其他单图的赞时才删除整条秀的记录
								sqllist.add("delete from likelist where public=1 and showid=" + showid
										+ " and imgno=0 and likeuserid=" + userid
										+ " and not exists(select 1 from likelist where public=1 and showid=" + showid
										+ " and likeuserid=" + userid + " and imgno<>0)");
							}
						}
						// The show's liked flag is cleared only when the whole show is unliked.
						if (StringUtils.convertString(imgno) == 0) {
							sqlhome += " liked=0, ";
						}
						if (StringUtils.convertString(imgno) != 0) {
							sqllist.add(String.format("update showimgattribute set " + sql
									+ " likecnt=likecnt-1,islike=0, lasttime=%s where showid=%s and imgno=%s",
									System.currentTimeMillis(), showid, imgno));
						}
						sqllist.add(String.format("update showupinfo set " + sqlhome
								+ " likecnt=likecnt-1,lasttime=%s where showid=%s", System.currentTimeMillis(),
								showid));
					}
				}
				// All statements for one call go to TransactionSql together.
				if (sqllist.size() > 0) {
					TransactionSql(sqllist);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 相应的图片评论
	 * 
	 * @param showid
	 * @param imgno
	 */
	public void comment(String showid, String imgno, int status) {
		// Status 1 raises the comment counts, 0 lowers them, and any other value writes nothing.
		showid = toNumber(showid);
		imgno = toNumber(imgno);
		ShowImgAttributeList item = getShowImgAttribute(showid, imgno);
		// When the image row exists, its count and the show's count both move.
		if (item != null && item.mshowimgstatuslist != null && item.mshowimgstatuslist.size() > 0) {
			List<String> sqllist = new ArrayList<String>();
			if (status == 1) {
				if (StringUtils.convertString(imgno) != 0) {
					sqllist.add(String.format(
							"update showimgattribute set commentcnt=commentcnt+1, lasttime=%s where showid=%s and imgno=%s",
							System.currentTimeMillis(), showid, imgno));
				}
				sqllist.add(String.format("update showupinfo set commentcnt=commentcnt+1,lasttime=%s where showid=%s",
						System.currentTimeMillis(), showid));

			} else if (status == 0) {
				if (StringUtils.convertString(imgno) != 0) {
					sqllist.add(String.format(
							"update showimgattribute set commentcnt=commentcnt-1, lasttime=%s where showid=%s and imgno=%s",
							System.currentTimeMillis(), showid, imgno));
				}
				sqllist.add(String.format("update showupinfo set commentcnt=commentcnt-1 ,lasttime=%s where showid=%s",
						System.currentTimeMillis(), showid));
			}
			if (sqllist.size() > 0) {
				TransactionSql(sqllist);
			}
		} else {
			List<String> sqllist = new ArrayList<String>();
			// With no stored row, a comment on a non-zero image inserts that row with commentcnt
			// 1, likecnt 0 and islike 0.
			if (status == 1) {
				if (StringUtils.convertString(imgno) != 0) {
					sqllist.add(String.format(
							"insert into showimgattribute(showid,imgno,commentcnt,likecnt,islike,lasttime)values(%s,%s,%s,%s,%s,%s)",
							showid, imgno, 1, 0, 0, System.currentTimeMillis()));
				}
				sqllist.add(String.format("update showupinfo set commentcnt=commentcnt+1,lasttime=%s where showid=%s",
						System.currentTimeMillis(), showid));

			} else if (status == 0) {
				// Removing a comment with no stored image row changes only the show's count.
				sqllist.add(String.format("update showupinfo set commentcnt=commentcnt-1,lasttime=%s where showid=%s",
						System.currentTimeMillis(), showid));
			}
			if (sqllist.size() > 0) {
				TransactionSql(sqllist);
			}
		}
	}

	/**
	 * Only the anonymous fields, islike and lasttime change; commentcnt and likecnt are left as
	 * stored, and a missing row is not created.
	 */
	public void updateShowImgAttributeInfo(String showid, ShowImgAttributeItem item) {
		if (item != null) {
			showid = toNumber(showid);
			List<String> sqllist = new ArrayList<String>();
			// 把动态点赞和匿名点赞得数量也更新到DB中
			sqllist.add(String.format(
					"update showimgattribute set anonymousliked=%s,anonymouslikecnt=%s,lasttime=%s,islike=%s where showid=%s and imgno=%s",
					item.getAnonymousliked(), item.getAnonymouslikecnt(), System.currentTimeMillis(), item.islike,
					showid, item.imgno));
			if (sqllist.size() > 0) {
				TransactionSql(sqllist);
			}
		}

	}

	/**
	 * Returns the rows that match both ids, or an empty list when none match.
	 */
	public ShowImgAttributeList getShowImgAttribute(String showid, String imgno) {
		ShowImgAttributeList result = new ShowImgAttributeList();
		ShowImgAttributeTableDBHelper h = new ShowImgAttributeTableDBHelper();
		h.openReadable();
		result = h.getShowImgAttribute(showid, imgno);
		h.close();
		return result;
	}

	/**
	 * Normalizes a numeric string, so "007" becomes "7". Null passes through, and non-numeric text
	 * throws NumberFormatException.
	 */
	private static String toNumber(String value) {
		return value == null ? null : String.valueOf(Long.parseLong(value));
	}

	/**
	 * Does nothing for a null or empty list; otherwise it opens a writable helper, passes the
	 * whole list to it and closes it.
	 */
	public void TransactionSql(List<String> sqllist) {
		if (sqllist != null && sqllist.size() > 0) {
			KKeyeKeyConfigTableDBHelper h = new KKeyeKeyConfigTableDBHelper();
			h.openWritable();
			h.TransactionSql(sqllist);
			h.close();
		}
	}
}
