/*
 * Holds the pictures chosen for a new post and draws them as a grid. When there are fewer than
 * selectCnt pictures, a sentinel "add" item is kept as the last entry. Exactly one picture is
 * meant to be flagged as the cover, and coverIndex tracks its position. Adding, rebuilding and
 * deleting pictures all keep the sentinel at the end and move the cover flag and coverIndex
 * together. Taps and long presses on cells go to the hosting activity.
 */
package com.nornefen.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.PushSunItemImg;
import com.nornefen.utils.AppUtils;
import com.nornefen.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class PushSunAdapter extends BaseAdapter {

	private BaseActivity act;
	private DisplayImageOptions options;
	private ArrayList<PushSunItemImg> listViewData = new ArrayList<PushSunItemImg>(); // 一组数据
	private int imgsize = 0; // 每个图片的大小
	/**
	 * Sentinel cell that opens picture adding; it is recognised by equals, never by position.
	 */
	private PushSunItemImg addImgItem ;
	private long timestamp = 0;
	private int coverIndex = 0 ;
	/**
	 * Most pictures allowed; the sentinel is shown only while the list holds fewer entries than
	 * this.
	 */
	private int selectCnt=0;

	public PushSunAdapter(BaseActivity act,int selectCnt) {
		this.act = act ;
		this.selectCnt = selectCnt ;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.imageloader_default_logo)
		.showImageOnFail(R.drawable.imageloader_default_fail) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.considerExifParams(true)
		.build(); // 创建配置过得DisplayImageOption对象
		// Cell edge is (screen width - 29) / 3 pixels; e.g. 1080 gives 1051/3 = 350.
		imgsize = (Utils.getScreenWidth(act) - 9 - 20) / 3;
		addImgItem = new PushSunItemImg("addimg");
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long time) {
		timestamp = time;
	}

	/**
	 * Returns the live list, with the sentinel included when present.
	 */
	public ArrayList<PushSunItemImg> getListViewData() {
		return listViewData;
	}

	public int size() {
		return (listViewData == null ? 0 : listViewData.size());
	}

	/**
	 * The sentinel is removed first so new pictures land before it, then re-added if there is
	 * room; e.g. with selectCnt 9, [a, add] plus [b, c] becomes [a, b, c, add]. The list itself is
	 * not trimmed to selectCnt.
	 */
	public void addListData(List<String> list) {
		try {
			synchronized (this) {
				if (list != null && list.size() != 0) {
					listViewData.remove(addImgItem);
					for(int i = 0;i<list.size();i++){
						String url = list.get(i);
						PushSunItemImg pushsunitem = new PushSunItemImg(url );
						// The first picture put into an empty list becomes the cover.
						if(listViewData.size()==0){
							coverIndex = 0 ;
							pushsunitem.setIsMainimg(true);
						}
						listViewData.add(pushsunitem);
					}
					if (listViewData.size() < selectCnt) {
						listViewData.add(addImgItem);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds from saved items: any item with getMainimg() == 1 is inserted at index 0, so the
	 * cover ends up first. coverIndex is not reset here; setViewData updates it when the cover
	 * cell is bound.
	 */
	public void updateListData(ArrayList<PushSunItemImg> imagelist) {
		try {
			synchronized (this) {
				listViewData.clear() ;
				for (int i=0;i<imagelist.size();i++) {
					if(imagelist.get(i).getMainimg() ==1){
						listViewData.add(0, imagelist.get(i));
					}else{
						listViewData.add(imagelist.get(i));
					}
				}
				if(listViewData.size() < selectCnt){
					listViewData.add(addImgItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearData() {
		synchronized (this) {
			listViewData.clear();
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
			if (listViewData.size() > position) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				ViewHolder viewHolder = new ViewHolder();
				convertView = act.inflateView(R.layout.pushsun_item);
				viewHolder.itemView = convertView.findViewById(R.id.rl_image);
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.image);
				viewHolder.cover = (ImageView) convertView.findViewById(R.id.cover);
				ViewGroup.LayoutParams lps = viewHolder.image.getLayoutParams();
				// The image is made square once, when the cell is inflated.
				lps.height = lps.width = imgsize;
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			setViewData(position, viewHolder);
		} catch (Exception e) {
		}
		return convertView;
	}

	public int setViewData(int position, final ViewHolder viewHolder) {
		PushSunItemImg item;
		synchronized (this) {
			item = listViewData.get(position);
		}

		if (null == item) {
			return 0;
		}
		// coverIndex follows whichever flagged item was last bound, so it stays current after a
		// rebuild once the grid redraws.
		if(item.isMainimg()){
			coverIndex = position ;
		}
		viewHolder.itemView.setOnClickListener(act);
		viewHolder.itemView.setTag(item);
		if (isAddImgItem(item)) {
			viewHolder.cover.setVisibility(View.GONE);
			viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
			String url = "drawable://" + R.drawable.add_img;
			ImageLoader.getInstance().displayImage(url, viewHolder.image,
					options);
			viewHolder.itemView.setOnLongClickListener(null);
		} else {
			viewHolder.cover.setVisibility(View.VISIBLE);
			// The cast needs the activity to implement View.OnLongClickListener; the sentinel cell
			// gets no long-press handler.
			viewHolder.itemView.setOnLongClickListener((View.OnLongClickListener) act);
			viewHolder.image.setScaleType(ImageView.ScaleType.CENTER);
			String imgurl;
			// A temp file, when set, is shown in place of imgurl, and the overlay icon reflects
			// whether getIsEdit() is 1. Both paths are local files, so each gets the file:/
			// prefix.
			if (!TextUtils.isEmpty(item.getTempFileName())) {
				if (item.getIsEdit() == 1) {
					AppUtils.displayLocalImage(viewHolder.cover,
							R.drawable.icon_pushsun_edit_yes);
				} else {
					AppUtils.displayLocalImage(viewHolder.cover,
							R.drawable.icon_pushsun_edit_no);
				}

				imgurl = "file:/" + item.getTempFileName();
			} else {
				if (item.getIsEdit() == 1) {
					AppUtils.displayLocalImage(viewHolder.cover,
							R.drawable.icon_pushsun_edit_yes);
				} else {
					AppUtils.displayLocalImage(viewHolder.cover,
							R.drawable.icon_pushsun_edit_no);
				}

				imgurl = "file:/" + item.getImgurl();
			}
			ImageLoader.getInstance().displayImage(imgurl, viewHolder.image,
					options);
		}
		return position;
	}
	
	public PushSunItemImg getCoverItem() {
		return listViewData.get(coverIndex);
	}
	private static class ViewHolder {
		public View itemView;
		public ImageView image;
		public ImageView cover;
	}
	/**
	 * Runs only when the list holds more than one entry, with the sentinel counted. Deleting the
	 * cover moves the flag to the item that slides into its slot, or to the one before it if it
	 * was the last picture. E.g. [a*, b, c, add] minus a gives b as cover, while [a*, add] minus a
	 * leaves coverIndex at -1 and no cover. Deleting a picture before the cover shifts coverIndex
	 * down by one.
	 */
	public void deleteItem(PushSunItemImg item){
		int position = getPosition(item);
		if(listViewData.size()>1){//如果大于1张图片才可以删除
			boolean isMainImage = isMainImage(position);
			boolean isLastItem = isLastItem(position);
			listViewData.remove(position);
			if(isMainImage){//如果删除的是封面
				if(isLastItem){//如果删除的是最后一个 封面索引减一
					coverIndex--;
				}
				if(coverIndex >-1){
					PushSunItemImg cover = listViewData.get(coverIndex) ;
					cover.setIsMainimg(true);
				}
			}else{
				if(coverIndex>position){
					coverIndex--;
				}
			}

			// The sentinel comes back once a deletion drops the list below selectCnt.
			if(listViewData.size()<selectCnt&&!listViewData.contains(addImgItem)){//少于可选数量且添加项不在集合中
				listViewData.add(addImgItem);//添加加号的位置
			}
		}
	}
	public int getPosition(PushSunItemImg item) {
		return listViewData.indexOf(item);
	}
	public void setCoverItem(PushSunItemImg item) {
		int position = getPosition(item);
		setCover(position);
	}

	/**
	 * The old cover flag is cleared before the new one is set, so at most one item carries it.
	 */
	public void setCover(int position) {
		//先把原来的封面隐藏了
		listViewData.get(coverIndex).setIsMainimg(false);
		//再显示新的为封面
		listViewData.get(position).setIsMainimg(true);
		coverIndex = position;
	}
	public boolean isAddImgItem(PushSunItemImg item) {
		return addImgItem.equals(item);
	}

	public boolean isMainImage(int position) {
		return listViewData.get(position).isMainimg();
	}
	public boolean isLastItem(int position){
		// Relies on the sentinel being last, so the last real picture sits at size-2 when the
		// sentinel is present.
		return listViewData.contains(addImgItem) ? (position == listViewData.size()-2):(position == listViewData.size()-1);
	}

	public int getImageCount() {
		return listViewData.contains(addImgItem)?listViewData.size()-1:listViewData.size();
	}

	public ArrayList<PushSunItemImg> getImageItemList() {
		// Drops the trailing sentinel into a new list; without the sentinel the live list itself
		// is returned.
		return listViewData.contains(addImgItem)?new ArrayList<PushSunItemImg>(listViewData.subList(0,listViewData.size()-1)):listViewData;
	}
}
