/*
 * Shows a web page whose url comes from the fragment arguments. It uses a jsbridge web view whose
 * chrome client puts the page's own title in the header and drives the progress bar. The back
 * button pops the navigation stack.
 */
package com.cydavex.viscene.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.cydavex.viscene.R;
import com.cydavex.viscene.databinding.FragmentWebviewSimpleBinding;
import com.github.lzyzsd.jsbridge.DefaultHandler;

/**
 * 简单网页展示Fragment
 */
public class FragmentWebviewSimple extends Fragment {
    private String url, title;
    private FragmentWebviewSimpleBinding binding;

    public FragmentWebviewSimple() {
        super(R.layout.fragment_webview_simple);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentWebviewSimpleBinding.inflate(getLayoutInflater());
        // Navigating here without arguments leaves bundle null, and the next line then throws
        // NullPointerException.
        Bundle bundle = getArguments();
        url = bundle.getString("url");
        title = bundle.getString("title");
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Handles JavaScript bridge messages that have no named handler.
        binding.webView.setDefaultHandler(new DefaultHandler());
        binding.back.setOnClickListener(v -> {
            Navigation.findNavController(view).popBackStack();
        });
        binding.webView.setWebChromeClient(new WebChromeClient() {
            /**
             * 显示网页标题
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The header shows the title reported by the loaded page, replacing whatever the
                // header held before.
                binding.webviewTitle.setText(title);
            }

            /**
             * 更新加载进度条
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, matching a progress bar left at its default
                // maximum.
                binding.progressBar.setProgress(newProgress);
            }
        });
        // Loading starts only after the clients are set, so the first title and progress callbacks
        // are not missed.
        binding.webView.loadUrl(url);
    }
}
