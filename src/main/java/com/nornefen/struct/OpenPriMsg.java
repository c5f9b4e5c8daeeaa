/*
 * Carries a private-message or share request as a Parcelable: show id, friend id, share mode, home
 * image URL, cutout type and visibility. writeToParcel and CREATOR must agree field by field on
 * three strings and three longs, interleaved in one order.
 */
package com.nornefen.struct;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornefen.bases.ResponseObject;

public class OpenPriMsg extends ResponseObject implements Parcelable {

	/**
	 * 发送公开(好友)私信
	 */
	private String showid;
	private String fid;
	private long isgongkai;//0好友私信 1最新分享
	/**
	 * 最新分享
	 */
	private String HomeImgUrl;
	/**
	 * Public, unlike the other fields, so it can be written directly as well as through
	 * setSunType.
	 */
	public long sunType;//0手工抠图1 OIL特效抠图 2 自定义贴纸 3 颜色取点 4 加框
	private long ispublic;//是否是公开作品0公开作品1不公开作品

	public void setIspublic(long ispublic) {
		this.ispublic = ispublic;
	}

	public long getIspublic() {
		return ispublic;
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
	public void setShowid(String showid) {
		this.showid = showid;
	}
	public String getShowid() {
		return showid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getFid() {
		return fid;
	}
	public long getIsgongkai() {
		return isgongkai;
	}
	public void setIsgongkai(long isgongkai) {
		this.isgongkai = isgongkai;
	}
	
	public static final Parcelable.Creator<OpenPriMsg> CREATOR = new Creator<OpenPriMsg>() {

		@Override
		public OpenPriMsg createFromParcel(Parcel source) {
			// Each read must match the type and position of the corresponding write below. Adding
			// a field means inserting it at the same place on both sides.
			OpenPriMsg opm = new OpenPriMsg();
			opm.setShowid(source.readString());
			opm.setFid(source.readString());
			opm.setIsgongkai(source.readLong());
			opm.setHomeImgUrl(source.readString());
			opm.setSunType(source.readLong());
			opm.setIspublic(source.readLong());
			return opm;
		}

		@Override
		public OpenPriMsg[] newArray(int size) {
			return new OpenPriMsg[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(getShowid());
		parcel.writeString(getFid());
		parcel.writeLong(getIsgongkai());
		parcel.writeString(getHomeImgUrl());
		parcel.writeLong(getSunType());
		parcel.writeLong(getIspublic());
	}

}
