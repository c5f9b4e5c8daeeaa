// Stub server (stands in for the shop server): GroupBuyProductList, the catalogue's group buys (flash
// sales) as list items with their window, counts and state by the server's clock (status 0 on sale, 1
// not started, 2 ended, 3 sold out), isremind for the caller's reminders; all, or one category's (cl > 0),
// paged by ids (gbids, restgbids). SetPushProduct keeps the caller's reminder of a group buy (gid).
package server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class GroupBuyProductList implements Endpoint {

    @Override
    public String[] names() {
        return new String[] { "GroupBuyProductList", "SetPushProduct" };
    }

    @Override
    public JsonElement answer(Call c) {
        State s = c.server.state;
        if (c.name.equals("SetPushProduct")) {
            long gid = c.num("gid", 0);
            if (Products.find(s, "groupbuys", "groupbuyid", gid) == null)
                throw new ApiError("4003", "抢购不存在");
            c.user().reminders.add(gid);
            return null;
        }
        User viewer = Products.viewer(c);
        long cl = c.num("cl", 0);
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonElement e : s.catalogue.getAsJsonArray("groupbuys")) {
            JsonObject g = e.getAsJsonObject(), p = Products.product(s, g.get("productid").getAsLong());
            if (cl > 0 && p.get("clusteringid").getAsLong() != cl)
                continue;
            JsonObject o = Products.item(s, p);
            for (String k : new String[] { "groupbuyid", "groupbuyprice", "totalcnt", "soldcnt", "startts", "endts", "needfanscnt", "needvip" })
                o.add(k, g.get(k));
            o.addProperty("serverts", State.now());
            o.addProperty("status", Products.groupBuyStatus(g));
            o.addProperty("isremind", viewer != null && viewer.reminders.contains(g.get("groupbuyid").getAsLong()) ? 1 : 0);
            items.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("cl", cl);
        out.add("productlist", Products.array(Paging.byIds(items, "groupbuyid", c, "gbids", out, "restgbids")));
        return out;
    }
}
