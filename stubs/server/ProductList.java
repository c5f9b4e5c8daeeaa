// Stub server (stands in for the shop server): DiscountProductList and NoDiscountProductList, the
// catalogue's products with a discount or without one, newest first and paged by timestamp: all of
// them, one category's (cl; none chosen yet, 0 or -1, is all) or one shop's (si, which brings the
// shop's supplierinfo too). The reply echoes cl, which the app compares with the category it shows.
package server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ProductList implements Endpoint {

    @Override
    public String[] names() {
        return new String[] { "DiscountProductList", "NoDiscountProductList" };
    }

    @Override
    public JsonElement answer(Call c) {
        State s = c.server.state;
        boolean discounted = c.name.equals("DiscountProductList");
        long si = c.num("si", 0), cl = c.num("cl", 0);
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonElement e : s.catalogue.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if ((Products.percent(p) > 0) == discounted && (si <= 0 || p.get("supplierid").getAsLong() == si)
                    && (cl <= 0 || p.get("clusteringid").getAsLong() == cl))
                items.add(Products.item(s, p));
        }
        items.sort(Products.newestFirst("timestamp"));
        JsonObject out = new JsonObject();
        out.addProperty("cl", cl);
        out.add("productlist", Products.array(Paging.byTime(items, "timestamp", c)));
        if (si > 0)
            out.add("supplierinfo", supplierInfo(s, si, Products.viewer(c)));
        return out;
    }

    /** The shop's page header: its catalogue entry, how many favour it, and whether the viewer does. */
    static JsonObject supplierInfo(State s, long si, User viewer) {
        JsonObject shop = Products.find(s, "shops", "supplierid", si);
        if (shop == null)
            throw new ApiError("4002", "店铺不存在");
        JsonObject o = shop.deepCopy();
        int fans = shop.get("favouritecnt").getAsInt();
        for (User u : s.users.values())
            if (u.favoriteShops.containsKey(si))
                fans++;
        o.addProperty("favouritecnt", fans);
        o.addProperty("isfavourite", viewer != null && viewer.favoriteShops.containsKey(si) ? 1 : 0);
        return o;
    }
}
