// Stands in for Info of PhotoView (com.bm.library, a customised fork; not served by a registry): where a
// PhotoView and its image were, for animating another PhotoView from or to that place.
package com.bm.library;

import android.graphics.RectF;
import android.widget.ImageView.ScaleType;

public class Info {
    // The view's bounds as getInfo found them; callers move mRect into the animating view's coordinates.
    RectF mRect;
    RectF mLocalRect;
    // The drawn image, relative to the view.
    RectF mImgRect;
    // When a caller sets it, the image is fitted and cut to this frame instead of mRect.
    RectF mWidgetRect;
    boolean widgetRectSet;
    ScaleType mScaleType;
    // A way back: the view stays at this place when the animation ends.
    boolean isBack;

    Info(RectF rect, RectF imgRect, ScaleType scaleType) {
        mRect = new RectF(rect);
        mLocalRect = new RectF(rect);
        mWidgetRect = new RectF(rect);
        mImgRect = imgRect;
        mScaleType = scaleType;
    }

    public RectF getmRect() {
        return mRect;
    }

    public void setmRect(RectF rect) {
        mRect = rect;
    }

    public RectF getmLocalRect() {
        return mLocalRect;
    }

    public RectF getmImgRect() {
        return mImgRect;
    }

    public RectF getmWidgetRect() {
        return mWidgetRect;
    }

    public void setmWidgetRect(RectF widgetRect) {
        mWidgetRect = widgetRect;
        widgetRectSet = true;
    }

    public void setmScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
    }

    public void setIsBack(boolean isBack) {
        this.isBack = isBack;
    }
}
