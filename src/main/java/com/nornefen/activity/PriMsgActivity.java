package com.nornefen.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListView;
import com.nornefen.R;
import com.nornefen.adapter.PriMsgHomeAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.CommentDBHelper;
import com.nornefen.db.PriMsgDBHelper;
import com.nornefen.db.PriMsgHomeDBAsyncTask;
import com.nornefen.im.ImOutputThread;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.JsonGuanzhuItem;
import com.nornefen.struct.OpenPriMsg;
import com.nornefen.struct.PriMsgHomeListItem;
import com.nornefen.struct.PriMsgListItem;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgpubliclist;
import com.nornefen.struct.primsgpublistitem;
import com.nornefen.struct.primsgpubtojson;
import com.nornefen.utils.ActivityGoToUtils;
import com.nornefen.utils.BadgeUtil;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PriMsgActivity extends BaseActivity implements
        ISimpleDialogListener, SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemClickListener,
        SwipeMenuCreator {
    private PullToRefreshSwipeMenuListView plView;
    private ImageView img_back;
    private Http http;
    private PriMsgHomeAdapter pMsgAdapter;
    private PriMsgReceiver Receiver = null;
    private int iCount = 10;

    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(this);
        deleteItem.setBackground(new ColorDrawable(
                Color.parseColor("#e4007f")));
        deleteItem.setWidth(Utils.dip2px(this, 65));
        deleteItem.setIcon(R.drawable.xiugou_delete);
        deleteItem.setTitle("删除");
        deleteItem.setTitleSize(13);
        deleteItem.setTitleColor(Color.parseColor("#ffffff"));
        menu.addMenuItem(deleteItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.primsg_home);
        if (MimiSunTool.GetPUSHPAGE() == 1) {
            MimiSunTool.SetPUSHPAGE(0);
        }
        if (SysPreferences == null) {
            SysPreferences = KKeyeKeyConfig.getInstance();
        }
        initUI();
        inittip();
        initListView();
        registerBroadcast();
        Intent broadCast = new Intent();
        broadCast.setAction("com.nornefen.messagemain");
        broadCast.putExtra("IMSERVERKEY", 0);
        sendBroadcast(broadCast);
        setTheme(R.style.CustomLightThemezdy);
    }

    private LinearLayout ll_data_loading;
    private IMTextView loading_tip_txt;

    public void inittip() {
        ll_data_loading = (LinearLayout) findViewById(R.id.ll_data_loading);
        loading_tip_txt = (IMTextView) findViewById(R.id.loading_tip_txt);
    }

    public void showtip(View view, String msg) {
        ll_data_loading.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
        loading_tip_txt.setText(msg);
    }

    public void hidetip(View view) {
        ll_data_loading.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBroadcast();
        PriMsgDBHelper.getInstance().updateCountByType(103);
        PriMsgDBHelper.getInstance().updateCountByType(104);
        PriMsgDBHelper.getInstance().updateCountByType(105);
        PriMsgDBHelper.getInstance().updateCountByType(106);
        PriMsgDBHelper.getInstance().updateCountByType(107);
        SendMindBroadcast();
        if (pMsgAdapter != null) {
            pMsgAdapter.clearNetData();
            SysPreferences.putBoolean("KEYPRIMSGTIP", false);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        SendBroadcast();
        LoadMoreData();
        MimiSunTool.getMsg(PriMsgActivity.this);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(2);
        MimiSunTool.SetPrCnt(0);
        KKeyeKeyConfig.getInstance().putBoolean("KEYSUNTIP", false);
    }

    Object del = null;

    private void initListView() {
        plView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_primsg_home);
        plView.setOnItemClickListener(this);
        SwipeMenuListView swipeMenuListView = plView.getRefreshableView();
        swipeMenuListView.setMenuCreator(this);

        // set MenuItemClickListener
        swipeMenuListView.setOnMenuItemClickListener(this);
        pMsgAdapter = new PriMsgHomeAdapter(this);
        plView.setAdapter(pMsgAdapter);
        plView.getRefreshableView().setDivider(null);
        plView.setMode(PullToRefreshBase.Mode.DISABLED);
        plView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<SwipeMenuListView> refreshView) {
                iCount = iCount + 10;
                LoadMoreData();
            }
        });
        plView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (totalItemCount > visibleItemCount) {
                    plView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
            }
        }));
    }

    @Override
    public boolean onMenuItemClick(int position, com.baoyz.swipemenulistview.SwipeMenu menu, int index) {
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setCancelable(true).setTitle("").setMessage("您确定删除本条私信？")
                .setPositiveButtonText(" 确定").setNeutralButtonText("取消")
                .setRequestCode(42).show();
        deleteItem(position);
        return true;
    }

    private void deleteItem(int position) {
        del = pMsgAdapter.getItem(position);
    }

    private void LoadMoreData() {
        PriMsgHomeDBAsyncTask PriMsgTask = new PriMsgHomeDBAsyncTask();
        PriMsgTask.setDataDownloadListener(new PriMsgHomeDBAsyncTask.DataDownloadListener() {
            @SuppressWarnings("unchecked")
            public void dataDownloadedSuccessfully(Object data) {
                List<PriMsgHomeListItem> llp = (List<PriMsgHomeListItem>) data;
                if (llp.size() > 0) {
                    hidetip(plView);
                    pMsgAdapter.AddListData(llp, 0);
                    pMsgAdapter.notifyDataSetChanged();
                    List<primsgpubtojson> ppjson = new ArrayList<>();
                    for (PriMsgHomeListItem pmlt : llp) {
                        primsgpubtojson pb = new primsgpubtojson();
                        pb.setShowid(StringUtils.convertString(pmlt
                                .getShowID()));
                        pb.setToid(StringUtils.convertString(pmlt
                                .getFOnwerID()));
                        ppjson.add(pb);
                    }
                    if (ppjson.size() > 0) {
                        if (http == null) {
                            http = new Http(PriMsgActivity.this);
                        }
                        http.getpub(ppjson.toString());
                    }
                } else {
                    showtip(plView, "没有私信哦！快去找朋友聊天吧！");
                }
                plView.onRefreshComplete();
            }

            public void dataDownloadFailed() {

                LogDebugUtil.i(TAG, "出错了.....");
                plView.onRefreshComplete();
            }
        });
        PriMsgTask.execute(iCount);
    }

    public void onHttpError(String methodName, AjaxStatus status) {
        super.onHttpError(methodName, status);
        plView.onRefreshComplete();
    }

    public void onHttpError(String methodName, AjaxStatus status,
                            HttpJsonResponse json) {
        super.onHttpError(methodName, status, json);
        plView.onRefreshComplete();
    }

    public void getpubSuccess(primsgpubliclist pplist) {
        if (pplist != null) {
            hideMessage();
            hidetip(plView);
            pMsgAdapter.updatedata(pplist);
            pMsgAdapter.notifyDataSetChanged();
            final primsgpubliclist temp = pplist;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (primsgpublistitem hlt : temp.items()) {
                            if (hlt.ispublic == true) {
                                PriMsgDBHelper.getInstance().updateHomeGongKai(
                                        hlt.showid, hlt.toid);
                                hlt.friendinfo.uid = hlt.toid;
                                personalInfoList.getInstance().updatePersonal(
                                        hlt.friendinfo);
                            }
                        }
                    } catch (Exception ex) {
                        LogDebugUtil.e(TAG, ex.getMessage());
                    }
                }
            }).start();
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityGoToUtils.GoHomeByOther(this, SysPreferences, false);
        }
        return false;
    }

    private void initUI() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        findViewById(R.id.msg_set).setOnClickListener(this);
    }

    public void onClick(View v) {
        if (!ClickFilter.filter()) {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.img_back:
                    ActivityGoToUtils.GoHomeByOther(PriMsgActivity.this,
                            SysPreferences, false);
                    break;
                case R.id.msg_set: {
                    Intent intent = new Intent();
                    intent.setClass(this, SetMsgActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.iv_primsg_si_tx: {
                    PriMsgHomeListItem pmlt = (PriMsgHomeListItem) v.getTag();
                    if (pmlt.getType() == 0) {
                        if (pmlt.getIsGongKai() == 0 && pmlt.getIspublic()==0) {
                            pmlt.setTipNum(0);
                            pMsgAdapter.notifyDataSetChanged();
                            PriMsgDBHelper.getInstance().UpdatePrimsgHome(
                                    pmlt.getShowID(), pmlt.getFOnwerID(), 0, "");
                            OpenPriMsgActivity(pmlt);
                        } else {
                            if(!pmlt.getFOnwerID().equals("101")){
                                JsonGuanzhuItem guanzhu = new JsonGuanzhuItem();
                                guanzhu.setId(pmlt.getFOnwerID());
                                ActivityGoToUtils.ToGuanZhuSun(PriMsgActivity.this, guanzhu);
                            }
                        }
                    }
                    long untip = PriMsgDBHelper.getInstance().getUnTipNum();
                    BadgeUtil.setBadgeCount(getApplicationContext(), (int) untip);
                    break;
                }
                case R.id.iv_primsg_image: {
                    PriMsgHomeListItem pmlt = (PriMsgHomeListItem) v.getTag();
                    if (pmlt != null) {
                        pmlt.setTipNum(0);
                        pMsgAdapter.notifyDataSetChanged();
                        PriMsgDBHelper.getInstance().UpdatePrimsgHome(
                                pmlt.getShowID(), pmlt.getFOnwerID(), 0, "");
                        if (pmlt.getType() == 106) {
                            Intent intent = new Intent();
                            XiuGouActivity.tpActivity = 4;
                            intent.setClass(this, XiuGouActivity.class);
                            startActivity(intent);
                        } else {
                            if (pmlt.getType() != 0) {
                                Intent intent = new Intent();
                                intent.putExtra("type", pmlt.getType());
                                intent.setClass(this, TiXingActivity.class);
                                startActivity(intent);
                            } else {
                                OpenPriMsgActivity(pmlt);

                            }
                        }

                    }
                    long untip = PriMsgDBHelper.getInstance().getUnTipNum();
                    BadgeUtil.setBadgeCount(getApplicationContext(), (int) untip);
                    break;
                }
            }
        }
    }

    private void SendMindBroadcast() {
        Intent broadCast = new Intent();
        broadCast.setAction("com.nornefen.messagemain");
        broadCast.putExtra("isUnreadTip", true);
        sendBroadcast(broadCast);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == 42) {
            if (del != null) {
                PriMsgHomeListItem pmlt = (PriMsgHomeListItem) del;
                PriMsgHomeListItem pmlt2 = new PriMsgHomeListItem();
                pmlt2.setShowID(pmlt.getShowID());
                pmlt2.setFOnwerID(SysPreferences.getString("userid", "0"));
                pMsgAdapter.delete(pmlt);// 删除显示列表
                pMsgAdapter.delete(pmlt2);// 删除显示列表
                if (pmlt.getType() != 0) {
                    CommentDBHelper.getInstance().delete(pmlt.getType());
                }
                pMsgAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 43) {
            if (del != null) {
                PriMsgHomeListItem pmltt = (PriMsgHomeListItem) del;
                String Userid = KKeyeKeyConfig.getInstance().getString(
                        "userid", "");
                PriMsgListItem pmlt = new PriMsgListItem();
                pmlt.setFromID(Userid);
                pmlt.setToID(pmltt.getFOnwerID());
                pmlt.setPriMsgID(String.valueOf(System.currentTimeMillis()));
                pmlt.setShowID(pmltt.getShowID());
                pmlt.setMsgInfo(mContext.getString(R.string.tongta));
                pmlt.setMsgData(System.currentTimeMillis());
                pmlt.setMsgType(2);
                pmlt.setSendstats(0L);
                pmlt.setIspublic(pmltt.getIspublic());
                ImOutputThread.getInstance().setMsg(pmlt);
                MimiSunToast.makeText(PriMsgActivity.this, "捅了它一下.", Toast.LENGTH_SHORT).show();
                ((ImageView) del).setVisibility(View.GONE);
            }
        } else if (requestCode == 44) {
            pMsgAdapter.clearNetData();
            pMsgAdapter.notifyDataSetChanged();
            PriMsgDBHelper.getInstance().deleteAll();
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
    }

    /**
     * 打开私信页面
     */
    private void OpenPriMsgActivity(PriMsgHomeListItem pmlt) {
        LogDebugUtil.i(TAG, "OpenPriMsgActivity" + pmlt.getShowID() + ":ONWER"
                + pmlt.getFOnwerID());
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

    private void registerBroadcast() {
        IntentFilter inf = new IntentFilter();
        inf.addAction("com.nornefen.messagehome");
        Receiver = new PriMsgReceiver();
        registerReceiver(Receiver, inf);
    }

    private class PriMsgReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            try {
                intent.getIntExtra("IMSERVERKEY", 0);
            } catch (Exception ex) {
            }
            try {
                ArrayList<HashMap<String, Object>> data = (ArrayList<HashMap<String, Object>>) intent
                        .getSerializableExtra("IMSERVERKEY");
                for (int i = 0; i < data.size(); i++) {
                    PriMsgHomeListItem home = (PriMsgHomeListItem) data.get(i)
                            .get("item");
                    pMsgAdapter.Adddata(home);
                }
                pMsgAdapter.notifyDataSetChanged();
                LoadMoreData();
            } catch (Exception ex) {
            }
        }
    }

    private void unregisterBroadcast() {
        if (Receiver != null) {
            try {
                unregisterReceiver(Receiver);
            } catch (IllegalArgumentException e) {
                LogDebugUtil.i(TAG, "PriMsgAcitvity:--->" + e.getMessage());
                if (e.getMessage().contains("Receiver not registered")) {
                    // Ignore this exception. This is exactly what is desired
                } else {
                    // unexpected, re-throw
                    throw e;
                }
            }
            Receiver = null;
        }
    }

    private void SendBroadcast() {
        Intent broadCast = new Intent();
        broadCast.setAction("com.nornefen.type");
        broadCast.putExtra("IMSERVERKEY", 1);
        sendBroadcast(broadCast);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (pMsgAdapter != null) {
            PriMsgHomeListItem pmlt = (PriMsgHomeListItem) pMsgAdapter
                    .getItem(position - 1);
            if (pmlt != null) {
                pmlt.setTipNum(0);
                pMsgAdapter.notifyDataSetChanged();
                PriMsgDBHelper.getInstance().UpdatePrimsgHome(pmlt.getShowID(),
                        pmlt.getFOnwerID(), 0, "");
                if (pmlt.getType() == 106) {
                    Intent intent = new Intent();
                    XiuGouActivity.tpActivity = 4;
                    intent.setClass(this, XiuGouActivity.class);
                    startActivity(intent);
                } else {
                    if (pmlt.getType() != 0) {
                        Intent intent = new Intent();
                        intent.putExtra("type", pmlt.getType());
                        intent.setClass(this, TiXingActivity.class);
                        startActivity(intent);
                    } else {
                        OpenPriMsgActivity(pmlt);

                    }
                }

            }
        }
        long untip = PriMsgDBHelper.getInstance().getUnTipNum();
        BadgeUtil.setBadgeCount(getApplicationContext(), (int) untip);
    }
}
