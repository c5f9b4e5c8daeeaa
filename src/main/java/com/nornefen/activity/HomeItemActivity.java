/*
 * Shows one post in detail: a header with the author, the time, text and an optional voice clip,
 * the post's images, a like row of avatars, and a pull-to-refresh comment list with a composer.
 * onCreate reads the intent, builds the UI in InitUI, then calls goHomeInfo(1). That call reads
 * the local database through HomeInfoDBAsyncTask, hands the result to commentDBSuccess, and then
 * asks the server for newer comments. Fetched comments come back through commentSuccess, are
 * stored with goHomeInfo(2), and are re-read by getDBShow. Tapping an image opens a full-screen
 * pager that animates from the tapped cell; items and showImgAttributeItems share the page index.
 * The screen can also like, comment, share and save images.
 */
package com.nornefen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.opengl.GLES10;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nornefen.BiaoQianClass.BiaoQianPoint;
import com.nornefen.BiaoQianClass.BiaoQianViewTemp;
import com.nornefen.R;
import com.nornefen.adapter.ContentItemAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.control.ShowImgAttrListener;
import com.nornefen.control.ShowImgAttribute;
import com.nornefen.db.CacheInfoAsyncTask;
import com.nornefen.db.HomeInfoDBAsyncTask;
import com.nornefen.db.NetRequestAsyncTask;
import com.nornefen.db.PriMsgDBHelper;
import com.nornefen.db.ShowCommentInfoAsyncTask;
import com.nornefen.db.ShowCommentInfoDBHelper;
import com.nornefen.im.ImOutputThread;
import com.nornefen.im.NetRequestThread;
import com.nornefen.mgr.KKeyeActivityMgr;
import com.nornefen.mgr.SystemBarTintManager;
import com.nornefen.module.LongClickPopupMenu;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.share.ShareMenu;
import com.nornefen.share.shareAppKeyUtils;
import com.nornefen.share.utils.ShareContent;
import com.nornefen.struct.CacheInfo;
import com.nornefen.struct.CommentList;
import com.nornefen.struct.ContentPlListItem;
import com.nornefen.struct.ContentUserItem;
import com.nornefen.struct.HomeItemImgs;
import com.nornefen.struct.HomeItemLables;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.ImageStruct;
import com.nornefen.struct.InImage;
import com.nornefen.struct.JsonGuanzhuItem;
import com.nornefen.struct.KKeyeDBAsyncTask;
import com.nornefen.struct.LoadingZoomItem;
import com.nornefen.struct.NetRequestItem;
import com.nornefen.struct.OpenPriMsg;
import com.nornefen.struct.OutComposing;
import com.nornefen.struct.OutImageResult;
import com.nornefen.struct.PriMsgListItem;
import com.nornefen.struct.ProductOverview;
import com.nornefen.struct.ShowImgAttributeItem;
import com.nornefen.struct.ShowImgAttributeList;
import com.nornefen.struct.TouXiangList;
import com.nornefen.struct.TouXiangListItem;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.ui.RoundProgressBar;
import com.nornefen.utils.ActivityGoToUtils;
import com.nornefen.utils.AppUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.ImageProviderData;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.nornefen.view.NoScrollAnimViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.sina.weibo.sdk.utils.LogUtil;
import com.speex.encode.AudioLoader;
import com.speex.encode.AudioPlayListener;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 灵感详情
 */
public class HomeItemActivity extends BaseActivity implements ISimpleDialogListener, ViewPager.OnPageChangeListener {

	/**
	 * Request code used both times this activity starts another instance of itself, for one
	 * image's comments. onActivityResult acts only on this code and on RESULT_OK.
	 */
	private static final int REQUEST_HOMEITEM_TAG = 6;
	/**
	 * Static and public, and assigned the showId at the end of onCreate. When several detail
	 * screens exist, it therefore holds the id of the most recently created one.
	 */
	public static String PushShowId = "0";
	private DisplayImageOptions options_touxiang;
	private ContentItemAdapter pContentAdapter;
	private ContentPlListItem m_cplt = null;
	/**
	 * Persisted under the preference key PINGLUN_NIMING by setAnonymousStatus and re-read in
	 * InitUI and onResume, so a toggle made here carries over to later screens and to returning
	 * from a child screen.
	 */
	private int anonymous = 1;// anonymous 0 非匿名 1 匿名
	private List<ContentUserItem> showlikeusers = new ArrayList<ContentUserItem>();
	/**
	 * Given in dp here, then overwritten in onCreate with the pixel value. From then on it and
	 * marginDp are pixel sizes for each liker avatar and the gap after it.
	 */
	private int size_head_img = 25;// dp
	private int marginDp = 7;// dp
	/**
	 * Makes the global-layout listener in initPraiseUserList fill the avatar row only once, even
	 * though that listener can fire many times before it is removed.
	 */
	private boolean isFirst = true;

	// ui
	private IMTextView homeactivity_dianz_num;
	private LinearLayout ll_praise_user_list_img;
	private View ll_no_liked;
	private PullToRefreshListView plView;
	private View HeadView;

	private DisplayImageOptions options;
	private String toUserId;
	private String toCommentId;
	/**
	 * A value of -1 means no comment row is being replied to. A tap on a comment stores its list
	 * position so sendComment can scroll back to it; sendComment then resets the value to -1.
	 */
	private long posComment = -1;// 记录移动的点评位置

	private String showId;
	private String tempShid;
	/**
	 * Chooses where commentDBSuccess scrolls after refilling the list: 0 goes to row 1, 1 goes to
	 * row 2, 2 goes to the end, and any other value (onActivityResult uses -1) leaves the scroll
	 * alone.
	 */
	private int posshow = 0;
	/**
	 * Set by sendComment and returned to the caller by finishSelf under the key hascomment. A
	 * parent instance reads it in onActivityResult to decide whether to scroll to the end.
	 */
	private boolean hascomment = false;
	private int image_one_count;
	public String mainUrl;

	private String myUserId;
	private FrameLayout fl_image_item_many;
	private FrameLayout fl_image_item;// list item 中的图片父布局
	private RelativeLayout rl_head_root;
	private PhotoView iv_home_item_image; // list 中的图片
	public RelativeLayout rl_root; // 背景大图
	private RelativeLayout rl_clole; // 关闭图片浏览
	private RelativeLayout v_home_bottom_icon;
	private RelativeLayout lv_home_bottom_icon;// 底部点赞、点评Layout
	private RelativeLayout mCiRelativeLayout;
	private LinearLayout v_pinglun, v_dianzan; // 大图浏览点评点赞bar
	private IMTextView tv_home_item_pinglun, tv_home_item_diannum; // 现实的评论数，点赞数
	private ImageView iv_home_item_dianz;
	/**
	 * Images of the show, parsed from the subimgs JSON, with the main image inserted at index 0 by
	 * InitListViewHead. Index i is therefore page i, and image number i + 1 when imgno is 0.
	 */
	List<HomeItemImgs> imgs;
	private IMTextView tv_number; // 大图上第几张和共几张

	/**
	 * Last keyboard state seen by the global-layout listener in InitUI. The scroll-to-bottom and
	 * the reply reset run only when this state changes, not on every layout pass.
	 */
	private boolean keyboardOpened;

	/**
	 * Static measured width of the liker-avatar row. Once any instance has measured it as
	 * positive, later instances fill the row at once instead of waiting for a layout pass.
	 */
	private static int width_list_img = 0;

	private CommentSuccessReceiver receiver;

	private ImageView iv_Praise;

	/**
	 * Shared fade-in and fade-out for the black backdrop mBg, each set to 400 ms in onCreate. Each
	 * image tap installs a new listener on it, replacing the previous one.
	 */
	AlphaAnimation in = new AlphaAnimation(0, 1);
	AlphaAnimation out = new AlphaAnimation(1, 0);
	// IMAGEVIEW 数组大小
	private List<ImageView> tempImageViews = new ArrayList<ImageView>();
	private List<ImageView> tempWhiteViews = new ArrayList<ImageView>();
	// 图片的限制最大宽和高
	int imageWW = 0;
	int imageHH = 0;
	int resizeW = 0;
	int resizeH = 0;
	/**
	 * Number of pages in the zoom pager, taken from items.size() when the pager opens.
	 * onPageSelected uses it for the "n / total" counter.
	 */
	private int imgCnt;

	// 长按PopupWindow
	private LongClickPopupMenu longClickPopupMenu;
	/**
	 * Text put on the clipboard by the copy entry of the long-press menu. It is set from a comment
	 * or the post text, and emptied after a copy.
	 */
	private String CopyText;
	/**
	 * The show being viewed. It stays null when the screen is opened with only a show id until the
	 * local read returns a ShowItem in commentDBSuccess. Many click handlers and
	 * resetCommentStatus dereference it.
	 */
	private HomeListItem m_hlt;
	private PopupWindow popupWindow;// 弹出 下载 收藏 窗口
	/**
	 * Image number the next comment is attached to. It starts as imgno, takes the image of a
	 * tapped comment when replying, and returns to imgno in resetCommentStatus.
	 */
	private int toImgno;// 评论图片的序号
	private RelativeLayout rl_save;
	/**
	 * A value of 0 means the whole post is shown. A value above 0 selects one image, counted from
	 * 1 with the main image as 1. It is passed to comment, like and praised-user requests.
	 */
	public int imgno; // 所用图片的序号
	private ProgressBar progressbar_head;

	// tianjiabiaoqian
	private BiaoQianViewTemp biaoqianview;

	private ShareMenu shareMenu;
	private View ll_product;
	private ImageView iv_product_image;
	private IMTextView tv_product_title;
	private ImageProviderData providerData;
	/**
	 * Filled by HomeItemActivityImageLoadingListener, only for views whose id is
	 * iv_search_item_image. clearBitmap recycles every entry and drops the map in onDestroy.
	 */
	private HashMap<String, Bitmap> BitmapC;

	private ImageView iv_home_item_delete;
	/**
	 * Created lazily by the first method that needs a network call (LoadMoreData, the delete
	 * confirmation, getProductOverview), then reused.
	 */
	private Http http;

	/**
	 * InitUI has to run before goHomeInfo, because the database callbacks use plView,
	 * pContentAdapter and the header views that InitUI creates.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.homeitemactivity);
		initStatusBar();

		KKeyeActivityMgr.getInstance().addItem(this);

		in.setDuration(400);

		out.setDuration(400);
		image_one_count = 0;
		providerData = new ImageProviderData();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// TYPE 0 carries a parcelled HomeListItem under TEMP. TYPE 1 carries only SHOWID, which
		// leaves m_hlt null. Any other TYPE leaves m_hlt null and showId unset.
		long lShowType = bundle.getLong("TYPE");
		if (lShowType == 0) {
			// 首页点击灵感进入
			m_hlt = bundle.getParcelable("TEMP");
		} else if (lShowType == 1) {
			// push过来
			showId = bundle.getString("SHOWID");
			m_hlt = null;
		}
		posshow = intent.getIntExtra("posshow", 0);
		imgno = bundle.getInt("imgno", 0);
		// Replies go to the image being viewed until the user picks a comment that targets another
		// image.
		toImgno = imgno;

		if (m_hlt != null) {
			showId = m_hlt.getShowid();
		}
		myUserId = SysPreferences.getString("userid", "");
		// Converted in place. On a screen with density 2, 25 dp becomes 50 px and 7 dp becomes 14
		// px; fillImageInContainer divides by their sum.
		size_head_img = Utils.dip2px(HomeItemActivity.this, size_head_img);
		marginDp = Utils.dip2px(HomeItemActivity.this, marginDp);

		// imageloader初始化对象
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.imageloader_default_logo)
				.showImageOnFail(R.drawable.imageloader_default_fail).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();

		// Avatar options that round corners with a 22 dp radius and fall back to the default
		// avatar while loading and on failure.
		options_touxiang = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defalut_touxiang)
				.showImageOnFail(R.drawable.defalut_touxiang).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(Utils.dip2px(this, 22))).build();

		// Builds the header from m_hlt when the intent supplied one. With a null show, only the
		// list, composer and listeners are set up, and the header waits for commentDBSuccess.
		InitUI(m_hlt);

		// 清空缓存数据
		TouXiangList txl = TouXiangList.getInstance();
		txl.clearuse();
		setTheme(R.style.CustomLightThemezdy);
		// 获取当前灵感的数据
		goHomeInfo(1, showId);
		// The receiver registered here is removed in onDestroy through unregisterBroadcast, which
		// tolerates a receiver that is already gone.
		registerBroadcast();

		// 记录灵感id
		PushShowId = showId;
	}

	/** 初始化状态栏颜色 */
	private void initStatusBar() {
		// 只有Android4.4以上才设置
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.title_color);
		}
	}

	/** 保存图片到相册的弹窗 */
	private void initPopupWindow() {
		View convertView = (View) LayoutInflater.from(this).inflate(R.layout.item_pop_anim_save, null);
		RelativeLayout rl_save = (RelativeLayout) convertView.findViewById(R.id.rl_save);
		rl_save.setOnClickListener(this);
		RelativeLayout rl_cancle = (RelativeLayout) convertView.findViewById(R.id.rl_cancle);
		rl_cancle.setOnClickListener(this);
		popupWindow = new PopupWindow(convertView, WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
				lv_home_bottom_icon.setVisibility(View.VISIBLE);
			}
		});
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setWidth(Utils.getScreenWidth(HomeItemActivity.this) - Utils.dip2px(mContext, 30));
		popupWindow.setHeight(Utils.dip2px(HomeItemActivity.this, 88));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		// A transparent background drawable is set because PopupWindow needs a background to
		// dismiss on outside touches on older platforms.
		ColorDrawable dw = new ColorDrawable(0x00);
		popupWindow.setBackgroundDrawable(dw);
		backgroundAlpha(0.7f);
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window, so everything behind the popup dims
		// together. initPopupWindow passes 0.7 and the dismiss listener passes 1.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/** 设置状态条的颜色 */
	private void setStatusBar(int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(color);
		}
	}

	/**
	 * Binds the fixed views, restores the comment draft, creates the adapter and header, and
	 * installs the list and keyboard listeners. The header is filled right away only when hlt is
	 * non-null.
	 */
	private void InitUI(HomeListItem hlt) {
		ImageView iv = (ImageView) findViewById(R.id.iv_content_back);
		iv.setOnClickListener(this);
		pager = (NoScrollAnimViewPager) findView(R.id.pager);

		iv_home_item_delete = (ImageView) findViewById(R.id.iv_home_item_delete);
		iv_home_item_delete.setOnClickListener(this);
		iv_home_item_delete.setVisibility(View.GONE);
		mBg = findView(R.id.bg);
		pv_temp = (PhotoView) findView(R.id.pv_temp);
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
		tv_home_item_pinglun = (IMTextView) findViewById(R.id.tv_home_item_pinglun);
		iv_home_item_dianz = (ImageView) findViewById(R.id.iv_home_item_dianz);
		tv_home_item_diannum = (IMTextView) findViewById(R.id.tv_home_item_diannum);
		et_content = (EditText) findViewById(R.id.et_content_pl);
		et_content.addTextChangedListener(etwatcher);
		// Caps the composer at four text lines tall; longer text scrolls inside the field.
		int fontHeiht = Utils.getFontHeight(et_content.getTextSize());
		et_content.setMaxHeight(fontHeiht * 4);
		iv_nimingtouxiang = (ImageView) findViewById(R.id.iv_niming);
		iv_nimingtouxiang.setOnClickListener(this);
		anonymous = SysPreferences.getInt("PINGLUN_NIMING", 1);
		setAnonymousStatus();
		// 将缓存数据显示在编辑框里面
		CacheInfoAsyncTask cacheTask = new CacheInfoAsyncTask();
		// Drafts are keyed by show id with kind 2, the same key saveCacheInfo writes. A successful
		// read puts a non-empty draft into the field, then runs a second task with operation 2 on
		// the same key.
		final CacheInfo cacheInfo = new CacheInfo(showId, 2);
		cacheTask.execute(0, cacheInfo);
		cacheTask.setDataDownloadListener(new CacheInfoAsyncTask.DataDownloadListener() {

			@Override
			public void dataDownloadedSuccessfully(Object data) {
				if (data != null) {
					String draft = (String) data;
					if (StringUtils.isNotEmpty(draft)) {
						et_content.setText(draft);
					}

					CacheInfoAsyncTask cacheTask = new CacheInfoAsyncTask();
					cacheTask.execute(2, cacheInfo);
				}
			}

			@Override
			public void dataDownloadFailed() {

			}
		});

		IMTextView tv = (IMTextView) findViewById(R.id.tv_pl_send);
		tv.setOnClickListener(this);
		plView = (PullToRefreshListView) findViewById(R.id.lv_content_pl);
		plView.setVisibility(View.VISIBLE);
		// Only pull-up is enabled, so onPullDownToRefresh never does anything; loading newer
		// comments goes through onPullUpToRefresh.
		plView.setMode(Mode.PULL_FROM_END);

		if (m_hlt != null) {
			// With a known show, the adapter also gets the owner id and whether the show is
			// public. The bare constructor is used when the screen was opened by show id alone.
			pContentAdapter = new ContentItemAdapter(HomeItemActivity.this, StringUtils.convertString(showId),
					StringUtils.convertString(m_hlt.getOnwerid()), m_hlt.ispublic > 0);
		} else {
			pContentAdapter = new ContentItemAdapter(HomeItemActivity.this, StringUtils.convertString(showId));
		}

		HeadView = inflateView(R.layout.homeitemactivity_head_temp);
		// imgno is copied into the adapter before the header is built.
		pContentAdapter.imgno = imgno;
		InitListViewHead(hlt);
		// The header is added before setAdapter, which ListView requires on older platforms.
		plView.getRefreshableView().addHeaderView(HeadView);
		plView.getRefreshableView().setDividerHeight(0);
		plView.getRefreshableView().setDivider(null);
		plView.setAdapter(pContentAdapter);
		plView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				hideSoftKeyboard(refreshView.getWindowToken());
				// posshow 2 makes commentDBSuccess jump to the end after reloading. Only the
				// new-comment flag is set, and maxCommentID is passed so the server returns
				// comments newer than the last synced one.
				posshow = 2;
				LoadMoreData(0, 1, 0, 0, maxCommentID);
			}
		});
		plView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap while the composer has focus only closes the keyboard and points the reply
				// back at the owner. It does not open a reply to the tapped row.
				if (et_content.isFocused()) {
					// 收回软键盘
					toUserId = m_hlt.getOnwerid();
					et_content.clearFocus();
					hideSoftKeyboard(et_content);
				} else {
					// ListView reports id -1 for header rows, so a tap on the post header resets
					// the reply target to the owner.
					if (id < 0) {
						toUserId = m_hlt.getOnwerid();
						et_content.clearFocus();
					} else {
						// The adapter id is used as the index because the position is offset by
						// the header. The position itself is kept in posComment for scrolling
						// later.
						ContentPlListItem cplt = (ContentPlListItem) pContentAdapter.getItem((int) id);
						// Type 0 marks a comment created locally by sendComment and not yet
						// confirmed, so only comments with another type can be replied to.
						if (cplt != null && cplt.getType() != 0) {
							posComment = position;
							// 回复对象为该评论的发布者
							toUserId = StringUtils.convertNumber(cplt.getUserid());
							toImgno = cplt.getImgno();
							toCommentId = StringUtils.convertNumber(cplt.getId());
							String sToNick = "";
							TouXiangList anoTXList = TouXiangList.getInstance();

							boolean forAno = cplt.getAnonymous() == 1;
							boolean curAno = anonymous == 1;
							boolean isLZ = myUserId.equals(m_hlt.getOnwerid());
							// When replying to the owner, the hint gets no @name in two cases: the
							// viewer is the owner, the show is public and both sides are
							// real-name; or the viewer is the owner, the show is private and both
							// sides are anonymous. Otherwise the owner's anonymous or real name
							// from the adapter is shown.
							if (toUserId.equals(m_hlt.getOnwerid())) {
								// 对楼主
								if (isLZ && (m_hlt.getispublic() && (!curAno && !forAno) || (!m_hlt.getispublic())
										&& (curAno && forAno)))
									sToNick = "";
								else if (forAno)
									sToNick = "@" + pContentAdapter.getLZAnoName() + " ";
								else
									sToNick = "@" + pContentAdapter.getLZRealName() + " ";
							} else {
								String forName = "";
								// Other commenters are named from TouXiangList when their comment
								// was anonymous, and from personalInfoList when it was not. A
								// missing entry gives a bare "@ " hint.
								if (forAno) {
									// 匿名
									TouXiangListItem forTXItem = anoTXList.get(cplt.getShowid(), cplt.getUserid());
									if (forTXItem != null && forTXItem.getNick() != null)
										forName = forTXItem.getNick();
								} else {
									primsgfrienditem forUser = personalInfoList.getInstance().getItemShowNiceName(
											cplt.getUserid());
									if (forUser != null && forUser.getNickname() != null)
										forName = forUser.getNickname();
								}
								sToNick = "@" + forName + " ";
							}
							// An empty name restores the default anonymous or real-name hint
							// instead of showing an empty @ prefix.
							if (StringUtils.isEmpty(sToNick)) {
								setAnonymousStatus();
							} else {
								et_content.setHint(sToNick);
							}
							if (!et_content.isFocused()) {
								et_content.requestFocus();
								showSoftKeyboard(et_content);
							}
						}
					}
				}
			}
		});

		plView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The long-press menu only opens for comment rows (non-negative id). Returning
				// true then stops a normal click from following the long press.
				boolean result = false;
				if (id >= 0) {
					ContentPlListItem cplt = (ContentPlListItem) pContentAdapter.getItem((int) id);

					if (cplt != null) {
						// delitem is kept so the delete confirmation (request code 52) knows which
						// comment delpl removes.
						delitem = cplt;
						CopyText = cplt.getContent();
						if (longClickPopupMenu == null)
							longClickPopupMenu = new LongClickPopupMenu(HomeItemActivity.this, HomeItemActivity.this,
									1);
						// 是自己楼主帖子,显示删除
						if (myUserId.equals(m_hlt.getOnwerid()))
							longClickPopupMenu.setLongClickType(1);
						else {
							if (cplt.getUserid() == StringUtils.convertString(myUserId))
								longClickPopupMenu.setLongClickType(1);
							else
								longClickPopupMenu.setLongClickType(2);
						}
						// The menu is anchored under the comment's text view rather than under the
						// whole row.
						View tv_home_item_pl_content = view.findViewById(R.id.tv_home_item_pl_content);
						longClickPopupMenu.showAsDropDown(tv_home_item_pl_content);
						result = true;
					}
				}

				return result;
			}
		});

		mCiRelativeLayout = (RelativeLayout) findViewById(R.id.rl_root_inMain);
		mCiRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				mCiRelativeLayout.getWindowVisibleDisplayFrame(r);
				int screenHeight = mCiRelativeLayout.getRootView().getHeight(); // 屏幕高度
				// r.bottom
				// 是键盘最下方到屏幕最顶部的距离
				// 键盘高度=屏幕高度-键盘最下方距离屏幕顶部的距离
				int keypadHeight = screenHeight - r.bottom;

				// 如果该键盘高度超过屏幕高度的15%，那么就认为有输入键盘跳出来了
				if (keypadHeight > screenHeight * 0.15) {
					// 如果keyboardOpened为false，说明是刚刚跳出键盘来，这时候需要做的是调整listview位置，让其滚动到最底部，这样才不会让底部输入栏挡住输入框
					if (!keyboardOpened) {
						keyboardOpened = true;
						// The 100 ms delay lets the resized list finish laying out before the
						// jump. count + 1 also counts the header row, so the last comment becomes
						// visible.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								plView.setSelection(pContentAdapter.getCount() + 1);
							}
						}, 100);

					}
				} else {
					// 可以说跟第一个if相反了，当adjustResize键盘消失之后，恢复键盘消失之前的状态。

					if (keyboardOpened) {
						keyboardOpened = false;

						// Closing the keyboard after choosing a reply target, with nothing typed,
						// returns the composer to a plain comment on the show.
						if (StringUtils.isNotEmpty(toCommentId)
								&& et_content.getText().toString().trim().length() == 0) {
							// 回复了某条评论但未输入内容时,恢复默认点评状态
							resetCommentStatus();
						}
					}
				}
			}
		});

		// Shows the waiting dialog that commentSuccess and commentDBSuccess close with
		// cancelDialog.
		showDialog(this);
	}

	/** 初始化详情HEAD DATA */
	private void InitListViewHead(HomeListItem hlt) {
		if (hlt != null) {
			View cv = HeadView;
			// A deleted show returns result 101 with its id so the caller can refresh, then
			// finishes. The rest of the method still runs on the finishing activity.
			if (hlt.getIsdel() > 0) {
				MimiSunToast.makeText(HomeItemActivity.this, "该秀秀已经被删除.", 0).show();
				// 刷新数据列表
				Intent intent = new Intent();
				intent.putExtra("showid", showId);
				setResult(101, intent);
				finish();
			}
			// The default reply target is the owner. The same value is used to look up the owner's
			// profile for the avatar.
			toUserId = hlt.getOnwerid();
			boolean ispublic = hlt.getispublic();
			// The delete icon starts hidden in InitUI and is shown only when the viewer owns the
			// show.
			if (myUserId.equals(hlt.getOnwerid())) {
				iv_home_item_delete.setVisibility(View.VISIBLE);
			}
			v_home_bottom_icon = (RelativeLayout) cv.findViewById(R.id.v_home_bottom_icon);

			fl_image_item_many = (FrameLayout) cv.findViewById(R.id.fl_image_item_many);
			fl_image_item = (FrameLayout) cv.findViewById(R.id.fl_image_item);
			rl_head_root = (RelativeLayout) cv.findViewById(R.id.rl_head_root);

			biaoqianview = (BiaoQianViewTemp) cv.findViewById(R.id.biaoqianview);
			progressbar_head = (ProgressBar) cv.findViewById(R.id.progressbar_head);
			iv_home_item_image = (PhotoView) cv.findViewById(R.id.iv_home_item_image);
			iv_home_item_image.disenable();
			ImageView ivtx = (ImageView) cv.findViewById(R.id.iv_headimg);
			IMTextView tv_itemnickname = (IMTextView) cv.findViewById(R.id.tv_home_item_name);
			primsgfrienditem touxiang = null;
			if (StringUtils.isNotEmpty(toUserId)) {
				touxiang = personalInfoList.getInstance().getItemShowNiceName(Long.parseLong(toUserId));
			}

			// Public shows use the owner's current profile picture when known, otherwise the
			// stored image or the default. Private shows always use the anonymous avatar. Both
			// variants route taps to onClick.
			if (ispublic) {
				// 公开的
				if (touxiang != null) {
					hlt.setImg(touxiang.pic);
				}
				if (StringUtils.isEmpty(hlt.getImg())) {
					ivtx.setImageResource(R.drawable.defalut_touxiang);
				} else {
					ImageLoader.getInstance().displayImage(hlt.getImg(), ivtx, options_touxiang);
				}
				ivtx.setOnClickListener(this);
				tv_itemnickname.setOnClickListener(this);
			} else {
				// 匿名
				ivtx.setImageResource(R.drawable.touxiang_niming);
				ivtx.setOnClickListener(this);
				tv_itemnickname.setOnClickListener(this);
			}

			homeactivity_dianz_num = (IMTextView) cv.findViewById(R.id.tv_home_item_diannum);
			cv.findViewById(R.id.rl_home_item_diannum).setOnClickListener(this);
			iv_Praise = (ImageView) cv.findViewById(R.id.iv_home_item_dianz);
			if (hlt.getLiked()) {
				iv_Praise.setImageResource(R.drawable.home_item_dianzguo);
			} else {
				iv_Praise.setImageResource(R.drawable.home_item_dianz);
			}

			ImageView iv_share = (ImageView) cv.findViewById(R.id.iv_share);
			iv_share.setOnClickListener(this);

			// 商品分享
			ll_product = cv.findViewById(R.id.ll_product);
			ll_product.setOnClickListener(this);
			iv_product_image = (ImageView) cv.findViewById(R.id.iv_product_image);
			tv_product_title = (IMTextView) cv.findViewById(R.id.tv_product_title);

			iv_share.setOnClickListener(this);

			iv_share.setVisibility(View.VISIBLE);

			String dText = "匿名朋友";
			// Display name for public shows: the profile remark when set, else the profile
			// nickname, else the stored nickname. If all are empty, a fixed text says the friend
			// left no nickname.
			if (ispublic) {
				primsgfrienditem personalitem = (primsgfrienditem) personalInfoList.getInstance().getItem(
						Long.parseLong(hlt.getOnwerid()));
				if (personalitem != null) {
					if (StringUtils.isNotEmpty(personalitem.remark)) {
						hlt.nickname = personalitem.remark;
					} else {
						hlt.nickname = personalitem.nickname;
					}
				}
				if (StringUtils.isEmpty(hlt.nickname)) {
					dText = "您朋友真懒,昵称都没留!";
				} else {
					dText = hlt.nickname;
				}
			}

			tv_itemnickname.setText(dText);

			IMTextView tv = (IMTextView) cv.findViewById(R.id.tv_home_item_time);
			String sDate = StringUtils.convertDate(hlt.getSundate());
			tv.setText(sDate);

			View v_shuoshuo = (View) cv.findViewById(R.id.v_shuoshuo);
			final IMTextView tv_home_item_shuo = (IMTextView) cv.findViewById(R.id.tv_home_item_shuo);
			// Long-pressing the post text offers only copying; the menu type is forced to 2 even
			// if an earlier comment press set type 1.
			tv_home_item_shuo.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					CopyText = tv_home_item_shuo.getText().toString();
					if (longClickPopupMenu == null)
						longClickPopupMenu = new LongClickPopupMenu(mContext, mContext, 2);// 长按只有复制功能PopupWindow
					longClickPopupMenu.setLongClickType(2);
					longClickPopupMenu.showAsDropDown(v);
					return true;
				}
			});

			final ImageView iv_playvideo = (ImageView) cv.findViewById(R.id.iv_playvideo);
			final String sContent = hlt.getContent();
			final String sVoice = hlt.getVoicedescription();

			tv_home_item_shuo.setText(sContent);

			if (StringUtils.isEmpty(sVoice)) {
				iv_playvideo.setVisibility(View.GONE);
			} else {
				iv_playvideo.setVisibility(View.VISIBLE);
			}

			// The text block is hidden only when both the text and the voice clip are empty.
			if (StringUtils.isEmpty(sContent) && StringUtils.isEmpty(sVoice)) {
				v_shuoshuo.setVisibility(View.GONE);
			} else {
				v_shuoshuo.setVisibility(View.VISIBLE);
			}

			iv_playvideo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
					// ClickFilter drops repeated taps. The play icon swaps to the stop image while
					// AudioLoader reports playback and swaps back on pause, end or preparation.
					if (!ClickFilter.filter()) {
						AudioLoader.getInstance().display(hlt.voicedescription, v, new AudioPlayListener() {

							@Override
							public void onDisplayingPause(long curTime, long totalTime, View view) {
								v.setBackgroundResource(R.drawable.home_playvideo);
							}

							@Override
							public void onDisplayingStart(long curTime, long totalTime, View view) {
								v.setBackgroundResource(R.drawable.home_stopvideo);
							}

							@Override
							public void onDisplayingEnd(long curTime, long totalTime, View view) {
								v.setBackgroundResource(R.drawable.home_playvideo);
							}

							@Override
							public void onDisplayPreparing(View view) {
								v.setBackgroundResource(R.drawable.home_playvideo);
							}
						});
					}
				}
			});

			// subimgs holds the extra images as JSON. The multi-image grid is used only when there
			// is at least one extra image and the whole post is shown (imgno 0).
			Gson gson = new Gson();
			imgs = gson.fromJson(hlt.subimgs, new TypeToken<List<HomeItemImgs>>() {
			}.getType());
			if (imgs != null && imgs.size() > 0 && imgno == 0) {
				items.clear();
				HomeItemImgs img = new HomeItemImgs();
				img.setImgurl(hlt.imgsrc);
				img.setImgwidth(hlt.getImgW());
				img.setImgheight(hlt.getImgH());
				List<HomeItemLables> label = gson.fromJson(hlt.label, new TypeToken<List<HomeItemLables>>() {
				}.getType());
				img.setLabels(label);
				// Putting the main image at index 0 makes image numbers page + 1. Labels for it
				// come from the separate label JSON.
				imgs.add(0, img);
				pContentAdapter.imgs = imgs;
				// When the main size is unknown (both sides ≤ 0), every image is treated as a
				// square of screen width. On a 1080 px screen each becomes 1080 x 1080 for layout.
				if (hlt.getImgH() <= 0 && hlt.getImgW() <= 0) {// 初始设置宽和高
					for (int i = 0; i < imgs.size(); i++) {
						imgs.get(i).setImgwidth(Utils.getScreenWidth(mContext));
						imgs.get(i).setImgheight(Utils.getScreenWidth(mContext));
					}
				}
				List<InImage> inImages = new ArrayList<InImage>();
				for (int i = 0; i < imgs.size(); i++) {
					InImage inImage = new InImage();
					inImage.setImageL(imgs.get(i).getImgwidth());
					inImage.setImageH(imgs.get(i).getImgheight());
					inImage.setImageNo(i + 1);
					inImage.setK(0);
					inImages.add(inImage);
				}
				Object[] obj = new Object[inImages.size()];
				for (int i = 0; i < inImages.size(); i++) {
					obj[i] = inImages.get(i);
				}
				// imageComposing packs all images into the screen width minus IMAGE_VERTICAL_MANY.
				// It returns the container size and one rectangle per image in objs.
				OutComposing out = providerData.imageComposing(obj, Utils.getScreenWidth(mContext)
						- ImageProviderData.IMAGE_VERTICAL_MANY);

				LayoutParams params = fl_image_item_many.getLayoutParams();
				params.width = out.getViewL();
				params.height = out.getViewH();
				fl_image_item_many.setLayoutParams(params);

				int imageCount = out.getOutCount();
				Object[] objs = out.getpImageResult();

				// The grid is rebuilt from scratch because this method runs again on each reload,
				// and stale children and lists would otherwise pile up.
				fl_image_item_many.removeAllViews();
				tempImageViews.clear();
				tempWhiteViews.clear();
				for (int i = 0; i < imageCount; i++) {
					// iii captures the loop index for the click listener, which later reads items
					// at the same index.
					final int iii = i;
					OutImageResult results = (OutImageResult) objs[i];

					final PhotoView imageView = new PhotoView(mContext);// 前台大图的控件
					FrameLayout.LayoutParams pra = new FrameLayout.LayoutParams(results.getImageL(),
							results.getImageH());

					pra.setMargins(results.getImageX(), results.getImageY(), 0, 0);
					imageView.setLayoutParams(pra);
					imageView.disenable();
					imageView.setScaleType(ScaleType.CENTER_CROP);

					fl_image_item_many.addView(imageView);

					// 获取缩小图片的比例
					double oriM = out.getViewL() * out.getViewH();
					double calM = results.getImageL() * results.getImageH();
					final String calUrl = MimiSunTool.GetThumbnail(imgs.get(i).imgurl, oriM, calM);
					AppUtils.displayNetImage(imageView, calUrl, null, R.drawable.imageloader_default_logo);
					// A tap hides the cell and fades in the black backdrop. It copies the cell's
					// bitmap into pv_temp and animates pv_temp from the cell's rectangle. When the
					// fade ends, the pager opens at the same index.
					imageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							hideSoftKeyboard(view.getWindowToken());
							if (iconCache != null) {
								iconCache.clear();
								iconCache = null;
							}
							iconCache = new HashMap<String, SoftReference<Bitmap>>();// 缓存图片
							fl_image_item_many.getChildAt(iii).setVisibility(View.INVISIBLE);
							mBg.startAnimation(in);
							mBg.setBackgroundColor(Color.parseColor("#000000"));
							mBg.setVisibility(View.VISIBLE);

							pv_temp.setVisibility(View.VISIBLE);
							pv_temp.oriw = items.get(iii).getOriW();
							pv_temp.orih = items.get(iii).getOriH();

							PhotoView pv = items.get(iii).getIv();

							// This cast assumes the cell already shows a BitmapDrawable, either
							// the placeholder or the loaded thumbnail.
							BitmapDrawable drawable = (BitmapDrawable) pv.getDrawable();
							Bitmap bitmap = drawable.getBitmap();
							pv_temp.setImageBitmap(bitmap);
							Info info = pv.getInfo();

							RectF rect = info.getmRect();
							// The status bar height is subtracted from both the top and the bottom
							// before pv_temp animates from this rectangle.
							rect.top = rect.top - Utils.getStatusBarHeight(mContext);
							rect.bottom = rect.bottom - Utils.getStatusBarHeight(mContext);
							info.setmRect(rect);

							// 不进行放大的处理
							int oriw = items.get(iii).getOriW();
							// Originals narrower than half the screen are shown at natural size
							// (CENTER) so they are not blown up. Wider or unknown sizes fit inside
							// (CENTER_INSIDE). On a 1080 px screen, a 400 px image gets CENTER.
							if (oriw != 0) {
								if (oriw < Utils.getScreenWidth(mContext) / 2) {
									pv_temp.setScaleType(ScaleType.CENTER);
								} else {
									pv_temp.setScaleType(ScaleType.CENTER_INSIDE);
								}
							} else {
								pv_temp.setScaleType(ScaleType.CENTER_INSIDE);
							}
							pv_temp.setVisibility(View.VISIBLE);
							pv_temp.animaFrom(info);
							in.setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
									isAnimRunning = true;
								}

								@Override
								public void onAnimationRepeat(Animation a) {
								}

								@Override
								public void onAnimationEnd(Animation a) {
									isAnimRunning = false;
									openImageZoomTempActivity(iii, fl_image_item_many);
								}
							});
						}
					});

					fl_image_item_many.setTag(R.id.tag_first, hlt);
					// tempImageViews keeps the grid views in page order.
					tempImageViews.add(imageView);

					LoadingZoomItem item = new LoadingZoomItem();
					item.setImgurl(imgs.get(i).imgurl);
					// Scale of the cell relative to the original. A 500 px cell for a 1000 px
					// image gives rota 0.5; rota_y is the same ratio for heights.
					float rota = results.getImageL() * 1f / imgs.get(i).getImgwidth();
					float rota_y = results.getImageH() * 1f / imgs.get(i).getImgheight();
					item.setRota(rota);
					item.setIv(imageView);
					item.setRota_y(rota_y);
					item.setImgThumbnail(calUrl);
					item.setCalW(results.getImageL());
					item.setCalH(results.getImageH());
					item.setOriW(imgs.get(i).getImgwidth());
					item.setOriH(imgs.get(i).getImgheight());
					items.add(item);
				}

				// A second pass attaches each cell's window location, its label points and the
				// show to its items entry. It needs all children to be in place first.
				for (int i = 0; i < fl_image_item_many.getChildCount(); i++) {
					int[] end_location = new int[2];
					View vvv = fl_image_item_many.getChildAt(i);
					vvv.getLocationInWindow(end_location);
					List<HomeItemLables> lables = imgs.get(i).getLabels();
					List<BiaoQianPoint> pointlist = new ArrayList<BiaoQianPoint>();
					if (lables != null && lables.size() > 0) {
						for (int ii = 0; ii < lables.size(); ii++) {
							BiaoQianPoint biaoQianPoint = new BiaoQianPoint();
							biaoQianPoint.setX(lables.get(ii).getX());
							biaoQianPoint.setY(lables.get(ii).getY());
							biaoQianPoint.setItype(lables.get(ii).getT());
							biaoQianPoint.setMarkTempId(lables.get(ii).getId());
							biaoQianPoint.setVideoStr(lables.get(ii).getVs());
							biaoQianPoint.setMarkStr(lables.get(ii).getS());
							pointlist.add(biaoQianPoint);
						}
					}
					items.get(i).setListViewData((HomeListItem) fl_image_item_many.getTag(R.id.tag_first));
					items.get(i).setLabels(pointlist);
					items.get(i).setEnd_location(end_location);
				}

				// The grid and the single-image frame are exclusive; exactly one of them is
				// visible after this method.
				fl_image_item_many.setVisibility(View.VISIBLE);
				fl_image_item.setVisibility(View.GONE);

			} else {
				fl_image_item_many.setVisibility(View.GONE);
				fl_image_item.setVisibility(View.VISIBLE);

				HomeItemImgs img = null;
				// For a single image, the main image is prepended so that imgno indexes imgs from
				// 1. imgno 1 selects the main image; imgno 2 selects the first extra image.
				if (imgno > 0) {
					if (imgs == null)
						imgs = new ArrayList<HomeItemImgs>();
					HomeItemImgs img1 = new HomeItemImgs();
					img1.setImgurl(hlt.imgsrc);
					img1.setImgwidth(hlt.getImgW());
					img1.setImgheight(hlt.getImgH());
					List<HomeItemLables> label = gson.fromJson(hlt.label, new TypeToken<List<HomeItemLables>>() {
					}.getType());
					img1.setLabels(label);
					imgs.add(0, img1);
				} else if (imgno == 0) {
					if (imgs == null)
						imgs = new ArrayList<HomeItemImgs>();
					img = new HomeItemImgs();
					img.setImgurl(hlt.imgsrc);
					img.setImgwidth(hlt.getImgW());
					img.setImgheight(hlt.getImgH());
					List<HomeItemLables> label = gson.fromJson(hlt.label, new TypeToken<List<HomeItemLables>>() {
					}.getType());
					img.setLabels(label);
					imgs.add(0, img);
				}

				mainUrl = hlt.imgsrc;
				// img is cleared so the lines below always take the chosen image from imgs, not
				// from the whole-post branch above.
				img = null;
				List<InImage> inImages = new ArrayList<InImage>();
				// One InImage is laid out for the chosen image. An unknown size falls back to a
				// screen-width square, as in the grid branch.
				if (imgno == 0) {
					img = imgs.get(0);
					InImage inImage = new InImage();
					if (hlt.getImgH() == 0 && hlt.getImgW() == 0) {
						inImage.setImageL(Utils.getScreenWidth(mContext));
						inImage.setImageH(Utils.getScreenWidth(mContext));
					} else {
						inImage.setImageL(img.getImgwidth());
						inImage.setImageH(img.getImgheight());
					}

					inImage.setImageNo(1);
					inImage.setK(0);
					inImages.add(inImage);
				} else if (imgno > 0) {
					img = imgs.get(imgno - 1);

					InImage inImage = new InImage();
					if (img.getImgwidth() == 0 && img.getImgheight() == 0) {
						inImage.setImageL(Utils.getScreenWidth(mContext));
						inImage.setImageH(Utils.getScreenWidth(mContext));
					} else {
						inImage.setImageL(img.getImgwidth());
						inImage.setImageH(img.getImgheight());
					}
					inImage.setImageNo(1);
					inImage.setK(0);
					inImages.add(inImage);
				}

				Object[] obj = new Object[inImages.size()];
				for (int i = 0; i < inImages.size(); i++) {
					obj[i] = inImages.get(i);
				}

				// The single image is laid out in the screen width minus IMAGE_VERTICAL_ONE. The
				// first result rectangle gives the image view its size and offset.
				OutComposing out = providerData.imageComposing(obj, Utils.getScreenWidth(mContext)
						- ImageProviderData.IMAGE_VERTICAL_ONE);

				LayoutParams params = fl_image_item.getLayoutParams();
				params.width = out.getViewL();
				params.height = out.getViewH();
				fl_image_item.setLayoutParams(params);

				OutImageResult results = (OutImageResult) out.getpImageResult()[0];

				FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) iv_home_item_image.getLayoutParams();
				params1.setMargins(results.getImageX(), results.getImageY(), 0, 0);
				params1.width = results.getImageL();
				params1.height = results.getImageH();

				// tempW and tempH keep the laid-out size for the load callback, which uses them to
				// tell tall images from wide ones.
				final int tempW = results.getImageL();
				final int tempH = results.getImageH();

				iv_home_item_image.setLayoutParams(params1);
				iv_home_item_image.setScaleType(ScaleType.CENTER_CROP);

				// The chosen HomeItemImgs rides on the label view's tag so the load callback can
				// read its labels later.
				biaoqianview.setTag(R.id.tag_first, img);

				// This replaces the activity-wide options with RGB_565 and sampled decoding.
				// displayProduct, which runs later, uses these options too.
				options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.imageloader_default_logo)
						.showImageOnFail(R.drawable.imageloader_default_fail)
						.showImageForEmptyUri(R.drawable.imageloader_default_fail).cacheInMemory(true).cacheOnDisk(true)
						.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();

				// oriM 0 is what GetThumbnail receives for the single-image case; only the cell
				// area varies.
				double oriM = 0;
				double calM = results.getImageL() * results.getImageH();
				String calUrl = MimiSunTool.GetThumbnail(img.imgurl, oriM, calM);

				iv_home_item_image.setTag(R.id.tag_second, hlt);

				String oriUrl = img.imgurl;

				// In single-image mode, items always holds one entry, which is page 0 of the
				// pager.
				items.clear();
				List<HomeItemLables> lables = ((HomeItemImgs) biaoqianview.getTag(R.id.tag_first)).getLabels();
				LoadingZoomItem item = new LoadingZoomItem();
				item.setImgurl(oriUrl);
				int[] iii = new int[2];
				iv_home_item_image.getLocationInWindow(iii);
				item.setListViewData((HomeListItem) iv_home_item_image.getTag(R.id.tag_second));
				item.setEnd_location(iii);
				item.setCalW(iv_home_item_image.getWidth());
				item.setCalH(iv_home_item_image.getHeight());
				item.setIv(iv_home_item_image);
				item.setOriH(img.getImgheight());
				item.setOriW(img.getImgwidth());
				item.setBiaoQianViewTemp(biaoqianview);
				item.setImgThumbnail(calUrl);

				// The original size is taken from imgs for the chosen image. The size check
				// protects against an imgno beyond the list.
				if (imgno == 0) {
					item.setOriW(imgs.get(0).getImgwidth());
					item.setOriH(imgs.get(0).getImgheight());
				} else if (imgno > 0) {
					if (imgs.size() > imgno - 1) {
						item.setOriW(imgs.get(imgno - 1).getImgwidth());
						item.setOriH(imgs.get(imgno - 1).getImgheight());
					}
				}

				List<BiaoQianPoint> pointlist = new ArrayList<BiaoQianPoint>();
				if (lables != null && lables.size() > 0) {
					for (int i = 0; i < lables.size(); i++) {
						BiaoQianPoint biaoQianPoint = new BiaoQianPoint();
						biaoQianPoint.setX(lables.get(i).getX());
						biaoQianPoint.setY(lables.get(i).getY());
						biaoQianPoint.setItype(lables.get(i).getT());
						biaoQianPoint.setMarkTempId(lables.get(i).getId());
						biaoQianPoint.setVideoStr(lables.get(i).getVs());
						biaoQianPoint.setMarkStr(lables.get(i).getS());
						pointlist.add(biaoQianPoint);
					}
				}
				item.setLabels(pointlist);
				items.add(item);
				// 显示图片
				if (StringUtils.isNotEmpty(img.getImgurl())) {
					// The zoom click is attached only after loading completes, so a tap always
					// finds a bitmap in the view to copy into pv_temp.
					ImageLoader.getInstance().displayImage(calUrl, iv_home_item_image, options,
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri, View view) {
									progressbar_head.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									progressbar_head.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									progressbar_head.setVisibility(View.GONE);
									iv_home_item_image.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View view) {
											hideSoftKeyboard(view.getWindowToken());
											iv_home_item_image.setVisibility(View.INVISIBLE);
											biaoqianview.setVisibility(View.GONE);

											// isAnimRunning makes onKeyUp ignore Back while the
											// zoom-in is running.
											isAnimRunning = true;

											// The page bitmap cache is dropped and recreated for
											// each opening, so instantiateItem starts from the
											// bitmaps on screen now.
											if (iconCache != null) {
												iconCache.clear();
												iconCache = null;
											}
											iconCache = new HashMap<String, SoftReference<Bitmap>>();// 缓存图片

											mBg.startAnimation(in);
											mBg.setBackgroundColor(Color.parseColor("#000000"));
											mBg.setVisibility(View.VISIBLE);

											pv_temp.setVisibility(View.VISIBLE);
											pv_temp.oriw = items.get(0).getOriW();
											pv_temp.orih = items.get(0).getOriH();

											PhotoView pv = items.get(0).getIv();

											BitmapDrawable drawable = (BitmapDrawable) pv.getDrawable();
											Bitmap bitmap = drawable.getBitmap();
											pv_temp.setImageBitmap(bitmap);

											Info info = pv.getInfo();
											RectF rect = info.getmRect();
											rect.top = rect.top - Utils.getStatusBarHeight(mContext);
											rect.bottom = rect.bottom - Utils.getStatusBarHeight(mContext);
											info.setmRect(rect);

											// 不进行放大的处理
											if (items.size() > 0) {
												// Same rule as the grid: originals narrower than
												// half the screen use CENTER and all others use
												// CENTER_INSIDE.
												int oriw = items.get(0).getOriW();
												if (oriw != 0) {
													if (oriw < Utils.getScreenWidth(mContext) / 2) {
														pv_temp.setScaleType(ScaleType.CENTER);
													} else {
														pv_temp.setScaleType(ScaleType.CENTER_INSIDE);
													}
												} else {
													pv_temp.setScaleType(ScaleType.CENTER_INSIDE);
												}
											}

											pv_temp.setVisibility(View.VISIBLE);
											pv_temp.animaFrom(info);
											in.setAnimationListener(new AnimationListener() {

												@Override
												public void onAnimationStart(Animation animation) {
													isAnimRunning = true;
												}

												@Override
												public void onAnimationRepeat(Animation a) {

												}

												@Override
												public void onAnimationEnd(Animation a) {
													isAnimRunning = false;
													// Opens the single-page pager once the backdrop fade
													// finishes.
													openImageZoomActivity();
												}
											});

										}
									});

									// 需要判断是长图还是宽图
									if (tempH > tempW) {
										// 长图
										// 超过一半默认进行展开
										if (Utils.getScreenWidth(mContext) / 2 < tempW) {
											// Tall images get label overlays only when their
											// laid-out width is more than half the screen. On a
											// 1080 px screen, a 600 px width qualifies; narrower
											// tall images leave the overlay as it was.
											HomeItemImgs hlt = (HomeItemImgs) biaoqianview.getTag(R.id.tag_first);
											List<HomeItemLables> lables = hlt.getLabels();
											List<BiaoQianPoint> pointlist = new ArrayList<BiaoQianPoint>();
											if (lables != null && lables.size() > 0) {
												for (int i = 0; i < lables.size(); i++) {
													BiaoQianPoint biaoQianPoint = new BiaoQianPoint();
													biaoQianPoint.setX(lables.get(i).getX());
													biaoQianPoint.setY(lables.get(i).getY());
													biaoQianPoint.setItype(lables.get(i).getT());
													biaoQianPoint.setMarkTempId(lables.get(i).getId());
													biaoQianPoint.setVideoStr(lables.get(i).getVs());
													biaoQianPoint.setMarkStr(lables.get(i).getS());
													pointlist.add(biaoQianPoint);
												}
											}
											if (pointlist.size() > 0) {
												// The overlay receives the image view's size plus
												// the screen width, and the view height again as the
												// area height.
												biaoqianview.init(mContext, null, false, pointlist,
														iv_home_item_image.getWidth(), iv_home_item_image.getHeight(),
														Utils.getScreenWidth(mContext),
														iv_home_item_image.getHeight());
												biaoqianview.setVisibility(View.VISIBLE);
											} else {
												biaoqianview.init(mContext, false, null);
												biaoqianview.setVisibility(View.GONE);
											}
										}
									} else {
										// 宽图
										HomeItemImgs hlt = (HomeItemImgs) biaoqianview.getTag(R.id.tag_first);
										// Wide images always rebuild the overlay: it is shown with
										// points when labels exist and cleared and hidden
										// otherwise.
										List<HomeItemLables> lables = hlt.getLabels();
										List<BiaoQianPoint> pointlist = new ArrayList<BiaoQianPoint>();
										if (lables != null && lables.size() > 0) {
											for (int i = 0; i < lables.size(); i++) {
												BiaoQianPoint biaoQianPoint = new BiaoQianPoint();
												biaoQianPoint.setX(lables.get(i).getX());
												biaoQianPoint.setY(lables.get(i).getY());
												biaoQianPoint.setItype(lables.get(i).getT());
												biaoQianPoint.setMarkTempId(lables.get(i).getId());
												biaoQianPoint.setVideoStr(lables.get(i).getVs());
												biaoQianPoint.setMarkStr(lables.get(i).getS());
												pointlist.add(biaoQianPoint);
											}
										}

										if (pointlist.size() > 0) {
											biaoqianview.init(mContext, null, false, pointlist, iv_home_item_image.getWidth(),
													iv_home_item_image.getHeight(), Utils.getScreenWidth(mContext),
													iv_home_item_image.getHeight());
											biaoqianview.setVisibility(View.VISIBLE);
										} else {
											biaoqianview.init(mContext, false, null);
											biaoqianview.setVisibility(View.GONE);
										}
									}
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									progressbar_head.setVisibility(View.GONE);
								}
							});
				}
			}
			// The like-row views are bound at the end; initPraiseUserList needs them after each
			// header rebuild.
			ll_praise_user_list_img = (LinearLayout) cv.findViewById(R.id.ll_praise_user_list_img);
			ll_no_liked = (View) cv.findViewById(R.id.ll_no_liked);
		}
	}

	/** 大图浏览 */
	private void openImageZoomActivity() {
		int curPos = 0;
		imgCnt = items.size();
		if (curPos > imgCnt - 1)
			curPos = imgCnt - 1;

		if (items.size() == 1) {
			if (imgno == 0) {
				ShowImgAttributeItem itemm = new ShowImgAttributeItem();
				itemm.setImgno(1);

				// A BitmapDrawable-free path: counts come from strings on the show, and
				// Integer.parseInt throws if they are not plain integers.
				if (items.get(0).getListViewData().getLiked()) {
					itemm.setIslike(1);
					iv_home_item_dianz.setBackgroundResource(R.drawable.home_item_dianzguo);
				} else {
					itemm.setIslike(0);
					iv_home_item_dianz.setBackgroundResource(R.drawable.icon_vp_praise);
				}

				itemm.setCommentcnt(Integer.parseInt(items.get(0).getListViewData().getDpcount()));
				itemm.setLikecnt(Integer.parseInt(items.get(0).getListViewData().getPraisecount()));

				showImgAttributeItems.clear();
				showImgAttributeItems.add(itemm);

				tv_home_item_pinglun.setText(String.format("评论 %d", itemm.commentcnt));
				tv_home_item_diannum.setText(String.format("赞 %d", itemm.likecnt));
				if (itemm.islike == 1) {
					iv_home_item_dianz.setBackgroundResource(R.drawable.home_item_dianzguo);
				} else if (itemm.islike == 0) {
					iv_home_item_dianz.setBackgroundResource(R.drawable.icon_vp_praise);
				}
			} else {
				if (imgno > 0) {
					// The reply arrives later, and only its first entry is used as page 0's counts
					// and like state.
					ShowImgAttrListener listener = new ShowImgAttrListener() {

						@Override
						public void ShowImgAttrList(ShowImgAttributeList attrlist) {
							if (attrlist != null) {

								if (attrlist.mshowimgstatuslist != null) {

									showImgAttributeItems.clear();
									showImgAttributeItems.add(attrlist.mshowimgstatuslist.get(0));

									if (showImgAttributeItems.size() > 0) {
										ShowImgAttributeItem item = showImgAttributeItems.get(0);
										tv_home_item_pinglun.setText(String.format("评论 %d", item.commentcnt));
										tv_home_item_diannum.setText(String.format("赞 %d", item.likecnt));
										if (item.islike == 1) {
											iv_home_item_dianz.setBackgroundResource(R.drawable.home_item_dianzguo);
										} else if (item.islike == 0) {
											iv_home_item_dianz.setBackgroundResource(R.drawable.icon_vp_praise);
										}
									}
								}
							}
						}
					};
					ShowImgAttribute showImgAttribute = new ShowImgAttribute(listener);
					showImgAttribute.GetAttributeInfo(items.get(0).getListViewData().getShowid(), imgno);
				}
			}
		}

		tv_number.setText(String.format("%d / %d", curPos + 1, imgCnt));
		// A new adapter is set on every opening. Its constructor refreshes imageViews from items.
		pager.setAdapter(new LoadingImageZoomPagerAdapter(this));
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(curPos);
		rl_root.setVisibility(View.VISIBLE);
		lv_home_bottom_icon.setVisibility(View.VISIBLE);
	}

	/**
	 * 自适应状态计算图片比例
	 * 
	 * @param imgW
	 * @param imgH
	 * @return
	 */
	private ScaleType calueWH(int imgW, int imgH) {
		int viewL = Utils.getScreenWidth(this);
		ImageStruct imt = MimiSunTool.GetImageCalueWH(imgW, imgH, viewL);
		imageWW = imt.imageW;
		imageHH = imt.imageH;

		return imt.scaleType;
	}

	/**
	 * 大图浏览
	 * 
	 * @param position
	 */
	private void openImageZoomTempActivity(int position, View v) {
		int curPos = position;
		imgCnt = items.size();
		if (curPos < 0)
			curPos = 0;
		if (curPos > imgCnt - 1)
			curPos = imgCnt - 1;
		tv_number.setText(String.format("%d / %d", position + 1, imgCnt));
		pager.setAdapter(new LoadingImageZoomPagerAdapter(this));
		pager.setOnPageChangeListener(this);

		pager.setCurrentItem(curPos);

		rl_root.setVisibility(View.VISIBLE);
		lv_home_bottom_icon.setVisibility(View.VISIBLE);
		ShowImgAttrListener listener = new ShowImgAttrListener() {

			@Override
			public void ShowImgAttrList(ShowImgAttributeList attrlist) {
				if (attrlist != null) {

					if (attrlist.mshowimgstatuslist != null) {

						showImgAttributeItems.clear();
						showImgAttributeItems.addAll(attrlist.mshowimgstatuslist);

						int posi = pager.getCurrentItem();
						if (showImgAttributeItems.size() > posi) {
							ShowImgAttributeItem item = showImgAttributeItems.get(posi);
							tv_home_item_pinglun.setText(String.format("评论 %d", item.commentcnt));
							tv_home_item_diannum.setText(String.format("赞 %d", item.likecnt));
							if (item.islike == 1) {
								iv_home_item_dianz.setBackgroundResource(R.drawable.home_item_dianzguo);

							} else if (item.islike == 0) {
								iv_home_item_dianz.setBackgroundResource(R.drawable.icon_vp_praise);
							}
						}
					}
				}
			}
		};
		ShowImgAttribute showImgAttribute = new ShowImgAttribute(listener);
		showImgAttribute.GetAttributeList(items.get(0).getListViewData().getShowid(), items.size());
	}

	/**
	 * Shows the like count and avatar row when likes exist, otherwise the "no likes" view. The row
	 * is filled only once its width is known.
	 */
	private void initPraiseUserList() {
		long likedCount = StringUtils.convertString(m_hlt.getPraisecount());
		if (likedCount > 0) {
			homeactivity_dianz_num.setVisibility(View.VISIBLE);
			homeactivity_dianz_num.setText(StringUtils.convertNumber(likedCount));
			ll_praise_user_list_img.setVisibility(View.VISIBLE);
			ll_no_liked.setVisibility(View.GONE);
			ll_praise_user_list_img.setOnClickListener(HomeItemActivity.this);
			// While the row has never been measured, filling waits for a layout pass. The listener
			// removes itself after the first positive width, using the API-specific removal
			// method.
			if (width_list_img > 0) {
				fillImageInContainer(ll_praise_user_list_img);
			} else {
				ll_praise_user_list_img.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {

							public void onGlobalLayout() {
								width_list_img = ll_praise_user_list_img.getMeasuredWidth();
								if (width_list_img > 0 && isFirst) {
									if (Build.VERSION.SDK_INT < 16) {
										ll_praise_user_list_img.getViewTreeObserver().removeGlobalOnLayoutListener(this);
									} else {
										ll_praise_user_list_img.getViewTreeObserver().removeOnGlobalLayoutListener(this);
									}
									isFirst = false;
									fillImageInContainer(ll_praise_user_list_img);
								}
							}
						});
			}
		} else {
			homeactivity_dianz_num.setVisibility(View.GONE);
			ll_praise_user_list_img.removeAllViews();
			ll_praise_user_list_img.setOnClickListener(null);
			ll_praise_user_list_img.setVisibility(View.GONE);
			ll_no_liked.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fits as many avatars as the width allows and caps the count by real likers plus one slot for
	 * anonymous likes. Example: 700 px width with 50 px avatars and 14 px margins gives 10 slots;
	 * 3 real likers and some anonymous likes show 4 images.
	 */
	private void fillImageInContainer(LinearLayout container) {
		container.removeAllViews();

		int count = width_list_img / (size_head_img + marginDp);
		// A zero fit (row narrower than one slot) falls back to six slots before the cap is
		// applied.
		if (count == 0)
			count = 6;
		int realLikeCount = 0;
		if (showlikeusers != null && showlikeusers.size() > 0) {
			realLikeCount += showlikeusers.size();
		}
		int allCount = realLikeCount;
		if (m_hlt.getAnonymouslikecnt() > 0) {
			allCount++;
		}
		count = Math.min(count, allCount);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size_head_img, size_head_img);
		params.setMargins(0, 0, marginDp, 0);
		params.gravity = Gravity.CENTER_VERTICAL;
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(HomeItemActivity.this);
			imageView.setLayoutParams(params);

			// Slots past the real likers show the anonymous icon. With the cap above, at most one
			// such slot appears.
			if (i < realLikeCount) {
				ContentUserItem item = showlikeusers.get(i);
				String pic = item.getPic();
				if (StringUtils.isNotEmpty(pic)) {
					ImageLoader.getInstance().displayImage(pic, imageView, options_touxiang,
							new HomeItemActivityImageLoadingListener());
				} else {
					imageView.setImageResource(R.drawable.defalut_touxiang);
				}
			} else {
				imageView.setImageResource(R.drawable.pl_niming);
			}

			container.addView(imageView);
		}
	}

	/**
	 * 清除全部Bitmap对象
	 */
	public void clearBitmap() {
		if (BitmapC != null) {
			Iterator<Bitmap> iterator = BitmapC.values().iterator();
			while (iterator.hasNext()) {
				Bitmap bm = iterator.next();
				if (bm != null) {
					if (!bm.isRecycled()) {
						bm.recycle();
					}
				}
			}
			BitmapC.clear();
			BitmapC = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Besides releasing bitmaps, destruction stops voice playback and unregisters the comment
		// receiver registered in onCreate.
		clearBitmap();
		AudioLoader.getInstance().stopCurrentPlaying();
		unregisterBroadcast();
	}

	/**
	 * Flags choose what the server returns: show data, new comments after mci, deleted ids, likes.
	 * The image number is always passed as imgno.
	 */
	private void LoadMoreData(int needshow, int neednewcomment, int needdeleteids, int needlikes, long mci) {
		if (http == null) {
			http = new Http(this);
		}

		http.getcomment(showId, mci, needshow, neednewcomment, needdeleteids, needlikes, imgno);

	}

	/** 更新点赞人数 */
	private void updateParisedNum(boolean isPraised, int anoLiked) {
		updateParisedNum(isPraised, true, anoLiked);

	}

	/**
	 * The show's praise count string is adjusted by one and written back. Example: "5" becomes "6"
	 * on a like. With isMany false, the header's liked flag and icon change too.
	 */
	private void updateParisedNum(boolean isPraised, boolean isMany, int anoLiked) {
		long praise = StringUtils.convertString(m_hlt.getPraisecount());
		if (isPraised) {
			praise++;
			if (!isMany) {
				m_hlt.setLiked(true);
				iv_Praise.setImageResource(R.drawable.home_item_dianzguo);
			}
			m_hlt.setPraisecount(praise + "");
			homeactivity_dianz_num.setText(m_hlt.getPraisecount());
			addSelfToPraiseUserList(anoLiked);
		} else {
			praise--;
			if (!isMany) {
				m_hlt.setLiked(false);
				iv_Praise.setImageResource(R.drawable.home_item_dianz);
			}
			m_hlt.setPraisecount(praise + "");
			homeactivity_dianz_num.setText(m_hlt.getPraisecount());
			// 从头像中移除
			removeSelfFromPraiseUserList(anoLiked);
		}
	}

	private ImageView iv_nimingtouxiang;
	private EditText et_content;

	@Override
	public void onClick(View v) {
		// ClickFilter drops taps that come too quickly after the previous one before any action
		// runs.
		if (!ClickFilter.filter()) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.re_pl_more_home:
				JsonGuanzhuItem guanzhu = new JsonGuanzhuItem();
				guanzhu.setId(StringUtils.convertNumber(m_cplt.getUserid()));
				ActivityGoToUtils.ToGuanZhuSun(HomeItemActivity.this, guanzhu);
				break;
			case R.id.iv_headimg:
			case R.id.tv_home_item_name: // 灵感发布者头像或者名称
				// 判断是私信还是个人信息
				if (m_hlt.getispublic() || myUserId.equals(m_hlt.getOnwerid())) {
					JsonGuanzhuItem guanzhu2 = new JsonGuanzhuItem();
					guanzhu2.setNickname(m_hlt.getNickname());
					guanzhu2.setId(m_hlt.getOnwerid());
					guanzhu2.setPic(m_hlt.getImg());
					ActivityGoToUtils.ToGuanZhuSun(HomeItemActivity.this, guanzhu2);
				} else {
					OpenPriMsgActivity(m_hlt.getShowid(), m_hlt.getOnwerid());
				}
				break;
			case R.id.iv_share:
				gotoShare(v);
				break;
			// Opens another instance of this screen for the current page. With imgno 0 and several
			// images, the image number is page + 1, so page 2 becomes image 3. A single image
			// keeps 0 or the current imgno.
			case R.id.v_pinglun: // 大图评论
				tempShid = items.get(pager.getCurrentItem()).getListViewData().getShowid();
				rl_root.getBackground().setAlpha(255);

				Intent intent2 = new Intent();
				Bundle bundle = new Bundle();
				if (items.size() == 1) {
					bundle.putParcelable("TEMP", items.get(0).getListViewData());
				} else {
					bundle.putParcelable("TEMP", items.get(pager.getCurrentItem()).getListViewData());
				}
				if (imgno == 0) {
					if (items.size() == 1) {
						bundle.putInt("imgno", 0);
					} else {
						bundle.putInt("imgno", pager.getCurrentItem() + 1);
					}
				} else {
					bundle.putInt("imgno", imgno);
				}

				intent2.putExtras(bundle);
				intent2.putExtra("posshow", 1);
				intent2.setClass(HomeItemActivity.this, HomeItemActivity.class);
				startActivityForResult(intent2, REQUEST_HOMEITEM_TAG);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				break;
			case R.id.v_dianzan: // 点赞
				// Acts only once counts for the pages are known. The item at the current page
				// holds its like state, and the same scale animation pulses both icon and text.
				if (this.showImgAttributeItems.size() > 0) {
					ShowImgAttribute showImgAttribute = new ShowImgAttribute();
					int posi = pager.getCurrentItem();
					int num = 0;
					Animation scaleAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF,
							0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(300);
					scaleAnimation.setRepeatCount(1);
					scaleAnimation.setRepeatMode(Animation.REVERSE);
					tv_home_item_diannum.startAnimation(scaleAnimation);
					iv_home_item_dianz.startAnimation(scaleAnimation);
					ShowImgAttributeItem item = showImgAttributeItems.get(posi);
					if (item.islike == 1) {
						// Operation 3 removes the like and 2 adds it. The image number is 0 for a
						// whole-post single image, imgno for a single selected image, and page + 1
						// otherwise.
						if (imgno == 0 && items.size() == 1) {
							showImgAttribute.SetAttribute(items.get(0).getListViewData().getShowid(), String.valueOf(0),
									3);
						} else if (imgno > 0 && items.size() == 1) {
							showImgAttribute.SetAttribute(items.get(0).getListViewData().getShowid(),
									String.valueOf(imgno), 3);
						} else {
							showImgAttribute.SetAttribute(items.get(0).getListViewData().getShowid(),
									String.valueOf(pager.getCurrentItem() + 1), 3);
						}

						iv_home_item_dianz.setBackgroundResource(R.drawable.icon_vp_praise);
						item.setIslike(0);
						num = item.likecnt - 1;
						item.setLikecnt(num);
						if (imgno > 0) {
							if (items.size() == 1) {
								updateParisedNum(false, false, item.getAnonymousliked());
							} else {
								updateParisedNum(false, item.getAnonymousliked());
							}
						} else {
							if (items.size() == 1) {
								updateParisedNum(false, false, item.getAnonymousliked());
							} else {
								updateParisedNum(false, item.getAnonymousliked());
							}
						}
					} else if (item.islike == 0) {
						if (imgno == 0 && items.size() == 1) {
							showImgAttribute.SetAttribute(items.get(0).getListViewData().getShowid(), String.valueOf(0),
									2);
						} else if (imgno > 0 && items.size() == 1) {
							showImgAttribute.SetAttribute(items.get(0).getListViewData().getShowid(),
									String.valueOf(imgno), 2);
						} else {
							showImgAttribute.SetAttribute(items.get(0).getListViewData().getShowid(),
									String.valueOf(pager.getCurrentItem() + 1), 2);
						}

						iv_home_item_dianz.setBackgroundResource(R.drawable.home_item_dianzguo);
						num = item.likecnt + 1;
						item.setIslike(1);
						// The anonymity at the time of liking is stored so
						// removeSelfFromPraiseUserList later adjusts the matching counter.
						item.setAnonymousliked(anonymous);// 保存当前发布点赞时候的匿名状态
						item.setLikecnt(num);
						if (imgno > 0) {
							if (items.size() == 1) {
								updateParisedNum(true, false, item.getAnonymousliked());
							} else {
								updateParisedNum(true, item.getAnonymousliked());
							}
						} else {
							if (items.size() == 1) {
								updateParisedNum(true, false, item.getAnonymousliked());
							} else {
								updateParisedNum(true, item.getAnonymousliked());
							}
						}
					}
					// num is the new like count for this page after the toggle.
					tv_home_item_diannum.setText(String.format("赞 %d", num));

				}

				break;
			case R.id.iv_content_back:
				finishSelf();
				break;
			// Request code 50 is handled in onPositiveButtonClicked, which sends DeleteShow and
			// finishes with result 101.
			case R.id.iv_home_item_delete:
				// 删除帖子确认
				SimpleDialogFragment
						.createBuilder(this, getSupportFragmentManager()).setCancelable(true)
						.setMessage("您确定删除秀秀吗？").setPositiveButtonText(" 确定").setNeutralButtonText("取消")
						.setRequestCode(50).show();

				break;
			case R.id.iv_niming:
				// 点击切换匿名状态
				if (anonymous == 1) {
					anonymous = 0;
				} else {
					anonymous = 1;
				}
				setAnonymousStatus();
				break;
			case R.id.tv_pl_send: // 发布评论
				LogDebugUtil.i(TAG, "发布评论");
				// 获取评论内容
				String sContent = et_content.getText().toString().trim();
				// Empty or whitespace-only text is refused. Length is checked with the same 400
				// limit the text watcher uses.
				if (!StringUtils.isNotEmpty(sContent)) {
					MimiSunToast.makeText(HomeItemActivity.this, "评论不能为空", 0).show();
					break;
				}
				if (!MimiSunTool.validateStrByLength(sContent, 400)) {
					MimiSunToast.makeText(HomeItemActivity.this, "评论最多200个汉字", 0).show();
					break;
				}
				// The field is cleared before sending, so saveCacheInfo in onStop does not store
				// text that has already been posted.
				et_content.setText("");
				sendComment(sContent);
				break;
			case R.id.rl_clole:
				if (items != null) {
					int position = pager.getCurrentItem();
					// imageViews holds the pager's view for each page; a missing view just hides
					// the viewer without animation.
					PhotoView imageView = imageViews.get(position);
					if (imageView == null) {
						rl_root.setVisibility(View.GONE);
					} else {
						lv_home_bottom_icon.setVisibility(View.GONE);
						// Hiding is done by dropping the background alpha to 0. onResume restores
						// it to 255.
						rl_root.getBackground().setAlpha(0);
					}
				} else {
					rl_root.setVisibility(View.GONE);
				}
				break;
			case R.id.rl_save:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// Saving runs on a worker thread after the popup closes.
				startSaveImage();
				break;
			case R.id.ll_product:
				// The product link works only for shows of type 1, which carry a goods id.
				if (m_hlt != null && m_hlt.getType() == 1) {
					Intent intent = new Intent(this, ProductDetailActivity.class);
					intent.putExtra("gi", m_hlt.getGoodsid());
					intent.putExtra("vui", m_hlt.getOnwerid());
					startActivity(intent);
					overridePendingTransition(R.anim.left_in, R.anim.left_out);
				}
				break;
			case R.id.rl_home_item_diannum:
				// The header like button passes -2 so addSelfToPraiseUserList records the current
				// anonymity and removeSelfFromPraiseUserList reads it back from the show.
				Animation scaleAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setDuration(300);
				scaleAnimation.setRepeatCount(1);
				scaleAnimation.setRepeatMode(Animation.REVERSE);
				iv_Praise.startAnimation(scaleAnimation);
				homeactivity_dianz_num.startAnimation(scaleAnimation);
				ShowImgAttribute showImgAttribute = new ShowImgAttribute();
				if (m_hlt.getLiked()) {
					showImgAttribute.SetAttribute(showId, String.valueOf(imgno), 3);
					updateParisedNum(false, false, -2);
				} else {
					showImgAttribute.SetAttribute(showId, String.valueOf(imgno), 2);
					updateParisedNum(true, false, -2);
				}
				break;
			case R.id.ll_praise_user_list_img:
				Intent intent = new Intent(HomeItemActivity.this, PraisedUserActivity.class);
				intent.putExtra("showid", StringUtils.convertString(m_hlt.getShowid()));
				intent.putExtra("imgno", imgno);
				startActivity(intent);

				break;
			case R.id.iv_homeitem_pl_touxiang:
				ContentPlListItem cplt = (ContentPlListItem) v.getTag();
				if (cplt != null) {
					m_cplt = cplt;
					final JsonGuanzhuItem guanzhu3 = new JsonGuanzhuItem();
					guanzhu3.setId(StringUtils.convertNumber(m_cplt.getUserid()));
					ActivityGoToUtils.ToGuanZhuSun(HomeItemActivity.this, guanzhu3);
				}
				break;
			// The tag holds the Integer image number of the comment's image, and a new instance of
			// this screen opens on that image.
			case R.id.pl_imgno:
				rl_root.getBackground().setAlpha(255);

				Intent intent3 = new Intent();
				Bundle bundle2 = new Bundle();
				// putExtras copies the bundle when called, so the later call, made after the
				// bundle is filled, is the one that carries imgno and TEMP.
				intent3.putExtras(bundle2);

				tempShid = m_hlt.showid;

				bundle2.putInt("imgno", (Integer) v.getTag());
				bundle2.putParcelable("TEMP", m_hlt);
				intent3.setClass(HomeItemActivity.this, HomeItemActivity.class);
				intent3.putExtras(bundle2);
				startActivityForResult(intent3, REQUEST_HOMEITEM_TAG);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				break;
			case R.id.rl_cancle:
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
			case R.id.ll_primsg_im_text_longclick_fuzhi:
				if (CopyText != null && CopyText.length() > 0) {
					ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					// Trimmed text goes on the clipboard, and the buffer is emptied so a second
					// tap without a new long press copies nothing.
					cmb.setText(CopyText.trim());
					CopyText = "";
					MimiSunToast.makeText(HomeItemActivity.this, "复制成功", 0).show();
				}
				if (longClickPopupMenu != null)
					longClickPopupMenu.dismiss();
				break;
			case R.id.ll_primsg_im_text_longclick_del:
				// 删除评论确认
				SimpleDialogFragment
						.createBuilder(this, getSupportFragmentManager()).setCancelable(true)
						.setMessage("您确定要删除这条评论吗？").setPositiveButtonText(" 确定").setNeutralButtonText("取消")
						.setRequestCode(52).show();
				if (longClickPopupMenu != null)
					longClickPopupMenu.dismiss();
				break;
			}
		}
	}

	/**
	 * Builds a ShareContent from the disk-cached main image (null if not cached), a title and text
	 * that fall back to defaults by show type, the owner's name, and a screenshot of the image
	 * area, then shows the share menu at the button.
	 */
	private void gotoShare(View v) {
		if (v != null && m_hlt != null) {
			final DisplayImageOptions shareoptions = new DisplayImageOptions.Builder().bitmapConfig(
					Bitmap.Config.ARGB_8888).build();
			// Only a copy of the main image already in the disk cache is used; nothing is downloaded here.
			File cachedFile = DiskCacheUtils.findInCache(m_hlt.getImgsrc(), ImageLoader.getInstance().getDiskCache());
			Bitmap pBm = cachedFile != null ? ImageLoader.getInstance().loadImageSync("file://" + cachedFile.getAbsolutePath(), shareoptions) : null;
			String savepath = m_hlt.getImgsrc();
			String share_content = m_hlt.getContent();
			String share_title;
			if (m_hlt.getType() == 1) {
				share_title = m_hlt.getTitle();
				if (StringUtils.isEmpty(share_content))
					share_content = shareAppKeyUtils.SHARE_GOODS_DEFAULT;
			} else {
				share_title = shareAppKeyUtils.SHARE_SHUOSHUO;
				if (StringUtils.isEmpty(share_content))
					share_content = shareAppKeyUtils.SHARE_SHUOSHUO_DEFAULT;
			}
			String tempNickname = null;
			// Public shows by others carry the friend's nickname; the viewer's own public show
			// leaves it null; private shows use a fixed anonymous name.
			if (m_hlt.getispublic()) {
				if (!myUserId.equals(m_hlt.getOnwerid())) {
					primsgfrienditem tempItem = personalInfoList.getInstance().getItem(
							Long.parseLong(m_hlt.getOnwerid()));
					if (tempItem != null) {
						tempNickname = tempItem.getNickname();
					}
				}
			} else {
				tempNickname = "匿名朋友";
			}

			ShareContent shareContent = new ShareContent(share_title, m_hlt.getShowid(), pBm, share_content,
					savepath, 0, tempNickname);
			shareContent.setDimensionalcode(ShareContent.IMAGE_BITMAP);

			View screenshotView;
			if (m_hlt.imgcount > 1) {
				screenshotView = fl_image_item_many;
			} else {
				screenshotView = fl_image_item;
			}

			// The grid is captured for shows with more than one image, and the single-image frame
			// otherwise. The capture is written to a temp file and the in-memory copy is recycled.
			Bitmap ssBitmap = ImageUtil.loadBitmapFromView(screenshotView);
			String tempFileName = ImageUtil.getfilename();
			ImageUtil.saveBitmapToFile(ssBitmap, tempFileName, 100);
			if (ssBitmap != null)
				ssBitmap.recycle();
			shareContent.setScreenshotImgUrl(tempFileName);
			shareContent.setViewHeight(v.getHeight());

			int[] iv_sharelacatiny = new int[2];
			v.getLocationOnScreen(iv_sharelacatiny);
			// The menu is created on first use with the button's current X position and the
			// viewer's owner/non-owner type, then reused on later taps.
			if (shareMenu == null) {
				if (myUserId.equals(m_hlt.getOnwerid())) {
					shareMenu = new ShareMenu(mContext, this, 1, iv_sharelacatiny[0], 2);
				} else {
					shareMenu = new ShareMenu(mContext, this, 2, iv_sharelacatiny[0], 2);
				}
			}

			shareMenu.setContent(shareContent);
			shareMenu.showAtLocation(v, iv_sharelacatiny[0], iv_sharelacatiny[1]);
		}
	}

	/**
	 * 开始保存图片
	 */
	private void startSaveImage() {
		MimiSunToast.makeText(HomeItemActivity.this, "正在保存,请稍后", 0).show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				saveImage();
			}
		}).start();
	}

	/** 实际上保存图片 到手机相册 */
	private void saveImage() {
		// Any exception while saving reports failure through a toast on the UI thread. A missing
		// save directory returns early without a toast.
		try {
			String dir = ImageUtil.getImageSaveDir();
			if (StringUtils.isEmpty(dir)) {
				LogDebugUtil.e("ERROR", "没有扩展存储");
				return;
			}
			final File dirFile = new File(dir);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}

			// 根据url确定文件名字
			String url = items.get(pager.getCurrentItem()).getImgurl();
			// The file name is the last path segment of the current page's URL, so ".../a/b.jpg"
			// is saved as dir + "b.jpg". dir is joined without a separator, so it has to end with
			// one.
			String fileName = new File(url).getName();
			String fullName = dir + fileName;

			File localFile = new File(fullName);
			// An existing file with the same name is not downloaded again, but the media scan and
			// success toast still run.
			if (!localFile.exists()) {
				// loadImageSync blocks, which is acceptable here because saveImage runs on the
				// worker thread started by startSaveImage.
				Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
				MimiSunTool.saveFile(bitmap, fullName);
			}

			// 更新相册
			MediaScannerConnection.scanFile(this, new String[] { fullName }, null, null);
			// The media scan makes the file visible in the gallery, and the toast names the folder
			// it went into.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					MimiSunToast.makeText(HomeItemActivity.this.mContext,
							"图片已保存(手机相册>" + dirFile.getName() + ")", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					MimiSunToast.makeText(HomeItemActivity.this.mContext, "图片保存失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/** 实际保存长图在手机相册 */
	private void saveLongBitmap(String fullName, List<Bitmap> bitmaps) throws IOException {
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

			Bitmap newBitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(newBitmap);
			int left = 0;
			int top = 0;
			for (Bitmap b : bitmaps) {
				canvas.drawBitmap(b, left, top, null);
				top += b.getHeight();
			}
			MimiSunTool.saveFile(newBitmap, fullName);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_HOMEITEM_TAG:
				// For a whole-post single image, the child's result extras (written by its
				// finishSelf) update entry 0 directly. parseInt throws if DPCOUNT or PRAISECOUNT
				// is not a plain integer.
				if (items.size() == 1 && imgno == 0) {
					// 只有一张图片
					String dpcount = data.getStringExtra("DPCOUNT");
					String praiseCount = data.getStringExtra("PRAISECOUNT");
					boolean licked = data.getBooleanExtra("LIKED", false);
					if (showImgAttributeItems.get(0) == null) {
						ShowImgAttributeItem item = new ShowImgAttributeItem();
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
						showImgAttributeItems.get(0).setCommentcnt(Integer.parseInt(dpcount));
						showImgAttributeItems.get(0).setLikecnt(Integer.parseInt(praiseCount));
						if (licked) {
							showImgAttributeItems.get(0).setIslike(1);
						} else {
							showImgAttributeItems.get(0).setIslike(0);
						}
					}

					ShowImgAttributeItem item = showImgAttributeItems.get(0);
					tv_home_item_pinglun.setText(String.format("评论 %d", item.commentcnt));
					tv_home_item_diannum.setText(String.format("赞 %d", item.likecnt));
					if (item.islike == 1) {
						iv_home_item_dianz.setBackgroundResource(R.drawable.home_item_dianzguo);

					} else if (item.islike == 0) {
						iv_home_item_dianz.setBackgroundResource(R.drawable.icon_vp_praise);
					}

				} else {
					// Otherwise the server is asked for the current image's counts, and a reply
					// with exactly one entry replaces the slot for its image number.
					ShowImgAttrListener listener = new ShowImgAttrListener() {

						@Override
						public void ShowImgAttrList(ShowImgAttributeList attrlist) {
							if (attrlist != null) {

								if (attrlist.mshowimgstatuslist != null) {

									if (attrlist != null && attrlist.mshowimgstatuslist != null) {
										// Image number n goes into index n - 1. Image 3 replaces
										// index 2, and the bar refreshes only if the visible page
										// has an entry.
										if (attrlist.mshowimgstatuslist.size() == 1) {
											int imageno = attrlist.mshowimgstatuslist.get(0).imgno;
											if (imageno != 0) {
												if (showImgAttributeItems.size() > imageno - 1) {
													showImgAttributeItems.set(imageno - 1,
															attrlist.mshowimgstatuslist.get(0));
												}
											}

											int posi = pager.getCurrentItem();
											if (showImgAttributeItems.size() > posi) {
												ShowImgAttributeItem item = showImgAttributeItems.get(posi);
												tv_home_item_pinglun.setText(String.format("评论 %d", item.commentcnt));
												tv_home_item_diannum.setText(String.format("赞 %d", item.likecnt));
												if (item.islike == 1) {
													iv_home_item_dianz.setBackgroundResource(R.drawable.home_item_dianzguo);

												} else if (item.islike == 0) {
													iv_home_item_dianz.setBackgroundResource(R.drawable.icon_vp_praise);
												}

											}
										}

									}
								}

							}

						}
					};
					ShowImgAttribute showImgAttribute = new ShowImgAttribute(listener);
					// Only two cases request counts: a single selected image (imgno) and the
					// multi-image pager (page + 1).
					if (imgno > 0) {
						if (items.size() == 1) {
							showImgAttribute.GetAttributeInfo(items.get(0).getListViewData().getShowid(), imgno);
						}
					} else if (imgno == 0) {
						if (items.size() > 1) {
							showImgAttribute.GetAttributeInfo(items.get(0).getListViewData().getShowid(), pager.getCurrentItem() + 1);
						}

					}

				}
				// posshow 2 scrolls to the end when the child posted a comment; -1 keeps the list
				// where it is.
				boolean iscomment = data.getBooleanExtra("hascomment", false);
				if (iscomment) {
					posshow = 2;
				} else {
					posshow = -1;
				}
				goHomeInfo(1, showId, false);
				break;
			default:
				break;
			}
		}
	}

	private ArrayList<String> imgUrls = new ArrayList<String>();

	/** 发送评论 */
	private void sendComment(String content) {

		hascomment = true;
		// The local id doubles as the comment's id until the server confirms.
		// CommentSuccessReceiver then passes the confirmed item to the adapter's updateItem.
		String localid = MimiSunTool.localUnique("2");
		// 添加到局部数据
		ContentPlListItem commentItem = new ContentPlListItem();
		commentItem.setShowid(StringUtils.convertString(showId));
		commentItem.setUserid(StringUtils.convertString(myUserId));
		commentItem.setForuserid(StringUtils.convertString(toUserId));
		commentItem.setForcommentid(toCommentId);
		commentItem.setContent(content);
		commentItem.setAnonymous(anonymous);
		commentItem.setType(0);
		commentItem.setLocalid(localid);
		commentItem.setId(StringUtils.convertString(commentItem.getLocalid()));
		// The timestamp is the device clock minus PackageConfig.timestamp.
		commentItem.setPubtimestamp(System.currentTimeMillis() - PackageConfig.timestamp);
		commentItem.setImgno(toImgno);
		// 保存缓存本地数据评论
		ShowCommentInfoAsyncTask coTask = new ShowCommentInfoAsyncTask();
		coTask.execute(0, commentItem);
		if (m_hlt != null) {
			// Integer.parseInt throws if the stored comment count is not a plain integer.
			int dp = Integer.parseInt(m_hlt.getDpcount()) + 1;
			m_hlt.setDpcount(StringUtils.convertNumber(dp));
		}
		image_one_count++;
		ShowImgAttribute showImgAttribute = new ShowImgAttribute();
		// Operation 5 is sent for the whole imgno, not for toImgno, even when replying to a
		// comment on another image.
		showImgAttribute.SetAttribute(m_hlt.getShowid(), String.valueOf(imgno), 5);
		// 上传评论请求
		Map<String, String> m = new HashMap<String, String>();
		// The request body is this map serialized as JSON; fui, fci and imgno carry the reply
		// target chosen by the last list tap.
		m.put("type", "1");
		m.put("si", showId);
		m.put("fui", toUserId);
		m.put("cont", content);
		m.put("ct", "1");
		m.put("ano", "" + anonymous);
		m.put("fci", toCommentId);
		m.put("clientid", localid);
		m.put("imgno", "" + toImgno);

		Gson gson = new Gson();
		String paramsjson = gson.toJson(m);
		NetRequestItem netItem = new NetRequestItem();
		netItem.setType(1);
		netItem.setLocalid(localid);
		netItem.setPostcontent(paramsjson);
		NetRequestAsyncTask nqa = new NetRequestAsyncTask();
		nqa.execute(1, netItem);

		// 请求评论
		NetRequestThread.getInstance().addMsg(netItem);

		pContentAdapter.AddListData(commentItem);
		pContentAdapter.setIsHasData(true);
		pContentAdapter.notifyDataSetChanged();

		// With no chosen row, the list jumps to the end, where the new comment is. A reply scrolls
		// back to the replied row only if that row has scrolled off the top.
		if (posComment == -1)// 没有指定点中的item 滚到最后
		{
			plView.setSelection(pContentAdapter.getCount() + 1);
		} else {
			if (posComment < plView.getFirstVisiblePosition())// 点评后，滚动列表到该点评
			{
				plView.getRefreshableView().smoothScrollToPositionFromTop((int) posComment, 0);
			}
			posComment = -1;
		}
		resetCommentStatus();// 恢复默认点评状态 (重置点评对象)
	}

	/** 删除评论后需要改变toComment */
	private ContentPlListItem delitem;

	/**
	 * Removes delitem locally and decrements the show's comment count. A pending local comment
	 * (type 0) is pulled from the send queue. A confirmed one gets a type 4 delete request keyed
	 * by its id.
	 */
	private void delpl() {
		if (delitem != null) {
			ShowCommentInfoAsyncTask coTask = new ShowCommentInfoAsyncTask();
			coTask.execute(1, delitem);
			if (m_hlt != null) {
				int dp = Integer.parseInt(m_hlt.getDpcount()) - 1;
				m_hlt.setDpcount(StringUtils.convertNumber(dp));
				ShowImgAttribute showImgAttribute = new ShowImgAttribute();
				showImgAttribute.SetAttribute(m_hlt.getShowid(), String.valueOf(imgno), 6);
			}
			// 上传评论删除请求
			NetRequestItem netItem = new NetRequestItem();
			netItem.setType(1);
			if (delitem.getType() == 0) {
				// 还未提交的评论
				netItem.setLocalid(delitem.getLocalid());
				NetRequestThread.getInstance().deleteMsg(netItem);
				NetRequestAsyncTask nqa = new NetRequestAsyncTask();
				nqa.execute(2, netItem);
			} else {
				Map<String, String> m = new HashMap<String, String>();
				m.put("type", "4");
				m.put("si", showId);
				m.put("ci", "" + delitem.getId());

				Gson gson = new Gson();
				String paramsjson = gson.toJson(m);
				netItem.setLocalid("" + delitem.getId());
				netItem.setPostcontent(paramsjson);
				NetRequestAsyncTask nqa = new NetRequestAsyncTask();
				nqa.execute(1, netItem);
				NetRequestThread.getInstance().addMsg(netItem);

			}
			// If the deleted comment was the reply target, the composer is reset; otherwise the
			// keyboard only closes.
			if (StringUtils.convertString(toCommentId) == delitem.getId()) {
				resetCommentStatus();
			} else {
				hideSoftKeyboard(et_content);
			}
			pContentAdapter.deleteItem(delitem);
			pContentAdapter.notifyDataSetChanged();
		}
	}

	private void UpdateSunInfo(final int type, final int value) {
	}

	/**
	 * Both error callbacks end the pull-to-refresh spinner first, so a failed comment fetch does
	 * not leave it running.
	 */
	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		plView.onRefreshComplete();
		super.onHttpError(methodName, status);
		String showmsg = status.getMessage();
		// Only these three calls show the server's message to the user; other failures stay silent
		// here.
		if ("Qubao".equals(methodName) || "Favourite".equals(methodName) || "DeleteShow".equals(methodName)) {
			MimiSunToast.makeText(HomeItemActivity.this, showmsg, 0).show();
		}
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status, HttpJsonResponse json) {
		plView.onRefreshComplete();
		super.onHttpError(methodName, status, json);
		if ("Qubao".equals(methodName)) {
			if (json != null) {
				MimiSunToast.makeText(HomeItemActivity.this, json.getMessage(), 0).show();
			}
		} else if ("Favourite".equals(methodName)) {
			if (json != null) {
				MimiSunToast.makeText(HomeItemActivity.this, "已收藏,无需重复收藏.", 0).show();
			}
		} else if ("DeleteShow".equals(methodName)) {
			if (json != null)
				MimiSunToast.makeText(HomeItemActivity.this, json.getMessage(), 0).show();
		}
	}

	/** get Comment Success */
	public void commentSuccess(CommentList cList) {
		cancelDialog();
		if (cList != null && cList.items() != null) {
			for (int i = 0; i < cList.items().size(); i++) {
				ContentPlListItem tempItem = (ContentPlListItem) cList.items().get(i);
				tempItem.setShowid(Long.parseLong(showId));
				tempItem.setType(2);
			}
			// goHomeInfo with type 2 stores the list and then re-reads everything from the
			// database through getDBShow.
			goHomeInfo(2, cList);// 更新数据库
		}
	}

	/** 发广播通知主页面 更新消息提醒 */
	private void SendBroadcast() {
		// The action "com.nornefen.messagemain" with isUnreadTip true is sent to any registered
		// receiver.
		final Intent broadCast = new Intent();
		broadCast.setAction("com.nornefen.messagemain");
		broadCast.putExtra("isUnreadTip", true);
		sendBroadcast(broadCast);
	}

	/** 设置匿名 */
	private void setAnonymousStatus() {
		// The hint text, the saved preference and the composer avatar all follow the anonymous
		// flag. The avatar comes from the viewer's profile, then the USERIMAG preference, then the
		// default image.
		if (anonymous == 1) {
			et_content.setHint("匿名发表评论");
		} else {
			et_content.setHint("实名发表评论");
		}
		SysPreferences.putInt("PINGLUN_NIMING", anonymous);
		if (anonymous == 1) {
			iv_nimingtouxiang.setImageResource(R.drawable.touxiang_niming);
		} else {
			String myheadimg = null;
			primsgfrienditem primsgItem = personalInfoList.getInstance().getItem(StringUtils.convertString(myUserId));
			if (primsgItem != null) {
				myheadimg = primsgItem.getOriginPic();
			}
			if (StringUtils.isEmpty(myheadimg)) {
				myheadimg = SysPreferences.getString("USERIMAG", "");
			}

			if (StringUtils.isEmpty(myheadimg)) {
				iv_nimingtouxiang.setImageResource(R.drawable.defalut_touxiang);
			} else {
				ImageLoader.getInstance().displayImage(myheadimg, iv_nimingtouxiang, options_touxiang);
			}
		}
	}

	/**
	 * 恢复到默认点评状态
	 * */
	private void resetCommentStatus() {
		// Also rewrites the preference through setAnonymousStatus. It dereferences m_hlt, so it
		// needs a loaded show.
		setAnonymousStatus();
		toUserId = m_hlt.getOnwerid();
		toCommentId = "";
		toImgno = imgno;
		et_content.setText("");
		et_content.clearFocus();
		hideSoftKeyboard(et_content);
	}

	/** 点赞成功回调 */
	public void praiseSuccess(String count) {
		if (m_hlt != null) {
			int dp = Integer.parseInt(m_hlt.getPraisecount());
			UpdateSunInfo(21, dp);
		}
	}

	/** 添加到点赞头像列表 */
	private void addSelfToPraiseUserList(int anoLiked) {
		String myHeadImage = SysPreferences.getString("USERIMAG", "");
		ContentUserItem item = new ContentUserItem();
		item.setId(StringUtils.convertString(myUserId));
		item.setPic(myHeadImage);

		if (anoLiked == -2) {
			// 保存当前发布点赞时候的匿名状态
			m_hlt.setAnonymousliked(anonymous);
		}

		if (anonymous == 1) {
			// 如果用户页面当前设置的是匿名点赞
			m_hlt.setAnonymouslikecnt(m_hlt.getAnonymouslikecnt() + 1);
		} else {
			// 如果用户页面当前设置的是实名点赞
			m_hlt.setMylikecnt(m_hlt.getMylikecnt() + 1);
			if (!showlikeusers.contains(item))
				showlikeusers.add(0, item);
		}
		initPraiseUserList();
	}

	/** 取消点赞 返回的buff */
	public void delpraSuccess(String count) {
		if (m_hlt != null) {
			int dp = Integer.parseInt(m_hlt.getPraisecount());
			UpdateSunInfo(22, dp);
		}
	}

	/** 从点赞头像列表中删除 */
	public void removeSelfFromPraiseUserList(int anoLiked) {
		ContentUserItem item = new ContentUserItem();
		item.setId(StringUtils.convertString(myUserId));

		if (anoLiked == -2)
			anoLiked = m_hlt.getAnonymousliked();

		if (anoLiked == 1) {
			// 匿名点赞
			if (m_hlt.getAnonymouslikecnt() > 0)
				m_hlt.setAnonymouslikecnt(m_hlt.getAnonymouslikecnt() - 1);
		} else {
			// 实名点赞
			if (m_hlt.getMylikecnt() > 0)
				m_hlt.setMylikecnt(m_hlt.getMylikecnt() - 1);
			if (m_hlt.getMylikecnt() == 0 && showlikeusers.contains(item))
				showlikeusers.remove(item);
		}
		initPraiseUserList();
	}

	/** 判断是私信 还是对话 */
	private void showPriMsgMsg(String showId, String toId) {
		LogDebugUtil.i(TAG, "showPriMsgMsg" + showId);
		if (m_hlt.getispublic()) {
			int anonymous = SysPreferences.getInt("PINGLUN_NIMING", 0);
			if (anonymous == 1) {
				SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setCancelable(true)
						.setMessage("本次通话为公开哦.").setPositiveButtonText("我知道了").setRequestCode(44).show();
			} else {
				OpenPriMsgActivity(showId, toId);
			}
		} else {
			OpenPriMsgActivity(showId, toId);
		}
	}

	/**
	 * The private-message screen receives this show's image, type, public flag and the stored
	 * public status of the conversation with the owner.
	 */
	private void OpenPriMsgActivity(String showId, String toId) {
		LogDebugUtil.i(TAG, "OpenPriMsgActivity" + showId);
		OpenPriMsg opm = new OpenPriMsg();
		opm.setShowid(showId);
		opm.setFid(toId);
		opm.setHomeImgUrl(m_hlt.getImgsrc());
		opm.setSunType(m_hlt.getSuntype());
		opm.setIspublic(m_hlt.ispublic);
		long isGongKai = PriMsgDBHelper.getInstance().getPriMsgGongKaiStatus(showId, m_hlt.getOnwerid());// 这个对方公开状态
		opm.setIsgongkai(isGongKai);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable("TEMP", opm);
		intent.putExtras(bundle);
		intent.setClass(HomeItemActivity.this, PriMsgItemActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Undoes the zero alpha set when the viewer was hidden, and re-reads anonymity that a
		// child screen may have changed.
		rl_root.getBackground().setAlpha(255);
		anonymous = SysPreferences.getInt("PINGLUN_NIMING", 1);
		setAnonymousStatus();
	}

	@Override
	protected void onStop() {
		// The draft is saved before the activity stops. Only non-empty text is written.
		saveCacheInfo();
		super.onStop();
	}

	private void saveCacheInfo() {
		String content = et_content.getText().toString();
		if (StringUtils.isNotEmpty(content)) {
			// 保存至本地
			CacheInfo cacheInfo = new CacheInfo(showId, 2, content);
			CacheInfoAsyncTask cacheTask = new CacheInfoAsyncTask();
			cacheTask.execute(1, cacheInfo);
		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		if (requestCode == 42) {
			PriMsgListItem item = new PriMsgListItem();
			item.setFromID(myUserId);
			item.setToID(m_hlt.getOnwerid());
			item.setHomeImgUrl(m_hlt.getImgsrc());
			item.setPriMsgID(String.valueOf(System.currentTimeMillis()));// 当前时间作为ID
			item.setShowID(showId);
			item.setSunType(m_hlt.getSuntype());
			item.setMsgInfo(mContext.getString(R.string.tongta));
			item.setMsgData(System.currentTimeMillis());
			item.setMsgType(2L);
			item.setSendstats(0L);
			item.setIspublic(m_hlt.ispublic);
			// 发送私信
			ImOutputThread.getInstance().setMsg(item);
		} else if (requestCode == 50) {
			if (m_hlt != null) {
				if (http == null) {
					http = new Http(this);
				}
				http.DeleteShow(showId);

				// 刷新数据列表
				Intent intent = new Intent();
				intent.putExtra("showid", showId);
				setResult(101, intent);
				finish();
			}
		} else if (requestCode == 44) {
			OpenPriMsgActivity(showId, m_hlt.getOnwerid());
		} else if (requestCode == 52) {
			// 删除评论 确定
			delpl();
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {

	}

	public void QubaoSuccess(HttpJsonResponse jsonResponse) {
		MimiSunToast.makeText(HomeItemActivity.this, "举报成功,我们将在24之内做出处理", 0).show();
	}

	public void DeleteShowSuccess(HttpJsonResponse jsonResponse) {

	}

	/**
	 * Per-image comment count, like count and liked state, indexed by pager page; filled by the
	 * ShowImgAttribute callbacks and onActivityResult.
	 */
	private List<ShowImgAttributeItem> showImgAttributeItems = new ArrayList<ShowImgAttributeItem>();
	/**
	 * Time of the last network request started from goHomeInfo, passed to the database task as
	 * httplasttime.
	 */
	long requestlasttime = 0;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is ignored while an animation runs. With the viewer open, it shrinks the current
		// page back into the header; otherwise the screen finishes with its result. Every key
		// press is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isAnimRunning) {
			if (rl_root.getVisibility() == View.VISIBLE) {
				if (items != null) {
					int position = pager.getCurrentItem();
					PhotoView imageView = imageViews.get(position);
					if (imageView == null) {
						rl_root.setVisibility(View.GONE);
					} else {

						if (biaoQianViewTemps.size() > position) {
							if (biaoQianViewTemps.get(position) != null) {
								biaoQianViewTemps.get(position).setVisibility(View.GONE);
							}
						}
						lv_home_bottom_icon.setVisibility(View.GONE);
						rl_root.getBackground().setAlpha(0);

						isAnimRunning = true;
						suxiaoAnimation(position, imageView);
					}
				} else {
					rl_root.setVisibility(View.GONE);
				}
			} else {
				finishSelf();
			}
		}
		return true;
	}

	/** 缩小返回 */
	private void suxiaoAnimation(final int position, PhotoView imageView) {
		// Shrinks the page back to its header cell. statush is the status bar plus the 44.5 dp
		// title bar, and bottomstatush the 46.5 dp bottom bar; the target rectangle is clipped
		// where the cell sits under either bar.
		int screenHeight = Utils.getStatusBarHeight(mContext);
		int statush = screenHeight + Utils.dip2px(mContext, 44.5f);
		int bottomstatush = Utils.dip2px(mContext, 46.5f);

		Info infotoRect = items.get(position).getIv().getInfo();

		int sch = Utils.getScreenHeight(mContext);

		RectF llrect = infotoRect.getmLocalRect();
		int hh = items.get(position).getCalH();

		RectF rect = infotoRect.getmRect();
		setStatusBar(R.color.title_color);

		// Example for the top bar: status bar 60 and statush 190, a cell top of 150 and height 600
		// give 40 px hidden. The target becomes 130 to 690, in coordinates below the status bar.
		if (llrect.top < statush) {
			float tempHH = statush - llrect.top;

			RectF mWidgetRect = infotoRect.getmWidgetRect();
			RectF newWidgetRect = new RectF();
			newWidgetRect.set(mWidgetRect.left, statush - screenHeight, mWidgetRect.right, statush - screenHeight
					+ (hh - tempHH));

			// When the picture itself starts within 20 px of the view top, the clipped rectangle
			// is used with FIT_END; otherwise CENTER_INSIDE is used without clipping.
			if (Math.abs(infotoRect.getmImgRect().top) < 20) {
				infotoRect.setmWidgetRect(newWidgetRect);
				infotoRect.setmScaleType(ScaleType.FIT_END);
			} else {
				infotoRect.setmScaleType(ScaleType.CENTER_INSIDE);
			}
		} else if (llrect.top + hh > sch - bottomstatush) {
			// Example for the bottom bar: screen 1920 with a 140 px bar gives a limit of 1780. A
			// cell from 1500 with height 400 overflows by 120 and is clipped to 1500 to 1780 with
			// FIT_START.
			float tempHH = llrect.top + hh - (sch - bottomstatush);

			RectF mWidgetRect = infotoRect.getmWidgetRect();
			RectF newWidgetRect = new RectF();
			newWidgetRect.set(mWidgetRect.left, llrect.top, mWidgetRect.right, llrect.top + (hh - tempHH));
			infotoRect.setmWidgetRect(newWidgetRect);
			infotoRect.setmScaleType(ScaleType.FIT_START);
		}

		rect.top = rect.top - screenHeight;
		rect.bottom = rect.bottom - screenHeight;
		infotoRect.setmRect(rect);

		mBg.startAnimation(out);

		isAnimRunning = true;
		infotoRect.setIsBack(true);
		// When the shrink ends, the viewer and backdrop are hidden, audio stops, the header cell
		// for the current page reappears, and the bitmap cache is dropped.
		imageView.animaTo(infotoRect, new Runnable() {
			public void run() {
				isAnimRunning = false;

				rl_root.setVisibility(View.GONE);
				mBg.setVisibility(View.GONE);

				AudioLoader.getInstance().stopCurrentPlaying();

				items.get(pager.getCurrentItem()).getIv().setVisibility(View.VISIBLE);
				if (items.get(position).getBiaoQianViewTemp() != null) {
					items.get(position).getBiaoQianViewTemp().setVisibility(View.VISIBLE);
				}

				if (iconCache != null) {
					iconCache.clear();
					iconCache = null;
				}
			}
		});
	}

	/** 点赞点评回到主页 */
	private void finishSelf() {
		if (m_hlt != null) {
			Intent intent = new Intent();
			intent.putExtra("BACKHOME", true);
			intent.putExtra("DPCOUNT", m_hlt.getDpcount());
			intent.putExtra("PRAISECOUNT", m_hlt.getPraisecount());
			intent.putExtra("LIKED", m_hlt.getLiked());
			intent.putExtra("SHOWID", m_hlt.getShowid());
			intent.putExtra("hascomment", hascomment);
			setResult(RESULT_OK, intent);
		}
		KKeyeActivityMgr.getInstance().exitItems();
		saveCacheInfo();
		finish();
	}

	/**
	 * Highest comment id known to be on the server. It is sent with each comment request so only
	 * newer comments come back.
	 */
	private Long maxCommentID = 0L;

	/** 通过DB显示灵感，type=1 取本地数据，其余更新本地数据 */
	public void goHomeInfo(int type, Object obj) {
		goHomeInfo(type, obj, true);
	}

	/**
	 * Type 1 reads the show and comments locally, type 2 stores fetched comments, and type 3
	 * stores updated show data. Only types 1 and 2 act in the callback, so type 3 neither reloads
	 * nor starts a network request.
	 */
	public void goHomeInfo(final int type, Object obj, final boolean reqNet) {
		// For a single image, the starting point is the database's highest stored comment id for
		// this show.
		if (imgno > 0 && type == 1) {
			maxCommentID = ShowCommentInfoDBHelper.getInstance().getMaxComment(showId);
		}

		if (type == 2) {
			// 回调取数据库评论时保存最大的cid
			CommentList cList = (CommentList) obj;
			if (cList != null && cList.items().size() > 0) {
				// After a fetch, the last comment in the list sets the new maximum.
				maxCommentID = ((ContentPlListItem) cList.items().get(cList.items().size() - 1)).getId();
			}
		}

		HomeInfoDBAsyncTask homeInfoDBAsyncTask = new HomeInfoDBAsyncTask();
		KKeyeDBAsyncTask task = new KKeyeDBAsyncTask();
		task.tasktype = type;
		task.request = obj;
		task.requesttemp = imgno;
		task.requesttemp2 = showId;
		task.httplasttime = requestlasttime;
		homeInfoDBAsyncTask.setDataDownloadListener(new HomeInfoDBAsyncTask.DataDownloadListener() {

			@Override
			public void dataDownloadedSuccessfully(Object data) {
				if (type == 1) {
					KKeyeDBAsyncTask result = (KKeyeDBAsyncTask) data;
					if (result != null && result.resultcode > 0) {
						CommentList list = (CommentList) result.result;
						// For the whole post, the maximum is the newest type 2 comment found
						// scanning from the end, skipping local pending ones. For types [2, 2, 0],
						// index 1 is chosen.
						if (imgno == 0 && list != null && list.items() != null && list.items().size() > 0) {
							for (int i = list.items().size() - 1; i >= 0; i--) {
								if (((ContentPlListItem) list.items().get(i)).getType() == 2) {
									maxCommentID = ((ContentPlListItem) list.items().get(i)).getId();
									break;
								}
							}
						}
						commentDBSuccess(list);
					}
					// The network request goes out after the local list is shown, and asks for
					// show data, new comments, deleted ids and likes.
					if (reqNet) {
						requestlasttime = System.currentTimeMillis();
						LoadMoreData(1, 1, 1, 1, maxCommentID);// 拉取评论、点赞人数
					}
				} else if (type == 2) {
					// 本地保存评论后重新读取
					getDBShow();
				}
			}

			@Override
			public void dataDownloadFailed() {
			}

		});
		homeInfoDBAsyncTask.execute(task);
	}

	/** 从本地读取灵感及评论 */
	public void getDBShow() {
		HomeInfoDBAsyncTask homeInfoDBAsyncTask = new HomeInfoDBAsyncTask();
		KKeyeDBAsyncTask task = new KKeyeDBAsyncTask();
		task.tasktype = 1;
		task.request = m_hlt.getShowid();
		task.requesttemp = imgno;
		task.httplasttime = requestlasttime;
		homeInfoDBAsyncTask.setDataDownloadListener(new HomeInfoDBAsyncTask.DataDownloadListener() {

			@Override
			public void dataDownloadedSuccessfully(Object data) {
				KKeyeDBAsyncTask result = (KKeyeDBAsyncTask) data;
				if (result != null && result.resultcode > 0) {
					CommentList list = (CommentList) result.result;
					if (imgno == 0 && list != null && list.items() != null && list.items().size() > 0) {
						for (int i = list.items().size() - 1; i >= 0; i--) {
							if (((ContentPlListItem) list.items().get(i)).getType() == 2) {
								maxCommentID = ((ContentPlListItem) list.items().get(i)).getId();
								break;
							}
						}
					}
					commentDBSuccess(list);
				}
			}

			@Override
			public void dataDownloadFailed() {
			}
		});
		homeInfoDBAsyncTask.execute(task);
	}

	/**
	 * Refreshes the whole screen from one local result: comment count, liker avatars, header,
	 * product banner, adapter rows and scroll position. It also ends the pull spinner.
	 */
	public void commentDBSuccess(CommentList cList) {
		cancelDialog();

		if (cList != null && cList.items() != null) {

			for (int i = 0; i < cList.items().size(); i++) {
				ContentPlListItem tempItem = (ContentPlListItem) cList.items().get(i);
				tempItem.setShowid(Long.parseLong(showId));
			}

			// The show's comment count becomes the number of rows read, including local pending
			// ones.
			if (m_hlt != null)
				m_hlt.setDpcount(StringUtils.convertNumber(cList.items().size()));
			UpdateSunInfo(23, cList.items().size());
		}

		if (cList != null) {
			// Liker ids are turned into user items from personalInfoList. Unknown ids and
			// duplicates are skipped.
			if (showlikeusers == null)
				showlikeusers = new ArrayList<ContentUserItem>();
			else
				showlikeusers.clear();
			if (cList.showlikeusers() != null && cList.showlikeusers().size() > 0) {
				for (Long userid : cList.showlikeusers()) {
					ContentUserItem zanUser = personalInfoList.getInstance().getContentUserItem(userid);
					if (zanUser != null && !showlikeusers.contains(zanUser)) {
						showlikeusers.add(zanUser);
					}
				}
			}
		}

		// A show in the result replaces m_hlt and rebuilds the header. This is how a screen opened
		// with only a show id gets its header.
		if (cList != null && cList.ShowItem() != null) {
			m_hlt = cList.ShowItem();
			InitListViewHead(m_hlt);
			initPraiseUserList();
			showProductInfo(m_hlt);
		}

		if (m_hlt != null) {
			pContentAdapter.setLZInfo(m_hlt.getispublic(), StringUtils.convertString(m_hlt.getOnwerid()));
		}

		// The adapter is cleared and refilled every time rather than merged, and the empty state
		// is set from the new count.
		pContentAdapter.clearData();

		if (cList != null) {
			pContentAdapter.AddListData(cList.items());
		}

		if (pContentAdapter.getDataCount() > 0) {
			pContentAdapter.setIsHasData(true);
		} else {
			pContentAdapter.setIsHasData(false);
		}
		pContentAdapter.notifyDataSetChanged();

		// posshow 0 and 1 select rows 1 and 2 of the list including the header; 2 goes past the
		// last comment.
		if (posshow == 0) {
			plView.setSelection(1);
		} else if (posshow == 1) {
			plView.setSelection(2);
		} else if (posshow == 2) {
			plView.setSelection(pContentAdapter.getCount() + 1);// 更新UI后设置listview当前seletion
		}

		plView.onRefreshComplete();
	}

	/**
	 * 显示灵感的商品信息
	 * 
	 * @param hlt
	 */
	private void showProductInfo(HomeListItem hlt) {
		// Type 1 shows get the product banner with a tiled background. Title and thumbnail come
		// from the show, or from a server request when both are missing.
		if (hlt != null) {
			if (hlt.getType() == 1) {
				ll_product.setVisibility(View.VISIBLE);
				ImageView iv_repeat = (ImageView) ll_product.findViewById(R.id.iv_product_repeat);
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.homeitem_product_repeart);
				Bitmap repeart = createRepeater(bitmap);
				// The decoded source is no longer needed once it has been drawn into the new tiled
				// bitmap.
				bitmap.recycle();
				iv_repeat.setImageBitmap(repeart);
				String title = hlt.getTitle();
				String thumbimage = hlt.getThumbimage();
				if (StringUtils.isEmpty(title) && StringUtils.isEmpty(thumbimage)) {
					// 获取商品概述信息
					getProductOverview(hlt.getGoodsid());
				} else {
					displayProduct(title, thumbimage);
				}
			} else {
				ll_product.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 创建个重复画的对象
	 * 
	 * @param src
	 * @return 重复的样式
	 */
	public Bitmap createRepeater(Bitmap src) {
		// Tiles src across one screen width with ceiling division. For 1080 px and a 100 px tile,
		// (100 + 1079) / 100 = 11 tiles, and the last one is cut off. Returns null when the width
		// is 0 or src is null.
		int width = Utils.getScreenWidth(this);
		Bitmap bitmap = null;
		if (width > 0 && src != null) {
			int count = (src.getWidth() + width - 1) / src.getWidth();

			bitmap = Bitmap.createBitmap(width, src.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			for (int idx = 0; idx < count; ++idx) {
				canvas.drawBitmap(src, idx * src.getWidth(), 0, null);
			}

		}

		return bitmap;
	}

	/**
	 * 获取商品概述信息
	 * 
	 * @param productid
	 */
	private void getProductOverview(String productid) {
		// An empty goods id skips the request and leaves the banner without title or image.
		if (!StringUtils.isEmpty(productid)) {
			if (http == null) {
				http = new Http(this);
			}
			http.getProductOverview(StringUtils.convertString(productid));
		}
	}

	/**
	 * 获取商品信息回调接口
	 * 
	 * @param product
	 */
	public void getProductOverviewSuccess(ProductOverview product) {
		// A null result hides the banner. Otherwise the show is updated and stored (goHomeInfo
		// type 3), and the banner is filled.
		if (product == null) {
			ll_product.setVisibility(View.GONE);
		} else {
			String title = product.getTitle();
			String thumbimage = product.getThumbimage();
			// 根据商品 信息 更新灵感数据
			if (m_hlt != null) {
				m_hlt.setTitle(title);
				m_hlt.setThumbimage(thumbimage);
				goHomeInfo(3, m_hlt);// 更新商品的信息
			}
			displayProduct(title, thumbimage);
		}
	}

	/** 显示商品插图 */
	private void displayProduct(String title, String thumbimage) {
		tv_product_title.setText(title);
		// Uses the activity-wide options, which InitListViewHead replaces in single-image mode.
		ImageLoader.getInstance().displayImage(thumbimage, iv_product_image, options);
	}

	/**
	 * Undoes just the text that pushed the composer over the limit, using the span recorded before
	 * the change. Pasting 10 characters at offset 395 deletes 395 to 405.
	 */
	private TextWatcher etwatcher = new TextWatcher() {
		private int text_start;
		private int text_after;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			text_start = start;
			text_after = after;
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				// The limit passed is 400 in the units validateStrByLength counts; the send button
				// checks the same value.
				final int maxlength = 200 * 2;
				if (!MimiSunTool.validateStrByLength(s.toString(), maxlength)) {
					MimiSunToast.makeText(mContext, "评论最多200个汉字", 0).show();
					s.delete(text_start, text_after + text_start);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Updates the counter and stops any voice clip. It hides only the header cell for the selected
	 * page, so the shrink animation lands on an empty spot, and shows the counts once they are
	 * known.
	 */
	@Override
	public void onPageSelected(int position) {
		tv_number.setText(String.format("%d / %d", position + 1, imgCnt));
		AudioLoader.getInstance().stopCurrentPlaying();
		for (int i = 0; i < items.size(); i++) {
			if (i == position) {
				items.get(i).getIv().setVisibility(View.INVISIBLE);
			} else {
				items.get(i).getIv().setVisibility(View.VISIBLE);
			}
		}

		if (showImgAttributeItems.size() > position) {
			ShowImgAttributeItem item = showImgAttributeItems.get(position);
			tv_home_item_pinglun.setText(String.format("评论 %d", item.commentcnt));
			tv_home_item_diannum.setText(String.format("赞 %d", item.likecnt));
			if (item.islike == 1) {
				iv_home_item_dianz.setBackgroundResource(R.drawable.home_item_dianzguo);

			} else if (item.islike == 0) {
				iv_home_item_dianz.setBackgroundResource(R.drawable.icon_vp_praise);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Any change of scroll state, including the start of a drag, brings the bottom bar back
		// after a close or a long press hid it.
		lv_home_bottom_icon.setVisibility(View.VISIBLE);
	}

	private class CommentSuccessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A confirmed comment from the upload queue replaces its local copy in the adapter.
			if (intent != null && "com.nornefen.comment.success".equals(intent.getAction())) {
				// 评论发布成功 更新本地数据
				if (pContentAdapter != null) {
					ContentPlListItem item = (ContentPlListItem) intent.getSerializableExtra("comment");
					if (item != null) {
						pContentAdapter.updateItem(item);
					}
				}
			}
		}
	}

	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.nornefen.comment.success");
		receiver = new CommentSuccessReceiver();
		registerReceiver(receiver, filter);
	}

	private void unregisterBroadcast() {
		// The exception from unregistering a receiver that is not registered is swallowed, so a
		// second call is harmless.
		try {
			if (receiver != null)
				unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		receiver = null;
	}

	// 存储图片引用
	private List<PhotoView> imageViews = new ArrayList<PhotoView>();
	private PhotoView pv_temp;
	private View mBg;
	// 大图片浏览
	private NoScrollAnimViewPager pager;
	/**
	 * Soft references to page bitmaps keyed by URL. It is recreated when the viewer opens and set
	 * to null after the shrink, so the GC can reclaim entries under memory pressure.
	 */
	private Map<String, SoftReference<Bitmap>> iconCache;
	/**
	 * One entry per header image, at the same index as its pager page and its
	 * showImgAttributeItems slot.
	 */
	private ArrayList<LoadingZoomItem> items = new ArrayList<LoadingZoomItem>();
	private List<BiaoQianViewTemp> biaoQianViewTemps = new ArrayList<BiaoQianViewTemp>();

	/**
	 * True while a zoom-in or shrink animation runs. Back and taps on a page are ignored
	 * meanwhile.
	 */
	private boolean isAnimRunning = false;

	/**
	 * 加载图片数据适配器
	 * 
	 */
	private class LoadingImageZoomPagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;
		private DisplayImageOptions options;

		LoadingImageZoomPagerAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
			// NONE keeps the decoded size unreduced, so the pager can show full resolution.
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.NONE)
					.bitmapConfig(Bitmap.Config.ARGB_8888).build();
			int i = 0;
			// Adds one null slot per page so set(position) in instantiateItem has an index to
			// write.
			for (i = 0; i < items.size(); i++) {
				biaoQianViewTemps.add(null);
			}
			if (imageViews != null && imageViews.size() > 0) {
				imageViews.clear();
			}
			for (i = 0; i < items.size(); i++) {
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
			View imageLayout = inflater.inflate(R.layout.item_pager_image_anim, view, false);

			assert imageLayout != null;
			final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
			// Zooming is enabled on pager views; the header copies have it disabled.
			imageView.enable();
			final BiaoQianViewTemp biaoqianview = (BiaoQianViewTemp) imageLayout.findViewById(R.id.biaoqianview);
			// 记录当前PhotoView
			imageViews.set(position, imageView);
			// 不进行放大的处理
			int oriw = items.get(position).getOriW();
			// Same half-screen rule as the header: small originals at natural size, others fitted
			// inside.
			if (oriw != 0) {
				if (oriw < Utils.getScreenWidth(mContext) / 2) {
					imageView.setScaleType(ScaleType.CENTER);
				} else {
					imageView.setScaleType(ScaleType.CENTER_INSIDE);
				}
			} else {
				imageView.setScaleType(ScaleType.CENTER_INSIDE);
			}

			biaoQianViewTemps.set(position, biaoqianview);
			final RoundProgressBar spinner = (RoundProgressBar) imageLayout.findViewById(R.id.loading);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rl_root.getVisibility() == View.VISIBLE) {
						if (items != null) {
							// A tap while an animation runs is ignored; otherwise the spinner and
							// labels hide and the page shrinks back.
							if (!isAnimRunning) {

								spinner.setVisibility(View.GONE);
								biaoqianview.setVisibility(View.GONE);

								int position = pager.getCurrentItem();

								if (imageView == null) {
									rl_root.setVisibility(View.GONE);
								} else {
									lv_home_bottom_icon.setVisibility(View.GONE);
									rl_root.getBackground().setAlpha(0);

									suxiaoAnimation(position, imageView);
								}
							}
						} else {
							rl_root.setVisibility(View.GONE);
						}
					}
				}
			});
			// 设置长按保存
			imageView.setLongPre(new PhotoView.OnLongPre() {

				@Override
				public void longP() {
					// A new popup is built on each long press, so the isShowing check only matters
					// for a window already on screen.
					initPopupWindow();
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					popupWindow.showAtLocation(mCiRelativeLayout, Gravity.BOTTOM, 0, 0);
					lv_home_bottom_icon.setVisibility(View.GONE);
				}
			});
			String url = null;

			url = items.get(position).getImgurl();
			imageView.rl_root = rl_root;
			imageView.CalH = items.get(position).getCalH();
			imageView.lv_home_bottom_icon = lv_home_bottom_icon;
			imageView.mBg = mBg;
			imageView.isXiuGou = false;
			imageView.oriw = items.get(position).getOriW();
			imageView.orih = items.get(position).getOriH();
			imageView.pagerDataCnt = items.size();
			imageView.biaoQianViewTempHome = items.get(position).getBiaoQianViewTemp();
			imageView.biaoQianViewTempXiuGou = biaoQianViewTemps.get(position);
			imageView.pv = items.get(position).getIv();
			imageView.ToInfo = items.get(position).getIv().getInfo();
			imageView.pager = pager;

			// Values that are not URLs are treated as local paths and get a file prefix before
			// loading.
			if (!StringUtils.isUrl(url)) {
				url = "file:/" + url;
			}
			final String oriUrl = url;
			// 判断是否缓存
			if (iconCache == null) {
				// The first page built after the cache was reset seeds it from that page's header
				// bitmap. Later pages reuse a cached bitmap or fall back to their header bitmap.
				iconCache = new HashMap<String, SoftReference<Bitmap>>();
				BitmapDrawable bitmapDrawable = (BitmapDrawable) items.get(position).getIv().getDrawable();
				Bitmap bm = (Bitmap) bitmapDrawable.getBitmap();
				imageView.setImageBitmap(bm);
				iconCache.put(oriUrl, new SoftReference<Bitmap>(bm));
			} else {
				if (iconCache.containsKey(oriUrl)) {
					SoftReference<Bitmap> softref = iconCache.get(oriUrl);
					if (softref != null) {
						Bitmap bitmap = softref.get();
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else {
							BitmapDrawable bitmapDrawable = (BitmapDrawable) items.get(position).getIv().getDrawable();
							Bitmap bm = (Bitmap) bitmapDrawable.getBitmap();
							imageView.setImageBitmap(bm);
							iconCache.put(oriUrl, new SoftReference<Bitmap>(bm));
						}
					} else {
						BitmapDrawable bitmapDrawable = (BitmapDrawable) items.get(position).getIv().getDrawable();
						Bitmap bm = (Bitmap) bitmapDrawable.getBitmap();
						imageView.setImageBitmap(bm);
						iconCache.put(oriUrl, new SoftReference<Bitmap>(bm));
					}
				} else {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) items.get(position).getIv().getDrawable();
					Bitmap bm = (Bitmap) bitmapDrawable.getBitmap();
					imageView.setImageBitmap(bm);
					iconCache.put(oriUrl, new SoftReference<Bitmap>(bm));
				}
			}
			// The temporary zoom view is hidden once a page shows a bitmap, and the status bar
			// turns black to match the backdrop.
			pv_temp.setVisibility(View.GONE);
			setStatusBar(R.color.black);

			// Progress drives the ring. When current equals total, the ring hides even before
			// onLoadingComplete.
			ImageLoader.getInstance().displayImage(oriUrl, imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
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
					}
					LogUtil.e(TAG, message);
					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String url, View view, Bitmap bitmap) {
					spinner.setVisibility(View.GONE);

					// 加载高清图片的时候进行处理
					int glMaxTextureSize = GLES10.GL_MAX_TEXTURE_SIZE;
					// When either side reaches the compared texture limit, the cached preview for
					// this page is shown instead, if it is still held.
					if (bitmap.getWidth() >= glMaxTextureSize || bitmap.getHeight() >= glMaxTextureSize) {
						String urlImage = items.get(position).getImgurl();
						if (iconCache != null && iconCache.get(urlImage) != null && iconCache.get(urlImage).get() != null) {
							imageView.setImageBitmap(iconCache.get(items.get(position).getImgurl()).get());
						}
					}

					// Labels are placed over the area the bitmap fills when fitted to the screen
					// below the status bar. Example: 1080 x 1860 has aspect 0.58; a 1000 x 2000
					// bitmap (0.5) is height-bound at 930 x 1860, while a wider one would be
					// width-bound at 1080 px.
					List<BiaoQianPoint> pointlist = items.get(position).getLabels();
					if (pointlist != null && pointlist.size() > 0) {
						int ssw = Utils.getScreenWidth(mContext);
						int ssh = Utils.getScreenHeight(mContext)
								- Utils.getStatusBarHeight(mContext);

						int showImageViewH = ssh;
						int showImageViewW = ssw;

						double bitmapW = bitmap.getWidth();
						double bitmapH = bitmap.getHeight();
						double bitmapk = bitmapW / bitmapH;
						double ImageViewW;
						double ImageViewH;
						if (bitmapk < showImageViewW * 1.0 / showImageViewH) {
							ImageViewW = showImageViewH * bitmapk;
							ImageViewH = showImageViewH;
						} else {
							ImageViewW = showImageViewW;
							ImageViewH = showImageViewW / bitmapk;
						}
						biaoqianview.init(mContext, null, false, pointlist, (int) ImageViewW, (int) ImageViewH, ssw, ssh);
						biaoqianview.setVisibility(View.VISIBLE);
					} else {
						biaoqianview.init(mContext, false, null);
						biaoqianview.setVisibility(View.GONE);
					}
				}

				@Override
				public void onLoadingCancelled(String s, View view) {
					spinner.setVisibility(View.GONE);
				}

			}, new ImageLoadingProgressListener() {
				@Override
				public void onProgressUpdate(String s, View view, int current, int total) {
					spinner.setVisibility(View.VISIBLE);
					spinner.setMax(total);
					spinner.setProgress(current);
					if (current == total) {
						spinner.setVisibility(View.GONE);
					}
				}
			});
			// The page is added at index 0 and returned as its own key, matching isViewFromObject
			// and destroyItem.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	private class HomeItemActivityImageLoadingListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Only views with id iv_search_item_image are recorded; the liker avatars that use
			// this listener have no such id set here.
			if (view.getId() == R.id.iv_search_item_image) {
				if (BitmapC == null) {
					BitmapC = new HashMap<String, Bitmap>();
				}
				BitmapC.put(imageUri, loadedImage);
			}
		}
	}

}
