// Stand-in (host side, test classpath): one Bluetooth LE sensor, built on Robolectric's Bluetooth
// shadows. Values go out encoded as the Bluetooth GATT characteristic definitions say.
package standin.sensors;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A sensor in range of the phone: it advertises its primary service, accepts GATT connections
 * (connected once the main looper runs), offers its services for discovery, answers reads, keeps
 * what the app writes, and sends notifications/indications to every connection that switched them
 * on through the 0x2902 descriptor. Sending only reaches the app's callbacks once the test idles
 * the main looper.
 */
public final class Sensor {
    public static final UUID BATTERY_SERVICE = uuid16(0x180F);
    public static final UUID BATTERY_LEVEL = uuid16(0x2A19);
    public static final UUID INDOOR_BIKE_DATA = uuid16(0x2AD2);
    public static final UUID FM_CONTROL_POINT = uuid16(0x2AD9);
    public static final UUID FM_STATUS = uuid16(0x2ADA);
    public static final UUID CYCLING_POWER_MEASUREMENT = uuid16(0x2A63);
    public static final UUID CSC_MEASUREMENT = uuid16(0x2A5B);
    public static final UUID HEART_RATE_MEASUREMENT = uuid16(0x2A37);
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = uuid16(0x2902);

    public enum Kind {
        FITNESS_MACHINE(0x1826, INDOOR_BIKE_DATA),
        CYCLING_POWER(0x1818, CYCLING_POWER_MEASUREMENT),
        SPEED_CADENCE(0x1816, CSC_MEASUREMENT),
        HEART_RATE(0x180D, HEART_RATE_MEASUREMENT);

        public final int service16;
        public final UUID service;
        public final UUID measurement;

        Kind(int service16, UUID measurement) {
            this.service16 = service16;
            this.service = uuid16(service16);
            this.measurement = measurement;
        }
    }

    /** A 16-bit assigned number on the Bluetooth base UUID. */
    public static UUID uuid16(int value) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", value));
    }

    private final Kind kind;
    private final String name;
    private final String mac;
    private final int rssi;
    private final BluetoothDevice device;
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final Map<UUID, BluetoothGattCharacteristic> characteristics = new LinkedHashMap<>();
    private final List<Link> links = new ArrayList<>();
    private final Map<UUID, List<byte[]>> writes = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private int powerWatts;
    private double cadenceRpm;
    private double speedKmh;
    private int heartRateBpm;
    private int batteryPercent = 100;
    private int wheelCircumferenceMm = 2096;
    private boolean cscWheel = true;
    private boolean cscCrank = true;
    private long wheelRevolutions;
    private int wheelEventTime;
    private int crankRevolutions;
    private int crankEventTime;
    private double clockSeconds;
    private double wheelFraction;
    private double crankFraction;

    /** One GATT connection of the app to this sensor, and the CCC values it wrote. */
    private static final class Link {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final Map<UUID, byte[]> ccc = new HashMap<>();

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
        }
    }

    @SuppressWarnings("deprecation")
    Sensor(BluetoothAdapter adapter, Kind kind, String name, String mac, int rssi) {
        this.kind = kind;
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGatt);

        BluetoothGattService primary = new BluetoothGattService(kind.service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        if (kind == Kind.FITNESS_MACHINE) {
            addCharacteristic(primary, INDOOR_BIKE_DATA, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
            addCharacteristic(primary, FM_CONTROL_POINT,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_INDICATE);
            addCharacteristic(primary, FM_STATUS, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        } else {
            addCharacteristic(primary, kind.measurement, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        }
        BluetoothGattService battery = new BluetoothGattService(BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        addCharacteristic(battery, BATTERY_LEVEL,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        services.add(primary);
        services.add(battery);
        setBattery(batteryPercent);

        ScanResult advertisement = new ScanResult(device, ScanRecord.parseFromBytes(advertisingData()), rssi,
                SystemClock.elapsedRealtimeNanos());
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(advertisement);
    }

    private void addCharacteristic(BluetoothGattService service, UUID uuid, int properties) {
        int permissions = (properties & BluetoothGattCharacteristic.PROPERTY_READ) != 0 ? BluetoothGattCharacteristic.PERMISSION_READ : 0;
        if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
            permissions |= BluetoothGattCharacteristic.PERMISSION_WRITE;
        }
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties, permissions);
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(CLIENT_CHARACTERISTIC_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        service.addCharacteristic(c);
        characteristics.put(uuid, c);
    }

    /** Flags (LE general discoverable, no BR/EDR), the primary service's 16-bit UUID, the name. */
    private byte[] advertisingData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        out.write(3);
        out.write(0x03);
        out.write(kind.service16 & 0xFF);
        out.write(kind.service16 >> 8);
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        return out.toByteArray();
    }

    // ---- the link layer, through the shadows ----

    private void onNewGatt(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        for (BluetoothGattService service : services) {
            shadow.addDiscoverableService(service);
        }
        for (BluetoothGattCharacteristic c : characteristics.values()) {
            if (c.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG) != null) {
                shadow.allowCharacteristicNotification(c);
            }
        }
        Link link = new Link(gatt, shadow.getGattCallback());
        shadow.setGattCallback(new Relay(link));
        // The link comes up after connectGatt has returned, as it does over the air.
        main.post(() -> {
            if (!shadow.isClosed()) {
                shadow.notifyConnection(mac);
            }
        });
    }

    /**
     * Sits between the shadow GATT and the app's callback: it sees what the app writes and which
     * notifications it switches on, and passes everything on unchanged.
     */
    private final class Relay extends BluetoothGattCallback {
        private final Link link;

        Relay(Link link) {
            this.link = link;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (!links.contains(link)) {
                    links.add(link);
                }
            } else {
                links.remove(link);
            }
            link.app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            link.app.onServicesDiscovered(gatt, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            link.app.onCharacteristicRead(gatt, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value, int status) {
            link.app.onCharacteristicRead(gatt, c, value, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            if (status == BluetoothGatt.GATT_SUCCESS) {
                writes.computeIfAbsent(c.getUuid(), k -> new ArrayList<>()).add(value);
            }
            link.app.onCharacteristicWrite(gatt, c, status);
            if (status == BluetoothGatt.GATT_SUCCESS && FM_CONTROL_POINT.equals(c.getUuid())) {
                main.post(() -> answerControlPoint(link, value));
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
            link.app.onCharacteristicChanged(gatt, c);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value) {
            link.app.onCharacteristicChanged(gatt, c, value);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
            link.app.onDescriptorRead(gatt, d, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor d, int status, byte[] value) {
            link.app.onDescriptorRead(gatt, d, status, value);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS && CLIENT_CHARACTERISTIC_CONFIG.equals(d.getUuid()) && d.getValue() != null) {
                link.ccc.put(d.getCharacteristic().getUuid(), d.getValue().clone());
            }
            link.app.onDescriptorWrite(gatt, d, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            link.app.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            link.app.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            link.app.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            link.app.onPhyUpdate(gatt, txPhy, rxPhy, status);
        }

        @Override
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            link.app.onPhyRead(gatt, txPhy, rxPhy, status);
        }

        @Override
        public void onServiceChanged(BluetoothGatt gatt) {
            link.app.onServiceChanged(gatt);
        }
    }

    private static boolean enabled(Link link, UUID characteristic) {
        byte[] ccc = link.ccc.get(characteristic);
        return ccc != null && ccc.length > 0 && (ccc[0] & 0x03) != 0;
    }

    @SuppressWarnings("deprecation")
    private static void deliver(Link link, BluetoothGattCharacteristic c, byte[] value) {
        if (Build.VERSION.SDK_INT >= 33) {
            link.app.onCharacteristicChanged(link.gatt, c, value.clone());
        } else {
            link.app.onCharacteristicChanged(link.gatt, c);
        }
    }

    /**
     * FTMS: the control point answers the writer with an indication (0x80, request op code,
     * 0x01 success), and a change the procedure made is told on Fitness Machine Status.
     */
    private void answerControlPoint(Link link, byte[] request) {
        if (request.length == 0) {
            return;
        }
        int opCode = request[0] & 0xFF;
        // When the writer has not switched indications on, the write still succeeds here and
        // simply gets no answer, whereas FTMS has the server reject such a write with error 0xFD.
        if (links.contains(link) && enabled(link, FM_CONTROL_POINT)) {
            BluetoothGattCharacteristic cp = characteristics.get(FM_CONTROL_POINT);
            // The result is always 0x01, success, even where a real machine answers 0x02 (op code
            // not supported) or 0x05 (control not permitted before Request Control 0x00).
            byte[] response = {(byte) 0x80, (byte) opCode, 0x01};
            setValue(cp, response);
            deliver(link, cp, response);
        }
        int statusOpCode;
        switch (opCode) {
            case 0x01: statusOpCode = 0x01; break; // reset
            case 0x02: statusOpCode = 0x05; break; // target speed changed
            case 0x03: statusOpCode = 0x06; break; // target incline changed
            case 0x04: statusOpCode = 0x07; break; // target resistance level changed
            case 0x05: statusOpCode = 0x08; break; // target power changed
            case 0x07: statusOpCode = 0x04; break; // started or resumed
            case 0x08: statusOpCode = 0x02; break; // stopped or paused (parameter 1 stop, 2 pause)
            case 0x11: statusOpCode = 0x12; break; // indoor bike simulation parameters changed
            default: return;
        }
        byte[] status = new byte[opCode == 0x01 || opCode == 0x07 ? 1 : request.length];
        System.arraycopy(request, 0, status, 0, status.length);
        status[0] = (byte) statusOpCode;
        send(FM_STATUS, status);
    }

    @SuppressWarnings("deprecation")
    private static void setValue(BluetoothGattCharacteristic c, byte[] value) {
        c.setValue(value);
    }

    // ---- what the test sees and does ----

    public Kind getKind() {
        return kind;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public int getRssi() {
        return rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** At least one GATT connection of the app is up. */
    public boolean isConnected() {
        return !links.isEmpty();
    }

    /** Some connection switched notifications or indications of this characteristic on. */
    public boolean isSubscribed(UUID characteristic) {
        for (Link link : links) {
            if (enabled(link, characteristic)) {
                return true;
            }
        }
        return false;
    }

    /** Everything the app wrote to this characteristic, oldest first. */
    public List<byte[]> getWrites(UUID characteristic) {
        List<byte[]> list = writes.get(characteristic);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public List<byte[]> getControlPointWrites() {
        return getWrites(FM_CONTROL_POINT);
    }

    /** The sensor ends every connection (out of range, switched off). */
    public void disconnect() {
        for (Link link : new ArrayList<>(links)) {
            shadowOf(link.gatt).notifyDisconnection(mac);
        }
    }

    public Sensor setPower(int watts) {
        powerWatts = watts;
        return this;
    }

    public Sensor setCadence(double rpm) {
        cadenceRpm = rpm;
        return this;
    }

    public Sensor setSpeed(double kmh) {
        speedKmh = kmh;
        return this;
    }

    public Sensor setHeartRate(int bpm) {
        heartRateBpm = bpm;
        return this;
    }

    /** Also the value a read of Battery Level (0x2A19) returns. */
    public Sensor setBattery(int percent) {
        batteryPercent = percent;
        setValue(characteristics.get(BATTERY_LEVEL), new byte[]{(byte) percent});
        return this;
    }

    public Sensor setWheelCircumference(int millimetres) {
        wheelCircumferenceMm = millimetres;
        return this;
    }

    /** Which parts a CSC Measurement carries (a speed-only or cadence-only sensor); both by default. */
    public Sensor setCscData(boolean wheel, boolean crank) {
        cscWheel = wheel;
        cscCrank = crank;
        return this;
    }

    /** Cumulative wheel revolutions and the last wheel event time (1/1024 s, wraps at 65536). */
    public Sensor setWheelRevolutions(long revolutions, int lastEventTime) {
        wheelRevolutions = revolutions & 0xFFFFFFFFL;
        wheelEventTime = lastEventTime & 0xFFFF;
        return this;
    }

    /** Cumulative crank revolutions (wraps at 65536) and the last crank event time (1/1024 s). */
    public Sensor setCrankRevolutions(int revolutions, int lastEventTime) {
        crankRevolutions = revolutions & 0xFFFF;
        crankEventTime = lastEventTime & 0xFFFF;
        return this;
    }

    /**
     * Lets time pass at the current speed and cadence: the wheel and crank counters grow by the
     * whole revolutions made, and each event time becomes the moment of the last one.
     */
    public Sensor advance(double seconds) {
        double wheelRate = speedKmh / 3.6 * 1000.0 / wheelCircumferenceMm;
        if (wheelRate > 0) {
            double position = wheelFraction + wheelRate * seconds;
            long whole = (long) Math.floor(position);
            if (whole > 0) {
                double at = clockSeconds + (whole - wheelFraction) / wheelRate;
                setWheelRevolutions(wheelRevolutions + whole, (int) Math.round(at * 1024));
            }
            wheelFraction = position - whole;
        }
        double crankRate = cadenceRpm / 60.0;
        if (crankRate > 0) {
            double position = crankFraction + crankRate * seconds;
            long whole = (long) Math.floor(position);
            if (whole > 0) {
                double at = clockSeconds + (whole - crankFraction) / crankRate;
                setCrankRevolutions((int) (crankRevolutions + whole), (int) Math.round(at * 1024));
            }
            crankFraction = position - whole;
        }
        clockSeconds += seconds;
        return this;
    }

    /**
     * The sensor's measurement as it goes over the air, little-endian:
     * <ul>
     * <li>Indoor Bike Data 0x2AD2: flags 0x0044 (speed present, cadence, power), speed uint16
     * 0.01 km/h, cadence uint16 0.5 rpm, power sint16 W;</li>
     * <li>Cycling Power Measurement 0x2A63: flags 0x0020 (crank data), power sint16 W, cumulative
     * crank revolutions uint16, last crank event time uint16 1/1024 s;</li>
     * <li>CSC Measurement 0x2A5B: flags uint8 (bit 0 wheel, bit 1 crank), wheel revolutions uint32
     * + last wheel event time uint16, crank revolutions uint16 + last crank event time uint16;</li>
     * <li>Heart Rate Measurement 0x2A37: flags 0x00 and bpm uint8 (flags 0x01 and uint16 above
     * 255).</li>
     * </ul>
     */
    public byte[] measurement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        switch (kind) {
            case FITNESS_MACHINE:
                uint16(out, 0x0044);
                uint16(out, (int) Math.round(speedKmh * 100));
                uint16(out, (int) Math.round(cadenceRpm * 2));
                uint16(out, powerWatts);
                break;
            case CYCLING_POWER:
                uint16(out, 0x0020);
                uint16(out, powerWatts);
                uint16(out, crankRevolutions);
                uint16(out, crankEventTime);
                break;
            case SPEED_CADENCE:
                out.write((cscWheel ? 0x01 : 0) | (cscCrank ? 0x02 : 0));
                if (cscWheel) {
                    uint16(out, (int) (wheelRevolutions & 0xFFFF));
                    uint16(out, (int) (wheelRevolutions >>> 16));
                    uint16(out, wheelEventTime);
                }
                if (cscCrank) {
                    uint16(out, crankRevolutions);
                    uint16(out, crankEventTime);
                }
                break;
            case HEART_RATE:
                if (heartRateBpm > 255) {
                    out.write(0x01);
                    uint16(out, heartRateBpm);
                } else {
                    out.write(0x00);
                    out.write(heartRateBpm);
                }
                break;
        }
        return out.toByteArray();
    }

    private static void uint16(ByteArrayOutputStream out, int value) {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    /** Sends the current measurement; false when no connection has it switched on. */
    public boolean notifyMeasurement() {
        return send(kind.measurement, measurement());
    }

    /** Sends Battery Level (uint8 %). */
    public boolean notifyBattery() {
        return send(BATTERY_LEVEL, new byte[]{(byte) batteryPercent});
    }

    /**
     * Sends a value of one of this sensor's characteristics (a notification or an indication,
     * as the connection switched it on) to every connection that switched it on.
     */
    public boolean send(UUID characteristic, byte[] value) {
        BluetoothGattCharacteristic c = characteristics.get(characteristic);
        if (c == null) {
            throw new IllegalArgumentException(name + " has no characteristic " + characteristic);
        }
        setValue(c, value);
        boolean sent = false;
        // Indications go out like notifications, without waiting for the app's confirmation, so
        // several can be under way at once, which ATT does not allow over the air.
        for (Link link : new ArrayList<>(links)) {
            if (enabled(link, characteristic)) {
                deliver(link, c, value);
                sent = true;
            }
        }
        return sent;
    }
}
