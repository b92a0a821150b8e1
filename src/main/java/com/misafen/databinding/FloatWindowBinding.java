/*
 * Gives typed access to the views of the float_window layout, so callers use fields instead of
 * searching by id. Both inflate methods build the layout and pass its root to bind. bind looks up
 * each required child by id and either throws a NullPointerException naming the first id it cannot
 * find or hands every view to the private constructor. Fields are final and set only there, so one
 * binding describes one inflated tree for its whole life. The root FrameLayout can be reached both
 * through getRoot and through floatRoot.
 */
package com.misafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misafen.R;

public final class FloatWindowBinding implements ViewBinding {
  /**
   * Root of the inflated tree and the value getRoot returns. bind casts the passed view to
   * FrameLayout, so a root of any other type fails with ClassCastException before a binding
   * exists.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fBubble;

  @NonNull
  public final View fBubbleDot;

  @NonNull
  public final ImageView fBubbleIcon;

  @NonNull
  public final ImageButton fCollapse;

  @NonNull
  public final TextView fDanmakuLast;

  @NonNull
  public final Switch fDanmakuSwitch;

  @NonNull
  public final TextView fNow;

  @NonNull
  public final ImageButton fOpenApp;

  @NonNull
  public final LinearLayout fPanel;

  @NonNull
  public final View fPanelDot;

  @NonNull
  public final SeekBar fSpeed;

  @NonNull
  public final TextView fSpeedValue;

  @NonNull
  public final Button fStart;

  @NonNull
  public final TextView fStatDanmaku;

  @NonNull
  public final TextView fStatElapsed;

  @NonNull
  public final TextView fStatItems;

  @NonNull
  public final TextView fStatScript;

  @NonNull
  public final TextView fStatSpeed;

  @NonNull
  public final TextView fStatWords;

  @NonNull
  public final Button fStop;

  @NonNull
  public final TextView fTitle;

  @NonNull
  public final Button fToggle;

  /**
   * Same object as rootView, because bind fills both from one cast. It cannot be found by the id
   * lookups, which search the root's children rather than the root itself.
   */
  @NonNull
  public final FrameLayout floatRoot;

  /**
   * Private, so instances come only from bind, which has already checked that every child argument
   * is non-null.
   */
  private FloatWindowBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout fBubble,
      @NonNull View fBubbleDot, @NonNull ImageView fBubbleIcon, @NonNull ImageButton fCollapse,
      @NonNull TextView fDanmakuLast, @NonNull Switch fDanmakuSwitch, @NonNull TextView fNow,
      @NonNull ImageButton fOpenApp, @NonNull LinearLayout fPanel, @NonNull View fPanelDot,
      @NonNull SeekBar fSpeed, @NonNull TextView fSpeedValue, @NonNull Button fStart,
      @NonNull TextView fStatDanmaku, @NonNull TextView fStatElapsed, @NonNull TextView fStatItems,
      @NonNull TextView fStatScript, @NonNull TextView fStatSpeed, @NonNull TextView fStatWords,
      @NonNull Button fStop, @NonNull TextView fTitle, @NonNull Button fToggle,
      @NonNull FrameLayout floatRoot) {
    this.rootView = rootView;
    this.fBubble = fBubble;
    this.fBubbleDot = fBubbleDot;
    this.fBubbleIcon = fBubbleIcon;
    this.fCollapse = fCollapse;
    this.fDanmakuLast = fDanmakuLast;
    this.fDanmakuSwitch = fDanmakuSwitch;
    this.fNow = fNow;
    this.fOpenApp = fOpenApp;
    this.fPanel = fPanel;
    this.fPanelDot = fPanelDot;
    this.fSpeed = fSpeed;
    this.fSpeedValue = fSpeedValue;
    this.fStart = fStart;
    this.fStatDanmaku = fStatDanmaku;
    this.fStatElapsed = fStatElapsed;
    this.fStatItems = fStatItems;
    this.fStatScript = fStatScript;
    this.fStatSpeed = fStatSpeed;
    this.fStatWords = fStatWords;
    this.fStop = fStop;
    this.fTitle = fTitle;
    this.fToggle = fToggle;
    this.floatRoot = floatRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the stored root without searching, so repeated calls give the same FrameLayout.
    return rootView;
  }

  @NonNull
  public static FloatWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout attributes have no container to be resolved against,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching by hand keeps root pointing at the layout's own root. With true,
    // LayoutInflater would return the parent instead, and bind would search the wrong node. The
    // parent is still passed so the root gets layout params that fit it.
    View root = inflater.inflate(R.layout.float_window, parent, false);
    if (attachToParent) {
      // Attaching happens only after inflation, so the value passed to bind is the layout root
      // whether or not it was attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatWindowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores id before its lookup, so when a lookup returns null and breaks out, id
    // still holds the missing id for the code after the block. Lookups run in the listed order, so
    // only the first absent view is reported. For example, if both fStart and fStop were absent,
    // only fStart would be named.
    missingId: {
      id = R.id.fBubble;
      FrameLayout fBubble = ViewBindings.findChildViewById(rootView, id);
      if (fBubble == null) {
        break missingId;
      }

      id = R.id.fBubbleDot;
      View fBubbleDot = ViewBindings.findChildViewById(rootView, id);
      if (fBubbleDot == null) {
        break missingId;
      }

      id = R.id.fBubbleIcon;
      ImageView fBubbleIcon = ViewBindings.findChildViewById(rootView, id);
      if (fBubbleIcon == null) {
        break missingId;
      }

      id = R.id.fCollapse;
      ImageButton fCollapse = ViewBindings.findChildViewById(rootView, id);
      if (fCollapse == null) {
        break missingId;
      }

      id = R.id.fDanmakuLast;
      TextView fDanmakuLast = ViewBindings.findChildViewById(rootView, id);
      if (fDanmakuLast == null) {
        break missingId;
      }

      id = R.id.fDanmakuSwitch;
      Switch fDanmakuSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fDanmakuSwitch == null) {
        break missingId;
      }

      id = R.id.fNow;
      TextView fNow = ViewBindings.findChildViewById(rootView, id);
      if (fNow == null) {
        break missingId;
      }

      id = R.id.fOpenApp;
      ImageButton fOpenApp = ViewBindings.findChildViewById(rootView, id);
      if (fOpenApp == null) {
        break missingId;
      }

      id = R.id.fPanel;
      LinearLayout fPanel = ViewBindings.findChildViewById(rootView, id);
      if (fPanel == null) {
        break missingId;
      }

      id = R.id.fPanelDot;
      View fPanelDot = ViewBindings.findChildViewById(rootView, id);
      if (fPanelDot == null) {
        break missingId;
      }

      id = R.id.fSpeed;
      SeekBar fSpeed = ViewBindings.findChildViewById(rootView, id);
      if (fSpeed == null) {
        break missingId;
      }

      id = R.id.fSpeedValue;
      TextView fSpeedValue = ViewBindings.findChildViewById(rootView, id);
      if (fSpeedValue == null) {
        break missingId;
      }

      id = R.id.fStart;
      Button fStart = ViewBindings.findChildViewById(rootView, id);
      if (fStart == null) {
        break missingId;
      }

      id = R.id.fStatDanmaku;
      TextView fStatDanmaku = ViewBindings.findChildViewById(rootView, id);
      if (fStatDanmaku == null) {
        break missingId;
      }

      id = R.id.fStatElapsed;
      TextView fStatElapsed = ViewBindings.findChildViewById(rootView, id);
      if (fStatElapsed == null) {
        break missingId;
      }

      id = R.id.fStatItems;
      TextView fStatItems = ViewBindings.findChildViewById(rootView, id);
      if (fStatItems == null) {
        break missingId;
      }

      id = R.id.fStatScript;
      TextView fStatScript = ViewBindings.findChildViewById(rootView, id);
      if (fStatScript == null) {
        break missingId;
      }

      id = R.id.fStatSpeed;
      TextView fStatSpeed = ViewBindings.findChildViewById(rootView, id);
      if (fStatSpeed == null) {
        break missingId;
      }

      id = R.id.fStatWords;
      TextView fStatWords = ViewBindings.findChildViewById(rootView, id);
      if (fStatWords == null) {
        break missingId;
      }

      id = R.id.fStop;
      Button fStop = ViewBindings.findChildViewById(rootView, id);
      if (fStop == null) {
        break missingId;
      }

      id = R.id.fTitle;
      TextView fTitle = ViewBindings.findChildViewById(rootView, id);
      if (fTitle == null) {
        break missingId;
      }

      id = R.id.fToggle;
      Button fToggle = ViewBindings.findChildViewById(rootView, id);
      if (fToggle == null) {
        break missingId;
      }

      // The root is taken by casting, not by lookup, because it is the view passed in rather than
      // one of its children.
      FrameLayout floatRoot = (FrameLayout) rootView;

      return new FloatWindowBinding((FrameLayout) rootView, fBubble, fBubbleDot, fBubbleIcon,
          fCollapse, fDanmakuLast, fDanmakuSwitch, fNow, fOpenApp, fPanel, fPanelDot, fSpeed,
          fSpeedValue, fStart, fStatDanmaku, fStatElapsed, fStatItems, fStatScript, fStatSpeed,
          fStatWords, fStop, fTitle, fToggle, floatRoot);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name, so the message names the missing view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
