/* Stand-in for the Umeng socialize SDK's error of a platform; the stand-in reports none. */
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
