/*
 * Lets the user bind or unbind QQ, WeChat and Weibo logins to their account, and shows their
 * stored mobile number. A click records the platform code in pt. If that platform is bound, the
 * click sends an unbind request; otherwise it runs the social SDK's OAuth flow and passes the
 * returned id to bindThird. The two success methods read the server's JSON "success" flag, flip
 * the matching isbind flag and repaint the buttons through setBindStyle. The three flags, pt and
 * requestPt are shared state across the click handlers, the SDK callbacks and the response
 * methods.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.share.shareAppKeyUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.view.IMTextView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;
import java.util.Set;

public class AccountAndSafeActivity extends BaseActivity {
	private IMTextView tv_number;
	private RelativeLayout rl_update_psw;
	/**
	 * One SDK controller, obtained for the "com.umeng.login" descriptor, serves every OAuth,
	 * platform-info and deleteOauth call here; its config is also searched in onActivityResult.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	private IMTextView tv_weixin_bind,tv_qq_bind,tv_weibo_bind;
	/**
	 * These three flags start from the launching intent's extras and change only after a
	 * successful server response; setBindStyle renders them.
	 */
	private boolean isbindqq=false;
	private boolean isbindwx=false;
	private boolean isbindweibo=false;
	/**
	 * Platform of the pending request: "0" QQ, "1" WeChat, "2" Weibo. The unbind success callback
	 * reads this field, not its argument, so it must still hold the platform of the request when its
	 * response arrives.
	 */
	private String pt;
	/** Platform of the last bind request sent; read by bindThirdSuccess. */
	private String requestPt;
	private Http http;
	private boolean isshowDialog=true;
	private boolean isrunwx=false;
	/**
	 * Weibo completion gate: while true, a completion sets it false and fetches user info. While
	 * false, a completion only resets it to true. So of two back-to-back completions, only the
	 * first fetches.
	 */
	private boolean authweibook=true;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_account_and_safe);
		// SysPreferences comes from BaseActivity and is filled here if still null, because initUI
		// and every request read the mobile, userid and token from it.
		if (SysPreferences == null)
			SysPreferences = KKeyeKeyConfig.getInstance();
		// The Sina SSO handler is registered here so that onActivityResult can look it up by
		// request code.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		initUI();
	}
	private void initUI() {
		Intent intent=getIntent();
		IMTextView title_Text = (IMTextView) findView(R.id.title_Text);
		title_Text.setText("账号与安全");
		findView(R.id.iv_back).setOnClickListener(this);
		
		tv_number=(IMTextView) findView(R.id.tv_number);
		rl_update_psw=(RelativeLayout)findView(R.id.rl_update_psw);
		rl_update_psw.setOnClickListener(this);
		
		tv_weixin_bind=(IMTextView) findView(R.id.tv_weixin_bind);
		tv_weixin_bind.setOnClickListener(this);
		tv_qq_bind=(IMTextView) findView(R.id.tv_qq_bind);
		tv_qq_bind.setOnClickListener(this);
		
		tv_weibo_bind=(IMTextView) findView(R.id.tv_weibo_bind);
		tv_weibo_bind.setOnClickListener(this);
		// Shows an empty string when no mobile number is stored.
		tv_number.setText(SysPreferences.getString("mobile", ""));
		isbindqq=intent.getBooleanExtra("isbindqq", false);
		isbindwx=intent.getBooleanExtra("isbindwx", false);
		isbindweibo=intent.getBooleanExtra("isbindweibo", false);
		setBindStyle();
		
	}

	/**
	 * For each platform, a bound flag gives the button the unbind text "解绑" and the unbind colour;
	 * otherwise it gets "绑定" and the bind colour. It runs from initUI, from onResume and after
	 * each successful response.
	 */
	public void setBindStyle() {
		if (isbindqq) {
			tv_qq_bind.setText("解绑");//ubind_text_color
			tv_qq_bind.setBackgroundColor(getResources().getColor(R.color.ubind_text_color));
		} else {
			tv_qq_bind.setText("绑定");
			tv_qq_bind.setBackgroundColor(getResources().getColor(R.color.bind_text_color));
		}
		
		if (isbindwx) {
			tv_weixin_bind.setText("解绑");//ubind_text_color
			tv_weixin_bind.setBackgroundColor(getResources().getColor(R.color.ubind_text_color));
		} else {
			tv_weixin_bind.setText("绑定");
			tv_weixin_bind.setBackgroundColor(getResources().getColor(R.color.bind_text_color));
		}
		
		if (isbindweibo) {
			tv_weibo_bind.setText("解绑");//ubind_text_color
			tv_weibo_bind.setBackgroundColor(getResources().getColor(R.color.ubind_text_color));
		} else {
			tv_weibo_bind.setText("绑定");
			tv_weibo_bind.setBackgroundColor(getResources().getColor(R.color.bind_text_color));
		}
		
	}
	
	/**
	 * Returns the intent's "openid" extra, or null if it is absent; the pt argument is not used.
	 */
	public String getOpenid(Intent intent, String pt){
		String openid= intent.getStringExtra("openid");
		return openid;
	}
	@Override
	public void onClick(View v) {
		// A click is handled only when ClickFilter.filter() returns false; otherwise it is
		// ignored.
		if (!ClickFilter.filter()) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.rl_update_psw:
				Intent intent=new Intent();
				intent.setClass(AccountAndSafeActivity.this, PersonChagePasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_qq_bind:
				// pt is set before either branch so that unBindThirdSuccess can tell which flag to
				// clear.
				pt="0";
				if (isbindqq) {
					// Unbind requests use type "3" and bind requests use type "2". Both send the
					// stored userid and token, which default to empty strings.
					unBindThird("3",pt,SysPreferences.getString("userid", ""),SysPreferences.getString("token", ""));
				} else {
					showDialog(this, "授权中");
					// The QQ SSO handler is built and added to the SDK on every click, before
					// OAuth starts.
					UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(AccountAndSafeActivity.this, shareAppKeyUtils.QQ_APP_ID,
							shareAppKeyUtils.QQ_APP_KEY);
					qqSsoHandler.addToSocialSDK();
					mController.doOauthVerify(AccountAndSafeActivity.this, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {

						}

						@Override
						public void onError(SocializeException e, SHARE_MEDIA platform) {
							cancelDialog();
						}

						@Override
						public void onComplete(Bundle bundle, SHARE_MEDIA platform) {
							cancelDialog();
							// A null bundle ends the flow with the dialog closed and no server
							// request; otherwise the QQ id comes from the "openid" key.
							if (bundle != null) {
								showDialog(AccountAndSafeActivity.this, "授权中");
								String qqopenid = (String) bundle.get("openid");
								bindThird("2","0",SysPreferences.getString("userid", ""),SysPreferences.getString("token", ""),qqopenid);
							}
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							cancelDialog();
						}
					});
				}
				break;
			case R.id.tv_weixin_bind:
				pt="1";
				isrunwx=true;
				if (isbindwx) {
					unBindThird("3",pt,SysPreferences.getString("userid",""),SysPreferences.getString("token", ""));
				} else {
					showDialog(this, "授权中");
					UMWXHandler wxHandler = new UMWXHandler(AccountAndSafeActivity.this, shareAppKeyUtils.WX_APP_ID,
							shareAppKeyUtils.WX_APP_SECRET);
					wxHandler.addToSocialSDK();
					// WeChat OAuth runs only when the WeChat client is installed; otherwise the
					// dialog is closed and a toast asks the user to install it.
					if (wxHandler.isClientInstalled()) {
						mController.doOauthVerify(AccountAndSafeActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
							@Override
							public void onStart(SHARE_MEDIA platform) {
	
							}
							
							@Override
							public void onError(SocializeException e, SHARE_MEDIA platform) {
								cancelDialog();
								hideSoftKeyboard();
								
							}
							@Override
							public void onComplete(Bundle value, SHARE_MEDIA platform) {
								cancelDialog();
								if (value != null) {
									showDialog(AccountAndSafeActivity.this, "授权中");
									// Unlike QQ, the WeChat id is read from the "uid" key.
									String wxopenid = (String) value.get("uid");
									bindThird("2","1",SysPreferences.getString("userid", ""),SysPreferences.getString("token", ""),wxopenid);	
								}
							}
							@Override
							public void onCancel(SHARE_MEDIA platform) {
								cancelDialog();
								hideSoftKeyboard();
							}
						});
					} else {
						cancelDialog();
						MimiSunToast.makeText(this, "未安装微信客户端，请您先安装", 0).show();
					}
				}
				break;
				
			case R.id.tv_weibo_bind:
				pt="2";
				if (isbindweibo) {
					unBindThird("3",pt,SysPreferences.getString("userid", ""),SysPreferences.getString("token", ""));
				} else {
					showDialog(this, "授权中");
					mController.doOauthVerify(AccountAndSafeActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {
							// The Weibo flow closes the progress dialog as soon as OAuth starts,
							// and reopens it only after a non-null completion.
							cancelDialog();
						}
						
						@Override
						public void onError(SocializeException e, SHARE_MEDIA platform) {
							cancelDialog();
						}
						@Override
						public void onComplete(Bundle value, SHARE_MEDIA platform) {
							cancelDialog();
							if (authweibook) {
								authweibook=false;
								if (value != null) {
									showDialog(AccountAndSafeActivity.this, "授权中");
									getSinaWeiboInfo();
								}
							} else {
								authweibook=true;
							}
						}
						@Override
						public void onCancel(SHARE_MEDIA platform) {
							cancelDialog();
						}
					});
				}
				break;
				
			case R.id.iv_back:
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Fetches the Sina user profile. A bind request is sent only when the status is 200, the map
	 * is non-null and it holds a "uid" key. Otherwise the dialog is closed and a failure toast is
	 * shown.
	 */
	private void getSinaWeiboInfo() {
		mController.getPlatformInfo(AccountAndSafeActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				String weiboopenid = null;
				if (status == 200 && info != null) {
					Set<String> keys = info.keySet();
					for (String key : keys) {
						if ("uid".equals(key)) {
							weiboopenid = info.get(key).toString();
						}
					}
					if (weiboopenid == null) {
						cancelDialog();
						MimiSunToast.makeText(AccountAndSafeActivity.this, "获取标志信息失败", 0).show();
					} else {
						bindThird("2","2",SysPreferences.getString("userid", ""),SysPreferences.getString("token", ""),weiboopenid);
					}
				} else {
					cancelDialog();
					MimiSunToast.makeText(AccountAndSafeActivity.this, "获取信息失败", 0).show();
				}
			}
		});
		
	}

	/**
	 * The Http helper is created on first use and reused for later requests.
	 */
	public void unBindThird(String type,String pt,String ui,String ut) {
		if (http == null) {
			http = new Http(this);
		}
		http.unBindThird(type,pt,ui,ut);
	}
	
	/**
	 * Closes the dialog and reads the boolean "success" member of the response JSON. On success it
	 * clears the flag that matches pt ("0" QQ, "1" WeChat, "2" Weibo), repaints and shows a toast;
	 * on failure it shows a toast and leaves the flags unchanged.
	 */
	public void unBindThirdSuccess(HttpJsonResponse hjr) {
		cancelDialog();
		JsonObject result = (JsonObject) hjr.json;
		Boolean success = hjr.getNameBoolean(result, "success");
		if (success) {
			if ("0".equals(pt)) {
				isbindqq=false;
			}
			if ("1".equals(pt)) {
				isbindwx=false;
			}
			if ("2".equals(pt)) {
				isbindweibo=false;
			}
			setBindStyle();
			MimiSunToast.makeText(this, "解绑成功", 0).show();
		} else {
			MimiSunToast.makeText(this, "解绑失败", 0).show();
		}
	}
	
	/**
	 * The pt argument is the platform code of this bind; type "2" marks it as a bind.
	 */
	public void bindThird(String type,String pt,String ui,String ut,String openid) {
		if (http == null) {
			http = new Http(this);
		}
		// The platform is recorded before the request is sent, so the response handler sets the
		// flag for this request even if pt changes meanwhile.
		requestPt = pt;
		http.bindThird(type,pt,ui,ut,openid);
	}
	
	/**
	 * On success it sets the flag that matches requestPt, repaints and shows a toast. On failure
	 * only a toast is shown.
	 */
	public void bindThirdSuccess(HttpJsonResponse hjr) {
		cancelDialog();
		JsonObject result = (JsonObject) hjr.json;
		Boolean success = hjr.getNameBoolean(result, "success");
		if (success) {
			if (success) {
				if ("0".equals(requestPt)) {
					isbindqq=true;
				}
				if ("1".equals(requestPt)) {
					isbindwx=true;
				}
				if ("2".equals(requestPt)) {
					isbindweibo=true;
				}
				
			}
			setBindStyle();
			MimiSunToast.makeText(this, "绑定成功", 0).show();
			// The stored WeChat authorization is deleted after every successful bind, whatever the
			// platform.
			deleWxInfo();
		} else {
			MimiSunToast.makeText(this, "绑定失败", 0).show();
		}
	}
	
	/**
	 * 删除微信授权保存信息 *
	 */
	public void deleWxInfo() {
		// The deletion result is ignored; both listener callbacks are empty.
		mController.deleteOauth(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.SocializeClientListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(int status, SocializeEntity entity) {

			}
		});
	}
	
	/**
	 * Passes the activity result to the SSO handler registered for this request code, so the SDK
	 * can finish an OAuth flow that ran in another app; codes with no handler are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Any message, whatever its what value, hides the soft keyboard and closes the progress
	 * dialog.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			hideSoftKeyboard();
			cancelDialog();
			super.handleMessage(msg);
		};
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume queues that message 2000 ms ahead, so a dialog still showing two seconds
		// after the screen returns is closed. The buttons are then repainted from the current
		// flags.
		handler.sendEmptyMessageDelayed(1, 2000);
		setBindStyle();
	}
	
}
