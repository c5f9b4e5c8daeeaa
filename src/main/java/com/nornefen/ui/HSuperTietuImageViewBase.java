/*
 * Passes delete and lift events to optional listeners whose types name this class, and sends both
 * tap kinds to a single hook.
 */
package com.nornefen.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.nornefen.struct.PosterItem;

/**
 * 贴图: base of HSuperImageView, which draws the sticker bitmap. Stickers know no double tap: every
 * tap is onceTietuClick.
 */
public abstract class HSuperTietuImageViewBase extends HSuperViewBase {
	private OnDeleteClickListener onDeleteClickListener;
	private OnKeyUpClickListener onKeyUpClickListener;

	public HSuperTietuImageViewBase(Context context, PosterItem item) {
		super(context, item);
	}

	public HSuperTietuImageViewBase(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public HSuperTietuImageViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Empty by default; a subclass overrides it to answer a tap on the sticker.
	 */
	protected void onceTietuClick() {
	}

	@Override
	protected void onceClick() {
		onceTietuClick();
	}

	/**
	 * A second quick tap is treated as another single tap, so two quick taps call onceTietuClick
	 * twice.
	 */
	@Override
	protected void doubleClick() {
		onceTietuClick();
	}

	/**
	 * Runs when a press that began on the delete handle is lifted on it. With no listener set,
	 * nothing happens.
	 */
	@Override
	void deleteClick() {
		if (onDeleteClickListener != null) {
			onDeleteClickListener.onDeleteClick(this);
		}
	}

	/**
	 * Runs on every lift except a delete, after any tap hook. With no listener set, nothing
	 * happens.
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

	public interface OnDeleteClickListener {
		void onDeleteClick(HSuperTietuImageViewBase view);
	}

	public interface OnKeyUpClickListener {
		void onKeyUp(HSuperTietuImageViewBase view);
	}
}
