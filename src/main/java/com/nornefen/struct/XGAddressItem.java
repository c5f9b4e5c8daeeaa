/*
 * Serializable delivery address. It holds its ids, the recipient's name and mobile, a zip code,
 * the street text, a default flag and a region path. Each field has a getter and a setter. No
 * field is checked or derived from another, so keeping regionid and regionpath in step is up to
 * the caller.
 */
package com.nornefen.struct;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 收货地址，regionpath为从国家到区县的地区路径
 */
public class XGAddressItem implements Serializable {
	private long adressid;
	private long countryid;
	private long regionid;
	private String name;
	private String mobile;
	private String zipcode;
	private String adress;
	/** 1 默认地址 */
	private int isdefault;
	/**
	 * Declared as ArrayList, a Serializable type, so the whole address can be serialized; its
	 * XGRegpathitem elements are Serializable too. The getter returns this list itself, not a
	 * copy.
	 */
	private ArrayList<XGRegpathitem> regionpath;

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
	public long getRegionid() {
		return regionid;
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
	public String getZipcode() {
		return zipcode;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	public String getAdress() {
		return adress;
	}
	public void setAdress(String adress) {
		this.adress = adress;
	}
	public int getIsdefault() {
		return isdefault;
	}
	public void setIsdefault(int isdefault) {
		this.isdefault = isdefault;
	}
	public ArrayList<XGRegpathitem> getRegionpath() {
		return regionpath;
	}
	public void setRegionpath(ArrayList<XGRegpathitem> regionpath) {
		this.regionpath = regionpath;
	}
}
