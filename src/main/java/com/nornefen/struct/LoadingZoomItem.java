/*
 * Carries the state of one image shown in a zoomable PhotoView. That state covers its label
 * container and label points, original and computed display sizes, initial scale, rotation angles,
 * URL, thumbnail, list position, and the owning list entry with its images. Every member is
 * reached through a plain getter and setter pair. Each setter stores the given reference, so
 * lists, arrays and views passed in are shared with the caller.
 */
package com.nornefen.struct;

import com.bm.library.PhotoView;
import com.nornefen.BiaoQianClass.BiaoQianPoint;
import com.nornefen.BiaoQianClass.BiaoQianViewTemp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoadingZoomItem implements Serializable {
    //装标签的容器
    private BiaoQianViewTemp biaoQianViewTemp;
    private String imgThumbnail;
    private int position;
    /**
     * Built eagerly, so getListViewData returns a usable object until a caller passes null to the
     * setter.
     */
    private HomeListItem listViewData=new HomeListItem();
    /**
     * Null until setLabels is called, unlike the two lists that are built at construction.
     */
    private List<BiaoQianPoint> labels;
    private PhotoView iv;
    //默认进入初始缩放大小
    private float normalScale;
    /**
     * Starts as an empty list for the same reason; setImgs replaces the list object rather than
     * copying into it.
     */
    private List<HomeItemImgs> imgs= new ArrayList<>();
    //该图片原图宽
    private  int oriW;
    //该图片计算后显示的实际宽
    private  int calW;
    //该图片原图高
    private  int oriH;
    //该图片计算后显示的实际高
    private  int calH;
    private  String imgurl;
    //选择的标记旋转角度
    private  float rota;
    private float rota_y;

    /**
     * Null until set; getEnd_location hands back the stored array itself, so writes to its
     * elements change this item.
     */
    private int[] end_location;

    public BiaoQianViewTemp getBiaoQianViewTemp() {
        return biaoQianViewTemp;
    }

    public void setBiaoQianViewTemp(BiaoQianViewTemp biaoQianViewTemp) {
        this.biaoQianViewTemp = biaoQianViewTemp;
    }

    public String getImgThumbnail() {
        return imgThumbnail;
    }

    public void setImgThumbnail(String imgThumbnail) {
        this.imgThumbnail = imgThumbnail;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public HomeListItem getListViewData() {
        return listViewData;
    }

    public void setListViewData(HomeListItem listViewData) {
        this.listViewData = listViewData;
    }

    public List<BiaoQianPoint> getLabels() {
        return labels;
    }

    public void setLabels(List<BiaoQianPoint> labels) {
        this.labels = labels;
    }

    public PhotoView getIv() {
        return iv;
    }

    public void setIv(PhotoView iv) {
        this.iv = iv;
    }

    public float getNormalScale() {
        return normalScale;
    }

    /**
     * normalScale stays 0 until this runs, so code that reads it first gets 0.
     */
    public void setNormalScale(float normalScale) {
        this.normalScale = normalScale;
    }

    public List<HomeItemImgs> getImgs() {
        return imgs;
    }

    public void setImgs(List<HomeItemImgs> imgs) {
        this.imgs = imgs;
    }

    public int getOriW() {
        return oriW;
    }

    public void setOriW(int oriW) {
        this.oriW = oriW;
    }

    public int getCalH() {
        return calH;
    }

    public void setCalH(int calH) {
        this.calH = calH;
    }

    public int getCalW() {
        return calW;
    }

    public void setCalW(int calW) {
        this.calW = calW;
    }

    public int getOriH() {
        return oriH;
    }

    public void setOriH(int oriH) {
        this.oriH = oriH;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public float getRota() {
        return rota;
    }

    public void setRota(float rota) {
        this.rota = rota;
    }

    public float getRota_y() {
        return rota_y;
    }

    public void setRota_y(float rota_y) {
        this.rota_y = rota_y;
    }

    public int[] getEnd_location() {
        return end_location;
    }

    public void setEnd_location(int[] end_location) {
        this.end_location = end_location;
    }
}
