/*
 * Shows the users who liked something. Each row has a rounded avatar, a nickname, a like count and
 * follow buttons. Every button reports clicks to the hosting activity and carries the user as its
 * tag. type chooses between two name layouts. AddListData blanks each nickname, and binding then
 * looks it up in personalInfoList and writes the result back into the item. Before each row is
 * drawn, SetViewData also applies a follow state saved under "praised_user_tag". clearNetData
 * empties the list and drops the loader's memory cache, and clearDestory also nulls the list.
 */
package com.nornefen.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.ParisedUser;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.utils.KKeyeSharedPreferences;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/********************************************************************
 * 点赞用户列表Item适配器
 *********************************************************************/

public class PraisedAdapter extends BaseAdapter {
	/**
	 * 列表数据
	 */
	private List<ParisedUser> listViewData = new ArrayList<ParisedUser>();
	private BaseActivity act;
	private int imagew = 0;
	private int imageh = 0;
	public HashMap<String, Bitmap> BitmapC;
	/**
	 * Only stored and returned by its accessors in this class.
	 */
	private long timestamp = 0;// 请求用的时间条
	private DisplayImageOptions options;
	/**
	 * 1 shows only the second nickname view. Any other value shows the nickname plus a caption
	 * built from the app name.
	 */
	public int type = 0;
	private ImageLoader imgloader;

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long time) {
		timestamp = time;
	}

	public PraisedAdapter(BaseActivity activity) {
		act = activity;
		imgloader = ImageLoader.getInstance();
		// The default avatar is shown while loading and on failure. Corners are rounded with a 20
		// dp radius converted to pixels for this screen.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defalut_touxiang)//设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.defalut_touxiang)//设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)//设置下载的图片是否缓存在磁盘中
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(Utils.dip2px(act, 20)))//设置为圆角
				.build();//构建完成
		this.options = options;
		imagew = imageh = Utils.getScreenWidth(act) / 3 - 2;
	}

	/**
	 * 清除对象
	 */
	public void clearDestory() {
		clearNetData();
		listViewData = null;
	}

	/**
	 * Empties the list only. Unlike clearNetData, it leaves the image caches alone.
	 */
	public void clearData() {
		synchronized (this) {
			listViewData.clear();
		}
	}

	// 清空数据并释放图片缓存
	public void clearNetData() {
		synchronized (this) {
			for (ParisedUser aListViewData : listViewData) {

			}
			listViewData.clear();
		}
		// Clears the shared loader singleton, which also drops images that other screens have
		// cached in memory.
		ImageLoader.getInstance().clearMemoryCache();
		clearBitmap();
		System.gc();
	}

	/**
	 * 清除Bitmap
	 */
	public void clearBitmap() {
		// Each live bitmap is recycled before the map is dropped. Once BitmapC is nulled, later
		// calls do nothing.
		if (BitmapC != null) {
			for (Bitmap bm : BitmapC.values()) {
				if (null != bm && !bm.isRecycled()) {
					bm.recycle();
				}
			}
			BitmapC.clear();
			BitmapC = null;
		}
	}

	// 添加到数据里
	public void AddListData(List<ParisedUser> data) {
		// A null list throws NullPointerException because this size check sits outside the try. An
		// empty list does nothing.
		if (data.size() > 0) {
			try {

				synchronized (this) {
					for (ParisedUser s : data) {
						// With the nickname blank, initData looks the name up on the first bind.
						s.setNickname("");
						listViewData.add(s);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();

			}
		}
	}

	@Override
	public int getCount() {
		// Unlike getItem, this read does not take the adapter lock.
		return listViewData.size();
	}

	@Override
	public Object getItem(int position) {
		synchronized (this) {
			return listViewData.size() > position ? listViewData.get(position)
					: null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void Update(ParisedUser item) {
		if (listViewData != null && listViewData.size() > 0) {
			// Finds the match through ParisedUser.equals and replaces it in place. If nothing
			// matches, nothing changes.
			int index = listViewData.indexOf(item);
			if (index >= 0) {
				listViewData.set(index, item);
			}
		}
	}

	public static class ViewHolder {
		public ImageView tongxiang;
		public IMTextView nicheng;
		/** 互相关注按钮 **/
		public IMTextView xianghuguanzhu;
		/** 已关注按钮 **/
		public IMTextView yiguanzhu;
		/** 加关注按钮 **/
		public IMTextView guanzhu;
		public IMTextView myhome_guanzhu_item_ftype;
		public IMTextView mysun_niming_number;
		public IMTextView myhome_guanzhu_item_nick2;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		try {
			if (cv == null) {
				ViewHolder holder = new ViewHolder();
				cv = act.inflateView(R.layout.fansactivity_item);
				holder.tongxiang = (ImageView) cv
						.findViewById(R.id.iv_search_more_item_head_img);
				holder.nicheng = (IMTextView) cv
						.findViewById(R.id.myhome_guanzhu_item_nick);
				holder.guanzhu = (IMTextView) cv
						.findViewById(R.id.mysun_guanzhu_jiaguanzhu);
				holder.xianghuguanzhu = (IMTextView) cv
						.findViewById(R.id.mysun_guanzhu_xianghu);
				holder.yiguanzhu = (IMTextView) cv
						.findViewById(R.id.mysun_guanzhu_yiguanzhu);
				holder.myhome_guanzhu_item_ftype = (IMTextView) cv
						.findViewById(R.id.myhome_guanzhu_item_ftype);
				holder.mysun_niming_number = (IMTextView) cv
						.findViewById(R.id.mysun_niming_number);
				holder.myhome_guanzhu_item_nick2 = (IMTextView) cv
						.findViewById(R.id.myhome_guanzhu_item_nick2);

				cv.setTag(holder);

			}
			// Stores the item under a second key, next to the ViewHolder in the default tag.
			cv.setTag(R.id.tag_first, listViewData.get(position));
			SetViewData(position, (ViewHolder) cv.getTag());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cv;
	}

	/**
	 * The saved string has the form "follow state:position", for example "1:3". On every bind it
	 * is applied to the item at that position. A non-numeric part or a position outside the list
	 * is logged and skipped. The row is bound a second time after this. In type 1 that
	 * second pass shows the nickname that the first pass only resolved, because nick2 is filled
	 * before the lookup.
	 */
	public int SetViewData(int position, ViewHolder vh) {
		initData(listViewData.get(position), position, vh);
		// 保存的关注状态格式为 "关注状态:位置"
		if (!TextUtils.isEmpty(KKeyeSharedPreferences.getInstance().getString("praised_user_tag", ""))) {
			String[] arr = KKeyeSharedPreferences.getInstance().getString("praised_user_tag", "").split(":");
			if (arr.length > 1) {
				try {
					int isFoll = Integer.parseInt(arr[0]);
					int posi = Integer.parseInt(arr[1]);
					ParisedUser lt = listViewData.get(posi);
					if (lt != null) {
						lt.setIsfollowed(isFoll);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (listViewData != null && listViewData.size() > 0) {
		ParisedUser hlt = listViewData.get(position);
			initData(hlt, position, vh);
		}
		return position;
	}

	private void initData(ParisedUser hlt, int position, final ViewHolder vh) {
		// The avatar URL is passed to the loader as it is.
		String sImageSrc = hlt.pic;
		if (type == 1) {
			vh.myhome_guanzhu_item_nick2.setVisibility(View.VISIBLE);
			vh.myhome_guanzhu_item_ftype.setVisibility(View.GONE);
			vh.nicheng.setVisibility(View.GONE);
			vh.myhome_guanzhu_item_nick2.setText(hlt.nickname);
		} else {
			vh.myhome_guanzhu_item_nick2.setVisibility(View.GONE);
			vh.myhome_guanzhu_item_ftype.setVisibility(View.VISIBLE);
			vh.nicheng.setVisibility(View.VISIBLE);
			vh.myhome_guanzhu_item_ftype.setText(String.format("%s好友", act.getString(R.string.appname)));
		}

		String nickname = "";
		// The lookup is by user ID, and its result is written into hlt.nickname so later binds
		// skip it. If nothing is found, or the name found is empty, the row shows "未设置".
		if (StringUtils.isEmpty(hlt.nickname)) {
			primsgfrienditem userinfo = personalInfoList.getInstance().getItemShowNiceName(hlt.getId());
			if (userinfo != null) {
				hlt.nickname = userinfo.getNickname();
				nickname = hlt.nickname;
			}

			if (StringUtils.isEmpty(nickname)) {
				nickname = "未设置";
			}
		} else {
			nickname = hlt.nickname;
		}
		vh.nicheng.setText(nickname);
		imgloader.displayImage(sImageSrc, vh.tongxiang, options);
		// Records the row index in the item. This is the same index form that the saved
		// "praised_user_tag" value uses.
		hlt.setPosition(position);
		// All three follow buttons share the activity as listener and the user as tag. This method
		// does not change which of them is visible.
		vh.xianghuguanzhu.setOnClickListener(act);
		vh.xianghuguanzhu.setTag(hlt);
		vh.yiguanzhu.setOnClickListener(act);
		vh.yiguanzhu.setTag(hlt);
		vh.guanzhu.setOnClickListener(act);
		vh.guanzhu.setTag(hlt);
		vh.mysun_niming_number.setVisibility(View.VISIBLE);
		// A likecnt of 12 shows "12个赞".
		vh.mysun_niming_number.setText(String.format("%d个赞", hlt.likecnt));
	}
}
