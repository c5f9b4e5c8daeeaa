/*
 * Lists international dialing codes for a popup, each row showing the name followed by the code in
 * parentheses; for example an entry named A with code 1 shows as A(1).
 */
package com.nornefen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.InternationalCode;
import com.nornefen.view.IMTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 国际区号
 *
 */
public class InternationalCodePopupAdapter extends BaseAdapter {
	private BaseActivity act;
	private List<InternationalCode> areaList = new ArrayList<InternationalCode>();
	
	public InternationalCodePopupAdapter(BaseActivity act) {
		super();
		this.act = act;
	}
	
	/**
	 * Keeps the caller's list itself, swapping null for an empty list so counting never fails; it
	 * does not notify, so the view refreshes only when callers call notifyDataSetChanged.
	 */
	public void setDataList(List<InternationalCode> list){
		areaList = list;
		if(areaList == null) areaList = new ArrayList<InternationalCode>();
	}    

	@Override
	public int getCount() {
		return areaList.size() != 0 ? areaList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return areaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override 
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		try{
			ViewHolder vh;
			// Rows are inflated once and later reused through the holder stored in the view's tag.
			if(convertView == null) {
				vh = new ViewHolder();
				convertView = act.inflateView(R.layout.ic_dialog_item);
				vh.IMTextView = (IMTextView) convertView.findViewById(R.id.textView);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}  
			InternationalCode item = (InternationalCode)this.getItem(position);
			vh.IMTextView.setText(String.format("%s(%s)",item.getName(), item.getCode()));
		}catch(Exception ex){
		}
		return convertView;
	}

	class ViewHolder {
		IMTextView IMTextView; 
	}
}
