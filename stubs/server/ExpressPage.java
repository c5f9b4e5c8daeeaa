// Stub server (stands in for the shop's web site): the shipping page that LogisticsActivity shows,
// GET /MShop/order/ExpressForAPP2?oid=<order>&ui=<buyer>: the order's state as a small HTML page.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

public class ExpressPage {

    static final String PATH = "/MShop/order/ExpressForAPP2";

    static void get(StubServer server, HttpExchange x) throws IOException {
        long oid = 0, ui = 0;
        String query = x.getRequestURI().getQuery();
        for (String kv : (query == null ? "" : query).split("&")) {
            String[] p = kv.split("=", 2);
            if (p.length == 2 && p[1].matches("\\d+"))
                if (p[0].equals("oid"))
                    oid = Long.parseLong(p[1]);
                else if (p[0].equals("ui"))
                    ui = Long.parseLong(p[1]);
        }
        User u = server.state.users.get(ui);
        JsonObject o = null;
        for (JsonObject i : u == null ? new ArrayList<JsonObject>() : u.orders)
            if (i.get("orderid").getAsLong() == oid)
                o = Orders.shown(server.state, i);
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>物流动态</title></head><body>");
        if (o == null) {
            page.append("<p>订单不存在</p>");
        } else {
            page.append("<h3>订单 ").append(text(o, "ordercode")).append("：").append(text(o, "ordertype")).append("</h3>");
            page.append("<p>配送方式：").append(text(o, "realshippingmodename")).append("</p>");
            page.append("<p>物流公司：").append(text(o, "expresscompany")).append(" 运单号：").append(text(o, "shipordernumber")).append("</p>");
            page.append("<p>收货人：").append(text(o, "shipname")).append(" ").append(text(o, "shipaddress")).append("</p><ul>");
            for (JsonElement i : o.getAsJsonArray("orderitemlist"))
                page.append("<li>").append(text(i.getAsJsonObject(), "productname")).append(" ×").append(text(i.getAsJsonObject(), "quantity")).append("</li>");
            page.append("</ul>");
        }
        StubServer.send(x, o == null ? 404 : 200, "text/html; charset=utf-8", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The field as text, HTML-escaped; "" when absent. */
    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        String s = e == null || e.isJsonNull() ? "" : e.getAsString();
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
