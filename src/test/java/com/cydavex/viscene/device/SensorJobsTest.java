/*
 * Drives the Bluetooth device screens under Robolectric against the sensors field, whose Sensor
 * objects advertise, accept connections and send measurements when the test asks. start grants the
 * permissions or not, switches the sensors on, signs in and launches, and every test begins with
 * it. connectFromCard and connectListed connect a sensor through the BleList screen. scanType,
 * typeRow, listed and openListed work the per-type rows of FragmentBleConnect by adapter position:
 * 0 trainer, 1 power, 2 speed, 3 cadence, 4 heart rate. The tests check displayed text, view
 * visibility, the DefaultDevices preferences, the DeviceManager singleton and the activity-scoped
 * mainViewModel. They rely on SensorTestBase for sensors, controller, signedIn, launch, idle,
 * click, screen, waitUntil, texts and sensorsOff.
 */
package com.cydavex.viscene.device;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.cydavex.viscene.R;
import com.cydavex.viscene.logic.model.Ble.currentDevice;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.ui.FragmentHomepage;
import com.cydavex.viscene.ui.device.BleList;
import com.cydavex.viscene.ui.device.ConnectBle;
import com.cydavex.viscene.ui.device.DeviceManager;
import com.cydavex.viscene.ui.device.FragmentBleConnect;
import com.cydavex.viscene.ui.device.fragment_CP_operation;
import com.cydavex.viscene.ui.device.fragment_CSC_operation;
import com.cydavex.viscene.ui.device.fragment_FM_operation;
import com.cydavex.viscene.ui.device.fragment_HR_operation;
import com.cydavex.viscene.ui.mainViewModel;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.sensors.Sensor;
import standin.sensors.Sensors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11-13: connecting the stand-in sensors from the device screens. */
public class SensorJobsTest extends SensorTestBase {
    @After
    public void realSpinnerSelectionOff() {
        // Clears the property that speedFollowsTheChosenWheelSize sets, so later tests get
        // Robolectric's default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Bluetooth on, the sensors in range, signed in; permissions as asked; then the app starts. */
    private void start(boolean permitted) throws Exception {
        // With permitted false nothing is granted, which
        // withoutPermissionOrBluetoothTheAppAsksFirst depends on.
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN);
        }
        // The sensors are switched on before launch, so they are in range from the moment the app
        // starts.
        sensors = Sensors.switchOn();
        signedIn();
        launch();
    }

    private String text(int id) {
        // Reads the view from the current activity layout. A missing id gives a
        // NullPointerException, and a view that is not a TextView gives a ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void back() {
        // The idle call makes the fragment pop finish before the caller's next assertion.
        activity.onBackPressed();
        idle();
    }

    /** A ConnectBle card opens the list, which scans for the card's type: only the sensor shows; connect it. */
    private View connectFromCard(int card, Sensor sensor) throws Exception {
        click(card);
        return connectListed(sensor);
    }

    private View connectListed(Sensor sensor) throws Exception {
        assertTrue(screen() instanceof BleList);
        RecyclerView list = activity.findViewById(R.id.deviceList);
        // All sensors are in range, so exactly one row proves the scan filters by the card's type.
        assertEquals("only sensors of the card's type", 1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals(sensor.getName(), ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        row.findViewById(R.id.btn_connect).performClick();
        // Connecting counts as done only once the sensor reports that the app subscribed to its
        // measurement characteristic, not merely when the link opens.
        waitUntil(sensor.getName() + " notifying", () -> sensor.isSubscribed(sensor.getKind().measurement));
        return row;
    }

    @Test
    public void connectedSensorsShowLiveValuesAndAreReconnectedAsDefaults() throws Exception {
        start(true);
        click(R.id.BleConnect);
        assertTrue(screen() instanceof ConnectBle);
        connectFromCard(R.id.fm_device_layout, sensors.fitnessMachine);
        back();
        connectFromCard(R.id.power_device_layout, sensors.power);
        back();
        connectFromCard(R.id.cadence_device_layout, sensors.speedCadence);
        back();
        connectFromCard(R.id.heart_device_layout, sensors.heartRate);
        back();

        // Speed and cadence measurements carry cumulative counts, so a rate needs two readings.
        // The second notify after advance gives the app the difference from which it shows 90.
        sensors.fitnessMachine.setSpeed(30).setCadence(85).setPower(250).notifyMeasurement();
        sensors.power.setPower(310).notifyMeasurement();
        sensors.speedCadence.setCadence(90).advance(2).notifyMeasurement();
        sensors.speedCadence.advance(2).notifyMeasurement();
        sensors.heartRate.setHeartRate(72).notifyMeasurement();
        idle();
        assertEquals("Standin Trainer", text(R.id.fm_deviceName));
        assertEquals("250w", text(R.id.fm_deviceValue));
        assertEquals("310w", text(R.id.power_deviceValue));
        assertEquals("90", text(R.id.cadence_deviceValue));
        assertEquals("72", text(R.id.heart_deviceValue));
        // Of the connected devices, only the trainer's card shows the primary tip.
        assertEquals("the trainer comes first", View.VISIBLE, activity.findViewById(R.id.fm_primaryDeviceTip).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.power_primaryDeviceTip).getVisibility());

        back();
        assertTrue(screen() instanceof FragmentHomepage);
        // Each card's MAC is saved under its own key in the DefaultDevices preferences. The
        // reconnect below reads these back through getDefaultDeviceMacs.
        SharedPreferences defaults = activity.getSharedPreferences("DefaultDevices", Context.MODE_PRIVATE);
        assertEquals(sensors.fitnessMachine.getMac(), defaults.getString("fmDeviceMac", null));
        assertEquals(sensors.power.getMac(), defaults.getString("powerDeviceMac", null));
        assertEquals(sensors.speedCadence.getMac(), defaults.getString("cadenceDeviceMac", null));
        assertEquals(sensors.heartRate.getMac(), defaults.getString("heartDeviceMac", null));

        // the sensors drop out; the saved defaults are connected again by their MACs
        sensorsOff();
        DeviceManager deviceManager = DeviceManager.getInstance();
        // After sensorsOff, DeviceManager holds no primary device until the defaults are
        // reconnected.
        assertEquals(null, deviceManager.getPrimaryDevice());
        for (DeviceManager.DeviceMacAndType device : deviceManager.getDefaultDeviceMacs()) {
            deviceManager.toConnectDevice(device);
        }
        // Every sensor must be subscribed again before new values are sent, or the heart rate
        // notify below could be lost.
        for (Sensor sensor : sensors.all()) {
            waitUntil(sensor.getName() + " notifying again", () -> sensor.isSubscribed(sensor.getKind().measurement));
        }
        sensors.heartRate.setHeartRate(80).notifyMeasurement();
        idle();
        click(R.id.BleConnect);
        assertEquals("80", text(R.id.heart_deviceValue));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fm_primaryDeviceTip).getVisibility());

        // the trainer drops out while the page is shown: its card no longer shows it connected
        sensors.fitnessMachine.disconnect();
        idle();
        assertEquals("", text(R.id.fm_deviceName));
        assertEquals(Color.WHITE, ((ColorDrawable) activity.findViewById(R.id.fm_device).getBackground()).getColor());
        assertEquals(View.GONE, activity.findViewById(R.id.fm_primaryDeviceTip).getVisibility());

        // a connected power meter is listed as soon as its list opens; it drops out while listed
        click(R.id.power_device_layout);
        RecyclerView list = activity.findViewById(R.id.deviceList);
        assertEquals(List.of(sensors.power.getName()), texts(list, R.id.txt_name));
        sensors.power.disconnect();
        // The main looper's work after the disconnect must finish within 200 ms (200_000_000 ns),
        // so the disconnection is not waited for on the main thread.
        long start = System.nanoTime();
        idle();
        assertTrue("the main thread does not wait for the disconnection", System.nanoTime() - start < 200_000_000L);
        // The row switches to its idle layout once the disconnect is seen, and a toast names the
        // sensor.
        waitUntil("the power meter listed as disconnected",
                () -> list.getChildAt(0).findViewById(R.id.layout_idle).getVisibility() == View.VISIBLE);
        assertEquals(sensors.power.getName() + " 连接断开了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void speedFollowsTheChosenWheelSize() throws Exception {
        // a selection is told once, when it changes, as on a device (Robolectric's default tells
        // every setSelection at once, and BleList re-selects from its listener)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        start(true);
        click(R.id.BleConnect);
        click(R.id.speed_device_layout);
        // Tapping the speed card with no saved wheel size asks first. The positive button opens
        // BleList with its wheel spinner showing.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("使用速度器需要先设置轮径，否则无法计算出速度来，现在设置吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Spinner wheel = activity.findViewById(R.id.diameter);
        assertEquals(View.VISIBLE, wheel.getVisibility());
        // The choice is saved both as the string preference "2288" and as DeviceManager's integer
        // circumference.
        wheel.setSelection(5);   // 29x2.1 2288(mm)
        idle();
        assertEquals("2288", SaveSharedPreference.getPrefSpeedDiameter(activity));
        assertEquals(2288, DeviceManager.getInstance().getCircumference());

        View row = connectListed(sensors.speedCadence);
        // The sensor encodes its speed with the same 2288 circumference the app uses, so the
        // computed speed matches the 36 set here. As with cadence, two notifies are needed for a
        // difference.
        sensors.speedCadence.setWheelCircumference(2288).setSpeed(36).advance(2).notifyMeasurement();
        sensors.speedCadence.advance(2).notifyMeasurement();
        idle();
        // The list row and the ConnectBle card both show the speed with one decimal.
        assertEquals("36.0", ((TextView) row.findViewById(R.id.device_value)).getText().toString());
        back();
        assertEquals("36.0", text(R.id.speed_deviceValue));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.speed_primaryDeviceTip).getVisibility());
    }

    /** One type's scan on FragmentBleConnect (rows FM, CP, SP, CA, HR): the sensor comes into that type's list. */
    private void scanType(int typeRow, Sensor sensor) {
        typeRow(typeRow).findViewById(R.id.btnBleScan).performClick();
        idle();
        assertEquals("the type scanning", View.VISIBLE, typeRow(typeRow).findViewById(R.id.progressBar).getVisibility());
        assertEquals("no scan button while scanning", View.INVISIBLE, typeRow(typeRow).findViewById(R.id.btnBleScan).getVisibility());
        // Advancing the main looper's clock by five seconds lets the scan's timeout run, after
        // which the progress bar hides and the scan button returns.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, typeRow(typeRow).findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, typeRow(typeRow).findViewById(R.id.btnBleScan).getVisibility());
        assertEquals(List.of(sensor.getName()), listed(typeRow));
    }

    private View typeRow(int typeRow) {
        RecyclerView types = activity.findViewById(R.id.recyclerview_ble_device_type);
        // findViewHolderForAdapterPosition returns null for rows that are not bound. Scrolling and
        // idling first makes sure the row has been laid out.
        types.scrollToPosition(typeRow);
        idle();
        return types.findViewHolderForAdapterPosition(typeRow).itemView;
    }

    private List<String> listed(int typeRow) {
        return texts(typeRow(typeRow).findViewById(R.id.recyclerview_ble_device), R.id.txt_device_name);
    }

    /** Opens the listed device of one type on FragmentBleConnect. */
    private void openListed(int typeRow) {
        RecyclerView devices = typeRow(typeRow).findViewById(R.id.recyclerview_ble_device);
        devices.getChildAt(0).performClick();
        idle();
    }

    @Test
    public void operationScreensShowLiveValuesSetResistanceAndSaveTheGameDevice() throws Exception {
        start(true);
        click(R.id.BleConnect);
        click(R.id.manageDevices);
        assertTrue(screen() instanceof FragmentBleConnect);
        // ViewModelProvider on the activity returns the same activity-scoped instance the
        // fragments use, so the saved game devices can be read from it.
        mainViewModel viewModel = new ViewModelProvider(activity).get(mainViewModel.class);

        scanType(0, sensors.fitnessMachine);
        openListed(0);
        assertTrue(screen() instanceof fragment_FM_operation);
        Sensor trainer = sensors.fitnessMachine;
        // The trainer screen subscribes to both indoor bike data and machine status before the
        // test sends power.
        waitUntil("trainer notifying", () -> trainer.isSubscribed(Sensor.INDOOR_BIKE_DATA) && trainer.isSubscribed(Sensor.FM_STATUS));
        trainer.setPower(180).notifyMeasurement();
        idle();
        assertEquals("180", text(R.id.txtPowerValue));
        ((EditText) activity.findViewById(R.id.editTextTextPersonName)).setText("0414");
        // No write is expected yet, as the next assertions confirm.
        click(R.id.btnSetResistance);   // the first press switches the control point's indications on
        waitUntil("control point indicating", () -> trainer.isSubscribed(Sensor.FM_CONTROL_POINT));
        assertEquals(0, trainer.getControlPointWrites().size());
        click(R.id.btnSetResistance);
        assertEquals("写数据成功", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new byte[]{0x04, 0x14}, trainer.getControlPointWrites().get(0));
        // The trainer's control point reply and status notification are shown as hex strings.
        assertEquals("800401", text(R.id.txtStatus));
        assertEquals("0714", text(R.id.txtStatusValue));
        // Set device stores the trainer as the view model's game FM device and sets currentDevice
        // to the value checked below.
        click(R.id.btnSetDevice);
        assertEquals(trainer.getMac(), viewModel.getGameDeviceFM().getMac());
        assertEquals("17", currentDevice.getCurrentDeviceBle());
        back();

        // The battery level is set before the scan so the app can read it when it connects.
        sensors.heartRate.setBattery(64);
        scanType(4, sensors.heartRate);
        openListed(4);
        assertTrue(screen() instanceof fragment_HR_operation);
        waitUntil("strap notifying", () -> sensors.heartRate.isSubscribed(Sensor.HEART_RATE_MEASUREMENT));
        sensors.heartRate.setHeartRate(66).notifyMeasurement();
        idle();
        assertEquals("64", text(R.id.txtBattery));
        assertEquals("66", text(R.id.txtHeartRate));
        // a strap that reports sensor contact (flags 0x06) and one with a 16-bit value (flags 0x01)
        sensors.heartRate.send(Sensor.HEART_RATE_MEASUREMENT, new byte[]{0x06, 77});
        idle();
        assertEquals("77", text(R.id.txtHeartRate));
        // Flag bit 0 set means a 16-bit little-endian value: 0x2C + 0x01 * 256 = 44 + 256 = 300.
        // With 0x06, bit 0 is clear, so the single byte 77 is read.
        sensors.heartRate.send(Sensor.HEART_RATE_MEASUREMENT, new byte[]{0x01, 0x2C, 0x01});
        idle();
        assertEquals("300", text(R.id.txtHeartRate));
        click(R.id.btnSetDevice);
        assertEquals(sensors.heartRate.getMac(), viewModel.getGameDeviceHR().getMac());
        back();

        sensors.speedCadence.setBattery(57);
        // The rider's wheel is saved before the scan so the speed screen can compute speed from
        // it.
        SaveSharedPreference.setPrefSpeedDiameter(activity, "2288"); // the rider's saved wheel
        scanType(2, sensors.speedCadence);
        // The combined speed and cadence sensor also appears in the cadence row at position 3.
        assertEquals("a speed and cadence sensor is listed as both", List.of(sensors.speedCadence.getName()), listed(3));
        openListed(2);
        assertTrue(screen() instanceof fragment_CSC_operation);
        waitUntil("speed sensor notifying", () -> sensors.speedCadence.isSubscribed(Sensor.CSC_MEASUREMENT));
        sensors.speedCadence.setWheelCircumference(2288).setSpeed(36).setCadence(75).advance(4).notifyMeasurement();
        sensors.speedCadence.advance(4).notifyMeasurement();
        idle();
        assertEquals("57", text(R.id.txtBatteryValue));
        assertEquals("75", text(R.id.txtCadenceValue));
        // This screen shows the speed as a whole number, unlike the "36.0" on the list row.
        assertEquals("36", text(R.id.txtSpeedValue));
    }

    /** The app goes to the background (activity stopped) and comes back. */
    private void awayAndBack() {
        // Pausing and stopping, then restarting and resuming, moves the screens' view-lifecycle
        // observers to inactive and back, as a trip to the background would.
        controller.pause().stop();
        idle();
        controller.restart().resume();
        idle();
    }

    @Test
    public void operationScreensUpdateAgainAfterTheAppComesBackAndLetGoWhenLeft() throws Exception {
        start(true);
        click(R.id.BleConnect);
        click(R.id.manageDevices);
        mainViewModel viewModel = new ViewModelProvider(activity).get(mainViewModel.class);

        scanType(1, sensors.power);
        openListed(1);
        assertTrue(screen() instanceof fragment_CP_operation);
        waitUntil("power notifying", () -> sensors.power.isSubscribed(Sensor.CYCLING_POWER_MEASUREMENT));
        sensors.power.setPower(210).notifyMeasurement();
        idle();
        assertEquals("210", text(R.id.txtPowerValue));
        awayAndBack();
        sensors.power.setPower(230).notifyMeasurement();
        idle();
        assertEquals("230", text(R.id.txtPowerValue));
        back();
        // hasObservers false shows the observer was removed together with the screen's view, not
        // left attached to the activity.
        assertFalse("the power screen's observer goes with it", viewModel.getCyclingPower().hasObservers());

        scanType(4, sensors.heartRate);
        openListed(4);
        waitUntil("strap notifying", () -> sensors.heartRate.isSubscribed(Sensor.HEART_RATE_MEASUREMENT));
        awayAndBack();
        sensors.heartRate.setHeartRate(91).notifyMeasurement();
        idle();
        assertEquals("91", text(R.id.txtHeartRate));
        back();

        SaveSharedPreference.setPrefSpeedDiameter(activity, "2288");
        scanType(2, sensors.speedCadence);
        openListed(2);
        waitUntil("speed sensor notifying", () -> sensors.speedCadence.isSubscribed(Sensor.CSC_MEASUREMENT));
        sensors.speedCadence.setWheelCircumference(2288).setSpeed(36).setCadence(75).advance(4).notifyMeasurement();
        sensors.speedCadence.advance(4).notifyMeasurement();
        idle();
        // The distance is read before going away. LiveData hands the latest value to an observer
        // that becomes active again, and that redelivery must not add the last step a second time.
        String distance = text(R.id.txtDistanceValue);
        awayAndBack();
        assertEquals("a distance step is counted once", distance, text(R.id.txtDistanceValue));
        sensors.speedCadence.setCadence(60).advance(4).notifyMeasurement();
        idle();
        assertEquals("60", text(R.id.txtCadenceValue));
        back();

        scanType(0, sensors.fitnessMachine);
        openListed(0);
        waitUntil("trainer notifying", () -> sensors.fitnessMachine.isSubscribed(Sensor.INDOOR_BIKE_DATA));
        awayAndBack();
        sensors.fitnessMachine.setPower(190).notifyMeasurement();
        idle();
        assertEquals("190", text(R.id.txtPowerValue));
        back();
        // The trainer screen observes the same power LiveData as the power screen, so it too must
        // leave it without observers.
        assertFalse("the trainer screen's observer goes with it", viewModel.getCyclingPower().hasObservers());
    }

    @Test
    public void manageDevicesLetsGoOfItsViewAndScansInAReopenedApp() throws Exception {
        start(true);
        click(R.id.BleConnect);
        click(R.id.manageDevices);
        // The view model is taken from the first activity so that, after back, its FM list can be
        // shown to have no observers left.
        mainViewModel first = new ViewModelProvider(activity).get(mainViewModel.class);
        back();
        assertFalse("the left screen's observers go with its view", first.getFM_ble_device_list().hasObservers());

        // the app is closed and opened again in the same process: a new MainActivity and view model
        controller.pause().stop().destroy();
        launch();
        click(R.id.BleConnect);
        click(R.id.manageDevices);
        scanType(4, sensors.heartRate);
    }

    @Test
    public void withoutPermissionOrBluetoothTheAppAsksFirst() throws Exception {
        start(false);
        click(R.id.BleConnect);
        // Without permissions, opening BleConnect shows the permission dialog. Tapping a card then
        // only toasts and stays on ConnectBle.
        assertEquals("需要授权蓝牙和定位权限以搜索蓝牙设备,去开启权限?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(R.id.heart_device_layout);
        assertEquals("需要授权蓝牙和定位权限以搜索蓝牙设备", ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof ConnectBle);
        back();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN);
        BluetoothAdapter adapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // With the permissions now granted but the adapter off, opening BleConnect starts the
        // system request to enable Bluetooth.
        shadowOf(adapter).setEnabled(false);
        click(R.id.BleConnect);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
