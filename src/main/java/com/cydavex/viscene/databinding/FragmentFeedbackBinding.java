/*
 * Wraps the fragment_feedback layout so callers get typed references to its back button, body text
 * field, two image views, topic label, topic spinner and submit button without repeated lookups.
 * An instance comes either from inflate, which builds the view tree and then hands it to bind, or
 * from bind on a tree that already exists. bind resolves every child once, in a fixed order, and
 * the private constructor stores the results in final fields. Each instance holds only these view
 * references and shares no other state.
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

public final class FragmentFeedbackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final EditText feedbackBody;

  @NonNull
  public final ImageView feedbackImage;

  @NonNull
  public final TextView feedbackTopic;

  @NonNull
  public final Spinner feedbackTopicSpinner;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final Button submit;

  private FragmentFeedbackBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton back,
      @NonNull EditText feedbackBody, @NonNull ImageView feedbackImage,
      @NonNull TextView feedbackTopic, @NonNull Spinner feedbackTopicSpinner,
      @NonNull ImageView imageView4, @NonNull Button submit) {
    this.rootView = rootView;
    this.back = back;
    this.feedbackBody = feedbackBody;
    this.feedbackImage = feedbackImage;
    this.feedbackTopic = feedbackTopic;
    this.feedbackTopicSpinner = feedbackTopicSpinner;
    this.imageView4 = imageView4;
    this.submit = submit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the new root is neither attached to nor laid out by any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so that inflate returns the layout's
    // own root rather than the parent. The parent only supplies layout parameters here. Attaching
    // is done afterwards by addView, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching. When a search returns null, the break leaves the
    // block with id still naming that first missing view, and the later views are not searched. A
    // view of the wrong type fails earlier, with ClassCastException at the assignment.
    missingId: {
      id = R.id.back;
      ImageButton back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.feedback_body;
      EditText feedbackBody = rootView.findViewById(id);
      if (feedbackBody == null) {
        break missingId;
      }

      id = R.id.feedback_image;
      ImageView feedbackImage = rootView.findViewById(id);
      if (feedbackImage == null) {
        break missingId;
      }

      id = R.id.feedback_topic;
      TextView feedbackTopic = rootView.findViewById(id);
      if (feedbackTopic == null) {
        break missingId;
      }

      id = R.id.feedback_topic_spinner;
      Spinner feedbackTopicSpinner = rootView.findViewById(id);
      if (feedbackTopicSpinner == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = rootView.findViewById(id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = rootView.findViewById(id);
      if (submit == null) {
        break missingId;
      }

      // Reached only when all seven searches succeed. The cast requires the root to be a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new FragmentFeedbackBinding((ConstraintLayout) rootView, back, feedbackBody,
          feedbackImage, feedbackTopic, feedbackTopicSpinner, imageView4, submit);
    }
    // getResourceName turns the numeric id into its package:type/name text, so the message names
    // the view the tree lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
