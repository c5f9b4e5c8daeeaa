// Stub server: the social server's UserPopServlet, Discover's popular users (达人): each user with a public
// show, the most followed first, as the card of his newest public show (ShowOfHotServlet.card), listed
// under muserpoplist. Id-paged by show id (Paging.byIds over the first cntall; the others' in restids).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class UserPopServlet implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        User me = c.user();
        State s = c.server.state;
        Map<Long, JsonObject> newest = new LinkedHashMap<Long, JsonObject>();
        for (JsonObject show : s.shows.values()) {
            long u = ShowOfMineServlet.num(show, "userid");
            if (ShowOfHotServlet.shown(show) && (!newest.containsKey(u)
                    || show.get("pubtimestamp").getAsLong() > newest.get(u).get("pubtimestamp").getAsLong()))
                newest.put(u, show);
        }
        Map<Long, Integer> fans = new LinkedHashMap<Long, Integer>();
        List<JsonObject> pop = new ArrayList<JsonObject>();
        for (Map.Entry<Long, JsonObject> e : newest.entrySet()) {
            User u = s.users.get(e.getKey());
            fans.put(e.getKey(), u == null ? 0 : FollowerServlet.fans(s, u).size());
            pop.add(ShowOfHotServlet.card(s, me, e.getValue()));
        }
        pop.sort((a, b) -> fans.get(b.get("userid").getAsLong()) - fans.get(a.get("userid").getAsLong()));
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject show : Paging.byIds(pop, "id", c, "ids", o, "restids"))
            list.add(show);
        o.add("muserpoplist", list);
        return o;
    }
}
