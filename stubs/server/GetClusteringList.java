// Stub server (stands in for the shop server): GetClusteringList, the catalogue's categories; with
// isgroupbuy 1 only those that hold a group buy's product.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class GetClusteringList implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        State s = c.server.state;
        JsonArray list = new JsonArray();
        for (JsonElement e : s.catalogue.getAsJsonArray("categories")) {
            long cl = e.getAsJsonObject().get("clusteringid").getAsLong();
            boolean held = c.num("isgroupbuy", 0) != 1;
            for (JsonElement g : s.catalogue.getAsJsonArray("groupbuys"))
                held |= Products.product(s, g.getAsJsonObject().get("productid").getAsLong()).get("clusteringid").getAsLong() == cl;
            if (held)
                list.add(e);
        }
        JsonObject out = new JsonObject();
        out.add("clusteringlist", list);
        return out;
    }
}
