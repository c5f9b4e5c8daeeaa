/*
 * Shows every review one friend posted for a product, chosen by the pid and gui extras. A header
 * shows the avatar, nickname and star rating from the starting intent. The first load and
 * pull-down (rf 1) start over and replace the rows; pull-up (rf 0) sends the adapter's ts as a
 * cursor and appends the reply. Each click is stored in curView before dispatch. Tapping a row's
 * content opens its review page, and tapping the avatar or nickname opens the friend's page.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nornefen.R;
import com.nornefen.adapter.FriendShowDetailAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.struct.FriendShowDetail;
import com.nornefen.struct.FriendShowDetailItem;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.JsonGuanzhuItem;
import com.nornefen.utils.ActivityGoToUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 某一位朋友的所有晒单界面
 * 
 */
public class FriendShowDetailActivity extends BaseActivity {
	
	private PullToRefreshListView listView;
	private ImageView iv_head, iv_star;
	private IMTextView tv_title, tv_nickname;
	private FriendShowDetailAdapter adapter;
	private Http http;
	private DisplayImageOptions options;
	private long pid;
	private long gui;
	private int star;
	private String headimg, nickname;
	private View curView;
	
	/**
	 * Page size sent with every request.
	 */
	private int cnt = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendshowdetail);
		initUI();
		initData();
	}
	
	private void initUI(){
		tv_title = (IMTextView) findViewById(R.id.tv_title);
		
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_head.setOnClickListener(this);
		
		tv_nickname = (IMTextView) findViewById(R.id.tv_nickname);
		tv_nickname.setOnClickListener(this);
		
		iv_star = (ImageView) findViewById(R.id.iv_star);
		
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadMoreData(1);
				// The Handler binds to the thread running the listener, and the indicator is
				// cleared after 1 s regardless of the reply.
				new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	listView.onRefreshComplete();
                    }
                }, 1000);
			}

			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadMoreData(0);
				new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	listView.onRefreshComplete();
                    }
                }, 1000);
			}
		});
		
		View view = findViewById(R.id.iv_back);
		view.setOnClickListener(this);
	}
	
	private void initData(){
		// Avatars get loading and failure drawables, memory and disk caching, RGB_565 decoding and
		// corners rounded by 18 dp converted to pixels.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imageloader_default_logo)
				.showImageOnFail(R.drawable.imageloader_default_fail)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(Utils.dip2px(this, 18.0f)))
				.build();
		adapter = new FriendShowDetailAdapter(this);
		listView.setAdapter(adapter);
		
		Intent intent = getIntent();
		pid = intent.getLongExtra("pid", -1);
		gui = intent.getLongExtra("gui", -1);
		star = intent.getIntExtra("star", 0);
		headimg = intent.getStringExtra("headimg");
		nickname = intent.getStringExtra("nickname");
		
		if(StringUtils.isEmpty(nickname)){
			tv_title.setText("晒单");
		}else{
			tv_title.setText(String.format("%s的晒单", nickname));
		}
		tv_nickname.setText(nickname);
		// The star drawable is found by name, e.g. star 3 uses "xiugou_star3"; a missing star
		// extra gives "xiugou_star0".
		iv_star.setBackgroundResource(Utils.getDrawableId("xiugou_star" + star));
		// With no image URL, the default avatar is set as background and the loader is not called.
		if(StringUtils.isEmpty(headimg)){
			iv_head.setBackgroundResource(R.drawable.defalut_touxiang);
		}else{
			ImageLoader.getInstance().displayImage(headimg, iv_head, options);
		}
		
		showDialog(this);
		loadMoreData(1);
	}
	
	private void loadMoreData(int rf){
		if(http == null){
			http = new Http(this);
		}
		long ts = 0;
		if(rf == 0){
			// rf 0 continues from the adapter's ts; rf 1 sends 0 to start from the beginning.
			ts = adapter.getTs();
		}
		http.getProductShowList(rf, ts, cnt, pid, gui);
	}
	
	/**
	 * 刷新数据接口回调
	 * @param item
	 */
	public void getProductShowListSuccess(FriendShowDetail item){
		cancelDialog();
		if(item != null){
			// A refresh reply replaces all rows; getProductShowListBottomSuccess only appends.
			adapter.clearData();
			adapter.addListData(item.getShowlist());
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 加载更多数据接口回调
	 * @param item
	 */
	public void getProductShowListBottomSuccess(FriendShowDetail item){
		if(item != null){
			adapter.addListData(item.getShowlist());
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (ClickFilter.filter()) {
			return;
		}
		super.onClick(v);
		// Stored before the switch so gotoShowDetail can read the clicked row's tag.
		curView = v;
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_head:
		case R.id.tv_nickname:
			openOtherSunActivity();
			break;
		// Row content views carry a FriendShowDetailItem tag; a null tag makes the click do
		// nothing.
		case R.id.ll_content:
			gotoShowDetail();
			break;
		default:
			break;
		}
	}
	
	private void gotoShowDetail() {
		if(curView != null){
			FriendShowDetailItem view = (FriendShowDetailItem)curView.getTag();
			if(view != null){
				HomeListItem hlt = new HomeListItem();
				hlt.setShowid("" + view.getShowid());
				Intent intent = new Intent();
				Bundle b = new Bundle();
				// HomeItemActivity receives only the show id, wrapped in a HomeListItem under the
				// "TEMP" key.
				b.putParcelable("TEMP", hlt);
				intent.putExtras(b);
				intent.setClass(this, HomeItemActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		}
	}	
	
	private void openOtherSunActivity(){
		JsonGuanzhuItem guanzhu = new JsonGuanzhuItem();
		// Uses the values passed in the intent, not anything from the loaded rows.
		guanzhu.setId(gui+"");
		guanzhu.setPic(headimg);
		guanzhu.setNickname(nickname);
		
		ActivityGoToUtils.ToGuanZhuSun(this, guanzhu);
	}
}
