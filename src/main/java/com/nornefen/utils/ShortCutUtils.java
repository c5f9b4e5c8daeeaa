/*
 * Broadcasts the launcher's INSTALL_SHORTCUT action with the app name, launcher icon and a
 * MAIN/LAUNCHER intent back to the calling activity's class, asking for no duplicate; the shortcut
 * appears only on launchers that handle that action.
 */
package com.nornefen.utils;

import android.app.Activity;
import android.content.Intent;

import com.nornefen.R;

/**
 * 桌面快捷方式
 */
public class ShortCutUtils {

	public static void addShortCut(Activity activity) {
		Intent launch = new Intent(activity, activity.getClass());
		launch.setAction(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, R.drawable.ic_launcher));
		activity.sendBroadcast(shortcut);
	}
}
