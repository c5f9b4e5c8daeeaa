package com.nornefen.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.nornefen.struct.PosterItem;
import com.nornefen.utils.Utils;

/**
 * What the text poster (HSuperImageViewBase) and the sticker (HSuperTietuImageViewBase) share: a
 * bitmap over the whole page, placed by its PosterItem. cPoint is its centre, sf its scale, fd its
 * rotation in degrees; matrix, the corners np1..np4 (clockwise from top left), the handles
 * iconP1 (delete), iconP2 (rotate) and iconP3 (scale), tempRotatedImageW/H (the scaled size) and
 * rotatedImageW/H (the size of the turned box) follow from them. While isPaint the frame and the
 * handles show. A finger inside the bitmap moves it; on a handle it deletes, turns or scales it;
 * a tap is onceClick, a second tap soon after is doubleClick; every lift is keyUp. Touches
 * elsewhere pass to the views below.
 */
abstract class HSuperViewBase extends View {
	private static final int NONE = 0, DRAG = 1, DELETE = 2, ROTATE = 3, SCALE = 4;

	protected PosterItem item;
	protected Context mContext;
	private Bitmap bitmap;
	private boolean isPaint;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Path path = new Path();
	private final Matrix inverse = new Matrix();
	private final float[] point = new float[2];
	private float iconRadius;
	private float minSize;
	private int touchSlop;
	private int mode;
	private boolean moved;
	private float downX, downY, downSf, downFd;
	private int downCx, downCy;
	private long lastTapTime;

	HSuperViewBase(Context context, PosterItem item) {
		super(context);
		this.mContext = context;
		this.item = item;
	}

	HSuperViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	protected abstract Bitmap createBitmap();

	abstract void deleteClick();

	abstract void keyUp();

	protected void onceClick() {
	}

	protected void doubleClick() {
	}

	/**
	 * Makes the bitmap and places it. Without a centre it goes to (half the screen width, half the
	 * screen width), as the editor places new text; with a scaled size kept from the item it
	 * replaces, it is scaled to fit that size; else sf, 1 when unset.
	 */
	protected void init() {
		float density = mContext.getResources().getDisplayMetrics().density;
		iconRadius = 12 * density;
		minSize = 24 * density;
		touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
		bitmap = createBitmap();
		if (bitmap == null) {
			return;
		}
		if (item.getCenterPoint() == null) {
			int c = Utils.getScreenWidth(mContext) / 2;
			item.setCenterPoint(new Point(c, c));
		}
		if (item.getTempRotatedImageW() > 0 && item.getTempRotatedImageH() > 0) {
			item.setSf(Math.min((float) item.getTempRotatedImageW() / bitmap.getWidth(),
					(float) item.getTempRotatedImageH() / bitmap.getHeight()));
		} else if (item.getSf() <= 0) {
			item.setSf(1f);
		}
		update();
	}

	private void update() {
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		Point c = item.getCenterPoint();
		Matrix m = item.getMatrix();
		m.setTranslate(-bw / 2f, -bh / 2f);
		m.postScale(item.getSf(), item.getSf());
		m.postRotate(item.getFd());
		m.postTranslate(c.x, c.y);
		float[] pts = {0, 0, bw, 0, bw, bh, 0, bh};
		m.mapPoints(pts);
		item.setNp1(new Point(Math.round(pts[0]), Math.round(pts[1])));
		item.setNp2(new Point(Math.round(pts[2]), Math.round(pts[3])));
		item.setNp3(new Point(Math.round(pts[4]), Math.round(pts[5])));
		item.setNp4(new Point(Math.round(pts[6]), Math.round(pts[7])));
		item.setIconP1(item.getNp1());
		item.setIconP2(item.getNp2());
		item.setIconP3(item.getNp3());
		item.setTempRotatedImageW(Math.round(bw * item.getSf()));
		item.setTempRotatedImageH(Math.round(bh * item.getSf()));
		float minX = Math.min(Math.min(pts[0], pts[2]), Math.min(pts[4], pts[6]));
		float maxX = Math.max(Math.max(pts[0], pts[2]), Math.max(pts[4], pts[6]));
		float minY = Math.min(Math.min(pts[1], pts[3]), Math.min(pts[5], pts[7]));
		float maxY = Math.max(Math.max(pts[1], pts[3]), Math.max(pts[5], pts[7]));
		item.setRotatedImageW(Math.round(maxX - minX));
		item.setRotatedImageH(Math.round(maxY - minY));
	}

	public PosterItem getPosterItem() {
		return item;
	}

	public boolean isPaint() {
		return isPaint;
	}

	public void setIsPaint(boolean isPaint) {
		this.isPaint = isPaint;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		canvas.drawBitmap(bitmap, item.getMatrix(), paint);
		if (!isPaint) {
			return;
		}
		path.reset();
		path.moveTo(item.getNp1().x, item.getNp1().y);
		path.lineTo(item.getNp2().x, item.getNp2().y);
		path.lineTo(item.getNp3().x, item.getNp3().y);
		path.lineTo(item.getNp4().x, item.getNp4().y);
		path.close();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.WHITE);
		canvas.drawPath(path, paint);
		drawIcon(canvas, item.getIconP1(), Color.RED, DELETE);
		drawIcon(canvas, item.getIconP2(), Color.BLUE, ROTATE);
		drawIcon(canvas, item.getIconP3(), 0xFF2E7D32, SCALE);
	}

	/**
	 * A round handle with a white mark: a cross to delete, an open ring to turn, a diagonal to
	 * scale.
	 */
	private void drawIcon(Canvas canvas, Point p, int color, int kind) {
		float r = iconRadius;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawCircle(p.x, p.y, r, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		float h = r / 2;
		if (kind == DELETE) {
			canvas.drawLine(p.x - h, p.y - h, p.x + h, p.y + h, paint);
			canvas.drawLine(p.x - h, p.y + h, p.x + h, p.y - h, paint);
		} else if (kind == ROTATE) {
			canvas.drawArc(p.x - h, p.y - h, p.x + h, p.y + h, 0, 290, false, paint);
		} else {
			canvas.drawLine(p.x - h, p.y + h, p.x + h, p.y - h, paint);
		}
	}

	private boolean isOnIcon(Point p, float x, float y) {
		return Math.hypot(x - p.x, y - p.y) <= iconRadius * 1.5f;
	}

	private boolean isOnBitmap(float x, float y) {
		item.getMatrix().invert(inverse);
		point[0] = x;
		point[1] = y;
		inverse.mapPoints(point);
		return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
	}

	private static double angle(Point c, float x, float y) {
		return Math.toDegrees(Math.atan2(y - c.y, x - c.x));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		Point c = item.getCenterPoint();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mode = NONE;
			if (isPaint && isOnIcon(item.getIconP1(), x, y)) {
				mode = DELETE;
			} else if (isPaint && isOnIcon(item.getIconP2(), x, y)) {
				mode = ROTATE;
			} else if (isPaint && isOnIcon(item.getIconP3(), x, y)) {
				mode = SCALE;
			} else if (isOnBitmap(x, y)) {
				mode = DRAG;
			}
			if (mode == NONE) {
				return false;
			}
			moved = false;
			downX = x;
			downY = y;
			downCx = c.x;
			downCy = c.y;
			downSf = item.getSf();
			downFd = item.getFd();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!moved && Math.hypot(x - downX, y - downY) < touchSlop) {
				return true;
			}
			moved = true;
			if (mode == DRAG) {
				c.set(downCx + Math.round(x - downX), downCy + Math.round(y - downY));
			} else if (mode == ROTATE) {
				item.setFd((float) (downFd + angle(c, x, y) - angle(c, downX, downY)));
			} else if (mode == SCALE) {
				double ratio = Math.hypot(x - c.x, y - c.y) / Math.max(1, Math.hypot(downX - c.x, downY - c.y));
				float min = minSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
				item.setSf(Math.max(min, (float) (downSf * ratio)));
			}
			update();
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			if (mode == DELETE) {
				if (isOnIcon(item.getIconP1(), x, y)) {
					deleteClick();
				}
				return true;
			}
			if (mode == DRAG && !moved) {
				long now = event.getEventTime();
				if (now - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
					lastTapTime = 0;
					doubleClick();
				} else {
					lastTapTime = now;
					onceClick();
				}
			}
			keyUp();
			return true;
		default:
			return true;
		}
	}
}
