/*
 * Shows a grid of image URLs, each cell a square of the given pixel size, and opens the zoom
 * screen on the tapped picture with the whole list. Entries arrive as single strings, string lists
 * or a JSON array of item records from which only the image URLs are kept. Changes to and reads of
 * the list lock on the adapter itself; setViewData reads its entry under that lock and loads
 * outside it.
 */
package com.nornefen.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nornefen.R;
import com.nornefen.activity.LoadingImageZoomActivity;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.HomeItemImgs;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter{
	
	private static final String TAG = ImageGridAdapter.class.getSimpleName();
	
	private BaseActivity act;
	private ArrayList<String> listViewData = new ArrayList<String>();
    private DisplayImageOptions options;
	private int imgsize;

	public ImageGridAdapter(BaseActivity activity,int imagesize) {
		super();
		this.act = activity;
		imgsize = imagesize;
		options =  new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.imageloader_default_logo)
	            .showImageOnFail(R.drawable.imageloader_default_logo).cacheOnDisk(true) .cacheInMemory(true)       
	            .bitmapConfig(Bitmap.Config.RGB_565).build(); 
	}	

	/**
	 * Drops the list entirely rather than emptying it; clearData checks for the null that results.
	 */
	public void clearDestory(){
		listViewData = null;
	}
	
	/**
	 * 清空数据
	 */
	public void clearData(){
		synchronized (this) {
			if(listViewData != null){
				listViewData.clear();
			}
		}
	}

	public void addData(String pic){
		try{
			synchronized (this) {
				// Empty strings are skipped, so they never become grid cells from this path.
				if(StringUtils.isNotEmpty(pic)){
					listViewData.add(pic);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 添加列表数据
	 * @param data
	 */
	public void addListData(List<String> data){
		try{
			synchronized (this) {
				if(data != null && data.size() > 0){
					listViewData.addAll(data);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}	
	
	/**
	 * Parses the JSON as a list of item records, keeps each image URL in order and hands them to
	 * the list overload, which takes the same lock again. Any parse error is printed and the grid
	 * stays unchanged.
	 */
	public void addListData(String json){
		try{
			synchronized (this) {
				if(json != null && json.length() > 0){
					List<String> list = new ArrayList<String>();
					List<HomeItemImgs> imgs = new Gson().fromJson(json,new TypeToken<List<HomeItemImgs>>() {}.getType());
					for(int i = 0,isize=imgs.size();i<isize;i++){
						list.add(imgs.get(i).getImgurl());
					}
					addListData(list);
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
			// A position past the end yields null instead of an exception.
			if (position < listViewData.size()) {
				return listViewData.get(position);
			}
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		try {
			if (v == null) {
				ViewHolder holder = new ViewHolder();
				v = act.inflateView(R.layout.grid_img_item);
				holder.image = (ImageView) v.findViewById(R.id.image);
				holder.loading = (ProgressBar) v.findViewById(R.id.loading);
				v.setTag(holder);
				// The square size is applied only when a cell is first inflated; recycled cells
				// keep the size they were given then, and a size of 0 leaves the layout's own
				// size.
				if(imgsize > 0 && holder.image != null){
					ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
					if(lp != null){
						lp.height = imgsize;
						lp.width = imgsize;
					}
				}
			}
			setViewData(position,(ViewHolder) v.getTag());
		} catch (Exception e) {
		}
		return v;
	}
	
	/**
	 * Returns the position it bound, or 0 when the entry is empty, so 0 alone cannot tell an empty
	 * entry from the first cell.
	 */
	public int setViewData(final int i,final ViewHolder vh) {
		String imgSrc;
		synchronized (this) {
			imgSrc = listViewData.get(i);
		}
		// An empty entry resets the row to the placeholder with no click action and returns 0.
		if (StringUtils.isEmpty(imgSrc)) {
			// Cancels any load still pending on this recycled view, so an earlier URL cannot land
			// on top of the placeholder.
			ImageLoader.getInstance().cancelDisplayTask(vh.image);
			vh.image.setImageResource(R.drawable.imageloader_default_logo);
			vh.loading.setVisibility(View.GONE);
			vh.image.setOnClickListener(null);
			return 0;
		} 
		// The stored string is turned into a load path for the search image type before loading.
		String sImageSrc = ImageUtil.getImagePath(imgSrc, ImageUtil.SEARCH_IMG);
		ImageLoader.getInstance().displayImage(sImageSrc, vh.image, options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String s, View view) {
				vh.loading.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
				vh.loading.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				vh.loading.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingCancelled(String s, View view) {
				vh.loading.setVisibility(View.GONE);
			}
		});

		// Unlike empty entries, a loaded cell is tappable at once, even before its bitmap arrives.
		vh.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openImageZoomActivity(i);
			}
		});

		return i;
	}
	
	/**
	 * 打开查看图片大图
	 * @param position
	 */
	private void openImageZoomActivity(int position){
		
		Intent intent = new Intent(act,LoadingImageZoomActivity.class);
		intent.putExtra("save", true);
		// The adapter's own list is passed and the position is unshifted, so the zoom index
		// matches the grid index.
		intent.putStringArrayListExtra("imglist", listViewData);
		intent.putExtra("position", position);
		act.startActivity(intent);		
	}

	public static class ViewHolder{
		public ImageView image;
		public ProgressBar loading;
	}
}
