/*
 * Shows combined search results for one keyword: a short product list and a short shop list, each
 * section hidden until its request returns items. initData reads the keyword from the launching
 * intent and calls loadMoreData, which sends both searches. searchProductListSuccess and
 * searchShopListSuccess fill their adapters and count the responses, so the loading dialog closes
 * after the second one. onClick stores the clicked view in curView. Later handlers and result
 * callbacks read that view's tag, so favorite toggling and shop-page results depend on curView
 * still pointing at the view that started them.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nornefen.R;
import com.nornefen.adapter.MSAdapter;
import com.nornefen.adapter.SearchDetailItemShowAdapter;
import com.nornefen.adapter.SearchShopAdapter;
import com.nornefen.adapter.ShopsAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.CacheInfoAsyncTask;
import com.nornefen.db.PriMsgDBHelper;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.AddBookListItem;
import com.nornefen.struct.CacheInfo;
import com.nornefen.struct.HomeList;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.JsonGuanzhuItem;
import com.nornefen.struct.JsonHomeListItem;
import com.nornefen.struct.OpenPriMsg;
import com.nornefen.struct.SearchProductItem;
import com.nornefen.struct.SearchShop;
import com.nornefen.struct.SearchShopItem;
import com.nornefen.struct.SearchShopProductItem;
import com.nornefen.struct.XiuGouItem;
import com.nornefen.utils.ActivityGoToUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.IMTextView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.List;

public class SearchProductShopActivity extends BaseActivity implements ISimpleDialogListener,AdapterView.OnItemClickListener{

	private View view_shop;
	private View view_product;
	private View view_friend;
	private View view_newfriend;
	private View view_shaidan;
	private View view_show;
	
	private ListView listView_product;
	private ListView listView_shop;
	
	/**
	 * Adapter behind the product section; loading it also requires the list's item click listener,
	 * set in initData.
	 */
	private ShopsAdapter productAdapter;
	private SearchShopAdapter shopAdapter;
	
	/**
	 * Last view accepted by onClick; its tag holds the item (or ToggleButton) that the navigation
	 * and favorite handlers cast it to, so each handler assumes a specific tag type for its view
	 * id.
	 */
	private View curView;
	private Http http = null;
	private EditText et_search_text;
	private ImageView ivcancel;
	private String keyword;
	
	/**
	 * Passed together with 1 to both search requests in loadMoreData.
	 */
	private int maxCnt = 3;
	/**
	 * Responses received since the last loadMoreData; the loading dialog closes when it reaches 2,
	 * one per search request.
	 */
	private int resCnt = 0;
	/**
	 * Responses that came back empty since the last loadMoreData; when it and resCnt both reach 2,
	 * the no-results message is shown.
	 */
	private int noDataCnt = 0;	//没数据或者断网了就+1
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_detail);
		setTheme(R.style.CustomLightThemezdy);
		// initUI must run before initData, because initData writes into et_search_text and the
		// list views that initUI looks up.
		initUI();
		initData();
	}

	private void initUI() {
		http = new Http(this);
		findView(R.id.search_back).setOnClickListener(this);
		et_search_text=(EditText) findView(R.id.et_search_text);
		et_search_text.addTextChangedListener(etwatcher);
		ivcancel=(ImageView) findView(R.id.iv_search_cancel);
		ivcancel.setOnClickListener(this);
		findView(R.id.tv_search_btn).setOnClickListener(this);
		initItemView();
	}

	private void initItemView() {
		view_shop=findView(R.id.view_shop);
		view_product=findView(R.id.view_product);
		view_friend=findView(R.id.view_friend);
		view_newfriend=findView(R.id.view_newfriend);
		view_shaidan=findView(R.id.view_shaidan);
		view_show=findView(R.id.view_show);
		
		// Every result section starts hidden; only the product and shop sections are made visible
		// again, by their success callbacks when items arrive.
		view_shop.setVisibility(View.GONE);
		view_product.setVisibility(View.GONE);
		view_friend.setVisibility(View.GONE);
		view_newfriend.setVisibility(View.GONE);
		view_shaidan.setVisibility(View.GONE);
		view_show.setVisibility(View.GONE);
		
		listView_product=(ListView) findView(R.id.listView_product);
		listView_shop=(ListView) findView(R.id.listView_shop);
		
		findView(R.id.tv_more_product).setOnClickListener(this);
		findView(R.id.tv_more_shop).setOnClickListener(this);
		findView(R.id.tv_more_friend).setOnClickListener(this);
		findView(R.id.tv_more_newfriend).setOnClickListener(this);
		findView(R.id.tv_more_shaidan).setOnClickListener(this);
		findView(R.id.tv_more_show).setOnClickListener(this);
		
	}

	private void initData() {
		// The first load runs with the keyword passed in by the caller, and unlike search(), it is
		// not saved to the search history.
		keyword = getIntent().getStringExtra("keyword");
		et_search_text.setText(keyword);
		productAdapter = new ShopsAdapter(this);
		listView_product.setAdapter(productAdapter);
		listView_product.setOnItemClickListener(this);
		shopAdapter = new SearchShopAdapter(this);
		listView_shop.setAdapter(shopAdapter);
		loadMoreData();
	}
	
	@Override
	public void onClick(View v) {
		// When ClickFilter.filter() returns true, the click is dropped before curView is
		// overwritten, so a pending favorite or shop-page result still sees the earlier view.
		if(ClickFilter.filter())return;
		super.onClick(v);
		curView = v;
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
		case R.id.iv_head:
		case R.id.tv_nickname:
		case R.id.itemView:
			openOtherSunActivity();
			break;
		case R.id.ll_content:
			gotoShowDetail();
			break;
		case R.id.v_favorite:
			changeFavorite();
			break;
		case R.id.rl_image:
			// The image view's tag is a SearchShopProductItem; no group-buy id is available here,
			// so 0 is passed, unlike onItemClick.
			SearchShopProductItem item = (SearchShopProductItem) curView.getTag();
			if (item != null) {
				goProductDetail(item.getProductid(),0);
			}
			break;
		case R.id.tv_more_friend:
			// Category codes 1 to 4 stand for the friend, new-friend, shaidan and show "more"
			// links, in that order.
			openSearchMoreActivity(1);
			break;
		case R.id.tv_more_newfriend:
			openSearchMoreActivity(2);
			break;
		case R.id.tv_more_shaidan:
			openSearchMoreActivity(3);
			break;
		case R.id.tv_more_show:
			openSearchMoreActivity(4);
			break;
		case R.id.tv_more_product:
			openSearchProductActivity();
			break;
		case R.id.tv_more_shop:
			openSearchShopActivity();
			break;
		case R.id.v_shop_desc:
			gotoSellerShop();
			break;
		default:
			break;
		}
	}

	private void goProductDetail(long productid, long groupbuyid) {
		Intent intent = new Intent(this, ProductDetailActivity.class);
		// The product detail screen receives the product id under "gi" and the group-buy id under
		// "gbid".
		intent.putExtra("gi", productid);
		intent.putExtra("gbid", groupbuyid);
		startActivity(intent);
	}

	private void search() {
		hideMessage();
		// The keyword is trimmed before the emptiness check, so input made only of spaces gets the
		// warning and starts no request.
		keyword = et_search_text.getText().toString().trim();
		if (keyword.length() == 0) {
			showMessage("搜索内容不能为空哦!");
		} else {
			hideSoftKeyboard(et_search_text);
			// loadMoreData resets both counters before searching, so a new search does not inherit
			// the counts from the previous one.
			loadMoreData();
			CacheInfo item = new CacheInfo();
			// The history entry is stored with type 5 and showid "5", and the keyword is its
			// content.
			item.setType(5);
			item.setShowid(String.valueOf(5));
			item.setContent(keyword);
			saveSearchHis(item);
		}
	}
	private void saveSearchHis(CacheInfo item) {// 将输入的搜索内容保存
		CacheInfoAsyncTask task = new CacheInfoAsyncTask();
		// Persistence happens on CacheInfoAsyncTask, so the task receives 4 together with the
		// entry.
		task.execute(Integer.valueOf(4), item);
	}
	private void openSearchShopActivity() {
		Intent intent = new Intent(this, SearchShopActivity.class);
		intent.putExtra("keyword", keyword);
		startActivity(intent);
	}
	private void openSearchProductActivity() {
		Intent intent = new Intent(this, SearchProductActivity.class);
		intent.putExtra("keyword", keyword);
		startActivity(intent);
	}
	/**
	 * 动态跳转的相应实现具体跳转实现
	 */
	private void gotoShowDetail() {
		if (curView != null) {
			// The content view's tag must be a HomeListItem; it is passed on as a parcelable under
			// "TEMP".
			HomeListItem hlt = (HomeListItem) curView.getTag();
			if (hlt != null) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putParcelable("TEMP", hlt);
				intent.putExtras(bundle);
				intent.setClass(this, HomeItemActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		}

	}
	// 进入商家页
		private void gotoSellerShop() {
			if (curView != null) {
				// Only items with a positive supplier id open the shop page; the id is narrowed to
				// int for the "si" extra.
				SearchShopItem item = (SearchShopItem) curView.getTag();
				if (item != null) {
					long shopid = item.getSupplierid();
					String shop_name = item.getShopname();
					if (shopid > 0) {
						Intent intent = new Intent(this, ShopsActivity.class);
						intent.putExtra("si", (int) shopid);
						intent.putExtra("shop_name", shop_name);
						// Request code 110 is matched in onActivityResult, which syncs the
						// favorite toggle with whatever the shop page reports.
						startActivityForResult(intent, 110);
					}
				}
			}
		}
		/**
		 * 进入单个搜索的界面
		 * @param type
		 */
	private void openSearchMoreActivity(int type) {
		Intent intent = new Intent(this, SearchMoreActivity.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("type", type);
		startActivity(intent);
	}
	/**
	 * 进入其他用户圈子
	 */
	private void openOtherSunActivity() {
		if (curView != null) {
			// The tag type decides the target: an AddBookListItem always opens that user's page,
			// while a HomeListItem may open a private-message screen instead.
			Object obj = curView.getTag();
			if (obj != null) {
				JsonGuanzhuItem guanzhu = new JsonGuanzhuItem();
				if (obj instanceof AddBookListItem) {
					AddBookListItem item = (AddBookListItem) obj;
					guanzhu.setId("" + item.getId());
					guanzhu.setIsfollowed("" + item.getIsfollowed());
					guanzhu.setNickname(item.getNickname());
					guanzhu.setPic(item.getPic());
					ActivityGoToUtils.ToGuanZhuSun(this, guanzhu);
				} else if (obj instanceof HomeListItem) {
					HomeListItem item = (HomeListItem) obj;
					String myUserID = KKeyeKeyConfig.getInstance().getString(
							"userid", "");
					// A post that isn't public and isn't owned by the current user leads to the
					// private-message screen; otherwise the owner's page opens.
					if (!item.getispublic()
							&& !myUserID.equals(item.getOnwerid())) {
						// 私信
						OpenPriMsgActivity(item);
					} else {
						guanzhu.setNickname(item.getNickname());
						guanzhu.setId(item.getOnwerid());
						guanzhu.setPic(item.getImg());
						ActivityGoToUtils.ToGuanZhuSun(this, guanzhu);
					}
				}
			}
		}

	}
	private void OpenPriMsgActivity(HomeListItem hlt) {
		OpenPriMsg opm = new OpenPriMsg();
		opm.setShowid(hlt.getShowid());
		opm.setFid(hlt.getOnwerid());
		opm.setHomeImgUrl(hlt.getImgsrc());
		opm.setSunType(hlt.getSuntype());
		opm.setIspublic(hlt.ispublic);
		// The stored status is looked up by show id and owner id before the OpenPriMsg is
		// parcelled under "TEMP".
		long isGongKai = PriMsgDBHelper.getInstance().getPriMsgGongKaiStatus(
				hlt.getShowid(), hlt.getOnwerid());
		opm.setIsgongkai(isGongKai);

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable("TEMP", opm);
		intent.putExtras(bundle);
		intent.setClass(this, PriMsgItemActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	private TextWatcher etwatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The clear icon shows only while the field holds text, and any edit removes a shown
			// message.
			if(s.length()==0){
				ivcancel.setVisibility(View.GONE);
			}else{
				ivcancel.setVisibility(View.VISIBLE);
			}
			hideMessage();
		}
	};

	
	private void loadMoreData() {
		resCnt = 0;
		noDataCnt = 0;
		// The dialog opened here is closed by hideSearchLoading once both responses have been
		// counted.
		showDialog(this);
		http.searchProductList(1, maxCnt, keyword, null);
		http.searchShopList(1, maxCnt, keyword, null);
	}

	public void searchSuccess(HttpJsonResponse response) {
	}

	public void searchShopListSuccess(SearchShop item) {
		// Counting happens before the null check, so a null result still counts toward closing the
		// dialog but never toward the no-results count.
		hideSearchLoading();
		if (item != null) {
			// Old rows are cleared on each response, so a repeated search replaces the previous
			// shop results rather than appending to them.
			shopAdapter.clearData();
			List<SearchShopItem> itemList = item.getShoplist();
			if (itemList == null || itemList.size() == 0) {
				view_shop.setVisibility(View.GONE);
				showNoData();
			} else {
				view_shop.setVisibility(View.VISIBLE);
				shopAdapter.addListData(itemList);
				shopAdapter.notifyDataSetChanged();
			}
		}
	}
	
	public void searchProductListSuccess(SearchProductItem item) {
		// As with shops, the response is counted first so that showNoData sees the updated resCnt
		// on the second reply.
		hideSearchLoading();
		if (item != null) {
			productAdapter.clearData();
			List<XiuGouItem> itemList = item.getProductlist();
			if (itemList == null || itemList.size() == 0) {
				view_product.setVisibility(View.GONE);
				showNoData();
			} else {
				view_product.setVisibility(View.VISIBLE);
				// The list was just cleared, so adding to the top still leaves the items in the
				// order they arrived.
				productAdapter.addListData(itemList, MSAdapter.ADD_DATA_TO_TOP);
				productAdapter.notifyDataSetChanged();
			}
		}
	}

	private void getShaiDanList(HttpJsonResponse response) {
		HomeList homeList = new HomeList();
		try {
			@SuppressWarnings("unchecked")
			List<JsonHomeListItem> tempItems = (List<JsonHomeListItem>) new Gson()
					.fromJson(response.getBodyArray("prdshowlist"),
							new TypeToken<List<JsonHomeListItem>>() {
							}.getType());
			homeList.setItems(tempItems);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void getShowList(HttpJsonResponse response) {
		HomeList homeList = new HomeList();
		try {
			@SuppressWarnings("unchecked")
			List<JsonHomeListItem> tempItems = (List<JsonHomeListItem>) new Gson()
					.fromJson(response.getBodyArray("showlist"),
							new TypeToken<List<JsonHomeListItem>>() {
							}.getType());
			homeList.setItems(tempItems);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 搜索动态适配器实现
	 * @param homeList
	 * @param adapter
	 * @param itemView
	 */
	private void bindShowList(HomeList homeList,
			SearchDetailItemShowAdapter adapter, View itemView) {
		List<HomeListItem> list = new ArrayList<HomeListItem>();
		// After the loop this holds the pubtimestamp of the last item, which the adapter receives;
		// with no items it stays 0.
		long time = 0;
		if (homeList != null && homeList.items() != null
				&& homeList.items().size() > 0) {
			List<JsonHomeListItem> itemList = homeList.items();
			for (JsonHomeListItem jh : itemList) {
				HomeListItem hl = new HomeListItem();
				hl.setOnwerid(StringUtils.convertNumber(jh.userid));
				hl.setShowid(StringUtils.convertNumber(jh.id));
				hl.setContent(jh.description);
				hl.setDpcount(StringUtils.convertNumber(jh.commentcnt));
				hl.setImgsrc(jh.img);
				hl.setPraisecount(StringUtils.convertNumber(jh.likecnt));
				// Each timestamp is shifted by PackageConfig.timestamp before conversion.
				hl.setSundate(StringUtils.convertNumber(jh.pubtimestamp
						+ PackageConfig.timestamp));
				hl.setSuntype(jh.showtype);
				hl.setCantalk(jh.cantalk);
				hl.setOnwersex(jh.sex);
				hl.setCantalkReal(jh.cantalkreal);
				hl.setIspublic(jh.ispublic);
				hl.setNickname(jh.nickname);
				hl.setImg(jh.headimg);
				hl.setLongitude(jh.longitude);
				hl.setLatitude(jh.latitude);
				hl.setType(jh.type);
				hl.setGoodsid(jh.goodsid);
				hl.setStar(jh.star);
				hl.setImgcount(jh.imgcount);
				hl.setSubimgs(jh.subimgs);
				hl.setVoicedescription(jh.voicedescription);
				time = jh.pubtimestamp;
				list.add(hl);
			}
		}
		adapter.setTimestamp(time);
		adapter.clearData();
		// An empty result hides the section and counts as a no-data response, like the product and
		// shop callbacks.
		if (list.size() == 0) {
			itemView.setVisibility(View.GONE);
			showNoData();
		} else {
			itemView.setVisibility(View.VISIBLE);
			adapter.addListData(list);
		}
		adapter.notifyDataSetChanged();
	}

	private void showNoData() {
		addNoDataCnt();
		// With both sections empty, the first reply leaves resCnt and noDataCnt at 1. The second
		// raises both to 2, so the message appears. If products are empty but shops are not,
		// noDataCnt stays at 1 and nothing is shown.
		if (resCnt == 2 && noDataCnt == 2) {// 没网或者是没数据
			cancelDialog();
			showMessage("没搜索到相关内容");
		}
	}

	private void hideSearchLoading() {
		addResCnt();
		if (resCnt == 2) {// 数据有回来了
			cancelDialog();
		}
	}

	private synchronized void addResCnt() {
		++resCnt;
	}

	private synchronized void addNoDataCnt() {
		++noDataCnt;
	}
	
	/**
	 * 收藏
	 */
	private void changeFavorite () {
		
		if (curView != null) {
			// The favorite view's tag is the row's ToggleButton, and the ToggleButton's own tag is
			// the SearchShopItem.
			ToggleButton tb_favorite = (ToggleButton) curView.getTag();
			if (tb_favorite != null) {
					SearchShopItem item = (SearchShopItem) tb_favorite.getTag();
				if (item != null) {
					long si = item.getSupplierid();
					if (si > 0) {
						// A checked toggle means the shop is already a favorite, so the click
						// removes it. The toggle itself only changes later, in resetFavorite, once
						// the request reports success.
						if (tb_favorite.isChecked()) {//本来收藏
							deleteFavoriteSupplier(si);
						} else {
							addFavoriteSupplier((int) si);
						}
						// 添加动画
						Animation scaleAnimation = new ScaleAnimation(
								1.0f, 1.4f, 1.0f, 1.4f, Animation.RELATIVE_TO_SELF,
								0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						scaleAnimation.setDuration(500);
						tb_favorite.startAnimation(scaleAnimation);
					}
				}
			}
		}
	
	}

	private void deleteFavoriteSupplier(long si) {// 放弃收藏供应商
		List<Long> sis = new ArrayList<Long>();
		sis.add(si);
		http.getDeleteFavoriteSupplier(sis);
		showDialog("处理中");
	}

	private void addFavoriteSupplier(int si) {// 收藏供应商
		
		http.getAddFavoriteSupplier(si);
		showDialog("收藏中");
	}

	public void getAddFavoriteSupplierSuccess(HttpJsonResponse response) {
		// The "success" flag decides whether the row is updated; the dialog closes either way.
		boolean result = response.json.get("success").getAsBoolean();
		cancelDialog();
		if (result) {
			// Uses the current curView tag, so a click on another view before the reply would
			// update that view instead.
			resetFavorite(1, (ToggleButton) curView.getTag());
		}
	}

	public  void getDeleteFavoriteSupplierSuccess(HttpJsonResponse response) {
		boolean result = response.json.get("success").getAsBoolean();
		cancelDialog();
		if (result) {
			resetFavorite(0, (ToggleButton) curView.getTag());
		}
	}

	
	private void resetFavorite(int favorite, ToggleButton tb_favorite) {
		// A favorite of -1 arrives when the shop page returned no "favorite" extra, and it leaves
		// the row untouched.
		if (favorite < 0 || curView == null || tb_favorite == null) {
			return;
		}
		SearchShopItem item = (SearchShopItem) tb_favorite.getTag();
		// Returning when the state already matches keeps the count from being changed twice when
		// two paths report the same state.
		if (item == null || favorite == item.getIsfavourite()) {
			return;// 如果状态一样则不用处理
		}
		item.setIsfavourite(favorite);
		// For example, with isfavourite 0 and a count of 7, favorite 1 checks the toggle and shows
		// 8; favorite 0 from a state of 1 would show 6.
		long newCnt = item.getFavouritecnt();
		if (favorite == 1) {
			tb_favorite.setChecked(true);
			newCnt++;
		} else {
			tb_favorite.setChecked(false);
			newCnt--;
		}
		item.setFavouritecnt(newCnt);
		item.setFavouritecnt(newCnt);

		IMTextView tv_favorite_cnt = (IMTextView) curView
				.findViewById(R.id.tv_favorite_cnt);
		tv_favorite_cnt.setText(String.format("%d", newCnt));
	}
	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// Only dialog request code 52 is handled; it cancels the follow for the AddBookListItem in
		// curView's tag.
		if (requestCode == 52
				&& curView != null) {
			AddBookListItem item = (AddBookListItem) curView.getTag();
			if (item != null) {
				long fid = item.getId();
				http.cancelFollow(fid);
			}
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {

	}

	/**
	 * 点击相应的listView进入对应详情页
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Product rows keep their XiuGouItem under R.id.tag_first, so the group-buy id can go
		// along with the product id.
		XiuGouItem item = (XiuGouItem) view.getTag(R.id.tag_first);
		if (item != null) {
			goProductDetail(item.getProductid(), item.getGroupbuyid());
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 110:// 店铺主页跳转过来
				int favorite = data.getIntExtra("favorite", -1);
				// curView is the shop-description view that launched the shop page, and the toggle
				// is looked up inside it.
				resetFavorite(favorite,
						(ToggleButton) curView.findViewById(R.id.tb_favorite));
				break;
			default:
				break;
			}
		}
	}

}
