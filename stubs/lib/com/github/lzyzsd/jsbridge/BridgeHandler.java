// Replacement for com.github.lzyzsd.jsbridge.BridgeHandler (JsBridge, not served here).
package com.github.lzyzsd.jsbridge;

/** Answers a message the page sends through the bridge. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
