/*
 * Builds and sends the app's HTTP requests through AQuery. Each result is parsed by
 * JsonTransformer into HttpJsonResponse and delivered asynchronously to a method on the given Http
 * object, named by the request's method string plus "Callback". Most public methods pack their
 * arguments into a Gson JsonObject and wrap it in a GouResponse named with a server-side method.
 * They pass it through doPost(GouResponse) to doPostGou, which encrypts and URL-encodes the text
 * and posts it as a raw body to UrlConfig.GOUHOSTVer. doGet and the form-based doPost instead
 * attach version and source parameters from DeviceInfo. Instances hold no fields, so getInstance
 * simply returns a new one each time.
 */
package com.nornefen.net;

import android.util.Log;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nornefen.MainApplication;
import com.nornefen.share.shareAppKeyUtils;
import com.nornefen.struct.GouResponse;
import com.nornefen.struct.GouResponsePay;
import com.nornefen.struct.XGAddressItem;
import com.nornefen.struct.XGRegpathitem;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class XiuGouHttpInternal {

	static public XiuGouHttpInternal getInstance() {
		return new XiuGouHttpInternal();
	}

	/**
	 * Maps a request name to the handler method AQuery invokes on the Http object. For example,
	 * "getProductDetail" becomes "getProductDetailCallback", so the handler is expected to declare
	 * a method of that name.
	 */
	private String getCallbackMethod(String m) {
		return m + "Callback";
	}

	public static Random R = new Random();

	/**
	 * Returns "" when StringUtils.isEmpty judges the value empty, and otherwise the UTF-8 URL
	 * encoding of its toString(). For example, "a b&c" becomes "a+b%26c". If encoding throws, the
	 * raw text is returned unencoded.
	 */
	private String encode(Object obj) {
		String result = "";
		try {
			result = StringUtils.isEmpty(obj) ? "" : URLEncoder.encode(obj.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = obj.toString();
		}

		return result;
	}

	/**
	 * Convenience overload that sends only the version and source parameters.
	 */
	private AQuery doGet(Http http, String url, String method) {
		return doGet(http, url, method, new HashMap<String, Object>());
	}

	private AQuery doGet(Http http, String _url, String method, Map<String, Object> params) {

		// Renames any vc parameter already in the URL to the key 1, keeping its value, so the vc
		// appended below is the only one: "x?vc=3&a=2" becomes "x?1=3&a=2". In the replacement, $1
		// is the matched separator and the following 1 is literal, because the pattern has only
		// one group.
		_url = _url.replaceAll("([\\?|&])vc=", "$11=");
		// Adds vc and suc after '&' if the URL already has a query and after '?' otherwise. The
		// URL always ends with '&' so the caller's pairs can follow directly; with no parameters
		// it simply ends in '&'.
		String url = _url + ((_url.indexOf('?') >= 0) ? '&' : '?') + "vc=" + DeviceInfo.getAppVersion() + "&suc=" + DeviceInfo.sourcce + "&";
		// i counts down the entries left, so '&' goes between pairs but not after the last: {a=1,
		// b=x y} yields "a=1&b=x+y". Keys are not encoded, values are trimmed and then
		// URL-encoded, and map iteration order decides the pair order.
		int i = params.size();
		StringBuilder sbd = new StringBuilder();
		for (Map.Entry<String, Object> e : params.entrySet()) {

			sbd.append(e.getKey()).append("=").append(encode(StringUtils.isEmpty(e.getValue()) ? "" : e.getValue().toString().trim()));
			if (i != 1) {
				sbd.append("&");
			}
			i--;
		}

		url += sbd.toString();
		LogDebugUtil.i("doGet", url);
		AQuery aq = new AQuery(MainApplication.getInstance());

		// The transformer is set before ajax so the body is parsed into HttpJsonResponse; the
		// returned AQuery is the handle for this request.
		return aq.transformer(JsonTransformer.getInstance()).ajax(url, HttpJsonResponse.class, http, getCallbackMethod(method));
	}

	private AQuery doPost(Http http, String url, String method, Map<String, Object> params) {
		return doPost(http, url, method, params, "");
	}

	/**
	 * 表单方式的 post 请求，自动附加版本号和来源参数
	 * 
	 * @param http
	 * @param url
	 * @param method
	 * @param params
	 * @param userToken
	 * @return
	 */
	private AQuery doPost(Http http, String url, String method, Map<String, Object> params, String userToken) {
		List<BasicNameValuePair> l = new ArrayList<BasicNameValuePair>();
		String urlLog = url;
		// Writes vc and suc into the caller's map itself, so that map must be mutable, and any
		// existing vc or suc entry there is overwritten.
		params.put("vc", DeviceInfo.getAppVersion());
		params.put("suc", DeviceInfo.sourcce);
		for (Map.Entry<String, Object> e : params.entrySet()) {
			String bnv = "";
			if (!StringUtils.isEmpty(e.getValue())) {
				// Values are trimmed for every method except "login", which sends them exactly as
				// given. Empty values go out as an empty string.
				if ("login".equals(method)) {
					bnv = e.getValue().toString();
				} else {
					bnv = e.getValue().toString().trim();
				}
			}
			// urlLog only feeds the debug log below and always shows trimmed values, so for login
			// it can differ from what is actually sent.
			urlLog = urlLog + "&" + e.getKey() + "=" + (StringUtils.isEmpty(e.getValue()) ? "" : e.getValue().toString().trim());
			BasicNameValuePair bn = new BasicNameValuePair(e.getKey(), bnv);
			l.add(bn);
		}

		Map<String, Object> paramsEntity = new HashMap<String, Object>();
		try {
			// AQuery sends a value stored under "%entity" as the request body itself, here the
			// UTF-8 form encoding of all pairs. If building the entity throws, the map stays empty
			// and the request carries no form fields.
			paramsEntity.put("%entity", new UrlEncodedFormEntity(l, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Log.d("httpDo", "post=>true" + "\n" + urlLog);
		AQuery aq = new AQuery(MainApplication.getInstance());
		aq.transformer(JsonTransformer.getInstance());

		return aq.ajax(url, paramsEntity, HttpJsonResponse.class, http, getCallbackMethod(method));
	}

	/**
	 * 购物商城请求：参数加密后再 URL 编码提交
	 * 
	 * @param http
	 * @param url
	 * @param method
	 * @param params
	 * @return
	 */
	private AQuery doPostGou(Http http, String url, String method, String params) {
		try {
			// Calls HttpInternal.qiandao with the same handler and method name before each shop
			// request. Any exception it throws is ignored, so the request below is still sent.
			HttpInternal.getInstance().qiandao(http, method);
		} catch (Exception e) {
		}

		// The payload is encrypted with Utils.encrypt and then URL-encoded. The result becomes the
		// whole raw UTF-8 body through the "%entity" key, with no vc or suc parameters added.
		String enParams = Utils.encrypt(params);
		enParams = encode(enParams);
		AQuery aq = new AQuery(MainApplication.getInstance());
		aq.transformer(JsonTransformer.getInstance());

		return aq.ajax(url, Collections.singletonMap("%entity", new StringEntity(enParams, "UTF-8")), HttpJsonResponse.class, http, getCallbackMethod(method));
	}

	/**
	 * 进行购物商城 post 请求
	 * 
	 * @param http
	 * @param url
	 * @param method
	 * @param params
	 * @return
	 */
	public AQuery doPost(Http http, String url, String method, GouResponse params) {
		// The GouResponse's toString() text is what gets encrypted and sent, so each caller sets
		// its method field before calling here.
		String paramsJson = params.toString();
		return doPostGou(http, url, method, paramsJson);
	}

	/**
	 * Reads the stored userid and token, using empty strings if absent, and sends them as ui and
	 * ut along with the paging values rf, ts and cnt.
	 */
	public AQuery getFavoriteSupplierList(Http h, int rf, String ts, int cnt) {
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		JsonObject jo = new JsonObject();
		jo.addProperty("ui", Userid);
		jo.addProperty("ut", token);
		jo.addProperty("ts", ts);
		jo.addProperty("cnt", cnt);
		jo.addProperty("rf", rf);
		GouResponse m = new GouResponse(jo);
		m.method = "FavoriteSupplierList";
		return doPost(h, UrlConfig.GOUHOSTVer, "getFavoriteSupplierList", m);
	}

	public AQuery getAddFavoriteSupplier(Http h, int supplierid) {
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		JsonObject jo = new JsonObject();
		jo.addProperty("supplierid", supplierid);
		jo.addProperty("ui", Userid);
		jo.addProperty("ut", token);
		GouResponse m = new GouResponse(jo);
		m.method = "AddFavoriteSupplier";
		return doPost(h, UrlConfig.GOUHOSTVer, "getAddFavoriteSupplier", m);
	}

	/**
	 * Gson turns the id list into a JSON array under supplierids, e.g. [3, 7]; an empty list gives
	 * [].
	 */
	public AQuery getDeleteFavoriteSupplier(Http h, List<Long> supplierid) {
		KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
		String Userid = sp.getString("userid", "");
		String token = sp.getString("token", "");
		JsonObject jo = new JsonObject();
		jo.add("supplierids", new Gson().toJsonTree(supplierid));
		jo.addProperty("ui", Userid);
		jo.addProperty("ut", token);
		GouResponse m = new GouResponse(jo);
		m.method = "DeleteFavoriteSupplier";
		return doPost(h, UrlConfig.GOUHOSTVer, "getDeleteFavoriteSupplier", m);
	}

	/**
	 * Sends the same fields as getNoDisProductList; only the server method and callback name
	 * differ.
	 */
	public AQuery getDiscountProductList(Http h, int rf, String ts, int cnt, int si, long cl) {
		JsonObject jo = new JsonObject();
		jo.addProperty("rf", rf);
		jo.addProperty("ts", ts);
		jo.addProperty("cnt", cnt);
		jo.addProperty("si", si);
		jo.addProperty("cl", cl);
		GouResponse m = new GouResponse(jo);
		m.method = "DiscountProductList";
		return doPost(h, UrlConfig.GOUHOSTVer, "getDiscountProductList", m);
	}

	public AQuery getNoDisProductList(Http h, int rf, String ts, int cnt, int si, long cl) {
		JsonObject jo = new JsonObject();
		jo.addProperty("rf", rf);
		jo.addProperty("ts", ts);
		jo.addProperty("cnt", cnt);
		jo.addProperty("si", si);
		jo.addProperty("cl", cl);
		GouResponse m = new GouResponse(jo);
		m.method = "NoDiscountProductList";
		return doPost(h, UrlConfig.GOUHOSTVer, "getNoDisProductList", m);
	}

	/**
	 * 获取商品详情
	 * 
	 * @param h
	 * @param pid
	 * @param sui
	 * @param gbid
	 * @return
	 */
	public AQuery getProductDetail(Http h, long pid, long sui, long gbid) {
		JsonObject jo = new JsonObject();
		jo.addProperty("pid", pid);
		// sui and gbid are sent only when positive, so passing 0 leaves them out of the request
		// entirely.
		if (sui > 0) {
			jo.addProperty("sui", sui);
		}
		if (gbid > 0) {
			jo.addProperty("gbid", gbid);
		}
		GouResponse r = new GouResponse(jo);
		r.method = "ProductDetail";
		return doPost(h, UrlConfig.GOUHOSTVer, "getProductDetail", r);
	}

	/**
	 * AddAdress and ModifyAdress send the same address fields; ModifyAdress also sends aid to name
	 * the address being changed.
	 */
	public AQuery AddAdress(Http h, XGAddressItem xgAddressItem) {
		JsonObject jo = new JsonObject();
		jo.addProperty("name", xgAddressItem.getName());
		jo.addProperty("mobile", xgAddressItem.getMobile());
		jo.addProperty("zipcode", xgAddressItem.getZipcode());
		jo.addProperty("regionid", xgAddressItem.getRegionid());
		jo.addProperty("adress", xgAddressItem.getAdress());
		GouResponse r = new GouResponse(jo);
		r.method = "AddAdress";
		return doPost(h, UrlConfig.GOUHOSTVer, "AddAdress", r);
	}

	public AQuery GetRegions(Http h, XGRegpathitem xgRegpathitem, long countryid) {
		JsonObject jo = new JsonObject();
		// The region item's id goes out as prid together with countryid.
		jo.addProperty("prid", xgRegpathitem.getId());
		jo.addProperty("countryid", countryid);
		GouResponse r = new GouResponse(jo);
		r.method = "GetRegions";
		return doPost(h, UrlConfig.GOUHOSTVer, "GetRegions", r);
	}

	/**
	 * 设置商品星级
	 * 
	 * @param h
	 * @param itemid
	 * @param star
	 * @return
	 */
	public AQuery setItemStar(Http h, long itemid, long star) {
		JsonObject jo = new JsonObject();
		jo.addProperty("itemid", itemid);
		jo.addProperty("star", star);
		GouResponse r = new GouResponse(jo);
		r.method = "SetItemStar";
		return doPost(h, UrlConfig.GOUHOSTVer, "setItemStar", r);
	}

	/**
	 * 获取商品购物数量
	 * 
	 * @param h
	 * @return
	 */
	public AQuery ProductBoughtCount(Http h) {
		JsonObject jo = new JsonObject();
		// Like the supplier-favorite calls, identifies the user by the stored userid and token,
		// defaulting to empty strings.
		KKeyeKeyConfig config = KKeyeKeyConfig.getInstance();
		jo.addProperty("ui", config.getString("userid", ""));
		jo.addProperty("ut", config.getString("token", ""));
		GouResponse r = new GouResponse(jo);
		r.method = "ProductBoughtCount";
		return doPost(h, UrlConfig.GOUHOSTVer, "ProductBoughtCount", r);
	}

	// 查询收货地址
	public AQuery AdressList(Http h, long aid) {
		JsonObject jo = new JsonObject();
		jo.addProperty("aid", aid);
		GouResponse r = new GouResponse(jo);
		r.method = "AdressList";
		return doPost(h, UrlConfig.GOUHOSTVer, "AdressList", r);
	}

	public AQuery ModifyAdress(Http h, XGAddressItem xgAddressItem) {
		JsonObject jo = new JsonObject();
		jo.addProperty("name", xgAddressItem.getName());
		jo.addProperty("mobile", xgAddressItem.getMobile());
		jo.addProperty("zipcode", xgAddressItem.getZipcode());
		jo.addProperty("regionid", xgAddressItem.getRegionid());
		jo.addProperty("adress", xgAddressItem.getAdress());
		jo.addProperty("aid", xgAddressItem.getAdressid());
		GouResponse r = new GouResponse(jo);
		r.method = "ModifyAdress";
		return doPost(h, UrlConfig.GOUHOSTVer, "ModifyAdress", r);
	}

	/**
	 * 删除地址
	 * 
	 * @param h
	 * @param fids
	 * @return
	 */
	public AQuery DeleteAdress(Http h, List<Long> fids) {
		JsonObject jo = new JsonObject();
		// The id list becomes a JSON array under aids.
		jo.add("aids", new Gson().toJsonTree(fids));
		GouResponse r = new GouResponse(jo);
		r.method = "DeleteAdress";
		return doPost(h, UrlConfig.GOUHOSTVer, "DeleteAdress", r);
	}

	/**
	 * 设置默认地址
	 * 
	 * @param h
	 * @param aid
	 * @return
	 */
	public AQuery SetDefaultAdress(Http h, Long aid) {
		JsonObject jo = new JsonObject();
		// A null aid is added by Gson as JSON null rather than left out.
		jo.addProperty("aid", aid);
		GouResponse r = new GouResponse(jo);
		r.method = "SetDefaultAdress";
		return doPost(h, UrlConfig.GOUHOSTVer, "SetDefaultAdress", r);
	}

	/**
	 * 收藏列表
	 * 
	 * @param h
	 * @param rf
	 * @param cnt
	 * @param ts
	 * @param tslocal
	 * @param tsupdate
	 * @return
	 */
	public AQuery FavoriteList(Http h, long rf, long cnt, long ts, long tslocal, List<Long> tsupdate) {
		JsonObject jo = new JsonObject();
		jo.addProperty("rf", rf);
		jo.addProperty("cnt", cnt);
		jo.addProperty("ts", ts);
		jo.addProperty("tslocal", tslocal);
		jo.addProperty("tslocal", tslocal);
		// tsupdate is sent only for a non-empty list; null or empty leaves the field out.
		if (tsupdate != null && tsupdate.size() > 0) {
			jo.add("tsupdate", new Gson().toJsonTree(tsupdate));
		}
		GouResponse r = new GouResponse(jo);
		r.method = "FavoriteList";
		return doPost(h, UrlConfig.GOUHOSTVer, "FavoriteList", r);
	}

	/**
	 * 删除收藏
	 * 
	 * @param h
	 * @param fids
	 * @return
	 */
	public AQuery RemoveFavorite(Http h, List<Long> fids) {
		JsonObject jo = new JsonObject();
		jo.add("fids", new Gson().toJsonTree(fids));
		GouResponse r = new GouResponse(jo);
		r.method = "RemoveFavorite";
		return doPost(h, UrlConfig.GOUHOSTVer, "RemoveFavorite", r);

	}

	public AQuery AddFavorite(Http h, long pid) {
		JsonObject jo = new JsonObject();
		jo.addProperty("pid", pid);
		GouResponse r = new GouResponse(jo);
		r.method = "AddFavorite";
		return doPost(h, UrlConfig.GOUHOSTVer, "AddFavorite", r);
	}

	/**
	 * 退货
	 * 
	 * @param h
	 * @param orderid
	 * @param itemid
	 * @param cnt
	 * @param reason
	 * @param os
	 * @return
	 */
	public AQuery ReturnOrder(Http h, long orderid, long itemid, int cnt, String reason, String os) {
		JsonObject jo = new JsonObject();
		jo.addProperty("orderid", orderid);
		jo.addProperty("itemid", itemid);
		jo.addProperty("cnt", cnt);
		jo.addProperty("reason", reason);
		jo.addProperty("os", os);
		GouResponse r = new GouResponse(jo);
		r.method = "ReturnOrder";
		return doPost(h, UrlConfig.GOUHOSTVer, "ReturnOrder", r);
	}

	/**
	 * 获取消费券详情
	 * 
	 * @param h
	 * @param value
	 * @return
	 */
	public AQuery getConsumptionVolumeDetail(Http h, String value) {
		JsonObject jo = new JsonObject();
		jo.addProperty("consumptionvolume", value);
		GouResponse r = new GouResponse(jo);
		r.method = "ConsumptionVolumeDetail";
		return doPost(h, UrlConfig.GOUHOSTVer, "getConsumptionVolumeDetail", r);
	}

	/**
	 * 消费券退货
	 * 
	 * @param h
	 * @param items
	 * @param orderid
	 * @return
	 */
	public AQuery consumeReturnOrder(Http h, String items, long orderid) {
		JsonObject jo = new JsonObject();
		// Uses the same server method as ReturnOrder, but sends the item ids as one string under
		// itemids with a fixed reason text. The callback name consumeReturnOrderCallback lets the
		// handler tell the two results apart.
		jo.addProperty("itemids", items);
		jo.addProperty("reason", "消费券退货");
		jo.addProperty("orderid", orderid);
		GouResponse r = new GouResponse(jo);
		r.method = "ReturnOrder";
		return doPost(h, UrlConfig.GOUHOSTVer, "consumeReturnOrder", r);
	}

	/**
	 * 使用余额支付
	 */
	public AQuery payMentYue(Http h, GouResponsePay r) {
		// Skips the GouResponse wrapper and the shop URL. The payment object's own toString() text
		// is encrypted and posted to shareAppKeyUtils.PAYMENTYUE.
		return doPostGou(h, shareAppKeyUtils.PAYMENTYUE, "payMentYue", r.toString());
	}

	public AQuery GetClusteringList(Http h, int isgroupbuy) {
		JsonObject jo = new JsonObject();
		// The int flag goes out unchanged as isgroupbuy, and this call sends no user id or token.
		jo.addProperty("isgroupbuy", isgroupbuy);
		GouResponse m = new GouResponse(jo);
		m.method = "GetClusteringList";
		return doPost(h, UrlConfig.GOUHOSTVer, "GetClusteringList", m);
	}

}
