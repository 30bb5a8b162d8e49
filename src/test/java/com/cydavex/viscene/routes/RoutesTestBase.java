/*
 * Gives route-screen tests shared helpers on top of AppTestBase: reading and clicking the route
 * list's tiles, reaching a route's detail screen from the homepage, pressing the latest dialog's
 * positive button, reading view texts and fetching bytes from the server at server.url().
 * openDetail chains launch, the train button, a wait for five tiles and a click on the named tile.
 */
package com.cydavex.viscene.routes;

import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydavex.viscene.AppTestBase;
import com.cydavex.viscene.R;
import com.cydavex.viscene.ui.opt.FragmentTrackDetail;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The route screens' views and dialogs. */
abstract class RoutesTestBase extends AppTestBase {
    protected Application app;
    @Before
    public void app() {
        // Refreshed before each test so app is the current test's application.
        app = RuntimeEnvironment.getApplication();
    }

    /** The names on the route list's tiles, top to bottom. */
    protected List<String> tiles() {
        return texts(activity.findViewById(R.id.recycleView), R.id.route_name);
    }

    protected View tile(String name) {
        RecyclerView list = activity.findViewById(R.id.recycleView);
        // Only rows the RecyclerView currently holds as children are searched, so a tile not laid
        // out is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.route_name)).getText().toString().equals(name)) return row;
        }
        // The message lists the tile names that were there, to show what the screen held instead.
        throw new AssertionError("no tile " + name + " in " + tiles());
    }

    /** From the homepage through the route list to the detail of the route shown as name. */
    protected void openDetail(String name, String description) throws Exception {
        launch();
        click(R.id.btnTrain);
        // Expects exactly five routes; a list of any other size keeps this condition false.
        waitUntil("the list", () -> tiles().size() == 5);
        tile(name).performClick();
        // Lets the click's work on the main looper run before the screen is checked.
        idle();
        assertTrue(screen() instanceof FragmentTrackDetail);
        // The description must match the detail's text exactly, not just be contained in it.
        waitUntil("the detail", () -> text(R.id.vtrackDesc).equals(description));
    }

    /** The positive button of the latest (android.app) AlertDialog. */
    protected void confirm() {
        // Needs a dialog to have been shown first; idle then runs what the button's handler
        // posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected String dialogMessage() {
        // String.valueOf turns a missing message into the text "null" rather than throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The bytes the server stand-in serves at path. */
    protected byte[] served(String path) throws Exception {
        // The stream is closed even when reading fails.
        try (InputStream in = new URL(server.url() + path).openStream()) {
            return in.readAllBytes();
        }
    }
}
