/*
 * Wraps a server JSON object and reads typed fields from it without throwing, because each getter
 * catches exceptions and returns a fallback value. Integer and string lookups search a nested
 * "error" object when the key is missing at the top level, but long and double lookups do not.
 * Numeric getters mark failures with negative values: -2 for an exception, -3 for a null object,
 * -4 for a missing key, -5 for a non-object and -6 for a null element.
 */
package com.nornefen.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nornefen.utils.LogDebugUtil;

public class HttpJsonResponse{
	
	public static final String TAG = "HttpJsonResponse";
    /**
     * This field may be null, and the getters check for null before reading it.
     */
    public JsonObject json;
    
    
    public HttpJsonResponse(JsonObject json){
        this.json = json;
    }
    
    /**
     * For example, {"error":{"errcode":401}} gives 401 through the error-object fallback, and {}
     * gives -4.
     */
    public int getCode() {
        return getNameInt(json,JsonNameUtils.ERRCODE);
    }
    
    /**
     * Returns false for a null object, a missing key, or a value that cannot be read as a boolean.
     */
    public boolean getNameBoolean(JsonObject jsonObject, String name) {
		boolean ret = false;
		try {
			if (jsonObject != null && jsonObject.has(name) && jsonObject.isJsonObject()) {
				JsonElement jsonElement = jsonObject.get(name);
				if (jsonElement != null) {
					ret = jsonElement.getAsBoolean();
				}
			}
		} catch (Exception e) {
			LogDebugUtil.e(TAG,e.getMessage());
		}
		return ret;
	}
    
    
    /**
     * 获取指定键的整型值
     * @param jsonObject
     * @param name
     * @return 
     */
    public int getNameInt(JsonObject jsonObject, String name) {
		// The value stays -6 only when the element that was found is null.
		int ret = -6;
		try {
			if (jsonObject == null) {
				ret = -3;
			} else if (!jsonObject.has(name)) {
				// When the key is missing at the top level, looks inside "error"; an "error" value
				// that is not an object throws, and the method returns -2.
				if (jsonObject.has("error")) {
					JsonObject errorGou = jsonObject.getAsJsonObject("error");
					if (errorGou.has(name)) {
						JsonElement jsonElement = errorGou.get(name);
						if (jsonElement != null) {
							ret = jsonElement.getAsInt();
						}
					} else {
						ret = -4;
					}
				} else {
					ret = -4;
				}
			} else if (!jsonObject.isJsonObject()) {
				ret = -5;
			} else {
				JsonElement jsonElement = jsonObject.get(name);
				if (jsonElement != null) {
					ret = jsonElement.getAsInt();
				}
			}
		} catch (Exception e) {
			LogDebugUtil.e(TAG,e.getMessage());
			ret = -2;
		}
		return ret;
	}
    
    public String getNameString(JsonObject jsonObject, String name) {
		// Every failure path returns the empty string, so a missing field reads the same as an
		// empty one.
		String ret = "";
		try {
			if (jsonObject == null) {
				ret = "";
			} else if (!jsonObject.has(name)) {
				if (jsonObject.has("error")) {
					JsonObject errorGou = jsonObject.getAsJsonObject("error");
					if (errorGou.has(name)) {
						JsonElement jsonElement = errorGou.get(name);
						if (jsonElement != null) {
							ret = jsonElement.getAsString();
						}
					} else {
						ret = "";
					}
				} else {
					ret = "";
				}
			} else if (!jsonObject.isJsonObject()) {
				ret = "";
			} else {
				JsonElement jsonElement = jsonObject.get(name);
				if (jsonElement == null) {
					ret = "";
				} else {
					ret = jsonElement.getAsString();
				}
			}
		} catch (Exception e) {
			LogDebugUtil.e(TAG,e.getMessage());
			ret = "";
		}
		return ret;
	}
    
    /**
     * There is no fallback to the error object here, and a value such as "abc" fails getAsLong and
     * gives -2.
     */
    public long getNameLong(JsonObject jsonObject, String name) {
		long ret = 0;
		try {
			if (jsonObject == null) {
				ret = -3;
			} else if (!jsonObject.has(name)) {
				ret = -4;
			} else if (!jsonObject.isJsonObject()) {
				ret = -5;
			} else {
				JsonElement jsonElement = jsonObject.get(name);
				if (jsonElement == null) {
					ret = -6;
				} else {
					ret = jsonElement.getAsLong();
				}
			}
		} catch (Exception e) {
			LogDebugUtil.e(TAG,e.getMessage());
			ret = -2;
		}
		return ret;
	}
    
    
    public double getNameDouble(JsonObject jsonObject, String name) {
		double ret = 0;
		try {
			if (jsonObject == null) {
				ret = -3;
			} else if (!jsonObject.has(name)) {
				ret = -4;
			} else if (!jsonObject.isJsonObject()) {
				ret = -5;
			} else {
				JsonElement jsonElement = jsonObject.get(name);
				if (jsonElement == null) {
					ret = -6;
				} else {
					ret = jsonElement.getAsDouble();
				}
			}
		} catch (Exception e) {
			LogDebugUtil.e(TAG,e.getMessage());
			ret = -2;
		}
		return ret;
	}
    
    /**
     * Returns null when the key is absent or its value is not an object, since the cast failure is
     * caught.
     */
    public JsonObject getJsonObject(String name) {
		JsonObject object = null;
		try {
			if (json != null && json.has(name)) {
				object = json.getAsJsonObject(name);
			}
		} catch (Exception e) {
			LogDebugUtil.e(TAG,e.getMessage());
		}
		return object;
	}
    
    /**
     * Returns null in the same way when the value is absent or not an array.
     */
    public JsonArray getBodyArray(String name) {
		JsonArray array = null;
		try {
			if (json != null && json.has(name)) {
				array = json.getAsJsonArray(name);
			}
		} catch (Exception e) {
			LogDebugUtil.e(TAG,e.getMessage());
		}
		return array;
	}
    
    /**
     * Lets a caller check the type before calling getBodyArray.
     */
    public boolean isJsonArray(String name) {
		boolean result = false;
		try {
			if (json != null && json.has(name)) {
				JsonElement jsonElement = json.get(name);
				if (jsonElement != null) {
					result = jsonElement.isJsonArray();
				}
			}
		} catch (Exception e) {
			LogDebugUtil.e(TAG,e.getMessage());
		}
		return result;
	}
    
    /**
     * 获取提示消息
     * @return 
     */
    public String getMessage()
    {
    	return getNameString(json, "message");
    }
    
	/**
	 * True only when the success field is present and reads as true.
	 */
	public boolean isOk() {
		return isOK(JsonNameUtils.SUCCESS);
	}
	
    public boolean isOK(String name) {
		return getNameBoolean(json, name);
	}
    
}
