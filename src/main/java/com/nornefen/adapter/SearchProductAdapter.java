/*
 * Shows products as two-column cards with a picture, title, price lines and a friend count.
 * addListData appends under the adapter lock and clearData empties the list. getView inflates a
 * card once per recycled view, fixing the picture size, and setViewData fills in text and prices
 * each time. The card body and the friend count both send clicks to the activity, with the item in
 * the view tag.
 */
package com.nornefen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.XiuGouItem;
import com.nornefen.utils.AppUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchProductAdapter extends BaseAdapter {

	private BaseActivity act;
	private List<XiuGouItem> listViewData = new ArrayList<XiuGouItem>();
	private int imagew = 0;
	
	public SearchProductAdapter(BaseActivity act) {
		this.act = act;
		// Half the screen width after removing 26 px; a 1080 px screen gives (1080 - 26) / 2 =
		// 527.
		this.imagew = (Utils.getScreenWidth(act) - 18 - 8) / 2;
	}

	@Override
	public int getCount() {
		synchronized (this) {
			return listViewData.size();
		}
	}

	@Override
	public Object getItem(int position) {
		synchronized (this) {
			if (listViewData.size() > position)
				return listViewData.get(position);
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			if (convertView == null ) {
				ViewHolder vh = new ViewHolder();
				convertView = act.inflateView(R.layout.xiugouhome_item);
				vh.xiugou_home_img = (ImageView) convertView
						.findViewById(R.id.xiugou_home_img);
				ViewGroup.LayoutParams lr = vh.xiugou_home_img.getLayoutParams();
				lr.width = imagew;
				// Height keeps a 175:228 width-to-height ratio in integer math: 527 × 228 / 175 =
				// 686.
				lr.height = imagew * 228 / 175;
				vh.xiugou_home_img.setLayoutParams(lr);
				vh.xiugou_home_img.setScaleType(ImageView.ScaleType.CENTER_CROP);

				vh.xiugou_txt_goumai = (IMTextView) convertView.findViewById(R.id.xiugou_txt_goumai);
				vh.xiugou_txt_name = (IMTextView) convertView.findViewById(R.id.xiugou_txt_name);
				vh.xiugou_txt_shichangjia = (IMTextView) convertView.findViewById(R.id.xiugou_txt_shichangjia);
				vh.xiugou_txt_goumaitype = (IMTextView) convertView.findViewById(R.id.xiugou_txt_goumaitype);
				vh.xiugou_txt_pic = (IMTextView) convertView.findViewById(R.id.xiugou_txt_pic);
				vh.imageProgress = (ProgressBar)convertView.findViewById(R.id.progressbar_2);
				vh.xiugou_home_rl_items = (RelativeLayout) convertView.findViewById(R.id.xiugou_home_rl_items);
				vh.xiugou_txt_geinin = (IMTextView) convertView.findViewById(R.id.xiugou_txt_geinin);
				convertView.setTag(vh);
			}

			// Runs for new and reused views alike; the sizing above runs only at inflation.
			ViewHolder vh = (ViewHolder) convertView.getTag();
			position = setViewData(position, vh);

		} catch (Exception ex) {
		}

		return convertView;
	}

	private int setViewData(int position, ViewHolder vh) {
		XiuGouItem item = null;
		synchronized (this) {
			item = listViewData.get(position);
		}

		// A null entry returns before anything is set, so a reused card keeps its previous
		// product.
		if (item == null) {
			return 0;
		}

		//加载网络图片信息
		String imageUrl = item.getPic();
		AppUtils.displayNetImage(vh.xiugou_home_img, imageUrl, vh.imageProgress);

		vh.xiugou_txt_name.setText(item.getTitle());
		
		// discounttype 为 3 时显示沙发价，付款价 = price * discount / 100
		if (item.getDiscounttype() == 3) {
			// 沙发价
			vh.xiugou_txt_goumai.setVisibility(View.GONE);
			// Discount type 3 hides the purchase label and shows the market price beside price ×
			// discount / 100, e.g. price 100 and discount 85 give ￥100.00 and ￥85.00.
			vh.xiugou_txt_shichangjia.setVisibility(View.VISIBLE);
			vh.xiugou_txt_shichangjia.setText(String.format("￥%.2f",
					item.getPrice()));
			vh.xiugou_txt_geinin.setText("沙发价: ");
			vh.xiugou_txt_pic.setText(String.format("￥%.2f", item.getPrice()
					* item.getDiscount() / 100.0));
		} else {
			// 普通模式
			vh.xiugou_txt_geinin.setText("给您：");
			// Otherwise a positive discount shows the purchase label, original price and
			// discounted price; zero or less shows only the plain price with both extra labels
			// hidden.
			if (item.getDiscount() > 0) {
				vh.xiugou_txt_goumai.setVisibility(View.VISIBLE);
				vh.xiugou_txt_shichangjia.setVisibility(View.VISIBLE);
				vh.xiugou_txt_shichangjia.setText(String.format("￥%.2f",
						item.getPrice()));
				vh.xiugou_txt_pic.setText(String.format("￥%.2f", item.getPrice()
						* item.getDiscount() / 100.0));
			} else {
				vh.xiugou_txt_pic.setText(String.format("￥%.2f", item.getPrice()));
				vh.xiugou_txt_shichangjia.setVisibility(View.GONE);
				vh.xiugou_txt_goumai.setVisibility(View.GONE);
			}
		}

		// Listener and tag are reset on every bind so a reused card points at its current item.
		vh.xiugou_home_rl_items.setOnClickListener(act);
		vh.xiugou_home_rl_items.setTag(item);

		// A count of zero or less clears the text instead of showing a number.
		if (item.getDiscountfanscnt() <= 0) {
			vh.xiugou_txt_goumaitype.setText("");
		} else {
			vh.xiugou_txt_goumaitype.setText(String.format("%d位朋友", item.getDiscountfanscnt()));
		}
		vh.xiugou_txt_goumaitype.setOnClickListener(act);
		vh.xiugou_txt_goumaitype.setTag(item);
		return position;
	}

	public void addListData(List<XiuGouItem> itemlist) {
		try {
			synchronized (this) {// 添加锁，保证同一时间只有一个线程访问到这个方法
				// Null or empty input is ignored; other items are appended after the existing
				// ones.
				if (itemlist == null || itemlist.size() <= 0) {
					return;
				}

				listViewData.addAll(itemlist);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void clearData() {
		synchronized (this) {
			if (listViewData != null) {
				listViewData.clear();
			}
		}
	}

	private class ViewHolder {
		public ImageView xiugou_home_img;
		public IMTextView xiugou_txt_goumai;
		public IMTextView xiugou_txt_name;
		public IMTextView xiugou_txt_shichangjia;
		public IMTextView xiugou_txt_goumaitype;
		public IMTextView xiugou_txt_pic;
		public IMTextView xiugou_txt_geinin;
		public ProgressBar imageProgress;
		public RelativeLayout xiugou_home_rl_items;
 }
}
