/*
 * Holds a list of detail entries and shows each one as a list row, with two row layouts chosen by
 * the entry's numeric type: types 1, 2 and 7 use the income/expense layout and types 3, 4 and 5
 * use the rebate layout. Entries are added by addListData and removed by clearData, and both hold
 * the adapter's monitor while they change the list. getView inflates rows through the owning
 * BaseActivity and keeps a holder on each row under a per-layout tag id. It then fills in the
 * title, signed amount, date and image, and rebate rows also get their status label from
 * initFanLiItem.
 */
package com.nornefen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nornefen.R;
import com.nornefen.activity.PackageConfig;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.YueDetailItem;
import com.nornefen.utils.AppUtils;
import com.nornefen.view.IMTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class YueDetailAdpater extends BaseAdapter {

	private static final String TAG = YueDetailAdpater.class.getSimpleName();
	private List<YueDetailItem> listViewData = new ArrayList<YueDetailItem>();
	/**
	 * Overwritten on every getView call, so it only ever holds the entry of the row bound most
	 * recently.
	 */
	private YueDetailItem item;
	/**
	 * Owning activity, used only to inflate row layouts through its inflateView.
	 */
	private BaseActivity act;

	public YueDetailAdpater(BaseActivity act) {
		this.act = act;
	}

	/**
	 * Returns the date of the last list element, or 0 when the list is empty; because addListData
	 * appends, this is the last entry of the most recent batch.
	 */
	public long getTs() {
		return listViewData != null && listViewData.size() > 0 ? listViewData
				.get(listViewData.size() - 1).getDate() : 0;
	}
	public void clearData() {
		synchronized (this) {
			if (listViewData != null) {
				listViewData.clear();	
			}
		}
		// Only asks the runtime for a collection after the list is emptied; the adapter does not
		// wait for it.
		System.gc();
	}

	public void addListData(List<YueDetailItem> listData) {

		try {
			synchronized (this) {
				// A null or empty batch leaves the list unchanged.
				if (listData != null && listData.size() > 0) {
					listViewData.addAll(listData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Maps entry types to the two layouts; with an empty list, or a type outside 1–5 and 7,
		// this returns -1 and getView falls through to a blank View.
		if (listViewData.size() > 0) {
			YueDetailItem data = listViewData.get(position);
			int type = data.getType();
			if (type == 1 || type == 2 || type == 7) {
				// 收支
				return 0;
			} else if (type == 3 || type == 4 || type == 5) {
				// 返利
				return 1;
			} else {
				return -1;
			}
		}
		return -1;
	}

	/**
	 * Must stay equal to the number of layouts returned by getItemViewType, which are 0 and 1.
	 */
	@Override
	public int getViewTypeCount() {
		// 收支 = 0, 返利 = 1
		return 2;
	}

	@Override
	public int getCount() {
		return listViewData.size();
	}

	@Override
	public Object getItem(int position) {
		synchronized (this) {
			return listViewData != null && listViewData.size() > 0 ? listViewData
					.get(position) : null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cv = convertView;
		try {
			int type1 = getItemViewType(position);
			ViewHolder h = null;
			FanLiViewHolder h1 = null;
			// A fresh row is inflated and its holder is stored under a tag id that belongs only to
			// that layout, so the two holder kinds never overwrite each other.
			if (cv == null) {
				switch (type1) {
				case 0:
					cv = act.inflateView(R.layout.yuedetail_item1);
					h = new ViewHolder(cv);
					try {
						cv.setTag(R.id.tag_first, h);
					} catch (Exception e) {
						return cv;
					}
					break;
				case 1:
					cv = act.inflateView(R.layout.yuedetail_item3);
					h1 = new FanLiViewHolder(cv);
					try {
						cv.setTag(R.id.tag_second, h1);
					} catch (Exception e) {
						return cv;
					}
					break;
				default:
					// Any other type gets an empty View with no holder, so nothing is bound below.
					cv = new View(parent.getContext());
					break;
				}
			} else {
				// A recycled view comes from the same view type, so the holder stored at inflation
				// is read back from the matching tag id.
				switch (type1) {
				case 0:
					h = (ViewHolder) cv.getTag(R.id.tag_first);
					break;
				case 1:
					h1 = (FanLiViewHolder) cv.getTag(R.id.tag_second);
					break;
				default:
					break;
				}
			}

			if (listViewData.size() <= 0) {
				return null;
			}

			item = listViewData.get(position);

			if (cv != null && listViewData != null
					&& listViewData.size() > 0) {
				// The untagged slot carries the entry itself, separate from the holder stored
				// under the keyed tags.
				cv.setTag(listViewData.get(position));
			}

			switch (type1) {
			case 0:
				int type = item.getType();
				ViewHolder holder = h;
				holder.title.setText(item.getTitle());

				// Amount with two decimals: 12.5 becomes "12.50" and gets a "+" prefix (e.g.
				// "+12.50") unless the type is 2; -3 stays "-3.00".
				String money = String.format("%.2f", item.getMoney());
				if(type != 2 && item.getMoney() >= 0){
					money = "+"+money;
				}

				holder.money.setText(money);
				// time
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d",Locale.getDefault());
				holder.time.setText(dateFormat.format(item.getDate()
						+ PackageConfig.timestamp));
				
				// 图片
				if (type == 2) {
					if(item.getOrderid() > 0 && item.getProductid() <= 0){
						AppUtils.displayLocalImage(holder.ll_iv_image, R.drawable.yuedetail_buy);
					}else{
						AppUtils.displayNetImage(holder.ll_iv_image,
								item.getShowpic(), null,
								R.drawable.imageloader_default_logo);
					}
				}
				
				// Type 1 loads showpic only when a product id is set; otherwise it uses the local
				// drawable.
				if(type == 1){
					if(item.getProductid() > 0){
						AppUtils.displayNetImage(holder.ll_iv_image,
								item.getShowpic(), null,
								R.drawable.imageloader_default_logo);
					}else{
						AppUtils.displayLocalImage(holder.ll_iv_image, R.drawable.yuedetail_buy);
					}
				}
				
				if(type == 7){
					AppUtils.displayLocalImage(holder.ll_iv_image, R.drawable.yuedetail_buy);
				}
				
				break;
			case 1:
				// title 标题
				// money 金额
				// time 时间
				FanLiViewHolder holder1 = h1;
				holder1.tv_title.setText(item.getTitle());
				
				
				String money1 = String.format("%.2f", item.getMoney());
				// Unlike the income/expense layout, rebate amounts always get "+" when
				// non-negative.
				if (item.getMoney() >= 0) {
					money1 = "+" + money1;
				}
				holder1.tv_money.setText(money1);
				
				//fanli date
				SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-M-d",Locale.getDefault());
				holder1.tv_time.setText(dateFormat2.format(item.getDate()
						+ PackageConfig.timestamp));
				
				initFanLiItem(holder1, item);
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
		// Any exception while binding is caught and dropped, and the view is returned in whatever
		// state it reached.
		return cv;
	}

	// 返利：按类型切换状态标签并加载图片
	private void initFanLiItem(FanLiViewHolder fv, YueDetailItem item) {
		// Shows exactly one of the usable, frozen or expired labels for types 3, 4 and 5; any
		// other type leaves the labels as the recycled row had them.
		int ty = item.getType();
		switch (ty) {
		case 3:
			fv.tv_freeze.setVisibility(View.GONE);
			fv.tv_usable.setVisibility(View.VISIBLE);
			fv.tv_expire.setVisibility(View.GONE);
			break;
		case 4:
			fv.tv_freeze.setVisibility(View.VISIBLE);
			fv.tv_usable.setVisibility(View.GONE);
			fv.tv_expire.setVisibility(View.GONE);
			break;
		case 5:
			fv.tv_freeze.setVisibility(View.GONE);
			fv.tv_usable.setVisibility(View.GONE);
			fv.tv_expire.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// The rebate image loads with the row's progress bar passed along, unlike the
		// income/expense rows, which pass null.
		AppUtils.displayNetImage(fv.ll_iv_image, item.getShowpic(), fv.loading,
				R.drawable.imageloader_default_logo);
	}

	/**
	 * Looks up the income/expense row's child views once per inflated row, so later binds skip
	 * findViewById.
	 */
	private class ViewHolder {
		public IMTextView title, money, time;
		public ImageView ll_iv_image;

		ViewHolder(View convertView) {
			ll_iv_image = (ImageView) convertView
					.findViewById(R.id.ll_iv_image);
			title = (IMTextView) convertView.findViewById(R.id.tv_title);
			money= (IMTextView) convertView.findViewById(R.id.tv_money);
			time = (IMTextView) convertView.findViewById(R.id.tv_time);
		}
	}

	/**
	 * Same lookup for the rebate layout, which adds three status labels and a loading indicator.
	 */
	private class FanLiViewHolder {
		public IMTextView tv_title, tv_money, tv_time, tv_freeze, tv_expire,
				tv_usable;
		public ProgressBar loading;
		public ImageView ll_iv_image;

		FanLiViewHolder(View convertView) {
			ll_iv_image = (ImageView) convertView
					.findViewById(R.id.ll_iv_image);
			tv_time = (IMTextView) convertView.findViewById(R.id.tv_time);
			tv_money = (IMTextView) convertView.findViewById(R.id.tv_money);
			tv_title = (IMTextView) convertView.findViewById(R.id.tv_title);
			loading = (ProgressBar) convertView.findViewById(R.id.loading);
			tv_freeze = (IMTextView) convertView.findViewById(R.id.tv_freeze);
			tv_usable = (IMTextView) convertView.findViewById(R.id.tv_usable);
			tv_expire = (IMTextView) convertView.findViewById(R.id.tv_expire);
		}
	}

}
