// Stub server: the social server's SMSServlet. Sends a 4-digit code for sign-up (type 1), a new password
// (type 2) or binding a third-party account to a mobile (type 4); with no SMS gateway here the code goes
// to the server's log (StubServer.smsCode gives it to a test).
package server;

import com.google.gson.JsonElement;

public class SMSServlet implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        String type = c.str("type"), ic = c.str("ic"), mobile = c.str("mobile");
        User u = c.server.state.byMobile(ic, mobile);
        if ("1".equals(type) && u != null)
            throw new ApiError("0107", "该手机已经注册过");
        if ("2".equals(type) && u == null)
            throw new ApiError("0110", "该手机号尚未注册");
        c.server.state.sendCode(ic, mobile, type);
        return null;
    }
}
