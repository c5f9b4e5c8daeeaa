// Stub server: the shop's cart calls on the user's cart (User.cart). GetShoppingCart lists it newest first
// with each sku's price, stock and specs now; ModifyShoppingCart sets a row's count (1 to the stock);
// RemoveFromShoppingCart drops the rows scid names.
package server;

import java.util.Iterator;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ShoppingCart implements Endpoint {

    @Override
    public String[] names() {
        return new String[] { "GetShoppingCart", "ModifyShoppingCart", "RemoveFromShoppingCart" };
    }

    @Override
    public JsonElement answer(Call c) {
        State s = c.server.state;
        User u = c.user();
        if (c.name.equals("ModifyShoppingCart")) {
            JsonObject row = null;
            for (JsonObject r : u.cart)
                if (r.get("cartid").getAsLong() == c.num("scid", 0))
                    row = r;
            if (row == null)
                throw new ApiError("5103", "购物车中没有这件商品");
            long cnt = c.num("cnt", 0);
            if (cnt < 1 || cnt > Checkout.sku(s, row.get("skuid").getAsLong())[1].get("stock").getAsLong())
                throw new ApiError("5104", "购买数量不能超过库存量");
            row.addProperty("cnt", cnt);
            return null;
        }
        if (c.name.equals("RemoveFromShoppingCart")) {
            JsonArray ids = c.params.getAsJsonArray("scid");
            for (Iterator<JsonObject> i = u.cart.iterator(); i.hasNext();)
                if (ids.contains(i.next().get("cartid")))
                    i.remove();
            return null;
        }
        JsonArray list = new JsonArray();
        for (int i = u.cart.size() - 1; i >= 0; i--) {
            JsonObject r = u.cart.get(i), ps[] = Checkout.sku(s, r.get("skuid").getAsLong());
            JsonObject o = Checkout.row(s, ps[0], ps[1], r.get("cnt").getAsLong(), 0);
            o.add("cartid", r.get("cartid"));
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("productlist", list);
        return out;
    }
}
