/*
 * Holds recent-search entries for a popup list and shows each entry's content in one text view.
 * Entries are added in bulk or at an index, removed, or found by content; the changing methods
 * lock on the adapter, while getCount and both getItem methods read without the lock.
 */
package com.nornefen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.CacheInfo;
import com.nornefen.view.IMTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchHisPopupAdapter extends BaseAdapter{
	private List<CacheInfo> listViewData = new ArrayList<CacheInfo>();
	private BaseActivity act;
	
	//ListView 适配器
	public SearchHisPopupAdapter(BaseActivity activity) {
		this.act = activity;
	}
	
	//添加最近搜索数据
	public void addDataList(List<CacheInfo> itemlist) {
		synchronized (this) {// 添加锁，保证同一时间只有一个线程访问到这个方法
			if (itemlist != null && itemlist.size() > 0) {
				listViewData.addAll(itemlist);
			}
		}
	}
	
	//清空列表
	public void clearData() {
		synchronized (this) {
			listViewData.clear();
		}
	}
	
	//添加最近搜索数据
	public void addData(int index, CacheInfo item) {
		synchronized (this) {// 添加锁，保证同一时间只有一个线程访问到这个方法
			// index must be between 0 and the current size, or List.add throws.
			listViewData.add(index, item);
		}
	}
	
	//移除指定item
	public void remove(CacheInfo item){
		synchronized (this) {
			// Removes the first entry equal to item, if any.
			listViewData.remove(item);
		}
	}
	
	//获取指定item对象
	public CacheInfo getItem(String string){
		// Returns the first entry whose content equals the string exactly, or null.
		for(CacheInfo item: listViewData){
			if(item != null && item.getContent().equals(string))
				return item;
		}
		return null; 
	}
	
	@Override
	public int getCount() {
		return listViewData.size() != 0? listViewData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listViewData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		try {
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = act.inflateView(R.layout.searchhis_item);
				vh.textView = (IMTextView)convertView.findViewById(R.id.textView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			CacheInfo item = (CacheInfo) getItem(position);
			vh.textView.setText(item.getContent());

		} catch (Exception e) {
		}

		return convertView;
	}

	class ViewHolder
	{
		IMTextView textView;
	}
}
