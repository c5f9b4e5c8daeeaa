/*
 * Shows a category's products in a pull-to-refresh staggered grid, filling it first from the local
 * database and then from the server. The category id is read from the JULEI_ZXID config key.
 * Pulling down reloads the first page (upDown=1). Pulling up, or scrolling near the bottom, asks
 * for the next page, using the last item's timestamp as the cursor. The discount list is asked for
 * first; the non-discount list follows when a discount page comes back empty, or holds fewer than
 * 4 items on a first page. loadRuning keeps a second load from starting until a success or error
 * callback clears it. Replies for a category other than juid are saved locally but not shown.
 */
package com.nornefen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.nornefen.R;
import com.nornefen.adapter.XiuGouHomeAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.control.JuLeiListener;
import com.nornefen.control.JuLeiMenu;
import com.nornefen.db.ProductInfoDBAsyncTask;
import com.nornefen.mgr.KKeyeActivityMgr;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.share.shareAppKeyUtils;
import com.nornefen.struct.KKeyeDBAsyncTask;
import com.nornefen.struct.XiuGouHomeList;
import com.nornefen.struct.XiuGouItem;
import com.nornefen.ui.StaggeredGridView;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.NetUtils;
import com.nornefen.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.List;

public class XiuGouHomeActivity extends BaseActivity implements ISimpleDialogListener {
    /**
     * Kept static so the static toUp can reach the grid and the adapter; each initUI overwrites
     * both.
     */
    static PullToRefreshStaggeredGridView gv;
	static XiuGouHomeAdapter homeAdapter;
	/**
	 * Set to 0 by LoadMoreData and to 1 by LoadNoDisMoreData; pull-up and the bottom preload read
	 * it to continue the same list.
	 */
	int questtype=0; 
	private static RelativeLayout to_dingbu;
	private RelativeLayout to_fenlei;
	
	public JuLeiMenu juLeiMenu; //浮出层的类
	JuLeiListener juleiListener;
	
	private TipReceiver Receiver = null;

	private boolean isFirstLoadData = true; // 是否触发第一次加载数据
    private int upDown=1; //1 下拉 0上拉
	private boolean loadRuning=false; //是否正在加载数据

	Http http;
	/**
	 * Added to Cnt by LoadNoDisMoreData. Example: a first discount page of 3 items gives 3 % 2 =
	 * 1, so the non-discount page asks for 21 items.
	 */
	int questModCnt = 0;    //上次返回条数的奇偶余数
	/**
	 * 4 once more than four positions have been reached on screen, else 0; the delayed check in
	 * showDingbu reads it.
	 */
	int datarow=0;
	int dataState=0;  // 0 停止 1滑动
	/**
	 * 1 while a delayed top-button check is pending, so that scroll stops do not stack several
	 * checks.
	 */
	int showTopState=0; //1 开始显示顶部图标
	/**
	 * Paging cursor, taken from the last item of each non-empty page. LoadNoDisMoreData zeroes it
	 * for a first-page request.
	 */
	long time=0;  //最后一条数据的时间戳
	int Cnt=20;   //一次加载的数量

	long juid = 0; //当前分类id
	/**
	 * Discount items held back until the non-discount first page arrives, so that they are shown
	 * ahead of it.
	 */
	List<XiuGouItem> topList; //不足4条时暂存的置顶数据
	private boolean firstBack = true;
	private long exitTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.xiugouhomeactivity);
	   
      	initUI();
      	//注册广播
      	registerBroadcast();
      	setTheme(R.style.CustomLightThemezdy);
	}
	
	private void initUI() {
		MimiSunTool.InitXiuGouMenu(this, 1);
		http = new Http(this);
		gv = (PullToRefreshStaggeredGridView)findViewById(R.id.xiugou_home_gv);
		to_dingbu = (RelativeLayout)findViewById(R.id.to_dingbu);
		to_dingbu.setOnClickListener(this);
		to_fenlei = (RelativeLayout)findViewById(R.id.to_fenlei);
		to_fenlei.setOnClickListener(this);
		hideNetworkError();
		
		gv.setMode(PullToRefreshBase.Mode.BOTH); //支持双提加载
		
		homeAdapter = new XiuGouHomeAdapter(this);
		// Image loading pauses during both touch scrolling and flinging; the events are also
		// passed on to the listener below.
		gv.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: //滚动停止
					
					gv.setMode(PullToRefreshBase.Mode.BOTH);
					dataState=0;
					showDingbu();
					break;
				// This case has no break, so a fling also runs the touch-scroll steps below and
				// hides the menu.
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING: //用户飞滚
					
					// While flinging only pull-from-start is allowed. The idle state restores
					// BOTH.
					gv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					dataState=1;
					if (to_dingbu != null) {
						to_dingbu.setVisibility(View.GONE);
					}
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: //触摸屏幕滚动
					
					MimiSunTool.hideXiuGouMenu(XiuGouHomeActivity.this);
					dataState=1;
					if (to_dingbu != null) {
						to_dingbu.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

				// Preloads when the last visible position is within 4 of the end. Example: total
				// 20, first 12, visible 5 gives 17 >= 16. With an empty adapter the test is 0 >=
				// -4, so it also fires then, unless a load is running.
				if (firstVisibleItem + visibleItemCount >= totalItemCount - 4
						&& !loadRuning) { 	//接近底部时预加载
					loadRuning=true;
					upDown=0;//上拉
					if (questtype==0) {
						LoadMoreData(0);
					}else {
						LoadNoDisMoreData(0);
					}
				}
				if (firstVisibleItem + visibleItemCount > 4) {
					datarow=4;
				}else {
					datarow=0;
				}
			}



		}));
		
		gv.setAdapter(homeAdapter);
		
		gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>(){
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				if (!loadRuning) {
					loadRuning=true;
					upDown=1;
					initData(); //重新加载入第一页的数据
				}
				// When offline, the refresh indicator is closed after one second, whether or not a
				// load was started.
				if (!NetUtils.isNetworkConnected(mContext)) {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							gv.onRefreshComplete();

						}
					}, 1000);
				}
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				if (!loadRuning) {
					loadRuning=true;
					upDown=0;
					dataState=1;
					if (questtype==0) {
						LoadMoreData(0);
					}else {
						LoadNoDisMoreData(0);
					}
					
					
				}
				if (!NetUtils.isNetworkConnected(mContext)) {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							gv.onRefreshComplete();

						}
					}, 1000);
				}
			}	
			
		});

		// First load: the local rows, then server page 1 when online.
		initData();

		juleiListener = new JuLeiListener() { //浮出层的监听函数
			@Override
			public void JuLeiOnclick(Long clid) {
				JuleiQue(clid);
			}
		};

	}
	
	/**
	 * 滚动停止后延时判断是否显示返回顶部按钮
	 */
	private void showDingbu() {
		// One second after scrolling stops, the button is shown only if datarow is 4 and the grid
		// is idle. If the grid is still moving, the check is scheduled again, so it repeats each
		// second until the grid stops.
		if (showTopState==0) {
			showTopState=1;
			new android.os.Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (datarow==0) { //无数据
						showTopState=0;
					}else {
						if (dataState==1) {  //状态异常  有数据还是在滑动
							showTopState=0;
							showDingbu(); //重新调用异常处理
						}else {
							if (datarow==4 && dataState==0){
								if (to_dingbu != null) {
									to_dingbu.setVisibility(View.VISIBLE);
								}
							}
							showTopState=0;
						}
					}
					
				}
			}, 1000);
		}
		
	}
	
	/**
	 * 返回到列表顶部的功能
	 * 
	 */
	public static void toUp() {
		if (to_dingbu != null) {
			to_dingbu.setVisibility(View.GONE);
		}
		LogDebugUtil.i("1111", "topup---->1" + gv.getHeight());
		gv.resetToTop();
		homeAdapter.notifyDataSetChanged();
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MimiSunTool.hideXiuGouMenu(this);
	}

	private void initData() {
		// Defaults to 0 when the key is absent. The value -1 is replaced by
		// shareAppKeyUtils.GOU_JUID, stored as a string and read back as a long.
		juid = KKeyeKeyConfig.getInstance().getLong("JULEI_ZXID", 0);
		if(juid == -1){
			KKeyeKeyConfig.getInstance().putString("JULEI_ZXID",shareAppKeyUtils.GOU_JUID);
			juid = KKeyeKeyConfig.getInstance().getLong("JULEI_ZXID", 0);
		}

		// The local rows are requested in both cases, so the grid has content before, or without,
		// the server reply.
		if (NetUtils.isNetworkConnected(mContext)) {
			getDataFromLocal(); // 从本地数据库
			LoadMoreData(1); //从服务获取
		} else {
			getDataFromLocal(); // 从本地数据库
			showNetworkError();
		}

	}
	
	
	private void LoadMoreData(int iType) {
		// The stored category decides the request, not any value the juid field held before.
		juid = KKeyeKeyConfig.getInstance().getLong("JULEI_ZXID", 0);
		questtype=0;
		if (http == null) {
			http = new Http(this);
		}
		// The progress dialog is shown only until the first success or error clears
		// isFirstLoadData.
		if (isFirstLoadData) {
			XiuGouActivity.showDialog(this);
		}

		http.getDiscountProductList(iType,StringUtils.convertNumber(time),Cnt,0,juid);
		
	}
	
	
	private void LoadNoDisMoreData(int iType) {
		juid = KKeyeKeyConfig.getInstance().getLong("JULEI_ZXID", 0);
		if (isFirstLoadData) {
			XiuGouActivity.showDialog(this);
		}
		questtype=1;
		if (http == null) {
			http = new Http(this);
		}
		if (iType==1) { //等于第一页时
			time=0;
		}

		// The count is Cnt plus the odd remainder of the last discount page; questModCnt is 0
		// unless a discount first page just set it.
		http.getNoDisProductList(iType,StringUtils.convertNumber(time), Cnt+questModCnt, 0, juid);
		
	}

	
	@Override
	public void onClick(View v) {
		// The click is dropped when ClickFilter.filter() returns true, before the base handler
		// runs.
		if (ClickFilter.filter()){
			return;
		}
		super.onClick(v);
		switch (v.getId()) {
			case R.id.xiugou_txt_goumaitype: //去晒单

				// The view's tag must be a XiuGouItem, or the cast fails.
				XiuGouItem xiuGouItem1 = (XiuGouItem) v.getTag();
				Intent intent3 = new Intent();
			    intent3.putExtra("pid", xiuGouItem1.getProductid());
			    intent3.setClass(this, FriendShowActivity.class);
			    startActivity(intent3);

				break;
			case R.id.xiugou_home_rl_items: //进入商品详情
				XiuGouItem xiuGouItem = null;

				xiuGouItem = (XiuGouItem) v.getTag();

				
			    Intent intent = new Intent();				
			    intent.putExtra("gi", xiuGouItem.getProductid());
			    intent.putExtra("gbid", xiuGouItem.getGroupbuyid());
			    intent.setClass(this, ProductDetailActivity.class);
			    startActivity(intent);
			    break;
			case R.id.to_dingbu: //返回置顶
				toUp();
				break;

			case R.id.to_fenlei:
				// The first click builds the menu; each later click calls Show on the same
				// instance.
				if (juLeiMenu==null){
					juLeiMenu = new JuLeiMenu(this, to_fenlei, 1, juleiListener);
				}else {
					juLeiMenu.Show();
				}
				break;
		}
		
		

	}
	
	/**
	 * 从数据库获取数据
	 */
	public void getDataFromLocal(){
		juid = KKeyeKeyConfig.getInstance().getLong("JULEI_ZXID", 0);

		ProductInfoDBAsyncTask productInfoDBAsyncTask = new ProductInfoDBAsyncTask();
		KKeyeDBAsyncTask kKeyeDBAsyncTask = new KKeyeDBAsyncTask();
        // Task type 3 is used online and 2 offline; both pass the current category id.
        if (NetUtils.isNetworkConnected(mContext)) {
        	kKeyeDBAsyncTask.tasktype = 3;
        	kKeyeDBAsyncTask.request =juid;
        } else {
        	kKeyeDBAsyncTask.tasktype = 2;
        	kKeyeDBAsyncTask.request =juid;
        }
        
		
		if (isFirstLoadData) {
			XiuGouActivity.showDialog(this);
		}
		productInfoDBAsyncTask.setDataDownloadListener(new ProductInfoDBAsyncTask.DataDownloadListener() {

			@Override
			public void dataDownloadedSuccessfully(Object data) {
				if (data != null) {
					KKeyeDBAsyncTask result = (KKeyeDBAsyncTask) data;
					List<XiuGouItem> items= (List<XiuGouItem>) result.result;
					if (items!=null && items.size()>0) {
						// Local rows are added in mode 1, the same mode used for a server first
						// page.
						homeAdapter.AddListData(items,1);
	        			homeAdapter.notifyDataSetChanged();
	        			// Online, the dialog closes here only when rows were found; otherwise it
	        			// stays until the server replies.
	        			XiuGouActivity.cancleDialog();
	        		}
		        }
				if (!NetUtils.isNetworkConnected(mContext)) {
					XiuGouActivity.cancleDialog();
				}
			}
			@Override
			public void dataDownloadFailed() {
				if (!NetUtils.isNetworkConnected(mContext)) {
					XiuGouActivity.cancleDialog();
				}
			}
		});
		productInfoDBAsyncTask.execute(kKeyeDBAsyncTask);
	}
	
	
	
	/**
	 * 保存数据的方法
	 * 
	 * @param xiuGouHomeList 要保存的数据
	 * @param tag 是否更新首页
	 */
	private void saveDataToLocal(XiuGouHomeList xiuGouHomeList ,int tag) {
		
		// Tag 1 (first page) runs task type 0, and tag 0 (later page) runs task type 1. Any other
		// tag saves nothing.
		if (tag==1) {
		    ProductInfoDBAsyncTask productInfoDBAsyncTask = new ProductInfoDBAsyncTask();
		    KKeyeDBAsyncTask kKeyeDBAsyncTask = new KKeyeDBAsyncTask();
		    kKeyeDBAsyncTask.request = xiuGouHomeList.items();
		    kKeyeDBAsyncTask.requesttemp = xiuGouHomeList.cl;
		    kKeyeDBAsyncTask.tasktype=0;
		    productInfoDBAsyncTask.execute(kKeyeDBAsyncTask);
		}else if (tag==0) { 
			ProductInfoDBAsyncTask productInfoDBAsyncTask = new ProductInfoDBAsyncTask();
			KKeyeDBAsyncTask kKeyeDBAsyncTask = new KKeyeDBAsyncTask();
			kKeyeDBAsyncTask.request = xiuGouHomeList.items();
            kKeyeDBAsyncTask.tasktype=1;
            kKeyeDBAsyncTask.requesttemp = xiuGouHomeList.cl;
            productInfoDBAsyncTask.execute(kKeyeDBAsyncTask);
		}
		
	}
	/**
	 * Handles a discount-list reply. It clears the dialog and the first-load flag, ends the
	 * refresh, and then handles the page as a first page or as a later page.
	 */
	public void getDiscountProductListSuccess(XiuGouHomeList xiuGouHomeList){
		questModCnt=0;
		XiuGouActivity.cancleDialog();
		isFirstLoadData=false;
		hideNetworkError();
		gv.onRefreshComplete();
		if(xiuGouHomeList!=null && xiuGouHomeList.items()!=null && xiuGouHomeList.items().size()>0 )
		{
			// Worked example: a page of 7 items gives 7 % 2 = 1; a page of 20 gives 0.
			questModCnt=xiuGouHomeList.items().size()%2;
			time=((XiuGouItem) xiuGouHomeList.items().get(xiuGouHomeList.items().size()-1)).getTimestamp();
			if(upDown==1) //下拉
			{
				// A reply for a category the user has since left is not shown.
				if (xiuGouHomeList.cl == juid) {
					upDown=0;
					//不足4条时继续加载非折扣数据
					if(xiuGouHomeList.items().size()<4)
					{
						// Fewer than 4 discount items are held in topList and the non-discount
						// first page is requested. getNoDisProductListSuccess shows topList ahead
						// of that page, even an empty one, and then clears it.
						topList=xiuGouHomeList.items();
						LoadNoDisMoreData(1);
					}else {
						topList=null;
						homeAdapter.AddListData(xiuGouHomeList.items(),1);
						homeAdapter.notifyDataSetChanged();
					}
				}
				// Saved even when the category no longer matches.
				saveDataToLocal(xiuGouHomeList,1);
			}else {
				if (xiuGouHomeList.cl == juid) {
					homeAdapter.AddListData(xiuGouHomeList.items(),2);
					homeAdapter.notifyDataSetChanged();
					// A synthetic press at y 0, then a move to minus the footer height, are fed to
					// the grid; the height is read between the two events.
					gv.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(), 
							MotionEvent.ACTION_DOWN, 447f, 0, 0));
					int heights = gv.getFooterSize();
					gv.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(), 
							MotionEvent.ACTION_MOVE, 447f, -heights, 0));
				}
				
				saveDataToLocal(xiuGouHomeList,0);
			}
			// loadRuning is reset only here, after a non-empty page of the category shown; a page
			// for another category does not end this one's load. The empty case leaves it to the
			// follow-up request.
			if (xiuGouHomeList.cl == juid) {
				loadRuning=false;
			}
		}else {
			// Reached for a null or empty discount page. The non-discount first page is asked for
			// with time reset, and loadRuning stays set until that reply.
			LoadNoDisMoreData(1);
		}
	}
	
	/**
	 * Handles a non-discount reply. Unlike the discount handler, it clears loadRuning at the end
	 * in every case, including an empty page or another category.
	 */
	public void getNoDisProductListSuccess(XiuGouHomeList xiuGouHomeList){	
		questModCnt=0;
		XiuGouActivity.cancleDialog();
		gv.onRefreshComplete();
		if (xiuGouHomeList!=null && xiuGouHomeList.cl == juid && topList!=null) {
			homeAdapter.AddListData(topList,1);
			homeAdapter.notifyDataSetChanged();
			topList=null;
		}
		if(xiuGouHomeList!=null && xiuGouHomeList.items().size()>0 )
		{
			time=((XiuGouItem) xiuGouHomeList.items().get(xiuGouHomeList.items().size()-1)).getTimestamp();
			// isFirstLoadData is cleared here only for a non-empty page.
			isFirstLoadData=false;
			if(upDown==1)
			{
				if (xiuGouHomeList.cl == juid) {
					upDown=0;
					homeAdapter.AddListData(xiuGouHomeList.items(),1);
					homeAdapter.notifyDataSetChanged();
				}
				saveDataToLocal(xiuGouHomeList,1);
			}else {
				if (xiuGouHomeList.cl == juid) {
					homeAdapter.AddListData(xiuGouHomeList.items(),2);
					homeAdapter.notifyDataSetChanged();
					// Here the footer height is read before the synthetic press; the discount
					// handler reads it after.
					int heights = gv.getFooterSize();
					gv.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(), 
							MotionEvent.ACTION_DOWN, 447f, 0, 0));
					gv.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(), 
							MotionEvent.ACTION_MOVE, 447f, -heights, 0));
				}
				saveDataToLocal(xiuGouHomeList,0);
			}
		}
		loadRuning=false;
		
	}
	
	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		XiuGouActivity.cancleDialog();
		loadRuning=false;
		isFirstLoadData = false;
		showNetworkError();
		if (gv!=null) {
			gv.onRefreshComplete();
			// If nothing is shown yet, the local database is tried after the failure.
			if(homeAdapter!=null && homeAdapter.getCount()<1)
			{
				getDataFromLocal(); // 从本地数据库
			}
		}

	}
	
	@Override
	public void onHttpError(String methodName, AjaxStatus status,
			HttpJsonResponse json) {
		XiuGouActivity.cancleDialog();
		// This overload clears the same state but does not fall back to the local rows.
		loadRuning=false;
		isFirstLoadData = false;
		showNetworkError();
		if (gv!=null) {
			gv.onRefreshComplete();
		}
	}
	
	@Override
	public void onPositiveButtonClicked(int requestCode) {
		
		// Request code 43 is the only one acted on. It clears the login state and the sign-in
		// date, then opens RegLoginActivity and closes this screen.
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
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
      boolean state=true;
		// Back returns false after going to the main screen; every other key returns true.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			state=false;
			if (gv != null) {
				gv.onRefreshComplete();
			}
			KKeyeKeyConfig.UpdataList();
			KKeyeActivityMgr.getInstance().goMain(this);
			break;
		}
		return state;
	}


	@Override
	protected void onResume()
	{
		super.onResume();
        //初始化显示的未读信息
        SendBroadcast();
        try{
            // If the stored exit time is older than PackageConfig.exitTimeExpire, a pull-down
            // refresh is started. The time is then zeroed, so it acts once.
            long exittime = SysPreferences.getLong("SYSTEM_EXITTIME" , 0);
            if(exittime > 0 )
            {
                if(System.currentTimeMillis()-exittime > PackageConfig.exitTimeExpire && gv != null)
                {
                	gv.setRefreshing(); //自动下拉刷新
                }
                SysPreferences.putLong("SYSTEM_EXITTIME" , 0);
            }
            // resumecnt is 0 on the first resume after onCreate, which already loaded; later
            // resumes reload only when the grid is empty.
            if(resumecnt>0 && homeAdapter!=null && homeAdapter.getCount()<1)
            {
            	LoadMoreData(0);
            }
            resumecnt=1;
        }catch(Exception ex){
        }
	}
	
	/**
     * 注册广播
     */
    private void registerBroadcast() {
        IntentFilter inf = new IntentFilter();
        inf.addAction("com.nornefen.messagemain");
        Receiver = new TipReceiver();
        registerReceiver(Receiver, inf);
    }
    
    /**
     * 解除注册的广播
     */
    private void unregisterBroadcast() {
        if (Receiver != null) {
            try {
                unregisterReceiver(Receiver);
            } catch (IllegalArgumentException e) {
                LogDebugUtil.i(TAG , "HomeAcitvity---->"+ e.getMessage());
                // Only the "Receiver not registered" failure is swallowed; any other
                // IllegalArgumentException is thrown again.
                if(e.getMessage().contains("Receiver not registered")) { 
                    // Ignore this exception. This is exactly what is desired 
                } else { 
                    // unexpected, re-throw 
                    throw e; 
                }
            }
            Receiver = null;
        }

    }
    /**
     * 0 until the first onResume finishes, then 1.
     */
    int resumecnt =0;
    
    // 接收显示通讯未读信息的Received
    private class TipReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 101 sets the shared-order tip flag, any other positive value sets the
            // private-message flag, and 0 or less clears the private-message flag.
            int temp = intent.getIntExtra("IMSERVERKEY", 0);
            if (temp > 0){
                if (temp == 101){
                	SysPreferences.putBoolean("KEYSUNTIP", true); //晒单消息
                }else{
                	SysPreferences.putBoolean("KEYPRIMSGTIP", true); //私信消息
                }

            } else{
            	SysPreferences.putBoolean("KEYPRIMSGTIP", false);
            }
        }

    }
    /**
     * 发送是否显示通讯未读信息的广播
     */
    private void  SendBroadcast(){
         Intent broadCast = new Intent();
         // This action differs from the one registerBroadcast listens for, so TipReceiver does not
         // receive this broadcast.
         broadCast.setAction("com.nornefen.type");
         broadCast.putExtra("IMSERVERKEY", 0);
         sendBroadcast(broadCast);
         
         LogDebugUtil.i(TAG, "HomeActivity SendBroadcast");
    }
	
	
	@Override
	protected void onDestroy() {
		unregisterBroadcast();
		super.onDestroy();
	}

	public void JuleiQue(Long clid){
		// initData reads juid again from JULEI_ZXID, so this value holds only until then.
		juid=clid;
		topList=null;
		// Set before the adapter is emptied, so the scroll preload cannot start a second load
		// while the grid is blank.
		loadRuning=true;
		XiuGouActivity.showDialog(this);
		homeAdapter.clearNetData();
		homeAdapter.notifyDataSetChanged();
		// Makes the coming replies be handled as a first page.
		upDown = 1;
		initData();
	}

}
