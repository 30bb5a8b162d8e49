// Stand-in (host side, test classpath): the Bluetooth LE sensors the app connects to, one of each
// kind, built on Robolectric's Bluetooth shadows. Not part of the app.
package standin.sensors;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * Switches the stand-in sensors on for the running test: the phone gets Bluetooth LE and has it
 * on, and four sensors are in range, advertising their service (scans whose filter matches find
 * them) and answering connections, service discovery, reads, writes, notifications and indications.
 * <pre>
 *   Sensors sensors = Sensors.switchOn();
 *   sensors.power.setPower(250).notifyMeasurement();   // then idle the main looper
 * </pre>
 * Call it again in each test (Robolectric resets Bluetooth between tests).
 */
public final class Sensors {
    private static Sensors current;

    /** Fitness machine 0x1826 (indoor bike data, control point, status) + battery. */
    public final Sensor fitnessMachine;
    /** Cycling power 0x1818 + battery. */
    public final Sensor power;
    /** Cycling speed and cadence 0x1816 (wheel and crank data) + battery. */
    public final Sensor speedCadence;
    /** Heart rate 0x180D + battery. */
    public final Sensor heartRate;

    private Sensors(BluetoothAdapter adapter) {
        fitnessMachine = new Sensor(adapter, Sensor.Kind.FITNESS_MACHINE, "Standin Trainer", "C0:FE:00:00:18:26", -58);
        power = new Sensor(adapter, Sensor.Kind.CYCLING_POWER, "Standin Power", "C0:FE:00:00:18:18", -64);
        speedCadence = new Sensor(adapter, Sensor.Kind.SPEED_CADENCE, "Standin Speed Cadence", "C0:FE:00:00:18:16", -71);
        // Each sensor's RSSI stays at this fixed value, unlike a real radio, where it changes from
        // one advertisement to the next.
        heartRate = new Sensor(adapter, Sensor.Kind.HEART_RATE, "Standin HR", "C0:FE:00:00:18:0D", -49);
    }

    public static Sensors switchOn() {
        return switchOn(RuntimeEnvironment.getApplication());
    }

    public static Sensors switchOn(Context context) {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        current = new Sensors(adapter);
        return current;
    }

    /** The sensors of the last switchOn. */
    public static Sensors get() {
        return current;
    }

    public List<Sensor> all() {
        return Arrays.asList(fitnessMachine, power, speedCadence, heartRate);
    }

    public Sensor byMac(String mac) {
        for (Sensor sensor : all()) {
            if (sensor.getMac().equalsIgnoreCase(mac)) {
                return sensor;
            }
        }
        return null;
    }
}
