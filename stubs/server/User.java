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
    /** yyyyMMdd of the last daily check-in, and the points it gave. */
    public String checkinDate = "";
    public long experience;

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
