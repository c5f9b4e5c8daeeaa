// Stub server: the shop method ProductBoughtCount, how many products the caller's recommendations sold
// (his 雷锋值 page): the purchase shows (晒单) of those who follow him, of products he had shown in a
// purchase show of his own before.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ProductBoughtCount implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        User me = c.user();
        State s = c.server.state;
        long cnt = 0;
        for (User fan : FollowerServlet.fans(s, me))
            for (JsonObject bought : s.shows.values())
                if (bought.get("userid").getAsLong() == fan.id && purchase(bought)) {
                    boolean shown = false;
                    for (JsonObject mine : s.shows.values())
                        shown |= mine.get("userid").getAsLong() == me.id && purchase(mine)
                                && mine.get("goodsid").getAsString().equals(bought.get("goodsid").getAsString())
                                && mine.get("pubtimestamp").getAsLong() < bought.get("pubtimestamp").getAsLong();
                    if (shown)
                        cnt++;
                }
        JsonObject o = new JsonObject();
        o.addProperty("productcnt", cnt);
        return o;
    }

    /** A purchase show (晒单) still there. */
    private static boolean purchase(JsonObject show) {
        return ShowOfMineServlet.num(show, "type") == 1 && ShowOfMineServlet.num(show, "isdel") == 0;
    }
}
