// Stub server (stands in for the shop server): the catalogue's products, shops and group buys as the
// shop's lists and pages give them (notes/protocol.md 5.2). The catalogue keeps a discount as a price
// factor (0.8); the app reads it in percent (80). Buyers of a product are the users who showed it (a show
// of type 1 with its goodsid), as the publish endpoint records them in State.shows.
package server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Products {

    /** The catalogue's entry of the list (products, shops, groupbuys) whose key has the id; null if none. */
    public static JsonObject find(State s, String list, String key, long id) {
        return State.find(s.catalogue.get(list), key, id);
    }

    public static JsonObject product(State s, long pid) {
        JsonObject p = s.product(pid);
        if (p == null)
            throw new ApiError("4001", "商品不存在");
        return p;
    }

    /** The caller when the call names one (ui), else null: lists and pages answer logged-out users too. */
    public static User viewer(Call c) {
        return c.str("ui").isEmpty() ? null : c.user();
    }

    /** The discount in percent, 0 for none. */
    public static int percent(JsonObject p) {
        return (int) Math.round(p.get("discount").getAsDouble() * 100);
    }

    /** A list's product (XiuGouItem). */
    public static JsonObject item(State s, JsonObject p) {
        JsonObject o = new JsonObject();
        for (String k : new String[] { "productid", "pic", "price", "title", "timestamp", "discounttype", "isconsumerproduct" })
            o.add(k, p.get(k));
        o.addProperty("discount", percent(p));
        o.addProperty("discountfanscnt", buyers(s, p.get("productid").getAsLong()).size());
        return o;
    }

    /**
     * A group buy's state by the server's clock, as the flash-sale list reads it: 0 on sale, 1 not
     * started, 2 ended, 3 sold out.
     */
    public static int groupBuyStatus(JsonObject g) {
        long now = State.now();
        if (now >= g.get("endts").getAsLong())
            return 2;
        if (g.get("soldcnt").getAsLong() >= g.get("totalcnt").getAsLong())
            return 3;
        return now < g.get("startts").getAsLong() ? 1 : 0;
    }

    /** The shows about the product that are not deleted, newest first. */
    public static List<JsonObject> shows(State s, long pid) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject show : s.shows.values())
            if (num(show, "type") == 1 && num(show, "goodsid") == pid && num(show, "isdel") == 0)
                list.add(show);
        list.sort(newestFirst("pubtimestamp"));
        return list;
    }

    /** The users who showed the product, the latest show first. */
    public static Set<Long> buyers(State s, long pid) {
        Set<Long> ids = new LinkedHashSet<Long>();
        for (JsonObject show : shows(s, pid))
            ids.add(show.get("userid").getAsLong());
        return ids;
    }

    /** How many users keep the product among their favourites. */
    public static int favoriteCount(State s, long pid) {
        int n = 0;
        for (User u : s.users.values())
            if (favorite(u, pid) != null)
                n++;
        return n;
    }

    /** The user's favourite of the product, or null. */
    public static JsonObject favorite(User u, long pid) {
        if (u != null)
            for (JsonObject f : u.favorites.values())
                if (f.get("productid").getAsLong() == pid)
                    return f;
        return null;
    }

    /** A show's number, given as a number or as text; 0 when absent or empty. */
    public static long num(JsonObject o, String key) {
        String v = o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
        return v.isEmpty() ? 0 : (long) Double.parseDouble(v);
    }

    public static Comparator<JsonObject> newestFirst(final String key) {
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get(key).getAsLong(), a.get(key).getAsLong());
            }
        };
    }

    public static JsonArray array(Collection<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items)
            a.add(o);
        return a;
    }

    /** The ids a call sends as a JSON array or as its text ("[1, 2]"). */
    public static List<Long> ids(Call c, String key) {
        List<Long> ids = new ArrayList<Long>();
        if (!c.str(key).isEmpty())
            for (JsonElement e : JsonParser.parseString(c.str(key)).getAsJsonArray())
                ids.add(e.getAsLong());
        return ids;
    }
}
