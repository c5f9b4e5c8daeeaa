/*
 * Shows the user's items in a pull-to-refresh staggered grid, loading pages of 10 from the server.
 * LoadMoreData sends the request with the cursor `time`, and responses are handled by
 * getProductListToShowSuccess or the onHttpError overloads. The `up` flag, set by the refresh
 * listener before each request, decides whether a page replaces the grid or is appended, and
 * whether an empty or failed result shows the empty-state panel. Tapping a tv_check view finishes
 * the activity with RESULT_OK, attaching the tagged item only when its flag is 0.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.nornefen.R;
import com.nornefen.adapter.PushSunShaidanAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.ShaiDanItem;
import com.nornefen.struct.XiuGouShaiItem;
import com.nornefen.ui.StaggeredGridView;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class PushSunShaidanActivity extends BaseActivity {

	private PullToRefreshStaggeredGridView gridView;
	private Http http;
	private PushSunShaidanAdapter adapter;
	private LinearLayout ll_data_loading;
	/**
	 * True when the next result replaces the list (first load and pull-down) and false on pull-up.
	 */
	private boolean up = true;
	/**
	 * Limits the progress dialog to the first request; every success or error handler clears it.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Cursor sent with every request. It is 0 before the first page and on a pull-down, then the
	 * timestamp of the last item of the latest non-empty page.
	 */
	long time=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pushsun_shaidan);
		setTheme(R.style.CustomLightThemezdy);
		initUI();
		initData();
	}

	private void showLoading() {
		ll_data_loading.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.GONE);
	}

	private void hideLoading() {
		ll_data_loading.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
	}

	private void initUI() {
		ll_data_loading = (LinearLayout) findView(R.id.ll_data_loading);
		((IMTextView) findView(R.id.loading_tip_txt)).setText("您还没有晒单哟，快去购买宝贝晒单吧");
		findView(R.id.img_back).setOnClickListener(this);		
		gridView = (PullToRefreshStaggeredGridView) findView(R.id.gridView);		
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		// Pauses image loading while the grid is scrolled or flung.
		gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));		
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>(){
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<StaggeredGridView> refreshView) {
				up = true;
				// Resetting the cursor makes the request start again from the newest page.
				time = 0;
				LoadMoreData(1);
				// The refresh indicator is closed after a fixed 1000 ms, whether or not the
				// response has arrived.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						gridView.onRefreshComplete();
					}
				}, 1000);
			}
			
			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<StaggeredGridView> refreshView) {
				up = false;
				LoadMoreData(0);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						gridView.onRefreshComplete();
					}
				}, 1000);
			}
			
		
		});
	}

	private void initData() {	
		adapter = new PushSunShaidanAdapter(this);

		// Defaults to -1 when the extra is absent, and the value is handed to the adapter.
		long productid=getIntent().getLongExtra("productid", -1);
		adapter.setSelectProductId(productid);
		gridView.setAdapter(adapter);
		// The first page uses type 1, the same as a pull-down, with `time` still 0.
		LoadMoreData(1);
		
		
	}


	private void LoadMoreData(int iType)
	{
		if(http == null) {
			http = new Http(this);			
		}	
		
		int Cnt = 10;
		http.getProductListToShow(iType, StringUtils.convertNumber(time), Cnt);

		// The dialog is shown after the request is issued, so only the first load blocks the
		// screen.
		if (isFirstLoad) {
			showDialog(this);
		}		
	
	}
	
	public void getProductListToShowSuccess(List<XiuGouShaiItem> shailist){
		cancelDialog();
		isFirstLoad = false;
		if(shailist!=null&&shailist.size()>0){
			hideLoading();
			
			// The cursor for the next pull-up: with 10 items returned, it becomes the timestamp of
			// item index 9.
			time=shailist.get(shailist.size() - 1).getTimestamp();
			
			// A pull-down or first load replaces the list; a pull-up appends the page.
			if (up) {					
				// A new adapter is installed rather than clearing the old one, so the replaced
				// list starts empty.
				adapter = new PushSunShaidanAdapter(this);
				adapter.setSelectProductId(getIntent().getLongExtra("productid", -1));
				gridView.setAdapter(adapter);
				adapter.AddListData(shailist);
			} else {
				adapter.AddListData(shailist);					
			}
			
			adapter.notifyDataSetChanged();
		} else {
			// An empty page on first load or pull-down shows the empty-state tip; on pull-up the
			// existing grid stays visible.
			if(up)showLoading();
			else hideLoading();
		}		
		
		
	}
	
	@Override
	public void onClick(View v) {
		if (ClickFilter.filter())
			return;
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;		
		case R.id.tv_check:
			gotoShaiDan(v);
			break;	
		}
	}
	
	
	private void gotoShaiDan(View v){
		if(v!=null){
			XiuGouShaiItem item=(XiuGouShaiItem)v.getTag();
			if(item!=null){
				// Requires an Integer under tag_first. A value of 0 sends the item back as a
				// ShaiDanItem, and any other value returns RESULT_OK with no extra.
				int checked = (Integer) v.getTag(R.id.tag_first);
				Intent intent = new Intent();
				if(checked==0){
					//晒单的需要带值回去
					ShaiDanItem shaiDanItem=new ShaiDanItem();
					shaiDanItem.setProductid(item.getProductid());
					shaiDanItem.setOrderid(item.getOrderid());
					shaiDanItem.setItemid(item.getItemid());
					shaiDanItem.setIsreview(item.getIsreview());
					shaiDanItem.setStar(item.getStar());
					shaiDanItem.setProductname(item.getProductname());
					shaiDanItem.setPic(item.getPic());
					intent.putExtra("SHAIDAN", shaiDanItem);
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		isFirstLoad = false;
		cancelDialog();
		// On pull-down or first load a failure shows the empty-state panel; a failed pull-up
		// leaves the grid as it is.
		if(up) showLoading();
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status,
			HttpJsonResponse json) {
		cancelDialog();
		isFirstLoad = false;
		if(up) showLoading();
	}
}
