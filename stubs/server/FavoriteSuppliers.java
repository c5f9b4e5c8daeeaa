// Stub server (stands in for the shop server): the caller's favourite shops. FavoriteSupplierList
// gives them newest first, paged by the time each was added (addtime); AddFavoriteSupplier adds one
// (supplierid), DeleteFavoriteSupplier removes those it names (supplierids).
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class FavoriteSuppliers implements Endpoint {

    @Override
    public String[] names() {
        return new String[] { "FavoriteSupplierList", "AddFavoriteSupplier", "DeleteFavoriteSupplier" };
    }

    @Override
    public JsonElement answer(Call c) {
        State s = c.server.state;
        User u = c.user();
        if (c.name.equals("AddFavoriteSupplier")) {
            long si = c.num("supplierid", 0);
            if (Products.find(s, "shops", "supplierid", si) == null)
                throw new ApiError("4002", "店铺不存在");
            if (!u.favoriteShops.containsKey(si))
                u.favoriteShops.put(si, State.now());
            return null;
        }
        if (c.name.equals("DeleteFavoriteSupplier")) {
            for (long si : Products.ids(c, "supplierids"))
                u.favoriteShops.remove(si);
            return null;
        }
        List<JsonObject> shops = new ArrayList<JsonObject>();
        for (Map.Entry<Long, Long> f : u.favoriteShops.entrySet()) {
            JsonObject shop = Products.find(s, "shops", "supplierid", f.getKey()), o = new JsonObject();
            for (String k : new String[] { "supplierid", "showupuserid", "shopname", "shopimg", "shopdesc" })
                o.add(k, shop.get(k));
            o.addProperty("addtime", f.getValue());
            shops.add(o);
        }
        shops.sort(Products.newestFirst("addtime"));
        JsonObject out = new JsonObject();
        out.add("supplierlist", Products.array(Paging.byTime(shops, "addtime", c)));
        out.addProperty("total_count", shops.size());
        return out;
    }
}
