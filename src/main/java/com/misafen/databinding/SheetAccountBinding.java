/*
 * Wraps the sheet_account layout, rooted in a NestedScrollView, and keeps final references to its
 * twelve child views: four ImageButtons, two Buttons, three EditTexts and three TextViews. inflate
 * creates the tree and passes it to bind, which resolves each ID in a fixed order. Any absent ID
 * aborts with a NullPointerException naming it, and a view of the wrong widget type fails with a
 * ClassCastException. The binding holds no state beyond these references and sets no listeners or
 * text itself.
 */
package com.misafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misafen.R;

public final class SheetAccountBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageButton btnAgainEye;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final ImageButton btnNewEye;

  @NonNull
  public final ImageButton btnOldEye;

  @NonNull
  public final EditText editAgain;

  @NonNull
  public final EditText editNew;

  @NonNull
  public final EditText editOld;

  @NonNull
  public final TextView txtError;

  @NonNull
  public final TextView txtRole;

  @NonNull
  public final TextView txtUser;

  private SheetAccountBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageButton btnAgainEye, @NonNull ImageButton btnClose, @NonNull Button btnConfirm,
      @NonNull Button btnLogout, @NonNull ImageButton btnNewEye, @NonNull ImageButton btnOldEye,
      @NonNull EditText editAgain, @NonNull EditText editNew, @NonNull EditText editOld,
      @NonNull TextView txtError, @NonNull TextView txtRole, @NonNull TextView txtUser) {
    this.rootView = rootView;
    this.btnAgainEye = btnAgainEye;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.btnLogout = btnLogout;
    this.btnNewEye = btnNewEye;
    this.btnOldEye = btnOldEye;
    this.editAgain = editAgain;
    this.editNew = editNew;
    this.editOld = editOld;
    this.txtError = txtError;
    this.txtRole = txtRole;
    this.txtUser = txtUser;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Returns the NestedScrollView passed to bind. This is the view callers add to a window or
    // container, and every child field sits below it.
    return rootView;
  }

  @NonNull
  public static SheetAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into LayoutParams at inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. Attaching happens below with addView, which
    // throws if parent is null.
    View root = inflater.inflate(R.layout.sheet_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetAccountBinding bind(@NonNull View rootView) {
    int id;
    // Each step overwrites id before its lookup, so when a break exits this block, id names the
    // absent view. Example: a layout with the first five views but no btnOldEye reports btnOldEye,
    // and editAgain through txtUser are never looked up.
    missingId: {
      id = R.id.btnAgainEye;
      ImageButton btnAgainEye = ViewBindings.findChildViewById(rootView, id);
      if (btnAgainEye == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      // btnConfirm and btnLogout are typed Button, while the eye and close controls are
      // ImageButton. A layout that swaps these widget kinds fails this assignment with a
      // ClassCastException.
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnNewEye;
      ImageButton btnNewEye = ViewBindings.findChildViewById(rootView, id);
      if (btnNewEye == null) {
        break missingId;
      }

      id = R.id.btnOldEye;
      ImageButton btnOldEye = ViewBindings.findChildViewById(rootView, id);
      if (btnOldEye == null) {
        break missingId;
      }

      id = R.id.editAgain;
      EditText editAgain = ViewBindings.findChildViewById(rootView, id);
      if (editAgain == null) {
        break missingId;
      }

      id = R.id.editNew;
      EditText editNew = ViewBindings.findChildViewById(rootView, id);
      if (editNew == null) {
        break missingId;
      }

      id = R.id.editOld;
      EditText editOld = ViewBindings.findChildViewById(rootView, id);
      if (editOld == null) {
        break missingId;
      }

      id = R.id.txtError;
      TextView txtError = ViewBindings.findChildViewById(rootView, id);
      if (txtError == null) {
        break missingId;
      }

      id = R.id.txtRole;
      TextView txtRole = ViewBindings.findChildViewById(rootView, id);
      if (txtRole == null) {
        break missingId;
      }

      id = R.id.txtUser;
      TextView txtUser = ViewBindings.findChildViewById(rootView, id);
      if (txtUser == null) {
        break missingId;
      }

      // Because the cast happens here, a root that is not a NestedScrollView fails only after all
      // twelve lookups have passed.
      return new SheetAccountBinding((NestedScrollView) rootView, btnAgainEye, btnClose, btnConfirm,
          btnLogout, btnNewEye, btnOldEye, editAgain, editNew, editOld, txtError, txtRole, txtUser);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
