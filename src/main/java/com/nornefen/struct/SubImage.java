/*
 * Holds one image's URL, height, width and index, all kept as strings, so callers must parse the
 * sizes before using them as numbers.
 */
package com.nornefen.struct;

public class SubImage {

	private String imgheight;
	private String imgurl;
	private String imgwidth;
	private String index;
	
	public void setImgheight(String imgheight){
		this.imgheight = imgheight;
	}
	public void setImgurl(String imgurl){
		this.imgurl = imgurl;
	}
	public void setImgwidth(String imgwidth){
		this.imgwidth = imgwidth;
	}
	public void setIndex(String index){
		this.index = index;
	}
	
	
	public String getImgheight(){
		return imgheight;
	}
	public String getImgurl(){
		return imgurl;
	}
	public String getImgwidth(){
		return imgwidth;
	}
	public String getIndex(){
		return index;
	}
}
