package com.nornefen.activity;

import android.os.Bundle;
import android.view.View;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;

/**
 * 选择支付方式: the pay-method picker that ConfirmOrderActivity opens from its pay-type row (request 120).
 */
public class PayTypeActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paytype);
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}
}
