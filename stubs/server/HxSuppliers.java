// Stub server (stands in for the shop server): HxSuppliers, the shops where a voucher product
// (productid) is redeemed: the catalogue's hxshops of the product, each with its shop's id and logo.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class HxSuppliers implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        State s = c.server.state;
        JsonObject p = Products.product(s, c.num("productid", 0));
        JsonArray shops = new JsonArray();
        if (p.has("hxshops"))
            for (JsonElement e : p.getAsJsonArray("hxshops")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("pic", Products.find(s, "shops", "supplierid", o.get("shopid").getAsLong()).get("shoplogo").getAsString());
                shops.add(o);
            }
        JsonObject out = new JsonObject();
        out.add("hxshops", shops);
        out.addProperty("hxshopscount", shops.size());
        return out;
    }
}
