/*
 * Binds the views of the activity_login layout to typed final fields, so callers can reach them
 * without doing their own lookups. inflate builds the view tree from the layout and passes it to
 * bind, and bind can also be given a tree that already exists. bind looks up each required child
 * in field-name order and builds the instance only when every lookup succeeds. Otherwise it
 * throws, naming the first missing id, so none of the views in a returned binding is null.
 */
package com.misafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misafen.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final ImageButton btnPassEye;

  @NonNull
  public final CheckBox checkAuto;

  @NonNull
  public final CheckBox checkRemember;

  @NonNull
  public final EditText editPass;

  @NonNull
  public final EditText editUser;

  @NonNull
  public final ProgressBar loginBusy;

  @NonNull
  public final LinearLayout loginPad;

  /**
   * This is not a child lookup but the root itself, cast to ScrollView, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final ScrollView loginRoot;

  @NonNull
  public final TextView txtLoginError;

  /**
   * Private, so bind is the only way to get an instance, and it passes only views it has already
   * checked for null.
   */
  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull Button btnLogin,
      @NonNull ImageButton btnPassEye, @NonNull CheckBox checkAuto, @NonNull CheckBox checkRemember,
      @NonNull EditText editPass, @NonNull EditText editUser, @NonNull ProgressBar loginBusy,
      @NonNull LinearLayout loginPad, @NonNull ScrollView loginRoot, @NonNull TextView txtLoginError) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.btnPassEye = btnPassEye;
    this.checkAuto = checkAuto;
    this.checkRemember = checkRemember;
    this.editPass = editPass;
    this.editUser = editUser;
    this.loginBusy = loginBusy;
    this.loginPad = loginPad;
    this.loginRoot = loginRoot;
    this.txtLoginError = txtLoginError;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here: the parent only supplies layout params, and addView below
    // does the attaching, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported below.
    int id;
    // A failed lookup breaks out of this labeled block and skips the return, landing on the throw
    // with id still holding the id just tried.
    missingId: {
      id = R.id.btnLogin;
      // The generic result is cast to the declared type, so a view of another class under this id
      // throws ClassCastException instead of being reported as missing.
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnPassEye;
      ImageButton btnPassEye = ViewBindings.findChildViewById(rootView, id);
      if (btnPassEye == null) {
        break missingId;
      }

      id = R.id.checkAuto;
      CheckBox checkAuto = ViewBindings.findChildViewById(rootView, id);
      if (checkAuto == null) {
        break missingId;
      }

      id = R.id.checkRemember;
      CheckBox checkRemember = ViewBindings.findChildViewById(rootView, id);
      if (checkRemember == null) {
        break missingId;
      }

      id = R.id.editPass;
      EditText editPass = ViewBindings.findChildViewById(rootView, id);
      if (editPass == null) {
        break missingId;
      }

      id = R.id.editUser;
      EditText editUser = ViewBindings.findChildViewById(rootView, id);
      if (editUser == null) {
        break missingId;
      }

      id = R.id.loginBusy;
      ProgressBar loginBusy = ViewBindings.findChildViewById(rootView, id);
      if (loginBusy == null) {
        break missingId;
      }

      id = R.id.loginPad;
      LinearLayout loginPad = ViewBindings.findChildViewById(rootView, id);
      if (loginPad == null) {
        break missingId;
      }

      // The cast runs before txtLoginError is checked, so a root that is not a ScrollView throws
      // ClassCastException even when that view is also missing.
      ScrollView loginRoot = (ScrollView) rootView;

      id = R.id.txtLoginError;
      TextView txtLoginError = ViewBindings.findChildViewById(rootView, id);
      if (txtLoginError == null) {
        break missingId;
      }

      return new ActivityLoginBinding((ScrollView) rootView, btnLogin, btnPassEye, checkAuto,
          checkRemember, editPass, editUser, loginBusy, loginPad, loginRoot, txtLoginError);
    }
    // getResourceName turns the int back into its package:type/entry name, so a missing editPass
    // gives a message ending in id/editPass.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
