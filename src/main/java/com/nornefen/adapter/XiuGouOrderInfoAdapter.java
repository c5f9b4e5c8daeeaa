/*
 * Shows the products of one order as list rows, each with name, image, spec text, unit price times
 * quantity, line total and a return button. Callers fill the rows through AddListData and set the
 * order through setXiuGouOrderItem. getView inflates a row or reuses one, then hands it to
 * SetViewData, which rebinds every field from the item at that position. The activity passed to
 * the constructor inflates rows and receives clicks on the return button and the info area, and
 * the clicked product sits in the view's tag. The order set on the adapter decides, for every row,
 * whether the return button shows.
 */
package com.nornefen.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.OrderProdItem;
import com.nornefen.struct.XiuGouOrderItem;
import com.nornefen.struct.orderProdSpecsItem;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class XiuGouOrderInfoAdapter extends BaseAdapter {
	/**
	 * Row items in display order, read by getCount and getItem; both AddListData overloads skip an
	 * element already present under OrderProdItem.equals.
	 */
	private List<OrderProdItem> listViewData = new ArrayList<OrderProdItem>();
	private BaseActivity act;
	private int imagew = 0;
	private int selectIndex = 0;
	private DisplayImageOptions options;
	/**
	 * Order whose payment status, shipping status and gateway decide whether the return button
	 * shows; while it is null every row hides the button.
	 */
	public XiuGouOrderItem xiuGouOrderItem;

	public XiuGouOrderInfoAdapter(BaseActivity act) {
		this.act = act;
		// Image options shared by all rows: a placeholder while loading, a fail image on error,
		// disk caching and 32-bit bitmaps.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imageloader_default_logo)
				.showImageOnFail(R.drawable.imageloader_default_fail)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
		imagew = Utils.getScreenWidth(act);
	}

	public void setXiuGouOrderItem(XiuGouOrderItem xiuGouOrderItem) {
		this.xiuGouOrderItem = xiuGouOrderItem;
	}

	public void clearData() {
		listViewData.clear();
	}

	/**
	 * Replaces the contents rather than appending: the list is cleared first, then each new
	 * element is added once. A null argument throws inside the try, which prints the exception and
	 * leaves the list empty.
	 */
	public void AddListData(List<OrderProdItem> data) {
		try {
			clearData();
			for (OrderProdItem s : data) {
				if (!listViewData.contains(s)) {
					listViewData.add(s);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Appends without clearing; a null argument is stored once, and SetViewData then returns 0 for
	 * that row without binding it.
	 */
	public void AddListData(OrderProdItem data) {
		try {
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
	public OrderProdItem getItem(int position) {
		return listViewData.size() > position ? listViewData.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		try {
			// Inflates and looks up child views only when no recycled view is offered; the holder
			// kept in the tag lets later calls skip findViewById.
			if (cv == null) {
				ViewHolder holder = new ViewHolder();
				cv = act.inflateView(R.layout.xiugouorderinfo_item);
				holder.xiugou_order_item_name = (IMTextView) cv
						.findViewById(R.id.xiugou_order_item_name);
				holder.xiugou_order_item_prodimg = (ImageView) cv
						.findViewById(R.id.xiugou_order_item_prodimg);
				holder.progressbar_2 = (ProgressBar) cv
						.findViewById(R.id.progressbar_2);
				holder.xiugou_order_item_sku = (IMTextView) cv
						.findViewById(R.id.xiugou_order_item_sku);
				holder.xiugou_order_item_pcnt = (IMTextView) cv
						.findViewById(R.id.xiugou_order_item_pcnt);
				holder.xiugou_order_item_sumcnt = (IMTextView) cv
						.findViewById(R.id.xiugou_order_item_sumcnt);
				holder.xiugou_order_item_sum = (IMTextView) cv
						.findViewById(R.id.xiugou_order_item_sum);
				holder.xiugou_order_item_tuohuo = (IMTextView) cv
						.findViewById(R.id.xiugou_order_item_tuohuo);
				holder.xiugou_order_item_rlinfo = cv
						.findViewById(R.id.xiugou_order_item_rlinfo);
				cv.setTag(holder);
			}
			// Any exception while binding, such as a position past the end of the list, is printed
			// and the view is returned partly bound.
			SetViewData(position, (ViewHolder) cv.getTag());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cv;
	}

	/**
	 * Returns the position when the row was bound, or 0 when the stored element is null.
	 */
	public int SetViewData(final int position, final ViewHolder vh) {
		OrderProdItem item;
		int ret = position;
		// 同步
		synchronized (this) {
			item = listViewData.get(position);
		}

		if (item == null) {
			ret = 0;
		} else {
			vh.xiugou_order_item_name.setText(item.getProductname());
			// The listener captures the holder, so the row's progress bar shows when loading
			// starts and hides on failure, completion or cancel.
			ImageLoader.getInstance().displayImage(item.getPic(),
					vh.xiugou_order_item_prodimg, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s, View view) {
							vh.progressbar_2.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String s, View view,
								FailReason failReason) {
							vh.progressbar_2.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String s, View view,
								Bitmap bitmap) {
							vh.progressbar_2.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String s, View view) {
							vh.progressbar_2.setVisibility(View.GONE);
						}
					});
			// For an adjusted price of 12.5 and a quantity of 3 this shows "12.5*3", and the total
			// two lines below shows "￥37.50".
			vh.xiugou_order_item_pcnt.setText(String.format("%s*%d",item.getAdjustedprice(),item.getQuantity()));
			vh.xiugou_order_item_sumcnt.setText(String
					.format("共%d件商品", item.getQuantity()));
			vh.xiugou_order_item_sum.setText(String.format("￥%.2f",
					item.getAdjustedprice() * item.getQuantity()));

			// The tag carries the item so the shared activity listener can tell which row was
			// clicked.
			vh.xiugou_order_item_tuohuo.setOnClickListener(act);
			vh.xiugou_order_item_tuohuo.setTag(item);
			vh.xiugou_order_item_rlinfo.setOnClickListener(act);
			vh.xiugou_order_item_rlinfo.setTag(item);

			List<orderProdSpecsItem> skus = item.getSpecs();
			StringBuilder buffer = new StringBuilder();

			// Each spec becomes "attribute:value " and the specs are joined in list order, so two
			// specs give e.g. "color:red size:L ". The else clears the text so a reused row does
			// not keep the previous product's specs.
			if (skus != null && skus.size() > 0) {
				for (orderProdSpecsItem sku : skus) {
					buffer.append(sku.getAttribute()).append(":")
							.append(sku.getValue()).append(" ");
				}
				vh.xiugou_order_item_sku.setText(buffer.toString());
			}else{
				vh.xiugou_order_item_sku.setText("");
			}

			// 付款状态或发货状态为0、1时隐藏退货按钮，货到付款时显示
			if (xiuGouOrderItem != null) {
				// The order of checks matters: the button starts visible, a payment or shipping
				// status of 0 or 1 hides it, and the "cod" gateway shows it again whatever those
				// statuses are. Example: payment 2, shipping 1 and gateway "cod" ends visible,
				// while payment 2, shipping 1 and any other gateway ends hidden.
				vh.xiugou_order_item_tuohuo.setVisibility(View.VISIBLE);

				if (xiuGouOrderItem.getPaymentstatus() == 0
						|| 1 == xiuGouOrderItem.getPaymentstatus()) {
					vh.xiugou_order_item_tuohuo.setVisibility(View.GONE);
				}
				if (xiuGouOrderItem.getShippingstatus() == 0
						|| 1 == xiuGouOrderItem.getShippingstatus()) {
					vh.xiugou_order_item_tuohuo.setVisibility(View.GONE);
				}

				if ("cod".equals(xiuGouOrderItem.getPaymentgateway())) {
					vh.xiugou_order_item_tuohuo.setVisibility(View.VISIBLE);
				}

				// Only a null return status leaves the button enabled for a new request; each
				// listed status disables it and sets a matching label.
				if (listViewData.get(position).getReturnstatus() == null) {
					vh.xiugou_order_item_tuohuo.setText("申请退货");
					vh.xiugou_order_item_tuohuo.setEnabled(true);
				} else if (listViewData.get(position).getReturnstatus() == 0
						|| 1 == listViewData.get(position).getReturnstatus()) {
					// 0=退货（未办理),1=退货(处理中）,2=退货(已办理),-1=取消退货申请，-2=锁定退货，-3=拒绝退货
					vh.xiugou_order_item_tuohuo.setText("退货处理中");
					vh.xiugou_order_item_tuohuo.setEnabled(false);
				} else if (2 == listViewData.get(position).getReturnstatus()) {
					vh.xiugou_order_item_tuohuo.setText("退货处理完成");
					vh.xiugou_order_item_tuohuo.setEnabled(false);
				} else if (-1 == listViewData.get(position).getReturnstatus()) {
					vh.xiugou_order_item_tuohuo.setText("已取消退货申请");
					vh.xiugou_order_item_tuohuo.setEnabled(false);
				} else if (-2 == listViewData.get(position).getReturnstatus()) {
					vh.xiugou_order_item_tuohuo.setText("锁定退货");
					vh.xiugou_order_item_tuohuo.setEnabled(false);
				} else if (-3 == listViewData.get(position).getReturnstatus()) {
					vh.xiugou_order_item_tuohuo.setText("拒绝退货处理");
					vh.xiugou_order_item_tuohuo.setEnabled(false);
				}
			} else {
				vh.xiugou_order_item_tuohuo.setVisibility(View.GONE);
			}
		}
		return ret;
	}

	public void setSelectIndex(int i) {
		selectIndex = i;
	}

	/**
	 * Caches the row's child views so rebinding a recycled row needs no lookups.
	 */
	private class ViewHolder {
		public IMTextView xiugou_order_item_name;
		public ImageView xiugou_order_item_prodimg;
		public ProgressBar progressbar_2;
		public IMTextView xiugou_order_item_sku;
		public IMTextView xiugou_order_item_pcnt;
		public IMTextView xiugou_order_item_sumcnt;
		public IMTextView xiugou_order_item_sum;
		public IMTextView xiugou_order_item_tuohuo;
		public View xiugou_order_item_rlinfo;
	}

}
