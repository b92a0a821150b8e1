/*
 * Binds the item_preview_check layout, a LinearLayout root with a CheckBox and three TextViews.
 * inflate creates the view tree and passes its root to bind, which looks up chkPick, txtPickBody,
 * txtPickSub and txtPickTitle in that order. It constructs the binding only when all four are
 * present and otherwise throws a NullPointerException naming the first missing id. getRoot hands
 * back the same root view.
 */
package com.misafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misafen.R;

public final class ItemPreviewCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox chkPick;

  @NonNull
  public final TextView txtPickBody;

  @NonNull
  public final TextView txtPickSub;

  @NonNull
  public final TextView txtPickTitle;

  /**
   * The three TextView parameters share a type, so swapping them in bind's call would compile and
   * silently bind the wrong views; keep the call's order matching this signature.
   */
  private ItemPreviewCheckBinding(@NonNull LinearLayout rootView, @NonNull CheckBox chkPick,
      @NonNull TextView txtPickBody, @NonNull TextView txtPickSub, @NonNull TextView txtPickTitle) {
    this.rootView = rootView;
    this.chkPick = chkPick;
    this.txtPickBody = txtPickBody;
    this.txtPickSub = txtPickSub;
    this.txtPickTitle = txtPickTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPreviewCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPreviewCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_preview_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this layout's root and a LinearLayout; the cast in the constructor call
   * throws ClassCastException otherwise, but only after all four lookups pass.
   */
  @NonNull
  public static ItemPreviewCheckBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.chkPick;
      CheckBox chkPick = ViewBindings.findChildViewById(rootView, id);
      if (chkPick == null) {
        break missingId;
      }

      id = R.id.txtPickBody;
      TextView txtPickBody = ViewBindings.findChildViewById(rootView, id);
      if (txtPickBody == null) {
        break missingId;
      }

      id = R.id.txtPickSub;
      TextView txtPickSub = ViewBindings.findChildViewById(rootView, id);
      if (txtPickSub == null) {
        break missingId;
      }

      id = R.id.txtPickTitle;
      TextView txtPickTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtPickTitle == null) {
        break missingId;
      }

      return new ItemPreviewCheckBinding((LinearLayout) rootView, chkPick, txtPickBody, txtPickSub,
          txtPickTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
