/*
 * Looks up per-image share attributes (comment and like counts) for one share and reports them to
 * a ShowImgAttrListener, using a local database cache and the server. GetAttributeList reads the
 * cache for the share id. It pads the result with default entries numbered 1 to the requested
 * image count, writes those entries back, hands the list to the listener and then always sends a
 * server request. getImgAttributeSuccess stores a list it is given and passes the stored result
 * on. The two SetAttribute overloads and GetAttributeInfo queue single database jobs, and some of
 * them also send like or unlike calls to the server. Every job runs as a
 * ShowImgAttributeDBAsyncTask, so results only arrive later through attrListener.
 */
package com.nornefen.control;

import android.app.Activity;
import android.os.Bundle;

import com.nornefen.db.ShowImgAttributeDBAsyncTask;
import com.nornefen.net.Http;
import com.nornefen.struct.KKeyeDBAsyncTask;
import com.nornefen.struct.ShowImgAttributeItem;
import com.nornefen.struct.ShowImgAttributeList;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.StringUtils;

import java.util.ArrayList;

/**
 * @ClassName: ShowImgAttribute
 * @Description: 分享信息数据
 * 
 */
public class ShowImgAttribute extends Activity {
	/**
	 * si, imgnum and imgCnt are overwritten by every public call. The cache-read callback works on
	 * copies of si and imgCnt taken when its read starts, and sets si back to its copy before
	 * asking the server.
	 */
	private String si;
	private String imgnum;
	private int imgCnt = 0;
	/**
	 * Set by getImgAttribute just before each server request. getImgAttributeSuccess sends it with
	 * its store job, so stored data carries the time of the latest request.
	 */
	private long requestlasttime = 0;

	/**
	 * Results leave this class only through this listener. When it is null, lookups still run but
	 * nothing is delivered.
	 */
	ShowImgAttrListener attrListener;
	/**
	 * Created on first use with this instance as its context, then shared by getImgAttribute and
	 * AttributeOper.
	 */
	private Http http;

	/**
	 * Leaves attrListener null, so lookups made through this constructor deliver no results.
	 */
	public ShowImgAttribute() {
	
	}
	public ShowImgAttribute(ShowImgAttrListener attrListener) {
		this.attrListener = attrListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 
	 * @Title: getImgAttribute
	 * @Description: 向服务器请求图片属性
	 * @return void
	 * @throws
	 */
	private void getImgAttribute() {
		requestlasttime = System.currentTimeMillis();
		if (http == null) {
			http = new Http(this);
		}
		// Sends whatever si holds at this moment, which is why the cache callback restores si
		// before calling here.
		http.getImgAttribute(si);
	}

	/**
	 * 
	 * @Title: getImgAttributeSuccess
	 * @Description: 获取的网络请求
	 * @param mShowimgattr
	 * @return void
	 * @throws
	 */
	public void getImgAttributeSuccess(ShowImgAttributeList mShowimgattr) {
		// Only a list with a positive showid and a non-empty status list is stored. Anything else
		// is dropped without calling the listener.
		if (mShowimgattr != null && mShowimgattr.showid > 0
				&& mShowimgattr.mshowimgstatuslist != null
				&& mShowimgattr.mshowimgstatuslist.size() > 0) {
			ShowImgAttributeDBAsyncTask tietuDBAsyncTask = new ShowImgAttributeDBAsyncTask();
			KKeyeDBAsyncTask<ShowImgAttributeList, ShowImgAttributeList> dBAsyncTask = new KKeyeDBAsyncTask<ShowImgAttributeList, ShowImgAttributeList>();
			dBAsyncTask.tasktype = 4;
			dBAsyncTask.request = mShowimgattr;
			// The request time travels with the list into the store job.
			dBAsyncTask.requesttemp = requestlasttime;

			tietuDBAsyncTask
					.setDataDownloadListener(new ShowImgAttributeDBAsyncTask.DataDownloadListener() {

						@Override
						public void dataDownloadedSuccessfully(Object data) {

							KKeyeDBAsyncTask<ShowImgAttributeList, ShowImgAttributeList> task = (KKeyeDBAsyncTask<ShowImgAttributeList, ShowImgAttributeList>) data;

							ShowImgAttributeList shimgatts = task.result;
							// The stored result must pass the same validity check before it
							// reaches the listener. The failure callback below does nothing, so a
							// failed store is silent.
							if (shimgatts != null && shimgatts.showid > 0
									&& shimgatts.mshowimgstatuslist != null
									&& shimgatts.mshowimgstatuslist.size() > 0) {
								showImgattrListener(shimgatts);

							}

						}

						@Override
						public void dataDownloadFailed() {
						}
					});
			tietuDBAsyncTask.execute(dBAsyncTask);

		}

	}

	/**
	 * 
	 * @Title: GetDBShowImgAttr 
	 * @Description: 读取数据库的属性信息
	 * @return void 
	 * @throws
	 */
	private void GetDBShowImgAttr() {
		ShowImgAttributeDBAsyncTask tietuDBAsyncTask = new ShowImgAttributeDBAsyncTask();
		KKeyeDBAsyncTask<String, ShowImgAttributeList> dBAsyncTask = new KKeyeDBAsyncTask<String, ShowImgAttributeList>();
		dBAsyncTask.tasktype = 1;
		dBAsyncTask.request = si;
		final String reqSi = si;
		final int reqCnt = imgCnt;
		tietuDBAsyncTask
				.setDataDownloadListener(new ShowImgAttributeDBAsyncTask.DataDownloadListener() {

					@Override
					public void dataDownloadedSuccessfully(Object data) {

						KKeyeDBAsyncTask<String, ShowImgAttributeList> task = (KKeyeDBAsyncTask<String, ShowImgAttributeList>) data;

						ShowImgAttributeList mlst = task.result;
						// A cached list counts as valid only with a positive showid and at least
						// one status entry.
						if (mlst != null
								&& mlst.showid > 0
								&& mlst.mshowimgstatuslist != null
								&& mlst.mshowimgstatuslist.size() > 0) {

							// 判断是不是有效的数组
							ShowImgAttributeList ilst = new ShowImgAttributeList();
							// ilst collects only the defaults missing from the cache, for writing
							// back. The same items are also appended to mlst so the listener sees
							// a full list. Presence is decided by ShowImgAttributeItem.equals. If
							// that compares image numbers, a cache holding images 1 and 3 with
							// reqCnt 3 gets only image 2 added.
							ilst.showid = mlst.showid;
							// 添加记录
							for (int i = 0; i < reqCnt; i++) {
								// Defaults are numbered from 1. For example, reqCnt 3 gives imgno
								// 1, 2 and 3.
								ShowImgAttributeItem siai = new ShowImgAttributeItem();
								siai.setCommentcnt(0);
								siai.setLikecnt(0);
								siai.setAnonymouslikecnt(0);
								siai.setImgno(i + 1);
								siai.setIslike(0);
								siai.setAnonymousliked(-1);
								if (!mlst.mshowimgstatuslist.contains(siai)) {
									// 向数据库添加数据
									ilst.mshowimgstatuslist.add(siai);
									mlst.mshowimgstatuslist.add(siai);
								}

							}

							ShowImgAttributeDBAsyncTask tietuDBAsyncTask = new ShowImgAttributeDBAsyncTask();
							KKeyeDBAsyncTask<ShowImgAttributeList, ShowImgAttributeList> dBAsyncTask = new KKeyeDBAsyncTask<ShowImgAttributeList, ShowImgAttributeList>();
							dBAsyncTask.tasktype = 4;
							dBAsyncTask.request = ilst;
							dBAsyncTask.requesttemp = System.currentTimeMillis();
							// Queued whether or not any default was added.
							tietuDBAsyncTask.execute(dBAsyncTask);

							// 如果没有网络则返回老数据
							showImgattrListener(mlst);
						} else {
							// No valid cache. Defaults are built only when reqCnt > 0. With reqCnt
							// 0 the listener is not called here, but the server request below
							// still runs.
							if (reqCnt > 0) {
								// 生成默认图片属性
								if (mlst == null) {
									mlst = new ShowImgAttributeList();
								}
								// reqSi must parse as a long here, otherwise parseLong throws inside
								// this callback.
								mlst.showid = Long.parseLong(reqSi);
								// Any list left in an invalid cached result is replaced, so none
								// of its entries survive.
								mlst.mshowimgstatuslist = new ArrayList<ShowImgAttributeItem>();
								for (int i = 0; i < reqCnt; i++) {
									ShowImgAttributeItem siai = new ShowImgAttributeItem();
									siai.setCommentcnt(0);
									siai.setLikecnt(0);
									siai.setAnonymouslikecnt(0);
									siai.setImgno(i + 1);
									siai.setIslike(0);
									siai.setAnonymousliked(-1);
									// 向数据库添加数据
									mlst.mshowimgstatuslist.add(siai);

								}
								// 插入此数据
								ShowImgAttributeDBAsyncTask tietuDBAsyncTask = new ShowImgAttributeDBAsyncTask();
								KKeyeDBAsyncTask<ShowImgAttributeList, ShowImgAttributeList> dBAsyncTask = new KKeyeDBAsyncTask<ShowImgAttributeList, ShowImgAttributeList>();
								dBAsyncTask.tasktype = 4;
								dBAsyncTask.requesttemp = System
										.currentTimeMillis();
								dBAsyncTask.request = mlst;
								tietuDBAsyncTask.execute(dBAsyncTask);
								showImgattrListener(mlst);

							}

						}
						// 再次请求数据
						si = reqSi;
						// Every path of this callback ends with a server request, valid cache or
						// not.
						getImgAttribute();
					}

					@Override
					public void dataDownloadFailed() {

						// 再次请求数据
						si = reqSi;
						// A failed cache read still asks the server, but the listener gets nothing
						// from this path.
						getImgAttribute();
					}
				});
		tietuDBAsyncTask.execute(dBAsyncTask);

	}

	/**
	 * Null lists and a missing listener are both ignored without error.
	 */
	private void showImgattrListener(final ShowImgAttributeList mlst) {
		if (mlst != null) {
			if (attrListener != null) {
				attrListener.ShowImgAttrList(mlst);
			}
		}
	}

	/*
	 * 设置分享信息的类型 AttributeOper
	 */
	private void AttributeOper(int type) {

		// The database job is queued first for every type, carrying si and imgnum. Only types 2
		// and 3 also reach the server.
		ShowImgAttributeDBAsyncTask tietuDBAsyncTask = new ShowImgAttributeDBAsyncTask();
		KKeyeDBAsyncTask<String, String> dBAsyncTask = new KKeyeDBAsyncTask<String, String>();
		dBAsyncTask.tasktype = type;
		// 将当前的点赞数量进行提交
		dBAsyncTask.request = si;
		dBAsyncTask.requesttemp = imgnum;
		tietuDBAsyncTask.execute(dBAsyncTask);

		// 向服务器提交请求,评论和点赞的请求传递入参
		if (type == 2) {
			// The anonymity flag comes from the PINGLUN_NIMING setting and defaults to 1 when that
			// setting is absent.
			int iAnonymous = KKeyeKeyConfig.getInstance().getInt("PINGLUN_NIMING", 1);
			if (http == null) {
				http = new Http(this);
			}
			// imgnum must parse as an int. Otherwise parseInt throws after the database job is
			// already queued, and SetAttribute's catch swallows the error.
			http.praise(si, iAnonymous, Integer.parseInt(imgnum));

		} else if (type == 3) {
			KKeyeKeyConfig.getInstance().getInt("PINGLUN_NIMING", 1);
			if (http == null) {
				http = new Http(this);
			}
			http.delpra(si, Integer.parseInt(imgnum));
		}

	}

	/**
	 * 
	 * @Title: SetAttribute
	 * @Description: 设置分享附件数量
	 * @param showid
	 * @param attno
	 * @param type
	 * @return void
	 * @throws
	 */
	public void SetAttribute(String showid, String attno, int type) {
		try {
			// Nothing happens unless both ids are non-empty. Any exception during the call is
			// swallowed.
			if (!StringUtils.isEmpty(showid) && !StringUtils.isEmpty(attno)) {
				si = showid;
				imgnum = attno;
				AttributeOper(type);
			}
		} catch (Exception ex) {

		}

	}

	/**
	 * 
	 * @Title: GetAttributeList
	 * @Description: 获取属性值
	 * @param showid
	 * @param imgcnt
	 * @return void
	 * @throws
	 */
	public void GetAttributeList(String showid, int imgcnt) {
		// 从本地数据库读取
		try {
			if (!StringUtils.isEmpty(showid)) {
				// The count is stored unchecked. A value of 0 or less means no defaults are built
				// in the cache callback.
				imgCnt = imgcnt;
				si = showid;

				GetDBShowImgAttr();
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * 
	 * @Title: GetAttributeInfo 
	 * @Description: 获取单个属性信息
	 * @param showid
	 * @param imgNo
	 * @return void 
	 * @throws
	 */
	public void GetAttributeInfo(String showid, int imgNo) {
		// 从本地数据库读取
		try {
			// Unlike the other public calls, the id is not checked for emptiness here.
			si = showid;
			imgnum = StringUtils.convertNumber(imgNo);
			GetDBShowImgInfoAttr();
		} catch (Exception ex) {

		}
	}

	/**
	 * Looks up a single image's attributes by si and imgnum. A valid result goes to the listener.
	 * An invalid one becomes a null delivery, which showImgattrListener ignores.
	 */
	private void GetDBShowImgInfoAttr() {

		ShowImgAttributeDBAsyncTask tietuDBAsyncTask = new ShowImgAttributeDBAsyncTask();
		KKeyeDBAsyncTask<String, ShowImgAttributeList> dBAsyncTask = new KKeyeDBAsyncTask<String, ShowImgAttributeList>();
		dBAsyncTask.tasktype = 7;
		dBAsyncTask.request = si;
		dBAsyncTask.requesttemp = imgnum;
		tietuDBAsyncTask
				.setDataDownloadListener(new ShowImgAttributeDBAsyncTask.DataDownloadListener() {

					@Override
					public void dataDownloadedSuccessfully(Object data) {
						KKeyeDBAsyncTask<String, ShowImgAttributeList> task = (KKeyeDBAsyncTask<String, ShowImgAttributeList>) data;
						ShowImgAttributeList mlst = task.result;

						if (mlst != null
								&& mlst.showid > 0
								&& mlst.mshowimgstatuslist != null
								&& mlst.mshowimgstatuslist.size() > 0) {

							showImgattrListener(mlst);
						} else {
							showImgattrListener(null);
						}
					}

					@Override
					public void dataDownloadFailed() {
					}
				});
		tietuDBAsyncTask.execute(dBAsyncTask);
	}

	/**
	 * 
	 * @Title: SetAttribute
	 * @Description: 设置属性
	 * @param showid
	 * @param siai
	 * @return void
	 * @throws
	 */
	public void SetAttribute(String showid, ShowImgAttributeItem siai) {
		try {
			if (!StringUtils.isEmpty(showid)) {
				si = showid;

				// 直接写入数据库

				ShowImgAttributeDBAsyncTask tietuDBAsyncTask = new ShowImgAttributeDBAsyncTask();
				KKeyeDBAsyncTask<String, ShowImgAttributeItem> dBAsyncTask = new KKeyeDBAsyncTask<String, ShowImgAttributeItem>();
				// The item is written as given, with no server call and no check on siai.
				dBAsyncTask.tasktype = 8;
				dBAsyncTask.request = si;
				dBAsyncTask.requesttemp = siai;
				tietuDBAsyncTask.execute(dBAsyncTask);
			}
		} catch (Exception ex) {

		}
	}
}
