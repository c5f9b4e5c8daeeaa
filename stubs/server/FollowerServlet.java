// Stub server: the social server's FollowerServlet. Type 0 follows fid (3013 when already following; he gets notice 104),
// 1 unfollows him, 2 lists whom fid follows (the caller's own list also his friends from the phone book:
// the registered users of User.phoneBook, since he uploaded them) and 3 who follows fid, newest first as
// the caller sees each (Paging.byTime over the follow times; with tslocal only those newer, and
// deleteuserids for the ids of checkuserids that left the list), 4 counts whom the caller follows and who
// follows him.
package server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class FollowerServlet implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        User me = c.user();
        State s = c.server.state;
        JsonObject o = new JsonObject();
        String type = c.str("type");
        if (type.equals("4")) {
            o.addProperty("followcnt", me.follows.size());
            o.addProperty("fanscnt", fans(s, me).size());
            return o;
        }
        User u = s.users.get(c.num("fid", 0));
        if (u == null)
            throw new ApiError("0112", "用户不存在");
        switch (type) {
        case "0":
            if (u == me)
                throw new ApiError("3014", "不可以关注自己哦");
            if (me.follows.containsKey(u.id))
                throw new ApiError("3013", "已经关注过TA了");
            me.follows.put(u.id, State.now());
            s.notify(u, PrivateMsgServlet.message(me, 0, 104, "", true));
            o.add("userinfo", item(me, u, State.now()));
            return o;
        case "1":
            me.follows.remove(u.id);
            o.addProperty("userid", u.id);
            return o;
        case "2":
        case "3":
            List<JsonObject> all = new ArrayList<JsonObject>(), newer = new ArrayList<JsonObject>();
            if (type.equals("2")) {
                for (long id : u.follows.keySet())
                    if (s.users.containsKey(id))
                        all.add(0, item(me, s.users.get(id), u.follows.get(id)));
                if (u == me)
                    for (User f : s.users.values())
                        if (f != me && me.phoneBook.containsKey(f.mobile) && !me.follows.containsKey(f.id))
                            all.add(item(me, f, me.phoneBook.get(f.mobile)));
                o.addProperty("contactver", me.contactver);
            } else {
                for (User f : fans(s, u))
                    all.add(item(me, f, f.follows.get(u.id)));
            }
            long tslocal = c.num("tslocal", 0);
            for (JsonObject i : all)
                if (i.get("timestamp").getAsLong() > tslocal)
                    newer.add(i);
            List<JsonObject> page = Paging.byTime(newer, "timestamp", c);
            JsonArray users = new JsonArray(), gone = new JsonArray();
            for (JsonObject i : page)
                users.add(i);
            o.add("users", users);
            if (c.params.has("checkuserids"))
                for (JsonElement id : c.params.getAsJsonArray("checkuserids")) {
                    boolean kept = false;
                    for (JsonObject i : all)
                        kept |= i.get("id").getAsLong() == id.getAsLong();
                    if (!kept)
                        gone.add(id);
                }
            o.add("deleteuserids", gone);
            o.addProperty("timestamp", page.isEmpty() ? c.str("ts") : page.get(page.size() - 1).get("timestamp").getAsString());
            if (c.num("rf", 1) == 1)
                o.addProperty("usercnt", all.size());
            return o;
        default:
            throw new ApiError("400", "unknown type " + type);
        }
    }

    /** Who follows u, the latest to follow first. */
    static List<User> fans(State s, User u) {
        List<User> fans = new ArrayList<User>();
        for (User f : s.users.values())
            if (f.follows.containsKey(u.id))
                fans.add(f);
        fans.sort((a, b) -> Long.compare(b.follows.get(u.id), a.follows.get(u.id)));
        return fans;
    }

    /** User u in a list as me sees him (the app's JsonGuanzhuItem and AddBookListItem): ts is when the follow began. */
    static JsonObject item(User me, User u, long ts) {
        JsonObject i = new JsonObject();
        i.addProperty("id", u.id);
        i.addProperty("ic", u.ic);
        i.addProperty("mobile", u.mobile);
        i.addProperty("nickname", u.nickname);
        i.addProperty("remark", me.remarks.getOrDefault(u.id, ""));
        i.addProperty("pic", u.pic);
        i.addProperty("sex", u.sex);
        i.addProperty("isfollowed", me.follows.containsKey(u.id) ? 1 : 0);
        i.addProperty("isfriend", me.follows.containsKey(u.id) ? 1 : 0);
        i.addProperty("isfans", u.follows.containsKey(me.id) ? 1 : 0);
        i.addProperty("isreg", 1);
        i.addProperty("timestamp", ts);
        return i;
    }
}
