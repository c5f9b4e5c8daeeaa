/*
 * Checks the three ways the app can start. On a first run it shows a four-page guide whose last
 * page leads to the login screen. A logged-in user lands on the tabbed home with the feed, and can
 * switch to the shop tab. A start after the guide has been finished, with nobody logged in, goes
 * straight to login. throughTheGuide is shared by the first and last tests, and the last one
 * relies on the guide having been completed earlier in the same test.
 */
package com.nornefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nornefen.R;
import com.nornefen.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** J1: the app's start, from the launcher to its first screens. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartTest {

    /** The first run: the guide, whose last page's start button opens the login screen. */
    private static void throughTheGuide() {
        // Nobody is registered or logged in here, so the app starts on the guide.
        Activity shown = TestApp.start();
        assertTrue(shown instanceof FirstStartActivity);
        ViewPager pager = (ViewPager) shown.findViewById(R.id.vp_guide);
        assertEquals(4, pager.getAdapter().getCount());
        // Jumps to the last of the four pages (index 3) without animation; idle then lets the
        // pager lay out that page.
        pager.setCurrentItem(3, false);
        TestApp.idle();
        // The pager keeps neighbouring pages as children too, each with its own tv_start, so the
        // visible button is found by scanning them all; if none were visible, start would stay
        // null and the tap would fail.
        View start = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i).findViewById(R.id.tv_start);
            if (v.getVisibility() == View.VISIBLE) {
                start = v;
            }
        }
        TestApp.tap(start);
        // next expects the login screen as the activity started by the tap.
        TestApp.next(RegLoginActivity.class);
    }

    @Test
    public void aFirstRunShowsTheGuideAndThenTheLoginScreen() {
        throughTheGuide();
    }

    @Test
    public void aLoggedInStartShowsXiuGouActivityWithTheFeedTab() {
        // Logging in before start skips both the guide and the login screen.
        TestApp.login(TestApp.register());
        Activity shown = TestApp.start();
        assertTrue(shown instanceof XiuGouActivity);
        XiuGouActivity home = (XiuGouActivity) shown;
        // The home opens on the feed tab, whose hosted activity must show its list.
        assertEquals("TAB_XIU", home.getTabHost().getCurrentTabTag());
        assertTrue(home.getCurrentActivity() instanceof HomeActivity);
        assertTrue(home.getCurrentActivity().findViewById(R.id.lv_home).isShown());
        // Tapping the shop entry switches the hosted activity, which must then show its product
        // grid.
        TestApp.tap(home.findViewById(R.id.xiu_menu_rlgou));
        assertTrue(home.getCurrentActivity() instanceof XiuGouHomeActivity);
        assertTrue(home.getCurrentActivity().findViewById(R.id.xiugou_home_gv).isShown());
    }

    /** A later start: the guide was seen (the login screen stored showGuide), nobody logged in. */
    @Test
    public void aLoggedOutStartShowsTheLoginScreen() {
        throughTheGuide();
        // The second start follows the guide run in this same test, so the app goes to the login
        // screen instead of showing the guide again.
        assertTrue(TestApp.start() instanceof RegLoginActivity);
    }
}
