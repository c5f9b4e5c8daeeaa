/*
 * Holds one marked point (an id, a type, a mark text, a video path and an x/y position) and
 * flattens it to and from a Parcel so it can be passed between Android components.
 */
package com.nornefen.BiaoQianClass;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornefen.bases.ResponseObject;

/**
 * 标记点：标记ID、标记类型、标记描述、视频路径及X/Y位置，可通过Parcel传递
 */
public class BiaoQianPoint extends ResponseObject implements Parcelable {
	private int id;
	private float x;
	private float y;
	private String s;
	private String vs;
	private int t;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public int getMarkTempId() {
		return id;
	}

	public void setMarkTempId(int markTempId) {
		this.id = markTempId;
	}

	public String getMarkStr() {
		return s;
	}

	public void setMarkStr(String markStr) {
		this.s = markStr;
	}

	public void setItype(int itype) {
		this.t = itype;
	}
	public int getItype(){
		return this.t;
	}
	public void setVideoStr(String videoStr){
		this.vs=videoStr;
	}
	public String getVideoStr(){
		return this.vs;
	}
	/**
	 * Parcelable方法
	 */
	@Override
	public int describeContents() {

		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Fields are written in the order id, type, mark text, video path, x, y; createFromParcel
		// reads them back in exactly this order, so any change here must be mirrored there.
		parcel.writeInt(getMarkTempId());
		parcel.writeInt(getItype());
		parcel.writeString(getMarkStr());
		parcel.writeString(getVideoStr());
		parcel.writeFloat(getX());
		parcel.writeFloat(getY());

	}

	public static final Creator<BiaoQianPoint> CREATOR = new Creator<BiaoQianPoint>() {

		public BiaoQianPoint createFromParcel(Parcel source) {
			// Builds the object with the no-argument constructor and fills it through the setters,
			// so each read maps to the field written at the same position.
			BiaoQianPoint datas = new BiaoQianPoint();
			datas.setMarkTempId(source.readInt());
			datas.setItype(source.readInt());
			datas.setMarkStr(source.readString());
			datas.setVideoStr(source.readString());
			datas.setX(source.readFloat());
			datas.setY(source.readFloat());
			return datas;
		}

		@Override
		public BiaoQianPoint[] newArray(int size) {
			return new BiaoQianPoint[size];
		}
	};

}
