/*
 * Wraps the sheet_new_room layout, rooted in a NestedScrollView, and holds final references to
 * seven child views, including two EditTexts and a LinearLayout stored under btnPickVoice. Both
 * inflate overloads end in bind, which returns the finished binding only when every lookup
 * succeeds. Otherwise it throws, naming the first missing ID.
 */
package com.misafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misafen.R;

public final class SheetNewRoomBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button btnCreate;

  /**
   * Held as a LinearLayout rather than a Button, so the view with this ID must be a LinearLayout
   * or a subclass of it.
   */
  @NonNull
  public final LinearLayout btnPickVoice;

  @NonNull
  public final EditText editName;

  @NonNull
  public final EditText editUrl;

  @NonNull
  public final TextView txtError;

  @NonNull
  public final TextView txtVoice;

  private SheetNewRoomBinding(@NonNull NestedScrollView rootView, @NonNull ImageButton btnClose,
      @NonNull Button btnCreate, @NonNull LinearLayout btnPickVoice, @NonNull EditText editName,
      @NonNull EditText editUrl, @NonNull TextView txtError, @NonNull TextView txtVoice) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnCreate = btnCreate;
    this.btnPickVoice = btnPickVoice;
    this.editName = editName;
    this.editUrl = editUrl;
    this.txtError = txtError;
    this.txtVoice = txtVoice;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetNewRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root gets no parent-derived LayoutParams and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetNewRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sheet_new_room, parent, false);
    // The inflater is not asked to attach, because it would then return parent instead of the
    // inflated root. Adding here keeps root as the layout's own root for bind. A null parent with
    // attachToParent true throws here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetNewRoomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnCreate;
      Button btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.btnPickVoice;
      // A view with this ID that is not a LinearLayout fails here with a ClassCastException,
      // before the null check.
      LinearLayout btnPickVoice = ViewBindings.findChildViewById(rootView, id);
      if (btnPickVoice == null) {
        break missingId;
      }

      id = R.id.editName;
      EditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.editUrl;
      EditText editUrl = ViewBindings.findChildViewById(rootView, id);
      if (editUrl == null) {
        break missingId;
      }

      id = R.id.txtError;
      TextView txtError = ViewBindings.findChildViewById(rootView, id);
      if (txtError == null) {
        break missingId;
      }

      id = R.id.txtVoice;
      TextView txtVoice = ViewBindings.findChildViewById(rootView, id);
      if (txtVoice == null) {
        break missingId;
      }

      return new SheetNewRoomBinding((NestedScrollView) rootView, btnClose, btnCreate, btnPickVoice,
          editName, editUrl, txtError, txtVoice);
    }
    // Reached only through a break. getResourceName turns the int in id into a readable
    // package:id/name form, for example the entry for editUrl if that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
