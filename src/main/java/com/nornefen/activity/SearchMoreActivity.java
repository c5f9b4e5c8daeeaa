/*
 * Search results screen that runs a search chosen by the launching intent's "type" and shows the
 * results in a pull-to-refresh list. initData picks the adapter and hint for the type, then loads
 * the first page. loadMoreData either reads friends locally through FriendAsyncTask or asks Http
 * for a page. Server replies come back through searchSuccess, which starts a fresh list, or
 * searchbSuccess, which appends. Clicks on row views read the clicked view's tag to open a
 * profile, a show detail or a private message screen.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nornefen.R;
import com.nornefen.adapter.SearchDetailItemFriendAdapter;
import com.nornefen.adapter.SearchDetailItemNewFriendAdapter;
import com.nornefen.adapter.SearchDetailItemShowAdapter;
import com.nornefen.adapter.XiuGouHomeAdapter;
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
import com.nornefen.utils.ActivityGoToUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.IMTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The type field steers four places that must agree: initData, loadMoreData,
 * searchSuccess/searchbSuccess and the adapter casts. Types 3 and 4 share one adapter class.
 */
public class SearchMoreActivity extends BaseActivity{
	private String keyword = "";
	private int type = 0;
	private EditText et_search_text;
	private PullToRefreshListView listView;
	private BaseAdapter adapter;
	private Http http;
    private View v_hint;
    private View iv_search;
    private IMTextView tv_hint;
    private ImageView ivcancel;
    private View curView;
    
    /**
     * Shows the clear icon only while the box holds text. It also hides any message after each
     * edit, so an earlier "no results" notice goes away once the user types.
     */
    private TextWatcher etwatcher = new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(s.length() == 0)
				ivcancel.setVisibility(View.GONE);
			else
				ivcancel.setVisibility(View.VISIBLE);
			hideMessage();
		}};
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchmore);
		// initUI must run first, because initData writes to the views that initUI looks up.
		initUI();
		initData();
	}
    
	private void initData() {
		http = new Http(this);
		Intent intent = this.getIntent();
		keyword = intent.getStringExtra("keyword");
		et_search_text.setText(keyword);
		type = intent.getIntExtra("type", 0);
        v_hint.setVisibility(View.GONE);
        iv_search.setVisibility(View.VISIBLE);
		// For an unlisted type no adapter is assigned and no hint is set.
		switch(type){
		case 1:
			adapter = new SearchDetailItemFriendAdapter(this);
			et_search_text.setHint("搜索朋友");
			break;
			case 2:
				adapter = new SearchDetailItemNewFriendAdapter(this);
				et_search_text.setHint("搜索新朋友");
				break;
			case 3:
				adapter = new SearchDetailItemShowAdapter(this);
				et_search_text.setHint("搜索晒单");
				break;
			case 4:
				adapter = new SearchDetailItemShowAdapter(this);
				et_search_text.setHint("搜索生活秀");
				break;
			case 5:
				adapter = new XiuGouHomeAdapter(this);
				et_search_text.setHint("搜索商品");
				tv_hint.setText("商品");
				break;
		}
		initListViewData();
		// The dialog is closed by cancelDialog in the success and failure handlers, not here.
		showDialog(this);
		// rf 1 starts from the first page and clears the adapter when the data arrives. rf 0
		// appends the next page after what is already shown.
		loadMoreData(1);
	}

	private void initListViewData() {
		listView.setAdapter(adapter);
		// BOTH lets a pull down reload from the start and a pull up load the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreData(1);
                // The indicator is stopped after a fixed 1000 ms, whether or not the data has
                // arrived yet. The onHttpError overrides also stop it when a request fails.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreData(0);
                new Handler().postDelayed(new Runnable() {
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
        ivcancel = (ImageView)findView(R.id.iv_search_cancel);
        ivcancel.setOnClickListener(this);
		et_search_text = (EditText)findView(R.id.et_search_text);
		et_search_text.addTextChangedListener(etwatcher);
		listView = (PullToRefreshListView)findView(R.id.listView);
	}
	
	/**
	 * Page size, passed as each of the three count arguments of getsearchlist and as the row limit
	 * for the local friend query.
	 */
	private int cnt = 20;
	
	private void loadMoreData(int rf){
		SearchDetailItemShowAdapter showAdapter;
		switch(type){
		case 1:
			loadLocalFriendList(rf);
			break;
		case 2:
			SearchDetailItemNewFriendAdapter newFriendAdapter = (SearchDetailItemNewFriendAdapter)adapter;
	        // Paging for new friends resumes from the adapter's last user id. For shows (types 3
	        // and 4) it resumes from the adapter's stored timestamp instead.
	        http.getsearchlist(rf, keyword, cnt, cnt, cnt, 1, 0 , newFriendAdapter.getLastUserID(),0 ,0);
	        break;
		case 3:
	        showAdapter = (SearchDetailItemShowAdapter)adapter;
	        http.getsearchlist(rf, keyword, cnt, cnt, cnt, 0, showAdapter.getTimestamp(), 0 ,0, 1);
	        break;
		case 4:
	        showAdapter = (SearchDetailItemShowAdapter)adapter;
	        // Identical to type 3 except for the final argument, 0 instead of 1. getShowList reads
	        // a different body array for each type.
	        http.getsearchlist(rf, keyword, cnt, cnt, cnt, 0, showAdapter.getTimestamp(), 0 ,0, 0);
	        break;
		}
       
	}

	/**
	 * Queries the local friend store off the main thread. For an append, skip is the number of
	 * rows already shown. For example, with 20 rows loaded and cnt 20, the next query skips 20 and
	 * returns up to 20 more.
	 */
	private void loadLocalFriendList(final int rf) {
		int skip = 0;
        if(rf==0){
        	skip = adapter.getCount();
        }
        FriendAsyncTask task = new FriendAsyncTask();
        task.setDataDownloadListener(new FriendAsyncTask.DataDownloadListener() {
			@Override
			public void dataDownloadedSuccessfully(Object data) {
				cancelDialog();
            	List<AddBookListItem> list = (List<AddBookListItem>)data;
            	SearchDetailItemFriendAdapter a = (SearchDetailItemFriendAdapter)adapter;
            	// A fresh search scrolls to the top and clears the old rows. It also passes the
            	// keyword to the adapter. The no-results message is shown only in this case, not
            	// when an appended page is empty.
            	if(rf==1){
					listView.getRefreshableView().smoothScrollToPosition(0);
	            	a.clearData();
	                a.setKeyword(keyword);
	            	if(list==null||list.size()==0){
	            		showMessage("没搜索到相关内容");
	            	}
            	}
            	a.addListData(list);
            	a.notifyDataSetChanged();
			}
			
			@Override
			public void dataDownloadFailed() {
				cancelDialog();
			}
		});
        task.execute(1,keyword,skip,cnt);
	}
	
	/**
	 * Takes a reply as a fresh first page. It closes the dialog, scrolls to the top and passes rf
	 * 1, so the handlers clear the adapter before adding rows.
	 */
	public void searchSuccess(HttpJsonResponse json) {
		cancelDialog();
		listView.getRefreshableView().smoothScrollToPosition(0);
		switch(type){
		case 2:
			getNewFriendList(1,json);
			break;
		case 3:
		case 4:
			getShowList(1,json);
			break;
		}
	}

	/**
	 * Takes a reply as a further page. It passes rf 0, so rows are appended and the list does not
	 * scroll.
	 */
	public void searchbSuccess(HttpJsonResponse json) {
		switch(type){
		case 2:
			getNewFriendList(0,json);
			break;
		case 3:
		case 4:
			getShowList(0,json);
			break;
		}
	}

	/**
	 * Parses the "users" array with Gson. If parsing throws, the empty list created here remains,
	 * so a fresh search then shows the no-results message.
	 */
	private void getNewFriendList(int rf, HttpJsonResponse json) {
		List<AddBookListItem> list = new ArrayList<AddBookListItem>();
        
        try{
        	Gson gson = new Gson();
    		list = gson.fromJson(json.getBodyArray("users"), new TypeToken<List<AddBookListItem>>() {
    		}.getType());
        }
        catch(Exception e){
        	e.printStackTrace();
        }
        SearchDetailItemNewFriendAdapter a = (SearchDetailItemNewFriendAdapter)adapter;
        if(rf==1){
        	a.clearData();
        	if(list.size()==0){
        		showMessage("没搜索到相关内容");
        	}
    	}
    	a.addListData(list);
    	a.notifyDataSetChanged();
	}
	
	/**
	 * Picks the body array by type, "prdshowlist" for 3 and "showlist" for 4. If parsing throws,
	 * the HomeList is left without items, and bindShowList treats it as an empty page.
	 */
	private void getShowList(int rf, HttpJsonResponse response) {
		String name = "";
		SearchDetailItemShowAdapter a = (SearchDetailItemShowAdapter)adapter;
		if(type == 3)
			name = "prdshowlist";
		else if(type == 4)
			name = "showlist";
		HomeList list = new HomeList();
		try {
        	Gson gson = new Gson();
    		List<JsonHomeListItem> tempItems = gson.fromJson(response.getBodyArray(name), new TypeToken<List<JsonHomeListItem>>() {
    		}.getType());
    		list.setItems(tempItems);
        }
        catch(Exception e){
        	e.printStackTrace();
        }
		bindShowList(rf,list,a);
	}
	
	/**
	 * Maps each parsed JSON show item onto a HomeListItem that the adapter can display. The
	 * field-by-field copy converts numeric strings with StringUtils.convertNumber. The timestamp
	 * of the last item becomes the paging cursor.
	 */
	private void bindShowList(int rf,HomeList list,SearchDetailItemShowAdapter adapter){
		List<HomeListItem> items = new ArrayList<HomeListItem>();
		long time = 0;
    	if(list!=null&&list.items()!=null && list.items().size() > 0){
    		List<JsonHomeListItem> itemList = list.items();
    		HomeListItem hl;
    		for(JsonHomeListItem jh : itemList){
    			hl = new HomeListItem();
    			hl.setOnwerid(StringUtils.convertNumber(jh.userid));
    			hl.setShowid(StringUtils.convertNumber(jh.id));
    			hl.setContent(jh.description);
    			hl.setDpcount(StringUtils.convertNumber(jh.commentcnt));
    			hl.setImgsrc(jh.img);
    			hl.setPraisecount(StringUtils.convertNumber(jh.likecnt));
    			// The stored date is the item's pubtimestamp plus PackageConfig.timestamp. The raw
    			// pubtimestamp alone is kept as the cursor below.
    			hl.setSundate(StringUtils.convertNumber(jh.pubtimestamp + PackageConfig.timestamp));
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
    			// Overwritten on each pass, so after the loop time holds the last item's
    			// timestamp. If no items came back it stays 0. A fresh search with no results
    			// therefore resets the cursor to 0.
    			time = jh.pubtimestamp;
    			items.add(hl);
    		}
    	}
    	// An empty or unparsable appended page keeps the previous cursor; a fresh search resets it.
    	if(rf==1 || items.size() > 0)
    		adapter.setTimestamp(time);
    	if(rf==1){
        	adapter.clearData();
            if(items.size()==0){
            	showMessage("没搜索到相关内容");
            }
    	}
    	adapter.addListData(items);
    	adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onHttpError(String url, AjaxStatus status) {
		super.onHttpError(url, status);
		listView.onRefreshComplete();
	}
	
	/**
	 * Ignores the JSON body and passes only the url and status to the two-argument superclass
	 * handler.
	 */
	@Override
	public void onHttpError(String url, AjaxStatus status,HttpJsonResponse json) {
		super.onHttpError(url, status);
		listView.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		// When the filter returns true the click is dropped before any handling.
		if (ClickFilter.filter())
            return;
		super.onClick(v);
		// Kept so the row handlers below can read the tag of the view that was tapped.
		curView = v;
		switch(v.getId()){
		case R.id.search_back:
			this.finish();
			break;
        case R.id.tv_search_btn:
            search();
            break;
        case R.id.iv_search_cancel:
        	et_search_text.setText("");
            ivcancel.setVisibility(View.GONE);
        	break;
        // These ids belong to views inside list rows, not to the screen's own layout. Their tag
        // carries the row's data object.
        case R.id.iv_head:
        case R.id.tv_nickname:
        case R.id.itemView:
        	openOtherSunActivity();
        	break;
        case R.id.ll_content:
        	gotoShowDetail();
        	break;
		}
	}
	
	/**
	 * The keyword is trimmed before use. An empty result only shows a message and sends no
	 * request. A non-empty one reloads from the first page and saves the keyword to search
	 * history.
	 */
	private void search(){
		keyword = et_search_text.getText().toString().trim();
        if(keyword.length()==0) 
        	showMessage("搜索内容不能为空哦!");
        else{
        	hideSoftKeyboard(et_search_text);
        	showDialog(this);
        	loadMoreData(1);
        	CacheInfo item = new CacheInfo();
        	// The history entry is stored with type 5 and show id "5", with the keyword as its
        	// content.
        	item.setType(5);
        	item.setShowid("5");
        	item.setContent(keyword);
        	saveSearchHis(item);
        }
	}
	
	private void saveSearchHis(CacheInfo item){
		CacheInfoAsyncTask saveAsyncTask = new CacheInfoAsyncTask();
		saveAsyncTask.execute(4, item);
	}
	
	/**
	 * Opens HomeItemActivity with the tapped view's HomeListItem tag as the "TEMP" parcelable. It
	 * does nothing when there is no stored view or no tag.
	 */
	private void gotoShowDetail(){
		if(curView != null){
			HomeListItem hlt = (HomeListItem)curView.getTag();
			if(hlt != null){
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
	
	/**
	 * A friend row (AddBookListItem) opens that user's page with their follow state. For a show
	 * row (HomeListItem), a private show owned by someone else opens the private message screen. A
	 * public show, or a private show owned by the current user, opens the owner's page.
	 */
	private void openOtherSunActivity(){
		Object obj = curView.getTag();
		JsonGuanzhuItem  gj = new JsonGuanzhuItem();
		if(obj instanceof AddBookListItem){
			AddBookListItem item = (AddBookListItem)obj;
			gj.setId(item.getId()+"");
			gj.setIsfollowed(item.getIsfollowed() + "");
			gj.setNickname(item.getNickname());
			gj.setPic(item.getPic());
			ActivityGoToUtils.ToGuanZhuSun(this, gj);
		}
		else if(obj instanceof HomeListItem){
			HomeListItem item = (HomeListItem)obj;
			// The current user id is read from KKeyeKeyConfig, defaulting to "". A private item is
			// therefore treated as someone else's unless a stored id matches its owner id.
			String myUserID = KKeyeKeyConfig.getInstance().getString("userid", "");
			if(!item.getispublic()){   //私密的
				//和自己的id比较
				if(!myUserID.equals(item.getOnwerid())){
					//当权限不够/不是自己的时候，打开私信界面
					OpenPriMsgActivity(item);
				}
				else{
					gj.setNickname(item.getNickname());
					gj.setId(item.getOnwerid());
					gj.setPic(item.getImg());
					ActivityGoToUtils.ToGuanZhuSun(this, gj);
				}
		    }
			else{ //公开的
				gj.setNickname(item.getNickname());
				gj.setId(item.getOnwerid());
				gj.setPic(item.getImg());
				ActivityGoToUtils.ToGuanZhuSun(this, gj);
			}
		}
	}
	
	/**
	 * Builds an OpenPriMsg from the show and opens PriMsgItemActivity with it. The gongkai status
	 * is read from PriMsgDBHelper using the show id and owner id.
	 */
	private void OpenPriMsgActivity(HomeListItem hlt){
		OpenPriMsg opm = new OpenPriMsg();
		opm.setShowid(hlt.getShowid());
		opm.setFid(hlt.getOnwerid());
		opm.setHomeImgUrl(hlt.getImgsrc());
		opm.setSunType(hlt.getSuntype());
		opm.setIspublic(hlt.ispublic);
		long isGongKai = PriMsgDBHelper.getInstance().getPriMsgGongKaiStatus(hlt.getShowid(), hlt.getOnwerid());
		opm.setIsgongkai(isGongKai);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable("TEMP", opm);
		intent.putExtras(bundle);
		intent.setClass(this, PriMsgItemActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
}
