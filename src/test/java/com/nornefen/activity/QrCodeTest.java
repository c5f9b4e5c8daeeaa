/*
 * Drives the user's own QR screen and the scanner from the app's start against the test server.
 * The test reads the bitmap on the QR screen back into text with the ZXing reader. It then feeds
 * that text and two other codes through scan(), which puts a generated image in front of the
 * scanner and returns to the calling screen. Each scan is judged by what follows it: a toast with
 * no new screen, the shop screen, or the intent of the web screen.
 */
package com.nornefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nornefen.R;
import com.nornefen.TestApp;
import com.nornefen.share.shareAppKeyUtils;
import com.nornefen.utils.ZxingEncodingHandler;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.User;

/** J19: my QR code, and what a code scanned from it opens. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class QrCodeTest {

    /**
     * The scanner that the button opens, the code in front of the camera: its preview's surface comes, as
     * Android makes it once the screen shows, and the scanner's result goes back to the screen.
     */
    static void scan(Activity from, int button, String code) {
        // The scanner's beep (R.raw.beep), a short sound that Robolectric's player plays as any.
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(200, 0));
        TestApp.tap(from.findViewById(button));
        MipcaActivityCapture scanner = TestApp.next(MipcaActivityCapture.class);
        // The scanner gets this 300 by 300 image, drawn by the app's own encoder from the code, as
        // the camera's picture.
        CameraManager.setPicture(ZxingEncodingHandler.createQRImage(code, 300, 300, true));
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        // Robolectric's fake holder makes no surface by itself, so the test calls every callback
        // registered on it, with the preview's own holder.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
            c.surfaceCreated(preview.getHolder());
        Bought.back(from, scanner);
    }

    @Test
    public void myCodeIsMyUserLinkAndAScannedCodeOpensItsShopOrWebPageButNotMyself() throws Exception {
        User me = TestApp.register();
        me.nickname = "小明";
        TestApp.login(me);
        XiuGouActivity home = (XiuGouActivity) TestApp.start();
        TestApp.tap(home.findViewById(R.id.xiu_menu_rlme));
        TestApp.tap(TestApp.next(CommentActivity.class).findViewById(R.id.rl_comment_ewm));
        MyQRcodeActivity mine = TestApp.next(MyQRcodeActivity.class);
        assertEquals("小明", Bought.text(mine, R.id.tv_my_qr_name));
        // The bitmap is read as ARGB ints row by row, with a stride of w, so that
        // RGBLuminanceSource gets the whole image.
        Bitmap image = ((BitmapDrawable) ((ImageView) mine.findViewById(R.id.iv_my_qr_code)).getDrawable()).getBitmap();
        int w = image.getWidth(), h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        // PURE_BARCODE tells the reader that the image holds only the code, unrotated, which a
        // generated image does.
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
        assertEquals(shareAppKeyUtils.QRCODEURL + "qrtype=user&ui=" + me.id, link);

        // Scanning one's own user link is refused. The peek checks that nothing was started,
        // without taking anything off Robolectric's queue.
        scan(mine, R.id.rl_scan, link);
        assertEquals("不能自己扫描自己额", Bought.toast());
        assertNull(shadowOf(TestApp.app()).peekNextStartedActivity());

        scan(mine, R.id.rl_scan, shareAppKeyUtils.SHOPQRCODEURL + "qrtype=shop&shopid=2");
        ShopsActivity shop = TestApp.next(ShopsActivity.class);
        TestApp.until(() -> Bought.text(shop, R.id.tv_shops_name).equals("小城美食"));

        Bought.backTo(mine, shop);
        scan(mine, R.id.rl_scan, "http://example.com/page?id=1");
        // getNextStartedActivity takes this intent off the queue, and the earlier peek showed the
        // queue was empty, so it is the one that the web link's scan started.
        Intent web = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(LogisticsActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://example.com/page?id=1", web.getStringExtra("url"));
        assertEquals("external_web", web.getStringExtra("type"));
    }
}
