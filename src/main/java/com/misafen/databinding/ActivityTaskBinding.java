/*
 * Builds typed handles to the views of the activity_task layout. The inflate methods create the
 * view tree from R.layout.activity_task and pass its root to bind. bind looks up every required
 * child by its resource id in a fixed order and hands all of them to the private constructor,
 * which stores them in public final fields. If any id is not found, bind stops at the first
 * missing one and throws a NullPointerException naming that id. Callers then read and change the
 * views through the fields, and use getRoot as the view to display.
 */
package com.misafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misafen.R;

/**
 * Implements ViewBinding, so getRoot exposes the top of the inflated tree. The constructor is
 * private, so an instance comes only from inflate or bind. Every field is final and set once.
 * Because bind null-checks each lookup before construction, no field of a returned instance is
 * ever null.
 */
public final class ActivityTaskBinding implements ViewBinding {
    /**
     * This is the view passed to bind, cast to FrameLayout. It is private and is reached only
     * through getRoot. Unlike the other fields, it was not found by id lookup, so it is the
     * container of the children rather than one of them.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * This is the first view bind looks up. If the layout lacks this id, the exception names it no
     * matter what else is missing.
     */
    @NonNull
    public final TextView badgeStart;

    @NonNull
    public final TextView badgeStatus;

    /**
     * Only this container is exposed as a LinearLayout. Anything inside it that has no id field of
     * its own here can be reached only through the container's child methods.
     */
    @NonNull
    public final LinearLayout barSave;

    /**
     * Exposed as a LinearLayout container. The binding holds no reference to whatever children the
     * layout places in it, apart from those that have their own id fields below.
     */
    @NonNull
    public final LinearLayout boxLiveActions;

    /**
     * Typed as Button, which extends TextView, so text and click handling come from TextView and
     * View. The element at this id must be a Button or a subclass, or the lookup in bind fails
     * with a ClassCastException.
     */
    @NonNull
    public final Button btnAddKeyword;

    /**
     * Despite the btn prefix, this is typed as a TextView, not a Button. Any view at this id that
     * is a TextView or a subclass satisfies bind, and click handling must be set through View's
     * listener methods.
     */
    @NonNull
    public final TextView btnAddScript;

    /**
     * Another btn-prefixed field typed only as TextView. bind accepts any TextView subclass here,
     * so code using it should rely only on TextView and View methods.
     */
    @NonNull
    public final TextView btnAiFaq;

    /**
     * The only ImageButton field. bind requires the element at R.id.btnBack to be an ImageButton
     * or a subclass, otherwise the cast in the lookup throws a ClassCastException.
     */
    @NonNull
    public final ImageButton btnBack;

    /**
     * Typed as TextView although named like a button, so only TextView and View methods are
     * available without a cast.
     */
    @NonNull
    public final TextView btnClearScripts;

    /**
     * Typed as TextView. The binding attaches no listener, so any click behaviour comes from code
     * that uses this field.
     */
    @NonNull
    public final TextView btnCopyFeed;

    /**
     * A Button field. Since Button extends TextView, setText and the enabled state work the same
     * way as on the TextView-typed btn fields.
     */
    @NonNull
    public final Button btnDanmaku;

    /**
     * A Button. The binding sets nothing on it, so its enabled state and visibility are whatever
     * the layout declares until caller code changes them.
     */
    @NonNull
    public final Button btnDiscard;

    @NonNull
    public final Button btnGen;

    /**
     * Typed as TextView rather than Button, like several other btn fields. A layout change that
     * turns it into a Button still satisfies bind, because Button is a TextView subclass.
     */
    @NonNull
    public final TextView btnGenReply;

    /**
     * These four live-control fields are all typed as Button. A layout change that replaces one of
     * them with a plain TextView would make bind throw a ClassCastException.
     */
    @NonNull
    public final Button btnLiveFloat;

    @NonNull
    public final Button btnLivePause;

    @NonNull
    public final Button btnLiveStart;

    @NonNull
    public final Button btnLiveStop;

    @NonNull
    public final TextView btnOptimizeProduct;

    /**
     * A Button. Like every field here it is only a reference, and the binding does not observe
     * presses or state.
     */
    @NonNull
    public final Button btnProbe;

    @NonNull
    public final TextView btnRefreshUnanswered;

    @NonNull
    public final Button btnSave;

    @NonNull
    public final TextView btnSuggestDir;

    @NonNull
    public final TextView btnSummaryMore;

    /**
     * One of the two preview fields that are both typed as TextView. Each is bound independently,
     * so either one may be missing in the layout, and bind would then fail on whichever comes
     * first in its lookup order.
     */
    @NonNull
    public final TextView btnVoiceAssistantPreview;

    @NonNull
    public final TextView btnVoicePreview;

    @NonNull
    public final Button btnWordBank;

    /**
     * A LinearLayout, so children added with addView are stacked along its orientation. The
     * binding does not track those added children.
     */
    @NonNull
    public final LinearLayout cardLive;

    /**
     * Despite the card prefix, this is a TextView, not a container. Only TextView and View methods
     * apply.
     */
    @NonNull
    public final TextView cardLiveHint;

    /**
     * A LinearLayout container. As with the other containers, only children that have their own id
     * fields are bound directly.
     */
    @NonNull
    public final LinearLayout cardSummary;

    /**
     * EditText fields expose the user's text through getText. The binding does no parsing or
     * validation, so converting or checking any value is left to the code that reads the field.
     */
    @NonNull
    public final EditText editDirections;

    /**
     * Although the name pairs this with a Speech field, the binding links the two in no way. Each
     * is found separately by its own id, and any number entered here arrives as text that the
     * caller must parse and range-check.
     */
    @NonNull
    public final EditText editFollowPeriod;

    @NonNull
    public final EditText editFollowSpeech;

    /**
     * The binding imposes no numeric limits on this field. Code that reads it must handle empty
     * text and values that do not parse.
     */
    @NonNull
    public final EditText editGenCount;

    @NonNull
    public final EditText editGiftPeriod;

    @NonNull
    public final EditText editGiftSpeech;

    @NonNull
    public final EditText editIllegal;

    @NonNull
    public final EditText editInterPeriod;

    @NonNull
    public final EditText editInterSpeech;

    /**
     * editKeyword and the three editKeyword* fields that follow are separate ids. bind looks them
     * up one after another in this order, so when more than one is absent the first in this order
     * is the one reported.
     */
    @NonNull
    public final EditText editKeyword;

    @NonNull
    public final EditText editKeywordQueue;

    @NonNull
    public final EditText editKeywordReply;

    @NonNull
    public final EditText editKeywordReplySpeech;

    @NonNull
    public final EditText editLikePeriod;

    @NonNull
    public final EditText editLikeSpeech;

    /**
     * An EditText like the others. Its content is not saved or restored by the binding; any
     * persistence depends on the view's own state handling and on caller code.
     */
    @NonNull
    public final EditText editName;

    @NonNull
    public final EditText editPause;

    @NonNull
    public final EditText editProduct;

    @NonNull
    public final EditText editReference;

    @NonNull
    public final EditText editReplyPeriod;

    @NonNull
    public final EditText editReplySpeech;

    /**
     * Stored as plain EditText text. The binding does not check that the content is a well-formed
     * address.
     */
    @NonNull
    public final EditText editRoomUrl;

    @NonNull
    public final EditText editSwitch;

    @NonNull
    public final EditText editTarget;

    @NonNull
    public final EditText editTimePeriod;

    @NonNull
    public final EditText editTimeSpeech;

    @NonNull
    public final EditText editWelcomePeriod;

    @NonNull
    public final EditText editWelcomeSpeech;

    /**
     * The ind fields are typed as plain View, so a view of any class with this id satisfies bind.
     * Only its absence makes bind fail, and only View methods such as visibility and background
     * are available without a cast.
     */
    @NonNull
    public final View indBasic;

    @NonNull
    public final View indConnect;

    @NonNull
    public final View indInteract;

    /**
     * Also a bare View. A layout change of its element class never breaks bind, but code that
     * casts it to a narrower type would then fail.
     */
    @NonNull
    public final View indKeywords;

    @NonNull
    public final View indKwChat;

    @NonNull
    public final View indKwUnanswered;

    @NonNull
    public final View indLive;

    @NonNull
    public final View indRhythm;

    /**
     * Another bare View. Because it shares no type with its tab TextView, a mix-up of the two in
     * the constructor's argument list would not compile, which is not true of the same-typed
     * fields.
     */
    @NonNull
    public final View indScriptAnchor;

    @NonNull
    public final View indScriptInterrupt;

    @NonNull
    public final View indScripts;

    /**
     * A LinearLayout list container. Rows added with addView stack in its orientation, and
     * removeAllViews empties it. The binding keeps no record of rows, so caller code must find
     * them through the layout itself.
     */
    @NonNull
    public final LinearLayout listKeywords;

    @NonNull
    public final LinearLayout listScripts;

    @NonNull
    public final LinearLayout listUnanswered;

    /**
     * A ScrollView, which accepts at most one direct child. Adding a second child throws an
     * IllegalStateException, so extra content has to go inside that one child.
     */
    @NonNull
    public final ScrollView pageBasic;

    @NonNull
    public final ScrollView pageConnect;

    @NonNull
    public final ScrollView pageInteract;

    /**
     * Unlike most page fields, this one is a LinearLayout, not a ScrollView. It offers no
     * scrolling API through this type, and the element at this id must be a LinearLayout or a
     * subclass for bind to succeed.
     */
    @NonNull
    public final LinearLayout pageKeywords;

    @NonNull
    public final ScrollView pageKwChat;

    @NonNull
    public final ScrollView pageLive;

    @NonNull
    public final ScrollView pageRhythm;

    /**
     * A ScrollView like most pages, so it holds one direct child and its scroll position can be
     * set with scrollTo or smoothScrollTo.
     */
    @NonNull
    public final ScrollView pageScriptList;

    /**
     * A LinearLayout, like pageKeywords, so it has no scroll methods of its own through this
     * field.
     */
    @NonNull
    public final LinearLayout pageScripts;

    @NonNull
    public final ScrollView pageUnanswered;

    /**
     * Typed as a plain FrameLayout, not as any paging widget. It gives only FrameLayout's stacking
     * of children, so showing one page at a time, if wanted, has to be done by caller code
     * changing child visibility.
     */
    @NonNull
    public final FrameLayout pager;

    /**
     * A LinearLayout row. Its children are not bound individually, so any views inside it must be
     * reached through its child methods.
     */
    @NonNull
    public final LinearLayout rowPlatforms;

    /**
     * Despite the name, this is a FrameLayout with no scroll API. Any scrolling comes from views
     * inside it, not from this type.
     */
    @NonNull
    public final FrameLayout scroller;

    /**
     * A SeekBar. getProgress returns an int between its minimum and maximum, and the binding does
     * no mapping from that position to any displayed or stored value.
     */
    @NonNull
    public final SeekBar seekSpeed;

    /**
     * The seg fields are plain TextViews. The binding does not group them or keep them mutually
     * exclusive, so selecting one of a pair and clearing the other is left to caller code.
     */
    @NonNull
    public final TextView segModeAnchor;

    @NonNull
    public final TextView segModeAssist;

    /**
     * The second pair of seg TextViews. As with the first pair, the binding enforces no selection
     * rule between them.
     */
    @NonNull
    public final TextView segOutPc;

    @NonNull
    public final TextView segOutPhone;

    /**
     * The sw fields use the framework class android.widget.Switch. A layout element of a switch
     * class outside that hierarchy would fail the cast in bind with a ClassCastException even
     * though its id is present.
     */
    @NonNull
    public final Switch swFollow;

    @NonNull
    public final Switch swGift;

    @NonNull
    public final Switch swIgnoreNickname;

    @NonNull
    public final Switch swInter;

    @NonNull
    public final Switch swLike;

    @NonNull
    public final Switch swReply;

    /**
     * A framework Switch. isChecked reflects whatever the layout or later code set, because the
     * binding never reads or writes the checked state.
     */
    @NonNull
    public final Switch swRewrite;

    @NonNull
    public final Switch swTime;

    @NonNull
    public final Switch swWelcome;

    /**
     * A HorizontalScrollView, which, like ScrollView, accepts at most one direct child. The tab
     * TextViews below are bound by their own ids, not through this view.
     */
    @NonNull
    public final HorizontalScrollView tabBar;

    /**
     * The tab fields are all TextViews and are bound independently of tabBar. Each one is found by
     * its own id wherever it sits beneath the root.
     */
    @NonNull
    public final TextView tabBasic;

    @NonNull
    public final TextView tabConnect;

    @NonNull
    public final TextView tabInteract;

    @NonNull
    public final TextView tabKeywords;

    @NonNull
    public final TextView tabKwChat;

    @NonNull
    public final TextView tabKwUnanswered;

    @NonNull
    public final TextView tabLive;

    @NonNull
    public final TextView tabRhythm;

    @NonNull
    public final TextView tabScriptAnchor;

    @NonNull
    public final TextView tabScriptInterrupt;

    @NonNull
    public final TextView tabScripts;

    /**
     * A LinearLayout container. Only the children that have their own id fields are bound
     * directly.
     */
    @NonNull
    public final LinearLayout topBar;

    /**
     * A TextView. The binding never updates its text, so any clock display depends entirely on
     * caller code.
     */
    @NonNull
    public final TextView txtClock;

    @NonNull
    public final TextView txtDanmakuHint;

    /**
     * A TextView whose text and visibility are set only by caller code. The binding carries no
     * notion of unsaved state.
     */
    @NonNull
    public final TextView txtDirty;

    /**
     * A TextView, so any appended content is stored as its text. The binding does not cap its
     * length.
     */
    @NonNull
    public final TextView txtFeed;

    /**
     * A TextView paired by name with txtFeed. The binding does not toggle between the two, so
     * showing one and hiding the other is caller code's job.
     */
    @NonNull
    public final TextView txtFeedEmpty;

    @NonNull
    public final TextView txtId;

    @NonNull
    public final TextView txtItems;

    /**
     * The Empty TextViews, such as this one, txtScriptsEmpty and txtUnansweredEmpty, are
     * independent of their list containers. Caller code must keep their visibility consistent with
     * whether the list has rows.
     */
    @NonNull
    public final TextView txtKeywordsEmpty;

    @NonNull
    public final TextView txtKeywordsHead;

    @NonNull
    public final TextView txtLiveRoom;

    @NonNull
    public final TextView txtModeHint;

    @NonNull
    public final TextView txtProbeHint;

    @NonNull
    public final TextView txtProductHint;

    @NonNull
    public final TextView txtRoomId;

    @NonNull
    public final TextView txtScript;

    @NonNull
    public final TextView txtScriptHead;

    @NonNull
    public final TextView txtScriptWarn;

    @NonNull
    public final TextView txtScriptsEmpty;

    /**
     * A TextView. Keeping it in step with seekSpeed's position is up to the caller, since the
     * binding adds no listener to the SeekBar.
     */
    @NonNull
    public final TextView txtSpeedValue;

    /**
     * The txtSummary TextViews are separate ids, and bind looks them up consecutively in the order
     * Interact, Keywords, Mode, Scripts, Speed.
     */
    @NonNull
    public final TextView txtSummaryInteract;

    @NonNull
    public final TextView txtSummaryKeywords;

    @NonNull
    public final TextView txtSummaryMode;

    @NonNull
    public final TextView txtSummaryScripts;

    @NonNull
    public final TextView txtSummarySpeed;

    @NonNull
    public final TextView txtTitle;

    @NonNull
    public final TextView txtUnansweredEmpty;

    @NonNull
    public final TextView txtUnansweredHead;

    @NonNull
    public final TextView txtVoice;

    @NonNull
    public final TextView txtVoiceAssistant;

    @NonNull
    public final TextView txtWordBankCount;

    /**
     * This is the last view bind looks up. Its absence is reported only when every earlier id was
     * found.
     */
    @NonNull
    public final TextView txtWords;

    private ActivityTaskBinding(@NonNull FrameLayout rootView, @NonNull TextView badgeStart,
            @NonNull TextView badgeStatus, @NonNull LinearLayout barSave,
            @NonNull LinearLayout boxLiveActions, @NonNull Button btnAddKeyword,
            @NonNull TextView btnAddScript, @NonNull TextView btnAiFaq, @NonNull ImageButton btnBack,
            @NonNull TextView btnClearScripts, @NonNull TextView btnCopyFeed,
            @NonNull Button btnDanmaku, @NonNull Button btnDiscard, @NonNull Button btnGen,
            @NonNull TextView btnGenReply, @NonNull Button btnLiveFloat,
            @NonNull Button btnLivePause, @NonNull Button btnLiveStart,
            @NonNull Button btnLiveStop, @NonNull TextView btnOptimizeProduct,
            @NonNull Button btnProbe, @NonNull TextView btnRefreshUnanswered,
            @NonNull Button btnSave, @NonNull TextView btnSuggestDir,
            @NonNull TextView btnSummaryMore,
            @NonNull TextView btnVoiceAssistantPreview, @NonNull TextView btnVoicePreview,
            @NonNull Button btnWordBank, @NonNull LinearLayout cardLive,
            @NonNull TextView cardLiveHint, @NonNull LinearLayout cardSummary,
            @NonNull EditText editDirections, @NonNull EditText editFollowPeriod,
            @NonNull EditText editFollowSpeech, @NonNull EditText editGenCount,
            @NonNull EditText editGiftPeriod, @NonNull EditText editGiftSpeech,
            @NonNull EditText editIllegal, @NonNull EditText editInterPeriod,
            @NonNull EditText editInterSpeech, @NonNull EditText editKeyword,
            @NonNull EditText editKeywordQueue, @NonNull EditText editKeywordReply,
            @NonNull EditText editKeywordReplySpeech, @NonNull EditText editLikePeriod,
            @NonNull EditText editLikeSpeech, @NonNull EditText editName,
            @NonNull EditText editPause, @NonNull EditText editProduct,
            @NonNull EditText editReference, @NonNull EditText editReplyPeriod,
            @NonNull EditText editReplySpeech, @NonNull EditText editRoomUrl,
            @NonNull EditText editSwitch, @NonNull EditText editTarget,
            @NonNull EditText editTimePeriod, @NonNull EditText editTimeSpeech,
            @NonNull EditText editWelcomePeriod, @NonNull EditText editWelcomeSpeech,
            @NonNull View indBasic, @NonNull View indConnect, @NonNull View indInteract,
            @NonNull View indKeywords, @NonNull View indKwChat, @NonNull View indKwUnanswered,
            @NonNull View indLive, @NonNull View indRhythm, @NonNull View indScriptAnchor,
            @NonNull View indScriptInterrupt, @NonNull View indScripts,
            @NonNull LinearLayout listKeywords,
            @NonNull LinearLayout listScripts, @NonNull LinearLayout listUnanswered,
            @NonNull ScrollView pageBasic, @NonNull ScrollView pageConnect,
            @NonNull ScrollView pageInteract, @NonNull LinearLayout pageKeywords,
            @NonNull ScrollView pageKwChat, @NonNull ScrollView pageLive,
            @NonNull ScrollView pageRhythm, @NonNull ScrollView pageScriptList,
            @NonNull LinearLayout pageScripts, @NonNull ScrollView pageUnanswered,
            @NonNull FrameLayout pager, @NonNull LinearLayout rowPlatforms,
            @NonNull FrameLayout scroller, @NonNull SeekBar seekSpeed,
            @NonNull TextView segModeAnchor, @NonNull TextView segModeAssist,
            @NonNull TextView segOutPc, @NonNull TextView segOutPhone, @NonNull Switch swFollow,
            @NonNull Switch swGift, @NonNull Switch swIgnoreNickname, @NonNull Switch swInter,
            @NonNull Switch swLike, @NonNull Switch swReply, @NonNull Switch swRewrite,
            @NonNull Switch swTime, @NonNull Switch swWelcome, @NonNull HorizontalScrollView tabBar,
            @NonNull TextView tabBasic, @NonNull TextView tabConnect,
            @NonNull TextView tabInteract, @NonNull TextView tabKeywords,
            @NonNull TextView tabKwChat, @NonNull TextView tabKwUnanswered,
            @NonNull TextView tabLive, @NonNull TextView tabRhythm,
            @NonNull TextView tabScriptAnchor, @NonNull TextView tabScriptInterrupt,
            @NonNull TextView tabScripts, @NonNull LinearLayout topBar,
            @NonNull TextView txtClock, @NonNull TextView txtDanmakuHint,
            @NonNull TextView txtDirty, @NonNull TextView txtFeed,
            @NonNull TextView txtFeedEmpty, @NonNull TextView txtId,
            @NonNull TextView txtItems, @NonNull TextView txtKeywordsEmpty,
            @NonNull TextView txtKeywordsHead, @NonNull TextView txtLiveRoom,
            @NonNull TextView txtModeHint, @NonNull TextView txtProbeHint,
            @NonNull TextView txtProductHint, @NonNull TextView txtRoomId,
            @NonNull TextView txtScript, @NonNull TextView txtScriptHead,
            @NonNull TextView txtScriptWarn, @NonNull TextView txtScriptsEmpty,
            @NonNull TextView txtSpeedValue, @NonNull TextView txtSummaryInteract,
            @NonNull TextView txtSummaryKeywords, @NonNull TextView txtSummaryMode,
            @NonNull TextView txtSummaryScripts, @NonNull TextView txtSummarySpeed,
            @NonNull TextView txtTitle, @NonNull TextView txtUnansweredEmpty,
            @NonNull TextView txtUnansweredHead, @NonNull TextView txtVoice,
            @NonNull TextView txtVoiceAssistant, @NonNull TextView txtWordBankCount,
            @NonNull TextView txtWords) {
        // Each assignment stores the exact view object that bind found. No view is created or
        // wrapped here, so a field and the corresponding child in the tree are the same object.
        this.rootView = rootView;
        this.badgeStart = badgeStart;
        this.badgeStatus = badgeStatus;
        this.barSave = barSave;
        this.boxLiveActions = boxLiveActions;
        this.btnAddKeyword = btnAddKeyword;
        this.btnAddScript = btnAddScript;
        this.btnAiFaq = btnAiFaq;
        this.btnBack = btnBack;
        this.btnClearScripts = btnClearScripts;
        this.btnCopyFeed = btnCopyFeed;
        this.btnDanmaku = btnDanmaku;
        this.btnDiscard = btnDiscard;
        this.btnGen = btnGen;
        this.btnGenReply = btnGenReply;
        this.btnLiveFloat = btnLiveFloat;
        this.btnLivePause = btnLivePause;
        this.btnLiveStart = btnLiveStart;
        this.btnLiveStop = btnLiveStop;
        this.btnOptimizeProduct = btnOptimizeProduct;
        this.btnProbe = btnProbe;
        this.btnRefreshUnanswered = btnRefreshUnanswered;
        this.btnSave = btnSave;
        this.btnSuggestDir = btnSuggestDir;
        this.btnSummaryMore = btnSummaryMore;
        this.btnVoiceAssistantPreview = btnVoiceAssistantPreview;
        this.btnVoicePreview = btnVoicePreview;
        this.btnWordBank = btnWordBank;
        this.cardLive = cardLive;
        this.cardLiveHint = cardLiveHint;
        this.cardSummary = cardSummary;
        this.editDirections = editDirections;
        this.editFollowPeriod = editFollowPeriod;
        this.editFollowSpeech = editFollowSpeech;
        this.editGenCount = editGenCount;
        this.editGiftPeriod = editGiftPeriod;
        this.editGiftSpeech = editGiftSpeech;
        this.editIllegal = editIllegal;
        this.editInterPeriod = editInterPeriod;
        this.editInterSpeech = editInterSpeech;
        this.editKeyword = editKeyword;
        this.editKeywordQueue = editKeywordQueue;
        this.editKeywordReply = editKeywordReply;
        this.editKeywordReplySpeech = editKeywordReplySpeech;
        this.editLikePeriod = editLikePeriod;
        this.editLikeSpeech = editLikeSpeech;
        this.editName = editName;
        this.editPause = editPause;
        this.editProduct = editProduct;
        this.editReference = editReference;
        this.editReplyPeriod = editReplyPeriod;
        this.editReplySpeech = editReplySpeech;
        this.editRoomUrl = editRoomUrl;
        this.editSwitch = editSwitch;
        this.editTarget = editTarget;
        this.editTimePeriod = editTimePeriod;
        this.editTimeSpeech = editTimeSpeech;
        this.editWelcomePeriod = editWelcomePeriod;
        this.editWelcomeSpeech = editWelcomeSpeech;
        this.indBasic = indBasic;
        this.indConnect = indConnect;
        this.indInteract = indInteract;
        this.indKeywords = indKeywords;
        this.indKwChat = indKwChat;
        this.indKwUnanswered = indKwUnanswered;
        this.indLive = indLive;
        this.indRhythm = indRhythm;
        this.indScriptAnchor = indScriptAnchor;
        this.indScriptInterrupt = indScriptInterrupt;
        this.indScripts = indScripts;
        this.listKeywords = listKeywords;
        this.listScripts = listScripts;
        this.listUnanswered = listUnanswered;
        this.pageBasic = pageBasic;
        this.pageConnect = pageConnect;
        this.pageInteract = pageInteract;
        this.pageKeywords = pageKeywords;
        this.pageKwChat = pageKwChat;
        this.pageLive = pageLive;
        this.pageRhythm = pageRhythm;
        this.pageScriptList = pageScriptList;
        this.pageScripts = pageScripts;
        this.pageUnanswered = pageUnanswered;
        this.pager = pager;
        this.rowPlatforms = rowPlatforms;
        this.scroller = scroller;
        this.seekSpeed = seekSpeed;
        this.segModeAnchor = segModeAnchor;
        this.segModeAssist = segModeAssist;
        this.segOutPc = segOutPc;
        this.segOutPhone = segOutPhone;
        this.swFollow = swFollow;
        this.swGift = swGift;
        this.swIgnoreNickname = swIgnoreNickname;
        this.swInter = swInter;
        this.swLike = swLike;
        this.swReply = swReply;
        this.swRewrite = swRewrite;
        this.swTime = swTime;
        this.swWelcome = swWelcome;
        this.tabBar = tabBar;
        this.tabBasic = tabBasic;
        this.tabConnect = tabConnect;
        this.tabInteract = tabInteract;
        this.tabKeywords = tabKeywords;
        this.tabKwChat = tabKwChat;
        this.tabKwUnanswered = tabKwUnanswered;
        this.tabLive = tabLive;
        this.tabRhythm = tabRhythm;
        this.tabScriptAnchor = tabScriptAnchor;
        this.tabScriptInterrupt = tabScriptInterrupt;
        this.tabScripts = tabScripts;
        this.topBar = topBar;
        this.txtClock = txtClock;
        this.txtDanmakuHint = txtDanmakuHint;
        this.txtDirty = txtDirty;
        this.txtFeed = txtFeed;
        this.txtFeedEmpty = txtFeedEmpty;
        this.txtId = txtId;
        this.txtItems = txtItems;
        this.txtKeywordsEmpty = txtKeywordsEmpty;
        this.txtKeywordsHead = txtKeywordsHead;
        this.txtLiveRoom = txtLiveRoom;
        this.txtModeHint = txtModeHint;
        this.txtProbeHint = txtProbeHint;
        this.txtProductHint = txtProductHint;
        this.txtRoomId = txtRoomId;
        this.txtScript = txtScript;
        this.txtScriptHead = txtScriptHead;
        this.txtScriptWarn = txtScriptWarn;
        this.txtScriptsEmpty = txtScriptsEmpty;
        this.txtSpeedValue = txtSpeedValue;
        this.txtSummaryInteract = txtSummaryInteract;
        this.txtSummaryKeywords = txtSummaryKeywords;
        this.txtSummaryMode = txtSummaryMode;
        this.txtSummaryScripts = txtSummaryScripts;
        this.txtSummarySpeed = txtSummarySpeed;
        this.txtTitle = txtTitle;
        this.txtUnansweredEmpty = txtUnansweredEmpty;
        this.txtUnansweredHead = txtUnansweredHead;
        this.txtVoice = txtVoice;
        this.txtVoiceAssistant = txtVoiceAssistant;
        this.txtWordBankCount = txtWordBankCount;
        // No checks run here. The non-null guarantee for every field comes entirely from bind's
        // lookups before this constructor is called.
        this.txtWords = txtWords;
    }

    /**
     * Overrides ViewBinding's getRoot with a narrower return type, FrameLayout, which is legal
     * because Java allows covariant return types. This is the view to pass to setContentView or to
     * add to a container.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Returns the same object that was given to bind, not a copy.
        return rootView;
    }

    /**
     * A shorthand for the case with no parent container, typically for an activity's content view.
     */
    @NonNull
    public static ActivityTaskBinding inflate(@NonNull LayoutInflater inflater) {
        // The null parent means LayoutInflater ignores the layout_ attributes on the XML root,
        // because it has no parent to build layout params from. Passing false keeps the result
        // detached.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout and optionally attaches it. When a parent is given, it is used to
     * resolve the root's layout params even if attachToParent is false. If attachToParent is true,
     * parent must be non-null, or the addView call throws a NullPointerException.
     */
    @NonNull
    public static ActivityTaskBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false is always passed here. With true, LayoutInflater would return the parent instead
        // of the inflated root, and bind needs the inflated root itself.
        View root = inflater.inflate(R.layout.activity_task, parent, false);
        // Attachment is done manually so that root stays the inflated view. It happens before
        // bind, so if a required view is missing the root is already added to parent when the
        // exception propagates.
        if (attachToParent) {
            parent.addView(root);
        }
        // The lookups run on the freshly inflated tree. The result wraps the same root whether or
        // not it was attached.
        return bind(root);
    }

    /**
     * Builds a binding from an already inflated tree, for example one inflated elsewhere or
     * obtained from a container. rootView must be a FrameLayout holding every required id beneath
     * it. A missing id throws a NullPointerException, and a view of the wrong class or a
     * non-FrameLayout root throws a ClassCastException.
     */
    @NonNull
    public static ActivityTaskBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that after a break it still holds the id whose
        // lookup failed, which the message after the block uses.
        int id;
        // A labeled block works as a single early exit. Any break missingId skips to the throw
        // after the block, and the only normal way out is the return at its end. Labels and local
        // variables live in separate Java namespaces, so the String of the same name below does
        // not clash.
        missingId: {
            // The lookup order fixes which id is reported. For example, if both badgeStatus and
            // txtWords are absent, the loop of checks breaks at badgeStatus first, and the message
            // names badgeStatus.
            id = R.id.badgeStart;
            // findChildViewById searches beneath rootView, not rootView itself. Its generic return
            // is cast to the local's declared type on assignment, so a view of the wrong class
            // throws a ClassCastException here instead of being reported as missing.
            TextView badgeStart = ViewBindings.findChildViewById(rootView, id);
            if (badgeStart == null) {
                // Stops at the first absent view. The remaining lookups are skipped, and id still
                // holds R.id.badgeStart for the message.
                break missingId;
            }

            id = R.id.badgeStatus;
            TextView badgeStatus = ViewBindings.findChildViewById(rootView, id);
            if (badgeStatus == null) {
                break missingId;
            }

            id = R.id.barSave;
            LinearLayout barSave = ViewBindings.findChildViewById(rootView, id);
            if (barSave == null) {
                break missingId;
            }

            id = R.id.boxLiveActions;
            LinearLayout boxLiveActions = ViewBindings.findChildViewById(rootView, id);
            if (boxLiveActions == null) {
                break missingId;
            }

            id = R.id.btnAddKeyword;
            Button btnAddKeyword = ViewBindings.findChildViewById(rootView, id);
            if (btnAddKeyword == null) {
                break missingId;
            }

            id = R.id.btnAddScript;
            TextView btnAddScript = ViewBindings.findChildViewById(rootView, id);
            if (btnAddScript == null) {
                break missingId;
            }

            id = R.id.btnAiFaq;
            TextView btnAiFaq = ViewBindings.findChildViewById(rootView, id);
            if (btnAiFaq == null) {
                break missingId;
            }

            // The one lookup that requires an ImageButton. A plain Button at this id would fail
            // the cast.
            id = R.id.btnBack;
            ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnClearScripts;
            TextView btnClearScripts = ViewBindings.findChildViewById(rootView, id);
            if (btnClearScripts == null) {
                break missingId;
            }

            id = R.id.btnCopyFeed;
            TextView btnCopyFeed = ViewBindings.findChildViewById(rootView, id);
            if (btnCopyFeed == null) {
                break missingId;
            }

            id = R.id.btnDanmaku;
            Button btnDanmaku = ViewBindings.findChildViewById(rootView, id);
            if (btnDanmaku == null) {
                break missingId;
            }

            id = R.id.btnDiscard;
            Button btnDiscard = ViewBindings.findChildViewById(rootView, id);
            if (btnDiscard == null) {
                break missingId;
            }

            id = R.id.btnGen;
            Button btnGen = ViewBindings.findChildViewById(rootView, id);
            if (btnGen == null) {
                break missingId;
            }

            id = R.id.btnGenReply;
            TextView btnGenReply = ViewBindings.findChildViewById(rootView, id);
            if (btnGenReply == null) {
                break missingId;
            }

            id = R.id.btnLiveFloat;
            Button btnLiveFloat = ViewBindings.findChildViewById(rootView, id);
            if (btnLiveFloat == null) {
                break missingId;
            }

            id = R.id.btnLivePause;
            Button btnLivePause = ViewBindings.findChildViewById(rootView, id);
            if (btnLivePause == null) {
                break missingId;
            }

            id = R.id.btnLiveStart;
            Button btnLiveStart = ViewBindings.findChildViewById(rootView, id);
            if (btnLiveStart == null) {
                break missingId;
            }

            id = R.id.btnLiveStop;
            Button btnLiveStop = ViewBindings.findChildViewById(rootView, id);
            if (btnLiveStop == null) {
                break missingId;
            }

            id = R.id.btnOptimizeProduct;
            TextView btnOptimizeProduct = ViewBindings.findChildViewById(rootView, id);
            if (btnOptimizeProduct == null) {
                break missingId;
            }

            id = R.id.btnProbe;
            Button btnProbe = ViewBindings.findChildViewById(rootView, id);
            if (btnProbe == null) {
                break missingId;
            }

            id = R.id.btnRefreshUnanswered;
            TextView btnRefreshUnanswered = ViewBindings.findChildViewById(rootView, id);
            if (btnRefreshUnanswered == null) {
                break missingId;
            }

            id = R.id.btnSave;
            Button btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.btnSuggestDir;
            TextView btnSuggestDir = ViewBindings.findChildViewById(rootView, id);
            if (btnSuggestDir == null) {
                break missingId;
            }

            id = R.id.btnSummaryMore;
            TextView btnSummaryMore = ViewBindings.findChildViewById(rootView, id);
            if (btnSummaryMore == null) {
                break missingId;
            }

            id = R.id.btnVoiceAssistantPreview;
            TextView btnVoiceAssistantPreview = ViewBindings.findChildViewById(rootView, id);
            if (btnVoiceAssistantPreview == null) {
                break missingId;
            }

            id = R.id.btnVoicePreview;
            TextView btnVoicePreview = ViewBindings.findChildViewById(rootView, id);
            if (btnVoicePreview == null) {
                break missingId;
            }

            id = R.id.btnWordBank;
            Button btnWordBank = ViewBindings.findChildViewById(rootView, id);
            if (btnWordBank == null) {
                break missingId;
            }

            id = R.id.cardLive;
            LinearLayout cardLive = ViewBindings.findChildViewById(rootView, id);
            if (cardLive == null) {
                break missingId;
            }

            id = R.id.cardLiveHint;
            TextView cardLiveHint = ViewBindings.findChildViewById(rootView, id);
            if (cardLiveHint == null) {
                break missingId;
            }

            id = R.id.cardSummary;
            LinearLayout cardSummary = ViewBindings.findChildViewById(rootView, id);
            if (cardSummary == null) {
                break missingId;
            }

            id = R.id.editDirections;
            EditText editDirections = ViewBindings.findChildViewById(rootView, id);
            if (editDirections == null) {
                break missingId;
            }

            id = R.id.editFollowPeriod;
            EditText editFollowPeriod = ViewBindings.findChildViewById(rootView, id);
            if (editFollowPeriod == null) {
                break missingId;
            }

            id = R.id.editFollowSpeech;
            EditText editFollowSpeech = ViewBindings.findChildViewById(rootView, id);
            if (editFollowSpeech == null) {
                break missingId;
            }

            id = R.id.editGenCount;
            EditText editGenCount = ViewBindings.findChildViewById(rootView, id);
            if (editGenCount == null) {
                break missingId;
            }

            id = R.id.editGiftPeriod;
            EditText editGiftPeriod = ViewBindings.findChildViewById(rootView, id);
            if (editGiftPeriod == null) {
                break missingId;
            }

            id = R.id.editGiftSpeech;
            EditText editGiftSpeech = ViewBindings.findChildViewById(rootView, id);
            if (editGiftSpeech == null) {
                break missingId;
            }

            id = R.id.editIllegal;
            EditText editIllegal = ViewBindings.findChildViewById(rootView, id);
            if (editIllegal == null) {
                break missingId;
            }

            id = R.id.editInterPeriod;
            EditText editInterPeriod = ViewBindings.findChildViewById(rootView, id);
            if (editInterPeriod == null) {
                break missingId;
            }

            id = R.id.editInterSpeech;
            EditText editInterSpeech = ViewBindings.findChildViewById(rootView, id);
            if (editInterSpeech == null) {
                break missingId;
            }

            id = R.id.editKeyword;
            EditText editKeyword = ViewBindings.findChildViewById(rootView, id);
            if (editKeyword == null) {
                break missingId;
            }

            id = R.id.editKeywordQueue;
            EditText editKeywordQueue = ViewBindings.findChildViewById(rootView, id);
            if (editKeywordQueue == null) {
                break missingId;
            }

            id = R.id.editKeywordReply;
            EditText editKeywordReply = ViewBindings.findChildViewById(rootView, id);
            if (editKeywordReply == null) {
                break missingId;
            }

            id = R.id.editKeywordReplySpeech;
            EditText editKeywordReplySpeech = ViewBindings.findChildViewById(rootView, id);
            if (editKeywordReplySpeech == null) {
                break missingId;
            }

            id = R.id.editLikePeriod;
            EditText editLikePeriod = ViewBindings.findChildViewById(rootView, id);
            if (editLikePeriod == null) {
                break missingId;
            }

            id = R.id.editLikeSpeech;
            EditText editLikeSpeech = ViewBindings.findChildViewById(rootView, id);
            if (editLikeSpeech == null) {
                break missingId;
            }

            id = R.id.editName;
            EditText editName = ViewBindings.findChildViewById(rootView, id);
            if (editName == null) {
                break missingId;
            }

            id = R.id.editPause;
            EditText editPause = ViewBindings.findChildViewById(rootView, id);
            if (editPause == null) {
                break missingId;
            }

            id = R.id.editProduct;
            EditText editProduct = ViewBindings.findChildViewById(rootView, id);
            if (editProduct == null) {
                break missingId;
            }

            id = R.id.editReference;
            EditText editReference = ViewBindings.findChildViewById(rootView, id);
            if (editReference == null) {
                break missingId;
            }

            id = R.id.editReplyPeriod;
            EditText editReplyPeriod = ViewBindings.findChildViewById(rootView, id);
            if (editReplyPeriod == null) {
                break missingId;
            }

            id = R.id.editReplySpeech;
            EditText editReplySpeech = ViewBindings.findChildViewById(rootView, id);
            if (editReplySpeech == null) {
                break missingId;
            }

            id = R.id.editRoomUrl;
            EditText editRoomUrl = ViewBindings.findChildViewById(rootView, id);
            if (editRoomUrl == null) {
                break missingId;
            }

            id = R.id.editSwitch;
            EditText editSwitch = ViewBindings.findChildViewById(rootView, id);
            if (editSwitch == null) {
                break missingId;
            }

            id = R.id.editTarget;
            EditText editTarget = ViewBindings.findChildViewById(rootView, id);
            if (editTarget == null) {
                break missingId;
            }

            id = R.id.editTimePeriod;
            EditText editTimePeriod = ViewBindings.findChildViewById(rootView, id);
            if (editTimePeriod == null) {
                break missingId;
            }

            id = R.id.editTimeSpeech;
            EditText editTimeSpeech = ViewBindings.findChildViewById(rootView, id);
            if (editTimeSpeech == null) {
                break missingId;
            }

            id = R.id.editWelcomePeriod;
            EditText editWelcomePeriod = ViewBindings.findChildViewById(rootView, id);
            if (editWelcomePeriod == null) {
                break missingId;
            }

            id = R.id.editWelcomeSpeech;
            EditText editWelcomeSpeech = ViewBindings.findChildViewById(rootView, id);
            if (editWelcomeSpeech == null) {
                break missingId;
            }

            // For the View-typed ind lookups the cast can never fail, so only a missing id stops
            // bind here.
            id = R.id.indBasic;
            View indBasic = ViewBindings.findChildViewById(rootView, id);
            if (indBasic == null) {
                break missingId;
            }

            id = R.id.indConnect;
            View indConnect = ViewBindings.findChildViewById(rootView, id);
            if (indConnect == null) {
                break missingId;
            }

            id = R.id.indInteract;
            View indInteract = ViewBindings.findChildViewById(rootView, id);
            if (indInteract == null) {
                break missingId;
            }

            id = R.id.indKeywords;
            View indKeywords = ViewBindings.findChildViewById(rootView, id);
            if (indKeywords == null) {
                break missingId;
            }

            id = R.id.indKwChat;
            View indKwChat = ViewBindings.findChildViewById(rootView, id);
            if (indKwChat == null) {
                break missingId;
            }

            id = R.id.indKwUnanswered;
            View indKwUnanswered = ViewBindings.findChildViewById(rootView, id);
            if (indKwUnanswered == null) {
                break missingId;
            }

            id = R.id.indLive;
            View indLive = ViewBindings.findChildViewById(rootView, id);
            if (indLive == null) {
                break missingId;
            }

            id = R.id.indRhythm;
            View indRhythm = ViewBindings.findChildViewById(rootView, id);
            if (indRhythm == null) {
                break missingId;
            }

            id = R.id.indScriptAnchor;
            View indScriptAnchor = ViewBindings.findChildViewById(rootView, id);
            if (indScriptAnchor == null) {
                break missingId;
            }

            id = R.id.indScriptInterrupt;
            View indScriptInterrupt = ViewBindings.findChildViewById(rootView, id);
            if (indScriptInterrupt == null) {
                break missingId;
            }

            id = R.id.indScripts;
            View indScripts = ViewBindings.findChildViewById(rootView, id);
            if (indScripts == null) {
                break missingId;
            }

            // List containers are looked up like any other view. Rows already inside them at this
            // point are neither checked nor bound.
            id = R.id.listKeywords;
            LinearLayout listKeywords = ViewBindings.findChildViewById(rootView, id);
            if (listKeywords == null) {
                break missingId;
            }

            id = R.id.listScripts;
            LinearLayout listScripts = ViewBindings.findChildViewById(rootView, id);
            if (listScripts == null) {
                break missingId;
            }

            id = R.id.listUnanswered;
            LinearLayout listUnanswered = ViewBindings.findChildViewById(rootView, id);
            if (listUnanswered == null) {
                break missingId;
            }

            id = R.id.pageBasic;
            ScrollView pageBasic = ViewBindings.findChildViewById(rootView, id);
            if (pageBasic == null) {
                break missingId;
            }

            id = R.id.pageConnect;
            ScrollView pageConnect = ViewBindings.findChildViewById(rootView, id);
            if (pageConnect == null) {
                break missingId;
            }

            id = R.id.pageInteract;
            ScrollView pageInteract = ViewBindings.findChildViewById(rootView, id);
            if (pageInteract == null) {
                break missingId;
            }

            // This page requires a LinearLayout, while most neighbouring page lookups require a
            // ScrollView. A layout change that swaps the two kinds must be matched here.
            id = R.id.pageKeywords;
            LinearLayout pageKeywords = ViewBindings.findChildViewById(rootView, id);
            if (pageKeywords == null) {
                break missingId;
            }

            id = R.id.pageKwChat;
            ScrollView pageKwChat = ViewBindings.findChildViewById(rootView, id);
            if (pageKwChat == null) {
                break missingId;
            }

            id = R.id.pageLive;
            ScrollView pageLive = ViewBindings.findChildViewById(rootView, id);
            if (pageLive == null) {
                break missingId;
            }

            id = R.id.pageRhythm;
            ScrollView pageRhythm = ViewBindings.findChildViewById(rootView, id);
            if (pageRhythm == null) {
                break missingId;
            }

            id = R.id.pageScriptList;
            ScrollView pageScriptList = ViewBindings.findChildViewById(rootView, id);
            if (pageScriptList == null) {
                break missingId;
            }

            id = R.id.pageScripts;
            LinearLayout pageScripts = ViewBindings.findChildViewById(rootView, id);
            if (pageScripts == null) {
                break missingId;
            }

            id = R.id.pageUnanswered;
            ScrollView pageUnanswered = ViewBindings.findChildViewById(rootView, id);
            if (pageUnanswered == null) {
                break missingId;
            }

            // Requires a FrameLayout at this id. A pager widget class outside the FrameLayout
            // hierarchy would fail the cast.
            id = R.id.pager;
            FrameLayout pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            id = R.id.rowPlatforms;
            LinearLayout rowPlatforms = ViewBindings.findChildViewById(rootView, id);
            if (rowPlatforms == null) {
                break missingId;
            }

            id = R.id.scroller;
            FrameLayout scroller = ViewBindings.findChildViewById(rootView, id);
            if (scroller == null) {
                break missingId;
            }

            // Requires a SeekBar or a subclass at this id.
            id = R.id.seekSpeed;
            SeekBar seekSpeed = ViewBindings.findChildViewById(rootView, id);
            if (seekSpeed == null) {
                break missingId;
            }

            id = R.id.segModeAnchor;
            TextView segModeAnchor = ViewBindings.findChildViewById(rootView, id);
            if (segModeAnchor == null) {
                break missingId;
            }

            id = R.id.segModeAssist;
            TextView segModeAssist = ViewBindings.findChildViewById(rootView, id);
            if (segModeAssist == null) {
                break missingId;
            }

            id = R.id.segOutPc;
            TextView segOutPc = ViewBindings.findChildViewById(rootView, id);
            if (segOutPc == null) {
                break missingId;
            }

            id = R.id.segOutPhone;
            TextView segOutPhone = ViewBindings.findChildViewById(rootView, id);
            if (segOutPhone == null) {
                break missingId;
            }

            // The Switch lookups require android.widget.Switch or a subclass. Each one fails
            // separately, so the first wrong or missing element in this order ends bind.
            id = R.id.swFollow;
            Switch swFollow = ViewBindings.findChildViewById(rootView, id);
            if (swFollow == null) {
                break missingId;
            }

            id = R.id.swGift;
            Switch swGift = ViewBindings.findChildViewById(rootView, id);
            if (swGift == null) {
                break missingId;
            }

            id = R.id.swIgnoreNickname;
            Switch swIgnoreNickname = ViewBindings.findChildViewById(rootView, id);
            if (swIgnoreNickname == null) {
                break missingId;
            }

            id = R.id.swInter;
            Switch swInter = ViewBindings.findChildViewById(rootView, id);
            if (swInter == null) {
                break missingId;
            }

            id = R.id.swLike;
            Switch swLike = ViewBindings.findChildViewById(rootView, id);
            if (swLike == null) {
                break missingId;
            }

            id = R.id.swReply;
            Switch swReply = ViewBindings.findChildViewById(rootView, id);
            if (swReply == null) {
                break missingId;
            }

            id = R.id.swRewrite;
            Switch swRewrite = ViewBindings.findChildViewById(rootView, id);
            if (swRewrite == null) {
                break missingId;
            }

            id = R.id.swTime;
            Switch swTime = ViewBindings.findChildViewById(rootView, id);
            if (swTime == null) {
                break missingId;
            }

            id = R.id.swWelcome;
            Switch swWelcome = ViewBindings.findChildViewById(rootView, id);
            if (swWelcome == null) {
                break missingId;
            }

            // Requires a HorizontalScrollView. The tab views inside it are found by their own ids
            // in the lookups that follow, not through this view.
            id = R.id.tabBar;
            HorizontalScrollView tabBar = ViewBindings.findChildViewById(rootView, id);
            if (tabBar == null) {
                break missingId;
            }

            id = R.id.tabBasic;
            TextView tabBasic = ViewBindings.findChildViewById(rootView, id);
            if (tabBasic == null) {
                break missingId;
            }

            id = R.id.tabConnect;
            TextView tabConnect = ViewBindings.findChildViewById(rootView, id);
            if (tabConnect == null) {
                break missingId;
            }

            id = R.id.tabInteract;
            TextView tabInteract = ViewBindings.findChildViewById(rootView, id);
            if (tabInteract == null) {
                break missingId;
            }

            id = R.id.tabKeywords;
            TextView tabKeywords = ViewBindings.findChildViewById(rootView, id);
            if (tabKeywords == null) {
                break missingId;
            }

            id = R.id.tabKwChat;
            TextView tabKwChat = ViewBindings.findChildViewById(rootView, id);
            if (tabKwChat == null) {
                break missingId;
            }

            id = R.id.tabKwUnanswered;
            TextView tabKwUnanswered = ViewBindings.findChildViewById(rootView, id);
            if (tabKwUnanswered == null) {
                break missingId;
            }

            id = R.id.tabLive;
            TextView tabLive = ViewBindings.findChildViewById(rootView, id);
            if (tabLive == null) {
                break missingId;
            }

            id = R.id.tabRhythm;
            TextView tabRhythm = ViewBindings.findChildViewById(rootView, id);
            if (tabRhythm == null) {
                break missingId;
            }

            id = R.id.tabScriptAnchor;
            TextView tabScriptAnchor = ViewBindings.findChildViewById(rootView, id);
            if (tabScriptAnchor == null) {
                break missingId;
            }

            id = R.id.tabScriptInterrupt;
            TextView tabScriptInterrupt = ViewBindings.findChildViewById(rootView, id);
            if (tabScriptInterrupt == null) {
                break missingId;
            }

            id = R.id.tabScripts;
            TextView tabScripts = ViewBindings.findChildViewById(rootView, id);
            if (tabScripts == null) {
                break missingId;
            }

            id = R.id.topBar;
            LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.txtClock;
            TextView txtClock = ViewBindings.findChildViewById(rootView, id);
            if (txtClock == null) {
                break missingId;
            }

            id = R.id.txtDanmakuHint;
            TextView txtDanmakuHint = ViewBindings.findChildViewById(rootView, id);
            if (txtDanmakuHint == null) {
                break missingId;
            }

            id = R.id.txtDirty;
            TextView txtDirty = ViewBindings.findChildViewById(rootView, id);
            if (txtDirty == null) {
                break missingId;
            }

            id = R.id.txtFeed;
            TextView txtFeed = ViewBindings.findChildViewById(rootView, id);
            if (txtFeed == null) {
                break missingId;
            }

            id = R.id.txtFeedEmpty;
            TextView txtFeedEmpty = ViewBindings.findChildViewById(rootView, id);
            if (txtFeedEmpty == null) {
                break missingId;
            }

            id = R.id.txtId;
            TextView txtId = ViewBindings.findChildViewById(rootView, id);
            if (txtId == null) {
                break missingId;
            }

            id = R.id.txtItems;
            TextView txtItems = ViewBindings.findChildViewById(rootView, id);
            if (txtItems == null) {
                break missingId;
            }

            id = R.id.txtKeywordsEmpty;
            TextView txtKeywordsEmpty = ViewBindings.findChildViewById(rootView, id);
            if (txtKeywordsEmpty == null) {
                break missingId;
            }

            id = R.id.txtKeywordsHead;
            TextView txtKeywordsHead = ViewBindings.findChildViewById(rootView, id);
            if (txtKeywordsHead == null) {
                break missingId;
            }

            id = R.id.txtLiveRoom;
            TextView txtLiveRoom = ViewBindings.findChildViewById(rootView, id);
            if (txtLiveRoom == null) {
                break missingId;
            }

            id = R.id.txtModeHint;
            TextView txtModeHint = ViewBindings.findChildViewById(rootView, id);
            if (txtModeHint == null) {
                break missingId;
            }

            id = R.id.txtProbeHint;
            TextView txtProbeHint = ViewBindings.findChildViewById(rootView, id);
            if (txtProbeHint == null) {
                break missingId;
            }

            id = R.id.txtProductHint;
            TextView txtProductHint = ViewBindings.findChildViewById(rootView, id);
            if (txtProductHint == null) {
                break missingId;
            }

            id = R.id.txtRoomId;
            TextView txtRoomId = ViewBindings.findChildViewById(rootView, id);
            if (txtRoomId == null) {
                break missingId;
            }

            id = R.id.txtScript;
            TextView txtScript = ViewBindings.findChildViewById(rootView, id);
            if (txtScript == null) {
                break missingId;
            }

            id = R.id.txtScriptHead;
            TextView txtScriptHead = ViewBindings.findChildViewById(rootView, id);
            if (txtScriptHead == null) {
                break missingId;
            }

            id = R.id.txtScriptWarn;
            TextView txtScriptWarn = ViewBindings.findChildViewById(rootView, id);
            if (txtScriptWarn == null) {
                break missingId;
            }

            id = R.id.txtScriptsEmpty;
            TextView txtScriptsEmpty = ViewBindings.findChildViewById(rootView, id);
            if (txtScriptsEmpty == null) {
                break missingId;
            }

            id = R.id.txtSpeedValue;
            TextView txtSpeedValue = ViewBindings.findChildViewById(rootView, id);
            if (txtSpeedValue == null) {
                break missingId;
            }

            id = R.id.txtSummaryInteract;
            TextView txtSummaryInteract = ViewBindings.findChildViewById(rootView, id);
            if (txtSummaryInteract == null) {
                break missingId;
            }

            id = R.id.txtSummaryKeywords;
            TextView txtSummaryKeywords = ViewBindings.findChildViewById(rootView, id);
            if (txtSummaryKeywords == null) {
                break missingId;
            }

            id = R.id.txtSummaryMode;
            TextView txtSummaryMode = ViewBindings.findChildViewById(rootView, id);
            if (txtSummaryMode == null) {
                break missingId;
            }

            id = R.id.txtSummaryScripts;
            TextView txtSummaryScripts = ViewBindings.findChildViewById(rootView, id);
            if (txtSummaryScripts == null) {
                break missingId;
            }

            id = R.id.txtSummarySpeed;
            TextView txtSummarySpeed = ViewBindings.findChildViewById(rootView, id);
            if (txtSummarySpeed == null) {
                break missingId;
            }

            id = R.id.txtTitle;
            TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtTitle == null) {
                break missingId;
            }

            id = R.id.txtUnansweredEmpty;
            TextView txtUnansweredEmpty = ViewBindings.findChildViewById(rootView, id);
            if (txtUnansweredEmpty == null) {
                break missingId;
            }

            id = R.id.txtUnansweredHead;
            TextView txtUnansweredHead = ViewBindings.findChildViewById(rootView, id);
            if (txtUnansweredHead == null) {
                break missingId;
            }

            id = R.id.txtVoice;
            TextView txtVoice = ViewBindings.findChildViewById(rootView, id);
            if (txtVoice == null) {
                break missingId;
            }

            id = R.id.txtVoiceAssistant;
            TextView txtVoiceAssistant = ViewBindings.findChildViewById(rootView, id);
            if (txtVoiceAssistant == null) {
                break missingId;
            }

            id = R.id.txtWordBankCount;
            TextView txtWordBankCount = ViewBindings.findChildViewById(rootView, id);
            if (txtWordBankCount == null) {
                break missingId;
            }

            // This is the last lookup. Reaching the return below means every required id was found
            // with a compatible type.
            id = R.id.txtWords;
            TextView txtWords = ViewBindings.findChildViewById(rootView, id);
            if (txtWords == null) {
                break missingId;
            }

            // rootView is cast to FrameLayout only after all lookups succeed, so a tree with every
            // id but a different root class throws a ClassCastException here. The arguments must
            // follow the constructor's parameter order exactly, because many share a type
            // (EditText, TextView, View), and swapping two same-typed arguments would compile but
            // wire the wrong widget to a field.
            return new ActivityTaskBinding((FrameLayout) rootView, badgeStart, badgeStatus, barSave,
                    boxLiveActions, btnAddKeyword, btnAddScript, btnAiFaq, btnBack,
                    btnClearScripts, btnCopyFeed, btnDanmaku, btnDiscard, btnGen, btnGenReply,
                    btnLiveFloat, btnLivePause, btnLiveStart, btnLiveStop, btnOptimizeProduct,
                    btnProbe, btnRefreshUnanswered, btnSave, btnSuggestDir, btnSummaryMore,
                    btnVoiceAssistantPreview, btnVoicePreview, btnWordBank, cardLive, cardLiveHint,
                    cardSummary, editDirections, editFollowPeriod, editFollowSpeech, editGenCount,
                    editGiftPeriod, editGiftSpeech, editIllegal, editInterPeriod, editInterSpeech,
                    editKeyword, editKeywordQueue, editKeywordReply, editKeywordReplySpeech,
                    editLikePeriod, editLikeSpeech, editName, editPause, editProduct, editReference,
                    editReplyPeriod, editReplySpeech, editRoomUrl, editSwitch, editTarget,
                    editTimePeriod, editTimeSpeech, editWelcomePeriod, editWelcomeSpeech, indBasic,
                    indConnect, indInteract, indKeywords, indKwChat, indKwUnanswered, indLive,
                    indRhythm, indScriptAnchor, indScriptInterrupt, indScripts, listKeywords,
                    listScripts, listUnanswered, pageBasic, pageConnect, pageInteract, pageKeywords,
                    pageKwChat, pageLive, pageRhythm, pageScriptList, pageScripts, pageUnanswered,
                    pager, rowPlatforms, scroller, seekSpeed, segModeAnchor, segModeAssist,
                    segOutPc, segOutPhone, swFollow, swGift, swIgnoreNickname, swInter, swLike,
                    swReply, swRewrite, swTime, swWelcome, tabBar, tabBasic, tabConnect, tabInteract,
                    tabKeywords, tabKwChat, tabKwUnanswered, tabLive, tabRhythm, tabScriptAnchor,
                    tabScriptInterrupt, tabScripts, topBar, txtClock, txtDanmakuHint, txtDirty,
                    txtFeed, txtFeedEmpty, txtId, txtItems, txtKeywordsEmpty, txtKeywordsHead,
                    txtLiveRoom, txtModeHint, txtProbeHint, txtProductHint, txtRoomId, txtScript,
                    txtScriptHead, txtScriptWarn, txtScriptsEmpty, txtSpeedValue,
                    txtSummaryInteract, txtSummaryKeywords, txtSummaryMode, txtSummaryScripts,
                    txtSummarySpeed, txtTitle, txtUnansweredEmpty, txtUnansweredHead, txtVoice,
                    txtVoiceAssistant, txtWordBankCount, txtWords);
        }
        // This runs only after a break, so id names the failed lookup. getResourceName returns the
        // package:type/entry form, for example "<package>:id/txtWords".
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is signalled with a NullPointerException rather than a checked exception.
        // Callers that want to recover from an incompatible layout must catch that type, and the
        // message carries the resource name of the first missing id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
