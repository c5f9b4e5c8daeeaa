// Stub server: the social server's ShowOfFriendServlet, the feed (秀): the shows of the users the caller
// follows and his own, not deleted, newest first (Paging.byTime over pubtimestamp: rf 1 the newest page,
// rf 0 those older than ts), each with the caller's like (CommentServlet.mine).
package server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ShowOfFriendServlet implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        User me = c.user();
        State s = c.server.state;
        List<JsonObject> feed = new ArrayList<JsonObject>();
        for (JsonObject show : s.shows.values()) {
            long author = ShowOfMineServlet.num(show, "userid");
            if (ShowOfMineServlet.num(show, "isdel") == 0 && (author == me.id || me.follows.containsKey(author)))
                feed.add(show);
        }
        feed.sort((a, b) -> Long.compare(b.get("pubtimestamp").getAsLong(), a.get("pubtimestamp").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject show : Paging.byTime(feed, "pubtimestamp", c))
            list.add(CommentServlet.mine(s, me, show));
        JsonObject o = new JsonObject();
        o.add("showlist", list);
        return o;
    }
}
