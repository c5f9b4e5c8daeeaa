// Stub server (stands in for the shop server): AddToShoppingCart puts cnt of a product's sku (pid,
// skuid) in the caller's cart (User.cart, which ShoppingCart lists and changes): onto its row when the
// cart has that sku already, else on a new row.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AddToShoppingCart implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        State s = c.server.state;
        User u = c.user();
        long skuid = c.num("skuid", 0), cnt = c.num("cnt", 1);
        long pid = Checkout.sku(s, skuid)[0].get("productid").getAsLong();
        for (JsonObject line : u.cart)
            if (line.get("skuid").getAsLong() == skuid) {
                line.addProperty("cnt", line.get("cnt").getAsLong() + cnt);
                return null;
            }
        JsonObject line = new JsonObject();
        line.addProperty("cartid", s.nextCartId++);
        line.addProperty("productid", pid);
        line.addProperty("skuid", skuid);
        line.addProperty("cnt", cnt);
        u.cart.add(line);
        return null;
    }
}
