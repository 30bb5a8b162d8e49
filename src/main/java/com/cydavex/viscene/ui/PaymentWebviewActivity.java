/*
 * Opens the payment page for one route in a jsbridge web view. The page url combines the server
 * url, a fixed payment path, the vtrackId intent extra and the stored user id. Back closes the
 * activity.
 */
package com.cydavex.viscene.ui;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.cydavex.viscene.Constants;
import com.cydavex.viscene.R;
import com.cydavex.viscene.logic.model.record.User;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.util.mApplication;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;

public class PaymentWebviewActivity extends AppCompatActivity {
    /**
     * The path already ends with "?", so the parameters are appended directly.
     */
    private static String paymentUrl = "/public/vsys/pay/toPayment?";
    private String vtrackId;
    BridgeWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dailog_payment_webview);
        // A missing extra gives null, and string concatenation then writes the text null into the
        // url.
        vtrackId = getIntent().getStringExtra("vtrackId");
        initViews();
        showViews();
    }

    private void initViews() {
        ((ImageView)findViewById(R.id.back)).setOnClickListener(view -> {
            PaymentWebviewActivity.this.finish();
        });
        webView = (BridgeWebView) findViewById(R.id.webView);
    }

    private void showViews() {
        webView.setDefaultHandler(new DefaultHandler());
        // Both callbacks are empty, so page titles and progress are ignored on this screen.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        // Uses the saved user; the url carries that user's id as vsysUserId.
        User user = SaveSharedPreference.getUserInfo(mApplication.getContext());
        String userId = user.getUserId();
        // Example: server url S, route R1 and user U1 give
        // S/public/vsys/pay/toPayment?vsysRouteId=R1&vsysUserId=U1&from=Internal.
        String url = Constants.serverUrl + paymentUrl + "vsysRouteId=" + vtrackId +"&vsysUserId=" + userId + "&from=Internal";
        webView.loadUrl(url);
    }
}
