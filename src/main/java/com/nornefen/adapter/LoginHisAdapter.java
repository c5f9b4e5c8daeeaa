/*
 * Backs a filterable login-history list of CacheInfo entries, showing each entry's getContent text
 * with a delete icon. The text view and the delete icon both carry the entry as their tag and send
 * their clicks to the hosting BaseActivity. The first filter run copies the shown list into
 * mOriginalValues. From then on, add, clear and remove update both lists, and publishResults swaps
 * the shown list for the match list. A match is a case-insensitive prefix of the whole text or of
 * any space-separated word in it.
 */
package com.nornefen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.CacheInfo;
import com.nornefen.view.IMTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录历史适配器
 */

public class LoginHisAdapter extends BaseAdapter implements Filterable {

	private BaseActivity act;
	/**
	 * Guards list changes in the mutators and the filter's snapshots; getCount and getItem lock
	 * the adapter instance instead.
	 */
	private final Object mLock = new Object();
	/**
	 * The list being shown; publishResults replaces it with each filter result.
	 */
	private List<CacheInfo> mObjects;
	/**
	 * The full, unfiltered list; it stays null until the first filter run and is kept in step by
	 * the mutators afterwards.
	 */
	private ArrayList<CacheInfo> mOriginalValues;

	public LoginHisAdapter(BaseActivity activity) {
		this.act = activity;
		mObjects = new ArrayList<CacheInfo>();
	}

	private class ViewHolder {
		public IMTextView tv_mobile;
		public ImageView iv_delete;
	}
	@Override
	public int getCount() {
		synchronized (this) {
			return mObjects.size();
		}
	}

	@Override
	public CacheInfo getItem(int position) {
		synchronized (this) {
			if (position >= 0 && position < mObjects.size()) {
				return mObjects.get(position);
			} else {
				return null;
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		ViewHolder vh = null;
		try {
			if (cv == null) {
				vh = new ViewHolder();
				cv = act.inflateView(R.layout.loginhis_item);
				vh.tv_mobile = (IMTextView) cv.findViewById(R.id.tv_mobile);
				vh.iv_delete = (ImageView) cv.findViewById(R.id.iv_delete);
				cv.setTag(vh);
			}
			vh = (ViewHolder) cv.getTag();
			setViewData(position, vh);
		} catch (Exception e) {
		}
		// Exceptions during inflation or binding are swallowed and the view is returned as it
		// stands.
		return cv;
	}
	/**
	 * 设置convertview数据
	 *
	 * @param position
	 * @param vh
	 */
	private int setViewData(int position, ViewHolder vh) {
		CacheInfo item;
		synchronized (this) {
			item = getItem(position);
		}
		if (item == null) {
			return 0;
		} else {
			// The activity gets both clicks and can read the CacheInfo from the clicked view's
			// tag.
			vh.tv_mobile.setTag(item);
			vh.tv_mobile.setText(item.getContent());
			vh.tv_mobile.setOnClickListener(act);
			vh.iv_delete.setTag(item);
			vh.iv_delete.setOnClickListener(act);
			return position;
		}
	}
	/**
	 * 向list添加数据
	 *
	 * @param content
	 */
	public void addListData(List<CacheInfo> content) {
		// A null or empty list is ignored; nothing here notifies the view of the change.
		try {
			synchronized (mLock) {
				if (content != null && content.size() > 0) {
					mObjects.addAll(content);
					if (mOriginalValues != null) {
						mOriginalValues.addAll(content);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 清除listview的数据
	 */
	public void clearData() {
		synchronized (mLock) {
			mObjects.clear();
			if (mOriginalValues != null) {
				mOriginalValues.clear();
			}
		}
	}
	/**
	 * 移除一项
	 *
	 * @param item
	 */
	public void remove(CacheInfo item) {
		synchronized (mLock) {
			mObjects.remove(item);
			if (mOriginalValues != null) {
				mOriginalValues.remove(item);
			}
		}
	}
	@Override
	public Filter getFilter() {
		// A new filter is made on each call; every instance reads and replaces the adapter's
		// shared lists.
		return new LoginHisFilter();
	}
	private class LoginHisFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// Snapshots the current list the first time any filtering runs.
			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<CacheInfo>(mObjects);
				}
			}

			// An empty prefix returns a copy of the full list.
			if (prefix == null || prefix.length() == 0) {
				ArrayList<CacheInfo> list;
				synchronized (mLock) {
					list = new ArrayList<CacheInfo>(mOriginalValues);
				}
				results.values = list;
				results.count = list.size();
			} else {
				String prefixString = prefix.toString().toLowerCase();

				ArrayList<CacheInfo> values;
				synchronized (mLock) {
					values = new ArrayList<CacheInfo>(mOriginalValues);
				}

				final int count = values.size();
				final ArrayList<CacheInfo> newValues = new ArrayList<CacheInfo>();

				for (int i = 0; i < count; i++) {
					final CacheInfo value = values.get(i);
					if (value != null) {
						final String valueText = value.getContent();
						if (valueText != null) {
							// First match against the whole, non-splitted value
							String valueT = valueText.toLowerCase();
							if (valueT.startsWith(prefixString)) {
								newValues.add(value);
							} else {
								// Example: "Bob Smith" does not start with "sm", but its word
								// "smith" does, so it matches.
								final String[] words = valueT.split(" ");
								final int wordCount = words.length;

								// Start at index 0, in case valueText starts with
								// space(s)
								for (int k = 0; k < wordCount; k++) {
									if (words[k].startsWith(prefixString)) {
										newValues.add(value);
										// Stops at the first matching word so an entry is added
										// once.
										break;
									}
								}
							}
						}
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
									  FilterResults results) {
			if (results != null) {
				// After this, addListData appends to the filtered list as well as to the full one.
				mObjects = (List<CacheInfo>) results.values;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					// An empty result invalidates the list rather than just refreshing it.
					notifyDataSetInvalidated();
				}
			}
		}

	}
}
