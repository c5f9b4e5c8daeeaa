/*
 * Android screen for changing the account password. It shows the mobile number stored in
 * preferences and offers three password fields; each field has a clear button that is visible only
 * while the field holds non-whitespace text. Every button goes through onClick. On commit the
 * three fields are read, CheckValue validates them locally, including a comparison with the
 * password stored in preferences, and only then does updatePwd send the request through Http and
 * show a progress dialog. UpdatePwdSuccess and onHttpError report the outcome. On success the new
 * password is written back to preferences and the screen finishes.
 */
package com.nornefen.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.view.IMTextView;

public class PersonChagePasswordActivity extends BaseActivity {
	private EditText pw_edit_current;
	private EditText et_update_pwd;
	private EditText et_confirmation_pwd;
	/**
	 * These three values are read again from their fields on every commit click, so whatever
	 * onCreate reads into them is overwritten before validation.
	 */
	private String updatePwd;		// 编辑框输入的修改密码
	private String confirmationPwd;	// 编辑框输入的确认密码
	private IMTextView tx_mobile;	// 展示手机号码
	private String pw_current;		// 编辑框输入的当前密码
	private String mobile;			// 用户手机号码
	private Http http;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personchagepassword);
		// SysPreferences is inherited, so it may not be set yet; it must exist before the stored
		// mobile number is read below.
		if (SysPreferences == null) {
			SysPreferences = KKeyeKeyConfig.getInstance();
		}
		mobile = SysPreferences.getString("mobile", "");
		this.tx_mobile = (IMTextView) findViewById(R.id.tx_mobile);
		tx_mobile.setText(mobile);

		findViewById(R.id.mysuninfo_img_back).setOnClickListener(this); // 返回
		findViewById(R.id.tv_commit).setOnClickListener(this); // 提交修改
		findViewById(R.id.iv_search_cancelmodfiypsw1).setOnClickListener(this); // 删除旧密码
		findViewById(R.id.iv_search_cancelmodfiypsw2).setOnClickListener(this); // 删除新密码
		findViewById(R.id.iv_search_cancelmodfiypsw3).setOnClickListener(this); // 删除确认新密码

		et_update_pwd = (EditText) findViewById(R.id.et_update_pwd);// 修改密码
		// The clear button's visibility follows the trimmed text, so whitespace-only input such as
		// "   " trims to "" and hides the button.
		et_update_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String password = et_update_pwd.getText().toString().trim();
				if (!TextUtils.isEmpty(password)) {
					findViewById(R.id.iv_search_cancelmodfiypsw2).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.iv_search_cancelmodfiypsw2).setVisibility(View.GONE);
				}
			}
		});
		// Gaining focus reapplies the same visibility rule; losing focus leaves the button as it
		// was.
		et_update_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					String password = et_update_pwd.getText().toString().trim();
					if (!TextUtils.isEmpty(password)) {
						findViewById(R.id.iv_search_cancelmodfiypsw2).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.iv_search_cancelmodfiypsw2).setVisibility(View.GONE);
					}
				}
			}
		});
		updatePwd = et_update_pwd.getText().toString().trim();

		et_confirmation_pwd = (EditText) findViewById(R.id.et_confirmation_pwd);
		confirmationPwd = et_confirmation_pwd.getText().toString().trim();
		et_confirmation_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String password = et_confirmation_pwd.getText().toString().trim();
				if (!TextUtils.isEmpty(password)) {
					findViewById(R.id.iv_search_cancelmodfiypsw3).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.iv_search_cancelmodfiypsw3).setVisibility(View.GONE);
				}
			}
		});
		et_confirmation_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					String password = et_confirmation_pwd.getText().toString().trim();
					if (!TextUtils.isEmpty(password)) {
						findViewById(R.id.iv_search_cancelmodfiypsw3).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.iv_search_cancelmodfiypsw3).setVisibility(View.GONE);
					}
				}
			}
		});

		pw_edit_current = (EditText) findViewById(R.id.pw_edit_current);
		pw_edit_current.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String password = pw_edit_current.getText().toString().trim();
				if (!TextUtils.isEmpty(password)) {
					findViewById(R.id.iv_search_cancelmodfiypsw1).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.iv_search_cancelmodfiypsw1).setVisibility(View.GONE);
				}
			}
		});
		pw_edit_current.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					String password = pw_edit_current.getText().toString().trim();
					if (!TextUtils.isEmpty(password)) {
						findViewById(R.id.iv_search_cancelmodfiypsw1).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.iv_search_cancelmodfiypsw1).setVisibility(View.GONE);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Clicks are handled only when ClickFilter.filter() returns false, and the base class gets
		// the click before the local dispatch.
		if (!ClickFilter.filter()) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.mysuninfo_img_back: // 返回按钮
				finish();
				break;
			case R.id.tv_commit: // 提交修改
				// The fields are re-read and trimmed here so that CheckValue validates the text as
				// it is at the moment of the click.
				updatePwd = et_update_pwd.getText().toString().trim();
				confirmationPwd = et_confirmation_pwd.getText().toString().trim();
				pw_current = pw_edit_current.getText().toString().trim();
				if (CheckValue()) {
					// confirmationPwd is sent as the new password; CheckValue has already required
					// it to equal updatePwd, so either value would give the same request.
					updatePwd(pw_current, confirmationPwd);
				}
				break;
			case R.id.iv_search_cancelmodfiypsw1:
				// Setting empty text fires the field's watcher, which hides this clear button
				// again.
				pw_edit_current.setText("");
				break;
			case R.id.iv_search_cancelmodfiypsw2:
				et_update_pwd.setText("");
				break;
			case R.id.iv_search_cancelmodfiypsw3:
				et_confirmation_pwd.setText("");
				break;
			}
		}
	}

	/**
	 * 校验用户输入值 的正确性
	 * @return
	 */
	private boolean CheckValue() {
		// Checks run in a fixed order and the first failure decides: old password empty, old
		// length, new empty, new length, confirmation empty, confirmation length, mismatch,
		// stored-password mismatch, then new equal to old. Lengths count after trimming and must
		// lie between 6 and 20 inclusive, so "  abc12  " trims to length 5 and is rejected.
		boolean flag = true;
		if (pw_current.equals("")) {
			// The keyboard is hidden before the toast, and focus then returns to the field that
			// failed.
			hideSoft(pw_edit_current);
			flag = false;
			MimiSunToast.makeText(this, "请输入旧密码（不可全为空格）", 0).show();
			pw_edit_current.setFocusable(true);
			pw_edit_current.requestFocus();
		} else if (pw_current.length() > 20 || pw_current.length() < 6) {
			hideSoft(pw_edit_current);
			flag = false;
			MimiSunToast.makeText(this, "旧密码错误", 0).show();
			pw_edit_current.setFocusable(true);
			pw_edit_current.requestFocus();
		} else if (updatePwd.equals("")) {
			hideSoft(et_update_pwd);
			flag = false;
			MimiSunToast.makeText(this, "请输入修改密码", 0).show();
			et_update_pwd.setFocusable(true);
			et_update_pwd.requestFocus();
		} else if (updatePwd.length() > 20 || updatePwd.length() < 6) {
			hideSoft(et_update_pwd);
			flag = false;
			MimiSunToast.makeText(this, "密码长度在6-20位之间，请重新设置（首尾不可为空格）", 0).show();
			et_update_pwd.setFocusable(true);
			et_update_pwd.requestFocus();
		} else if (confirmationPwd.equals("")) {
			hideSoft(et_confirmation_pwd);
			flag = false;
			MimiSunToast.makeText(this, "请输入确认密码", 0).show();
			et_confirmation_pwd.setFocusable(true);
			et_confirmation_pwd.requestFocus();
		} else if (confirmationPwd.length() > 20 || confirmationPwd.length() < 6) {
			hideSoft(et_confirmation_pwd);
			flag = false;
			MimiSunToast.makeText(this, "密码长度在6-20位之间，请重新设置（首尾不可为空格）", 0).show();
			et_confirmation_pwd.setFocusable(true);
			et_confirmation_pwd.requestFocus();
		} else if (!updatePwd.equals(confirmationPwd)) {
			flag = false;
			MimiSunToast.makeText(this, "两次新密码不一致", 0).show();
		} else if (!SysPreferences.getString("password", "").equals(pw_current)) {
			pw_current = "";
			MimiSunToast.makeText(this, "旧密码错误，请重新输入", 0).show();
			flag = false;
		} else if (pw_current.equals(updatePwd)) {
			flag = false;
			MimiSunToast.makeText(this, "新、旧密码不能相同", 0).show();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * The Http instance is created on first use and reused for later submissions. The request is
	 * started before the progress dialog is shown.
	 */
	public void updatePwd(String pwd,String newPwd) {
		// 启动提交进度对话框
		if (http == null) {
			http = new Http(this);
		}
		http.UpdatePwd(pwd,newPwd);
		hideMessage();
		showDialog(mContext, "正在提交");
	}

	/**
	 * http 修改密码
	 * @param response
	 */
	public void UpdatePwdSuccess(HttpJsonResponse response) {
		// A null response means the request failed before a result arrived. A non-null response
		// that is not ok matches neither branch, so this method leaves the dialog open.
		if (response == null) { // 请求过程出现异常
			MimiSunToast.makeText(this, "密码修改失败", 0).show();
			cancelDialog();
		} else if (response.isOk()) { // 请求成功
			MimiSunToast.makeText(this, "密码修改成功", 0).show();
			// The new password is stored so that a later CheckValue compares the old password
			// against it.
			SysPreferences.putString("password", confirmationPwd);
			cancelDialog();
			finish();
		} 
	}

	@Override
	public void onHttpError(String api, AjaxStatus status, HttpJsonResponse t) {
		super.onHttpError(api, status, t);
		// The base class handles the error first, and the toast is added only for the "UpdatePwd"
		// request.
		if ("UpdatePwd".equals(api)) { // 服务器返回失败
			MimiSunToast.makeText(this, "密码修改失败", 0).show();
		}
	}

	/**
	 * 隐藏键盘
	 * @param et
	 */
	private void hideSoft(EditText et) {
		// The keyboard is hidden through the field's own window token, so any field in this window
		// can be passed.
		InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}
}
