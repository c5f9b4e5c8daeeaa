/*
 * Profile record used both as the cache value in personalInfoList and as the carrier for incoming
 * updates. The uid and userid fields are linked, mobile is decrypted lazily inside its getter,
 * getPic maps some stored picture URLs through ImageUtil, and equality and hashing depend only on
 * the uid.
 */
package com.nornefen.struct;

import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;

public class primsgfrienditem {
    /**
     * setUserid sets both uid and userid, while setUid sets only uid; getUid falls back to userid.
     */
    public long uid;
    public long userid;
    public String nickname;
    public String pic;
    public Integer isreg;
    /**
     * Private so every read goes through getMobile, which decrypts.
     */
    private String mobile;
    public Long sex;
    public Long guanzhustate;
    public String contactname;
    public String remark;
    public Long invitetime;
    public Long pyqpaiming;
    public Long leifengvalue;
    public Integer supplierid;
    public String shopname;
    public Integer isfans;
    public Long friendcnt;
    public Long fanscnt;
    /**
     * 1 tells personalInfoList to write an empty remark; any other value is ignored there.
     */
    public int isremarkempty = 0;

    /**
     * Copied into new cache entries by personalInfoList but never written to SQL.
     */
    public long lastRequersTime = 0;


    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
        this.uid = userid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getSupplierid() {
        return supplierid;
    }

    public void setSupplierid(Integer supplierid) {
        this.supplierid = supplierid;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public Integer getIsfans() {
        return isfans;
    }

    public void setIsfans(Integer isfans) {
        this.isfans = isfans;
    }

    public Long getInvitetime() {
        return invitetime;
    }

    public void setInvitetime(Long invitetime) {
        this.invitetime = invitetime;
    }

    public Long getSex() {
        return sex;
    }

    public void setSex(Long sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Returns "" for null or empty. A value that fails the StringUtils.isNotMobile test is
     * decrypted and written back into the field, so later calls skip decryption.
     */
    public String getMobile() {
        String result = "";
        if (StringUtils.isEmpty(mobile)) {
            result = "";
        } else {
            // Stored numbers are encrypted; decrypt once and keep the plain value
            if (StringUtils.isNotMobile(mobile)) {
                mobile = Utils.decrypt(mobile);
            }
            result = mobile;
        }

        return result;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        // Reading can change state: with uid 0 and userid 7, the call returns 7 and uid becomes 7.
        if (uid == 0) {
            uid = userid;
        }
        return uid;
    }

    public Long getLeifengvalue() {
        return leifengvalue;
    }

    public void setLeifengvalue(Long leifengvalue) {
        this.leifengvalue = leifengvalue;
    }


    /**
     * Boxes the int so both overloads store the same Long field.
     */
    public void setLeifengvalue(int leifengvalue) {
        setLeifengvalue(Long.valueOf(leifengvalue));

    }

    public Long getPyqpaiming() {
        return pyqpaiming;
    }

    public void setPyqpaiming(Long pyqpaiming) {
        this.pyqpaiming = pyqpaiming;
    }

    public Long getFanscnt() {
        return fanscnt;
    }

    public void setFanscnt(Long fanscnt) {
        this.fanscnt = fanscnt;
    }

    public Long getFriendcnt() {
        return friendcnt;
    }

    public void setFriendcnt(Long friendcnt) {
        this.friendcnt = friendcnt;
    }

    public Long getGuanzhustate() {
        return guanzhustate;
    }

    public void setGuanzhustate(Long guanzhustate) {
        this.guanzhustate = guanzhustate;
    }

    public String getContactname() {
        return contactname;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public Integer getIsreg() {
        return isreg;
    }

    public void setIsreg(Integer isreg) {
        this.isreg = isreg;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Returns "" when empty. For uid 101 the stored value is returned unchanged. Values containing
     * the listed image host go through ImageUtil.getImagePath with SEARCH_IMG, and all others are
     * returned as stored.
     */
    public String getPic() {
        if (StringUtils.isEmpty(pic)) {
            return "";
        } else if (uid == 101) {
            return StringUtils.isEmpty(pic) ? "http://shop-images.example/showup/default/avatar.png" : pic;
        } else if (pic.contains("http://user-images.example")) {
            return ImageUtil.getImagePath(pic, ImageUtil.SEARCH_IMG);
        } else {
            return pic;
        }
    }

    /**
     * Raw stored value with no mapping, or "" when empty.
     */
    public String getOriginPic() {
        if (StringUtils.isEmpty(pic)) {
            return "";
        } else {
            return pic;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Identity is the uid alone, read through getUid, so comparing may copy userid into uid.
        if (this != obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            primsgfrienditem other = (primsgfrienditem) obj;
            if (getUid() != other.getUid()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int, the same way as Long.hashCode, and stays consistent
        // with equals because both use getUid.
        long id = getUid();
        return (int) (id ^ (id >>> 32));
    }
}
