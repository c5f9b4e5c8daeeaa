// Stub server (stands in for the shop server): ProductDetail, a product's page: the catalogue's entry
// with its shop, the viewer's favourite, the count of favourites and buyers, and the group buy that
// gbid names (groupbuystatus 1 while it has not ended or sold out, else 2). The discount is in percent,
// 100 for none, since the page prices the product at price times discount. ProductOverview gives a
// product's title and picture.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ProductDetail implements Endpoint {

    @Override
    public String[] names() {
        return new String[] { "ProductDetail", "ProductOverview" };
    }

    @Override
    public JsonElement answer(Call c) {
        State s = c.server.state;
        long pid = c.num("pid", 0);
        JsonObject p = Products.product(s, pid), d = new JsonObject();
        if (c.name.equals("ProductOverview")) {
            d.add("title", p.get("title"));
            d.add("thumbimage", p.get("pic"));
            return d;
        }
        d = p.deepCopy();
        JsonObject shop = Products.find(s, "shops", "supplierid", p.get("supplierid").getAsLong());
        d.add("shopid", shop.get("supplierid"));
        d.add("shopname", shop.get("shopname"));
        d.add("shopimg", shop.get("shoplogo"));
        d.add("shopshowupid", shop.get("showupuserid"));
        int percent = Products.percent(p);
        d.addProperty("discount", percent > 0 ? percent : 100);
        d.addProperty("serverts", State.now());
        JsonObject f = Products.favorite(Products.viewer(c), pid);
        d.addProperty("isfavorite", f != null ? 1 : 0);
        d.addProperty("favoriteid", f != null ? f.get("favoriteid").getAsLong() : 0);
        d.addProperty("favoritecnt", Products.favoriteCount(s, pid));
        d.addProperty("discountfanscnt", Products.buyers(s, pid).size());
        d.addProperty("hxshopscount", p.has("hxshops") ? p.getAsJsonArray("hxshops").size() : 0);
        JsonObject g = Products.find(s, "groupbuys", "groupbuyid", c.num("gbid", 0));
        if (g != null && g.get("productid").getAsLong() == pid) {
            for (String k : new String[] { "groupbuyid", "groupbuyprice", "totalcnt", "soldcnt", "startts", "endts", "needfanscnt", "needvip" })
                d.add(k, g.get(k));
            d.addProperty("groupbuystatus", Products.groupBuyStatus(g) < 2 ? 1 : 2);
        }
        return d;
    }
}
