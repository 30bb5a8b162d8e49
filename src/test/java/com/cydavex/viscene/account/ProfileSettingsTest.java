/*
 * Drives the profile, feedback, settings, logout and exit screens end to end under Robolectric
 * against the HTTP server held in the base class's server field. Each test taps views and then
 * checks the visible fragment, toasts, dialogs, shared preferences and what the server recorded.
 * Every test calls signedIn() before launch(), so the rider is stored before the activity starts.
 * Failure paths are reached by stopping the server mid-flow, and one test restarts it on the same
 * port. andWaitForItsThreads wraps steps whose background work must finish before the next check.
 * The class-level Config installs the base class's image decoder shadow, so picked photos decode
 * into views.
 */
package com.cydavex.viscene.account;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.webkit.CookieManager;
import android.widget.ListView;
import android.widget.Spinner;

import com.cydavex.viscene.R;
import com.cydavex.viscene.logic.model.opt.Track;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.network.URLHelper;
import com.cydavex.viscene.ui.FragmentHomepage;
import com.cydavex.viscene.ui.FragmentWebviewSimple;
import com.cydavex.viscene.ui.login.FragmentLogin;
import com.cydavex.viscene.ui.opt.TrackManager;
import com.cydavex.viscene.ui.user.FragmentEditUserinfo;
import com.cydavex.viscene.ui.user.FragmentFeedback;
import com.cydavex.viscene.ui.user.FragmentSetting;
import com.cydavex.viscene.ui.user.FragmentUser;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7-10 of JOBS.md: profile, feedback, settings, log out and exit. */
@Config(shadows = AccountTestBase.FileDescriptorImageDecoder.class)
public class ProfileSettingsTest extends AccountTestBase {

    @Test
    public void profileIsEditedWithANewPortrait() throws Exception {
        signedIn();
        launch();
        tap(R.id.portrait);
        assertTrue(screen() instanceof FragmentUser);
        assertEquals("测试骑手", text(R.id.user_nickname));
        assertEquals("30", text(R.id.user_age));
        assertEquals("70", text(R.id.user_weight));
        assertEquals("男", text(R.id.user_gender));
        tap(R.id.editInfo);
        assertTrue(screen() instanceof FragmentEditUserinfo);
        assertEquals("测试骑手", text(R.id.edit_nickname));
        type(R.id.edit_nickname, "快骑手");
        type(R.id.edit_user_age, "31");
        type(R.id.edit_user_weight, "72");
        pickPhoto(R.id.selectImage);
        // On the edit screen the same editInfo id is the save button. A successful save returns to
        // the profile.
        tap(R.id.editInfo);
        // The return to the profile only happens after the server answers, so this polls instead
        // of checking straight away.
        waitUntil("the profile again", () -> screen() instanceof FragmentUser);
        assertEquals("更新成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("快骑手", text(R.id.user_nickname));
        assertEquals("31", text(R.id.user_age));
        assertEquals("72", text(R.id.user_weight));

        // The stored user info, flattened by fields(), holds the rider id, an empty field, the new
        // nickname, 31, 72, the gender code m, the city, and then the portrait URL. startsWith
        // leaves the uploaded file's name unchecked and only requires it to sit under the server's
        // /files/upload/ path.
        String stored = fields(SaveSharedPreference.getUserInfo(app()));
        assertTrue(stored, stored.startsWith(RIDER + "||快骑手|31|72|m|杭州|" + server.url() + "/files/upload/"));
        String portrait = SaveSharedPreference.getUserPortrait(app());
        // ImageIO.read returns null when the bytes are not a decodable image, so this checks that
        // the stored URL serves a real picture.
        assertNotNull("the portrait uploaded is a picture", ImageIO.read(new URL(portrait)));
        // A fresh login request reads the profile back from the server, which proves the change
        // was saved there and not only on the device.
        String login = URLHelper.getJSON(server.url() + "/api/user/login?userId=" + RIDER + "&password=" + RIDER_PASSWORD);
        assertTrue(login.contains("\"nickname\":\"快骑手\"") && login.contains("\"portrait\":\"" + portrait + "\""));

        // the server goes away: the save says so instead of failing
        tap(R.id.editInfo);
        type(R.id.edit_user_age, "32");
        // With the server stopped, the save request fails outright, so the form stays open and
        // shows the error toast.
        server.stop();
        tap(R.id.editInfo);
        waitForToast("网络访问错误");
        assertTrue(screen() instanceof FragmentEditUserinfo);

        // the rider goes back before the failed save answers
        andWaitForItsThreads(() -> {
            // The socket is bound to the server's old port and accepts connections into its
            // backlog but never reads or replies, so the save hangs. Try-with-resources closes it
            // after the checks, which lets the hung request end.
            try (ServerSocket silent = new ServerSocket(URI.create(server.url()).getPort())) { // takes the request, never answers
                tap(R.id.editInfo);
                // Going back during the save shows the unsaved-changes dialog. Its negative button
                // discards the edits and returns to the profile without waiting for the request.
                tap(R.id.back);
                waitForDialog("修改的信息尚未保存，需要保存吗？").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                // Runs the pending main-looper work so the fragment pop has taken effect before
                // screen() is checked.
                idle();
                assertTrue(screen() instanceof FragmentUser);
            }
        });
    }

    @Test
    public void feedbackWithAPictureAndTheWriteOffRequestReachTheServer() throws Exception {
        signedIn();
        launch();
        tap(R.id.moreRead);
        tap(R.id.help);
        assertTrue(screen() instanceof FragmentFeedback);
        ((Spinner) view(R.id.feedback_topic_spinner)).setSelection(2);
        type(R.id.feedback_body, "视频卡顿");
        // The permissions are granted first so that tapping the image goes straight to the
        // document picker, as the next assertions expect.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tap(R.id.feedback_image);
        // the system's document picker answers with the photo the rider chose
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        assertEquals("image/*", open.getType());
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, new Intent().setData(galleryPhoto()));
        idle();
        assertNotNull(((android.widget.ImageView) view(R.id.feedback_image)).getDrawable());
        tap(R.id.submit);
        waitUntil("back in settings", () -> screen() instanceof FragmentSetting);
        assertEquals("提交反馈成功", ShadowToast.getTextOfLatestToast());
        // feedbacks() lists submissions in arrival order, so index 0 is the one just sent.
        Map<String, Object> feedback = server.feedbacks().get(0);
        assertEquals(RIDER, feedback.get("userId"));
        assertEquals("Account", feedback.get("topic"));
        assertEquals("视频卡顿", feedback.get("feedback"));
        String picture = (String) feedback.get("feedbackImages");
        assertTrue(picture, picture.startsWith(server.url() + "/files/upload/"));
        assertNotNull(ImageIO.read(new URL(picture)));

        // The write-off request goes to the same feedback store: it shows up as a second entry
        // with a fixed topic and text.
        tap(R.id.writeOff);
        AlertDialog confirm = waitForDialog("要申请注销此账号吗？申请提交后，一旦注销后，将不可恢复，请确认！");
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("提交注销申请成功");
        List<Map<String, Object>> all = server.feedbacks();
        assertEquals(2, all.size());
        assertEquals("账号问题", all.get(1).get("topic"));
        assertEquals("申请注销账号", all.get(1).get("feedback"));
    }

    @Test
    public void settingsChecksForANewVersionAndOffersTheDownload() throws Exception {
        signedIn();
        // Wrapping launch lets the homepage's own version check finish. With the server's version
        // still 1.0, no dialog may appear.
        andWaitForItsThreads(this::launch);
        assertNull("up to date: the homepage's check shows nothing", ShadowAlertDialog.getLatestAlertDialog());
        tap(R.id.moreRead);
        assertEquals("Version 1.0", text(R.id.version));
        tap(R.id.versionUpdate);
        waitForDialog("已是最新版本");
        // the rider goes back before the answer comes
        andWaitForItsThreads(() -> {
            view(R.id.versionUpdate).performClick();
            view(R.id.back).performClick();
            screen().getParentFragmentManager().executePendingTransactions();
        });
        assertTrue(screen() instanceof FragmentHomepage);
        tap(R.id.moreRead);

        server.setLatestVersion("1.1");
        shadowOf(app()).grantPermissions(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        // With external storage reported as removed, accepting the offer shows the no-SD-card
        // dialog instead of downloading.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tap(R.id.versionUpdate);
        AlertDialog offer = waitForDialog("当前版本：1.0, 最新版本：1.1\r\n骑行记录上传更快");
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForDialog("当前设备无SD卡，数据无法下载");

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the download fails: its progress goes and the rider is told
        tap(R.id.versionUpdate);
        offer = waitForDialog("当前版本：1.0, 最新版本：1.1\r\n骑行记录上传更快");
        // The port is kept so that a new server can start on it later; the app keeps using the
        // same base URL.
        int port = URI.create(server.url()).getPort();
        server.stop();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Taken right after the click, the latest dialog is the download progress. It must be gone
        // once the failure message shows.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitForDialog("版本下载失败了，请稍后再试");
        assertFalse(progress.isShowing());
        // The field is reassigned so later url() calls go to the new instance. The newer version
        // is set again on that instance before the next check.
        server = StandInServer.start(port);
        server.setLatestVersion("1.1");

        tap(R.id.versionUpdate);
        offer = waitForDialog("当前版本：1.0, 最新版本：1.1\r\n骑行记录上传更快");
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the apk is downloaded, then the app asks for leave to install it
        waitUntil("the install request", () -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(7887, shadowOf(activity).getLastRequestedPermission().requestCode);
        File apk = new File(app().getExternalFilesDir("updateApkFile"), "viscene.apk");
        assertArrayEquals(new URL(server.url() + "/download/viscene.apk").openStream().readAllBytes(),
                Files.readAllBytes(apk.toPath()));
        // Calling onRequestPermissionsResult directly stands in for the rider denying the request.
        activity.onRequestPermissionsResult(7887, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("无安装权限", message(ShadowAlertDialog.getLatestAlertDialog()));

        // the homepage asks by itself at most once a day
        ShadowAlertDialog.reset();
        andWaitForItsThreads(this::launch);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // a day later
        SaveSharedPreference.setPrefLastCheckVersionTime(app(), System.currentTimeMillis() - Duration.ofHours(25).toMillis());
        launch();
        waitForDialog("当前版本：1.0, 最新版本：1.1\r\n骑行记录上传更快");

        // no server: the check fails quietly
        tap(R.id.moreRead);
        ShadowAlertDialog.reset();
        server.stop();
        // With the server gone, the manual check ends without any dialog and the settings screen
        // stays.
        andWaitForItsThreads(() -> tap(R.id.versionUpdate));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(screen() instanceof FragmentSetting);
    }

    @Test
    public void settingsListDeletesVideosAndOpensItsPages() throws Exception {
        signedIn();
        // The file is written where TrackManager builds its video paths: 2048 zero bytes, matching
        // the size recorded in the track below.
        File video = new File(TrackManager.getInstance().buildTrackVideoPathHead(), "1001.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        TrackManager.getInstance().insertOrUpdateTrack(new Track("1001", "西湖环线", "", 0, "", "", ".mp4", 2048L));
        TrackManager.getInstance().setTrackVideo("1001", video.getPath(), 2048L);
        launch();
        tap(R.id.moreRead);
        tap(R.id.video);
        ListView videos = (ListView) view(R.id.videoList);
        assertEquals(1, videos.getAdapter().getCount());
        // The row is built straight from the adapter so its fields and delete button can be used.
        android.view.View row = videos.getAdapter().getView(0, null, videos);
        assertEquals("西湖环线", ((android.widget.TextView) row.findViewById(R.id.trackName)).getText().toString());
        // The size shown is 2048 / 1024 = 2 KB, formatted with two decimals.
        assertEquals("2.00KB", ((android.widget.TextView) row.findViewById(R.id.trackVideoSize)).getText().toString());
        row.findViewById(R.id.btnDeleteVideo).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(video.exists());
        assertEquals(0, videos.getAdapter().getCount());

        tap(R.id.paymentService);
        assertEquals("请发送邮件至 service@app.example 或至客服助手处与我们联系。", message(ShadowAlertDialog.getLatestAlertDialog()));
        tap(R.id.privacyAgreement);
        assertTrue(screen() instanceof FragmentWebviewSimple);
        // The web view fragment receives its page address as the url argument, built from the
        // server's base URL.
        assertEquals(server.url() + "/PrivacyPolicies.jsp", screen().getArguments().getString("url"));
        tap(R.id.back);
        tap(R.id.serviceAgreement);
        assertEquals(server.url() + "/servicePolicy.jsp", screen().getArguments().getString("url"));
    }

    @Test
    public void logoutForgetsTheRiderAndExitFinishes() throws Exception {
        signedIn();
        // A track key and a cookie are set before logging out so the test can check that logout
        // clears both.
        TrackManager.getInstance().insertOrUpdateTrack(new Track("1002", "千岛湖绿道", "", 600, "", "", ".mp4", 0L));
        TrackManager.getInstance().setTrackKey("1002", server.routeKey(1002));
        CookieManager.getInstance().setCookie(server.url(), "session=1");
        launch();
        tap(R.id.securityOption);
        tap(R.id.logout);
        AlertDialog confirm = waitForDialog("确认要退出当前账号吗？");
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen() instanceof FragmentLogin);
        assertNull(SaveSharedPreference.getUserInfo(app()));
        assertEquals("", TrackManager.getInstance().getTrackByTrackId("1002").getTrackKey());
        assertNull(CookieManager.getInstance().getCookie(server.url()));

        // Signing in again and relaunching lands on the homepage, from which exit is reached.
        signedIn();
        launch();
        assertTrue(screen() instanceof FragmentHomepage);
        tap(R.id.securityOption);
        tap(R.id.exit);
        assertTrue(activity.isFinishing());
    }
}
