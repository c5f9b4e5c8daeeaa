/* Stand-in for the UpYun SDK's upload error. */
package com.upyun.api.utils;

public class UpYunException extends Exception {
	public UpYunException(String message) {
		super(message);
	}
}
