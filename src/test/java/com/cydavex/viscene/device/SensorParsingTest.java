package com.cydavex.viscene.device;

import android.bluetooth.BluetoothGattCharacteristic;

import com.clj.fastble.data.BleDevice;
import com.cydavex.viscene.logic.model.Ble.BleDataCSC;
import com.cydavex.viscene.logic.model.Ble.VisBleDevice;
import com.cydavex.viscene.logic.model.Ble.VisBleDevice.VisBleDeviceType;
import com.cydavex.viscene.ui.device.DeviceManager;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

import standin.sensors.Sensor;
import standin.sensors.Sensors;

import static org.junit.Assert.assertEquals;

/** The measurement rules: FTMS indoor bike data, cycling power and heart rate through DeviceManager; CSC through BleDataCSC. */
public class SensorParsingTest extends SensorTestBase {
    /** A CSC Measurement: flags, then each present field little-endian with its byte width. */
    private static BleDataCSC csc(int flags, long... fields) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(flags);
        // With flags bit 0 set, the fields are wheel (32-bit count, 16-bit time) and then crank
        // (16, 16). With bit 0 clear, the fields are laid out as crank data only, whatever bit 1
        // says.
        int[] widths = (flags & 1) != 0 ? new int[]{4, 2, 2, 2} : new int[]{2, 2};
        for (int i = 0; i < fields.length; i++) {
            for (int b = 0; b < widths[i]; b++) {
                // This writes byte b of the field as bits 8b to 8b+7, low byte first. For example,
                // 0x00012345 at width 4 becomes 45 23 01 00.
                out.write((int) (fields[i] >> (8 * b)) & 0xFF);
            }
        }
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(Sensor.CSC_MEASUREMENT,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        c.setValue(out.toByteArray());
        return BleDataCSC.decodeDataCSC(c);
    }

    @Test
    public void cscWheelAndCrankDataWithRollovers() {
        // wheel only: a 32-bit count above 16 bits
        BleDataCSC last = csc(0x01, 0x00012345L, 1024);
        // The count keeps its bits above 16, so the decoder reads all 4 bytes.
        assertEquals(0x12345L, last.getWheelCycles());
        BleDataCSC now = csc(0x01, 0x00012349L, 2048);
        // The event times differ by 1024 units of 1/1024 s, which is 1 s. With a 2096 mm wheel, 4
        // turns give 8.384 m/s and 8.384 m.
        now.calculateDataCSC(last, 2096);
        assertEquals(4 * 2.096, now.getSpeed(), 1e-9);   // 4 turns in 1 s
        assertEquals(4 * 2.096, now.getDistance(), 1e-9);

        // the wheel count wraps at 2^32 and the event time at 65536 (counters as decoded)
        last = new BleDataCSC(0xFFFFFFFEL, 65000, 0, 0);
        // The count goes from 0xFFFFFFFE to 2, which is 4 turns. The time goes from 65000 to 1512
        // ((65000 + 2048) & 0xFFFF), which is 2048 units or 2 s.
        now = new BleDataCSC(0x00000002L, (65000 + 2048) & 0xFFFF, 0, 0);
        now.calculateDataCSC(last, 2000);
        assertEquals(4 * 2.0 / 2, now.getSpeed(), 1e-9);   // 4 turns in 2 s

        // crank only: the count and the event time both wrap at 65536
        last = csc(0x02, 65535, 65400);
        // The crank goes from 65535 to 1, which is 2 turns. The time goes up by 512 units, which
        // is 0.5 s. 2 / 0.5 × 60 gives 240 rpm.
        now = csc(0x02, 1, (65400 + 512) & 0xFFFF);
        now.calculateDataCSC(last, 2096);
        assertEquals(240, now.getCadence());   // 2 turns in 0.5 s

        // wheel and crank: the crank data follows the wheel data
        last = csc(0x03, 100000, 4096, 500, 3072);
        // The wheel makes 5 turns in 1024 units, which is 10.48 m/s. The crank makes 2 turns in
        // 1024 units, which is 120 rpm.
        now = csc(0x03, 100005, 5120, 502, 4096);
        now.calculateDataCSC(last, 2096);
        assertEquals(5 * 2.096, now.getSpeed(), 1e-9);
        assertEquals(120, now.getCadence());
        // The type is read from the flags byte alone. 3 means wheel and crank data are both
        // present.
        assertEquals("踏频速度二合一", BleDataCSC.determineType(
                new BluetoothGattCharacteristic(Sensor.CSC_MEASUREMENT, 0, 0) {{ setValue(new byte[]{3}); }}));

        // a speed above 27 m/s is taken for a glitch
        now = csc(0x01, 100020, 5120);
        now.calculateDataCSC(csc(0x01, 100000, 4096), 2096);
        assertEquals(0, now.getSpeed(), 0);
    }

    private VisBleDevice connect(Sensor sensor, VisBleDeviceType type) throws Exception {
        VisBleDevice device = new VisBleDevice(type, new BleDevice(sensor.getDevice(), sensor.getRssi(), null, 0));
        DeviceManager.getInstance().toConnectDevice(device);
        // Until the measurement characteristic is subscribed, sensor notifications reach nothing.
        waitUntil(sensor.getName() + " notifying", () -> sensor.isSubscribed(sensor.getKind().measurement));
        return device;
    }

    private int send(Sensor sensor, VisBleDevice device) {
        sensor.notifyMeasurement();
        // This runs the main looper so the notification has been handled before the value is read.
        idle();
        return device.getDeviceValue();
    }

    /**
     * Raw payload: each int keeps only its low 8 bits.
     */
    private int send(Sensor sensor, VisBleDevice device, int... bytes) {
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            value[i] = (byte) bytes[i];
        }
        sensor.send(sensor.getKind().measurement, value);
        idle();
        return device.getDeviceValue();
    }

    @Test
    public void powerAndHeartRateMeasurements() throws Exception {
        sensors = Sensors.switchOn();
        VisBleDevice trainer = connect(sensors.fitnessMachine, VisBleDeviceType.DeviceType_FM);
        VisBleDevice power = connect(sensors.power, VisBleDeviceType.DeviceType_Power);
        VisBleDevice heart = connect(sensors.heartRate, VisBleDeviceType.DeviceType_Heart);

        // FTMS indoor bike data: instantaneous power after speed and cadence
        assertEquals(300, send(sensors.fitnessMachine.setSpeed(32.5).setCadence(88).setPower(300), trainer));
        // cycling power: a reading of 1800 W or more counts as 1800
        assertEquals(645, send(sensors.power.setPower(645), power));
        // 2100 W is read as 1800.
        assertEquals(1800, send(sensors.power.setPower(2100), power));
        // heart rate: uint8, or uint16 when bit 0 of the flags is set
        assertEquals(72, send(sensors.heartRate.setHeartRate(72), heart));
        // Flags 0x10 give a uint8 rate of 64 and then one RR interval, 0x0400. The reading stays
        // 64.
        assertEquals(64, send(sensors.heartRate, heart, 0x10, 64, 0x00, 0x04));   // + an RR interval
        // Flag bit 0 gives a little-endian uint16: 151, 0x00 reads as 151.
        assertEquals(151, send(sensors.heartRate, heart, 0x01, 151, 0x00));
    }
}
