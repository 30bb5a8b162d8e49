/*
 * Binds item_recyclerview_multiplayer, a ConstraintLayout row with three text views for distance,
 * nickname and time. Both inflate forms end in bind. bind finds the three views by id in that
 * order and throws a NullPointerException naming the first one missing. Otherwise it stores them,
 * together with the root, for getRoot.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;

public final class ItemRecyclerviewMultiplayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView txtDistance;

  @NonNull
  public final TextView txtNickName;

  @NonNull
  public final TextView txtTime;

  private ItemRecyclerviewMultiplayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView txtDistance, @NonNull TextView txtNickName, @NonNull TextView txtTime) {
    this.rootView = rootView;
    this.txtDistance = txtDistance;
    this.txtNickName = txtNickName;
    this.txtTime = txtTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecyclerviewMultiplayerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecyclerviewMultiplayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; attachToRoot stays false, and the view is added below
    // on request.
    View root = inflater.inflate(R.layout.item_recyclerview_multiplayer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecyclerviewMultiplayerBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // id is set before each lookup, so after a break it names the view that was not found.
    missingId: {
      id = R.id.txtDistance;
      TextView txtDistance = rootView.findViewById(id);
      if (txtDistance == null) {
        break missingId;
      }

      id = R.id.txtNickName;
      TextView txtNickName = rootView.findViewById(id);
      if (txtNickName == null) {
        break missingId;
      }

      id = R.id.txtTime;
      TextView txtTime = rootView.findViewById(id);
      if (txtTime == null) {
        break missingId;
      }

      // Reached only when all three texts exist; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new ItemRecyclerviewMultiplayerBinding((ConstraintLayout) rootView, txtDistance,
          txtNickName, txtTime);
    }
    // For example, if txtTime is missing, the first two lookups pass and the message ends with
    // package:id/txtTime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
