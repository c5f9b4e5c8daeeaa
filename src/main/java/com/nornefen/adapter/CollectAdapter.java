/*
 * Backs a list of favorited products: addFavoriteList appends items, and getView inflates or
 * recycles a collect_item row through a ViewHolder, then fills in the title, discounted price,
 * sale status and thumbnail. An editing flag decides whether each row's check area is shown.
 * Clicks on that area go to the owning activity, with the row's item as the view's tag. Checked
 * state lives on each item, so checkAll, isAllChecked, getCheckedItemId and removeCheckedItems
 * read or change the same list while holding the adapter's own lock.
 */
package com.nornefen.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import com.nornefen.R;
import com.nornefen.activity.PackageConfig;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.XGFavoriteItem;
import com.nornefen.utils.AppUtils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends BaseAdapter{

	private BaseActivity act;
	/**
	 * Read on every getView call, so a change shows up on each row only as that row is next bound.
	 */
	private boolean isEditing=false;
	private List<XGFavoriteItem> listViewData=new ArrayList<XGFavoriteItem>();
	/**
	 * Shared loading and failure placeholders for every thumbnail; RGB_565 keeps decoded bitmaps
	 * at two bytes per pixel.
	 */
	private DisplayImageOptions options;
	
	public CollectAdapter(BaseActivity context){
		this.act=context;
		//设置图片默认显示
		options = new DisplayImageOptions.Builder() 
		    .showImageOnLoading(R.drawable.imageloader_default_logo)    
		    .showImageOnFail(R.drawable.imageloader_default_fail) 
		    .cacheOnDisk(true)
		    .bitmapConfig(Bitmap.Config.RGB_565)
		    .build(); 
	}

	public boolean isEditing(){
		return isEditing;
	}
	
	public void setIsEditing(boolean isEditing){
		this.isEditing=isEditing;
	}

	/**获取最后一条数据的时间与服务器时间的补偿值*/
	public long getTimestamp(){
		if(listViewData!=null&&listViewData.size()>0){
			// Offset of the last item's timestamp from PackageConfig.timestamp: for example, 5000
			// and 3000 give 2000. An empty list yields 0.
			return (listViewData.get(listViewData.size()-1).getTimestamp()-PackageConfig.timestamp.longValue());
		}
		return 0;
	}
	
	public void addFavoriteList(List<XGFavoriteItem> xgFavoriteItemList){
        for(XGFavoriteItem item:xgFavoriteItemList){
        	listViewData.add(item);
        }
	}
	
	/**清空数据*/
	public void clearData(){
		synchronized (this) {
			listViewData.clear();
		}
	}
	
	@Override
	public int getCount() {
		return listViewData!=null?listViewData.size():0;
	}

	@Override
	public Object getItem(int position) {
		return listViewData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// Any failure while binding, including an out-of-range position, falls through to the
			// outer catch and returns convertView as it stands.
			XGFavoriteItem item  = (XGFavoriteItem) getItem(position);
			int salestatus=item.getSalestatus();
			ViewHolder holder;
			if(convertView==null){
				convertView=act.inflateView(R.layout.collect_item);
				holder=new ViewHolder();
				try {
					holder.image=(ImageView)convertView.findViewById(R.id.image);
					holder.tv_title=(IMTextView)convertView.findViewById(R.id.tv_title);
					holder.tv_money=(IMTextView)convertView.findViewById(R.id.tv_money);
					holder.sold_out=(IMTextView)convertView.findViewById(R.id.sold_out);
					holder.v_check=convertView.findViewById(R.id.v_check);
					holder.tb_check=(ToggleButton)convertView.findViewById(R.id.tb_check);
					holder.loading = (ProgressBar) convertView.findViewById(R.id.loading);
					holder.v_check.setVisibility(isEditing?View.VISIBLE:View.GONE);
					convertView.setTag(holder);
				} catch (Exception e) {
					return convertView;
				}
			}else{
				holder=(ViewHolder)convertView.getTag();
				// A recycled row keeps the visibility set for its previous item, so it has to be
				// reset from the current flag here.
				if(isEditing){
					holder.v_check.setVisibility(View.VISIBLE);
				}else{
					holder.v_check.setVisibility(View.GONE);
				}
					
			}
			// The activity handles the click and finds the item through the tag set on the next
			// line.
			holder.v_check.setOnClickListener(act);
			holder.v_check.setTag(item);

			// Status 0 and status 2 show the sold_out label with different text, and 1 hides it
			// and paints the row white; any other value leaves the recycled row's label as it was.
			switch(salestatus){
			case  0:
				holder.sold_out.setText("已下架");
				holder.sold_out.setVisibility(View.VISIBLE);
				break;
			case  1:
				holder.sold_out.setVisibility(View.GONE);
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
				break;
			case  2:
				holder.sold_out.setText("已删除");
				holder.sold_out.setVisibility(View.VISIBLE);
				break;
			}
			if(item.getChecked()){
				holder.tb_check.setChecked(true);
			}else{
				holder.tb_check.setChecked(false);
			}
			holder.tv_title.setText(item.getProductname());
			double zhekou; 
			// A discount of zero or less means full price; otherwise it is a percentage. For
			// example, price 200 with discount 85 shows 170.00 after the fullwidth yen sign.
			if(item.discount <= 0){
				zhekou = 1;
			}else{
				zhekou= item.discount/100.0;
			}	
			holder.tv_money.setText(String.format("\uffe5%.2f", item.getPrice()*zhekou));
			String imgSrc = item.getThumbnailurl1();
			AppUtils.displayNetImage(holder.image,imgSrc,options,holder.loading);
		} catch (Exception e) {
			e.printStackTrace();

		}	
	    return convertView;
	}
		
	/**检查当前列表中所有项是否选中*/
	public boolean isAllChecked(){
		synchronized (this) {
			// An empty list counts as not all checked.
			if(listViewData!=null&&listViewData.size()!=0){
				for(XGFavoriteItem item:listViewData){
					if(item.getChecked()==false)
						return false;
				}
				return true;
			}
			return false;
		}
	}
	
	/**设置是否全选*/
	public void checkAll(boolean isChecked){
		synchronized (this) {
			if(listViewData!=null&&listViewData.size()!=0){
				for(XGFavoriteItem item:listViewData){
					item.setChecked(isChecked);
				}
			}
		}
	}
	
	/**获取选中的条目的ID*/
	public List<Long> getCheckedItemId(){
		List<Long> list=new ArrayList<Long>();
		synchronized (this) {
			if(listViewData!=null&&listViewData.size()>0){
				// Walking from the end puts the ids in reverse list order.
				for(int i=listViewData.size()-1;i>=0;i--){
				    XGFavoriteItem item = listViewData.get(i);
					if(item.getChecked()){
						list.add(Long.valueOf(item.getFavoriteid()));
					}
				}
			}
		}
		return list;		
	}
	
	/**从列表中移除某项*/
	public void remove(int position){
		synchronized(this){		
		   listViewData.remove(position);
		}
	}
	
	/**移除选中的条目*/
	public void removeCheckedItems(){
		synchronized (this) {
			// Iterating backwards means remove(i) only shifts elements that have already been
			// visited, so no checked item is skipped.
			for(int i=listViewData.size()-1;i>=0;i--){
				 XGFavoriteItem item  = listViewData.get(i);
				if(item.getChecked()){
					listViewData.remove(i);
				}
			}
		}
	}


	/**从列表中移除某项*/
	public void remove(XGFavoriteItem item){
		// Removes the first element equal to item, if any, and leaves the list unchanged
		// otherwise.
		synchronized(this){
			listViewData.remove(item);			
		}
	}
		
	class ViewHolder{
		ImageView image;
		IMTextView tv_title;
		IMTextView tv_money;
		IMTextView sold_out;
		View v_check;
		ToggleButton tb_check;
		ProgressBar loading;	
	}	
}
