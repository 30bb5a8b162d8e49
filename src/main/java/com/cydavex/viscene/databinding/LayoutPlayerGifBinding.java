/*
 * Builds or wraps the layout_player_gif view tree and exposes its GIF view, its name text view and
 * its root. The inflate methods create the tree and pass it to bind, which finds the two children
 * by id and throws, naming the first one that is absent. Callers therefore get either a complete
 * binding or an exception.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;

import pl.droidsonroids.gif.GifImageView;

public final class LayoutPlayerGifBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GifImageView gifImageView;

  /**
   * The same object that getRoot returns; bind takes it from rootView itself rather than from a
   * lookup.
   */
  @NonNull
  public final RelativeLayout playerGifView;

  @NonNull
  public final TextView playerNameView;

  private LayoutPlayerGifBinding(@NonNull RelativeLayout rootView,
      @NonNull GifImageView gifImageView, @NonNull RelativeLayout playerGifView,
      @NonNull TextView playerNameView) {
    this.rootView = rootView;
    this.gifImageView = gifImageView;
    this.playerGifView = playerGifView;
    this.playerNameView = playerNameView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerGifBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not turned into layout parameters, and
    // the returned view is unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayerGifBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_player_gif, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerGifBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so the error can name the missing view.
    int id;
    missingId: {
      id = R.id.gifImageView;
      GifImageView gifImageView = rootView.findViewById(id);
      if (gifImageView == null) {
        break missingId;
      }

      // No lookup or null check happens here because the root is used directly. The cast throws
      // ClassCastException if the layout's root is not a RelativeLayout.
      RelativeLayout playerGifView = (RelativeLayout) rootView;

      id = R.id.playerNameView;
      TextView playerNameView = rootView.findViewById(id);
      if (playerNameView == null) {
        break missingId;
      }

      return new LayoutPlayerGifBinding((RelativeLayout) rootView, gifImageView, playerGifView,
          playerNameView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
