/*
 * Shows a three-column grid in which each cell displays a network image and a distance text, and
 * tapping the image opens HomeItemActivity with that item. AddListData either replaces the
 * contents (HOME_ITEM_TOP) or appends them (any other type) while holding the adapter's monitor.
 * getCount and getItem read under the same lock, while getView and the click handler read the list
 * directly. The timestamp is only stored and returned by this class.
 */
package com.nornefen.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nornefen.R;
import com.nornefen.activity.HomeItemActivity;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.HomeListItem;
import com.nornefen.utils.AppUtils;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchXiuAdapter extends BaseAdapter {

	private BaseActivity act;
	private List<HomeListItem> lNewItem = new ArrayList<HomeListItem>();
	private long timestamp = 0;

	/**
	 * Insert types for AddListData. Only HOME_ITEM_TOP changes behaviour, by clearing the list
	 * first; HOME_ITEM_BOTTOM, HOME_ITEM_ADD and any other value simply append.
	 */
	public static final int HOME_ITEM_TOP = 0;
	public static final int HOME_ITEM_BOTTOM = 1;
	public static final int HOME_ITEM_ADD = 2;

	public SearchXiuAdapter(BaseActivity act) {
		this.act = act;
	}

	@Override
	public int getCount() {
		
		int icount=0;
		synchronized (this)
		{
			icount=this.lNewItem.size();
		}
		
		return icount;
	}

	@Override
	public Object getItem(int position) {
		Object o=null;
		synchronized (this)
		{
			if (this.lNewItem.size()>position){
				o=this.lNewItem.get(position);
			}else{
				o=null;
			}
		}
		return o;
	}
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void AddListData(List<HomeListItem> data , int InsertType) {

		try {
			synchronized (this){

				// Clearing and refilling happen inside one lock, so getCount and getItem never see
				// the list in a half-replaced state.
				if (InsertType == HOME_ITEM_TOP) {
					clearNetData();
				}
				// A null data list throws here and is caught below, leaving the list already
				// cleared for TOP, or unchanged for other types.
				for (HomeListItem s : data) {
					this.lNewItem.add(s);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Takes no lock itself; when it is reached from AddListData it runs under that method's lock.
	 */
	public void clearNetData() {
		for(HomeListItem item : lNewItem){
			
		}
		lNewItem.clear();
		System.gc();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {

			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();

				try {

					convertView = act.inflateView(R.layout.item_search_xiu_gridview);

					viewHolder.iv_search = (ImageView) convertView.findViewById(R.id.iv_search);
					viewHolder.loading = (ProgressBar) convertView
							.findViewById(R.id.loading);
					viewHolder.tv_juli = (IMTextView) convertView.findViewById(R.id.tv_juli);
					viewHolder.iv_search.getLayoutParams();
					// Each cell edge is (screen width - 3 × px) / 3. For example, with a 1080px
					// screen and px = 12, each cell is (1080 - 36) / 3 = 348px square.
					int px = Utils.dip2px(act, 4);
					viewHolder.iv_search.setLayoutParams(new RelativeLayout.LayoutParams((Utils.getScreenWidth(act) - px*3) / 3, (Utils.getScreenWidth(act) - px*3)/ 3));
					
					convertView.setTag(viewHolder);
				} catch (Exception e) {
					// If inflation or a view lookup fails, the method returns early without
					// binding any data.
					return convertView;
				}
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Binding runs on every call; a recycled cell reaches it through the holder found by
			// its tag.
			AppUtils.displayNetImage(viewHolder.iv_search, lNewItem.get(position).getImgsrc(),viewHolder.loading,R.drawable.imageloader_default_logo);
			
			viewHolder.tv_juli.setVisibility(View.VISIBLE);
			viewHolder.tv_juli.setText(StringUtils.convertNear(lNewItem.get(position).getDistance()));
			
			// A new listener is attached on every bind and captures this cell's position. The list
			// is read at click time, so the item passed is whichever one occupies that position
			// then.
			viewHolder.iv_search.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(act, HomeItemActivity.class);
						Bundle bundle = new Bundle();
						// The item is cast to Parcelable, so HomeListItem must implement it for
						// the TEMP extra to be put.
						bundle.putParcelable("TEMP", (Parcelable) lNewItem.get(position));
						intent.putExtras(bundle);
						act.startActivity(intent);
						act.overridePendingTransition(R.anim.left_in, R.anim.left_out);
					}
				}
			);

		} catch (Exception e) {

		}

		return convertView;
	}

	class ViewHolder {
		ImageView iv_search;
		
		ProgressBar loading;
		IMTextView tv_juli;
	}
}
