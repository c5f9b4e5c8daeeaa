/*
 * Serves as a generic base for list adapters whose subclasses supply getView. The data lives in
 * mLvDatas, and the inflater comes from the constructor's context. addListData clears the list
 * first for ADD_DATA_TO_TOP and then appends.
 */
package com.nornefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class MSAdapter<T> extends BaseAdapter {
	public static int ADD_DATA_TO_TOP = 1;// 数据插到顶部
	public static int ADD_DATA_TO_BOTTOM = 2;// 数据插到底部

	protected List<T> mLvDatas = new ArrayList<T>();
	protected Context mCxt;
	protected LayoutInflater inflater;

	public MSAdapter(Context context) {
		mCxt = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mLvDatas.size();
	}

	@Override
	public T getItem(int position) {
		// A position outside the list throws from get.
		return  mLvDatas != null ? mLvDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<T> getmLvDatas() {
		return mLvDatas;
	}

	public void clearData() {
		synchronized (this) {
			if (mLvDatas != null && mLvDatas.size() > 0) {
				mLvDatas.clear();
			}
		}
		System.gc();
	}

	/**
	 * addListData 向list添加数据，ADD_DATA_TO_TOP时先清空原数据
	 *
	 * @param content
	 * @param insertType
	 */
	public void addListData(List<T> content, int insertType) {
		try {
			synchronized (this) {
				// clearData locks the same monitor again; Java monitors are reentrant, so this
				// does not block.
				if (insertType == ADD_DATA_TO_TOP) {
					clearData();
				}
				if (content != null && content.size() > 0) {
					mLvDatas.addAll(content);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param item 添加数据，添加到top
	 */
	public void addItemToTop(T item) {
		if (mLvDatas != null) {
			// These single-item adds take no lock and do not notify the view.
			mLvDatas.add(0, item);
		}
	}

	/**
	 * @param item 添加数据，添加到底部
	 */
	public void addItemToBottom(T item) {
		if (mLvDatas != null) {
			mLvDatas.add(item);
		}
	}

	/**
	 * @param position 删除数据
	 */
	public void deleteItemData(int position){
		// Guards only against an empty list; an out-of-range position still throws.
		if(mLvDatas.size() > 0){
			mLvDatas.remove(position);
		}
	}
}
