/*
 * Holds the state of one element placed on a poster: an image, given by address or resource id, or
 * a styled text block, plus its transform matrix, rotated sizes, centre, three icon points and
 * four further points. Android components can pass it to each other as a Parcel. writeToParcel
 * writes every field in a fixed order, and CREATOR reads them back in that same order into a fresh
 * instance through the setters. Setters store the given Point and Matrix references directly, so
 * those objects are shared with the caller, not copied.
 */
package com.nornefen.struct;

import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

public class PosterItem implements Parcelable{
	
private int type=0;
private  String imgurl;//图片地址
private int resId;
/**
 * Stays null until setMatrix or the first getMatrix call, so callers should read it through
 * getMatrix, which never returns null.
 */
private Matrix matrix;
private int tempRotatedImageW;
private int tempRotatedImageH;
private int rotatedImageW;
private int rotatedImageH;
private Point cPoint;//中心点
private Point iconP1;
private Point iconP2;
private Point iconP3;
private Point np1;
private Point np2;
private Point np3;
private Point np4;
private int dir=0;// 是(1)否（0）翻转
private String text="";//字
private String textcolor;//字颜色
private String textbgcolor;//文字背景色
private float textsize;
private int padding;
private float fd;//字间距
private float sf;//行距
private int fontH;//一行字所占的高度
private float oneFontWH;//一个字所占的宽度；
private int isTietu;//是贴图 1 否 0;
public int getIsTietu() {
	return isTietu;
}
public void setIsTietu(int isTietu) {
	this.isTietu = isTietu;
}
public int getType() {
	return type;
}
public void setType(int type) {
	this.type = type;
}
public String getImgurl() {
	return imgurl;
}
public void setImgurl(String imgurl) {
	this.imgurl = imgurl;
}
public int getResId() {
	return resId;
}
public void setResId(int resId) {
	this.resId = resId;
}
public Matrix getMatrix() {
	// Creates an identity Matrix on first use, so a new item starts untransformed; edits made
	// through the returned object change this item's state directly.
	if(matrix==null)
		matrix=new Matrix();
	return matrix;
}
public void setMatrix(Matrix matrix) {
	this.matrix = matrix;
}

public int getTempRotatedImageW() {
	return tempRotatedImageW;
}
public void setTempRotatedImageW(int tempRotatedImageW) {
	this.tempRotatedImageW = tempRotatedImageW;
}
public int getTempRotatedImageH() {
	return tempRotatedImageH;
}
public void setTempRotatedImageH(int tempRotatedImageH) {
	this.tempRotatedImageH = tempRotatedImageH;
}
public int getRotatedImageW() {
	return rotatedImageW;
}
public void setRotatedImageW(int rotatedImageW) {
	this.rotatedImageW = rotatedImageW;
}
public int getRotatedImageH() {
	return rotatedImageH;
}
public void setRotatedImageH(int rotatedImageH) {
	this.rotatedImageH = rotatedImageH;
}
public Point getCenterPoint() {
	return cPoint;
}
public void setCenterPoint(Point cPoint) {
	this.cPoint = cPoint;
}

public Point getIconP1() {
	return iconP1;
}
public void setIconP1(Point iconP1) {
	this.iconP1 = iconP1;
}
public Point getIconP2() {
	return iconP2;
}
public void setIconP2(Point iconP2) {
	this.iconP2 = iconP2;
}
public Point getIconP3() {
	return iconP3;
}
public void setIconP3(Point iconP3) {
	this.iconP3 = iconP3;
}
public Point getNp1() {
	return np1;
}
public void setNp1(Point np1) {
	this.np1 = np1;
}
public Point getNp2() {
	return np2;
}
public void setNp2(Point np2) {
	this.np2 = np2;
}
public Point getNp3() {
	return np3;
}
public void setNp3(Point np3) {
	this.np3 = np3;
}
public Point getNp4() {
	return np4;
}
public void setNp4(Point np4) {
	this.np4 = np4;
}
public int getDir() {
	return dir;
}
public void setDir(int dir) {
	this.dir = dir;
}
public String getText() {
	return text;
}
public void setText(String text) {
	this.text = text;
}
public String getTextcolor() {
	return textcolor;
}
public void setTextcolor(String textcolor) {
	this.textcolor = textcolor;
}
public String getTextbgcolor() {
	return textbgcolor;
}
public void setTextbgcolor(String textbgcolor) {
	this.textbgcolor = textbgcolor;
}
public float getTextsize() {
	return textsize;
}
public void setTextsize(float textsize) {
	this.textsize = textsize;
}
public int getPadding() {
	return padding;
}
public void setPadding(int padding) {
	this.padding = padding;
}
/**
 * Returns 0 because no field holds a file descriptor.
 */
public int describeContents() {
	return 0;
}
public float getFd() {
	return fd;
}
public void setFd(float fd) {
	this.fd = fd;
}
public float getSf() {
	return sf;
}
public void setSf(float sf) {
	this.sf = sf;
}
public int getFontH() {
	return fontH;
}
public void setFontH(int fontH) {
	this.fontH = fontH;
}
public float getOneFontWH() {
	return oneFontWH;
}
public void setOneFontWH(float oneFontWH) {
	this.oneFontWH = oneFontWH;
}	 
/**
 * This field order is the wire format, and createFromParcel must read exactly the same sequence of
 * types. A field added, removed or moved must change both methods together, or every later value
 * is read misaligned. The flags argument i is not used.
 */
public void writeToParcel(Parcel parcel, int i){
	parcel.writeInt(type);
	parcel.writeString(imgurl);
	parcel.writeInt(resId);
	parcel.writeInt(tempRotatedImageW);
	parcel.writeInt(tempRotatedImageH);
	parcel.writeInt(rotatedImageW);
	parcel.writeInt(rotatedImageH);
	
	// writeParcelable records a null marker for a missing point, so an unset point comes back as
	// null after reading.
	parcel.writeParcelable(cPoint, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	parcel.writeParcelable(iconP1, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	parcel.writeParcelable(iconP2, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	parcel.writeParcelable(iconP3, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	parcel.writeParcelable(np1, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	parcel.writeParcelable(np2, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	parcel.writeParcelable(np3, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	parcel.writeParcelable(np4, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	
	// Matrix is not Parcelable, so its nine 3x3 values are written as a float array. Because this
	// goes through getMatrix, an item that never had a matrix is written as identity.
	float[] values=new float[9];
	getMatrix().getValues(values);
	parcel.writeFloatArray(values);	
	
	parcel.writeInt(dir);
	parcel.writeString(text);
	parcel.writeString(textcolor);
	parcel.writeString(textbgcolor);
	parcel.writeFloat(textsize);
	parcel.writeInt(padding);
	parcel.writeFloat(fd);
	parcel.writeFloat(sf);
	parcel.writeInt(fontH);
	parcel.writeFloat(oneFontWH);
	// isTietu is written last, so it must also be the last value read in createFromParcel.
	parcel.writeInt(isTietu);
	
}	
public static final Parcelable.Creator<PosterItem> CREATOR = new Parcelable.Creator<PosterItem>() {
	// Rebuilds the item through its setters in writeToParcel's order; the new instance's field
	// defaults last only until each setter overwrites them.
	public PosterItem createFromParcel(Parcel source) {
		PosterItem pmlt = new PosterItem();
		pmlt.setType(source.readInt());
		pmlt.setImgurl(source.readString());
		pmlt.setResId(source.readInt());		
		
		pmlt.setTempRotatedImageW(source.readInt());
		pmlt.setTempRotatedImageH(source.readInt());
		pmlt.setRotatedImageW(source.readInt());
		pmlt.setRotatedImageH(source.readInt());
		
		// Each point is read with Point's class loader so the framework type can be instantiated;
		// a null written on the other side yields null here.
		Point cp=source.readParcelable(Point.class.getClassLoader());
		pmlt.setCenterPoint(cp);
		Point ip1=source.readParcelable(Point.class.getClassLoader());
		pmlt.setIconP1(ip1);
		Point ip2=source.readParcelable(Point.class.getClassLoader());
		pmlt.setIconP2(ip2);
		Point ip3=source.readParcelable(Point.class.getClassLoader());
		pmlt.setIconP3(ip3);
		Point np1=source.readParcelable(Point.class.getClassLoader());
		pmlt.setNp1(np1);
		Point np2=source.readParcelable(Point.class.getClassLoader());
		pmlt.setNp2(np2);
		Point np3=source.readParcelable(Point.class.getClassLoader());
		pmlt.setNp3(np3);
		Point np4=source.readParcelable(Point.class.getClassLoader());
		pmlt.setNp4(np4);		
		
		// readFloatArray needs an array the same length as the one written, which is why this one
		// also has nine slots. The values go into a new Matrix, so the rebuilt item never has a
		// null matrix.
		float[] values=new float[9];
		source.readFloatArray(values);		
		Matrix mtx=new Matrix();
		mtx.setValues(values);
		pmlt.setMatrix(mtx);
		
	
		pmlt.setDir(source.readInt());
		pmlt.setText(source.readString());
		pmlt.setTextcolor(source.readString());
		pmlt.setTextbgcolor(source.readString());
		pmlt.setTextsize(source.readFloat());
		pmlt.setPadding(source.readInt());
		pmlt.setFd(source.readFloat());
		pmlt.setSf(source.readFloat());
		pmlt.setFontH(source.readInt());
		pmlt.setOneFontWH(source.readFloat());
		pmlt.setIsTietu(source.readInt());
		return pmlt;
	}

	// Required by Parcelable.Creator so typed arrays of items can be built when they are
	// unparcelled.
	public PosterItem[] newArray(int size) {
		return new PosterItem[size];
	}
};
}
