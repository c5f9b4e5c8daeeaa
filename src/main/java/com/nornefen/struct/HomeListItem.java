/*
 * Holds one list entry as a response object: owner, content, image, counts and like state. It
 * implements Parcelable so Android can pass it between components. Most members are plain
 * accessors, but a few normalize values: the title and thumbnail getters turn null into "",
 * setContent stores "" for null, and the int and long like setters map zero to false and anything
 * else to true. getImg fills an empty avatar on demand from personalInfoList by owner id.
 * writeToParcel and CREATOR share one field order, and fields outside that order come back as Java
 * defaults after a round trip.
 */
package com.nornefen.struct;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornefen.bases.ResponseObject;
import com.nornefen.utils.StringUtils;

public class HomeListItem  extends ResponseObject implements Parcelable {
	public String showid;
	public long type;
	public long suntype;
	public long onwersex;
	public String onwerid;// 发表人id
	public long cantalk;
	public long cantalkreal;
	public String nickname;// 发表人昵称
	public String img;// 头像
	public String label;

	public String imgsrc;// 人关联图片
	public String content;
	public String sundate;
	public String dpcount;
	public String praisecount;// 点赞人数
	public boolean liked;
	public String goodsid;
	public String readtime;
	public String readdays;
	public String readbooks;
	public String subimgs;// 索引图
	public int imgcount;// 图片总数


	public long ispublic;
	public int distance;
	public double latitude;
	public double longitude;

	/**
	 * Width and height are kept as ints; the double setter overloads truncate whatever they are
	 * given.
	 */
	private int imgW;
	private int imgH;
	public boolean Showdate;

	public String voicedescription;
	public long lasttime; // 最后一条的时间
	public int star;
	public String title;

	public String thumbimage;
	private String composing;

	// 是否已匿名赞过 已匿名赞过返回1 未匿名赞过返回0
	public boolean anonymousliked;
	public int anonymouslikecnt;
	public int mylikecnt;
	public int hasfollowed;

	/**
	 * Maps the int form to a flag: 0 gives false, and any other value, such as 2 or -1, gives
	 * true. getAnonymousliked maps back to only 1 or 0, so 2 comes back as 1.
	 */
	public void setAnonymousliked(int anonymousliked) {
		if (anonymousliked == 0) {
			this.anonymousliked = false;
		} else {
			this.anonymousliked = true;
		}
	}

	public void setAnonymousliked(boolean anonymousliked) {
		this.anonymousliked = anonymousliked;
	}

	public int getAnonymousliked() {
		if (anonymousliked) {
			return 1;
		} else {
			return 0;
		}
	}

	public boolean isAnonymousliked() {

		return anonymousliked;
	}

	public int getMylikecnt() {
		return mylikecnt;
	}

	public void setMylikecnt(int mylikecnt) {
		this.mylikecnt = mylikecnt;
	}

	public int getAnonymouslikecnt() {
		return anonymouslikecnt;
	}

	public void setAnonymouslikecnt(int anonymouslikecnt) {
		this.anonymouslikecnt = anonymouslikecnt;
	}

	public int getHasfollowed() {
		return hasfollowed;
	}

	public void setHasfollowed(int hasfollowed) {
		this.hasfollowed = hasfollowed;
	}

	public String getComposing() {
		return composing;
	}

	public void setComposing(String composing) {
		this.composing = composing;
	}

	/**
	 * Replaces a null title with "" and stores it, so after the first call the field is no longer
	 * null and writeToParcel writes "" rather than null.
	 */
	public String getTitle() {
		if(title == null) {
			title = "";
		}
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Same null-to-"" replacement as getTitle, stored back into the field.
	 */
	public String getThumbimage() {
		if(thumbimage == null) {
			thumbimage = "";
		}
		return thumbimage;
	}

	public void setThumbimage(String thumbimage) {
		this.thumbimage = thumbimage;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public String getVoicedescription() {
		return voicedescription;
	}

	public void setVoicedescription(String voicedescription) {
		this.voicedescription = voicedescription;
	}

	public String getSubimgs() {
		return subimgs;
	}

	public void setSubimgs(String subimgs) {
		this.subimgs = subimgs;
	}

	public int getImgcount() {
		return imgcount;
	}

	public void setImgcount(int imgcount) {
		this.imgcount = imgcount;
	}

	public String getReadbooks() {
		return readbooks;
	}

	public void setReadbooks(String readbooks) {
		this.readbooks = readbooks;
	}

	public String getReaddays() {
		return readdays;
	}

	public void setReaddays(String readdays) {
		this.readdays = readdays;
	}

	public String getReadtime() {
		return readtime;
	}

	public void setReadtime(String readtime) {
		this.readtime = readtime;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public void setType(long type) {
		this.type = type;
	}

	public long getType() {
		return type;
	}

	public long isdel;

	public void setIsdel(long isdel) {
		this.isdel = isdel;
	}

	public long getIsdel() {
		return isdel;
	}

	public boolean isShowdate() {
		return Showdate;
	}

	public void setShowdate(boolean showdate) {
		Showdate = showdate;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getNickname() {
		return nickname;
	}

	/**
	 * When StringUtils.isEmpty judges img empty, it looks up personalInfoList.getInstance() by
	 * onwerid passed through StringUtils.convertString, then copies that entry's getOriginPic into
	 * img. The value is kept in the field, so later calls skip the lookup. If no entry is found,
	 * img is returned as it was. Because writeToParcel calls this getter, parceling can also
	 * trigger the lookup.
	 */
	public String getImg() {
		if (StringUtils.isEmpty(img)) {

			primsgfrienditem item1 = personalInfoList.getInstance().getItem(
					StringUtils.convertString(onwerid));

			if (item1 != null) {
				img = item1.getOriginPic();
			}

		}

		return img;
	}

	/**
	 * Reads ispublic as a flag: any value above zero is true, and 0 or a negative value is false.
	 */
	public boolean getispublic() {

		return ispublic > 0;
	}

	public void setIspublic(long bispublic) {
		this.ispublic = bispublic;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getDistance() {
		return distance;
	}

	public String labelimg;
	public String labelremark;
	public String getLabelimg() {
		return labelimg;
	}

	public void setLabelimg(String labelimg) {
		this.labelimg = labelimg;
	}

	public String getLabelremark() {
		return labelremark;
	}

	public void setLabelremark(String labelremark) {
		this.labelremark = labelremark;
	}

	public long getIspublic() {
		return ispublic;
	}

	public long getLasttime() {
		return lasttime;
	}

	public void setLasttime(long lasttime) {
		this.lasttime = lasttime;
	}

	public boolean isLiked() {
		return liked;
	}

	/**
	 * cantalkreal has two accessor pairs that differ only in capitalization (see
	 * setCantalkReal/getCantalkReal); both read and write the same field.
	 */
	public long getCantalkreal() {
		return cantalkreal;
	}

	public void setCantalkreal(long cantalkreal) {
		this.cantalkreal = cantalkreal;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HomeListItem other = (HomeListItem) obj;
		if (!getShowid().equals(other.getShowid()))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		return showid == null ? 0 : showid.hashCode();
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	/**
	 * Same mapping as the int anonymous-like setter: 0 is false, and any other value, e.g. 5, is
	 * true.
	 */
	public void setLiked(long liked) {
		if (liked == 0) {
			this.liked = false;
		} else {
			this.liked = true;
		}
	}

	public boolean getLiked() {
		return this.liked;
	}

	public void setOnwersex(long onwersex) {
		this.onwersex = onwersex;
	}

	public long getOnwersex() {
		return this.onwersex;
	}

	public void setShowid(String productid) {
		this.showid = productid;
	}

	public String getShowid() {
		return showid;
	}

	/**
	 * A null argument stores "", so content set through this setter, including from a parcel,
	 * never holds null.
	 */
	public void setContent(String productname) {
		if(productname == null) {
			content = "";
		} else {
			this.content = productname;
		}
	}

	public String getContent() {
		return content;
	}

	public void setImgsrc(String classid) {
		this.imgsrc = classid;
	}

	public String getImgsrc() {
		return this.imgsrc;
	}

	public void setSundate(String sundate) {
		this.sundate = sundate;
	}

	public String getSundate() {
		return this.sundate;
	}

	public void setDpcount(String dpcount) {
		this.dpcount = dpcount;
	}

	public String getDpcount() {
		return this.dpcount;
	}

	public void setPraisecount(String praisecount) {
		this.praisecount = praisecount;
	}

	public String getPraisecount() {
		return this.praisecount;
	}

	public void setSuntype(long suntype) {
		this.suntype = suntype;
	}

	public long getSuntype() {
		return this.suntype;
	}

	public void setOnwerid(String userid) {
		this.onwerid = userid;
	}

	public String getOnwerid() {
		return this.onwerid;
	}

	public void setCantalk(long cantalk) {
		this.cantalk = cantalk;
	}

	public long getCantalk() {
		return this.cantalk;
	}

	public void setCantalkReal(long cantalkreal) {
		this.cantalkreal = cantalkreal;
	}

	public long getCantalkReal() {
		return this.cantalkreal;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return this.label;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getImgW() {
		return imgW;
	}

	public void setImgW(int imgW) {
		this.imgW = imgW;
	}

	/**
	 * The cast truncates toward zero: 120.9 becomes 120 and -0.7 becomes 0.
	 */
	public void setImgW(double imgW) {
		this.imgW = (int) imgW;
	}

	public int getImgH() {
		return imgH;
	}

	public void setImgH(int imgH) {
		this.imgH = imgH;
	}

	public void setImgH(double imgH) {
		this.imgH = (int) imgH;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		parcel.writeString(getShowid());
		parcel.writeString(getContent());
		parcel.writeString(getImgsrc());
		parcel.writeLong(getOnwersex());
		parcel.writeString(getSundate());
		parcel.writeString(getDpcount());
		parcel.writeString(getPraisecount());
		parcel.writeLong(getSuntype());
		parcel.writeString(getOnwerid());
		parcel.writeLong(getCantalk());
		parcel.writeLong(getCantalkReal());
		// liked goes out as int 1 or 0, the only two values the reader tests against.
		if (getLiked()) {
			parcel.writeInt(1);
		} else {
			parcel.writeInt(0);
		}
		parcel.writeString(getLabel());
		parcel.writeInt(getDistance());
		// ispublic is collapsed through getispublic, so a stored 5 is written as 1 and a stored -3
		// as 0.
		parcel.writeLong(getispublic() ? 1 : 0);
		parcel.writeString(getImg());
		parcel.writeString(getNickname());
		parcel.writeLong(getType());
		parcel.writeString(getGoodsid());
		parcel.writeString(getReadbooks());
		parcel.writeString(getReadtime());
		parcel.writeString(getReaddays());
		parcel.writeString(getSubimgs());
		parcel.writeInt(getImgcount());
		parcel.writeInt(getImgW());
		parcel.writeInt(getImgH());
		parcel.writeString(getVoicedescription());
		parcel.writeInt(getStar());
		// The getters here replace a null title or thumbnail with "" before writing, so the copy
		// never sees null for these two.
		parcel.writeString(getTitle());
		parcel.writeString(getThumbimage());
		parcel.writeString(getComposing());
		parcel.writeInt(getAnonymousliked());
		parcel.writeInt(getAnonymouslikecnt());
		parcel.writeInt(getMylikecnt());
		parcel.writeInt(getHasfollowed());
		parcel.writeString(getLabelimg());
		parcel.writeString(getLabelremark());
	}

	public static final Parcelable.Creator<HomeListItem> CREATOR = new Parcelable.Creator<HomeListItem>() {

		@Override
		public HomeListItem createFromParcel(Parcel source) {
			HomeListItem hlt = new HomeListItem();

			hlt.setShowid(source.readString());
			hlt.setContent(source.readString());
			hlt.setImgsrc(source.readString());
			hlt.setOnwersex(source.readLong());
			hlt.setSundate(source.readString());
			hlt.setDpcount(source.readString());
			hlt.setPraisecount(source.readString());
			hlt.setSuntype(source.readLong());
			hlt.setOnwerid(source.readString());
			hlt.setCantalk(source.readLong());
			hlt.setCantalkReal(source.readLong());

			// Only exactly 1 counts as liked, which is the value writeToParcel emits for true.
			if (source.readInt() == 1) {
				hlt.setLiked(true);
			} else {
				hlt.setLiked(false);
			}

			hlt.setLabel(source.readString());
			hlt.setDistance(source.readInt());
			hlt.setIspublic(source.readLong());
			hlt.setImg(source.readString());
			hlt.setNickname(source.readString());
			hlt.setType(source.readLong());
			hlt.setGoodsid(source.readString());
			hlt.setReadbooks(source.readString());
			hlt.setReadtime(source.readString());
			hlt.setReaddays(source.readString());
			hlt.setSubimgs(source.readString());
			hlt.setImgcount(source.readInt());
			// Uses the int overloads, so no further truncation happens on the way back.
			hlt.setImgW(source.readInt());
			hlt.setImgH(source.readInt());
			hlt.setVoicedescription(source.readString());
			hlt.setStar(source.readInt());
			hlt.setTitle(source.readString());
			hlt.setThumbimage(source.readString());
			hlt.setComposing(source.readString());
			hlt.setAnonymousliked(source.readInt());
			hlt.setAnonymouslikecnt(source.readInt());
			hlt.setMylikecnt(source.readInt());
			hlt.setHasfollowed(source.readInt());
			// same order as writeToParcel
			hlt.setLabelimg(source.readString());
			hlt.setLabelremark(source.readString());
			return hlt;
		}

		@Override
		public HomeListItem[] newArray(int size) {
			return new HomeListItem[size];
		}
	};
}
