/*
 * Fills a two-column grid of XiuGouShaiItem rows with an image, title, two prices, a star image
 * and a check marker. At most one product counts as selected, by its id in selectedProductId. The
 * row whose product id matches gets the checked drawable, and others get the unchecked one. Clicks
 * on the check marker go to the activity, which reads the row's item from the view tag.
 */
package com.nornefen.adapter;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.XiuGouShaiItem;
import com.nornefen.utils.AppUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 修购晒单
 *
 */
public class PushSunShaidanAdapter extends BaseAdapter {
	private BaseActivity act;
	private List<XiuGouShaiItem> listViewData = new ArrayList<XiuGouShaiItem>();
	/**
	 * Image width in pixels, fixed when the adapter is built.
	 */
	private int imgsize = 0;
	private DisplayImageOptions options;
	/**
	 * Only a value above 0 marks a row checked, so 0 means nothing is selected.
	 */
	private long selectedProductId;
	public PushSunShaidanAdapter(BaseActivity act) {
		super();
		this.act = act;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.imageloader_default_logo)
		.showImageOnFail(R.drawable.imageloader_default_fail)
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();

		// Half the screen width after 26 pixels are taken off; for example, a 720-pixel screen
		// gives (720-26)/2 = 347.
		imgsize = (Utils.getScreenWidth(act)-18-8)/2;

	}

	public void setSelectProductId(long selectedProductId) {
		this.selectedProductId = selectedProductId;
	}

	public void clearData() {
		synchronized (this) {
			listViewData.clear();
		}
	}

	/**
	 * Items the list already contains by equals are skipped, so adding the same batch twice adds
	 * no duplicate rows.
	 */
	public void AddListData(List<XiuGouShaiItem> dataL) {
		synchronized (this) {
			for(XiuGouShaiItem s:dataL){
				if(!listViewData.contains(s)){
					listViewData.add(s);
				}
			}
		}
	}

	public static class ViewHolder {
		public ImageView iv_image;
		public ImageView tv_check;
		public IMTextView tv_title;
		public IMTextView tv_oldprice;
		public IMTextView tv_newprice;
		public ImageView iv_star;
		public ProgressBar loading;
	}

	@Override
	public int getCount() {
		return listViewData.size();
	}

	@Override
	public XiuGouShaiItem getItem(int position) {
		// A position past the end returns null instead of throwing.
		return listViewData.size() > position ? listViewData.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		try {
			if (cv == null) {
				ViewHolder vh = new ViewHolder();
				cv = act.inflateView(
						R.layout.pushsun_shaidan_item);
				vh.iv_image = (ImageView)cv.findViewById(R.id.iv_image);
				ViewGroup.LayoutParams lr=vh.iv_image.getLayoutParams();
				lr.width=imgsize;
				// Keeps a 175:228 width-to-height ratio in integer math; a width of 347 gives
				// 347*228/175 = 452, with the fraction dropped.
				lr.height=imgsize*228/175;
				vh.iv_image.setLayoutParams(lr);
				vh.tv_check = (ImageView)cv
						.findViewById(R.id.tv_check);
				vh.tv_title = (IMTextView)cv.findViewById(R.id.tv_title);
				vh.tv_oldprice = (IMTextView)cv
						.findViewById(R.id.tv_oldprice);

				vh.tv_newprice = (IMTextView)cv
						.findViewById(R.id.tv_newprice);
				vh.iv_star = (ImageView)cv.findViewById(R.id.iv_star);
				vh.loading = (ProgressBar)cv.findViewById(R.id.loading);
				cv.setTag(vh);
			}
			// Any exception while building or filling the row is logged, and cv is still
			// returned.
			SetViewData(position, (ViewHolder) cv.getTag());
		} catch (Exception e) {
			Log.e("PushSunShaidanAdapter", "getView failed at position " + position, e);
		}
		return cv;
	}

	/**
	 * Returns the position it was given, or 0 when the list entry is null.
	 */
	public int SetViewData(int position, ViewHolder vh) {
		XiuGouShaiItem item = null;
		synchronized (this) {
			item = listViewData.get(position);
		}
		if (item == null) {
			position = 0;
		} else {
			AppUtils.displayNetImage(vh.iv_image,
					item.getPic(),options,vh.loading);

			vh.tv_title.setText(item.getProductname());
			// Prices are shown with two decimals after the ￥ sign, so 12.5 becomes "￥12.50".
			vh.tv_oldprice.setText(String.format("￥%.2f", item.getSellprice()));
			vh.tv_newprice.setText(String.format("￥%.2f", item.getAdjustedprice()));
			// The star image name comes from the rating; a star value of 3 gives "xiugou_star3",
			// which Utils.getDrawableId turns into a resource id.
			String imgName = "xiugou_star"+item.getStar();
			int resId = Utils.getDrawableId(imgName);
			vh.iv_star.setImageResource(resId);
			// The activity's click handler gets the item from this tag. tag_first holds 1 for
			// checked and 0 for unchecked.
			vh.tv_check.setTag(item);
			vh.tv_check.setOnClickListener(act);
			if(selectedProductId>0&&item.getProductid()==selectedProductId){
				vh.tv_check.setImageResource(R.drawable.pushsun_shaidan_check);
				vh.tv_check.setTag(R.id.tag_first, 1);
			}else{
				vh.tv_check.setImageResource(R.drawable.pushsun_shaidan_uncheck);
				vh.tv_check.setTag(R.id.tag_first, 0);
			}
			// The image view is tagged with the same item as the check marker.
			vh.iv_image.setTag(listViewData.get(position));
		}
		return position;
	}

}
