// Replacement for FastBle (com.clj.fastble, not served here): only the members the app calls,
// written from its call sites on Android's own Bluetooth LE API.
package com.clj.fastble.scan;

import java.util.UUID;

/**
 * What a scan looks for: devices advertising any of the service UUIDs (all devices when none
 * are given), and how long it runs before it stops by itself (0 = until cancelled).
 */
public class BleScanRuleConfig {
    private final UUID[] serviceUuids;
    private final long scanTimeOut;

    private BleScanRuleConfig(UUID[] serviceUuids, long scanTimeOut) {
        this.serviceUuids = serviceUuids;
        this.scanTimeOut = scanTimeOut;
    }

    public UUID[] getServiceUuids() {
        return serviceUuids;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {
        private UUID[] serviceUuids;
        private long scanTimeOut = 10000;

        public Builder setServiceUuids(UUID[] uuids) {
            serviceUuids = uuids;
            return this;
        }

        public Builder setScanTimeOut(long millis) {
            scanTimeOut = millis;
            return this;
        }

        public BleScanRuleConfig build() {
            return new BleScanRuleConfig(serviceUuids, scanTimeOut);
        }
    }
}
