/*
 * Turns text into a QR code bitmap with ZXing and can paint an icon into its centre. createQRImage
 * encodes into a BitMatrix of the requested size and copies it pixel by pixel into a mutable ARGB
 * bitmap. createQRCodeBitmapWithPortrait then draws a picture, such as the one initIcon decodes,
 * over the middle, so the code is encoded at the highest error correction level.
 */
package com.nornefen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.nornefen.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class ZxingEncodingHandler {

	/**
	 * Side in pixels used by the one-argument createQRImage.
	 */
	private static final int QR_SIZE = 400;

	public static Bitmap createQRImage(String content) {
		return createQRImage(content, QR_SIZE, QR_SIZE, false);
	}

	/**
	 * 返回可修改的位图，内容为空或生成失败返回 null。margin 为 false 时二维码四周不留白边
	 */
	public static Bitmap createQRImage(String content, int width, int height, boolean margin) {
		if (StringUtils.isEmpty(content) || width <= 0 || height <= 0) {
			return null;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// 4 keeps a four-module white border; 0 lets the code touch the edges.
			hints.put(EncodeHintType.MARGIN, margin ? 4 : 0);
			// 中间要画图标，用最高的纠错等级
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major index: set modules become opaque black, all others opaque white.
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			// createBitmap with a size and config returns a mutable bitmap, which
			// createQRCodeBitmapWithPortrait requires.
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (Exception e) {
			LogDebugUtil.e("ZxingEncodingHandler", e.getMessage());
			return null;
		}
	}

	/**
	 * 二维码中间的图标
	 */
	public static Bitmap initIcon(Context context) {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
	}

	/**
	 * 把图标画在二维码中央（边长为二维码的五分之一），直接改 qr
	 */
	public static void createQRCodeBitmapWithPortrait(Bitmap qr, Bitmap portrait) {
		if (qr == null || portrait == null || !qr.isMutable()) {
			return;
		}
		// For a 400 by 400 code the icon square is 80 px with left and top at 160.
		int size = Math.min(qr.getWidth(), qr.getHeight()) / 5;
		int left = (qr.getWidth() - size) / 2;
		int top = (qr.getHeight() - size) / 2;
		// A null source rect scales the whole portrait into the square.
		new Canvas(qr).drawBitmap(portrait, null, new Rect(left, top, left + size, top + size), null);
	}
}
