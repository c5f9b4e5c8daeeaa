/*
 * Carries one show's id with its list of image attribute items; the list starts empty and showid
 * starts null.
 */
package com.nornefen.struct;

import com.nornefen.bases.ResponseObject;

import java.util.ArrayList;
import java.util.List;

public class ShowImgAttributeList extends ResponseObject {
	public List<ShowImgAttributeItem> mshowimgstatuslist =new ArrayList<ShowImgAttributeItem>();
	public Long showid;

}
