// Stub server (stands in for the app's social and shop backends): one decrypted request. The app sends
// the same key as a number or as a numeric string (type 2 or "2", ts 0 or "0"); str and num read both.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Call {

    public final StubServer server;
    /** The servlet name, shop method or payment path that the call names. */
    public final String name;
    /** The request's keys: a servlet's whole body, a shop call's "params". */
    public final JsonObject params;

    Call(StubServer server, String name, JsonObject params) {
        this.server = server;
        this.name = name;
        this.params = params == null ? new JsonObject() : params;
    }

    /** The key's text: "" when absent or null; a number gives its digits. */
    public String str(String key) {
        JsonElement e = params.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    /** The key as a number, given as one or as a numeric string; def when absent or empty. */
    public long num(String key, long def) {
        String s = str(key);
        return s.isEmpty() ? def : (long) Double.parseDouble(s);
    }

    /** The user that ui and ut name; a missing or stale token is refused with errcode 101. */
    public User user() {
        User u = server.state.users.get(num("ui", 0));
        if (u == null || u.token.isEmpty() || !u.token.equals(str("ut")))
            throw new ApiError(ApiError.TOKEN, "您的登录已过期，请重新登录");
        return u;
    }
}
