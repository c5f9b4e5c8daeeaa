/*
 * Binds the comment list of one post (showId), holding the comments in listViewData, which every
 * mutator changes under synchronized(this). getCount reports one row when the list is empty, so a
 * placeholder row is always drawn. getView inflates or recycles a row and hands binding to
 * SetViewData. SetViewData resolves display names from personalInfoList or TouXiangList, depending
 * on each comment's anonymous flag and on whether its user is lz_UserId. It then sets the reply
 * prefix, nickname style, avatar, attached image and time. The lz names stay empty until setLZInfo
 * has been called.
 */
package com.nornefen.adapter;

import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nornefen.R;
import com.nornefen.activity.PackageConfig;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.ContentPlListItem;
import com.nornefen.struct.HomeItemImgs;
import com.nornefen.struct.TouXiangList;
import com.nornefen.struct.TouXiangListItem;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 文章详情界面评论列表适配器
 */
public class ContentItemAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows and read resources, and serves as the click listener for avatars and
	 * attached images.
	 */
	private BaseActivity act;
	/**
	 * Duplicates are kept out through contains, so ContentPlListItem.equals decides what counts as
	 * the same comment.
	 */
	private List<ContentPlListItem> listViewData = new ArrayList<ContentPlListItem>();
	private ImageLoader imageLoader;
	/**
	 * Avatar options with rounded corners of 18dp radius; option below is for attached images.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions option;
	/**
	 * Decides which of lz_RealName or lz_AnoName gets the fixed label string and which is looked
	 * up.
	 */
	private boolean isPublic;
	private long showId;
	private long lz_UserId; //楼主ID
	private String lz_NickName;
	private String lz_RealName;
	private String lz_AnoName;
	/**
	 * Indexed by a comment's imgno minus one, since imgno counts from 1.
	 */
	public List<HomeItemImgs> imgs;
	/**
	 * Any nonzero value stops attached images from showing on every row.
	 */
	public int imgno=0;
	/**
	 * When false, every row shows only tv_no_data; deleteItem clears it, and only setIsHasData
	 * sets it again.
	 */
	private boolean isHasData = true;
	/**
	 * These four fields are scratch state for one SetViewData call and are reset there.
	 */
	private boolean isAnstwer_self = false;
	private boolean isAnswerReal = false;
	private String nimingNAME = "";
	private String publicName = "";

	public void setIsHasData(boolean isHasData) {
		this.isHasData = isHasData;
	}
	
	public ContentItemAdapter(BaseActivity act,long showId)
	{
		// Starts with userId 0 and isPublic false.
		this(act,showId,0,false);
	}
	
	public ContentItemAdapter(BaseActivity act,long showId,long userId,boolean isPublic) {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defalut_touxiang)
				.showImageOnFail(R.drawable.defalut_touxiang).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(Utils.dip2px(act, 18)))
				.build();
		
		
		option = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imageloader_default_logo)
				.showImageOnFail(R.drawable.imageloader_default_logo)
				.cacheOnDisk(true).build();
		
		this.act = act;
		this.showId = showId;
		this.isPublic = isPublic;
		this.lz_UserId = userId;
		imageLoader =  ImageLoader.getInstance();
	}
	
	/**
	 * When isPublic, the anonymous name comes from TouXiangList for (showId, lz_UserId) and stays
	 * unchanged if no entry is found; otherwise the real name comes from getLZNickName.
	 */
	private void initLZName()
	{
		if(isPublic)
		{
			this.lz_RealName = "楼主";
			//get anoname
			TouXiangListItem item = TouXiangList.getInstance().get(showId, lz_UserId);
			if(item !=null)
			{
				this.lz_AnoName = item.getNick();
			}
		}else
		{
			this.lz_RealName = getLZNickName();
			this.lz_AnoName = "楼主";
		}
	}
	

	public  String getLZRealName()
	{
		// A null name is stored as "" so later concatenation never prints "null".
		if(lz_RealName == null)
		{
			lz_RealName = "";
		}
		
		return lz_RealName;
	}
	
	public String getLZAnoName()
	{
		if(lz_AnoName == null)
		{
			lz_AnoName = "";
		}
		
		return lz_AnoName;
	}
	
	/**
	 * Call this before rows are drawn, or both lz names resolve to "".
	 */
	public void setLZInfo(boolean isPublic, long userId)
	{
		this.isPublic = isPublic;
		this.lz_UserId = userId;
		initLZName();
	}

	public void clearData() {
		// This does not reset isHasData.
		synchronized (this) {
			if (listViewData != null) {
				listViewData.clear();
			}
		}
	}
	
	public void deleteItem(ContentPlListItem item)
	{
		synchronized(this)
		{
			listViewData.remove(item);
			if(listViewData.size() == 0)
			{
				isHasData = false;
			}
		}
	}

	/**
	 * Settles a comment the server has confirmed. If its id is already listed, the matching local
	 * copy (type 0, same localid) is removed. Otherwise the local copy with the same localid is
	 * turned in place into type 1, with localid "0" and the server id and timestamp. Example: a
	 * local entry "abc" and a server echo with id 42 and localid "abc" make that entry id 42,
	 * unless 42 is already present. item.getLocalid() must not be null.
	 */
	public void updateItem(ContentPlListItem item)
	{
		synchronized(this)
		{
			if(item == null) return;
			if(listViewData == null || listViewData.size() <= 0) return;
			for(ContentPlListItem it:listViewData)
			{
				if(it != null)
				{
					// This test gives the same result on every pass, so it is decided at the first
					// non-null element.
					if(checkExist(item.getId()))
					{
						// Walks from the end and removes at most one entry.
						for(int i = listViewData.size() -1; i>=0; i--)
						{
							ContentPlListItem itx = listViewData.get(i);
							if(itx != null)
							{
								if(item.getLocalid().equals( itx.getLocalid()))
								{
									if(itx.getType() == 0)
									{
										listViewData.remove(i);
										break;
									}
										
								}
							}
						}
						
						// Leaving the outer for-each right after removing avoids a
						// ConcurrentModificationException from its iterator.
						break;
					}
					
					//本地发送的评论：更新为服务器返回的 id
					if(item.getLocalid().equals( it.getLocalid()))
					{
						if(it.getType() == 0)
						{
							it.setType(1);
							it.setLocalid("0");
							it.setId(item.getId());
							it.setPubtimestamp(item.getPubtimestamp());
							break;
							
						}
							
					}
				}
			}
		}
	}
	
	/**
	 * Ids of zero or below always give false; the nested lock is reentrant when this is called
	 * from updateItem.
	 */
	private boolean checkExist(long id)
	{
		synchronized (this) {
			try {
				if (id > 0 && listViewData != null
						&& listViewData.size() > 0) {
					for (ContentPlListItem s : listViewData) {
						if (s.getId() == id) {
							return true;
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Appends in the given order and skips items already present.
	 */
	public void AddListData(List<ContentPlListItem> data) {
		synchronized (this) {
			try {
				if (data != null && data.size() > 0) {
					for (ContentPlListItem s : data) {
						if (!listViewData.contains(s)) {
							listViewData.add(s);
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void AddListData(ContentPlListItem data) {
		synchronized (this) {
			try {
				if (data != null && !listViewData.contains(data)) {
					listViewData.add(data);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void deleteDataList(List<String> deletecomment) {
		synchronized (this) {
			try {
				if (deletecomment == null || deletecomment.size() == 0) {
					return;
				}
				if (listViewData == null || listViewData.size() == 0) {
					return;
				}
				// One probe object is reused, with only its id changed, and removal takes whatever
				// equals the probe.
				ContentPlListItem deleteItem = new ContentPlListItem();
				for (String id : deletecomment) {
					deleteItem.setId(StringUtils.convertString(id));
					listViewData.remove(deleteItem);
					// Stops early once nothing is left to remove.
					if (listViewData.size() == 0) {
						break;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public  int getCount()
	{
		// An empty list still yields one row, so the placeholder can be shown.
		return listViewData.size() == 0 ? 1 : listViewData.size();
	}
	
	public int getDataCount()
	{
		return listViewData.size();
	}

	@Override
	public Object getItem(int index) {

		// Returns null when out of range, including position 0 of the placeholder row.
		return listViewData.size() > index ? listViewData.get(index)
				: null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		ViewHolder holderView = null;
		try {
			if (cv == null) {
				holderView = new ViewHolder();
				cv = act.inflateView(R.layout.homeitempl_item);

				holderView.iv_pl_touxiang = (ImageView) cv.findViewById(R.id.iv_homeitem_pl_touxiang);
				holderView.tv_pl_nick = (IMTextView) cv.findViewById(R.id.tv_homeitem_pl_nick);
				holderView.tv_pl_content = (IMTextView) cv.findViewById(R.id.tv_home_item_pl_content);
				holderView.tv_pl_time = (IMTextView) cv.findViewById(R.id.tv_home_item_pl_time);
				holderView.tv_no_data = (IMTextView) cv.findViewById(R.id.tv_no_data);
				holderView.v_home_title_icon = cv.findViewById(R.id.v_home_title_icon);
				holderView.pl_imgno = (ImageView)cv.findViewById(R.id.pl_imgno);
				cv.setTag(holderView);
			} else {
				holderView = (ViewHolder) cv.getTag();
			}

			// In no-data mode, only the message is shown and the comment fields are left
			// untouched.
			if(!isHasData){
				holderView.tv_no_data.setVisibility(View.VISIBLE);
				holderView.v_home_title_icon.setVisibility(View.GONE);
			}else{					
				holderView.tv_no_data.setVisibility(View.GONE);
				holderView.v_home_title_icon.setVisibility(View.VISIBLE);
				// When the list is empty but isHasData is true, nothing is bound.
				if (listViewData.size() > 0) {
					SetViewData(position, holderView);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// After a failure, the row is reset to blank text and the default avatar so a recycled
			// row shows no stale comment.
			if (holderView != null && holderView.tv_pl_nick != null) {
				holderView.tv_pl_nick.setText("");
				holderView.tv_pl_content.setText("");
				holderView.tv_pl_time.setText("");
				holderView.iv_pl_touxiang.setImageResource(R.drawable.defalut_touxiang);
				holderView.iv_pl_touxiang.setTag(null);
				holderView.iv_pl_touxiang.setOnClickListener(null);
				holderView.pl_imgno.setVisibility(View.GONE);
			}
		}

		return cv;
	}
	
	 

	/**
	 * Returns the position it was given.
	 */
	public int SetViewData(int position, ViewHolder vh) {

		isAnswerReal = false;
		isAnstwer_self = false;
		
		ContentPlListItem cplt = (ContentPlListItem) listViewData.get(position);

		// Only the value 1 counts as anonymous.
		boolean curAno = cplt.getAnonymous() ==1?true:false;  //是否匿名

		boolean isLZ = cplt.getUserid() == lz_UserId;  //是否楼主
		primsgfrienditem curUser  = personalInfoList.getInstance().getItemShowNiceName(cplt.getUserid());
		TouXiangList anoTXList = TouXiangList.getInstance();
		String sToNick = "";
		String fci = cplt.getForcommentid();
		// Null when forcommentid is empty, converts to 0, or names a comment not loaded, and then
		// no reply prefix is added.
		ContentPlListItem forItem = getItemById(fci);  //是否有被评论
		if(forItem != null )
		{
			boolean forAno =  forItem.getAnonymous() ==1?true:false;  //被评论实否匿名
			
			  if(forItem.getUserid() == lz_UserId)  //评论楼主 
			  { 
				  // lz_UserId answering its own comment under the same identity gets no prefix.
				  // That means both non-anonymous when isPublic, or both anonymous when not.
				  if(isLZ && ((isPublic && curAno == false && forAno ==false) ||
					(isPublic == false && curAno== true && forAno == true))) //楼主回复自己
				{ 
					  sToNick = ""; 
					  isAnstwer_self = false; 
				}else 
					{ 
						if(forAno)
						{
							nimingNAME = getLZAnoName();
							sToNick =  "@" +nimingNAME; 
							isAnswerReal = false; 
						} else{
							publicName = getLZRealName();
							sToNick =  "@" + publicName;  
							isAnswerReal = true; 
						} 

						// The target is compared with the "userid" stored in KKeyeKeyConfig; only
						// a match keeps the name for the highlighted form below.
						if (String.valueOf(forItem.getUserid()).equals(KKeyeKeyConfig.getInstance().getString("userid", ""))) {
							
							isAnstwer_self = true;

						} else {
							isAnstwer_self = false;
							publicName = "";
							nimingNAME = "";
						}
						
						sToNick+=" "; 
				} 
			  }
			 
			else
			{
				// A failed lookup leaves forName empty, which gives the prefix "@ ".
				String forName = "";
				if(forAno)
				{
					TouXiangListItem forTXItem =  anoTXList.get(showId,forItem.getUserid());
					
					if(forTXItem != null && forTXItem.getNick()  != null)
					{
						forName = forTXItem.getNick();
						nimingNAME =  forName;
						isAnswerReal = false;
					}
				}else
				{
					primsgfrienditem forUser =  personalInfoList.getInstance().getItemShowNiceName(forItem.getUserid());
					if(forUser != null && forUser.getNickname() != null)
					{
						forName = forUser.getNickname();
						publicName = forName;
						isAnswerReal = true;
					}
				}
				
				sToNick = "@"+forName+" ";
				if (String.valueOf(forItem.getUserid()).equals(KKeyeKeyConfig.getInstance().getString("userid", ""))) {
					
					isAnstwer_self = true;

				} else {
					isAnstwer_self = false;
					publicName = "";
					nimingNAME = "";
				}
			}
		}
		
		String content = cplt.getContent();
		// Example: forName "Ann" and content "hi" give "@Ann hi" with Ann in green; otherwise the
		// text is sToNick followed by content.
		if(isAnstwer_self)
		{
			String forName = isAnswerReal?publicName:nimingNAME;
			Spanned spanned = Html.fromHtml(String.format("@<font color=\"#6c9f00\">%s</font> %s", forName,content)); 
			vh.tv_pl_content.setText(spanned);
		}
		else
			vh.tv_pl_content.setText(String.format("%s%s", sToNick,content));
		
		// Cleared so the next row starts without names.
		publicName = "";
		nimingNAME = "";

		// Comments by lz_UserId use the lz names; others come from TouXiangList or
		// personalInfoList, and stay empty when not found.
		String curName = "";
		if(isLZ)
		{
			if(curAno)
				curName = getLZAnoName();
			else
				curName = getLZRealName();
		}else
		{
			
			if(curAno)
			{
				TouXiangListItem curTXItem = anoTXList.get(showId,cplt.getUserid());
				if(curTXItem != null && curTXItem.getNick() != null)
				{
					curName = curTXItem.getNick();
				}
			}else
			{
				if(curUser != null)
					curName = curUser.getNickname();
			}
		}
		
		// The current user's nickname is dark green at 15, everyone else's grey at 13.
		if(String.valueOf(cplt.getUserid()).equals(KKeyeKeyConfig.getInstance().getString("userid", "")))
		{
			vh.tv_pl_nick.setTextColor(act.getResources().getColor(R.color.dark_green));
			vh.tv_pl_nick.setTextSize(15);
		}else
		{
			vh.tv_pl_nick.setTextColor(Color.parseColor("#7e7b76"));
			vh.tv_pl_nick.setTextSize(13);
		}

		vh.tv_pl_nick.setText(curName);
		
		// Only non-anonymous avatars carry the comment as tag and a click listener; anonymous rows
		// clear both so a recycled row keeps neither.
		if(!curAno)
		{
			String headImg = "";
			if(curUser != null)
			{
				headImg = curUser.getPic();
			}
			
			if(StringUtils.isEmpty(headImg))
			{
				vh.iv_pl_touxiang.setImageResource(R.drawable.defalut_touxiang);
			}else
			{
				imageLoader.displayImage(headImg, vh.iv_pl_touxiang,
						options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								ImageView imageView = (ImageView) view;
								imageView.setImageResource(R.drawable.defalut_touxiang);
							}
						});
			}
			
			vh.iv_pl_touxiang.setTag(cplt);
			vh.iv_pl_touxiang.setOnClickListener(act);
		}else
		{
			vh.iv_pl_touxiang.setImageResource(R.drawable.touxiang_niming);
			vh.iv_pl_touxiang.setTag(null);
			vh.iv_pl_touxiang.setOnClickListener(null);
		}
		
		// Hidden first, so a recycled row does not keep the image of an earlier comment.
		vh.pl_imgno.setVisibility(View.GONE);
		// Example: imgno 2 with three imgs shows imgs.get(1), if its URL is not null.
		if(imgno== 0&& cplt.getImgno()>0&&imgs!=null&&imgs.size()>=cplt.getImgno()
				&& imgs.get(cplt.getImgno()-1).getImgurl()!=null){
			vh.pl_imgno.setVisibility(View.VISIBLE);
			vh.pl_imgno.setOnClickListener(act);
			vh.pl_imgno.setTag(cplt.getImgno());
			String url=imgs.get(cplt.getImgno()-1).getImgurl();
			// A suffix is added only to URLs containing that marker.
			if(url.contains("image-cdn.example")){
				url+="!search";
			}
			ImageLoader.getInstance().displayImage(url,
					vh.pl_imgno, option);
		}

		// The PackageConfig.timestamp offset is added before formatting.
		String sDate = StringUtils.convertDate(cplt.getPubtimestamp() + PackageConfig.timestamp);

		vh.tv_pl_time.setText(sDate);
		
		return position;
	}

	/**
	 * Cached in lz_NickName, so the lookup repeats only while the name is still empty; null
	 * becomes "".
	 */
	private String getLZNickName() {
		if (StringUtils.isEmpty(lz_NickName)) {
			primsgfrienditem item = personalInfoList.getInstance()
					.getItemShowNiceName(lz_UserId);
			if (item != null) {
				lz_NickName = item.getNickname();
			}
		}
		if (lz_NickName == null) {
			lz_NickName = "";
		}
		return lz_NickName;
	}
	
	/**
	 * Linear search by id; returns null for an empty id, an id that converts to 0, or no match.
	 */
	private ContentPlListItem getItemById(String id)
	{
		if(StringUtils.isEmpty(id))
		{
			return null;
		}
		
		long l_id = StringUtils.convertString(id);
		if(l_id == 0)
		{
			return null;
		}
		
		if (listViewData == null || listViewData.size() == 0) {
			return null;
		}
		
		for(ContentPlListItem item:listViewData)
		{
			if(item.getId() == l_id)
			{
				return item;
			}
		}
		
		return null;
	}

	public static class ViewHolder {
		public ImageView iv_pl_touxiang;
		public IMTextView tv_pl_nick;
		public IMTextView tv_pl_content;
		public IMTextView tv_pl_time;
		public IMTextView tv_no_data;
		public View v_home_title_icon;
		public ImageView pl_imgno;
	}

}
