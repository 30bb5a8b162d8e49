/*
 * Binds the fragment_ble_list layout into seven typed fields: a back button, a scan image, a
 * status text, a device list, a diameter spinner with its enclosing layout, and a tip text. bind
 * resolves them one at a time in a fixed order and stops at the first ID that findViewById cannot
 * find. Because id is overwritten before each lookup, the exception always names exactly that
 * first missing view. The constructor is called only when all seven views are present, so no field
 * of a returned binding is null.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;

public final class FragmentBleListBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageButton back;

  public final ImageView bleListScan;

  public final TextView bleListText;

  public final RecyclerView deviceList;

  public final Spinner diameter;

  public final LinearLayout diameterLayout;

  public final TextView diameterTip;

  @Override public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Fields are assigned once here and are final, so a binding keeps pointing at the same view
   * objects.
   */
  private FragmentBleListBinding(ConstraintLayout rootView, ImageButton back, ImageView bleListScan,
      TextView bleListText, RecyclerView deviceList, Spinner diameter, LinearLayout diameterLayout,
      TextView diameterTip) {
    this.rootView = rootView;
    this.back = back;
    this.bleListScan = bleListScan;
    this.bleListText = bleListText;
    this.deviceList = deviceList;
    this.diameter = diameter;
    this.diameterLayout = diameterLayout;
    this.diameterTip = diameterTip;
  }

  public static FragmentBleListBinding inflate(LayoutInflater inflater) {
    return FragmentBleListBinding.inflate(inflater, null, false);
  }

  public static FragmentBleListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToRoot) {
    // When parent is given, it only supplies layout parameters here. Attaching waits for the
    // addView call below.
    View root = inflater.inflate(R.layout.fragment_ble_list, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return FragmentBleListBinding.bind(root);
  }

  public static FragmentBleListBinding bind(View rootView) {
    // On a missing view, id holds the ID that was not found.
    int id;
    // The order of checks decides what is reported: if both diameter and diameterTip are missing,
    // the block exits at diameter and only that ID appears in the message.
    missingId: {
      id = R.id.back;
      ImageButton back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.bleListScan;
      ImageView bleListScan = rootView.findViewById(id);
      if (bleListScan == null) {
        break missingId;
      }

      id = R.id.bleListText;
      TextView bleListText = rootView.findViewById(id);
      if (bleListText == null) {
        break missingId;
      }

      id = R.id.deviceList;
      RecyclerView deviceList = rootView.findViewById(id);
      if (deviceList == null) {
        break missingId;
      }

      id = R.id.diameter;
      Spinner diameter = rootView.findViewById(id);
      if (diameter == null) {
        break missingId;
      }

      id = R.id.diameterLayout;
      LinearLayout diameterLayout = rootView.findViewById(id);
      if (diameterLayout == null) {
        break missingId;
      }

      id = R.id.diameterTip;
      TextView diameterTip = rootView.findViewById(id);
      if (diameterTip == null) {
        break missingId;
      }

      return new FragmentBleListBinding((ConstraintLayout) rootView, back, bleListScan, bleListText,
          deviceList, diameter, diameterLayout, diameterTip);
    }
    // This line is reached only through a break, so id here is never the ID of a view that was
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
