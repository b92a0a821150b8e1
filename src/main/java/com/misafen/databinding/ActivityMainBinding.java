/*
 * Binds the views of the activity_main layout, whose root is a LinearLayout, to typed final fields
 * so callers can reach them without doing their own lookups. inflate builds the view tree from the
 * layout and passes it to bind, and bind can also be given a tree that already exists. bind looks
 * up each required child in field-name order and wraps the child with id nav in its own
 * ViewBottomNavBinding. It builds the instance only when every lookup succeeds. A missing view
 * stops the lookups at once and is reported by resource name in a NullPointerException, so none of
 * the looked-up views is null.
 */
package com.misafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misafen.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * This is the view handed to bind, narrowed to LinearLayout. The other fields are views found by
   * id beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and keeps the view found when bind ran. Nothing queries the tree
   * again, so a view later removed or replaced in the layout is not reflected here.
   */
  @NonNull
  public final TextView badgeNow;

  /**
   * Typed only as View, so any widget class under this id is accepted; dotUpdate is held the same
   * way.
   */
  @NonNull
  public final View barSpeaking;

  @NonNull
  public final LinearLayout boxEmpty;

  @NonNull
  public final LinearLayout boxLiveButtons;

  @NonNull
  public final LinearLayout boxLoading;

  @NonNull
  public final LinearLayout boxNowContent;

  @NonNull
  public final LinearLayout boxStartButtons;

  @NonNull
  public final Button btnCancelStart;

  @NonNull
  public final ImageButton btnFloat;

  @NonNull
  public final Button btnPause;

  @NonNull
  public final ImageButton btnRefresh;

  @NonNull
  public final Button btnRemoteStop;

  @NonNull
  public final Button btnRemoteTakeover;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ImageButton btnStop;

  @NonNull
  public final Button btnTest;

  @NonNull
  public final FrameLayout btnUpdate;

  @NonNull
  public final LinearLayout cardNow;

  @NonNull
  public final LinearLayout cardRemote;

  @NonNull
  public final View dotUpdate;

  @NonNull
  public final EditText editServer;

  @NonNull
  public final ImageButton fabCreate;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ImageView iconServerExpand;

  @NonNull
  public final RecyclerView listTasks;

  /**
   * Holds a nested binding, not a raw view: bind passes the view with id nav to
   * ViewBottomNavBinding.bind and stores only the result.
   */
  @NonNull
  public final ViewBottomNavBinding nav;

  @NonNull
  public final FrameLayout pageHost;

  @NonNull
  public final FrameLayout pageMe;

  @NonNull
  public final FrameLayout pageVoices;

  /**
   * Unlike the root, this scroll container is found by id beneath it, so the root LinearLayout and
   * rootScroll are different objects.
   */
  @NonNull
  public final NestedScrollView rootScroll;

  @NonNull
  public final LinearLayout serverHeader;

  @NonNull
  public final LinearLayout serverPanel;

  @NonNull
  public final TextView txtConn;

  @NonNull
  public final TextView txtNowClock;

  @NonNull
  public final TextView txtNowContent;

  @NonNull
  public final TextView txtNowItems;

  @NonNull
  public final TextView txtNowScript;

  @NonNull
  public final TextView txtNowTitle;

  @NonNull
  public final TextView txtNowWords;

  @NonNull
  public final TextView txtRemoteDesc;

  @NonNull
  public final TextView txtRemoteTitle;

  @NonNull
  public final TextView txtServerState;

  @NonNull
  public final TextView txtTasksCount;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull TextView badgeNow,
      @NonNull View barSpeaking, @NonNull LinearLayout boxEmpty,
      @NonNull LinearLayout boxLiveButtons, @NonNull LinearLayout boxLoading,
      @NonNull LinearLayout boxNowContent, @NonNull LinearLayout boxStartButtons,
      @NonNull Button btnCancelStart, @NonNull ImageButton btnFloat, @NonNull Button btnPause,
      @NonNull ImageButton btnRefresh, @NonNull Button btnRemoteStop,
      @NonNull Button btnRemoteTakeover, @NonNull Button btnSave, @NonNull ImageButton btnStop,
      @NonNull Button btnTest, @NonNull FrameLayout btnUpdate, @NonNull LinearLayout cardNow,
      @NonNull LinearLayout cardRemote, @NonNull View dotUpdate, @NonNull EditText editServer,
      @NonNull ImageButton fabCreate, @NonNull LinearLayout header,
      @NonNull ImageView iconServerExpand, @NonNull RecyclerView listTasks,
      @NonNull ViewBottomNavBinding nav, @NonNull FrameLayout pageHost,
      @NonNull FrameLayout pageMe, @NonNull FrameLayout pageVoices,
      @NonNull NestedScrollView rootScroll, @NonNull LinearLayout serverHeader,
      @NonNull LinearLayout serverPanel, @NonNull TextView txtConn,
      @NonNull TextView txtNowClock, @NonNull TextView txtNowContent,
      @NonNull TextView txtNowItems, @NonNull TextView txtNowScript,
      @NonNull TextView txtNowTitle, @NonNull TextView txtNowWords,
      @NonNull TextView txtRemoteDesc, @NonNull TextView txtRemoteTitle,
      @NonNull TextView txtServerState, @NonNull TextView txtTasksCount) {
    // Plain assignments of views that were already checked. No view is configured here, so
    // listeners and state are left to the caller.
    this.rootView = rootView;
    this.badgeNow = badgeNow;
    this.barSpeaking = barSpeaking;
    this.boxEmpty = boxEmpty;
    this.boxLiveButtons = boxLiveButtons;
    this.boxLoading = boxLoading;
    this.boxNowContent = boxNowContent;
    this.boxStartButtons = boxStartButtons;
    this.btnCancelStart = btnCancelStart;
    this.btnFloat = btnFloat;
    this.btnPause = btnPause;
    this.btnRefresh = btnRefresh;
    this.btnRemoteStop = btnRemoteStop;
    this.btnRemoteTakeover = btnRemoteTakeover;
    this.btnSave = btnSave;
    this.btnStop = btnStop;
    this.btnTest = btnTest;
    this.btnUpdate = btnUpdate;
    this.cardNow = cardNow;
    this.cardRemote = cardRemote;
    this.dotUpdate = dotUpdate;
    this.editServer = editServer;
    this.fabCreate = fabCreate;
    this.header = header;
    this.iconServerExpand = iconServerExpand;
    this.listTasks = listTasks;
    this.nav = nav;
    this.pageHost = pageHost;
    this.pageMe = pageMe;
    this.pageVoices = pageVoices;
    this.rootScroll = rootScroll;
    this.serverHeader = serverHeader;
    this.serverPanel = serverPanel;
    this.txtConn = txtConn;
    this.txtNowClock = txtNowClock;
    this.txtNowContent = txtNowContent;
    this.txtNowItems = txtNowItems;
    this.txtNowScript = txtNowScript;
    this.txtNowTitle = txtNowTitle;
    this.txtNowWords = txtNowWords;
    this.txtRemoteDesc = txtRemoteDesc;
    this.txtRemoteTitle = txtRemoteTitle;
    this.txtServerState = txtServerState;
    this.txtTasksCount = txtTasksCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the view given to bind, typed as LinearLayout through the override's narrower return
    // type.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here: the parent only supplies layout params, and addView does the
    // attaching afterwards, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // addView runs before bind, but the lookups start from root, so other views already in the
    // parent are never searched.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported below.
    int id;
    // A failed lookup breaks out of this labeled block and skips the return, falling through to
    // the throw while id still holds the id just tried.
    missingId: {
      id = R.id.badgeNow;
      // findChildViewById is generic, so its result is cast to the declared type. A view of
      // another class under this id throws ClassCastException instead of being reported as
      // missing.
      TextView badgeNow = ViewBindings.findChildViewById(rootView, id);
      if (badgeNow == null) {
        break missingId;
      }

      id = R.id.barSpeaking;
      // Declared as View, so no narrower class is required for this id.
      View barSpeaking = ViewBindings.findChildViewById(rootView, id);
      if (barSpeaking == null) {
        break missingId;
      }

      id = R.id.boxEmpty;
      LinearLayout boxEmpty = ViewBindings.findChildViewById(rootView, id);
      if (boxEmpty == null) {
        break missingId;
      }

      id = R.id.boxLiveButtons;
      LinearLayout boxLiveButtons = ViewBindings.findChildViewById(rootView, id);
      if (boxLiveButtons == null) {
        break missingId;
      }

      id = R.id.boxLoading;
      LinearLayout boxLoading = ViewBindings.findChildViewById(rootView, id);
      if (boxLoading == null) {
        break missingId;
      }

      id = R.id.boxNowContent;
      LinearLayout boxNowContent = ViewBindings.findChildViewById(rootView, id);
      if (boxNowContent == null) {
        break missingId;
      }

      id = R.id.boxStartButtons;
      LinearLayout boxStartButtons = ViewBindings.findChildViewById(rootView, id);
      if (boxStartButtons == null) {
        break missingId;
      }

      id = R.id.btnCancelStart;
      Button btnCancelStart = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelStart == null) {
        break missingId;
      }

      id = R.id.btnFloat;
      // btnFloat, btnRefresh, btnStop and fabCreate must be ImageButton. btnCancelStart, btnPause,
      // btnRemoteStop, btnRemoteTakeover, btnSave and btnTest must be Button. Changing the class
      // of one of these in the layout makes its cast fail.
      ImageButton btnFloat = ViewBindings.findChildViewById(rootView, id);
      if (btnFloat == null) {
        break missingId;
      }

      id = R.id.btnPause;
      Button btnPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPause == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      ImageButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btnRemoteStop;
      Button btnRemoteStop = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoteStop == null) {
        break missingId;
      }

      id = R.id.btnRemoteTakeover;
      Button btnRemoteTakeover = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoteTakeover == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnStop;
      ImageButton btnStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.btnTest;
      Button btnTest = ViewBindings.findChildViewById(rootView, id);
      if (btnTest == null) {
        break missingId;
      }

      id = R.id.btnUpdate;
      // Looked up as a FrameLayout, so the view with this id must be that class or a subclass of
      // it.
      FrameLayout btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.cardNow;
      LinearLayout cardNow = ViewBindings.findChildViewById(rootView, id);
      if (cardNow == null) {
        break missingId;
      }

      id = R.id.cardRemote;
      LinearLayout cardRemote = ViewBindings.findChildViewById(rootView, id);
      if (cardRemote == null) {
        break missingId;
      }

      id = R.id.dotUpdate;
      View dotUpdate = ViewBindings.findChildViewById(rootView, id);
      if (dotUpdate == null) {
        break missingId;
      }

      id = R.id.editServer;
      // Must be an EditText or a subclass; its text is neither read nor set here.
      EditText editServer = ViewBindings.findChildViewById(rootView, id);
      if (editServer == null) {
        break missingId;
      }

      id = R.id.fabCreate;
      ImageButton fabCreate = ViewBindings.findChildViewById(rootView, id);
      if (fabCreate == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.iconServerExpand;
      ImageView iconServerExpand = ViewBindings.findChildViewById(rootView, id);
      if (iconServerExpand == null) {
        break missingId;
      }

      id = R.id.listTasks;
      // Requires the androidx RecyclerView class or a subclass; no adapter or layout manager is
      // set here.
      RecyclerView listTasks = ViewBindings.findChildViewById(rootView, id);
      if (listTasks == null) {
        break missingId;
      }

      id = R.id.nav;
      // Found as a plain View because it is not stored itself; only the binding built from it is
      // kept.
      View nav = ViewBindings.findChildViewById(rootView, id);
      if (nav == null) {
        break missingId;
      }
      // Runs before pageHost and the later ids are checked. Any exception from this call is not
      // caught here, so it propagates as is instead of the missing-id message.
      ViewBottomNavBinding binding_nav = ViewBottomNavBinding.bind(nav);

      id = R.id.pageHost;
      FrameLayout pageHost = ViewBindings.findChildViewById(rootView, id);
      if (pageHost == null) {
        break missingId;
      }

      id = R.id.pageMe;
      FrameLayout pageMe = ViewBindings.findChildViewById(rootView, id);
      if (pageMe == null) {
        break missingId;
      }

      id = R.id.pageVoices;
      FrameLayout pageVoices = ViewBindings.findChildViewById(rootView, id);
      if (pageVoices == null) {
        break missingId;
      }

      id = R.id.rootScroll;
      // Must be the androidx.core NestedScrollView; a platform ScrollView under this id would fail
      // the cast.
      NestedScrollView rootScroll = ViewBindings.findChildViewById(rootView, id);
      if (rootScroll == null) {
        break missingId;
      }

      id = R.id.serverHeader;
      LinearLayout serverHeader = ViewBindings.findChildViewById(rootView, id);
      if (serverHeader == null) {
        break missingId;
      }

      id = R.id.serverPanel;
      LinearLayout serverPanel = ViewBindings.findChildViewById(rootView, id);
      if (serverPanel == null) {
        break missingId;
      }

      id = R.id.txtConn;
      // Lookups follow field-name order, so when several ids are absent only the first in that
      // order is named. If btnSave and txtConn were both missing, the message would name btnSave
      // and txtConn would never be checked.
      TextView txtConn = ViewBindings.findChildViewById(rootView, id);
      if (txtConn == null) {
        break missingId;
      }

      id = R.id.txtNowClock;
      TextView txtNowClock = ViewBindings.findChildViewById(rootView, id);
      if (txtNowClock == null) {
        break missingId;
      }

      id = R.id.txtNowContent;
      TextView txtNowContent = ViewBindings.findChildViewById(rootView, id);
      if (txtNowContent == null) {
        break missingId;
      }

      id = R.id.txtNowItems;
      TextView txtNowItems = ViewBindings.findChildViewById(rootView, id);
      if (txtNowItems == null) {
        break missingId;
      }

      id = R.id.txtNowScript;
      TextView txtNowScript = ViewBindings.findChildViewById(rootView, id);
      if (txtNowScript == null) {
        break missingId;
      }

      id = R.id.txtNowTitle;
      TextView txtNowTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtNowTitle == null) {
        break missingId;
      }

      id = R.id.txtNowWords;
      TextView txtNowWords = ViewBindings.findChildViewById(rootView, id);
      if (txtNowWords == null) {
        break missingId;
      }

      id = R.id.txtRemoteDesc;
      TextView txtRemoteDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtRemoteDesc == null) {
        break missingId;
      }

      id = R.id.txtRemoteTitle;
      TextView txtRemoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtRemoteTitle == null) {
        break missingId;
      }

      id = R.id.txtServerState;
      TextView txtServerState = ViewBindings.findChildViewById(rootView, id);
      if (txtServerState == null) {
        break missingId;
      }

      id = R.id.txtTasksCount;
      // This is the last lookup; reaching the return below means every required view was found.
      TextView txtTasksCount = ViewBindings.findChildViewById(rootView, id);
      if (txtTasksCount == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all lookups, so a root of another class
      // throws ClassCastException even when every child is present.
      return new ActivityMainBinding((LinearLayout) rootView, badgeNow, barSpeaking, boxEmpty,
          boxLiveButtons, boxLoading, boxNowContent, boxStartButtons, btnCancelStart, btnFloat,
          btnPause, btnRefresh, btnRemoteStop, btnRemoteTakeover, btnSave, btnStop, btnTest,
          btnUpdate, cardNow, cardRemote, dotUpdate, editServer, fabCreate, header,
          iconServerExpand, listTasks, binding_nav, pageHost, pageMe, pageVoices, rootScroll,
          serverHeader, serverPanel, txtConn, txtNowClock, txtNowContent, txtNowItems,
          txtNowScript, txtNowTitle, txtNowWords, txtRemoteDesc, txtRemoteTitle, txtServerState,
          txtTasksCount);
    }
    // getResourceName turns the int back into its package:type/entry name, so a missing
    // txtNowTitle gives a message ending in id/txtNowTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
