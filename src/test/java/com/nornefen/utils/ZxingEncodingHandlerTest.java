/*
 * Draws a QR code with ZxingEncodingHandler and decodes it with the ZXing reader, to show the text
 * survives the round trip.
 */
package com.nornefen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZxingEncodingHandlerTest {

	@Test
	public void qrImageScansBackToItsContent() throws Exception {
		String url = "http://127.0.0.1:8765/qr?qrtype=user&ui=12";
		Bitmap qr = ZxingEncodingHandler.createQRImage(url, 300, 300, true);
		int[] pixels = new int[300 * 300];
		// Reads all 300 * 300 ARGB pixels with a row stride of 300, the layout RGBLuminanceSource
		// expects.
		qr.getPixels(pixels, 0, 300, 0, 0, 300, 300);
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)));
		assertEquals(url, new QRCodeReader().decode(image).getText());
		// Empty content gives no bitmap at all.
		assertNull(ZxingEncodingHandler.createQRImage(""));
	}
}
