/*
 * Holds the JSON key names read from server responses: the common success, errcode and message
 * fields, and the fields of private message records.
 */
package com.nornefen.net;

public class JsonNameUtils {

	/**
	 * isOk reads this key, and getCode reads ERRCODE.
	 */
	public static final String SUCCESS = "success";
	public static final String ERRCODE = "errcode";
	public static final String MESSAGE = "message";
	
	//私信接口
	public static final String PRIMSG_ISGONGKAI = "ispublic";
	public static final String PRIMSG_FORMID = "fromid";
	public static final String PRIMSG_TOID = "toid";
	public static final String PRIMSG_PUBDATE = "pubtime";
	public static final String PRIMSG_TYPE = "type";
	public static final String PRIMSG_SHOWID = "showid";
	public static final String PRIMSG_SUID = "suid";
	public static final String PRIMSG_CONTENT = "content";
	public static final String PRIMSG_MSGLIST = "msglist";
	public static final String PRIMSG_SHANGPINIMGURL = "imgurl";
	
	
}
