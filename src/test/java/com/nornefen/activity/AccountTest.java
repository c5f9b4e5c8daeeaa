/*
 * Drives the account flows end to end under Robolectric: each test starts the app through TestApp
 * and then types into fields and taps views as a user would. The private helpers chain the
 * screens: loginScreen, logIn, myPage and settings each return the next activity, so a path like
 * settings(myPage(logIn(...))) reads in tap order. await and toast poll until the stub server's
 * reply has reached the screen, and back hands a finished screen's result to its parent.
 * Assertions check both what the screens show and the stub server's User records and the
 * KKeyeKeyConfig preferences.
 */
package com.nornefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nornefen.R;
import com.nornefen.TestApp;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.view.CircularImage;
import com.umeng.socialize.controller.UMServiceFactory;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.User;

/** J2 to J6: register, log in and out, third-party sign-in, passwords and the profile, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AccountTest {

    /** The login screen of a first run, past the guide. */
    private static RegLoginActivity loginScreen() {
        // The guide's ViewPager is the first screen of a fresh start; the login screen lies behind
        // its start view.
        ViewPager pager = (ViewPager) TestApp.start().findViewById(R.id.vp_guide);
        // Jumps to page index 3 without smooth scrolling, so no scroll animation has to run before
        // the start view can be tapped; idle then lets the layout settle.
        pager.setCurrentItem(3, false);
        TestApp.idle();
        // The pager keeps neighbouring pages as children too, so each child's start view is
        // checked and only those whose visibility is VISIBLE are tapped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View start = pager.getChildAt(i).findViewById(R.id.tv_start);
            if (start.getVisibility() == View.VISIBLE) {
                TestApp.tap(start);
            }
        }
        // The tap starts RegLoginActivity, and TestApp.next turns that started intent into the
        // screen the later steps use.
        return TestApp.next(RegLoginActivity.class);
    }

    /** Logs in on the login screen showing; returns the home it opens. */
    private static XiuGouActivity logIn(RegLoginActivity login, String mobile, String pwd) {
        // Fills in the two fields the login button reads; the home screen only opens once the stub
        // server has answered, hence await rather than next.
        type(login, R.id.et_mobile, mobile);
        type(login, R.id.et_pwd, pwd);
        TestApp.tap(login.findViewById(R.id.tv_login));
        return await(XiuGouActivity.class);
    }

    /** My page, from the home tabs' bottom menu. */
    private static CommentActivity myPage(XiuGouActivity home) {
        // The me tab of the home screen's bottom menu starts CommentActivity, the page with the
        // settings entry.
        TestApp.tap(home.findViewById(R.id.xiu_menu_rlme));
        return TestApp.next(CommentActivity.class);
    }

    /** The personal settings, from my page's settings entry. */
    private static PersonalInfoActivity settings(CommentActivity page) {
        TestApp.tap(page.findViewById(R.id.image_set));
        return TestApp.next(PersonalInfoActivity.class);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns a TextView's text as a String so it can be compared with assertEquals.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen the app opens next, once the server's answer has come. */
    private static <T extends Activity> T await(Class<T> type) {
        // peekNextStartedActivity looks at the next started intent without taking it, so
        // TestApp.next can still consume it once the wait ends.
        TestApp.until(() -> shadowOf(TestApp.app()).peekNextStartedActivity() != null);
        return TestApp.next(type);
    }

    /** Taps the confirm button of the dialog showing. */
    private static void confirm() {
        // Idles first so a dialog posted by the preceding tap is showing; idles again so the work
        // the confirm button starts has run.
        TestApp.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    /** Waits for the app's toast with this text. */
    private static void toast(String expected) {
        // Polls until the latest toast's own toast_tv view carries the expected text; an earlier
        // toast with other text keeps the wait going rather than failing at once.
        TestApp.until(() -> ShadowToast.getLatestToast() != null && expected.equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString()));
    }

    /** The child screen has finished: its result goes to the screen that started it, which shows again. */
    private static void back(Activity child, Activity parent) {
        // Fails at once if the child has not finished.
        assertTrue(child.isFinishing());
        // A result is delivered only when the child set a result intent; the request intent passed
        // is the child's own launch intent.
        if (shadowOf(child).getResultIntent() != null) {
            shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        }
        ((Instrumentation) ReflectionHelpers.getField(parent, "mInstrumentation")).callActivityOnResume(parent);
        TestApp.idle();
    }

    private static KKeyeKeyConfig prefs() {
        return KKeyeKeyConfig.getInstance();
    }

    @Test
    public void registersWithAnSmsCodeAndReachesTheHomeTabsAsThatUser() {
        // From the login screen's register link to step 1 of the two-step registration, whose
        // title the next line checks.
        TestApp.tap(loginScreen().findViewById(R.id.tv_reg));
        RegStep1Activity step1 = TestApp.next(RegStep1Activity.class);
        assertEquals("注册(1/2)", text(step1, R.id.title_Text));
        type(step1, R.id.et_mobile, "13700000001");
        type(step1, R.id.et_pwd, "secret1");
        TestApp.tap(step1.findViewById(R.id.tv_reg_btn));
        // Tapping the register button raises a dialog that must be confirmed before the code is
        // requested and step 2 opens.
        confirm();
        ForgetPsw2Activity code = await(ForgetPsw2Activity.class);
        assertEquals("注册(2/2)", text(code, R.id.title_Text));
        // The code is read back from the stub server for that mobile, so the test types the code
        // that was just sent.
        type(code, R.id.et_input_verify_code, TestApp.server().smsCode("", "13700000001"));
        TestApp.tap(code.findViewById(R.id.tv_forget_btn));
        RegStep2PersonActivity nick = await(RegStep2PersonActivity.class);
        type(nick, R.id.edittext_name, "小秀");
        TestApp.tap(nick.findViewById(R.id.tv_circle_next_lvse));
        // Skips the photo step; the home screen is already started by then, so TestApp.next finds
        // it without waiting.
        TestApp.tap(await(RegStep2PersonPhotoActivity.class).findViewById(R.id.tv_hulue));
        XiuGouActivity home = TestApp.next(XiuGouActivity.class);
        assertTrue(home.getCurrentActivity() instanceof HomeActivity);

        // The server's record of the new user: its nickname comes from the nickname step, and the
        // app must have kept this user's id (as a string) and token.
        User me = TestApp.server().state.byMobile("", "13700000001");
        assertEquals("小秀", me.nickname);
        assertEquals(String.valueOf(me.id), prefs().getString("userid", ""));
        assertEquals(me.token, prefs().getString("token", ""));
    }

    @Test
    public void logsInLogsOutAndLogsInAgainFromTheHistory() {
        // TestApp.register creates the account on the stub server only; logging in through the
        // screens is what stores its token.
        User me = TestApp.register();
        XiuGouActivity home = logIn(loginScreen(), me.mobile, me.pwd);
        assertEquals(me.token, prefs().getString("token", ""));

        // The log-out entry of the settings asks for confirmation; once confirmed the login screen
        // starts again and isLogin is stored as false.
        TestApp.tap(settings(myPage(home)).findViewById(R.id.myinfo_txt_musun_tc));
        confirm();
        RegLoginActivity login = TestApp.next(RegLoginActivity.class);
        assertFalse(prefs().getBoolean("isLogin", true));

        // Tapping this view fills the mobile field's suggestions with the history; the wait is for
        // its single entry, the account that logged in before.
        TestApp.tap(login.findViewById(R.id.iv_search_cancellgmob));
        AutoCompleteTextView mobile = (AutoCompleteTextView) login.findViewById(R.id.et_mobile);
        TestApp.until(() -> mobile.getAdapter().getCount() == 1);
        // Builds the entry's row from the adapter and taps its mobile view, which must put that
        // mobile into the field.
        TestApp.tap(mobile.getAdapter().getView(0, null, null).findViewById(R.id.tv_mobile));
        assertEquals(me.mobile, mobile.getText().toString());
        // me is the server's record of the user, read again after the login, so a fresh login
        // shows as a changed token field that the app must also have stored.
        String before = me.token;
        type(login, R.id.et_pwd, me.pwd);
        TestApp.tap(login.findViewById(R.id.tv_login));
        await(XiuGouActivity.class);
        assertFalse(before.equals(me.token));
        assertEquals(me.token, prefs().getString("token", ""));
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldShowsTheMessageAndStays() {
        User me = TestApp.register();
        RegLoginActivity login = loginScreen();
        type(login, R.id.et_mobile, me.mobile);
        // A password that differs from the stored one must be rejected with the server's message.
        type(login, R.id.et_pwd, "wrong-" + me.pwd);
        TestApp.tap(login.findViewById(R.id.tv_login));
        toast("手机号或密码错误");
        // With the mobile emptied the app answers with its own message before any call.
        type(login, R.id.et_mobile, "");
        TestApp.tap(login.findViewById(R.id.tv_login));
        toast("请输入手机号");
        // Neither attempt may start a screen or store a token.
        assertNull(shadowOf(TestApp.app()).peekNextStartedActivity());
        assertEquals("", prefs().getString("token", ""));
    }

    @Test
    public void anExpiredTokenSendsTheUserToLogin() {
        User me = TestApp.register();
        // TestApp.login marks the user as logged in on the app's side, so TestApp.start opens the
        // home tabs directly, past the guide and the login screen.
        TestApp.login(me);
        XiuGouActivity home = (XiuGouActivity) TestApp.start();
        TestApp.tap(myPage(home).findViewById(R.id.image_set));
        TestApp.server().state.login(me); // a login elsewhere: the app's token is stale when the settings load
        TestApp.next(PersonalInfoActivity.class);
        // The settings' load fails on the stale token and the app sends the user to login, shows
        // the expiry message and stores isLogin as false.
        await(RegLoginActivity.class);
        toast("您的登录已过期，请重新登录");
        assertFalse(prefs().getBoolean("isLogin", true));
    }

    @Test
    public void anUnboundThirdPartyAccountBindsAPhoneLogsInAndIsUnboundAndBoundInAccountAndSafe() {
        RegLoginActivity login = loginScreen();
        // Fixes the account the third-party sign-in returns: its id, nickname and avatar URL.
        UMServiceFactory.setTestAccount("qq-7", "QQ友", "http://image.cdn.example/app-image/qq.png");
        TestApp.tap(login.findViewById(R.id.tv_qq_login));
        // An id with no account yet leads to the phone-binding variant of step 1, told apart from
        // registration by its title.
        RegStep1Activity bind = await(RegStep1Activity.class);
        assertEquals("绑定手机号(1/2)", text(bind, R.id.title_Text));
        type(bind, R.id.et_mobile, "13700000002");
        type(bind, R.id.et_pwd, "secret2");
        TestApp.tap(bind.findViewById(R.id.tv_reg_btn));
        confirm();
        ForgetPsw2Activity code = await(ForgetPsw2Activity.class);
        assertEquals("绑定手机号码(2/2)", text(code, R.id.title_Text));
        type(code, R.id.et_input_verify_code, TestApp.server().smsCode("", "13700000002"));
        TestApp.tap(code.findViewById(R.id.tv_forget_btn));
        XiuGouActivity home = await(XiuGouActivity.class);
        User me = TestApp.server().state.byMobile("", "13700000002");
        assertEquals("QQ友", me.nickname);
        // The new user carries the nickname of the third-party account and its id under key "0" of
        // openids.
        assertEquals("qq-7", me.openids.get("0"));
        assertEquals(me.token, prefs().getString("token", ""));

        TestApp.tap(settings(myPage(home)).findViewById(R.id.rl_layout_res_pwd));
        AccountAndSafeActivity safe = await(AccountAndSafeActivity.class);
        // In account and safety the bound service shows the unbind label and the other one the
        // bind label.
        assertEquals("解绑", text(safe, R.id.tv_qq_bind));
        assertEquals("绑定", text(safe, R.id.tv_weixin_bind));
        TestApp.tap(safe.findViewById(R.id.tv_qq_bind));
        toast("解绑成功");
        assertEquals("绑定", text(safe, R.id.tv_qq_bind));
        // Unbinding removes the id from the server's record; the second tap binds the same id
        // again.
        assertTrue(me.openids.isEmpty());
        TestApp.tap(safe.findViewById(R.id.tv_qq_bind));
        toast("绑定成功");
        assertEquals("qq-7", me.openids.get("0"));
    }

    @Test
    public void aForgottenPasswordIsResetAndTheNewOneLogsIn() {
        User me = TestApp.register();
        RegLoginActivity login = loginScreen();
        // The forgotten-password link leads to step 1, where only the mobile is entered and a
        // confirm dialog comes before the code is sent.
        TestApp.tap(login.findViewById(R.id.tv_forget_psw));
        ForgetPsw1Activity forget = TestApp.next(ForgetPsw1Activity.class);
        type(forget, R.id.et_forget_mobile, me.mobile);
        TestApp.tap(forget.findViewById(R.id.tv_forget_btn));
        confirm();
        ForgetPsw2Activity reset = await(ForgetPsw2Activity.class);
        assertEquals("重置密码(2/2)", text(reset, R.id.title_Text));
        // The reset screen takes both the code from the stub server and the new password in one
        // submit.
        type(reset, R.id.et_input_verify_code, TestApp.server().smsCode("", me.mobile));
        type(reset, R.id.et_reset_psw, "newsecret");
        TestApp.tap(reset.findViewById(R.id.tv_forget_btn));
        toast("密码重置成功，登录后可以开始加加秀之旅了");
        // The server's record already holds the new password when the success message shows.
        assertEquals("newsecret", me.pwd);

        // Step 1 finished when step 2 opened: the login screen shows again, filled in with the new password.
        back(reset, login);
        // The login screen received the new password with the result, so tapping login with the
        // fields as filled must reach the home screen.
        assertEquals("newsecret", text(login, R.id.et_pwd));
        TestApp.tap(login.findViewById(R.id.tv_login));
        await(XiuGouActivity.class);
    }

    @Test
    public void thePasswordIsChangedWhenTheNewOneIsTypedTwiceAlike() {
        User me = TestApp.register();
        // Log in, then my page, settings and the account and safety entry, in that order.
        TestApp.tap(settings(myPage(logIn(loginScreen(), me.mobile, me.pwd))).findViewById(R.id.rl_layout_res_pwd));
        TestApp.tap(await(AccountAndSafeActivity.class).findViewById(R.id.rl_update_psw));
        PersonChagePasswordActivity change = TestApp.next(PersonChagePasswordActivity.class);
        type(change, R.id.pw_edit_current, me.pwd);
        type(change, R.id.et_update_pwd, "changed1");
        // A confirmation that differs from the new password must be refused with the mismatch
        // message and leave the password unchanged; the retry with the same text succeeds.
        type(change, R.id.et_confirmation_pwd, "changed2");
        TestApp.tap(change.findViewById(R.id.tv_commit));
        toast("两次新密码不一致");
        type(change, R.id.et_confirmation_pwd, "changed1");
        TestApp.tap(change.findViewById(R.id.tv_commit));
        toast("密码修改成功");
        assertEquals("changed1", me.pwd);
        // After the change the app also keeps the new password in its preferences.
        assertEquals("changed1", prefs().getString("password", ""));
    }

    @Test
    public void aNewNicknameAndAvatarShowOnTheProfile() throws Exception {
        User me = TestApp.register();
        CommentActivity page = myPage(logIn(loginScreen(), me.mobile, me.pwd));
        PersonalInfoActivity settings = settings(page);
        TestApp.tap(settings.findViewById(R.id.rl_userinfo_nickname));
        PersonalInfoNickActivity nick = TestApp.next(PersonalInfoNickActivity.class);
        type(nick, R.id.mysun_nick_txt_nick, "新名字");
        // Saving the nickname updates the server's record; back then returns to the settings,
        // which must show the new name.
        TestApp.tap(nick.findViewById(R.id.mysun_nick_nickok));
        toast("昵称设置成功");
        assertEquals("新名字", me.nickname);
        back(nick, settings);
        assertEquals("新名字", text(settings, R.id.myinfo_musun_nicheng));

        // Marks external storage as mounted so the picture can be written under its directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/red.png");
        picture.getParentFile().mkdirs();
        // Gallery's list is emptied first so the picker's grid holds only this picture and the
        // camera tile.
        PublishTest.Gallery.pictures.clear();
        PublishTest.Gallery.pictures.add(picture);
        // A plain 64 x 64 red picture; red() later checks the avatar for that width and colour.
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers Gallery under the MediaStore authority, so the picker's media queries reach
        // it.
        Robolectric.setupContentProvider(PublishTest.Gallery.class, MediaStore.AUTHORITY);
        PublishTest.localPicturesLoadAsOnAPhone(); // a picture that does not load can't be picked
        TestApp.tap(settings.findViewById(R.id.rl_userinfo_tx));
        PushSunCameraActivity picker = TestApp.next(PushSunCameraActivity.class);
        GridView grid = ((PullToRefreshGridView) picker.findViewById(R.id.gridView)).getRefreshableView();
        TestApp.until(() -> grid.getChildCount() == 2); // the camera tile and the picture
        // Child 0 is the camera tile, child 1 the picture.
        TestApp.tap(grid.getChildAt(1).findViewById(R.id.rl_image));
        // The picker finishes with its choice; the settings screen then starts the crop screen,
        // and confirming the crop returns to the settings, which uploads the avatar.
        back(picker, settings);
        CutImageActivity cut = TestApp.next(CutImageActivity.class);
        TestApp.tap(cut.findViewById(R.id.fl_step2_xuanqu));
        back(cut, settings);
        toast("头像设置成功");
        // The uploaded avatar's URL is under the CDN host's app-image path.
        assertTrue(me.pic.startsWith("http://image.cdn.example/app-image/"));

        // The profile as the server gives it: the new name, and the crop of the red picture (a JPEG now) from the CDN host.
        TestApp.tap(settings.findViewById(R.id.mysuninfo_img_back));
        // Back to my page, then the settings opened afresh, so the name and avatar are loaded anew
        // rather than left from the edits.
        back(settings, page);
        PersonalInfoActivity again = settings(page);
        CircularImage avatar = (CircularImage) again.findViewById(R.id.myinfo_image_mimitx);
        // Polls until the avatar's drawable is a bitmap that red() accepts, since the image is
        // fetched after the screen shows.
        TestApp.until(() -> avatar.getDrawable() instanceof BitmapDrawable && red(((BitmapDrawable) avatar.getDrawable()).getBitmap()));
        assertEquals("新名字", text(again, R.id.myinfo_musun_nicheng));
    }

    /**
     * True for a 64-pixel-wide bitmap whose centre pixel is close to pure red; the slack allows
     * for JPEG loss, e.g. a centre of (252, 3, 5) passes, while (230, 0, 0) or (255, 20, 0) fails.
     */
    private static boolean red(Bitmap b) {
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return b.getWidth() == 64 && Color.red(p) > 240 && Color.green(p) < 16 && Color.blue(p) < 16;
    }
}
