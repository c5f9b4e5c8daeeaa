/*
 * Fills a list with image folders, one row per folder showing its first image, its name and its
 * image count in parentheses. Batches are appended with addListData and dropped with clearData,
 * and every read or write of the list is guarded by the adapter's own monitor. getView inflates a
 * row once, keeps its child views in a holder, and reuses that holder when the row is recycled.
 * Row clicks go to the hosting context, which must implement View.OnClickListener and can read the
 * clicked folder from the row's tag.
 */
package com.nornefen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nornefen.MainApplication;
import com.nornefen.R;
import com.nornefen.struct.ImageFolder;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class PushSunCameraPopAdapter extends BaseAdapter {
	private Context mContext;
	private List<ImageFolder> listViewData;
	private DisplayImageOptions options;

	public PushSunCameraPopAdapter(Context context) {
		mContext = context;
		// Shows a placeholder while loading and a fail image on error, caches in memory and on
		// disk, decodes to RGB_565 with no alpha, scales exactly, and honours EXIF orientation.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imageloader_default_logo)
				.showImageOnFail(R.drawable.imageloader_default_fail)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.considerExifParams(true).build();
	}

	private View inflateView(int layoutResId) {
		LayoutInflater inflater = (LayoutInflater) MainApplication
				.getInstance().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(layoutResId, null);
	}

	public void addListData(List<ImageFolder> data) {
		try {
			synchronized (this) {
				// A null or empty batch changes nothing, and the list is only created on the first
				// non-empty batch, so getCount stays 0 until then.
				if (data != null && data.size() > 0) {
					if (listViewData == null) {
						listViewData = new ArrayList<ImageFolder>();
					}
					listViewData.addAll(data);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void clearData() {
		synchronized (this) {
			if (listViewData != null)
				listViewData.clear();
		}
	}

	/**
	 * 返回数据总行数
	 */
	@Override
	public int getCount() {
		int count = 0;
		synchronized (this) {
			if (listViewData != null)
				count = listViewData.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		synchronized (this) {
			return listViewData.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		try {
			if (convertView == null) {
				convertView = inflateView(R.layout.pushsuncamera_pop_item);
				vh = new ViewHolder(convertView);
				// The holder is stored under a keyed tag because setViewData puts the folder in
				// the row view's plain tag.
				convertView.setTag(R.id.rl_item, vh);
			}
			vh = (ViewHolder) convertView.getTag(R.id.rl_item);
			setViewData(position, vh);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return convertView;
	}

	private void setViewData(final int position, final ViewHolder holder) {

		// If the context does not implement the listener, this cast throws, getView catches it,
		// and the row is left unbound.
		final View.OnClickListener mClicklistener = (View.OnClickListener) mContext;
		final ImageFolder item;
		synchronized (this) {
			item = listViewData.get(position);
		}

		holder.itemView.setOnClickListener(mClicklistener);
		holder.itemView.setTag(item);

		holder.tv_name.setText(item.getName());
		holder.tv_num.setText("(" + item.getCount() + ")");

		// The "file:/" prefix turns the plain path into a file URI that ImageLoader can load.
		String picPath = "file:/" + item.getFirstImagePath();
		ImageLoader.getInstance().displayImage(picPath, holder.image, options);
	}

	/**
	 * Looks up the four child views once per inflated row, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		public View itemView; // 根view
		public ImageView image;
		public IMTextView tv_name;
		public IMTextView tv_num;

		public ViewHolder(View baseView) {
			this.itemView = baseView.findViewById(R.id.rl_item);
			this.image = (ImageView) baseView.findViewById(R.id.image);
			this.tv_name = (IMTextView) baseView.findViewById(R.id.tv_name);
			this.tv_num = (IMTextView) baseView.findViewById(R.id.tv_num);
		}
	}
}
