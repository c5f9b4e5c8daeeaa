/*
 * Converts raw response bytes into a String for the request library, using one lazily created
 * shared instance.
 */
package com.nornefen.net;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.Transformer;
import com.nornefen.MainApplication;
import com.umeng.analytics.MobclickAgent;

public class StringTransformer implements Transformer {
	
	private static StringTransformer INST;
	
	
	public static StringTransformer getInstance(){
		if(INST == null){
			INST = new StringTransformer();
		}	
		return INST;
	}
	
	private StringTransformer(){
		super();
	}
	@Override
	public <T> T transform(String url, Class<T> type, String encoding,byte[] data, AjaxStatus status) {
		String response = null;
		String res = null;
		try {
			// Uses the platform default charset, not the encoding argument. Null data throws here,
			// the error is reported to analytics, and null is returned.
			res = new String(data);
		    response = res;
		} catch (Exception e) {
			MobclickAgent.reportError(MainApplication.getInstance(), url + ",parse json error:" + e.getMessage() + ",response:" + res);
			e.printStackTrace();
		}
		return (T) response;
	}
	

}
