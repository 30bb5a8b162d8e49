package com.cydavex.viscene;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cydavex.viscene.logic.AppDatabase;
import com.cydavex.viscene.logic.TrackDatabase;
import com.cydavex.viscene.logic.model.record.User;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.network.URLHelper;
import com.cydavex.viscene.logic.service.DownloadRouteBookHelper;
import com.cydavex.viscene.logic.service.VideoDownloadManager;
import com.cydavex.viscene.logic.service.VideoDownloadService;
import com.cydavex.viscene.ui.opt.TrackManager;
import com.cydavex.viscene.wxapi.WechatPay;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in, points the app at it, and starts MainActivity as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The rider the server stand-in is seeded with. */
    protected static final String RIDER = "13800000000";
    protected static final String RIDER_PASSWORD = "123456";

    protected StandInServer server;
    /** The route-video download service, as the system creates it for DownloadHolder. */
    protected VideoDownloadService service;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /** What killed one of the app's threads: on a phone each would end the app. */
    private final List<Throwable> threadDeaths = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler defaultHandler;

    /** The host as a new process of the app meets it, with the server stand-in running. */
    @Before
    public void startServer() throws Exception {
        // Kept so stopServer can put it back; otherwise later tests would report their thread
        // deaths into this test's list.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Records the throwable instead of letting it end the run, so stopServer fails the test
        // whose threads threw.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            threadDeaths.add(e);
            e.printStackTrace();
        });
        // The app's singletons outlive a test under Robolectric; a new process starts without them.
        ReflectionHelpers.setStaticField(TrackManager.class, "trackManagerInstance", null);
        ReflectionHelpers.setStaticField(VideoDownloadManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(DownloadRouteBookHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(WechatPay.class, "wechatPay", null);
        ReflectionHelpers.setStaticField(AppDatabase.class, "mInstance", null);
        ReflectionHelpers.setStaticField(TrackDatabase.class, "mInstance", null);
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers before the app starts; Robolectric leaves it to us.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.cydavex.viscene.com.squareup.picasso");
        // Android creates the service that DownloadHolder binds to; Robolectric leaves it to us.
        Intent intent = new Intent(app, VideoDownloadService.class);
        service = Robolectric.buildService(VideoDownloadService.class, intent).create().get();
        // Binding this intent now hands back this service's own binder, as a device would when
        // DownloadHolder binds.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, VideoDownloadService.class), service.onBind(intent));
        server = StandInServer.start();
        Constants.serverUrl = server.url();
    }

    @After
    public void stopServer() {
        // The server is stopped and the handler restored before the check, so a failing assertion
        // leaves neither behind for the next test.
        server.stop();
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        // Comparing against an empty list puts the recorded throwables into the failure message.
        assertEquals("uncaught exceptions off the main thread", List.of(), threadDeaths);
    }

    /**
     * Past the agreement and logged in as the stand-in's seeded rider, stored the way the login
     * screen stores a login reply; call before launch().
     */
    protected User signedIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Version 1 counts as agreed, so launch() opens past FragmentUserAgreement.
        SaveSharedPreference.saveNewUserAgreementVersion(context, 1);
        JSONObject reply = new JSONObject(URLHelper.getJSON(server.url()
                + "/api/user/login?clientType=android&userId=" + RIDER + "&password=" + RIDER_PASSWORD));
        User user = new User(RIDER);
        user.setPassword(RIDER_PASSWORD);
        user.updateInfoFromJson(reply.getJSONObject("userInfo"));
        SaveSharedPreference.saveUserInfo(context, user);
        return user;
    }

    protected MainActivity launch() {
        // setup() runs create, start, resume and visible, so the first screen is already chosen
        // when this returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Runs the main looper until the app's background work has posted its results. */
    protected void idle() {
        // Runs only tasks that are due now; delayed posts need idleFor, which later() and the 61 s
        // step use.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A test step that may throw. */
    protected interface Step {
        void run() throws Exception;
    }

    /** Does the step and waits for the threads it started to end. */
    protected void andWaitForItsThreads(Step step) throws Exception {
        // Threads alive before the step are left alone; only the ones that appear during it are
        // waited for.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        step.run();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Daemon threads are skipped. Each other new thread gets up to 10 s, and join does not
            // fail when that runs out.
            if (!before.contains(t) && !t.isDaemon()) {
                t.join(10000);
            }
        }
        idle();
    }

    protected void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of wall time. Each pass sleeps 10 ms and then runs the main looper, where
        // the background replies land.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }

    /** The text of the TextView textId in each row that the list shows, top to bottom. */
    protected static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        // getChildCount counts only the rows laid out now, not every item in the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The screen the navigation host shows now. */
    protected Fragment screen() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.NavHostFragment);
        // The navigation host's primary fragment is the destination on show; it is null before one
        // is set.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    protected void click(int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }
}
