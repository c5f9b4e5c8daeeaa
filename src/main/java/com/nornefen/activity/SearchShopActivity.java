/*
 * Shows a shop search screen: the keyword comes in with the launching intent or from the search
 * box, and loadMoreData sends it through Http.searchShopList. Results come back through the public
 * success methods and go to getShopList. A reload (rf 1) replaces the list and keeps the shop ids
 * it returns in restsids. Each pull-up (rf 0) sends the next 20 of those ids and appends the rows.
 * The last clicked view is kept in curView, so the favorite callbacks and the result from the shop
 * page update the row that was tapped.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nornefen.R;
import com.nornefen.adapter.SearchShopAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.CacheInfoAsyncTask;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.CacheInfo;
import com.nornefen.struct.SearchShop;
import com.nornefen.struct.SearchShopItem;
import com.nornefen.struct.SearchShopProductItem;
import com.nornefen.utils.ClickFilter;
import com.nornefen.view.IMTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchShopActivity extends BaseActivity {

	private EditText et_search_text;
	private PullToRefreshListView listView;
	private SearchShopAdapter adapter;
	private ImageView ivcancel;
	private Http http;
	/**
	 * Batch size, used both as the request count and as the number of ids taken from restsids for
	 * each pull-up.
	 */
	private final int cnt = 20;
	private String keyword = "";
	/**
	 * Shop ids from the last reload that have not been requested yet; replaced on each rf 1 result
	 * and shortened by up to cnt on each pull-up.
	 */
	private List<Long> restsids = new ArrayList<Long>();
	/**
	 * Ids for the current batch; it is cleared and refilled only for rf 0 requests.
	 */
	private List<Long> sids = new ArrayList<Long>();
	private View iv_search;
	private View v_hint;
	private IMTextView tv_hint;
	/**
	 * Set on every click that passes ClickFilter; later callbacks read row data from its tag and
	 * children, so it must still point at the same row.
	 */
	private View curView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchshop);
		initUI();
		initData();
	}

	private void initData() {
		http = new Http(this);
		keyword = getIntent().getStringExtra("keyword");
		et_search_text.setText(keyword);
		// Shows the hint block and hides the search icon on this screen.
		v_hint.setVisibility(View.VISIBLE);
		iv_search.setVisibility(View.GONE);

		adapter = new SearchShopAdapter(this);
		// Fixed hint and label texts for the shop search.
		et_search_text.setHint("\u641c\u7d22\u5e97\u94fa");
		tv_hint.setText("\u5e97\u94fa");

		initListViewData();
		// This dialog is dismissed in searchShopListSuccess when the first page arrives.
		showDialog(this);

		loadMoreData(1);
	}

	private void initListViewData() {
		listView.setAdapter(adapter);
		// BOTH enables pull-down, which reloads with rf 1, and pull-up, which fetches the next
		// batch with rf 0.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				loadMoreData(1);

				// The indicator closes after a fixed 1000 ms whatever the response; this timer
				// also ends it when loadMoreData(0) returns without sending anything.
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 1000);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreData(0);

				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 1000);
			}
		});
	}

	private void initUI() {
		findView(R.id.search_back).setOnClickListener(this);
		findView(R.id.tv_search_btn).setOnClickListener(this);
		iv_search = findView(R.id.iv_search);
		v_hint = findView(R.id.ll_hint);
		tv_hint = (IMTextView) findView(R.id.tv_hint);

		ivcancel = (ImageView) findView(R.id.iv_search_cancel);
		ivcancel.setOnClickListener(this);
		et_search_text = (EditText) findView(R.id.et_search_text);
		et_search_text.addTextChangedListener(etwatcher);
		listView = (PullToRefreshListView) findView(R.id.listView);
	}

	// rf == 1 reloads from the start; rf == 0 requests the next batch of remaining shop ids
	private void loadMoreData(int rf) {
		// Example: with 45 ids left, pull-ups take 20 (25 left), 20 (5 left), then 5 (list
		// cleared); the fourth pull-up finds none and returns.
		if (rf == 0) {
			sids.clear();
			if (restsids != null && restsids.size() > 0) {
				if (restsids.size() <= cnt) {
					for (int i = 0; i < restsids.size(); i++) {
						sids.add(restsids.get(i));
					}
					restsids.clear();
				} else {
					for (int i = 0; i < cnt; i++) {
						sids.add(restsids.get(i));
					}
					// removeAll matches by equality, so it also drops any later duplicates of the
					// ids just taken.
					restsids.removeAll(sids);
				}
			}
			if (sids.size() == 0) {
				return;
			}
		}
		// For rf 1, sids is passed as it stands, because only rf 0 refills it.
		http.searchShopList(rf, cnt, keyword, sids);
	}

	private TextWatcher etwatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The cancel icon is visible only while the box has text; any edit also hides the
			// current message.
			if (s.length() == 0) {
				ivcancel.setVisibility(View.GONE);
			} else {
				ivcancel.setVisibility(View.VISIBLE);
			}
			hideMessage();
		}
	};

	/**
	 * Callback for a reload: it closes the loading dialog and scrolls back to the top before the
	 * list is replaced.
	 */
	public void searchShopListSuccess(SearchShop item) {
		cancelDialog();
		listView.getRefreshableView().smoothScrollToPosition(0);
		getShopList(1, item);
	}

	/**
	 * Callback for a next batch: the rows are appended and restsids is left as it is.
	 */
	public void searchbShopListSuccess(SearchShop item) {
		getShopList(0, item);
	}

	/**
	 * A null item is ignored. For rf 1, restsids is taken from the response and the adapter is
	 * cleared first, with a fixed message if no shops came back. For rf 0, rows are only added.
	 */
	private void getShopList(int rf, SearchShop item) {
		if(item != null){
			List<SearchShopItem> itemList = item.getShoplist();
			if (rf == 1) {
				restsids = item.getSids();
				adapter.clearData();
				if (itemList.size() == 0){
					showMessage("\u6ca1\u641c\u7d22\u5230\u76f8\u5173\u5185\u5bb9");
				}
			}
			adapter.addListData(itemList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Both error overloads stop the pull indicator at once instead of waiting for the 1000 ms
	 * timer.
	 */
	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		super.onHttpError(methodName, status);
		listView.onRefreshComplete();
	}
	
	@Override
	public void onHttpError(String methodName, AjaxStatus status, HttpJsonResponse json) {
		super.onHttpError(methodName, status);
		listView.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		
		// A click rejected by ClickFilter returns before curView is replaced.
		if(ClickFilter.filter()){
			return;
		}
		
		super.onClick(v);
		this.curView = v;
		switch (v.getId()) {
		case R.id.search_back:
			finish();
			break;
		case R.id.tv_search_btn:
			search();
			break;
		case R.id.iv_search_cancel:
			et_search_text.setText("");
			ivcancel.setVisibility(View.GONE);
			break;
		// These ids belong to list rows; their handlers read the data stored in the clicked view's
		// tag.
		case R.id.v_favorite:
			changeFavorite();
			break;
		case R.id.rl_image:
			goProductDetail();
			break;
		case R.id.v_shop_desc:
			gotoSellerShop();
			break;
		}
	}

	private void goProductDetail() {
		// The rl_image tag holds the product item; its id is passed as "gi".
		SearchShopProductItem item = (SearchShopProductItem) curView.getTag();
		if (item != null) {
			Intent intent = new Intent(this, ProductDetailActivity.class);
			intent.putExtra("gi", item.getProductid());
			startActivity(intent);
		}
	}

	private void search() {
		// The text is trimmed, so input made only of whitespace counts as empty and no request is
		// sent.
		keyword = et_search_text.getText().toString().trim();
		if (keyword.length() == 0) {
			showMessage("\u641c\u7d22\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\u54e6!");
		} else {
			hideSoftKeyboard(et_search_text);
			showDialog(this);
			loadMoreData(1);
			// Stores the keyword as a history entry with type 5 and showid "5", written through
			// CacheInfoAsyncTask with the argument 4.
			CacheInfo item = new CacheInfo();
			item.setType(5);
			item.setShowid("5");
			item.setContent(keyword);
			saveSearchHis(item);
		}
	}

	private void saveSearchHis(CacheInfo item) {
		CacheInfoAsyncTask task = new CacheInfoAsyncTask();
		task.execute(4, item);
	}

	private void gotoSellerShop() {
		if (curView != null) {
			SearchShopItem item = (SearchShopItem) curView.getTag();
			if (item != null) {
				long shopid = item.getSupplierid();
				String shop_name = item.getShopname();
				if (shopid > 0) {
					Intent intent = new Intent(this, ShopsActivity.class);
					// The supplier id is narrowed to int; request code 110 brings the favorite
					// state back in onActivityResult.
					intent.putExtra("si", (int) shopid);
					intent.putExtra("shop_name", shop_name);
					startActivityForResult(intent, 110);
				}
			}
		}
	}

	private void changeFavorite() {
		if (curView != null) {
			// Two-level lookup: the v_favorite view's tag holds the ToggleButton, whose own tag
			// holds the shop item.
			ToggleButton tb_favorite = (ToggleButton) curView.getTag();
			if (tb_favorite != null) {
				SearchShopItem item = (SearchShopItem) tb_favorite.getTag();
				if (item != null) {
					long si = item.getSupplierid();
					if (si > 0) {
						// The current checked state decides the action (checked removes, unchecked
						// adds); the toggle itself changes only in resetFavorite after the server
						// reports success.
						if (tb_favorite.isChecked()) {
							deleteFavoriteSupplier(si);
						} else {
							addFavoriteSupplier((int) si);
						}
						// Pulse that scales from 1.0 to 1.4 around the button's centre over 500
						// ms.
						Animation scaleAnimation = new ScaleAnimation(1.0F, 1.4f, 1.0F, 1.4f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
						scaleAnimation.setDuration(500);
						tb_favorite.startAnimation(scaleAnimation);
					}
				}
			}
		}
	}

	private void deleteFavoriteSupplier(long si) {
		List<Long> sis = new ArrayList<Long>();
		sis.add(si);
		http.getDeleteFavoriteSupplier(sis);
		showDialog("\u5904\u7406\u4e2d");
	}

	private void addFavoriteSupplier(int si) {
		http.getAddFavoriteSupplier(si);
		showDialog("\u6536\u85cf\u4e2d");
	}

	public void getAddFavoriteSupplierSuccess(HttpJsonResponse response) {
		// The dialog closes whatever the result; only success true marks the shop as favorite.
		boolean result = response.json.get("success").getAsBoolean();
		cancelDialog();
		if (result) {
			resetFavorite(1, (ToggleButton) curView.getTag());
		}
	}

	public void getDeleteFavoriteSupplierSuccess(HttpJsonResponse response) {
		boolean result = response.json.get("success").getAsBoolean();
		cancelDialog();
		if (result) {
			resetFavorite(0, (ToggleButton) curView.getTag());
		}
	}

	private void resetFavorite(int favorite, ToggleButton tb_favorite) {
		// A favorite value of -1 (missing extra) is skipped. Nothing happens when the value equals
		// the stored flag, so a repeated confirmation does not count twice. Example: flag 0, count
		// 7, favorite 1 gives a checked toggle and a count of 8.
		if (favorite >= 0 && curView != null && tb_favorite != null) {
			SearchShopItem item = (SearchShopItem) tb_favorite.getTag();
			if (item != null) {
				if (favorite != item.getIsfavourite()) {
					item.setIsfavourite(favorite);
					long newCnt = item.getFavouritecnt();
					if (favorite == 1) {
						tb_favorite.setChecked(true);
						newCnt++;
					} else {
						tb_favorite.setChecked(false);
						newCnt--;
					}
					item.setFavouritecnt(newCnt);
					// The count label is looked up inside curView, the row that was clicked.
					IMTextView tv_favorite_cnt = (IMTextView) curView.findViewById(R.id.tv_favorite_cnt);
					tv_favorite_cnt.setText(String.format("%d", newCnt));
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 110: // returning from the shop page
				// Defaults to -1 when the shop page sent no "favorite" extra, and resetFavorite
				// ignores that value.
				int favorite = data.getIntExtra("favorite", -1);
				resetFavorite(favorite, (ToggleButton) curView.findViewById(R.id.tb_favorite));
				break;
			}
		}
	}
}
