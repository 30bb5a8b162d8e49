/*
 * Drives the route list screen under Robolectric: paging, sort buttons, search, opening a route's
 * detail, and how the screens behave when the shared test server is stopped or silent. Each test
 * reaches the list through the homepage's train button, then compares the tile names from tiles
 * after every action. sortBy and search wait until the shown order matches and the list's private
 * isLoading flag is false, so a page still loading cannot pass for the whole list. Server failures
 * come from stopping the server, and a new one is then started on the port the old one had.
 */
package com.cydavex.viscene.routes;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.cydavex.viscene.R;
import com.cydavex.viscene.logic.model.opt.Track;
import com.cydavex.viscene.ui.FragmentHomepage;
import com.cydavex.viscene.ui.opt.FragmentTrackDetail;
import com.cydavex.viscene.ui.opt.FragmentTrackList;
import com.cydavex.viscene.ui.opt.TrackManager;
import com.hedgehog.ratingbar.RatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RouteListTest extends RoutesTestBase {
    /**
     * The order after the first tap of the heat sort; a second tap is expected to give the
     * reverse.
     */
    private static final List<String> BY_HEAT = List.of("Qiantang Night Ride", "West Lake Loop", "Qiandao Lake Greenway", "Moganshan Climb", "Taihu Ride");
    /**
     * The order after the first tap of the difficulty sort, reversed likewise on a second tap.
     */
    private static final List<String> BY_DIFF = List.of("Moganshan Climb", "Qiandao Lake Greenway", "Taihu Ride", "West Lake Loop", "Qiantang Night Ride");

    @Test
    public void listPagesSortsAndSearches() throws Exception {
        signedIn();
        // West Lake Loop's video is already on the phone
        String video = TrackManager.getInstance().buildTrackVideoFilePath("1001", ".mp4");
        Files.write(new File(video).toPath(), served("/files/video/1001.mp4"));
        Track downloaded = new Track("1001", "西湖环线", "", 0, "", "", ".mp4", 1300000L);
        downloaded.setTrackVideoPath(video);
        TrackManager.getInstance().insertOrUpdateTrack(downloaded);

        launch();
        click(R.id.btnTrain);
        assertTrue(screen() instanceof FragmentTrackList);
        // four routes a page: the second page comes as the end of the first is shown, the empty third ends it
        waitUntil("both pages", () -> tiles().size() == 5 && !loading());
        assertEquals(List.of("West Lake Loop", "Qiandao Lake Greenway", "Moganshan Climb", "Taihu Ride", "Qiantang Night Ride"), tiles());

        View lake = tile("Qiandao Lake Greenway");
        assertEquals("12.00km", ((android.widget.TextView) lake.findViewById(R.id.value_dis)).getText().toString());
        assertEquals("180m", ((android.widget.TextView) lake.findViewById(R.id.value_clb)).getText().toString());
        assertEquals(2.0f, ((RatingBar) lake.findViewById(R.id.dif)).getStar(), 0.001);
        // Each background is compared by the drawable resource it was created from: download for a
        // route without its video, finish for route 1001.
        assertEquals(R.drawable.download, shadowOf(lake.findViewById(R.id.download).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.finish, shadowOf(tile("West Lake Loop").findViewById(R.id.download).getBackground()).getCreatedFromResId());
        waitUntil("the tile's picture", () -> ((ImageView) tile("Taihu Ride").findViewById(R.id.image_route)).getDrawable() != null);

        // Tapping the same button again reverses the order.
        sortBy(R.id.hot, BY_HEAT);
        sortBy(R.id.hot, reversed(BY_HEAT));
        sortBy(R.id.hard, BY_DIFF);
        sortBy(R.id.hard, reversed(BY_DIFF));

        // each search shows only what it found, an empty list when nothing
        search("湖", List.of("West Lake Loop", "Qiandao Lake Greenway", "Taihu Ride"));
        search("climb", List.of("Moganshan Climb"));
        search("xyz", List.of());
        // Repeating the first search after the empty result brings those tiles back.
        search("湖", List.of("West Lake Loop", "Qiandao Lake Greenway", "Taihu Ride"));

        tile("Taihu Ride").performClick();
        idle();
        assertTrue(screen() instanceof FragmentTrackDetail);
        waitUntil("the detail", () -> text(R.id.vtrackDesc).equals("沿太湖的长距离骑行。"));
        assertEquals("太湖骑行", text(R.id.route_name));
        assertEquals("￥3", text(R.id.fen));
    }

    @Test
    public void failedRequestsLeaveTheScreensUsable() throws Exception {
        signedIn();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
        click(R.id.btnTrain);
        waitUntil("both pages", () -> tiles().size() == 5 && !loading());
        // The port is kept so a new server can be started at the same address.
        int port = URI.create(server.url()).getPort();

        server.stop();
        // The failed tap still counts as a sort: after the restart, one more tap of the same
        // button gives the reversed heat order.
        click(R.id.hot);
        waitUntil("the list's error", () -> ShadowToast.showedToast("获取线路出错了"));
        server = StandInServer.start(port);
        sortBy(R.id.hot, reversed(BY_HEAT));

        server.stop();
        tile("Qiantang Night Ride").performClick();
        idle();
        // Two toasts in all: the list's earlier error, then the detail's.
        waitUntil("the detail's error", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("获取线路出错了", ShadowToast.getTextOfLatestToast());
        Dialog updateOffer = ShadowAlertDialog.getLatestAlertDialog();
        click(R.id.start);
        // Without a loaded detail, the start tap opens no new dialog, so the latest alert dialog
        // is the same object.
        assertSame("nothing to download without the detail", updateOffer, ShadowAlertDialog.getLatestAlertDialog());
        server = StandInServer.start(port);
        // Going back and opening the tile again loads the detail anew from the restarted server.
        click(R.id.back);
        tile("Qiantang Night Ride").performClick();
        idle();
        waitUntil("the detail", () -> text(R.id.vtrackDesc).equals("江边夜景，轻松骑行。"));
        click(R.id.start);
        confirm();
        waitUntil("the video", () -> text(R.id.button).equals(activity.getString(R.string.btnStartGame)));

        server.stop();
        click(R.id.button);
        waitUntil("the route book's error", () -> ShadowToast.showedToast("加载路书失败了."));
        server = StandInServer.start(port);
    }

    @Test
    public void answersAfterTheRiderLeftAreQuiet() throws Exception {
        signedIn();
        launch();
        click(R.id.btnTrain);
        waitUntil("both pages", () -> tiles().size() == 5 && !loading());
        FragmentManager screens = screen().getParentFragmentManager();

        // the detail's answer comes after the rider went back to the list
        tile("Taihu Ride").performClick();
        // executePendingTransactions applies each navigation at once without idling the looper, so
        // the detail's request is still open when the rider is back on the list.
        screens.executePendingTransactions();
        activity.findViewById(R.id.back).performClick();
        screens.executePendingTransactions();
        assertTrue(screen() instanceof FragmentTrackList);
        // The answer counts as come once the latest dialog is no longer showing.
        waitUntil("the detail's answer", () -> !ShadowDialog.getLatestDialog().isShowing());

        // the list's request fails after the rider went back to the homepage
        int port = URI.create(server.url()).getPort();
        server.stop();
        andWaitForItsThreads(() -> {
            // The socket is bound but never accepts, so the connection is made and the request
            // sent, yet no reply comes before the socket closes at the end of the block.
            try (ServerSocket silent = new ServerSocket(port)) { // takes the request and never answers it
                click(R.id.hot);
                click(R.id.back);
                assertTrue(screen() instanceof FragmentHomepage);
            }
        });
        // Started again on the same port once the silent socket is closed.
        server = StandInServer.start(port);
    }

    /** A sort button's tap, then the list in that order, paged to its end. */
    private void sortBy(int button, List<String> order) throws Exception {
        click(button);
        waitUntil("the order " + order, () -> tiles().equals(order) && !loading());
    }

    private void search(String name, List<String> found) throws Exception {
        ((EditText) activity.findViewById(R.id.searchString)).setText(name);
        click(R.id.search);
        waitUntil("the search for " + name, () -> tiles().equals(found) && !loading());
    }

    private boolean loading() {
        try {
            // isLoading is private in FragmentTrackList and read from the current screen by
            // reflection; a missing field fails the test as an assertion.
            Field loading = FragmentTrackList.class.getDeclaredField("isLoading");
            loading.setAccessible(true);
            return loading.getBoolean(screen());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> reversed(List<String> list) {
        // Works on a copy, because the List.of constants cannot be changed.
        List<String> copy = new java.util.ArrayList<>(list);
        java.util.Collections.reverse(copy);
        return copy;
    }
}
