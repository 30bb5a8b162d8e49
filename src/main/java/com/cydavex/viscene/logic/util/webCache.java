package com.cydavex.viscene.logic.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;

/**
 * Clears what the app's web pages left behind: cookies, web storage and the HTTP cache.
 */
public class webCache {
    public static void clearCache(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // The removal is not awaited (null callback); flush then writes the cookie store to disk.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        WebStorage.getInstance().deleteAllData();
        // clearCache(true) clears the app-wide WebView cache, so a throwaway WebView is enough.
        // Call on the main thread, since it creates a WebView.
        WebView webView = new WebView(context);
        webView.clearCache(true);
        webView.destroy();
    }
}
