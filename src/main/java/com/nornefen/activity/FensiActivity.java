/*
 * Shows the fans list of a user, whose id comes from the "HomeId" intent extra or falls back to
 * the signed-in user's id. Each refresh first reads cached fans from the local database through
 * PersonalshowDBAsyncTask and then asks the server through Http.getFollowList. The server reply
 * arrives in getFollowListSuccess, which writes it back to the database, drops deleted ids from
 * the cached list and merges network and cached rows into fensiAdapter. The fields upDown,
 * fansDBlist, timeoutstate, timetype and fensinetwork tie together the refresh methods, the
 * success and error callbacks and the timeout timer. Follow and unfollow taps go through onClick,
 * a confirmation dialog, changeFollowState and the followSuccess or cancelFollowSuccess callbacks.
 */
package com.nornefen.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nornefen.R;
import com.nornefen.adapter.GuanZhuAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.PersonalshowDBAsyncTask;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.JsonGuanzhuItem;
import com.nornefen.struct.JsonGuanzhuList;
import com.nornefen.struct.KKeyeDBAsyncTask;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.utils.ActivityGoToUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.sina.weibo.sdk.utils.LogUtil;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles confirmation dialogs by request code: 43 warns against following yourself and 52
 * confirms an unfollow. Row taps open the tapped fan's profile.
 */
public class FensiActivity extends BaseActivity implements
		ISimpleDialogListener, AdapterView.OnItemClickListener {
	private List<JsonGuanzhuItem> guanzhulist;
	private List<JsonGuanzhuItem> fensilist;
	private PullToRefreshListView listView;
	private GuanZhuAdapter guanzhuAdapter, fensiAdapter;
	private ImageView iv_back;
	private LinearLayout ll_data_loading;
	private IMTextView loading_tip_txt, title_Text;
	private String fensitime = "0", guanzhutime;
	/**
	 * A value of 2 sends follow-state updates to fensiAdapter, and 1 sends them to guanzhuAdapter.
	 */
	private int isguanzhutype = 2;
	/**
	 * The progress dialog is shown only while this is true. It is cleared on the first success or
	 * on any follow-list error.
	 */
	private boolean isFirstLoad = true;
	private Http http;
	private String HomeID = "";
	/**
	 * 1 marks a top refresh, which rebuilds the list. 0 marks a bottom load, which appends to it.
	 */
	private int upDown = 1;
	/**
	 * Set while the list is flinging, so onScroll does not switch pull-to-load back on during the
	 * fling.
	 */
	private boolean isScroll = false;
	/**
	 * item holds the last tapped row so onResume can refresh it. guanzhu holds the row whose
	 * follow button was pressed.
	 */
	private JsonGuanzhuItem item, guanzhu = new JsonGuanzhuItem();
	/**
	 * Holds the cached fans read for the current refresh. Each refresh resets it to null before
	 * the database read.
	 */
	private List<JsonGuanzhuItem> fansDBlist;
	private String infoguanzhu = "";
	private JsonGuanzhuItem otherHomeguanzhu = null;
	private int timeoutstate = 0;// 超时标志 0不超时 1超时 主要用于判断webapi请求超时
	private int timetype = 0;// 用于判断该超时是否超时在webapi上
	private int fensinetwork = 0;// 用于判断粉丝请求是否完成1为完成

	private String fensiId;// 点击粉丝id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fensi);
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();// 自己id
		// Whether it comes from the extra or from the preferences, HomeID must parse as a long.
		// Both refresh methods call Long.parseLong on it and throw NumberFormatException
		// otherwise.
		HomeID = getIntent().getStringExtra("HomeId");// 主页的id
		if (StringUtils.isEmpty(HomeID)) {
			HomeID = sp.getString("userid", "");
		}
		initUI();
		setTheme(R.style.CustomLightThemezdy);
	}

	private void initUI() {
		ll_data_loading = (LinearLayout) findView(R.id.ll_data_loading);
		loading_tip_txt = (IMTextView) findView(R.id.loading_tip_txt);
		loading_tip_txt.setText("暂无数据");
		title_Text = (IMTextView) findView(R.id.title_Text);
		iv_back = (ImageView) findView(R.id.iv_back);
		listView = (PullToRefreshListView) findView(R.id.listView);

		iv_back.setOnClickListener(this);
		title_Text.setText("粉丝");
		initListView();
		// Starts the first load at once, from the cache first and then from the network.
		topfansRefresh();
	}

	private void initListView() {
		fensiAdapter = new GuanZhuAdapter(this);
		fensiAdapter.type = 1;
		listView.setAdapter(fensiAdapter);
		// Pulling starts disabled. The scroll listener below turns on PULL_FROM_END once the list
		// overflows the screen or a scroll comes to rest.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				topfansRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				bottomfansRefresh();
			}
		});
		// PauseOnScrollListener pauses image loading during scroll and fling and passes every
		// event on to the inner listener.
		listView.getRefreshableView().setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// During a fling, pull-to-load is disabled so a load-more cannot start
						// mid-fling. When scrolling stops it is re-enabled.
						switch (scrollState) {
							case SCROLL_STATE_FLING: // 滑屏
								isScroll = true;
								listView.setMode(PullToRefreshBase.Mode.DISABLED);
								break;
							case SCROLL_STATE_IDLE: // 屏幕停止滚动
								isScroll = false;
								listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
								break;
						}
					}

					@Override
					public void onScroll(AbsListView viw, int firstVisibleItem, int visibleItemCount,
										 int totalItemCount) {
						// Load-more is enabled only when there are more rows than fit on screen.
						// For example, 8 rows with 10 visible leave the mode unchanged.
						if (!isScroll) {
							if (totalItemCount > visibleItemCount)
								listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						}

					}
				}));
		listView.setOnItemClickListener(this);
	}

	/**
	 * Passes its arguments straight to Http, which takes fid before type. rf is "1" from
	 * topfansRefresh and "0" from bottomfansRefresh. useridst carries the ids of cached fans, or
	 * null when the cache is empty. Http is created on first use.
	 */
	private void getFollowList(String type, String fid, String rf, String ts, Long tslocal,
							   List<Long> useridst) {
		if (null == http)
			http = new Http(this);
		http.getFollowList(fid, type, rf, ts, PackageConfig.requestmyfanscnt, tslocal, useridst);
		if (isFirstLoad)
			showDialog(this);
	}

	public void getFollowListSuccess(JsonGuanzhuList list) {
		if (list != null)
			personalInfoList.getInstance().updatePersonal(list.listgz);
		listView.onRefreshComplete();
		cancelDialog();
		// The database write uses task type 51 after a top refresh and 52 after a bottom load.
		if (upDown != 0) {
			fansUpdate(51, list);// 粉丝数据库更新
		} else {
			fansUpdate(52, list);// 粉丝数据库更新
		}
		ll_data_loading.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		isFirstLoad = false;
		fensilist = list.listgz;// 获取网络数据
		if (fensilist == null) {
			fensilist = new ArrayList<JsonGuanzhuItem>();
		}
		// Drops the ids the server reports as deleted from the cached list before merging, so
		// those fans are not shown again.
		fansUpdate(list.deleteuserids);// 粉丝数据库更新

		// A bottom load appends cached rows and then network rows, but only if the timer has not
		// fired yet. If it has fired, the timer has already appended the cache and this reply adds
		// nothing. Setting fensinetwork stops a later timer from appending the cache a second
		// time.
		if (upDown == 0) {// 上拉
			if (timeoutstate == 0) {// 不超时
				fensinetwork = 1;// 粉丝网络请求已完成
				fensiAdapter.AddListData(fansDBlist);
				fensiAdapter.AddListData(fensilist);
				fensiAdapter.notifyDataSetChanged();
			}
		} else {// 下拉
			// A top refresh rebuilds the list with network rows first and cached rows after them.
			// If both are empty, the "暂无数据" tip replaces the list.
			fensiAdapter.clearData();
			fensiAdapter.AddListData(fensilist);
			fensiAdapter.AddListData(fansDBlist);
			if (fensiAdapter.getCount() < 1) {
				ll_data_loading.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			fensiAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		// When ClickFilter.filter() returns true, the click is ignored entirely.
		if (!ClickFilter.filter()) {
			super.onClick(v);
			switch (v.getId()) {
				case R.id.iv_back:
					finish();
					break;
				// The row's item comes from the button tag. Following your own id shows dialog 43
				// and sends no request. When the stored user id is empty, this check is skipped.
				case R.id.mysun_guanzhu_jiaguanzhu:
					guanzhu = (JsonGuanzhuItem) v.getTag();
					String Userid = SysPreferences.getString("userid", "");
					if (guanzhu.getId().equals(Userid)) {
						if (!Userid.equals("")) {
							SimpleDialogFragment
									.createBuilder(FensiActivity.this,
											getSupportFragmentManager())
									.setCancelable(true).setMessage("不可以关注自己哦")
									.setPositiveButtonText("我知道了")
									.setRequestCode(43).show();
							break;
						}
					}
					showDialog(mContext, "处理中");
					// The row is marked as followed before the request is sent. changeFollowState
					// reads this value to choose follow.
					guanzhu.isfollowed = "1";
					changeFollowState();
					break;
				// Both unfollow buttons open the same confirmation dialog, code 52, which
				// onPositiveButtonClicked handles.
				case R.id.mysun_guanzhu_xianghu:
					guanzhu = (JsonGuanzhuItem) v.getTag();
					SimpleDialogFragment
							.createBuilder(FensiActivity.this,
									getSupportFragmentManager())
							.setCancelable(true)
							.setMessage("您确定取消关注TA吗？")
							.setPositiveButtonText(" 确定")
							.setNeutralButtonText("取消").setRequestCode(52)
							.show();
					break;
				case R.id.mysun_guanzhu_yiguanzhu:
					guanzhu = (JsonGuanzhuItem) v.getTag();
					SimpleDialogFragment
							.createBuilder(FensiActivity.this,
									getSupportFragmentManager())
							.setCancelable(true)
							.setMessage("您确定取消关注TA吗")
							.setPositiveButtonText(" 确定")
							.setNeutralButtonText("取消").setRequestCode(52)
							.show();
					break;
			}
		}
	}

	/**
	 * Parses isfollowed as an int, so "1" sends follow and any other number sends cancelFollow. It
	 * uses the Http instance created by getFollowList, so a list load must already have been
	 * requested.
	 */
	private void changeFollowState() {
		if (guanzhu != null) {
			int followed = Integer.parseInt(guanzhu.isfollowed);
			Long fid = StringUtils.convertString(guanzhu.id);
			// 关注
			if (followed == 1) {
				http.follow(fid);
			}
			// 取消关注
			else {
				http.cancelFollow(fid);
			}
		}
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			// Runs when the user returns from a profile opened by onItemClick. It reads the cached
			// follow state for that fan and updates the tapped row: state 1 maps to "1" and any
			// other state maps to "0". Your own id is skipped.
			if (!StringUtils.isEmpty(fensiId)) {
				String Userid = SysPreferences.getString("userid", "");
				if (!fensiId.equals(Userid)) {
					primsgfrienditem primsgfrienditem = personalInfoList
							.getInstance().getItem(
									StringUtils.convertString(fensiId));
					if (primsgfrienditem != null) {
						if (primsgfrienditem.getGuanzhustate() != null) {
							Long guanzhustate = primsgfrienditem
									.getGuanzhustate();
							if (guanzhustate == 1) {
								item.setIsfollowed("1");
							} else {
								item.setIsfollowed("0");
							}
							fensiAdapter.Update(item);
							fensiAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Dismisses the dialog and ends any pull refresh whatever the result. Only when the response's
	 * "success" flag is true does it raise the stored follow count by one and refresh the row in
	 * the adapter chosen by isguanzhutype.
	 */
	public void followSuccess(HttpJsonResponse response) {
		cancelDialog();
		LogUtil.i(TAG, "followSuccess");
		JsonObject jsonObject = response.json;
		boolean success = response.getNameBoolean(jsonObject, "success");
		if (success) {
			MimiSunTool.SetGuanzhuCnt(MimiSunTool.GetGuanzhuCnt() + 1);
			// infoguanzhu becomes "1" when the followed user is the one whose fans are shown.
			if (guanzhu != null && HomeID != null && !HomeID.equals("")) {
				if (guanzhu.getId().equals(HomeID)) {
					infoguanzhu = "1";
				}
			}
			if (guanzhu != null) {
				if (otherHomeguanzhu != null) {
					if (otherHomeguanzhu.getId().equals(guanzhu.id)) {
					}
					// The personal-info cache is updated only when otherHomeguanzhu is set.
					personalInfoList.getInstance().updateGuanzhustate(1L,
							Long.parseLong(guanzhu.id));
				}
			}
			if (isguanzhutype == 1) {
				guanzhuAdapter.Update(guanzhu);
				guanzhuAdapter.notifyDataSetChanged();
			} else if (isguanzhutype == 2) {
				fensiAdapter.Update(guanzhu);
				fensiAdapter.notifyDataSetChanged();
			}
		}
		listView.onRefreshComplete();
	}

	/**
	 * Sets up guanzhuAdapter with load-more mode and no dividers. Its refresh handlers do nothing.
	 */
	private void guanzhuListView() {
		guanzhutime = "0";
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		guanzhuAdapter = new GuanZhuAdapter(this);
		listView.setAdapter(guanzhuAdapter);
		listView.getRefreshableView().setDivider(null);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
	}

	public void cancelFollowSuccess(HttpJsonResponse response) {
		LogUtil.i(TAG, "followSuccess");
		cancelDialog();
		// The follow count is lowered by one but never below zero, so 0 stays 0.
		if (MimiSunTool.GetGuanzhuCnt() > 0) MimiSunTool.SetGuanzhuCnt(MimiSunTool.GetGuanzhuCnt() - 1);
		if (guanzhu != null && HomeID != null && !HomeID.equals("")) {

			if (guanzhu.getId().equals(HomeID)) {
				infoguanzhu = "0";
			}
			// The cached follow state is set to 0 only when HomeID is non-empty.
			personalInfoList.getInstance().updateGuanzhustate(0L,
					Long.parseLong(guanzhu.id));
		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// The row is switched to "not followed" and redrawn right away, without waiting for the
		// server. Code 43 needs no action.
		if (requestCode == 52) {
			if (guanzhu != null) {
				guanzhu.isfollowed = "0";
				changeFollowState();
				if (isguanzhutype == 1) {
					guanzhuAdapter.Update(guanzhu);
					guanzhuAdapter.notifyDataSetChanged();
				} else if (isguanzhutype == 2) {
					fensiAdapter.Update(guanzhu);
					fensiAdapter.notifyDataSetChanged();
				}
			}

		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {

	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		super.onHttpError(methodName, status);
		// After a failed top refresh, the spinner stops and the empty tip shows if the adapter
		// holds nothing. After a failed bottom load, the spinner stops here only when no timer was
		// armed (timetype 0). Otherwise the timer's onFinish ends it.
		if (methodName.contains("getFollowList")) {
			isFirstLoad = false;
			if (upDown == 1) {
				listView.onRefreshComplete();
				if (fensiAdapter.getCount() <= 0) {
					ll_data_loading.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			} else if (upDown == 0) {
				if (timetype == 0) {
					listView.onRefreshComplete();
				}
			}
		}
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status,
							HttpJsonResponse response) {
		super.onHttpError(methodName, status, response);
		// Unlike the two-argument variant, this ends the refresh for any failed method. The empty
		// tip is shown for top refreshes only.
		listView.onRefreshComplete();
		isFirstLoad = false;
		if (fensiAdapter.getCount() <= 0) {
			if (upDown != 0) {
				ll_data_loading.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 粉丝超时方法
	 */
	private void timeout() {
		// The timer runs for PackageConfig.RequestNetWork milliseconds and its one-second ticks do
		// nothing. When it finishes during a cached bottom load (timetype 5) whose network reply
		// has not arrived, it appends the cached fans and stops the spinner.
		timeoutstate = 0;// 设为不超时
		CountDownTimer timer = new CountDownTimer(PackageConfig.RequestNetWork,
				1000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				timeoutstate = 1;// 超时
				if (timetype == 5) {
					if (fensinetwork == 0) {
						if (fansDBlist != null && fansDBlist.size() > 0) {
							fensiAdapter.AddListData(fansDBlist);
							fensiAdapter.notifyDataSetChanged();
						}
						listView.onRefreshComplete();
					}
				}
			}
		};
		timer.start();

	}

	public void topfansRefresh() {
		// Resets the shared state for a top refresh. No timer is armed on this path.
		fensinetwork = 0;
		timeoutstate = 0;
		upDown = 1;
		fansDBlist = null;
		// 查询缓存是为了不显示界面转圈
		KKeyeDBAsyncTask task = new KKeyeDBAsyncTask();
		task.tasktype = 5;
		// A timestamp of 0 asks the database for the first cached page.
		task.request = new Long[]{Long.parseLong(HomeID), 0L};
		PersonalshowDBAsyncTask personalshowDBAsyncTask = new PersonalshowDBAsyncTask();
		personalshowDBAsyncTask.setDataDownloadListener(new PersonalshowDBAsyncTask.DataDownloadListener() {
			@Override
			public void dataDownloadedSuccessfully(Object data) {
				KKeyeDBAsyncTask result = (KKeyeDBAsyncTask) data;
				if (result != null) {
					fansDBlist = (List<JsonGuanzhuItem>) result.result;
					// With no cache, the server is asked for the full list. Otherwise the cached
					// rows are shown and the request carries their ids and the adapter's newest
					// timestamp.
					if (fansDBlist == null || fansDBlist.size() == 0) {
						getFollowList("3", HomeID, "1", "0", 0L, null);
					} else {
						ll_data_loading.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						// Cached rows are added only while the adapter timestamp is at most 0.
						// This keeps a refresh of a filled list from duplicating them; the network
						// reply rebuilds the list anyway.
						if (fensiAdapter.getTimestamp() <= 0) {
							fensiAdapter.AddListData(fansDBlist);
							fensiAdapter.notifyDataSetChanged();
						}
						List<Long> showidlist = new ArrayList<Long>();
						for (JsonGuanzhuItem item : fansDBlist) {
							showidlist.add(Long.valueOf(Long.parseLong(item
									.getId())));
						}
						getFollowList("3", HomeID, "1", "0",
								fensiAdapter.getMaxTimestamp(), showidlist);
					}
				}
			}

			@Override
			public void dataDownloadFailed() {

			}
		});
		personalshowDBAsyncTask.execute(task);
	}

	public void bottomfansRefresh() {
		upDown = 0;// 刷新 更新
		fansDBlist = null;// 初始化粉丝
		fensinetwork = 0;// 粉丝网络请求未完成
		timeoutstate = 0;// 设为不超时
		timetype = 0;
		KKeyeDBAsyncTask task = new KKeyeDBAsyncTask();
		task.tasktype = 5;
		// The cache read for a bottom load uses the adapter's current timestamp.
		task.request = new Long[]{Long.parseLong(HomeID),
				fensiAdapter.getTimestamp()};
		PersonalshowDBAsyncTask personalshowDBAsyncTask = new PersonalshowDBAsyncTask();
		personalshowDBAsyncTask.setDataDownloadListener(new PersonalshowDBAsyncTask.DataDownloadListener() {
			@Override
			public void dataDownloadedSuccessfully(Object data) {
				KKeyeDBAsyncTask result = (KKeyeDBAsyncTask) data;
				if (result != null) {
					fansDBlist = (List<JsonGuanzhuItem>) result.result;
					// With no cached page, the server is asked from the adapter's timestamp.
					// Otherwise it receives the cached ids with ts "0", and the timeout fallback
					// is armed.
					if (fansDBlist == null || fansDBlist.size() == 0) {
						getFollowList("3", HomeID, "0",
								String.valueOf(fensiAdapter.getTimestamp()), 0L,
								null);
					} else {
						List<Long> showidlist = new ArrayList<Long>();
						for (JsonGuanzhuItem item : fansDBlist) {
							showidlist.add(Long.valueOf(Long.parseLong(item
									.getId())));
						}
						getFollowList("3", HomeID, "0", "0", 0L, showidlist);
						// timetype 5 tells the timer and the error handler that this load has a
						// cached fallback.
						timetype = 5;
						timeout();
					}
				}
			}

			@Override
			public void dataDownloadFailed() {
			}
		});
		personalshowDBAsyncTask.execute(task);
	}

	/**
	 * 数据库粉丝信息保存
	 */
	public void fansUpdate(int type, JsonGuanzhuList List) {
		// Writes a server reply to the database under the given task type, with HomeID as the
		// owner. The result and any failure are ignored.
		KKeyeDBAsyncTask task = new KKeyeDBAsyncTask();
		task.tasktype = type;
		task.request = List;
		task.requesttemp = HomeID;
		PersonalshowDBAsyncTask personalshowDBAsyncTask = new PersonalshowDBAsyncTask();
		personalshowDBAsyncTask.setDataDownloadListener(new PersonalshowDBAsyncTask.DataDownloadListener() {
			@Override
			public void dataDownloadedSuccessfully(Object data) {
			}

			@Override
			public void dataDownloadFailed() {
			}
		});
		personalshowDBAsyncTask.execute(task);
	}

	/**
	 * 从缓存的粉丝列表中移除给定id的用户
	 */
	public void fansUpdate(List<Long> check) {
		// List.remove drops an entry only if JsonGuanzhuItem.equals treats it as equal to a new
		// item that carries just the id. A null or empty id list leaves the cache unchanged.
		if (check != null && check.size() > 0) {
			if (fansDBlist != null && fansDBlist.size() > 0) {
				for (Long i : check) {
					JsonGuanzhuItem item = new JsonGuanzhuItem();
					item.setId(i + "");
					fansDBlist.remove(item);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Remembers the tapped row and its id so onResume can refresh its follow state after the
		// profile screen closes.
		item = (JsonGuanzhuItem) view.getTag(R.id.tag_first);
		fensiId = item.getId();
		ActivityGoToUtils.ToGuanZhuSun(this, item);
	}
}
