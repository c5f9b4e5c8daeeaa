/*
 * Shows a swipe-deletable list of comment reminders for the category in the "type" intent extra,
 * loaded from a local database through CommentDBAsyncTask, whose first argument picks the
 * operation. Startup chains three queries: an op "8" query with tag 0 whose row count is saved
 * under "tixing_read_count_tag", then an op "8" query with tag 1 whose rows go to the top, and,
 * only if that yields nothing, an op "8" page with tag 0 appended to the bottom. A broadcast
 * fetches rows newer than maxshowid, swipe deletes go through a confirmation dialog, and row taps
 * open a detail screen chosen by comment type. onDestroy runs op "6" for the type and resets the
 * saved count.
 */
package com.nornefen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxStatus;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListView;
import com.nornefen.R;
import com.nornefen.adapter.CommentAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.CommentDBAsyncTask;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.CommentItem;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.JsonGuanzhuItem;
import com.nornefen.struct.OpenPriMsg;
import com.nornefen.struct.PriMsgHomeListItem;
import com.nornefen.utils.ActivityGoToUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.KKeyeSharedPreferences;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.List;

/**
 * The activity is its own dialog listener, row click listener, swipe-menu click listener and menu
 * creator, so initListView wires every one of these callbacks by passing this.
 */
public class TiXingActivity extends BaseActivity implements ISimpleDialogListener, AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener, SwipeMenuCreator {
    /** 返回 **/
    ImageView img_back;

    /**
     * Pulling starts disabled; onScroll enables pulling from the end once the rows no longer fit
     * on screen.
     */
    private PullToRefreshSwipeMenuListView plView;
    private CommentAdapter pAdapter;

    /**
     * Holds one broadcast-triggered batch only until it is inserted into the adapter, after which
     * it is cleared and set back to null.
     */
    private List<CommentItem> lNewItem;

    /**
     * Registered in onCreate and unregistered in onDestroy; set to null afterwards so a second
     * unregister call does nothing.
     */
    private TipReceiver Receiver = null;
    /**
     * Read from the intent in initUI, which runs before initListView copies it into the adapter
     * and before any query uses it.
     */
    int type = 0;

    /**
     * Running row count: raised by each broadcast batch and lowered by one after each confirmed
     * delete.
     */
    private int rowcnt = 0;
    /**
     * PLINFO_ID of the first row of the newest top-loaded batch, converted with
     * StringUtils.convertString; op "4" uses it as the starting point for newer rows.
     */
    private long maxshowid = 0;
    private Http http;
    /**
     * Footer holding the rl_message_bottom entry; it is removed as soon as a page of tag-0 rows is
     * shown.
     */
    private View footView;
    /**
     * Paging offset for loadReadData: grows by each page's size and is reset to 0 when the footer
     * entry is tapped.
     */
    private int startCnt = 0;


    /**
     * Panel shown by showtip in place of the list to carry a loading or error message.
     */
    private LinearLayout ll_data_loading;

    private IMTextView loading_tip_txt;

    private LinearLayout rl_message_bottom;

    /**
     * Called by SwipeMenuListView to build each row's menu: a single delete item 65dp wide.
     */
    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(TiXingActivity.this);
        deleteItem.setBackground(new ColorDrawable(Color.parseColor("#e4007f")));
        deleteItem.setWidth(Utils.dip2px(TiXingActivity.this, 65));
        deleteItem.setIcon(R.drawable.xiugou_delete);
        deleteItem.setTitle("删除");
        deleteItem.setTitleSize(13);
        deleteItem.setTitleColor(Color.parseColor("#ffffff"));
        menu.addMenuItem(deleteItem);
    }

    /**
     * initUI must run before initListView, because it reads type and inflates footView, and
     * initListView uses both at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tixingactivity);

        // SysPreferences is inherited from BaseActivity and only filled here if still null.
        if (null == SysPreferences) {
            SysPreferences = KKeyeKeyConfig.getInstance();
        }

        initUI();
        inittip();
        initListView();
        registerBroadcast();
        this.setTheme(R.style.CustomLightThemezdy);
    }


    /**
     * Wires list callbacks, adds the footer, sets the adapter, then starts the first load with
     * LoadMoreData.
     */
    private void initListView() {
        plView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_tixing);
        plView.setOnItemClickListener(this);
        SwipeMenuListView swipeMenuListView = plView.getRefreshableView();
        swipeMenuListView.setMenuCreator(this);
        swipeMenuListView.setOnMenuItemClickListener(this);

        pAdapter = new CommentAdapter(this);
        pAdapter.type = type;
        // Added before setAdapter, since older ListView versions reject footers added after the
        // adapter is set.
        plView.getRefreshableView().addFooterView(footView);
        plView.setAdapter(pAdapter);
        plView.getRefreshableView().setDivider(null);
        // Nothing in this class switches the mode back once onScroll sets PULL_FROM_END.
        plView.setMode(PullToRefreshBase.Mode.DISABLED);
        plView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // isClick only turns true once a page of tag-0 rows has loaded or the footer is
                // tapped, so earlier pull-ups fetch nothing; each later pull-up continues from
                // startCnt.
                if (isClick)
                    loadReadData(0);
                // The refresh indicator closes after a fixed 1000 ms whether or not the query has
                // finished.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        plView.onRefreshComplete();
                    }

                }, 1000);
            }
        });
        // The (true, true) arguments pause image loading during both scroll and fling, and the
        // inner listener still receives each scroll event.
        plView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: 8 rows visible out of 12 total means the list overflows, so pulling
                // from the end is enabled for paging.
                if (totalItemCount > visibleItemCount)
                    plView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        }));

        LoadMoreData(0);
    }

    /**
     * Gate for pull-up paging; see onPullUpToRefresh.
     */
    private boolean isClick = false;

    /**
     * 加载页面数据
     */
    private void LoadMoreData(int iType) {
        showDialog(this);
        loadReadDataCount(0);

    }

    /**
     * 查询未读消息
     *
     */
    private void loadUnReadDbData(final int tag) {

        CommentDBAsyncTask commentTask = new CommentDBAsyncTask();
        commentTask.setDataDownloadListener(new CommentDBAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(Object data) {
                List<CommentItem> unRead = (List<CommentItem>) data;
                if (unRead != null && unRead.size() > 0) {
                    cancelDialog();
                    // The first row's id becomes the starting point for broadcast-triggered op "4"
                    // queries in MsgLoadData.
                    maxshowid = StringUtils.convertString(unRead.get(0).getPLINFO_ID());
                    // The stored count comes from loadReadDataCount; for example "3" makes the
                    // footer entry visible, while "0" removes the footer entirely.
                    if (unRead.size() > 0) {
                        // 还有其他消息时显示底部入口，否则去掉底部视图
                        if (Integer.parseInt(KKeyeSharedPreferences.getInstance().getString("tixing_read_count_tag", "0")) >
                                0) {
                            rl_message_bottom.setVisibility(View.VISIBLE);
                        } else
                            ((SwipeMenuListView) plView.getRefreshableView()).
                                    removeFooterView(footView);
                        pAdapter.AddListData(unRead, CommentAdapter.ADD_DATA_TO_TOP);
                        pAdapter.notifyDataSetChanged();
                    }
                    unRead.clear();
                } else {
                    // No tag-1 rows: falls back to a tag-0 page at offset startCnt, which is 0 on
                    // first load and also closes the dialog.
                    loadReadData(0);
                }
            }

            @Override
            public void dataDownloadFailed() {
                loadReadData(0);
            }
        });
        commentTask.execute("8", String.valueOf(type), String.valueOf(tag), String.valueOf(0));
    }

    /**
     * Counts op "8" tag-0 rows at offset 0 and saves the size as a string; success and failure
     * both continue to loadUnReadDbData(1), so the chain always goes on. On failure the previously
     * stored value stays in place.
     */
    private void loadReadDataCount(final int tag) {

        CommentDBAsyncTask commentTask = new CommentDBAsyncTask();
        commentTask.setDataDownloadListener(new CommentDBAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(Object data) {
                List<CommentItem> allData = (List<CommentItem>) data;
                // 保存消息个数
                KKeyeSharedPreferences.getInstance().putString("tixing_read_count_tag", String.valueOf(allData.size()));
                loadUnReadDbData(1);
            }

            @Override
            public void dataDownloadFailed() {
                loadUnReadDbData(1);
            }
        });
        commentTask.execute("8", String.valueOf(type), String.valueOf(tag), String.valueOf(0));
    }


    /**
     * 从数据库查询已读消息
     *
     */
    private void loadReadData(final int tag) {

        CommentDBAsyncTask commentTask = new CommentDBAsyncTask();
        commentTask.setDataDownloadListener(new CommentDBAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(Object data) {
                // Closed on every result, including an empty page, because this is the last step
                // of the startup chain.
                cancelDialog();
                List<CommentItem> read = (List<CommentItem>) data;
                if (read != null && read.size() > 0) {
                    // Enables pull-up paging now that tag-0 rows are on screen.
                    isClick = true;
                    startCnt = startCnt + read.size();
                    ((SwipeMenuListView) plView.getRefreshableView()).removeFooterView(footView);
                    pAdapter.AddListData(read, CommentAdapter.ADD_DATA_TO_BOTTOM);
                    pAdapter.notifyDataSetChanged();
                    read.clear();
                }

            }

            @Override
            public void dataDownloadFailed() {
                cancelDialog();
            }
        });
        commentTask.execute("8", String.valueOf(type), String.valueOf(tag), String.valueOf(startCnt));
    }


    @Override
    protected void onDestroy() {
        // Op "6" runs for this type without waiting for a result, then the saved count is reset so
        // the next visit starts from "0".
        UpdateCommentReadState(type);
        KKeyeSharedPreferences.getInstance().putString("tixing_read_count_tag", "0");
        super.onDestroy();
        unregisterBroadcast();
        if (pAdapter != null) {
            pAdapter.clearNetData();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes rows for a profile opened from OpenDpActivity, after the user returns from it.
        CheckUid();
    }

    /**
     * Row chosen by a swipe, kept until the confirmation dialog answers.
     */
    Object del = null;

    /**
     * The dialog does not block, so the row is captured immediately; the actual delete happens
     * only in onPositiveButtonClicked with request code 42.
     */
    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
//        删除
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setCancelable(true).setMessage("您确定删除本条消息？")
                .setPositiveButtonText(" 确定").setNeutralButtonText("取消")
                .setRequestCode(42).show();
        deleteItem(position);
        return true;
    }

    private void deleteItem(int position) {
        del = pAdapter.getItem(position);
    }

    /**
     * Must run before any HTTP error callback, because showtip uses the views found here.
     */
    public void inittip() {
        ll_data_loading = (LinearLayout) findViewById(R.id.ll_data_loading);

        loading_tip_txt = (IMTextView) findViewById(R.id.loading_tip_txt);

    }

    /**
     * Hides the given view and shows the tip panel with msg; hidetip reverses both.
     */
    public void showtip(View view, String msg) {
        ll_data_loading.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
        loading_tip_txt.setText(msg);
    }

    public void hidetip(View view) {
        ll_data_loading.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * A network error is replaced with a fixed message; any other error shows the method name, a
     * colon, and the status message.
     */
    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        String smsg = methodName + ":" + status.getMessage();
        if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
            smsg = "网络不可用,请打开网络后重试.";
        }
        showtip(plView, smsg);
        plView.onRefreshComplete();
    }

    /**
     * With no JSON body, only the refresh indicator is stopped and no tip is shown.
     */
    @Override
    public void onHttpError(String methodName, AjaxStatus status, HttpJsonResponse json) {
        if (json != null) {
            String smsg = json.getMessage();
            showtip(plView, smsg);
        }
        plView.onRefreshComplete();
    }


    /**
     * Reads type first, then wires the back button and msg_set to onClick and builds the footer.
     */
    private void initUI() {
        type = getIntent().getIntExtra("type", 0);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        findViewById(R.id.msg_set).setOnClickListener(this);
        initFootView();
    }

    private void initFootView() {
        // Inflated with no parent, so it is only attached when added as a list footer in
        // initListView.
        footView = LayoutInflater.from(this).inflate(R.layout.item_message_bottom, null);
        rl_message_bottom = ((LinearLayout) footView.findViewById(R.id.rl_message_bottom));
        rl_message_bottom.setOnClickListener(this);
    }

    /**
     * When ClickFilter.filter() returns true the click is dropped, including the super.onClick
     * call.
     */
    @Override
    public void onClick(View v) {
        if (!ClickFilter.filter()) {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.img_back:
                    finish();
                    break;
                case R.id.iv_mysun_image_touxiang:
                    // Expects a CommentItem in the view's tag; only rows whose PLINFO_GONGKAI is
                    // "1" open the profile.
                    CommentItem ci = (CommentItem) v.getTag();
                    if (ci.getPLINFO_GONGKAI().equals("1")) {
                        JsonGuanzhuItem guanzhu = new JsonGuanzhuItem();
                        guanzhu.setId(ci.getPL_FID());
                        ActivityGoToUtils.ToGuanZhuSun(this, guanzhu);
                    }
                    break;
                case R.id.rl_msg_hello:
                    CommentItem ci1 = (CommentItem) v.getTag();
                    // Forces sun type 1 before building the private-message request.
                    ci1.setPL_SUNTYPE(1);
                    OpenPriMsgActivity(ci1);
                    break;
                case R.id.rl_message_bottom:
                    // Restarts paging at offset 0 and removes the footer before showing the dialog
                    // and loading.
                    isClick = true;
                    startCnt = 0;
                    plView.getRefreshableView().
                            removeFooterView(footView);
                    showDialog(this);
                    loadReadData(0);
                    break;
                case R.id.msg_set:
                    Intent intent = new Intent();
                    intent.setClass(this, SetMsgActivity.class);
                    startActivity(intent);
                    break;
            }
        }

    }

    /**
     * Packs an OpenPriMsg with showid "0", public flag 1 and the commenter's id under key "TEMP"
     * for PriMsgItemActivity.
     */
    private void OpenPriMsgActivity(CommentItem ci) {
        LogDebugUtil.i(TAG, "OpenPriMsgActivity" + ci.getPL_SHOWUID() + ":ONWER" + ci.getPL_FID());
        OpenPriMsg opm = new OpenPriMsg();
        opm.setShowid("0");
        opm.setSunType(ci.getPL_SUNTYPE());
        opm.setFid(ci.getPL_FID());
        opm.setIspublic(1L);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("TEMP", opm);
        intent.putExtras(bundle);
        intent.setClass(this, PriMsgItemActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Runs op "1" with the row's PLINFO_ID, PL_ID and PL_SHOWID; the row leaves the list only
     * after the database reports success, and a failure leaves it in place.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == 42 && del != null) {
            final CommentItem pmlt = (CommentItem) del;
            CommentDBAsyncTask commentTask = new CommentDBAsyncTask();
            commentTask.setDataDownloadListener(new CommentDBAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(Object data) {
                    if (pAdapter != null) {
                        pAdapter.DelListData(pmlt);
                        pAdapter.notifyDataSetChanged();
                        rowcnt = rowcnt - 1;
                    }
                }

                @Override
                public void dataDownloadFailed() {
                }
            });
            commentTask.execute("1", pmlt.getPLINFO_ID(),
                    pmlt.getPL_ID(), pmlt.getPL_SHOWID());
        }
    }


    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    /**
     * Same screen and "TEMP" key as the CommentItem overload, but copies showid, owner,
     * visibility, image URL and public flag from a home-list item.
     */
    private void OpenPriMsgActivity(PriMsgHomeListItem pmlt) {

        LogDebugUtil.i(TAG, "OpenPriMsgActivity" + pmlt.getShowID() + ":ONWER" + pmlt.getFOnwerID());
        OpenPriMsg opm = new OpenPriMsg();
        opm.setShowid(pmlt.getShowID());
        opm.setFid(pmlt.getFOnwerID());
        opm.setIsgongkai(pmlt.getIsGongKai());
        opm.setHomeImgUrl(pmlt.getImageUrl());
        opm.setIspublic(pmlt.getIspublic());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("TEMP", opm);
        intent.putExtras(bundle);
        intent.setClass(this, PriMsgItemActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Only swallows the IllegalArgumentException whose message says the receiver was not
     * registered; any other one is rethrown.
     */
    private void unregisterBroadcast() {
        if (Receiver != null) {
            try {
                TiXingActivity.this.unregisterReceiver(Receiver);
            } catch (IllegalArgumentException e) {
                LogDebugUtil.i(TAG, "HomeAcitvity---->" + e.getMessage());
                if (e.getMessage().contains("Receiver not registered")) {
                } else {
                    throw e;
                }
            }
            Receiver = null;
        }
    }

    // 发送广播
    private void SendBroadcast() {
        Intent broadCast = new Intent();
        broadCast.setAction("com.nornefen.type");
        broadCast.putExtra("IMSERVERKEY", 4);
        TiXingActivity.this.sendBroadcast(broadCast);
        LogDebugUtil.i(TAG, "HomeActivity SendBroadcast");
    }

    //更新评论表已读字段
    private void UpdateCommentReadState(int type) {
        CommentDBAsyncTask commentTask = new CommentDBAsyncTask();
        commentTask.setDataDownloadListener(new CommentDBAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(Object data) {
            }

            @Override
            public void dataDownloadFailed() {
            }
        });
        commentTask.execute("6", "" + type);
    }

    /**
     * Op "4" with maxshowid as a string; new rows are inserted into the adapter and maxshowid
     * moves to the first new row, so the next broadcast asks only for rows after it.
     */
    private void MsgLoadData() {
        CommentDBAsyncTask commentTask = new CommentDBAsyncTask();
        commentTask.setDataDownloadListener(new CommentDBAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(Object data) {
                lNewItem = (List<CommentItem>) data;
                // Runs on any success, even an empty result, so an earlier error tip is replaced
                // by the list again.
                hidetip(plView);
                if (lNewItem != null && lNewItem.size() > 0) {
                    rowcnt = rowcnt + lNewItem.size();
                    maxshowid = StringUtils.convertString(lNewItem.get(0).getPLINFO_ID());
                    pAdapter.InsertListData(lNewItem);
                    pAdapter.notifyDataSetChanged();
                    lNewItem.clear();
                    lNewItem = null;
                }
            }

            @Override
            public void dataDownloadFailed() {
            }
        });
        commentTask.execute("4", StringUtils.convertNumber(maxshowid));


    }


    // 注册广播
    private void registerBroadcast() {
        IntentFilter inf = new IntentFilter();
        inf.addAction("com.nornefen.messagedongtai");
        Receiver = new TipReceiver();
        TiXingActivity.this.registerReceiver(Receiver, inf);
    }

    // 广播
    private class TipReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            int temp = intent.getIntExtra("IMSERVERKEY", 0);
            if (temp > 0) {
                if (temp == 101) {
                    try {
                        if (pAdapter != null) {
                            MsgLoadData();

                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

    }

    /**
     * Routes by comment type: 1, 5 and 6 open ProductDetailActivity with different extras; 0 and 4
     * open HomeItemActivity for result code 101, with type 0 also adding posshow=1; 2 opens a
     * public profile. Any other type does nothing.
     */
    private void OpenDpActivity(CommentItem ci) {
        HomeListItem hlt = new HomeListItem();
        hlt.setShowid(ci.getPL_SHOWID());
        hlt.setOnwerid("");
        if (hlt != null) {
            if (ci.getPL_COMMENTTYPE() == 1) {
                Intent intent = new Intent(this, ProductDetailActivity.class);
                intent.putExtra("gi", ci.getPL_SHOWID());
                intent.putExtra("sui", ci.getPL_FID());
                intent.putExtra("tp", "0");
                intent.putExtra("vui", ci.getPL_FID());
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            } else if (ci.getPL_COMMENTTYPE() == 0 || ci.getPL_COMMENTTYPE() == 4) {
                LogDebugUtil.i(TAG, "OpenDpActivity" + hlt.getShowid());
                Intent intent = new Intent();
                if (ci.getPL_COMMENTTYPE() == 0) {
                    intent.putExtra("posshow", 1);
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("TEMP", hlt);
                intent.putExtras(bundle);
                intent.setClass(this, HomeItemActivity.class);
                startActivityForResult(intent, 101);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);

            } else if (ci.getPL_COMMENTTYPE() == 5) {
                Intent intent = new Intent(this, ProductDetailActivity.class);
                intent.putExtra("sui", ci.getPL_FID());
                intent.putExtra("gbid", ci.getPL_SHOWID());
                intent.putExtra("tp", "0");
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            } else if (ci.getPL_COMMENTTYPE() == 6) {
                Intent intent = new Intent(this, ProductDetailActivity.class);
                intent.putExtra("gi", ci.getPL_SHOWID());
                intent.putExtra("tp", "0");
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            } else if (ci.getPL_COMMENTTYPE() == 2 && ci.getPLINFO_GONGKAI().equals("1")) {
                JsonGuanzhuItem guanzhu = new JsonGuanzhuItem();
                guanzhu.setId(ci.getPL_FID());
                // Remembered so CheckUid can refresh this user's rows on the next onResume.
                checkUid = ci.getPL_FID();
                ActivityGoToUtils.ToGuanZhuSun(this, guanzhu);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        {
            if (pAdapter != null) {
                // Subtracts one from the list position before indexing the adapter, so list
                // position 1 reads adapter item 0.
                CommentItem ci = (CommentItem) pAdapter.getItem(position - 1);
                OpenDpActivity(ci);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only handles a HomeItemActivity result with code 101; a positive "showid" is deleted
        // from the database and from the list.
        if (requestCode == 101 && resultCode == 101) {
            if (data != null) {
                String delshowid = data.getStringExtra("showid");
                if (Long.parseLong(delshowid) > 0) {
                    deleteshow(delshowid);
                    pAdapter.remove(delshowid);
                    pAdapter.notifyDataSetChanged();

                }
            }
        }
    }


    /**
     * Op "7" for the given show id; the result is ignored.
     */
    public void deleteshow(String showid) {
        CommentDBAsyncTask commentTask = new CommentDBAsyncTask();
        commentTask.setDataDownloadListener(new CommentDBAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(Object data) {

            }

            @Override
            public void dataDownloadFailed() {
            }
        });
        commentTask.execute("7", showid);
    }

    /**
     * Empty until a profile is opened from OpenDpActivity; never reset afterwards.
     */
    String checkUid = "";

    /**
     * Runs on every onResume; when checkUid is non-empty and converts to a positive number, the
     * adapter updates matching rows. Exceptions are swallowed.
     */
    public void CheckUid() {
        try {
            if (StringUtils.isNotEmpty(checkUid) && StringUtils.convertString(checkUid) > 0) {
                pAdapter.Update(checkUid);
                pAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {

        }
    }

}
