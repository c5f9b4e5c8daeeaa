// Stub server (stands in for the shop server): the wallet. GetBalanceSurvey gives the available balance,
// what is not yet available (frozen rebates, wallet entries type 4) and their sum. GetBalanceDetailsList
// pages the entries of one kind (type 1 all, 2 those of the available balance, 3 those not yet available),
// newest first by date; its result is the array itself.
package server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Balance implements Endpoint {

    @Override
    public String[] names() {
        return new String[] { "GetBalanceSurvey", "GetBalanceDetailsList" };
    }

    @Override
    public JsonElement answer(Call c) {
        User u = c.user();
        long kind = c.num("type", 1);
        double frozen = 0;
        List<JsonObject> entries = new ArrayList<JsonObject>();
        for (JsonObject e : u.balanceDetails) {
            int type = Orders.num(e, "type");
            frozen += type == 4 ? e.get("money").getAsDouble() : 0;
            if (kind == 1 || kind == 3 && type == 4 || kind == 2 && type != 4 && type != 5)
                entries.add(e);
        }
        if (c.name.equals("GetBalanceDetailsList")) {
            JsonArray page = new JsonArray();
            for (JsonObject e : Paging.byTime(entries, "date", c))
                page.add(e);
            return page;
        }
        JsonObject out = new JsonObject();
        out.addProperty("availablebalance", Checkout.cents(u.balance));
        out.addProperty("unavailablebalance", Checkout.cents(frozen));
        out.addProperty("totalbalance", Checkout.cents(u.balance + frozen));
        return out;
    }
}
