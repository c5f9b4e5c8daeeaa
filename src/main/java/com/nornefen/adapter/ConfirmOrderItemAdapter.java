/*
 * Lists the products of one shop inside a row of the order confirmation screen, one product per
 * row. addListData fills the list, getView recycles rows through ViewHolder, and setViewData binds
 * the title, spec text, count, price and image. Clicks on the row, the count and the plus/minus
 * controls go to the activity, with the product item as the view's tag. Products that are off sale
 * or have no stock show a status label and lose those controls, and a positive getGbid() from the
 * activity hides plus and minus.
 */
package com.nornefen.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nornefen.R;
import com.nornefen.activity.ConfirmOrderActivity;
import com.nornefen.struct.ConfirmOrderProductItem;
import com.nornefen.struct.ProductSpecs;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderItemAdapter extends BaseAdapter {

	private static final String TAG = ConfirmOrderItemAdapter.class
			.getSimpleName();

	private List<ConfirmOrderProductItem> listViewData = new ArrayList<ConfirmOrderProductItem>();
	private ConfirmOrderActivity act;
	private DisplayImageOptions options;

	public ConfirmOrderItemAdapter(ConfirmOrderActivity activity) {

		act = activity;
		// Images show placeholders while loading and on failure, are cached in memory and on disk,
		// and are decoded as RGB_565, which uses two bytes per pixel and has no alpha.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.imageloader_default_logo)
			.showImageOnFail(R.drawable.imageloader_default_fail) 
			.cacheOnDisk(true)
			.cacheInMemory(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	}

	public void clearDestory(){
		
		// Drops the list reference; clearData and remove skip a null list.
		listViewData = null;
	}
	
	public void clearData(){
		synchronized (this) {
			if (listViewData != null) {
				listViewData.clear();
			}
		}
	}
	
	public void remove(int position){
		synchronized (this) {
			if (listViewData != null) {
				listViewData.remove(position);
			}
		}
	}

	public void addListData(List<ConfirmOrderProductItem> data) {

		try {
			synchronized (this) {
				if (data != null && data.size() > 0) {
					// Appends after any items already held, which is why ConfirmOrderAdapter calls
					// clearData before this on each bind.
					listViewData.addAll(data);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		
		synchronized (this) {
			int count = listViewData.size();
			return count;
		}
	}

	@Override
	public Object getItem(int position) {
		synchronized (this) {
			Object o = null;
			// Positions at or beyond the end return null rather than throwing.
			if (listViewData.size() > position) {
				o = listViewData.get(position);
			}
			return o;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {

		try {
			if (cv == null) {
				cv = act.inflateView(R.layout.confirmorder_product_item);
				ViewHolder holder = new ViewHolder(cv);
				cv.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) cv.getTag();
			// Binding errors are swallowed and the row view is returned as it stands.
			position = this.setViewData(position, holder);
		} catch (Exception ex) {
		}
		return cv;
	}

	public int setViewData(int position, ViewHolder vh) {
		
		ConfirmOrderProductItem item = null;
		
		synchronized (this) {
			// Only the lookup holds the lock; the item is then bound without it.
			item = listViewData.get(position);
		}

		if (item == null) {
			// A null item skips all binding and yields 0, which getView does not use.
			position = 0;
		} else {

			// Clamps the count in the model itself, e.g. cnt 5 with stock 3 becomes 3. Counts are
			// also clamped when ConfirmOrderAdapter takes the data, before any total is computed.
			if (item.getCnt() > item.getStock()) {
				item.setCnt(item.getStock());
			}

			vh.v_item.setTag(item);
			// Tagging the item on the row lets the activity's click handler find which product was
			// tapped.
			vh.v_item.setOnClickListener(act);
			
			vh.title.setText(item.getTitle());
			//spec
			String specs ="";
			if(item.getSpecs()!=null){
				for (ProductSpecs ps : item.getSpecs()) {
					if (ps != null) {
						String attr = ps.getAttribute();
						String val = ps.getValue();
						if (StringUtils.isNotEmpty(attr)
								&& StringUtils.isNotEmpty(val)) {
							// Joins every spec whose attribute and value are both non-empty, each
							// followed by two spaces, e.g. color/red and size/L give "color：red
							// size：L  "; with no specs the text is set to an empty string.
							specs += attr + "：" + val + "  ";
						}
					}
				}
			}
			vh.specs.setText(specs);
			
			
			vh.cnt.setText(String.format("%d", item.getCnt()));
			
			double price = item.getPrice();
			vh.price.setText(String.format("￥%.2f", price));
			
			int salestatus = item.getSalestatus();// 1:上架，0:下架, 2：删除
			int stock = item.getStock();
			
			
			// Only a product on sale with positive stock keeps its count, plus and minus controls
			// live; otherwise their listeners and tags are cleared, so taps on them do nothing.
			if (salestatus == 1 && stock >0) {
				vh.xiajia.setVisibility(View.GONE);
				vh.cnt.setOnClickListener(act);
				vh.cnt.setTag(item);

				vh.plus.setOnClickListener(act);
				vh.plus.setTag(item);

				vh.minus.setOnClickListener(act);
				vh.minus.setTag(item);
			} else {
				vh.xiajia.setVisibility(View.VISIBLE);
				vh.cnt.setOnClickListener(null);
				vh.cnt.setTag(null);

				vh.plus.setOnClickListener(null);
				vh.plus.setTag(null);

				vh.minus.setOnClickListener(null);
				vh.minus.setTag(null);
				// Sale status is checked before stock, so an item that is both off sale and out of
				// stock gets the salestatus 0 label.
				if (salestatus == 0) {
					vh.xiajia.setText("已下架");
				} else if (salestatus == 2) {
					vh.xiajia.setText("已删除");
				} else if(stock<=0) {
					vh.xiajia.setText("无库存");
				}
			}
			
			// This runs after the branch above, so a positive getGbid() hides plus and minus and
			// detaches the count even for a product on sale.
			if(act.getGbid()>0){
				vh.plus.setVisibility(View.GONE);
				vh.minus.setVisibility(View.GONE);
				vh.cnt.setOnClickListener(null);
				vh.cnt.setTag(null);
			}			

			String imgSrc = item.getPic();

			// The listener shows the row's progress bar when loading starts and hides it on
			// failure, completion or cancellation.
			ImageLoader.getInstance().displayImage(imgSrc, vh.image,
				options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
						vh.loading.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
						vh.loading.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						
						vh.loading.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
						vh.loading.setVisibility(View.GONE);
					}
				});
		}

		return position;
	}

	private class ViewHolder {
		
		public View itemView;
		public View v_item;
		public ImageView image;
		public ProgressBar loading;
		public IMTextView xiajia;
		public IMTextView title;
		public IMTextView specs;
		public IMTextView cnt;
		public View plus;
		public View minus;
		public IMTextView price;

		/**
		 * Looks up the product row's child views once per inflated row; plus and minus are plain
		 * views whose clicks the activity handles.
		 */
		ViewHolder(View view) {
			
			itemView = view;
			v_item = view.findViewById(R.id.v_item);
			image = (ImageView) view.findViewById(R.id.image);
			loading = (ProgressBar) view.findViewById(R.id.loading);
			xiajia = (IMTextView) view.findViewById(R.id.tv_xiajia);
			title = (IMTextView) view.findViewById(R.id.tv_title);
			specs = (IMTextView) view.findViewById(R.id.tv_specs);
			
			cnt = (IMTextView) view.findViewById(R.id.tv_cnt);
			plus = view.findViewById(R.id.rl_plus);
			minus = view.findViewById(R.id.rl_minus);
			
			price = (IMTextView) view.findViewById(R.id.tv_price);
		}
	}
}
