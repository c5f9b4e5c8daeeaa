package com.nornefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.nornefen.R;

/**
 * Lays children out in lines along the chosen orientation, wrapping to a new line when a child
 * does not fit (product specs, shipping options, bean icons). FlowLayoutShow extends it.
 */
public class FlowLayout extends ViewGroup {

	private int horizontalSpacing = 0;
	private int verticalSpacing = 0;
	private int orientation = HORIZONTAL;
	private boolean debugDraw = false;

	public final static int HORIZONTAL = 0;

	public final static int VERTICAL = 1;

	public FlowLayout(Context context) {
		super(context);
		readStyleParameters(context, null);
	}

	public FlowLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		readStyleParameters(context, attributeSet);
	}

	public FlowLayout(Context context, AttributeSet attributeSet, int style) {
		super(context, attributeSet, style);
		readStyleParameters(context, attributeSet);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingRight() - this.getPaddingLeft();
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - this.getPaddingTop() - this.getPaddingBottom();
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

		// "Length" runs along a line and "thickness" runs across lines. For VERTICAL, width and
		// height swap roles.
		int size = orientation == HORIZONTAL ? sizeWidth : sizeHeight;
		int mode = orientation == HORIZONTAL ? modeWidth : modeHeight;

		int lineThickness = 0;
		int lineThicknessWithSpacing = 0;
		int lineLength = 0;
		int lineLengthWithSpacing = 0;
		int prevLinePosition = 0;

		int paddedMaxLineLength = 0;
		int paddedMaxLineThickness = 0;

		int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int childWidthMeasureSpec;
			int childHeightMeasureSpec;

			if (child.getVisibility() != View.GONE) {

				LayoutParams lp = (LayoutParams) child.getLayoutParams();

				childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, this.getPaddingLeft() + this.getPaddingRight(), lp.width);
				childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, this.getPaddingTop() + this.getPaddingBottom(), lp.height);

				child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

				int horizontalSpacing = getHorizontalSpacing(lp);
				int verticalSpacing = getVerticalSpacing(lp);

				int childWidth = child.getMeasuredWidth();
				int childHeight = child.getMeasuredHeight();

				int childLength;
				int childThickness;

				int spacingLength;
				int spacingThickness;

				if (orientation == HORIZONTAL) {
					childLength = childWidth;
					childThickness = childHeight;
					spacingLength = horizontalSpacing;
					spacingThickness = verticalSpacing;
				}
				else {
					childLength = childHeight;
					childThickness = childWidth;
					spacingLength = verticalSpacing;
					spacingThickness = horizontalSpacing;
				}

				// lineLengthWithSpacing holds the end of the previous child plus its trailing
				// spacing, so lineLength is where this child would end. Example: widths 40 and 30
				// with spacing 10 give 40+10+30 = 80.
				lineLength = lineLengthWithSpacing + childLength;
				lineLengthWithSpacing = lineLength + spacingLength;

				boolean newLine = lp.newLine
						|| (mode != MeasureSpec.UNSPECIFIED && lineLength > size);

				if (newLine) {
					prevLinePosition += lineThicknessWithSpacing;

					lineThickness = childThickness;
					lineLength = childLength;
					lineThicknessWithSpacing = childThickness + spacingThickness;
					lineLengthWithSpacing = lineLength + spacingLength;
				}

				// Thickness is the thickest child in the line. The spacing comes from whichever
				// child is thickest with spacing, so a per-child spacing can widen the whole line.
				lineThicknessWithSpacing = Math.max(lineThicknessWithSpacing, childThickness + spacingThickness);
				lineThickness = Math.max(lineThickness, childThickness);

				// Position is stored in the LayoutParams and applied in onLayout
				int x;
				int y;

				if (orientation == HORIZONTAL) {
					// A child starts at its end minus its length. In VERTICAL the next branch uses
					// childHeight, which equals childLength there.
					x = getPaddingLeft() + lineLength - childLength;
					y = getPaddingTop() + prevLinePosition;
				}
				else {
					x = this.getPaddingLeft() + prevLinePosition;
					y = this.getPaddingTop() + lineLength - childHeight;
				}

				// onLayout applies this position unchanged, so layout depends on this measure
				// pass.
				lp.setPosition(x, y);

				paddedMaxLineLength = Math.max(paddedMaxLineLength,
						lineLength);
				// This is overwritten for every visible child, so the final value is the last
				// line's offset plus its thickness, with no trailing spacing.
				paddedMaxLineThickness = prevLinePosition + lineThickness;
			}
		}

		int maxLineLength;
		int maxLineThickness;

		if (orientation == HORIZONTAL) {
			maxLineLength = paddedMaxLineLength + getPaddingLeft() + getPaddingRight();
			maxLineThickness = paddedMaxLineThickness + getPaddingBottom() + getPaddingTop();
		}
		else {
			maxLineLength = paddedMaxLineLength + getPaddingBottom() + getPaddingTop();
			maxLineThickness = paddedMaxLineThickness + getPaddingLeft() + getPaddingRight();
		}

		if (orientation == HORIZONTAL) {
			setMeasuredDimension(resolveSize(maxLineLength, widthMeasureSpec),
					resolveSize(maxLineThickness, heightMeasureSpec));
		}
		else {
			setMeasuredDimension(resolveSize(maxLineThickness, widthMeasureSpec),
					resolveSize(maxLineLength, heightMeasureSpec));
		}
	}

	/**
	 * A per-child spacing wins over the layout default. A per-child value of exactly -1 px reads
	 * as unset.
	 */
	private int getVerticalSpacing(LayoutParams lp) {
		return lp.verticalSpacingSpecified() ? lp.verticalSpacing : verticalSpacing;
	}

	private int getHorizontalSpacing(LayoutParams lp) {
		return lp.horizontalSpacingSpecified() ? lp.horizontalSpacing : horizontalSpacing;
	}
	

	/**
	 * GONE children are laid out too, at their last stored position, or 0,0 if they were never
	 * measured.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			LayoutParams lp = (LayoutParams) child.getLayoutParams();

			child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean more = super.drawChild(canvas, child, drawingTime);

		drawDebugInfo(canvas, child);

		return more;
	}

	@Override
	protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
		// Other params are converted through generateLayoutParams, which loses spacing overrides
		// and newLine.
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attributeSet) {
		return new LayoutParams(getContext(), attributeSet);
	}

	@Override
	protected LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams layoutParams) {
		return new LayoutParams(layoutParams);
	}

	private void readStyleParameters(Context context, AttributeSet attributeSet) {
		// The indices follow the FlowLayout styleable order: horizontal spacing, vertical spacing,
		// orientation, debug flag.
		TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.FlowLayout);
		try {
			horizontalSpacing = a.getDimensionPixelSize(0, 0);
			verticalSpacing = a.getDimensionPixelSize(1, 0);
			orientation = a.getInteger(2, HORIZONTAL);
			debugDraw = a.getBoolean(3, false);
		} finally {
			a.recycle();
		}
	}

	/**
	 * Yellow arrows mark per-child spacing, green arrows the layout default, and a red tick marks
	 * a forced line start.
	 */
	private void drawDebugInfo(Canvas canvas, View child) {
		if (debugDraw) {
			Paint childPaint = createPaint(Color.YELLOW);
			Paint layoutPaint = createPaint(Color.GREEN);
			Paint newLinePaint = createPaint(Color.RED);

			LayoutParams lp = (LayoutParams) child.getLayoutParams();

			// Draw the horizontal spacing
			if (lp.horizontalSpacing > 0) {
				float x = child.getRight();
				float y = child.getTop() + (child.getHeight() / 2f);

				canvas.drawLine(x, y, x + lp.horizontalSpacing, y, childPaint);
				canvas.drawLine(x + lp.horizontalSpacing - 4, y - 4,
						x + lp.horizontalSpacing, y, childPaint);
				canvas.drawLine(x + lp.horizontalSpacing - 4, y + 4,
						x + lp.horizontalSpacing, y, childPaint);

			}
			else if (horizontalSpacing > 0) {
				float x = child.getRight();
				float y = child.getTop() + (child.getHeight() / 2f);

				canvas.drawLine(x, y, x + horizontalSpacing, y, layoutPaint);
				canvas.drawLine(x + horizontalSpacing - 4, y - 4,
						x + horizontalSpacing, y, layoutPaint);
				canvas.drawLine(x + horizontalSpacing - 4, y + 4,
						x + horizontalSpacing, y, layoutPaint);

			}

			// Draw the vertical spacing
			if (lp.verticalSpacing > 0) {
				float x = child.getLeft() + (child.getWidth() / 2f);
				float y = child.getBottom();

				canvas.drawLine(x, y, x, y + lp.verticalSpacing, childPaint);
				canvas.drawLine(x - 4, y + lp.verticalSpacing - 4, x, y
						+ lp.verticalSpacing, childPaint);
				canvas.drawLine(x + 4, y + lp.verticalSpacing - 4, x, y
						+ lp.verticalSpacing, childPaint);

			}
			else if (verticalSpacing > 0) {
				float x = child.getLeft() + (child.getWidth() / 2f);
				float y = child.getBottom();

				canvas.drawLine(x, y, x, y + verticalSpacing, layoutPaint);
				canvas.drawLine(x - 4, y + verticalSpacing - 4, x, y
						+ verticalSpacing, layoutPaint);
				canvas.drawLine(x + 4, y + verticalSpacing - 4, x, y
						+ verticalSpacing, layoutPaint);

			}

			// Draw a mark at the beginning of a line
			if (lp.newLine) {
				if (orientation == HORIZONTAL) {
					float x = child.getLeft();
					float y = child.getTop() + (child.getHeight() / 2f);

					canvas.drawLine(x, y - 6, x, y + 6, newLinePaint);
				}
				else {
					float x = child.getLeft() + (child.getWidth() / 2f);
					float y = child.getTop();

					canvas.drawLine(x - 6, y, x + 6, y, newLinePaint);
				}
			}
		}
	}

	private Paint createPaint(int color) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStrokeWidth(2);
		return paint;
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {

		private int horizontalSpacing = NO_SPACING;
		private int verticalSpacing = NO_SPACING;
		private boolean newLine = false;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context context, AttributeSet attributeSet) {
			super(context, attributeSet);

			readStyleParameters(context, attributeSet);
		}

		public LayoutParams(android.view.ViewGroup.LayoutParams layoutParams) {
			super(layoutParams);
		}

		/**
		 * @return true if a value for horizontal spacing has been specified
		 */
		public boolean horizontalSpacingSpecified() {
			return horizontalSpacing != NO_SPACING;
		}

		/**
		 * @return true if a value for vertical spacing has been specified
		 */
		public boolean verticalSpacingSpecified() {
			return verticalSpacing != NO_SPACING;
		}

		private int x;
		private int y;

		public void setPosition(int x, int y) {
			this.x = x;
			this.y = y;
		}

		private void readStyleParameters(Context context,
				AttributeSet attributeSet) {
			TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.FlowLayout_LayoutParams);
			try {
				// Index 0 is newLine, 1 is horizontal spacing and 2 is vertical spacing.
				horizontalSpacing = a.getDimensionPixelSize(1, NO_SPACING);
				verticalSpacing = a.getDimensionPixelSize(2, NO_SPACING);
				newLine = a.getBoolean(0, false);
			} finally {
				a.recycle();
			}
		}

		private static int NO_SPACING = -1;
	}
}
