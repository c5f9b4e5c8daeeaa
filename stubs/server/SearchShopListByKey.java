// Stub server (stands in for the shop server): SearchShopListByKey, the shops whose name holds the
// keyword, in the catalogue's order, each as a shop's page heads it (ProductList.supplierInfo: whether
// the caller keeps it among his favourite shops, how many do) with its products (the discount here a
// price factor, as the strip multiplies the price by it); id-paged (Paging.byIds: rf 1 the first cnt
// and the others' ids in sids, later pages those that sids names).
package server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class SearchShopListByKey implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        State s = c.server.state;
        User me = Products.viewer(c);
        String kw = c.str("keyword");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : s.catalogue.getAsJsonArray("shops")) {
            JsonObject shop = e.getAsJsonObject();
            if (kw.isEmpty() || !shop.get("shopname").getAsString().contains(kw))
                continue;
            long si = shop.get("supplierid").getAsLong();
            JsonObject o = ProductList.supplierInfo(s, si, me);
            JsonArray products = new JsonArray();
            for (JsonElement p : s.catalogue.getAsJsonArray("products"))
                if (p.getAsJsonObject().get("supplierid").getAsLong() == si) {
                    JsonObject i = new JsonObject();
                    for (String k : new String[] { "productid", "pic", "price", "discount" })
                        i.add(k, p.getAsJsonObject().get(k));
                    products.add(i);
                }
            o.add("productlist", products);
            found.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("shoplist", Products.array(Paging.byIds(found, "supplierid", c, "sids", out, "sids")));
        return out;
    }
}
