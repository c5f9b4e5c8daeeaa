package com.nornefen.mgr;

import android.app.Activity;

/**
 * Tints the status bar of a screen with a translucent one (KitKat and later) in the app's title
 * colour. The served SystemBarTint library does the work.
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

	public SystemBarTintManager(Activity activity) {
		super(activity);
	}
}
