// Stub server: the shop's order previews. PreviewOrderFromCart takes cart rows as "cartid|cnt" (what
// CartActivity sends), PreviewOrderQuick one sku (buy now, gbid > 0 for a group buy). The reply is the
// app's ConfirmOrderItem: the default address, the first pay type, and the rows by shop, each shop on the
// first ship type with its freight (0 until there is an address).
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class OrderPreview implements Endpoint {

    @Override
    public String[] names() {
        return new String[] { "PreviewOrderFromCart", "PreviewOrderQuick" };
    }

    @Override
    public JsonElement answer(Call c) {
        State s = c.server.state;
        User u = c.user();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        if (c.name.equals("PreviewOrderFromCart")) {
            for (JsonElement e : c.params.getAsJsonArray("scl")) {
                String[] f = e.getAsString().split("\\|");
                for (JsonObject r : u.cart) {
                    if (r.get("cartid").getAsLong() == Long.parseLong(f[0])) {
                        JsonObject[] ps = Checkout.sku(s, r.get("skuid").getAsLong());
                        JsonObject row = Checkout.row(s, ps[0], ps[1], Long.parseLong(f[1]), 0);
                        row.add("cartid", r.get("cartid"));
                        rows.add(row);
                    }
                }
            }
        } else {
            JsonObject[] ps = Checkout.sku(s, c.num("skuid", 0));
            if (ps[0].get("productid").getAsLong() != c.num("pid", 0))
                throw new ApiError("5106", "商品属性错误");
            JsonObject row = Checkout.row(s, ps[0], ps[1], c.num("cnt", 1), c.num("gbid", 0));
            row.addProperty("cartid", 0);
            rows.add(row);
        }
        if (rows.isEmpty())
            throw new ApiError("5105", "没有可以正常结算的商品");

        JsonObject out = new JsonObject(), addr = Checkout.defaultAddress(u);
        if (addr != null) {
            JsonObject a = new JsonObject();
            for (String k : new String[] { "adressid", "countryid", "regionid", "name", "mobile" })
                a.add(k, addr.get(k));
            a.addProperty("adress", Checkout.addressText(s, addr));
            out.add("adress", a);
        }
        out.add("paytype", s.catalogue.getAsJsonArray("paytypes").get(0));
        JsonObject ship = s.catalogue.getAsJsonArray("shiptypes").get(0).getAsJsonObject();
        JsonArray shops = new JsonArray();
        for (Map.Entry<Long, List<JsonObject>> e : Checkout.byShop(rows).entrySet()) {
            JsonObject shop = State.find(s.catalogue.get("shops"), "supplierid", e.getKey()), o = new JsonObject();
            o.addProperty("shopid", e.getKey());
            o.add("shopshowupid", shop.get("showupuserid"));
            o.add("shopname", shop.get("shopname"));
            o.add("shipid", ship.get("shipid"));
            o.add("shipname", ship.get("shipname"));
            o.addProperty("shipprice", addr == null ? 0 : Checkout.freight(s, e.getValue(), ship.get("shipid").getAsLong()));
            for (JsonObject r : e.getValue())
                r.add("shipid", ship.get("shipid"));
            o.add("productlist", Checkout.array(e.getValue()));
            shops.add(o);
        }
        out.add("shoplist", shops);
        return out;
    }
}
