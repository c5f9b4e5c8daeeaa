/*
 * Gives every instance one shared typeface: the first view created loads fonts/wryh.ttf from
 * assets into the static PackageConfig.Typeface, and later views reuse it.
 */
package com.nornefen.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nornefen.activity.PackageConfig;

@SuppressWarnings("deprecation")
public class IMTextView extends TextView {

	private Context mContext = null;

	private void init() {
		if (PackageConfig.Typeface == null) {
			PackageConfig.Typeface = Typeface.createFromAsset(
					mContext.getAssets(), "fonts/wryh.ttf");
		}

		setTypeface(PackageConfig.Typeface);
	}

	public IMTextView(Context context) {
		super(context);
		// mContext must be set before init, which reads the assets through it on first load.
		mContext = context;
		init();
	}

	public IMTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public IMTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
}
