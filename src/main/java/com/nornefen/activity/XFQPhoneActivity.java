/*
 * Screen for editing the mobile number of an address passed in the launching Intent under
 * "address". The field is prefilled from that address, and a text watcher shows or hides the clear
 * icon and hides any message as the user types. On confirm the number is checked, and the screen
 * simply closes when the number is unchanged. Otherwise the address id and new number are sent
 * through Http, and ModifyAdressSuccess returns the entered number to the caller as RESULT_OK with
 * extra "mobile".
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.Address;
import com.nornefen.struct.XGAddressItem;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.StringUtils;

/**
 * 这个是修改地址手机号的填写界面，页面的内容是由上一页带入的address数据决定的。
 * 
 */
public class XFQPhoneActivity extends BaseActivity {
	private Http http;

	private EditText et_phone;
	private ImageView ivcancel;

	/**
	 * Stays null when the Intent carries no "address"; confirmModify then ignores the OK button.
	 */
	private Address address = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfqphone);
		initUI();
		initData();
	}

	/**
	 * initUI 绑定点击事件
	 */
	private void initUI() {
		findView(R.id.iv_back).setOnClickListener(this);

		et_phone = (EditText) findView(R.id.et_phone);
		et_phone.addTextChangedListener(etwatcher);

		ivcancel = (ImageView) findView(R.id.iv_cancel);
		ivcancel.setOnClickListener(this);

		findView(R.id.tv_ok).setOnClickListener(this);
	}

	// 数据初始化
	private void initData() {
		// http对象是用来连接服务器的
		http = new Http(this);

		// 上级页面带来的数据
		address = getIntent().getParcelableExtra("address");
		if (address != null)
			et_phone.setText(address.getMobile());
		else
			et_phone.setText("");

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
			// The clear icon is visible only while the field has text.
			if (s.length() == 0)
				ivcancel.setVisibility(View.GONE);
			else
				ivcancel.setVisibility(View.VISIBLE);
			hideMessage();
		}
	};

	// 点击事件的集中处理
	@Override
	public void onClick(View v) {
		// When ClickFilter.filter() returns true the click is dropped before super.onClick and the
		// switch run.
		if (ClickFilter.filter()) {
			return;
		}

		super.onClick(v);
		switch (v.getId()) {
		// 点击返回按钮
		case R.id.iv_back:
			hideSoftKeyboard(v.getWindowToken());// 隐藏输入法
			finish();
			break;

		// 点击确认修改
		case R.id.tv_ok:

			confirmModify();

			break;
		case R.id.iv_cancel:
			et_phone.setText("");
			// setText("") already fires afterTextChanged, which hides the icon too.
			ivcancel.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * confirmModify(确认信息的正确性)
	 */
	private void confirmModify() {
		if (address == null)
			return;
		String mobile = et_phone.getText().toString();
		// An invalid number shows a toast and keeps the screen open. The stored number unchanged
		// closes the screen without a request.
		if (StringUtils.isNotMobile(mobile)) {
			MimiSunToast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
		} else if (!mobile.equals(address.getMobile())) {
			ModifyAdress(mobile);
		} else {
			finish();
		}
	}

	/************************************ 接口请求 ***************************************************/
	/**
	 * ModifyAdress(修改信息地址)
	 * 
	 * @param mobile
	 */
	public void ModifyAdress(String mobile) {
		// Only the address id and the new mobile are put on the item.
		XGAddressItem item = new XGAddressItem();
		item.setAdressid(address.getAdressid());
		item.setMobile(mobile);
		http.ModifyAdress(item);
	}

	/**
	 * ModifyAdressSuccess(修改成功后把新手机号返回上级页面)
	 */
	public void ModifyAdressSuccess(HttpJsonResponse response) {
		// The field is read when this runs, so any edit made after the request was sent is what
		// gets returned.
		String mobile = et_phone.getText().toString();
		Intent it = new Intent();
		it.putExtra("mobile", mobile);
		setResult(RESULT_OK, it);
		finish();
	}

}
