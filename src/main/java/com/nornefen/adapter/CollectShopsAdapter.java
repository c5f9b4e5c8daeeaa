/*
 * Binds shop favorites, held in the MSAdapter base list, into item_shops_collect rows showing an
 * avatar, name and description. A new row is inflated only when none is offered for recycling, and
 * its ViewHolder is stored under tag_second. The bound shop is stored under tag_first, so the two
 * tags don't overwrite each other and the shop can be read back from the row view.
 */
package com.nornefen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.nornefen.R;
import com.nornefen.struct.CollectShops;
import com.nornefen.utils.AppUtils;
import com.nornefen.view.CircularImage;
import com.nornefen.view.IMTextView;

public class CollectShopsAdapter extends MSAdapter<CollectShops> {

	public CollectShopsAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_shops_collect,
						null);
				holder = new ViewHolder();
				try {
					holder.iv_shops_item_icon = (CircularImage) convertView
							.findViewById(R.id.iv_shops_item_icon);
					holder.progressbar_2 = (ProgressBar) convertView
							.findViewById(R.id.progressbar_2);
					holder.tv_shop_name = (IMTextView) convertView
							.findViewById(R.id.tv_shop_name);
					holder.tv_shop_desc = (IMTextView) convertView
							.findViewById(R.id.tv_shop_desc);

					convertView.setTag(R.id.tag_second, holder);
				} catch (Exception e) {
					return convertView;
				}
			} else {
				holder = (ViewHolder) convertView.getTag(R.id.tag_second);
			}
			// With an empty list the row is returned unbound. Any exception during inflation or
			// binding is swallowed, and the row is returned as it is.
			if (mLvDatas.size() > 0) {
				convertView.setTag(R.id.tag_first, mLvDatas.get(position));
				setViewData(holder, position);
			}
		} catch (Exception e) {

		}
		return convertView;
	}

	private void setViewData(ViewHolder holder, int position) {
		// Passes the shop image URL, the row's progress bar and the defalut_touxiang drawable to
		// AppUtils for the circular avatar.
		AppUtils.displayNetImage(holder.iv_shops_item_icon, mLvDatas.get(position).getShopimg(), 
				holder.progressbar_2, R.drawable.defalut_touxiang);
		holder.tv_shop_name.setText(mLvDatas.get(position).getShopname());
		holder.tv_shop_desc.setText(mLvDatas.get(position).getShopdesc());
	}

	class ViewHolder {
		CircularImage iv_shops_item_icon;
		ProgressBar progressbar_2;
		IMTextView tv_shop_name;
		IMTextView tv_shop_desc;

	}
}
