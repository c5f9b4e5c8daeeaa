/*
 * Shows the purchase-success screen for an order passed in the "oid" extra, with buttons to share,
 * view the order, open the user's purchases or go back. initData must run after initUI because it
 * relabels the details button that initUI looks up. Sharing loads the first ordered product's
 * picture and opens a share menu at the tapped button's position once the image arrives. The back
 * button and the hardware back key both go to GoGouHome instead of simply finishing.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.share.ShareMenu;
import com.nornefen.share.shareAppKeyUtils;
import com.nornefen.share.utils.ShareContent;
import com.nornefen.struct.OrderProdItem;
import com.nornefen.struct.XiuGouOrderItem;
import com.nornefen.utils.ActivityGoToUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeSharedPreferences;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.IMTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 购买成功页
 * 
 * 
 */
public class PurchaseSucceedActivity extends BaseActivity {

	/**
	 * Null when the extra is missing; sharing and order details then do nothing and the details
	 * button keeps its layout text.
	 */
	private XiuGouOrderItem orderitem;

    private IMTextView purchase_succeed_details ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_succeed);
		initUI();
		initData();
	}

	private void initData() {
		// 获取的是订单类对象
		orderitem = (XiuGouOrderItem) getIntent().getSerializableExtra("oid");

		if (orderitem != null) {
			// Consumer orders are labelled as voucher details, others as order details;
			// gotoOrderDetail branches on the same flag.
			if (orderitem.isConsumerOrder()) {
				purchase_succeed_details.setText("消费券详情");
			} else {
				purchase_succeed_details.setText("订单详情");
			}
		}
	}

	private void initUI() {
		View view = findViewById(R.id.collect_back);
		view.setOnClickListener(this);
		findViewById(R.id.purchase_succeed_shared).setOnClickListener(this);
		findViewById(R.id.purchase_succeed_details).setOnClickListener(this);
		findViewById(R.id.purchase_succeed_myshopping).setOnClickListener(this);
        purchase_succeed_details = (IMTextView) findView(R.id.purchase_succeed_details);
    }

	@Override
	public void onClick(View v) {
        /**重复点击过滤**/
        if(!ClickFilter.filter()) {
            super.onClick(v);
            switch (v.getId()) {

                case R.id.collect_back:

                    ActivityGoToUtils.GoGouHome(this);
                    break;
                case R.id.purchase_succeed_shared:
                    gotoShare(v);
                    break;

                case R.id.purchase_succeed_details:// 订单详情

                    gotoOrderDetail();
                    break;

                case R.id.purchase_succeed_myshopping:// 我的修购

                    gotoXiuGouActivity();
                    break;
            }
        }
	}

	private void gotoShare(final View v){
		if (orderitem == null) {
			return;
		}

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Picture, product id and title are all taken from the first entry of the order's
				// item list.
				final String share_pic = ((OrderProdItem) orderitem.getOrderitemlist()
						.get(0)).getPic();
				final long share_productid = ((OrderProdItem) orderitem.getOrderitemlist().get(0))
						.getProductid();
				final String share_title = ((OrderProdItem) orderitem.getOrderitemlist().get(0))
						.getProductname();

				// The menu is built only after the image loads because ShareContent carries the
				// bitmap; a failed load shows a toast and no menu.
				ImageLoader.getInstance().loadImage(share_pic, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String s, View view) {

					}
					@Override
					public void onLoadingFailed(String s, View view, FailReason failReason) {
                        MimiSunToast.makeText(mContext, "分享失败,网络较慢.稍后再试.", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						int[] pointxy = new int[2];
						// The share button's screen coordinates position the popup menu.
						v.getLocationOnScreen(pointxy);
						String share_content = shareAppKeyUtils.SHARE_PRODUCT;

						// The product id is converted with StringUtils.convertNumber before it
						// goes into the share content.
						ShareContent shareContent = new ShareContent(share_title,
								StringUtils.convertNumber(share_productid), bitmap, share_content, share_pic, 1);
						shareContent.setViewHeight(v.getHeight());
						shareContent.setDimensionalcode(ShareContent.IMAGE_BITMAP);
						ShareMenu shareMenu = new ShareMenu(mContext, mContext, 2, pointxy[0], 4);
						shareMenu.setShareType(1);
						shareMenu.setContent(shareContent);
						shareMenu.showAtLocation(new ImageView(mContext),
								pointxy[0], pointxy[1]);
					}

					@Override
					public void onLoadingCancelled(String s, View view) {

					}
				});
			}
		});


	}

	/**
	 * 前往我的修购
	 */
	private void gotoXiuGouActivity() {
        // Besides the "TYPE" extra, a preference tag and the static XiuGouActivity.tpActivity
        // value of 1 are set before launch, so they persist outside the intent.
        KKeyeSharedPreferences.getInstance().putString("open_xiugou_home_tag","open_xiugou_home");
        Intent intent = new Intent();
		XiuGouActivity.tpActivity = 1;
		intent.setClass(this, XiuGouActivity.class);
		intent.putExtra("TYPE", "1");
		startActivity(intent);
	}

	/**
	 * 前往订单详情
	 */
	private void gotoOrderDetail() {
		if (orderitem == null) {
			return;
		}
		// Consumer orders pass the whole order object as "TEMP"; other orders pass only the order
		// id.
		if (orderitem.isConsumerOrder()) {

            Intent intent = new Intent(this, ConsumeOrderInfoActivity.class);
            intent.putExtra("TEMP", orderitem);
            startActivity(intent);

		} else {
			Intent intent = new Intent(this, XiuGouOrderInfoActivity.class);
			intent.putExtra("orderid", orderitem.getOrderid());
			startActivity(intent);
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean r = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityGoToUtils.GoGouHome(this);
			r = true;
		}
		// Only the back key is consumed; any other key returns false without calling
		// super.onKeyUp.
		return r;
	}
}
