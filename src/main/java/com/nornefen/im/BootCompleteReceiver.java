/*
 * On any broadcast it receives, without checking the intent's action, starts a background thread
 * that calls PushManager.startWork with the application context, mode 0 and the api_key read from
 * the app's meta-data.
 */
package com.nornefen.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.nornefen.MainApplication;
import com.nornefen.baidupush.Utils;

public class BootCompleteReceiver extends BroadcastReceiver {

	public BootCompleteReceiver() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// start the baidu yun push
		new Thread() {
			@Override
			public void run() {
				PushManager.startWork(MainApplication.getInstance()
						.getApplicationContext(), 0,
						Utils.getMetaValue(MainApplication.getInstance()
								.getApplicationContext(), "api_key"));
			}

		}.start();

	}
}
