/*
 * Bundles the fields of a payment order and posts JSON to a URL. The user id and token are read
 * from KKeyeKeyConfig when each object is created, defaulting to empty strings, and apptype comes
 * from PackageConfig.Sharetype.
 */
package com.nornefen.struct;

import com.nornefen.activity.PackageConfig;
import com.nornefen.utils.KKeyeKeyConfig;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class XGPaymentRequest {
	private String channel;
	private String apptype;
	private int amount;
	private String order_no;
	private String subject;
	private String body;
	private int usebalance;// 是否使用余额
	private String pw; // 用户钱包密码
	private String ui = KKeyeKeyConfig.getInstance().getString("userid", ""); // 用户ID
	private String ut = KKeyeKeyConfig.getInstance().getString("token", ""); // 用户token
	/**
	 * Short form for a payment that does not use the balance: usebalance is 0 and there is no
	 * password.
	 */
	public XGPaymentRequest(String channel, int amount, String orderon, String body) {
		this(channel, amount, orderon, body, 0, null);
	}

	public XGPaymentRequest(String channel, int amount, String orderon, String body, int usebalance, String pwd) {

		this.channel = channel;
		this.amount = amount;
		this.order_no = orderon;
		this.subject = "加加秀订单";
		// Keeps at most the first 100 characters of body; setBody does not apply this limit.
		this.body = body.length() > 100 ? body.substring(0, 100) : body;
		this.usebalance = usebalance;
		this.pw = pwd;
		this.apptype = PackageConfig.Sharetype;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public int getAmount() {
		return amount;
	}

	public String getBody() {
		return body;
	}

	public String getChannel() {
		return channel;
	}

	public String getOrder_no() {
		return order_no;
	}

	public String getSubject() {
		return subject;
	}
	
	/**
	 * Sends json as an application/json POST and blocks until the reply arrives, so it must not
	 * run on Android's main thread. A new OkHttpClient is built for each call, the response body
	 * is returned as a string, and IOException passes to the caller.
	 */
	public static String PaymentpostJson(String url,String json) throws IOException {//post请求方式
    	//MediaType指定是json格式的。
		MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	    RequestBody requestBody = RequestBody.create(JSON, json);
        Request request = new Request.Builder().url(url).post(requestBody).build();
        OkHttpClient client = new OkHttpClient();
        Response response = null;
            response = client.newCall(request).execute();
            return response.body().string();   
    }

}
