/*
 * Public fields for one list entry as a response object, mixing user details, picture data,
 * location, timestamps, counts and like state. It has no methods, so every value stays exactly as
 * assigned. voicedescription starts as "" while the other strings start null, and the image width
 * and height are doubles here.
 */
package com.nornefen.struct;

import com.nornefen.bases.ResponseObject;

public class JsonHomeListItem extends ResponseObject {
public int id;
	
	public int showid;
	public int userid;
	public String headimg;//头像
	public String nickname;//发表人昵称
	public String img;
	public String label;
	public String labelimg;
	public String labelremark; 
	public String mobile;
	public long sex;
	public long type;
	public String goodsid;
	public String readbooks;
	public String readdays;
	public String readtime;
	public String subimgs;// 索引图　
	public int imgcount; //图片总数量
	public String voicedescription="" ; //录音描述
	public double imgwidth;//图片宽度
	public double imgheight;//图片高度
	public int  star;
	public double longitude;
	public double latitude;
	public  long ispublic ;
	public  int distance ;
	public  int isdel ;
	public long pubtimestamp;
	public long favouritetimestamp;
	
	public String description;
	public String url;//图片路径
	public int showtype;
	public int commentcnt;//评论数
	public int likecnt;//赞总数
	public int	cantalk;
	public int  cantalkreal;
	public String	pubdate;
	public boolean liked;
	public int mylikecnt;
	public int hasfollowed;
	public int anonymouslikecnt;
	public boolean anonymousliked;
	
}
