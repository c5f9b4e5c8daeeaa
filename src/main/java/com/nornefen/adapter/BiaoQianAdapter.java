/*
 * Adapter for a list of distinct tag strings, each bound to a text view. AddListData appends only
 * strings not yet present, so the list keeps first-insertion order. Row clicks go to the activity
 * given to the constructor, which is cast to a click listener, and each row's text view carries
 * its string as a tag for that handler to read.
 */
package com.nornefen.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nornefen.MainApplication;
import com.nornefen.R;
import com.nornefen.view.IMTextView;

import java.util.ArrayList;
import java.util.List;

public class BiaoQianAdapter extends BaseAdapter {

	private List<String> listViewData = new ArrayList<String>();
	private Activity act;

	/**
	 * 构造函数
	 * 
	 * @param act
	 */
	public BiaoQianAdapter(final Activity act) {
		this.act = act;
	}

	public void clearNetData() {
		this.listViewData.clear();
	}

	/**
	 * Deduplicates with List.contains, so adding a list such as ["a","b","a"] to ["b"] gives
	 * ["b","a"].
	 */
	public void AddListData(List<String> data, int InsertType) {

		try {
			for (String item : data) {
				if (!listViewData.contains(item)) {
					listViewData.add(item);
				}
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	public void AddListData(String data, int InsertType) {

		try {
			if (!listViewData.contains(data)) {
				listViewData.add(data);
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	private List<String> removes(List<String> data) {
		return data;
	}

	/**
	 * 实例化view 对象
	 * 
	 * @param id
	 * @return
	 */
	private View inflateView(int id) {
		// Inflates with the application's inflater and no parent, so the row's own root layout
		// parameters are not applied against the list.
		final LayoutInflater factory = (LayoutInflater) MainApplication
				.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = factory.inflate(id, null);
		return v;
	}

	@Override
	public int getCount() {

		return this.listViewData.size();
	}

	@Override
	public String getItem(int position) {
		// Returns null for a position past the end instead of throwing.
		return this.listViewData.size() > position ? this.listViewData
				.get(position) : null;
	}

	/**
	 * Membership test for the given string, using String equality.
	 */
	public boolean getItem(String data) {
		boolean bret = false;
		if (this.listViewData.contains(data)) {
			bret = true;
		}

		return bret;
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
				convertView = inflateView(R.layout.pushsunedit_text_item);
				viewHolder.tv_bq_text = (IMTextView) convertView
						.findViewById(R.id.tv_bq_text_content);
				convertView.setTag(viewHolder);
			}
			// Recycled views already hold a holder in their tag, so binding always goes through
			// getTag.
			SetViewData(position, (ViewHolder) convertView.getTag());
		} catch (final Exception e) {
		}
		return convertView;
	}

	public int SetViewData(int position, ViewHolder vh) {

		final String sbqtext = this.listViewData.get(position);
		vh.tv_bq_text.setText(sbqtext);
		// Throws ClassCastException if the activity does not implement View.OnClickListener;
		// getView's catch swallows it and the row is returned unbound.
		vh.tv_bq_text.setOnClickListener((View.OnClickListener) act);
		vh.tv_bq_text.setTag(sbqtext);
		return position;
	}

	public static class ViewHolder {
		public IMTextView tv_bq_text;
	}

}
