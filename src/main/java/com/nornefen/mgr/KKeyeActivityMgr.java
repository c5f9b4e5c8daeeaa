/*
 * Tracks the app's open activities in the static list acys and finishes groups of them to move to
 * a home, login or other target screen. A second list, items, holds a separate chain that
 * exitItems shortens. Most navigation methods drain acys with poll, so it is left empty or holding
 * a single kept home activity.
 */
package com.nornefen.mgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nornefen.MainApplication;
import com.nornefen.activity.HomeActivity;
import com.nornefen.activity.RegLoginActivity;
import com.nornefen.activity.SplashActivity;
import com.nornefen.activity.XiuGouHomeActivity;
import com.nornefen.activity.XiuGouQiangActivity;
import com.nornefen.utils.KKeyeKeyConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class KKeyeActivityMgr
{
	/**
	 * Used only by addItem and exitItems; acys is the main tracked list.
	 */
	private static List<Activity> items;
	private static LinkedList<Activity> acys;
	private static KKeyeActivityMgr instance = null;

	/**
	 * Both static lists are created here on the first call, so they are null until getInstance has
	 * run.
	 */
	public static synchronized KKeyeActivityMgr getInstance()
	{
		if (instance == null)
		{
			instance = new KKeyeActivityMgr();
			acys = new LinkedList<Activity>();
			items = new ArrayList<Activity>();
		}
		return instance;
	}

	private KKeyeActivityMgr()
	{

	}

	public void add(Activity acy)
	{
		acys.add(acy);
	}
	
	public void addItem(Activity activity)
	{
		items.add(activity);
	}

	/**
	 * 退出到上一界面
	 */
	public void exitItems()
	{
		// With three or more entries, all but the first are finished: [A,B,C] finishes B and C and
		// leaves [A]. With two entries the second is only removed from the list, not finished.
		if(items.size()>=3)
		{
			int size = items.size();
			for(int i=1;i<size;i++)
			{
				items.get(i).finish();
			}
			Activity tempAcy = items.get(0);
			items.clear();
			items.add(tempAcy);
		}else if(items.size()==1)
		{
			items.clear();
		}else if(items.size()==2)
		{
			items.remove(1);
		}
	}

	public void remove(Activity acy)
	{
		// Removes entries only once the activity is finishing, matching by identity; otherwise the
		// list is unchanged.
		if (acy.isFinishing())
		{
			for (int i = 0; i < acys.size(); i++)
			{
				if (acy == acys.get(i))
				{
					acys.remove(i);
				}
			}
		}
	}

	// 返回到主页面
	public void goHome()
	{
		// Finishes every live activity other than the two home types, then re-adds the first
		// HomeActivity as the only entry. XiuGouHomeActivity entries are dropped from the list but
		// not finished. backHome does the same.
		Activity homeacy = null;
		while (acys.size() != 0)
		{
			Activity acy = acys.poll();
			if (!acy.isFinishing() 
					&& !(acy instanceof HomeActivity)
					&& !(acy instanceof XiuGouHomeActivity))
			{
				acy.finish();
			}else if(acy instanceof HomeActivity)
			{
				if(homeacy == null)
				{
					homeacy = acy;
				}
			}
		}
		if (homeacy != null)
		{
			acys.add(homeacy);
		}
	}

	public void goRegLogin()
	{
		// Afterwards the list is empty; SplashActivity instances are left running but no longer
		// tracked. exitlogin works the same way for RegLoginActivity.
		while (acys.size() != 0)
		{
			Activity acy = acys.poll();
			if (!acy.isFinishing() && !(acy instanceof SplashActivity))
			{
				acy.finish();
			}
		}
	}

	public void exitlogin()
	{
		while (acys.size() != 0)
		{
			Activity acy = acys.poll();
			if (!acy.isFinishing() && !(acy instanceof RegLoginActivity))
			{
				acy.finish();
			}
		}
	}

	public Activity GetHome()
	{
		for (Activity activity : acys)
		{
			if (activity instanceof HomeActivity)
			{
				return activity;
			}
		}
		return null;
	}
	
	public Activity GetGouHome()
	{
		for (Activity activity : acys)
		{
			if (activity instanceof XiuGouHomeActivity)
			{
				return activity;
			}
		}
		return null;
	}

	public void exit()
	{
		MainApplication.getInstance().exitActivity();
		// After every tracked activity is finished, System.exit(0) ends the process.
		while (acys.size() != 0)
		{
			Activity acy = acys.poll();
			if (!acy.isFinishing())
			{
				acy.finish();
			}
		}
		System.exit(0);
	}

	public void errorExit()
	{
		exit();
        MobclickAgent.onKillProcess(MainApplication.getInstance());
	}

	public void goGouHome()
	{
		// Mirror of goHome that keeps the first XiuGouHomeActivity instead.
		Activity homeacy = null;
		while (acys.size() != 0)
		{
			Activity acy = acys.poll();
			if (!acy.isFinishing() 
				&& !(acy instanceof HomeActivity)
				&& !(acy instanceof XiuGouHomeActivity))
			{
				acy.finish();
			}else if(acy instanceof XiuGouHomeActivity)
			{
				if(homeacy == null)
				{
					homeacy = acy;
				}
			}
		}
		if (homeacy != null)
		{
			acys.add(homeacy);
		}
	}

	public void goGouQiang()
	{
		// Both home types stay alive but untracked, since the list ends empty; goXiuGou behaves
		// the same.
		while (acys.size() != 0)
		{
			Activity acy = acys.poll();
			if (!acy.isFinishing() && 
				!(acy instanceof HomeActivity)
				&& !(acy instanceof XiuGouHomeActivity))
			{
				acy.finish();
			}
		}
	}
	
	public Activity GetGouQiang()
	{
		for (Activity activity : acys)
		{
			if (activity instanceof XiuGouQiangActivity)
			{
				return activity;
			}
		}
		return null;
	}

	public String getActivityName()
	{
		String localClassName=null;
		// Needs more than two entries and returns the second-to-last one's name, e.g. index 2 of
		// four entries; otherwise it returns null.
		if(acys.size()!=0&&acys.size()>2)
		{
			Activity acy = acys.get(acys.size()-2);
			localClassName = acy.getLocalClassName();
		}
		return localClassName;
	}

	public void backHome()
	{
		Activity homeacy = null;
		while (acys.size() != 0)
		{
			Activity acy = acys.poll();
			if (!acy.isFinishing() && !(acy instanceof HomeActivity) && !(acy instanceof XiuGouHomeActivity))
			{
				acy.finish();
			}else if(acy instanceof HomeActivity)
			{
				if(homeacy == null)
				{
					homeacy = acy;
				}
			}
		}
		if (homeacy != null)
		{
			acys.add(homeacy);
		}
	}
	
	public void goXiuGou()
	{
		while (acys.size() != 0)
		{
			Activity acy = acys.poll();
			if (!acy.isFinishing() && !(acy instanceof HomeActivity) && !(acy instanceof XiuGouHomeActivity))
			{
				acy.finish();
			}
		}
		
	}
	
	public void goMain(Context context)
	{
		try
		{
			// Records the exit time, then opens the launcher's home screen, which sends the app to
			// the background without finishing anything. Errors are ignored.
			KKeyeKeyConfig.getInstance().putLong("SYSTEM_EXITTIME", System.currentTimeMillis());
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			context.startActivity(intent);
		}catch(Exception e)
		{
			
		}
	}
	
}
