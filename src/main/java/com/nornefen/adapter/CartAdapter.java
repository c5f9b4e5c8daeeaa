/*
 * Adapter for the shopping cart list that also keeps the cart footer's total price and checkout
 * count up to date. Each item has two selection flags: isChecked is used in editing mode to mark
 * rows for deletion, while checkstatus is the purchase selection that feeds the totals and is sent
 * to ShoppingCartAsyncTask. Every method that reads or changes the item list locks on the adapter
 * itself. addServerListData merges a server result into the local list and persists it; other
 * changes (deletes, select-all) are persisted by starting a new ShoppingCartAsyncTask each time.
 */
package com.nornefen.adapter;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.ShoppingCartAsyncTask;
import com.nornefen.struct.CartProductItem;
import com.nornefen.struct.ProductSpecs;
import com.nornefen.struct.ShoppingCartItem;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CartAdapter extends BaseAdapter {

	private static final String TAG = CartAdapter.class.getSimpleName();

	// 列表数据
	private ArrayList<ShoppingCartItem> listViewData = new ArrayList<ShoppingCartItem>();

	// 是否处于编辑状态
	private boolean editing = false;

	/**
	 * The hosting activity inflates rows, supplies the footer views and receives every row click.
	 */
	private BaseActivity act;

	// 底部
	private final IMTextView tv_total;
	private IMTextView tv_jiesuan;

	/**
	 * The cart owner's id, passed to every ShoppingCartAsyncTask and stamped on items built from
	 * server data.
	 */
	private long userid;

	// 图片加载类
	private DisplayImageOptions options;

	public CartAdapter(final BaseActivity act, long userid) {
		this.act = act;
		editing = false;
		this.userid = userid;

		// 初始化下方的idView
		tv_total = (IMTextView) this.act.findView(R.id.tv_total);

		// The footer views come from the activity's layout, not from list rows; computeTotal and
		// checkAll write into them.
		tv_jiesuan = (IMTextView) this.act
				.findView(R.id.xiugou_menu_txt_jiesuan);

		// RGB_565 uses two bytes per pixel, half of ARGB_8888, which suits opaque product
		// thumbnails.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imageloader_default_logo)
				// 显示失败时加载的图片
				.showImageOnFail(R.drawable.imageloader_default_fail)
				// 使用本地缓存
				.cacheOnDisk(true)
				// 使用内存缓存
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	/**
	 * Removes every row marked with isChecked and sends their cart ids to the task. It walks from
	 * the end so removals do not shift the indices still to be visited.
	 */
	public void deleteCheckedItem() {
		synchronized (this) {
			if (listViewData != null && listViewData.size() > 0) {
				List<Long> cartIdList = new ArrayList<Long>();
				for (int i = listViewData.size() - 1; i >= 0; i--) {
					ShoppingCartItem item = listViewData.get(i);
					if (item.isChecked()) {
						cartIdList.add(item.getCartid());

						// 列表删除
						listViewData.remove(i);
					}
				}

				// 删除购物车数据
				ShoppingCartAsyncTask task = new ShoppingCartAsyncTask();
				task.execute(2, userid, cartIdList);
			}
		}
	}

	/**
	 * Collects cart ids of rows marked with isChecked, in reverse list order because of the
	 * backward walk.
	 */
	public List<Long> getCheckedItemId() {
		List<Long> list = new ArrayList<Long>();
		synchronized (this) {
			if (listViewData != null && listViewData.size() > 0) {
				for (int i = listViewData.size() - 1; i >= 0; i--) {
					ShoppingCartItem item = listViewData.get(i);
					if (item.isChecked()) {
						list.add(item.getCartid());
					}
				}
			}
		}
		return list;
	}

	public boolean isEditing() {
		return editing;
	}

	/**
	 * Entering editing mode clears every isChecked flag through checkAll's editing branch;
	 * checkstatus is left as it was.
	 */
	public void setEditing(boolean editing) {
		this.editing = editing;
		if (editing) {
			checkAll(false);
		}
	}

	/**
	 * Recomputes the footer from scratch. Only rows with checkstatus 1, salestatus 1 and stock
	 * above zero count. For example, rows priced 12.5 ×2 and 3 ×1 give num 3 and total 28.0.
	 */
	public void computeTotal() {
		synchronized (this) {
			int num = 0;
			double total = 0.0;
			if (listViewData != null && listViewData.size() > 0) {
				for (ShoppingCartItem item : listViewData) {
					if (item.getCheckstatus() == 1) {
						int salestatus = item.getSalestatus(); // 1正常，0下架,
																// 2删除
						int stock = item.getStock();
						if (salestatus == 1 && stock > 0) {
							num += item.getCnt();
							total += item.getPrice() * item.getCnt();
						}
					}
				}
			}
			setTotal(total);
			setJieSuanNum(num);
		}
	}

	private void setJieSuanNum(int num) {
		String txt = "" + num;
		// Counts above 99 show as "99+", so 120 shows "结算(99+)".
		if (num > 99) {
			txt = "99+";
		}
		tv_jiesuan.setText(String.format("结算(%s)", txt));
	}

	private void setTotal(double total) {
		// Locale.US guarantees a '.' decimal separator, so indexOf below finds it; 28.0 becomes
		// "￥28.00".
		String result = String.format(Locale.US, "￥%.2f", total);
		int indexOfDot = result.indexOf(".");
		SpannableString spannableString = new SpannableString(result);
		// The yuan part "￥28" gets 13dp and the cents "00" get 11dp; the dot itself keeps the
		// view's own size.
		AbsoluteSizeSpan sizeSpan_13 = new AbsoluteSizeSpan(13, true);
		spannableString.setSpan(sizeSpan_13, 0, indexOfDot,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		AbsoluteSizeSpan sizeSpan_11 = new AbsoluteSizeSpan(11, true);
		spannableString.setSpan(sizeSpan_11, indexOfDot + 1, result.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_total.setText(spannableString);
	}

	/**
	 * Only sellable rows (salestatus 1, stock above zero) are checked against the flag of the
	 * current mode. A non-empty list with no sellable rows reports true; a null or empty list
	 * reports false.
	 */
	public boolean isAllChecked() {
		synchronized (this) {
			if (listViewData != null && listViewData.size() != 0) {
				for (ShoppingCartItem item : listViewData) {
					int salestatus = item.getSalestatus(); // 1正常，0下架, 2删除
					int stock = item.getStock();
					if (salestatus == 1 && stock > 0) {
						if (this.isEditing() && !item.isChecked()) {
							return false;
						} else if (!this.isEditing()
								&& item.getCheckstatus() != 1) {
							return false;
						}
					}
				}
				return true;
			}
			return false;
		}
	}

	/**
	 * 全部选中,或者取消全部选中
	 * 
	 * @param isChecked
	 */
	public void checkAll(boolean isChecked) {
		synchronized (this) {
			if (listViewData != null && listViewData.size() > 0) {
				// In editing mode only the local deletion flags change; nothing is totaled or sent
				// to the task.
				if (editing) {
					for (ShoppingCartItem item : listViewData) {
						item.setIsChecked(isChecked);
					}
				} else {
					// Outside editing, the footer totals are computed in the same pass: checking
					// gives the sum of sellable rows, unchecking gives 0 and 0.
					List<Long> cartIdList = new ArrayList<Long>();
					int newStatus = isChecked ? 1 : 0;
					int num = 0;
					double total = 0.0;
					for (ShoppingCartItem item : listViewData) {
						if (isChecked) {
							int salestatus = item.getSalestatus(); // 1正常，0下架,
																	// 2删除
							int stock = item.getStock();
							if (salestatus == 1 && stock > 0) {
								num += item.getCnt();
								total += item.getPrice() * item.getCnt();
							}
						}
						// Only rows whose checkstatus actually changes are sent, together with the
						// new status, so rows already in that state cause no update.
						if (item.getCheckstatus() != newStatus) {
							cartIdList.add(item.getCartid());
							item.setCheckstatus(newStatus);
						}

					}
					setTotal(total);
					setJieSuanNum(num);

					ShoppingCartAsyncTask task = new ShoppingCartAsyncTask();
					task.execute(4, userid, cartIdList, newStatus);
				}
			}
		}
	}

	/**
	 * After this, methods that test for null treat the cart as empty, and addServerListData
	 * creates a new list.
	 */
	public void clearDestory() {
		listViewData = null;
	}

	public void clearData() {
		synchronized (this) {
			if (listViewData != null) {
				listViewData.clear();
			}
		}
	}

	/**
	 * The position must be in range; List.get throws otherwise. The removed row's cart id is sent
	 * to the task as a one-element list.
	 */
	public void remove(int position) {
		synchronized (this) {
			if (listViewData != null) {
				ShoppingCartItem item = listViewData.get(position);
				this.listViewData.remove(position);

				// 删除购物车数据
				ShoppingCartAsyncTask task = new ShoppingCartAsyncTask();

				List<Long> cartIdList = new ArrayList<Long>();
				cartIdList.add(item.getCartid());

				task.execute(2, userid, cartIdList);
			}
		}
	}

	/**
	 * Merges a server snapshot into the local list. Rows already present, as matched by
	 * ShoppingCartItem.equals, are replaced by the server copy but keep the local checkstatus; new
	 * rows are inserted at the top. Local rows missing from the server are dropped, and an empty
	 * snapshot clears the list. The merged list is then passed to the task.
	 */
	public void addServerListData(List<CartProductItem> list) {
		try {
			synchronized (this) {
				List<ShoppingCartItem> serverList = copyServerList(list);
				if (serverList != null && serverList.size() != 0) {
					// Walking the server list backwards while inserting at index 0 keeps server
					// order: for new rows [A,B], B is inserted first, then A ahead of it, giving
					// [A,B].
					for (int i = serverList.size() - 1; i >= 0; i--) {
						ShoppingCartItem item = serverList.get(i);

						if (listViewData == null) {
							listViewData = new ArrayList<ShoppingCartItem>();
						}

						int index = listViewData.indexOf(item);
						if (index > -1) {
							ShoppingCartItem oldItem = listViewData.get(index);
							item.setCheckstatus(oldItem.getCheckstatus());
							listViewData.set(index, item);
						} else {
							listViewData.add(0, item);
						}
					}

					// 看本地列表中有没有不存在服务器列表里面的
					for (int i = listViewData.size() - 1; i >= 0; i--) {
						ShoppingCartItem item = listViewData.get(i);
						// A local row the server no longer returns is treated as removed on the
						// server side.
						if (!serverList.contains(item)) {
							// 从本地移除,. 代表后台删除了（下架）
							listViewData.remove(item);
						}
					}

				} else {
					if (listViewData == null) {
						listViewData = new ArrayList<ShoppingCartItem>();
					}
					this.listViewData.clear();
				}

				// 更新本地存储的数据
				ShoppingCartAsyncTask task = new ShoppingCartAsyncTask();
				task.execute(1, userid, listViewData);
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Converts server rows into cart items. Sellable rows (salestatus 1, stock above zero) start
	 * with checkstatus 1, others with 0. Null entries are skipped, and an exception stops the loop
	 * but still returns the rows converted so far.
	 */
	public List<ShoppingCartItem> copyServerList(List<CartProductItem> list) {

		List<ShoppingCartItem> serverList = new ArrayList<ShoppingCartItem>();
		try {
			synchronized (this) {
				if (list != null && list.size() > 0) {
					for (CartProductItem subItem : list) {
						if (subItem != null) {
							ShoppingCartItem item = new ShoppingCartItem();
							if (subItem.getSalestatus() == 1
									&& subItem.getStock() > 0) {
								item.setCheckstatus(1);
							} else {
								item.setCheckstatus(0);
							}

							// Clamps the quantity to stock on the server object itself, so a count
							// of 5 with stock 3 becomes 3 in both objects.
							if (subItem.getCnt() > subItem.getStock()) {
								subItem.setCnt(subItem.getStock());
							}

							item.setCartid(subItem.getCartid());
							item.setUserid(userid);
							item.setProductid(subItem.getProductid());
							item.setPic(subItem.getPic());
							item.setTitle(subItem.getTitle());
							item.setCnt(subItem.getCnt());
							item.setSkuid(subItem.getSkuid());
							item.setPrice(subItem.getPrice());
							item.setStock(subItem.getStock());
							item.setSalestatus(subItem.getSalestatus());
							// Joins spec pairs with a full-width colon and two trailing spaces,
							// for example "Color：Red  Size：L  "; pairs with an empty attribute or
							// value are skipped.
							String specs = "";
							if (subItem.getSpecs() != null) {
								for (ProductSpecs ps : subItem.getSpecs()) {
									if (ps != null) {
										String attr = ps.getAttribute();
										String val = ps.getValue();
										if (StringUtils.isNotEmpty(attr)
												&& StringUtils
														.isNotEmpty(val)) {
											specs += attr + "：" + val + "  ";
										}
									}
								}
							}
							item.setSpecs(specs);

							serverList.add(item);
						}

					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return serverList;

	}

	/**
	 * Appends without deduplication, and unlike the other methods it does not create the list when
	 * it is null.
	 */
	public void addListData(List<ShoppingCartItem> data) {

		try {
			synchronized (this) {
				if (data != null && data.size() > 0) {
					this.listViewData.addAll(data);
				}
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		synchronized (this) {
			if (this.listViewData != null) {
				return this.listViewData.size();
			}
			return 0;
		}

	}

	@Override
	public Object getItem(int position) {
		synchronized (this) {
			return this.listViewData != null
					&& this.listViewData.size() > position ? this.listViewData
					.get(position) : null;
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A holder is built once per inflated view, and every call rebinds it through setViewData; any
	 * binding exception is swallowed and the view is returned as is.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				convertView = act.inflateView(R.layout.cart_item);
				ViewHolder holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			setViewData(position, holder);
		} catch (final Exception e) {
		}
		return convertView;
	}

	public int setViewData(int position, ViewHolder vh) {

		int result = 0;
		ShoppingCartItem item;
		synchronized (this) {
			item = listViewData.get(position);
		}
		if (item != null) {

			// Quantity is clamped to stock again at display time, in case stock changed after the
			// item was built.
			if (item.getCnt() > item.getStock()) {
				item.setCnt(item.getStock());
			}

			// Row and check-area clicks go to the activity, which finds the item through the
			// view's tag.
			vh.v_item.setTag(item);
			vh.v_item.setOnClickListener(act);

			vh.title.setText(item.getTitle());
			vh.specs.setText(item.getSpecs());

			// 商品数量
			vh.cnt.setText(String.format("%d", item.getCnt()));

			// 商品价格
			double price = item.getPrice();
			vh.price.setText(String.format("￥%.2f", price));

			// 商品是否下架
			int salestatus = item.getSalestatus(); // 1正常，0下架, 2删除
			int stock = item.getStock();

			vh.v_check.setTag(item);
			vh.v_check.setOnClickListener(act);

			// Sellable rows get active quantity controls. Other rows have their listeners and tags
			// cleared, because a recycled view may still carry those from an earlier, sellable
			// row.
			if (salestatus == 1 && stock > 0) {
				vh.cnt.setOnClickListener(act);
				vh.cnt.setTag(item);

				vh.plus.setOnClickListener(act);
				vh.plus.setTag(item);

				vh.minus.setOnClickListener(act);
				vh.minus.setTag(item);

				vh.xiajia.setVisibility(View.GONE);
			} else {
				vh.cnt.setOnClickListener(null);
				vh.cnt.setTag(null);

				vh.plus.setOnClickListener(null);
				vh.plus.setTag(null);

				vh.minus.setOnClickListener(null);
				vh.minus.setTag(null);

				vh.xiajia.setVisibility(View.VISIBLE);
				// The label checks delisted (0) first, then deleted (2), then out of stock, so a
				// delisted row with no stock shows "已下架".
				if (salestatus == 0) {
					vh.xiajia.setText("已下架");
				} else if (salestatus == 2) {
					vh.xiajia.setText("已删除");
				} else if (stock <= 0) {
					vh.xiajia.setText("无库存");
				}

				// Outside editing an unsellable row is forced unselected and cannot be selected;
				// in editing mode it stays clickable so it can still be marked for deletion.
				if (!this.isEditing()) {
					item.setCheckstatus(0);

					vh.v_check.setOnClickListener(null);
				}
			}

			// 设置是否选中
			if (isEditing()) {
				// The toggle shows the flag of the current mode: isChecked while editing,
				// checkstatus otherwise.
				vh.check.setChecked(item.isChecked());
			} else {
				vh.check.setChecked(item.getCheckstatus() == 1 ? true : false);
			}

			String imgSrc = item.getPic();

			// The listener shows the row's progress bar while loading and hides it on success,
			// failure or cancel.
			ImageLoader.getInstance().displayImage(imgSrc, vh.image, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							vh.loading.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							vh.loading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							vh.loading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							vh.loading.setVisibility(View.GONE);
						}
					});
			result = position;
		}
		return result;
	}

	/**
	 * Builds "cartid|count" entries, for example cart id 1052 with count 3 gives "1052|3". Only
	 * rows that are selected, sellable and have a count above zero are included.
	 */
	public ArrayList<String> getSclList() {
		ArrayList<String> list = new ArrayList<String>();
		synchronized (this) {
			if (listViewData != null && listViewData.size() > 0) {
				for (ShoppingCartItem item : listViewData) {
					// 格式: cartid|数量
					if (item != null && item.getCheckstatus() == 1
							&& item.getStock() > 0
							&& item.getSalestatus() == 1 && item.getCnt() > 0) {
						String str = "" + item.getCartid() + "|"
								+ item.getCnt();
						list.add(str);
					}
				}
			}
		}
		return list;
	}

	/**
	 * Looks up each child view once when the row is inflated; getView then reuses it from the
	 * view's tag.
	 */
	private class ViewHolder {
		public View itemView;
		public View v_item;
		public View v_check;
		public ToggleButton check;
		public ImageView image;
		public ProgressBar loading;
		public IMTextView xiajia;
		public IMTextView title;
		public IMTextView specs;

		public IMTextView cnt;
		public View plus;
		public View minus;

		public IMTextView price;

		ViewHolder(View view) {
			this.itemView = view;

			v_item = view.findViewById(R.id.v_item);

			v_check = view.findViewById(R.id.v_check);

			check = (ToggleButton) view.findViewById(R.id.tb_check);

			image = (ImageView) view.findViewById(R.id.image);

			loading = (ProgressBar) view.findViewById(R.id.loading);

			xiajia = (IMTextView) view.findViewById(R.id.tv_xiajia);

			title = (IMTextView) view.findViewById(R.id.tv_title);
			specs = (IMTextView) view.findViewById(R.id.tv_specs);

			cnt = (IMTextView) view.findViewById(R.id.tv_cnt);
			plus = view.findViewById(R.id.rl_plus);
			minus = view.findViewById(R.id.rl_minus);

			price = (IMTextView) view.findViewById(R.id.tv_price);
		}
	}
}
