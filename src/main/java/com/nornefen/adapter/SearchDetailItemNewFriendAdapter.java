/*
 * Shows a list of new friends as rows with a round avatar and a name, each tagged with its item
 * and sending clicks to the activity. The name comes first from a non-empty nickname that
 * personalInfoList holds for the item's id, then from the item's own nickname, then from "未设置".
 * getLastUserID reports the id of the last row held. The list is read and changed under this
 * object's lock.
 */
package com.nornefen.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.AddBookListItem;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 新好友的适配器
 *
 */
public class SearchDetailItemNewFriendAdapter extends BaseAdapter {

	private BaseActivity act = null;
	private List<AddBookListItem> listViewData = new ArrayList<AddBookListItem>();
	private DisplayImageOptions options;

	public SearchDetailItemNewFriendAdapter(BaseActivity act) {
		super();
		this.act = act;

		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.defalut_touxiang)
		.showImageOnFail(R.drawable.defalut_touxiang).cacheInMemory(true)
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(Utils.dip2px(act, 18))).build();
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
			// A position past the end returns null instead of throwing.
			return listViewData.size() > position ? listViewData.get(position)
					: null;
		}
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
				cv = act.inflateView(R.layout.search_detail_item_newfriend_item);
				vh.itemView = cv.findViewById(R.id.itemView);
				vh.iv_head = (ImageView) cv.findViewById(R.id.iv_head);
				vh.tv_nick = (IMTextView) cv.findViewById(R.id.tv_nickname);

				cv.setTag(vh);
			}
			setViewData(position, (ViewHolder) cv.getTag());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cv;
	}

	private int setViewData(int position, ViewHolder vh) {
		AddBookListItem item = null;
		synchronized (this) {
			item = listViewData.get(position);
		}

		if (item == null) {
			position = 0;
		} else {
			vh.itemView.setTag(item);
			vh.itemView.setOnClickListener(act);

			// The nickname found by id overrides the nickname carried on the item whenever it is
			// non-empty.
			primsgfrienditem primsgfrien = personalInfoList.getInstance().getItemShowNiceName(item.getId());
			String showname = null;
			if(primsgfrien!=null&&StringUtils.isNotEmpty(primsgfrien.getNickname())){
				showname = primsgfrien.getNickname();
			}else{
				if(StringUtils.isEmpty(item.getNickname())){
					showname = "未设置";
				}else{
					showname = item.getNickname();
				}
			}
			vh.tv_nick.setText(showname);
			String url = item.getPic();
			if(StringUtils.isEmpty(url)){
				url = "drawable://" + R.drawable.defalut_touxiang;
			}
			ImageLoader.getInstance().displayImage(url, vh.iv_head,
					options);

		}
		return position;
	}

	public void addListData(List<AddBookListItem> dataL) {
		try {
			synchronized (this) {
				if (dataL != null && dataL.size() > 0) {
					listViewData.addAll(dataL);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The list becomes null here; clearNetData, clearData and getLastUserID all check for null.
	 */
	public void clearDestory() {
		clearNetData();
		listViewData = null;
	}

	public void clearNetData() {
		synchronized (this) {
			if (listViewData != null) {
				for (AddBookListItem item : listViewData) {
				}
				listViewData.clear();
			}

		}
		// Clears the memory cache of the shared ImageLoader instance, not only this list's
		// avatars.
		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
	}

	public void clearData() {
		synchronized (this) {
			if (listViewData != null) {
				listViewData.clear();
			}
		}
	}

	/**
	 * Returns the id of the last row, or 0 when the list is empty or null; rows with ids 5, 9 and
	 * 12 give 12.
	 */
	public long getLastUserID() {
		synchronized (this) {
			long lastUserID = 0;
			if(listViewData!=null&&listViewData.size()>0){
				lastUserID = listViewData.get(listViewData.size()-1).getId();
			}
			return lastUserID;
		}
	}

	private class ViewHolder {
		public View itemView;
		public ImageView iv_head;
		public IMTextView tv_nick;
	}
}
