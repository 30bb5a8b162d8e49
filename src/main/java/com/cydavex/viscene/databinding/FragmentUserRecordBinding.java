/*
 * Binds the user-record layout: a back button, a card, a SmartTable table view and three text
 * views under a ConstraintLayout root. inflate builds the views from fragment_user_record and
 * hands the root to bind. bind finds each child by id and throws a NullPointerException naming the
 * first one that is absent, so a returned binding always has all six fields set.
 */
package com.cydavex.viscene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bin.david.form.core.SmartTable;
import com.cydavex.viscene.R;

public final class FragmentUserRecordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView delete;

  /**
   * A SmartTable from the com.bin.david.form library; the layout must declare R.id.recordTable
   * with this class, or the typed lookup fails with ClassCastException.
   */
  @NonNull
  public final SmartTable recordTable;

  @NonNull
  public final TextView textView25;

  @NonNull
  public final TextView upload;

  /**
   * Only bind calls this private constructor, after all six lookups returned non-null views.
   */
  private FragmentUserRecordBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton back,
      @NonNull CardView cardView, @NonNull TextView delete, @NonNull SmartTable recordTable,
      @NonNull TextView textView25, @NonNull TextView upload) {
    this.rootView = rootView;
    this.back = back;
    this.cardView = cardView;
    this.delete = delete;
    this.recordTable = recordTable;
    this.textView25 = textView25;
    this.upload = upload;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, because attachToRoot is false. When attachToParent
    // is true, parent must be non-null for the addView call below.
    View root = inflater.inflate(R.layout.fragment_user_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserRecordBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be reported.
    int id;
    // The lookups run in field order. For example, if the layout lacks delete, the break happens
    // with id = R.id.delete and the lookups for recordTable, textView25 and upload are skipped.
    missingId: {
      id = R.id.back;
      ImageButton back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.delete;
      TextView delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.recordTable;
      SmartTable recordTable = rootView.findViewById(id);
      if (recordTable == null) {
        break missingId;
      }

      id = R.id.textView25;
      TextView textView25 = rootView.findViewById(id);
      if (textView25 == null) {
        break missingId;
      }

      id = R.id.upload;
      TextView upload = rootView.findViewById(id);
      if (upload == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new FragmentUserRecordBinding((ConstraintLayout) rootView, back, cardView, delete,
          recordTable, textView25, upload);
    }
    // The message uses the full resource name, in the form package:id/entry, not the numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
