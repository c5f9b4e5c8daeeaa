/*
 * Holds a user id string that starts empty rather than null.
 */
package com.nornefen.struct;

public class UserInfo {

	private String UserId = "";
	public void setUserId(String userId)
	{
		UserId=userId;
	}
	public String getUserId(){
		return UserId;
	}
}
