/*
 * Checks two view variants. One is a NoScrollListView nested in a ScrollView; the other is a
 * NoScrollViewPager that reports taps through its page click listener.
 */
package com.nornefen.view;

import static com.nornefen.view.ViewTestHelper.layout;
import static com.nornefen.view.ViewTestHelper.touch;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoScrollViewsTest {

	@Test
	public void listInAScrollViewMeasuresAllItsRows() {
		NoScrollListView list = new NoScrollListView(RuntimeEnvironment.getApplication());
		// With no divider, the rows add up to exactly 12 * 50.
		list.setDividerHeight(0);
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0, new String[12]) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = new View(getContext());
				row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
				return row;
			}
		});
		ScrollView scroll = new ScrollView(RuntimeEnvironment.getApplication());
		scroll.addView(list);
		// The ScrollView is only 300 high, half of the rows' total.
		layout(scroll, 200, 300);

		// The list reports the full height of its rows rather than the viewport's, and builds a
		// child for each of the 12 rows.
		assertEquals(12 * 50, list.getMeasuredHeight());
		assertEquals(12, list.getChildCount());
	}

	@Test
	public void pagerReportsATapButNoSwipe() {
		NoScrollViewPager pager = new NoScrollViewPager(RuntimeEnvironment.getApplication());
		final List<View> clicks = new ArrayList<View>();
		pager.setOnPageClickListener(new NoScrollViewPager.OnPageClickListener() {
			@Override
			public void onPageClick(View v) {
				clicks.add(v);
			}
		});
		// The pager has no adapter; only its touch handling is exercised.
		layout(pager, 400, 400);

		// A 250 px drag from 300 to 50 must not count as a tap.
		touch(pager, MotionEvent.ACTION_DOWN, 300, 200);
		touch(pager, MotionEvent.ACTION_MOVE, 100, 200);
		touch(pager, MotionEvent.ACTION_UP, 50, 200);
		assertEquals(0, clicks.size());

		touch(pager, MotionEvent.ACTION_DOWN, 200, 200);
		// A 1 px slip between down and up still counts as one tap.
		touch(pager, MotionEvent.ACTION_UP, 201, 200);
		assertEquals(1, clicks.size());
	}
}
