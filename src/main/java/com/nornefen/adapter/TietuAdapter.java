/*
 * Shows sticker items in cells, from a small or a big layout chosen at construction, each with a
 * marker icon for selection. Every bind stores the cell's marker view in its item through setIv.
 * updateState then flips markers directly on those views. A cell's image comes from the local file
 * at getFPATH when that file exists, and otherwise from the drawable getSrcid. A cell's width
 * depends on whether the item has a name and on whether the list holds exactly four items. The
 * list is not synchronized.
 */
package com.nornefen.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nornefen.MainApplication;
import com.nornefen.R;
import com.nornefen.struct.GpuItem;
import com.nornefen.struct.TietuItem;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TietuAdapter extends BaseAdapter {
	private List<TietuItem> listViewData = new ArrayList<TietuItem>();
	private DisplayImageOptions options;
	private Activity act;
	private int selectIndex = 0;
	private boolean isSmall;
	public TietuAdapter(Activity act, boolean isSmall) {
		this.act = act;
		this.isSmall = isSmall;
		// Unlike the other adapters' options, these also cache in memory. Images are decoded with
		// an integer sampling factor to fit the view, and in RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imageloader_default_logo)
				.showImageOnFail(R.drawable.imageloader_default_fail)
				.cacheOnDisk(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	/**
	 * Clears every selected flag and hides that item's stored marker, then selects posi and shows
	 * its marker. Each selected item and the item at posi must already have been bound, or getIv
	 * returns no view to change. A posi out of range throws.
	 */
	public void updateState(int posi)
	{
		for (int i=0;i<listViewData.size();i++) {
			if(listViewData.get(i).isSelected()){
				listViewData.get(i).setIsSelected(false);
				listViewData.get(i).getIv().setVisibility(View.GONE);
			}
		}
		listViewData.get(posi).setIsSelected(true);
		listViewData.get(posi).getIv().setVisibility(View.VISIBLE);
	}
	
	/**
	 * Only empties the list. Image caches are left untouched.
	 */
	public void clearNetData() {
		listViewData.clear();
	}

	/**
	 * New items are reset to unselected before being appended. Items already present by equals are
	 * skipped and keep their state. A null list is caught and printed.
	 */
	public void AddListData(List<TietuItem> data, int InsertType) {
		try {
			for (TietuItem s : data) {
					if (!listViewData.contains(s)) {
						s.setIsSelected(false);
						listViewData.add(s);
					}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Unlike getItem, this throws for a position out of range.
	 */
	public TietuItem getdata(int pos){
		return listViewData.get(pos);
	}
	
	/**
	 * Unlike the list overload, this keeps the item's selected flag as it is.
	 */
	public void AddListData(TietuItem data, int InsertType) {
		try {
				if (!listViewData.contains(data)) {
					listViewData.add(data);
				}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private List<String> removes(List<String> data) {
		return data;
	}

	private View inflateView(int id) {
		LayoutInflater inflater = (LayoutInflater) MainApplication
				.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(id, null);
	}

	@Override
	public int getCount() {
		return listViewData.size();
	}

	@Override
	public TietuItem getItem(int position) {
		// A position past the end returns null.
		return listViewData.size() > position ? listViewData.get(position)
				: null;
	}

	/**
	 * Overloads getItem by argument type. It returns true when contains finds an element equal to
	 * data under equals.
	 */
	public boolean getItem(GpuItem data) {
		boolean bret = false;
		if (listViewData.contains(data)) {
			bret = true;
		}
		return bret;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		try {
			if (cv == null) {
				ViewHolder holder = new ViewHolder();
				// isSmall is fixed at construction, so every recycled row already has the layout
				// this adapter uses.
				if(isSmall){
					cv = inflateView(R.layout.pushsunedit_tietu_item);
				}else{
					cv = inflateView(R.layout.pushsunedit_tietu_item_big);
				}
				holder.iv_step3_img = (ImageView) cv
						.findViewById(R.id.image);
				holder.tv_tietu_text = (IMTextView) cv
						.findViewById(R.id.tv_tietu_text);
				holder.rl = (RelativeLayout) cv.findViewById(R.id.rl);
				holder.iv_icon = (ImageView) cv.findViewById(R.id.iv_icon);
				cv.setTag(holder);
			}
			SetViewData(position, (ViewHolder) cv.getTag());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cv;
	}

	/**
	 * Links the item to this row's marker view, then sets the name, the cell size, the marker
	 * state and the image. It returns position, and throws for a position out of range.
	 */
	public int SetViewData(int position, ViewHolder vh) {
		TietuItem tietuItem = listViewData.get(position);
		tietuItem.setIv(vh.iv_icon);
		// Padding is reset because a four-item list gives position 1 a left padding, which a
		// recycled row would otherwise keep.
		vh.rl.setPadding(0, 0, 0, 0);
		vh.tv_tietu_text.setText(tietuItem.getNAME());
		// Without a name the text is hidden, the image gets 8 dp margins above and below, and the
		// cell is 68 dp wide. The cast needs the image's parent to be a RelativeLayout.
		if (TextUtils.isEmpty(tietuItem.getNAME())) {
			vh.tv_tietu_text.setVisibility(View.GONE);
			android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) vh.iv_step3_img
					.getLayoutParams();
			layoutParams.setMargins(0, Utils.dip2px(act, 8), 0,
					Utils.dip2px(act, 8));
			vh.iv_step3_img.setLayoutParams(layoutParams);
			ViewGroup.LayoutParams layoutParams1 = vh.rl.getLayoutParams();
			layoutParams1.width = Utils.dip2px(act, 68);
			vh.rl.setLayoutParams(layoutParams1);

		} else {
			vh.tv_tietu_text.setVisibility(View.VISIBLE);
			android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) vh.iv_step3_img
					.getLayoutParams();
			// Margins are zeroed so a row recycled from the nameless case does not keep its 8 dp
			// gaps.
			layoutParams.setMargins(0, 0, 0, 0);
			vh.iv_step3_img.setLayoutParams(layoutParams);
			// with exactly four items, the outer two are wider and the inner two share the rest of the screen
			if (listViewData.size() == 4) {
				ViewGroup.LayoutParams layoutParams1 = vh.rl.getLayoutParams();
				// On a 1080 px screen where 30 dp is 90 px: w1 = w2 = 270 + 90 = 360, and w3 =
				// (1080 - 720) / 2 = 180. Together the four cells fill 360 + 180 + 180 + 360 =
				// 1080 px.
				int w1 = Utils.getScreenWidth(act) / 4
						+ Utils.dip2px(act, 30);
				int w2 = Utils.getScreenWidth(act) / 4
						+ Utils.dip2px(act, 30);
				int w3 = (Utils.getScreenWidth(act)
						- (w1 + w2)) / 2;
				int ww = Utils.dip2px(act, 30);
				// chaw is half the outer cell's spare width: (360 - 90) / 2 = 135 in the example
				// above.
				int chaw = (w1 - ww) / 2;
				if (position == 0) {
					vh.rl.setGravity(android.view.Gravity.CENTER);
					layoutParams1.width = w1;
					vh.rl.setLayoutParams(layoutParams1);
				} else if (position == 3) {
					vh.rl.setGravity(android.view.Gravity.CENTER);
					layoutParams1.width = w2;
					vh.rl.setLayoutParams(layoutParams1);
				} else if (position == 1) {
					layoutParams1.width = w3;
					vh.rl.setGravity(Gravity.LEFT);
					vh.rl.setLayoutParams(layoutParams1);
					// In the example, (180 - 90) * 2 = 180 is greater than 135, so the left
					// padding is (180 - 135) / 2 = 22 px, after integer division.
					if ((w3 - ww) * 2 > chaw) {
						vh.rl.setPadding(((w3 - ww) * 2 - chaw) / 2, 0, 0,
								0);
					}
				} else if (position == 2) {
					// Position 2 is right-aligned with no padding, mirroring position 1, which is
					// left-aligned.
					vh.rl.setGravity(Gravity.RIGHT);
					layoutParams1.width = w3;
					vh.rl.setLayoutParams(layoutParams1);

				}

			}else{
				// Any count other than four gives every named cell a fixed width of 68 dp.
				ViewGroup.LayoutParams layoutParams2 = vh.rl.getLayoutParams();
				layoutParams2.width = Utils.dip2px(act, 68);
				vh.rl.setLayoutParams(layoutParams2);
			}
		}
		if (tietuItem.isSelected()) {
			vh.iv_icon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the marker's space, so cells do not shift when selection changes.
			vh.iv_icon.setVisibility(View.INVISIBLE);
		}
		// The file URI is built before the existence check. When the file is missing, the bundled
		// drawable is shown and the loader is not called.
		String sImageSrc = "file://" + tietuItem.getFPATH();
		if (!ImageUtil.fileExists(tietuItem.getFPATH())) {
			vh.iv_step3_img.setImageResource(tietuItem.getSrcid());
		} else {
			ImageLoader.getInstance().displayImage(sImageSrc,
					vh.iv_step3_img, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String s, View view) {

						}

						@Override
						public void onLoadingFailed(String s, View view,
								FailReason failReason) {
							File file = new File(s);
							if (file != null) {
								file.delete();
							}

						}

						@Override
						public void onLoadingComplete(String s, View view,
								Bitmap bitmap) {

						}

						@Override
						public void onLoadingCancelled(String s, View view) {

						}
					});
		}

		return position;
	}

	/**
	 * Holds the image, the selection marker, the name text and the cell container of one row. The
	 * container's width, gravity and padding are rewritten on every bind.
	 */
	public static class ViewHolder {
		public ImageView iv_step3_img;
		public ImageView iv_icon;
		public IMTextView tv_tietu_text;
		public RelativeLayout rl;

	}

	public void setSelectIndex(int i) {
		selectIndex = i;
	}

}
