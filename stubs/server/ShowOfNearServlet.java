// Stub server: the social server's ShowOfNearServlet, the shows near the caller (Discover's 附近 and the
// grid of SearchXiuActivity): the public shows published with a position (latitude, longitude), of type
// 0 (plain) or 1 (purchase shows, 晒单) when the call names one, as Discover's cards give them
// (ShowOfHotServlet.card) with their distance in metres from la, lo, nearest first. Id-paged as
// UserPopServlet; a caller with no position (la or lo empty) is near none.
package server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ShowOfNearServlet implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        User me = c.user();
        State s = c.server.state;
        List<JsonObject> near = new ArrayList<JsonObject>();
        if (!c.str("la").isEmpty() && !c.str("lo").isEmpty()) {
            double la = Double.parseDouble(c.str("la")), lo = Double.parseDouble(c.str("lo"));
            for (JsonObject show : s.shows.values()) {
                double lat = degrees(show, "latitude"), lng = degrees(show, "longitude");
                if (ShowOfHotServlet.shown(show) && (lat != 0 || lng != 0)
                        && (c.str("type").isEmpty() || ShowOfMineServlet.num(show, "type") == c.num("type", 0))) {
                    JsonObject card = ShowOfHotServlet.card(s, me, show);
                    card.addProperty("distance", metres(la, lo, lat, lng));
                    near.add(card);
                }
            }
            near.sort((a, b) -> a.get("distance").getAsInt() - b.get("distance").getAsInt());
        }
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject show : Paging.byIds(near, "id", c, "ids", o, "restids"))
            list.add(show);
        o.add("showlist", list);
        return o;
    }

    private static double degrees(JsonObject show, String key) {
        return show.has(key) && !show.get(key).isJsonNull() ? show.get(key).getAsDouble() : 0;
    }

    /** The distance on the earth's surface between two positions, in metres (haversine). */
    static int metres(double lat1, double lng1, double lat2, double lng2) {
        double dlat = Math.toRadians(lat2 - lat1), dlng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dlat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dlng / 2), 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }
}
