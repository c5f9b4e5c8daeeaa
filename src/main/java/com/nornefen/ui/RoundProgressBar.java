/*
 * Draws a ring in roundColor and, over it, the share progress/max in roundProgressColor from 12
 * o'clock, as an arc in STROKE style or a pie sector in FILL style, with the whole percentage as
 * centred text only in STROKE style. setMax and setProgress store a value and call postInvalidate,
 * so the next onDraw picks it up. Half the width is used as both x and y of the centre, so the
 * ring sits in a square of the view's width.
 */
package com.nornefen.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nornefen.R;

/**
 * 圆形进度条: a ring in roundColor, the progress over it in roundProgressColor from 12 o'clock
 * clockwise (STROKE), or as a filled sector (FILL), with the percentage in the middle when
 * textIsDisplayable. setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {
	private static final int STROKE = 0;
	private static final int FILL = 1;

	/**
	 * One Paint serves the ring, the arc and the text, and the text step leaves it FILL with width
	 * 0, so each onDraw must set style and stroke width again before the ring.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	private int style;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_im_roundColor, Color.GRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_im_roundProgressColor, Color.GREEN);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_im_roundWidth, 5);
		textColor = a.getColor(R.styleable.RoundProgressBar_im_textColor, Color.WHITE);
		textSize = a.getDimension(R.styleable.RoundProgressBar_im_textSize, 15);
		max = a.getInteger(R.styleable.RoundProgressBar_im_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		// Any value other than FILL draws a stroked arc, but the text shows only for STROKE.
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centre = getWidth() / 2f;
		float radius = centre - roundWidth / 2;

		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centre, centre, radius, paint);

		// Read once so the arc and the percentage use the same value even if setProgress runs on
		// another thread meanwhile.
		int current = progress;
		// With max 100 and progress 25 the sweep is 90, from the top to 3 o'clock. A max of 0 or
		// less draws no arc.
		float sweep = max > 0 ? 360f * current / max : 0f;
		oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
		paint.setColor(roundProgressColor);
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawArc(oval, -90, sweep, true, paint);
		} else {
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		if (textIsDisplayable && style == STROKE) {
			// The long multiply keeps 100 × progress inside range; 2 of 3 gives 66 because the
			// division truncates.
			int percent = max > 0 ? (int) (100L * current / max) : 0;
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			// Ascent is negative, so subtracting the mean of descent and ascent puts the text's
			// vertical middle on the centre.
			canvas.drawText(percent + "%", centre, centre - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	public synchronized void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	public synchronized void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}
}
