/*
 * Binds the fragment_change_password layout into fourteen typed fields: the oldPassword,
 * newPassword and confirmNewPassword inputs, the comfirm and back buttons, the forgetPassword
 * text, four Guideline views, an image and two plain texts. bind checks each ID in turn inside a
 * labeled block and exits at the first null lookup, carrying that ID to the error path. A binding
 * is produced only for a layout that contains all fourteen views. The inflate overloads inflate
 * without attaching, optionally add the result to parent, and then defer to bind, so every way of
 * building a binding runs the same checks.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;

public final class FragmentChangePasswordBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageButton back;

  public final Button comfirm;

  public final EditText confirmNewPassword;

  public final TextView confirmNewPasswordTitle;

  public final TextView forgetPassword;

  /**
   * Guideline views are invisible constraint anchors inside a ConstraintLayout. bind still
   * requires them, so removing one from the layout makes binding fail.
   */
  public final Guideline guideline10;

  public final Guideline guideline5;

  public final Guideline guideline8;

  public final Guideline guideline9;

  public final ImageView imageView5;

  public final EditText newPassword;

  public final EditText oldPassword;

  public final TextView textView2;

  public final TextView textView3;

  @Override public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null.
   */
  private FragmentChangePasswordBinding(ConstraintLayout rootView, ImageButton back, Button comfirm,
      EditText confirmNewPassword, TextView confirmNewPasswordTitle, TextView forgetPassword,
      Guideline guideline10, Guideline guideline5, Guideline guideline8, Guideline guideline9,
      ImageView imageView5, EditText newPassword, EditText oldPassword, TextView textView2,
      TextView textView3) {
    this.rootView = rootView;
    this.back = back;
    this.comfirm = comfirm;
    this.confirmNewPassword = confirmNewPassword;
    this.confirmNewPasswordTitle = confirmNewPasswordTitle;
    this.forgetPassword = forgetPassword;
    this.guideline10 = guideline10;
    this.guideline5 = guideline5;
    this.guideline8 = guideline8;
    this.guideline9 = guideline9;
    this.imageView5 = imageView5;
    this.newPassword = newPassword;
    this.oldPassword = oldPassword;
    this.textView2 = textView2;
    this.textView3 = textView3;
  }

  public static FragmentChangePasswordBinding inflate(LayoutInflater inflater) {
    // With a null parent, the inflater ignores the layout_ attributes on the XML root, because
    // there is no parent to build layout parameters from.
    return FragmentChangePasswordBinding.inflate(inflater, null, false);
  }

  public static FragmentChangePasswordBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToRoot) {
    // False keeps root as the inflated ConstraintLayout. With true, the inflater would return
    // parent instead, and bind could not cast that.
    View root = inflater.inflate(R.layout.fragment_change_password, parent, false);
    if (attachToRoot) {
      // parent must be non-null whenever attachToRoot is true; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return FragmentChangePasswordBinding.bind(root);
  }

  public static FragmentChangePasswordBinding bind(View rootView) {
    // On a missing view, id holds the ID that was not found.
    int id;
    // Each step overwrites id before its lookup, so at a break id holds the ID being checked. For
    // example, if guideline5 and oldPassword are both absent, the block exits at guideline5 and
    // oldPassword is never looked up.
    missingId: {
      id = R.id.back;
      ImageButton back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.comfirm;
      Button comfirm = rootView.findViewById(id);
      if (comfirm == null) {
        break missingId;
      }

      id = R.id.confirmNewPassword;
      EditText confirmNewPassword = rootView.findViewById(id);
      if (confirmNewPassword == null) {
        break missingId;
      }

      id = R.id.confirmNewPasswordTitle;
      TextView confirmNewPasswordTitle = rootView.findViewById(id);
      if (confirmNewPasswordTitle == null) {
        break missingId;
      }

      id = R.id.forgetPassword;
      TextView forgetPassword = rootView.findViewById(id);
      if (forgetPassword == null) {
        break missingId;
      }

      id = R.id.guideline10;
      Guideline guideline10 = rootView.findViewById(id);
      if (guideline10 == null) {
        break missingId;
      }

      id = R.id.guideline5;
      Guideline guideline5 = rootView.findViewById(id);
      if (guideline5 == null) {
        break missingId;
      }

      id = R.id.guideline8;
      Guideline guideline8 = rootView.findViewById(id);
      if (guideline8 == null) {
        break missingId;
      }

      id = R.id.guideline9;
      Guideline guideline9 = rootView.findViewById(id);
      if (guideline9 == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = rootView.findViewById(id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.newPassword;
      EditText newPassword = rootView.findViewById(id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.oldPassword;
      EditText oldPassword = rootView.findViewById(id);
      if (oldPassword == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Swapping two views of the same type,
      // such as newPassword and oldPassword, would still compile but bind the wrong fields.
      return new FragmentChangePasswordBinding((ConstraintLayout) rootView, back, comfirm,
          confirmNewPassword, confirmNewPasswordTitle, forgetPassword, guideline10, guideline5,
          guideline8, guideline9, imageView5, newPassword, oldPassword, textView2, textView3);
    }
    // Every failed bind ends here with a NullPointerException whose message is the resource name
    // of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
