// Replacement for FastBle (com.clj.fastble, not served here): only the members the app calls,
// written from its call sites on Android's own Bluetooth LE API.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Hears the end of a characteristic write on the main thread. The data goes in one packet, so
 * current and total are both 1.
 */
public abstract class BleWriteCallback {
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
