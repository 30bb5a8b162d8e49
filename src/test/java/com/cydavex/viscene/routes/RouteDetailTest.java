/*
 * Drives the track detail screen through the app's UI under Robolectric against the shared test
 * server: a normal download, a fast download with paid cards, the permission and route checks that
 * lead to the ride, and a priced route key. Each test signs in and opens a route's detail with
 * openDetail, then taps views and dialog buttons and uses waitUntil to wait for the toasts, files
 * or server state that background work produces. appDialog and press read and answer the latest
 * androidx dialog, idling the main looper after each button so posted work runs before the next
 * assertion. The server's order and key helpers let a test mark an order paid, or read the route
 * key it expects.
 */
package com.cydavex.viscene.routes;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.cydavex.viscene.R;
import com.cydavex.viscene.logic.TrackDatabase;
import com.cydavex.viscene.logic.model.fastdown.FastdownTicket;
import com.cydavex.viscene.logic.model.opt.Track;
import com.cydavex.viscene.logic.model.routeBook.RouteBook;
import com.cydavex.viscene.logic.network.URLHelper;
import com.cydavex.viscene.logic.service.DownloadHolder;
import com.cydavex.viscene.ui.PaymentWebviewActivity;
import com.cydavex.viscene.ui.opt.FragmentTrackDetail;
import com.cydavex.viscene.ui.opt.TrackManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RouteDetailTest extends RoutesTestBase {
    /** The latest androidx dialog (the download holder's and the training modes'), or null. */
    private AlertDialog appDialog() {
        // ShadowDialog keeps the latest shown dialog of any kind; a dialog that is not an androidx
        // AlertDialog yields null.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog ? (AlertDialog) d : null;
    }

    private void press(AlertDialog dialog, int button) {
        // performClick runs the button's listener at once; idle then runs whatever the listener
        // posted to the main looper.
        dialog.getButton(button).performClick();
        idle();
    }

    /** Taps the fast-download tip until its card offer opens (once the card products have come). */
    private ListAdapter cardOffer(View tip) throws Exception {
        // The condition both taps and checks, so every poll is a fresh tap; the wait ends when the
        // latest androidx dialog has a list view, whose adapter holds the offered cards.
        waitUntil("the card offer", () -> {
            tip.performClick();
            return appDialog() != null && appDialog().getListView() != null;
        });
        return appDialog().getListView().getAdapter();
    }

    private String video(String id) {
        return TrackManager.getInstance().buildTrackVideoFilePath(id, ".mp4");
    }

    @Test
    public void downloadsTheVideoInRangeBlocks() throws Exception {
        signedIn();
        openDetail("West Lake Loop", "沿西湖一周，平坦开阔，适合热身。");
        assertEquals("西湖环线", text(R.id.route_name));
        // 1300000 bytes / 1048576 = 1.2398, shown with two decimals as 1.24MB.
        assertEquals("1.24MB", text(R.id.videoSize));
        assertEquals("下载视频", text(R.id.button));

        click(R.id.start);
        assertEquals("此线路的实景视频大小为 1.24MB,下载会需要一些时间哦，要下载吗？", dialogMessage());
        confirm();
        waitUntil("the download", () -> ShadowToast.showedToast("线路视频下载完成了"));
        assertEquals(activity.getString(R.string.btnStartGame), text(R.id.button));
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
        assertFalse("no second tap for a finished video", activity.findViewById(R.id.start).isEnabled());

        Track stored = TrackDatabase.getInstance(app).trackDao().getTrackByTrackId("1001");
        assertEquals(video("1001"), stored.getTrackVideoPath());
        assertEquals(1300000L, (long) stored.getTrackVideoSize());
        // The saved file matches, byte for byte, what the server serves for the video's path.
        assertArrayEquals(served("/files/video/1001.mp4"), Files.readAllBytes(new File(video("1001")).toPath()));
        assertFalse(new File(video("1001") + ".TEMP").exists());

        // The service ran in the foreground with a notification titled for route downloads and
        // naming the route.
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("实景线路下载", shadowOf(shown).getContentTitle());
        assertEquals("西湖环线", shadowOf(shown).getContentText());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("the progress entry goes when the download is done", 0, shadowOf(notifications).size());

        // leaving the screen ends its binding to the service, and the service keeps no callback to it
        activity.onBackPressed();
        idle();
        assertFalse(screen() instanceof FragmentTrackDetail);
        assertEquals(List.of(), shadowOf(app).getBoundServiceConnections());
        // Read by reflection because the field is private; null means no callback is kept after
        // the unbind.
        assertNull(ReflectionHelpers.getField(service, "serviceCallback"));
    }

    @Test
    public void fastDownloadNeedsAPaidCard() throws Exception {
        signedIn();
        // Both permissions are granted up front, so the start tap goes straight to the download
        // question.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        openDetail("Qiandao Lake Greenway", "湖边绿道，有几段缓坡。");
        click(R.id.start);
        confirm();
        View tip = activity.findViewById(R.id.fastdownTipView);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("要加速吗？", text(R.id.fastdownTip));
        ListAdapter cards = cardOffer(tip);
        assertEquals("加速卡1小时,￥6元", cards.getItem(0));
        assertEquals("加速卡1天,￥15元", cards.getItem(1));
        // Pressing the positive button with no card chosen only shows the choose-a-card toast,
        // while the normal download goes on to finish.
        press(appDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.showedToast("得选择加速卡哦~"));
        waitUntil("the normal download", () -> ShadowToast.showedToast("线路视频下载完成了"));

        // WeChat is absent, so a card is bought through the QR code: the hour card stays unpaid, the test pays the day card
        for (int card = 0; card < 2; card++) {
            // Each round reopens the offer from the tip and picks a card by index: 0 for the hour
            // card, 1 for the day card.
            tip.performClick();
            shadowOf(appDialog().getListView()).performItemClick(card);
            // The rider's latest order before the press, possibly null, so the wait below can tell
            // that a new order was made.
            Long before = server.lastOrderId(RIDER);
            press(appDialog(), DialogInterface.BUTTON_POSITIVE);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.wxpayQrcodeView).getVisibility());
            waitUntil("the QR code's order", () -> ((ImageView) activity.findViewById(R.id.wxQrcode)).getDrawable() != null
                    && server.lastOrderId(RIDER) != null && !server.lastOrderId(RIDER).equals(before));
            // Only the day card's order is marked paid on the server, and markOrderPaid must
            // return true.
            if (card == 1) assertTrue(server.markOrderPaid(server.lastOrderId(RIDER)));
            click(R.id.view_close);
            // After the QR view closes, the unpaid hour card leaves the offer text, while the paid
            // day card turns the tip to the waiting text.
            String state = card == 0 ? "要加速吗？" : "等着加速呢";
            waitUntil("the card's state " + state, () -> tip.getVisibility() == View.VISIBLE && text(R.id.fastdownTip).equals(state));
        }

        // With a paid card not yet used, the tip opens a dialog whose message begins with the
        // not-used-yet text.
        tip.performClick();
        String message = ((TextView) appDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("加速卡还没开始用呢,"));
        // The normal download had saved this video; deleting it lets the file's reappearance mark
        // the end of the fast download.
        assertTrue(new File(video("1002")).delete());
        // a reply that breaks off is asked for again
        server.cutObjectReplies(1);
        press(appDialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil("the fast download", () -> new File(video("1002")).exists());
        assertArrayEquals(served("/files/video/1002.mp4"), Files.readAllBytes(new File(video("1002")).toPath()));
        JSONObject ticket = new JSONObject(URLHelper.getJSON(server.url() + "/api/getFastDownTicket?userId=" + RIDER + "&vtrackId=1002"))
                .getJSONObject("ticket");
        // 86400000 ms is 24 × 60 × 60 × 1000, one day from startTime to expireTime.
        assertEquals("the day card runs from its first token", 86400000L, ticket.getLong("expireTime") - ticket.getLong("startTime"));
        // the card's bounces end when the fast download starts spinning the icon
        Thread.sleep(1100);
        idle();
        assertTrue("the icon spins", activity.findViewById(R.id.fastdownImage).getAnimation() instanceof RotateAnimation);
    }

    @Test
    public void onlyAValidCardSpeedsUp() throws Exception {
        signedIn();
        openDetail("Moganshan Climb", "连续爬坡，坡度最大九度。");
        // The holder is private in the fragment, so it is read by reflection to hand tickets
        // straight to onGetTicket.
        Field field = FragmentTrackDetail.class.getDeclaredField("downloadHolder");
        field.setAccessible(true);
        DownloadHolder holder = (DownloadHolder) field.get(screen());
        View tip = activity.findViewById(R.id.fastdownTipView);

        // a card past its expiry counts as none: the tip offers cards
        FastdownTicket card = new FastdownTicket();
        card.setTicketId(999);
        card.setObjectKey("video/1003.mp4");
        // The expiry is one second before now.
        card.setExpireTime(System.currentTimeMillis() - 1000);
        holder.onGetTicket(true, card, null);
        // cardOffer finds the same two-card list as when there is no card at all.
        assertEquals(2, cardOffer(tip).getCount());

        // a card the server did not sell gets no token, so the download fails
        card.setExpireTime(0);
        holder.onGetTicket(true, card, null);
        tip.performClick();
        // With expiry 0, the tip's dialog offers the speed-up button instead of the card list.
        assertEquals("我要加速", appDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(appDialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("线路视频下载失败了，"));
        // The failed download leaves no video file for route 1003.
        assertFalse(new File(video("1003")).exists());
    }

    @Test
    public void startChecksLeadToTheRide() throws Exception {
        signedIn();
        openDetail("West Lake Loop", "沿西湖一周，平坦开阔，适合热身。");
        click(R.id.button);
        // Without the storage permission, the first tap explains why the permission is needed.
        assertEquals("下载需要文件存储权限", dialogMessage());
        confirm();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Only the write permission is requested.
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE), List.of(asked.requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered to the activity by hand after the grant, then idle runs what it
        // posts.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();

        assertTrue("then the video", dialogMessage().startsWith("此线路的实景视频大小为 1.24MB"));
        confirm();
        waitUntil("the video", () -> ShadowToast.showedToast("线路视频下载完成了"));

        // then the route book and the free route's key, and the training mode
        click(R.id.button);
        assertEquals("加载路书中...", ShadowToast.getTextOfLatestToast());
        waitUntil("the training modes", () -> appDialog() != null);
        assertTrue(ShadowToast.showedToast("获取线路钥匙..."));
        // The key stored on the free route's track equals the one the server holds for route 1001.
        assertEquals(server.routeKey(1001), TrackManager.getInstance().getTrackByTrackId("1001").getTrackKey());
        RouteBook book = TrackManager.getInstance().getRouteBook("1001");
        // The stored route book has six points; the checks read the sixth point's distance and the
        // third point's latitude, to within 0.0001.
        assertEquals(6, book.getTrack().size());
        assertEquals(5200, book.getTrack().get(5).getDistance());
        assertEquals(30.2550f, book.getTrack().get(2).getLatitude(), 0.0001);

        // The first list item is the first string of the trainingModes array.
        assertEquals(activity.getResources().getStringArray(R.array.trainingModes)[0], appDialog().getListView().getAdapter().getItem(0));
        press(appDialog(), DialogInterface.BUTTON_POSITIVE);
        NavController nav = Navigation.findNavController(activity, R.id.NavHostFragment);
        // The positive button navigates to the start-play screen, whose arguments carry playMode
        // 0, an empty channel and track 1001.
        assertEquals(R.id.fragment_start_play, nav.getCurrentDestination().getId());
        Bundle ride = nav.getCurrentBackStackEntry().getArguments();
        assertEquals(0, ride.getInt("playMode"));
        assertEquals("", ride.getString("channel"));
        assertEquals("1001", ride.getString("trackId"));
    }

    @Test
    public void pricedRouteKeyNeedsPayment() throws Exception {
        signedIn();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        openDetail("Qiandao Lake Greenway", "湖边绿道，有几段缓坡。");
        click(R.id.start);
        confirm();
        waitUntil("the video", () -> ShadowToast.showedToast("线路视频下载完成了"));

        // Route 1002's price message is expected on every tap until its order is paid.
        String needPayment = "该线路为付费线路，开通需要支付￥6元, 开通后永久有效，需要开通吗？";
        click(R.id.button);
        waitUntil("the price", () -> needPayment.equals(dialogMessage()));
        confirm();
        // WeChat is absent: the payment page opens, and there nothing can be paid
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentWebviewActivity.class.getName(), payment.getComponent().getClassName());
        // Builds the payment activity from the started intent so the URL its WebView loaded can be
        // read.
        PaymentWebviewActivity page = Robolectric.buildActivity(PaymentWebviewActivity.class, payment).setup().get();
        String pageUrl = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(server.url() + "/public/vsys/pay/toPayment?vsysRouteId=1002&vsysUserId=" + RIDER + "&from=Internal", pageUrl);
        // The page is fetched from the server as the WebView would fetch it, and the rider's
        // latest order is read afterwards.
        served(pageUrl.substring(server.url().length()));
        Long order = server.lastOrderId(RIDER);

        // Kept so the next price dialog can be told apart from this one.
        Dialog first = ShadowAlertDialog.getLatestAlertDialog();
        click(R.id.button);
        waitUntil("the price again", () -> ShadowAlertDialog.getLatestAlertDialog() != first);
        assertEquals("still unpaid", needPayment, dialogMessage());
        // While the route is unpaid, its stored key stays the empty string.
        assertEquals("", TrackManager.getInstance().getTrackByTrackId("1002").getTrackKey());

        // Once that order is paid, the next tap reaches the training modes and stores the route's
        // key.
        assertTrue(server.markOrderPaid(order));
        click(R.id.button);
        waitUntil("the training modes", () -> appDialog() != null);
        assertEquals(server.routeKey(1002), TrackManager.getInstance().getTrackByTrackId("1002").getTrackKey());
    }
}
