package com.cydavex.viscene;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.cydavex.viscene.logic.model.record.User;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.network.URLHelper;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in, points the app at it, and starts MainActivity as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The rider the server stand-in is seeded with. */
    protected static final String RIDER = "13800000000";
    protected static final String RIDER_PASSWORD = "123456";

    protected StandInServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // Android creates the manifest's providers before the app starts; Robolectric leaves it to us.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.cydavex.viscene.com.squareup.picasso");
        server = StandInServer.start();
        Constants.serverUrl = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Past the agreement and logged in as the stand-in's seeded rider, stored the way the login
     * screen stores a login reply; call before launch().
     */
    protected User signedIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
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
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Runs the main looper until the app's background work has posted its results. */
    protected void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }

    /** The screen the navigation host shows now. */
    protected Fragment screen() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.NavHostFragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    protected void click(int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }
}
