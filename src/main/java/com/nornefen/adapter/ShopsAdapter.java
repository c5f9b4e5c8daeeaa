/*
 * Renders product rows using the data list, inflater and context inherited from MSAdapter. Each
 * row shows a thumbnail, a title and a final price, and depending on the discount type also a
 * struck-through original price and a friend-count line. Tapping the friend count opens
 * FriendShowActivity with the row's product id as the pid extra. Rows are recycled through a
 * ViewHolder kept as the view's tag, and each row also carries its item under R.id.tag_first.
 */
package com.nornefen.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nornefen.R;
import com.nornefen.activity.FriendShowActivity;
import com.nornefen.struct.XiuGouItem;
import com.nornefen.utils.AppUtils;
import com.nornefen.view.IMTextView;

public class ShopsAdapter extends MSAdapter<XiuGouItem>{
	


	public ShopsAdapter(Context mContext) {
		super(mContext);
		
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
                cv = inflater.inflate(R.layout.item_shops_lv, null);
                
                vh.tv_original_price = (IMTextView) cv.findViewById(R.id.tv_original_price);//原价
                // setFlags replaces the paint's existing flags rather than adding to them, so
                // anti-alias is passed together with strike-through to keep it.
                vh.tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线
                vh.iv_shops_item_icon = (ImageView) cv.findViewById(R.id.iv_shops_item_icon);//缩略图
                vh.tv_goods_name = (IMTextView) cv.findViewById(R.id.tv_goods_name);//商品名称
                vh.tv_buy_nums = (IMTextView) cv.findViewById(R.id.tv_buy_nums);//多少位朋友
                vh.tv_money = (IMTextView) cv.findViewById(R.id.tv_money);//价格
                vh.progressbar_2 = (ProgressBar)cv.findViewById(R.id.progressbar_2);
                
                vh.rl_original_money = (RelativeLayout) cv.findViewById(R.id.rl_original_money);//原价，以及个位朋友
                vh.ll_buy_num = (LinearLayout) cv.findViewById(R.id.ll_buy_num);//多少位朋友
                vh.xiugou_txt_geinin = (IMTextView) cv.findViewById(R.id.xiugou_txt_geinin);
                cv.setTag(vh);
            }else{
            	vh = (ViewHolder) cv.getTag();
            }
            // Stores the row's item under a separate tag id, so the default tag can keep holding
            // the ViewHolder.
            cv.setTag(R.id.tag_first, mLvDatas.get(position));
            setViewData(position, vh);

        }
        catch (Exception e)
        {

        }

        return cv;
    }
    
    
    private int setViewData(int position, ViewHolder vh)
    {
        XiuGouItem item = null;
        synchronized (this)
        {
            item = this.mLvDatas.get(position);
        }

        if (item == null)
            return (0);
        
        String imageUrl = item.getPic();							//缩略图url
        AppUtils.displayNetImage(vh.iv_shops_item_icon, imageUrl, vh.progressbar_2,R.drawable.imageloader_default_logo);
        vh.tv_goods_name.setText(item.getTitle());//商品名称
        
        // The discount is read as a percentage. For example, price 200 with discount 85 shows
        // ￥200.00 struck through and ￥170.00 as the price. Type 3 always shows the original price
        // but hides the friend line.
        if(item.getDiscounttype() == 3){
        	vh.xiugou_txt_geinin.setText("沙发价：");
        	vh.rl_original_money.setVisibility(View.VISIBLE);
        	vh.ll_buy_num.setVisibility(View.GONE);
        	vh.tv_original_price.setText(String.format("￥%.2f", item.getPrice()));
        	vh.tv_money.setText(String.format("￥%.2f", item.getPrice()*item.getDiscount()/100));

        }else{
        	vh.xiugou_txt_geinin.setText("给您：");
        	// For other types, a positive discount shows both the struck-through price and the
        	// friend line. Zero or less hides both and shows the undiscounted price.
        	if(item.getDiscount() > 0){
        		vh.rl_original_money.setVisibility(View.VISIBLE);
        		vh.ll_buy_num.setVisibility(View.VISIBLE);
                vh.tv_original_price.setText(String.format("￥%.2f", item.getPrice()));
                vh.tv_money.setText(String.format("￥%.2f", item.getPrice()*item.getDiscount()/100));
        	}
        	else{
	        	vh.rl_original_money.setVisibility(View.GONE);
	        	vh.ll_buy_num.setVisibility(View.GONE);
	        	
                vh.tv_money.setText(String.format("￥%.2f", item.getPrice()));
                
        	}
        }
        	// The count text and its listener are set on every bind, even when the line holding
        	// them is hidden.
        	vh.tv_buy_nums.setText(String.format("%d位朋友", item.getDiscountfanscnt()));//多少位朋友
        	// Copied to a final local so the anonymous listener can capture it; the product id is
        	// looked up in mLvDatas when the click happens.
        	final int i = position;
        	vh.tv_buy_nums.setOnClickListener(new View.OnClickListener()
			{
        		//点击查看二级界面
				
				@Override
				public void onClick(View v)
				{
					Intent it = new Intent();
					it.putExtra("pid", mLvDatas.get(i).getProductid());
					it.setClass(mCxt, FriendShowActivity.class);
					mCxt.startActivity(it);
					
				}
			});
        // getView does not use the returned value.
        return position;
    }
    
    
	static class ViewHolder {
		RelativeLayout rl_original_money;//原价，以及个位朋友
		LinearLayout ll_buy_num;//多少位朋友
		IMTextView tv_original_price;//原价
		IMTextView tv_goods_name;//商品名称
		IMTextView tv_buy_nums;//多少位朋友
		IMTextView tv_money;//价格
		ImageView iv_shops_item_icon;
		ProgressBar progressbar_2;
		IMTextView xiugou_txt_geinin;
		
		
	}
	

}
