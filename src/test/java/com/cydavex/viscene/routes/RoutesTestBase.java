package com.cydavex.viscene.routes;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydavex.viscene.AppTestBase;
import com.cydavex.viscene.R;
import com.cydavex.viscene.logic.service.DownloadRouteBookHelper;
import com.cydavex.viscene.logic.service.VideoDownloadManager;
import com.cydavex.viscene.logic.service.VideoDownloadService;
import com.cydavex.viscene.ui.opt.FragmentTrackDetail;
import com.cydavex.viscene.ui.opt.TrackManager;
import com.cydavex.viscene.wxapi.WechatPay;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app as a new process starts it (fresh singletons), with the download service bindable. */
abstract class RoutesTestBase extends AppTestBase {
    protected Application app;
    protected VideoDownloadService service;
    /** What killed one of the app's threads: on a phone each would end the app. */
    private final List<Throwable> threadDeaths = new java.util.concurrent.CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler defaultHandler;

    @Before
    public void freshProcess() throws Exception {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> threadDeaths.add(e));
        for (Object[] f : new Object[][]{{TrackManager.class, "trackManagerInstance"}, {VideoDownloadManager.class, "mInstance"},
                {DownloadRouteBookHelper.class, "instance"}, {WechatPay.class, "wechatPay"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.cydavex.viscene.com.squareup.picasso");
        // the system would create the service DownloadHolder binds to; here the test builds it
        Intent intent = new Intent(app, VideoDownloadService.class);
        service = Robolectric.buildService(VideoDownloadService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, VideoDownloadService.class), service.onBind(intent));
    }

    @After
    public void noThreadDied() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        assertEquals("uncaught exceptions off the main thread", List.of(), threadDeaths);
    }

    /** The names on the route list's tiles, top to bottom. */
    protected List<String> tiles() {
        RecyclerView list = activity.findViewById(R.id.recycleView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.route_name)).getText().toString());
        }
        return names;
    }

    protected View tile(String name) {
        RecyclerView list = activity.findViewById(R.id.recycleView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.route_name)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError("no tile " + name + " in " + tiles());
    }

    /** From the homepage through the route list to the detail of the route shown as name. */
    protected void openDetail(String name, String description) throws Exception {
        launch();
        click(R.id.btnTrain);
        waitUntil("the list", () -> tiles().size() == 5);
        tile(name).performClick();
        idle();
        assertTrue(screen() instanceof FragmentTrackDetail);
        waitUntil("the detail", () -> text(R.id.vtrackDesc).equals(description));
    }

    /** The positive button of the latest (android.app) AlertDialog. */
    protected void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected String dialogMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The bytes the server stand-in serves at path. */
    protected byte[] served(String path) throws Exception {
        try (InputStream in = new URL(server.url() + path).openStream()) {
            return in.readAllBytes();
        }
    }
}
