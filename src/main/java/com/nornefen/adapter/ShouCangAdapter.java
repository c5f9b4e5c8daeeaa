/*
 * Keeps a list of HomeListItem entries and shows each as a square image cell with a delete button.
 * Entries with isdel == 1 show a text view in place of the image. AddListData feeds the list.
 * ADD_DATA_TO_TOP first wipes the list, the shared image memory cache and any cached bitmaps, so
 * it works as a refresh, while any other value appends. Reads and writes of the list are guarded
 * by synchronized(this). Taps on the image and on the delete button go to the Activity, which must
 * implement View.OnClickListener, with the entry as the view's tag.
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
import android.widget.RelativeLayout;

import com.nornefen.MainApplication;
import com.nornefen.R;
import com.nornefen.activity.PackageConfig;
import com.nornefen.struct.HomeListItem;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShouCangAdapter extends BaseAdapter {

	/**
	 * In AddListData this value makes the list clear before adding. The new data is still
	 * appended, not placed at index 0.
	 */
	public static final int ADD_DATA_TO_TOP = 1;

	// 数据插入到最后
	public static final int ADD_DATA_TO_BOTTOM = 2;

	/**
	 * This list is set to null by clearDestory, so the adapter must not be used for display after
	 * that call.
	 */
	private List<HomeListItem> listViewData = new ArrayList<HomeListItem>();

	private DisplayImageOptions options;
	private Activity act;

	private int imagew = 0;
	private int imageh = 0;

	/**
	 * This map may be filled by other code. clearBitmap recycles every bitmap in it and then drops
	 * the map.
	 */
	public HashMap<String, Bitmap> BitmapC;

	private long timestamp = 0;

	/**
	 * Parses the last entry's getSundate as a long and subtracts PackageConfig.timestamp, for
	 * example 1000 - 100 = 900. It does not read the stored timestamp field. A non-numeric date
	 * throws NumberFormatException to the caller, and an empty list returns 0.
	 */
	public long getTimestamp() {
		if (listViewData != null && listViewData.size() > 0)
			return Long.parseLong(listViewData.get(listViewData.size() - 1)
					.getSundate())
					- PackageConfig.timestamp;
		else
			return 0;
	}

	public void setTimestamp(long time) {
		timestamp = time;
	}

	public ShouCangAdapter(Activity act) {
		this(act, 0);
	}

	public ShouCangAdapter(Activity act, int type) {
		this.act = act;
		// Images show a placeholder while loading and a fallback image on failure. They are cached
		// on disk and decoded as RGB_565, which uses 2 bytes per pixel. Cells then measure screen
		// width / 3 - 2 on each side, in integer math: on a 1080 px screen that is 358 px.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imageloader_default_logo)
				.showImageOnFail(R.drawable.imageloader_default_fail)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// three square cells per screen row
		imagew = imageh = Utils.getScreenWidth(act) / 3 - 2;
	}

	/**
	 * Empties the list and frees the cached images, then sets the list to null. Remove tolerates
	 * the null list, but getCount and getView would throw.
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
	 * The list is cleared under the lock. The memory clearing and GC request run outside it,
	 * because they touch no adapter state.
	 */
	public void clearNetData() {
		synchronized (this) {
			for (HomeListItem item : listViewData) {
			}
			listViewData.clear();
		}
		// The ImageLoader singleton's memory cache is shared by the whole app, so images on other
		// screens must be loaded again afterwards.
		ImageLoader.getInstance().clearMemoryCache();
		clearBitmap();
		System.gc();
	}

	public void clearBitmap() {
		if (BitmapC != null) {
			for (Bitmap bm : BitmapC.values()) {
				// The checks skip entries that are null or already recycled before the map itself
				// is cleared and dropped.
				if (bm != null && !bm.isRecycled()) {
					bm.recycle();
				}
			}
			BitmapC.clear();
			BitmapC = null;
		}
	}

	/**
	 * Entries already present by equals are skipped, so adding the same page twice adds nothing.
	 * Any exception, such as a null data list, is printed, and items added before it stay in the
	 * list.
	 */
	public void AddListData(List<HomeListItem> data, int insertType) {
		try {
			if (insertType == ADD_DATA_TO_TOP) {
				clearNetData();
			}
			// The lock is taken only after clearNetData returns, because that method takes its own
			// lock.
			synchronized (this) {
				for (HomeListItem s : data) {
					if (!listViewData.contains(s)) {
						listViewData.add(s);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private List<HomeListItem> removes(List<HomeListItem> data) {
		return data;
	}

	/**
	 * Removes the first entry equal to item. Nothing happens if the list was released by
	 * clearDestory.
	 */
	public void Remove(HomeListItem item) {
		try {
			synchronized (this) {
				if (listViewData != null)
					listViewData.remove(item);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Inflates with the application context and no parent, so the root element's layout_
	 * attributes are not applied.
	 */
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
			// A position past the end returns null instead of throwing.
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
			// The image and its container are sized to imagew by imageh only at inflation.
			// Recycled rows keep those sizes.
			if (cv == null) {
				ViewHolder holder = new ViewHolder();
				cv = inflateView(R.layout.showoffavouritectivity_item);
				holder.iv_ShowImage = (ImageView) cv
						.findViewById(R.id.myhome_shoucang_img);
				holder.iv_ShowImage_del = (ImageView) cv
						.findViewById(R.id.myhome_shoucang_del);
				holder.shouchang_delimg_txt = (IMTextView) cv
						.findViewById(R.id.shouchang_delimg_txt);

				ViewGroup.LayoutParams lp = holder.iv_ShowImage
						.getLayoutParams();
				lp.height = imageh;
				lp.width = imagew;
				holder.iv_ShowImage.setLayoutParams(lp);

				holder.myhome_shoucang_img_rl = (RelativeLayout) cv
						.findViewById(R.id.myhome_shoucang_img_rl);
				ViewGroup.LayoutParams lr = holder.myhome_shoucang_img_rl
						.getLayoutParams();
				lr.height = imageh;
				lr.width = imagew;
				holder.myhome_shoucang_img_rl.setLayoutParams(lr);

				cv.setTag(holder);
			}
			SetViewData(position, (ViewHolder) cv.getTag());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cv;
	}

	/**
	 * Throws for a position out of range. If the stored entry is null it returns 0 and leaves the
	 * views as the last binding left them. Otherwise it returns position.
	 */
	public int SetViewData(int position, ViewHolder vh) {
		HomeListItem hlt = null;
		synchronized (this) {
			hlt = listViewData.get(position);
		}
		if (hlt == null) {
			return 0;
		}

		if (hlt.isdel == 1) {
			vh.shouchang_delimg_txt.setVisibility(View.VISIBLE);
			vh.iv_ShowImage.setVisibility(View.GONE);
		} else {
			vh.shouchang_delimg_txt.setVisibility(View.GONE);
			vh.iv_ShowImage.setVisibility(View.VISIBLE);

			String sImageSrc = hlt.getImgsrc();
			// The stored image path is passed through ImageUtil.getImagePath with SEARCH_IMG
			// before it is handed to the loader.
			sImageSrc = ImageUtil.getImagePath(sImageSrc, ImageUtil.SEARCH_IMG);
			ImageLoader.getInstance().displayImage(sImageSrc, vh.iv_ShowImage,
					options);

			vh.iv_ShowImage.setOnClickListener((View.OnClickListener) act);
			vh.iv_ShowImage.setTag(hlt);
		}

		vh.iv_ShowImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The delete button is wired for every entry, deleted or not, with the entry as its tag so
		// the handler knows what to remove.
		vh.iv_ShowImage_del.setOnClickListener((View.OnClickListener) act);
		vh.iv_ShowImage_del.setTag(hlt);
		return position;
	}

	public static class ViewHolder {
		public ImageView iv_ShowImage;
		public ImageView iv_ShowImage_del;
		public IMTextView shouchang_delimg_txt;
		public RelativeLayout myhome_shoucang_img_rl;
	}

}
