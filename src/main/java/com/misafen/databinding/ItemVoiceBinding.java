/*
 * Wraps the item_voice layout, whose root must be a LinearLayout, and exposes seven child views as
 * final fields: six TextViews and one plain View. inflate builds the view tree and hands it to
 * bind, which looks up each ID in a fixed order and either returns the binding or throws for the
 * first ID it cannot find.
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

public final class ItemVoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCheck;

  @NonNull
  public final TextView btnPlay;

  /**
   * Typed as View, so any widget may carry this ID without the assignment in bind failing.
   */
  @NonNull
  public final View dotStatus;

  @NonNull
  public final TextView txtAvatar;

  @NonNull
  public final TextView txtMeta;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtStatus;

  private ItemVoiceBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCheck,
      @NonNull TextView btnPlay, @NonNull View dotStatus, @NonNull TextView txtAvatar,
      @NonNull TextView txtMeta, @NonNull TextView txtName, @NonNull TextView txtStatus) {
    this.rootView = rootView;
    this.btnCheck = btnCheck;
    this.btnPlay = btnPlay;
    this.dotStatus = dotStatus;
    this.txtAvatar = txtAvatar;
    this.txtMeta = txtMeta;
    this.txtName = txtName;
    this.txtStatus = txtStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater creates fitting LayoutParams. Attachment, when
    // requested, is done by addView on the next lines, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_voice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVoiceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnCheck;
      // findChildViewById returns a generic type, so a view with this ID that is not a TextView
      // fails with a ClassCastException here, before the null check.
      TextView btnCheck = ViewBindings.findChildViewById(rootView, id);
      if (btnCheck == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      TextView btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.dotStatus;
      View dotStatus = ViewBindings.findChildViewById(rootView, id);
      if (dotStatus == null) {
        break missingId;
      }

      id = R.id.txtAvatar;
      TextView txtAvatar = ViewBindings.findChildViewById(rootView, id);
      if (txtAvatar == null) {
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

      id = R.id.txtStatus;
      TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout. Reaching this line means all seven lookups
      // succeeded.
      return new ItemVoiceBinding((LinearLayout) rootView, btnCheck, btnPlay, dotStatus, txtAvatar,
          txtMeta, txtName, txtStatus);
    }
    // Reached only through a break. id still holds the failed lookup, so the exception names
    // exactly one view, the first one missing in check order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
