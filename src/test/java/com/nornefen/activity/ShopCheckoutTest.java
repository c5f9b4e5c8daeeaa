/*
 * Drives the cart, checkout, address book and payment screens from the shop tab against the test
 * server. Its assertions read both the views and the server's user record. cart() seeds the server
 * cart and opens the cart screen, setting the shopper field that address() and the assertions
 * read; the buy-now test sets that field itself. checkOut() opens the order preview, and pay()
 * chains cart(), address() and checkOut() into a payment screen. back() and pick() stand in for
 * Android handing a result to the caller and for the user choosing regions in the address form.
 * The sku prices can be read off the totals: 1011 at 63.20, 3011 at 169.15, 1021 at 259.00.
 */
package com.nornefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.nornefen.activity.Bought.dialogOk;
import static com.nornefen.activity.Bought.find;
import static com.nornefen.activity.Bought.started;
import static com.nornefen.activity.Bought.text;
import static com.nornefen.activity.Bought.toast;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListView;
import com.nornefen.R;
import com.nornefen.TestApp;
import com.nornefen.db.BigVInfoDBHelper;
import com.nornefen.struct.BigVInfoItem;
import com.nornefen.struct.ConfirmOrderShopItem;
import com.nornefen.struct.XGRegpathitem;
import com.nornefen.wxapi.WXPayEntryActivity;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import server.User;

/** J23 to J25: the cart, checkout with addresses and ship types, and payment, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "h1600dp")
public class ShopCheckoutTest {

    /**
     * Set by cart(), or directly in a test, before address() is called, since address() adds to
     * this user's address list.
     */
    private User shopper;

    /** Logged in with these skus (skuid, count pairs) in the server's cart; the cart opened from the shop tab's menu. */
    private CartActivity cart(long... skuCnt) {
        shopper = TestApp.register();
        // Arguments come in pairs of sku id and count. The product id is the sku id divided by 10,
        // so 2021 gives product 202.
        for (int i = 0; i < skuCnt.length; i += 2) {
            JsonObject row = new JsonObject();
            // Cart ids come from the server's counter, so each row gets an id not yet used.
            row.addProperty("cartid", TestApp.server().state.nextCartId++);
            row.addProperty("productid", skuCnt[i] / 10);
            row.addProperty("skuid", skuCnt[i]);
            row.addProperty("cnt", skuCnt[i + 1]);
            shopper.cart.add(row);
        }
        TestApp.login(shopper);
        XiuGouActivity home = (XiuGouActivity) TestApp.start();
        TestApp.tap(home.findViewById(R.id.xiu_menu_rlgou));
        TestApp.tap(home.getCurrentActivity().findViewById(R.id.xiugou_menu_rl_gouwuche));
        CartActivity cart = TestApp.next(CartActivity.class);
        ListView list = ((PullToRefreshSwipeMenuListView) cart.findViewById(R.id.listView)).getRefreshableView();
        // Rows are counted as child views past the list's headers, one row per pair.
        TestApp.until(() -> list.getChildCount() == list.getHeaderViewsCount() + skuCnt.length / 2);
        return cart;
    }

    /** An address of the shopper's on the server, as the address form leaves one. */
    private void address(long regionid, String name) {
        JsonObject a = new JsonObject();
        a.addProperty("adressid", TestApp.server().state.nextAddressId++);
        // Only the first address added becomes the default.
        a.addProperty("isdefault", shopper.addresses.isEmpty() ? 1 : 0);
        a.addProperty("regionid", regionid);
        a.addProperty("countryid", 0);
        a.addProperty("name", name);
        a.addProperty("mobile", "13800000001");
        a.addProperty("zipcode", "");
        a.addProperty("adress", "科技园1号");
        shopper.addresses.add(a);
    }

    /** The checkout of the cart's rows, its preview shown. */
    private ConfirmOrderActivity checkOut(CartActivity cart, String total) {
        TestApp.tap(cart.findViewById(R.id.xiugou_menu_rl_jiesuanbg));
        ConfirmOrderActivity order = TestApp.next(ConfirmOrderActivity.class);
        // Waiting on the exact total text lets the preview load and checks its prices in one step.
        TestApp.until(() -> text(order, R.id.tv_total).equals(total));
        return order;
    }

    /** The payment screen of an order of one 牛轧糖礼盒 (45 and 10 freight) with this balance in the wallet. */
    private PaymentActivity pay(double balance) {
        CartActivity cart = cart(2021, 1);
        address(440305, "张三");
        shopper.balance = balance;
        ConfirmOrderActivity order = checkOut(cart, "￥55.00");
        TestApp.tap(order.findViewById(R.id.tv_confirm));
        PaymentActivity pay = started(PaymentActivity.class);
        // The other channel's name being filled shows that the payment options have loaded.
        TestApp.until(() -> text(pay, R.id.tv_other_name).length() > 0);
        return pay;
    }

    /** The finished screen's result handed to the screen that started it for one, as Android does. */
    private static void back(Activity caller, Activity done) {
        // Waits until the finished screen is finishing. The caller is then restarted, started,
        // given the result and resumed, which is the order Android uses, so onActivityResult runs
        // before onResume.
        TestApp.until(done::isFinishing);
        Instrumentation android = ShadowInstrumentation.getInstrumentation();
        android.callActivityOnRestart(caller);
        android.callActivityOnStart(caller);
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        android.callActivityOnResume(caller);
        TestApp.idle();
    }

    /** A row of a swipe-menu list swiped left and its menu's delete tapped. */
    private static void swipeDelete(ListView list, int row) {
        // The row index is counted past the list's headers.
        ViewGroup r = (ViewGroup) list.getChildAt(list.getHeaderViewsCount() + row);
        // The finger goes down 5 px from the right edge at the row's middle and slides to x = 5, a
        // leftward swipe. The event times of 0, 10 and 20 ms keep the three events one gesture.
        float x = list.getWidth() - 5, y = r.getTop() + r.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 5, y, 0));
        // The row's second child holds the menu that the swipe opened, and the menu's first item
        // is delete.
        TestApp.tap(((ViewGroup) r.getChildAt(1)).getChildAt(0));
    }

    /**
     * Opens the region list of the field, waits for these names and picks the row. First the form's own walk
     * down to the counties of the first city (which it loads after each pick) has come back: a reply that
     * came later would be taken for the next level's.
     */
    private static void pick(Activity form, int field, String names, int row) {
        // xianList is the form's private county list, read by reflection. It stays empty until the
        // walk down to the first city's counties has replied.
        TestApp.until(() -> !((List<?>) ReflectionHelpers.getField(form, "xianList")).isEmpty());
        TestApp.tap(form.findViewById(field));
        PopupWindow pop = shadowOf(form.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) pop.getContentView().findViewById(R.id.area_listview);
        // Names are joined with single spaces in adapter order, so names must list the whole level
        // exactly, as in "北京市 广东省".
        TestApp.until(() -> {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                s.append(i == 0 ? "" : " ").append(((XGRegpathitem) list.getAdapter().getItem(i)).getName());
            return s.toString().equals(names);
        });
        // A null view is enough for performItemClick here, and row serves as both the position and
        // the id.
        list.performItemClick(null, row, row);
        TestApp.idle();
    }

    @Test
    public void cartQuantitiesChangeAndRowsGoWithTheTotal() {
        // Sku 1011 twice and 3011 once: 2 × 63.20 + 169.15 = 295.55, and the button counts the 3
        // items.
        CartActivity cart = cart(1011, 2, 3011, 1);
        assertEquals("￥295.55", text(cart, R.id.tv_total));
        assertEquals("结算(3)", text(cart, R.id.xiugou_menu_txt_jiesuan));
        ListView list = ((PullToRefreshSwipeMenuListView) cart.findViewById(R.id.listView)).getRefreshableView();
        int top = list.getHeaderViewsCount();
        // The list shows 3011 first and 1011 second. Plus on the second row makes 1011 three: 3 ×
        // 63.20 + 169.15 = 358.75, and the server's first cart row, 1011, reads 3.
        TestApp.tap(list.getChildAt(top + 1).findViewById(R.id.rl_plus));
        TestApp.until(() -> text(cart, R.id.tv_total).equals("￥358.75"));
        assertEquals(3, shopper.cart.get(0).get("cnt").getAsInt());

        // 31 is refused first with a toast. Typing 2 for the first row's 3011 then gives 3 × 63.20
        // + 2 × 169.15 = 527.90.
        TestApp.tap(list.getChildAt(top).findViewById(R.id.tv_cnt));
        View pop = shadowOf(cart.getApplication()).getLatestPopupWindow().getContentView();
        EditText cnt = (EditText) pop.findViewById(R.id.et_cnt_pop);
        cnt.setText("31");
        TestApp.tap(pop.findViewById(R.id.tv_ok));
        assertEquals("购买数量不能超过库存量", toast());
        cnt.setText("2");
        TestApp.tap(pop.findViewById(R.id.tv_ok));
        TestApp.until(() -> text(cart, R.id.tv_total).equals("￥527.90"));

        // Deleting 3011 by swipe leaves 1011's 3 × 63.20 = 189.60.
        swipeDelete(list, 0);
        dialogOk();
        TestApp.until(() -> list.getChildCount() == top + 1);
        assertEquals("￥189.60", text(cart, R.id.tv_total));
        // In edit mode the row's check and the delete button remove the last row, leaving the
        // empty view and an empty server cart.
        TestApp.tap(cart.findViewById(R.id.tv_edit));
        TestApp.tap(list.getChildAt(top).findViewById(R.id.v_check));
        TestApp.tap(cart.findViewById(R.id.xiugou_menu_rl_deletebg));
        dialogOk();
        TestApp.until(() -> cart.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        assertTrue(shopper.cart.isEmpty());
    }

    /** With the phone in German, whose numbers put a comma before the cents, the cart still shows its total. */
    @Test
    public void theCartTotalShowsItsCentsUnderAGermanLocale() {
        Locale before = Locale.getDefault();
        // Under Locale.GERMANY, 295.55 formats as 295,55. The default locale is restored in
        // finally so that it never outlasts this test.
        Locale.setDefault(Locale.GERMANY);
        try {
            CartActivity cart = cart(1011, 2, 3011, 1);
            assertEquals("￥295.55", text(cart, R.id.tv_total));
        } finally {
            Locale.setDefault(before);
        }
    }

    /** The stock fell to 2 after the cart showed 3: checkout charges and orders the 2 left. */
    @Test
    public void aCheckoutOfMoreThanTheStockLeftChargesAndOrdersTheStock() {
        // Three of sku 2021 were carted. With the stock at 2 the total is 2 × 45 + 10 freight =
        // 100.00, not 3 × 45 + 10 = 145.00.
        CartActivity cart = cart(2021, 3);
        address(440305, "张三");
        JsonObject sku = TestApp.server().state.product(202).getAsJsonArray("skus").get(0).getAsJsonObject();
        long stock = sku.get("stock").getAsLong();
        sku.addProperty("stock", 2);
        try {
            ConfirmOrderActivity order = checkOut(cart, "￥100.00");
            TestApp.tap(order.findViewById(R.id.tv_confirm));
            started(PaymentActivity.class);
            assertEquals(100.0, shopper.orders.get(0).get("orderprice").getAsDouble(), 0);
            assertEquals(2, shopper.orders.get(0).getAsJsonArray("orderitemlist").get(0).getAsJsonObject().get("quantity").getAsInt());
        } finally {
            // The finally block puts the stock back even when an assertion fails.
            sku.addProperty("stock", stock);
        }
    }

    @Test
    public void twoShopsCheckOutWithANewAddressAndAShipType() {
        // Sku 1021 at 259.00 and 3011 at 169.15 make 428.15 before any address brings freight.
        ConfirmOrderActivity order = checkOut(cart(1021, 1, 3011, 1), "￥428.15");
        // The shopper came to shop 3 through a sharer's link: ProductDetailActivity's big-V row.
        User sharer = TestApp.register();
        BigVInfoItem via = new BigVInfoItem();
        via.setUserid(String.valueOf(shopper.id));
        via.setVuserid(String.valueOf(sharer.id));
        via.setShopid("3");
        // The row ties the shopper to the sharer for shop 3, which sells 3011. The order then
        // records the type 4 balance row for the sharer that is checked at the end.
        BigVInfoDBHelper.getInstance().addItem(via);
        JsonObject sku = TestApp.server().state.product(102).getAsJsonArray("skus").get(0).getAsJsonObject();
        long stock = sku.get("stock").getAsLong();
        TestApp.tap(order.findViewById(R.id.tv_confirm));
        // Without an address, the confirm is refused with a toast.
        assertEquals("请填写收货人信息", toast());
        TestApp.tap(order.findViewById(R.id.rl_pay_type));
        TestApp.tap(TestApp.next(PayTypeActivity.class).findViewById(R.id.tv_ok));

        TestApp.tap(order.findViewById(R.id.rl_address));
        AddressManagementActivity form = TestApp.next(AddressManagementActivity.class);
        // Row 1 of the first two levels picks 广东省, then 深圳市, and row 0 picks 南山区, the path that
        // the order's shipaddress asserts.
        pick(form, R.id.tv_sheng, "北京市 广东省", 1);
        pick(form, R.id.tv_shi, "广州市 深圳市", 1);
        pick(form, R.id.tv_xian, "南山区", 0);
        ((EditText) form.findViewById(R.id.et_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) form.findViewById(R.id.et_detail)).setText("科技园1号");
        TestApp.tap(form.findViewById(R.id.v_submit));
        back(order, form);
        // The new address adds 10 freight: 428.15 + 10 = 438.15.
        TestApp.until(() -> text(order, R.id.tv_total).equals("￥438.15"));

        // Shop 1's row, which holds product 102, gets the second ship type, and that adds another
        // 10: 448.15, with freight 20 in all.
        TestApp.tap(find(order.findViewById(R.id.listView), R.id.rl_ship_type, t -> ((ConfirmOrderShopItem) t).getShopid() == 1));
        ShipTypeActivity ship = TestApp.next(ShipTypeActivity.class);
        ViewGroup types = (ViewGroup) ship.findViewById(R.id.fl_shiptype);
        TestApp.until(() -> types.getChildCount() == 2);
        TestApp.tap(types.getChildAt(1));
        TestApp.tap(ship.findViewById(R.id.tv_ok));
        back(order, ship);
        TestApp.until(() -> text(order, R.id.tv_total).equals("￥448.15"));

        TestApp.tap(order.findViewById(R.id.tv_confirm));
        started(PaymentActivity.class);
        JsonObject o = shopper.orders.get(0);
        assertEquals(448.15, o.get("orderprice").getAsDouble(), 0);
        assertEquals(20.0, o.get("freight").getAsDouble(), 0);
        assertEquals("广东省  深圳市  南山区  科技园1号", o.get("shipaddress").getAsString());
        assertEquals(169.15, o.getAsJsonArray("orderitemlist").get(0).getAsJsonObject().get("adjustedprice").getAsDouble(), 0);
        assertEquals(259.0, o.getAsJsonArray("orderitemlist").get(1).getAsJsonObject().get("adjustedprice").getAsDouble(), 0);
        assertTrue(shopper.cart.isEmpty());
        // The ordered sku of product 102 loses one from its stock.
        assertEquals(stock - 1, sku.get("stock").getAsLong());
        JsonObject rebate = sharer.balanceDetails.get(0);
        assertEquals(4, rebate.get("type").getAsInt());
        // The sharer's row carries 8.46 from shop 3's item of 169.15.
        assertEquals(8.46, rebate.get("money").getAsDouble(), 0);
    }

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() {
        CartActivity cart = cart(2021, 1);
        address(440305, "张三");
        TestApp.tap(checkOut(cart, "￥55.00").findViewById(R.id.rl_address));
        SelectAddressActivity book = TestApp.next(SelectAddressActivity.class);
        ListView list = (ListView) book.findViewById(R.id.listView);
        TestApp.until(() -> list.getChildCount() == 1);

        TestApp.tap(book.findViewById(R.id.select_address_submit));
        AddressManagementActivity form = TestApp.next(AddressManagementActivity.class);
        // 北京市 at row 0, its one city 北京市, then 海淀区 at row 1 of the counties; the server stores
        // region 110108 for this choice.
        pick(form, R.id.tv_sheng, "北京市 广东省", 0);
        pick(form, R.id.tv_shi, "北京市", 0);
        pick(form, R.id.tv_xian, "朝阳区 海淀区", 1);
        ((EditText) form.findViewById(R.id.et_name)).setText("李四");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800000002");
        ((EditText) form.findViewById(R.id.et_detail)).setText("中关村2号");
        TestApp.tap(form.findViewById(R.id.v_submit));
        back(book, form);
        TestApp.until(() -> list.getChildCount() == 2);
        assertEquals(110108, shopper.addresses.get(1).get("regionid").getAsLong());

        // Tapping the second row opens the form to edit that address, and its county text shows
        // when the form is filled.
        list.performItemClick(list.getChildAt(1), 1, 1);
        AddressManagementActivity edit = TestApp.next(AddressManagementActivity.class);
        TestApp.until(() -> text(edit, R.id.tv_xian).equals("海淀区"));
        ((EditText) edit.findViewById(R.id.et_name)).setText("王五");
        TestApp.tap(edit.findViewById(R.id.v_submit));
        back(book, edit);
        assertEquals("王五", shopper.addresses.get(1).get("name").getAsString());
        assertEquals("王五", consignee(list, 1));

        // Making the second address the default moves it to the top row, and the server's flags
        // swap.
        TestApp.tap(list.getChildAt(1).findViewById(R.id.select_address_default_image));
        TestApp.until(() -> consignee(list, 0).equals("王五"));
        assertEquals(1, shopper.addresses.get(1).get("isdefault").getAsInt());
        assertEquals(0, shopper.addresses.get(0).get("isdefault").getAsInt());

        // Row 1 is now 张三's, so deleting it leaves only 王五's.
        swipeDelete(list, 1);
        dialogOk();
        TestApp.until(() -> list.getChildCount() == 1);
        assertEquals(1, shopper.addresses.size());
        assertEquals("王五", shopper.addresses.get(0).get("name").getAsString());
    }

    /**
     * The consignee text of a row. This list's row is used directly as the child index.
     */
    private static String consignee(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.select_address_consignee)).getText().toString();
    }

    @Test
    public void aWalletThatCoversTheOrderPaysItWithTheRightPassword() {
        // A balance of 100 covers the order of 55, so the wallet is the channel offered.
        PaymentActivity pay = pay(100);
        assertEquals("余额支付", text(pay, R.id.tv_other_name));
        TestApp.tap(pay.findViewById(R.id.tv_ok));
        View pop = shadowOf(pay.getApplication()).getLatestPopupWindow().getContentView();
        EditText pwd = (EditText) pop.findViewById(R.id.yue_pwd_pwdedit);
        // A wrong password is refused with an alert, and the order stays unpaid, at status 0.
        pwd.setText("wrong");
        TestApp.tap(pop.findViewById(R.id.yue_pwd_ok));
        TestApp.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("支付密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, shopper.orders.get(0).get("paymentstatus").getAsInt());

        dialogOk();
        pwd.setText(shopper.pwd);
        TestApp.tap(pop.findViewById(R.id.yue_pwd_ok));
        started(PurchaseSucceedActivity.class);
        // The right password marks the order paid, at status 2, and takes 55 from 100, leaving 45.
        assertEquals(2, shopper.orders.get(0).get("paymentstatus").getAsInt());
        assertEquals(45.0, shopper.balance, 0);
    }

    @Test
    public void aShortWalletRefusesAndTheOutsideChannelLeavesTheOrderWaiting() {
        // With nothing in the wallet its row is refused, and the outside channel is chosen
        // instead.
        PaymentActivity pay = pay(0);
        ListView list = (ListView) pay.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("余额不足", toast());
        assertEquals("微信支付", text(pay, R.id.tv_other_name));

        TestApp.tap(pay.findViewById(R.id.tv_ok));
        WXPayEntryActivity channel = started(WXPayEntryActivity.class);
        // The channel screen's result, as the toast shows, is a cancel: the order stays at status
        // 0 and the balance at 0.
        back(pay, channel);
        assertEquals("用户取消了支付", toast());
        assertEquals(0, shopper.orders.get(0).get("paymentstatus").getAsInt());
        assertEquals(0.0, shopper.balance, 0);

        PaymentActivity split = pay(20); // wallet and channel together: the server refuses a wrong pay password
        // The wallet's part asks for the pay password before the channel opens. With a wrong one
        // the channel still starts, and the payment fails once its result comes back.
        TestApp.tap(split.findViewById(R.id.tv_ok));
        View pop = shadowOf(split.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.yue_pwd_pwdedit)).setText("wrong");
        TestApp.tap(pop.findViewById(R.id.yue_pwd_ok));
        back(split, started(WXPayEntryActivity.class));
        assertEquals("支付失败，请重试", toast());
    }

    @Test
    public void buyNowTakesOneVoucherStraightToCheckoutWithItsPhone() {
        shopper = TestApp.register();
        address(440305, "张三");
        TestApp.login(shopper);
        XiuGouActivity home = (XiuGouActivity) TestApp.start();
        // The voucher's page from the shop tab's grid; its one sku needs no spec chosen before buy now.
        TestApp.tap(home.findViewById(R.id.xiu_menu_rlgou));
        // The shop tab's grid is read through the activity's static adapter, once all 6 products
        // have loaded.
        TestApp.until(() -> XiuGouHomeActivity.homeAdapter.getCount() == 6);
        int at = 0;
        // Finds the position of product 201, which must be among the 6.
        while (XiuGouHomeActivity.homeAdapter.getItem(at).getProductid() != 201)
            at++;
        TestApp.tap(XiuGouHomeActivity.homeAdapter.getView(at, null, XiuGouHomeActivity.gv.getRefreshableView()).findViewById(R.id.xiugou_home_rl_items));
        ProductDetailActivity page = TestApp.next(ProductDetailActivity.class);
        TestApp.until(() -> text(page, R.id.tv_newprice).length() > 0);
        TestApp.tap(page.findViewById(R.id.xiugou_menu_rl_lijigoumaibg));
        ConfirmOrderActivity order = TestApp.next(ConfirmOrderActivity.class);
        // The buy-now total is one voucher at 115.20, and the mobile of the default address is
        // shown in place of an address.
        TestApp.until(() -> text(order, R.id.tv_total).equals("￥115.20"));
        assertEquals("13800000001", text(order, R.id.tv_mobile));

        // For a voucher the address row opens a phone form. Its number replaces the mobile of the
        // shopper's address on the server.
        TestApp.tap(order.findViewById(R.id.rl_address));
        XFQPhoneActivity phone = TestApp.next(XFQPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.et_phone)).setText("13912345678");
        TestApp.tap(phone.findViewById(R.id.tv_ok));
        back(order, phone);
        assertEquals("13912345678", text(order, R.id.tv_mobile));
        assertEquals("13912345678", shopper.addresses.get(0).get("mobile").getAsString());

        TestApp.tap(order.findViewById(R.id.tv_confirm));
        started(PaymentActivity.class);
        JsonObject item = shopper.orders.get(0).getAsJsonArray("orderitemlist").get(0).getAsJsonObject();
        assertEquals(1, shopper.orders.get(0).getAsJsonArray("orderitemlist").size());
        // Sku 2011 belongs to product 201, the sku id divided by 10.
        assertEquals(2011 / 10, item.get("productid").getAsLong());
        assertEquals(115.2, shopper.orders.get(0).get("orderprice").getAsDouble(), 0);
    }
}
