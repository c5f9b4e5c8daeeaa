/*
 * Models one row of a private-message home list: a response object tied to a show and its owner,
 * with an unread count, visibility and pass flags, and contact details. Two rows are equal when
 * their owner ID and show ID match, and hashCode combines the same two fields, so rows can be
 * de-duplicated in hash-based collections. writeToParcel and CREATOR move 18 fields through a
 * Parcel in one fixed order. FUrl is not among them, so it comes back null. TipNum keeps the
 * unread count as a string, and AddTipNum and setTipNum(long) convert it through StringUtils.
 */
package com.nornefen.struct;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornefen.bases.ResponseObject;
import com.nornefen.utils.StringUtils;

public class PriMsgHomeListItem extends ResponseObject implements Parcelable {

	private String ShowID; //秀ID
	private String FOnwerID; //作者ID
	private String MsgInfo; //秀内容（纯文字广播内容）
	private long MsgData; //秀创建时间
	private String FUrl; //秀的网页地址
	private long isGongKai; //是否公开（0是，1否）
	public long isRightTime;
	private long sex;
	public long Ftype; //秀的入口方式（分类ID）
	public long isLeftTongguo; //是否周围通过（0是，1否）
	public long isLeftPriMsg; //是否周围私信（0是，1否）
	private String ImageUrl; //头像地址
	public long isRightTongguo; //跳转右边是否通过
	public String TipNum;
	private long ispublic; //是否讨论组秀
	private int type;
	private String nickname;//用户昵称
	private String pic;//封面缩略图
	private String contactName;//联系人姓名
	
	/**
	 * Equals 7200 (2 × 60 × 60).
	 */
	public static final long RightTongS = 2 * 60 * 60;
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	public void setIspublic(long ispublic) {
		this.ispublic = ispublic;
	}

	public long getIspublic() {
		return ispublic;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj){
			return true;
		}
		if(obj == null){
			return false;
		}
		if(getClass() != obj.getClass()){
			return false;
		}
		PriMsgHomeListItem other = (PriMsgHomeListItem) obj;
		if(getFOnwerID().equals(other.getFOnwerID()) && getShowID().equals(other.getShowID())){
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		int result = FOnwerID == null ? 0 : FOnwerID.hashCode();
		return 31 * result + (ShowID == null ? 0 : ShowID.hashCode());
	}

	//增加未读数
	public void AddTipNum(long inum){
		// Turns the current count string into a number, adds inum, and stores the result back as a
		// string, so between calls the count exists only as text.
		long iTipNum = StringUtils.convertString(TipNum);
		this.TipNum = StringUtils.convertNumber(iTipNum + inum);
	}

@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		parcel.writeString(this.getShowID());
		parcel.writeString(this.getFOnwerID());
		parcel.writeLong(this.getSex());
		parcel.writeLong(this.getMsgData());
		parcel.writeString(this.getMsgInfo());
		parcel.writeLong(this.getFtype());
		parcel.writeLong(this.getIsLeftTongguo());
		parcel.writeLong(this.getIsLeftPriMsg());
		parcel.writeString(this.getTipNum());
		parcel.writeString(this.getImageUrl());
		parcel.writeLong(this.getIsGongKai());
		parcel.writeLong(this.getRightTongguo());
		parcel.writeLong(this.getRightTime());
		parcel.writeLong(this.getIspublic());
		parcel.writeInt(this.getType());
		parcel.writeString(this.getPic());
		parcel.writeString(this.getNickname());
		parcel.writeString(this.getContactName());
		
	}

	public void setTipNum(String tipNum) {
		TipNum = tipNum;
	}
	/**
	 * Overload that stores a numeric count in its string form through StringUtils.convertNumber.
	 */
	public void setTipNum(long tipNun) {
		TipNum = StringUtils.convertNumber(tipNun);
	}

	public void setIsGongKai(long isGongKai) {
		this.isGongKai = isGongKai;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public void setMsgInfo(String msgInfo) {
		MsgInfo = msgInfo;
	}

	public void setFOnwerID(String fOnwerID) {
		this.FOnwerID = fOnwerID;
	}

	public void setFtype(long ftype) {
		this.Ftype = ftype;
	}

	public void setIsLeftPriMsg(long isLeftPriMsg) {
		this.isLeftPriMsg = isLeftPriMsg;
	}

	public void setIsLeftTongguo(long isLeftTongguo) {
		this.isLeftTongguo = isLeftTongguo;
	}

	/**
	 * Accepts the creation time as text and stores it as a long through StringUtils.convertString;
	 * the long overload below stores it directly.
	 */
	public void setMsgData(String msgData) {
		MsgData = StringUtils.convertString(msgData);
	}

	public void setMsgData(long msgData) {
		MsgData = msgData;
	}

	public void setFUrl(String furl) {
		this.FUrl = furl;
	}

	public void setShowID(String showID) {
		ShowID = showID;
	}
	public void setRightTongguo(long r) {
		this.isRightTongguo=r;
	}

	/**
	 * Sets isRightTime. The name is spelled with a double t, and CREATOR calls it under that name.
	 */
	public void settRightTime(long t) {
		this.isRightTime=t;
	}

	public String getShowID() {
		return ShowID;
	}

	public long getMsgData() {
		return MsgData;
	}

	public long getFtype() {
		return Ftype;
	}

	public long getIsLeftPriMsg() {
		return isLeftPriMsg;
	}

	public long getIsLeftTongguo() {
		return isLeftTongguo;
	}

	public String getFOnwerID() {
		return FOnwerID;
	}

	public String getFUrl() {
		return FUrl;
	}

	public String getMsgInfo() {
		return MsgInfo;
	}

	public String getTipNum() {
		return TipNum;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public long getIsGongKai() {
		return isGongKai;
	}
public void setSex(long sex) {
	this.sex=sex;
}
public long getSex() {
	return sex;
}
public long getRightTongguo() {
	return this.isRightTongguo;
}
public long getRightTime() {
	return this.isRightTime;
}
public int ISTong(){
	// Returns 0 when isGongKai is greater than 0 or isRightTongguo equals 1, and 1 otherwise. For
	// example, isGongKai 0 with isRightTongguo 1 gives 0, while isGongKai 0 with isRightTongguo 2
	// gives 1.
	if(this.isGongKai>0||this.isRightTongguo==1)
		return 0;
	else
		return 1;
}
public static final Parcelable.Creator<PriMsgHomeListItem> CREATOR = new Parcelable.Creator<PriMsgHomeListItem>() {
	public PriMsgHomeListItem createFromParcel(Parcel source) {

		// Applies values through the setters in the exact order writeToParcel wrote them; readLong
		// returns a long, so setMsgData(long) is the overload chosen here.
		PriMsgHomeListItem pmlt = new PriMsgHomeListItem();
		pmlt.setShowID(source.readString());
		pmlt.setFOnwerID(source.readString());
		pmlt.setSex(source.readLong());
		pmlt.setMsgData(source.readLong());
		pmlt.setMsgInfo(source.readString());
		pmlt.setFtype(source.readLong());
		pmlt.setIsLeftTongguo(source.readLong());
		pmlt.setIsLeftPriMsg(source.readLong());
		pmlt.setTipNum(source.readString());
		pmlt.setImageUrl(source.readString());
		pmlt.setIsGongKai(source.readLong());
		pmlt.setRightTongguo(source.readLong());
		pmlt.settRightTime(source.readLong());
		pmlt.setIspublic(source.readLong());
		pmlt.setType(source.readInt());
		pmlt.setPic(source.readString());
		pmlt.setNickname(source.readString());
		pmlt.setContactName(source.readString());
		return pmlt;
	}

	public PriMsgHomeListItem[] newArray(int size) {
		return new PriMsgHomeListItem[size];
	}
};


public String getNickname() {
	return nickname;
}

public void setNickname(String nickname) {
	this.nickname = nickname;
}

public String getPic() {
	return pic;
}

public void setPic(String pic) {
	this.pic = pic;
}

public String getContactName() {
	return contactName;
}

public void setContactName(String contactName) {
	this.contactName = contactName;
}

}
