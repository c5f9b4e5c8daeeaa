// Stub server: the shop method GetBalanceSurvey, the caller's balance (余额) in yuan: in all and available
// (the same, as no money waits to become available here), and none not yet available.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class GetBalanceSurvey implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        User me = c.user();
        JsonObject o = new JsonObject();
        o.addProperty("totalbalance", me.balance);
        o.addProperty("availablebalance", me.balance);
        o.addProperty("unavailablebalance", 0);
        return o;
    }
}
