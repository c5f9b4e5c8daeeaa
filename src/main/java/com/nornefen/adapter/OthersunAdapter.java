/*
 * Supplies an Android list with one square image per row and shows a progress bar while each image
 * loads through Universal Image Loader. Items arrive in batches through AddListData. As each item
 * is added, it is marked to show its date only when its calendar day differs from the previous
 * item's day, and that comparison carries across batches through lastdate. The list is read and
 * changed under a lock on the adapter itself. clearNetData empties the list, resets lastdate and
 * drops image memory. clearDestory also nulls the list, so the adapter must not be bound again
 * after it.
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
import android.widget.ProgressBar;

import com.nornefen.MainApplication;
import com.nornefen.R;
import com.nornefen.activity.PackageConfig;
import com.nornefen.struct.HomeListItem;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/********************************************************************
 * 列表Item适配器
 *********************************************************************/

public class OthersunAdapter extends BaseAdapter {
	/**
	 * Items are kept in the order they were added. getTimestamp reads the last element, so later
	 * batches decide its value.
	 */
	private List<HomeListItem> listViewData = new ArrayList<HomeListItem>();
	private Activity act;
	private int imagew = 0;
	private int imageh = 0;
	public HashMap<String, Bitmap> BitmapC;
	private long timestamp = 0;// 请求用的时间条
	/**
	 * Formatted day of the most recently added item. An empty value means the next item added
	 * shows its date.
	 */
	public String lastdate = "";
	private DisplayImageOptions options;

	/**
	 * Takes the last item's sundate, which is epoch milliseconds as text, and subtracts
	 * PackageConfig.timestamp. For example, a sundate of "1000500" and an offset of 500 give
	 * 1000000. An empty list returns 0, and a non-numeric sundate throws NumberFormatException.
	 */
	public long getTimestamp() {
		if (listViewData != null && listViewData.size() > 0) {
			return Long.parseLong(listViewData.get(listViewData.size() - 1).getSundate())
					- PackageConfig.timestamp;
		}
		return 0;
	}

	public void setTimestamp(long time) {
		timestamp = time;
	}

	public OthersunAdapter(Activity act) {
		this(act, 0);
	}

	public OthersunAdapter(Activity act, int type) {
		this.act = act;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imageloader_default_logo)//设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.imageloader_default_fail)//设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)//设置下载的图片是否缓存在磁盘中
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();//构建完成
		this.options = options;
		// Width is a third of the screen width minus 2 pixels, so a 1080-pixel screen gives 358.
		// getView applies imagew to both sides, which makes the image square.
		imagew = imageh = Utils.getScreenWidth(act) / 3 - 2;
	}

	/**
	 * 清除对象
	 */
	public void clearDestory() {
		clearNetData();
		listViewData = null;
	}

	// 清空数据并释放图片缓存
	public void clearNetData() {
		// Holds the same lock that getCount, getItem and SetViewData use, so a bind never sees a
		// half-cleared list.
		synchronized (this) {
			for (HomeListItem aListViewData : listViewData) {
			}
			listViewData.clear();
			// With lastdate reset, the first item of the next batch always shows its date.
			lastdate = "";
		}
		// The loader is a process-wide singleton, so this also drops images that other screens
		// have cached in memory.
		ImageLoader.getInstance().clearMemoryCache();
		clearBitmap();
		System.gc();
	}

	/**
	 * 清除Bitmap
	 */
	public void clearBitmap() {
		// Each live bitmap is recycled before the map is dropped. Once BitmapC is nulled, later
		// calls do nothing until a new map is assigned.
		if (BitmapC != null) {
			for (Bitmap bm : BitmapC.values()) {
				if (null != bm && !bm.isRecycled()) {
					bm.recycle();
				}
			}
			BitmapC.clear();
			BitmapC = null;
		}
	}

	// 添加到数据里，同一天的项只在第一项显示日期
	public void AddListData(List<HomeListItem> data) {
		try {
			synchronized (this) {
				// If data is null, or a sundate is not a number, the exception is caught below.
				// Items added before the bad one stay in the list, and the rest of the batch is
				// skipped.
				for (HomeListItem s : data) {
					long time = Long.parseLong(s.getSundate());
					String de = MimiSunTool.Format(new Date(time),
							"yyyy年MM月dd日");
					// For dates on the 5th, the 5th and the 6th, the flags come out as true,
					// false, true.
					if (lastdate.equals("")) {
						s.setShowdate(true);
						lastdate = de;
					} else {
						if (lastdate.equals(de)) {
							s.setShowdate(false);
						} else {
							lastdate = de;
							s.setShowdate(true);
						}
					}
					listViewData.add(s);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the list it is given, without filtering it.
	 */
	private List<HomeListItem> removes(List<HomeListItem> data) {
		return data;
	}

	// 加载布局
	private View inflateView(int id) {
		// Inflates through the application context with no parent view.
		return ((LayoutInflater) MainApplication.getInstance().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(id, null);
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
			// A position past the end gives null instead of throwing, but a negative position
			// still throws.
			return listViewData.size() > position ? listViewData.get(position) : null;
		}
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the ID, so IDs move whenever the list is cleared or
		// refilled.
		return position;
	}

	public static class ViewHolder {
		public ImageView iv_mysun_image;
		public ProgressBar progressbar_2;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		try {
			// A recycled row already carries its ViewHolder as its tag, so the lookups and sizing
			// run only for newly inflated rows.
			if (cv == null) {
				ViewHolder holder = new ViewHolder();
				cv = inflateView(R.layout.othershow_item);
				holder.iv_mysun_image = (ImageView) cv.findViewById(R.id.myhome_shoucang_img);
				ViewGroup.LayoutParams layoutParams = holder.iv_mysun_image.getLayoutParams();
				layoutParams.width = imagew;
				layoutParams.height = imagew;
				holder.iv_mysun_image.setLayoutParams(layoutParams);
				holder.progressbar_2 = (ProgressBar) cv.findViewById(R.id.progressbar_2);
				cv.setTag(holder);
			}
			// Any exception thrown while binding, such as an out-of-range position, is caught
			// here, and the view is returned as it is.
			SetViewData(position, (ViewHolder) cv.getTag());
		} catch (Exception e) {
		}
		return cv;
	}

	public int SetViewData(int position, final ViewHolder vh) {
		HomeListItem hlt;
		synchronized (this) {
			// get throws for an out-of-range position, so the null check below only catches null
			// entries.
			hlt = listViewData.get(position);
		}
		if (hlt == null) {
			return 0;
		}
		String sImageSrc = hlt.getImgsrc();
		sImageSrc = ImageUtil.getImagePath(sImageSrc,
				ImageUtil.SEARCH_IMG);
		// Each load callback toggles the row's own progress bar, shown on start and hidden on
		// success, failure or cancel.
		ImageLoader.getInstance().displayImage(sImageSrc,
				vh.iv_mysun_image, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String s, View view) {
						vh.progressbar_2.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String s, View view, FailReason failReason) {
						vh.progressbar_2.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						vh.progressbar_2.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String s, View view) {
						vh.progressbar_2.setVisibility(View.GONE);
					}
				});
		// The cast requires the activity to implement View.OnClickListener. The item stored as the
		// tag lets the click handler know which image was tapped.
		vh.iv_mysun_image.setOnClickListener((View.OnClickListener) act);
		vh.iv_mysun_image.setTag(hlt);
		return position;
	}

}
