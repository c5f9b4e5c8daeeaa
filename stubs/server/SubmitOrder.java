// Stub server: the shop's SubmitOrder. The rows "skuid|cnt|cartid|shopid|shipid" become one order of the
// user's (User.orders, waiting for payment), to the address addrid, priced as the preview priced them:
// refused when an address, pay type or ship type is unknown, a sku's stock is short, or the total the app
// shows differs from the server's. The stock is taken, the ordered rows leave the cart, and each sharer
// that referees names (a user who shared one of the order's shops) is owed a rebate: REBATE of what the
// order pays for that shop's goods, a frozen wallet entry (type 4) until the order is received.
package server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class SubmitOrder implements Endpoint {

    /** The share of a shop's goods that the shop gives the user whose share brought the buyer. */
    public static final double REBATE = 0.05;
    /** How long an order waits for payment: 30 minutes in a group buy, else 24 hours (as PaymentActivity says). */
    private static final long GROUP_BUY_EXPIRY = 30 * 60 * 1000L, EXPIRY = 24 * 3600 * 1000L;

    @Override
    public JsonElement answer(Call c) {
        State s = c.server.state;
        User u = c.user();
        JsonObject addr = Checkout.address(u, c.num("addrid", 0));
        JsonObject pay = State.find(s.catalogue.get("paytypes"), "payid", c.num("payid", 0));
        if (pay == null)
            throw new ApiError("5107", "请选择 支付方式");
        long gid = c.num("gid", 0);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        List<Long> cartids = new ArrayList<Long>();
        for (JsonElement e : c.params.getAsJsonArray("scl")) {
            String[] f = e.getAsString().split("\\|");
            JsonObject[] ps = Checkout.sku(s, Long.parseLong(f[0]));
            JsonObject r = Checkout.row(s, ps[0], ps[1], Long.parseLong(f[1]), gid);
            if (ps[0].get("salestatus").getAsInt() != 1 || ps[1].get("stock").getAsLong() < Long.parseLong(f[1]))
                throw new ApiError("5108", "库存不足：" + ps[0].get("title").getAsString());
            r.addProperty("shipid", Long.parseLong(f[4]));
            rows.add(r);
            cartids.add(Long.parseLong(f[2]));
        }
        if (rows.isEmpty())
            throw new ApiError("5105", "没有可以正常提交订单的商品");
        Map<Long, List<JsonObject>> shops = Checkout.byShop(rows);
        double freight = 0;
        Set<String> shipnames = new LinkedHashSet<String>();
        for (List<JsonObject> shop : shops.values()) {
            long shipid = shop.get(0).get("shipid").getAsLong();
            JsonObject t = Checkout.shipType(s, shipid);
            if (t != null)
                shipnames.add(t.get("shipname").getAsString());
            else if (shop.get(0).get("isconsumerproduct").getAsInt() != 1)
                throw new ApiError("5109", "请选择 配送方式");
            freight += Checkout.freight(s, shop, shipid);
        }
        double total = Checkout.cents(Checkout.goods(rows) + freight);
        if (c.str("totalprice").isEmpty() || Math.abs(total - Double.parseDouble(c.str("totalprice"))) > 0.005)
            throw new ApiError("5110", "订单金额有变化，请重新确认订单");

        long orderid = s.nextOrderId++;
        JsonArray items = new JsonArray();
        boolean vouchers = true;
        long units = 0;
        for (JsonObject r : rows) {
            units += r.get("cnt").getAsLong();
            JsonObject[] ps = Checkout.sku(s, r.get("skuid").getAsLong());
            ps[1].addProperty("stock", ps[1].get("stock").getAsLong() - r.get("cnt").getAsLong());
            JsonObject g = gid > 0 ? State.find(s.catalogue.get("groupbuys"), "groupbuyid", gid) : null;
            if (g != null)
                g.addProperty("soldcnt", g.get("soldcnt").getAsLong() + r.get("cnt").getAsLong());
            JsonObject i = new JsonObject();
            i.addProperty("itemid", s.nextItemId++);
            i.addProperty("orderid", orderid);
            i.add("productid", r.get("productid"));
            i.add("productname", r.get("title"));
            i.add("pic", r.get("pic"));
            i.add("quantity", r.get("cnt"));
            i.add("specs", r.get("specs"));
            i.add("adjustedprice", r.get("price"));
            i.addProperty("isreview", 0);
            i.addProperty("star", 0);
            i.addProperty("orderstatus", 0);
            i.add("isconsumerproduct", r.get("isconsumerproduct"));
            vouchers &= r.get("isconsumerproduct").getAsInt() == 1;
            items.add(i);
        }
        for (Iterator<JsonObject> i = u.cart.iterator(); i.hasNext();)
            if (cartids.contains(i.next().get("cartid").getAsLong()))
                i.remove();

        JsonObject o = new JsonObject();
        o.addProperty("orderid", orderid);
        o.addProperty("ordercode", String.format("XG%d%06d", u.id, orderid));
        o.addProperty("ordertype", "待付款");
        o.addProperty("timestamp", State.now());
        o.addProperty("orderprice", total);
        o.addProperty("orderstatus", 0);
        o.addProperty("paymentstatus", 0);
        o.addProperty("shippingstatus", 0);
        o.addProperty("groupbuystatus", gid > 0 ? 1 : 0);
        o.addProperty("orderitemcnt", units);
        o.add("shopshowupid", State.find(s.catalogue.get("shops"), "supplierid", shops.keySet().iterator().next()).get("showupuserid"));
        o.add("orderitemlist", items);
        o.add("paymentgateway", pay.get("gateway"));
        o.add("paymenttypeid", pay.get("payid"));
        o.add("paymenttypename", pay.get("payname"));
        o.addProperty("freight", Checkout.cents(freight));
        o.add("shipname", addr.get("name"));
        o.add("shipcellphone", addr.get("mobile"));
        o.addProperty("shipaddress", Checkout.addressText(s, addr));
        o.addProperty("realshippingmodename", vouchers ? "" : String.join(" ", shipnames));
        o.addProperty("remark", c.num("isanonymous", 0) == 1 ? "匿名购买" : "");
        o.addProperty("expresscompany", "");
        o.addProperty("shipordernumber", "");
        u.orders.add(0, o);

        if (!c.str("referees").isEmpty()) {
            for (JsonElement e : JsonParser.parseString(c.str("referees")).getAsJsonArray()) {
                JsonObject ref = e.getAsJsonObject();
                User sharer = s.users.get(ref.get("vuserid").getAsLong());
                List<JsonObject> shop = shops.get(ref.get("shopid").getAsLong());
                if (sharer == null || sharer == u || shop == null)
                    continue;
                JsonObject w = Checkout.walletEntry(sharer, 4, "返利：" + shop.get(0).get("title").getAsString(), Checkout.cents(Checkout.goods(shop) * REBATE), orderid);
                w.add("productid", shop.get(0).get("productid"));
                w.add("showpic", shop.get(0).get("pic"));
                w.add("isconsumerproduct", shop.get(0).get("isconsumerproduct"));
            }
        }

        JsonObject out = new JsonObject();
        out.add("gateway", pay.get("gateway"));
        out.addProperty("orderid", orderid);
        out.addProperty("orderexpiry", String.valueOf(State.now() + (gid > 0 ? GROUP_BUY_EXPIRY : EXPIRY)));
        return out;
    }
}
