/*
 * Lists the users who liked the item named by the showid and imgno intent extras, with anonymous
 * likes shown as one header row when there are any. The first request goes out from onCreate;
 * ParisedListSuccess replaces the rows and keeps restids, the ids still to load, each pull-up
 * sends the next batch of up to cnt ids, and ParisedbListSuccess appends a page without clearing.
 * Follow and unfollow buttons store their row's ParisedUser in guanzhu, which changeFollowState,
 * the confirm dialog and the follow callbacks then read. Opening a profile writes praised_user_tag
 * so onResume redraws the list on return, and onDestroy clears it.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nornefen.R;
import com.nornefen.adapter.PraisedAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.JsonGuanzhuItem;
import com.nornefen.struct.ParisedUser;
import com.nornefen.struct.ParisedUserList;
import com.nornefen.struct.personalInfoList;
import com.nornefen.utils.ActivityGoToUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.KKeyeSharedPreferences;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.sina.weibo.sdk.utils.LogUtil;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class PraisedUserActivity extends BaseActivity implements
		ISimpleDialogListener, AdapterView.OnItemClickListener {

	private ImageView iv_back;
	private IMTextView title_Text;
	private PullToRefreshListView listView;
	private PraisedAdapter adapter;
	private View headerView;
	private ImageView iv_search_more_item_head_img;
	private IMTextView mysun_niming_number;
	private IMTextView myhome_guanzhu_item_nick;
	private IMTextView myhome_guanzhu_item_nick2;
	private IMTextView myhome_guanzhu_item_ftype;

	private List<ParisedUser> fensilist;
	private List<ParisedUser> guanzhulist;
	/**
	 * Set to 2 here and not reassigned in this class, so the response handlers take their else
	 * branches and fill fensilist.
	 */
	private int isguanzhutype = 2;// 是否关注
	private Http http;
	private String HomeID = "";//主页id
	private String infoguanzhu = "";//当前好友关注状态
	private boolean isFirstLoad = true;
	/**
	 * Target of the latest follow, unfollow or profile action; set from a row's tag in onClick or
	 * by openOtherSunActivity, then read by changeFollowState, followSuccess, cancelFollowSuccess
	 * and the dialog callback.
	 */
	private ParisedUser guanzhu = new ParisedUser();
	private long showid;
	private int imgno;
	/**
	 * Ids not yet loaded, taken from the first-page response; getParisedList removes each batch it
	 * sends.
	 */
	private List<Long> restids = new ArrayList<Long>();
	/**
	 * Batch of ids sent with the current request; still empty when the first request goes out.
	 */
	private List<Long> uids = new ArrayList<Long>();
	private final int cnt = 20;//每次拉取20条
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_fensi);
		HomeID = KKeyeKeyConfig.getInstance().getString(
				"userid", "");
		Intent intent = getIntent();
		// Both extras default to 0 when absent and are passed unchanged to every list request.
		showid = intent.getLongExtra("showid", 0);
		imgno = intent.getIntExtra("imgno", 0);
		initUI();
		setTheme(R.style.CustomLightThemezdy);

	}

	private void initUI() {
		iv_back = (ImageView) findView(R.id.iv_back);
		title_Text = (IMTextView) findView(R.id.title_Text);
		listView = (PullToRefreshListView) findView(R.id.listView);
		listView.setOnItemClickListener(this);
		title_Text.setText("赞过的用户");
		iv_back.setOnClickListener(this);
		initListView();
		initHeadView();
		getParisedList(1,showid);
	}

	private void initHeadView() {
		headerView = inflateView(R.layout.fansactivity_item);
		iv_search_more_item_head_img = (ImageView) headerView
				.findViewById(R.id.iv_search_more_item_head_img);
		myhome_guanzhu_item_nick2 = (IMTextView) headerView
				.findViewById(R.id.myhome_guanzhu_item_nick2);
		myhome_guanzhu_item_nick2.setVisibility(View.VISIBLE);
		myhome_guanzhu_item_nick = (IMTextView) headerView
				.findViewById(R.id.myhome_guanzhu_item_nick);
		myhome_guanzhu_item_nick.setVisibility(View.GONE);
		
		myhome_guanzhu_item_ftype = (IMTextView) headerView
				.findViewById(R.id.myhome_guanzhu_item_ftype);
		myhome_guanzhu_item_ftype.setVisibility(View.GONE);
		
		mysun_niming_number = (IMTextView) headerView
				.findViewById(R.id.mysun_niming_number);
		mysun_niming_number.setVisibility(View.VISIBLE);

	}

	private void initListView() {
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		adapter = new PraisedAdapter(this);
		adapter.type = 1;//判断为赞过的用户
		listView.setAdapter(adapter);
		listView.getRefreshableView().setDivider(null);
		// Only pull-up is enabled, so onPullDownToRefresh stays empty and each refresh asks for
		// the next batch.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getParisedList(0,showid);
				// The indicator is closed after one second even when getParisedList returns early
				// without a request, since no callback would close it then.
				listView.postDelayed(new Runnable() {

					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 1000);
			}
		});

	}

	/**
	 * 获取赞过的用户列表
	 * 
	 */
	public void getParisedList(int rf,long si) {
		if (http == null) {
			http = new Http(this);
		}
		// For rf 0 the next batch moves from restids to uids; with 45 remaining ids, successive
		// pulls send 20, 20 and 5, and a fourth pull sends nothing.
		if(rf == 0){
			uids.clear();
			if(restids != null && restids.size()> 0){
				if(restids.size()<=cnt){
					int end = restids.size();
					for(int i=0;i<end;i++){
						uids.add(restids.get(i));
					}
					restids.clear();
				}else{
					for(int i=0;i< cnt;i++){
						uids.add(restids.get(i));
					}
					// removeAll drops every occurrence of the sent ids, so a repeated id further
					// on in restids is removed as well.
					restids.removeAll(uids);
				}
			}
			if(uids.size() == 0){
				return;
			}
		}
		// 设置参数
		http.ParisedList(rf,si,3,imgno,uids,cnt);
		// The progress dialog appears only until a response or error clears isFirstLoad, so paging
		// loads run without it.
		if(isFirstLoad){
			showDialog(mContext);
		}
	}

	/**
	 * 获取赞过的用户数据成功
	 * 
	 * @param parisedUserList
	 */
	public void ParisedListSuccess(final ParisedUserList parisedUserList) {
		// Stores the remaining ids for paging and replaces the adapter rows only when the page is
		// non-empty, so an empty page keeps the rows already shown.
		listView.onRefreshComplete();
		cancelDialog();
		if (parisedUserList != null) {
			restids = parisedUserList.restids;
			isFirstLoad = false;
			// 点赞用户数据
			if (isguanzhutype == 1) {
				guanzhulist = parisedUserList.listgz;
				personalInfoList.getInstance().updatePersonalPar(parisedUserList.listgz);
				if (guanzhulist == null) {
					guanzhulist = new ArrayList<ParisedUser>();
				}
				if (guanzhulist.size() > 0 || parisedUserList.anonymouslikecnt!=0) {
					adapter.clearData();
					adapter.AddListData(guanzhulist);
					adapter.notifyDataSetChanged();
				}
			} else {
				// 此处为点赞用户数据
				fensilist = parisedUserList.listgz;
				personalInfoList.getInstance().updatePersonalPar(parisedUserList.listgz);
				if (fensilist == null) {
					fensilist = new ArrayList<ParisedUser>();
				}
				if (fensilist.size() > 0 ) {
					adapter.clearData();
					adapter.AddListData(fensilist);
					adapter.notifyDataSetChanged();
				}
			}
			
			// A non-zero anonymous count adds the header row with a formatted count, e.g. 3 gives
			// "3个赞"; the header is added on every call of this method.
			if(parisedUserList.anonymouslikecnt!=0){
				myhome_guanzhu_item_nick2.setText("匿名好友");
				iv_search_more_item_head_img.setImageResource(R.drawable.touxiang_niming);
				mysun_niming_number.setText(String.format("%d个赞", parisedUserList.anonymouslikecnt));
				listView.getRefreshableView().addHeaderView(headerView);
			}
		}
	}
	
	/**
	 * 追加加载的赞过的用户数据
	 * @param parisedUserList
	 */
	public void ParisedbListSuccess(final ParisedUserList parisedUserList){
		// Appends a later page without clearing rows; restids and the anonymous header stay as the
		// first page set them.
		listView.onRefreshComplete();
		cancelDialog();
		if (parisedUserList != null) {
			isFirstLoad = false;
			// 点赞用户数据
			if (isguanzhutype == 1) {
				guanzhulist = parisedUserList.listgz;
				personalInfoList.getInstance().updatePersonalPar(parisedUserList.listgz);
				if (guanzhulist == null) {
					guanzhulist = new ArrayList<ParisedUser>();
				}
				if (guanzhulist.size() > 0 || parisedUserList.anonymouslikecnt!=0) {
					adapter.AddListData(guanzhulist);
					adapter.notifyDataSetChanged();
				}
			} else {
				// 此处为点赞用户数据
				fensilist = parisedUserList.listgz;
				personalInfoList.getInstance().updatePersonalPar(parisedUserList.listgz);
				if (fensilist == null) {
					fensilist = new ArrayList<ParisedUser>();
				}
				if (fensilist.size() > 0) {
					adapter.AddListData(fensilist);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		// praised_user_tag is non-empty only after a profile was opened from this list, so the
		// rows are redrawn on return; before the first load nothing is redrawn.
		if (!isFirstLoad) {
			if (!TextUtils.isEmpty(KKeyeSharedPreferences.getInstance()
					.getString("praised_user_tag", ""))) {
				adapter.notifyDataSetChanged();
			}
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the tag so a later instance of this screen starts without a pending redraw.
		KKeyeSharedPreferences.getInstance().putString(
				"praised_user_tag", "");
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if(!ClickFilter.filter()){
			super.onClick(v);
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.mysun_guanzhu_xianghu:
				// Both unfollow buttons only record the target and ask for confirmation; request
				// code 52 sends the unfollow in onPositiveButtonClicked.
				guanzhu = (ParisedUser) v.getTag();
				SimpleDialogFragment
				.createBuilder(this, getSupportFragmentManager())
				.setCancelable(true).setMessage("您确定取消关注TA吗？").setPositiveButtonText(" 确定")
				.setNeutralButtonText("取消").setRequestCode(52).show();
				break;
			case R.id.mysun_guanzhu_yiguanzhu:
				guanzhu = (ParisedUser) v.getTag();
				SimpleDialogFragment
				.createBuilder(this, getSupportFragmentManager())
				.setCancelable(true).setMessage("您确定取消关注TA吗").setPositiveButtonText(" 确定")
				.setNeutralButtonText("取消").setRequestCode(52).show();
				break;
			case R.id.mysun_guanzhu_jiaguanzhu:
				guanzhu = (ParisedUser) v.getTag();
				String Userid = SysPreferences.getString("userid", "");
				// The id is compared with userid from SysPreferences, not with HomeID; an empty
				// stored id never matches, and the code 43 notice triggers nothing in
				// onPositiveButtonClicked.
				if (String.valueOf(guanzhu.getId()).equals(Userid) && !Userid.equals("")) {//判断所关注的是否是自己
					SimpleDialogFragment
					.createBuilder(this, getSupportFragmentManager())
					.setCancelable(true).setMessage("不可以关注自己哦").setPositiveButtonText("我知道了")
					 .setRequestCode(43).show();
					break;
					
				}	
				// The flag is set before the request so changeFollowState chooses follow; the row
				// itself is redrawn only in followSuccess.
				guanzhu.isfollowed = 1;
				changeFollowState();
				break;

			}
		}
	}
	
	private void openOtherSunActivity(ParisedUser item) {
		guanzhu = item;
		if (guanzhu != null) {
			// Stored as isfollowed:position, e.g. "1:4" for a followed user at position 4, so
			// onResume knows to redraw after the profile screen returns.
			KKeyeSharedPreferences.getInstance().putString(
					"praised_user_tag",
					guanzhu.isfollowed + ":" + guanzhu.getPosition());
			JsonGuanzhuItem jsonGuanzhuItem = new JsonGuanzhuItem();
			jsonGuanzhuItem.setId(String.valueOf(guanzhu.getId()));
			jsonGuanzhuItem.setMobile(guanzhu.mobile);
			jsonGuanzhuItem.setNickname(guanzhu.nickname);
			jsonGuanzhuItem.setPic(guanzhu.pic);
			jsonGuanzhuItem.setIsfans(String.valueOf(guanzhu.isfans));
			ActivityGoToUtils.ToGuanZhuSun(PraisedUserActivity.this,
					jsonGuanzhuItem);
		}
	}
	/**
	 * 取消关注接口返回
	 * 
	 * @param json
	 */
	public void cancelFollowSuccess(HttpJsonResponse json) {
		LogUtil.i(TAG, "followSuccess");
		// While above 0, the count is decremented without checking the response body, unlike
		// followSuccess, which checks "success".
		if (MimiSunTool.GetGuanzhuCnt() > 0) MimiSunTool.SetGuanzhuCnt(MimiSunTool.GetGuanzhuCnt() - 1);
		if (guanzhu != null && HomeID != null && !HomeID.equals("")) {
			if (String.valueOf(guanzhu.getId()).equals(HomeID)) {
				infoguanzhu = "0";
			}
		}
	}
	
	/**
	 * 关注好友成功
	 * @param json
	 */
	public void followSuccess(final HttpJsonResponse json) {
		LogUtil.i(TAG, "followSuccess");
		final JsonObject jsonObject = json.json;
		final boolean success = json.getNameBoolean(jsonObject, "success");
		// Only a response whose success field is true raises the count, updates infoguanzhu and
		// redraws the row.
		if (success) {
			MimiSunTool.SetGuanzhuCnt(MimiSunTool.GetGuanzhuCnt() + 1);
			if (guanzhu != null && HomeID != null && !HomeID.equals("")) {//判断为主页id
				if (String.valueOf(guanzhu.getId()).equals(HomeID)) {
					infoguanzhu = "1";
				}
			}
			if (isguanzhutype == 1) {//1表示关注 2表示粉丝
				adapter.Update(guanzhu);
				adapter.notifyDataSetChanged();
			} else if (isguanzhutype == 2) {
				adapter.Update(guanzhu);
				adapter.notifyDataSetChanged();
			}
		}
		listView.onRefreshComplete();
	}

	/**
	 * 改变关注状态接口
	 */
	private void changeFollowState() {
		// Relies on http created by the first getParisedList call from initUI; isfollowed 1 sends
		// a follow and any other value an unfollow.
		if (guanzhu != null) {
			long fid = guanzhu.id;
			int isfollowed = guanzhu.isfollowed;
			if (isfollowed == 1) {
				http.follow(fid);
			} else {
				http.cancelFollow(fid);
			}
		}
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		super.onHttpError(methodName, status);
		listView.onRefreshComplete();
		// Clearing isFirstLoad after an error keeps later loads from opening the progress dialog
		// again.
		isFirstLoad = false;
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status,
			HttpJsonResponse jsonObject) {
		super.onHttpError(methodName, status, jsonObject);
		listView.onRefreshComplete();
		isFirstLoad = false;
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		if (requestCode == 52) {
			if (guanzhu != null) {
				// Unlike follow, the row is redrawn as unfollowed right after the request is sent,
				// before any response arrives.
				guanzhu.isfollowed = 0;
				changeFollowState();
				if (isguanzhutype == 1) {
					adapter.Update(guanzhu);// 这里只需要更新关注状态
					adapter.notifyDataSetChanged();
				} else if (isguanzhutype == 2) {
					adapter.Update(guanzhu);
					adapter.notifyDataSetChanged();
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from a tag on the row view rather than the position, so header rows add
		// no offset; a view without that tag yields null, which openOtherSunActivity ignores.
		ParisedUser item = (ParisedUser) view.getTag(R.id.tag_first);
		openOtherSunActivity(item);
		
	}
}
