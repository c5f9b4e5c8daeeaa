/*
 * Lets the user choose how to pay for the order passed in the "oid" extra, then starts that
 * payment. Startup first fills the list from the local payment-method cache (adapter.type 0), then
 * asks Http for fresh methods and the account balance, which getPaymentSuccess stores, marks as
 * type 1 and uses to pick a default payid. The adapter holds the shared selection state: payid,
 * balance, ordermoney and unionipay, where unionipay 1 means the balance pays part and another
 * gateway pays the rest. Confirming either opens a password popup, whose OK button runs the
 * payment on a background thread and routes errors through handler, or calls MimiSunTool.goPayNow
 * directly. Results from the external payment screen return under REQUEST_CODE_PAYMENT, and a
 * success opens PurchaseSucceedActivity and lowers the stored count of unpaid orders.
 */
package com.nornefen.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.nornefen.R;
import com.nornefen.adapter.PaymentAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.db.PayInfoDBAsyncTask;
import com.nornefen.module.PaymentAsyncTask;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.GouResponsePay;
import com.nornefen.struct.PayMentBalance;
import com.nornefen.struct.PayMentItem;
import com.nornefen.struct.XiuGouOrderItem;
import com.nornefen.utils.ActivityGoToUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeSharedPreferences;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.view.IMTextView;
import com.nornefen.view.NoScrollListView;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.List;

/**
 * 选择支付
 * 
 **/
public class PaymentActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PaymentAsyncTask.DataDownloadListener {
	/**
	 * Holds the selection state that the click handlers read: payid, balance, ordermoney, type (0
	 * while only cached data is shown, 1 after the server reply) and unionipay (1 for a split
	 * between balance and another gateway).
	 */
	private PaymentAdapter adapter;
	private NoScrollListView listView;
	private XiuGouOrderItem orderitem;
	private IMTextView tv_yue;
	/**
	 * The popup and the two views below are created only in addPwdWindow, so they stay null until
	 * the first password prompt; onClick checks pwdEditText and ivcancel for null for this reason.
	 */
	private PopupWindow popWindow;
	private View v_yue;
	private IMTextView tv_other;
	private IMTextView tv_other_name;
	private Http http;
	private EditText pwdEditText;
	private View ivcancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paymentchoose);
		initUI();
		initData();

		setTheme(R.style.CustomLightThemezdy);
	}

	private void initUI() {
		findView(R.id.iv_back).setOnClickListener(this);
		findView(R.id.tv_ok).setOnClickListener(this);
		v_yue = findView(R.id.v_yue);
		tv_yue = (IMTextView) findView(R.id.tv_yue);
		tv_other = (IMTextView) findView(R.id.tv_other);
		tv_other_name = (IMTextView) findView(R.id.tv_other_name);
		listView = (NoScrollListView) findView(R.id.listView);
		listView.setOnItemClickListener(this);
	}

	private void initData() {
		http = new Http(this);
		adapter = new PaymentAdapter(this);
		listView.setAdapter(adapter);
		// The last payid saved by confirmPay, or -1 when none has been saved.
		adapter.payid = SysPreferences.getInt("KEY_PAY_TYPE",
				-1);
		Intent intent = getIntent();
		// Assumes the launching intent carries extras; most later handlers dereference orderitem
		// without a null check.
		orderitem = (XiuGouOrderItem) intent.getExtras().get("oid");
		if (orderitem != null) {
			adapter.ordermoney = orderitem.getOrderprice();
			// A saved preference takes priority; the order's own payment type is used only when
			// nothing valid was saved (payid below 1).
			if (adapter.payid < 1) {
				adapter.payid = orderitem.getPaymenttypeid();
			}
			((IMTextView) findView(R.id.tv_ordermoney)).setText(String.format(
					"￥%.2f", orderitem.getOrderprice()));
			// Group-buy status 1 gets the 30-minute limit in the hint; every other status gets 24
			// hours.
			String time = orderitem.getGroupbuystatus() == 1 ? "30分钟" : "24小时";
			((IMTextView) findView(R.id.tv_hint)).setText(String.format(
					"(请在%s内完成支付，否则订单将会自动取消)", time));
			IMTextView tv_orderdetail = (IMTextView) findView(R.id.tv_orderdetail);
			tv_orderdetail.setOnClickListener(this);
			if (orderitem.isConsumerOrder()) {
				tv_orderdetail.setText("消费券详情");
			} else {
				tv_orderdetail.setText("订单详情");
			}
		}
		// The loading dialog stays up until the cache read finishes; both callbacks dismiss it and
		// then call http.getPayment(), so the network fetch always follows the cache read.
		showDialog(this);
		getPayDB();
	}

	private void getPayDB() {
		// Type 0 makes onItemClick and confirmPay refuse the balance option until the real balance
		// arrives.
		adapter.type = 0;
		PayInfoDBAsyncTask payTask = new PayInfoDBAsyncTask();
		payTask.setDataDownloadListener(new PayInfoDBAsyncTask.DataDownloadListener() {

			@Override
			public void dataDownloadedSuccessfully(Object data) {
				@SuppressWarnings("unchecked")
				List<PayMentItem> datalist = (List<PayMentItem>) data;
				if (datalist != null && datalist.size() > 0) {
					// Falls back to the first cached method only when neither the preferences nor
					// the order supplied a payid.
					if (adapter.payid < 1) {
						adapter.payid = datalist.get(0).getPayid();
					}
				}
				adapter.clearData();
				adapter.AddListData(datalist);
				adapter.notifyDataSetChanged();
				cancelDialog();
				http.getPayment();
			}

			@Override
			public void dataDownloadFailed() {
				cancelDialog();
				http.getPayment();
			}
		});
		// 0: 读取本地缓存的支付方式
		payTask.execute(0);
	}

	/**
	 * A null reply or an empty method list returns early, which leaves the cached list and type 0
	 * in place.
	 */
	public void getPaymentSuccess(PayMentBalance item) {
		cancelDialog();
		if (item == null) {
			return;
		}
		List<PayMentItem> list = item.list;
		if (list == null || list.size() == 0) {
			return;
		}

		// 1: 保存最新的支付方式到本地
		PayInfoDBAsyncTask payTask = new PayInfoDBAsyncTask();
		payTask.execute(1, list);
		adapter.balance = item.balance;
		adapter.type = 1;
		// Split mode is set only when some balance exists but is below the price. For example, a
		// balance of 30.00 on a 100.00 order gives unionipay 1, while a balance of 0 or of 120.00
		// gives 0.
		if (adapter.balance > 0.0 && item.balance < orderitem.getOrderprice()) {
			adapter.unionipay = 1;
		} else {
			adapter.unionipay = 0;
		}
		// Must run after adapter.balance is set, because the default choice compares the balance
		// with the order price.
		initDefaultPayId(list);
		adapter.clearData();
		adapter.AddListData(list);
		adapter.notifyDataSetChanged();
		initPaymoney();
	}

	/**
	 * A saved payid is kept only if it appears in the fresh list and, for the advanceaccount
	 * gateway, the balance covers the price. Otherwise it becomes -1 and getPayid chooses the
	 * method.
	 */
	private void initDefaultPayId(List<PayMentItem> list) {
		if (list == null || list.size() == 0) {
			return;
		}

		int payid = SysPreferences.getInt("KEY_PAY_TYPE", -1);
		boolean exists = false;
		if (payid > 0) {
			for (PayMentItem pay : list) {
				if (pay.getPayid() == payid) {
					if ("advanceaccount".equals(pay.getGateway())
							&& adapter.balance < orderitem.getOrderprice()) {
						exists = false;
					} else {
						exists = true;
					}
					break;
				}
			}
			if (!exists) {
				payid = -1;
			}
		}
		if (payid < 1) {
			payid = getPayid(list);
		}
		adapter.payid = payid;
	}

	/**
	 * With enough balance, returns the first advanceaccount method. With too little balance on an
	 * order originally paid by advanceaccount, returns the first non-balance method. Otherwise
	 * returns the order's own payment type. Returns -1 when there is no order or no matching item;
	 * for example, a balance of 120 on a 100 order returns the advanceaccount payid.
	 */
	private int getPayid(List<PayMentItem> list) {
		if (orderitem != null) {
			boolean enough = adapter.balance >= orderitem.getOrderprice();
			if (enough || "advanceaccount".equals(orderitem.getPaymentgateway())) {
				for (PayMentItem pay : list) {// 余额不足时选择非余额支付方式之一，余额足够时选择余额支付
					if (!enough && !"advanceaccount".equals(pay.getGateway())) {
						return pay.getPayid();
					} else if (enough
							&& "advanceaccount".equals(pay.getGateway())) {
						return pay.getPayid();
					}
				}
			} else {
				return orderitem.getPaymenttypeid();//默认原订单支付方式
			}
		}
		return -1;
	}

	private void goXiuGouOrderActivity() {
		ActivityGoToUtils.GoPayToOrder(PaymentActivity.this);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key-up by returning to the order screen and consuming the event;
		// other keys return false.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goXiuGouOrderActivity();
			result = true;
		}
		return result;
	}

	/**
	 * Opens the success screen, then decrements the unpaid-order count kept as a string. A count
	 * of 0 stays at 0, and a missing count is left untouched; a parse failure is caught below.
	 */
	public void payMentYueSuccess(String backorderinfo) {
		try {
			Intent intent = new Intent(this, PurchaseSucceedActivity.class);
			intent.putExtra("oid", orderitem);
			startActivity(intent);

			// 待支付订单数减一
			String pay_number = KKeyeSharedPreferences.getInstance().getString(
					"order_wait_pay_number", "");
			if (!TextUtils.isEmpty(pay_number)) {
				int p_number = Integer.parseInt(pay_number);
				if (p_number > 0) {
					p_number--;
				}
				KKeyeSharedPreferences.getInstance().putString(
						"order_wait_pay_number", String.valueOf(p_number));
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs on the main thread through handler and shows the server's error text in a dialog with
	 * request code 55.
	 */
	public void payMentYueeError(String backorderinfo) {
		try {
			cancelDialog();
			SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
					.setCancelable(true).setTitle("").setMessage(backorderinfo)
					.setPositiveButtonText(" 我知道了").setRequestCode(55).show();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// When ClickFilter.filter() returns true the click is dropped before the base class sees
		// it.
		if (ClickFilter.filter()) {
			return;
		}

		super.onClick(v);
		if (v.getId() == R.id.iv_back) {
			goXiuGouOrderActivity();
			return;
		}
		switch (v.getId()) {
		// The clear button in the password popup empties the field; the text watcher also hides it
		// on empty text.
		case R.id.iv_search_cancel: {
			if (pwdEditText != null) {
				pwdEditText.setText("");
			}
			if (ivcancel != null) {
				ivcancel.setVisibility(View.GONE);
			}
		}
			break;
		case R.id.tv_ok: {
			confirmPay();
		}
			break;
		case R.id.tv_orderdetail: {
			gotoOrderDetail();
		}
			break;
		case R.id.yue_pwd_quxiao: {
			popWindow.dismiss();
		}
			break;
		case R.id.yue_pwd_ok: {
			String pwd = pwdEditText.getText().toString();
			// An empty password stops here before any request is sent.
			if (pwd.length() == 0) {
				MimiSunToast.makeText(mContext, "请输入支付密码", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			final PayMentItem payitem = adapter.getSelectItem();
			if (payitem == null) {
				MimiSunToast.makeText(mContext, "请选择支付方式", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			final GouResponsePay item = new GouResponsePay();
			item.orderid = orderitem.getOrderid();
			// The password is sent only as its MD5 hash; the split path passes the same hash to
			// goPayNow.
			item.pw = MimiSunTool.md5Encrypt(pwdEditText.getText().toString());
			showDialog(this);
			// The request runs off the main thread. The error path posts message 0 with a "DATA"
			// string to handler so the dialog is shown on the main thread; a null response is
			// ignored here.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// In split mode the balance and the hashed password go to goPayNow together
					// with the chosen gateway, instead of making the balance-only call.
					if (adapter.unionipay == 1) {// 余额不足，挂银联
						MimiSunTool.goPayNow(mContext, payitem.getGateway(),
								orderitem.getOrderprice(),
								Long.valueOf(orderitem.getOrderid()), orderitem.getBody(),
								adapter.balance, item.pw);
					} else {
						final HttpJsonResponse response = http
								.payMentYue(item);
						if (null != response) {
							if (response.getNameString(response.json,
									"success")
									.equals("true")) {
								payMentYueSuccess("");
								cancelDialog();
							} else {
								Message msg = new Message();
								msg.what = 0;
								Bundle be = new Bundle();
								be.putString(
										"DATA",
										response.getNameString(
												response.json,
												"error"));
								msg.setData(be);
								handler.sendMessage(msg);
							}
						}
					}
				}
			}).start();
		}
			break;
		}
	}

	/**
	 * Consumer orders pass the whole item under "TEMP"; other orders pass only the order id.
	 */
	private void gotoOrderDetail() {
		if (orderitem.isConsumerOrder()) {
			Intent intent = new Intent(PaymentActivity.this,
					ConsumeOrderInfoActivity.class);
			intent.putExtra("TEMP", orderitem);
			startActivity(intent);
		} else {
			Intent intent = new Intent(PaymentActivity.this,
					XiuGouOrderInfoActivity.class);
			intent.putExtra("orderid", orderitem.getOrderid());
			startActivity(intent);
		}
	}

	/**
	 * The payid is saved before branching so that the next visit preselects it. For balance
	 * payment, it blocks while type is 0 and returns silently when the balance is short. For other
	 * gateways, split mode first asks for the password; otherwise the payment starts at once
	 * without a password.
	 */
	private void confirmPay() {
		PayMentItem payitem = adapter.getSelectItem();
		if (payitem == null) {
			MimiSunToast.makeText(mContext, "请选择支付方式", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		if (orderitem != null) {
			SysPreferences.putInt("KEY_PAY_TYPE",
					adapter.payid);
			if ("advanceaccount".equals(payitem.getGateway())) {// 余额
				if (adapter.type == 0) {
					MimiSunToast.makeText(mContext, "余额获取中，请稍后",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if(adapter.balance < orderitem.getOrderprice()) {
					return;
				}

				addPwdWindow();
			} else {// 其它支付
				if (adapter.unionipay == 1) {// 余额不足，挂银联

					addPwdWindow();
				} else {
					MimiSunTool.goPayNow(PaymentActivity.this, payitem.getGateway(),
							orderitem.getOrderprice(), Long.valueOf(orderitem.getOrderid()),
							orderitem.getBody());
				}
			}
		} else {
			MimiSunToast.makeText(mContext, "选择支付方式", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * For payMentYue failures the toast shows the response's "error" field; all other methods show
	 * the general message.
	 */
	@Override
	public void onHttpError(String methodName, AjaxStatus status,
			HttpJsonResponse json) {
		super.onHttpError(methodName, status, json);
		String smsg = json.getMessage();
		if ("payMentYue".equals(methodName)) {

			MimiSunToast.makeText(
					mContext,
					json.getNameString(json.json,
							"error"),
					Toast.LENGTH_SHORT).show();
		} else {
			showMessage(smsg);

		}
	}

	/**
	 * Tapping the balance row is refused while type is 0 or the balance is 0 or less. If the
	 * balance covers the price it becomes the selected method and split mode is cleared. If it
	 * does not, each tap toggles unionipay and leaves payid on the other method: with 30 on a 100
	 * order, the first tap gives a 30.00 and 70.00 split and the next tap removes it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PayMentItem payitem = adapter.getItem(position);
		if ("advanceaccount".equals(payitem.getGateway())) {
			if (adapter.type == 0) {
				MimiSunToast.makeText(mContext, "余额获取中，请稍后",
						Toast.LENGTH_SHORT).show();
				return;
			} else if (adapter.balance <= 0.0) {
				MimiSunToast.makeText(mContext, "余额不足", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (adapter.balance >= orderitem.getOrderprice()) {
				adapter.unionipay = 0;
				adapter.payid = payitem.getPayid();
			} else {
				if (adapter.unionipay == 1) {
					adapter.unionipay = 0;
				} else {
					adapter.unionipay = 1;
				}
			}
		} else {
			adapter.payid = payitem.getPayid();
		}
		adapter.notifyDataSetChanged();
		initPaymoney();
	}

	/**
	 * In split mode the balance row is shown and the other gateway is charged ordermoney minus
	 * balance, for example 100.00 - 30.00 = 70.00; otherwise the full amount is shown.
	 */
	private void initPaymoney() {
		if (adapter.unionipay == 1) {
			v_yue.setVisibility(View.VISIBLE);
			tv_yue.setText(String.format("￥%.2f", adapter.balance));
			tv_other.setText(String.format("￥%.2f", adapter.ordermoney
					- adapter.balance));
		} else {
			v_yue.setVisibility(View.GONE);
			tv_other.setText(String.format("￥%.2f", adapter.ordermoney));
		}
		tv_other_name.setText(adapter.getPayname());

	}

	/**
	 * Builds the popup once and reuses it; each call clears the previous password and shows the
	 * popup at the bottom of the window, anchored on listView.
	 */
	public void addPwdWindow() {
		if (popWindow == null) {
			View view = inflateView(R.layout.paymentpwd);
			IMTextView qxpwd = (IMTextView) view
					.findViewById(R.id.yue_pwd_quxiao);
			qxpwd.setOnClickListener(this);

			IMTextView okpwd = (IMTextView) view.findViewById(R.id.yue_pwd_ok);
			pwdEditText = (EditText) view.findViewById(R.id.yue_pwd_pwdedit);
			pwdEditText.addTextChangedListener(etwatcher);
			okpwd.setOnClickListener(this);

			ivcancel = view.findViewById(R.id.iv_search_cancel);
			ivcancel.setOnClickListener(this);

			popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		pwdEditText.setText("");
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(listView, Gravity.BOTTOM, 0, 0);

		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	private TextWatcher etwatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Shows the clear button only while text is present, and hides any message on each edit.
		public void afterTextChanged(Editable s) {
			if (s.length() == 0) {
				ivcancel.setVisibility(View.GONE);
			} else {
				ivcancel.setVisibility(View.VISIBLE);
			}
			hideMessage();
		}
	};

	/**
	 * Must match the check in onActivityResult.
	 */
	private static final int REQUEST_CODE_PAYMENT = 911;

	/**
	 * PaymentAsyncTask callback: the data's string form is taken as the charge and passed to
	 * packageName + ".wxapi.WXPayEntryActivity", started for REQUEST_CODE_PAYMENT.
	 */
	@Override
	public void dataDownloadedSuccessfully(Object data) {
		String charge = data.toString();

		Intent intent = new Intent();
		String packageName = getPackageName();
		ComponentName componentName = new ComponentName(packageName,
				packageName + ".wxapi.WXPayEntryActivity");
		intent.setComponent(componentName);
		intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",
				charge);
		startActivityForResult(intent, REQUEST_CODE_PAYMENT);

	}

	@Override
	public void dataDownloadFailed() {

		MimiSunToast.makeText(mContext, "我取消了", Toast.LENGTH_SHORT).show();

	}

	/**
	 * Created while the activity is constructed on the main thread, so the no-argument Handler
	 * delivers its messages there; only what 0 carrying a non-null "DATA" string has an effect.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				String str = msg.getData().getString("DATA");
				if (null != str) {
					payMentYueeError(str);
				}
			}

				break;

			default:
				break;
			}
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The loading dialog is dismissed for every result, including other request codes.
		cancelDialog();
		// 支付页面返回处理
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				data.getExtras().toString();
				// "success" opens the success screen, "cancel" shows the cancel toast, and any
				// other value asks the user to retry.
				String result = data.getExtras().getString("pay_result");
				data.getExtras().getString("error_msg"); // 错误信息
				data.getExtras().getString("extra_msg");
				if ("success".equals(result)) {
					Intent intent = new Intent(PaymentActivity.this,
							PurchaseSucceedActivity.class);
					intent.putExtra("oid", orderitem);
					startActivity(intent);

					// 待支付订单数减一
					String pay_number = KKeyeSharedPreferences.getInstance()
							.getString("order_wait_pay_number", "");
					// Same decrement as payMentYueSuccess: a count of 0 stays at 0, and a missing
					// count is left unchanged.
					if (!TextUtils.isEmpty(pay_number)) {
						int p_number = Integer.parseInt(pay_number);
						if (p_number > 0) {
							p_number--;
						}
						KKeyeSharedPreferences.getInstance().putString(
								"order_wait_pay_number",
								String.valueOf(p_number));
					}
				} else if ("cancel".equals(result)) {
					MimiSunToast.makeText(this, "用户取消了支付", Toast.LENGTH_SHORT)
							.show();
				} else {
					MimiSunToast.makeText(this, "支付失败，请重试",
							Toast.LENGTH_SHORT).show();
				}

			} else if (resultCode == Activity.RESULT_CANCELED) {
				// RESULT_CANCELED is treated like a cancel result; any other result code shows
				// nothing.
				MimiSunToast.makeText(this, "用户取消了支付", Toast.LENGTH_SHORT).show();

			}
		}

	}
}
