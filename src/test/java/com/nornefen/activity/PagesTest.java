/*
 * Tests the user pages against the stub server. Each test first builds users and their relations
 * straight into the server's state: follows on a User, shows in State.shows, favourites, remarks
 * and points. It then logs one user in, starts the app, and walks from the bottom menu's me tab to
 * the screen under test. post, follow and user prepare that state; myPage and fansPage open a page
 * and wait for it to load; list, row and text read what a screen shows through its adapter. What
 * the app changes is checked back on the User objects, such as follows and remarks.
 */
package com.nornefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nornefen.R;
import com.nornefen.TestApp;
import com.nornefen.share.shareAppKeyUtils;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.XGFavoriteItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Points;
import server.State;
import server.User;

/** J11 and J12: my page, other users' pages, follows, remarks and points. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PagesTest {

    private static User user(String nickname) {
        User u = TestApp.register();
        u.nickname = nickname;
        return u;
    }

    /**
     * A follow lives on the follower's User, keyed by the followed user's id, with the current
     * server time as its value.
     */
    private static void follow(User who, User whom) {
        who.follows.put(whom.id, State.now());
    }

    /** A public show of the user as publishing leaves it on the server; type 1 a purchase show (晒单), goodsid "0" none. */
    private static long post(User u, String text, int type, String goodsid) {
        State s = TestApp.server().state;
        // The id is the number of shows plus one, so within a test the posts get ids 1, 2, 3 in
        // turn while none is removed. The first post's image is thus .../app-image/1.jpg.
        long id = s.shows.size() + 1;
        JsonObject show = new JsonObject();
        show.addProperty("id", id);
        show.addProperty("userid", u.id);
        show.addProperty("description", text);
        show.addProperty("img", "http://image.cdn.example/app-image/" + id + ".jpg");
        show.addProperty("type", type);
        show.addProperty("goodsid", goodsid);
        show.addProperty("ispublic", 1);
        // pubtimestamp grows with the id, so a later post is newer. In
        // aPostTappedOnTheirPageOpensItsDetail, row 0 is therefore 第二条, the second post.
        show.addProperty("pubtimestamp", State.now() + id);
        s.shows.put(id, show);
        return id;
    }

    /** The user logged in, the app started, my page opened from the bottom menu. */
    private static CommentActivity myPage(User me) {
        // Logs in before starting, so the started app comes up as this user. Calling it again
        // later starts the app afresh as the same user.
        TestApp.login(me);
        XiuGouActivity home = (XiuGouActivity) TestApp.start();
        TestApp.tap(home.findViewById(R.id.xiu_menu_rlme));
        return TestApp.next(CommentActivity.class);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static Adapter list(Activity a, int id) {
        // getRefreshableView gives the ListView inside the pull-to-refresh wrapper, whose adapter
        // may be a HeaderViewListAdapter.
        Adapter adapter = ((PullToRefreshBase<?>) a.findViewById(id)).getRefreshableView().getAdapter();
        // A list's first row is the pull-to-refresh library's: the app's adapter holds the rest.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Row i of the list, as the list shows it. */
    private static View row(Activity a, int id, int i) {
        // getView is asked of the unwrapped adapter, so i counts from the first row of data, with
        // no header offset.
        AdapterView<?> v = ((PullToRefreshBase<?>) a.findViewById(id)).getRefreshableView();
        return list(a, id).getView(i, null, v);
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets queued work run, so whatever the positive click started is visible to the next
        // assertion.
        TestApp.idle();
    }

    @Test
    public void myPageShowsMyPostsLikesKeptProductsAndFollowAndFanCounts() {
        User me = user("小明"), fan = user("小红"), star = user("小星");
        follow(fan, me);
        follow(me, star);
        post(me, "我的秀", 0, "0");
        post(me, "我的晒单", 1, "101");
        long liked = post(star, "小星的秀", 0, "0");
        me.favourites.put(liked, State.now());
        // favoriteid takes the server's next value, and the kept product is stored under that same
        // id.
        JsonObject kept = new JsonObject(); // a product kept on its page (AddFavorite)
        kept.addProperty("favoriteid", TestApp.server().state.nextFavoriteId++);
        kept.addProperty("productid", 201);
        kept.addProperty("timestamp", State.now());
        me.favorites.put(kept.get("favoriteid").getAsLong(), kept);
        CommentActivity page = myPage(me);
        // Waits for both the posts and the fan count, which can arrive apart. The first tab holds
        // only the type 0 show, not the purchase show.
        TestApp.until(() -> list(page, R.id.pull_mysun_home).getCount() == 1 && text(page, R.id.mysunhome_txt_fensicnt).equals("1"));
        assertEquals("我的秀", text(row(page, R.id.pull_mysun_home, 0), R.id.tv_comment_cov));
        assertEquals("1", text(page, R.id.mysunhome_txt_guanzhucnt));
        assertEquals("小明", text(page, R.id.txt_musun_username));

        TestApp.tap(page.findViewById(R.id.rl_mysunhome_txt_zan));
        TestApp.until(() -> list(page, R.id.lv_search_home).getCount() == 1);
        assertEquals(String.valueOf(liked), ((HomeListItem) list(page, R.id.lv_search_home).getItem(0)).getShowid());

        TestApp.tap(page.findViewById(R.id.rl_mysunhome_txt_shai));
        TestApp.until(() -> list(page, R.id.pull_mysun_home).getCount() == 1);
        assertEquals("我的晒单", text(row(page, R.id.pull_mysun_home, 0), R.id.tv_comment_cov));

        // The kept-products tab reuses lv_search_home, now holding an XGFavoriteItem for product
        // 201.
        TestApp.tap(page.findViewById(R.id.rl_mysunhome_txt_shoucang));
        TestApp.until(() -> list(page, R.id.lv_search_home).getCount() == 1);
        assertEquals(201, ((XGFavoriteItem) list(page, R.id.lv_search_home).getItem(0)).getProductid());
    }

    /** My page, my fans, the fan's page: a follow there, his fans, and (the app started again) an unfollow. */
    @Test
    public void followingFromTheirPageRaisesTheirFansAndUnfollowingTakesItBack() {
        User me = user("小明"), him = user("小刚");
        follow(him, me);
        // him follows me, so he is my only fan and fansPage lands on his page. He has no fans of
        // his own yet.
        OtherSunActivity page = fansPage(myPage(me));
        assertEquals("0", text(page, R.id.txt_fensi_num));
        TestApp.tap(page.findViewById(R.id.rl_other_jiaguanzhu));
        // The unfollow button shows at once, while the server's record of the follow is waited for
        // after it.
        assertTrue(shown(page, R.id.rl_other_quxiaoguanzhu));
        TestApp.until(() -> me.follows.containsKey(him.id));

        TestApp.tap(page.findViewById(R.id.other_fensi));
        FensiActivity hisFans = TestApp.next(FensiActivity.class);
        TestApp.until(() -> list(hisFans, R.id.listView).getCount() == 1);
        assertEquals("小明", text(row(hisFans, R.id.listView, 0), R.id.myhome_guanzhu_item_nick2));

        // A fresh start and a second visit show that the follow came back from the server: his fan
        // count 1 and the unfollow button.
        OtherSunActivity again = fansPage(myPage(me));
        TestApp.until(() -> text(again, R.id.txt_fensi_num).equals("1")); // the counts come after the cached page
        assertTrue(shown(again, R.id.rl_other_quxiaoguanzhu));
        TestApp.tap(again.findViewById(R.id.rl_other_quxiaoguanzhu));
        confirm();
        assertTrue(shown(again, R.id.rl_other_jiaguanzhu));
        // Unfollowing raises a confirmation; the button swaps back at once and the server's follow
        // is then awaited gone.
        TestApp.until(() -> !me.follows.containsKey(him.id));
        TestApp.tap(again.findViewById(R.id.other_fensi));
        FensiActivity none = TestApp.next(FensiActivity.class);
        TestApp.until(() -> shown(none, R.id.ll_data_loading));
    }

    /** His page's posts: one tapped opens its detail with its text, on the first load and after a switch to 晒 and back. */
    @Test
    public void aPostTappedOnTheirPageOpensItsDetail() {
        User me = user("小明"), him = user("小刚");
        follow(him, me);
        post(him, "第一条", 0, "0");
        post(him, "第二条", 0, "0");
        OtherSunActivity page = fansPage(myPage(me));
        // The same check runs twice, and in both passes row 0 must open 第二条 with his nickname.
        for (int load = 0; load < 2; load++) {
            if (load == 1) { // 晒, then 秀 again: the rows now come from the page's cache
                TestApp.tap(page.findViewById(R.id.rl_mysunhome_txt_woshai));
                TestApp.tap(page.findViewById(R.id.rl_mysunhome_txt_woxiu));
            }
            TestApp.until(() -> list(page, R.id.lv_search_home).getCount() == 2);
            // The tap goes to the row's image view, which is what opens the detail.
            TestApp.tap(row(page, R.id.lv_search_home, 0).findViewById(R.id.myhome_shoucang_img));
            HomeItemActivity detail = TestApp.next(HomeItemActivity.class);
            TestApp.until(() -> text(detail, R.id.tv_home_item_shuo).equals("第二条") && text(detail, R.id.tv_home_item_name).equals("小刚"));
        }
    }

    /** His page again after one of his two posts was deleted on the server: the page's cache lets it go. */
    @Test
    public void aPostDeletedSinceTheLastVisitIsGoneFromTheirPage() {
        User me = user("小明"), him = user("小刚");
        follow(him, me);
        long kept = post(him, "第一条", 0, "0");
        long gone = post(him, "第二条", 0, "0");
        OtherSunActivity page = fansPage(myPage(me));
        TestApp.until(() -> list(page, R.id.lv_search_home).getCount() == 2);

        // Setting isdel on the server's show is the whole deletion; the page opened after it must
        // list only the kept id.
        TestApp.server().state.shows.get(gone).addProperty("isdel", 1);
        OtherSunActivity again = fansPage(myPage(me));
        TestApp.until(() -> list(again, R.id.lv_search_home).getCount() == 1);
        assertEquals(String.valueOf(kept), ((HomeListItem) list(again, R.id.lv_search_home).getItem(0)).getShowid());
    }

    /** From my page, my fans list, and the page of its one fan (loaded). */
    private static OtherSunActivity fansPage(CommentActivity mine) {
        TestApp.tap(mine.findViewById(R.id.rl_myhome_fensi));
        FensiActivity fans = TestApp.next(FensiActivity.class);
        TestApp.until(() -> list(fans, R.id.listView).getCount() == 1);
        AdapterView<?> v = ((PullToRefreshBase<?>) fans.findViewById(R.id.listView)).getRefreshableView();
        // Clicking the fans list's only row opens that fan's page.
        v.performItemClick(row(fans, R.id.listView, 0), 0, 0);
        OtherSunActivity page = TestApp.next(OtherSunActivity.class);
        // The cached page shows first; the server's answer, which lets the avatar open its picture, sets the follow button again.
        TestApp.until(() -> page.findViewById(R.id.image_mimitx).hasOnClickListeners());
        // By now both the cached page and the server's reply have been applied.
        return page;
    }

    @Test
    public void aRemarkShowsInsteadOfTheNicknameAndAnOverLongOneIsRefused() {
        User me = user("小明"), him = user("小刚");
        follow(him, me);
        OtherSunActivity page = fansPage(myPage(me));
        TestApp.tap(page.findViewById(R.id.goto_set_comment));
        ModifyCommentActivity remark = TestApp.next(ModifyCommentActivity.class);
        assertEquals("小刚", text(remark, R.id.text_comment));
        ((TextView) remark.findViewById(R.id.text_comment)).setText("一二三四五六七");
        TestApp.tap(remark.findViewById(R.id.motify_comment));
        assertEquals("备注最多6个汉字", text(ShadowToast.getLatestToast().getView(), R.id.toast_tv));
        assertFalse(remark.isFinishing());

        ((TextView) remark.findViewById(R.id.text_comment)).setText("老刚");
        TestApp.tap(remark.findViewById(R.id.motify_comment));
        TestApp.until(remark::isFinishing);
        // The remark is kept on my User, keyed by his id.
        assertEquals("老刚", me.remarks.get(him.id));
        // The page is handed ModifyCommentActivity's OK result with no data. It then shows the
        // remark as the name and keeps the nickname in its own view.
        shadowOf(page).receiveResult(new Intent(page, ModifyCommentActivity.class), Activity.RESULT_OK, null);
        assertEquals("老刚", text(page, R.id.txt_musun_username));
        assertEquals("小刚", text(page, R.id.get_nick_name));
    }

    /** His QR code scanned from the friends screen (扫一扫，加好友) opens the follow screen, which follows him. */
    @Test
    public void theFollowScreenOfAQrCodeFollowsTheUserItNames() {
        User me = user("小明"), him = user("小刚");
        TestApp.login(me);
        XiuGouActivity home = (XiuGouActivity) TestApp.start();
        // The find-friend view belongs to the activity the home screen currently hosts, not to
        // home itself.
        TestApp.tap(home.getCurrentActivity().findViewById(R.id.frame_home_findfriend));
        FriendActivity friends = TestApp.next(FriendActivity.class);
        // The scanned text is the app's QR URL with qrtype=user and his id, which leads to
        // GuanZhuActivity for him.
        QrCodeTest.scan(friends, R.id.ll_scan, shareAppKeyUtils.QRCODEURL + "qrtype=user&ui=" + him.id);
        GuanZhuActivity follow = TestApp.next(GuanZhuActivity.class);
        TestApp.until(() -> text(follow, R.id.tv_guanzhu_name).equals("小刚"));
        assertEquals("关注", text(follow, R.id.tv_guanzhu));
        TestApp.tap(follow.findViewById(R.id.tv_guanzhu));
        // Once he is followed, the button becomes a way to his personal page.
        TestApp.until(() -> text(follow, R.id.tv_guanzhu).equals("查看个人中心"));
        assertTrue(me.follows.containsKey(him.id));
    }

    /** The points screen (PersonalInfoActivity's 每日任务 opens it): today's login earned its points. */
    @Test
    public void thePointsScreenShowsTheTasksDoneToday() {
        User me = user("小明");
        CommentActivity page = myPage(me);
        TestApp.until(() -> me.points[0] == 5); // the start's check-in (UserPointServlet type 2) has reached the server
        // One comment adds 2 experience (shown as 2/20). With the login's 5 that makes the total
        // of 7.
        Points.earn(me, Points.COMMENT);
        TestApp.tap(page.findViewById(R.id.image_set));
        TestApp.tap(TestApp.next(PersonalInfoActivity.class).findViewById(R.id.rl_dailytask));
        JiFenActivity points = TestApp.next(JiFenActivity.class);
        TestApp.until(() -> shown(points, R.id.rl_jifen_bg));
        assertEquals("经验 +5", text(points, R.id.tv_jifen_jingyan_login));
        assertEquals("秀豆 +2", text(points, R.id.tv_jifen_dou_login));
        assertEquals("经验 2/20", text(points, R.id.tv_jifen_jingyan_pubcomment));
        assertEquals("经验 0/30", text(points, R.id.tv_jifen_jingyan_pubshow));
        assertEquals("7", text(points, R.id.tv_jifen_jingyan_total));
    }

    /** Me and four I follow: the first three by contribution on top, then 老四, 老五, my row marked. */
    @Test
    public void theFriendRankingOrdersUsersByContribution() {
        User me = user("小明");
        String[] names = { "甲", "乙", "丙", "丁" };
        for (int i = 0; i < names.length; i++) {
            User f = user(names[i]);
            follow(me, f);
            for (int n = 0; n < 4 - i; n++)
                Points.earn(f, Points.COMMENT);
        }
        CommentActivity page = myPage(me);
        TestApp.tap(page.findViewById(R.id.ll_paiming));
        FriendCircleListActivity ranking = TestApp.next(FriendCircleListActivity.class);
        // Three rows: row 0 holds the top three together, row 1 is 丁 as 老四, and row 2 is me as 老五
        // with my row's ll_add view shown.
        TestApp.until(() -> list(ranking, R.id.lv_friend_circle).getCount() == 3);
        View top = row(ranking, R.id.lv_friend_circle, 0);
        assertEquals("甲", text(top, R.id.tv_name_one));
        assertEquals("4", text(top, R.id.tv_value_one));
        assertEquals("乙", text(top, R.id.tv_name_two));
        assertEquals("丙", text(top, R.id.tv_name_three));
        View fourth = row(ranking, R.id.lv_friend_circle, 1), mine = row(ranking, R.id.lv_friend_circle, 2);
        assertEquals("老四", text(fourth, R.id.tv_level));
        assertEquals("丁", text(fourth, R.id.tv_name));
        assertEquals("老五", text(mine, R.id.tv_level));
        assertEquals("小明", text(mine, R.id.tv_name));
        assertTrue(mine.findViewById(R.id.ll_add).getVisibility() == View.VISIBLE);
    }

    /** My 雷锋值 page: my contribution, and a product a fan bought after my purchase show of it. */
    @Test
    public void theLeifengPageShowsMyContributionAndWhatMyShowsSold() {
        User me = user("小明"), fan = user("小红");
        follow(fan, me);
        // One purchase-show award is the contribution of 5 that the page waits for.
        Points.earn(me, Points.PURCHASE_SHOW);
        post(me, "好东西", 1, "101");
        // The fan's purchase show of the same goods 101, after mine, is the one sale tv_count
        // shows as 1.
        post(fan, "买到了", 1, "101");
        CommentActivity page = myPage(me);
        TestApp.until(() -> text(page, R.id.txt_leifeng_val).equals("5"));
        TestApp.tap(page.findViewById(R.id.ll_leifeng));
        LeiFengValueActivity leifeng = TestApp.next(LeiFengValueActivity.class);
        TestApp.until(() -> shown(leifeng, R.id.ll_baobei));
        assertEquals("5", text(leifeng, R.id.tv_leifeng_value));
        assertEquals("1", text(leifeng, R.id.tv_count));
    }
}
