// Stub server: the shop's address book (User.addresses). AdressList gives each address with its region
// path (key "regionlist", as the app reads it); AddAdress adds one in the region's country (the first one
// is the default); ModifyAdress changes what the call sends (XFQPhoneActivity sends the mobile alone);
// DeleteAdress removes aids; SetDefaultAdress makes aid the one default.
package server;

import java.util.Iterator;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Addresses implements Endpoint {

    @Override
    public String[] names() {
        return new String[] { "AdressList", "AddAdress", "ModifyAdress", "DeleteAdress", "SetDefaultAdress" };
    }

    @Override
    public JsonElement answer(Call c) {
        State s = c.server.state;
        User u = c.user();
        JsonObject out = new JsonObject();
        switch (c.name) {
        case "AddAdress":
            JsonObject a = new JsonObject();
            a.addProperty("adressid", s.nextAddressId++);
            a.addProperty("isdefault", u.addresses.isEmpty() ? 1 : 0);
            a.addProperty("regionid", 0);
            a.addProperty("countryid", 0);
            for (String k : new String[] { "name", "mobile", "zipcode", "adress" })
                a.addProperty(k, "");
            set(s, a, c);
            u.addresses.add(a);
            out.add("adressid", a.get("adressid"));
            return out;
        case "ModifyAdress":
            set(s, Checkout.address(u, c.num("aid", 0)), c);
            return null;
        case "DeleteAdress":
            JsonArray ids = c.params.getAsJsonArray("aids");
            for (Iterator<JsonObject> i = u.addresses.iterator(); i.hasNext();)
                if (ids.contains(i.next().get("adressid")))
                    i.remove();
            return null;
        case "SetDefaultAdress":
            Checkout.address(u, c.num("aid", 0));
            for (JsonObject o : u.addresses)
                o.addProperty("isdefault", o.get("adressid").getAsLong() == c.num("aid", 0) ? 1 : 0);
            return null;
        default:
            JsonArray list = new JsonArray();
            for (JsonObject o : u.addresses) {
                JsonObject i = o.deepCopy();
                i.add("regionpath", s.regionPath(o.get("regionid").getAsLong()));
                list.add(i);
            }
            out.add("regionlist", list);
            return out;
        }
    }

    /** Sets the fields the call sends; a region sets the country too, and must be the catalogue's. */
    private static void set(State s, JsonObject a, Call c) {
        for (String k : new String[] { "name", "mobile", "zipcode", "adress" })
            if (c.params.has(k) && !c.params.get(k).isJsonNull())
                a.addProperty(k, c.str(k));
        if (c.num("regionid", 0) > 0) {
            JsonObject r = State.find(s.catalogue.get("regions"), "id", c.num("regionid", 0));
            if (r == null)
                throw new ApiError("5111", "请选择  省  市  县");
            a.add("regionid", r.get("id"));
            a.add("countryid", r.get("countryid"));
        }
    }
}
