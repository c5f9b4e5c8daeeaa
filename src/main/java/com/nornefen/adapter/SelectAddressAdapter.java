/*
 * Holds the delivery addresses for a picker and keeps the default address at the top. Each row
 * shows the consignee name, phone number and an address line built from up to three region names
 * plus the street text. The marker image hands the row's item to the activity's click handler.
 * Bulk loads, single adds, removal, edits and default changes all lock the adapter's monitor,
 * while getCount, getItem and getView read without it. Addresses are matched by their adressid
 * value, compared with ==.
 */
package com.nornefen.adapter;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.XGAddressItem;
import com.nornefen.struct.XGRegpathitem;
import com.nornefen.view.IMTextView;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressAdapter extends BaseAdapter{
	
	/**
	 * Display order, with a default address placed at index 0 by the bulk load and by
	 * UpdateDefaultAdress.
	 */
	private List<XGAddressItem> listViewData = new ArrayList<XGAddressItem>();
	
	private BaseActivity act;
	
	public SelectAddressAdapter(BaseActivity act){
		this.act = act;
	}
	public void addListData(List<XGAddressItem> data){
		
		try {
			synchronized (this) 
			{	
				// Items with a nonzero isdefault go to index 0 and the rest go to the end. Inputs
				// A(0), B(1), C(0) give B, A, C; if several items are flagged, the last flagged
				// one ends up first. A null list throws and is caught, adding nothing.
				for(int i = 0; i < data.size(); i++){
					if(data.get(i).getIsdefault() != 0){
						listViewData.add(0 , data.get(i));
					}else{
						listViewData.add(data.get(i));
					}
				}
			}			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Appends at the end whatever its isdefault flag is, so a new default address is not moved up
	 * by this call.
	 */
	public void addListData(XGAddressItem item){
		try {
			synchronized (this) 
			{	
				listViewData.add(item);
			}			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void remove(int position){
		synchronized (this) {
			// Out-of-range positions are ignored without any error.
			if(position >= 0 && position < listViewData.size())
				listViewData.remove(position);
		}
	}
	
	/**
	 * Makes the matching address the only default and moves it to the top. For example, A,
	 * B(default), C updated with C gives C(default), A, B. If no id matches, every address loses
	 * its default flag and the order stays the same.
	 */
	public void UpdateDefaultAdress(XGAddressItem item ){
		if(item != null)
		{
			try {
				synchronized (this) 
				{	
					XGAddressItem tempItem = null;
					for(XGAddressItem item2 : listViewData){
						// Null entries are skipped; the else belongs to the inner if, so only
						// non-null items are reset to 0.
						if(item2 != null)
							if(item2.getAdressid() == item.getAdressid()){
								item2.setIsdefault(1);
								tempItem = item2;
							}
							else item2.setIsdefault(0);
					}
					// The move happens after the loop because changing the list during the
					// for-each would throw a ConcurrentModificationException.
					if(tempItem != null){
						listViewData.remove(tempItem);
						listViewData.add(0 , tempItem);
					}
				}			
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}		
		
	}
	
	public void clearData(){
		synchronized (this)
		{
			listViewData.clear();
		}
	}
	/**
	 * Copies the editable fields from item onto each entry with the same id, keeping that entry
	 * object, its default flag and its position.
	 */
	public void updateListData(XGAddressItem item){
		try {
			synchronized (this) 
			{	
				for(XGAddressItem item2 : listViewData){
					if(item2.getAdressid() == item.getAdressid()){
						item2.setAdress(item.getAdress());
						item2.setMobile(item.getMobile());
						item2.setName(item.getName());
						item2.setRegionid(item.getRegionid());
						item2.setRegionpath(item.getRegionpath());
						item2.setZipcode(item.getZipcode());
						item2.setCountryid(item.getCountryid());
					}
				}
			}			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return listViewData.size();
	}

	@Override
	public Object getItem(int position) {
		// No bounds check here, unlike remove; a position outside the list throws.
		return listViewData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		try {
			
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = act.inflateView(R.layout.select_address_item);
				
				viewHolder.select_address_consignee = (IMTextView) convertView.findViewById(R.id.select_address_consignee);
				viewHolder.select_address_tel = (IMTextView) convertView.findViewById(R.id.select_address_tel);
				viewHolder.select_address_details = (IMTextView) convertView.findViewById(R.id.select_address_details);
				viewHolder.select_address_default_image = (ImageView) convertView.findViewById(R.id.select_address_default_image);
				viewHolder.ll_backgroud = (LinearLayout) convertView.findViewById(R.id.ll_backgroud);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			XGAddressItem xgitem = (XGAddressItem)getItem(position);
			// The marker image carries the item as its tag and routes taps to the activity, which
			// can read which address was picked.
			viewHolder.select_address_default_image.setOnClickListener(act);
			viewHolder.select_address_default_image.setTag(xgitem);
			
			String address = "";
			// Only the first three region-path entries are shown, each followed by three spaces,
			// then the street text. For example, path [P, C] with street S gives "P   C   S".
			switch(xgitem.getRegionpath().size()){
			case 0:
				address = xgitem.getAdress();
				break;
			case 1:
				address = ((XGRegpathitem) xgitem.getRegionpath().get(0)).getName() + "   " + xgitem.getAdress();
				break;
			case 2:
				address = ((XGRegpathitem) xgitem.getRegionpath().get(0)).getName() + "   "
						+ ((XGRegpathitem) xgitem.getRegionpath().get(1)).getName() + "   " + xgitem.getAdress();
				break;
			default:
				address = ((XGRegpathitem) xgitem.getRegionpath().get(0)).getName() + "   "
						+ ((XGRegpathitem) xgitem.getRegionpath().get(1)).getName() + "   "
						+ ((XGRegpathitem) xgitem.getRegionpath().get(2)).getName() + "   " + xgitem.getAdress();
				break;
			}
			address = String.format("收货地址：%s", address);
			// Both branches set the text and the image, so a recycled row never keeps the previous
			// address's default look.
			if(xgitem.getIsdefault() == 0){
				viewHolder.select_address_details.setText(address);
				viewHolder.select_address_default_image.setImageResource(R.drawable.select_address_unchecked);
			}else{
				Spanned source = Html.fromHtml("<font color=\"#e4007f\">(默认)</font>" 
						+ address);
				viewHolder.select_address_details.setText(source);
				viewHolder.select_address_default_image.setImageResource(R.drawable.select_address_checked);
			}
			
			viewHolder.select_address_consignee.setText(xgitem.getName());
			viewHolder.select_address_tel.setText(xgitem.getMobile());
				
		} catch (Exception e) {
		
		}		
			
		return convertView;
	}
	
	class ViewHolder{
		IMTextView select_address_consignee;
		IMTextView select_address_tel;
		IMTextView select_address_details;
		ImageView select_address_default_image;
		LinearLayout ll_backgroud;
	}
}
