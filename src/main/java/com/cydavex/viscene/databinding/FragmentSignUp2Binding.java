/*
 * Binds the views of the fragment_sign_up2 layout to typed fields. Both inflate forms create the
 * tree and delegate to bind. bind requires 13 children to be present, among them a Spinner and a
 * RoundedImageView, and passes them to the private constructor. If a lookup comes back null, bind
 * throws a NullPointerException with the resource name of that id, and no instance is created.
 * getRoot returns the root ConstraintLayout.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class FragmentSignUp2Binding implements ViewBinding {
  /**
   * Holds the view bind was called with, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText age;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final Button finish;

  @NonNull
  public final Spinner gender;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final EditText nickname;

  @NonNull
  public final RoundedImageView photo;

  @NonNull
  public final TextView selectPhoto;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView textView20;

  @NonNull
  public final TextView textView28;

  @NonNull
  public final EditText weight;

  /**
   * Private, so every instance comes from bind, after all 13 child views have been found.
   */
  private FragmentSignUp2Binding(@NonNull ConstraintLayout rootView, @NonNull EditText age,
      @NonNull ImageButton back, @NonNull Button finish, @NonNull Spinner gender,
      @NonNull ImageView imageView5, @NonNull EditText nickname, @NonNull RoundedImageView photo,
      @NonNull TextView selectPhoto, @NonNull TextView textView12, @NonNull TextView textView13,
      @NonNull TextView textView20, @NonNull TextView textView28, @NonNull EditText weight) {
    this.rootView = rootView;
    this.age = age;
    this.back = back;
    this.finish = finish;
    this.gender = gender;
    this.imageView5 = imageView5;
    this.nickname = nickname;
    this.photo = photo;
    this.selectPhoto = selectPhoto;
    this.textView12 = textView12;
    this.textView13 = textView13;
    this.textView20 = textView20;
    this.textView28 = textView28;
    this.weight = weight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignUp2Binding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that leaves the root detached, with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignUp2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the returned View is its root, which bind expects;
    // passing parent lets the inflater give that root layout params suited to it.
    View root = inflater.inflate(R.layout.fragment_sign_up2, parent, false);
    // A true flag with a null parent fails at addView, so callers that attach must supply a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById walks rootView and its whole subtree, so each id may sit at any depth; the
   * constructor call casts rootView, which therefore must itself be a ConstraintLayout.
   */
  @NonNull
  public static FragmentSignUp2Binding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      // Each lookup sets id before calling findViewById, so on failure id names the view that was
      // not found; with both age and weight missing, age is reported.
      id = R.id.age;
      EditText age = (EditText) rootView.findViewById(id);
      if (age == null) {
        break missingId;
      }

      id = R.id.back;
      ImageButton back = (ImageButton) rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.finish;
      Button finish = (Button) rootView.findViewById(id);
      if (finish == null) {
        break missingId;
      }

      id = R.id.gender;
      Spinner gender = (Spinner) rootView.findViewById(id);
      if (gender == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = (ImageView) rootView.findViewById(id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.nickname;
      EditText nickname = (EditText) rootView.findViewById(id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.photo;
      RoundedImageView photo = (RoundedImageView) rootView.findViewById(id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.selectPhoto;
      TextView selectPhoto = (TextView) rootView.findViewById(id);
      if (selectPhoto == null) {
        break missingId;
      }

      id = R.id.textView12;
      TextView textView12 = (TextView) rootView.findViewById(id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.textView13;
      TextView textView13 = (TextView) rootView.findViewById(id);
      if (textView13 == null) {
        break missingId;
      }

      id = R.id.textView20;
      TextView textView20 = (TextView) rootView.findViewById(id);
      if (textView20 == null) {
        break missingId;
      }

      id = R.id.textView28;
      TextView textView28 = (TextView) rootView.findViewById(id);
      if (textView28 == null) {
        break missingId;
      }

      id = R.id.weight;
      EditText weight = (EditText) rootView.findViewById(id);
      if (weight == null) {
        break missingId;
      }

      // All 13 checks passed, so every argument here is non-null.
      return new FragmentSignUp2Binding((ConstraintLayout) rootView, age, back, finish, gender,
          imageView5, nickname, photo, selectPhoto, textView12, textView13, textView20, textView28,
          weight);
    }
    // getResourceName turns the failing id into its package:type/entry form, for example one
    // ending in id/gender.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
