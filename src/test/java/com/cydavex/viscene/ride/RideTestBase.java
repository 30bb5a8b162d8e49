/*
 * Prepares each ride test with storage permission, the Sensors switched on, the DeviceManager, a
 * signed-in user and route 1001's video already on disk. Its helpers then drive the UI as a rider
 * would. startRide walks from the homepage through the route list and details to the training-mode
 * dialog. ride feeds sensor measurements and advances the main looper one second at a time. stop
 * picks a save option, and records() and text() read the results back.
 */
package com.cydavex.viscene.ride;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cydavex.viscene.AppTestBase;
import com.cydavex.viscene.R;
import com.cydavex.viscene.logic.AppDatabase;
import com.cydavex.viscene.logic.dao.recordDao;
import com.cydavex.viscene.logic.model.Ble.VisBleDevice.VisBleDeviceType;
import com.cydavex.viscene.logic.util.LoadingDialog;
import com.cydavex.viscene.ui.device.DeviceManager;
import com.cydavex.viscene.ui.game.FragmentStartPlay;
import com.cydavex.viscene.ui.opt.FragmentTrackDetail;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import standin.sensors.Sensor;
import standin.sensors.Sensors;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reaches the ride on route 1001 the way a rider does: route list, detail screen, start, training mode. */
public abstract class RideTestBase extends AppTestBase {
    protected Application app;
    protected Sensors sensors;
    /**
     * Taken after the Sensors are switched on; connect uses it to link sensors before a ride.
     */
    protected DeviceManager devices;

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sensors = Sensors.switchOn();
        devices = DeviceManager.getInstance();
        signedIn();
        // the route's video is already downloaded (job 15); the route book and key come on start
        try (InputStream in = new URL(server.url() + "/files/video/1001.mp4").openStream()) {
            Files.copy(in, new File(app.getExternalFilesDir("TrackVideo"), "1001.mp4").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Connects by MAC and type. It returns only once the sensor reports a subscription to its
     * measurement characteristic, the point from which notifications reach the app.
     */
    protected void connect(Sensor sensor, VisBleDeviceType type) throws InterruptedException {
        devices.toConnectDevice(new DeviceManager.DeviceMacAndType(sensor.getMac(), type));
        waitUntil(sensor.getName() + " connected", () -> sensor.isSubscribed(sensor.getKind().measurement));
    }

    /** From the homepage to the ride screen of route 1001; the count-down is running. */
    protected FragmentStartPlay startRide() throws InterruptedException {
        return startRide(null);
    }

    /** As startRide(), in the channel mode on that channel when it is not null. */
    protected FragmentStartPlay startRide(String channel) throws InterruptedException {
        click(R.id.btnTrain);
        RecyclerView list = activity.findViewById(R.id.recycleView);
        // The route list loads from the server, so its rows appear later.
        waitUntil("the route list", () -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only rows already laid out are searched; if the route is not among them nothing is
            // clicked and the next wait times out.
            if (((TextView) row.findViewById(R.id.route_name)).getText().toString().equals("West Lake Loop")) {
                row.findViewById(R.id.route_item).performClick();
                break;
            }
        }
        // The details screen shows a LoadingDialog while it fetches; loading is done when that
        // dialog is the latest and no longer showing.
        waitUntil("the route's details", () -> screen() instanceof FragmentTrackDetail
                && ShadowDialog.getLatestDialog() instanceof LoadingDialog && !ShadowDialog.getLatestDialog().isShowing());
        click(R.id.button);
        // route book download and route key request, then the training-mode dialog
        waitUntil("the training modes", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog modes = (AlertDialog) ShadowDialog.getLatestDialog();
        if (channel != null) {
            // Item 1 chooses the channel mode; its OK opens a second dialog where the channel
            // number is typed.
            modes.getListView().performItemClick(modes.getListView(), 1, 1);
            modes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            modes = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) modes.findViewById(R.id.channelNumber)).setText(channel);
        }
        // OK on the last dialog, training by default or channel with the number entered, opens the
        // ride screen.
        modes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(String.valueOf(screen()), screen() instanceof FragmentStartPlay);
        return (FragmentStartPlay) screen();
    }

    /** Seconds of riding; the trainer and heart-rate belt send a measurement each second. */
    protected void ride(int seconds, int watts) {
        // Each pass sends one trainer and one heart-rate measurement, then advances the main
        // looper by one second, so N passes make N seconds of ride time.
        for (int i = 0; i < seconds; i++) {
            sensors.fitnessMachine.setPower(watts).notifyMeasurement();
            sensors.heartRate.setHeartRate(140).notifyMeasurement();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    protected AlertDialog dialog(FragmentStartPlay ride, String tag) {
        DialogFragment dialog = (DialogFragment) ride.getChildFragmentManager().findFragmentByTag(tag);
        // Returns null when the tagged fragment is absent, has no dialog yet or is hidden, so
        // callers can assert that no dialog is showing.
        return dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing() ? null : (AlertDialog) dialog.getDialog();
    }

    /** btnStop, then the stop dialog's option (R.array.saveRecordOptions) and OK. */
    protected void stop(FragmentStartPlay ride, int option) {
        click(R.id.btnStop);
        AlertDialog stop = dialog(ride, "stopGame");
        // option is the item index in R.array.saveRecordOptions; the tests use 0 to save only and
        // 1 to save and upload.
        stop.getListView().performItemClick(stop.getListView(), option, option);
        stop.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A 5 s ride at 250 W on the trainer, ended with the given save option; back on the route's details. */
    protected void rideAndStop(int option) throws InterruptedException {
        connect(sensors.fitnessMachine, VisBleDeviceType.DeviceType_FM);
        launch();
        FragmentStartPlay ride = startRide();
        // 3 seconds of count-down plus 5 seconds of riding.
        ride(3 + 5, 250);
        stop(ride, option);
    }

    protected recordDao records() {
        // Uses the app's own database singleton, so the checks read the same records the app
        // wrote.
        return AppDatabase.getsInstance(app).recordDao();
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
