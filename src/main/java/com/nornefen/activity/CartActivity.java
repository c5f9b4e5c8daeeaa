/*
 * Shopping-cart screen that sends users with no stored user id to the login screen, and otherwise
 * lists their cart, first from the local cache (ShoppingCartAsyncTask with code 0) and then from
 * the server through Http. Row, popup and toolbar clicks all go through onClick, which records the
 * clicked view in curView; each row view's tag is its ShoppingCartItem. Quantity changes and
 * deletions are sent to the server first, and the public ...Success methods apply them to the
 * adapter afterwards, reading curView and curDelPos to tell which action finished. Edit mode
 * switches the bottom bar from checkout to batch delete, and each changed item is written back to
 * the cache with code 3.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.baoyz.swipemenulistview.DefaultSwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListView;
import com.nornefen.R;
import com.nornefen.adapter.CartAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.ShoppingCartAsyncTask;
import com.nornefen.net.Http;
import com.nornefen.struct.CartProductItem;
import com.nornefen.struct.ShoppingCartItem;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.IMTextView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
public class CartActivity extends BaseActivity implements SwipeMenuListView.OnMenuItemClickListener, ISimpleDialogListener {

	private CartAdapter adapter;
	private PopupWindow popWindow;
	private View tv_edit, tv_ok, rl_minus_pop, rl_plus_pop, menu_delete, menu_jiesuan, rl_content, rl_empty, ll_total;
	private PullToRefreshSwipeMenuListView listView;
	/**
	 * Position of a row swiped for deletion, or -1 when none is pending; onClick resets it on
	 * every click and a negative dialog answer clears it.
	 */
	private int curDelPos = -1;
	private Http http;
	private EditText et_cnt_pop;
	/**
	 * Stays 0 until initData parses the stored id; any value of zero or less sends the user to
	 * login.
	 */
	private long userid = 0;
	/**
	 * Last clicked view; its tag holds the row's item, and the success callbacks switch on its id
	 * to know which request just finished.
	 */
	private View curView;
	private ToggleButton tb_checkall;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart);
		setTheme(R.style.CustomLightThemezdy);
		initUI();
		initData();
	}

	private void initUI() {
		rl_content = findView(R.id.rl_content);
		rl_empty = findView(R.id.rl_empty);

		listView = (PullToRefreshSwipeMenuListView) findView(R.id.listView);
		listView.setMenuCreator(new DefaultSwipeMenuCreator(this));
		listView.setOnMenuItemClickListener(this);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
				// The spinner is hidden after a fixed 1000 ms, whether or not the server has
				// answered by then.
				loadServerData();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						listView.onRefreshComplete();

					}
				}, 1000);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
			}
		});
		menu_jiesuan = findView(R.id.xiugou_menu_rl_jiesuanbg);
		menu_jiesuan.setOnClickListener(this);
		menu_delete = findView(R.id.xiugou_menu_rl_deletebg);
		menu_delete.setOnClickListener(this);
		ll_total = findView(R.id.ll_total);
		tb_checkall = (ToggleButton) findView(R.id.tb_checkall);

		findView(R.id.v_checkall).setOnClickListener(this);
		tv_edit = findView(R.id.tv_edit);
		tv_edit.setOnClickListener(this);
		findView(R.id.iv_back).setOnClickListener(this);
	}

	private void initData() {
		// A stored id that converts to zero or less leads to the login screen; finish() then keeps
		// back navigation from returning to this screen.
		String sUserID = KKeyeKeyConfig.getInstance().getString("userid", "");
		userid = StringUtils.convertString(sUserID);
		if (userid <= 0) {
			Intent intent = new Intent();
			intent.setClass(CartActivity.this, RegLoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			finish();
		} else {

			// adapter is created only in this branch; the other methods use it without null
			// checks, apart from goJieSuan.
			adapter = new CartAdapter(this, userid);
			listView.setAdapter(adapter);

			// The progress dialog shown here is dismissed by cancelDialog in
			// getShoppingCartSuccess.
			showDialog(this);
			// 从缓存读取数据
			loadLocalData();

		}
	}

	// 从缓存读取数据
	private void loadLocalData() {
		// http is created lazily here; loadServerData depends on it, which holds because this runs
		// from onCreate before any refresh can happen.
		if (http == null) {
			http = new Http(this);
		}

		ShoppingCartAsyncTask shoppingCartAsync = new ShoppingCartAsyncTask();
		shoppingCartAsync.setDataDownloadListener(new ShoppingCartAsyncTask.DataDownloadListener() {

			@Override
			public void dataDownloadedSuccessfully(Object data) {
				// Cached rows are shown first. The server is asked after the cache read, whether
				// it succeeds or fails.
				List<ShoppingCartItem> listData = (List<ShoppingCartItem>) data;
				// Cached rows replace whatever the adapter held; the server list is then merged in
				// by addServerListData.
				adapter.clearData();
				adapter.addListData(listData);
				adapter.notifyDataSetChanged();
				adapter.computeTotal();
				checkIsAllChecked();
				loadServerData();

			}

			@Override
			public void dataDownloadFailed() {
				loadServerData();
			}
		});

		// Code 0 with the user id makes the task hand the cached list to the listener;
		// updateItemToLocalDB passes 3 with an item.
		shoppingCartAsync.execute(0, userid);

	}

	private void loadServerData() {
		// 请求网络
		http.getShoppingCart();
	}

	public void getShoppingCartSuccess(List<CartProductItem> list) {
		cancelDialog();
		adapter.addServerListData(list);

		// A null or empty server list shows the empty view and hides the edit button; otherwise
		// the rows, total and check-all toggle are refreshed.
		if (list == null || list.size() == 0) {
			resetCartLayout(true);
		} else {
			resetCartLayout(false);
			adapter.notifyDataSetChanged();
			adapter.computeTotal();
			checkIsAllChecked();
		}
	}

	private void resetCartLayout(boolean isHide) {
		if (isHide) {
			tv_edit.setVisibility(View.GONE);
			rl_content.setVisibility(View.GONE);
			rl_empty.setVisibility(View.VISIBLE);
		} else {
			tv_edit.setVisibility(View.VISIBLE);
			rl_content.setVisibility(View.VISIBLE);
			rl_empty.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// When ClickFilter.filter() returns true, the click is dropped before curView or curDelPos
		// change.
		if (ClickFilter.filter()) {
			return;
		}
		super.onClick(v);
		// Saving the view and clearing curDelPos here lets each handler and the later server
		// callback see only this click. Ids such as tv_cnt, v_check, v_item, rl_minus and rl_plus
		// are not wired in initUI; their views carry the row item as a tag.
		curView = v;
		curDelPos = -1;
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_cnt:
			openModifyNumPop();
			break;
		case R.id.tv_edit:
			editCart();
			break;
		case R.id.v_checkall:
			checkAllItem();
			break;
		case R.id.xiugou_menu_rl_jiesuanbg:
			goJieSuan();
			break;
		case R.id.xiugou_menu_rl_deletebg:
			showDeleteHint();
			break;
		case R.id.v_check:
			checkItem();
			break;
		case R.id.v_item:
			goProductDetail();
			break;
		case R.id.rl_minus:
			minusItem();
			break;
		case R.id.rl_plus:
			plusItem();
			break;
		// The popup is full screen, so a tap on its root outside the dialog content closes it, as
		// cancel does.
		case R.id.rl_pop_root:
		case R.id.tv_cancel:
			if (popWindow != null) {
				closePopWindow();
			}
			break;
		case R.id.rl_minus_pop:
			minusItemPop();
			break;
		case R.id.rl_plus_pop:
			plusItemPop();
			break;
		case R.id.tv_ok:
			confirmModifyNum();
			break;
		}
	}

	private void showDeleteHint() {
		List<Long> idList = adapter.getCheckedItemId();
		if (idList == null || idList.size() == 0) {
			MimiSunToast.makeText(this, "请选择要删除的商品", 0).show();
		} else {
			// Request code 43 marks a batch delete of the checked rows in onPositiveButtonClicked.
			SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setCancelable(true).setTitle("")
					.setMessage("确认要删除这些宝贝吗？").setPositiveButtonText("确定").setNegativeButtonText("取消").setRequestCode(43)
					.show();
		}

	}

	private void closePopWindow() {
		if (popWindow != null) {
			popWindow.dismiss();
		}
		if (et_cnt_pop != null) {
			hideSoftKeyboard(et_cnt_pop);
		}

	}

	private void confirmModifyNum() {
		// curView is tv_ok here, whose tag openModifyNumPop set to the edited item. Example: empty
		// text becomes 0 and shows the "less than 1" toast; 5 with stock 3 shows the stock toast;
		// 2 is sent to the server. Text that is not a decimal integer makes Integer.parseInt throw
		// NumberFormatException.
		ShoppingCartItem item = (ShoppingCartItem) curView.getTag();
		if (item != null) {
			String txt = et_cnt_pop.getText().toString();
			if (StringUtils.isEmpty(txt)) {
				txt = "0";
			}
			int cnt = Integer.parseInt(txt);
			if (cnt < 1) {
				MimiSunToast.makeText(this, "购买数量不能小于1", 0).show();
			} else if (cnt > item.getStock()) {
				MimiSunToast.makeText(this, "购买数量不能超过库存量", 0).show();
			} else {
				showDialog(this);
				http.modifyShoppingCart(item.getCartid(), cnt);
			}
		}
	}

	/**
	 * The popup is built once and reused. Copying the item into the tags of tv_ok and the popup's
	 * plus and minus buttons lets those clicks, which replace curView, find the same item.
	 */
	private void openModifyNumPop() {
		ShoppingCartItem item = (ShoppingCartItem) curView.getTag();
		if (item != null) {
			if (popWindow == null) {
				initPopWindow();
			}
			et_cnt_pop.setText(String.format("%d", item.getCnt()));
			tv_ok.setTag(item);
			rl_minus_pop.setTag(item);
			rl_plus_pop.setTag(item);
			popWindow.showAtLocation(curView, Gravity.CENTER, 0, 0);
			popWindow.setFocusable(true);
			popWindow.update();
			// Selecting all text lets the first keystroke replace the current count.
			et_cnt_pop.selectAll();
			toggleSoftKeyboard();
		}
	}

	private void initPopWindow() {
		View rootView = inflateView(R.layout.modifynum);
		rootView.setOnClickListener(this);
		et_cnt_pop = (EditText) rootView.findViewById(R.id.et_cnt_pop);
		tv_ok = rootView.findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);
		View tv_cancel = rootView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		rl_minus_pop = rootView.findViewById(R.id.rl_minus_pop);
		rl_minus_pop.setOnClickListener(this);
		rl_plus_pop = rootView.findViewById(R.id.rl_plus_pop);
		rl_plus_pop.setOnClickListener(this);
		// -1 for both width and height makes the popup fill the screen.
		popWindow = new PopupWindow(rootView, -1, -1);
		popWindow.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * In edit mode only the isChecked flag used for batch deletion flips. Otherwise checkstatus
	 * toggles between 1 and 0 and the total is recomputed. Both cases are persisted to the cache.
	 */
	private void checkItem() {
		ShoppingCartItem item = (ShoppingCartItem) curView.getTag();
		if (item != null) {
			if (adapter.isEditing()) {
				item.setIsChecked(!item.isChecked());
			} else {
				item.setCheckstatus(item.getCheckstatus() == 1 ? 0 : 1);
				adapter.computeTotal();
			}

			adapter.notifyDataSetChanged();
			checkIsAllChecked();
			updateItemToLocalDB(item);
		}
	}

	private void checkAllItem() {
		// Inverts the toggle's current state, for example checked becomes unchecked, and applies
		// that state to every row.
		boolean checkAll = tb_checkall.isChecked() ? false : true;
		tb_checkall.setChecked(checkAll);
		adapter.checkAll(checkAll);
		adapter.notifyDataSetChanged();
	}

	private void checkIsAllChecked() {
		boolean isAllChecked = adapter.isAllChecked();
		tb_checkall.setChecked(isAllChecked);
	}

	private void goProductDetail() {
		ShoppingCartItem item = (ShoppingCartItem) curView.getTag();
		if (item != null) {
			Intent intent = new Intent(CartActivity.this, ProductDetailActivity.class);
			intent.putExtra("gi", item.getProductid());
			startActivity(intent);
		}
	}

	/**
	 * The list from getSclList goes to the order screen as "scl" with confirmtype 0; an empty or
	 * null list only shows a toast.
	 */
	private void goJieSuan() {
		if (adapter != null) {
			ArrayList<String> scl = adapter.getSclList();
			if (scl == null || scl.size() == 0) {
				MimiSunToast.makeText(this, "没有可以正常结算的商品", 0).show();
			} else {
				Intent intent = new Intent(CartActivity.this, ConfirmOrderActivity.class);
				intent.putExtra("confirmtype", 0);
				intent.putStringArrayListExtra("scl", scl);
				startActivity(intent);
			}
		}
	}

	/**
	 * Only the request is sent here; item.getCnt() changes in modifyShoppingCartSuccess. Example:
	 * count 3 with stock 3 gives 4 > 3, so a toast is shown and nothing is sent.
	 */
	private void plusItem() {
		if (curView != null) {
			ShoppingCartItem item = (ShoppingCartItem) curView.getTag();
			if (item != null) {
				int cnt = item.getCnt() + 1;
				if (cnt > item.getStock()) {
					MimiSunToast.makeText(this, "购买数量不能超过库存量", 0).show();
				} else {
					showDialog(this);
					http.modifyShoppingCart(item.getCartid(), cnt);
				}
			}
		}
	}

	/**
	 * Only edits the popup text; nothing is sent until tv_ok confirms it.
	 */
	private void plusItemPop() {
		ShoppingCartItem item = (ShoppingCartItem) curView.getTag();
		if (item != null) {
			String txt = et_cnt_pop.getText().toString();
			if (StringUtils.isEmpty(txt)) {
				txt = "0";
			}
			int cnt = Integer.parseInt(txt) + 1;
			int stock = item.getStock();
			if (cnt > stock) {
				MimiSunToast.makeText(this, "购买数量不能超过库存量", 0).show();
			} else {
				et_cnt_pop.setText(String.format("%d", cnt));
			}

		}

	}

	/**
	 * A count of 1 would become 0, so the click is ignored without any message.
	 */
	private void minusItem() {
		if (curView != null) {
			ShoppingCartItem item = (ShoppingCartItem) curView.getTag();
			if (item != null) {
				int cnt = item.getCnt() - 1;
				if (cnt >= 1) {
					showDialog(this);
					http.modifyShoppingCart(item.getCartid(), cnt);
				}
			}
		}

	}

	/**
	 * Unlike plusItemPop, this does not read the item; text "1" would become 0 and is left as it
	 * is.
	 */
	private void minusItemPop() {
		String txt = et_cnt_pop.getText().toString();
		if (StringUtils.isEmpty(txt)) {
			txt = "0";
		}
		int cnt = Integer.parseInt(txt) - 1;
		if (cnt > 0) {
			et_cnt_pop.setText(String.format("%d", cnt));
		}

	}

	/**
	 * curView is the tv_edit view. Leaving edit mode restores the total and checkout and re-syncs
	 * the check-all toggle from the rows; entering it clears the toggle and shows delete.
	 */
	private void editCart() {
		IMTextView v = (IMTextView) curView;
		if (v != null) {
			boolean isEditing = adapter.isEditing();
			if (isEditing) {
				v.setText("编辑");
				ll_total.setVisibility(View.VISIBLE);
				menu_jiesuan.setVisibility(View.VISIBLE);
				menu_delete.setVisibility(View.GONE);
			} else {
				v.setText("完成");
				tb_checkall.setChecked(false);
				ll_total.setVisibility(View.GONE);
				menu_jiesuan.setVisibility(View.GONE);
				menu_delete.setVisibility(View.VISIBLE);
			}
			adapter.setEditing(!isEditing);
			adapter.notifyDataSetChanged();
			if (isEditing) {
				checkIsAllChecked();
			}
		}
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setCancelable(true).setTitle("")
				.setMessage("确认要删除这个宝贝吗？").setPositiveButtonText("确定").setNeutralButtonText("取消").setRequestCode(42).show();
		curDelPos = position;
		return true;
	}

	// ===============回调结果======================

	public void removeFromShoppingCartSuccess(Boolean success) {
		// The batch path runs only while curView is still the delete button; the single-row path
		// in onPositiveButtonClicked sets curView to null so this branch is skipped.
		if (curView != null && curView.getId() == R.id.xiugou_menu_rl_deletebg) {
			adapter.deleteCheckedItem();
		} else {
			if (curDelPos >= 0) {
				adapter.remove(curDelPos);
				curDelPos = -1;
			}
		}
		// If no rows are left, the empty layout is shown; otherwise the list and total are
		// refreshed.
		if (adapter.getCount() == 0) {
			resetCartLayout(true);
		} else {
			resetCartLayout(false);
			adapter.notifyDataSetChanged();
			adapter.computeTotal();
			MimiSunToast.makeText(this, "删除成功", 0).show();
		}
	}

	/**
	 * The in-memory count changes only after the server has confirmed it: minus and plus step by
	 * one, while tv_ok takes the popup text, which confirmModifyNum has already checked, and
	 * closes the popup.
	 */
	public void modifyShoppingCartSuccess(Boolean success) {
		cancelDialog();
		if (curView != null) {

			ShoppingCartItem item = (ShoppingCartItem) curView.getTag();
			switch (curView.getId()) {
			case R.id.rl_minus:
				item.setCnt(item.getCnt() - 1);
				break;
			case R.id.rl_plus:
				item.setCnt(item.getCnt() + 1);
				break;
			case R.id.tv_ok:
				String txt = et_cnt_pop.getText().toString();
				if (StringUtils.isEmpty(txt)) {
					txt = "0";
				}
				int cnt = Integer.parseInt(txt);
				item.setCnt(cnt);
				closePopWindow();
				break;

			default:
				break;
			}
			adapter.notifyDataSetChanged();
			// The total is recomputed only when the changed row has checkstatus 1; the item is
			// cached in every case.
			if (item.getCheckstatus() == 1) {
				adapter.computeTotal();
			}
			updateItemToLocalDB(item);
		}
	}

	private void updateItemToLocalDB(ShoppingCartItem item) {
		ShoppingCartAsyncTask shoppingCartAsync = new ShoppingCartAsyncTask();
		// Runs asynchronously without a listener, so the result of the cache write is not
		// observed.
		shoppingCartAsync.execute(3, userid, item);
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		switch (requestCode) {
		case 42:
			// Clearing curView before the request makes removeFromShoppingCartSuccess remove the
			// row at curDelPos.
			if (curDelPos >= 0) {
				List<Long> scid = new ArrayList<Long>();
				ShoppingCartItem item = (ShoppingCartItem) adapter.getItem(curDelPos);
				scid.add(item.getCartid());
				curView = null;
				http.removeFromShoppingCart(scid);
			}
			break;
		case 43:
			// curView is still the delete button here, so the success callback removes every
			// checked row.
			http.removeFromShoppingCart(adapter.getCheckedItemId());
			break;
		}

	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		curDelPos = -1;
	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {

	}

}
