/*
 * Holds one selectable entry: two int ids set by the two-argument constructor, an ImageView with a
 * selection flag, and id, url, path, level and name fields that start at 0 or an empty string
 * until set.
 */
package com.nornefen.struct;

import android.widget.ImageView;

public class TietuItem{
	private ImageView iv;             // 当前页选择的图片
    /**
     * Starts false; only setIsSelected changes it.
     */
    private boolean isSelected=false;
    
	private  int bkid;
	private  int srcid;
	
	/**
	 * These fields start at 0 or "" rather than null, so their getters return null only if a
	 * setter stores null.
	 */
	private  int ID = 0;
	private  int IDREAL = 0;
	private String LOGOURL ="";
	private String FPATH = "";
	private int FID = 0;
	private int LEVELS = 0;
	private String NAME = "";
	
	public TietuItem() {
	}
	
	/**
	 * TietuList passes the same drawable resource for both arguments, so bkid and srcid match for
	 * its built-in entries.
	 */
	public TietuItem(int bkresID,int bksrcid) {
		this.bkid=bkresID;
		this.srcid=bksrcid;
	}
    public ImageView getIv()
    {
        return iv;
    }
 
    public void setIv(ImageView iv)
    {
        this.iv = iv;
    }
 
    public boolean isSelected()
    {
        return isSelected;
    }
 
    public void setIsSelected(boolean isSelected)
    {
        this.isSelected = isSelected;
    }

	public int getBkid() {
		return bkid;
	}

	public void setBkid(int bkid) {
		this.bkid = bkid;
	}

	public int getSrcid() {
		return srcid;
	}

	public void setSrcid(int srcid) {
		this.srcid = srcid;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getIDREAL() {
		return IDREAL;
	}

	public void setIDREAL(int iDREAL) {
		IDREAL = iDREAL;
	}

	public String getLOGOURL() {
		return LOGOURL;
	}

	public void setLOGOURL(String lOGOURL) {
		LOGOURL = lOGOURL;
	}

	public String getFPATH() {
		return FPATH;
	}

	public void setFPATH(String fPATH) {
		FPATH = fPATH;
	}

	public int getFID() {
		return FID;
	}

	public void setFID(int fID) {
		FID = fID;
	}

	public int getLEVELS() {
		return LEVELS;
	}

	public void setLEVELS(int lEVELS) {
		LEVELS = lEVELS;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}
	
	
}
