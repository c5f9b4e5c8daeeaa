package com.nornefen.view.cropview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageViewTest {

	@Test
	public void cropKeepsWhatTheFrameShows() {
		// Red tells x, green y, in the 400 x 200 picture's own pixels.
		Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 400; x++) {
			for (int y = 0; y < 200; y++) {
				picture.setPixel(x, y, Color.rgb(x / 2, y, 0));
			}
		}
		CropImageView v = new CropImageView(RuntimeEnvironment.getApplication(), null);
		v.initialize(picture, false);
		v.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 200, 300);
		// Shrunk to the view's width, from the top left corner.
		assertEquals(200, (int) v.getImageW());
		assertEquals(100, (int) v.getImageH());
		assertEquals(200, v.getCropBitmap().getWidth());

		// Without the frame the view leaves touches alone; with it a finger moves the frame.
		assertFalse(v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0)));
		v.setIsPaint(true);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 40, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 80, 40, 0));
		v.crop();
		// The frame, 10 inside the shown picture, was moved back to its top left corner.
		assertEquals(180, (int) v.getImageW());
		assertEquals(80, (int) v.getImageH());
		Bitmap cropped = v.getCropBitmap();
		assertEquals(180, cropped.getWidth());
		assertEquals(0, Color.red(cropped.getPixel(0, 0)), 2);
		assertEquals(90, Color.red(cropped.getPixel(90, 40)), 2);
		assertEquals(80, Color.green(cropped.getPixel(90, 40)), 2);
	}
}
