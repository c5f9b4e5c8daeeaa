/*
 * Passes HSuperViewBase's delete and lift events to optional listeners, adding only the two
 * listener fields. Subclasses still supply createBitmap and may override onceClick and doubleClick
 * to answer taps.
 */
package com.nornefen.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.nornefen.struct.PosterItem;

/**
 * 文字海报: base of TextHSuperImageView, which draws the text bitmap and answers onceClick and
 * doubleClick.
 */
public abstract class HSuperImageViewBase extends HSuperViewBase {
	private OnDeleteClickListener onDeleteClickListener;
	private OnKeyUpClickListener onKeyUpClickListener;

	public HSuperImageViewBase(Context context, PosterItem item) {
		super(context, item);
	}

	public HSuperImageViewBase(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public HSuperImageViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * HSuperViewBase calls this when a press that began on the delete handle is lifted still on
	 * it. With no listener set, nothing happens.
	 */
	@Override
	void deleteClick() {
		if (onDeleteClickListener != null) {
			onDeleteClickListener.onDeleteClick(this);
		}
	}

	/**
	 * Called on every finished lift except a delete, after onceClick or doubleClick when the lift
	 * was a tap. With no listener set, nothing happens.
	 */
	@Override
	void keyUp() {
		if (onKeyUpClickListener != null) {
			onKeyUpClickListener.onKeyUp(this);
		}
	}

	public void setOnDeleteClickListener(OnDeleteClickListener l) {
		this.onDeleteClickListener = l;
	}

	public void setOnKeyUpClickListener(OnKeyUpClickListener l) {
		this.onKeyUpClickListener = l;
	}

	/**
	 * The listener receives the view itself, so one listener can serve many posters.
	 */
	public interface OnDeleteClickListener {
		void onDeleteClick(HSuperImageViewBase view);
	}

	public interface OnKeyUpClickListener {
		void onKeyUp(HSuperImageViewBase view);
	}
}
