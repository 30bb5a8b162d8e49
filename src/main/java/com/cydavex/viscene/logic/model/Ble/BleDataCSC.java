/*
 * Decodes Cycling Speed and Cadence measurement packets and turns two successive samples into
 * speed, cadence and distance. determineType and decodeDataCSC both branch on the flags byte at
 * offset 0 and read fixed little-endian fields after it. decodeDataCSC returns an object that
 * holds only the raw cumulative counters and event times in 1/1024 s ticks. calculateDataCSC must
 * then be called on that object with the previous sample to fill in cadence, speed, distance,
 * duration and timeStamp, which stay zero until then.
 */
package com.cydavex.viscene.logic.model.Ble;

import android.bluetooth.BluetoothGattCharacteristic;

public final class BleDataCSC {

    /**
     * Raw values as sent. Wheel revolutions are a 32-bit cumulative count and the last wheel event
     * time is 16-bit; crank revolutions and crank time are both 16-bit. Any field the packet lacks
     * stays 0.
     */
    private final long wheelCycles;
    private final long wheelInterval;
    private final long cadenceCycles;
    private final long cadenceInterval;

    /**
     * Derived in calculateDataCSC: cadence in rpm, speed in m/s and distance in metres since the
     * previous sample.
     */
    private long cadence;     //  踏频
    private double speed;    //     车速
    private double distance;     //  踩踏距离

    /**
     * Seconds between the previous and current wheel events, and the wall-clock millis at which
     * calculateDataCSC ran.
     */
    private double duration;
    private long timeStamp;

    public BleDataCSC(long wheelCycles, long wheelInterval, long cadenceCycles, long cadenceInterval) {
        this.wheelCycles = wheelCycles;
        this.wheelInterval = wheelInterval;
        this.cadenceCycles = cadenceCycles;
        this.cadenceInterval = cadenceInterval;

        cadence = 0L;
        speed = 0.00d;
        distance = 0.00d;
        duration = 0.00d;
        timeStamp = 0L;
    }

    public long getWheelCycles() {
        return wheelCycles;
    }

    public long getWheelInterval() {
        return wheelInterval;
    }

    public long getCadenceCycles() {
        return cadenceCycles;
    }

    public long getCadenceInterval() {
        return cadenceInterval;
    }

    public long getCadence() {
        return cadence;
    }

    public double getSpeed() {
        return speed;
    }

    public double getDistance() {
        return distance;
    }

    public double getDuration() {
        return duration;
    }


    public long getTimeStamp() {
        return timeStamp;
    }

    private static final String deviceSpeed = "单速度";
    private static final String deviceCadence = "单踏频";
    private static final String deviceCadenceAndSpeed = "踏频速度二合一";

    /**
     * Flag values that differ only in the 0x04 bit map to the same type. Bit 0 means wheel data
     * and bit 1 means crank data. Any other value, such as 0x00 or 0x04 alone, returns null.
     */
    public static String determineType(BluetoothGattCharacteristic characteristic) {
        int flags = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        String deviceType = null;
        switch (flags) {
            case 0x01:
            case 0x05:
                deviceType = deviceSpeed;
                break;
            case 0x02:
            case 0x06:
                deviceType = deviceCadence;
                break;
            case 0x03:
            case 0x07:
                deviceType = deviceCadenceAndSpeed;
                break;
        }
        return deviceType;
    }

    public static BleDataCSC decodeDataCSC(BluetoothGattCharacteristic characteristic) {
        long wheelCycles = 0, wheelInterval = 0, cadenceCycles = 0, cadenceInterval = 0;
        int flags = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        // With wheel data, revolutions are a UINT32 at offset 1 and the event time a UINT16 at 5,
        // and crank revolutions and time follow at 7 and 9. Without wheel data they start at 1 and
        // 3. Unlisted flags leave every counter at 0.
        switch (flags) {
            case 0x01:
            case 0x05:
                wheelCycles = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 1);
                wheelInterval = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 5);
                // Pads the count to eight hex digits and rebuilds it as high 16 bits × 65536 + low
                // 16 bits. For example, 128000 is "0001f400", which gives 1 × 65536 + 62464 =
                // 128000.
                String cycle = Long.toHexString(wheelCycles);
                if (cycle.length() < 8) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < (8 - cycle.length()); i++) {
                        sb.append("0");
                    }
                    cycle = sb.toString() + cycle;
                }
                wheelCycles = Long.parseLong(cycle.substring(0, 4), 16) * 65536 + Long.parseLong(cycle.substring(4), 16);
                break;
            case 0x02:
            case 0x06:
                cadenceCycles = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1);
                cadenceInterval = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 3);
                break;
            case 0x03:
            case 0x07:
                wheelCycles = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 1);
                wheelInterval = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 5);
                cadenceCycles = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 7);
                cadenceInterval = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 9);
                // Same eight-digit hex split and recombination as in the speed-only branch.
                String wheelStr = Long.toHexString(wheelCycles);
                if (wheelStr.length() < 8) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < (8 - wheelStr.length()); i++) {
                        sb.append("0");
                    }
                    wheelStr = sb.toString() + wheelStr;
                }
                wheelCycles = Long.parseLong(wheelStr.substring(0, 4), 16) * 65536 + Long.parseLong(wheelStr.substring(4), 16);
                break;
        }
        return new BleDataCSC(wheelCycles, wheelInterval, cadenceCycles, cadenceInterval);
    }

    /**
     * Takes the previous decoded sample, which must be non-null, and the wheel circumference in
     * millimetres.
     */
    public void calculateDataCSC(BleDataCSC lastDataCSC, int wheelCircumference/*mm*/) {

        double timeDiff = 0.00d;
        double distance = 0.00d;

        double speed = 0.00d;
        long cadence = 0L;

        long wheelCount = wheelCycles;
        long wheelTime = wheelInterval;
        long cadenceCount = cadenceCycles;
        long cadenceTime = cadenceInterval;

        // When a counter is below its previous value, the code assumes one rollover: it adds 65536
        // for 16-bit fields and 2^32 for wheel revolutions. For example, previous crank time 65000
        // and current 500 give 500 + 65536 − 65000 = 1036 ticks, about 1.01 s.
        if (cadenceTime < lastDataCSC.getCadenceInterval()) cadenceTime += 65536L;
        if (cadenceCount < lastDataCSC.getCadenceCycles()) cadenceCount += 65536L;
        double cadenceTimeDiff = ((double) cadenceTime - lastDataCSC.getCadenceInterval()) / 1024.00d; // s
        if (wheelTime < lastDataCSC.getWheelInterval()) wheelTime += 65536L;
        if (wheelCount < lastDataCSC.getWheelCycles()) wheelCount += 4294967296L;
        // A previous wheel count or wheel time of 0 counts as no baseline, so distance and time
        // come out as 0. Example: 3 revolutions × 2100 mm = 6.3 m over 2048 ticks (2 s) gives 3.15
        // m/s.
        distance = lastDataCSC.getWheelCycles() > 0 ? ((double) wheelCount - lastDataCSC.getWheelCycles()) * wheelCircumference / 1000.0d : 0;
        timeDiff = lastDataCSC.getWheelInterval() > 0 ? ((double) wheelTime - lastDataCSC.getWheelInterval()) / 1024.00d : 0;

        speed = timeDiff > 0 ? distance / timeDiff : 0; // m/s
        // A speed of 27 m/s or more is dropped together with its time and distance.
        if (speed >= 27) {
            speed = 0.00d;
            timeDiff = 0.00d;
            distance = 0.00d;
        }

        // Rounded revolutions per minute. For example, 2 revolutions over 1036 ticks gives
        // round(118.6) = 119. A zero crank time difference gives 0.
        cadence = cadenceTimeDiff > 0 ? Math.round(((double) cadenceCount - lastDataCSC.getCadenceCycles()) * 60 / cadenceTimeDiff) : 0;

        this.cadence = cadence; //  踏频
        this.speed = speed; // m/s   车速
        this.distance = distance;   // m   踩踏距离

        // Reuses the wheel time difference, so duration is 0 whenever the speed was dropped or no
        // wheel baseline existed.
        this.duration = timeDiff;
        this.timeStamp = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "BleDataCSC{" +
                "wheelCycles=" + wheelCycles +
                ", wheelInterval=" + wheelInterval +
                ", cadenceCycles=" + cadenceCycles +
                ", cadenceInterval=" + cadenceInterval +
                ", cadence=" + cadence +
                ", speed=" + speed +
                ", distance=" + distance +
                ", duration=" + duration +
                ", timeStamp=" + timeStamp +
                '}';
    }

}
