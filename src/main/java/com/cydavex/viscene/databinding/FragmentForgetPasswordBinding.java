/*
 * Binds the fragment_forget_password layout, exposing its back button, four text fields, an image
 * view and two buttons as typed final fields. inflate creates the view tree from the layout and
 * passes it to bind. bind searches for each required view in a fixed order and builds the instance
 * only if all of them exist. Otherwise it throws, naming the first view it could not find.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;

public final class FragmentForgetPasswordBinding implements ViewBinding {
  /**
   * Root supplied to bind; getRoot returns it, and every public field is a descendant found under
   * it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final EditText confirmPassword;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final Button ok;

  @NonNull
  public final Button sendCode;

  @NonNull
  public final EditText setPassword;

  @NonNull
  public final EditText tapVerifierCode;

  @NonNull
  public final EditText userId;

  private FragmentForgetPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton back, @NonNull EditText confirmPassword, @NonNull ImageView imageView3,
      @NonNull Button ok, @NonNull Button sendCode, @NonNull EditText setPassword,
      @NonNull EditText tapVerifierCode, @NonNull EditText userId) {
    this.rootView = rootView;
    this.back = back;
    this.confirmPassword = confirmPassword;
    this.imageView3 = imageView3;
    this.ok = ok;
    this.sendCode = sendCode;
    this.setPassword = setPassword;
    this.tapVerifierCode = tapVerifierCode;
    this.userId = userId;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container and no attaching, leaving placement of getRoot entirely to the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the layout root as the return value that bind needs, while the parent
    // still shapes its layout parameters. Attaching happens through addView, which requires parent
    // to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_forget_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForgetPasswordBinding bind(@NonNull View rootView) {
    int id;
    // The block is left through break at the first null search, with id still set to that view's
    // id. The remaining searches are skipped. For example, a tree lacking sendCode passes four
    // searches, stops at the fifth and reports sendCode.
    missingId: {
      id = R.id.back;
      // The search is limited to rootView and its descendants, so the same back id used in another
      // layout cannot match views outside this tree.
      ImageButton back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.confirmPassword;
      EditText confirmPassword = rootView.findViewById(id);
      if (confirmPassword == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.ok;
      Button ok = rootView.findViewById(id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.sendCode;
      Button sendCode = rootView.findViewById(id);
      if (sendCode == null) {
        break missingId;
      }

      id = R.id.setPassword;
      EditText setPassword = rootView.findViewById(id);
      if (setPassword == null) {
        break missingId;
      }

      id = R.id.tapVerifierCode;
      EditText tapVerifierCode = rootView.findViewById(id);
      if (tapVerifierCode == null) {
        break missingId;
      }

      id = R.id.userId;
      EditText userId = rootView.findViewById(id);
      if (userId == null) {
        break missingId;
      }

      // Reached only when all eight views were found. The cast requires the root to be a
      // ConstraintLayout.
      return new FragmentForgetPasswordBinding((ConstraintLayout) rootView, back, confirmPassword,
          imageView3, ok, sendCode, setPassword, tapVerifierCode, userId);
    }
    // The numeric id becomes a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
