/*
 * Drives one private-message conversation screen. It reads the conversation from the launching
 * intent and fills a pull-to-refresh list with stored messages from a database task. Outgoing
 * text, image and "tongta" messages are appended to the adapter at once and queued on the shared
 * ImOutputThread. Incoming messages arrive through a receiver registered in onCreate and are
 * appended only when their sender and show id match this conversation. Each resume reloads the
 * conversation's home row and, if the partner has no cached profile, asks the server through Http;
 * the getpub and user-info success handlers refresh the cached profile, the title and the list.
 * The draft text is read in initUI and stored when leaving through the back image.
 */
package com.nornefen.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nornefen.R;
import com.nornefen.adapter.PriMsgImAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.CacheInfoHelper;
import com.nornefen.db.PriMsgDBHelper;
import com.nornefen.db.PriMsgHomeDBAsyncTask;
import com.nornefen.db.PriMsgHomeStateTask;
import com.nornefen.db.PriMsgIMDBAsyncTask;
import com.nornefen.im.ImOutputThread;
import com.nornefen.mgr.SystemBarTintManager;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.JsonGuanzhuItem;
import com.nornefen.struct.JsonMsginfo;
import com.nornefen.struct.OpenPriMsg;
import com.nornefen.struct.PriMsgHomeListItem;
import com.nornefen.struct.PriMsgListItem;
import com.nornefen.struct.TouXiangList;
import com.nornefen.struct.TouXiangListItem;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.struct.primsgpubliclist;
import com.nornefen.struct.primsgpublistitem;
import com.nornefen.struct.primsgpubtojson;
import com.nornefen.utils.ActivityGoToUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.ImageUtil;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description 私信会话列表
 * 
 */
public class PriMsgItemActivity extends BaseActivity implements
		View.OnLongClickListener, ISimpleDialogListener {

	/**
	 * Message list; onDestroy nulls it, so the LoadMoreData callback checks for null before
	 * touching the list.
	 */
	private PullToRefreshListView plView;

	// IMAdapter
	private PriMsgImAdapter pMsgAdapter;

	/**
	 * Message input; etwatcher switches between the image and text send buttons as its text
	 * becomes empty or non-empty.
	 */
	private EditText et_primsg_img_content;

	/**
	 * Root layout whose global-layout listener detects the soft keyboard.
	 */
	private RelativeLayout mCiRelativeLayout;
	/**
	 * Panel holding the camera and gallery options; the back key and the input box hide it first.
	 */
	private LinearLayout ll_primsg_im_more;
	private ImageView iv_sendImage;
	private IMTextView tv_im_name;
	private IMTextView tv_sendText;
	/**
	 * Text of the last long-pressed message; the copy action puts it on the clipboard and then
	 * empties it, so a second copy does nothing.
	 */
	private String CopyText;
	/**
	 * Item last long-pressed; the delete action removes this item from the adapter.
	 */
	private PriMsgListItem mpmlt;
	private PriMsgItemReceiver Receiver;
	/**
	 * Conversation descriptor from the "TEMP" parcelable extra; initUI, initListView and the send
	 * methods read it without a null check.
	 */
	private OpenPriMsg pmHome;
	/**
	 * Draft key, the sum of show id and partner id; for example show id 12 and partner id 30 give
	 * 42. It stays -1 only while pmHome is null.
	 */
	private long checkdraft = -1;

	private String UserID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.primsg_im);
		initStatusBar();
		// The base class may not have set the preferences yet, so they are fetched here before the
		// user id is read.
		if (null == SysPreferences) {
			SysPreferences = KKeyeKeyConfig.getInstance();
		}
		UserID = SysPreferences.getString("userid", "");
		Intent intent = getIntent();
		// getExtras() must be non-null here, or this line throws before any view is set up.
		pmHome = (OpenPriMsg) intent.getExtras().getParcelable("TEMP");
		if (pmHome != null) {
			// Show id and partner id must be numeric strings, or Long.parseLong throws
			// NumberFormatException.
			MimiSunTool.SetPrShowID(Long.parseLong(pmHome.getShowid()));
			MimiSunTool.SetPRFID(Long.parseLong(pmHome.getFid()));
			checkdraft = Long.parseLong(pmHome.getShowid())
					+ Long.parseLong(pmHome.getFid());
			// A public conversation never shows the tongta button; otherwise isShowTong decides
			// asynchronously from the stored home row.
			if (pmHome.getIspublic() > 0) {
				((ImageView) findViewById(R.id.tv_primsg_im_tongta))
						.setVisibility(View.GONE);
			} else {
				isShowTong(pmHome.getShowid(), pmHome.getFid());
			}
		}
		CopyText = "";
		// initListView creates pMsgAdapter, which the keyboard listener in initUI and the receiver
		// registered next both use. The listener only reads it on layout, which happens after
		// onCreate returns.
		initUI();
		initListView();
		registerBroadcast();
		setTheme(R.style.CustomLightThemezdy);
		// Restores the camera output Uri after the activity was recreated while the camera app was
		// open; the key matches onSaveInstanceState.
		if (imageFileUri == null && savedInstanceState != null) {
			String filepath = savedInstanceState.getString("imageFileUri");
			if (StringUtils.isNotEmpty(filepath)) {
				imageFileUri = Uri.parse(filepath);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering before the adapter is cleared stops further broadcasts from appending to
		// it.
		unregisterBroadcast();
		if (pMsgAdapter != null) {
			pMsgAdapter.clearNetData();
		}

		// Asynchronous load callbacks that finish after destruction see null and skip the list
		// update.
		plView = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sends extra value 2 on resume; onPause sends 4 through the same method.
		SendBroadcast(false);
		plView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		MimiSunTool.getMsg(this);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);
		// Cancels the notification posted with id 2 and zeroes the counter kept by MimiSunTool
		// while this screen is visible.
		mNotificationManager.cancel(2);
		MimiSunTool.SetPrCnt(0);
		// Reloads the home row on every resume, which may trigger a server lookup of the partner's
		// public state.
		LoadMsgList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SendBroadcast(true);
	}

	public void initUI() {
		tv_im_name = (IMTextView) findView(R.id.tv_im_name);
		// Stays as the title only in the public branch when the partner id is empty.
		String otherName = "私信中";
		if (pmHome.getIspublic() > 0) {
			if (!TextUtils.isEmpty(pmHome.getFid())) {
				// Type 0 leaves the mobile number out of the name; callbacktype 0 lets an uncached
				// partner trigger GetUserInfo.
				otherName = getOtherName(pmHome.getFid(), 0, 0);
			}
			if (!TextUtils.isEmpty(otherName))
				tv_im_name.setText(otherName);
		} else if (pmHome.getIsgongkai() > 0) {
			// Type 1 adds the mobile number in parentheses, or uses it alone when no name is
			// known.
			otherName = getOtherName(pmHome.getFid(), 1, 0);
			if (!TextUtils.isEmpty(otherName))
				tv_im_name.setText(otherName);
		} else {
			TouXiangList touXiangList = TouXiangList.getInstance();
			// The avatar list lookup by show id and partner id must return an item, since its nick
			// is read without a check.
			TouXiangListItem touXiangItem = touXiangList
					.get(StringUtils.convertString(pmHome.getShowid()),
							StringUtils.convertString(pmHome.getFid()));
			tv_im_name.setText(touXiangItem.getNick());
		}
		tv_sendText = (IMTextView) findViewById(R.id.tv_primsg_im_text_send);
		tv_sendText.setOnClickListener(this);
		iv_sendImage = (ImageView) findViewById(R.id.tv_primsg_im_image_send);
		iv_sendImage.setOnClickListener(this);
		ll_primsg_im_more = (LinearLayout) findViewById(R.id.ll_primsg_im_more);
		ll_primsg_im_more.setVisibility(View.GONE);
		// The draft is set after the watcher is attached, so a restored draft also swaps in the
		// text send button.
		String getdarfcontent = getdraft();
		et_primsg_img_content = (EditText) findViewById(R.id.et_primsg_im_content);
		int fontHeiht = Utils
				.getFontHeight(et_primsg_img_content.getTextSize());
		// Caps the input at four text lines before it scrolls internally.
		et_primsg_img_content.setMaxHeight(fontHeiht * 4);
		et_primsg_img_content.clearFocus();
		et_primsg_img_content.addTextChangedListener(etwatcher);
		et_primsg_img_content.setOnClickListener(this);
		if(StringUtils.isNotEmpty(getdarfcontent)){
			et_primsg_img_content.setText(getdarfcontent);
		}
		ImageView tongtaImage = (ImageView) findViewById(R.id.tv_primsg_im_tongta);
		tongtaImage.setOnClickListener(this);
		ImageView backImage = (ImageView) findViewById(R.id.iv_primsg_im_back);
		backImage.setOnClickListener(this);
		IMTextView picPzText = (IMTextView) findViewById(R.id.tv_primsg_im_picpz);
		picPzText.setOnClickListener(this);
		IMTextView picXcText = (IMTextView) findViewById(R.id.tv_primsg_im_picxc);
		picXcText.setOnClickListener(this);
		mCiRelativeLayout = (RelativeLayout) findViewById(R.id.rl_root_inMain);
		mCiRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						mCiRelativeLayout.getWindowVisibleDisplayFrame(r);
						int screenHeight = mCiRelativeLayout.getRootView()
								.getHeight();
						// Height hidden below the visible frame; for example a root of 1920 px
						// with a frame bottom of 1100 px gives 820 px, above the 288 px threshold,
						// so the keyboard counts as shown.
						int keypadHeight = screenHeight - r.bottom;
						// soft keyboard shown: scroll to the last message
						if (keypadHeight > screenHeight * 0.15) {
							plView.setSelection(pMsgAdapter.getCount() + 1);
						}
					}
				});
	}

	public void initListView() {
		plView = (PullToRefreshListView) findViewById(R.id.lv_primsg_im_view);
		plView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On finger up anywhere in the list the keyboard is hidden; returning false lets
				// the list still scroll and deliver item clicks.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					hideSoftKeyboard(et_primsg_img_content.getWindowToken());
					break;
				default:
					break;
				}
				return false;
			}
		});

		plView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		plView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				hideSoftKeyboard(et_primsg_img_content.getWindowToken());
			}
		});
		// The adapter's flags are copied from pmHome before it is attached, so the first rows
		// already render with them.
		pMsgAdapter = new PriMsgImAdapter(this);
		pMsgAdapter.setIskonggai((int) pmHome.getIsgongkai());
		pMsgAdapter.setIspublic(pmHome.getIspublic());

		plView.setAdapter(pMsgAdapter);
		plView.getRefreshableView().setDivider(null);
		// Pull gestures are disabled; the refresh listener only ends a pull-down refresh and
		// ignores pull-up.
		plView.setMode(PullToRefreshBase.Mode.DISABLED);
		plView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshView.onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

				});
		LoadMoreData();
	}

	private void LoadMoreData() {
		// Clearing first makes each reload replace the rows instead of appending duplicates.
		pMsgAdapter.clearNetData();
		PriMsgIMDBAsyncTask PriMsgTask = new PriMsgIMDBAsyncTask();

		PriMsgTask.setDataDownloadListener(new PriMsgIMDBAsyncTask.DataDownloadListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void dataDownloadedSuccessfully(Object data) {
				List<PriMsgListItem> msgItems = (List<PriMsgListItem>) data;
				if (null != msgItems && msgItems.size() > 0) {

					// Adds the stored messages and scrolls to the last one, but only while the
					// screen has not been destroyed.
					if (plView != null) {

						pMsgAdapter.AddListData(msgItems);
						pMsgAdapter.notifyDataSetChanged();
						plView.setSelection(pMsgAdapter.getCount());
					}

				}
			}

			@Override
			public void dataDownloadFailed() {
				LogDebugUtil.i(TAG, "出错了.....");
			}
		});
		// The task receives the whole conversation descriptor as its single argument.
		PriMsgTask.execute(pmHome);
	}

	// 获取用户信息
	private primsgfrienditem getnick(String formID) {
		// Builds a copy of the cached profile in which contact name, nickname, picture and mobile
		// are each an empty string rather than null or empty when missing.
		primsgfrienditem nick = new primsgfrienditem();
		primsgfrienditem bookitem = personalInfoList.getInstance().getItem(
				Long.parseLong(formID));
		if (bookitem != null) {
			if (StringUtils.isNotEmpty(bookitem.getNickname())) {
				nick.setNickname(bookitem.getNickname());
			}
			if (StringUtils.isNotEmpty(bookitem.getPic())) {
				nick.setPic(bookitem.getPic());
			}
			if (StringUtils.isNotEmpty(bookitem.getMobile())) {
				nick.setMobile(bookitem.getMobile());
			}
			if (StringUtils.isNotEmpty(bookitem.getContactname())) {
				nick.setContactname(bookitem.getContactname());
			}

		}

		if (StringUtils.isEmpty(nick.getContactname())) {
			nick.setContactname("");
		}
		if (StringUtils.isEmpty(nick.getNickname())) {
			nick.setNickname("");
		}
		if (StringUtils.isEmpty(nick.getPic())) {
			nick.setPic("");
		}
		if (StringUtils.isEmpty(nick.getMobile())) {
			nick.setMobile("");
		}

		return nick;

	}

	private void initStatusBar() {
		// API 19 and later allow a translucent status bar, so it is tinted with the title color.
		if (Build.VERSION.SDK_INT >= 19) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.title_color);// 状态栏无断层
		}
	}

	/**
	 * Picks the first non-empty of remark, contact name and nickname, then adds a parenthesised
	 * suffix. For example remark "A" with nickname "B" gives "A(B)", while nickname "B" alone with
	 * type 1 and mobile "123" gives "B(123)". With no name, type 1 returns the mobile and type 0
	 * returns an empty string.
	 */
	private String getOtherName(String fid, int type, int callbacktype) {
		String othername;
		primsgfrienditem bookitem = personalInfoList.getInstance().getItem(
				Long.parseLong(fid));
		if (bookitem != null) {
			String nicknameTemp = "";
			int indexTemp = 0;
			if (StringUtils.isNotEmpty(bookitem.remark)) {
				nicknameTemp = bookitem.remark;
				indexTemp = 1;
			} else if (StringUtils.isNotEmpty(bookitem.getContactname())) {
				nicknameTemp = bookitem.getContactname();
				indexTemp = 2;
			} else if (StringUtils.isNotEmpty(bookitem.getNickname())) {
				nicknameTemp = bookitem.getNickname();
				indexTemp = 3;
			}
			othername = nicknameTemp;
			if (indexTemp == 0) {
				if (type == 1) {
					othername = bookitem.getMobile();
				}
			} else if (indexTemp == 3) {
				if (type == 1) {
					othername = othername + "(" + bookitem.getMobile() + ")";
				}
			} else if (indexTemp == 1) {
				if (StringUtils.isNotEmpty(bookitem.getNickname())) {
					othername = othername + "(" + bookitem.getNickname() + ")";
				} else if (type == 1) {
					othername = othername + "(" + bookitem.getMobile() + ")";
				}
			} else if (indexTemp == 2) {
				if (StringUtils.isNotEmpty(bookitem.getNickname())) {
					othername = othername + "(" + bookitem.getNickname() + ")";
				} else if (type == 1) {
					othername = othername + "(" + bookitem.getMobile() + ")";
				}
			}

		} else {
			// Only the first lookup (callbacktype 0) asks the server; the server callback passes
			// 1, so a still-missing profile does not cause a repeat request.
			if (callbacktype == 0) {
				// Remembers the requested type so the server callback can build the title with the
				// same mobile-number rule.
				isgongkai = type;
				GetUserInfo();
			}
			othername = "";
		}
		return othername;
	}

	/**
	 * Created lazily and shared by GetUserInfo and LoadMsgList.
	 */
	private Http http = null;
	int isgongkai = 0;

	public void GetUserInfo() {
		if (http == null) {
			http = new Http(this);
		}
		http.GetUserInfoServlet(pmHome.getFid(), 1, 1);
	}

	/**
	 * Turns the response's friendinfo object into a cached profile and then refreshes the title
	 * from that cache. The id and isfriend fields must be numeric strings, or parseLong throws.
	 */
	public void GetUserInfoServletSuccess(HttpJsonResponse response) {
		if (response.isOk()) {
			primsgfrienditem item = new primsgfrienditem();
			JsonObject friendinfo = response.getJsonObject("friendinfo");
			if (friendinfo != null) {
				String nick = response.getNameString(friendinfo, "nickname");
				String imgurl = response.getNameString(friendinfo, "pic");
				item.setMobile(response.getNameString(friendinfo, "mobile"));
				item.setPic(imgurl);
				item.setNickname(nick);
				item.setUid(Long.parseLong(response
						.getNameString(friendinfo, "id")));
				item.setGuanzhustate(Long.parseLong(response.getNameString(
						friendinfo, "isfriend")));
				item.setRemark(response.getNameString(friendinfo, "remark"));
			}
			if (item != null) {
				personalInfoList.getInstance().updatePersonal(item);
				// Resolves the name from the just-updated cache with callbacktype 1, so no further
				// request is made.
				String nickname = getOtherName(
						StringUtils.convertNumber(item.getUid()), isgongkai, 1);
				if (nickname != null) {
					tv_im_name.setText(nickname);
				}
			}
		}

	}

	/**
	 * 上传图片
	 * 
	 */
	private int UploadImage(String picPath) {
		// Always returns 0.
		int result = 0;

		PriMsgListItem pmlt = new PriMsgListItem();
		pmlt.setFromID(UserID);
		pmlt.setToID(pmHome.getFid());
		// The current time in milliseconds serves as the local message id as well as the
		// timestamp.
		pmlt.setPriMsgID(String.valueOf(System.currentTimeMillis()));
		pmlt.setShowID(pmHome.getShowid());
		// Message info holds the local file path; type 1 marks an image, and send state 0 is the
		// initial state for queued messages.
		pmlt.setMsgInfo(picPath);
		pmlt.setMsgType(1);
		pmlt.setMsgData(System.currentTimeMillis());
		pmlt.setSendstats(0);

		pmlt.setHomeImgUrl(pmHome.getHomeImgUrl());
		pmlt.setIsgongkai(pmHome.getIsgongkai());
		pmlt.setIspublic(pmHome.getIspublic());
		ImOutputThread.getInstance().setMsg(pmlt);
		// The row appears at once with its local path, before ImOutputThread has sent anything.
		pMsgAdapter.AddListData(pmlt);
		pMsgAdapter.notifyDataSetChanged();
		ll_primsg_im_more.setVisibility(View.GONE);
		return result;
	}

	private int UploadMsgTest(String eText) {
		int result = 0;

		PriMsgListItem pmlt = new PriMsgListItem();
		pmlt.setFromID(UserID);
		pmlt.setToID(pmHome.getFid());
		// Uses the same millisecond-based id scheme as UploadImage; type 0 marks text.
		pmlt.setPriMsgID(String.valueOf(System.currentTimeMillis()));
		pmlt.setShowID(pmHome.getShowid());
		pmlt.setSunType(pmHome.getSunType());
		pmlt.setMsgInfo(eText);
		pmlt.setMsgData(System.currentTimeMillis());
		pmlt.setMsgType(0);

		pmlt.setHomeImgUrl(pmHome.getHomeImgUrl());
		pmlt.setIsgongkai(pmHome.getIsgongkai());
		pmlt.setIspublic(pmHome.getIspublic());
		pmlt.setSendstats(0);
		ImOutputThread.getInstance().setMsg(pmlt);
		// Clearing the input fires etwatcher, which switches back to the image send button.
		et_primsg_img_content.setText("");
		et_primsg_img_content.clearFocus();

		pMsgAdapter.AddListData(pmlt);
		pMsgAdapter.notifyDataSetChanged();

		// Scrolls to the end so the newly appended message is visible.
		plView.setSelection(pMsgAdapter.getCount());

		return result;
	}

	// 清除未读数字
	public void clearnum() {
		// Called on both exits, the back key and the back image.
		PriMsgDBHelper.getInstance().UpdatePrimsgHome(pmHome.getShowid(),
				pmHome.getFid(), 0, "");
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The first back press only closes the options panel; the next clears the counter and
		// finishes. Unlike the back image, this path does not store the draft.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ll_primsg_im_more.getVisibility() == View.GONE) {
				clearnum();
				finish();
			} else {
				ll_primsg_im_more.setVisibility(View.GONE);
			}
		}
		// Every key-up is consumed, not only back.
		return true;
	}

	// 获取草稿内容
	public String getdraft() {
		// Drafts are stored under the checkdraft key as a string with type 1.
		return CacheInfoHelper.getInstance().GetContent(
				StringUtils.convertNumber(checkdraft), 1);

	}

	// 存储草稿内容
	public void stordraft(String draft) {
		// Stores whatever text is passed, including an empty string after trimming.
		CacheInfoHelper.getInstance().insert(
				StringUtils.convertNumber(checkdraft), 1, draft);

	}

	// 删除草稿内容
	public void deledraft() {
		CacheInfoHelper.getInstance().delete(
				StringUtils.convertNumber(checkdraft), 1);

	}

	@Override
	public void onClick(View v) {
		// Rapid repeated clicks are dropped before the base class or any case below runs.
		if (ClickFilter.filter()) {
			return;
		}
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_primsg_im_back:
			clearnum();
			// The draft is stored only once the key has been derived from pmHome.
			if (checkdraft != -1) {
				String drafcontent = et_primsg_img_content.getText()
						.toString().trim();
				stordraft(drafcontent);
			}
			finish();
			break;
		case R.id.tv_primsg_im_tongta:
			// Request code 43 routes the confirmation to onPositiveButtonClicked.
			SimpleDialogFragment
					.createBuilder(this, getSupportFragmentManager())
					.setCancelable(true)
					.setTitle(" ")
					.setMessage(
							"您正在悄悄的捅TA一下，如果对方回捅你们会互相公开电话号码身份，是否悄悄捅TA一下？")
					.setPositiveButtonText(" 确定").setNeutralButtonText("取消")
					.setRequestCode(43).show();
			break;
		case R.id.et_primsg_im_content:
			if (ll_primsg_im_more.getVisibility() == View.VISIBLE) {
				ll_primsg_im_more.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_primsg_im_text_send:
			String sText = et_primsg_img_content.getText().toString();
			// An empty input only shows a toast; the message is not queued.
			if (sText.length() <= 0) {
				MimiSunToast.makeText(this, "输入内容不能为空哦!!!",
						0).show();
				break;
			}
			// Text that fails validateStrByLength with limit 280 is rejected with a toast.
			if (!MimiSunTool.validateStrByLength(sText, 280)) {
				MimiSunToast.makeText(this, "只能发140个汉字哦!!!",
						0).show();
				break;
			}
			UploadMsgTest(sText);
			plView.setSelection(pMsgAdapter.getCount());
			// Focus returns to the input so the user can type the next message right away.
			et_primsg_img_content.setFocusable(true);
			et_primsg_img_content.setFocusableInTouchMode(true);
			et_primsg_img_content.requestFocus();
			break;
		case R.id.tv_primsg_im_image_send:
			if (ll_primsg_im_more.getVisibility() == View.GONE) {
				ll_primsg_im_more.setVisibility(View.VISIBLE);
			} else {
				ll_primsg_im_more.setVisibility(View.GONE);
			}
			hideSoftKeyboard(v.getWindowToken());
			break;
		case R.id.tv_primsg_im_picpz:
			takePicture();
			break;
		case R.id.tv_primsg_im_picxc:
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent, REQUEST_PICK_IMAGE);
			break;
		case R.id.iv_im_userhead:
			// The row's PriMsgListItem is carried in the view tag.
			PriMsgListItem pmlt = (PriMsgListItem) v.getTag();
			// Messages whose sender id is the string "101" do not open a profile; others open it
			// when either flag is 0.
			if (!pmlt.getFromID().equals("101")) {
				if (pmlt.getIsgongkai() == 0 || pmlt.getIspublic() == 0) {
					JsonGuanzhuItem guanzhu = new JsonGuanzhuItem();
					guanzhu.setId(pmlt.getFromID());
					ActivityGoToUtils.ToGuanZhuSun(this, guanzhu);
				}
			}
			break;

		case R.id.iv_im_chatcontent:
			PriMsgListItem im_pmlt = (PriMsgListItem) v.getTag();
			if (null != im_pmlt) {
				openImageZoomActivity(im_pmlt.getMsgInfo());
			}
			break;
		case R.id.rl_im_chatcontent_share:
			PriMsgListItem pmlt_sharetype = (PriMsgListItem) v.getTag();
			if (null != pmlt_sharetype) {
				// The message info is parsed as JSON; tp 1 opens a product, 0 a post (request code
				// 101) and 2 a shop. For a shop, showid must parse as an integer.
				JsonMsginfo jsonMsginfo = (JsonMsginfo) MimiSunTool.StringToT(
						pmlt_sharetype.getMsgInfo(), JsonMsginfo.class);
				if (null != jsonMsginfo) {
					if (jsonMsginfo.getTp() == 1) {// 商品点击
						Intent intent = new Intent(this,
								ProductDetailActivity.class);
						intent.putExtra("gi", jsonMsginfo.getShowid());
						intent.putExtra("sui", pmlt_sharetype.getFromID());
						intent.putExtra("vui", jsonMsginfo.getVuserid());
						startActivity(intent);
					} else if (jsonMsginfo.getTp() == 0) {
						// 帖子点击
						HomeListItem hlt = new HomeListItem();
						hlt.setShowid(jsonMsginfo.getShowid());
						hlt.setOnwerid("");
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putParcelable("TEMP", hlt);
						intent.putExtras(bundle);
						intent.setClass(this, HomeItemActivity.class);
						startActivityForResult(intent, 101);
					} else if (jsonMsginfo.getTp() == 2) {
						Intent intent = new Intent(this, ShopsActivity.class);
						intent.putExtra("si",Integer.valueOf(jsonMsginfo.getShowid()));
						intent.putExtra("shop_name","");
						intent.putExtra("sui", jsonMsginfo.getVuserid());
						startActivity(intent);
					}
				}
			}
			break;
		case R.id.text_fail_send:
			// Raising this flag stops the receiver from scrolling to the end on its next update.
			isSceondSend = true;
			PriMsgListItem pmlt_textfail = (PriMsgListItem) v.getTag();
			// Re-queues the same item; the failure marker of a text row stays INVISIBLE and keeps
			// its space, while the image and share markers become GONE.
			ImOutputThread.getInstance().setMsg(pmlt_textfail);
			v.setVisibility(View.INVISIBLE);
			break;
		case R.id.im_fail_send:
			isSceondSend = true;
			PriMsgListItem pmlt_imgfail = (PriMsgListItem) v.getTag();
			ImOutputThread.getInstance().setMsg(pmlt_imgfail);
			v.setVisibility(View.GONE);
			break;
		case R.id.share_fail_send:
			isSceondSend = true;
			PriMsgListItem pmlt_sharefail = (PriMsgListItem) v.getTag();
			ImOutputThread.getInstance().setMsg(pmlt_sharefail);
			v.setVisibility(View.GONE);
			break;
		case R.id.ll_primsg_im_text_longclick_fuzhi:
			// 复制操作
			if (CopyText != null && CopyText.length() > 0) {
				// The deprecated android.text ClipboardManager is used; the text is trimmed before
				// copying.
				ClipboardManager cmb = (ClipboardManager) mContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(CopyText.trim());
				CopyText = "";
				MimiSunToast.makeText(this, "复制成功",
						0).show();
			}
			if (popWindow != null) {
				popWindow.dismiss();
			}
			break;
		case R.id.ll_primsg_im_text_longclick_del:
			// Removes the item from the adapter's list only.
			pMsgAdapter.delete(mpmlt);
			pMsgAdapter.notifyDataSetChanged();
			if (popWindow != null) {
				popWindow.dismiss();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Set by the resend buttons; read by PriMsgItemReceiver to decide whether to scroll.
	 */
	private boolean isSceondSend = false;

	private void openImageZoomActivity(String url) {
		// The "save" extra is passed as true along with the image URL.
		Intent intent = new Intent(this, LoadingImageZoomActivity.class);
		intent.putExtra("save", true);
		intent.putExtra("imgurl", url);
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.ll_im_chatcontent:
			PriMsgListItem pmlt = (PriMsgListItem) v.getTag();
			mpmlt = pmlt;
			CopyText = pmlt.getMsgInfo();
			ShowLongClickWin(v);
			break;
		case R.id.iv_im_chatcontent:
			PriMsgListItem pmlttemp = (PriMsgListItem) v.getTag();
			mpmlt = pmlttemp;
			CopyText = pmlttemp.getMsgInfo();
			ShowLongClickWin(v);
			break;
		case R.id.iv_im_chatcontent_share:
			PriMsgListItem pmlt_im_chatcontent_share = (PriMsgListItem) v
					.getTag();
			mpmlt = pmlt_im_chatcontent_share;
			CopyText = pmlt_im_chatcontent_share.getMsgInfo();
			ShowLongClickWin(v);
			break;
		default:
			break;
		}
		return true;
	}

	private PopupWindow popWindow;

	public void ShowLongClickWin(View v) {
		// The popup is built once and then reused; its background alpha is 200 of 255.
		if (popWindow == null) {
			View view = inflateView(R.layout.primsg_im_text_longclick);
			LinearLayout longclickLayout = (LinearLayout) view
					.findViewById(R.id.ll_primsg_im_text_longclick);
			longclickLayout.getBackground().setAlpha(200);
			LinearLayout fuzhiLayout = (LinearLayout) view
					.findViewById(R.id.ll_primsg_im_text_longclick_fuzhi);
			fuzhiLayout.setOnClickListener(this);
			LinearLayout delLayout = (LinearLayout) view
					.findViewById(R.id.ll_primsg_im_text_longclick_del);
			delLayout.setOnClickListener(this);
			popWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// A background drawable is needed so that, on older platform versions, outside touches
		// dismiss the popup.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// Shifts the popup up by the view height plus 36 dp. For example a 100 px view at density
		// 2 gives 172 px, so the popup starts 72 px above the view's top.
		int yoff = Utils.dip2px(v.getContext(), 36) + v.getHeight();
		popWindow.showAsDropDown(v, 0, -yoff);
	}

	/**
	 * Request codes that onActivityResult uses to tell a gallery result from a camera result.
	 */
	private final static int REQUEST_PICK_IMAGE = 1;

	private final static int CODE_TAKE_PIC = 2;

	/**
	 * Camera output target; it must survive a recreation while the camera app is open, so
	 * onSaveInstanceState saves it.
	 */
	private Uri imageFileUri;

	// 拍照
	private void takePicture() {
		try {
			File imageFile = new File(ImageUtil.getfilename());
			// The camera app cannot write the file unless its parent directories exist.
			if (!imageFile.getParentFile().exists()) {
				imageFile.getParentFile().mkdirs();
			}

			imageFileUri = Uri.fromFile(imageFile);

			if (imageFileUri != null) {
				Intent captureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
				// Opens the camera only if some activity resolves the intent; any exception while
				// preparing the file ends in the same toast.
				if (Utils.isIntentSafe(this, captureIntent)) {
					startActivityForResult(captureIntent, CODE_TAKE_PIC);
				} else {
					MimiSunToast.makeText(this, "该设备没有拍照应用",
							0).show();
				}
			} else {
				MimiSunToast.makeText(this, "发生意外，无法写入相册",
						0).show();
			}
		} catch (Exception ex) {
			MimiSunToast.makeText(this, "发生意外，无法写入相册",
					0).show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			String picPath = "";
			int degree = 0;
			Matrix matrix = new Matrix();
			switch (requestCode) {

			case REQUEST_PICK_IMAGE:
				// A gallery pick replaces imageFileUri with the chosen content Uri, which is
				// resolved to a file path.
				imageFileUri = data.getData();
				if (imageFileUri != null) {
					picPath = Utils.getPicPathFromUri(imageFileUri, this);

					if (!StringUtils.isEmpty(picPath))
						degree = ImageUtil.readPictureDegree(picPath);

					if (degree != 0)
						matrix.preRotate(degree);

					LogDebugUtil.i(TAG, picPath);
					UploadImage(picPath);

				} else {
					MimiSunToast.makeText(this, "图片获取异常",
							0).show();
					LogDebugUtil.i(TAG, "REQUEST_PICK_IMAGE图片获取异常");
				}
				break;
			case CODE_TAKE_PIC:
				// Relies on the Uri set by takePicture or restored in onCreate, since the camera
				// writes to EXTRA_OUTPUT.
				if (imageFileUri != null) {
					picPath = Utils.getPicPathFromUri(imageFileUri, this);

					if (!StringUtils.isEmpty(picPath))
						degree = ImageUtil.readPictureDegree(picPath);

					if (degree != 0)
						matrix.preRotate(degree);

					LogDebugUtil.i(TAG, picPath);
					UploadImage(picPath);

				} else {
					MimiSunToast.makeText(this, "图片获取异常",
							0).show();
					LogDebugUtil.i(TAG, "CODE_TAKE_PIC图片获取异常");
				}
				break;
			}
		}
	}



	private TextWatcher etwatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// An empty box shows the image send button; typing shows the text send button and
			// closes the options panel.
			if (s.length() <= 0) {
				iv_sendImage.setVisibility(View.VISIBLE);
				tv_sendText.setVisibility(View.GONE);
			} else {
				iv_sendImage.setVisibility(View.GONE);
				tv_sendText.setVisibility(View.VISIBLE);
				ll_primsg_im_more.setVisibility(View.GONE);
			}

		}
	};

	private void LoadMsgList() {

		// Reads the home rows for this show id and partner id; both must parse as int.
		PriMsgHomeDBAsyncTask PriMsgTask = new PriMsgHomeDBAsyncTask();

		PriMsgTask.setDataDownloadListener(new PriMsgHomeDBAsyncTask.DataDownloadListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void dataDownloadedSuccessfully(Object data) {

				List<PriMsgHomeListItem> homeItems = (List<PriMsgHomeListItem>) data;
				List<primsgpubtojson> ppjson = new ArrayList<primsgpubtojson>();
				// Only rows matching this conversation are collected for the server query.
				for (PriMsgHomeListItem pmlt : homeItems) {
					if (pmlt.getShowID().equals(pmHome.getShowid())
							&& pmlt.getFOnwerID().equals(pmHome.getFid())) {
						primsgpubtojson pb = new primsgpubtojson();
						pb.setShowid(StringUtils.convertString(pmlt
								.getShowID()));
						pb.setToid(StringUtils.convertString(pmlt
								.getFOnwerID()));
						ppjson.add(pb);
					}
				}
				int ishttprequest = 0;
				if (ppjson.size() > 0) {

					primsgfrienditem item = personalInfoList
							.getInstance()
							.getItem(Long.parseLong(pmHome.getFid()));
					// A cached partner profile means no request is made, and the list is not
					// reloaded on this path.
					if (item != null) {
						ishttprequest = 1;
					}

					if (ishttprequest == 0) {
						if (http == null) {
							http = new Http(PriMsgItemActivity.this);
						}

						// The request body is the list's toString().
						http.getpub(ppjson.toString());
					}
				}
			}

			@Override
			public void dataDownloadFailed() {
				LogDebugUtil.i(TAG, "出错了.....");
				// On a failed read the message list is reloaded directly.
				LoadMoreData();
			}
		});
		PriMsgTask.execute(0, Integer.parseInt(pmHome.getShowid()),
				Integer.parseInt(pmHome.getFid()));
	}

	public void getpubSuccess(primsgpubliclist pplist) {
		if (pplist != null) {
			final primsgpubliclist temp = pplist;
			// Database and cache updates run off the UI thread; adapter changes are posted back to
			// it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						PriMsgDBHelper dbHelper = PriMsgDBHelper.getInstance();
						for (primsgpublistitem hlt : temp.items()) {
							// A public item marks the home row public, caches the friend info
							// under the partner id, and switches the adapter to public mode before
							// reloading.
							if (hlt.ispublic) {// 创建公开会话
								dbHelper.updateHomeGongKai(hlt.showid, hlt.toid);
								hlt.friendinfo.uid = hlt.toid;
								personalInfoList.getInstance().updatePersonal(
										hlt.friendinfo);
								// One reload is posted per item, so n items cause n reloads.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										pMsgAdapter.setIskonggai(1);
										pMsgAdapter.clearNetData();
										LoadMoreData();
									}
								});
							} else {// 更新会话为非公开会话

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										pMsgAdapter.clearNetData();
										LoadMoreData();
									}
								});
							}
						}
					} catch (Exception ex) {
						LogDebugUtil.e(TAG, ex.getMessage());
					}
				}
			}).start();
		} else {
			// A null result still reloads the list, on the calling thread.
			pMsgAdapter.clearNetData();
			LoadMoreData();
		}
	}

	private class PriMsgItemReceiver extends BroadcastReceiver {

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast carries a list of maps, each holding a PriMsgListItem under "item".
			ArrayList<HashMap<String, Object>> data = (ArrayList<HashMap<String, Object>>) intent
					.getSerializableExtra("IMSERVERKEY");

			for (int i = 0; i < data.size(); i++) {
				PriMsgListItem home = (PriMsgListItem) data.get(i).get("item");
				// Messages from other partners or other shows are ignored.
				if (home.getFromID().equals(pmHome.getFid())
						&& home.getShowID().equals(pmHome.getShowid())) {

					// A message with the public flag 1 triggers LoadMsgList so that the
					// conversation's public state is re-queried.
					if (home.getIsgongkai() == 1) {
						LoadMsgList();
					}

					pMsgAdapter.AddListData(home);

					// Public messages refresh the title with the mobile-number rule; an uncached
					// partner triggers GetUserInfo.
					if (home.getIsgongkai() > 0) {
						String nickname = getOtherName(pmHome.getFid(), 1, 0);
						if (nickname != null) {
							tv_im_name.setText(nickname);
						}
					}
				}
			}
			// Notifies the adapter once after the whole batch.
			pMsgAdapter.notifyDataSetChanged();
			if (!isSceondSend) {
				plView.setSelection(pMsgAdapter.getCount());
				isSceondSend = false;
			}

		}
	}

	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		// Registered in onCreate and removed in onDestroy, so messages keep arriving while the
		// screen is paused.
		filter.addAction("com.nornefen.messageprimsg");
		Receiver = new PriMsgItemReceiver();
		registerReceiver(Receiver, filter);
	}

	private void unregisterBroadcast() {
		if (Receiver != null) {
			try {
				unregisterReceiver(Receiver);
			} catch (IllegalArgumentException e) {
				LogDebugUtil.i(TAG, "PriMsgItemActivity:---->"
						+ e.getMessage());
				// Only the "Receiver not registered" error is swallowed; any other
				// IllegalArgumentException is rethrown.
				if (e.getMessage().contains("Receiver not registered")) {
					// Ignore this exception. This is exactly what is desired
				} else {
					// unexpected, re-throw
					throw e;
				}

			}
			// Clearing the reference makes a second call do nothing.
			Receiver = null;
		}
	}

	private void SendBroadcast(boolean pause) {

		Intent broadCast = new Intent();
		broadCast.setAction("com.nornefen.type");
		if (pause)
			broadCast.putExtra("IMSERVERKEY", 4);
		else
			broadCast.putExtra("IMSERVERKEY", 2);
		sendBroadcast(broadCast);
	}

	public void isShowTong(String showid, String fid) {
		// The callback sets pMsgAdapter's public flag; the adapter is created later in onCreate by
		// initListView.
		PriMsgHomeStateTask getHome = new PriMsgHomeStateTask();
		getHome.setDataDownloadListener(new PriMsgHomeStateTask.DataDownloadListener() {
			@Override
			public void dataDownloadedSuccessfully(Object data) {
				PriMsgHomeListItem llp = ((PriMsgHomeListItem) data);
				// The button is hidden when the row's tong value is 0 or the row is public.
				if (llp.ISTong() == 0||llp.getIspublic() > 0) {
					((ImageView) findViewById(R.id.tv_primsg_im_tongta))
							.setVisibility(View.GONE);
				} else {
					((ImageView) findViewById(R.id.tv_primsg_im_tongta))
							.setVisibility(View.VISIBLE);
				}
				pMsgAdapter.setIspublic(llp.getIspublic());
			}

			@Override
			public void dataDownloadFailed() {
				((ImageView) findViewById(R.id.tv_primsg_im_tongta))
				.setVisibility(View.VISIBLE);			
			}
		});
		getHome.execute("1", showid, fid);
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		if (requestCode == 43) {
			// Builds a type 2 message from the tongta string resource and queues it like the other
			// sends.
			PriMsgListItem pmlt = new PriMsgListItem();
			pmlt.setFromID(UserID);
			pmlt.setToID(pmHome.getFid());
			pmlt.setPriMsgID(String.valueOf(System.currentTimeMillis()));
			pmlt.setShowID(pmHome.getShowid());
			pmlt.setHomeImgUrl(pmHome.getHomeImgUrl());
			pmlt.setSunType(pmHome.getSunType());
			pmlt.setMsgInfo(mContext.getString(R.string.tongta));
			pmlt.setMsgData(System.currentTimeMillis());
			pmlt.setMsgType(2);
			pmlt.setSendstats(0);
			pmlt.setIspublic(pmHome.getIspublic());
			ImOutputThread.getInstance().setMsg(pmlt);
			pMsgAdapter.AddListData(pmlt);
			pMsgAdapter.notifyDataSetChanged();
			// After the message is sent the button is hidden, so it is offered at most once per
			// screen instance.
			plView.setSelection(pMsgAdapter.getCount());
			((ImageView) findViewById(R.id.tv_primsg_im_tongta))
					.setVisibility(View.GONE);
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved as a string so that onCreate can parse it back when imageFileUri is null.
		if (imageFileUri != null)
			outState.putString("imageFileUri", "" + imageFileUri.toString());
		super.onSaveInstanceState(outState);
	}

}
