/*
 * Calls the app's Http requests directly, with a Screen whose Success methods record the parsed
 * replies, then reads the server's state to see what each call changed. start() gets TestApp's
 * server and starts the application before KKeyeKeyConfig is used, because the userid and token
 * stored there are what later calls send. The tests cover register, login and the check-in sent
 * before the first call of the day; how the app handles a stale token (clearing the login flags
 * and opening RegLoginActivity); and CustomerHttpClinet refusing a plain form that its doPost form
 * gets through.
 */
package com.nornefen.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nornefen.TestApp;
import com.nornefen.activity.RegLoginActivity;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.MimiSunTool;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import server.StubServer;
import server.User;

/** Accounts through the app's own request path (Http, HttpInternal, XiuGouHttpInternal, CustomerHttpClinet) against the stub server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AccountsHttpTest {

    /** Stands in for the screens that Http reflects its Success calls into. */
    public static class Screen {
        /**
         * Keyed by request name; a second reply of the same name replaces the first.
         */
        public final Map<String, HttpJsonResponse> got = new HashMap<String, HttpJsonResponse>();
        public void SMSServletSuccess(HttpJsonResponse r) { got.put("SMSServlet", r); }
        public void REGServletSuccess(HttpJsonResponse r) { got.put("REGServlet", r); }
        public void loginSuccess(HttpJsonResponse r) { got.put("login", r); }
        public void USetNickSuccess(HttpJsonResponse r) { got.put("USetNick", r); }
    }

    private StubServer server;
    private KKeyeKeyConfig sp;
    /**
     * Today as the number of its yyyyMMdd digits, the form the check-in date is compared in.
     */
    private final long today = Long.parseLong(MimiSunTool.Format(new Date(), "yyyyMMdd"));

    /** The app's process, started against the stub server: its URLs come from the online parameters. */
    @Before
    public void start() {
        server = TestApp.server();
        // Called for its side effect of starting the app process.
        TestApp.app();
        sp = KKeyeKeyConfig.getInstance();
    }

    /** AQuery delivers the answer on the main looper. */
    private static HttpJsonResponse reply(final Screen s, final String name) {
        // Http delivers through a callback, so the test waits until that callback has stored its
        // reply.
        TestApp.until(() -> s.got.containsKey(name));
        return s.got.get(name);
    }

    @Test
    public void registerAndLoginGiveATokenThatLaterCallsPass() {
        Screen screen = new Screen();
        Http http = new Http(screen, null);
        http.SMSServlet("1", "13800000001", "0", "+86");
        reply(screen, "SMSServlet");
        // The code is read back from the server for this country code and mobile.
        http.REGServlet("+86", "13800000001", "secret1", server.smsCode("+86", "13800000001"));
        HttpJsonResponse reg = reply(screen, "REGServlet");
        String userid = reg.getNameString(reg.json, "userid");
        http.login("+86", "13800000001", "secret1");
        HttpJsonResponse login = reply(screen, "login");
        assertEquals(userid, login.getNameString(login.json, "userid"));
        String token = login.getNameString(login.json, "token");
        // Stored so that later Http calls go out as this user with this token.
        sp.putString("userid", userid);
        sp.putString("token", token);

        // The first call of the day sends the check-in before it.
        http.USetNick("小明");
        reply(screen, "USetNick");
        // The check-in marks its day in preferences; waiting for it proves it ran.
        TestApp.until(() -> sp.getLong("ZIDONG_QIANDAO_DATE", 0L) == today);
        User user = server.state.users.get(Long.parseLong(userid));
        assertEquals("小明", user.nickname);
        assertEquals(String.valueOf(today), user.checkinDate);

        // A raw map posted outside Http, with ui and ut taken from the login, to update the user's
        // sex.
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("type", 0);
        m.put("ui", userid);
        m.put("ut", token);
        m.put("sex", 1);
        assertTrue(CustomerHttpClinet.isSuccessResponse(CustomerHttpClinet.doPost(UrlConfig.HostVer + UrlConfig.UPDATEUSERSET, m)));
        assertEquals(1, user.sex);
    }

    @Test
    public void aWrongTokenGives101AndTheAppsExpiryHandling() {
        User user = server.state.addUser("+86", "13800000002", "secret2");
        server.state.login(user);
        sp.putString("userid", String.valueOf(user.id));
        sp.putString("token", "stale");
        sp.putBoolean("isLogin", true);
        // The check-in date is set to today so no check-in request runs first and the cart request
        // is the one that meets the expired token.
        sp.putLong("ZIDONG_QIANDAO_DATE", today); // checked in already: the shop call itself meets the 101

        new Http(new Screen(), null).getShoppingCart();
        // Login state is cleared once the expiry reply is handled.
        TestApp.until(() -> !sp.getBoolean("isLogin", true));
        // The stored check-in date is reset to zero, so the next login checks in again.
        assertEquals(0L, sp.getLong("ZIDONG_QIANDAO_DATE", -1L));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aBodyThatDoesNotDecryptIsRefused() {
        User user = server.state.addUser("+86", "13800000003", "secret3");
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("ic", "+86");
        m.put("mobile", "13800000003");
        m.put("pwd", "secret3");
        // doPostUrl sends the map as a plain form, which the server refuses (null), and no login
        // happens, so the user's token is unchanged.
        assertNull(CustomerHttpClinet.doPostUrl(UrlConfig.HostVer + UrlConfig.LOGIN, m)); // a plain form
        assertEquals("", user.token);
        // The same map sent through doPost logs in.
        assertTrue(CustomerHttpClinet.isSuccessResponse(CustomerHttpClinet.doPost(UrlConfig.HostVer + UrlConfig.LOGIN, m)));
    }
}
