// Replacement for com.github.lzyzsd.jsbridge.BridgeWebView (JsBridge, not served here):
// a WebView that loads what it is given and passes the page's bridge messages to its default handler.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The page sends a message with {@code AndroidBridge.send(data, callbackName)}; the default handler
 * answers it, and the answer is passed to the page's global function {@code callbackName} (if given).
 */
public class BridgeWebView extends WebView {
    private BridgeHandler defaultHandler = new DefaultHandler();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // Pages reach this stub through AndroidBridge.send; JsBridge itself gives pages an
        // injected WebViewJavascriptBridge object instead.
        addJavascriptInterface(new Bridge(), "AndroidBridge");
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    private class Bridge {
        @JavascriptInterface
        public void send(final String data, final String callbackName) {
            // JavaScript interface calls arrive on a background thread; handlers run on the UI thread.
            post(() -> {
                BridgeHandler handler = defaultHandler;
                if (handler == null) {
                    return;
                }
                handler.handler(data, reply -> {
                    if (callbackName != null && !callbackName.isEmpty()) {
                        evaluateJavascript(callbackName + "(" + JSONObject.quote(reply) + ")", null);
                    }
                });
            });
        }
    }
}
