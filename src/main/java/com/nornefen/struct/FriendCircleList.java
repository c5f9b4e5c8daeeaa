/*
 * Public result flag plus a list of friend circles that starts empty, not null.
 */
package com.nornefen.struct;

import com.nornefen.bases.ResponseObject;

import java.util.ArrayList;
import java.util.List;

public class FriendCircleList extends ResponseObject
{
	public boolean success;
	public List<FriendCircle> listgz = new ArrayList<FriendCircle>();
}
