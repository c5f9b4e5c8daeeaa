package com.nornefen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nornefen.R;
import com.nornefen.TestApp;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.function.Predicate;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import server.RequestCipher;
import server.State;
import server.User;

/** Orders bought on the stub server as checkout and payment leave them, and the steps the order tests share. */
final class Bought {

    private Bought() {
    }

    /**
     * The user's order of cnt of the sku to a new address, submitted as ConfirmOrderActivity submits it;
     * paid from the wallet (which this call fills with the order's price) when paid.
     */
    static JsonObject order(User u, long skuid, int cnt, boolean paid) throws Exception {
        State s = TestApp.server().state;
        JsonObject p = State.find(s.catalogue.get("products"), "productid", skuid / 10);
        double total = s.unitPrice(p, State.find(p.get("skus"), "skuid", skuid), 0) * cnt;
        JsonObject a = new JsonObject();
        a.addProperty("name", "张三");
        a.addProperty("mobile", "13800000001");
        a.addProperty("adress", "科技园1号");
        JsonObject o = new JsonObject();
        JsonArray scl = new JsonArray();
        scl.add(skuid + "|" + cnt + "|0|" + p.get("supplierid") + "|1");
        o.add("scl", scl);
        o.add("addrid", shop(u, "AddAdress", a).get("adressid"));
        o.addProperty("payid", 1);
        o.addProperty("totalprice", total);
        long orderid = shop(u, "SubmitOrder", o).get("orderid").getAsLong();
        if (paid) {
            u.balance += total;
            JsonObject pay = new JsonObject();
            pay.addProperty("ui", String.valueOf(u.id));
            pay.addProperty("orderid", orderid);
            pay.addProperty("pw", new BigInteger(1, MessageDigest.getInstance("MD5").digest(u.pwd.getBytes(StandardCharsets.UTF_8))).toString(16));
            assertEquals("true", post("/pay/balance", pay).get("success").getAsString());
        }
        return u.orders.get(0);
    }

    /** A shop method called as the app calls it, with the user's login; its result. */
    static JsonObject shop(User u, String method, JsonObject params) throws Exception {
        params.addProperty("ui", String.valueOf(u.id));
        params.addProperty("ut", u.token);
        JsonObject call = new JsonObject();
        call.addProperty("method", method);
        call.add("params", params);
        JsonObject reply = post("/shop/api", call);
        assertEquals(reply.toString(), true, reply.get("success").getAsBoolean());
        return reply.getAsJsonObject("result");
    }

    private static JsonObject post(String path, JsonObject json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestApp.server().port() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(URLEncoder.encode(RequestCipher.encrypt(json.toString()), "UTF-8").getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The user's order list, from the home screen of the start: the shop tab's menu, then 订单; its first page shown. */
    static XiuGouOrderActivity orders(XiuGouActivity home) {
        TestApp.tap(home.findViewById(R.id.xiu_menu_rlgou));
        Activity shop = home.getCurrentActivity();
        TestApp.tap(shop.findViewById(R.id.xiugou_menu_rl_menu));
        TestApp.tap(shop.findViewById(R.id.xiugou_menu_rl_ding));
        XiuGouOrderActivity list = TestApp.next(XiuGouOrderActivity.class);
        TestApp.until(() -> list(list).getChildCount() > list(list).getHeaderViewsCount() || list.findViewById(R.id.ll_data_loading).isShown());
        return list;
    }

    static ListView list(XiuGouOrderActivity a) {
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.xiugou_order_listview)).getRefreshableView();
    }

    /** The first view with that id under root whose tag passes. */
    static View find(View root, int id, Predicate<Object> tag) {
        if (root.getId() == id && tag.test(root.getTag()))
            return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View f = find(((ViewGroup) root).getChildAt(i), id, tag);
            if (f != null)
                return f;
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString();
    }

    static void dialogOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    /** The next screen, once the app has started it after a server's reply. */
    static <T extends Activity> T started(Class<T> type) {
        TestApp.until(() -> shadowOf(TestApp.app()).peekNextStartedActivity() != null);
        return TestApp.next(type);
    }

    /** Back to the screen below, as back keys leave it: the screens above it finish, it shows again. */
    static void backTo(Activity below, Activity... above) {
        for (Activity a : above)
            a.finish();
        Instrumentation android = ShadowInstrumentation.getInstrumentation();
        android.callActivityOnRestart(below);
        android.callActivityOnStart(below);
        android.callActivityOnResume(below);
        TestApp.idle();
    }

    /** The finished screen's result handed to the screen that started it, which shows again, as Android does. */
    static void back(Activity caller, Activity done) {
        TestApp.until(done::isFinishing);
        Instrumentation android = ShadowInstrumentation.getInstrumentation();
        android.callActivityOnRestart(caller);
        android.callActivityOnStart(caller);
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        android.callActivityOnResume(caller);
        TestApp.idle();
    }
}
