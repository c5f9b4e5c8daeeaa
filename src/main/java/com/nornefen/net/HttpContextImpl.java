/*
 * Handles network error callbacks for one request by showing short toasts through the application
 * instance, logging JSON parse failures with the request's method name, and logging the user out
 * when the token expires. The method name given to a constructor labels log lines and, for the
 * "config" call, keeps the generic server-error toast from appearing.
 */
package com.nornefen.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.nornefen.MainApplication;
import com.nornefen.activity.RegLoginActivity;
import com.nornefen.mgr.KKeyeActivityMgr;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.StringUtils;

public class HttpContextImpl extends IHttpContext {
    
	private String method;
	private Activity ac;

	public HttpContextImpl(String method) {
		this.method = method;
	}

	public HttpContextImpl(String method, Activity ac) {
		this.method = method;
		this.ac = ac;
	}
	
    @Override
    public void onHttpCodeError(AjaxStatus status) {
        int scode = status.getCode();
        //展现给用户的错误提示
        String message = status.getMessage() + scode;
    }
    

    /**
     * The server returned an error code in the JSON body, and its message, if there is one, is
     * shown as a toast.
     */
    @Override
    public void onJsonCodeError(HttpJsonResponse json) {
        //基本前台提示信息
        on500Error(json);
    }
    @Override
    public void onJsonParseError() {
        Log.d("onJsonParseError", "error on call:" + method);
    }
    

    /**
     * Shows nothing when the message is empty, which getMessage also returns for a missing or
     * unreadable field.
     */
    private void on500Error(HttpJsonResponse json) {
    	if(!StringUtils.isEmpty(json.getMessage()))
    		Toast.makeText(MainApplication.getInstance(), json.getMessage(), Toast.LENGTH_SHORT).show();
    }
    
    private void onServerError() {
    	if(!"config".equals(method)){
	        Log.d("Http", "error on call:" + method);
	        //通用提示错误错误信息
	        String net = Http.isNetworkAvailable() ? "服务器休息一会,稍后再试." : "网络不可用,请打开网络后再试.";
	        MimiSunToast.makeText(MainApplication.getInstance(), net, Toast.LENGTH_SHORT).show();
    	}
    }
	@Override
	public void onBusinessError(String message) {
		MimiSunToast.makeText(MainApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Acts only while the stored isLogin flag is true (true is also the default when it is unset),
	 * and clears the flag first, so expiry callbacks after the first do nothing until the flag is
	 * set again.
	 */
	@Override
	public void onTokenExpired() {
		KKeyeKeyConfig sharep = KKeyeKeyConfig.getInstance();
		boolean islogin = sharep.getBoolean("isLogin", true);
		if(islogin){
			sharep.putBoolean("isLogin", false);
			sharep.putInt("exitlogin", 1);
		//跳转至登录界面
		try {
			Context ctx = MainApplication.getInstance().getApplicationContext();
			if (ctx != null) {
				sharep.putLong("ZIDONG_QIANDAO_DATE", 0L);//还原自动签到
				MimiSunToast.makeText(ctx, "您的登录已过期，请重新登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				// NEW_TASK is needed because the activity is started from the application context,
				// not from an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(ctx, RegLoginActivity.class);
				ctx.startActivity(intent);
				KKeyeActivityMgr.getInstance().exitlogin();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}

		}
	}
}
