// Stub server: the social server's UserRegServlet. Registers a mobile with the SMS code sent to it and
// logs the new user in; those with the mobile in their uploaded phone book get notice 105.
package server;

import com.google.gson.JsonElement;

public class UserRegServlet implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        State s = c.server.state;
        String ic = c.str("ic"), mobile = c.str("mobile");
        if (s.byMobile(ic, mobile) != null)
            throw new ApiError("0107", "该手机已经注册过");
        s.checkCode(ic, mobile, c.str("code"));
        User u = s.addUser(ic, mobile, c.str("pwd"));
        u.userfrom = c.str("userfrom");
        for (User other : s.users.values())
            if (other.phoneBook.containsKey(mobile))
                s.notify(other, PrivateMsgServlet.message(u, 0, 105, mobile, true));
        return s.login(u);
    }
}
