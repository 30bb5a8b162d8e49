// Replacement for com.github.lzyzsd.jsbridge.DefaultHandler (JsBridge, not served here).
package com.github.lzyzsd.jsbridge;

/** The handler for bridge messages that name no other handler: it acknowledges them. */
public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
