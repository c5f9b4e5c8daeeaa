// Stub server: the social server's SearchShowServlet, the search of users and shows by a keyword (kw):
// users, the others whose nickname holds it, by id (ucnt; rf 0 those after the last one the app holds,
// uts); with ct 0 also showlist (cnt) and prdshowlist (scnt), the public shows and purchase shows (type 1)
// whose text holds it, newest first, each as a card; rf 0 pages the list that st names (1 prdshowlist,
// 0 showlist) by the cursor ts, the other by sts.
package server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class SearchShowServlet implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        User me = c.user();
        State s = c.server.state;
        String kw = c.str("kw");
        boolean older = c.num("rf", 1) == 0;
        JsonObject o = new JsonObject();
        JsonArray users = new JsonArray();
        for (User u : s.users.values())
            if (u != me && !kw.isEmpty() && u.nickname.contains(kw) && (!older || u.id > c.num("uts", 0)) && users.size() < c.num("ucnt", 20))
                users.add(FollowerServlet.item(me, u, 0));
        o.add("users", users);
        boolean usersOnly = c.num("ct", 0) == 1;
        long st = c.num("st", 0);
        o.add("showlist", shows(s, me, kw, 0, usersOnly ? 0 : c.num("cnt", 20), older ? c.num(st == 0 ? "ts" : "sts", 0) : 0));
        o.add("prdshowlist", shows(s, me, kw, 1, usersOnly ? 0 : c.num("scnt", 20), older ? c.num(st == 1 ? "ts" : "sts", 0) : 0));
        return o;
    }

    /** The first cnt public shows of the type whose text holds kw, newest first, older than ts when it is set. */
    private static JsonArray shows(State s, User me, String kw, long type, long cnt, long ts) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject show : s.shows.values())
            if (ShowOfHotServlet.shown(show) && ShowOfMineServlet.num(show, "type") == type && !kw.isEmpty()
                    && show.has("description") && show.get("description").getAsString().contains(kw)
                    && (ts == 0 || show.get("pubtimestamp").getAsLong() < ts))
                found.add(show);
        found.sort(Products.newestFirst("pubtimestamp"));
        JsonArray list = new JsonArray();
        for (JsonObject show : found.subList(0, (int) Math.min(cnt, found.size())))
            list.add(ShowOfHotServlet.card(s, me, show));
        return list;
    }
}
