/*
 * Static helpers that switch screens by building an explicit Intent on the given Activity,
 * starting the target and, in most paths, finishing the caller. The home and shop-home paths first
 * ask the KKeyeActivityMgr singleton whether it already holds an instance and, if so, have it
 * bring that forward instead of launching a new XiuGouActivity. BackOrder and GoPayToOrder branch
 * on the activity name that manager reports. XiuGouActivity.tpActivity is a shared static set to 0
 * or 1 before home navigation, and GoHome and GoHomeByOther write a "gohome" flag to the supplied
 * KKeyeKeyConfig.
 */
package com.nornefen.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nornefen.activity.CartActivity;
import com.nornefen.activity.CollectActivity;
import com.nornefen.activity.CollectShopsActivity;
import com.nornefen.activity.CommentActivity;
import com.nornefen.activity.HomeActivity;
import com.nornefen.activity.MyDiscountCouponActivity;
import com.nornefen.activity.OtherSunActivity;
import com.nornefen.activity.PriMsgActivity;
import com.nornefen.activity.XiuGouActivity;
import com.nornefen.activity.XiuGouHomeActivity;
import com.nornefen.activity.XiuGouOrderActivity;
import com.nornefen.activity.XiuGouQiangActivity;
import com.nornefen.activity.XiuGouShaiActivity;
import com.nornefen.mgr.KKeyeActivityMgr;
import com.nornefen.struct.JsonGuanzhuItem;

/**
 * 界面方法跳转
 * 
 */
public class ActivityGoToUtils {

	public static void GoPriMsg(Activity ac){
		Intent intent = new Intent();
		intent.setClass(ac, PriMsgActivity.class);
		ac.startActivity(intent);
		// HomeActivity callers stay alive; any other caller is finished unless already finishing,
		// so the new screen replaces it on the back stack.
		if (!(ac instanceof HomeActivity))
			if(!ac.isFinishing()){
				ac.finish();
			}
	}

	public static void GoHome(Activity ac,KKeyeKeyConfig kksp,boolean ispz) {
		XiuGouActivity.tpActivity = 0;
		kksp.putBoolean("gohome", ispz);
		if (KKeyeActivityMgr.getInstance().GetHome() != null) {
			KKeyeActivityMgr.getInstance().goHome();
		} else {
			// With no registered home, goHome() is still called, and then a fresh XiuGouActivity
			// is started with the int extra type 0.
			KKeyeActivityMgr.getInstance().goHome();
			Intent intent = new Intent();
			intent.setClass( ac,  XiuGouActivity.class);
			intent.putExtra("type", 0);
			ac.startActivity(intent);
		}
		if (!(ac instanceof HomeActivity))
			if(!ac.isFinishing()){
				ac.finish();
			}
	}

	public static void GoHomeByOther(Activity ac,KKeyeKeyConfig kksp,boolean ispz) {
		kksp.putBoolean("gohome", ispz);
		if (KKeyeActivityMgr.getInstance().GetHome() != null) {
			KKeyeActivityMgr.getInstance().goHome();
		} else {
			// Without a registered home this falls back to backHome() and starts no activity
			// itself; the caller is still finished below.
			KKeyeActivityMgr.getInstance().backHome();
		}
		if (!(ac instanceof HomeActivity))
			if(!ac.isFinishing()){
				ac.finish();
			}
	}

	public static void GoComment(Activity ac){
		Intent intent = new Intent();
		intent.setClass(ac, CommentActivity.class);
		ac.startActivity(intent);
	}

	public static void ToGuanZhuSun(Activity ac,JsonGuanzhuItem guanzhu){
		if(guanzhu != null){
			String UserID = KKeyeKeyConfig.getInstance().getString("userid", "");
			// A stored "userid" (empty string when unset) equal to the item's id means the user
			// picked themselves, so the comment screen opens instead.
			if(UserID.equals(guanzhu.getId())){
				GoComment(ac);
			}else{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The item travels as a Parcelable under "TEMP", and request code 0 lets the
				// caller's onActivityResult react when that screen returns.
				bundle.putParcelable("TEMP", guanzhu);
				intent.putExtras(bundle);
				intent.setClass(ac, OtherSunActivity.class);
				ac.startActivityForResult(intent,0);
			}
		}
	}
	
	/**
	 * 秀够首页
	 */
	public static void GoGouHome(Activity ac){
		XiuGouActivity.tpActivity = 1;
		if (KKeyeActivityMgr.getInstance().GetGouHome() != null) {
			KKeyeActivityMgr.getInstance().goGouHome();
		} else {
			KKeyeActivityMgr.getInstance().goGouHome();
			Intent intent=new Intent();
			intent.setClass( ac, XiuGouActivity.class);
			// Unlike GoHome, the type extra here is put as a String, so the receiver must read it
			// with the string getter.
			intent.putExtra("type", "1");
			ac.startActivity(intent);
		}
		// Here XiuGouHomeActivity is the caller that survives, not HomeActivity.
		if(!ac.isFinishing()){
			if (!(ac instanceof XiuGouHomeActivity)){
				ac.finish();
			}
		}
	}

	public static void GoQiang(Activity ac){
		try {
			// Even after an existing instance is brought forward, a new XiuGouQiangActivity is
			// still started; any Throwable from these steps is printed and swallowed.
			if (KKeyeActivityMgr.getInstance().GetGouQiang() != null) {
				KKeyeActivityMgr.getInstance().goGouQiang();
			} 
			Intent intent=new Intent();
			intent.setClass(ac, XiuGouQiangActivity.class);
			ac.startActivity(intent);
			if(!ac.isFinishing()){
				if (!(ac instanceof XiuGouHomeActivity)){
					ac.finish();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public static void GoShaiDan(Activity ac){
		Intent intent = new Intent();
		intent.setClass(ac, XiuGouShaiActivity.class);
		ac.startActivity(intent);
	}
	public static void GoShoucang(Activity ac){
		Intent intent = new Intent();
		intent.setClass(ac, CollectActivity.class);
		ac.startActivity(intent);
	}
	public static void GoGouwuche(Activity ac){
		Intent intent = new Intent();
		intent.setClass(ac, CartActivity.class);
		ac.startActivity(intent);
	}
	/**
	 * @Description: 晒单
	 * @return void
	 */
	public static void GoShaiOrder(Activity ac) {
		Intent intent = new Intent();
		intent.setClass(ac, XiuGouOrderActivity.class);
		ac.startActivity(intent);
	}
	
	public static void GoConsume(Activity ac) {
		Intent intent = new Intent();
		intent.setClass(ac, MyDiscountCouponActivity.class);
		ac.startActivity(intent);
	}
	
   public static void BackOrder(Activity ac){
	   String lastActivity = KKeyeActivityMgr.getInstance().getActivityName();
		// A reported purchase-success or payment activity leads to the shop home; any other name,
		// including null, only finishes the caller.
		if(lastActivity != null && (lastActivity.equals("activity.PurchaseSucceedActivity") || 
				lastActivity.equals("activity.PaymentActivity"))){
			GoGouHome(ac);
		}else{
			ac.finish();
		}
   }
   
   public static void GoCollectShops(Activity ac){
		Intent intent = new Intent();
		intent.setClass(ac, CollectShopsActivity.class);
		ac.startActivity(intent);
	}
   
   public static void GoPayToOrder(Activity ac){
	   String lastActivity = KKeyeActivityMgr.getInstance().getActivityName();
		// A null name or ConfirmOrderActivity opens the order list and leaves the caller running;
		// any other name only finishes the caller.
		if(lastActivity != null){
		    if(lastActivity.equals("activity.ConfirmOrderActivity")){
		    	Intent intent = new Intent();
				intent.setClass(ac, XiuGouOrderActivity.class);
				ac.startActivity(intent);
		    }else{
		    	ac.finish();
		    }
		}else{
			Intent intent = new Intent();
			intent.setClass(ac, XiuGouOrderActivity.class);
			ac.startActivity(intent);
		}
   }
}
