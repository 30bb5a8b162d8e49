/*
 * Gives typed access to the seventeen child views of the fragment_detail_option layout, mixing
 * platform widgets with custom views from the app's fastdown package and views from third-party
 * libraries. inflate builds the tree and passes its root to bind. bind resolves each id in turn
 * and constructs the binding only when all of them are found; otherwise it throws with the missing
 * id's resource name. Every field is final and set once, so a binding stays tied to the one view
 * tree it was built from.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;
import com.cydavex.viscene.ui.fastdown.FastdownTipView;
import com.cydavex.viscene.ui.fastdown.WxpayQrcodeView;
import com.hedgehog.ratingbar.RatingBar;
import com.makeramen.roundedimageview.RoundedImageView;

public final class FragmentDetailOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final Button button;

  @NonNull
  public final TextView clb;

  /**
   * Declared as com.hedgehog.ratingbar.RatingBar, not the platform RatingBar, so the layout must
   * use that library class under the id dif or the lookup's cast fails with ClassCastException.
   */
  @NonNull
  public final RatingBar dif;

  @NonNull
  public final TextView dis;

  @NonNull
  public final FastdownTipView fastdownTipView;

  @NonNull
  public final TextView fen;

  /**
   * The field name is the camelCase form of the layout id image_route. The lookup in bind must use
   * the id exactly as the layout spells it.
   */
  @NonNull
  public final RoundedImageView imageRoute;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView routeName;

  @NonNull
  public final ImageButton start;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView valueClb;

  @NonNull
  public final TextView valueDis;

  @NonNull
  public final TextView videoSize;

  @NonNull
  public final TextView vtrackDesc;

  @NonNull
  public final WxpayQrcodeView wxpayQrcodeView;

  /**
   * Only bind calls this, after every lookup has returned non-null. Arguments follow the same
   * order as the fields they fill.
   */
  private FragmentDetailOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton back, @NonNull Button button, @NonNull TextView clb,
      @NonNull RatingBar dif, @NonNull TextView dis, @NonNull FastdownTipView fastdownTipView,
      @NonNull TextView fen, @NonNull RoundedImageView imageRoute, @NonNull ProgressBar progressBar,
      @NonNull TextView routeName, @NonNull ImageButton start, @NonNull TextView textView4,
      @NonNull TextView valueClb, @NonNull TextView valueDis, @NonNull TextView videoSize,
      @NonNull TextView vtrackDesc, @NonNull WxpayQrcodeView wxpayQrcodeView) {
    this.rootView = rootView;
    this.back = back;
    this.button = button;
    this.clb = clb;
    this.dif = dif;
    this.dis = dis;
    this.fastdownTipView = fastdownTipView;
    this.fen = fen;
    this.imageRoute = imageRoute;
    this.progressBar = progressBar;
    this.routeName = routeName;
    this.start = start;
    this.textView4 = textView4;
    this.valueClb = valueClb;
    this.valueDis = valueDis;
    this.videoSize = videoSize;
    this.vtrackDesc = vtrackDesc;
    this.wxpayQrcodeView = wxpayQrcodeView;
  }

  /**
   * Returns the view passed to bind, the ConstraintLayout that contains all seventeen bound
   * children.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDetailOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDetailOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the returned view is the layout's root and not the parent. The
    // parent, if given, only supplies layout params for that root.
    View root = inflater.inflate(R.layout.fragment_detail_option, parent, false);
    // Attaching manually means a true attachToParent needs a non-null parent, because addView is
    // called on it unconditionally.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the children in declaration order and gives up at the first id with no matching
   * descendant. Custom types such as FastdownTipView and WxpayQrcodeView are checked the same way,
   * and a view of the wrong class under an id raises ClassCastException at its assignment.
   */
  @NonNull
  public static FragmentDetailOptionBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Every break leaves this block with id holding the failed lookup, skipping the return so
    // control falls through to the exception below.
    missingId: {
      id = R.id.back;
      ImageButton back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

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

      id = R.id.fastdownTipView;
      FastdownTipView fastdownTipView = rootView.findViewById(id);
      if (fastdownTipView == null) {
        break missingId;
      }

      id = R.id.fen;
      TextView fen = rootView.findViewById(id);
      if (fen == null) {
        break missingId;
      }

      // The id image_route is looked up as written while the result goes into imageRoute; the same
      // pattern applies to route_name, value_clb and value_dis below.
      id = R.id.image_route;
      RoundedImageView imageRoute = rootView.findViewById(id);
      if (imageRoute == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.route_name;
      TextView routeName = rootView.findViewById(id);
      if (routeName == null) {
        break missingId;
      }

      id = R.id.start;
      ImageButton start = rootView.findViewById(id);
      if (start == null) {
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

      id = R.id.videoSize;
      TextView videoSize = rootView.findViewById(id);
      if (videoSize == null) {
        break missingId;
      }

      id = R.id.vtrackDesc;
      TextView vtrackDesc = rootView.findViewById(id);
      if (vtrackDesc == null) {
        break missingId;
      }

      id = R.id.wxpayQrcodeView;
      WxpayQrcodeView wxpayQrcodeView = rootView.findViewById(id);
      if (wxpayQrcodeView == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed; the root cast to ConstraintLayout
      // happens here.
      return new FragmentDetailOptionBinding((ConstraintLayout) rootView, back, button, clb, dif,
          dis, fastdownTipView, fen, imageRoute, progressBar, routeName, start, textView4,
          valueClb, valueDis, videoSize, vtrackDesc, wxpayQrcodeView);
    }
    // Converts the failed id into its full resource name, for example package:id/wxpayQrcodeView
    // when that view is absent, so the message names the missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
