/*
 * Binds a list of group-buy items to list rows, each showing an image, prices, a sold percentage,
 * a start date and time, a status label and one action button. Callers fill or replace the list
 * through AddListData, and getView then inflates a row, caches its views in a ViewHolder and calls
 * SetViewData to bind them. The status value picks the label, colours and button. A tap on the
 * reminder button is handled here: it calls setPushProduct and keeps that row's holder so
 * setPushProductSuccess can later show a notice on it. All other buttons forward their clicks to
 * the Activity with the item stored as the view tag.
 */
package com.nornefen.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nornefen.MainApplication;
import com.nornefen.R;
import com.nornefen.activity.PackageConfig;
import com.nornefen.net.Http;
import com.nornefen.struct.GpuItem;
import com.nornefen.struct.XiuGouItem;
import com.nornefen.ui.RoundProgressBar;
import com.nornefen.utils.AppUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for the group-buy list; the Activity passed in must implement View.OnClickListener,
 * because several row buttons are given it as their listener.
 */
public class XiuGouQiangAdapter  extends BaseAdapter {
	
    /**
     * Used for colour resources, for the Http helper, and cast to View.OnClickListener for the row
     * buttons; that cast fails inside getView's try block if the Activity does not implement it.
     */
    private Activity act;
	/**
	 * Backing data for the rows; both AddListData overloads skip an item the list already contains
	 * according to XiuGouItem.equals.
	 */
	private List<XiuGouItem> listViewData= new ArrayList<XiuGouItem>();
	/**
	 * AddListData compares its type against the literal 1, the same value as ADD_DATA_TOP, to
	 * decide whether to clear the list first.
	 */
	public static final int ADD_DATA_TOP = 1;
	public static final int ADD_DATA_BOTTOM = 2;
	/**
	 * Holder of the row whose reminder button was tapped most recently; setPushProductSuccess
	 * reads it to show the confirmation.
	 */
	ViewHolder vhtixing;
	Http http;
	/**
	 * Server day as a yyyyMMdd number; 0 means not yet computed, and clearNetData resets it to 0.
	 */
	Long d1Long=0L;
	
	/**
	 * Caches a row's child views so a recycled row is bound without new findViewById calls;
	 * getView stores it as the row's tag.
	 */
	public static class ViewHolder {
		public ImageView xiugou_qiang_item_img;
		public ProgressBar progressbar_2;
		public IMTextView xiugou_qiang_item_name;//标题
		public IMTextView xiugou_qiang_item_yuanjiatxtnum;//原价文本
		public IMTextView xiugou_qiang_item_xianjiatxtnum;//现价
		public IMTextView xiugou_qiang_item_title_date;//日期，当天显示“今日”
		public IMTextView xiugou_qiang_item_title_time;//时间
		public IMTextView xiugou_qiang_item_title_jijiang;//状态
		public IMTextView xiugou_qiang_item_txtqiangbfb;//qiang 百分比
		public IMTextView xiugou_qiang_item_txtxianzhi;//限制粉丝。。。
		public RelativeLayout xiugou_qiang_item_rl_jindubtn;//设置提醒按钮
		public RelativeLayout  xiugou_qiang_item_rl_btnqiang;//限购时候
		public RelativeLayout  xiugou_qiang_item_rl_btnguang;//逛逛时候
		public RelativeLayout  xiugou_qiang_item_rl_shezhi;//已设置提醒
		public RelativeLayout  xiugou_qiang_item_rl_yaoqing;//粉丝-==》邀请===》》》
		public IMTextView xiugou_qiang_item_rl_yaoqing_txt;//邀请按钮文字
		
		public IMTextView xiugou_qiang_item_rl_txtguang;
		
	    public RelativeLayout xiugou_qiang_item_rltixing;
	    public IMTextView xiugou_qiang_item_tixing;
	    public RelativeLayout xiugou_qiang_item_rlimg;
	    public View view_line1;
	    public View view_line2;
	    public RoundProgressBar roundProgressBar;
	}
	/**
	 * Screen width in pixels, read once in the constructor and used to size each row image.
	 */
	private int imagew=0;
	
	/**
	 * Empties the list and forgets the cached server day, so the next row bound computes it again
	 * from its own server timestamp.
	 */
	public  void clearNetData()
	{
		listViewData.clear();
		d1Long=0L;
	}
	
	/**
	 * Type 1 replaces the whole list, and any other value appends. Duplicates are dropped by a
	 * linear contains check for each new item. If an exception is thrown, it is printed and the
	 * items added before it stay in the list.
	 */
	public void AddListData(List<XiuGouItem> data,int inertType)
	{
		try
		{
			if(inertType==1)
			{
				clearNetData();
			}
			for(XiuGouItem s  : data)
			{
				if(!listViewData.contains(s))
				{
					listViewData.add(s);
				}
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Unlike getItem, this has no bounds check and throws for a position outside the list.
	 */
	public XiuGouItem getdata(int pos)
	{
		return listViewData.get(pos);
	}
	/**
	 * Only stores the index; no shown code reads selectIndex.
	 */
	public void setSelectIndex(int index)
	{
		selectIndex = index;
	}
	private int selectIndex = 0;
	/**
	 * Appends one item when the list does not already contain it; InsertType does not affect the
	 * result.
	 */
	public void AddListData(XiuGouItem data,int InsertType)
	{
		try
		{
			if(!listViewData.contains(data))
			{
				listViewData.add(data);
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Returns the list it is given, unchanged.
	 */
	private List<String>removes(List<String> data)
	{
		return data;
	}
	/**
	 * Inflates with no parent view, so the row is returned unattached and the ListView attaches it
	 * itself.
	 */
	private View inflateView(int id){
		LayoutInflater i = (LayoutInflater) MainApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return i.inflate(id, null);
	}
	
	public XiuGouQiangAdapter(Activity act) {
		this.act =act;
		 // The Http helper is created once here; setPushProduct recreates it if it is null.
		 http = new Http(act);
		 imagew = Utils.getScreenWidth(act);
	}

	@Override
    public int getCount() {
        return listViewData.size();
    }

    @Override
    public XiuGouItem getItem(int position) {
    	// Returns null when position is at or past the end instead of throwing; a negative
    	// position still throws.
    	return listViewData.size()>position ? listViewData.get(position) : null;
    }
    /**
     * True only when the list contains an element equal to the given GpuItem under XiuGouItem's
     * equals.
     */
    public boolean getItem(GpuItem data) {
    	boolean bret = false;
    	
    	if(listViewData.contains(data))
    	{
    		bret = true;
    	}
    	
    	return bret;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {

        // Any failure while inflating or binding is swallowed, so the row may come back partly
        // bound.
        try {
        	if(cv==null)
        	{
        		ViewHolder holder=new ViewHolder();
                cv = inflateView(R.layout.xiugouqiang_item);
                holder.xiugou_qiang_item_img = (ImageView)cv.findViewById(R.id.xiugou_qiang_item_img);
                holder.progressbar_2= (ProgressBar)cv.findViewById(R.id.progressbar_2);
                // Image height is 23/32 of the screen width in integer arithmetic, e.g. width 1080
                // gives 1080*23/32 = 776 (776.25 truncated).
                ViewGroup.LayoutParams lr = holder.xiugou_qiang_item_img.getLayoutParams();
    	        lr.width = imagew;
    			lr.height = imagew * 23/32;
    			holder.xiugou_qiang_item_img.setLayoutParams(lr);
                
                
                holder.xiugou_qiang_item_name = (IMTextView)cv.findViewById(R.id.xiugou_qiang_item_name);
                
                holder.xiugou_qiang_item_yuanjiatxtnum = (IMTextView)cv.findViewById(R.id.xiugou_qiang_item_yuanjiatxtnum);
                holder.xiugou_qiang_item_xianjiatxtnum = (IMTextView)cv.findViewById(R.id.xiugou_qiang_item_xianjiatxtnum);
                holder.xiugou_qiang_item_title_date = (IMTextView)cv.findViewById(R.id.xiugou_qiang_item_title_date);
                holder.xiugou_qiang_item_title_jijiang = (IMTextView)cv.findViewById(R.id.xiugou_qiang_item_title_jijiang);
                holder.xiugou_qiang_item_txtqiangbfb = (IMTextView)cv.findViewById(R.id.xiugou_qiang_item_txtqiangbfb);
                
                holder.xiugou_qiang_item_txtxianzhi = (IMTextView)cv.findViewById(R.id.xiugou_qiang_item_txtxianzhi);
                
                holder.xiugou_qiang_item_rl_jindubtn = (RelativeLayout)cv.findViewById(R.id.xiugou_qiang_item_rl_jindubtn);
                holder.xiugou_qiang_item_rl_btnqiang = (RelativeLayout)cv.findViewById(R.id.xiugou_qiang_item_rl_btnqiang);
                holder.xiugou_qiang_item_rl_btnguang = (RelativeLayout)cv.findViewById(R.id.xiugou_qiang_item_rl_btnguang);
                holder.xiugou_qiang_item_rl_shezhi = (RelativeLayout)cv.findViewById(R.id.xiugou_qiang_item_rl_shezhi);
                holder.xiugou_qiang_item_rl_yaoqing = (RelativeLayout)cv.findViewById(R.id.xiugou_qiang_item_rl_yaoqing);
                holder.xiugou_qiang_item_rl_yaoqing_txt = (IMTextView)cv.findViewById(R.id.xiugou_qiang_item_rl_yaoqing_txt);
                
                
                holder.xiugou_qiang_item_rl_txtguang = (IMTextView)cv.findViewById(R.id.xiugou_qiang_item_rl_txtguang);
                
                
            	holder.xiugou_qiang_item_rltixing = (RelativeLayout)cv.findViewById(R.id.xiugou_qiang_item_rltixing);
            	 holder.xiugou_qiang_item_tixing = (IMTextView)cv.findViewById(R.id.xiugou_qiang_item_tixing);
                 
            	 holder.xiugou_qiang_item_rlimg = (RelativeLayout)cv.findViewById(R.id.xiugou_qiang_item_rlimg);
            	 holder.xiugou_qiang_item_title_time= (IMTextView)cv.findViewById(R.id.xiugou_qiang_item_title_time);
            	 holder.view_line1 = (View)cv.findViewById(R.id.view_line1);
            	 holder.view_line2 = (View)cv.findViewById(R.id.view_line2);
                
                holder.roundProgressBar = (RoundProgressBar)cv.findViewById(R.id.roundProgressBar);
                
            	// Only new rows get a holder here; recycled rows reuse the tag set when they were
            	// first inflated.
            	cv.setTag(holder);
        	}
            // Runs for both new and recycled rows, so every field must be reset inside
            // SetViewData.
            SetViewData(position,(ViewHolder)cv.getTag());
            
		} catch (Exception ex) {
			// 出错时返回当前视图
		}
        
        return cv;
    }

    /**
     * Binds one item into a holder and returns the position, or 0 when the stored item is null.
     */
    public int SetViewData( int position,final ViewHolder vh)
    {
    	
    	
    	final XiuGouItem item;
    	synchronized(this)
    	{
    		// The lock covers only this read; an out-of-range position throws here.
    		item = listViewData.get(position);
    	}
    	if( item ==null) 
    	{
    		position = 0;
    	}
    	else{
    		AppUtils.displayNetImage(vh.xiugou_qiang_item_img,item.getPic(), vh.progressbar_2,R.drawable.imageloader_default_qianggou_logo);
    		// Recycled rows keep the visibility from their last item, so the notice and every
    		// button are hidden first and then one is shown by status.
    		vh.xiugou_qiang_item_rltixing.setVisibility(View.GONE);//提醒框
    		//几个按钮的状态
    		vh.xiugou_qiang_item_rl_jindubtn.setVisibility(View.GONE);
    		vh.xiugou_qiang_item_rl_btnqiang.setVisibility(View.GONE);
    		vh.xiugou_qiang_item_rl_btnguang.setVisibility(View.GONE);
    		vh.xiugou_qiang_item_rl_shezhi.setVisibility(View.GONE);
    		vh.xiugou_qiang_item_rl_yaoqing.setVisibility(View.GONE);
    		
    		
    		// Default requirement text; the status 0 and 1 branches replace it with the remaining
    		// fan count when the user has too few fans.
    		vh.xiugou_qiang_item_txtxianzhi.setText("抢购资格需粉丝量"+item.getNeedfanscnt()+"人以上");
    		vh.xiugou_qiang_item_name.setText(item.getTitle());
    		vh.xiugou_qiang_item_yuanjiatxtnum.setText(""+item.getPrice());
    		vh.xiugou_qiang_item_xianjiatxtnum.setText(""+item.getGroupbuyprice());
    		//已售百分比
    		if(item.getSoldcnt()<0)item.setSoldcnt(0);
    		// The ratio is built as a string. A ratio of 1.0 or more shows 100%, and 0 or NaN (a
    		// total of 0) shows 0%. Otherwise the ratio is rounded to two decimals and scaled,
    		// e.g. 1 sold of 4 gives 0.25, then 25.0, shown as "25%".
    		String soleNum = String.valueOf(Double.parseDouble(String.valueOf(item.getSoldcnt()))/ Double.parseDouble(String.valueOf(item.getTotalcnt())));
    		double tempbfb =0;
    		if(Double.parseDouble(soleNum) >= 1)
    		{
	    			 tempbfb = 100;
	    			 vh.xiugou_qiang_item_txtqiangbfb.setText("100%");
    		}else if(!(Double.parseDouble(soleNum) > 0))
    		{
    				tempbfb =0;
    				vh.xiugou_qiang_item_txtqiangbfb.setText("0%");
    		}else{
    				// NumberFormat's default limit of three fraction digits hides double noise,
    				// e.g. 0.07 becomes 7.000000000000001 but is shown as "7%".
    				tempbfb = Double.parseDouble(String.format(Locale.US, "%.2f",Double.parseDouble(soleNum))) * 100;
    				vh.xiugou_qiang_item_txtqiangbfb.setText(NumberFormat.getInstance().format(tempbfb) +"%");
    		}
    		
    		
    	// The server date is taken from the first item bound and kept until the list is cleared.
    	// Every later row compares its start date against that one cached day.
    	if(d1Long==0L){
    		// Both timestamps are shifted by PackageConfig.timestamp before formatting, so the day
    		// comparison below uses the same offset on each side.
    		Date d1 = new Date(item.getServerts()+PackageConfig.timestamp);
    	  	d1Long=Long.parseLong(MimiSunTool.Format(d1, "yyyyMMdd"));
    		
    	}
    		
    		Date d2 = new Date(item.getStartts()+PackageConfig.timestamp);
    		Long d2Long=Long.parseLong(MimiSunTool.Format(d2, "yyyyMMdd"));
    		String time=MimiSunTool.Format(d2, "yyyy年MM月dd日 HH:mm:ss");
    		// Index 1 after splitting on the single space is the HH:mm:ss part of the formatted
    		// start time.
    		if(TextUtils.isEmpty(time.split(" ")[1])){
    			vh.xiugou_qiang_item_title_time.setText("");
    		}else{
    			vh.xiugou_qiang_item_title_time.setText(time.split(" ")[1]);
    		}
    		
    		Date d3 = new Date(item.getEndts()+PackageConfig.timestamp);
    		Long.parseLong(MimiSunTool.Format(d3, "yyyyMMdd"));
    		
    		// Long.equals compares the two day numbers by value.
    		if(d1Long.equals(d2Long))
    		{
    			vh.xiugou_qiang_item_title_date.setText("今日");
    		}else{
    			vh.xiugou_qiang_item_title_date.setText(MimiSunTool.Format(d2, "yyyy年MM月dd日"));
    		}
    		
    		
    		// Status 0 shows the buy button when the user's fan count reaches the required count;
    		// otherwise it shows the invite button and the shortfall.
    		if(item.getStatus() == 0)
    		{
    			//进行中
    			vh.xiugou_qiang_item_title_jijiang.setText("抢购中");
    			vh.xiugou_qiang_item_title_jijiang.setTextColor(act.getResources().getColor(R.color.xiugou_qiang_txtjieqianggou));
    			
    			if(item.getFanscnt()>=item.getNeedfanscnt())
    			{
    				
    				vh.xiugou_qiang_item_rl_btnqiang.setVisibility(View.VISIBLE);
    			}
    			else{
    				
    				
    				vh.xiugou_qiang_item_rl_yaoqing_txt.setText("马上抢");
    				vh.xiugou_qiang_item_rl_yaoqing.setBackgroundResource(R.color.xiugou_qiang_txtjieqianggou);
    				vh.xiugou_qiang_item_rl_yaoqing.setVisibility(View.VISIBLE);
    				// The shortfall is required minus current fans, e.g. 100 needed and 60 held
    				// shows 40 in the highlighted span.
    				String htmltemp = "您的粉丝还差<font color=\"#e4007f\"> "+ (item.getNeedfanscnt() -item.getFanscnt()) +"</font>人";
    				vh.xiugou_qiang_item_txtxianzhi.setText(Html.fromHtml(htmltemp));
    			}
    			vh.view_line1.setVisibility(View.GONE);
    			vh.view_line2.setVisibility(View.GONE);
    			
    			// The circular progress uses the percentage rounded to an int. A zero
    			// sale also shows view_line1.
    			if((int) Math.round(tempbfb)==0){
    				vh.view_line1.setVisibility(View.VISIBLE);
        			vh.view_line2.setVisibility(View.GONE);
    				
    			}
    			
    			if((int) Math.round(tempbfb)<0){
    				vh.roundProgressBar.setProgress(0);
    			}else{
    				vh.roundProgressBar.setProgress((int) Math.round(tempbfb));
    			}
   		
    		}else if(item.getStatus() == 1)
    		{
    			vh.view_line1.setVisibility(View.VISIBLE);
    			vh.view_line2.setVisibility(View.GONE);
    			//即将开始
    			vh.xiugou_qiang_item_title_jijiang.setText("即将开抢");
    			vh.xiugou_qiang_item_title_jijiang.setTextColor(act.getResources().getColor(R.color.xiugou_qiang_txtjijiangkaishi));
    			vh.roundProgressBar.setProgress(0);
    			
    			
    			if(item.getFanscnt()>=item.getNeedfanscnt())
    			{
    				if(item.getIsremind()==1)
    				{
    					//设置提醒
        				vh.xiugou_qiang_item_rl_shezhi.setVisibility(View.VISIBLE);
    				}else{
    					vh.xiugou_qiang_item_rl_jindubtn.setVisibility(View.VISIBLE);
    					
    				}
    				
    			}
    			else{
    				vh.xiugou_qiang_item_rl_yaoqing.setVisibility(View.VISIBLE);
    				vh.xiugou_qiang_item_rl_yaoqing.setBackgroundResource(R.color.xiugou_qiang_txtjijiangkaishi);
    				vh.xiugou_qiang_item_rl_yaoqing.setVisibility(View.VISIBLE);
    				vh.xiugou_qiang_item_rl_yaoqing_txt.setText("通知我");
    				String htmltemp = "您的粉丝还差<font color=\"#e4007f\"> "+ (item.getNeedfanscnt() -item.getFanscnt()) +"</font>人";
    				vh.xiugou_qiang_item_txtxianzhi.setText(Html.fromHtml(htmltemp));
    			}
   		
    		}else if(item.getStatus() == 2)
    		{
    			//==>结束，添加逛一逛按钮
    			vh.view_line2.setVisibility(View.VISIBLE);
    			vh.view_line1.setVisibility(View.GONE);
        		vh.xiugou_qiang_item_rl_btnguang.setVisibility(View.VISIBLE);
        		vh.xiugou_qiang_item_title_jijiang.setText("结束");
        		vh.xiugou_qiang_item_title_jijiang.setTextColor(act.getResources().getColor(R.color.xiugou_qiang_txtjieshu));
        		
        		vh.xiugou_qiang_item_txtqiangbfb.setText("100%");
        		vh.roundProgressBar.setProgress(100);
    		}else if(item.getStatus() == 3)
    		{
    			vh.view_line2.setVisibility(View.VISIBLE);
    			vh.view_line1.setVisibility(View.GONE);
    			//.==>结束 3这种结束方式，添加逛一逛按钮
        		vh.xiugou_qiang_item_title_jijiang.setText("结束");
        		vh.xiugou_qiang_item_title_jijiang.setTextColor(act.getResources().getColor(R.color.xiugou_qiang_txtjieshu));
        		
        		vh.xiugou_qiang_item_txtqiangbfb.setText("100%");
        		vh.roundProgressBar.setProgress(100);
        		
        		vh.xiugou_qiang_item_rl_btnguang.setVisibility(View.VISIBLE);
    		}
        	// A new listener is built on each bind so that it captures this row's item and holder.
        	View.OnClickListener onClickListener = new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				// The click is dropped when ClickFilter.filter() returns true.
    				if(ClickFilter.filter())return;
    				switch (v.getId()) {
    				
    				case R.id.xiugou_qiang_item_rl_jindubtn:
    					// Stored before the request so setPushProductSuccess knows which row to
    					// show the confirmation on.
    					vhtixing = vh;
    					if(item.getFanscnt()>=item.getNeedfanscnt())
    					{
	    					vh.xiugou_qiang_item_rl_jindubtn.setVisibility(View.GONE);
	    					vh.xiugou_qiang_item_rl_shezhi.setVisibility(View.VISIBLE);
	    					// Marking the item lets a later rebind of this row show the "already
	    					// set" box instead of the reminder button.
	    					item.setIsremind(1);
	    					setPushProduct(item.getGroupbuyid());
	    					
    					}else{
    						vh.xiugou_qiang_item_tixing.setText("您的粉丝还差"+(item.getNeedfanscnt() -item.getFanscnt())+"个，赶快添加粉丝，参加抢购");
    					}
    					break;
    				default:
    					break;
    				}
    			}
    			
    		};
    		vh.xiugou_qiang_item_rl_jindubtn.setOnClickListener(onClickListener);
    		vh.xiugou_qiang_item_rl_jindubtn.setTag(item);
    		
    		
    		// The Activity gets the clicked view and can read the bound item from the tag set on
    		// the next line.
    		vh.xiugou_qiang_item_rl_btnqiang.setOnClickListener((View.OnClickListener) act);
    		vh.xiugou_qiang_item_rl_btnqiang.setTag(item);
    		
    		vh.xiugou_qiang_item_rl_btnguang.setOnClickListener((View.OnClickListener) act);
    		vh.xiugou_qiang_item_rl_btnguang.setTag(item);
    		
    		
    		vh.xiugou_qiang_item_rl_shezhi.setOnClickListener((View.OnClickListener) act);
    		vh.xiugou_qiang_item_rl_shezhi.setTag(item);
    		
    		vh.xiugou_qiang_item_rl_yaoqing.setOnClickListener((View.OnClickListener) act);
    		vh.xiugou_qiang_item_rl_yaoqing.setTag(item);
    		
    		vh.xiugou_qiang_item_rlimg.setOnClickListener((View.OnClickListener) act);
    		vh.xiugou_qiang_item_rlimg.setTag(item);
    		
    	}
    	
    	
    	return position;
    }

    /**
     * Sends the reminder request for the given group-buy id; no shown code checks its outcome.
     */
    public void setPushProduct(long gid)
    {
    	if(http == null)
    	{
    		http = new Http(act);
    	}
    	http.setPushProduct(gid);
    }
    
    /**
     * Shows the confirmation on the last tapped row and hides it again after two seconds.
     */
    public void setPushProductSuccess(String text)
    {
    	if(vhtixing != null)
    	{
    		vhtixing.xiugou_qiang_item_rltixing.setVisibility(View.VISIBLE);
    		vhtixing.xiugou_qiang_item_tixing.setText("已设置，提前10分钟“私信”通知");
    		// A Handler made with no argument uses the calling thread's Looper, so this must run
    		// on a thread that has one, such as the main thread.
    		Handler handler = new Handler();
    		// Copied so that a later tap that changes vhtixing does not change which row the
    		// delayed task hides.
    		final ViewHolder shownHolder = vhtixing;
    		
    		// Delay is 2*1000 = 2000 ms; if the row was recycled in the meantime, its current
    		// item's notice is the one hidden.
    		handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					shownHolder.xiugou_qiang_item_rltixing.setVisibility(View.GONE);
				}
			}, 2*1000);
    	}
    	
    }
}
