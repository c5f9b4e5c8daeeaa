/*
 * Drags a finger along a SideBar and checks two things: the letters sent to its listener, and the
 * text view it shows while touched.
 */
package com.nornefen.view;

import static com.nornefen.view.ViewTestHelper.layout;
import static com.nornefen.view.ViewTestHelper.touch;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SideBarTest {

	@Test
	public void reportsEachLetterUnderTheFingerOnceAndShowsIt() {
		SideBar bar = new SideBar(RuntimeEnvironment.getApplication());
		TextView dialog = new TextView(RuntimeEnvironment.getApplication());
		dialog.setVisibility(View.INVISIBLE);
		final List<String> letters = new ArrayList<String>();
		bar.setTextView(dialog);
		bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				letters.add(s);
			}
		});
		// 27 letters of 20 px each.
		layout(bar, 30, 540);

		// y = 45 lies in the third band, 40 to 60, which is C.
		touch(bar, MotionEvent.ACTION_DOWN, 15, 45);
		// y = 55 is still within C, so no second report is made.
		touch(bar, MotionEvent.ACTION_MOVE, 15, 55);
		assertEquals(View.VISIBLE, dialog.getVisibility());
		assertEquals("C", dialog.getText().toString());
		// y = 535 lies in the last band, 520 to 540, which holds #. The letters in between are not
		// reported, only the band under the finger.
		touch(bar, MotionEvent.ACTION_MOVE, 15, 535);
		touch(bar, MotionEvent.ACTION_UP, 15, 535);

		assertEquals("[C, #]", letters.toString());
		// Lifting the finger hides the text view again.
		assertEquals(View.INVISIBLE, dialog.getVisibility());
	}
}
