// Stub server (stands in for the shop server): vouchers (消费券). ConsumptionvolumeOrderDetail shows a
// voucher order with its vouchers and the shops that take them (the product's hxshops);
// ConsumptionVolumeList pages the user's usable vouchers, newest first. A merchant is the user that runs
// the product's shop (its showupuserid): ConsumptionVolumeDetail tells the scanning user about a code
// (ishxshop 1 when the merchant can take it; a code that no voucher has, no shop can), and
// WriteOffProduct takes it: refused with 5001 for an unknown code, 5002 when it can't be taken here
// (another shop's, refunded, unpaid or out of its dates), 5003 when it was taken already.
package server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Vouchers implements Endpoint {

    @Override
    public String[] names() {
        return new String[] { "ConsumptionvolumeOrderDetail", "ConsumptionVolumeList", "ConsumptionVolumeDetail", "WriteOffProduct" };
    }

    @Override
    public JsonElement answer(Call c) {
        State s = c.server.state;
        User u = c.user();
        if (c.name.equals("ConsumptionvolumeOrderDetail"))
            return orderDetail(s, Checkout.order(u, c.num("oid", 0)));
        if (c.name.equals("ConsumptionVolumeList"))
            return list(s, u, c);
        Object[] found = Orders.voucher(s, c.str("consumptionvolume"));
        JsonObject out = new JsonObject();
        out.addProperty("timenow", State.now());
        if (found == null && c.name.equals("ConsumptionVolumeDetail")) {
            out.addProperty("ishxshop", 0);
            return out;
        }
        if (found == null)
            throw new ApiError("5001", "消费券不存在");
        JsonObject v = (JsonObject) found[0], o = (JsonObject) found[1];
        JsonObject p = s.product(v.get("productid").getAsLong());
        boolean merchant = State.find(s.catalogue.get("shops"), "supplierid", p.get("supplierid").getAsLong()).get("showupuserid").getAsLong() == u.id;
        boolean inDates = v.get("volumestarttime").getAsLong() <= State.now() && State.now() <= v.get("volumeendtime").getAsLong();
        if (c.name.equals("ConsumptionVolumeDetail")) {
            out.add("timestart", v.get("volumestarttime"));
            out.add("timeend", v.get("volumeendtime"));
            out.addProperty("ishxshop", merchant ? 1 : 0);
            out.add("consumptionvolumestatus", v.get("consumptionvolumestatus"));
            out.addProperty("returnstatus", Orders.usable(v) || Orders.num(v, "consumptionvolumestatus") == 1 ? "" : v.get("returnstatus").getAsString());
            out.add("pic", p.get("pic"));
            out.add("name", p.get("title"));
            out.addProperty("price", v.get("price").getAsString());
            return out;
        }
        if (Orders.num(v, "consumptionvolumestatus") == 1)
            throw new ApiError("5003", "消费券已使用");
        if (!merchant || !Orders.usable(v) || !inDates || Orders.num(o, "orderstatus") < 0)
            throw new ApiError("5002", "消费券不能在本店使用");
        JsonObject hx = p.getAsJsonArray("hxshops").get(0).getAsJsonObject();
        v.addProperty("consumptionvolumestatus", 1);
        v.addProperty("hxtime", State.now());
        v.add("hxshopname", hx.get("shopname"));
        v.add("hxaddress", hx.get("shopaddress"));
        v.add("hxtel", hx.get("telphone"));
        return null;
    }

    private static JsonObject orderDetail(State s, JsonObject o) {
        if (!Orders.voucherOrder(o))
            throw new ApiError("5201", "订单不存在");
        JsonObject first = o.getAsJsonArray("orderitemlist").get(0).getAsJsonObject();
        JsonObject p = s.product(first.get("productid").getAsLong());
        JsonObject out = new JsonObject();
        for (String key : new String[] { "orderid", "ordercode", "orderitemcnt", "orderprice", "orderstatus", "paymentgateway",
                "paymentstatus", "paymenttypeid", "paymenttypename", "remark", "shippingstatus", "timestamp", "groupbuystatus", "shipcellphone" })
            out.add(key, o.get(key));
        out.add("ordertype", Orders.shown(s, o).get("ordertype"));
        out.add("createtime", o.get("timestamp"));
        out.add("productname", first.get("productname"));
        out.add("pic", first.get("pic"));
        out.add("hxshops", p.get("hxshops"));
        out.addProperty("hxshopscount", p.getAsJsonArray("hxshops").size());
        out.add("orderitemlist", Orders.vouchers(s, o));
        return out;
    }

    /** The user's usable vouchers of paid orders; createddate, each voucher's own, is its order's time plus its place. */
    private static JsonObject list(State s, User u, Call c) {
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject o : u.orders) {
            int n = 0;
            for (JsonElement e : Orders.vouchers(s, o)) {
                JsonObject v = e.getAsJsonObject(), p = s.product(v.get("productid").getAsLong());
                n++;
                if (!Orders.usable(v) || Orders.num(o, "orderstatus") < 0)
                    continue;
                JsonObject l = new JsonObject();
                for (String key : new String[] { "consumptionvolume", "consumptionvolumestatus", "volumestarttime", "volumeendtime", "quantity", "productid", "itemid" })
                    l.add(key, v.get(key));
                l.add("productname", p.get("title"));
                l.add("pic", p.get("pic"));
                l.add("adjustedprice", v.get("price"));
                l.addProperty("createddate", o.get("timestamp").getAsLong() - n);
                l.add("usedtime", v.get("hxtime"));
                all.add(l);
            }
        }
        JsonArray page = new JsonArray();
        for (JsonObject l : Paging.byTime(all, "createddate", c))
            page.add(l);
        JsonObject out = new JsonObject();
        out.add("orderitemlist", page);
        // The app reads the cursor at list_count - 1: this page's count.
        out.addProperty("list_count", page.size());
        return out;
    }
}
