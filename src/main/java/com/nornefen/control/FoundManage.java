/*
 * Loads three feeds for a discovery screen (popular users, hot posts and nearby posts) plus a
 * paged friend list, and hands each result to one FoundManageListener. GetData records the request
 * type and dispatches to a fetcher that issues an Http call. The matching success method converts
 * each JsonHomeListItem into a HomeListItem, pushes deduplicated author records into the
 * personalInfoList singleton and routes the list through SetListener. The popular-user and nearby
 * fetchers hold a busy flag, cleared by their success methods, by onHttpError or by a one-shot
 * timer, so a second request of that type is dropped until then. Hot paging keeps the last item's
 * timestamp and id as a cursor, and popular-user results are also written to a local database.
 */
package com.nornefen.control;

import android.os.Bundle;
import android.os.CountDownTimer;

import com.androidquery.callback.AjaxStatus;
import com.nornefen.activity.PackageConfig;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.FoundDBAsyncTask;
import com.nornefen.db.FriendAsyncTask;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.AddBookListItem;
import com.nornefen.struct.HomeList;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.JsonHomeListItem;
import com.nornefen.struct.KKeyeDBAsyncTask;
import com.nornefen.struct.NearList;
import com.nornefen.struct.UserPopList;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FoundManage extends BaseActivity{
	/**
	 * Created lazily by the first fetcher that runs and reused for every later request.
	 */
	private Http http;
	/**
	 * Ids of the next popular-user page, taken from UserPopList when tp is 0; kept until a success
	 * method clears it, so a failed or timed-out request retries with the same ids.
	 */
	String popids = "";
	/**
	 * 1 while a popular-user request is in flight; getUserPopList drops calls until a success, an
	 * error or the timer sets it back to 0.
	 */
	int poprestate = 0;
	/**
	 * Type last passed to GetData (1 popular, 2 hot, 3 nearby); timeout reads it to know which
	 * busy flag to reset.
	 */
	int requesttype = 0;
	/**
	 * Busy flag for nearby requests, following the same rules as poprestate.
	 */
	int nearrestate = 0;
	/**
	 * Ids for the next nearby page, with the same reuse rule as popids.
	 */
	String nearids = "";
	/**
	 * Paging cursor for hot posts: the pubtimestamp of the last item in the latest page, sent with
	 * the next gethotlist call; it starts at 0.
	 */
	private long hottime = 0;
	/**
	 * id of that same last item; hotbSuccess compares a new page's last id with it.
	 */
	private long hotShowid = 0;
	/**
	 * Offset for the friend list: the number of friends received since the last refresh.
	 */
	int friendlimit = 0;
	/**
	 * Receiver of every result; when it is null, SetListener does nothing.
	 */
	FoundManageListener listener;

	public FoundManage(FoundManageListener listener) {
		super();
		this.listener = listener;
	}

	/**
	 * Leaves listener null, so results are converted but never delivered and popular users are
	 * never saved.
	 */
	public FoundManage() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * With tp 0 the request needs a batch of ids. Ids still held from an unfinished request are
	 * reused; otherwise up to requestFoundUserPopcnt are taken from UserPopList. With no ids
	 * available the flag is reset and nothing is requested or reported to the listener. Other tp
	 * values send the request with whatever popids holds.
	 */
	private void getUserPopList(int tp) {

		if (poprestate == 1) {
			return;
		}
		// Set before anything else, so a repeated call returns at once.
		poprestate = 1;
		if (http == null) {
			http = new Http(this);
		}
		int Cnt = PackageConfig.requestFoundUserPopcnt;
		if (tp == 0) {
			if (StringUtils.isEmpty(popids)) {
				popids = UserPopList.getInstance().getnextids(Cnt);
			}
			if (StringUtils.isEmpty(popids)) {
				poprestate = 0;
				return;
			}
		}
		http.getUserPopList(tp, Cnt, popids);
		// Starts the fallback timer, so the flag is released even if no callback arrives.
		timeout();
	}

	private void timeout() {
		// Fires once after PackageConfig.RequestNetWork ms. It copies requesttype when it starts,
		// so it clears the flag of the type whose request started it.
		final int type = requesttype;
		// The 1000 ms tick interval is unused; only onFinish acts.
		CountDownTimer timer = new CountDownTimer(PackageConfig.RequestNetWork,
				1000) {
			@Override
			public void onTick(long secondsUntilFinished) {
			}

			@Override
			public void onFinish() {
				// getHotList never starts this timer, and type 2 has no flag to reset.
				if (type == 1)
					poprestate = 0;
				else if (type == 3)
					nearrestate = 0;
			}
		};
		timer.start();
	}

	/**
	 * Clears the pending ids and the busy flag first, so the next request asks UserPopList for
	 * fresh ids. Each JSON item yields a HomeListItem for the listener and a primsgfrienditem for
	 * its author. Authors for which contains is true are skipped, which depends on
	 * primsgfrienditem's equals, and the author list is pushed to personalInfoList only when it is
	 * not empty.
	 */
	public void userpopSuccess(HomeList homeList) {
		popids = "";
		poprestate = 0;
		List<HomeListItem> list = new ArrayList<HomeListItem>();
		List<JsonHomeListItem> listitem = homeList.items();

		List<primsgfrienditem> personalList = new ArrayList<primsgfrienditem>();
		for (JsonHomeListItem jh : listitem) {
			HomeListItem hl = new HomeListItem();
			hl.setOnwerid(StringUtils.convertNumber(jh.userid));
			hl.setImgH(jh.imgheight);
			hl.setImgW(jh.imgwidth);
			hl.setShowid(StringUtils.convertNumber(jh.showid));
			hl.setImgsrc(jh.img);
			hl.setHasfollowed(jh.hasfollowed);
			hl.setImg(jh.headimg);
			hl.setImgcount(jh.imgcount);
			hl.setSubimgs(jh.subimgs);
			hl.setLabelremark(jh.labelremark);
			hl.setLabelimg(jh.labelimg);
			list.add(hl);
			primsgfrienditem item = new primsgfrienditem();
			item.setPic(jh.headimg);
			item.nickname = jh.nickname;
			item.uid = jh.userid;
			item.setGuanzhustate(StringUtils.convertString(String
					.valueOf(jh.hasfollowed)));
			if (!personalList.contains(item)) {
				personalList.add(item);
			}
		}

		if (personalList.size() > 0)
			personalInfoList.getInstance().updatePersonalList(personalList);

		// Type 1 routes to TalentShow and also saves the list to the database.
		SetListener(list, 1);
	}

	/**
	 * Performs the same conversion and delivery as userpopSuccess, field for field.
	 */
	public void userpopbSuccess(HomeList homeList) {
		popids = "";
		poprestate = 0;
		List<HomeListItem> list = new ArrayList<HomeListItem>();
		List<JsonHomeListItem> listitem = homeList.items();

		List<primsgfrienditem> personalList = new ArrayList<primsgfrienditem>();
		for (JsonHomeListItem jh : listitem) {
			HomeListItem hl = new HomeListItem();
			hl.setOnwerid(StringUtils.convertNumber(jh.userid));
			hl.setImgH(jh.imgheight);
			hl.setImgW(jh.imgwidth);
			hl.setShowid(StringUtils.convertNumber(jh.showid));
			hl.setImgsrc(jh.img);
			hl.setHasfollowed(jh.hasfollowed);
			hl.setImg(jh.headimg);
			hl.setImgcount(jh.imgcount);
			hl.setSubimgs(jh.subimgs);
			hl.setLabelremark(jh.labelremark);
			hl.setLabelimg(jh.labelimg);
			list.add(hl);
			primsgfrienditem item = new primsgfrienditem();
			item.setPic(jh.headimg);
			item.nickname = jh.nickname;
			item.uid = jh.userid;
			item.setGuanzhustate(StringUtils.convertString(String
					.valueOf(jh.hasfollowed)));
			if (!personalList.contains(item)) {
				personalList.add(item);
			}
		}

		if (personalList.size() > 0)
			personalInfoList.getInstance().updatePersonalList(personalList);

		SetListener(list, 1);
	}

	/**
	 * Uses the same gating and id batching as getUserPopList, but with NearList and
	 * requestFoundNearcnt; requestFoundNearAllcnt is also sent with the call.
	 */
	private void getNearList(int tp) {
		if (nearrestate == 1) {
			return;
		}
		nearrestate = 1;
		if (http == null) {
			http = new Http(this);
		}
		int Cnt = PackageConfig.requestFoundNearcnt;
		if (tp == 0) {
			if (StringUtils.isEmpty(nearids)) {
				nearids = NearList.getInstance().getnextids(Cnt);
			}
			if (StringUtils.isEmpty(nearids)) {
				nearrestate = 0;
				return;
			}

		}

		http.getnearlist(tp, "0", -1, Cnt,
				PackageConfig.requestFoundNearAllcnt, nearids);
		timeout();
	}

	/**
	 * Maps the full post record, unlike the popular-user mapping: the post id comes from jh.id
	 * rather than showid, counts are converted to numbers, and location, type and media fields are
	 * copied. The author record also carries sex and mobile.
	 */
	public void nearSuccess(HomeList homeList) {
		nearids = "";
		nearrestate = 0;
		List<HomeListItem> list = new ArrayList<HomeListItem>();
		List<JsonHomeListItem> listitem = homeList.items();
		List<primsgfrienditem> personalList = new ArrayList<primsgfrienditem>();

		for (JsonHomeListItem jh : listitem) {
			HomeListItem hl = new HomeListItem();
			hl.setOnwerid(StringUtils.convertNumber(jh.userid));
			hl.setImgH(jh.imgheight);
			hl.setImgW(jh.imgwidth);
			hl.setDistance(jh.distance);
			hl.setShowid(StringUtils.convertNumber(jh.id));
			hl.setContent(jh.description);
			hl.setDpcount(StringUtils.convertNumber(jh.commentcnt));
			hl.setImgsrc(jh.img);
			hl.setPraisecount(StringUtils.convertNumber(jh.likecnt));
			// sundate is the server pubtimestamp shifted by PackageConfig.timestamp; for example,
			// 1000 with an offset of 50 gives 1050.
			hl.setSundate(StringUtils.convertNumber(jh.pubtimestamp
					+ PackageConfig.timestamp));
			hl.setSuntype(jh.showtype);
			hl.setCantalk(jh.cantalk);
			hl.setOnwersex(jh.sex);
			hl.setLiked(jh.liked);
			hl.setHasfollowed(jh.hasfollowed);
			hl.setAnonymousliked(jh.anonymousliked);
			hl.setAnonymouslikecnt(jh.anonymouslikecnt);
			hl.setMylikecnt(jh.mylikecnt);
			hl.setLabel(jh.label);
			hl.setCantalkReal(jh.cantalkreal);
			hl.setIspublic(jh.ispublic);
			hl.setImg(jh.headimg);
			hl.setLongitude(jh.longitude);
			hl.setLatitude(jh.latitude);
			hl.setType(jh.type);
			hl.setGoodsid(jh.goodsid);
			hl.setStar(jh.star);
			hl.setImgcount(jh.imgcount);
			hl.setSubimgs(jh.subimgs);
			hl.setVoicedescription(jh.voicedescription);
			list.add(hl);
			long pubtimestamp = jh.pubtimestamp;

			primsgfrienditem item = new primsgfrienditem();
			item.setPic(jh.headimg);
			item.sex = jh.sex;
			item.uid = jh.userid;
			item.setMobile(jh.mobile);
			item.nickname = jh.nickname;
			item.setGuanzhustate(StringUtils.convertString(String
					.valueOf(jh.hasfollowed)));
			if (!personalList.contains(item)) {
				personalList.add(item);
			}
		}

		if (personalList.size() > 0)
			personalInfoList.getInstance().updatePersonalList(personalList);

		SetListener(list, 3);
	}

	/**
	 * Same as nearSuccess except that hasfollowed is set first; the resulting item is the same.
	 */
	public void nearbSuccess(HomeList homeList) {
		nearids = "";
		nearrestate = 0;
		List<HomeListItem> list = new ArrayList<HomeListItem>();
		List<JsonHomeListItem> listitem = homeList.items();
		List<primsgfrienditem> personalList = new ArrayList<primsgfrienditem>();

		for (JsonHomeListItem jh : listitem) {
			HomeListItem hl = new HomeListItem();
			hl.setHasfollowed(jh.hasfollowed);
			hl.setOnwerid(StringUtils.convertNumber(jh.userid));
			hl.setImgH(jh.imgheight);
			hl.setImgW(jh.imgwidth);
			hl.setDistance(jh.distance);
			hl.setShowid(StringUtils.convertNumber(jh.id));
			hl.setContent(jh.description);
			hl.setDpcount(StringUtils.convertNumber(jh.commentcnt));
			hl.setImgsrc(jh.img);
			hl.setPraisecount(StringUtils.convertNumber(jh.likecnt));
			hl.setSundate(StringUtils.convertNumber(jh.pubtimestamp
					+ PackageConfig.timestamp));
			hl.setSuntype(jh.showtype);
			hl.setCantalk(jh.cantalk);
			hl.setOnwersex(jh.sex);
			hl.setLiked(jh.liked);
			hl.setAnonymousliked(jh.anonymousliked);
			hl.setAnonymouslikecnt(jh.anonymouslikecnt);
			hl.setMylikecnt(jh.mylikecnt);
			hl.setLabel(jh.label);
			hl.setCantalkReal(jh.cantalkreal);
			hl.setIspublic(jh.ispublic);
			hl.setImg(jh.headimg);
			hl.setLongitude(jh.longitude);
			hl.setLatitude(jh.latitude);
			hl.setType(jh.type);
			hl.setGoodsid(jh.goodsid);
			hl.setStar(jh.star);
			hl.setImgcount(jh.imgcount);
			hl.setSubimgs(jh.subimgs);
			hl.setVoicedescription(jh.voicedescription);
			list.add(hl);
			long pubtimestamp = jh.pubtimestamp;

			primsgfrienditem item = new primsgfrienditem();
			item.setPic(jh.headimg);
			item.sex = jh.sex;
			item.uid = jh.userid;
			item.setMobile(jh.mobile);
			item.nickname = jh.nickname;
			item.setGuanzhustate(StringUtils.convertString(String
					.valueOf(jh.hasfollowed)));
			if (!personalList.contains(item)) {
				personalList.add(item);
			}
		}

		if (personalList.size() > 0)
			personalInfoList.getInstance().updatePersonalList(personalList);

		SetListener(list, 3);
	}

	/**
	 * Unlike the other feeds, there is no busy flag or timer here, so each call sends a request.
	 * hottime is 0 until the first hot page arrives and afterwards holds the last item's
	 * pubtimestamp.
	 */
	private void getHotList(int tp) {
		if (http == null) {
			http = new Http(this);
		}
		http.gethotlist(tp, hottime, PackageConfig.requestFoundHotcnt);
	}

	/**
	 * Walks the page in order and overwrites hottime and hotShowid at each item, so they end as
	 * the last item's values and form the cursor for the next getHotList. An empty page leaves the
	 * cursor unchanged and delivers an empty list to HotShow.
	 */
	public void hotSuccess(HomeList homeList) {

		List<HomeListItem> list = new ArrayList<HomeListItem>();
		List<JsonHomeListItem> listitem = homeList.items();
		List<primsgfrienditem> personalList = new ArrayList<primsgfrienditem>();

		for (JsonHomeListItem jh : listitem) {
			HomeListItem hl = new HomeListItem();
			hl.setOnwerid(StringUtils.convertNumber(jh.userid));
			hl.setImgH(jh.imgheight);
			hl.setImgW(jh.imgwidth);
			hl.setDistance(jh.distance);
			hl.setShowid(StringUtils.convertNumber(jh.id));
			hl.setContent(jh.description);
			hl.setDpcount(StringUtils.convertNumber(jh.commentcnt));
			hl.setImgsrc(jh.img);
			hl.setPraisecount(StringUtils.convertNumber(jh.likecnt));
			hl.setSundate(StringUtils.convertNumber(jh.pubtimestamp
					+ PackageConfig.timestamp));
			hl.setSuntype(jh.showtype);
			hl.setCantalk(jh.cantalk);
			hl.setHasfollowed(jh.hasfollowed);
			hl.setOnwersex(jh.sex);
			hl.setLiked(jh.liked);
			hl.setAnonymousliked(jh.anonymousliked);
			hl.setAnonymouslikecnt(jh.anonymouslikecnt);
			hl.setMylikecnt(jh.mylikecnt);
			hl.setLabel(jh.label);
			hl.setCantalkReal(jh.cantalkreal);
			hl.setIspublic(jh.ispublic);
			hl.setImg(jh.headimg);
			hl.setLongitude(jh.longitude);
			hl.setLatitude(jh.latitude);
			hl.setType(jh.type);
			hl.setGoodsid(jh.goodsid);
			hl.setStar(jh.star);
			hl.setImgcount(jh.imgcount);
			hl.setSubimgs(jh.subimgs);
			hl.setVoicedescription(jh.voicedescription);
			list.add(hl);
			// Overwritten on every item; only the final item's values survive.
			hottime = jh.pubtimestamp;
			hotShowid = jh.id;
			primsgfrienditem item = new primsgfrienditem();
			item.setPic(jh.headimg);
			item.sex = jh.sex;
			item.uid = jh.userid;
			item.setMobile(jh.mobile);
			item.nickname = jh.nickname;
			item.setGuanzhustate(StringUtils.convertString(String
					.valueOf(jh.hasfollowed)));
			if (!personalList.contains(item)) {
				personalList.add(item);
			}
		}

		if (personalList.size() > 0)
			personalInfoList.getInstance().updatePersonalList(personalList);

		SetListener(list, 2);
	}

	/**
	 * On a repeated last id the method returns without calling the listener, so HotShow receives
	 * nothing for that request. Otherwise it behaves like hotSuccess and advances the cursor. For
	 * example, if the previous page ended with id 42 and the new page also ends with 42, nothing
	 * is shown.
	 */
	public void hotbSuccess(HomeList homeList) {

		List<HomeListItem> list = new ArrayList<HomeListItem>();
		List<JsonHomeListItem> listitem = homeList.items();
		// nothing new if the page ends with the item already shown last
		if (listitem != null && !listitem.isEmpty()
				&& listitem.get(listitem.size() - 1).id == hotShowid)
			return;
		List<primsgfrienditem> personalList = new ArrayList<primsgfrienditem>();

		for (JsonHomeListItem jh : listitem) {
			HomeListItem hl = new HomeListItem();
			hl.setHasfollowed(jh.hasfollowed);
			hl.setOnwerid(StringUtils.convertNumber(jh.userid));
			hl.setImgH(jh.imgheight);
			hl.setImgW(jh.imgwidth);
			hl.setDistance(jh.distance);
			hl.setShowid(StringUtils.convertNumber(jh.id));
			hl.setContent(jh.description);
			hl.setDpcount(StringUtils.convertNumber(jh.commentcnt));
			hl.setImgsrc(jh.img);
			hl.setPraisecount(StringUtils.convertNumber(jh.likecnt));
			hl.setSundate(StringUtils.convertNumber(jh.pubtimestamp
					+ PackageConfig.timestamp));
			hl.setSuntype(jh.showtype);
			hl.setCantalk(jh.cantalk);
			hl.setOnwersex(jh.sex);
			hl.setLiked(jh.liked);
			hl.setAnonymousliked(jh.anonymousliked);
			hl.setAnonymouslikecnt(jh.anonymouslikecnt);
			hl.setMylikecnt(jh.mylikecnt);
			hl.setLabel(jh.label);
			hl.setCantalkReal(jh.cantalkreal);
			hl.setIspublic(jh.ispublic);
			hl.setImg(jh.headimg);
			hl.setLongitude(jh.longitude);
			hl.setLatitude(jh.latitude);
			hl.setType(jh.type);
			hl.setGoodsid(jh.goodsid);
			hl.setStar(jh.star);
			hl.setImgcount(jh.imgcount);
			hl.setSubimgs(jh.subimgs);
			hl.setVoicedescription(jh.voicedescription);
			list.add(hl);
			hottime = jh.pubtimestamp;
			hotShowid = jh.id;
			primsgfrienditem item = new primsgfrienditem();
			item.setPic(jh.headimg);
			item.sex = jh.sex;
			item.uid = jh.userid;
			item.setMobile(jh.mobile);
			item.nickname = jh.nickname;
			item.setGuanzhustate(StringUtils.convertString(String
					.valueOf(jh.hasfollowed)));
			if (!personalList.contains(item)) {
				personalList.add(item);
			}
		}

		if (personalList.size() > 0)
			personalInfoList.getInstance().updatePersonalList(personalList);

		SetListener(list, 2);
	}

	/**
	 * Dispatches by type: 1 saves the list through addDBUserPop and then calls TalentShow, 2 calls
	 * HotShow, 3 calls NearbyShow, and other values do nothing. Error paths pass a null list,
	 * which reaches the listener unchanged; for type 1 that null is also handed to addDBUserPop.
	 */
	private void SetListener(List<HomeListItem> list, int tp) {
		if (listener == null) {
			return;
		}
		if (tp == 1) {
			addDBUserPop(list);
			listener.TalentShow(list);
		} else if (tp == 2) {
			listener.HotShow(list);
		} else if (tp == 3) {
			listener.NearbyShow(list);
		}

	}

	/**
	 * Delivers a friend page, or null after a failed load.
	 */
	private void SetFriendListener(List<AddBookListItem> list) {
		if (listener == null) {
			return;
		} else
			listener.FriendList(list);
	}

	/**
	 * requesttype is set before the fetch so that timeout, started inside the fetcher, copies the
	 * right type. rf is passed through as the fetcher's tp; for the popular and nearby feeds, 0
	 * means take the next ids from the local list.
	 */
	public void GetData(int tp, int rf) {
		requesttype = tp;
		if (tp == 3) {
			getNearList(rf);
		} else if (tp == 2) {
			getHotList(rf);
		} else if (tp == 1) {
			getUserPopList(rf);
		}
	}

	/**
	 * rf 1 restarts paging at offset 0; any other value continues from friendlimit. The task runs
	 * with 2, the offset and cnt. On success the offset grows by the number of friends returned:
	 * with cnt 20 and 20 returned, it moves from 0 to 20 for the next call. An empty or null page
	 * leaves the offset as is and is still passed on.
	 */
	public void GetDataFriend(int rf, int cnt) {
		if (rf == 1)
			friendlimit = 0;
		FriendAsyncTask task = new FriendAsyncTask();
		task.setDataDownloadListener(new FriendAsyncTask.DataDownloadListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void dataDownloadedSuccessfully(Object data) {

				List<AddBookListItem> list = (List<AddBookListItem>) data;
				if (list != null && list.size() > 0) {
					friendlimit += list.size();
				}
				SetFriendListener(list);
			}

			@Override
			public void dataDownloadFailed() {
				SetFriendListener(null);
			}
		});

		task.execute(2, friendlimit, cnt);
	}

	/**
	 * Any exception from MimiSunTool.follow is caught and dropped, so the caller learns nothing of
	 * a failure.
	 */
	public void SetGuanZhu(String tp, String userid) {

		try {
			MimiSunTool.follow(tp, userid);
		} catch (Exception e) {

		}
	}

	/**
	 * Maps the failed request's method name to its feed. Nearby and popular-user failures release
	 * their busy flag, and every matched feed gets a null list. Unknown names are ignored, and any
	 * flag stays set until the timer fires.
	 */
	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		if ("near".equals(methodName) || "nearb".equals(methodName)) {
			nearrestate = 0;
			SetListener(null, 3);
		} else if ("hot".equals(methodName) || "hotb".equals(methodName)) {

			SetListener(null, 2);

		} else if ("userpop".equals(methodName) || "userpopb".equals(methodName)) {
			poprestate = 0;
			SetListener(null, 1);

		}
	}

	/**
	 * Same handling as the two-argument overload; the JSON body is not read.
	 */
	@Override
	public void onHttpError(String methodName, AjaxStatus status,
			HttpJsonResponse json) {
		if ("near".equals(methodName) || "nearb".equals(methodName)) {
			nearrestate = 0;
			SetListener(null, 3);
		} else if ("hot".equals(methodName) || "hotb".equals(methodName)) {

			SetListener(null, 2);

		} else if ("userpop".equals(methodName) || "userpopb".equals(methodName)) {
			poprestate = 0;
			SetListener(null, 1);

		}
	}

	/**
	 * Reads saved popular users in the background (tasktype 0) and delivers them as type 1; a null
	 * result or a failure delivers null. Because SetListener with type 1 also saves, a loaded list
	 * is written back through addDBUserPop.
	 */
	public void getDBUserPop() {
		FoundDBAsyncTask task = new FoundDBAsyncTask();
		KKeyeDBAsyncTask kKeyeDBAsyncTask = new KKeyeDBAsyncTask();
		kKeyeDBAsyncTask.tasktype = 0;
		task.setDataDownloadListener(new FoundDBAsyncTask.DataDownloadListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void dataDownloadedSuccessfully(Object data) {

				KKeyeDBAsyncTask result = (KKeyeDBAsyncTask) data;
				List<HomeListItem> list = null;
				if (result != null) {
					list = (List<HomeListItem>) result.result;
				}
				SetListener(list, 1);
			}

			@Override
			public void dataDownloadFailed() {
				SetListener(null, 1);
			}
		});

		task.execute(kKeyeDBAsyncTask);
	}

	/**
	 * Saves the list with tasktype 1; both callbacks are empty, so the outcome of the write is not
	 * observed.
	 */
	private void addDBUserPop(List<HomeListItem> list) {
		FoundDBAsyncTask task = new FoundDBAsyncTask();
		KKeyeDBAsyncTask kKeyeDBAsyncTask = new KKeyeDBAsyncTask();
		kKeyeDBAsyncTask.tasktype = 1;
		kKeyeDBAsyncTask.request = list;
		task.setDataDownloadListener(new FoundDBAsyncTask.DataDownloadListener() {
			@Override
			public void dataDownloadedSuccessfully(Object data) {

			}

			@Override
			public void dataDownloadFailed() {
			}
		});

		task.execute(kKeyeDBAsyncTask);
	}
}
