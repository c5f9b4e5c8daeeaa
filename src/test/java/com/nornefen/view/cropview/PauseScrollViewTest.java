/*
 * Checks that PauseScrollView lets its OnScrollListener decide whether a touch is intercepted, and
 * reports each scroll position to that listener.
 */
package com.nornefen.view.cropview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PauseScrollViewTest {

	@Test
	public void listenerDecidesInterceptionAndHearsEachScroll() {
		final PauseScrollView scroll = new PauseScrollView(RuntimeEnvironment.getApplication(), null);
		View content = new View(RuntimeEnvironment.getApplication());
		content.setMinimumHeight(1000);
		// The 1000 px content in a 200 px view leaves 800 px to scroll, so scrollTo(0, 300) moves
		// without clamping.
		scroll.addView(content, new ViewGroup.LayoutParams(100, 1000));
		scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		scroll.layout(0, 0, 100, 200);
		final List<String> heard = new ArrayList<String>();
		scroll.setOnScrollListener(new PauseScrollView.OnScrollListener() {
			@Override
			public void onScroll(int scrollY) {
				heard.add("scroll " + scrollY);
			}

			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				heard.add("intercept " + ev.getAction());
				// The page still lets the ScrollView see the gesture, and takes it whatever it says.
				scroll.onInterceptTouchEvent2(ev);
				return true;
			}
		});

		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0);
		// The result is the listener's answer.
		assertTrue(scroll.onInterceptTouchEvent(down));
		scroll.scrollTo(0, 300);
		// The log shows the interception first, with ACTION_DOWN as action 0, then the scroll with
		// its new y.
		assertEquals("[intercept 0, scroll 300]", heard.toString());
	}
}
