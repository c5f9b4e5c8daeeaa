// Stub server: the social server's RemarkServlet, the caller's remarks (备注名) for other users. Type 0
// sets fui's remark (an empty one removes it) and answers the new remarkver; type 1 answers remarkver
// and the whole remarklist.
package server;

import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class RemarkServlet implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        User me = c.user();
        JsonObject o = new JsonObject();
        switch (c.str("type")) {
        case "0":
            if (!c.server.state.users.containsKey(c.num("fui", 0)))
                throw new ApiError("0112", "用户不存在");
            if (c.str("remark").isEmpty())
                me.remarks.remove(c.num("fui", 0));
            else
                me.remarks.put(c.num("fui", 0), c.str("remark"));
            o.addProperty("remarkver", ++me.remarkver);
            return o;
        case "1":
            JsonArray list = new JsonArray();
            for (Map.Entry<Long, String> r : me.remarks.entrySet()) {
                JsonObject i = new JsonObject();
                i.addProperty("userid", r.getKey());
                i.addProperty("remark", r.getValue());
                list.add(i);
            }
            o.addProperty("remarkver", me.remarkver);
            o.add("remarklist", list);
            return o;
        default:
            throw new ApiError("400", "unknown type " + c.str("type"));
        }
    }
}
