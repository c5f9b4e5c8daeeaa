/*
 * Lists friends' ratings for one product, chosen by the pid extra, with their total score shown
 * above. The first load and pull-down (rf 1) ask for a fresh list. The reply's leftover ids are
 * kept in restfids, and each pull-up (rf 0) sends the next batch of at most cnt of them and
 * appends the reply. Tapping a row's head or nickname opens that friend's page, and the detail
 * control opens FriendShowDetailActivity with the extras it reads.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nornefen.R;
import com.nornefen.adapter.FriendShowAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.struct.FriendShow;
import com.nornefen.struct.FriendShowItem;
import com.nornefen.struct.JsonGuanzhuItem;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.utils.ActivityGoToUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.IMTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友晒界面
 * 
 */
public class FriendShowActivity extends BaseActivity {
	
	private PullToRefreshListView listView;
	private FriendShowAdapter adapter;
	private Http http;
	private long pid;
	private View v_dafen;
	private IMTextView tv_friends;
	/**
	 * Batch size for the server request and for each slice taken from restfids.
	 */
	private int cnt = 20;
	//每次刷新显示的20人数据列表
	private List<Long> fids = new ArrayList<Long>();
	//过滤数据后剩余的数据列表
	private List<Long> restfids = new ArrayList<Long>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendshow);
		initUI();
		initData();
	}
	
	private void initUI(){
		v_dafen = findViewById(R.id.v_dafen);
		v_dafen.setVisibility(View.GONE);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.getRefreshableView().setDivider(null);
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadMoreData(1);
				// The pull indicator is cleared after a fixed 1 s whether or not the reply has
				// arrived.
				listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	listView.onRefreshComplete();
                    }
                }, 1000);
			}

			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadMoreData(0);
				listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	listView.onRefreshComplete();
                    }
                }, 1000);
			}
		});
		
		tv_friends = (IMTextView) findViewById(R.id.tv_friends);
		
		View view = findViewById(R.id.iv_back);
		view.setOnClickListener(this);
	}
	
	private void initData(){
		pid = getIntent().getLongExtra("pid", -1);
		adapter = new FriendShowAdapter(this);
		listView.setAdapter(adapter);
		showDialog(this);
		loadMoreData(1);
	}
	
	private void loadMoreData(int rf){
		if(http == null){
			http = new Http(this);
		}
		// A page request rebuilds fids from the head of restfids, e.g. 45 leftover ids are sent as
		// 20, then 20, then the last 5.
		if(rf == 0){
			fids.clear();
			if(restfids != null && restfids.size() > 0){
				if(restfids.size() <= cnt){
					for(int i = 0, end = restfids.size(); i < end; i++){
						fids.add(restfids.get(i));
					}
					restfids.clear();
				}else{
					for(int i = 0; i < cnt; i++){
						fids.add(restfids.get(i));
					}
					// removeAll drops every copy of the sent ids, so the head of restfids becomes
					// the next batch.
					restfids.removeAll(fids);
				}
			}
			
			// Nothing left to page, so no request is sent.
			if(fids.size() == 0){
				return;
			}
		}
		
		http.getProductBuyerList(pid, rf, fids, cnt);
	}
	
	/**
	 * 刷新接口回调
	 * @param item
	 */
	public void getProductBuyerListSuccess(FriendShow item){
		cancelDialog();
		if(item != null){
			// Replaces the paging pool with the ids the server left out of this reply.
			restfids = item.getRestfids();
			tv_friends.setText(String.format("%s分", item.getTotalstar()));
			
			// The score badge shows only for a total above zero.
			if(item.getTotalstar() > 0){
				v_dafen.setVisibility(View.VISIBLE);
			}else{
				v_dafen.setVisibility(View.GONE);
			}
			
			// A refresh replaces the rows, while getProductBuyerListBottomSuccess only appends.
			adapter.clearData();
			adapter.addListData(item.getFriendlist());
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 加载更多数据接口回调
	 * @param item
	 */
	public void getProductBuyerListBottomSuccess(FriendShow item){
		if(item != null && item.getFriendlist() != null){
			adapter.addListData(item.getFriendlist());
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (ClickFilter.filter()) {
			return;
		}
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// These ids are clicked inside rows, and both handlers cast the view's tag to
		// FriendShowItem, so that tag must be set.
		case R.id.iv_head:
		case R.id.tv_nickname:
			openOtherSunActivity(v);
			break;
		case R.id.tv_detail_enabled:
			openFriendShowDetail((FriendShowItem)v.getTag());
			break;
		default:
			break;
		}
	}
	
	private void openOtherSunActivity(final View v){
		FriendShowItem item = (FriendShowItem)v.getTag();
		JsonGuanzhuItem guanzhu = new JsonGuanzhuItem();
		guanzhu.setId(item.getFriendid()+"");
		guanzhu.setPic(item.getPic());
		guanzhu.setNickname(item.getName());
		
		ActivityGoToUtils.ToGuanZhuSun(this, guanzhu);
	}
	
	private void openFriendShowDetail(FriendShowItem item){
		// Extra keys match the ones FriendShowDetailActivity reads: pid, gui, star, headimg,
		// nickname.
		Intent intent = new Intent(this, FriendShowDetailActivity.class);
		intent.putExtra("pid", pid);
		intent.putExtra("gui", item.getFriendid());
		intent.putExtra("star", item.getStar());
		intent.putExtra("headimg", item.getPic());
		String nickname;
		// A non-empty nickname from the shared personal info list wins over the name sent with the
		// row.
		primsgfrienditem friendInfo = personalInfoList.getInstance().getItemShowNiceName(item.getFriendid());
		if(friendInfo != null && StringUtils.isNotEmpty(friendInfo.getNickname())){
			nickname = friendInfo.getNickname();
		}else{
			nickname = item.getName();
		}
		intent.putExtra("nickname", nickname);
		startActivity(intent);
	}
}
