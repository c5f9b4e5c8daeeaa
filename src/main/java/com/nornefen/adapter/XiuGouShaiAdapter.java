/*
 * Holds an in-memory list of XiuGouShaiItem records and binds each one to a row that shows an
 * image loaded through Universal Image Loader, a name, two prices and a star image. AddListData
 * fills the list and skips items already present by equals, and ADD_TOP clears the list first.
 * getView inflates a row or reuses a recycled one, caches its child views in a ViewHolder, then
 * calls SetViewData to fill it. Clicks are handled by the hosting activity, which reads the
 * clicked item from the view's tag.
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
import com.nornefen.struct.GpuItem;
import com.nornefen.struct.XiuGouShaiItem;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class XiuGouShaiAdapter extends BaseAdapter {
	private Activity act;
	private int imagew=0;
	private int selectIndex=0;
	public static final int ADD_TOP=1;
	public static final int ADD_BOTTOM=2;
	private List<XiuGouShaiItem> listViewData = new ArrayList<XiuGouShaiItem>();
	private DisplayImageOptions options;
	public XiuGouShaiAdapter(Activity act){
		this.act=act;
		options = new DisplayImageOptions.Builder()
		   .showImageOnLoading(R.drawable.imageloader_default_logo)
			.showImageOnFail(R.drawable.imageloader_default_fail)
		   .cacheOnDisk(true)
		   .bitmapConfig(Bitmap.Config.ARGB_8888)
		   .build();
		 // Subtracts 26 fixed pixels from the screen width and halves the rest, giving two images
		 // per row; for example a 1080-pixel screen gives (1080-26)/2 = 527.
		 imagew=(Utils.getScreenWidth(act)-18-8)/2;
	}
	
	public void clearNetData(){
		listViewData.clear();
	}
	
	public void AddListData(List<XiuGouShaiItem> data,int InsertType ){
		
		// ADD_TOP replaces the contents. Any other value, ADD_BOTTOM included, appends to the end.
		if (ADD_TOP==InsertType) {
			clearNetData();
		}
		
		try {
			for (XiuGouShaiItem s: data) {
				// contains compares with equals over the whole list, so duplicates are dropped and
				// each add is a linear scan. A null list throws inside the try and is only logged;
				// with ADD_TOP the list has already been cleared by then.
				if (!listViewData.contains(s)) {
					listViewData.add(s);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public XiuGouShaiItem getdata(int pos){
		return listViewData.get(pos);
	}
	
	/**
	 * InsertType is not read here, so this overload always appends unless an equal item is already
	 * present.
	 */
	public void AddListData(XiuGouShaiItem data,int InsertType){
		try {
			if (!listViewData.contains(data)) {
				listViewData.add(data);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private List<String> removes(List<String> data){
		return  data;
	}
	
	private View inflateView(int id) {
		// Inflates with no parent, so the parent does not apply the root's layout attributes at
		// inflation time.
		LayoutInflater inflater = (LayoutInflater) MainApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(id, null);
		return view;
	}
	
	@Override
	public int getCount() {
		return listViewData.size();
	}
	
	@Override
	public XiuGouShaiItem getItem(int position) {
		// A position at or past the end returns null instead of throwing, but a negative position
		// still throws.
		return listViewData.size()>position?listViewData.get(position):null;
	}
	
	/**
	 * The passed GpuItem's equals decides the match against the stored XiuGouShaiItem entries.
	 */
	public boolean getItem(GpuItem data) {
		boolean bret=false;
		if (listViewData.contains(data)) {
			bret=true;
		}
		return bret;
	}
	
	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change whenever the list is cleared or reordered.
		return position;
	}
	
	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		try {
			ViewHolder holder=null;
		    // A new row is built when there is nothing to recycle or the recycled view's tag is
		    // not a ViewHolder.
		    if (cv == null || !(cv.getTag() instanceof ViewHolder)) {
		    	holder = new ViewHolder();
		    	cv = inflateView(R.layout.xiugoushai_item);
		    	holder.xiugou_home_img=(ImageView) cv.findViewById(R.id.xiugou_home_img);
		    	ViewGroup.LayoutParams lr=  holder.xiugou_home_img.getLayoutParams();
		    	lr.width=imagew;
		    	// Keeps a 228:175 aspect ratio using integer division; a width of 527 gives
		    	// 527*228/175 = 686.
		    	lr.height=imagew*228/175;
		    	holder.xiugou_home_img.setLayoutParams(lr);
		    	holder.xiugou_home_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		    	holder.xiugou_shai=(ImageView) cv.findViewById(R.id.xiugou_shai);
		    	holder.xiugou_txt_name=(IMTextView) cv.findViewById(R.id.xiugou_txt_name);
		    	holder.xiugou_txt_shichangjia=(IMTextView) cv.findViewById(R.id.xiugou_txt_shichangjia);
		    	holder.xiugou_txt_goumaitype=(IMTextView) cv.findViewById(R.id.xiugou_txt_goumaitype);
		    	holder.xiugou_txt_pic=(IMTextView) cv.findViewById(R.id.xiugou_txt_pic);
		    	holder.iv_star=(ImageView) cv.findViewById(R.id.iv_star);
		    	holder.progressbar_2=(ProgressBar) cv.findViewById(R.id.progressbar_2);
		    	cv.setTag(holder);
			 }  
			 holder=(ViewHolder) cv.getTag();  
			 SetViewData(position,holder);
		} catch (Exception ex) {
			// failures while building or filling the row are logged; the view is returned as is
			ex.printStackTrace();
		}
		return cv;
	}
	
	
	public int SetViewData(final int position,final ViewHolder vh) {
		XiuGouShaiItem  item=null;
		synchronized(this) {
			item=listViewData.get(position);
		}
		
		// Returning early leaves the row showing whatever a recycled view last held.
		if (item==null) {
			return 0;
		}
		
		// The progress bar shows while loading and hides on completion, failure or cancellation.
		ImageLoader.getInstance().displayImage(item.getPic(), vh.xiugou_home_img,options,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				vh.progressbar_2.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				vh.progressbar_2.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				vh.progressbar_2.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				vh.progressbar_2.setVisibility(View.GONE);
			}
		});
		vh.xiugou_txt_name.setText(item.getProductname());
		// %.2f prints two decimals, so 12.5 becomes ￥12.50.
		vh.xiugou_txt_shichangjia.setText(String.format("￥%.2f",Double.valueOf(item.getSellprice())));
		vh.xiugou_txt_pic.setText(String.format("￥%.2f",Double.valueOf(item.getAdjustedprice())));
		 
		// The drawable is looked up by a name built from the star value; a star of 3 gives
		// "xiugou_star3".
		int resId=Utils.getDrawableId("xiugou_star"+item.getStar());
		vh.iv_star.setImageResource(resId);
		// The activity must implement View.OnClickListener. If it does not, the cast throws, and
		// getView catches and logs the exception, leaving the row partly filled.
		vh.xiugou_shai.setOnClickListener((View.OnClickListener) act);
		// Both clickable views carry the item in their tag so the activity's onClick can tell
		// which row was tapped.
		vh.xiugou_shai.setTag(item);
		vh.xiugou_home_img.setOnClickListener((View.OnClickListener) act);
		vh.xiugou_home_img.setTag(listViewData.get(position));
		return position;
	}
	
    /**
     * Holds the child views looked up once per inflated row, so reused rows skip findViewById.
     */
    public static class ViewHolder {
    	public ImageView iv_star;
    	public ImageView xiugou_home_img;
    	public IMTextView xiugou_txt_name;
    	public IMTextView xiugou_txt_shichangjia;
    	public IMTextView xiugou_txt_goumaitype;
    	public IMTextView xiugou_txt_pic;
    	public ProgressBar progressbar_2;
    	public ImageView xiugou_shai;
     }


public void setSelectIndex(int i){
	selectIndex=i;
}

}
