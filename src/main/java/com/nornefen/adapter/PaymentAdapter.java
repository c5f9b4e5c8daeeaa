/*
 * Lists payment methods and marks the chosen one. Each row's icon and text are picked by its
 * gateway string: "wechat", any gateway containing "alipay", and "advanceaccount". The balance
 * row's text also depends on type. The caller sets the public fields payid, balance, type and
 * unionipay, and every bind reads them, so a change shows only after the list redraws. getPayname
 * and getSelectItem find the entry whose payid matches the current selection.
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
import com.nornefen.struct.PayMentItem;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.IMTextView;

import java.util.ArrayList;
import java.util.List;

/********************************************************************
 * 付款方式选择Item适配器
 *********************************************************************/

public class PaymentAdapter extends BaseAdapter {
	private List<PayMentItem> listViewData = new ArrayList<PayMentItem>();
	private BaseActivity act;
	/**
	 * ID of the chosen method, compared with each item's getPayid.
	 */
	public int payid = 0;
	public double balance = 0;
	public double ordermoney = 0;
	/**
	 * 0 shows the balance row with a progress bar in place of the amount. 1 shows the formatted
	 * balance and a different selection rule.
	 */
	public int type = 0;
	public int unionipay = 0;// 是否开启银联支付

	public PaymentAdapter(BaseActivity act) {
		this.act = act;
	}

	/**
	 * 清空item
	 */
	public void clearData() {
		listViewData.clear();
	}

	// 添加到数据里
	public void AddListData(List<PayMentItem> data) {
		try {
			if (data == null || data.size() == 0) {
				return;
			}
			for (PayMentItem s : data) {
				// Duplicates are found through PayMentItem.equals and skipped. A null or empty
				// list returns before this loop.
				if (!listViewData.contains(s)) {
					listViewData.add(s);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 添加到数据里
	public void AddListData(PayMentItem data) {
		try {
			if (data == null) {
				return;
			}
			// Same duplicate rule as the list overload.
			if (!listViewData.contains(data)) {
				listViewData.add(data);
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
	public PayMentItem getItem(int position) {
		// A position past the end gives null instead of throwing.
		return listViewData.size() > position ? listViewData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		public IMTextView pay_item_txt;
		public ImageView pay_item_img;
		public IMTextView pay_item_txt_yuan;
		public IMTextView pay_item_shuoming;
		public ProgressBar progressbar_2;
		public RelativeLayout rl_payment_yuebuzu;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		try {
			if (cv == null) {
				ViewHolder holder = new ViewHolder();
				cv = act.inflateView(R.layout.payment_item);
				holder.pay_item_txt = (IMTextView) cv.findViewById(R.id.pay_item_txt);
				holder.pay_item_img = (ImageView) cv.findViewById(R.id.pay_item_img);
				holder.progressbar_2 = (ProgressBar) cv.findViewById(R.id.progressbar_2);
				holder.pay_item_txt_yuan = (IMTextView) cv.findViewById(R.id.pay_item_txt_yuan);
				holder.rl_payment_yuebuzu = (RelativeLayout) cv
						.findViewById(R.id.rl_payment_yuebuzu);
				holder.pay_item_shuoming = (IMTextView) cv.findViewById(R.id.pay_item_shuoming);
				cv.setTag(holder);
			}
			// Exceptions while binding, such as a null gateway, are caught here.
			SetViewData(position, (ViewHolder) cv.getTag());
		} catch (Exception e) {

		}
		return cv;
	}

	public int SetViewData(int position, ViewHolder vh) {
		PayMentItem item;
		synchronized (this) {
			item = listViewData.get(position);
		}
		if (item == null) {
			return 0;
		}
		// Rows are recycled, so each bind first resets the text, hides the extras and shows the
		// unselected icon pay_xz.
		vh.pay_item_txt.setText("");
		vh.rl_payment_yuebuzu.setVisibility(android.view.View.GONE);
		vh.pay_item_txt_yuan.setVisibility(View.GONE);
		vh.progressbar_2.setVisibility(View.GONE);
		vh.pay_item_img.setImageResource(R.drawable.pay_xz);
		// If no gateway branch matches, -1 is passed to setDrawableLeft unchanged and the row text
		// stays empty.
		int id = -1;
		if (item.getGateway().equals("wechat")) {
			id = R.drawable.pay_weixin;
			vh.pay_item_txt.setText(item.getPayname());
		} else if (item.getGateway().contains("alipay")) {
			id = R.drawable.pay_zhifubao;
			vh.pay_item_txt.setText(item.getPayname());
		} else if (item.getGateway().equals("advanceaccount")) {
			id = R.drawable.pay_yue;
			if (type == 0) {
				// The row reads as the name, then "(", then a progress bar, then "元)".
				vh.pay_item_txt.setText(String.format("%s(", item.getPayname()));
				vh.progressbar_2.setVisibility(View.VISIBLE);
				vh.pay_item_txt_yuan.setText("元)");
				vh.pay_item_txt_yuan.setVisibility(View.VISIBLE);
			} else if (type == 1) {
				vh.progressbar_2.setVisibility(View.GONE);
				vh.pay_item_txt_yuan.setVisibility(View.GONE);
				// 余额保留两位小数
				String balancetemp = String.format("%.2f", balance);
				vh.pay_item_txt.setText(String.format("%s(%s元)", item.getPayname(),
						balancetemp));
			}
		}
		act.setDrawableLeft(vh.pay_item_txt, id);
		// In type 1, the row matching payid is marked selected. When unionipay is 1, the balance
		// row is also marked selected whatever payid is. In other types, the balance row always
		// stays unselected.
		if (type == 1) {
			if (payid == item.getPayid()) {
				vh.pay_item_img.setImageResource(R.drawable.pay_xz_n);
			} else if (unionipay == 1 && item.getGateway().equals("advanceaccount")) {
				vh.pay_item_img.setImageResource(R.drawable.pay_xz_n);
			}
		} else {
			if (item.getGateway().equals("advanceaccount")) {
				vh.pay_item_img.setImageResource(R.drawable.pay_xz);
			} else {
				if (payid == item.getPayid()) {
					vh.pay_item_img.setImageResource(R.drawable.pay_xz_n);
				}
			}
		}

		return position;
	}

	/**
	 * Appends "支付" unless the name already ends with it, so "微信" becomes "微信支付". If no item
	 * matches payid, it returns "".
	 */
	public String getPayname() {
		String payname = "";
		if (listViewData != null && listViewData.size() > 0) {
			for (PayMentItem pymit : listViewData) {
				if (pymit.getPayid() == payid) {
					payname = pymit.getPayname();
					break;
				}
			}
		}
		if (StringUtils.isNotEmpty(payname) && !payname.endsWith("支付")) {
			payname += "支付";
		}
		return payname;
	}

	/**
	 * Returns the first item whose payid matches, or null when none matches or the list is empty.
	 */
	public PayMentItem getSelectItem() {
		if (listViewData != null && listViewData.size() > 0) {
			for (PayMentItem pymit : listViewData) {
				if (pymit.getPayid() == payid) {
					return pymit;
				}
			}
		}
		return null;
	}
}
