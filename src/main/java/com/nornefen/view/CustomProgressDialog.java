package com.nornefen.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.nornefen.R;

/**
 * The loading dialog: a spinner over a short message such as "载入中", shown while a screen waits
 * for the server or the database. A touch outside does not close it; the back key does.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, String strMessage) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_progress_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView tvMsg = (TextView) findViewById(R.id.tv_loadingmsg);
		tvMsg.setText(strMessage);
		setCanceledOnTouchOutside(false);
	}
}
