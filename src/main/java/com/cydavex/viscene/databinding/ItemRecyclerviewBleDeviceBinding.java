/*
 * Binds item_recyclerview_ble_device, a card row with a CardView root, to typed fields. Both
 * inflate forms expand the layout and forward it to bind. bind locates seven children by id: two
 * images, a connect-state text, a device-name text and three Guidelines. They are checked in turn,
 * and the first absent one ends binding with a NullPointerException naming its id. Otherwise the
 * private constructor stores them all, alongside the root card that getRoot returns.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;

public final class ItemRecyclerviewBleDeviceBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView bleImage;

  @NonNull
  public final TextView connectState;

  /**
   * The three Guideline fields draw nothing; they are position markers for constraints, not
   * visible content.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final ImageView imageView9;

  @NonNull
  public final TextView txtDeviceName;

  private ItemRecyclerviewBleDeviceBinding(@NonNull CardView rootView, @NonNull ImageView bleImage,
      @NonNull TextView connectState, @NonNull Guideline guideline, @NonNull Guideline guideline2,
      @NonNull Guideline guideline3, @NonNull ImageView imageView9,
      @NonNull TextView txtDeviceName) {
    this.rootView = rootView;
    this.bleImage = bleImage;
    this.connectState = connectState;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.imageView9 = imageView9;
    this.txtDeviceName = txtDeviceName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecyclerviewBleDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the card is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecyclerviewBleDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attachToRoot is false, so attaching happens
    // below, and only on request.
    View root = inflater.inflate(R.layout.item_recyclerview_ble_device, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent. For RecyclerView items it must stay false,
      // since the RecyclerView adds item views itself.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecyclerviewBleDeviceBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // id is updated before each lookup, so a break leaves it naming the missing view; each search
    // covers the root and its descendants.
    missingId: {
      id = R.id.ble_image;
      ImageView bleImage = rootView.findViewById(id);
      if (bleImage == null) {
        break missingId;
      }

      id = R.id.connect_state;
      TextView connectState = rootView.findViewById(id);
      if (connectState == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = rootView.findViewById(id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline guideline3 = rootView.findViewById(id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.imageView9;
      ImageView imageView9 = rootView.findViewById(id);
      if (imageView9 == null) {
        break missingId;
      }

      id = R.id.txt_device_name;
      TextView txtDeviceName = rootView.findViewById(id);
      if (txtDeviceName == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; a root that is not a CardView throws
      // ClassCastException at this cast.
      return new ItemRecyclerviewBleDeviceBinding((CardView) rootView, bleImage, connectState,
          guideline, guideline2, guideline3, imageView9, txtDeviceName);
    }
    // For example, if imageView9 is missing, id is R.id.imageView9 and the message ends with
    // package:id/imageView9.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
