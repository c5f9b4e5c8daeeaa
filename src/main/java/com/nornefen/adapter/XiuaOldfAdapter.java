/*
 * Card-stack adapter in which each card holds a list of old friends. getCardView inflates
 * activity_oldfriend once per recycled view and caches its lookups in ViewHolder, and setViewDate
 * binds a new OldFriendAdapter filled from the model. cardw and cardh start at 0 and size the list
 * container directly, so callers set them before cards are bound.
 */
package com.nornefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nornefen.MainApplication;
import com.nornefen.R;
import com.nornefen.struct.AddBookListItem;
import com.nornefen.view.andtinder.model.CardModel;
import com.nornefen.view.andtinder.view.CardStackAdapter;

import java.util.ArrayList;
import java.util.List;

public class XiuaOldfAdapter extends CardStackAdapter{
	private Context mContext;
	public int cardh=0;
	public int cardw=0;
	private List<AddBookListItem> oldFriendList = new ArrayList<AddBookListItem>();
 	public XiuaOldfAdapter(Context context) {
		super(context);
		mContext = context;
 	}
	public View inflateView(int id)
	{
		// With a null root, the layout's root layout attributes are not turned into layout params.
		LayoutInflater l = (LayoutInflater) MainApplication.getInstance().getSystemService("layout_inflater");
		View v = l.inflate(id,null);
		return v;
	}

	@Override
	protected View getCardView(int position,
			CardModel model,
			View convertView,
			ViewGroup parent) 
	{
		try
		{
			if(convertView==null)
			{
				ViewHolder holder = new ViewHolder();
				convertView = inflateView(R.layout.activity_oldfriend);
				holder.lv_oldfriend=(ListView) convertView.findViewById(R.id.lv_oldfriend);
				holder.oldf_listview=(LinearLayout) convertView.findViewById(R.id.oldf_listview);
				convertView.setTag(holder);
				} 
			setViewDate(model, (ViewHolder)convertView.getTag());
		}
		catch(Exception E)
		{
			// The error is printed and the view is still returned.
			E.printStackTrace();
		}
		return convertView;
	}
	class ViewHolder
	{
		public  ListView lv_oldfriend;
		public LinearLayout oldf_listview;
	}
	 
	 private void setViewDate(CardModel model, ViewHolder tag) 
	 {
			// A null or empty friend list binds nothing, so the view keeps its earlier contents.
			if(model.getOldFriends()!=null &&model.getOldFriends().size()>0)
			{
				OldFriendAdapter oldFriendAdapter= new OldFriendAdapter(mContext);
				 
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cardw, cardh);
				tag.oldf_listview.setLayoutParams(layoutParams);				
				oldFriendAdapter.AddListData (model.getOldFriends());
				 
				tag.lv_oldfriend.setAdapter(oldFriendAdapter);
			}
	 }
}
