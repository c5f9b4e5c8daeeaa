/*
 * Payment request fields: version, source and user id read at construction, a password, the app
 * type, and an order id that stays null until assigned.
 */
package com.nornefen.struct;

import com.nornefen.activity.PackageConfig;
import com.nornefen.bases.ResponseObject;
import com.nornefen.net.DeviceInfo;
import com.nornefen.utils.KKeyeKeyConfig;

public class GouResponsePay extends ResponseObject {
	// 客户端版本号
	// 来源
	// 用户id
	public String vc = DeviceInfo.getAppVersion();
	public String suc = DeviceInfo.sourcce;
	public String ui = KKeyeKeyConfig.getInstance().getString(
			"userid", "");
	public String pw;// 密码、支付时用
	public String apptype = PackageConfig.Sharetype;
	public Long orderid;
}
