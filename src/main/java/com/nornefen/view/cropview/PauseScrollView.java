package com.nornefen.view.cropview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView of a profile page whose listener decides, gesture by gesture, whether this view or the
 * list inside it takes a move: the listener's onInterceptTouchEvent answers in place of the
 * ScrollView's own, which stays reachable as onInterceptTouchEvent2. onScroll reports each new
 * scrollY, for pinning the tab bar.
 */
public class PauseScrollView extends ScrollView {
	private OnScrollListener onScrollListener;

	public PauseScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScroll(t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {
			return onScrollListener.onInterceptTouchEvent(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	public boolean onInterceptTouchEvent2(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	public interface OnScrollListener {
		void onScroll(int scrollY);

		boolean onInterceptTouchEvent(MotionEvent ev);
	}
}
