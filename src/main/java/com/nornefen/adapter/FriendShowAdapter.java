/*
 * Binds a list of friend-show entries into rows showing a display name, buy and show counts, a
 * star-rating image and a round avatar. Entries enter through addListData and leave through
 * clearData. Both writers lock the adapter, and getCount, getItem and setViewData take the same
 * lock. getView reuses each row's ViewHolder and hands it to setViewData, which picks the name,
 * toggles the show-count section and wires clicks to the hosting activity. The activity can read
 * the entry back from each clicked view's tag.
 */
package com.nornefen.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.FriendShowItem;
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

public class FriendShowAdapter extends BaseAdapter {
	private DisplayImageOptions	options;
	private List<FriendShowItem> listViewData = new ArrayList<FriendShowItem>();
	private BaseActivity act;

	public FriendShowAdapter(BaseActivity act) {
		this.act = act;
		
		// Shared by every avatar: the default avatar while loading or on failure, memory and disk
		// caching, RGB_565 bitmaps, and corners rounded by 18dp converted to pixels.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.defalut_touxiang) 
		.showImageOnFail(R.drawable.defalut_touxiang) 
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(Utils.dip2px(act, 18)))
		.build();
	}

	@Override
	public int getCount() {
		// Locked like the writers, so the size is read consistently while addListData or clearData
		// may run.
		synchronized (this) {
			return listViewData.size();
		}
	}

	@Override
	public Object getItem(int position) {
		synchronized (this) {
			// A position at or past the end yields null rather than an exception; a negative one
			// still throws.
			return listViewData.size() > position ? listViewData.get(position):null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		// Any exception while inflating or binding is swallowed and the view is returned as it
		// stands.
		try {
			if (cv == null) {
				ViewHolder holder = new ViewHolder();
				cv = act.inflateView(R.layout.friendshow_item);
				holder.iv_head = (ImageView)cv.findViewById(R.id.iv_head);
				holder.tv_nick = (IMTextView)cv.findViewById(R.id.tv_nickname);
				holder.tv_buytimes = (IMTextView)cv.findViewById(R.id.tv_buytimes);
				holder.tv_showtimes = (IMTextView)cv.findViewById(R.id.tv_showtimes);
				holder.iv_star = (ImageView)cv.findViewById(R.id.iv_star);
				holder.tv_detail_enabled = (IMTextView)cv.findViewById(R.id.tv_detail_enabled);
				holder.ll_showtimes = cv.findViewById(R.id.ll_showtimes);
				cv.setTag(holder);
			}
			// The holder is here either because it was just created or because it was set when
			// this recycled view was first inflated.
			setViewData(position, (ViewHolder)cv.getTag());			 
		} catch (Exception e) { }
		return cv;
	}
	private int setViewData(int position, final ViewHolder vh) {
		FriendShowItem fsi;
		synchronized (this) {
			// Read inside the lock; an out-of-range position throws here and is swallowed by
			// getView.
			fsi = listViewData.get(position);
		}
		if(fsi==null)return 0;
		// Name priority: a non-empty nickname from personalInfoList for this friend id, then the
		// entry's own name, then a fixed placeholder.
		primsgfrienditem item = personalInfoList.getInstance().getItemShowNiceName(fsi.getFriendid());
		String name="";
		if(item!=null&&StringUtils.isNotEmpty(item.getNickname())){
			name=item.getNickname();
		}else{
			if(StringUtils.isEmpty(fsi.getName()))name="未设置";
			else name=fsi.getName();
		}
		vh.tv_nick.setText(name);
		vh.tv_buytimes.setText(String.format("%d", fsi.getBuycnt()));
		vh.tv_showtimes.setText(String.format("%d", fsi.getShowcnt()));
		// The star drawable is looked up by name, so a star value of 3 asks for the drawable named
		// xiugou_star3.
		int star_id = Utils.getDrawableId("xiugou_star" + fsi.getStar());
		vh.iv_star.setBackgroundResource(star_id);
		// Tagging both views with the entry lets the activity's click handler tell which friend
		// was tapped.
		vh.tv_nick.setTag(fsi);
		vh.iv_head.setTag(fsi);
		
		// The show section and its detail link appear only for a positive show count; the link
		// then carries the entry and routes its click to the activity.
		if(fsi.getShowcnt()>0){
			vh.ll_showtimes.setVisibility(View.VISIBLE);
			vh.tv_detail_enabled.setVisibility(View.VISIBLE);
			vh.tv_detail_enabled.setTag(fsi);
			vh.tv_detail_enabled.setOnClickListener(act);
		}else{
			vh.ll_showtimes.setVisibility(View.GONE);
			vh.tv_detail_enabled.setVisibility(View.GONE);
		}

		// Only positive friend ids become clickable and get a real avatar; other ids get the
		// anonymous avatar and their listeners are cleared, since a recycled row may still hold
		// the previous row's listeners.
		if(fsi.getFriendid()>0){
			vh.iv_head.setOnClickListener(act);
			vh.tv_nick.setOnClickListener(act);
			String img = fsi.getPic();
			if(StringUtils.isEmpty(img)){
				// Cancelling first keeps a pending load, started for an earlier occupant of this
				// recycled row, from replacing the default avatar.
				ImageLoader.getInstance().cancelDisplayTask(vh.iv_head);
				vh.iv_head.setImageResource(R.drawable.defalut_touxiang);
			}else{
				ImageLoader.getInstance().displayImage(img, vh.iv_head,options);
			}
		}else{
			vh.iv_head.setOnClickListener(null);
			vh.tv_nick.setOnClickListener(null);
			ImageLoader.getInstance().cancelDisplayTask(vh.iv_head);
			vh.iv_head.setImageResource(R.drawable.touxiang_niming);
		}
		return position;
	}

	public void addListData(List<FriendShowItem> data) {
		try {
			synchronized (this) {
				// Null or empty input leaves the list unchanged; entries already present are
				// appended again.
				if (data != null && data.size() > 0) {
					listViewData.addAll(data);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public void clearData() {
		synchronized (this) {
			if(listViewData!=null)
			listViewData.clear();
		}
	}
	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	private class ViewHolder {
		public IMTextView tv_nick;
		public ImageView iv_head;
		public IMTextView tv_buytimes;
		public IMTextView tv_showtimes;
		public ImageView iv_star;
		public IMTextView tv_detail_enabled;
		public View ll_showtimes;
	}
}
