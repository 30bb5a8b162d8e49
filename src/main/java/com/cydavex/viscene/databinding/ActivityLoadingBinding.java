package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;

/**
 * Holds the views of the activity_loading layout: the box containers, the title, the agree button
 * and the disagree and agreement text views.
 */
public final class ActivityLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout boxButtonLayout;

  @NonNull
  public final LinearLayout boxInfoLayout;

  @NonNull
  public final LinearLayout boxLayout;

  @NonNull
  public final ScrollView boxScrollView;

  @NonNull
  public final TextView boxTitleView;

  @NonNull
  public final Button btnPrivacyAgree;

  @NonNull
  public final TextView tvPrivacyDisagree;

  @NonNull
  public final TextView txtPrivacyAgreement;

  @NonNull
  public final TextView txtServiceAgreement;

  private ActivityLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout boxButtonLayout, @NonNull LinearLayout boxInfoLayout,
      @NonNull LinearLayout boxLayout, @NonNull ScrollView boxScrollView,
      @NonNull TextView boxTitleView, @NonNull Button btnPrivacyAgree,
      @NonNull TextView tvPrivacyDisagree, @NonNull TextView txtPrivacyAgreement,
      @NonNull TextView txtServiceAgreement) {
    this.rootView = rootView;
    this.boxButtonLayout = boxButtonLayout;
    this.boxInfoLayout = boxInfoLayout;
    this.boxLayout = boxLayout;
    this.boxScrollView = boxScrollView;
    this.boxTitleView = boxTitleView;
    this.btnPrivacyAgree = btnPrivacyAgree;
    this.tvPrivacyDisagree = tvPrivacyDisagree;
    this.txtPrivacyAgreement = txtPrivacyAgreement;
    this.txtServiceAgreement = txtServiceAgreement;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout attributes that depend on a container are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches afterwards, so the same bind step runs whether or not the
    // view joins a parent.
    View root = inflater.inflate(R.layout.activity_loading, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoadingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in field order, so the error names only the first missing id even when several
    // are gone.
    missingId: {
      id = R.id.boxButtonLayout;
      RelativeLayout boxButtonLayout = rootView.findViewById(id);
      if (boxButtonLayout == null) {
        break missingId;
      }

      id = R.id.boxInfoLayout;
      LinearLayout boxInfoLayout = rootView.findViewById(id);
      if (boxInfoLayout == null) {
        break missingId;
      }

      id = R.id.boxLayout;
      LinearLayout boxLayout = rootView.findViewById(id);
      if (boxLayout == null) {
        break missingId;
      }

      id = R.id.boxScrollView;
      ScrollView boxScrollView = rootView.findViewById(id);
      if (boxScrollView == null) {
        break missingId;
      }

      id = R.id.boxTitleView;
      TextView boxTitleView = rootView.findViewById(id);
      if (boxTitleView == null) {
        break missingId;
      }

      id = R.id.btn_privacy_agree;
      Button btnPrivacyAgree = rootView.findViewById(id);
      if (btnPrivacyAgree == null) {
        break missingId;
      }

      id = R.id.tv_privacy_disagree;
      TextView tvPrivacyDisagree = rootView.findViewById(id);
      if (tvPrivacyDisagree == null) {
        break missingId;
      }

      id = R.id.txtPrivacyAgreement;
      TextView txtPrivacyAgreement = rootView.findViewById(id);
      if (txtPrivacyAgreement == null) {
        break missingId;
      }

      id = R.id.txtServiceAgreement;
      TextView txtServiceAgreement = rootView.findViewById(id);
      if (txtServiceAgreement == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new ActivityLoadingBinding((ConstraintLayout) rootView, boxButtonLayout, boxInfoLayout,
          boxLayout, boxScrollView, boxTitleView, btnPrivacyAgree, tvPrivacyDisagree,
          txtPrivacyAgreement, txtServiceAgreement);
    }
    // getResourceName turns the numeric id into a readable "package:type/name" string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
