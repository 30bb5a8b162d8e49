// Replacement for FastBle (com.clj.fastble, not served here): only the members the app calls,
// written from its call sites on Android's own Bluetooth LE API.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

/**
 * A remote device as a scan found it (or as built from a MAC): the BluetoothDevice, the RSSI and
 * the advertised bytes. Devices are told apart by MAC.
 */
public class BleDevice {
    private final BluetoothDevice mDevice;
    private final int mRssi;
    private final byte[] mScanRecord;
    private final long mTimestampNanos;

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
        mDevice = device;
        mRssi = rssi;
        mScanRecord = scanRecord;
        mTimestampNanos = timestampNanos;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public String getMac() {
        return mDevice == null ? null : mDevice.getAddress();
    }

    public String getName() {
        return mDevice == null ? null : mDevice.getName();
    }

    public int getRssi() {
        return mRssi;
    }
}
