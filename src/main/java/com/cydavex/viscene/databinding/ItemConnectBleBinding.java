/*
 * Binds item_connect_ble, a card item whose root is a CardView, to typed fields. Both inflate
 * forms expand the layout and pass it to bind. bind fetches seven children by id and stores them
 * in final public fields: a device image, name, type and value texts, a primary-device tip text,
 * and two Guidelines. The card itself is kept for getRoot. The first lookup that returns null
 * aborts with a NullPointerException naming that id.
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

public final class ItemConnectBleBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView deviceType;

  @NonNull
  public final TextView deviceValue;

  /**
   * Guideline views draw nothing; they only mark positions for constraints, so these two fields
   * hold layout anchors rather than visible content.
   */
  @NonNull
  public final Guideline guideline53;

  @NonNull
  public final Guideline guideline54;

  @NonNull
  public final TextView primaryDeviceTip;

  private ItemConnectBleBinding(@NonNull CardView rootView, @NonNull ImageView deviceImage,
      @NonNull TextView deviceName, @NonNull TextView deviceType, @NonNull TextView deviceValue,
      @NonNull Guideline guideline53, @NonNull Guideline guideline54,
      @NonNull TextView primaryDeviceTip) {
    this.rootView = rootView;
    this.deviceImage = deviceImage;
    this.deviceName = deviceName;
    this.deviceType = deviceType;
    this.deviceValue = deviceValue;
    this.guideline53 = guideline53;
    this.guideline54 = guideline54;
    this.primaryDeviceTip = primaryDeviceTip;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConnectBleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the card stays detached and its root layout params are not resolved against
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConnectBleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params; attachToRoot is false, and the view is added below
    // only on request.
    View root = inflater.inflate(R.layout.item_connect_ble, parent, false);
    if (attachToParent) {
      // A non-null parent is needed when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConnectBleBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // id is reassigned before each lookup, so after a break it identifies the missing view; each
    // search covers the root and all its descendants.
    missingId: {
      id = R.id.deviceImage;
      ImageView deviceImage = rootView.findViewById(id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.deviceName;
      TextView deviceName = rootView.findViewById(id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.deviceType;
      TextView deviceType = rootView.findViewById(id);
      if (deviceType == null) {
        break missingId;
      }

      id = R.id.deviceValue;
      TextView deviceValue = rootView.findViewById(id);
      if (deviceValue == null) {
        break missingId;
      }

      id = R.id.guideline53;
      Guideline guideline53 = rootView.findViewById(id);
      if (guideline53 == null) {
        break missingId;
      }

      id = R.id.guideline54;
      Guideline guideline54 = rootView.findViewById(id);
      if (guideline54 == null) {
        break missingId;
      }

      id = R.id.primaryDeviceTip;
      TextView primaryDeviceTip = rootView.findViewById(id);
      if (primaryDeviceTip == null) {
        break missingId;
      }

      // All seven lookups succeeded; a root that is not a CardView fails at this cast with
      // ClassCastException instead.
      return new ItemConnectBleBinding((CardView) rootView, deviceImage, deviceName, deviceType,
          deviceValue, guideline53, guideline54, primaryDeviceTip);
    }
    // For example, if guideline54 is absent, id equals R.id.guideline54 and the message ends with
    // package:id/guideline54.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
