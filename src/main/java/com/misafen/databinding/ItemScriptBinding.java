/*
 * Binds the item_script layout, a LinearLayout root with four TextViews, to public fields. inflate
 * builds the tree and defers to bind, which finds btnDeleteScript, btnEditScript, txtContent and
 * txtIndex in that order. The private constructor runs only after all four are found, so none of
 * the fields is ever null. The first absent id ends binding with a NullPointerException carrying
 * its resource name.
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

public final class ItemScriptBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as TextView, so the layout may use a TextView or any subclass under this id; a view
   * of another type fails with ClassCastException in bind.
   */
  @NonNull
  public final TextView btnDeleteScript;

  @NonNull
  public final TextView btnEditScript;

  @NonNull
  public final TextView txtContent;

  @NonNull
  public final TextView txtIndex;

  private ItemScriptBinding(@NonNull LinearLayout rootView, @NonNull TextView btnDeleteScript,
      @NonNull TextView btnEditScript, @NonNull TextView txtContent, @NonNull TextView txtIndex) {
    this.rootView = rootView;
    this.btnDeleteScript = btnDeleteScript;
    this.btnEditScript = btnEditScript;
    this.txtContent = txtContent;
    this.txtIndex = txtIndex;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScriptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScriptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached; attaching, when requested, happens afterwards via addView, which
    // puts the item at the end of parent's children.
    View root = inflater.inflate(R.layout.item_script, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScriptBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnDeleteScript;
      TextView btnDeleteScript = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteScript == null) {
        break missingId;
      }

      id = R.id.btnEditScript;
      TextView btnEditScript = ViewBindings.findChildViewById(rootView, id);
      if (btnEditScript == null) {
        break missingId;
      }

      id = R.id.txtContent;
      TextView txtContent = ViewBindings.findChildViewById(rootView, id);
      if (txtContent == null) {
        break missingId;
      }

      id = R.id.txtIndex;
      TextView txtIndex = ViewBindings.findChildViewById(rootView, id);
      if (txtIndex == null) {
        break missingId;
      }

      return new ItemScriptBinding((LinearLayout) rootView, btnDeleteScript, btnEditScript,
          txtContent, txtIndex);
    }
    // Reached only through a break, with id holding the last id tried, which is the one that was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
