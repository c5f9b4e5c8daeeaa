/*
 * Wraps follow entries with a count, a timestamp and removed user ids. The constructor creates an
 * empty listgz but leaves deleteuserids null.
 */
package com.nornefen.struct;

import com.nornefen.bases.ResponseObject;

import java.util.ArrayList;
import java.util.List;

public class JsonGuanzhuList extends ResponseObject {
	
	public List <JsonGuanzhuItem> listgz;
	public String usercnt;
	public String timestamp;
	public List <Long> deleteuserids;
	
	public JsonGuanzhuList(){
		listgz = new ArrayList<JsonGuanzhuItem>();
	}
}
