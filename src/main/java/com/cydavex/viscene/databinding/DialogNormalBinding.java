package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;

/**
 * Holds the views of the dialog_normal layout: a title, two buttons and two Guidelines.
 */
public final class DialogNormalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline42;

  @NonNull
  public final Guideline guideline43;

  @NonNull
  public final Button item1;

  @NonNull
  public final Button item2;

  @NonNull
  public final TextView titleDialog;

  private DialogNormalBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline42,
      @NonNull Guideline guideline43, @NonNull Button item1, @NonNull Button item2,
      @NonNull TextView titleDialog) {
    this.rootView = rootView;
    this.guideline42 = guideline42;
    this.guideline43 = guideline43;
    this.item1 = item1;
    this.item2 = item2;
    this.titleDialog = titleDialog;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNormalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so one bind path serves both the attached and the detached case.
    View root = inflater.inflate(R.layout.dialog_normal, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNormalBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.guideline42;
      Guideline guideline42 = rootView.findViewById(id);
      if (guideline42 == null) {
        break missingId;
      }

      id = R.id.guideline43;
      Guideline guideline43 = rootView.findViewById(id);
      if (guideline43 == null) {
        break missingId;
      }

      id = R.id.item1;
      Button item1 = rootView.findViewById(id);
      if (item1 == null) {
        break missingId;
      }

      id = R.id.item2;
      Button item2 = rootView.findViewById(id);
      if (item2 == null) {
        break missingId;
      }

      id = R.id.title_dialog;
      TextView titleDialog = rootView.findViewById(id);
      if (titleDialog == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new DialogNormalBinding((ConstraintLayout) rootView, guideline42, guideline43, item1,
          item2, titleDialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
