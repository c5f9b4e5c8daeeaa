/*
 * Stand-in for the zxing Android sample's CameraManager. There is no camera here: what it sees is a picture
 * that a test or the start puts in front of it with setPicture. While a scanner (CaptureActivityHandler)
 * previews, each picture put there goes to it as a frame.
 * Test hook: CameraManager.setPicture(bitmap) puts the picture in front of the camera; null takes it away.
 */
package com.google.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {
	private static CameraManager cameraManager;
	private static Bitmap picture;

	public Rect framingRect;
	private Handler previewHandler;
	private int previewMessage;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public static void setPicture(Bitmap bitmap) {
		picture = bitmap;
		if (cameraManager != null) {
			cameraManager.sendFrame();
		}
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
	}

	public void closeDriver() {
		stopPreview();
	}

	public void openLight() {
	}

	public void closeLight() {
	}

	/** From now on each picture goes to the handler as the message, the picture already there at once. */
	public void startPreview(Handler handler, int message) {
		previewHandler = handler;
		previewMessage = message;
		sendFrame();
	}

	public void stopPreview() {
		previewHandler = null;
	}

	private void sendFrame() {
		if (previewHandler != null && picture != null) {
			previewHandler.obtainMessage(previewMessage, picture).sendToTarget();
		}
	}
}
