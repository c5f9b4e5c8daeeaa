// Stub server: the social server's ShowOfHotServlet, Discover's hot shows (热图): the public shows that
// were liked or commented on, newest first (Paging.byTime over pubtimestamp; rf 0 those older than ts),
// each as Discover's cards give a show (card).
package server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ShowOfHotServlet implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        User me = c.user();
        State s = c.server.state;
        List<JsonObject> hot = new ArrayList<JsonObject>();
        for (JsonObject show : s.shows.values())
            if (shown(show) && ShowOfMineServlet.num(show, "likecnt") + ShowOfMineServlet.num(show, "commentcnt") > 0)
                hot.add(show);
        hot.sort((a, b) -> Long.compare(b.get("pubtimestamp").getAsLong(), a.get("pubtimestamp").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject show : Paging.byTime(hot, "pubtimestamp", c))
            list.add(card(s, me, show));
        JsonObject o = new JsonObject();
        o.add("showlist", list);
        return o;
    }

    /** Whether Discover shows it: a public show, not deleted. */
    static boolean shown(JsonObject show) {
        return ShowOfMineServlet.num(show, "ispublic") == 1 && ShowOfMineServlet.num(show, "isdel") == 0;
    }

    /**
     * The show as a card gives it to the caller: its id also as showid, its author's name and avatar as
     * they are now, and whether the caller follows him (hasfollowed).
     */
    static JsonObject card(State s, User me, JsonObject show) {
        JsonObject o = show.deepCopy();
        User u = s.users.get(ShowOfMineServlet.num(show, "userid"));
        o.add("showid", show.get("id"));
        if (u != null) {
            o.addProperty("nickname", u.nickname);
            o.addProperty("headimg", u.pic);
        }
        o.addProperty("hasfollowed", u != null && me.follows.containsKey(u.id) ? 1 : 0);
        return o;
    }
}
