package com.nornefen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import server.StubServer;

/**
 * The README's start of the app (not a test: surefire runs it only by name, -Dtest=Start). Boots the app as
 * Android does (MainApplication, the manifest's LAUNCHER activity, the services it starts) with the online
 * parameters of the settings file, so against the stub server started at their address; runs the main looper
 * through the splash, prints the screen that shows with its visible texts and saves a screenshot of it to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Properties settings = new Properties();
        try (Reader in = Files.newBufferedReader(Paths.get(StubServer.SETTINGS), StandardCharsets.UTF_8)) {
            settings.load(in);
        }
        // The CDN hosts' images come through the stub server, which serves them as a proxy.
        URI host = URI.create(settings.getProperty("host"));
        System.setProperty("http.proxyHost", host.getHost());
        System.setProperty("http.proxyPort", String.valueOf(host.getPort()));

        TestApp.launch();
        // The screen's first requests answer.
        long settled = System.currentTimeMillis() + 2000;
        TestApp.until(() -> System.currentTimeMillis() > settled);

        Activity shown = TestApp.showing();
        View screen = shown.getWindow().getDecorView();
        System.out.println("Showing: " + shown.getClass().getName());
        if (!print(screen)) {
            System.out.println("  (no text)");
        }
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        Path png = Paths.get("target", "start.png").toAbsolutePath();
        try (FileOutputStream out = new FileOutputStream(png.toFile())) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    /** Prints the texts on screen, in layout order (an empty field shows its hint); false if there are none. */
    private static boolean print(View view) {
        boolean any = false;
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
                any = true;
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
                any = true;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                any |= print(((ViewGroup) view).getChildAt(i));
            }
        }
        return any;
    }
}
