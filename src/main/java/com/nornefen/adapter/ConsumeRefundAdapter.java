/*
 * Shows one row per ConsumeOrderInfoItem, with its consumption volume text and a selected or
 * unselected icon. The icon state comes from the static itemIds list, which is read by row
 * position. So initItemIds must be run with the same list, in the same order, before rows are
 * drawn.
 */
package com.nornefen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nornefen.R;
import com.nornefen.struct.ConsumeOrderInfoItem;
import com.nornefen.struct.ItemIds;
import com.nornefen.view.IMTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 退款列表
 */
public class ConsumeRefundAdapter extends MSAdapter<ConsumeOrderInfoItem> {

	/**
	 * Shared by every instance because it is static; entry i belongs to data item i.
	 */
	public static List<ItemIds> itemIds = new ArrayList<ItemIds>();

	public ConsumeRefundAdapter(Context mCxt) {
		super(mCxt);

	}

	/**
	 * Rebuilds itemIds with one fresh entry per item: count 1, not refunded, money 0, same item
	 * id; a null list throws.
	 */
	public static void initItemIds(List<ConsumeOrderInfoItem> data) {

		if (itemIds.size() > 0) {
			itemIds.clear();
		}

		for (int i = 0; i < data.size(); i++) {
			ItemIds itds = new ItemIds();
			itds.setCnt(1);
			itds.setIsRefund(false);
			itds.setItemid(data.get(i).getItemid());
			itds.setMoney(0);
			itemIds.add(itds);
		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		try {
			ViewHolder holderView = null;
			// The row is inflated only once, and its holder is cached in the view tag for reuse.
			if (convertView == null) {
				holderView = new ViewHolder();
				try {
			    convertView = inflater.inflate(
							R.layout.item_consume_refund, null);

					holderView.tv_consume_refund_code = (IMTextView) convertView
							.findViewById(R.id.tv_consume_refund_code);
					holderView.iv_icon = (ImageView) convertView
							.findViewById(R.id.iv_icon);

					convertView.setTag(holderView);
				} catch (Exception e) {
					// If inflation or lookup fails, the row is returned without any data bound.
					return convertView;
				}
			} else {
				holderView = (ViewHolder) convertView.getTag();
			}

			if (mLvDatas.size() > 0) {
				holderView.tv_consume_refund_code.setText(mLvDatas.get(position)
						.getConsumptionvolume());

				// If itemIds has fewer entries than the data, this get throws, and the outer catch
				// leaves the row unbound.
				if (itemIds.get(position).isRefund()) {
					holderView.iv_icon
							.setBackgroundResource(R.drawable.icon_consume_found_selected);
				} else {
					holderView.iv_icon
							.setBackgroundResource(R.drawable.icon_consume_found_unselected);
				}

				// Stored under the key tag_first, so it sits alongside the holder kept in the
				// plain tag.
				convertView.setTag(R.id.tag_first, mLvDatas.get(position));
			}
		} catch (Exception e) {
		}

		return convertView;
	}

	class ViewHolder {
		IMTextView tv_consume_refund_code;
		ImageView iv_icon;
	}
}
