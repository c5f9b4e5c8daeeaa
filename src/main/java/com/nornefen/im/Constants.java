/*
 * Shared string constants: broadcast action names under the com.nornefen prefix, keys for extras
 * and status values, and the log tag that ImOutputThread reuses as its own TAG.
 */
package com.nornefen.im;

public class Constants {
	// action
	public static final String ACTION_MAIN = "com.nornefen.messagemain";
	public static final String ACTION_PRIMSG = "com.nornefen.messageprimsg";
	public static final String ACTION_DONGTAI = "com.nornefen.messagedongtai";
	public static final String ACTION_HOME = "com.nornefen.messagehome";
	
	public static final String SERVICE_ACTION = "com.nornefen.type";
	public static final String MSG_KEY = "msgkey";
	public static final String IMSERVICE_KEY = "IMSERVERKEY";
	public static final String HOME_KEY = "HOMESTATUS";
	public static final String ACTION_CONTACT_READ_FAIL = "com.nornefen.contact.read.fail";

	public static final String ACTION_COMMENT_SUCCESS = "com.nornefen.comment.success";

	public static final String TAG = "PriMsgIM";

}
