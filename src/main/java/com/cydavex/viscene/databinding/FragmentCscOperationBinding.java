/*
 * Wraps the fragment_csc_operation layout so callers reach its twenty child views through typed
 * fields instead of repeated id lookups. Callers either use one of the inflate overloads, which
 * build the view tree and hand its root to bind, or call bind directly on a tree inflated
 * elsewhere. bind resolves every field once, in a fixed order. It either returns a fully populated
 * binding or throws before constructing anything, so an instance never holds a null view. The
 * binding only stores references and shares the views with whatever hierarchy the root belongs to.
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

public final class FragmentCscOperationBinding implements ViewBinding {
  /**
   * The layout root, kept private and exposed only through getRoot. bind casts the view it
   * receives to ConstraintLayout, so a root of any other type fails with ClassCastException, and
   * only after all child lookups have succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSetDevice;

  @NonNull
  public final Button buttonDiameterOK;

  @NonNull
  public final EditText editTextDiameterValue;

  /**
   * The seven Guideline fields are ConstraintLayout positioning helpers that draw nothing. They
   * are bound like every other view, so each one must still exist in the layout or bind throws.
   */
  @NonNull
  public final Guideline guideline10;

  @NonNull
  public final Guideline guideline11;

  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final Guideline guideline6;

  @NonNull
  public final Guideline guideline7;

  @NonNull
  public final Guideline guideline8;

  @NonNull
  public final Guideline guideline9;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final TextView textViewSpeed;

  @NonNull
  public final TextView txtBattery;

  @NonNull
  public final TextView txtBatteryValue;

  @NonNull
  public final TextView txtCadenceValue;

  @NonNull
  public final TextView txtConnectOk;

  @NonNull
  public final TextView txtDistanceValue;

  @NonNull
  public final TextView txtSpeedValue;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument for null. The constructor just copies each reference into its matching final field.
   */
  private FragmentCscOperationBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSetDevice,
      @NonNull Button buttonDiameterOK, @NonNull EditText editTextDiameterValue,
      @NonNull Guideline guideline10, @NonNull Guideline guideline11, @NonNull Guideline guideline5,
      @NonNull Guideline guideline6, @NonNull Guideline guideline7, @NonNull Guideline guideline8,
      @NonNull Guideline guideline9, @NonNull TextView textView3, @NonNull TextView textView5,
      @NonNull TextView textView9, @NonNull TextView textViewSpeed, @NonNull TextView txtBattery,
      @NonNull TextView txtBatteryValue, @NonNull TextView txtCadenceValue,
      @NonNull TextView txtConnectOk, @NonNull TextView txtDistanceValue,
      @NonNull TextView txtSpeedValue) {
    this.rootView = rootView;
    this.btnSetDevice = btnSetDevice;
    this.buttonDiameterOK = buttonDiameterOK;
    this.editTextDiameterValue = editTextDiameterValue;
    this.guideline10 = guideline10;
    this.guideline11 = guideline11;
    this.guideline5 = guideline5;
    this.guideline6 = guideline6;
    this.guideline7 = guideline7;
    this.guideline8 = guideline8;
    this.guideline9 = guideline9;
    this.textView3 = textView3;
    this.textView5 = textView5;
    this.textView9 = textView9;
    this.textViewSpeed = textViewSpeed;
    this.txtBattery = txtBattery;
    this.txtBatteryValue = txtBatteryValue;
    this.txtCadenceValue = txtCadenceValue;
    this.txtConnectOk = txtConnectOk;
    this.txtDistanceValue = txtDistanceValue;
    this.txtSpeedValue = txtSpeedValue;
  }

  /**
   * Returns the same view that was passed to bind, so a fragment can hand it back as its content
   * view while the fields remain children of that tree.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. The root then gets no layout params from a parent
   * until someone adds it to one.
   */
  @NonNull
  public static FragmentCscOperationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCscOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the inflater returns the layout's own root rather than the
    // parent, which is what bind needs. A non-null parent is still passed so the root gets layout
    // params suited to that parent.
    View root = inflater.inflate(R.layout.fragment_csc_operation, parent, false);
    // Attachment is done by hand here, so attachToParent set to true requires a non-null parent,
    // since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each child by id beneath rootView in declaration order and stops at the first one
   * that is absent. When several are missing, only the first in this order is reported. Works on
   * any view tree holding these ids, not only one produced by inflate here.
   */
  @NonNull
  public static FragmentCscOperationBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The labeled block gives every failed lookup a single exit. Each break jumps past the return
    // to the error reporting below, with id still holding the id that failed.
    missingId: {
      id = R.id.btnSetDevice;
      // findViewById searches rootView and all its descendants and returns the first match. The
      // assignment casts that match to the declared type, so a view of another class under this id
      // throws ClassCastException here rather than being reported as missing.
      Button btnSetDevice = rootView.findViewById(id);
      if (btnSetDevice == null) {
        break missingId;
      }

      id = R.id.buttonDiameterOK;
      Button buttonDiameterOK = rootView.findViewById(id);
      if (buttonDiameterOK == null) {
        break missingId;
      }

      id = R.id.editTextDiameterValue;
      EditText editTextDiameterValue = rootView.findViewById(id);
      if (editTextDiameterValue == null) {
        break missingId;
      }

      id = R.id.guideline10;
      Guideline guideline10 = rootView.findViewById(id);
      if (guideline10 == null) {
        break missingId;
      }

      id = R.id.guideline11;
      Guideline guideline11 = rootView.findViewById(id);
      if (guideline11 == null) {
        break missingId;
      }

      id = R.id.guideline5;
      Guideline guideline5 = rootView.findViewById(id);
      if (guideline5 == null) {
        break missingId;
      }

      id = R.id.guideline6;
      Guideline guideline6 = rootView.findViewById(id);
      if (guideline6 == null) {
        break missingId;
      }

      id = R.id.guideline7;
      Guideline guideline7 = rootView.findViewById(id);
      if (guideline7 == null) {
        break missingId;
      }

      id = R.id.guideline8;
      Guideline guideline8 = rootView.findViewById(id);
      if (guideline8 == null) {
        break missingId;
      }

      id = R.id.guideline9;
      Guideline guideline9 = rootView.findViewById(id);
      if (guideline9 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = rootView.findViewById(id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = rootView.findViewById(id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.textViewSpeed;
      TextView textViewSpeed = rootView.findViewById(id);
      if (textViewSpeed == null) {
        break missingId;
      }

      id = R.id.txtBattery;
      TextView txtBattery = rootView.findViewById(id);
      if (txtBattery == null) {
        break missingId;
      }

      id = R.id.txtBatteryValue;
      TextView txtBatteryValue = rootView.findViewById(id);
      if (txtBatteryValue == null) {
        break missingId;
      }

      id = R.id.txtCadenceValue;
      TextView txtCadenceValue = rootView.findViewById(id);
      if (txtCadenceValue == null) {
        break missingId;
      }

      id = R.id.txtConnectOk;
      TextView txtConnectOk = rootView.findViewById(id);
      if (txtConnectOk == null) {
        break missingId;
      }

      id = R.id.txtDistanceValue;
      TextView txtDistanceValue = rootView.findViewById(id);
      if (txtDistanceValue == null) {
        break missingId;
      }

      id = R.id.txtSpeedValue;
      TextView txtSpeedValue = rootView.findViewById(id);
      if (txtSpeedValue == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded, and only here is rootView cast to
      // ConstraintLayout.
      return new FragmentCscOperationBinding((ConstraintLayout) rootView, btnSetDevice,
          buttonDiameterOK, editTextDiameterValue, guideline10, guideline11, guideline5,
          guideline6, guideline7, guideline8, guideline9, textView3, textView5, textView9,
          textViewSpeed, txtBattery, txtBatteryValue, txtCadenceValue, txtConnectOk,
          txtDistanceValue, txtSpeedValue);
    }
    // Runs only after a break, when id is the failed lookup. The id becomes its full resource
    // name; a missing txtSpeedValue, for example, gives a name of the form
    // package:id/txtSpeedValue, which the exception message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
