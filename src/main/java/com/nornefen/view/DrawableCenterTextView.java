package com.nornefen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView that centres its left compound drawable and its text together, as one block (the
 * search tabs). The text is laid out from the left, and the whole block is shifted to the middle
 * when drawn.
 */
public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(Context context) {
		super(context);
		init();
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawableLeft = getCompoundDrawables()[0];
		if (drawableLeft == null) {
			super.onDraw(canvas);
			return;
		}
		// Example: a 200 px wide view without padding, a 20 px icon, 5 px padding and 75 px of text
		// give a 100 px block, moved right by 50 px.
		float bodyWidth = drawableLeft.getIntrinsicWidth() + getCompoundDrawablePadding()
				+ getPaint().measureText(getText().toString());
		float space = getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth;
		canvas.save();
		canvas.translate(Math.max(0, space / 2), 0);
		super.onDraw(canvas);
		canvas.restore();
	}
}
