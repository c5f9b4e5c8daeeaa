/*
 * Shows the total, available and unavailable balances carried in the "yue" parcelable extra.
 * Tapping one of the three rows opens YueDetailActivity with type 1, 2 or 3 for that balance.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.share.shareAppKeyUtils;
import com.nornefen.struct.YueItem;
import com.nornefen.utils.ClickFilter;
import com.nornefen.view.IMTextView;

public class YueActivity extends BaseActivity {

	private IMTextView tv_fanli_time,tv_keyong,tv_total,tv_notarrive;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yue);
		initUI();
		initData();
	}
	
	
	private void initUI() {
		tv_fanli_time=(IMTextView) findView(R.id.tv_fanli_time);
		tv_fanli_time.setText(shareAppKeyUtils.FANLIDAOZHANGSTR);
		findView(R.id.iv_back).setOnClickListener(this);
		findView(R.id.rl_total).setOnClickListener(this);
		findView(R.id.rl_keyong).setOnClickListener(this);
		findView(R.id.rl_notarrive).setOnClickListener(this);
		tv_total = (IMTextView) findView(R.id.tv_total);
		tv_keyong = (IMTextView) findView(R.id.tv_keyong);
		tv_notarrive = (IMTextView) findView(R.id.tv_notarrive);
	}
	
	private void initData() {
		YueItem yueItem = getIntent().getParcelableExtra("yue");
		// Without the extra, the three amounts keep whatever text the layout gives them.
		if(yueItem != null) {
			// Amounts are formatted to two decimals with the default locale; for example, 12.5
			// becomes "12.50 元".
			tv_total.setText(String.format("%.2f 元", yueItem.getTotalbalance()));
			tv_keyong.setText(String.format("%.2f 元", yueItem.getAvailablebalance()));
			tv_notarrive.setText(String.format("%.2f 元", yueItem.getUnavailablebalance()));
		}
	}
	
	@Override
	public void onClick(View v) {
		// Rejected clicks are ignored before the base class sees them.
		if(ClickFilter.filter()){ 
			return;
		}
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_total:
			gotoYueDetail(1);
			break;
		case R.id.rl_keyong:
			gotoYueDetail(2);
			break;
		case R.id.rl_notarrive:
			gotoYueDetail(3);
			break;
		default:
			break;
		}
	}
	
	/**
	 * YueDetailActivity reads this value as "type" and falls back to 1 when it is absent.
	 */
	private void gotoYueDetail(int type)
	{
		Intent intent = new Intent(this,YueDetailActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

}
