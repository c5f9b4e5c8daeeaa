// Stub server (stands in for the app's social and shop backends): an account, kept in memory.
package server;

import java.util.LinkedHashMap;
import java.util.Map;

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

    // ---- Follows, remarks, favourite shows, points and balance ----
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
    /** The balance (余额) in yuan that can be spent (GetBalanceSurvey). */
    public double balance;

    public User(long id, String ic, String mobile, String pwd) {
        this.id = id;
        this.ic = ic;
        this.mobile = mobile;
        this.pwd = pwd;
    }
}
