/*
 * Runs a personal home screen: a header with avatar, name, counts and balance, then a four-tab bar
 * that switches one pull-to-refresh list or grid between the user's own shows (tabs 1 and 3),
 * liked items (tab 2) and collected goods (tab 4). Each tab refresh first reads cached rows
 * through PersonalshowDBAsyncTask and may show them at once. It then asks the server through the
 * shared Http object, sending the cached show ids and timestamps, and the matching ...Success or
 * onHttpError callback merges the reply, hands it back to a cache task and ends the refresh
 * spinner. Paging with cached rows also starts a countdown, and timeoutstate, networkstate and
 * timetype decide whether the reply or the countdown puts rows on screen. The header, the tab bar
 * and the list share one outer PauseScrollView, and onInterceptTouchEvent decides which of them
 * takes a drag.
 */
package com.nornefen.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nornefen.R;
import com.nornefen.adapter.CommentAdapter;
import com.nornefen.adapter.GuanZhuAdapter;
import com.nornefen.adapter.MyCollectGridViewAdapter;
import com.nornefen.adapter.MysunAdapter;
import com.nornefen.adapter.ShouCangAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.CommentDBAsyncTask;
import com.nornefen.db.PersonalshowDBAsyncTask;
import com.nornefen.db.PriMsgDBHelper;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.share.ShareMenu;
import com.nornefen.share.shareAppKeyUtils;
import com.nornefen.share.utils.ShareContent;
import com.nornefen.struct.CommentItem;
import com.nornefen.struct.HomeList;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.JsonGuanzhuItem;
import com.nornefen.struct.JsonGuanzhuList;
import com.nornefen.struct.JsonHomeListItem;
import com.nornefen.struct.KKeyeDBAsyncTask;
import com.nornefen.struct.OpenPriMsg;
import com.nornefen.struct.XGFavoriteItem;
import com.nornefen.struct.XGFavoriteItemList;
import com.nornefen.struct.YueItem;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.utils.ActivityGoToUtils;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.KKeyeSharedPreferences;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.nornefen.view.cropview.MyHorizontalScrollView;
import com.nornefen.view.cropview.PauseScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Three interfaces are implemented: button presses from SimpleDialogFragment come back with the
 * request code given when the dialog was built, the outer scroll reports its offset to onScroll,
 * and list taps arrive in onItemClick.
 */
public class CommentActivity extends BaseActivity implements
        ISimpleDialogListener, PauseScrollView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Only one of plView and plViewgv is visible at a time; each tab's setup method shows one and
     * hides the other before attaching a fresh adapter.
     */
    private PullToRefreshListView plView;
    private PullToRefreshGridView plViewgv;
    private CommentAdapter pAdapter;
    /**
     * lNewItem holds the page that a comment DB task just delivered; it is cleared and set to null
     * after being handed to pAdapter, so it is only non-null inside those callbacks.
     */
    private List<CommentItem> lNewItem;
    private List<CommentItem> netNewItem;
    private ImageView img_back;
    private ImageLoader imgloader;
    private DisplayImageOptions options;
    private DisplayImageOptions optionsyuan;
    private Http http = null;
    private int isHttp = 0;
    private long timestamp=0;
    /**
     * 1 means the last collect-grid request was a pull-down (top) refresh and 0 a pull-up page;
     * FavoriteListSuccess and the FavoriteList branch of onHttpError choose their merge and
     * spinner handling from it.
     */
    private int upDown=1;
    private boolean isRefresh=true;
    /**
     * While one of these three flags is true, the next request for its tab shows the blocking
     * dialog; the first successful reply clears it, and clicking the tab sets it again.
     */
    private boolean isMyXiuFirstData = true;
    private boolean isMyPraisedFirstData = true;
    private boolean isMyCollectFristData=true;
    ImageView imgtouxiang;
    IMTextView txt_musun_username;
    IMTextView guanzhucnt;
    IMTextView fensicnt;
    IMTextView paimingcnt;
    IMTextView leifengcnt;
    RelativeLayout rl_btnwoxiu;
    RelativeLayout rl_btnwoxiu_top;
    IMTextView mysunhome_txt_woxiu;
    IMTextView mysunhome_txt_woxiu_top;
    RelativeLayout rl_btnshouchang;
    RelativeLayout rl_btnshouchang_top;
    IMTextView mysunhome_txt_shoucang;
    IMTextView mysunhome_txt_shoucang_top;
    RelativeLayout rl_mysunhome_txt_zan;
    RelativeLayout rl_mysunhome_txt_zan_top;
    IMTextView mysunhome_txt_zan;
    IMTextView mysunhome_txt_zan_top;
    RelativeLayout rl_mysunhome_txt_shai;
    RelativeLayout rl_mysunhome_txt_shai_top;
    IMTextView mysunhome_txt_shai;
    IMTextView mysunhome_txt_shai_top;
    /**
     * Follow count parsed from the server replies; the leifeng and paiming entries pass it on as
     * the followcnt extra.
     */
    int pengyoucnt = 0;
    int leifengval = 0;
    private IMTextView tv_yue;
    private View rl_yue;
    private IMTextView txt_jingyan_desc;
    private IMTextView txt_leifeng_desc;
    ImageView image_menu_gouwuche_msg;
    /**
     * True while the list (plView) is showing and false for the grid; onInterceptTouchEvent uses
     * it to ask the visible view whether its first item is on screen.
     */
    private boolean isList=true;
    /**
     * URL last handed to the image loader for the avatar. Each header update reloads only when
     * this is empty or does not contain the new URL, so repeated count refreshes do not restart
     * the same image load.
     */
    String touxiangURL="";
    private ShareMenu shareMenu;
    private ShareContent shareContent;
    private MysunAdapter mysunAdapter;
    private List<HomeListItem> mysunNewItem;
    private ShouCangAdapter shoucangAdapter;
    private List<HomeListItem> shoucangNewItem;
    private GuanZhuAdapter guanzhuAdapter;
    private List<JsonGuanzhuItem> guanzhulist;
    private GuanZhuAdapter fensiAdapter;
    private List<JsonGuanzhuItem> fensilist;
    private String fensitime;
    private MyHorizontalScrollView horizontalscrollview;
    private RelativeLayout header2;
    /**
     * The measurements below are taken in onWindowFocusChanged, after layout, because heights and
     * tops read as zero before the first layout pass.
     */
    private int scrollh;
    private int buyLayoutHeight;
    private RelativeLayout middle_tab;
    /**
     * Top of the in-content tab bar inside the scroll content; once the scroll offset reaches it,
     * onScroll shows the header2 copy.
     */
    private int buyLayoutTop;
    private PauseScrollView scroll;
    private int myScrollViewTop;
    private KKeyeSharedPreferences sp;
    private PopupWindow popWindow;


    private WindowManager mWindowManager;
    private static WindowManager.LayoutParams suspendLayoutParams;
    private static View suspendView;
    private MyCollectGridViewAdapter myCollectGridViewAdapter;
    private LinearLayout ll_data_loading;
    private IMTextView loading_tip_txt;
    private LinearLayout mysun_loading;
    private MyHorizontalScrollView horizontalscrollviewtop;
    /**
     * Number of comment rows loaded so far. LoadDBData sends it as the read position and adds each
     * page's size; onResume and the zan and shoucang tab clicks reset it to 0.
     */
    private int rowcnt=0;
    /**
     * PLINFO_ID of the newest comment row, taken from the first row of a first page or of a pushed
     * batch; MsgLoadData sends it to read only newer rows.
     */
    private long maxshowid=0;
    RelativeLayout tempri=null;
    private LinearLayout xiu_dingdan;
    private LinearLayout xiu_gzhaopengyou;
    private RelativeLayout xiu_gouwuche;
    private LinearLayout commentloading;
    private HomeListItem mPushdata;
    /**
     * Grid position of the collect item awaiting deletion, parsed from the tapped view's tag and
     * used by RemoveFavoriteSuccess.
     */
    private int deletePosition;
    /**
     * Rows read from the cache by the last refresh of each tab; each refresh sets its list to null
     * before reading, and replies merge whatever the read left here.
     */
    List<HomeListItem> mysunDBlist;
    List<HomeListItem> zanDBlist;
    List<XGFavoriteItem> shangpinDBlist;
    /**
     * Chooses which follow-list adapter a follow change updates: 1 for guanzhuAdapter, 2 for
     * fensiAdapter; any other value updates neither.
     */
    int isguanzhutype=0;
    /**
     * Current user id as a string from preferences. Cache requests and getDBUserInfo parse it with
     * Long.parseLong, so it must be numeric before any of them run.
     */
    String HomeID = "";
    int isShowdongtai = 0;
    JsonGuanzhuItem guanzhu=new JsonGuanzhuItem();
    /**
     * Holds one favorite id at a time: the iv_delete click clears it before adding, and
     * RemoveFavoriteSuccess reads element 0.
     */
    private List<Long> deleteList=new ArrayList<Long>();
    private List<Integer> deletepositionList=new ArrayList<Integer>();
    /**
     * Page sizes from PackageConfig. A top-refresh reply shorter than its page size means the
     * fresh items stop before the cached ones, so the cached rows are appended after them.
     */
    int mysuncnt=PackageConfig.requestmysuncnt;
    int zancnt=PackageConfig.requestzancnt;
    /**
     * Set to 1 when the paging countdown finishes; the paging success callbacks then add nothing,
     * since onFinish has already shown the cached rows.
     */
    int timeoutstate = 0;
    /**
     * Tab code (1 to 4) whose cached rows the countdown shows on finish; 0 means no countdown is
     * pending, and onHttpError then ends the refresh itself.
     */
    int timetype = 0;
    /**
     * Set to 1 by a paging reply that arrived in time; onFinish shows cached rows only while it is
     * still 0, so the same rows are not added twice.
     */
    int networkstate = 0;
    int myshangpincnt=PackageConfig.requestmyshangpincnt;
    /**
     * Drag direction seen by onInterceptTouchEvent: -1 before any move, 1 while the finger moves
     * up the screen, 0 while it moves down.
     */
    int fangxiang=-1;
    int scroolViewHeight=0;
    private SsoHandler mSsoHander;
    private CountDownTimer timer;

    /**
     * Binds views and listeners for the scroll, both lists, the shop buttons and one copy of the
     * tab bar, then initHeaderView binds the header and the header2 copy.
     */
    private void initUI() {
        commentloading = (LinearLayout) findView(R.id.commentloading);
        image_menu_gouwuche_msg = (ImageView) findViewById(R.id.image_menu_gouwuche_msg);


        middle_tab=(RelativeLayout) findView(R.id.comment_mid_tab);
        scroll=(PauseScrollView) findViewById(R.id.myInfo_scroll);
        // Every outer scroll offset reaches onScroll, which moves the loading tip and toggles the
        // sticky tab bar.
        scroll.setOnScrollListener(this);
        plView = (PullToRefreshListView) findViewById(R.id.pull_mysun_home);
        // Taps on list rows reach onItemClick, which looks the row up in mysunAdapter.
        plView.setOnItemClickListener(this);
        // The list sits inside an outer scroll, so it cannot size itself. Before a draw it is set
        // to the viewport minus the tab bar when it differs (setting it asks for another layout and
        // draw). Example: scroll 1200 px, middle_tab 100 px gives a list and a loading area of
        // 1100 px. Returning true lets the draw continue.
        plView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    public boolean onPreDraw() {
                        if (plView.getLayoutParams().height == scroll.getHeight()-middle_tab.getHeight()) return true;

                        ViewGroup.LayoutParams layoutParams = plView.getLayoutParams();

                        layoutParams.height = scroll.getHeight()-middle_tab.getHeight();
                        plView.setLayoutParams(layoutParams);

                        // The loading area gets the same height as the list so that the empty or
                        // loading tip fills the space the list would take.
                        ViewGroup.LayoutParams layoutParams2 = commentloading.getLayoutParams();
                        layoutParams2.height = scroll.getHeight()-middle_tab.getHeight();
                        commentloading.setLayoutParams(layoutParams2);
                        return true;
                    }
                });
        // The grid gets the same pre-draw sizing as the list, but it leaves the loading area
        // alone, since the list's listener already sizes it.
        plViewgv = (PullToRefreshGridView) findViewById(R.id.lv_search_home);

        plViewgv
                .getViewTreeObserver()
                .addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @SuppressWarnings("deprecation")
                            @Override
                            public boolean onPreDraw() {
                                if (plViewgv.getLayoutParams().height == scroll.getHeight()-middle_tab.getHeight()) return true;
                                ViewGroup.LayoutParams layoutParams = plViewgv.getLayoutParams();

                                layoutParams.height = scroll.getHeight()-middle_tab.getHeight();
                                plViewgv.setLayoutParams(layoutParams);
                                return true;
                            }
                        });

        xiu_gzhaopengyou = (LinearLayout) findViewById(R.id.xiu_gzhaopengyou);
        xiu_gzhaopengyou.setOnClickListener(this);
        xiu_gouwuche = (RelativeLayout) findViewById(R.id.xiu_gouwuche);
        xiu_gouwuche.setOnClickListener(this);
        xiu_dingdan = (LinearLayout) findViewById(R.id.xiu_dingdan);
        xiu_dingdan.setOnClickListener(this);
        img_back = (ImageView) findViewById(R.id.img_back);
        mysun_loading= (LinearLayout) findViewById(R.id.mysun_loading);
        img_back.setOnClickListener(this);

        // These lookups search the whole layout and return the first view with each id, while the
        // matching lookups in initHeaderView are scoped to header2; each tab is therefore held
        // twice, and initmenu styles both copies.
        rl_btnwoxiu_top = (RelativeLayout) findViewById(R.id.rl_mysunhome_txt_woxiu);
        rl_btnwoxiu_top.setOnClickListener(this);
        mysunhome_txt_woxiu_top = (IMTextView) findViewById(R.id.mysunhome_txt_woxiu);

        rl_btnshouchang_top = (RelativeLayout) findViewById(R.id.rl_mysunhome_txt_shoucang);
        mysunhome_txt_shoucang_top = (IMTextView) findViewById(R.id.mysunhome_txt_shoucang);
        rl_btnshouchang_top.setOnClickListener(this);

        rl_mysunhome_txt_zan_top = (RelativeLayout) findViewById(R.id.rl_mysunhome_txt_zan);
        rl_mysunhome_txt_zan_top.setOnClickListener(this);
        mysunhome_txt_zan_top = (IMTextView) findViewById(R.id.mysunhome_txt_zan);

        rl_mysunhome_txt_shai_top = (RelativeLayout) findViewById(R.id.rl_mysunhome_txt_shai);
        mysunhome_txt_shai_top = (IMTextView) findViewById(R.id.mysunhome_txt_shai);
        rl_mysunhome_txt_shai_top.setOnClickListener(this);

        horizontalscrollview=(MyHorizontalScrollView)findViewById(R.id.tabscroll);

        // initHeaderView loads the avatar with imgloader and optionsyuan, so onCreate must build
        // them before calling initUI.
        initHeaderView();
    }

    /**
     * Binds the header (avatar, name, counts, balance) and the tab copy inside header2, and starts
     * an avatar load only when touxiangURL is not already current.
     */
    private void initHeaderView() {
        header2 = (RelativeLayout) findView(R.id.comment_top_tab);
        imgtouxiang = (ImageView) findViewById(R.id.image_mimitx);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar_2);
        progressBar.setVisibility(View.VISIBLE);
        // In onCreate, touxiangURL already holds the stored URL at this point, so this branch is
        // skipped, no second load starts and the progress bar is hidden.
        if (StringUtils.isEmpty(touxiangURL) || (!touxiangURL.contains(SysPreferences.getString("USERIMAG","")))) {
            touxiangURL = SysPreferences.getString("USERIMAG","");
            imgloader.displayImage(SysPreferences.getString("USERIMAG",""), imgtouxiang,
                    optionsyuan, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        }else{
            progressBar.setVisibility(View.GONE);
        }
        findViewById(R.id.image_set).setOnClickListener(this);
        tv_yue = (IMTextView) findViewById(R.id.tv_yue);
        rl_yue=findViewById(R.id.rl_yue);
        rl_yue.setOnClickListener(this);
        RelativeLayout rl_home_userinfo = (RelativeLayout) findViewById(R.id.rl_home_userinfo);
        rl_home_userinfo.setOnClickListener(this);
        RelativeLayout rl_home_userinfo1 = (RelativeLayout) findViewById(R.id.rl_comment_ewm);
        rl_home_userinfo1.setOnClickListener(this);

        // Scoped to header2, so this is the sticky copy's strip; horizontalscrollview in initUI is
        // the strip found from the whole layout.
        horizontalscrollviewtop=(MyHorizontalScrollView)header2.findViewById(R.id.tabscroll);

        LinearLayout rl_myhome_fensi = (LinearLayout) findViewById(R.id.rl_myhome_fensi);
        rl_myhome_fensi.setOnClickListener(this);
        LinearLayout rl_myhome_pengyou = (LinearLayout) findViewById(R.id.rl_myhome_pengyou);
        rl_myhome_pengyou.setOnClickListener(this);
        LinearLayout rl_myhome_leifeng = (LinearLayout) findViewById(R.id.ll_leifeng);
        rl_myhome_leifeng.setOnClickListener(this);
        LinearLayout rl_myhome_paiming = (LinearLayout) findViewById(R.id.ll_paiming);
        rl_myhome_paiming.setOnClickListener(this);

        guanzhucnt = (IMTextView) findViewById(R.id.mysunhome_txt_guanzhucnt);
        fensicnt = (IMTextView) findViewById(R.id.mysunhome_txt_fensicnt);
        leifengcnt = (IMTextView) findViewById(R.id.txt_leifeng_val);
        paimingcnt = (IMTextView) findViewById(R.id.txt_jingyan_val);
        txt_musun_username = (IMTextView) findViewById(R.id.txt_musun_username);
        rl_btnwoxiu = (RelativeLayout) header2.findViewById(R.id.rl_mysunhome_txt_woxiu);
        rl_btnwoxiu.setOnClickListener(this);
        mysunhome_txt_woxiu = (IMTextView) header2.findViewById(R.id.mysunhome_txt_woxiu);

        rl_btnshouchang = (RelativeLayout) header2.findViewById(R.id.rl_mysunhome_txt_shoucang);
        mysunhome_txt_shoucang = (IMTextView) header2.findViewById(R.id.mysunhome_txt_shoucang);
        rl_btnshouchang.setOnClickListener(this);

        rl_mysunhome_txt_zan = (RelativeLayout) header2.findViewById(R.id.rl_mysunhome_txt_zan);
        rl_mysunhome_txt_zan.setOnClickListener(this);
        mysunhome_txt_zan = (IMTextView) header2.findViewById(R.id.mysunhome_txt_zan);

        rl_mysunhome_txt_shai = (RelativeLayout) header2.findViewById(R.id.rl_mysunhome_txt_shai);
        mysunhome_txt_shai = (IMTextView) header2.findViewById(R.id.mysunhome_txt_shai);
        rl_mysunhome_txt_shai.setOnClickListener(this);
    }
    /**
     * Clears and redraws the adapters of the other tabs when one is picked: 1 or 3 clears the
     * liked and collect adapters, 2 clears the show and collect adapters, 4 clears the liked and
     * show adapters. The chosen tab's adapter is replaced afterwards by its setup method. Any
     * other type clears nothing, and null adapters are skipped.
     */
    private void clearAllData(int type){
        if(type == 1 || type == 3){
            if(shoucangAdapter != null){
                shoucangAdapter.clearData();
                shoucangAdapter.notifyDataSetChanged();
            }
            if(myCollectGridViewAdapter != null){
                myCollectGridViewAdapter.clearData();
                myCollectGridViewAdapter.notifyDataSetChanged();
            }
        }else if(type == 2){
            if(mysunAdapter != null){
                mysunAdapter.clearData();
                mysunAdapter.notifyDataSetChanged();
            }
            if(myCollectGridViewAdapter != null){
                myCollectGridViewAdapter.clearData();
                myCollectGridViewAdapter.notifyDataSetChanged();
            }
        }else if(type == 4){
            if(shoucangAdapter != null){
                shoucangAdapter.clearData();
                shoucangAdapter.notifyDataSetChanged();
            }
            if(mysunAdapter != null){
                mysunAdapter.clearData();
                mysunAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Restyles all eight tab labels (four tabs, two copies each): each is first reset to a white
     * background, setSelected(true) and comment_tab_text colour. The pair for tp then gets the
     * comment_tab_bg drawable, setSelected(false) and xiu_other_menu_n colour. Any selector
     * drawables therefore see the chosen tab as unselected. For example initmenu(2) marks both zan
     * labels and leaves the strips where they are.
     */
    private void initmenu(int tp) {

        mysunhome_txt_woxiu.setBackgroundColor(getResources().getColor(
                R.color.white));
        mysunhome_txt_woxiu.setSelected(true);
        mysunhome_txt_woxiu.setTextColor(getResources().getColor(
                R.color.comment_tab_text));

        mysunhome_txt_woxiu_top.setBackgroundColor(getResources().getColor(
                R.color.white));
        mysunhome_txt_woxiu_top.setSelected(true);
        mysunhome_txt_woxiu_top.setTextColor(getResources().getColor(
                R.color.comment_tab_text));

        mysunhome_txt_zan.setBackgroundColor(getResources().getColor(
                R.color.white));
        mysunhome_txt_zan.setSelected(true);
        mysunhome_txt_zan.setTextColor(getResources().getColor(
                R.color.comment_tab_text));

        mysunhome_txt_zan_top.setBackgroundColor(getResources().getColor(
                R.color.white));
        mysunhome_txt_zan_top.setSelected(true);
        mysunhome_txt_zan_top.setTextColor(getResources().getColor(
                R.color.comment_tab_text));

        mysunhome_txt_shai.setBackgroundColor(getResources().getColor(
                R.color.white));
        mysunhome_txt_shai.setSelected(true);
        mysunhome_txt_shai.setTextColor(getResources().getColor(
                R.color.comment_tab_text));

        mysunhome_txt_shai_top.setBackgroundColor(getResources().getColor(
                R.color.white));
        mysunhome_txt_shai_top.setSelected(true);
        mysunhome_txt_shai_top.setTextColor(getResources().getColor(
                R.color.comment_tab_text));

        mysunhome_txt_shoucang.setBackgroundColor(getResources().getColor(
                R.color.white));
        mysunhome_txt_shoucang.setSelected(true);
        mysunhome_txt_shoucang.setTextColor(getResources().getColor(
                R.color.comment_tab_text));

        mysunhome_txt_shoucang_top.setBackgroundColor(getResources().getColor(
                R.color.white));
        mysunhome_txt_shoucang_top.setSelected(true);
        mysunhome_txt_shoucang_top.setTextColor(getResources().getColor(
                R.color.comment_tab_text));



        // Tabs 1 and 4 sit at the two ends of the horizontal strips, so picking them also scrolls
        // both strips fully left or right; tabs 2 and 3 do not scroll.
        if (tp == 1) {

            mysunhome_txt_woxiu.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.comment_tab_bg));
            mysunhome_txt_woxiu.setSelected(false);
            mysunhome_txt_woxiu.setTextColor(getResources().getColor(
                    R.color.xiu_other_menu_n));
            horizontalscrollviewtop.arrowScroll(View.FOCUS_LEFT);  //滚动到左边
            mysunhome_txt_woxiu_top.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.comment_tab_bg));
            mysunhome_txt_woxiu_top.setSelected(false);
            mysunhome_txt_woxiu_top.setTextColor(getResources().getColor(
                    R.color.xiu_other_menu_n));
            horizontalscrollview.arrowScroll(View.FOCUS_LEFT);  //滚动到左边

        } else if (tp == 2) {

            mysunhome_txt_zan.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.comment_tab_bg));
            mysunhome_txt_zan.setSelected(false);
            mysunhome_txt_zan.setTextColor(getResources().getColor(
                    R.color.xiu_other_menu_n));

            mysunhome_txt_zan_top.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.comment_tab_bg));
            mysunhome_txt_zan_top.setSelected(false);
            mysunhome_txt_zan_top.setTextColor(getResources().getColor(
                    R.color.xiu_other_menu_n));

        } else if (tp == 3) {

            mysunhome_txt_shai.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.comment_tab_bg));
            mysunhome_txt_shai.setSelected(false);
            mysunhome_txt_shai.setTextColor(getResources().getColor(
                    R.color.xiu_other_menu_n));

            mysunhome_txt_shai_top.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.comment_tab_bg));
            mysunhome_txt_shai_top.setSelected(false);
            mysunhome_txt_shai_top.setTextColor(getResources().getColor(
                    R.color.xiu_other_menu_n));

        } else if (tp == 4) {
            mysunhome_txt_shoucang.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.comment_tab_bg));
            mysunhome_txt_shoucang.setSelected(false);
            mysunhome_txt_shoucang.setTextColor(getResources().getColor(
                    R.color.xiu_other_menu_n));
            horizontalscrollviewtop.arrowScroll(View.FOCUS_RIGHT);  //滚动到右边

            mysunhome_txt_shoucang_top.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.comment_tab_bg));
            mysunhome_txt_shoucang_top.setSelected(false);
            mysunhome_txt_shoucang_top.setTextColor(getResources().getColor(
                    R.color.xiu_other_menu_n));

            horizontalscrollview.arrowScroll(View.FOCUS_RIGHT);  //滚动到右边

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myhomeactivity);
        // SysPreferences may still be null here, and the avatar code below reads it, so it is
        // filled from the KKeyeKeyConfig singleton first.
        if(SysPreferences == null){
            SysPreferences = KKeyeKeyConfig.getInstance();
        }
        imgloader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.defalut_touxiang)
                .showImageOnFail(R.drawable.defalut_touxiang).build();
        // Avatar options: cached in memory and on disk, ARGB_8888 bitmaps, and rounded with a
        // radius of 27 dp converted to pixels; the default avatar shows while loading and on
        // failure.
        optionsyuan = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defalut_touxiang)
                .showImageOnFail(R.drawable.defalut_touxiang).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new RoundedBitmapDisplayer(Utils.dip2px(this,27))).build();

        imgtouxiang = (ImageView) findViewById(R.id.image_mimitx);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar_2);
        progressBar.setVisibility(View.VISIBLE);
        // Storing the URL here makes touxiangURL current before initUI, which keeps initHeaderView
        // from starting the same load again.
        touxiangURL = SysPreferences.getString("USERIMAG","");
        imgloader.displayImage(touxiangURL, imgtouxiang,
                optionsyuan, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
        initUI();
        inittip();
        isHttp=1;
        // The receiver is registered before any request is sent; onDestroy unregisters it.
        registerBroadcast();
        setTheme(R.style.CustomLightThemezdy);
        MimiSunTool.getMsgComment(this);
        // Stores HomeID, opens the first tab's list and starts its top refresh; initmenu(1) then
        // marks tab 1 in both tab bars.
        GetMyHome();
        initmenu(1);
        getYue();
        GetUserInfo();
    }

    /**
     * Points ll_data_loading at the mysun_loading area and binds the tip text inside it; showtip
     * and hidetip need both.
     */
    public void inittip() {
        ll_data_loading=mysun_loading;
        loading_tip_txt = (IMTextView) mysun_loading
                .findViewById(R.id.loading_tip_txt);
    }

    /**
     * The view argument is not read; both the list and the grid share commentloading and the one
     * tip area.
     */
    public void showtip(View vi, String msg) {

        commentloading.setVisibility(View.VISIBLE);
        ll_data_loading.setVisibility(View.VISIBLE);
        loading_tip_txt.setText(msg);

    }

    /**
     * The view argument is not read here either; both areas are hidden whichever list is active.
     */
    public void hidetip(View vi) {
        commentloading.setVisibility(View.GONE);
        ll_data_loading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_mysun_image_touxiang:
                CommentItem ci = (CommentItem) v.getTag();
                if (ci != null) {
                    // GetToHome decides whether the commenter's home may be opened; otherwise a
                    // dialog explains that it is not public yet.
                    if (ci.GetToHome()) {

                        guanzhu = new JsonGuanzhuItem();
                        guanzhu.setId(ci.getPL_FID());
                        ActivityGoToUtils.ToGuanZhuSun(CommentActivity.this, guanzhu);
                    } else {
                        SimpleDialogFragment.createBuilder(CommentActivity.this,
                                getSupportFragmentManager()).setCancelable(true)
                                .setMessage("还没公开不能看对方主页哦!")
                                .setPositiveButtonText(" 我知道了").show();
                    }
                }
                break;
            case R.id.tv_comment_cov:
                ci = (CommentItem) v.getTag();
                // readtemp keeps the opened comment so that UpdateCommentReadState("2") can later
                // mark its show as read.
                readtemp = ci;
                OpenDpActivity(ci);
                break;
            case R.id.tv_comment_cov_con:
                ci = (CommentItem) v.getTag();
                readtemp = ci;
                OpenDpActivity(ci);
                break;
            case R.id.iv_mysun_image:
                ci = (CommentItem) v.getTag();
                readtemp = ci;
                OpenDpActivity(ci);
                break;
            case R.id.re_pl_more_pr:
                OpenPriMsgActivity();
                break;
            case R.id.re_pl_more_del:

                SimpleDialogFragment
                        .createBuilder(this, getSupportFragmentManager())
                        .setCancelable(true)
                        .setTitle("")
                        .setMessage("您确定删除当前评论吗？")
                        .setPositiveButtonText(" 确定")
                        .setNeutralButtonText("取消")
                        .setRequestCode(44).show();

                break;
            case R.id.re_pl_more_qx:
                popWindow.dismiss();
                break;
            case R.id.iv_search_more_item_head_img:
                guanzhu = (JsonGuanzhuItem) v.getTag();
                ActivityGoToUtils.ToGuanZhuSun(CommentActivity.this, guanzhu);
                break;
            case R.id.myhome_guanzhu_item_nick:
                guanzhu = (JsonGuanzhuItem) v.getTag();
                ActivityGoToUtils.ToGuanZhuSun(CommentActivity.this, guanzhu);
                break;
            case R.id.mysun_guanzhu_jiaguanzhu:
                guanzhu = (JsonGuanzhuItem) v.getTag();
                // Setting isfollowed to "1" before changeFollowState makes it call follow rather
                // than cancelFollow.
                guanzhu.isfollowed = "1";
                changeFollowState();
                break;
            case R.id.mysun_guanzhu_xianghu:
                guanzhu = (JsonGuanzhuItem) v.getTag();
                // Both unfollow buttons use request code 52; the confirm branch sets isfollowed to
                // "0" and refreshes the adapter chosen by isguanzhutype.
                SimpleDialogFragment.createBuilder(CommentActivity.this, getSupportFragmentManager()).setCancelable(true)
                        .setMessage("您确定取消关注TA吗？")
                        .setPositiveButtonText(" 确定").setNeutralButtonText("取消")
                        .setRequestCode(52).show();
                break;
            case R.id.mysun_guanzhu_yiguanzhu:
                guanzhu = (JsonGuanzhuItem) v.getTag();
                SimpleDialogFragment.createBuilder(CommentActivity.this, getSupportFragmentManager()).setCancelable(true)
                        .setMessage("您确定取消关注TA吗")
                        .setPositiveButtonText(" 确定").setNeutralButtonText("取消")
                        .setRequestCode(52).show();
                break;
            case R.id.image_pushsun:
                ActivityGoToUtils.GoHome(CommentActivity.this, SysPreferences, true);
                break;
            case R.id.iv_delete:
                if (deleteList != null && deleteList.size() > 0) {
                    deleteList.clear();
                }
                // The tag is "id:position"; for example "123:4" puts 123 into deleteList and sets
                // deletePosition to 4. A tag without a colon throws, and a non-numeric part throws
                // NumberFormatException.
                String[] str=v.getTag().toString().split(":");
                deleteList.add(Long.parseLong(str[0]));
                deletePosition = Integer.parseInt(str[1]);
                SimpleDialogFragment.createBuilder(CommentActivity.this, getSupportFragmentManager()).setCancelable(true)
                        .setMessage("您确定删除收藏吗？")
                        .setPositiveButtonText(" 确定").setNeutralButtonText("取消")
                        .setRequestCode(10).show();
                break;
            case R.id.img_back:
                CommentActivity.this.finish();
                break;

            case R.id.xiu_gzhaopengyou:
                int supplierid=0;
                // The shop button reads the cached profile for HomeID; with no profile or a null
                // supplier id, supplierid stays 0 and the shop list opens instead of one shop.
                primsgfrienditem item = personalInfoList.getInstance().getItem(Long.parseLong(HomeID));
                if (item != null) {
                    if (item.getSupplierid() !=null) {
                        supplierid=item.getSupplierid();
                    }
                }
                if (supplierid<=0){
                    startActivity(new Intent(this, CollectShopsActivity.class));
                }else {
                    Intent intent = new Intent(this, ShopsActivity.class);
                    intent.putExtra("shop_name", item.getShopname());
                    // The supplier id goes through its string form to become an int extra; a
                    // profile with supplierid 37 opens ShopsActivity with si 37 and its shop name.
                    intent.putExtra("si", Integer.parseInt(String.valueOf(item.getSupplierid())));
                    startActivity(intent);
                }
                break;

            case R.id.xiu_gouwuche:
                Intent intent = new Intent();
                intent.setClass(CommentActivity.this, CartActivity.class);
                startActivity(intent);
                break;
            case R.id.xiu_dingdan:
                intent = new Intent();
                intent.setClass(CommentActivity.this, XiuGouOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_mysunhome_txt_woxiu:
                // Showing the woxiu tab: list mode, first-load dialog enabled, other tabs'
                // adapters cleared, a new MysunAdapter for type 1, then a top refresh.
                isList=true;
                isMyXiuFirstData=true;
                initmenu(1);
                clearAllData(1);
                mysunListView(1);
                topMysunRefresh(1);
                break;
            case R.id.rl_mysunhome_txt_zan:
                // The zan tab uses the grid with ShouCangAdapter; rowcnt is reset before the top
                // refresh reads the cache.
                isList=false;
                isRefresh=true;
                isMyPraisedFirstData=true;
                clearAllData(2);
                initmenu(2);
                rowcnt=0;
                shoucangListView();
                topZanRefresh();
                break;
            case R.id.rl_mysunhome_txt_shai:
                // The shai tab reuses the show list with type 3, which picks the second server
                // variant and cache type in the refresh methods.
                isList=true;
                upDown=1;
                isMyXiuFirstData=true;
                clearAllData(3);
                initmenu(3);
                mysunListView(3);
                topMysunRefresh(3);
                break;
            case R.id.rl_mysunhome_txt_shoucang:
                // The shoucang tab uses the grid with MyCollectGridViewAdapter; upDown=1 marks the
                // coming request as a top refresh for FavoriteListSuccess.
                isList=false;
                upDown=1;
                isMyCollectFristData=true;
                clearAllData(4);
                initmenu(4);
                rowcnt=0;
                shaiListView();
                upDown=1;

                topCangRefresh();

            case R.id.myhome_shoucang_img:
                OpenDpActivity((HomeListItem)v.getTag());
                break;
            case R.id.rl_home_userinfo:
                intent = new Intent();
                intent.setClass(CommentActivity.this, PersonalInfoActivity.class);
                // Started for a result with request code 1, so onActivityResult reloads the avatar
                // and nickname from preferences when this returns RESULT_OK.
                startActivityForResult(intent, 1);

                break;
            case R.id.image_set:
                intent = new Intent();
                intent.setClass(CommentActivity.this, PersonalInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_comment_ewm:
                startActivity(new Intent(CommentActivity.this, MyQRcodeActivity.class));
                break;
            case R.id.ll_leifeng:
            case R.id.txt_jingyan_desc:
                intent = new Intent();
                // leifengval and pengyoucnt still hold 0 until GetUserInfoServletSuccess or getsss
                // fills them.
                intent.putExtra("leifengval",leifengval);
                intent.putExtra("followcnt",pengyoucnt);
                intent.setClass(CommentActivity.this, LeiFengValueActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_paiming:
            case R.id.txt_leifeng_desc:
                intent=new Intent(this,FriendCircleListActivity.class);
                intent.putExtra("followcnt",pengyoucnt);
                startActivity(intent);
                break;
            case R.id.rl_myhome_pengyou:
                intent = new Intent();
                intent.setClass(CommentActivity.this, FriendActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_myhome_fensi:
                startActivity(new Intent(CommentActivity.this, FensiActivity.class));
                break;
            case R.id.rl_yue:
                // The tag is set by getYueSuccess, so before the balance reply arrives the tag is
                // null and the click does nothing.
                YueItem yue = (YueItem) v.getTag();
                if(yue != null){
                    Intent yueIntent = new Intent(this, YueActivity.class);
                    yueIntent.putExtra("yue", (YueItem)v.getTag());
                    startActivity(yueIntent);
                }
                break;
            case R.id.iv_mysun_image_mysun:
                HomeListItem mysunCI = (HomeListItem)v.getTag();
                OpenDpActivity(mysunCI);
                break;
            case R.id.myhome_shoucang_del:
                // The liked item is kept in shoucangdel until dialog 50 is confirmed;
                // CancelFavoSuccess removes that same item from the adapter.
                shoucangdel=(HomeListItem) v.getTag();
                SimpleDialogFragment.createBuilder(CommentActivity.this, getSupportFragmentManager()).setCancelable(true)
                        .setMessage("您确定取消当前的点赞吗？")
                        .setPositiveButtonText(" 确定").setNeutralButtonText("取消")
                        .setRequestCode(50).show();
                break;
        }
    }

    /**
     * Shows cached profile values first, then asks the server for fresh ones for the logged-in
     * user; GetUserInfoServletSuccess overwrites the header with the reply.
     */
    public void GetUserInfo(){
        getDBUserInfo();
        if (http == null) {
            http = new Http(this);
        }
        http.GetUserInfoServlet(KKeyeKeyConfig.getInstance().getString("userid", ""),1,1);
    }

    /**
     * Fills name, avatar, rank, leifeng value and both counts from the cached profile of HomeID; a
     * null field shows "0", and a missing profile leaves the header as it is.
     */
    public void getDBUserInfo(){

    primsgfrienditem item = personalInfoList.getInstance().getItem(Long.parseLong(HomeID));
    if (item != null){
       IMTextView firendheadcnt = (IMTextView)findViewById(R.id.txt_musun_username);
           firendheadcnt.setText(item.getNickname());
        if (StringUtils.isEmpty(touxiangURL) || (!touxiangURL.contains(item.getOriginPic()))) {
            touxiangURL=item.getOriginPic();
            imgloader.displayImage(item.getOriginPic(), imgtouxiang,optionsyuan);
        }
        IMTextView tv = (IMTextView)findViewById(R.id.txt_jingyan_val);
        if (item.getPyqpaiming() != null){
            tv.setText(item.getPyqpaiming() +"");
        }else{
            tv.setText("0");
        }
        tv = (IMTextView)findViewById(R.id.txt_leifeng_val);
        if (item.getLeifengvalue() !=null){
            tv.setText(item.getLeifengvalue()+"");
        }else{
            tv.setText("0");
        }
        if (item.getFriendcnt() != null){
            guanzhucnt.setText(item.getFriendcnt()+"");
        }else{
            guanzhucnt.setText("0");
        }
        if (item.getFanscnt() != null){
            fensicnt.setText(item.getFanscnt()+"");
        }else{
            fensicnt.setText("0");
        }
    }
}

    /**
     * Builds a fresh primsgfrienditem from the reply, updates the header, stores the avatar URL
     * and nickname in preferences, and replaces the cached profile. Fields are copied only from
     * the parts present (friendinfo, the two counts, userpoint), so missing parts leave the item's
     * fields at their defaults. Numeric fields are parsed with parseLong or parseInt, which throw
     * NumberFormatException on non-numeric text.
     */
    public void GetUserInfoServletSuccess(HttpJsonResponse response){

        if (response.isOk()){
            primsgfrienditem item = new primsgfrienditem();
            JsonObject friendinfo = response.getJsonObject("friendinfo");
            if (friendinfo != null){
                String nick = response.getNameString(friendinfo,"nickname");
                String sex = response.getNameString(friendinfo,"sex");
                String imgurl =  response.getNameString(friendinfo,"pic");
                IMTextView firendheadcnt = (IMTextView)findViewById(R.id.txt_musun_username);
                firendheadcnt.setText(nick);
                if (StringUtils.isEmpty(touxiangURL) || (!touxiangURL.contains(imgurl))) {
                    touxiangURL=imgurl;
                    imgloader.displayImage(imgurl, imgtouxiang,optionsyuan);
                }
                // Saving these makes later header updates (getsss, GetMyHome, onActivityResult)
                // use the server's avatar and nickname.
                SysPreferences.putString("USERIMAG",imgurl);
                SysPreferences.putString("NICK",nick);

                int supplierid =  response.getNameInt(friendinfo,"supplierid");
                String shop_name = response.getNameString(friendinfo,"shopname");
                item.setSupplierid(supplierid);
                item.setShopname(shop_name);
                item.setMobile(response.getNameString(friendinfo, "mobile"));
                item.setPic(imgurl);
                item.setSex(Long.parseLong(sex));
                item.setNickname(nick);
                item.setUid(Long.parseLong(response.getNameString(friendinfo, "id")));
                item.setGuanzhustate(Long.parseLong(response.getNameString(friendinfo, "isfriend")));
                item.setIsfans(Integer.parseInt(response.getNameString(friendinfo, "isfollowed")));
            }
            String  followcnt = response.getNameString(response.json, "followcnt");
            if (followcnt!=null&&!followcnt.equals("")){

                guanzhucnt.setText(followcnt);
                // The follow count goes to three places: the label, pengyoucnt for the leifeng and
                // paiming screens, and MimiSunTool, which followSuccess and cancelFollowSuccess
                // adjust later.
                pengyoucnt = Integer.parseInt(followcnt);

                item.setFriendcnt(Long.parseLong(followcnt));
                MimiSunTool.SetGuanzhuCnt(StringUtils.StringToInt(followcnt));
            }
             String  fanscnt = response.getNameString(response.json, "fanscnt");
            if (fanscnt!=null&&!fanscnt.equals("")){
                fensicnt.setText(fanscnt);
                item.setFanscnt(Long.parseLong(fanscnt));
                }


             // userpoint carries the contribution value shown as leifeng and its rank shown as
             // paiming; for example contribution "85" with rank "3" sets leifengval to 85.
             JsonObject userpoint = response.getJsonObject("userpoint");
             if (userpoint != null){
                 String contribution = response.getNameString(userpoint, "contribution");
                 String contributionrank = response.getNameString(userpoint, "contributionrank");
                 IMTextView tv = (IMTextView) findViewById(R.id.txt_jingyan_val);
                 tv.setText(contributionrank);
                 tv = (IMTextView) findViewById(R.id.txt_leifeng_val);
                 leifengval = Integer.parseInt(String.valueOf(contribution));
                 tv.setText(contribution);
                 item.setLeifengvalue(leifengval);
                 item.setPyqpaiming(Long.parseLong(contributionrank));

             }
            // The cache is updated even when friendinfo or some counts are missing, with whatever
            // fields the reply filled.
            personalInfoList.getInstance().updatePersonal(item);
        }
    }
    /**
     * Ends the refresh and shows the empty tip for the failed request, chosen by substring of its
     * method name. Paging failures (getShowSunlist0, getFavoList0) leave the spinner alone while
     * timetype is not 0, because the running countdown's onFinish completes it. For FavoriteList
     * the same rule applies through upDown: a top refresh ends at once and a page waits for the
     * countdown.
     */
    @Override
    public void onHttpError(final String methodName, AjaxStatus status) {
        cancelDialog();
        // Order of the tests matters only where one name contains another; getShowSunlist10 and
        // getShowSunlist11 do not contain getShowSunlist0, so each reaches its own branch.
        if (methodName.contains("getShowSunlist10")) {
            plView.onRefreshComplete();
            if(mysunAdapter.getCount() <= 0){
                showtip(plView, "您还没有发秀");
            }
        }else if (methodName.contains("getShowSunlist11")) {
            plView.onRefreshComplete();
            if(mysunAdapter.getCount() <= 0){
                showtip(plView, "您还没有晒单");
            }
        }
        else if (methodName.contains("getShowSunlist0")) {
            if(timetype == 0){
                plView.onRefreshComplete();
                if(mysunAdapter.getCount() <= 0){
                    showtip(plView, "您还没有晒单");
                }
            }
        }
        else if (methodName.contains("getFavoList1")) {
            plViewgv.onRefreshComplete();
            if(shoucangAdapter.getCount() <= 0){
                showtip(plViewgv, "你还没有点赞");
            }
        }
        else if (methodName.contains("getFavoList0")) {
            if(timetype == 0){
                plViewgv.onRefreshComplete();
            }
        } else if (methodName.contains("FavoriteList")) {
            if (upDown==1){
                plViewgv.onRefreshComplete();
                if(myCollectGridViewAdapter.getCount() <= 0){
                    showtip(plViewgv, "您还没有收藏");
                }
            }else{
                if(timetype == 0){
                    plViewgv.onRefreshComplete();
                }
            }
        }
        if (status.getCode() == -101) {
        }
    }

    /**
     * Same dispatch for errors that carry a JSON body, except that every branch ends the refresh
     * at once, getFavoList covers both variants, and the server's message is then shown as a
     * toast.
     */
    @Override
    public void onHttpError(final String methodName, AjaxStatus status,
                            HttpJsonResponse json) {
        cancelDialog();
        if (methodName.contains("getShowSunlist10")) {
            plView.onRefreshComplete();
            if(mysunAdapter.getCount() <= 0){
                showtip(plView, "您还没有发秀");
            }
        }else if (methodName.contains("getShowSunlist11")) {
            plView.onRefreshComplete();
            if(mysunAdapter.getCount() <= 0){
                showtip(plView, "您还没有晒单");
            }
        }
        else if (methodName.contains("getShowSunlist0")) {
            plView.onRefreshComplete();
            if(mysunAdapter.getCount() <= 0){
                showtip(plView, "您还没有晒单");
            }
        }else if (methodName.contains("getFavoList")) {
            plViewgv.onRefreshComplete();
            if(shoucangAdapter.getCount() <= 0){
                showtip(plViewgv, "您还没有点赞");
            }
        } else if (methodName.contains("FavoriteList")) {
            plViewgv.onRefreshComplete();
            if(myCollectGridViewAdapter.getCount() <= 0){
                showtip(plViewgv, "您还没有收藏");
            }
        } if (json!=null){
            String smsg = json.getMessage();
            MimiSunToast.makeText(mContext, smsg, Toast.LENGTH_SHORT).show();
        }
    }

/**
 * Sets up the list for comment rows: CommentAdapter, no dividers, and pull-up only; each pull-up
 * reads the next page from the comment DB. The spinner stops after one second whether or not the
 * read has finished.
 */
private void initListView() {
    plView.setVisibility(View.VISIBLE);
    plViewgv.setVisibility(View.GONE);
    plView.setOnScrollListener(new PauseOnScrollListener(imgloader,
            true, true));
    pAdapter = new CommentAdapter(this);
    plView.setAdapter(pAdapter);
    plView.getRefreshableView().setDivider(null);
    plView.setMode(Mode.PULL_FROM_END);
    plView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            LoadMoreData(0);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    plView.onRefreshComplete();
                }
            }, 1000);
        }

    });
}
    /**
     * Reads one page of comment rows with task code "0" and the number of rows already shown.
     * Example: a first page of 20 rows sets rowcnt to 20, so the next call sends "20". The first
     * page also records maxshowid and replaces the adapter's rows; later pages are appended at the
     * bottom. An empty first page changes nothing, so the loading tip stays as it was.
     */
    private void LoadDBData(){
        CommentDBAsyncTask commentTask=new CommentDBAsyncTask();
        commentTask.setDataDownloadListener(new CommentDBAsyncTask.DataDownloadListener(){
            @Override
            public void dataDownloadedSuccessfully(Object data) {
                lNewItem=(List<CommentItem>)data;
                if(rowcnt == 0){
                    if(lNewItem == null || lNewItem.size() == 0){
                    }else {
                        hidetip(plView);
                        if (lNewItem != null && lNewItem.size() > 0) {
                            maxshowid=StringUtils.convertString(lNewItem.get(0).getPLINFO_ID());
                            rowcnt += lNewItem.size();
                            pAdapter.clearNetData();
                            pAdapter.notifyDataSetChanged();
                            pAdapter.AddListData(lNewItem, CommentAdapter.ADD_DATA_TO_BOTTOM);
                            pAdapter.notifyDataSetChanged();
                            lNewItem.clear();
                            lNewItem = null;
                        }
                    }
                }else{
                    hidetip(plView);
                    if(lNewItem != null && lNewItem.size()>0){
                        rowcnt += lNewItem.size();
                        pAdapter.AddListData(lNewItem, CommentAdapter.ADD_DATA_TO_BOTTOM);
                        pAdapter.notifyDataSetChanged();
                        lNewItem.clear();
                        lNewItem = null;
                    }
                }
            }
            @Override
            public void dataDownloadFailed() {
                if(rowcnt == 0){
                }
            }
        });
        commentTask.execute(new String[]{"0", StringUtils.convertNumber(rowcnt)});
    }
    /**
     * Comment last opened from a row; UpdateCommentReadState("2") reads its show id and returns
     * early while it is null.
     */
    CommentItem readtemp = null;
    /**
     * Loads comment rows newer than maxshowid (task code "4") when a push arrives, inserts them
     * through InsertListData and moves maxshowid to the first new row's PLINFO_ID.
     */
    private void MsgLoadData(){
        CommentDBAsyncTask commentTask=new CommentDBAsyncTask();
        commentTask.setDataDownloadListener(new CommentDBAsyncTask.DataDownloadListener(){
            @Override
            public void dataDownloadedSuccessfully(Object data) {
                lNewItem=(List<CommentItem>)data;
                hidetip(plView);
                if(lNewItem != null && lNewItem.size()>0){
                    rowcnt += lNewItem.size();
                    maxshowid=StringUtils.convertString(lNewItem.get(0).getPLINFO_ID());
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
        commentTask.execute(new String[]{"4", StringUtils.convertNumber(maxshowid)});
    }
    /**
     * Marks comments read in the DB with task code type. For type "2" it needs readtemp and first
     * marks that show as read in the adapter; other types send show id "0".
     */
    private void UpdateCommentReadState(String type){
        String showid = "0";
        if(type.equals("2")){
            if(readtemp == null){
                return;
            }
            showid = readtemp.getPL_SHOWID();
            pAdapter.SetIsRead(showid);
            pAdapter.notifyDataSetChanged();
        }
        CommentDBAsyncTask commentTask=new CommentDBAsyncTask();
        commentTask.setDataDownloadListener(new CommentDBAsyncTask.DataDownloadListener(){
            @Override
            public void dataDownloadedSuccessfully(Object data) {
                if(readtemp == null){
                }
            }
            @Override
            public void dataDownloadFailed() {
            }
        });
        commentTask.execute(new String[]{type, showid});
    }
    /**
     * Opens the target of a comment: type 1 opens the product page with the show id as the goods
     * id and the commenter's id, types 0 and 4 open the show page. The show page receives a
     * HomeListItem that carries only the show id, and any other type opens nothing.
     */
    private void OpenDpActivity(CommentItem ci){

        HomeListItem hlt = new HomeListItem();
        hlt.setShowid(ci.getPL_SHOWID());
        if(hlt != null){
            if (ci.getPL_COMMENTTYPE() == 1){
                Intent intent = new Intent(CommentActivity.this, ProductDetailActivity.class);
                intent.putExtra("gi", ci.getPL_SHOWID());
                intent.putExtra("sui", ci.getPL_FID());
                intent.putExtra("tp","0");
                this.startActivity(intent);
                this.overridePendingTransition(R.anim.left_in,
                        R.anim.left_out);

            }else if (ci.getPL_COMMENTTYPE() == 0 || ci.getPL_COMMENTTYPE() == 4) {
                LogDebugUtil.i(TAG,"OpenDpActivity"+hlt.getShowid());

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("TEMP", hlt);
                intent.putExtras(bundle);
                intent.setClass(CommentActivity.this, HomeItemActivity.class);
                this.startActivity(intent);
                this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        }
    }
    /**
     * Opens the show page with the given item; a null item opens nothing.
     */
    private void OpenDpActivity(HomeListItem ci){

        HomeListItem hlt = ci;
        if(hlt != null){
                LogDebugUtil.i(TAG,"OpenDpActivity"+hlt.getShowid());
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("TEMP", hlt);
                intent.putExtras(bundle);
                intent.setClass(CommentActivity.this, HomeItemActivity.class);
                this.startActivity(intent);
                this.overridePendingTransition(R.anim.left_in, R.anim.left_out);

        }
    }

    /**
     * iType is not read; every call loads the next comment page from the DB.
     */
    private void LoadMoreData(int iType) {
        LoadDBData();
    }
    /**
     * The view must be focusable in touch mode and hold focus before showSoftInput, otherwise the
     * input method does not attach to it.
     */
    private void showSoftInput(EditText et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, 0);
    }

    @Override
    protected void onDestroy() {

        unregisterBroadcast();

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        plView.setAdapter(null);
        plView = null;
        if (pAdapter != null) {
            pAdapter.clearDestory();
            pAdapter = null;
        }
        setContentView(R.layout.viewnull);
        lNewItem = null;
        http = null;
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Each return to the screen resets the comment row count, so the next comment read starts
        // from the first row.
        rowcnt = 0;
        // Sends IMSERVERKEY 0 on the "com.nornefen.type" action. TipReceiver below listens on a
        // different action.
        SendBroadcast();

        MobclickAgent.onPageStart(TAG);
        // Shows the cart badge only while the stored cart count is above zero.
        if (KKeyeKeyConfig.getInstance().getInt("SHOPPINGCART_COUNT",0)>0){
            image_menu_gouwuche_msg.setVisibility(View.VISIBLE);
        }else {
            image_menu_gouwuche_msg.setVisibility(View.GONE);
        }
    }
    /**
     * Cancels the notifications with ids 4 to 9 and resets the stored comment count to 0; any
     * exception from the notification service is swallowed.
     */
    private void cancelDongTai(){
        try {
            NotificationManager notiManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            notiManager.cancel(4);
            notiManager.cancel(5);
            notiManager.cancel(6);
            notiManager.cancel(7);
            notiManager.cancel(8);
            notiManager.cancel(9);
            MimiSunTool.SetPLCnt(0);
        }catch (Exception e){

        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }



    /**
     * IllegalArgumentException carrying "Receiver not registered" is ignored and any other one is
     * rethrown. Nulling Receiver afterwards makes a second call do nothing.
     */
    private void unregisterBroadcast(){
        if(Receiver != null){
            try{
                unregisterReceiver(Receiver);
            }catch (IllegalArgumentException e){
                LogDebugUtil.i(TAG, "HomeAcitvity---->"+e.getMessage());
                if (e.getMessage().contains("Receiver not registered")) {

                } else {
                    throw e;
                }
            }
            Receiver=null;
        }
    }

    private void SendBroadcast(){
        Intent broadCast = new Intent();
        broadCast.setAction("com.nornefen.type");
        broadCast.putExtra("IMSERVERKEY", 0);
        sendBroadcast(broadCast);
        LogDebugUtil.i(TAG, "XiuGouActivity SendBroadcast");
    }


    /**
     * Set by registerBroadcast and cleared by unregisterBroadcast; null means nothing is
     * registered.
     */
    private TipReceiver Receiver=null;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HomeListItem homeListItem = (HomeListItem) mysunAdapter.getItem((int)id);
        OpenDpActivity(homeListItem);

    }

    /**
     * Handles the "com.nornefen.messagemain" broadcast: an IMSERVERKEY of 101 loads newer comment
     * rows, and other values, including the default 0, are ignored. Exceptions from the load are
     * swallowed so the receiver does not crash the app.
     */
    private class TipReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int temp= intent.getIntExtra("IMSERVERKEY", 0);
            if (temp>0){
                if(temp == 101){
                            try {
                                if(pAdapter != null){
                                    MsgLoadData();
                                }
                            }catch (Exception e){
                        }
                }
            }
        }
    }

    /**
     * Registers only the messagemain action.
     */
    private void registerBroadcast() {
        IntentFilter inf = new IntentFilter();
        inf.addAction("com.nornefen.messagemain");

        Receiver = new TipReceiver();
        registerReceiver(Receiver, inf);

    }

    /**
     * Builds the comment action popup once and reuses it on later calls. Its home and
     * private-message rows are hidden, and the popup is shown over the list and filling the
     * screen. The private-message row is kept in tempri.
     */
    public void ShowPushSunWin(){
        if(popWindow == null){
            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.commentmorestep1, null);

            RelativeLayout qx=(RelativeLayout)view.findViewById(R.id.re_pl_more_qx);
            qx.setBackgroundResource(R.drawable.btn_corner_view);
            qx.setOnClickListener(this);

            RelativeLayout home=(RelativeLayout)view.findViewById(R.id.re_pl_more_home);
            home.setVisibility(View.GONE);

            RelativeLayout del=(RelativeLayout)view.findViewById(R.id.re_pl_more_del);
            del.setBackgroundResource(R.drawable.btn_corner_view);
            del.setOnClickListener(this);

            RelativeLayout pri=(RelativeLayout)view.findViewById(R.id.re_pl_more_pr);
            pri.setBackgroundResource(R.drawable.btn_corner_view);
            pri.setOnClickListener(this);
            tempri=pri;
            tempri.setVisibility(View.GONE);

            //参数2,3：指明popupwindow的宽度和高度
            popWindow = new PopupWindow(view,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
        }
        //显示PopupWindow
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        // PopupWindow needs a background drawable for touches outside it to dismiss it, so an
        // empty BitmapDrawable is set.
        popWindow.setBackgroundDrawable(new BitmapDrawable());

        popWindow.showAtLocation(plView,Gravity.CENTER, 0, 0);
        //监听
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }

        });

    }
    /**
     * Comment that the popup actions work on; OpenPriMsgActivity and the delete confirmation do
     * nothing while it is null.
     */
    CommentItem del=null;
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == 44) {
            popWindow.dismiss();
            if (del != null){
                CommentDBAsyncTask commentTask=new CommentDBAsyncTask();
                commentTask.setDataDownloadListener(new CommentDBAsyncTask.DataDownloadListener(){
                    @Override
                    public void dataDownloadedSuccessfully(Object data) {
                        if(pAdapter != null){
                            pAdapter.DelListData(del);
                            pAdapter.notifyDataSetChanged();
                            // The comment is removed from the DB with task code "1" and its row,
                            // pl and show ids, and from the adapter once that succeeds. rowcnt
                            // drops by one so the next page read does not skip a row.
                            rowcnt --;
                        }
                    }
                    @Override
                    public void dataDownloadFailed() {
                    }
                });
                commentTask.execute(new String[]{"1", del.getPLINFO_ID(), del.getPL_ID(), del.getPL_SHOWID()});
            }
        }else if (requestCode==50){
            if (shoucangdel!=null){
                CancelFavo(shoucangdel.getShowid());
            }
        }else if (requestCode==52){
            if (guanzhu!=null){
                // The follow state is changed locally before the request, so the adapter redraws
                // the button at once without waiting for cancelFollowSuccess.
                guanzhu.isfollowed="0";
                changeFollowState();
                if (isguanzhutype==1){
                    guanzhuAdapter.Update(guanzhu);
                    guanzhuAdapter.notifyDataSetChanged();
                }else if (isguanzhutype==2){
                    fensiAdapter.Update(guanzhu);
                    fensiAdapter.notifyDataSetChanged();
                }
            }
        }else if (requestCode==10) {
            if (http == null) {
                http = new Http(CommentActivity.this);
            }
            // Reuses the shared Http or creates it; the reply comes back in RemoveFavoriteSuccess.
            http.RemoveFavorite(deleteList);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        // Only request code 42 dismisses the popup from the negative or neutral button; other
        // dialogs close on their own.
        if(requestCode == 42){
            popWindow.dismiss();
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
        if (requestCode==42){
            popWindow.dismiss();
        }
    }

    /**
     * Removes the grid item at the position saved when iv_delete was tapped, then removes the same
     * id from the cache with task code 44; the position must still match the grid when the reply
     * arrives.
     */
    public void RemoveFavoriteSuccess(String msg) {

        myCollectGridViewAdapter.getlNewItem().remove(deletePosition);
        myCollectGridViewAdapter.notifyDataSetChanged();
        deleCangAndZan(44, deleteList.get(0));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           finish();
        }
        return false;
    }
    /**
     * Opens a private message about the comment in del. If the other side does not accept messages
     * (PL_CANTALK "0") a dialog with code 43 is shown instead. Otherwise the popup closes and an
     * OpenPriMsg carrying show, user, image, type and the stored public status is passed to
     * PriMsgItemActivity.
     */
    private void OpenPriMsgActivity(){
        if(del != null){
            KKeyeKeyConfig.getInstance().getString("userid", "");
            if(del.getPL_CANTALK().equals("0")){
                SimpleDialogFragment
                        .createBuilder(this, getSupportFragmentManager())
                        .setCancelable(true)
                        .setTitle("")
                        .setMessage("美女(帅哥),对方不接受私信哦.")
                        .setPositiveButtonText("我知道了")
                        .setRequestCode(43).show();
            }else{
                popWindow.dismiss();
                LogDebugUtil.i(TAG,"OpenPriMsgActivity"+del.getPL_SHOWID());
                OpenPriMsg opm = new OpenPriMsg();
                opm.setShowid(del.getPL_SHOWID());
                opm.setFid(del.getPL_FID());
                opm.setHomeImgUrl(del.getPL_SHOWURL());
                opm.setSunType(Long.parseLong(del.getPL_TYPE()));
                opm.setIspublic(del.getPL_ISPUBLIC());
                long isGongKai = PriMsgDBHelper.getInstance().getPriMsgGongKaiStatus(del.getPL_SHOWID(), del.getPL_FID());
                opm.setIsgongkai(isGongKai);

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("TEMP", opm);
                intent.putExtras(bundle);
                intent.setClass(this, PriMsgItemActivity.class);
                this.startActivity(intent);
                this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        }
    }
    /**
     * Shows the list with a new MysunAdapter for show type 1 or 3, with pull in both directions.
     * The listeners capture type, so pulling always refreshes the tab that built this list.
     */
    private void mysunListView(final int type) {
        plView.setVisibility(View.VISIBLE);
        plViewgv.setVisibility(View.GONE);
        plView.setOnScrollListener(new PauseOnScrollListener(imgloader,
                true, true)); mysunAdapter = new MysunAdapter(CommentActivity.this);
        plView.setAdapter(mysunAdapter);
        plView.getRefreshableView().setDivider(null);
        plView.setMode(Mode.BOTH);
        plView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
              topMysunRefresh(type);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                bottomMysunRefresh(type);
            }


        });
    }
    /**
     * Sends the show-list request for HomeID: rf "1" for a top refresh, "0" for a page older than
     * ts, plus cached show ids, the newest cached time and the variant (0 or 1). The blocking
     * dialog appears only for the tab's first load.
     */
    public void getMySunlist(String rf, String ts,List<Long> showids, long tslocal, int type){
        if (http== null){
            http=new Http(this);
        }
        http.getShowSunlist(rf,HomeID,ts,mysuncnt,showids,tslocal,type);
        if (isMyXiuFirstData){
            showDialog(this);
        }
    }
    /**
     * Applies counts and user info from a HomeList reply to the header. A follow count also clears
     * the adapter's server rows and its lastdate. Without itemuser the avatar and nickname come
     * from preferences.
     */
    public void getsss(HomeList homeList){
        if (homeList.followcnt != null && !homeList.followcnt.equals("")){
            pengyoucnt = Integer.parseInt(homeList.followcnt);
            guanzhucnt.setText(homeList.followcnt);
            MimiSunTool.SetGuanzhuCnt(StringUtils.StringToInt(homeList.followcnt));
            mysunAdapter.clearNetData();
            mysunAdapter.lastdate="";
        }
        if(homeList.fanscnt != null && !homeList.fanscnt.equals("")) {
            fensicnt.setText(homeList.fanscnt);
        }
        if (homeList.itemuser == null){
            String imgurl = SysPreferences.getString("USERIMAG","");
            String nick = SysPreferences.getString("NICK","");
            if (StringUtils.isEmpty(touxiangURL) || (!touxiangURL.contains(imgurl))) {
                touxiangURL=imgurl;
                imgloader.displayImage(imgurl, imgtouxiang,optionsyuan);
            }
            IMTextView firendheadcnt = (IMTextView)findViewById(R.id.txt_musun_username);
            firendheadcnt.setText(nick);
        }else {
            String imgurl = homeList.itemuser.pic;
            String nick =  homeList.itemuser.nickname;
            if (StringUtils.isEmpty(touxiangURL) || (!touxiangURL.contains(imgurl))) {
                touxiangURL=imgurl;
                imgloader.displayImage(imgurl, imgtouxiang,optionsyuan);
            }
            IMTextView firendheadcnt = (IMTextView)findViewById(R.id.txt_musun_username);
            firendheadcnt.setText(nick);
        }

    }
    /**
     * Top-refresh reply for the woxiu list: hands the reply to cache task 11, drops deleted shows
     * from the cached rows, then converts each item into a HomeListItem. The merge that follows
     * replaces the adapter's rows.
     */
    public void getShowSunlist10Success(HomeList homeList){
        plView.onRefreshComplete();
        mysunUpdate(11,homeList);
        cancelDialog();
        isMyXiuFirstData=false;
        hidetip(plView);
        List<JsonHomeListItem> listitem = homeList.items();
        List<HomeListItem> list = new ArrayList();
        mysunUpdate(homeList.showchecklist);
        for(JsonHomeListItem jh : listitem){
            HomeListItem hl = new HomeListItem();
            hl.setOnwerid(StringUtils.convertNumber(jh.userid));
            hl.setShowid(StringUtils.convertNumber(jh.id));
            hl.setContent(jh.description);
            hl.setDpcount(StringUtils.convertNumber(jh.commentcnt));
            hl.setImgsrc(jh.img);
            hl.setPraisecount(StringUtils.convertNumber(jh.likecnt));
            // Dates are stored with PackageConfig.timestamp added and the offset is removed again
            // before they go back to the server; with an offset of 1000, a server time of 500 is
            // stored as 1500 and later sent as 500.
            hl.setSundate(StringUtils.convertNumber(jh.pubtimestamp+PackageConfig.timestamp));
            hl.setSuntype(jh.showtype);
            hl.setCantalk(jh.cantalk);
            hl.setOnwersex(jh.sex);
            hl.setLiked(jh.liked);
            hl.setType(jh.type);
            hl.setGoodsid(jh.goodsid);
            hl.setStar(jh.star);
            hl.setImgcount(jh.imgcount);
            hl.setSubimgs(jh.subimgs);
            hl.setVoicedescription(jh.voicedescription);
            // After the loop this holds the last item's raw server time.
            mysunts= StringUtils.convertNumber(jh.pubtimestamp);
            list.add(hl);

        }
        // && binds tighter than ||, so the adapter is rebuilt when either the reply or the cache
        // has rows. The cached rows go after the fresh ones only when the reply is shorter than a
        // page: with a page of 20, a reply of 5 is followed by the cache, while a reply of 20
        // shows only the fresh rows.
        if (list != null && list.size() >= 1 || mysunDBlist != null && mysunDBlist.size() >= 1){
            mysunAdapter.clearData();
            mysunAdapter.AddListData(list);
            if(mysunDBlist != null && mysunDBlist.size()>0 && listitem.size() < mysuncnt){
                mysunAdapter.AddListData(mysunDBlist);
            }
            mysunAdapter.notifyDataSetChanged();
        }else {

            showtip(plView, "您还没有发秀");

        }
    }
    /**
     * Paging reply for the woxiu list: hands the reply to cache task 12, converts items as in the
     * top refresh and appends them after the shown rows.
     */
    public void getShowSunlist00Success(HomeList homeList){
        plView.onRefreshComplete();
        mysunUpdate(12,homeList);
        cancelDialog();
        isMyXiuFirstData=false;
        hidetip(plView);
        List<JsonHomeListItem> listitem = homeList.items();
        List<HomeListItem> list = new ArrayList();
        mysunUpdate(homeList.showchecklist);
        for(JsonHomeListItem jh : listitem){
            HomeListItem hl = new HomeListItem();
            hl.setOnwerid(StringUtils.convertNumber(jh.userid));
            hl.setShowid(StringUtils.convertNumber(jh.id));
            hl.setContent(jh.description);
            hl.setDpcount(StringUtils.convertNumber(jh.commentcnt));
            hl.setImgsrc(jh.img);
            hl.setPraisecount(StringUtils.convertNumber(jh.likecnt));
            hl.setSundate(StringUtils.convertNumber(jh.pubtimestamp+PackageConfig.timestamp));
            hl.setSuntype(jh.showtype);
            hl.setCantalk(jh.cantalk);
            hl.setOnwersex(jh.sex);
            hl.setLiked(jh.liked);
            hl.setType(jh.type);
            hl.setGoodsid(jh.goodsid);
            hl.setStar(jh.star);
            hl.setImgcount(jh.imgcount);
            hl.setSubimgs(jh.subimgs);
            hl.setVoicedescription(jh.voicedescription);
            mysunts= StringUtils.convertNumber(jh.pubtimestamp);
            list.add(hl);

        }
        // Rows are added only if the countdown has not finished; networkstate=1 then stops
        // onFinish from adding the cached rows a second time.
        if(timeoutstate == 0){
            networkstate = 1;
            mysunAdapter.AddListData(list);
            if(mysunDBlist != null && mysunDBlist.size()>0){
                mysunAdapter.AddListData(mysunDBlist);
            }
            mysunAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Top-refresh reply for the shai list; same steps as getShowSunlist10Success, but with cache
     * task 31 and the shai empty tip.
     */
    public void getShowSunlist11Success(HomeList homeList){
        plView.onRefreshComplete();
        mysunUpdate(31,homeList);
        cancelDialog();
        isMyXiuFirstData=false;
        hidetip(plView);
        List<JsonHomeListItem> listitem = homeList.items();
        List<HomeListItem> list = new ArrayList();
        mysunUpdate(homeList.showchecklist);
        for(JsonHomeListItem jh : listitem){
            HomeListItem hl = new HomeListItem();
            hl.setOnwerid(StringUtils.convertNumber(jh.userid));
            hl.setShowid(StringUtils.convertNumber(jh.id));
            hl.setContent(jh.description);
            hl.setDpcount(StringUtils.convertNumber(jh.commentcnt));
            hl.setImgsrc(jh.img);
            hl.setPraisecount(StringUtils.convertNumber(jh.likecnt));
            hl.setSundate(StringUtils.convertNumber(jh.pubtimestamp+PackageConfig.timestamp));
            hl.setSuntype(jh.showtype);
            hl.setCantalk(jh.cantalk);
            hl.setOnwersex(jh.sex);
            hl.setLiked(jh.liked);
            hl.setType(jh.type);
            hl.setGoodsid(jh.goodsid);
            hl.setStar(jh.star);
            hl.setImgcount(jh.imgcount);
            hl.setSubimgs(jh.subimgs);
            hl.setVoicedescription(jh.voicedescription);
            mysunts= StringUtils.convertNumber(jh.pubtimestamp);
            list.add(hl);

        }
        if (list != null && list.size() >= 1 || mysunDBlist != null && mysunDBlist.size() >= 1){
            mysunAdapter.clearData();
            mysunAdapter.AddListData(list);
            if(mysunDBlist != null && mysunDBlist.size()>0 && listitem.size() < mysuncnt){
                mysunAdapter.AddListData(mysunDBlist);
            }
            mysunAdapter.notifyDataSetChanged();
        }else {

            showtip(plView, "您还没有晒单");

        }
    }
    /**
     * Paging reply for the shai list, with cache task 32; the same countdown rule as
     * getShowSunlist00Success decides whether rows are added.
     */
    public void getShowSunlist01Success(HomeList homeList){
        plView.onRefreshComplete();
        mysunUpdate(32,homeList);
        cancelDialog();
        isMyXiuFirstData=false;
        hidetip(plView);
        List<JsonHomeListItem> listitem = homeList.items();
        List<HomeListItem> list = new ArrayList();
        mysunUpdate(homeList.showchecklist);
        for(JsonHomeListItem jh : listitem){
            HomeListItem hl = new HomeListItem();
            hl.setOnwerid(StringUtils.convertNumber(jh.userid));
            hl.setShowid(StringUtils.convertNumber(jh.id));
            hl.setContent(jh.description);
            hl.setDpcount(StringUtils.convertNumber(jh.commentcnt));
            hl.setImgsrc(jh.img);
            hl.setPraisecount(StringUtils.convertNumber(jh.likecnt));
            hl.setSundate(StringUtils.convertNumber(jh.pubtimestamp+PackageConfig.timestamp));
            hl.setSuntype(jh.showtype);
            hl.setCantalk(jh.cantalk);
            hl.setOnwersex(jh.sex);
            hl.setLiked(jh.liked);
            hl.setType(jh.type);
            hl.setGoodsid(jh.goodsid);
            hl.setStar(jh.star);
            hl.setImgcount(jh.imgcount);
            hl.setSubimgs(jh.subimgs);
            hl.setVoicedescription(jh.voicedescription);
            mysunts= StringUtils.convertNumber(jh.pubtimestamp);
            list.add(hl);

        }
        if(timeoutstate == 0){
            networkstate = 1;
            mysunAdapter.AddListData(list);
            if(mysunDBlist != null && mysunDBlist.size()>0){
                mysunAdapter.AddListData(mysunDBlist);
            }
            mysunAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Removes from the cached show rows every show the server marks with isdel 1. removeAll
     * compares through HomeListItem.equals, and the probes carry only a show id, so they match
     * cached rows only if equality is decided by the show id.
     */
    public void mysunUpdate(List<JsonHomeListItem> check){
        if(check != null && check.size()>0){
            if(mysunDBlist != null && mysunDBlist.size()>0){
                List<HomeListItem> items = new ArrayList<>();
                for(JsonHomeListItem i : check){
                    if(i.isdel == 1){
                        HomeListItem item = new HomeListItem();
                        item.setShowid(String.valueOf(i.id));
                        items.add(item);
                    }
                }
                mysunDBlist.removeAll(items);
            }
        }
    }
    /**
     * Shows the grid with a new ShouCangAdapter for the liked items; pull-down reads from the top
     * and pull-up pages older items.
     */
    private void shoucangListView() {
        plView.setVisibility(View.GONE);
        plViewgv.setVisibility(View.VISIBLE);
        plViewgv.setOnScrollListener(new PauseOnScrollListener(imgloader,
                true, true));
        shoucangAdapter = new ShouCangAdapter(CommentActivity.this);
        plViewgv.setAdapter(shoucangAdapter);
        plViewgv.setMode(Mode.BOTH);
        plViewgv.setOnRefreshListener(new OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                topZanRefresh();
            }
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                bottomZanRefresh();
            }
        });
    }
    /**
     * Shows the grid with a new MyCollectGridViewAdapter for collected goods. Each pull sets
     * upDown before requesting, since FavoriteListSuccess and onHttpError read it.
     */
    private void shaiListView() {
        plView.setVisibility(View.GONE);
        plViewgv.setVisibility(View.VISIBLE);
        plViewgv.setOnScrollListener(new PauseOnScrollListener(imgloader,
                true, true));
        myCollectGridViewAdapter = new MyCollectGridViewAdapter(CommentActivity.this);
        plViewgv.setAdapter(myCollectGridViewAdapter);
        plViewgv.setMode(Mode.BOTH);
        plViewgv.setOnRefreshListener(new OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                upDown=1;
                topCangRefresh();
            }
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                upDown=0;
                bottomCangRefresh();
            }
        });
    }
    /**
     * Replaces the shared Http with a new one on every call, then requests collected goods: rf 1
     * from the top, 0 for a page, the page size, the adapter's time, the newest cached time and
     * the cached time range.
     */
    private void getNetCollectData(long rf, long timestamp,long tslocal, List<Long> tsupdate){
        http = new Http(CommentActivity.this);
        http.FavoriteList(rf,myshangpincnt,timestamp,tslocal,tsupdate);
        if(isMyCollectFristData){
            showDialog(CommentActivity.this);
        }
    }
    /**
     * Merges a collect reply: it goes to cache task 42 for a page or 41 for a top refresh, and
     * updated items replace the cached rows. A non-empty page is appended only before the
     * countdown finishes. A non-empty top refresh adds the reply and then the cached rows. An
     * empty top refresh shows the cache when the grid is empty, or the empty tip when there is no
     * cache.
     */
    public void FavoriteListSuccess(XGFavoriteItemList xgFavoriteItemList){
        plViewgv.onRefreshComplete();
        if(upDown == 0){
            cangUpdate(42, xgFavoriteItemList);
            cangUpdate(xgFavoriteItemList.updateitems);
        }else{
            cangUpdate(41,xgFavoriteItemList);
            cangUpdate(xgFavoriteItemList.updateitems);
        }
        cancelDialog();
        hidetip(plViewgv);
        isMyCollectFristData=false;
        if (xgFavoriteItemList.items().size() > 0){
            if(upDown == 0){
                if(timeoutstate == 0) {
                    networkstate = 1;
                    myCollectGridViewAdapter.AddListData(xgFavoriteItemList.items(), 1);
                    myCollectGridViewAdapter.notifyDataSetChanged();
                }
            }else {
                myCollectGridViewAdapter.AddListData(xgFavoriteItemList.items(), 0);
                if(shangpinDBlist != null && shangpinDBlist.size()>0 && upDown == 1){
                    myCollectGridViewAdapter.AddListData(shangpinDBlist, 2);
                }
                myCollectGridViewAdapter.notifyDataSetChanged();
            }
        }else{
            if(upDown != 0 && shangpinDBlist != null && shangpinDBlist.size()>0
                    && myCollectGridViewAdapter.getCount() <= 0){
                myCollectGridViewAdapter.AddListData(shangpinDBlist, 0);
                myCollectGridViewAdapter.notifyDataSetChanged();
            }else if(upDown != 0 && (shangpinDBlist == null || shangpinDBlist.size() <= 0)){
                showtip(plViewgv, "您还没有收藏");
            }
        }
    }
    /**
     * Sends the liked-items request: rf 1 from the top or 0 for a page, the page size, cached show
     * ids, the newest cached time and the page cursor ts.
     */
    public void getFavoList(int rf, int cnt, List<Long> showids, long tslocal, long ts){
        if (http== null){
            http=new Http(this);
        }
        http.getFavoList(rf,cnt,showids,tslocal,ts);
        if (isMyPraisedFirstData){
            showDialog(this);
        }
    }
    /**
     * Top-refresh reply for liked items: hands it to cache task 21, keeps only id, image, deleted
     * flag and like time, and drops the server's deleted ids from the cache. The cached rows are
     * added after the reply only when it is shorter than zancnt. The empty tip shows when both are
     * empty.
     */
    public void getFavoList1Success(HomeList homeList){
        plViewgv.onRefreshComplete();
        zanUpdate(21,homeList);
        cancelDialog();
        isMyPraisedFirstData=false;
        hidetip(plViewgv);
        List<JsonHomeListItem> listitem = homeList.items();
        List<HomeListItem> list=new ArrayList<HomeListItem>();
        for(JsonHomeListItem jh : listitem){
            HomeListItem hl = new HomeListItem();
            hl.setShowid(StringUtils.convertNumber(jh.id));
            hl.setImgsrc(jh.img);
            hl.setIsdel(jh.isdel);
            hl.setSundate(StringUtils.convertNumber(jh.favouritetimestamp+PackageConfig.timestamp));
            list.add(hl);
        }
        if(homeList != null && homeList.deleteshowids != null){
            zanUpdate(homeList.deleteshowids);
        }
        shoucangAdapter.AddListData(list, 1);
        if(zanDBlist != null && zanDBlist.size()>0 && homeList.items().size() < zancnt){
            shoucangAdapter.AddListData(zanDBlist, 2);
        }
        shoucangAdapter.notifyDataSetChanged();
        if((list == null || list.size()<= 0) && (zanDBlist == null || zanDBlist.size()<= 0)){
            showtip(plViewgv, "您还没有点赞");
        }
    }
    /**
     * Removes each listed show id from the cached liked rows, through HomeListItem equality as in
     * mysunUpdate; null or empty input, or an empty cache, does nothing.
     */
    public void zanUpdate(List<Long> del){
        if(del != null && del.size()>0){
            if(zanDBlist != null && zanDBlist.size()>0){
                List<HomeListItem> items = new ArrayList<>();
                for(Long i : del){
                    HomeListItem item = new HomeListItem();
                    item.setShowid(String.valueOf(i));
                    items.add(item);
                }
                zanDBlist.removeAll(items);
            }
        }
    }
    /**
     * Paging reply for liked items: hands it to cache task 22 and, if the countdown has not
     * finished, appends the cached rows first and then the reply.
     */
    public void getFavoList0Success(HomeList homeList){
        plViewgv.onRefreshComplete();
        zanUpdate(22,homeList);
        cancelDialog();
        isMyPraisedFirstData=false;
        hidetip(plViewgv);
        List<JsonHomeListItem> listitem = homeList.items();
        List<HomeListItem> list=new ArrayList<HomeListItem>();
        for(JsonHomeListItem jh : listitem){
            HomeListItem hl = new HomeListItem();
            hl.setShowid(StringUtils.convertNumber(jh.id));
            hl.setImgsrc(jh.img);
            hl.setIsdel(jh.isdel);
            hl.setSundate(StringUtils.convertNumber(jh.favouritetimestamp + PackageConfig.timestamp));
            list.add(hl);
        }
        if(homeList != null && homeList.deleteshowids != null){
            zanUpdate(homeList.deleteshowids);
        }
        if(timeoutstate == 0) {
            networkstate = 1;
            if(zanDBlist != null && zanDBlist.size()>0){
                shoucangAdapter.AddListData(zanDBlist, 2);
            }
            shoucangAdapter.AddListData(list, 2);
            shoucangAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Liked item chosen for removal; CancelFavoSuccess reads it, so it must not change while the
     * request is in flight.
     */
    HomeListItem shoucangdel=null;
    public void CancelFavo(String showid){
        if (http== null){
            http=new Http(this);
        }
        http.CancelFavo(showid);
    }
    /**
     * Removes the item from the grid, then removes its show id from the cache with task code 23;
     * getShowid must be numeric for Long.valueOf.
     */
    public void CancelFavoSuccess(HttpJsonResponse response){
        shoucangAdapter.Remove(shoucangdel);
        shoucangAdapter.notifyDataSetChanged();

        deleCangAndZan(23, Long.valueOf(shoucangdel.getShowid()));
    }
    /**
     * Paging cursor for the follow list: "0" when the list is built, then the timestamp from each
     * reply.
     */
    private String guanzhutime;
    /**
     * Shows the list with a new GuanZhuAdapter for the follow list (type "2"). Pull-down reloads
     * from the top and pull-up pages with guanzhutime. Each spinner stops after one second
     * whatever the request does.
     */
    private void guanzhuListView() {
        guanzhutime="0";
        plView.setVisibility(View.VISIBLE);
        plViewgv.setVisibility(View.GONE);
        plView.setOnScrollListener(new PauseOnScrollListener(imgloader,
                true, true));
        guanzhuAdapter = new GuanZhuAdapter(CommentActivity.this);
        plView.setAdapter(guanzhuAdapter);
        plView.getRefreshableView().setDivider(null);
        plView.setMode(Mode.BOTH);
        plView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                getFollowList("2",HomeID,"1","0");
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        plView.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                guanzhuxiahua();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        plView.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    private void guanzhuxiahua() {
        getFollowList("2",HomeID,"0",guanzhutime);
    }

    /**
     * Same as guanzhuListView, but for the fans list: type "3", its own adapter and the cursor
     * fensitime.
     */
    private void fensiListView() {
        plView.setVisibility(View.VISIBLE);
        plViewgv.setVisibility(View.GONE);
        fensitime="0";
        plView.setOnScrollListener(new PauseOnScrollListener(imgloader,
                true, true));
        fensiAdapter = new GuanZhuAdapter(CommentActivity.this);
        plView.setAdapter(fensiAdapter);
        plView.getRefreshableView().setDivider(null);
        plView.setMode(Mode.BOTH);
        plView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                getFollowList("3",HomeID,"1","0");
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        plView.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                fensixiahua();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        plView.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    private void fensixiahua() {
        getFollowList("3",HomeID,"0",fensitime);
    }
    /**
     * Sends the follow or fans request for fid with 20 rows per page; rf "1" reads from the top
     * and "0" continues after ts.
     */
    private void getFollowList(String type,String fid, String rf, String ts){
        if (http== null){
            http=new Http(this);
        }
        http.getFollowList(fid,type,rf,ts,20,0L,null);
    }
    /**
     * Routes the reply by isguanzhutype: 1 fills the follow list, any other value the fans list. A
     * reply without a list counts as empty, and its timestamp becomes the next page cursor. A
     * non-empty usercnt updates the count label and clears the adapter's server rows before the
     * new ones are added.
     */
    public void getFollowListSuccess(JsonGuanzhuList list){
        if (isguanzhutype==1){
            guanzhulist=list.listgz;
            if (guanzhulist==null){
                guanzhulist=new ArrayList<JsonGuanzhuItem>();
            }
            guanzhutime=list.timestamp;
            if (list.usercnt!=null&&!list.usercnt.equals("")){
                guanzhucnt.setText(list.usercnt);
                guanzhuAdapter.clearNetData();
                MimiSunTool.SetGuanzhuCnt(StringUtils.StringToInt(list.usercnt));
            }
            guanzhuAdapter.notifyDataSetChanged();
            guanzhuAdapter.AddListData(guanzhulist);
            guanzhuAdapter.notifyDataSetChanged();
        }else {
            fensilist=list.listgz;
            if (fensilist==null){
                fensilist=new ArrayList<JsonGuanzhuItem>();
            }
            if (list.usercnt!=null&&!list.usercnt.equals("")){
               fensicnt.setText(list.usercnt);
                fensiAdapter.clearNetData();
            }
            fensitime=list.timestamp;
            // type 1 lets the adapter draw the rows as fans; the follow list keeps the adapter's
            // default.
            fensiAdapter.type=1;
            fensiAdapter.notifyDataSetChanged();
            fensiAdapter.AddListData(fensilist);
            fensiAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Loads the user's own home: HomeID and the header from preferences, then the woxiu list and
     * its top refresh. The grid is set INVISIBLE, not GONE, so it keeps its layout space. Any
     * exception, for example a non-numeric user id in topMysunRefresh, is swallowed and the first
     * tab stays empty.
     */
    public void GetMyHome(){
        try{
            plView.setVisibility(View.VISIBLE);
            plViewgv.setVisibility(View.INVISIBLE);
            isShowdongtai = 0;
            KKeyeKeyConfig sp= KKeyeKeyConfig.getInstance();
            HomeID = sp.getString("userid", "");
            String imgurl = sp.getString("USERIMAG", "");
            String nick = sp.getString("NICK", "");
            if (StringUtils.isEmpty(touxiangURL) || (!touxiangURL.contains(imgurl))) {
                touxiangURL=imgurl;
                imgloader.displayImage(imgurl, imgtouxiang,optionsyuan);
            }
            IMTextView firendheadcnt = (IMTextView)findViewById(R.id.txt_musun_username);
            firendheadcnt.setText(nick);
            mysunListView(1);
            topMysunRefresh(1);

        }catch (Exception e){

        }

    }
    /**
     * Sends follow when isfollowed is "1" and cancelFollow for any other number; a non-numeric
     * isfollowed throws NumberFormatException.
     */
    private void changeFollowState(){
        if(guanzhu != null) {
            int followed = Integer.parseInt(guanzhu.isfollowed);
            Long fid = StringUtils.convertString(guanzhu.id);
            if (http == null) {
                http = new Http(this);
            }
            if (followed == 1) {//关注
                http.follow(fid);
            } else {
                http.cancelFollow(fid);
            }
        }
    }
    /**
     * On a reply with success true, raises the stored follow count by one, shows it, and redraws
     * the changed entry in the adapter chosen by isguanzhutype.
     */
    public void followSuccess(HttpJsonResponse response) {
        LogUtil.i(TAG, "followSuccess");
        JsonObject jsonObject = response.json;
        boolean success = response.getNameBoolean(jsonObject, "success");
        if (success) {
            int gzcnt = MimiSunTool.GetGuanzhuCnt();
            if (gzcnt >0 || guanzhucnt!=null){
                guanzhucnt.setText(StringUtils.convertNumber(gzcnt + 1));
            MimiSunTool.SetGuanzhuCnt(gzcnt + 1);
            }
            if (isguanzhutype==1){
                guanzhuAdapter.Update(guanzhu);
                guanzhuAdapter.notifyDataSetChanged();
            }else if (isguanzhutype==2){
                fensiAdapter.Update(guanzhu);
                fensiAdapter.notifyDataSetChanged();
            }

        }
    }
    /**
     * Lowers the stored follow count only while it is above zero, so it does not go below 0: a
     * count of 1 becomes 0, and a count of 0 stays 0.
     */
    public void cancelFollowSuccess(HttpJsonResponse response){
        LogUtil.i(TAG, "followSuccess");
        int gzcnt = MimiSunTool.GetGuanzhuCnt();
        if (gzcnt >0){
            MimiSunTool.SetGuanzhuCnt(gzcnt - 1);
            if (guanzhucnt!=null) {
                guanzhucnt.setText(StringUtils.convertNumber(gzcnt - 1));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (guanzhucnt !=null){
            guanzhucnt.setText(StringUtils.convertNumber(MimiSunTool.GetGuanzhuCnt()));
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                KKeyeKeyConfig sp= KKeyeKeyConfig.getInstance();
                String imgurl = sp.getString("USERIMAG", "");
                String nick = sp.getString("NICK","");

                if (StringUtils.isEmpty(touxiangURL) || (!touxiangURL.contains(imgurl))) {
                    touxiangURL=imgurl;
                    imgloader.displayImage(imgurl, imgtouxiang,optionsyuan);
                }
                IMTextView firendheadcnt = (IMTextView)findViewById(R.id.txt_musun_username);
                firendheadcnt.setText(nick);

            }else if (requestCode==0){
                String newState = data.getStringExtra("istype");
                // The new state is applied only when it is non-empty and differs from the current
                // one, so an unchanged result causes no redraw.
                if (newState!=null&&!newState.equals("")&&guanzhu!=null&&guanzhu.isfollowed!=null&&!guanzhu.isfollowed.equals(newState)){
                    guanzhu.isfollowed=newState;

                    if (isguanzhutype==1){
                        guanzhuAdapter.Update(guanzhu);
                        guanzhuAdapter.notifyDataSetChanged();
                    }else if(isguanzhutype==2){
                        fensiAdapter.Update(guanzhu);
                        fensiAdapter.notifyDataSetChanged();
                    }
                }

            }else if (requestCode==2){
                // The scan result is read from shared preferences, not from the result Intent.
                String result=KKeyeSharedPreferences.getInstance().getString("zxing_result_tag","");


                String userid = "";
                String shopid = "";
                Uri.parse(result);
                // Results without the http scheme prefix and unknown http links open in
                // LogisticsActivity as external web pages; only the user and shop QR prefixes are
                // parsed.
                if (result.startsWith("http://")){
                    if (result.startsWith(shareAppKeyUtils.QRCODEURL)) {

                        if ((result.contains("qrtype=user")) && result.contains("ui=")) {

                            // The result is split on "&" and the first part containing "ui=" gives
                            // the value after "="; for example a part "ui=42" gives 42.
                            String[] str = result.split("&");

                            for (String st : str) {
                                if (st.contains("ui=")) {
                                    userid = st.split("=", -1)[1];
                                    break;
                                }
                            }

                            if (!TextUtils.isEmpty(userid)) {

                                // Scanning one's own code shows a toast and stops without opening
                                // a page.
                                if (userid.equals(KKeyeKeyConfig.getInstance().getString("userid", ""))) {

                                    MimiSunToast.makeText(mContext, "不能自己扫描自己额", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                Intent intent = new Intent(this, GuanZhuActivity.class);
                                intent.putExtra("userid", userid);
                                startActivity(intent);
                            }

                        } else {
                            Intent intent = new Intent(this, LogisticsActivity.class);
                            intent.putExtra("url", result);
                            intent.putExtra("type", "external_web");
                            startActivity(intent);
                        }

                    }else if(result.startsWith(shareAppKeyUtils.SHOPQRCODEURL)) {

                        if (result.contains(shareAppKeyUtils.SHOPQRCODEURL.split("\\?")[0])){

                            if ((result.contains("qrtype=shop")) && result.contains("shopid=")) {

                                // The shop id comes from the first part containing "shopid=", in
                                // the same way as the user id above.
                                String[] str = result.split("&");

                                for (String st : str) {
                                    if (st.contains("shopid=")) {
                                        shopid = st.split("=", -1)[1];
                                        break;
                                    }
                                }

                                if (!TextUtils.isEmpty(shopid)) {
                                    try {
                                        Intent intent = new Intent(this, ShopsActivity.class);
                                        // A shopid that is not numeric opens nothing.
                                        intent.putExtra("si",Integer.valueOf(shopid));
                                        intent.putExtra("shop_name","");
                                        startActivity(intent);
                                    } catch (NumberFormatException e) {
                                    }

                                }

                            } else {
                                Intent intent = new Intent(this, LogisticsActivity.class);
                                intent.putExtra("url", result);
                                intent.putExtra("type", "external_web");
                                startActivity(intent);
                            }
                        }else {
                            Intent intent = new Intent(this, LogisticsActivity.class);
                            intent.putExtra("url", result);
                            intent.putExtra("type", "external_web");
                            startActivity(intent);
                        }
                    }
                }else{

                    Intent intent = new Intent(this, LogisticsActivity.class);
                    intent.putExtra("url", result);
                    intent.putExtra("type", "external_web");
                    startActivity(intent);
                }
            }
        }
    }
        /**
         * Requests the follow and fans counts; the reply comes to getFensicntSuccess.
         */
        public void getFensicnt(){
            if (http==null){
                http=new Http(this);
            }
            http.getFensiCnt();
        }

    /**
     * On success, stores both counts in MimiSunTool and shows them; a missing label is skipped.
     */
    public void getFensicntSuccess(HttpJsonResponse result){
        LogUtil.i(TAG, "getFensicntSuccess");
        JsonObject jsonObject = result.json;
        boolean success = result.getNameBoolean(jsonObject, "success");
        if(success){
            MimiSunTool.SetGuanzhuCnt(result.getNameInt(jsonObject,"followcnt"));
            MimiSunTool.SetFenSiCnt(result.getNameInt(jsonObject,"fanscnt"));

            if (guanzhucnt !=null){
                guanzhucnt.setText(StringUtils.convertNumber(MimiSunTool.GetGuanzhuCnt()));
            }
            if (fensicnt !=null){
                fensicnt.setText(StringUtils.convertNumber(MimiSunTool.GetFenSiCnt()));
            }

        }
    }
    /**
     * Requests the balance; getYueSuccess shows it and makes the balance row clickable.
     */
    private void getYue(){
        if(http == null){
            http=new Http(this);
        }
        http.getYue();
    }
    /**
     * Keeps the item as the row's tag for the click handler and shows the total with two decimals,
     * for example "12.5" as "12.50元"; non-numeric text throws NumberFormatException.
     */
    public void getYueSuccess(YueItem item){
        rl_yue.setTag(item);
        tv_yue.setText(String.format("%.2f元",Double.valueOf(item.getTotalbalance())));
    }

    String mysunts="0";
    /****************************************************************秀图模块相关**************************************************************************/
    public void topMysunRefresh(final int type) {
        // Top refresh for show type 1 or 3: reads cached rows for HomeID with time 0, then asks
        // the server for the newest page. With no cache, the request carries no ids and time 0.
        // With a cache, the cached rows are shown at once if the adapter has no timestamp yet, and
        // the request carries every cached show id and the newest cached date without its offset.
        mysunDBlist=null;
        KKeyeDBAsyncTask mysun=new KKeyeDBAsyncTask();
        mysun.tasktype=type;
        Long[] req={Long.parseLong(HomeID),0L};
        mysun.request=req;
        PersonalshowDBAsyncTask personalshowDBAsyncTask = new PersonalshowDBAsyncTask();
        personalshowDBAsyncTask.setDataDownloadListener(new PersonalshowDBAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(Object data) {
               KKeyeDBAsyncTask mysun = (KKeyeDBAsyncTask)data;
                if (mysun!= null) {
                    // A failed read gives no rows, so the server is asked as for an empty cache.
                    mysunDBlist=(ArrayList<HomeListItem>) mysun.result;
                    if (mysunDBlist == null || mysunDBlist.size() == 0) {
                        if (type==1){
                            getMySunlist("1","0",null,0L,0);
                        }else {
                            getMySunlist("1","0",null,0L,1);
                        }
                    } else {
                        List<Long> showidlist = new ArrayList<Long>();
                        hidetip(plView);
                        if (mysunAdapter.getTimestamp() <= 0){
                            mysunAdapter.clearData();
                            mysunAdapter.AddListData(mysunDBlist);
                            mysunAdapter.notifyDataSetChanged();
                        }
                        for (HomeListItem item : mysunDBlist) {
                            showidlist.add(StringUtils.convertString(item.getShowid()));
                        }
                        if (type==1){
                            // mysunDBlist.get(0) is the newest cached row; its stored date minus
                            // PackageConfig.timestamp gives the server time, for example 1500 with
                            // an offset of 1000 gives 500.
                            getMySunlist("1","0",showidlist,Long.parseLong(mysunDBlist.get(0).getSundate())-PackageConfig.timestamp,0);
                        }else {
                            getMySunlist("1","0",showidlist,Long.parseLong(mysunDBlist.get(0).getSundate())-PackageConfig.timestamp,1);
                        }

                    }


                }

            }

            @Override
            public void dataDownloadFailed() {

            }
        });
        personalshowDBAsyncTask.execute(mysun);
    }
    /**
     * Pages older shows: reads cached rows older than the adapter's oldest time (plus the offset
     * used in the cache), then asks the server for the page before that time. With no cache,
     * timeoutstate is reset and no countdown runs, so the reply alone fills the page. With a
     * cache, the cached ids are sent and a countdown for this type starts.
     */
    public void bottomMysunRefresh(final int type) {
        timetype = 0;
        mysunDBlist=null;
        KKeyeDBAsyncTask mysun=new KKeyeDBAsyncTask();
        mysun.tasktype=type;

        // The cache query gets the adapter's time plus the offset, since cached dates carry it,
        // while the server request below gets the bare time.
        Long[] req={Long.parseLong(HomeID),mysunAdapter.getTimestamp()+PackageConfig.timestamp};
        mysun.request=req;
        PersonalshowDBAsyncTask personalshowDBAsyncTask = new PersonalshowDBAsyncTask();
        personalshowDBAsyncTask.setDataDownloadListener(new PersonalshowDBAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(Object data) {
                KKeyeDBAsyncTask mysun = (KKeyeDBAsyncTask)data;
                if (mysun!= null) {

                    mysunDBlist=(ArrayList<HomeListItem>) mysun.result;
                    if (mysunDBlist == null || mysunDBlist.size() == 0) {
                        timeoutstate = 0;
                        if (type==1){
                            getMySunlist("0",StringUtils.convertNumber(mysunAdapter.getTimestamp()),null,0L,0);
                        }else {
                            getMySunlist("0",StringUtils.convertNumber(mysunAdapter.getTimestamp()),null,0L,1);
                        }
                    } else {
                        List<Long> showidlist = new ArrayList<Long>();
                        for (HomeListItem item : mysunDBlist) {
                            showidlist.add(StringUtils.convertString(item.getShowid()));
                        }
                        if (type==1){
                            getMySunlist("0",StringUtils.convertNumber(mysunAdapter.getTimestamp()),showidlist,0L,0);
                        }else {
                            getMySunlist("0","0",showidlist,0L,1);
                        }
                        // timetype is set to the tab type only on this path, so onHttpError leaves
                        // the spinner to the countdown only when cached rows are waiting.
                        timetype = type;
                        timeout();
                    }


                }

            }

            @Override
            public void dataDownloadFailed() {

            }
        });
        personalshowDBAsyncTask.execute(mysun);

    }
    /**
     * Hands a show-list reply to the cache task with the given type code and HomeID; both
     * callbacks are empty, so the caller neither waits for nor learns the outcome.
     */
    public void mysunUpdate(final int type,HomeList homeList){
        KKeyeDBAsyncTask mysun=new KKeyeDBAsyncTask();
        mysun.tasktype=type;
        mysun.request=homeList;
        mysun.requesttemp=HomeID;
        PersonalshowDBAsyncTask personalshowDBAsyncTask = new PersonalshowDBAsyncTask();
        personalshowDBAsyncTask.setDataDownloadListener(new PersonalshowDBAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(Object data) {}
            @Override
            public void dataDownloadFailed() {}
        });
        personalshowDBAsyncTask.execute(mysun);
    }
    /****************************************************************点赞模块相关**************************************************************************/
    public void topZanRefresh() {
        // Top refresh for liked items (cache type 2, time 0): with no cache it asks for the first
        // page plainly. With a cache, it shows the cached rows if the adapter has no timestamp
        // yet, and sends their ids and the newest cached time without its offset. A failed read
        // only ends the spinner.
        zanDBlist = null;
        KKeyeDBAsyncTask zan = new KKeyeDBAsyncTask();
        zan.tasktype = 2;
        zan.request=0L;
        PersonalshowDBAsyncTask personalshowDBAsyncTask = new PersonalshowDBAsyncTask();
        personalshowDBAsyncTask.setDataDownloadListener(new PersonalshowDBAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(Object data) {
                KKeyeDBAsyncTask zan = (KKeyeDBAsyncTask) data;
                if (zan != null) {

                    zanDBlist = (ArrayList<HomeListItem>) zan.result;
                    if (zanDBlist == null || zanDBlist.size() == 0) {
                        getFavoList(1, zancnt, null, 0L, 0L);
                    } else {

                        if (shoucangAdapter.getTimestamp() <= 0){
                            shoucangAdapter.AddListData(zanDBlist, 1);
                            shoucangAdapter.notifyDataSetChanged();
                        }
                        hidetip(plViewgv);
                        List<Long> showidlist = new ArrayList<Long>();
                        for (HomeListItem item : zanDBlist) {
                            showidlist.add(StringUtils.convertString(item.getShowid()));
                        }
                        getFavoList(1, zancnt, showidlist, Long.parseLong(zanDBlist.get(0).getSundate())-PackageConfig.timestamp, 0L);
                    }
                }

            }

            @Override
            public void dataDownloadFailed() {
                plViewgv.onRefreshComplete();
            }
        });
        personalshowDBAsyncTask.execute(zan);
    }
    /**
     * Pages older liked items: reads cached rows older than the adapter's time plus the offset.
     * With no cache, the server is asked for the page before the adapter's time and no countdown
     * runs. With a cache, the ids are sent with zero times and a countdown with timetype 2 starts.
     */
    public void bottomZanRefresh() {
        timetype = 0;
        zanDBlist = null;
        KKeyeDBAsyncTask zan = new KKeyeDBAsyncTask();
        zan.tasktype = 2;
        zan.request=shoucangAdapter.getTimestamp()+PackageConfig.timestamp;
        PersonalshowDBAsyncTask personalshowDBAsyncTask = new PersonalshowDBAsyncTask();
        personalshowDBAsyncTask.setDataDownloadListener(new PersonalshowDBAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(Object data) {
                KKeyeDBAsyncTask zan = (KKeyeDBAsyncTask) data;
                if (zan != null) {

                    zanDBlist = (ArrayList<HomeListItem>) zan.result;
                    if (zanDBlist == null || zanDBlist.size() == 0) {
                        timeoutstate = 0;
                        getFavoList(0, zancnt, null, 0L, shoucangAdapter.getTimestamp());
                    } else {
                        List<Long> showidlist = new ArrayList<Long>();
                        for (HomeListItem item : zanDBlist) {
                            showidlist.add(StringUtils.convertString(item.getShowid()));
                        }
                        getFavoList(0, zancnt, showidlist,0L ,0L );
                        timetype = 2;
                        timeout();
                    }
                }

            }

            @Override
            public void dataDownloadFailed() {
                plViewgv.onRefreshComplete();
            }
        });
        personalshowDBAsyncTask.execute(zan);
    }
    /**
     * Hands a liked-items reply to the cache task with the given type code; the outcome is not
     * reported back.
     */
    public void zanUpdate(int type, HomeList homeList){
        KKeyeDBAsyncTask task = new KKeyeDBAsyncTask();
        task.tasktype=type;
        task.request=homeList;
        PersonalshowDBAsyncTask personalshowDBAsyncTask = new PersonalshowDBAsyncTask();
        personalshowDBAsyncTask.setDataDownloadListener(new PersonalshowDBAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(Object data) {}
            @Override
            public void dataDownloadFailed() {}
        });
        personalshowDBAsyncTask.execute(task);
    }
    /**
     * Starts a countdown of PackageConfig.RequestNetWork milliseconds, cancelling any earlier one
     * so only one runs. If no reply has added rows when it finishes (networkstate 0), it shows the
     * cached rows of the tab in timetype and ends that view's refresh. Example: timetype 2 adds
     * zanDBlist to the liked grid; timetype 1 or 3 adds mysunDBlist to the show list.
     */
    private void timeout(){
        timeoutstate = 0;
        networkstate = 0;
        if (timer != null) {
            timer.cancel();
        }
        timer=new CountDownTimer(PackageConfig.RequestNetWork, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                // Set before the checks, so a reply arriving after this point adds nothing, even
                // when networkstate was already 1.
                timeoutstate=1;
                    if(timetype == 2 && networkstate == 0){
                    if(zanDBlist != null && zanDBlist.size()>0){
                        shoucangAdapter.AddListData(zanDBlist, 2);
                        shoucangAdapter.notifyDataSetChanged();
                    }
                        plViewgv.onRefreshComplete();
                }else if((timetype == 1 || timetype == 3)&& networkstate == 0){
                    if(mysunDBlist != null && mysunDBlist.size()>0){
                        mysunAdapter.AddListData(mysunDBlist);
                        mysunAdapter.notifyDataSetChanged();
                    }
                    plView.onRefreshComplete();
                }else if(timetype == 4 && networkstate == 0){
                    if(shangpinDBlist != null && shangpinDBlist.size()>0){
                        myCollectGridViewAdapter.AddListData(shangpinDBlist, 1);
                        myCollectGridViewAdapter.notifyDataSetChanged();
                    }
                    plViewgv.onRefreshComplete();
                }
            }
        };
        timer.start();
    }
    /****************************************************************藏相关**************************************************************************/
    Long maxCangtime=0L;
    /**
     * minCangtime and maxCangtime bound the cached collect times, offset included; the requests
     * send them with the offset removed, and cangUpdate passes them to the cache task.
     */
    Long minCangtime=0L;
    /**
     * Top refresh for collected goods (cache type 4, time 0). With no cache, both bounds reset and
     * the first page is requested. With a cache, the cached rows are shown if the adapter has no
     * timestamp yet, and the request carries the bounds and the newest cached time, all without
     * the offset.
     */
    public void topCangRefresh() {
        shangpinDBlist=null;
        KKeyeDBAsyncTask cang = new KKeyeDBAsyncTask();
        cang.tasktype = 4;
        cang.request=0L;
        PersonalshowDBAsyncTask personalshowDBAsyncTask = new PersonalshowDBAsyncTask();
        personalshowDBAsyncTask.setDataDownloadListener(new PersonalshowDBAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(Object data) {
                KKeyeDBAsyncTask cang = (KKeyeDBAsyncTask) data;
                if (cang != null) {

                    shangpinDBlist = (List<XGFavoriteItem>) cang.result;
                    if (shangpinDBlist == null || shangpinDBlist.size() == 0) {
                        maxCangtime = 0L;
                        minCangtime = 0L;
                        getNetCollectData(1, 0, 0, null);
                    } else {
                        // The upper bound comes from the adapter's time plus the offset and the
                        // lower bound from the oldest cached row, which is the last one read.
                        maxCangtime = myCollectGridViewAdapter.getTimestamp()+PackageConfig.timestamp;
                        minCangtime = shangpinDBlist.get(shangpinDBlist.size() - 1).getTimestamp();

                        if (myCollectGridViewAdapter.getTimestamp() <= 0) {
                            myCollectGridViewAdapter.AddListData(shangpinDBlist, 0);
                            myCollectGridViewAdapter.notifyDataSetChanged();
                        }
                        hidetip(plViewgv);
                        List<Long> tsupdate = new ArrayList<Long>();
                        tsupdate.add(minCangtime-PackageConfig.timestamp);
                        tsupdate.add(maxCangtime-PackageConfig.timestamp);

                        getNetCollectData(1, 0, shangpinDBlist.get(0).getTimestamp() - PackageConfig.timestamp, tsupdate);
                    }
                }

            }

            @Override
            public void dataDownloadFailed() {
            }
        });
        personalshowDBAsyncTask.execute(cang);
    }
    /**
     * Pages older collected goods: reads cached rows older than the adapter's time plus the
     * offset. With no cache, the bounds reset and the page before the adapter's time is requested
     * without a countdown. With a cache, the bounds come from its first and last rows and a
     * countdown with timetype 4 starts.
     */
    public void bottomCangRefresh() {
        timetype = 0;
        shangpinDBlist=null;
        KKeyeDBAsyncTask cang = new KKeyeDBAsyncTask();
        cang.tasktype = 4;
        cang.request=myCollectGridViewAdapter.getTimestamp()+PackageConfig.timestamp;
        PersonalshowDBAsyncTask personalshowDBAsyncTask = new PersonalshowDBAsyncTask();
        personalshowDBAsyncTask.setDataDownloadListener(new PersonalshowDBAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(Object data) {
                KKeyeDBAsyncTask cang = (KKeyeDBAsyncTask) data;
                if (cang != null) {

                    shangpinDBlist = (List<XGFavoriteItem>) cang.result;
                    if (shangpinDBlist == null || shangpinDBlist.size() == 0) {
                        maxCangtime = 0L;
                        minCangtime = 0L;
                        timeoutstate = 0;
                        getNetCollectData(0, myCollectGridViewAdapter.getTimestamp(), 0, null);
                    } else {
                        maxCangtime = shangpinDBlist.get(0).getTimestamp();
                        minCangtime = shangpinDBlist.get(shangpinDBlist.size() - 1).getTimestamp();
                        List<Long> tsupdate = new ArrayList<Long>();
                        tsupdate.add(minCangtime-PackageConfig.timestamp);
                        tsupdate.add(maxCangtime-PackageConfig.timestamp);

                        getNetCollectData(0, myCollectGridViewAdapter.getTimestamp(), 0, tsupdate);
                        timetype = 4;
                        timeout();
                    }
                }

            }

            @Override
            public void dataDownloadFailed() {
            }
        });
        personalshowDBAsyncTask.execute(cang);
    }
    /**
     * Removes one id from the cache with the given type code, such as 23 for a liked item or 44
     * for a collected one; the result is ignored.
     */
    private void deleCangAndZan(int type, long id){
        KKeyeDBAsyncTask task = new KKeyeDBAsyncTask();
        task.tasktype=type;
        task.request=id;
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
    /**
     * Hands a collect reply to the cache task with the given type code and the current bounds; the
     * bounds are read when this runs, so the refresh that set them must come first.
     */
    public void cangUpdate(int type,XGFavoriteItemList itemList){
        KKeyeDBAsyncTask task = new KKeyeDBAsyncTask();
        task.tasktype=type;
        task.request=itemList;
        task.requesttemp= new Long[]{minCangtime, maxCangtime};
        PersonalshowDBAsyncTask personalshowDBAsyncTask = new PersonalshowDBAsyncTask();
        personalshowDBAsyncTask.setDataDownloadListener(new PersonalshowDBAsyncTask.DataDownloadListener(){
            @Override
            public void dataDownloadedSuccessfully(Object data) {}
            @Override
            public void dataDownloadFailed() {}
        });
        personalshowDBAsyncTask.execute(task);
    }
    /**
     * Replaces the contents of the cached collect list with the server's updated items, adding the
     * offset to each item's timestamp in place. Nothing changes when the update list or the cache
     * is empty.
     */
    public void cangUpdate(List<XGFavoriteItem> check){
        if(check != null && check.size()>0 ){
            if(shangpinDBlist != null && shangpinDBlist.size()>0) {
                shangpinDBlist.clear();
                for(XGFavoriteItem i : check){
                    i.setTimestamp(i.getTimestamp()+PackageConfig.timestamp);
                    shangpinDBlist.add(i);
                }
           }
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getScroolViewHeight();
            scrollh = scroll.getHeight();
            buyLayoutHeight = middle_tab.getHeight();
            buyLayoutTop = middle_tab.getTop();
            myScrollViewTop = scroll.getTop();
        }
    }

    /**
     * Last offset reported by the outer scroll; 0 means it is at the top.
     */
    private int scrlloY;

    @Override
    public void onScroll(int scrollY) {
        scrlloY=scrollY;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mysun_loading.getLayoutParams();
        layoutParams.topMargin = Utils.dip2px(mContext,20) + scrollY / 2;
        mysun_loading.setLayoutParams(layoutParams);
        if (scrollY >= buyLayoutTop) {
                if(header2.getVisibility() == View.GONE){
                    header2.setVisibility(View.VISIBLE);
                }
       }else if(scrollY <= buyLayoutTop){
            if(header2.getVisibility() == View.VISIBLE){
                    header2.setVisibility(View.GONE);
            }
       }
    }
    /**
     * 获取滚动栏内容高度。
     */
    private void getScroolViewHeight(){
        // Sums the heights of the scroll's direct children, which gives the full content height
        // when the scroll has one child.
        scroolViewHeight=0;
        int scrollnum= scroll.getChildCount();
        for (int i=0;i<scrollnum;i++){
            View  childview=scroll.getChildAt(i);
            scroolViewHeight+=childview.getHeight();
        }
    }
    /**
     * Y of the last ACTION_DOWN; each move is compared with it to get the drag direction.
     */
    float downY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下时的坐标
                downY = ev.getY();
                fangxiang=-1;
                break;
            case MotionEvent.ACTION_UP:
                fangxiang=-1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up the screen has a smaller y than at the press, so downY
                // greater than the current y means an upward drag.
                if (downY>ev.getY()){
                    fangxiang=1;
                }else {
                    fangxiang=0;
                }
                break;
        }
        boolean ret=false;
        if (fangxiang>-1){
            if (fangxiang==1){  //向上
                if(ll_data_loading.getVisibility() == View.VISIBLE){
                    ret = scroll.onInterceptTouchEvent2(ev);
                }else if(scroolViewHeight > scrlloY+scroll.getHeight()&&header2.getVisibility() != View.VISIBLE){
                    ret = scroll.onInterceptTouchEvent2(ev);
                }
            }else if (fangxiang==0){ //向下
                if (isList){
                    if (plView.isFirstItemVisible()&&scrlloY!=0){
                        ret = scroll.onInterceptTouchEvent2(ev);
                    }
                }else {
                    if (plViewgv.isFirstItemVisible()&&scrlloY!=0){
                        ret = scroll.onInterceptTouchEvent2(ev);
                    }
                }
            }else {
                ret = scroll.onInterceptTouchEvent2(ev);
            }
        }else {
            ret = scroll.onInterceptTouchEvent2(ev);
        }

        return ret;
    }

}
