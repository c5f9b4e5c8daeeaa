// Stub server: the social server's ThirdPartUserServlet, for accounts of a platform pt ("0" QQ, "1" WeChat,
// "2" Weibo) named by openid. Type 0 logs in the user bound to it (0143 when none is), 1 binds it to a
// mobile with an SMS code (registering the mobile if new) and logs in, 2 binds it to the logged-in user,
// 3 unbinds the user's platform, 4 lists the user's bindings.
package server;

import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ThirdPartUserServlet implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        State s = c.server.state;
        String pt = c.str("pt"), openid = c.str("openid");
        User u;
        switch (c.str("type")) {
        case "0":
            u = boundTo(s, pt, openid);
            if (u == null)
                throw new ApiError("0143", "该账号尚未绑定手机号");
            return s.login(u);
        case "1":
            String ic = c.str("ic"), mobile = c.str("mobile");
            s.checkCode(ic, mobile, c.str("code"));
            u = s.byMobile(ic, mobile);
            if (u == null) {
                u = s.addUser(ic, mobile, c.str("pwd"));
                u.nickname = c.str("nickname");
                u.pic = c.str("pic");
            }
            u.openids.put(pt, openid);
            return s.login(u);
        case "2":
            u = c.user();
            User other = boundTo(s, pt, openid);
            if (other != null && other != u)
                throw new ApiError("0144", "该账号已绑定其他用户");
            u.openids.put(pt, openid);
            return null;
        case "3":
            c.user().openids.remove(pt);
            return null;
        case "4":
            JsonArray data = new JsonArray();
            for (Map.Entry<String, String> e : c.user().openids.entrySet()) {
                JsonObject b = new JsonObject();
                b.addProperty("openid", e.getValue());
                b.addProperty("type", Integer.parseInt(e.getKey()));
                data.add(b);
            }
            JsonObject o = new JsonObject();
            o.add("data", data);
            return o;
        default:
            throw new ApiError("400", "unknown type " + c.str("type"));
        }
    }

    private static User boundTo(State s, String pt, String openid) {
        for (User u : s.users.values())
            if (openid.equals(u.openids.get(pt)))
                return u;
        return null;
    }
}
