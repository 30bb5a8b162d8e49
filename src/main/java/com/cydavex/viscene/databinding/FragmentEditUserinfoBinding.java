/*
 * Gives typed access to the thirteen child views of the fragment_edit_userinfo layout, including
 * three EditText inputs, a Spinner and two image views. Both inflate overloads produce the
 * layout's root and delegate to bind. bind checks each id in a fixed order and either returns a
 * binding with every field set or throws naming the first missing view. The fields hold references
 * only; reading or filling the inputs is left to whoever owns the binding.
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

public final class FragmentEditUserinfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final RoundedImageView editImageView;

  @NonNull
  public final Button editInfo;

  @NonNull
  public final EditText editNickname;

  @NonNull
  public final EditText editUserAge;

  /**
   * Only the Spinner reference is held here; nothing in this class sets its adapter or selection.
   */
  @NonNull
  public final Spinner editUserGender;

  @NonNull
  public final EditText editUserWeight;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final TextView selectImage;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView textView20;

  @NonNull
  public final TextView textView28;

  /**
   * Reachable only from bind once all thirteen views were found; each argument is stored in its
   * final field unchanged.
   */
  private FragmentEditUserinfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton back, @NonNull RoundedImageView editImageView,
      @NonNull Button editInfo, @NonNull EditText editNickname, @NonNull EditText editUserAge,
      @NonNull Spinner editUserGender, @NonNull EditText editUserWeight,
      @NonNull ImageView imageView5, @NonNull TextView selectImage, @NonNull TextView textView12,
      @NonNull TextView textView13, @NonNull TextView textView20, @NonNull TextView textView28) {
    this.rootView = rootView;
    this.back = back;
    this.editImageView = editImageView;
    this.editInfo = editInfo;
    this.editNickname = editNickname;
    this.editUserAge = editUserAge;
    this.editUserGender = editUserGender;
    this.editUserWeight = editUserWeight;
    this.imageView5 = imageView5;
    this.selectImage = selectImage;
    this.textView12 = textView12;
    this.textView13 = textView13;
    this.textView20 = textView20;
    this.textView28 = textView28;
  }

  /**
   * The same root view bind received, which holds all the bound children.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditUserinfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditUserinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflater returns the layout's root, not the parent. A supplied
    // parent only shapes that root's layout params.
    View root = inflater.inflate(R.layout.fragment_edit_userinfo, parent, false);
    // A true attachToParent with no parent would fail at addView, so callers must pass a parent
    // whenever they ask for attachment.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each view under rootView in declaration order and stops at the first absent id, so
   * only one missing view is ever reported. A view of another class under an expected id throws
   * ClassCastException at its assignment instead.
   */
  @NonNull
  public static FragmentEditUserinfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id set to the id that failed, bypassing the
    // return.
    missingId: {
      id = R.id.back;
      ImageButton back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      // The layout id edit_imageView, with its mixed casing, maps to the field editImageView. The
      // lookup must keep the id's spelling exactly.
      id = R.id.edit_imageView;
      RoundedImageView editImageView = rootView.findViewById(id);
      if (editImageView == null) {
        break missingId;
      }

      id = R.id.editInfo;
      Button editInfo = rootView.findViewById(id);
      if (editInfo == null) {
        break missingId;
      }

      id = R.id.edit_nickname;
      EditText editNickname = rootView.findViewById(id);
      if (editNickname == null) {
        break missingId;
      }

      id = R.id.edit_user_age;
      EditText editUserAge = rootView.findViewById(id);
      if (editUserAge == null) {
        break missingId;
      }

      id = R.id.edit_user_gender;
      Spinner editUserGender = rootView.findViewById(id);
      if (editUserGender == null) {
        break missingId;
      }

      id = R.id.edit_user_weight;
      EditText editUserWeight = rootView.findViewById(id);
      if (editUserWeight == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = rootView.findViewById(id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.selectImage;
      TextView selectImage = rootView.findViewById(id);
      if (selectImage == null) {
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

      id = R.id.textView28;
      TextView textView28 = rootView.findViewById(id);
      if (textView28 == null) {
        break missingId;
      }

      // Only reached when every lookup returned a view; rootView must also be a ConstraintLayout
      // for this cast to pass.
      return new FragmentEditUserinfoBinding((ConstraintLayout) rootView, back, editImageView,
          editInfo, editNickname, editUserAge, editUserGender, editUserWeight, imageView5,
          selectImage, textView12, textView13, textView20, textView28);
    }
    // Builds the message from the failed id's full resource name, such as
    // package:id/edit_user_weight if that input is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
