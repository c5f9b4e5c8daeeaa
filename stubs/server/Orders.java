// Stub server (stands in for the shop server): what the order, voucher and balance calls share. An order
// is a whole XiuGouOrderItem on its buyer's User.orders (SubmitOrder makes it). Its state text (ordertype)
// follows its statuses, and the tabs of the order list are rules on them. A paid voucher order (its first
// product isconsumerproduct 1, as the app decides) holds its vouchers under "consumptionvolumes", one
// ConsumeOrderInfoItem a unit, issued the first time the paid order is read.
package server;

import java.security.SecureRandom;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Orders {

    /** A voucher's returnstatus while no refund is asked for (-3, a refused refund, leaves it usable too). */
    static final int NO_RETURN = -6;
    private static final SecureRandom random = new SecureRandom();

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static boolean voucherOrder(JsonObject o) {
        JsonArray items = o.getAsJsonArray("orderitemlist");
        return items.size() > 0 && num(items.get(0).getAsJsonObject(), "isconsumerproduct") == 1;
    }

    /** Paid, or cash on delivery: nothing left to pay before it is served. */
    static boolean paid(JsonObject o) {
        return num(o, "paymentstatus") == 2 || "cod".equals(o.get("paymentgateway").getAsString());
    }

    /** The order's vouchers: issued (codes of 12 digits, new across the server) once the order is paid. */
    static JsonArray vouchers(State s, JsonObject o) {
        if (o.has("consumptionvolumes") || !voucherOrder(o) || num(o, "paymentstatus") != 2)
            return o.has("consumptionvolumes") ? o.getAsJsonArray("consumptionvolumes") : new JsonArray();
        JsonArray vs = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("orderitemlist")) {
            JsonObject item = e.getAsJsonObject(), p = s.product(item.get("productid").getAsLong());
            for (int n = 0; num(item, "isconsumerproduct") == 1 && n < num(item, "quantity"); n++) {
                JsonObject v = new JsonObject();
                v.addProperty("itemid", item.get("itemid").getAsLong() * 1000 + n + 1);
                v.add("productid", item.get("productid"));
                v.addProperty("quantity", 1);
                v.add("price", item.get("adjustedprice"));
                v.addProperty("consumptionvolume", newCode(s));
                v.addProperty("consumptionvolumestatus", 0);
                v.addProperty("returnstatus", NO_RETURN);
                v.add("volumestarttime", p.get("volumestarttime"));
                v.add("volumeendtime", p.get("volumeendtime"));
                v.addProperty("hxtime", 0);
                vs.add(v);
            }
        }
        o.add("consumptionvolumes", vs);
        return vs;
    }

    private static String newCode(State s) {
        String code;
        do
            code = String.format("%012d", (random.nextLong() & Long.MAX_VALUE) % 1000000000000L);
        while (issued(s, code));
        return code;
    }

    private static boolean issued(State s, String code) {
        for (User u : s.users.values())
            for (JsonObject o : u.orders)
                if (o.has("consumptionvolumes"))
                    for (JsonElement v : o.getAsJsonArray("consumptionvolumes"))
                        if (v.getAsJsonObject().get("consumptionvolume").getAsString().equals(code))
                            return true;
        return false;
    }

    /** The voucher with that code, with its order and buyer: {voucher, order, user}; null when none has it. */
    static Object[] voucher(State s, String code) {
        for (User u : s.users.values())
            for (JsonObject o : u.orders)
                for (JsonElement v : vouchers(s, o))
                    if (v.getAsJsonObject().get("consumptionvolume").getAsString().equals(code))
                        return new Object[] { v.getAsJsonObject(), o, u };
        return null;
    }

    /** Unused and not refunded (no refund asked for, or one refused). */
    static boolean usable(JsonObject v) {
        int r = num(v, "returnstatus");
        return num(v, "consumptionvolumestatus") == 0 && (r == NO_RETURN || r == -3);
    }

    /** Whether the order is in the list's tab: 0 all, 1 to pay, 2 to ship, 3 to receive, 4 vouchers unused. */
    static boolean inTab(State s, JsonObject o, long tab) {
        boolean open = num(o, "orderstatus") >= 0, paid = paid(o), voucher = voucherOrder(o);
        int shipping = num(o, "shippingstatus");
        if (tab == 1)
            return open && !paid;
        if (tab == 2)
            return open && paid && !voucher && shipping < 2;
        if (tab == 3)
            return open && paid && !voucher && shipping == 2;
        if (tab == 4) {
            for (JsonElement v : vouchers(s, o))
                if (open && usable(v.getAsJsonObject()))
                    return true;
            return false;
        }
        return true;
    }

    /** The order as the app reads it: its state in words (ordertype) as its statuses now say. */
    static JsonObject shown(State s, JsonObject o) {
        String text;
        if (num(o, "orderstatus") < 0)
            text = "已取消";
        else if (!paid(o))
            text = "待付款";
        else if (voucherOrder(o)) {
            boolean used = false;
            for (JsonElement v : vouchers(s, o))
                used |= num(v.getAsJsonObject(), "consumptionvolumestatus") == 1;
            text = inTab(s, o, 4) ? "未消费" : used ? "已消费" : "已退款";
        } else
            text = num(o, "shippingstatus") < 2 ? "待发货" : num(o, "shippingstatus") == 2 ? "待收货" : "已完成";
        o.addProperty("ordertype", text);
        return o;
    }
}
