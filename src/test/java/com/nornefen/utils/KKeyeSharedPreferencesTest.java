/*
 * Writes a flag through the KKeyeSharedPreferences singleton and reads it back twice: once through
 * the singleton, and once straight from the private preferences file named KKeyeKeyConfig.SP_NAME.
 */
package com.nornefen.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KKeyeSharedPreferencesTest {

	@Test
	public void flagsAreKeptInThePreferencesFile() {
		// Robolectric gives each test a fresh application, so the key starts absent and the
		// default comes back.
		assertEquals("", KKeyeSharedPreferences.getInstance().getString("consume_is_refund", ""));
		KKeyeSharedPreferences.getInstance().putString("consume_is_refund", "1");
		assertEquals("1", KKeyeSharedPreferences.getInstance().getString("consume_is_refund", ""));
		assertEquals("1", RuntimeEnvironment.getApplication()
				.getSharedPreferences(KKeyeKeyConfig.SP_NAME, Context.MODE_PRIVATE).getString("consume_is_refund", ""));
	}
}
