// Stub server (stands in for the shop server): what the buyer may post a review of, and its rating.
//   ProductListToShow: the items of his paid orders (not cancelled), newest order first, paged by the
//   order's timestamp, as XiuGouShaiItem (orderid, timestamp and the product's sellprice added).
//   SetItemStar: itemid, star -> the item is rated (star) and reviewed (isreview 1).
package server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ProductListToShow implements Endpoint {

    @Override
    public String[] names() {
        return new String[] { "ProductListToShow", "SetItemStar" };
    }

    @Override
    public JsonElement answer(Call c) {
        State s = c.server.state;
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject o : c.user().orders)
            if (Orders.num(o, "orderstatus") >= 0 && Orders.paid(o))
                for (JsonElement e : o.getAsJsonArray("orderitemlist")) {
                    JsonObject item = e.getAsJsonObject();
                    if (c.name.equals("SetItemStar") && item.get("itemid").getAsLong() == c.num("itemid", 0)) {
                        item.addProperty("star", c.num("star", 0));
                        item.addProperty("isreview", 1);
                        return new JsonObject();
                    }
                    JsonObject shown = item.deepCopy();
                    shown.add("orderid", o.get("orderid"));
                    shown.add("timestamp", o.get("timestamp"));
                    shown.add("sellprice", s.product(item.get("productid").getAsLong()).get("price"));
                    items.add(shown);
                }
        if (c.name.equals("SetItemStar"))
            throw new ApiError("400", "没有该商品");
        JsonArray list = new JsonArray();
        for (JsonObject item : Paging.byTime(items, "timestamp", c))
            list.add(item);
        JsonObject out = new JsonObject();
        out.add("orderitemlist", list);
        return out;
    }
}
