/*
 * Feeds a HorizontalListView an adapter of fixed-width items, then taps an item, drags the row and
 * taps again. It records the positions its item click listener receives.
 */
package com.nornefen.view;

import static com.nornefen.view.ViewTestHelper.layout;
import static com.nornefen.view.ViewTestHelper.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HorizontalListViewTest {

	@Test
	public void dragScrollsTheRowAndATapClicksTheItemUnderIt() {
		HorizontalListView list = new HorizontalListView(RuntimeEnvironment.getApplication());
		final List<Integer> clicked = new ArrayList<Integer>();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked.add(position);
			}
		});
		// 20 items of 50 px in a 120 px row.
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0, new String[20]) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View item = convertView != null ? convertView : new View(getContext());
				item.setLayoutParams(new ViewGroup.LayoutParams(50, ViewGroup.LayoutParams.MATCH_PARENT));
				return item;
			}
		});
		layout(list, 120, 60);
		// Items sit at 0, 50 and 100, so the third is cut off at 120 and three children fill the
		// row.
		assertEquals(3, list.getChildCount());

		// x = 75 falls in item 1, which spans 50 to 100.
		touch(list, MotionEvent.ACTION_DOWN, 75, 30);
		touch(list, MotionEvent.ACTION_UP, 75, 30);

		// Dragging 210 px to the left shows items 4 to 6; 75 px is then over item 5.
		touch(list, MotionEvent.ACTION_DOWN, 110, 30);
		touch(list, MotionEvent.ACTION_MOVE, 60, 30);
		touch(list, MotionEvent.ACTION_MOVE, 10, 30);
		touch(list, MotionEvent.ACTION_MOVE, -100, 30);
		touch(list, MotionEvent.ACTION_UP, -100, 30);
		// A new layout pass places children for the new scroll position before the next tap.
		layout(list, 120, 60);
		// After scrolling 210, item 4 spans -10 to 40, item 5 spans 40 to 90 and item 6 spans 90
		// to 140.
		assertTrue(list.getChildCount() <= 4);
		touch(list, MotionEvent.ACTION_DOWN, 75, 30);
		touch(list, MotionEvent.ACTION_UP, 75, 30);

		// The drag itself produces no click, so only the two taps are recorded.
		assertEquals("[1, 5]", clicked.toString());
	}
}
