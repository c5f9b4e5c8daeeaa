/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent: there is no update service here, so every check
 * finds no update and says so to the listener the app set.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	private static UmengUpdateListener updateListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void update(Context context) {
		if (updateListener != null) {
			updateListener.onUpdateReturned(UpdateStatus.No, null);
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
