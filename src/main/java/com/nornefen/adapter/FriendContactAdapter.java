/*
 * Backs an alphabetised contact list that also implements SectionIndexer, where an item's section
 * is the character code of the first character of its sort letters. A row shows its letter header
 * only when it is the first row of that section. Unregistered contacts (isreg 0) show an invite
 * label and a default avatar picked at random once and remembered in headResIds. Registered
 * contacts show a private-message button handled by the activity, a nickname, and a rounded
 * network avatar. Callers append with addListData and reset with clearData, which also drops the
 * remembered avatars.
 */
package com.nornefen.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.AddBookListItem;
import com.nornefen.utils.AppUtils;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendContactAdapter extends BaseAdapter implements SectionIndexer {

	private BaseActivity act;
	private List<AddBookListItem> listViewData = new ArrayList<AddBookListItem>();
	// Default avatar chosen for each unregistered contact, kept so it stays the same across binds.
	private Map<AddBookListItem, Integer> headResIds = new HashMap<AddBookListItem, Integer>();

	// 采用Universal Image Loader异步加载网络图片，圆角
	private DisplayImageOptions options;

	public FriendContactAdapter(BaseActivity act) {
		this.act = act;
		// Loading and failure both show the default avatar. Images are cached in memory and on
		// disk and decoded as RGB_565, and the corners are rounded with a radius of 18 dp
		// converted to pixels.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defalut_touxiang).showImageOnFail(R.drawable.defalut_touxiang)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(Utils.dip2px(this.act, 18.0F))).build();
	}

	/**
	 * A null or empty list is ignored, and any other list is appended whole while holding the
	 * adapter's lock.
	 */
	public void addListData(List<AddBookListItem> list) {
		try {
			synchronized (this) {
				if (list != null && list.size() > 0) {
					listViewData.addAll(list);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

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
			// A position at or past the end returns null instead of throwing.
			if (this.listViewData.size() > position) {
				return this.listViewData.get(position);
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
		try {

			if (cv == null) {
				ViewHolder vh = new ViewHolder();
				cv = act.inflateView(R.layout.friend_contact_item);

				vh.tv_letter = (IMTextView) cv.findViewById(R.id.catalog);
				vh.iv_head = (ImageView) cv.findViewById(R.id.iv_head);
				vh.loading = (ProgressBar) cv.findViewById(R.id.loading);
				vh.v_name = cv.findViewById(R.id.v_name);
				vh.tv_contactname = (IMTextView) cv.findViewById(R.id.tv_contactname);

				vh.tv_nickname = (IMTextView) cv.findViewById(R.id.tv_nickname);
				vh.tv_invite = (IMTextView) cv.findViewById(R.id.tv_invite);
				vh.tv_privatemsg = (IMTextView) cv.findViewById(R.id.tv_privatemsg);
				cv.setTag(vh);
			}

			// The current item is also stored under tag_first, separate from the holder in the
			// default tag.
			cv.setTag(R.id.tag_first, this.listViewData.get(position));
			setViewData(position, (ViewHolder) cv.getTag());
		} catch (Exception e) {

		}
		return cv;
	}

	/**
	 * 给item列表赋值
	 * 
	 * @param position
	 * @param vh
	 */
	private int setViewData(int position, ViewHolder vh) {

		AddBookListItem item = null;
		synchronized (this) {
			item = this.listViewData.get(position);
		}
		// Null entries leave the row's views as they were.
		if (item == null) {

			return 0;
		}

		// Example: sort letters "B" give section 66. getPositionForSection(66) finds the first row
		// whose uppercased first character is 'B', and only that row shows the header.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			vh.tv_letter.setVisibility(View.VISIBLE);
			vh.tv_letter.setText(item.getSortLetters());
		} else {
			vh.tv_letter.setVisibility(View.GONE);
		}
		vh.tv_contactname.setText(item.getContactname());

		if (item.getIsreg() == 0) {
			vh.tv_invite.setVisibility(View.VISIBLE);
			vh.tv_privatemsg.setVisibility(View.GONE);
			vh.tv_nickname.setVisibility(View.GONE);

			// 设置默认头像
			Integer resId = headResIds.get(item);
			// Picked once per item and kept in the adapter.
			if (resId == null) {
				// The random pick happens only on the first bind of this item, so scrolling does
				// not make the avatar change.
				resId = Utils.getRandomTXResId();
				headResIds.put(item, resId);
			}
			vh.iv_head.setImageResource(resId);

		} else {
			vh.tv_invite.setVisibility(View.GONE);
			vh.tv_privatemsg.setVisibility(View.VISIBLE);

			vh.tv_privatemsg.setTag(item);
			// The activity handles the click and reads the item back from the button's tag.
			vh.tv_privatemsg.setOnClickListener(act);

			vh.tv_nickname.setVisibility(View.VISIBLE);

			// 设置用户昵称
			String nickname = item.getRemark();
			// The displayed name falls back from remark to nickname, and then to the fixed text.
			if (StringUtils.isEmpty(nickname)) {
				nickname = item.getNickname();
				if (StringUtils.isEmpty(nickname))
					nickname = "未设置";
			}
			vh.tv_nickname.setText(String.format("(加加秀：%s)", nickname));

			// 设置头像
			String pic = item.getPic();
			ProgressBar loading = vh.loading;
			// The spinner starts hidden and is handed to the loader along with the image view.
			loading.setVisibility(View.GONE);
			if (StringUtils.isEmpty(pic)) {

				// 设置默认头像
				vh.iv_head.setImageResource(R.drawable.defalut_touxiang);

			} else {
				AppUtils.displayNetImage(vh.iv_head, item.getPic(), options, loading);
			}
		}
		return position;
	}

	/**
	 * 清空数据
	 */
	public void clearData() {
		synchronized (this) {
			if (this.listViewData != null) {
				this.listViewData.clear();
			}
			// Clearing the avatar map with the data means a reloaded list gets fresh random
			// avatars.
			headResIds.clear();
		}
	}

	public List<AddBookListItem> getDataList() {
		return this.listViewData;
	}

	/**
	 * 获取section
	 */
	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * 获取指定section首次出现的位置
	 */
	@Override
	public int getPositionForSection(int section) {
		// This is a linear scan over every row, run on each bind. It returns -1 when no row starts
		// with that section's character.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = listViewData.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 获取指定位置的section
	 */
	@Override
	public int getSectionForPosition(int position) {

		// Returns the first character's code as stored, without changing its case.
		return listViewData.get(position).getSortLetters().charAt(0);

	}

	private final class ViewHolder {
		IMTextView tv_letter;
		ImageView iv_head;
		ProgressBar loading;
		View v_name;
		IMTextView tv_contactname, tv_nickname, tv_privatemsg, tv_invite;
	}

}
