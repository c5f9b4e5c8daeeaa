package com.nornefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The app's ImageView for avatars, chat pictures and shop icons; it draws and measures as an
 * ImageView.
 */
public class IMImageView extends ImageView {

	public IMImageView(Context context) {
		super(context);
	}

	public IMImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IMImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
