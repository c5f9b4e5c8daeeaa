/*
 * Callback interface whose single method receives a ShowImgAttributeList.
 */
package com.nornefen.control;

import com.nornefen.struct.ShowImgAttributeList;

public interface ShowImgAttrListener
{
	public void ShowImgAttrList(ShowImgAttributeList listener);
}
