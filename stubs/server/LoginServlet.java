// Stub server: the social server's LoginServlet. Country code, mobile and password give a new token.
package server;

import com.google.gson.JsonElement;

public class LoginServlet implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        User u = c.server.state.byMobile(c.str("ic"), c.str("mobile"));
        if (u == null || !u.pwd.equals(c.str("pwd")))
            throw new ApiError("0104", "手机号或密码错误");
        return c.server.state.login(u);
    }
}
