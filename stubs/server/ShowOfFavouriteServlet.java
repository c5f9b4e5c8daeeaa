// Stub server: the social server's ShowOfFavouriteServlet. Type 0 lists the shows the caller liked or
// kept (User.favourites), the latest first with favouritetimestamp (Paging.byTime; with tslocal only
// those newer than the app's cache); a show deleted since comes with isdel 1, and deleteshowids names
// those of showids that left the list. Type 1 (收藏) keeps show si in the list, type 2 (取消) takes it out.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ShowOfFavouriteServlet implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        User me = c.user();
        State s = c.server.state;
        switch (c.str("type")) {
        case "0":
            List<JsonObject> shows = new ArrayList<JsonObject>();
            for (Map.Entry<Long, Long> f : me.favourites.entrySet()) {
                JsonObject show = s.shows.get(f.getKey());
                if (show == null || f.getValue() <= c.num("tslocal", 0))
                    continue;
                show = show.deepCopy();
                show.addProperty("favouritetimestamp", f.getValue());
                shows.add(show);
            }
            shows.sort((a, b) -> Long.compare(b.get("favouritetimestamp").getAsLong(), a.get("favouritetimestamp").getAsLong()));
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray(), gone = new JsonArray();
            for (JsonObject show : Paging.byTime(shows, "favouritetimestamp", c))
                list.add(show);
            o.add("showlist", list);
            if (c.params.has("showids"))
                for (JsonElement id : c.params.getAsJsonArray("showids"))
                    if (!me.favourites.containsKey(id.getAsLong()))
                        gone.add(id);
            o.add("deleteshowids", gone);
            return o;
        case "1":
            if (!s.shows.containsKey(c.num("si", 0)))
                throw new ApiError("3001", "该秀已不存在");
            me.favourites.putIfAbsent(c.num("si", 0), State.now());
            return null;
        case "2":
            me.favourites.remove(c.num("si", 0));
            return null;
        default:
            throw new ApiError("400", "unknown type " + c.str("type"));
        }
    }
}
