/*
 * Lists balance-detail records of the type passed in, in a pull-to-refresh list loaded 20 at a
 * time through Http.getYueDetail. A pull-down or the first load sends direction 1 with timestamp
 * 0, and getYueDetailSuccess replaces the adapter's contents with the result. A pull-up sends
 * direction 0 with the adapter's own timestamp cursor, and getYueDetailBottomSuccess appends to
 * the list. upDown records the last direction, so errors only show the empty layout after a
 * refresh. Tapping a row opens a product or order screen chosen by the record's type.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nornefen.R;
import com.nornefen.adapter.YueDetailAdpater;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.XiuGouOrderItem;
import com.nornefen.struct.YueDetailItem;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class YueDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private LinearLayout ll_data_loading;
	private PullToRefreshListView listView;
	private final int cnt = 20;
	private int type;
	private Http http;
	private YueDetailAdpater adpater;
	private boolean isFirstLoad = true;
	private int upDown = 1;//1下拉刷新   0上拉加载

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuedetail);
		initUI();
		initData();
	}

	private void initUI() {
		// The type selects which balance the records belong to and is sent with every request; it
		// defaults to 1.
		type = getIntent().getIntExtra("type",1); 
		((IMTextView) findView(R.id.loading_tip_txt)).setText("暂无数据");
		ll_data_loading = (LinearLayout) findView(R.id.ll_data_loading);
		findView(R.id.iv_back).setOnClickListener(this);
		listView=(PullToRefreshListView) findView(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				upDown = 1;
				loadMoreData(1);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 1000);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				upDown = 0;
				loadMoreData(0);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 1000);
			}
		});
		adpater = new YueDetailAdpater(this);
		listView.setAdapter(adpater);
	}
	
	private void noData() {
		ll_data_loading.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}
	
	private void hashData() {
		ll_data_loading.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	private void initData() {
		http = new Http(this);
		loadMoreData(1);
	}
	
	private void loadMoreData(int direction) {
		// A refresh starts from timestamp 0; only a load-more continues from the adapter's cursor.
		long ts = 0;
		if(direction!=1) // 加载更多时从适配器的时间戳继续
			ts = adpater.getTs();
		http.getYueDetail(direction, type, ts, cnt);
		if(isFirstLoad) {
			showDialog(this);
		}
	}
	
	public void getYueDetailSuccess(List<YueDetailItem> list) {
		cancelDialog();
		isFirstLoad = false;
		// A non-empty refresh clears the old rows before adding the new ones, so the list holds
		// only this page.
		if(list!=null && list.size()>0)
		{
			hashData();
			adpater.clearData();
			adpater.addListData(list);
			adpater.notifyDataSetChanged();
		}
		else
		{
			// An empty refresh keeps any rows already shown and switches to the empty layout only
			// when the adapter holds nothing.
			if(adpater.getCount()<=0) {
				noData();
			}
		}
	}
	
	public void getYueDetailBottomSuccess(List<YueDetailItem> list) {
		// An empty or null page from a pull-up changes nothing.
		if(list!=null && list.size()>0)
		{
			hashData();
			adpater.addListData(list);
			adpater.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if(ClickFilter.filter()){ 
			return;
		}
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
	
	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		super.onHttpError(methodName, status);
		isFirstLoad = false;
		// After a pull-up error the list stays as it is; after a refresh error the empty layout
		// appears only if no rows are loaded.
		if(upDown == 1) {
			if(adpater.getCount()<=0) {
				noData();
			}
		}
	}
	
	@Override
	public void onHttpError(String methodName, AjaxStatus status,
			HttpJsonResponse json) {
		super.onHttpError(methodName, status,json);
		isFirstLoad = false;
		if(upDown == 1) {
			if(adpater.getCount()<=0) {
				noData();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each row view's tag must hold its YueDetailItem, or the cast throws ClassCastException.
		YueDetailItem item = (YueDetailItem) view.getTag();
		int type = item.getType();
		Intent intent = new Intent();
		// Type 7 records only show a toast and open nothing.
		if(type==7)
		{
			MimiSunToast.makeText(this, "请去商家后台查看",
					Toast.LENGTH_SHORT).show();
			return;
		}
		else if(type==1)
		{
			// A type 1 record with no order id is ignored, and one with an order but no product id
			// shows the toast instead.
			if(item.getOrderid()<=0) {
				return;
			} else if(item.getProductid() <=0) {
				MimiSunToast.makeText(this, "请去商家后台查看",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if(item.getProductid()<=0) {
				return;
			}
			intent.setClass(this, ProductDetailActivity.class);
			intent.putExtra("gi", item.getProductid());
		}
		else if(type==2)
		{
			// A consumer-product order opens ConsumeOrderInfoActivity with an item holding only
			// the order id.
			if (item.getOrderid() > 0 && item.getIsconsumerproduct() == 1){
				intent.setClass(this, ConsumeOrderInfoActivity.class);
				XiuGouOrderItem orderItem = new XiuGouOrderItem();
				orderItem.setOrderid(item.getOrderid());
				intent.putExtra("TEMP", orderItem);
			} else if(item.getOrderid()>0 && item.getProductid()<=0) {
				intent.setClass(this, XiuGouOrderInfoActivity.class);
				intent.putExtra("orderid", item.getOrderid());
			} else {
				if(item.getProductid()<=0) {
					return;
				}
				intent.setClass(this, ProductDetailActivity.class);
				intent.putExtra("gi", item.getProductid());
			}
		}
		else
		{
			// Every other type opens product details, but only when the record has a positive
			// product id.
			if(item.getProductid()<=0) {
				return;
			}
			intent.setClass(this, ProductDetailActivity.class);
			intent.putExtra("gi", item.getProductid());
		}
		startActivity(intent);
	}
	
}
