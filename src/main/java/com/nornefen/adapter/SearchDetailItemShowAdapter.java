/*
 * Binds a list of posts to rows that show an author head image and nickname (or an anonymous
 * placeholder), a year/month/day date, optional text and a nested GridView of pictures. Callers
 * fill the list with addListData and empty it with clearData, clearNetData or clearDestory, and
 * every list read and write locks on the adapter. getView gets a row from createView, setViewData
 * fills it, and initGridView builds a fresh picture adapter and sizes the grid from its item
 * count.
 */
package com.nornefen.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchDetailItemShowAdapter extends BaseAdapter {
	private BaseActivity act = null;
	/**
	 * Number of picture columns, used both for the cell size and for the grid's row count.
	 */
	private int cols = 3;
	private List<HomeListItem> listViewData = new ArrayList<HomeListItem>();
	/**
	 * When false, getView ignores convertView and inflates a new row on every call.
	 */
	private boolean reuse = true;
	/**
	 * Only exposed through getTimestamp and setTimestamp; nothing in this class reads it.
	 */
	private long timestamp = 0L;

	public SearchDetailItemShowAdapter(BaseActivity act) {
		this(act, true);
	}

	private DisplayImageOptions options;
	/**
	 * Side of one picture cell in pixels: screen width minus 50 dp, split across cols, e.g. (1080
	 * - 150) / 3 = 310 when 50 dp is 150 px.
	 */
	private int imagesize;

	public SearchDetailItemShowAdapter(BaseActivity act, boolean reuse) {
		super();
		this.act = act;
		this.reuse = reuse;
		imagesize = (Utils.getScreenWidth(act) - Utils.dip2px(act, 50)) / cols;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defalut_touxiang)
				.showImageOnFail(R.drawable.defalut_touxiang).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(Utils.dip2px(act, 18)))
				.build();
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
			if (listViewData.size() > position)
				return listViewData.get(position);
			return null;
		}
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		try {
			if (reuse) {
				if (view == null)
					view = createView();
			} else
				// 如果不重用则每次构造新的view
				view = createView();

			// The holder comes from the tag set in createView.
			ViewHolder vh = (ViewHolder) view.getTag();
			i = setViewData(i, vh);
			view.setVisibility(View.VISIBLE);

		} catch (Exception ex) {
			// A failed bind hides the row rather than leaving a reused view's old content visible.
			ex.printStackTrace();
			if (view != null)
				view.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	private View createView() {
		ViewHolder vh = new ViewHolder();

		View view = act.inflateView(R.layout.search_detail_item_show_item);
		vh.ll_content = view.findViewById(R.id.ll_content);
		vh.iv_head = (ImageView) view.findViewById(R.id.iv_head);
		vh.tv_nick = (IMTextView) view.findViewById(R.id.tv_nickname);
		vh.tv_time = (IMTextView) view.findViewById(R.id.tv_time);
		vh.tv_content = (IMTextView) view.findViewById(R.id.tv_content);
		vh.gridView = (GridView) view.findViewById(R.id.gridView);
		view.setTag(vh);
		return view;
	}

	/**
	 * Reads by direct index, so a position past the end throws and getView hides the row; a null
	 * entry returns 0 with the widgets unchanged.
	 */
	private int setViewData(int position, ViewHolder vh) {
		HomeListItem item = null;
		synchronized (this) {
			item = listViewData.get(position);
		}

		if (item == null) {
			return 0;
		}

		// Public posts take the nickname from the shared personal info list first, then the item's
		// own nickname, then a fixed placeholder.
		if (item.getispublic()) {

			// 获取要显示的昵称信息
			primsgfrienditem showiteminfo = personalInfoList.getInstance()
					.getItemShowNiceName(
							StringUtils.convertString(item.getOnwerid()));

			String nickname;
			if (showiteminfo != null
					&& StringUtils.isNotEmpty(showiteminfo.getNickname())) {
				nickname = showiteminfo.getNickname();
			} else {
				if (StringUtils.isEmpty(item.getNickname())) {
					nickname = "未设置";
				} else {
					nickname = item.getNickname();
				}
			}

			vh.tv_nick.setText(nickname);

			String headImgurl = item.getImg();
			if (StringUtils.isEmpty(headImgurl)) {
				headImgurl = "drawable://" + R.drawable.defalut_touxiang;
			}
			ImageLoader.getInstance().displayImage(headImgurl,
					vh.iv_head, options);
		} else {
			// 是匿名晒单的方式
			String headImgurl = "drawable://" + R.drawable.pl_niming;
			// Anonymous posts always get the anonymous head image and a fixed nickname.
			ImageLoader.getInstance().displayImage(headImgurl,
					vh.iv_head, options);

			vh.tv_nick.setText("匿名朋友");
		}

		vh.tv_time.setText(MimiSunTool.Format(
				new Date(StringUtils.convertString(item.getSundate())),
				"yyyy/M/d"));
		// The VISIBLE branch is needed because a reused row may have had its text hidden.
		if (StringUtils.isEmpty(item.getContent())) {
			vh.tv_content.setVisibility(ViewGroup.GONE);
		} else {
			vh.tv_content.setVisibility(ViewGroup.VISIBLE);
			vh.tv_content.setText(item.getContent());
		}

		vh.ll_content.setTag(item);
		vh.ll_content.setOnClickListener(act);
		vh.iv_head.setTag(item);
		vh.iv_head.setOnClickListener(act);
		// 加载图像等
		initGridView(vh.gridView, item);
		return position;
	}

	// 初始化商品的显示
	private void initGridView(GridView gridView, final HomeListItem item) {
		// 初始化控件
		ImageGridAdapter gridadapter = new ImageGridAdapter(act, imagesize);
		// A new picture adapter per bind keeps reused rows from showing another post's pictures.
		gridView.setAdapter(gridadapter);
		// 图片列表
		String Filterfiles = null;
		gridadapter.addData(item.getImgsrc());
		Filterfiles = item.getSubimgs();
		gridadapter.addListData(Filterfiles);
		gridadapter.notifyDataSetChanged();

		// 调整gridview的高度
		int temSized = gridadapter.getCount();
		int heightGrid;
		ViewGroup.LayoutParams lr = gridView.getLayoutParams();
		if (temSized > 0) {
			// Rows are count divided by cols, rounded up: 4 pictures give v = 1, then 2, so the
			// height is 2 × 310 = 620.
			int v = temSized / cols;
			if (temSized % cols != 0) {
				v++;
			}
			heightGrid = imagesize * v;
			lr.height = heightGrid;
			gridView.setVisibility(View.VISIBLE);
		} else {
			// With no pictures the grid is hidden with zero height, so a reused row drops its old
			// height.
			heightGrid = 0;
			lr.height = heightGrid;
			gridView.setVisibility(View.GONE);
		}
	}

	// ========================================
	// 添加数据
	// ========================================
	public void addListData(List<HomeListItem> datas) {
		try {
			synchronized (this) {
				if (datas == null || datas.size() <= 0) {
					return;
				}
				listViewData.addAll(datas);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Call only when discarding the adapter: getCount, getItem and addListData do not check for a
	 * null list.
	 */
	public void clearDestory() {
		clearNetData();
		listViewData = null;
	}

	public void clearNetData() {
		synchronized (this) {
			if (listViewData != null) {
				for (HomeListItem item : listViewData) {
				}
				listViewData.clear();
			}
		}

		// This clears the app-wide ImageLoader memory cache, not just this list's images.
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

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	private class ViewHolder {
		public View ll_content;
		public ImageView iv_head;
		public IMTextView tv_nick;
		public IMTextView tv_time;
		public IMTextView tv_content;
		public GridView gridView;
	}
}
