/*
 * Holds the server host fields and the request paths for each servlet, and most of those paths end
 * with the XiuEncrypt suffix.
 */
package com.nornefen.net;

import com.nornefen.activity.PackageConfig;
import com.nornefen.bases.ResponseObject;
import com.nornefen.share.shareAppKeyUtils;

public class UrlConfig extends ResponseObject{

	
	/**
	 * The path ends at "ui=", so whatever is appended to it becomes that parameter's value.
	 */
	public final static String LOGURL = "LogServlet?ui=";
	/**
	 * These host and version fields start empty and are not final, so their values come from
	 * assignments made at run time.
	 */
	public static String HOST = "";
	public static String HostVer = "";
	public static String GOUHOST = "";
	public static String GOUHOSTVer = "";
	public static String GOU_IMAGE_URL="";
	/**
	 * XiuEncrypt is read once when the class initializes. The final paths below are concatenated
	 * at that moment, so changing XiuEncrypt later does not change them.
	 */
	public static String XiuEncrypt = shareAppKeyUtils.XiuEncrypt;
	public static String PayEncrypt = "?encrypt=1";
	
	/**
	 * The paths must stay below XiuEncrypt because static fields initialize in textual order. A
	 * path placed above it would read null, for example "LoginServletnull".
	 */
	public final static String LOGIN = "LoginServlet"+XiuEncrypt;
	
	public final static String UPLOADPRIMSG = "PrivateMsgServlet"+XiuEncrypt;
	
	public final static String SMSServlet = "SMSServlet"+XiuEncrypt;
	
	public final static String UPLOADSHOW = "ShowServlet"+XiuEncrypt;
	
	public final static String GETSHOWLIST = "UserSessionServlet"+XiuEncrypt;
	
	public final static String GETFIRENDLIST = "ShowOfFriendServlet"+XiuEncrypt;
	
	public final static String GETHOTLIST = "ShowOfHotServlet"+XiuEncrypt;
	
	public final static String GETTHIRDPART = "ThirdPartUserServlet"+XiuEncrypt;
	
	public final static String GETNEARLIST = "ShowOfNearServlet"+XiuEncrypt;
	
	public final static String GETSEARCHLIST = "SearchShowServlet"+XiuEncrypt;
	
	public final static String COMMENT = "CommentServlet"+XiuEncrypt;
	
	public final static String REG = "UserRegServlet"+XiuEncrypt;
	
	public final static String UPLOADFRIEND = "FriendServlet"+XiuEncrypt;
	
	public final static String UPDATEUSERSET = "UserHomeServlet"+XiuEncrypt;
	
	/**
	 * SHAREURL is taken whole from PackageConfig and gets no suffix.
	 */
	public final static String SHAREURL = PackageConfig.SHAREURL;
	
	public final static String PUSHURL = "BaiduPushServlet"+XiuEncrypt;
	
	public final static String TIETUURL = "UpYunServlet"+XiuEncrypt;
	
	public final static String FAVOURITE = "ShowOfFavouriteServlet"+XiuEncrypt;
	
	public final static String FOLLOWER = "FollowerServlet"+XiuEncrypt;

	public final static String SHOWOFMINE = "ShowOfMineServlet"+XiuEncrypt;
	
	public final static String USERPOINT = "UserPointServlet"+XiuEncrypt;
	
	public final static String INTERNATIONALCODE = "InternationalCodeServlet"+XiuEncrypt;
	
	public final static String SHOWOFPARCHIREAD = "ShowOfParChiReadServlet"+XiuEncrypt;
	
	public final static String RemarkServlet = "RemarkServlet" + XiuEncrypt;
	
	public final static String UserPopServlet = "UserPopServlet" + XiuEncrypt;
	
}
