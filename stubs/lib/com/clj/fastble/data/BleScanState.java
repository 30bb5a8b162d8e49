// Replacement for FastBle (com.clj.fastble, not served here): only the members the app calls,
// written from its call sites on Android's own Bluetooth LE API.
package com.clj.fastble.data;

/**
 * Whether a scan started through BleManager is running.
 */
public enum BleScanState {
    STATE_IDLE,
    STATE_SCANNING
}
