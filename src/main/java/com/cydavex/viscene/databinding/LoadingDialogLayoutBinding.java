/*
 * Builds or wraps the loading_dialog_layout view tree, a LinearLayout root holding an image view
 * and a text view, and exposes both children as final fields. Inflation goes through bind, which
 * resolves load_imgv and then load_tetv and throws on the first one that is missing.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;

public final class LoadingDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView loadImgv;

  @NonNull
  public final TextView loadTetv;

  private LoadingDialogLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView loadImgv,
      @NonNull TextView loadTetv) {
    this.rootView = rootView;
    this.loadImgv = loadImgv;
    this.loadTetv = loadTetv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.loading_dialog_layout, parent, false);
    if (attachToParent) {
      // Attaching is done here rather than by inflate, so a true attachToParent with a null parent
      // fails with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingDialogLayoutBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so the error can name the missing view.
    int id;
    missingId: {
      id = R.id.load_imgv;
      ImageView loadImgv = rootView.findViewById(id);
      if (loadImgv == null) {
        break missingId;
      }

      id = R.id.load_tetv;
      TextView loadTetv = rootView.findViewById(id);
      if (loadTetv == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the tree's root is a LinearLayout.
      return new LoadingDialogLayoutBinding((LinearLayout) rootView, loadImgv, loadTetv);
    }
    // getResourceName turns the failed id into its package:type/entry name, so a missing text view
    // is reported by its load_tetv entry rather than by a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
