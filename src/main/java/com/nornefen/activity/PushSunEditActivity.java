/*
 * Runs a full-screen editor that pages through the images passed in SELECTEDLIST. On each page the
 * user can add BiaoQianView points, coloured text overlays and image overlays, or crop the
 * picture. The current mode is kept as a string under the shared preference key
 * haibao_biaoqian_tag (biaoqian, haibao, tietu or cropimage). Click handlers, overlay callbacks
 * and dialog callbacks read that key to decide what a tap means. Per-page views are found through
 * the ViewPager by the current index, so almost every step acts on the visible page only. Leaving
 * a page or finishing copies the overlay PosterItems into PushSunEditAdapter, renders the page to
 * an image file on disk and returns the updated list as the activity result.
 */
package com.nornefen.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornefen.BiaoQianClass.BiaoQianPoint;
import com.nornefen.BiaoQianClass.BiaoQianView;
import com.nornefen.BiaoQianClass.VideoBQPopupWin;
import com.nornefen.R;
import com.nornefen.adapter.HaiBaoEditBackgroundColorAdapter;
import com.nornefen.adapter.HaiBaoEditColorAdapter;
import com.nornefen.adapter.MSAdapter;
import com.nornefen.adapter.PushSunEditAdapter;
import com.nornefen.adapter.TietuAdapter;
import com.nornefen.adapter.TietuVpAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.TieTuDBAsyncTask;
import com.nornefen.struct.PosterItem;
import com.nornefen.struct.PushSunItemImg;
import com.nornefen.struct.TietuItem;
import com.nornefen.struct.TietuList;
import com.nornefen.ui.HSuperImageView;
import com.nornefen.ui.HSuperImageViewBase;
import com.nornefen.ui.HSuperTietuImageViewBase;
import com.nornefen.ui.TextHSuperImageView;
import com.nornefen.utils.AppUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.KKeyeSharedPreferences;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.HorizontalListView;
import com.nornefen.view.IMTextView;
import com.nornefen.view.NoScrollViewPager;
import com.nornefen.view.cropview.CropImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.speex.encode.AudioLoader;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A single instance listens for its own clicks, page changes, dialog buttons and overlay taps. All
 * of these callbacks read and write the shared fields below, so they can change each other's
 * behaviour.
 */
public class PushSunEditActivity extends BaseActivity implements  View.OnClickListener,
        TextHSuperImageView.OnDoubleClickListener,
        ViewPager.OnPageChangeListener,
        ISimpleDialogListener,
        TextHSuperImageView.OnOnceClickListener,
        HSuperImageView.OnOnceTietuClickListener {
    private final String TAG = PushSunEditActivity.class.getSimpleName();
    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, and
     * openHaiBaoEdit uses REQUEST_HB_EDIT.
     */
    public static final int REQUEST_PUSH_SUN = 3;
    public static final int REQUEST_BQ_TEXT = 4;
    public static final int REQUEST_BQ_VIDEO = 5;
    public static final int REQUEST_TIETU = 6;
    public static final int REQUEST_HB_EDIT = 110;
    /**
     * Content panel. setTabSelect shows it whenever the tab changes, and showLabelContent shows or
     * hides it.
     */
    private View rl_content;
    private View rl_biaoqian;
    private View rl_haibao;
    private View rl_tietu;
    private int screenWidth;
    private int screenHeight;
    /**
     * initContentView sets this to true before initUI runs. Branches in initUI, setHaiBaoTag and
     * showLabelContent read it.
     */
    public boolean isSmall = false;
    /**
     * Last tab passed to setTabSelect: 0 biaoqian, 1 haibao, 2 tietu, 3 crop. It is -1 until the
     * first selection, and isInBiaoQianView treats -1 the same as 0.
     */
    private int tab = -1;
    private RelativeLayout rl_crop;
    private RelativeLayout rl_cancel_crop;
    private RelativeLayout fl_crop;
    private LinearLayout ll_root;
    private IMTextView tv_biaoqian;
    private IMTextView tv_haibao;
    private IMTextView tv_tietu;
    private IMTextView fl_tv_crop;
    /**
     * Static, so every instance shares it. showDisplayIV consumes it once after a page load, and
     * page navigation and onDestroy set it back to true.
     */
    public static boolean isFirstLoad = true;
    /**
     * True only after rl_crop has cropped the current page. While in crop mode and false, v_finish
     * asks whether to crop before finishing.
     */
    private boolean isCrop = false;
    /**
     * Kept up to date by the global layout listener registered in initUI.
     */
    public boolean isSoftKeyboardShow = false;
    private NoScrollViewPager viewPager;
    private PushSunEditAdapter adapter;
    private int before_index;
    private DisplayImageOptions options;
    private int after_index;
    private View fl_biaoqian;
    private View fl_haibao;
    private View fl_tietu;
    private View v_finish;
    private RelativeLayout rl_back;
    private RelativeLayout rl_prev;
    private RelativeLayout rl_next;
    private IMTextView tv_pageindex;
    private RelativeLayout layout;
    private View rl_haibao_h;
    private View rl_haibao_v;
    private ImageView iv_haibao_h;
    private ImageView iv_haibao_v;
    private HorizontalListView listView;
    private Context act;
    /**
     * Page index that onPageSelected records in dot mode.
     */
    private int currIndex = 0;
    /**
     * Images of the category picked in the popup, limited by LoadDBData to entries whose file
     * exists.
     */
    private List<TietuItem> lNewItems = new ArrayList<>();
    private List<TietuItem> lNewItemTemp = new ArrayList<>();
    /**
     * Pages for LoadingTietuPagerAdapter. The page count comes from pagerNum, not from the size of
     * this list.
     */
    private List<View> lists = new ArrayList<>();
    private LoadingTietuPagerAdapter loadingTietuPagerAdapter;
    private int pagerNum;
    /**
     * Frame and overlay saved when a text overlay's delete is tapped. The confirmation arrives
     * later under request code 100 and needs to know what to remove.
     */
    private FrameLayout tempDese;
    private HSuperImageViewBase tempView;
    private boolean isDelete = false;
    /**
     * Limits typed text to the width budget set by initMaxLength. It measures the whole text with
     * the overlay's typeface and fake bold and stores the width in w. If the width goes over, it
     * sets isDelete, shows a toast and disables the EditText.
     */
    TextWatcher editWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            TextPaint FontPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            FontPaint.setTypeface(PackageConfig.Typeface);
            FontPaint.setFakeBoldText(true);
            FontPaint.setTextSize(getEditText().getTextSize());
            float fontTotalWidth = FontPaint.measureText(s.toString());
            w = (int) fontTotalWidth;
            // maxWidth is the screen width minus padding on both sides. With a 1080 px screen and
            // 6 px padding, any text wider than 1068 px takes this branch.
            if (w > maxWidth) {
                isDelete = true;
                MimiSunToast.makeText(PushSunEditActivity.this, "不能再输入更多字符了", Toast.LENGTH_SHORT).show();
                getEditText().setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * True once a placed text overlay has been tapped (onOnceClick). The colour lists and the
     * rotate action then rebuild that overlay instead of styling the input box.
     */
    public boolean isClick = false;

    /**
     * Last measured pixel width of the text, set by the watcher and by onDoubleClick.
     */
    private int w;

    /**
     * Current text and background colours, stored as hex strings that Color.parseColor accepts
     * (#RRGGBB or #AARRGGBB). initUI loads them from preferences and onDestroy saves them back.
     */
    private String x_textcolor = "#5a5a5a";
    private String x_textbgcolor = "#b2dddddd";
    /**
     * The x_ fields hold the text, direction and view of the last tapped overlay, copied in by
     * onOnceClick. The colour and rotate actions recreate the overlay from them.
     */
    private String x_text;
    private int x_dir;
    private TextHSuperImageView x_textHSuperImageView;
    private HorizontalListView lv_haibao_bg;
    private HorizontalListView lv_haibao_font;
    private HaiBaoEditBackgroundColorAdapter haiBaoEditBackgroundColorAdapter;
    private HaiBaoEditColorAdapter haiBaoEditColorAdapter;
    /**
     * 2 dp in pixels, set in onCreate. It is applied as overlay padding, and twice its value is
     * taken off the width budget.
     */
    private int padding;
    private RelativeLayout rl_listview;
    private IMTextView tv_bg_color;
    private IMTextView tv_font_color;
    private IMTextView tv_xuan_haibao;
    private LinearLayout ll_third;
    private View iv_back;
    private ImageView iv_back_to_haibao;
    /**
     * Set when deleting a text overlay is confirmed. The next onOnceClick then does not enable the
     * rotate button, and clears this flag.
     */
    public boolean isDeleteHaiBao = false;
    private IMTextView tv_add_haibao;
    /**
     * 1 after the crop question (request 63) was accepted, 0 when it was skipped. When a page is
     * finished without overlays, saveCurDese copies the view's points into the item only if this
     * is 1.
     */
    private int tag = 0;
    private boolean isSureCrop = false;
    /**
     * Points moved out of the current BiaoQianView when crop mode starts, so they are not shown
     * over the crop. Each later tab switch, page change or finish gives them back to the view and
     * clears this list.
     */
    public List<BiaoQianPoint> addPointList = new ArrayList<>();
    /**
     * Set once the current frame is found to hold any overlay. Cropping then renders the whole
     * frame instead of saving the plain crop bitmap.
     */
    private boolean isHasHT = false;
    /**
     * -1 means finishing saves the page. The discard choice in the exit dialog sets it to the
     * current index, and saveCurDese then strips that page's overlays and points.
     */
    private int temp_posi = -1;
    private RelativeLayout rl_bottom_shutdown;
    /**
     * Whether the page being saved has overlays or points, and therefore has to be rendered to an
     * image.
     */
    private boolean isEdit = false;
    private ImageView iv_shutdown;
    private int textCount = 0;
    private LinearLayout ll_circle;
    /**
     * Chooses what onPageSelected does: update the dot indicator when true, update the page index
     * and thumbnails otherwise. Every accepted click resets it to false.
     */
    private boolean isTietuClick = false;
    private PopupWindow popupWindow;
    private MSAdapter tietuVpAdapter;
    /**
     * Dot highlighted last time, so onPageSelected can reset it.
     */
    private IMTextView preDot;
    int tempH;
    private ImageView tietu_top_repeat;
    private GridView gv_content;
    private MSAdapter adapter2;
    private IMTextView tv_tietu_desc;
    private IMTextView tv_tietu_name;
    private TietuAdapter tietuAdapter;
    /**
     * Category query values, both numeric strings. LoadDBData parses them with Integer.parseInt.
     */
    private String level;
    private String fid;
    /**
     * Starting left and top margins of the text input box. onCreate computes them from the screen
     * width, and tv_add_haibao applies them.
     */
    private int et_w_init;
    private int et_h_init;
    private LayoutInflater inflater;
    private View convertView;
    /**
     * Created on the first video tap and reused afterwards.
     */
    public VideoBQPopupWin videoBQPopupWin;
    private TextHSuperImageView temp_textHSuperImageView;
    /**
     * Font height reported by the last tapped overlay. It is carried into the rotated item when
     * the text becomes vertical.
     */
    private int x_fontH;
    private RelativeLayout rl_errororprogress;
    private SmoothProgressBar smoothprogressbar;
    private IMTextView tv_error_tip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initContentView();
        act = this;
        padding = Utils.dip2px(this, 2);
        // On a 1080 px wide screen the box starts 540 px minus 75 dp from the left and 540 px from
        // the top.
        et_w_init = Utils.getScreenWidth(act) / 2 - Utils.dip2px(act, 75f);
        et_h_init = Utils.getScreenWidth(act) / 2;
        setTheme(R.style.CustomLightThemezdy);
        resetStatusBar();
        initUI();

        initErrorTip();
        initData();
    }

    /**
     * Records the screen size, marks the small layout and inflates pushsunedit_small. The
     * screenWidth stored here sizes the ViewPager in initUI.
     */
    private void initContentView() {
        screenWidth = Utils.getScreenWidth(this);
        screenHeight = Utils.getScreenHeight(this);
        isSmall = true;
        setContentView(R.layout.pushsunedit_small);
    }

    /**
     * Dismisses the popup when one exists and builds one otherwise. It never shows the popup.
     */
    private void getPopupWindowInstance() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            initPopupWindow();
        }
    }

    /**
     * Inflates a new popup on every call. It holds a header image, a category name and
     * description, and a grid backed by TietuVpAdapter.
     */
    private void initPopupWindow() {
        convertView = LayoutInflater.from(this).inflate(R.layout.activity_tietu_vp, null);
        gv_content = (GridView) convertView.findViewById(R.id.gv_content);
        tietu_top_repeat = (ImageView) convertView.findViewById(R.id.tv_tietu_root);
        tv_tietu_name = (IMTextView) convertView.findViewById(R.id.tv_tietu_name);
        tv_tietu_desc = (IMTextView) convertView.findViewById(R.id.tv_tietu_desc);
        tietuVpAdapter = new TietuVpAdapter(this);
        gv_content.setAdapter(tietuVpAdapter);
        // Created as match_parent, then set to the screen width and 360 dp tall.
        popupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.AnimationPreview);
        popupWindow.setWidth(Utils.getScreenWidth(this));
        popupWindow.setHeight(Utils.dip2px(this, 360));
        // Closing the popup restores the window alpha that the list click lowers to 0.7.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        popupWindow.setFocusable(true);
        // Focusable and outside-touchable, so a tap outside the popup closes it and triggers the
        // dismiss listener.
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
    }


    /**
     * Dims or restores the whole activity window through its layout attributes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Binds views, sizes panels to the screen, restores saved colours and wires every listener. It
     * must run before initData, which sets the pager adapter.
     */
    private void initUI() {
        ll_circle = (LinearLayout) findView(R.id.ll_circle);
        iv_shutdown = (ImageView) findView(R.id.iv_shutdown);
        iv_shutdown.setOnClickListener(this);
        rl_cancel_crop = (RelativeLayout) findView(R.id.rl_cancel_crop);
        rl_cancel_crop.setOnClickListener(this);
        layout = (RelativeLayout) findView(R.id.layout);
        fl_tv_crop = (IMTextView) findView(R.id.fl_tv_crop);
        fl_crop = (RelativeLayout) findView(R.id.fl_crop);
        fl_crop.setOnClickListener(this);
        rl_crop = (RelativeLayout) findView(R.id.rl_crop);
        rl_crop.setOnClickListener(this);
        tv_biaoqian = (IMTextView) findView(R.id.tv_biaoqian);
        tv_tietu = (IMTextView) findView(R.id.tv_tietu);
        tv_haibao = (IMTextView) findView(R.id.tv_haibao);
        ll_root = (LinearLayout) findView(R.id.ll_root);
        ViewGroup.LayoutParams params1 = ll_root.getLayoutParams();
        // ll_root is made 80 px narrower than the screen and as tall as the screen is wide, e.g.
        // 1000 x 1080 on a 1080 px screen.
        params1.width = Utils.getScreenWidth(this) - 80;
        params1.height = Utils.getScreenWidth(this);
        ll_root.setLayoutParams(params1);
        rl_bottom_shutdown = (RelativeLayout) findView(R.id.rl_bottom_shutdown);
        ViewGroup.LayoutParams params3 = rl_bottom_shutdown.getLayoutParams();
        params3.width = Utils.getScreenWidth(this) - 80;
        // The bar under it is a fixed 80 px high, matching the 80 px width inset.
        params3.height = 80;
        rl_bottom_shutdown.setLayoutParams(params3);
        // Start in biaoqian mode. Later handlers test the mode string stored under this key.
        KKeyeSharedPreferences.getInstance().putString("haibao_biaoqian_tag", "biaoqian");
        viewPager = (NoScrollViewPager) findView(R.id.viewPager);
        viewPager.setOnPageChangeListener(this);
        // Tapping the page background clears the selection on every overlay in the current frame.
        viewPager.setOnPageClickListener(new NoScrollViewPager.OnPageClickListener() {

            @Override
            public void onPageClick(View v) {
                invalidateCurDese();
            }
        });
        // On first use the default colours are stored. Afterwards the colours that onDestroy saved
        // are used.
        String textcolor = KKeyeSharedPreferences.getInstance().getString("haibao_edit_text_color", "");
        if (TextUtils.isEmpty(textcolor)) {
            KKeyeSharedPreferences.getInstance().putString("haibao_edit_text_color", x_textcolor);
        } else {
            x_textcolor = textcolor;
        }
        String bgcolor = KKeyeSharedPreferences.getInstance().getString("haibao_edit_bg_color", "");
        if (TextUtils.isEmpty(bgcolor)) {
            KKeyeSharedPreferences.getInstance().putString("haibao_edit_bg_color", x_textbgcolor);
        } else {
            x_textbgcolor = bgcolor;
        }
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        lp.width = screenWidth;
        // The pager fills the screen height minus 40 dp and 38 dp of bars. calHeight takes off
        // another 46 dp.
        lp.height = Utils.getScreenHeight(this) - Utils.dip2px(this, 40) - Utils.dip2px(this, 38);
        viewPager.setLayoutParams(lp);
        listView = (HorizontalListView) findView(R.id.listView);
        tietuAdapter = new TietuAdapter(this, isSmall);
        listView.setAdapter(tietuAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                final TietuItem tietuItem = tietuAdapter.getItem(position);
                // A row with no NAME is a single image, placed at once from its resource id. A
                // named row is a category that opens the popup and loads its children.
                if (StringUtils.isEmpty(tietuItem.getNAME())) {
                    PosterItem item = new PosterItem();
                    item.setResId(tietuItem.getSrcid());
                    addBitmap(item);
                } else {
                    // The window is dimmed before the popup is built. The popup's dismiss listener
                    // brings it back to full opacity.
                    backgroundAlpha(0.7f);
                    initPopupWindow();
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        String sImageSrc = "file://" + tietuItem.getFPATH();
                        AppUtils.displayNetImage(tietu_top_repeat, sImageSrc);
                        // The header text depends only on the list position. The first four
                        // positions get fixed name and description strings, and later positions
                        // keep whatever the views already show.
                        if (position == 0) {
                            tv_tietu_name.setText(getResources().getString(R.string.festival_desc_name));
                            tv_tietu_desc.setText(getResources().getString(R.string.festival_desc));
                        } else if (position == 1) {
                            tv_tietu_name.setText(getResources().getString(R.string.text_desc_name));
                            tv_tietu_desc.setText(getResources().getString(R.string.text_desc));
                        } else if (position == 2) {
                            tv_tietu_name.setText(getResources().getString(R.string.funny_desc_name));
                            tv_tietu_desc.setText(getResources().getString(R.string.funny_desc));
                        } else if (position == 3) {
                            tv_tietu_name.setText(getResources().getString(R.string.cute_desc_name));
                            tv_tietu_desc.setText(getResources().getString(R.string.cute_desc));
                        }
                        // Anchored to the bottom of the root layout.
                        popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
                        // Children are requested at level 2 under the tapped category's IDREAL,
                        // converted by StringUtils.convertNumber.
                        level = "2";
                        fid = StringUtils.convertNumber(tietuItem.getIDREAL());
                        LoadDBData();
                    }
                }
            }
        });
        lv_haibao_bg = (HorizontalListView) findView(R.id.lv_haibao_bg);
        haiBaoEditBackgroundColorAdapter = new HaiBaoEditBackgroundColorAdapter(this);
        lv_haibao_bg.setAdapter(haiBaoEditBackgroundColorAdapter);
        lv_haibao_font = (HorizontalListView) findView(R.id.lv_haibao_font);
        haiBaoEditColorAdapter = new HaiBaoEditColorAdapter(this);
        lv_haibao_font.setAdapter(haiBaoEditColorAdapter);
        // A background colour is picked. With text in the input box, the colour styles the box and
        // a contrasting cursor colour is chosen. Otherwise, if an overlay was tapped, it is
        // replaced by one with the same centre, sf, fd, direction, size and text but the new
        // background. With neither, a prompt toast is shown.
        lv_haibao_bg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The selection highlight in the list moves in every case.
                haiBaoEditBackgroundColorAdapter.setPosi(position);
                haiBaoEditBackgroundColorAdapter.notifyDataSetChanged();
                // Text made only of whitespace counts as empty.
                if (!TextUtils.isEmpty(getEditText().getText().toString().trim())) {
                    x_textbgcolor = haiBaoEditBackgroundColorAdapter.getItem(position);
                    getEditText().setBackgroundColor(Color.parseColor(x_textbgcolor));
                    // The last six hex digits are read as blue, green and red pairs, so #RRGGBB
                    // and #AARRGGBB both work and the alpha is ignored.
                    String bs = x_textbgcolor.substring(x_textbgcolor.length() - 2, x_textbgcolor.length());
                    String gs = x_textbgcolor.substring(x_textbgcolor.length() - 4, x_textbgcolor.length() - 2);
                    String rs = x_textbgcolor.substring(x_textbgcolor.length() - 6, x_textbgcolor.length() - 4);
                    int oldb = Integer.valueOf(bs, 16);
                    int oldg = Integer.valueOf(gs, 16);
                    int oldr = Integer.valueOf(rs, 16);
                    int newb = 255 - oldb;
                    int newg = 255 - oldg;
                    int newr = 255 - oldr;
                    // neww adds up how far each channel moves when it is inverted. For #b2dddddd
                    // each channel is 221 and its inverse is 34, so neww = 3 x 187 = 561 and the
                    // cursor becomes argb(255, 34, 34, 34). #808080 gives 3, which is below 125,
                    // so the fixed colour is used instead.
                    int neww = Math.abs(newb - oldb) + Math.abs(newg - oldg) + Math.abs(newr - oldr);
                    if (neww < 125) {
                        setCursorDrawableColor(getEditText(), Color.parseColor("#8fb300"));
                    } else {
                        int newcolor = Color.argb(255, newr, newg, newb);
                        setCursorDrawableColor(getEditText(), newcolor);
                    }
                } else {
                    if (isClick) {
                        PosterItem item = new PosterItem();
                        Point point = new Point();
                        point.x = x_textHSuperImageView.getPosterItem().getCenterPoint().x;
                        point.y = x_textHSuperImageView.getPosterItem().getCenterPoint().y;
                        item.setSf(x_textHSuperImageView.getPosterItem().getSf());
                        item.setCenterPoint(point);
                        item.setFd(x_textHSuperImageView.getPosterItem().getFd());
                        item.setDir(x_dir);
                        // The tapped overlay is removed before the replacement is added, so the
                        // frame holds only one copy.
                        getCurDeseView().removeView(x_textHSuperImageView);
                        x_textbgcolor = haiBaoEditBackgroundColorAdapter.getItem(position);
                        item.setPadding(padding);
                        item.setText(x_text);
                        item.setTextsize(x_textHSuperImageView.getPosterItem().getTextsize());
                        item.setTempRotatedImageH(x_textHSuperImageView.getPosterItem().getTempRotatedImageH());
                        item.setTempRotatedImageW(x_textHSuperImageView.getPosterItem().getTempRotatedImageW());
                        // The text colour is kept and only the background changes.
                        item.setTextcolor(x_textcolor);
                        item.setTextbgcolor(haiBaoEditBackgroundColorAdapter.getItem(position));
                        addText(item);
                    } else {
                        MimiSunToast.makeText(PushSunEditActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // A text colour is picked. The three cases match the background list, but they change the
        // text colour and keep the background.
        lv_haibao_font.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                haiBaoEditColorAdapter.setPosi(position);
                haiBaoEditColorAdapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(getEditText().getText().toString().trim())) {
                    x_textcolor = haiBaoEditColorAdapter.getItem(position);
                    getEditText().setTextColor(Color.parseColor(x_textcolor));
                } else {
                    if (isClick) {
                        PosterItem item = new PosterItem();
                        Point point = new Point();
                        point.x = x_textHSuperImageView.getPosterItem().getCenterPoint().x;
                        point.y = x_textHSuperImageView.getPosterItem().getCenterPoint().y;
                        item.setSf(x_textHSuperImageView.getPosterItem().getSf());
                        item.setCenterPoint(point);
                        item.setDir(x_dir);
                        item.setFd(x_textHSuperImageView.getPosterItem().getFd());
                        // The old overlay goes first, then a copy with the new text colour is
                        // added through addText.
                        getCurDeseView().removeView(x_textHSuperImageView);
                        x_textcolor = haiBaoEditColorAdapter.getItem(position);
                        item.setPadding(padding);
                        item.setText(x_text);
                        item.setTextsize(x_textHSuperImageView.getPosterItem().getTextsize());
                        item.setTempRotatedImageH(x_textHSuperImageView.getPosterItem().getTempRotatedImageH());
                        item.setTempRotatedImageW(x_textHSuperImageView.getPosterItem().getTempRotatedImageW());
                        item.setTextcolor(haiBaoEditColorAdapter.getItem(position));
                        item.setTextbgcolor(x_textbgcolor);
                        addText(item);
                    } else {
                        MimiSunToast.makeText(PushSunEditActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        rl_back = (RelativeLayout) findView(R.id.rl_back);
        // rl_back is hidden only when isSmall is false, while initContentView sets it to true.
        if (!isSmall) {
            rl_back.setVisibility(View.GONE);
        }
        iv_back_to_haibao = (ImageView) findView(R.id.iv_back_to_haibao);
        iv_back_to_haibao.setOnClickListener(this);
        rl_listview = (RelativeLayout) findView(R.id.rl_listview);
        ll_third = (LinearLayout) findView(R.id.ll_third);
        ((IMTextView) findView(R.id.tv_biaoqian_font)).setOnClickListener(this);
        ((IMTextView) findView(R.id.tv_biaoqian_video)).setOnClickListener(this);
        rl_prev = (RelativeLayout) findView(R.id.rl_prev);
        rl_prev.setOnClickListener(this);
        rl_next = (RelativeLayout) findView(R.id.rl_next);
        rl_next.setOnClickListener(this);
        tv_pageindex = (IMTextView) findView(R.id.tv_pageindex);
        rl_content = findView(R.id.rl_content);
        rl_biaoqian = findView(R.id.rl_biaoqian);
        fl_biaoqian = findView(R.id.fl_biaoqian);
        fl_biaoqian.setOnClickListener(this);
        rl_haibao = findView(R.id.rl_haibao);
        fl_haibao = findView(R.id.fl_haibao);
        fl_haibao.setOnClickListener(this);
        rl_tietu = findView(R.id.rl_tietu);
        fl_tietu = findView(R.id.fl_tietu);
        fl_tietu.setOnClickListener(this);
        rl_haibao_h = findView(R.id.rl_haibao_h);
        rl_haibao_h.setOnClickListener(this);
        rl_haibao_v = findView(R.id.rl_haibao_v);
        rl_haibao_v.setOnClickListener(this);
        iv_haibao_h = (ImageView) findView(R.id.iv_haibao_h);
        iv_haibao_v = (ImageView) findView(R.id.iv_haibao_v);
        iv_back = findView(R.id.iv_back);
        iv_back.setOnClickListener(this);
        v_finish = findView(R.id.v_finish);
        v_finish.setOnClickListener(this);
        tv_add_haibao = (IMTextView) findView(R.id.tv_add_haibao);
        tv_add_haibao.setOnClickListener(this);
        // Only the add button starts enabled. setHaiBaoTag enables the colour and rotate buttons
        // once there is text to style.
        tv_add_haibao.setEnabled(true);
        tv_bg_color = (IMTextView) findView(R.id.tv_bg_color);
        tv_bg_color.setOnClickListener(this);
        tv_bg_color.setEnabled(false);
        tv_font_color = (IMTextView) findView(R.id.tv_font_color);
        tv_font_color.setOnClickListener(this);
        tv_font_color.setEnabled(false);
        tv_xuan_haibao = (IMTextView) findView(R.id.tv_xuan_haibao);
        tv_xuan_haibao.setOnClickListener(this);
        tv_xuan_haibao.setEnabled(false);
        // Treats the soft keyboard as shown when the bottom of the visible frame sits more than
        // 15% of the root height above the root's bottom. For example, a root of 1920 px with
        // r.bottom at 1200 gives 720, which is above 288, so the keyboard counts as shown.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                layout.getWindowVisibleDisplayFrame(r);
                int screenHeight = layout.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > screenHeight * 0.15) {

                    isSoftKeyboardShow = true;
                } else {

                    isSoftKeyboardShow = false;
                }
            }
        });
    }

    /**
     * Reads the start index CURPOS (default 0) and the image list SELECTEDLIST from the intent. It
     * then fills the pager adapter, opens the start page and begins loading the category list.
     */
    private void initData() {
        // Thumbnail options: cached on disk and in memory, decoded as RGB_565, scaled exactly and
        // turned according to EXIF.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imageloader_default_logo)
                .showImageOnFail(R.drawable.imageloader_default_fail)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true)
                .build();
        Intent intent = getIntent();
        int curPosition = intent.getIntExtra("CURPOS", 0);
        ArrayList<PushSunItemImg> selectedList = intent.getParcelableArrayListExtra("SELECTEDLIST");
        adapter = new PushSunEditAdapter(this);
        adapter.addListData(selectedList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(curPosition);
        loadDBTietuData();
    }

    /**
     * Adds an image overlay to the current page's frame and selects it. A null item does nothing.
     * Unlike text overlays, delete removes it at once without a dialog.
     */
    private void addBitmap(PosterItem item) {
        if (null != item) {
            final FrameLayout dese = getCurDeseView();
            HSuperImageView iv = new HSuperImageView(this, item);
            iv.setOnDeleteClickListener(new HSuperTietuImageViewBase.OnDeleteClickListener() {

                @Override
                public void onDeleteClick(HSuperTietuImageViewBase vi) {
                    dese.removeView(vi);
                }

            });
            iv.setOnKeyUpClickListener(new HSuperTietuImageViewBase.OnKeyUpClickListener() {
                @Override
                public void onKeyUp(HSuperTietuImageViewBase vi) {
                    resetTietuIsPaint(vi);
                }
            });
            // Tapping it later routes to onOnceTietuClick.
            iv.setOnOnceTietuClick(this);
            dese.addView(iv);
            resetTietuIsPaint(iv);
        }
    }

    /**
     * Makes vi the only selected overlay: clears every highlight in the frame, raises vi and
     * repaints it. A text overlay also becomes textHSuperImageView, the one the next addText
     * replaces.
     */
    public void resetIsPaint(HSuperImageViewBase vi) {
        invalidateCurDese();
        vi.bringToFront();
        vi.setIsPaint(true);
        vi.invalidate();
        if (vi instanceof TextHSuperImageView) {
            textHSuperImageView = (TextHSuperImageView) vi;
        }
    }

    /**
     * The same selection steps for image overlays, without touching textHSuperImageView.
     */
    public void resetTietuIsPaint(HSuperTietuImageViewBase vi) {
        invalidateCurDese();
        vi.bringToFront();
        vi.setIsPaint(true);
        vi.invalidate();

    }

    /**
     * Commits the typed text as an overlay, then hides and empties the input box. The keyboard is
     * toggled only if the layout listener saw it open.
     */
    public void updateHaiBao(String text) {
        createHaibaoText(text);
        getLinearLayout().setVisibility(View.GONE);
        getEditText().setText("");
        if (isSoftKeyboardShow) {
            hide_showSoftKeyboard();
        }
    }

    /**
     * Shows the haibao panel with its action row instead of a colour list.
     */
    public void initHaiBao() {
        rl_haibao.setVisibility(View.VISIBLE);
        ll_third.setVisibility(View.VISIBLE);
        rl_listview.setVisibility(View.GONE);
    }

    /**
     * Builds a PosterItem from the extras that come back from HaiBaoEditActivity, using 0 for
     * missing numbers. No centre point is set.
     */
    private void addText(Intent data) {
        int dir = data.getIntExtra("dir", 0);
        int padding = data.getIntExtra("padding", 0);
        float textsize = data.getFloatExtra("textsize", 0);
        String text = data.getStringExtra("text");
        String textcolor = data.getStringExtra("textcolor");
        String textbgcolor = data.getStringExtra("textbgcolor");
        PosterItem item = new PosterItem();
        item.setDir(dir);
        item.setPadding(padding);
        item.setText(text);
        item.setTextsize(textsize);
        item.setTextcolor(textcolor);
        item.setTextbgcolor(textbgcolor);
        addText(item);
    }

    private int maxLength;
    private int maxWidth;

    /**
     * Works out the width budget for the input and how many full-width glyphs fit in it. maxLength
     * divides maxWidth by the width of one glyph and rounds down, e.g. 1068 px / 48 px gives 22.
     */
    private void initMaxLength() {
        float textSize = getEditText().getTextSize();
        maxWidth = Utils.getScreenWidth(this) - padding * 2;
        TextPaint FontPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        FontPaint.setTypeface(PackageConfig.Typeface);
        FontPaint.setTextSize(textSize);
        float fontWidth = FontPaint.measureText("正");
        // maxWidth is an int and fontWidth a float, so the division is done in float before floor.
        int max = (int) Math.floor(maxWidth / fontWidth);
        maxLength = max;
    }

    /**
     * Registers this activity as the tap and double-tap listener on a text overlay created
     * elsewhere.
     */
    public void setHaibaoListener(TextHSuperImageView iv) {
        iv.setOnDoubleClickListener(this);
        iv.setOnOnceClick(this);
    }

    public void setTietuListener(HSuperImageView v) {
        v.setOnOnceTietuClick(this);
    }

    /**
     * Tapping an image overlay switches to the tietu tab. If crop mode was active, it takes the
     * highlight off the crop frame. It then records tietu mode and selects the overlay.
     */
    @Override
    public void onOnceTietuClick(View view) {
        setTabSelect(2);
        if ("cropimage".equals(KKeyeSharedPreferences.getInstance().getString("haibao_biaoqian_tag", ""))) {
            CropImageView cropImageView = getCropImageView();
            cropImageView.setIsPaint(false);
            cropImageView.invalidate();
        }
        KKeyeSharedPreferences.getInstance().putString("haibao_biaoqian_tag", "tietu");
        resetTietuIsPaint((HSuperTietuImageViewBase) view);
    }

    /**
     * Text overlay currently being edited. addText removes it before adding the new version, and
     * finishEdit and removeHaiBao remove it while the input box is open.
     */
    private TextHSuperImageView textHSuperImageView;

    /**
     * Places a text overlay and selects it, skipping items with empty text. Whatever
     * textHSuperImageView holds is removed first, so re-editing replaces the overlay instead of
     * duplicating it. tv_add_haibao clears that field so it can start a separate one.
     */
    private void addText(PosterItem item) {
        if (null != item) {
            // Type 0 marks the item as text.
            item.setType(0);
            if (!StringUtils.isEmpty(item.getText())) {
                final FrameLayout dese = getCurDeseView();
                if (null != textHSuperImageView) {
                    dese.removeView(textHSuperImageView);
                    textHSuperImageView = null;
                }
                TextHSuperImageView iv = new TextHSuperImageView(this, item);
                x_textHSuperImageView = iv;
                iv.setOnDoubleClickListener(this);
                iv.setOnOnceClick(this);
                iv.setOnDeleteClickListener(new HSuperImageViewBase.OnDeleteClickListener() {

                    @Override
                    public void onDeleteClick(HSuperImageViewBase vi) {
                        // The frame and view are kept in fields because the answer comes back
                        // later in onPositiveButtonClicked under request code 100.
                        tempDese = dese;
                        tempView = vi;
                        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(PushSunEditActivity.this, getSupportFragmentManager())
                                .setCancelable(true)
                                .setTitle("")
                                .setMessage("是否删除当前海报?")
                                .setPositiveButtonText("确定")
                                .setNeutralButtonText("取消")
                                .setRequestCode(100);
                        builder.show();
                    }

                });
                iv.setOnKeyUpClickListener(new HSuperImageViewBase.OnKeyUpClickListener() {
                    @Override
                    public void onKeyUp(HSuperImageViewBase vi) {
                        resetIsPaint(vi);
                    }
                });
                dese.addView(iv);
                // resetIsPaint also stores iv in textHSuperImageView.
                resetIsPaint(iv);
            }
        }
    }

    /**
     * Called when a placed text overlay is tapped. It copies the overlay's text, direction,
     * colours and font height into the x_ fields that the colour and rotate actions rebuild from.
     * It then shows the haibao panel with its action row and switches the mode to haibao, clearing
     * the crop frame's highlight when leaving crop mode.
     */
    @Override
    public void onOnceClick(View view, int dir, String text, String textcolor, String textbgcolor, int fontH) {
        x_textHSuperImageView = (TextHSuperImageView) view;
        isClick = true;
        x_dir = dir;
        x_text = text;
        x_textcolor = textcolor;
        x_textbgcolor = textbgcolor;
        // Right after a confirmed delete, the rotate button is not re-enabled. The flag is cleared
        // either way.
        if (!isDeleteHaiBao) {
            setHaiBaoTag(7);
        }
        isDeleteHaiBao = false;
        x_fontH = fontH;
        rl_biaoqian.setVisibility(View.GONE);
        rl_haibao.setVisibility(View.VISIBLE);
        rl_tietu.setVisibility(View.GONE);
        lv_haibao_bg.setVisibility(View.GONE);
        lv_haibao_font.setVisibility(View.GONE);
        rl_listview.setVisibility(View.GONE);
        ll_third.setVisibility(View.VISIBLE);
        rl_crop.setVisibility(View.GONE);
        rl_cancel_crop.setVisibility(View.GONE);
        tv_biaoqian.setBackgroundResource(0);
        tv_haibao.setBackgroundResource(R.drawable.haibao_bottom_tv_bg);
        tv_tietu.setBackgroundResource(0);
        fl_tv_crop.setBackgroundResource(0);
        if ("cropimage".equals(KKeyeSharedPreferences.getInstance().getString("haibao_biaoqian_tag", ""))) {
            CropImageView cropImageView = getCropImageView();
            cropImageView.setIsPaint(false);
            cropImageView.invalidate();
        }
        KKeyeSharedPreferences.getInstance().putString("haibao_biaoqian_tag", "haibao");
    }

    /**
     * Loads the top-level categories (level 1, parent 0). MimiSunTool.TieTuDown gets the same
     * level and parent values as the database task, whose result fills the horizontal list.
     */
    private void loadDBTietuData() {
        final TietuItem downtietu = new TietuItem();
        downtietu.setLEVELS(1);
        downtietu.setFID(0);
        MimiSunTool.TieTuDown(downtietu);
        TieTuDBAsyncTask task = new TieTuDBAsyncTask();
        task.setDataDownloadListener(new TieTuDBAsyncTask.DataDownloadListener() {

            @Override
            public void dataDownloadedSuccessfully(Object data) {
                List<TietuItem> itemList = (List<TietuItem>) data;
                // A null or empty result falls back to the items held by TietuList.
                if (null == itemList || itemList.size() == 0) {
                    itemList = TietuList.getInstance().items();
                }
                tietuAdapter.AddListData(itemList, 0);
                tietuAdapter.notifyDataSetChanged();
                itemList.clear();
            }

            @Override
            public void dataDownloadFailed() {
            }
        });
        // The same three arguments LoadDBData passes, here with level 1 and parent 0.
        task.execute("0", "1", "0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The error or progress overlay is hidden each time the activity comes back to the front.
        hideErrorTip();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Turns the input text into a horizontal overlay with fd 0 and sf 1, using the current colours
     * and the input box's text size. When an overlay is being re-edited, the new one is centred at
     * (screenWidth / 2, screenWidth / 2). A new overlay keeps PosterItem's default centre.
     */
    public void createHaibaoText(String text) {
        float fdd = 0;
        float sf = 1;
        float textsize = getEditText().getTextSize();
        PosterItem item = null;
        if (null == textHSuperImageView) {
            item = new PosterItem();
        } else {
            item = new PosterItem();
            Point cPoint = new Point();
            cPoint.x = Utils.getScreenWidth(act) / 2;
            cPoint.y = Utils.getScreenWidth(act) / 2;
            item.setCenterPoint(cPoint);
        }
        item.setDir(0);
        item.setPadding(padding);
        item.setFd(fdd);
        item.setText(text);
        item.setSf(sf);
        item.setTextsize(textsize);
        item.setTextcolor(x_textcolor);
        item.setTextbgcolor(x_textbgcolor);
        addText(item);
    }

    /**
     * In crop mode, shows and enables the crop button and hides cancel, the same state as before a
     * crop.
     */
    public void updateCropState() {
        if (KKeyeSharedPreferences.getInstance().getString("haibao_biaoqian_tag", "").equals("cropimage")) {
            rl_crop.setVisibility(View.VISIBLE);
            rl_cancel_crop.setVisibility(View.GONE);
            rl_crop.setEnabled(true);
        }
    }

    /**
     * toggleSoftKeyboard flips the keyboard state. updateHaiBao checks isSoftKeyboardShow before
     * calling this, so it only closes the keyboard.
     */
    public void hide_showSoftKeyboard() {
        toggleSoftKeyboard();
    }

    /**
     * Returns to the biaoqian tab after a page change. Unlike setTabSelect(0), it leaves tab
     * unchanged and neither shows the overlays nor removes the pending point.
     */
    private void defaultBiaoQian() {

        KKeyeSharedPreferences.getInstance().putString("haibao_biaoqian_tag", "biaoqian");
        rl_biaoqian.setVisibility(View.VISIBLE);
        rl_haibao.setVisibility(View.GONE);
        rl_tietu.setVisibility(View.GONE);
        rl_crop.setVisibility(View.GONE);
        rl_cancel_crop.setVisibility(View.GONE);
        tv_biaoqian.setBackgroundResource(R.drawable.haibao_bottom_tv_bg);
        tv_haibao.setBackgroundResource(0);
        tv_tietu.setBackgroundResource(0);
        fl_tv_crop.setBackgroundResource(0);
    }

    /**
     * Central click dispatcher. Before branching, every accepted click hides ll_root, resizes the
     * BiaoQianView to calWidth x calHeight and stores the crop image's current size on the page
     * item. Those values are therefore fresh before any branch saves or crops.
     */
    @Override
    public void onClick(View v) {
        // Runs only when ClickFilter.filter() returns false. Otherwise the click is ignored.
        if (!ClickFilter.filter()) {
            isTietuClick = false;
            ll_root.setVisibility(View.GONE);
            ViewGroup.LayoutParams para = getCurBiaoQianView().getLayoutParams();
            para.width = calWidth();
            para.height = calHeight();
            getCurBiaoQianView().setLayoutParams(para);
            // cropImageW and cropImageH fall back to these stored sizes when the crop view reports
            // 0.
            adapter.getItem(viewPager.getCurrentItem()).setCropW((int) getCropImageView().getImageW());
            adapter.getItem(viewPager.getCurrentItem()).setCropH((int) getCropImageView().getImageH());
            switch (v.getId()) {
                case R.id.iv_back:
                    finishSelf();
                    break;
                case R.id.v_finish:
                    // In crop mode with no crop done yet, the user is first asked whether to crop
                    // (request 63). Otherwise the stashed points are returned to the view and the
                    // edit finishes and saves.
                    if ("cropimage".equals(KKeyeSharedPreferences.getInstance().getString("haibao_biaoqian_tag", ""))) {
                        if (!isCrop) {
                            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                                    .setCancelable(true)
                                    .setMessage("您确定要裁剪图片吗？")
                                    .setPositiveButtonText(" 确定")
                                    .setNeutralButtonText("取消")
                                    .setRequestCode(63)
                                    .show();
                        } else {
                            if (addPointList.size() > 0) {
                                getCurBiaoQianView().addAllPoint(addPointList);
                                addPointList.clear();
                            }
                            temp_posi = -1;
                            finishEdit();
                        }
                    } else {
                        if (addPointList.size() > 0) {
                            getCurBiaoQianView().addAllPoint(addPointList);
                            addPointList.clear();
                        }
                        temp_posi = -1;
                        finishEdit();
                    }
                    break;
                // Each tab branch clears the crop highlight, shows delete and cover again and
                // gives back the points stashed by crop mode before switching.
                case R.id.fl_biaoqian:
                    isCrop = false;
                    getCropImageView().setIsPaint(false);
                    getCropImageView().invalidate();
                    getRlDelete().setVisibility(View.VISIBLE);
                    getRlCover().setVisibility(View.VISIBLE);
                    if (addPointList.size() > 0) {
                        getCurBiaoQianView().addAllPoint(addPointList);
                        addPointList.clear();
                    }
                    setTabSelect(0);
                    KKeyeSharedPreferences.getInstance().putString("haibao_biaoqian_tag", "biaoqian");
                    // Empty text just closes the input box and greys out the text buttons (state
                    // 5). Non-empty text is committed as an overlay first.
                    if (TextUtils.isEmpty(getEditText().getText().toString().trim())) {
                        getLinearLayout().setVisibility(View.GONE);
                        getEditText().setText("");
                        setHaiBaoTag(5);
                    } else {
                        createHaibaoText(getEditText().getText().toString().trim());
                        getLinearLayout().setVisibility(View.GONE);
                        getEditText().setText("");
                    }
                    break;
                case R.id.fl_haibao:
                    isCrop = false;
                    getCropImageView().setIsPaint(false);
                    getCropImageView().invalidate();
                    getRlDelete().setVisibility(View.VISIBLE);
                    getRlCover().setVisibility(View.VISIBLE);
                    if (addPointList.size() > 0) {
                        getCurBiaoQianView().addAllPoint(addPointList);
                        addPointList.clear();
                    }
                    setTabSelect(1);
                    KKeyeSharedPreferences.getInstance().putString("haibao_biaoqian_tag", "haibao");
                    // Points whose mark text was never entered are dropped. The loop walks
                    // backwards so removals do not skip entries, and the view redraws only if
                    // something was removed.
                    List<BiaoQianPoint> listshaibao = getCurBiaoQianView().addPointList;
                    boolean bhaibao = false;
                    for (int i = listshaibao.size() - 1; i >= 0; i--) {
                        if (TextUtils.isEmpty(listshaibao.get(i).getMarkStr())) {
                            listshaibao.remove(listshaibao.get(i));
                            bhaibao = true;
                        }
                    }
                    if (bhaibao) {
                        getCurBiaoQianView().showPointList();
                    }
                    break;
                case R.id.fl_tietu:
                    isCrop = false;
                    getCropImageView().setIsPaint(false);
                    getCropImageView().invalidate();
                    getRlDelete().setVisibility(View.VISIBLE);
                    getRlCover().setVisibility(View.VISIBLE);
                    if (addPointList.size() > 0) {
                        getCurBiaoQianView().addAllPoint(addPointList);
                        addPointList.clear();
                    }
                    setTabSelect(2);
                    List<BiaoQianPoint> liststietu = getCurBiaoQianView().addPointList;
                    boolean btietu = false;
                    for (int i = liststietu.size() - 1; i >= 0; i--) {
                        if (TextUtils.isEmpty(liststietu.get(i).getMarkStr())) {
                            liststietu.remove(liststietu.get(i));
                            btietu = true;
                        }
                    }
                    if (btietu) {
                        getCurBiaoQianView().showPointList();
                    }
                    if (TextUtils.isEmpty(getEditText().getText().toString().trim())) {
                        getLinearLayout().setVisibility(View.GONE);
                        getEditText().setText("");
                    }
                    KKeyeSharedPreferences.getInstance().putString("haibao_biaoqian_tag", "tietu");
                    break;
                // Entering crop mode highlights the crop frame and hides delete and cover. It also
                // moves all points from the view into addPointList until crop mode is left.
                case R.id.fl_crop:
                    isCrop = false;
                    getCropImageView().setIsPaint(true);
                    getCropImageView().invalidate();
                    getRlDelete().setVisibility(View.GONE);
                    getRlCover().setVisibility(View.GONE);
                    // Cleared first so a second tap does not stash the points twice.
                    addPointList.clear();
                    if (getCurBiaoQianView().addPointList.size() > 0) {
                        addPointList.addAll(getCurBiaoQianView().addPointList);
                        getCurBiaoQianView().delAllPoint();
                    }
                    setTabSelect(3);
                    List<BiaoQianPoint> liststietuss = getCurBiaoQianView().addPointList;
                    boolean btietuss = false;
                    for (int i = liststietuss.size() - 1; i >= 0; i--) {
                        if (TextUtils.isEmpty(liststietuss.get(i).getMarkStr())) {
                            liststietuss.remove(liststietuss.get(i));
                            btietuss = true;
                        }
                    }
                    if (btietuss) {
                        getCurBiaoQianView().showPointList();
                    }
                    if (TextUtils.isEmpty(getEditText().getText().toString().trim())) {
                        getLinearLayout().setVisibility(View.GONE);
                        getEditText().setText("");
                    }
                    KKeyeSharedPreferences.getInstance().putString("haibao_biaoqian_tag", "cropimage");
                    break;
                // Goes to the previous page and does nothing on the first page. The current page
                // is tidied and saved through gotoPrevPage, then the tab resets to biaoqian.
                // isFirstLoad makes the next showDisplayIV call hide the new page's BiaoQianView.
                case R.id.rl_prev:
                    if (viewPager.getCurrentItem() > 0) {
                        if (addPointList.size() > 0) {
                            getCurBiaoQianView().addAllPoint(addPointList);
                            addPointList.clear();
                        }
                        isFirstLoad = true;
                        List<BiaoQianPoint> listsprev = getCurBiaoQianView().addPointList;
                        boolean bprev = false;
                        for (int i = listsprev.size() - 1; i >= 0; i--) {
                            if (TextUtils.isEmpty(listsprev.get(i).getMarkStr())) {
                                listsprev.remove(listsprev.get(i));
                                bprev = true;
                            }
                        }
                        if (bprev) {
                            getCurBiaoQianView().showPointList();
                        }
                        if (TextUtils.isEmpty(getEditText().getText().toString().trim())) {
                            getLinearLayout().setVisibility(View.GONE);
                            getEditText().setText("");
                        } else {
                            createHaibaoText(getEditText().getText().toString().trim());
                            getLinearLayout().setVisibility(View.GONE);
                            getEditText().setText("");
                        }
                        gotoPrevPage();
                        defaultBiaoQian();
                    }
                    break;
                case R.id.rl_next:
                    // Goes to the next page and does nothing on the last page, apart from setting
                    // isFirstLoad. The steps match rl_prev.
                    isFirstLoad = true;
                    int curr = viewPager.getCurrentItem();
                    if (curr != adapter.getCount() - 1) {
                        if (addPointList.size() > 0) {
                            getCurBiaoQianView().addAllPoint(addPointList);
                            addPointList.clear();
                        }
                        List<BiaoQianPoint> listsnext = getCurBiaoQianView().addPointList;
                        boolean bnext = false;
                        for (int i = listsnext.size() - 1; i >= 0; i--) {
                            if (TextUtils.isEmpty(listsnext.get(i).getMarkStr())) {
                                listsnext.remove(listsnext.get(i));
                                bnext = true;
                            }
                        }
                        if (bnext) {
                            getCurBiaoQianView().showPointList();
                        }
                        if (TextUtils.isEmpty(getEditText().getText().toString().trim())) {
                            getLinearLayout().setVisibility(View.GONE);
                            getEditText().setText("");
                        } else {
                            createHaibaoText(getEditText().getText().toString().trim());
                            getLinearLayout().setVisibility(View.GONE);
                            getEditText().setText("");
                        }
                        gotoNextPage();
                        defaultBiaoQian();
                    }
                    break;
                // Asks for confirmation (request 52) before removing the current image.
                case R.id.rl_delete:
                    deleteItem();
                    break;
                // Makes the current image the cover. Pending overlay text is committed first.
                // Typed point text is saved as a text point under the view's temp mark id, which
                // setCover then restores. With no point text, empty points are pruned and tempid
                // stays 0, so the mark id is left unchanged.
                case R.id.rl_cover:
                    int tempid = 0;
                    if (!TextUtils.isEmpty(getEditText().getText().toString().trim())) {
                        createHaibaoText(getEditText().getText().toString().trim());
                        getEditText().setText("");
                    }
                    if (getCurBiaoQianView().et_input != null) {
                        if (!TextUtils.isEmpty(getCurBiaoQianView().et_input.getText().toString().trim())) {
                            int marid = getCurBiaoQianView().getTempMarkId();
                            tempid = marid;
                            getCurBiaoQianView().setTempMarkId(getCurBiaoQianView().getTempMarkId());
                            createAndDelPoint(1, getCurBiaoQianView().et_input.getText().toString().trim(), marid);
                            getCurBiaoQianView().et_input.setVisibility(View.GONE);
                            getCurBiaoQianView().tv_text.setVisibility(View.VISIBLE);
                            getCurBiaoQianView().isDouble = false;
                        } else {
                            tempid = 0;
                            List<BiaoQianPoint> listscover = getCurBiaoQianView().addPointList;
                            boolean bcover = false;
                            for (int i = listscover.size() - 1; i >= 0; i--) {
                                if (TextUtils.isEmpty(listscover.get(i).getMarkStr())) {
                                    listscover.remove(listscover.get(i));
                                    bcover = true;
                                }
                            }
                            if (bcover) {
                                getCurBiaoQianView().showPointList();
                            }
                        }
                    }
                    setCover(tempid);
                    break;
                case R.id.iv_shutdown:
                    ll_root.setVisibility(View.GONE);
                    break;
                // Opens the text editor for direction 0 or direction 1.
                case R.id.rl_haibao_h:
                    openHaiBaoEdit(0);
                    break;
                case R.id.rl_haibao_v:
                    openHaiBaoEdit(1);
                    break;
                // Starts a new text overlay. Text already in progress is committed, and
                // textHSuperImageView is cleared so the next addText adds instead of replacing.
                // The colour buttons are enabled, and an empty input box opens in the saved
                // colours at its starting margins while the keyboard is toggled.
                case R.id.tv_add_haibao:
                    if (!TextUtils.isEmpty(getEditText().getText().toString().trim())) {
                        createHaibaoText(getEditText().getText().toString().trim());
                    }
                    x_dir = 0;
                    textHSuperImageView = null;
                    isClick = false;
                    setHaiBaoTag(1);
                    getEditText().setText("");
                    getEditText().setBackgroundColor(Color.parseColor(x_textbgcolor));
                    getEditText().setTextColor(Color.parseColor(x_textcolor));
                    getLinearLayout().setVisibility(View.VISIBLE);
                    getEditText().requestFocus();
                    getCurBiaoQianView().setIsAddMark(true);
                    initMaxLength();
                    LinearLayout ll = getLinearLayout();
                    // The box sits in a FrameLayout, so its params are FrameLayout.LayoutParams.
                    // Gravity top-left makes the margins act as absolute offsets.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ll.getLayoutParams();
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    params.leftMargin = et_w_init;
                    params.topMargin = et_h_init;
                    ll.setLayoutParams(params);
                    toggleSoftKeyboard();
                    break;
                // The next two branches only show the background or text colour list.
                case R.id.tv_bg_color:
                    setHaiBaoTag(2);
                    break;
                case R.id.tv_font_color:
                    setHaiBaoTag(3);
                    break;
                case R.id.tv_xuan_haibao:
                    // Rotates the tapped overlay. It is re-added centred at (screenWidth / 2,
                    // screenWidth / 2) with sf 1, its direction flipped between 0 and 1 and its
                    // rotated width and height swapped. Vertical text also carries x_fontH.
                    // Nothing happens unless an overlay was tapped.
                    if (isClick) {
                        setHaiBaoTag(4);
                        PosterItem item = new PosterItem();
                        Point point = new Point();
                        point.x = Utils.getScreenWidth(mContext) / 2;
                        point.y = Utils.getScreenWidth(mContext) / 2;
                        item.setCenterPoint(point);
                        item.setSf(1);
                        getCurDeseView().removeView(x_textHSuperImageView);
                        if (x_dir == 1) {
                            item.setDir(0);
                            x_dir = 0;
                        }else {
                            item.setDir(1);
                            item.setFontH(x_fontH);
                            x_dir = 1;
                        }
                        item.setPadding(padding);
                        item.setText(x_text);
                        item.setTextcolor(x_textcolor);
                        item.setTextbgcolor(x_textbgcolor);
                        item.setTempRotatedImageH(x_textHSuperImageView.getPosterItem().getTempRotatedImageW());
                        item.setTempRotatedImageW(x_textHSuperImageView.getPosterItem().getTempRotatedImageH());
                        item.setTextsize(x_textHSuperImageView.getPosterItem().getTextsize());
                        addText(item);
                    }
                    break;
                case R.id.iv_back_to_haibao:
                    ll_third.setVisibility(View.VISIBLE);
                    rl_listview.setVisibility(View.GONE);
                    break;
                case R.id.rl_crop:
                    // Applies the crop. Overlays are deselected and their PosterItems copied into
                    // the adapter's temporary list. The uncropped bitmap is saved to a new
                    // pre-crop file that replaces the previous one. The crop view then crops, and
                    // the result is saved to a new crop file.
                    isCrop = true;
                    // adapter.items must hold only this crop's overlays, so it is emptied first.
                    adapter.items.clear();
                    FrameLayout fl_dese = getCurDeseView();
                    for (int i = 0; i < fl_dese.getChildCount(); i++) {
                        View view = fl_dese.getChildAt(i);
                        if (null != view) {
                            if (view instanceof HSuperImageViewBase) {
                                isHasHT = true;
                                HSuperImageViewBase vi = (HSuperImageViewBase) view;
                                if (vi.isPaint()) {
                                    vi.setIsPaint(false);
                                    vi.invalidate();
                                }
                                PosterItem item = vi.getPosterItem();
                                adapter.addTempTieTuHaiBao(item);
                            } else if (view instanceof HSuperTietuImageViewBase) {
                                isHasHT = true;
                                HSuperTietuImageViewBase vi = (HSuperTietuImageViewBase) view;
                                if (vi.isPaint()) {
                                    vi.setIsPaint(false);
                                    vi.invalidate();
                                }
                                PosterItem item = vi.getPosterItem();
                                adapter.addTempTieTuHaiBao(item);
                            }
                        }
                    }
                    CropImageView cropImageView = getCropImageView();
                    int position = viewPager.getCurrentItem();
                    PushSunItemImg itemcrop = adapter.getItem(position);
                    String beforeName = ImageUtil.getfileSelfname();
                    String oldBeforeFileName = itemcrop.getTempCropBeforeName();
                    if (StringUtils.isNotEmpty(oldBeforeFileName)) {
                        ImageUtil.deleteFile(oldBeforeFileName);
                    }
                    itemcrop.setTempCropBeforeName(beforeName);
                    // getCropBitmap is evaluated here, before crop() runs on the next step.
                    new SaveImageTask(beforeName, false).execute(cropImageView.getCropBitmap());
                    cropImageView.crop();
                    isEdit = true;
                    isSureCrop = true;
                    rl_crop.setVisibility(View.GONE);
                    rl_cancel_crop.setVisibility(View.VISIBLE);
                    final CropImageView cropImageView2 = getCropImageView();
                    String fileName = ImageUtil.getfileSelfname();
                    if (!StringUtils.isEmpty(fileName)) {
                        String oldFileName = itemcrop.getTempCropFileName();
                        if (StringUtils.isNotEmpty(oldFileName)) {
                            ImageUtil.deleteFile(oldFileName);
                        }
                        itemcrop.setTempCropFileName(fileName);
                        // With overlays present, the frame is rendered with them drawn in. The
                        // overlay views are then removed, because the saved image already contains
                        // them.
                        if (isHasHT) {
                            cropImageView2.setIsPaint(false);
                            cropImageView2.invalidate();
                            int www = 0;
                            int hhh = 0;
                            // If the crop bitmap is exactly 20 px smaller than the frame in a
                            // dimension, that dimension is captured at full frame size. For
                            // example, frame width 1080 with crop width 1060 gives www = 1080,
                            // while crop width 900 stays 900.
                            if (cropImageView2.getCropBitmap().getWidth() == (calWidth() - 20)) {
                                www = calWidth();
                            } else {
                                www = cropImageView2.getCropBitmap().getWidth();
                            }
                            if (cropImageView2.getCropBitmap().getHeight() == (calHeight() - 20)) {
                                hhh = calHeight();
                            } else {
                                hhh = cropImageView2.getCropBitmap().getHeight();
                            }
                            Bitmap bitmap = ImageUtil.loadBitmapFromView(fl_dese, www, hhh);
                            // Children are removed from the last one backwards, so the indices
                            // still to be visited stay valid.
                            for (int i = fl_dese.getChildCount() - 1; i >= 0; i--) {
                                View view = fl_dese.getChildAt(i);
                                if (null != view) {
                                    if (view instanceof HSuperImageViewBase) {
                                        fl_dese.removeView(view);
                                    } else if (view instanceof HSuperTietuImageViewBase) {
                                        fl_dese.removeView(view);
                                    }
                                }
                            }
                            // With isUpdate true, the pager refreshes after saving and this
                            // rendered bitmap is recycled. The plain crop bitmap in the else
                            // branch is not recycled.
                            new SaveImageTask(fileName, true).execute(bitmap);
                        } else {
                            new SaveImageTask(fileName, false).execute(cropImageView2.getCropBitmap());
                        }
                    }
                    break;
                // Undoes the crop on screen. The adapter is told to cancel and redraw, and the
                // crop button and frame highlight come back.
                case R.id.rl_cancel_crop:
                    isCrop = false;
                    isSureCrop = false;
                    adapter.setIsCancle(true);
                    adapter.notifyDataSetChanged();
                    rl_cancel_crop.setVisibility(View.GONE);
                    rl_crop.setVisibility(View.VISIBLE);
                    getCropImageView().setIsPaint(true);
                    getCropImageView().invalidate();
                    break;
                // A tap on an item in the popup grid, with the item stored in the view's tag. Only
                // entries with a file path are placed, after which the popup closes.
                case R.id.iv_search_item_image:
                    TietuItem tietuItem = (TietuItem) v.getTag();
                    if (tietuItem != null && !TextUtils.isEmpty(tietuItem.getFPATH())) {
                        PosterItem item3 = new PosterItem();
                        item3.setImgurl(tietuItem.getFPATH());
                        addBitmap(item3);
                        popupWindow.dismiss();
                    }
                    break;
                // Adds a text point. Empty points are pruned, the view is set to add mode, a new
                // text point is requested and the keyboard is toggled.
                case R.id.tv_biaoqian_font:
                    List<BiaoQianPoint> lists = getCurBiaoQianView().addPointList;
                    boolean b = false;
                    for (int i = lists.size() - 1; i >= 0; i--) {
                        if (TextUtils.isEmpty(lists.get(i).getMarkStr())) {
                            lists.remove(lists.get(i));
                            b = true;
                        }
                    }
                    if (b) {
                        getCurBiaoQianView().showPointList();
                    }
                    BiaoQianView biaoQianView = getCurBiaoQianView();
                    biaoQianView.setIsAddMark(true);
                    biaoQianView.setIsAddContent(false);
                    biaoQianView.addBiaoQianText();
                    toggleSoftKeyboard();
                    break;
                case R.id.tv_biaoqian_video:
                    // Adds a video point. The temp mark id goes up by one and is passed to the
                    // popup, which is created once and shown anchored at rl_prev.
                    final BiaoQianView biaoQianView2 = getCurBiaoQianView();
                    biaoQianView2.setIsAddMark(true);
                    biaoQianView2.setIsAddContent(false);
                    int id = biaoQianView2.getTempMarkId() + 1;
                    biaoQianView2.setTempMarkId(id);
                    int markId = biaoQianView2.getTempMarkId();
                    if (videoBQPopupWin == null) {
                        videoBQPopupWin = new VideoBQPopupWin(act, this);
                    }
                    videoBQPopupWin.setMarkID(markId);
                    videoBQPopupWin.showAtLocation(rl_prev);
                    // Set again on each tap. On dismiss, the popup is reset and, if it produced a
                    // point, the point is added to the view captured for this tap.
                    videoBQPopupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            videoBQPopupWin.Reset();
                            BiaoQianPoint biaoQianPoint = videoBQPopupWin.getBiaoQianPoint();
                            if (biaoQianPoint != null) {
                                biaoQianView2.addBiaoQianVedio(biaoQianPoint);
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Sets the text panel state from a code. 1 and 6 enable the background and text buttons and
     * disable rotate. 7 enables all three and 5 disables all three. 2 and 3 show the background or
     * text colour list, and 4 changes nothing. Each enabled state is set together with its
     * matching icon.
     */
    public void setHaiBaoTag(int i) {
        if (i == 1) {
            tv_bg_color.setEnabled(true);
            Resources res = getResources();
            Drawable drawable_bg = res.getDrawable(R.drawable.icon_haibao_bg_yes_small);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to its minimum size first.
            drawable_bg.setBounds(0, 0, drawable_bg.getMinimumWidth(), drawable_bg.getMinimumHeight());
            tv_bg_color.setCompoundDrawables(null, drawable_bg, null, null);
            tv_font_color.setEnabled(true);
            Drawable drawable_font = res.getDrawable(R.drawable.icon_haibao_font_yes_small);
            drawable_font.setBounds(0, 0, drawable_font.getMinimumWidth(), drawable_font.getMinimumHeight());
            tv_font_color.setCompoundDrawables(null, drawable_font, null, null);
            tv_xuan_haibao.setEnabled(false);
            Drawable drawable_xuan = res.getDrawable(R.drawable.icon_haibao_x_no_small);
            drawable_xuan.setBounds(0, 0, drawable_xuan.getMinimumWidth(), drawable_xuan.getMinimumHeight());
            tv_xuan_haibao.setCompoundDrawables(null, drawable_xuan, null, null);
        } else if (i == 2) {
            // With isSmall true, the action row hides while a colour list is shown.
            if (isSmall) {
                ll_third.setVisibility(View.GONE);
            } else {
                ll_third.setVisibility(View.VISIBLE);
            }
            rl_listview.setVisibility(View.VISIBLE);
            lv_haibao_bg.setVisibility(View.VISIBLE);
            lv_haibao_font.setVisibility(View.GONE);
        } else if (i == 3) {
            if (isSmall) {
                ll_third.setVisibility(View.GONE);
            } else {
                ll_third.setVisibility(View.VISIBLE);
            }
            rl_listview.setVisibility(View.VISIBLE);
            lv_haibao_bg.setVisibility(View.GONE);
            lv_haibao_font.setVisibility(View.VISIBLE);
        } else if (i == 4) {

        } else if (i == 5) {
            if (!isSmall) {
                rl_listview.setVisibility(View.GONE);
            }
            tv_bg_color.setEnabled(false);
            Resources res = getResources();
            Drawable drawable_bg = res.getDrawable(R.drawable.icon_haibao_bg_no_small);
            drawable_bg.setBounds(0, 0, drawable_bg.getMinimumWidth(), drawable_bg.getMinimumHeight());
            tv_bg_color.setCompoundDrawables(null, drawable_bg, null, null);
            tv_font_color.setEnabled(false);
            Drawable drawable_font = res.getDrawable(R.drawable.icon_haibao_font_no_small);
            drawable_font.setBounds(0, 0, drawable_font.getMinimumWidth(), drawable_font.getMinimumHeight());
            tv_font_color.setCompoundDrawables(null, drawable_font, null, null);
            tv_xuan_haibao.setEnabled(false);
            Drawable drawable_xuan = res.getDrawable(R.drawable.icon_haibao_x_no_small);
            drawable_xuan.setBounds(0, 0, drawable_xuan.getMinimumWidth(), drawable_xuan.getMinimumHeight());
            tv_xuan_haibao.setCompoundDrawables(null, drawable_xuan, null, null);
        } else if (i == 6) {
            tv_bg_color.setEnabled(true);
            Resources res = getResources();
            Drawable drawable_bg = res.getDrawable(R.drawable.icon_haibao_bg_yes_small);
            drawable_bg.setBounds(0, 0, drawable_bg.getMinimumWidth(), drawable_bg.getMinimumHeight());
            tv_bg_color.setCompoundDrawables(null, drawable_bg, null, null);
            tv_font_color.setEnabled(true);
            Drawable drawable_font = res.getDrawable(R.drawable.icon_haibao_font_yes_small);
            drawable_font.setBounds(0, 0, drawable_font.getMinimumWidth(), drawable_font.getMinimumHeight());
            tv_font_color.setCompoundDrawables(null, drawable_font, null, null);
            tv_xuan_haibao.setEnabled(false);
            Drawable drawable_xuan = res.getDrawable(R.drawable.icon_haibao_x_no_small);
            drawable_xuan.setBounds(0, 0, drawable_xuan.getMinimumWidth(), drawable_xuan.getMinimumHeight());
            tv_xuan_haibao.setCompoundDrawables(null, drawable_xuan, null, null);
        } else if (i == 7) {
            tv_bg_color.setEnabled(true);
            Resources res = getResources();
            Drawable drawable_bg = res.getDrawable(R.drawable.icon_haibao_bg_yes_small);
            drawable_bg.setBounds(0, 0, drawable_bg.getMinimumWidth(), drawable_bg.getMinimumHeight());
            tv_bg_color.setCompoundDrawables(null, drawable_bg, null, null);
            tv_font_color.setEnabled(true);
            Drawable drawable_font = res.getDrawable(R.drawable.icon_haibao_font_yes_small);
            drawable_font.setBounds(0, 0, drawable_font.getMinimumWidth(), drawable_font.getMinimumHeight());
            tv_font_color.setCompoundDrawables(null, drawable_font, null, null);
            tv_xuan_haibao.setEnabled(true);
            Drawable drawable_xuan = res.getDrawable(R.drawable.icon_haibao_x_yes_small);
            drawable_xuan.setBounds(0, 0, drawable_xuan.getMinimumWidth(), drawable_xuan.getMinimumHeight());
            tv_xuan_haibao.setCompoundDrawables(null, drawable_xuan, null, null);
        }
    }

    /**
     * Exit dialog under request 43. Its neutral button routes to onNeutralButtonClicked case 43,
     * which discards the page. Negative text is added only when pages remain, and
     * onNegativeButtonClicked does nothing.
     */
    private void finishSelf() {
        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setCancelable(true)
                .setTitle("")
                .setMessage("是否保存当前编辑？")
                .setNeutralButtonText("放弃")
                .setRequestCode(43);
        if (adapter.getCount() > 0) {
            builder.setNegativeButtonText("取消");
        }
        builder.show();
    }


    /**
     * Saves the current page, refreshes the adapter, clears the page's pre-crop file name and
     * moves back one page. Audio playback is stopped in every case.
     */
    private void gotoPrevPage() {
        isCrop = false;
        temp_posi = -1;
        // saveCurPageStatus(false) renders the page to an image instead of finishing.
        saveCurPageStatus();
        adapter.notifyDataSetChanged();
        int newIndex = viewPager.getCurrentItem() - 1;
        if (newIndex >= 0) {
            // The name is cleared on the page being left. rl_crop deletes the old pre-crop file
            // only when a name is set.
            adapter.getItem(viewPager.getCurrentItem()).setTempCropBeforeName("");
            viewPager.setCurrentItem(newIndex);
        }

        AudioLoader.getInstance().stopCurrentPlaying();
    }

    /**
     * Moves forward one page with the same steps as gotoPrevPage, but without refreshing the
     * adapter.
     */
    private void gotoNextPage() {
        isCrop = false;
        temp_posi = -1;
        saveCurPageStatus();
        int newIndex = viewPager.getCurrentItem() + 1;
        if (newIndex < adapter.getCount()) {
            adapter.getItem(viewPager.getCurrentItem()).setTempCropBeforeName("");
            viewPager.setCurrentItem(newIndex);
        }
        AudioLoader.getInstance().stopCurrentPlaying();
    }

    private void saveCurPageStatus() {
        saveCurPageStatus(false);
    }

    /**
     * Every overlay and the BiaoQianView are made visible before saving, so hidden items are
     * included in what is saved.
     */
    private void saveCurPageStatus(boolean isFinish) {
        showImagePlugin(true);
        saveCurDese(isFinish);
    }

    /**
     * Height of the editing area: the screen height minus 40, 38 and 46 dp.
     */
    public int calHeight() {
        return Utils.getScreenHeight(act) - Utils.dip2px(act, 40) - Utils.dip2px(act, 38) - Utils.dip2px(act, 46);
    }

    public int calWidth() {
        return Utils.getScreenWidth(act);
    }

    /**
     * Crop image height. It falls back to the value stored on the page item when the view is
     * missing or not yet measured (0). cropImageW follows the same rule.
     */
    public int cropImageH() {
        if (getCropImageView() == null) {
            return adapter.getItem(viewPager.getCurrentItem()).getCropH();
        } else if ((int) getCropImageView().getImageH() == 0) {
            return adapter.getItem(viewPager.getCurrentItem()).getCropH();
        } else {
            return (int) getCropImageView().getImageH();
        }
    }

    public int cropImageW() {
        if (getCropImageView() == null) {
            return adapter.getItem(viewPager.getCurrentItem()).getCropW();
        } else if ((int) getCropImageView().getImageW() == 0) {
            return adapter.getItem(viewPager.getCurrentItem()).getCropW();
        } else {
            return (int) getCropImageView().getImageW();
        }
    }

    /**
     * Renders the frame at the crop image's size and saves it at quality 85 on the calling thread.
     * The page's previous file is deleted and the new file name and size are recorded on the item.
     * A null render leaves the item unchanged.
     */
    private void saveTempBitmap(FrameLayout fl, int position) {
        PushSunItemImg item = adapter.getItem(position);
        item.setTempCropBeforeName("");
        CropImageView cropImageView = getCropImageView();
        cropImageView.setIsPaint(false);
        cropImageView.invalidate();
        Bitmap bitmap = ImageUtil.loadBitmapFromView(fl, (int) cropImageView.getImageW(), (int) cropImageView.getImageH());
        if (null != bitmap) {
            String fileName = ImageUtil.getfileSelfname();
            if (!StringUtils.isEmpty(fileName)) {
                ImageUtil.saveBitmapToFile(bitmap, fileName, 85);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                String oldFileName = item.getTempFileName();
                if (StringUtils.isNotEmpty(oldFileName)) {
                    ImageUtil.deleteFile(oldFileName);
                }
                item.setTempFileName(fileName);
                item.setImgwidth(bitmap.getWidth());
                item.setImgheight(bitmap.getHeight());
            }
        }
    }

    /**
     * Ends editing. Points and overlays are pushed to the BiaoQianView first, and an overlay still
     * in the open input box is removed so it is not saved. If pages remain,
     * saveCurPageStatus(true) saves and returns the result, possibly after a background render.
     * With no pages, the list is returned at once.
     */
    private void finishEdit() {
        getCurBiaoQianView().updateBiaoQianAndHaiBao("", this);
        if (getLinearLayout().getVisibility() == View.VISIBLE) {
            if ( null != textHSuperImageView) {
                getCurDeseView().removeView(textHSuperImageView);
            }
        }
        if (adapter.getCount() > 0) {
            saveCurPageStatus(true);
        } else {
            adapter.notifyDataSetChanged();
            List<BiaoQianPoint> lists = getCurBiaoQianView().addPointList;
            for (int i = lists.size() - 1; i >= 0; i--) {
                if (TextUtils.isEmpty(lists.get(i).getMarkStr())) {
                    lists.remove(i);
                }
            }
            // Disabling finish blocks a second tap while the activity closes.
            v_finish.setEnabled(false);
            Intent intent = new Intent();
            intent.putExtra("SELECTEDLIST", adapter.getListViewData());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Clears the selection highlight on every overlay of both base types in the current frame and
     * returns that frame.
     */
    private FrameLayout invalidateCurDese() {
        FrameLayout fl_dese = getCurDeseView();
        for (int i = 0; i < fl_dese.getChildCount(); i++) {
            View view = fl_dese.getChildAt(i);
            if (null != view) {
                if (view instanceof HSuperImageViewBase) {
                    HSuperImageViewBase vi = (HSuperImageViewBase) view;
                    if (vi.isPaint()) {
                        vi.setIsPaint(false);
                        vi.invalidate();
                    }
                } else if (view instanceof HSuperTietuImageViewBase) {
                    HSuperTietuImageViewBase vi = (HSuperTietuImageViewBase) view;
                    if (vi.isPaint()) {
                        vi.setIsPaint(false);
                        vi.invalidate();
                    }
                }
            }
        }
        return fl_dese;
    }

    /**
     * Records the current page's edits. The item's edit flag starts at 0 and becomes 1 when the
     * page has points or overlays. In save mode (temp_posi -1) each overlay's PosterItem is copied
     * into the adapter. In discard mode, overlays and points are stripped and the list is returned
     * at once.
     */
    private void saveCurDese(boolean isFinish) {
        int position = viewPager.getCurrentItem();
        adapter.getItem(position).setIsEdit(0);
        List<BiaoQianPoint> lists = getCurBiaoQianView().addPointList;
        for (int i = lists.size() - 1; i >= 0; i--) {
            if (TextUtils.isEmpty(lists.get(i).getMarkStr())) {
                lists.remove(i);
            }
        }
        // Points already held on the item also count as an edit.
        if (adapter.getItem(position).getLabels().size() > 0) {
            adapter.getItem(position).setIsEdit(1);
        }
        FrameLayout fl_dese = getCurDeseView();
        // Earlier records for this page are dropped so the loop rebuilds them without duplicates.
        adapter.removeAllTieTuHaiBao(position);
        if (temp_posi == -1) {
            isEdit = false;
            for (int i = 0; i < fl_dese.getChildCount(); i++) {
                View view = fl_dese.getChildAt(i);
                if (null != view) {
                    if (view instanceof HSuperImageViewBase) {
                        isEdit = true;
                        adapter.getItem(position).setIsEdit(1);
                        HSuperImageViewBase vi = (HSuperImageViewBase) view;
                        if (vi.isPaint()) {
                            vi.setIsPaint(false);
                            vi.invalidate();
                        }
                        PosterItem item = vi.getPosterItem();
                        adapter.addTieTuHaiBao(position, item);
                    } else if (view instanceof HSuperTietuImageViewBase) {
                        isEdit = true;
                        adapter.getItem(position).setIsEdit(1);
                        HSuperTietuImageViewBase vi = (HSuperTietuImageViewBase) view;
                        if (vi.isPaint()) {
                            vi.setIsPaint(false);
                            vi.invalidate();
                        }
                        PosterItem item = vi.getPosterItem();
                        adapter.addTieTuHaiBao(position, item);
                    }
                }
            }
            if (!isEdit) {
                // A page that is finished with no overlays and no item points skips rendering. Its
                // file name is cleared and the list is returned directly.
                if (isFinish) {
                    if (adapter.getItem(position).getLabels().size() > 0) {
                        isEdit = true;
                    } else {
                        List<BiaoQianPoint> listss = getCurBiaoQianView().addPointList;
                        for (int i = listss.size() - 1; i >= 0; i--) {
                            if (TextUtils.isEmpty(listss.get(i).getMarkStr())) {
                                listss.remove(i);
                            }
                        }
                        adapter.getItem(position).setTempFileName("");
                        // After an accepted crop, the view's points replace the item's points.
                        if (tag == 1) {
                            if (getCurBiaoQianView().addPointList.size() > 0) {
                                adapter.getItem(position).getLabels().clear();
                                adapter.getItem(position).getLabels().addAll(getCurBiaoQianView().addPointList);
                            }
                        }
                        v_finish.setEnabled(false);
                        Intent intent = new Intent();
                        intent.putExtra("SELECTEDLIST", adapter.getListViewData());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        } else {
            // Discard: the page returns to an unedited state before the list is returned.
            adapter.getItem(position).setIsEdit(0);
            isEdit = false;
            if (adapter.getItem(position).getLabels().size() > 0) {
                adapter.getItem(position).getLabels().clear();
            }
            for (int i = fl_dese.getChildCount() - 1; i >= 0; i--) {
                View view = fl_dese.getChildAt(i);
                if (null != view) {
                    if (view instanceof HSuperImageViewBase) {
                        fl_dese.removeView(view);
                    } else if (view instanceof HSuperTietuImageViewBase) {
                        fl_dese.removeView(view);
                    }
                }
            }
            adapter.getItem(position).setTempFileName("");
            List<BiaoQianPoint> listss = getCurBiaoQianView().addPointList;
            for (int i = listss.size() - 1; i >= 0; i--) {
                if (TextUtils.isEmpty(listss.get(i).getMarkStr())) {
                    listss.remove(i);
                }
            }
            v_finish.setEnabled(false);
            Intent intent = new Intent();
            intent.putExtra("SELECTEDLIST", adapter.getListViewData());
            setResult(RESULT_OK, intent);
            finish();
        }
        // Cover and delete are hidden during rendering. In the non-finishing path they are shown
        // again afterwards.
        if (isEdit) {
            getRlCover().setVisibility(View.GONE);
            getRlDelete().setVisibility(View.GONE);
            if (isFinish) {
                adapter.getItem(position).setTempCropBeforeName("");
                CropImageView cropImageView = getCropImageView();
                cropImageView.setIsPaint(false);
                cropImageView.invalidate();
                // Rendering at the crop image's size makes the saved image match the picture,
                // cropped or not.
                Bitmap bitmap = ImageUtil.loadBitmapFromView(fl_dese, (int) cropImageView.getImageW(), (int) cropImageView.getImageH());
                final String fileName = ImageUtil.getfileSelfname();
                imageTask task = new imageTask(fileName, bitmap, position);
                task.execute();
            } else {
                saveTempBitmap(fl_dese, position);
                getRlCover().setVisibility(View.VISIBLE);
                getRlDelete().setVisibility(View.VISIBLE);
                isEdit = false;
            }
        }
    }

    /**
     * Saves a page's final render on a background thread at quality 85. Back on the main thread it
     * replaces the item's file and records its size. It then recycles the bitmap, prunes empty
     * points and returns the list as RESULT_OK, closing the activity.
     */
    private class imageTask extends AsyncTask<Object, Void, Boolean> {

        private String fileName;
        private Bitmap bitmap;
        private int position;

        public imageTask(String fileName, Bitmap bitmap, int position) {
            this.fileName = fileName;
            this.bitmap = bitmap;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            showDialog("保存中...");
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            ImageUtil.saveBitmapToFile(bitmap, fileName, 85);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            cancelDialog();
            PushSunItemImg item = adapter.getItem(position);
            String oldFileName = item.getTempFileName();
            if (StringUtils.isNotEmpty(oldFileName)) {
                ImageUtil.deleteFile(oldFileName);
            }
            item.setTempFileName(fileName);
            // Width and height are read before the recycle below.
            item.setImgwidth(bitmap.getWidth());
            item.setImgheight(bitmap.getHeight());
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            List<BiaoQianPoint> lists = getCurBiaoQianView().addPointList;
            for (int i = lists.size() - 1; i >= 0; i--) {
                if (TextUtils.isEmpty(lists.get(i).getMarkStr())) {
                    lists.remove(i);
                }
            }
            v_finish.setEnabled(false);
            Intent intent = new Intent();
            intent.putExtra("SELECTEDLIST", adapter.getListViewData());
            PushSunEditActivity.this.setResult(RESULT_OK, intent);
            PushSunEditActivity.this.finish();
        }
    }

    /**
     * Writes a bitmap to a file at quality 80 while a progress dialog shows. isUpdate refreshes
     * the pager afterwards and lets the task recycle the bitmap. isFinished makes it complete the
     * edit once the file is written.
     */
    private class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {

        private String tempFileName;
        private boolean isUpdate;
        private boolean isFinished;

        public SaveImageTask(String fileName, boolean update) {
            tempFileName = fileName;
            isUpdate = update;
            isFinished = false;
        }

        /**
         * Used by the crop-then-finish path, and always marks the task as finishing.
         */
        public SaveImageTask(String fileName, boolean update, boolean isFinished) {
            tempFileName = fileName;
            isUpdate = update;
            this.isFinished = true;
        }

        @Override
        protected void onPreExecute() {
            showDialog(PushSunEditActivity.this, "处理中");
        }

        @Override
        protected void onPostExecute(Boolean result) {
            cancelDialog();
            if (isUpdate) {
                adapter.setIsUpdate(true);
                adapter.notifyDataSetChanged();
            }
            // Returns the points stashed for crop mode, then finishes and saves.
            if (isFinished) {
                if (addPointList.size() > 0) {
                    getCurBiaoQianView().addAllPoint(addPointList, false);
                    addPointList.clear();
                }
                temp_posi = -1;
                finishEdit();
            }
        }

        @Override
        protected Boolean doInBackground(Bitmap... params) {
            ImageUtil.saveBitmapToFile(params[0], tempFileName, 80);
            // Only rendered bitmaps, passed with isUpdate true, are recycled. The crop view's own
            // bitmap is left in place.
            if (isUpdate && !params[0].isRecycled()) {
                params[0].recycle();
            }
            return true;
        }
    }

    /**
     * Highlights the chosen direction tile and clears the other before opening an empty editor.
     */
    private void openHaiBaoEdit(int dir) {
        if (dir == 0) {
            rl_haibao_h.setBackgroundResource(R.drawable.pushsunedit_haibao_selected);
            rl_haibao_v.setBackgroundDrawable(null);
        } else {
            rl_haibao_v.setBackgroundResource(R.drawable.pushsunedit_haibao_selected);
            rl_haibao_h.setBackgroundDrawable(null);
        }
        openHaiBaoEdit(dir, "", "", "");
    }

    /**
     * Starts HaiBaoEditActivity for REQUEST_HB_EDIT. Its result comes back through
     * addText(Intent).
     */
    private void openHaiBaoEdit(int dir, String text, String textcolor, String textbgcolor) {
        Intent intent = new Intent(this, HaiBaoEditActivity.class);
        intent.putExtra("dir", dir);
        intent.putExtra("text", text);
        intent.putExtra("textcolor", textcolor);
        intent.putExtra("textbgcolor", textbgcolor);
        startActivityForResult(intent, REQUEST_HB_EDIT);
    }

    /**
     * Confirmation before deleting the current image. Case 52 of onPositiveButtonClicked does the
     * deletion.
     */
    public void deleteItem() {
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setCancelable(true)
                .setMessage("您确定要删除这张图片吗？")
                .setPositiveButtonText(" 确定")
                .setNegativeButtonText("取消")
                .setRequestCode(52)
                .show();
    }

    /**
     * Marks the current image as the cover unless it already is, then shows the cover icon. A
     * non-zero tempid is restored as the view's temp mark id.
     */
    private void setCover(int tempid) {
        int position = viewPager.getCurrentItem();
        boolean b = adapter.isMainImage(position);
        if (!b) {
            adapter.setCover(position);
        }
        if (adapter.isMainImage(position)) {
            getCoverImageView().setBackgroundResource(R.drawable.pushsun_cover_yes);
        }
        if (tempid != 0) {
            getCurBiaoQianView().setTempMarkId(tempid);
        }

    }


    /**
     * Shows the panel for a tab (0 biaoqian, 1 haibao, 2 tietu, 3 crop) and highlights its tab
     * text. Overlays and the BiaoQianView are made visible again. Only when the tab actually
     * changes is the content panel shown and the pending point removed.
     */
    public void setTabSelect(int type) {
        switch (type) {
            case 0:
                rl_biaoqian.setVisibility(View.VISIBLE);
                rl_haibao.setVisibility(View.GONE);
                rl_tietu.setVisibility(View.GONE);
                rl_crop.setVisibility(View.GONE);
                rl_cancel_crop.setVisibility(View.GONE);
                tv_biaoqian.setBackgroundResource(R.drawable.haibao_bottom_tv_bg);
                tv_haibao.setBackgroundResource(0);
                tv_tietu.setBackgroundResource(0);
                fl_tv_crop.setBackgroundResource(0);
                break;
            case 1:
                rl_biaoqian.setVisibility(View.GONE);
                rl_haibao.setVisibility(View.VISIBLE);
                rl_tietu.setVisibility(View.GONE);
                rl_crop.setVisibility(View.GONE);
                rl_listview.setVisibility(View.GONE);
                ll_third.setVisibility(View.VISIBLE);
                rl_cancel_crop.setVisibility(View.GONE);
                tv_biaoqian.setBackgroundResource(0);
                tv_haibao.setBackgroundResource(R.drawable.haibao_bottom_tv_bg);
                tv_tietu.setBackgroundResource(0);
                fl_tv_crop.setBackgroundResource(0);
                break;
            case 2:
                rl_biaoqian.setVisibility(View.GONE);
                rl_haibao.setVisibility(View.GONE);
                rl_tietu.setVisibility(View.VISIBLE);
                rl_crop.setVisibility(View.GONE);
                rl_cancel_crop.setVisibility(View.GONE);
                tv_biaoqian.setBackgroundResource(0);
                tv_haibao.setBackgroundResource(0);
                tv_tietu.setBackgroundResource(R.drawable.haibao_bottom_tv_bg);
                fl_tv_crop.setBackgroundResource(0);
                break;
            case 3:
                rl_biaoqian.setVisibility(View.GONE);
                rl_haibao.setVisibility(View.GONE);
                rl_tietu.setVisibility(View.GONE);
                rl_crop.setVisibility(View.VISIBLE);
                rl_cancel_crop.setVisibility(View.GONE);
                tv_biaoqian.setBackgroundResource(0);
                tv_haibao.setBackgroundResource(0);
                tv_tietu.setBackgroundResource(0);
                fl_tv_crop.setBackgroundResource(R.drawable.haibao_bottom_tv_bg);
                break;
        }

        showImagePlugin(true);
        // Choosing the tab that is already current keeps the pending point.
        if (tab != type) {
            tab = type;
            rl_content.setVisibility(View.VISIBLE);
            deleteCurBQPoint();
        }
    }

    private void toggleLabelContent() {
        // Shows the content panel when it is gone, and hides it otherwise.
        showLabelContent(rl_content.getVisibility() == View.GONE);
    }

    /**
     * Acts only in the small layout. It shows or hides the content panel and colours the current
     * tab's button #212121 when shown or #000000 when hidden. Tabs 3 and -1 colour nothing.
     */
    private void showLabelContent(boolean show) {
        if (isSmall) {
            int visible = 0;
            int color = 0;
            if (show) {
                visible = View.VISIBLE;
                color = Color.parseColor("#212121");
            } else {
                visible = View.GONE;
                color = Color.parseColor("#000000");
            }
            rl_content.setVisibility(visible);
            switch (tab) {
                case 0:
                    fl_biaoqian.setBackgroundColor(color);
                    break;
                case 1:
                    fl_haibao.setBackgroundColor(color);
                    break;
                case 2:
                    fl_tietu.setBackgroundColor(color);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A RESULT_OK is passed straight up as this activity's result, and the activity
            // closes.
            case REQUEST_PUSH_SUN:
                if (resultCode == RESULT_OK) {
                    setResult(resultCode, data);
                    finish();
                }
                break;
            case REQUEST_BQ_TEXT:
                // A cancelled result removes the pending point. Any other result replaces it in
                // the view with the returned ITEM.
                if (resultCode == RESULT_CANCELED) {
                    deleteCurBQPoint();
                } else {
                    BiaoQianPoint biaoQianPoint = data.getParcelableExtra("ITEM");
                    BiaoQianView biaoQianView = getCurBiaoQianView();
                    biaoQianView.updatePointForView(biaoQianPoint);
                    adapter.setCurBQPoint(null);
                }
                break;
            case REQUEST_BQ_VIDEO:
                if (resultCode == RESULT_CANCELED) {
                    deleteCurBQPoint();
                } else {
                    BiaoQianPoint biaoQianPoint = data.getParcelableExtra("ITEM");
                    BiaoQianView biaoQianView = getCurBiaoQianView();
                    biaoQianView.updatePointForView(biaoQianPoint);
                    adapter.setCurBQPoint(null);
                }
                break;
            case REQUEST_TIETU:
                // A result other than RESULT_CANCELED adds the image at the returned path as an
                // overlay.
                if (resultCode != RESULT_CANCELED) {
                    String path = data.getStringExtra("path");
                    PosterItem item = new PosterItem();
                    item.setImgurl(path);
                    addBitmap(item);
                }
                // falls through
            case REQUEST_HB_EDIT:
                // addText(Intent) builds an item from the returned extras. addText(PosterItem)
                // places nothing when the text is empty.
                if (resultCode == RESULT_OK) {
                    addText(data);
                }
                break;
        }
    }

    /**
     * Type 0 drops the pending point. Type 1 turns msg into a text point (itype 0, no video) under
     * markid and updates the view. Any other type does nothing.
     */
    public void createAndDelPoint(int type, String msg, int markid) {
        if (type == 0) {
            deleteCurBQPoint();
        } else if (type == 1) {
            BiaoQianPoint biaoQianPoint = new BiaoQianPoint();
            biaoQianPoint.setItype(0);
            biaoQianPoint.setVideoStr("");
            biaoQianPoint.setMarkTempId(markid);
            biaoQianPoint.setMarkStr(msg);
            BiaoQianView biaoQianView = getCurBiaoQianView();
            biaoQianView.updatePointForView(biaoQianPoint);
            adapter.setCurBQPoint(null);
        }
    }

    /**
     * Removes the adapter's pending point from the current view and forgets it.
     */
    private void deleteCurBQPoint() {
        BiaoQianView biaoQianView = getCurBiaoQianView();
        biaoQianView.delPoint(adapter.getCurBQPoint());
        adapter.setCurBQPoint(null);
    }

    /**
     * Shows the overlay with a message (type 0) or a progress bar (type 1). Any other type only
     * makes the container visible.
     */
    private void showprogressorerror(String smsg, int type) {
        rl_errororprogress.setVisibility(View.VISIBLE);
        if (type == 0) {
            tv_error_tip.setText(smsg);
            tv_error_tip.setVisibility(View.VISIBLE);
            smoothprogressbar.setVisibility(View.GONE);
        } else if (type == 1) {
            tv_error_tip.setVisibility(View.GONE);
            smoothprogressbar.setVisibility(View.VISIBLE);
        }
    }

    private void hideErrorTip() {
        rl_errororprogress.setVisibility(View.GONE);
    }

    private void initErrorTip() {
        rl_errororprogress = (RelativeLayout) findView(R.id.rl_errororprogress);
        tv_error_tip = (IMTextView) findView(R.id.tv_error_tip);
        smoothprogressbar = (SmoothProgressBar) findView(R.id.smoothprogressbar);
    }

    /**
     * Hides the current page's text and video buttons, and only when both exist.
     */
    public void removeDisplayIV() {
        ImageView iv_bq_text = (ImageView) findViewByViewPager(R.id.iv_bq_text);
        ImageView iv_bq_video = (ImageView) findViewByViewPager(R.id.iv_bq_video);
        if (null != iv_bq_video && null != iv_bq_text) {
            iv_bq_video.setVisibility(View.INVISIBLE);
            iv_bq_text.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * On the first call after a page load, hides the BiaoQianView, clears its points and resets
     * isFirstLoad. On later calls in the biaoqian tab, it stops audio, records bqPoint as pending
     * and animates in both buttons.
     */
    public void showDisplayIV(BiaoQianPoint bqPoint) {
        if (!isFirstLoad) {
            ImageView iv_bq_text = (ImageView) findViewByViewPager(R.id.iv_bq_text);
            ImageView iv_bq_video = (ImageView) findViewByViewPager(R.id.iv_bq_video);
            if (isInBiaoQianView() && null != iv_bq_video && null != iv_bq_text && null != bqPoint) {
                AudioLoader.getInstance().stopCurrentPlaying();
                adapter.setCurBQPoint(bqPoint);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.bq_enter);
                iv_bq_video.setVisibility(View.VISIBLE);
                iv_bq_text.setVisibility(View.VISIBLE);
                // Both buttons are raised above siblings added later.
                iv_bq_text.bringToFront();
                iv_bq_video.bringToFront();
                iv_bq_video.setAnimation(animation);
                iv_bq_text.setAnimation(animation);
            }
        } else {
            isFirstLoad = false;
            BiaoQianView biaoQianView = getCurBiaoQianView();
            biaoQianView.setVisibility(View.GONE);
            biaoQianView.delAllPoint();
        }
    }

    /**
     * Resets the static first-load flag, releases the crop view and saves the colours for the next
     * session. Every still-live bitmap in the adapter's soft-reference cache is recycled before
     * the cache is cleared.
     */
    @Override
    protected void onDestroy() {
        isFirstLoad = true;
        getCropImageView().destroy();
        KKeyeSharedPreferences.getInstance().putString("haibao_edit_text_color", x_textcolor);
        KKeyeSharedPreferences.getInstance().putString("haibao_edit_bg_color", x_textbgcolor);
        Map<String, SoftReference<Bitmap>> iconCache = adapter.iconCache;
        // Entries whose soft reference was already cleared are skipped.
        if (null != iconCache && iconCache.size() > 0) {
            Set<String> sets = iconCache.keySet();
            Iterator<String> iterator = sets.iterator();
            while (iterator.hasNext()) {
                String url = iterator.next();
                SoftReference<Bitmap> softref = iconCache.get(url);
                if (null != softref) {
                    Bitmap bitmap = softref.get();
                    if (null != bitmap && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
            iconCache.clear();
        }

        super.onDestroy();
    }

    /**
     * Removes the overlay being re-edited, but only while the input box is open.
     */
    public void removeHaiBao() {
        if (null != textHSuperImageView) {
            if (getLinearLayout().getVisibility() == View.VISIBLE) {
                getCurDeseView().removeView(textHSuperImageView);
            }
        }
    }

    /**
     * In haibao mode, a double tap moves a text overlay into the input box. The overlay is hidden,
     * and the box takes its text, colours and cursor position at the end. The colour buttons are
     * enabled with rotate off, the keyboard is toggled and the cursor colour follows the same
     * contrast rule as the background list. Other modes and other view types are ignored.
     */
    @Override
    public void onDoubleClick(View view, int dir, String text, String textcolor, String textbgcolor) {
        if (null != view) {
            String tag = KKeyeSharedPreferences.getInstance().getString("haibao_biaoqian_tag", "");
            if (!TextUtils.isEmpty(tag)) {
                if ("haibao".equals(tag)) {
                    if (view instanceof TextHSuperImageView) {
                        TextHSuperImageView view1 = (TextHSuperImageView) view;
                        textHSuperImageView = (TextHSuperImageView) view1;
                        EditText et = getEditText();
                        et.requestFocus();
                        textCount = text.length();
                        TextPaint FontPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                        FontPaint.setTypeface(PackageConfig.Typeface);
                        FontPaint.setFakeBoldText(true);
                        FontPaint.setTextSize(getEditText().getTextSize());
                        float fontTotalWidth = FontPaint.measureText(text);
                        // Seeds w with the loaded text's width, as the text watcher does on each
                        // change.
                        w = (int) fontTotalWidth;
                        LinearLayout ll = getLinearLayout();
                        ll.setVisibility(View.VISIBLE);
                        et.setText(text);
                        et.setSelection(text.length());
                        et.setTextColor(Color.parseColor(textcolor));
                        et.setBackgroundColor(Color.parseColor(textbgcolor));
                        // Hidden rather than removed. addText later removes it through
                        // textHSuperImageView.
                        textHSuperImageView.setVisibility(View.GONE);
                        setHaiBaoTag(6);
                        isClick = false;
                        hide_showSoftKeyboard();
                        String bs = textbgcolor.substring(textbgcolor.length() - 2, textbgcolor.length());
                        String gs = textbgcolor.substring(textbgcolor.length() - 4, textbgcolor.length() - 2);
                        String rs = textbgcolor.substring(textbgcolor.length() - 6, textbgcolor.length() - 4);
                        int oldb = Integer.valueOf(bs, 16);
                        int oldg = Integer.valueOf(gs, 16);
                        int oldr = Integer.valueOf(rs, 16);
                        int newb = 255 - oldb;
                        int newg = 255 - oldg;
                        int newr = 255 - oldr;
                        int neww = Math.abs(newb - oldb) + Math.abs(newg - oldg) + Math.abs(newr - oldr);
                        if (neww < 125) {
                            setCursorDrawableColor(getEditText(), Color.parseColor("#8fb300"));
                        } else {
                            int newcolor = Color.argb(255, newr, newg, newb);
                            setCursorDrawableColor(getEditText(), newcolor);
                        }

                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back opens the exit dialog instead of closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishSelf();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Loads the images of the chosen category. Both query strings are parsed to ints, so they must
     * be numeric. Only items whose file exists are kept, and they replace lNewItems and go to the
     * top of the popup grid.
     */
    private void LoadDBData() {
        final TietuItem downtietu = new TietuItem();
        downtietu.setLEVELS(Integer.parseInt(level));
        downtietu.setFID(Integer.parseInt(fid));
        MimiSunTool.TieTuDown(downtietu);
        TieTuDBAsyncTask BQTASK = new TieTuDBAsyncTask();
        BQTASK.setDataDownloadListener(new TieTuDBAsyncTask.DataDownloadListener() {

            @Override
            public void dataDownloadedSuccessfully(Object data) {
                List<TietuItem> lNewItem = (List<TietuItem>) data;
                List<TietuItem> lTempItem = new ArrayList<>();
                for (TietuItem tietuItem : lNewItem) {
                    String fname = tietuItem.getFPATH();
                    if (ImageUtil.fileExists(fname)) {
                        lTempItem.add(tietuItem);
                    }
                }
                // Cleared even when nothing survives the file check, so an empty category shows no
                // stale entries from this list.
                lNewItems.clear();
                if (lTempItem.size() > 0) {
                    lNewItems.addAll(lTempItem);
                }
                initTietu();
            }

            @Override
            public void dataDownloadFailed() {
            }
        });
        BQTASK.execute("0", level, fid);
    }
    /**
     * Adds the filtered items at the top of the popup grid and redraws it.
     */
    private void initTietu() {
        tietuVpAdapter.addListData(lNewItems, MSAdapter.ADD_DATA_TO_TOP);
        tietuVpAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // In dot mode the previous dot is reset and the dot at position highlighted, so ll_circle
        // needs one child per page. Otherwise the page index and thumbnails follow the new page.
        if (isTietuClick){
            currIndex = position;
            if (preDot != null){
                preDot.setBackgroundResource(R.drawable.tietu_filled_circle_unselected);
            }
            IMTextView curDot = (IMTextView) ll_circle.getChildAt(position);
            curDot.setBackgroundResource(R.drawable.tietu_filled_circle_selected);
            preDot = curDot;
        }else {
            initCurPageItem(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void initCurPageItem(int position) {
        setPageIndex(position);
        setHaiBaoThumbnail(position);
    }

    /**
     * One-based counter. For example, position 0 of 5 pages shows 1/5.
     */
    private void setPageIndex(int position) {
        StringBuilder sb = new StringBuilder();
        sb.append(position + 1).append("/").append(adapter.getCount());
        tv_pageindex.setText(sb.toString());
    }


    /**
     * Shows the page's image in both direction tiles, loading it through ImageLoader from a file
     * URI built by putting file:/ in front of the path.
     */
    private void setHaiBaoThumbnail(int position) {
        String path = adapter.getImagePath(position);
        StringBuilder sb = new StringBuilder();
        sb.append("file:").append("/").append(path);
        ImageLoader.getInstance().displayImage(sb.toString(), iv_haibao_h, options);
        ImageLoader.getInstance().displayImage(sb.toString(), iv_haibao_v, options);
    }

    /**
     * These per-page lookups all go through findViewByViewPager, so each returns null when no
     * attached page matches the current index.
     */
    private BiaoQianView getCurBiaoQianView() {
        return findViewByViewPager(R.id.biaoqianview);
    }

    private CropImageView getCropImageView() {

        return findViewByViewPager(R.id.image);
    }

    public EditText getEditText() {
        return findViewByViewPager(R.id.et_haibao_input);
    }

    public RelativeLayout getRlCover() {
        return findViewByViewPager(R.id.rl_cover);
    }

    public RelativeLayout getRlDelete() {
        return findViewByViewPager(R.id.rl_delete);
    }

    public LinearLayout getLinearLayout() {
        return findViewByViewPager(R.id.ll_input);
    }

    private FrameLayout getCurDeseView() {

        return (FrameLayout) findViewByViewPager(R.id.fl_dese);
    }

    private ImageView getCoverImageView() {
        return findViewByViewPager(R.id.cover);
    }

    /**
     * True for the biaoqian tab and before any tab was chosen (-1).
     */
    public boolean isInBiaoQianView() {
        return tab <= 0;
    }


    /**
     * Finds the current page by a tag equal to the current index, boxed as an Integer, then the
     * child with the given id inside it. Returns null when no page carries that tag.
     */
    private <T extends View> T findViewByViewPager(int id) {
        View root = viewPager.findViewWithTag(viewPager.getCurrentItem());
        return (null != root) ? (T) root.findViewById(id) : null;
    }

    /**
     * Handles confirmations by request code: 63 crops then finishes, 43 saves and finishes, 52
     * deletes the image, 100 deletes a text overlay and 55 removes the current point.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        switch (requestCode) {
            case 63:
                // Crop then finish. It works like rl_crop but without the pre-crop copy, and its
                // SaveImageTask finishes the edit once written. tag 1 lets saveCurDese copy the
                // points into the item.
                tag = 1;
                adapter.getItem(viewPager.getCurrentItem()).setCropW((int) getCropImageView().getImageW());
                adapter.getItem(viewPager.getCurrentItem()).setCropH((int) getCropImageView().getImageH());
                // Emptied as in rl_crop. Unlike rl_crop, this loop does not refill the list.
                adapter.items.clear();
                FrameLayout fl_dese = getCurDeseView();
                for (int i = 0; i < fl_dese.getChildCount(); i++) {
                    View view = fl_dese.getChildAt(i);
                    if (null != view) {
                        if (view instanceof HSuperImageViewBase) {
                            isHasHT = true;
                            HSuperImageViewBase vi = (HSuperImageViewBase) view;
                            if (vi.isPaint()) {
                                vi.setIsPaint(false);
                                vi.invalidate();
                            }
                        } else if (view instanceof HSuperTietuImageViewBase) {
                            isHasHT = true;
                            HSuperTietuImageViewBase vi = (HSuperTietuImageViewBase) view;
                            if (vi.isPaint()) {
                                vi.setIsPaint(false);
                                vi.invalidate();
                            }
                        }
                    }
                }
                CropImageView cropImageView = getCropImageView();
                int position = viewPager.getCurrentItem();
                PushSunItemImg itemcrop = adapter.getItem(position);
                cropImageView.crop();
                isEdit = true;
                isSureCrop = true;
                rl_crop.setVisibility(View.GONE);
                rl_cancel_crop.setVisibility(View.VISIBLE);
                final CropImageView cropImageView2 = getCropImageView();
                String fileName = ImageUtil.getfileSelfname();
                if (!StringUtils.isEmpty(fileName)){
                    String oldFileName = itemcrop.getTempCropFileName();
                    if (StringUtils.isNotEmpty(oldFileName)){
                        ImageUtil.deleteFile(oldFileName);
                    }
                    itemcrop.setTempCropFileName(fileName);
                    if (isHasHT){
                        cropImageView2.setIsPaint(false);
                        cropImageView2.invalidate();
                        int www = 0;
                        int hhh = 0;
                        if (cropImageView2.getCropBitmap().getWidth() == (calWidth() - 20)){
                            www = calWidth();
                        }else{
                            www = cropImageView2.getCropBitmap().getWidth();
                        }
                        if (cropImageView2.getCropBitmap().getHeight() == (calHeight() - 20)){
                            hhh = calHeight();
                        }else{
                            hhh = cropImageView2.getCropBitmap().getHeight();
                        }
                        Bitmap bitmap = ImageUtil.loadBitmapFromView(fl_dese, www, hhh);
                        for (int i = fl_dese.getChildCount() - 1; i >= 0; i--) {
                            View view = fl_dese.getChildAt(i);
                            if (null != view) {
                                if (view instanceof HSuperImageViewBase) {
                                    fl_dese.removeView(view);
                                } else if (view instanceof HSuperTietuImageViewBase) {
                                    fl_dese.removeView(view);
                                }
                            }
                        }
                        new SaveImageTask(fileName, true, true).execute(bitmap);
                    }else{
                        new SaveImageTask(fileName, false, true).execute(cropImageView2.getCropBitmap());
                    }
                }
                break;
            case 43:
                finishEdit();
                break;
            case 52:
                int position1 = viewPager.getCurrentItem();
                boolean isLast = false;
                // The index moves back one when the last page was deleted, so it stays in range.
                // Deleting the only page ends editing with an empty list.
                if (position1 == adapter.getCount() - 1) {
                    isLast = true;
                }
                adapter.deleteItem(position1);
                if (adapter.getCount() > 0) {
                    adapter.notifyDataSetChanged();
                    if (isLast) {
                        position1 -= 1;
                    }
                    initCurPageItem(position1);
                } else {
                    finishEdit();
                }
                break;
            case 100:
                // The text buttons grey out, and the flag stops the next tap from enabling rotate.
                setHaiBaoTag(5);
                isDeleteHaiBao = true;
                tempDese.removeView(tempView);
                break;
            case 55:
                // Removes the current point from its view, hides the point buttons and stops any
                // audio.
                BiaoQianView biaoQianView = getCurBiaoQianView();
                biaoQianView.removePointForView();
                removeDisplayIV();
                AudioLoader.getInstance().stopCurrentPlaying();
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    /**
     * 63 finishes without cropping, returning stashed points first. 43 discards by setting
     * temp_posi to the current page before finishing. 55 plays the current point.
     */
    @Override
    public void onNeutralButtonClicked(int requestCode) {
        switch (requestCode) {
            case 63:
                tag = 0;
                if (addPointList.size() > 0) {
                    getCurBiaoQianView().addAllPoint(addPointList, false);
                    addPointList.clear();
                }
                temp_posi = -1;
                finishEdit();
                break;
            case 43:
                temp_posi = viewPager.getCurrentItem();
                finishEdit();
                break;
            case 55:
                BiaoQianView biaoQianView = getCurBiaoQianView();
                biaoQianView.play(v_finish);
                break;
        }
    }

    /**
     * Drops the pending point, deselects every overlay and shows or hides all overlays and the
     * BiaoQianView together.
     */
    public void showImagePlugin(boolean show) {
        deleteCurBQPoint();
        FrameLayout fl_dese = getCurDeseView();
        for (int i = 0; i < fl_dese.getChildCount(); i++) {
            View view = fl_dese.getChildAt(i);
            if (null != view) {
                if (view instanceof HSuperImageViewBase) {
                    HSuperImageViewBase vi = (HSuperImageViewBase) view;
                    if (vi.isPaint()) {
                        vi.setIsPaint(false);
                        vi.invalidate();
                    }
                    if (show) {
                        vi.setVisibility(View.VISIBLE);
                    } else {
                        vi.setVisibility(View.GONE);
                    }
                } else if (view instanceof HSuperTietuImageViewBase) {
                    HSuperTietuImageViewBase vi = (HSuperTietuImageViewBase) view;
                    if (vi.isPaint()) {
                        vi.setIsPaint(false);
                        vi.invalidate();
                    }
                    if (show) {
                        vi.setVisibility(View.VISIBLE);
                    } else {
                        vi.setVisibility(View.GONE);
                    }
                }
            }
        }
        BiaoQianView biaoQianView = getCurBiaoQianView();
        if (show) {
            biaoQianView.setVisibility(View.VISIBLE);
        } else {
            biaoQianView.setVisibility(View.GONE);
        }
    }

    /**
     * Tints the EditText cursor by reflection. It reads TextView's private cursor resource id and
     * its Editor object. It then builds two copies of that drawable tinted with SRC_IN, which
     * keeps the shape and replaces the colour, and stores them as the editor's cursor drawables.
     * Any failure, such as a missing field, is caught and the cursor stays as it was.
     */
    private void setCursorDrawableColor(EditText editText, int color) {
        try {
            Field fCursorDrawableRes =
                    TextView.class.getDeclaredField("mCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            int mCursorDrawableRes = fCursorDrawableRes.getInt(editText);
            Field fEditor = TextView.class.getDeclaredField("mEditor");
            fEditor.setAccessible(true);
            Object editor = fEditor.get(editText);
            Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
            fCursorDrawable.setAccessible(true);
            Drawable[] drawables = new Drawable[2];
            drawables[0] = editText.getContext().getResources().getDrawable(mCursorDrawableRes);
            drawables[1] = editText.getContext().getResources().getDrawable(mCursorDrawableRes);
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            fCursorDrawable.set(editor, drawables);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Pager adapter over the views in lists, reporting pagerNum pages. instantiateItem adds the
     * page's view at index 0 and returns it as the key, or returns null when the list is empty.
     * destroyItem removes only views whose index is still within the list.
     */
    private class LoadingTietuPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pagerNum;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (lists.size() > 0) {
                container.addView(lists.get(position), 0);
                return lists.get(position);
            } else {
                return null;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object
                object) {
            if (lists.size() > 0) {
                // Guards against a position beyond the list's end when lists shrinks while pages
                // are still attached.
                if (position <= lists.size() - 1) {
                    container.removeView(lists.get(position));
                }
            }
        }
    }
}
