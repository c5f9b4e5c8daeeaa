/*
 * Represents one image in a post being edited: its url, position, main-image flag, label points,
 * attached PosterItem overlays, a view Matrix, temporary and crop file names, dimensions and an
 * edit flag. It implements Parcelable so the whole editing state can pass between Android
 * components. writeToParcel and CREATOR.createFromParcel handle the same fields in the same fixed
 * order, so any change to one must be mirrored in the other. Transient fields are skipped by Java
 * and Gson serialization, but several are still parcelled. Only the ImageView reference is carried
 * by neither.
 */
package com.nornefen.struct;

import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.nornefen.BiaoQianClass.BiaoQianPoint;

import java.util.ArrayList;

public class PushSunItemImg implements Parcelable {

    private String imgurl;
    private int index;
    private transient int mainimg;
    private ArrayList<BiaoQianPoint> labels;
    private transient ArrayList<PosterItem> tietus;
    private transient Matrix matrix; // 图片的放大，缩小，移动
    private transient String tempFileName; // 用于临时使用的
    private int imgwidth, imgheight;
    /**
     * A live view reference that is never written to the parcel, so a recreated item has iv null
     * until setIv is called.
     */
    private transient ImageView iv;
    private transient String tempCropFileName;
    private transient String tempCropBeforeName;
    private int cropW, cropH;
    private int isEdit;

    public int getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(int isEdit) {
        this.isEdit = isEdit;
    }

    public int getCropW() {
        return cropW;
    }

    public void setCropW(int cropW) {
        this.cropW = cropW;
    }

    public int getCropH() {
        return cropH;
    }

    public void setCropH(int cropH) {
        this.cropH = cropH;
    }

    public String getTempCropBeforeName() {
        return tempCropBeforeName;
    }

    public void setTempCropBeforeName(String tempCropBeforeName) {
        this.tempCropBeforeName = tempCropBeforeName;
    }

    public String getTempCropFileName() {
        return tempCropFileName;
    }

    public void setTempCropFileName(String tempCropFileName) {
        this.tempCropFileName = tempCropFileName;
    }

    public ImageView getIv() {
        return iv;
    }

    public void setIv(ImageView iv) {
        this.iv = iv;
    }

    public PushSunItemImg() {

    }

    public PushSunItemImg(String imgurl) {
        this.setImgurl(imgurl);
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getMainimg() {
        return mainimg;
    }

    public void setMainimg(int mainimg) {
        this.mainimg = mainimg;
    }

    /**
     * Only a stored 1 counts as main. setIsMainimg writes 1 or 0, but setMainimg accepts any int,
     * so a stored 2 reads as false.
     */
    public boolean isMainimg() {
        return this.mainimg == 1;
    }

    public void setIsMainimg(boolean value) {
        this.mainimg =  value ? 1 : 0;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Lazily creates an empty list, so this never returns null and writeToParcel never writes a
     * null labels list. A later setLabels(null) is undone by the next call.
     */
    public ArrayList<BiaoQianPoint> getLabels() {
        if (this.labels == null) {
            this.labels = new ArrayList<BiaoQianPoint>();
        }
        return labels;
    }

    public void setLabels(ArrayList<BiaoQianPoint> labels) {
        this.labels = labels;
    }

    public ArrayList<PosterItem> getTietus() {
        if (this.tietus == null) {
            this.tietus = new ArrayList<PosterItem>();
        }
        return tietus;
    }

    public void setTietus(ArrayList<PosterItem> tietus) {
        this.tietus = tietus;
    }

    /**
     * Created on first access as an identity Matrix. createFromParcel relies on this to get an
     * instance it can load the nine parcelled values into.
     */
    public Matrix getMatrix() {
        if (this.matrix == null) {
            matrix = new Matrix();
        }
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public String getTempFileName() {
        return tempFileName;
    }

    public void setTempFileName(String tempFileName) {
        this.tempFileName = tempFileName;
    }

    public int getImgwidth() {
        return imgwidth;
    }

    public void setImgwidth(int imgwidth) {
        this.imgwidth = imgwidth;
    }

    public int getImgheight() {
        return imgheight;
    }

    public void setImgheight(int imgheight) {
        this.imgheight = imgheight;
    }

    /**
     * Returning 0 declares that the parcelled contents hold no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushSunItemImg> CREATOR = new Creator<PushSunItemImg>() {
        @Override
        public PushSunItemImg createFromParcel(Parcel source) {
            PushSunItemImg item = new PushSunItemImg();
            item.setImgurl(source.readString());
            item.setIndex(source.readInt());
            item.setMainimg(source.readInt());
            // The class loaders let readArrayList rebuild the BiaoQianPoint and PosterItem
            // elements that writeList wrote through Parcel.writeValue.
            ArrayList<BiaoQianPoint> list = source.readArrayList(BiaoQianPoint.class.getClassLoader());
            item.setLabels(list);
            // The nine floats match the 3x3 matrix written by writeToParcel. readFloatArray throws
            // if the parcelled length differs from this array's length.
            float[] values = new float[9];
            source.readFloatArray(values);
            item.getMatrix().setValues(values);
            ArrayList<PosterItem> posters = source.readArrayList(PosterItem.class.getClassLoader());
            item.setTietus(posters);
            item.setTempFileName(source.readString());
            item.setImgwidth(source.readInt());
            item.setImgheight(source.readInt());
            item.setTempCropFileName(source.readString());
            item.setTempCropBeforeName(source.readString());
            item.setCropW(source.readInt());
            item.setCropH(source.readInt());
            item.setIsEdit(source.readInt());
            return item;
        }

        @Override
        public PushSunItemImg[] newArray(int size) {
            return new PushSunItemImg[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getImgurl());
        dest.writeInt(this.getIndex());
        dest.writeInt(this.getMainimg());
        dest.writeList(this.getLabels());
        // Matrix.getValues fills the nine entries in row order, and the reader restores them with
        // setValues.
        float[] values = new float[9];
        this.getMatrix().getValues(values);
        dest.writeFloatArray(values);
        dest.writeList(this.getTietus());
        dest.writeString(this.getTempFileName());
        dest.writeInt(this.getImgwidth());
        dest.writeInt(this.getImgheight());
        dest.writeString(this.getTempCropFileName());
        dest.writeString(this.getTempCropBeforeName());
        dest.writeInt(this.getCropW());
        dest.writeInt(this.getCropH());
        dest.writeInt(this.getIsEdit());
    }
 }
