/*
 * Rides route 1001 through the real screens and compares what the ride shows with values computed
 * here. The first test re-runs the speed model second by second with nextSpeed and slopeAt and
 * checks speed, distance, slope and video position each second. It then checks the trainer's
 * control-point writes, the saved record, its file and its row on the records screen. The second
 * test takes speed and distance from a speed-cadence sensor and follows its disconnect and
 * reconnect dialog. The third registers another rider on the server and expects that rider's
 * figure and name in the channel ride.
 */
package com.cydavex.viscene.ride;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.column.Column;
import com.cydavex.viscene.R;
import com.cydavex.viscene.logic.model.Ble.VisBleDevice.VisBleDeviceType;
import com.cydavex.viscene.logic.model.record.Record;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.ui.game.FragmentStartPlay;
import com.cydavex.viscene.ui.game.PlayerGifView;
import com.cydavex.viscene.ui.opt.FragmentTrackDetail;
import com.cydavex.viscene.ui.user.FragmentUserRecord;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.sensors.Sensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Relies on RideTestBase's setup: sensors switched on, a signed-in user and the route video
 * already on disk.
 */
public class RideTest extends RideTestBase {
    /** Route 1001's book: slope (per mille) from each distance on. */
    private static final int[][] SLOPES = {{0, 0}, {1000, 10}, {2000, 20}};

    /**
     * One second of the speed model, solved here on its own: the rider (weight + 7 kg bike) gains
     * the kinetic energy that the mean power leaves after rolling, climbing and air drag.
     */
    private static double nextSpeed(double v0, double p0, double p, int slope, int mass) {
        // theta is the road angle from the per-mille slope. force is rolling resistance (0.005 on
        // the normal component) plus gravity along the slope, with g = 9.8067; 10 per mille gives
        // theta ≈ 0.0099997 rad.
        double theta = Math.atan(slope / 1000d), force = 9.8067 * mass * (0.005 * Math.cos(theta) + Math.sin(theta));
        // Bisection on 0 to 40 m/s. The surplus falls as v rises for slopes ≥ 0, so it is positive
        // below the solution and negative above; 60 halvings narrow the interval to 40/2^60.
        double lo = 0, hi = 40;
        for (int i = 0; i < 60; i++) {
            double v = (lo + hi) / 2;
            // Energy over one second using trapezoid means: mean power, minus force times mean
            // speed, minus the averaged air term 0.19657071·v³, minus the kinetic gain
            // mass·(v²−v0²)/2. From rest on the flat at 250 W this solves 125 = force·v/2 +
            // 0.0983·v³ + mass·v²/2.
            double surplus = (p + p0) / 2 - force * (v + v0) / 2 - 0.19657071 * (v * v * v + v0 * v0 * v0) / 2 - mass * (v * v - v0 * v0) / 2;
            if (surplus > 0) lo = v; else hi = v;
        }
        // lo is the last speed with a positive surplus, so the result never exceeds 40 m/s.
        return lo;
    }

    /**
     * The rows are in ascending distance, so the last one reached wins: 999 m gives 0, 1000 m
     * gives 10, 2500 m gives 20.
     */
    private static int slopeAt(double distance) {
        int slope = 0;
        for (int[] s : SLOPES) if (distance >= s[0]) slope = s[1];
        return slope;
    }

    @Test
    public void rideFollowsTrainerAndRouteBookThenIsSavedAndListed() throws Exception {
        // The trainer supplies power and the heart-rate belt heart rate; ride() feeds both each
        // second.
        connect(sensors.fitnessMachine, VisBleDeviceType.DeviceType_FM);
        connect(sensors.heartRate, VisBleDeviceType.DeviceType_Heart);
        launch();
        FragmentStartPlay ride = startRide();
        // These first three seconds cover the count-down before the ride counts time.
        ride(3, 250);
        assertNull("no reconnect dialog while the trainer is connected", dialog(ride, "disconnectBle"));

        // The model's mass is the saved user weight plus 7 kg for the bike.
        int mass = SaveSharedPreference.getUserWeight(app) + 7;
        double v = 0, d = 0;
        int seconds = 0;
        while (d < 1100) {
            // The model sees no earlier power in the first second, so p0 is 0; after that it
            // averages 250 W with 250 W.
            v = nextSpeed(v, seconds == 0 ? 0 : 250, 250, slopeAt(d), mass);
            // Each step is one second, so distance grows by the end speed in metres.
            d += v;
            seconds++;
            ride(1, 250);
            assertEquals("250", text(R.id.txtPowerValue));
            assertEquals("140", text(R.id.txtHeartRate));
            // The display is in km/h: 8 m/s shows as 28.8, and the 0.051 tolerance covers one
            // decimal.
            assertEquals("speed at " + seconds + " s", v * 3.6, Double.parseDouble(text(R.id.txtSpeedValue)), 0.051);
            // The display is in km with two decimals, so 0.0051 covers the rounding.
            assertEquals("distance at " + seconds + " s", d / 1000, Double.parseDouble(text(R.id.distance)), 0.0051);
            // Slope shows as a whole percent, so 10 per mille is 1%; the loop stops by 1100 m, so
            // the 20 per mille row is never reached.
            assertEquals(d < 1000 ? "0%" : "1%", text(R.id.txtSlopeValue));
            // the video follows the rider: the route book's times are 0 s at 0 m, 180 s at 1000 m, 360 s at 2000 m
            VideoView video = activity.findViewById(R.id.videoView);
            assertTrue(video.isPlaying());
            // Position in ms is d·180, because 180 s per 1000 m is 0.18 s per metre: 500 m gives
            // 90000 ms, with 3.1 s of slack.
            assertEquals("video at " + d + " m", d * 180, video.getCurrentPosition(), 3100);
        }
        // The trainer took control (0x00), then resistance 0 on the flat and 10 (0.1 units) at 10 per mille.
        List<byte[]> writes = sensors.fitnessMachine.getControlPointWrites();
        // Only the first two writes and the last are checked; the writes in between are not.
        assertArrayEquals(new byte[]{0x00}, writes.get(0));
        assertArrayEquals(new byte[]{0x04, 0}, writes.get(1));
        assertArrayEquals(new byte[]{0x04, 10}, writes.get(writes.size() - 1));

        stop(ride, 0); // save the ride
        assertTrue(screen() instanceof FragmentTrackDetail);
        String openId = SaveSharedPreference.getPrefOpenid(app);
        Record[] saved = records().getAllRecordsOfUser(openId);
        assertEquals(1, saved.length);
        Record record = saved[0];
        // Duration counts only the seconds after the count-down, the same as the loop's counter.
        assertEquals(seconds, record.getDuration());
        assertEquals(d, record.getDistance(), 1);
        assertEquals("17", record.getDeviceType());
        String file = new String(Files.readAllBytes(new File(record.getFilePath()).toPath()), "UTF-8");
        // The file holds the distance truncated to whole metres.
        assertTrue(file, file.contains("<distance>" + (int) record.getDistance() + "</distance>")
                && file.contains("<openId>" + openId + "</openId>") && file.contains("<trackId>1001</trackId>"));

        // the records screen lists it
        click(R.id.back);
        click(R.id.back);
        click(R.id.btnRecord);
        assertTrue(screen() instanceof FragmentUserRecord);
        SmartTable<?> table = activity.findViewById(R.id.recordTable);
        assertEquals(1, table.getTableData().getT().size());
        List<String> row = new ArrayList<>();
        // Formats each column of row 0 with its own formatter, in column order, to match date,
        // route, distance, duration, speed, climb and upload state.
        for (Column column : table.getTableData().getColumns()) row.add(column.format(table.getTableData().getT().get(0)));
        assertEquals(Arrays.asList(record.getDate(), "西湖环线", record.formatDistance(), record.formatDuration(),
                record.formatSpeed(), record.formatSumHeight(), "未上传"), row);
    }

    @Test
    public void speedSensorGivesTheDistanceAndADisconnectAsksToReconnect() throws Exception {
        // the rider's saved speed sensor is not connected when the ride starts
        connect(sensors.speedCadence, VisBleDeviceType.DeviceType_Speed);
        // Saving first makes this sensor the rider's saved speed device; disconnecting it then
        // means the ride starts without it.
        devices.saveConnectDevices();
        devices.toDisconnectDevice(devices.getSpeedDevice());
        waitUntil("the sensor disconnected", () -> !sensors.speedCadence.isConnected());
        launch();
        FragmentStartPlay ride = startRide();
        // The ride opens the reconnect dialog at start, and OK reconnects the saved sensor.
        dialog(ride, "disconnectBle").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the saved sensor reconnected", () -> sensors.speedCadence.isSubscribed(Sensor.CSC_MEASUREMENT));

        // 33 seconds: 3 for the count-down and 30 at 29.5 km/h.
        pedal(3 + 30, 29.5);
        assertEquals(29.5, Double.parseDouble(text(R.id.txtSpeedValue)), 0.051);
        // Halfway between 161 W and 174 W is 167.5; the screen shows 167.
        assertEquals("167", text(R.id.txtPowerValue)); // SpeedToPower: between 161 W at 29 km/h and 174 W at 30
        // 29.5 km/h / 3.6 = 8.19 m/s, and 30 s gives 245.8 m, shown as 0.25 km.
        assertEquals("0.25", text(R.id.distance)); // 30 s at 8.19 m/s

        sensors.speedCadence.disconnect();
        pedal(5, 29.5);
        assertNotNull("the ride asks to reconnect", dialog(ride, "disconnectBle"));
        // While disconnected the speed reads zero and the distance stays at 0.25 km.
        assertEquals("0.0", text(R.id.txtSpeedValue));
        assertEquals("0.25", text(R.id.distance));
        dialog(ride, "disconnectBle").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the saved sensor reconnected", () -> sensors.speedCadence.isSubscribed(Sensor.CSC_MEASUREMENT));
        pedal(12, 29.5);
        // 12 s at 8.19 m/s adds 98.3 m: 245.8 + 98.3 = 344.1 m, shown as 0.34 km; the 5 s while
        // disconnected added nothing.
        assertEquals("0.34", text(R.id.distance)); // and 12 s more
    }

    @Test
    public void channelRideShowsTheOtherRidersOnIt() throws Exception {
        // another rider on channel 66 is 40 m into route 1001
        new URL(server.url() + "/api/updateUserLocation?openId=other&nickname=Lin&gender=f&trackId=1001&channel=66"
                + "&distance=40&duration=20&speed=200").openStream().close();
        connect(sensors.fitnessMachine, VisBleDeviceType.DeviceType_FM);
        launch();
        startRide("66");
        // The other rider's location was posted to the server above; the ride's own update at 3 s
        // is what brings it back.
        ride(3 + 3, 250); // the count-down, then the location update at 3 s

        ViewGroup figures = activity.findViewById(R.id.playerImageLayout);
        // Exactly one figure is drawn, for the other rider only.
        waitUntil("the other rider's figure", () -> figures.getChildCount() == 1 && figures.getChildAt(0) instanceof PlayerGifView);
        // The nickname texts in list order: the R.string.nickname text, the other rider, then the
        // signed-in user.
        assertEquals(Arrays.asList(activity.getString(R.string.nickname), "Lin", SaveSharedPreference.getUserNickname(app)),
                texts(activity.findViewById(R.id.recyclerview_multiPlayer), R.id.txtNickName));
    }

    /**
     * Each second the sensor's clock advances one second at the set speed before it notifies, then
     * the main looper idles one second, so app time and sensor time move together.
     */
    private void pedal(int seconds, double kmh) {
        for (int i = 0; i < seconds; i++) {
            sensors.speedCadence.setSpeed(kmh).advance(1).notifyMeasurement();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }
}
