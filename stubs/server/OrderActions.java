// Stub server (stands in for the shop server): what the buyer does to an order of the list. CancelOrder
// closes an order that waits for payment (orderstatus -1): its stock goes back and the rebates it owed
// lapse (wallet entries type 5). DeleteOrder takes a closed or unpaid order off the list (an unpaid one is
// cancelled first). ConfirmOrder takes a shipped order as received (shippingstatus 3, orderstatus 2): the
// rebates it owed arrive in their sharers' wallets (frozen type 4 becomes type 3, and the money available).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class OrderActions implements Endpoint {

    @Override
    public String[] names() {
        return new String[] { "CancelOrder", "DeleteOrder", "ConfirmOrder" };
    }

    @Override
    public JsonElement answer(Call c) {
        State s = c.server.state;
        User u = c.user();
        JsonObject o = Checkout.order(u, c.num("orderid", 0));
        boolean open = Orders.num(o, "orderstatus") >= 0;
        if (c.name.equals("ConfirmOrder")) {
            if (!open || Orders.num(o, "shippingstatus") != 2)
                throw new ApiError("5203", "订单未发货，不能确认收货");
            o.addProperty("shippingstatus", 3);
            o.addProperty("orderstatus", 2);
            rebates(s, o, 3);
            return null;
        }
        if (open && Orders.paid(o)) {
            if (c.name.equals("CancelOrder") || Orders.num(o, "shippingstatus") < 3)
                throw new ApiError("5204", "订单已付款，不能" + (c.name.equals("CancelOrder") ? "取消" : "删除"));
        } else if (open) {
            o.addProperty("orderstatus", -1);
            for (JsonElement e : o.getAsJsonArray("orderitemlist"))
                restock(s, e.getAsJsonObject());
            rebates(s, o, 5);
        }
        if (c.name.equals("DeleteOrder"))
            u.orders.remove(o);
        return null;
    }

    /** The item's units go back to the stock of its sku (the product's sku with the item's specs). */
    private static void restock(State s, JsonObject item) {
        for (JsonElement sku : s.product(item.get("productid").getAsLong()).getAsJsonArray("skus"))
            if (sku.getAsJsonObject().get("specs").equals(item.get("specs")))
                sku.getAsJsonObject().addProperty("stock", sku.getAsJsonObject().get("stock").getAsLong() + Orders.num(item, "quantity"));
    }

    /** The order's frozen rebates (type 4) become type: 3 arrived (the money available), 5 lapsed. */
    private static void rebates(State s, JsonObject o, int type) {
        for (User sharer : s.users.values())
            for (JsonObject e : sharer.balanceDetails)
                if (Orders.num(e, "type") == 4 && e.get("orderid").getAsLong() == o.get("orderid").getAsLong()) {
                    e.addProperty("type", type);
                    if (type == 3)
                        sharer.balance = Checkout.cents(sharer.balance + e.get("money").getAsDouble());
                }
    }
}
