package com.nornefen.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 截图: shows the picture fitted and centred under a selection, a rectangle (DR_LINE) or, for
 * avatars, a circle in a square (DR_OVAL), with the rest dimmed. A finger inside the selection
 * moves it; from its lower right corner it resizes it (DR_OVAL stays square). getBitmap returns the
 * picture's own pixels under the selection. SetImagePaint(true) draws the frame for a dark
 * background, false for a light one.
 */
public class CutImageView extends ImageView {
	public static final int DR_LINE = 0;
	public static final int DR_OVAL = 1;

	private int drType = DR_LINE;
	private boolean isImagePaint;
	private Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	private final RectF imageRect = new RectF();
	private final RectF selection = new RectF();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final float handle;
	private final float minSize;
	private boolean isResize;
	private boolean isMove;
	private float lastX;
	private float lastY;

	public CutImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		handle = 24 * density;
		minSize = 48 * density;
	}

	public void setDRtype(int type) {
		this.drType = type;
		resetSelection();
		invalidate();
	}

	public void SetImagePaint(boolean isPaint) {
		this.isImagePaint = isPaint;
		invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		fitImage();
		invalidate();
	}

	/**
	 * 旋转: turns the picture 90 degrees clockwise; the selection starts again.
	 */
	public void setRotate() {
		if (bitmap == null) {
			return;
		}
		Matrix m = new Matrix();
		m.postRotate(90);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		fitImage();
		invalidate();
	}

	/**
	 * The part of the picture under the selection, at the picture's resolution; null without a
	 * picture or before the view has a size.
	 */
	public Bitmap getBitmap() {
		if (bitmap == null || imageRect.isEmpty()) {
			return null;
		}
		float scale = imageRect.width() / bitmap.getWidth();
		int x = Math.max(0, Math.round((selection.left - imageRect.left) / scale));
		int y = Math.max(0, Math.round((selection.top - imageRect.top) / scale));
		int w = Math.min(bitmap.getWidth() - x, Math.round(selection.width() / scale));
		int h = Math.min(bitmap.getHeight() - y, Math.round(selection.height() / scale));
		if (w <= 0 || h <= 0) {
			return null;
		}
		return Bitmap.createBitmap(bitmap, x, y, w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private void fitImage() {
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			imageRect.setEmpty();
			return;
		}
		float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		float w = bitmap.getWidth() * scale;
		float h = bitmap.getHeight() * scale;
		imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		matrix.setScale(scale, scale);
		matrix.postTranslate(imageRect.left, imageRect.top);
		resetSelection();
	}

	/**
	 * The selection starts centred on the picture: a square of its shorter side for DR_OVAL, the
	 * picture less a tenth on each side for DR_LINE.
	 */
	private void resetSelection() {
		if (imageRect.isEmpty()) {
			return;
		}
		if (drType == DR_OVAL) {
			float r = Math.min(imageRect.width(), imageRect.height()) / 2;
			selection.set(imageRect.centerX() - r, imageRect.centerY() - r, imageRect.centerX() + r, imageRect.centerY() + r);
		} else {
			selection.set(imageRect);
			selection.inset(imageRect.width() / 10, imageRect.height() / 10);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null || imageRect.isEmpty()) {
			return;
		}
		canvas.drawBitmap(bitmap, matrix, paint);

		path.reset();
		path.addRect(imageRect, Path.Direction.CW);
		if (drType == DR_OVAL) {
			path.addOval(selection, Path.Direction.CCW);
		} else {
			path.addRect(selection, Path.Direction.CCW);
		}
		path.setFillType(Path.FillType.EVEN_ODD);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(isImagePaint ? 0x99000000 : 0x99FFFFFF);
		canvas.drawPath(path, paint);

		int frameColor = isImagePaint ? Color.WHITE : Color.DKGRAY;
		paint.setColor(frameColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		if (drType == DR_OVAL) {
			canvas.drawOval(selection, paint);
		}
		canvas.drawRect(selection, paint);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(selection.right - handle / 2, selection.bottom - handle / 2, selection.right, selection.bottom, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null || imageRect.isEmpty()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			isResize = Math.abs(x - selection.right) < handle && Math.abs(y - selection.bottom) < handle;
			isMove = !isResize && selection.contains(x, y);
			lastX = x;
			lastY = y;
			return isResize || isMove;
		case MotionEvent.ACTION_MOVE:
			if (isResize) {
				resize(x - selection.left, y - selection.top);
			} else if (isMove) {
				move(x - lastX, y - lastY);
			}
			lastX = x;
			lastY = y;
			invalidate();
			return true;
		default:
			isResize = false;
			isMove = false;
			return true;
		}
	}

	/**
	 * Within the picture; the offset is cut short at its edges.
	 */
	private void move(float dx, float dy) {
		dx = Math.max(imageRect.left - selection.left, Math.min(imageRect.right - selection.right, dx));
		dy = Math.max(imageRect.top - selection.top, Math.min(imageRect.bottom - selection.bottom, dy));
		selection.offset(dx, dy);
	}

	private void resize(float w, float h) {
		w = Math.max(minSize, Math.min(imageRect.right - selection.left, w));
		h = Math.max(minSize, Math.min(imageRect.bottom - selection.top, h));
		if (drType == DR_OVAL) {
			w = h = Math.min(w, h);
		}
		selection.right = selection.left + w;
		selection.bottom = selection.top + h;
	}
}
