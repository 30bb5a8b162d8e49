/*
 * Gives typed access to the twenty child views of the fragment_homepage layout. These are image
 * buttons, text views, relative and linear layouts, and a RoundedImageView from the makeramen
 * library. An instance comes from inflate, which builds the tree and forwards it to bind, or from
 * bind directly on an existing tree. bind looks up every view once, in a fixed order, and creates
 * the instance only if each lookup succeeds. All references, including the root, are final and
 * non-null for the life of the instance.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class FragmentHomepageBinding implements ViewBinding {
  /**
   * The tree's root, as given to bind and returned by getRoot; all twenty public fields are found
   * underneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton BleConnect;

  @NonNull
  public final ImageButton btnEvent;

  @NonNull
  public final ImageButton btnRecord;

  @NonNull
  public final ImageButton btnTrain;

  @NonNull
  public final TextView changePassword;

  /**
   * Bound with its own type, RelativeLayout, so a layout change to another container type makes
   * bind throw ClassCastException at this view's lookup.
   */
  @NonNull
  public final RelativeLayout connectLayout;

  @NonNull
  public final RelativeLayout eventLayout;

  @NonNull
  public final TextView exit;

  @NonNull
  public final TextView logout;

  @NonNull
  public final ImageButton moreRead;

  @NonNull
  public final TextView nickname;

  /**
   * Typed as RoundedImageView, so the layout must declare this id with that class or a subclass,
   * or bind fails with ClassCastException.
   */
  @NonNull
  public final RoundedImageView portrait;

  @NonNull
  public final RelativeLayout recordLayout;

  /**
   * Unlike the other container fields, this one is a LinearLayout; bind requires exactly that type
   * or a subclass under this id.
   */
  @NonNull
  public final LinearLayout securityLayout;

  @NonNull
  public final ImageButton securityOption;

  @NonNull
  public final TextView textView14;

  @NonNull
  public final TextView textView15;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final TextView textView18;

  @NonNull
  public final RelativeLayout trainLayout;

  /**
   * Kept private so every instance passes through bind's checks; the arguments must arrive in the
   * same order as the fields they fill.
   */
  private FragmentHomepageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton BleConnect, @NonNull ImageButton btnEvent,
      @NonNull ImageButton btnRecord, @NonNull ImageButton btnTrain,
      @NonNull TextView changePassword, @NonNull RelativeLayout connectLayout,
      @NonNull RelativeLayout eventLayout, @NonNull TextView exit, @NonNull TextView logout,
      @NonNull ImageButton moreRead, @NonNull TextView nickname, @NonNull RoundedImageView portrait,
      @NonNull RelativeLayout recordLayout, @NonNull LinearLayout securityLayout,
      @NonNull ImageButton securityOption, @NonNull TextView textView14,
      @NonNull TextView textView15, @NonNull TextView textView16, @NonNull TextView textView18,
      @NonNull RelativeLayout trainLayout) {
    this.rootView = rootView;
    this.BleConnect = BleConnect;
    this.btnEvent = btnEvent;
    this.btnRecord = btnRecord;
    this.btnTrain = btnTrain;
    this.changePassword = changePassword;
    this.connectLayout = connectLayout;
    this.eventLayout = eventLayout;
    this.exit = exit;
    this.logout = logout;
    this.moreRead = moreRead;
    this.nickname = nickname;
    this.portrait = portrait;
    this.recordLayout = recordLayout;
    this.securityLayout = securityLayout;
    this.securityOption = securityOption;
    this.textView14 = textView14;
    this.textView15 = textView15;
    this.textView16 = textView16;
    this.textView18 = textView18;
    this.trainLayout = trainLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomepageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container and does not attach, leaving the caller to place getRoot into the
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomepageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the call returns the homepage root rather than the
    // parent, and bind receives the right view. The parent only supplies layout parameters.
    // addView then attaches when asked, which needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.fragment_homepage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomepageBinding bind(@NonNull View rootView) {
    int id;
    // Every step writes id before searching, and the first null result breaks out of the block.
    // The code after the block then reports that id, and no later lookups run. For example, with
    // portrait absent, eleven lookups succeed, the twelfth breaks, and the message ends in
    // id/portrait.
    missingId: {
      id = R.id.BleConnect;
      // findViewById checks rootView and its descendants. A view that exists elsewhere on screen
      // but outside this tree still counts as missing.
      ImageButton BleConnect = rootView.findViewById(id);
      if (BleConnect == null) {
        break missingId;
      }

      id = R.id.btnEvent;
      ImageButton btnEvent = rootView.findViewById(id);
      if (btnEvent == null) {
        break missingId;
      }

      id = R.id.btnRecord;
      ImageButton btnRecord = rootView.findViewById(id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.btnTrain;
      ImageButton btnTrain = rootView.findViewById(id);
      if (btnTrain == null) {
        break missingId;
      }

      id = R.id.changePassword;
      TextView changePassword = rootView.findViewById(id);
      if (changePassword == null) {
        break missingId;
      }

      id = R.id.connectLayout;
      RelativeLayout connectLayout = rootView.findViewById(id);
      if (connectLayout == null) {
        break missingId;
      }

      id = R.id.eventLayout;
      RelativeLayout eventLayout = rootView.findViewById(id);
      if (eventLayout == null) {
        break missingId;
      }

      id = R.id.exit;
      TextView exit = rootView.findViewById(id);
      if (exit == null) {
        break missingId;
      }

      id = R.id.logout;
      TextView logout = rootView.findViewById(id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.moreRead;
      ImageButton moreRead = rootView.findViewById(id);
      if (moreRead == null) {
        break missingId;
      }

      id = R.id.nickname;
      TextView nickname = rootView.findViewById(id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.portrait;
      RoundedImageView portrait = rootView.findViewById(id);
      if (portrait == null) {
        break missingId;
      }

      id = R.id.recordLayout;
      RelativeLayout recordLayout = rootView.findViewById(id);
      if (recordLayout == null) {
        break missingId;
      }

      id = R.id.securityLayout;
      LinearLayout securityLayout = rootView.findViewById(id);
      if (securityLayout == null) {
        break missingId;
      }

      id = R.id.securityOption;
      ImageButton securityOption = rootView.findViewById(id);
      if (securityOption == null) {
        break missingId;
      }

      id = R.id.textView14;
      TextView textView14 = rootView.findViewById(id);
      if (textView14 == null) {
        break missingId;
      }

      id = R.id.textView15;
      TextView textView15 = rootView.findViewById(id);
      if (textView15 == null) {
        break missingId;
      }

      id = R.id.textView16;
      TextView textView16 = rootView.findViewById(id);
      if (textView16 == null) {
        break missingId;
      }

      id = R.id.textView18;
      TextView textView18 = rootView.findViewById(id);
      if (textView18 == null) {
        break missingId;
      }

      id = R.id.trainLayout;
      RelativeLayout trainLayout = rootView.findViewById(id);
      if (trainLayout == null) {
        break missingId;
      }

      // Runs only after all twenty lookups succeed. The root must be a ConstraintLayout here, or
      // the cast throws ClassCastException.
      return new FragmentHomepageBinding((ConstraintLayout) rootView, BleConnect, btnEvent,
          btnRecord, btnTrain, changePassword, connectLayout, eventLayout, exit, logout, moreRead,
          nickname, portrait, recordLayout, securityLayout, securityOption, textView14, textView15,
          textView16, textView18, trainLayout);
    }
    // getResourceName maps the numeric id to its package:type/name text, so the message shows
    // which view the tree lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
