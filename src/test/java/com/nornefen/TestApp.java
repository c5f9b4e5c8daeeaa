package com.nornefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nornefen.activity.CommentActivity;
import com.nornefen.activity.HomeActivity;
import com.nornefen.activity.HomeItemActivity;
import com.nornefen.activity.OtherSunActivity;
import com.nornefen.activity.PackageConfig;
import com.nornefen.activity.PushSunEditActivity;
import com.nornefen.activity.RegLoginActivity;
import com.nornefen.activity.SplashActivity;
import com.nornefen.activity.XiuGouActivity;
import com.nornefen.activity.XiuGouHomeActivity;
import com.nornefen.activity.XiuGouQiangActivity;
import com.nornefen.adapter.ConsumeRefundAdapter;
import com.nornefen.adapter.SelectFriendAdapter;
import com.nornefen.bases.DatabaseManager;
import com.nornefen.im.ImOutputThread;
import com.nornefen.im.ImService;
import com.nornefen.im.LocalHttpService;
import com.nornefen.im.NetRequestThread;
import com.nornefen.im.NetRequestTimer;
import com.nornefen.mgr.KKeyeActivityMgr;
import com.nornefen.module.AddressBookTool;
import com.nornefen.module.PushResultAsyncTask;
import com.nornefen.net.CustomerHttpClinet;
import com.nornefen.share.shareAppKeyUtils;
import com.nornefen.share.sharebysinaweibo;
import com.nornefen.share.sharebyweixin;
import com.nornefen.struct.GpuList;
import com.nornefen.struct.KKeyeConfigList;
import com.nornefen.struct.NearList;
import com.nornefen.struct.TietuList;
import com.nornefen.struct.TouXiangList;
import com.nornefen.struct.UserPopList;
import com.nornefen.struct.personalInfoList;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.CrashHandler;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.KKeyeSharedPreferences;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.NetBroadcastReceiver;
import com.nornefen.wxapi.WXPayEntryActivity;
import com.google.zxing.camera.CameraManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;
import server.User;

/**
 * The test harness: a job test runs the app from its start as Android runs it, against the stub server
 * started once in this JVM. Before each Robolectric test (FreshProcess), what the last test's process left
 * ends: its threads, services and socket, and what the app keeps in statics (freshProcess), so that each test
 * starts as a fresh process would. A test class that uses TestApp carries {@code @LazyApplication(LazyLoad.ON)}:
 * Robolectric then creates MainApplication from the manifest only when TestApp starts the app, once it has
 * pointed the app at the stub server.
 * <pre>
 *   User me = TestApp.register();  TestApp.login(me);  XiuGouActivity home = (XiuGouActivity) TestApp.start();
 * </pre>
 */
public final class TestApp {

    /** The port LocalHttpService listens on. */
    private static final int LOCAL_HTTP_PORT = 5656;
    private static final long WAIT_MS = 15000;
    /** The JVM's handler of uncaught exceptions, before any process's CrashHandler took its place. */
    private static final Thread.UncaughtExceptionHandler JVM_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    private static StubServer server;
    /** The application of this test's process; null until app() starts it. */
    private static Application app;
    /** The services the app started, created as Android creates them, by class. */
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private static final Map<Class<?>, Integer> startIds = new LinkedHashMap<>();
    /** The activity showing: the last one that start() or next() built. */
    private static ActivityController<? extends Activity> showing;
    /** The activities of the showing TabActivity's tabs, by tag, and the one whose tab shows. */
    private static final Map<String, ActivityController<? extends Activity>> tabs = new LinkedHashMap<>();
    private static ActivityController<? extends Activity> tab;
    /** Whether shareAppKeyUtils has loaded in this sandbox: only a MainApplication that ran loads it. */
    private static boolean parametersLoaded;
    private static int users;
    private static long lastTap;

    private TestApp() {
    }

    /**
     * The stub server, started once per test JVM on a free port; the app is pointed at it (the online
     * parameters' base, and the HTTP proxy that the CDN hosts' images go through) before it starts.
     */
    public static StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            MobclickAgent.setTestServerBase("http://127.0.0.1:" + server.port());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    /** The app's start as Android does it, against the stub server: see launch(). */
    public static Activity start() {
        server();
        return launch();
    }

    /**
     * The app's start from the launcher, with the online parameters as they are: the process (app()), then
     * the manifest's LAUNCHER activity from the launcher's intent, the main looper run through the splash,
     * and the screen it opens built and resumed. Returns the activity showing. A later call in the same test
     * is the user's next tap on the app's icon: the screen showing closes, the process goes on.
     */
    public static Activity launch() {
        Application a = app();
        if (showing != null) {
            // A later start in the same test: the user left the app's screen and taps its icon again.
            showing.get().finish();
        }
        Intent launcher = a.getPackageManager().getLaunchIntentForPackage(a.getPackageName());
        show(Robolectric.buildActivity(activityClass(launcher), launcher));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(a).peekNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            next(activityClass(next));
        }
        return showing.get();
    }

    /**
     * This test's process, as Android starts it: the first call has Robolectric create MainApplication from
     * the manifest (its onCreate runs), pointed at the stub server if server() started it, and creates the
     * services it started. Later calls return the same application.
     */
    public static Application app() {
        if (app != null && RuntimeEnvironment.application == app) {
            return app;
        }
        if (RuntimeEnvironment.application != null) {
            throw new IllegalStateException("The application was created before TestApp started the app: "
                    + "give the test class @LazyApplication(LazyLoad.ON) and start the app through TestApp");
        }
        if (server != null && parametersLoaded) {
            // shareAppKeyUtils copied the online parameters when its class loaded, perhaps in another test, against
            // the settings file; a new process copies them again, now against this server.
            String base = "http://127.0.0.1:" + server.port();
            for (Field f : shareAppKeyUtils.class.getFields()) {
                Object v = ReflectionHelpers.getStaticField(f);
                if (v instanceof String && ((String) v).matches("http://127\\.0\\.0\\.1:\\d+(/.*)?")) {
                    ReflectionHelpers.setStaticField(f, ((String) v).replaceFirst("http://127\\.0\\.0\\.1:\\d+", base));
                }
            }
        }
        app = RuntimeEnvironment.getApplication();
        services();
        return app;
    }

    /** A new user made on the server, as a registration in the app leaves one (China build: no country code). */
    public static User register() {
        users++;
        return server().state.addUser("", String.format("1390000%04d", users), "secret" + users);
    }

    /**
     * Logs the user in on the app's login screen: mobile and password typed, the login tapped, the server's
     * answer handled by RegLoginActivity.loginSuccess, which stores userid, token and isLogin and opens
     * XiuGouActivity. With the login screen showing, that screen is used and next(XiuGouActivity.class) shows
     * what it opened. Before the start, TestApp opens the screen for the login and closes it after, dropping
     * what it opened: the next start() is then a logged-in start.
     */
    public static void login(User user) {
        server();
        app();
        ActivityController<? extends Activity> own = null;
        if (showing == null || !(showing.get() instanceof RegLoginActivity)) {
            own = Robolectric.buildActivity(RegLoginActivity.class).setup();
        }
        Activity screen = own != null ? own.get() : showing.get();
        ((EditText) screen.findViewById(R.id.et_mobile)).setText(user.mobile);
        ((EditText) screen.findViewById(R.id.et_pwd)).setText(user.pwd);
        tap(screen.findViewById(R.id.tv_login));
        until(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getComponent() != null
                    && XiuGouActivity.class.getName().equals(next.getComponent().getClassName());
        });
        if (own != null) {
            own.pause().stop().destroy();
            while (shadowOf(app).getNextStartedActivity() != null) {
            }
            idle();
        }
    }

    /**
     * The next activity the app started, built from its intent and resumed (a link: the activity that takes
     * it). As on Android, the one showing pauses before it and stops after it, and is destroyed if it finished.
     */
    public static <T extends Activity> T next(Class<T> type) {
        idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("the app started no activity", intent);
        if (intent.getComponent() == null) {
            // A link: Android picks the activity whose intent filter takes it (startActivity adds DEFAULT).
            ResolveInfo taker = app.getPackageManager().resolveActivity(intent.addCategory(Intent.CATEGORY_DEFAULT), 0);
            assertNotNull("no activity takes " + intent, taker);
            intent.setClassName(taker.activityInfo.packageName, taker.activityInfo.name);
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> next = Robolectric.buildActivity(type, intent);
        show(next);
        return next.get();
    }

    /** The activity showing. */
    public static Activity showing() {
        return showing == null ? null : showing.get();
    }

    /** A tap on the view at a person's pace: ClickFilter drops taps less than its interval apart. */
    public static void tap(View view) {
        long wait = lastTap + ClickFilter.INTERVAL + 10 - System.currentTimeMillis();
        if (wait > 0) {
            sleep(wait);
        }
        assertTrue("the view does not take the tap", view.performClick());
        lastTap = System.currentTimeMillis();
        idle();
    }

    /** Runs what is due on the main looper, and creates the services the app started meanwhile. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        services();
        tabs();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock going with real time, until the condition holds: background HTTP
     * replies and database tasks arrive on it. Fails after 15 s.
     */
    public static void until(BooleanSupplier condition) {
        until(condition, WAIT_MS);
    }

    /** until, waiting up to ms: for what the app does on its own clock (NetRequestTimer's minute). */
    public static void until(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            assertTrue("the condition did not come true in " + ms + " ms", System.currentTimeMillis() < end);
            sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            services();
            tabs();
        }
    }

    private static void show(ActivityController<? extends Activity> next) {
        ActivityController<? extends Activity> before = showing;
        if (before != null) {
            if (tab != null) {
                tab.pause();
            }
            before.pause();
        }
        next.setup();
        showing = next;
        if (before != null) {
            if (tab != null) {
                tab.stop();
            }
            before.stop();
            if (before.get().isFinishing()) {
                for (ActivityController<? extends Activity> t : tabs.values()) {
                    t.destroy();
                }
                before.destroy();
            }
            tabs.clear();
            tab = null;
        }
        idle();
    }

    /**
     * What LocalActivityManager does on Android for the tabs of a TabActivity (XiuGouActivity), whose tab host
     * Robolectric only records: the current tab's activity is made once, a child of the tab activity, its
     * window's content put in the tab content frame; on a switch, the tab that showed pauses and hides, and
     * the other shows and resumes.
     */
    private static void tabs() {
        if (showing == null || !(showing.get() instanceof TabActivity) || showing.get().isFinishing()) {
            return;
        }
        TabActivity host = (TabActivity) showing.get();
        String tag = host.getTabHost().getCurrentTabTag();
        ActivityController<? extends Activity> next = tabs.get(tag);
        if (tag == null || (next != null && next == tab)) {
            return;
        }
        if (tab != null) {
            tab.pause();
            tab.get().getWindow().getDecorView().setVisibility(View.GONE);
        }
        if (next == null) {
            Intent intent = shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
            next = Robolectric.buildActivity(activityClass(intent), intent);
            ReflectionHelpers.setField(next.get(), "mParent", host);
            // Robolectric's shadow answers getParent(): a tab's screen dims its host's window by it.
            shadowOf(next.get()).setParent(host);
            next.create().start().postCreate(null);
            ((ViewGroup) host.findViewById(android.R.id.tabcontent)).addView(next.get().getWindow().getDecorView());
            tabs.put(tag, next);
        }
        next.get().getWindow().getDecorView().setVisibility(View.VISIBLE);
        next.resume();
        tab = next;
        ((ShadowActivityGroup) Shadow.extract(host)).setCurrentActivity(next.get());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates each service the app started as Android does: onCreate once, then onStartCommand per start. */
    @SuppressWarnings("unchecked")
    private static void services() {
        Intent intent;
        while (app != null && (intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type;
            try {
                type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            ServiceController<? extends Service> s = services.get(type);
            if (s == null) {
                s = Robolectric.buildService(type, intent).create();
                services.put(type, s);
            }
            int id = startIds.merge(type, 1, Integer::sum);
            s.withIntent(intent).startCommand(0, id);
        }
    }

    /** The system ends a service that the app started and makes it again, as it does a sticky one: a new instance. */
    public static void serviceMadeAgain(Class<? extends Service> type) {
        services.get(type).destroy();
        ServiceController<? extends Service> s = Robolectric.buildService(type, new Intent(app, type)).create();
        services.put(type, s);
        s.startCommand(0, startIds.merge(type, 1, Integer::sum));
    }

    /**
     * What a new process starts with (FreshProcess calls it before each test). The last test's process ends:
     * its services' threads stop and its listening socket closes (a JVM outlives a test, a process does not).
     * Then the app's statics are what their declarations give: the singletons that hold state are dropped, so
     * that they are made again from the new process's context and database, and the fields of screens and
     * helpers are set back. Stateless singletons (the table helpers, the JSON transformers) are left.
     */
    static void freshProcess() {
        try {
            reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reset() throws Exception {
        endProcess();
        app = null;
        showing = null;
        tabs.clear();
        tab = null;
        services.clear();
        startIds.clear();
        lastTap = 0;

        // A MainApplication that ran (attached) loaded shareAppKeyUtils, which copies the online parameters
        // when its class loads, and the classes that copy from it. Touched before that, they would load
        // without an application.
        MainApplication before = MainApplication.INSTANCE;
        if (before != null && before.getBaseContext() != null) {
            parametersLoaded = true;
            shareAppKeyUtils.isdebug = false;
            shareAppKeyUtils.XiuEncrypt = "";
            drop(sharebysinaweibo.class, "singleton");
        }

        // Singletons with state: made again on first use, from the new process's context and database.
        drop(KKeyeKeyConfig.class, "instance", "datalist");
        drop(DatabaseManager.class, "instance");
        drop(KKeyeActivityMgr.class, "instance", "acys", "items");
        drop(KKeyeSharedPreferences.class, "instance");
        drop(CrashHandler.class, "instance");
        Thread.setDefaultUncaughtExceptionHandler(JVM_HANDLER);
        drop(AddressBookTool.class, "instance", "http");
        drop(CustomerHttpClinet.class, "customerHttpClient");
        for (Class<?> c : new Class<?>[] { sharebyweixin.class, GpuList.class, NearList.class, TietuList.class,
                TouXiangList.class, UserPopList.class, ImOutputThread.class, NetRequestThread.class,
                NetRequestTimer.class }) {
            drop(c, "instance");
        }
        // The defaults that KKeyeKeyConfig writes into a new database, and the empty friend cache.
        KKeyeConfigList.keylist = ReflectionHelpers.callStaticMethod(KKeyeConfigList.class, "initkey");
        ReflectionHelpers.setStaticField(personalInfoList.class, "datalist", new LongSparseArray<Object>());
        ReflectionHelpers.setStaticField(personalInfoList.class, "updateRemarklist", new LongSparseArray<Object>());
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }

        // Fields of screens and helpers, as declared.
        ReflectionHelpers.setStaticField(XiuGouActivity.class, "dialog", null);
        XiuGouActivity.tpActivity = 0;
        XiuGouActivity.url = "";
        ReflectionHelpers.setStaticField(HomeActivity.class, "homeAdapter", null);
        ReflectionHelpers.setStaticField(HomeActivity.class, "plView", null);
        HomeActivity.hasPopUpUmengUpdateDialog = false;
        ReflectionHelpers.setStaticField(XiuGouHomeActivity.class, "to_dingbu", null);
        ReflectionHelpers.setStaticField(XiuGouHomeActivity.class, "gv", null);
        ReflectionHelpers.setStaticField(XiuGouHomeActivity.class, "homeAdapter", null);
        for (Class<?> c : new Class<?>[] { CommentActivity.class, OtherSunActivity.class }) {
            ReflectionHelpers.setStaticField(c, "suspendView", null);
            ReflectionHelpers.setStaticField(c, "suspendLayoutParams", null);
        }
        ReflectionHelpers.setStaticField(HomeItemActivity.class, "width_list_img", 0);
        HomeItemActivity.PushShowId = "0";
        PushSunEditActivity.isFirstLoad = true;
        ReflectionHelpers.setStaticField(SplashActivity.class, "isInit", false);
        PackageConfig.Typeface = null;
        ReflectionHelpers.setStaticField(ClickFilter.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(MimiSunToast.class, "toast", null);
        NetBroadcastReceiver.mListeners.clear();
        ConsumeRefundAdapter.itemIds.clear();
        SelectFriendAdapter.tempData.clear();
        PushResultAsyncTask.state = 0;

        // The stand-ins' test hooks answer as they do until a test's own call sets them.
        UMServiceFactory.setTestAccount(null, null, null);
        WXPayEntryActivity.setPaid(false);
        CameraManager.setPicture(null);
        if (server != null) {
            server.reachable = true;
        }
        // Last: until here, a class that loads finds the last process's application.
        drop(MainApplication.class, "INSTANCE");
    }

    /** Ends the last test's process: its background work, its services' threads and the socket it listens on. */
    private static void endProcess() throws Exception {
        ServiceController<? extends Service> im = services.get(ImService.class);
        if (im != null) {
            ImService s = (ImService) im.get();
            if (s.input != null) {
                s.input.setStart(false);
                s.input.interrupt();
            }
            if (s.output != null) {
                s.output.setStart(false);
                s.output.interrupt();
            }
            if (s.netreq != null) {
                s.netreq.setStart(false);
                s.netreq.interrupt();
            }
            // A poll or a send under way ends first: its answer goes into this process's database.
            for (Thread t : new Thread[] { s.input, s.output, s.netreq }) {
                if (t != null) {
                    t.join(WAIT_MS);
                }
            }
        }
        NetRequestTimer timer = ReflectionHelpers.getStaticField(NetRequestTimer.class, "instance");
        if (timer != null) {
            ((Timer) ReflectionHelpers.getField(timer, "timer")).cancel();
        }
        for (ServiceController<? extends Service> s : services.values()) {
            if (s.get() instanceof IntentService) {
                Looper worker = ReflectionHelpers.getField(s.get(), "mServiceLooper");
                worker.getThread().interrupt();
                worker.quit();
                worker.getThread().join(1000);
            }
        }
        // The plain threads the last process started (MimiSunTool's syncs, ImService's loops) end before its
        // singletons go: one that ran on would make them again from no application.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Thread-") && t != Thread.currentThread()) {
                t.interrupt();
                t.join(2000);
            }
        }
        // Database writes that the last process queued run on, into its own database, which then closes.
        final CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(WAIT_MS, TimeUnit.MILLISECONDS);
        DatabaseManager db = ReflectionHelpers.getStaticField(DatabaseManager.class, "instance");
        if (db != null) {
            SQLiteDatabase open = ReflectionHelpers.getField(db, "database");
            if (open != null) {
                open.close();
            }
        }

        if (services.containsKey(LocalHttpService.class)) {
            closeListeningSocket(LOCAL_HTTP_PORT);
        }
    }

    /** Closes this JVM's socket that listens on the port, as the end of its process would. */
    private static void closeListeningSocket(int port) throws Exception {
        String local = String.format(":%04X", port), inode = null;
        for (String table : new String[] { "/proc/net/tcp", "/proc/net/tcp6" }) {
            for (String line : Files.readAllLines(Paths.get(table))) {
                String[] c = line.trim().split("\\s+");
                if (c[1].endsWith(local) && "0A".equals(c[3])) {
                    inode = "socket:[" + c[9] + "]";
                }
            }
        }
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                String target;
                try {
                    target = Files.readSymbolicLink(fd).toString();
                } catch (Exception gone) {
                    continue;
                }
                if (target.equals(inode)) {
                    // No API closes a descriptor by number: sun.misc.Unsafe gives a FileDescriptor its number.
                    Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
                    theUnsafe.setAccessible(true);
                    sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
                    FileDescriptor d = new FileDescriptor();
                    unsafe.putInt(d, unsafe.objectFieldOffset(FileDescriptor.class.getDeclaredField("fd")),
                            Integer.parseInt(fd.getFileName().toString()));
                    new FileInputStream(d).close();
                }
            }
        }
    }

    private static void drop(Class<?> type, String... fields) {
        for (String f : fields) {
            ReflectionHelpers.setStaticField(type, f, null);
        }
    }

    /**
     * Robolectric's shadow of TabActivity gives it a tab host of its own, outside its layout. This one, named
     * in robolectric.properties, leaves TabActivity's own code at work, so that XiuGouActivity has its layout's
     * tab host as on Android (whose tabs Robolectric's TabHost only records: tabs() starts their activities).
     */
    @Implements(TabActivity.class)
    public static class TabActivityAsIs extends ShadowActivityGroup {
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
