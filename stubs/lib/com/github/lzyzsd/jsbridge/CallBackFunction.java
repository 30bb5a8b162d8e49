// Replacement for com.github.lzyzsd.jsbridge.CallBackFunction (JsBridge, not served here).
package com.github.lzyzsd.jsbridge;

/** Carries a handler's reply back to the page. */
public interface CallBackFunction {
    void onCallBack(String data);
}
