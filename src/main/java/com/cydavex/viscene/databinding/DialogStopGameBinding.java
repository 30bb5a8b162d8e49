/*
 * Wraps a dialog_stop_game view tree in a binding that exposes only its root, a ConstraintLayout.
 * Both inflate overloads end in bind, which does the only checks: a null root throws
 * NullPointerException, and a root of another type fails the cast.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;

public final class DialogStopGameBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  @Override public ConstraintLayout getRoot() {
    return rootView;
  }

  private DialogStopGameBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  public static DialogStopGameBinding inflate(LayoutInflater inflater) {
    return DialogStopGameBinding.inflate(inflater, null, false);
  }

  public static DialogStopGameBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToRoot) {
    // False is passed so that inflate returns the layout's own root rather than parent. parent
    // must be non-null whenever attachToRoot is true, or the addView call below throws.
    View root = inflater.inflate(R.layout.dialog_stop_game, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return DialogStopGameBinding.bind(root);
  }

  public static DialogStopGameBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DialogStopGameBinding((ConstraintLayout) rootView);
  }
}
