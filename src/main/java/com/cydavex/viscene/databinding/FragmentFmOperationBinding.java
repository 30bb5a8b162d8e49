/*
 * Gives typed access to the fragment_fm_operation layout: two buttons, a text field, a guideline
 * and six text views. Callers obtain an instance through inflate or bind. inflate creates the tree
 * and forwards it to bind, and bind checks for every required view before any instance exists. A
 * successfully built binding therefore holds ten non-null child references plus the root, all
 * final. Like the other binding classes here, it keeps no state beyond those references.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;

public final class FragmentFmOperationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSetDevice;

  @NonNull
  public final Button btnSetResistance;

  @NonNull
  public final EditText editTextTextPersonName;

  /**
   * Bound as a view like the others, so callers can reach it in code; bind fails if the layout has
   * no view with this id.
   */
  @NonNull
  public final Guideline guideline31;

  @NonNull
  public final TextView textView26;

  @NonNull
  public final TextView txt;

  @NonNull
  public final TextView txtPowerValue;

  @NonNull
  public final TextView txtSpeedValue;

  @NonNull
  public final TextView txtStatus;

  @NonNull
  public final TextView txtStatusValue;

  private FragmentFmOperationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSetDevice, @NonNull Button btnSetResistance,
      @NonNull EditText editTextTextPersonName, @NonNull Guideline guideline31,
      @NonNull TextView textView26, @NonNull TextView txt, @NonNull TextView txtPowerValue,
      @NonNull TextView txtSpeedValue, @NonNull TextView txtStatus,
      @NonNull TextView txtStatusValue) {
    this.rootView = rootView;
    this.btnSetDevice = btnSetDevice;
    this.btnSetResistance = btnSetResistance;
    this.editTextTextPersonName = editTextTextPersonName;
    this.guideline31 = guideline31;
    this.textView26 = textView26;
    this.txt = txt;
    this.txtPowerValue = txtPowerValue;
    this.txtSpeedValue = txtSpeedValue;
    this.txtStatus = txtStatus;
    this.txtStatusValue = txtStatusValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFmOperationBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a container. The returned root is detached, and the caller
    // must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFmOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root, which bind needs. The
    // parent is used only for layout parameters, and addView attaches manually afterwards. A true
    // flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_fm_operation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFmOperationBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single exit for any failed search. id always holds the last id
    // tried, so after a break it identifies the first of the ten views that could not be found.
    // For example, if txtSpeedValue were absent, seven searches would succeed, the eighth would
    // break, and the error would name txtSpeedValue.
    missingId: {
      id = R.id.btnSetDevice;
      // findViewById searches only inside rootView. That keeps an id shared with another layout,
      // such as btnSetDevice, from matching views in a different tree.
      Button btnSetDevice = rootView.findViewById(id);
      if (btnSetDevice == null) {
        break missingId;
      }

      id = R.id.btnSetResistance;
      Button btnSetResistance = rootView.findViewById(id);
      if (btnSetResistance == null) {
        break missingId;
      }

      id = R.id.editTextTextPersonName;
      EditText editTextTextPersonName = rootView.findViewById(id);
      if (editTextTextPersonName == null) {
        break missingId;
      }

      id = R.id.guideline31;
      Guideline guideline31 = rootView.findViewById(id);
      if (guideline31 == null) {
        break missingId;
      }

      id = R.id.textView26;
      TextView textView26 = rootView.findViewById(id);
      if (textView26 == null) {
        break missingId;
      }

      id = R.id.txt;
      TextView txt = rootView.findViewById(id);
      if (txt == null) {
        break missingId;
      }

      id = R.id.txtPowerValue;
      TextView txtPowerValue = rootView.findViewById(id);
      if (txtPowerValue == null) {
        break missingId;
      }

      id = R.id.txtSpeedValue;
      TextView txtSpeedValue = rootView.findViewById(id);
      if (txtSpeedValue == null) {
        break missingId;
      }

      id = R.id.txtStatus;
      TextView txtStatus = rootView.findViewById(id);
      if (txtStatus == null) {
        break missingId;
      }

      id = R.id.txtStatusValue;
      TextView txtStatusValue = rootView.findViewById(id);
      if (txtStatusValue == null) {
        break missingId;
      }

      // Runs only after all ten searches succeed. The cast assumes a ConstraintLayout root and
      // throws ClassCastException for any other root type.
      return new FragmentFmOperationBinding((ConstraintLayout) rootView, btnSetDevice,
          btnSetResistance, editTextTextPersonName, guideline31, textView26, txt, txtPowerValue,
          txtSpeedValue, txtStatus, txtStatusValue);
    }
    // Converts the numeric id into its readable package:type/name form so the thrown message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
