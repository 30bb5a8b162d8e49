/*
 * Binds the views of the fragment_sign_up layout to typed fields. inflate builds the tree, and
 * bind resolves 8 required children by id before constructing the binding. A missing child makes
 * bind throw a NullPointerException that names its id. getRoot returns the ConstraintLayout root.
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

public final class FragmentSignUpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final EditText confirmPassword;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final EditText newUser;

  @NonNull
  public final Button next;

  @NonNull
  public final EditText setP;

  @NonNull
  public final Button signupCode;

  @NonNull
  public final EditText tapCode;

  /**
   * Only bind calls this, and only after every lookup succeeded.
   */
  private FragmentSignUpBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton back,
      @NonNull EditText confirmPassword, @NonNull ImageView imageView4, @NonNull EditText newUser,
      @NonNull Button next, @NonNull EditText setP, @NonNull Button signupCode,
      @NonNull EditText tapCode) {
    this.rootView = rootView;
    this.back = back;
    this.confirmPassword = confirmPassword;
    this.imageView4 = imageView4;
    this.newUser = newUser;
    this.next = next;
    this.setP = setP;
    this.signupCode = signupCode;
    this.tapCode = tapCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignUpBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a root with no parent and no parent-generated layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the result is the layout root and not parent.
    View root = inflater.inflate(R.layout.fragment_sign_up, parent, false);
    // addView is called on parent, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView is cast to ConstraintLayout at construction, so it must be this layout's root.
   */
  @NonNull
  public static FragmentSignUpBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      // The first failing lookup in this order is the one reported; if next and tapCode are both
      // missing, next is named.
      id = R.id.back;
      ImageButton back = (ImageButton) rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.confirmPassword;
      EditText confirmPassword = (EditText) rootView.findViewById(id);
      if (confirmPassword == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = (ImageView) rootView.findViewById(id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.newUser;
      EditText newUser = (EditText) rootView.findViewById(id);
      if (newUser == null) {
        break missingId;
      }

      id = R.id.next;
      Button next = (Button) rootView.findViewById(id);
      if (next == null) {
        break missingId;
      }

      id = R.id.setP;
      EditText setP = (EditText) rootView.findViewById(id);
      if (setP == null) {
        break missingId;
      }

      id = R.id.signupCode;
      Button signupCode = (Button) rootView.findViewById(id);
      if (signupCode == null) {
        break missingId;
      }

      id = R.id.tapCode;
      EditText tapCode = (EditText) rootView.findViewById(id);
      if (tapCode == null) {
        break missingId;
      }

      // Reached only when all 8 lookups found their views.
      return new FragmentSignUpBinding((ConstraintLayout) rootView, back, confirmPassword, imageView4,
          newUser, next, setP, signupCode, tapCode);
    }
    // id holds the failed lookup's value; its resource name ends in an entry such as id/setP.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
