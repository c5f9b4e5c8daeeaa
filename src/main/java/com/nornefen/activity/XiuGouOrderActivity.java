/*
 * Shows the user's orders in a pull-to-refresh list with five filter tabs, and acts on clicks from
 * views whose tag holds an order or product item. A tab click or pull-down sets upDown and
 * isClick, records the tab in questtype and tag_index, and asks Http for a first page. A pull-up
 * asks for the next page, using the timestamp of the last item received, which is kept in time.
 * The getOrderListNSuccess callbacks, confirmOrderSuccess, orderDelSuccess and orderCancleSuccess
 * update the adapter and the badge counts stored in KKeyeSharedPreferences. Button handlers store
 * the order in ordertemp before opening a confirm dialog, so the dialog callback acts on that same
 * order.
 */
package com.nornefen.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nornefen.R;
import com.nornefen.adapter.XiuGouOrderAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.module.PaymentAsyncTask;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.share.ShareMenu;
import com.nornefen.share.shareAppKeyUtils;
import com.nornefen.share.utils.ShareContent;
import com.nornefen.struct.OpenPriMsg;
import com.nornefen.struct.OrderProdItem;
import com.nornefen.struct.ShaiDanItem;
import com.nornefen.struct.XiuGouOrderItem;
import com.nornefen.utils.ActivityGoToUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeSharedPreferences;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.CircleTextView;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.List;

/**
 * Dialog buttons come back through ISimpleDialogListener and are matched by request code: 42 leads
 * to orderDel, 43 to orderCancle and 100 to confirmOrder. A charge string from PaymentAsyncTask
 * comes back through DataDownloadListener and is forwarded to a payment screen.
 */
public class XiuGouOrderActivity extends BaseActivity implements
		ISimpleDialogListener, PaymentAsyncTask.DataDownloadListener {
	/**
	 * Starts with refresh disabled; the scroll listener in initUI turns both pull directions on
	 * only after a scroll comes to rest.
	 */
	private PullToRefreshListView lv;

	private XiuGouOrderAdapter orderAdapter;
	private Http http;
	private ImageView img_back;
	private IMTextView order_txt_quanbu, order_txt_daifu, order_txt_daifa,
			order_txt_daishou, order_txt_no_consume;
	private View order_view_quanbu, order_view_daifu, order_view_daifa,
			order_view_daishou, order_view_no_consume;
	private LinearLayout ll_data_loading;
	private IMTextView loading_tip_txt;
	private RelativeLayout order_rl_quanbu, order_rl_daifu, order_rl_daifa,
			order_rl_daishou, order_rl_no_consume;
	private CircleTextView tv_daishou_number, tv_daifu_number;
	/**
	 * The order last touched by a row button. The dialog callbacks, orderDelSuccess,
	 * orderCancleSuccess and the payment result all read it, so it has to be set before the dialog
	 * or screen opens.
	 */
	private XiuGouOrderItem ordertemp;// 订单
	/**
	 * True while the current tab has not yet received a non-empty page. An empty or failed load
	 * then hides the list and shows the empty tip; the first page with items sets it to false.
	 */
	boolean isClick = true;
	private OrderProdItem prodItem;
	/**
	 * 1 for first loads and pull-down, 0 for pull-up; the success callbacks choose AddListData
	 * mode 1 or mode 2 from it.
	 */
	private int upDown = 1;
	private ShareContent shareContent;
	private ShareMenu shareMenu;
	/**
	 * Names the current tab. orderDelSuccess and orderCancleSuccess use it to reload that tab, and
	 * confirmOrderSuccess uses it to choose between updating and removing the row.
	 */
	private String tag_index = "all";
	/**
	 * Position read from the order whose receipt is being confirmed; it is passed to
	 * updateItemSuccess when the "all" tab is showing.
	 */
	private int tag_position;
	/**
	 * Set only by the confirm-receipt button, so confirmOrder shows its progress dialog only on
	 * that path; success and both error callbacks clear it.
	 */
	private boolean isConfirmGoods = false;

	/**
	 * Tab index from 0 to 4, reused by pull-down and pull-up so they stay on the tab last chosen.
	 */
	private int questtype = 0;
	/**
	 * Paging cursor sent with every list request after StringUtils.convertNumber. It starts at 0
	 * and changes only when a page with at least one item arrives.
	 */
	private long time = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiugouorderactivity);
		initUI();
		setTheme(R.style.CustomLightThemezdy);
	}

	/**
	 * 初始化 界面 控件
	 */
	private void initUI() {
		ll_data_loading = (LinearLayout) findView(R.id.ll_data_loading);
		loading_tip_txt = (IMTextView) findView(R.id.loading_tip_txt);
		tv_daishou_number = (CircleTextView) findView(R.id.tv_daishou_number);
		tv_daifu_number = (CircleTextView) findView(R.id.tv_daifu_number);
		// Both badge circles are forced to red, whatever the layout sets.
		tv_daifu_number.setBackgroundColor(Color.RED);
		tv_daishou_number.setBackgroundColor(Color.RED);

		order_rl_quanbu = (RelativeLayout) findViewById(R.id.order_rl_quanbu);
		order_rl_quanbu.setOnClickListener(this);
		order_txt_quanbu = (IMTextView) findViewById(R.id.order_txt_quanbu);
		order_view_quanbu = (View) findViewById(R.id.order_view_quanbu);

		order_txt_no_consume = (IMTextView) findView(R.id.order_txt_no_consume);
		order_view_no_consume = (View) findView(R.id.order_view_no_consume);
		order_rl_no_consume = (RelativeLayout) findView(R.id.order_rl_no_consume);
		order_rl_no_consume.setOnClickListener(this);

		order_rl_daifu = (RelativeLayout) findViewById(R.id.order_rl_daifu);
		order_rl_daifu.setOnClickListener(this);
		order_txt_daifu = (IMTextView) findViewById(R.id.order_txt_daifu);
		order_view_daifu = (View) findViewById(R.id.order_view_daifu);

		order_rl_daifa = (RelativeLayout) findViewById(R.id.order_rl_daifa);
		order_rl_daifa.setOnClickListener(this);
		order_txt_daifa = (IMTextView) findViewById(R.id.order_txt_daifa);
		order_view_daifa = (View) findViewById(R.id.order_view_daifa);

		order_rl_daishou = (RelativeLayout) findViewById(R.id.order_rl_daishou);
		order_rl_daishou.setOnClickListener(this);
		order_txt_daishou = (IMTextView) findViewById(R.id.order_txt_daishou);
		order_view_daishou = (View) findViewById(R.id.order_view_daishou);

		// 返回按钮
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);

		lv = (PullToRefreshListView) findViewById(R.id.xiugou_order_listview);
		// Refresh stays off until the scroll listener below sees the list come to rest.
		lv.setMode(PullToRefreshBase.Mode.DISABLED);
		orderAdapter = new XiuGouOrderAdapter(this);

		lv.setAdapter(orderAdapter);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts the current tab from its first page; with isClick true again,
				// an empty reply shows the empty tip.
				upDown = 1;
				isClick = true;
				initData(questtype);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// iType 0 marks a follow-on page, where tab and first loads pass 1; upDown 0 makes
				// the reply be added with AddListData mode 2.
				upDown = 0;
				LoadMoreData(0, questtype);
			}
		});
		// Image loading pauses during both touch scrolls and flings (the two true flags), and the
		// wrapped listener still gets each scroll event.
		lv.getRefreshableView().setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// A list at rest allows pulls in both directions; a fling turns pulls off; a touch
				// scroll leaves the mode unchanged.
				case SCROLL_STATE_IDLE: // 闲置中
					lv.setMode(PullToRefreshBase.Mode.BOTH);
					break;
				case SCROLL_STATE_FLING: // 滑翔中
					lv.setMode(PullToRefreshBase.Mode.DISABLED);
					break;
				default:
					break;
				}
			}
		}));
		// First load: tab 0 is highlighted, its first page is requested, and the progress dialog
		// stays up until a success or error callback closes it.
		setMenu(0);
		initData(0);
		showDialog(this);
	}

	@Override
	protected void onResume() {
		// Badge counts are read again each time the screen returns to the front, so counts written
		// by other screens or by onActivityResult show here.
		initNumber();
		super.onResume();
	}

	/**
	 * Every tab is reset to color1 with its indicator hidden, then only the tab tp gets color2 and
	 * a visible indicator; a tp outside 0 to 4 leaves none highlighted.
	 */
	public void setMenu(int tp) {
		int color1 = getResources().getColor(R.color.xiugou_order_txtmenucolor1);
		int color2 = getResources().getColor(R.color.xiugou_order_txtmenucolor2);
		order_txt_quanbu.setTextColor(color1);
		order_view_quanbu.setVisibility(View.INVISIBLE);

		order_txt_daifu.setTextColor(color1);
		order_view_daifu.setVisibility(View.INVISIBLE);

		order_txt_daifa.setTextColor(color1);
		order_view_daifa.setVisibility(View.INVISIBLE);

		order_txt_daishou.setTextColor(color1);
		order_view_daishou.setVisibility(View.INVISIBLE);

		order_txt_no_consume.setTextColor(color1);
		order_view_no_consume.setVisibility(View.INVISIBLE);

		if (tp == 0) {
			order_txt_quanbu.setTextColor(color2);
			order_view_quanbu.setVisibility(View.VISIBLE);
		} else if (tp == 1) {
			order_txt_daifu.setTextColor(color2);
			order_view_daifu.setVisibility(View.VISIBLE);
		} else if (tp == 2) {
			order_txt_daifa.setTextColor(color2);
			order_view_daifa.setVisibility(View.VISIBLE);
		} else if (tp == 3) {
			order_txt_daishou.setTextColor(color2);
			order_view_daishou.setVisibility(View.VISIBLE);
		} else if (tp == 4) {
			order_txt_no_consume.setTextColor(color2);
			order_view_no_consume.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * For example, initData(3) highlights tab 3, sets questtype to 3 and calls getOrderList(1,
	 * time, 10, 3).
	 */
	private void initData(int tp) {
		setMenu(tp);
		questtype = tp;
		LoadMoreData(1, questtype);
	}

	private void LoadMoreData(int iType, int tp) {
		if (http == null) {
			http = new Http(this);
		}
		// Page size for every list request.
		int Cnt = 10;
		http.getOrderList(iType, StringUtils.convertNumber(time), Cnt, tp);
	}

	/**
	 * getOrderList0Success through getOrderList4Success have identical bodies, so a change to one
	 * has to be copied to the other four to keep every tab alike.
	 */
	public void getOrderList0Success(List<XiuGouOrderItem> list) {
		// The refresh indicator, the dialog and the badges are handled before the list check, so
		// they are settled even when the reply is empty.
		lv.onRefreshComplete();
		cancelDialog();
		initNumber();
		if (list != null && list.size() > 0) {
			isClick = false;
			lv.setVisibility(View.VISIBLE);
			ll_data_loading.setVisibility(View.GONE);
			// The last item's timestamp becomes the cursor: with ten items, the timestamp of index
			// 9 is what the next pull-up sends.
			time = list.get(list.size() - 1).getTimestamp();
			if (upDown != 0) {
				orderAdapter.AddListData(list, 1);
			} else {
				orderAdapter.AddListData(list, 2);
			}
			orderAdapter.notifyDataSetChanged();
		} else {
			// An empty reply on a tab's first load replaces the list with the "暂无数据" tip; on later
			// pages the rows already shown stay visible.
			if (isClick) {// 第一次点击
				lv.setVisibility(View.GONE);
				ll_data_loading.setVisibility(View.VISIBLE);
				loading_tip_txt.setText("暂无数据");
			} else {
				lv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Each badge is hidden when its stored string is empty or "0"; any other value is shown as
	 * stored, so "3" becomes a visible badge reading 3.
	 */
	private void initNumber() {
		String daifu_number = KKeyeSharedPreferences.getInstance().getString(
				"order_wait_pay_number", "");
		String daishou_number = KKeyeSharedPreferences.getInstance().getString(
				"order_wait_rec_number", "");
		if (TextUtils.isEmpty(daifu_number) || "0".equals(daifu_number)) {
			tv_daifu_number.setVisibility(View.GONE);
		} else {
			tv_daifu_number.setVisibility(View.VISIBLE);
			tv_daifu_number.setText(KKeyeSharedPreferences.getInstance()
					.getString("order_wait_pay_number", ""));
		}
		if (TextUtils.isEmpty(daishou_number) || "0".equals(daishou_number)) {
			tv_daishou_number.setVisibility(View.GONE);
		} else {
			tv_daishou_number.setVisibility(View.VISIBLE);
			tv_daishou_number.setText(KKeyeSharedPreferences.getInstance()
					.getString("order_wait_rec_number", ""));
		}
	}

	/**
	 * Same handling as getOrderList0Success.
	 */
	public void getOrderList1Success(List<XiuGouOrderItem> list) {
		lv.onRefreshComplete();
		cancelDialog();
		initNumber();
		if (list != null && list.size() > 0) {
			isClick = false;
			lv.setVisibility(View.VISIBLE);
			ll_data_loading.setVisibility(View.GONE);
			time = list.get(list.size() - 1).getTimestamp();
			if (upDown != 0) {
				orderAdapter.AddListData(list, 1);
			} else {
				orderAdapter.AddListData(list, 2);
			}
			orderAdapter.notifyDataSetChanged();
		} else {
			if (isClick) {// 第一次点击
				lv.setVisibility(View.GONE);
				ll_data_loading.setVisibility(View.VISIBLE);
				loading_tip_txt.setText("暂无数据");
			} else {
				lv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Same handling as getOrderList0Success.
	 */
	public void getOrderList2Success(List<XiuGouOrderItem> list) {
		lv.onRefreshComplete();
		cancelDialog();
		initNumber();
		if (list != null && list.size() > 0) {
			isClick = false;
			lv.setVisibility(View.VISIBLE);
			ll_data_loading.setVisibility(View.GONE);
			time = list.get(list.size() - 1).getTimestamp();
			if (upDown != 0) {
				orderAdapter.AddListData(list, 1);
			} else {
				orderAdapter.AddListData(list, 2);
			}
			orderAdapter.notifyDataSetChanged();
		} else {
			if (isClick) {// 第一次点击
				lv.setVisibility(View.GONE);
				ll_data_loading.setVisibility(View.VISIBLE);
				loading_tip_txt.setText("暂无数据");
			} else {
				lv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Same handling as getOrderList0Success.
	 */
	public void getOrderList3Success(List<XiuGouOrderItem> list) {
		lv.onRefreshComplete();
		cancelDialog();
		initNumber();
		if (list != null && list.size() > 0) {
			isClick = false;
			lv.setVisibility(View.VISIBLE);
			ll_data_loading.setVisibility(View.GONE);
			time = list.get(list.size() - 1).getTimestamp();
			if (upDown != 0) {
				orderAdapter.AddListData(list, 1);
			} else {
				orderAdapter.AddListData(list, 2);
			}
			orderAdapter.notifyDataSetChanged();
		} else {
			if (isClick) {// 第一次点击
				lv.setVisibility(View.GONE);
				ll_data_loading.setVisibility(View.VISIBLE);
				loading_tip_txt.setText("暂无数据");
			} else {
				lv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Same handling as getOrderList0Success.
	 */
	public void getOrderList4Success(List<XiuGouOrderItem> list) {
		lv.onRefreshComplete();
		cancelDialog();
		initNumber();
		if (list != null && list.size() > 0) {
			isClick = false;
			lv.setVisibility(View.VISIBLE);
			ll_data_loading.setVisibility(View.GONE);
			time = list.get(list.size() - 1).getTimestamp();
			if (upDown != 0) {
				orderAdapter.AddListData(list, 1);
			} else {
				orderAdapter.AddListData(list, 2);
			}
			orderAdapter.notifyDataSetChanged();
		} else {
			if (isClick) {// 第一次点击
				lv.setVisibility(View.GONE);
				ll_data_loading.setVisibility(View.VISIBLE);
				loading_tip_txt.setText("暂无数据");
			} else {
				lv.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(final View v) {
		// A click that ClickFilter.filter() rejects is dropped before any handling, including
		// super.onClick.
		if (ClickFilter.filter()) {
			return;
		}
		super.onClick(v);
		switch (v.getId()) {
		// 返回
		case R.id.img_back:
			ActivityGoToUtils.BackOrder(this);
			break;
		case R.id.xiugou_order_item_gotushop:
			// The tag holds the order; its shop show id, converted with StringUtils.convertNumber,
			// becomes the fid of the message screen.
			XiuGouOrderItem item = (XiuGouOrderItem) v.getTag();
			OpenPriMsgActivity(StringUtils.convertNumber(item.getShopshowupid()));
			break;
		// 删除订单
		case R.id.xiugou_order_item_btnsq:
			// ordertemp is stored before the dialog opens, so onPositiveButtonClicked(42) deletes
			// this order through orderDelCancle(2).
			ordertemp = (XiuGouOrderItem) v.getTag();
			SimpleDialogFragment.createBuilder(this,getSupportFragmentManager())
					.setCancelable(true)
					.setMessage("您确定删除订单吗？")
					.setPositiveButtonText(" 确定")
					.setNeutralButtonText("取消").setRequestCode(42)
					.show();
			break;
		// 物流动态
		case R.id.xiugou_order_item_btnwl:
			ordertemp = (XiuGouOrderItem) v.getTag();
			Intent intent = new Intent();
			intent.putExtra("oid", ordertemp.getOrderid());
			intent.setClass(this, LogisticsActivity.class);
			startActivity(intent);
			break;
		// 确认收货
		case R.id.xiugou_order_item_btnqr:
			// The flag makes confirmOrder show the "处理中" dialog, and tag_position is kept for
			// confirmOrderSuccess to update the row on the "all" tab.
			isConfirmGoods = true;
			ordertemp = (XiuGouOrderItem) v.getTag();
			tag_position = ordertemp.getTag_position();
			SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
					.setCancelable(true).setTitle("").setMessage("是否确认收货？")
					.setPositiveButtonText("是").setNegativeButtonText("否")
					.setRequestCode(100).show();
			break;
		// 取消订单
		case R.id.xiugou_order_item_btnqx:
			// Request code 43 sends this order to orderDelCancle(1), which calls orderCancle.
			ordertemp = (XiuGouOrderItem) v.getTag();
			SimpleDialogFragment.createBuilder(this,getSupportFragmentManager())
					.setCancelable(true)
					.setMessage("您确定取消订单吗？")
					.setPositiveButtonText(" 确定")
					.setNeutralButtonText("取消").setRequestCode(43)
					.show();
			break;
		// 付款
		case R.id.xiugou_order_item_btnfk:
			ordertemp = (XiuGouOrderItem) v.getTag();
			intent = new Intent();
			// The payment screen gets the whole order item under "oid", where the logistics screen
			// gets only the order id.
			intent.putExtra("oid", ordertemp);
			intent.setClass(this, PaymentActivity.class);
			startActivity(intent);
			break;

		case R.id.xiugou_order_item_prod:
			XiuGouOrderItem item4 = (XiuGouOrderItem) v.getTag();
			intent = new Intent();
			intent.putExtra("TEMP", item4);
			// The first product line's isconsumerproduct picks the detail screen: 0 opens
			// XiuGouOrderInfoActivity and 1 opens ConsumeOrderInfoActivity.
			if (item4.getOrderitemlist().get(0).getIsconsumerproduct() == 0) {
				intent.setClass(this, XiuGouOrderInfoActivity.class);
			} else if (item4.getOrderitemlist().get(0).getIsconsumerproduct() == 1) {
				intent.setClass(this, ConsumeOrderInfoActivity.class);
			}
			startActivity(intent);
			break;
		// 分享
		case R.id.xiugou_order_item_fx:
			// prodItem is a field, and the image listener below reads it when loading ends, not
			// when the tap happens.
			prodItem = (OrderProdItem) v.getTag();
			LogDebugUtil.i(TAG, "分享ShowID" + prodItem.getProductid());
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The product picture is loaded first; the share menu opens only once the
					// bitmap is ready, and a failed load shows a toast.
					ImageLoader.getInstance().loadImage(prodItem.getPic(),
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String s, View view) {
								}

								@Override
								public void onLoadingFailed(String s, View view,
										FailReason failReason) {
									MimiSunToast.makeText(mContext,
											"分享失败,网络较慢.稍后再试.",
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onLoadingComplete(String s,
										View view, Bitmap bitmap) {
									String share_title = prodItem
											.getProductname();
									String share_content = shareAppKeyUtils.SHARE_PRODUCT;
									// The tapped view's screen position sets where the menu is
									// shown, and its x value is also used when the menu is first
									// built.
									int[] pointxy = new int[2];
									v.getLocationOnScreen(pointxy);
									shareContent = new ShareContent(
											share_title,
											StringUtils.convertNumber(prodItem
													.getProductid()),
											bitmap,
											share_content,
											prodItem.getPic(),
											1);
									shareContent
											.setDimensionalcode(ShareContent.IMAGE_BITMAP);
									shareContent.setViewHeight(v.getHeight());
									// One ShareMenu is built on the first share and reused; later
									// shares change only its type, content and place on screen.
									if (shareMenu == null) {
										shareMenu = new ShareMenu(mContext,
												mContext, 2, pointxy[0], 5);
									}
									shareMenu
											.setShareType(1);
									shareMenu.setContent(shareContent);
									shareMenu.showAtLocation(new ImageView(
											mContext), pointxy[0], pointxy[1]);
								}

								@Override
								public void onLoadingCancelled(String s,
										View view) {
								}
							});
				};
			});
			break;
		// 晒单
		case R.id.xiugou_order_item_shai:
			prodItem = (OrderProdItem) v.getTag();
			gotoShaiDan(prodItem);
			break;

		// Each tab resets upDown and isClick, records tag_index, shows the dialog and loads its
		// index: quanbu "all" 0, daifu "wait_pay" 1, daifa "wait_fahuo" 2, daishou "wait_rec" 3,
		// no_consume "wait_no_consume" 4.
		case R.id.order_rl_quanbu:
			upDown = 1;
			tag_index = "all";
			isClick = true;
			showDialog(this);
			initData(0);
			break;

		case R.id.order_rl_daifu:
			upDown = 1;
			tag_index = "wait_pay";
			isClick = true;
			showDialog(this);
			initData(1);
			break;

		case R.id.order_rl_daifa:
			upDown = 1;
			tag_index = "wait_fahuo";
			isClick = true;
			showDialog(this);
			initData(2);
			break;

		case R.id.order_rl_daishou:
			upDown = 1;
			tag_index = "wait_rec";
			isClick = true;
			showDialog(this);
			initData(3);
			break;
		case R.id.order_rl_no_consume:
			upDown = 1;
			tag_index = "wait_no_consume";
			isClick = true;
			showDialog(this);
			initData(4);
			break;
		default:
			break;
		}
	}

	/**
	 * 晒单
	 */
	private void gotoShaiDan(OrderProdItem prodItem) {
		// A null item does nothing; otherwise seven product fields are copied into a ShaiDanItem
		// and sent with PAGEFROM 60.
		if (prodItem != null) {
			ShaiDanItem item = new ShaiDanItem();
			item.setProductid(prodItem.getProductid());
			item.setOrderid(prodItem.getOrderid());
			item.setItemid(prodItem.getItemid());
			item.setIsreview(prodItem.getIsreview());
			item.setStar(prodItem.getStar());
			item.setProductname(prodItem.getProductname());
			item.setPic(prodItem.getPic());

			Intent intent = new Intent(this, PushSunCameraActivity.class);
			intent.putExtra("SHAIDAN", item);
			intent.putExtra("PAGEFROM", 60);
			startActivity(intent);
		}
	}

	// 确认收货
	private void confirmOrder(long orderid) {
		// Http is created on first use and shared with LoadMoreData and orderDelCancle.
		if (http == null) {
			http = new Http(this);
		}
		if (isConfirmGoods) {
			showDialog(this, "处理中");
		}
		http.confirmOrder(orderid);
	}

	public void confirmOrderSuccess(String str) {
		MimiSunToast.makeText(this, "确认收货成功", Toast.LENGTH_SHORT).show();
		cancelDialog();
		isConfirmGoods = false;
		// On the "all" tab the row at tag_position is updated in place; on "wait_rec" the order is
		// removed; other tabs only redraw.
		if ("all".equals(tag_index)) {
			orderAdapter.updateItemSuccess(tag_position);
		}else if("wait_rec".equals(tag_index)){
			orderAdapter.remove(ordertemp);
		}
		orderAdapter.notifyDataSetChanged();
		// The stored count defaults to "0" and drops by one only when it is positive, so "2"
		// becomes "1" and "0" stays "0".
		int rec = Integer.parseInt(KKeyeSharedPreferences.getInstance().getString(
				"order_wait_rec_number", "0"));
		if(rec > 0){
			KKeyeSharedPreferences.getInstance().putString(
					"order_wait_rec_number", String.valueOf(rec - 1));
			initNumber();
		}
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		// Both onHttpError overloads do the same thing and do not check methodName, so a failed
		// confirm, delete or cancel goes through the same list handling as a failed page load.
		lv.onRefreshComplete();
		isConfirmGoods = false;
		if (isClick) {// 第一次点击
			lv.setVisibility(View.GONE);
			ll_data_loading.setVisibility(View.VISIBLE);
			loading_tip_txt.setText("暂无数据");
		} else {
			lv.setVisibility(View.VISIBLE);
		}
		cancelDialog();
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status,
			HttpJsonResponse json) {
		lv.onRefreshComplete();
		isConfirmGoods = false;
		if (isClick) {// 第一次点击
			lv.setVisibility(View.GONE);
			ll_data_loading.setVisibility(View.VISIBLE);
			loading_tip_txt.setText("暂无数据");
		} else {
			lv.setVisibility(View.VISIBLE);
		}
		cancelDialog();
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// These request codes match the dialogs built in onClick.
		if (requestCode == 42) {
			if (ordertemp != null) {
				orderDelCancle(2);
			}
		} else if (requestCode == 43) {
			if (ordertemp != null) {
				orderDelCancle(1);
			}
		} else if (requestCode == 100) {
			// Request code 100 comes only from the confirm-receipt dialog.
			confirmOrder(ordertemp.getOrderid());
		}
	}

	public void orderDelSuccess(String temp) {
		// The order is removed locally at once, then the first page of the current tab is fetched
		// again.
		orderAdapter.remove(ordertemp);
		orderAdapter.notifyDataSetChanged();
		upDown = 1;
		isClick = true;
		showDialog(this);
		// tag_index maps back to the tp values used by initData: all→0, wait_pay→1, wait_fahuo→2,
		// wait_rec→3, wait_no_consume→4. The reload uses iType 1 with upDown 1, the same as a tab switch.
		if ("all".equals(tag_index)) {
			LoadMoreData(1, 0);
		} else if ("wait_pay".equals(tag_index)) {
			LoadMoreData(1, 1);
		} else if ("wait_fahuo".equals(tag_index)) {
			LoadMoreData(1, 2);
		} else if ("wait_rec".equals(tag_index)) {
			LoadMoreData(1, 3);
		} else if ("wait_no_consume".equals(tag_index)) {
			LoadMoreData(1, 4);
		} 
	}

	public void orderCancleSuccess(String temp) {
		// Status -1 is set on the local item so its row redraws before the reload replies.
		ordertemp.setOrderstatus(-1);
		orderAdapter.notifyDataSetChanged();
		upDown = 1;
		isClick = true;
		showDialog(this);
		if ("all".equals(tag_index)) {
			LoadMoreData(1, 0);
		} else if ("wait_pay".equals(tag_index)) {
			LoadMoreData(1, 1);
		} else if ("wait_fahuo".equals(tag_index)) {
			LoadMoreData(1, 2);
		} else if ("wait_rec".equals(tag_index)) {
			LoadMoreData(1, 3);
		} else if ("wait_no_consume".equals(tag_index)) {
			LoadMoreData(1, 4);
		} 
	}

	// 订单删除 1取消 2 删除
	public void orderDelCancle(int tp) {
		// tp 1 calls orderCancle and tp 2 calls orderDel; any other tp sends nothing, and a null
		// ordertemp shows a toast instead.
		if (ordertemp != null) {
			if (http == null) {
				http = new Http(this);
			}
			if (tp == 1) {
				http.orderCancle(ordertemp.getOrderid());
			} else if (tp == 2) {
				http.orderDel(ordertemp.getOrderid());
			}
		} else {
			MimiSunToast.makeText(this, "操作有误，请重试", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back goes through ActivityGoToUtils.BackOrder, and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityGoToUtils.BackOrder(this);
		}
		return false;
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {

	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any progress dialog is closed before the result is read.
		cancelDialog();
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                data.getExtras().toString();
                String result = data.getExtras().getString("pay_result");
                data.getExtras().getString("error_msg");
                data.getExtras().getString("extra_msg");
                // On "success" the paid order goes to PurchaseSucceedActivity, and the stored pay
                // count drops by one, never below zero, so "1" becomes "0"; an empty stored value
                // is left as it is.
                if("success".equals(result)){
                	Intent it = new Intent(this, PurchaseSucceedActivity.class);
            		it.putExtra("oid",ordertemp);
            		startActivity(it);
            		String pay_number = KKeyeSharedPreferences.getInstance().getString(
            				"order_wait_pay_number", "");
            		if(!TextUtils.isEmpty(pay_number)){
            			int p_number = Integer.parseInt(pay_number);
            			if(p_number > 0){
            				p_number = p_number - 1;
            			}
            			KKeyeSharedPreferences.getInstance().putString(
            					"order_wait_pay_number", String.valueOf(p_number));
            		}
                }else if("cancel".equals(result)){
                	MimiSunToast.makeText(this, "用户取消了支付", Toast.LENGTH_SHORT).show();
                }else{
                	MimiSunToast.makeText(this, "支付失败，请重试", Toast.LENGTH_SHORT).show();
                }
            } else if(resultCode == 0){
            	MimiSunToast.makeText(this, "用户取消了支付", Toast.LENGTH_SHORT).show();
            }
        }
    }

	// 支付页面的请求码
	private static final int REQUEST_CODE_PAYMENT = 911;
	
	@Override
	public void dataDownloadedSuccessfully(Object data) {
		// The charge string is handed to the component named by the package name plus
		// ".wxapi.WXPayEntryActivity", under the extra key shown, and its result returns to
		// onActivityResult with REQUEST_CODE_PAYMENT.
		String charge = data.toString();
		Intent intent = new Intent();
		String packageName = getPackageName();
		ComponentName componentName = new ComponentName(packageName,
				packageName + ".wxapi.WXPayEntryActivity");
		intent.setComponent(componentName);
		intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
		startActivityForResult(intent, REQUEST_CODE_PAYMENT);
	}

	@Override
	public void dataDownloadFailed() {
		MimiSunToast.makeText(mContext, "我取消了", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Builds an OpenPriMsg holding fixed values and the given fid, passes it as the Parcelable
	 * "TEMP" and opens the message screen with the left slide animation.
	 */
	private void OpenPriMsgActivity(String fid) {
		OpenPriMsg opm = new OpenPriMsg();
		opm.setShowid("0");
		opm.setFid(fid);
		opm.setHomeImgUrl("");
		opm.setSunType(1L);
		opm.setIspublic(1L);
		opm.setIsgongkai(0L);

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable("TEMP", opm);
		intent.putExtras(bundle);
		intent.setClass(this, PriMsgItemActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
}
