/*
 * Drives the homepage event flow under Robolectric, with a signed-in user and storage permission
 * granted. The event screen's content is read back from the last HTML its web view was given. One
 * test enrolls, accepts the video download and steps the main looper by hand to record each
 * progress value the download posts. It then checks the saved file and starts the event ride. The
 * other test moves the event's times, expects the server's refusal toast with the page unchanged,
 * and goes back home.
 */
package com.cydavex.viscene.event;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydavex.viscene.AppTestBase;
import com.cydavex.viscene.R;
import com.cydavex.viscene.ui.FragmentEvent;
import com.cydavex.viscene.ui.FragmentHomepage;
import com.cydavex.viscene.ui.game.FragmentStartPlay;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Homepage "events": the event page, enrolling, the route download and the event ride. */
public class EventTest extends AppTestBase {
    /**
     * Set before each test; used for the permission grant and for the external files directory
     * where the route video is expected.
     */
    private Application app;

    @Before
    public void signedInWithTheDownloadService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signedIn();
    }

    /**
     * Launches the app from scratch, so each test calls it once. It waits for a page naming the
     * route because the event data reaches the web view asynchronously.
     */
    private void openEvent() throws InterruptedException {
        launch();
        click(R.id.btnEvent);
        assertTrue(screen() instanceof FragmentEvent);
        waitUntil("the event page", () -> page().contains("西湖环线"));
    }

    /** The page the event screen last gave its web view. */
    private String page() {
        // Only the last loadDataWithBaseURL call is seen, so a newer page replaces an older one.
        // Before any load it returns the empty string, so contains() checks keep failing until the
        // page arrives.
        ShadowWebView.LoadDataWithBaseURL last = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
        return last == null ? "" : last.data;
    }

    @Test
    public void enrollDownloadTheRouteAndRideTheEvent() throws Exception {
        openEvent();
        // The page text doubles as the failure message, so a failing run shows what was rendered.
        assertTrue(page(), page().contains("未报名") && page().contains("started"));

        // R.id.dialog is the page's action button, and what it does depends on the enrollment
        // state; this test clicks it three times with three different results.
        click(R.id.dialog);
        waitUntil("enrolled", () -> page().contains("已报名"));

        // enrolled: the same button runs the detail screen's start checks, the first being the video
        click(R.id.dialog);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message must quote the video's size: 1300000 bytes / 1048576 = 1.2398, shown as
        // 1.24MB, the same length checked on the file below.
        assertTrue(shadowOf(confirm).getMessage().toString().contains("1.24MB"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // the two Range blocks arrive off the main thread; step through what they post to the screen
        ProgressBar bar = activity.findViewById(R.id.downloadBar);
        // idle() would run every queued task at once and skip the intermediate values, so the main
        // looper is run one task at a time while the download thread posts updates.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        List<Integer> shown = new ArrayList<>();
        // A 10 s wall-clock deadline. When nothing is queued the loop sleeps 10 ms so the
        // background thread can post more.
        long end = System.currentTimeMillis() + 10000;
        while (bar.getProgress() < 100) {
            assertTrue("timed out downloading, progress " + shown, System.currentTimeMillis() < end);
            if (looper.isIdle()) Thread.sleep(10);
            else looper.runOneTask();
            if (shown.isEmpty() || shown.get(shown.size() - 1) != bar.getProgress()) shown.add(bar.getProgress());
        }
        // Only changes are kept, so repeated values collapse. Two blocks give 0 before any data,
        // 80 after the first block (about 1.04 MB of 1.3 MB) and 100 after the second.
        assertEquals(Arrays.asList(0, 80, 100), shown);
        // Runs whatever the last progress post left queued before the status text and the file are
        // checked.
        idle();
        assertEquals("已下载", ((TextView) activity.findViewById(R.id.downloadText)).getText().toString());
        // The file is named after track 1001 in TrackVideo, the same place RideTestBase copies the
        // video to before a ride.
        assertEquals(1300000, new File(app.getExternalFilesDir("TrackVideo"), "1001.mp4").length());

        // video ready and the event open: route book, route key, then the ride in event mode
        click(R.id.dialog);
        // The screen changes only after the route book and route key have been fetched, so the
        // test waits rather than checking right after the click.
        waitUntil("the ride", () -> screen() instanceof FragmentStartPlay);
        Bundle ride = screen().getArguments();
        // The comment above ties playMode 11 to the event mode; the channel and track come from
        // the event's data.
        assertEquals(11, ride.getInt("playMode"));
        assertEquals("8001", ride.getString("channel"));
        assertEquals("1001", ride.getString("trackId"));
    }

    @Test
    public void closedEntryShowsTheServersMessageAndBackGoesHome() throws Exception {
        // Shifts the event's three times to one minute ago, one hour ahead and two hours ahead of
        // now; with these, enrolling is expected to be refused.
        long now = System.currentTimeMillis();
        server.setEventTimes(now - 60000, now + 3600000, now + 7200000);
        openEvent();
        click(R.id.dialog);
        // The refusal arrives only as a toast carrying the server's message, so the latest toast
        // text is polled.
        waitUntil("the refusal", () -> "报名已截止".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the page keeps its unenrolled marker and never shows the enrolled one.
        assertTrue(page().contains("未报名"));
        assertFalse(page().contains("已报名"));

        // From the event screen, a single back returns straight to the homepage.
        click(R.id.back);
        assertTrue(screen() instanceof FragmentHomepage);
    }
}
