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
    /** yyyyMMdd of the last daily check-in, and the points it gave. */
    public String checkinDate = "";
    public long experience;
    /** Points beside the check-in's: the contribution (雷锋值) that profiles and rankings show. */
    public long contribution;
    /** Follows: the users this one follows, to the server time each follow began. */
    public final Map<Long, Long> follows = new LinkedHashMap<Long, Long>();

    public User(long id, String ic, String mobile, String pwd) {
        this.id = id;
        this.ic = ic;
        this.mobile = mobile;
        this.pwd = pwd;
    }
}
