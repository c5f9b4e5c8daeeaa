/*
 * Shows one order's details: it takes the order from the launching intent's extras, requests the
 * full order by id, and fills the shipping, price and payment views plus a product list when the
 * detail arrives. Tapping a product row opens its product page. A return tap opens the return
 * screen, and its result marks that product locally. A dialog with request code 43 logs the user
 * out and moves to the login screen.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.callback.AjaxStatus;
import com.nornefen.R;
import com.nornefen.adapter.XiuGouOrderInfoAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.mgr.KKeyeActivityMgr;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.OrderProdItem;
import com.nornefen.struct.XiuGouOrderItem;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.view.IMTextView;
import com.nornefen.view.NoScrollListView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps the order id and status between onCreate and the click handlers, and the product last sent
 * to the return screen.
 */
public class XiuGouOrderInfoActivity extends BaseActivity implements
		ISimpleDialogListener {

	private ImageView img_back;

	private NoScrollListView lv;
	private XiuGouOrderItem xiuGouOrderItem;
	/**
	 * Product last handed to the return screen; onActivityResult updates it, so it must be set
	 * before that screen can answer.
	 */
	OrderProdItem itemtuihuo;
	private XiuGouOrderInfoAdapter orderAdapter;
	private Http http;
	private View header = null;
	private IMTextView tv_order_time;
	private RelativeLayout rl_paymentstatus;
	long time = 0;
	int orderstatus;
	long orderid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiugouorderinfoactivity);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Extras must be present. The serialized item under TEMP is optional; when it is there,
		// its own id and status replace the plain orderid extra, otherwise orderstatus stays 0.
		xiuGouOrderItem = (XiuGouOrderItem) bundle.get("TEMP");
		orderid = bundle.getLong("orderid");
		if (xiuGouOrderItem != null) {
			orderstatus = xiuGouOrderItem.getOrderstatus();
			orderid = xiuGouOrderItem.getOrderid();
		}
		initUI();

		setTheme(R.style.CustomLightThemezdy);
	}

	private void initUI() {
		rl_paymentstatus = (RelativeLayout) findView(R.id.rl_paymentstatus);
		http = new Http(this);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		// The header stays hidden until a detail response fills it, so an empty or failed load
		// shows no order time.
		header = inflateView(R.layout.item_orderinfo_header);
		header.setVisibility(View.GONE);

		tv_order_time = (IMTextView) header
				.findViewById(R.id.tv_order_time);
		lv = (NoScrollListView) findViewById(R.id.xiugou_order_listview);
		lv.addHeaderView(header);
		orderAdapter = new XiuGouOrderInfoAdapter(this);
		lv.setAdapter(orderAdapter);
		initData();
	}

	@Override
	public void onClick(View v) {
		// When the click filter reports true, the click is dropped before any handling.
		if (ClickFilter.filter()) {
			return;
		}
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;

		case R.id.xiugou_order_item_rlinfo:
			// 商品详细信息
			OrderProdItem item = (OrderProdItem) v.getTag();
			Intent intent = new Intent();
			intent.putExtra("gi", item.getProductid());
			intent.setClass(this, ProductDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.xiugou_order_item_tuohuo:
			OrderProdItem item2 = (OrderProdItem) v.getTag();
			// Kept so the result of request 101 can be applied to this exact product.
			itemtuihuo = item2;
			Intent intent2 = new Intent();
			Bundle bundle = new Bundle();
			intent2.putExtra("oid", orderid);
			intent2.putExtra("os", orderstatus);
			bundle.putSerializable("ProdItem", item2);
			intent2.putExtras(bundle);
			intent2.setClass(this, ApplyForReturnedActivity.class);
			startActivityForResult(intent2, 101);
			break;
		default:
			break;
		}
	}

	private void initData() {
		LoadMoreData(1);
	}

	/**
	 * iType is not read. Every call fetches the same order id and shows a progress dialog, which
	 * getOrderDetailSuccess and both onHttpError overloads dismiss.
	 */
	private void LoadMoreData(int iType) {
		if (http == null) {
			http = new Http(this);
		}
		http.getOrderDetail(orderid);
		showDialog(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 通过申请退货页面返回
		if (resultCode == 101 && itemtuihuo != null) {
			// Only resultCode 101 counts, whatever the request code; the product's return status
			// becomes 0 and the list redraws it.
			itemtuihuo.setReturnstatus(0);
			orderAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取订单详情成功
	 */
	public void getOrderDetailSuccess(XiuGouOrderItem orderinfo) {

		// The dialog is dismissed first so a null response still clears it; with null nothing else
		// changes.
		cancelDialog();

		if (orderinfo != null) {

			IMTextView xiugou_orderinfo_name = (IMTextView) findViewById(R.id.xiugou_orderinfo_name);
			xiugou_orderinfo_name.setText(orderinfo.getShipname());

			IMTextView xiugou_orderinfo_tel = (IMTextView) findViewById(R.id.xiugou_orderinfo_tel);
			xiugou_orderinfo_tel.setText(orderinfo.getShipcellphone());

			IMTextView xiugou_orderinfo_ress = (IMTextView) findViewById(R.id.xiugou_orderinfo_ress);
			xiugou_orderinfo_ress.setText(orderinfo.getShipaddress());

			// The goods total is order price minus freight, e.g. 58.5 and 8 give ￥50.50.
			IMTextView xiugou_orderinfo_txtje = (IMTextView) findViewById(R.id.xiugou_orderinfo_txtje);
			xiugou_orderinfo_txtje.setText(String.format("￥%.2f",
					(orderinfo.getOrderprice() - orderinfo.getFreight())));

			IMTextView xiugou_orderinfo_txtzf = (IMTextView) findViewById(R.id.xiugou_orderinfo_txtzf);
			xiugou_orderinfo_txtzf.setText(orderinfo.getPaymenttypename());

			IMTextView xiugou_orderinfo_txtps = (IMTextView) findViewById(R.id.xiugou_orderinfo_txtps);
			xiugou_orderinfo_txtps.setText(String.format("￥%.2f",
					(orderinfo.getFreight())));

			IMTextView xiugou_orderinfo_txtly = (IMTextView) findViewById(R.id.xiugou_orderinfo_txtly);
			xiugou_orderinfo_txtly.setText(orderinfo.getRemark());

			IMTextView xiugou_orderinfo_txtordp = (IMTextView) findViewById(R.id.xiugou_orderinfo_txtordp);
			xiugou_orderinfo_txtordp.setText(String.format("￥%.2f",
					orderinfo.getOrderprice()));
			// The adapter gets the whole order and its product list only after the text views are
			// set.
			orderAdapter.setXiuGouOrderItem(orderinfo);
			orderAdapter.AddListData(orderinfo.getOrderitemlist());
			orderAdapter.notifyDataSetChanged();

			header.setVisibility(View.VISIBLE);

			// 订单时间
            Date date = new Date(orderinfo.getTimestamp() + PackageConfig.timestamp);
			// The order timestamp is shifted by PackageConfig.timestamp, then formatted in the
			// device's default time zone with two spaces between date and time.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd  HH:mm:ss");
			String result = formatter.format(date);
			tv_order_time.setText(result);
			rl_paymentstatus.setVisibility(View.GONE);
			// Payment row: status 0 hides it, and any other value, 2 included, shows it.
			if (orderinfo.getPaymentstatus() == 2) {
				rl_paymentstatus.setVisibility(View.VISIBLE);
			} else if (orderinfo.getPaymentstatus() == 0) {
				rl_paymentstatus.setVisibility(View.GONE);
			} else {
				rl_paymentstatus.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		// Errors only dismiss the dialog; the views keep their layout defaults and the header
		// stays hidden.
		cancelDialog();

	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status,
			HttpJsonResponse json) {
		cancelDialog();

	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// Request code 43 logs out: it clears the login flag, resets the stored date key to 0,
		// sets exitlogin to 1, refreshes the config list and lets the activity manager exit before
		// opening the login screen with a slide animation.
		if (requestCode == 43) {
			KKeyeKeyConfig.getInstance().putBoolean("isLogin",
					false);
			SysPreferences.putLong("ZIDONG_QIANDAO_DATE", 0L);
			SysPreferences.putInt("exitlogin", 1);
			KKeyeKeyConfig.getInstance().UpdataList();
			KKeyeActivityMgr.getInstance().exitlogin();
			Intent intent = new Intent();
			intent.setClass(this, RegLoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			finish();
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {

	}
}
