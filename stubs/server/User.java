// Stub server (stands in for the app's social and shop backends): an account, kept in memory.
package server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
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
    /** yyyyMMdd of the last daily check-in (it earns Points.LOGIN). */
    public String checkinDate = "";

    // ---- Follows, remarks, favourite shows and points ----
    /** The users this one follows (FollowerServlet): their id to when, in server time, in order of following. */
    public final Map<Long, Long> follows = new LinkedHashMap<Long, Long>();
    /** The remarks (备注名) this user gave others (RemarkServlet): their id to the remark; remarkver counts the changes. */
    public final Map<Long, String> remarks = new LinkedHashMap<Long, String>();
    public int remarkver;
    /** Shows this user liked or kept (ShowOfFavouriteServlet lists them): show id to when, in server time. */
    public final Map<Long, Long> favourites = new LinkedHashMap<Long, Long>();
    /** Points (Points): earned in all, by kind; earned on pointsDay (yyyyMMdd), by task and kind. */
    public final long[] points = new long[Points.KINDS.size()];
    public final long[][] pointsToday = new long[Points.TASKS.length][Points.KINDS.size()];
    public String pointsDay = "";

    // ---- Phone book ----
    /**
     * The mobiles of the phone book this user uploaded (FriendServlet type 0) to when each came, in server
     * time: those of registered users are his friends from the phone book (FollowerServlet type 2).
     */
    public final Map<String, Long> phoneBook = new LinkedHashMap<String, Long>();

    // ---- Shop: cart, addresses, orders and wallet. The cart, checkout, order and balance calls all
    // ---- read and write these same lists, items in the app's own field names (notes/protocol.md 5.2).
    /** Cart rows, oldest first: cartid, productid, skuid, cnt (the rest comes from the catalogue when read). */
    public final List<JsonObject> cart = new ArrayList<JsonObject>();
    /** Delivery addresses (XGAddressItem without regionpath): adressid, name, mobile, zipcode, regionid, countryid, adress, isdefault. */
    public final List<JsonObject> addresses = new ArrayList<JsonObject>();
    /** Orders, newest first, each a whole XiuGouOrderItem with its orderitemlist (and charge: the id of a channel's charge). */
    public final List<JsonObject> orders = new ArrayList<JsonObject>();
    /**
     * The wallet: the available balance, and its entries newest first (YueDetailItem: type, title, money, date,
     * orderid...). A rebate of type 4 is owed and frozen, outside the balance until its order is received.
     */
    public double balance;
    public final List<JsonObject> balanceDetails = new ArrayList<JsonObject>();

    // ---- Shop: favourites and reminders ----
    /** Favourite products by favoriteid: {favoriteid, productid, timestamp (server time)}, in the order added. */
    public final Map<Long, JsonObject> favorites = new LinkedHashMap<Long, JsonObject>();
    /** Favourite shops: supplierid to the server time it was added, in that order. */
    public final Map<Long, Long> favoriteShops = new LinkedHashMap<Long, Long>();
    /** The group buys (groupbuyid) this user asked to be reminded of. */
    public final Set<Long> reminders = new HashSet<Long>();

    // ---- Private messages and notices (PrivateMsgServlet, State.notify) ----
    /** What was sent to this user and not yet fetched, in the fields of PrivateMsgServlet's msglist: tp 1 hands it out once. */
    public final List<JsonObject> inbox = new ArrayList<JsonObject>();
    /** The conversations this user poked the other side in (message type 2), as "showid:otherid". */
    public final Set<String> pokes = new HashSet<String>();

    public User(long id, String ic, String mobile, String pwd) {
        this.id = id;
        this.ic = ic;
        this.mobile = mobile;
        this.pwd = pwd;
    }
}
