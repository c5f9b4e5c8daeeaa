/*
 * Feeds a four-column grid of cluster entries, each shown as an icon, a name and a highlight when
 * selected. AddListData fills the list, clearing it and the image caches first for
 * ADD_DATA_TO_TOP. getView inflates and sizes a cell, then SetViewData binds it. Entry id -1 gets
 * a local search icon and opens SearchActivity on click, id 0 gets another local icon, and all
 * other ids load their icon from the network through the shared ImageLoader. Clicking an entry
 * other than -1 records its id as the selection, saves it, refreshes the menu's adapter and
 * forwards the click to juLeiMenu.
 */
package com.nornefen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nornefen.MainApplication;
import com.nornefen.R;
import com.nornefen.activity.SearchActivity;
import com.nornefen.control.JuLeiMenu;
import com.nornefen.struct.JuLeiItem;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 数据适配类
 */

public class JuLeiAdapter extends BaseAdapter{

	/**
	 * Used for dip-to-pixel conversion and as the context that starts SearchActivity from a cell
	 * click.
	 */
	private Activity act;
	/**
	 * Owning menu: a click on an entry other than -1 dismisses it, refreshes its juleiAdapter and
	 * calls its onClick, so it must be assigned before such a click.
	 */
	public JuLeiMenu juLeiMenu;
	private DisplayImageOptions options;
	private ImageLoader imgloader;
	public static final int ADD_DATA_TO_TOP = 1;// 数据插到顶部
	public static final int ADD_DATA_TO_BOTTOM = 2;// 数据插到底部
	private List<JuLeiItem> listViewData = new ArrayList<JuLeiItem>();// 数据数组
	public HashMap<String, Bitmap> BitmapC;
	/**
	 * Cell side in pixels, set in the constructor; getView gives every newly inflated cell this
	 * width and the equal height, so cells are square.
	 */
	private int imagew = 0;
	private int imageh = 0;

	public long getTimestamp() {
		return 0L;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	private long timestamp = 0;
	/**
	 * Id of the selected entry; SetViewData highlights the cell whose clusteringid equals it.
	 * -1000 matches neither special id -1 nor 0.
	 */
	public long isxuanzhong=-1000;

	public JuLeiAdapter(Activity act) {
		this(act, 0);
	}

	public JuLeiAdapter(Activity act, int filterType) {
		this.act = act;
		imgloader = ImageLoader.getInstance();
		// Loading and failure placeholders, disk caching and RGB_565 decoding (two bytes per
		// pixel) for the network icons loaded in SetViewData.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.imageloader_default_logo)
		.showImageOnFail(R.drawable.imageloader_default_fail)
		.cacheOnDisk(true)// 是否缓存到本地
		.bitmapConfig(Bitmap.Config.RGB_565).build();

		// 每行4个，减去边距后的宽度
		this.imagew =(Utils.getScreenWidth (act)-6-3*6)/4;
		// For a 1080 px wide screen: (1080 - 6 - 18) / 4 = 264, so each cell is 264 × 264.
		this.imageh =imagew;

	}

	public void clearDestory() {
		clearNetData();
		// Leaves the list null, so this must be the last call made on the adapter.
		listViewData = null;
	}

	public void clearData() {
		synchronized (this) {
			listViewData.clear();
		}
	}

	public void clearNetData(){
		synchronized (this) {
			for(JuLeiItem h:listViewData){
			}
			listViewData.clear();
		}
		// Clears the memory cache of the ImageLoader singleton, which holds images for every user
		// of the loader, not only this grid.
		ImageLoader.getInstance().clearMemoryCache();
		clearBitmap();
		//进行垃圾回收
		System.gc();
	}
	/**
	 * 清理Bitmap
	 */
	public void clearBitmap() {
		// Recycles each cached bitmap that is not already recycled, then drops the map, so a
		// second call does nothing.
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
	 * ADD_DATA_TO_TOP empties the list and caches first; any other tag appends. Items already in
	 * the list by contains/equals are skipped, so adding the same batch twice changes nothing. No
	 * mutator here calls notifyDataSetChanged; the caller must.
	 */
	public void AddListData(List<JuLeiItem> content,int addTag){
		try {
			//清除之前的数据
			if (addTag == ADD_DATA_TO_TOP) {
				clearNetData();
			}
			synchronized (this) {
				for(JuLeiItem s:content){
					if(!listViewData.contains(s)) listViewData.add(s);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private List<JuLeiItem> removes(List<JuLeiItem> lists){
		return lists;
	}
	public void Remove(JuLeiItem content){
		try {
			synchronized (this) {
				if (listViewData != null) {
					listViewData.remove(content);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private View inflateView(int id) {
		return ((LayoutInflater) MainApplication.getInstance().getSystemService
				(Context.LAYOUT_INFLATER_SERVICE)).inflate(id, null);
	}
	public static class ViewHolder {
		public RelativeLayout rl_julei_logo;
		public ImageView julei_img;
		public IMTextView julei_name;
		public RelativeLayout rl_julei_item;
		public View view_bottom;
		public View view_right;
		public ProgressBar progressBar;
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
			// A position at or past the end yields null; a negative one throws from get.
			if (listViewData.size() > position)
				return listViewData.get(position);
			else
				return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		ViewHolder vh = null;
		try {
			// Only a newly inflated cell gets a holder and its size; a recycled cell reuses the
			// holder stored in its tag.
			if (cv == null) {
				vh = new ViewHolder();
				cv = inflateView(R.layout.julei_item);
				vh.rl_julei_logo = (RelativeLayout) cv.findViewById(R.id.rl_julei_logo);
				vh.julei_img = (ImageView) cv.findViewById(R.id.julei_img);
				vh.julei_name = (IMTextView) cv.findViewById(R.id.julei_name);
				vh.rl_julei_item = (RelativeLayout) cv.findViewById(R.id.rl_julei_item);
				vh.view_bottom = (View) cv.findViewById(R.id.view_bottom);
				vh.view_right = (View) cv.findViewById(R.id.view_right);
				vh.progressBar = (ProgressBar) cv.findViewById(R.id.progressbar);
				// rl_julei_item is sized to imagew × imageh once, at inflation; recycled cells
				// keep that size.
				ViewGroup.LayoutParams lp = vh.rl_julei_item.getLayoutParams();
				lp.height = imageh;
				lp.width = imagew;
				vh.rl_julei_item.setLayoutParams(lp);
				cv.setTag(vh);
			}

			vh = (ViewHolder) cv.getTag();
			SetViewData(position, vh);
		} catch (Exception e) {
		}
		// Any exception while inflating or binding is swallowed and the view is returned as it
		// stands.
		return cv;
	}
	/**
	 * 设置convertview数据
	 * @param position
	 * @param vh
	 */
	public int SetViewData(int position, ViewHolder vh) {
		// The item is read under the lock but bound outside it; get throws for an out-of-range
		// position, and getView absorbs that.
		JuLeiItem hlt;
		synchronized (this) {
			hlt = (JuLeiItem) listViewData.get(position);
		}
		if (hlt == null) {
			return 0;
		}
		// Both dividers are reset to visible first because a recycled cell may still have them
		// hidden from an earlier position.
		vh.view_right.setVisibility(View.VISIBLE);
		vh.view_bottom.setVisibility(View.VISIBLE);
		// Hides the right divider in the fourth column: position 3 gives (3 + 1) % 4 = 0.
		int yushu = (position + 1) % 4;
		if (0 == yushu) {
			vh.view_right.setVisibility(View.GONE);
		}
		// Hides the bottom divider on the last row. With 10 items yushu is 2, so positions 8 and 9
		// (position + 1 > 8) lose it. With 8 items yushu becomes 4, so positions 4 to 7 do.
		yushu = listViewData.size() % 4;
		if (0 == yushu) yushu = 4;
		if ((position + 1) > (listViewData.size() - yushu)) {
			vh.view_bottom.setVisibility(View.GONE);
		}
		// Hidden on every bind; only the image-loading listener below shows it again, for network
		// icons.
		vh.progressBar.setVisibility(View.GONE);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click is handled only when ClickFilter.filter() returns false.
				if (ClickFilter.filter() == false) {
					switch (v.getId()) {
					case R.id.rl_julei_item:
						if (juLeiMenu != null)
							juLeiMenu.dismiss();
						// Reads the item that SetViewData stored in the cell's tag at its last
						// bind.
						JuLeiItem itemv = (JuLeiItem) v.getTag();
						if (null != itemv) {
							// 点击
							if (itemv.clusteringid == -1) {
								// 跳转搜索
								Intent intent = new Intent(act, SearchActivity.class);
								intent.putExtra("PAGEFROM", 1);
								act.startActivity(intent);

							} else {
								// Stores the selection under JULEI_ZXID and refreshes the menu's
								// adapter so the highlight moves before the click is forwarded.
								isxuanzhong = itemv.clusteringid;
								KKeyeKeyConfig.getInstance().putLong("JULEI_ZXID", isxuanzhong);
								juLeiMenu.juleiAdapter.notifyDataSetChanged();
								juLeiMenu.onClick(v);
							}
						}

					default:
						break;
					}
				}
			}
		};
		// For the local icons, any pending network load on this recycled ImageView is cancelled
		// first, so a late result cannot replace the drawable. The icon sits at wrap_content
		// inside a 46 dp frame.
		if (hlt.clusteringid == -1) {
			imgloader.cancelDisplayTask(vh.julei_img);
			vh.julei_img.setImageResource(R.drawable.julei_sousuo);
			RelativeLayout.LayoutParams layoutParams0 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			vh.julei_img.setLayoutParams(layoutParams0);

			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) vh.rl_julei_logo
					.getLayoutParams();
			layoutParams1.width = Utils.dip2px(act, 46);
			layoutParams1.height = Utils.dip2px(act, 46);
			vh.rl_julei_logo.setLayoutParams(layoutParams1);

		} else if (hlt.clusteringid == 0) {
			imgloader.cancelDisplayTask(vh.julei_img);
			vh.julei_img.setImageResource(R.drawable.julei_quanbu);
			RelativeLayout.LayoutParams layoutParams0 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			vh.julei_img.setLayoutParams(layoutParams0);
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) vh.rl_julei_logo
					.getLayoutParams();
			layoutParams1.width = Utils.dip2px(act, 46);
			layoutParams1.height = Utils.dip2px(act, 46);
			vh.rl_julei_logo.setLayoutParams(layoutParams1);
		} else {
			// Other ids get a 60 dp image in a 60 dp frame, filled from hlt.imgicon.
			RelativeLayout.LayoutParams layoutParams0 = new RelativeLayout.LayoutParams(Utils.dip2px(act, 60),Utils.dip2px(act, 60));
			vh.julei_img.setLayoutParams(layoutParams0);

			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) vh.rl_julei_logo
					.getLayoutParams();
			layoutParams1.width = Utils.dip2px(act, 60);
			layoutParams1.height = Utils.dip2px(act, 60);
			vh.rl_julei_logo.setLayoutParams(layoutParams1);
			imgloader.displayImage(hlt.imgicon,
					vh.julei_img,
					options,
					new ImageLoadingListener() {

						// The progress bar shows when loading starts and hides on failure,
						// completion or cancellation.
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							vh.progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							vh.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							vh.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							vh.progressBar.setVisibility(View.GONE);
						}
					});
		}
		// The background is chosen on every bind, so a recycled cell does not keep an old
		// highlight.
		if (hlt.clusteringid == isxuanzhong) {
			vh.rl_julei_item.setBackgroundResource(R.color.bg_julei_click);
		} else {
			vh.rl_julei_item.setBackgroundResource(R.color.white);
		}
		vh.julei_name.setText(hlt.clusteringname);
		// The tag is what onClick reads to find the item.
		vh.rl_julei_item.setTag(hlt);
		vh.rl_julei_item.setOnClickListener(onClickListener);
		return position;
	}

}
