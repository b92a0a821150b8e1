/*
 * Binds the fragment_voices layout to typed view references. inflate builds the view tree from the
 * layout resource and passes its root to bind. bind looks up each required child by id and hands
 * them all to a private constructor, so an instance exists only when every lookup has succeeded
 * and every public field is non-null for the object's life. The first id that cannot be found ends
 * binding with a NullPointerException naming that resource. The root must be a LinearLayout, and
 * getRoot returns that same view.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misafen.R;

/**
 * Each field is final and set once in the constructor, so an instance stays tied to the single
 * view tree it was built from; a new tree needs a new inflate or bind call.
 */
public final class FragmentVoicesBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which returns it with the narrower LinearLayout
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The public fields are read directly by callers and are non-null by construction, because bind
   * calls the constructor only after finding every one of them.
   */
  @NonNull
  public final LinearLayout boxCloneForm;

  @NonNull
  public final LinearLayout boxCloneInputs;

  @NonNull
  public final LinearLayout boxSample;

  @NonNull
  public final TextView btnClearSample;

  @NonNull
  public final Button btnCloneSubmit;

  @NonNull
  public final TextView btnCloneToggle;

  @NonNull
  public final Button btnPickFile;

  @NonNull
  public final TextView btnPlaySample;

  @NonNull
  public final Button btnRecord;

  @NonNull
  public final ImageButton btnVoicesRefresh;

  @NonNull
  public final LinearLayout cardClone;

  @NonNull
  public final TextView chipProvider;

  @NonNull
  public final TextView chipSexFemale;

  @NonNull
  public final TextView chipSexMale;

  @NonNull
  public final TextView chipSexUnknown;

  @NonNull
  public final EditText editCloneName;

  /**
   * Typed as RecyclerView, so callers can attach an adapter without casting; if the view under
   * this id were some other class, bind would fail with ClassCastException instead of the
   * missing-view error.
   */
  @NonNull
  public final RecyclerView listVoices;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final TextView tabAliyun;

  @NonNull
  public final LinearLayout tabBar;

  @NonNull
  public final TextView tabEdge;

  @NonNull
  public final TextView txtCloneDisabled;

  @NonNull
  public final TextView txtCloneHealth;

  @NonNull
  public final TextView txtCloneMsg;

  @NonNull
  public final TextView txtEdgeHint;

  @NonNull
  public final TextView txtEmpty;

  @NonNull
  public final TextView txtProviderHint;

  @NonNull
  public final TextView txtSample;

  /**
   * Private, so instances come only from bind or inflate. Most parameters share the TextView type,
   * so swapping two arguments in bind's call would still compile and bind the wrong views; keep
   * that call in this signature's order.
   */
  private FragmentVoicesBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout boxCloneForm,
      @NonNull LinearLayout boxCloneInputs, @NonNull LinearLayout boxSample,
      @NonNull TextView btnClearSample, @NonNull Button btnCloneSubmit,
      @NonNull TextView btnCloneToggle, @NonNull Button btnPickFile,
      @NonNull TextView btnPlaySample, @NonNull Button btnRecord,
      @NonNull ImageButton btnVoicesRefresh, @NonNull LinearLayout cardClone,
      @NonNull TextView chipProvider, @NonNull TextView chipSexFemale,
      @NonNull TextView chipSexMale, @NonNull TextView chipSexUnknown,
      @NonNull EditText editCloneName, @NonNull RecyclerView listVoices, @NonNull NestedScrollView scroll,
      @NonNull TextView tabAliyun, @NonNull LinearLayout tabBar, @NonNull TextView tabEdge,
      @NonNull TextView txtCloneDisabled, @NonNull TextView txtCloneHealth,
      @NonNull TextView txtCloneMsg, @NonNull TextView txtEdgeHint, @NonNull TextView txtEmpty,
      @NonNull TextView txtProviderHint, @NonNull TextView txtSample) {
    this.rootView = rootView;
    this.boxCloneForm = boxCloneForm;
    this.boxCloneInputs = boxCloneInputs;
    this.boxSample = boxSample;
    this.btnClearSample = btnClearSample;
    this.btnCloneSubmit = btnCloneSubmit;
    this.btnCloneToggle = btnCloneToggle;
    this.btnPickFile = btnPickFile;
    this.btnPlaySample = btnPlaySample;
    this.btnRecord = btnRecord;
    this.btnVoicesRefresh = btnVoicesRefresh;
    this.cardClone = cardClone;
    this.chipProvider = chipProvider;
    this.chipSexFemale = chipSexFemale;
    this.chipSexMale = chipSexMale;
    this.chipSexUnknown = chipSexUnknown;
    this.editCloneName = editCloneName;
    this.listVoices = listVoices;
    this.scroll = scroll;
    this.tabAliyun = tabAliyun;
    this.tabBar = tabBar;
    this.tabEdge = tabEdge;
    this.txtCloneDisabled = txtCloneDisabled;
    this.txtCloneHealth = txtCloneHealth;
    this.txtCloneMsg = txtCloneMsg;
    this.txtEdgeHint = txtEdgeHint;
    this.txtEmpty = txtEmpty;
    this.txtProviderHint = txtProviderHint;
    this.txtSample = txtSample;
  }

  /**
   * Returns the same root that bind received, cast once to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, so the root gets no LayoutParams from a container and
   * is left detached.
   */
  @NonNull
  public static FragmentVoicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true, or parent.addView throws a
   * NullPointerException.
   */
  @NonNull
  public static FragmentVoicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here: with attachment the inflater would return the parent instead of
    // the layout root. The parent is used only to build the root's LayoutParams, and attaching is
    // done explicitly below.
    View root = inflater.inflate(R.layout.fragment_voices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If a required view is missing, bind throws after the root may already have been added to
    // parent.
    return bind(root);
  }

  /**
   * rootView must be this layout's root: the lookups search beneath it, and the constructor call
   * casts it to LinearLayout, throwing ClassCastException for any other view type.
   */
  @NonNull
  public static FragmentVoicesBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in field order and stop at the first failure, so only one missing view is
    // reported; for example, if boxCloneForm is found but boxCloneInputs is not, id still holds
    // R.id.boxCloneInputs when the block is left.
    missingId: {
      id = R.id.boxCloneForm;
      LinearLayout boxCloneForm = ViewBindings.findChildViewById(rootView, id);
      if (boxCloneForm == null) {
        break missingId;
      }

      id = R.id.boxCloneInputs;
      LinearLayout boxCloneInputs = ViewBindings.findChildViewById(rootView, id);
      if (boxCloneInputs == null) {
        break missingId;
      }

      id = R.id.boxSample;
      LinearLayout boxSample = ViewBindings.findChildViewById(rootView, id);
      if (boxSample == null) {
        break missingId;
      }

      id = R.id.btnClearSample;
      TextView btnClearSample = ViewBindings.findChildViewById(rootView, id);
      if (btnClearSample == null) {
        break missingId;
      }

      id = R.id.btnCloneSubmit;
      Button btnCloneSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnCloneSubmit == null) {
        break missingId;
      }

      id = R.id.btnCloneToggle;
      TextView btnCloneToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnCloneToggle == null) {
        break missingId;
      }

      id = R.id.btnPickFile;
      Button btnPickFile = ViewBindings.findChildViewById(rootView, id);
      if (btnPickFile == null) {
        break missingId;
      }

      id = R.id.btnPlaySample;
      TextView btnPlaySample = ViewBindings.findChildViewById(rootView, id);
      if (btnPlaySample == null) {
        break missingId;
      }

      id = R.id.btnRecord;
      Button btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.btnVoicesRefresh;
      ImageButton btnVoicesRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnVoicesRefresh == null) {
        break missingId;
      }

      id = R.id.cardClone;
      LinearLayout cardClone = ViewBindings.findChildViewById(rootView, id);
      if (cardClone == null) {
        break missingId;
      }

      id = R.id.chipProvider;
      TextView chipProvider = ViewBindings.findChildViewById(rootView, id);
      if (chipProvider == null) {
        break missingId;
      }

      id = R.id.chipSexFemale;
      TextView chipSexFemale = ViewBindings.findChildViewById(rootView, id);
      if (chipSexFemale == null) {
        break missingId;
      }

      id = R.id.chipSexMale;
      TextView chipSexMale = ViewBindings.findChildViewById(rootView, id);
      if (chipSexMale == null) {
        break missingId;
      }

      id = R.id.chipSexUnknown;
      TextView chipSexUnknown = ViewBindings.findChildViewById(rootView, id);
      if (chipSexUnknown == null) {
        break missingId;
      }

      id = R.id.editCloneName;
      EditText editCloneName = ViewBindings.findChildViewById(rootView, id);
      if (editCloneName == null) {
        break missingId;
      }

      id = R.id.listVoices;
      RecyclerView listVoices = ViewBindings.findChildViewById(rootView, id);
      if (listVoices == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.tabAliyun;
      TextView tabAliyun = ViewBindings.findChildViewById(rootView, id);
      if (tabAliyun == null) {
        break missingId;
      }

      id = R.id.tabBar;
      LinearLayout tabBar = ViewBindings.findChildViewById(rootView, id);
      if (tabBar == null) {
        break missingId;
      }

      id = R.id.tabEdge;
      TextView tabEdge = ViewBindings.findChildViewById(rootView, id);
      if (tabEdge == null) {
        break missingId;
      }

      id = R.id.txtCloneDisabled;
      TextView txtCloneDisabled = ViewBindings.findChildViewById(rootView, id);
      if (txtCloneDisabled == null) {
        break missingId;
      }

      id = R.id.txtCloneHealth;
      TextView txtCloneHealth = ViewBindings.findChildViewById(rootView, id);
      if (txtCloneHealth == null) {
        break missingId;
      }

      id = R.id.txtCloneMsg;
      TextView txtCloneMsg = ViewBindings.findChildViewById(rootView, id);
      if (txtCloneMsg == null) {
        break missingId;
      }

      id = R.id.txtEdgeHint;
      TextView txtEdgeHint = ViewBindings.findChildViewById(rootView, id);
      if (txtEdgeHint == null) {
        break missingId;
      }

      id = R.id.txtEmpty;
      TextView txtEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtEmpty == null) {
        break missingId;
      }

      id = R.id.txtProviderHint;
      TextView txtProviderHint = ViewBindings.findChildViewById(rootView, id);
      if (txtProviderHint == null) {
        break missingId;
      }

      id = R.id.txtSample;
      TextView txtSample = ViewBindings.findChildViewById(rootView, id);
      if (txtSample == null) {
        break missingId;
      }

      // Reached only after all 28 lookups returned views; the cast of rootView happens last, so a
      // wrong root type is detected only after every child was found.
      return new FragmentVoicesBinding((LinearLayout) rootView, boxCloneForm, boxCloneInputs,
          boxSample, btnClearSample, btnCloneSubmit, btnCloneToggle, btnPickFile, btnPlaySample,
          btnRecord, btnVoicesRefresh, cardClone, chipProvider, chipSexFemale, chipSexMale,
          chipSexUnknown, editCloneName, listVoices, scroll, tabAliyun, tabBar, tabEdge,
          txtCloneDisabled, txtCloneHealth, txtCloneMsg, txtEdgeHint, txtEmpty, txtProviderHint,
          txtSample);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // The String local reuses the block label's name without conflict, since Java keeps labels and
    // variables in separate namespaces.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
