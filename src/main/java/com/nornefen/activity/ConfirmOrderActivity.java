/*
 * Drives the order-confirmation screen. It requests an order preview for either cart items or a
 * single quick-buy product, then shows it in a list with an address or mobile header, per-shop
 * rows and a pay-type footer. The public *Success methods take the results of the Http requests
 * and feed them into the list. State is shared through confirmItem, adapter and curView, the last
 * clicked view, whose tag tells each handler which shop or product row was hit. Quantity, address
 * and shipping changes re-price through getShipPrice before submitOrder sends the order and
 * submitOrderSuccess opens payment.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.nornefen.R;
import com.nornefen.adapter.ConfirmOrderAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.BigVInfoAsyncTask;
import com.nornefen.db.ShoppingCartAsyncTask;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.Address;
import com.nornefen.struct.ConfirmOrderItem;
import com.nornefen.struct.ConfirmOrderProductItem;
import com.nornefen.struct.ConfirmOrderShopItem;
import com.nornefen.struct.DefaultShipType;
import com.nornefen.struct.OrderProdItem;
import com.nornefen.struct.OrderSuccessResult;
import com.nornefen.struct.PayType;
import com.nornefen.struct.ShipPriceItem;
import com.nornefen.struct.ShopBigVItem;
import com.nornefen.struct.XiuGouOrderItem;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.IMTextView;

import java.util.ArrayList;
import java.util.List;

//订单确认
public class ConfirmOrderActivity extends BaseActivity {
	/**
	 * Preview returned by the server, and null until bindListView runs; address, pay type and shop
	 * list are read from it and changed in place by the selection screens.
	 */
	private ConfirmOrderItem confirmItem;
	
	/**
	 * The header currently attached to the list; it is kept so initHeaderView can remove it before
	 * adding a replacement, leaving one header at a time.
	 */
	private View headerView;
	private ConfirmOrderAdapter adapter;
	private ListView listView;
	
	/**
	 * Set by onClick before dispatching, so handlers read the clicked row's item from its tag: a
	 * product item for quantity views, a shop item for seller and shipping views.
	 */
	private View curView;
	private Http http;
	
	/**
	 * Created lazily on the first quantity edit and reused afterwards; its child views stay null
	 * until then.
	 */
	private PopupWindow popWindow;
	private View tv_ok, rl_minus_pop, rl_plus_pop;
	private EditText et_cnt_pop;
	
	/**
	 * Picks both the header layout and which address screen goSelectAddress opens; bindListView
	 * only ever sets it to true, afterSelectAddress can reset it.
	 */
	private boolean hasAddress;

	private int confirmtype = 0; //0:从购物车发起订单  1：快速购买
	private long gbid = 0;  //团购id，大于0表示团购
	private long ptype = 0;  //1：只填写手机号，无需选择配送方式
	
	public long getGbid() {
		return gbid;
	}

	public long getPtype() {
		return ptype;
	}

	/**
	 * 0 or 1, sent with the order; toggled by the header switch and restored into a rebuilt
	 * header.
	 */
	private int isniming = 0;  //是否匿名
	private ImageView iv_isniming;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The footer is attached in initUI before initData starts any request, so it is present
		// before the header and adapter arrive.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirmorder);
		initUI();
		initData();
	}
	
	private void initUI() {
		listView = (ListView) findViewById(R.id.listView);
		View view = (View)this.findViewById(R.id.iv_back);
		view.setOnClickListener(this);
		
		findViewById(R.id.tv_confirm).setOnClickListener(this);
		
		// 初始化尾部视图
		initFooterView();
	}
	
	/**
	 * Sends exactly one preview request for confirmtype 0 or 1 and none for any other value,
	 * leaving the list empty.
	 */
	private void initData() {
		if(http == null) {
			http = new Http(this);
		}
		
		Intent intent = getIntent();
		this.confirmtype = intent.getIntExtra("confirmtype", 0);
		
		if(confirmtype == 0) {
			// Cart items to order ("scl" extra) are passed through unchecked to the preview
			// request.
			List<String> scl = intent.getStringArrayListExtra("scl");
			
			showDialog(this);
			http.getPreviewOrderFromCart(scl);
		} else if(confirmtype == 1) {
			long pid = intent.getLongExtra("pid", -1);
			int cnt = intent.getIntExtra("cnt", -1);
			long skuid = intent.getLongExtra("skuid", -1);
			// Missing extras default to -1, so a quick buy without "gbid" gives -1 and every gbid
			// > 0 check treats it as a normal order; ptype -1 means shipping is required.
			gbid = intent.getLongExtra("gbid", -1);
			ptype = intent.getIntExtra("ptype", -1);
			
			// Any of pid, cnt or skuid at 0 or below, including a missing extra (-1), only shows
			// an error toast and no preview is loaded.
			if(pid <= 0 || cnt <= 0 || skuid <= 0) {
				MimiSunToast.makeText(this, "商品属性错误", Toast.LENGTH_SHORT).show();
			} else {
				showDialog(this);
				
				http.getPreviewOrderQuick(pid, cnt, skuid, gbid);
			}
		}
	}
	
	// 初始化头部视图
	private void initHeaderView(Address address) {
		// Without the removal each address change would stack another header above the list.
		if(headerView != null) {
			listView.removeHeaderView(headerView);
		}
		
		// ptype 1 shows only a mobile number, and an absent address shows an empty field instead
		// of failing.
		if(ptype == 1) {
			headerView = inflateView(R.layout.confirmorder_header_xfq);
			
			IMTextView tv_mobile = (IMTextView)headerView.findViewById(R.id.tv_mobile);
			if(address != null) {
				tv_mobile.setText(address.getMobile());
			} else {
				tv_mobile.setText("");
			}
		} else {
			if(hasAddress) {
				headerView = inflateView(R.layout.confirmorder_header_hasaddress);
				
				IMTextView tv_username = (IMTextView) headerView.findViewById(R.id.tv_username);
				IMTextView tv_mobile = (IMTextView) headerView.findViewById(R.id.tv_mobile);
				IMTextView tv_address = (IMTextView) headerView.findViewById(R.id.tv_address);
				
				tv_username.setText(address.getName());
				tv_mobile.setText(address.getMobile());
				tv_address.setText(String.format("收货地址：%s", address.getAdress()));
			} else {
				headerView = inflateView(R.layout.confirmorder_header_noaddress);
			}
		}
		
		// Every header layout must contain iv_isniming, ll_isniming and rl_address, because their
		// lookups are used without null checks.
		iv_isniming = (ImageView) headerView.findViewById(R.id.iv_isniming);
		headerView.findViewById(R.id.ll_isniming).setOnClickListener(this);
		if(isniming == 1) {
			iv_isniming.setImageResource(R.drawable.control_open);           
		} else {
			iv_isniming.setImageResource(R.drawable.control_close);
		}
		
		listView.addHeaderView(headerView);
		
		headerView.findViewById(R.id.rl_address).setOnClickListener(this);
	}
	
	// 初始化尾部视图
	private void initFooterView() {
		View footerView = inflateView(R.layout.confirmorder_footer);
		
		footerView.findViewById(R.id.rl_pay_type).setOnClickListener(this);
		
		listView.addFooterView(footerView);
	}
	
	private void getShipPrice(long shopid, long shipid) {
		// Before the preview has produced an adapter there are no rows to price.
		if(adapter == null) return;
		// 判断是否有地址
		Address address = confirmItem.getAdress();
		// Without a saved address the server cannot price shipping, so only the local total is
		// recomputed from current counts.
		if(address == null || address.getAdressid() <= 0) {
			adapter.notifyDataSetChanged();
			adapter.computeTotal();
			
			return;
		}
		
		// 如果指定了店铺id和配送方式id，说明仅仅刷新 指定 店铺的运费；
		// 店铺id小于0或 配送方式id小于0，说明更新所有的 运费；
		List<String> pl;
		// Example: plusItem passes the product's shop and ship ids and only that shop's lines are
		// sent, while afterSelectAddress passes -1, -1 and every line is re-priced.
		if(shopid >= 0 && shipid >= 0) {
			pl = adapter.getPlList(shopid, shipid);
		} else {
			pl = adapter.getPlList();
		}
		
		showDialog(this);
		http.getShipPrice(pl, address.getAdressid(), gbid);
	}
	
	public void getShipPriceSuccess(List<ShipPriceItem> list) {
		cancelDialog();
		
		// An empty reply keeps the previous shipping prices; the loading dialog is still closed
		// first.
		if(list == null || list.size() == 0) {
			return;
		}
		
		// 更新适配器中的数据
		adapter.resetShipPrice(list);
		adapter.notifyDataSetChanged();
		
		adapter.computeTotal();
	}
	
	// 从购物车发起订单预览成功回调
	public void getPreviewOrderFromCartSuccess(ConfirmOrderItem item) {
		bindListView(item);
	}
	
	// 快速购买发起订单预览成功回调
	public void getPreviewOrderQuickSuccess(ConfirmOrderItem item) {
		bindListView(item);
	}
	
	private void bindListView(ConfirmOrderItem item) {
		cancelDialog();
		
		// Stored even when null, so later handlers that read confirmItem behave as if no preview
		// exists.
		confirmItem = item;
		
		if(item != null) {
			Address address = item.getAdress();
			if(address != null) {
				hasAddress = true;
			}
			
			initHeaderView(address);
			
			List<ConfirmOrderShopItem> shopList = item.getShoplist();
			
			// The adapter is created only when at least one shop is returned; otherwise it stays
			// null and submitOrder reports that there is nothing to submit.
			if(shopList != null && shopList.size() != 0) {
				adapter = new ConfirmOrderAdapter(this);
				adapter.addListData(item.getShoplist());
				
				listView.setAdapter(adapter);
				
				// 计算订单总价
				adapter.computeTotal();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// A click rejected by the filter is dropped whole, including curView, so the previous row
		// stays current.
		boolean isFastDoubleClick = ClickFilter.filter();
		
		if (!isFastDoubleClick) {
	         super.onClick(v);
	         
	         this.curView = v;
	         
	         switch(v.getId()) {
	         	case R.id.iv_back:
	         		this.finish();
	         		break;
	         		
	         	case R.id.v_item:
	         		goProductDetail();
	         		break;
	         		
	         	case R.id.tv_cnt:
	         		openModifyNumPop();
	         		break;
	         		
	         	case R.id.rl_plus:
	         		plusItem();
	         		break;
	         		
	         	case R.id.rl_minus:
	         		minusItem();
	         		break;
	         		
	         	case R.id.tv_confirm:
	         		submitOrder();
	         		break;
	         		
	         	case R.id.rl_pay_type:
	         		goSelectPayType();
	         		break;
	         		
	         	case R.id.rl_address:
	    	   		goSelectAddress();
	         		break;
	         		
	         	case R.id.ll_isniming:
	         		toggleNiMing();
	         		break;
	         		
	         	case R.id.rl_ship_type:
	         		goSelectShipType();
	         		break;
	         		
	         	case R.id.ll_seller:
	         		gotoSellerShop();
	         		break;
	         		
	         	// Both the popup's own cancel and its clickable root close the quantity popup.
	         	case R.id.rl_pop_root:
	         	case R.id.tv_cancel:
	         		if(popWindow != null) {
	         			closePopWindow();
	         		}
	         		break;
	         		
	         	case R.id.rl_minus_pop:
	         		minusItemPop();
	         		break;
	         		
	         	case R.id.rl_plus_pop:
	         		plusItemPop();
	         		break;
	         		
	         	case R.id.tv_ok:
	         		confirmModifyNum();
	         		break;
	         }
		}
	}
	
	// 匿名切换
	private void toggleNiMing() {
		if(isniming == 0) {
			isniming = 1;
		} else {
			isniming = 0;
		}
		
		// The icon is rebuilt from the new state rather than flipped, so it always matches
		// isniming.
		if(isniming == 1) {
			iv_isniming.setImageResource(R.drawable.control_open);           
		} else {
			iv_isniming.setImageResource(R.drawable.control_close);
		}
	}
	
	// 去看商家
	private void gotoSellerShop() {
		if(curView != null) {
			ConfirmOrderShopItem item = (ConfirmOrderShopItem) curView.getTag();
			if(item == null) {
				return;
			}
			
			long shopid = item.getShopid();
			String shop_name = item.getShopname();
			
			if(shopid <= 0) {
				return;
			}
			
			Intent intent = new Intent(this, ShopsActivity.class);
			intent.putExtra("si", (int) shopid);
			intent.putExtra("shop_name", shop_name);
			startActivity(intent);
		}
	}
	
	// 增加商品数量
	private void plusItem() {
		// 最新没库存的时候，点击+号提示需要限制
		if(curView != null) {
			ConfirmOrderProductItem item = (ConfirmOrderProductItem) curView.getTag();
			if(item == null) {
				return;
			}
			
			// Example: stock 3 and count 3 gives 4, which is over stock, so only the toast appears
			// and the count is unchanged.
			int cnt = item.getCnt() + 1;
			
			if(cnt > item.getStock()) {
				//显示库存不足
				MimiSunToast.makeText(this, "购买数量不能超过库存量", Toast.LENGTH_SHORT).show();
			} else {
				item.setCnt(cnt);
				// Changing a count changes that shop's shipping, so only that shop is re-priced.
				getShipPrice(item.getShopid(), item.getShipid());
			}
		}
	}
	
	private void plusItemPop() {
		if(curView != null) {
			ConfirmOrderProductItem item = (ConfirmOrderProductItem) curView.getTag();
			if(item == null) {
				return;
			}
			
			String txt = et_cnt_pop.getText().toString();
			// Empty input counts as 0, so plus on a cleared field gives 1.
			if(StringUtils.isEmpty(txt)) {
				txt = "0";
			}
			int cnt = Integer.parseInt(txt) + 1;
			int stock = item.getStock();
			if(cnt > stock) {
				MimiSunToast.makeText(this, "购买数量不能超过库存量", Toast.LENGTH_SHORT).show();
			} else {
				// Only the text field changes here; the product count is committed later by
				// confirmModifyNum.
				et_cnt_pop.setText(String.format("%d", cnt));
			}
		}
	}
	
	// 减少商品数量
	private void minusItem() {
		ConfirmOrderProductItem item = (ConfirmOrderProductItem) curView.getTag();
		if(item == null) {
			return;
		}
		
		int cnt = item.getCnt() - 1;
		// The count never drops below 1; at 1 the click does nothing and nothing is re-priced.
		if(cnt >= 1) {
			item.setCnt(cnt);
			getShipPrice(item.getShopid(), item.getShipid());
		}
	}
	
	private void minusItemPop() {
		String txt = et_cnt_pop.getText().toString();
		if(StringUtils.isEmpty(txt)) {
			txt = "0";
		}
		
		int cnt = Integer.parseInt(txt) - 1;
		
		// Mirrors minusItem inside the popup: from 1 the field keeps showing 1.
		if(cnt > 0) {
			et_cnt_pop.setText(String.format("%d", cnt));
		}
	}
	
	private void closePopWindow() {
		if(popWindow != null) {
			popWindow.dismiss();
		}
		
		if(et_cnt_pop != null) {
			// The keyboard was opened together with the popup, so it is hidden whenever the popup
			// closes.
			hideSoftKeyboard(et_cnt_pop);
		}
	}
	
	private void confirmModifyNum() {
		// curView is the OK button here, which openModifyNumPop tagged with the product being
		// edited.
		ConfirmOrderProductItem item = (ConfirmOrderProductItem) curView.getTag();
		if(item == null) {
			return;
		}
		
		String txt = et_cnt_pop.getText().toString();
		if(StringUtils.isEmpty(txt)) {
			txt = "0";
		}
		int cnt = Integer.parseInt(txt);
		// An empty field counts as 0 and is rejected here, keeping the popup open.
		if(cnt < 1) {
			MimiSunToast.makeText(this, "购买数量不能小于1", Toast.LENGTH_SHORT).show();
			return;
		}
		
		int stock = item.getStock();
		if(cnt > stock) {
			MimiSunToast.makeText(this, "购买数量不能超过库存量", Toast.LENGTH_SHORT).show();
		} else {
			// Re-pricing is requested only when the count really changed, avoiding a server round
			// trip for an unchanged value.
			if(cnt != item.getCnt()) {
				item.setCnt(cnt);
				getShipPrice(item.getShopid(), item.getShipid());
			} 
			
			// The popup closes only on an accepted value; a rejected one leaves it open for
			// correction.
			closePopWindow();
		}
	}
	
	// 修改数量
	private void openModifyNumPop() {
		ConfirmOrderProductItem item = (ConfirmOrderProductItem) curView.getTag();
		if(item == null) {
			return;
		}
		
		if(popWindow == null) {
			initPopWindow();
		}
		

		// Starts from the product's current count, selected below so typing replaces it.
		et_cnt_pop.setText(String.format("%d", item.getCnt()));
		
		// Tagging the popup buttons with the product lets their clicks, which reset curView, still
		// find the same item.
		tv_ok.setTag(item);
		rl_minus_pop.setTag(item);
		rl_plus_pop.setTag(item);
		
		// Focus is set after showing and applied by update so the EditText can receive typed
		// input.
		popWindow.showAtLocation(curView, Gravity.CENTER, 0, 0);
		popWindow.setFocusable(true);
		popWindow.update();
		
		et_cnt_pop.selectAll();
        toggleSoftKeyboard();
	}
	
	private void initPopWindow() {
		View rootView = inflateView(R.layout.modifynum);
	
		rootView.setOnClickListener(this);
	
		et_cnt_pop = (EditText) rootView.findViewById(R.id.et_cnt_pop);
	
		tv_ok = rootView.findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);
		View tv_cancel = rootView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		
		rl_minus_pop = rootView.findViewById(R.id.rl_minus_pop);
		rl_minus_pop.setOnClickListener(this);
		rl_plus_pop = rootView.findViewById(R.id.rl_plus_pop);
		rl_plus_pop.setOnClickListener(this);
		
		// Full-screen size lets the clickable root catch taps around the dialog content and close
		// it.
		popWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	private void goProductDetail() {
		if(curView != null) {
			ConfirmOrderProductItem item = (ConfirmOrderProductItem) curView.getTag();
			if(item == null) {
				return;	
			}
			
			Intent intent = new Intent(this, ProductDetailActivity.class);
			// Only the product id is passed to the detail screen as "gi".
			intent.putExtra("gi", item.getProductid());
			startActivity(intent);
		}
	}
	
	private void submitOrder() {
		if(confirmItem != null) {
			Address address = confirmItem.getAdress();
			// Checks run in a fixed order, each with its own toast: address, pay type, adapter,
			// shipping unless ptype is 1, then at least one submittable cart line.
			if(address == null || address.getAdressid() <= 0) {
				MimiSunToast.makeText(this, "请填写收货人信息", Toast.LENGTH_SHORT).show();
				return;
			}
			
			PayType payType = confirmItem.getPaytype();
			if(payType == null || payType.getPayid() <= 0) {
				MimiSunToast.makeText(this, "请选择 支付方式", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(adapter == null) {
				MimiSunToast.makeText(this, "没有可以正常提交订单的商品", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(ptype != 1) {
				boolean isShipAllSelected = adapter.checkShipSelected();
				if(!isShipAllSelected) {
					MimiSunToast.makeText(this, "请选择 配送方式", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			
			// Captured as finals for the callback; gbid and isniming are fields and are read when
			// the callback runs.
			final long addressid = confirmItem.getAdress().getAdressid();
			final long payid = payType.getPayid();
			final List<String> scl = adapter.getSclList();
			
			if(scl == null || scl.size() == 0) {
				MimiSunToast.makeText(this, "没有可以正常提交订单的商品", Toast.LENGTH_SHORT).show();
				return;
			}
			
			showDialog(this);
			
			// The total is taken now, before the background task, so later edits cannot change the
			// submitted amount.
			final double totalprice = adapter.getTotalMoney();

			BigVInfoAsyncTask task = new BigVInfoAsyncTask();
			// The order is submitted on either outcome; a failed lookup only sends a null list of
			// shop extras.
			task.setDataDownloadListener(new BigVInfoAsyncTask.DataDownloadListener() {

				@Override
				public void dataDownloadedSuccessfully(Object data) {
					List<ShopBigVItem> itemList = (List<ShopBigVItem>) data;

					http.submitOrder(scl, addressid, payid, gbid, isniming,
							totalprice, itemList);
				}

				@Override
				public void dataDownloadFailed() {
					http.submitOrder(scl, addressid, payid, gbid, isniming,
							totalprice, null);
				}
			});
			// Looks up data for every shop in the order before submitting.
			task.execute(1, adapter.getShopIdList());
		}
	}
	
	public void submitOrderSuccess(OrderSuccessResult item) {
		cancelDialog();
		
		// Only orders started from the cart remove local cart rows, and this happens even if the
		// result is null.
		if(this.confirmtype == 0) {
			resetLocalShoppingCart();
		}
		
		if(item != null) {
			// 支付页面需要的参数
			XiuGouOrderItem ordertemp = new XiuGouOrderItem();
			ordertemp.setPaymenttypeid(confirmItem.getPaytype().getPayid());
			ordertemp.setPaymentgateway(confirmItem.getPaytype().getGateway());

			// Group-buy status is 1 only for a positive gbid, so both the default 0 and -1 count
			// as normal orders.
			if (gbid > 0) {
				ordertemp.setGroupbuystatus(1);
			} else {
				ordertemp.setGroupbuystatus(0);
			}

			ordertemp.setOrderid(item.getOrderid());
			// The price comes from the adapter's current total, not from the server result.
			ordertemp.setOrderprice(adapter.getTotalMoney());

			List<OrderProdItem> prodlist = new ArrayList<OrderProdItem>();
			if (confirmItem != null) {
				List<ConfirmOrderShopItem> shopList = confirmItem.getShoplist();
				if (shopList != null && shopList.size() > 0) {
					// Only the first shop's products are copied; with two shops the second shop's
					// lines do not reach the payment screen.
					ConfirmOrderShopItem shopItem = shopList.get(0);
					if (shopItem != null) {
						List<ConfirmOrderProductItem> productList = shopItem
								.getProductlist();
						if (productList != null && productList.size() > 0) {

							for (ConfirmOrderProductItem productItem : productList) {
								OrderProdItem itemprod = new OrderProdItem();
								itemprod.setPic(productItem.getPic());
								itemprod.setProductid(productItem
										.getProductid());
								itemprod.setIsconsumerproduct(productItem
										.getIsconsumerproduct());
								itemprod.setProductname(productItem.getTitle());
								itemprod.setQuantity(productItem.getCnt());

								prodlist.add(itemprod);
							}
						}
					}
				}
			}

			ordertemp.setOrderitemlist(prodlist);

			Intent intent = new Intent();
			intent.putExtra("oid", ordertemp);
			intent.setClass(this, PaymentActivity.class);
			startActivity(intent);
		}
	}
	
	private void resetLocalShoppingCart() {
		// Cart ids come from the adapter's rows, so the adapter must still exist when the order
		// succeeds.
		List<Long> cartIdList = adapter.getCartIdList();
		
		// 删除起本地数据库中订单对应的购物车条目
		if(cartIdList != null && cartIdList.size() > 0) {
			String myUserId = SysPreferences.getString("userid", "");
			long lUserId = StringUtils.convertString(myUserId);
			// A missing or unparsable user id gives no positive value and the local cart is left
			// untouched.
			if(lUserId > 0) {
				ShoppingCartAsyncTask task = new ShoppingCartAsyncTask();
				// 以updatetype = 2的方式，把这些订单对应的购物车条目
				task.execute(2, lUserId, cartIdList);
			}
		}
	}
	
	// 选择或者新增地址
	private void goSelectAddress() {
		Intent intent = new Intent();
		
		// Request codes pick the handler in onActivityResult: 100 mobile, 110 address, 120 pay
		// type, 130 shipping.
		int requestCode = 110;
		
		if(ptype == 1) {
			requestCode = 100;
			// In mobile-only mode the current address travels with the request so the editor can
			// prefill it.
			intent.putExtra("address", confirmItem.getAdress());
			intent.setClass(this, XFQPhoneActivity.class);
		} else {
			if(hasAddress) {
				intent.setClass(this, SelectAddressActivity.class);
			} else {
				// PAGEFROM 1 tells the address manager it was opened from order confirmation.
				intent.putExtra("PAGEFROM", 1);
	    	   	intent.setClass(this, AddressManagementActivity.class);
			}
		}
		
		startActivityForResult(intent, requestCode);
	}
	
	// 选择配送方式
	private void goSelectShipType() {
		if(confirmItem != null) {
			Address address = confirmItem.getAdress();
			// Only a null address is blocked here; an address with a non-positive id still opens
			// the shipping picker.
			if(address == null) {
				MimiSunToast.makeText(this, "请填写收货人信息", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// curView is the shop's rl_ship_type row, so its tag is the shop item whose shipping
			// is chosen.
			ConfirmOrderShopItem item = (ConfirmOrderShopItem) curView.getTag();
			if(item != null) {
				Intent intent = new Intent(this, ShipTypeActivity.class);
				intent.putExtra("addressid", address.getAdressid());
				intent.putExtra("supplierid", item.getShopid());
				intent.putExtra("curshipid", item.getShipid());
				
				startActivityForResult(intent, 130);
			}
		}
	}
	
	// 选择支付方式
	private void goSelectPayType() {
		Intent intent = new Intent(this, PayTypeActivity.class);
		startActivityForResult(intent, 120);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, and a pay-type result leaves confirmItem unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			if(requestCode == 100) {
				afterModifyMobile(data);
			} else if(requestCode == 110) {
				afterSelectAddress(data);
			} else if(requestCode == 120) {
				
			} else if(requestCode == 130) {
				afterSelectShipType(data);
			}
		}
	}
	
	private void afterModifyMobile(Intent data) {
		String mobile = data.getStringExtra("mobile");
		// Assumes confirmItem already holds an address, which mobile-only mode passed to the
		// editor.
		confirmItem.getAdress().setMobile(mobile);
		
		IMTextView tv_mobile = (IMTextView) headerView.findViewById(R.id.tv_mobile);
		tv_mobile.setText(mobile);
	}
	
	private void afterSelectShipType(Intent data) {
		long shipid = data.getLongExtra("shipid", -1);
		String shipame = data.getStringExtra("shipname");
		
		// curView has not changed since the picker opened, so it still holds the shop whose
		// shipping was chosen.
		ConfirmOrderShopItem item = (ConfirmOrderShopItem) curView.getTag();
		long oldShipId = item.getShipid();
		item.setShipid(shipid);
		item.setShipname(shipame);
		// Each product in the shop takes the shop's shipping id, keeping per-product and per-shop
		// ids the same.
		for(ConfirmOrderProductItem pItem : item.getProductlist()) {
			pItem.setShipid(shipid);
		}
		
		// Re-pricing only happens when a different method was picked.
		if(oldShipId != shipid) {
			getShipPrice(item.getShopid(), shipid);
		}
	}
	
	private void afterSelectAddress(Intent data) {
		// Each extra defaults to -1, so an address id of 0 or below is treated as no address.
		long addressid = data.getLongExtra("addressid", -1);
		long countryid = data.getLongExtra("countryid", -1);
		long regionid = data.getLongExtra("regionid", -1);
		
		Address addr = new Address();
		addr.setAdressid(addressid);
		addr.setCountryid(countryid);
		addr.setRegionid(regionid);
		
		if(addressid > 0) {
    		hasAddress = true;
    		
    		String username = data.getStringExtra("username");
    		String mobile = data.getStringExtra("mobile");
    		String address = data.getStringExtra("address");

    		addr.setName(username);
    		addr.setMobile(mobile);
    		addr.setAdress(address);
		} else {
			hasAddress = false;
		}
		
		// 更新地址
		initHeaderView(addr);
		
		// 比较新旧地址
		Address oldAddress = confirmItem.getAdress();
		confirmItem.setAdress(addr);
		
		// Example: old and new country both 1 with a different address re-prices every shop;
		// moving from country 1 to 2 clears shipping, since methods depend on country.
		if(oldAddress != null && oldAddress.getCountryid() == addr.getCountryid()) {
			if(!addr.equals(oldAddress)) { // 如果更换了地址但是没有改变国家，则要重新计算运费和运送方式
				getShipPrice(-1, -1); // 更新所有的运费
			} 
		} else {
			// 国家变化，重置配送方式并重新获取默认配送方式
			List<ConfirmOrderShopItem> shopList = confirmItem.getShoplist();
			if(shopList != null && shopList.size() > 0) {
				for(ConfirmOrderShopItem item : shopList) {
					item.setShipid(-1);
					item.setShipname("");
					item.setShipprice(0);
				}
			}
			
			// Defaults are requested for the newly selected address id; getDefaultShipTypeSuccess
			// then refills each shop and re-prices.
			if(adapter != null) http.getDefaultShipType(adapter.getShopIdList(), addressid);
		}
	}
	
	public void getDefaultShipTypeSuccess(List<DefaultShipType> list) {
		List<ConfirmOrderShopItem> shopList = confirmItem.getShoplist();
		if(shopList != null && shopList.size() > 0) {
			if(list != null && list.size() != 0) {
				// Each default is matched to the first shop whose id equals its supplier id;
				// defaults with no matching shop are skipped.
				for(DefaultShipType item : list) {
					if(item == null) {
						continue;
					}
					
					for(ConfirmOrderShopItem item2 : shopList) {
						if(item2 == null) {
							continue;
						}
						
						if(item2.getShopid() == item.getSupplierid()) {
							item2.setShipid(item.getShipid());
							item2.setShipname(item.getShipname());
							break;
						}
					}
				}
				
				// Runs only when some defaults arrived; otherwise the cleared shipping remains and
				// submitOrder will ask for a method.
				getShipPrice(-1, -1);
			} 
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// While the quantity popup is open, Back only closes it instead of leaving the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK  && popWindow != null && popWindow.isShowing()){
            closePopWindow();
            return true;
        }
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		super.onHttpError(methodName, status);
		
		// Any request failure also closes an open quantity popup before the message appears.
		closePopWindow();
		
		if(status != null) {
			String msg = status.getMessage();
			if(StringUtils.isNotEmpty(msg)) {
				showMessage(msg);
			}
		}
	}
	
	@Override
	public void onHttpError(String methodName, AjaxStatus status, HttpJsonResponse json) {
		super.onHttpError(methodName, status, json);
	
		closePopWindow();
		
		// Here the message comes from the JSON body rather than the transport status, and an empty
		// message shows nothing.
		if(json != null) {
			String msg = json.getMessage();
			if(StringUtils.isNotEmpty(msg)) {
				showMessage(msg);
			}
		}
	}
}
