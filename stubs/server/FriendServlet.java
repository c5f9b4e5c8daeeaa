// Stub server: the social server's FriendServlet. Type 3 is a user's profile (fid) as the calling user
// sees it: who follows whom between the two, follow and fan counts (needfanscnt 1) and points with
// their rank among all users (getp 1). Every number goes as a number, as the app parses each one.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class FriendServlet implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        switch (c.str("type")) {
        case "3":
            return profile(c, c.user());
        default:
            throw new ApiError("400", "unknown type " + c.str("type"));
        }
    }

    private static JsonObject profile(Call c, User me) {
        State s = c.server.state;
        User u = s.users.get(c.num("fid", 0));
        if (u == null)
            throw new ApiError("0112", "该用户不存在");
        boolean followed = me.follows.containsKey(u.id), fan = u.follows.containsKey(me.id);
        JsonObject info = new JsonObject();
        info.addProperty("id", u.id);
        info.addProperty("nickname", u.nickname);
        info.addProperty("remark", "");
        info.addProperty("sex", u.sex);
        info.addProperty("pic", u.pic);
        info.addProperty("mobile", u.mobile);
        long supplierid = 0;
        String shopname = "";
        for (JsonElement e : s.catalogue.getAsJsonArray("shops")) {
            JsonObject shop = e.getAsJsonObject();
            if (shop.get("showupuserid").getAsLong() == u.id) {
                supplierid = shop.get("supplierid").getAsLong();
                shopname = shop.get("shopname").getAsString();
            }
        }
        info.addProperty("supplierid", supplierid);
        info.addProperty("shopname", shopname);
        info.addProperty("isfollowed", followed ? 1 : 0);
        info.addProperty("isfans", fan ? 1 : 0);
        info.addProperty("isfriend", followed && fan ? 1 : 0);
        JsonObject o = new JsonObject();
        o.add("friendinfo", info);
        if (c.num("needfanscnt", 0) == 1) {
            long fans = 0;
            for (User other : s.users.values())
                if (other.follows.containsKey(u.id))
                    fans++;
            o.addProperty("followcnt", u.follows.size());
            o.addProperty("fanscnt", fans);
        }
        if (c.num("getp", 0) == 1) {
            long rank = 1;
            for (User other : s.users.values())
                if (other.contribution > u.contribution)
                    rank++;
            JsonObject point = new JsonObject();
            point.addProperty("contribution", u.contribution);
            point.addProperty("contributionrank", rank);
            o.add("userpoint", point);
        }
        return o;
    }
}
