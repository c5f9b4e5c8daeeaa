/*
 * Lists sticker images from local files as square cells that are clickable. Each tap goes to the
 * Activity, which must implement View.OnClickListener, with the item as the view's tag. If other
 * code fills BitmapC with bitmaps keyed by the same URI string built here, those are shown
 * directly and the loader is skipped. Reads and writes of the list are guarded by
 * synchronized(this). Unlike the other adapters, AddListData does not skip duplicates, and
 * getTimestamp returns the stored field.
 */
package com.nornefen.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nornefen.MainApplication;
import com.nornefen.R;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.TietuItem;
import com.nornefen.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TietuSelectAdapter extends BaseAdapter {

	private List<TietuItem> listViewData = new ArrayList<TietuItem>();

	private DisplayImageOptions options;
	private Activity act;

	private int imagew = 0;
	private int imageh = 0;

	/**
	 * Keys must equal the URI string built in SetViewData exactly, or lookups miss and the image
	 * is loaded instead.
	 */
	public HashMap<String, Bitmap> BitmapC;

	private long timestamp = 0;
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long time) {
		timestamp = time;
	}

	public TietuSelectAdapter(Activity act) {
		this(act, 0);
	}

	public TietuSelectAdapter(Activity act, int type) {
		this.act = act;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imageloader_default_logo)
				.showImageOnFail(R.drawable.imageloader_default_fail)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Integer math gives screen width / 3 - 10 for both sides: on a 1080 px screen that is 350
		// px.
		imagew = imageh = Utils.getScreenWidth(act) / 3 -10;
	}

	/**
	 * Frees cached images and sets the list to null. Any later use of the adapter then throws.
	 */
	public void clearDestory() {
		clearNetData();
		listViewData = null;
	}

	public void clearData() {
		synchronized (this) {
			listViewData.clear();
		}
	}

	/**
	 * Clears the list under the lock. It then empties the app-wide ImageLoader memory cache,
	 * recycles BitmapC and requests a garbage collection.
	 */
	public void clearNetData() {
		synchronized (this) {
			for (TietuItem item : listViewData) {
			}
			listViewData.clear();
		}
		ImageLoader.getInstance().clearMemoryCache();
		clearBitmap();
		System.gc();
	}

	public void clearBitmap() {
		if (BitmapC != null) {
			for (Bitmap bm : BitmapC.values()) {
				if (bm != null && !bm.isRecycled()) {
					bm.recycle();
				}
			}
			BitmapC.clear();
			BitmapC = null;
		}
	}

	
	
	/**
	 * Appends every item, duplicates included. A null list is caught and printed, with nothing
	 * added.
	 */
	public void AddListData(List<TietuItem> data) {
		try {
				synchronized (this) {
					for (TietuItem s : data) {
						listViewData.add(s);
					}
				}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private List<HomeListItem> removes(List<HomeListItem> data) {
		return data;
	}

	private View inflateView(int id) {
		LayoutInflater inflater = (LayoutInflater) MainApplication
				.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(id, null);
	}

	@Override
	public int getCount() {
		synchronized (this) {
			int icount = listViewData.size();
			return icount;
		}
	}

	@Override
	public Object getItem(int position) {
		synchronized (this) {
			return listViewData.size() > position ? listViewData.get(position)
					: null;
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
				ViewHolder holder = new ViewHolder();
				cv = inflateView(R.layout.tietuactivity_item);
				holder.iv_ShowImage = (ImageView) cv.findViewById(R.id.iv_search_item_image);
				
				// The square size is applied only when the row is inflated. Recycled rows keep it.
				ViewGroup.LayoutParams lp = holder.iv_ShowImage.getLayoutParams();
				lp.height = imageh;
				lp.width = imagew;
				holder.iv_ShowImage.setLayoutParams(lp);
				
				cv.setTag(holder);
			}
			// Any exception while binding is dropped, and the row is returned as it stands.
			SetViewData(position, (ViewHolder) cv.getTag());
		} catch (Exception ex) {

		}
		return cv;
	}

	/**
	 * Returns 0 for a null entry, leaving the row as last bound. A position out of range throws.
	 */
	public int SetViewData(int position, ViewHolder vh) {
		TietuItem tietuItem = null;
		synchronized (this) {
			tietuItem = listViewData.get(position);
		}
		if (tietuItem == null) {
			return 0;
		}

		String sImageSrc = "file:/" + tietuItem.getFPATH();
		// use a cached bitmap if one is present, otherwise load it
		boolean isfirstload = true;
		// A cache hit shows the stored bitmap at once and skips the loader.
		if(BitmapC!=null){
			Bitmap bm = BitmapC.get(sImageSrc);
			if(bm!=null){
				vh.iv_ShowImage.setImageBitmap(bm);
				isfirstload = false;
			}
		} 
		if(isfirstload){
			ImageLoader.getInstance().displayImage( sImageSrc, vh.iv_ShowImage, options,
					new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String s, View view) {
													
						}
						
						@Override
						public void onLoadingFailed(String s, View view,
								FailReason failReason) {
							// Removes the click listener that is set below, so a cell whose image
							// failed to load stops responding to taps once the failure is
							// reported.
							view.setOnClickListener(null);
						}
						
						@Override
						public void onLoadingComplete(String s, View view, Bitmap bitmap) {
							
						}
						
						@Override
						public void onLoadingCancelled(String s, View view) {
							
						}
					});
		}
	
		
		// The listener and the item tag are set on every bind, whether the bitmap came from the
		// cache or from the loader.
		vh.iv_ShowImage.setOnClickListener((View.OnClickListener)act);
		vh.iv_ShowImage.setTag(tietuItem);
		
		return position;
	}

	public static class ViewHolder {
		public ImageView iv_ShowImage;
	}

}
