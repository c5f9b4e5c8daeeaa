package com.nornefen.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A ViewPager that a swipe does not page: only setCurrentItem moves it, and the pages keep every
 * touch. A tap that no page view takes is reported to the OnPageClickListener.
 */
public class NoScrollViewPager extends ViewPager {

	public interface OnPageClickListener {
		void onPageClick(View v);
	}

	private OnPageClickListener onPageClickListener;
	private final int touchSlop;
	private float downX;
	private float downY;

	public NoScrollViewPager(Context context) {
		this(context, null);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnPageClickListener(OnPageClickListener onPageClickListener) {
		this.onPageClickListener = onPageClickListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// A finger that moved further than the touch slop was dragging, not tapping.
			if (onPageClickListener != null && Math.abs(ev.getX() - downX) < touchSlop
					&& Math.abs(ev.getY() - downY) < touchSlop) {
				onPageClickListener.onPageClick(this);
			}
			break;
		}
		return true;
	}
}
