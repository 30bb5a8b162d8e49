/*
 * Builds or wraps the setting view tree and exposes twenty-three child views as final fields
 * beside the ConstraintLayout root, among them the back button, the version and agreement text
 * views, the help, versionUpdate and writeOff buttons, and the video list. Both inflate methods
 * create the tree and hand it to bind. bind looks the children up one by one, in the same order as
 * the fields, and throws at the first one missing, so a returned binding has every reference set.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;

public final class SettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout areaButton;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final LinearLayout baseSettingButtonLayout;

  @NonNull
  public final ConstraintLayout baseSettingLayout;

  @NonNull
  public final LinearLayout baseSettingTopLayout;

  @NonNull
  public final ConstraintLayout card;

  @NonNull
  public final TextView filings;

  @NonNull
  public final Button help;

  @NonNull
  public final RelativeLayout lineLayout;

  @NonNull
  public final RelativeLayout listHead;

  @NonNull
  public final TextView listHeadName;

  @NonNull
  public final TextView paymentService;

  @NonNull
  public final TextView privacyAgreement;

  @NonNull
  public final LinearLayout privacyLayout;

  @NonNull
  public final TextView serviceAgreement;

  @NonNull
  public final TextView setting;

  @NonNull
  public final TextView version;

  @NonNull
  public final Button versionUpdate;

  @NonNull
  public final TextView video;

  @NonNull
  public final ListView videoList;

  @NonNull
  public final LinearLayout videoSettingButtonLayout;

  @NonNull
  public final ConstraintLayout videoSettingLayout;

  @NonNull
  public final Button writeOff;

  /**
   * Takes the root followed by the children in the order bind finds them. Many parameters share a
   * type: eight TextViews, five LinearLayouts, three Buttons and three ConstraintLayouts. Swapping
   * two arguments of the same type therefore still compiles and silently binds the wrong view.
   */
  private SettingBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout areaButton,
      @NonNull ImageButton back, @NonNull LinearLayout baseSettingButtonLayout,
      @NonNull ConstraintLayout baseSettingLayout, @NonNull LinearLayout baseSettingTopLayout,
      @NonNull ConstraintLayout card, @NonNull TextView filings, @NonNull Button help,
      @NonNull RelativeLayout lineLayout, @NonNull RelativeLayout listHead,
      @NonNull TextView listHeadName, @NonNull TextView paymentService,
      @NonNull TextView privacyAgreement, @NonNull LinearLayout privacyLayout,
      @NonNull TextView serviceAgreement, @NonNull TextView setting, @NonNull TextView version,
      @NonNull Button versionUpdate, @NonNull TextView video, @NonNull ListView videoList,
      @NonNull LinearLayout videoSettingButtonLayout, @NonNull ConstraintLayout videoSettingLayout,
      @NonNull Button writeOff) {
    this.rootView = rootView;
    this.areaButton = areaButton;
    this.back = back;
    this.baseSettingButtonLayout = baseSettingButtonLayout;
    this.baseSettingLayout = baseSettingLayout;
    this.baseSettingTopLayout = baseSettingTopLayout;
    this.card = card;
    this.filings = filings;
    this.help = help;
    this.lineLayout = lineLayout;
    this.listHead = listHead;
    this.listHeadName = listHeadName;
    this.paymentService = paymentService;
    this.privacyAgreement = privacyAgreement;
    this.privacyLayout = privacyLayout;
    this.serviceAgreement = serviceAgreement;
    this.setting = setting;
    this.version = version;
    this.versionUpdate = versionUpdate;
    this.video = video;
    this.videoList = videoList;
    this.videoSettingButtonLayout = videoSettingButtonLayout;
    this.videoSettingLayout = videoSettingLayout;
    this.writeOff = writeOff;
  }

  /**
   * Returns the ConstraintLayout that bind received; when inflate was called without a parent,
   * this root is still unattached.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not applied, and the returned root is
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot true would make inflate return parent instead of the new root.
    // Inflating detached and then attaching with addView keeps root pointing at this layout, so
    // bind receives the right view.
    View root = inflater.inflate(R.layout.setting, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so the error can name the missing view.
    int id;
    // All twenty-three lookups share this block. A break from any of them skips the constructor
    // call and lands on the throw, carrying the id of that lookup.
    missingId: {
      // findViewById searches the root and its descendants depth first and returns the first
      // match, so if an id is repeated inside this tree, the earlier view in traversal order is
      // the one bound.
      id = R.id.areaButton;
      LinearLayout areaButton = rootView.findViewById(id);
      if (areaButton == null) {
        break missingId;
      }

      id = R.id.back;
      ImageButton back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.baseSettingButtonLayout;
      LinearLayout baseSettingButtonLayout = rootView.findViewById(id);
      if (baseSettingButtonLayout == null) {
        break missingId;
      }

      id = R.id.baseSettingLayout;
      // findViewById is generic, so the cast to ConstraintLayout happens on this assignment. A
      // view with this id but of another type throws ClassCastException instead of breaking to the
      // throw below.
      ConstraintLayout baseSettingLayout = rootView.findViewById(id);
      if (baseSettingLayout == null) {
        break missingId;
      }

      id = R.id.baseSettingTopLayout;
      LinearLayout baseSettingTopLayout = rootView.findViewById(id);
      if (baseSettingTopLayout == null) {
        break missingId;
      }

      id = R.id.card;
      ConstraintLayout card = rootView.findViewById(id);
      if (card == null) {
        break missingId;
      }

      id = R.id.filings;
      TextView filings = rootView.findViewById(id);
      if (filings == null) {
        break missingId;
      }

      id = R.id.help;
      Button help = rootView.findViewById(id);
      if (help == null) {
        break missingId;
      }

      id = R.id.lineLayout;
      RelativeLayout lineLayout = rootView.findViewById(id);
      if (lineLayout == null) {
        break missingId;
      }

      id = R.id.listHead;
      RelativeLayout listHead = rootView.findViewById(id);
      if (listHead == null) {
        break missingId;
      }

      id = R.id.listHeadName;
      TextView listHeadName = rootView.findViewById(id);
      if (listHeadName == null) {
        break missingId;
      }

      id = R.id.paymentService;
      TextView paymentService = rootView.findViewById(id);
      if (paymentService == null) {
        break missingId;
      }

      id = R.id.privacyAgreement;
      TextView privacyAgreement = rootView.findViewById(id);
      if (privacyAgreement == null) {
        break missingId;
      }

      id = R.id.privacyLayout;
      LinearLayout privacyLayout = rootView.findViewById(id);
      if (privacyLayout == null) {
        break missingId;
      }

      id = R.id.serviceAgreement;
      TextView serviceAgreement = rootView.findViewById(id);
      if (serviceAgreement == null) {
        break missingId;
      }

      id = R.id.setting;
      TextView setting = rootView.findViewById(id);
      if (setting == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = rootView.findViewById(id);
      if (version == null) {
        break missingId;
      }

      id = R.id.versionUpdate;
      Button versionUpdate = rootView.findViewById(id);
      if (versionUpdate == null) {
        break missingId;
      }

      id = R.id.video;
      TextView video = rootView.findViewById(id);
      if (video == null) {
        break missingId;
      }

      id = R.id.videoList;
      ListView videoList = rootView.findViewById(id);
      if (videoList == null) {
        break missingId;
      }

      id = R.id.videoSettingButtonLayout;
      LinearLayout videoSettingButtonLayout = rootView.findViewById(id);
      if (videoSettingButtonLayout == null) {
        break missingId;
      }

      id = R.id.videoSettingLayout;
      ConstraintLayout videoSettingLayout = rootView.findViewById(id);
      if (videoSettingLayout == null) {
        break missingId;
      }

      // This is the last lookup, so an exception naming writeOff means every earlier id was found.
      id = R.id.writeOff;
      Button writeOff = rootView.findViewById(id);
      if (writeOff == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order. The root cast throws
      // ClassCastException unless the tree's root is a ConstraintLayout.
      return new SettingBinding((ConstraintLayout) rootView, areaButton, back, baseSettingButtonLayout,
          baseSettingLayout, baseSettingTopLayout, card, filings, help, lineLayout, listHead,
          listHeadName, paymentService, privacyAgreement, privacyLayout, serviceAgreement, setting,
          version, versionUpdate, video, videoList, videoSettingButtonLayout, videoSettingLayout,
          writeOff);
    }
    // The resources come from the root view. getResourceName turns the failed id into its
    // package:type/entry name, so a missing back button is reported by its back entry rather than
    // by a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
