/*
 * Public string and number fields for one user entry as a response object, with no methods or
 * defaults.
 */
package com.nornefen.struct;

import com.nornefen.bases.ResponseObject;

public class JsonUserItem extends ResponseObject {

	public String id;
    public String pic;
	public String nickname;
	public String isfollowed;
	public String sex;
	public String shopname;
	public int isfriend;
	public long supplierid;
}
