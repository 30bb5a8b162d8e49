/*
 * Binds the views of the fragment_cp_operation layout to final fields under a ConstraintLayout
 * root: one button, four guidelines and five text views. inflate builds the tree and hands its
 * root to bind. bind checks each ID in turn and throws on the first one missing, so a returned
 * binding always has every field set.
 */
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

public final class FragmentCpOperationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSetDevice;

  /**
   * Guidelines are looked up and checked like visible views, so removing one from the layout makes
   * bind fail even if no code uses the field.
   */
  @NonNull
  public final Guideline guideline13;

  @NonNull
  public final Guideline guideline14;

  @NonNull
  public final Guideline guideline15;

  @NonNull
  public final Guideline guideline16;

  @NonNull
  public final TextView textViewBattery;

  @NonNull
  public final TextView txtBattery;

  @NonNull
  public final TextView txtNotifyOk;

  @NonNull
  public final TextView txtPower;

  @NonNull
  public final TextView txtPowerValue;

  /**
   * Private, so instances come only from bind. The four Guideline and five TextView parameters sit
   * side by side, so the argument order in bind must match exactly or views land in the wrong
   * fields.
   */
  private FragmentCpOperationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSetDevice, @NonNull Guideline guideline13, @NonNull Guideline guideline14,
      @NonNull Guideline guideline15, @NonNull Guideline guideline16,
      @NonNull TextView textViewBattery, @NonNull TextView txtBattery, @NonNull TextView txtNotifyOk,
      @NonNull TextView txtPower, @NonNull TextView txtPowerValue) {
    this.rootView = rootView;
    this.btnSetDevice = btnSetDevice;
    this.guideline13 = guideline13;
    this.guideline14 = guideline14;
    this.guideline15 = guideline15;
    this.guideline16 = guideline16;
    this.textViewBattery = textViewBattery;
    this.txtBattery = txtBattery;
    this.txtNotifyOk = txtNotifyOk;
    this.txtPower = txtPower;
    this.txtPowerValue = txtPowerValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCpOperationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCpOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand, so the inflater returns the layout's root rather than the
    // parent; attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_cp_operation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCpOperationBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view for the error message.
    int id;
    missingId: {
      // Checks run in this order: the button, guidelines 13 to 16, then the texts. For example,
      // with both txtNotifyOk and txtPower absent, the error names only txtNotifyOk because it is
      // checked first.
      id = R.id.btnSetDevice;
      Button btnSetDevice = rootView.findViewById(id);
      if (btnSetDevice == null) {
        break missingId;
      }

      id = R.id.guideline13;
      Guideline guideline13 = rootView.findViewById(id);
      if (guideline13 == null) {
        break missingId;
      }

      id = R.id.guideline14;
      Guideline guideline14 = rootView.findViewById(id);
      if (guideline14 == null) {
        break missingId;
      }

      id = R.id.guideline15;
      Guideline guideline15 = rootView.findViewById(id);
      if (guideline15 == null) {
        break missingId;
      }

      id = R.id.guideline16;
      Guideline guideline16 = rootView.findViewById(id);
      if (guideline16 == null) {
        break missingId;
      }

      id = R.id.textViewBattery;
      TextView textViewBattery = rootView.findViewById(id);
      if (textViewBattery == null) {
        break missingId;
      }

      id = R.id.txtBattery;
      TextView txtBattery = rootView.findViewById(id);
      if (txtBattery == null) {
        break missingId;
      }

      id = R.id.txtNotifyOk;
      TextView txtNotifyOk = rootView.findViewById(id);
      if (txtNotifyOk == null) {
        break missingId;
      }

      id = R.id.txtPower;
      TextView txtPower = rootView.findViewById(id);
      if (txtPower == null) {
        break missingId;
      }

      id = R.id.txtPowerValue;
      TextView txtPowerValue = rootView.findViewById(id);
      if (txtPowerValue == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; a root that is not a ConstraintLayout fails
      // here at the cast.
      return new FragmentCpOperationBinding((ConstraintLayout) rootView, btnSetDevice, guideline13,
          guideline14, guideline15, guideline16, textViewBattery, txtBattery, txtNotifyOk, txtPower,
          txtPowerValue);
    }
    // id holds the ID of the failed lookup, and getResourceName turns it into a readable name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
