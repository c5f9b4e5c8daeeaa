/*
 * Common request fields, read from device info and the stored config each time an instance is
 * built. A later change of user or token therefore shows up only in new instances.
 */
package com.nornefen.struct;

import com.nornefen.bases.ResponseObject;
import com.nornefen.net.DeviceInfo;
import com.nornefen.utils.KKeyeKeyConfig;

public class GouResponseItem extends ResponseObject {

	// 客户端版本号
	// 来源
	// 用户id
	public String vc = DeviceInfo.getAppVersion();
	public String suc = DeviceInfo.sourcce;
	public String ui = KKeyeKeyConfig.getInstance().getString("userid", "");
	public String ut = KKeyeKeyConfig.getInstance().getString("token", "");
	public String si = "0";// 起始id
}
