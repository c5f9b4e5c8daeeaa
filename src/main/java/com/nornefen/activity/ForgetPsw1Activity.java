/*
 * Runs the first step of a password reset: the user enters a mobile number and, on non-China
 * builds, picks a country code from a popup list. The confirm button validates the number and
 * opens a dialog with request code 42. A positive answer sends an SMS request through Http, and
 * SMSServletSuccess then opens ForgetPsw2Activity with the code and number. The fields mobile and
 * countryCode are shared state: they are set by the click and popup handlers and read when the
 * request is sent and when the next screen is started. Network and server errors end in a toast.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.JsonObject;
import com.nornefen.R;
import com.nornefen.adapter.InternationalCodePopupAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.net.IHttpListener;
import com.nornefen.struct.InternationalCode;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ForgetPsw1Activity extends BaseActivity implements ISimpleDialogListener, IHttpListener,
		AdapterView.OnItemClickListener
{
	private List<InternationalCode> icList;
	private EditText et_forget_mobile;
	/**
	 * Flips between "0" and "1" on each request, so the first request sends "1".
	 */
	private String smsplamatetype = "0";
	/** 确认 */
	private IMTextView tv_forget_btn;
	private String mobile;
	/** http请求 */
	private Http http;
	/** 国际代码 */
	private IMTextView tv_country;
	private String countryCode = "";
	private View v_country;
	private InternationalCodePopupAdapter adapter;
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_psw);
		// SysPreferences must be set before initUI, which reads the stored mobile number from it.
		if (SysPreferences == null)
			SysPreferences = KKeyeKeyConfig.getInstance();
		initUI();
		initData();
		setTheme(R.style.CustomLightThemezdy);
	}

	private void initUI()
	{
		et_forget_mobile = (EditText) findView(R.id.et_forget_mobile);
		et_forget_mobile.setText(SysPreferences.getString("mobile", ""));
		et_forget_mobile.addTextChangedListener(mobilechanger);
		// The clear icon shows only while the trimmed text is non-empty; the text watcher applies
		// the same rule on every edit.
		if (!TextUtils.isEmpty(et_forget_mobile.getText().toString().trim()))
		{
			findViewById(R.id.iv_search_cancellgmob).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.iv_search_cancellgmob).setVisibility(View.GONE);
		}
		((IMTextView) findView(R.id.title_Text)).setText("重置密码（1/2）");
		tv_forget_btn = (IMTextView) findView(R.id.tv_forget_btn);
		tv_forget_btn.setOnClickListener(this);
		findViewById(R.id.iv_search_cancellgmob).setOnClickListener(this);
		findView(R.id.iv_back).setOnClickListener(this);
		// 国籍代码
		tv_country = (IMTextView) findView(R.id.tv_country);
		tv_country.setOnClickListener(this);
		v_country = (View) findView(R.id.v_country);
	}

	private void initData()
	{
		http = new Http(this);
		// China builds hide the country selector and clear the stored code, so requests go out
		// with an empty code.
		if (PackageConfig.isChinaVer())
		{
			v_country.setVisibility(View.GONE);
			SysPreferences.putString("COUNTRY_CODE", "");
			countryCode = "";
		}
		else
		{
			countryCode = SysPreferences.getString("COUNTRY_CODE", "");
			// When no code is stored, Canada builds default to "+1".
			if (StringUtils.isEmpty(countryCode) && PackageConfig.isCanada())
			{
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
			// The two built-in entries go through the same path as a fetched list, which sets the
			// selector label.
			getInternationalCodeSuccess(icList);
		}
	}

	/** 获取国家地区代码 */
	public void getInternationalCodeSuccess(List<InternationalCode> list)
	{
		icList = list;
		if (icList != null && icList.size() > 0)
		{
			for (InternationalCode item : list)
			{
				if (item != null)
				{
					// The label changes only on an exact match; for example, "+1" shows "加拿大(+1)".
					// With no match, the label keeps its layout text.
					if (countryCode.equals(item.getCode()))
					{
						tv_country.setText(String.format("%s(%s)", item.getName(), item.getCode()));
						break;
					}
				}
			}
		}
	}

	TextWatcher mobilechanger = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			if (!TextUtils.isEmpty(et_forget_mobile.getText().toString().trim()))
			{
				findViewById(R.id.iv_search_cancellgmob).setVisibility(View.VISIBLE);
			}
			else
			{
				findViewById(R.id.iv_search_cancellgmob).setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		if (!ClickFilter.filter())
		{
			super.onClick(v);
			switch (v.getId())
			{
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_search_cancellgmob:
				et_forget_mobile.setText("");
				break;
			case R.id.tv_forget_btn:
				mobile = et_forget_mobile.getText().toString().trim();
				if (TextUtils.isEmpty(mobile))
				{
					MimiSunToast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				else if ("+86".equals(countryCode) || StringUtils.isEmpty(countryCode))
				{
					// Only a minimum of 11 characters is checked; longer input and non-digits
					// pass.
					if (mobile.length() < 11)
					{
						MimiSunToast.makeText(mContext, "请输入正确手机号", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				hideSoftKeyboard(v.getWindowToken());
				// Request code 42 is how onPositiveButtonClicked recognises this dialog; the
				// message shows the code, a space, then the number.
				SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setCancelable(true)
						.setMessage("我们将发送验证码到该手机: \r\n" + String.format("%s ", countryCode) + mobile)
						.setPositiveButtonText(" 确定").setNeutralButtonText("取消").setRequestCode(42).show();
				break;
			case R.id.tv_country:
				openPopupWindow();
				break;
			}
		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode)
	{
		if (requestCode == 42)
		{
			GetCodeServer();
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode)
	{

	}

	@Override
	public void onNeutralButtonClicked(int requestCode)
	{

	}

	/** 获取验证码请求 */
	public void GetCodeServer()
	{
		if (http == null)
		{
			http = new Http(this);
		}
		// The toggle runs before each send, so repeated requests alternate the value passed to
		// SMSServlet.
		if ("1".equals(smsplamatetype))
		{
			smsplamatetype = "0";
		}
		else
		{
			smsplamatetype = "1";
		}
		/** 忘记密码 */
		http.SMSServlet("2", mobile, smsplamatetype, countryCode);
	}

	@Override
	public void onHttpError(String method, AjaxStatus status)
	{
		// Called when the request itself fails, as opposed to the server answering with an error.
		MimiSunToast.makeText(this, "网络异常，请您检查网络后重试", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onHttpError(String method, AjaxStatus status, HttpJsonResponse response)
	{
		JsonObject json = response.json;
		/** 错误信息 */
		String msg = response.getMessage();
		/** 错误码 */
		@SuppressWarnings("unused")
		String key = response.getNameString(json, "errcode");
		// The server's own message is shown as it is.
		MimiSunToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** 验证码请求成功 */
	public void SMSServletSuccess(HttpJsonResponse response)
	{
		// The extras "type", "ic" and "mobile" carry the confirmed number and country code to the
		// second step.
		Intent intent = new Intent(ForgetPsw1Activity.this, ForgetPsw2Activity.class);
		intent.putExtra("type", "1");
		intent.putExtra("ic", countryCode);
		intent.putExtra("mobile", mobile);
		startActivity(intent);
		finish();
	}

	private void initPopupWindow()
	{
		// Built once, on the first open. The width is three quarters of the screen, so 1080 px
		// gives 810.
		View popupWindowview = inflateView(R.layout.ic_dialog);
		popupWindow = new PopupWindow(this);
		popupWindow.setContentView(popupWindowview);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int screenWidth = Utils.getScreenWidth(this);
		popupWindow.setWidth(screenWidth * 3 / 4);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView listView = (ListView) popupWindowview.findViewById(R.id.listview);
		adapter = new InternationalCodePopupAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The adapter gets the icList held at creation time; onItemClick indexes that same list.
		adapter.setDataList(icList);
		adapter.notifyDataSetChanged();
	}

	/** 弹出窗口 */
	private void openPopupWindow()
	{
		// Creating the popup lazily means later opens reuse the same window and adapter.
		if (popupWindow == null)
		{
			initPopupWindow();
		}
		popupWindow.showAsDropDown(tv_country);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Ignores clicks when there is no list to index.
		if (icList == null || icList.size() == 0)
		{
			return;
		}
		if (popupWindow != null)
			popupWindow.dismiss();
		InternationalCode ic = icList.get(position);
		if (ic != null)
		{
			tv_country.setText(String.format("%s(%s)", ic.getName(), ic.getCode()));
			// The chosen code replaces countryCode, so the next validation and SMS request use it.
			countryCode = ic.getCode();
		}
	}
}
