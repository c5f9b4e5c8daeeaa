/*
 * Pinches a TouchImageView with hand-built two-finger events and checks that its normalizedScale
 * grows, and that setIsCanScale(false) keeps it at exactly 1. Each view comes from shown(), which
 * gives it a bitmap and a size first. pinchOut() then drives send() through a full down,
 * pointer-down, moves, pointer-up and up sequence.
 */
package com.nornefen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TouchImageViewTest {

	/**
	 * The 600 by 600 measure and layout give the view a real size; a view that was never laid out
	 * has zero width and height to fit the 300 by 300 bitmap into.
	 */
	private static TouchImageView shown() {
		TouchImageView v = new TouchImageView(RuntimeEnvironment.getApplication());
		v.setImageBitmap(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		v.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 600, 600);
		return v;
	}

	/**
	 * Builds one event with a pointer for each value in xs, with ids 0 up to n-1 in order and
	 * every pointer on the line y = 300, and recycles it once it has been dispatched.
	 */
	private static void send(View v, long time, int action, float... xs) {
		int n = xs.length;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 300;
		}
		MotionEvent e = MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Two fingers on a line through the middle spread from 200 to 400 apart. */
	private static void pinchOut(View v) {
		send(v, 0, MotionEvent.ACTION_DOWN, 200);
		// The pointer index 1 is packed into the action bits, so this tells the view the second
		// finger went down.
		send(v, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 400);
		// After step 10 the fingers stand at 100 and 500, 400 apart, which is twice the starting
		// 200.
		for (int step = 1; step <= 10; step++) {
			send(v, 10 + 20 * step, MotionEvent.ACTION_MOVE, 200 - 10 * step, 400 + 10 * step);
		}
		// The second finger lifts while both positions are still reported, as a real two-pointer
		// event does.
		send(v, 300, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 500);
		send(v, 310, MotionEvent.ACTION_UP, 100);
	}

	@Test
	public void pinchZoomsUnlessScalingIsHeld() {
		TouchImageView v = shown();
		pinchOut(v);
		// The zoom starts once the fingers have moved apart a little, so it ends short of 2.
		assertTrue(v.normalizedScale > 1.5f);

		TouchImageView held = shown();
		held.setIsCanScale(false);
		pinchOut(held);
		assertEquals(1f, held.normalizedScale, 0f);
	}
}
