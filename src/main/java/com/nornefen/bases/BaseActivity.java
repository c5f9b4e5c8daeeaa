/*
 * Common base for the app's activities, with a network-error banner, one progress dialog,
 * soft-keyboard helpers and lifecycle hooks. Each instance registers with KKeyeActivityMgr in
 * onCreate and onNewIntent and leaves it in onStop. It joins NetBroadcastReceiver.mListeners from
 * onCreate until onDestroy, so onNetChange can show or hide the banner. The banner views are
 * looked up only in the overridden setContentView, and the banner methods do nothing when the
 * layout lacks rl_network_error. onResume and onPause report page start and end under TAG, and
 * onPause also stops audio, hides the keyboard and updates the launcher badge.
 */
package com.nornefen.bases;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.nornefen.R;
import com.nornefen.activity.XiuGouActivity;
import com.nornefen.db.PriMsgDBHelper;
import com.nornefen.mgr.KKeyeActivityMgr;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.net.IHttpListener;
import com.nornefen.share.ShareMenu;
import com.nornefen.share.sharebysinaweibo;
import com.nornefen.utils.BadgeUtil;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.NetBroadcastReceiver;
import com.nornefen.utils.NetUtils;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.CustomProgressDialog;
import com.nornefen.view.IMTextView;
import com.speex.encode.AudioLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 此类为所有Activity的父类，在此定义了一些所有Activity都将出现的行为，如网络错误提示、加载对话框、软键盘控制等
 */
public class BaseActivity extends FragmentActivity implements
		View.OnClickListener, NetBroadcastReceiver.netEventHandler, IHttpListener {
	/**
	 * Takes the runtime subclass name, so each subclass reports under its own page name in
	 * onResume and onPause.
	 */
	protected final String TAG = getClass().getSimpleName();
	protected BaseActivity mContext;
	
	/**
	 * The single dialog shared by showDialog and cancelDialog; it is reset to null only when it is
	 * dismissed while showing.
	 */
	private Dialog dialog;
	
	protected KKeyeKeyConfig SysPreferences = KKeyeKeyConfig.getInstance();

	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		KKeyeActivityMgr.getInstance().add(this);
		mContext = this;
		NetBroadcastReceiver.mListeners.add(this);
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
	}

	/**
	 * The banner lookup must run after super.setContentView, because the views exist only after
	 * inflation; the banner then starts hidden.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		resetStatusBar();
		initNetworkError();
		hideNetworkError();
	}

	private RelativeLayout rl_network_error;
	private IMTextView tv_msg;
	private ImageView iv_arrow;

	/**
	 * 初始化网络错误提示框
	 */
	private void initNetworkError() {
		rl_network_error = (RelativeLayout) findView(R.id.rl_network_error);
		tv_msg = (IMTextView) findView(R.id.tv_msg);
		iv_arrow = (ImageView) findView(R.id.iv_arrow);
	}

	/**
	 * 显示网络出错提示框
	 */
	protected void showNetworkError() {
		cancelDialog();
		if (rl_network_error != null) {
			rl_network_error.setVisibility(View.VISIBLE);
			// With this activity as listener, tapping the banner reaches onClick, which opens
			// network settings.
			rl_network_error.setOnClickListener(this);
			tv_msg.setText(getResources().getString(R.string.network_error));
			iv_arrow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示提示信息
	 */
	protected void showMessage(String msg) {
		cancelDialog();
		if (rl_network_error != null) {
			rl_network_error.setVisibility(View.VISIBLE);
			// The message variant removes the click handler and the arrow, so tapping it does
			// nothing.
			rl_network_error.setOnClickListener(null);
			iv_arrow.setVisibility(View.GONE);
			tv_msg.setText(msg);
		}
	}

	/**
	 * 隐藏提示信息
	 */
	protected void hideMessage() {
		cancelDialog();
		hideNetworkError();
	}

	/**
	 * 关闭网络错误提示框
	 */
	protected void hideNetworkError() {
		if (rl_network_error != null) {
			rl_network_error.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Registers again, since onStop removed this activity from the manager.
		KKeyeActivityMgr.getInstance().add(this);
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		// Everything in onResume, including super.onResume, runs inside a catch that drops
		// exceptions.
		try{
			Log.i("iz", "BaseActivity onResume is running");
			super.onResume();
			hideNetworkError();
			MobclickAgent.onResume(this);
			MobclickAgent.onPageStart(TAG);
			MimiSunTool.TongBuTongxunlu(0);
		}catch (Exception ex)
		{
			
		}
		
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
		if (AudioLoader.getInstance() != null)
			AudioLoader.getInstance().stopCurrentPlaying();
		hideSoftKeyboard();
		// The badge shows the unread-tip count from PriMsgDBHelper, cast to int.
		long untip = PriMsgDBHelper.getInstance().getUnTipNum();

		BadgeUtil.setBadgeCount(
				getApplicationContext(),
				(int) untip);
		
		super.onPause();
		
	}

	@Override
	protected void onStop() {
		KKeyeActivityMgr.getInstance().remove(this);
		super.onStop();
	}

	/**
	 * Unchecked cast; a wrong target type fails with ClassCastException where the result is
	 * assigned.
	 */
	public <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}

	public void onBackPressClick(View v) {
		this.onBackPressed();
	}


	public void showDialog(Context context) {
		showDialog(context, "载入中");
	}

	/**
	 * The context and text are used only when the dialog is first built; later calls re-show that
	 * same dialog, so showDialog(ctx, "A") then showDialog(ctx, "B") still shows "A".
	 */
	public void showDialog(Context context, String text) {

		if (dialog == null) {
			dialog = new CustomProgressDialog(context, text);
			dialog.show();
		} else {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog.show();
		}
	}

	public void showDialog(String msg) {
		// An empty message shows no dialog at all.
		if (mContext != null && !StringUtils.isEmpty(msg)) {
			showDialog(mContext, msg);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetBroadcastReceiver.mListeners.remove(this);
		cancelDialog();
	}

	public void cancelDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		// Runs on every call, even when this activity has no dialog open.
		XiuGouActivity.cancleDialog();
	}

	/**
	 * 关闭软键盘
	 */
	protected void hideSoftKeyboard(IBinder bin) {
		// A null token, such as no focused view in hideSoftKeyboard(), does nothing.
		if (bin != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(bin, 0);
		}
	}

	protected void hideSoftKeyboard(View v) {
		if (v != null) {
			hideSoftKeyboard(v.getWindowToken());
		}
	}

	protected void hideSoftKeyboard() {
		hideSoftKeyboard(this.getCurrentFocus());
	}

	/**
	 * 隐藏或者弹出软件盘
	 */
	protected void toggleSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 弹出软键盘
	 * 
	 * @param v
	 *            弹起软键盘要拥有焦点的View
	 */
	protected void showSoftKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 设置状态栏状态
	 */
	protected void resetStatusBar() {
		// Only when Utils.handleTranslucentStatus returns true is the titlestatus view resized to
		// the status-bar height and made visible.
		if (Utils.handleTranslucentStatus(this, false, 0)) {// 允许设置状态栏颜色
			LinearLayout ll_title = (LinearLayout) this
					.findViewById(R.id.titlestatus);
			if (ll_title != null) {
				ViewGroup.LayoutParams lp = ll_title.getLayoutParams();
				lp.height = Utils.getStatusBarHeight(this);
				ll_title.setLayoutParams(lp);
				ll_title.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 实例化ｖｉｅｗ
	 */
	public <T extends View> T inflateView(int resource) {
		// With a null root, the layout_* attributes of the inflated root are ignored until a
		// parent applies its own layout params.
		T view = (T) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(resource, null);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_network_error:
			NetUtils.startToSettings(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetChange(boolean netWorkState) {
		if (netWorkState) {
			hideNetworkError();
		} else {
			showNetworkError();
		}
	}

	@Override
	public void onHttpError(String url, AjaxStatus status) {
		// Only status code -101 shows the banner, but every error closes the dialog.
		if (status.getCode() == -101) {
			showNetworkError();
		}
		cancelDialog();
	}

	@Override
	public void onHttpError(String api, AjaxStatus status, HttpJsonResponse t) {
		cancelDialog();
	}

	/**
	 * 为TextView设置左边图标
	 */
	public void setDrawableLeft(TextView textView, int drawableId) {
		setCompoundDrawables(textView, drawableId, 0);
	}

	/**
	 * 为TextView设置上边图标
	 */
	public void setDrawableTop(TextView textView, int drawableId) {
		setCompoundDrawables(textView, drawableId, 1);
	}

	/**
	 * 为TextView设置右边图标
	 */
	public void setDrawableRight(TextView textView, int drawableId) {
		setCompoundDrawables(textView, drawableId, 2);
	}

	/**
	 * 为TextView设置下边图标
	 */
	public void setDrawableBottom(TextView textView, int drawableId) {
		setCompoundDrawables(textView, drawableId, 3);
	}

	/**
	 * 给TextView设置图标
	 * 
	 * @param direct
	 *            0表示左边，1表示上边，2表示右边，3表示下边
	 */
	private void setCompoundDrawables(TextView textView, int drawableId,
			int direct) {
		// setCompoundDrawables uses the drawable's bounds, so the bounds are set to its minimum
		// size first; a direct value outside 0–3 sets nothing.
		Drawable drawable = getResources().getDrawable(drawableId);
		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			switch (direct) {
			case 0:
				textView.setCompoundDrawables(drawable, null, null, null);
				break;
			case 1:
				textView.setCompoundDrawables(null, drawable, null, null);
				break;
			case 2:
				textView.setCompoundDrawables(null, null, drawable, null);
				break;
			case 3:
				textView.setCompoundDrawables(null, null, null, drawable);
				break;
			default:
				break;
			}
		}
	}

	/** 新浪微博及第三方授权回调 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		// The result goes to the Weibo share helper and then to the UMeng SSO handler for this
		// request code, and any exception from either is dropped.
		super.onActivityResult(requestCode, resultCode, data);
		 try {
			 sharebysinaweibo.getInstance().onActivityResult(requestCode,
						resultCode, data);
			 UMSsoHandler ssoHandler = ShareMenu.mController
						.getConfig().getSsoHandler(
								requestCode);
				if (ssoHandler != null) {
					ssoHandler.authorizeCallBack(requestCode,
							resultCode, data);
				}
		 } catch (Exception e) {}
	}
}
