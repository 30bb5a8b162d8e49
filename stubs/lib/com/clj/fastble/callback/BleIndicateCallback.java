// Replacement for FastBle (com.clj.fastble, not served here): only the members the app calls,
// written from its call sites on Android's own Bluetooth LE API.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Hears, on the main thread, whether indications were switched on and then each indicated value.
 */
public abstract class BleIndicateCallback {
    public abstract void onIndicateSuccess();

    public abstract void onIndicateFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
