/*
 * Binds the views of the fragment_connect_ble layout to typed final fields, so callers can reach
 * them without doing their own lookups. Either inflate overload builds the view tree and passes
 * its root to bind. bind can also be called directly on a tree inflated elsewhere. It looks up
 * each required ID below the root in a fixed order and hands the found views to the private
 * constructor. The views form five groups, named cadence, fm, heart, power and speed, each with a
 * card, image, layout, three texts and a tip text, plus one back button. A missing view makes bind
 * throw instead of returning a partly filled binding.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;

/**
 * Holds only view references and no other state, so the views stay reachable for as long as the
 * caller keeps the binding.
 */
public final class FragmentConnectBleBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot; bind fills it by
   * casting the view it was given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up by R.id.back; like every public field here, it is assigned once in the constructor
   * and is never null after bind succeeds.
   */
  @NonNull
  public final ImageButton back;

  /**
   * First of the seven cadence views: card, image, layout, name, type, value and tip. Their IDs
   * mix underscores and camel case, for example cadence_device_layout beside cadence_deviceName,
   * so a rename in the layout must keep each exact spelling.
   */
  @NonNull
  public final CardView cadenceDevice;

  @NonNull
  public final ImageView cadenceDeviceImage;

  @NonNull
  public final RelativeLayout cadenceDeviceLayout;

  @NonNull
  public final TextView cadenceDeviceName;

  @NonNull
  public final TextView cadenceDeviceType;

  @NonNull
  public final TextView cadenceDeviceValue;

  @NonNull
  public final TextView cadencePrimaryDeviceTip;

  /**
   * The fm group repeats the cadence pattern with IDs prefixed fm_, in the same order of card,
   * image, layout, name, type, value and tip.
   */
  @NonNull
  public final CardView fmDevice;

  @NonNull
  public final ImageView fmDeviceImage;

  @NonNull
  public final RelativeLayout fmDeviceLayout;

  @NonNull
  public final TextView fmDeviceName;

  @NonNull
  public final TextView fmDeviceType;

  @NonNull
  public final TextView fmDeviceValue;

  @NonNull
  public final TextView fmPrimaryDeviceTip;

  /**
   * The heart group follows the same seven-view pattern, with IDs prefixed heart_.
   */
  @NonNull
  public final CardView heartDevice;

  @NonNull
  public final ImageView heartDeviceImage;

  @NonNull
  public final RelativeLayout heartDeviceLayout;

  @NonNull
  public final TextView heartDeviceName;

  @NonNull
  public final TextView heartDeviceType;

  @NonNull
  public final TextView heartDeviceValue;

  @NonNull
  public final TextView heartPrimaryDeviceTip;

  /**
   * The power group follows the same seven-view pattern, with IDs prefixed power_.
   */
  @NonNull
  public final CardView powerDevice;

  @NonNull
  public final ImageView powerDeviceImage;

  @NonNull
  public final RelativeLayout powerDeviceLayout;

  @NonNull
  public final TextView powerDeviceName;

  @NonNull
  public final TextView powerDeviceType;

  @NonNull
  public final TextView powerDeviceValue;

  @NonNull
  public final TextView powerPrimaryDeviceTip;

  /**
   * The speed group is the last of the five, with IDs prefixed speed_, and its tip view is the
   * final lookup in bind.
   */
  @NonNull
  public final CardView speedDevice;

  @NonNull
  public final ImageView speedDeviceImage;

  @NonNull
  public final RelativeLayout speedDeviceLayout;

  @NonNull
  public final TextView speedDeviceName;

  @NonNull
  public final TextView speedDeviceType;

  @NonNull
  public final TextView speedDeviceValue;

  @NonNull
  public final TextView speedPrimaryDeviceTip;

  /**
   * Private, so instances come only from bind, which has already null-checked each argument. Many
   * neighbouring parameters share a type, such as the four TextViews of each group. A swapped
   * argument in the call at the end of bind would therefore still compile and quietly put one view
   * into another's field, so the order here and there must match.
   */
  private FragmentConnectBleBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton back,
      @NonNull CardView cadenceDevice, @NonNull ImageView cadenceDeviceImage,
      @NonNull RelativeLayout cadenceDeviceLayout, @NonNull TextView cadenceDeviceName,
      @NonNull TextView cadenceDeviceType, @NonNull TextView cadenceDeviceValue,
      @NonNull TextView cadencePrimaryDeviceTip, @NonNull CardView fmDevice,
      @NonNull ImageView fmDeviceImage, @NonNull RelativeLayout fmDeviceLayout,
      @NonNull TextView fmDeviceName, @NonNull TextView fmDeviceType,
      @NonNull TextView fmDeviceValue, @NonNull TextView fmPrimaryDeviceTip,
      @NonNull CardView heartDevice, @NonNull ImageView heartDeviceImage,
      @NonNull RelativeLayout heartDeviceLayout, @NonNull TextView heartDeviceName,
      @NonNull TextView heartDeviceType, @NonNull TextView heartDeviceValue,
      @NonNull TextView heartPrimaryDeviceTip, @NonNull CardView powerDevice,
      @NonNull ImageView powerDeviceImage, @NonNull RelativeLayout powerDeviceLayout,
      @NonNull TextView powerDeviceName, @NonNull TextView powerDeviceType,
      @NonNull TextView powerDeviceValue, @NonNull TextView powerPrimaryDeviceTip,
      @NonNull CardView speedDevice, @NonNull ImageView speedDeviceImage,
      @NonNull RelativeLayout speedDeviceLayout, @NonNull TextView speedDeviceName,
      @NonNull TextView speedDeviceType, @NonNull TextView speedDeviceValue,
      @NonNull TextView speedPrimaryDeviceTip) {
    this.rootView = rootView;
    this.back = back;
    this.cadenceDevice = cadenceDevice;
    this.cadenceDeviceImage = cadenceDeviceImage;
    this.cadenceDeviceLayout = cadenceDeviceLayout;
    this.cadenceDeviceName = cadenceDeviceName;
    this.cadenceDeviceType = cadenceDeviceType;
    this.cadenceDeviceValue = cadenceDeviceValue;
    this.cadencePrimaryDeviceTip = cadencePrimaryDeviceTip;
    this.fmDevice = fmDevice;
    this.fmDeviceImage = fmDeviceImage;
    this.fmDeviceLayout = fmDeviceLayout;
    this.fmDeviceName = fmDeviceName;
    this.fmDeviceType = fmDeviceType;
    this.fmDeviceValue = fmDeviceValue;
    this.fmPrimaryDeviceTip = fmPrimaryDeviceTip;
    this.heartDevice = heartDevice;
    this.heartDeviceImage = heartDeviceImage;
    this.heartDeviceLayout = heartDeviceLayout;
    this.heartDeviceName = heartDeviceName;
    this.heartDeviceType = heartDeviceType;
    this.heartDeviceValue = heartDeviceValue;
    this.heartPrimaryDeviceTip = heartPrimaryDeviceTip;
    this.powerDevice = powerDevice;
    this.powerDeviceImage = powerDeviceImage;
    this.powerDeviceLayout = powerDeviceLayout;
    this.powerDeviceName = powerDeviceName;
    this.powerDeviceType = powerDeviceType;
    this.powerDeviceValue = powerDeviceValue;
    this.powerPrimaryDeviceTip = powerPrimaryDeviceTip;
    this.speedDevice = speedDevice;
    this.speedDeviceImage = speedDeviceImage;
    this.speedDeviceLayout = speedDeviceLayout;
    this.speedDeviceName = speedDeviceName;
    this.speedDeviceType = speedDeviceType;
    this.speedDeviceValue = speedDeviceValue;
    this.speedPrimaryDeviceTip = speedPrimaryDeviceTip;
  }

  /**
   * Returns the same ConstraintLayout on every call; it is the view a host should display for this
   * layout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters derived from a container and
   * is attached nowhere.
   */
  @NonNull
  public static FragmentConnectBleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: attachToParent set to true needs a non-null parent, because parent.addView is
   * called on it.
   */
  @NonNull
  public static FragmentConnectBleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout parameters. Attachment
    // is always false here and done by hand below, so the inflater returns the layout's own root
    // rather than the parent, and that root is what bind needs.
    View root = inflater.inflate(R.layout.fragment_connect_ble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree whose root is a ConstraintLayout. A root of another type fails at the
   * cast with ClassCastException, but only after all lookups have succeeded.
   */
  @NonNull
  public static FragmentConnectBleBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view for the error message.
    int id;
    missingId: {
      // Lookups run in a fixed order: back first, then the cadence, fm, heart, power and speed
      // groups. For example, if cadence_deviceImage is absent, id holds that ID when the break
      // fires and the later IDs are never checked. The message then names only that view, even if
      // others are missing too.
      id = R.id.back;
      ImageButton back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.cadence_device;
      CardView cadenceDevice = rootView.findViewById(id);
      if (cadenceDevice == null) {
        break missingId;
      }

      id = R.id.cadence_deviceImage;
      ImageView cadenceDeviceImage = rootView.findViewById(id);
      if (cadenceDeviceImage == null) {
        break missingId;
      }

      id = R.id.cadence_device_layout;
      RelativeLayout cadenceDeviceLayout = rootView.findViewById(id);
      if (cadenceDeviceLayout == null) {
        break missingId;
      }

      id = R.id.cadence_deviceName;
      TextView cadenceDeviceName = rootView.findViewById(id);
      if (cadenceDeviceName == null) {
        break missingId;
      }

      id = R.id.cadence_deviceType;
      TextView cadenceDeviceType = rootView.findViewById(id);
      if (cadenceDeviceType == null) {
        break missingId;
      }

      id = R.id.cadence_deviceValue;
      TextView cadenceDeviceValue = rootView.findViewById(id);
      if (cadenceDeviceValue == null) {
        break missingId;
      }

      id = R.id.cadence_primaryDeviceTip;
      TextView cadencePrimaryDeviceTip = rootView.findViewById(id);
      if (cadencePrimaryDeviceTip == null) {
        break missingId;
      }

      id = R.id.fm_device;
      CardView fmDevice = rootView.findViewById(id);
      if (fmDevice == null) {
        break missingId;
      }

      id = R.id.fm_deviceImage;
      ImageView fmDeviceImage = rootView.findViewById(id);
      if (fmDeviceImage == null) {
        break missingId;
      }

      id = R.id.fm_device_layout;
      RelativeLayout fmDeviceLayout = rootView.findViewById(id);
      if (fmDeviceLayout == null) {
        break missingId;
      }

      id = R.id.fm_deviceName;
      TextView fmDeviceName = rootView.findViewById(id);
      if (fmDeviceName == null) {
        break missingId;
      }

      id = R.id.fm_deviceType;
      TextView fmDeviceType = rootView.findViewById(id);
      if (fmDeviceType == null) {
        break missingId;
      }

      id = R.id.fm_deviceValue;
      TextView fmDeviceValue = rootView.findViewById(id);
      if (fmDeviceValue == null) {
        break missingId;
      }

      id = R.id.fm_primaryDeviceTip;
      TextView fmPrimaryDeviceTip = rootView.findViewById(id);
      if (fmPrimaryDeviceTip == null) {
        break missingId;
      }

      id = R.id.heart_device;
      CardView heartDevice = rootView.findViewById(id);
      if (heartDevice == null) {
        break missingId;
      }

      id = R.id.heart_deviceImage;
      ImageView heartDeviceImage = rootView.findViewById(id);
      if (heartDeviceImage == null) {
        break missingId;
      }

      id = R.id.heart_device_layout;
      RelativeLayout heartDeviceLayout = rootView.findViewById(id);
      if (heartDeviceLayout == null) {
        break missingId;
      }

      id = R.id.heart_deviceName;
      TextView heartDeviceName = rootView.findViewById(id);
      if (heartDeviceName == null) {
        break missingId;
      }

      id = R.id.heart_deviceType;
      TextView heartDeviceType = rootView.findViewById(id);
      if (heartDeviceType == null) {
        break missingId;
      }

      id = R.id.heart_deviceValue;
      TextView heartDeviceValue = rootView.findViewById(id);
      if (heartDeviceValue == null) {
        break missingId;
      }

      id = R.id.heart_primaryDeviceTip;
      TextView heartPrimaryDeviceTip = rootView.findViewById(id);
      if (heartPrimaryDeviceTip == null) {
        break missingId;
      }

      id = R.id.power_device;
      CardView powerDevice = rootView.findViewById(id);
      if (powerDevice == null) {
        break missingId;
      }

      id = R.id.power_deviceImage;
      ImageView powerDeviceImage = rootView.findViewById(id);
      if (powerDeviceImage == null) {
        break missingId;
      }

      id = R.id.power_device_layout;
      RelativeLayout powerDeviceLayout = rootView.findViewById(id);
      if (powerDeviceLayout == null) {
        break missingId;
      }

      id = R.id.power_deviceName;
      TextView powerDeviceName = rootView.findViewById(id);
      if (powerDeviceName == null) {
        break missingId;
      }

      id = R.id.power_deviceType;
      TextView powerDeviceType = rootView.findViewById(id);
      if (powerDeviceType == null) {
        break missingId;
      }

      id = R.id.power_deviceValue;
      TextView powerDeviceValue = rootView.findViewById(id);
      if (powerDeviceValue == null) {
        break missingId;
      }

      id = R.id.power_primaryDeviceTip;
      TextView powerPrimaryDeviceTip = rootView.findViewById(id);
      if (powerPrimaryDeviceTip == null) {
        break missingId;
      }

      id = R.id.speed_device;
      CardView speedDevice = rootView.findViewById(id);
      if (speedDevice == null) {
        break missingId;
      }

      id = R.id.speed_deviceImage;
      ImageView speedDeviceImage = rootView.findViewById(id);
      if (speedDeviceImage == null) {
        break missingId;
      }

      id = R.id.speed_device_layout;
      RelativeLayout speedDeviceLayout = rootView.findViewById(id);
      if (speedDeviceLayout == null) {
        break missingId;
      }

      id = R.id.speed_deviceName;
      TextView speedDeviceName = rootView.findViewById(id);
      if (speedDeviceName == null) {
        break missingId;
      }

      id = R.id.speed_deviceType;
      TextView speedDeviceType = rootView.findViewById(id);
      if (speedDeviceType == null) {
        break missingId;
      }

      id = R.id.speed_deviceValue;
      TextView speedDeviceValue = rootView.findViewById(id);
      if (speedDeviceValue == null) {
        break missingId;
      }

      id = R.id.speed_primaryDeviceTip;
      TextView speedPrimaryDeviceTip = rootView.findViewById(id);
      if (speedPrimaryDeviceTip == null) {
        break missingId;
      }

      // Reached only when all 36 lookups returned views; the cast of the root is the one step left
      // that can fail.
      return new FragmentConnectBleBinding((ConstraintLayout) rootView, back, cadenceDevice,
          cadenceDeviceImage, cadenceDeviceLayout, cadenceDeviceName, cadenceDeviceType,
          cadenceDeviceValue, cadencePrimaryDeviceTip, fmDevice, fmDeviceImage, fmDeviceLayout,
          fmDeviceName, fmDeviceType, fmDeviceValue, fmPrimaryDeviceTip, heartDevice,
          heartDeviceImage, heartDeviceLayout, heartDeviceName, heartDeviceType, heartDeviceValue,
          heartPrimaryDeviceTip, powerDevice, powerDeviceImage, powerDeviceLayout, powerDeviceName,
          powerDeviceType, powerDeviceValue, powerPrimaryDeviceTip, speedDevice, speedDeviceImage,
          speedDeviceLayout, speedDeviceName, speedDeviceType, speedDeviceValue,
          speedPrimaryDeviceTip);
    }
    // Runs only after a break. id is always assigned before any break, so it identifies the failed
    // lookup. getResourceName turns the integer into a full name in package:type/entry form, which
    // makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so a caller never gets a binding with absent views; the
    // message is the fixed prefix joined to the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
