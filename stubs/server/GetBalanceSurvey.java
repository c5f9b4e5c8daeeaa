// Stub server: the shop method GetBalanceSurvey, the caller's balance (余额) in yuan: in all, available
// and not yet available.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class GetBalanceSurvey implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        User me = c.user();
        JsonObject o = new JsonObject();
        o.addProperty("totalbalance", me.availablebalance + me.unavailablebalance);
        o.addProperty("availablebalance", me.availablebalance);
        o.addProperty("unavailablebalance", me.unavailablebalance);
        return o;
    }
}
