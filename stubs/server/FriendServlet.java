// Stub server: the social server's FriendServlet. Type 0 takes the caller's phone book (al: [{mobile,
// status}]): its new mobiles join User.phoneBook, and contactver counts each change; those of registered
// users come back as his friends from the phone book in FollowerServlet type 2.
// Type 3 is a user's profile as the caller sees it:
// friendinfo with the caller's remark for him and whether each follows the other; with needfanscnt 1 how
// many he follows and how many follow him, with getp 1 his contribution and its rank in his circle.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class FriendServlet implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        User me = c.user();
        State s = c.server.state;
        switch (c.str("type")) {
        case "0":
            int before = me.phoneBook.size();
            for (JsonElement e : c.params.getAsJsonArray("al"))
                me.phoneBook.putIfAbsent(e.getAsJsonObject().get("mobile").getAsString(), State.now());
            if (me.phoneBook.size() > before)
                me.contactver++;
            return null;
        case "3":
            User u = s.users.get(c.num("fid", 0));
            if (u == null)
                throw new ApiError("0112", "用户不存在");
            JsonObject info = new JsonObject(), o = new JsonObject();
            info.addProperty("id", u.id);
            info.addProperty("nickname", u.nickname);
            info.addProperty("remark", me.remarks.getOrDefault(u.id, ""));
            info.addProperty("sex", u.sex);
            info.addProperty("pic", u.pic);
            info.addProperty("mobile", u.mobile);
            info.addProperty("isfollowed", me.follows.containsKey(u.id) ? 1 : 0);
            info.addProperty("isfans", u.follows.containsKey(me.id) ? 1 : 0);
            info.addProperty("isfriend", me.follows.containsKey(u.id) ? 1 : 0);
            // A user who runs a shop of the catalogue (its showupuserid) is its supplier.
            info.addProperty("supplierid", 0);
            for (JsonElement shop : s.catalogue.getAsJsonArray("shops"))
                if (shop.getAsJsonObject().get("showupuserid").getAsLong() == u.id) {
                    info.add("supplierid", shop.getAsJsonObject().get("supplierid"));
                    info.add("shopname", shop.getAsJsonObject().get("shopname"));
                }
            o.add("friendinfo", info);
            if (c.num("needfanscnt", 0) == 1) {
                o.addProperty("followcnt", u.follows.size());
                o.addProperty("fanscnt", FollowerServlet.fans(s, u).size());
            }
            if (c.num("getp", 0) == 1) {
                JsonObject up = Points.userpoint(s, u, false), point = new JsonObject();
                point.add("contribution", up.get("contribution"));
                point.add("contributionrank", up.get("contributionrank"));
                o.add("userpoint", point);
            }
            return o;
        default:
            throw new ApiError("400", "unknown type " + c.str("type"));
        }
    }
}
