/*
 * Drives the app under Robolectric through TestApp and checks the work it does in the background:
 * links requested from a local HTTP port, a code read from an incoming SMS, push restarted after
 * boot, a crash log uploaded at login, and comments and follows that are queued offline and
 * replayed later. Each test registers users on TestApp's server, logs in, starts the app and acts.
 * Because the results arrive on other threads and loopers, each test then waits with TestApp.until
 * rather than asserting at once. network() is the one switch for connectivity: it changes both the
 * shadow network and the server's reachable flag, then broadcasts the change.
 */
package com.nornefen.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.nornefen.R;
import com.nornefen.TestApp;
import com.nornefen.activity.CommentActivity;
import com.nornefen.activity.FensiActivity;
import com.nornefen.activity.ForgetPsw1Activity;
import com.nornefen.activity.ForgetPsw2Activity;
import com.nornefen.activity.FeedTest;
import com.nornefen.activity.GuanZhuActivity;
import com.nornefen.activity.HomeItemActivity;
import com.nornefen.activity.OtherSunActivity;
import com.nornefen.activity.RegLoginActivity;
import com.nornefen.activity.ShopsActivity;
import com.nornefen.activity.XiuGouActivity;
import com.nornefen.db.NetRequestDBHelper;
import com.nornefen.utils.ImageUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import server.State;
import server.User;

/** J29 and J30: links through the app's local service, the offline queue, the SMS code, boot and crash logs. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class BackgroundTest {

    /** The phone's SMS store (content://sms/), as its messaging app keeps it: a new message tells its observers. */
    public static class Sms extends ContentProvider {
        /**
         * An in-memory table with body, date and read columns; it lives only as long as this
         * provider instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database, so each setupContentProvider call starts
            // with an empty sms table.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, body TEXT, date INTEGER, read INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored, so a query on any path, such as the inbox, reads the same single
            // table; grouping is not supported.
            return db.query("sms", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            Uri row = ContentUris.withAppendedId(uri, db.insert("sms", null, values));
            getContext().getContentResolver().notifyChange(row, null);
            return row;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Deletes and updates change no row and report zero, so within a test the table only
         * grows.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The phone's network: Wi-Fi connected, or none (the stub server is then out of reach). */
    private static void network(boolean wifi) {
        Application app = TestApp.app();
        // The server's reachability is set before the broadcast, so whatever the app does on
        // hearing of the change already meets the matching server.
        TestApp.server().reachable = wifi;
        // A null active network means no connection at all; for Wi-Fi, a connected TYPE_WIFI info
        // is installed.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
        // Changing the shadow alone sends nothing, so the broadcast is what tells the app's
        // receivers that the network changed.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the main-looper work the broadcast queued, so the receivers have run when network()
        // returns.
        TestApp.idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A page in the phone's browser asks the app's local service (127.0.0.1:5656) to open a link. */
    private static int open(String query) throws Exception {
        // The query string carries jumptype and the ids of the user or shop to open.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:5656/?" + query).openConnection();
        int status = c.getResponseCode();
        // Reads the whole body so the request is complete before the test waits for the activity
        // it should start.
        c.getInputStream().readAllBytes();
        // The activity may be started after the reply is sent, so the test waits until one is
        // queued.
        TestApp.until(() -> shadowOf(TestApp.app()).peekNextStartedActivity() != null);
        return status;
    }

    @Test
    public void aLinkAskedOfTheLocalServiceOpensTheUserOrTheShopItNames() throws Exception {
        // His nickname is set on his User record, and the follow page is expected to show it.
        User me = TestApp.register(), him = TestApp.register();
        him.nickname = "小刚";
        TestApp.login(me);
        TestApp.start();
        // jumptype=1 with ui should answer 200 and open the user page of that id.
        assertEquals(200, open("jumptype=1&ui=" + him.id));
        GuanZhuActivity follow = TestApp.next(GuanZhuActivity.class);
        TestApp.until(() -> text(follow, R.id.tv_guanzhu_name).equals("小刚"));

        // jumptype=2 takes a shop id (si) and a user id (sui); the names expected below are those
        // the server holds for shop 1.
        assertEquals(200, open("jumptype=2&si=1&sui=" + him.id));
        ShopsActivity shop = TestApp.next(ShopsActivity.class);
        TestApp.until(() -> text(shop, R.id.tv_shops_name).equals("秀购服饰") && text(shop, R.id.tv_goods_name).equals("纯棉圆领T恤"));
    }

    @Test
    public void aCodeSmsFillsTheCodeFieldOfTheForgottenPasswordScreen() {
        User me = TestApp.register();
        ViewPager guide = (ViewPager) TestApp.start().findViewById(R.id.vp_guide);
        // Registered before the password screens open, so the reset screen can find the provider
        // under the sms authority when it starts.
        Robolectric.setupContentProvider(Sms.class, "sms");
        guide.setCurrentItem(3, false);
        TestApp.idle();
        // Child order in a ViewPager need not match page order, so every child's start button is
        // checked and only the visible one is tapped.
        for (int i = 0; i < guide.getChildCount(); i++) {
            if (guide.getChildAt(i).findViewById(R.id.tv_start).getVisibility() == View.VISIBLE) {
                TestApp.tap(guide.getChildAt(i).findViewById(R.id.tv_start));
            }
        }
        TestApp.tap(TestApp.next(RegLoginActivity.class).findViewById(R.id.tv_forget_psw));
        ForgetPsw1Activity forget = TestApp.next(ForgetPsw1Activity.class);
        ((EditText) forget.findViewById(R.id.et_forget_mobile)).setText(me.mobile);
        TestApp.tap(forget.findViewById(R.id.tv_forget_btn));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button of the confirm dialog sends the code request, and the next screen
        // opens only after the reply.
        TestApp.until(() -> shadowOf(TestApp.app()).peekNextStartedActivity() != null);
        ForgetPsw2Activity reset = TestApp.next(ForgetPsw2Activity.class);

        // The code the server issued for this mobile is read back and delivered as a new unread
        // inbox message.
        String code = TestApp.server().smsCode("", me.mobile);
        ContentValues sms = new ContentValues();
        sms.put("body", "【秀购】您的验证码是" + code + "，10分钟内有效");
        sms.put("date", System.currentTimeMillis());
        sms.put("read", 0);
        reset.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        // Passes only once the reset screen has picked the code out of the message body and put it
        // in the field.
        TestApp.until(() -> text(reset, R.id.et_input_verify_code).equals(code));
    }

    @Test
    public void bootStartsPushForTheLoggedInUser() {
        TestApp.login(TestApp.register());
        Application app = TestApp.app();
        // The phone restarts: push, which the login started, runs no more until the app starts it again.
        app.getSharedPreferences("pushservice", Context.MODE_PRIVATE).edit().clear().commit();
        // After the push preferences are cleared, only the boot receiver can turn push on again.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestApp.until(() -> PushManager.isPushEnabled(app));
    }

    @Test
    public void aCrashWritesALogThatTheNextLoginUploadsOnWiFi() throws Exception {
        User me = TestApp.register();
        // Wi-Fi is up before the crash so that the later login meets the upload condition.
        network(true);
        // An uncaught exception on a new thread reaches the process's default handler, which must
        // leave a log file in the crash directory.
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("崩溃了");
        });
        crash.start();
        // join makes the handler finish before the directory is listed; an empty directory would
        // fail at list()[0].
        crash.join();
        File logs = new File(ImageUtil.getCarshDir());
        String name = logs.list()[0];

        TestApp.login(me);
        // An empty crash directory means the upload ran and the local file was removed.
        TestApp.until(() -> logs.list().length == 0);
        byte[] kept = TestApp.server().state.files.get("/log/" + me.id + "/" + name);
        assertTrue(new String(kept, StandardCharsets.UTF_8).contains("IllegalStateException: 崩溃了"));
    }

    @Test
    public void aCommentIsSentAfterTheSystemMadeTheMessageServiceAgain() {
        User me = TestApp.register();
        // Publishes one show by me and keeps its id so the comment can be matched to it.
        long show = FeedTest.publish(me, "我的秀", "", "");
        TestApp.login(me);
        XiuGouActivity home = (XiuGouActivity) TestApp.start();
        // The system tears down and recreates ImService before the comment is written.
        TestApp.serviceMadeAgain(ImService.class);
        // The home screen hosts inner activities, and the feed list lives in the current one's
        // window.
        View feed = home.getCurrentActivity().getWindow().getDecorView();
        ListView posts = (ListView) ((PullToRefreshBase<?>) feed.findViewById(R.id.lv_home)).getRefreshableView();
        // Rows other than headers must be exactly one: my only show.
        TestApp.until(() -> posts.getCount() - posts.getHeaderViewsCount() == 1);
        // getView builds the row for the first non-header position, and its comment button opens
        // the detail.
        TestApp.tap(posts.getAdapter().getView(posts.getHeaderViewsCount(), null, posts).findViewById(R.id.tv_home_item_shuo));
        HomeItemActivity detail = TestApp.next(HomeItemActivity.class);
        // Waits for the loading dialog to close so the detail page has loaded.
        TestApp.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((TextView) detail.findViewById(R.id.et_content_pl)).setText("再来的评论");
        TestApp.tap(detail.findViewById(R.id.tv_pl_send));
        // Passes when any stored comment has this show's id and the typed text.
        TestApp.until(() -> TestApp.server().state.comments.values().stream()
                .anyMatch(c -> c.get("showid").getAsLong() == show && c.get("content").getAsString().equals("再来的评论")));
    }

    @Test
    public void aCommentAndAFollowMadeOfflineAreKeptAndSentOnceWhenTheNetworkIsBack() {
        User me = TestApp.register(), him = TestApp.register();
        // He follows me, so he appears in my fans list later.
        him.follows.put(me.id, State.now());
        long show = FeedTest.publish(me, "我的秀", "", "");
        TestApp.login(me);
        network(true);
        XiuGouActivity home = (XiuGouActivity) TestApp.start();
        View feed = home.getCurrentActivity().getWindow().getDecorView();
        ListView posts = (ListView) ((PullToRefreshBase<?>) feed.findViewById(R.id.lv_home)).getRefreshableView();
        TestApp.until(() -> posts.getCount() - posts.getHeaderViewsCount() == 1); // my post
        TestApp.tap(posts.getAdapter().getView(posts.getHeaderViewsCount(), null, posts).findViewById(R.id.tv_home_item_shuo));
        HomeItemActivity detail = TestApp.next(HomeItemActivity.class);
        TestApp.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The network is cut only after the detail has loaded, so only the send meets the outage.
        network(false);
        ((TextView) detail.findViewById(R.id.et_content_pl)).setText("离线的评论");
        TestApp.tap(detail.findViewById(R.id.tv_pl_send));
        // Kept: its tries failed, and the queue's thread waits for more.
        TestApp.until(() -> NetRequestDBHelper.getInstance().getAll().size() == 1
                && NetRequestThread.getInstance().getState() == Thread.State.WAITING);
        // Nothing of the offline comment reached the server.
        assertTrue(TestApp.server().state.comments.values().stream().noneMatch(c -> c.get("showid").getAsLong() == show));
        TestApp.tap(detail.findViewById(R.id.iv_content_back));
        network(true);
        // From the me tab, through CommentActivity, to the fans list.
        TestApp.tap(home.findViewById(R.id.xiu_menu_rlme));
        TestApp.tap(TestApp.next(CommentActivity.class).findViewById(R.id.rl_myhome_fensi));
        FensiActivity fans = TestApp.next(FensiActivity.class);
        AdapterView<?> list = ((PullToRefreshBase<?>) fans.findViewById(R.id.listView)).getRefreshableView();
        TestApp.until(() -> list.getCount() == 2); // the library's first row, and him
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        OtherSunActivity page = TestApp.next(OtherSunActivity.class);
        // Waits until his page has loaded enough to show the follow row before it is used.
        TestApp.until(() -> page.findViewById(R.id.rl_other_guanzhu).getVisibility() == View.VISIBLE);

        network(false);
        TestApp.tap(page.findViewById(R.id.rl_other_jiaguanzhu));
        TestApp.until(() -> !NetRequestDBHelper.getInstance().getAll().isEmpty()
                && NetRequestThread.getInstance().getState() == Thread.State.WAITING);
        // The offline follow is kept locally, not applied on the server.
        assertFalse(me.follows.containsKey(him.id));
        network(true);
        // NetRequestTimer queues what is kept once a minute.
        TestApp.until(() -> NetRequestDBHelper.getInstance().getAll().isEmpty(), 75000);
        // After the queue drains, the follow exists, and below, exactly one entry of type 104 is
        // in his inbox.
        assertTrue(me.follows.containsKey(him.id));
        assertEquals(1, him.inbox.stream().filter(n -> n.get("type").getAsInt() == 104).count());
        // Exactly one matching comment: the kept request was sent once, not once per retry.
        assertEquals(1, TestApp.server().state.comments.values().stream()
                .filter(c -> c.get("showid").getAsLong() == show && c.get("content").getAsString().equals("离线的评论")).count());
    }
}
