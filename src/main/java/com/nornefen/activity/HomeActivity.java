/*
 * Runs the home feed screen as a child of XiuGouActivity, which it reaches through getParent
 * casts, and shows posts as HomeListItem rows in a pull-to-refresh list. Pulling down calls
 * LoadMoreData(1) and pulling up calls LoadMoreData(0). Http answers arrive in friendSuccess and
 * friendbSuccess, which merge the items into the static homeAdapter and store them through
 * ShowupInfoDBAsyncTask; bottomTimeOut can fill the list from that store instead. A status bar
 * follows a post being published, driven by Handler messages from PushResultAsyncTask and the
 * adapter, and offers share buttons for that post. The loadRuning flag, the "HOME_LIANJIE"
 * preference and the last clicked item m_hlt are state that many methods read and write.
 */
package com.nornefen.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.ClipboardManager;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.baidu.android.pushservice.PushManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nornefen.R;
import com.nornefen.adapter.HomeAdapter;
import com.nornefen.baidupush.Utils;
import com.nornefen.bases.BaseActivity;
import com.nornefen.control.GuidMenu;
import com.nornefen.control.ShowImgAttribute;
import com.nornefen.db.FriendDBHelper;
import com.nornefen.db.HomeInfoDBAsyncTask;
import com.nornefen.db.PriMsgDBHelper;
import com.nornefen.db.ShowupInfoDBAsyncTask;
import com.nornefen.mgr.KKeyeActivityMgr;
import com.nornefen.module.LongClickPopupMenu;
import com.nornefen.module.PushResultAsyncTask;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.share.ShareMenu;
import com.nornefen.share.shareAppKeyUtils;
import com.nornefen.share.sharebyqq;
import com.nornefen.share.sharebysinaweibo;
import com.nornefen.share.sharebyweixin;
import com.nornefen.share.utils.ShareContent;
import com.nornefen.share.utils.SinaAccessTokenKeeper;
import com.nornefen.struct.HomeList;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.JsonGuanzhuItem;
import com.nornefen.struct.JsonHomeListItem;
import com.nornefen.struct.KKeyeDBAsyncTask;
import com.nornefen.struct.LoadingZoomItem;
import com.nornefen.struct.OpenPriMsg;
import com.nornefen.struct.ProductOverview;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.utils.ActivityGoToUtils;
import com.nornefen.utils.AnimatorUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.NetUtils;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.VersionUtils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.speex.encode.AudioLoader;
import com.speex.encode.AudioPlayListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.facebook.controller.UMFacebookHandler;
import com.umeng.socialize.facebook.media.FaceBookShareContent;
import com.umeng.socialize.media.TwitterShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.update.UmengUpdateAgent;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides the feed, this class answers the confirmation dialog (request code 43 deletes m_hlt),
 * long clicks on text (the copy popup) and raw touches; onClick overrides the BaseActivity handler
 * that every registered view shares.
 */
public class HomeActivity extends BaseActivity implements ISimpleDialogListener,
        View.OnTouchListener, View.OnLongClickListener {

    /**
     * Static so the static toUp can reach it; it holds the feed rows and supplies the max and min
     * timestamps used as paging bounds, so it is null until initListView has run.
     */
    private static HomeAdapter homeAdapter;
    /**
     * Static, so updateVersion clears the Weibo tokens and asks for an update check at most once
     * per process, even when the activity is recreated.
     */
    public static boolean hasPopUpUmengUpdateDialog = false;
    /**
     * Holds rows loaded from the local store by bottomTimeOut until they are added to the adapter,
     * then is nulled; the three-argument onHttpError ends a "friendb" refresh only while it is
     * null or empty.
     */
    List<HomeListItem> dblist;

    /**
     * Set by onLongClick and consumed by the copy item of the popup, which clears it after copying
     * so a second tap copies nothing.
     */
    private String copyText;

    private IMTextView xiu_find, xiu_friend;
    private ImageView iv_home_found;
    private RelativeLayout iv_status_repeat_quxiao;
    private RelativeLayout iv_status_repeat_chongshi;
    /**
     * Request codes for startActivityForResult; onActivityResult acts only on REQUEST_HOMEITEM,
     * and only on result 101 or RESULT_OK.
     */
    private static final int REQUEST_PUSH_SUN = 3;
    private static final int REQUEST_HOMEITEM = 4;
    private long exitTime = 0;
    private boolean firstBack = true;

    private boolean isHasOldFriend;
    /**
     * Count of contact friends already registered, read in onCreate; the find button reads it
     * again from FriendDBHelper when it is still zero before passing it on.
     */
    private int oldFriendCnt;
    /**
     * True from handler message 5 until message 6, 7 or 8; while it is set, onResume and the retry
     * button do not start another PushResultAsyncTask.
     */
    private boolean isrunuploadtask = false;
    /**
     * Set just before each list request and cleared by every success and error callback; while it
     * is true, a new pull only ends its refresh animation so that two list loads never overlap.
     */
    private boolean loadRuning = false;
    /**
     * Copy of the one-shot "gohome" preference, which is read and then reset to false; onResume
     * opens the camera screen when it was true.
     */
    private boolean isTaskPic = false;
    /**
     * Created lazily by whichever method first needs a request; all feed, product and delete
     * requests share this one instance.
     */
    private Http http = null;
    private TipReceiver Receiver = null;
    private LongClickPopupMenu longClickPopupMenu;
    private ShareMenu shareMenu;
    private View curView;
    private ShareContent shareContent;
    /**
     * Direction of the last pull: 1 for the header (newer items), 0 for the footer (older items).
     */
    private int upDown = 1;
    public static final int FirstType = 0;
    /**
     * Umeng social controller used only for the Facebook and Twitter direct shares from the status
     * bar; each share resets its platform list and share media before posting.
     */
    private final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");
    private ImageView iv_pushsun;
    private ImageView iv_home_up_top;
    private RelativeLayout rl_status;
    private RelativeLayout rl_status_pushing;
    private RelativeLayout rl_status_repeat;
    private RelativeLayout rl_status_share;
    private RelativeLayout rl_status_shareadd;
    private IMTextView tv_status_text;
    private ImageView iv_status_progress;
    private ImageView iv_status_img;
    private ImageView iv_status_share_friend;
    private ImageView iv_status_share_qq;
    private ImageView iv_status_share_sina;
    private ImageView iv_status_share_facebook;
    private ImageView iv_status_share_twitter;
    private ImageView iv_status_share_weixinadd;

    /**
     * The post currently being published. Messages 1 and 3 set it and GoneStatusBar clears it;
     * every status-bar share button does nothing while it is null.
     */
    private HomeListItem mPushdata;
    /**
     * The row last acted on. Click handlers set it from the view tag, and OpenDpActivity,
     * onActivityResult, getProductOverviewSuccess, the delete dialog and
     * OpenPriMsgActivity(String) all read it, so it must be set before they run.
     */
    private HomeListItem m_hlt;
    /**
     * Static because toUp is static; it is assigned in initUI and must be non-null before
     * initListView configures it.
     */
    private static PullToRefreshListView plView;
    /**
     * timeoutstate turns 1 when the bottom-load timer ends; networkstate turns 1 once
     * friendbSuccess has stored a page. timeout() resets both to 0, and the timer falls back to
     * local data only if networkstate is still 0.
     */
    private int timeoutstate = 0;
    public int networkstate = 0;
    /**
     * Page sizes for footer and header requests; toprefcnt is also the threshold in tongbuTopData
     * that decides whether a short header page sets "HOME_LIANJIE".
     */
    private int bomrefcnt = PackageConfig.requestXiuHomeBomrefcnt;
    private int toprefcnt = PackageConfig.requestXiuHomeToprecnt;
    /**
     * Makes onWindowFocusChanged build the guide only on its first qualifying call for this
     * instance, since focus changes repeat.
     */
    private boolean isfirstl = true;
    /**
     * View behind the last detail or like click; isSetInfo merges a returned item only while this
     * is non-null.
     */
    View vup = null;
    /**
     * what of the last handler message; GoneStatusBar leaves the bar visible when it is 7, so the
     * retry row shown by FinishStatusRepeat is not hidden.
     */
    int state = 0;
    /**
     * Set to 1 by message 3 so that the next LoadMoreData shows the finished status with its share
     * buttons and scrolls to the top, instead of hiding the bar.
     */
    int isfabu = 0;
    /**
     * Receives publish progress from PushResultAsyncTask and from HomeAdapter, which gets this
     * same handler. It runs on the main thread, so the status-bar views can be changed directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Recorded before the switch, so that GoneStatusBar, when called for message 4 or 8,
            // sees that value and hides the bar.
            state = msg.what;
            switch (msg.what) {
                case 1:
                    final Bundle bundle = msg.getData();
                    // Message 1 means a post is publishing; the bar is reset only when the bundle
                    // held a post, because ResetStatusBar reads its image path.
                    mPushdata = bundle.getParcelable("DATA");
                    if (mPushdata != null) {
                        ResetStatusBar();
                    }
                    break;
                case 2:
                    final Bundle bundles = msg.getData();
                    bundles.getString("DATA");
                    break;
                case 3:
                    final Bundle bundlen = msg.getData();
                    // Message 3 carries the post that has been published; isfabu makes the
                    // following top load switch the bar to its finished state.
                    mPushdata = bundlen.getParcelable("DATA");
                    isfabu = 1;
                    topRefresh();
                    break;
                case 4:
                    GoneStatusBar();
                    break;
                case 5:
                    isrunuploadtask = true;
                    break;
                case 6:
                    isrunuploadtask = false;//上传任务完成
                    break;
                case 7:
                    // Message 7 reports a failed upload; the file name is kept so the cancel
                    // button can pass it back to PushResultAsyncTask.
                    isrunuploadtask = false;
                    final Bundle bundlefile = msg.getData();
                    fileName = bundlefile.getString("DATA");
                    FinishStatusRepeat();
                    break;
                case 8:
                    isrunuploadtask = false;
                    GoneStatusBar();
                    break;
            }
        }

    };
    String fileName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters: preferences must exist before they are read, the layout must be
        // set before views are looked up, and initUI must find plView before initListView and
        // firstRefresh use it.
        super.onCreate(savedInstanceState);
        if (SysPreferences == null) {
            SysPreferences = KKeyeKeyConfig.getInstance();
        }
        // Stores the current version code under "showGuide" on every create.
        SysPreferences.putInt("showGuide", VersionUtils.getVersionCode());

        // Read-and-reset, so the "gohome" flag takes effect once; onResume reads it again after
        // this reset.
        isTaskPic = SysPreferences.getBoolean("gohome", false);
        SysPreferences.putBoolean("gohome", false);
        myUserID = SysPreferences.getString("userid", "");
        setContentView(R.layout.homeactivity);
        initUI();
        initListView();
        InitStatusBar();
        updateVersion();
        getIntent();

        // Shows stored rows first and then asks the server for newer ones; see firstRefresh.
        firstRefresh();
        registerBroadcast();
        setTheme(R.style.CustomLightThemezdy);

        // Starts Baidu push with the "api_key" meta-data value from the manifest.
        PushManager.startWork(getApplicationContext(), 0,
                Utils.getMetaValue(HomeActivity.this, "api_key"));
        XiuGouActivity.showDialog(this);
        showReadContactFail();

        // Read once here; the find button reads it again only when it is still zero.
        oldFriendCnt = FriendDBHelper.getInstance().hasRegContactFriend();
    }

    /**
     * Reads the one-shot "CONTACT_READ_FAIL" flag and resets it to "0" at once, so the long toast
     * appears only for the first screen that sees "1".
     */
    private void showReadContactFail() {
        String fail = KKeyeKeyConfig.getInstance().getString("CONTACT_READ_FAIL", "0");
        KKeyeKeyConfig.getInstance().putString("CONTACT_READ_FAIL", "0");
        if ("1".equals(fail)) {
            String msg = PackageConfig.PackageName + getString(R.string.readcontactfail);
            MimiSunToast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Static entry point for other screens; it needs initListView to have run on some instance,
     * because it uses the static adapter and list view.
     */
    public static void toUp() {
        homeAdapter.notifyDataSetChanged();
        plView.setSelection(0);
    }

    /**
     * Hands the image list and start position to the parent's pager; this works only while the
     * activity runs inside XiuGouActivity, or the cast fails.
     */
    public void initVP(List<LoadingZoomItem> imglist, int posi) {
        XiuGouActivity xiuGouActivity = (XiuGouActivity) getParent();
        xiuGouActivity.initViewPager(imglist, posi, this);

    }

    private class ListViewPagerAdapter extends PagerAdapter {
        public List<PullToRefreshListView> mListViews;

        public ListViewPagerAdapter(List<PullToRefreshListView> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position), null);
            return mListViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == arg1);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

    }

    /**
     * Configures the shared list view: no dividers, a refresh listener that sends header and
     * footer pulls to topRefresh and bottomRefresh, and a scroll listener that pauses image
     * loading.
     */
    private void initListView() {
        plView.getRefreshableView().setDivider(null);
        plView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Formats the current time with date and time shown and all fields abbreviated,
                // for the label under the pull indicator.
                String label = DateUtils.formatDateTime(HomeActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull that arrives while a load is running is closed at once instead of sending
                // a second request; the running load's callback ends the first pull.
                if (!loadRuning) {
                    if (refreshView.isHeaderShown()) {
                        upDown = 1;
                        topRefresh();
                        LogDebugUtil.i(TAG, "顶部刷新");
                    } else {
                        upDown = 0;
                        bottomRefresh();
                        LogDebugUtil.i(TAG, "底部刷新");
                    }
                } else {
                    plView.onRefreshComplete();
                }
            }
        });

        // PauseOnScrollListener pauses ImageLoader during both touch scrolling and flinging and
        // then calls the inner listener; pulls are disabled during a fling and allowed again when
        // idle, while touch scrolling leaves the mode as it was.
        plView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        plView.setMode(PullToRefreshBase.Mode.BOTH);
                        break;
                    case SCROLL_STATE_FLING:
                        plView.setMode(PullToRefreshBase.Mode.DISABLED);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        }));
        // The adapter gets the same handler, so messages it posts go through the switch above.
        homeAdapter = new HomeAdapter(this, handler);
        plView.setMode(PullToRefreshBase.Mode.BOTH);
        plView.setAdapter(homeAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadcast in onCreate; the receiver is dropped only after the
        // superclass has finished.
        unregisterBroadcast();

    }


    @Override
    protected void onPause() {
        // Stops any voice playing from a row, so sound does not go on after the screen leaves the
        // foreground.
        if (AudioLoader.getInstance() != null) {
            AudioLoader.getInstance().stopCurrentPlaying();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks PushResultAsyncTask about the pending publish, unless an upload is already marked
        // as running; its progress comes back through the handler messages.
        if (!isrunuploadtask) {
            PushResultAsyncTask ResultTask = new PushResultAsyncTask();
            ResultTask.setHandler(handler);
            ResultTask.execute();
        }
        // The found icon shows while "CFIG_FOUND" is "0" or absent.
        if ("0".equals(SysPreferences.getString("CFIG_FOUND", "0"))) {
            iv_home_found.setVisibility(View.VISIBLE);
        } else {
            iv_home_found.setVisibility(View.GONE);
        }

        isTaskPic = SysPreferences.getBoolean("gohome", false);
        SysPreferences.putBoolean("gohome", false);

        // Opens the camera screen when another screen set "gohome" before returning here.
        if (isTaskPic) {
            startPushSun();
        }

        // This broadcast uses the action com.nornefen.type, which TipReceiver here does not
        // listen for.
        SendBroadcast();

        // A parent value of 4 requests a reset: clear it, scroll to the top and load newer rows
        // with the loading dialog shown.
        if (XiuGouActivity.tpActivity == 4) {
            XiuGouActivity.tpActivity = 0;
            toUp();
            if (plView != null) {
                XiuGouActivity.showDialog(this);
                LoadMoreData(1);
            }
        } else {
            // Otherwise, refresh only if a stored exit time exists and more than
            // PackageConfig.exitTimeExpire milliseconds have passed; with a stored time T, a
            // resume at T plus that value plus 1 refreshes and earlier ones do not.
            long exittime = SysPreferences.getLong("SYSTEM_EXITTIME", 0);
            if (exittime > 0) {
                if (System.currentTimeMillis() - exittime > PackageConfig.exitTimeExpire) {
                    if (plView != null) {
                        topRefresh();
                    }
                }
            }
        }
        // Cleared on every resume, so the expiry check applies only to the first resume after an
        // exit time was stored.
        SysPreferences.putLong("SYSTEM_EXITTIME", 0);
    }

    /**
     * Runs once per process: clears the Sina token keeper and blanks the uid, token, expiry and
     * refresh token in the "com_weibo_sdk_android" preferences, then starts the Umeng update
     * check.
     */
    private void updateVersion() {
        if (!hasPopUpUmengUpdateDialog) {
            final String PREFERENCES_NAME = "com_weibo_sdk_android";
            SinaAccessTokenKeeper.clear(HomeActivity.this);
            SharedPreferences pref = getSharedPreferences(
                    PREFERENCES_NAME, MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("uid", "");
            editor.putString("access_token", "");
            editor.putLong("expiresTime", 0);
            editor.putString("refresh_token", "");
            editor.apply();
            UmengUpdateAgent.update(this);
            hasPopUpUmengUpdateDialog = true;
        }

    }

    /**
     * Binds the header views and the click listeners; the share image views found here are locals,
     * and InitStatusBar assigns the fields and sets the listeners again.
     */
    private void initUI() {
        xiu_find = (IMTextView) findView(R.id.xiu_find);
        xiu_friend = (IMTextView) findView(R.id.xiu_friend);
        iv_home_found = (ImageView) findView(R.id.iv_home_found);

        iv_status_repeat_quxiao = (RelativeLayout) findView(R.id.iv_status_repeat_quxiao);
        iv_status_repeat_quxiao.setOnClickListener(this);
        iv_status_repeat_chongshi = (RelativeLayout) findView(R.id.iv_status_repeat_chongshi);
        iv_status_repeat_chongshi.setOnClickListener(this);

        // plView is static, so this assignment replaces the list used by toUp for every caller.
        plView = (PullToRefreshListView) findViewById(R.id.lv_home);
        iv_pushsun = (ImageView) findViewById(R.id.image_pushsun);
        iv_pushsun.setOnClickListener(this);
        iv_home_up_top = (ImageView) findView(R.id.iv_home_up_top);
        iv_home_up_top.setOnClickListener(this);

        FrameLayout fl_home = (FrameLayout) findViewById(R.id.frame_home_find);
        fl_home.setOnClickListener(this);

        FrameLayout fl_home1 = (FrameLayout) findViewById(R.id.frame_home_findfriend);
        fl_home1.setOnClickListener(this);

        ImageView iv_status_share_friend = (ImageView) findViewById(R.id.iv_status_share_friend);
        iv_status_share_friend.setOnClickListener(this);

        ImageView iv_status_share_friend1 = (ImageView) findViewById(R.id.iv_status_share_qq);
        iv_status_share_friend1.setOnClickListener(this);

        ImageView iv_status_share_friend2 = (ImageView) findViewById(R.id.iv_status_share_sina);
        iv_status_share_friend2.setOnClickListener(this);

        ImageView iv_status_share_friend3 = (ImageView) findViewById(R.id.iv_status_share_facebook);
        iv_status_share_friend3.setOnClickListener(this);

        ImageView iv_status_share_friend4 = (ImageView) findViewById(R.id.iv_status_share_twitter);
        iv_status_share_friend4.setOnClickListener(this);

        ImageView iv_status_share_friend5 = (ImageView) findViewById(R.id.iv_status_share_weixinadd);
        iv_status_share_friend5.setOnClickListener(this);

    }

    /**
     * Merges counts returned by another screen into the row at posi: each value changes only when
     * it is non-empty and different, and the list is redrawn only if something changed. For
     * example, "3" against a stored "3" or an empty string leaves it unchanged.
     */
    public void updateDpPaNum(String newDpcount, String newPraisecount, boolean newLiked, int posi) {
        HomeListItem m_hlt = (HomeListItem) homeAdapter.getItem(posi);
        if (m_hlt != null) {
            boolean hasChanged = false;
            if (newLiked != m_hlt.getLiked()) {
                m_hlt.setLiked(newLiked);
                hasChanged = true;
            }
            if (StringUtils.isNotEmpty(newDpcount) && !newDpcount.equals(m_hlt.getDpcount())) {
                m_hlt.setDpcount(newDpcount);
                hasChanged = true;
            }
            if (StringUtils.isNotEmpty(newPraisecount) && !newPraisecount.equals(m_hlt.getPraisecount())) {
                m_hlt.setPraisecount(newPraisecount);
                hasChanged = true;
            }
            if (hasChanged) {
                homeAdapter.UpdateListData(m_hlt);
                homeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * With a single image the like state is flipped and the count moves against it: liked with "5"
     * becomes unliked with "4". With many images the count moves the way isParised says and the
     * liked flag is left alone.
     */
    public void updatePariseNum(boolean isParised, int posi, boolean isManyImage) {
        HomeListItem m_hlt = (HomeListItem) homeAdapter.getItem(posi);
        long praise = StringUtils.convertString(m_hlt.getPraisecount());

        if (!isManyImage) {
            if (m_hlt.getLiked()) {
                praise = praise - 1;
            } else {
                praise = praise + 1;
            }
            m_hlt.setPraisecount("" + praise);
            m_hlt.setLiked(!m_hlt.getLiked());
        } else {
            if (isParised) {
                praise = praise + 1;
            } else {
                praise = praise - 1;
            }
            m_hlt.setPraisecount("" + praise);
        }
        homeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Drops clicks that ClickFilter treats as too quick, before curView is replaced.
        if (ClickFilter.filter()) {
            return;
        }
        // Remembered so that gotoShare can read the row tag of the share button that was tapped.
        curView = v;
        switch (v.getId()) {
            // The Facebook share uses the publishing post's own image; a post of type 1 takes the
            // goods title and the others the default title, and the caption falls back to the
            // title when the text is empty.
            case R.id.iv_status_share_facebook:
                if (mPushdata != null) {
                    AnimatorUtils.titleAnimiation(v);
                    String TempSavePath = mPushdata.getImgsrc();
                    String msg = shareAppKeyUtils.SHARE_SHUOSHUO;
                    if (mPushdata.getType() == 1) {
                        msg = shareAppKeyUtils.SHARE_GOODS;
                    }
                    ShareContent shareContent = new ShareContent(msg, mPushdata.getShowid(),
                            null, mPushdata.getContent(), TempSavePath);
                    UMFacebookHandler fb = new UMFacebookHandler(mContext);
                    fb.addToSocialSDK();
                    FaceBookShareContent fbContent = new FaceBookShareContent();
                    fbContent.setShareImage(new UMImage(mContext, shareContent.getPicUrl()));
                    fbContent.setTitle(shareContent.getTitle());
                    fbContent.setCaption(shareContent.getContent());
                    fbContent.setShareContent(shareContent.getContent());
                    if (StringUtils.isEmpty(shareContent.getContent())) {
                        fbContent.setCaption(shareContent.getTitle());
                        fbContent.setShareContent(shareContent.getTitle());
                    }
                    fbContent.setTargetUrl(shareContent.getUrl());
                    mController.getConfig().setPlatforms(SHARE_MEDIA.FACEBOOK);
                    mController.setShareMedia(fbContent);
                    mController.getConfig().closeToast();
                    directShare(SHARE_MEDIA.FACEBOOK);
                }
                break;
            // The Twitter text is the content followed by the link in square brackets; the image
            // comes from the local file at the post's image path.
            case R.id.iv_status_share_twitter:
                if (mPushdata != null) {
                    AnimatorUtils.titleAnimiation(v);
                    String TempSavePath = mPushdata.getImgsrc();
                    String msg = shareAppKeyUtils.SHARE_SHUOSHUO;
                    if (mPushdata.getType() == 1) {
                        msg = shareAppKeyUtils.SHARE_GOODS;
                    }
                    ShareContent shareContent = new ShareContent(msg, mPushdata.getShowid(),
                            null, mPushdata.getContent(), TempSavePath);
                    TwitterShareContent twitterShareContent = new TwitterShareContent();//新建twitter的分享内容
                    twitterShareContent.setShareContent(shareContent.getContent() + "[" + shareContent.getUrl() + "]");// 设置分享文字
                    twitterShareContent.setTargetUrl(shareContent.getUrl());                               // 设置分享内容跳转URL
                    twitterShareContent.setShareMedia(new UMImage(mContext, new File(TempSavePath)));// 设置分享图片
                    mController.setShareMedia(twitterShareContent);                    // 设置twitter分享内容
                    mController.getConfig().supportAppPlatform(mContext, SHARE_MEDIA.TWITTER, "com.umeng.share", true);
                    mController.getConfig().setPlatforms(SHARE_MEDIA.TWITTER);
                    mController.getConfig().closeToast();
                    directShare(SHARE_MEDIA.TWITTER);
                }
                break;
            // The WeChat shares use the image path stored under "savepath" rather than the post's
            // image, and ask for the image itself to be sent.
            case R.id.iv_status_share_weixinadd:
                if (mPushdata != null) {
                    AnimatorUtils.titleAnimiation(v);
                    String TempSavePath = SysPreferences.getString("savepath", "");
                    String msg = shareAppKeyUtils.SHARE_SHUOSHUO;
                    if (mPushdata.getType() == 1) {
                        msg = shareAppKeyUtils.SHARE_GOODS;
                    }
                    ShareContent shareContent = new ShareContent(msg, mPushdata.getShowid(),
                            null, mPushdata.getContent(), TempSavePath);
                    shareContent.setDimensionalcode(ShareContent.IMAGE_PATH);
                    shareContent.setIsSendImage(ShareContent.SEND_IMAGE);
                    sharebyweixin.getInstance().share(mContext, shareContent, true);
                }
                break;
            // Type 1 posts share their own title and fall back to the default goods text when they
            // have no content; other posts use the default title and the default text.
            case R.id.iv_status_share_friend:
                if (mPushdata != null) {
                    AnimatorUtils.titleAnimiation(v);
                    String TempSavePath = SysPreferences.getString("savepath", "");
                    String share_title = "";
                    String share_content = mPushdata.getContent();
                    if (mPushdata.getType() == 1) {
                        share_title = mPushdata.getTitle();
                        if (StringUtils.isEmpty(share_content)) {
                            share_content = shareAppKeyUtils.SHARE_GOODS_DEFAULT;
                        }
                    } else {
                        share_title = shareAppKeyUtils.SHARE_SHUOSHUO;
                        if (StringUtils.isEmpty(share_content)) {
                            share_content = shareAppKeyUtils.SHARE_SHUOSHUO_DEFAULT;
                        }
                    }
                    ShareContent shareContent = new ShareContent(share_title, mPushdata.getShowid(),
                            null, share_content, TempSavePath);
                    shareContent.setDimensionalcode(ShareContent.IMAGE_PATH);
                    shareContent.setIsSendImage(ShareContent.SEND_IMAGE);
                    sharebyweixin.getInstance().share(mContext, shareContent, true);
                }
                break;
            // The QZone listener ignores every outcome; the title and content rules are the same
            // as for WeChat.
            case R.id.iv_status_share_qq:
                if (mPushdata != null) {
                    AnimatorUtils.titleAnimiation(v);
                    String TempSavePath = SysPreferences.getString("savepath", "");
                    sharebyqq sharebyqq = new sharebyqq(this, new IUiListener() {

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onComplete(Object response) {
                        }

                        @Override
                        public void onError(UiError e) {
                        }

                    });

                    String share_title = "";
                    String share_content = mPushdata.getContent();
                    if (mPushdata.getType() == 1) {
                        share_title = mPushdata.getTitle();
                        if (StringUtils.isEmpty(share_content)) {
                            share_content = shareAppKeyUtils.SHARE_GOODS_DEFAULT;
                        }
                    } else {
                        share_title = shareAppKeyUtils.SHARE_SHUOSHUO;
                        if (StringUtils.isEmpty(share_content)) {
                            share_content = shareAppKeyUtils.SHARE_SHUOSHUO_DEFAULT;
                        }
                    }
                    ShareContent shareContent = new ShareContent(share_title, mPushdata.getShowid(),
                            null, share_content, TempSavePath);
                    shareContent.setDimensionalcode(ShareContent.IMAGE_PATH);
                    sharebyqq.ShareToQZone(shareContent);
                }
                break;
            // Keeps the returned SsoHandler so that onActivityResult can pass the Weibo
            // authorization result back to it; quality 100 is set on the shared image.
            case R.id.iv_status_share_sina:
                if (mPushdata != null) {
                    AnimatorUtils.titleAnimiation(v);
                    String TempSavePath = SysPreferences.getString("savepath", "");
                    sharebysinaweibo weibo = sharebysinaweibo.getInstance();
                    String share_title = "";
                    String share_content = mPushdata.getContent();
                    if (mPushdata.getType() == 1) {
                        share_title = mPushdata.getTitle();
                        if (StringUtils.isEmpty(share_content)) {
                            share_content = shareAppKeyUtils.SHARE_GOODS_DEFAULT;
                        }
                    } else {
                        share_title = shareAppKeyUtils.SHARE_SHUOSHUO;
                        if (StringUtils.isEmpty(share_content)) {
                            share_content = shareAppKeyUtils.SHARE_SHUOSHUO_DEFAULT;
                        }
                    }
                    ShareContent shareContent = new ShareContent(share_title, mPushdata.getShowid(),
                            null, share_content, TempSavePath);
                    shareContent.setDimensionalcode(ShareContent.IMAGE_PATH);
                    shareContent.quality = 100;
                    mSsoHander = weibo.share(this, shareContent);
                }
                break;
            case R.id.iv_status_repeat_quxiao:
                // Cancel sends the kept file name to PushResultAsyncTask, which reports back
                // through the handler.
                PushResultAsyncTask ResultTask = new PushResultAsyncTask();
                ResultTask.setHandler(handler);
                ResultTask.setfileName(fileName);
                ResultTask.execute();
                break;
            case R.id.iv_status_repeat_chongshi:
                // Retry shows the publishing state again and checks the result 2000 ms later,
                // using a separate Handler on the main thread.
                if (!isrunuploadtask) {
                    ResetStatusChongfa();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PushResultAsyncTask ResultTask = new PushResultAsyncTask();
                            ResultTask.setHandler(HomeActivity.this.handler);
                            ResultTask.execute();
                        }

                    }, 2000);
                }
                break;
            case R.id.iv_home_up_top:
                toUp();
                break;
            case R.id.frame_home_find:
                // Always opens FoundNewActivity; a zero count is first read again from
                // FriendDBHelper so the new screen gets the latest value.
                if (oldFriendCnt > 0) {
                    startActivity(new Intent(this, FoundNewActivity.class).putExtra("isHasOldFriend", oldFriendCnt));
                } else {
                    oldFriendCnt = FriendDBHelper.getInstance().hasRegContactFriend();
                    startActivity(new Intent(this, FoundNewActivity.class).putExtra("isHasOldFriend", oldFriendCnt));
                }
                break;
            case R.id.frame_home_findfriend:
                Intent intent = new Intent(this, FriendActivity.class);
                startActivity(intent);
                break;
            case R.id.image_pushsun:
                startPushSun();
                break;
            case R.id.iv_share:
                gotoShare();
                break;
            // Both the title icon and the text open the detail screen, positioned with 0; the
            // comment button below uses 1.
            case R.id.rl_home_title_icon:
            case R.id.tv_home_item_shuo:
                m_hlt = null;
                m_hlt = (HomeListItem) v.getTag();
                vup = v;
                OpenDpActivity(m_hlt, 0);
                break;
            // Public posts open the owner's follow page, your own anonymous post opens the comment
            // screen, and any other anonymous post opens a private message that uses m_hlt.
            case R.id.iv_headimg:
            case R.id.tv_home_item_name:
                m_hlt = null;
                m_hlt = (HomeListItem) v.getTag();
                if (m_hlt.getispublic()) {
                    JsonGuanzhuItem guanzhu = new JsonGuanzhuItem();
                    guanzhu.setNickname(m_hlt.getNickname());
                    guanzhu.setId(m_hlt.getOnwerid());
                    guanzhu.setPic(m_hlt.getImg());
                    ActivityGoToUtils.ToGuanZhuSun(this, guanzhu);
                } else {
                    if (myUserID.equals(m_hlt.getOnwerid())) {
                        ActivityGoToUtils.GoComment(this);
                    } else {
                        OpenPriMsgActivity(m_hlt.getShowid());
                    }
                }
                break;
            case R.id.iv_playvideo:
                HomeListItem hlt = (HomeListItem) v.getTag();
                // Plays the row's voice clip; the button shows the stop image only while playback
                // runs and returns to the play image on pause, end and preparation.
                AudioLoader.getInstance().display(hlt.voicedescription, v, new AudioPlayListener() {

                    @Override
                    public void onDisplayingPause(long curTime, long totalTime, View playView) {
                        v.setBackgroundResource(R.drawable.home_playvideo);
                    }

                    @Override
                    public void onDisplayingStart(long curTime, long totalTime, View playView) {
                        v.setBackgroundResource(R.drawable.home_stopvideo);
                    }

                    @Override
                    public void onDisplayingEnd(long curTime, long totalTime, View playView) {
                        v.setBackgroundResource(R.drawable.home_playvideo);
                    }

                    @Override
                    public void onDisplayPreparing(View playView) {
                        v.setBackgroundResource(R.drawable.home_playvideo);
                    }
                });
                break;
            case R.id.v_pinglun:
                m_hlt = null;
                m_hlt = (HomeListItem) v.getTag();
                vup = v;
                OpenDpActivity(m_hlt, 1);
                break;
            // The like button's tag carries the row and its two views. The change is applied
            // locally and sent through ShowImgAttribute with code 2 to like or 3 to unlike.
            case R.id.v_dianzan:
                m_hlt = null;
                HomeAdapter.PariseData pariseData = (HomeAdapter.PariseData) v.getTag();
                m_hlt = pariseData.hlt;
                vup = v;
                IMTextView homeactivity_dianz_num = pariseData.homeactivity_dianz_num;
                ImageView iv_praise = pariseData.iv_paise;
                // Grows to 1.3 times around the centre over 300 ms and plays once in reverse,
                // about 600 ms in all; the same animation object runs on the icon and the count.
                Animation scaleAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(300);
                scaleAnimation.setRepeatCount(1);
                scaleAnimation.setRepeatMode(Animation.REVERSE);
                iv_praise.startAnimation(scaleAnimation);
                homeactivity_dianz_num.startAnimation(scaleAnimation);

                long praise = StringUtils.convertString(m_hlt.getPraisecount());
                ShowImgAttribute showImgAttribute;
                if (m_hlt.getLiked()) {
                    praise = praise - 1;
                    m_hlt.setLiked(false);
                    iv_praise.setImageResource(R.drawable.home_item_dianz);
                    showImgAttribute = new ShowImgAttribute();
                    showImgAttribute.SetAttribute(m_hlt.showid, "0", 3);
                } else {
                    praise = praise + 1;
                    m_hlt.setLiked(true);
                    iv_praise.setImageResource(R.drawable.home_item_dianzguo);
                    showImgAttribute = new ShowImgAttribute();
                    showImgAttribute.SetAttribute(m_hlt.showid, "0", 2);
                }
                m_hlt.setPraisecount("" + praise);
                // The count shown is clamped, so unliking a row stored at "0" stores "-1" but
                // displays "赞 0".
                if (praise <= 0) {
                    homeactivity_dianz_num.setText("赞 0");
                } else {
                    homeactivity_dianz_num.setText(String.format("赞%s", m_hlt.getPraisecount()));
                }
                break;
            case R.id.ll_primsg_im_text_longclick_fuzhi:
                // Copies only a non-empty text and clears it afterwards; the popup closes either
                // way.
                if (copyText != null && copyText.length() > 0) {
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(copyText.trim());
                    copyText = "";
                    MimiSunToast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
                }
                if (longClickPopupMenu != null) {
                    longClickPopupMenu.dismiss();
                }
                break;
        }
    }

    /**
     * Goods rows with neither title nor thumbnail first fetch the product overview, and
     * getProductOverviewSuccess then calls openShare; all other rows open the share menu directly.
     */
    private void gotoShare() {
        if (curView != null) {
            m_hlt = (HomeListItem) curView.getTag();
            if (m_hlt != null) {
                if (m_hlt.getType() == 1) {
                    if (StringUtils.isEmpty(m_hlt.getTitle()) && StringUtils.isEmpty(m_hlt.getThumbimage())) {
                        getProductOverview(m_hlt.getGoodsid());
                    } else {
                        openShare();
                    }
                } else {
                    openShare();
                }
            }
        }
    }

    /**
     * Loads the full image (disk cache only, unscaled, ARGB_8888) and then builds the share menu
     * in the callback, so a failed load only shows a toast and no menu.
     */
    private void openShare() {
        if (curView != null) {
            final View v = curView;
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.imageloader_default_logo)
                    .showImageOnFail(R.drawable.imageloader_default_fail)
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
            ImageLoader.getInstance().loadImage(m_hlt.getImgsrc(), options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    MimiSunToast.makeText(mContext, "分享失败,网络较慢.稍后再试.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    int[] iv_sharelacatiny = new int[2];
                    v.getLocationOnScreen(iv_sharelacatiny);
                    String share_title = "";
                    String share_content = m_hlt.getContent();
                    if (m_hlt.getType() == 1) {
                        share_title = m_hlt.getTitle();
                        if (StringUtils.isEmpty(share_content)) {
                            share_content = shareAppKeyUtils.SHARE_GOODS_DEFAULT;
                        }
                    } else {
                        share_title = shareAppKeyUtils.SHARE_SHUOSHUO;
                        if (StringUtils.isEmpty(share_content)) {
                            share_content = shareAppKeyUtils.SHARE_SHUOSHUO_DEFAULT;
                        }
                    }
                    // Draws the view stored under tag_first into a bitmap, saves it at quality 100
                    // to a new temporary file for the screenshot share, and recycles it once it
                    // has been written.
                    Bitmap ssBitmap = ImageUtil.loadBitmapFromView((View) v.getTag(R.id.tag_first));
                    String tempFileName = ImageUtil.getfilename();
                    ImageUtil.saveBitmapToFile(ssBitmap, tempFileName, 100);
                    if (ssBitmap != null) {
                        ssBitmap.recycle();
                    }
                    // Created once with the x position of the first share, then reused and shown
                    // at each new position.
                    if (shareMenu == null) {
                        shareMenu = new ShareMenu(mContext, mContext, 2, iv_sharelacatiny[0], 1);
                    }
                    if (myUserID.equals(m_hlt.getOnwerid())) {
                        shareMenu.setShareType(1);
                    } else {
                        shareMenu.setShareType(2);
                    }
                    // The nickname stays null for your own public post, comes from
                    // personalInfoList for other public posts, and is the fixed anonymous label
                    // for anonymous posts.
                    String tempNickname = null;
                    if (m_hlt.getispublic()) {
                        if (!myUserID.equals(m_hlt.getOnwerid())) {
                            // Long.parseLong throws if the owner id is not numeric; the ids are
                            // filled from StringUtils.convertNumber when the feed is parsed.
                            primsgfrienditem tempItem = personalInfoList.getInstance().getItem(Long.parseLong(m_hlt.getOnwerid()));
                            if (tempItem != null) {
                                tempNickname = tempItem.getNickname();
                            }
                        }
                    } else {
                        tempNickname = "匿名朋友";
                    }
                    shareContent = new ShareContent(share_title, m_hlt.getShowid(),
                            bitmap, share_content, s, 0, tempNickname);
                    shareContent.setDimensionalcode(ShareContent.IMAGE_BITMAP);
                    shareContent.setViewHeight(v.getHeight());
                    shareContent.setScreenshotImgUrl(tempFileName);
                    shareMenu.setContent(shareContent);
                    shareMenu.showAtLocation(v, iv_sharelacatiny[0],
                            iv_sharelacatiny[1]);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    /**
     * Skips empty ids; the id is converted to a number before the request.
     */
    private void getProductOverview(String productid) {
        if (!StringUtils.isEmpty(productid)) {
            if (http == null) {
                http = new Http(this);
            }
            http.getProductOverview(StringUtils.convertString(productid));
        }
    }

    /**
     * Writes the fetched title and thumbnail into m_hlt and stores them with a type 3
     * HomeInfoDBAsyncTask; openShare runs even when the product is null.
     */
    public void getProductOverviewSuccess(ProductOverview product) {
        if (product != null) {
            String title = product.getTitle();
            String thumbimage = product.getThumbimage();
            if (m_hlt != null) {
                m_hlt.setTitle(title);
                m_hlt.setThumbimage(thumbimage);
                //Update db
                HomeInfoDBAsyncTask task = new HomeInfoDBAsyncTask();
                KKeyeDBAsyncTask args = new KKeyeDBAsyncTask();
                args.tasktype = 3;
                args.request = m_hlt;
                task.execute(args);
            }
        }
        openShare();
    }

    /**
     * Type 1 asks for up to toprefcnt rows newer than the adapter's max timestamp; type 0 asks for
     * up to bomrefcnt rows older than its min timestamp; any other value sends zero bounds and a
     * count of zero.
     */
    private void LoadMoreData(int iType) {
        // The network error only shows a notice; the request below is still sent.
        if (!NetUtils.isNetworkConnected(mContext)) {
            showNetworkError();
        }

        if (http == null) {
            http = new Http(this);
        }
        long maxtime = 0;
        long mintime = 0;
        int cnt = 0;
        if (iType == 1) {
            mintime = homeAdapter.getMaxTimestamp();
            cnt = toprefcnt;
        } else if (iType == 0) {
            maxtime = homeAdapter.getMinTimestamp();
            cnt = bomrefcnt;
        }
        // Set before the request, so any pull during the wait is closed by the refresh listener.
        loadRuning = true;
        http.getfriendlist(iType, maxtime, 0, cnt, mintime);
        // The status bar changes when the request is sent, not when it returns: after a publish it
        // shows the finished state and scrolls up, otherwise it is hidden.
        if (isfabu == 1) {
            isfabu = 0;
            FinishStatusBar();
            toUp();
        } else {
            GoneStatusBar();
        }
    }

    /**
     * Starts a timer lasting PackageConfig.RequestNetWork milliseconds with one-second ticks that
     * do nothing; if friendbSuccess has not stored a page by then, the footer is filled from the
     * local store instead.
     */
    private void timeout() {
        timeoutstate = 0;
        networkstate = 0;
        CountDownTimer timer = new CountDownTimer(PackageConfig.RequestNetWork, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                timeoutstate = 1;
                if (networkstate == 0) {
                    bottomTimeOut();
                }
            }
        };
        timer.start();
    }

    /**
     * Stores the row in m_hlt before opening, because the result handler merges the returned
     * counts into m_hlt; posshow tells the detail screen which part to show.
     */
    private void OpenDpActivity(HomeListItem hlt, int posshow) {
        m_hlt = hlt;
        LogDebugUtil.i(TAG, "OpenDpActivity" + hlt.getShowid());

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("TEMP", hlt);
        intent.putExtras(bundle);
        intent.putExtra("posshow", posshow);
        intent.setClass(this, HomeItemActivity.class);
        startActivityForResult(intent, REQUEST_HOMEITEM);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Keeps the distance of the current row on the returned item before replacing it in the
     * adapter; it does nothing unless a row and a view were recorded.
     */
    public void isSetInfo(HomeListItem infoTemp) {
        if (infoTemp != null && m_hlt != null && vup != null) {
            infoTemp.setDistance(m_hlt.getDistance());
            homeAdapter.UpdateListData(infoTemp);
            homeAdapter.notifyDataSetChanged();
        }
    }


    private void OpenPriMsgActivity(HomeListItem hlt) {
        LogDebugUtil.i(TAG, "OpenPriMsgActivity" + hlt.getShowid());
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

    /**
     * Expects the view to be an IMTextView; the popup is created once and reused, and returning
     * true consumes the event so no click follows.
     */
    @Override
    public boolean onLongClick(View v) {
        IMTextView im = (IMTextView) v;
        copyText = im.getText().toString().trim();
        if (longClickPopupMenu == null) {
            longClickPopupMenu = new LongClickPopupMenu(mContext, mContext, 2);
        }
        longClickPopupMenu.setLongClickType(2);
        longClickPopupMenu.showAsDropDown(v);
        return true;
    }


    /**
     * The camera screen's result reaches onActivityResult, which takes no action for
     * REQUEST_PUSH_SUN.
     */
    public void startPushSun() {
        Intent intent = new Intent(this, PushSunCameraActivity.class);
        startActivityForResult(intent, REQUEST_PUSH_SUN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Weibo authorization result is passed on first, whatever the request code.
        if (mSsoHander != null) {
            mSsoHander.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Result 101 from the detail screen means the post was deleted: it is removed from the
        // store and the list, and the status bar is hidden if that post is the one being
        // published.
        if (requestCode == REQUEST_HOMEITEM && resultCode == 101) {
            String showid = data.getStringExtra("showid");
            deleteShow(showid);
            if (mPushdata != null) {
                if (StringUtils.isNotEmpty(showid) && showid.equals(mPushdata.getShowid())) {
                    GoneStatusBar();
                }
            }
        } else {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case REQUEST_HOMEITEM:
                        if (m_hlt != null) {
                            boolean backhome = data.getBooleanExtra("BACKHOME", false);
                            final String SHOWID = data.getStringExtra("SHOWID");
                            // On BACKHOME the stored row is read again by SHOWID (task type 2),
                            // and its like flag and its non-empty, changed counts are merged into
                            // m_hlt by the same rules as updateDpPaNum.
                            if (backhome) {
                                KKeyeDBAsyncTask task = new KKeyeDBAsyncTask();
                                task.tasktype = 2;
                                task.request = SHOWID;
                                ShowupInfoDBAsyncTask showupInfoDBAsyncTask = new ShowupInfoDBAsyncTask();
                                showupInfoDBAsyncTask.setDataDownloadListener(new ShowupInfoDBAsyncTask.DataDownloadListener() {
                                    @Override
                                    public void dataDownloadedSuccessfully(Object data) {
                                        KKeyeDBAsyncTask result = (KKeyeDBAsyncTask) data;
                                        if (result != null && result.resultcode > 0) {
                                            HomeListItem list = (HomeListItem) result.result;
                                            if (list != null) {
                                                boolean hasChanged = false;

                                                String newDpcount = list.getDpcount();
                                                String newPraisecount = list.getPraisecount();
                                                boolean newLiked = list.liked;

                                                if (newLiked != m_hlt.getLiked()) {
                                                    m_hlt.setLiked(newLiked);
                                                    hasChanged = true;
                                                }
                                                if (StringUtils.isNotEmpty(newDpcount) && !newDpcount.equals(m_hlt.getDpcount())) {
                                                    m_hlt.setDpcount(newDpcount);
                                                    hasChanged = true;
                                                }
                                                if (StringUtils.isNotEmpty(newPraisecount) && !newPraisecount.equals(m_hlt.getPraisecount())) {
                                                    m_hlt.setPraisecount(newPraisecount);
                                                    hasChanged = true;
                                                }
                                                if (hasChanged) {
                                                    homeAdapter.UpdateListData(m_hlt);
                                                    homeAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void dataDownloadFailed() {
                                    }
                                });
                                showupInfoDBAsyncTask.execute(task);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Removes the post from the store (task type 5 with the numeric id) and from the adapter by
     * its string id; an empty id does nothing.
     */
    private void deleteShow(String showid) {
        if (!StringUtils.isEmpty(showid)) {
            final long l_showId = StringUtils.convertString(showid);
            KKeyeDBAsyncTask task = new KKeyeDBAsyncTask();
            task.tasktype = 5;
            task.request = l_showId;
            ShowupInfoDBAsyncTask showupInfoDBAsyncTask = new ShowupInfoDBAsyncTask();
            showupInfoDBAsyncTask.execute(task);

            homeAdapter.DeleteData(showid);
            homeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Back is ignored while the parent's enter animation runs. If the parent's overlay is visible
     * it is closed, unless its animation is running; otherwise the list is updated and the main
     * screen opened. The method always returns false.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // 判断按的是不是BACK键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            XiuGouActivity xiuGouActivity = (XiuGouActivity) getParent();
            if (xiuGouActivity.isEnterAnim) {
                return false;
            }
            if (xiuGouActivity.rl_root.getVisibility() == View.VISIBLE) {
                if (xiuGouActivity.isAnimRunning) {
                    return false;
                } else {
                    xiuGouActivity.backXiuGouActivity();
                }
            } else {
                KKeyeKeyConfig.UpdataList();

                KKeyeActivityMgr.getInstance().goMain(this);
            }
        }

        return false;
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        switch (requestCode) {
            // Code 43 confirms deleting m_hlt: it leaves the list at once, and then the server
            // request is sent.
            case 43:
                homeAdapter.DeleteData(m_hlt);
                homeAdapter.notifyDataSetChanged();

                if (http == null) {
                    http = new Http(this);
                }
                http.DeleteShow(m_hlt.getShowid());
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int i) {
    }

    @Override
    public void onNeutralButtonClicked(int i) {
    }

    /**
     * Any failure clears loadRuning, and the report and favourite calls show the status message.
     */
    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        super.onHttpError(methodName, status);
        loadRuning = false;
        String showmsg = status.getMessage();
        if ("Qubao".equals(methodName) || "Favourite".equals(methodName)) {
            MimiSunToast.makeText(this, showmsg,
                    Toast.LENGTH_SHORT).show();
        }
        // A failed "friendb" load leaves the pull open while "HOME_LIANJIE" is nonzero, so the
        // timer fallback can finish it.
        if ("friendb".equals(methodName)) {
            int lianjie = SysPreferences.getInt("HOME_LIANJIE", 0);
            //有联洁状态不能清掉
            if (lianjie == 0) {
                plView.onRefreshComplete();
            }
        } else {
            plView.onRefreshComplete();
        }
    }

    /**
     * With a JSON error body, the report call shows the server's message and the favourite call
     * shows a fixed text; a "friendb" failure ends the pull only when no local rows are waiting in
     * dblist.
     */
    @Override
    public void onHttpError(String methodName, AjaxStatus status,
                            HttpJsonResponse json) {
        super.onHttpError(methodName, status, json);
        loadRuning = false;
        if ("Qubao".equals(methodName)) {
            if (json != null) {
                MimiSunToast.makeText(this, json.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        } else if ("Favourite".equals(methodName)) {
            if (json != null) {
                MimiSunToast.makeText(this, "已收藏,无需重复收藏",
                        Toast.LENGTH_SHORT).show();
            }
        }
        if ("friendb".equals(methodName)) {
            if (dblist == null || dblist.size() < 1) {
                plView.onRefreshComplete();
            }
        } else {
            plView.onRefreshComplete();
        }
    }

    /**
     * Loads stored rows first (task type 4 with bound 0). An empty result goes straight to the
     * network, stored rows are shown and then refreshed from the network, and a failure or a
     * non-positive result code falls back to topRefresh.
     */
    public void firstRefresh() {
        XiuGouActivity.showDialog(this);
        KKeyeDBAsyncTask task = new KKeyeDBAsyncTask();
        task.tasktype = 4;
        task.request = 0L;
        ShowupInfoDBAsyncTask showupInfoDBAsyncTask = new ShowupInfoDBAsyncTask();
        showupInfoDBAsyncTask.setDataDownloadListener(new ShowupInfoDBAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(Object data) {
                KKeyeDBAsyncTask result = (KKeyeDBAsyncTask) data;
                if (result != null && result.resultcode > 0) {
                    List<HomeListItem> list = (ArrayList<HomeListItem>) result.result;
                    if (list == null || list.size() == 0) {
                        LoadMoreData(1);
                    } else {
                        homeAdapter.AddListData(list, 0);
                        homeAdapter.notifyDataSetChanged();

                        // When a new-post notice was flagged, notification 2 is cancelled and the
                        // count is reset once stored rows are shown.
                        if (KKeyeKeyConfig.getInstance().getBoolean("KEYSUNTIP", false)) {
                            NotificationManager m = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            m.cancel(2);
                            MimiSunTool.SetPrCnt(0);
                        }
                        LoadMoreData(1);
                    }
                } else {
                    topRefresh();
                }
            }

            @Override
            public void dataDownloadFailed() {
                topRefresh();
            }
        });
        showupInfoDBAsyncTask.execute(task);
    }

    public void topRefresh() {
        LoadMoreData(1);
    }

    /**
     * Handles the header page. A null page only ends the pull, the dialog and the loading flag;
     * otherwise each JSON item becomes a row plus an owner entry for personalInfoList, and the
     * rows go to tongbuTopData.
     */
    public void friendSuccess(HomeList homeList) {
        LogDebugUtil.i(TAG, "toplistSuccess");
        hideNetworkError();
        MimiSunTool.NotificationManager(2, HomeActivity.this);
        if (homeList == null) {
            plView.onRefreshComplete();
            XiuGouActivity.cancleDialog();
            loadRuning = false;
            return;
        }
        List<JsonHomeListItem> listitem = homeList.items();

        List<HomeListItem> showlist = new ArrayList<HomeListItem>();
        List<primsgfrienditem> personalList = new ArrayList<primsgfrienditem>();
        for (JsonHomeListItem jh : listitem) {
            HomeListItem hl = new HomeListItem();
            hl.setOnwerid(StringUtils.convertNumber(jh.userid));
            hl.setImgH(jh.imgheight);
            hl.setImgW(jh.imgwidth);
            hl.setShowid(StringUtils.convertNumber(jh.id));
            hl.setContent(jh.description);
            hl.setDpcount(StringUtils.convertNumber(jh.commentcnt));
            hl.setImgsrc(jh.img);
            hl.setPraisecount(StringUtils.convertNumber(jh.likecnt));
            // The offset PackageConfig.timestamp is added here, and tongbuTopData subtracts it
            // again before comparing with the adapter's timestamps.
            hl.setSundate(StringUtils.convertNumber(jh.pubtimestamp + PackageConfig.timestamp.longValue()));
            hl.setSuntype(jh.showtype);
            hl.setCantalk(jh.cantalk);
            hl.setOnwersex(jh.sex);
            hl.setLiked(jh.liked);
            hl.setAnonymousliked(jh.anonymousliked);
            hl.setAnonymouslikecnt(jh.anonymouslikecnt);
            hl.setMylikecnt(jh.mylikecnt);
            hl.setLabel(jh.label);
            hl.setCantalkReal(jh.cantalkreal);
            hl.setIspublic(jh.ispublic);
            hl.setImg(jh.headimg);
            hl.setLongitude(jh.longitude);
            hl.setLatitude(jh.latitude);
            hl.setType(jh.type);
            hl.setGoodsid(jh.goodsid);
            hl.setStar(jh.star);
            hl.setImgcount(jh.imgcount);
            hl.setSubimgs(jh.subimgs);
            hl.setVoicedescription(jh.voicedescription);

            showlist.add(hl);

            primsgfrienditem item = new primsgfrienditem();
            item.setPic(jh.headimg);
            item.sex = jh.sex;
            item.uid = jh.userid;
            item.setMobile(jh.mobile);
            item.nickname = jh.nickname;
            // Removes duplicate owners using primsgfrienditem.equals, so several posts by one user
            // add one entry.
            if (!personalList.contains(item)) {
                personalList.add(item);
            }
        }
        if (personalList.size() > 0) {
            personalInfoList.getInstance().updatePersonalList(personalList);
        }
        // Clears the response only after every item has been copied into new rows.
        homeList.clear();
        tongbuTopData(showlist, 0);
        changeunreadstate();
        if (KKeyeKeyConfig.getInstance().getBoolean("KEYSUNTIP", false)) {
            NotificationManager m = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            m.cancel(2);
            MimiSunTool.SetPrCnt(0);
        }
    }

    /**
     * Merges a header page. time is the adapter's max timestamp before the merge. If the last row
     * does not match it and the page has fewer than toprefcnt rows, "HOME_LIANJIE" becomes 1; a
     * full page sets 0; a last row that matches while the first does not sets 1.
     */
    public void tongbuTopData(List<HomeListItem> showlist, int type) {
        long time = homeAdapter.getMaxTimestamp();
        if (showlist.size() > 0) {
            // Example: max 500 and toprefcnt 10, with 4 rows whose offset-free times are 900 first
            // and 600 last. Since 600 differs from 500 and 4 is below 10, the flag is set to 1 and
            // the rows are added with mode 0.
            if (homeAdapter.getMaxTimestamp() != (Long.parseLong(showlist.get(showlist.size() - 1).getSundate()) - PackageConfig.timestamp.longValue())) {
                if (showlist.size() < toprefcnt) {//联洁
                    SysPreferences.putInt("HOME_LIANJIE", 1);
                    // For type 1 the first adapter row is removed and the page is added with mode
                    // 2 instead; a type 1 call that does not reach this branch adds nothing.
                    if (1 == type) {//瞬间联洁，
                        HomeListItem item = (HomeListItem) homeAdapter.getItem(0);
                        homeAdapter.DeleteData(item);
                        type = 2;
                    }
                } else {
                    SysPreferences.putInt("HOME_LIANJIE", 0);
                }
            } else if (homeAdapter.getMaxTimestamp() == (Long.parseLong(showlist.get(showlist.size() - 1).getSundate()) - PackageConfig.timestamp.longValue())
                    && homeAdapter.getMaxTimestamp() != (Long.parseLong(showlist.get(0).getSundate()) - PackageConfig.timestamp.longValue())) {
                SysPreferences.putInt("HOME_LIANJIE", 1);
            }
        } else {
            // An empty page removes the adapter entry at the old max timestamp.
            homeAdapter.DeleteData(Long.valueOf(time));
        }
        if (type == 0) {
            homeAdapter.AddListData(showlist, 0);
        } else if (type == 2) {
            homeAdapter.AddListData(showlist, 2);
        }
        homeAdapter.notifyDataSetChanged();
        plView.onRefreshComplete();
        XiuGouActivity.cancleDialog();
        loadRuning = false;
        // Stores the page in the background (task type 0), with the previous max timestamp as the
        // boundary; the result is ignored.
        KKeyeDBAsyncTask task = new KKeyeDBAsyncTask();
        task.tasktype = 0;
        task.request = showlist;
        task.requesttemp = time;
        ShowupInfoDBAsyncTask showupInfoDBAsyncTask = new ShowupInfoDBAsyncTask();
        showupInfoDBAsyncTask.setDataDownloadListener(new ShowupInfoDBAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(Object data) {

            }

            @Override
            public void dataDownloadFailed() {

            }
        });
        showupInfoDBAsyncTask.execute(task);
    }

    /**
     * Starts the fallback timer before the request only while "HOME_LIANJIE" is 1.
     */
    public void bottomRefresh() {
        int timeout = SysPreferences.getInt("HOME_LIANJIE", 0);
        if (timeout == 1) {
            timeout();
        }
        LoadMoreData(0);

    }

    /**
     * Fallback for a slow bottom load: it reads stored rows older than the adapter's min timestamp
     * (task type 4) and appends them with mode 1, and it always closes the pull and the dialog.
     */
    public void bottomTimeOut() {
        KKeyeDBAsyncTask task = new KKeyeDBAsyncTask();
        task.tasktype = 4;
        task.request = homeAdapter.getMinTimestamp();
        ShowupInfoDBAsyncTask showupInfoDBAsyncTask = new ShowupInfoDBAsyncTask();
        showupInfoDBAsyncTask.setDataDownloadListener(new ShowupInfoDBAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(Object data) {
                plView.onRefreshComplete();
                XiuGouActivity.cancleDialog();
                KKeyeDBAsyncTask result = (KKeyeDBAsyncTask) data;
                if (result != null && result.resultcode > 0) {
                    dblist = (ArrayList<HomeListItem>) result.result;
                    if (dblist != null && dblist.size() > 0) {
                        homeAdapter.AddListData(dblist, 1);
                        homeAdapter.notifyDataSetChanged();
                        dblist = null;
                    }
                }
            }

            @Override
            public void dataDownloadFailed() {
                plView.onRefreshComplete();
                XiuGouActivity.cancleDialog();
            }
        });
        showupInfoDBAsyncTask.execute(task);
    }


    /**
     * Handles the footer page. It converts items as friendSuccess does, but it ends the pull and
     * the dialog first, and it shows and stores the rows only under the check below.
     */
    public void friendbSuccess(HomeList homeList) {
        LogDebugUtil.i(TAG, "bolistSuccess");
        plView.onRefreshComplete();
        XiuGouActivity.cancleDialog();
        loadRuning = false;
        List<JsonHomeListItem> listitem = homeList.items();

        List<HomeListItem> showlist = new ArrayList<HomeListItem>();
        List<primsgfrienditem> personalList = new ArrayList<primsgfrienditem>();
        for (JsonHomeListItem jh : listitem) {
            HomeListItem hl = new HomeListItem();
            hl.setImgH(jh.imgheight);
            hl.setImgW(jh.imgwidth);
            hl.setOnwerid(StringUtils.convertNumber(jh.userid));
            hl.setShowid(StringUtils.convertNumber(jh.id));
            hl.setContent(jh.description);
            hl.setDpcount(StringUtils.convertNumber(jh.commentcnt));
            hl.setImgsrc(jh.img);
            hl.setPraisecount(StringUtils.convertNumber(jh.likecnt));
            hl.setSundate(StringUtils.convertNumber(jh.pubtimestamp + PackageConfig.timestamp.longValue()));
            hl.setSuntype(jh.showtype);
            hl.setCantalk(jh.cantalk);
            hl.setOnwersex(jh.sex);
            hl.setLiked(jh.liked);
            hl.setAnonymousliked(jh.anonymousliked);
            hl.setAnonymouslikecnt(jh.anonymouslikecnt);
            hl.setMylikecnt(jh.mylikecnt);
            hl.setLabel(jh.label);
            hl.setCantalkReal(jh.cantalkreal);
            hl.setIspublic(jh.ispublic);
            hl.setImg(jh.headimg);
            hl.setLongitude(jh.longitude);
            hl.setLatitude(jh.latitude);
            hl.setType(jh.type);
            hl.setGoodsid(jh.goodsid);
            hl.setStar(jh.star);
            hl.setImgcount(jh.imgcount);
            hl.setSubimgs(jh.subimgs);
            hl.setVoicedescription(jh.voicedescription);
            hl.setStar(jh.star);

            showlist.add(hl);

            primsgfrienditem item = new primsgfrienditem();
            item.setPic(jh.headimg);
            item.sex = jh.sex;
            item.uid = jh.userid;
            item.setMobile(jh.mobile);
            item.nickname = jh.nickname;
            if (!personalList.contains(item)) {
                personalList.add(item);
            }
        }
        if (personalList.size() > 0) {
            personalInfoList.getInstance().updatePersonalList(personalList);
        }
        //连接有数据
        int lianjie = SysPreferences.getInt("HOME_LIANJIE", 0);
        //如果联洁超时，不能插入本地
        if (timeoutstate == 0 || lianjie == 0) {
            // Marks the page as arrived so the timer does not also add local rows; the store task
            // returns the next "HOME_LIANJIE" value when its result code is 1.
            networkstate = 1;
            final KKeyeDBAsyncTask task = new KKeyeDBAsyncTask();
            task.tasktype = 1;
            task.request = showlist;
            task.requesttemp = homeAdapter.getMinTimestamp();
            ShowupInfoDBAsyncTask showupInfoDBAsyncTask = new ShowupInfoDBAsyncTask();
            showupInfoDBAsyncTask.setDataDownloadListener(new ShowupInfoDBAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(Object data) {
                    KKeyeDBAsyncTask result = (KKeyeDBAsyncTask) data;
                    if (result != null && result.resultcode == 1) {
                        SysPreferences.putInt("HOME_LIANJIE", (Integer) result.result);
                    }
                }

                @Override
                public void dataDownloadFailed() {

                }
            });
            showupInfoDBAsyncTask.execute(task);
            // Rows are appended with mode 1 without waiting for the store task to finish.
            homeAdapter.AddListData(showlist, 1);
            homeAdapter.notifyDataSetChanged();
            plView.onRefreshComplete();
            XiuGouActivity.cancleDialog();
            dblist = null;
        }
        loadRuning = false;
        homeList.clear();

    }

    private void UpdateSunInfo(int type, int value) {
    }

    /**
     * Listens for "com.nornefen.messagemain" from onCreate until onDestroy; SendMindBroadcast
     * sends that action with no IMSERVERKEY, which this receiver reads as 0.
     */
    private void registerBroadcast() {
        IntentFilter inf = new IntentFilter();
        inf.addAction("com.nornefen.messagemain");
        Receiver = new TipReceiver();
        registerReceiver(Receiver, inf);
    }

    /**
     * Unregistering twice is tolerated: only the "Receiver not registered" error is swallowed, and
     * any other IllegalArgumentException is thrown again.
     */
    private void unregisterBroadcast() {
        try {
            if (Receiver != null) {
                unregisterReceiver(Receiver);
            }
        } catch (IllegalArgumentException e) {
            LogDebugUtil.i(TAG, "HomeAcitvity---->" + e.getMessage());
            if (!e.getMessage().contains("Receiver not registered")) {
                throw e;
            }

        }
        Receiver = null;
    }


    /**
     * Maps IMSERVERKEY to preference flags: 101 sets KEYSUNTIP, any other positive value sets
     * KEYPRIMSGTIP, and 0 or less clears KEYPRIMSGTIP. KEYSUNTIP later makes the feed cancel
     * notification 2.
     */
    private class TipReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int temp = intent.getIntExtra("IMSERVERKEY", 0);
            if (temp > 0) {
                if (temp == 101) {
                    SysPreferences.putBoolean("KEYSUNTIP", true);
                } else {
                    SysPreferences.putBoolean("KEYPRIMSGTIP", true);
                }
            } else {
                SysPreferences.putBoolean("KEYPRIMSGTIP", false);
            }
        }
    }

    private void SendBroadcast() {
        Intent broadCast = new Intent();
        broadCast.setAction("com.nornefen.type");
        broadCast.putExtra("IMSERVERKEY", 0);
        sendBroadcast(broadCast);
        LogDebugUtil.i(TAG, "HomeActivity SendBroadcast");
    }

    private String myUserID;

    /**
     * Looks up the status-bar views and assigns the share-button fields, tagging them 0 to 4 with
     * the extra WeChat button also tagged 0; the click handler switches on the view id.
     */
    private void InitStatusBar() {
        rl_status = (RelativeLayout) findViewById(R.id.rl_status);
        rl_status_pushing = (RelativeLayout) findViewById(R.id.rl_status_pushing);
        rl_status_repeat = (RelativeLayout) findViewById(R.id.rl_status_repeat);
        rl_status_share = (RelativeLayout) findViewById(R.id.rl_status_share);
        rl_status_shareadd = (RelativeLayout) findViewById(R.id.rl_status_shareadd);
        tv_status_text = (IMTextView) findViewById(R.id.tv_status_text);
        iv_status_progress = (ImageView) findViewById(R.id.iv_status_progress);
        iv_status_img = (ImageView) findViewById(R.id.iv_status_img);

        iv_status_share_friend = (ImageView) findViewById(R.id.iv_status_share_friend);
        iv_status_share_friend.setOnClickListener(this);
        iv_status_share_friend.setTag(0);

        iv_status_share_qq = (ImageView) findViewById(R.id.iv_status_share_qq);
        iv_status_share_qq.setOnClickListener(this);
        iv_status_share_qq.setTag(1);

        iv_status_share_sina = (ImageView) findViewById(R.id.iv_status_share_sina);
        iv_status_share_sina.setOnClickListener(this);
        iv_status_share_sina.setTag(2);

        iv_status_share_facebook = (ImageView) findViewById(R.id.iv_status_share_facebook);
        iv_status_share_facebook.setOnClickListener(this);
        iv_status_share_facebook.setTag(3);

        iv_status_share_twitter = (ImageView) findViewById(R.id.iv_status_share_twitter);
        iv_status_share_twitter.setOnClickListener(this);
        iv_status_share_twitter.setTag(4);

        iv_status_share_weixinadd = (ImageView) findViewById(R.id.iv_status_share_weixinadd);
        iv_status_share_weixinadd.setOnClickListener(this);
        iv_status_share_weixinadd.setTag(0);

    }

    /**
     * Shows the bar in its publishing state for mPushdata, which must be non-null; source "4"
     * hides the extra share row and other sources hide the normal one.
     */
    private void ResetStatusBar() {
        rl_status.setVisibility(View.VISIBLE);

        rl_status_pushing.setVisibility(View.VISIBLE);
        if ("4".equals(PackageConfig.Sourcce)) {
            rl_status_shareadd.setVisibility(View.GONE);
        } else {
            rl_status_share.setVisibility(View.GONE);
        }
        rl_status_repeat.setVisibility(View.GONE);

        tv_status_text.setText("发布中");
        // The progress view's background must be an AnimationDrawable, or the cast fails.
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_status_progress.getBackground();
        animationDrawable.start();
        String imgSrc = mPushdata.getImgsrc();
        // A path that is not a URL is treated as a local file by adding the file:/ prefix before
        // ImageLoader loads it.
        if (!StringUtils.isUrl(imgSrc)) {
            imgSrc = "file:/" + imgSrc;
        }

        ImageLoader.getInstance().displayImage(imgSrc, iv_status_img);
        iv_status_share_sina.setBackgroundResource(R.drawable.step4_sina_select);
        iv_status_share_friend.setBackgroundResource(R.drawable.step4_weixin_select);
        iv_status_share_qq.setBackgroundResource(R.drawable.share_qq_qzone);
        iv_status_share_facebook.setBackgroundResource(R.drawable.share_facebook);
        iv_status_share_twitter.setBackgroundResource(R.drawable.share_twitter);
        iv_status_share_weixinadd.setBackgroundResource(R.drawable.step4_weixin_select);
    }

    /**
     * Same publishing state as ResetStatusBar, but it keeps the image and the share backgrounds
     * already on the bar, so it needs no mPushdata.
     */
    private void ResetStatusChongfa() {
        rl_status.setVisibility(View.VISIBLE);

        rl_status_pushing.setVisibility(View.VISIBLE);
        if ("4".equals(PackageConfig.Sourcce)) {
            rl_status_shareadd.setVisibility(View.GONE);
        } else {
            rl_status_share.setVisibility(View.GONE);
        }
        rl_status_repeat.setVisibility(View.GONE);

        tv_status_text.setText("发布中");
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_status_progress.getBackground();
        animationDrawable.start();
    }

    /**
     * Shows the published text and the share row for the source, with the progress and retry rows
     * hidden.
     */
    private void FinishStatusBar() {
        tv_status_text.setText("发布成功");
        rl_status_pushing.setVisibility(View.GONE);
        rl_status_repeat.setVisibility(View.GONE);

        if ("4".equals(PackageConfig.Sourcce)) {
            rl_status_shareadd.setVisibility(View.VISIBLE);
        } else {
            rl_status_share.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always clears mPushdata, which turns the share buttons off; the bar itself stays visible
     * while the last message was 7, so the retry row remains.
     */
    private void GoneStatusBar() {
        mPushdata = null;
        if (state != 7)
            rl_status.setVisibility(View.GONE);
    }


    /**
     * Shows the retry row in place of the progress row and hides the normal share row.
     */
    private void FinishStatusRepeat() {
        rl_status_pushing.setVisibility(View.GONE);
        rl_status_repeat.setVisibility(View.VISIBLE);
        rl_status_share.setVisibility(View.GONE);
    }

    public void QubaoSuccess(HttpJsonResponse jsonResponse) {
        MimiSunToast.makeText(this, "举报成功,我们将在24之内做出处理", Toast.LENGTH_SHORT).show();
    }

    public void FavouriteSuccess(HttpJsonResponse jsonResponse) {

    }

    public void DeleteShowSuccess(HttpJsonResponse jsonResponse) {
    }

    float xDown, xUp, yDown, yUp;

    /**
     * Records the down and up positions and never consumes the event, so scrolling and clicks work
     * as usual; acwidth is a third of the screen width.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int acwidth = com.nornefen.utils.Utils.getScreenWidth(this) / 3;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            xDown = event.getX();
            yDown = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            xUp = event.getX();
            yUp = event.getY();
            if ((xUp - xDown < -30)) {
            } else if (xUp - xDown > acwidth) {
            }
        }
        return false;
    }


    /**
     * Takes the post id from the argument and everything else from m_hlt, so m_hlt must be set to
     * the same row first, as the click handler does.
     */
    private void OpenPriMsgActivity(String Showid) {
        LogDebugUtil.i(TAG, "OpenPriMsgActivity" + Showid);
        OpenPriMsg opm = new OpenPriMsg();
        opm.setShowid(Showid);
        opm.setFid(m_hlt.getOnwerid());
        opm.setHomeImgUrl(m_hlt.getImgsrc());
        opm.setSunType(m_hlt.getSuntype());
        opm.setIspublic(m_hlt.ispublic);
        // The public-status flag comes from the local private-message store for this post and
        // owner.
        long isGongKai = PriMsgDBHelper.getInstance().getPriMsgGongKaiStatus(Showid, m_hlt.getOnwerid());
        opm.setIsgongkai(isGongKai);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("TEMP", opm);
        intent.putExtras(bundle);
        intent.setClass(this, PriMsgItemActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }


    private void SendMindBroadcast() {
        Intent broadCast = new Intent();
        broadCast.setAction("com.nornefen.messagemain");
        broadCast.putExtra("isUnreadTip", true);
        sendBroadcast(broadCast);
    }

    /**
     * update unread Count State
     */
    public void changeunreadstate() {
        // Updates the stored counts for type 106 and then tells listeners of
        // "com.nornefen.messagemain", this activity's receiver included.
        PriMsgDBHelper.getInstance().updateCountByType(106);
        SendMindBroadcast();
    }

    private SsoHandler mSsoHander;


    /**
     * Posts straight to the chosen platform; any result code other than 200 shows a toast with the
     * code, and success is silent.
     */
    private void directShare(final SHARE_MEDIA media) {
        mController.directShare(mContext, media, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                if (eCode != 200) {
                    String showText = "分享失败 [" + eCode + "]";
                    Toast.makeText(mContext, showText, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the guide once per instance, and only while "innershowGuide" is 0 or less; it
     * collects whichever of the parent's menu texts and this screen's buttons are non-null.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        int isfirst = SysPreferences.getInt("innershowGuide", 0);
        if (isfirst <= 0) {
            if (isfirstl) {
                isfirstl = false;
                XiuGouActivity activity = (XiuGouActivity) getParent();
                List<View> list = new ArrayList<View>();
                if (activity.xiu_menu_txtxiu != null) {
                    list.add(activity.xiu_menu_txtxiu);
                }
                if (activity.xiu_menu_txtgou != null) {
                    list.add(activity.xiu_menu_txtgou);
                }
                if (iv_pushsun != null) {
                    list.add(iv_pushsun);
                }
                if (xiu_find != null) {
                    list.add(xiu_find);
                }
                if (xiu_friend != null) {
                    list.add(xiu_friend);
                }
                new GuidMenu(this, new ImageView(this), list);
            }
        }
    }
}
