/*
 * Binds the diameter_spinner layout, a lone TextView that callers reach both as the root and as
 * text1. No child is looked up, so binding fails only on a null root or a root that is not a
 * TextView.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;

public final class DiameterSpinnerBinding implements ViewBinding {
  private final TextView rootView;

  public final TextView text1;

  @Override public TextView getRoot() {
    return rootView;
  }

  private DiameterSpinnerBinding(TextView rootView, TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  public static DiameterSpinnerBinding inflate(LayoutInflater inflater) {
    return DiameterSpinnerBinding.inflate(inflater, null, false);
  }

  public static DiameterSpinnerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToRoot) {
    // False keeps root as the inflated TextView, and attaching happens only through the explicit
    // addView.
    View root = inflater.inflate(R.layout.diameter_spinner, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return DiameterSpinnerBinding.bind(root);
  }

  public static DiameterSpinnerBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text1 is the root itself, not a descendant, so both fields always hold the same object.
    TextView text1 = (TextView) rootView;

    return new DiameterSpinnerBinding((TextView) rootView, text1);
  }
}
