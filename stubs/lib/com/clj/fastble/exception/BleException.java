// Replacement for FastBle (com.clj.fastble, not served here): only the members the app calls,
// written from its call sites on Android's own Bluetooth LE API.
package com.clj.fastble.exception;

/**
 * Why a connect or a GATT operation failed: a kind (timeout, a GATT status, anything else) and a
 * readable description.
 */
public class BleException {
    public static final int CODE_TIMEOUT = 1;
    public static final int CODE_GATT = 2;
    public static final int CODE_OTHER = 3;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException(" + code + "): " + description;
    }
}
