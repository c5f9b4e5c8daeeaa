/*
 * Shows the user's favorites in a two-way pull-to-refresh swipe list, filling it from a local
 * database and from network pages, and deletes favorites singly by swipe or in bulk in edit mode.
 * Pull-down and pull-up each read local rows through a PersonalshowDBAsyncTask, then call
 * getNetCollectData with the local time range. FavoriteListSuccess writes the page back to the
 * database and merges it into the adapter. The fields upDown, timeoutstate, networkstate, timetype
 * and shangpinDBlist carry state between these asynchronous callbacks. Deletes need a confirmation
 * dialog before Http.RemoveFavorite, and RemoveFavoriteSuccess then updates the database and the
 * adapter.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.androidquery.callback.AjaxStatus;
import com.baoyz.swipemenulistview.DefaultSwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListView;
import com.nornefen.R;
import com.nornefen.adapter.CollectAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.PersonalshowDBAsyncTask;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.KKeyeDBAsyncTask;
import com.nornefen.struct.XGFavoriteItem;
import com.nornefen.struct.XGFavoriteItemList;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.view.IMTextView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own view clicks, swipe-menu clicks, row clicks and the delete confirmation dialog.
 * Request code 10 means a bulk delete and 11 a single delete.
 */
public class CollectActivity extends BaseActivity implements SwipeMenuListView.OnMenuItemClickListener,
        ISimpleDialogListener, AdapterView.OnItemClickListener {

    private ToggleButton tb_checkall;
    private IMTextView tv_edit;// 编辑按钮
    private PullToRefreshSwipeMenuListView listView;
    private CollectAdapter adapter;
    private LinearLayout ll_data_loading;
    private IMTextView loading_tip_txt;
    private View v_bottom;

    private boolean deleteOne;// 是否是删除一条
    /**
     * Adapter position of the swiped row. upAdapterOne removes it once the server confirms a
     * single delete.
     */
    private int deletePosition;

    private boolean isDeleting;// 是否正在删除

    /**
     * Favorite ids sent to RemoveFavorite and to the local delete task 43. A bulk delete replaces
     * the list with the checked ids. A swipe clears it and adds one id. RemoveFavoriteSuccess
     * compares its size with the adapter count to tell that everything was deleted.
     */
    private List<Long> deleteList = new ArrayList<Long>();

    private Http http;// 句柄
    /**
     * Last clicked view. checkItem reads its tag as the row's XGFavoriteItem.
     */
    private View curView;

    /**
     * topCangRefresh sets 1 and bottomCangRefresh sets 0. FavoriteListSuccess appends the page on
     * 0 and rebuilds the list on 1.
     */
    private int upDown;// 上下拉的标识 0是上拉

    List<XGFavoriteItem> shangpinDBlist;// 从本地数据库读取的商品信息

    /**
     * Last item opened in the detail screen; onActivityResult removes this item from the adapter.
     */
    XGFavoriteItem xgFavoriteItem;

    int myshangpincnt = PackageConfig.requestmyshangpincnt;// 每次请求的条数

    /**
     * Newest and oldest timestamps of the last non-empty local read. They go into tsupdate and
     * into requesttemp of cangUpdate.
     */
    Long maxCangtime = 0l, minCangtime = 0l;

    int timeoutstate = 0;// 0没有超时 1是超时

    /**
     * bottomCangRefresh sets this to 4 when local rows exist. timeout and httperror fall back to
     * local rows only for 4.
     */
    int timetype = 0;

    int networkstate = 0;// 0是没有请求网络 1是请求网络

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect);
        setTheme(R.style.CustomLightThemezdy);
        // initUI must run first, because initData uses listView.
        initUI();
        initData();
    }

    private void initUI() {
        ll_data_loading = (LinearLayout) findViewById(R.id.ll_data_loading);
        loading_tip_txt = (IMTextView) findView(R.id.loading_tip_txt);

        findViewById(R.id.iv_back).setOnClickListener(this);

        v_bottom = findViewById(R.id.v_bottom);
        // The bottom delete bar stays hidden until editCollect turns edit mode on.
        v_bottom.setVisibility(View.GONE);

        tv_edit = (IMTextView) findViewById(R.id.tv_edit);
        tv_edit.setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.v_checkall).setOnClickListener(this);
        tb_checkall = (ToggleButton) findViewById(R.id.tb_checkall);

        listView = (PullToRefreshSwipeMenuListView) findViewById(R.id.listView);
        // BOTH turns on pull-down and pull-up, which the refresh listener routes to topCangRefresh
        // and bottomCangRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        SwipeMenuListView refreshableView = listView.getRefreshableView();
        refreshableView.setOnItemClickListener(this);
        // Swipe menu button clicks arrive in onMenuItemClick.
        refreshableView.setMenuCreator(new DefaultSwipeMenuCreator(this));
        refreshableView.setOnMenuItemClickListener(this);
    }

    private void initData() {
        // Loading dialog; FavoriteListSuccess or an HTTP error cancels it.
        showDialog(this);
        adapter = new CollectAdapter(this);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                topCangRefresh();// 下拉的刷新
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                bottomCangRefresh();// 上拉的刷新
            }
        });

        // The first load follows the pull-down path: local rows first, then a network request.
        topCangRefresh();// 下拉的刷新
    }

    @Override
    public void onClick(View v) {
        // A click is handled only when ClickFilter.filter() returns false. curView is saved so
        // checkItem can read the clicked row's tag.
        if (!ClickFilter.filter()) {
            super.onClick(v);
            curView = v;
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_edit:
                    editCollect();
                    break;
                case R.id.v_checkall:
                    checkAll();
                    break;
                case R.id.v_check:
                    checkItem();
                    break;
                case R.id.tv_delete:
                    // Bulk delete: the checked ids are taken now and stay in deleteList until the
                    // user confirms.
                    deleteList = adapter.getCheckedItemId();
                    if (deleteList.size() == 0) {
                        MimiSunToast.makeText(this, "无删除项", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Request code 10 leads to the bulk branch of onPositiveButtonClicked. The
                    // neutral "cancel" button does nothing.
                    SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setCancelable(true)
                            .setMessage("您确定删除收藏吗？").setPositiveButtonText(" 确定")
                            .setNeutralButtonText("取消").setRequestCode(10).show();
                    break;
                default:
                    break;
            }
        }
    }

    private void checkItem() {
        if (curView != null) {
            XGFavoriteItem item = (XGFavoriteItem) curView.getTag();
            if (item != null) {
                // After toggling one row, the check-all toggle is recomputed, so the toggle turns
                // on when the last unchecked row is checked.
                item.setChecked(!item.getChecked());
                adapter.notifyDataSetChanged();
                checkIsAllChecked();
            }
        }
    }

    private void checkIsAllChecked() {
        boolean isAllChecked = adapter.isAllChecked();
        tb_checkall.setChecked(isAllChecked);
    }

    private void checkAll() {
        // Inverts the toggle's current state and applies it to every row. Example: with the toggle
        // off, one click checks all rows.
        boolean checked = !tb_checkall.isChecked();
        tb_checkall.setChecked(checked);
        adapter.checkAll(checked);
        adapter.notifyDataSetChanged();
    }

    /**
     * The Http instance is created lazily here and shared with deleteCollect. getNetCollectData
     * replaces it on every fetch.
     */
    private void deleteFavorites() {
        if (http == null)
            http = new Http(this);
        http.RemoveFavorite(deleteList);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Code 10 clears deleteOne so the success path removes the checked rows. Code 11 keeps
        // deleteOne as set by onMenuItemClick, so the success path removes just deletePosition.
        if (requestCode == 10) {
            deleteOne = false;
            isDeleting = true;
            deleteFavorites();
            showDialog(mContext, "正在删除...");
        } else if (requestCode == 11) {
            isDeleting = true;
            deleteCollect();
            showDialog(mContext, "正在删除...");
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    /**
     * Handles a page without touching the database. A pull-up (upDown 0) appends it. A pull-down
     * rebuilds the list and shows the empty view when nothing came back.
     */
    public void FavoriteListSuccessbak(XGFavoriteItemList xgFavoriteItemList) {
        hideMessage();
        cancelDialog();
        if (upDown == 0) {
            adapter.addFavoriteList(xgFavoriteItemList.items());
        } else {
            adapter.clearData();
            adapter.addFavoriteList(xgFavoriteItemList.items());
            if (adapter.getCount() == 0) {
                showNoData();// 显示没有数据
            }
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * 显示没有数据
     */
    private void showNoData() {
        listView.setVisibility(View.GONE);
        v_bottom.setVisibility(View.GONE);
        ll_data_loading.setVisibility(View.VISIBLE);
        loading_tip_txt.setText("暂无数据");
    }

    public void RemoveFavoriteSuccess(String response) {
        hideMessage();
        isDeleting = false;

        // Removes the same ids from the local database first, so a later local read does not bring
        // them back.
        cangDelete();// 在数据库中删除掉商品信息

        // Example: three ids deleted while the adapter holds three rows clears the list and shows
        // the empty view. Otherwise the single-delete path removes deletePosition and the bulk
        // path removes the checked rows.
        if (deleteList.size() == adapter.getCount()) {// 全部删除完了
            adapter.clearData();
            adapter.notifyDataSetChanged();
            cancelDialog();
            showNoData();
        } else {
            if (deleteOne) {
                cancelDialog();
                upAdapterOne();
                deleteOne = false;
            } else {
                cancelDialog();
                upAdapter();
            }
        }

    }

    private void editCollect() {
        // Toggles edit mode: entering shows "完成" and the delete bar, leaving shows "编辑" and hides
        // the bar.
        boolean isEditing = !adapter.isEditing();
        if (isEditing) {
            tv_edit.setText("完成");
            v_bottom.setVisibility(View.VISIBLE);
        } else {
            tv_edit.setText("编辑");
            v_bottom.setVisibility(View.GONE);
        }
        adapter.setIsEditing(isEditing);
    }

    private void upAdapter() {
        adapter.removeCheckedItems();
        adapter.notifyDataSetChanged();
    }

    private void upAdapterOne() {
        adapter.remove(deletePosition);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setCancelable(true)
                .setMessage("您确定删除收藏吗？").setPositiveButtonText(" 确定").setNeutralButtonText("取消").setRequestCode(11)
                .show();
        getPosition(position);
        deletePosition = position;
        deleteOne = true;
        return false;
    }

    private void getPosition(int position) {
        deleteList.clear();
        deleteList.add(Long.valueOf(((XGFavoriteItem) adapter.getItem(position)).getFavoriteid()));
    }

    /**
     * 删除收藏
     */
    private void deleteCollect() {
        if (http == null)
            http = new Http(this);
        http.RemoveFavorite(deleteList);
    }

    /**
     * Both error overloads close the dialog, clear isDeleting and call httperror, which ends the
     * refresh and may show cached rows.
     */
    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        hideMessage();
        cancelDialog();
        isDeleting = false;

        httperror();

    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status, HttpJsonResponse json) {
        cancelDialog();
        cancelDialog();
        // The "删除失败" toast appears only when a delete was pending, not when a list fetch fails.
        if (isDeleting)
            MimiSunToast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
        isDeleting = false;

        httperror();

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long rowId) {
        Intent intent = new Intent();
        // The position is reduced by one before lookup, so list position 1 maps to adapter item 0.
        xgFavoriteItem = (XGFavoriteItem) adapter.getItem(position - 1);
        if (xgFavoriteItem != null) {
            intent.putExtra("gi", xgFavoriteItem.getProductid());
            intent.setClass(this, ProductDetailActivity.class);
            // Request code 101 lets onActivityResult find the return from this detail screen.
            startActivityForResult(intent, 101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 0 is the value of Activity.RESULT_CANCELED. When the only row left is
        // removed, the list is cleared and the empty view is shown instead.
        if (xgFavoriteItem != null && resultCode == 0 && requestCode == 101 && adapter != null)// 从详情页返回时移除该收藏
        {
            if (adapter.getCount() == 1) {
                adapter.clearData();
                adapter.notifyDataSetChanged();
                showNoData();
            } else {
                adapter.remove(xgFavoriteItem);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取网络收藏数据
     * 
     * @param rf
     *            1是下拉刷新新的
     * @param timestamp
     *            时间戳
     */
    private void getNetCollectData(long rf, long timestamp, long tslocal, List<Long> tsupdate) {
        // rf is 1 for pull-down and 0 for pull-up. timestamp is 0 or the adapter's timestamp.
        // tslocal is the newest local timestamp. tsupdate holds [oldest, newest] local timestamps.
        // All are shifted by subtracting PackageConfig.timestamp.
        http = new Http(this);
        http.FavoriteList(rf, myshangpincnt, timestamp, tslocal, tsupdate);
        // A pull-down shows the loading dialog; a pull-up relies on the list's refresh indicator.
        if (upDown == 1)
            showDialog(this);

    }

    /**
     * 成功
     * 
     */
    public void FavoriteListSuccess(XGFavoriteItemList xgFavoriteItemList) {
        hideMessage();
        cancelDialog();
        listView.onRefreshComplete();

        // The page is written to the database as task 42 for pull-up and task 41 for pull-down.
        // cangUpdate(updateitems) may then replace shangpinDBlist with the updated rows.
        if (upDown == 0) {// 上拉
            cangUpdate(42, xgFavoriteItemList);
            cangUpdate(xgFavoriteItemList.updateitems);
        } else {
            cangUpdate(41, xgFavoriteItemList);
            cangUpdate(xgFavoriteItemList.updateitems);
        }

        if (upDown == 0) {// 上拉
            // The page is appended only if the timer has not fired. Setting networkstate to 1
            // stops the timer's fallback from adding local rows as well.
            if (timeoutstate == 0) {// 没有超时
                networkstate = 1;
                adapter.addFavoriteList(xgFavoriteItemList.items());
                adapter.notifyDataSetChanged();
            }
        } else {
            // Example: local read gave 5 rows and the server returns 2 items. With 1 update item,
            // shangpinDBlist becomes that item and the list shows 3 rows. With no updates, it
            // shows 2 + 5 = 7.
            adapter.clearData();
            adapter.addFavoriteList(xgFavoriteItemList.items());
            adapter.addFavoriteList(shangpinDBlist);
            adapter.notifyDataSetChanged();
            if (adapter.getCount() == 0) {
                showNoData();// 显示没有数据
            }
        }
    }

    /**
     * 顶部的刷新 获取网络收藏的数据
     */
    public void topCangRefresh() {
        upDown = 1;

        // Cleared so that a stale list from an earlier read cannot be merged if this read returns
        // no result.
        shangpinDBlist = null;
        KKeyeDBAsyncTask task = new KKeyeDBAsyncTask();
        // Task 4 with request 0 is the pull-down query. bottomCangRefresh passes the adapter's
        // timestamp plus PackageConfig.timestamp instead.
        task.tasktype = 4;
        task.request = 0L;
        PersonalshowDBAsyncTask personalshowDBAsyncTask = new PersonalshowDBAsyncTask();
        personalshowDBAsyncTask.setDataDownloadListener(new PersonalshowDBAsyncTask.DataDownloadListener() {

            @Override
            public void dataDownloadedSuccessfully(Object data) {
                KKeyeDBAsyncTask result = (KKeyeDBAsyncTask) data;
                if (result != null) {
                    // Local rows are read newest first: index 0 gives maxCangtime and the last row
                    // gives minCangtime. A failed read gives no rows, so the server is asked as
                    // for an empty cache.
                    shangpinDBlist = (List<XGFavoriteItem>) result.result;
                    if (shangpinDBlist != null && shangpinDBlist.size() != 0) {// 本地有数据时带上时间范围请求网络数据
                        List<Long> tsupdate = new ArrayList<Long>();
                        maxCangtime = shangpinDBlist.get(0).getTimestamp();
                        minCangtime = shangpinDBlist.get(shangpinDBlist.size() - 1).getTimestamp();
                        tsupdate.add(minCangtime - PackageConfig.timestamp);
                        tsupdate.add(maxCangtime - PackageConfig.timestamp);

                        // Local rows are shown at once, before the network answer arrives and
                        // rebuilds the list.
                        adapter.clearData();
                        adapter.addFavoriteList(shangpinDBlist);
                        adapter.notifyDataSetChanged();
                        // tslocal is the newest local timestamp shifted back by
                        // PackageConfig.timestamp. Example: a stored value equal to the offset
                        // plus 500 is sent as 500.
                        getNetCollectData(1, 0, shangpinDBlist.get(0).getTimestamp() - PackageConfig.timestamp,
                                tsupdate);
                    } else {
                        getNetCollectData(1, 0, 0, null);
                    }
                }
            }

            @Override
            public void dataDownloadFailed() {

            }
        });
        personalshowDBAsyncTask.execute(task);
    }

    /**
     * 底部的刷新 获取网络收藏的数据
     */
    public void bottomCangRefresh() {
        upDown = 0;

        shangpinDBlist = null;
        KKeyeDBAsyncTask task = new KKeyeDBAsyncTask();
        task.tasktype = 4;
        // Local timestamps carry PackageConfig.timestamp on top of the adapter's values, so the
        // offset is added back for this query.
        task.request = adapter.getTimestamp() + PackageConfig.timestamp;
        PersonalshowDBAsyncTask personalshowDBAsyncTask = new PersonalshowDBAsyncTask();
        personalshowDBAsyncTask.setDataDownloadListener(new PersonalshowDBAsyncTask.DataDownloadListener() {

            @Override
            public void dataDownloadedSuccessfully(Object data) {
                KKeyeDBAsyncTask result = (KKeyeDBAsyncTask) data;
                if (result != null) {
                    shangpinDBlist = (List<XGFavoriteItem>) result.result;
                    if (shangpinDBlist != null && shangpinDBlist.size() != 0) {// 本地有数据时带上时间范围请求网络数据
                        List<Long> tsupdate = new ArrayList<Long>();
                        maxCangtime = shangpinDBlist.get(0).getTimestamp();
                        minCangtime = shangpinDBlist.get(shangpinDBlist.size() - 1).getTimestamp();
                        tsupdate.add(minCangtime - PackageConfig.timestamp);
                        tsupdate.add(maxCangtime - PackageConfig.timestamp);
                        // With local rows, only tsupdate is sent and the local rows are not shown
                        // yet. They are added only when the timer fires or an HTTP error arrives
                        // before a page.
                        getNetCollectData(0, 0, 0, tsupdate);
                        timetype = 4;
                        timeout();// 开始计时
                    } else {
                        // With no local rows there is no timer, so timeoutstate is reset to let
                        // FavoriteListSuccess append the page. The adapter's timestamp is sent
                        // instead.
                        timeoutstate = 0;
                        getNetCollectData(0, adapter.getTimestamp(), 0, null);
                    }
                }
            }

            @Override
            public void dataDownloadFailed() {

            }
        });
        personalshowDBAsyncTask.execute(task);
    }

    public void cangUpdate(int type, XGFavoriteItemList List) {
        KKeyeDBAsyncTask task = new KKeyeDBAsyncTask();
        task.tasktype = type;
        task.request = List;
        // The min/max from the last non-empty local read go with the page so the database task can
        // use that range.
        task.requesttemp = new Long[] { minCangtime, maxCangtime };
        PersonalshowDBAsyncTask personalshowDBAsyncTask = new PersonalshowDBAsyncTask();
        personalshowDBAsyncTask.setDataDownloadListener(new PersonalshowDBAsyncTask.DataDownloadListener() {

            @Override
            public void dataDownloadedSuccessfully(Object data) {
            }

            @Override
            public void dataDownloadFailed() {

            }
        });
        personalshowDBAsyncTask.execute(task);
    }

    public void cangUpdate(List<XGFavoriteItem> check) {
        // Acts only when both lists are non-empty. It shifts each update item's timestamp by
        // adding PackageConfig.timestamp in place, then makes those items the whole of
        // shangpinDBlist.
        if (check != null && check.size() > 0) {
            if (shangpinDBlist != null && shangpinDBlist.size() > 0) {
                shangpinDBlist.clear();
                for (XGFavoriteItem item : check) {
                    item.setTimestamp(item.getTimestamp() + PackageConfig.timestamp);
                    shangpinDBlist.add(item);
                }
            }
        }
    }

    private void timeout() {
        timeoutstate = 0;
        networkstate = 0;
        // Counts down PackageConfig.RequestNetWork milliseconds with one-second ticks that do
        // nothing. Only onFinish has an effect.
        CountDownTimer timer = new CountDownTimer(PackageConfig.RequestNetWork, 1 * 1000) {

            @Override
            public void onFinish() {
                timeoutstate = 1;// 超时
                // If no pull-up page arrived in time, the cached local rows are appended and the
                // refresh indicator is stopped.
                if (timetype == 4 && networkstate == 0) {// 超时了没有获取网络数据
                    if (shangpinDBlist != null && shangpinDBlist.size() > 0) {
                        adapter.addFavoriteList(shangpinDBlist);
                        adapter.notifyDataSetChanged();
                    }
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onTick(long arg0) {
            }
        };
        timer.start();
    }

    public void httperror() {
        // Marks the request as timed out, so a late pull-up page is not appended in
        // FavoriteListSuccess.
        timeoutstate = 1;
        listView.onRefreshComplete();

        if (timetype == 4 && networkstate == 0) {// 超时了没有获取网络数据
            if (shangpinDBlist != null && shangpinDBlist.size() > 0) {
                adapter.addFavoriteList(shangpinDBlist);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void cangDelete() {
        KKeyeDBAsyncTask task = new KKeyeDBAsyncTask();
        // Task 43 deletes the ids in deleteList from the local database. The result is ignored.
        task.tasktype = 43;
        task.request = deleteList;
        PersonalshowDBAsyncTask personalshowDBAsyncTask = new PersonalshowDBAsyncTask();
        personalshowDBAsyncTask.setDataDownloadListener(new PersonalshowDBAsyncTask.DataDownloadListener() {

            @Override
            public void dataDownloadedSuccessfully(Object data) {
            }

            @Override
            public void dataDownloadFailed() {

            }
        });
        personalshowDBAsyncTask.execute(task);
    }
}
