/*
 * Binds the fragment_webview_simple layout, whose root is a LinearLayout, to typed fields. Both
 * inflate forms expand the layout and pass its root to bind. bind looks up each required child by
 * id and stores it in a final public field: the back and right image buttons, the title text, the
 * progress bar, the error panel and its button, and the BridgeWebView. The lookups run in a fixed
 * order, and the first one that finds nothing stops the bind with a NullPointerException naming
 * that id. Because only bind calls the private constructor, and only after every check passes, a
 * binding is never half filled.
 */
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

public final class FragmentWebviewSimpleBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout; getRoot returns it unchanged.
   */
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

  /**
   * Not looked up by id: bind takes the root view itself, so this field and getRoot refer to one
   * object.
   */
  @NonNull
  public final LinearLayout webviewContent;

  @NonNull
  public final TextView webviewTitle;

  private FragmentWebviewSimpleBinding(@NonNull LinearLayout rootView, @NonNull ImageButton back,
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
  public static FragmentWebviewSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not resolved against any container and the view
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebviewSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so it can build fitting layout params; attachToRoot
    // stays false, and the view is added below only when asked.
    View root = inflater.inflate(R.layout.fragment_webview_simple, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebviewSimpleBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // id is set before each lookup, so after a break it still holds the resource being sought;
    // findViewById checks the root and all its descendants.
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

      // This is a cast, not a lookup, so a root that is not a LinearLayout throws
      // ClassCastException here rather than the missing-view exception.
      LinearLayout webviewContent = (LinearLayout) rootView;

      id = R.id.webview_title;
      TextView webviewTitle = rootView.findViewById(id);
      if (webviewTitle == null) {
        break missingId;
      }

      return new FragmentWebviewSimpleBinding((LinearLayout) rootView, back, errorButton,
          errorLayout, progressBar, webView, webViewRightButton, webViewTopLayout, webviewContent,
          webviewTitle);
    }
    // For example, if the back button is absent, id is R.id.back and the message ends with its
    // name in package:id/back form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
