package com.nornefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nornefen.R;
import com.nornefen.TestApp;
import com.nornefen.db.FriendDBHelper;
import com.nornefen.db.ShowupInfoDBHelper;
import com.nornefen.struct.AddBookListItem;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.TouXiangList;
import com.nornefen.struct.TouXiangListItem;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.utils.MimiSunTool;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.RequestCipher;
import server.User;

/**
 * J15 messages and J16 notices, from the app's start. I use the app; the friend's phone is played by the
 * test's own calls to the stub server's PrivateMsgServlet, as the app makes them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MessagesTest {

    private User me;
    private User friend;
    private XiuGouActivity home;

    /**
     * Me and the friend registered, the friend logged in on his phone; I log in and start the app, and the
     * work the login queued is done (a new user's login clears the last one's messages and friends).
     */
    private void started() {
        me = TestApp.register();
        friend = TestApp.register();
        friend.nickname = "小明";
        TestApp.server().state.login(friend);
        TestApp.login(me);
        home = (XiuGouActivity) TestApp.start();
        nicknames();
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        TestApp.until(() -> done.getCount() == 0);
    }

    /** The friend's text, sent to me: the main tab marks it, the messages screen opens. */
    private PriMsgActivity messagesWith(String text) {
        started();
        phone(friend, "{tp:0,type:0,showid:'0',toid:" + me.id + ",content:'" + text + "'}");
        return messages();
    }

    /** What waits on the server reaches the app (no push service here: the test wakes its IM thread as a push does). */
    private PriMsgActivity messages() {
        MimiSunTool.getMsg(home);
        View mark = home.findViewById(R.id.image_home_xiaoxi);
        TestApp.until(() -> mark.getVisibility() == View.VISIBLE);
        TestApp.tap(home.findViewById(R.id.xiu_menu_rlmsg));
        return TestApp.next(PriMsgActivity.class);
    }

    /** The conversation with the friend, opened from the messages list. */
    private PriMsgItemActivity chat(PriMsgActivity messages) {
        ListView list = list(messages, R.id.lv_primsg_home);
        // Once the server named the conversation's sides (tp 3), the app knows the friend.
        TestApp.until(() -> rows(list) == 1 && personalInfoList.getInstance().getItem(friend.id) != null);
        list.performItemClick(null, 1, 0);
        PriMsgItemActivity chat = TestApp.next(PriMsgItemActivity.class);
        // Named to each other: his name and mobile.
        assertEquals("小明(" + friend.mobile + ")", text(chat, R.id.tv_im_name));
        TestApp.until(() -> rows(list(chat, R.id.lv_primsg_im_view)) > 0);
        return chat;
    }

    @Test
    public void twoUsersExchangeATextEachSeesItAndTheMainTabMarksItUntilItIsRead() {
        PriMsgActivity messages = messagesWith("你好");
        ListView list = list(messages, R.id.lv_primsg_home);
        // The conversation is about no show: the server names its sides (tp 3).
        TestApp.until(() -> rows(list) == 1 && "小明".equals(text(row(list, 0), R.id.tv_primsg_name)));
        assertEquals("你好", text(row(list, 0), R.id.tv_primsg_msg));
        assertEquals("1", text(row(list, 0), R.id.tv_primsg_tipnum));

        PriMsgItemActivity chat = chat(messages);
        ((EditText) chat.findViewById(R.id.et_primsg_im_content)).setText("你好呀");
        TestApp.tap(chat.findViewById(R.id.tv_primsg_im_text_send));
        JsonObject got = received(friend);
        assertEquals("你好呀", got.get("content").getAsString());
        assertEquals(me.id, got.get("fromid").getAsLong());
        // The server hands a message out once.
        assertEquals(0, phone(friend, "{tp:1}").getAsJsonArray("msglist").size());
        ListView talk = list(chat, R.id.lv_primsg_im_view);
        TestApp.until(() -> rows(talk) == 2);
        assertEquals("你好", text(row(talk, 0), R.id.tv_im_chatcontent));
        assertEquals("你好呀", text(row(talk, 1), R.id.tv_im_chatcontent));

        // Back on the main screen (TestApp keeps no back stack: its menu is tapped again), it is read.
        TestApp.tap(home.findViewById(R.id.xiu_menu_rlmsg));
        ListView again = list(TestApp.next(PriMsgActivity.class), R.id.lv_primsg_home);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.image_home_xiaoxi).getVisibility());
        TestApp.until(() -> rows(again) == 1);
        assertEquals(View.GONE, row(again, 0).findViewById(R.id.tv_primsg_tipnum).getVisibility());
    }

    @Test
    public void aPictureIsUploadedSentAndShown() throws Exception {
        PriMsgItemActivity chat = chat(messagesWith("发张照片"));
        TestApp.tap(chat.findViewById(R.id.tv_primsg_im_image_send));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_primsg_im_more).getVisibility());
        TestApp.tap(chat.findViewById(R.id.tv_primsg_im_picxc));
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery hands back a picture of the phone.
        File picture = new File(chat.getFilesDir(), "red.jpg");
        Bitmap red = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        JsonObject got = received(friend);
        assertEquals(1, got.get("type").getAsInt());
        String url = got.get("content").getAsString(), cdn = "http://example-image.cdn.example";
        assertTrue(url, url.startsWith(cdn + "/example-image/"));
        byte[] uploaded = TestApp.server().state.files.get(url.substring(cdn.length()));
        assertEquals(200, BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth());
        // Shown in the conversation as a picture.
        View mine = row(list(chat, R.id.lv_primsg_im_view), 1);
        assertEquals(View.GONE, mine.findViewById(R.id.ll_im_chatcontent).getVisibility());
        assertNotNull(((ImageView) mine.findViewById(R.id.iv_im_chatcontent)).getDrawable());
    }

    @Test
    public void sharingAPostToAFriendArrivesAsACardThatOpensThePost() {
        started();
        // The friend list as the last sync of my follows left it.
        AddBookListItem mate = new AddBookListItem();
        mate.setId(friend.id);
        mate.setType(1);
        mate.setMobile(friend.mobile);
        mate.setContactname("");
        FriendDBHelper.getInstance().addItem(mate);
        primsgfrienditem followed = new primsgfrienditem();
        followed.setUid(friend.id);
        followed.setNickname(friend.nickname);
        followed.setGuanzhustate(1L);
        personalInfoList.getInstance().updatePersonalList(Arrays.asList(followed));
        // ShareMenu's "to a friend" opens the picker for a post.
        home.startActivity(new Intent(home, SelectFriendActivity.class).putExtra("pic", "http://image.cdn.example/app-image/77.jpg")
                .putExtra("showid", "77").putExtra("tp", 0));
        SelectFriendActivity picker = TestApp.next(SelectFriendActivity.class);
        ListView friends = (ListView) picker.findViewById(R.id.lv_select_friend);
        TestApp.until(() -> friends.getCount() == 1);
        View row = friends.getAdapter().getView(0, null, friends);
        assertEquals("小明", text(row, R.id.tv_nickname));
        friends.performItemClick(row, 0, 0);
        confirm();

        JsonObject card = received(friend);
        assertEquals(4, card.get("type").getAsInt());
        JsonObject info = JsonParser.parseString(card.get("content").getAsString()).getAsJsonObject();
        assertEquals("77", info.get("showid").getAsString());
        assertEquals(0, info.get("tp").getAsInt());
        // The friend shares it back: it arrives as a card, whose tap opens the post.
        phone(friend, "{tp:0,type:4,showid:'0',toid:" + me.id + ",content:" + new JsonPrimitive(card.get("content").getAsString()) + "}");
        TestApp.tap(home.findViewById(R.id.xiu_menu_rlmsg));
        PriMsgActivity messages = TestApp.next(PriMsgActivity.class);
        ListView list = list(messages, R.id.lv_primsg_home);
        TestApp.until(() -> rows(list) == 1 && "1".equals(text(row(list, 0), R.id.tv_primsg_tipnum)));
        PriMsgItemActivity chat = chat(messages);
        ListView talk = list(chat, R.id.lv_primsg_im_view);
        TestApp.until(() -> rows(talk) == 2);
        View theirs = row(talk, 1);
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.rl_im_chatcontent_share).getVisibility());
        TestApp.tap(theirs.findViewById(R.id.rl_im_chatcontent_share));
        assertEquals("77", opened(HomeItemActivity.class).getShowid());
    }

    @Test
    public void aCommentOnMyPostShowsInTiXingActivityOpensThePostAndIsDeleted() {
        started();
        // My post, on the server and as the app keeps it once published.
        ShowupInfoDBHelper.getInstance().TransactionSql(Arrays.asList(
                "insert into showupinfo (showid,userid,img,ispublic,isdel) values (77," + me.id + ",'',1,0)"));
        JsonObject show = new JsonObject();
        show.addProperty("id", 77);
        show.addProperty("userid", me.id);
        show.addProperty("img", "");
        TestApp.server().state.shows.put(77L, show);
        // The friend comments on it from his phone.
        phone(friend, "CommentServlet", "{type:1,ct:'1',si:'77',cont:'好看',fui:'0',fci:'0',ano:'0',clientid:'c1',imgno:'0'}");

        ListView list = list(messages(), R.id.lv_primsg_home);
        TestApp.until(() -> rows(list) == 1);
        assertTrue(text(row(list, 0), R.id.tv_primsg_msg).endsWith("评论:好看"));
        list.performItemClick(null, 1, 0);
        TiXingActivity notices = TestApp.next(TiXingActivity.class);
        ListView shown = list(notices, R.id.lv_tixing);
        TestApp.until(() -> rows(shown) == 1);
        View row = row(shown, 0);
        assertEquals("好看", text(row, R.id.tv_comment_cov_con));

        shown.performItemClick(row, 1, 0);
        assertEquals("77", opened(HomeItemActivity.class).getShowid());
        // The row's swipe menu: its delete button, then the confirmation.
        TestApp.tap(((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0));
        confirm();
        TestApp.until(() -> rows(shown) == 0);
    }

    @Test
    public void aMessageOnAPostTheAppHasNotKeptKeepsThePostAsTheServerGivesIt() {
        started();
        JsonObject show = new JsonObject(); // his post, which my feed does not hold
        show.addProperty("id", 79);
        show.addProperty("userid", friend.id);
        show.addProperty("img", "");
        show.addProperty("description", "it's his");
        show.addProperty("mylikecnt", 1);
        show.addProperty("anonymouslikecnt", 3);
        TestApp.server().state.shows.put(79L, show);
        phone(friend, "{tp:0,type:0,showid:'79',toid:" + me.id + ",content:'好看吗'}");

        messages();
        TestApp.until(() -> ShowupInfoDBHelper.getInstance().getShowinfo("79") != null);
        assertEquals("it's his", ShowupInfoDBHelper.getInstance().getShowinfo("79").getContent());
        assertEquals(1, ShowupInfoDBHelper.getInstance().getShowinfo("79").getMylikecnt());
    }

    @Test
    public void setMsgSwitchesAreKeptAndClearingAllChatsEmptiesTheList() {
        PriMsgActivity messages = messagesWith("在吗");
        TestApp.until(() -> rows(list(messages, R.id.lv_primsg_home)) == 1);
        TestApp.tap(messages.findViewById(R.id.msg_set));
        SetMsgActivity settings = TestApp.next(SetMsgActivity.class);
        int before = drawn(settings, R.id.msgset_shengyin);
        TestApp.tap(settings.findViewById(R.id.msgset_shengyin));
        int after = drawn(settings, R.id.msgset_shengyin);
        assertEquals(before == R.drawable.control_open ? R.drawable.control_close : R.drawable.control_open, after);
        TestApp.tap(settings.findViewById(R.id.img_back));
        TestApp.tap(messages.findViewById(R.id.msg_set));
        settings = TestApp.next(SetMsgActivity.class);
        assertEquals(after, drawn(settings, R.id.msgset_shengyin));

        TestApp.tap(settings.findViewById(R.id.msgset_deleteall));
        confirm();
        TestApp.tap(home.findViewById(R.id.xiu_menu_rlmsg));
        PriMsgActivity emptied = TestApp.next(PriMsgActivity.class);
        TestApp.until(() -> emptied.findViewById(R.id.ll_data_loading).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list(emptied, R.id.lv_primsg_home)));
    }

    /** The rules of sending: nothing empty, at most 140 Chinese characters (280 GBK bytes). */
    @Test
    public void anEmptyOrTooLongMessageIsNotSent() {
        PriMsgItemActivity chat = chat(messagesWith("嗨"));
        EditText input = (EditText) chat.findViewById(R.id.et_primsg_im_content);
        View send = chat.findViewById(R.id.tv_primsg_im_text_send);
        TestApp.tap(send);
        assertEquals("输入内容不能为空哦!!!", toast());
        char[] tooLong = new char[141];
        Arrays.fill(tooLong, '长');
        input.setText(new String(tooLong));
        TestApp.tap(send);
        assertEquals("只能发140个汉字哦!!!", toast());
        assertEquals(1, rows(list(chat, R.id.lv_primsg_im_view)));
        assertTrue(friend.inbox.isEmpty());
    }

    /**
     * The nicknames a conversation's anonymous side shows before the server names it, from assets/touxiangjson;
     * where TouXiangList holds fewer than two, the test hands it a few.
     */
    private static void nicknames() {
        if (TouXiangList.getInstance().items().size() < 2) {
            List<TouXiangListItem> nicks = new ArrayList<TouXiangListItem>();
            for (String nick : new String[] { "路人甲", "路人乙", "路人丙" }) {
                nicks.add(new TouXiangListItem());
                nicks.get(nicks.size() - 1).setNick(nick);
            }
            TouXiangList.getInstance().setItems(nicks);
        }
    }

    /** A PriMsgServlet call from the user's phone (body encrypted as the app sends it), its reply. */
    private static JsonObject phone(User user, String request) {
        return phone(user, "PrivateMsgServlet", request);
    }

    private static JsonObject phone(User user, String servlet, String request) {
        try {
            JsonObject body = JsonParser.parseString(request).getAsJsonObject();
            body.addProperty("ui", user.id);
            body.addProperty("ut", user.token);
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestApp.server().port()
                    + "/app/V2/" + servlet).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(URLEncoder.encode(RequestCipher.encrypt(body.toString()), "UTF-8").getBytes(StandardCharsets.UTF_8));
            JsonObject reply = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertTrue(reply.toString(), reply.get("success").getAsBoolean());
            return reply;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The one message the user's phone fetches once the app sent it. */
    private static JsonObject received(User user) {
        TestApp.until(() -> !user.inbox.isEmpty());
        JsonArray got = phone(user, "{tp:1}").getAsJsonArray("msglist");
        assertEquals(1, got.size());
        return got.get(0).getAsJsonObject();
    }

    private static ListView list(Activity screen, int id) {
        return (ListView) ((PullToRefreshBase<?>) screen.findViewById(id)).getRefreshableView();
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Row i of the list's adapter, bound afresh. */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static int drawn(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The positive button of the dialog showing. */
    private static void confirm() {
        TestApp.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    private static String toast() {
        return text(ShadowToast.getLatestToast().getView(), R.id.toast_tv);
    }

    /** The post the app opened: the next screen it started, which must be the given one. */
    private static HomeListItem opened(Class<? extends Activity> type) {
        Intent intent = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent.getParcelableExtra("TEMP");
    }
}
