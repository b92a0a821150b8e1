/*
 * Loads one live task from the server into a form of text boxes, switches, chip groups and a speed
 * bar, then sends back only the fields that differ from a snapshot. fill() writes a task into the
 * views and records collect() as loadedForm; changes() compares the two, and that result drives
 * the unsaved badge, the save bar, the save() request body and the leave() prompt. onCreate binds
 * PlaybackService and takes over its state listener, which onDestroy hands back.
 * renderServiceButtons turns each PlayerState into the live page's buttons, badges, counters and
 * feed. Scripts, keyword replies and unanswered questions are separate server lists, and each edit
 * goes out through an Api call with a callback.
 */
package com.misafen.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.MediaPlayer
import android.os.Bundle
import android.os.IBinder
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.misafen.R
import com.misafen.data.Api
import com.misafen.data.FaqSuggestion
import com.misafen.data.GeneratedScript
import com.misafen.data.Keyword
import com.misafen.data.Script
import com.misafen.data.ServerError
import com.misafen.data.Task
import com.misafen.data.Unanswered
import com.misafen.data.Voice
import com.misafen.databinding.ActivityTaskBinding
import com.misafen.databinding.ItemKeywordBinding
import com.misafen.databinding.ItemPreviewCheckBinding
import com.misafen.databinding.ItemScriptBinding
import com.misafen.databinding.ItemUnansweredBinding
import com.misafen.service.PlaybackService

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

import org.json.JSONArray
import org.json.JSONObject

/**
 * 直播间控制台：一个直播任务的全部设置，和它在这台手机上的直播控制。
 * 顶栏（返回、名字、ID、状态）+ 分页（直播、基础、连接、互动、节奏、脚本、关键词）+ 底部保存栏。
 * load() 拉任务填表；改了任何一项就亮“未保存”和保存栏，保存只发改了的字段。
 * 直播页绑定 PlaybackService，按本机的播放状态显示开播 / 暂停 / 停止等按钮。
 */
class TaskActivity : AppCompatActivity() {

    /**
     * Public so that outside callbacks such as LivePauseDoneHandler can reach the views. It is
     * valid only after onCreate has inflated it.
     */
    lateinit var b: ActivityTaskBinding
    private lateinit var api: Api
    /**
     * Comes from the "taskId" intent extra. If the extra is missing, onCreate finishes the
     * activity and returns before any listener or binding is set up.
     */
    private lateinit var taskId: String

    /** 最近一次拉到的任务；“放弃修改”按它重新填表 */
    private var task: Task? = null
    /** 填表那一刻的表单值；和当前表单比出改了哪些字段 */
    private var loadedForm: Map<String, Any?> = emptyMap()
    /**
     * True while fill() writes into the views. The text watchers and switch listeners fire during
     * that time, and refreshDirty ignores them, because the snapshot is not yet taken.
     */
    private var filling = false
    /**
     * Set while an updateTask request is pending, so a second tap on save does not send the same
     * changes twice.
     */
    private var saving = false

    // 分页：0=直播、1=基础、2=连接、3=互动、4=节奏、5=脚本、6=关键词
    private var tab = 0
    /**
     * Index i in tabs, inds and pages refers to the same page, and setTab relies on that matching
     * order. The lists are lazy so they are built only after b exists.
     */
    private val tabs by lazy { listOf(b.tabLive, b.tabBasic, b.tabConnect, b.tabInteract, b.tabRhythm, b.tabScripts, b.tabKeywords) }
    private val inds by lazy { listOf(b.indLive, b.indBasic, b.indConnect, b.indInteract, b.indRhythm, b.indScripts, b.indKeywords) }
    private val pages by lazy { listOf<View>(b.pageLive, b.pageBasic, b.pageConnect, b.pageInteract, b.pageRhythm, b.pageScripts, b.pageKeywords) }

    // 表单各项对应的任务字段（字段名就是接口里的键）：文本框空着存 null
    private val texts by lazy { listOf(
        b.editName to Task::name, b.editRoomUrl to Task::live_room_url, b.editProduct to Task::product_description,
        b.editReference to Task::reference_script, b.editIllegal to Task::illegal_words,
        b.editWelcomeSpeech to Task::welcome_speech, b.editFollowSpeech to Task::follow_speech,
        b.editLikeSpeech to Task::like_speech, b.editGiftSpeech to Task::gift_speech,
        b.editReplySpeech to Task::reply_speech, b.editTimeSpeech to Task::time_speech,
        b.editInterSpeech to Task::interruption_speech, b.editKeywordReplySpeech to Task::keyword_reply_speech,
    ) }
    // 开关 + 间隔（秒）：开关关着存 0
    private val periods by lazy { listOf(
        Triple(b.swWelcome, b.editWelcomePeriod, Task::welcome_period), Triple(b.swFollow, b.editFollowPeriod, Task::follow_period),
        Triple(b.swLike, b.editLikePeriod, Task::like_period), Triple(b.swGift, b.editGiftPeriod, Task::gift_period),
        Triple(b.swReply, b.editReplyPeriod, Task::reply_period), Triple(b.swTime, b.editTimePeriod, Task::time_period),
        Triple(b.swInter, b.editInterPeriod, Task::interruption_period),
    ) }
    /**
     * Plain integer fields with no switch. An empty or non-numeric box collects as null, so
     * clearing one sends null for that field.
     */
    private val numbers by lazy { listOf(
        b.editTarget to Task::target_word_num, b.editSwitch to Task::switch_anchor_period,
        b.editPause to Task::auto_stop_minutes, b.editKeywordQueue to Task::keyword_queue_limit,
    ) }
    // 开关存 1 / 0
    private val flags by lazy { listOf(b.swRewrite to Task::rewrite_each_round, b.swIgnoreNickname to Task::ignore_nickname) }
    /**
     * Created in bindForm. Index 0/1 means anchor/assist for modeSeg and phone/pc for outSeg, in
     * both fill and collect.
     */
    private lateinit var modeSeg: Ui.ChipGroup
    private lateinit var outSeg: Ui.ChipGroup

    // 音色：表单里选中的主播 / 助播音色（null = 默认 / 沿用主播）
    var formAnchorVoice: String? = null
    var formAssistantVoice: String? = null
    /**
     * Only voices whose status is ready or training. pickVoice builds its options from this list,
     * and paintVoice uses it to turn a voice id into a name.
     */
    private var voices: List<Voice> = emptyList()
    private var voiceSheet: VoicePickerSheet? = null
    /**
     * The player that is currently allowed to play. playPreview's background thread and completion
     * listener compare their own player against it by identity to tell whether they have been
     * replaced or stopped.
     */
    private var previewPlayer: MediaPlayer? = null
    private var previewBtn: TextView? = null   // 正在试听（或在取试听音频）的那个键

    // 直播页
    var internalStopping = false   // 本页发起的停止还没回来
    /**
     * Reset to null whenever this task is not playing on this phone. The hint card is shown only
     * while it is non-null.
     */
    var playUrl: String? = null    // 电脑播放页地址
    /**
     * Makes fetchPlayUrl run once per stretch of this task playing here. renderServiceButtons
     * clears it when the task stops playing here, so the next start fetches the URL again.
     */
    private var playUrlAsked = false
    private var startBox = false   // 本页发起的开播 / 重开还没回来
    /**
     * Lines shown on the live page and copied by the copy button. collectFeed trims it to the
     * newest 200.
     */
    private val feed = ArrayList<String>()
    /**
     * The last spoken line added to the feed. Repeated states that carry the same currentContent
     * do not add it again.
     */
    private var feedLastContent = ""
    /**
     * The service's danmakuCount already reflected in the feed. The difference between this and a
     * new count tells how many entries at the tail of svc.danmakuFeed are new.
     */
    private var feedDanmakuSeen = 0

    private var playback: PlaybackService? = null
    /**
     * The listener the service had before this page took over. onDestroy puts it back.
     */
    private var prevListener: ((PlaybackService.PlayerState) -> Unit)? = null
    /**
     * Set only after bindService is called, so onDestroy never tries to unbind a connection this
     * page did not request.
     */
    private var bound = false
    private val conn = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // A binder that is not PlaybackService.LocalBinder is ignored, and playback stays
            // null.
            val svc = (binder as? PlaybackService.LocalBinder)?.service() ?: return
            playback = svc
            // 离开本页时把监听还给原来的页面（主页）
            prevListener = svc.stateListener
            svc.setStateListener(ServiceStateHandler(this@TaskActivity))
            // The seen count starts at the total minus what the service still holds, so the
            // buffered danmaku appear on the first render. For example, count 50 with 20 buffered
            // gives 30, and collectFeed then takes those 20. If the buffer is larger than the
            // count, the value is clamped to 0.
            feedDanmakuSeen = (svc.currentState().danmakuCount - svc.danmakuFeed.size).coerceAtLeast(0)
            renderServiceButtons(svc.currentState())
        }
        // Only the reference is dropped here. The state listener is restored in onDestroy, not
        // here.
        override fun onServiceDisconnected(name: ComponentName?) { playback = null }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityTaskBinding.inflate(layoutInflater)
        setContentView(b.root)
        Ui.edgeToEdge(this, b.topBar, b.barSave)
        api = Api(this)
        // Without a task id nothing can load. The activity finishes right away, and bound stays
        // false.
        taskId = intent.getStringExtra("taskId") ?: run { finish(); return }
        // A placeholder title until render replaces it with the loaded task's name.
        b.txtTitle.text = intent.getStringExtra("taskName") ?: getString(R.string.task_title)
        b.txtId.text = getString(R.string.task_id_line, taskId)

        b.btnBack.setOnClickListener { leave() }
        // System back goes through leave() as well, so unsaved edits get the same confirmation as
        // the back button.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = leave()
        })
        tabs.forEachIndexed { i, tv -> tv.setOnClickListener { setTab(i) } }
        // The summary card's "more" button opens page 1, the basic settings.
        b.btnSummaryMore.setOnClickListener { setTab(1) }
        // Listeners are attached before load(), so they already exist when fill runs; the filling
        // flag keeps them quiet during that time.
        bindForm()

        b.btnSave.setOnClickListener { save() }
        // Discard refills the form from the last loaded task. fill also takes a new snapshot, so
        // the dirty state clears.
        b.btnDiscard.setOnClickListener {
            AlertDialog.Builder(this).setMessage(R.string.discard_confirm)
                .setPositiveButton(R.string.discard) { _, _ -> stopVoicePreview(); task?.let { fill(it) } }
                .setNegativeButton(android.R.string.cancel, null).show()
        }
        b.txtVoice.setOnClickListener { pickVoice(assistant = false) }
        b.txtVoiceAssistant.setOnClickListener { pickVoice(assistant = true) }
        b.btnVoicePreview.setOnClickListener { previewVoice(b.btnVoicePreview, assistant = false) }
        b.btnVoiceAssistantPreview.setOnClickListener { previewVoice(b.btnVoiceAssistantPreview, assistant = true) }
        b.btnOptimizeProduct.setOnClickListener { optimizeProduct() }
        b.btnProbe.setOnClickListener { probe() }
        b.btnDanmaku.setOnClickListener { connectDanmaku() }
        b.btnWordBank.setOnClickListener { showWordBank() }
        bindScriptsAndKeywords()

        b.btnLiveStart.setOnClickListener { startHere() }
        b.btnLivePause.setOnClickListener {
            val svc = playback ?: return@setOnClickListener
            b.btnLivePause.isEnabled = false; b.btnLivePause.alpha = 0.5f   // 回来前不让重复点
            // Chooses resume or pause from the service's current paused flag. LivePauseDoneHandler
            // re-enables the button and re-renders when the call returns.
            if (svc.currentState().paused) svc.resumeLive(LivePauseDoneHandler(this, svc)) else svc.pauseLive(LivePauseDoneHandler(this, svc))
        }
        b.btnLiveStop.setOnClickListener { stopHere() }
        b.btnLiveFloat.setOnClickListener { toFloat() }
        b.btnCopyFeed.setOnClickListener {
            // An empty feed shows a toast instead of copying an empty clip.
            if (feed.isEmpty()) { toast(getString(R.string.feed_empty)); return@setOnClickListener }
            (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                .setPrimaryClip(ClipData.newPlainText("feed", feed.joinToString("\n")))
            toast(getString(R.string.copied))
        }

        // Restores the page after recreation. Restoring page 5 or 6 also triggers that page's list
        // load inside setTab.
        setTab(savedInstanceState?.getInt("tab") ?: 0)
        // BIND_AUTO_CREATE creates the service if it is not running. The connection arrives later,
        // so until then playback is null and the live buttons return early.
        bindService(Intent(this, PlaybackService::class.java), conn, Context.BIND_AUTO_CREATE)
        bound = true
        // The voice list and the task load run in parallel, and either can finish first.
        // paintVoices runs after each, so names replace raw ids once voices arrive.
        loadVoices()
        load()
    }

    /**
     * Only the page index survives recreation. The form itself is reloaded from the server.
     */
    override fun onSaveInstanceState(outState: Bundle) { outState.putInt("tab", tab); super.onSaveInstanceState(outState) }

    override fun onDestroy() {
        // The views are touched only if onCreate got far enough to inflate them.
        if (::b.isInitialized) stopVoicePreview()
        voiceSheet?.dismiss()
        // The old listener is handed back only if the service still holds one of this page's
        // handlers. If another page has since set its own listener, that listener is left alone.
        playback?.let { if (it.stateListener is ServiceStateHandler) it.setStateListener(prevListener) }
        // runCatching absorbs the exception unbindService throws when the connection is no longer
        // registered.
        if (bound) runCatching { unbindService(conn) }
        super.onDestroy()
    }

    // === 分页 ===========
    private fun setTab(i: Int) {
        // Kept so onSaveInstanceState can store the current page.
        tab = i
        pages.forEachIndexed { idx, p -> Ui.setVisible(p, idx == i) }
        inds.forEachIndexed { idx, v -> v.visibility = if (idx == i) View.VISIBLE else View.INVISIBLE }
        tabs.forEachIndexed { idx, tv -> tv.setTextColor(ContextCompat.getColor(this, if (idx == i) R.color.brand else R.color.text_2)) }
        // The scripts page reloads every time it is shown, so edits made elsewhere appear.
        if (i == 5) loadScripts()
        // The keywords page refreshes both of its sub-lists together.
        if (i == 6) { loadKeywords(); loadUnanswered() }
    }

    // === 加载 ===========
    /** 拉任务详情和脚本、关键词条数；表单没有未保存的修改时重新填表。 */
    fun load() {
        // Three independent requests are sent. Only the task detail feeds the form; the other two
        // only fill summary counts.
        api.getTask(taskId) { r ->
            runOnUiThread {
                // A response can arrive after the activity is closing, so it is dropped in that
                // case.
                if (isFinishing || isDestroyed) return@runOnUiThread
                r.onSuccess { t -> render(t) }
                r.onFailure { toast(getString(R.string.server_failed, it.message ?: "")) }
            }
        }
        // The summary counts only scripts whose type is "anchor"; interrupt scripts are left out.
        api.listScripts(taskId) { r ->
            runOnUiThread { r.onSuccess { l -> b.txtSummaryScripts.text = getString(R.string.summary_scripts, l.count { it.script_type == "anchor" }) } }
        }
        api.listKeywords(taskId) { r ->
            runOnUiThread { r.onSuccess { l -> b.txtSummaryKeywords.text = getString(R.string.summary_keywords, l.size) } }
        }
    }

    private fun render(t: Task) {
        // Decided against the previous task and the existing snapshot. With unsaved edits, the
        // form keeps the user's values, and loadedForm stays unchanged, so the diff is still
        // measured from where editing began. On the first load task is null, so the form is always
        // filled.
        val keepEdits = task != null && changes().isNotEmpty()
        task = t
        b.txtTitle.text = t.name
        b.txtLiveRoom.text = t.live_room_url ?: getString(R.string.no_room)
        b.txtRoomId.text = t.room_id?.let { getString(R.string.room_id_format, it) } ?: getString(R.string.room_id_missing)
        renderSummary(t)
        // With edits kept, only the dirty state is recomputed.
        if (!keepEdits) fill(t) else refreshDirty()
        // Before the service connects, a default PlayerState is used. This still lets the task's
        // own running status show the remote-live buttons.
        playback?.let { renderServiceButtons(it.currentState()) } ?: renderServiceButtons(PlaybackService.PlayerState())
    }

    private fun renderSummary(t: Task) {
        b.txtSummaryMode.setText(if (t.play_mode == "assist") R.string.mode_assist else R.string.mode_anchor)
        b.txtSummarySpeed.text = getString(R.string.summary_speed, speedText(t.play_speed))
        // Lists each interaction type whose period is above zero. Nullable periods count as 0, so
        // they are treated as off.
        val on = listOf(
            R.string.speech_welcome to t.welcome_period, R.string.speech_follow to (t.follow_period ?: 0),
            R.string.speech_like to (t.like_period ?: 0), R.string.speech_gift to (t.gift_period ?: 0),
            R.string.speech_reply to t.reply_period, R.string.speech_time to t.time_period,
            R.string.inter_title to t.interruption_period,
        ).filter { it.second > 0 }.map { getString(it.first) }
        // Names are joined with the Chinese enumeration comma.
        b.txtSummaryInteract.text = if (on.isEmpty()) getString(R.string.summary_interact_none)
            else getString(R.string.summary_interact, on.joinToString("、"))
    }

    // === 表单 ===========
    private fun bindForm() {
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every text change in any watched box re-runs the diff against the snapshot.
            override fun afterTextChanged(s: Editable?) = refreshDirty()
        }
        (texts.map { it.first } + periods.map { it.second } + numbers.map { it.first }).forEach { it.addTextChangedListener(watcher) }
        // A switch enables or disables its period box. A disabled box keeps its text, but collect
        // records 0 for it.
        for ((sw, edit, _) in periods) sw.setOnCheckedChangeListener { _, on -> edit.isEnabled = on; refreshDirty() }
        for ((sw, _) in flags) sw.setOnCheckedChangeListener { _, _ -> refreshDirty() }
        // Changing the mode also updates the hint text under the chips.
        modeSeg = Ui.ChipGroup(listOf(b.segModeAnchor, b.segModeAssist)) { renderMode(); refreshDirty() }
        outSeg = Ui.ChipGroup(listOf(b.segOutPhone, b.segOutPc)) { refreshDirty() }
        // The bar has 16 positions, 0 to 15, one per 0.1× step from SPEED_MIN.
        b.seekSpeed.max = SPEED_STEPS
        b.seekSpeed.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Also fires when fill sets progress. The filling flag keeps refreshDirty quiet at
            // that point, but the label still updates.
            override fun onProgressChanged(sb: SeekBar, p: Int, fromUser: Boolean) { renderSpeed(); refreshDirty() }
            override fun onStartTrackingTouch(sb: SeekBar) {}
            override fun onStopTrackingTouch(sb: SeekBar) {}
        })
    }

    /** 按任务填表，记下这一刻的表单值作为“原值”。 */
    private fun fill(t: Task) {
        filling = true
        // A null field becomes an empty box.
        for ((e, p) in texts) e.setText(p.get(t).orEmpty())
        for ((sw, e, p) in periods) {
            // A null or 0 period means off: the switch is unchecked, the box is disabled and
            // empty. Any positive value turns the switch on and shows the number.
            val v = p.get(t) ?: 0
            sw.isChecked = v > 0
            e.isEnabled = v > 0
            e.setText(if (v > 0) v.toString() else "")
        }
        for ((e, p) in numbers) e.setText(p.get(t)?.toString().orEmpty())
        // A flag is checked only for an exact true.
        for ((sw, p) in flags) sw.isChecked = p.get(t) == true
        // Maps the stored speed onto a bar position and clamps it to the bar's range. For example,
        // 1.0 gives (0.5/0.1)=5. A stored 3.0 gives 25, which is clamped to 15, that is 2.0.
        b.seekSpeed.progress = ((t.play_speed - SPEED_MIN) / SPEED_STEP).roundToInt().coerceIn(0, SPEED_STEPS)
        // Any mode other than "assist", and any output device other than "pc", falls back to index
        // 0.
        modeSeg.index = if (t.play_mode == "assist") 1 else 0
        outSeg.index = if (t.output_device == "pc") 1 else 0
        formAnchorVoice = t.anchor_voice_id
        formAssistantVoice = t.assistant_voice_id
        paintVoices()
        renderMode()
        renderSpeed()
        // filling is cleared before the snapshot, and the snapshot is read back from the views,
        // not from the task. Trimmed text, blank-to-null and a snapped speed therefore do not
        // count as edits.
        filling = false
        loadedForm = collect()
        refreshDirty()
    }

    /** 当前表单值，键是接口字段名。 */
    private fun collect(): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
        // Text is trimmed, and a blank box is stored as null.
        for ((e, p) in texts) put(p.name, e.text.toString().trim().ifEmpty { null })
        // With the switch on, a non-numeric or empty box collects as 0, the same value as off.
        for ((sw, e, p) in periods) put(p.name, if (sw.isChecked) e.text.toString().trim().toIntOrNull() ?: 0 else 0)
        for ((e, p) in numbers) put(p.name, e.text.toString().trim().toIntOrNull())
        // Booleans are stored as 1/0 here, and compared with the snapshot in that same form.
        for ((sw, p) in flags) put(p.name, if (sw.isChecked) 1 else 0)
        put("play_speed", speedOf(b.seekSpeed.progress))
        put("play_mode", if (modeSeg.index == 1) "assist" else "anchor")
        put("output_device", if (outSeg.index == 1) "pc" else "phone")
        put("anchor_voice_id", formAnchorVoice)
        put("assistant_voice_id", formAssistantVoice)
    }

    /**
     * Keeps the entries whose value differs from the snapshot; an empty result means nothing to
     * save. Because collect uses a LinkedHashMap, the changed keys keep the form's order.
     */
    private fun changes(): Map<String, Any?> = collect().filter { (k, v) -> loadedForm[k] != v }

    /** 有改动就亮“未保存”和保存栏。 */
    fun refreshDirty() {
        // Ignored while filling and before the first task arrives, because there is no valid
        // snapshot yet.
        if (filling || task == null) return
        val dirty = changes().isNotEmpty()
        Ui.setVisible(b.txtDirty, dirty)
        Ui.setVisible(b.barSave, dirty)
    }

    private fun renderMode() {
        b.txtModeHint.setText(if (modeSeg.index == 1) R.string.mode_assist_hint else R.string.mode_anchor_hint)
    }

    private fun renderSpeed() { b.txtSpeedValue.text = speedText(speedOf(b.seekSpeed.progress)) }

    /**
     * Progress 0–15 maps to 0.5 + p×0.1, rounded to one decimal to remove floating-point noise.
     * For example, p=7 gives 1.2000000000000002, ×10 gives 12, and the result is 1.2.
     */
    private fun speedOf(progress: Int): Double = ((SPEED_MIN + progress * SPEED_STEP) * 10).roundToInt() / 10.0
    /**
     * Locale.US keeps a dot as the decimal separator whatever the device language.
     */
    private fun speedText(v: Double): String = String.format(Locale.US, "%.1f×", v)

    /** 只把改了的字段发给服务器，成功后重新加载。 */
    private fun save() {
        if (saving) return
        val changed = changes()
        // With nothing changed, the save bar is simply hidden again.
        if (changed.isEmpty()) { refreshDirty(); return }
        // A changed name that collects as null means the box was cleared, which is refused before
        // any request.
        if ("name" in changed && changed["name"] == null) { toast(getString(R.string.new_room_need_name)); return }
        val body = JSONObject()
        // Cleared fields go out as JSON null, so the server receives the null value instead of the
        // key being left out.
        for ((k, v) in changed) body.put(k, v ?: JSONObject.NULL)
        saving = true
        b.btnSave.isEnabled = false
        b.btnSave.setText(R.string.saving)
        // The button stays disabled and shows "saving" until the callback restores it on either
        // result.
        api.updateTask(taskId, body) { r ->
            runOnUiThread {
                saving = false
                b.btnSave.isEnabled = true
                b.btnSave.setText(R.string.save)
                r.onSuccess {
                    toast(getString(R.string.saved))
                    loadedForm = collect()   // 已存下的就是新的原值，重新加载时照常填表
                    refreshDirty()
                    load()
                }
                r.onFailure { toast(getString(R.string.save_failed, it.message ?: "")) }
            }
        }
    }

    /** 返回：有没保存的修改先问一句。 */
    private fun leave() {
        // If the task never loaded, there is nothing to lose, so the activity finishes without
        // asking.
        if (task == null || changes().isEmpty()) { finish(); return }
        AlertDialog.Builder(this).setMessage(R.string.discard_confirm)
            .setPositiveButton(R.string.discard) { _, _ -> finish() }
            .setNegativeButton(android.R.string.cancel, null).show()
    }

    // === 音色 ===========
    /** 拉音色清单：就绪的和训练中的进选择器，就绪的排前面。 */
    private fun loadVoices() {
        api.listVoices { r ->
            runOnUiThread {
                // The second element of the result pair is not used here.
                r.onSuccess { (list, _) ->
                    voices = list.filter { it.status == "ready" || it.status == "training" }.sortedWith(VoiceReadyComparator())
                    paintVoices()
                }
            }
        }
    }

    private fun pickVoice(assistant: Boolean) {
        // The first option always has a null id. For the anchor it means the default voice; for
        // the assistant it means the same voice as the anchor.
        val empty = getString(if (assistant) R.string.f_voice_same else R.string.f_voice_default)
        val opts = listOf(VoiceOption(null, empty, "", getString(if (assistant) R.string.f_voice_same_sub else R.string.f_voice_default_sub))) +
            voices.map { v ->
                val kind = getString(when {
                    // Training status wins over provider when choosing the label.
                    v.status == "training" -> R.string.voice_kind_training
                    v.provider == "aliyun" -> R.string.voice_kind_cloned
                    else -> R.string.voice_kind_preset
                })
                val prov = getString(if (v.provider == "edge") R.string.voices_provider_edge else R.string.voices_provider_aliyun)
                // Only voices whose status is ready get true as the last argument.
                VoiceOption(v.id, v.name, prov, kind, v.status == "ready")
            }
        // Any sheet still open is dismissed, so only one picker exists at a time.
        voiceSheet?.dismiss()
        voiceSheet = VoicePickerSheet(
            this, api, getString(if (assistant) R.string.f_voice_assistant else R.string.f_voice),
            opts, if (assistant) formAssistantVoice else formAnchorVoice, VoicePickHandler(assistant, this, empty),
        ).also { it.show() }
    }

    /** 音色一行显示选中音色的名字；没选显示 [emptyLabel]。 */
    fun paintVoice(tv: TextView, id: String?, emptyLabel: String) {
        // An id not in voices (list not loaded yet, or a voice filtered out) shows the raw id
        // instead of a name.
        tv.text = if (id == null) emptyLabel else voices.firstOrNull { it.id == id }?.name ?: id
        tv.setTextColor(ContextCompat.getColor(this, if (id == null) R.color.text_2 else R.color.text))
    }

    private fun paintVoices() {
        paintVoice(b.txtVoice, formAnchorVoice, getString(R.string.f_voice_default))
        paintVoice(b.txtVoiceAssistant, formAssistantVoice, getString(R.string.f_voice_same))
    }

    /** 试听表单里选的音色（助播没单独选时就是主播的）；再点一次停止。 */
    private fun previewVoice(btn: TextView, assistant: Boolean) {
        // Tapping the button that is already previewing acts as stop.
        if (previewBtn === btn) { stopVoicePreview(); return }
        stopVoicePreview()
        previewBtn = btn
        btn.setText(R.string.voice_preview_loading)
        // The assistant preview falls back to the anchor voice. If both are null, null is passed
        // to testVoiceOrNull.
        val id = if (assistant) formAssistantVoice ?: formAnchorVoice else formAnchorVoice
        api.testVoiceOrNull(id) { r ->
            runOnUiThread {
                // Results for a preview that was stopped or replaced, or that arrive after
                // destroy, are dropped.
                if (previewBtn !== btn || isDestroyed) return@runOnUiThread
                r.onSuccess { res ->
                    when {
                        // Checked in order: mock, then needsVoice, then an explicit ok=false. A
                        // response without an "ok" key counts as success and plays audioUrl.
                        res.optBoolean("mock", false) -> { stopVoicePreview(); toast(getString(R.string.voice_preview_mock)) }
                        res.optBoolean("needsVoice", false) -> { stopVoicePreview(); toast(getString(R.string.voice_preview_need_clone)) }
                        !res.optBoolean("ok", true) -> {
                            stopVoicePreview(); toast(getString(R.string.voice_preview_failed, res.optString("error", "")))
                        }
                        else -> playPreview(btn, api.mediaUrl(res.optString("audioUrl", "")))
                    }
                }
                // Network failures reset both preview buttons before showing the toast.
                r.onFailure { stopVoicePreview(); toast(getString(R.string.voice_preview_failed, it.message ?: "")) }
            }
        }
    }

    /** setDataSource/prepare 要等网络，放到普通线程里；期间被停掉或换了一个就不再开始。 */
    private fun playPreview(btn: TextView, url: String) {
        // The new player becomes current before the thread starts, so any later stop or new
        // preview invalidates it.
        val mp = MediaPlayer()
        previewPlayer = mp
        btn.setText(R.string.voice_preview_stop)
        // The completion listener resets the buttons only if this player is still the current one.
        mp.setOnCompletionListener { if (previewPlayer === mp) stopVoicePreview() }
        Thread {
            try {
                mp.setDataSource(url)
                mp.prepare()
                // Starts only if nothing replaced this player during prepare. If stopVoicePreview
                // released it meanwhile, prepare tends to throw, and the identity check in the
                // catch then skips the toast.
                runOnUiThread { if (previewPlayer === mp) runCatching { mp.start() } }
            } catch (e: Exception) {
                runOnUiThread {
                    if (previewPlayer === mp) { stopVoicePreview(); toast(getString(R.string.voice_preview_failed, e.message ?: "")) }
                }
            }
        }.start()
    }

    fun stopVoicePreview() {
        // stop and release are each wrapped on their own, so a player that was never prepared
        // still gets released.
        previewPlayer?.let { runCatching { it.stop() }; runCatching { it.release() } }
        previewPlayer = null
        previewBtn = null
        b.btnVoicePreview.setText(R.string.voice_preview)
        b.btnVoiceAssistantPreview.setText(R.string.voice_preview)
    }

    // === 商品介绍 / 直播间链接 / 弹幕 / 词库 ===========
    /** AI 优化商品介绍，结果给用户看过再替换输入框（替换后照常算作未保存）。 */
    private fun optimizeProduct() {
        // The current box text is used, saved or not.
        val desc = b.editProduct.text.toString().trim()
        if (desc.isEmpty()) { toast(getString(R.string.product_need)); return }
        b.btnOptimizeProduct.isEnabled = false
        b.btnOptimizeProduct.setText(R.string.optimizing)
        val ref = b.editReference.text.toString().trim().ifEmpty { null }
        // With no task loaded, platform 1 is sent. An empty reference box sends null.
        api.optimizeProduct(desc, task?.live_platform ?: 1, ref) { r ->
            runOnUiThread {
                // The button is restored before the destroyed check, so it never stays stuck in
                // "optimizing".
                b.btnOptimizeProduct.isEnabled = true
                b.btnOptimizeProduct.setText(R.string.ai_optimize)
                if (isFinishing || isDestroyed) return@runOnUiThread
                r.onSuccess { json ->
                    val text = json.optString("product_description", "").trim()
                    if (text.isEmpty()) { toast(getString(R.string.optimize_missing)); return@onSuccess }
                    // The hint under the box says whether the text came from the mock path.
                    b.txtProductHint.setText(if (json.optBoolean("mock", false)) R.string.optimize_mock else R.string.f_product_desc)
                    // Accepting calls setText, which goes through the text watcher, so the box
                    // turns dirty like any manual edit.
                    AlertDialog.Builder(this).setTitle(R.string.ai_optimize).setMessage(text)
                        .setPositiveButton(android.R.string.ok) { _, _ -> b.editProduct.setText(text); toast(getString(R.string.optimize_done)) }
                        .setNegativeButton(android.R.string.cancel, null).show()
                }
                r.onFailure { toast(getString(R.string.optimize_failed, it.message ?: "")) }
            }
        }
    }

    /** 检测输入框里的直播间链接（不必先保存）。 */
    private fun probe() {
        val url = b.editRoomUrl.text.toString().trim()
        // An empty URL shows a warning hint and sends no request.
        if (url.isEmpty()) { hint(b.txtProbeHint, getString(R.string.probe_need_url), R.color.warn); return }
        b.btnProbe.isEnabled = false
        b.btnProbe.setText(R.string.probe_checking)
        api.probeRoom(url, taskId) { r ->
            runOnUiThread {
                b.btnProbe.isEnabled = true
                b.btnProbe.setText(R.string.probe)
                r.onSuccess { room ->
                    b.txtRoomId.text = if (room.isEmpty()) getString(R.string.room_id_missing) else getString(R.string.room_id_format, room)
                    hint(b.txtProbeHint, getString(R.string.probe_ok), R.color.ok)
                }
                r.onFailure { e ->
                    val forbidden = (e as? ServerError)?.code == 403
                    hint(b.txtProbeHint, if (forbidden) getString(R.string.probe_failed_forbidden)
                        else getString(R.string.probe_failed, e.message ?: ""), R.color.err)
                }
            }
        }
    }

    /** 连弹幕：本机正在播这场就经播放服务连（状态记到服务里），否则直接让服务器连。 */
    private fun connectDanmaku() {
        val t = task ?: return
        val url = b.editRoomUrl.text.toString().trim()
        // The danmaku connection is requested by task id alone. An edited, unsaved URL is
        // therefore refused with a hint instead of connecting to the old room.
        if (url != t.live_room_url.orEmpty()) { hint(b.txtDanmakuHint, getString(R.string.room_url_unsaved), R.color.warn); return }
        // A room URL or a room id must already be saved.
        if (t.live_room_url == null && t.room_id == null) { hint(b.txtDanmakuHint, getString(R.string.danmaku_need_room), R.color.warn); return }
        b.btnDanmaku.isEnabled = false
        hint(b.txtDanmakuHint, getString(R.string.danmaku_connecting), R.color.text_2)
        // One completion callback serves both connection paths and re-enables the button.
        val done = { r: Result<Any> ->
            runOnUiThread {
                b.btnDanmaku.isEnabled = true
                r.onSuccess { hint(b.txtDanmakuHint, getString(R.string.danmaku_connected), R.color.ok) }
                r.onFailure { hint(b.txtDanmakuHint, it.message ?: "", R.color.err) }
            }
        }
        val svc = playback
        // The service path is used only when this phone is playing this exact task; otherwise the
        // server is asked directly.
        if (svc != null && svc.currentState().running && svc.currentState().taskId == taskId) svc.linkDanmaku { done(it) }
        else api.connectDanmaku(taskId) { done(it) }
    }

    /** 平台违禁词库：按分类列出，顺带显示总词数。 */
    private fun showWordBank() {
        b.btnWordBank.isEnabled = false
        api.listIllegalWords { r ->
            runOnUiThread {
                b.btnWordBank.isEnabled = true
                // The button is re-enabled even when the activity is closing, but the dialog is
                // skipped.
                if (isFinishing || isDestroyed) return@runOnUiThread
                r.onSuccess { (total, cats) ->
                    b.txtWordBankCount.text = getString(R.string.wordbank_count, total)
                    AlertDialog.Builder(this).setTitle(R.string.illegal_title)
                        .setMessage(cats.joinToString("\n\n") { WordBankTextFormatter(it) })
                        .setPositiveButton(android.R.string.ok, null).show()
                }
                r.onFailure { toast(getString(R.string.wordbank_failed, it.message ?: "")) }
            }
        }
    }

    /**
     * The color is a resource id resolved here, not a color value.
     */
    private fun hint(tv: TextView, text: String, color: Int) {
        tv.text = text
        tv.setTextColor(ContextCompat.getColor(this, color))
    }

    // === 直播 ===========
    /** 在这台手机上开播这场；本机正在播别的就问一句再重开成这场。 */
    private fun startHere() {
        // Needs both the bound service and a loaded task; otherwise the tap does nothing.
        val svc = playback ?: return
        val t = task ?: return
        val s = svc.currentState()
        // The service is promoted to a foreground service before playback starts, so it outlives
        // this page.
        ContextCompat.startForegroundService(this, Intent(this, PlaybackService::class.java))   // 离开本页也接着播
        // Another task is either playing or starting here. The dialog names whichever one it is,
        // and confirming restarts the service with this task.
        if ((s.running && s.taskId != taskId) || (s.starting && s.startTaskId != taskId)) {
            AlertDialog.Builder(this)
                .setMessage(getString(R.string.start_dialog_title, if (s.running) s.taskName else s.startTaskName))
                .setPositiveButton(R.string.start) { _, _ -> showStartBox(); svc.restartLive(t, RestartHereHandler(this, t, svc)) }
                .setNegativeButton(android.R.string.cancel, null).show()
            return
        }
        // showStartBox disables start and shows the badge until the callback calls hideStartBox.
        showStartBox()
        svc.startLive(t) { r ->
            runOnUiThread {
                hideStartBox()
                r.exceptionOrNull()?.let { toast(it.message ?: "") }
                // The task is reloaded after either result, so the status and buttons reflect the
                // server.
                load()
            }
        }
    }

    private fun showStartBox() {
        startBox = true
        // If the service is not yet connected, the flag is set but nothing is rendered.
        renderServiceButtons(playback?.currentState() ?: return)
    }

    fun hideStartBox() {
        startBox = false
        // The badge is hidden directly, because renderServiceButtons is skipped when there is no
        // service.
        Ui.setVisible(b.badgeStart, false)
        playback?.let { renderServiceButtons(it.currentState()) }
    }

    /** 停止：本机在播（或在开播）就停本机，只在服务器上播着就让服务器停。 */
    private fun stopHere() {
        val svc = playback ?: return
        val s = svc.currentState()
        // Set before the request so the stop button immediately disables and reads "stopping".
        // StopHereHandler receives the result.
        internalStopping = true
        renderServiceButtons(s)
        // A local play or start of this task is stopped in the service. Otherwise the server is
        // asked to stop the task by id.
        if ((s.running && s.taskId == taskId) || (s.starting && s.startTaskId == taskId)) svc.stopLive(StopHereHandler(this))
        else svc.stopServerTask(taskId, StopHereHandler(this))
    }

    /** 和主页的“悬浮窗”一样：显示悬浮窗，应用退到后台，不停播。 */
    private fun toFloat() {
        val svc = playback ?: return
        // The float window needs something playing here.
        if (!svc.currentState().running) { toast(getString(R.string.room_not_started)); return }
        // Without the overlay permission, the settings screen is opened and nothing else happens.
        if (!svc.hasOverlayPermission()) { toast(getString(R.string.perm_overlay)); Ui.openOverlayPermission(this); return }
        // If the service cannot show the overlay, the app stays in the foreground.
        if (!svc.showOverlay()) return
        moveTaskToBack(true)
    }

    /** 按播放服务的状态渲染直播页：这场在本机播、在开播、在别处（服务器上）播，还是没播。 */
    fun renderServiceButtons(s: PlaybackService.PlayerState) {
        val t = task
        // here: this task is playing on this phone. startingHere: this task is being started here.
        // remote: not here, and the loaded task reports running either through live.running or
        // through a running status that is not stale.
        val here = s.running && s.taskId == taskId
        val startingHere = s.starting && s.startTaskId == taskId
        val remote = !here && t != null && (t.live?.running == true || (!t.stale && t.status == "running"))
        // Start is hidden while this task is playing or starting here. It reads "join" when the
        // task is running elsewhere.
        Ui.setVisible(b.btnLiveStart, !here && !startingHere)
        b.btnLiveStart.isEnabled = !startBox
        b.btnLiveStart.setText(if (remote) R.string.join_here else R.string.start)
        Ui.setVisible(b.btnLivePause, here)
        b.btnLivePause.setText(if (s.paused) R.string.resume else R.string.pause)
        // Stop is offered in all three active cases, and is disabled while this page's stop is
        // pending.
        Ui.setVisible(b.btnLiveStop, here || startingHere || remote)
        b.btnLiveStop.isEnabled = !internalStopping
        b.btnLiveStop.setText(if (internalStopping) R.string.stopping else R.string.stop)
        Ui.setVisible(b.btnLiveFloat, here)
        Ui.setVisible(b.badgeStart, startBox || startingHere)
        // The service's step text is shown only for this task's start; otherwise the generic
        // starting label is shown.
        b.badgeStart.text = s.startStep.takeIf { startingHere && it.isNotEmpty() } ?: getString(R.string.starting)
        // Priority: playing here, then starting here, then remote, then idle.
        when {
            here -> Ui.badge(b.badgeStatus, if (s.paused) Ui.Live.PAUSED else Ui.Live.LIVE)
            startingHere -> Ui.badge(b.badgeStatus, Ui.Live.PAUSED, getString(R.string.starting))
            remote -> Ui.badge(b.badgeStatus, Ui.Live.LIVE, getString(R.string.backend_live))
            else -> Ui.badge(b.badgeStatus, Ui.Live.IDLE)
        }
        // The counters show only for local play; otherwise they show placeholders or zero.
        b.txtClock.text = if (here) Ui.clock(s.elapsedMs) else "--:--:--"
        b.txtWords.text = Ui.num(if (here) s.playedWords else 0)
        b.txtItems.text = Ui.num(if (here) s.playCount else 0)
        // The script position appears as index/total, for example 3/20, and only when there are
        // anchor scripts.
        b.txtScript.text = if (here && s.anchorTotal > 0) "${s.anchorIndex}/${s.anchorTotal}" else "-"
        // 电脑播放页地址：这场在本机播时取一次
        val svc = playback
        // The play URL is fetched at most once while here stays true. playUrlAsked is set before
        // the call, so repeated renders do not fetch again.
        if (here && svc != null && !playUrlAsked) {
            playUrlAsked = true
            // The card's visibility is updated inside the callback because the URL arrives after
            // this render has finished.
            svc.fetchPlayUrl { url -> PlayUrlHintHandler(svc, this).invoke(url); Ui.setVisible(b.cardLiveHint, playUrl != null) }
        }
        // Leaving local play clears the URL and allows a new fetch the next time.
        if (!here) { playUrlAsked = false; playUrl = null }
        Ui.setVisible(b.cardLiveHint, here && playUrl != null)
        if (here && s.danmakuLinked) hint(b.txtDanmakuHint, getString(R.string.danmaku_connected), R.color.ok)
        // When this task is not playing here, the seen count jumps to the current total. Danmaku
        // from other tasks are then skipped instead of being dumped into this feed later.
        if (here && svc != null) collectFeed(s, svc) else feedDanmakuSeen = s.danmakuCount   // 别的场次的弹幕不进本页
        renderFeed()
    }

    /** 把播放服务新播出的台词和新到的弹幕按到达顺序记进动态（最多 200 条）。 */
    private fun collectFeed(s: PlaybackService.PlayerState, svc: PlaybackService) {
        // A line is added only when the spoken content changes, so repeated states for the same
        // line add it once.
        if (s.currentContent.isNotEmpty() && s.currentContent != feedLastContent) {
            feedLastContent = s.currentContent
            feed.add("[播] ${s.currentContent}")
        }
        // New entries are the count increase, limited to what the buffer holds. For example, seen
        // 30, count 45 and 10 buffered gives 10; a count below seen gives 0.
        val fresh = (s.danmakuCount - feedDanmakuSeen).coerceIn(0, svc.danmakuFeed.size)
        for (d in svc.danmakuFeed.takeLast(fresh)) {
            // Format is "nickname：content". If both are null the event type is shown; if one is
            // null, the other is shown alone.
            feed.add("[弹幕] " + listOfNotNull(d.nickname, d.content).joinToString("：").ifEmpty { d.type })
        }
        feedDanmakuSeen = s.danmakuCount
        // The oldest lines are removed first, so the feed holds at most 200.
        while (feed.size > 200) feed.removeAt(0)
    }

    private fun renderFeed() {
        Ui.setVisible(b.txtFeedEmpty, feed.isEmpty())
        Ui.setVisible(b.txtFeed, feed.isNotEmpty())
        // The whole feed is re-joined on every render.
        b.txtFeed.text = feed.joinToString("\n")
    }

    fun toast(s: String) = Toast.makeText(this, s, Toast.LENGTH_SHORT).show()

    // ---- 脚本、关键词回复、未回答问题 ----

    /** 脚本子页当前的脚本类型：anchor 主播脚本 / interrupt 插播脚本 */
    private var scriptType = "anchor"

    /** 脚本、关键词两页的子标签和按钮，在 onCreate 里接上。 */
    private fun bindScriptsAndKeywords() {
        b.tabScriptAnchor.setOnClickListener { setScriptType("anchor") }
        b.tabScriptInterrupt.setOnClickListener { setScriptType("interrupt") }
        b.tabKwChat.setOnClickListener { setKeywordSub(0) }
        b.tabKwUnanswered.setOnClickListener { setKeywordSub(1) }
        // The initial highlight matches scriptType's starting value, "anchor".
        paintSub(listOf(b.tabScriptAnchor to b.indScriptAnchor, b.tabScriptInterrupt to b.indScriptInterrupt), 0)
        // The keyword page opens on its chat sub-page.
        setKeywordSub(0)
        b.btnAddScript.setOnClickListener { addScripts() }
        b.btnClearScripts.setOnClickListener { confirmClearScripts() }
        b.btnGen.setOnClickListener { generateScripts() }
        b.btnSuggestDir.setOnClickListener { suggestDirections() }
        b.btnAddKeyword.setOnClickListener { addKeyword() }
        b.btnGenReply.setOnClickListener { generateReply() }
        b.btnAiFaq.setOnClickListener { suggestFaqs() }
        b.btnRefreshUnanswered.setOnClickListener { loadUnanswered() }
    }

    /** 子标签：选中的一项高亮，指示条只在它下面显示。 */
    private fun paintSub(tabs: List<Pair<TextView, View>>, selected: Int) {
        // The tab and its indicator are painted together. Indicators use INVISIBLE so the row
        // height does not change.
        tabs.forEachIndexed { i, (tab, ind) ->
            tab.isSelected = i == selected
            tab.setTextColor(ContextCompat.getColor(this, if (i == selected) R.color.brand else R.color.text_2))
            ind.visibility = if (i == selected) View.VISIBLE else View.INVISIBLE
        }
    }

    private fun setScriptType(type: String) {
        scriptType = type
        // Switching type repaints the sub-tabs and reloads the list for that type.
        paintSub(listOf(b.tabScriptAnchor to b.indScriptAnchor, b.tabScriptInterrupt to b.indScriptInterrupt),
            if (type == "anchor") 0 else 1)
        loadScripts()
    }

    private fun setKeywordSub(i: Int) {
        paintSub(listOf(b.tabKwChat to b.indKwChat, b.tabKwUnanswered to b.indKwUnanswered), i)
        // Two sub-pages; only the selected one is visible.
        Ui.setVisible(b.pageKwChat, i == 0)
        Ui.setVisible(b.pageUnanswered, i == 1)
    }

    // ---- 脚本 ----

    /** 拉当前类型的脚本，按类型 → 权重排好后逐行列出。 */
    fun loadScripts() {
        // The type is captured before the request, so a late response can be compared with the
        // type selected when it arrives.
        val type = scriptType
        api.listScripts(taskId) { r ->
            runOnUiThread {
                // 切换了类型的旧结果不再显示
                if (type != scriptType) return@runOnUiThread
                r.onSuccess { all ->
                    renderScripts(all.filter { it.script_type == type }
                        .sortedWith(compareBy(ScriptTypeSelector, ScriptSortOrderSelector)))
                }
                // Failures show a toast. Success and failure are handled separately, so nothing is
                // rendered on failure.
                r.exceptionOrNull()?.let { toast("脚本加载失败：${it.message}") }
            }
        }
    }

    private fun renderScripts(list: List<Script>) {
        // The list is rebuilt from scratch on each load.
        b.listScripts.removeAllViews()
        b.txtScriptHead.text = getString(R.string.scripts_list_title, list.size)
        // A warning is shown while the loaded task's status is running.
        Ui.setVisible(b.txtScriptWarn, task?.status == "running")
        b.txtScriptsEmpty.text = getString(
            if (scriptType == "anchor") R.string.scripts_empty else R.string.interrupt_scripts_empty)
        Ui.setVisible(b.txtScriptsEmpty, list.isEmpty())
        Ui.setVisible(b.btnClearScripts, list.isNotEmpty())
        list.forEachIndexed { i, s ->
            val row = ItemScriptBinding.inflate(layoutInflater, b.listScripts, false)
            row.txtIndex.text = (i + 1).toString()
            row.txtContent.text = s.content
            row.btnEditScript.setOnClickListener { editScript(s) }
            row.btnDeleteScript.setOnClickListener {
                // Deletion runs only after confirmation. The result goes to
                // DeleteScriptResultHandler.
                confirm(getString(R.string.delete_confirm)) { api.deleteScript(s.id, DeleteScriptResultHandler(this)) }
            }
            b.listScripts.addView(row.root)
        }
    }

    /** 手动添加：一行一条，可一次加多条。 */
    private fun addScripts() {
        // Each non-blank line, trimmed, becomes its own script. For example, "a\n\n b " adds
        // ["a","b"].
        formDialog(getString(R.string.add_script), listOf(getString(R.string.manual_add_lines) to ""), multiLine = true) { (text) ->
            val lines = text.lines().map { it.trim() }.filter { it.isNotEmpty() }
            // Returning false keeps the dialog open so the user can correct the text.
            if (lines.isEmpty()) { toast("脚本内容不能为空"); return@formDialog false }
            // Scripts are added under the type currently selected.
            api.addScript(taskId, scriptBody(lines), AddScriptResultHandler(this))
            true
        }
    }

    /** 新增脚本的请求体：类型 + 一条或多条正文 */
    private fun scriptBody(lines: List<String>) =
        JSONObject().put("script_type", scriptType).put("contents", JSONArray(lines))

    private fun editScript(s: Script) {
        // The single field has an empty hint and starts with the script's text.
        formDialog(getString(R.string.edit), listOf("" to s.content), multiLine = true) { (text) ->
            val content = text.trim()
            if (content.isEmpty()) { toast("脚本内容不能为空"); return@formDialog false }
            api.updateScript(s.id, content, EditScriptResultHandler(this))
            true
        }
    }

    private fun confirmClearScripts() {
        confirm(getString(R.string.clear_scripts_confirm)) {
            // Only scripts of the current type are cleared.
            api.clearScripts(taskId, scriptType, ClearScriptsResultHandler(this))
        }
    }

    // ---- AI 生成脚本 ----

    private fun generateScripts() {
        // A blank, non-numeric or non-positive count falls back to 10. For example, "0" gives 10.
        val count = b.editGenCount.text.toString().trim().toIntOrNull()?.takeIf { it > 0 } ?: 10
        // The type is captured so generated scripts are previewed, and later added, under the type
        // active when the request was sent.
        val type = scriptType
        // The button's own label is saved so it can be restored after the request.
        val label = b.btnGen.text
        b.btnGen.isEnabled = false
        b.btnGen.text = getString(R.string.gen_scripting)
        api.generateScripts(taskId, count, b.editDirections.text.toString().trim(), type) { r ->
            runOnUiThread {
                b.btnGen.isEnabled = true
                b.btnGen.text = label
                r.onSuccess { (items, provider) ->
                    if (items.isEmpty()) toast(getString(R.string.gen_script_empty))
                    else previewScripts(items, provider, type)
                }
                r.exceptionOrNull()?.let { toast(getString(R.string.gen_script_failed, it.message ?: "")) }
            }
        }
    }

    /** 生成结果的预览：默认全选，勾掉不要的再加入。 */
    private fun previewScripts(items: List<GeneratedScript>, provider: String, type: String) {
        // checks[i] belongs to items[i], and the add button relies on that to pick the entries.
        val checks = ArrayList<CheckBox>()
        val box = pickList()
        items.forEachIndexed { i, g ->
            val row = ItemPreviewCheckBinding.inflate(layoutInflater, box, false)
            row.txtPickTitle.text = "${i + 1}"
            row.txtPickBody.text = g.content
            row.txtPickSub.text = g.direction.orEmpty()
            Ui.setVisible(row.txtPickSub, g.direction != null)
            row.root.setOnClickListener { row.chkPick.toggle() }
            row.chkPick.isChecked = true
            checks.add(row.chkPick)
            box.addView(row.root)
        }
        // The add button gets a null listener and is rebound after show(). With the default
        // listener, the dialog would close even when nothing is checked.
        val dlg = AlertDialog.Builder(this)
            .setTitle(getString(R.string.gen_preview, items.size))
            .setMessage(if (provider == "mock") getString(R.string.gen_script_mock) else null)
            .setView(scrollOf(box))
            .setPositiveButton(R.string.ai_faq_add, null)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        val ok = dlg.getButton(AlertDialog.BUTTON_POSITIVE)
        ok.setOnClickListener {
            // Only the text of the checked items is sent.
            val picked = items.filterIndexed { i, _ -> checks[i].isChecked }.map { it.content }
            if (picked.isEmpty()) { toast("请至少勾选一条"); return@setOnClickListener }
            // Disabled to block repeat adds while the request is pending. The handler receives the
            // button and the dialog.
            ok.isEnabled = false
            api.addScript(taskId, JSONObject().put("script_type", type).put("contents", JSONArray(picked)),
                PreviewScriptsResultHandler(this, ok, picked, dlg))
        }
    }

    /** AI 建议讲解方向，选中的一条填进方向输入框。 */
    private fun suggestDirections() {
        val label = b.btnSuggestDir.text
        b.btnSuggestDir.isEnabled = false
        b.btnSuggestDir.text = getString(R.string.dir_suggesting)
        api.suggestDirections(taskId) { r ->
            runOnUiThread {
                b.btnSuggestDir.isEnabled = true
                b.btnSuggestDir.text = label
                r.onSuccess { (dirs, provider) ->
                    if (dirs.isEmpty()) { toast(getString(R.string.dir_suggest_failed, "")); return@onSuccess }
                    // On the mock path a toast is shown, and the list still opens.
                    if (provider == "mock") toast(getString(R.string.dir_mock))
                    AlertDialog.Builder(this)
                        .setTitle(R.string.dir_suggested)
                        .setItems(dirs.toTypedArray()) { _, i -> b.editDirections.setText(dirs[i]) }
                        .setNegativeButton(android.R.string.cancel, null)
                        .show()
                }
                r.exceptionOrNull()?.let { toast(getString(R.string.dir_suggest_failed, it.message ?: "")) }
            }
        }
    }

    // ---- 关键词回复 ----

    fun loadKeywords() {
        api.listKeywords(taskId) { r ->
            runOnUiThread {
                // Renders on success and shows a toast on failure; the two are checked separately.
                r.onSuccess { renderKeywords(it) }
                r.exceptionOrNull()?.let { toast("关键词加载失败：${it.message}") }
            }
        }
    }

    private fun renderKeywords(list: List<Keyword>) {
        b.listKeywords.removeAllViews()
        // var because each successful toggle adjusts it, which keeps the header right without
        // reloading.
        var enabledCount = list.count { it.enabled } // 服务器已接受的启用数
        b.txtKeywordsHead.text = getString(R.string.keywords_count, list.size, enabledCount)
        Ui.setVisible(b.txtKeywordsEmpty, list.isEmpty())
        for (kw in list) {
            val row = ItemKeywordBinding.inflate(layoutInflater, b.listKeywords, false)
            row.txtKeyword.text = kw.keyword
            row.txtKeywordReply.text = kw.reply
            row.swKeyword.isChecked = kw.enabled
            // 服务器上的当前状态；回滚把开关拨回它时不再发请求
            var shown = kw
            // If the switch already matches the server state, nothing is sent. This is what stops
            // a rollback from sending another request.
            row.swKeyword.setOnCheckedChangeListener { _, on ->
                if (on == shown.enabled) return@setOnCheckedChangeListener
                val before = shown
                // shown is updated optimistically before the request, so a quick second toggle is
                // compared with the new value.
                shown = kw.copy(enabled = on)
                val done = KeywordToggleResultHandler(this, row.swKeyword, before)
                api.updateKeyword(kw.id, JSONObject().put("enabled", if (on) 1 else 0)) { res ->
                    runOnUiThread {
                        // On failure, shown is restored before done runs, so a switch set back to
                        // before.enabled matches shown and sends nothing.
                        if (res.isFailure) shown = before
                        else { enabledCount += if (on) 1 else -1; b.txtKeywordsHead.text = getString(R.string.keywords_count, list.size, enabledCount) }
                        done(res)
                    }
                }
            }
            row.root.setOnClickListener { editKeyword(kw) }
            row.root.setOnLongClickListener { deleteKeyword(kw); true }
            b.listKeywords.addView(row.root)
        }
    }

    private fun addKeyword() {
        val k = b.editKeyword.text.toString().trim()
        val reply = b.editKeywordReply.text.toString().trim()
        // Both fields must be non-empty after trimming.
        if (k.isEmpty() || reply.isEmpty()) { toast("关键词和回复都要填写"); return }
        b.btnAddKeyword.isEnabled = false
        api.addKeyword(taskId, k, reply) { r ->
            runOnUiThread {
                b.btnAddKeyword.isEnabled = true
                r.onSuccess {
                    // The inputs are cleared and the list reloaded only on success, so text
                    // survives a failed add.
                    b.editKeyword.setText("")
                    b.editKeywordReply.setText("")
                    toast(getString(R.string.saved))
                    loadKeywords()
                }
                r.exceptionOrNull()?.let { toast("添加失败：${it.message}") }
            }
        }
    }

    /** 点一行：改问题和回复；“删除”按钮同长按。 */
    private fun editKeyword(kw: Keyword) {
        // The neutral button deletes the keyword through the same confirmation as a long press.
        formDialog(getString(R.string.edit),
            listOf(getString(R.string.keyword_hint) to kw.keyword, getString(R.string.keyword_reply_hint) to kw.reply),
            neutral = getString(R.string.delete) to { deleteKeyword(kw) }) { (k, reply) ->
            if (k.isBlank() || reply.isBlank()) { toast("关键词和回复都要填写"); return@formDialog false }
            api.updateKeyword(kw.id, JSONObject().put("keyword", k.trim()).put("reply", reply.trim()),
                EditKeywordResultHandler(this))
            true
        }
    }

    private fun deleteKeyword(kw: Keyword) =
        confirm(getString(R.string.delete_confirm)) { api.deleteKeyword(kw.id, DeleteKeywordResultHandler(this)) }

    /** AI 为输入框里的问题写回复，选中的一条填进回复框。 */
    private fun generateReply() {
        val q = b.editKeyword.text.toString().trim()
        // A reply needs the question box filled.
        if (q.isEmpty()) { toast(getString(R.string.ai_reply_need_kw)); return }
        b.btnGenReply.isEnabled = false
        api.generateKeywordReply(taskId, q) { r ->
            runOnUiThread {
                b.btnGenReply.isEnabled = true
                // Choosing an item replaces the reply box text; cancelling leaves it unchanged.
                r.onSuccess { replies ->
                    AlertDialog.Builder(this)
                        .setTitle(R.string.ai_reply_title)
                        .setItems(replies.toTypedArray()) { _, i -> b.editKeywordReply.setText(replies[i]) }
                        .setNegativeButton(android.R.string.cancel, null)
                        .show()
                }
                r.exceptionOrNull()?.let { toast(getString(R.string.ai_reply_failed, it.message ?: "")) }
            }
        }
    }

    /** AI 常见问答：预览勾选后批量加入关键词回复。 */
    private fun suggestFaqs() {
        val label = b.btnAiFaq.text
        b.btnAiFaq.isEnabled = false
        b.btnAiFaq.text = getString(R.string.gen_scripting)
        // Ten suggestions are requested.
        api.suggestKeywords(taskId, 10) { r ->
            runOnUiThread {
                b.btnAiFaq.isEnabled = true
                b.btnAiFaq.text = label
                r.onSuccess { (items, provider) ->
                    if (items.isEmpty()) toast(getString(R.string.ai_faq_none)) else previewFaqs(items, provider)
                }
                r.exceptionOrNull()?.let { toast(getString(R.string.ai_reply_failed, it.message ?: "")) }
            }
        }
    }

    private fun previewFaqs(items: List<FaqSuggestion>, provider: String) {
        val checks = ArrayList<CheckBox>()
        val box = pickList()
        // Rows start checked, and checks keeps the same order as items.
        for (f in items) {
            val row = ItemPreviewCheckBinding.inflate(layoutInflater, box, false)
            row.txtPickTitle.text = f.keyword
            row.txtPickBody.text = f.reply
            Ui.setVisible(row.txtPickSub, false)
            row.root.setOnClickListener { row.chkPick.toggle() }
            row.chkPick.isChecked = true
            checks.add(row.chkPick)
            box.addView(row.root)
        }
        // The mock notice goes on its own line after the help text.
        val help = getString(R.string.ai_faq_help) + if (provider == "mock") "\n" + getString(R.string.ai_faq_mock) else ""
        val dlg = AlertDialog.Builder(this)
            .setTitle(R.string.ai_faq_title)
            .setMessage(help)
            .setView(scrollOf(box))
            .setPositiveButton(R.string.ai_faq_add, null)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        val ok = dlg.getButton(AlertDialog.BUTTON_POSITIVE)
        ok.setOnClickListener {
            // Whole suggestion objects are sent, not only their text.
            val picked = items.filterIndexed { i, _ -> checks[i].isChecked }
            if (picked.isEmpty()) { toast("请至少勾选一条"); return@setOnClickListener }
            // Disabled so the same import is not sent twice while the request is pending.
            ok.isEnabled = false
            api.importKeywords(taskId, picked, PreviewFaqsResultHandler(this, ok, dlg))
        }
    }

    // ---- 未回答问题 ----

    fun loadUnanswered() {
        api.listUnanswered(taskId) { r ->
            runOnUiThread {
                r.onSuccess { renderUnanswered(it) }
                r.exceptionOrNull()?.let { toast("未回答问题加载失败：${it.message}") }
            }
        }
    }

    private fun renderUnanswered(list: List<Unanswered>) {
        b.listUnanswered.removeAllViews()
        b.txtUnansweredHead.text = getString(R.string.unanswered_count, list.size)
        Ui.setVisible(b.txtUnansweredEmpty, list.isEmpty())
        // The date has no year and is formatted in the device's time zone.
        val fmt = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
        for (q in list) {
            val row = ItemUnansweredBinding.inflate(layoutInflater, b.listUnanswered, false)
            row.txtQuestion.text = q.content
            // Parts that are null are dropped: a missing nickname, a lastSeen of 0 or below, or an
            // unknown reason.
            row.txtQuestionMeta.text = listOfNotNull(
                getString(R.string.asked_times, q.hits),
                q.nickname,
                if (q.lastSeen > 0) fmt.format(Date(q.lastSeen)) else null,
                reasonLabel(q.reason),
            ).joinToString(" · ")
            row.btnAnswerQuestion.setOnClickListener { answerQuestion(q) }
            row.btnDeleteQuestion.setOnClickListener {
                confirm(getString(R.string.delete_confirm)) {
                    // The server needs both the task id and the question id.
                    api.deleteUnanswered(taskId, q.id, DeleteQuestionResultHandler(this))
                }
            }
            b.listUnanswered.addView(row.root)
        }
    }

    /** 没答上的原因：服务端给的代号转成文字，不认识的不显示。 */
    private fun reasonLabel(reason: String): String? = when (reason) {
        "no_capability" -> getString(R.string.reason_no_capability)
        "generate_failed" -> getString(R.string.reason_generate_failed)
        "throttled" -> getString(R.string.reason_throttled)
        "partial" -> getString(R.string.reason_partial)
        else -> null
    }

    /** 回答：问题（可改写成关键词）+ 回复，提交后它成为一条关键词回复。 */
    private fun answerQuestion(q: Unanswered) {
        // The question text is pre-filled as the keyword, and the answer starts empty.
        formDialog(getString(R.string.answer_it),
            listOf(getString(R.string.keyword_question) to q.content, getString(R.string.answer_hint) to "")) { (k, reply) ->
            if (k.isBlank() || reply.isBlank()) { toast("关键词和回复都要填写"); return@formDialog false }
            // The trimmed keyword and reply go to the server together.
            api.answerUnanswered(taskId, q.id, k.trim(), reply.trim(), AnswerQuestionResultHandler(this))
            true
        }
    }

    // ---- 对话框 ----

    private fun confirm(message: String, onYes: () -> Unit) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> onYes() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** 输入对话框：每项 (提示, 初值) 一个输入框；[onOk] 返回 false 时不关（输入被拒）。 */
    private fun formDialog(
        title: String,
        fields: List<Pair<String, String>>,
        multiLine: Boolean = false,
        neutral: Pair<String, () -> Unit>? = null,
        onOk: (List<String>) -> Boolean,
    ) {
        // 20 dp converted to pixels for the dialog padding.
        val pad = (20 * resources.displayMetrics.density).toInt()
        val box = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(pad, pad / 2, pad, 0) }
        val edits = fields.map { (hint, value) ->
            EditText(this).apply {
                this.hint = hint
                setText(value)
                // The multi-line option applies to every field in the dialog.
                if (multiLine) { minLines = 3; gravity = Gravity.TOP or Gravity.START }
                box.addView(this)
            }
        }
        val builder = AlertDialog.Builder(this)
            .setTitle(title)
            .setView(box)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null)
        // The neutral button closes the dialog and runs its action without validation.
        neutral?.let { (label, act) -> builder.setNeutralButton(label) { _, _ -> act() } }
        val dlg = builder.show()
        // Rebound after show() so the positive button closes the dialog only when onOk accepts the
        // input.
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            if (onOk(edits.map { it.text.toString() })) dlg.dismiss()
        }
    }

    private fun pickList() = LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        // The same 20 dp side padding as formDialog.
        val pad = (20 * resources.displayMetrics.density).toInt()
        setPadding(pad, 0, pad, 0)
    }

    /**
     * Wraps the checkbox list so long previews scroll inside the dialog.
     */
    private fun scrollOf(v: View) = ScrollView(this).apply { addView(v) }

    companion object {
        // 语速条：0.5 到 2.0，每格 0.1
        private const val SPEED_MIN = 0.5
        private const val SPEED_STEP = 0.1
        /**
         * 0.5 + 15 × 0.1 = 2.0, so the bar's maximum is the top of the speed range.
         */
        private const val SPEED_STEPS = 15
    }
}
