/*
 * Binds the play-screen layout: each public field holds a reference to one child view of
 * fragment_start_play, so callers reach views through fields instead of calling findViewById
 * themselves. The flow runs from either inflate overload to inflate, which builds the view tree
 * and hands its root to bind. bind looks up all 36 required children by id and builds the binding
 * only when every one is found. If any is absent, bind throws a NullPointerException that names
 * the first missing id. Instances hold no state besides these final references, so a binding stays
 * tied to the one view tree it was bound to.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cydavex.viscene.R;
import com.cydavex.viscene.ui.game.TrackView;
import com.github.mikephil.charting.charts.LineChart;

public final class FragmentStartPlayBinding implements ViewBinding {
  /**
   * The root view given to bind, cast to ConstraintLayout; it is private, so callers reach it only
   * through getRoot, which returns this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnStop;

  /**
   * A line chart from the MPAndroidChart library; bind assigns whatever view carries
   * R.id.chartAltitude to this type, so a view of another class under that id fails with
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final LineChart chartAltitude;

  /**
   * Both this field and countDownTimer are Chronometer views, found through two different ids, so
   * they are two separate widgets.
   */
  @NonNull
  public final Chronometer chronometer;

  @NonNull
  public final LinearLayout countDownLayout;

  @NonNull
  public final Chronometer countDownTimer;

  @NonNull
  public final TextView distance;

  /**
   * The four Guideline fields are ConstraintLayout guidelines; bind requires each one to exist in
   * the layout just like the visible views.
   */
  @NonNull
  public final Guideline guideline27;

  @NonNull
  public final Guideline guideline28;

  @NonNull
  public final Guideline guideline29;

  @NonNull
  public final Guideline guideline30;

  @NonNull
  public final ImageView imgBlue;

  /**
   * TrackView is a view class of this app's own ui.game package; the layout must declare the view
   * under R.id.myChartTrack as that class, or the typed lookup in bind fails.
   */
  @NonNull
  public final TrackView myChartTrack;

  @NonNull
  public final RelativeLayout playerImageLayout;

  /**
   * Backed by the resource id recyclerview_multiPlayer; the field name turns the underscore into
   * camel case, so a search for the field name will not find the XML id.
   */
  @NonNull
  public final RecyclerView recyclerviewMultiPlayer;

  @NonNull
  public final SeekBar seekBarFmDiff;

  @NonNull
  public final LinearLayout seekBarFmDiffLayout;

  @NonNull
  public final TextView seekBarFmDiffTip;

  @NonNull
  public final SeekBar seekBarWatchSpeed;

  @NonNull
  public final LinearLayout seekBarWatchSpeedLayout;

  @NonNull
  public final TextView seekBarWatchSpeedTip;

  @NonNull
  public final TextView testShowView;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView21;

  @NonNull
  public final TextView textView22;

  @NonNull
  public final TextView textView23;

  @NonNull
  public final TextView textView25;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView txtCadenceValue;

  @NonNull
  public final TextView txtHeartRate;

  @NonNull
  public final TextView txtPowerValue;

  @NonNull
  public final TextView txtResponse;

  @NonNull
  public final TextView txtSlope;

  @NonNull
  public final TextView txtSlopeValue;

  @NonNull
  public final TextView txtSpeedValue;

  @NonNull
  public final VideoView videoView;

  private FragmentStartPlayBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnStop,
      @NonNull LineChart chartAltitude, @NonNull Chronometer chronometer,
      @NonNull LinearLayout countDownLayout, @NonNull Chronometer countDownTimer,
      @NonNull TextView distance, @NonNull Guideline guideline27, @NonNull Guideline guideline28,
      @NonNull Guideline guideline29, @NonNull Guideline guideline30, @NonNull ImageView imgBlue,
      @NonNull TrackView myChartTrack, @NonNull RelativeLayout playerImageLayout,
      @NonNull RecyclerView recyclerviewMultiPlayer, @NonNull SeekBar seekBarFmDiff,
      @NonNull LinearLayout seekBarFmDiffLayout, @NonNull TextView seekBarFmDiffTip,
      @NonNull SeekBar seekBarWatchSpeed, @NonNull LinearLayout seekBarWatchSpeedLayout,
      @NonNull TextView seekBarWatchSpeedTip, @NonNull TextView testShowView,
      @NonNull TextView textView11, @NonNull TextView textView21, @NonNull TextView textView22,
      @NonNull TextView textView23, @NonNull TextView textView25, @NonNull TextView textView6,
      @NonNull TextView textView7, @NonNull TextView txtCadenceValue, @NonNull TextView txtHeartRate,
      @NonNull TextView txtPowerValue, @NonNull TextView txtResponse, @NonNull TextView txtSlope,
      @NonNull TextView txtSlopeValue, @NonNull TextView txtSpeedValue,
      @NonNull VideoView videoView) {
    // Each assignment stores the reference passed in, so the fields and the live view tree point
    // to the same widget objects.
    this.rootView = rootView;
    this.btnStop = btnStop;
    this.chartAltitude = chartAltitude;
    this.chronometer = chronometer;
    this.countDownLayout = countDownLayout;
    this.countDownTimer = countDownTimer;
    this.distance = distance;
    this.guideline27 = guideline27;
    this.guideline28 = guideline28;
    this.guideline29 = guideline29;
    this.guideline30 = guideline30;
    this.imgBlue = imgBlue;
    this.myChartTrack = myChartTrack;
    this.playerImageLayout = playerImageLayout;
    this.recyclerviewMultiPlayer = recyclerviewMultiPlayer;
    this.seekBarFmDiff = seekBarFmDiff;
    this.seekBarFmDiffLayout = seekBarFmDiffLayout;
    this.seekBarFmDiffTip = seekBarFmDiffTip;
    this.seekBarWatchSpeed = seekBarWatchSpeed;
    this.seekBarWatchSpeedLayout = seekBarWatchSpeedLayout;
    this.seekBarWatchSpeedTip = seekBarWatchSpeedTip;
    this.testShowView = testShowView;
    this.textView11 = textView11;
    this.textView21 = textView21;
    this.textView22 = textView22;
    this.textView23 = textView23;
    this.textView25 = textView25;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.txtCadenceValue = txtCadenceValue;
    this.txtHeartRate = txtHeartRate;
    this.txtPowerValue = txtPowerValue;
    this.txtResponse = txtResponse;
    this.txtSlope = txtSlope;
    this.txtSlopeValue = txtSlopeValue;
    this.txtSpeedValue = txtSpeedValue;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the object bind received, so after inflate it is the root that inflater built, and
    // it is the one to pass to a fragment or to setContentView.
    return rootView;
  }

  @NonNull
  public static FragmentStartPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container until something
    // adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStartPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false: the inflater then uses the parent only to
    // build the root's layout params and does not add the root. Adding is left to the next lines
    // and happens only on request.
    View root = inflater.inflate(R.layout.fragment_start_play, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so a missing child is reported even when the root has
    // already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentStartPlayBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be reported.
    int id;
    // A break out of this labeled block skips the return at its end and falls through to the error
    // code below, with id still holding the view that was not found.
    missingId: {
      // For example, if the layout has no btnStop, the break happens here with id = R.id.btnStop,
      // and none of the later lookups run.
      id = R.id.btnStop;
      ImageButton btnStop = rootView.findViewById(id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.chartAltitude;
      LineChart chartAltitude = rootView.findViewById(id);
      if (chartAltitude == null) {
        break missingId;
      }

      id = R.id.chronometer;
      Chronometer chronometer = rootView.findViewById(id);
      if (chronometer == null) {
        break missingId;
      }

      id = R.id.countDownLayout;
      LinearLayout countDownLayout = rootView.findViewById(id);
      if (countDownLayout == null) {
        break missingId;
      }

      id = R.id.countDownTimer;
      Chronometer countDownTimer = rootView.findViewById(id);
      if (countDownTimer == null) {
        break missingId;
      }

      id = R.id.distance;
      TextView distance = rootView.findViewById(id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.guideline27;
      Guideline guideline27 = rootView.findViewById(id);
      if (guideline27 == null) {
        break missingId;
      }

      id = R.id.guideline28;
      Guideline guideline28 = rootView.findViewById(id);
      if (guideline28 == null) {
        break missingId;
      }

      id = R.id.guideline29;
      Guideline guideline29 = rootView.findViewById(id);
      if (guideline29 == null) {
        break missingId;
      }

      id = R.id.guideline30;
      Guideline guideline30 = rootView.findViewById(id);
      if (guideline30 == null) {
        break missingId;
      }

      id = R.id.imgBlue;
      ImageView imgBlue = rootView.findViewById(id);
      if (imgBlue == null) {
        break missingId;
      }

      id = R.id.myChartTrack;
      TrackView myChartTrack = rootView.findViewById(id);
      if (myChartTrack == null) {
        break missingId;
      }

      id = R.id.playerImageLayout;
      RelativeLayout playerImageLayout = rootView.findViewById(id);
      if (playerImageLayout == null) {
        break missingId;
      }

      id = R.id.recyclerview_multiPlayer;
      RecyclerView recyclerviewMultiPlayer = rootView.findViewById(id);
      if (recyclerviewMultiPlayer == null) {
        break missingId;
      }

      id = R.id.seekBarFmDiff;
      SeekBar seekBarFmDiff = rootView.findViewById(id);
      if (seekBarFmDiff == null) {
        break missingId;
      }

      id = R.id.seekBarFmDiffLayout;
      LinearLayout seekBarFmDiffLayout = rootView.findViewById(id);
      if (seekBarFmDiffLayout == null) {
        break missingId;
      }

      id = R.id.seekBarFmDiffTip;
      TextView seekBarFmDiffTip = rootView.findViewById(id);
      if (seekBarFmDiffTip == null) {
        break missingId;
      }

      id = R.id.seekBarWatchSpeed;
      SeekBar seekBarWatchSpeed = rootView.findViewById(id);
      if (seekBarWatchSpeed == null) {
        break missingId;
      }

      id = R.id.seekBarWatchSpeedLayout;
      LinearLayout seekBarWatchSpeedLayout = rootView.findViewById(id);
      if (seekBarWatchSpeedLayout == null) {
        break missingId;
      }

      id = R.id.seekBarWatchSpeedTip;
      TextView seekBarWatchSpeedTip = rootView.findViewById(id);
      if (seekBarWatchSpeedTip == null) {
        break missingId;
      }

      id = R.id.testShowView;
      TextView testShowView = rootView.findViewById(id);
      if (testShowView == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = rootView.findViewById(id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.textView21;
      TextView textView21 = rootView.findViewById(id);
      if (textView21 == null) {
        break missingId;
      }

      id = R.id.textView22;
      TextView textView22 = rootView.findViewById(id);
      if (textView22 == null) {
        break missingId;
      }

      id = R.id.textView23;
      TextView textView23 = rootView.findViewById(id);
      if (textView23 == null) {
        break missingId;
      }

      id = R.id.textView25;
      TextView textView25 = rootView.findViewById(id);
      if (textView25 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = rootView.findViewById(id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = rootView.findViewById(id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.txtCadenceValue;
      TextView txtCadenceValue = rootView.findViewById(id);
      if (txtCadenceValue == null) {
        break missingId;
      }

      id = R.id.txtHeartRate;
      TextView txtHeartRate = rootView.findViewById(id);
      if (txtHeartRate == null) {
        break missingId;
      }

      id = R.id.txtPowerValue;
      TextView txtPowerValue = rootView.findViewById(id);
      if (txtPowerValue == null) {
        break missingId;
      }

      id = R.id.txtResponse;
      TextView txtResponse = rootView.findViewById(id);
      if (txtResponse == null) {
        break missingId;
      }

      id = R.id.txtSlope;
      TextView txtSlope = rootView.findViewById(id);
      if (txtSlope == null) {
        break missingId;
      }

      id = R.id.txtSlopeValue;
      TextView txtSlopeValue = rootView.findViewById(id);
      if (txtSlopeValue == null) {
        break missingId;
      }

      id = R.id.txtSpeedValue;
      TextView txtSpeedValue = rootView.findViewById(id);
      if (txtSpeedValue == null) {
        break missingId;
      }

      // videoView is the last lookup, so reaching the return below means all 36 lookups succeeded.
      id = R.id.videoView;
      VideoView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout. A root of another class
      // makes this throw ClassCastException even when every child is present.
      return new FragmentStartPlayBinding((ConstraintLayout) rootView, btnStop, chartAltitude,
          chronometer, countDownLayout, countDownTimer, distance, guideline27, guideline28,
          guideline29, guideline30, imgBlue, myChartTrack, playerImageLayout,
          recyclerviewMultiPlayer, seekBarFmDiff, seekBarFmDiffLayout, seekBarFmDiffTip,
          seekBarWatchSpeed, seekBarWatchSpeedLayout, seekBarWatchSpeedTip, testShowView, textView11,
          textView21, textView22, textView23, textView25, textView6, textView7, txtCadenceValue,
          txtHeartRate, txtPowerValue, txtResponse, txtSlope, txtSlopeValue, txtSpeedValue,
          videoView);
    }
    // getResourceName gives the full name in the form package:type/entry, so a missing chronometer
    // is reported with a name ending in id/chronometer rather than the bare integer id.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException, so callers that catch it here should expect the
    // message to name the resource rather than a variable.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
