/*
 * Stores which WeChat destination a share targets as an int in the "wxstate" SharedPreferences
 * file, under a key with the same name.
 */
package com.nornefen.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.nornefen.MainApplication;

/**
 * 
 * 标记分享去哪里
 */
public class WXState {

	public static final String WXSTATE = "wxstate";

	public static final int SESSION = 1;//分享给的消息好友
	public static final int TIMELINE = 2;//分享到的朋友圈
	
	/**
	 * 改变分享状态
	 */
	public static void changeWXState(int state){
		SharedPreferences sp = MainApplication.getInstance().getSharedPreferences(WXSTATE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(WXSTATE, state);
		editor.commit();
	}
	
	/**
	 * Returns 0 if nothing was saved yet, which matches neither SESSION nor TIMELINE.
	 */
	public static int getWXState(){
		return MainApplication.getInstance()
				.getSharedPreferences(WXSTATE, Context.MODE_PRIVATE)
				.getInt(WXSTATE, 0);
	}
	
}
