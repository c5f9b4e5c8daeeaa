/*
 * Lists orders, each row showing order code, price, state, a nested product list and a set of
 * action buttons. The nested list is a NoScrollListView backed by one XiuGouOrderItemAdapter
 * created per inflated row and kept in its ViewHolder, so it is reused for whichever order the
 * recycled row shows next. SetViewData hides every button, wires each to the activity with the
 * order as tag, then shows some depending on order, payment and shipping status, payment gateway,
 * the first product's consumer flag and whether the shop belongs to the current user. It then
 * loads the order's fields and products into the nested adapter and sets the product count.
 * updateItemSuccess only edits the data; the row changes on its next bind.
 */
package com.nornefen.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.struct.OrderProdItem;
import com.nornefen.struct.XiuGouOrderItem;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.Utils;
import com.nornefen.view.IMTextView;
import com.nornefen.view.NoScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class XiuGouOrderAdapter extends BaseAdapter {

    public static final int ADD_DATA_TO_TOP = 1;
    public static final int ADD_DATA_TO_BOTTOM = 2;
    private List<XiuGouOrderItem> listViewData = new ArrayList<XiuGouOrderItem>();
    /**
     * BaseActivity serves both to inflate rows and as the View.OnClickListener for every action
     * button.
     */
    private BaseActivity act;
    private int imagew = 0;
    private DisplayImageOptions options;
    private int selectIndex = 0;

    public XiuGouOrderAdapter(BaseActivity act) {
        this.act = act;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imageloader_default_logo)
                .showImageOnFail(R.drawable.imageloader_default_fail)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        imagew = Utils.getScreenWidth(act);
    }

    public void clearNetData() {
        listViewData.clear();
    }

    /**
     * 根据情况. 重新将网络数据设置到原有List中.
     *
     * @param netData
     * @param insertType
     */
    public void AddListData(List<XiuGouOrderItem> netData, int insertType) {
        try {
            // TOP replaces the list with netData (de-duplicated by equals); any other mode appends
            // only new orders, e.g. [A] plus [A, B] gives [A, B].
            if (ADD_DATA_TO_TOP == insertType) {
                clearNetData();
            }

            for (XiuGouOrderItem s : netData) {
                if (!listViewData.contains(s)) {
                    listViewData.add(s);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void remove(XiuGouOrderItem item) {
        // ArrayList.remove(Object) removes only the first element equal to item.
        listViewData.remove(item);
    }

    public XiuGouOrderItem getdata(int pos) {
        return listViewData.get(pos);
    }

    /**
     * 根据情况，添加元素到原有List中.
     *
     * @param dataItem
     */
    public void AddListData(XiuGouOrderItem dataItem) {
        try {
            if (!listViewData.contains(dataItem)) {
                listViewData.add( dataItem);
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
    public XiuGouOrderItem getItem(int position) {
        // Returns null instead of throwing when position is at or past the end.
        return listViewData.size() > position ? listViewData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        public NoScrollListView xiugou_order_listview;
        public IMTextView xiugou_order_item_ordernum;
        public IMTextView xiugou_order_item_prodnum;
        public IMTextView xiugou_order_item_pri;
        public IMTextView xiugou_order_item_state;
        public IMTextView xiugou_order_item_btnsq;
        public IMTextView xiugou_order_item_btnwl;
        public IMTextView xiugou_order_item_btnqr;
        public IMTextView xiugou_order_item_btnqx;
        /**
         * One nested adapter per holder, reused across recycled positions, which is why
         * SetViewData resets its fields on every bind.
         */
        public XiuGouOrderItemAdapter itemOrderAdapter;
        public IMTextView xiugou_order_item_btnfk;
        public View xiugou_order_item_gotushop;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        try {
            if (cv == null) {
                ViewHolder holder = new ViewHolder();
                cv = act.inflateView(R.layout.xiugouorder_item);

                holder.xiugou_order_listview = (NoScrollListView) cv.findViewById(R.id.xiugou_order_listview);
                holder.xiugou_order_item_ordernum = (IMTextView) cv.findViewById(R.id.xiugou_order_item_ordernum);
                // The nested adapter is created and attached once per inflated row, not per bind.
                holder.itemOrderAdapter = new XiuGouOrderItemAdapter(act);
                holder.xiugou_order_listview.setAdapter(holder.itemOrderAdapter);
                holder.xiugou_order_item_prodnum = (IMTextView) cv.findViewById(R.id.xiugou_order_item_prodnum);
                holder.xiugou_order_item_pri = (IMTextView) cv.findViewById(R.id.xiugou_order_item_pri);
                holder.xiugou_order_item_state = (IMTextView) cv.findViewById(R.id.xiugou_order_item_state);
                holder.xiugou_order_item_btnsq = (IMTextView) cv.findViewById(R.id.xiugou_order_item_btnsq);
                holder.xiugou_order_item_btnwl = (IMTextView) cv.findViewById(R.id.xiugou_order_item_btnwl);
                holder.xiugou_order_item_btnqr = (IMTextView) cv.findViewById(R.id.xiugou_order_item_btnqr);
                holder.xiugou_order_item_btnqx = (IMTextView) cv.findViewById(R.id.xiugou_order_item_btnqx);
                holder.xiugou_order_item_btnfk = (IMTextView) cv.findViewById(R.id.xiugou_order_item_btnfk);
                holder.xiugou_order_item_gotushop = cv.findViewById(R.id.xiugou_order_item_gotushop);
                cv.setTag(holder);
            }
            SetViewData(position, (ViewHolder) cv.getTag());

        } catch (Exception ex) {
        }

        return cv;
    }

    /**
     * Shipping status 3 makes the next bind of a paid order show only the logistics button,
     * dropping confirm; nothing is redrawn here.
     */
    public void updateItemSuccess(int pos) {
        XiuGouOrderItem item= listViewData.get(pos);
        item.setShippingstatus(3);
    }

    public int SetViewData(int position, ViewHolder vh) {
        XiuGouOrderItem item = null;
        synchronized (this) {
            item = listViewData.get(position);
        }

        if (item == null) {
            return 0;
        }
        // The order records its current row index, refreshed on every bind because rows can move.
        item.setTag_position(position);

        vh.xiugou_order_item_ordernum.setText(item.getOrdercode());

        vh.xiugou_order_item_pri.setText(String.format("￥%.2f", item.getOrderprice()));

        vh.xiugou_order_item_state.setText(item.getOrdertype());
        // All six action views start hidden so a recycled row keeps no buttons from its previous
        // order; the steps below only turn some on, except the cash-on-delivery and
        // consumer-product checks, which hide again.
        vh.xiugou_order_item_btnsq.setVisibility(View.GONE);
        vh.xiugou_order_item_btnwl.setVisibility(View.GONE);
        vh.xiugou_order_item_btnqr.setVisibility(View.GONE);
        vh.xiugou_order_item_btnqx.setVisibility(View.GONE);
        vh.xiugou_order_item_btnfk.setVisibility(View.GONE);
        vh.xiugou_order_item_gotushop.setVisibility(View.GONE);

        vh.xiugou_order_item_btnsq.setOnClickListener(act);
        vh.xiugou_order_item_btnsq.setTag(item);

        vh.xiugou_order_item_btnwl.setOnClickListener(act);
        vh.xiugou_order_item_btnwl.setTag(item);

        vh.xiugou_order_item_btnqr.setOnClickListener(act);
        vh.xiugou_order_item_btnqr.setTag(item);

        vh.xiugou_order_item_btnqx.setOnClickListener(act);
        vh.xiugou_order_item_btnqx.setTag(item);

        vh.xiugou_order_item_btnfk.setOnClickListener(act);
        vh.xiugou_order_item_btnfk.setTag(item);

        vh.xiugou_order_item_gotushop.setOnClickListener(act);
        vh.xiugou_order_item_gotushop.setTag(item);
        // Shown only for a positive shop id that differs from the stored user id (default 0): shop
        // 42 with user 42 stays hidden.
        if (item.getShopshowupid() > 0
                && item.getShopshowupid() != KKeyeKeyConfig.getInstance().getLong("userid", 0l)) {
            vh.xiugou_order_item_gotushop.setVisibility(View.VISIBLE);
        }
        // Reset on each bind and set to 1 only for order status 0, 1 or 2 with payment status 2.
        vh.itemOrderAdapter.isfenxiang=0;
        // Status -1 shows btnsq only; statuses 0–2 unpaid show btnqx, btnfk and btnsq; paid with
        // shipping 2 shows btnwl and btnqr, with shipping 3 btnwl alone; any other status shows
        // none.
        if (item.getOrderstatus() == -1) {
            vh.xiugou_order_item_btnsq.setVisibility(View.VISIBLE);
        } else if (item.getOrderstatus() == 1 || item.getOrderstatus() == 2 || item.getOrderstatus() == 0) {
            if(item.getPaymentstatus() == 2)
                vh.itemOrderAdapter.isfenxiang=1;
            if (item.getPaymentstatus() == 0) {
                vh.xiugou_order_item_btnqx.setVisibility(View.VISIBLE);
                vh.xiugou_order_item_btnfk.setVisibility(View.VISIBLE);
                vh.xiugou_order_item_btnsq.setVisibility(View.VISIBLE);
            } else {
                if (item.getShippingstatus() == 2) {
                    vh.xiugou_order_item_btnwl.setVisibility(View.VISIBLE);
                    vh.xiugou_order_item_btnqr.setVisibility(View.VISIBLE);
                } else if (item.getShippingstatus() == 3) {
                    vh.xiugou_order_item_btnwl.setVisibility(View.VISIBLE);
                }
            }
        }
        // Runs after the status table, so cash-on-delivery orders never show the pay button, even
        // when unpaid.
        if("cod".equals(item.getPaymentgateway())){
            vh.xiugou_order_item_btnfk.setVisibility(View.GONE);
        }
        if(item.getOrderitemlist().size()>0){
            // The first product's consumer flag decides for the whole order: it hides logistics
            // and confirm here, and picks the count source below.
            if(((OrderProdItem) item.getOrderitemlist().get(0)).getIsconsumerproduct()==1){
                vh.xiugou_order_item_btnqr.setVisibility(View.GONE);
                vh.xiugou_order_item_btnwl.setVisibility(View.GONE);
            }
        }
        // These fields are overwritten on every bind, so the shared nested adapter reflects only
        // the order now in this row.
        vh.itemOrderAdapter.orderid = item.getOrderid();
        vh.itemOrderAdapter.groupbuystatus = item.getGroupbuystatus();
        vh.itemOrderAdapter.orderstatus = item.getOrderstatus();
        vh.itemOrderAdapter.setXiuGouOrderItem(item);
        vh.itemOrderAdapter.AddListData(item.getOrderitemlist());
        vh.itemOrderAdapter.notifyDataSetChanged();

        // Consumer-product orders show the order's own item count; others show shopcnt, read from
        // the nested adapter after it has received this order's products.
        if(item.getOrderitemlist().size()>0
                && ((OrderProdItem) item.getOrderitemlist().get(0)).getIsconsumerproduct()==1)
        {
            vh.xiugou_order_item_prodnum.setText(String.format("共%d件商品", item.getOrderitemcnt()));
        }
        else
        {
            vh.xiugou_order_item_prodnum.setText(String.format("共%d件商品", vh.itemOrderAdapter.shopcnt));
        }
        return position;

    }


    public void setSelectIndex(int i) {
        selectIndex = i;
    }
}
