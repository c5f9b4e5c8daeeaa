// Stub server: the shop's countries and regions, from the catalogue. GetRegions lists the regions of the
// country countryid under the region prid (0: the top level).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Regions implements Endpoint {

    @Override
    public String[] names() {
        return new String[] { "GetCountries", "GetRegions" };
    }

    @Override
    public JsonElement answer(Call c) {
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        if (c.name.equals("GetCountries")) {
            list = c.server.state.catalogue.getAsJsonArray("countries");
        } else {
            for (JsonElement e : c.server.state.catalogue.getAsJsonArray("regions")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("parentid").getAsLong() == c.num("prid", 0) && r.get("countryid").getAsLong() == c.num("countryid", 0)) {
                    JsonObject i = new JsonObject();
                    i.add("id", r.get("id"));
                    i.add("name", r.get("name"));
                    list.add(i);
                }
            }
        }
        out.add("regionlist", list);
        return out;
    }
}
