/*
 * Drives the outer list of the order confirmation screen, with one row per shop, and each row
 * holds a nested product list built by ConfirmOrderItemAdapter. The shop list is the shared state:
 * addListData fills it, getView and setViewData draw it, and the query methods read it under the
 * adapter's own lock. Those queries yield the order total, shop ids, cart ids and pipe-joined line
 * strings for products that are on sale, in stock and have a positive count. resetShipPrice
 * updates shipping prices in place, and computeTotal rewrites the total text from the current
 * list.
 */
package com.nornefen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.nornefen.R;
import com.nornefen.activity.ConfirmOrderActivity;
import com.nornefen.struct.ConfirmOrderProductItem;
import com.nornefen.struct.ConfirmOrderShopItem;
import com.nornefen.struct.ShipPriceItem;
import com.nornefen.view.IMTextView;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderAdapter extends BaseAdapter {

	private static final String TAG = ConfirmOrderAdapter.class.getSimpleName();

	/**
	 * Every method that touches this list, other than resetShipPrice and clearDestory, does so
	 * while locked on the adapter itself.
	 */
	private List<ConfirmOrderShopItem> listViewData = new ArrayList<ConfirmOrderShopItem>();
	private ConfirmOrderActivity act;

	private IMTextView tv_total;
	
	public ConfirmOrderAdapter(ConfirmOrderActivity activity) {
		act = activity;
		
		// The total view is looked up once from the activity's layout, so the activity must
		// already have its content view set when the adapter is built.
		tv_total = (IMTextView) act.findViewById(R.id.tv_total);
	}
	
	public void computeTotal(){
		// getTotalMoney has already rounded the total to cents, and the format shows two decimals,
		// e.g. 25.5 becomes ￥25.50.
		double total = getTotalMoney();
		String result = String.format("￥%.2f", total);
		tv_total.setText(result);
	}
	
	public boolean checkShipSelected(){
		synchronized (this) {
			// An empty or cleared list counts as fully selected; otherwise any one shop whose
			// shipid is zero or negative makes the answer false.
			if(listViewData==null || listViewData.size()<=0) return true;
			
			for(ConfirmOrderShopItem item : listViewData){
				if(item.getShipid() <= 0){
					return false;
				}
			}
			
			return true;
		}
	}
	
	public List<Long> getShopIdList(){
		List<Long> list = new ArrayList<Long>();
		synchronized (this) {
			if(listViewData==null || listViewData.size()<=0) return list;
			
			for(ConfirmOrderShopItem item : listViewData){
				long shopid = item.getShopid();
				// contains compares the boxed ids by value, so duplicates are dropped and ids keep
				// their first-seen order.
				if(!list.contains(shopid)){
					list.add(shopid);
				}
			}
		}
		return list;
	}
	
	public double getTotalMoney(){
		synchronized (this) {
			double total = 0;
			if(listViewData==null || listViewData.size()<=0) return total;
			
			for(ConfirmOrderShopItem item : listViewData){
				
				if(item==null) continue;
				
				double total_seller = 0;
				List<ConfirmOrderProductItem> itemList = item.getProductlist();
				if(itemList!=null && itemList.size()>0){
					for(ConfirmOrderProductItem product : itemList){
						if(product==null) continue;
						// A product is charged only if it is on sale (salestatus 1), has stock
						// above zero and has a positive count; getPlList, getSclList and
						// getCartIdList use the same test, so the total and the submitted lines
						// cover the same products.
						if(product.getSalestatus() == 1 && product.getStock() > 0 && product.getCnt()>0){
							total_seller += product.getPrice() * product.getCnt();
						}
					}
				}
				
				// Each shop's shipping price is added even when none of its products qualify, e.g.
				// ship 10 plus one product 7.75 × 2 plus one with salestatus 0 gives 10 + 15.5 =
				// 25.5.
				total += item.getShipprice() + total_seller;
			}
			
			// Rounds to cents by scaling, e.g. 3.333 → 333.3 → 333 → 3.33.
			return Math.round(total*100)/100.0;
		}
	}
	
	/**
	 * Builds "skuid|cnt|shopid|shipid" strings for one shop, taking shopid and shipid from the
	 * arguments, e.g. sku 101, count 2, shop 5, ship 3 gives "101|2|5|3".
	 */
	public List<String> getPlList(long shopid,long shipid){
		List<String> list = new ArrayList<String>();
		synchronized (this) {
			if(listViewData==null || listViewData.size()<=0) return list;
			
			for(ConfirmOrderShopItem item : listViewData){
				
				if(item==null) continue;
				if(item.getShopid() != shopid) continue;
				
				List<ConfirmOrderProductItem> itemList = item.getProductlist();
				if(itemList!=null && itemList.size()>0){
					for(ConfirmOrderProductItem product : itemList){
						if(product==null) continue;
						if(product.getSalestatus() == 1 && product.getStock() > 0 && product.getCnt()>0){
							String str = product.getSkuid()+"|"+product.getCnt()+"|"+shopid+"|"+shipid;
							list.add(str);
						}
					}
				}
				
				// Returns right after the first item whose shopid matches, so only that item's
				// products are listed; with no match the list comes back empty.
				return list;
			}
		}
		return list;
	}
	
	public List<String> getPlList(){
		List<String> list = new ArrayList<String>();
		synchronized (this) {
			if(listViewData==null || listViewData.size()<=0) return list;
			
			for(ConfirmOrderShopItem item : listViewData){
				if(item==null) continue;
				
				List<ConfirmOrderProductItem> itemList = item.getProductlist();
				if(itemList!=null && itemList.size()>0){
					for(ConfirmOrderProductItem product : itemList){
						if(product==null) continue;
						if(product.getSalestatus() == 1 && product.getStock() > 0 && product.getCnt()>0){
							// Here the shop and shipping ids come from each product rather than
							// from its shop item, unlike the two-argument form.
							String str = product.getSkuid()+"|"+product.getCnt()+"|"+product.getShopid()+"|"+product.getShipid();
							list.add(str);
						}
					}
				}
			}
			return list;
		}
	}
	
	public List<String> getSclList(){
		List<String> list = new ArrayList<String>();
		synchronized (this) {
			if(listViewData==null || listViewData.size()<=0) return list;
			
			for(ConfirmOrderShopItem item : listViewData){
				if(item==null) continue;
				
				long shopid = item.getShopid();
				long shipid = item.getShipid();
				
				List<ConfirmOrderProductItem> itemList = item.getProductlist();
				if(itemList!=null && itemList.size()>0){
					for(ConfirmOrderProductItem product : itemList){
						if(product==null) continue;
						if(product.getSalestatus() == 1 && product.getStock() > 0 && product.getCnt()>0){
							// Puts the cart id between the count and the shop id and takes the
							// shop and shipping ids from the shop item, e.g. sku 101, count 2,
							// cart 88, shop 5, ship 3 gives "101|2|88|5|3".
							String str = product.getSkuid()+"|"+product.getCnt()+"|"+product.getCartid()+"|"+shopid+"|"+shipid;
							list.add(str);
						}
					}
				}
			}
			return list;
		}
	}
	
	public List<Long> getCartIdList(){
		List<Long> list = new ArrayList<Long>();
		synchronized (this) {
			if(listViewData==null || listViewData.size()<=0) return list;
			
			for(ConfirmOrderShopItem item : listViewData){
				if(item==null) continue;
				List<ConfirmOrderProductItem> itemList = item.getProductlist();
				if(itemList!=null && itemList.size()>0){
					for(ConfirmOrderProductItem product : itemList){
						if(product==null) continue;
						if(product.getSalestatus() == 1 && product.getStock() > 0 && product.getCnt()>0){
							// No de-duplication is done here, unlike getShopIdList.
							list.add(product.getCartid());
						}
					}
				}
			}
			return list;
		}
	}

	public void clearDestory(){
		// Drops the list reference itself; clearData and remove skip a null list, and the query
		// methods return their empty result for it.
		listViewData = null;
	}
	
	public void clearData(){
		synchronized (this) {
			if (listViewData != null) {
				listViewData.clear();
			}
		}
	}
	
	public void remove(int position){
		synchronized (this) {
			if (listViewData != null) {
				// Removes by index, so an index outside the list throws IndexOutOfBoundsException;
				// the view is not refreshed here.
				listViewData.remove(position);
			}
		}
	}

	public void addListData(List<ConfirmOrderShopItem> data) {

		try {
			synchronized (this) {
				if (data != null && data.size() > 0) {
					for (ConfirmOrderShopItem shop : data) {
						if (shop == null || shop.getProductlist() == null) continue;
						for (ConfirmOrderProductItem p : shop.getProductlist()) {
							// Caps each count at its stock in the caller's own item objects before
							// they are stored, e.g. cnt 5 with stock 3 becomes 3, so totals
							// computed right after loading stay within stock.
							if (p != null && p.getCnt() > p.getStock()) {
								p.setCnt(p.getStock());
							}
						}
					}
					// Appends after any items already held, null entries included; a reload needs
					// clearData first.
					listViewData.addAll(data);
				}
			}
		} catch (Exception ex) {
			// A failure is printed and swallowed, keeping whatever was done before it.
			ex.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		synchronized (this) {
			int count = listViewData.size();
			return count;
		}
	}

	@Override
	public Object getItem(int position) {
		synchronized (this) {
			Object o = null;
			// Positions at or beyond the end return null instead of throwing.
			if (listViewData.size() > position) {
				o = listViewData.get(position);
			}
			return o;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		try {
			if (cv == null) {
				// A new row gets a holder that inflates and attaches the inner list's header and
				// footer once; recycled rows reuse the holder from the view's tag.
				cv = act.inflateView(R.layout.confirmorder_shop_item);
				ViewHolder holder = new ViewHolder(cv);
				cv.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) cv.getTag();
			// Any binding exception is swallowed and the row view is returned as it stands.
			position = this.setViewData(position, holder);
		} catch (Exception ex) {
		}
		return cv;
	}

	public int setViewData(int position, ViewHolder vh) {
		ConfirmOrderShopItem item = null;
		synchronized (this) {
			item = listViewData.get(position);
		}

		if (item == null) {
			// A null entry skips all binding and yields 0; getView does not use the returned
			// position.
			position = 0;
		} else {
			// Shops with an id of zero or below show a fixed label instead of a shop name.
			if(item.getShopid() > 0){
				vh.seller.setText(item.getShopname());
			}else{
				vh.seller.setText("自营");
			}
			
			vh.ll_seller.setOnClickListener(act);
			// The shop item rides on the tapped view's tag, so the activity's click handler can
			// read which shop was chosen.
			vh.ll_seller.setTag(item);
			
			// When the activity's ptype is 1 the shipping footer is taken off the inner list;
			// otherwise taps on the shipping row reach the activity with the shop item as tag.
			if(act.getPtype() == 1){
				vh.listView.removeFooterView(vh.footerView);
			}else{
				vh.rl_ship_type.setOnClickListener(act);
				vh.rl_ship_type.setTag(item);
			}
			
			vh.ship_type.setText(item.getShipname());
			vh.ship_price.setText(String.format("快递￥%.2f",item.getShipprice()));
			
			// A fresh product adapter is built, attached and loaded from this shop's product list
			// on every bind.
			ConfirmOrderItemAdapter adapter = new ConfirmOrderItemAdapter(act);
			vh.listView.setAdapter(adapter);
			
			List<ConfirmOrderProductItem> productList = item.getProductlist();
			if(productList!=null){
				adapter.clearData();
				adapter.addListData(productList);
				adapter.notifyDataSetChanged();
			}
		}

		return position;
	}
	
	public void resetShipPrice(List<ShipPriceItem> list){
		if(list == null || list.size()==0) return;
		
		if (listViewData != null && listViewData.size()!=0) {
			for(ShipPriceItem item: list){
				for (ConfirmOrderShopItem order:listViewData) {
					// Every shop item with a matching shopid gets the price, and a later entry for
					// the same shop overwrites an earlier one; neither the rows nor the total text
					// are refreshed here.
					if(item.getShopid() == order.getShopid()){
						order.setShipprice(item.getShipprice());
					}
				}
			}
		}
	}
	
	/**
	 * Each row's inner list gets its own header and footer; the header carries the seller name and
	 * its clickable row, and the footer carries the shipping type, the price and the clickable
	 * shipping row.
	 */
	private class ViewHolder {
		
		public IMTextView seller;
		
		public View ll_seller;
		
		public View rl_ship_type;
		
		public IMTextView ship_type;
		
		public IMTextView ship_price;
		
		public ListView listView;
		
		private View headerView;
		private View footerView;

		ViewHolder(View view) {
			
			listView =(ListView)view.findViewById(R.id.listView);
			
			headerView = act.inflateView(R.layout.confirmorder_shop_item_header);
			footerView = act.inflateView(R.layout.confirmorder_shop_item_footer);
			
			listView.addHeaderView(headerView);
			listView.addFooterView(footerView);
			
			seller = (IMTextView)headerView.findViewById(R.id.tv_seller);

			ll_seller = headerView.findViewById(R.id.ll_seller);
			rl_ship_type = footerView.findViewById(R.id.rl_ship_type);
			
			ship_type = (IMTextView)footerView.findViewById(R.id.tv_ship_type);
			ship_price = (IMTextView)footerView.findViewById(R.id.tv_ship_price);
		}
	}
}
