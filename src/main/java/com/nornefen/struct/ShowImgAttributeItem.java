/*
 * Holds the like, comment and timestamp counters of one album image, identified by imgno. Equality
 * and hashing use imgno alone, so a HashSet or HashMap keeps one entry per image number whatever
 * its counters hold.
 */
package com.nornefen.struct;

import com.nornefen.bases.ResponseObject;

public class ShowImgAttributeItem extends ResponseObject
{
	//关于相册图片的属性结构
	public int anonymousliked;//是否赞过了
	public int anonymouslikecnt;//点赞人数
	public int commentcnt;///评论人数
	
	public int likecnt;///点赞人数
	public int islike;///是否点赞过了
	public int imgno;///图片编号
	public long lasttime;//最后说说的时间
	public long getLasttime() {
		return lasttime;
	}
	public void setLasttime(long lasttime) {
		this.lasttime = lasttime;
	}
	public int getAnonymousliked() {
		return anonymousliked;
	}
	public void setAnonymousliked(int anonymousliked) {
		this.anonymousliked = anonymousliked;
	}
	/**
	 * A negative stored count is overwritten with zero before it is returned, so after this call
	 * the field itself is not negative; for example, -3 becomes 0.
	 */
	public int getAnonymouslikecnt() 
	{
		if(anonymouslikecnt<0)
			anonymouslikecnt=0;
		else
			return anonymouslikecnt;
		return anonymouslikecnt;
	}
	public void setAnonymouslikecnt(int anonymouslikecnt) {
		this.anonymouslikecnt = anonymouslikecnt;
	}
	public void setCommentcnt(int commentcnt)
	{
		this.commentcnt=commentcnt;
	}
	public void setLikecnt(int likecnt)
	{
		this.likecnt=likecnt;
	}
	public void setIslike(int islike)
	{
		this.islike=islike;
	}
	public void setImgno(int imgno)
	{
		this.imgno=imgno;
	}
	public int getImgno(){return this.imgno;}
	/**
	 * Two items with the same imgno are equal even when their counters differ.
	 */
	@Override  
	public boolean equals(Object obj) {  
	     if (this == obj)  
	         return true;  
	     if (obj == null)   
	         return false;    
	      if (getClass() != obj.getClass())   
	         return false; 
	      final ShowImgAttributeItem other = (ShowImgAttributeItem) obj;  
	      if (this.getImgno() != other.getImgno()) { 
	    	  return false;  
	      }
	      else
	      {
	    	  return true;  
	      }
	}

	@Override
	public int hashCode() {
		return getImgno();
	}
}
