/*
 * Holds one user entry from a follow list, with follow and fan flags kept as strings and sex,
 * timestamp and friend flag as longs. It moves through Android Parcels. Identity rests on id
 * alone: equals and hashCode both use it. Only id, pic, nickname, isfollowed, isfans, isfriend and
 * mobile travel through a parcel.
 */
package com.nornefen.struct;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornefen.bases.ResponseObject;

public class JsonGuanzhuItem  extends ResponseObject implements Parcelable{
	
	  public String id;
      public String pic;
	  public String nickname;
	  public String isfollowed;
	  public String isfans;
	  public String mobile;
	  public long sex;
	  public long timestamp;
	  public long isfriend;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIsfollowed() {
		return isfollowed;
	}

	public void setIsfollowed(String isfollowed) {
		this.isfollowed = isfollowed;
	}

	public String getIsfans() {
		return isfans;
	}

	public void setIsfans(String isfans) {
		this.isfans = isfans;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public long getSex() {
		return sex;
	}

	public void setSex(long sex) {
		this.sex = sex;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getIsfriend() {
		return isfriend;
	}

	public void setIsfriend(long isfriend) {
		this.isfriend = isfriend;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		parcel.writeString(getId());
		parcel.writeString(getPic());
		parcel.writeString(getNickname());
		parcel.writeString(getIsfollowed());
		parcel.writeString(getIsfans());
		parcel.writeLong(getIsfriend());
		parcel.writeString(getMobile());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<JsonGuanzhuItem> CREATOR = new Parcelable.Creator<JsonGuanzhuItem>() {

		@Override
		public JsonGuanzhuItem createFromParcel(Parcel source) {
			JsonGuanzhuItem hlt = new JsonGuanzhuItem();
			
			hlt.setId(source.readString());
			hlt.setPic(source.readString());
			hlt.setNickname(source.readString());
			hlt.setIsfollowed(source.readString());
			hlt.setIsfans(source.readString());
			hlt.setIsfriend(source.readLong());
			hlt.setMobile(source.readString());
			return hlt;
		}

		@Override
		public JsonGuanzhuItem[] newArray(int size) {
			return new JsonGuanzhuItem[size];
		}
	};
	/**
	 * Requires the exact same class and compares only id. Two null ids count as equal; one null
	 * and one non-null id do not.
	 */
	public boolean equals(Object obj){
		if(this == obj){
			return true;
		}
		if(obj == null){
			return false;
		}
		if(getClass() != obj.getClass()){
			return false;
		}
		JsonGuanzhuItem other = (JsonGuanzhuItem) obj;
		if(getId() == null ? other.getId() == null : getId().equals(other.getId())){
			return true;
		} else{
		return false;
		}
	}

	@Override
	public int hashCode(){
		return getId() == null ? 0 : getId().hashCode();
	}
	
}
