// Stub server (stands in for the shop server): SearchProductList, the products whose title holds the
// keyword, in the catalogue's order, as the shop's lists give them; id-paged (Paging.byIds: rf 1 the
// first cnt and the others' ids in restpids, later pages those of pids).
package server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class SearchProductList implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        State s = c.server.state;
        String kw = c.str("keyword");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement p : s.catalogue.getAsJsonArray("products"))
            if (!kw.isEmpty() && p.getAsJsonObject().get("title").getAsString().contains(kw))
                found.add(Products.item(s, p.getAsJsonObject()));
        JsonObject out = new JsonObject();
        out.add("productlist", Products.array(Paging.byIds(found, "productid", c, "pids", out, "restpids")));
        return out;
    }
}
