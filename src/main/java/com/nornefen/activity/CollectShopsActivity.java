/*
 * Shows the user's favorited shops in a pull-to-refresh list and lets them unfavorite one by
 * swiping a row and confirming. Each page request sends a direction flag and the add time of the
 * last loaded item; the success callback reads the shared upDown field to decide whether the new
 * page goes at the top or the bottom of the adapter. Before it opens a shop, the screen stores
 * "index:true" under the "collect_shops_tag" preference key. In onResume, if the part after the
 * colon is anything other than "true", that row is removed locally. Deletion stores the chosen
 * item and position from the swipe menu, shows a dialog with request code 42, then calls the
 * server and removes the row if the reply reports success.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidquery.callback.AjaxStatus;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListView;
import com.nornefen.R;
import com.nornefen.adapter.CollectShopsAdapter;
import com.nornefen.adapter.MSAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.CollectShops;
import com.nornefen.struct.CollectShopsList;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeSharedPreferences;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明: 收藏的店铺
 */
public class CollectShopsActivity extends BaseActivity implements ISimpleDialogListener, AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener, SwipeMenuCreator {

    private IMTextView title_Text;// 标题
    private ImageView iv_back;// 返回按钮
    private PullToRefreshSwipeMenuListView lv_shops_collect;
    private LinearLayout ll_data_loading;// 加载view
    private RelativeLayout shop_sousuo;
    private MSAdapter<CollectShops>  adapter;
    private Http http;//访问网络接口
    private boolean isFirstLoadData = true;//是否是第一次加载数据
    /**
     * The success and error callbacks read this field rather than a per-request value, so they
     * always act on the direction of the most recent pull.
     */
    private int upDown = 1;// 初始情况下, 下拉刷新 (1: 下拉, 0: 上拉)
    /**
     * Starts at 0, so the first request sends "0". After each non-empty page it takes that page's
     * last item's add time, and it is sent with pull-down requests as well as pull-up ones.
     */
    private long timestamp;// 最后一条数据的时间戳（收藏时间）
    /**
     * Set from the swipe-menu position and used as the adapter index once the delete request
     * succeeds.
     */
    private int delPosition;//供应商点击删除供应商的position
    private CollectShops delCollectShops = null;
    /**
     * Cleared by the first load callback, success or error, so the tag check in onResume is
     * skipped until the initial request has finished.
     */
    private boolean isFirst = true;//判断onResume里面是否是从ShopsActivity返回的

    private void initListView() {
        adapter = new CollectShopsAdapter(mContext);
        // The adapter must exist before any callback runs, because the success and error handlers
        // call adapter.getCount() without a null check.
        lv_shops_collect.setAdapter(adapter);
        lv_shops_collect.getRefreshableView().setDivider(null);
        // 数据不足一屏的时候，禁用上拉功能
        lv_shops_collect.setMode(PullToRefreshBase.Mode.DISABLED);
        // 设置下拉刷新和上拉刷新监听
        lv_shops_collect.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // 下拉刷新
                upDown = 1;
                // upDown is set before the request is sent, so the response is inserted at the
                // top.
                loadMoreData(1);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // 上拉加载更多
                upDown = 0;
                loadMoreData(0);
            }
        });

        // 设置图片加载器运动时暂停加载. The PauseOnScrollListener passes each scroll event on to this listener.
        lv_shops_collect.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState){ }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-up only becomes available once the list holds more rows than fit on screen,
                // for example 12 items with 8 visible. Nothing here switches the mode back to
                // DISABLED.
                if (totalItemCount > visibleItemCount) {
                    lv_shops_collect.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        }));
    }


    /**
     * 加载数据
     */
    private void initData(){
        loadMoreData(1);
    }


    /**
     * 加载更多收藏店铺列表的数据
     */
    private void loadMoreData(int rf) {
        if (http == null) {
            http = new Http(this);
        }
        // Page size requested from the server.
        int cnt = 10;
        http.getFavoriteSupplierList(rf, String.valueOf(timestamp), cnt);

        // The blocking dialog is only shown until the first callback arrives. Later pulls rely on
        // the list's own refresh indicator.
        if (isFirstLoadData) {
            showDialog(this);
        }
    }

    /**
     * 加载网络数据成功
     *
     * @param collectShopsList
     */
    public void getFavoriteSupplierListSuccess(CollectShopsList collectShopsList) {
        // Both flags are cleared here and in the two error handlers, so the initial dialog appears
        // only once.
        isFirstLoadData = false;// 首次加载已完成
        isFirst = false;//之后onResume里面才是从ShopsActivity返回的
        hideMessage();
        hideNoData();
        // Ends the pull animation whether or not the page had data.
        lv_shops_collect.onRefreshComplete();

        if (collectShopsList != null && collectShopsList.getCollectShops() !=null && collectShopsList.getCollectShops().size() > 0) {
            // With a 10-item page this reads the addtime of the item at index 9, which becomes the
            // cursor for the next request.
            timestamp = collectShopsList.getCollectShops().get(collectShopsList.getCollectShops().size() - 1).getAddtime();
            if (upDown == 1) {
                adapter.addListData(collectShopsList.getCollectShops(), MSAdapter.ADD_DATA_TO_TOP);
            } else {
                adapter.addListData(collectShopsList.getCollectShops(), MSAdapter.ADD_DATA_TO_BOTTOM);
            }
            // The adapter is only told to redraw when rows were added. An empty page leaves it
            // untouched.
            adapter.notifyDataSetChanged();
        } else {
            // 下拉刷新且列表为空时显示无数据
            if (upDown == 1 && adapter.getCount()<=0) {
                // The empty-state view appears only for a pull-down while the adapter holds no
                // rows. An empty pull-up page changes nothing on screen.
                showNoData();
            }
        }
    }


    /**
     * 初始化页面索引
     */
    private void initUI() {
        shop_sousuo = (RelativeLayout) findView(R.id.shop_sousuo);
        shop_sousuo.setOnClickListener(this);
        ll_data_loading = (LinearLayout) findView(R.id.ll_data_loading);
        IMTextView loading_tip_txt=(IMTextView) findView(R.id.loading_tip_txt);
        // The loading area doubles as the empty-state panel, so its tip text is fixed here.
        loading_tip_txt.setText("暂无数据");
        iv_back = (ImageView) findView(R.id.iv_back);
        iv_back.setOnClickListener(this);
        title_Text = (IMTextView) findView(R.id.title_Text);
        title_Text.setText("收藏店铺");
        lv_shops_collect = (PullToRefreshSwipeMenuListView) findView(R.id.lv_shops_collect);
        lv_shops_collect.setOnItemClickListener(this);

        SwipeMenuListView swipeMenuListView = lv_shops_collect.getRefreshableView();
        // The swipe menu belongs to the inner SwipeMenuListView, not to the pull-to-refresh
        // wrapper, so this activity is registered on that inner view.
        swipeMenuListView.setMenuCreator(this);
        swipeMenuListView.setOnMenuItemClickListener(this);
    }

    public void showNoData() {
        ll_data_loading.setVisibility(View.VISIBLE);
        lv_shops_collect.setVisibility(View.GONE);
    }

    public void hideNoData() {
        ll_data_loading.setVisibility(View.GONE);
        lv_shops_collect.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        // Clicks that ClickFilter rejects are dropped entirely, including the base-class handling.
        if (!ClickFilter.filter()) {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.shop_sousuo://搜索框
                    Intent intent = new Intent(this, SearchActivity.class);
                    // The flag value 2 is passed to SearchActivity under the PAGEFROM key.
                    intent.putExtra("PAGEFROM", 2);
                    startActivity(intent);
                    break;
                default :
                    break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shops_collect);
        initUI();
        initListView();
        initData();

        // The theme is applied after the content view is inflated and the first request is sent.
        setTheme(R.style.CustomLightThemezdy);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirst){
            String tag = KKeyeSharedPreferences.getInstance().getString(
                    "collect_shops_tag", "");
            if (StringUtils.isNotEmpty(tag)) {
                // The tag has the form "index:flag". "3:true" is left untouched, while "3:false"
                // removes adapter row 3 and clears the tag so the row is not removed twice.
                // parseInt throws if the index part is not numeric.
                String[] arr = tag.split(":");
                if (arr.length > 1 && !"true".equals(arr[1]) && adapter != null) {
                    String posi = arr[0];
                    if (StringUtils.isNotEmpty(posi)){
                        adapter.deleteItemData(Integer.parseInt(posi));
                        adapter.notifyDataSetChanged();
                        KKeyeSharedPreferences.getInstance().putString("collect_shops_tag", "");
                    }
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the tag so a later instance of this screen does not act on a stale index.
        KKeyeSharedPreferences.getInstance().putString("collect_shops_tag", "");
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CollectShops item = null;
        if (adapter != null){
            // The item-click position is one ahead of the adapter index, so a click at position 1
            // reads item 0. The same shifted index is stored in the tag.
            item = adapter.getItem(position - 1);
        }
        if (item != null){
            Intent intent = new Intent(CollectShopsActivity.this, ShopsActivity.class);
            intent.putExtra("shop_name", item.getShopname());
            // The supplier id goes through its string form to an int, so parseInt throws if the
            // value exceeds the int range.
            intent.putExtra("si", Integer.parseInt(String.valueOf(item.getSupplierid())));
            KKeyeSharedPreferences.getInstance().putString("collect_shops_tag",String.valueOf(position - 1) + ":true");
            startActivity(intent);
        }
    }


    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        // A failed load still clears the first-load flags and stops the refresh animation. The
        // error view is shown only for a pull-down while the list is empty, and the two overloads
        // behave the same.
        isFirstLoadData = false;
        isFirst = false;
        cancelDialog();
        lv_shops_collect.onRefreshComplete();
        if (upDown == 1 && adapter.getCount()<=0) {
            showNetworkError();
        }
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status,  HttpJsonResponse json) {
        isFirstLoadData = false;
        isFirst = false;
        cancelDialog();
        lv_shops_collect.onRefreshComplete();
        if (upDown == 1 && adapter.getCount()<=0) {
            showNetworkError();
        }
    }


    @Override
    public void onPositiveButtonClicked(int requestCode) {
        switch (requestCode) {
            // 42 is the request code set on the confirmation dialog in onMenuItemClick.
            case 42:
                deleteFavoriteSupplier();
                break;
        }
    }


    /**
     * 删除某条供应商
     */
    private void deleteFavoriteSupplier() {
        if (http == null) {
            http = new Http(this);
        }
        List<Long> sis = new ArrayList<>();
        // delCollectShops must already be set by onMenuItemClick. The request sends a one-element
        // list of supplier ids.
        sis.add(delCollectShops.getSupplierid());
        http.getDeleteFavoriteSupplier(sis);
        showDialog(this);
    }

    /**
     * 删除一条数据返回成功
     *
     * @param jsonResponse
     */
    public void getDeleteFavoriteSupplierSuccess(HttpJsonResponse jsonResponse) {
        hideNoData();
        hideMessage();
        // Reads the boolean "success" member of the reply. The row is removed only when it is
        // true, otherwise a toast asks the user to check the network.
        boolean result = jsonResponse.json.get("success").getAsBoolean();
        if (result) {
            adapter.deleteItemData(delPosition);
            adapter.notifyDataSetChanged();

            // Removing the last remaining row switches the screen to the empty-state view.
            if (adapter.getmLvDatas().size() <= 0) {
                showNoData();
            }
        } else {
            MimiSunToast.makeText(this, "取消收藏失败,请保持网络畅通", 0).show();
        }
    }


    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }


    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

        // The dialog's neutral button is the cancel action, and its callback does nothing, so
        // cancelling leaves the stored item and position in place until the next swipe.
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setCancelable(true)
                .setMessage("" + "您确定取消收藏本店铺？")
                .setPositiveButtonText(" 确定").setNeutralButtonText("取消").setRequestCode(42).show();

        // The swipe-menu position is used directly as the adapter index, without the minus-one
        // offset that onItemClick applies.
        delCollectShops = adapter.getItem(position);
        delPosition = position;
        // Returns false after showing the confirmation dialog, leaving any further handling of the
        // tap to the swipe-menu list.
        return false;
    }

    @Override
    public void create(SwipeMenu menu) {
        // Each row gets a single 65dp-wide delete action, and it always has index 0 in
        // onMenuItemClick.
        SwipeMenuItem deleteItem = new SwipeMenuItem(this);
        deleteItem.setBackground(new ColorDrawable(Color.parseColor("#e4007f")));
        deleteItem.setWidth(Utils.dip2px(this, 65));
        deleteItem.setIcon(R.drawable.xiugou_delete);
        deleteItem.setTitle("删除");
        deleteItem.setTitleSize(13);
        deleteItem.setTitleColor(Color.parseColor("#ffffff"));
        menu.addMenuItem(deleteItem);
    }

}
