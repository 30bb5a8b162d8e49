/*
 * Binds the user-agreement layout, whose root is a FrameLayout holding one agree button and three
 * text views. Either inflate overload inflates fragment_user_agreement and passes the root to
 * bind. bind finds the four children by id and throws a NullPointerException that names the first
 * one it cannot find.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;

public final class FragmentUserAgreementBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnPrivacyAgree;

  @NonNull
  public final TextView tvPrivacyDisagree;

  @NonNull
  public final TextView txtPrivacyAgreement;

  @NonNull
  public final TextView txtServiceAgreement;

  /**
   * Private, and called only from bind once all four lookups succeed, so every field is non-null.
   */
  private FragmentUserAgreementBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnPrivacyAgree, @NonNull TextView tvPrivacyDisagree,
      @NonNull TextView txtPrivacyAgreement, @NonNull TextView txtServiceAgreement) {
    this.rootView = rootView;
    this.btnPrivacyAgree = btnPrivacyAgree;
    this.tvPrivacyDisagree = tvPrivacyDisagree;
    this.txtPrivacyAgreement = txtPrivacyAgreement;
    this.txtServiceAgreement = txtServiceAgreement;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the parent only supplies layout params; attaching happens
    // next, and only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_user_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserAgreementBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be reported.
    int id;
    // The lookups run in field order, and the first null one breaks to the error code with id left
    // on that view.
    missingId: {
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

      // The cast fails with ClassCastException if the layout's root is not a FrameLayout.
      return new FragmentUserAgreementBinding((FrameLayout) rootView, btnPrivacyAgree,
          tvPrivacyDisagree, txtPrivacyAgreement, txtServiceAgreement);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
