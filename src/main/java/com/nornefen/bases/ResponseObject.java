/*
 * Subclasses become JSON through Gson in toString, and toJsonObject parses that same string back
 * into a JsonObject tree.
 */
package com.nornefen.bases;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;

public  abstract class ResponseObject implements Serializable{

	public static final long serialVersionUID = -5752410193949578084L;

	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	public JsonObject toJsonObject(){
		JsonParser parser = new JsonParser();
		return parser.parse(toString()).getAsJsonObject();
	}

}
