/*
 * Feeds a list of item images, each sized from its stored width and height against the screen
 * width, loaded through the shared Universal Image Loader, and overlaid with tag points once its
 * bitmap arrives. getView prepares the row and hands it to initData, whose load callback enables
 * the tap and fills the BiaoQianView. The tap opens the zoom screen with the page's main image
 * placed first. calueWH writes the target size into shared fields that getView reads right after,
 * so the two must run back to back on the same thread.
 */
package com.nornefen.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nornefen.BiaoQianClass.BiaoQianPoint;
import com.nornefen.BiaoQianClass.BiaoQianView;
import com.nornefen.R;
import com.nornefen.activity.HomeItemActivity;
import com.nornefen.activity.LoadingImageZoomActivity;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.HomeItemImgs;
import com.nornefen.struct.HomeItemLables;
import com.nornefen.struct.ImageStruct;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class HomeItemImgAdapter extends BaseAdapter {
	float v;
	private BaseActivity act;
	private ImageLoader imgloader;
	private DisplayImageOptions options;
	private List<HomeItemImgs> listViewData = new ArrayList<HomeItemImgs>();
	private ArrayList<String> imgUrls = new ArrayList<String>();
	private int imagew = 0;
	private int imageh = 0;
	
	/**
	 * Written by calueWH and read straight after by getView for the row being bound, so each value
	 * only holds for the last row sized.
	 */
	int imageWW = 0;// 图片应该显示的大小
	int imageHH = 0;// 图片应该显示的大小
	int resizeW = 0;
	int resizeH = 0;

	public HomeItemImgAdapter(BaseActivity act) {
		super();
		this.act = act;
		imgloader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().
				showImageOnLoading(R.drawable.imageloader_default_logo).showImageOnFail(R.drawable.imageloader_default_fail).showImageForEmptyUri(R.drawable.imageloader_default_fail).
				cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
		imagew = Utils.getScreenWidth(act);
		imageh = imagew;
	}

	@Override
	public int getCount() {
		return listViewData.size();
	}

	@Override
	public Object getItem(int position) {
		return listViewData.get(position);
	}
	
	/**
	 * Empties the rows, then drops the whole in-memory cache of the shared image loader, for every
	 * user of it, before asking the VM to collect.
	 */
	public void clearNetData(){
		synchronized (this) {
			if(listViewData != null && listViewData.size() > 0){
				listViewData.clear();
			}
		}
		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
	}

	/**
	 * Replaces rather than appends: the old rows are cleared first, so a null or empty list leaves
	 * the adapter empty. The nested lock on the same object is reentrant.
	 */
	public void addListData(List<HomeItemImgs> list) {
		synchronized (this) {
			this.clearNetData();
			if (list != null && list.size() > 0) {
				listViewData.addAll(list);
			}
		}
	}

	/**
	 * Inserts at the front, so every existing row moves down one position.
	 */
	public void addItemData(HomeItemImgs item){
		synchronized (this) {
			listViewData.add(0, item);
		}
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View cv, ViewGroup parent) {
		try {
			ViewHolder vh;
			if (cv == null) {
				vh = new ViewHolder();
				try{
					cv = act.inflateView(R.layout.homeitem_img);
					vh.iv_home_item_image = (ImageView) cv.findViewById(R.id.iv_home_item_image);
					vh.biaoqianview = (BiaoQianView) cv.findViewById(R.id.biaoqianview);
					vh.biaoqianview.isClick = true;
					vh.progressbar_head = (ProgressBar) cv.findViewById(R.id.progressbar_head);
					cv.setTag(vh);
				}catch(Exception ex){
					return cv;
				}
			}else{
				vh = (ViewHolder) cv.getTag();
			}
			
			if (listViewData != null && listViewData.size() > 0) {
				HomeItemImgs imgs = listViewData.get(position);
				// Known dimensions are mapped to a target size and scale type; when either is 0
				// the cell falls back to a screen-width square cropped to fill.
				if(imgs.getImgwidth() != 0 && imgs.getImgheight() != 0){
					ImageView.ScaleType ImageK = calueWH(imgs.getImgwidth(),imgs.getImgheight());					
					ViewGroup.LayoutParams para = vh.iv_home_item_image.getLayoutParams();
					para.width = imageWW;
				    para.height = imageHH;
				    vh.iv_home_item_image.setLayoutParams(para);
				    vh.iv_home_item_image.setScaleType(ImageK);
				}else{
					ViewGroup.LayoutParams para = vh.iv_home_item_image.getLayoutParams();
					para.width = Utils.getScreenWidth(act);
				    para.height = Utils.getScreenWidth(act);
				    vh.iv_home_item_image.setLayoutParams(para);
				    vh.iv_home_item_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				} 
				// The item is kept on the label view so the load callback reads whatever item this
				// recycled row shows when the bitmap arrives, not the one captured earlier.
				vh.biaoqianview.setTag(R.id.tag_first, listViewData.get(position));
				vh.biaoqianview.init(act,false,null);
				// Labels stay hidden and the old click listener is removed until this row's image
				// finishes loading, so a recycled row never opens the previous item.
				vh.biaoqianview.setVisibility(View.GONE);
				vh.iv_home_item_image.setOnClickListener(null);
				
				initData(vh,position);					
			}
		} catch (Exception e) {
		}
		return cv;
	}
	
	private void initData(final ViewHolder vh,final int position){
		imgloader.displayImage(listViewData.get(position).getImgurl(), vh.iv_home_item_image, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {
				vh.progressbar_head.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String s, View view,
					FailReason failReason) {
				 vh.progressbar_head.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				vh.progressbar_head.setVisibility(View.GONE);//隐藏进度条
				vh.iv_home_item_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openImageZoomActivity(position);
					}
				});
				
				HomeItemImgs hlt = (HomeItemImgs) vh.biaoqianview.getTag(R.id.tag_first);
				List<HomeItemLables> lables = hlt.getLabels();
				List<BiaoQianPoint>  pointlist = new ArrayList<BiaoQianPoint>();
				// Each label is copied field by field into a BiaoQianPoint; a null or empty label
				// list gives no points, and the overlay is then reset and hidden.
				if(lables != null && lables.size() > 0){
					for(int i = 0 ,isize = lables.size(); i< isize ; i++){
						BiaoQianPoint biaoQianPoint = new BiaoQianPoint();
						biaoQianPoint.setX(lables.get(i).getX());
						biaoQianPoint.setY(lables.get(i).getY());
						biaoQianPoint.setItype(lables.get(i).getT());
						biaoQianPoint.setMarkTempId(lables.get(i).getId());
						biaoQianPoint.setVideoStr(lables.get(i).getVs());
						biaoQianPoint.setMarkStr(lables.get(i).getS());
						pointlist.add(biaoQianPoint);
					}
				}
				
				if(pointlist.size() > 0){										
					vh.biaoqianview.init(act, null,false, pointlist);
					vh.biaoqianview.setVisibility(View.VISIBLE);
				}else{
					vh.biaoqianview.init(act, false,null);
					vh.biaoqianview.setVisibility(View.GONE);
				}
			}

			@Override
			public void onLoadingCancelled(String s, View view) {
				vh.progressbar_head.setVisibility(View.GONE);
			}

		});
	}
	
	/**
	 * 打开查看图片大图
	 * @param position
	 */
	private void openImageZoomActivity(int position){		
		// The zoom list gets the page's main image at index 0, so every item index shifts by one:
		// tapping row 0 opens index 1. The cast below needs act to be a HomeItemActivity.
		position = position +1;
		imgUrls.clear();
		for(int i = 0,isize = listViewData.size();i<isize;i++){
			imgUrls.add(listViewData.get(i).getImgurl());
		}
		imgUrls.add(0, ((HomeItemActivity)act).mainUrl);
		Intent intent = new Intent(act,LoadingImageZoomActivity.class);
		intent.putExtra("save", true);
		intent.putStringArrayListExtra("imglist", imgUrls);
		intent.putExtra("position", position);
		act.startActivity(intent);		
	}
	
	class ViewHolder {
		ImageView iv_home_item_image;
		BiaoQianView biaoqianview;
		ProgressBar progressbar_head;
	}
	
	/**
	 * Sizes the cell against the screen width via MimiSunTool, stores the resulting width and
	 * height in imageWW and imageHH as a side effect and returns only the scale type.
	 */
	private ImageView.ScaleType calueWH(int imgW,int imgH){
		int viewL = Utils.getScreenWidth(act);
		ImageStruct imt = MimiSunTool.GetImageCalueWH(imgW, imgH, viewL);
		imageWW = imt.imageW;
		imageHH = imt.imageH;
		return imt.scaleType;
	}
}
