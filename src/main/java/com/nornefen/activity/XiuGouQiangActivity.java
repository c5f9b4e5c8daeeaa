/*
 * Lists group-buy products in a pull-to-refresh list that loads ten items per request, with an
 * optional category filter chosen from a side menu. Pulling down reloads the first page. Pulling
 * up sends the next ten ids from a remainder list the server returned earlier, together with the
 * last item's timestamp. Responses are accepted only when their category matches the current one,
 * and a back-to-top button appears once scrolling has stopped for a second away from the top. Row
 * taps open the product page with a purchase state, or offer to invite friends when fans are
 * short.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nornefen.R;
import com.nornefen.adapter.XiuGouQiangAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.control.JuLeiListener;
import com.nornefen.control.JuLeiMenu;
import com.nornefen.mgr.KKeyeActivityMgr;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.XiuGouHomeList;
import com.nornefen.struct.XiuGouItem;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.StringUtils;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 秀购 抢
 * 
 */
public class XiuGouQiangActivity extends BaseActivity implements
		ISimpleDialogListener {
	private ImageView img_back;

	private XiuGouQiangAdapter qiangAdapter;
	public JuLeiMenu juLeiMenu;
	JuLeiListener juleiListener;
	private PullToRefreshListView lv;

	/**
	 * True until the first response or error; only then does LoadMoreData show its own progress
	 * dialog.
	 */
	private boolean isFirstLoadData = true;
	/**
	 * Set by the last pull gesture and read when a response arrives to pick the adapter's add
	 * mode.
	 */
	private boolean isDown = true;
	private Http http;
	/**
	 * Timestamp of the last item received, sent as the cursor on every request.
	 */
	long time = 0;
	/**
	 * Back-to-top button of this instance's layout, set in initUI.
	 */
	private RelativeLayout to_dingbu;
	private RelativeLayout to_fenlei;
    /**
     * Selected category id, 0 until a menu choice; it is sent with each request and matched
     * against each response.
     */
    long juleiID;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiugouqiangactivity);
		initUI();
		setTheme(R.style.CustomLightThemezdy);
		// The listener is made after initUI has already started the first load; it is needed only
		// once the category menu is opened.
		juleiListener = new JuLeiListener() {
			@Override
			public void JuLeiOnclick(Long cl) {
				juleiID = cl;
				JuleiQue();
			}
		};
	}

	private void initUI() {
		MimiSunTool.InitXiuGouMenu(this, 2);
		to_dingbu = (RelativeLayout) findViewById(R.id.to_dingbu);
		to_dingbu.setOnClickListener(this);
		to_fenlei = (RelativeLayout) findViewById(R.id.to_fenlei);
		to_fenlei.setOnClickListener(this);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		lv = (PullToRefreshListView) findViewById(R.id.xiugou_qiang_listview);
		lv.setMode(Mode.BOTH);
		qiangAdapter = new XiuGouQiangAdapter(this);
		lvScrollListener();
		lv.setAdapter(qiangAdapter);

		lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isDown = true;
				initData();
				// The refresh indicator is closed after one second whether or not the response has
				// arrived.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						lv.onRefreshComplete();
					}
				}, 1000);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isDown = false;
				LoadMoreData(0);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						lv.onRefreshComplete();
					}
				}, 1000);
			}

		});
		initData();

	}

	@Override
	public void onClick(View v) {
		if (ClickFilter.filter()) {
			return;
		}
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.to_dingbu:
			toUp();
			break;
		case R.id.to_fenlei:
			// The first tap creates the menu with the listener; later taps reuse it through
			// Show().
			if (juLeiMenu == null) {
				juLeiMenu = new JuLeiMenu(this, to_fenlei, 2, juleiListener);
			} else {
				juLeiMenu.Show();
			}

			break;
		case R.id.xiugou_qiang_item_rlimg:
			// 商品详细信息
			XiuGouItem item = (XiuGouItem) v.getTag();
			Intent intent = new Intent();
			intent.putExtra("gi", item.getProductid());
			intent.putExtra("gbid", item.getGroupbuyid());
			// Status 2 or 3 sends qgstatus 0, and other statuses send no qgstatus at all, while
			// the buy button always sends 1.
			if (item.getStatus() == 2 || item.getStatus() == 3) {
				intent.putExtra("qgstatus", 0);
			}
			intent.setClass(this, ProductDetailActivity.class);
			startActivity(intent);

			break;
		case R.id.xiugou_qiang_item_rl_btnqiang:
			// 抢东西
			XiuGouItem item4 = (XiuGouItem) v.getTag();
			Intent intent4 = new Intent();
			intent4.putExtra("gi", item4.getProductid());
			intent4.putExtra("gbid", item4.getGroupbuyid());
			intent4.putExtra("qgstatus", 1);
			intent4.setClass(this, ProductDetailActivity.class);
			startActivity(intent4);

			break;
		case R.id.xiugou_qiang_item_rl_yaoqing:

			XiuGouItem items = (XiuGouItem) v.getTag();
			// The shortfall is needfanscnt minus fanscnt, e.g. 50 and 32 give 18. Request code 42
			// routes the positive button to the friends screen.
			SimpleDialogFragment
					.createBuilder(this, getSupportFragmentManager())
					.setCancelable(true)
					.setMessage(
							"您的粉丝还差"
									+ (items.getNeedfanscnt() - items
											.getFanscnt()) + "个，是否去邀请好友？")
					.setPositiveButtonText("去邀请")
					.setNeutralButtonText("再看看").setRequestCode(42).show();
			break;
		default:
			break;
		}
	}

	private void initData() {
		LoadMoreData(1);
	}

	/**
	 * Group-buy ids sent with the next request. The list is rebuilt only for iType 0, so other
	 * calls send whatever it last held.
	 */
	List<Integer> nextdata = new ArrayList<Integer>();
	/**
	 * Ids still to page through, replaced from each accepted response.
	 */
	List<Integer> alldata = new ArrayList<Integer>();
	/**
	 * 1 while the list is scrolling or a next page is being read, 0 when idle; the top button only
	 * appears at 0.
	 */
	int dataState = 0;
	/**
	 * 1 while a delayed top-button check is pending, so only one is queued at a time.
	 */
	int showTopState = 0;
	/**
	 * 4 when the first visible row is past the top, else 0.
	 */
	int datarow = 0;

	private void LoadMoreData(int iType) {
		if (isFirstLoadData) {
			showDialog(this);
		}
		if (http == null) {
			http = new Http(this);
		}
		int Cnt = 10;
		// With 23 ids left, pull-ups take 10, 10 and then 3, after which nextdata goes out empty.
		// removeAll also drops repeats of a taken id from later positions.
		if (iType == 0) {
			// 读取下一页数据
			dataState = 1;
			nextdata = new ArrayList<Integer>();
			if (alldata.size() > 0) {
				if (alldata.size() >= Cnt) {
					for (int i = 0; i < Cnt; i++) {
						nextdata.add(alldata.get(i));
					}
					alldata.removeAll(nextdata);
				} else {
					// 读取不够十条数据
					for (int i = 0; i < alldata.size(); i++) {
						nextdata.add(alldata.get(i));
					}
					alldata.removeAll(nextdata);
				}
			}
		}
		// iType is passed through to the request; the page size is fixed at 10.
		http.getGroupBuyProductList(iType,
				StringUtils.convertNumber(time),Cnt, nextdata,juleiID);
	}

	/**
	 * 获取秀购成功
	 */
	public void getGroupBuyProductListSuccess(XiuGouHomeList xiuGouHomeList) {
		isFirstLoadData = false;
		cancelDialog();
		// Empty lists and responses for a category other than the current juleiID are ignored, so
		// a late answer for an old category cannot mix into the list. The dialog is dismissed
		// either way.
		if (xiuGouHomeList != null && xiuGouHomeList.items() != null
				&& xiuGouHomeList.items().size() > 0 && xiuGouHomeList.cl==juleiID) {
			// The last item's timestamp becomes the cursor for the next request.
			time = xiuGouHomeList.items().get(xiuGouHomeList.items().size() - 1)
					.getTimestamp();
			if (isDown) {
				// 下拉
				qiangAdapter.AddListData(xiuGouHomeList.items(), 1);
			} else {
				// 上拉
				qiangAdapter.AddListData(xiuGouHomeList.items(), 2);
			}

			qiangAdapter.notifyDataSetChanged();
			if (xiuGouHomeList.getRestgbids() != null) {
				// alldata is replaced by any rest list, even an empty one; without one the
				// earlier remainder is kept.
				alldata = xiuGouHomeList.getRestgbids();

			}

		}

	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		// Errors only end the first-load state; the list is left as it was.
		super.onHttpError(methodName, status);
		isFirstLoadData = false;
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status,
			HttpJsonResponse json) {
		super.onHttpError(methodName, status, json);
		isFirstLoadData = false;
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// Request code 43 runs the same logout as the order screen; 42 comes from the invite
		// dialog.
		if (requestCode == 43) {
			KKeyeKeyConfig.getInstance().putBoolean("isLogin",
					false);
			SysPreferences.putLong("ZIDONG_QIANDAO_DATE", 0L);
			SysPreferences.putInt("exitlogin", 1);
			KKeyeKeyConfig.getInstance().UpdataList();
			KKeyeActivityMgr.getInstance().exitlogin();
			Intent intent = new Intent();
			intent.setClass(this, RegLoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			finish();

		} else if (requestCode == 42) {
			Intent i = new Intent(this, FriendActivity.class);
			startActivity(i);
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {

	}

	// 侧边秀，购按钮推送商品成功
	public void setPushProductSuccess(String s) {
		// The argument is not passed on; the adapter always gets an empty string.
		qiangAdapter.setPushProductSuccess("");
	}
	
	/**
	 * 选择聚类 请求
	 */
	public void JuleiQue() {
		// The dialog is shown here because LoadMoreData skips it after the first load. The list is
		// cleared before the filtered first page is requested.
		showDialog(this);
		qiangAdapter.clearNetData();
		qiangAdapter.notifyDataSetChanged();
		LoadMoreData(1);
	}
	public void toUp() {
		// Jumping to row 0 hides the button at once instead of waiting for the scroll check.
		lv.setSelection(0);
		if (to_dingbu != null) {
			to_dingbu.setVisibility(View.GONE);
		}
	}

	public void lvScrollListener() {
		lv.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

				switch (scrollState) {
				// scrollState表示的是滚动状态
				case OnScrollListener.SCROLL_STATE_IDLE:
					// Idle starts the delayed top-button check; any scroll state blocks it through
					// dataState.
					dataState = 0;
					// 滚动闲置 显示顶部
					showDingbu();
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					// FLING falls through to TOUCH_SCROLL, so both states hide the side menu and
					// the top button.
					dataState = 1;
					if (to_dingbu != null) {
						to_dingbu.setVisibility(View.GONE);
					}
					// 继续执行触摸滚动的处理
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					MimiSunTool.hideXiuGouMenu(XiuGouQiangActivity.this);
					dataState = 1;
					if (to_dingbu != null) {
						to_dingbu.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// firstVisibleItem表示从第几项之后开始显示
				// visibleItemCount 一屏可以显示多少项 即可见项
				// totalItemCount 总共条目
				// Once the first visible row is past the first one, the list counts as
				// scrolled far enough for the top button.
				if (firstVisibleItem > 0) {
					datarow = 4;
				} else {
					datarow = 0;
				}
			}
		});
	}

	private void showDingbu() {

		// One second after idle: at the top nothing shows; if scrolling resumed, the check re-arms
		// itself; otherwise, still away from the top and idle, the button appears. showTopState is
		// reset in every branch, so a later idle can queue again.
		if (showTopState == 0) {
			showTopState = 1;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					if (datarow == 0) {
						showTopState = 0;
					} else if (dataState == 1) {
						showTopState = 0;
						showDingbu();
					} else {

						if (datarow == 4 && dataState == 0
								&& to_dingbu != null) {
							to_dingbu.setVisibility(View.VISIBLE);
						}
						showTopState = 0;
					}

				}
			}, 1000);
		}
	}

}
