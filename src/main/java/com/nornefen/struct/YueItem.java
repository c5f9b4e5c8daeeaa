/*
 * Parcelable holder for three balances (total, available, unavailable) that lets the object pass
 * between Android components. writeToParcel and CREATOR.createFromParcel must keep the same field
 * order. Nothing checks that total equals available plus unavailable.
 */
package com.nornefen.struct;

import android.os.Parcel;
import android.os.Parcelable;

public class YueItem implements Parcelable {
	private double totalbalance;
	private double availablebalance;
	private double unavailablebalance;
	
	public double getTotalbalance() {
		return totalbalance;
	}
	public void setTotalbalance(double totalbalance) {
		this.totalbalance = totalbalance;
	}
	public double getAvailablebalance() {
		return availablebalance;
	}
	public void setAvailablebalance(double availablebalance) {
		this.availablebalance = availablebalance;
	}
	public double getUnavailablebalance() {
		return unavailablebalance;
	}
	public void setUnavailablebalance(double unavailablebalance) {
		this.unavailablebalance = unavailablebalance;
	}
	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeDouble(totalbalance);
        parcel.writeDouble(availablebalance);
        parcel.writeDouble(unavailablebalance);
	}
	    
    public static final Parcelable.Creator<YueItem> CREATOR  = new Parcelable.Creator<YueItem>() {
        @Override
		public YueItem createFromParcel(Parcel parcel) {
        	YueItem item = new YueItem();
        	item.setTotalbalance(parcel.readDouble());
        	item.setAvailablebalance(parcel.readDouble());
        	item.setUnavailablebalance(parcel.readDouble());
            return item;
        }

        @Override
		public YueItem[] newArray(int size) {
            return new YueItem[size];
        }
    };

}
