/*
 * Backs a grid or list of shop products. Items are appended through addListData, and each row
 * shows the product image as a square of imgsize pixels plus a price. The image container carries
 * the item as its tag and uses the owning activity as its click listener. Reads and writes of the
 * backing list go through synchronized(this) blocks. clearData only empties the list, and
 * clearNetData also drops the image loader's memory cache and requests a GC. clearDestory
 * additionally releases the list reference, so no data call should follow it.
 */
package com.nornefen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.SearchShopProductItem;
import com.nornefen.utils.AppUtils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchShopProductAdapter extends BaseAdapter {

	private BaseActivity act = null;
	private List<SearchShopProductItem> listViewData = new ArrayList<SearchShopProductItem>();
	
	/**
	 * Edge length in pixels, applied to both width and height of every row image, so all
	 * thumbnails are square.
	 */
	private int imgsize;
	public SearchShopProductAdapter(BaseActivity act  , int imgsize) {
		this.act = act;
		
		this.imgsize = imgsize;
	}

	@Override
	public int getCount() {
		int count = 0;
		
		synchronized (this)
		{
			count=listViewData.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object o=null;
		synchronized (this)
		{
			// Positions at or past the end yield null rather than an exception.
			if (this.listViewData.size()>position){
				o=this.listViewData.get(position);
			}else{
				o=null;
			}
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View cv, ViewGroup parent) {
		try {
			
			ViewHolder vh = null;
			// Only a fresh view is inflated and wired up; a recycled view already carries its
			// ViewHolder as its tag, so the findViewById lookups are skipped.
			if (cv == null) {
				vh = new ViewHolder();
				
				cv = act.inflateView(R.layout.search_detail_item_shop_product_item);

				vh.rl_image 		    = cv.findViewById(R.id.rl_image);
				vh.iv_image			= (ImageView) cv.findViewById(R.id.iv_image);
				
				// The image's existing layout params are resized in place, and the new size takes
				// effect when the row is laid out.
				ViewGroup.LayoutParams lp = vh.iv_image.getLayoutParams();
				lp.height = imgsize;
				lp.width  = imgsize;
				
				vh.loading			= cv.findViewById(R.id.loading);
				vh.tv_price         = (IMTextView) cv.findViewById(R.id.tv_price);
				
				cv.setTag(vh);
			}
			
			// Binding runs for both new and recycled rows; any exception during inflation or
			// binding is caught here, and cv is returned as it stands.
			setViewData(position, (ViewHolder)cv.getTag());
		} catch (Exception e) {

		}
		
		return cv;
	}
	
	/**
	 * Returns 0 when the slot holds null and the position otherwise; getView does not use the
	 * returned value.
	 */
	private int setViewData(int position, ViewHolder vh) {
		SearchShopProductItem item = null;
		
		synchronized (this)
		{
			item = this.listViewData.get(position);
		}
		
		if (item == null)
		{
			return 0;
		}
		
		double price = item.getPrice();
		// A positive discount is used as a multiplier. For example, price 120.0 with discount 0.8
		// shows ￥96.00, while zero or a negative discount shows the list price with two decimals.
		if(item.getDiscount() > 0){
			price *= item.getDiscount();
		}
		
		vh.tv_price.setText(String.format("￥%.2f", price));
		
		AppUtils.displayNetImage(vh.iv_image , item.getPic() , vh.loading);
		
		// The item travels as the container's tag, so the activity's onClick can read which
		// product was tapped.
		vh.rl_image.setTag(item);
		vh.rl_image.setOnClickListener(act);
		
		

		return position;
	}
	
	private class ViewHolder {
		public  View rl_image;
		public ImageView iv_image;
		public View loading;

		public IMTextView tv_price;
		
	}
	
	public void addListData(List<SearchShopProductItem> data){
		try {
			synchronized (this) 
			{
				// Null or empty input is ignored; otherwise the items are appended after the
				// existing ones, so repeated calls accumulate pages.
				if( data != null && data.size() > 0){		
					this.listViewData.addAll(data);
				}
			}			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public void clearDestory(){
		clearNetData();

		listViewData = null;
	}
	
	public void clearNetData(){
		synchronized (this)
		{
			if (listViewData != null)
			{
				listViewData.clear();
				 
			}
		}
		
		// The image loader is a shared singleton, so clearing its memory cache affects every image
		// shown through it, not only this list.
		ImageLoader.getInstance().clearMemoryCache();
		
		System.gc();
	}
	
	
	public void clearData(){
		synchronized (this)
		{
			if (listViewData != null)
			{
				listViewData.clear();
				 
			}
		}
	}
}
