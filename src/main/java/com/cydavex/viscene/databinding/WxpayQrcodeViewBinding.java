/*
 * Builds or wraps the wxpay_qrcode_view view tree and exposes its close ImageButton and its
 * wxQrcode ImageView beside the RelativeLayout root. Inflation passes through bind, which finds
 * view_close and then wxQrcode and throws on the first one that is missing. A returned binding
 * therefore has both references set.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;

public final class WxpayQrcodeViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton viewClose;

  @NonNull
  public final ImageView wxQrcode;

  private WxpayQrcodeViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton viewClose, @NonNull ImageView wxQrcode) {
    this.rootView = rootView;
    this.viewClose = viewClose;
    this.wxQrcode = wxQrcode;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxpayQrcodeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxpayQrcodeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot true would return parent instead of the new root. Inflating
    // detached and then calling addView keeps root pointing at this layout for bind.
    View root = inflater.inflate(R.layout.wxpay_qrcode_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxpayQrcodeViewBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so the error can name the missing view.
    int id;
    // If both views are absent, only view_close is reported, because the block breaks at the first
    // failure.
    missingId: {
      id = R.id.view_close;
      ImageButton viewClose = rootView.findViewById(id);
      if (viewClose == null) {
        break missingId;
      }

      id = R.id.wxQrcode;
      ImageView wxQrcode = rootView.findViewById(id);
      if (wxQrcode == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a RelativeLayout.
      return new WxpayQrcodeViewBinding((RelativeLayout) rootView, viewClose, wxQrcode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
