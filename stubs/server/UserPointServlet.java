// Stub server: the social server's UserPointServlet (Points holds the rules). Type 0 is the points
// summary of the user gui names (or the caller), 1 the caller's detail with today's tasks, 2 the daily
// check-in that the app sends before its first call of a day (the first one of a day earns
// Points.LOGIN; every one answers success), 3 the caller's friend circle ranked by the points pt names.
package server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class UserPointServlet implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        User u = c.user();
        State s = c.server.state;
        JsonObject o = new JsonObject();
        switch (c.str("type")) {
        case "0":
            User of = c.str("gui").isEmpty() ? u : s.users.get(c.num("gui", 0));
            if (of == null)
                throw new ApiError("0112", "用户不存在");
            o.add("userpoint", Points.userpoint(s, of, false));
            return o;
        case "1":
            o.add("userpoint", Points.userpoint(s, u, true));
            return o;
        case "2":
            String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
            if (!today.equals(u.checkinDate)) {
                u.checkinDate = today;
                Points.earn(u, Points.LOGIN);
            }
            return null;
        case "3":
            int kind = Points.KINDS.indexOf(c.str("pt"));
            if (kind < 0)
                throw new ApiError("400", "unknown pt " + c.str("pt"));
            JsonArray users = new JsonArray();
            for (User f : Points.circle(s, u, kind)) {
                JsonObject i = new JsonObject();
                i.addProperty("id", f.id);
                i.addProperty("nickname", f.nickname);
                i.addProperty("pic", f.pic);
                i.addProperty("mobile", f.mobile);
                i.addProperty("sex", f.sex);
                i.addProperty("point", String.valueOf(f.points[kind]));
                users.add(i);
            }
            o.add("users", users);
            return o;
        default:
            throw new ApiError("400", "unknown type " + c.str("type"));
        }
    }
}
