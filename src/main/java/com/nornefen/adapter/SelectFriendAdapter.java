/*
 * Lists contacts for multi-selection, grouped by the first character of each item's sort letters.
 * A row shows its section header only when it is the first row of its group. Each row also shows a
 * rounded avatar, the nickname, and a checked or unchecked circle taken from the item's selected
 * flag. Nickname and avatar taps go to the activity with the item as their tag, and updateItem
 * sets the flag for a position. Headers line up only when items with equal first letters are
 * adjacent, so data is expected to arrive already sorted.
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
import java.util.List;

public class SelectFriendAdapter extends BaseAdapter implements SectionIndexer{
	public static List<AddBookListItem> tempData = new ArrayList<AddBookListItem>();
	private List<AddBookListItem> listViewData = new ArrayList<AddBookListItem>();
	
	DisplayImageOptions options;
	private BaseActivity act;
	public SelectFriendAdapter(BaseActivity act) {
		super();
		this.act = act;
		// Avatar options: a placeholder while loading and on failure, memory and disk caching,
		// RGB_565 bitmaps at 2 bytes per pixel instead of 4 for ARGB_8888, and corners rounded by
		// a radius of Utils.dip2px(act, 18) pixels.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.defalut_touxiang)			//加载图片时的图片
		.showImageOnFail(R.drawable.defalut_touxiang)				//加载失败图片
		.cacheInMemory(true)
		.cacheOnDisk(true)											// 当连接地址一样时，不用刷新图片
		.bitmapConfig(Bitmap.Config.RGB_565)					
		.displayer(new RoundedBitmapDisplayer(Utils.dip2px(act, 18)))
		.build();
	}
	

	
	/**
	 * Returns the backing list itself, so changes made through it show up in the adapter and are
	 * not covered by its lock.
	 */
	public List<AddBookListItem> getAllList(){
		return listViewData;
	}
	public void addListData(List<AddBookListItem> data){
		try {
			synchronized (this) 
			{
				// Null or empty input is ignored; otherwise items are appended in the order given.
				if( data != null && data.size() > 0){
			
					this.listViewData.addAll(data);
				}
				
			}			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public void remove(AddBookListItem item){
		synchronized (this)
		{
			// Removes only the first element equal to item, and does nothing if none is found.
			this.listViewData.remove(item);
		}
	}
	@Override
	public int getCount() {
		
		int count=0;
		synchronized (this)
		{
			count=this.listViewData.size();
		}
		return count;
	}
	@Override
	public Object getItem(int position) {
		Object o=null;
		synchronized (this)
		{
			if (this.listViewData.size()>position){
				o=this.listViewData.get(position);
			}else{
				o=null;
			}
		}
		return o;
	}
	/**
	 * Sets the flag without locking or notifying; the circle image only changes once the list
	 * redraws that row.
	 */
	public void updateItem(int position , boolean isSelected){
		listViewData.get(position).setIsSelected(isSelected);
	}
	@Override
    public long getItemId(int position)
    {
        return position;
    }
    @Override
    public View getView(final int position, View cv, ViewGroup parent)
    {
        try
        {
            ViewHolder vh = null;

            if (cv == null)
            {
                vh = new ViewHolder();
                cv = act.inflateView(R.layout.item_friend_select);
                vh.tv_letter = (IMTextView) cv.findViewById(R.id.catalog);
                vh.iv_head = (ImageView)cv.findViewById(R.id.iv_head);
                vh.loading = (ProgressBar)cv.findViewById(R.id.loading);
                vh.tv_nick = (IMTextView) cv.findViewById(R.id.tv_nickname);
                
                vh.iv_circle = (ImageView) cv.findViewById(R.id.iv_circle);
                cv.setTag(vh);
            }
            // A second tag under R.id.tag_first holds the row's item, while the default tag stays
            // the ViewHolder.
            if(listViewData!=null&&listViewData.size()>0){
	            cv.setTag(R.id.tag_first, listViewData.get(position));
            }

            setViewData(position, (ViewHolder) cv.getTag());

        }
        catch (Exception e)
        {

        }
        return cv;
    }
    private int setViewData(int position, ViewHolder vh)
    {
        AddBookListItem item = null;
        synchronized (this)
        {
            item = this.listViewData.get(position);
        }

        if (item == null)
            return (0);
         
        // For sorted letters A, A, B: position 0 gives section 65 with first index 0, so an "A"
        // header shows. Position 1 also gives 65 with first index 0, so its header is hidden.
        // Position 2 gives 66 with first index 2, so a "B" header shows.
        int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			vh.tv_letter.setVisibility(View.VISIBLE);
			vh.tv_letter.setText(item.getSortLetters());
		} else {
			vh.tv_letter.setVisibility(View.GONE);
		}
		
        vh.tv_nick.setText(item.getNickname());
        vh.tv_nick.setOnClickListener(act);
        vh.tv_nick.setTag(item);
        
        vh.iv_head.setOnClickListener(act);
        vh.iv_head.setTag(item);
        String pic = item.getPic();
        ProgressBar loading = vh.loading;
        loading.setVisibility(View.GONE);
        // An empty pic shows the default avatar directly with no network load; the progress bar
        // has just been hidden either way.
        if(StringUtils.isEmpty(pic)){
        	vh.iv_head.setImageResource(R.drawable.defalut_touxiang);
        }else{
        	AppUtils.displayNetImage(vh.iv_head, item.getPic(), options, loading);
        }
        // Both branches set the image, so a recycled row never keeps the previous item's check
        // state.
        if(item.isSelected()){
        	vh.iv_circle.setImageResource(R.drawable.checked);
        }else{
        	vh.iv_circle.setImageResource(R.drawable.unchecked);
        }

        return position;
    }
    public void clearData()
    {
        synchronized (this)
        {
            if (listViewData != null)
            {
                listViewData.clear();

            }
        }
    }
    
    private final class ViewHolder{
        IMTextView tv_letter;  
        ImageView iv_head;
        ProgressBar loading;
        IMTextView tv_nick;
        ImageView iv_circle;
    }

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans from the top for the first item whose uppercased first sort character equals
		// section. It returns -1 when none matches, and since no position equals -1, no header
		// shows. This means sort letters that start with a lowercase letter never get a header.
		for(int i=0;i<getCount();i++){
			String sortStr = listViewData.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if(firstChar == section){
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the first character's code without uppercasing, so 'B' gives 66. Empty
		// sort letters throw here, and getView catches the exception.
		return listViewData.get(position).getSortLetters().charAt(0);
	}
}
