/*
 * On each connectivity broadcast every listener in mListeners gets the current connected state
 * from NetUtils.
 */
package com.nornefen.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 网络变化广播，通知每个注册的监听者当前是否联网
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

	public static ArrayList<netEventHandler> mListeners = new ArrayList<netEventHandler>();

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean connected = NetUtils.isNetworkConnected(context);
		// Iterating over a copy lets a handler add or remove itself during the callback.
		for (netEventHandler handler : new ArrayList<netEventHandler>(mListeners)) {
			handler.onNetChange(connected);
		}
	}

	public interface netEventHandler {
		void onNetChange(boolean netWorkState);
	}
}
