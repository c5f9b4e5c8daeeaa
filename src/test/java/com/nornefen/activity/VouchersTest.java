/*
 * Tests vouchers from purchase to use and refund. A user orders a product through Bought, the test
 * reads the voucher codes straight from the server, and the app is checked against them: the order
 * detail and QR screen, the user's voucher list, a merchant scanning and redeeming a code, and a
 * refund that credits the wallet balance shown on the me tab. The tall h1600dp screen lets lists
 * lay out all their rows as children, which the getChildCount waits and row taps depend on.
 * voucherOrder, tapRow and code are shared steps; the scan helpers send a coupon QR payload
 * through QrCodeTest.
 */
package com.nornefen.activity;

import static com.nornefen.activity.Bought.list;
import static com.nornefen.activity.Bought.order;
import static com.nornefen.activity.Bought.shop;
import static com.nornefen.activity.Bought.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nornefen.R;
import com.nornefen.TestApp;
import com.nornefen.struct.YueDetailItem;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import server.State;
import server.User;

/** J27 and J28: vouchers (shown, redeemed by a merchant, refunded) and the balance the refund credits. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "h1600dp")
public class VouchersTest {

    /** The voucher order's detail, from the order list's 未消费 tab, its vouchers listed. */
    private static ConsumeOrderInfoActivity voucherOrder(XiuGouOrderActivity a, int vouchers) {
        // The 未消费 tab lists orders whose vouchers are unused; the wait ends once a row with a
        // product view has loaded.
        TestApp.tap(a.findViewById(R.id.order_rl_no_consume));
        TestApp.until(() -> Bought.find(list(a), R.id.xiugou_order_item_prod, t -> t != null) != null);
        // The order's item count must equal the number of vouchers bought, since each voucher is
        // one item.
        assertEquals("共" + vouchers + "件商品", ((TextView) Bought.find(list(a), R.id.xiugou_order_item_prodnum, t -> true)).getText().toString());
        TestApp.tap(Bought.find(list(a), R.id.xiugou_order_item_prod, t -> t != null));
        ConsumeOrderInfoActivity info = TestApp.next(ConsumeOrderInfoActivity.class);
        // Counting laid-out children rather than adapter items means every voucher row is on
        // screen and tappable by index.
        TestApp.until(() -> ((ListView) info.findViewById(R.id.lv_consume)).getChildCount() == vouchers);
        return info;
    }

    private static void tapRow(ListView list, int row) {
        // The row index is passed as both position and id, so it must count any header rows, as
        // the caller at the user's voucher list does.
        list.performItemClick(list.getChildAt(row), row, row);
        // idle runs the click's posted work so the activity it starts can be read right after.
        TestApp.idle();
    }

    /** The user's usable voucher codes, newest first, as the server lists them. */
    private static String code(User u, int i) throws Exception {
        // Requests the ConsumptionVolumeList page with rf set to 1 through Bought.shop, and takes
        // item i's code; index 0 is the newest.
        JsonObject page = new JsonObject();
        page.addProperty("rf", 1);
        return shop(u, "ConsumptionVolumeList", page).getAsJsonArray("orderitemlist").get(i).getAsJsonObject().get("consumptionvolume").getAsString();
    }

    @Test
    public void aVoucherBoughtShowsItsCodeAndQrCode() throws Exception {
        User me = TestApp.register();
        TestApp.login(me);
        // Two are bought so the order detail lists two vouchers, matching voucherOrder's count
        // below.
        order(me, 2011, 2, true);
        String code = code(me, 0);
        ConsumeOrderInfoActivity info = voucherOrder(Bought.orders((XiuGouActivity) TestApp.start()), 2);
        assertEquals("适用商家(2)", text(info, R.id.tv_seller_count_xfq));
        // Tapping the first voucher opens its code screen.
        tapRow((ListView) info.findViewById(R.id.lv_consume), 0);

        ConsumeQrCodeActivity qr = TestApp.next(ConsumeQrCodeActivity.class);
        assertEquals(code, text(qr, R.id.tv_consume_code));
        // The QR image is read back as ARGB pixels so ZXing can decode it like a scan.
        Bitmap image = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_consume_qr_code)).getDrawable()).getBitmap();
        int w = image.getWidth(), h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        // PURE_BARCODE tells the reader the bitmap holds only the code, with no border search; the
        // payload must be the coupon JSON carrying the same code as the server.
        assertEquals("{\"qrtype\":\"coupon\",\"value\":\"" + code + "\"}",
                new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                        Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText());
    }

    /** My vouchers (MyDiscountCouponActivity), from the shop tab's menu: a bought one listed, its row opening its code. */
    @Test
    public void myVouchersListABoughtOneThatOpensItsCode() throws Exception {
        User me = TestApp.register();
        TestApp.login(me);
        // Only one is bought, so the list below waits for one data row after its headers.
        order(me, 2011, 1, true);
        String code = code(me, 0);
        XiuGouActivity home = (XiuGouActivity) TestApp.start();
        TestApp.tap(home.findViewById(R.id.xiu_menu_rlgou));
        // The shop tab's menu must be opened before its xiugou_menu_rl_gou entry is visible.
        TestApp.tap(home.getCurrentActivity().findViewById(R.id.xiugou_menu_rl_menu));
        TestApp.tap(home.getCurrentActivity().findViewById(R.id.xiugou_menu_rl_gou));
        MyDiscountCouponActivity mine = TestApp.next(MyDiscountCouponActivity.class);
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) mine.findViewById(R.id.lv_shops)).getRefreshableView();
        TestApp.until(() -> rows.getChildCount() == rows.getHeaderViewsCount() + 1);
        View row = rows.getChildAt(rows.getHeaderViewsCount());
        assertEquals("双人火锅套餐券", ((TextView) row.findViewById(R.id.tv_shop_name)).getText().toString());
        // The row shows the product name and the same code the server listed.
        assertEquals("消费券：" + code, ((TextView) row.findViewById(R.id.tv_consume_coupon)).getText().toString());
        // The tap position is offset by the header rows because tapRow passes it through
        // unchanged.
        tapRow(rows, rows.getHeaderViewsCount());
        assertEquals(code, text(TestApp.next(ConsumeQrCodeActivity.class), R.id.tv_consume_code));
    }

    /** A voucher's code scanned from the friends screen (扫一扫), as the buyer shows it (ConsumeQrCodeActivity). */
    private static void scan(FriendActivity friends, String code) {
        // The payload has the same shape as the one checked in the QR test above, so the scanner
        // receives what the buyer's screen shows.
        QrCodeTest.scan(friends, R.id.ll_scan, "{\"qrtype\":\"coupon\",\"value\":\"" + code + "\"}");
    }

    /** The merchant's confirmation that the scanner opens with the server's answer about the code. */
    private static ConsumeQrCodeActivity scanned(FriendActivity friends, String code) {
        scan(friends, code);
        // The scanner is expected to start the confirmation screen with the server's answer.
        return Bought.started(ConsumeQrCodeActivity.class);
    }

    @Test
    public void aMerchantRedeemsAVoucherOnceAndNotAnUnknownCode() throws Exception {
        User buyer = TestApp.register(), merchant = TestApp.register();
        TestApp.login(buyer);
        order(buyer, 2011, 1, true);
        String code = code(buyer, 0);
        // Setting showupuserid on the shop with supplierid 2 links the merchant account to that
        // shop, so its scans can redeem the voucher.
        State.find(TestApp.server().state.catalogue.get("shops"), "supplierid", 2).addProperty("showupuserid", merchant.id);
        TestApp.login(merchant);
        XiuGouActivity home = (XiuGouActivity) TestApp.start();
        // The merchant reaches the scanner through the feed tab's find-friends entry.
        TestApp.tap(home.getCurrentActivity().findViewById(R.id.frame_home_findfriend));
        FriendActivity friends = TestApp.next(FriendActivity.class);

        // Both confirmations are opened before either is used, so the second redeems the code and
        // the first then meets a code that is already used.
        ConsumeQrCodeActivity first = scanned(friends, code), second = scanned(friends, code);
        assertEquals(code, text(second, R.id.lv_tv_consume_code));
        TestApp.tap(second.findViewById(R.id.tv_sure));
        // A successful redeem closes the confirmation screen and shows 核销成功.
        TestApp.until(second::isFinishing);
        assertEquals("核销成功", Bought.toast());
        TestApp.tap(first.findViewById(R.id.tv_sure));
        ConsumePromptActivity used = Bought.started(ConsumePromptActivity.class);
        // Confirming the stale first screen opens the prompt with its already-used view showing.
        assertTrue(used.findViewById(R.id.rl_has_uesd).isShown());

        // A code the server does not know opens the prompt with its not-found view instead.
        scan(friends, "000000000000");
        assertTrue(Bought.started(ConsumePromptActivity.class).findViewById(R.id.ll_has_no_uesd).isShown());
    }

    @Test
    public void aVoucherRefundCreditsTheBalanceThatYueActivityShows() throws Exception {
        User me = TestApp.register();
        TestApp.login(me);
        // Two vouchers are bought and one is refunded, so the order keeps a refunded and a
        // remaining voucher.
        order(me, 2011, 2, true);
        XiuGouActivity home = (XiuGouActivity) TestApp.start();
        XiuGouOrderActivity orders = Bought.orders(home);
        ConsumeOrderInfoActivity info = voucherOrder(orders, 2);
        TestApp.tap(info.findViewById(R.id.tv_icon_refund));
        ConsumeRefundActivity refund = TestApp.next(ConsumeRefundActivity.class);
        ListView vouchers = (ListView) refund.findViewById(R.id.lv_consume);
        TestApp.until(() -> vouchers.getChildCount() == 2);
        tapRow(vouchers, 0);
        // Selecting one voucher sets the refund amount to 115.20.
        assertEquals("￥115.20", text(refund, R.id.tv_refund_money));
        TestApp.tap(refund.findViewById(R.id.tv_refund));
        // Bought.back returns from the refund screen to the order detail.
        Bought.back(info, refund);
        assertEquals("退货成功", Bought.toast());
        // The refund is credited to the server-side balance.
        assertEquals(115.2, me.balance, 0.001);
        ListView codes = (ListView) info.findViewById(R.id.lv_consume);
        // The first voucher row's status reads 退款完成 once the refund is done.
        TestApp.until(() -> ((TextView) codes.getChildAt(0).findViewById(R.id.tv_no_used)).getText().toString().equals("退款完成"));

        // Returning to the home through the order list and detail lets the me tab be opened from
        // the tab bar.
        Bought.backTo(home, info, orders);
        TestApp.tap(home.findViewById(R.id.xiu_menu_rlme));
        CommentActivity page = TestApp.next(CommentActivity.class);
        // The balance row gets a tag once its data has loaded; the text is read only after that.
        TestApp.until(() -> page.findViewById(R.id.rl_yue).getTag() != null);
        assertEquals("115.20元", text(page, R.id.tv_yue));
        TestApp.tap(page.findViewById(R.id.rl_yue));
        YueActivity balance = TestApp.next(YueActivity.class);
        // With one refund and nothing else in the wallet, available and total both show 115.20.
        assertEquals("115.20 元", text(balance, R.id.tv_keyong));
        assertEquals("115.20 元", text(balance, R.id.tv_total));
        TestApp.tap(balance.findViewById(R.id.rl_keyong));
        YueDetailActivity details = TestApp.next(YueDetailActivity.class);
        ListView entries = ((com.handmark.pulltorefresh.library.PullToRefreshListView) details.findViewById(R.id.listView)).getRefreshableView();
        // Waits for the wallet detail list to lay out at least one entry before reading it.
        TestApp.until(() -> Bought.find(entries, R.id.tv_money, t -> true) != null);
        assertEquals("+115.20", ((TextView) Bought.find(entries, R.id.tv_money, t -> true)).getText().toString());
        assertEquals("消费券退款：双人火锅套餐券", ((TextView) Bought.find(entries, R.id.tv_title, t -> true)).getText().toString());
        // Every entry whose YueDetailItem has type 2 is tapped, and the last one tapped must open
        // the order detail checked below.
        for (int row = 0; row < entries.getChildCount(); row++) // the order's payment from the wallet
            if (entries.getChildAt(row).getTag() instanceof YueDetailItem && ((YueDetailItem) entries.getChildAt(row).getTag()).getType() == 2)
                tapRow(entries, row);
        TestApp.next(ConsumeOrderInfoActivity.class);
    }
}
