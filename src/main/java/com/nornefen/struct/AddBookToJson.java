/*
 * Carries a mobile number and an integer status for adding a followed contact; setStates and
 * getStates write and read the status field.
 */
package com.nornefen.struct;

import com.nornefen.bases.ResponseObject;

//添加关注人json
public class AddBookToJson extends ResponseObject{

	  private String mobile;  
	  
	  private int status;
	  public void setMobile(String mobile)
	  {
		  this.mobile = mobile;
	  }
	  
	  public void setStates(int states)
	  {
		  this.status = states;
	  }
	  
	  public String getMobile()
	  {
		  return this.mobile;
	  }
	  
	  public int getStates()
	  {
		  return this.status;
	  }

}
