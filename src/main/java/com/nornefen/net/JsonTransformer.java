/*
 * Converts raw response bytes into an HttpJsonResponse for the request library, using one lazily
 * created shared instance.
 */
package com.nornefen.net;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.Transformer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nornefen.MainApplication;
import com.umeng.analytics.MobclickAgent;

public class JsonTransformer implements Transformer {
	
	private static JsonTransformer INST;
	
	
	public static JsonTransformer getInstance(){
		if(INST == null){
			INST = new JsonTransformer();	
		}	
		return INST;
	}
	
	
	
	private JsonTransformer(){
		super();
	}
	
	@Override
	public <T> T transform(String url, Class<T> type, String encoding,byte[] data, AjaxStatus status) {
		HttpJsonResponse response = null;
		String res = null;
		try {
			// Decodes with the platform default charset, not the encoding argument. A body that is
			// not a JSON object fails the cast and is reported to analytics together with the raw
			// text, and null is returned.
			res = new String(data);
			JsonParser parser = new JsonParser();
			JsonObject json = (JsonObject) parser.parse(res);
			response = new HttpJsonResponse(json);
		} catch (Exception e) {
			MobclickAgent.reportError(MainApplication.getInstance(), url + ",parse json error:" + e.getMessage() + ",response:" + res);
			e.printStackTrace();
		}
		// The unchecked cast assumes the caller asked for an HttpJsonResponse.
		return (T) response;
	}
	

}
