/*
 * Shows a list of image strings as ViewPager pages, each a zoomable TouchImageView holding a
 * bitmap that ImageUtil scales and, when needed, rotates. Decoded bitmaps are kept in BitmapC
 * under their list string. instantiateItem fills that cache, destroyItem recycles and removes a
 * page's entry, and clearNetData clears the list, the ImageLoader memory cache and the whole
 * bitmap cache. The list is read and changed under this object's lock.
 */
package com.nornefen.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nornefen.ui.TouchImageView;
import com.nornefen.utils.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PushSunPreviewAdapter extends PagerAdapter {

	private List<String> listViewData = new ArrayList<String>();
	private Activity act;
	private long timestamp = 0;
	/**
	 * Holds bitmaps keyed by their list string. It is created on first decode in instantiateItem
	 * and set back to null by clearBitmap, so every reader checks for null first.
	 */
	public HashMap<String, Bitmap> BitmapC;
	public PushSunPreviewAdapter(Activity act) {
		super();
		this.act = act;
	}
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Leaves the list null, so size and getCount report 0 afterwards.
	 */
	public void clearDestory() {
		clearNetData();
		listViewData = null;
	}


	public void clearNetData() {
		synchronized (this) {
			listViewData.clear();
		}
		ImageLoader.getInstance().clearMemoryCache();
		clearBitmap();
		System.gc();
	}
	public int size(){
		return listViewData==null?0:listViewData.size();
	}
	/**
	 * Recycles each bitmap that is not already recycled, then drops the map; the next
	 * instantiateItem builds a new one.
	 */
	public void clearBitmap() {
		if(BitmapC!=null){
			Bitmap bm = null;
			Iterator iterator = BitmapC.values().iterator();
			while (iterator.hasNext()) {
				bm = (Bitmap)iterator.next();
				if(null!=bm&&!bm.isRecycled()){
					bm.recycle();
				}
			}
			BitmapC.clear();
			BitmapC = null;
		}
	}
	public void clearData() {
		synchronized (this) {
			if (listViewData != null) {
				listViewData.clear();
			}
		}
	}

	public void addListData(List<String> dataL) {
		try {
			synchronized (this) {
				if (dataL != null && dataL.size() > 0) {
					listViewData.addAll(dataL);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return listViewData==null?0:listViewData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page view is detached before its bitmap is recycled, since Android cannot draw a
		// recycled bitmap.
		if (object instanceof View) {
			container.removeView((View)object);
		}
		String picUrl= null;
		synchronized (this) {
			picUrl = listViewData.get(position);
		}
		if(BitmapC!=null){
			Bitmap bm = BitmapC.get(picUrl);
			// An entry is recycled and removed only when it holds a live bitmap.
			if(null!=bm&&!bm.isRecycled()){
				bm.recycle();
				BitmapC.remove(picUrl);
				System.gc();
			}
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TouchImageView iv_image = new TouchImageView(act);
		Object result = iv_image;
		String picUrl = null;
		synchronized (this) {
			picUrl = listViewData.get(position);
		}
		// For a null entry the method adds no view and returns the Integer 0, which
		// isViewFromObject matches to no page.
		if (picUrl == null) {
			result = 0;
		} else {
			boolean isfirstload = true;
			if(BitmapC!=null){
				Bitmap thumb = (Bitmap)BitmapC.get(picUrl);
				// A cache hit shows the stored bitmap and skips decoding again.
				if(null!=thumb){
					iv_image.setImageBitmap(thumb);
					isfirstload = false;
				}
			}
			if(isfirstload){
				Bitmap thumb = ImageUtil.myScaleBitmap(picUrl);
				int imgangle = ImageUtil.readPictureDegree(picUrl);
				// Rotation runs only for a positive angle, so 0 leaves the scaled bitmap as it is.
				if(imgangle>0){
					thumb = ImageUtil.rotaingImageView(imgangle, thumb);
				}
				iv_image.setImageBitmap(thumb);
				if(BitmapC == null){
					BitmapC = new HashMap<>();
				}
				// Stored so destroyItem or clearBitmap can recycle it later.
				BitmapC.put(picUrl, thumb);
			}
			container.addView(iv_image);
		}
		return result;
	}

	
}
