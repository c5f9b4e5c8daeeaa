// Stands in for PhotoView (com.bm.library, a customised fork; not served by a registry): an ImageView that,
// once enable()d, zooms by pinch or double tap, pans when zoomed, calls its click listener on a tap and
// OnLongPre on a long press, and on a page of the photo pager (rl_root set) follows a vertical drag that,
// let go far enough, closes the pager through the page's click listener. animaFrom/animaTo move the
// image from or to the place that another PhotoView's getInfo() recorded.
package com.bm.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class PhotoView extends ImageView {

    public interface OnLongPre {
        void longP();
    }

    private static final int ANIMA_DURATION = 300;
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    // Handed over by the screens that show a PhotoView as a pager page. This view uses rl_root (whose
    // background fades while the page is dragged), lv_home_bottom_icon and biaoQianViewTempXiuGou (hidden
    // while dragged); the others are kept for the screens.
    public RelativeLayout rl_root;
    public RelativeLayout lv_home_bottom_icon;
    public View mBg;
    public boolean isXiuGou;
    public int CalH;
    public int pagerDataCnt;
    public int oriw;
    public int orih;
    public PhotoView pv;
    public View biaoQianViewTempXiuGou;
    public View biaoQianViewTempHome;
    public Info ToInfo;
    public ViewPager pager;

    private boolean isEnable;
    private OnLongPre onLongPre;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    // The zoom, drawn over what the scale type lays out: a point p shows at p * scale + trans.
    private float scale = 1f;
    private float transX;
    private float transY;
    private float dragY;
    private boolean draggingPage;
    // While animating, the image is drawn into animImage and cut to animFrame.
    private RectF animFrame;
    private RectF animImage;
    private ValueAnimator animator;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomBy((scale > 1f ? 1f : DOUBLE_TAP_SCALE) / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (onLongPre != null) {
                    onLongPre.longP();
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    transX -= distanceX;
                    transY -= distanceY;
                    clampZoom();
                    invalidate();
                    return true;
                }
                if (rl_root != null && e1 != null && !scaleDetector.isInProgress() && (draggingPage
                        || Math.abs(e2.getY() - e1.getY()) > Math.abs(e2.getX() - e1.getX()))) {
                    dragPage(dragY - distanceY);
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void enable() {
        isEnable = true;
    }

    public void disenable() {
        isEnable = false;
        scale = 1f;
        transX = 0;
        transY = 0;
        invalidate();
    }

    public void setLongPre(OnLongPre onLongPre) {
        this.onLongPre = onLongPre;
    }

    public Info getInfo() {
        return getInfo(false);
    }

    /** onScreen: the place from the screen's corner; else from the window's. */
    public Info getInfo(boolean onScreen) {
        int[] location = new int[2];
        if (onScreen) {
            getLocationOnScreen(location);
        } else {
            getLocationInWindow(location);
        }
        RectF rect = new RectF(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
        return new Info(rect, getDrawable() == null ? new RectF() : laidOutImage(), getScaleType());
    }

    /** Moves the image from the place in info to where this view lays it out. */
    public void animaFrom(final Info info) {
        if (getDrawable() == null) {
            return;
        }
        if (getWidth() == 0) {
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    removeOnLayoutChangeListener(this);
                    animaFrom(info);
                }
            });
            return;
        }
        RectF frame = frameOf(info);
        anima(frame, fit(frame, info.mScaleType), new RectF(0, 0, getWidth(), getHeight()), laidOutImage(),
                false, null);
    }

    /** Moves the image from where it shows now to the place in info, then runs callback. */
    public void animaTo(Info info, Runnable callback) {
        if (getDrawable() == null || getWidth() == 0) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        RectF image = laidOutImage();
        image.set(image.left * scale + transX, image.top * scale + transY + dragY,
                image.right * scale + transX, image.bottom * scale + transY + dragY);
        scale = 1f;
        transX = 0;
        transY = 0;
        dragY = 0;
        RectF frame = frameOf(info);
        anima(new RectF(0, 0, getWidth(), getHeight()), image, frame, fit(frame, info.mScaleType), info.isBack,
                callback);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnable) {
            return super.onTouchEvent(event);
        }
        if (animImage != null) {
            return true;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null && (scale > 1f || draggingPage)) {
            // A zoomed or dragged photo keeps the touch from the pager.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        int action = event.getActionMasked();
        if (draggingPage && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            draggingPage = false;
            if (action == MotionEvent.ACTION_UP && Math.abs(dragY) > getHeight() / 4) {
                performClick();
            }
            if (animImage == null) {
                dragPage(0);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        if (animImage != null) {
            canvas.clipRect(animFrame);
            Matrix matrix = new Matrix();
            matrix.setRectToRect(drawnImage(), animImage, Matrix.ScaleToFit.FILL);
            canvas.concat(matrix);
        } else {
            canvas.translate(transX, transY + dragY);
            canvas.scale(scale, scale);
        }
        super.onDraw(canvas);
        canvas.restore();
    }

    private void dragPage(float y) {
        dragY = y;
        draggingPage = y != 0;
        int visibility = draggingPage ? View.GONE : View.VISIBLE;
        if (lv_home_bottom_icon != null) {
            lv_home_bottom_icon.setVisibility(visibility);
        }
        if (biaoQianViewTempXiuGou != null) {
            biaoQianViewTempXiuGou.setVisibility(visibility);
        }
        if (rl_root.getBackground() != null) {
            float shown = Math.max(0f, 1f - Math.abs(y) / (getHeight() / 2f));
            rl_root.getBackground().setAlpha((int) (255 * shown));
        }
        invalidate();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = newScale / scale;
        transX = focusX - (focusX - transX) * factor;
        transY = focusY - (focusY - transY) * factor;
        scale = newScale;
        clampZoom();
        invalidate();
    }

    // The zoomed image always covers the view.
    private void clampZoom() {
        transX = Math.max(getWidth() * (1 - scale), Math.min(0, transX));
        transY = Math.max(getHeight() * (1 - scale), Math.min(0, transY));
    }

    private void anima(final RectF fromFrame, final RectF fromImage, final RectF toFrame, final RectF toImage,
            final boolean stay, final Runnable callback) {
        if (animator != null) {
            animator.cancel();
        }
        animFrame = new RectF(fromFrame);
        animImage = new RectF(fromImage);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMA_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                between(fromFrame, toFrame, f, animFrame);
                between(fromImage, toImage, f, animImage);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                if (!stay) {
                    animFrame = null;
                    animImage = null;
                }
                invalidate();
                if (callback != null) {
                    callback.run();
                }
            }
        });
        animator.start();
    }

    private static void between(RectF from, RectF to, float f, RectF out) {
        out.set(from.left + (to.left - from.left) * f, from.top + (to.top - from.top) * f,
                from.right + (to.right - from.right) * f, from.bottom + (to.bottom - from.bottom) * f);
    }

    private RectF frameOf(Info info) {
        return new RectF(info.widgetRectSet ? info.mWidgetRect : info.mRect);
    }

    /** Where the scale type lays the image out in this view, unzoomed. */
    private RectF laidOutImage() {
        return fit(new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom()), getScaleType());
    }

    /** Where ImageView draws the image now. */
    private RectF drawnImage() {
        RectF rect = new RectF(getDrawable().getBounds());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    /** The image laid out in frame as the scale type does it. */
    private RectF fit(RectF frame, ScaleType scaleType) {
        float width = getDrawable().getIntrinsicWidth();
        float height = getDrawable().getIntrinsicHeight();
        if (width <= 0 || height <= 0 || scaleType == ScaleType.FIT_XY) {
            return new RectF(frame);
        }
        float fitScale = Math.min(frame.width() / width, frame.height() / height);
        if (scaleType == ScaleType.CENTER) {
            fitScale = 1f;
        } else if (scaleType == ScaleType.CENTER_CROP) {
            fitScale = Math.max(frame.width() / width, frame.height() / height);
        } else if (scaleType == ScaleType.CENTER_INSIDE) {
            fitScale = Math.min(1f, fitScale);
        }
        width *= fitScale;
        height *= fitScale;
        float left = frame.centerX() - width / 2;
        float top = frame.centerY() - height / 2;
        if (scaleType == ScaleType.FIT_START) {
            left = frame.left;
            top = frame.top;
        } else if (scaleType == ScaleType.FIT_END) {
            left = frame.right - width;
            top = frame.bottom - height;
        }
        return new RectF(left, top, left + width, top + height);
    }
}
