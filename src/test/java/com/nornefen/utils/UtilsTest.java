/*
 * Checks the request cipher in Utils against plain AES with Base64, and the smaller helpers for
 * default avatars, drawable lookup, time differences and PCM bytes.
 */
package com.nornefen.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.nornefen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilsTest {

	@Test
	public void requestCipherRoundTripsAndIsDeterministic() {
		String json = "{\"ui\":\"12\",\"content\":\"你好\"}";
		String once = Utils.encrypt(json);
		// Encrypting the same text twice gives the same result, so no random part enters the
		// cipher text.
		assertEquals(once, Utils.encrypt(json));
		assertEquals(json, Utils.decrypt(once));
		assertNotEquals(json, once);
		// 加密后的号码不是纯数字，读取时据此解密
		assertTrue(StringUtils.isNotNumeric(Utils.encrypt("13800138000")));
		// Text that is not a cipher text decrypts to an empty string rather than throwing.
		assertEquals("", Utils.decrypt("not a cipher text"));
	}

	@Test
	public void requestCipherIsTheServersAesWithBase64() throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key is taken as ASCII bytes, and Utils.encrypt must match this cipher and the
		// standard Base64 alphabet byte for byte.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("Nornefen#Xiugou!".getBytes("US-ASCII"), "AES"));
		String expected = java.util.Base64.getEncoder().encodeToString(cipher.doFinal("{\"a\":1}".getBytes("UTF-8")));
		assertEquals(expected, Utils.encrypt("{\"a\":1}"));
	}

	@Test
	public void defaultAvatarFollowsTheUserAndDrawablesResolveByName() {
		// The avatar is chosen from the user id alone, so one id always maps to the same drawable.
		assertEquals(Utils.getRandomTXResId(42L), Utils.getRandomTXResId(42L));
		assertEquals(R.drawable.contact_img2, Utils.getRandomTXResId(7L));
		assertEquals(R.drawable.ic_launcher, Utils.getDrawableId("ic_launcher"));
		// An unknown drawable name gives -1.
		assertEquals(-1, Utils.getDrawableId("no_such_drawable"));
	}

	@Test
	public void distanceTimesSplitIntoDaysHoursMinutesSeconds() {
		Date start = new Date(0);
		// (26 * 60 + 3) * 60 + 4 is 93784 seconds, which is 1 day, 2 hours, 3 minutes and 4
		// seconds.
		Date end = new Date(((26 * 60 + 3) * 60 + 4) * 1000L);
		assertArrayEquals(new long[] { 1, 2, 3, 4 }, Utils.getDistanceTimes(start, end));
	}

	@Test
	public void pcmShortsAreLittleEndian() {
		// Each short is written low byte first: 0x1234 becomes 0x34, 0x12, and -1 becomes two 0xff
		// bytes.
		assertArrayEquals(new byte[] { 0x34, 0x12, (byte) 0xff, (byte) 0xff },
				Utils.shortToByteSmall(new short[] { 0x1234, -1 }));
	}
}
