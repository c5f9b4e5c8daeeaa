package com.nornefen.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.nornefen.BiaoQianClass.BiaoQianPoint;
import com.nornefen.BiaoQianClass.BiaoQianViewTemp;
import com.nornefen.R;
import com.nornefen.control.ShowImgAttrListener;
import com.nornefen.control.ShowImgAttribute;
import com.nornefen.db.PriMsgDBHelper;
import com.nornefen.db.ShowupInfoDBAsyncTask;
import com.nornefen.db.ShowupInfoDBAsyncTask.DataDownloadListener;
import com.nornefen.mgr.SystemBarTintManager;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.net.IHttpListener;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.KKeyeDBAsyncTask;
import com.nornefen.struct.LoadingZoomItem;
import com.nornefen.struct.ShowImgAttributeItem;
import com.nornefen.struct.ShowImgAttributeList;
import com.nornefen.ui.RoundProgressBar;
import com.nornefen.ui.TouchImageView;
import com.nornefen.utils.BadgeUtil;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.KKeyeSharedPreferences;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.CustomProgressDialog;
import com.nornefen.view.IMTextView;
import com.nornefen.view.NoScrollAnimViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.weibo.sdk.utils.LogUtil;
import com.speex.encode.AudioLoader;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 秀够模块
 */
public class XiuGouActivity extends TabActivity implements IHttpListener,
        OnClickListener, ISimpleDialogListener, OnPageChangeListener {
    private static final String TAG = "XiuGouActivity";
    private static Dialog dialog;
    private TipReceiver Receiver = null;
    private TabHost mTabHost;
    private Intent xiuIntent, gouIntent;
    // 秀够菜单
    public IMTextView xiu_menu_txtgou, xiu_menu_txtxiu;
    // 头部新消息提醒图标
    ImageView image_home_xiaoxi;
    // 秀够切换部分逻辑
    private int goufirClick = 0, gousecClick = 0, xiufirClick = 0,
            xiusecClick = 0;
    int Duations = 400;
    int Duationf = 400;
    int DownTimerA = 50;
    float DuationXX = 0.9f;
    private Map<String, SoftReference<Bitmap>> iconCache;
    private static final int REQUEST_HOMEITEM_TAG = 4;
    /**
     * 总计数
     */
    int imgCnt;

    /**
     * 点赞评论部分
     */
    public RelativeLayout rl_root;
    private RelativeLayout rl_clole,
            lv_home_bottom_icon;
    private int imgno;
    private String showid;

    private PopupWindow popupWindow;
    private NoScrollAnimViewPager pager;
    private PhotoView pv_temp;
    private IMTextView tv_number,
            tv_home_item_diannum,
            tv_home_item_pinglun;
    private ImageView iv_home_item_dianz;
    private RelativeLayout rl_save;
    private LinearLayout v_pinglun,
            v_dianzan,
            xiugou_ll;

    /**
     * 背景
     */
    private View mBg;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one so onResume reads its extras.
        setIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiugouactivity);
        initStatusBar();
        // The fade animations are field initialisers, so their durations are set here before
        // init() can start them.
        in.setDuration(400);
        out.setDuration(400);
        setTheme(R.style.CustomLightThemezdy);
        // 初始化
        init();
        // 广播
        registerBroadcast();

    }

    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager;
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.title_color);
        }
    }

    /**
     * One static dialog is shared by every caller. An existing dialog is dismissed and replaced by
     * one bound to the given context rather than stacked.
     */
    public static void showDialog(Context mContext) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CustomProgressDialog(mContext, "载入中");
        dialog.show();
    }

    /**
     * The reference is cleared only when the dialog was showing. A hidden dialog is kept until
     * showDialog replaces it.
     */
    public static void cancleDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    /**
     * Dims the whole window to 70%. returnActivity sets it back to full.
     */
    public void ahpleActivity() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
    }

    public void returnActivity() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1f;
        getWindow().setAttributes(params);
    }

    private void init() {
        xiuIntent = new Intent(this, HomeActivity.class);
        gouIntent = new Intent(this, XiuGouHomeActivity.class);

        xiugou_ll = (LinearLayout) findViewById(R.id.xiugou_ll);
        image_home_xiaoxi = (ImageView) findViewById(R.id.image_home_xiaoxi);

        pager = (NoScrollAnimViewPager) findViewById(R.id.pager);
        pager.setNoScroll(false);
        mBg = findViewById(R.id.bg);

        pv_temp = (PhotoView) findViewById(R.id.pv_temp);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        rl_clole = (RelativeLayout) findViewById(R.id.rl_clole);
        rl_clole.setOnClickListener(this);
        tv_number = (IMTextView) findViewById(R.id.tv_number);
        rl_save = (RelativeLayout) findViewById(R.id.rl_save);
        rl_save.setOnClickListener(this);

        lv_home_bottom_icon = (RelativeLayout) findViewById(R.id.lv_home_bottom_icon);
        v_pinglun = (LinearLayout) findViewById(R.id.v_pinglun);
        v_pinglun.setOnClickListener(this);
        v_dianzan = (LinearLayout) findViewById(R.id.v_dianzan);
        v_dianzan.setOnClickListener(this);
        tv_home_item_diannum = (IMTextView) findViewById(R.id.tv_home_item_diannum);
        tv_home_item_pinglun = (IMTextView) findViewById(R.id.tv_home_item_pinglun);
        iv_home_item_dianz = (ImageView) findViewById(R.id.iv_home_item_dianz);

        RelativeLayout xiu_menu_rlme = (RelativeLayout) findViewById(R.id.xiu_menu_rlme);
        xiu_menu_rlme.setOnClickListener(this);
        RelativeLayout xiu_menu_rlxiu = (RelativeLayout) findViewById(R.id.xiu_menu_rlxiu);
        xiu_menu_rlxiu.setOnClickListener(this);
        RelativeLayout xiu_menu_rlgou = (RelativeLayout) findViewById(R.id.xiu_menu_rlgou);
        xiu_menu_rlgou.setOnClickListener(this);
        RelativeLayout xiu_menu_rlmsg = (RelativeLayout) findViewById(R.id.xiu_menu_rlmsg);
        xiu_menu_rlmsg.setOnClickListener(this);
        xiu_menu_txtxiu = (IMTextView) findViewById(R.id.xiu_menu_txtxiu);
        xiu_menu_txtgou = (IMTextView) findViewById(R.id.xiu_menu_txtgou);

        // 设置第二次点击置顶
        xiu_menu_txtgou.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A second tap on the already-selected gou tab within 800 ms scrolls its list to
                // the top. The cast to int truncates the time, but the difference still equals the
                // elapsed milliseconds for short gaps because int subtraction wraps.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    String tabTag = mTabHost.getCurrentTabTag();
                    if ("TAB_GOU".equals(tabTag)) { // 当前为够界面
                        gousecClick = (int) System.currentTimeMillis();
                        if (gousecClick - goufirClick < 800) {
                            XiuGouHomeActivity.toUp();
                        }
                        goufirClick = (int) System.currentTimeMillis();
                    }
                }

                // Returning false lets the tap go on to the tab's click listener.
                return false;
            }
        });
        // This is the same double-tap-to-top logic for the xiu tab.
        xiu_menu_txtxiu.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                String tabTag = mTabHost.getCurrentTabTag();
                if ("TAB_XIU".equals(tabTag)) { // 当前为秀界面
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        xiusecClick = (int) System.currentTimeMillis();
                        if (xiusecClick - xiufirClick < 800) {
                            // 置顶
                            HomeActivity.toUp();
                        }
                        xiufirClick = (int) System.currentTimeMillis();
                    }
                }
                return false;
            }
        });
        setupIntent();
    }

    private void setupIntent() {
        mTabHost = this.getTabHost();
        TabHost localTabHost = this.mTabHost;
        int tp = 0;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                tp = bundle.getInt("TYPE");
            }
        }
        // State 2 is replaced by the "TYPE" extra, which is 0 when missing. Any other state is
        // kept across recreation because the field is static.
        if (tpActivity == 2) {
            tpActivity = tp;
        }

        // Tab tags must match the strings used by the touch listeners, onClick and onResume.
        localTabHost.addTab(buildTabSpec("TAB_XIU",
                R.string.home_item_hot_label, R.drawable.bq_icon, xiuIntent));
        localTabHost.addTab(buildTabSpec("TAB_GOU",
                R.string.home_item_hot_label, R.drawable.bq_icon, gouIntent));
    }

    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
            final Intent content) {
        return this.mTabHost
                .newTabSpec(tag)
                .setIndicator(getString(resLabel),
                        getResources().getDrawable(resIcon)).setContent(content);
    }

    /**
     * tpActivity == 0 选中秀tpActivity == 1 选中够tpActivity == 3 点击活动
     */
    public static int tpActivity = 0;

    @Override
    protected void onResume() {
        int tp = 0;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                tp = bundle.getInt("tp");
                // The "tp" extra is reset to 0 once read, so the same intent does not trigger it
                // again on a later resume.
                intent.putExtra("tp", 0);
            }
        }
        String tag = KKeyeSharedPreferences.getInstance().getString(
                "open_xiugou_home_tag", "");
        // A non-empty stored tag forces the gou tab on this resume. It is cleared only once that
        // tab has been selected.
        if (!TextUtils.isEmpty(tag)) {
            tpActivity = 1;
        }
        if (mTabHost != null) {
            // Tab selection happens only after setupIntent has added the tabs.
            if (mTabHost.getChildCount() <= 0) {

            } else {
                if (tpActivity == 1) { // 够
                    setXiuGouMenu(2);
                    mTabHost.setCurrentTabByTag("TAB_GOU");
                    KKeyeSharedPreferences.getInstance().putString(
                            "open_xiugou_home_tag", "");
                } else if (tpActivity == 0) {
                    // tp == 1 while showing xiu moves to state 4, which also selects xiu. In state
                    // 0, a later resume would re-check tp.
                    if (tp == 1) {
                        tpActivity = 4;
                    }
                    // 选中秀
                    setXiuGouMenu(1);
                    mTabHost.setCurrentTabByTag("TAB_XIU");
                } else if (tpActivity == 3) {
                    setXiuGouMenu(1);
                    // 设置有活动通知的情况下打开：url
                    Uri uri = Uri.parse(url);
                    xiuIntent.setData(uri);
                    mTabHost.setCurrentTabByTag("TAB_XIU");
                } else if (tpActivity == 4) {
                    setXiuGouMenu(1);
                    mTabHost.setCurrentTabByTag("TAB_XIU");
                }
                // 设置新消息计数
                long unTipNum = PriMsgDBHelper.getInstance().getUnTipNum();
                if (unTipNum > 0) {
                    image_home_xiaoxi.setVisibility(View.VISIBLE);
                } else {
                    image_home_xiaoxi.setVisibility(View.INVISIBLE);
                }

            }
        }
        // When the flag is set, notification id 2 is cancelled and MimiSunTool.SetPrCnt is reset
        // to 0.
        if (KKeyeKeyConfig.getInstance().getBoolean("KEYSUNTIP",
                false)) {
            NotificationManager notiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notiManager.cancel(2);
            MimiSunTool.SetPrCnt(0);
            // 角标消失
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickFilter flags as too quick are dropped before any branch runs.
        if (ClickFilter.filter()) {
            return;
        }
        switch (v.getId()) {
        case R.id.v_pinglun:// 评论
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("TEMP", itemList.get(pager.getCurrentItem())
                    .getListViewData());
            // imgno is 1-based when the show has several images and 0 for a single image. It and
            // showid are kept so onActivityResult can refresh exactly this image.
            if (itemList.size() > 1) {
                imgno = pager.getCurrentItem() + 1;
                // 如果是点击多图的进行图片计数
                bundle.putInt("imgno", imgno);
            } else {
                // 单张图片计数为0
                imgno = 0;
            }
            showid = itemList.get(pager.getCurrentItem()).getListViewData()
                    .getShowid();
            intent.putExtras(bundle);
            intent.putExtra("posshow", 1);
            intent.setClass(this, HomeItemActivity.class);
            startActivityForResult(intent, REQUEST_HOMEITEM_TAG);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);

            break;
        case R.id.v_dianzan:// 点赞
            // Like and unlike update the local count and icon straight away. The request's
            // listener is empty, so the server reply never changes what is shown.
            if (showImgAttributeItems.size() > pager.getCurrentItem()) {
                ShowImgAttrListener listener = new ShowImgAttrListener() {

                    @Override
                    public void ShowImgAttrList(ShowImgAttributeList attrlist) {

                    }
                };
                ShowImgAttribute showImgAttribute = new ShowImgAttribute(
                        listener);
                int posi = pager.getCurrentItem();
                int num = 0;
                // One animation instance pulses both the count and the icon: up to 1.3x, then
                // back.
                Animation scaleAnimation = new ScaleAnimation(1f, 1.3f, 1f,
                        1.3f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);

                scaleAnimation.setDuration(300);
                scaleAnimation.setRepeatCount(1);
                scaleAnimation.setRepeatMode(Animation.REVERSE);
                tv_home_item_diannum.startAnimation(scaleAnimation);
                iv_home_item_dianz.startAnimation(scaleAnimation);
                ShowImgAttributeItem item = showImgAttributeItems.get(posi);
                if (item.islike == 1) { // 取消赞
                    // 请求接口
                    if (itemList.size() == 1) {
                        // Type 3 removes a like and type 2 adds one. The image number is "0" for a
                        // single image and the 1-based page for several. The showid always comes
                        // from item 0, which all pages share.
                        showImgAttribute.SetAttribute(itemList.get(0)
                                .getListViewData().getShowid(),
                                String.valueOf(0), 3);
                    } else {
                        showImgAttribute.SetAttribute(itemList.get(0)
                                .getListViewData().getShowid(),
                                String.valueOf(pager.getCurrentItem() + 1), 3);
                    }
                    // The background is cleared before the new drawable is set so the icon
                    // actually changes.
                    iv_home_item_dianz.setBackgroundResource(0);
                    iv_home_item_dianz
                            .setBackgroundResource(R.drawable.icon_vp_praise);
                    item.setIslike(0);
                    num = item.likecnt - 1;
                    item.setLikecnt(num);
                    /**
                     * 更新首页点赞数
                     */
                    if (showImgAttributeItems.size() == 1) {
                        // The home list is updated at item 0's position. The last flag says
                        // whether the show has several images.
                        activity.updatePariseNum(false, itemList.get(0)
                                .getPosition(), false);
                    } else {
                        activity.updatePariseNum(false, itemList.get(0)
                                .getPosition(), true);
                    }

                } else if (item.islike == 0) {// 赞
                    if (itemList.size() == 1) {
                        showImgAttribute.SetAttribute(itemList.get(0)
                                .getListViewData().getShowid(),
                                String.valueOf(0), 2);
                    } else {
                        showImgAttribute.SetAttribute(itemList.get(0)
                                .getListViewData().getShowid(),
                                String.valueOf(pager.getCurrentItem() + 1), 2);
                    }
                    iv_home_item_dianz.setBackgroundResource(0);
                    iv_home_item_dianz
                            .setBackgroundResource(R.drawable.home_item_dianzguo);
                    num = item.likecnt + 1;
                    item.setIslike(1);
                    item.setLikecnt(num);
                    /**
                     * 更新首页点赞数
                     */
                    if (showImgAttributeItems.size() == 1) {
                        activity.updatePariseNum(true, itemList.get(0)
                                .getPosition(), false);
                    } else {
                        activity.updatePariseNum(true, itemList.get(0)
                                .getPosition(), true);
                    }

                }
                tv_home_item_diannum.setText("赞 " + num);
            }
            break;
        case R.id.rl_clole:// 关闭
            // Closing from the button hides the bottom bar and makes the background transparent
            // without the shrink animation. If there is no PhotoView for the page, the root is
            // simply hidden.
            if (rl_root.getVisibility() == View.VISIBLE) {
                if (itemList != null) {
                    PhotoView imageView = imageViews.get(pager
                            .getCurrentItem());
                    int position = pager.getCurrentItem();
                    if (imageView == null) {
                        rl_root.setVisibility(View.GONE);
                    } else {
                        lv_home_bottom_icon.setVisibility(View.GONE);
                        rl_root.getBackground().setAlpha(0);
                    }
                } else {
                    rl_root.setVisibility(View.GONE);
                }
            }
            break;
        case R.id.rl_save:// 保存
            if (popupWindow != null && popupWindow.isShowing()) {
                // The popup is closed before saving so the dimmed window is restored.
                popupWindow.dismiss();
            }
            startSaveImage();
            break;
        case R.id.rl_cancle: // 取消
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            break;

        case R.id.xiu_menu_rlme:
            Intent in = new Intent();
            in.setClass(XiuGouActivity.this, CommentActivity.class);
            startActivity(in);
            break;
        // Switching tabs by tab also records the choice in tpActivity, so onResume reopens the
        // same tab.
        case R.id.xiu_menu_rlxiu: // 趣秀
            setXiuGouMenu(1);
            tpActivity = 0;
            mTabHost.setCurrentTabByTag("TAB_XIU");
            break;
        case R.id.xiu_menu_rlgou:// 趣够
            setXiuGouMenu(2);
            tpActivity = 1;
            mTabHost.setCurrentTabByTag("TAB_GOU");
            break;
        case R.id.xiu_menu_rlmsg: // 消息
            Intent in1 = new Intent();
            in1.setClass(XiuGouActivity.this, PriMsgActivity.class);
            startActivity(in1);
            break;

        default:
            break;
        }
    }

    private void setStatusBar(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager;
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(color);
        }
    }

    private void startSaveImage() {
        // Saving runs on a background thread because loadImageSync blocks. The result toasts are
        // posted back with runOnUiThread.
        MimiSunToast.makeText(this, "正在保存,请稍后", Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveImage();
            }
        }).start();
    }

    private void saveImage() {
        try {

            String dirFile = ImageUtil.getImageSaveDir();
            if (StringUtils.isEmpty(dirFile)) {
                LogDebugUtil.e("ERROR", "没有扩展存储");
            } else {
                File dir = new File(dirFile);
                if (!dir.exists())
                    dir.mkdirs();
                String url = itemList.get(pager.getCurrentItem()).getImgurl();
                File file = new File(url);
                String fileName = file.getName();
                // dirFile is joined directly with the name, so it has to end with a separator
                // already.
                String fsave = dirFile + fileName;
                File localFile = new File(fsave);
                // An existing file with the same name is not downloaded again, but the media scan
                // and success toast still happen.
                if (!localFile.exists()) {
                    MimiSunTool.saveFile(
                            ImageLoader.getInstance().loadImageSync(url), fsave);
                }

                // The media scan makes the saved file show up in the gallery.
                MediaScannerConnection.scanFile(this, new String[] { fsave },
                        null, null); // 更新相册
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MimiSunToast.makeText(XiuGouActivity.this,
                                "图片已保存(手机相册>" + dir.getName() + ")",
                                Toast.LENGTH_SHORT).show();
                    }
                });

            }
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MimiSunToast.makeText(XiuGouActivity.this, "图片保存失败",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void saveLongBitmap(String fullName, List<Bitmap> bitmaps)
            throws IOException {
        // Null or empty input writes nothing. The output is as wide as the widest bitmap and as
        // tall as all of them stacked. Example: 720x1000 and 640x500 give 720x1500. Narrower
        // bitmaps are drawn at the left with transparent space beside them.
        if (bitmaps != null && bitmaps.size() > 0) {
            int maxWidth = 0;
            int maxHeight = 0;
            for (Bitmap b : bitmaps) {
                int w = b.getWidth();
                int h = b.getHeight();
                if (w > maxWidth)
                    maxWidth = w;
                maxHeight += h;
            }
            Bitmap newBitmap = Bitmap.createBitmap(maxWidth, maxHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            int left = 0;
            int top = 0;
            for (Bitmap b : bitmaps) {
                canvas.drawBitmap(b, left, top, null);
                top += b.getHeight();
            }
            MimiSunTool.saveFile(newBitmap, fullName);
            // The combined bitmap is recycled right after it is written, since only the file is
            // needed.
            if (!newBitmap.isRecycled()) {
                newBitmap.recycle();
                System.gc();
            }
        }
    }

    /**
     * Both tabs are first reset to the unselected colours, then 1 highlights xiu and 2 highlights
     * gou. Any other value leaves both unselected.
     */
    private void setXiuGouMenu(int tp) {
        xiu_menu_txtxiu.setBackgroundColor(getResources().getColor(
                R.color.xiugou_menu_txt_title));
        xiu_menu_txtxiu.setTextColor(getResources().getColor(
                R.color.xiugou_menu_txt_weixuan));
        xiu_menu_txtgou.setBackgroundColor(getResources().getColor(
                R.color.xiugou_menu_txt_title));
        xiu_menu_txtgou.setTextColor(getResources().getColor(
                R.color.xiugou_menu_txt_weixuan));
        if (tp == 2) { // 够
            xiu_menu_txtgou.setBackgroundResource(R.drawable.home_menu_bg);
            xiu_menu_txtgou.setTextColor(getResources().getColor(
                    R.color.xiugou_menu_txt_xuan));
        } else if (tp == 1) { // 秀

            xiu_menu_txtxiu.setBackgroundResource(R.drawable.home_menu_bg);
            xiu_menu_txtxiu.setTextColor(getResources().getColor(
                    R.color.xiugou_menu_txt_xuan));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 反注册
        unregisterBroadcast();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        String s = methodName + ":" + status.getMessage();
        if (status.getCode() == -101) {

        }
        cancleDialog();
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status,
            HttpJsonResponse json) {
        String s = json.getMessage();
        cancleDialog();
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {

    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    private void registerBroadcast() {
        IntentFilter inf = new IntentFilter();
        inf.addAction("com.nornefen.messagemain");
        Receiver = new TipReceiver();
        registerReceiver(Receiver, inf);
    }

    /**
     * Only the "Receiver not registered" case is swallowed; other IllegalArgumentExceptions are
     * rethrown. Clearing the field makes a second call do nothing.
     */
    private void unregisterBroadcast() {
        if (null != Receiver) {
            try {
                unregisterReceiver(Receiver);
            } catch (IllegalArgumentException e) {
                LogDebugUtil.i(TAG, "HomeAcitvity---->" + e.getMessage());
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

    private class TipReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast re-reads the unread count, casts it to int for the launcher badge and
            // toggles the header dot.
            long unread = PriMsgDBHelper.getInstance().getUnTipNum();
            BadgeUtil.setBadgeCount(context.getApplicationContext(),
                    (int) unread);
            if (unread > 0) {
                image_home_xiaoxi.setVisibility(View.VISIBLE);
            } else {
                image_home_xiaoxi.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Sends the type action with IMSERVERKEY set to 0.
     */
    private void SendBroadcast() {
        Intent broadCast = new Intent();
        broadCast.setAction("com.nornefen.type");
        broadCast.putExtra("IMSERVERKEY", 0);
        sendBroadcast(broadCast);
        LogDebugUtil.i(TAG, TAG + " SendBroadcast");
    }

    private List<ShowImgAttributeItem> showImgAttributeItems = new ArrayList<ShowImgAttributeItem>();
    private List<LoadingZoomItem> itemList = new ArrayList<LoadingZoomItem>();
    private boolean isFirst = false;
    public boolean isEnterAnim = false;
    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);

    private HomeActivity activity = null;
    private HashMap<String, Object> maps = new HashMap<String, Object>();
    private List<PhotoView> imageViews = new ArrayList<PhotoView>();
    private List<BiaoQianViewTemp> biaoQianViewTemps = new ArrayList<BiaoQianViewTemp>();

    public void initViewPager(final List<LoadingZoomItem> items, int position,
            HomeActivity activity) {
        this.activity = activity;
        itemList.clear();
        isAnimRunning = false;
        pager.setNoScroll(false);
        itemList.addAll(items);
        if (iconCache != null) {
            iconCache.clear();
            iconCache = null;
        }
        iconCache = new HashMap<String, SoftReference<Bitmap>>();
        mBg.startAnimation(in);
        mBg.setBackgroundColor(Color.parseColor("#000000"));
        mBg.setVisibility(View.VISIBLE);
        pv_temp.setVisibility(View.VISIBLE);
        // 初始化Bg和pv_Temp
        pv_temp.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        pv_temp.oriw = items.get(position).getOriW();
        pv_temp.orih = items.get(position).getOriH();
        PhotoView pv = items.get(position).getIv();
        BitmapDrawable drawable = (BitmapDrawable) pv.getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        pv_temp.setImageBitmap(bitmap);
        Info info = pv.getInfo(true);
        RectF rect = info.getmRect();
        // The thumbnail rect is moved up by the status bar height before animating from it.
        rect.top -= Utils.getStatusBarHeight(this);
        rect.bottom -= Utils.getStatusBarHeight(this);
        info.setmRect(rect);
        // 收缩Pv Temp scaleType处理
        int orih = items.get(position).getOriH();
        int oriw = items.get(position).getOriW();
        if (orih == 0 || oriw == 0) {
            pv_temp.setScaleType(ScaleType.CENTER_INSIDE);
        } else {
            // orih / oriw is integer division. Example with a 1080 px screen: oriw 200 and orih
            // 900 give 4, which is over 3, so CENTER is used. orih 700 gives 3 and falls back to
            // CENTER_INSIDE. The zero check above keeps this from dividing by zero.
            if (oriw < Utils.getScreenWidth(this) / 2 && orih / oriw > 3) {
                pv_temp.setScaleType(ScaleType.CENTER);
            } else {
                pv_temp.setScaleType(ScaleType.CENTER_INSIDE);
            }
        }
        pv_temp.setVisibility(View.VISIBLE);
        pv_temp.animaFrom(info);
        // 进入动画添加监听事件
        in.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isEnterAnim = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isEnterAnim = false;
                // For a single image, counts and like state come from the list row itself.
                // Integer.parseInt throws if the count strings are not numeric.
                imgCnt = items.size();
                // 评论数等初始化
                tv_home_item_pinglun.setText("评论 " + 0);
                tv_home_item_diannum.setText("赞 " + 0);
                iv_home_item_dianz.setBackgroundResource(R.drawable.icon_vp_praise);
                // 初始化评论点赞数
                if (items.size() == 1) {
                    ShowImgAttributeItem item = new ShowImgAttributeItem();
                    item.setImgno(1);
                    item.setCommentcnt(Integer.parseInt(items.get(0)
                            .getListViewData().getDpcount()));
                    item.setLikecnt(Integer.parseInt(items.get(0)
                            .getListViewData().getPraisecount()));
                    if (items.get(0).getListViewData().getLiked()) {
                        item.setIslike(1);
                    } else {
                        item.setIslike(0);
                    }
                    showImgAttributeItems.clear();
                    showImgAttributeItems.add(item);
                    tv_home_item_pinglun.setText("评论 " + item.commentcnt);
                    tv_home_item_diannum.setText("赞 " + item.likecnt);
                    if (item.islike == 1) {
                        iv_home_item_dianz
                                .setBackgroundResource(R.drawable.home_item_dianzguo);
                    } else if (item.islike == 0) {
                        iv_home_item_dianz
                                .setBackgroundResource(R.drawable.icon_vp_praise);
                    }
                }
                tv_number.setText((position + 1) + " / " + imgCnt);
                pager.setAdapter(new LoadingImageZoomPagerAdapter(
                        XiuGouActivity.this, items));
                pager.setOnPageChangeListener(XiuGouActivity.this);
                pager.setCurrentItem(position);
                rl_root.setVisibility(View.VISIBLE);
                isFirst = true;
                lv_home_bottom_icon
                        .setVisibility(View.VISIBLE);
                // For several images, per-image counts are fetched by the showid of item 0 and the
                // image count. The reply replaces the whole list and refreshes the bar only if the
                // current page index is in range.
                if (items.size() > 1) {
                    ShowImgAttrListener listener = new ShowImgAttrListener() {

                        @Override
                        public void ShowImgAttrList(ShowImgAttributeList attrlist) {

                            if (attrlist != null
                                    && attrlist.mshowimgstatuslist != null) {
                                showImgAttributeItems.clear();
                                showImgAttributeItems
                                        .addAll(attrlist.mshowimgstatuslist);
                                int posi = pager.getCurrentItem();
                                if (showImgAttributeItems.size() > posi) {
                                    ShowImgAttributeItem item = showImgAttributeItems
                                            .get(posi);
                                    tv_home_item_pinglun.setText("评论 "
                                            + item.commentcnt);
                                    tv_home_item_diannum.setText("赞 "
                                            + item.likecnt);
                                    if (item.islike == 1) {
                                        iv_home_item_dianz
                                                .setBackgroundResource(R.drawable.home_item_dianzguo);
                                    } else if (item.islike == 0) {
                                        iv_home_item_dianz
                                                .setBackgroundResource(R.drawable.icon_vp_praise);
                                    }
                                }
                            }

                        }
                    };
                    ShowImgAttribute attribute = new ShowImgAttribute(listener);
                    attribute.GetAttributeList(items.get(0).getListViewData()
                            .getShowid(), items.size());
                }
            }
        });
    }

    // 缩小动画是否正在运行
    public boolean isAnimRunning = false;

    private class LoadingImageZoomPagerAdapter extends PagerAdapter {
        private List<LoadingZoomItem> items = new ArrayList<LoadingZoomItem>();
        private LayoutInflater inflater;
        private TouchImageView tempImageView = null;
        private DisplayImageOptions options;

        LoadingImageZoomPagerAdapter(Context ctx, List<LoadingZoomItem> itemss) {
            inflater = LayoutInflater.from(ctx);
            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).build();
            // biaoQianViewTemps is filled with nulls so that instantiateItem can set() any
            // position in any order.
            biaoQianViewTemps.clear();
            for (int i = 0; i < itemss.size(); i++) {
                biaoQianViewTemps.add(null);
            }
            if (items != null && items.size() > 0) {
                items.clear();
            }
            items.addAll(itemss);
            // imageViews starts out holding the list thumbnails. Each entry is replaced by the
            // pager's own PhotoView as its page is built. A null entry makes the close handlers
            // hide the root without animating.
            if (imageViews != null && imageViews.size() > 0) {
                imageViews.clear();
            }
            for (int i = 0; i < items.size(); i++) {
                imageViews.add(items.get(i).getIv());
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            View imageLayout = inflater.inflate(
                    R.layout.item_pager_image_anim, view, false);
            assert imageLayout != null;
            PhotoView imageView = (PhotoView) imageLayout
                    .findViewById(R.id.image);
            imageView.enable();
            int oriw = items.get(position).getOriW();
            int orih = items.get(position).getOriH();
            if (oriw == 0) {
                imageView.setScaleType(ScaleType.CENTER_INSIDE);
            } else {
                // The tall-narrow test here matches initViewPager. Only oriw is checked for zero,
                // because a zero orih just makes the quotient 0.
                if (oriw < Utils.getScreenWidth(XiuGouActivity.this) / 2
                        && orih / oriw > 3) {
                    imageView.setScaleType(ScaleType.CENTER);
                } else {
                    imageView.setScaleType(ScaleType.CENTER_INSIDE);
                }
            }
            BiaoQianViewTemp biaoqianview = (BiaoQianViewTemp) imageLayout
                    .findViewById(R.id.biaoqianview);
            // These slots are the ones the close handlers and onPageSelected read by pager
            // position.
            imageViews.set(position, imageView);
            biaoQianViewTemps.set(position, biaoqianview);
            final RoundProgressBar spinner = (RoundProgressBar) imageLayout
                    .findViewById(R.id.loading);
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemList != null) {
                        if (!isAnimRunning) {
                            biaoqianview.setVisibility(View.GONE);
                            spinner.setVisibility(View.GONE);
                            PhotoView imageView = imageViews.get(pager
                                    .getCurrentItem());
                            int position = pager.getCurrentItem();
                            if (imageView == null) {
                                rl_root.setVisibility(View.GONE);
                            } else {
                                lv_home_bottom_icon
                                        .setVisibility(View.GONE);
                                rl_root.getBackground().setAlpha(0);
                                // 完成缩小动画
                                suxiaoAnimation(position, imageView);
                            }
                        }
                    } else {
                        rl_root.setVisibility(View.GONE);
                    }
                }
            });
            // 长按
            imageView.setLongPre(new PhotoView.OnLongPre() {

                @Override
                public void longP() {
                    initPopupWindow();
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    popupWindow.showAtLocation(xiugou_ll, Gravity.BOTTOM, 0,
                            0);
                    lv_home_bottom_icon.setVisibility(View.GONE);
                }
            });
            // The PhotoView gets references to the surrounding views and its source thumbnail so
            // it can drive its own drag-to-close animation. They must be set before the image is
            // displayed.
            imageView.rl_root = rl_root;
            imageView.CalH = items.get(position).getCalH();
            imageView.lv_home_bottom_icon = lv_home_bottom_icon;

            imageView.mBg = mBg;
            imageView.isXiuGou = true;
            imageView.pagerDataCnt = items.size();
            imageView.oriw = items.get(position).getOriW();
            imageView.orih = items.get(position).getOriH();
            imageView.pv = items.get(position).getIv();
            imageView.biaoQianViewTempXiuGou = biaoQianViewTemps.get(position);
            imageView.biaoQianViewTempHome = items.get(position)
                    .getBiaoQianViewTemp();
            imageView.ToInfo = items.get(position).getIv().getInfo(true);
            imageView.pager = pager;
            String url = items.get(position).getImgurl();
            // Anything that is not a URL is treated as a local path and given a file: prefix, so
            // ImageLoader reads it from storage.
            if (!StringUtils.isUrl(url)) {
                url = "file:" + "/" + url;
            }
            final String oriUrl = url;
            // The thumbnail bitmap is shown at once while the full image loads. It is kept under a
            // soft reference keyed by oriUrl, and if the GC has cleared the reference, it is taken
            // again from the thumbnail.
            if (iconCache == null) {
                iconCache = new HashMap<String, SoftReference<Bitmap>>();
                BitmapDrawable bitmapDrawable = (BitmapDrawable) items
                        .get(position).getIv().getDrawable();
                Bitmap bm = bitmapDrawable.getBitmap();
                imageView.setImageBitmap(bm);
                iconCache.put(oriUrl, new SoftReference<Bitmap>(bm));
            } else {
                if (iconCache.containsKey(oriUrl)) {
                    SoftReference<Bitmap> softref = iconCache.get(oriUrl);
                    if (softref != null) {
                        Bitmap bitmap = softref.get();
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else { // 处理内存
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) items
                                    .get(position).getIv().getDrawable();
                            Bitmap bm = bitmapDrawable.getBitmap();
                            imageView.setImageBitmap(bm);
                            iconCache.put(oriUrl,
                                    new SoftReference<Bitmap>(bm));
                        }
                    } else { // 处理内存
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) items
                                .get(position).getIv().getDrawable();
                        Bitmap bm = bitmapDrawable.getBitmap();
                        imageView.setImageBitmap(bm);
                        iconCache.put(oriUrl, new SoftReference<Bitmap>(bm));
                    }
                } else {// 处理内存
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) items
                            .get(position).getIv().getDrawable();
                    Bitmap bm = bitmapDrawable.getBitmap();
                    imageView.setImageBitmap(bm);
                    iconCache.put(oriUrl, new SoftReference<Bitmap>(bm));
                }
            }
            // The first page built replaces pv_temp, and the status bar turns black for the
            // full-screen viewer.
            pv_temp.setVisibility(View.GONE);
            setStatusBar(R.color.black);
            ImageLoader.getInstance().displayImage(oriUrl, imageView, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            spinner.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
                            String message = null;
                            switch (failReason.getType()) {
                            case IO_ERROR:
                                message = "Input/Output error";
                                break;
                            case DECODING_ERROR:
                                message = "Image can't be decoded";
                                break;
                            case NETWORK_DENIED:
                                message = "Downloads are denied";
                                break;
                            case OUT_OF_MEMORY:
                                message = "Out Of Memory error";
                                break;
                            case UNKNOWN:
                                message = "Unknown error";
                                break;
                            default:
                                break;
                            }
                            LogUtil.e(TAG, message);
                            spinner.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String url, View view,
                                Bitmap bitmap) {
                            spinner.setVisibility(View.GONE);
                            // A loaded bitmap that is this size or larger in either dimension is
                            // swapped back to the cached thumbnail bitmap.
                            int glMaxTextureSize = 3379;
                            if (bitmap.getWidth() >= glMaxTextureSize
                                    || bitmap.getHeight() >= glMaxTextureSize) {
                                String urlImage = oriUrl;
                                // This lookup uses the same key the thumbnail was cached under.
                                if (iconCache != null
                                        && iconCache.get(urlImage) != null
                                        && iconCache.get(urlImage).get() != null) {
                                    imageView.setImageBitmap(iconCache.get(
                                            urlImage)
                                            .get());
                                }
                            }

                            List<BiaoQianPoint> pointlist = items.get(position)
                                    .getLabels();
                            if (pointlist != null && pointlist.size() > 0) {
                                int ssw = Utils
                                        .getScreenWidth(XiuGouActivity.this);
                                int ssh = Utils
                                        .getScreenHeight(XiuGouActivity.this)
                                        - Utils.getStatusBarHeight(XiuGouActivity.this);

                                // The label layer needs the displayed image size, worked out by
                                // fitting the bitmap inside the screen minus the status bar.
                                // Example: on 1080x1860 (ratio 0.58), an 800x1600 bitmap (k 0.5)
                                // is height-bound and gives 930x1860. A 1600x900 bitmap (k 1.78)
                                // is width-bound and gives 1080x607.
                                int showImageViewH = ssh;
                                int showImageViewW = ssw;
                                double bitmapW = bitmap.getWidth();
                                double bitmapH = bitmap.getHeight();
                                double ImageViewW;
                                double ImageViewH;
                                // The bitmap is taller relative to its width than the screen area,
                                // so the height is the limit. Otherwise the width is.
                                double bitmapk = bitmapW / bitmapH;
                                if (bitmapk < showImageViewW * 1.00
                                        / showImageViewH) {
                                    ImageViewW = showImageViewH * bitmapk;
                                    ImageViewH = showImageViewH;
                                } else {
                                    ImageViewW = showImageViewW;
                                    ImageViewH = showImageViewW / bitmapk;
                                }
                                biaoqianview.init(XiuGouActivity.this, null,
                                        false, pointlist, (int) ImageViewW,
                                        (int) ImageViewH, ssw, ssh);
                                biaoqianview.setVisibility(View.VISIBLE);
                            } else {
                                biaoqianview.init(XiuGouActivity.this, false,
                                        null);
                                biaoqianview.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            spinner.setVisibility(View.GONE);
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri,
                                View view, int current, int total) {
                            spinner.setVisibility(View.VISIBLE);
                            spinner.setMax(total);
                            spinner.setProgress(current);
                            // The spinner hides itself when the reported progress reaches the
                            // total.
                            if (current == total) {
                                spinner.setVisibility(View.GONE);
                            }

                        }
                    });

            // Pages are added at index 0 of the container.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Changing page stops any voice clip that is playing.
        AudioLoader.getInstance().stopCurrentPlaying();
        tv_number.setText((position + 1) + " / " + imgCnt);
        for (int i = 0; i < itemList.size(); i++) {
            if (i == position) {
                // The list thumbnail under the current page is hidden, so the shrink animation
                // appears to carry the image back into its slot. Every other thumbnail is made
                // visible again.
                itemList.get(i).getIv().setVisibility(View.INVISIBLE);
            } else {
                itemList.get(i).getIv().setVisibility(View.VISIBLE);
            }
        }
        // The counts bar is refreshed only when attribute data for this page has arrived. Until
        // then it keeps its earlier values.
        if (showImgAttributeItems.size() > position) {
            ShowImgAttributeItem item = showImgAttributeItems.get(position);
            tv_home_item_pinglun.setText("评论 " + item.commentcnt);
            tv_home_item_diannum.setText("赞 " + item.likecnt);
            if (item.islike == 1) {
                iv_home_item_dianz
                        .setBackgroundResource(R.drawable.home_item_dianzguo);
            } else if (item.islike == 0) {
                iv_home_item_dianz
                        .setBackgroundResource(R.drawable.icon_vp_praise);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any scroll state change, including returning to idle, brings the bottom bar back.
        lv_home_bottom_icon.setVisibility(View.VISIBLE);
    }

    // 初试化PopupWindow
    private void initPopupWindow() {
        // A new popup is built on every long press. Its save and cancel rows share this activity's
        // onClick, and the save row has the same id as the rl_save in the main layout.
        View convertView = LayoutInflater.from(this).inflate(
                R.layout.item_pop_anim_save, null);
        RelativeLayout rl_save = (RelativeLayout) convertView
                .findViewById(R.id.rl_save);
        rl_save.setOnClickListener(this);
        RelativeLayout rl_cancle = (RelativeLayout) convertView
                .findViewById(R.id.rl_cancle);
        rl_cancle.setOnClickListener(this);
        popupWindow = new PopupWindow(convertView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Dismissing the popup restores full window opacity and the bottom bar that the long press
        // hid.
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                lv_home_bottom_icon.setVisibility(View.VISIBLE);
            }
        });
        popupWindow.setAnimationStyle(R.style.AnimationPreview);
        popupWindow.setWidth(Utils.getScreenWidth(this));
        popupWindow.setHeight(Utils.dip2px(this, 88));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        // The window is dimmed to 70% while the popup is open.
        backgroundAlpha(0.7f);
    }

    // 修改背景
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        this.getWindow().setAttributes(lp);
    }

    // ***xiugouActivityBack
    public void backXiuGouActivity() {
        if (itemList != null) {
            int position = pager.getCurrentItem();
            PhotoView imageView = imageViews.get(position);
            if (imageView == null) {
                rl_root.setVisibility(View.GONE);
            } else {

                if (biaoQianViewTemps.size() > position
                        && biaoQianViewTemps.get(position) != null) {
                    biaoQianViewTemps.get(position).setVisibility(View.GONE);
                }
                lv_home_bottom_icon
                        .setVisibility(View.GONE);
                rl_root.getBackground().setAlpha(0);
                // 完成缩小动画
                suxiaoAnimation(position, imageView);
            }
        } else {
            rl_root.setVisibility(View.GONE);
        }
    }

    /**
     * Shrinks the current page back onto its thumbnail in the list. When the thumbnail is partly
     * covered by the top bar (status bar plus 50.5dp) or the bottom bar (60.5dp), the target is
     * cut to the part that shows. Example: status bar 60, statush 200, llrect.top 150, hh 600
     * gives tempHH 50 and a target of top 140 and bottom 690.
     */
    private void suxiaoAnimation(final int position, PhotoView imageView) {
        int screenHeight = Utils.getStatusBarHeight(this);
        int statush = screenHeight + Utils.dip2px(this, 50.5f);
        int bottomstatush = Utils.dip2px(this, 60.5f);
        Info ToInfo = itemList.get(position).getIv().getInfo(true);
        int sch = Utils.getScreenHeight(this);
        RectF llrect = ToInfo.getmLocalRect();
        int hh = itemList.get(position).getCalH();
        RectF rect = ToInfo.getmRect();
        setStatusBar(R.color.title_color);
        if (llrect.top < statush) {
            float tempHH = statush - llrect.top;
            RectF mWidgetRect = ToInfo.getmWidgetRect();
            RectF newWidgetRect = new RectF();
            newWidgetRect.set(mWidgetRect.left, statush - screenHeight,
                    mWidgetRect.right, statush - screenHeight + (hh - tempHH));
            // The cut target and the FIT_END alignment apply only when the image's top edge is
            // within 20 px of zero. Otherwise the animation just uses CENTER_INSIDE on the full
            // rect.
            if (Math.abs(ToInfo.getmImgRect().top) < 20) {
                ToInfo.setmWidgetRect(newWidgetRect);
                ToInfo.setmScaleType(ScaleType.FIT_END);
            } else {
                ToInfo.setmScaleType(ScaleType.CENTER_INSIDE);
            }
        } else if (llrect.top + hh > sch - bottomstatush) {
            // This is the same clipping for a thumbnail that runs below the bottom bar. Its top
            // stays put, and FIT_START keeps the image pinned to that top.
            float tempHH = llrect.top + hh - (sch - bottomstatush);
            RectF mWidgetRect = ToInfo.getmWidgetRect();
            RectF newWidgetRect = new RectF();
            newWidgetRect.set(mWidgetRect.left, llrect.top, mWidgetRect.right,
                    llrect.top + (hh - tempHH));
            if (Math.abs(ToInfo.getmImgRect().top) < 20) {
                ToInfo.setmWidgetRect(newWidgetRect);
                ToInfo.setmScaleType(ScaleType.FIT_START);
            } else {
                ToInfo.setmScaleType(ScaleType.CENTER_INSIDE);
            }
        }
        // The target rect is moved up by the status bar height, the same shift initViewPager
        // applies to the entry rect.
        rect.top -= screenHeight;
        rect.bottom -= screenHeight;
        ToInfo.setmRect(rect);
        mBg.startAnimation(out);
        // This flag stays true until the animate callback runs. While it is set, the page click
        // listener ignores taps, so a second shrink cannot start.
        isAnimRunning = true;
        ToInfo.setIsBack(true);
        // Touches on the page are swallowed while it animates, so the photo cannot be dragged
        // mid-flight.
        imageView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        imageView.animaTo(ToInfo, new Runnable() {
            @Override
            public void run() {
                // At the end of the animation the viewer is hidden and the list thumbnail and its
                // labels are shown again. The bitmap cache is dropped; initViewPager builds a new
                // one on the next open.
                isAnimRunning = false;
                rl_root.setVisibility(View.GONE);
                mBg.setVisibility(View.GONE);
                AudioLoader.getInstance().stopCurrentPlaying();
                itemList.get(pager.getCurrentItem()).getIv()
                        .setVisibility(View.VISIBLE);
                if (itemList.get(position).getBiaoQianViewTemp() != null) {
                    itemList.get(position).getBiaoQianViewTemp()
                            .setVisibility(View.VISIBLE);
                }
                if (iconCache != null) {
                    iconCache.clear();
                    iconCache = null;
                }
            }
        });

    }

    public static String url = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for the comment screen is handled.
        switch (resultCode) {
        case RESULT_OK:
            switch (requestCode) {
            case REQUEST_HOMEITEM_TAG:
                String SHOWID = data.getStringExtra("SHOWID");
                // Task type 2 reloads the show by SHOWID from the local database. The fresh
                // comment count, like count and like state are pushed to the home list row at item
                // 0's position.
                KKeyeDBAsyncTask task = new KKeyeDBAsyncTask();
                task.tasktype = 2;
                task.request = SHOWID;
                // 显示的页面
                int posi = itemList.get(0).getPosition();
                ShowupInfoDBAsyncTask showupInfoDBAsyncTask = new ShowupInfoDBAsyncTask();
                showupInfoDBAsyncTask
                        .setDataDownloadListener(new DataDownloadListener() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void dataDownloadedSuccessfully(Object data) {
                                KKeyeDBAsyncTask result = (KKeyeDBAsyncTask) data;
                                if (result != null && result.resultcode > 0) {
                                    HomeListItem list = (HomeListItem) result.result;
                                    if (list != null) {
                                        String newDpcount = list.getDpcount();
                                        String newPraisecount = list
                                                .getPraisecount();
                                        boolean newLiked = list.liked;
                                        activity.updateDpPaNum(newDpcount,
                                                newPraisecount, newLiked, posi);

                                    }
                                }
                            }

                            @Override
                            public void dataDownloadFailed() {

                            }
                        });
                showupInfoDBAsyncTask.execute(task);
                // A single image takes its new counts straight from the result extras. parseInt
                // throws if they are not numeric.
                if (itemList.size() == 1) {
                    String dpcount = data.getStringExtra("DPCOUNT");
                    String praiseCount = data.getStringExtra("PRAISECOUNT");
                    boolean licked = data.getBooleanExtra("LIKED", false);
                    ShowImgAttributeItem item;
                    if (showImgAttributeItems.get(0) == null) {
                        item = new ShowImgAttributeItem();
                        item.setCommentcnt(Integer.parseInt(dpcount));
                        if (licked) {
                            item.setIslike(1);
                        } else {
                            item.setIslike(0);
                        }
                        item.setLikecnt(Integer.parseInt(praiseCount));
                        item.setImgno(1);
                        showImgAttributeItems.set(0, item);
                    } else {
                        showImgAttributeItems.get(0).setCommentcnt(
                                Integer.parseInt(dpcount));
                        showImgAttributeItems.get(0).setLikecnt(
                                Integer.parseInt(praiseCount));
                        if (licked) {
                            showImgAttributeItems.get(0).setIslike(1);
                        } else {
                            showImgAttributeItems.get(0).setIslike(0);
                        }
                    }
                    item = showImgAttributeItems.get(0);
                    tv_home_item_pinglun.setText("评论 " + item.commentcnt);
                    tv_home_item_diannum.setText("赞 " + item.likecnt);
                    if (item.islike == 1) {
                        iv_home_item_dianz
                                .setBackgroundResource(R.drawable.home_item_dianzguo);
                    } else if (item.islike == 0) {
                        iv_home_item_dianz
                                .setBackgroundResource(R.drawable.icon_vp_praise);
                    }
                } else {
                    // Several images re-fetch only the image that was commented on, using the
                    // showid and 1-based imgno saved in onClick. The reply is stored at index
                    // imgno - 1 and is ignored when imgno is 0 or out of range.
                    ShowImgAttrListener listener = new ShowImgAttrListener() {

                        @Override
                        public void ShowImgAttrList(ShowImgAttributeList attrlist) {
                            if (attrlist != null
                                    && attrlist.mshowimgstatuslist != null
                                    && attrlist.mshowimgstatuslist.size() == 1) {
                                int imageno = attrlist.mshowimgstatuslist
                                        .get(0).imgno;
                                if (imageno != 0
                                        && showImgAttributeItems.size() > imageno - 1) {
                                    showImgAttributeItems.set(imageno - 1,
                                            attrlist.mshowimgstatuslist.get(0));
                                }
                                int posi = pager.getCurrentItem();
                                if (showImgAttributeItems.size() > posi) {
                                    ShowImgAttributeItem item = showImgAttributeItems
                                            .get(posi);
                                    tv_home_item_pinglun.setText("评论 "
                                            + item.commentcnt);
                                    tv_home_item_diannum.setText("赞 "
                                            + item.likecnt);
                                    if (item.islike == 1) {
                                        iv_home_item_dianz
                                                .setBackgroundResource(R.drawable.home_item_dianzguo);
                                    } else if (item.islike == 0) {
                                        iv_home_item_dianz
                                                .setBackgroundResource(R.drawable.icon_vp_praise);
                                    }
                                    // 更新首页点赞评论数

                                    if (item.islike == 1) {
                                        activity.updatePariseNum(true,
                                                itemList.get(0).getPosition(),
                                                true);
                                    } else {
                                        activity.updatePariseNum(false,
                                                itemList.get(0).getPosition(),
                                                true);
                                    }

                                }
                            }
                        }
                    };
                    ShowImgAttribute showImgAttribute = new ShowImgAttribute(
                            listener);
                    showImgAttribute.GetAttributeInfo(showid, imgno);
                }
                break;

            default:
                break;
            }
            break;
        case RESULT_CANCELED:

            break;
        default:
            break;
        }
    }
}
