/*
 * Binds a list of shared posts to rows that show the author's avatar and name, the post date,
 * optional text and a nested grid of pictures. Posts are appended with addListData and removed
 * with clearData, and every read or write of the list is synchronized on the adapter.
 * getLastTimestamp hands back the last post's stored timestamp for the next load. Clicks on a
 * row's content area or avatar go to the hosting activity, and the tapped view's tag carries the
 * post.
 */
package com.nornefen.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nornefen.R;
import com.nornefen.activity.PackageConfig;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.FriendShowDetailItem;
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

public class ProductShowAdapter extends BaseAdapter {

	private BaseActivity act;
	/**
	 * Grid cell edge in pixels, used both for the pictures and to size each row's grid.
	 */
	private int imagesize;//每个图片的大小
	private DisplayImageOptions options;
	private List<FriendShowDetailItem> listViewData = new ArrayList<FriendShowDetailItem>();//一组数据
	private int cols = 3;//每行显示图片数

	public ProductShowAdapter(BaseActivity act) {
		this.act = act;
		// Screen width minus a 53dp margin, split over cols columns with integer division; e.g. a
		// 1080px screen where dip2px gives 159 yields (1080-159)/3 = 307.
		imagesize = (Utils.getScreenWidth(act) - Utils.dip2px(act, 53))/cols;
	    // Avatar options: the default avatar shows while loading and on failure, and the bitmap is
	    // drawn with rounded corners of Utils.dip2px(act,18).
	    options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.defalut_touxiang) // 设置图片下载期间显示的图片
		.showImageOnFail(R.drawable.defalut_touxiang) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer( new RoundedBitmapDisplayer(Utils.dip2px(act,18)))// 圆角显示
		.build(); // 创建配置过得DisplayImageOption对象
	}

	@Override
	public int getCount() {
		synchronized (this) {
			int count =listViewData.size();	
			return count;
		}
	}

	@Override
	public Object getItem(int position) {
		synchronized (this) {
			// Positions past the end give null rather than throwing.
			if (listViewData.size() > position) {
				return listViewData.get(position);
			}
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// A holder is built only for a freshly inflated row, and recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) {
				ViewHolder viewHolder = new ViewHolder();
				convertView = inflateView(R.layout.productshow_item);
				viewHolder.iv_head = ((ImageView) convertView.findViewById(R.id.iv_head));
				viewHolder.ll_content = convertView.findViewById(R.id.ll_content);
				viewHolder.tv_nick = (IMTextView) convertView.findViewById(R.id.tv_nickname);
				viewHolder.tv_time = (IMTextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_content = (IMTextView) convertView
						.findViewById(R.id.tv_content);
				viewHolder.gridView = (GridView)convertView.findViewById(R.id.gridView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			setViewData(position, viewHolder);
		} catch (Exception e) {
		}
		return convertView;
	}

	/**
	 * Binds one post into a holder and returns the position, or 0 if the stored element is null;
	 * getView ignores the result.
	 */
	private int setViewData(int position, final ViewHolder viewHolder) {
		FriendShowDetailItem item;
		synchronized (this) {
			item = listViewData.get(position);
		}

		if (null == item) {
			return 0;
		}
		// setOnClickListener takes act, so BaseActivity must implement View.OnClickListener; the
		// item in the tag lets the activity tell rows apart.
		viewHolder.ll_content.setOnClickListener(act);
		viewHolder.ll_content.setTag(item);
		// The stored timestamp is relative and only becomes epoch milliseconds once
		// PackageConfig.timestamp is added.
		Date createDate = new Date(item.getTimestamp() + PackageConfig.timestamp.longValue()) ;
		viewHolder.tv_time.setText(MimiSunTool.Format(createDate,"yyyy/M.d"));
		String description = item.getDescription();
		if(StringUtils.isEmpty(description)){
			viewHolder.tv_content.setVisibility(View.GONE);
		}else{
			viewHolder.tv_content.setText(description);
			viewHolder.tv_content.setVisibility(View.VISIBLE);
		}
		viewHolder.iv_head.setTag(item);
		viewHolder.iv_head.setOnClickListener(act);

		// Only ispublic == 1 shows the real author; any other value is drawn as anonymous.
		if (item.getIspublic() == 1) {
			//公开的
			primsgfrienditem msgfrienditem = personalInfoList.getInstance().getItemShowNiceName(item.getUserid());
			String nickname = null;
			// Name priority: the remark name from personalInfoList, then the post's own nickname,
			// then the "未设置" fallback.
			if(msgfrienditem != null && StringUtils.isNotEmpty(msgfrienditem.getNickname())){//如果有备注名,则显示备注名
				nickname = msgfrienditem.getNickname();
			}else{
				if(StringUtils.isEmpty(item.getUsernick())){
					nickname = "未设置" ;
				}else{
					nickname = item.getUsernick();
				}
			}
			viewHolder.tv_nick.setText(nickname);
			String icon = item.getUserimg();
			if (StringUtils.isEmpty(icon)) {
				viewHolder.iv_head.setImageResource(R.drawable.defalut_touxiang);
			} else {
				ImageLoader.getInstance().displayImage(icon,viewHolder.iv_head,options);
			}
		} else {
			//匿名
			viewHolder.iv_head.setImageResource(R.drawable.touxiang_niming);
			viewHolder.tv_nick.setText("匿名朋友");
		}
		// A new grid adapter is built on every bind, so a recycled row never keeps the previous
		// post's pictures.
		ImageGridAdapter gridAdapter = new ImageGridAdapter(act,imagesize);
		GridView gridView = viewHolder.gridView;
		gridView.setAdapter(gridAdapter);//设置数据源
		gridAdapter.addData(item.getPic());//添加图片
		gridAdapter.addListData(item.getSubimgs());//添加图片URL
		gridAdapter.notifyDataSetChanged();
		int count = gridAdapter.getCount();//返回图片数量
		ViewGroup.LayoutParams lps = gridView.getLayoutParams();
		if(count >0){
			// Rows are the ceiling of count/cols; e.g. 4 pictures with 3 columns give 1 plus 1 for
			// the remainder, so 2 rows and a height of 2*imagesize.
			int line = count/cols;
			if(count%cols!=0)line+=1;//如果除不尽多余的图片要多显示一行
			lps.height =imagesize*line;
			gridView.setVisibility(View.VISIBLE);//如果大于0为了显示它要设置显示状态
		}else{
			lps.height =0;
			gridView.setVisibility(View.GONE);
		}
		return position;
	}
	private View inflateView(int resId) {
		return LayoutInflater.from(act).inflate(resId, null);
	}

	private class ViewHolder {
		public ImageView iv_head;
		public View ll_content;
		public IMTextView tv_nick; 
		public IMTextView tv_time;
		public IMTextView tv_content;
		public GridView gridView;
	}

	/**
	 * A null or empty list is ignored; the caller must call notifyDataSetChanged itself.
	 */
	public void addListData(List<FriendShowDetailItem> list) {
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
	
	public void clearData() {
		synchronized (this) {
			if (listViewData != null) {
				listViewData.clear();
			}
		}
	}
	
	/**
	 * 为下次加载提供最后一条的时间
	 */
	public long getLastTimestamp() {
		synchronized (this) {
			if (listViewData != null && listViewData.size() > 0) {
				// Returns the raw stored value without the PackageConfig offset, or 0 when there
				// are no posts.
				return listViewData.get(listViewData.size() - 1).getTimestamp();
			}
			return 0;
		}
	}
}
