/*
 * Backs a list of followed or follower users: rows hold JsonGuanzhuItem entries added through
 * AddListData and bound in getView through SetViewData. Binding fills any missing nickname, avatar
 * and follow flags from the personalInfoList cache. Nickname and flags are written back into the
 * item, so later binds use the stored values. Each follow-state button is tagged with its item and
 * sends clicks to the hosting activity. List access goes through synchronized(this) in most
 * methods. clearNetData also flushes the image loader memory cache and recycles the bitmaps held
 * in BitmapC.
 */
package com.nornefen.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.JsonGuanzhuItem;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GuanZhuAdapter extends BaseAdapter
{
	private BaseActivity act;
	/**
	 * Ordered row data; getTimestamp reads its last entry and getMaxTimestamp its first.
	 */
	private List<JsonGuanzhuItem> listViewData = new ArrayList<JsonGuanzhuItem>();
	private ImageLoader imgloader;
	/**
	 * Square thumbnail side, set once in the constructor to a third of the screen width less 2 px.
	 */
	private int imagew = 0, imageh = 0;

	private DisplayImageOptions options;
	
	private long timestamp = 0;
	/**
	 * Selects which nickname view SetViewData shows: 1 uses myhome_guanzhu_item_nick2, any other
	 * value uses nicheng.
	 */
	public int type = 0;
	/**
	 * Optional bitmap map whose entries clearBitmap recycles; it stays null unless assigned.
	 */
	public HashMap<String, Bitmap> BitmapC=null;

	public GuanZhuAdapter(BaseActivity activity)
	{
		act = activity;
		imgloader = ImageLoader.getInstance();
		// Avatar options: the default avatar drawable shows while loading and on failure, images
		// are cached in memory and on disk, and corners are rounded with a radius of 20 dp
		// converted to pixels.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defalut_touxiang)
				.showImageOnFail(R.drawable.defalut_touxiang)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(Utils.dip2px(act, 20))).build();

		// For example, a 1080 px wide screen gives 1080 / 3 - 2 = 358 px.
		imagew = imageh = (Utils.getScreenWidth(act) / 3) - 2;
	}

	public long getTimestamp()
	{
		// Returns 0 when the list is null or empty; otherwise the timestamp of the last row.
		if (listViewData != null && listViewData.size() > 0)
		{
			return listViewData.get(listViewData.size() - 1).getTimestamp();
		}
		return 0;
	}
	
	public long getMaxTimestamp()
	{
		if (listViewData != null && listViewData.size() > 0)
		{
			return listViewData.get(0).getTimestamp();
		}
		return 0;
	}

	public void setTimestamp(long time)
	{
		this.timestamp = time;
	}

	/**
	 * Afterwards the list reference is null, so the adapter must not be filled or bound again.
	 */
	public void clearDestory()
	{
		this.clearNetData();
		this.listViewData = null;
	}
	
	public void clearData()
	{
		synchronized (this)
		{
			this.listViewData.clear();
		}
	}

	/**
	 * Empties the rows, then drops the image loader's memory cache, recycles BitmapC's bitmaps and
	 * asks the JVM for a collection.
	 */
	public void clearNetData()
	{
		synchronized (this)
		{
			for (JsonGuanzhuItem sinfo : listViewData)
			{
			}
			listViewData.clear();
		}
		ImageLoader.getInstance().clearMemoryCache();
		clearBitmap();
		System.gc();
	}
	
	public void clearBitmap()
	{
		if(BitmapC!=null){
			// Recycles only bitmaps not already recycled, then clears and nulls the map, so a
			// second call does nothing.
			for (Bitmap bm : BitmapC.values())
			{
				if(bm!=null&&!bm.isRecycled())
				{
					bm.recycle();
				}
			}
			BitmapC.clear();
			BitmapC=null;
		}
		
	}

	public void AddListData(List<JsonGuanzhuItem> data)
	{
		try
		{
			synchronized (this)
			{
				for (JsonGuanzhuItem s : data)
				{
					// Each incoming nickname is blanked, so SetViewData refills it from the
					// personalInfoList cache on first bind; any exception, such as null data, is
					// printed and items added before it stay.
					s.setNickname("");
					listViewData.add(s);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public int getCount()
	{
		synchronized (this)
		{
			return listViewData.size();
		}
	}

	@Override
	public Object getItem(int position)
	{
		synchronized (this)
		{
			// A position past the end gives null instead of throwing.
			return listViewData.size() > position ? listViewData.get(position) : null;
		}
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	public void Update(JsonGuanzhuItem item){
		if(listViewData!=null&&listViewData.size()>0){
			listViewData.set(listViewData.indexOf(item), item);
		}
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent)
	{
		try
		{
			// Inflates and builds the holder only for a fresh view; a recycled view reuses the
			// holder stored as its default tag.
			if (cv == null)
			{
				ViewHolder holder = new ViewHolder();
				cv = act.inflateView(R.layout.fansactivity_item);

				holder.tongxiang = (ImageView) cv.findViewById(R.id.iv_search_more_item_head_img);
				holder.nicheng = (IMTextView) cv.findViewById(R.id.myhome_guanzhu_item_nick);
				holder.guanzhu = (IMTextView) cv.findViewById(R.id.mysun_guanzhu_jiaguanzhu);
				holder.xianghuguanzhu = (IMTextView) cv.findViewById(R.id.mysun_guanzhu_xianghu);
				holder.yiguanzhu = (IMTextView) cv.findViewById(R.id.mysun_guanzhu_yiguanzhu);
				holder.myhome_guanzhu_item_ftype=(IMTextView)cv.findViewById(R.id.myhome_guanzhu_item_ftype);
				holder.myhome_guanzhu_item_nick2=(IMTextView)cv.findViewById(R.id.myhome_guanzhu_item_nick2);
				cv.setTag(holder);
			}
			// Besides the holder, the row carries its item under tag_first, so code holding the
			// row view can reach its item.
			cv.setTag(R.id.tag_first, listViewData.get(position));
			SetViewData(position, (ViewHolder) cv.getTag());

		}
		catch (Exception e)
		{

		}
		// Any exception during inflate or bind is swallowed, and the view is returned as it
		// stands.
		return cv;
	}

	public int SetViewData(int position, ViewHolder vh)
	{
		JsonGuanzhuItem hlt;
		synchronized (this)
		{
			hlt = listViewData.get(position);
		}
		if (hlt == null)
		{
			return 0;
		}

		primsgfrienditem userinfo = null;
		// Two cache lookups keyed by the item id parsed as a long: userinfo supplies follow flags,
		// and userinfoNickname supplies nickname and avatar; a non-numeric id throws
		// NumberFormatException, which getView catches.
		userinfo = personalInfoList.getInstance().getItem(Long.parseLong(hlt.getId()));
		 primsgfrienditem userinfoNickname=	personalInfoList.getInstance().getItemShowNiceName(Long.parseLong(hlt.getId()));
		
		String sImageSrc = hlt.pic;
		// The cached avatar is used only when the item's own pic is empty.
		if(userinfoNickname!=null&&StringUtils.isEmpty(sImageSrc)){
			sImageSrc=userinfoNickname.getPic();
		}
		// Resets every optional view first, because a recycled row keeps the visibility from its
		// previous item.
		vh.nicheng.setVisibility(View.VISIBLE);
		vh.myhome_guanzhu_item_nick2.setVisibility(View.VISIBLE);
		vh.xianghuguanzhu.setVisibility(View.GONE);
		vh.yiguanzhu.setVisibility(View.GONE);
		vh.guanzhu.setVisibility(View.GONE);
		vh.myhome_guanzhu_item_ftype.setVisibility(View.GONE);
		
		if(type==1){
			vh.nicheng.setVisibility(View.GONE);
			vh.myhome_guanzhu_item_nick2.setVisibility(View.VISIBLE);
			// A cached nickname is stored into the item; when neither source has one the label
			// reads 未设置 without storing it, so the cache is tried again on the next bind.
			if(StringUtils.isEmpty(hlt.nickname)){
				if(userinfoNickname!=null){
					hlt.nickname=userinfoNickname.getNickname();
					vh.myhome_guanzhu_item_nick2.setText(hlt.nickname);
				}
				else
				{
					vh.myhome_guanzhu_item_nick2.setText("未设置");
				}
			}
			else
			{
				vh.myhome_guanzhu_item_nick2.setText(hlt.nickname);
			}
		}
		else
		{
			vh.nicheng.setVisibility(View.VISIBLE);
			vh.myhome_guanzhu_item_nick2.setVisibility(View.GONE);
			if(StringUtils.isEmpty(hlt.nickname)){
				if(userinfoNickname!=null){
					hlt.nickname=userinfoNickname.getNickname();
					vh.nicheng.setText(hlt.nickname);
				}
				else
				{
					vh.nicheng.setText("未设置");
				}
			}
			else
			{
				vh.nicheng.setText(hlt.nickname);
			}
		}
		
		
		
		if (userinfo != null)
		{
			// Flags come from the cache only when the item lacks them, stored as strings, e.g. 1
			// becomes "1".
			if (StringUtils.isEmpty(hlt.isfans) )
			{
				hlt.isfans = "" + userinfo.isfans;
			}
			if(StringUtils.isEmpty(hlt.isfollowed))
			{
				hlt.isfollowed = "" + userinfo.getGuanzhustate();
			}
		}

		// Both flags must be non-empty: "1" and "1" shows the mutual button, isfollowed "1" alone
		// shows the followed button, and "0" shows the follow button; any other value leaves all
		// three hidden.
		if (StringUtils.isNotEmpty(hlt.isfans) && StringUtils.isNotEmpty(hlt.isfollowed))
		{
			if (hlt.isfans.equals("1") && hlt.isfollowed.equals("1"))
			{
				vh.xianghuguanzhu.setVisibility(View.VISIBLE);
				vh.yiguanzhu.setVisibility(View.GONE);
				vh.guanzhu.setVisibility(View.GONE);
			}
			else if (hlt.isfollowed.equals("1"))
			{
				vh.yiguanzhu.setVisibility(View.VISIBLE);
				vh.guanzhu.setVisibility(View.GONE);
				vh.xianghuguanzhu.setVisibility(View.GONE);
			}
			else if (hlt.isfollowed.equals("0"))
			{
				vh.guanzhu.setVisibility(View.VISIBLE);
				vh.yiguanzhu.setVisibility(View.GONE);
				vh.xianghuguanzhu.setVisibility(View.GONE);
			}

		}

		
		imgloader.displayImage(sImageSrc, vh.tongxiang, options);
		// Each button gets the item as its tag and the activity as its listener, so the activity's
		// onClick can tell which row was tapped.
		vh.xianghuguanzhu.setOnClickListener(act);
		vh.xianghuguanzhu.setTag(hlt);
		vh.yiguanzhu.setOnClickListener(act);
		vh.yiguanzhu.setTag(hlt);
		vh.guanzhu.setOnClickListener(act);
		vh.guanzhu.setTag(hlt);

		// Returns the bound position, or 0 when the row item was null.
		return position;
	}

	
	/**
	 * Holds a row's views, so findViewById runs once per inflated row.
	 */
	public static class ViewHolder
	{
		public ImageView tongxiang = null;
		public IMTextView nicheng = null;
		public IMTextView guanzhu = null;
		public IMTextView yiguanzhu = null;
		public IMTextView xianghuguanzhu = null;
		public IMTextView myhome_guanzhu_item_ftype=null;
		public IMTextView myhome_guanzhu_item_nick2=null; // 昵称
	}
}
