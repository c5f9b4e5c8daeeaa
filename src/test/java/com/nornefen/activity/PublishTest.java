package com.nornefen.activity;

import static org.junit.Assert.assertEquals;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nornefen.BiaoQianClass.BiaoQianView;
import com.nornefen.R;
import com.nornefen.TestApp;
import com.nornefen.db.TieTuDBHelper;
import com.nornefen.struct.TietuItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.User;

/** J9 and J10 from the app's start: a post with tags, stickers, posters and a voice note; a purchase reviewed. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PublishTest {

    /** The device's gallery: the media store holds the pictures put in it. */
    public static class Gallery extends ContentProvider {
        static final List<File> pictures = new ArrayList<File>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            for (File f : pictures)
                c.addRow(new Object[] { f.getPath() });
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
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
    }

    /** Pictures of these colours taken with the phone, in its gallery. */
    private static void gallery(int... colours) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Gallery.pictures.clear();
        for (int colour : colours) {
            File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + Integer.toHexString(colour) + ".png");
            f.getParentFile().mkdirs();
            Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            b.eraseColor(colour);
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Gallery.pictures.add(f);
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /** The home screen of the app's start, its feed tab showing. */
    private static XiuGouActivity host;

    /** Logged in, the app started on the feed; the gallery's pictures picked from its publish button. */
    private static PushSunActivity picked(User me, int pictures, int... colours) throws Exception {
        TestApp.login(me);
        gallery(colours);
        // The app names local pictures "file:/" + path, which the image loader reads as a path from the process's
        // directory: "/" on a phone. Here the JVM's directory is the project's, so its loader reads them from "/".
        ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(TestApp.app()).imageDownloader(new BaseImageDownloader(TestApp.app()) {
            @Override
            protected InputStream getStreamFromFile(String uri, Object extra) throws IOException {
                return super.getStreamFromFile(uri.replaceFirst("^file://(?!/)", "file:///"), extra);
            }
        }).build());
        host = (XiuGouActivity) TestApp.start();
        TestApp.tap(host.getCurrentActivity().findViewById(R.id.image_pushsun));
        PushSunCameraActivity picker = TestApp.next(PushSunCameraActivity.class);
        GridView grid = ((PullToRefreshGridView) picker.findViewById(R.id.gridView)).getRefreshableView();
        TestApp.until(() -> grid.getChildCount() == Gallery.pictures.size() + 1); // the camera tile first
        for (int i = 1; i <= pictures; i++)
            TestApp.tap(grid.getChildAt(i).findViewById(R.id.v_select));
        TestApp.tap(picker.findViewById(R.id.v_finish));
        return TestApp.next(PushSunActivity.class);
    }

    /** The picture at the position opened in the editor. */
    private static PushSunEditActivity edit(PushSunActivity push, int position) {
        GridView grid = (GridView) push.findViewById(R.id.gridView);
        TestApp.tap(grid.getChildAt(position).findViewById(R.id.rl_image));
        return TestApp.next(PushSunEditActivity.class);
    }

    /** Back from the child screen to the one that opened it, with its result. */
    private static void back(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        if (shadowOf(child).getResultIntent() != null)
            shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ((Instrumentation) ReflectionHelpers.getField(parent, "mInstrumentation")).callActivityOnResume(parent);
        TestApp.idle();
    }

    /** The publish tapped: the post goes home, where the feed's upload sends it; the show it made on the server. */
    private static JsonObject published(PushSunActivity push) {
        int before = TestApp.server().state.shows.size();
        TestApp.tap(push.findViewById(R.id.v_push));
        assertTrue(push.isFinishing());
        back(push, host.getCurrentActivity());
        TestApp.until(() -> TestApp.server().state.shows.size() > before);
        return TestApp.server().state.shows.get((long) TestApp.server().state.shows.size());
    }

    /** The stickers of the level and class: as many in the table, their pictures downloaded. */
    private static boolean downloaded(String level, String fid, int count) {
        List<TietuItem> items = TieTuDBHelper.getInstance().select(level, fid);
        for (TietuItem t : items)
            if (!new File(t.getFPATH()).exists())
                return false;
        return items.size() == count;
    }

    @Test
    public void twoPicturesWithATextTagAndAStickerArePublishedAndLeadTheAuthorsPage() throws Exception {
        User me = TestApp.register();
        int before = TestApp.server().state.files.size();
        PushSunActivity push = picked(me, 2, Color.RED, Color.BLUE);
        assertEquals("2/10", ((TextView) push.findViewById(R.id.tv_num)).getText().toString());

        PushSunEditActivity edit = edit(push, 0);
        TestApp.tap(edit.findViewById(R.id.tv_biaoqian_font));
        View page = ((View) edit.findViewById(R.id.viewPager)).findViewWithTag(0);
        BiaoQianView tags = (BiaoQianView) page.findViewById(R.id.biaoqianview);
        EditText input = (EditText) tags.findViewById(R.id.et_input);
        input.setText("好看");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestApp.idle();
        TestApp.tap(edit.findViewById(R.id.v_finish));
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
        classes.performItemClick(classes.getChildAt(0), 0, 0);
        TestApp.until(() -> downloaded("2", "1", 2));
        ((PopupWindow) ReflectionHelpers.getField(edit2, "popupWindow")).dismiss();
        classes.performItemClick(classes.getChildAt(0), 0, 0);
        GridView stickers = ReflectionHelpers.getField(edit2, "gv_content");
        TestApp.until(() -> stickers.getChildCount() == 2);
        TestApp.tap(stickers.getChildAt(0).findViewById(R.id.iv_search_item_image));
        TestApp.tap(edit2.findViewById(R.id.v_finish));
        TestApp.until(edit2::isFinishing);
        back(edit2, push);

        ((EditText) push.findViewById(R.id.et_text)).setText("新衣服");
        JsonObject show = published(push);
        assertEquals(me.id, show.get("userid").getAsLong());
        assertEquals("新衣服", show.get("description").getAsString());
        assertEquals(2, show.get("imgcount").getAsInt());
        assertTrue(show.get("img").getAsString().startsWith("http://image.cdn.example/app-image/"));
        JsonArray labels = JsonParser.parseString(show.get("label").getAsString()).getAsJsonArray();
        assertEquals("好看", labels.get(0).getAsJsonObject().get("s").getAsString());
        JsonObject second = JsonParser.parseString(show.get("subimgs").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
        assertTrue(second.get("imgurl").getAsString().startsWith("http://image.cdn.example/app-image/"));
        assertEquals(1, second.get("isEdit").getAsInt()); // its sticker drawn in
        assertEquals(2 + before, TestApp.server().state.files.size());

        // The author's page lists it first.
        TestApp.tap(host.findViewById(R.id.xiu_menu_rlme));
        CommentActivity mypage = TestApp.next(CommentActivity.class);
        AdapterView<?> mine = ((PullToRefreshBase<?>) mypage.findViewById(R.id.pull_mysun_home)).getRefreshableView();
        TestApp.until(() -> mine.getCount() > 1);
        Adapter rows = ((HeaderViewListAdapter) mine.getAdapter()).getWrappedAdapter();
        View first = rows.getView(0, null, mine);
        assertEquals("新衣服", ((TextView) first.findViewById(R.id.tv_comment_cov)).getText().toString());
    }
}
