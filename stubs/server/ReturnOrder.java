// Stub server (stands in for the shop server): ReturnOrder in its two forms. A goods return (orderid,
// itemid, cnt, reason) asks to send back cnt units of an item of a paid, shipped order (or one paid on
// delivery): the item's returnstatus becomes 0 (asked, waiting for the shop). A voucher refund (orderid,
// itemids: the JSON text [{"itemid","cnt"}]) refunds unused vouchers at once: each becomes returnstatus 2
// and its price goes back to the buyer's wallet (a type 1 entry).
package server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ReturnOrder implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        State s = c.server.state;
        User u = c.user();
        JsonObject o = Checkout.order(u, c.num("orderid", 0));
        if (!c.str("itemids").isEmpty()) {
            List<JsonObject> refunds = new ArrayList<JsonObject>();
            for (JsonElement e : JsonParser.parseString(c.str("itemids")).getAsJsonArray()) {
                JsonObject v = null;
                for (JsonElement i : Orders.vouchers(s, o))
                    if (i.getAsJsonObject().get("itemid").getAsLong() == e.getAsJsonObject().get("itemid").getAsLong())
                        v = i.getAsJsonObject();
                if (v == null || !Orders.usable(v) || refunds.contains(v))
                    throw new ApiError("5205", "消费券不能退款");
                refunds.add(v);
            }
            for (JsonObject v : refunds) {
                v.addProperty("returnstatus", 2);
                double price = v.get("price").getAsDouble();
                u.balance = Checkout.cents(u.balance + price);
                JsonObject p = s.product(v.get("productid").getAsLong());
                JsonObject w = Checkout.walletEntry(u, 1, "消费券退款：" + p.get("title").getAsString(), price, o.get("orderid").getAsLong());
                w.add("productid", p.get("productid"));
                w.add("showpic", p.get("pic"));
                w.addProperty("isconsumerproduct", 1);
            }
            return null;
        }
        JsonObject item = null;
        for (JsonElement e : o.getAsJsonArray("orderitemlist"))
            if (e.getAsJsonObject().get("itemid").getAsLong() == c.num("itemid", 0))
                item = e.getAsJsonObject();
        if (item == null)
            throw new ApiError("5206", "订单里没有这件商品");
        boolean returnable = Orders.num(o, "orderstatus") >= 0 && (Orders.num(o, "paymentstatus") == 2 && Orders.num(o, "shippingstatus") >= 2
                || "cod".equals(o.get("paymentgateway").getAsString()));
        if (!returnable || item.has("returnstatus") && Orders.num(item, "returnstatus") != -1)
            throw new ApiError("5207", "这件商品不能退货");
        if (c.str("reason").isEmpty())
            throw new ApiError("5208", "请填写退货理由");
        long cnt = c.num("cnt", 0);
        if (cnt < 1 || cnt > Orders.num(item, "quantity"))
            throw new ApiError("5209", "退货数量有误");
        item.addProperty("returnstatus", 0);
        item.addProperty("returncnt", cnt);
        item.addProperty("returnreason", c.str("reason"));
        return null;
    }
}
