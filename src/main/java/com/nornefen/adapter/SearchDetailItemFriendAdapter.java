/*
 * Shows friend search results as rows with a round avatar, a display name and an optional line
 * saying which field matched the search keyword. The name prefers the remark, then the nickname,
 * then "未设置". getHitInfo picks the match line from the keyword set through setKeyword. Each row is
 * tagged with its item and sends clicks to the activity. The list is read and changed under this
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
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友的适配器
 *
 */
public class SearchDetailItemFriendAdapter extends BaseAdapter {

	private BaseActivity act = null;
	private List<AddBookListItem> listViewData = new ArrayList<AddBookListItem>();
	private DisplayImageOptions options;
	/**
	 * With a null keyword getHitInfo returns null, so no match line is shown.
	 */
	private String keyword;

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public SearchDetailItemFriendAdapter(BaseActivity act) {
		super();
		this.act = act;

		// Avatars are drawn with rounded corners of 18 dp and decoded as RGB_565, with caching in
		// memory and on disk.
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
				// A new row is inflated only when there is no recycled view; a recycled row reuses
				// the holder stored in its tag.
				cv = act.inflateView(R.layout.search_detail_item_friend_item);
				vh.itemView = cv.findViewById(R.id.itemView);
				vh.iv_head = (ImageView) cv.findViewById(R.id.iv_head);
				vh.tv_nick = (IMTextView) cv.findViewById(R.id.tv_nickname);
				vh.tv_friend_type = (IMTextView) cv.findViewById(R.id.tv_friend_type);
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
			String remark = item.getRemark();
			// A non-empty remark takes priority over the nickname as the name.
			if(StringUtils.isNotEmpty(remark)){
				vh.tv_nick.setText(remark);
			}else{
				String showname = item.getNickname();
				if(StringUtils.isEmpty(showname)){
					showname = "未设置";
				}
				vh.tv_nick.setText(showname);
			}
			String hitInfo = getHitInfo(item);
			// The match line is hidden when there is no hit text, so a recycled row does not keep
			// the previous row's line.
			if(StringUtils.isEmpty(hitInfo)){
				vh.tv_friend_type.setVisibility(View.GONE);
			}else{
				vh.tv_friend_type.setVisibility(View.VISIBLE);
				vh.tv_friend_type.setText(hitInfo);
			}

			String url = item.getPic();
			if(StringUtils.isEmpty(url)){
				url = "drawable://" + R.drawable.defalut_touxiang;
			}
			ImageLoader.getInstance().displayImage(url, vh.iv_head,
					options);

		}
		return position;
	}
	/**
	 * Tries fields in a fixed order and returns the first non-empty one that contains the keyword
	 * (case-sensitive), falling back to a non-empty field when none matches. With a remark the
	 * order is contact name, nickname, mobile, then contact name or nickname as fallback. Without
	 * a remark nickname is never tried, because the row's name already shows it. Example: no
	 * remark, contact "Ann", mobile "5550123", keyword "0123" gives "(手机号：5550123)".
	 */
	public String getHitInfo(AddBookListItem member ){
		String hitInfo = null;
		if(member!=null&&keyword!=null){
			String remark = member.getRemark();
			if(StringUtils.isNotEmpty(remark)){
				String phoneContact = member.getContactname();
				if(StringUtils.isNotEmpty(phoneContact)&&phoneContact.contains(keyword)){
					hitInfo = String.format("(手机通讯录：%s)", phoneContact);
				}else{
					String nick  = member.getNickname();
					if(StringUtils.isNotEmpty(nick)&&nick.contains(keyword)){
						hitInfo = String.format("(加加秀：%s)", nick);
					}else{
						String mobile = member.getMobile();
						if(StringUtils.isNotEmpty(mobile)&&mobile.contains(keyword)){
							hitInfo = String.format("(手机号：%s)", mobile);
						}else{
							if(StringUtils.isNotEmpty(phoneContact)){
								hitInfo = String.format("(手机通讯录：%s)", phoneContact);
							}else{
								if(StringUtils.isNotEmpty(nick)){
									hitInfo = String.format("(加加秀：%s)", nick);
								}
							}
						}
					}
				}
			}else{
				String phoneContact = member.getContactname();
				if(StringUtils.isNotEmpty(phoneContact)&&phoneContact.contains(keyword)){
					hitInfo = String.format("(手机通讯录：%s)", phoneContact);
				}else{
					String mobile = member.getMobile();
					if(StringUtils.isNotEmpty(mobile)&&mobile.contains(keyword)){
						hitInfo = String.format("(手机号：%s)", mobile);
					}else{
						if(StringUtils.isNotEmpty(phoneContact)){
							hitInfo = String.format("(手机通讯录：%s)", phoneContact);
						}
					}
				}
			}
		}
		return hitInfo;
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
	 * The list becomes null here; clearNetData and clearData check for null before touching it.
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
		// The ImageLoader instance is shared, so this empties its memory cache for every screen,
		// not just this list.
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

	private class ViewHolder {
		public View itemView;
		public ImageView iv_head;
		public IMTextView tv_nick;
		public IMTextView tv_friend_type;
	}
}
