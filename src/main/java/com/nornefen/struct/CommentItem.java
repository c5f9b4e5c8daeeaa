/*
 * Models one comment on a posted item, with its reply details and the commenter's nickname and
 * picture, and can be passed between Android components as a Parcelable. writeToParcel writes 18
 * string fields in a fixed order. CREATOR reads them back in the same order into a new item
 * through the setters. The integer fields, PLINFO_READ and the show-date flag are not written, so
 * a recreated item has them at 0, null and false.
 */
package com.nornefen.struct;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornefen.bases.ResponseObject;

/**
 * 评论
 */
public class CommentItem extends ResponseObject implements Parcelable {

    /**
     * Set and read only through setPL_SUNTYPE and getPL_SUNTYPE, and not carried through a Parcel.
     */
    private int PL_SUNTYPE;

    public void setPL_SUNTYPE(int suntype) {

        this.PL_SUNTYPE = suntype;
    }

    public int getPL_SUNTYPE() {

        return this.PL_SUNTYPE;
    }

    public int getPL_COMMENTTYPE() {
        return PL_COMMENTTYPE;
    }

    public void setPL_COMMENTTYPE(int PL_COMMENTTYPE) {
        this.PL_COMMENTTYPE = PL_COMMENTTYPE;
    }

    private int PL_COMMENTTYPE;

    // 是否公开
    private int PL_ISPUBLIC;

    public int getPL_ISPUBLIC() {
        return PL_ISPUBLIC;
    }

    public void setPL_ISPUBLIC(int PL_ISPUBLIC) {
        this.PL_ISPUBLIC = PL_ISPUBLIC;
    }

    // 是否公开
    private String PLINFO_GONGKAI;

    public String getPLINFO_GONGKAI() {
        return PLINFO_GONGKAI;
    }

    public void setPLINFO_GONGKAI(String pLINFO_GONGKAI) {
        PLINFO_GONGKAI = pLINFO_GONGKAI;
    }

    /**
     * Read flag kept as a string; it is not written to the Parcel, so it is null after
     * unparcelling.
     */
    private String PLINFO_READ;

    public String getPLINFO_READ() {
        return PLINFO_READ;
    }

    public void setPLINFO_READ(String pLINFO_READ) {
        PLINFO_READ = pLINFO_READ;
    }

    /**
     * Backing field for setShowdate and getShowdate; the accessor names differ from the field
     * name.
     */
    private boolean showdate1;

    public void setShowdate(boolean showdata) {

        showdate1 = showdata;
    }

    public boolean getShowdate() {

        return showdate1;
    }

    public String getPLINFO_ID() {

        return PLINFO_ID;
    }

    public void setPLINFO_ID(String pLINFO_ID) {

        PLINFO_ID = pLINFO_ID;
    }

    public String getPLINFO_PLID() {

        return PLINFO_PLID;
    }

    public void setPLINFO_PLID(String PLINFO_PLID) {

        this.PLINFO_PLID = PLINFO_PLID;
    }

    public String getPLINFO_MSG() {

        return PLINFO_MSG;
    }

    public void setPLINFO_MSG(String PLINFO_MSG) {

        this.PLINFO_MSG = PLINFO_MSG;
    }

    public String getPLINFO_TYPE() {

        return PLINFO_TYPE;
    }

    public void setPLINFO_TYPE(String PLINFO_TYPE) {

        this.PLINFO_TYPE = PLINFO_TYPE;
    }

    public String getPLINFO_TIME() {

        return PLINFO_TIME;
    }

    public void setPLINFO_TIME(String PLINFO_TIME) {

        this.PLINFO_TIME = PLINFO_TIME;
    }

    public String getPL_ID() {

        return PL_ID;
    }

    public void setPL_ID(String PL_ID) {

        this.PL_ID = PL_ID;
    }

    public String getPL_SHOWID() {

        return PL_SHOWID;
    }

    public void setPL_SHOWID(String PL_SHOWID) {

        this.PL_SHOWID = PL_SHOWID;
    }

    public String getPL_UID() {

        return PL_UID;
    }

    public void setPL_UID(String PL_UID) {

        this.PL_UID = PL_UID;
    }

    public String getPL_SHOWURL() {

        return PL_SHOWURL;
    }

    public void setPL_SHOWURL(String PL_SHOWURL) {

        this.PL_SHOWURL = PL_SHOWURL;
    }

    public String getPL_TYPE() {

        return PL_TYPE;
    }

    public void setPL_TYPE(String PL_TYPE) {

        this.PL_TYPE = PL_TYPE;
    }

    public String getPL_CANTALK() {

        return PL_CANTALK;
    }

    public void setPL_CANTALK(String PL_CANTALK) {

        this.PL_CANTALK = PL_CANTALK;
    }

    public String getPL_GONGKAI() {

        return PL_GONGKAI;
    }

    public void setPL_GONGKAI(String PL_GONGKAI) {

        this.PL_GONGKAI = PL_GONGKAI;
    }

    public String getPL_SHOWUID() {

        return PL_SHOWUID;
    }

    public void setPL_SHOWUID(String PL_SHOWUID) {

        this.PL_SHOWUID = PL_SHOWUID;
    }

    public String getPL_FID() {

        return PL_FID;
    }

    public void setPL_FID(String PL_FID) {

        this.PL_FID = PL_FID;
    }

    private String PL_ID; // 评论id

    private String PL_SHOWID; // 事件id

    private String PL_UID; // 被@的用户

    private String PL_SHOWURL; // 事件的图片

    private String PL_TYPE; // 事件类型

    private String PL_CANTALK; // 是否可以说话

    private String PL_GONGKAI; // 是否可以公开

    private String PL_SHOWUID; // 哪个用户的事件

    private String PL_FID; // 上级评论id

    private String PLINFO_ID; // 评论回复id

    private String PLINFO_PLID; // 评论idPID

    private String PLINFO_MSG; // 评论消息

    private String PLINFO_TYPE; // 是否语音文字

    private String PLINFO_TIME; // 评论时间

    private String nickname; // 发表评论用户昵称

    private String pic; // 发表评论用户头像

    /**
     * Commenter's contact name; it is written last to the Parcel and read last back.
     */
    private String contactName;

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

    /**
     * Returns 0 because the Parcel carries only strings and no file descriptors.
     */
    @Override
    public int describeContents() {

        return 0;
    }

    public String getContactName() {

        return contactName;
    }

    public void setContactName(String contactName) {

        this.contactName = contactName;
    }

    /**
     * writeString accepts null, so unset fields round-trip as null. A new field needs a matching
     * read at the same position in createFromParcel, because a Parcel is read by position, not by
     * name.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeString(getPL_CANTALK());
        parcel.writeString(getPL_GONGKAI());
        parcel.writeString(getPL_ID());
        parcel.writeString(getPL_SHOWID());
        parcel.writeString(getPL_SHOWUID());
        parcel.writeString(getPL_SHOWURL());
        parcel.writeString(getPL_TYPE());
        parcel.writeString(getPL_UID());
        parcel.writeString(getPL_FID());
        parcel.writeString(getPLINFO_ID());
        parcel.writeString(getPLINFO_MSG());
        parcel.writeString(getPLINFO_PLID());
        parcel.writeString(getPLINFO_TIME());
        parcel.writeString(getPLINFO_TYPE());
        // PLINFO_GONGKAI is written here, after PLINFO_TYPE, while PL_ISPUBLIC is not written, so
        // only the string form of the public flag survives parcelling.
        parcel.writeString(getPLINFO_GONGKAI());
        parcel.writeString(getNickname());
        parcel.writeString(getPic());
        parcel.writeString(getContactName());
    }

    /**
     * Android looks up this static field by its name to rebuild CommentItem objects from a Parcel,
     * so it must stay public static final and keep the name CREATOR.
     */
    public static final Parcelable.Creator<CommentItem> CREATOR = new Parcelable.Creator<CommentItem>() {

        // Builds the item with the no-argument constructor and fills it through the setters, so
        // any logic added to those setters also runs on unparcelling.
        @Override
        public CommentItem createFromParcel(Parcel source) {

            // 读取顺序须与 writeToParcel 的写入顺序一致
            CommentItem pmlt = new CommentItem();
            // The first read matches the first write, PL_CANTALK. Removing or reordering one line
            // here shifts every field that follows it.
            pmlt.setPL_CANTALK(source.readString());
            pmlt.setPL_GONGKAI(source.readString());
            pmlt.setPL_ID(source.readString());
            pmlt.setPL_SHOWID(source.readString());
            pmlt.setPL_SHOWUID(source.readString());
            pmlt.setPL_SHOWURL(source.readString());
            pmlt.setPL_TYPE(source.readString());
            pmlt.setPL_UID(source.readString());
            pmlt.setPL_FID(source.readString());
            pmlt.setPLINFO_ID(source.readString());
            pmlt.setPLINFO_MSG(source.readString());
            pmlt.setPLINFO_PLID(source.readString());
            pmlt.setPLINFO_TIME(source.readString());
            pmlt.setPLINFO_TYPE(source.readString());
            pmlt.setPLINFO_GONGKAI(source.readString());
            pmlt.setNickname(source.readString());
            pmlt.setPic(source.readString());
            pmlt.setContactName(source.readString());
            return pmlt;
        }

        // Used by the framework to size arrays of parcelled items; the entries start as null.
        @Override
        public CommentItem[] newArray(int size) {

            return new CommentItem[size];
        }
    };

    /**
     * True only when PLINFO_GONGKAI is exactly the string "1"; "01" or " 1" give false.
     */
    public boolean GetToHome() {
        return this.getPLINFO_GONGKAI().equals("1");
    }

}
