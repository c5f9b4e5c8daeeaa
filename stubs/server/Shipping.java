// Stub server: the shop's ship types and freight for the user's address. GetShipType lists the catalogue's
// ship types, GetDefaultShipType gives each shop the first, GetShipPrice each shop's freight for its rows
// "skuid|cnt|shopid|shipid" (Checkout.freight).
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Shipping implements Endpoint {

    @Override
    public String[] names() {
        return new String[] { "GetShipType", "GetDefaultShipType", "GetShipPrice" };
    }

    @Override
    public JsonElement answer(Call c) {
        State s = c.server.state;
        User u = c.user();
        JsonArray types = s.catalogue.getAsJsonArray("shiptypes");
        JsonObject out = new JsonObject();
        if (c.name.equals("GetShipType")) {
            out.add("shiptypelist", types);
            return out;
        }
        if (c.name.equals("GetDefaultShipType")) {
            JsonArray list = new JsonArray();
            for (JsonElement id : c.params.getAsJsonArray("supplierids")) {
                JsonObject d = types.get(0).getAsJsonObject().deepCopy();
                d.add("supplierid", id);
                list.add(d);
            }
            return list;
        }
        Checkout.address(u, c.num("addrid", 0));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : c.params.getAsJsonArray("pl")) {
            String[] f = e.getAsString().split("\\|");
            JsonObject[] ps = Checkout.sku(s, Long.parseLong(f[0]));
            JsonObject r = Checkout.row(s, ps[0], ps[1], Long.parseLong(f[1]), 0);
            r.addProperty("shipid", Long.parseLong(f[3]));
            rows.add(r);
        }
        JsonArray shops = new JsonArray();
        for (Map.Entry<Long, List<JsonObject>> e : Checkout.byShop(rows).entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("shopid", e.getKey());
            o.addProperty("shipprice", Checkout.freight(s, e.getValue(), e.getValue().get(0).get("shipid").getAsLong()));
            shops.add(o);
        }
        out.add("shoplist", shops);
        return out;
    }
}
