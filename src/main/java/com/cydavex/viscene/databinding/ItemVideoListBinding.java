/*
 * Builds or wraps the item_video_list view tree and keeps typed references to its RelativeLayout
 * root, its delete button and its two text views. Both inflate methods create the tree and hand it
 * to bind. bind looks up each child by id and throws if one is absent, so a returned binding never
 * holds a missing view.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;

public final class ItemVideoListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnDeleteVideo;

  @NonNull
  public final TextView trackName;

  @NonNull
  public final TextView trackVideoSize;

  private ItemVideoListBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnDeleteVideo, @NonNull TextView trackName,
      @NonNull TextView trackVideoSize) {
    this.rootView = rootView;
    this.btnDeleteVideo = btnDeleteVideo;
    this.trackName = trackName;
    this.trackVideoSize = trackVideoSize;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attaching, so parent only supplies layout parameters. The
    // addView below does the attaching, and it throws a NullPointerException if attachToParent is
    // true while parent is null.
    View root = inflater.inflate(R.layout.item_video_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoListBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so the error can name the missing view.
    int id;
    // Any break skips the return and reaches the throw with id still set to the lookup that
    // failed; for example, if trackName is absent, the message names R.id.trackName rather than
    // trackVideoSize.
    missingId: {
      id = R.id.btnDeleteVideo;
      ImageButton btnDeleteVideo = rootView.findViewById(id);
      if (btnDeleteVideo == null) {
        break missingId;
      }

      id = R.id.trackName;
      TextView trackName = rootView.findViewById(id);
      if (trackName == null) {
        break missingId;
      }

      id = R.id.trackVideoSize;
      TextView trackVideoSize = rootView.findViewById(id);
      if (trackVideoSize == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the tree's root is not a RelativeLayout.
      return new ItemVideoListBinding((RelativeLayout) rootView, btnDeleteVideo, trackName,
          trackVideoSize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
