/*
 * Stand-in for the zxing Android sample's ViewfinderView, the frame drawn over the camera preview. There is
 * no preview here: it is a plain view that redraws when asked.
 */
package com.google.zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class ViewfinderView extends View {

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void drawViewfinder() {
		invalidate();
	}
}
