/*
 * Binds the fragment_ble_connect layout, a ConstraintLayout root with one RecyclerView child, into
 * a typed holder. bind checks that the child exists before building the object, so a binding that
 * is returned never has a null field.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;

public final class FragmentBleConnectBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final RecyclerView recyclerviewBleDeviceType;

  @Override public ConstraintLayout getRoot() {
    return rootView;
  }

  private FragmentBleConnectBinding(ConstraintLayout rootView,
      RecyclerView recyclerviewBleDeviceType) {
    this.rootView = rootView;
    this.recyclerviewBleDeviceType = recyclerviewBleDeviceType;
  }

  public static FragmentBleConnectBinding inflate(LayoutInflater inflater) {
    return FragmentBleConnectBinding.inflate(inflater, null, false);
  }

  public static FragmentBleConnectBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToRoot) {
    // Inflating with attachToRoot false always yields the layout root, so the cast in bind sees
    // the ConstraintLayout and not parent.
    View root = inflater.inflate(R.layout.fragment_ble_connect, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return FragmentBleConnectBinding.bind(root);
  }

  public static FragmentBleConnectBinding bind(View rootView) {
    // On a missing view, id holds the ID that was not found.
    int id;
    missingId: {
      id = R.id.recyclerview_ble_device_type;
      // A view that has this ID but a different type throws ClassCastException at this assignment
      // and does not reach the missing-ID path.
      RecyclerView recyclerviewBleDeviceType = rootView.findViewById(id);
      if (recyclerviewBleDeviceType == null) {
        break missingId;
      }

      return new FragmentBleConnectBinding((ConstraintLayout) rootView,
          recyclerviewBleDeviceType);
    }
    // getResourceName turns the numeric ID into its package:type/entry name so that the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
