// Stub server: the social server's UserHomeServlet. Type 0 sets the profile (nickname, sex, picture URL:
// whichever the call sends), 1 sets a new password with an SMS code, 2 changes the password.
package server;

import com.google.gson.JsonElement;

public class UserHomeServlet implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        User u;
        switch (c.str("type")) {
        case "0":
            u = c.user();
            if (c.params.has("nickname"))
                u.nickname = c.str("nickname");
            if (c.params.has("sex"))
                u.sex = (int) c.num("sex", 0);
            if (c.params.has("pic"))
                u.pic = c.str("pic");
            return null;
        case "1":
            u = c.server.state.byMobile(c.str("ic"), c.str("mobile"));
            if (u == null)
                throw new ApiError("0110", "该手机号尚未注册");
            c.server.state.checkCode(u.ic, u.mobile, c.str("code"));
            u.pwd = c.str("newpwd");
            return null;
        case "2":
            u = c.user();
            if (!u.pwd.equals(c.str("pwd")))
                throw new ApiError("0111", "原密码错误");
            u.pwd = c.str("newpwd");
            return null;
        default:
            throw new ApiError("400", "unknown type " + c.str("type"));
        }
    }
}
