// Replacement for FastBle (com.clj.fastble, not served here): only the members the app calls,
// written from its call sites on Android's own Bluetooth LE API.
package com.clj.fastble.scan;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleScanState;

/**
 * The scan that BleManager runs, seen from the screens that only need to stop it before they
 * connect.
 */
public class BleScanner {
    private static final BleScanner instance = new BleScanner();

    public static BleScanner getInstance() {
        return instance;
    }

    public BleScanState getScanState() {
        return BleManager.getInstance().getScanSate();
    }

    /**
     * Stops the running scan; its callback still hears onScanFinished with what was found.
     */
    public void stopLeScan() {
        BleManager.getInstance().cancelScan();
    }
}
