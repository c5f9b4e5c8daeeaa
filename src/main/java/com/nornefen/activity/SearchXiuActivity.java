/*
 * Shows a pull-to-refresh grid of posts fetched with Http.getnearlist, under two tabs (tv_xiu and
 * tv_shai) that write a "search_xiu_type" preference and reload the grid. Each load goes through
 * LoadMoreData. Its result comes back through nearSuccess or nearbSuccess, which turn each
 * JsonHomeListItem into a HomeListItem for the adapter, or through one of the onHttpError
 * overloads. Every one of these callbacks ends the refresh and puts the grid back into BOTH mode.
 * upDown records whether the last request came from a pull-down (1) or a pull-up (0). isFirstLoad
 * decides whether a blocking dialog is shown. Tapping the search field or the search button opens
 * SearchActivity.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nornefen.R;
import com.nornefen.adapter.SearchXiuAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.HomeList;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.JsonHomeListItem;
import com.nornefen.struct.NearList;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeSharedPreferences;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.DrawableCenterTextView;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Both tab handlers and the pull listeners lead to LoadMoreData; the network callbacks decide
 * between the grid and the "no data" panel.
 */
public class SearchXiuActivity extends BaseActivity {

	private ImageView search_back;
	private EditText et_search_text;
	private IMTextView tv_search_btn;
	private KKeyeSharedPreferences sp;
	private PullToRefreshGridView gv_search;
	private DrawableCenterTextView tv_xiu;
	private DrawableCenterTextView tv_shai;
	private Http http;
	private SearchXiuAdapter adapter;
	private LinearLayout ll_data_loading;
	/**
	 * Starts true to match the "1" written to the preference in onCreate, so the shai tab counts
	 * as active on entry.
	 */
	private boolean is_tv_shai = true;
	private boolean is_tv_xiu = false;
	private boolean isFirstLoad = true;
	/**
	 * 1 for the initial load, a pull-down or a tab switch; 0 for a pull-up. On an empty or null
	 * result, the "no data" panel is shown only when this is not 0, so a pull-up that finds
	 * nothing keeps the items already shown.
	 */
	private int upDown = 1;
	private long time = 0;
	/**
	 * Filled by nearSuccess only; nearbSuccess builds its own local list instead.
	 */
	private List<HomeListItem> lNewItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_xiu);
		sp = KKeyeSharedPreferences.getInstance();
		// The preference is set before the first load, so the first request runs with the shai
		// tab's value.
		sp.putString("search_xiu_type", "1");
		initUI();
	}

	private void initUI() {
		// 默认进入秀购的时候，显示没数据的时候
		((IMTextView) findView(R.id.loading_tip_txt)).setText("暂无数据");
		ll_data_loading = (LinearLayout) findView(R.id.ll_data_loading);
		search_back = (ImageView) findView(R.id.search_back);
		tv_search_btn = (IMTextView) findView(R.id.tv_search_btn);
		tv_xiu = (DrawableCenterTextView) findView(R.id.tv_xiu);
		et_search_text = (EditText) findView(R.id.et_search_text);
		gv_search = (PullToRefreshGridView) findView(R.id.gv_search);
		tv_shai = (DrawableCenterTextView) findView(R.id.tv_shai);
		tv_xiu.setOnClickListener(this);
		tv_shai.setOnClickListener(this);
		search_back.setOnClickListener(this);
		tv_search_btn.setOnClickListener(this);
		initGirdView();
		// With focus and input type removed, a tap opens no keyboard; the click listener below
		// sends the user to SearchActivity instead.
		et_search_text.setFocusable(false);
		et_search_text.setInputType(InputType.TYPE_NULL);
		et_search_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, SearchActivity.class);
				intent.putExtra("PAGEFROM", 0);
				startActivity(intent);
			}
		});
		// The first load uses type 1, like a pull-down; because upDown starts at 1, an empty first
		// page shows the "no data" panel.
		LoadMoreData(1);
	}

	/**
	 * Also called on every tab switch, which builds a fresh adapter so the grid starts empty
	 * before the new tab's data arrives.
	 */
	private void initGirdView() {
		gv_search.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		adapter = new SearchXiuAdapter(this);
		gv_search.setAdapter(adapter);
		// Pull down reloads with type 1, pull up loads more with type 0; each sets upDown first so
		// the callbacks know which way the request went.
		gv_search.setMode(PullToRefreshBase.Mode.BOTH);
		gv_search.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				upDown = 1;
				LoadMoreData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				upDown = 0;
				LoadMoreData(0);
			}
		});
	}

	/**
	 * Requests a page of 15 items, passing the next ids from NearList along with the type and
	 * time. The dialog is shown only for a first load (on entry or after a tab switch); later
	 * pulls rely on the grid's own refresh indicator.
	 */
	private void LoadMoreData(int iType) {
		if (http == null)
			http = new Http(this);
		int Cnt = 15;
		String ids = NearList.getInstance().getnextids(Cnt);
		http.getnearlist(iType, StringUtils.convertNumber(time), 0, Cnt, 100,
				ids);
		if (isFirstLoad)
			showDialog(mContext);
	}

	/**
	 * Handles a loaded page. A null result or an empty item list dismisses the dialog and the
	 * refresh, then shows the "no data" panel unless this was a pull-up. Otherwise each item is
	 * copied into a HomeListItem and handed to the adapter with flag 0.
	 */
	public void nearSuccess(HomeList homeList) {
		ll_data_loading.setVisibility(View.GONE);
		gv_search.setVisibility(View.VISIBLE);
		if (homeList == null) {
			gv_search.onRefreshComplete();
			gv_search.setMode(PullToRefreshBase.Mode.BOTH);
			cancelDialog();
			if (upDown != 0) {
				ll_data_loading.setVisibility(View.VISIBLE);
				gv_search.setVisibility(View.GONE);
			}
			return;
		}
		List<JsonHomeListItem> listitem = homeList.items();
		if (listitem != null && listitem.size() <= 0) {
			gv_search.onRefreshComplete();
			gv_search.setMode(PullToRefreshBase.Mode.BOTH);
			cancelDialog();
			if (upDown != 0) {
				ll_data_loading.setVisibility(View.VISIBLE);
				gv_search.setVisibility(View.GONE);
			}
			return;
		}
		// This local variable shadows the field. After the loop it holds the pubtimestamp of the
		// last item, which is then passed to adapter.setTimestamp.
		long time = 0L;
		lNewItem = new ArrayList<HomeListItem>();
		for (JsonHomeListItem jh : listitem) {
			HomeListItem hl = new HomeListItem();
			hl.setOnwerid(StringUtils.convertNumber(jh.userid));
			hl.setShowid(StringUtils.convertNumber(jh.id));
			hl.setContent(jh.description);
			hl.setDpcount(StringUtils.convertNumber(jh.commentcnt));
			hl.setImgsrc(jh.img);
			hl.setPraisecount(StringUtils.convertNumber(jh.likecnt));
			// sundate is derived from pubtimestamp combined with a fixed value through
			// StringUtils, while the raw pubtimestamp is what is kept in time.
			hl.setSundate(StringUtils.convertNumber(jh.pubtimestamp
					+ StringUtils.convertString("1388505600000")));
			hl.setSuntype(jh.showtype);
			hl.setCantalk(jh.cantalk);
			hl.setOnwersex(jh.sex);
			hl.setLiked(jh.liked);
			hl.setLabel(jh.label);
			hl.setDistance(jh.distance);
			hl.setCantalkReal(jh.cantalkreal);
			hl.setIspublic(jh.ispublic);
			hl.setNickname(jh.nickname);
			hl.setImg(jh.headimg);
			hl.setLongitude(jh.longitude);
			hl.setLatitude(jh.latitude);
			hl.setType(jh.type);
			hl.setGoodsid(jh.goodsid);
			hl.setStar(jh.star);
			hl.setImgcount(jh.imgcount);
			hl.setSubimgs(jh.subimgs);
			hl.setVoicedescription(jh.voicedescription);
			lNewItem.add(hl);
			time = jh.pubtimestamp;
		}
		adapter.setTimestamp(time);
		adapter.AddListData(lNewItem, 0);
		adapter.notifyDataSetChanged();
		gv_search.onRefreshComplete();
		gv_search.setMode(PullToRefreshBase.Mode.BOTH);
		cancelDialog();
		// From here on, pulls show no blocking dialog until a tab switch sets the flag back to
		// true.
		isFirstLoad = false;
		// The response is cleared only after all of its fields have been copied into lNewItem.
		homeList.clear();
	}

	/**
	 * Works like nearSuccess, but gives the items to AddListData with flag 1, keeps them in a
	 * local list, and clears that list after handing it to the adapter.
	 */
	public void nearbSuccess(HomeList homeList) {
		ll_data_loading.setVisibility(View.GONE);
		gv_search.setVisibility(View.VISIBLE);
		if (homeList == null) {
			gv_search.onRefreshComplete();
			gv_search.setMode(PullToRefreshBase.Mode.BOTH);
			cancelDialog();
			if (upDown != 0) {
				ll_data_loading.setVisibility(View.VISIBLE);
				gv_search.setVisibility(View.GONE);
			}
			return;
		}
		long time = 0L;
		List<JsonHomeListItem> listitem = homeList.items();
		if (listitem != null && listitem.size() <= 0) {
			gv_search.onRefreshComplete();
			gv_search.setMode(PullToRefreshBase.Mode.BOTH);
			cancelDialog();
			if (upDown != 0) {
				ll_data_loading.setVisibility(View.VISIBLE);
				gv_search.setVisibility(View.GONE);
			}
			return;
		}
		List<HomeListItem> lNewItem = new ArrayList<HomeListItem>();
		for (JsonHomeListItem jh : listitem) {
			HomeListItem hl = new HomeListItem();
			hl.setOnwerid(StringUtils.convertNumber(jh.userid));
			hl.setShowid(StringUtils.convertNumber(jh.id));
			hl.setContent(jh.description);
			hl.setDpcount(StringUtils.convertNumber(jh.commentcnt));
			hl.setImgsrc(jh.img);
			hl.setPraisecount(StringUtils.convertNumber(jh.likecnt));
			hl.setSundate(StringUtils.convertNumber(jh.pubtimestamp
					+ StringUtils.convertString("1388505600000")));
			hl.setSuntype(jh.showtype);
			hl.setCantalk(jh.cantalk);
			hl.setOnwersex(jh.sex);
			hl.setLiked(jh.liked);
			hl.setLabel(jh.label);
			hl.setDistance(jh.distance);
			hl.setCantalkReal(jh.cantalkreal);
			hl.setIspublic(jh.ispublic);
			hl.setNickname(jh.nickname);
			hl.setImg(jh.headimg);
			hl.setLongitude(jh.longitude);
			hl.setLatitude(jh.latitude);
			hl.setType(jh.type);
			hl.setGoodsid(jh.goodsid);
			hl.setStar(jh.star);
			hl.setImgcount(jh.imgcount);
			hl.setSubimgs(jh.subimgs);
			hl.setVoicedescription(jh.voicedescription);
			lNewItem.add(hl);
			//时间戳
			time = jh.pubtimestamp;
		}
		adapter.setTimestamp(time);
		adapter.AddListData(lNewItem, 1);
		adapter.notifyDataSetChanged();
		gv_search.onRefreshComplete();
		gv_search.setMode(PullToRefreshBase.Mode.BOTH);
		cancelDialog();
		isFirstLoad = false;
		homeList.clear();
		lNewItem.clear();
	}

	@Override
	protected void onDestroy() {
		// Clears the tab preference so the value does not outlive this screen; the back button
		// does the same before finishing.
		sp.putString("search_xiu_type", "");
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// When ClickFilter.filter() returns true, the click is dropped before the base class or
		// any tab logic runs.
		if (ClickFilter.filter()) {
			return;
		}
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_xiu:
			// Runs only when switching from the other tab; tapping the active tab does nothing.
			// The reset of upDown and isFirstLoad makes the reload show a dialog, and shows the
			// "no data" panel if the result is empty.
			if (!is_tv_xiu) {
				upDown = 1;
				isFirstLoad = true;
				sp.putString("search_xiu_type", "0");
				xiuSelected();
				is_tv_xiu = true;
				is_tv_shai = false;
				initGirdView();
				// While the first page of the new tab loads, only pull-down is allowed; every
				// success and error callback sets BOTH again.
				gv_search.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				LoadMoreData(1);
			}
			break;
		case R.id.tv_shai:
			if (!is_tv_shai) {
				upDown = 1;
				isFirstLoad = true;
				sp.putString("search_xiu_type", "1");
				shaiSelected();
				is_tv_shai = true;
				is_tv_xiu = false;
				initGirdView();
				gv_search.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				LoadMoreData(1);
			}
			break;
		case R.id.search_back:
			sp.putString("search_xiu_type", "");
			finish();
			break;
		case R.id.tv_search_btn:
			Intent intent = new Intent(mContext, SearchActivity.class);
			intent.putExtra("PAGEFROM", 0);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Gives tv_shai the selected look (white text, highlighted background) and tv_xiu the
	 * unselected one; xiuSelected does the reverse.
	 */
	private void shaiSelected() {
		tv_xiu.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.img_btn_xiu), null, null, null);
		tv_xiu.setTextColor(getResources().getColor(R.color.dark_green));
		tv_xiu.setBackgroundColor(getResources().getColor(
				R.color.search_xiu_tv_bg_unselected));
		tv_shai.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.img_btn_xiu_shai_n), null, null, null);
		tv_shai.setTextColor(Color.WHITE);
		tv_shai.setBackgroundColor(getResources().getColor(
				R.color.xiugou_color_menu_bgxuan));
	}

	private void xiuSelected() {
		tv_xiu.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.img_btn_xiu_n), null, null, null);
		tv_xiu.setTextColor(Color.WHITE);
		tv_xiu.setBackgroundColor(getResources().getColor(
				R.color.xiugou_color_menu_bgxuan));
		tv_shai.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.img_btn_xiu_shai), null, null, null);
		tv_shai.setTextColor(getResources().getColor(R.color.dark_green));
		tv_shai.setBackgroundColor(getResources().getColor(
				R.color.search_xiu_tv_bg_unselected));
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		cancelDialog();
		gv_search.onRefreshComplete();
		gv_search.setMode(PullToRefreshBase.Mode.BOTH);
		isFirstLoad = false;
		if (adapter.getCount() <= 0) {
			gv_search.setVisibility(View.GONE);
			ll_data_loading.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same handling as the two-argument overload; the JSON response is not read.
	 */
	@Override
	public void onHttpError(String methodName, AjaxStatus status,
			HttpJsonResponse json) {
		cancelDialog();
		gv_search.onRefreshComplete();
		gv_search.setMode(PullToRefreshBase.Mode.BOTH);
		isFirstLoad = false;
		if (adapter.getCount() <= 0) {
			gv_search.setVisibility(View.GONE);
			ll_data_loading.setVisibility(View.VISIBLE);
		}
	}
}
