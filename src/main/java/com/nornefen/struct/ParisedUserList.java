/*
 * Carries a list of users who liked, an anonymous like count and a list of remaining ids; both
 * lists start empty.
 */
package com.nornefen.struct;

import com.nornefen.bases.ResponseObject;

import java.util.ArrayList;
import java.util.List;

public class ParisedUserList extends ResponseObject{
	 
	/** 数据列表. */
	public List<ParisedUser> listgz=new ArrayList<ParisedUser>();
	public int anonymouslikecnt;//大于0时，需要插入SenParise
	/** 数据列表. */
	public List<Long> restids=new ArrayList<Long>();
}
