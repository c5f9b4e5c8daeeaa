/*
 * Collects a phone number and password as the first step of registration (type extra "0") or phone
 * binding (type "1"), with a country code outside the China build. Pressing the register button
 * runs CheckValue, then opens a confirm dialog whose request code (42 or 43) records the flow. The
 * positive button toggles `pt` and requests an SMS code through Http.SMSServlet. On success,
 * SMSServletSuccess starts ForgetPsw2Activity with the country code, number and password. A server
 * error "0107" opens a dialog with request code 44, whose positive button finishes the activity.
 */
package com.nornefen.activity;

import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.JsonObject;
import com.nornefen.R;
import com.nornefen.adapter.InternationalCodePopupAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.InternationalCode;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class RegStep1Activity extends BaseActivity implements
		ISimpleDialogListener, AdapterView.OnItemClickListener {

	private EditText et_mobile, et_pwd;
	/**
	 * Filled only for type "1", and forwarded to the next screen in the binding flow.
	 */
	private Bundle bundle;
	private String type;
	/**
	 * Trimmed number saved by CheckValue and sent by GetCodeServer.
	 */
	private String smobile;
	private Http http;

	private PopupWindow popupWindow;
	private List<InternationalCode> icList;
	/**
	 * The empty string stands for the China build or no selection, and CheckValue then applies the
	 * 11-character rule.
	 */
	private String countryCode = "";
	private IMTextView tv_country;
	private View v_country;

	/**
	 * Flipped before every SMS request, so the first request sends "1", the second "0", and so on.
	 */
	private String pt = "0";
	/**
	 * 42 for registration and 43 for binding, set when the confirm dialog opens and read by
	 * SMSServletSuccess to pick the extras for the next screen.
	 */
	private int code;

	/**
	 * Shows the number's clear icon only while the field holds non-blank text.
	 */
	private TextWatcher etwatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(et_mobile.getText().toString().trim())) {
				findView(R.id.iv_search_cancellgmob1).setVisibility(View.VISIBLE);
			} else {
				findView(R.id.iv_search_cancellgmob1).setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Same visibility rule for the password's clear icon.
	 */
	private TextWatcher etwatcher2 = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
				findView(R.id.iv_search_cancellgpsw1).setVisibility(View.VISIBLE);
			} else {
				findView(R.id.iv_search_cancellgpsw1).setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regstep1);
		initUI();
		initData();
		setTheme(R.style.CustomLightThemezdy);
	}

	public String getSelfPhoneNum() {

		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Service.TELEPHONY_SERVICE);

		try {
			// getLine1Number may return null or throw; either case falls into the catch and yields
			// "".
			String number = tm.getLine1Number();

			// Keeps characters 3 to 13, for example the 11 digits after a three-character "+86"
			// prefix in a 14-character string. Shorter strings throw and yield "".
			number = number.substring(3, 14);
			if (!TextUtils.isEmpty(number)) {
				return number;
			} else {
				return "";
			}
		} catch (Exception e) {
		}
		return "";

	}

	private void initUI() {
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		if ("0".equals(type)) {
			((IMTextView) findView(R.id.title_Text)).setText("注册(1/2)");
		} else if ("1".equals(type)) {
			((IMTextView) findView(R.id.title_Text)).setText("绑定手机号(1/2)");
			// Keeps all incoming extras so they can be passed on with "type" replaced.
			bundle = intent.getExtras();
		}

		et_mobile = (EditText) findView(R.id.et_mobile);
		et_mobile.setText(getSelfPhoneNum());
		et_mobile.addTextChangedListener(etwatcher);
		// Refreshes the clear icon on gaining focus, since the text watcher only reacts to edits.
		et_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!TextUtils.isEmpty(et_mobile.getText().toString()
							.trim())) {
						findView(R.id.iv_search_cancellgmob1).setVisibility(View.VISIBLE);
					} else {
						findView(R.id.iv_search_cancellgmob1).setVisibility(View.GONE);
					}
				}

			}
		});
		et_pwd = (EditText) findView(R.id.et_pwd);
		et_pwd.addTextChangedListener(etwatcher2);
		et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
						findView(R.id.iv_search_cancellgpsw1).setVisibility(View.VISIBLE);
					} else {
						findView(R.id.iv_search_cancellgpsw1).setVisibility(View.GONE);
					}
				}

			}
		});
		findView(R.id.tv_reg_btn).setOnClickListener(this);
		findView(R.id.iv_back).setOnClickListener(this);
		findView(R.id.iv_search_cancellgmob1).setOnClickListener(this);
		findView(R.id.iv_search_cancellgpsw1).setOnClickListener(this);
		
		tv_country = (IMTextView) findView(R.id.tv_country);
		tv_country.setOnClickListener(this);

		v_country = findView(R.id.v_country);
	}

	private void initData() {
		http = new Http(this);
		// The China build hides the country row and clears the stored code, so later checks see an
		// empty countryCode.
		if (PackageConfig.isChinaVer()) {
			v_country.setVisibility(View.GONE);
			SysPreferences.putString("COUNTRY_CODE", "");
			countryCode = "";
		} else {
			countryCode = SysPreferences.getString(
					"COUNTRY_CODE", "");
			// Canada builds fall back to "+1" when no code was stored.
			if (StringUtils.isEmpty(countryCode) && PackageConfig.isCanada()) {
				countryCode = "+1";
			}
			v_country.setVisibility(View.VISIBLE);

			InternationalCode icode1 = new InternationalCode();			
			icode1.setCode("+86");
			icode1.setName("中国");

			InternationalCode icode2 = new InternationalCode();			
			icode2.setCode("+1");
			icode2.setName("加拿大");
		
			icList = new ArrayList<InternationalCode>();
			icList.add(icode1);
			icList.add(icode2);			
			// The list is built locally with two entries and passed through the same handler to
			// label the current code.
			getInternationalCodeSuccess(icList);

		}

	}

	/**
	 * Labels the first entry whose code equals countryCode. With no match the label stays
	 * unchanged, and CheckValue rejects an empty label.
	 */
	public void getInternationalCodeSuccess(List<InternationalCode> list) {
		icList = list;
		if (icList != null && icList.size() > 0) {
			for (InternationalCode item : list) {
				if (item != null) {
					if (countryCode.equals(item.getCode())) {
						tv_country.setText(String.format("%s(%s)",
								item.getName(), item.getCode()));
						break;
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (ClickFilter.filter())
			return;
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_country:
			openPopupWindow();
			break;
		case R.id.iv_search_cancellgmob1:
			et_mobile.setText("");
			break;
		case R.id.iv_search_cancellgpsw1:
			et_pwd.setText("");
			break;
		case R.id.tv_reg_btn:
			if (CheckValue()) {
				hideSoftKeyboard(v.getWindowToken());
				if ("0".equals(type)) {
					// If type is neither "0" nor "1", `code` keeps its previous value.
					code = 42;
				} else if ("1".equals(type)) {
					code = 43;
				}

				SimpleDialogFragment
						.createBuilder(this, getSupportFragmentManager())
						.setCancelable(true)
						.setMessage(
								"我们将发送验证码到该手机: \r\n"
										+ String.format("%s ", countryCode)
										+ et_mobile.getText().toString().trim())
						.setPositiveButtonText(" 确定")
						.setNeutralButtonText("取消").setRequestCode(code).show();
			}
			break;
		}
	}

	private void initPopupWindow() {
		View view = inflateView(R.layout.ic_dialog);

		// Built once and reused. It takes the list held in icList at the time it is created.
		popupWindow = new PopupWindow(this);
		popupWindow.setContentView(view);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// A background drawable is set so that outside touches can dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		int w = Utils.getScreenWidth(this);
		// Three quarters of the screen width: 810 px on a 1080 px screen.
		popupWindow.setWidth(w * 3 / 4);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

		ListView listView = (ListView) view.findViewById(R.id.listview);
		InternationalCodePopupAdapter adapter = new InternationalCodePopupAdapter(
				RegStep1Activity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		adapter.setDataList(icList);
		adapter.notifyDataSetChanged();
	}

	private void openPopupWindow() {
		if (popupWindow == null)
			initPopupWindow();

		popupWindow.showAsDropDown(tv_country);
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// 44 comes from the "already registered" dialog and closes the screen. 42 and 43 come from
		// the confirm dialog and send the SMS request.
		if (requestCode == 44) {
			finish();
		} else {
			if ("0".equals(pt)) {
				pt = "1";
			} else {
				pt = "0";
			}
			GetCodeServer();
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {

	}

	/**
	 * Checks in order: a country label if the row is visible, then a non-empty number, then at
	 * least 11 characters for "+86" or an empty code, then a raw password of 6–20 characters. The
	 * trimmed password must also be non-blank and at least 6 characters long. Example: "  abcd  "
	 * passes the raw length of 8, but trims to 4 and is rejected for edge spaces.
	 */
	private boolean CheckValue() {
		if (v_country.getVisibility() == View.VISIBLE) {
			String country = tv_country.getText().toString().trim();
			if (TextUtils.isEmpty(country)) {
				MimiSunToast.makeText(this, "请选择国家", 0)
						.show();
				return false;
			}
		}

		smobile = et_mobile.getText().toString().trim();
		if (TextUtils.isEmpty(smobile)) {
			MimiSunToast.makeText(this, "请输入手机号", 0)
					.show();
			et_mobile.setFocusable(true);
			et_mobile.requestFocus();
			return false;
		} else if (("+86".equals(countryCode) || StringUtils.isEmpty(countryCode))
				&& smobile.length() < 11) {
			MimiSunToast.makeText(this, "输入正确手机号码", 0)
					.show();
			et_mobile.setFocusable(true);
			et_mobile.requestFocus();
			return false;
		} else {
			String sonepwd = et_pwd.getText().toString();
			if (TextUtils.isEmpty(sonepwd)) {
				MimiSunToast.makeText(this, "密码不能为空", 0)
						.show();
				return false;
			} else if (sonepwd.length() > 20 || sonepwd.length() < 6) {
				MimiSunToast.makeText(this, "密码长度在6-20位之间，请重新设置",
						0).show();
				et_pwd.setFocusable(true);
				et_pwd.requestFocus();
				return false;
			} else {
				sonepwd = et_pwd.getText().toString().trim();
				if (TextUtils.isEmpty(sonepwd)) {
					MimiSunToast.makeText(this, "密码不能全部设为空格",
							0).show();
					et_pwd.setFocusable(true);
					et_pwd.requestFocus();
					return false;
				} else if (sonepwd.length() < 6) {
					MimiSunToast.makeText(this, "密码首尾不能为空格",
							0).show();
					et_pwd.setFocusable(true);
					et_pwd.requestFocus();
					return false;
				}
			}
		}

		return true;
	}

	public void GetCodeServer() {

		if (http == null) {
			http = new Http(this);
		}

		if ("0".equals(type)) {
			// The first argument is "1" for registration and "4" for binding. pt and countryCode
			// are sent as they stand.
			http.SMSServlet("1", smobile, pt, countryCode);
		} else if ("1".equals(type)) {
			http.SMSServlet("4", smobile, pt, countryCode);
		}

	}

	public void SMSServletSuccess(HttpJsonResponse response) {
		if (code == 42) {
			Intent intent = new Intent(RegStep1Activity.this,
					ForgetPsw2Activity.class);
			intent.putExtra("type", "0");
			intent.putExtra("ic", countryCode);
			intent.putExtra("mobile", et_mobile.getText().toString().trim());
			intent.putExtra("password", et_pwd.getText().toString().trim());
			startActivity(intent);
		} else if (code == 43) {
			Intent intent = new Intent(RegStep1Activity.this,
					ForgetPsw2Activity.class);
			intent.putExtra("ic", countryCode);
			intent.putExtra("mobile", et_mobile.getText().toString().trim());
			intent.putExtra("password", et_pwd.getText().toString().trim());
			// Binding passes the original extras on with "type" overwritten to "3". Registration
			// sends type "0".
			bundle.putString("type", "3");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		MimiSunToast.makeText(this, "网络异常，请您检查网络后重试",
				0).show();
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status,
			HttpJsonResponse json) {
		JsonObject jsonObject = json.json;
		String msg = json.getMessage();
		String errcode = json.getNameString(jsonObject, "errcode");
		// "0107" asks the user to log in, using request code 44, or to change the number. Every
		// other error shows the server message.
		if ("0107".equals(errcode)) {
			SimpleDialogFragment
					.createBuilder(this, getSupportFragmentManager())
					.setCancelable(true).setMessage("该手机已经注册过加加秀账号")
					.setPositiveButtonText(" 直接登录").setNeutralButtonText("换手机号")
					.setRequestCode(44).show();
		} else {
			MimiSunToast.makeText(this, msg, 0).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (icList == null || icList.size() == 0) {
			return;
		}
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		// The position indexes icList directly, which is the same list the popup adapter was
		// given.
		InternationalCode item = icList.get(position);
		if (item != null) {
			tv_country.setText(String.format("%s(%s)", item.getName(),
					item.getCode()));
			countryCode = item.getCode();
		}
	}

}
