/*
 * Lists the products of one order as rows with image, name, spec text, the fx and shai buttons,
 * and group-buy and consumer-product icons. Callers set the public fields and the order, then fill
 * the rows with AddListData. getView reuses a row and SetViewData binds it, which also writes
 * orderstatus and orderid into each bound product. The constructor's activity inflates rows and
 * receives clicks on the fx, shai and product areas. Their tags carry the product, or the whole
 * order for the product area.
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
import com.nornefen.struct.GpuItem;
import com.nornefen.struct.OrderProdItem;
import com.nornefen.struct.XiuGouOrderItem;
import com.nornefen.struct.orderProdSpecsItem;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class XiuGouOrderItemAdapter extends BaseAdapter {
	private List<OrderProdItem> listViewData = new ArrayList<OrderProdItem>();
	private BaseActivity act;
	private DisplayImageOptions options;
	private int selectIndex = 0;
	/**
	 * Set to 1 by the caller to show the fx and shai buttons on every row; any other value makes
	 * them invisible but still taking space.
	 */
	public int isfenxiang = 0;
	public long orderid = 0;
	public int groupbuystatus = 0;
	/**
	 * Copied into each product's order status when its row is bound, so products not yet shown
	 * keep their old value.
	 */
	public int orderstatus = 0;
	/**
	 * Sum of the quantities of the products loaded by the list AddListData; clearNetData resets it
	 * and the single-item overload leaves it unchanged.
	 */
	public int shopcnt = 0;
	private XiuGouOrderItem xiuGouOrderItem;

	public XiuGouOrderItemAdapter(BaseActivity act) {
		this.act = act;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imageloader_default_logo)
				.showImageOnFail(R.drawable.imageloader_default_fail)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	public void setXiuGouOrderItem(XiuGouOrderItem xiuGouOrderItem) {
		this.xiuGouOrderItem = xiuGouOrderItem;
	}

	public void clearNetData() {
		shopcnt = 0;
		listViewData.clear();
	}

	public void AddListData(List<OrderProdItem> data) {
		try {
			// Clears the list and shopcnt, then adds each new product once and counts its
			// quantity. For quantities 2 and 3 plus a duplicate of the first, shopcnt ends at 5.
			clearNetData();
			for (OrderProdItem s : data) {
				if (!listViewData.contains(s)) {
					listViewData.add(s);
					shopcnt += s.getQuantity();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Unlike getItem, a position out of range throws here.
	 */
	public OrderProdItem getdata(int pos) {
		return listViewData.get(pos);
	}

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

	public boolean getItem(GpuItem data) {
		boolean bret = false;
		if (listViewData.contains(data)) {
			bret = true;
		}
		return bret;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		try {
			if (cv == null) {
				ViewHolder holder = new ViewHolder();
				// Inflates and looks up child views only for a fresh row; a recycled row reuses
				// the holder stored in its tag.
				cv = act.inflateView(R.layout.xiugouorder_item_prod);
				holder.xiugou_order_item_prodimg = (ImageView) cv
						.findViewById(R.id.xiugou_order_item_prodimg);
				holder.progressbar_2 = (ProgressBar) cv
						.findViewById(R.id.progressbar_2);
				holder.xiugou_order_item_name = (IMTextView) cv
						.findViewById(R.id.xiugou_order_item_name);
				holder.xiugou_order_item_sku = (IMTextView) cv
						.findViewById(R.id.xiugou_order_item_sku);
				holder.xiugou_order_item_fx = cv
						.findViewById(R.id.xiugou_order_item_fx);
				holder.xiugou_order_item_shai = cv
						.findViewById(R.id.xiugou_order_item_shai);
				holder.xiugou_order_item_prod = cv
						.findViewById(R.id.xiugou_order_item_prod);
				holder.iv_qianggou = (ImageView) cv
						.findViewById(R.id.iv_qianggou);
				holder.iv_xfq = (ImageView) cv
						.findViewById(R.id.iv_xfq);
				cv.setTag(holder);
			}
			// Any exception while binding is printed and the view is returned as far as it was
			// bound.
			SetViewData(position, (ViewHolder) cv.getTag());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cv;
	}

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
			// Binding writes back into the shared model: the item's order status here and its
			// order id below, both taken from the adapter's public fields.
			item.setOrderstatus(orderstatus);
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
			vh.xiugou_order_item_name.setText(item.getProductname());
			List<orderProdSpecsItem> skus = item.getSpecs();
			StringBuilder buffer = new StringBuilder();

			if (skus != null && skus.size() > 0) {
				for (orderProdSpecsItem sku : skus) {
					buffer.append(sku.getAttribute()).append(":")
							.append(sku.getValue()).append(" ");
				}
				vh.xiugou_order_item_sku.setText(buffer.toString());
			}else{
				vh.xiugou_order_item_sku.setText("");
			}
			// INVISIBLE rather than GONE keeps the row layout the same whether or not the buttons
			// show.
			if (isfenxiang == 1) {
				vh.xiugou_order_item_fx.setVisibility(View.VISIBLE);
				vh.xiugou_order_item_fx.setOnClickListener(act);
				vh.xiugou_order_item_fx.setTag(item);
				vh.xiugou_order_item_shai.setVisibility(View.VISIBLE);
				vh.xiugou_order_item_shai.setOnClickListener(act);
				vh.xiugou_order_item_shai.setTag(item);
			} else {
				vh.xiugou_order_item_fx.setVisibility(View.INVISIBLE);
				vh.xiugou_order_item_shai.setVisibility(View.INVISIBLE);
			}

			// Each icon is set both ways so a recycled row never keeps the previous row's icon.
			if (groupbuystatus == 1) {
				vh.iv_qianggou.setVisibility(View.VISIBLE);
			} else {
				vh.iv_qianggou.setVisibility(View.GONE);
			}

			if (listViewData.get(position).getIsconsumerproduct() == 1) {
				vh.iv_xfq.setVisibility(View.VISIBLE);
			} else {
				vh.iv_xfq.setVisibility(View.GONE);
			}

			item.setOrderid(orderid);
			vh.xiugou_order_item_prod.setOnClickListener(act);
			// The tag here is the whole order, not the product, so the activity's click handler
			// gets the same order from every row.
			vh.xiugou_order_item_prod.setTag(xiuGouOrderItem);
		}
		return ret;
	}

	public void setSelectIndex(int i) {
		selectIndex = i;
	}

	/**
	 * Holds the row's child views, found once when the row is inflated.
	 */
	private class ViewHolder {
		public IMTextView xiugou_order_item_name;
		public ImageView xiugou_order_item_prodimg;
		public ProgressBar progressbar_2;
		public IMTextView xiugou_order_item_sku;
		public View xiugou_order_item_fx;
		public View xiugou_order_item_shai;
		public ImageView iv_qianggou;
		public ImageView iv_xfq;
		public View xiugou_order_item_prod;
	}
}
