package com.nornefen.view.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nornefen.activity.PushSunEditActivity;

/**
 * The picture of one page of the poster editor (海报). It is drawn from the top left corner, shrunk
 * to fit when larger than the view, so that capturing the page at getImageW() x getImageH() holds
 * just the picture. While isPaint the crop frame shows, starting MARGIN inside the view and the
 * picture; a finger moves it, or resizes it from a corner, and when it lets go the activity shows
 * its crop button again. crop() makes the part under the frame the picture, at the size it shows.
 */
public class CropImageView extends View {
	private static final int MARGIN = 10;

	private PushSunEditActivity activity;
	private Bitmap bitmap;
	// A bitmap this view made (a crop), recycled by destroy; the one handed in is the caller's.
	private Bitmap ownBitmap;
	private boolean isPaint;
	private float scale;
	private final RectF frame = new RectF();
	private final RectF image = new RectF();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final float corner;
	private final float minSize;
	private int dragCorner;
	private boolean isMove;
	private boolean isChanged;
	private float lastX;
	private float lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		corner = 24 * density;
		minSize = 48 * density;
	}

	public void setActivity(PushSunEditActivity activity) {
		this.activity = activity;
	}

	public void initialize(Bitmap bitmap, boolean isPaint) {
		this.bitmap = bitmap;
		this.isPaint = isPaint;
		fit();
		invalidate();
	}

	public void setIsPaint(boolean isPaint) {
		this.isPaint = isPaint;
	}

	public float getImageW() {
		return image.width();
	}

	public float getImageH() {
		return image.height();
	}

	/**
	 * The picture as it shows: at the size drawn, the bitmap itself when drawn at its own size.
	 */
	public Bitmap getCropBitmap() {
		if (bitmap == null || image.isEmpty()) {
			return bitmap;
		}
		int w = Math.round(image.width());
		int h = Math.round(image.height());
		if (w == bitmap.getWidth() && h == bitmap.getHeight()) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	public void crop() {
		if (bitmap == null || image.isEmpty()) {
			return;
		}
		Bitmap shown = getCropBitmap();
		Rect r = new Rect(Math.round(frame.left), Math.round(frame.top), Math.round(frame.right), Math.round(frame.bottom));
		r.intersect(0, 0, shown.getWidth(), shown.getHeight());
		Bitmap cropped = Bitmap.createBitmap(shown, r.left, r.top, r.width(), r.height());
		if (shown != bitmap && shown != cropped) {
			shown.recycle();
		}
		// The picture before may still be being saved: it is left to the collector.
		if (cropped != bitmap) {
			ownBitmap = cropped;
		}
		bitmap = cropped;
		fit();
		invalidate();
	}

	public void destroy() {
		if (ownBitmap != null && !ownBitmap.isRecycled()) {
			ownBitmap.recycle();
		}
		ownBitmap = null;
		bitmap = null;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	private void fit() {
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			image.setEmpty();
			return;
		}
		scale = Math.min(1f, Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight()));
		image.set(0, 0, bitmap.getWidth() * scale, bitmap.getHeight() * scale);
		frame.set(0, 0, Math.min(image.width(), getWidth()), Math.min(image.height(), getHeight()));
		frame.inset(MARGIN, MARGIN);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null || image.isEmpty()) {
			return;
		}
		canvas.save();
		canvas.scale(scale, scale);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		canvas.restore();
		if (!isPaint) {
			return;
		}
		path.reset();
		path.addRect(image, Path.Direction.CW);
		path.addRect(frame, Path.Direction.CCW);
		path.setFillType(Path.FillType.EVEN_ODD);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x99000000);
		canvas.drawPath(path, paint);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		canvas.drawRect(frame, paint);
		paint.setStyle(Paint.Style.FILL);
		float c = corner / 2;
		canvas.drawRect(frame.left, frame.top, frame.left + c, frame.top + c, paint);
		canvas.drawRect(frame.right - c, frame.top, frame.right, frame.top + c, paint);
		canvas.drawRect(frame.left, frame.bottom - c, frame.left + c, frame.bottom, paint);
		canvas.drawRect(frame.right - c, frame.bottom - c, frame.right, frame.bottom, paint);
	}

	/**
	 * dragCorner: 1 left, 2 top, 4 right, 8 bottom, or'ed for a corner; 0 with isMove moves the
	 * whole frame.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isPaint || image.isEmpty()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragCorner = 0;
			if (Math.abs(x - frame.left) < corner) dragCorner |= 1;
			if (Math.abs(y - frame.top) < corner) dragCorner |= 2;
			if (Math.abs(x - frame.right) < corner) dragCorner |= 4;
			if (Math.abs(y - frame.bottom) < corner) dragCorner |= 8;
			// Only a corner resizes: one horizontal and one vertical side.
			if (Integer.bitCount(dragCorner) != 2 || (dragCorner & 5) == 0 || (dragCorner & 10) == 0) {
				dragCorner = 0;
			}
			isMove = dragCorner == 0 && frame.contains(x, y);
			isChanged = false;
			lastX = x;
			lastY = y;
			return dragCorner != 0 || isMove;
		case MotionEvent.ACTION_MOVE:
			float dx = x - lastX;
			float dy = y - lastY;
			if (isMove) {
				dx = Math.max(image.left - frame.left, Math.min(image.right - frame.right, dx));
				dy = Math.max(image.top - frame.top, Math.min(image.bottom - frame.bottom, dy));
				frame.offset(dx, dy);
			} else {
				if ((dragCorner & 1) != 0) frame.left = Math.max(image.left, Math.min(frame.right - minSize, frame.left + dx));
				if ((dragCorner & 2) != 0) frame.top = Math.max(image.top, Math.min(frame.bottom - minSize, frame.top + dy));
				if ((dragCorner & 4) != 0) frame.right = Math.min(image.right, Math.max(frame.left + minSize, frame.right + dx));
				if ((dragCorner & 8) != 0) frame.bottom = Math.min(image.bottom, Math.max(frame.top + minSize, frame.bottom + dy));
			}
			isChanged = true;
			lastX = x;
			lastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			if (isChanged && activity != null) {
				activity.updateCropState();
			}
			return true;
		default:
			return true;
		}
	}
}
