/*
 * Binds item_recyclerview_ble_device_type, a CardView whose children include a scan button, a
 * progress bar, a device-name text and a nested RecyclerView. Both inflate forms expand the layout
 * and hand it to bind. bind finds those four views by id, in that order, and throws a
 * NullPointerException naming the first one that is absent. On success they become final public
 * fields next to the card that getRoot returns.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;

public final class ItemRecyclerviewBleDeviceTypeBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnBleScan;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A list nested inside the card; binding only finds it and sets no adapter.
   */
  @NonNull
  public final RecyclerView recyclerviewBleDevice;

  @NonNull
  public final TextView txtDeviceName;

  private ItemRecyclerviewBleDeviceTypeBinding(@NonNull CardView rootView,
      @NonNull Button btnBleScan, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerviewBleDevice, @NonNull TextView txtDeviceName) {
    this.rootView = rootView;
    this.btnBleScan = btnBleScan;
    this.progressBar = progressBar;
    this.recyclerviewBleDevice = recyclerviewBleDevice;
    this.txtDeviceName = txtDeviceName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecyclerviewBleDeviceTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the card stays detached and its root layout params are not resolved against
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecyclerviewBleDeviceTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; attachToRoot is false, and the view is added below
    // only when requested.
    View root = inflater.inflate(R.layout.item_recyclerview_ble_device_type, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecyclerviewBleDeviceTypeBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // id is set before each lookup so that, after a break, it names the view that was not found.
    missingId: {
      id = R.id.btnBleScan;
      Button btnBleScan = rootView.findViewById(id);
      if (btnBleScan == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerview_ble_device;
      RecyclerView recyclerviewBleDevice = rootView.findViewById(id);
      if (recyclerviewBleDevice == null) {
        break missingId;
      }

      id = R.id.txtDeviceName;
      TextView txtDeviceName = rootView.findViewById(id);
      if (txtDeviceName == null) {
        break missingId;
      }

      // All four lookups succeeded; a root that is not a CardView throws ClassCastException at
      // this cast.
      return new ItemRecyclerviewBleDeviceTypeBinding((CardView) rootView, btnBleScan, progressBar,
          recyclerviewBleDevice, txtDeviceName);
    }
    // For example, if recyclerview_ble_device is absent, the message ends with
    // package:id/recyclerview_ble_device.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
