/*
 * Tests the app's order screens against the stub server. Each test registers and logs in a fresh
 * user, makes its orders with Bought.order, and opens the order list from the started home screen.
 * It then edits the server's own JSON order objects to move an order along, and checks what the
 * screens and the server show. tab and listed read a list back as one string of "orderid state;"
 * pairs, so a single assertEquals checks both which orders a tab holds and their order. button
 * finds an action on a given order's row, and dialogOk accepts the dialog that action raises.
 */
package com.nornefen.activity;

import static com.nornefen.activity.Bought.dialogOk;
import static com.nornefen.activity.Bought.list;
import static com.nornefen.activity.Bought.order;
import static com.nornefen.activity.Bought.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nornefen.R;
import com.nornefen.TestApp;
import com.nornefen.struct.XiuGouOrderItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.util.ReflectionHelpers;

import server.User;

/** J26: the order list's tabs and actions, an order's detail with a return, and its shipping page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "h1600dp")
public class OrdersTest {

    /** The tab tapped, its reply shown: the ids of the orders listed ("" for none) and their states. */
    private static String tab(XiuGouOrderActivity a, int tab) {
        TestApp.tap(a.findViewById(tab));
        // Waiting for the activity's dialog field to go back to null keeps the rows from being
        // read before the tapped tab's reply is shown, when they would still be the previous
        // tab's.
        TestApp.until(() -> ReflectionHelpers.getField(a, "dialog") == null);
        return listed(a);
    }

    /**
     * Reads the list's laid-out child views rather than its adapter. A hidden list, as for an
     * empty tab, gives "", and each order row adds a pair such as "42 待发货;".
     */
    private static String listed(XiuGouOrderActivity a) {
        StringBuilder ids = new StringBuilder();
        ListView list = list(a);
        // Only rows laid out as children are seen, which the class's tall h1600dp screen qualifier
        // leaves room for.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            // Children without this button are skipped. The button's tag carries the row's
            // XiuGouOrderItem, which supplies the order id.
            View b = list.getChildAt(i).findViewById(R.id.xiugou_order_item_btnsq);
            if (b != null)
                ids.append(((XiuGouOrderItem) b.getTag()).getOrderid()).append(' ')
                        .append(((TextView) list.getChildAt(i).findViewById(R.id.xiugou_order_item_state)).getText()).append(';');
        }
        return ids.toString();
    }

    /** The order's row's button. */
    private static View button(XiuGouOrderActivity a, int id, JsonObject o) {
        // Matches the button's tag to the JSON order's orderid as longs, so the button found is on
        // that order's row whatever its position.
        return Bought.find(list(a), id, t -> t instanceof XiuGouOrderItem && ((XiuGouOrderItem) t).getOrderid() == o.get("orderid").getAsLong());
    }

    @Test
    public void aPaidOrderMovesThroughTheTabsAsItShipsAndIsReceived() throws Exception {
        User me = TestApp.register();
        TestApp.login(me);
        // With the true flag the order starts under 待发货, as the first assertion shows; the cancel
        // test's orders, made with false, start under 待付款.
        JsonObject o = order(me, 1011, 2, true);
        long id = o.get("orderid").getAsLong();
        XiuGouOrderActivity a = Bought.orders((XiuGouActivity) TestApp.start());
        assertEquals(id + " 待发货;", listed(a));
        assertEquals(id + " 待发货;", tab(a, R.id.order_rl_daifa));
        assertEquals("", tab(a, R.id.order_rl_daishou));

        // Setting shippingstatus on the server's own order object marks it shipped, and the next
        // 待收货 fetch reads the change.
        o.addProperty("shippingstatus", 2);
        assertEquals(id + " 待收货;", tab(a, R.id.order_rl_daishou));
        assertEquals("1", text(a, R.id.tv_daishou_number));
        // Confirming receipt sets shippingstatus to 3 on the server, empties the 待收货 tab and hides
        // its badge count.
        TestApp.tap(button(a, R.id.xiugou_order_item_btnqr, o));
        dialogOk();
        TestApp.until(() -> listed(a).isEmpty());
        assertEquals(3, o.get("shippingstatus").getAsInt());
        assertFalse(a.findViewById(R.id.tv_daishou_number).isShown());
        assertEquals(id + " 已完成;", tab(a, R.id.order_rl_quanbu));

        // The shipping page is a WebView loading the server's ExpressForAPP2 page with the order
        // id and user id in its query.
        TestApp.tap(button(a, R.id.xiugou_order_item_btnwl, o));
        LogisticsActivity shipping = TestApp.next(LogisticsActivity.class);
        assertEquals("http://127.0.0.1:" + TestApp.server().port() + "/MShop/order/ExpressForAPP2?oid=" + id + "&ui=" + me.id,
                shadowOf((WebView) shipping.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void cancellingOrDeletingAnOrderThatWaitsForPaymentTakesItAway() throws Exception {
        User me = TestApp.register();
        TestApp.login(me);
        // The list shows the later-made order first, hence second before first in the expected
        // string.
        JsonObject first = order(me, 1011, 1, false), second = order(me, 1011, 1, false);
        // The SKU's stock is read from the server's catalogue before any action, so the cancel can
        // be checked to give back one unit.
        JsonObject sku = server.State.find(server.State.find(TestApp.server().state.catalogue.get("products"), "productid", 101).get("skus"), "skuid", 1011);
        long stock = sku.get("stock").getAsLong();
        XiuGouOrderActivity a = Bought.orders((XiuGouActivity) TestApp.start());
        String both = second.get("orderid") + " 待付款;" + first.get("orderid") + " 待付款;";
        assertEquals(both, tab(a, R.id.order_rl_daifu));
        assertEquals("2", text(a, R.id.tv_daifu_number));

        TestApp.tap(button(a, R.id.xiugou_order_item_btnqx, first));
        dialogOk();
        TestApp.until(() -> listed(a).equals(second.get("orderid") + " 待付款;"));
        assertEquals(stock + 1, sku.get("stock").getAsLong());
        // The second order's btnsq button removes it from the user's orders. With no unpaid order
        // left, the list gives way to its empty-data view, and the 全部 tab keeps only the cancelled
        // first order.
        TestApp.tap(button(a, R.id.xiugou_order_item_btnsq, second));
        dialogOk();
        TestApp.until(() -> a.findViewById(R.id.ll_data_loading).isShown());
        assertEquals(first.get("orderid") + " 已取消;", tab(a, R.id.order_rl_quanbu));
        assertFalse(me.orders.contains(second));
    }

    @Test
    public void aReturnIsAskedForOneItemWithAReasonAndTheOrderShowsIt() throws Exception {
        User me = TestApp.register();
        TestApp.login(me);
        JsonObject o = order(me, 1011, 2, true);
        // Status 2 makes the order count as shipped, which is what lets its detail offer a return.
        o.addProperty("shippingstatus", 2);
        XiuGouOrderActivity a = Bought.orders((XiuGouActivity) TestApp.start());
        // There is only one order, so any row's product view opens its detail.
        TestApp.tap(Bought.find(list(a), R.id.xiugou_order_item_prod, t -> t != null));
        XiuGouOrderInfoActivity info = TestApp.next(XiuGouOrderInfoActivity.class);
        TestApp.until(() -> info.findViewById(R.id.xiugou_order_item_tuohuo) != null && info.findViewById(R.id.xiugou_order_item_tuohuo).isShown());
        TextView ret = (TextView) info.findViewById(R.id.xiugou_order_item_tuohuo);
        assertEquals("申请退货", ret.getText().toString());
        // The same sum is checked on the detail and on the return screen, so the amount carried
        // into ApplyForReturnedActivity matches the order's.
        assertEquals("￥126.40", text(info, R.id.xiugou_orderinfo_txtordp));
        TestApp.tap(ret);

        ApplyForReturnedActivity apply = TestApp.next(ApplyForReturnedActivity.class);
        assertEquals("￥126.40", text(apply, R.id.apply_returned_sum_money1));
        // Submitting with no reason only raises a toast.
        TestApp.tap(apply.findViewById(R.id.apply_returned_submit));
        assertEquals("请填写退货理由", Bought.toast());
        ((EditText) apply.findViewById(R.id.apply_returned_edittext)).setText("尺码偏小");
        TestApp.tap(apply.findViewById(R.id.apply_returned_submit));
        dialogOk();
        Bought.back(info, apply);
        assertEquals("退货成功", Bought.toast());
        // The server keeps the request on the order's first item, with returnstatus 0 and the
        // typed reason. The detail's button then reads 退货处理中 and is disabled.
        JsonObject item = o.getAsJsonArray("orderitemlist").get(0).getAsJsonObject();
        assertEquals(0, item.get("returnstatus").getAsInt());
        assertEquals("尺码偏小", item.get("returnreason").getAsString());
        ret = (TextView) info.findViewById(R.id.xiugou_order_item_tuohuo);
        assertEquals("退货处理中", ret.getText().toString());
        assertFalse(ret.isEnabled());
    }
}
