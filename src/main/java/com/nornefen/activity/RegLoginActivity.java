/*
 * Drives the sign-in screen. Users log in with a phone number and password, or through QQ, WEIXIN
 * or SINA authorization using the Umeng social SDK. A third-party login runs in three steps:
 * doOauthVerify, then getPlatformInfo, then getThridMessage, which builds the shared bundle before
 * http.thirdLogin is called. The fields countryCode, smobile, sonepwd, openid, bundle and
 * isThridLogin carry state from input checks and callbacks into loginSuccess. loginSuccess stores
 * the session in KKeyeKeyConfig, starts Baidu push and opens XiuGouActivity. onHttpError either
 * shows the server message or, for errcode "0143", forwards the third-party bundle to
 * RegStep1Activity.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonObject;
import com.nornefen.R;
import com.nornefen.adapter.InternationalCodePopupAdapter;
import com.nornefen.adapter.LoginHisAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.CacheInfoAsyncTask;
import com.nornefen.mgr.KKeyeActivityMgr;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.share.shareAppKeyUtils;
import com.nornefen.struct.CacheInfo;
import com.nornefen.struct.InternationalCode;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.KKeyeSharedPreferences;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.NetUtils;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.utils.VersionUtils;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements OnItemClickListener so that rows of the country-code popup list report back to
 * onItemClick.
 */
public class RegLoginActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private IMTextView tv_qq_login, tv_forget_psw;
	private IMTextView tv_weixin_login, tv_weibo_login, tv_url_sytk, tv_url_yxzz,
			tv_country;
	private EditText et_pwd;
	private AutoCompleteTextView et_mobile;
	/**
	 * One social service, keyed "com.umeng.login", handles OAuth verification, profile fetches,
	 * WEIXIN auth deletion and the SSO handler lookup in onActivityResult.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");
	/**
	 * CheckValue sets both fields from the inputs, and thirdLoginSuccess overwrites smobile.
	 * loginSuccess and saveLoginHis read them afterwards.
	 */
	private String smobile, sonepwd;
	/**
	 * Built by getThridMessage during a third-party login. onHttpError forwards it to registration
	 * only when it is non-null.
	 */
	private Bundle bundle;
	private Http http;
	/**
	 * Set only in thirdLoginSuccess and never cleared in this class. It decides whether
	 * loginSuccess stores the typed password or an empty one.
	 */
	private boolean isThridLogin = false;
	private LoginHisAdapter loginAdapter;
	/**
	 * An empty string means no country code. The China build always keeps it empty, and CheckValue
	 * treats empty like "+86" for the length rule.
	 */
	private String countryCode = "";
	private List<InternationalCode> icList;
	private PopupWindow popupWindow;
	private InternationalCodePopupAdapter adapter;
	private View v_country;

	/**
	 * Each message closes the progress dialog. onResume posts one after 2000 ms, so a dialog still
	 * open on return is closed two seconds later.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancelDialog();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reglogin);
		// Records the current version code under "showGuide".
		SysPreferences.putInt("showGuide", VersionUtils.getVersionCode());
		// Clears the password-update tag at creation, so onResume only prefills from a tag written
		// after this point.
		KKeyeSharedPreferences.getInstance().putString("update_psw_tag", "");
		// Only the SINA SSO handler is registered here. The QQ and WEIXIN handlers are added to
		// the SDK each time their button is tapped.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// initUI must run before initData, because initData uses v_country and tv_country.
		initUI();
		initData();
	}

	/**
	 * 初始化Ui
	 */
	private void initUI() {
		et_pwd = (EditText) findView(R.id.et_pwd);
		et_mobile = (AutoCompleteTextView) findView(R.id.et_mobile);
		// The mobile number is filled in before nameWatcher is attached, and the password is set
		// after it. Otherwise the watcher, which empties the password on any mobile change, would
		// wipe the saved password.
		et_mobile.setText(SysPreferences.getString("mobile", ""));
		et_mobile.addTextChangedListener(nameWatcher);
		et_pwd.setText(SysPreferences.getString("password", ""));
		et_pwd.addTextChangedListener(nameWatcher1);
		// nameWatcher1 was attached after the prefill, so the clear icon for a prefilled password
		// is shown by hand here.
		if (!StringUtils.isEmpty(et_pwd.getText().toString().trim())) {
			findViewById(R.id.iv_search_cancellgpas).setVisibility(View.VISIBLE);
		}
		tv_forget_psw = (IMTextView) findView(R.id.tv_forget_psw);
		tv_forget_psw.setOnClickListener(this);
		tv_qq_login = (IMTextView) findView(R.id.tv_qq_login);
		tv_qq_login.setOnClickListener(this);
		tv_weixin_login = (IMTextView) findView(R.id.tv_weixin_login);
		tv_weixin_login.setOnClickListener(this);
		tv_weibo_login = (IMTextView) findView(R.id.tv_weibo_login);
		tv_weibo_login.setOnClickListener(this);
		IMTextView tv_reg = (IMTextView) findViewById(R.id.tv_reg);
		tv_reg.setOnClickListener(this);
		IMTextView tv_login = (IMTextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		tv_url_sytk = (IMTextView) findViewById(R.id.tv_url_sytk);
		tv_url_sytk.setOnClickListener(this);
		tv_url_yxzz = (IMTextView) findViewById(R.id.tv_url_yxzz);
		tv_url_yxzz.setOnClickListener(this);

		// Both clear icons route to onClick, which empties the matching field.
		findViewById(R.id.iv_search_cancellgmob).setOnClickListener(this);
		findViewById(R.id.iv_search_cancellgpas).setOnClickListener(this);
		tv_url_sytk.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_url_yxzz.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		tv_country = (IMTextView) findView(R.id.tv_country);
		tv_country.setOnClickListener(this);
		v_country = findView(R.id.v_country);
	}

	/**
	 * 初始化数据：登录历史和国家区号
	 */
	private void initData() {
		http = new Http(this);
		loginAdapter = new LoginHisAdapter(mContext);
		et_mobile.setAdapter(loginAdapter);
		loadLoginHis();

		// The China build hides the country row and forces an empty code, both in memory and in
		// SysPreferences.
		if (PackageConfig.isChinaVer()) {
			v_country.setVisibility(View.GONE);
			SysPreferences.putString("COUNTRY_CODE", "");
			countryCode = "";
		} else {
			countryCode = SysPreferences.getString("COUNTRY_CODE", "");
			// A Canada build with no saved code defaults to "+1".
			if (StringUtils.isEmpty(countryCode) && PackageConfig.isCanada()) {
				countryCode = "+1";
			}
			v_country.setVisibility(View.VISIBLE);
			// The list is built locally with two fixed entries, "+86" and "+1". It is then passed
			// through getInternationalCodeSuccess to label tv_country.
			InternationalCode icode1 = new InternationalCode();
			icode1.setCode("+86");
			icode1.setName("中国");
			InternationalCode icode2 = new InternationalCode();
			icode2.setCode("+1");
			icode2.setName("加拿大");
			icList = new ArrayList<InternationalCode>();
			icList.add(icode1);
			icList.add(icode2);

			getInternationalCodeSuccess(icList);
		}
	}

	/**
	 * Any edit to the mobile number empties the password field, including picking a history entry
	 * or tapping the clear icon. It also shows the mobile clear icon only when the trimmed text is
	 * non-empty.
	 */
	TextWatcher nameWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void afterTextChanged(Editable editable) {
			et_pwd.setText("");
			if (!StringUtils.isEmpty(et_mobile.getText().toString().trim())) {
				findViewById(R.id.iv_search_cancellgmob).setVisibility(
						View.VISIBLE);
			} else {
				findViewById(R.id.iv_search_cancellgmob).setVisibility(
						View.GONE);
			}
		}
	};
	/**
	 * Shows the password clear icon only while the trimmed password is non-empty.
	 */
	TextWatcher nameWatcher1 = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void afterTextChanged(Editable editable) {
			if (!StringUtils.isEmpty(et_pwd.getText().toString().trim())) {
				findViewById(R.id.iv_search_cancellgpas).setVisibility(
						View.VISIBLE);

			} else {
				findViewById(R.id.iv_search_cancellgpas).setVisibility(
						View.GONE);
			}
		}
	};

	/**
	 * Loads login history in the background by running CacheInfoAsyncTask with command 5 and a
	 * CacheInfo of type 6. On success it replaces the dropdown adapter's contents. On failure the
	 * adapter keeps whatever it had.
	 */
	private void loadLoginHis() {
		CacheInfoAsyncTask task = new CacheInfoAsyncTask();
		task.setDataDownloadListener(new CacheInfoAsyncTask.DataDownloadListener() {

			@Override
			public void dataDownloadedSuccessfully(Object data) {
				List<CacheInfo> list = (List<CacheInfo>) data;
				loginAdapter.clearData();
				loginAdapter.addListData(list);
				loginAdapter.notifyDataSetChanged();
				// Closes the dropdown so that refreshing the adapter does not pop the history list
				// open on its own.
				et_mobile.dismissDropDown();
			}

			@Override
			public void dataDownloadFailed() {
			}
		});
		task.execute(Integer.valueOf(5), new CacheInfo(6));
	}

	/**
	 * Sets the country label from the first entry whose code equals countryCode. For example, "+1"
	 * gives "加拿大(+1)". With no match, including an empty code, the label keeps its layout text.
	 */
	public void getInternationalCodeSuccess(List<InternationalCode> list) {
		icList = list;
		// 根据区号显示对应的国家
		if (icList != null && icList.size() > 0) {
			for (InternationalCode item : list) {
				if (item != null && countryCode.equals(item.getCode())) {
					tv_country.setText(String.format("%s(%s)", item.getName(),
							item.getCode()));
					break;
				}
			}
		}

	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		cancelDialog();
		String smsg = status.getMessage();
		if (status.getCode() == -101) {
			smsg = "网络不可用,请打开网络后重试.";
		}
		MimiSunToast.makeText(this, smsg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status,
			HttpJsonResponse json) {
		cancelDialog();
		JsonObject jsonObject = json.json;
		String errcode = json.getNameString(jsonObject, "errcode");
		if ("0143".equals(errcode)) {
			if (bundle != null) {
				cancelDialog();
				json.getNameString(jsonObject, "message");
				MimiSunToast.makeText(this, "为了您的账户安全，请先绑定手机号", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(this, RegStep1Activity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		} else {
			String msg = json.getMessage();
			MimiSunToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// A click rejected by ClickFilter is dropped before any handling, including BaseActivity's
		// onClick.
		if (ClickFilter.filter()) {
			return;
		}
		super.onClick(v);
		switch (v.getId()) {
		// For these ids, the clicked view's tag is read as a CacheInfo history entry.
		case R.id.tv_mobile:
			selectMobile(v);
			break;
		case R.id.iv_delete:
			deleteMobile(v);
			break;
		case R.id.iv_search_cancellgmob:
			et_mobile.setText("");
			break;

		case R.id.iv_search_cancellgpas:
			et_pwd.setText("");
			break;
		case R.id.tv_login:
			// CheckValue(0) validates all inputs and fills smobile and sonepwd before they are
			// sent. The dialog is closed later by loginSuccess or onHttpError.
			if (CheckValue(0)) {
				if (http == null) {
					http = new Http(this);
				}
				showDialog(this, "登录中...");
				http.login(countryCode, smobile, sonepwd);
				hideSoftKeyboard(et_mobile.getWindowToken());
			}
			break;

		case R.id.tv_reg:
			Intent intent = new Intent();
			intent.setClass(this, RegStep1Activity.class);
			// Type "0" marks a plain registration, while getThridMessage uses type "1" for
			// third-party data.
			intent.putExtra("type", "0");
			startActivity(intent);
			break;
		case R.id.tv_forget_psw:
			startActivity(new Intent(this, ForgetPsw1Activity.class));
			break;
		case R.id.tv_qq_login:
			// QQ flow: the verify callback saves the bundle's "openid" in the field before
			// getQQInfo. getQQInfo does not read openid from the profile map, and uses the field
			// instead.
			if (NetUtils.isNetworkConnected(this)) {
				showDialog(this, "授权中");
				UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,
						shareAppKeyUtils.QQ_APP_ID, shareAppKeyUtils.QQ_APP_KEY);
				qqSsoHandler.addToSocialSDK();
				mController.doOauthVerify(this, SHARE_MEDIA.QQ,
						new SocializeListeners.UMAuthListener() {
							@Override
							public void onStart(SHARE_MEDIA platform) {
							}

							@Override
							public void onError(SocializeException e,
									SHARE_MEDIA platform) {
								cancelDialog();
							}

							@Override
							public void onComplete(Bundle bundle,
									SHARE_MEDIA platform) {
								if (bundle != null) {
									String openid = (String) bundle
											.get("openid");
									setOpendId(openid);
									getQQInfo();
								}
							}

							@Override
							public void onCancel(SHARE_MEDIA platform) {
								cancelDialog();
							}
						});
			} else {
				MimiSunToast.makeText(this, "网络不可用，请检查您的网络状态",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_weixin_login:
			if (NetUtils.isNetworkConnected(this)) {
				showDialog(this, "授权中");
				// Asks the service to delete any stored WEIXIN authorization before verifying
				// again.
				deleWxInfo();
				UMWXHandler wxHandler = new UMWXHandler(this,
						shareAppKeyUtils.WX_APP_ID,
						shareAppKeyUtils.WX_APP_SECRET);
				wxHandler.addToSocialSDK();
				// 判断是否安装了微信客户端
				if (wxHandler.isClientInstalled()) {
					mController.doOauthVerify(this, SHARE_MEDIA.WEIXIN,
							new SocializeListeners.UMAuthListener() {
								@Override
								public void onStart(SHARE_MEDIA platform) {
								}

								@Override
								public void onError(SocializeException e,
										SHARE_MEDIA platform) {
									cancelDialog();
								}

								@Override
								public void onComplete(Bundle value,
										SHARE_MEDIA platform) {
									if (value != null) {
										getWXInfo();
									}
								}

								@Override
								public void onCancel(SHARE_MEDIA platform) {
									cancelDialog();
								}
							});
				} else {
					cancelDialog();
					MimiSunToast.makeText(this, "未安装微信客户端，请您先安装",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				MimiSunToast.makeText(this, "网络不可用，请检查您的网络状态",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.tv_weibo_login:
			if (NetUtils.isNetworkConnected(this)) {
				showDialog(this, "授权中");
				// SINA verification relies on the SinaSsoHandler registered in onCreate. Its
				// result comes back through onActivityResult.
				mController.doOauthVerify(this, SHARE_MEDIA.SINA,
						new SocializeListeners.UMAuthListener() {

							@Override
							public void onStart(SHARE_MEDIA platform) {

							}

							@Override
							public void onError(SocializeException e,
									SHARE_MEDIA platform) {
								cancelDialog();
							}

							@Override
							public void onComplete(Bundle value,
									SHARE_MEDIA platform) {
								if (value != null) {
									getSinaWeiboInfo();
								}
							}

							@Override
							public void onCancel(SHARE_MEDIA platform) {
								cancelDialog();
							}
						});

			} else {
				MimiSunToast.makeText(this, "网络不可用，请检查您的网络状态",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_url_sytk:

			// Opens the page in an external viewer through ACTION_VIEW.
			Uri uri = Uri.parse("http://app.example/agreement.html");
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.tv_url_yxzz:
			uri = Uri.parse("http://app.example/privacy.html");
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;

		case R.id.tv_country:
			openPopupWindow();
			break;
		default:
			break;
		}
	}

	/**
	 * 从登录历史中删除号码
	 * 
	 * @param v
	 */
	private void deleteMobile(View v) {
		if (v != null) {
			CacheInfo item = (CacheInfo) v.getTag();
			if (item != null) {
				CacheInfoAsyncTask task = new CacheInfoAsyncTask();
				task.execute(Integer.valueOf(6), item);
				loginAdapter.remove(item);
				loginAdapter.notifyDataSetChanged();

				String mobile = SysPreferences.getString("mobile", "");
				if (mobile.equals(item.getContent())) {
					SysPreferences.putString("mobile", "");
					SysPreferences.putString("password", "");
				}
			}
		}
	}

	/**
	 * 选择
	 * 
	 * @param v
	 */
	private void selectMobile(View v) {

		// Putting the chosen number in the field fires nameWatcher, which also empties the
		// password field.
		if (v != null) {
			CacheInfo item = (CacheInfo) v.getTag();
			if (item != null) {
				String mobile = item.getContent();
				et_mobile.setText(mobile);
				et_mobile.dismissDropDown();
			}
		}
	}

	/**
	 * 初始化popupwindow
	 */
	private void initPopupWindow() {
		// Builds the popup once and reuses it. The adapter receives icList at this point only.
		View view = inflateView(R.layout.ic_dialog);

		popupWindow = new PopupWindow(this);
		popupWindow.setContentView(view);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// A background drawable lets the PopupWindow close on outside touches. The popup is three
		// quarters of the screen width, for example 810 px on a 1080 px screen.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int screenWidth = Utils.getScreenWidth(this);
		popupWindow.setWidth(screenWidth * 3 / 4);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		adapter = new InternationalCodePopupAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		adapter.setDataList(icList);
		adapter.notifyDataSetChanged();

	}

	/**
	 * 打开pop
	 */
	private void openPopupWindow() {
		// Creates the popup lazily on first use, then anchors it below the country label.
		if (popupWindow == null) {
			initPopupWindow();
		}
		popupWindow.showAsDropDown(tv_country);
	}

	/**
	 * QQ登录
	 * 
	 * @param openid
	 */
	private void getQQInfoFromServer(String openid) {
		if (http == null)
			http = new Http(this);
		// The third argument identifies the platform: "0" QQ, "1" WEIXIN, "2" SINA. This matches
		// the pt value put in the bundle.
		http.thirdLogin("0", openid, "0");
	}

	/**
	 * weixin 登录
	 * 
	 * @param openid
	 */
	private void getWeiXinInfoFromServer(String openid) {
		if (http == null)
			http = new Http(this);
		http.thirdLogin("0", openid, "1");
	}

	/**
	 * 新浪登录
	 * 
	 * @param openid
	 */
	private void getSinaInfoFromServer(String openid) {
		if (http == null)
			http = new Http(this);
		http.thirdLogin("0", openid, "2");
	}

	/**
	 * Scans the WEIXIN profile for openid, headimgurl and nickname. It saves openid into the field
	 * before getThridMessage reads it. The fields are checked in the order nickname, picture,
	 * openid; the first missing one closes the dialog with its own message. When all three are
	 * present, it builds the bundle and then calls the server.
	 */
	private void getWXInfo() {
		mController.getPlatformInfo(this, SHARE_MEDIA.WEIXIN,
				new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// 获取昵称，头像，openid
						String openid = null;
						String pic = null;
						String nickname = null;
						if (status == 200 && info != null) {
							Set<String> keys = info.keySet();

							for (String key : keys) {
								if ("openid".equals(key)) {
									openid = info.get(key).toString();
									setOpendId(openid);
								}
								if ("headimgurl".equals(key)) {
									pic = info.get(key).toString();
								}
								if ("nickname".equals(key)) {
									nickname = info.get(key).toString();
								}
							}
							if (nickname == null) {
								cancelDialog();
								MimiSunToast.makeText(RegLoginActivity.this,
										"获取昵称失败", Toast.LENGTH_SHORT).show();
							} else if (pic == null) {
								cancelDialog();
								MimiSunToast.makeText(RegLoginActivity.this,
										"获取头像信息失败", Toast.LENGTH_SHORT).show();
							} else if (openid == null) {
								cancelDialog();
								MimiSunToast.makeText(RegLoginActivity.this,
										"获取标志信息失败", Toast.LENGTH_SHORT).show();
							} else {
								getThridMessage(nickname, pic, "1");
								getWeiXinInfoFromServer(openid);
							}
						} else {
							cancelDialog();
							// Status is checked first, so a non-200 response reports its code even
							// when info is null.
							if (status != 200) {
								MimiSunToast.makeText(RegLoginActivity.this,
										"网络连接异常，状态码:" + status,
										Toast.LENGTH_SHORT).show();
							} else if (info == null) {
								MimiSunToast.makeText(RegLoginActivity.this,
										"获取信息失败", Toast.LENGTH_SHORT).show();
							} else {
								MimiSunToast.makeText(RegLoginActivity.this,
										"授权异常", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	private void getQQInfo() {
		mController.getPlatformInfo(this, SHARE_MEDIA.QQ,
				new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// 获取昵称，头像
						String pic = null;
						String nickname = null;
						if (status == 200 && info != null) {
							StringBuilder sb = new StringBuilder();
							Set<String> keys = info.keySet();

							for (String key : keys) {
								if ("profile_image_url".equals(key)) {
									pic = info.get(key).toString();
								}
								if ("screen_name".equals(key)) {
									nickname = info.get(key).toString();
								}
							}
							if (nickname == null) {
								cancelDialog();
								MimiSunToast.makeText(RegLoginActivity.this,
										"获取昵称失败", Toast.LENGTH_SHORT).show();
							} else if (pic == null) {
								cancelDialog();
								MimiSunToast.makeText(RegLoginActivity.this,
										"获取头像信息失败", Toast.LENGTH_SHORT).show();
							} else {
								getThridMessage(nickname, pic, "0");
								getQQInfoFromServer(openid);
							}
						} else {
							cancelDialog();
							if (status != 200) {
								MimiSunToast.makeText(RegLoginActivity.this,
										"网络连接异常，状态码:" + status,
										Toast.LENGTH_SHORT).show();
							} else if (info == null) {
								MimiSunToast.makeText(RegLoginActivity.this,
										"获取信息失败", Toast.LENGTH_SHORT).show();
							} else {
								MimiSunToast.makeText(RegLoginActivity.this,
										"授权异常", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	/**
	 * Shared by all three third-party flows. It is written through setOpendId and read by
	 * getThridMessage and getQQInfo.
	 */
	private String openid;

	/**
	 * Same flow as getWXInfo, except that SINA's "uid" key is used as the openid and
	 * profile_image_url and screen_name supply the picture and nickname.
	 */
	private void getSinaWeiboInfo() {
		mController.getPlatformInfo(this, SHARE_MEDIA.SINA,
				new SocializeListeners.UMDataListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// 获取昵称，头像，openid
						String openid = null;
						String pic = null;
						String nickname = null;
						if (status == 200 && info != null) {
							Set<String> keys = info.keySet();
							for (String key : keys) {

								if ("uid".equals(key)) {
									openid = info.get(key).toString();
									setOpendId(openid);
								}
								if ("profile_image_url".equals(key)) {
									pic = info.get(key).toString();
								}
								if ("screen_name".equals(key)) {
									nickname = info.get(key).toString();
								}
							}
							if (nickname == null) {
								cancelDialog();
								MimiSunToast.makeText(RegLoginActivity.this,
										"获取昵称失败", Toast.LENGTH_SHORT).show();
							} else if (pic == null) {
								cancelDialog();
								MimiSunToast.makeText(RegLoginActivity.this,
										"获取头像信息失败", Toast.LENGTH_SHORT).show();
							} else if (openid == null) {
								cancelDialog();
								MimiSunToast.makeText(RegLoginActivity.this,
										"获取token信息失败", Toast.LENGTH_SHORT).show();
							} else {
								getThridMessage(nickname, pic, "2");
								getSinaInfoFromServer(openid);
							}
						} else {
							cancelDialog();
							if (status != 200) {
								MimiSunToast.makeText(RegLoginActivity.this,
										"网络连接异常，状态码:" + status,
										Toast.LENGTH_SHORT).show();
							} else if (info == null) {
								MimiSunToast.makeText(RegLoginActivity.this,
										"获取信息失败", Toast.LENGTH_SHORT).show();
							} else {
								MimiSunToast.makeText(RegLoginActivity.this,
										"授权异常", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	/**
	 * Stores the third-party id that getThridMessage puts in the bundle.
	 */
	public void setOpendId(String openid) {
		this.openid = openid;
	}

	/**
	 * 第三方登陆的信息传递
	 * 
	 * @param nickname
	 * @param pic
	 * @param pt
	 *            平台标识 0：qq 1：微信 2：新浪微博
	 * @return
	 */
	public Bundle getThridMessage(String nickname, String pic, String pt) {
		// Replaces the shared bundle, keeping only the latest third-party attempt for onHttpError.
		// It reads the openid field, so the id must be set first.
		bundle = new Bundle();
		bundle.putString("nickname", nickname);
		bundle.putString("openid", openid);
		bundle.putString("pic", pic);
		bundle.putString("pt", pt);
		bundle.putString("type", "1");
		return bundle;
	}

	/**
	 * Takes the mobile number from the server reply instead of the input field. It marks the login
	 * as third-party so loginSuccess stores an empty password.
	 */
	public void thirdLoginSuccess(HttpJsonResponse response) {
		JsonObject jsonObject = response.json;
		smobile = response.getNameString(jsonObject, "mobile");
		isThridLogin = true;
		loginSuccess(response);
	}

	public void loginSuccess(HttpJsonResponse response) {
		// saveLoginHis runs first and records smobile. That value comes from CheckValue for a
		// phone login, or from the reply for a third-party login.
		cancelDialog();
		saveLoginHis();
		JsonObject jsonObject = response.json;
		String userid = response.getNameString(jsonObject, "userid");
		String token = response.getNameString(jsonObject, "token");
		String nick = response.getNameString(jsonObject, "nickname");
		int sex = response.getNameInt(jsonObject, "sex");
		String imgurl = response.getNameString(jsonObject, "pic");
		long conver = response.getNameLong(jsonObject, "contactver");
		/**
		 * 登录号码与上次不同时重置提示标记
		 */
		if (!KKeyeKeyConfig.getInstance().getString("mobile", "")
				.equals(smobile)) {
			KKeyeKeyConfig.getInstance().putBoolean("KEYSUNTIP", false);
		}

		/**
		 * 保存登录信息
		 */
		String oldUserId = KKeyeKeyConfig.getInstance().getString("userid", "");
		KKeyeKeyConfig sysp = KKeyeKeyConfig.getInstance();
		sysp.putBoolean("isLogin", true);
		sysp.putString("userid", userid);
		sysp.putString("token", token);
		sysp.putInt("scver", (int) conver);
		sysp.putString("mobile", smobile);
		sysp.putString("COUNTRY_CODE", countryCode);
		sysp.putString("NICK", nick);
		sysp.putInt("USEX", sex);
		sysp.putString("USERIMAG", imgurl);
		// Only a phone-and-password login keeps its password in KKeyeKeyConfig.
		if (!isThridLogin) {
			sysp.putString("password", sonepwd);
		} else {
			sysp.putString("password", "");
		}
		// LoginSwitch runs only when the stored user id changes.
		if (!oldUserId.equals(userid)) {
			// 换人登录
			MimiSunTool.LoginSwitch();
		}

		MimiSunTool.LoginSuccessUtils();
		/**
		 * 百度推送注册
		 */
		PushManager.startWork(getApplicationContext(),
				0, // 以 API key 方式登录
				com.nornefen.baidupush.Utils.getMetaValue(RegLoginActivity.this, "api_key"));
		MimiSunTool.getMsg(RegLoginActivity.this);
		// Opens XiuGouActivity with an int extra "type" of 0, then calls goXiuGou on the activity
		// manager.
		Intent intent = new Intent();
		intent.setClass(RegLoginActivity.this, XiuGouActivity.class);
		intent.putExtra("type", 0);
		startActivity(intent);
		KKeyeActivityMgr.getInstance().goXiuGou();
	}

	private void saveLoginHis() {
		// Builds a type-6 history entry holding smobile and saves it in the background with
		// command 4.
		CacheInfo item = new CacheInfo();
		item.setType(6);
		item.setShowid("6");
		item.setContent(smobile);
		CacheInfoAsyncTask task = new CacheInfoAsyncTask();
		task.execute(Integer.valueOf(4), item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the SDK handler registered for this request code so that it can
		// complete the authorization and fire the listeners. Results with no matching handler are
		// ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Checks the inputs in order and stops at the first failure, showing a toast and focusing the
	 * field. Type 1 skips the password checks. The phone number has only a minimum length when the
	 * code is "+86" or empty: "1381234567" (10 chars) fails there but passes with "+1". The
	 * trimmed password must be 6 to 20 chars, so 5 fails and 20 passes.
	 */
	private boolean CheckValue(int type) {
		boolean ret = false;
		if (!PackageConfig.isChinaVer()) {
			// 国际版
			if (StringUtils.isEmpty(countryCode)) {
				MimiSunToast.makeText(RegLoginActivity.this, "请选择国家",
						Toast.LENGTH_SHORT).show();
				return ret;
			}
		}
		smobile = et_mobile.getText().toString().trim();
		if (StringUtils.isEmpty(smobile)) {
			MimiSunToast.makeText(RegLoginActivity.this, "请输入手机号",
					Toast.LENGTH_SHORT).show();
			et_mobile.setFocusable(true);
			et_mobile.requestFocus();
			return ret;
		}
		if (("+86".equals(countryCode) || StringUtils.isEmpty(countryCode))
				&& smobile.length() < 11) {
			et_mobile.setFocusable(true);
			et_mobile.requestFocus();
			MimiSunToast.makeText(RegLoginActivity.this, "输入正确手机号码",
					Toast.LENGTH_SHORT).show();
			return ret;
		}
		if (type != 1) {
			sonepwd = et_pwd.getText().toString().trim();
			if (StringUtils.isEmpty(sonepwd)) {
				MimiSunToast.makeText(RegLoginActivity.this, "请输入密码",
						Toast.LENGTH_SHORT).show();
				et_pwd.setFocusable(true);
				et_pwd.requestFocus();
				return ret;
			}

			if (sonepwd.length() > 20 || sonepwd.length() < 6) {
				MimiSunToast.makeText(RegLoginActivity.this, "密码格式错误，长度6-20位之间",
						Toast.LENGTH_SHORT).show();
				et_pwd.setFocusable(true);
				et_pwd.requestFocus();
				return ret;
			}
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Schedules the dialog dismissal handled by handle, 2000 ms after each resume.
		handle.sendEmptyMessageDelayed(0, 2000);
		String tag = KKeyeSharedPreferences.getInstance().getString(
				"update_psw_tag", "");
		if (!StringUtils.isEmpty(tag)) {
			// The tag has the form "mobile:password". The mobile is set first because nameWatcher
			// empties the password, and the password is filled in afterwards.
			String mobile = tag.split(":")[0];
			String psw = tag.split(":")[1];
			et_mobile.setText(mobile);
			et_pwd.setText(psw);
		}
		// The focus listeners are installed again on each resume. They update each clear icon only
		// when its field gains focus.
		et_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!StringUtils.isEmpty(et_mobile.getText().toString()
							.trim())) {
						findViewById(R.id.iv_search_cancellgmob)
								.setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.iv_search_cancellgmob)
								.setVisibility(View.GONE);
					}
				}
			}
		});
		et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!StringUtils.isEmpty(et_pwd.getText().toString()
							.trim())) {
						findViewById(R.id.iv_search_cancellgpas)
								.setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.iv_search_cancellgpas).setVisibility(
								View.GONE);
					}

				}
			}
		});
	}

	public void deleWxInfo() {
		// The listener ignores the result, and the WEIXIN flow goes on without waiting for the
		// deletion to finish.
		mController.deleteOauth(mContext, SHARE_MEDIA.WEIXIN,
				new SocializeListeners.SocializeClientListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, SocializeEntity entity) {
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back calls errorExit, then the key still goes to the default handling through super.
			KKeyeActivityMgr.getInstance().errorExit();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes icList directly, the same list that initPopupWindow gave the adapter.
		if (icList == null || icList.size() == 0) {
			return;
		}
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		InternationalCode item = icList.get(position);
		if (item != null) {
			tv_country.setText(String.format("%s(%s)", item.getName(),
					item.getCode()));
			// Only the in-memory code changes here. loginSuccess saves it under "COUNTRY_CODE"
			// after a successful login.
			countryCode = item.getCode();
		}
	}
}
