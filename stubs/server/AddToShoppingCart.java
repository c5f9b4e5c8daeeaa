// Stub server (stands in for the shop server): AddToShoppingCart puts cnt of a product's sku (pid,
// skuid) in the caller's cart (User.cart): onto its line when the cart has that sku already, else on a
// new line. The cart's other methods are the cart issue's.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AddToShoppingCart implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        State s = c.server.state;
        User u = c.user();
        long pid = c.num("pid", 0), skuid = c.num("skuid", 0), cnt = c.num("cnt", 1);
        boolean known = false;
        for (JsonElement e : Products.product(s, pid).getAsJsonArray("skus"))
            known |= e.getAsJsonObject().get("skuid").getAsLong() == skuid;
        if (!known)
            throw new ApiError("4004", "商品规格不存在");
        for (JsonObject line : u.cart.values())
            if (line.get("skuid").getAsLong() == skuid) {
                line.addProperty("cnt", line.get("cnt").getAsLong() + cnt);
                return null;
            }
        JsonObject line = new JsonObject();
        line.addProperty("cartid", s.newShopId());
        line.addProperty("productid", pid);
        line.addProperty("skuid", skuid);
        line.addProperty("cnt", cnt);
        u.cart.put(line.get("cartid").getAsLong(), line);
        return null;
    }
}
