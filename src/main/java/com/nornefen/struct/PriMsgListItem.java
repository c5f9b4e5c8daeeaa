/*
 * Models a single private message inside a show conversation as a response object: sender and
 * receiver IDs, text, type, send state, time, visibility and a few URLs. It can travel in a
 * Parcel, where writeToParcel and CREATOR share one fixed order of 12 fields. timesnap,
 * HomeImgUrl, ShowUrl and sunType are not written, so a recreated message keeps their initial
 * values. MsgData can be set from text through StringUtils or from a long.
 */
package com.nornefen.struct;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornefen.bases.ResponseObject;
import com.nornefen.utils.StringUtils;

public class PriMsgListItem extends ResponseObject implements Parcelable{

	private String PriMsgID;
	private String ShowID;
	private String fromID;
	private String toID;
	private String msgInfo;
	private long MsgType;
	private long sendstats;// 发送状态（-2：发生不成功，-1：发送中，0：没阅，1：已阅，2：阅后即焚）
	private long MsgData;
	private String FURL;
	/**
	 * Starts at 0 until it is set or read from a parcel.
	 */
	private long isgongkai=0;//0不公开 1公开 3想说没说
	private long timesnap;
	/**
	 * Starts as an empty string rather than null, so callers reading it on a new or unparcelled
	 * message get no null.
	 */
	private String HomeImgUrl="";
	private String ShowUrl;
	private String suid;
	private long sunType;
	private long ispublic; //是否讨论组

	public void setIspublic(long ispublic) {
		this.ispublic = ispublic;
	}

	public long getIspublic() {
		return ispublic;
	}

	public String getSuid() {
		return suid;
	}

	public void setSuid(String suid) {
		this.suid = suid;
	}

	public long getSunType() {
		return sunType;
	}

	public void setSunType(long sunType) {
		this.sunType = sunType;
	}

	public String getHomeImgUrl() {
		return HomeImgUrl;
	}

	public void setHomeImgUrl(String homeImgUrl) {
		HomeImgUrl = homeImgUrl;
	}

	public void setIsgongkai(long isgongkai){
		
		this.isgongkai=isgongkai;
	}
	public long getIsgongkai(){
		return isgongkai;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		// This order must match createFromParcel field by field; adding a field means appending a
		// write here and a read at the same position there.
		parcel.writeString(this.getPriMsgID());
		parcel.writeString(this.getShowID());
		parcel.writeString(this.getFromID());
		parcel.writeString(this.getToID());
		parcel.writeString(this.getMsgInfo());
		parcel.writeLong(this.getMsgType());
		parcel.writeLong(this.getSendstats());
		parcel.writeLong(this.getMsgData());
		parcel.writeString(this.getFURL());
		parcel.writeLong(this.getIsgongkai());
		parcel.writeString(this.getSuid());
		parcel.writeLong(this.getIspublic());

	}

	public static final Parcelable.Creator<PriMsgListItem> CREATOR = new Parcelable.Creator<PriMsgListItem>() {
		public PriMsgListItem createFromParcel(Parcel source) {

			// Fills a fresh instance in write order. Fields not in the parcel keep their initial
			// values; for example, HomeImgUrl stays empty and timesnap stays 0.
			PriMsgListItem pmlt = new PriMsgListItem();
			pmlt.setPriMsgID(source.readString());
			pmlt.setShowID(source.readString());
			pmlt.setFromID(source.readString());
			pmlt.setToID(source.readString());
			pmlt.setMsgInfo(source.readString());
			pmlt.setMsgType(source.readLong());
			pmlt.setSendstats(source.readLong());
			pmlt.setMsgData(source.readLong());
			pmlt.setFURL(source.readString());
			pmlt.setIsgongkai(source.readLong());
			pmlt.setSuid(source.readString());
			pmlt.setIspublic(source.readLong());
			return pmlt;
		}

		public PriMsgListItem[] newArray(int size) {
			return new PriMsgListItem[size];
		}
	};

	public long getTimesnap() {
		return timesnap;
	}

	public void setTimesnap(long timesnap) {
		this.timesnap = timesnap;
	}

	/**
	 * Stores the send state, one of the codes listed on the sendstats field.
	 */
	public void setSendstats(long isReadPriMsg) {
		this.sendstats = isReadPriMsg;
	}

	public long getSendstats() {
		return sendstats;
	}

	public void setFromID(String fromID) {
		this.fromID = fromID;
	}

	public String getFromID() {
		return fromID;
	}

	public void setToID(String toID) {
		this.toID = toID;
	}

	public String getToID() {
		return toID;
	}

	/**
	 * Converts the text to a long through StringUtils.convertString; createFromParcel uses the
	 * long overload instead.
	 */
	public void setMsgData(String msgData) {
		MsgData = StringUtils.convertString(msgData);
	}

	public void setMsgData(long msgData) {
		MsgData = msgData;
	}

	public void setMsgInfo(String msgInfo) {
		this.msgInfo = msgInfo;
	}

	public void setMsgType(long msgType) {
		MsgType = msgType;
	}

	public long getMsgType() {
		return MsgType;
	}

	public long getMsgData() {
		return MsgData;
	}

	public String getMsgInfo() {
		return msgInfo;
	}

	public void setFURL(String uRL) {
		FURL = uRL;
	}

	public String getFURL() {
		return FURL;
	}
	
	public void setPriMsgID(String priMsgID) {
		PriMsgID = priMsgID;
	}

	public String getPriMsgID() {
		return PriMsgID;
	}

	public void setShowID(String showID) {
		ShowID = showID;
	}

	public String getShowID() {
		return ShowID;
	}
	public void setShowUrl(String showUrl) {
		ShowUrl = showUrl;
	}

	public String getShowUrl() {
		return ShowUrl;
	}

}
