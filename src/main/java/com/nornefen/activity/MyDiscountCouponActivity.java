/*
 * Shows the signed-in user's discount coupons in a pull-to-refresh list and opens
 * ConsumeQrCodeActivity for a tapped coupon. onCreate binds the views; initListView then installs
 * the adapter and requests the first page through Http.getMyDiscountCoupon. Each pull sets upDown
 * to 1 (down) or 0 (up) before it requests again, passing the page size and the timestamp cursor.
 * getMyDiscountCouponSuccess and both onHttpError overloads close the dialog and the refresh
 * indicator. They read upDown to decide whether new rows go to the top or the bottom, and whether
 * the empty-data layout replaces the list.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nornefen.R;
import com.nornefen.adapter.MSAdapter;
import com.nornefen.adapter.MyDiscountCouponAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.MyDiscountCouponList;
import com.nornefen.struct.Orderlist;
import com.nornefen.utils.ClickFilter;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 我的消费券
 */
public class MyDiscountCouponActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private PullToRefreshListView lv_shops;
    private LinearLayout ll_data_loading;

    /**
     * Holds Orderlist rows; getMyDiscountCouponSuccess adds each page with ADD_DATA_TO_TOP or
     * ADD_DATA_TO_BOTTOM.
     */
    private MSAdapter<Orderlist> adapter;

    // 消费券
    private Http http;
    /**
     * Direction of the latest request: 1 for pull-down and the initial load, 0 for pull-up. The
     * response handlers read it, so it must be set before loadData is called.
     */
    private int upDown = 1;
    private int cnt = 20;
    /**
     * Cursor sent with every request, starting at 0. After each non-empty page it becomes the
     * createddate of that page's last item, and both pull directions send it.
     */
    private long timestamp = 0L;
    /**
     * Stays true until the first response or error arrives, so only the initial load shows the
     * blocking dialog.
     */
    private boolean isFirstLoad = true;
    /**
     * Written by onScroll and read when scrolling goes idle, so the pull mode can be re-evaluated
     * without a new scroll event.
     */
    private int total; // 当前信息条数
    private int visib; // 当前可见条数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shops_listings);
        initUI();
        initListView();
    }

    private void initListView() {
        lv_shops.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), true, true)); // 快速滚动时停止加载
        // Pulling starts disabled; onScroll turns it on once the list holds more rows than fit on
        // screen.
        lv_shops.setMode(PullToRefreshBase.Mode.DISABLED);
        lv_shops.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                upDown = 1;
                loadData(upDown);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                upDown = 0;
                loadData(upDown);
            }

        });

        // Wraps the mode logic in a PauseOnScrollListener, so image loading still pauses during
        // touch scrolling and flings.
        lv_shops.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), true, true,
                new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                        switch (scrollState) {
                            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                                // For example, 12 rows with 8 visible enables pulling at both
                                // ends; 5 rows that are all visible keep it disabled.
                                if (total > visib) {
                                    lv_shops.setMode(PullToRefreshBase.Mode.BOTH);
                                } else {
                                    lv_shops.setMode(PullToRefreshBase.Mode.DISABLED);
                                }
                                break;
                            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                                // Pulling is off during a fling; the next onScroll call or idle
                                // state sets the mode again.
                                lv_shops.setMode(PullToRefreshBase.Mode.DISABLED);
                                break;
                            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                                break;
                        }
                    }

                    @Override
                    public void onScroll(AbsListView viw, int firstItem,
                                         int visibleItemCount, int totalItemCount) {
                        total = totalItemCount;
                        visib = visibleItemCount;
                        if (totalItemCount > visibleItemCount) {
                            lv_shops.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            lv_shops.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    }
                }));

        adapter = new MyDiscountCouponAdapter(this);
        lv_shops.setAdapter(adapter);
        // The first request relies on upDown still holding its initial 1, so the first page is
        // added at the top.
        loadData(1);
    }

    /**
     * ll_data_loading serves as the empty-data view; initUI sets its tip to the no_data string.
     */
    private void showNoDataLayout() {
        this.ll_data_loading.setVisibility(View.VISIBLE);
        this.lv_shops.setVisibility(View.GONE);
    }

    private void hideNoDataLayout() {
        this.ll_data_loading.setVisibility(View.GONE);
        this.lv_shops.setVisibility(View.VISIBLE);
    }

    private void initUI() {
        this.ll_data_loading = (LinearLayout) findView(R.id.ll_data_loading);
        IMTextView tip = ((IMTextView) findView(R.id.loading_tip_txt));
        tip.setText(getResources().getString(R.string.no_data));

        ((IMTextView) findView(R.id.title_Text)).setText("我的消费券");
        findView(R.id.iv_back).setOnClickListener(this);

        lv_shops = (PullToRefreshListView) findView(R.id.lv_shops);
        lv_shops.setOnItemClickListener(this);
    }

    /**
     * rf is passed through as the direction argument, and both callers pass upDown.
     */
    private void loadData(int rf) {
        if (http == null) {
            http = new Http(this);
        }
        if (isFirstLoad) {
            // Later pulls skip the dialog, because the pull-to-refresh indicator already shows
            // progress.
            this.showDialog(mContext);
        }
        http.getMyDiscountCoupon(cnt, rf, timestamp);
    }

    /**
     * The list is made visible before the page is checked, so an empty page on a pull-down with no
     * rows switches back to the empty-data layout below.
     */
    public void getMyDiscountCouponSuccess(MyDiscountCouponList values) {
        cancelDialog();
        hideNoDataLayout();
        this.lv_shops.onRefreshComplete();
        this.isFirstLoad = false;
        if (values != null && values.getOrderitemlist().size() > 0) {
            // Takes the item at getList_count() - 1 (a count of 20 gives index 19), and its
            // createddate becomes the cursor for the next request.
            timestamp = values.getOrderitemlist()
                    .get(values.getList_count() - 1).getCreateddate();
            if (upDown == 1) {// 下拉刷新
                adapter.addListData(values.getOrderitemlist(),
                        MSAdapter.ADD_DATA_TO_TOP);
            } else {
                adapter.addListData(values.getOrderitemlist(),
                        MSAdapter.ADD_DATA_TO_BOTTOM);

            }
            adapter.notifyDataSetChanged();
        } else if (upDown == 1 && adapter.getCount() <= 0) {
            showNoDataLayout();
        }
    }

    @Override
    public void onClick(View v) {
        // When ClickFilter.filter() returns true, the click is dropped before BaseActivity sees
        // it.
        if (ClickFilter.filter()) {
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        cancelDialog();
        this.lv_shops.onRefreshComplete();
        this.isFirstLoad = false;
        if (upDown == 1 && adapter.getCount() <= 0) {
            showNoDataLayout();
        }
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status,
                            HttpJsonResponse o) {
        cancelDialog();
        this.lv_shops.onRefreshComplete();
        this.isFirstLoad = false;
        if (upDown == 1 && adapter.getCount() <= 0) {
            showNoDataLayout();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The coupon comes from the row view's R.id.tag_first tag; a row without it opens nothing.
        Orderlist orderlist = (Orderlist) view.getTag(R.id.tag_first);
        if (orderlist != null) {
            Intent intent = new Intent(mContext, ConsumeQrCodeActivity.class);
            Bundle bundle = new Bundle();
            // The coupon goes inside a Bundle stored under "orderlists", and "type" names this
            // screen for the receiving activity.
            bundle.putSerializable("orderlist", orderlist);
            intent.putExtra("orderlists", bundle);
            intent.putExtra("type", "MyDiscountCouponActivity");
            this.startActivity(intent);
        }
    }
}
