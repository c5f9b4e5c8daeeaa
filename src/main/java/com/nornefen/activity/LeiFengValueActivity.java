/*
 * Shows the user's contribution value, follow count, nickname and avatar, plus a bought-product
 * count fetched over Http. The value and follow count come from the launching Intent. Whether the
 * request succeeds or ends in either onHttpError overload, initLocalData runs to fill the views.
 * When the value or count is zero, it swaps the list section for a default message.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxStatus;
import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.utils.AppUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.view.IMImageView;
import com.nornefen.view.IMTextView;

/**
 * 我的雷锋值
 */
public class LeiFengValueActivity extends BaseActivity {
	private LinearLayout ll_baobei;
	private IMTextView tv_leifeng_value;
	private IMTextView tv_cnt;
	private ImageView iv_back;
	private IMTextView title_Text;
	private IMImageView iv_leifeng_icon;
	private IMTextView tv_leifeng_name;
	private IMTextView tv_count;
	private Http http;
	/**
	 * Defaults to 0, the same default getIntExtra uses when the extra is missing.
	 */
	private int leifengval = 0;
	private int followcnt;
	/**
	 * Stays "0" unless a successful response sets it, so any failure ends in the default-message
	 * layout.
	 */
	private String count = "0";
	private IMTextView tv_default;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leifeng_value);
		Intent intent = getIntent();
		leifengval = intent.getIntExtra("leifengval", 0);
		followcnt = intent.getIntExtra("followcnt", 0);
		initUI();
		loadMoreData();
	}

	private void loadMoreData() {
		if (http == null) {
			http = new Http(this);
		}
		// The request is started before the dialog is shown. Each outcome path closes it or falls
		// through to initLocalData.
		http.getProductBoughtCount();
		showDialog(mContext);
	}

	public void getProductBoughtCountSuccess(HttpJsonResponse response) {
		cancelDialog();
		// productcnt is read from result only when the success flag is true. Otherwise count keeps
		// its previous value.
		boolean b = response.json.get("success").getAsBoolean();
		if (b) {
			count = response.json.getAsJsonObject("result").get("productcnt")
					.getAsString();
			tv_count.setText(response.json.getAsJsonObject("result")
					.get("productcnt").getAsString());
		}
		initLocalData();
	}

	private void initLocalData() {
		ll_baobei.setVisibility(View.VISIBLE);
		tv_leifeng_value.setText(String.valueOf(leifengval));
		tv_cnt.setText(String.valueOf(followcnt));
		tv_leifeng_name.setText(SysPreferences.getString("NICK", ""));
		AppUtils.displayNetImage(iv_leifeng_icon, SysPreferences.getString(
				"USERIMAG", ""), null, R.drawable.defalut_touxiang);
		// Either a zero contribution value or a zero product count hides ll_baobei, which was made
		// visible a few lines above, and shows tv_default instead.
		if ("0".equals(String.valueOf(leifengval))
				|| "0".equals(count)) {
			ll_baobei.setVisibility(View.GONE);
			tv_default.setVisibility(View.VISIBLE);
		}
	}

	private void initUI() {
		ll_baobei = (LinearLayout) findView(R.id.ll_baobei);
		tv_leifeng_value = (IMTextView) findView(R.id.tv_leifeng_value);
		tv_cnt = (IMTextView) findView(R.id.tv_cnt);
		iv_back = (ImageView) findView(R.id.iv_back);
		title_Text = (IMTextView) findView(R.id.title_Text);
		iv_leifeng_icon = (IMImageView) findView(R.id.iv_leifeng_icon);
		tv_leifeng_name = (IMTextView) findView(R.id.tv_leifeng_name);
		tv_count = (IMTextView) findView(R.id.tv_count);
		tv_default = (IMTextView) findView(R.id.tv_default);
		//设置标题
		title_Text.setText(getResources().getString(R.string.leifeng_title));
		//返回
		iv_back.setOnClickListener(this);

	}
	
	@Override
	public void onClick(View v) {
		if (ClickFilter.filter()) {
			return;
		}
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Both error overloads fall back to initLocalData so the screen is still filled from the
	 * extras and preferences, with count at "0".
	 */
	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		super.onHttpError(methodName, status);
		initLocalData();
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status,
			HttpJsonResponse json) {
		super.onHttpError(methodName, status, json);
		initLocalData();
	}

}
