package com.nornefen.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The image viewer's ViewPager: it pages with a swipe and animates setCurrentItem as usual, and
 * takes no touch at all while noScroll is set (FlowLayoutShow reads the flag too).
 */
public class NoScrollAnimViewPager extends ViewPager {

	public boolean noScroll = false;

	public NoScrollAnimViewPager(Context context) {
		super(context);
	}

	public NoScrollAnimViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !noScroll && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !noScroll && super.onInterceptTouchEvent(ev);
	}
}
