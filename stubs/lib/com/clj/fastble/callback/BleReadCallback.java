// Replacement for FastBle (com.clj.fastble, not served here): only the members the app calls,
// written from its call sites on Android's own Bluetooth LE API.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Hears the value of a characteristic read, on the main thread.
 */
public abstract class BleReadCallback {
    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure(BleException exception);
}
