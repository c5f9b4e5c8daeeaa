/*
 * Lists shops, each row showing a shop image, name, favourite toggle and count, and a horizontal
 * strip of the shop's products. addListData, the clear methods and the getters share the list
 * under the adapter lock. getView inflates a row once per recycled view and setViewData binds it,
 * building a new SearchShopProductAdapter for each row with products. The shop area and favourite
 * area send clicks to the activity through view tags.
 */
package com.nornefen.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.SearchShopItem;
import com.nornefen.struct.SearchShopProductItem;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.HorizontalListView;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class SearchShopAdapter extends BaseAdapter {
	private BaseActivity act = null;
	private List<SearchShopItem> listViewData = new ArrayList<SearchShopItem>();

	/**
	 * Only exposed through getTimestamp and setTimestamp; nothing in this class reads it.
	 */
	private long timestamp = 0L;
	private final int imgsize;
	
	public SearchShopAdapter(BaseActivity act) {
		super();
		this.act = act;
		
		int width = Utils.dip2px(act, 9);
		// Thumbnail size: screen width minus 9 dp, split in four, minus 3 dp; with 1080 px, 9 dp =
		// 27 px and 3 dp = 9 px, (1080 - 27) / 4 = 263, then 254.
		width = (Utils.getScreenWidth(act) - width) / 4 - Utils.dip2px(act, 3);
		imgsize = width;
		
		// Shop images use the default avatar while loading and on failure, cache in memory and on
		// disk, and get 19 dp rounded corners.
		options_head = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defalut_touxiang)
				.showImageOnFail(R.drawable.defalut_touxiang).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(Utils.dip2px(act, 19)))
				.build();
	}

	@Override
	public int getCount() {
		synchronized (this) {
			return listViewData.size();
		}
	}

	@Override
	public Object getItem(int position) {
		synchronized (this) {
			if (listViewData.size() > position)
				return listViewData.get(position);
			return null;
		}
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		try {
			if (view == null) {
				ViewHolder vh = new ViewHolder();

				view = act.inflateView(R.layout.search_detail_item_shop_item);
				vh.v_shop_desc = view.findViewById(R.id.v_shop_desc);
				vh.iv_shopimg = (ImageView) view.findViewById(R.id.iv_shopimg);
				vh.tv_nick = (IMTextView) view.findViewById(R.id.tv_nickname_shop);
				vh.v_favorite = view.findViewById(R.id.v_favorite);
				vh.tb_favorite = (ToggleButton) view.findViewById(R.id.tb_favorite);
				vh.tv_favorite_cnt = (IMTextView) view.findViewById(R.id.tv_favorite_cnt);
				vh.hListView = (HorizontalListView) view.findViewById(R.id.hListView);
				view.setTag(vh);
			}

			ViewHolder vh = (ViewHolder) view.getTag();
			i = setViewData(i, vh);

		} catch (Exception ex) {
		}

		return view;
	}

	private int setViewData(int position, ViewHolder vh) {
		SearchShopItem item = null;
		synchronized (this) {
			item = listViewData.get(position);
		}

		// A null entry returns early, so a reused row keeps its previous shop.
		if (item == null) {
			return 0;
		}

		if (StringUtils.isEmpty(item.getShopname())) {
			vh.tv_nick.setText("未设置");
		} else {
			vh.tv_nick.setText(item.getShopname());
		}

		vh.v_shop_desc.setTag(item);
		vh.v_shop_desc.setOnClickListener(act);

		// The toggle carries the item and the favourite area carries the toggle, so a click on the
		// area hands the handler the toggle, whose tag is the item.
		vh.tb_favorite.setTag(item);
		// Only an isfavourite value of 1 counts as checked.
		vh.tb_favorite.setChecked(item.getIsfavourite() == 1);
		vh.v_favorite.setTag(vh.tb_favorite);
		vh.v_favorite.setOnClickListener(act);

		vh.tv_favorite_cnt.setText(String.format("%d", item.getFavouritecnt()));

		String headImgurl = item.getShopimg();
		if (StringUtils.isEmpty(headImgurl)) {
			headImgurl = "drawable://" + R.drawable.defalut_touxiang;
		}
		ImageLoader.getInstance().displayImage(headImgurl,
				vh.iv_shopimg, options_head);

		List<SearchShopProductItem> product = item.getProductlist();
		// A null or empty product list hides the strip; otherwise its height is set to the
		// thumbnail size.
		if (product == null || product.size() == 0) {
			vh.hListView.setVisibility(View.GONE);
		} else {
			vh.hListView.setVisibility(View.VISIBLE);
			vh.hListView.getLayoutParams().height = imgsize;
			
			// A new product adapter per bind keeps recycled rows from showing another shop's
			// products.
			SearchShopProductAdapter productadapter = new SearchShopProductAdapter(act, imgsize);
			productadapter.addListData(product);
			vh.hListView.setAdapter(productadapter);
		}

		return position;
	}

	private DisplayImageOptions options_head;

	// ========================================
	// 添加数据
	// ========================================
	public void addListData(List<SearchShopItem> datas) {
		try {
			synchronized (this) {
				if (datas == null || datas.size() <= 0) {
					return;
				}
				listViewData.addAll(datas);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Call only when discarding the adapter: getCount, getItem and addListData do not check for a
	 * null list.
	 */
	public void clearDestory() {
		clearNetData();
		listViewData = null;
	}

	public void clearNetData() {
		synchronized (this) {
			if (listViewData != null) {
				listViewData.clear();
			}
		}

		// This clears the app-wide ImageLoader memory cache, not just this list's images.
		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
	}

	public void clearData() {
		synchronized (this) {
			if (listViewData != null) {
				listViewData.clear();
			}
		}
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	private class ViewHolder {
		public View v_shop_desc;
		public ImageView iv_shopimg;
		public IMTextView tv_nick;
		public View v_favorite;
		public ToggleButton tb_favorite;
		public IMTextView tv_favorite_cnt;
		public HorizontalListView hListView;
	}
}
