/*
 * Loads and shows the details of one coupon order, with its price, payment, items and redeeming
 * shops. onCreate binds the views and reads the order from the "TEMP" extra, then requests the
 * details with a loading dialog. getConsumeOrderInfoSuccess takes the loaded details, dismisses
 * the dialog, fills the screen and keeps the item list and first shop's phone in fields. Clicks
 * then use that stored state: the refund tap hands refundable items to ConsumeRefundActivity, an
 * item tap opens its coupon screen, and the phone row asks before placing a call. onResume reloads
 * when a shared preference flag is set.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.nornefen.R;
import com.nornefen.adapter.ConsumeOrderInfoAdapter;
import com.nornefen.adapter.MSAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.struct.ConsumeOrderInfoItem;
import com.nornefen.struct.ConsumeOrderInfoList;
import com.nornefen.struct.OrderProdItem;
import com.nornefen.struct.Orderlist;
import com.nornefen.struct.XiuGouOrderItem;
import com.nornefen.utils.AppUtils;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeSharedPreferences;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.StringUtils;
import com.nornefen.view.IMTextView;
import com.nornefen.view.NoScrollListView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ConsumeOrderInfoActivity extends BaseActivity implements ISimpleDialogListener, AdapterView.OnItemClickListener {
    private ImageView iv_icon;
    private IMTextView tv_icon_name, iv_icon_money, tv_icon_refund;
    private NoScrollListView lv_consume;
    private IMTextView tv_seller_count_xfq, tv_goods_money, tv_payment, tv_all_money, tv_order_time;
    private IMTextView tv_seller_name_xfq, tv_seller_address_xfq, tv_tel;
    private RelativeLayout rl_pay;

    /**
     * Created lazily in both initData and onResume, so whichever runs first builds it.
     */
    private Http http;
    private XiuGouOrderItem xiuGouOrderItem;
    /**
     * Taken from the XiuGouOrderItem in the "TEMP" extra; it stays 0 when that extra is absent,
     * and every load requests with it.
     */
    private long orderid;

    private MSAdapter<ConsumeOrderInfoItem> adapter;
    /**
     * orderitemlist holds the items from the last load that had any; temporderitemlist is reused
     * on each refund tap and cleared first.
     */
    private List<ConsumeOrderInfoItem> orderitemlist, temporderitemlist = new ArrayList<ConsumeOrderInfoItem>();
    private ConsumeOrderInfoList listInfo = null;
    private String tel;
    private boolean isConsumeAll = false, isRefundAll = false;// 消费的是否全部使用，退款的是否全部退款

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_order_info);
        // initUI must run before initData because it sets orderid, which the request uses.
        initUI();
        initData();
        setTheme(R.style.CustomLightThemezdy);
    }

    private void initData() {
        if (http == null) {
            http = new Http(this);
        }
        // The loading dialog shown here is dismissed by cancelDialog at the start of
        // getConsumeOrderInfoSuccess.
        showDialog(this);
        http.getConsumeOrderInfo(orderid);
    }

    private void initUI() {
        tv_tel = (IMTextView) findView(R.id.tv_tel);
        Intent intent = getIntent();
        xiuGouOrderItem = (XiuGouOrderItem) intent.getExtras().get("TEMP");
        if (xiuGouOrderItem != null) {
            orderid = xiuGouOrderItem.getOrderid();
        }
        rl_pay = (RelativeLayout) findView(R.id.rl_pay);
        ((IMTextView) findView(R.id.title_Text)).setText("订单详情");
        findView(R.id.iv_back).setOnClickListener(this);
        tv_order_time = (IMTextView) findView(R.id.tv_order_time);
        iv_icon = (ImageView) findView(R.id.iv_icon);
        tv_icon_name = (IMTextView) findView(R.id.tv_icon_name);
        iv_icon_money = (IMTextView) findView(R.id.iv_icon_money);
        tv_icon_refund = (IMTextView) findView(R.id.tv_icon_refund);
        tv_icon_refund.setOnClickListener(this);

        lv_consume = (NoScrollListView) findView(R.id.lv_consume);
        lv_consume.setOnItemClickListener(this);

        findView(R.id.rl_seller_count_xfq).setOnClickListener(this);
        tv_seller_count_xfq = (IMTextView) findView(R.id.tv_seller_count_xfq);
        tv_seller_name_xfq = (IMTextView) findView(R.id.tv_seller_name_xfq);
        findView(R.id.rl_seller_phone_xfq).setOnClickListener(this);
        tv_seller_address_xfq = (IMTextView) findView(R.id.tv_seller_address_xfq);

        tv_goods_money = (IMTextView) findView(R.id.tv_goods_money);
        tv_payment = (IMTextView) findView(R.id.tv_payment);
        tv_all_money = (IMTextView) findView(R.id.tv_all_money);

        initListView();
    }

    private void initListView() {
        adapter = new ConsumeOrderInfoAdapter(this);
        lv_consume.setAdapter(adapter);
    }

    /**
     * 订单详情加载成功回调
     */
    public void getConsumeOrderInfoSuccess(ConsumeOrderInfoList m) {
        cancelDialog();
        if (m != null) {
            // The refund button is shown first, then hidden below when all items are consumed,
            // none is refundable, or the order is unpaid.
            tv_icon_refund.setVisibility(View.VISIBLE);
            listInfo = m;
            tv_tel.setText(m.getShipcellphone());
            // The creation time is offset by PackageConfig.timestamp before it is formatted to
            // minute precision.
            tv_order_time.setText(StringUtils.formatDate(m.getCreatetime() + PackageConfig.timestamp, "yyyy-MM-dd HH:mm"));
            AppUtils.displayNetImage(iv_icon, m.getPic(), null, R.drawable.imageloader_default_logo);

            tv_icon_name.setText(m.getProductname());

            // The price goes through String and Double so it formats with two decimals, e.g. 12.5
            // shows as ￥12.50; the same total fills three fields.
            tv_goods_money.setText(String.format("￥%.2f", Double.parseDouble(String.valueOf(m.getOrderprice()))));
            tv_all_money.setText(String.format("￥%.2f", Double.parseDouble(String.valueOf(m.getOrderprice()))));
            iv_icon_money.setText(String.format("￥%.2f", Double.parseDouble(String.valueOf(m.getOrderprice()))));
            tv_payment.setText(m.getPaymenttypename());

            if (m.getOrderitemlist().size() > 0) {
                adapter.addListData(m.getOrderitemlist(), MSAdapter.ADD_DATA_TO_TOP);
                adapter.notifyDataSetChanged();
                orderitemlist = m.getOrderitemlist();
                // 做判断是否全部消费或者全部退款
                int i = 0;
                // isConsumeAll ends true only when every item has consumption status 1; statuses
                // 1, 1, 0 stop at the third item and leave it false.
                for (i = 0; i < m.getOrderitemlist().size(); i++) {
                    if (m.getOrderitemlist().get(i).getConsumptionvolumestatus() != 1) {
                        isConsumeAll = false;
                        break;
                    } else {
                        isConsumeAll = true;
                    }
                }
                // isRefundAll ends true only when no item has return status -6 or -3, the two
                // statuses the refund tap accepts.
                for (i = 0; i < m.getOrderitemlist().size(); i++) {
                    if (m.getOrderitemlist().get(i).getReturnstatus() == -6 || m.getOrderitemlist().get(i).getReturnstatus() == -3) {
                        isRefundAll = false;
                        break;
                    } else {
                        isRefundAll = true;
                    }
                }
                if (isConsumeAll || isRefundAll) {
                    tv_icon_refund.setVisibility(View.GONE);
                }
            }
            rl_pay.setVisibility(View.VISIBLE);
            // An unpaid order (payment status 0) hides the refund button, the item list and the
            // payment row, overriding the settings above.
            if (m.getPaymentstatus() == 0) {
                tv_icon_refund.setVisibility(View.GONE);
                lv_consume.setVisibility(View.GONE);
                rl_pay.setVisibility(View.GONE);
            }
            {
                // The seller count is merged into the label's current text by
                // StringUtils.replaceNumber rather than set outright.
                String selller_count = StringUtils.replaceNumber(tv_seller_count_xfq.getText(), m.getHxshopscount());
                tv_seller_count_xfq.setText(selller_count);
            }
            // Expects at least one shop; the first one supplies the name, the address and the
            // phone number used by the call dialog.
            tv_seller_name_xfq.setText(m.getHxshops().get(0).getShopname());
            tv_seller_address_xfq.setText(m.getHxshops().get(0).getShopaddress());
            tel = m.getHxshops().get(0).getTelphone();

            // When the passed order carries no product list, it is seeded with the first item's
            // product id so gotoXFQSellerDetail has a pid to open.
            if (m.getOrderitemlist().size() > 0 && xiuGouOrderItem != null) {
                List<OrderProdItem> tempList = xiuGouOrderItem.getOrderitemlist();
                if (tempList == null) {
                    tempList = new ArrayList<OrderProdItem>();
                }
                if (tempList.size() == 0) {
                    OrderProdItem orderInfoItem = new OrderProdItem();
                    orderInfoItem.setProductid(m.getOrderitemlist().get(0).getProductid());
                    tempList.add(orderInfoItem);
                    xiuGouOrderItem.setOrderitemlist(tempList);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!ClickFilter.filter()) {// 防止连续点击
            super.onClick(v);
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_icon_refund: {
                    // orderitemlist is null until a load returns items, so the tap does nothing
                    // before then.
                    if (orderitemlist != null) {
                        temporderitemlist.clear();
                        for (int i = 0; i < orderitemlist.size(); i++) {
                            // Only unused coupons (consumption status 0) whose return status is -6
                            // or -3 are passed on.
                            if (orderitemlist.get(i).getConsumptionvolumestatus() == 0
                                    && (orderitemlist.get(i).getReturnstatus() == -6 || orderitemlist.get(i).getReturnstatus() == -3)) {
                                temporderitemlist.add(orderitemlist.get(i));
                            }
                        }
                        if (temporderitemlist.size() > 0) {
                            // The selected items go as a JSON string under "TEMP", along with the
                            // order id from the last loaded details.
                            Gson gson = new Gson();
                            String temp = gson.toJson(temporderitemlist);
                            startActivity(new Intent(this, ConsumeRefundActivity.class).putExtra("TEMP", temp).putExtra("orderid", listInfo.getOrderid()));
                        } else {
                            MimiSunToast.makeText(this, "没有可退款的消费券", 0).show();
                        }
                    }
                }

                    break;
                case R.id.rl_seller_phone_xfq:// 联系电话
                    if (!TextUtils.isEmpty(tel)) {
                        // Request code 42 ties this confirmation to onPositiveButtonClicked; the
                        // neutral cancel button has an empty handler.
                        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setCancelable(true).setMessage("确定要拨打" + tel + "号码？")
                                .setPositiveButtonText(" 确定").setNeutralButtonText("取消").setRequestCode(42).show();
                    }

                    break;
                case R.id.rl_seller_count_xfq:
                    gotoXFQSellerDetail();
                    break;
                default:
                    break;
            }
        }

    }

    /*
     * 进入消费券商家列表视图
     */
    private void gotoXFQSellerDetail() {
        // Without a product id from the passed order there is nothing to open, so the tap is
        // ignored.
        if (xiuGouOrderItem == null || xiuGouOrderItem.getOrderitemlist() == null || xiuGouOrderItem.getOrderitemlist().size() == 0)
            return;

        long pid = xiuGouOrderItem.getOrderitemlist().get(0).getProductid();
        Intent intent = new Intent(this, ShopsListingsActivity.class);
        intent.putExtra("pid", pid);
        startActivity(intent);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == 42) {
            // ACTION_CALL dials at once, using the first shop's number stored at load time.
            Intent phoneintent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + tel));
            startActivity(phoneintent);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads when the "consume_is_refund" preference is "1"; it isn't cleared here, so while
        // it stays set every resume refetches, including the resume right after onCreate's own
        // request.
        String tag = KKeyeSharedPreferences.getInstance().getString("consume_is_refund", "");
        if (!android.text.TextUtils.isEmpty(tag) && "1".equals(tag)) {
            if (http == null) {
                http = new Http(this);
            }
            showDialog(this);
            http.getConsumeOrderInfo(orderid);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        {
            // The item data is read from the row's tag rather than looked up by position.
            ConsumeOrderInfoItem tempdata = (ConsumeOrderInfoItem) view.getTag(R.id.tag_first);
            if (tempdata != null) {
                // A row opens only when its return status is -3, or -6 with a consumption status
                // other than 2; status 0 opens the unused coupon view and 1 the used one, and any
                // other status does nothing.
                if (tempdata.getReturnstatus() == -3 || (tempdata.getReturnstatus() == -6 && tempdata.getConsumptionvolumestatus() != 2)) {
                    if (tempdata.getConsumptionvolumestatus() == 0) {
                        Orderlist orderlist = new Orderlist();
                        orderlist.setAdjustedprice(tempdata.getPrice());
                        orderlist.setConsumptionvolume(tempdata.getConsumptionvolume());
                        orderlist.setProductname(listInfo.getProductname());
                        orderlist.setPic(listInfo.getPic());
                        orderlist.setProductid(tempdata.getProductid());
                        orderlist.setVolumestarttime(tempdata.getVolumestarttime());
                        orderlist.setVolumeendtime(tempdata.getVolumeendtime());

                        Intent intent = new Intent(mContext, ConsumeQrCodeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderlist", orderlist);
                        intent.putExtra("orderlists", bundle);
                        intent.putExtra("type", "MyDiscountCouponActivity");
                        startActivity(intent);
                    } else if (tempdata.getConsumptionvolumestatus() == 1) {
                        // The used coupon view also gets the redemption time, the order id, and
                        // the shop name, address and phone from the loaded list at the clicked
                        // position, but no product id, unlike the unused branch.
                        Orderlist orderlist = new Orderlist();
                        orderlist.setAdjustedprice(tempdata.getPrice());
                        orderlist.setConsumptionvolume(tempdata.getConsumptionvolume());
                        orderlist.setProductname(listInfo.getProductname());
                        orderlist.setPic(listInfo.getPic());
                        orderlist.setVolumestarttime(tempdata.getVolumestarttime());
                        orderlist.setVolumeendtime(tempdata.getVolumeendtime());
                        orderlist.setUsedtime(tempdata.getHxtime());

                        Intent intent = new Intent(mContext, ConsumeQrCodeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderlist", orderlist);
                        intent.putExtra("orderlists", bundle);
                        intent.putExtra("oid", listInfo.getOrderid());
                        intent.putExtra("type", "MyDiscountCouponActivity_used");
                        intent.putExtra("shopname", listInfo.getOrderitemlist().get(position).getHxshopname());
                        intent.putExtra("shopaddress", listInfo.getOrderitemlist().get(position).getHxaddress());
                        intent.putExtra("shoptel", listInfo.getOrderitemlist().get(position).getHxtel());

                        startActivity(intent);
                    }
                }
            }

        }

    }
}
