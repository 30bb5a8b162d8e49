/*
 * Binds the views of the fragment_opt_scene layout, including its four Guidelines and a
 * RecyclerView, to typed fields. Each of the two inflate methods creates the tree and hands it to
 * bind. bind resolves 15 required children by id in a set order, and the private constructor
 * stores them. If any lookup fails, no instance is created and a NullPointerException names the
 * absent id. getRoot returns the ConstraintLayout root held by the binding.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;

public final class FragmentOptSceneBinding implements ViewBinding {
  /**
   * Top of the inflated tree; it is the same object bind received, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final Guideline guideline30;

  @NonNull
  public final Guideline guideline31;

  @NonNull
  public final Guideline guideline32;

  @NonNull
  public final Guideline guideline50;

  @NonNull
  public final ImageButton hard;

  @NonNull
  public final ImageButton hot;

  @NonNull
  public final ImageView imgHardAsc;

  @NonNull
  public final ImageView imgHardDesc;

  @NonNull
  public final ImageView imgHotAsc;

  @NonNull
  public final ImageView imgHotDesc;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final Button search;

  @NonNull
  public final EditText searchString;

  @NonNull
  public final TextView textView30;

  private FragmentOptSceneBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton back,
      @NonNull Guideline guideline30, @NonNull Guideline guideline31,
      @NonNull Guideline guideline32, @NonNull Guideline guideline50, @NonNull ImageButton hard,
      @NonNull ImageButton hot, @NonNull ImageView imgHardAsc, @NonNull ImageView imgHardDesc,
      @NonNull ImageView imgHotAsc, @NonNull ImageView imgHotDesc,
      @NonNull RecyclerView recycleView, @NonNull Button search, @NonNull EditText searchString,
      @NonNull TextView textView30) {
    this.rootView = rootView;
    this.back = back;
    this.guideline30 = guideline30;
    this.guideline31 = guideline31;
    this.guideline32 = guideline32;
    this.guideline50 = guideline50;
    this.hard = hard;
    this.hot = hot;
    this.imgHardAsc = imgHardAsc;
    this.imgHardDesc = imgHardDesc;
    this.imgHotAsc = imgHotAsc;
    this.imgHotDesc = imgHotDesc;
    this.recycleView = recycleView;
    this.search = search;
    this.searchString = searchString;
    this.textView30 = textView30;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so the caller gets a detached root that
   * has no parent-generated layout params.
   */
  @NonNull
  public static FragmentOptSceneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOptSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes inflate return the layout root itself; with attaching it
    // would return parent, and bind would then search from the wrong view.
    View root = inflater.inflate(R.layout.fragment_opt_scene, parent, false);
    // parent may be null only while attachToParent is false; otherwise addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The view passed in must be the layout's root ConstraintLayout, as the constructor call casts
   * it; binding a child view throws ClassCastException there, or a NullPointerException earlier if
   * a required id lies outside that child's subtree.
   */
  @NonNull
  public static FragmentOptSceneBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      // The order of the checks decides which id is reported: if both hard and search are missing,
      // hard fails first and search is never looked up.
      id = R.id.back;
      ImageButton back = (ImageButton) rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.guideline30;
      Guideline guideline30 = (Guideline) rootView.findViewById(id);
      if (guideline30 == null) {
        break missingId;
      }

      id = R.id.guideline31;
      Guideline guideline31 = (Guideline) rootView.findViewById(id);
      if (guideline31 == null) {
        break missingId;
      }

      id = R.id.guideline32;
      Guideline guideline32 = (Guideline) rootView.findViewById(id);
      if (guideline32 == null) {
        break missingId;
      }

      id = R.id.guideline50;
      Guideline guideline50 = (Guideline) rootView.findViewById(id);
      if (guideline50 == null) {
        break missingId;
      }

      id = R.id.hard;
      ImageButton hard = (ImageButton) rootView.findViewById(id);
      if (hard == null) {
        break missingId;
      }

      id = R.id.hot;
      ImageButton hot = (ImageButton) rootView.findViewById(id);
      if (hot == null) {
        break missingId;
      }

      id = R.id.img_hard_asc;
      ImageView imgHardAsc = (ImageView) rootView.findViewById(id);
      if (imgHardAsc == null) {
        break missingId;
      }

      id = R.id.img_hard_desc;
      ImageView imgHardDesc = (ImageView) rootView.findViewById(id);
      if (imgHardDesc == null) {
        break missingId;
      }

      id = R.id.img_hot_asc;
      ImageView imgHotAsc = (ImageView) rootView.findViewById(id);
      if (imgHotAsc == null) {
        break missingId;
      }

      id = R.id.img_hot_desc;
      ImageView imgHotDesc = (ImageView) rootView.findViewById(id);
      if (imgHotDesc == null) {
        break missingId;
      }

      id = R.id.recycleView;
      RecyclerView recycleView = (RecyclerView) rootView.findViewById(id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.search;
      Button search = (Button) rootView.findViewById(id);
      if (search == null) {
        break missingId;
      }

      id = R.id.searchString;
      EditText searchString = (EditText) rootView.findViewById(id);
      if (searchString == null) {
        break missingId;
      }

      id = R.id.textView30;
      TextView textView30 = (TextView) rootView.findViewById(id);
      if (textView30 == null) {
        break missingId;
      }

      // Reached only when all 15 lookups returned views, so the binding is never built from a
      // partial tree.
      return new FragmentOptSceneBinding((ConstraintLayout) rootView, back, guideline30, guideline31,
          guideline32, guideline50, hard, hot, imgHardAsc, imgHardDesc, imgHotAsc, imgHotDesc,
          recycleView, search, searchString, textView30);
    }
    // id is the value set just before the failed lookup; getResourceName converts it into a name
    // ending in id/ followed by its entry, such as id/recycleView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
