/*
 * Lets the user choose consumption items from an order and request a refund for them. The items
 * arrive as the JSON string extra "TEMP", which initUI parses; initData then loads
 * ConsumeRefundAdapter's static itemIds and the list rows. Each row tap toggles the refund flag
 * and money at that position in itemIds and recomputes the total. The refund button sends one
 * ItemId with count 1 for each flagged entry, together with the order id. The preference
 * "consume_is_refund" is set to "0" on each resume and on a failed reply, and to "1" after a
 * successful one.
 */
package com.nornefen.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;
import com.nornefen.R;
import com.nornefen.adapter.ConsumeRefundAdapter;
import com.nornefen.adapter.MSAdapter;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.ConsumeOrderInfoItem;
import com.nornefen.struct.ItemId;
import com.nornefen.struct.ItemIds;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeSharedPreferences;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.view.IMTextView;
import com.nornefen.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class ConsumeRefundActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    // 控件
    private IMTextView tv_refund;
    private IMTextView tv_refund_money;
    private NoScrollListView lv_consume;

    // 数据
    private MSAdapter<ConsumeOrderInfoItem> adapter;
    /**
     * Sum of the money of all flagged entries, rebuilt on every row tap; while it is 0 the refund
     * button only shows a toast.
     */
    private double totalMoney = 0.00;
    /**
     * Order id from the "orderid" extra, or -1 when the extra is absent.
     */
    private long orderid;

    // 消费项列表的JSON
    private String TEMP;

    private Http http;

    /**
     * Stays null when TEMP is empty or parsing throws JsonIOException, and then no rows are shown.
     */
    private List<ConsumeOrderInfoItem> orderitemlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_refund);
        initUI();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so the value is "1" only between a successful refund and the next
        // resume of this screen.
        KKeyeSharedPreferences.getInstance().putString("consume_is_refund", "0");
    }

    /**
     * 列表展示数据，通过intent 添加
     */
    private void initData() {
        if (orderitemlist != null) {
            // itemIds must be built from the same list the adapter shows, because onItemClick
            // indexes itemIds by row position.
            ConsumeRefundAdapter.initItemIds(orderitemlist);

            adapter.addListData(orderitemlist, MSAdapter.ADD_DATA_TO_TOP);
            adapter.notifyDataSetChanged();
        }
    }

    private void initUI() {
        IMTextView tv_header_title = (IMTextView) findView(R.id.title_Text);
        tv_header_title.setText("申请退款");

        findView(R.id.iv_back).setOnClickListener(this);

        // 获取订单ID
        TEMP = getIntent().getStringExtra("TEMP");
        orderid = getIntent().getLongExtra("orderid", -1);
        if (!TextUtils.isEmpty(TEMP)) {
            try {
                Gson gson = new Gson();
                orderitemlist = gson.fromJson(TEMP, new TypeToken<List<ConsumeOrderInfoItem>>() {}.getType());
            } catch (JsonIOException e) {
            }
        }

        // 退款数
        tv_refund_money = (IMTextView) findView(R.id.tv_refund_money);
        tv_refund = (IMTextView) findView(R.id.tv_refund);
        tv_refund.setOnClickListener(this);

        // 列表消费数据。。。
        lv_consume = (NoScrollListView) findView(R.id.lv_consume);
        lv_consume.setOnItemClickListener(this);

        initListView();

    }

    private void initListView() {
        adapter = new ConsumeRefundAdapter(this);
        lv_consume.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (ClickFilter.filter()) {
            return;
        }
        super.onClick(v);
        ItemId item;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_refund:
                // An exact comparison is enough here, because the total is reset to 0.00 and only
                // built by summing entry money.
                if (totalMoney == 0) {
                    MimiSunToast.makeText(this, "请选择需要退款的消费券", Toast.LENGTH_SHORT).show();
                    return;
                }

                List<ItemId> itemIds = new ArrayList<>();
                // One ItemId with count 1 is added per flagged entry; for example, with entries 0
                // and 2 flagged out of three, two ItemIds are sent.
                for (int i = 0; i < ConsumeRefundAdapter.itemIds.size(); i++) {
                    if (ConsumeRefundAdapter.itemIds.get(i).isRefund()) {
                        item = new ItemId();
                        item.setCnt(1);
                        item.setItemid(ConsumeRefundAdapter.itemIds.get(i).getItemid());
                        itemIds.add(item);
                    }
                }

                if (http == null) {
                    http = new Http(this);
                }
                Gson gson = new Gson();
                // The selection is sent as a JSON array string with the order id, and the busy
                // dialog waits for consumeReturnOrderSuccess.
                http.consumeReturnOrder(gson.toJson(itemIds), orderid);

                /** 有处理中 */
                showDialog(this, "处理中");
                break;
            default:
                break;
        }
    }

    /**
     * On success it toasts, sets the preference to "1" and finishes; otherwise it toasts a
     * failure, sets "0" and stays open.
     */
    public void consumeReturnOrderSuccess(HttpJsonResponse json) {
        cancelDialog();

        boolean success = json.json.get("success").getAsBoolean();
        if (success) {
            MimiSunToast.makeText(this, "退货成功", Toast.LENGTH_SHORT).show();

            KKeyeSharedPreferences.getInstance().putString("consume_is_refund", "1");

            finish();

        } else {
            MimiSunToast.makeText(this, "退单失败", Toast.LENGTH_SHORT).show();

            KKeyeSharedPreferences.getInstance().putString("consume_is_refund", "0");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reset before re-summing, so the total reflects only the current flags.
        totalMoney = 0.00;
        // The row view must carry its ConsumeOrderInfoItem under the tag R.id.tag_first, because
        // its price becomes the entry's money when the entry is flagged.
        ConsumeOrderInfoItem consumeOrderInfoItem = (ConsumeOrderInfoItem) view.getTag(R.id.tag_first);
        ItemIds item = ConsumeRefundAdapter.itemIds.get(position);
        if (item.isRefund()) {
            item.setIsRefund(false);
            item.setMoney(0);
        } else {
            item.setIsRefund(true);
            item.setMoney(consumeOrderInfoItem.getPrice());
        }

        adapter.notifyDataSetChanged();

        // 计算总价钱
        for (int i = 0; i < ConsumeRefundAdapter.itemIds.size(); i++) {
            // Each entry's money is parsed from its string form; for example, flagged prices 10
            // and 25.5 give 35.5, shown as "￥35.50".
            totalMoney += Double.parseDouble(String.valueOf(ConsumeRefundAdapter.itemIds.get(i).getMoney()));
        }

        initMoney(totalMoney);
    }

    /**
     * 初始化总价格
     *
     * @param money
     */
    public void initMoney(double money) {
        // A zero total shows "￥0.00", and any other total is formatted to two decimals, so 12.5
        // becomes "￥12.50".
        String s_moeny = "￥0.00";
        if (money != 0) {
            s_moeny = String.format("￥%.2f", money);
        }
        tv_refund_money.setText(s_moeny);
    }
}
