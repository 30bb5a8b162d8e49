/*
 * Binds the views of the fragment_login layout to typed fields. inflate builds the tree from that
 * layout and passes its root to bind, and bind can also take a tree inflated elsewhere. bind looks
 * up 18 required children by id and passes them with the root to the private constructor. A lookup
 * that returns null stops binding and throws a NullPointerException that names the missing id. A
 * built instance only holds references, and getRoot returns the top ConstraintLayout that a caller
 * puts on screen.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;

public final class FragmentLoginBinding implements ViewBinding {
  /**
   * The layout's top view, reachable only through getRoot; bind casts the view it receives to
   * ConstraintLayout and stores it here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field is assigned once in the constructor, and bind never constructs after a null
   * lookup, so none of them is null on a built instance.
   */
  @NonNull
  public final RadioButton RB1;

  @NonNull
  public final RadioButton RB2;

  @NonNull
  public final RadioGroup RG;

  @NonNull
  public final EditText capache;

  @NonNull
  public final ConstraintLayout captchaLogin;

  @NonNull
  public final ConstraintLayout compteLogin;

  @NonNull
  public final TextView forgetPassword;

  @NonNull
  public final TextView forgetPassword1;

  @NonNull
  public final RelativeLayout frameLayout;

  @NonNull
  public final Button getCapache;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final Button login;

  @NonNull
  public final EditText passWord;

  @NonNull
  public final EditText phone;

  @NonNull
  public final TextView signup;

  @NonNull
  public final TextView signup1;

  @NonNull
  public final ToggleButton toggleButton;

  @NonNull
  public final EditText userName;

  /**
   * Private, so bind is the only way to build an instance and every argument has already passed
   * its null check; it only stores the views.
   */
  private FragmentLoginBinding(@NonNull ConstraintLayout rootView, @NonNull RadioButton RB1,
      @NonNull RadioButton RB2, @NonNull RadioGroup RG, @NonNull EditText capache,
      @NonNull ConstraintLayout captchaLogin, @NonNull ConstraintLayout compteLogin,
      @NonNull TextView forgetPassword, @NonNull TextView forgetPassword1,
      @NonNull RelativeLayout frameLayout, @NonNull Button getCapache,
      @NonNull LinearLayout linearLayout2, @NonNull Button login, @NonNull EditText passWord,
      @NonNull EditText phone, @NonNull TextView signup, @NonNull TextView signup1,
      @NonNull ToggleButton toggleButton, @NonNull EditText userName) {
    this.rootView = rootView;
    this.RB1 = RB1;
    this.RB2 = RB2;
    this.RG = RG;
    this.capache = capache;
    this.captchaLogin = captchaLogin;
    this.compteLogin = compteLogin;
    this.forgetPassword = forgetPassword;
    this.forgetPassword1 = forgetPassword1;
    this.frameLayout = frameLayout;
    this.getCapache = getCapache;
    this.linearLayout2 = linearLayout2;
    this.login = login;
    this.passWord = passWord;
    this.phone = phone;
    this.signup = signup;
    this.signup1 = signup1;
    this.toggleButton = toggleButton;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attaching, so the root comes back
   * detached and the inflater generates no layout params for it.
   */
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned View is the layout's own root rather than the parent,
    // which bind needs; parent is still passed so the inflater can build layout params for the
    // root from it.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    // Attaching is done by hand after inflating; with attachToParent true, parent must be non-null
    // because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this layout's top ConstraintLayout, not one of its children, because the
   * constructor call casts it; another root type throws ClassCastException. findViewById searches
   * rootView and all its descendants.
   */
  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run in a fixed order, so when several views are absent only the first in this
      // sequence is reported; a tree lacking both login and phone reports login.
      id = R.id.RB1;
      RadioButton RB1 = (RadioButton) rootView.findViewById(id);
      if (RB1 == null) {
        break missingId;
      }

      id = R.id.RB2;
      RadioButton RB2 = (RadioButton) rootView.findViewById(id);
      if (RB2 == null) {
        break missingId;
      }

      id = R.id.RG;
      RadioGroup RG = (RadioGroup) rootView.findViewById(id);
      if (RG == null) {
        break missingId;
      }

      id = R.id.capache;
      EditText capache = (EditText) rootView.findViewById(id);
      if (capache == null) {
        break missingId;
      }

      id = R.id.captcha_login;
      ConstraintLayout captchaLogin = (ConstraintLayout) rootView.findViewById(id);
      if (captchaLogin == null) {
        break missingId;
      }

      id = R.id.compte_login;
      ConstraintLayout compteLogin = (ConstraintLayout) rootView.findViewById(id);
      if (compteLogin == null) {
        break missingId;
      }

      id = R.id.forgetPassword;
      TextView forgetPassword = (TextView) rootView.findViewById(id);
      if (forgetPassword == null) {
        break missingId;
      }

      id = R.id.forgetPassword1;
      TextView forgetPassword1 = (TextView) rootView.findViewById(id);
      if (forgetPassword1 == null) {
        break missingId;
      }

      id = R.id.frame_layout;
      RelativeLayout frameLayout = (RelativeLayout) rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.getCapache;
      Button getCapache = (Button) rootView.findViewById(id);
      if (getCapache == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = (LinearLayout) rootView.findViewById(id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.login;
      Button login = (Button) rootView.findViewById(id);
      if (login == null) {
        break missingId;
      }

      id = R.id.passWord;
      EditText passWord = (EditText) rootView.findViewById(id);
      if (passWord == null) {
        break missingId;
      }

      id = R.id.phone;
      EditText phone = (EditText) rootView.findViewById(id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.signup;
      TextView signup = (TextView) rootView.findViewById(id);
      if (signup == null) {
        break missingId;
      }

      id = R.id.signup1;
      TextView signup1 = (TextView) rootView.findViewById(id);
      if (signup1 == null) {
        break missingId;
      }

      id = R.id.toggleButton;
      ToggleButton toggleButton = (ToggleButton) rootView.findViewById(id);
      if (toggleButton == null) {
        break missingId;
      }

      id = R.id.userName;
      EditText userName = (EditText) rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      return new FragmentLoginBinding((ConstraintLayout) rootView, RB1, RB2, RG, capache,
          captchaLogin, compteLogin, forgetPassword, forgetPassword1, frameLayout, getCapache,
          linearLayout2, login, passWord, phone, signup, signup1, toggleButton, userName);
    }
    // After the break, id still holds the value of the failed lookup, since earlier lookups
    // succeeded; getResourceName gives its package:type/entry form, for example one ending in
    // id/userName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
