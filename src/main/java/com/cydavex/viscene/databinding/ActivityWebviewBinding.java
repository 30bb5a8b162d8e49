package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * Holds the views of the activity_webview layout: the top bar, the progress bar, the error panel
 * and the bridge web view.
 */
public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final Button errorButton;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final BridgeWebView webView;

  @NonNull
  public final ImageButton webViewRightButton;

  @NonNull
  public final RelativeLayout webViewTopLayout;

  @NonNull
  public final LinearLayout webviewContent;

  @NonNull
  public final TextView webviewTitle;

  private ActivityWebviewBinding(@NonNull LinearLayout rootView, @NonNull ImageButton back,
      @NonNull Button errorButton, @NonNull LinearLayout errorLayout,
      @NonNull ProgressBar progressBar, @NonNull BridgeWebView webView,
      @NonNull ImageButton webViewRightButton, @NonNull RelativeLayout webViewTopLayout,
      @NonNull LinearLayout webviewContent, @NonNull TextView webviewTitle) {
    this.rootView = rootView;
    this.back = back;
    this.errorButton = errorButton;
    this.errorLayout = errorLayout;
    this.progressBar = progressBar;
    this.webView = webView;
    this.webViewRightButton = webViewRightButton;
    this.webViewTopLayout = webViewTopLayout;
    this.webviewContent = webviewContent;
    this.webviewTitle = webviewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that attaching is a separate, optional step.
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.back;
      ImageButton back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.error_button;
      Button errorButton = rootView.findViewById(id);
      if (errorButton == null) {
        break missingId;
      }

      id = R.id.error_layout;
      LinearLayout errorLayout = rootView.findViewById(id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.webView;
      BridgeWebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.web_view_right_button;
      ImageButton webViewRightButton = rootView.findViewById(id);
      if (webViewRightButton == null) {
        break missingId;
      }

      id = R.id.web_view_top_layout;
      RelativeLayout webViewTopLayout = rootView.findViewById(id);
      if (webViewTopLayout == null) {
        break missingId;
      }

      // webviewContent is the root itself, not a child, so it has no lookup and cannot be missing;
      // it is the same object that getRoot returns.
      LinearLayout webviewContent = (LinearLayout) rootView;

      id = R.id.webview_title;
      TextView webviewTitle = rootView.findViewById(id);
      if (webviewTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new ActivityWebviewBinding((LinearLayout) rootView, back, errorButton, errorLayout,
          progressBar, webView, webViewRightButton, webViewTopLayout, webviewContent, webviewTitle);
    }
    // Converts the failing numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
