/*
 * Restyles the suggestion list each time the drop-down opens. init fetches the superclass's
 * private mPopup through Utils.getFieldValue, and initListView styles its list after the base
 * class shows it.
 */
package com.nornefen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.nornefen.R;
import com.nornefen.utils.Utils;

public class IMAutoCompleteTextView extends AutoCompleteTextView {

	private Context mContext;
	private ListPopupWindow popupWindow;

	public IMAutoCompleteTextView(Context context) {
		super(context);
		init(context);
	}

	public IMAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public IMAutoCompleteTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		popupWindow = (ListPopupWindow) Utils.getFieldValue(this, "mPopup");
	}

	@Override
	public void showDropDown() {
		// Styling happens after super shows the popup, when its list view exists; if the popup or
		// list is null, the default look stays.
		super.showDropDown();
		initListView();
	}

	@Override
	public void dismissDropDown() {
		super.dismissDropDown();
	}

	@SuppressWarnings("deprecation")
	private void initListView() {
		if (popupWindow == null)
			return;
		ListView listView = popupWindow.getListView();
		if (listView == null)
			return;
		// Light grey 0.5 dp divider, 20 dp left padding and 2 dp bottom padding; top and right
		// padding are kept.
		listView.setDivider( new ColorDrawable(Color.parseColor("#d7d7d7")) );
		listView.setDividerHeight(Utils.dip2px(mContext, 0.5f));
		listView.setPadding(Utils.dip2px(mContext, 20), listView.getPaddingTop(), listView.getPaddingRight(), Utils.dip2px(mContext, 2));
		listView.setBackgroundResource(R.drawable.loginhis_shadow);
	}
}
