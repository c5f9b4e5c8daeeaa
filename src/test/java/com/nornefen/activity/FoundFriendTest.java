/*
 * Robolectric tests drive Discover's card stacks and the phone-book friends screen end to end
 * against the server state that TestApp holds. Helpers register users and seed shows, follows, a
 * faked location fix and a faked contacts provider straight into that state and the shadows. Each
 * test then logs in, starts the app and moves through it by tapping views. Assertions read the top
 * card of the visible tab's stack, adapter rows, dialogs and started intents, and TestApp.until
 * waits for each asynchronous load first.
 */
package com.nornefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nornefen.R;
import com.nornefen.TestApp;
import com.nornefen.db.FriendDBHelper;
import com.nornefen.struct.OpenPriMsg;
import com.nornefen.view.andtinder.view.CardContainer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import server.State;
import server.User;

/** J13 Discover's card stacks and J14 friends from the phone book. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FoundFriendTest {

    /**
     * The nickname is set after registration, and tests find cards and rows by it; tests later
     * change follows and read follows and phoneBook on the returned object.
     */
    private static User user(String nickname) {
        User u = TestApp.register();
        u.nickname = nickname;
        return u;
    }

    /** A public show of the user as publishing leaves it on the server, at a position, liked likes times. */
    private static long post(User u, double lat, double lng, int likes) {
        State s = TestApp.server().state;
        // Ids are the current count plus one, so with no removals the shows of a test number 1, 2,
        // 3 in posting order.
        long id = s.shows.size() + 1;
        JsonObject show = new JsonObject();
        show.addProperty("id", id);
        show.addProperty("userid", u.id);
        show.addProperty("img", "http://image.cdn.example/app-image/" + id + ".jpg");
        show.addProperty("ispublic", 1);
        show.addProperty("latitude", lat);
        show.addProperty("longitude", lng);
        show.addProperty("likecnt", likes);
        // Adding the id makes each later post strictly newer, so newest-first orders follow
        // posting order: in the hot test the second post (小远) outranks the first.
        show.addProperty("pubtimestamp", State.now() + id);
        s.shows.put(id, show);
        return id;
    }

    /** The user logged in, the app started, Discover opened from the feed. */
    private static FoundNewActivity discover(User me) {
        // The login comes before start so the app opens already signed in; next returns the
        // activity the tap started.
        TestApp.login(me);
        XiuGouActivity home = (XiuGouActivity) TestApp.start();
        TestApp.tap(home.getCurrentActivity().findViewById(R.id.frame_home_find));
        return TestApp.next(FoundNewActivity.class);
    }

    /** The page of the tab showing. */
    private static View page(FoundNewActivity found) {
        // Only the selected tab's fragment is visible, so the first visible one is the page on
        // screen; before any fragment is attached this throws instead of returning null.
        for (Fragment f : found.getSupportFragmentManager().getFragments())
            if (f.isVisible())
                return f.getView();
        throw new AssertionError("no tab shows");
    }

    private static CardContainer stack(FoundNewActivity found) {
        // Each tab's page has its own layoutview, so the stack follows whichever tab is selected.
        return (CardContainer) page(found).findViewById(R.id.layoutview);
    }

    private static String top(FoundNewActivity found, int id) {
        View card = stack(found).getSelectedView();
        // An empty stack gives null here, which until treats as no match yet rather than failing.
        return card == null ? null : ((TextView) card.findViewById(id)).getText().toString();
    }

    /** A finger drags the top card across the screen and lets go. */
    private static void swipe(FoundNewActivity found) {
        CardContainer stack = stack(found);
        int w = stack.getWidth();
        // The drag goes from the middle to the right edge at a fixed height, half the width in 20
        // ms, and the release comes at the edge.
        stack.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 2, 300, 0));
        stack.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, w * 3 / 4, 300, 0));
        stack.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, w, 300, 0));
        stack.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, w, 300, 0));
        // Advancing the main looper one second runs the callbacks posted after the release before
        // the caller reads the new top card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A tap on Discover's tab i (0 达人, 1 热图, 2 附近, 3 老朋友). */
    private static void tab(FoundNewActivity found, int i) {
        ((RadioGroup) found.findViewById(R.id.rg_main)).getChildAt(i).performClick();
        // Idling runs the fragment switch the click queued, so page and stack see the new tab.
        TestApp.idle();
    }

    /** The phone's network position, as the location service hands it to those who asked. */
    private static void position(double lat, double lng) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The fix is stamped with the current wall-clock time and handed to listeners registered
        // for the network provider.
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) TestApp.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        TestApp.idle();
    }

    /**
     * The phone's contacts, as its contacts provider holds them: a name and a number each. Set before the
     * login, whose sync reads them.
     */
    private static void contacts(final String... namesAndNumbers) {
        // Every contacts query lands here whatever its URI, selection or sort order, so the order
        // the app shows comes from the app, not from this provider.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                // The cursor takes the caller's projection, whatever columns it asks for.
                MatrixCursor c = new MatrixCursor(columns);
                for (int i = 0; i < namesAndNumbers.length; i += 2) {
                    Object[] row = new Object[columns.length];
                    for (int j = 0; j < columns.length; j++)
                        row[j] = namesAndNumbers[columns[j].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? i + 1 : i];
                    c.addRow(row);
                }
                return c;
            }

            @Override
            public boolean onCreate() {
                // Returning true lets the resolver treat the provider as loaded; the write methods
                // below change nothing and report no rows.
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static boolean shown(View v, int id) {
        // Only VISIBLE counts: INVISIBLE and GONE both read as hidden.
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static View row(ListView list, int i) {
        // A null convert view makes the adapter build a fresh row, so rows scrolled off screen can
        // be read too.
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void popularUsersShowAsCardsTheMostFollowedFirstAndACardFollowsOrIsSkipped() {
        // Both shows sit at 0,0 with no likes, so the star's two followers against none are what
        // put the star first.
        User me = user("小明"), star = user("小星"), fresh = user("小新"), fan = user("小粉");
        fan.follows.put(star.id, State.now());
        fresh.follows.put(star.id, State.now());
        post(fresh, 0, 0, 0);
        post(star, 0, 0, 0);
        FoundNewActivity found = discover(me);
        TestApp.until(() -> "小星".equals(top(found, R.id.tv_name)));
        // No contact of the phone has joined: no old friends' tab.
        assertEquals(View.GONE, ((RadioGroup) found.findViewById(R.id.rg_main)).getChildAt(3).getVisibility());

        // The follow is asserted on the server-side user, and until waits for the request to land.
        TestApp.tap(stack(found).getSelectedView().findViewById(R.id.ll_jiaguanzhu));
        TestApp.until(() -> me.follows.containsKey(star.id));

        // Swiping away the top card must not follow its user; the back control then brings the
        // swiped card back on top.
        swipe(found);
        assertEquals("小新", top(found, R.id.tv_name));
        assertFalse(me.follows.containsKey(fresh.id));
        TestApp.tap(page(found).findViewById(R.id.rl_back));
        assertEquals("小星", top(found, R.id.tv_name));
    }

    @Test
    public void hotShowsAreTheLikedOnesNewestFirstAndNearbyOnesTheNearestFirst() {
        User me = user("小明"), far = user("小远"), near = user("小近"), cold = user("小冷");
        // From the fix set later (31.2304, 121.4737), near is 0.0006° north and 0.0003° east:
        // about 66.7 m and 28.6 m, so √(66.7² + 28.6²) ≈ 73 m.
        post(near, 31.2310, 121.4740, 1);
        post(far, 31.3000, 121.5000, 3);
        post(cold, 0, 0, 0);
        FoundNewActivity found = discover(me);
        tab(found, 1);
        TestApp.until(() -> "小远".equals(top(found, R.id.tv_name)));
        assertEquals("3", top(found, R.id.tv_praise));
        // Three shows exist but the hot stack holds two: the unliked one is left out.
        assertEquals(2, stack(found).getAdapter().getCount());

        tab(found, 2);
        // With no location fix yet, the nearby tab shows its error panel instead of cards.
        TestApp.until(() -> page(found).findViewById(R.id.rl_network_error).isShown());
        assertEquals("无法获取您的位置", ((TextView) page(found).findViewById(R.id.tv_msg)).getText().toString());
        position(31.2304, 121.4737);
        // Leaving the tab and coming back makes it load again, now that a fix exists.
        tab(found, 0);
        tab(found, 2);
        TestApp.until(() -> "小近".equals(top(found, R.id.tv_name_fujin)));
        assertEquals("73m", top(found, R.id.tv_juli_fujin));
        swipe(found);
        assertEquals("小远", top(found, R.id.tv_name_fujin));
        TestApp.tap(stack(found).getSelectedView().findViewById(R.id.iv_hi));
        // Greeting the card's user opens the private-message screen with an OpenPriMsg under the
        // "TEMP" extra, whose fid is that user's id as text.
        Intent hi = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(PriMsgItemActivity.class.getName(), hi.getComponent().getClassName());
        assertEquals(String.valueOf(far.id), ((OpenPriMsg) hi.getParcelableExtra("TEMP")).getFid());

        // 找秀: the shows nearby in a grid, purchase shows (晒, none here) or the others (秀).
        TestApp.tap(found.findViewById(R.id.ll_find));
        SearchXiuActivity grid = TestApp.next(SearchXiuActivity.class);
        TestApp.until(() -> grid.findViewById(R.id.ll_data_loading).isShown());
        // The 秀 choice is tapped only once the grid screen's loading view has appeared.
        TestApp.tap(grid.findViewById(R.id.tv_xiu));
        GridView shows = ((PullToRefreshGridView) grid.findViewById(R.id.gv_search)).getRefreshableView();
        TestApp.until(() -> shows.getAdapter().getCount() == 2);
        // Row 0 is the nearest show, the same 73 m as the nearby card.
        assertEquals("73m", text(shows.getAdapter().getView(0, null, shows), R.id.tv_juli));
    }

    @Test
    public void contactsWhoJoinedShowAsFriendsTheOthersAsInvitableByPinyinAndAnInviteIsAnSms() throws Exception {
        User me = user("小明"), zhang = user("伟哥"), wang = user("芳芳");
        // Only 张伟 and 王芳 carry registered users' mobiles; the other six have not joined.
        contacts("张伟", zhang.mobile, "Eve", "13811110005", "李娜", "+86 138-1111-0006", "Dan", "13811110004",
                "王芳", wang.mobile, "Amy", "13811110001", "Bob", "13811110002", "Cindy", "13811110003");
        TestApp.login(me);
        XiuGouActivity home = (XiuGouActivity) TestApp.start();
        TestApp.tap(home.getCurrentActivity().findViewById(R.id.frame_home_findfriend));
        FriendActivity friends = TestApp.next(FriendActivity.class);
        ListView list = (ListView) friends.findViewById(R.id.listView);
        TestApp.until(() -> list.getAdapter().getCount() == 8);
        // Latin names sort A to Z first, then Chinese names by pinyin: Li, Wang, Zhang.
        String[] names = { "Amy", "Bob", "Cindy", "Dan", "Eve", "李娜", "王芳", "张伟" };
        for (int i = 0; i < names.length; i++)
            assertEquals(names[i], text(row(list, i), R.id.tv_contactname));
        // Row 5 opens the L group, so it carries the catalog letter.
        assertEquals("L", text(row(list, 5), R.id.catalog));
        assertTrue(shown(row(list, 5), R.id.tv_invite));
        assertFalse(shown(row(list, 5), R.id.tv_privatemsg));
        assertTrue(shown(row(list, 7), R.id.tv_privatemsg));
        assertEquals("(加加秀：伟哥)", text(row(list, 7), R.id.tv_nickname));
        // All eight contacts, joined or not, reach the server's phone book through the login's
        // sync.
        assertEquals(8, me.phoneBook.size());

        // The A-Z bar: a finger on D brings Dan's row to the top.
        View bar = friends.findViewById(R.id.sidrbar);
        // 3.5/27 of the height is the middle of the fourth of 27 equal bands, the band the test
        // takes as D; Dan sits at index 3.
        float y = bar.getHeight() * 3.5f / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(3, list.getFirstVisiblePosition());

        View lina = row(list, 5);
        list.performItemClick(lina, 5, 5);
        TestApp.idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Tapping a contact who has not joined asks before sending an invite.
        assertEquals("发短信邀请李娜加入加加秀？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        Intent sms = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The stored "+86 138-1111-0006" arrives as 13811110006: country code, spaces and dashes
        // are dropped.
        assertEquals("smsto:13811110006", sms.getDataString());
        assertEquals(PackageConfig.INVITE_FRIEND_SMS, sms.getStringExtra("sms_body"));

        // By WeChat, once its app is on the phone: the invite carries its picture.
        ComponentName weixin = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        shadowOf(friends.getPackageManager()).addActivityIfNotPresent(weixin);
        shadowOf(friends.getPackageManager()).addIntentFilterForActivity(weixin, new IntentFilter(Intent.ACTION_SEND, "image/*"));
        TestApp.tap(friends.findViewById(R.id.v_invitefriend));
        TestApp.tap(friends.findViewById(R.id.v_share_wx));
        TestApp.until(() -> shadowOf(TestApp.app()).peekNextStartedActivity() != null);
        // The shared stream must point at a non-empty picture file written on the phone.
        assertTrue(new File(((Uri) shadowOf(TestApp.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void friendsHereAreThoseIFollowAndContactsWhoJoinedAreDiscoversOldFriends() {
        User me = user("小明"), wang = user("芳芳"), zhang = user("伟哥"), star = user("星星");
        // Wang follows back, so her row must show the mutual mark, and the star's only the one-way
        // mark.
        me.follows.put(star.id, State.now());
        me.follows.put(wang.id, State.now());
        wang.follows.put(me.id, State.now());
        contacts("王芳", wang.mobile, "张伟", zhang.mobile, "李娜", "13811110006");
        TestApp.login(me);
        XiuGouActivity home = (XiuGouActivity) TestApp.start();
        // The wait lets the contact sync record both joined contacts before the old friends' tab
        // is opened.
        TestApp.until(() -> FriendDBHelper.getInstance().hasRegContactFriend() == 2);
        TestApp.tap(home.getCurrentActivity().findViewById(R.id.frame_home_findfriend));
        FriendActivity friends = TestApp.next(FriendActivity.class);
        TestApp.tap(friends.findViewById(R.id.tv_showup));
        ListView list = (ListView) friends.findViewById(R.id.listView);
        TestApp.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("芳芳", text(row(list, 0), R.id.tv_nickname));
        assertEquals("(手机通讯录：王芳)", text(row(list, 0), R.id.tv_contactname));
        assertTrue(shown(row(list, 0), R.id.tv_followedeach));
        assertEquals("星星", text(row(list, 1), R.id.tv_nickname));
        assertTrue(shown(row(list, 1), R.id.tv_followed));

        TestApp.tap(friends.findViewById(R.id.iv_back));
        TestApp.tap(home.getCurrentActivity().findViewById(R.id.frame_home_find));
        FoundNewActivity found = TestApp.next(FoundNewActivity.class);
        tab(found, 3);
        // The old friends' tab counts both joined contacts whether followed or not.
        assertEquals("老朋友(2位)", text(page(found), R.id.title_Text));
        ListView old = (ListView) stack(found).getSelectedView().findViewById(R.id.lv_oldfriend);
        assertEquals(2, old.getAdapter().getCount());
        assertEquals("张伟", text(row(old, 1), R.id.oldf_nick));
        // The contact's name shows as the nickname line and the app nickname as the second line.
        assertEquals("(加加秀：伟哥)", text(row(old, 1), R.id.oldf_adress));
        row(old, 1).findViewById(R.id.iv_oldfriend_hello).performClick();
        Intent hello = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(String.valueOf(zhang.id), ((OpenPriMsg) hello.getParcelableExtra("TEMP")).getFid());
    }

    /**
     * 96 contacts who joined: 老朋友's cards hold 5 each on this screen, so the first load fills the 20 cards of a
     * full page. Swiped down to 10, the stack loads again: 20 more cards go under it and show their friends.
     */
    @Test
    public void oldFriendsCardsSwipedDownToTenBringANewLoadOfCards() {
        User me = user("小明");
        String[] book = new String[2 * 96];
        for (int i = 0; i < 96; i++) {
            book[2 * i] = "朋友" + i;
            // Each number is a freshly registered user's mobile, so all 96 contacts have joined.
            book[2 * i + 1] = user("秀友" + i).mobile;
        }
        contacts(book);
        TestApp.login(me);
        XiuGouActivity home = (XiuGouActivity) TestApp.start();
        // The sync must have counted all 96 before Discover opens, or the first load would see
        // fewer.
        TestApp.until(() -> FriendDBHelper.getInstance().hasRegContactFriend() == 96);
        TestApp.tap(home.getCurrentActivity().findViewById(R.id.frame_home_find));
        FoundNewActivity found = TestApp.next(FoundNewActivity.class);
        tab(found, 3);
        // The adapter is null until the first load, and the null check keeps the wait from
        // throwing.
        TestApp.until(() -> stack(found).getAdapter() != null && stack(found).getAdapter().getCount() == 20);

        for (int i = 0; i < 10; i++)
            swipe(found);
        // 20 cards less 10 swiped plus 20 loaded gives 30.
        TestApp.until(() -> stack(found).getAdapter().getCount() == 30);
        for (int i = 0; i < 10; i++)
            swipe(found);
        ListView old = (ListView) stack(found).getSelectedView().findViewById(R.id.lv_oldfriend);
        // Ten more swipes clear the first load, so the top card is the first of the second load
        // and holds a full five.
        assertEquals(5, old.getAdapter().getCount());
    }
}
