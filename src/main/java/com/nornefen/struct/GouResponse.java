/*
 * Builds a request body from a method name plus JSON params. Unless it is built from a T, the
 * params start with a fresh GouResponseItem's common fields and then take the caller's entries.
 */
package com.nornefen.struct;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class GouResponse<T extends GouResponseItem> {

	public String method = "";
	private JsonElement params;

	public GouResponse() {
		GouResponseItem item = new GouResponseItem();
		params = item.toJsonObject();
	}

	public GouResponse(JsonObject jsonObject) {
		GouResponseItem item = new GouResponseItem();

		JsonObject jo = item.toJsonObject();
		for (java.util.Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
			jo.add(entry.getKey().trim(), entry.getValue());
		}

		params = jo;
	}

	public GouResponse(T t) {
		this.params = (t).toJsonObject();
	}

	public GouResponse(Map<String,Object> paramsmap)
	{
		GouResponseItem item = new GouResponseItem();
		
		JsonObject jo = item.toJsonObject();
		// Keys and values are trimmed, and every value becomes a string through toString, so 5 is
		// sent as "5". A null value throws NullPointerException, and a key such as si replaces the
		// default.
		for (java.util.Map.Entry<String, Object> entry : paramsmap.entrySet()) {
			jo.addProperty(entry.getKey().trim(), entry.getValue().toString()
					.trim());
		}
		params = jo;
	}
	
	
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}

}
