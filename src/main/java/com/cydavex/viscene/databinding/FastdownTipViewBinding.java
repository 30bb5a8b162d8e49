/*
 * Binds the fastdown_tip_view layout, a RelativeLayout holding an image and a tip text, into typed
 * fields. bind looks up each required child by ID in a fixed order inside a labeled block. The
 * first lookup that returns null leaves the block with id still set to that child's ID, and the
 * error path turns that ID into a readable name for the exception.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;

public final class FastdownTipViewBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView fastdownImage;

  public final TextView fastdownTip;

  @Override public RelativeLayout getRoot() {
    return rootView;
  }

  private FastdownTipViewBinding(RelativeLayout rootView, ImageView fastdownImage,
      TextView fastdownTip) {
    this.rootView = rootView;
    this.fastdownImage = fastdownImage;
    this.fastdownTip = fastdownTip;
  }

  public static FastdownTipViewBinding inflate(LayoutInflater inflater) {
    return FastdownTipViewBinding.inflate(inflater, null, false);
  }

  public static FastdownTipViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToRoot) {
    View root = inflater.inflate(R.layout.fastdown_tip_view, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return FastdownTipViewBinding.bind(root);
  }

  public static FastdownTipViewBinding bind(View rootView) {
    // On a missing view, id holds the ID that was not found.
    int id;
    // findViewById searches rootView and its descendants. A break skips the constructor and falls
    // through to the error path below.
    missingId: {
      id = R.id.fastdownImage;
      ImageView fastdownImage = rootView.findViewById(id);
      if (fastdownImage == null) {
        break missingId;
      }

      id = R.id.fastdownTip;
      TextView fastdownTip = rootView.findViewById(id);
      if (fastdownTip == null) {
        break missingId;
      }

      return new FastdownTipViewBinding((RelativeLayout) rootView, fastdownImage, fastdownTip);
    }
    // For example, if fastdownImage is found but fastdownTip is not, id is R.id.fastdownTip and
    // the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
