/*
 * Shows one ordered product and lets the user ask to return it. onCreate binds the views, then
 * initData reads the order id, order status and product from the launching Intent and fills in the
 * name, unit price, quantity, total, specs and picture. Tapping submit runs checkout, which needs
 * a typed reason before it opens a confirmation dialog. Confirming that dialog (request code 10)
 * calls submitApplay, which sends the return through Http. ReturnOrderSuccess then closes the
 * progress dialog and finishes with result code 101. The reason field carries the typed text from
 * checkout to submitApplay.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.struct.OrderProdItem;
import com.nornefen.struct.orderProdSpecsItem;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.text.DecimalFormat;

/**
 * 申请退货Activity
 */
public class ApplyForReturnedActivity extends BaseActivity implements
		ISimpleDialogListener {

	private ImageView apply_back, apply_returned_image;

	private IMTextView apply_returned_title, apply_returned_submit;

	private IMTextView apply_returned_color, apply_returned_size;

	private IMTextView apply_returned_money;

	private IMTextView apply_returned_sum;
	
	private IMTextView apply_returned_sum_message;
	private IMTextView apply_returned_sum_money;
	private IMTextView apply_returned_sum_money1;

	private EditText apply_returned_edittext;

	private OrderProdItem prodItem;

	private View color_size;

	private Http http;

	private ProgressBar loading;

	private DisplayImageOptions options;
	
	/**
	 * Stays -1 when the launching Intent has no "oid" extra. submitApplay then sends nothing; os
	 * works the same way.
	 */
	private long orderid;
	
	private int os;
	
	/**
	 * Set by checkout before the dialog opens and read by submitApplay after it is confirmed, so
	 * the text sent is the text checked.
	 */
	private String reason;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_for_returned);
		this.setTheme(R.style.CustomLightThemezdy);
		initUI();
		initData();
	}

	private void initUI() {
		apply_back = (ImageView) findViewById(R.id.apply_back);
		apply_back.setOnClickListener(this);
		apply_returned_image = (ImageView) findViewById(R.id.apply_returned_image);
		apply_returned_title = (IMTextView) findViewById(R.id.apply_returned_title);
		apply_returned_color = (IMTextView) findViewById(R.id.apply_returned_color);
		apply_returned_size = (IMTextView) findViewById(R.id.apply_returned_size);
		apply_returned_money = (IMTextView) findViewById(R.id.apply_returned_money);
		apply_returned_sum = (IMTextView) findViewById(R.id.apply_returned_sum);
		apply_returned_sum_message = (IMTextView) findViewById(R.id.apply_returned_sum_message);
		apply_returned_sum_money = (IMTextView) findViewById(R.id.apply_returned_sum_money);
		apply_returned_sum_money1 = (IMTextView) findViewById(R.id.apply_returned_sum_money1);
		apply_returned_edittext = (EditText) findViewById(R.id.apply_returned_edittext);
		color_size = findViewById(R.id.color_size);
		apply_returned_submit = (IMTextView) findView(R.id.apply_returned_submit);
		apply_returned_submit.setOnClickListener(this);
		loading = (ProgressBar) findViewById(R.id.loading);
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			orderid = intent.getLongExtra("oid", -1);
			os = intent.getIntExtra("os", -1);
			prodItem = (OrderProdItem) intent.getExtras().getSerializable(
					"ProdItem");
			if (prodItem != null) {
				apply_returned_title.setText(prodItem.getProductname());
				double price = prodItem.getAdjustedprice();
				// "#0.00" always gives two decimals, so 5 prints as "5.00" and 0.5 as "0.50".
				DecimalFormat decimalFormat = new DecimalFormat("#0.00");
				apply_returned_money
						.setText(String.format("%s",
								decimalFormat.format(price)));
				int product_sum = prodItem.getQuantity();
				apply_returned_sum.setText(String
						.format("*%d", product_sum));
				apply_returned_sum_message.setText(String.format("共%d件商品", product_sum));
				// The total is quantity times unit price, e.g. 3 × 19.9 = 59.7, shown as "59.70"
				// in both total views.
				String flog = decimalFormat.format(product_sum * price);
				apply_returned_sum_money.setText(String.format("￥%s", flog));
				apply_returned_sum_money1.setText(String.format("￥%s", flog));

				// Only a list of exactly two specs is shown: index 1 goes to the color view and
				// index 0 to the size view. Any other count hides the row, and INVISIBLE keeps its
				// layout space.
				if (prodItem.getSpecs().size() == 2) {
					apply_returned_color.setText(((orderProdSpecsItem) prodItem.getSpecs().get(1))
							.getValue());
					apply_returned_size.setText(((orderProdSpecsItem) prodItem.getSpecs().get(0))
							.getValue());
				} else {
					color_size.setVisibility(View.INVISIBLE);
				}
				initOptions();
				String url = prodItem.getPic();
				// The spinner is hidden when loading completes or fails. A cancelled load leaves
				// it visible.
				ImageLoader.getInstance().displayImage(url, apply_returned_image,
						options, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {

							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
								loading.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								loading.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {

							}
						});
			}
		}
	}

	private void initOptions() {
		// RGB_565 drops alpha and uses two bytes per pixel. The two drawables show while loading
		// and after a failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imageloader_default_logo)
				.showImageOnFail(R.drawable.imageloader_default_fail)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public void onClick(View v) {
		// When the filter reports a repeated click, the click is dropped before super.onClick and
		// the switch run.
		if (ClickFilter.filter()) {
			return;
		}
		super.onClick(v);
		switch (v.getId()) {
		case R.id.apply_back:
			finish();
			break;
		case R.id.apply_returned_submit:
			checkout();
			break;
		default:
			break;
		}
	}

	private void createDialog() {
		// Request code 10 is the only code onPositiveButtonClicked acts on. The neutral "取消"
		// button only dismisses.
		SimpleDialogFragment
				.createBuilder(this, getSupportFragmentManager())
				.setCancelable(true)
				.setMessage("确定要退货吗？")
				.setPositiveButtonText(" 确定")
				.setNeutralButtonText("取消").setRequestCode(10).show();
	}

	private void checkout() {
		reason = apply_returned_edittext.getText().toString();
		// An empty reason shows a toast and no dialog opens, so an empty reason is never sent.
		if (StringUtils.isEmpty(reason)) {
			MimiSunToast.makeText(this, "请填写退货理由", Toast.LENGTH_SHORT).show();
		} else {
			createDialog();
		}
	}
	
	private void submitApplay() {
		// Created on the first submit and reused on later ones.
		if (http == null) {
			http = new Http(this);
		}
		// If either extra was missing, nothing is sent and no progress dialog appears.
		if (orderid != -1&&os!=-1) {
			long itemid = prodItem.getItemid();
			int cnt = prodItem.getQuantity();
			// The order status goes to the request as a String, e.g. 3 becomes "3".
			http.ReturnOrder(orderid, itemid, cnt, reason,String.valueOf(os));
			showDialog(mContext, "正在提交");
		}
	}

	/**
	 * Closes the "正在提交" progress dialog opened in submitApplay. It returns result code 101 with an
	 * empty Intent so the caller can tell the return went through.
	 */
	public void ReturnOrderSuccess(String msg){
		cancelDialog();
		MimiSunToast.makeText(this, "退货成功", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		setResult(101, intent);
		finish();
	}
	
	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// Any other request code is ignored, so only the confirmation dialog from createDialog can
		// submit.
		if (requestCode == 10) {
			submitApplay();
		}
	}

	/**
	 * Left empty because the dialog has no negative button. Neutral is its cancel and needs no
	 * action.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {

	}
}
