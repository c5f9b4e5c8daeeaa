// Stub server: the social server's UpYunServlet, the sticker ("tietu") catalogue that the data file holds:
//   type 0 its version (ver);  type 1 its classes (data: classid, classname, logo, imgs).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class UpYunServlet implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        JsonObject tietu = c.server.state.catalogue.getAsJsonObject("tietu"), o = new JsonObject();
        if (c.num("type", 0) == 0)
            o.add("ver", tietu.get("ver"));
        else
            o.add("data", tietu.get("data"));
        return o;
    }
}
