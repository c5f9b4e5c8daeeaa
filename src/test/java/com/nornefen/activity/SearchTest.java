/*
 * Exercises the search reached from the friends screen and from the shop tab's categories, against
 * the test server. seed() extends the server's state with matching products, shops, users and
 * shows, and unseed() removes them after each test. Helpers open the friends screen, type into its
 * search, and drive the pull-to-refresh lists of more with synthetic touch events: more() calls
 * pullUp(), which calls drag(). The first test checks three rows in each found list, paging from
 * 20 to 21 in each list of more, and the keyword in the history afterwards. The others cover a
 * blank keyword and favouriting a found shop.
 */
package com.nornefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nornefen.R;
import com.nornefen.TestApp;
import com.nornefen.struct.CacheInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import server.State;
import server.User;

/** J18: the search, what it finds and the lists of more, its history, and a shop favourited from what it found. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SearchTest {

    /**
     * Every seeded title, shop name, nickname and description contains this keyword, so one search
     * finds them all.
     */
    private static final String KW = "橘子";
    /** What seed() put on the server, taken away after the test: the server outlives it. */
    private final List<Runnable> undo = new ArrayList<Runnable>();

    /**
     * n of each kind that the keyword finds, the first the newest: products and shops in the catalogue, and
     * users, each with a show and a purchase show (type 1).
     */
    private void seed(int n) {
        State s = TestApp.server().state;
        JsonArray products = s.catalogue.getAsJsonArray("products"), shops = s.catalogue.getAsJsonArray("shops");
        for (int i = 1; i <= n; i++) {
            // The first product and the first shop of the catalogue serve as templates, and
            // deepCopy keeps the edits off them. The catalogue must therefore hold at least one of
            // each.
            JsonObject p = products.get(0).getAsJsonObject().deepCopy(), shop = shops.get(0).getAsJsonObject().deepCopy();
            // Ids are offset by i so that each copy is distinct: i = 1 gives product 9001,
            // supplier 901 and phone 13700000001.
            p.addProperty("productid", 9000 + i);
            p.addProperty("title", KW + "汁" + i);
            shop.addProperty("supplierid", 900 + i);
            shop.addProperty("shopname", KW + "店" + i);
            products.add(p);
            shops.add(shop);
            User u = s.addUser("", String.format("1370000%04d", i), "secret");
            u.nickname = KW + "迷" + i;
            for (int type = 0; type < 2; type++) {
                // Ids of the form 90000 + 2i + type never collide: i = 1 gives 90002 and 90003,
                // and i = 21 gives 90042 and 90043.
                long id = 90000 + 2 * i + type;
                JsonObject show = new JsonObject();
                show.addProperty("id", id);
                show.addProperty("userid", u.id);
                show.addProperty("description", "爱吃" + KW + i);
                show.addProperty("img", "http://image.cdn.example/app-image/" + id + ".jpg");
                show.addProperty("type", type);
                show.addProperty("ispublic", 1);
                // Each later i is 1000 ms older, so i = 1 is the newest and heads every list.
                show.addProperty("pubtimestamp", State.now() - i * 1000);
                s.shows.put(id, show);
                // Each show's removal is queued as soon as the show is added, and the lambda
                // captures that show's own id.
                undo.add(() -> s.shows.remove(id));
            }
            // Products and shops are removed by the element itself, and the user by its id, from
            // the same collections they were added to.
            undo.add(() -> {
                products.remove(p);
                shops.remove(shop);
                s.users.remove(u.id);
            });
        }
    }

    @After
    public void unseed() {
        // Runs in the order queued: for each i, its two shows first, then its product, shop and
        // user.
        undo.forEach(Runnable::run);
    }

    /** The friends screen from the app's start, where the feed's friends button leads. */
    private static FriendActivity friends() {
        XiuGouActivity home = (XiuGouActivity) TestApp.start();
        // The friends button lives in the home's current inner activity, not in the home's own
        // views.
        TestApp.tap(home.getCurrentActivity().findViewById(R.id.frame_home_findfriend));
        return TestApp.next(FriendActivity.class);
    }

    /** Its search, the keyword typed. */
    private static SearchActivity search(FriendActivity friends, String keyword) {
        TestApp.tap(friends.findViewById(R.id.iv_search));
        SearchActivity search = TestApp.next(SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search_text)).setText(keyword);
        return search;
    }

    private static Adapter adapter(Activity a, int list) {
        // Serves both ListView and GridView, since both are an AbsListView.
        return ((AbsListView) a.findViewById(list)).getAdapter();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A finger drags up from the bottom of the list to its top, and lets go. */
    private static void drag(PullToRefreshBase<?> v) {
        // downTime stays at t's first value, while each event's time steps on by 100 ms.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() - 10;
        // Each pair is an action and a y. The finger goes down 10 px above the bottom, moves up 20
        // px, moves to the top and is released, all at the middle x.
        for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, y }, { MotionEvent.ACTION_MOVE, y - 20 },
                { MotionEvent.ACTION_MOVE, 0 }, { MotionEvent.ACTION_UP, 0 } })
            v.dispatchTouchEvent(MotionEvent.obtain(t, t += 100, (int) e[0], x, e[1], 0));
        TestApp.idle();
    }

    /** The list scrolled to its end by a finger, then pulled up past it for more. */
    private static void pullUp(PullToRefreshBase<?> v) {
        AbsListView list = v.getRefreshableView();
        // Drags until the last item is visible and its bottom sits above the bottom padding,
        // giving up after 50 drags. The final drag then pulls past the end.
        for (int i = 0; i < 50 && (list.getLastVisiblePosition() < list.getCount() - 1
                || list.getChildAt(list.getChildCount() - 1).getBottom() > list.getHeight() - list.getPaddingBottom()); i++)
            drag(v);
        drag(v);
    }

    /** The list of more that the button opens shows 20 of 21, and the rest once pulled up; then closed. */
    private static void more(SearchDetailActivity found, int button, Class<? extends Activity> type, int list) {
        TestApp.tap(found.findViewById(button));
        Activity more = TestApp.next(type);
        PullToRefreshBase<?> v = (PullToRefreshBase<?>) more.findViewById(list);
        // The pull-to-refresh list forms hold the library's first row: the app's adapter has the rest.
        int header = v.getRefreshableView() instanceof ListView ? 1 : 0;
        // With a ListView the count includes that header, so the 20 rows of the first page read as
        // 21; the grid has none. The adapter is checked for null first because it may not be set
        // yet when the wait begins.
        TestApp.until(() -> v.getRefreshableView().getAdapter() != null && v.getRefreshableView().getAdapter().getCount() == header + 20);
        pullUp(v);
        // 21 of each kind were seeded, so the pull brings exactly the one that is left.
        TestApp.until(() -> v.getRefreshableView().getAdapter().getCount() == header + 21);
        Bought.backTo(found, more);
    }

    @Test
    public void aKeywordFindsProductsShopsUsersAndShowsWhoseListsOfMorePageOnAndIsInTheHistoryNextTime() {
        seed(21);
        User me = TestApp.register();
        TestApp.login(me);
        FriendActivity friends = friends();
        SearchActivity search = search(friends, KW);
        TestApp.tap(search.findViewById(R.id.tv_search_btn));
        SearchDetailActivity found = TestApp.next(SearchDetailActivity.class);
        int[] lists = { R.id.listView_product, R.id.listView_shop, R.id.listView_newfriend, R.id.listView_shaidan, R.id.listView_show };
        // Each found list shows three of the 21 matches before its button for more.
        TestApp.until(() -> {
            for (int l : lists)
                if (adapter(found, l).getCount() != 3)
                    return false;
            return true;
        });
        ListView products = found.findViewById(R.id.listView_product);
        assertEquals(KW + "汁1", text(products.getAdapter().getView(0, null, products), R.id.tv_goods_name));
        ListView shops = found.findViewById(R.id.listView_shop);
        assertEquals(KW + "店1", text(shops.getAdapter().getView(0, null, shops), R.id.tv_nickname_shop));
        ListView users = found.findViewById(R.id.listView_newfriend);
        assertEquals(KW + "迷1", text(users.getAdapter().getView(0, null, users), R.id.tv_nickname));
        ListView shows = found.findViewById(R.id.listView_show);
        assertEquals("爱吃" + KW + "1", text(shows.getAdapter().getView(0, null, shows), R.id.tv_content));
        assertTrue(found.findViewById(R.id.view_shaidan).isShown());

        more(found, R.id.tv_more_product, SearchProductActivity.class, R.id.gridView);
        more(found, R.id.tv_more_shop, SearchShopActivity.class, R.id.listView);
        more(found, R.id.tv_more_newfriend, SearchMoreActivity.class, R.id.listView);
        more(found, R.id.tv_more_shaidan, SearchMoreActivity.class, R.id.listView);
        more(found, R.id.tv_more_show, SearchMoreActivity.class, R.id.listView);

        // The found screen and the search both close, back to the friends screen, so the next
        // search opens a fresh screen.
        Bought.backTo(friends, found, search);
        // With an empty keyword the screen shows the history instead of searching.
        SearchActivity again = search(friends, "");
        ListView history = again.findViewById(R.id.listView);
        TestApp.until(() -> history.getAdapter().getCount() == 2); // the keyword and the footer that clears
        assertEquals(KW, ((CacheInfo) history.getAdapter().getItem(0)).getContent());
        assertTrue(again.findViewById(R.id.v_searchhis).isShown());
    }

    @Test
    public void anEmptyKeywordIsNotSearchedAndTheAppSaysSo() {
        TestApp.login(TestApp.register());
        // A keyword of spaces alone counts as empty: the error view says so, and no screen is
        // started.
        SearchActivity search = search(friends(), "  ");
        TestApp.tap(search.findViewById(R.id.tv_search_btn));
        assertTrue(search.findViewById(R.id.rl_network_error).isShown());
        assertEquals("搜索内容不能为空哦!", text(search.findViewById(R.id.rl_network_error), R.id.tv_msg));
        assertNull(shadowOf(TestApp.app()).peekNextStartedActivity());
    }

    /** The shop tab's categories lead the search of products and shops: a shop found is favourited, then no more. */
    @Test
    public void aShopFoundFromTheShopTabIsFavouritedAndUnfavourited() {
        User me = TestApp.register();
        TestApp.login(me);
        XiuGouActivity home = (XiuGouActivity) TestApp.start();
        TestApp.tap(home.findViewById(R.id.xiu_menu_rlgou));
        TestApp.tap(home.getCurrentActivity().findViewById(R.id.to_fenlei));
        // The categories open in a popup window rather than a screen, so the grid is found through
        // Robolectric's latest popup.
        GridView grid = shadowOf(TestApp.app()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_fenlei);
        TestApp.until(() -> grid.getAdapter().getCount() == 6);
        // The tap on the first category opens the search. Its search covers products and shops,
        // hence SearchProductShopActivity.
        TestApp.tap(grid.getAdapter().getView(0, null, grid).findViewById(R.id.rl_julei_item));
        SearchActivity search = TestApp.next(SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search_text)).setText("小城");
        TestApp.tap(search.findViewById(R.id.tv_search_btn));
        SearchProductShopActivity found = TestApp.next(SearchProductShopActivity.class);
        ListView shops = found.findViewById(R.id.listView_shop);
        // Only one shop matches this keyword, so the list has a single child view to read.
        TestApp.until(() -> shops.getChildCount() == 1);
        View shop = shops.getChildAt(0);
        assertEquals("小城美食", text(shop, R.id.tv_nickname_shop));
        assertEquals("0", text(shop, R.id.tv_favorite_cnt));

        // The same control toggles: the first tap favourites shop 2 on the server, the second
        // removes it, and the count follows each tap.
        TestApp.tap(shop.findViewById(R.id.v_favorite));
        TestApp.until(() -> text(shop, R.id.tv_favorite_cnt).equals("1"));
        assertTrue(me.favoriteShops.containsKey(2L));
        assertTrue(((ToggleButton) shop.findViewById(R.id.tb_favorite)).isChecked());
        TestApp.tap(shop.findViewById(R.id.v_favorite));
        TestApp.until(() -> text(shop, R.id.tv_favorite_cnt).equals("0"));
        assertTrue(me.favoriteShops.isEmpty());
    }
}
