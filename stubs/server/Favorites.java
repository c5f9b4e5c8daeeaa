// Stub server (stands in for the shop server): the caller's favourite products. AddFavorite keeps one
// (pid) and answers its favoriteid, the same for a product kept already; RemoveFavorite drops those it
// names (fids). FavoriteList answers as the app's local copy needs: favoritelist holds the page (rf 1:
// the newest, only those newer than tslocal when the app has a copy; rf 0: those older than ts, or
// those within tsupdate when ts is 0), and updateitems the favourites still kept within the range
// tsupdate [oldest, newest] of that copy, which stand in for it.
package server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Favorites implements Endpoint {

    @Override
    public String[] names() {
        return new String[] { "FavoriteList", "AddFavorite", "RemoveFavorite" };
    }

    @Override
    public JsonElement answer(Call c) {
        State s = c.server.state;
        User u = c.user();
        JsonObject out = new JsonObject();
        if (c.name.equals("AddFavorite")) {
            long pid = c.num("pid", 0);
            Products.product(s, pid);
            JsonObject f = Products.favorite(u, pid);
            if (f == null) {
                f = new JsonObject();
                f.addProperty("favoriteid", s.nextFavoriteId++);
                f.addProperty("productid", pid);
                f.addProperty("timestamp", State.now());
                u.favorites.put(f.get("favoriteid").getAsLong(), f);
            }
            out.add("favoriteid", f.get("favoriteid"));
            return out;
        }
        if (c.name.equals("RemoveFavorite")) {
            for (long fid : Products.ids(c, "fids"))
                u.favorites.remove(fid);
            return null;
        }
        List<JsonObject> all = new ArrayList<JsonObject>(), page = new ArrayList<JsonObject>(), kept = new ArrayList<JsonObject>();
        for (JsonObject f : u.favorites.values())
            all.add(item(s, f));
        all.sort(Products.newestFirst("timestamp"));
        List<Long> range = Products.ids(c, "tsupdate");
        long cnt = c.num("cnt", 20), ts = c.num("ts", 0), tslocal = c.num("tslocal", 0);
        for (JsonObject o : all) {
            long t = o.get("timestamp").getAsLong();
            boolean inRange = range.size() == 2 && t >= range.get(0) && t <= range.get(1);
            if (inRange)
                kept.add(o);
            boolean wanted = c.num("rf", 1) == 1 ? t > tslocal : ts > 0 ? t < ts : range.isEmpty() || inRange;
            if (wanted && page.size() < cnt)
                page.add(o);
        }
        out.add("favoritelist", Products.array(page));
        out.add("updateitems", Products.array(kept));
        return out;
    }

    /** A favourite as the list shows it (XGFavoriteItem), discount in percent. */
    private static JsonObject item(State s, JsonObject f) {
        JsonObject p = Products.product(s, f.get("productid").getAsLong()), o = f.deepCopy();
        o.add("productname", p.get("title"));
        o.add("thumbnailurl1", p.get("pic"));
        o.add("price", p.get("price"));
        o.addProperty("discount", Products.percent(p));
        o.add("salestatus", p.get("salestatus"));
        return o;
    }
}
