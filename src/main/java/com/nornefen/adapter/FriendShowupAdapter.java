/*
 * Binds contacts into rows grouped under letter headers, each with a display name, an optional
 * second name line, a follow-state label and an avatar. Sections come from the first character of
 * each item's sort letters. getSectionForPosition yields that character's code, and
 * getPositionForSection scans for the first item whose uppercased first character matches it, so a
 * header shows only on the first row of its group. addListData, remove and clearData change the
 * list under a lock on the adapter, while getDataList hands out the live list itself.
 */
package com.nornefen.adapter;

import android.annotation.SuppressLint;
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
import java.util.List;

// 我要晒秀  加好友适配器
@SuppressLint("DefaultLocale")
public class FriendShowupAdapter extends BaseAdapter implements SectionIndexer {
	private DisplayImageOptions	options;
	private List<AddBookListItem> listViewData = new ArrayList<AddBookListItem>();
	private BaseActivity act;

	public FriendShowupAdapter(BaseActivity context) {
		this.act = context;
		// Avatar options: the default avatar while loading or on failure, memory and disk cache,
		// RGB_565 bitmaps, and corners rounded by 18dp in pixels.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.defalut_touxiang)
		.showImageOnFail(R.drawable.defalut_touxiang)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(Utils.dip2px(act, 18)))
		.build();
	}

	public void addListData(List<AddBookListItem> data) {
		synchronized (this) {
			if (data != null && data.size() > 0) {
				listViewData.addAll(data);
			}
		}
	}

	/**
	 * Removes the first element equal to item, per List.remove(Object); an absent item leaves the
	 * list unchanged.
	 */
	public void remove(AddBookListItem item) {
		synchronized (this) {
			listViewData.remove(item);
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
			return listViewData.size() > position ? listViewData.get(position):null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		// Exceptions from inflating, tagging or binding are swallowed and the view is returned as
		// it stands.
		try {
			if (cv == null) {
				ViewHolder vh =new ViewHolder();
				cv = act.inflateView(R.layout.friend_showup_item);
				vh.tv_letter = (IMTextView) cv.findViewById(R.id.catalog);
				vh.iv_head = (ImageView) cv.findViewById(R.id.iv_head);
				vh.loading = (ProgressBar)cv.findViewById(R.id.loading);
				vh.v_name = cv.findViewById(R.id.v_name);
				vh.tv_nickname = (IMTextView) cv.findViewById(R.id.tv_nickname);
				vh.tv_contactname = (IMTextView) cv.findViewById(R.id.tv_contactname);
				vh.tv_followed = (IMTextView) cv.findViewById(R.id.tv_followed);
				vh.tv_followedeach = (IMTextView) cv.findViewById(R.id.tv_followedeach);
				cv.setTag(vh);
			}
			// The entry is also stored under tag_first, so anything holding the row view can read
			// its item without the holder.
			cv.setTag(R.id.tag_first, listViewData.get(position));
			setViewData(position, (ViewHolder)cv.getTag());			 
		} catch (Exception e) {
		}
		return cv;
	}
	private int setViewData(int position, final ViewHolder vh) {
		AddBookListItem item = null;
		synchronized (this) {
			item = listViewData.get(position);
		}
		if(item==null)return 0;
		// E.g. sort letters A, A, B at positions 0 to 2 give sections 65, 65, 66;
		// getPositionForSection(65) is 0, so only positions 0 and 2 show a header.
		int section = getSectionForPosition(position);

		if(position == getPositionForSection(section)){
			vh.tv_letter.setVisibility(View.VISIBLE);
			vh.tv_letter.setText(item.getSortLetters());
		}else{
			vh.tv_letter.setVisibility(View.GONE);
		}

		// An isfans value of 1 shows the mutual-follow label; any other value shows the plain
		// followed label.
		if(item.getIsfans() == 1){
			vh.tv_followed.setVisibility(View.GONE);
			vh.tv_followedeach.setVisibility(View.VISIBLE);
		}else{
			vh.tv_followed.setVisibility(View.VISIBLE);
			vh.tv_followedeach.setVisibility(View.GONE);
		}
		
		// Display name priority: remark, then nickname, then a fixed placeholder.
		String name = item.getRemark();
		if(StringUtils.isEmpty(name)){
			name = item.getNickname();
			if(StringUtils.isEmpty(name))name="未设置";
		}
		vh.tv_nickname.setText(name);

		// The second line shows the phone-contact name when present. Otherwise, when the remark
		// took the main line and a nickname exists, it shows the labelled nickname. Failing both,
		// it is hidden.
		if(StringUtils.isNotEmpty(item.getContactname())){
			vh.tv_contactname.setVisibility(View.VISIBLE);
			vh.tv_contactname.setText(String.format("(手机通讯录：%s)", item.getContactname()));
		}else{
			if(StringUtils.isNotEmpty(item.getRemark())&&StringUtils.isNotEmpty(item.getNickname())){
				vh.tv_contactname.setVisibility(View.VISIBLE);
				vh.tv_contactname.setText(String.format("(加加秀：%s)", item.getNickname()));
			}else{
				vh.tv_contactname.setVisibility(View.GONE);
			}
		}

		String img = item.getPic();
		final ProgressBar loading = vh.loading;
		// The spinner is hidden first and passed to AppUtils.displayNetImage only with a picture,
		// so a row without one never shows it.
		loading.setVisibility(View.GONE);
		if(StringUtils.isEmpty(img)){
			vh.iv_head.setImageResource(R.drawable.defalut_touxiang);
		}else{
			AppUtils.displayNetImage(vh.iv_head, item.getPic(), options, loading);
		}
		return position;
	}


	public void clearData() {
		synchronized (this) {
			if(listViewData!=null)
			listViewData.clear();
		}
	}

	private final class ViewHolder {
		IMTextView tv_letter;
		IMTextView tv_nickname;
		IMTextView tv_contactname;
		ImageView iv_head;
		View v_name;
		IMTextView tv_followed;
		ProgressBar loading;
		IMTextView tv_followedeach;
	}

	/**
	 * Returns the backing list rather than a copy; changes made through it are not taken under the
	 * adapter's lock.
	 */
	public List<AddBookListItem> getDataList(){
		return listViewData;
	}
	
	@Override
	public Object[] getSections() {
		return null;
	}
	@Override
	public int getPositionForSection(int section) {
		// A linear scan from the top returns the first match, or -1 when no item's uppercased
		// first character equals the section.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = listViewData.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}
	@Override
	public int getSectionForPosition(int position) {
		// The section number is the character's code, e.g. sort letters starting with 'B' give 66.
		return listViewData.get(position).getSortLetters().charAt(0);
	}
}
