// Replacement for FastBle (com.clj.fastble, not served here): only the members the app calls,
// written from its call sites on Android's own Bluetooth LE API.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Hears, on the main thread, whether notifications were switched on and then each notified value.
 */
public abstract class BleNotifyCallback {
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
