/*
 * Wraps the view_bottom_nav layout, whose root is a LinearLayout, and exposes eleven child
 * references: three ImageViews, three TextViews and five LinearLayouts. bind resolves every child
 * by ID except navBar, which is the root itself, so navBar and getRoot return the same object. The
 * first absent ID ends bind with a NullPointerException that names it.
 */
package com.misafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misafen.R;

public final class ViewBottomNavBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconLive;

  @NonNull
  public final ImageView iconMe;

  @NonNull
  public final ImageView iconVoices;

  /**
   * Same object as rootView. It gets no ID lookup in bind and so can never be reported missing.
   */
  @NonNull
  public final LinearLayout navBar;

  @NonNull
  public final LinearLayout navInner;

  @NonNull
  public final LinearLayout navLive;

  @NonNull
  public final LinearLayout navMe;

  @NonNull
  public final LinearLayout navVoices;

  @NonNull
  public final TextView txtLive;

  @NonNull
  public final TextView txtMe;

  @NonNull
  public final TextView txtVoices;

  private ViewBottomNavBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconLive,
      @NonNull ImageView iconMe, @NonNull ImageView iconVoices, @NonNull LinearLayout navBar,
      @NonNull LinearLayout navInner, @NonNull LinearLayout navLive, @NonNull LinearLayout navMe,
      @NonNull LinearLayout navVoices, @NonNull TextView txtLive, @NonNull TextView txtMe,
      @NonNull TextView txtVoices) {
    this.rootView = rootView;
    this.iconLive = iconLive;
    this.iconMe = iconMe;
    this.iconVoices = iconVoices;
    this.navBar = navBar;
    this.navInner = navInner;
    this.navLive = navLive;
    this.navMe = navMe;
    this.navVoices = navVoices;
    this.txtLive = txtLive;
    this.txtMe = txtMe;
    this.txtVoices = txtVoices;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Also reachable as navBar. Changes made through either reference affect the same view.
    return rootView;
  }

  @NonNull
  public static ViewBottomNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBottomNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding afterwards keeps root pointing at the layout's own root,
    // which bind needs to take navBar from.
    View root = inflater.inflate(R.layout.view_bottom_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBottomNavBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iconLive;
      ImageView iconLive = ViewBindings.findChildViewById(rootView, id);
      if (iconLive == null) {
        break missingId;
      }

      id = R.id.iconMe;
      ImageView iconMe = ViewBindings.findChildViewById(rootView, id);
      if (iconMe == null) {
        break missingId;
      }

      id = R.id.iconVoices;
      ImageView iconVoices = ViewBindings.findChildViewById(rootView, id);
      if (iconVoices == null) {
        break missingId;
      }

      // The root layout itself is the nav bar.
      LinearLayout navBar = (LinearLayout) rootView;

      // navBar is taken from rootView because findChildViewById searches only below the root and
      // would return null for the root's own ID. The cast sits between the lookups: a root that is
      // not a LinearLayout passes the three icon checks, then fails with a ClassCastException
      // before navInner is looked up.
      id = R.id.navInner;
      LinearLayout navInner = ViewBindings.findChildViewById(rootView, id);
      if (navInner == null) {
        break missingId;
      }

      id = R.id.navLive;
      // navLive, navMe and navVoices are each checked separately. The first one missing stops the
      // block, and later IDs such as txtLive are never looked up.
      LinearLayout navLive = ViewBindings.findChildViewById(rootView, id);
      if (navLive == null) {
        break missingId;
      }

      id = R.id.navMe;
      LinearLayout navMe = ViewBindings.findChildViewById(rootView, id);
      if (navMe == null) {
        break missingId;
      }

      id = R.id.navVoices;
      LinearLayout navVoices = ViewBindings.findChildViewById(rootView, id);
      if (navVoices == null) {
        break missingId;
      }

      id = R.id.txtLive;
      TextView txtLive = ViewBindings.findChildViewById(rootView, id);
      if (txtLive == null) {
        break missingId;
      }

      id = R.id.txtMe;
      TextView txtMe = ViewBindings.findChildViewById(rootView, id);
      if (txtMe == null) {
        break missingId;
      }

      id = R.id.txtVoices;
      TextView txtVoices = ViewBindings.findChildViewById(rootView, id);
      if (txtVoices == null) {
        break missingId;
      }

      // navBar and the cast root are one object, so the binding's rootView and navBar fields
      // always match.
      return new ViewBottomNavBinding((LinearLayout) rootView, iconLive, iconMe, iconVoices, navBar,
          navInner, navLive, navMe, navVoices, txtLive, txtMe, txtVoices);
    }
    // id is left at the ID whose lookup failed. navBar never sets it, so the message never names
    // the root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
