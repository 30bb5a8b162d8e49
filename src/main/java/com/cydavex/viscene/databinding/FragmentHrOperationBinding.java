/*
 * Binds the fragment_hr_operation layout and exposes a button, three guidelines and five text
 * views as typed final fields. inflate builds the tree and passes it to bind. bind performs nine
 * lookups in a fixed order, and only when all succeed does it construct the instance. A failed
 * lookup throws before any binding exists, so callers never see a partly filled instance.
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

public final class FragmentHrOperationBinding implements ViewBinding {
  /**
   * Root passed into bind and returned unchanged by getRoot; the nine public fields are searched
   * for beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSetDevice;

  /**
   * The three guidelines are bound like the other views, so bind fails if the layout drops any one
   * of them.
   */
  @NonNull
  public final Guideline guideline12;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final TextView textViewBattery;

  @NonNull
  public final TextView textViewRpm;

  @NonNull
  public final TextView txtBattery;

  @NonNull
  public final TextView txtHeartRate;

  @NonNull
  public final TextView txtNotifyOk;

  private FragmentHrOperationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSetDevice, @NonNull Guideline guideline12, @NonNull Guideline guideline3,
      @NonNull Guideline guideline4, @NonNull TextView textViewBattery,
      @NonNull TextView textViewRpm, @NonNull TextView txtBattery, @NonNull TextView txtHeartRate,
      @NonNull TextView txtNotifyOk) {
    this.rootView = rootView;
    this.btnSetDevice = btnSetDevice;
    this.guideline12 = guideline12;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.textViewBattery = textViewBattery;
    this.textViewRpm = textViewRpm;
    this.txtBattery = txtBattery;
    this.txtHeartRate = txtHeartRate;
    this.txtNotifyOk = txtNotifyOk;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHrOperationBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree without a container, so the caller must attach getRoot to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHrOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses attachToRoot false so the returned view is the layout root that bind requires, with the
    // parent supplying only layout parameters. When attachToParent is true, addView attaches the
    // root afterwards and fails if parent is null.
    View root = inflater.inflate(R.layout.fragment_hr_operation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHrOperationBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup, id is set to that view's id, and a null result jumps past the
    // constructor with id unchanged. The first missing view is what gets reported. For example, if
    // txtBattery were absent, six lookups pass, the seventh breaks, and the message names
    // txtBattery.
    missingId: {
      id = R.id.btnSetDevice;
      // Scoped to rootView, so btnSetDevice here cannot match a view with the same id in a
      // different layout's tree.
      Button btnSetDevice = rootView.findViewById(id);
      if (btnSetDevice == null) {
        break missingId;
      }

      id = R.id.guideline12;
      Guideline guideline12 = rootView.findViewById(id);
      if (guideline12 == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline guideline3 = rootView.findViewById(id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline4 = rootView.findViewById(id);
      if (guideline4 == null) {
        break missingId;
      }

      id = R.id.textViewBattery;
      TextView textViewBattery = rootView.findViewById(id);
      if (textViewBattery == null) {
        break missingId;
      }

      id = R.id.textViewRpm;
      TextView textViewRpm = rootView.findViewById(id);
      if (textViewRpm == null) {
        break missingId;
      }

      id = R.id.txtBattery;
      TextView txtBattery = rootView.findViewById(id);
      if (txtBattery == null) {
        break missingId;
      }

      id = R.id.txtHeartRate;
      TextView txtHeartRate = rootView.findViewById(id);
      if (txtHeartRate == null) {
        break missingId;
      }

      id = R.id.txtNotifyOk;
      TextView txtNotifyOk = rootView.findViewById(id);
      if (txtNotifyOk == null) {
        break missingId;
      }

      // Reached only when all nine views were found. The cast requires the root to be a
      // ConstraintLayout and otherwise throws ClassCastException.
      return new FragmentHrOperationBinding((ConstraintLayout) rootView, btnSetDevice, guideline12,
          guideline3, guideline4, textViewBattery, textViewRpm, txtBattery, txtHeartRate,
          txtNotifyOk);
    }
    // Converts the id into its package:type/name form so the exception text names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
