// Stub server: the social server's ShowServlet, a show (post) by type:
//   0 detail: si -> show (its label, subimgs as sis gave them)
//   1 publish: desc, img, label, ct, ip, st, gi, oid, star, ic, sis, vdesc, la, lo, clientid, imgwidth,
//     imgheight... -> showid; a clientid already published by the caller is refused 3016 "...:<showid>".
//     A public show tells each follower of its author (notice 106) and earns the author points.
//   2 delete (the author's own show): si;  3 report: si (counted on the show as reportcnt).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ShowServlet implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        User me = c.user();
        State s = c.server.state;
        JsonObject o = new JsonObject();
        if (c.num("type", 0) == 1)
            return publish(c, s, me);
        JsonObject show = s.shows.get(c.num("si", 0));
        if (show == null)
            throw new ApiError("3001", "该秀已不存在");
        switch ((int) c.num("type", 0)) {
        case 0:
            o.add("show", ShowOfHotServlet.card(s, me, show));
            return o;
        case 2:
            if (ShowOfMineServlet.num(show, "userid") != me.id)
                throw new ApiError("3002", "只能删除自己的秀");
            show.addProperty("isdel", 1);
            return o;
        case 3:
            show.addProperty("reportcnt", ShowOfMineServlet.num(show, "reportcnt") + 1);
            return o;
        default:
            throw new ApiError("400", "unknown type " + c.str("type"));
        }
    }

    private static JsonElement publish(Call c, State s, User me) {
        String clientid = c.str("clientid");
        long id = 1;
        for (JsonObject show : s.shows.values()) {
            if (!clientid.isEmpty() && ShowOfMineServlet.num(show, "userid") == me.id && show.has("clientid")
                    && clientid.equals(show.get("clientid").getAsString()))
                throw new ApiError("3016", "重复提交:" + show.get("id").getAsLong());
            id = Math.max(id, show.get("id").getAsLong() + 1);
        }
        JsonObject show = new JsonObject();
        show.addProperty("id", id);
        show.addProperty("userid", me.id);
        show.addProperty("description", c.str("desc"));
        show.addProperty("img", c.str("img"));
        show.addProperty("label", c.str("label"));
        show.addProperty("subimgs", c.str("sis"));
        show.addProperty("imgcount", c.num("ic", 1));
        show.addProperty("voicedescription", c.str("vdesc"));
        show.addProperty("imgwidth", c.num("imgwidth", 0));
        show.addProperty("imgheight", c.num("imgheight", 0));
        show.addProperty("type", c.num("st", 0));
        // The app caches a show with its goodsid as a number in SQL: "0" for a show of no product.
        show.addProperty("goodsid", c.str("gi").isEmpty() ? "0" : c.str("gi"));
        show.addProperty("orderid", c.str("oid"));
        show.addProperty("star", c.num("star", 0));
        show.addProperty("ispublic", c.num("ip", 1));
        show.addProperty("cantalk", c.num("ct", 1));
        show.addProperty("cantalkreal", c.num("ct", 1));
        show.addProperty("latitude", c.str("la").isEmpty() ? 0 : Double.parseDouble(c.str("la")));
        show.addProperty("longitude", c.str("lo").isEmpty() ? 0 : Double.parseDouble(c.str("lo")));
        show.addProperty("readbooks", c.str("readbooks"));
        show.addProperty("readtime", c.str("readtime"));
        show.addProperty("pubtimestamp", State.now());
        show.addProperty("likecnt", 0);
        show.addProperty("commentcnt", 0);
        show.addProperty("isdel", 0);
        show.addProperty("clientid", clientid);
        s.shows.put(id, show);
        Points.earn(me, c.num("st", 0) == 1 ? Points.PURCHASE_SHOW : Points.POST);
        if (c.num("ip", 1) == 1)
            for (User u : s.users.values())
                if (u.follows.containsKey(me.id)) {
                    JsonObject notice = PrivateMsgServlet.message(me, id, 106, "", true);
                    notice.addProperty("imgurl", c.str("img"));
                    notice.addProperty("suid", me.id);
                    s.notify(u, notice);
                }
        JsonObject o = new JsonObject();
        o.addProperty("showid", id);
        return o;
    }
}
