package com.nornefen.view;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** Lays views out and touches them as a window would. */
class ViewTestHelper {

	static void layout(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	/** Sends one touch event at (x, y) and answers whether the view took it. */
	static boolean touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
		boolean handled = view.dispatchTouchEvent(ev);
		ev.recycle();
		return handled;
	}
}
