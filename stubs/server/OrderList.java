// Stub server (stands in for the shop server): the user's orders. OrderList gives a tab's page (type 0 all,
// 1 to pay, 2 to ship, 3 to receive, 4 vouchers unused; newest first, by timestamp) with the counts the
// tabs' badges show; OrderDetail gives one order.
package server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class OrderList implements Endpoint {

    @Override
    public String[] names() {
        return new String[] { "OrderList", "OrderDetail" };
    }

    @Override
    public JsonElement answer(Call c) {
        State s = c.server.state;
        User u = c.user();
        if (c.name.equals("OrderDetail"))
            return Orders.shown(s, Checkout.order(u, c.num("oid", 0)));
        List<JsonObject> tab = new ArrayList<JsonObject>();
        int waitpay = 0, waitreceive = 0;
        for (JsonObject o : u.orders) {
            if (Orders.inTab(s, o, c.num("type", 0)))
                tab.add(o);
            waitpay += Orders.inTab(s, o, 1) ? 1 : 0;
            waitreceive += Orders.inTab(s, o, 3) ? 1 : 0;
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : Paging.byTime(tab, "timestamp", c))
            list.add(Orders.shown(s, o));
        JsonObject out = new JsonObject();
        out.add("orderlist", list);
        out.addProperty("waitpaycnt", waitpay);
        out.addProperty("waitreceivecnt", waitreceive);
        return out;
    }
}
