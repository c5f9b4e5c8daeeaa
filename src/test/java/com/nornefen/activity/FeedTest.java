/*
 * Exercises the feed, a post's detail with its comments and likes, and sharing, all against the
 * stub server. Test data is made without the screens: call posts an encrypted request to a servlet
 * as a given user, publish uses it to create posts, and some tests write likes or comments
 * straight into the server's state. The app is then started logged in, and the helpers read the
 * pull-to-refresh lists through their adapters (list, row), pull them with synthetic touch events,
 * and open the detail screen. Assertions check the rows shown, the app's local database of posts
 * and comments, and the server's records, each reached by polling with TestApp.until because
 * replies arrive asynchronously.
 */
package com.nornefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nornefen.R;
import com.nornefen.TestApp;
import com.nornefen.db.ShowCommentInfoDBHelper;
import com.nornefen.db.ShowupInfoDBHelper;
import com.nornefen.net.UrlConfig;
import com.nornefen.share.utils.SinaAccessTokenKeeper;
import com.nornefen.struct.HomeListItem;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import server.RequestCipher;
import server.State;
import server.User;

/** J7, J8 and J17: the feed, a post's detail with its comments and likes, and sharing. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FeedTest {

    /**
     * Registers a new user and sets its nickname on the returned record, which the tests later
     * compare with the names shown.
     */
    private static User user(String nickname) {
        User u = TestApp.register();
        u.nickname = nickname;
        return u;
    }

    /** A call to the stub server's servlet as the app makes it, as the user; the reply. */
    public static JsonObject call(User as, String servlet, JsonObject params) {
        // Any failure, from encryption to the connection, is rethrown unchecked so callers need
        // not declare it.
        try {
            // When the token is empty, the user is logged in on the stub server first so the
            // request carries a token.
            if (as.token.isEmpty())
                TestApp.server().state.login(as);
            // ui and ut are added to the caller's own params object, so that object is changed by
            // the call.
            params.addProperty("ui", as.id);
            params.addProperty("ut", as.token);
            // The JSON is encrypted with RequestCipher and the result URL-encoded in UTF-8,
            // forming the whole request body.
            byte[] body = URLEncoder.encode(RequestCipher.encrypt(params.toString()), "UTF-8").getBytes(StandardCharsets.UTF_8);
            // Proxy.NO_PROXY keeps the local call from being sent through any proxy the JVM is set
            // up with.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestApp.server().port() + "/app/V2/" + servlet).openConnection(Proxy.NO_PROXY);
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
            // The reply body is parsed as one JSON object; a non-object reply throws and is
            // rethrown as IllegalStateException.
            return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A public post published as the app publishes it (ShowServlet type 1), its main image 1000 x 200 (a
     * short row in the feed); its id.
     */
    public static long publish(User as, String text, String sis, String voice) {
        // The fields are those the tests rely on; sis is the extra images' JSON array and vdesc
        // the voice note's URL, both empty strings when unused.
        JsonObject p = new JsonObject();
        p.addProperty("type", 1);
        p.addProperty("desc", text);
        // The image URL is derived from the text's hash, so posts with different texts normally
        // get different image URLs.
        p.addProperty("img", "http://image.cdn.example/catalogue/" + Math.abs(text.hashCode()) + ".jpg");
        p.addProperty("label", "[]");
        p.addProperty("ip", 1);
        p.addProperty("ct", 1);
        p.addProperty("st", 0);
        p.addProperty("ic", 1);
        p.addProperty("sis", sis);
        p.addProperty("vdesc", voice);
        p.addProperty("imgwidth", 1000);
        p.addProperty("imgheight", 200);
        // A clientid from nanoTime differs between calls, so repeated publishes are not taken for
        // one post.
        p.addProperty("clientid", "c" + System.nanoTime());
        // The server's reply carries the new post's id under showid.
        return call(as, "ShowServlet", p).get("showid").getAsLong();
    }

    /**
     * Unwraps the adapter when the list has header or footer views, so counts and positions cover
     * data rows only.
     */
    private static Adapter list(View root, int id) {
        Adapter adapter = ((PullToRefreshBase<?>) root.findViewById(id)).getRefreshableView().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Builds row i fresh from the adapter with no view to reuse, so it works for rows that are not
     * on screen.
     */
    private static View row(View root, int id, int i) {
        AdapterView<?> v = ((PullToRefreshBase<?>) root.findViewById(id)).getRefreshableView();
        return list(root, id).getView(i, null, v);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A pull on the list by a finger: down from its top (newer) or up at its end (older). */
    private static void pull(View root, int id, boolean down) {
        // Pulling up only refreshes at the list's end, so the last item is selected first.
        PullToRefreshBase<?> v = (PullToRefreshBase<?>) root.findViewById(id);
        if (!down)
            v.getRefreshableView().setSelection(v.getRefreshableView().getCount() - 1);
        TestApp.idle();
        // A 400-pixel drag from the list's middle in four steps; for a list 800 high the finger
        // goes down at 400 and moves through 500, 600, 700 and 800 when pulling down, or 300, 200,
        // 100 and 0 when pulling up.
        int x = v.getWidth() / 2, from = v.getHeight() / 2, to = down ? from + 400 : from - 400;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 4; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 4, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, to, 0));
        TestApp.idle();
    }

    @Test
    public void aFollowedUsersPostsShowInTheFeedAndPullsLoadNewerAndOlderPages() {
        // The feed shows posts of followed users only; other's post must never appear.
        User me = user("小明"), star = user("小星"), other = user("路人");
        me.follows.put(star.id, State.now());
        publish(other, "不认识的人的秀", "", "");
        publish(star, "最早的秀", "", "");
        // The star publishes 1 + 19 + 1 posts, so the first page of 20 leaves the earliest one out
        // and has the three-image post on top.
        for (int i = 0; i < 19; i++)
            publish(star, "秀" + i, "", "");
        // sis lists two more images besides the main one, so the row shows the multi-image frame
        // with a third image view but no fourth.
        long three = publish(star, "三张图的秀", "[{\"imgurl\":\"http://image.cdn.example/app-image/2.jpg\",\"index\":1,\"imgwidth\":600,\"imgheight\":600},"
                + "{\"imgurl\":\"http://image.cdn.example/app-image/3.jpg\",\"index\":2,\"imgwidth\":600,\"imgheight\":600}]", "");
        JsonObject liked = new JsonObject(); // my like, from another phone
        liked.addProperty("showid", three);
        liked.addProperty("imgno", 0);
        liked.addProperty("userid", me.id);
        liked.addProperty("anonymous", 0);
        // The like is written straight into the server's state, not through the app.
        TestApp.server().state.likes.add(liked);
        TestApp.login(me);
        XiuGouActivity home = (XiuGouActivity) TestApp.start();
        View root = home.getCurrentActivity().getWindow().getDecorView();
        TestApp.until(() -> list(root, R.id.lv_home).getCount() == 20);
        View post = row(root, R.id.lv_home, 0);
        assertEquals("三张图的秀", text(post, R.id.tv_home_item_shuo));
        assertEquals("小星", text(post, R.id.tv_home_item_name));
        assertEquals(View.VISIBLE, post.findViewById(R.id.fl_many).getVisibility());
        assertEquals(View.VISIBLE, post.findViewById(R.id.iv_3).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.iv_4).getVisibility());
        // The page is kept with my own likes as the server counts them.
        TestApp.until(() -> ShowupInfoDBHelper.getInstance().getShowinfo(String.valueOf(three)) != null);
        // The first page is stored in the local database, and the stored post counts the like
        // written on the server as the user's own.
        assertEquals(1, ShowupInfoDBHelper.getInstance().getShowinfo(String.valueOf(three)).getMylikecnt());

        // A 22nd post: pulling down must bring it to the top; pulling up must then load the
        // earliest post as the last row, index 21.
        publish(star, "新的秀", "", "");
        pull(root, R.id.lv_home, true);
        TestApp.until(() -> "新的秀".equals(((HomeListItem) list(root, R.id.lv_home).getItem(0)).getContent()));
        pull(root, R.id.lv_home, false);
        TestApp.until(() -> list(root, R.id.lv_home).getCount() == 22);
        assertEquals("最早的秀", ((HomeListItem) list(root, R.id.lv_home).getItem(21)).getContent());
    }

    /** The user logged in, the app started, its feed loaded with n posts; the feed's window. */
    private static View feed(User me, int n) {
        // Logging in before the start opens the home tabs directly; the wait is for exactly n rows
        // in the feed.
        TestApp.login(me);
        XiuGouActivity home = (XiuGouActivity) TestApp.start();
        View root = home.getCurrentActivity().getWindow().getDecorView();
        TestApp.until(() -> list(root, R.id.lv_home).getCount() == n);
        return root;
    }

    @Test
    public void aLikeInTheFeedRaisesTheCountAndASecondTapTakesItBack() {
        User me = user("小明"), star = user("小星");
        me.follows.put(star.id, State.now());
        long id = publish(star, "小星的秀", "", "");
        View post = row(feed(me, 1), R.id.lv_home, 0);
        assertEquals("赞 0", text(post, R.id.tv_home_item_diannum));
        // The like count changes on the row at once, before the server has counted it; the wait
        // that follows is for the server's likecnt.
        TestApp.tap(post.findViewById(R.id.v_dianzan));
        assertEquals("赞1", text(post, R.id.tv_home_item_diannum));
        TestApp.until(() -> TestApp.server().state.shows.get(id).get("likecnt").getAsInt() == 1);
        TestApp.tap(post.findViewById(R.id.v_dianzan));
        assertEquals("赞 0", text(post, R.id.tv_home_item_diannum));
        TestApp.until(() -> TestApp.server().state.shows.get(id).get("likecnt").getAsInt() == 0);
    }

    /** The detail of the feed's first post, opened from its text, with its comments loaded. */
    private static HomeItemActivity detail(View feed) {
        // Tapping the post's text opens its detail; a dialog shows while it loads and the wait is
        // until the latest dialog is no longer showing.
        TestApp.tap(row(feed, R.id.lv_home, 0).findViewById(R.id.tv_home_item_shuo));
        HomeItemActivity detail = TestApp.next(HomeItemActivity.class);
        TestApp.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        return detail;
    }

    private static void comment(HomeItemActivity detail, String text) {
        ((TextView) detail.findViewById(R.id.et_content_pl)).setText(text);
        TestApp.tap(detail.findViewById(R.id.tv_pl_send));
    }

    /** Comment i of the detail, as its list holds it (after its headers), tapped or long-pressed. */
    private static void onComment(HomeItemActivity detail, int i, boolean longPress) {
        ListView lv = (ListView) ((PullToRefreshBase<?>) detail.findViewById(R.id.lv_content_pl)).getRefreshableView();
        // The list's positions count its header views, so comment i sits at the headers' count
        // plus i; i is passed as the row id.
        int at = lv.getHeaderViewsCount() + i;
        View v = lv.getAdapter().getView(at, null, lv);
        if (longPress)
            lv.getOnItemLongClickListener().onItemLongClick(lv, v, at, i);
        else
            lv.performItemClick(v, at, i);
        TestApp.idle();
    }

    private static String comment(View detail, int i) {
        return text(row(detail, R.id.lv_content_pl, i), R.id.tv_home_item_pl_content);
    }

    /** The comments on the show that the server keeps, oldest first. */
    private static List<JsonObject> comments(long show) {
        // Filters the server's comments by show id; the order is that in which the server's
        // comments map yields them.
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : TestApp.server().state.comments.values())
            if (c.get("showid").getAsLong() == show)
                list.add(c);
        return list;
    }

    private static void confirm() {
        TestApp.idle();
        // Confirms the latest alert dialog, with idles before and after as in AccountTest.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    @Test
    public void aCommentAndAReplyShowInTheDetailStayThereAndADeletedOneGoes() {
        User me = user("小明"), star = user("小星");
        me.follows.put(star.id, State.now());
        long id = publish(star, "小星的秀", "", "");
        View feed = feed(me, 1);
        HomeItemActivity detail = detail(feed);
        View root = detail.getWindow().getDecorView();
        comment(detail, "好看");
        // The comment shows in the detail before the server has stored it; the wait that follows
        // is for the server's copy.
        assertEquals("好看", comment(root, 0));
        TestApp.until(() -> comments(id).size() == 1);
        JsonObject first = comments(id).get(0);
        JsonObject reply = new JsonObject(); // the author answers
        // A reply written by the star through CommentServlet: fci points at my comment and fui at
        // me.
        reply.addProperty("type", 1);
        reply.addProperty("ct", "1");
        reply.addProperty("si", id);
        reply.addProperty("cont", "谢谢");
        reply.addProperty("fui", me.id);
        reply.addProperty("fci", first.get("id").getAsString());
        call(star, "CommentServlet", reply);
        // Closes the detail; the detail is then opened again from the feed, which loads both
        // comments anew.
        TestApp.tap(detail.findViewById(R.id.iv_content_back));

        HomeItemActivity again = detail(feed);
        View root2 = again.getWindow().getDecorView();
        TestApp.until(() -> list(root2, R.id.lv_content_pl).getCount() == 2);
        // Kept as the server gives it: the reply answers me.
        TestApp.until(() -> ShowCommentInfoDBHelper.getInstance().getShowCommentList(String.valueOf(id), "").stream()
                .anyMatch(c -> "谢谢".equals(c.getContent()) && c.getForuserid() == me.id));
        assertEquals("好看", comment(root2, 0));
        assertTrue(comment(root2, 1), comment(root2, 1).matches("@\\S+ 谢谢")); // to my anonymous name
        onComment(again, 1, false);
        // Tapping the reply puts an @ hint in the comment box, so the next comment answers that
        // reply.
        assertTrue(((TextView) again.findViewById(R.id.et_content_pl)).getHint().toString().startsWith("@"));
        comment(again, "不客气");
        TestApp.until(() -> comments(id).size() == 3);
        JsonObject mine = comments(id).get(2);
        // My answer points at the reply's id and at the star as the user answered.
        assertEquals(comments(id).get(1).get("id").getAsString(), mine.get("forcommentid").getAsString());
        assertEquals(star.id, mine.get("foruserid").getAsLong());

        // Long-pressing my first comment opens a popup whose delete entry asks for confirmation.
        onComment(again, 0, true);
        TestApp.tap(shadowOf(TestApp.app()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_primsg_im_text_longclick_del));
        confirm();
        // The deleted comment leaves the list, so the reply becomes row 0.
        assertTrue(comment(root2, 0).endsWith("谢谢"));
        TestApp.until(() -> first.get("isdel").getAsInt() == 1);
        // The server marks the comment deleted and counts the two comments left.
        assertEquals(2, TestApp.server().state.shows.get(id).get("commentcnt").getAsInt());
    }

    /** The share button of the first post the feed shows, then the menu's target once the image has loaded. */
    private static void share(View feed, int target) {
        // Unlike row(), the share button must be tapped on the row shown on screen.
        ListView lv = (ListView) ((PullToRefreshBase<?>) feed.findViewById(R.id.lv_home)).getRefreshableView();
        // The first data row's index among the list's children is its header count less the first
        // visible position, e.g. 1 header with position 0 visible gives child 1.
        TestApp.tap(lv.getChildAt(lv.getHeaderViewsCount() - lv.getFirstVisiblePosition()).findViewById(R.id.iv_share));
        // Waits until the share menu's popup is showing before tapping the chosen target.
        TestApp.until(() -> shadowOf(TestApp.app()).getLatestPopupWindow() != null && shadowOf(TestApp.app()).getLatestPopupWindow().isShowing());
        TestApp.tap(shadowOf(TestApp.app()).getLatestPopupWindow().getContentView().findViewById(target));
    }

    @Test
    public void sharingAPostHandsItsTextAndLinkToWeiboQQWeChatFacebookAndTwitter() throws Exception {
        User me = user("小明"), star = user("小星");
        me.follows.put(star.id, State.now());
        long id = publish(star, "小星的秀", "", "");
        View feed = feed(me, 1);
        Activity home = TestApp.showing();
        // The link every share must carry is the app's share URL for this post.
        String link = UrlConfig.HOST + UrlConfig.SHAREURL + id;
        // Clears the static captures so each assertion reads this test's shares and not an earlier
        // test's.
        UMSocialService.lastShared = null;
        Tencent.lastShare = null;
        AsyncWeiboRunner.lastParams = null;

        share(feed, R.id.tv_share_facebook);
        assertEquals("小星的秀", UMSocialService.lastShared.getShareContent());
        assertEquals(link, UMSocialService.lastShared.getTargetUrl());
        share(feed, R.id.tv_share_twitter); // shared once the picture has loaded in the background
        // The delayed target shares the text with the link in brackets rather than as a separate
        // target URL.
        TestApp.until(() -> ("小星的秀[" + link + "]").equals(UMSocialService.lastShared.getShareContent()));
        share(feed, R.id.tv_share_qq);
        assertEquals("小星的秀", Tencent.lastShare.getString("summary"));
        assertEquals(link, Tencent.lastShare.getString("targetUrl"));

        // Weibo after a sign-in that the device kept; WeChat once its app is on the phone.
        Oauth2AccessToken token = new Oauth2AccessToken();
        // A token valid for an hour (3600000 ms) is kept on the device, so sharing there needs no
        // sign-in.
        token.setToken("t");
        token.setExpiresTime(System.currentTimeMillis() + 3600000);
        SinaAccessTokenKeeper.keepAccessToken(home, token);
        share(feed, R.id.tv_share_weibo);
        TestApp.until(() -> AsyncWeiboRunner.lastParams != null);
        String status = URLDecoder.decode((String) AsyncWeiboRunner.lastParams.get("status"), "UTF-8");
        // The posted status begins with the author's name and the text, and contains the link.
        assertTrue(status, status.startsWith("小星：小星的秀") && status.contains(link));

        ComponentName weixin = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        // Registers the app's activity for image sends, so the share target finds it installed.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(weixin);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(weixin, new IntentFilter(Intent.ACTION_SEND, "image/*"));
        // Drains every intent started so far, so the next started intent is the one the share
        // sends.
        while (shadowOf(TestApp.app()).getNextStartedActivity() != null) {
        }
        share(feed, R.id.tv_share_weixin);
        Intent sent = shadowOf(TestApp.app()).getNextStartedActivity();
        // The share is sent explicitly to that package with the post's picture as the stream
        // extra.
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0); // the post's picture
    }

    @Test
    public void theDetailListsWhoLikedAndPlaysTheVoiceNote() {
        User me = user("小明"), star = user("小星"), fan = user("小红");
        me.follows.put(star.id, State.now());
        String voice = "http://image.cdn.example/app-voice/1.spx";
        long id = publish(star, "小星的秀", "", voice);
        // A CommentServlet call with ct 0 from the fan; the likers list checked below then shows
        // the fan.
        JsonObject like = new JsonObject();
        like.addProperty("type", 1);
        like.addProperty("ct", 0);
        like.addProperty("si", id);
        call(fan, "CommentServlet", like);
        HomeItemActivity detail = detail(feed(me, 1));

        // A 2000 ms voice note with no preparation delay, so the player can start as soon as the
        // app asks.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(2000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        // Captures the player the app creates, so its state and data source can be checked.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        TestApp.tap(detail.findViewById(R.id.iv_playvideo));
        TestApp.until(() -> player[0] != null && shadowOf(player[0]).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(voice), shadowOf(player[0]).getDataSource());

        // The likers entry of the detail opens the list of users who liked, which must hold the
        // fan alone.
        TestApp.tap(detail.findViewById(R.id.ll_praise_user_list_img));
        PraisedUserActivity likers = TestApp.next(PraisedUserActivity.class);
        View root = likers.getWindow().getDecorView();
        TestApp.until(() -> list(root, R.id.listView).getCount() == 1);
        assertEquals("小红", text(row(root, R.id.listView, 0), R.id.myhome_guanzhu_item_nick2));
    }

    @Test
    public void anEmptyCommentIsNotSentAndOnesOwnPostIsReportedByOthersAndDeleted() {
        User me = user("小明"), star = user("小星");
        // The star follows me, so my post is in the star's feed, where its report entry is used.
        star.follows.put(me.id, State.now());
        long id = publish(me, "我的秀", "", "");
        TestApp.login(star);
        XiuGouActivity home = (XiuGouActivity) TestApp.start();
        View feed = home.getCurrentActivity().getWindow().getDecorView();
        TestApp.until(() -> list(feed, R.id.lv_home).getCount() == 1);
        share(feed, R.id.v_share_qubao);
        // The report reaches the server as a reportcnt field on the post.
        TestApp.until(() -> TestApp.server().state.shows.get(id).has("reportcnt"));

        View mine = feed(me, 1);
        HomeItemActivity detail = detail(mine);
        // A comment of spaces only is refused with a toast and never reaches the server.
        comment(detail, "  ");
        assertEquals("评论不能为空", text(ShadowToast.getLatestToast().getView(), R.id.toast_tv));
        assertEquals(0, comments(id).size());
        // Deleting my own post asks for confirmation; the server then marks it deleted and the
        // detail finishes.
        TestApp.tap(detail.findViewById(R.id.iv_home_item_delete));
        confirm();
        TestApp.until(() -> TestApp.server().state.shows.get(id).get("isdel").getAsInt() == 1);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aPostsImageOpensFullScreenWhereALikeReachesTheServer() {
        User me = user("小明"), star = user("小星");
        me.follows.put(star.id, State.now());
        long id = publish(star, "小星的秀", "", "");
        View feed = feed(me, 1);
        XiuGouActivity home = (XiuGouActivity) TestApp.showing();
        ListView lv = (ListView) ((PullToRefreshBase<?>) feed.findViewById(R.id.lv_home)).getRefreshableView();
        View image = lv.getChildAt(lv.getHeaderViewsCount() - lv.getFirstVisiblePosition()).findViewById(R.id.fl_image_item);
        TestApp.until(image::hasOnClickListeners); // once the image has loaded
        TestApp.tap(image);
        // The full-screen image opens in the home window, whose rl_root view then shows.
        TestApp.until(() -> home.findViewById(R.id.rl_root).getVisibility() == View.VISIBLE);
        // The like is tapped in the full-screen view; the server must count it and the view show
        // the count.
        TestApp.tap(home.findViewById(R.id.v_dianzan));
        TestApp.until(() -> TestApp.server().state.shows.get(id).get("likecnt").getAsInt() == 1);
        assertEquals("赞 1", text(home.getWindow().getDecorView(), R.id.tv_home_item_diannum));
    }
}
