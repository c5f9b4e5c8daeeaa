/*
 * Shows a ranked friend list fetched with a "3"/"contribution" points request. The first three
 * rows go to the adapter's top list and the rest to its content list, each labelled from names or,
 * after six, with numbers from 10 up. initUI starts the first load and pull-down repeats it.
 * getUserPointListSuccess fills the adapter and scrolls near the user's own row, found by the
 * stored mobile. It and both onHttpError overloads end the refresh, disable pulling and cancel the
 * dialog that LoadMoreData opens.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nornefen.R;
import com.nornefen.adapter.FriendCircleListAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.FriendCircle;
import com.nornefen.struct.FriendCircleList;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class FriendCircleListActivity extends BaseActivity implements OnItemClickListener{
	
	private LinearLayout ll_data_loading;
	private IMTextView loading_tip_txt;
	private ImageView iv_back;
	private PullToRefreshListView lv_friend_circle;
	private FriendCircleListAdapter adapter;
	private Http http;
	private IMTextView title_Text;
	/**
	 * Six level labels for rows 4 to 9, indexed by row position minus 3.
	 */
	private String[] names = {"老四","老五","老六","老七","老八","老九"};
	/**
	 * Name labels still available when more than nine rows arrive; it counts down per use and is
	 * not reset between responses.
	 */
	private int tag = names.length;
	/**
	 * Next numeric label once tag reaches 0; starts at 10 and, like tag, keeps its value across
	 * responses.
	 */
	private int index = 10;
	/**
	 * Response index of the row whose mobile matches smobile; keeps its earlier value, 0 at first,
	 * when no row matches.
	 */
	private int owner_index = 0;
	private String followcnt;
	private String smobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_circle_list);
		// Read before initUI because the adapter is built with it and the response handler
		// compares each row's mobile to it.
		smobile = KKeyeKeyConfig.getInstance().getString("mobile", "");
		initUI();
	}

	
	private void initListView() {
		lv_friend_circle.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		adapter = new FriendCircleListAdapter(this,smobile);
		lv_friend_circle.setAdapter(adapter);
		lv_friend_circle.getRefreshableView().setDivider(null);
		lv_friend_circle.setMode(Mode.BOTH);
		lv_friend_circle.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				LoadMoreData("3","contribution");
				
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		
	}
	
	private void LoadMoreData(String type, String pt) {
		if (http == null) {
			http = new Http(this);
		}
		
		http.UserPointList(type,pt);
		// The dialog is cancelled by getUserPointListSuccess or either onHttpError overload.
		showDialog(mContext);
	}
	
	public void getUserPointListSuccess(FriendCircleList friendCircles){
		// Any reply turns pulling off, so the pull gesture works only until the first response.
		lv_friend_circle.setMode(Mode.DISABLED);
		lv_friend_circle.onRefreshComplete();	
		int friendcnt = friendCircles.listgz.size();
		// Overwrites the count from the intent with the row count minus one, e.g. 8 rows give "7".
		followcnt = String.valueOf(friendcnt - 1);
		cancelDialog();
		boolean success = friendCircles.success;
		if(success){
			ll_data_loading.setVisibility(View.GONE);
			lv_friend_circle.setVisibility(View.VISIBLE);
			adapter.setFollowcnt(followcnt);
			// With three or fewer rows, all of them go to the top list and the content list is set
			// empty.
			if(friendcnt > 3){
				for(int i=0;i<friendcnt;i++){
					// No break, so when several rows match, the last one wins.
					if(smobile.equals(friendCircles.listgz.get(i).getMobile())){
						owner_index = i;
					}
				}
				List<FriendCircle> friends1 = new ArrayList<FriendCircle>();
				List<FriendCircle> friends2 = new ArrayList<FriendCircle>();
				for(int i=0;i<3;i++){
					friends1.add(friendCircles.listgz.get(i));
				}
				for(int i=3;i<friendcnt;i++){
					// Up to nine rows, rows 4 to 9 take names[0] to names[5] directly.
					if(friendcnt <= 9){
						friendCircles.listgz.get(i).setLevel(names[i-3]);
						friends2.add(friendCircles.listgz.get(i));
					}else{//名称用完后，从10开始依次加1
						// Beyond nine rows, names are used while tag counts down from 6, then
						// numbers follow; e.g. 12 rows give names to rows 4 to 9 and "10", "11",
						// "12" to rows 10 to 12.
						if (tag <= 0) {
							friendCircles.listgz.get(i).setLevel(String.valueOf(index++));
						} else {
							friendCircles.listgz.get(i).setLevel(names[i-3]);
							tag--;
						}
						friends2.add(friendCircles.listgz.get(i));
					}
				}
				adapter.AddtTopListData(friends1);
				adapter.AddContentListData(friends2);
				adapter.setCurrent(owner_index);
				adapter.notifyDataSetChanged();
				// Keeps two rows above the user's row, e.g. owner_index 7 selects row 5; indexes 0
				// to 2 show the top.
				if(owner_index<=2){
					lv_friend_circle.setSelection(0);
				}else{
					lv_friend_circle.setSelection(owner_index-2);
				}
			}else{
				List<FriendCircle> friends2 = new ArrayList<FriendCircle>();
				adapter.AddtTopListData(friendCircles.listgz);
				adapter.AddContentListData(friends2);
				adapter.notifyDataSetChanged();
			}
		}else{
			ll_data_loading.setVisibility(View.VISIBLE);
			lv_friend_circle.setVisibility(View.GONE);
		}
	}
	
	private void initUI() {
		ll_data_loading = (LinearLayout) findView(R.id.ll_data_loading);
		loading_tip_txt = (IMTextView) findView(R.id.loading_tip_txt);
		loading_tip_txt.setText("暂无数据");
		iv_back = (ImageView)this.findView(R.id.iv_back);
		lv_friend_circle = (PullToRefreshListView) findView(R.id.lv_friend_circle);
		title_Text = (IMTextView)findView(R.id.title_Text);
		title_Text.setText(this.getResources().getString(R.string.friend_title));
		lv_friend_circle.setOnItemClickListener(this);
		iv_back.setOnClickListener(this);
		Intent intent = getIntent();
		// Initial value only; the first successful response replaces it.
		followcnt = String.valueOf(intent.getIntExtra("followcnt", 0));
		initListView();
		LoadMoreData("3","contribution");
	}

	
	
	
	@Override
	public void onClick(View v) {
		
		if (ClickFilter.filter()) {
			return;
		}
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			FriendCircleListActivity.this.finish();
			break;
		default:
			break;
		}
	}
	
	private String lastClickId;
	private long lastClickTime;

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Position 1 is ignored; other positions read the item at position - 1 from the ListView's
		// own adapter.
		if(position==1){
			return;
		}
		
    	ListView listView = (ListView) parent;
    	ListAdapter listAdapter = listView.getAdapter();
		FriendCircle friendCircle = (FriendCircle) listAdapter.getItem(position - 1);
		//验证doubleclick
		if(String.valueOf(friendCircle.getId()).equals(lastClickId)){
			// A second tap on the same id within 1000 ms refreshes the list and jumps to the top;
			// the stored time is not renewed then, so a third tap is still timed from the first.
			if(Math.abs(lastClickTime - System.currentTimeMillis())<1000){
				adapter.notifyDataSetChanged();
				lv_friend_circle.setSelection(0);
			}else{
				lastClickId = String.valueOf(friendCircle.getId());
				lastClickTime = System.currentTimeMillis();
			}
		}else{
			lastClickId = String.valueOf(friendCircle.getId());
			lastClickTime = System.currentTimeMillis();
		}
		
	}
	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		lv_friend_circle.setMode(Mode.DISABLED);
		lv_friend_circle.onRefreshComplete();
		cancelDialog();
		
		// The placeholder replaces the list only when no rows were loaded before.
		if ( adapter.getCount()<=0) {
			ll_data_loading.setVisibility(View.VISIBLE);
			lv_friend_circle.setVisibility(View.GONE);
		}
	}
	@Override
	public void onHttpError(String methodName, AjaxStatus status,
			HttpJsonResponse json) {
		lv_friend_circle.setMode(Mode.DISABLED);
		lv_friend_circle.onRefreshComplete();
		cancelDialog();
		
		if ( adapter.getCount()<=0) {
			ll_data_loading.setVisibility(View.VISIBLE);
			lv_friend_circle.setVisibility(View.GONE);
		}
	}
}
