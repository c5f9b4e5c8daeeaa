/*
 * Backs a list view of notification rows (comments, likes, follows, contact sign-ups, flash-sale
 * reminders and rebate notices), each held as a CommentItem. Callers fill the list with
 * AddListData, InsertListData, DelListData and remove. getView inflates a row once, caches its
 * child views in a ViewHolder, and hands the holder to SetViewData to bind the item at that
 * position. Most reads and writes of the list lock on the adapter itself. Images load through
 * Universal Image Loader with one option set for content pictures and one for avatars. The hosting
 * Activity must implement View.OnClickListener, because avatar and greeting clicks go to it with
 * the item as the view's tag.
 */
package com.nornefen.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nornefen.MainApplication;
import com.nornefen.R;
import com.nornefen.struct.CommentItem;
import com.nornefen.struct.TouXiangList;
import com.nornefen.struct.TouXiangListItem;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
	/**
	 * AddListData compares only against ADD_DATA_TO_TOP (1). That value clears the list before
	 * appending, so it replaces the contents; any other value, ADD_DATA_TO_BOTTOM (2) included,
	 * just appends.
	 */
	public static int ADD_DATA_TO_TOP = 0x01;
	public static int ADD_DATA_TO_BOTTOM = 0x01 << 1;
	// 存放绑定View数据
	private List<CommentItem> listViewData;

	private Activity act;

	private int imagew = 0;
	private int imageh = 0;
	/**
	 * Released by clearBitmap, which recycles every bitmap in it and then sets the map to null.
	 */
	public HashMap<String, Bitmap> BitmapC;

	/**
	 * Stored and returned by the accessors for callers; row binding does not read it.
	 */
	private long timestamp = 0;
	public int type = 0;

	/**
	 * Content pictures: placeholder and failure drawables, memory and disk caching, RGB_565
	 * decoding. Avatars instead use ARGB_8888 and rounded corners of 1.5 × 14 = 21 dp converted to
	 * pixels.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions touxiangoptions;

	/**
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp
	 *            the timestamp to set
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public CommentAdapter(Activity act) {
		this(act, 0);

	}

	public CommentAdapter(Activity act, int type) {
		listViewData = new ArrayList<CommentItem>();
		this.act = act;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imageloader_default_logo) // 设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.imageloader_default_fail) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();
		touxiangoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defalut_touxiang) // 设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.defalut_touxiang) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(
						new RoundedBitmapDisplayer(Utils.dip2px(act, 1.5f * 14)))
				.build();
		// A square a third of the screen wide: a 1080-pixel screen gives 360 by 360.
		imagew = Utils.getScreenWidth(act) / 3;
		imageh = imagew;
	}

	/**
	 * Sets PLINFO_READ to "0" on every item whose PL_SHOWID matches, including duplicates. It does
	 * not refresh the list; a null PL_SHOWID throws, and the exception is printed.
	 */
	public void SetIsRead(String showid) {
		try {
			synchronized (this) {
				if (listViewData != null) {
					for (CommentItem item : listViewData) {
						if (item.getPL_SHOWID().equals(showid)) {
							item.setPLINFO_READ("0");
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Leaves the list null, so getCount and the other list methods cannot be used on this adapter
	 * afterwards.
	 */
	public void clearDestory() {
		this.clearNetData();
		listViewData = null;
	}

	/**
	 * Matches are collected first and removed in one pass, because removing while iterating the
	 * same list would throw ConcurrentModificationException.
	 */
	public void remove(String showid) {
		List<CommentItem> removeData = new ArrayList<CommentItem>();
		for (CommentItem hlt : listViewData) {
			if (hlt.getPL_SHOWID().equals(showid)) {
				removeData.add(hlt);
			}
		}
		if (removeData.size() > 0) {
			listViewData.removeAll(removeData);
		}
	}

	/**
	 * Clears the rows under the lock, then empties the shared image loader's memory cache (for
	 * every view using it, not just this list), releases BitmapC and requests a collection.
	 */
	public void clearNetData() {
		synchronized (this) {
			for (CommentItem item : listViewData) {
			}
			listViewData.clear();
		}
		ImageLoader.getInstance().clearMemoryCache();
		this.clearBitmap();
		System.gc();
	}

	public void clearBitmap() {
		if (BitmapC != null) {
			for (Bitmap bm : BitmapC.values()) {
				if (bm != null && !bm.isRecycled())
					bm.recycle();
			}
			BitmapC.clear();
			BitmapC = null;
		}
	}

	/**
	 * With TOP the list is cleared even when data is null or empty, so the result is an empty
	 * list. With any other type, null or empty data leaves the list unchanged.
	 */
	public void AddListData(List<CommentItem> data, int insertType) {
		try {
			if (insertType == ADD_DATA_TO_TOP) {
				this.clearNetData();
			}
			synchronized (this) {
				if (data == null || data.size() == 0) {
				} else {
					for (CommentItem s : data) {
						listViewData.add(s);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Prepends the whole batch in its own order: rows [C, D] before [A, B] give [C, D, A, B]. It
	 * is skipped once clearDestory has run; null data throws inside addAll and is printed.
	 */
	public void InsertListData(List<CommentItem> data) {
		try {
			synchronized (this) {
				if (listViewData != null) {
					listViewData.addAll(0, data);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private List<CommentItem> removes(List<CommentItem> data) {
		return data;
	}

	/**
	 * Removes the first element equal to data by CommentItem.equals; nothing happens if there is
	 * none.
	 */
	public void DelListData(CommentItem data) {
		try {
			synchronized (this) {
				listViewData.remove(data);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Inflates through the application's inflater with no parent, so the root layout parameters in
	 * the XML are not applied to the row.
	 */
	private View inflateView(int id) {
		return ((LayoutInflater) MainApplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(id,
				null);
	}

	@Override
	public int getCount() {
		int icount = 0;
		synchronized (this) {
			icount = listViewData.size();
		}
		return icount;
	}

	/**
	 * Positions at or past the end give null instead of throwing.
	 */
	@Override
	public Object getItem(int position) {
		synchronized (this) {
			Object o = null;
			if (listViewData.size() > position)
				o = listViewData.get(position);
			return o;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View cv, ViewGroup parent) {

		// A row is inflated only when no recycled view is offered. If inflating fails, whatever cv
		// holds is returned without binding.
		if (cv == null) {
			try {
				ViewHolder holder = new ViewHolder();
				cv = inflateView(R.layout.comment_image_list);
				holder.iv_mysun_image = (ImageView) cv
						.findViewById(R.id.iv_mysun_image);
				holder.rl_msg_hello = (RelativeLayout) cv
						.findViewById(R.id.rl_msg_hello);
				holder.iv_mysun_image_touxiang = (ImageView) cv
						.findViewById(R.id.iv_mysun_image_touxiang);
				holder.tv_mysun_item_time = (IMTextView) cv
						.findViewById(R.id.tv_mysun_item_time);
				holder.tv_comment_cov = (IMTextView) cv
						.findViewById(R.id.tv_comment_cov);
				holder.tv_comment_cov_con = (IMTextView) cv
						.findViewById(R.id.tv_comment_cov_con);
				holder.progressbar_3 = (ProgressBar) cv
						.findViewById(R.id.progressbar_3);
				holder.progressbar_2 = (ProgressBar) cv
						.findViewById(R.id.progressbar_2);
				holder.rl_left = (RelativeLayout) cv.findViewById(R.id.rl_left);
				cv.setTag(holder);
			} catch (Exception ex) {
				return cv;
			}
		}
		// Any exception while binding is logged and the view is returned as it is.
		try {
			SetViewData(position, (ViewHolder) cv.getTag());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cv;

	}

	/**
	 * Returns the position it bound, or 0 when the stored item is null. A position past the end
	 * throws from get, and getView logs it.
	 */
	public int SetViewData(int position, ViewHolder vh) {
		CommentItem hlt = null;
		synchronized (this) {
			hlt = listViewData.get(position);
		}
		if (hlt == null) {
			return 0;
		}
		// Texts and pictures are cleared first, so a row whose binding stops early does not keep
		// the previous item's content.
		vh.tv_comment_cov.setText("");
		vh.tv_comment_cov_con.setText("");
		vh.tv_mysun_item_time.setText("");
		ImageLoader.getInstance().cancelDisplayTask(vh.iv_mysun_image);
		vh.iv_mysun_image.setImageResource(R.drawable.imageloader_default_logo);
		ImageLoader.getInstance().cancelDisplayTask(vh.iv_mysun_image_touxiang);
		vh.iv_mysun_image_touxiang.setImageResource(R.drawable.defalut_touxiang);
		String showName = "";
		String showTouxiang = "";

		String msg = hlt.getPLINFO_MSG();
		primsgfrienditem userinfo = null;
		// For public items, or open items that are not flash-sale reminders (type 5), a missing
		// nickname or picture is filled from the personalInfoList cache, keyed by PL_FID parsed as
		// a long. Only empty fields are written, so values already on the item win.
		if (hlt.getPL_ISPUBLIC() == 1
				|| (hlt.getPLINFO_GONGKAI().equals("1") && hlt
						.getPL_COMMENTTYPE() != 5)) {
			userinfo = personalInfoList.getInstance().getItemShowNiceName(
					Long.parseLong(hlt.getPL_FID()));

			if (userinfo != null) {

				if (StringUtils.isEmpty(hlt.getNickname())) {
					hlt.setNickname(userinfo.nickname);
				}

				if (StringUtils.isEmpty(hlt.getPic())
						&& StringUtils.isNotEmpty(userinfo.getPic())) {
					hlt.setPic(userinfo.getPic());
				}
			}
		}

		vh.progressbar_2.setVisibility(View.GONE);
		vh.progressbar_3.setVisibility(View.GONE);
		vh.tv_comment_cov_con.setSingleLine(true);

		String sImageSrc = hlt.getPL_SHOWURL();
		vh.iv_mysun_image.setVisibility(View.VISIBLE); // 设置image可见
		vh.rl_left.setVisibility(View.VISIBLE);
		// Comment type 0 rewrites the URL through ImageUtil with SEARCH_IMG. Types 2 and 3 hide
		// the picture but keep its space, and show the greeting area instead.
		if (hlt.getPL_COMMENTTYPE() == 0) {
			sImageSrc = ImageUtil.getImagePath(sImageSrc, ImageUtil.SEARCH_IMG);
		} else if (hlt.getPL_COMMENTTYPE() == 2
				|| hlt.getPL_COMMENTTYPE() == 3) {
			vh.iv_mysun_image.setVisibility(View.INVISIBLE);// 设置image隐藏
			vh.rl_msg_hello.setVisibility(View.VISIBLE);
		}

		vh.iv_mysun_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// progressbar_3 appears when the load starts and is hidden on failure, completion or
		// cancellation.
		ImageLoader.getInstance().displayImage(
				sImageSrc,
				vh.iv_mysun_image, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						vh.progressbar_3.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						vh.progressbar_3.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						vh.progressbar_3.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						vh.progressbar_3.setVisibility(View.GONE);
					}
				});

		// The cast throws if the Activity is not a click listener; getView catches it and leaves
		// the row partly bound.
		vh.iv_mysun_image_touxiang.setOnClickListener((View.OnClickListener) act);
		vh.iv_mysun_image_touxiang.setTag(hlt);
		vh.rl_msg_hello.setOnClickListener((View.OnClickListener) act);
		vh.rl_msg_hello.setTag(hlt);

		// The message is chosen in order: PLINFO_TYPE 101, 102 and 103 come first, then comment
		// types 2, 4, 3 and 5. A like (101) with comment type 3 therefore gets the like text. A
		// like also blanks the stored message on the item.
		if (hlt.getPLINFO_TYPE().equals("101")) {
			msg = "给您点赞了";
			hlt.setPLINFO_MSG("");
		} else if (hlt.getPLINFO_TYPE().equals("102")) {
			msg = hlt.getPLINFO_MSG();
		} else if (hlt.getPLINFO_TYPE().equals("103")) {
			vh.tv_comment_cov_con.setSingleLine(false);
		} else if (hlt.getPL_COMMENTTYPE() == 2) {
			msg = "关注了您，快去找他";
		} else if (hlt.getPL_COMMENTTYPE() == 4) {
			msg = "[秀了]";
		} else if (hlt.getPL_COMMENTTYPE() == 3) {
			String mobile;
			// A message longer than 10 characters keeps its first 3 and, from index 7, its tail,
			// with four stars between: "12345678901" becomes "123****8901". A non-empty contact
			// name replaces it.
			if (hlt.getPLINFO_MSG().length() > 10) {
				mobile = hlt.getPLINFO_MSG().substring(0, 3) + "****"
						+ hlt.getPLINFO_MSG().substring(7);
			} else {
				mobile = "您的好友";
			}
			if (StringUtils.isNotEmpty(hlt.getContactName())) {
				mobile = hlt.getContactName();
			}
			msg = mobile + "刚注册" + act.getString(R.string.appname);
			vh.tv_comment_cov_con.setVisibility(View.INVISIBLE);
		} else if (hlt.getPL_COMMENTTYPE() == 5) { // 抢购提醒
			vh.tv_comment_cov_con.setSingleLine(false);
			msg = hlt.getPLINFO_MSG();
			showName = "抢购提醒";
			vh.iv_mysun_image.setVisibility(View.VISIBLE); // 设置image可见
			vh.rl_left.setVisibility(View.GONE);
		}

		// Type 6 always takes the raw message here; it is rewritten with highlighting after the
		// name is known.
		if (hlt.getPL_COMMENTTYPE() == 6) {
			msg = hlt.getPLINFO_MSG();
		}

		// Open items show their own nickname and picture. Other items get the anonymous avatar and
		// a nickname from TouXiangList keyed by show id and PL_FID. When the logged-in user is the
		// poster or the commenter, PL_TYPE 0 or 2 shows the generic anonymous-friend label
		// instead.
		if (hlt.getPL_COMMENTTYPE() != 5) { // 抢购提醒
			if (hlt.getPLINFO_GONGKAI().equals("1")) {
				showName = hlt.getNickname();
				showTouxiang = hlt.getPic();
			} else {
				showTouxiang = "niming";

				KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
				String Userid = sp.getString("userid", "");

				TouXiangList txl = TouXiangList.getInstance();
				TouXiangListItem txlt = txl.get(
						StringUtils.convertString(hlt.getPL_SHOWID()),
						StringUtils.convertString(hlt.getPL_FID()));
				if (hlt.getPL_SHOWUID().equals(Userid)
						|| hlt.getPL_FID().equals(Userid)) {

					long suntype = Long.parseLong(hlt.getPL_TYPE());
					if (suntype == 0 || suntype == 2) {
						showName = "匿名好友";
					} else {
						if (suntype == 0) {
							showName = "匿名好友";
						} else {
							if (hlt.getPLINFO_TYPE().equals("101")) {
								showName = txlt.getNick();
							} else {
								showName = txlt.getNick();
							}
						}
					}

				} else {
					showName = txlt.getNick();
				}
			}
		}

		// An empty name, including a null nickname, falls back to the placeholder text.
		if (StringUtils.isEmpty(showName)) {
			showName = "未设置";
		}
		vh.tv_comment_cov.setText(showName);
		vh.tv_comment_cov.setTag(hlt);
		// "niming" selects the bundled anonymous drawable. Any other non-empty value is loaded as
		// an avatar URL with the rounded options, and an empty value keeps the default avatar.
		if (showTouxiang != null && !showTouxiang.equals("")) {
			if (showTouxiang.equals("niming")) {
				vh.iv_mysun_image_touxiang
						.setImageResource(R.drawable.touxiang_niming);
			} else {

				ImageLoader.getInstance().displayImage(showTouxiang,
						vh.iv_mysun_image_touxiang, touxiangoptions,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								vh.progressbar_2.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								vh.progressbar_2.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								vh.progressbar_2.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								vh.progressbar_2.setVisibility(View.GONE);
							}
						});
			}
		} else {
			vh.iv_mysun_image_touxiang
					.setImageResource(R.drawable.defalut_touxiang);
		}

		vh.tv_comment_cov_con.setText(msg);
		// The name replaces "TA" in quotes. Splitting on "得返利" must give exactly three parts, and
		// each later part, with ￥ removed, must split on "元" into two pieces. "A得返利￥5元，B得返利￥3元。"
		// becomes "A得返利" + green "5元" + "，B得返利" + green "3元" + "。". Java's split drops trailing
		// empty strings, so a message ending right after "元" is not highlighted. Such a message
		// still goes through Html.fromHtml unchanged.
		if (hlt.getPL_COMMENTTYPE() == 6) {
			msg = hlt.getPLINFO_MSG();
			msg = msg.replace("TA", "\"" + showName + "\""); // 将TA换成名称
			String[] msgStr = msg.split("得返利"); // 对金额进行高亮颜色设置
			String fanliColor = "<font color=\"#6aad00\">%s元</font>";

			if (msgStr != null && msgStr.length == 3) {
				String fanli1[] = msgStr[1].replace("￥", "").split("元");
				if (fanli1 != null && fanli1.length == 2) {
					String fanli2[] = msgStr[2].replace("￥", "").split("元");
					if (fanli2 != null && fanli2.length == 2) {
						msg = msgStr[0] + "得返利"
								+ String.format(fanliColor, fanli1[0])
								+ fanli1[1] + "得返利"
								+ String.format(fanliColor, fanli2[0])
								+ fanli2[1];
					}
				}
			}

			vh.tv_comment_cov_con.setText(Html.fromHtml(msg));
			vh.tv_comment_cov_con.setSingleLine(false);
			vh.iv_mysun_image.setVisibility(View.VISIBLE); // 设置image可见

		}
		vh.tv_comment_cov_con.setVisibility(View.VISIBLE);
		vh.tv_comment_cov_con.setTag(hlt);

		// PLINFO_TIME is read as epoch milliseconds. Items from the current calendar day show only
		// HH:mm, older ones only the date. A non-numeric value throws here, and getView logs
		// it.
		long time = Long.parseLong(hlt.getPLINFO_TIME());
		Date d1 = new Date(time);
		String de = MimiSunTool.Format(d1, "yyyy年MM月dd日");
		String dt = MimiSunTool.Format(d1, "HH:mm");

		Date d2 = new Date();
		if (MimiSunTool.Format(d2, "yyyy年MM月dd日").equals(de)) {
			vh.tv_mysun_item_time.setText(dt);
		} else {
			vh.tv_mysun_item_time.setText(de);
		}

		return position;
	}

	/**
	 * Clears the cached nickname and picture of every item from that user, so the next bind
	 * refills them from personalInfoList. Items that take neither the public nor the open path
	 * keep the blanks. The list is not refreshed, and exceptions are ignored.
	 */
	public void Update(String uid) {
		try {
			if (listViewData != null && listViewData.size() > 0) {
				for (CommentItem s : listViewData) {
					if (s.getPL_FID().equals(uid)) {
						s.setNickname("");
						s.setPic("");
					}
				}

			}
		} catch (Exception ex) {

		}

	}

	/**
	 * Holds each row's child views, looked up once at inflation and stored as the row view's tag.
	 */
	public static class ViewHolder {

		public IMTextView tv_mysun_item_time, tv_comment_cov,
				tv_comment_cov_con;
		public ImageView iv_mysun_image, iv_mysun_image_touxiang;
		public RelativeLayout rl_msg_hello, rl_left;
		public ProgressBar progressbar_2, progressbar_3;
	}

}
