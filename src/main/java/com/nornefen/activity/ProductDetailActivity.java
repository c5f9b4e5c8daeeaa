/*
 * Shows one product's detail page: a picture pager with position dots, prices, favourite state,
 * friends' show posts in a list, an HTML description and a spec-selection popup, plus buy-now and
 * add-to-cart actions. initData reads the product id and related ids from a deep link or intent
 * extras, resets per-product state and calls loadMoreData. getProductDetailSuccess then fills the
 * header, decides which bottom buttons show, and requests the show list that
 * getProductShowListSuccess loads into the adapter. Choices in the spec popup live in view tags,
 * which getSelectProductSkus and confirmSelectStyle turn into the skuid used by goJieSuan and
 * addToShoppingCart. For a group buy that starts within a day, CountTimerTask ticks once a second
 * on a Timer thread, advancing a start time shared under the activity lock, while onResume
 * rebuilds that time and stopTimer cancels it.
 */
package com.nornefen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nornefen.R;
import com.nornefen.adapter.ProductShowAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.BigVInfoAsyncTask;
import com.nornefen.db.PriMsgDBHelper;
import com.nornefen.net.Http;
import com.nornefen.net.UrlConfig;
import com.nornefen.share.ShareMenu;
import com.nornefen.share.shareAppKeyUtils;
import com.nornefen.share.utils.ShareContent;
import com.nornefen.struct.BigVInfoItem;
import com.nornefen.struct.FriendShowDetail;
import com.nornefen.struct.FriendShowDetailItem;
import com.nornefen.struct.HXShop;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.JsonGuanzhuItem;
import com.nornefen.struct.OpenPriMsg;
import com.nornefen.struct.ProductDetail;
import com.nornefen.struct.ProductSkus;
import com.nornefen.struct.ProductSpecs;
import com.nornefen.utils.ActivityGoToUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.FlowLayout;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xml.sax.XMLReader;

/**
 * Implements OnPageChangeListener so the focused dot follows the pager, and ISimpleDialogListener
 * so the call-confirmation dialog can act; gotoCallXFQSeller sets request code 42 and
 * onPositiveButtonClicked checks for it.
 */
public class ProductDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ISimpleDialogListener {
    /**
     * Milliseconds for both the scale and the translate parts of the add-to-cart flight, so the
     * two finish together.
     */
    private static final int ANIMATION_DURATION = 500;
    /**
     * Product id, -1 while unknown; getProductDetailSuccess adopts the id from the response when
     * it is still not positive, and goJieSuan and openProductShowActivity need it positive.
     */
    private long pid = -1;
    /**
     * Both come from the launching intent, and a deep link sets vui equal to sui; sui goes to the
     * detail request, and a positive vui starts a BigVInfoAsyncTask for a product that has a shop.
     */
    private long sui = -1;
    private long vui = -1;

    /**
     * A positive value puts the page in group-buy mode: the group-buy price is shown, a countdown
     * may start and buyNow checks the time window. getProductDetailSuccess sets it back to -1 when
     * the response rules the group buy out, so every later check takes the normal path.
     */
    private long gbid = -1;

    /**
     * SKU sent to checkout and cart; set to the first SKU after loading, to the confirmed SKU in
     * confirmSelectStyle, and to -1 when a checked popup value is tapped again.
     */
    private long skuid = -1;
    /**
     * Only read from the intent extra; value 1 together with soldcnt reaching totalcnt replaces
     * both bottom buttons with the sold-out view.
     */
    private int qgstatus = -1;

    /**
     * Page size of the show-list request; a total_count above it attaches the footer view.
     */
    private int maxNum = 5;

    /**
     * hasSpecs is true when the first SKU carries spec entries; buy and cart clicks then open the
     * popup until a confirmed choice sets hasSelectedSpecs. popType records who opened the popup
     * (0 style row, 1 cart, 2 buy now) so confirmSelectStyle knows what to continue with.
     */
    private boolean hasSpecs = false;
    private boolean hasSelectedSpecs = false;
    private int popType = 0;

    /**
     * startTimeLocal is the wall-clock moment a countdown started; onResume turns the elapsed
     * stayTime into an offset from the server time.
     */
    private long startTimeLocal;
    private long stayTime;
    /**
     * Read from SysPreferences in initData and passed to the BigVInfoItem.
     */
    private String myUserID;

    /**
     * Its window position is where the add-to-cart flight ends.
     */
    private IMTextView xiugou_menu;
    private ImageView iv_back, iv_share;

    private View ll_seller;

    private ImageView iv_seller;
    private IMTextView tv_seller;

    /**
     * Bottom bar: the jiagouwc background handles add-to-cart clicks, the lijigoumai background
     * handles buy-now clicks, daojishi holds the hour, minute and second countdown, and qiangwan
     * replaces both buttons when the group buy is sold out.
     */
    private RelativeLayout xiugou_menu_rl_jiagouwcbg;
    private RelativeLayout xiugou_menu_rl_lijigoumaibg;
    private IMTextView xiugou_menu_txt_lijigoumai;
    private View xiugou_menu_txt_daojishi;
    private RelativeLayout xiugou_menu_rl_qiangwanbg;

    /**
     * Shown only for a product whose getIsconsumerproduct is 1: validity period, one row per use
     * rule, shop count, and the first shop's name and address.
     */
    private View ll_xfquan;
    private View rl_xfquan;
    private LinearLayout ll_rule_xfq;
    private IMTextView tv_period_xfq;
    private IMTextView tv_seller_count_xfq;
    private IMTextView tv_seller_name_xfq;
    private IMTextView tv_seller_address_xfq;

    /**
     * cart_anim is inflated once and reused for every flight; anim_mask_layout is a transparent
     * full-window layer added to the decor view to host it.
     */
    private View cart_anim;
    private ViewGroup anim_mask_layout;//动画层

    /**
     * Attached to the list only while the show total exceeds maxNum.
     */
    private View footerView;

    private IMTextView tv_title;
    private IMTextView tv_oldprice, tv_newprice;
    private IMTextView tv_ispostage;
    private View ll_friends_show;
    private IMTextView tv_friends_show;
    private IMTextView tv_buy_friends;
    private ToggleButton tb_favorite;
    private IMTextView tv_favorite_cnt;

    /**
     * Friend-discount row; hidden when getDiscountfanscnt is not positive or in group-buy mode,
     * and its click opens FriendShowActivity.
     */
    private View rl_reason;

    private View rl_detail_html;
    private IMTextView tv_detail_html;

    private IMTextView tv_style_select;
    private View ll_style;

    /**
     * One dot view per picture URL; oldPosition is the index of the focused dot so onPageSelected
     * can reset it.
     */
    private ViewPager mViewPager;
    private LinearLayout imgPoint;
    private ArrayList<View> dots;
    private int oldPosition;

    private View v_top;

    private ListView mListView;
    private ProductShowAdapter adapter;

    /**
     * options has no memory cache and no scaling and serves pager pictures, description images and
     * the flight image; options_head draws round shop avatars; options_style serves the popup
     * picture.
     */
    private DisplayImageOptions options;
    private DisplayImageOptions options_head;
    private DisplayImageOptions options_style;

    /**
     * Picture URLs from getPics; used by the pager, sharing, the flight image, the popup picture
     * and the zoom screen.
     */
    private ArrayList<String> urlList;

    /**
     * Popup views and the SKU list are rebuilt for each product, because initData drops popWindow
     * and the next open inflates it again.
     */
    private PopupWindow popWindow;
    private IMTextView tv_oldprice_pop, tv_newprice_pop;
    private LinearLayout ll_style_pop;
    private ArrayList<ProductSkus> skusList;
    private IMTextView tv_newprice_desc;

    /**
     * Current countdown time, shared by the Timer thread, onResume and the task constructor; it is
     * only touched through the two synchronized accessors, which lock on the activity.
     */
    private Date countStartTime;

    /**
     * Owned by the activity so stopTimer can cancel it from any caller; a new one is made by each
     * CountTimerTask constructor.
     */
    private Timer countTimer = null;

    private synchronized void setCountStartTime(Date startTime) {
        countStartTime = startTime;
    }

    private synchronized Date getCountStartTime() {
        return countStartTime;
    }

    private DisplayImageOptions optionsShare;
    private Http http;

    /**
     * detailUrlList holds each distinct description image URL in the order the image getter sees
     * them, so a tapped image opens at its index; curView is the last clicked view, read by
     * gotoShowDetail and gotoOtherUserHome.
     */
    private ProductDetail product;
    private ArrayList<String> detailUrlList;
    private View curView;

    /**
     * initUI runs before initData because initData attaches the pager listener and the list
     * adapter to views bound there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.productdetail);
        initUI();
        // On API level 19 and above the back and share icons are moved down by the status bar
        // height through their top margins.
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) iv_back.getLayoutParams();
            lp.topMargin += Utils.getStatusBarHeight(this);

            ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) iv_share.getLayoutParams();
            lp1.topMargin += Utils.getStatusBarHeight(this);

        }
        initData(getIntent());
        setTheme(R.style.CustomLightThemezdy);

    }

    /**
     * Reloads in the same instance; initData resets ids, the countdown and the popup before the
     * new request.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData(intent);
    }

    /**
     * Rebuilds the countdown base for a loaded group-buy product as server time plus
     * PackageConfig.timestamp plus the milliseconds since start(); e.g. 30,000 ms elapsed puts the
     * base 30 s past the server time, and the next tick adds one second to it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (product != null && gbid > 0) {
                stayTime = System.currentTimeMillis() - startTimeLocal;
                // A wall clock moved backwards gives a negative gap, clamped to 0.
                if (stayTime < 0) {
                    stayTime = 0;
                }
                long start = product.getServerts() + PackageConfig.timestamp + stayTime;
                setCountStartTime(new Date(start));
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Cancels the countdown Timer so its thread stops posting view updates for a finished
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    /**
     * Binds the bottom bar and the header and puts the header into the ListView, so the whole page
     * scrolls as one list; the header is added here, before initData sets the adapter.
     */
    private void initUI() {
        MimiSunTool.InitXiuGouMenu(this, 7);

        iv_back = (ImageView) findView(R.id.iv_back);
        iv_back.setOnClickListener(this);

        iv_share = (ImageView) findView(R.id.iv_share);
        iv_share.setOnClickListener(this);

        xiugou_menu = (IMTextView) findView(R.id.xiugou_menu_text_menu);
        cart_anim = inflateView(R.layout.cart_anim);
        anim_mask_layout = createAnimLayout();

        xiugou_menu_rl_jiagouwcbg = (RelativeLayout) findView(R.id.xiugou_menu_rl_jiagouwcbg);
        xiugou_menu_rl_jiagouwcbg.setOnClickListener(this);

        xiugou_menu_rl_lijigoumaibg = (RelativeLayout) findView(R.id.xiugou_menu_rl_lijigoumaibg);
        xiugou_menu_rl_lijigoumaibg.setOnClickListener(this);

        xiugou_menu_txt_lijigoumai = (IMTextView) findView(R.id.xiugou_menu_txt_lijigoumai);
        xiugou_menu_txt_daojishi = findView(R.id.xiugou_menu_txt_daojishi);
        xiugou_menu_txt_daojishi.setVisibility(View.GONE);
        xiugou_menu_rl_qiangwanbg = (RelativeLayout) findView(R.id.xiugou_menu_rl_qiangwanbg);


        View headerView = inflateView(R.layout.productdetail_top);
        initHeadView(headerView);

        mListView = (ListView) findView(R.id.listView);
        mListView.addHeaderView(headerView);
        // Touch scrolling and flinging both hide the floating menu through
        // MimiSunTool.hideXiuGouMenu; the idle state and onScroll do nothing.
        mListView.setOnScrollListener(
                new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        switch (scrollState) {
                            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                                break;
                            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                                //隐藏最小化菜单
                                MimiSunTool.hideXiuGouMenu(ProductDetailActivity.this);
                                break;
                            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                                //隐藏最小化菜单
                                MimiSunTool.hideXiuGouMenu(ProductDetailActivity.this);
                                break;
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {

                    }
                }
        );
        // Inflated here but attached to the list only by getProductShowListSuccess.
        footerView = inflateView(R.layout.productdetail_bottom);
        footerView.setOnClickListener(this);
    }

    /**
     * Binds header views; the style row, seller row and xfquan sections start hidden and
     * getProductDetailSuccess shows them as the product requires.
     */
    private void initHeadView(View cv) {
        v_top = cv.findViewById(R.id.v_top);

        tv_newprice_desc = (IMTextView) cv.findViewById(R.id.tv_newprice_desc);
        mViewPager = (ViewPager) cv.findViewById(R.id.vp_img);
        imgPoint = (LinearLayout) cv.findViewById(R.id.imgPoint);

        tv_title = (IMTextView) cv.findViewById(R.id.tv_title);
        tv_oldprice = (IMTextView) cv.findViewById(R.id.tv_oldprice);
        tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        tv_newprice = (IMTextView) cv.findViewById(R.id.tv_newprice);
        tv_ispostage = (IMTextView) cv.findViewById(R.id.tv_ispostage);

        tv_buy_friends = (IMTextView) cv.findViewById(R.id.tv_buy_friends);
        rl_reason = cv.findViewById(R.id.rl_reason);
        rl_reason.setOnClickListener(this);

        rl_detail_html = cv.findViewById(R.id.rl_detail_html);
        tv_detail_html = (IMTextView) cv.findViewById(R.id.tv_detail_html);

        tb_favorite = (ToggleButton) cv.findViewById(R.id.tb_favorite);
        tv_favorite_cnt = (IMTextView) cv.findViewById(R.id.tv_favorite_cnt);

        ll_friends_show = cv.findViewById(R.id.ll_friends_show);
        tv_friends_show = (IMTextView) cv.findViewById(R.id.tv_friends_show);

        ll_style = cv.findViewById(R.id.ll_style);
        ll_style.setVisibility(View.GONE);
        ll_style.setOnClickListener(this);
        tv_style_select = (IMTextView) cv.findViewById(R.id.tv_style_select);

        cv.findViewById(R.id.v_favorite).setOnClickListener(this);

        ll_seller = cv.findViewById(R.id.ll_seller);
        ll_seller.setVisibility(View.GONE);

        ll_xfquan = cv.findViewById(R.id.ll_xfquan);
        ll_xfquan.setVisibility(View.GONE);

        rl_xfquan = cv.findViewById(R.id.rl_xfquan);
        rl_xfquan.setVisibility(View.GONE);

        ll_rule_xfq = (LinearLayout) cv.findViewById(R.id.ll_rule_xfq);
        tv_period_xfq = (IMTextView) cv.findViewById(R.id.tv_period_xfq);
        tv_seller_count_xfq = (IMTextView) cv.findViewById(R.id.tv_seller_count_xfq);
        tv_seller_name_xfq = (IMTextView) cv.findViewById(R.id.tv_seller_name_xfq);
        tv_seller_address_xfq = (IMTextView) cv.findViewById(R.id.tv_seller_address_xfq);

        iv_seller = (ImageView) cv.findViewById(R.id.iv_seller);
        tv_seller = (IMTextView) cv.findViewById(R.id.tv_seller);
        cv.findViewById(R.id.tv_jdgg).setOnClickListener(this);

        cv.findViewById(R.id.rl_seller_count_xfq).setOnClickListener(this);
        cv.findViewById(R.id.rl_seller_phone_xfq).setOnClickListener(this);
    }

    /**
     * Builds the image options, resets per-product state, reads the ids and then shows the
     * progress dialog and starts the detail request.
     */
    private void initData(Intent intent) {
        myUserID = SysPreferences.getString("userid", "");

        // Shop avatar: rounded with a 27dp radius and the default head picture for loading,
        // failure and empty URL.
        options_head = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.defalut_touxiang)
                .showImageOnFail(R.drawable.defalut_touxiang)
                .showImageForEmptyUri(R.drawable.defalut_touxiang)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(Utils.dip2px(this, 27f)))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        options_style = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.imageloader_default_logo)
                .showImageOnFail(R.drawable.imageloader_default_fail)
                .showImageForEmptyUri(R.drawable.imageloader_default_fail)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.imageloader_default_logo)
                .showImageOnFail(R.drawable.imageloader_default_fail)
                .showImageForEmptyUri(R.drawable.imageloader_default_fail)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Same as options but ARGB_8888, so the bitmap handed to the share menu keeps full colour
        // depth.
        optionsShare = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.imageloader_default_logo)
                .showImageOnFail(R.drawable.imageloader_default_fail)
                .showImageForEmptyUri(R.drawable.imageloader_default_fail)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        // Reset before reading the new intent so ids, the countdown and a popup built from an
        // earlier product's SKUs don't carry over when onNewIntent reloads.
        pid = -1;
        sui = -1;
        gbid = -1;
        skuid = -1;
        qgstatus = -1;
        stopTimer();
        hasSpecs = false;
        hasSelectedSpecs = false;
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }

        if (intent != null) {

            Uri uri = intent.getData();

            // A deep link with the app's shop scheme only supplies gi and sui, so gbid stays -1
            // and a link never opens group-buy mode.
            if (uri != null && getString(R.string.shopscheme).equals(uri.getScheme())) {
                String strgi = uri.getQueryParameter("gi");
                String sui_s = uri.getQueryParameter("sui");
                pid = StringUtils.convertString(strgi);
                sui = StringUtils.convertString(sui_s);
                vui = sui;
            } else {
                // Each extra is turned into text with "" before StringUtils.convertString parses
                // it, so the stored type of the extra does not matter.
                pid = StringUtils.convertString("" + intent.getExtras().get("gi"));
                gbid = StringUtils.convertString("" + intent.getExtras().get("gbid"));
                sui = StringUtils.convertString("" + intent.getExtras().get("sui"));
                vui = StringUtils.convertString("" + intent.getExtras().get("vui"));
                qgstatus = intent.getIntExtra("qgstatus", -1);
            }
        }

        // Attached on every load; initDots later sets the pager's adapter.
        mViewPager.setOnPageChangeListener(this);

        // A fresh adapter per load, so show posts of an earlier product are not kept.
        adapter = new ProductShowAdapter(this);
        mListView.setAdapter(adapter);
        showDialog(this);
        loadMoreData();
    }


    /**
     * Creates the Http helper on first use and reuses it; the same instance later carries the
     * show-list, cart and favourite requests.
     */
    private void loadMoreData() {
        if (http == null) {
            http = new Http(this);
        }
        http.getProductDetail(pid, sui, gbid);
    }


    //获取商品详情成功
    public void getProductDetailSuccess(ProductDetail pd) {
        // Dismisses the progress dialog first, even for a null detail, which leaves the page
        // unchanged.
        cancelDialog();
        if (pd != null) {
            product = pd;

            // A positive shop id shows the seller row; with a positive vui as well, a
            // BigVInfoAsyncTask gets the user, vui and shop ids.
            if (product.getShopid() > 0) {
                ll_seller.setVisibility(View.VISIBLE);
                tv_seller.setText(product.getShopname());
                final String seller_img = product.getShopimg();
                ImageLoader.getInstance().displayImage(seller_img, iv_seller, options_head);

                if (vui > 0) {
                    BigVInfoItem bigItem = new BigVInfoItem();
                    bigItem.setUserid(myUserID);
                    bigItem.setVuserid("" + vui);
                    bigItem.setShopid("" + product.getShopid());

                    BigVInfoAsyncTask task = new BigVInfoAsyncTask();
                    task.execute(0, bigItem);
                }
            }

            // For getIsconsumerproduct 1 the add-to-cart button is hidden and the xfquan sections
            // are filled.
            if (pd.getIsconsumerproduct() == 1) {
                xiugou_menu_rl_jiagouwcbg.setVisibility(View.GONE);
                ll_xfquan.setVisibility(View.VISIBLE);
                rl_xfquan.setVisibility(View.VISIBLE);
                String date_start = StringUtils.formatDate(pd.getVolumestarttime() + PackageConfig.timestamp, "yyyy-MM-dd");
                String date_end = StringUtils.formatDate(pd.getVolumeendtime() + PackageConfig.timestamp, "yyyy-MM-dd");
                // Start and end dates, each offset by PackageConfig.timestamp and formatted
                // yyyy-MM-dd.
                tv_period_xfq.setText(String.format("%s到%s", date_start, date_end));
                ll_rule_xfq.removeAllViews();
                String rule = pd.getUserule();
                if (StringUtils.isNotEmpty(rule)) {
                    // Rules split on CRLF, each non-empty line becoming one inflated row; the
                    // container is cleared first so a reload doesn't duplicate rows. E.g.
                    // "a\r\n\r\nb" gives rows a and b.
                    String[] rules = rule.split("\r\n");
                    for (String r : rules) {
                        if (!StringUtils.isEmpty(r)) {
                            View view = inflateView(R.layout.productdetail_xfquan_rule);
                            IMTextView tv_rule = (IMTextView) view.findViewById(R.id.tv_rule);
                            tv_rule.setText(r);
                            ll_rule_xfq.addView(view);
                        }
                    }
                }

                // The new label comes from StringUtils.replaceNumber applied to the label's
                // current text and getHxshopscount.
                String selller_count = StringUtils.replaceNumber(tv_seller_count_xfq.getText(), pd.getHxshopscount());
                tv_seller_count_xfq.setText(selller_count);

                // Only the first shop is shown; an empty or null list clears both labels.
                List<HXShop> hxShops = pd.getHxshops();
                if (hxShops != null && hxShops.size() > 0) {
                    HXShop hxShop = hxShops.get(0);
                    tv_seller_name_xfq.setText(hxShop.getShopname());
                    tv_seller_address_xfq.setText(hxShop.getShopaddress());
                } else {
                    tv_seller_name_xfq.setText("");
                    tv_seller_address_xfq.setText("");
                }
            }

            // When no usable pid came in, the id from the response is adopted so the show-list
            // request and checkout have one.
            if (pid <= 0) {
                pid = pd.getProductid();
            }
            // A sale status other than 1 only greys both buttons; their clicks still reach buyNow
            // and addToShopCart, which show a toast for the status.
            if (pd.getSalestatus() != 1) {
                xiugou_menu_rl_jiagouwcbg.setBackgroundColor(this.getResources().getColor(R.color.xiugou_color_menu_bgjiagouwc_xiajia));
                xiugou_menu_rl_lijigoumaibg.setBackgroundColor(this.getResources().getColor(R.color.xiugou_color_menu_bglijigoumai_xiajia));
            }
            // Group-buy checks in order: with qgstatus 1 and sold out, the sold-out view replaces
            // both buttons. Otherwise gbid is dropped to -1 when the status isn't 1, it's sold
            // out, it has ended, or the user's vip is below getNeedvip. A group buy that survives
            // hides add-to-cart; too few fans relabels buy-now, and one not yet started disables
            // the buy click.
            if (gbid > 0) {
                if (qgstatus == 1 && pd.getSoldcnt() >= pd.getTotalcnt()) {
                    xiugou_menu_rl_jiagouwcbg.setVisibility(View.GONE);
                    xiugou_menu_rl_lijigoumaibg.setVisibility(View.GONE);
                    xiugou_menu_rl_qiangwanbg.setVisibility(View.VISIBLE);
                } else {
                    Date serverNow = new Date(pd.getServerts() + PackageConfig.timestamp);
                    Date date_start = new Date(pd.getStartts() + PackageConfig.timestamp);
                    Date date_end = new Date(pd.getEndts() + PackageConfig.timestamp);
                    if (pd.getGroupbuystatus() != 1 || pd.getSoldcnt() >= pd.getTotalcnt() || serverNow.after(date_end)
                            || product.getNeedvip() > product.getVip()) {
                        gbid = -1;
                    } else {
                        xiugou_menu_rl_jiagouwcbg.setVisibility(View.GONE);
                        if (product.getNeedfanscnt() > product.getFanscnt()) {
                            xiugou_menu_txt_lijigoumai.setText("邀请好友");

                        } else if (serverNow.before(date_start)) {
                            xiugou_menu_rl_lijigoumaibg.setOnClickListener(null);
                            // A positive diffs[0] keeps a static not-started label; otherwise the
                            // countdown view replaces the label and a CountTimerTask counts toward
                            // date_start, reading indexes 1 to 3 as hours, minutes and seconds.
                            long[] diffs = Utils.getDistanceTimes(serverNow, date_start);
                            if (diffs != null && diffs.length > 1 && diffs[0] > 0) {
                                xiugou_menu_txt_lijigoumai.setText("抢购未开始");
                                xiugou_menu_txt_lijigoumai.setVisibility(View.VISIBLE);
                                xiugou_menu_txt_daojishi.setVisibility(View.GONE);
                            } else {
                                xiugou_menu_txt_lijigoumai.setVisibility(View.GONE);
                                xiugou_menu_txt_daojishi.setVisibility(View.VISIBLE);
                                // The constructor stops any earlier timer, so a reload leaves at
                                // most one countdown running.
                                new ProductDetailActivity.CountTimerTask(serverNow, date_start).start();
                            }
                        }

                    }
                }
            }


            urlList = pd.getPics();

            // Dots and the pager adapter are built only when there is at least one picture.
            if (urlList != null && urlList.size() > 0) {
                initDots();
            }

            tv_title.setText(pd.getTitle());
            double oldPrice = pd.getPrice();
            tv_oldprice.setText(String.format("￥%.2f", oldPrice));

            // Shown price: the group-buy price while gbid is positive, else list price times
            // getDiscount; e.g. 100.00 with discount 0.85 shows ￥85.00 under a struck-through
            // ￥100.00.
            double newPrice = 0f;
            if (gbid > 0) {
                newPrice = pd.getGroupbuyprice();
                rl_reason.setVisibility(View.GONE);
            } else {
                newPrice = oldPrice * pd.getDiscount();

                // A positive friend-discount count fills the friends label, zero hides the reason
                // row; discount type 3 changes the caption in front of the price.
                if (pd.getDiscountfanscnt() > 0) {
                    tv_buy_friends.setText(String.format("%d位朋友", pd.getDiscountfanscnt()));
                } else {
                    rl_reason.setVisibility(View.GONE);
                }

                if (pd.getDiscounttype() == 3) {
                    tv_newprice_desc.setText("沙发价：");
                }
            }

            tv_newprice.setText(String.format("￥%.2f", newPrice));//sale price
            if (pd.getIspostage() == 1) {
                tv_ispostage.setVisibility(View.VISIBLE);
            } else {
                tv_ispostage.setVisibility(View.GONE);
            }

            // Favourite toggle and count follow the response; changeFavorite reads the toggle to
            // pick add or remove.
            tb_favorite.setChecked(pd.getIsfavorite() == 1);
            tv_favorite_cnt.setText(StringUtils.convertNumber(pd.getFavoritecnt()));

            initHtmlDetail();

            // Only the first SKU is examined. If it has spec entries, the spec row and popup are
            // used; otherwise it is the only choice, and being off sale or out of stock greys the
            // buttons. The buy-now background is left alone when getNeedfanscnt exceeds
            // getFanscnt.
            skusList = pd.getSkus();
            if (skusList != null && skusList.size() > 0) {
                ProductSkus defaultSkus = skusList.get(0);
                List<ProductSpecs> psList = defaultSkus.getSpecs();
                if (psList != null && psList.size() > 0) {
                    hasSpecs = true;
                } else {
                    if (defaultSkus.getUpselling()) {//上架
                        if (defaultSkus.getStock() <= 0) {//库存不足
                            if (product.getNeedfanscnt() > product.getFanscnt()) {

                            } else {
                                xiugou_menu_rl_lijigoumaibg.setBackgroundColor(ProductDetailActivity.this.getResources().getColor(R.color.xiugou_color_menu_bglijigoumai_xiajia));
                            }
                            xiugou_menu_rl_jiagouwcbg.setBackgroundColor(ProductDetailActivity.this.getResources().getColor(R.color.xiugou_color_menu_bgjiagouwc_xiajia));
                        }
                    } else {
                        if (product.getNeedfanscnt() > product.getFanscnt()) {
                        } else {
                            xiugou_menu_rl_lijigoumaibg.setBackgroundColor(ProductDetailActivity.this.getResources().getColor(R.color.xiugou_color_menu_bglijigoumai_xiajia));
                        }

                        xiugou_menu_rl_jiagouwcbg.setBackgroundColor(ProductDetailActivity.this.getResources().getColor(R.color.xiugou_color_menu_bgjiagouwc_xiajia));
                    }
                }
                // The first SKU becomes the default even for products with specs;
                // confirmSelectStyle replaces it with the chosen one.
                skuid = skusList.get(0).getSkuid();
            }

            // The style row lists every attribute name joined with "、".
            if (hasSpecs) {
                tv_style_select.setText(String.format("选择  %s  分类", product.getAllAttributeName("、")));
                ll_style.setVisibility(View.VISIBLE);
            } else {
                ll_style.setVisibility(View.GONE);
            }


            // Requests up to maxNum show posts for pid; the answer arrives in
            // getProductShowListSuccess.
            http.getProductShowList(1, 0, maxNum, pid, -1);
        }
    }

    /**
     * One 6dp dot with 2dp margins on each side per picture, the first focused, then a new pager
     * adapter at page 0; e.g. three pictures give three dots taking 10dp each.
     */
    private void initDots() {

        int dotSize = Utils.dip2px(this, 6);
        int dotMargin = Utils.dip2px(this, 2);
        dots = new ArrayList<View>();
        imgPoint.removeAllViews();
        for (int i = 0; i < urlList.size(); i++) {
            View view = new View(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
            lp.setMargins(dotMargin, 0, dotMargin, 0);
            view.setLayoutParams(lp);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.productdetail_dot_focused);
            } else {
                view.setBackgroundResource(R.drawable.productdetail_dot_normal);
            }

            dots.add(view);
            imgPoint.addView(view);
        }

        mViewPager.setAdapter(new ProductDetailActivity.ImagePagerAdapter(this));
        mViewPager.setCurrentItem(0);
    }

    /**
     * 获取商品晒图成功
     */
    public void getProductShowListSuccess(FriendShowDetail item) {
        // A zero total hides the show section and detaches the footer; otherwise the adapter is
        // refilled with this page and the footer is attached only when more than maxNum posts
        // exist, e.g. total 8 with maxNum 5 attaches it and total 5 removes it.
        cancelDialog();
        long cnt = item.getTotal_count();
        if (cnt == 0) {
            ll_friends_show.setVisibility(View.GONE);
            mListView.removeFooterView(footerView);

        } else {
            ll_friends_show.setVisibility(View.VISIBLE);
            tv_friends_show.setText(StringUtils.convertNumber(cnt));
            adapter.clearData();
            adapter.addListData(item.getShowlist());
            adapter.notifyDataSetChanged();
            if (cnt > maxNum) {
                mListView.addFooterView(footerView);
            } else {
                mListView.removeFooterView(footerView);
            }
        }
    }

    /**
     * 获取选中的商品详情
     */
    private ProductSkus getSelectProductSkus() {
        // Turns the popup's checked values into a SKU. Each attribute row adds the first value
        // whose tag is true; rows with nothing checked are collected into msg and reported in one
        // toast, returning null. With every row chosen, a SKU matches only if its spec count
        // equals the number chosen and equalSpecs agrees; no match shows the out-of-stock toast
        // and returns null.
        ProductSkus result = null;

        if (skusList == null || skusList.size() == 0) {
            return result;
        }

        // The popup has never been built, so nothing can be selected.
        if (ll_style_pop == null) {
            return result;
        }

        //获取选中的属性和值 以及对应的选择项的值
        String msg = "";
        List<ProductSpecs> specsList = new ArrayList<ProductSpecs>();
        for (int i = 0; i < ll_style_pop.getChildCount(); i++) {
            View v = ll_style_pop.getChildAt(i);
            FlowLayout fl = (FlowLayout) v.findViewById(R.id.fl_attr);
            IMTextView tv_attr = (IMTextView) v.findViewById(R.id.tv_attr);
            if (fl != null && fl.getChildCount() != 0) {
                boolean flChecked = false;
                for (int j = 0; j < fl.getChildCount(); j++) {
                    IMTextView tv_val = (IMTextView) fl.getChildAt(j).findViewById(R.id.tv_title);
                    if (tv_val != null) {
                        // The default tag of each value view holds its checked flag, set to false
                        // on creation in initStylePopWindow and toggled by its click listener.
                        boolean checked = (Boolean) tv_val.getTag();
                        if (checked) {
                            String attr = tv_attr.getText().toString();
                            String val = tv_val.getText().toString();

                            ProductSpecs specs = new ProductSpecs();
                            specs.setAttribute(attr);
                            specs.setValue(val);

                            specsList.add(specs);

                            flChecked = true;
                            break;
                        }
                    }
                }
                if (flChecked == false) {
                    msg += tv_attr.getText() + " ";
                }
            }
        }

        if (StringUtils.isNotEmpty(msg)) {
            MimiSunToast.makeText(this, "请选择 " + msg, Toast.LENGTH_SHORT).show();
            return result;
        }

        for (ProductSkus item : skusList) {
            if (item == null) {
                continue;
            }
            List<ProductSpecs> list = item.getSpecs();
            if (list != null && list.size() != 0) {
                if (list.size() == specsList.size()) {
                    if (item.equalSpecs(specsList)) {
                        result = item;
                        break;
                    }
                }
            }
        }

        if (result == null) {
            MimiSunToast.makeText(this, "此规格的商品库存不足", Toast.LENGTH_SHORT).show();
        }

        return result;
    }

    /**
     * Hides the section for an empty description. Relative /Upload and /ueditor paths are prefixed
     * with UrlConfig.GOU_IMAGE_URL so the image getter receives full URLs, e.g.
     * src="/Upload/a.jpg" becomes that host followed by /Upload/a.jpg. LinkMovementMethod lets the
     * DetailImageClick spans receive taps.
     */
    private void initHtmlDetail() {
        if (product == null) {
            return;
        }

        String htmlStr = product.getDescription();

        if (StringUtils.isEmpty(htmlStr)) {
            rl_detail_html.setVisibility(View.GONE);
            return;
        }
        String html = htmlStr.replaceAll("/Upload", UrlConfig.GOU_IMAGE_URL + "/Upload")
                .replaceAll("/ueditor", UrlConfig.GOU_IMAGE_URL + "/ueditor");
        Spanned result = Html.fromHtml(html, imgGetter, tagHandler);
        tv_detail_html.setMovementMethod(LinkMovementMethod.getInstance());
        tv_detail_html.setText(result);
        tv_detail_html.setGravity(Gravity.LEFT);
    }

    /**
     * For an img tag it covers the last character, where the image span sits, with a
     * DetailImageClick carrying the image source. On a closing tag it installs MyInputFilter and,
     * after li and br, appends a CRLF, which then passes through that filter.
     */
    final Html.TagHandler tagHandler = new Html.TagHandler() {

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (output == null) {
                return;
            }
            String l_tag = tag.toLowerCase();
            if ("img".equals(l_tag)) {
                int len = output.length();
                ImageSpan[] images = output.getSpans(len - 1, len, ImageSpan.class);
                String imgURL = images[0].getSource();

                output.setSpan(new DetailImageClick(imgURL), len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (!opening) {
                InputFilter[] filters = {new MyInputFilter()};
                output.setFilters(filters);

                if ("li".equals(l_tag)) {
                    output.append("\r\n");
                }
                if ("br".equals(l_tag)) {
                    output.append("\r\n");
                }
            }
        }

        // Replaces full-width brackets, exclamation mark and colon with ASCII forms in text
        // inserted after setFilters; returning a plain String drops any spans of the inserted
        // source.
        class MyInputFilter implements InputFilter {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return source.toString().replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!").replaceAll("：", ":");
            }
        }
    };

    /**
     * Returns an empty URLDrawable at once so Html can build the text, then loads the picture; on
     * completion the placeholder takes the sized drawable and the text is set again so the
     * TextView re-measures and redraws. Each URL is recorded once in detailUrlList for the zoom
     * screen.
     */
    Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String url) {
            URLDrawable drawable = null;

            try {
                if (detailUrlList == null) {
                    detailUrlList = new ArrayList<String>();
                }

                if (!detailUrlList.contains(url)) {
                    detailUrlList.add(url);
                }

                drawable = new URLDrawable();
                final URLDrawable urlDrawable = drawable;

                ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Drawable drawable = getDrawableFromLongBitmap(loadedImage);
                        urlDrawable.setDrawable(drawable);
                        tv_detail_html.setText(tv_detail_html.getText());
                    }
                });
            } catch (Throwable err) {
                // Any failure while setting up the load is logged and null is returned for this
                // image.
                LogDebugUtil.e(TAG, err.getMessage());
                drawable = null;
            }

            return drawable;
        }
    };

    /**
     * ImageUtil.slideBitmap decides whether the bitmap is one piece or several. One piece is sized
     * directly; several means it is saved to a file at quality 100, the source is recycled, and
     * ImageUtil.myScaleBitmap reloads a scaled copy from that file. A null source or an empty
     * split gives null.
     */
    private Drawable getDrawableFromLongBitmap(Bitmap source) {
        Drawable drawable = null;
        if (source != null) {
            List<Bitmap> bitmaps = ImageUtil.slideBitmap(source);
            if (bitmaps != null && bitmaps.size() != 0) {
                if (bitmaps.size() <= 1) {
                    bitmaps.clear();
                    drawable = getDrawableFromBitmap(source);
                } else {
                    String fileName = ImageUtil.getfilename();
                    ImageUtil.saveBitmapToFile(source, fileName, 100);
                    if (!source.isRecycled()) {
                        source.recycle();
                    }
                    drawable = getDrawableFromBitmap(ImageUtil.myScaleBitmap(fileName));
                }
            }
        }

        return drawable;
    }

    /**
     * Fits the image to the screen width minus 10dp on each side, keeping the aspect ratio; e.g. a
     * 1080px screen at density 3 gives width 1020, so a 600x900 bitmap becomes 1020x1530. The
     * product is formed as a double before the int cast, so large sizes don't overflow int.
     */
    private Drawable getDrawableFromBitmap(Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(bitmap);
        int oldWidth = drawable.getIntrinsicWidth();
        int oldHeight = drawable.getIntrinsicHeight();

        int margin = Utils.dip2px(mContext, 10);

        int newWidth = Utils.getScreenWidth(mContext) - 2 * margin;
        int newHeight = ((int) (1d * newWidth * oldHeight)) / oldWidth;

        drawable.setBounds(0, 0, newWidth, newHeight);
        return drawable;
    }

    @Override
    public void onClick(View v) {
        // ClickFilter.filter drops rapid repeat clicks before anything else runs.
        if (ClickFilter.filter()) {
            return;
        }
        super.onClick(v);
        // Stored before dispatch because gotoShowDetail and gotoOtherUserHome read a
        // FriendShowDetailItem from the clicked view's tag.
        curView = v;
        switch (v.getId()) {
            case R.id.iv_back:
                finishSelf();
                break;
            case R.id.iv_head:
                gotoOtherUserHome();
                break;
            case R.id.ll_content:
                gotoShowDetail();
                break;
            case R.id.iv_share:
                gotoShare(v);
                break;
            case R.id.v_favorite:
                changeFavorite();
                break;
            // The confirm button and the popup background only act while a popup exists.
            case R.id.tv_ok:
                if (popWindow != null) {
                    confirmSelectStyle();
                }
                break;
            case R.id.ll_more:
                openProductShowActivity();
                break;
            case R.id.v_pop_root:
                if (popWindow != null) {
                    popWindow.dismiss();
                }
                break;
            case R.id.rl_reason:
                openFriendShowActivity();
                break;
            case R.id.ll_style:
                popType = 0;
                openSelectStyle(v);
                break;
            case R.id.tv_jdgg:
                gotoSellerShop();
                break;
            case R.id.rl_seller_phone_xfq:
                gotoCallXFQSeller();
                break;
            case R.id.rl_seller_count_xfq:
                gotoXFQSellerDetail();
                break;
            case R.id.xiugou_menu_rl_jiagouwcbg:
                addToShopCart(v);
                break;
            case R.id.xiugou_menu_rl_lijigoumaibg:
                buyNow(v);
                break;
        }
    }

    /**
     * 跳转到信付券商家列表
     */
    private void gotoXFQSellerDetail() {
        // The shop list screen receives only pid.
        Intent intent = new Intent(this, ShopsListingsActivity.class);
        intent.putExtra("pid", pid);
        startActivity(intent);
    }

    /**
     * 打电话给信付券的商家
     */
    private void gotoCallXFQSeller() {
        // Uses the first shop's cellphone, falling back to its telephone; with a number it shows a
        // confirmation whose positive button leads, through request code 42, to callXFQSeller.
        if (product != null) {
            List<HXShop> hxShops = product.getHxshops();
            if (hxShops == null || hxShops.size() == 0) {
                MimiSunToast.makeText(this, "没有商家可使用该券", Toast.LENGTH_SHORT).show();
            } else {
                HXShop hxShop = hxShops.get(0);
                String phone = hxShop.getCellphone();
                if (StringUtils.isEmpty(phone)) {
                    phone = hxShop.getTelphone();
                }
                if (StringUtils.isEmpty(phone)) {
                    MimiSunToast.makeText(this, "该商家未提供联系电话", Toast.LENGTH_SHORT).show();
                } else {
                    SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                            .setCancelable(true)
                            .setMessage("确定要拨打" + phone + "号码？")
                            .setPositiveButtonText(" 确定")
                            .setNeutralButtonText("取消")
                            .setRequestCode(42)
                            .show();
                }
            }
        }
    }

    /**
     * 打开分享界面
     */
    private void gotoShare(final View v) {
        // Shares the picture on the current pager page: it loads that picture with optionsShare,
        // builds ShareContent with the title, product id and picture, snapshots v_top into a temp
        // file as the screenshot, and opens a ShareMenu at the share button's screen position. No
        // pictures or an empty URL does nothing, and a load failure shows a toast.
        if (urlList == null || urlList.size() == 0) {
            return;
        }
        final String url = urlList.get(mViewPager.getCurrentItem());
        if (StringUtils.isEmpty(url)) {
            return;
        }

        // onClick already runs on the UI thread, so runOnUiThread executes the body at once.
        ProductDetailActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().loadImage(url, optionsShare, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        MimiSunToast.makeText(mContext, "分享失败,网络较慢.稍后再试.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        if (product != null) {
                            String share_title = product.getTitle();
                            String share_content = shareAppKeyUtils.SHARE_PRODUCT;

                            int[] pointxy = new int[2];
                            v.getLocationOnScreen(pointxy);

                            ShareContent shareContent = new ShareContent(share_title, StringUtils.convertNumber(product.getProductid()), bitmap, share_content, url, 1);
                            shareContent.setDimensionalcode(ShareContent.IMAGE_BITMAP);

                            Bitmap ssBitmap = ImageUtil.loadBitmapFromView(v_top);
                            String tempFileName = ImageUtil.getfilename();
                            ImageUtil.saveBitmapToFile(ssBitmap, tempFileName, 100);
                            // The snapshot is recycled once written, because only its file name
                            // goes into the share content.
                            if (ssBitmap != null) {
                                ssBitmap.recycle();
                            }
                            shareContent.setScreenshotImgUrl(tempFileName);
                            shareContent.setViewHeight(v.getHeight());

                            ShareMenu shareMenu = new ShareMenu(mContext, mContext, 2, pointxy[0], 3);
                            shareMenu.setShareType(1);
                            shareMenu.setContent(shareContent);
                            shareMenu.showAtLocation(new ImageView(mContext), pointxy[0], pointxy[1]);
                        }
                    }
                });
            }
        });
    }


    /**
     * 打开晒图详情
     */
    private void gotoShowDetail() {
        // Wraps the show id in a HomeListItem under the "TEMP" key for HomeItemActivity.
        if (curView == null) {
            return;
        }
        FriendShowDetailItem item = (FriendShowDetailItem) curView.getTag();

        if (item == null) {
            return;
        }

        HomeListItem hlt = new HomeListItem();
        hlt.setShowid("" + item.getShowid());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("TEMP", hlt);
        intent.putExtras(bundle);
        intent.setClass(this, HomeItemActivity.class);
        startActivity(intent);
        ProductDetailActivity.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    private void openProductShowActivity() {

        // Needs a positive pid, which exists once the detail has loaded.
        if (pid > 0) {
            Intent intent = new Intent(this, ProductShowMoreActivity.class);
            intent.putExtra("pid", pid);
            startActivity(intent);
        }
    }

    private void gotoSellerShop() {
        if (product == null) {
            return;
        }

        // The shop id is cast to int for the "si" extra, and a shop id of zero or less opens
        // nothing.
        long shopid = product.getShopid();
        String shop_name = product.getShopname();

        if (shopid > 0) {
            Intent intent = new Intent(this, ShopsActivity.class);
            intent.putExtra("si", (int) shopid);
            intent.putExtra("shop_name", shop_name);
            startActivity(intent);
        }
    }

    /**
     * 从晒图去他人者首页
     */
    private void gotoOtherUserHome() {
        // A non-public post by someone else opens the private-message view; a public post, or the
        // user's own, opens that user's home through ToGuanZhuSun.
        if (curView == null) {
            return;
        }
        FriendShowDetailItem item = (FriendShowDetailItem) curView.getTag();

        if (item == null) {
            return;
        }

        // This local, read from KKeyeKeyConfig, hides the myUserID field inside this method.
        String myUserID = KKeyeKeyConfig.getInstance().getString("userid", "");

        if (item.getIspublic() != 1 && !myUserID.equals("" + item.getUserid())) {
            openPriMsgActivity(item);
        } else {
            JsonGuanzhuItem guanzhu = new JsonGuanzhuItem();
            guanzhu.setId("" + item.getUserid());
            guanzhu.setPic(item.getUserimg());
            guanzhu.setNickname(item.getUsernick());
            ActivityGoToUtils.ToGuanZhuSun(ProductDetailActivity.this, guanzhu);
        }
    }

    /**
     * 打开私信晒图详情
     *
     * @param item FriendShowDetailItem
     */
    private void openPriMsgActivity(FriendShowDetailItem item) {
        // isgongkai comes from the local PriMsgDBHelper record for this show and user.
        OpenPriMsg opm = new OpenPriMsg();

        String showId = "" + item.getShowid();
        String userId = "" + item.getUserid();

        opm.setShowid(showId);
        opm.setFid(userId);
        opm.setHomeImgUrl(item.getPic());
        opm.setIspublic(item.getIspublic());
        long isGongKai = PriMsgDBHelper.getInstance().getPriMsgGongKaiStatus(showId, userId);
        opm.setIsgongkai(isGongKai);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("TEMP", opm);
        intent.putExtras(bundle);
        intent.setClass(this, PriMsgItemActivity.class);
        startActivity(intent);
        ProductDetailActivity.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * 立即购买
     */
    private void buyNow(View v) {
        // In group-buy mode, too few fans opens FriendActivity instead of buying; otherwise the
        // stored server time is checked against start and end, then the vip level, each failure
        // with its own toast. After a countdown, showBuyNow sets serverts to startts, so serverNow
        // equals date_start and passes the before check.
        if (product == null) {
            return;
        }

        if (gbid > 0) {
            if (product.getNeedfanscnt() > product.getFanscnt()) {
                Intent intent = new Intent(this, FriendActivity.class);
                startActivity(intent);
                return;
            } else {
                Date serverNow = new Date(product.getServerts() + PackageConfig.timestamp);
                Date date_start = new Date(product.getStartts() + PackageConfig.timestamp);
                Date date_end = new Date(product.getEndts() + PackageConfig.timestamp);

                if (serverNow.before(date_start)) {
                    MimiSunToast.makeText(ProductDetailActivity.this, "抢购未开始", Toast.LENGTH_SHORT).show();
                    return;
                } else if (serverNow.after(date_end)) {
                    MimiSunToast.makeText(ProductDetailActivity.this, "抢购已结束", Toast.LENGTH_SHORT).show();
                    return;
                } else if (product.getNeedvip() > product.getVip()) {
                    MimiSunToast.makeText(ProductDetailActivity.this, "抢购资格需vip" + product.getNeedvip() + "以上", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // Sale status 0 and 2 only show a toast and 1 continues; any other value does nothing.
        switch (product.getSalestatus()) {
            case 0:
                MimiSunToast.makeText(this, "此商品已下架", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                // With specs not yet confirmed, the popup opens with popType 2 so confirming
                // continues to checkout. Without specs, the first SKU's sale flag and stock are
                // checked first. With no SKUs at all, goJieSuan is tried and its skuid check
                // decides.
                if (hasSpecs && !hasSelectedSpecs) {
                    popType = 2;
                    openSelectStyle(v);
                } else if (!hasSpecs && skusList != null && skusList.size() > 0) {
                    ProductSkus defaultSkus = skusList.get(0);

                    if (!defaultSkus.getUpselling()) {
                        MimiSunToast.makeText(this, "此商品已下架", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (defaultSkus.getStock() <= 0) {
                        MimiSunToast.makeText(this, "此商品库存不足", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    goJieSuan();
                } else {
                    goJieSuan();
                }
                break;
            case 2:
                MimiSunToast.makeText(this, "此商品已被删除", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 加入购物车
     */
    private void addToShopCart(View v) {
        // Same flow as buyNow without the group-buy checks; popType 1 makes a confirmed popup add
        // to the cart.
        if (product == null) {
            return;
        }
        switch (product.getSalestatus()) {
            case 0:
                MimiSunToast.makeText(this, "此商品已下架", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                if (hasSpecs && !hasSelectedSpecs) {
                    popType = 1;
                    openSelectStyle(v);
                } else if (!hasSpecs && skusList != null && skusList.size() > 0) {
                    ProductSkus defaultSkus = skusList.get(0);
                    if (!defaultSkus.getUpselling()) {
                        MimiSunToast.makeText(this, "此商品已下架", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (defaultSkus.getStock() <= 0) {
                        MimiSunToast.makeText(this, "此商品库存不足", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    addToShoppingCart();
                } else {
                    addToShoppingCart();
                }

                break;
            case 2:
                MimiSunToast.makeText(this, "此商品已被删除", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 确定选择规格
     */
    private void confirmSelectStyle() {
        // A valid, in-stock choice sets skuid, copies the popup prices into the header and sets
        // hasSelectedSpecs so later buy and cart clicks skip the popup; popType 0 only records the
        // choice.
        ProductSkus item = getSelectProductSkus();
        if (item == null) {
            return;
        }

        if (!item.getUpselling()) {
            MimiSunToast.makeText(this, "此规格的商品已下架", Toast.LENGTH_SHORT).show();
        } else if (item.getStock() <= 0) {
            MimiSunToast.makeText(this, "此规格的商品库存不足", Toast.LENGTH_SHORT).show();
        } else {
            skuid = item.getSkuid();

            tv_oldprice.setText(tv_oldprice_pop.getText());
            tv_newprice.setText(tv_newprice_pop.getText());
            tv_style_select.setText(String.format("选择  %s  分类", item.getProductSpecs("、")));
            hasSelectedSpecs = true;
            popWindow.dismiss();
            if (popType == 1) {//加入购物车
                addToShoppingCart();
            } else if (popType == 2) {//结算
                goJieSuan();
            }
        }
    }

    /**
     * 商品结算
     */
    private void goJieSuan() {
        // Opens ConfirmOrderActivity for one unit with confirmtype 1, ptype from
        // getIsconsumerproduct and the current gbid, which is -1 outside group-buy mode.
        if (product == null) {
            return;
        }
        if (skuid > 0 && pid > 0) {
            Intent intent = new Intent(this, ConfirmOrderActivity.class);
            intent.putExtra("confirmtype", 1);
            intent.putExtra("ptype", product.getIsconsumerproduct());
            intent.putExtra("pid", pid);
            intent.putExtra("cnt", 1);
            intent.putExtra("skuid", skuid);
            intent.putExtra("gbid", gbid);
            startActivity(intent);
        } else {
            MimiSunToast.makeText(this, "商品属性错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 添加购物车
     */
    private void addToShoppingCart() {
        // Always one unit of the current skuid; the progress dialog stays up until
        // addToShoppingCartSuccess.
        showDialog(this);
        http.addToShoppingCart(pid, 1, skuid);
    }

    /**
     * 添加购物车成功
     *
     * @param success Boolean
     */
    public void addToShoppingCartSuccess(Boolean success) {
        // Raises the locally stored cart count by one, e.g. 3 becomes 4, then runs the flight
        // animation.
        cancelDialog();
        int count = SysPreferences.getInt("SHOPPINGCART_COUNT", 0);
        count++;
        SysPreferences.putInt("SHOPPINGCART_COUNT", count);
        startAnimation();
    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {

        // Back closes an open spec popup first, otherwise it finishes the page, and returning
        // true marks the event as handled. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && popWindow != null
                && popWindow.isShowing()) {
            popWindow.dismiss();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishSelf();
        } else {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    /**
     * The favourite flag goes back both as the result code and as the "if" extra; without a loaded
     * detail no result is set.
     */
    private void finishSelf() {
        if (product != null) {
            int isfavorite = product.getIsfavorite();
            Intent intent = new Intent();
            intent.putExtra("if", isfavorite);
            setResult(isfavorite, intent);
        }
        ProductDetailActivity.this.finish();

    }

    private void openFriendShowActivity() {
        // Opens FriendShowActivity only when the loaded product has friend discounts.
        if (product != null && product.getDiscountfanscnt() > 0) {
            Intent intent = new Intent(this, FriendShowActivity.class);
            intent.putExtra("pid", product.getProductid());
            startActivity(intent);
        }
    }

    /**
     * Built lazily once per product and reused, shown full-size from the bottom-left; tapping its
     * root view dismisses it.
     */
    private void openSelectStyle(View parent) {
        if (product == null) {
            return;
        }
        ArrayList<ProductSkus> styleList = product.getSkus();
        if (styleList == null || styleList.size() == 0) {
            return;
        }

        if (popWindow == null) {
            View view = inflateView(R.layout.productdetail_style);
            initStylePopWindow(view);
            popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    /**
     * The first pass over every SKU creates one row per distinct trimmed attribute name in
     * first-seen order and gathers each row's distinct values. The second pass adds one value view
     * per distinct value, removing it from the pending list so repeats in later SKUs are skipped.
     * E.g. SKUs {color red, size S} and {color red, size M} give a color row with red and a size
     * row with S and M.
     */
    private void initStylePopWindow(View rootView) {
        if (product == null) {
            return;
        }
        IMTextView tv_ok = (IMTextView) rootView.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        rootView.findViewById(R.id.v_pop_root).setOnClickListener(this);

        tv_oldprice_pop = (IMTextView) rootView.findViewById(R.id.tv_oldprice);
        tv_oldprice_pop.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        tv_oldprice_pop.setText(tv_oldprice.getText());

        tv_newprice_pop = (IMTextView) rootView.findViewById(R.id.tv_newprice);
        tv_newprice_pop.setText(tv_newprice.getText());

        final ImageView iv_img = (ImageView) rootView.findViewById(R.id.iv_image);
        final ProgressBar loading = (ProgressBar) rootView.findViewById(R.id.loading);

        //input seller
        IMTextView tv_seller_pop = (IMTextView) rootView.findViewById(R.id.tv_seller);
        // The seller line falls back to a fixed label when the product has no shop.
        if (product.getShopid() > 0) {
            tv_seller_pop.setText(product.getShopname());
        } else {
            tv_seller_pop.setText("自营");
        }

        //show img
        if (urlList != null && urlList.size() > 0) {
            String url = urlList.get(0);
            // type 1 makes a tap on the picture open the zoom screen for this one URL.
            displayImage(url, iv_img, loading, options_style, 1);
        }

        //init ll_style_pop
        ll_style_pop = (LinearLayout) rootView.findViewById(R.id.ll_style_pop);
        if (ll_style_pop != null && skusList != null) {
            ll_style_pop.removeAllViews();

            final HashMap<String, FlowLayout> mapViewList = new HashMap<>();
            final HashMap<String, List<String>> mapValueList = new HashMap<>();
            for (ProductSkus item : skusList) {
                List<ProductSpecs> specsList = item.getSpecs();
                if (specsList != null) {
                    for (ProductSpecs item2 : specsList) {
                        String attr = item2.getAttribute();
                        String val = item2.getValue();
                        if (StringUtils.isEmpty(attr)) {
                            continue;
                        }
                        attr = attr.trim();
                        if (!mapViewList.containsKey(attr)) {//第一次创建属性布局
                            View attrItem = inflateView(R.layout.productdetail_style_attr_item);
                            FlowLayout fl = (FlowLayout) attrItem.findViewById(R.id.fl_attr);
                            fl.removeAllViews();
                            mapViewList.put(attr, fl);
                            ll_style_pop.addView(attrItem);

                            IMTextView txt = (IMTextView) attrItem.findViewById(R.id.tv_attr);
                            txt.setText(attr);

                            mapValueList.put(attr, new ArrayList<String>());
                        }

                        if (!mapValueList.get(attr).contains(val)) {
                            mapValueList.get(attr).add(val);
                        }
                    }
                }
            }

            for (ProductSkus item : skusList) {
                List<ProductSpecs> specsList = item.getSpecs();
                if (specsList != null) {
                    for (ProductSpecs item2 : specsList) {
                        String attr = item2.getAttribute();
                        String val = item2.getValue();

                        if (StringUtils.isEmpty(attr)) {
                            continue;
                        }
                        attr = attr.trim();

                        if (mapViewList.containsKey(attr) && mapValueList.get(attr).contains(val)) {
                            mapValueList.get(attr).remove(val);

                            View itemView = inflateView(R.layout.productdetail_style_attr_item_item);
                            IMTextView txt = (IMTextView) itemView.findViewById(R.id.tv_title);
                            txt.setText(val);
                            // tag_first keeps the ProductSpecs entry from the SKU where the value
                            // first appeared; getSelectedSkus compares these entries against each
                            // SKU.
                            txt.setTag(false);
                            txt.setTag(R.id.tag_first, item2);
                            FlowLayout fl = mapViewList.get(attr);
                            // Checking a value unchecks every value in its row first, so each row
                            // has at most one choice. When every row is chosen and a SKU matches,
                            // the popup prices, picture and off-sale or stock toasts follow that
                            // SKU; outside group-buy the new price is SKU price times discount,
                            // e.g. 50.00 with 0.8 shows ￥40.00. Tapping a checked value unchecks
                            // it and sets skuid to -1.
                            txt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    IMTextView tvTemp = (IMTextView) v;
                                    boolean checked = (Boolean) tvTemp.getTag();
                                    if (!checked) {
                                        for (int i = 0; i < fl.getChildCount(); i++) {
                                            View tempView = fl.getChildAt(i).findViewById(R.id.tv_title);
                                            tempView.setBackgroundResource(R.drawable.productdetail_unselected_style_bg);
                                            tempView.setTag(false);
                                        }
                                        tvTemp.setTag(true);
                                        tvTemp.setBackgroundResource(R.drawable.productdetail_selected_style_bg);
                                        ProductSkus tempSkus = getSelectedSkus();
                                        if (tempSkus != null) {
                                            if (gbid <= 0) {
                                                tv_newprice_pop.setText(String.format("￥%.2f", tempSkus.getPrice() * product.getDiscount()));
                                            }
                                            tv_oldprice_pop.setText(String.format("￥%.2f", tempSkus.getPrice()));

                                            for (ProductSpecs tempSpecs : tempSkus.getSpecs()) {
                                                String url = tempSpecs.getPic();
                                                if (StringUtils.isNotEmpty(url)) {
                                                    displayImage(url, iv_img, loading, options_style, 1);
                                                    break;
                                                }
                                            }

                                            if (!tempSkus.getUpselling()) {
                                                // Clicks already run on the UI thread, so these
                                                // toasts are shown at once.
                                                ProductDetailActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        MimiSunToast.makeText(mContext, "此规格的商品已下架", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                                return;
                                            }

                                            if (tempSkus.getStock() <= 0) {
                                                ProductDetailActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        MimiSunToast.makeText(mContext, "此规格的商品库存不足", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        }
                                    } else {
                                        tvTemp.setTag(false);
                                        tvTemp.setBackgroundResource(R.drawable.productdetail_unselected_style_bg);
                                        skuid = -1;
                                    }
                                }

                                // Collects the tag_first entry of the checked value in each row;
                                // only when every row has one does it return the first SKU for
                                // which equalSpecs holds, else null.
                                private ProductSkus getSelectedSkus() {
                                    List<ProductSpecs> tempList = new ArrayList<ProductSpecs>();
                                    for (String key : mapViewList.keySet()) {
                                        FlowLayout tempFL = mapViewList.get(key);
                                        if (tempFL != null) {
                                            for (int i = 0; i < tempFL.getChildCount(); i++) {
                                                View tempView = tempFL.getChildAt(i).findViewById(R.id.tv_title);
                                                boolean checked = (Boolean) tempView.getTag();
                                                if (checked) {
                                                    ProductSpecs tempItem = (ProductSpecs) tempView.getTag(R.id.tag_first);
                                                    if (tempItem != null) {
                                                        tempList.add(tempItem);
                                                    }

                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (tempList.size() == mapViewList.size()) {
                                        for (ProductSkus skus : skusList) {
                                            boolean res = skus.equalSpecs(tempList);
                                            if (res) {
                                                return skus;
                                            }
                                        }
                                    }

                                    return null;
                                }
                            });
                            fl.addView(itemView);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the current pager picture in the flight view and starts the flight once it has loaded.
     */
    private void startAnimation() {
        if (cart_anim != null) {
            ImageView iv_anim = (ImageView) cart_anim.findViewById(R.id.iv_anim);

            ImageLoader.getInstance().displayImage(urlList.get(mViewPager.getCurrentItem()), iv_anim, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    setAnimation();
                }
            });
        }
    }

    /**
     * A transparent match-parent LinearLayout added on the decor view, above the content, to host
     * the flying picture.
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * The view is placed through left and top margins equal to the given window coordinates, since
     * the layer fills the window from its top-left corner.
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
        int x = location[0];
        int y = location[1];
        vg.addView(view);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.leftMargin = x;
        lp.topMargin = y;

        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Shrinks the picture to a tenth while moving it from the back icon toward the menu. The x
     * move is the menu's window x and the y move is the difference of the two y positions; e.g.
     * back icon at (30, 80) and menu at (900, 1700) move it 900px right and 1620px down.
     */
    private void setAnimation() {
        Animation mScaleAnimation = new ScaleAnimation(
                1.0f, 0.1f, 1.0f, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f);

        mScaleAnimation.setDuration(ANIMATION_DURATION);
        mScaleAnimation.setFillAfter(true);

        // 计算位移
        int[] start_location = new int[2];
        iv_back.getLocationInWindow(start_location);

        // A view can have only one parent, so one left from an earlier flight is detached before
        // being added again.
        ViewGroup vg = (ViewGroup) cart_anim.getParent();
        if (vg != null) {
            if (vg.indexOfChild(cart_anim) > -1) {
                //cart_anim已经添加过了
                vg.removeView(cart_anim);
            }
        }

        final View view = addViewToAnimLayout(anim_mask_layout, cart_anim, start_location);

        int[] end_location = new int[2];

        xiugou_menu.getLocationInWindow(end_location);

        int endX = end_location[0];// 动画位移的X坐标
        int endY = end_location[1] - start_location[1];// 动画位移的y坐标
        Animation mTranslateAnimation = new TranslateAnimation(
                0, endX, 0, endY);
        mTranslateAnimation.setDuration(ANIMATION_DURATION);

        AnimationSet mAnimationSet = new AnimationSet(false);
        mAnimationSet.setFillAfter(false);
        mAnimationSet.addAnimation(mScaleAnimation);
        mAnimationSet.addAnimation(mTranslateAnimation);
        view.startAnimation(mAnimationSet);
        // At the end of the move the picture is removed from the layer and the success toast
        // appears.
        mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (anim_mask_layout.indexOfChild(view) > -1) {
                    anim_mask_layout.removeView(view);
                }

                MimiSunToast.makeText(ProductDetailActivity.this, "添加成功，在购物车等您！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Focuses the new dot and resets the previous one, e.g. moving from page 0 to 2 focuses dot 2,
     * resets dot 0 and stores 2.
     */
    @Override
    public void onPageSelected(int position) {
        dots.get(position).setBackgroundResource(R.drawable.productdetail_dot_focused);
        dots.get(oldPosition).setBackgroundResource(R.drawable.productdetail_dot_normal);
        oldPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pages are inflated on demand from urlList and removed when destroyed; the page view itself
     * is the key object, hence the equality check in isViewFromObject. Taps on a loaded page open
     * the zoom screen at the current page.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        ImagePagerAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            return urlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.productdetail_page_item, view, false);
            assert imageLayout != null;
            ImageView image = (ImageView) imageLayout.findViewById(R.id.image);
            ProgressBar loading = (ProgressBar) imageLayout.findViewById(R.id.loading);

            displayImage(urlList.get(position), image, loading, options, 0);

            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * 收藏或取消收藏商品
     */
    private void changeFavorite() {
        // The toggle shows the current favourite state, so unchecked means add and checked means
        // remove by the stored favoriteid, only when that id is positive. The toggle and count
        // change only in the success callbacks.
        if (product == null) {
            return;
        }

        boolean isChecked = tb_favorite.isChecked();

        Animation scaleAimation = new ScaleAnimation(1, 1.4f, 1, 1.4f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scaleAimation.setDuration(500);
        tb_favorite.startAnimation(scaleAimation);

        if (!isChecked) {//添加收藏
            showDialog(this);
            http.AddFavorite(pid);
        } else {//取消收藏
            long fid = product.getFavoriteid();
            if (fid > 0) {
                List<Long> fids = new ArrayList<Long>();
                fids.add(fid);
                showDialog(this);
                http.RemoveFavorite(fids);
            }
        }
    }

    /**
     * Stores the new favourite id and raises the count by one.
     */
    public void AddFavoriteSuccess(Long favoriteid) {
        cancelDialog();
        if (product != null) {
            product.setIsfavorite(1);
            product.setFavoriteid(favoriteid);
            int newCnt = product.getFavoritecnt() + 1;
            product.setFavoritecnt(newCnt);
            tv_favorite_cnt.setText(StringUtils.convertNumber(newCnt));

            tb_favorite.setChecked(true);
        }
    }

    public void RemoveFavoriteSuccess(String response) {
        cancelDialog();
        if (product != null) {
            // The count is clamped so it never shows below zero.
            int newCnt = product.getFavoritecnt() - 1;
            newCnt = Math.max(0, newCnt);

            product.setIsfavorite(0);
            product.setFavoritecnt(newCnt);
            product.setFavoriteid(0L);

            tv_favorite_cnt.setText(StringUtils.convertNumber(newCnt));

            tb_favorite.setChecked(false);
        }
    }

    /**
     * The spinner shows while loading and hides on failure, cancel or success; the tap handler is
     * attached only after a successful load. type 0 opens all pager pictures at the current page,
     * type 1 opens this single URL.
     */
    private void displayImage(String url, final ImageView image, final ProgressBar loading, DisplayImageOptions options, final int type) {
        ImageLoader.getInstance().displayImage(url, image, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                loading.setVisibility(View.GONE);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type == 0) {
                            openImageZoomActivity(mViewPager.getCurrentItem());
                        } else if (type == 1) {
                            openImageZoomActivityForStyle(url);
                        }

                    }
                });
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                loading.setVisibility(View.GONE);
            }

        });
    }

    /**
     * The zoom screen gets the whole picture list and the start index.
     */
    private void openImageZoomActivity(int position) {
        Intent intent = new Intent(this, LoadingImageZoomActivity.class);
        intent.putExtra("save", true);
        intent.putStringArrayListExtra("imglist", urlList);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    private void openImageZoomActivityForStyle(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(this, LoadingImageZoomActivity.class);
        intent.putExtra("save", true);
        intent.putExtra("imgurl", url);
        startActivity(intent);
    }

    /**
     * Opens every description image at the tapped one's index in detailUrlList.
     */
    private void openImageZoomActivityForDetail(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        if (detailUrlList == null || detailUrlList.size() == 0) {
            return;
        }

        int position = detailUrlList.indexOf(url);

        Intent intent = new Intent(this, LoadingImageZoomActivity.class);
        intent.putExtra("save", true);
        intent.putStringArrayListExtra("imglist", detailUrlList);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * Placeholder handed to Html before the picture loads; once setDrawable runs it takes the real
     * drawable's bounds and draws it, otherwise it falls back to BitmapDrawable drawing.
     */
    private class URLDrawable extends BitmapDrawable {
        private Drawable drawable;

        public URLDrawable() {
        }

        public URLDrawable(Drawable defaultDraw) {
            setDrawable(defaultDraw);
        }

        private void setDrawable(Drawable nDrawable) {
            this.drawable = nDrawable;
            this.setBounds(drawable.getBounds());
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            } else {
                super.draw(canvas);
            }
        }
    }

    /**
     * Counts down to endTime, the group-buy start, in one-second ticks on a Timer thread. The
     * first tick shows the base as set; each later tick adds a second to the shared base under the
     * activity lock, so onResume can replace the base between ticks. Reaching endTime switches the
     * bottom bar to buy-now.
     */
    private class CountTimerTask extends TimerTask {
        private final static long period = 1000;
        private boolean isFirst = true;

        private Calendar cal = Calendar.getInstance();
        private Date endTime;

        private IMTextView tv_hour, tv_min, tv_sec;

        public CountTimerTask(Date serverNow, Date endTime) {
            super();
            // Any earlier countdown is stopped first. The Timer is stored on the activity so
            // stopTimer can cancel it.
            ProductDetailActivity.this.stopTimer();
            countTimer = new Timer();
            ProductDetailActivity.this.setCountStartTime(serverNow);
            this.endTime = endTime;
            tv_hour = (IMTextView) xiugou_menu_txt_daojishi.findViewById(R.id.tv_hour);
            tv_min = (IMTextView) xiugou_menu_txt_daojishi.findViewById(R.id.tv_min);
            tv_sec = (IMTextView) xiugou_menu_txt_daojishi.findViewById(R.id.tv_sec);
        }

        /**
         * Resets stayTime and records the wall-clock start for onResume, then schedules with no
         * delay and a 1000 ms period on the Timer made by the constructor; a TimerTask can be
         * scheduled only once.
         */
        public void start() {
            stayTime = 0L;
            startTimeLocal = System.currentTimeMillis();
            countTimer.schedule(this, 0, period);
        }

        @Override
        public void run() {
            synchronized (ProductDetailActivity.this) {
                cal.setTime(ProductDetailActivity.this.getCountStartTime());
                if (isFirst) {
                    isFirst = false;
                } else {
                    cal.add(Calendar.SECOND, 1);
                    ProductDetailActivity.this.setCountStartTime(cal.getTime());
                }
            }

            Date startTime = ProductDetailActivity.this.getCountStartTime();

            // The countdown ends as soon as the base reaches or passes endTime.
            if (startTime.compareTo(endTime) >= 0) {
                showBuyNow();
                return;
            }

            // Needs at least four parts; the task only starts when diffs[0] was not positive, so
            // indexes 1 to 3 are shown as hours, minutes and seconds.
            long[] diffs = Utils.getDistanceTimes(startTime, endTime);
            if (diffs == null || diffs.length <= 3) {
                return;
            }
            long hour = diffs[1];
            long min = diffs[2];
            long sec = diffs[3];

            // Under one second left: the thread sleeps the remaining milliseconds, e.g. 400, then
            // switches to buy-now.
            if (sec == 0 && min == 0 && hour == 0) {
                long diff = (endTime.getTime() - startTime.getTime());
                diff = Math.max(0L, diff);
                try {
                    Thread.sleep(diff);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                showBuyNow();
            } else {
                updateCountTime(hour, min, sec);
            }
        }

        /**
         * Cancels the timer from its own thread, letting the current run finish, then on the UI
         * thread sets serverts to startts so buyNow's time checks pass, restores the buy-now label
         * and re-enables its click.
         */
        private void showBuyNow() {
            try {
                ProductDetailActivity.this.stopTimer();
                ProductDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (product != null) {
                            product.setServerts(product.getStartts());
                        }
                        xiugou_menu_txt_lijigoumai.setVisibility(View.VISIBLE);
                        xiugou_menu_txt_daojishi.setVisibility(View.GONE);
                        xiugou_menu_txt_lijigoumai.setText("立即购买");
                        xiugou_menu_rl_lijigoumaibg.setOnClickListener(ProductDetailActivity.this);
                    }
                });
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Each part is padded to two digits, e.g. 5 h 7 min 42 s shows 05, 07, 42; 100 or more
         * hours keep all digits.
         */
        private void updateCountTime(final long hour, final long min, final long sec) {
            try {
                ProductDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String s_hour, s_min, s;

                        if (hour < 10) {
                            s_hour = "0" + hour;
                        } else {
                            s_hour = "" + hour;
                        }

                        if (min < 10) {
                            s_min = "0" + min;
                        } else {
                            s_min = "" + min;
                        }

                        if (sec < 10) {
                            s = "0" + sec;
                        } else {
                            s = "" + sec;
                        }

                        tv_hour.setText(s_hour);
                        tv_min.setText(s_min);
                        tv_sec.setText(s);
                    }
                });
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 点击商品详情中的图片打开大图
     */
    private class DetailImageClick extends ClickableSpan {
        /**
         * Span set by the tag handler over an image; a tap opens the zoom screen through
         * openImageZoomActivityForDetail.
         */
        private String detailUrl;

        public DetailImageClick(String url) {
            detailUrl = url;
        }

        @Override
        public void onClick(View widget) {
            openImageZoomActivityForDetail(detailUrl);
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // 42 is the request code set by gotoCallXFQSeller.
        if (requestCode == 42) {
            callXFQSeller();
        }

    }

    /**
     * Picks the number the same way as gotoCallXFQSeller, cellphone first and telephone second,
     * and starts ACTION_CALL, which places the call directly and needs the CALL_PHONE permission.
     */
    private void callXFQSeller() {
        if (product != null) {
            HXShop hxShop = product.getHxshops().get(0);
            String phone = hxShop.getCellphone();
            if (StringUtils.isEmpty(phone)) {
                phone = hxShop.getTelphone();
            }
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
    }

    /**
     * Called from initData, onDestroy, the CountTimerTask constructor and showBuyNow; Timer.cancel
     * discards the scheduled task and ends the timer thread.
     */
    private void stopTimer() {
        try {
            if (countTimer != null) {
                countTimer.cancel();
                // Nulled so repeated calls do nothing.
                countTimer = null;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
