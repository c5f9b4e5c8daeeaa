/*
 * Robolectric tests that drive the app's publishing flow end to end and check what the test server
 * recorded. Each test registers a user, fills a fake media store with generated PNGs and starts
 * the app on its feed. It then taps through the picker, the post screen and the editor, and
 * publishes. The helpers chain in call order: start, then picked or pick, then edit, then back,
 * then published, which calls last. Gallery.pictures and host are static and shared by the
 * helpers, and start resets both. back must follow each child screen's close so the parent gets
 * its result and resumes, as it would on a phone.
 */
package com.nornefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nornefen.BiaoQianClass.BiaoQianView;
import com.nornefen.R;
import com.nornefen.TestApp;
import com.nornefen.BiaoQianClass.VideoBQPopupWin;
import com.nornefen.db.TieTuDBHelper;
import com.nornefen.module.LongClickPopupMenu;
import com.nornefen.module.PushResultAsyncTask;
import com.nornefen.ui.TextHSuperImageView;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.KKeyeKeyConfig;
import com.umeng.analytics.MobclickAgent;
import com.nornefen.mgr.KKeyeActivityMgr;
import com.nornefen.struct.TietuItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.User;

/** J9 and J10 from the app's start: a post with tags, stickers, posters and a voice note; a purchase reviewed. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PublishTest {

    /** The device's gallery: the media store holds the pictures put in it (AccountTest's avatar too). */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric builds the provider itself from the class. gallery() fills
         * this list and query() reads it at call time.
         */
        static final List<File> pictures = new ArrayList<File>();

        @Override
        public boolean onCreate() {
            // Returning true reports the provider ready. Its data lives in the static list, so
            // there is nothing to set up.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the DATA column, the file path, is offered. Every query gets every picture in
            // insertion order, whatever its uri, projection, selection or order. For example,
            // gallery(RED, BLUE) yields two rows with red's path first.
            MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            for (File f : pictures)
                c.addRow(new Object[] { f.getPath() });
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as PNG, matching the files gallery() writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert gives null, and delete and update report zero rows, so
            // the app cannot alter the gallery.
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
    }

    /** Pictures of these colours taken with the phone, in its gallery. */
    private static void gallery(int... colours) throws Exception {
        // Storage is marked mounted before any path is built, so the app sees external storage as
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Gallery.pictures.clear();
        for (int colour : colours) {
            // The name is the colour in hex. Color.RED, 0xFFFF0000, becomes DCIM/ffff0000.png, so
            // a repeated colour rewrites one file and lists it twice.
            File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + Integer.toHexString(colour) + ".png");
            // Creates DCIM on the first picture; later calls find it already there.
            f.getParentFile().mkdirs();
            // Each picture is a 64x64 bitmap filled with one colour.
            Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            b.eraseColor(colour);
            // try-with-resources closes the stream, so the file is complete before its path is
            // listed.
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Gallery.pictures.add(f);
        }
        // Registered under the media store's authority, so the app's gallery queries reach this
        // provider.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /** The home screen of the app's start, its feed tab showing. */
    private static XiuGouActivity host;

    /** Logged in, the gallery holding pictures of these colours, the app started on the feed. */
    private static void start(User me, int... colours) throws Exception {
        // Login, gallery and loader come before start, so the first screen opens logged in and can
        // load local pictures.
        TestApp.login(me);
        gallery(colours);
        localPicturesLoadAsOnAPhone();
        host = (XiuGouActivity) TestApp.start();
    }

    /**
     * The app names local pictures "file:/" + path, which the image loader reads as a path from the process's
     * directory: "/" on a phone. Here the JVM's directory is the project's, so its loader reads them from "/".
     */
    static void localPicturesLoadAsOnAPhone() {
        // destroy drops any earlier configuration; without it the singleton would keep the old one
        // and ignore this init.
        ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(TestApp.app()).imageDownloader(new BaseImageDownloader(TestApp.app()) {
            @Override
            protected InputStream getStreamFromFile(String uri, Object extra) throws IOException {
                return super.getStreamFromFile(uri.replaceFirst("^file://(?!/)", "file:///"), extra);
            }
        }).build());
    }

    /** In the picker the app opened, the first pictures ticked and done: the post's screen. */
    private static PushSunActivity pick(int pictures) {
        // The picker is the screen the app opened last.
        PushSunCameraActivity picker = TestApp.next(PushSunCameraActivity.class);
        GridView grid = ((PullToRefreshGridView) picker.findViewById(R.id.gridView)).getRefreshableView();
        // Because the camera tile sits at index 0, ticking starts at 1. Asking for more pictures
        // than the gallery holds meets a null child and fails.
        TestApp.until(() -> grid.getChildCount() == Gallery.pictures.size() + 1); // the camera tile first
        for (int i = 1; i <= pictures; i++)
            TestApp.tap(grid.getChildAt(i).findViewById(R.id.v_select));
        // Finishing confirms the ticks and opens the post screen, which is returned.
        TestApp.tap(picker.findViewById(R.id.v_finish));
        return TestApp.next(PushSunActivity.class);
    }

    /** The feed's publish button tapped, the first pictures picked. */
    private static PushSunActivity picked(int pictures) {
        // The publish button lives in the tab activity that host currently shows, not in host's
        // own layout.
        TestApp.tap(host.getCurrentActivity().findViewById(R.id.image_pushsun));
        return pick(pictures);
    }

    /** The picture at the position opened in the editor. */
    private static PushSunEditActivity edit(PushSunActivity push, int position) {
        GridView grid = (GridView) push.findViewById(R.id.gridView);
        // Positions count from 0 in the post screen's grid; a tap on a tile's image opens it in
        // the editor.
        TestApp.tap(grid.getChildAt(position).findViewById(R.id.rl_image));
        return TestApp.next(PushSunEditActivity.class);
    }

    /** Back from the child screen to the one that opened it, with its result. */
    private static void back(Activity child, Activity parent) {
        // The child must have closed itself; this catches a tap that failed to finish it.
        assertTrue(child.isFinishing());
        // A result is delivered only when the child set one, matched to the parent's request by
        // the child's launching intent.
        if (shadowOf(child).getResultIntent() != null)
            shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ((Instrumentation) ReflectionHelpers.getField(parent, "mInstrumentation")).callActivityOnResume(parent);
        TestApp.idle();
    }

    /** The publish tapped: the post goes home, where the feed's upload sends it; the show it made on the server. */
    private static JsonObject published(PushSunActivity push) {
        // Counted first, so the wait below ends on this post's arrival and not on an earlier show.
        int before = TestApp.server().state.shows.size();
        TestApp.tap(push.findViewById(R.id.v_push));
        assertTrue(push.isFinishing());
        // The post screen returns to the app's home activity, taken from the activity manager,
        // where the upload runs.
        back(push, KKeyeActivityMgr.getInstance().GetHome());
        // The upload is asynchronous, so the test polls until the server holds one more show.
        TestApp.until(() -> TestApp.server().state.shows.size() > before);
        return last();
    }

    /** The show the server took last. */
    private static JsonObject last() {
        // Keeps the last value in the map's iteration order; returns null when the server has no
        // shows.
        JsonObject last = null;
        for (JsonObject show : TestApp.server().state.shows.values())
            last = show;
        return last;
    }

    /** The stickers of the level and class: as many in the table, their pictures downloaded. */
    private static boolean downloaded(String level, String fid, int count) {
        // A missing file on any row fails at once. Otherwise the row count must match exactly, so
        // count 0 with an empty table passes.
        List<TietuItem> items = TieTuDBHelper.getInstance().select(level, fid);
        for (TietuItem t : items)
            if (!new File(t.getFPATH()).exists())
                return false;
        return items.size() == count;
    }

    /**
     * Publishes two pictures, one with a text tag and one with a sticker, then finds the post
     * first on the author's page.
     */
    @Test
    public void twoPicturesWithATextTagAndAStickerArePublishedAndLeadTheAuthorsPage() throws Exception {
        User me = TestApp.register();
        // Counted before the app starts, so the final check counts only the uploads this post
        // causes.
        int before = TestApp.server().state.files.size();
        start(me, Color.RED, Color.BLUE);
        PushSunActivity push = picked(2);
        // Reads picked pictures over the screen's limit.
        assertEquals("2/10", ((TextView) push.findViewById(R.id.tv_num)).getText().toString());

        PushSunEditActivity edit = edit(push, 0);
        TestApp.tap(edit.findViewById(R.id.tv_biaoqian_font));
        // The view pager's page tagged 0 is the first picture's page, holding its tag view.
        View page = ((View) edit.findViewById(R.id.viewPager)).findViewWithTag(0);
        BiaoQianView tags = (BiaoQianView) page.findViewById(R.id.biaoqianview);
        EditText input = (EditText) tags.findViewById(R.id.et_input);
        input.setText("好看");
        // Sending IME done to the input adds the typed tag, and idle lets the view settle before
        // finishing.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestApp.idle();
        TestApp.tap(edit.findViewById(R.id.v_finish));
        // The editor closes asynchronously, so the test waits before delivering its result.
        TestApp.until(edit::isFinishing);
        back(edit, push);

        // The sticker catalogue came from the server while the editor was open; the second picture gets one of its stickers,
        // fetched when its class is first opened (the class opened again shows them).
        TestApp.until(() -> downloaded("1", "0", 2));
        PushSunEditActivity edit2 = edit(push, 1);
        TestApp.tap(edit2.findViewById(R.id.fl_tietu));
        AdapterView<?> classes = (AdapterView<?>) edit2.findViewById(R.id.listView);
        TestApp.until(() -> classes.getChildCount() == 2);
        assertEquals("节日", ((TextView) classes.getChildAt(0).findViewById(R.id.tv_tietu_text)).getText().toString());
        // Clicking the first class at position 0 starts fetching its stickers, two rows at level 2
        // under fid 1.
        classes.performItemClick(classes.getChildAt(0), 0, 0);
        TestApp.until(() -> downloaded("2", "1", 2));
        ((PopupWindow) ReflectionHelpers.getField(edit2, "popupWindow")).dismiss();
        // The popup is dismissed by reflection and the class clicked again, so its grid is built
        // from the stickers now on disk.
        classes.performItemClick(classes.getChildAt(0), 0, 0);
        GridView stickers = ReflectionHelpers.getField(edit2, "gv_content");
        TestApp.until(() -> stickers.getChildCount() == 2);
        // Tapping the first sticker puts it on the second picture.
        TestApp.tap(stickers.getChildAt(0).findViewById(R.id.iv_search_item_image));
        TestApp.tap(edit2.findViewById(R.id.v_finish));
        TestApp.until(edit2::isFinishing);
        back(edit2, push);

        ((EditText) push.findViewById(R.id.et_text)).setText("新衣服");
        JsonObject show = published(push);
        assertEquals(me.id, show.get("userid").getAsLong());
        assertEquals("新衣服", show.get("description").getAsString());
        assertEquals(2, show.get("imgcount").getAsInt());
        // The first picture's URL must begin with the image prefix, showing its file was uploaded
        // and linked.
        assertTrue(show.get("img").getAsString().startsWith("http://image.cdn.example/app-image/"));
        JsonArray labels = JsonParser.parseString(show.get("label").getAsString()).getAsJsonArray();
        assertEquals("好看", labels.get(0).getAsJsonObject().get("s").getAsString());
        // subimgs lists the pictures after the first, so element 0 is the second picture.
        JsonObject second = JsonParser.parseString(show.get("subimgs").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
        assertTrue(second.get("imgurl").getAsString().startsWith("http://image.cdn.example/app-image/"));
        assertEquals(1, second.get("isEdit").getAsInt()); // its sticker drawn in
        // Exactly two new files, one per picture; the sticker is drawn into its picture, not
        // uploaded on its own.
        assertEquals(2 + before, TestApp.server().state.files.size());

        // The author's page lists it first.
        TestApp.tap(host.findViewById(R.id.xiu_menu_rlme));
        CommentActivity mypage = TestApp.next(CommentActivity.class);
        AdapterView<?> mine = ((PullToRefreshBase<?>) mypage.findViewById(R.id.pull_mysun_home)).getRefreshableView();
        // The list view's count includes its header, so more than 1 means rows have arrived.
        TestApp.until(() -> mine.getCount() > 1);
        // Unwrapping the header adapter makes position 0 the first post row, the newest one.
        Adapter rows = ((HeaderViewListAdapter) mine.getAdapter()).getWrappedAdapter();
        View first = rows.getView(0, null, mine);
        assertEquals("新衣服", ((TextView) first.findViewById(R.id.tv_comment_cov)).getText().toString());
    }

    /** The microphone: a short clip of a tone, then silence at its pace (20 ms a read). */
    private static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Counts the reads so far, so the first ones carry the tone.
         */
        private int reads;

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            try {
                // The 20 ms sleep paces reads like live audio. An interrupt ends the read with 0
                // samples.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return 0;
            }
            // Reads 0 to 24 carry the tone, about 500 ms at 20 ms each; every later read is
            // silence.
            boolean tone = reads++ < 25;
            for (int i = 0; i < size; i++)
                data[offset + i] = tone ? (short) (i % 16 < 8 ? 3000 : -2000) : 0;
            return size;
        }
    }

    @Test
    public void aVoiceNoteIsRecordedPlayedAndPublished() throws Exception {
        User me = TestApp.register();
        start(me, Color.GREEN);
        ShadowAudioRecord.setSource(new Microphone());
        // Any source the player opens reports 1500 ms and starts at once, so playback ends on its
        // own.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        // The phone's AMR encoder: a frame of 32 bytes for each 20 ms (320 bytes) of sound.
        MediaFormat amr = MediaFormat.createAudioFormat("audio/3gpp", 8000, 1);
        // An encoder registered under the AMR mime type, so the app's codec lookup finds one.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("audio/3gpp").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(amr).setIsEncoder(true).build()).build());
        // Each call consumes the whole input and writes one fixed 32-byte frame, a single lead
        // byte and 31 zeros.
        ShadowMediaCodec.addEncoder("audio/3gpp", new ShadowMediaCodec.CodecConfig(320, 32, (in, out) -> {
            in.position(in.limit());
            out.put(new byte[] { 0x3c }).put(new byte[31]);
        }));
        PushSunActivity push = picked(1);
        TestApp.tap(push.findViewById(R.id.iv_videorecord));
        VideoBQPopupWin recorder = ReflectionHelpers.getField(push, "videoBQPopupWin");
        View panel = ((PopupWindow) ReflectionHelpers.getField(recorder, "popWindow")).getContentView();
        TestApp.tap(panel.findViewById(R.id.iv_video_start)); // record
        // The recorder client's queue of captured buffers, read by reflection.
        Collection<?> heard = ReflectionHelpers.getField(ReflectionHelpers.getField(recorder, "soundTouchClient"), "recordQueue");
        // Waiting for 20 queued buffers ensures sound was captured before stopping.
        TestApp.until(() -> heard.size() >= 20);
        TestApp.tap(panel.findViewById(R.id.iv_video_start)); // stop
        TestApp.tap(panel.findViewById(R.id.iv_video_start)); // keep it
        TestApp.until(() -> !((PopupWindow) ReflectionHelpers.getField(recorder, "popWindow")).isShowing());
        TextView tip = (TextView) push.findViewById(R.id.tv_videorecordtip);
        // The tip shows the kept clip's duration.
        assertEquals(" 时长:00:02 (长按删除)", tip.getText().toString());
        File clip = new File((String) ReflectionHelpers.getField(push, "RecordVideoPath"));
        long recorded = clip.length();
        assertTrue(recorded >= 6); // the AMR file's header, then its frames

        ImageView button = (ImageView) push.findViewById(R.id.iv_videorecord);
        TestApp.tap(button); // played back
        // While playing, the button shows the stop icon; it returns to play once the 1500 ms clip
        // ends.
        TestApp.until(() -> shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.pushsun_stop);
        TestApp.until(() -> shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.pushsun_play);

        JsonObject show = published(push);
        String voice = show.get("voicedescription").getAsString();
        assertTrue(voice.startsWith("http://voice.cdn.example/app-voice/"));
        // The server keys files by the URL path after the host; a matching length shows the clip
        // was uploaded unchanged.
        assertEquals(recorded, TestApp.server().state.files.get(voice.substring("http://voice.cdn.example".length())).length);
    }

    @Test
    public void aPublishThatFailsIsKeptAsADraftAndSentAgain() throws Exception {
        User me = TestApp.register();
        start(me, Color.RED);
        PushSunActivity push = picked(1);
        // Counted after picking, so only this post's outcome changes the total.
        int before = TestApp.server().state.shows.size();
        MobclickAgent.setTestServerBase("http://127.0.0.1:1"); // the network down: no upload gets through
        File[] drafts;
        try {
            TestApp.tap(push.findViewById(R.id.v_push));
            HomeActivity feed = (HomeActivity) KKeyeActivityMgr.getInstance().GetHome();
            back(push, feed);
            // Polls the feed's private state field until the upload reports failure.
            TestApp.until(() -> (int) ReflectionHelpers.getField(feed, "state") == PushResultAsyncTask.PUSH_ASYNC_FAIL);
            // Drafts are files ending in .pushsun in the app's own directory; exactly one shows
            // the failed post was kept.
            drafts = new File(ImageUtil.getSelfDir()).listFiles((dir, name) -> name.endsWith(".pushsun"));
            assertEquals(1, drafts.length);
            assertEquals(before, TestApp.server().state.shows.size());
        } finally {
            // Restored in finally, so the server is reachable again even if an assertion above
            // failed.
            MobclickAgent.setTestServerBase("http://127.0.0.1:" + TestApp.server().port()); // back on line
        }
        // No further tap: the app resends the draft by itself once the server is reachable.
        TestApp.until(() -> TestApp.server().state.shows.size() == before + 1);
        // After a successful send, the draft file is removed.
        TestApp.until(() -> !drafts[0].exists());
        assertEquals(me.id, last().get("userid").getAsLong());
    }

    @Test
    public void aPostersTextAndColoursArePutOnThePicture() throws Exception {
        User me = TestApp.register();
        start(me, Color.RED);
        PushSunEditActivity edit = edit(picked(1), 0);
        // Two passes on one picture, each adding its own poster text.
        for (int dir : new int[] { R.id.rl_haibao_h, R.id.rl_haibao_v }) { // 横版, then 竖版
            TestApp.tap(edit.findViewById(R.id.fl_haibao));
            TestApp.tap(edit.findViewById(dir));
            HaiBaoEditActivity poster = TestApp.next(HaiBaoEditActivity.class);
            ((EditText) poster.findViewById(R.id.et_content)).setText("夏日");
            TestApp.tap(poster.findViewById(R.id.ll_expand));
            ListView colours = (ListView) poster.findViewById(R.id.listview_color);
            ListView backgrounds = (ListView) poster.findViewById(R.id.listview_bgcolor);
            // Both lists need more than two children before index 2 of the colours and index 1 of
            // the backgrounds can be clicked.
            TestApp.until(() -> colours.getChildCount() > 2 && backgrounds.getChildCount() > 2);
            // The values are read from the adapters before clicking, to compare with what the
            // poster stores.
            String colour = (String) colours.getAdapter().getItem(2), background = (String) backgrounds.getAdapter().getItem(1);
            colours.performItemClick(colours.getChildAt(2), 2, 2);
            backgrounds.performItemClick(backgrounds.getChildAt(1), 1, 1);
            TestApp.tap(poster.findViewById(R.id.iv_ok));
            back(poster, edit);

            FrameLayout picture = (FrameLayout) ((View) edit.findViewById(R.id.viewPager)).findViewWithTag(0).findViewById(R.id.fl_dese);
            // The frame's last child is the newest poster text, so each pass checks the one it
            // just added.
            TextHSuperImageView text = (TextHSuperImageView) picture.getChildAt(picture.getChildCount() - 1);
            assertEquals("夏日", text.getPosterItem().getText());
            assertEquals(colour, text.getPosterItem().getTextcolor());
            assertEquals(background, text.getPosterItem().getTextbgcolor());
            // The chosen text colour is also saved under HAIBAO_COLOR.
            assertEquals(colour, KKeyeKeyConfig.getInstance().getString("HAIBAO_COLOR", ""));
            // Vertical posters store dir 1 and horizontal ones 0.
            assertEquals(dir == R.id.rl_haibao_v ? 1 : 0, text.getPosterItem().getDir());
        }
    }

    @Test
    public void aBoughtProductIsRatedAndReviewedFromItsList() throws Exception {
        User me = TestApp.register();
        // The login comes before the order, so the server records the order under this user.
        TestApp.login(me);
        JsonObject order = Bought.order(me, 1011, 1, true);
        JsonObject item = order.getAsJsonArray("orderitemlist").get(0).getAsJsonObject();
        start(me, Color.YELLOW);
        // Shop tab, then its menu, then the bought list entry.
        TestApp.tap(host.findViewById(R.id.xiu_menu_rlgou));
        TestApp.tap(host.getCurrentActivity().findViewById(R.id.xiugou_menu_rl_menu));
        TestApp.tap(host.getCurrentActivity().findViewById(R.id.xiugou_menu_rl_shai));
        XiuGouShaiActivity bought = TestApp.next(XiuGouShaiActivity.class);
        AdapterView<?> grid = ((PullToRefreshBase<?>) bought.findViewById(R.id.xiugou_shai_gv)).getRefreshableView();
        Adapter rows = ReflectionHelpers.getField(bought, "shaiAdapter");
        // Waits until the adapter holds the order's single item.
        TestApp.until(() -> rows.getCount() == 1);
        // The row is built straight from the adapter, so it is checked whether or not it is on
        // screen.
        View row = rows.getView(0, null, grid);
        assertEquals(item.get("productname").getAsString(), ((TextView) row.findViewById(R.id.xiugou_txt_name)).getText().toString());
        TestApp.tap(row.findViewById(R.id.xiugou_shai));
        // pick, not picked: the review button opened the picker, so the feed's publish button is
        // not tapped.
        PushSunActivity push = pick(1);
        assertEquals("晒单", ((TextView) push.findViewById(R.id.Title_Text)).getText().toString());
        // Publishing before rating is refused with the app's toast; a review needs at least one
        // star.
        TestApp.tap(push.findViewById(R.id.v_push));
        toast("分数不能小于1星");
        ((RatingBar) push.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) push.findViewById(R.id.et_text)).setText("很合身");

        JsonObject show = published(push);
        // item is the server's record, so after publishing it carries the review's star and
        // reviewed flag.
        assertEquals(4, item.get("star").getAsInt());
        assertEquals(1, item.get("isreview").getAsInt());
        assertEquals(1, show.get("type").getAsInt());
        assertEquals(item.get("productid").getAsString(), show.get("goodsid").getAsString());
        assertEquals(order.get("orderid").getAsString(), show.get("orderid").getAsString());
        assertEquals(4, show.get("star").getAsInt());
    }

    @Test
    public void publishingWithNoPictureShowsTheAppsMessage() throws Exception {
        User me = TestApp.register();
        start(me, Color.RED);
        PushSunActivity push = picked(1);
        // Child 0 is the only picture, since the post screen's grid has no camera tile.
        View picture = ((GridView) push.findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.rl_image);
        // The long click must be handled for the menu to open.
        assertTrue(picture.performLongClick());
        LongClickPopupMenu menu = ReflectionHelpers.getField(push, "longClickPopupMenu");
        // The menu's delete entry removes the picture, leaving the count at 0.
        TestApp.tap(((PopupWindow) menu.popWindow).getContentView().findViewById(R.id.ll_primsg_im_text_longclick_del));
        assertEquals("0/10", ((TextView) push.findViewById(R.id.tv_num)).getText().toString());
        TestApp.tap(push.findViewById(R.id.v_push));
        toast("没有选择图片");
        // The post screen stays open after the refused publish.
        assertFalse(push.isFinishing());
    }

    /**
     * The app's toasts use a custom view, so the text is read from its toast_tv and polled until
     * the latest toast matches.
     */
    private static void toast(String text) {
        TestApp.until(() -> ShadowToast.getLatestToast() != null
                && text.equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString()));
    }
}
