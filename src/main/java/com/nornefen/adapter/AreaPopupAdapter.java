/*
 * Adapter for a popup list of areas, with one text row per item showing that item's name.
 * setDataList replaces the backing list, and getView reuses recycled rows through a holder stored
 * in each view's tag.
 */
package com.nornefen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.XGRegpathitem;
import com.nornefen.view.IMTextView;

import java.util.ArrayList;
import java.util.List;

public class AreaPopupAdapter extends BaseAdapter {
	private BaseActivity act;
	private List<XGRegpathitem> areaList = new ArrayList<XGRegpathitem>();

	public AreaPopupAdapter(BaseActivity Baseact) {
		this.act = Baseact;
	}

	/**
	 * Keeps the caller's list itself rather than a copy and turns null into an empty list, so
	 * getCount and getItem never touch a null list.
	 */
	public void setDataList(final List<XGRegpathitem> brandList) {
		this.areaList = brandList;
		if (this.areaList == null) {
			this.areaList = new ArrayList<XGRegpathitem>();
		}
	}

	@Override
	public int getCount() {

		return areaList.size() != 0 ? areaList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return areaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// Rows are inflated through the hosting activity, and the holder caches the text
				// view so recycled rows skip findViewById.
				convertView = this.act.inflateView(R.layout.area_dialog_item);
				viewHolder.IMTextView = (IMTextView) convertView
						.findViewById(R.id.textView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final XGRegpathitem regdata = (XGRegpathitem) getItem(position);
			viewHolder.IMTextView.setText(regdata.getName());
		} catch (final Exception e) {

		}
		return convertView;

	}

	class ViewHolder {
		IMTextView IMTextView;
	}
}
