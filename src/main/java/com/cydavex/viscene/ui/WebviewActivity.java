/*
 * Shows a web page in a BridgeWebView: the launching Intent supplies the address in its "url"
 * extra, the page's own title and load progress are mirrored into the header TextView and
 * ProgressBar, and the back button closes the activity.
 */
package com.cydavex.viscene.ui;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cydavex.viscene.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;

public class WebviewActivity extends AppCompatActivity {
    private String url;
    private String title;
    BridgeWebView webView;
    ImageButton back;
    TextView webviewTitle;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        url=getIntent().getStringExtra("url");
        title=getIntent().getStringExtra("title");

        // initViews must run before showViews, and both after setContentView, because showViews
        // dereferences the view fields that findViewById fills from the inflated layout.
        initViews();
        showViews();
    }


    private void initViews(){
        webviewTitle=findViewById(R.id.webview_title);
        webView=findViewById(R.id.webView);
        back=findViewById(R.id.back);
        progressBar=findViewById(R.id.progressBar);
    }

    private void showViews(){
        webView.setDefaultHandler(new DefaultHandler());
        back.setOnClickListener(v -> {
            finish();
        });
        // The chrome client's callbacks replace the header text with each title the page reports
        // and move the bar to the reported 0–100 progress value.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                webviewTitle.setText(title);
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
        webView.loadUrl(url);

    }

}
