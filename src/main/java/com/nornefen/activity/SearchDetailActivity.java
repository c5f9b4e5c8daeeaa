/*
 * Runs one keyword search and shows the results in six sections: products, shops, local friends,
 * new friends, shaidan posts and show posts. Each section starts hidden and is shown only when its
 * data arrives non-empty. loadMoreData starts four lookups: a local friend task, one combined
 * search request that fills three sections, a product request and a shop request. Every reply adds
 * to resCnt and every empty section adds to noDataCnt, so the loading dialog closes after four
 * replies and a no-results message appears only when all six sections came back empty. Clicks
 * store their view in curView, and later handlers, including the favourite replies, read the
 * clicked item from that view's tag.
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
import com.nornefen.adapter.SearchDetailItemFriendAdapter;
import com.nornefen.adapter.SearchDetailItemNewFriendAdapter;
import com.nornefen.adapter.SearchDetailItemShowAdapter;
import com.nornefen.adapter.SearchShopAdapter;
import com.nornefen.adapter.ShopsAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.CacheInfoAsyncTask;
import com.nornefen.db.FriendAsyncTask;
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

public class SearchDetailActivity extends BaseActivity implements ISimpleDialogListener,AdapterView.OnItemClickListener {
	private ListView listView_product;
	private ListView listView_shop;
	private ListView listView_friend;
	private ListView listView_newfriend;
	private ListView listView_shaidan;
	private ListView listView_show;
	private EditText et_search_text;
	private View view_shop;
	private View view_product;
	private View view_friend;
	private View view_newfriend;
	private View view_shaidan;
	private View view_show;
	private ShopsAdapter productAdapter;
	private SearchShopAdapter shopAdapter;
	private SearchDetailItemFriendAdapter friendAdapter;
	private SearchDetailItemNewFriendAdapter newFriendAdapter;
	private SearchDetailItemShowAdapter shaiDanAdapter;
	private SearchDetailItemShowAdapter showAdapter;
	private Http http=null;
	private String keyword;
	/**
	 * Row limit sent with every section request, so each section shows at most this many results
	 * before its "more" link opens a full list.
	 */
	private int maxCnt=3;
	/**
	 * Number of the four lookups that have replied in the current search; reset by loadMoreData.
	 */
	private int resCnt=0;
	/**
	 * Number of the six sections found empty in the current search; the combined search reply can
	 * add up to three at once.
	 */
	private int noDataCnt=0;
	/**
	 * Last view clicked; its tag carries the item that the detail, profile, favourite and unfollow
	 * handlers act on, so those handlers depend on onClick having set it first.
	 */
	private View curView;
	private ImageView ivcancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The search bar and all six section containers must come from this layout before initUI
		// looks them up.
		setContentView(R.layout.search_detail);
		setTheme(R.style.CustomLightThemezdy);
		
		initUI();
		initData();
	}
	
	private void initUI(){
		http=new Http(this);
		
		findView(R.id.search_back).setOnClickListener(this);
		et_search_text=(EditText)findView(R.id.et_search_text);
		// The watcher shows the clear icon only while the box has text, and it also fires when
		// initData fills in the incoming keyword.
		et_search_text.addTextChangedListener(etwatcher);
		
		ivcancel=(ImageView)findView(R.id.iv_search_cancel);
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
		
		// All sections start hidden; each one is made visible only by its own success handler once
		// it has rows.
		view_shop.setVisibility(View.GONE);
		view_product.setVisibility(View.GONE);
		view_friend.setVisibility(View.GONE);
		view_newfriend.setVisibility(View.GONE);
		view_shaidan.setVisibility(View.GONE);
		view_show.setVisibility(View.GONE);
		
		listView_product=(ListView)findView(R.id.listView_product);
		listView_shop=(ListView)findView(R.id.listView_shop);
		listView_friend=(ListView)findView(R.id.listView_friend);
		listView_newfriend=(ListView)findView(R.id.listView_newfriend);
		listView_shaidan=(ListView)findView(R.id.listView_shaidan);
		listView_show=(ListView)findView(R.id.listView_show);
		
		findView(R.id.tv_more_product).setOnClickListener(this);
		findView(R.id.tv_more_shop).setOnClickListener(this);
		findView(R.id.tv_more_friend).setOnClickListener(this);
		findView(R.id.tv_more_newfriend).setOnClickListener(this);
		findView(R.id.tv_more_shaidan).setOnClickListener(this);
		findView(R.id.tv_more_show).setOnClickListener(this);
		

		
	}
	
	private void initData() {
		Intent intent=getIntent();
		// The keyword passed by the caller is searched at once, with no empty check like the one
		// in search().
		keyword=intent.getStringExtra("keyword");
		et_search_text.setText(keyword);
		
		
		productAdapter=new ShopsAdapter(this);
		listView_product.setAdapter(productAdapter);
		listView_product.setOnItemClickListener(this);
		
		shopAdapter=new SearchShopAdapter(this);
		listView_shop.setAdapter(shopAdapter);
	 
		
		friendAdapter=new SearchDetailItemFriendAdapter(this);
		listView_friend.setAdapter(friendAdapter);
		
		newFriendAdapter=new SearchDetailItemNewFriendAdapter(this);
		listView_newfriend.setAdapter(newFriendAdapter);
		
		// The shaidan and show sections use the same adapter class with the same flag; they differ
		// only in which response array bindShowList gives them.
		shaiDanAdapter=new SearchDetailItemShowAdapter(this,false);
		listView_shaidan.setAdapter(shaiDanAdapter);
		
		showAdapter=new SearchDetailItemShowAdapter(this,false);
		listView_show.setAdapter(showAdapter);
		
		// The first search runs as soon as the adapters exist, because the reply handlers write
		// straight into them.
		loadMoreData();
		
	}
 
	
	@Override
	public void onClick(View v) {
		// When ClickFilter.filter() returns true the click is dropped entirely, including the base
		// class handling.
		if(!ClickFilter.filter()){
			super.onClick(v);
			// Saved before dispatch so that the navigation, favourite and dialog callbacks can
			// read this view's tag later.
			curView=v;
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
				// Avatar, nickname and whole-row clicks from the friend and post adapters all lead
				// to the same profile or private-message routing.
				case R.id.iv_head:
				case R.id.tv_nickname:
				case R.id.itemView:
					openOtherSunActivity();
				break;
				case R.id.ll_content:
					gotoShowDetail();
				break;
				case R.id.v_shop_desc:
					gotoSellerShop();
					break;
				case R.id.v_favorite:
					changeFavorite();
				break;
				case R.id.rl_image:
					// Shop product thumbnails carry a SearchShopProductItem tag and never a
					// group-buy id, so 0 is passed for it.
					SearchShopProductItem item=(SearchShopProductItem)curView.getTag();
					if(item!=null){
						goProductDetail(item.getProductid(),0);
					}
				break;
				case R.id.tv_more_product:
					openSearchProductActivity();
				break;
				case R.id.tv_more_shop:
					openSearchShopActivity();
				break;
				case R.id.tv_more_friend:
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
			}
		}
		
	}

	private void goProductDetail(long productid,long groupbuyid) {
		Intent intent=new Intent(this,ProductDetailActivity.class);
		// ProductDetailActivity reads the product id as "gi" and the group-buy id as "gbid"; 0
		// means a plain product.
		intent.putExtra("gi", productid);
		intent.putExtra("gbid", groupbuyid);//团购
		startActivity(intent);
		
	}

	//搜索
	private void search() {
		hideMessage();
		// Trimmed so that a box holding only spaces counts as empty and gives the warning instead
		// of a request.
		keyword=et_search_text.getText().toString().trim();
		if(keyword.length()==0){
			showMessage("搜索内容不能为空哦!");
			return;
		}else{
			//隐藏键盘
			hideSoftKeyboard(et_search_text);
			// A new search resets both counters and reloads all six sections.
			loadMoreData();
			//保存搜索记录
			CacheInfo item=new CacheInfo();
			// Saved as a type-5 cache entry with showid "5" and the keyword as content; the task
			// is run with 4 as its first argument.
			item.setType(5);
			item.setShowid("5");
			item.setContent(keyword);
			saveSearchHis(item);
		}
		
	}
	
	private void saveSearchHis(CacheInfo item) {
		CacheInfoAsyncTask task=new CacheInfoAsyncTask();
		task.execute(4,item);
	}

	//更多商店
	private void openSearchShopActivity() {
		Intent intent=new Intent(this,SearchShopActivity.class);
		intent.putExtra("keyword", keyword);
		startActivity(intent);
	}
	
	//更多产品
	private void openSearchProductActivity() {
		Intent intent=new Intent(this,SearchProductActivity.class);
		intent.putExtra("keyword", keyword);
		startActivity(intent);
	}

	//查看晒单
	private void gotoShowDetail() {
		if(curView!=null){
			// Rows in the shaidan and show sections are tagged with the HomeListItem built in
			// bindShowList; it is passed whole under "TEMP".
			HomeListItem hlt=(HomeListItem)curView.getTag();
			if(hlt!=null){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putParcelable("TEMP", hlt);
				intent.putExtras(bundle);
				intent.setClass(this, HomeItemActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in,R.anim.left_out);
			}
		}
	}

	//查看商店详情
	private void gotoSellerShop() {
		if(curView!=null){
			SearchShopItem item=(SearchShopItem)curView.getTag();
			if(item!=null){
				// Only shops with a positive supplier id open; the id is cast to int for the "si"
				// extra.
				long shopid=item.getSupplierid();
				String shop_name=item.getShopname();
				if(shopid>0){
					Intent intent =new Intent(this, ShopsActivity.class);
					intent.putExtra("si", (int)shopid);
		            intent.putExtra("shop_name", shop_name);
		            // Request code 110 makes onActivityResult copy the favourite state chosen
		            // inside the shop page back onto this row.
		            startActivityForResult(intent, 110);
					
				}
			}
		}
	}
	
	/**
	 * The type is 1 for friends, 2 for new friends, 3 for shaidan and 4 for show, as chosen by the
	 * matching "more" link.
	 */
	private void openSearchMoreActivity(int type) {
		Intent intent=new Intent(this,SearchMoreActivity.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("type", type);
		startActivity(intent);
	}
	

	private void openOtherSunActivity() {
		if(curView!=null){
			Object obj=curView.getTag();
			if(obj!=null){
				JsonGuanzhuItem guanzhu=new JsonGuanzhuItem();
				// Friend rows give their numeric id and follow flag, turned into strings for
				// JsonGuanzhuItem.
				if(obj instanceof AddBookListItem){
					AddBookListItem item=(AddBookListItem)obj;
					guanzhu.setId(""+item.getId());
					guanzhu.setIsfollowed(""+item.getIsfollowed());
					guanzhu.setNickname(item.getNickname());
					guanzhu.setPic(item.getPic());
					ActivityGoToUtils.ToGuanZhuSun(this, guanzhu);
				}else if(obj instanceof HomeListItem){
					HomeListItem item=(HomeListItem)obj;
					String myUserID=KKeyeKeyConfig.getInstance().getString("userid", "");
					// A post opens its owner's profile when it is public or belongs to the
					// signed-in user; any other post opens the private-message screen instead.
					if(item.getispublic() || myUserID.equals(item.getOnwerid())){
						guanzhu.setNickname(item.getNickname());
						guanzhu.setId(item.getOnwerid());
						guanzhu.setPic(item.getImg());
						ActivityGoToUtils.ToGuanZhuSun(this, guanzhu);
					}else{
						OpenPriMsgActivity(item);
					}
				}
			}
		}
	}

	
	private void OpenPriMsgActivity(HomeListItem hlt){
    	OpenPriMsg opm = new OpenPriMsg();
    	
    	opm.setShowid(hlt.getShowid());
    	opm.setFid(hlt.getOnwerid());
    	opm.setHomeImgUrl(hlt.getImgsrc());
		opm.setSunType(hlt.getSuntype());
		opm.setIspublic(hlt.ispublic);
		// The stored public status for this post and owner pair is read from the local database
		// before the screen opens.
		long isGongKai = PriMsgDBHelper.getInstance().getPriMsgGongKaiStatus(hlt.getShowid(), hlt.getOnwerid());
		opm.setIsgongkai(isGongKai);
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable("TEMP", opm);
		intent.putExtras(bundle);
		intent.setClass(this, PriMsgItemActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.left_in,R.anim.left_out);
	}
	
	
	/**********************************加载数据*******************************************/
	
	private void loadMoreData() {
		resCnt=0;
		noDataCnt=0;
		// The dialog stays up until hideSearchLoading has counted all four replies below.
		showDialog(this);
		// Friends are read from local storage, while the other three calls go to the server with
		// the same keyword and limit.
		loadLocalFriendList();
		// This single request returns the users, prdshowlist and showlist arrays handled by
		// searchSuccess.
		http.getsearchlist(1, keyword, maxCnt, maxCnt, maxCnt, 0, 0L, 0L, 0L, 0);
		http.searchProductList(1, maxCnt, keyword, null);
		http.searchShopList(1, maxCnt, keyword, null);
	}
	
	
	//加载本地好友
	private void loadLocalFriendList() {
		FriendAsyncTask task=new FriendAsyncTask();
		task.setDataDownloadListener(new FriendAsyncTask.DataDownloadListener() {
			
			@Override
			public void dataDownloadedSuccessfully(Object data) {
				// Counts as one of the four replies whether or not any friends matched.
				hideSearchLoading();
				List<AddBookListItem> list=(List<AddBookListItem>)data;
				friendAdapter.clearData();
				friendAdapter.setKeyword(keyword);
				// A null or empty result hides the section and counts one empty section.
				if(list==null||list.size()==0){
					view_friend.setVisibility(View.GONE);
					showNoData();
				}else{
					view_friend.setVisibility(View.VISIBLE);
					friendAdapter.addListData(list);
				}
				friendAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void dataDownloadFailed() {
				hideSearchLoading();
				showNoData();
				view_friend.setVisibility(View.GONE);
				friendAdapter.clearData();
				friendAdapter.notifyDataSetChanged();
			}
		});
		// Arguments are the mode 1, the keyword and the row limit, passed as objects to the task.
		task.execute(new Integer(1),keyword,new Integer(maxCnt));
		
	}
	
	//加载成功
	public void searchSuccess(HttpJsonResponse response){
		// One reply fills three sections, so it adds one to resCnt but may add up to three to
		// noDataCnt.
		hideSearchLoading();
		getNewFriendList(response);
		getShaiDanList(response);	
		getShowList(response);
	}
	

	//商店
	public void searchShopListSuccess(SearchShop item){
		hideSearchLoading();
		// A null reply counts as a response but leaves the section and the empty count unchanged.
		if(item!=null){
			shopAdapter.clearData();
			List<SearchShopItem> itemList=item.getShoplist();
			if(itemList==null||itemList.size()==0){
				view_shop.setVisibility(View.GONE);
				showNoData();
			}else{
				view_shop.setVisibility(View.VISIBLE);
				shopAdapter.addListData(itemList);
				shopAdapter.notifyDataSetChanged();
			}
		}
	}
	
	
	//产品
	public void searchProductListSuccess(SearchProductItem item){
		hideSearchLoading();
		if(item!=null){
			productAdapter.clearData();
			List<XiuGouItem> itemList=item.getProductlist();
			if(itemList==null||itemList.size()==0){
				view_product.setVisibility(View.GONE);
				showNoData();
			}else{
				view_product.setVisibility(View.VISIBLE);
				// Items are added with ADD_DATA_TO_TOP after the list is cleared, so only this
				// reply's rows are shown.
				productAdapter.addListData(itemList,MSAdapter.ADD_DATA_TO_TOP);
				productAdapter.notifyDataSetChanged();
			}
		}
	}
	
	
	
	//新朋友
	private void getNewFriendList(HttpJsonResponse response){
		// Starts as an empty list so that a parse failure leaves the section empty instead of
		// throwing.
		List<AddBookListItem> list=new ArrayList<AddBookListItem>();
		try {
			list = new Gson().fromJson(
					response.getBodyArray("users"),
					new TypeToken<List<AddBookListItem>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		newFriendAdapter.clearData();
		// Gson may give null for a missing array, so null is handled the same as no users.
		if(list!=null&&list.size()!=0){
			view_newfriend.setVisibility(View.VISIBLE);
			newFriendAdapter.addListData(list);
		}else{
			view_newfriend.setVisibility(View.GONE);
			showNoData();
		}
		newFriendAdapter.notifyDataSetChanged();
	}
	
	//晒单
	private void getShaiDanList(HttpJsonResponse response){
		HomeList homeList = new HomeList();
		try {
			List<JsonHomeListItem> tempItems = new Gson().fromJson(
					response.getBodyArray("prdshowlist"),
					new TypeToken<List<JsonHomeListItem>>() {
					}.getType());
			// If parsing throws, items stay unset and bindShowList treats the section as empty.
			homeList.setItems(tempItems);
		} catch (Exception e) {
			e.printStackTrace();
		}
		bindShowList(homeList,shaiDanAdapter,view_shaidan);
	}
	
	//秀一秀
	private void getShowList(HttpJsonResponse response){
		HomeList homeList = new HomeList();
		try {
			List<JsonHomeListItem> tempItems = new Gson().fromJson(
					response.getBodyArray("showlist"),
					new TypeToken<List<JsonHomeListItem>>() {
					}.getType());
			homeList.setItems(tempItems);
		} catch (Exception e) {
			e.printStackTrace();
		}
		bindShowList(homeList,showAdapter,view_show);
	}
	
	private void bindShowList(HomeList homeList,SearchDetailItemShowAdapter adapter,View itemView) {
		List<HomeListItem> list = new ArrayList<HomeListItem>();
		long time=0;
		// A null list, a null item list or zero items all lead to the empty branch below.
		if (homeList != null && homeList.items() != null
				&& homeList.items().size() > 0) {
			List<JsonHomeListItem> itemList = homeList.items();
			for (JsonHomeListItem jh : itemList) {
				HomeListItem hl = new HomeListItem();
				// Numeric fields from the JSON are put through StringUtils.convertNumber before
				// they are stored on the row.
				hl.setOnwerid(StringUtils.convertNumber(jh.userid));
				hl.setShowid(StringUtils.convertNumber(jh.id));
				hl.setContent(jh.description);
				hl.setDpcount(StringUtils.convertNumber(jh.commentcnt));
				hl.setImgsrc(jh.img);
				hl.setPraisecount(StringUtils.convertNumber(jh.likecnt));
				// The displayed date is the post timestamp plus the offset
				// PackageConfig.timestamp, converted to a number.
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
				// Overwritten on every pass, so after the loop time holds the last item's
				// timestamp, or 0 if there were no items.
				time=jh.pubtimestamp;
				list.add(hl);
			}
		}
		// The adapter gets the timestamp before its rows are replaced.
		adapter.setTimestamp(time);
		adapter.clearData();

		if (list.size() == 0) {
			itemView.setVisibility(View.GONE);
			showNoData();
		} else {
			itemView.setVisibility(View.VISIBLE);
			adapter.addListData(list);
		}
		adapter.notifyDataSetChanged();
	}
	
	//四个请求都返回且六类结果都为空时提示无结果
	private void showNoData(){
		addNoDataCnt();
		// The message needs both counts: for example, after three replies with five empty sections
		// nothing is shown, and the fourth reply's empty section makes it 4 and 6.
		if(resCnt==4&&noDataCnt==6){
			cancelDialog();
			showMessage("没搜索到相关内容");
		}
	}
	
	private void hideSearchLoading(){
		// Called first by every reply handler, so the dialog closes on the fourth reply whatever
		// the results are.
		addResCnt();
		if(resCnt==4){
			cancelDialog();
		}
	}
	
	/**
	 * Synchronized so that the increments from different reply callbacks are not lost.
	 */
	private synchronized void addResCnt(){
		resCnt++;
	}
	
	private synchronized void addNoDataCnt(){
		noDataCnt++;
	}
  	
  	//收藏、取消收藏
  	private void changeFavorite(){
		if(curView!=null){
			// The favourite view's tag is its ToggleButton, and that button's tag is the shop row.
			ToggleButton tb_favorite=(ToggleButton)curView.getTag();
			if(tb_favorite!=null){
				SearchShopItem item=(SearchShopItem)tb_favorite.getTag();
				if(item!=null){
					long si=item.getSupplierid();
					if(si>0){
						// A checked button means the shop is already a favourite, so the click
						// removes it; the button state itself changes only after the server
						// confirms.
						if(tb_favorite.isChecked()){
							deleteFavoriteSupplier(si);
						}else{
							addFavoriteSupplier((int)si);
						}
						//加入动画
			            Animation scaleAnimation = new ScaleAnimation(
			                    1f, 1.4f, 1f, 1.4f,Animation.RELATIVE_TO_SELF, 0.5f,
			                    Animation.RELATIVE_TO_SELF, 0.5f);
			            scaleAnimation.setDuration(500);
			            tb_favorite.startAnimation(scaleAnimation);
					}
				}
			}
		}
	}
    private void deleteFavoriteSupplier(long si) {
    	List<Long> sis=new ArrayList<Long>();
    	sis.add(si);
		// The delete call takes a list of supplier ids, here holding one.
		http.getDeleteFavoriteSupplier(sis);
		showDialog("处理中");
	}
    
    private void addFavoriteSupplier(int si){
    	http.getAddFavoriteSupplier(si);
    	showDialog("收藏中");
    }
    
    public void getAddFavoriteSupplierSuccess(HttpJsonResponse response){
		// Reads the "success" flag from the reply; the dialog closes whether it is true or false.
		boolean result=response.json.get("success").getAsBoolean();
		cancelDialog();
		if(result){
			// Uses the button kept in curView's tag, so the row updated is the one most recently
			// clicked.
			resetFavorite(1,(ToggleButton)curView.getTag());
		}
	}
    
    public void getDeleteFavoriteSupplierSuccess(HttpJsonResponse response){
    	boolean result=response.json.get("success").getAsBoolean();
		cancelDialog();
		if(result){
			resetFavorite(0,(ToggleButton)curView.getTag());
		}
	}
	
    //改变收藏状态
  	private void resetFavorite(int favorite,ToggleButton tb_favorite){
  		// -1, the default when the shop page returns no "favorite" extra, is ignored.
  		if(favorite>=0){
  			if(curView!=null&&tb_favorite!=null){
				SearchShopItem item=(SearchShopItem)tb_favorite.getTag();
				if(item!=null){
					// When the state is already the same nothing changes, so the count is never
					// bumped twice for one change.
					if(favorite==item.getIsfavourite()){
						return;
					}else{
						item.setIsfavourite(favorite);
					}
					// Adds or removes one favourite: a count of 7 becomes 8 when favourited and 6
					// when removed, and the new number is written to the row's text view.
					long newCnt=item.getFavouritecnt();
					if(favorite==1){
						tb_favorite.setChecked(true);
						newCnt+=1;
					}else{
						tb_favorite.setChecked(false);
						newCnt-=1;
					}
					item.setFavouritecnt(newCnt);
					item.setFavouritecnt(newCnt);
					IMTextView tv_favorite_cnt=(IMTextView)curView.findViewById(R.id.tv_favorite_cnt);
					tv_favorite_cnt.setText(String.format("%d", newCnt));
				}
			}
  		}
  	}
  	
  	@Override
  	public void onPositiveButtonClicked(int requestCode) {
  		   // 确定删除取消关注
  			if ((requestCode == 52) &&curView!=null) {
  				AddBookListItem item=(AddBookListItem)curView.getTag();
  				if(item!=null){
  					long fid=item.getId();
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
  	
  	
  	
  	/**********************自定义方法************************************************/
  	
  	//监听输入框字符
  	private TextWatcher etwatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The clear icon shows only when there is text, and any edit hides the current
			// message.
			if (s.length() == 0) {
				ivcancel.setVisibility(View.GONE);
			} else {
				ivcancel.setVisibility(View.VISIBLE);
			}
			hideMessage();
		}
	};



	 //商品详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Product rows keep their XiuGouItem under the tag_first key, so the group-buy id can go
		// to the detail page.
		XiuGouItem item=(XiuGouItem)view.getTag(R.id.tag_first);
		if(item!=null){
			goProductDetail(item.getProductid(),item.getGroupbuyid());
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return that carries data is used; any other request code is ignored.
		if (resultCode==RESULT_OK&&data!=null) {
			switch(requestCode){
				case 110:
					int favorite=data.getIntExtra("favorite", -1);
					// The ToggleButton is found inside curView, the shop row clicked before the
					// shop page was opened.
					resetFavorite(favorite,(ToggleButton)curView.findViewById(R.id.tb_favorite));
				break;
			}
		}
	}
}
