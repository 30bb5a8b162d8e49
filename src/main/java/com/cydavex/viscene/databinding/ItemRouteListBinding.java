/*
 * Binds item_route_list, a ConstraintLayout row showing route details, to typed fields. The row
 * holds a name, an image, a download button, a RatingBar from the hedgehog library, and label and
 * value texts. Both inflate forms expand the layout and call bind. bind looks up nine children by
 * id in a fixed order and aborts with a NullPointerException naming the first id not found.
 * routeItem is not looked up at all: it is the root itself, so it and getRoot return the same
 * object.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;
import com.hedgehog.ratingbar.RatingBar;

public final class ItemRouteListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView clb;

  /**
   * This RatingBar comes from com.hedgehog.ratingbar, not android.widget, so its methods follow
   * that library.
   */
  @NonNull
  public final RatingBar dif;

  @NonNull
  public final TextView dis;

  @NonNull
  public final ImageButton download;

  @NonNull
  public final ImageView imageRoute;

  /**
   * Same object as rootView, because bind fills it by casting the root rather than searching for
   * an id.
   */
  @NonNull
  public final ConstraintLayout routeItem;

  @NonNull
  public final TextView routeName;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView valueClb;

  @NonNull
  public final TextView valueDis;

  private ItemRouteListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView clb,
      @NonNull RatingBar dif, @NonNull TextView dis, @NonNull ImageButton download,
      @NonNull ImageView imageRoute, @NonNull ConstraintLayout routeItem,
      @NonNull TextView routeName, @NonNull TextView textView4, @NonNull TextView valueClb,
      @NonNull TextView valueDis) {
    this.rootView = rootView;
    this.clb = clb;
    this.dif = dif;
    this.dis = dis;
    this.download = download;
    this.imageRoute = imageRoute;
    this.routeItem = routeItem;
    this.routeName = routeName;
    this.textView4 = textView4;
    this.valueClb = valueClb;
    this.valueDis = valueDis;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRouteListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row stays detached and its root layout params are not resolved against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRouteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attachToRoot is false, and the view is added
    // below only if requested.
    View root = inflater.inflate(R.layout.item_route_list, parent, false);
    if (attachToParent) {
      // A non-null parent is required here. For RecyclerView rows, attachToParent must stay false,
      // since the RecyclerView adds item views itself.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRouteListBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // id is reassigned before each lookup, so a break leaves it naming the missing view;
    // findViewById checks the root and all its descendants.
    missingId: {
      id = R.id.clb;
      TextView clb = rootView.findViewById(id);
      if (clb == null) {
        break missingId;
      }

      id = R.id.dif;
      RatingBar dif = rootView.findViewById(id);
      if (dif == null) {
        break missingId;
      }

      id = R.id.dis;
      TextView dis = rootView.findViewById(id);
      if (dis == null) {
        break missingId;
      }

      id = R.id.download;
      ImageButton download = rootView.findViewById(id);
      if (download == null) {
        break missingId;
      }

      id = R.id.image_route;
      ImageView imageRoute = rootView.findViewById(id);
      if (imageRoute == null) {
        break missingId;
      }

      // This is a cast, not a lookup, so it cannot trigger the missing-view path; a root of
      // another type throws ClassCastException instead.
      ConstraintLayout routeItem = (ConstraintLayout) rootView;

      id = R.id.route_name;
      TextView routeName = rootView.findViewById(id);
      if (routeName == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.value_clb;
      TextView valueClb = rootView.findViewById(id);
      if (valueClb == null) {
        break missingId;
      }

      id = R.id.value_dis;
      TextView valueDis = rootView.findViewById(id);
      if (valueDis == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the root is passed twice, as rootView and as
      // routeItem.
      return new ItemRouteListBinding((ConstraintLayout) rootView, clb, dif, dis, download,
          imageRoute, routeItem, routeName, textView4, valueClb, valueDis);
    }
    // For example, if value_clb is absent, the first seven lookups pass, id holds R.id.value_clb,
    // and the message ends with package:id/value_clb.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
