/*
 * Shipping address passed between screens as a Parcelable. equals and hashCode use only adressid
 * and regionid, so entries that differ in name, phone, text or country still count as equal.
 * regionid has a setter but no getter, so it is read only by equality, hashing and the parcel.
 */
package com.nornefen.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 确认订单中的收货地址，可通过Parcel传递。相等看地址ID和地区ID。
 */
public class Address implements Parcelable {
	private long adressid;
	private long countryid;
	private long regionid;
	private String name;
	private String mobile;
	private String adress;

	public long getAdressid() {
		return adressid;
	}
	public void setAdressid(long adressid) {
		this.adressid = adressid;
	}
	public long getCountryid() {
		return countryid;
	}
	public void setCountryid(long countryid) {
		this.countryid = countryid;
	}
	public void setRegionid(long regionid) {
		this.regionid = regionid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getAdress() {
		return adress;
	}
	public void setAdress(String adress) {
		this.adress = adress;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Address)) {
			return false;
		}
		Address other = (Address) o;
		// countryid plays no part, so two entries differing only in country compare equal.
		return other.adressid == adressid && other.regionid == regionid;
	}

	@Override
	public int hashCode() {
		// Combines both ids so equal addresses hash alike; the long result is cast to int, keeping
		// the low 32 bits. Example: adressid 2 and regionid 5 give 2 * 31 + 5 = 67.
		return (int) (adressid * 31 + regionid);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// 顺序须与CREATOR读取的顺序一致
		parcel.writeLong(adressid);
		parcel.writeLong(countryid);
		parcel.writeLong(regionid);
		parcel.writeString(name);
		parcel.writeString(mobile);
		parcel.writeString(adress);
	}

	public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
		@Override
		public Address createFromParcel(Parcel parcel) {
			// Fields are set through the setters in the order writeToParcel wrote them, so a new
			// field must go at the same position in both.
			Address item = new Address();
			item.setAdressid(parcel.readLong());
			item.setCountryid(parcel.readLong());
			item.setRegionid(parcel.readLong());
			item.setName(parcel.readString());
			item.setMobile(parcel.readString());
			item.setAdress(parcel.readString());
			return item;
		}

		@Override
		public Address[] newArray(int size) {
			// Required by the Parcelable contract for typed arrays; the array starts filled with
			// nulls.
			return new Address[size];
		}
	};
}
