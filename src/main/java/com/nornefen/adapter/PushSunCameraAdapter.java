/*
 * Drives a photo-picker grid. Cell 0 is always a camera button, and the rest show local image
 * paths from listData. Picked paths are kept in selectedData in pick order, and each picked cell
 * shows a badge with its 1-based place in that order plus a mask. Every cell view ever inflated is
 * remembered in viewList, so refreshSelected can renumber badges in place after a removal without
 * a full rebind. A pageFrom of 50 hides all selection controls.
 */
package com.nornefen.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class PushSunCameraAdapter extends BaseAdapter {

	private BaseActivity act;
	private DisplayImageOptions options;
	private ArrayList<String> listData = new ArrayList<String>(); // 一组数据
	private ArrayList<String> selectedData = new ArrayList<String>(); // 选择的一组数据
	/**
	 * Cell edge: a third of the screen width, applied to the camera tile, image and mask.
	 */
	private final int imgsize;
	private final int pageFrom ;//调用来源
	/**
	 * Every inflated cell, kept so badges can be renumbered directly.
	 */
	private ArrayList<View> viewList = new ArrayList<View>();
	
	public PushSunCameraAdapter(BaseActivity act, int pageFrom) {
		this.act = act;
		this.pageFrom = pageFrom ;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.imageloader_default_logo)
		.showImageOnFail(R.drawable.imageloader_default_fail) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.considerExifParams(true)
		.build(); // 创建配置过得DisplayImageOption对象
		imgsize = Utils.getScreenWidth(act)/3;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<String> getSelectedList() {
		synchronized (this) {
			return selectedData;
		}
	}
	
	/**
	 * Skips index 0, which the camera cell occupies, and returns null when there is no image
	 * entry.
	 */
	public ArrayList<String> getGridList(){
		synchronized (this) {
			ArrayList<String> list=null;
			if(listData.size()>1){
				list=new ArrayList<String>(listData.subList(1, listData.size()));
			}
			return list;
		}
	}

	public void addListData(List<String> list) {
		try {
			synchronized (this) {
				if (list != null && list.size() > 0) {
					listData.addAll(list);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearData() {
		synchronized (this) {
			if (listData != null) {
				listData.clear();
			}
		}
	}

	public int getSelectedCount() {
		synchronized (this) {
			if (selectedData != null) {
				return selectedData.size();
			}
			return 0;
		}
	}
	
	/**
	 * The nested lock is reentrant, so calling getSelectedIndex inside it cannot deadlock.
	 */
	public boolean hasSelected(String item) {
		synchronized (this) {
			return (getSelectedIndex(item) > -1);
		}
	}
	
	public int getSelectedIndex(String item) {
		if (!StringUtils.isEmpty(item)) {
			synchronized (this) {
				if (selectedData != null) {
					return selectedData.indexOf(item);
				}
			}
		}
		return -1;
	}
	
	public void removeSelected(int index) {
		if (index >= 0) {
			synchronized (this) {
				if (selectedData != null && index < selectedData.size()) {
					selectedData.remove(index);
				}
			}
		}
	}
	
	public void addSelectedData(View view) {
		if (view != null) {
			// The path comes from the view's tag, which setViewData puts on v_select; duplicates
			// are not checked here.
			String item = (String) view.getTag();
			if (!StringUtils.isEmpty(item)) {
				synchronized (this) {
					if (selectedData != null) {
						selectedData.add(item);
					}
				}
			}
		}
	}
	
	/**
	 * Adopts the given list reference itself; null becomes an empty list.
	 */
	public void updateSelected(ArrayList<String> selectedData) {
		if (selectedData == null) {
			selectedData = new ArrayList<String>();
		}
		synchronized (this) {
			this.selectedData = selectedData;
		}
	}
	
	/**
	 * Badges whose number is above pos drop by one; e.g. pos 1 turns badges 2 and 3 into 1 and 2.
	 * Hidden badges still hold old text and are renumbered too.
	 */
	public void refreshSelected(long pos) {
		synchronized (this) {
			for (int i = 0; i < viewList.size(); i++) {
				View view = viewList.get(i);
				TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
				String num = tv_num.getText().toString().trim();
				long l_num = StringUtils.convertString(num);
				if (l_num > -1 && l_num > pos) {
					tv_num.setText(String.format("%d", (l_num - 1)));
				}
			}
		}
	}

	@Override
	public int getCount() {
		synchronized (this) {
			int count = 0;
			if (listData != null) {
				count = listData.size();
			}
			return count;
		}
	}

	@Override
	public Object getItem(int position) {
		synchronized (this) {
			return listData.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				convertView = act.inflateView(R.layout.pushsuncamera_item);
				ViewHolder holder = new ViewHolder(convertView);
				convertView.setTag(holder);
				// Only freshly inflated views reach this branch, so each cell is recorded once.
				if (!viewList.contains(convertView)) {
					viewList.add(convertView);
				}
			}
			setViewData(position, (ViewHolder) convertView.getTag());
		} catch (Exception e) {
		}
		return convertView;
	}

	private void setViewData(int position, final ViewHolder viewHolder) {
		// Position 0 never reads listData and only shows the camera button.
		if (position == 0) {
			viewHolder.image_camera.setVisibility(View.VISIBLE);
			viewHolder.image_camera.setOnClickListener(act);
			viewHolder.rl_image.setVisibility(View.GONE);
		} else {
			String item;
			synchronized (this) {
				item = listData.get(position);
			}
			viewHolder.image_camera.setVisibility(View.GONE);
			viewHolder.v_select.setOnClickListener(act);
			viewHolder.v_select.setTag(item);
			// The click handler receives both the path and, under tag_first, the mask to toggle.
			viewHolder.v_select.setTag(R.id.tag_first, viewHolder.v_mask);
			viewHolder.rl_image.setVisibility(View.VISIBLE);
			viewHolder.rl_image.setTag(item);
			viewHolder.rl_image.setOnClickListener(act);
			if(pageFrom == 50 ){//该来源下隐藏选择
				viewHolder.v_select.setVisibility(View.GONE);
				viewHolder.v_mask.setVisibility(View.GONE);
			}else{
				viewHolder.v_select.setVisibility(View.VISIBLE);
				int index = getSelectedIndex(item);
				if (index > -1) {
					viewHolder.image_select
							.setImageResource(R.drawable.xiangce_selected_num);
					viewHolder.tv_num.setVisibility(View.VISIBLE);
					// Badge shows the 1-based pick order; e.g. the first picked path shows 1.
					viewHolder.tv_num.setText(String.format("%d", (index + 1)));
					viewHolder.v_mask.setVisibility(View.VISIBLE);
				} else {
					viewHolder.image_select
							.setImageResource(R.drawable.xiangce_unselected);
					viewHolder.tv_num.setVisibility(View.GONE);
					viewHolder.v_mask.setVisibility(View.GONE);
				}
			}
			String url = "file:/" + item;
			ImageLoader.getInstance().displayImage(url, viewHolder.image,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							// 加载失败不能点击放大
							viewHolder.rl_image.setOnClickListener(null);
						}
					});
		}
	}

	private class ViewHolder {
		public View image_camera;
		public View rl_image;
		public ImageView image;
		public TextView tv_num;
		public ImageView image_select;

		public View v_select;
		public View v_mask;

		/**
		 * Each cell's camera tile, image and mask are forced to imgsize squares once, when the
		 * holder is built.
		 */
		public ViewHolder(View parent) {
			image_camera = parent.findViewById(R.id.image_camera);

			rl_image = parent.findViewById(R.id.rl_image);
			image = (ImageView) parent.findViewById(R.id.image);
			tv_num = (TextView) parent.findViewById(R.id.tv_num);
			image_select = (ImageView) parent.findViewById(R.id.image_select);
			v_select = parent.findViewById(R.id.v_select);
			v_mask = parent.findViewById(R.id.v_mask);

			ViewGroup.LayoutParams lps = image_camera.getLayoutParams();
			lps.height = lps.width = imgsize;

			lps = image.getLayoutParams();
			lps.height = lps.width = imgsize;

			lps = v_mask.getLayoutParams();
			lps.height = lps.width = imgsize;
		}
	}
}
