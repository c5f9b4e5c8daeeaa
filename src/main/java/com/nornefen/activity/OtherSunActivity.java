/*
 * Shows another user's profile page: a header with avatar, remark or nickname, phone, fan count
 * and points, follow and unfollow buttons, and a pull-to-refresh grid of that user's posts under
 * two tabs. onCreate reads the user passed in the "TEMP" extra into HomeID, fills the header from
 * the personalInfoList cache, then refreshes it from the server through Http. Each list load first
 * reads cached posts through PersonalshowDBAsyncTask, then asks the server with the cached ids.
 * The response handlers merge server and cached items into OthersunAdapter and write the response
 * back to the local store. HomeID, mysunDBlist and the timetype, timeoutstate and networkstate
 * flags are shared by the refresh methods, the response handlers and the timeout countdown, so
 * HomeID must be set before any of them runs.
 */
package com.nornefen.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nornefen.R;
import com.nornefen.adapter.GuanZhuAdapter;
import com.nornefen.adapter.OthersunAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.PersonalshowDBAsyncTask;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.net.IHttpListener;
import com.nornefen.struct.CommentItem;
import com.nornefen.struct.HomeList;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.JsonGuanzhuItem;
import com.nornefen.struct.JsonGuanzhuList;
import com.nornefen.struct.JsonHomeListItem;
import com.nornefen.struct.KKeyeDBAsyncTask;
import com.nornefen.struct.OpenPriMsg;
import com.nornefen.struct.UserPoint;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.utils.ActivityGoToUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.KKeyeSharedPreferences;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.nornefen.view.cropview.PauseScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One listener object serves every role: Http reports results through the IHttpListener methods,
 * every clickable view routes to onClick, dialog buttons come back to the ISimpleDialogListener
 * methods keyed by request code (43 or 52), and PauseScrollView reports its offset to onScroll.
 */
public class OtherSunActivity extends BaseActivity implements IHttpListener,
		View.OnClickListener, ISimpleDialogListener, PauseScrollView.OnScrollListener {
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private static WindowManager.LayoutParams suspendLayoutParams;
	private static View suspendView;
	private IMTextView txt_musun_username; // / 姓名
	private IMTextView mysunhome_txt_woshai;
	private PullToRefreshGridView plViewgv;
	private OthersunAdapter mysunAdapter;
	private GuanZhuAdapter guanzhuAdapter;
	private GuanZhuAdapter fensiAdapter;
	private IMTextView mysunhome_txt_woxiu;
	private RelativeLayout rl_mysunhome_txt_woshai;
	private RelativeLayout btnwoxiu;
	private RelativeLayout rl_mysunhome_txt_taxiu;
	private RelativeLayout rl_mysunhome_txt_tashai;
	private IMTextView mysunhome_txt_taxiu;
	private IMTextView mysunhome_txt_tashai;
	private GridView grid;
	private ImageView img_back;

	private View header;
	private KKeyeSharedPreferences kksp;
	private ImageLoader imgloader;
	private ImageView imgtouxiang;

	private IMTextView get_nick_name;
	private IMTextView get_phone_num;
	private IMTextView fensicnt;
	private LinearLayout show_phone;
	private LinearLayout show_nickname;
	/**
	 * Registered in onCreate and unregistered in onDestroy; it is nulled after unregistering, so a
	 * second unregister call does nothing.
	 */
	private TipReceiver Receiver = null;
	/**
	 * Created by whichever request method runs first and then reused by all later requests;
	 * onDestroy drops it.
	 */
	private Http http = null;
	private List<JsonGuanzhuItem> guanzhulist;
	private List<JsonGuanzhuItem> fensilist;
	private String guanzhutime;
	/**
	 * Stays "" until the profile owner is followed ("1") or unfollowed ("0"). It is returned to
	 * the caller as the "istype" extra on back or finish.
	 */
	private String infoguanzhu = "";
	private int isfriend = -1;
	private RelativeLayout rl_other_jiaguanzhu;
	private RelativeLayout rl_other_quxiaoguanzhu;
	private RelativeLayout rl_other_guanzhu;
	private DisplayImageOptions optionsyuan;
	private RelativeLayout mysunhome_menu_0;
	private RelativeLayout mysunhome_menu_1;
	private RelativeLayout other_xiu_header;
	private RelativeLayout content_frame;
	private RelativeLayout goto_set_comment;
	private RelativeLayout other_rl_msg;
	private IMTextView tv_enter_shop;
	private LinearLayout loading;
	private LinearLayout other_fensi;
	private LinearLayout ll_data_loading;
	private IMTextView loading_tip_txt;
	/**是否第一次加载我秀的图片列表界面**/
	private boolean isMyXiuFirstLoad = true;
	/**是否第一次加载粉丝界面**/
	private boolean isFensiFristLoad = true;
	private RelativeLayout rl_layout;
	/**
	 * Supplier id passed to ShopsActivity. It is taken from the newest of the cache, the user-info
	 * response or the post-list response.
	 */
	private int si = 0;
	private String shop_name;
	private WindowManager mWindowManager;
	private List<HomeListItem> mysunNewItem;
	private int biaotibottom;
	private float first;
	private float last;
	private int menu;
	private int pritop;
	private int screenWidth;

	private long maxshowid = 0;
	CommentItem del = null;
	HomeListItem shoucangdel = null;
	List<HomeListItem> mysunDBlist;
	/**
	 * Holds the pubtimestamp of the last item in the most recent list response.
	 */
	String mysunts = "0";
	String timestamp = "";
	/**
	 * Page size sent with every post request. A response shorter than this means the server had no
	 * more, and only then are cached items appended after the server items.
	 */
	int mysuncnt = PackageConfig.requestmysuncnt;
	/**
	 * 0 while a load-more is waiting; timeout() sets it to 1 when its countdown ends. The
	 * load-more handlers drop any response that arrives after that.
	 */
	int timeoutstate = 0;
	/**
	 * Reset to 0 at the start of each refresh. A load-more that found cached rows then sets it to
	 * the tab type (1 or 3), which tells timeout() which cached list to show.
	 */
	int timetype = 0;
	/**
	 * timeout() resets it to 0, and a load-more response sets it to 1, so the countdown does not
	 * append the cached items a second time.
	 */
	int networkstate = 0;
	int isguanzhutype = 0;// 当前被操作的关注类型 1关注 2粉丝 3主页用户
	/**
	 * Set to 1 on tab switch and on destroy; the error handlers end the refresh animation when it
	 * is 1.
	 */
	private int upDown = 1;
	/**
	 * Id of the profile owner as a string. Several methods pass it to Long.parseLong, so it must
	 * hold a number before they run.
	 */
	String HomeID = "";
	int isShowdongtai = 0;
	/**
	 * User passed in through the "TEMP" extra. Comparing its id with guanzhu decides whether a
	 * follow change must also update the header buttons.
	 */
	JsonGuanzhuItem otherHomeguanzhu = null;
	/**
	 * URL of the avatar already shown. A new URL is loaded only when this one does not contain it,
	 * which avoids reloading the same image.
	 */
	String touxiangURL = "";
	private PauseScrollView scroll;
	/**
	 * Target of the pending follow or unfollow. Clicks set it; the dialog callback and the follow
	 * handlers read it later.
	 */
	JsonGuanzhuItem guanzhu = new JsonGuanzhuItem();
	/**
	 * Cached fans list. fansUpdate(List) prunes it, and timeout() appends it when timetype is 5.
	 */
	List<JsonGuanzhuItem> fansDBlist;
	String otherpic = "";
	String otherNick = "";
	/**
	 * Top of the in-scroll tab bar, captured when the window gains focus. onScroll compares the
	 * scroll offset against it.
	 */
	private int buyLayoutTop;
	private int buyLayoutHeight;
	/**
	 * Latest scroll offset from onScroll, used by onInterceptTouchEvent to tell whether the outer
	 * scroll still has room.
	 */
	private int scrlloY;
	/**
	 * Sum of the scroll view's child heights, that is the full content height.
	 */
	private int scroolViewHeight;

	private int myScrollViewTop;
	private boolean isTop = false;
	/**
	 * Gesture direction: -1 none or finished, 1 finger moving up, 0 finger moving down.
	 */
	private int fangxiang;
	private float downY;
	/**
	 * Binds every view and sets this activity as its click listener. The tab bar exists twice:
	 * mysunhome_menu_0 scrolls with the content and mysunhome_menu_1 is a pinned copy. Both copies
	 * use the same ids, so onClick treats their tabs alike, and initmenu restyles all four labels
	 * together.
	 */
	private void initUI() {
		loading = (LinearLayout) findViewById(R.id.other_sun_loading);
		txt_musun_username = (IMTextView) findViewById(R.id.txt_musun_username);
		other_fensi = (LinearLayout) findViewById(R.id.other_fensi);
		other_fensi.setOnClickListener(this);
		
		get_nick_name = (IMTextView) findViewById(R.id.get_nick_name);
		get_phone_num = (IMTextView) findViewById(R.id.get_phone_num);
		show_phone = (LinearLayout) findViewById(R.id.show_phone);
		show_nickname = (LinearLayout) findViewById(R.id.show_nickname);

		tv_enter_shop = (IMTextView) findView(R.id.tv_enter_shop);
		tv_enter_shop.setOnClickListener(this);

		goto_set_comment = (RelativeLayout) findViewById(R.id.goto_set_comment);
		goto_set_comment.setOnClickListener(this);

		other_rl_msg = (RelativeLayout) findViewById(R.id.other_rl_msg);
		other_rl_msg.setOnClickListener(this);
		imgtouxiang = (ImageView) findViewById(R.id.image_mimitx);
		fensicnt = (IMTextView) findViewById(R.id.txt_fensi_num);
	
		rl_other_guanzhu = (RelativeLayout) findViewById(R.id.rl_other_guanzhu);
		// Hidden until changeFollowUI receives a non-empty follow state from the cache or the
		// server.
		rl_other_guanzhu.setVisibility(View.GONE);

		rl_other_jiaguanzhu = (RelativeLayout) findViewById(R.id.rl_other_jiaguanzhu);
		rl_other_jiaguanzhu.setOnClickListener(this);
		rl_other_quxiaoguanzhu = (RelativeLayout) findViewById(R.id.rl_other_quxiaoguanzhu);
		rl_other_quxiaoguanzhu.setOnClickListener(this);

		other_xiu_header = (RelativeLayout) findView(R.id.other_xiu_header);
		content_frame = (RelativeLayout) findView(R.id.content_frame);
		mysunhome_menu_1 = (RelativeLayout) findView(R.id.mysunhome_menu_1);
		mysunhome_menu_0 = (RelativeLayout) findView(R.id.mysunhome_menu_0);
		other_xiu_header = (RelativeLayout) findView(R.id.other_xiu_header);
		rl_layout = (RelativeLayout) findView(R.id.rl_layout);
		scroll = (PauseScrollView) findView(R.id.scroll);
		scroll.setOnScrollListener(this);

		rl_mysunhome_txt_taxiu = (RelativeLayout) mysunhome_menu_1
				.findViewById(R.id.rl_mysunhome_txt_woxiu);
		rl_mysunhome_txt_tashai = (RelativeLayout) mysunhome_menu_1
				.findViewById(R.id.rl_mysunhome_txt_woshai);

		rl_mysunhome_txt_taxiu.setOnClickListener(this);
		rl_mysunhome_txt_tashai.setOnClickListener(this);

		mysunhome_txt_taxiu = (IMTextView) mysunhome_menu_1
				.findViewById(R.id.mysunhome_txt_woxiu);
		mysunhome_txt_tashai = (IMTextView) mysunhome_menu_1
				.findViewById(R.id.mysunhome_txt_woshai);

		plViewgv = (PullToRefreshGridView) findViewById(R.id.lv_search_home);
		// Runs before every draw and sizes the grid to the scroll view height minus the tab bar
		// height when it differs (setting it asks for another layout and draw), so the grid fills
		// the viewport below the bar. Returning true lets the draw go ahead.
		plViewgv.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						// For example, a 1200px scroll view with a 96px bar gives a 1104px grid.
						// Once that height is set, this early return stops the listener from
						// requesting layout again on every frame.
						if (plViewgv.getLayoutParams().height == scroll.getHeight() - mysunhome_menu_0.getHeight()) return true;
						ViewGroup.LayoutParams lp = plViewgv
								.getLayoutParams();
						lp.height = scroll.getHeight()
								- mysunhome_menu_0.getHeight();
						plViewgv.setLayoutParams(lp);
						return true;
					}

				});
		grid = plViewgv.getRefreshableView();

		header = inflateView(R.layout.othersunactivitytab);
		mysunhome_txt_woshai = (IMTextView) findViewById(R.id.mysunhome_txt_woshai);
		rl_mysunhome_txt_woshai = (RelativeLayout) findViewById(R.id.rl_mysunhome_txt_woshai);
		rl_mysunhome_txt_woshai.setOnClickListener(this);
		mysunhome_txt_woxiu = (IMTextView) findViewById(R.id.mysunhome_txt_woxiu);
		btnwoxiu = (RelativeLayout) findViewById(R.id.rl_mysunhome_txt_woxiu);
		btnwoxiu.setOnClickListener(this);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		// Starts with the first tab marked active, matching the list GetMyHome loads.
		initmenu(1);
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.othersunactivity);

		if (SysPreferences == null)
			SysPreferences = KKeyeKeyConfig.getInstance();
		if (kksp == null)
			kksp = KKeyeSharedPreferences.getInstance();
		imgloader = ImageLoader.getInstance();
		// Round avatar with a 27dp corner radius, showing the default avatar while loading or on
		// failure, cached in memory and on disk.
		optionsyuan = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defalut_touxiang)
				.showImageOnFail(R.drawable.defalut_touxiang).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(Utils.dip2px(this, 27)))
				.build();

		// Clears the flag that followSuccess and cancelFollowSuccess set to
		// "onPositiveButtonClicked", so it only reflects follow changes made after this page
		// opened.
		KKeyeSharedPreferences.getInstance().putString("fensi_tag_refresh", "");

		initUI();
		inittip();
		registerBroadcast();
		setTheme(R.style.CustomLightThemezdy);
		GetMyHome();
		GetUserInfo();
		mWindowManager = (android.view.WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
	
	}

	/**
	 * First paints all four tab labels as inactive (white background, setSelected(true),
	 * xiu_other_menu color). It then gives tab tp the active look in both bar copies (tab
	 * drawable, setSelected(false), xiu_other_menu_n color). tp 1 is the first tab and 2 the
	 * second; any other value leaves every tab inactive.
	 */
	private void initmenu(int tp) {
		mysunhome_txt_woxiu.setBackgroundColor(getResources().getColor(
				R.color.white));
		mysunhome_txt_woxiu.setSelected(true);
		mysunhome_txt_woxiu.setTextColor(getResources().getColor(
				R.color.xiu_other_menu));
		mysunhome_txt_woshai.setBackgroundColor(getResources().getColor(
				R.color.white));
		mysunhome_txt_woshai.setSelected(true);
		mysunhome_txt_woshai.setTextColor(getResources().getColor(
				R.color.xiu_other_menu));
		mysunhome_txt_taxiu.setBackgroundColor(getResources().getColor(
				R.color.white));
		mysunhome_txt_taxiu.setSelected(true);
		mysunhome_txt_taxiu.setTextColor(getResources().getColor(
				R.color.xiu_other_menu));
		mysunhome_txt_tashai.setBackgroundColor(getResources().getColor(
				R.color.white));
		mysunhome_txt_tashai.setSelected(true);
		mysunhome_txt_tashai.setTextColor(getResources().getColor(
				R.color.xiu_other_menu));
		if (tp == 1) {
			mysunhome_txt_woxiu
					.setBackgroundResource(R.drawable.comment_tab_bg);
			mysunhome_txt_woxiu.setSelected(false);
			mysunhome_txt_woxiu.setTextColor(getResources().getColor(
					R.color.xiu_other_menu_n));

			mysunhome_txt_taxiu
					.setBackgroundResource(R.drawable.comment_tab_bg);
			mysunhome_txt_taxiu.setSelected(false);
			mysunhome_txt_taxiu.setTextColor(getResources().getColor(
					R.color.xiu_other_menu_n));

		} else if (tp == 2) {
			mysunhome_txt_woshai
					.setBackgroundResource(R.drawable.comment_tab_bg);
			mysunhome_txt_woshai.setSelected(false);
			mysunhome_txt_woshai.setTextColor(getResources().getColor(
					R.color.xiu_other_menu_n));
			mysunhome_txt_tashai
					.setBackgroundResource(R.drawable.comment_tab_bg);
			mysunhome_txt_tashai.setSelected(false);
			mysunhome_txt_tashai.setTextColor(getResources().getColor(
					R.color.xiu_other_menu_n));

		}

	}

	/**
	 * The loading panel also serves as the empty-list tip. showtip and hidetip only toggle it and
	 * set its text; their view argument is ignored.
	 */
	public void inittip() {
		ll_data_loading = loading;
		loading_tip_txt = (IMTextView) loading
				.findViewById(R.id.loading_tip_txt);
	}

	public void showtip(View view, String msg) {
		ll_data_loading.setVisibility(View.VISIBLE);
		loading_tip_txt.setText(msg);
	}

	public void hidetip(View view) {
		ll_data_loading.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (ClickFilter.filter())
			return;
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_mysunhome_txt_woxiu:

			// Re-arming the first-load flag makes getMySunlist show the progress dialog for the
			// new tab. mysunListView then builds a fresh adapter, so the previous tab's items are
			// gone, before topMysunRefresh loads list type 1.
			isMyXiuFirstLoad = true;
			upDown = 1;
			initmenu(1);
			mysunListView(1);
			topMysunRefresh(1);
			break;
		case R.id.rl_mysunhome_txt_woshai:

			// Same as the first tab but with list type 3, which selects the second tab's cached
			// and server data.
			isMyXiuFirstLoad = true;
			upDown = 1;
			initmenu(2);
			mysunListView(3);
			topMysunRefresh(3);
			break;

		case R.id.image_mimitx:
			Toast.makeText(this, "点击了头像", Toast.LENGTH_SHORT).show();
			break;
		case R.id.image_pushsun:
			ActivityGoToUtils.GoHome(this, SysPreferences, true);
			break;
		case R.id.iv_search_more_item_head_img: // 关注头像
			guanzhu = (JsonGuanzhuItem) v.getTag();
			ActivityGoToUtils.ToGuanZhuSun(this, guanzhu);
			break;
		case R.id.myhome_guanzhu_item_nick: // 关注昵称
			guanzhu = (JsonGuanzhuItem) v.getTag();
			ActivityGoToUtils.ToGuanZhuSun(this, guanzhu);
			break;
		case R.id.mysun_guanzhu_jiaguanzhu: // 加关注
			guanzhu = (JsonGuanzhuItem) v.getTag();
			String Userid = SysPreferences.getString("userid", "");
			// Following yourself is blocked only when a user id is stored. Request code 43 has no
			// positive-button handling, so the dialog just informs.
			if (guanzhu.getId().equals(Userid) && !Userid.equals("")) {
				SimpleDialogFragment
						.createBuilder(this,
								getSupportFragmentManager())
						.setCancelable(true).setMessage("不可以关注自己哦")
						.setPositiveButtonText("我知道了").setRequestCode(43).show();
			} else {
				// Setting the flag to "1" tells changeFollowState to follow. Its success handler
				// then refreshes counters and UI.
				guanzhu.isfollowed = "1";
				changeFollowState();
			}
			break;

		case R.id.mysun_guanzhu_xianghu: // 相互关注
			guanzhu = (JsonGuanzhuItem) v.getTag();
			// Unfollow is only confirmed here; request code 52 makes onPositiveButtonClicked carry
			// it out.
			SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
					.setCancelable(true).setMessage("您确定取消关注TA吗？")
					.setPositiveButtonText(" 确定").setNeutralButtonText("取消")
					.setRequestCode(52).show();
			break;
		case R.id.mysun_guanzhu_yiguanzhu: // 已关注
			guanzhu = (JsonGuanzhuItem) v.getTag();
			SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
					.setCancelable(true).setMessage("您确定取消关注TA吗").setPositiveButtonText(" 确定")
					.setNeutralButtonText("取消").setRequestCode(52).show();
			break;
		case R.id.tv_comment_cov: // 对TA评论
			CommentItem ci = (CommentItem) v.getTag();
			OpenDpActivity(ci);
			break;
		case R.id.tv_comment_cov_con: // 对TA评论
			ci = (CommentItem) v.getTag();
			OpenDpActivity(ci);
			break;
		case R.id.re_pl_more_pr: // 查看私信更多评论
			OpenPriMsgActivity();
			break;
		case R.id.other_rl_msg: // 发私信
			OpenPriMsgActivity();
			break;
		case R.id.iv_mysun_image: // 对TA评论
			ci = (CommentItem) v.getTag();
			OpenDpActivity(ci);
			break;
		case R.id.img_back:
			// Back through this button returns the same "istype" result as the hardware back key
			// in onKeyUp.
			Intent intent = new Intent();
			intent.putExtra("istype", infoguanzhu);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.myhome_shoucang_img: // 收藏
			HomeListItem caci = (HomeListItem) v.getTag();
			OpenDpActivity(caci);
			break;
		case R.id.tv_enter_shop:
			Intent in = new Intent(OtherSunActivity.this, ShopsActivity.class);
			in.putExtra("si", si);
			in.putExtra("shop_name", shop_name);
			startActivity(in);
			break;
		// isguanzhutype 3 marks the profile owner as target, so only the header buttons change and
		// neither list adapter is touched.
		case R.id.rl_other_jiaguanzhu:
			if (otherHomeguanzhu != null) {
				String elseId = SysPreferences.getString("userid", "");
				if (otherHomeguanzhu.getId().equals(elseId)
						&& !elseId.equals("")) {
					SimpleDialogFragment
							.createBuilder(this,
									getSupportFragmentManager())
							.setCancelable(true).setMessage("不可以关注自己哦")
							.setPositiveButtonText("我知道了").setRequestCode(43).show();
				} else {
					guanzhu = otherHomeguanzhu;
					guanzhu.isfollowed = "1";
					isguanzhutype = 3;
					changeFollowState();
				}
			}
			break;
		case R.id.rl_other_quxiaoguanzhu:
			// The unfollow is deferred to onPositiveButtonClicked with request code 52; the target
			// is recorded here so the callback knows whom to unfollow.
			guanzhu = otherHomeguanzhu;
			isguanzhutype = 3;
			SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
					.setCancelable(true).setMessage("您确定取消关注TA吗")
					.setPositiveButtonText(" 确定").setNeutralButtonText("取消")
					.setRequestCode(52).show();
			break;
		case R.id.other_fensi:
			Intent intentfensi = new Intent(OtherSunActivity.this, FensiActivity.class);
			intentfensi.putExtra("HomeId", HomeID);
			startActivity(intentfensi);
			break;
		case R.id.goto_set_comment:
			// Opened with request code 1, so onActivityResult reloads the remark from
			// personalInfoList when it returns. The cached contact name is sent only when the
			// phone row is showing; otherwise an empty one is sent.
			Intent commentIntent = new Intent(OtherSunActivity.this, ModifyCommentActivity.class);
			commentIntent.putExtra("remark", txt_musun_username.getText().toString());
			commentIntent.putExtra("HomeId", Long.parseLong(HomeID));
			if (show_phone.getVisibility() == View.VISIBLE) {
				String comcant = "";
				primsgfrienditem item = personalInfoList.getInstance().getItem(Long.parseLong(HomeID));
				if (item != null) {
					comcant = item.getContactname();
				}
				commentIntent.putExtra("comcant", comcant);
			} else {
				commentIntent.putExtra("comcant", "");
			}
			startActivityForResult(commentIntent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		cancelDialog();
		if ("getFollowList".equals(methodName)) {
			if (upDown == 1 || timetype != 0) {

			}

		} else if (methodName.contains("getShowSunlist10")) {
			plViewgv.onRefreshComplete();
			if (mysunAdapter.getCount() <= 0) {
				showtip(plViewgv, "TA还没有发布秀秀");
			}

		} else if (methodName.contains("getShowSunlist11")) {
			plViewgv.onRefreshComplete();
			if (mysunAdapter.getCount() <= 0) {
				showtip(plViewgv, "TA还没有发布晒单");
			}

		} else if (methodName.contains("getShowSunlist0")) {
			if (timetype == 0) {
				plViewgv.onRefreshComplete();
			}
		}
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status,
			HttpJsonResponse json) {
		cancelDialog();
		if (StringUtils.isNotEmpty(methodName)) {
			if ("getFollowList".equals(methodName)) {
				if (upDown == 1 || timetype != 0) {

				}

			} else if (methodName.contains("getShowSunlist")) {
				if (upDown == 1) {
					plViewgv.onRefreshComplete();
				} else if (timetype == 0) {
					plViewgv.onRefreshComplete();
				}
			}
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
		}
	}

	public void QubaoSuccess(HttpJsonResponse jsonResponse) {
		MimiSunToast.makeText(this, "举报成功,我们将在24之内做出处理",
				Toast.LENGTH_SHORT).show();
	}

	public void FavouriteSuccess(HttpJsonResponse jsonResponse) {
		MimiSunToast.makeText(this, "收藏成功.", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds a HomeListItem that holds only the show id and hands it to HomeItemActivity under
	 * "TEMP".
	 */
	private void OpenDpActivity(CommentItem ci) {
		HomeListItem hlt = new HomeListItem();
		hlt.setShowid(ci.getPL_SHOWID());
		LogDebugUtil.i(TAG, "OpenDpActivity" + hlt.getShowid());
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable("TEMP", hlt);
		intent.putExtras(bundle);
		intent.setClass(this, HomeItemActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	/**
	 * Passes the full list item under "TEMP"; a null item opens nothing.
	 */
	private void OpenDpActivity(HomeListItem ci) {
		if (ci != null) {
			LogDebugUtil.i(TAG, "OpenDpActivity" + ci.getShowid());

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("TEMP", ci);
			intent.putExtras(bundle);
			intent.setClass(this, HomeItemActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
	}

	private void LoadMoreData(int iType) {
	}

	/**
	 * 弹出软键盘
	 */
	private void showSoftInput(EditText et) {
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
		InputMethodManager manager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		manager.showSoftInput(et, 0);
	}

	// 广播接收器
	private class TipReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int temp = intent.getIntExtra("IMSERVERKEY", 0);
			if (temp > 0) {
				if (temp != 101) {
					SysPreferences.putBoolean("KEYPRIMSGTIP", true);
				}
			} else {
				SysPreferences.putBoolean("KEYPRIMSGTIP", false);
			}

		}
	}

	@Override
	protected void onDestroy() {
		unregisterBroadcast();
		setContentView(R.layout.viewnull);
		http = null;
		upDown = 1;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sent on action com.nornefen.type. The receiver here listens on
		// com.nornefen.messagemain, so this broadcast does not reach it.
		SendBroadcast();
		// Cancels notifications 4 and 5 and resets the count kept by MimiSunTool.SetPLCnt to 0
		// each time the page comes to the front.
		NotificationManager notiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notiManager.cancel(4);
		notiManager.cancel(5);
		MimiSunTool.SetPLCnt(0);

	}

	private void unregisterBroadcast() {
		if (Receiver != null) {
			// Only the "Receiver not registered" IllegalArgumentException is swallowed; any other
			// one is rethrown after logging.
			try {
				unregisterReceiver(Receiver);
			} catch (IllegalArgumentException e) {
				LogDebugUtil.i(TAG, "HomeAcitvity---->" + e.getMessage());
				if (!e.getMessage().contains("Receiver not registered")) {
					throw e;
				}
			}

			Receiver = null;
		}
	}

	private void SendBroadcast() {
		Intent broadCast = new Intent();
		broadCast.setAction("com.nornefen.type");
		broadCast.putExtra("IMSERVERKEY", 0);
		this.sendBroadcast(broadCast);
		LogDebugUtil.i(TAG, "HomeActivity SendBroadcast");
	}

	private void registerBroadcast() {
		// Listens only on com.nornefen.messagemain; each call creates a new receiver and replaces
		// the field.
		IntentFilter inf = new IntentFilter();
		inf.addAction("com.nornefen.messagemain");
		Receiver = new TipReceiver();
		this.registerReceiver(Receiver, inf);
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		if (requestCode == 52) {
			if (guanzhu != null) {
				guanzhu.isfollowed = "0";
				changeFollowState();
				if (guanzhu != null && otherHomeguanzhu != null
						&& otherHomeguanzhu.getId().equals(guanzhu.id)) {
					changeFollowUI(guanzhu.getIsfollowed());
				}
				if (isguanzhutype == 1) {
					guanzhuAdapter.Update(guanzhu);
					guanzhuAdapter.notifyDataSetChanged();
				} else if (isguanzhutype == 2) {
					fensiAdapter.Update(guanzhu);
					fensiAdapter.notifyDataSetChanged();

				}
			}

		}

	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("istype", infoguanzhu);
			setResult(RESULT_OK, intent);
			finish();
		}
		return false;
	}

	/**
	 * Prepares the grid for a tab: clears the fans data, pauses image loading while scrolling or
	 * flinging, and installs a new empty OthersunAdapter. With PULL_FROM_END only the pull-up
	 * gesture fires, and it calls bottomMysunRefresh for this tab's type.
	 */
	private void mysunListView(final int type) {
		if (fensiAdapter != null) {
			fensiAdapter.clearNetData();
		}

		plViewgv.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		mysunAdapter = new OthersunAdapter(this);
		plViewgv.setAdapter(mysunAdapter);
		plViewgv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		plViewgv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				topMysunRefresh(type);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {

				bottomMysunRefresh(type);
			}
		});

	}

	/**
	 * Callers pass rf "1" from topMysunRefresh and "0" from bottomMysunRefresh. ts is a server
	 * timestamp cursor, showids are the cached ids, tslocal is the first cached item's date minus
	 * PackageConfig.timestamp, and type is 0 for list type 1 and 1 otherwise. The progress dialog
	 * appears only while isMyXiuFirstLoad is set; the success handlers clear it.
	 */
	public void getMySunlist(String rf, String ts, List<Long> showids,
			long tslocal, int type) {
		if (http == null) {
			http = new Http(this);
		}
		http.getShowSunlist(rf, HomeID, ts, mysuncnt, showids, tslocal, type);
		if (isMyXiuFirstLoad) {
			showDialog(this);
		}

	}

	/**
	 * Handler for a top refresh whose empty tip reads 秀秀. It stores the raw response with DB type
	 * 11, removes server-deleted posts from the cache, then rebuilds the network items. Each date
	 * gets PackageConfig.timestamp added, which topMysunRefresh subtracts again: pubtimestamp 5000
	 * becomes base+5000.
	 */
	public void getShowSunlist10Success(HomeList homeList) {
		plViewgv.onRefreshComplete();
		mysunUpdate(11, homeList);
		cancelDialog();
		isMyXiuFirstLoad = false;
		hidetip(plViewgv);
		List<JsonHomeListItem> listitem = homeList.items();
		List<HomeListItem> list = new ArrayList<HomeListItem>();
		mysunUpdate(homeList.showchecklist);
		for (JsonHomeListItem jh : listitem) {
			HomeListItem hl = new HomeListItem();

			hl.setOnwerid(StringUtils.convertNumber(jh.userid));
			hl.setShowid(StringUtils.convertNumber(jh.id));
			hl.setContent(jh.description);
			hl.setDpcount(StringUtils.convertNumber(jh.commentcnt));
			hl.setImgsrc(jh.img);
			hl.setPraisecount(StringUtils.convertNumber(jh.likecnt));
			hl.setSundate(StringUtils.convertNumber(jh.pubtimestamp
					+ PackageConfig.timestamp.longValue()));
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
			mysunts = StringUtils.convertNumber(jh.pubtimestamp);
			list.add(hl);
		}
		// list is never null here. With no server items and no cache, the tip is shown and the
		// adapter is left unchanged.
		if ((list == null || list.size() < 1)
				&& (mysunDBlist == null || mysunDBlist.size() < 1)) {
			showtip(plViewgv, "TA还没有发布秀秀");
			return;
		} else {
			mysunAdapter.clearNetData();
			mysunAdapter.AddListData(list);
			// Cached posts follow the server items only when the server returned less than a page.
			// With mysuncnt 20, 8 server items append the cache; 20 do not.
			if (mysunDBlist != null && mysunDBlist.size() > 0
					&& listitem.size() < mysuncnt) {
				mysunAdapter.AddListData(mysunDBlist);
			}

			mysunAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Load-more handler: stores the response with DB type 12 and appends, without clearing. It
	 * takes effect only while timeoutstate is 0, that is before timeout() gives up. It then sets
	 * networkstate 1, so the countdown does not append the cache again.
	 */
	public void getShowSunlist00Success(HomeList homeList) {
		plViewgv.onRefreshComplete();
		mysunUpdate(12, homeList);
		cancelDialog();
		isMyXiuFirstLoad = false;
		hidetip(plViewgv);
		List<JsonHomeListItem> listitem = homeList.items();
		List<HomeListItem> list = new ArrayList<HomeListItem>();
		mysunUpdate(homeList.showchecklist);
		for (JsonHomeListItem jh : listitem) {
			HomeListItem hl = new HomeListItem();

			hl.setOnwerid(StringUtils.convertNumber(jh.userid));
			hl.setShowid(StringUtils.convertNumber(jh.id));
			hl.setContent(jh.description);
			hl.setDpcount(StringUtils.convertNumber(jh.commentcnt));
			hl.setImgsrc(jh.img);
			hl.setPraisecount(StringUtils.convertNumber(jh.likecnt));
			hl.setSundate(StringUtils.convertNumber(jh.pubtimestamp
					+ PackageConfig.timestamp.longValue()));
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
			mysunts = StringUtils.convertNumber(jh.pubtimestamp);
			list.add(hl);
		}
		if (timeoutstate == 0) {
			networkstate = 1;
			mysunAdapter.AddListData(list);
			if (mysunDBlist != null && mysunDBlist.size() > 0) {

				mysunAdapter.AddListData(mysunDBlist);
			}

			mysunAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same as the 10 handler but stores with DB type 31 and shows the 晒单 tip when nothing is
	 * available.
	 */
	public void getShowSunlist11Success(HomeList homeList) {
		plViewgv.onRefreshComplete();
		mysunUpdate(31, homeList);
		cancelDialog();
		isMyXiuFirstLoad = false;
		hidetip(plViewgv);
		List<JsonHomeListItem> listitem = homeList.items();
		List<HomeListItem> list = new ArrayList<HomeListItem>();
		mysunUpdate(homeList.showchecklist);
		for (JsonHomeListItem jh : listitem) {
			HomeListItem hl = new HomeListItem();

			hl.setOnwerid(StringUtils.convertNumber(jh.userid));
			hl.setShowid(StringUtils.convertNumber(jh.id));
			hl.setContent(jh.description);
			hl.setDpcount(StringUtils.convertNumber(jh.commentcnt));
			hl.setImgsrc(jh.img);
			hl.setPraisecount(StringUtils.convertNumber(jh.likecnt));
			hl.setSundate(StringUtils.convertNumber(jh.pubtimestamp
					+ PackageConfig.timestamp.longValue()));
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
			mysunts = StringUtils.convertNumber(jh.pubtimestamp);
			list.add(hl);
		}
		if ((list == null || list.size() < 1)
				&& (mysunDBlist == null || mysunDBlist.size() < 1)) {
			showtip(plViewgv, "TA还没有发布晒单");
			return;
		} else {
			mysunAdapter.clearNetData();
			mysunAdapter.AddListData(list);

			if (mysunDBlist != null && mysunDBlist.size() > 0
					&& listitem.size() < mysuncnt) {

				mysunAdapter.AddListData(mysunDBlist);
			}
			mysunAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same as the 00 load-more handler but stores with DB type 32.
	 */
	public void getShowSunlist01Success(HomeList homeList) {
		plViewgv.onRefreshComplete();
		mysunUpdate(32, homeList);
		cancelDialog();
		isMyXiuFirstLoad = false;
		hidetip(plViewgv);
		List<JsonHomeListItem> listitem = homeList.items();
		List<HomeListItem> list = new ArrayList<HomeListItem>();
		mysunUpdate(homeList.showchecklist);
		for (JsonHomeListItem jh : listitem) {
			HomeListItem hl = new HomeListItem();

			hl.setOnwerid(StringUtils.convertNumber(jh.userid));
			hl.setShowid(StringUtils.convertNumber(jh.id));
			hl.setContent(jh.description);
			hl.setDpcount(StringUtils.convertNumber(jh.commentcnt));
			hl.setImgsrc(jh.img);
			hl.setPraisecount(StringUtils.convertNumber(jh.likecnt));
			hl.setSundate(StringUtils.convertNumber(jh.pubtimestamp
					+ PackageConfig.timestamp.longValue()));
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
			mysunts = StringUtils.convertNumber(jh.pubtimestamp);
			list.add(hl);
		}
		if (timeoutstate == 0) {
			networkstate = 1;
			mysunAdapter.AddListData(list);
			if (mysunDBlist != null && mysunDBlist.size() > 0) {
				mysunAdapter.AddListData(mysunDBlist);
			}

			mysunAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Removes from the cache every post the server flags with isdel == 1. removeAll compares by
	 * HomeListItem.equals, and the probe items carry only the show id. Nothing happens if either
	 * list is empty.
	 */
	public void mysunUpdate(List<JsonHomeListItem> check) {
		if (check != null && check.size() > 0 && mysunDBlist != null
				&& mysunDBlist.size() > 0) {
			List<HomeListItem> items = new ArrayList<HomeListItem>();
			for (JsonHomeListItem i : check) {
				if (i.isdel == 1) {
					HomeListItem item = new HomeListItem();
					item.setShowid(StringUtils.convertNumber(i.id));
					items.add(item);
				}
			}
			mysunDBlist.removeAll(items);
		}
	}

	/**
	 * Reads this user's cached posts for the tab, with the request {HomeID, 0}. With no cache the
	 * server is asked for a fresh first page. Otherwise the cache is shown at once if the
	 * adapter's timestamp is not above 0, and the server gets the cached ids. For example, a first
	 * cached sundate of 1500 with PackageConfig.timestamp 1000 sends tslocal 500. A null result or
	 * a failed read sends no request.
	 */
	public void topMysunRefresh(final int type) {
		timetype = 0;
		mysunDBlist = null;
		KKeyeDBAsyncTask task = new KKeyeDBAsyncTask();
		task.tasktype = type;
		Long[] req = { Long.parseLong(HomeID), 0l };
		task.request = req;
		PersonalshowDBAsyncTask personalshowDBAsyncTask = new PersonalshowDBAsyncTask();
		personalshowDBAsyncTask
				.setDataDownloadListener(new PersonalshowDBAsyncTask.DataDownloadListener() {
					@Override
					public void dataDownloadedSuccessfully(Object data) {
						KKeyeDBAsyncTask result = (KKeyeDBAsyncTask) data;
						if (result != null) {
							mysunDBlist = (ArrayList<HomeListItem>) result.result;
							if (mysunDBlist == null
									|| mysunDBlist.size() == 0) {
								if (type == 1) {
									getMySunlist("1", "0", null, 0, 0);
								} else {
									getMySunlist("1", "0", null, 0, 1);
								}

								return;
							}

							hidetip(plViewgv);
							if (mysunAdapter.getTimestamp() <= 0) {
								mysunAdapter.AddListData(mysunDBlist);
								mysunAdapter.notifyDataSetChanged();
							}
							List<Long> showidlist = new ArrayList<Long>();
							for (HomeListItem item : mysunDBlist) {
								showidlist.add(Long.valueOf(StringUtils
										.convertString(item.getShowid())));
							}
							if (type == 1) {
								getMySunlist("1", "0", showidlist,
										Long.parseLong(mysunDBlist.get(0)
												.getSundate())
												- PackageConfig.timestamp, 0);
							} else {
								getMySunlist("1", "0", showidlist,
										Long.parseLong(mysunDBlist.get(0)
												.getSundate())
												- PackageConfig.timestamp, 1);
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
	 * Load-more asks the cache for rows relative to the adapter's timestamp plus the base. With
	 * none, the server is asked from that timestamp and no countdown starts. Otherwise the cached
	 * ids go to the server and timeout() starts, so the cached rows appear even if the server
	 * stays silent.
	 */
	public void bottomMysunRefresh(final int type) {
		timetype = 0;
		mysunDBlist = null;
		KKeyeDBAsyncTask task = new KKeyeDBAsyncTask();
		task.tasktype = type;
		Long[] req = { Long.parseLong(HomeID),
				mysunAdapter.getTimestamp() + PackageConfig.timestamp };
		task.request = req;
		PersonalshowDBAsyncTask personalshowDBAsyncTask = new PersonalshowDBAsyncTask();
		personalshowDBAsyncTask
				.setDataDownloadListener(new PersonalshowDBAsyncTask.DataDownloadListener() {
					@Override
					public void dataDownloadedSuccessfully(Object data) {
						KKeyeDBAsyncTask result = (KKeyeDBAsyncTask) data;
						if (result != null) {
							mysunDBlist = (ArrayList<HomeListItem>) result.result;
							if (mysunDBlist == null
									|| mysunDBlist.size() == 0) {

								timeoutstate = 0;
								if (type == 1) {
									getMySunlist(
											"0",
											StringUtils
													.convertNumber(mysunAdapter
															.getTimestamp()),
											null, 0, 0);
								} else {
									getMySunlist(
											"0",
											StringUtils
													.convertNumber(mysunAdapter
															.getTimestamp()),
											null, 0, 1);
								}
								return;
							}
							List<Long> showidlist = new ArrayList<Long>();
							for (HomeListItem item : mysunDBlist) {
								showidlist.add(Long.valueOf(StringUtils
										.convertString(item.getShowid())));
							}
							if (type == 1) {
								getMySunlist("0", "0", showidlist, 0, 0);
							} else {
								getMySunlist("0", "0", showidlist, 0, 1);
							}
							// Set after the request is sent; the response arrives asynchronously,
							// and timeout() reads the value only when its countdown ends.
							timetype = type;
							timeout();

						}
					}

					@Override
					public void dataDownloadFailed() {
					}

				});
		personalshowDBAsyncTask.execute(task);
	}

	/**
	 * Writes a list response to the local store under the given type code and HomeID. It runs in
	 * the background and its result is ignored.
	 */
	public void mysunUpdate(int type, HomeList homeList) {
		KKeyeDBAsyncTask task = new KKeyeDBAsyncTask();
		task.tasktype = type;
		task.request = homeList;
		task.requesttemp = HomeID;
		PersonalshowDBAsyncTask personalshowDBAsyncTask = new PersonalshowDBAsyncTask();
		personalshowDBAsyncTask
				.setDataDownloadListener(new PersonalshowDBAsyncTask.DataDownloadListener() {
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
	 * Waits PackageConfig.RequestNetWork milliseconds, ignoring the one-second ticks. It then
	 * marks the wait as expired, so late load-more responses are dropped. If no response came, it
	 * appends the cached posts (timetype 1 or 3) or cached fans (timetype 5), and for posts it
	 * also ends the pull animation.
	 */
	private void timeout() {
		timeoutstate = 0;
		networkstate = 0;
		CountDownTimer timer = new CountDownTimer(PackageConfig.RequestNetWork,
				1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				timeoutstate = 1;

				if ((timetype == 3 || timetype == 1) && networkstate == 0) {
					if (mysunDBlist != null && mysunDBlist.size() > 0) {
						mysunAdapter.AddListData(mysunDBlist);
						mysunAdapter.notifyDataSetChanged();
					}
					plViewgv.onRefreshComplete();
				} else if (timetype == 5 && networkstate == 0) {
					if (fansDBlist != null && fansDBlist.size() > 0) {
						fensiAdapter.AddListData(fansDBlist);
						fensiAdapter.notifyDataSetChanged();
					}
				}
			}
		}.start();
	}

	/**
	 * Handler for the generic list response. It also reads the owner's shop info from itemuser: a
	 * positive supplierid shows the shop entry and stores its id and name. Items are appended to
	 * the adapter and never replace it. The tip is shown only when both the response and the
	 * adapter are empty.
	 */
	public void getShowSunlistSuccess(HomeList homeList) {
		cancelDialog();
		plViewgv.onRefreshComplete();
		isMyXiuFirstLoad = false;
		hidetip(plViewgv);
		if (homeList != null && homeList.itemuser != null) {
			if (homeList.itemuser.supplierid>0) {
				tv_enter_shop.setVisibility(View.VISIBLE);
				si = Integer.parseInt(String.valueOf(homeList.itemuser.supplierid));
			
				if (!TextUtils.isEmpty(homeList.itemuser.shopname)) {
					shop_name = homeList.itemuser.shopname;
				} else {
					shop_name = "";
				}
			} else {
				tv_enter_shop.setVisibility(View.GONE);
			}
		}
		if (homeList == null
				|| (homeList.items().size() <= 0 && mysunAdapter.getCount() <= 0)) {
			if (upDown == 1) {

			}
			showtip(plViewgv, "TA还没有发布晒单");
		}
		if (homeList == null) {
			return;
		}

		List<JsonHomeListItem> listitem = homeList.items();
		if (mysunNewItem == null) {
			mysunNewItem = new ArrayList<HomeListItem>();
		}
		if (homeList.fanscnt != null && !homeList.fanscnt.equals("")) {
			fensicnt.setText(homeList.fanscnt);
		}
		for (JsonHomeListItem jh : listitem) {
			HomeListItem hl = new HomeListItem();
			hl.setOnwerid(StringUtils.convertNumber(jh.userid));
			hl.setShowid(StringUtils.convertNumber(jh.id));
			hl.setContent(jh.description);
			hl.setDpcount(StringUtils.convertNumber(jh.commentcnt));
			hl.setImgsrc(jh.img);
			hl.setPraisecount(StringUtils.convertNumber(jh.likecnt));
			hl.setSundate(StringUtils.convertNumber(jh.pubtimestamp
					+ StringUtils.convertString("1388505600000")));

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
			mysunts = StringUtils.convertNumber(jh.pubtimestamp);

			mysunNewItem.add(hl);
		}
		// Keeps the last item's pubtimestamp as a cursor; an empty page leaves the previous value.
		if (listitem.size() > 0) {
			timestamp = String.valueOf(homeList.items().get(
					homeList.items().size() - 1).pubtimestamp);
		}
		mysunAdapter.notifyDataSetChanged();
		mysunAdapter.AddListData(mysunNewItem);
		mysunAdapter.notifyDataSetChanged();
		isMyXiuFirstLoad = false;
		mysunNewItem.clear();
		mysunNewItem = null;

	}

	private void guanzhuListView() {

		guanzhutime = "0";

		guanzhuAdapter = new GuanZhuAdapter(this);
		getFollowList("2", HomeID, "1", "0", 0l, null);

	}

	private void guanzhuxiahua() {
		getFollowList("2", HomeID, "0", guanzhutime, 0l, null);

	}

	/**
	 * Fetches one page of the follow or fans list, with PackageConfig.requestmyfanscnt as the page
	 * size; the dialog appears only while isFensiFristLoad is set.
	 */
	private void getFollowList(String type, String fid, String rf, String ts,
			Long tslocal, List<Long> useridst) {
		if (http == null) {
			http = new Http(this);
		}
		http.getFollowList(fid, type, rf, ts, PackageConfig.requestmyfanscnt,
				tslocal, useridst);

		if (isFensiFristLoad) {
			showDialog(this);
		}

	}

	public void GetMyHome() {

		try {
			Intent intent = this.getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				isShowdongtai = 1;

				HomeID = KKeyeKeyConfig.getInstance().getString("userid", "");
				JsonGuanzhuItem useridsun = bundle.getParcelable("TEMP");
				otherHomeguanzhu = useridsun;
				HomeID = useridsun.id;
				if (useridsun.getPic() != null) {
					touxiangURL = useridsun.getPic();
					imgloader.displayImage(useridsun.getPic(), imgtouxiang,optionsyuan);
				}
				primsgfrienditem item = personalInfoList.getInstance().getItem(
						Long.parseLong(HomeID));
				initRemark(item);
				mysunListView(1);
				topMysunRefresh(1);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Picks the title by priority. If a remark exists, it becomes the title and the nickname row
	 * shows; the phone row shows only with a contact name. Otherwise a contact name becomes the
	 * title with both rows shown. Otherwise only the nickname shows, with both rows hidden. A null
	 * item changes nothing.
	 */
	public void initRemark(primsgfrienditem item) {
		if (item != null) {
			if (!StringUtils.isEmpty(item.getRemark())) {
				txt_musun_username.setText(item.getRemark());
				get_nick_name.setText(item.getNickname());
				show_nickname.setVisibility(View.VISIBLE);
				if (!StringUtils.isEmpty(item.getContactname())) {
					show_phone.setVisibility(View.VISIBLE);
					get_phone_num.setText(item.getMobile());
				}
			} else if (!StringUtils.isEmpty(item.getContactname())) {
				txt_musun_username.setText(item.getContactname());
				get_nick_name.setText(item.getNickname());
				show_phone.setVisibility(View.VISIBLE);
				get_phone_num.setText(item.getMobile());
				show_nickname.setVisibility(View.VISIBLE);
			} else {
				txt_musun_username.setText(item.getNickname());
				show_nickname.setVisibility(View.GONE);
				show_phone.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 关注操作
	 */
	private void changeFollowState() {
		if (guanzhu != null) {
			int followed = Integer.parseInt(guanzhu.isfollowed);
			if (followed == 1) {
				MimiSunTool.follow("0", guanzhu.id);
			} else {
				MimiSunTool.follow("1", guanzhu.id);
			}

			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("success", true);
			HttpJsonResponse response = new HttpJsonResponse(jsonObject);
			if (followed == 1) {
				followSuccess(response);
			} else {
				cancelFollowSuccess(response);
			}
		}
	}

	/**
	 * 关注成功
	 */
	public void followSuccess(HttpJsonResponse response) {
		KKeyeSharedPreferences.getInstance().putString("fensi_tag_refresh",
				"onPositiveButtonClicked");
		JsonObject jsonObject = response.json;
		boolean success = response.getNameBoolean(jsonObject, "success");
		if (success
				|| "3013".equals(jsonObject.get("errcode").getAsString())) {

			MimiSunTool.SetGuanzhuCnt(MimiSunTool.GetGuanzhuCnt() + 1);

			if (guanzhu != null && HomeID != null && !HomeID.equals("")
					&& guanzhu.getId().equals(HomeID)) {
				infoguanzhu = "1";
			}

			if (guanzhu != null && otherHomeguanzhu != null
					&& otherHomeguanzhu.getId().equals(guanzhu.id)) {
				changeFollowUI(guanzhu.getIsfollowed());
			}
			if (isguanzhutype == 1) {
				guanzhuAdapter.Update(guanzhu);
				guanzhuAdapter.notifyDataSetChanged();
			} else if (isguanzhutype == 2) {
				fensiAdapter.Update(guanzhu);
				fensiAdapter.notifyDataSetChanged();
			}

			MimiSunToast.makeText(this, "关注成功", Toast.LENGTH_SHORT).show();
			String tag = KKeyeSharedPreferences.getInstance().getString(
					"praised_user_tag", "");
			if (StringUtils.isNotEmpty(tag)) {
				String[] arr = tag.split(":");
				if (arr.length > 1) {
					KKeyeSharedPreferences.getInstance().putString(
							"praised_user_tag", "1:" + arr[1]);
				}
			}
		}
	}

	/**
	 * 取消关注成功
	 */
	public void cancelFollowSuccess(HttpJsonResponse response) {
		KKeyeSharedPreferences.getInstance().putString("fensi_tag_refresh",
				"onPositiveButtonClicked");
		if (MimiSunTool.GetGuanzhuCnt() > 0) MimiSunTool.SetGuanzhuCnt(MimiSunTool.GetGuanzhuCnt() - 1);
		if (guanzhu != null && HomeID != null && !HomeID.equals("")
				&& guanzhu.getId().equals(HomeID)) {
			infoguanzhu = "0";
		}
		String tag = KKeyeSharedPreferences.getInstance().getString(
				"praised_user_tag", "");
		if (StringUtils.isNotEmpty(tag)) {
			String[] arr = tag.split(":");
			if (arr.length > 1) {
				KKeyeSharedPreferences.getInstance().putString(
						"praised_user_tag", "0:" + arr[1]);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				String newState = data.getStringExtra("istype");
				if (newState != null && !newState.equals("") && guanzhu != null
						&& !guanzhu.isfollowed.equals(newState)) {
					guanzhu.isfollowed = newState;
					if (isguanzhutype == 1) {
						guanzhuAdapter.Update(guanzhu);
						guanzhuAdapter.notifyDataSetChanged();
					} else if (isguanzhutype == 2) {
						fensiAdapter.Update(guanzhu);
						fensiAdapter.notifyDataSetChanged();
					}
				}
			} else if (requestCode == 1) {
				primsgfrienditem item = personalInfoList.getInstance().getItem(
						Long.parseLong(HomeID));
				initRemark(item);
			}
		}
	}

	/**
	 * Opens a private-message page addressed to HomeID, with show id "0" and an empty image URL.
	 */
	private void OpenPriMsgActivity() {
		OpenPriMsg opm = new OpenPriMsg();
		opm.setShowid("0");
		opm.setFid(HomeID);
		opm.setHomeImgUrl("");
		opm.setSunType(1L);
		opm.setIspublic(1L);
		opm.setIsgongkai(0L);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable("TEMP", opm);
		intent.putExtras(bundle);
		intent.setClass(this, PriMsgItemActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	/**
	 * A null or empty state leaves the follow area as it is. "1" shows the unfollow button; any
	 * other text shows the follow button. For example, a null cached state becomes "null" through
	 * String.valueOf and shows the follow button.
	 */
	private void changeFollowUI(String followed) {

		if (!StringUtils.isEmpty(followed)) {
			rl_other_guanzhu.setVisibility(View.VISIBLE);
			if ("1".equals(followed)) {
				rl_other_quxiaoguanzhu.setVisibility(View.VISIBLE);
				rl_other_jiaguanzhu.setVisibility(View.GONE);
			} else {
				rl_other_quxiaoguanzhu.setVisibility(View.GONE);
				rl_other_jiaguanzhu.setVisibility(View.VISIBLE);
			}
		}
	}

	private void getJiFenSummary() {
		if (http == null) {
			http = new Http(this);
		}
		if (StringUtils.isNotEmpty(HomeID)) {
			http.getJiFenSummary(HomeID);
		}
	}

	/**
	 * A null result is replaced by a default UserPoint, so the rank and contribution fields show
	 * its default values.
	 */
	public void getJiFenSummarySuccess(UserPoint up) {
		if (up == null) {
			up = new UserPoint();
		}

		IMTextView tv = (IMTextView) findViewById(R.id.txt_jingyan_val);
		tv.setText(String.format("%d", up.contributionrank));
		IMTextView tv1 = (IMTextView) findViewById(R.id.txt_leifeng_val);
		tv1.setText(String.format("%d", up.contribution));
		long viplevel = up.viplevel;
		IMTextView view = (IMTextView) findViewById(R.id.txt_musun_username);
	}

	/**
	 * Shows the cached profile first, then asks the server; GetUserInfoServletSuccess later
	 * overwrites what the cache showed.
	 */
	public void GetUserInfo() {
		getDBUserInfo();
		if (http == null) {
			http = new Http(this);
		}
		http.GetUserInfoServlet(HomeID, 1, 1);
	}

	/**
	 * Fills the header from the personalInfoList cache when an entry exists. The avatar reloads
	 * only when the current URL does not contain the cached one. Missing rank, contribution or fan
	 * counts show "0", and the shop entry appears only for a positive supplier id.
	 */
	public void getDBUserInfo() {
		primsgfrienditem item = personalInfoList.getInstance().getItem(
				Long.parseLong(HomeID));
		if (item != null) {
			initRemark(item);
			if (StringUtils.isEmpty(touxiangURL)
					|| !touxiangURL.contains(item.getOriginPic())) {
				touxiangURL = item.getOriginPic();
				imgloader.displayImage(item.getOriginPic(), imgtouxiang,
						optionsyuan);
			}
			Integer supplierid = item.getSupplierid();
			changeFollowUI(String.valueOf(item.guanzhustate));
			IMTextView tv = (IMTextView) findViewById(R.id.txt_jingyan_val);
			if (item.getPyqpaiming() != null) {
				tv.setText(String.format("%d", item.getPyqpaiming()));
			} else {
				tv.setText("0");
			}
			tv = (IMTextView) findViewById(R.id.txt_leifeng_val);
			if (item.getLeifengvalue() != null) {
				tv.setText(String.format("%d", item.getLeifengvalue()));
			} else {
				tv.setText("0");
			}

			if (item.getFanscnt() != null) {
				fensicnt.setText(String.format("%d", item.getFanscnt()));
			} else {
				fensicnt.setText("0");
			}
			if (supplierid != null && supplierid > 0) {
				tv_enter_shop.setVisibility(View.VISIBLE);
				si = supplierid;
				shop_name = item.getShopname();
			} else {
				tv_enter_shop.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Builds a new cache entry from friendinfo. sex, id and the counts go through Long.parseLong
	 * or Integer.parseInt, so they must be numeric. When supplierid is 0 or less, the previous
	 * shop_name is still stored. After updatePersonal the entry is read back, and initRemark works
	 * from the stored entry rather than the one built here.
	 */
	public void GetUserInfoServletSuccess(HttpJsonResponse response) {
		if (response.isOk()) {

			primsgfrienditem item = new primsgfrienditem();
			JsonObject friendinfo = response.getJsonObject("friendinfo");
			if (friendinfo != null) {
				String nick = response.getNameString(friendinfo, "nickname");
				String remark = response.getNameString(friendinfo, "remark");
				String sex = response.getNameString(friendinfo, "sex");
				final String imgurl = response.getNameString(friendinfo, "pic");

				int supplierid = response.getNameInt(friendinfo, "supplierid");
				if (supplierid > 0) {
					tv_enter_shop.setVisibility(View.VISIBLE);
					si = supplierid;
					shop_name = response.getNameString(friendinfo, "shopname");
				} else {
					tv_enter_shop.setVisibility(View.GONE);
				}
				item.setSupplierid(supplierid);
				item.setShopname(shop_name);
				item.setMobile(response.getNameString(friendinfo, "mobile"));
				item.setPic(imgurl);
				item.setSex(Long.parseLong(sex));
				item.setNickname(nick);
				item.setRemark(remark);
				item.setUid(Long.parseLong((response.getNameString(friendinfo,
						"id"))));
				isfriend = response.getNameInt(friendinfo, "isfriend");
				int isfans = response.getNameInt(friendinfo, "isfans");
				item.setIsfans(isfans);
                item.setGuanzhustate(response.getNameLong(friendinfo, "isfollowed"));
				otherpic = imgurl;
				otherNick = nick;
				if (StringUtils.isEmpty(touxiangURL)
						|| !touxiangURL.contains(item.getPic())) {
					touxiangURL = imgurl;
					imgloader.displayImage(imgurl, imgtouxiang, optionsyuan);
				}
				// The click listener is replaced on every response, so tapping the avatar always
				// opens the zoom view with the latest URL.
				imgtouxiang.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(OtherSunActivity.this,
								LoadingImageZoomActivity.class);
						intent.putExtra("imgurl", imgurl);
						startActivity(intent);
					}
				});
				changeFollowUI(response.getNameString(friendinfo, "isfollowed"));
			}
			String followcnt = response.getNameString(response.json, "followcnt");
			if (followcnt != null && !followcnt.equals("")) {
				item.setFriendcnt(Long.parseLong(followcnt));
				// Overwrites the stored follow count with the server's value, which followSuccess
				// and cancelFollowSuccess later adjust by one.
				MimiSunTool.SetGuanzhuCnt(StringUtils.StringToInt(followcnt));
			}
			String fanscnt = response.getNameString(response.json, "fanscnt");
			if (fanscnt != null && !fanscnt.equals("")) {
				fensicnt.setText(fanscnt);
				item.setFanscnt(Long.parseLong(fanscnt));
			}
			JsonObject userpoint = response.getJsonObject("userpoint");
			if (userpoint != null) {
				String contribution = response.getNameString(userpoint,
						"contribution");
				String contributionrank = response.getNameString(userpoint,
						"contributionrank");
				item.setLeifengvalue(Integer.parseInt(String
						.valueOf(contribution)));
				IMTextView tv = (IMTextView) findViewById(R.id.txt_jingyan_val);
				tv.setText(contributionrank);
				IMTextView tv1 = (IMTextView) findViewById(R.id.txt_leifeng_val);
				tv1.setText(contribution);
				item.setPyqpaiming(Long.parseLong(contributionrank));
			}
			personalInfoList.getInstance().updatePersonal(item);
			primsgfrienditem item1 = personalInfoList.getInstance().getItem(
					Long.parseLong(HomeID));
			initRemark(item1);

		}
	}

	/**
	 * Writes a fans response to the local store with the given type code and HomeID; its result is
	 * ignored.
	 */
	public void fansUpdate(int type, JsonGuanzhuList List) {
		KKeyeDBAsyncTask task = new KKeyeDBAsyncTask();
		task.tasktype = type;
		task.request = List;
		task.requesttemp = HomeID;
		PersonalshowDBAsyncTask personalshowDBAsyncTask = new PersonalshowDBAsyncTask();
		personalshowDBAsyncTask
				.setDataDownloadListener(new PersonalshowDBAsyncTask.DataDownloadListener() {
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
	 * Removes each cached fan whose id matches one of the given ids. The loop runs backwards so a
	 * removal does not shift the next index to be checked.
	 */
	public void fansUpdate(List<Long> check) {
		if (check != null && check.size() > 0 && fansDBlist != null
				&& fansDBlist.size() > 0) {
			for (Long l : check) {
				for (int j = fansDBlist.size() - 1; j >= 0; j--) {
					if (String.valueOf(l).equals(fansDBlist.get(j).getId())) {
						fansDBlist.remove(j);
					}
				}
			}
		}
	}

	// /onWindowFocusChanged是在onResume()之后调用的
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Measured here because views have real sizes only after layout; onScroll and
		// onInterceptTouchEvent depend on these values.
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			getScroolViewHeight();
			buyLayoutHeight = mysunhome_menu_0.getHeight();// 获取上面布局的高度
			buyLayoutTop = mysunhome_menu_0.getTop();
			myScrollViewTop = scroll.getTop();
		}
	}

	@Override
	public void onScroll(int scrollY) {
		scrlloY = scrollY;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loading.getLayoutParams();
		params.topMargin = Utils.dip2px(mContext, 20) + scrollY / 2;
		loading.setLayoutParams(params);
		if (scrollY >= buyLayoutTop) {
			if (mysunhome_menu_1.getVisibility() == View.GONE) {
				mysunhome_menu_1.setVisibility(View.VISIBLE);
			}
		} else if (scrollY <= buyLayoutTop) {
			if (mysunhome_menu_1.getVisibility() == View.VISIBLE) {
				mysunhome_menu_1.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Totals the heights of the scroll view's children; with its viewport height this tells
	 * whether the header can still scroll away.
	 */
	private void getScroolViewHeight() {
		scroolViewHeight = 0;
		int scrollnum = scroll.getChildCount();
		for (int i = 0; i < scrollnum; i++) {
			View childview = scroll.getChildAt(i);
			scroolViewHeight += childview.getHeight();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:

			downY = ev.getY();
			fangxiang = -1;
			break;

		case MotionEvent.ACTION_UP:
			fangxiang = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY > ev.getY()) {// 说明是向上滑动
				fangxiang = 1;
			} else {
				fangxiang = 0;
			}
			break;
		}

		if (fangxiang > -1) {
			if (fangxiang == 1) {// 上推

				if (ll_data_loading.getVisibility() == View.VISIBLE) {

					return scroll.onInterceptTouchEvent2(ev);

				}

				// For example, content of 2400px scrolled 500px in a 1200px view gives 2400 >
				// 1700, so the header can still collapse and the outer scroll moves first.
				if (scroolViewHeight > scrlloY + scroll.getHeight()) {

					if (mysunhome_menu_1.getVisibility() != View.VISIBLE) {

						return scroll.onInterceptTouchEvent2(ev);

					}

				}

			} else if (fangxiang == 0) {//下拉
				
				// The outer scroll brings the header back only once the grid is at its top;
				// otherwise the grid scrolls its own items.
				if (plViewgv.isFirstItemVisible()) {

					return scroll.onInterceptTouchEvent2(ev);
				}
			}

			else {

				return scroll.onInterceptTouchEvent2(ev);

			}

		} else {

			return scroll.onInterceptTouchEvent2(ev);
		}
		return result;
	}

}
