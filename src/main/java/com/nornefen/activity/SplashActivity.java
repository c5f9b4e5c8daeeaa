/*
 * Shows the splash layout at startup and marks the app as running in the shared preference store.
 * It may add a launcher shortcut once, then routes onward. A first launch goes straight to
 * FirstStartActivity. Otherwise, after a 500 ms delay, GoHome sends logged-out users to
 * RegLoginActivity and logged-in users to a home activity, reusing one tracked by KKeyeActivityMgr
 * when it exists.
 */
package com.nornefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.mgr.KKeyeActivityMgr;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.ShortCutUtils;

public class SplashActivity extends BaseActivity {

	private final int SPLASH_DISPLAY_LENGHT = 500;
	private static boolean isInit = false;
	private boolean createShortCut = true;

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relaunched from the launcher while the app is already running: just close the splash
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			final String intentAction = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		
		// SysPreferences comes from BaseActivity and is filled here on demand, because every later
		// step reads or writes it.
		if (SysPreferences == null) {
			SysPreferences = KKeyeKeyConfig.getInstance();
		}
		
		createShortCut = SysPreferences.getBoolean("createShortCut", true);
		
		SysPreferences.putBoolean("mimiruning", true);
		SysPreferences.putLong("SYSTEM_EXITTIME", 0);
		
		initSplash();
		// The stored flag is cleared after the shortcut is added, so later launches skip this
		// step.
		if (createShortCut && Build.BOARD == null) {
			createShortCut();
			SysPreferences.putBoolean("createShortCut", false);
		}

		// An unset key reads as 0, so any value of 0 or below counts as the guide not yet shown.
		int isfirst = SysPreferences.getInt("showGuide", 0);
		if (isfirst <= 0) {
			Intent intent = new Intent();
			intent.setClass(SplashActivity.this, FirstStartActivity.class);
			startActivity(intent);
			finish();
		} else {
			// The delay keeps the splash visible for SPLASH_DISPLAY_LENGHT milliseconds before
			// routing.
			new Handler().postDelayed(new Runnable() 
			{
			 	public void run() 
			 	{
			 		GoHome();
    			}
			 	
			}, SPLASH_DISPLAY_LENGHT);
		}
		

	}
	
	public void GoHome()
	{
		boolean islogin = SysPreferences.getBoolean("isLogin", false);
		if(!islogin)
		{ 
			Intent	intent = new Intent();
			intent.setClass(SplashActivity.this, RegLoginActivity.class);
		    startActivity(intent);
		    overridePendingTransition(R.anim.left_in, R.anim.left_out);
		    this.finish();
		}
		else
		{
		    Activity ac = KKeyeActivityMgr.getInstance().GetHome();
		    if(ac == null)
		    {
				Intent	intent = new Intent();
				intent.setClass(SplashActivity.this, XiuGouActivity.class);
			    startActivity(intent);	    	
		    }
		    else
		    { 
		    	// A fresh XiuGouActivity is started only if no tracked home remains after
		    	// backHome.
		    	KKeyeActivityMgr.getInstance().backHome();
		    	Activity actem = KKeyeActivityMgr.getInstance().GetHome();  
		    	if(actem == null)
		    	{
					Intent	intent = new Intent();
					intent.setClass(SplashActivity.this, XiuGouActivity.class);
				    startActivity(intent);
		    	} 
		    }
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			this.finish();
		}
		// This runs on both branches, after finish has already been requested.
		SysPreferences.putInt("exitlogin", 0);
	}

	private void createShortCut() {
		ShortCutUtils.addShortCut(this);
	}

	private void initSplash() {
		setContentView(R.layout.splash);
	}
}
