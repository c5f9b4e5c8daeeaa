/*
 * Binds shop entries to list rows that show a network image, the shop name, its address and its
 * phone number. Row views are reused through a holder kept in each row's tag. Taps on the call
 * area and on the name area go to the inherited context, which must implement
 * View.OnClickListener. The row's item is stored under a different tag key for each area.
 */
package com.nornefen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nornefen.R;
import com.nornefen.struct.ShopsListingItem;
import com.nornefen.utils.AppUtils;
import com.nornefen.view.IMTextView;

public class ShopsListingAdapter extends MSAdapter<ShopsListingItem> {
	public ShopsListingAdapter(Context mCxt) {
		super(mCxt);
	}

	/**
	 * Holds the child views found once when a row is inflated, so recycled rows skip the
	 * findViewById lookups.
	 */
	private class ViewHolder {
		ImageView iv_icon;
		IMTextView tv_icon_name;
		IMTextView tv_shops_address;
		IMTextView tv_shops_tel;
		RelativeLayout rl_call_tel;
		RelativeLayout rl_icon_name;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		try {
			ViewHolder vh;
			// A null convertView means no row is available for reuse, so a new one is inflated and
			// its holder is attached as the tag.
			if (cv == null) {
				vh = new ViewHolder();
				cv = inflater.inflate(R.layout.item_shops_listings, null);
				vh.iv_icon = (ImageView) cv.findViewById(R.id.iv_icon);
				vh.tv_icon_name = (IMTextView) cv
						.findViewById(R.id.tv_icon_name);
				vh.tv_shops_address = (IMTextView) cv
						.findViewById(R.id.tv_shops_address);
				vh.tv_shops_tel = (IMTextView) cv
						.findViewById(R.id.tv_shops_tel);
				vh.rl_call_tel = (RelativeLayout) cv
						.findViewById(R.id.rl_call_tel);
				vh.rl_icon_name = (RelativeLayout) cv
						.findViewById(R.id.rl_icon_name);
				cv.setTag(vh);
			} else {
				vh = (ViewHolder) cv.getTag();
			}
			// With an empty list the row is returned unbound. A position past the end makes get
			// throw, and the catch below returns the row as it stands.
			if (mLvDatas.size() > 0) {
				ShopsListingItem item = mLvDatas.get(position);

				AppUtils.displayNetImage(vh.iv_icon, item.getPic(), null,
						R.drawable.imageloader_default_logo);
				vh.tv_icon_name.setText(item.getShopname());
				vh.tv_shops_address.setText(item.getShopaddress());
				vh.tv_shops_tel.setText(item.getTelphone());

				// The cast throws if the context is not a click listener. The catch then ends
				// binding, with the texts set but no listeners attached.
				vh.rl_call_tel.setOnClickListener((View.OnClickListener) mCxt);
				// The call area and the name area use separate keys, tag_first and tag_second, so
				// a shared handler reads the item under the key for the view that was tapped.
				vh.rl_call_tel.setTag(R.id.tag_first, item);

				vh.rl_icon_name.setOnClickListener((View.OnClickListener) mCxt);
				vh.rl_icon_name.setTag(R.id.tag_second, item);
			}
		} catch (Exception e) {
		}
		return cv;
	}

}
