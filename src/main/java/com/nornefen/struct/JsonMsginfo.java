/*
 * Holds a message record's showid, picture, conversation user id, type and friend flag, and moves
 * the first four through Android Parcels.
 */
package com.nornefen.struct;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornefen.bases.ResponseObject;

public class JsonMsginfo extends ResponseObject implements Parcelable{

	public  String showid ;//商品ID
	public  String pic;    //商品图片
	public  long vuserid ; //会话ID
	public  int tp;        //消息类型
	public int isfriend;
	
	public String getShowid() {
		return showid;
	}
	public void setShowid(String id) {
		this.showid = id;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	
	public long getVuserid() {
		return vuserid;
	}
	public void setVuserid(long vuserid) {
		this.vuserid = vuserid;
	}
	public int getTp() {
		return tp;
	}
	public void setTp(int tp) {
		this.tp = tp;
	}
	
	/**
	 * Writes showid, pic, tp and then vuserid, and createFromParcel reads them in that same order.
	 * isfriend is not written, so a parceled copy holds 0 there.
	 */
	public void writeToParcel(Parcel parcel, int arg1) {
		parcel.writeString(getShowid());
		parcel.writeString(getPic());
		parcel.writeInt(getTp());
		parcel.writeLong(getVuserid());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<JsonMsginfo> CREATOR = new Parcelable.Creator<JsonMsginfo>() {

		@Override
		public JsonMsginfo createFromParcel(Parcel source) {
			// Each read goes through a setter in writer order; swapping tp and vuserid would
			// misread an int as a long.
			JsonMsginfo hlt = new JsonMsginfo();
			
			hlt.setShowid(source.readString());
			hlt.setPic(source.readString());
			hlt.setTp(source.readInt());
			hlt.setVuserid(source.readLong());
			
			
            
			return hlt;
		}

		@Override
		public JsonMsginfo[] newArray(int size) {
			return new JsonMsginfo[size];
		}
	};
}
