/*
 * Shows the user's purchased items in a pull-to-refresh staggered grid, fetched with
 * Http.getProductListToShow ten at a time and paged by the timestamp of the last item received.
 * Pull-down and the first load send request type 1, and pull-up sends type 0. The shared up flag
 * remembers which direction the pending request came from, so the success method and both error
 * overrides can decide whether to show the empty-data layout. isFirstLoad keeps the progress
 * dialog for the first request only. Clicks open product details or the posting screen, and the
 * positive dialog button clears login state and moves to RegLoginActivity.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.nornefen.R;
import com.nornefen.adapter.XiuGouShaiAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.mgr.KKeyeActivityMgr;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.ShaiDanItem;
import com.nornefen.struct.XiuGouShaiItem;
import com.nornefen.ui.StaggeredGridView;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.List;

public class XiuGouShaiActivity extends BaseActivity implements
		ISimpleDialogListener {

	private ImageView img_back;
	private Http http;
	private PullToRefreshStaggeredGridView gv;
	private XiuGouShaiAdapter shaiAdapter;

	/**
	 * True when the latest request was the first load or a pull-down, false after a pull-up; the
	 * response handlers read it to choose how to merge results and whether an empty answer shows
	 * the empty layout.
	 */
	private boolean up = true;

	private boolean isFirstLoad = true;
	/**
	 * Paging cursor sent with every request: starts at 0, then holds the timestamp of the last
	 * item of the most recent non-empty result. A pull-down does not reset it.
	 */
	long time = 0;
	/** 数据空布局 **/
	private LinearLayout ll_data_loading;
	/**   暂无数据的文本提示 **/
	private IMTextView loading_tip_txt;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiugoushaiactivity);
		initUI();
		setTheme(R.style.CustomLightThemezdy);
	}

	/**
	 * 显示无数据布局
	 */
	private void showLoading() {
		ll_data_loading.setVisibility(View.VISIBLE);
		gv.setVisibility(View.GONE);

	}

	/**
	 * 隐藏无数据布局
	 */
	private void hideLoading() {
		ll_data_loading.setVisibility(View.GONE);
		gv.setVisibility(View.VISIBLE);
	}

	private void initUI() {

		ll_data_loading = (LinearLayout) findView(R.id.ll_data_loading);
		loading_tip_txt=(IMTextView) findView(R.id.loading_tip_txt);
		loading_tip_txt.setText("您还没有晒单哟，快去购买宝贝晒单吧");
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		gv = (PullToRefreshStaggeredGridView) findViewById(R.id.xiugou_shai_gv);
		// BOTH enables the pull-down and pull-up gestures, which reach onPullDownToRefresh and
		// onPullUpToRefresh below.
		gv.setMode(PullToRefreshBase.Mode.BOTH);
		shaiAdapter = new XiuGouShaiAdapter(this);
		
		// The two true arguments pause ImageLoader while the grid scrolls and while it flings, and
		// loading resumes when scrolling stops.
		gv.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		
		gv.setAdapter(shaiAdapter);
		gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				up = true;
				initData();
				// The spinner is closed after a fixed one second, whether or not the response has
				// arrived.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						gv.onRefreshComplete();
					}
				}, 1000);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				up = false;
				LoadMoreData(0);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						gv.onRefreshComplete();
					}
				}, 1000);
			}
		});
		initData();
	}

	private void initData() {
		LoadMoreData(1);
	}

	/**
	 * iType is 1 to refresh and 0 to load more. The Http helper is created on first use and reused
	 * for later calls.
	 */
	private void LoadMoreData(int iType) {
		if (http == null)
			http = new Http(this);

		int Cnt = 10;
		http.getProductListToShow(iType, StringUtils.convertNumber(time), Cnt);
		// Only the first request shows the dialog, because every success or error path clears
		// isFirstLoad.
		if (isFirstLoad) {
			showDialog(this);
		}
	}

	public void getProductListToShowSuccess(List<XiuGouShaiItem> shailist) {
		cancelDialog();
		isFirstLoad = false;
		if (shailist != null && shailist.size() > 0) {
			hideLoading();
			// The cursor advances to the last item's timestamp. For example, if the tenth item
			// carries 1500, the next request sends convertNumber(1500).
			time = shailist.get(shailist.size() - 1).getTimestamp();
			if (up) {
				// The adapter gets mode 1 for a refresh and mode 2 for a page appended by pull-up.
				shaiAdapter.AddListData(shailist, 1);
			} else {
				shaiAdapter.AddListData(shailist, 2);
			}
			shaiAdapter.notifyDataSetChanged();
		} else {
			// An empty refresh shows the "no data" layout, while an empty pull-up keeps the grid
			// visible with its current rows.
			if (up) {
				showLoading();
			} else {
				hideLoading();
			}
		}
	}
	@Override
	public void onClick(View v) {
		// A click that ClickFilter rejects is dropped before the base handler or the switch runs.
		if(ClickFilter.filter()){ 
			return ;
			}
		super.onClick(v);

		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.xiugou_home_img:
			Intent intent = new Intent(mContext, ProductDetailActivity.class);
			// The clicked view's tag must hold an XiuGouShaiItem, otherwise the cast throws
			// ClassCastException.
			intent.putExtra("gi", ((XiuGouShaiItem)v.getTag()).getProductid());
			mContext.startActivity(intent);
			break;
		// 立即晒单
		case R.id.xiugou_shai:
			XiuGouShaiItem item = (XiuGouShaiItem) v.getTag();
			gotoShaiDan(item);
			break;
		}

	}
	// 跳转晒单
	private void gotoShaiDan(XiuGouShaiItem item) {
		// A view without a tag gives a null item, and then nothing opens.
		if(item!=null)
		{
			// Copies the order and product fields into a ShaiDanItem, passed to
			// PushSunCameraActivity under the key SHAIDAN together with a PAGEFROM value of 60.
			ShaiDanItem shaiDanItem = new ShaiDanItem();
			shaiDanItem.setProductid(item.getProductid());//商品id
			shaiDanItem.setOrderid(item.getOrderid());//订单id
			shaiDanItem.setItemid(item.getItemid());
			shaiDanItem.setIsreview(item.getIsreview());
			shaiDanItem.setStar(item.getStar());
			shaiDanItem.setProductname(item.getProductname());
			shaiDanItem.setPic(item.getPic());
			Intent intent = new Intent(this,PushSunCameraActivity.class);
			intent.putExtra("SHAIDAN", shaiDanItem);
			intent.putExtra("PAGEFROM", 60);
			startActivity(intent);
		}
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		isFirstLoad = false;
		cancelDialog();
		if (up) {
			showLoading();
		}
	}
	
	@Override
	public void onHttpError(String methodName, AjaxStatus status,
			HttpJsonResponse json) {
		cancelDialog();
		isFirstLoad = false;
		if (up) {
			showLoading();
		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// Only request code 43 is acted on; it clears the login flag and stored preferences,
		// closes activities through KKeyeActivityMgr, then opens the login screen and finishes
		// this one.
		if (requestCode == 43) {
			KKeyeKeyConfig.getInstance().putBoolean("isLogin", false);
			SysPreferences.putLong("ZIDONG_QIANDAO_DATE", 0);
			SysPreferences.putInt("exitlogin", 1);
			KKeyeKeyConfig.UpdataList();
			KKeyeActivityMgr.getInstance().exitlogin();
			Intent intent = new Intent();
			intent.setClass(this, RegLoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			finish();
		}

	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {

	}
}
