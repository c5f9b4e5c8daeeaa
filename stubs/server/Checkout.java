// Stub server (stands in for the shop server): what the cart, checkout and payment calls share. Rows of
// the cart and of an order are built from the catalogue as it is now; a shop's freight is its ship type's
// price unless every product of it in the order ships free (ispostage 1) or is a voucher.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Checkout {

    /** The product (index 0) and sku (index 1) of a skuid, or an ApiError when the catalogue has none. */
    static JsonObject[] sku(State s, long skuid) {
        for (JsonElement p : s.catalogue.getAsJsonArray("products")) {
            JsonObject sku = State.find(p.getAsJsonObject().get("skus"), "skuid", skuid);
            if (sku != null)
                return new JsonObject[] { p.getAsJsonObject(), sku };
        }
        throw new ApiError("5100", "商品已删除");
    }

    /** A row as the app's CartProductItem / ConfirmOrderProductItem reads it: the sku's price, stock and specs now. */
    static JsonObject row(State s, JsonObject product, JsonObject sku, long cnt, long gbid) {
        JsonObject o = new JsonObject();
        o.add("productid", product.get("productid"));
        o.add("skuid", sku.get("skuid"));
        o.add("title", product.get("title"));
        o.add("pic", product.get("pic"));
        o.addProperty("cnt", cnt);
        o.addProperty("price", s.unitPrice(product, sku, gbid));
        o.add("stock", sku.get("stock"));
        o.add("salestatus", product.get("salestatus"));
        o.add("specs", sku.get("specs"));
        o.add("shopid", product.get("supplierid"));
        o.add("isconsumerproduct", product.get("isconsumerproduct"));
        return o;
    }

    /** The user's address with that id, or an ApiError. */
    static JsonObject address(User u, long adressid) {
        for (JsonObject a : u.addresses)
            if (a.get("adressid").getAsLong() == adressid)
                return a;
        throw new ApiError("5101", "请填写收货人信息");
    }

    /** The user's default address, else the first; null when there is none. */
    static JsonObject defaultAddress(User u) {
        for (JsonObject a : u.addresses)
            if (a.get("isdefault").getAsInt() == 1)
                return a;
        return u.addresses.isEmpty() ? null : u.addresses.get(0);
    }

    /** The address as the app shows it: region names and the street, two spaces apart ("北京市  朝阳区  x"). */
    static String addressText(State s, JsonObject a) {
        StringBuilder t = new StringBuilder();
        for (JsonElement r : s.regionPath(a.get("regionid").getAsLong()))
            t.append(r.getAsJsonObject().get("name").getAsString()).append("  ");
        return t.append(a.get("adress").getAsString()).toString();
    }

    /** The ship type of the catalogue, or null. */
    static JsonObject shipType(State s, long shipid) {
        return State.find(s.catalogue.get("shiptypes"), "shipid", shipid);
    }

    /** One shop's freight for its rows in the order with the ship type shipid (0 when it ships free). */
    static double freight(State s, List<JsonObject> rows, long shipid) {
        boolean free = true;
        for (JsonObject r : rows)
            free &= r.get("isconsumerproduct").getAsInt() == 1 || s.product(r.get("productid").getAsLong()).get("ispostage").getAsInt() == 1;
        JsonObject t = shipType(s, shipid);
        return free || t == null ? 0 : t.get("shipprice").getAsDouble();
    }

    /** The rows by shop (supplierid), shops in the order of their first row. */
    static Map<Long, List<JsonObject>> byShop(List<JsonObject> rows) {
        Map<Long, List<JsonObject>> shops = new LinkedHashMap<Long, List<JsonObject>>();
        for (JsonObject r : rows) {
            long shopid = r.get("shopid").getAsLong();
            if (!shops.containsKey(shopid))
                shops.put(shopid, new ArrayList<JsonObject>());
            shops.get(shopid).add(r);
        }
        return shops;
    }

    /** What the rows' goods cost. */
    static double goods(List<JsonObject> rows) {
        double sum = 0;
        for (JsonObject r : rows)
            sum += r.get("price").getAsDouble() * r.get("cnt").getAsLong();
        return sum;
    }

    static double cents(double money) {
        return Math.round(money * 100) / 100.0;
    }

    /** The user's order with that id, or an ApiError. */
    static JsonObject order(User u, long orderid) {
        for (JsonObject o : u.orders)
            if (o.get("orderid").getAsLong() == orderid)
                return o;
        throw new ApiError("5102", "订单不存在");
    }

    /** A new wallet entry (YueDetailItem) at the top of the user's list. */
    static JsonObject walletEntry(User u, int type, String title, double money, long orderid) {
        JsonObject e = new JsonObject();
        e.addProperty("type", type);
        e.addProperty("title", title);
        e.addProperty("money", money);
        e.addProperty("date", State.now());
        e.addProperty("orderid", orderid);
        u.balanceDetails.add(0, e);
        return e;
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list)
            a.add(o);
        return a;
    }
}
