/*
 * Binds the item_keyword layout, a LinearLayout root holding a Switch and two TextViews, to typed
 * fields. inflate builds the tree and passes its root to bind, which finds the three children by
 * id and only then calls the private constructor, so all fields are non-null. A missing child
 * stops binding with a NullPointerException naming the first absent id, checked as swKeyword, then
 * txtKeyword, then txtKeywordReply.
 */
package com.misafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misafen.R;

public final class ItemKeywordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * If the view found under this id is not an android.widget.Switch or subclass, the assignment in
   * bind fails with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final Switch swKeyword;

  @NonNull
  public final TextView txtKeyword;

  @NonNull
  public final TextView txtKeywordReply;

  private ItemKeywordBinding(@NonNull LinearLayout rootView, @NonNull Switch swKeyword,
      @NonNull TextView txtKeyword, @NonNull TextView txtKeywordReply) {
    this.rootView = rootView;
    this.swKeyword = swKeyword;
    this.txtKeyword = txtKeyword;
    this.txtKeywordReply = txtKeywordReply;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemKeywordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true. Passing false to the inflater keeps its
   * return value the item root, so the parent only supplies LayoutParams and attaching happens
   * through addView.
   */
  @NonNull
  public static ItemKeywordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_keyword, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemKeywordBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.swKeyword;
      Switch swKeyword = ViewBindings.findChildViewById(rootView, id);
      if (swKeyword == null) {
        break missingId;
      }

      id = R.id.txtKeyword;
      TextView txtKeyword = ViewBindings.findChildViewById(rootView, id);
      if (txtKeyword == null) {
        break missingId;
      }

      id = R.id.txtKeywordReply;
      TextView txtKeywordReply = ViewBindings.findChildViewById(rootView, id);
      if (txtKeywordReply == null) {
        break missingId;
      }

      return new ItemKeywordBinding((LinearLayout) rootView, swKeyword, txtKeyword,
          txtKeywordReply);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
