/*
 * Binds the item_task layout, a LinearLayout root with eight TextViews, to public fields. inflate
 * builds the tree from the layout resource and passes the root to bind. bind looks up badgeStatus,
 * btnDetail, btnStart, the three numbered badges, txtMeta and txtName in that order. The private
 * constructor runs only once every lookup has returned a view, so each field is non-null;
 * otherwise the first missing id is turned into its resource name and thrown in a
 * NullPointerException.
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

public final class ItemTaskBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView badgeStatus;

  @NonNull
  public final TextView btnDetail;

  @NonNull
  public final TextView btnStart;

  /**
   * The numbered badges are three separate views of the same type, so code that fills them must
   * address each field by name; there is no array or list of them here.
   */
  @NonNull
  public final TextView txtBadge1;

  @NonNull
  public final TextView txtBadge2;

  @NonNull
  public final TextView txtBadge3;

  @NonNull
  public final TextView txtMeta;

  @NonNull
  public final TextView txtName;

  /**
   * All eight parameters are TextViews, so only position ties each argument to its field;
   * reordering the call in bind would compile and bind the wrong views.
   */
  private ItemTaskBinding(@NonNull LinearLayout rootView, @NonNull TextView badgeStatus,
      @NonNull TextView btnDetail, @NonNull TextView btnStart, @NonNull TextView txtBadge1,
      @NonNull TextView txtBadge2, @NonNull TextView txtBadge3, @NonNull TextView txtMeta,
      @NonNull TextView txtName) {
    this.rootView = rootView;
    this.badgeStatus = badgeStatus;
    this.btnDetail = btnDetail;
    this.btnStart = btnStart;
    this.txtBadge1 = txtBadge1;
    this.txtBadge2 = txtBadge2;
    this.txtBadge3 = txtBadge3;
    this.txtMeta = txtMeta;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent with a null parent throws NullPointerException from addView; with a non-null
   * parent and false, the parent only supplies the root's LayoutParams.
   */
  @NonNull
  public static ItemTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTaskBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.badgeStatus;
      TextView badgeStatus = ViewBindings.findChildViewById(rootView, id);
      if (badgeStatus == null) {
        break missingId;
      }

      id = R.id.btnDetail;
      TextView btnDetail = ViewBindings.findChildViewById(rootView, id);
      if (btnDetail == null) {
        break missingId;
      }

      id = R.id.btnStart;
      TextView btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.txtBadge1;
      TextView txtBadge1 = ViewBindings.findChildViewById(rootView, id);
      if (txtBadge1 == null) {
        break missingId;
      }

      id = R.id.txtBadge2;
      TextView txtBadge2 = ViewBindings.findChildViewById(rootView, id);
      if (txtBadge2 == null) {
        break missingId;
      }

      id = R.id.txtBadge3;
      TextView txtBadge3 = ViewBindings.findChildViewById(rootView, id);
      if (txtBadge3 == null) {
        break missingId;
      }

      id = R.id.txtMeta;
      TextView txtMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtMeta == null) {
        break missingId;
      }

      id = R.id.txtName;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      // Reached only after all eight lookups return non-null views; the root cast requires the
      // layout's top view to be a LinearLayout.
      return new ItemTaskBinding((LinearLayout) rootView, badgeStatus, btnDetail, btnStart,
          txtBadge1, txtBadge2, txtBadge3, txtMeta, txtName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
