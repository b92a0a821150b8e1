/*
 * Wraps the item_unanswered layout, whose root must be a LinearLayout, and holds final references
 * to its four TextViews so callers skip repeated lookups. Both inflate overloads end in bind,
 * which resolves each child ID in turn and either builds the instance or throws naming the first
 * missing view.
 */
package com.misafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misafen.R;

public final class ItemUnansweredBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnAnswerQuestion;

  @NonNull
  public final TextView btnDeleteQuestion;

  @NonNull
  public final TextView txtQuestion;

  @NonNull
  public final TextView txtQuestionMeta;

  private ItemUnansweredBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnAnswerQuestion, @NonNull TextView btnDeleteQuestion,
      @NonNull TextView txtQuestion, @NonNull TextView txtQuestionMeta) {
    this.rootView = rootView;
    this.btnAnswerQuestion = btnAnswerQuestion;
    this.btnDeleteQuestion = btnDeleteQuestion;
    this.txtQuestion = txtQuestion;
    this.txtQuestionMeta = txtQuestionMeta;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUnansweredBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no LayoutParams for the root, so its layout_
    // attributes are not applied at inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUnansweredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only lets the inflater build matching LayoutParams. Attaching happens below,
    // and parent must then be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_unanswered, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUnansweredBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being looked up, so a break leaves it on the first missing view.
    // Example: with btnAnswerQuestion and btnDeleteQuestion present but txtQuestion absent, the
    // message ends with txtQuestion's resource name and txtQuestionMeta is never checked. A root
    // that is not a ViewGroup has no children to search, so it fails on btnAnswerQuestion.
    missingId: {
      id = R.id.btnAnswerQuestion;
      TextView btnAnswerQuestion = ViewBindings.findChildViewById(rootView, id);
      if (btnAnswerQuestion == null) {
        break missingId;
      }

      id = R.id.btnDeleteQuestion;
      TextView btnDeleteQuestion = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteQuestion == null) {
        break missingId;
      }

      id = R.id.txtQuestion;
      TextView txtQuestion = ViewBindings.findChildViewById(rootView, id);
      if (txtQuestion == null) {
        break missingId;
      }

      id = R.id.txtQuestionMeta;
      TextView txtQuestionMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtQuestionMeta == null) {
        break missingId;
      }

      return new ItemUnansweredBinding((LinearLayout) rootView, btnAnswerQuestion,
          btnDeleteQuestion, txtQuestion, txtQuestionMeta);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
