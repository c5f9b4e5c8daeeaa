/* Stand-in for the Tencent (QQ) open SDK's error of a share; the stand-in reports none. */
package com.tencent.tauth;

public class UiError {
	public String errorMessage;
}
