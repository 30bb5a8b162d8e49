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

/**
 * Holds the views of the cardview_connect_ble layout, whose root is a CardView.
 */
public final class CardviewConnectBleBinding implements ViewBinding {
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

  @NonNull
  public final Guideline guideline53;

  @NonNull
  public final Guideline guideline54;

  @NonNull
  public final TextView primaryDeviceTip;

  private CardviewConnectBleBinding(@NonNull CardView rootView, @NonNull ImageView deviceImage,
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
  public static CardviewConnectBleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardviewConnectBleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and optionally attached afterwards, so bind sees the same tree either way.
    View root = inflater.inflate(R.layout.cardview_connect_ble, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardviewConnectBleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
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

      // The root must be a CardView, or the cast throws ClassCastException.
      return new CardviewConnectBleBinding((CardView) rootView, deviceImage, deviceName, deviceType,
          deviceValue, guideline53, guideline54, primaryDeviceTip);
    }
    // Names the first missing id; ids after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
