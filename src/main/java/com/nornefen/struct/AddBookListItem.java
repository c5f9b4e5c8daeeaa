/*
 * Holds one address-book contact for a list grouped by initial letter. setSortLetters derives an
 * uppercase A–Z letter or "#" from a name, and getSortLetters returns it. The text setters turn
 * empty input, and the literal text "null", into "". getMobile turns a non-numeric stored number
 * into its decrypted form when it is first read. Equality and hashing both go through getMobile,
 * so contacts with the same number count as equal.
 */
package com.nornefen.struct;

import com.nornefen.bases.ResponseObject;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 
 *         通讯录数据
 */
public class AddBookListItem extends ResponseObject implements SortModel{

	private  int  type;
	  
	  
	  private boolean isSelected=false;
	
	private String sortLetter; // 姓名首字母

	private long id; // 好友id

	private String ic;

	private String mobile; // 电话号码

	private String contactname; // 联系人姓名

	private String nickname; // 好友昵称

	private String remark; // 好友简介
	private Long  invitetime;

	public Long getInvitetime() {
		return invitetime;
	}

	public void setInvitetime(Long invitetime) {
		this.invitetime = invitetime;
	}

	private String pic; // 用户头像

	private long sex;

	private long isfollowed;

	private int isfans;
	private int  isreg;
	public int getIsreg() {
		return isreg;
	}

	public void setIsreg(int isreg) {
		this.isreg = isreg;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Takes the id as text and stores the long that StringUtils.convertString produces from it.
	 */
	public void setId(String id) {
		this.id = StringUtils.convertString(id);
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public String getIc() {
		return ic;
	}

	public void setIc(String ic) {
		this.ic = ic;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * The decrypted value replaces the stored one, so later calls return it without decrypting
	 * again; a purely numeric number is returned as stored.
	 */
	public String getMobile() {
		if (StringUtils.isEmpty(this.mobile)) {
			return "";
		}
		// 非纯数字的号码为加密形式，先解密
		if (StringUtils.isNotNumeric(this.mobile)) {
			this.mobile = Utils.decrypt(this.mobile);
		}
		return this.mobile;
	}

	public String getContactname() {
		return StringUtils.isEmpty(contactname) ? "" : contactname;
	}

	public void setContactname(String contactname) {
		// The match is made after trimming and lowercasing, so " NULL " is stored as "" just like
		// null or empty input.
		if (StringUtils.isEmpty(contactname)
				|| "null".equals(contactname.trim().toLowerCase())) {
			this.contactname = "";
		} else {
			this.contactname = contactname;
		}

	}

	/**
	 * Unlike getContactname, this returns null when setNickname was never called.
	 */
	public String getNickname() {
		return this.nickname;
	}

	public void setNickname(String nickname) {
		if (StringUtils.isEmpty(nickname)
				|| "null".equals(nickname.trim().toLowerCase())) {
			this.nickname = "";
		} else {
			this.nickname = nickname;
		}
	}

	public String getRemark() {
		// A null remark is replaced with "" in the field itself, not only in the return value.
		if (this.remark == null) {
			this.remark = "";
		}
		return this.remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		if (StringUtils.isEmpty(pic) || "null".equals(pic.trim().toLowerCase())) {
			this.pic = "";
		} else {
			this.pic = pic;
		}
	}

	public long getSex() {
		return sex;
	}

	public void setSex(long sex) {
		this.sex = sex;
	}

	public long getIsfollowed() {
		return isfollowed;
	}

	public void setIsfollowed(long isfollowed) {
		this.isfollowed = isfollowed;
	}

	public int getIsfans() {
		return isfans;
	}

	public void setIsfans(int isfans) {
		this.isfans = isfans;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (this == obj)
			result = true;
		if (obj == null)
			result = false;
		else if (getClass() != obj.getClass())
			result = false;
		else {
			AddBookListItem other = (AddBookListItem) obj;
			// Compares decrypted numbers, so an encrypted copy and a plain copy of the same number
			// are equal; the call may decrypt and overwrite the mobile field of both items.
			result = getMobile().equals(other.getMobile());
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Uses the same decrypted number as equals, so equal items hash alike.
		return getMobile().hashCode();
	}

	@Override
	public void setSortLetters(String title) {
		// Example: "anna" gives "A". A title starting with a Chinese character takes the first
		// letter of its first pinyin reading, so "张" gives "Z". "3d" gives "#", because '3' is not
		// a letter and has no pinyin.
		if (StringUtils.isEmpty(title)) {
			this.sortLetter = "#";
		} else {
			char firstChar = title.charAt(0);
			String firstCharStr = String.valueOf(firstChar).toUpperCase();
			if (firstCharStr.matches("[A-Z]")) {
				this.sortLetter = firstCharStr;
			} else {

				String[] pinyinArray = PinyinHelper
						.toHanyuPinyinStringArray(firstChar);
				if (pinyinArray == null || pinyinArray.length == 0
						|| StringUtils.isEmpty(pinyinArray[0])) {
					this.sortLetter = "#";
				} else {
					String sortString = pinyinArray[0].substring(0, 1)
							.toUpperCase();
					if (sortString.matches("[A-Z]")) {
						this.sortLetter = sortString;
					} else {
						this.sortLetter = "#";
					}
				}
			}
		}
	}

	/**
	 * 获取首字母
	 */
	@Override
	public String getSortLetters() {
		// Null until setSortLetters has been called.
		return this.sortLetter;
	}
}
