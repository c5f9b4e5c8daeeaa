/*
 * Carries the data of one posted item as a mutable bean on top of ResponseObject: text fields,
 * related goods and order ids, images, share and save flags, image size, a rating and a list of
 * label points. Most members are getters and setters over one field each. The label points have
 * two access paths that share addPointList. One is the list accessors; the other is
 * setLabelJson/getLabelJson, which convert between that list and a string. Whichever is called
 * last decides the stored list.
 */
package com.nornefen.struct;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;
import com.nornefen.BiaoQianClass.BiaoQianPoint;
import com.nornefen.bases.ResponseObject;

import java.util.List;

public class PushSunItem extends ResponseObject {

    private String token, content, goodsid, title, fitchina, orderid;
    /**
     * Holds the per-image entries (see PushSunItemImg), kept apart from the single ImgPath and
     * thumbimage strings.
     */
    private List<PushSunItemImg> imgs;
    private String ImgPath, thumbimage, readbooks, readtime, readdays;
    private boolean ispush;
    private int shareqq,shareweixin, shareweibo;
    private String onwerid;
    private int accptemsg;
    private int issave;
    private int star;
    private int imgwidth, imgheight;
    private String clientid;
    /**
     * Set on its own; nothing here ties it to imgs.size().
     */
    private int imgcnt;
    private long showtype;
    private List<BiaoQianPoint> addPointList; // 标签
    private String RecordVideoPath;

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

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public int getImgcnt() {
        return imgcnt;
    }

    public void setImgcnt(int imgcnt) {
        this.imgcnt = imgcnt;
    }

    /**
     * isIspush and getIspush both read the same ispush field, so either accessor gives the same
     * answer.
     */
    public boolean isIspush() {
        return this.ispush;
    }

    public String getFitchina() {
        return fitchina;
    }

    public void setFitchina(String fitchina) {
        this.fitchina = fitchina;
    }

    public String getReadbooks() {
        return readbooks;
    }

    public void setReadbooks(String readbooks) {
        this.readbooks = readbooks;
    }

    public String getReadtime() {
        return readtime;
    }

    public void setReadtime(String readtime) {
        this.readtime = readtime;
    }

    public String getReaddays() {
        return readdays;
    }

    public void setReaddays(String readdays) {
        this.readdays = readdays;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbimage() {
        return thumbimage;
    }

    public void setThumbimage(String thumbimage) {
        this.thumbimage = thumbimage;
    }

    public long getShowtype() {
        return showtype;
    }

    public void setShowtype(long showtype) {
        this.showtype = showtype;
    }

    public void setIspush(boolean value) {
        this.ispush = value;
    }

    public boolean getIspush() {
        return this.ispush;
    }

    public void setToken(String value) {
        this.token = value;
    }

    public String getToken() {
        return this.token;
    }

    public void setContent(String value) {
        this.content = value;
    }

    public String getContent() {
        return this.content;
    }

    public void setImgPath(String value) {
        this.ImgPath = value;
    }

    public String getImgPath() {
        return this.ImgPath;
    }

    public void setOnwerid(String value) {
        this.onwerid = value;
    }

    public String getOnwerid() {
        return this.onwerid;
    }


    public void setShareqq(int value) {
        this.shareqq = value;
    }

    public int getShareqq() {
        return this.shareqq;
    }

    public void setShareweibo(int value) {
        this.shareweibo = value;
    }

    public int getShareweibo() {
        return this.shareweibo;
    }

    public void setShareweixin(int value) {
        this.shareweixin = value;
    }

    public int getShareweixin() {
        return this.shareweixin;
    }

    public void setAccptemsg(int value) {
        this.accptemsg = value;
    }

    public int getAccptemsg() {
        return accptemsg;
    }

    public void setIssave(int value) {
        this.issave = value;
    }

    public int getIssave() {
        return this.issave;
    }

    public void setAddPointList(List<BiaoQianPoint> tmp) {
        this.addPointList = tmp;
    }

    public List<BiaoQianPoint> getAddPointList() {
        return this.addPointList;
    }

    /**
     * Parses a JSON array into addPointList with Gson, replacing any previous list. Only
     * JsonIOException is caught, which leaves the old list in place. Malformed text throws Gson's
     * JsonSyntaxException to the caller, and a null string sets the list to null.
     */
    public void setLabelJson(String mLabelJson) {
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures List<BiaoQianPoint> as the target type, so
            // elements are built as BiaoQianPoint objects rather than generic maps.
            this.addPointList =gson.fromJson(mLabelJson,new TypeToken<List<BiaoQianPoint>>(){}.getType());
        } catch (JsonIOException e) {

        }
    }

    public String getLabelJson() {
        // A null list renders as "[]", so callers always get a bracketed string.
        if (this.addPointList == null) {
            return "[]";
        }
        // Uses List.toString, not Gson, so each element appears as its BiaoQianPoint.toString()
        // text and the output follows that method's format.
        return this.addPointList.toString();
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setRecordVideoPath(String RecordVideoPath) {
        this.RecordVideoPath = RecordVideoPath;
    }

    public String getRecordVideoPath(){
        return  this.RecordVideoPath;
    }

    public List<PushSunItemImg> getImgs() {
        return imgs;
    }

    public void setImgs(List<PushSunItemImg> imgs) {
        this.imgs = imgs;
    }
}
