/*
 * Lists the shops for the "pid" intent extra in a PullToRefreshListView whose pull gestures are
 * turned off. loadData asks Http.getShopsListing, and getShopsListingSuccess appends the shops to
 * the adapter or shows the no-data layout. Both onHttpError overloads also show the no-data
 * layout. Tapping a shop opens ShopsActivity with its name and numeric id. Tapping a phone row
 * stores the number and opens a confirm dialog with request code 42, whose positive button starts
 * a call intent.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nornefen.R;
import com.nornefen.adapter.MSAdapter;
import com.nornefen.adapter.ShopsListingAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.ShopsListingItem;
import com.nornefen.struct.ShopsListingList;
import com.nornefen.utils.ClickFilter;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

/**
 * 店铺列表
 */
public class ShopsListingsActivity extends BaseActivity implements ISimpleDialogListener{
	private PullToRefreshListView lv_shops;
	private ShopsListingAdapter adapter;
	private int total;
	private int visib;
	/**
	 * Set to 1 by the pull-down callback and to 0 by the pull-up callback.
	 */
	private int upDown = 1;
	
	private long pid;

	private LinearLayout ll_data_loading;
	private Http http;
	private String shoptel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shops_listings);
		initUI();
		initListView();
		setTheme(R.style.CustomLightThemezdy);
	}

	@SuppressWarnings({ "deprecation" })
	private void initListView() {
		// Universal Image Loader pauses image loading while the list scrolls and while it flings.
		lv_shops.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		// 关闭拉动加载功能
		lv_shops.setMode(PullToRefreshBase.Mode.DISABLED);
		lv_shops.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				upDown = 1;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				upDown = 0;
			}
		});

		adapter = new ShopsListingAdapter(this);
		lv_shops.setAdapter(adapter);
		loadData();

	}
	
	private void loadData() {
		if (http == null) {
			http = new Http(this);
		}
		// Results come back through getShopsListingSuccess or onHttpError, and each of these
		// dismisses the dialog opened next.
		http.getShopsListing(pid);
		showDialog(this);
	}

	public void getShopsListingSuccess(ShopsListingList list) {
		cancelDialog();
		// Resets the view first, so a success that follows an earlier error shows the list again.
		hideNoDataLayout();
		// When list is not null, getHxshops() must not return null, or this check throws.
		if (list == null || list.getHxshops().size() <= 0) {
			showNoDataLayout();
			return;
		}
		// Rows are appended at the bottom, and any rows already in the adapter are kept.
		adapter.addListData(list.getHxshops(), MSAdapter.ADD_DATA_TO_BOTTOM);
		adapter.notifyDataSetChanged();
	}

	private void initUI() {
		ll_data_loading = (LinearLayout) findView(R.id.ll_data_loading);
		((IMTextView) findView(R.id.loading_tip_txt)).setText(getResources()
				.getString(R.string.no_data));
		
		// Falls back to -1 when the extra is missing, and the value is sent to the request
		// unchanged.
		pid=getIntent().getLongExtra("pid", -1);
		((IMTextView) findView(R.id.title_Text)).setText("商户列表");
		
		lv_shops = (PullToRefreshListView) findView(R.id.lv_shops);

		findView(R.id.iv_back).setOnClickListener(this);
	}

	private void showNoDataLayout() {
		ll_data_loading.setVisibility(View.VISIBLE);
		lv_shops.setVisibility(View.GONE);
	}

	private void hideNoDataLayout() {
		ll_data_loading.setVisibility(View.GONE);
		lv_shops.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {

		// 防止多次点击
		if (ClickFilter.filter()){
		
			return;
		}

		super.onClick(v);

		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.rl_icon_name:
			ShopsListingItem shopsListingItem = (ShopsListingItem) v
					.getTag(R.id.tag_second);
			
			Intent intent = new Intent(this, ShopsActivity.class);
			intent.putExtra("shop_name", shopsListingItem.getShopname());
			// The shop id must be a decimal integer string; otherwise Integer.parseInt throws
			// NumberFormatException.
			intent.putExtra("si", Integer.parseInt(shopsListingItem.getShopid()));
			startActivity(intent);
			
			break;
			
		case R.id.rl_call_tel:
            ShopsListingItem itemTel = (ShopsListingItem) v.getTag(R.id.tag_first);
			// The number is kept in a field because the dialog callback only receives the request
			// code.
			shoptel = itemTel.getTelphone();
			
			// An empty or null number opens no dialog, so no call can be started for it.
			if (!TextUtils.isEmpty(shoptel)) {
				SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
		        .setCancelable(true)
		        .setMessage("确定要拨打此号码？")
		        .setPositiveButtonText(" 确定")
		        .setNeutralButtonText("取消")
		        .setRequestCode(42)
		        .show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		cancelDialog();
		showNoDataLayout();
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status, HttpJsonResponse json) {
		cancelDialog();
		showNoDataLayout();
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		if (requestCode == 42 && !TextUtils.isEmpty(shoptel)){
			// ACTION_CALL dials at once and needs the CALL_PHONE permission; it runs only for
			// request code 42 with a stored number.
			Intent intent = new Intent("android.intent.action.CALL",
				Uri.parse("tel:" + shoptel));
		    startActivity(intent);
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
			
	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {
			
	}
	
}
