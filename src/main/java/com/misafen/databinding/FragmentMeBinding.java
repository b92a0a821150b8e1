/*
 * Gives typed access to the views of the fragment_me layout, whose root is a NestedScrollView.
 * Callers either inflate the layout through one of the two inflate methods or pass an existing
 * root to bind, and both paths end in bind. bind finds each required child by id, then either
 * builds the binding or throws a NullPointerException naming the first absent id. The eighteen
 * child fields and the root are final and set once in the private constructor.
 */
package com.misafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misafen.R;

public final class FragmentMeBinding implements ViewBinding {
  /**
   * Scrolling root of the layout, taken from the view passed to bind by a cast. A root of another
   * type fails there with ClassCastException.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout boxCreditLogs;

  @NonNull
  public final TextView btnCheckUpdate;

  @NonNull
  public final LinearLayout btnOpenWeb;

  @NonNull
  public final Button btnSetServer;

  @NonNull
  public final TextView btnStopLocal;

  @NonNull
  public final LinearLayout cardAccount;

  @NonNull
  public final LinearLayout cardCredits;

  @NonNull
  public final LinearLayout cardNoServer;

  @NonNull
  public final TextView txtAccount;

  @NonNull
  public final TextView txtAccountHint;

  @NonNull
  public final TextView txtAccountMsg;

  @NonNull
  public final TextView txtCreditEmpty;

  @NonNull
  public final TextView txtCredits;

  @NonNull
  public final TextView txtCreditsHint;

  @NonNull
  public final TextView txtCreditsUnit;

  @NonNull
  public final TextView txtDevice;

  @NonNull
  public final TextView txtStats;

  @NonNull
  public final TextView txtVersion;

  /**
   * Reachable only from bind, so every argument has passed a null check before being stored.
   */
  private FragmentMeBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout boxCreditLogs, @NonNull TextView btnCheckUpdate,
      @NonNull LinearLayout btnOpenWeb, @NonNull Button btnSetServer,
      @NonNull TextView btnStopLocal, @NonNull LinearLayout cardAccount,
      @NonNull LinearLayout cardCredits, @NonNull LinearLayout cardNoServer,
      @NonNull TextView txtAccount, @NonNull TextView txtAccountHint,
      @NonNull TextView txtAccountMsg, @NonNull TextView txtCreditEmpty,
      @NonNull TextView txtCredits, @NonNull TextView txtCreditsHint,
      @NonNull TextView txtCreditsUnit, @NonNull TextView txtDevice, @NonNull TextView txtStats,
      @NonNull TextView txtVersion) {
    this.rootView = rootView;
    this.boxCreditLogs = boxCreditLogs;
    this.btnCheckUpdate = btnCheckUpdate;
    this.btnOpenWeb = btnOpenWeb;
    this.btnSetServer = btnSetServer;
    this.btnStopLocal = btnStopLocal;
    this.cardAccount = cardAccount;
    this.cardCredits = cardCredits;
    this.cardNoServer = cardNoServer;
    this.txtAccount = txtAccount;
    this.txtAccountHint = txtAccountHint;
    this.txtAccountMsg = txtAccountMsg;
    this.txtCreditEmpty = txtCreditEmpty;
    this.txtCredits = txtCredits;
    this.txtCreditsHint = txtCreditsHint;
    this.txtCreditsUnit = txtCreditsUnit;
    this.txtDevice = txtDevice;
    this.txtStats = txtStats;
    this.txtVersion = txtVersion;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Gives back the root captured at bind time, with no lookup.
    return rootView;
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a container. The root's layout attributes are then not
    // resolved against any parent, and the view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is given to LayoutInflater as false so the call returns the layout root
    // itself. Passing true would make it return the parent, and bind would search under the wrong
    // node.
    View root = inflater.inflate(R.layout.fragment_me, parent, false);
    if (attachToParent) {
      // Attaching after inflation leaves root unchanged, so bind receives the same view either
      // way.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Setting id before every lookup means a null result can break out with id already naming the
    // absent view. Checks stop at the first miss, so views later in the list are not examined. For
    // example, if txtCredits is missing, the txtCreditsHint through txtVersion checks never run.
    missingId: {
      id = R.id.boxCreditLogs;
      LinearLayout boxCreditLogs = ViewBindings.findChildViewById(rootView, id);
      if (boxCreditLogs == null) {
        break missingId;
      }

      id = R.id.btnCheckUpdate;
      TextView btnCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckUpdate == null) {
        break missingId;
      }

      id = R.id.btnOpenWeb;
      LinearLayout btnOpenWeb = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenWeb == null) {
        break missingId;
      }

      id = R.id.btnSetServer;
      Button btnSetServer = ViewBindings.findChildViewById(rootView, id);
      if (btnSetServer == null) {
        break missingId;
      }

      id = R.id.btnStopLocal;
      TextView btnStopLocal = ViewBindings.findChildViewById(rootView, id);
      if (btnStopLocal == null) {
        break missingId;
      }

      id = R.id.cardAccount;
      LinearLayout cardAccount = ViewBindings.findChildViewById(rootView, id);
      if (cardAccount == null) {
        break missingId;
      }

      id = R.id.cardCredits;
      LinearLayout cardCredits = ViewBindings.findChildViewById(rootView, id);
      if (cardCredits == null) {
        break missingId;
      }

      id = R.id.cardNoServer;
      LinearLayout cardNoServer = ViewBindings.findChildViewById(rootView, id);
      if (cardNoServer == null) {
        break missingId;
      }

      id = R.id.txtAccount;
      TextView txtAccount = ViewBindings.findChildViewById(rootView, id);
      if (txtAccount == null) {
        break missingId;
      }

      id = R.id.txtAccountHint;
      TextView txtAccountHint = ViewBindings.findChildViewById(rootView, id);
      if (txtAccountHint == null) {
        break missingId;
      }

      id = R.id.txtAccountMsg;
      TextView txtAccountMsg = ViewBindings.findChildViewById(rootView, id);
      if (txtAccountMsg == null) {
        break missingId;
      }

      id = R.id.txtCreditEmpty;
      TextView txtCreditEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtCreditEmpty == null) {
        break missingId;
      }

      id = R.id.txtCredits;
      TextView txtCredits = ViewBindings.findChildViewById(rootView, id);
      if (txtCredits == null) {
        break missingId;
      }

      id = R.id.txtCreditsHint;
      TextView txtCreditsHint = ViewBindings.findChildViewById(rootView, id);
      if (txtCreditsHint == null) {
        break missingId;
      }

      id = R.id.txtCreditsUnit;
      TextView txtCreditsUnit = ViewBindings.findChildViewById(rootView, id);
      if (txtCreditsUnit == null) {
        break missingId;
      }

      id = R.id.txtDevice;
      TextView txtDevice = ViewBindings.findChildViewById(rootView, id);
      if (txtDevice == null) {
        break missingId;
      }

      id = R.id.txtStats;
      TextView txtStats = ViewBindings.findChildViewById(rootView, id);
      if (txtStats == null) {
        break missingId;
      }

      id = R.id.txtVersion;
      TextView txtVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtVersion == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded. The root itself is not looked up, since
      // it is the view passed in.
      return new FragmentMeBinding((NestedScrollView) rootView, boxCreditLogs, btnCheckUpdate,
          btnOpenWeb, btnSetServer, btnStopLocal, cardAccount, cardCredits, cardNoServer, txtAccount,
          txtAccountHint, txtAccountMsg, txtCreditEmpty, txtCredits, txtCreditsHint, txtCreditsUnit,
          txtDevice, txtStats, txtVersion);
    }
    // Runs only after a break from the labeled block. The numeric id is turned into its resource
    // name, so the exception text names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
