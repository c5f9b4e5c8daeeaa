/*
 * Stand-in for the zxing Android sample's CaptureActivityHandler, the scanner of the capture screen. It
 * previews through the camera stand-in, decodes each frame with zxing core (a frame whose code the finder
 * misses is read again as a pure code, as the picture itself is) and, once it finds a code,
 * calls the activity's handleDecode(Result, Bitmap) as a real scan would. The activity is the app's
 * MipcaActivityCapture, called by the method's name so that the stubs compile without the app's classes.
 */
package com.google.zxing.decoding;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

public final class CaptureActivityHandler extends Handler {
	private static final int FRAME = 1;

	private final Activity activity;
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

	public CaptureActivityHandler(Activity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		if (decodeFormats != null) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		CameraManager.get().startPreview(this, FRAME);
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what != FRAME) {
			return;
		}
		Bitmap frame = (Bitmap) message.obj;
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		Result result;
		try {
			result = new MultiFormatReader().decode(image, hints);
		} catch (NotFoundException e) {
			// zxing's finder misses the code in some exact pictures, where a real camera would send a next, slightly
			// different frame. This camera's frame is the picture itself, so it is read again as a pure code.
			Map<DecodeHintType, Object> pure = new EnumMap<DecodeHintType, Object>(hints);
			pure.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
			try {
				result = new MultiFormatReader().decode(image, pure);
			} catch (NotFoundException notACode) {
				return; // no code in this frame: wait for the next one
			}
		}
		quitSynchronously();
		try {
			activity.getClass().getMethod("handleDecode", Result.class, Bitmap.class).invoke(activity, result, frame);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public void quitSynchronously() {
		CameraManager.get().stopPreview();
		removeMessages(FRAME);
	}
}
