/*
 * Builds and sends the app's HTTP API requests. Each public method fills a parameter map, picks a
 * UrlConfig endpoint and a callback name, and passes them to a private sender. Most methods take
 * the user id "ui" and token "ut" from KKeyeKeyConfig. The senders add "vc" and "suc", turn the
 * map into JSON with Gson, encrypt it with Utils.encrypt and URL-encode it, then send it through
 * AQuery with JsonTransformer. The HttpJsonResponse comes back to the Http handler's
 * "<name>Callback" method. Before sending, the main senders call qiandao, which may first send a
 * once-a-day check-in; GetTieTu and GetRemarkList instead use CustomerHttpClinet and return the
 * response directly.
 */
package com.nornefen.net;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.nornefen.MainApplication;
import com.nornefen.activity.PackageConfig;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.KKeyeSharedPreferences;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Instances hold no fields, so any instance behaves the same as any other; all per-user data is
 * read from KKeyeKeyConfig at call time.
 */
public class HttpInternal {


	public static Random R = new Random();

	/**
	 * Returns a fresh instance on every call rather than a shared one, which is harmless because
	 * the class keeps no instance state.
	 */
	public final static HttpInternal getInstance() {
		return new HttpInternal();
	}

	/**
	 * Builds the name of the handler method AQuery calls with the response, for example "login"
	 * becomes "loginCallback", so each method name passed to a sender needs a matching method on
	 * the Http handler.
	 */
	private String getCallbackMethod(String name) {
		return name + "Callback";
	}

	/**
	 * URL-encodes a value as UTF-8, turning values that StringUtils.isEmpty treats as empty into
	 * "" so a missing value never becomes the text "null".
	 */
	private String encode(Object o) {
		String enCodeStr;
		try {
			enCodeStr = StringUtils.isEmpty(o) ? "" : URLEncoder.encode(o.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// UTF-8 is a charset Java requires every runtime to support, so this fallback to the
			// unencoded text is only a guard for the checked exception.
			enCodeStr = o.toString();
		}
		return enCodeStr;
	}

	/**
	 * Three-argument form for requests with no extra fields; it tries the check-in and then
	 * delegates to the four-argument form with an empty map, which builds and sends the request.
	 */
	private AQuery doGet(Http cb, String url, String methodName) {
		try {
			qiandao(cb, methodName);
		} catch (Exception e) {

		}
		return doGet(cb, url, methodName, new HashMap<String, Object>());
	}


	/**
	 * Main sender. Any exception from qiandao is caught and ignored, so a failed check-in never
	 * stops the request the caller asked for.
	 */
	private AQuery doGet(Http cb, String url, String methodName, Map<String, Object> params) {
		try {
			qiandao(cb, methodName);
		} catch (Exception e) {

		}
		// These puts change the caller's map and replace any "vc" or "suc" entry the caller set,
		// so every request carries the app version and source from DeviceInfo.
		params.put("vc", DeviceInfo.getAppVersion());
		params.put("suc", DeviceInfo.sourcce);
		Gson gson=new Gson();
		// The order matters: the map becomes JSON first, the JSON is encrypted, and only the
		// encrypted text is URL-encoded, because that text is placed straight into the request
		// body.
		String paramsjson=gson.toJson(params);
		String P = Utils.encrypt(paramsjson);;
		P = encode(P);
		// AQuery treats the "%entity" key as the raw request entity, so the body is the encoded
		// ciphertext alone; JsonTransformer turns the reply into HttpJsonResponse and hands it to
		// cb's "<methodName>Callback".
		return new AQuery(MainApplication.getInstance()).transformer(
				JsonTransformer.getInstance()).ajax(url, Collections.singletonMap("%entity", new StringEntity(P, "UTF-8")),
				HttpJsonResponse.class, cb, getCallbackMethod(methodName));
	}

	/**
	 * Sends the fields in plain text as a query string instead of an encrypted body; values are
	 * trimmed and URL-encoded one by one.
	 */
	private AQuery doGetUrl(Http cb, String url, String methodName,
			Map<String, Object> params) {
		try {
			qiandao(cb, methodName);
		} catch (Exception e) {

		}
		// Renames any existing "vc=" key that follows a ?, & or | to "1=" so that the "vc"
		// appended below is the only one. Java reads "$11" as group 1 followed by the digit 1
		// because the pattern has just one group, so "a?vc=3" becomes "a?1=3".
		String request_url = url.replaceAll("([\\?|&])vc=", "$11=");
		request_url += (request_url.indexOf('?') >= 0 ? '&' : '?');
		request_url += "vc=" + DeviceInfo.getAppVersion();
		request_url += "&suc=" + DeviceInfo.sourcce;
		// The "&" is always added, so with an empty params map the URL ends in "&" after the suc
		// value.
		request_url+="&";
		// count walks down from the map size so that no "&" follows the last pair; with two
		// entries the text is "a=1&b=2". The order follows the HashMap's iteration, not the order
		// of the puts.
		int count = params.size();
		StringBuilder sbd = new StringBuilder();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			sbd.append(e.getKey());
			sbd.append("=");
			sbd.append(encode(StringUtils.isEmpty(e.getValue()) ? "" : e
					.getValue().toString().trim()));
			if (count != 1) {
				sbd.append("&");
			}

			count--;
		}
		request_url += sbd.toString();
		// Logs the full URL, including every query value, through LogDebugUtil.
		LogDebugUtil.i("doGet", request_url);
		AQuery aq = new AQuery(MainApplication.getInstance());
		return aq.transformer(JsonTransformer.getInstance()).ajax(request_url,
				HttpJsonResponse.class, cb, getCallbackMethod(methodName));

	}

	/**
	 * Same path as the four-argument doGet: check-in, then the encrypted, URL-encoded JSON body;
	 * the extra "" fills the resrv parameter of the five-argument form.
	 */
	private AQuery doPost(Http cb, String url, String methodName,
			Map<String, Object> params) {
		return doPost(cb, url, methodName, params, "");
	}

	/**
	 * The resrv argument is not read in this body; the request is built exactly as in doGet.
	 */
	private AQuery doPost(Http cb, String url, String methodName,
						  Map<String, Object> params, String resrv) {
		try {
			qiandao(cb, methodName);
		} catch (Exception e) {

		}
		params.put("vc", DeviceInfo.getAppVersion());
		params.put("suc", DeviceInfo.sourcce);
		Gson gson=new Gson();
		String paramsjson=gson.toJson(params);
		String P = Utils.encrypt(paramsjson);;
		P = encode(P);
		return new AQuery(MainApplication.getInstance())
				.transformer(JsonTransformer.getInstance())
				.ajax(url, Collections.singletonMap("%entity", new StringEntity(P, "UTF-8")),HttpJsonResponse.class,cb,getCallbackMethod(methodName));

	}
	
	/**
	 * Sends the fields as a form-encoded body (name=value pairs) rather than encrypted JSON; "vc"
	 * and "suc" are still added to the caller's map first.
	 */
	private AQuery doPostURL(Http cb, String url, String methodName,
			Map<String, Object> params, String resrv) {
		try {
			qiandao(cb, methodName);
		} catch (Exception e) {

		}				
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		String urllog=url;
		params.put("vc", DeviceInfo.getAppVersion());
		params.put("suc", DeviceInfo.sourcce);
		for (Map.Entry<String, Object> e : params.entrySet()) {			
			String value="";
			if(!StringUtils.isEmpty(e.getValue())){
			    // For "login" the value keeps its leading and trailing spaces, so a password that
			    // starts or ends with a space is sent as typed; for every other method the value
			    // is trimmed.
			    if("login".equals(methodName)){
				   value= e.getValue().toString();
			    }else{
				   value= e.getValue().toString().trim();
			     }
			}
			
			// urllog exists only for the debug log below. It always uses trimmed values, so for
			// "login" the logged text can differ from what is sent.
			urllog += "&"+e.getKey()+"="+(StringUtils.isEmpty(e.getValue()) ? "" : e
					.getValue().toString().trim());
			BasicNameValuePair bn = new BasicNameValuePair(e.getKey(),value);
			nameValuePairs.add(bn);
		}
		
		Map<String,Object> paramsEntity=new HashMap<String,Object>();
		  try {
			// If the form entity can't be built, paramsEntity stays empty and the exception is
			// only printed before the request is sent.
			paramsEntity.put("%entity", new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		Log.d("httpDo","post=>"+(true ? "true" : "false")+"\n"+ urllog);
		return new AQuery(MainApplication.getInstance())					
				.transformer(JsonTransformer.getInstance())											
				.ajax(url,paramsEntity,HttpJsonResponse.class,cb,getCallbackMethod(methodName));

	}
	/**
	 * 判断该平台是否绑定sina/qqq
	 */
	public AQuery checkBindPlafrom(Http cb, String type,String ui,String ut) {
		// checkBindPlafrom, bindThird, unBindThird, thridBindCounnt and thirdLogin all post to the
		// same GETTHIRDPART URL and differ only in their fields and callback names.
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("type", type);
		m.put("ui", ui);
		m.put("ut", ut);
		return doPost(cb, UrlConfig.HostVer + UrlConfig.GETTHIRDPART, "checkBindPlafrom",m);
	}
	/**
	 * 绑定新浪和qq账号
	 */
	public AQuery bindThird(Http cb, String type,String pt,String ui,String ut,String openid) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("pt", pt);
		m.put("type", type);
		m.put("ui", ui);
		m.put("ut", ut);
		m.put("openid", openid);
		return doPost(cb, UrlConfig.HostVer + UrlConfig.GETTHIRDPART, "bindThird",m);
	}
	/**
	 * 解绑
	 */
	public AQuery unBindThird(Http cb, String type,String pt,String ui,String ut) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("pt",pt);
		m.put("type", type);
		m.put("ui", ui);
		m.put("ut", ut);
		return doPost(cb, UrlConfig.HostVer + UrlConfig.GETTHIRDPART, "unBindThird",m);
	}
	/**
	 * qq新浪绑定mimisun账号
	 */
	public AQuery thridBindCounnt(Http cb, String type, Bundle bundle,String code) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("type", type);
		// Reads the account fields from the Bundle by key. Missing keys give null, which Gson
		// leaves out of the JSON because nulls are not serialized by default. The Bundle key
		// "password" is sent as "pwd".
		m.put("openid", bundle.getString("openid"));
		m.put("pt", bundle.getString("pt"));
		m.put("nickname", bundle.getString("nickname"));
		m.put("pic", bundle.getString("pic"));
		m.put("ic", bundle.getString("ic"));
		m.put("mobile", bundle.getString("mobile"));
		m.put("pwd", bundle.getString("password"));
		m.put("code", code);
		return doPost(cb, UrlConfig.HostVer + UrlConfig.GETTHIRDPART, "thridBindCounnt",m);
	}
	/**
	 * 登陆
	 */
	public AQuery login(Http cb, String ic,String mobile,String password) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("ic", ic);
		m.put("mobile", mobile);
		m.put("pwd", password);
		// Login goes through doGet, and qiandao returns at once for "login", so no check-in is
		// tried before the user has a token.
		return doGet(cb, UrlConfig.HostVer + UrlConfig.LOGIN, "login",m);
	}
	/**
	 * qq、新浪用户登录
	 */
	public AQuery thirdLogin(Http cb,String type,String openid,String pt) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("type", type);
		m.put("openid", openid);
		m.put("pt", pt);
		return doPost(cb, UrlConfig.HostVer + UrlConfig.GETTHIRDPART, "thirdLogin",m);
	}
	/*
	 * 附近晒单列表
	 */
	public AQuery getnearlist(Http cb,int rf, String ts ,int tp, int cnt,int cntall,String ids) {
		Map<String, Object> m = new HashMap<String, Object>();
		// Reads two stores: ids and coordinates come from KKeyeKeyConfig, and the optional search
		// type comes from KKeyeSharedPreferences.
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		KKeyeSharedPreferences skp=KKeyeSharedPreferences.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		String type = skp.getString("search_xiu_type", "");
		String la=sp.getString("KEY_LAT", "");
		String lo=sp.getString("KEY_LNG", "");
		m.put("ui", Userid);
		m.put("ut", token);
		m.put("rf", rf);
		m.put("cnt", cnt);
		// "type" is sent only when a search type was saved; otherwise the key is left out of the
		// JSON.
		if(!TextUtils.isEmpty(type)){
			m.put("type", type);
		}
		m.put("cntall", cntall);
		m.put("ids", ids);
		// rf 0 (page back) reuses the coordinates saved at the last refresh, and rf 1 (refresh)
		// saves the current ones. Later pages then use the same origin as the first page even
		// after the device moves; any other rf uses the current coordinates without saving them.
		if (0==rf) {
			la=sp.getString("KEY_LATOLD", "");
			lo=sp.getString("KEY_LNGOLD", "");
			
		}else if(1==rf){
			sp.putString("KEY_LATOLD", la);
			sp.putString("KEY_LNGOLD", lo);
		}
		m.put("la", la);
		m.put("lo", lo);
		// rf 1 answers to nearCallback and every other rf to nearbCallback. The same split between
		// "x" and "xb" callbacks is used by the list methods below.
		if (rf == 1) {
			return doGet(cb, UrlConfig.HostVer + UrlConfig.GETNEARLIST, "near",m);
		} else {
			return doGet(cb, UrlConfig.HostVer + UrlConfig.GETNEARLIST, "nearb",m);
		}
	}
	/*
	 * 搜索晒单
	 */
	public AQuery getsearchlist(Http cb,int rf, String kw , int cnt,int ucnt, int scnt,
			int ct,long ts,long uts,long sts,int st) {
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		m.put("ui", Userid);
		m.put("ut", token);
		m.put("rf", rf);
		m.put("kw", kw);
		m.put("cnt", cnt);
		m.put("ucnt", ucnt);
		m.put("scnt", scnt);
		m.put("ct", ct);
		m.put("ts", ts);
		m.put("uts", uts);
		m.put("sts", sts);
		m.put("st", st);
		// Only rf 1 is a refresh (searchCallback); every other rf value, including negatives, goes
		// to searchbCallback.
		if (rf == 1) {
			return doGet(cb, UrlConfig.HostVer + UrlConfig.GETSEARCHLIST, "search",m);
		} else {
			return doGet(cb, UrlConfig.HostVer + UrlConfig.GETSEARCHLIST, "searchb",m);
		}
	}
	/*
	 * 热门晒单列表
	 */
	public AQuery gethotlist(Http cb,int rf, long time ,int cnt ) {
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		m.put("ui", Userid);
		m.put("ut", token);
		m.put("rf", rf);		
		m.put("ts", time);
		m.put("cnt", cnt);

		if (rf == 1) {
			return doGet(cb, UrlConfig.HostVer + UrlConfig.GETHOTLIST, "hot",m);
		} else {
			return doGet(cb, UrlConfig.HostVer + UrlConfig.GETHOTLIST, "hotb",m);
		}

	}
	/*
	 * 好友晒单列表
	 */
	public AQuery getfriendlist(Http cb,int rf, Long ts ,int tp, int cnt ,Long tslocal) {
		// ts and tslocal are boxed Longs. A null one is dropped from the JSON by Gson's default
		// settings, so the server receives no key for it.
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		m.put("ui", Userid);
		m.put("ut", token);
		m.put("rf", rf);
		m.put("ts", ts);
		m.put("cnt", cnt);
		m.put("tslocal", tslocal);
		if (rf == 1) {
			return doGet(cb, UrlConfig.HostVer + UrlConfig.GETFIRENDLIST, "friend",m);
		} else {
			return doGet(cb, UrlConfig.HostVer + UrlConfig.GETFIRENDLIST, "friendb",m);
		}
	}
	public AQuery getshowlist(Http cb, int rf, String time, int tp,
			int cnt, String kw) {
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		// Maps the screen tab to the server's list type: tp 0 gives 2, tp 1 gives 0, tp 2 gives 1,
		// tp 3 gives 3, and any other tp keeps the default 2.
		int itype=2;
		if (tp == 0) {//热门
			itype=2;			
		}else if (tp == 1) {//最新
			itype=0;
		} else if (tp == 2) {//距离
			itype=1;
		} else if (tp == 3) {//喜欢
			itype=3;
		}
		m.put("ui", Userid);
		m.put("ut", token);	
		m.put("type", itype);
		m.put("rf", rf);
		
		m.put("ts", time);
		m.put("cnt", cnt);
		m.put("kw", kw);
		// The callback depends on both rf and tp: for rf 1, tp 0 and tp 3 share toplist and tp 1
		// and 2 get toplist1 and toplist2; for other rf, the same pattern uses bolist.
		if (rf == 1) {
			if (tp == 0) {//热门
				return doGet(cb, UrlConfig.HostVer + UrlConfig.GETSHOWLIST,
						"toplist",m);
			} else if (tp == 1) {//最新
				return doGet(cb, UrlConfig.HostVer + UrlConfig.GETSHOWLIST,
						"toplist1",m);
			} else if (tp == 2) {//距离
				return doGet(cb, UrlConfig.HostVer + UrlConfig.GETSHOWLIST,
						"toplist2",m);
			} else if (tp == 3) {//喜欢
				return doGet(cb, UrlConfig.HostVer + UrlConfig.GETSHOWLIST,
						"toplist",m);
			}
		} else {
			if (tp == 0) {
				return doGet(cb, UrlConfig.HostVer + UrlConfig.GETSHOWLIST,
						"bolist",m);
			} else if (tp == 1) {
				return doGet(cb, UrlConfig.HostVer + UrlConfig.GETSHOWLIST,
						"bolist1",m);
			} else if (tp == 2) {
				return doGet(cb, UrlConfig.HostVer + UrlConfig.GETSHOWLIST,
						"bolist2",m);
			} else if (tp == 3) {//喜欢
				return doGet(cb, UrlConfig.HostVer + UrlConfig.GETSHOWLIST,
						"bolist",m);
			}
		}
		// Reached only when tp is outside 0 to 3. For example, tp 7 with rf 0 sends type 2 and
		// still answers to toplistCallback, not a "bolist" callback.
		return doGet(cb, UrlConfig.HostVer + UrlConfig.GETSHOWLIST,
				"toplist",m);

	}
	/*
	 * 赞
	 */
	public AQuery praise(Http cb, String showid,int ano,int imgno) {
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");		
		m.put("ui", Userid);
		m.put("ut", token);
		// The COMMENT endpoint chooses its action from "type": 1 here for a like, 2 to remove a
		// like, 0 to fetch comments, 4 to delete a comment and 5 for image attributes.
		m.put("type", 1);
		m.put("si", showid);
		m.put("ano", ano);
		// ct is fixed at 0, the reserved value for a like according to the trailing comment.
		m.put("ct", 0);//预留：点赞
		m.put("imgno", imgno);
		return doGet(cb, UrlConfig.HostVer + UrlConfig.COMMENT, "praise",m);

	}
	/*
	 * 取消赞
	 */
	public AQuery delpra(Http cb, String showid,int imgno) {
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");		
		m.put("ui", Userid);
		m.put("ut", token);
		m.put("type", 2);
		m.put("si", showid);
		m.put("imgno", imgno);
		return doGet(cb, UrlConfig.HostVer + UrlConfig.COMMENT, "delpra",m);
	}
	/*
	 * 地图位置
	 */
	public AQuery getpub(Http cb, String json) {
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");		
		m.put("ui", Userid);
		m.put("ut", token);
		m.put("tp", 3);
		m.put("st", json);			
		return doGet(cb, UrlConfig.HostVer + UrlConfig.UPLOADPRIMSG, "getpub",m);
	}
	/*
	 * 评论
	 */
	public AQuery getcomment(Http cb,	String showid, long mci, int needshow, int neednewcomment,				
			int needdeleteids, int needlikes, int imgno) {
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");		
		m.put("ui", Userid);
		m.put("ut", token);
		m.put("type", 0);
		m.put("si", showid);
		// Comments are always fetched as a refresh (rf 1) with a fixed upper count of 500,
		// whatever the caller is showing.
		m.put("rf", 1);
		m.put("cnt", 500);
		m.put("mci", mci);
		m.put("needshow", needshow);
		m.put("neednewcomment", neednewcomment);
		m.put("needdeleteids", needdeleteids);
		m.put("needlikes", needlikes);
		m.put("imgno", imgno);
		return doGet(cb, UrlConfig.HostVer + UrlConfig.COMMENT, "comment",m);
	}
	/*
	 * 图片属性
	 */
	public  AQuery getImgAttribute(Http cb,	String showid) {
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");	
		m.put("ui", Userid);
		m.put("ut", token);
		m.put("type", 5);
		m.put("si", showid);
		return doGet(cb, UrlConfig.HostVer + UrlConfig.COMMENT, "getImgAttribute",m);
	}
	/**
	 * 获取验证码
	 * */
	public AQuery SMSServlet(Http cb,String type,String mobile,String pt,String ic) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("type", type);
		m.put("mobile", mobile);
		m.put("pt", pt);
		m.put("ic", ic);		
		return doGet(cb, UrlConfig.HostVer + UrlConfig.SMSServlet, "SMSServlet",m);
	}

	/**
	 * 注册
	 */
	public AQuery REGServlet(Http cb,String ic,String mobile,String pwd,String code) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("ic", ic);
		m.put("pwd", pwd);
		m.put("mobile", mobile);
		m.put("code", code);	
		// userfrom comes from the build-time PackageConfig, so each package build reports its own
		// registration source.
		m.put("userfrom", PackageConfig.UserFrom);
		return doGet(cb, UrlConfig.HostVer + UrlConfig.REG, "REGServlet",m);
	}
	
	/**
	 * 忘记密码
	 */
	public AQuery Newpwd(Http cb,String ic,String mobile,String pwd,String code) {
		Map<String, Object> m = new HashMap<String, Object>();
		// UPDATEUSERSET also picks its action from "type": 1 resets a forgotten password with an
		// SMS code, 2 changes it with the old password, and 0 updates profile fields.
		m.put("type", 1);
		m.put("newpwd", pwd);
		m.put("ic", ic);
		m.put("mobile", mobile);
		m.put("code", code);
		return doGet(cb, UrlConfig.HostVer + UrlConfig.UPDATEUSERSET, "Newpwd",m);
	}
	/**
	 * 修改密码
	 */
	public AQuery UpdatePwd(Http cb,String pwd,String newpwd) {
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");	
		m.put("type", 2);
		m.put("ui", Userid);
		m.put("ut", token);
		m.put("pwd", pwd);
		m.put("newpwd", newpwd);
		return doGet(cb, UrlConfig.HostVer + UrlConfig.UPDATEUSERSET, "UpdatePwd",m);
	}
	
	/**
	 * 修改昵称、性别、头像
	 */
	public AQuery UserSetServlet(Http cb,String userid,String ut,int Type,String contents) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("type", 0);
		m.put("ui", userid);
		m.put("ut", ut);
		// Type picks both the field and the callback: 1 sends nickname to USetNickCallback, 2
		// sends sex to USetSexCallback, 3 sends pic to USetImgCallback. Any other Type sends only
		// type, ui and ut and answers to UserSetServletCallback.
		if(Type == 1){
			m.put("nickname", contents);//昵称
			return  doGet(cb, UrlConfig.HostVer + UrlConfig.UPDATEUSERSET, "USetNick",m);
		}else if(Type ==2){
			m.put("sex", contents);//性别
			return  doGet(cb, UrlConfig.HostVer + UrlConfig.UPDATEUSERSET, "USetSex",m);
		}else if(Type ==3){
			m.put("pic", contents);//图像地址
			return doGet(cb, UrlConfig.HostVer + UrlConfig.UPDATEUSERSET, "USetImg",m);
	}else
		return doGet(cb, UrlConfig.HostVer + UrlConfig.UPDATEUSERSET, "UserSetServlet",m);

	}
	/**
	 * 修改昵称和性别
	 */
	public AQuery UserSetServletInfo(Http cb,String userid,String ut,int Type,String nickname,String sex) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("type", 0);
		m.put("ui", userid);
		m.put("ut", ut);
		// Only Type 4 sends nickname and sex together; any other value sends just the identity
		// fields.
		if (Type == 4) {
			m.put("nickname", nickname);//昵称
			m.put("sex", sex);//性别
			return doGet(cb, UrlConfig.HostVer + UrlConfig.UPDATEUSERSET, "USetPensonInfo",m);
		} else {
			return doGet(cb, UrlConfig.HostVer + UrlConfig.UPDATEUSERSET, "UserSetServletInfo", m);
		}
	}
	
	/**
	 * 他人中心
	 */
	public AQuery GetUserInfoServlet(Http cb,String userid,String ut,String fid,int getp,int needfanscnt) {
		Map<String, Object> m = new HashMap<String, Object>();
		// "3" is put as a String, so Gson writes it as a JSON string, while getFriendInfo sends
		// the same type to the same URL as the number 3.
		m.put("type", "3");
		m.put("ui", userid);
		m.put("ut", ut);
		m.put("fid", fid);
		m.put("getp", getp);		
		m.put("needfanscnt", needfanscnt);//政府用户粉丝
		return doGet(cb, UrlConfig.HostVer + UrlConfig.UPLOADFRIEND, "GetUserInfoServlet", m);
	}
	
	/**
	 * 他人中心晒单列表
	 */
	public AQuery getMySunlist(Http cb, String si){
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");

		m.put("ui", Userid);
		m.put("ut", token);
		m.put("type", 4);
		m.put("si", si);
		return doGet(cb, UrlConfig.HostVer + UrlConfig.GETSHOWLIST,	"getMySunlist", m);
	}

	/**
	 * 百度推
	 */
	public AQuery PushBind(Http cb, String bd_userid, String bd_channelid) {
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		// Returns null instead of an AQuery when no user is logged in, so callers must check for
		// null; no check-in is tried in that case.
		if("".equals(Userid) || "".equals(token))return null;
		m.put("ui", Userid);
		m.put("ut", token);
		m.put("bd_userid", bd_userid);
		m.put("bd_channelid", bd_channelid);
		m.put("tp", PackageConfig.PushType);

		return doGet(cb, UrlConfig.HostVer + UrlConfig.PUSHURL, "PushBind", m);
	}
	/**
	 * 贴图标签
	 */
	public HttpJsonResponse GetTieTu(Http cb, String tp) {
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		// Unlike the AQuery methods, this returns the parsed reply itself from
		// CustomerHttpClinet.doGet, or null without a saved user id and token. It does not pass
		// through qiandao.
		if("".equals(Userid) || "".equals(token))return null;
		m.put("ui", Userid);
		m.put("ut", token);
		m.put("type", tp);
		return CustomerHttpClinet.doGet(UrlConfig.HostVer + UrlConfig.TIETUURL, m);
	}
	
   /**
    *  取保
    * */
	public AQuery Qubao(Http cb, String showid) {
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		m.put("ui", Userid);
		m.put("ut", token);
		// UPLOADSHOW also switches on a string "type": "3" here and "2" in DeleteShow.
		m.put("type", "3");
		m.put("si", showid);	
		return doGet(cb, UrlConfig.HostVer + UrlConfig.UPLOADSHOW,"Qubao", m);
	}	
	
	/**
     * 收藏
     * type 1：收藏；2：取消
	 * */
	public AQuery Favourite(Http cb, String showid) {
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		m.put("ui", Userid);
		m.put("ut", token);
		// The comment above states the values: "1" adds a favourite and "2" (CancelFavo) removes
		// one, both sent as strings.
		m.put("type", "1");
		m.put("si", showid);	
	      return doGet(cb, UrlConfig.HostVer + UrlConfig.FAVOURITE, "Favourite", m);
	}	
	
	/**
     * 取消收藏
     * type 1：收藏；2：取消
	 * */
	public AQuery CancelFavo(Http cb, String showid) {
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		m.put("ui", Userid);
		m.put("ut", token);
		m.put("type", "2");
		m.put("si", showid);	
	      return doGet(cb, UrlConfig.HostVer + UrlConfig.FAVOURITE, "CancelFavo", m);
	}	
	
	
	/**
	 * 删除晒单
	 * type 2：删除
	 * */
	public AQuery DeleteShow(Http cb, String showid) {
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		
		m.put("ui", Userid);
		m.put("ut", token);
		m.put("type", "2");
		m.put("si", showid);	
		return doGet(cb, UrlConfig.HostVer + UrlConfig.UPLOADSHOW, "DeleteShow", m);
	}	

	/**
     * 获取收藏列表
     * tslocal：本地缓存的时间戳；ts：分页刷新所需求的时间戳
	 * */
	public AQuery GetFavourite(Http cb,	int rf, int cnt, List<Long> showids, long tslocal, long ts) {		
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		
		m.put("ui", Userid);
		m.put("ut", token);
		m.put("type", 0);
		m.put("rf", rf);
		m.put("cnt", cnt);
		// The list of ids the caller already holds is sent only when it has entries; a null or
		// empty list leaves the "showids" key out entirely.
		if(null!=showids&&showids.size()>0){
			m.put("showids", showids);
		}		
		m.put("tslocal", tslocal);
		m.put("ts", ts);
		// The callback name includes rf, so rf 1 answers to getFavoList1Callback and rf 0 to
		// getFavoList0Callback.
		return doGet(cb, UrlConfig.HostVer + UrlConfig.FAVOURITE, "getFavoList"+rf, m);
	}	
	
	/**
	 * 加关注
	 * type 0：加关注；1：取消
	 * */
	public AQuery follow(Http cb, long fid) {
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		
		m.put("ui", Userid);
		m.put("ut", token);
		// FOLLOWER actions use string types: "0" follows, "1" unfollows, "4" asks for the fan
		// count; getFollowList passes its own type through.
		m.put("type", "0");
		m.put("fid", fid);	
		return doGet(cb, UrlConfig.HostVer + UrlConfig.FOLLOWER, "follow", m);
	}	
	
	
	/**
	 * 取消关注
	 * type 0：加关注；1：取消
	 * */
	public AQuery cancelFollow(Http cb, long fid) {
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		m.put("ui", Userid);
		m.put("ut", token);
		m.put("type", "1");
		m.put("fid", fid);	
		
		return doGet(cb, UrlConfig.HostVer + UrlConfig.FOLLOWER, "cancelFollow", m);
	}	
	
	
	/**
     * 获取赞列表
     * uids：已存在数据的userid列表
     * */
	public AQuery ParisedList(Http cb,int rf,long si,int type,int imgno,List<Long> uids,int cnt) {		
		Map<String, Object> m1 = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		m1.put("ui", Userid);
		m1.put("ut", token);
		m1.put("type", type);
		m1.put("rf", rf);
		m1.put("cnt", cnt);
		// cntall is fixed at "500" and sent as a string, unlike the numeric cnt.
		m1.put("cntall", "500");
		m1.put("si", si);
		m1.put("imgno", imgno);
		// uids is turned into a Gson JsonElement before the map is serialized, so it ends up as a
		// JSON array inside the request JSON, as the plain Lists in the other methods do.
		if(null!=uids&&uids.size()>0){
			Gson gson=new Gson();			
			m1.put("uids",gson.toJsonTree(uids));			
		}
	     if(rf==1){	    	     
	          return  doGet(cb, UrlConfig.HostVer + UrlConfig.COMMENT, "ParisedList", m1);
	        }else{
	          return  doGet(cb, UrlConfig.HostVer + UrlConfig.COMMENT, "ParisedbList", m1);
	        }
	}	
	
	
	/**
     * 获取关注列表、粉丝列表
	 * */
	public AQuery getFollowList(Http cb,String fid,String type,String rf,String ts,int cnt,Long tslocal,List<Long> useridst) {		
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		
		m.put("ui", Userid);
		m.put("ut", token);
		m.put("type", type);//6 粉丝列表,type 2 := 政府认证，政府+微博认证
		// Only type "2" sends the locally stored "lcver" value (0 if none is saved), so the server
		// can compare it with its own version.
		if("2".equals(type)){//携带政府版本信息
			m.put("cver", KKeyeKeyConfig.getInstance().getInt("lcver", 0));
		}
		m.put("fid", fid);
		m.put("rf", rf);
		m.put("ts", ts);
		m.put("cnt", cnt);
		m.put("tslocal", tslocal);
		if(null!=useridst&&useridst.size()>0){
			m.put("checkuserids", useridst);
		}
		
		return doGet(cb, UrlConfig.HostVer + UrlConfig.FOLLOWER, "getFollowList", m);
	}	
	
	
	/**
     * 获取我的晒单或者他人的晒单列表
     * */
	public AQuery GetShowOfMine(Http cb,String rf ,String uid,String ts,int cnt,List<Long> showids,long tslocal,int type) {		
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");		
		KKeyeSharedPreferences.getInstance();
		
		m.put("ui", Userid);
		m.put("ut", token);
		m.put("gui", uid);//uid
		m.put("rf", rf);	
		m.put("cnt", cnt);
		m.put("ts", ts);
		m.put("type", type);//0:自己的，1：他人的
		m.put("tslocal", tslocal);
		if(null!=showids&&showids.size()>0){
			m.put("showids", showids);
		}
		// The callback name joins the String rf and the int type as text: rf "1" with type 0 gives
		// getShowSunlist10Callback, and rf "0" with type 1 gives getShowSunlist01Callback.
		return doGet(cb, UrlConfig.HostVer + UrlConfig.SHOWOFMINE, "getShowSunlist"+rf+type, m);
	}	
	
	
	/**
     * 获取粉丝数目
	 * */
	public AQuery getFensiCnt ( Http cb ) {		
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		
		m.put("ui", Userid);
		m.put("ut", token);
		m.put("type", "4");
		
		return doGet(cb, UrlConfig.HostVer + UrlConfig.FOLLOWER, "getFensiCnt", m);
	}	
	
	
	/**
	 *嘟嘟好友列表
	 * */
	public AQuery getdudufriendlist(Http cb,int rf , String time ,int tp, int cnt) {
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		m.put("ui", Userid);
		m.put("ut", token);
		m.put("rf", rf);
		m.put("ts", time);
		m.put("cnt", cnt);

		if (rf == 1) {
			return doGet(cb, UrlConfig.HostVer + UrlConfig.SHOWOFPARCHIREAD, "dudu",m);
		} else {
			return doGet(cb, UrlConfig.HostVer + UrlConfig.SHOWOFPARCHIREAD, "dudub",m);
		}
	}
	
	/**
     * 获取我的积分列表、点估流水
     */
	public AQuery getUserPointList(Http cb, String type, String pt) {
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		
		m.put("ui", userid);
		m.put("ut", token);
		m.put("pt", pt);
		// Per the trailing comment: 0 returns earnings detail, 1 spending detail, 2 only the
		// current month.
		m.put("type", type);//0 获取赚取明细；1获取消费明细；2 只获取本月; //get type
		
		return doGet(cb, UrlConfig.HostVer + UrlConfig.USERPOINT, "getUserPointList", m);
	}	
	
	
	/**
     * 获取自己或他人积分汇总
	 * */
	public AQuery getJiFenSummary(Http cb,String gui) {		
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		m.put("ui", userid);
		m.put("ut", token);
		// 0 获得积分汇总；1 积分详情；2签到
		if(StringUtils.isNotEmpty(gui)){
			m.put("gui", gui);
		}
		m.put("type", 0);
		

		return doGet(cb, UrlConfig.HostVer + UrlConfig.USERPOINT, "getJiFenSummary", m);
	}	
	
	/**
     * 取好友信息
     * */
	public AQuery getFriendInfo(Http cb, String fid){
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		
		m.put("ui", Userid);
		m.put("ut", token);
		m.put("type", 3);
		m.put("fid", fid);
		
		return doGet(cb, UrlConfig.HostVer + UrlConfig.UPLOADFRIEND, "getFriendInfo", m);
	}
	
	/**
     * 获取用户积分详情
	*/
	public AQuery getJiFenDetail(Http cb){		
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		
		m.put("ui", userid);
		m.put("ut", token);
		// 0 获得积分汇总；1 积分详情；2签到
		m.put("type", 1);
		
		return doGet(cb, UrlConfig.HostVer + UrlConfig.USERPOINT, "getJiFenDetail", m);
	}
	
	/**
	 * 自动签到（每天一次，未登录的请求除外）
     * 0 获得积分汇总；1 积分详情；2签到
	 */
	public AQuery qiandao(Http cb , String methodName){
		AQuery aq = null ;
		// These are the requests made before or without a login (login, SMS code, password reset,
		// registration, country codes), so no check-in is tried for them.
		if(methodName.equals("login")
				|| methodName.equals("SMSServlet")
				|| methodName.equals("Newpwd")
				|| methodName.equals("REGServlet")
				|| methodName.equals("getInternationalCode")){
			return aq ;
		}
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		// The last check-in day is stored as a yyyyMMdd number. The default 0 never equals a real
		// day, so a device with no saved value always tries the check-in.
		Long lastdate = sp.getLong("ZIDONG_QIANDAO_DATE", 0L);
		
		// Formats today as yyyyMMdd and parses it to a long so it can be compared numerically with
		// the stored value.
		long temp = Long.parseLong(MimiSunTool.Format(new Date(), "yyyyMMdd"));
		
		// This method only reads ZIDONG_QIANDAO_DATE and never writes it; while the stored day
		// differs from today, each qualifying request sends another check-in.
		if(lastdate != temp) {
			Map<String, Object> m = new HashMap<String, Object>();
			String Userid = sp.getString("userid", "");
	        String token = sp.getString("token", "");
	        // With no saved user id or token there is nobody to check in, so null is returned and
	        // the main request still goes ahead.
	        if(Userid.equals("") || token.equals("")){
	        	return aq ;
	        }
	        m.put("ui", Userid);
			m.put("ut", token);
			m.put("type", 2);
			// Sends type 2 (check-in) through doGet2 with the caller's handler cb, so the reply
			// arrives at cb's qiandaoCallback.
			aq = doGet2(cb,UrlConfig.HostVer + UrlConfig.USERPOINT, "qiandao", m);
		}
		return aq ;
	}
	
	/**
	 * Repeats the doGet pipeline without calling qiandao. If the check-in went through doGet,
	 * qiandao would run again inside its own request and could keep sending check-ins.
	 */
	private AQuery doGet2(Http cb, String url, String methodName,
			Map<String, Object> params) {
		params.put("vc", DeviceInfo.getAppVersion());
		params.put("suc", DeviceInfo.sourcce);
		Gson gson=new Gson();
		String paramsjson=gson.toJson(params);
		String P = Utils.encrypt(paramsjson);;
		P = encode(P);
		return new AQuery(MainApplication.getInstance()).transformer(
				JsonTransformer.getInstance()).ajax(url, Collections.singletonMap("%entity", new StringEntity(P, "UTF-8")),
						HttpJsonResponse.class, cb, getCallbackMethod(methodName));
	}

	/**
	 * 删除评论
	 */
	public AQuery delpl(Http cb, String showid,String ci) {
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");		
		m.put("ui", Userid);
		m.put("ut", token);
		m.put("type", 4);
		m.put("si", showid);
		m.put("ci", ci);
		return doGet(cb, UrlConfig.HostVer + UrlConfig.COMMENT, "delpl",m);
	}
	/**
	 * 获取国际码
	 * */
	public AQuery getInternationalCode(Http cb) {
		Map<String, Object> m = new HashMap<String, Object>();
		// The map holds only "vc" and "suc" after the sender adds them, and qiandao skips this
		// name, so the request works before login.
		return doGet(cb, UrlConfig.HostVer + UrlConfig.INTERNATIONALCODE, "getInternationalCode", m);
	}
	/**
	 * 备注
	 * */
	public HttpJsonResponse GetRemarkList(int ver) {
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		// Returns null without a saved user id and token; otherwise it asks for remarks with the
		// caller's remarkver and returns the parsed response directly.
		if("".equals(Userid) || "".equals(token))return null;
		m.put("ui", Userid);
		m.put("ut", token);
		m.put("type", 1);
		m.put("remarkver", ver);
		return CustomerHttpClinet.doGet(UrlConfig.HostVer + UrlConfig.RemarkServlet, m);
	}
	
	/**
	 * 备注
	 * */
	public AQuery setRemarkName(Http cb,long fui,String remarkName) {
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		// Returns null when not logged in, so no request or check-in is sent.
		if("".equals(Userid) || "".equals(token))return null;
		m.put("ui", Userid);
		m.put("ut", token);
		m.put("type", 0);
		m.put("fui", fui);
		m.put("remark", remarkName);
		return doGet(cb, UrlConfig.HostVer + UrlConfig.RemarkServlet, "setRemarkName", m);
	}
	
	/**
     * 获取附近土豪列表
     * rf：0获取更早；1：初始化及更新
     * cnt：初始化要求的个数
     * cntall：需获取的总个数
     * */
	public AQuery getUserPopList(Http cb , int rf , int cnt ,	 String ids){
		Map<String, Object> m = new HashMap<String, Object>();
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		KKeyeSharedPreferences.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		m.put("ui", Userid);
		m.put("ut", token);
		m.put("rf", rf);
		m.put("cnt", cnt);
		// The total count comes from PackageConfig rather than from the caller, while cnt sets how
		// many are wanted for the first load.
		m.put("cntall", PackageConfig.requestFoundUserPopAllcnt);
		m.put("ids", ids);
		// rf 1 (first load or update) answers to userpopCallback, and any other rf (load earlier)
		// answers to userpopbCallback.
		if (rf==1) {
			return doGet(cb, UrlConfig.HostVer + UrlConfig.UserPopServlet, "userpop",m);
		} else {
			return doGet(cb, UrlConfig.HostVer + UrlConfig.UserPopServlet, "userpopb",m);
		}
	}
}
