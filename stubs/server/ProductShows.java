// Stub server (stands in for the shop server): what buyers showed of a product (State.shows of type 1
// with its goodsid). ProductShowList gives the shows (FriendShowDetailItem), newest first and paged by
// time, all or one buyer's (gui), with their total; ProductBuyerList gives the buyers (FriendShowItem:
// orders shown, shows and the star of the latest one), paged by ids (fids, restfids), with the
// buyers' average star.
package server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ProductShows implements Endpoint {

    @Override
    public String[] names() {
        return new String[] { "ProductShowList", "ProductBuyerList" };
    }

    @Override
    public JsonElement answer(Call c) {
        State s = c.server.state;
        long pid = c.num("pid", 0), gui = c.num("gui", 0);
        List<JsonObject> shows = Products.shows(s, pid);
        JsonObject out = new JsonObject();
        if (c.name.equals("ProductShowList")) {
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (JsonObject show : shows)
                if (gui <= 0 || show.get("userid").getAsLong() == gui)
                    items.add(showItem(s, show));
            out.addProperty("total_count", items.size());
            out.add("showlist", Products.array(Paging.byTime(items, "timestamp", c)));
            return out;
        }
        List<JsonObject> buyers = new ArrayList<JsonObject>();
        double stars = 0;
        for (long id : Products.buyers(s, pid)) {
            User u = s.users.get(id);
            JsonObject o = new JsonObject();
            List<Long> orders = new ArrayList<Long>();
            int showcnt = 0;
            for (JsonObject show : shows)
                if (show.get("userid").getAsLong() == id) {
                    if (showcnt++ == 0)
                        o.addProperty("star", Products.num(show, "star"));
                    if (!orders.contains(Products.num(show, "orderid")))
                        orders.add(Products.num(show, "orderid"));
                }
            o.addProperty("friendid", id);
            o.addProperty("name", u.nickname);
            o.addProperty("pic", u.pic);
            o.addProperty("buycnt", orders.size());
            o.addProperty("showcnt", showcnt);
            stars += o.get("star").getAsDouble();
            buyers.add(o);
        }
        out.addProperty("totalstar", buyers.isEmpty() ? 0 : Math.round(stars * 10 / buyers.size()) / 10.0);
        out.add("friendlist", Products.array(Paging.byIds(buyers, "friendid", c, "fids", out, "restfids")));
        return out;
    }

    /** A show as a product's list shows it, with its author's name and picture. */
    private static JsonObject showItem(State s, JsonObject show) {
        JsonObject o = new JsonObject();
        User u = s.users.get(show.get("userid").getAsLong());
        o.add("showid", show.get("id"));
        o.add("userid", show.get("userid"));
        o.addProperty("userimg", u.pic);
        o.addProperty("usernick", u.nickname);
        for (String k : new String[] { "pic", "description", "subimgs", "ispublic" })
            o.add(k, show.get(k.equals("pic") ? "img" : k));
        o.add("timestamp", show.get("pubtimestamp"));
        return o;
    }
}
