package com.nornefen.struct;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.os.Parcel;

/** The Parcelable struct item that travels between screens in an Intent extra. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IntentExtrasTest {

	@Test
	public void addressCrossesAParcel() {
		// ConfirmOrderActivity hands the order's address to XFQPhoneActivity as a Parcelable.
		Address address = new Address();
		address.setAdressid(5);
		address.setCountryid(1);
		address.setRegionid(30);
		address.setMobile("13800000000");
		Parcel parcel = Parcel.obtain();
		address.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Address copy = Address.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		assertEquals(address, copy);
		assertEquals(1, copy.getCountryid());
		assertEquals("13800000000", copy.getMobile());
	}
}
