/*
 * Stand-in for the payment SDK's entry activity (<package>.wxapi.WXPayEntryActivity), which PaymentActivity
 * and XiuGouOrderActivity start for a result with a charge. No payment can be made here: it answers at
 * once with pay_result "cancel", or "fail" when what came is not a charge object (none, or a server's error).
 * Test hook: WXPayEntryActivity.setPaid(true) makes it answer "success"; setPaid(false) undoes it.
 */
package com.nornefen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity {
	private static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";
	private static boolean paid;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String charge = getIntent().getStringExtra(EXTRA_CHARGE);
		Intent result = new Intent();
		if (!isCharge(charge)) {
			result.putExtra("pay_result", "fail");
			result.putExtra("error_msg", "invalid charge");
		} else if (paid) {
			result.putExtra("pay_result", "success");
		} else {
			result.putExtra("pay_result", "cancel");
			result.putExtra("error_msg", "user cancelled");
		}
		setResult(RESULT_OK, result);
		finish();
	}

	private static boolean isCharge(String text) {
		try {
			return text != null && "charge".equals(new JSONObject(text).optString("object"));
		} catch (JSONException e) {
			return false;
		}
	}
}
