// Stub server (stands in for the app's social and shop backends): what it holds in memory. The shop's
// catalogue comes from the data file at start; everything else starts empty and grows by use.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

public class State {

    /** The app adds this base to every server time (PackageConfig.timestamp): 2014-01-01 00:00 +08:00. */
    public static final long TIME_BASE = 1388505600000L;
    /** Keys of the data file whose values count from the server's start, not from the base. */
    private static final Set<String> START_TIMES = new HashSet<String>(Arrays.asList("timestamp", "startts", "endts", "volumestarttime", "volumeendtime"));
    private static final long SMS_VALID_MS = 10 * 60 * 1000L;

    public final Map<Long, User> users = new LinkedHashMap<Long, User>();
    /** The last SMS code of each country code + mobile: the code and when it expires (server time). */
    private final Map<String, String[]> smsCodes = new ConcurrentHashMap<String, String[]>();
    /** Uploaded files by the path that the upload answered ("/app-image/1.jpg"). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    /** The data file's shops, categories, products, group buys, regions, ship and pay types. */
    public final JsonObject catalogue;

    // ---- Shows (posts): ShowServlet publishes them; ShowOfMineServlet, ShowOfFavouriteServlet and the feeds list them ----
    /**
     * Shows by id, each in the fields of the app's JsonHomeListItem: id, userid, img, description, type (1 a
     * purchase show, with its goodsid), ispublic, pubtimestamp (server time), isdel (1 once deleted), counts...
     */
    public final Map<Long, JsonObject> shows = new LinkedHashMap<Long, JsonObject>();
    /** Comments on shows by id (CommentServlet), in the fields of the app's ContentPlListItem; isdel 1 once deleted. */
    public final Map<Long, JsonObject> comments = new LinkedHashMap<Long, JsonObject>();
    /** Likes (CommentServlet), each: showid, imgno, userid, anonymous (0 or 1), time (server time). */
    public final List<JsonObject> likes = new ArrayList<JsonObject>();

    private final Random random = new Random();
    private long nextUserId = 10001;

    // ---- Shop: the ids of new cart rows, addresses, orders and order rows (itemid), one count each.
    public long nextCartId = 1, nextAddressId = 1, nextOrderId = 1, nextItemId = 1;
    /** The id of a new favourite product. */
    public long nextFavoriteId = 1;

    State(Path catalogueFile) throws IOException {
        catalogue = JsonParser.parseString(new String(Files.readAllBytes(catalogueFile), StandardCharsets.UTF_8)).getAsJsonObject();
        fromStart(catalogue, now());
    }

    /** Now, in milliseconds since TIME_BASE: the scale of every time the server sends. */
    public static long now() {
        return System.currentTimeMillis() - TIME_BASE;
    }

    private static void fromStart(JsonElement e, long start) {
        if (e.isJsonArray()) {
            for (JsonElement i : e.getAsJsonArray())
                fromStart(i, start);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> i : e.getAsJsonObject().entrySet()) {
                if (START_TIMES.contains(i.getKey()) && i.getValue().isJsonPrimitive())
                    i.setValue(new JsonPrimitive(start + i.getValue().getAsLong()));
                else
                    fromStart(i.getValue(), start);
            }
        }
    }

    public User byMobile(String ic, String mobile) {
        for (User u : users.values())
            if (u.ic.equals(ic) && u.mobile.equals(mobile))
                return u;
        return null;
    }

    public User addUser(String ic, String mobile, String pwd) {
        User u = new User(nextUserId++, ic, mobile, pwd);
        users.put(u.id, u);
        return u;
    }

    // ---- Private messages and notices: each user's inbox (User.inbox), which PrivateMsgServlet hands out ----
    /**
     * Puts a private message or a notice in the user's inbox, as PrivateMsgServlet's msglist gives it: the caller
     * gives type, fromid, showid, content, and for a notice imgurl, suid (the show's owner) and ispublic (0 or 1,
     * whether the sender is named); toid and pubtime (epoch ms, which the app shows as they are) are added here.
     * What others do to the user puts a notice here, by its type (notes/protocol.md): 101 a like and 102 a
     * comment on their show (CommentServlet), 104 a follow (FollowerServlet), 105 a contact of theirs registered
     * (content: his mobile), 106 a followed user's new show (ShowServlet), 103, 107 and 108 other notices.
     */
    public long notify(User to, JsonObject notice) {
        long pubtime = System.currentTimeMillis();
        notice.addProperty("toid", to.id);
        notice.addProperty("pubtime", pubtime);
        // The app reads every field: a missing ispublic would fail the whole batch it fetches.
        for (String key : new String[] { "showid", "suid", "ispublic" })
            if (!notice.has(key))
                notice.addProperty(key, 0);
        for (String key : new String[] { "content", "imgurl" })
            if (!notice.has(key))
                notice.addProperty(key, "");
        to.inbox.add(notice);
        return pubtime;
    }

    /** Sends a new 4-digit code: no SMS gateway here, so it goes to the server's log. */
    public void sendCode(String ic, String mobile, String type) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(ic + mobile, new String[] { code, String.valueOf(now() + SMS_VALID_MS) });
        StubServer.log("SMS to " + ic + " " + mobile + " (type " + type + "): code " + code);
    }

    /** The last code sent to the mobile that is still unused, or null. */
    public String smsCode(String ic, String mobile) {
        String[] c = smsCodes.get(ic + mobile);
        return c == null ? null : c[0];
    }

    /** Uses up the mobile's code: refused with 0108 when none is valid, 0109 when it differs. */
    public void checkCode(String ic, String mobile, String code) {
        String[] c = smsCodes.get(ic + mobile);
        if (c == null || Long.parseLong(c[1]) < now())
            throw new ApiError("0108", "验证码已过期");
        if (!c[0].equals(code))
            throw new ApiError("0109", "验证码输入有误");
        smsCodes.remove(ic + mobile);
    }

    /** Logs the user in with a new token (older ones stop working) and gives the login reply's fields. */
    public JsonObject login(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        JsonObject o = new JsonObject();
        o.addProperty("userid", u.id);
        o.addProperty("token", u.token);
        o.addProperty("nickname", u.nickname);
        o.addProperty("sex", u.sex);
        o.addProperty("pic", u.pic);
        o.addProperty("contactver", u.contactver);
        o.addProperty("mobile", u.mobile);
        return o;
    }

    // ---- Shop: lookups in the catalogue, for the cart, checkout and order calls.

    /** The entry of the catalogue's array (products, skus of a product, shops, regions...) whose key is id; null when none. */
    public static JsonObject find(JsonElement array, String key, long id) {
        for (JsonElement e : array.getAsJsonArray())
            if (e.getAsJsonObject().get(key).getAsLong() == id)
                return e.getAsJsonObject();
        return null;
    }

    public JsonObject product(long productid) {
        return find(catalogue.get("products"), "productid", productid);
    }

    /**
     * What one of a product's skus costs: the group buy's price when gbid names a running group buy of
     * the product, else the sku's price times the product's discount factor (0 for none), rounded to the cent.
     */
    public double unitPrice(JsonObject product, JsonObject sku, long gbid) {
        JsonObject g = gbid > 0 ? find(catalogue.get("groupbuys"), "groupbuyid", gbid) : null;
        if (g != null && g.get("productid").getAsLong() == product.get("productid").getAsLong() && g.get("status").getAsInt() == 1
                && g.get("startts").getAsLong() <= now() && now() < g.get("endts").getAsLong())
            return g.get("groupbuyprice").getAsDouble();
        double discount = product.get("discount").getAsDouble();
        return Math.round(sku.get("price").getAsDouble() * (discount > 0 ? discount : 1) * 100) / 100.0;
    }

    /** The regions from the top level down to regionid, as [{id, name}]; empty for an unknown region. */
    public JsonArray regionPath(long regionid) {
        JsonArray path = new JsonArray();
        for (JsonObject r = find(catalogue.get("regions"), "id", regionid); r != null; r = find(catalogue.get("regions"), "id", r.get("parentid").getAsLong())) {
            JsonObject p = new JsonObject();
            p.add("id", r.get("id"));
            p.add("name", r.get("name"));
            JsonArray up = new JsonArray();
            up.add(p);
            up.addAll(path);
            path = up;
        }
        return path;
    }
}
