/*
 * Checks CutImageView's crop against a picture whose pixel colours encode their own coordinates,
 * so each cropped pixel shows where in the picture it came from. The view is laid out at 400 x
 * 200, twice the picture's size. Touches are dispatched in screen coordinates, and getBitmap()
 * returns the picture pixels under the selection.
 */
package com.nornefen.ui;

import static org.junit.Assert.assertEquals;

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

/**
 * Native graphics mode gives bitmaps real pixels, so getPixel returns the colours that were set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutImageViewTest {

	/** A 200 x 100 picture whose pixels tell their place: red is x, green is y. */
	static Bitmap coordinates() {
		Bitmap bm = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 100; y++) {
				// x is at most 199 and y at most 99, both within 0 to 255, so every pixel's colour
				// is unique.
				bm.setPixel(x, y, Color.rgb(x, y, 0));
			}
		}
		return bm;
	}

	static void touch(View v, int action, float x, float y) {
		// Times are zero: only the action and position matter to this view.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Shown twice as large in a 400 x 200 view. */
	private CutImageView cutView(int type) {
		CutImageView v = new CutImageView(RuntimeEnvironment.getApplication(), null);
		v.setDRtype(type);
		v.setImageBitmap(coordinates());
		// Exact specs force a 400 x 200 size, scaling the 200 x 100 picture by two.
		v.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 400, 200);
		return v;
	}

	@Test
	public void cropsThePicturePixelsUnderTheMovedSelection() {
		CutImageView v = cutView(CutImageView.DR_LINE);
		Bitmap crop = v.getBitmap();
		// The line selection starts at 80% of the picture, centred: 160 x 80 from (20, 10), since
		// (200-160)/2 is 20 and (100-80)/2 is 10.
		assertEquals(160, crop.getWidth());
		assertEquals(80, crop.getHeight());
		assertEquals(Color.rgb(20, 10, 0), crop.getPixel(0, 0));

		// Dragged 100 right and 20 down, it stops at the picture's right and bottom edges.
		touch(v, MotionEvent.ACTION_DOWN, 200, 100);
		touch(v, MotionEvent.ACTION_MOVE, 300, 120);
		touch(v, MotionEvent.ACTION_UP, 300, 120);
		crop = v.getBitmap();
		assertEquals(Color.rgb(40, 20, 0), crop.getPixel(0, 0));
		assertEquals(Color.rgb(199, 99, 0), crop.getPixel(159, 79));
	}

	@Test
	public void ovalSelectionIsACentredSquareThatStaysSquare() {
		CutImageView v = cutView(CutImageView.DR_OVAL);
		Bitmap crop = v.getBitmap();
		// The oval selection is the largest centred square, 100 wide, so its left edge is
		// (200-100)/2 = 50.
		assertEquals(100, crop.getWidth());
		assertEquals(100, crop.getHeight());
		assertEquals(Color.rgb(50, 0, 0), crop.getPixel(0, 0));

		// The lower right corner resizes: 160 x 150 on screen becomes a 150 square.
		touch(v, MotionEvent.ACTION_DOWN, 295, 195);
		touch(v, MotionEvent.ACTION_MOVE, 260, 150);
		touch(v, MotionEvent.ACTION_UP, 260, 150);
		crop = v.getBitmap();
		assertEquals(75, crop.getWidth());
		assertEquals(75, crop.getHeight());
	}
}
