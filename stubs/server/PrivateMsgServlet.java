// Stub server: the social server's PrivateMsgServlet, by tp. A message goes to the inbox of the user it is
// sent to (State.notify), with the notices that others' actions put there; tp 1 hands the inbox out once.
// A conversation is a show ("0" for none) and two users; its sides are named to each other (public) when it
// is about no show, or once each side poked the other in it (type 2): both then get a type 3 message.
//   tp 0  send: type, content, toid, showid                   -> pubtime
//   tp 1  the inbox                                           -> msglist
//   tp 2  toid, showid: is the conversation public            -> ispublic, friendinfo (when public)
//   tp 3  st = JSON text [{"showid","toid"}]: the same for each -> publiclist [{toid, fid, showid, ispublic, friendinfo}]
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class PrivateMsgServlet implements Endpoint {

    /** The text of the type 3 message that tells both sides they are named to each other. */
    static final String REVEALED = "你们互相捅了对方，已公开身份";

    @Override
    public JsonElement answer(Call c) {
        State s = c.server.state;
        User me = c.user();
        JsonObject o = new JsonObject();
        switch ((int) c.num("tp", -1)) {
        case 0: {
            User to = s.users.get(c.num("toid", 0));
            if (to == null)
                throw new ApiError("400", "对方不存在");
            long showid = c.num("showid", 0), type = c.num("type", 0);
            o.addProperty("pubtime", s.notify(to, message(me, showid, type, c.str("content"), isPublic(showid, me, to))));
            if (type == 2)
                Points.earn(to, Points.POKED);
            if (type == 2 && me.pokes.add(showid + ":" + to.id) && to.pokes.contains(showid + ":" + me.id)) {
                s.notify(to, message(me, showid, 3, REVEALED, true));
                s.notify(me, message(to, showid, 3, REVEALED, true));
            }
            return o;
        }
        case 1: {
            JsonArray list = new JsonArray();
            for (JsonObject m : me.inbox)
                list.add(m);
            me.inbox.clear();
            o.add("msglist", list);
            return o;
        }
        case 2: {
            User other = s.users.get(c.num("toid", 0));
            boolean open = other != null && isPublic(c.num("showid", 0), me, other);
            o.addProperty("ispublic", open);
            if (open)
                o.add("friendinfo", friendinfo(other));
            return o;
        }
        case 3: {
            JsonArray list = new JsonArray();
            for (JsonElement e : JsonParser.parseString(c.str("st")).getAsJsonArray()) {
                JsonObject pair = e.getAsJsonObject(), item = new JsonObject();
                long showid = pair.get("showid").getAsLong();
                User other = s.users.get(pair.get("toid").getAsLong());
                boolean open = other != null && isPublic(showid, me, other);
                item.add("toid", pair.get("toid"));
                item.addProperty("fid", me.id);
                item.addProperty("showid", showid);
                item.addProperty("ispublic", open);
                if (open)
                    item.add("friendinfo", friendinfo(other));
                list.add(item);
            }
            o.add("publiclist", list);
            return o;
        }
        default:
            throw new ApiError("400", "tp 不对");
        }
    }

    static JsonObject message(User from, long showid, long type, String content, boolean open) {
        JsonObject m = new JsonObject();
        m.addProperty("showid", showid);
        m.addProperty("type", type);
        m.addProperty("content", content);
        m.addProperty("fromid", from.id);
        m.addProperty("ispublic", open ? 1 : 0);
        return m;
    }

    static boolean isPublic(long showid, User a, User b) {
        return showid == 0 || (a.pokes.contains(showid + ":" + b.id) && b.pokes.contains(showid + ":" + a.id));
    }

    /** The other side as the app's primsgfrienditem. */
    private static JsonObject friendinfo(User u) {
        JsonObject f = new JsonObject();
        f.addProperty("uid", u.id);
        f.addProperty("userid", u.id);
        f.addProperty("nickname", u.nickname);
        f.addProperty("pic", u.pic);
        f.addProperty("mobile", u.mobile);
        f.addProperty("sex", u.sex);
        f.addProperty("isreg", 1);
        return f;
    }
}
