/*
 * Gives typed access to the eight child views of the fragment_event layout: a BridgeWebView from
 * the jsbridge library, a Material floating action button, download progress widgets and the app's
 * fastdown tip and QR code views. inflate creates the tree and passes its root to bind. bind fills
 * the fields only if every id resolves, and otherwise throws naming the first missing one.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;
import com.cydavex.viscene.ui.fastdown.FastdownTipView;
import com.cydavex.viscene.ui.fastdown.WxpayQrcodeView;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentEventBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton back;

  /**
   * dialog holds a FloatingActionButton, not a dialog object. The layout must declare that class
   * under this id.
   */
  @NonNull
  public final FloatingActionButton dialog;

  @NonNull
  public final ProgressBar downloadBar;

  @NonNull
  public final RelativeLayout downloadLayout;

  @NonNull
  public final TextView downloadText;

  @NonNull
  public final FastdownTipView fastdownTipView;

  /**
   * Typed as the library's BridgeWebView, so a plain WebView under the id webview would fail the
   * cast in bind.
   */
  @NonNull
  public final BridgeWebView webview;

  @NonNull
  public final WxpayQrcodeView wxpayQrcodeView;

  private FragmentEventBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton back,
      @NonNull FloatingActionButton dialog, @NonNull ProgressBar downloadBar,
      @NonNull RelativeLayout downloadLayout, @NonNull TextView downloadText,
      @NonNull FastdownTipView fastdownTipView, @NonNull BridgeWebView webview,
      @NonNull WxpayQrcodeView wxpayQrcodeView) {
    this.rootView = rootView;
    this.back = back;
    this.dialog = dialog;
    this.downloadBar = downloadBar;
    this.downloadLayout = downloadLayout;
    this.downloadText = downloadText;
    this.fastdownTipView = fastdownTipView;
    this.webview = webview;
    this.wxpayQrcodeView = wxpayQrcodeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout's own root because attach is false. The optional parent only
    // provides layout params.
    View root = inflater.inflate(R.layout.fragment_event, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the eight ids in declaration order beneath rootView; the first absent one ends the
   * search and is the one reported.
   */
  @NonNull
  public static FragmentEventBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Each failed lookup leaves this block with id holding the failed id, skipping the return
    // below.
    missingId: {
      id = R.id.back;
      ImageButton back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.dialog;
      FloatingActionButton dialog = rootView.findViewById(id);
      if (dialog == null) {
        break missingId;
      }

      id = R.id.downloadBar;
      ProgressBar downloadBar = rootView.findViewById(id);
      if (downloadBar == null) {
        break missingId;
      }

      id = R.id.downloadLayout;
      RelativeLayout downloadLayout = rootView.findViewById(id);
      if (downloadLayout == null) {
        break missingId;
      }

      id = R.id.downloadText;
      TextView downloadText = rootView.findViewById(id);
      if (downloadText == null) {
        break missingId;
      }

      id = R.id.fastdownTipView;
      FastdownTipView fastdownTipView = rootView.findViewById(id);
      if (fastdownTipView == null) {
        break missingId;
      }

      id = R.id.webview;
      BridgeWebView webview = rootView.findViewById(id);
      if (webview == null) {
        break missingId;
      }

      id = R.id.wxpayQrcodeView;
      WxpayQrcodeView wxpayQrcodeView = rootView.findViewById(id);
      if (wxpayQrcodeView == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; rootView is cast to ConstraintLayout at this
      // point.
      return new FragmentEventBinding((ConstraintLayout) rootView, back, dialog, downloadBar,
          downloadLayout, downloadText, fastdownTipView, webview, wxpayQrcodeView);
    }
    // Turns the failed id into its full resource name, for instance package:id/webview, so the
    // exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
