/*
 * Replacement for the UpYun SDK's form-upload helpers: the policy is the Base64 of a JSON object with the
 * bucket, the expiration and the save-key; the signature is the MD5, in hex, of "policy&secret".
 */
package com.upyun.api.utils;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UpYunUtils {

	public static String makePolicy(String saveKey, long expiration, String bucket) throws UpYunException {
		try {
			JSONObject policy = new JSONObject();
			policy.put("bucket", bucket);
			policy.put("expiration", expiration);
			policy.put("save-key", saveKey);
			return Base64.encodeToString(policy.toString().getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (JSONException e) {
			throw new UpYunException(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			throw new UpYunException(e.getMessage());
		}
	}

	public static String signature(String policyAndSecret) throws UpYunException {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(policyAndSecret.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new UpYunException(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			throw new UpYunException(e.getMessage());
		}
	}
}
