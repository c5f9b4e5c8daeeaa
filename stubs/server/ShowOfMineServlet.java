// Stub server: the social server's ShowOfMineServlet, the shows on a user's page. gui names the user;
// type 0 lists his shows, 1 his purchase shows (晒单); others see only his public ones. Newest first
// (Paging.byTime over pubtimestamp; with tslocal only those newer than the app's cache), and
// showchecklist tells for each of showids whether it is still there (isdel 0) or gone (isdel 1).
package server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ShowOfMineServlet implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        User me = c.user();
        State s = c.server.state;
        long gui = c.num("gui", me.id), type = c.num("type", 0), tslocal = c.num("tslocal", 0);
        List<JsonObject> shows = new ArrayList<JsonObject>();
        for (JsonObject show : s.shows.values())
            if (show.get("userid").getAsLong() == gui && num(show, "isdel") == 0 && num(show, "type") == type
                    && (gui == me.id || num(show, "ispublic") == 1) && num(show, "pubtimestamp") > tslocal)
                shows.add(0, show);
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray(), check = new JsonArray();
        for (JsonObject show : Paging.byTime(shows, "pubtimestamp", c))
            list.add(show);
        o.add("showlist", list);
        if (c.params.has("showids"))
            for (JsonElement id : c.params.getAsJsonArray("showids")) {
                JsonObject show = s.shows.get(id.getAsLong()), i = new JsonObject();
                i.add("id", id);
                i.addProperty("isdel", show == null ? 1 : num(show, "isdel"));
                check.add(i);
            }
        o.add("showchecklist", check);
        return o;
    }

    static long num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }
}
