/*
 * Backs a ranking list whose row 0 is a podium of up to three entries from topList and whose later
 * rows each show one contentList entry, shifted by one. Callers fill both lists through the two
 * add methods, and getCount adds one to contentList's size so the header row always exists. The
 * row whose mobile equals smobile gets an extra panel showing current and a button that opens
 * LeiFengValueActivity with followcnt and that row's point. Avatar taps go through
 * ActivityGoToUtils.ToGuanZhuSun with mContext cast to FriendCircleListActivity, so the adapter
 * must be built with that activity as its context.
 */
package com.nornefen.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nornefen.R;
import com.nornefen.activity.FriendCircleListActivity;
import com.nornefen.activity.LeiFengValueActivity;
import com.nornefen.struct.FriendCircle;
import com.nornefen.struct.JsonGuanzhuItem;
import com.nornefen.utils.ActivityGoToUtils;
import com.nornefen.utils.AppUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMImageView;
import com.nornefen.view.IMTextView;

import java.util.ArrayList;
import java.util.List;

public class FriendCircleListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Entries for rows 1 and later: list row n shows contentList.get(n - 1).
	 */
	private List<FriendCircle> contentList = new ArrayList<FriendCircle>();
	/**
	 * Podium entries. Only sizes 1, 2 and 3 show the header, and any other size, including 0 or
	 * more than three, hides it.
	 */
	private List<FriendCircle> topList = new ArrayList<FriendCircle>();
	/**
	 * Compared with each entry's mobile through equals called on this value, so it marks the
	 * viewer's own row.
	 */
	private String smobile;
	/**
	 * Pixel width forced onto each of the three podium columns.
	 */
	private int circle_w;
	/**
	 * Number shown in the viewer's own row.
	 */
	private int current = 0;
	/**
	 * Parsed with Integer.parseInt when the add button is tapped, so it must hold a numeric string
	 * by then.
	 */
	private String followcnt;
	
	public FriendCircleListAdapter(Context m, String smobile) {
		mContext = m;
		inflater = LayoutInflater.from(mContext);
		this.smobile = smobile;
		// The width minus 30 px is split into three columns, e.g. a 1080 px wide screen gives
		// (1080 - 30) / 3 = 350 px per column.
		circle_w = (Utils.getScreenWidth(mContext) - 30) / 3;
	}

	public void setFollowcnt(String followcnt) {
		this.followcnt = followcnt;
	}

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	@Override
	public int getCount() {
		// The extra row is the podium header at position 0.
		return contentList.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types keep a recycled header view from being handed back for a list row, and the
		// reverse.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Any exception while binding is swallowed and the view is returned as far as it was
		// bound.
		try {
			ViewHolder viewHolder = null;
			ViewHolder2 viewHolder2 = null;
			int type = getItemViewType(position);
			if (convertView == null) {
				switch (type) {
				case 0:
					viewHolder2 = new ViewHolder2();
					convertView = inflater.inflate(R.layout.item_friend_circle_top, null);
					viewHolder2.iv_friend_icon_one = (IMImageView) convertView.findViewById(R.id.iv_friend_icon_one);
					viewHolder2.iv_friend_icon_two = (IMImageView) convertView.findViewById(R.id.iv_friend_icon_two);
					viewHolder2.iv_friend_icon_three = (IMImageView) convertView.findViewById(R.id.iv_friend_icon_three);
					viewHolder2.tv_name_one = (IMTextView) convertView.findViewById(R.id.tv_name_one);
					viewHolder2.tv_value_one = (IMTextView) convertView.findViewById(R.id.tv_value_one);
					viewHolder2.tv_name_two = (IMTextView) convertView.findViewById(R.id.tv_name_two);
					viewHolder2.tv_value_two = (IMTextView) convertView.findViewById(R.id.tv_value_two);
					viewHolder2.tv_name_three = (IMTextView) convertView.findViewById(R.id.tv_name_three);
					viewHolder2.tv_value_three = (IMTextView) convertView.findViewById(R.id.tv_value_three);
					viewHolder2.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
					viewHolder2.rl_one_w = (RelativeLayout) convertView.findViewById(R.id.rl_one_w);
					viewHolder2.rl_two_w = (RelativeLayout) convertView.findViewById(R.id.rl_two_w);
					viewHolder2.rl_three_w = (RelativeLayout) convertView.findViewById(R.id.rl_three_w);
					
					// Each column's LayoutParams are cast to LinearLayout's, which assumes the
					// three columns sit directly in a LinearLayout, and the width is overwritten
					// with circle_w.
					LinearLayout.LayoutParams params_one = (LinearLayout.LayoutParams) viewHolder2.rl_one_w.getLayoutParams();
					params_one.width = circle_w;
					viewHolder2.rl_one_w.setLayoutParams(params_one);
					
					LinearLayout.LayoutParams params_two = (LinearLayout.LayoutParams) viewHolder2.rl_two_w.getLayoutParams();
					params_two.width = circle_w;
					viewHolder2.rl_two_w.setLayoutParams(params_two);
					
					LinearLayout.LayoutParams params_three = (LinearLayout.LayoutParams) viewHolder2.rl_three_w.getLayoutParams();
					params_three.width = circle_w;
					viewHolder2.rl_three_w.setLayoutParams(params_three);
					
					// Header and list holders use different tag keys, tag_first and tag_second, so
					// each view type reads back only its own holder.
					convertView.setTag(R.id.tag_first, viewHolder2);
					break;
				case 1:
					viewHolder = new ViewHolder();
					convertView = inflater.inflate(R.layout.item_friend_circle_list, null);
					viewHolder.tv_level = (IMTextView) convertView.findViewById(R.id.tv_level);
					viewHolder.tv_name = (IMTextView) convertView.findViewById(R.id.tv_name);
					viewHolder.tv_wealth = (IMTextView) convertView.findViewById(R.id.tv_wealth);
					viewHolder.iv_friend_item = (IMImageView) convertView.findViewById(R.id.iv_friend_item);
					viewHolder.ll_friend_item = (LinearLayout) convertView.findViewById(R.id.ll_friend_item);
					viewHolder.ll_add = (RelativeLayout) convertView.findViewById(R.id.ll_add);
					viewHolder.tv_add = (IMTextView) convertView.findViewById(R.id.tv_add);
					viewHolder.tv_2 = (IMTextView) convertView.findViewById(R.id.tv_2);
					convertView.setTag(R.id.tag_second, viewHolder);
					break;
				default:
					break;
				}
			} else {
				switch (type) {
				case 0:
					viewHolder2 = (ViewHolder2) convertView.getTag(R.id.tag_first);
					break;
				case 1:
					viewHolder = (ViewHolder) convertView.getTag(R.id.tag_second);
					break;
				default:
					break;
				}
			}
			switch (type) {
			case 0:
				
				// Fresh items are made on every bind and captured by the click listeners below, so
				// a tap always uses the ids from the latest bind. Slots with no entry get an empty
				// id.
				final JsonGuanzhuItem item0 = new JsonGuanzhuItem();
				final JsonGuanzhuItem item1 = new JsonGuanzhuItem();
				final JsonGuanzhuItem item2 = new JsonGuanzhuItem();
				
				// Example: with two podium entries, slots one and two get pictures, names, points
				// and ids, and item2's id is set to "".
				if (topList.size() == 3) {
					viewHolder2.ll_top.setVisibility(View.VISIBLE);
					AppUtils.displayNetImage(viewHolder2.iv_friend_icon_one, topList.get(0).pic, null, R.drawable.defalut_touxiang);
					AppUtils.displayNetImage(viewHolder2.iv_friend_icon_two, topList.get(1).pic, null, R.drawable.defalut_touxiang);
					AppUtils.displayNetImage(viewHolder2.iv_friend_icon_three, topList.get(2).pic, null, R.drawable.defalut_touxiang);
					
					viewHolder2.tv_name_one.setText(topList.get(0).nickname);
					viewHolder2.tv_value_one.setText(topList.get(0).point);
					viewHolder2.tv_name_two.setText(topList.get(1).nickname);
					viewHolder2.tv_value_two.setText(topList.get(1).point);
					viewHolder2.tv_name_three.setText(topList.get(2).nickname);
					viewHolder2.tv_value_three.setText(topList.get(2).point);
					
					item0.setId(String.valueOf(topList.get(0).getId()));
					item1.setId(String.valueOf(topList.get(1).getId()));
					item2.setId(String.valueOf(topList.get(2).getId()));
				}else if (topList.size() == 2) {
					viewHolder2.ll_top.setVisibility(View.VISIBLE);
					AppUtils.displayNetImage(viewHolder2.iv_friend_icon_one, topList.get(0).pic, null, R.drawable.defalut_touxiang);
					AppUtils.displayNetImage(viewHolder2.iv_friend_icon_two, topList.get(1).pic, null, R.drawable.defalut_touxiang);
					viewHolder2.tv_name_one.setText(topList.get(0).nickname);
					viewHolder2.tv_value_one.setText(topList.get(0).point);
					viewHolder2.tv_name_two.setText(topList.get(1).nickname);
					viewHolder2.tv_value_two.setText(topList.get(1).point);
					
					item0.setId(String.valueOf(topList.get(0).getId()));
					item1.setId(String.valueOf(topList.get(1).getId()));
					item2.setId("");
				}else if (topList.size() == 1) {
					viewHolder2.ll_top.setVisibility(View.VISIBLE);
					AppUtils.displayNetImage(viewHolder2.iv_friend_icon_one, topList.get(0).pic, null, R.drawable.defalut_touxiang);
					viewHolder2.tv_name_one.setText(topList.get(0).nickname);
					viewHolder2.tv_value_one.setText(topList.get(0).point);

					item0.setId(String.valueOf(topList.get(0).getId()));
					item1.setId("");
					item2.setId("");
				}else {
					// In this branch no id is set on any of the three items, but the listeners
					// below are still attached.
					viewHolder2.ll_top.setVisibility(View.GONE);
				}
				
				viewHolder2.iv_friend_icon_one.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityGoToUtils.ToGuanZhuSun((FriendCircleListActivity) mContext, item0);
					}
				});
				
				viewHolder2.iv_friend_icon_two.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityGoToUtils.ToGuanZhuSun((FriendCircleListActivity) mContext, item1);
					}
				});
				
				viewHolder2.iv_friend_icon_three.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityGoToUtils.ToGuanZhuSun((FriendCircleListActivity) mContext, item2);
					}
				});
				
				break;
			case 1:
				
				// When contentList is empty, getCount is 1 and only the header exists, so this
				// guard leaves list rows unbound.
				if (contentList != null && contentList.size() > 0) {
					
					final JsonGuanzhuItem item = new JsonGuanzhuItem();
					
					// Stripes alternate by position, e.g. position 1 gives (1 + 1) % 2 == 0 and
					// item_unselector, and position 2 gives item_selector.
					if ((position + 1) % 2 == 0) {
						viewHolder.ll_friend_item.setBackgroundColor(mContext.getResources().getColor(R.color.item_unselector));
					} else {
						viewHolder.ll_friend_item.setBackgroundColor(mContext.getResources().getColor(R.color.item_selector));
					}
					// Only the entry whose mobile matches smobile shows the add panel and the
					// selected level color. Every other row hides the panel and resets the color,
					// because recycled views keep their old state.
					if (smobile.equals(contentList.get(position-1).mobile)) {
						viewHolder.ll_add.setVisibility(View.VISIBLE);
						viewHolder.tv_2.setText(String.valueOf(current));
						viewHolder.tv_level.setTextColor(mContext.getResources().getColor(R.color.tv_color_selected));
					} else {
						viewHolder.ll_add.setVisibility(View.GONE);
						viewHolder.tv_level.setTextColor(mContext.getResources().getColor(R.color.tv_color_unselected));
					}
					
					viewHolder.tv_level.setText(contentList.get(position-1).getLevel());
					viewHolder.tv_name.setText(contentList.get(position-1).nickname);
					viewHolder.tv_wealth.setText(contentList.get(position-1).point);
					AppUtils.displayNetImage(viewHolder.iv_friend_item, contentList.get(position-1).pic, null, R.drawable.defalut_touxiang);
					
					// The entry's id is turned into a string for the item passed to ToGuanZhuSun.
					item.setId(String.valueOf(contentList.get(position-1).getId()));
					
					viewHolder.iv_friend_item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ActivityGoToUtils.ToGuanZhuSun((FriendCircleListActivity) mContext, item);
						}
					});
					
					viewHolder.tv_add.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Both values are parsed as ints when tapped, outside getView's try
							// block, so followcnt and this entry's point must be numeric strings.
							mContext.startActivity(new Intent(mContext, LeiFengValueActivity.class).putExtra("followcnt", Integer.parseInt(followcnt))
									.putExtra("leifengval", Integer.parseInt(contentList.get(position-1).point)));
						}
					});
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
		return convertView;
	}

	/**
	 * Cached views for a list row, stored under tag_second.
	 */
	private class ViewHolder {
		IMTextView tv_level, tv_name, tv_wealth, tv_add, tv_2;
		LinearLayout ll_friend_item;
		IMImageView iv_friend_item;
		RelativeLayout ll_add;
	}

	/**
	 * Cached views for the podium header, stored under tag_first.
	 */
	private class ViewHolder2 {
		IMImageView iv_friend_icon_one, iv_friend_icon_two, iv_friend_icon_three;
		IMTextView tv_name_one, tv_value_one, tv_name_two, tv_value_two, tv_name_three,tv_value_three;
		LinearLayout ll_top;
		RelativeLayout rl_one_w, rl_two_w, rl_three_w;
	}

	/**
	 * Empties only contentList. topList is kept, and nothing in this class clears it.
	 */
	public void clearNetData() {
		for (FriendCircle item : contentList) {
			
		}
		contentList.clear();
		System.gc();
	}

	/**
	 * Appends every entry while holding the adapter's lock. A null list throws inside the loop and
	 * is caught and printed. It does not notify the list view.
	 */
	public void AddtTopListData(List<FriendCircle> list) {
		try {
			synchronized (this) {
				for (FriendCircle str : list) {
					topList.add(str);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null or empty list is ignored, and other entries are appended in order under the adapter's
	 * lock.
	 */
	public void AddContentListData(List<FriendCircle> list) {
		
		if (list != null && list.size() > 0) {
			try {
				synchronized (this) {
					for (FriendCircle str : list) {
						contentList.add(str);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

}
