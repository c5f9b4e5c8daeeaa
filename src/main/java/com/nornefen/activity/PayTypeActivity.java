package com.nornefen.activity;

import android.os.Bundle;
import android.view.View;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;

/**
 * 选择支付方式: the pay-method picker that ConfirmOrderActivity opens from its pay-type row (request 120).
 * Orders are paid online; the channel (balance, WeChat, Alipay...) is chosen on PaymentActivity after
 * the order is submitted, so this screen shows that way and confirms it.
 */
public class PayTypeActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paytype);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.iv_back) {
			finish();
		} else if (v.getId() == R.id.tv_ok) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
