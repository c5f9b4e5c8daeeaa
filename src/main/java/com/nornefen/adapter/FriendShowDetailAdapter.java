/*
 * Binds friend-show detail entries into rows of text, a month.day date and a three-column image
 * grid sized to the screen width. Each bind builds a fresh ImageGridAdapter from the entry's main
 * picture and sub-images. It then sets the grid height to fit the grid's rows and adjusts the
 * row's margins. addListData, clearData and the readers lock the adapter, and getTs reads the last
 * entry's timestamp.
 */
package com.nornefen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.nornefen.R;
import com.nornefen.activity.PackageConfig;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.FriendShowDetailItem;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FriendShowDetailAdapter extends BaseAdapter {
	int cols = 3;
	int imagesize;
	int margin8 = 0;
	private List<FriendShowDetailItem> listViewData = new ArrayList<FriendShowDetailItem>();
	BaseActivity act;

	public FriendShowDetailAdapter(BaseActivity act) {
		this.act = act;
		// Width of one grid cell: the screen width less 53dp, split over cols; e.g. a 1080px
		// screen where 53dp is 159px gives (1080-159)/3 = 307px.
		imagesize = (Utils.getScreenWidth(act)-Utils.dip2px(act, 16*3+5))/cols;
		margin8 = Utils.dip2px(act, 8);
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
			// A position at or past the end yields null instead of throwing.
			return listViewData.size() > position ? listViewData.get(position):null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		// Any exception while inflating or binding is swallowed and the view is returned
		// unchanged.
		try {
			if (cv == null) {
				ViewHolder holder = new ViewHolder();
				cv = act.inflateView(R.layout.friendshowdetail_item);
				holder.ll_content = (LinearLayout)cv.findViewById(R.id.ll_content);
				holder.tv_content = (IMTextView)cv.findViewById(R.id.tv_content);
				holder.tv_time = (IMTextView)cv.findViewById(R.id.tv_time);
				holder.gridView = (GridView)cv.findViewById(R.id.gridView);
				cv.setTag(holder);
			}
			setViewData(position, (ViewHolder)cv.getTag());			 
		} catch (Exception e) { }
		return cv;
	}
	private int setViewData(int position, final ViewHolder vh) {
		FriendShowDetailItem fsi;
		synchronized (this) {
			 fsi= listViewData.get(position);
		}
		if(fsi==null)return 0;
		vh.ll_content.setOnClickListener(act);
		vh.ll_content.setTag(fsi);
		vh.tv_content.setText(fsi.getDescription());
		// The stored timestamp is shifted by PackageConfig.timestamp before it is formatted as
		// month.day.
		Date d = new Date(fsi.getTimestamp()+PackageConfig.timestamp);
		String t=MimiSunTool.Format(d, "MM.dd");
		vh.tv_time.setText(t);
		// A new grid adapter is built on every bind, so a recycled row never shows the previous
		// entry's images.
		final ImageGridAdapter iga = new ImageGridAdapter(act, imagesize);
		vh.gridView.setAdapter(iga);
		iga.addData(fsi.getPic());
		iga.addListData(fsi.getSubimgs());
		iga.notifyDataSetChanged();
		int count = iga.getCount();
		ViewGroup.LayoutParams lp = vh.gridView.getLayoutParams();
		
		// Height covers whole rows, rounding up: 4 images in 3 columns give 1 row plus 1 for the
		// remainder, so 2 × imagesize.
		if(count>0){
			int rows = count/cols;
			if(count%cols!=0)rows++;
			lp.height = imagesize*rows;
			vh.gridView.setVisibility(View.VISIBLE);
		}else{
			lp.height = 0;
			vh.gridView.setVisibility(View.GONE);
		}
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)vh.ll_content.getLayoutParams();
		int top=0;
		// The first row has no top gap and later rows get 8dp; the 8dp bottom gap is added only
		// when no grid follows the text.
		if(position==0)
			top=0;
		else
			top=margin8;
		if(count>0)
		llp.setMargins(llp.leftMargin, top, llp.rightMargin, 0);
		else llp.setMargins(llp.leftMargin, top, llp.rightMargin, margin8);
		return position;
	}

	public void addListData(List<FriendShowDetailItem> data) {
		try {
			synchronized (this) {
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
	private class ViewHolder {
		public IMTextView tv_content;
		public IMTextView tv_time;
		public GridView gridView;
		public LinearLayout ll_content;
	}
	/**
	 * Returns the last entry's timestamp as stored, without the PackageConfig offset; on an empty
	 * list get(-1) throws IndexOutOfBoundsException.
	 */
	public long getTs() {
		return listViewData.get(listViewData.size()-1).getTimestamp();
	}
	
}
