/*
 * Exercises the account flows through MainActivity's real screens against the test server:
 * password and code login, sign-up with and without a portrait, forgotten and changed passwords,
 * leaving screens mid-request, and validation messages. Private helpers reach each screen the way
 * a rider taps through it. Codes sent to a number are read back with server.lastCode. The server
 * side of each result is checked separately over HTTP with serverLogin, and local state through
 * SaveSharedPreference and the fields string.
 */
package com.cydavex.viscene.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cydavex.viscene.R;
import com.cydavex.viscene.logic.model.record.User;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.network.URLHelper;
import com.cydavex.viscene.logic.util.Captcha;
import com.cydavex.viscene.ui.FragmentHomepage;
import com.cydavex.viscene.ui.login.FragmentChangePassword;
import com.cydavex.viscene.ui.login.FragmentForgetPassword;
import com.cydavex.viscene.ui.login.FragmentLogin;
import com.cydavex.viscene.ui.login.FragmentSignUp;
import com.cydavex.viscene.ui.login.FragmentSignUpNext;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-6 of JOBS.md (login, code login, sign-up, forgotten and changed password) and their checks. */
public class AccountTest extends AccountTestBase {

    @Test
    public void passwordLoginShowsTheHomepageAndStoresTheUser() throws Exception {
        toLogin();
        type(R.id.userName, RIDER);
        // A wrong password comes first: the failure toast must appear, the screen stays, and
        // nothing is stored, so the later success cannot be left over from it.
        type(R.id.passWord, "654321");
        tap(R.id.login);
        waitForToast("登录失败 账号或密码错误");
        assertTrue(screen() instanceof FragmentLogin);
        assertNull(SaveSharedPreference.getUserInfo(app()));

        type(R.id.passWord, RIDER_PASSWORD);
        tap(R.id.login);
        // The homepage appears only once the login reply is posted back, so waitUntil polls and
        // idles instead of asserting right after the tap.
        waitUntil("the homepage", () -> screen() instanceof FragmentHomepage);
        assertEquals("测试骑手", text(R.id.nickname));
        ImageView portraitView = (ImageView) view(R.id.portrait);
        // Picasso hands its pictures over in batches 200 ms apart: let the host clock move
        waitUntil("the 64x64 portrait", () -> {
            // Each poll moves the looper clock 700 ms, which covers one 200 ms batch with room to
            // spare.
            later();
            return portraitView.getDrawable() != null && portraitView.getDrawable().getIntrinsicWidth() == 64;
        });

        // issue 5: the login reply as User.updateInfoFromJson read it survives saveUserInfo/getUserInfo,
        // and URLHelper.getData reads the same reply into its slots
        User stored = SaveSharedPreference.getUserInfo(app());
        String portrait = server.url() + "/static/default_portrait.png";
        // The empty second slot of the joined string is the password, so the stored user must
        // carry an empty password.
        assertEquals("no password kept", RIDER + "||测试骑手|30|70|m|杭州|" + portrait, fields(stored));
        assertTrue(stored.getOpenId().startsWith("o") && stored.getSessionKey().length() == 32);
        // Logs in again over plain HTTP so that getData's slots can be compared with what the app
        // stored; only the first 11 slots are checked.
        String[] data = URLHelper.getData(URLHelper.getJSON(server.url()
                + "/api/user/login?clientType=android&userId=" + RIDER + "&password=" + RIDER_PASSWORD));
        assertArrayEquals(new String[]{"login", "ok", RIDER, "70", "m", "测试骑手", "30", portrait, stored.getOpenId(),
                stored.getSessionKey(), "杭州"}, Arrays.copyOf(data, 11));
    }

    @Test
    public void codeLoginUsesTheCodeSentToThePhone() throws Exception {
        toLogin();
        tap(R.id.RB2);
        // Selecting RB2 must reveal the code-login layout before the phone field can be used.
        assertEquals(View.VISIBLE, view(R.id.captcha_login).getVisibility());
        type(R.id.phone, RIDER);
        tap(R.id.getCapache);
        Button getCode = (Button) view(R.id.getCapache);
        // Checked before the toast arrives: the button is already disabled once the tap has been
        // handled.
        assertFalse("the 60 s countdown runs", getCode.isEnabled());
        waitForToast("发送验证码成功");
        // lastCode returns the code the server issued for that number, as the rider would read it
        // off the phone.
        type(R.id.capache, server.lastCode(RIDER));
        tap(R.id.login);
        waitUntil("the homepage", () -> screen() instanceof FragmentHomepage);
        assertEquals("测试骑手", text(R.id.nickname));
        User stored = SaveSharedPreference.getUserInfo(app());
        assertEquals(RIDER + "||测试骑手|30|70|m|杭州|" + server.url() + "/static/default_portrait.png", fields(stored));
        assertFalse(stored.getOpenId().isEmpty());

        // idleFor advances the looper clock past the 60 s countdown without real waiting; 61 s
        // leaves one second of slack.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue("after 60 s the button may ask again", getCode.isEnabled());
    }

    @Test
    public void signUpWithAPortraitRegistersAndLogsIn() throws Exception {
        String phone = "13900000001";
        toSignUpNext(phone, "pass01");
        type(R.id.nickname, "新骑手");
        type(R.id.age, "28");
        type(R.id.weight, "65");
        // Runs the gallery and crop activities and returns to the sign-up screen with the cropped
        // photo.
        pickPhoto(R.id.selectPhoto);
        tap(R.id.finish);
        waitUntil("the homepage", () -> screen() instanceof FragmentHomepage);
        assertEquals("新骑手", text(R.id.nickname));

        User stored = SaveSharedPreference.getUserInfo(app());
        // The portrait must be an upload path on the server, not the default picture. Gender comes
        // out as m and region stays empty, although the test sets neither.
        assertTrue(fields(stored), fields(stored).startsWith(phone + "||新骑手|28|65|m||" + server.url() + "/files/upload/"));
        assertFalse(stored.getOpenId().isEmpty());
        // the portrait uploaded is the square crop of the 300x200 photo
        BufferedImage portrait = ImageIO.read(new URL(stored.getPortrait()));
        assertEquals(portrait.getWidth(), portrait.getHeight());
        // the server knows the new rider and the password
        assertTrue(serverLogin(phone, "pass01"));
    }

    /** '&' and '+' in the account and password reach the server as typed: sign-up, then a password change. */
    @Test
    public void reservedCharactersReachTheServerAsTyped() throws Exception {
        // '+' in the account and '&' in the password would be misread in a query string if sent
        // unencoded, so both must survive sign-up and the password change.
        String email = "new+rider@example.com";
        toSignUpNext(email, "a&b+c");
        type(R.id.nickname, "新骑手");
        type(R.id.age, "28");
        type(R.id.weight, "65");
        tap(R.id.finish);
        waitUntil("the homepage", () -> screen() instanceof FragmentHomepage);
        assertEquals(email + "||新骑手|28|65|m||" + server.url() + "/static/default_portrait.png",
                fields(SaveSharedPreference.getUserInfo(app())));
        assertTrue(serverLogin(email, "a&b+c"));

        // Goes from the homepage through the security options to the change-password screen, still
        // logged in as the new account.
        tap(R.id.securityOption);
        tap(R.id.changePassword);
        type(R.id.oldPassword, "a&b+c");
        type(R.id.newPassword, "d&e+f");
        type(R.id.confirmNewPassword, "d&e+f");
        tap(R.id.comfirm);
        waitForDialog("密码设置成功! 使用新密码重新登录");
        assertTrue(serverLogin(email, "d&e+f"));
    }

    /** Each screen left while the server still holds its reply: the reply finds no screen, and the app lives on. */
    @Test
    public void leavingBeforeTheReplyComesKeepsTheAppAlive() throws Exception {
        // Besides the screen checks, this test passes only if no background thread died, which
        // AppTestBase asserts after each test.
        toLogin();
        tap(R.id.signup);
        type(R.id.newUser, "13900000004");
        // The captcha answer fires the code request; tapping back while the server is held makes
        // the reply arrive after the sign-up screen is gone.
        leaveBeforeTheReply(this::answerCaptcha, () -> tap(R.id.back));
        assertTrue(screen() instanceof FragmentLogin);
        tap(R.id.forgetPassword);
        type(R.id.userId, RIDER);
        leaveBeforeTheReply(() -> tap(R.id.sendCode), () -> tap(R.id.back));
        assertTrue(screen() instanceof FragmentLogin);
        type(R.id.userName, RIDER);
        type(R.id.passWord, RIDER_PASSWORD);
        // For login the whole activity is paused, stopped and destroyed, so the reply finds no
        // activity at all.
        leaveBeforeTheReply(() -> tap(R.id.login), () -> {
            activity.onBackPressed();
            controller.pause().stop().destroy();
        });

        // A stored user and a fresh launch reach the homepage, from which the change-password case
        // starts.
        signedIn();
        launch();
        tap(R.id.securityOption);
        tap(R.id.changePassword);
        type(R.id.oldPassword, RIDER_PASSWORD);
        type(R.id.newPassword, "secret9");
        type(R.id.confirmNewPassword, "secret9");
        leaveBeforeTheReply(() -> tap(R.id.comfirm), () -> tap(R.id.back));
        assertFalse(screen() instanceof FragmentChangePassword);
    }

    @Test
    public void forgottenPasswordIsResetWithACode() throws Exception {
        toLogin();
        tap(R.id.forgetPassword);
        assertTrue(screen() instanceof FragmentForgetPassword);
        type(R.id.userId, RIDER);
        tap(R.id.sendCode);
        waitForToast("获取验证码成功");
        type(R.id.tapVerifierCode, server.lastCode(RIDER));
        type(R.id.setPassword, "newpass");
        type(R.id.confirmPassword, "newpass");
        tap(R.id.ok);
        AlertDialog done = waitForDialog("密码设置成功! 使用新密码重新登录");
        // Confirming the dialog is what returns to the login screen.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen() instanceof FragmentLogin);
        // Checks both sides on the server: the new password works and the old one is refused.
        assertTrue(serverLogin(RIDER, "newpass"));
        assertFalse(serverLogin(RIDER, RIDER_PASSWORD));
    }

    @Test
    public void changedPasswordSendsTheRiderBackToLogin() throws Exception {
        signedIn();
        launch();
        tap(R.id.securityOption);
        tap(R.id.changePassword);
        assertTrue(screen() instanceof FragmentChangePassword);
        type(R.id.oldPassword, RIDER_PASSWORD);
        type(R.id.newPassword, "secret9");
        type(R.id.confirmNewPassword, "secret9");
        tap(R.id.comfirm);
        AlertDialog done = waitForDialog("密码设置成功! 使用新密码重新登录");
        // Checked while the dialog is still up: the stored user is cleared before the rider
        // confirms.
        assertNull("the stored user is cleared", SaveSharedPreference.getUserInfo(app()));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen() instanceof FragmentLogin);
        assertFalse("the old password is refused", serverLogin(RIDER, RIDER_PASSWORD));
        assertTrue(serverLogin(RIDER, "secret9"));
    }

    /** The checks the jobs rest on: empty fields, wrong codes, ranges, no network, no server. */
    @Test
    public void mistakesShowTheScreensOwnMessages() throws Exception {
        toLogin();
        // Empty fields are rejected locally, so the toast is already there after the tap and needs
        // no waiting.
        tap(R.id.login);
        assertEquals("请输入手机/邮箱", ShadowToast.getTextOfLatestToast());
        type(R.id.userName, RIDER);
        tap(R.id.login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        tap(R.id.RB2);
        tap(R.id.getCapache);
        // With no phone entered, the code request reports through an alert dialog rather than a
        // toast.
        assertEquals("手机/邮箱不能为空", message(ShadowAlertDialog.getLatestAlertDialog()));
        type(R.id.phone, RIDER);
        type(R.id.capache, "000000");
        tap(R.id.login);
        // A wrong code is judged by the server, so this message has to be waited for.
        waitForToast("登录失败 验证码错误");

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the app refuses before sending. The original NetworkInfo is then
        // restored so later steps can reach the server again.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(R.id.login);
        assertEquals("不能访问网络", message(ShadowAlertDialog.getLatestAlertDialog()));
        shadowOf(cm).setActiveNetworkInfo(network);

        // sign-up: the image captcha, then a taken number, a mismatch and a wrong code
        tap(R.id.signup1);
        assertTrue(screen() instanceof FragmentSignUp);
        type(R.id.newUser, RIDER);
        tap(R.id.signupCode);
        Dialog captcha = ShadowDialog.getLatestDialog();
        ((EditText) captcha.findViewById(R.id.input_edit_text)).setText("####");
        captcha.findViewById(R.id.submit_button).performClick();
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        assertTrue(captcha.isShowing());
        ((EditText) captcha.findViewById(R.id.input_edit_text)).setText(captchaCode(captcha));
        captcha.findViewById(R.id.submit_button).performClick();
        waitForToast("此手机号/邮箱已经注册了");
        // On a fresh number the missing code is reported before the password mismatch, so these
        // taps follow the screen's order of checks.
        type(R.id.newUser, "13900000002");
        type(R.id.setP, "abc123");
        type(R.id.confirmPassword, "abc124");
        tap(R.id.next);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(R.id.tapCode, "000000");
        tap(R.id.next);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(R.id.confirmPassword, "abc123");
        tap(R.id.next);
        // The server refuses the typed code, so the screen stays on step 1.
        waitForToast("验证码输入错误");
        assertTrue(screen() instanceof FragmentSignUp);

        // step 2: nickname, age 12-80, weight 30-120
        requestSignUpCode("13900000002");
        toSignUpNextFromSignUp("13900000002");
        tap(R.id.finish);
        assertEquals("昵称需要填写", ShadowToast.getTextOfLatestToast());
        type(R.id.nickname, "骑手");
        // An empty age gets the same message as ages outside 12-80.
        for (String age : new String[]{"11", "81", ""}) {
            type(R.id.age, age);
            tap(R.id.finish);
            assertEquals("年龄只能设置为12-80岁之间", ShadowToast.getTextOfLatestToast());
        }
        // Age 80 is the upper bound and must pass, or the weight messages could not be reached.
        type(R.id.age, "80");
        for (String weight : new String[]{"29", "121"}) {
            type(R.id.weight, weight);
            tap(R.id.finish);
            assertEquals("体重只能设置为30-120KG之间", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(screen() instanceof FragmentSignUpNext);
        // None of the refused step-2 attempts registered the account.
        assertFalse(serverLogin("13900000002", "abc123"));

        // the server does not answer: the code request says it failed
        tap(R.id.back);
        tap(R.id.back);
        assertTrue(screen() instanceof FragmentLogin);
        // With the server stopped, the code request fails and the app shows its failure toast.
        server.stop();
        tap(R.id.RB2);
        type(R.id.phone, RIDER);
        tap(R.id.getCapache);
        waitForToast("发送验证码失败,请确认是否已经注册");
    }

    // ------------------------------------------------------------------ steps shared by the tests

    private void toLogin() {
        // Marking agreement version 1 as accepted skips the agreement screen, so launch lands on
        // login when no user is stored.
        SaveSharedPreference.saveNewUserAgreementVersion(app(), 1);
        launch();
        assertTrue(screen() instanceof FragmentLogin);
    }

    /** Login → sign-up: the image captcha, the code sent, "next" into step 2. */
    private void toSignUpNext(String phone, String password) throws Exception {
        toLogin();
        tap(R.id.signup);
        assertTrue(screen() instanceof FragmentSignUp);
        requestSignUpCode(phone);
        type(R.id.setP, password);
        type(R.id.confirmPassword, password);
        toSignUpNextFromSignUp(phone);
    }

    /** The image captcha answered as the rider reads it, then the code is sent to the phone. */
    private void requestSignUpCode(String phone) throws Exception {
        type(R.id.newUser, phone);
        answerCaptcha();
        waitForToast("获取验证码成功");
        // Checked after the toast: the code button stays disabled while its countdown runs.
        assertFalse("the 60 s countdown runs", view(R.id.signupCode).isEnabled());
    }

    private void answerCaptcha() {
        tap(R.id.signupCode);
        Dialog captcha = ShadowDialog.getLatestDialog();
        assertTrue(captcha.isShowing());
        ((EditText) captcha.findViewById(R.id.input_edit_text)).setText(captchaCode(captcha));
        captcha.findViewById(R.id.submit_button).performClick();
        // Only a correct answer closes the dialog; a wrong one keeps it open, as the mistakes test
        // shows.
        assertFalse(captcha.isShowing());
    }

    /** Asks, and leaves the screen while the server stand-in, which answers under its own lock, is held. */
    private void leaveBeforeTheReply(Runnable ask, Runnable leave) throws Exception {
        andWaitForItsThreads(() -> {
            // The server answers under its own monitor, so holding it blocks the request until
            // both ask and leave have run. andWaitForItsThreads then joins the request thread and
            // idles, so the posted result meets a screen that is already gone.
            synchronized (server) {
                ask.run();
                leave.run();
            }
        });
    }

    private void toSignUpNextFromSignUp(String phone) throws Exception {
        type(R.id.tapCode, server.lastCode(phone));
        tap(R.id.next);
        // Polls because moving to step 2 waits for the server to accept the code.
        waitUntil("sign-up step 2", () -> screen() instanceof FragmentSignUpNext);
    }

    /** The code the dialog's own Captcha drew (what the rider reads off the picture). */
    private static String captchaCode(Dialog dialog) {
        // Takes the submit button's click listener and returns the code of the first field in it
        // whose type is Captcha. That field is the listener's captured Captcha, whose code is the
        // expected answer.
        View.OnClickListener submit = shadowOf((View) dialog.findViewById(R.id.submit_button)).getOnClickListener();
        for (Field f : submit.getClass().getDeclaredFields()) {
            if (f.getType() == Captcha.class) {
                return ((Captcha) ReflectionHelpers.getField(submit, f.getName())).getCode();
            }
        }
        // Fails the test when the listener holds no field of type Captcha.
        throw new AssertionError("no captcha");
    }

    private boolean serverLogin(String userId, String password) {
        // Encodes both values as UTF-8 form data so that '&' and '+' reach the server literally.
        // Any reply containing status ok counts as success. Unlike signedIn's login, no clientType
        // is sent.
        return URLHelper.getJSON(server.url() + "/api/user/login?userId=" + URLEncoder.encode(userId, UTF_8)
                + "&password=" + URLEncoder.encode(password, UTF_8)).contains("\"status\":\"ok\"");
    }
}
