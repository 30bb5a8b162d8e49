/*
 * Binds the user-profile layout to typed fields: a back button, an edit button, two images and
 * seven text views under a ConstraintLayout root. inflate builds the view tree from fragment_user
 * and passes its root to bind. bind finds each required child by id, in a fixed order, and creates
 * the binding only when all are present. If a child is missing, bind throws a NullPointerException
 * that names that child's resource.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class FragmentUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final Button editInfo;

  /**
   * Typed as RoundedImageView from the makeramen library, unlike imageView6, which is a plain
   * ImageView; the layout must declare the view under R.id.imageView with that class.
   */
  @NonNull
  public final RoundedImageView imageView;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView textView20;

  /**
   * The four user fields come from ids written with underscores, such as user_age, which bind maps
   * to the camel-case names.
   */
  @NonNull
  public final TextView userAge;

  @NonNull
  public final TextView userGender;

  @NonNull
  public final TextView userNickname;

  @NonNull
  public final TextView userWeight;

  /**
   * Private: only bind creates instances, after checking every view, and the order of the
   * arguments must match bind's call, since most of them are TextViews.
   */
  private FragmentUserBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton back,
      @NonNull Button editInfo, @NonNull RoundedImageView imageView, @NonNull ImageView imageView6,
      @NonNull TextView textView12, @NonNull TextView textView13, @NonNull TextView textView20,
      @NonNull TextView userAge, @NonNull TextView userGender, @NonNull TextView userNickname,
      @NonNull TextView userWeight) {
    this.rootView = rootView;
    this.back = back;
    this.editInfo = editInfo;
    this.imageView = imageView;
    this.imageView6 = imageView6;
    this.textView12 = textView12;
    this.textView13 = textView13;
    this.textView20 = textView20;
    this.userAge = userAge;
    this.userGender = userGender;
    this.userNickname = userNickname;
    this.userWeight = userWeight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view bind was given, so it is the root that inflate built.
    return rootView;
  }

  @NonNull
  public static FragmentUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater uses the parent only for layout params. The root is
    // added on the next line, and only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be reported.
    int id;
    // The first lookup that returns null breaks out of this block. id still holds its resource id,
    // so the error names that view, and none of the later lookups run.
    missingId: {
      id = R.id.back;
      ImageButton back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.editInfo;
      Button editInfo = rootView.findViewById(id);
      if (editInfo == null) {
        break missingId;
      }

      id = R.id.imageView;
      RoundedImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView6;
      ImageView imageView6 = rootView.findViewById(id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.textView12;
      TextView textView12 = rootView.findViewById(id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.textView13;
      TextView textView13 = rootView.findViewById(id);
      if (textView13 == null) {
        break missingId;
      }

      id = R.id.textView20;
      TextView textView20 = rootView.findViewById(id);
      if (textView20 == null) {
        break missingId;
      }

      id = R.id.user_age;
      TextView userAge = rootView.findViewById(id);
      if (userAge == null) {
        break missingId;
      }

      id = R.id.user_gender;
      TextView userGender = rootView.findViewById(id);
      if (userGender == null) {
        break missingId;
      }

      id = R.id.user_nickname;
      TextView userNickname = rootView.findViewById(id);
      if (userNickname == null) {
        break missingId;
      }

      // user_weight is the last lookup, so passing it means all eleven children were found.
      id = R.id.user_weight;
      TextView userWeight = rootView.findViewById(id);
      if (userWeight == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with a different top element throws
      // ClassCastException here.
      return new FragmentUserBinding((ConstraintLayout) rootView, back, editInfo, imageView,
          imageView6, textView12, textView13, textView20, userAge, userGender, userNickname,
          userWeight);
    }
    // getResourceName turns the integer id into its full package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
