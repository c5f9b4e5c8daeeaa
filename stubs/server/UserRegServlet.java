// Stub server: the social server's UserRegServlet. Registers a mobile with the SMS code sent to it and
// logs the new user in.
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
        return s.login(u);
    }
}
