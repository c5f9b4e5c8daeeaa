/*
 * Supplies the filter choices for an image-editing step, each row showing a filter name and a
 * preview image from a resource id. Items are added only if List.contains does not already find
 * them. selectIndex marks the one row that is drawn highlighted. setSelectIndex only records the
 * index, so rows change colour when next bound, for example after notifyDataSetChanged.
 */
package com.nornefen.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nornefen.MainApplication;
import com.nornefen.R;
import com.nornefen.struct.GpuItem;
import com.nornefen.view.IMTextView;

import java.util.ArrayList;
import java.util.List;

public class GpuImageAdapter extends BaseAdapter {
	 
	 private Activity act;
	//数据列表
	 private List<GpuItem> listViewData = new ArrayList<GpuItem>();
	   
	 /**
	  * Starts at 0, so the first filter is highlighted until setSelectIndex is called.
	  */
	 private int selectIndex = 0;
	    
	 @SuppressWarnings("static-access")
	public GpuImageAdapter(Activity act) {
	  this.act = act;
	 }

	
	 /**
	  * 清除所有数据
	  */
	 public void clearNetData(){

		    this.listViewData.clear();
	 }	

	 public void AddListData(List<GpuItem> data, int InsertType) {
	  try {
	      // Each item is checked with contains before appending, so items already listed or
	      // repeated within data are skipped. A null list throws NullPointerException, which is
	      // caught and printed.
	      for (GpuItem s : data) {
	          if (!listViewData.contains(s)) {
	              listViewData.add(s);
	          }
	      }
	  } catch (Exception ex) {
	   ex.printStackTrace();
	  }
	 }

     /**
      * There is no bounds check here: an out-of-range position throws, unlike getItem.
      */
     public GpuItem getdata(int pos){
   	    return listViewData.get(pos);
	 }
	 
	 public void AddListData(GpuItem data, int InsertType) {
	  try {
	      if (!listViewData.contains(data)) {
	      listViewData.add(data);
	      }
	  } catch (Exception ex) {
	   ex.printStackTrace();
	  }
	 }

	 private List<String> removes(List<String> data){
	  
	  return data;
	 }
	 
	 private View inflateView(int id) {
		 // Inflates through the application's inflater with a null parent, so the layout's root
		 // layout_ attributes are not applied at inflation.
		 LayoutInflater inflater = (LayoutInflater)MainApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 return inflater.inflate(id, null);
	 }
	 
	 @Override
	 public int getCount() {
	   
	  return listViewData.size();
	 }

	 @Override
	 public GpuItem getItem(int position) {
	  
	  return listViewData.size() > position ? listViewData.get(position):null;
	 }

	 /**
	  * Reports whether an equal item is already in the list.
	  */
	 public boolean getItem(GpuItem data) {
		  boolean bret = false;
		  if (listViewData.contains(data)){
			  bret =true;
		  }		          
		  return bret;
		 }
	 
	 @Override
	 public long getItemId(int position) {
	  
	  return position;
	 }

	 @Override
	 public View getView(int position, View cv, ViewGroup parent) {
	  // Exceptions during inflating or binding are swallowed and the current view is returned.
	  try {
	   if (cv == null) {      
	    ViewHolder holder = new ViewHolder(); 
	    cv = inflateView(R.layout.pushsunedit_gpu_item);
	    holder.tv_gpu_text = (IMTextView)cv
	      .findViewById(R.id.tv_ok);
	    holder.iv_gpu_image = (ImageView)cv.findViewById(R.id.image);		

	    cv.setTag(holder);
	   }
	   SetViewData(position, (ViewHolder) cv.getTag()); //数据显示
	  } catch (Exception e) {
	  }
	  
	  return cv;
	 }
	 /**
	  *  设置数据
	  */
	 public int SetViewData(int position, final ViewHolder vh) {
	  GpuItem gpuItem;
	    gpuItem = listViewData.get(position);
	   // The selected row gets the highlight background with white text, and every other row gets
	   // white with the normal text colour. Both are set on each bind because rows are recycled.
	   if(selectIndex==position){
		   vh.tv_gpu_text
		    .setBackgroundColor(act.getResources().getColor(R.color.step3_gpu_text_bk));
		   vh.tv_gpu_text.setTextColor(act.getResources().getColor(R.color.white));
	   }else{
		   vh.tv_gpu_text
		    .setBackgroundColor(act.getResources().getColor(R.color.white));
		   vh.tv_gpu_text.setTextColor(act.getResources().getColor(R.color.step3_gpu_text));
	   }
	    vh.tv_gpu_text.setText(gpuItem.getFiltername());
	    vh.iv_gpu_image.setImageResource(gpuItem.getResID());
	 

	  return position;
	 }

	 /**
	  * Only stores the index; call notifyDataSetChanged afterwards to repaint the rows.
	  */
	 public void setSelectIndex(int i) {
	        selectIndex = i;
	   }
	public static class ViewHolder{
	 public IMTextView tv_gpu_text;
	 public ImageView iv_gpu_image; // 获取绑定图像
	 
	}
}
