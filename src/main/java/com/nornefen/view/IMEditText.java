/*
 * Gives text input the app's asset font: each constructor calls init, which loads the font on
 * first use and then reuses it for every later view.
 */
package com.nornefen.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.nornefen.activity.PackageConfig;

/**
 * An EditText in the app's font, shared with IMTextView through PackageConfig.Typeface.
 */
public class IMEditText extends EditText {

	public IMEditText(Context context) {
		super(context);
		init(context);
	}

	public IMEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public IMEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Null until the first such view is built, so the font asset is read once and not on every
		// inflation.
		if (PackageConfig.Typeface == null) {
			PackageConfig.Typeface = Typeface.createFromAsset(
					context.getAssets(), "fonts/wryh.ttf");
		}

		setTypeface(PackageConfig.Typeface);
	}
}
