/*
 * Binds item_ble_list, a list row whose root is a LinearLayout, to typed fields. Both inflate
 * forms expand the layout and pass its root to bind. bind resolves ten children by id into final
 * public fields: connect and disconnect buttons, signal and blue images, value, MAC and name
 * texts, and the blue, connected and idle sub-layouts. The lookups run in that order, and the
 * first null result stops binding with a NullPointerException naming that id. As a result, the
 * private constructor only ever receives non-null views.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;

public final class ItemBleListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnConnect;

  @NonNull
  public final Button btnDisconnect;

  @NonNull
  public final ImageView deviceSignal;

  @NonNull
  public final TextView deviceValue;

  @NonNull
  public final ImageView imgBlue;

  @NonNull
  public final LinearLayout layoutBlue;

  @NonNull
  public final LinearLayout layoutConnected;

  @NonNull
  public final LinearLayout layoutIdle;

  @NonNull
  public final TextView txtMac;

  @NonNull
  public final TextView txtName;

  private ItemBleListBinding(@NonNull LinearLayout rootView, @NonNull Button btnConnect,
      @NonNull Button btnDisconnect, @NonNull ImageView deviceSignal,
      @NonNull TextView deviceValue, @NonNull ImageView imgBlue,
      @NonNull LinearLayout layoutBlue, @NonNull LinearLayout layoutConnected,
      @NonNull LinearLayout layoutIdle, @NonNull TextView txtMac, @NonNull TextView txtName) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.btnDisconnect = btnDisconnect;
    this.deviceSignal = deviceSignal;
    this.deviceValue = deviceValue;
    this.imgBlue = imgBlue;
    this.layoutBlue = layoutBlue;
    this.layoutConnected = layoutConnected;
    this.layoutIdle = layoutIdle;
    this.txtMac = txtMac;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBleListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row is not attached, and its root layout params are not resolved against
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attachToRoot stays false, and the view is added
    // below only on request.
    View root = inflater.inflate(R.layout.item_ble_list, parent, false);
    if (attachToParent) {
      // parent must be non-null here. For rows handed to a RecyclerView, attachToParent must stay
      // false: the RecyclerView adds item views itself, and a view can have only one parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBleListBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // id is assigned before every lookup, so after a break it names the view that was not found;
    // findViewById searches the root and every descendant and returns the first match.
    missingId: {
      id = R.id.btn_connect;
      Button btnConnect = rootView.findViewById(id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btn_disconnect;
      Button btnDisconnect = rootView.findViewById(id);
      if (btnDisconnect == null) {
        break missingId;
      }

      id = R.id.device_signal;
      ImageView deviceSignal = rootView.findViewById(id);
      if (deviceSignal == null) {
        break missingId;
      }

      id = R.id.device_value;
      TextView deviceValue = rootView.findViewById(id);
      if (deviceValue == null) {
        break missingId;
      }

      id = R.id.img_blue;
      ImageView imgBlue = rootView.findViewById(id);
      if (imgBlue == null) {
        break missingId;
      }

      id = R.id.layout_blue;
      LinearLayout layoutBlue = rootView.findViewById(id);
      if (layoutBlue == null) {
        break missingId;
      }

      id = R.id.layout_connected;
      LinearLayout layoutConnected = rootView.findViewById(id);
      if (layoutConnected == null) {
        break missingId;
      }

      id = R.id.layout_idle;
      LinearLayout layoutIdle = rootView.findViewById(id);
      if (layoutIdle == null) {
        break missingId;
      }

      id = R.id.txt_mac;
      TextView txtMac = rootView.findViewById(id);
      if (txtMac == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = rootView.findViewById(id);
      if (txtName == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException at this cast.
      return new ItemBleListBinding((LinearLayout) rootView, btnConnect, btnDisconnect, deviceSignal,
          deviceValue, imgBlue, layoutBlue, layoutConnected, layoutIdle, txtMac, txtName);
    }
    // For example, if txt_mac is missing, the first eight lookups pass, id holds R.id.txt_mac, and
    // the message ends with its name in package:id/txt_mac form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
