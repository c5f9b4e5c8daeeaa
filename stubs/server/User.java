// Stub server (stands in for the app's social and shop backends): an account, kept in memory.
package server;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonObject;

public class User {

    public final long id;
    public final String ic;
    public final String mobile;
    public String pwd;
    public String nickname = "";
    public int sex;
    public String pic = "";
    /** The phone-book version that login hands the app (contactver). */
    public long contactver;
    public String userfrom = "";
    /** The token of the last login; "" until then. */
    public String token = "";
    /** Third-party accounts bound to this one: platform pt ("0" QQ, "1" WeChat, "2" Weibo) to openid. */
    public final Map<String, String> openids = new LinkedHashMap<String, String>();
    /** yyyyMMdd of the last daily check-in, and the points it gave. */
    public String checkinDate = "";
    public long experience;

    // ---- Shop: this user's favourites, cart and reminders (issue 18 adds to them; 19 and 20 read and change them) ----
    /** Favourite products by favoriteid: {favoriteid, productid, timestamp (server time)}, in the order added. */
    public final Map<Long, JsonObject> favorites = new LinkedHashMap<Long, JsonObject>();
    /** Favourite shops: supplierid to the server time it was added, in that order. */
    public final Map<Long, Long> favoriteShops = new LinkedHashMap<Long, Long>();
    /** The cart by cartid: {cartid, productid, skuid, cnt}, in the order added. */
    public final Map<Long, JsonObject> cart = new LinkedHashMap<Long, JsonObject>();
    /** The group buys (groupbuyid) this user asked to be reminded of. */
    public final Set<Long> reminders = new HashSet<Long>();

    public User(long id, String ic, String mobile, String pwd) {
        this.id = id;
        this.ic = ic;
        this.mobile = mobile;
        this.pwd = pwd;
    }
}
