/*
 * Runs a foreground Android service that plays a live session's lines out loud. It opens the
 * session on the server, listens on a server-sent event stream for lines, plays them one at a time
 * through ExoPlayer, reports each one as played, and mirrors the resulting PlayerState to a
 * listener, an ongoing notification and an optional floating window. Every state change goes
 * through emit, which stores the snapshot and then redraws all three outputs. Start, stop, cancel,
 * restart and session-loss paths bump liveToken and set stopRequested and stoppedTaskId, so late
 * replies from an older attempt can be told apart and dropped. Api callbacks are moved onto the
 * main thread with onMain or mainHandler before they touch state, and many branch decisions are
 * handed to small handler objects that receive this service.
 */
@file:Suppress("DEPRECATION")  // ExoPlayer 2.x 整体标了弃用（改名 media3），这里用的就是 2.19.1

package com.misafen.service

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.misafen.R
import com.misafen.data.Api
import com.misafen.data.Auth
import com.misafen.data.DanmakuEvent
import com.misafen.data.PlayItem
import com.misafen.data.Task
import com.misafen.databinding.FloatWindowBinding
import com.misafen.ui.Ui
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * 直播播放服务：前台服务 + 通知 + 悬浮窗。
 * 开播 → SSE 收台词 → ExoPlayer 逐条播放 → 上报已播 → 状态推给界面、通知和悬浮窗。
 * 每一步的分支写成 service/ 下的小类，这里在对应的位置交给它们。
 */
class PlaybackService : Service() {

    /** 界面看到的播放状态。DoStartTask 按位置写前九个字段，顺序不能动。 */
    data class PlayerState(
        val running: Boolean = false,
        val paused: Boolean = false,
        val taskId: String = "",
        val taskName: String = "",
        val playedWords: Int = 0,
        val playCount: Int = 0,
        val anchorIndex: Int = 0,
        val anchorTotal: Int = 0,
        val currentContent: String = "",
        val lastError: String = "",
        val playSpeed: Double = 1.0,
        val hasMoreItems: Boolean? = null,
        val latency: String = "",
        val bufferedSegs: Int = 0,
        val startNanos: Long = 0L,
        val tickNanos: Long = 0L,
        val elapsedMs: Long = 0L,
        val buffering: Boolean = false,
        val playVol: Float? = null,
        val streamName: String = "",
        val countdown: String = "",
        val runStartedAt: Long? = null,
        val videoName: String = "",
        val pauseReason: String = "",
        val pauseDetail: String = "",
        val danmakuLinked: Boolean = false,
        val danmakuCount: Int = 0,
        val starting: Boolean = false,
        val startTaskId: String? = null,
        val startTaskName: String = "",
        val startStep: String = "",
    )

    /** 本场本机的累计量：播完的条数、字数，播不了的条数 */
    class PlaybackTick {
        /**
         * Local counters for the current session. items and words grow only on lines that finished
         * without error, and failed grows on lines that could not play. handleEvent replaces the
         * whole tick on every `state` event and resetPlayback replaces it on teardown, so it only
         * counts what happened since the server last sent its own totals.
         */
        var items = 0
        var words = 0
        var failed = 0
    }

    /**
     * Hands out the service object itself, so a bound client in the same process calls its methods
     * directly rather than through IPC.
     */
    inner class LocalBinder : Binder() {
        fun service(): PlaybackService = this@PlaybackService
    }

    private val binder = LocalBinder()
    /**
     * Main-looper handler used for the clock, the SSE reconnect, the start watchdogs and for
     * moving callbacks onto the main thread. onDestroy removes every callback and message it
     * holds.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    lateinit var api: Api
        private set

    /**
     * Assigned only inside emit, so every change also reaches the listener, the overlay and the
     * notification.
     */
    var state = PlayerState()
        private set
    var stateListener: ((PlayerState) -> Unit)? = null
        private set

    // ---- 开播/停播的代次与标记：让旧的开播、停止回包碰不到新的一场 ----
    var liveToken = 0
    /**
     * liveToken, declared just above, is the generation counter: start, autoAdopt, cancel, stop,
     * restart, session loss and server stop all increment it, and callbacks that captured an older
     * value drop their result. stopRequested is set by cancel, stop and session loss, and cleared
     * by startLive, restartLive and autoAdopt. While it is set, canWriteLive returns false for
     * every task.
     */
    var stopRequested = false
    var stopping = false
    /**
     * The task the user or server stopped. canWriteLive rejects only this id, so a different task
     * can still be attached.
     */
    var stoppedTaskId: String? = null
    /**
     * Id passed to doStart until that start is answered. It is cleared on attach, on a failed
     * finish, and by cancel, stop and session loss. cancelStart and stopLive prefer it when they
     * pick which server task to stop.
     */
    var startTaskIdInFlight: String? = null
    var currentTaskId: String? = null
    var resuming = false
    /**
     * True from a pause or resume request until clearPauseInflight or teardown. While it is true,
     * renderOverlay keeps the pause/resume toggle disabled, so the request cannot be sent twice.
     */
    private var pauseInflight = false

    // ---- 播放 ----
    private val playerLazy = lazy { ExoPlayer.Builder(this).build().also { it.addListener(playerListener) } }
    /**
     * Created on first access, with the listener attached exactly once. onDestroy checks
     * playerLazy so it never builds a player just to release it.
     */
    val player: ExoPlayer by playerLazy
    var currentPlay: PlayItem? = null
    /** 暂停期间到的下一条，继续时先播它 */
    var pendingItem: PlayItem? = null
    /**
     * FIFO of lines waiting behind currentPlay or pendingItem. itemDone takes the next line from
     * the front.
     */
    private val queue = ArrayDeque<PlayItem>()
    var tick = PlaybackTick()
    var audioRole = "audio"
    var lastPlayUrl: String? = null

    // ---- SSE ----
    @Volatile var sseGen = 0
    /**
     * The live subscription. sseGen, declared just above and marked volatile for cross-thread
     * reads, is bumped on every connect and disconnect. Each subscription's handler is built with
     * its generation, so events from a replaced stream can be recognised as stale.
     */
    private var sse: Api.SseSubscription? = null
    private var sseTaskId: String? = null
    /**
     * Reconnects only if the remembered stream task is still the current task and no stop was
     * requested. A stop or task switch between the error and the retry therefore makes the retry a
     * no-op.
     */
    private val reconnect = Runnable { sseTaskId?.let { if (it == currentTaskId && !stopRequested) connectSse(it) } }

    /** 收到的弹幕，给任务页的实时动态用（最多留 200 条） */
    val danmakuFeed = ArrayList<DanmakuEvent>()

    // ---- 悬浮窗 ----
    private var overlay: FloatWindowBinding? = null
    /**
     * true shows the full panel and false shows only the bubble. showOverlay resets it to true.
     */
    private var overlayExpanded = true
    val fStop: Button? get() = overlay?.fStop
    val fDanmakuSwitch: Switch? get() = overlay?.fDanmakuSwitch
    val fDanmakuLast: TextView? get() = overlay?.fDanmakuLast
    /**
     * Task the floating window's start button will use, loaded by loadFloatTask. The three fields
     * below drive its loading, error and busy display.
     */
    var floatTask: Task? = null
    var floatTaskLoading = false
    var floatTaskError = ""
    var floatStartBusy = false

    /**
     * The last title/text pair that was posted. The clock emits every second while running, so
     * without this check the notification would be re-posted every second.
     */
    private var shownNotification: Pair<String, String>? = null

    /** 每秒走一次直播时钟（暂停不计） */
    private val clock = object : Runnable {
        // Adds the wall time since the previous tick to elapsedMs, unless the session is paused or
        // has no baseline yet (tickNanos of 0). tickNanos is always moved to now, so paused time
        // is never added after a resume. Example: tickNanos at 10.0 s and now at 11.2 s, not
        // paused, adds 1200 ms. The clock reschedules itself even when idle.
        override fun run() {
            val s = state
            if (s.running) {
                val now = System.nanoTime()
                val add = if (s.paused || s.tickNanos == 0L) 0L else (now - s.tickNanos) / 1_000_000
                emit(s.copy(elapsedMs = s.elapsedMs + add, tickNanos = now))
            }
            mainHandler.postDelayed(this, 1000)
        }
    }

    /**
     * Both a natural end and an error close the current line through itemDone. A null message
     * means the line played successfully, and a non-null one means it failed.
     */
    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_ENDED) itemDone(null)
        }
        override fun onPlayerError(error: PlaybackException) {
            Log.w(TAG, "播放失败 ${currentPlay?.id}: ${error.errorCodeName} ${error.message}")
            itemDone(error.message ?: error.errorCodeName)
        }
    }

    /**
     * api must exist before resumeAfterRestart uses it. startForeground is called right away with
     * idle text, and the first clock tick runs one second later.
     */
    override fun onCreate() {
        super.onCreate()
        api = Api(this)
        instance = this
        // Session-loss handling is wired to this service. onDestroy unhooks it only if the hook is
        // still the same object.
        Auth.onSessionLostBackground = SessionLostStop
        createChannel()
        startForeground(NOTIFICATION_ID, buildNotification(getString(R.string.app_name), getString(R.string.float_idle_text)))
        mainHandler.postDelayed(clock, 1000)
        resumeAfterRestart()
    }

    /**
     * With sticky restart, the system recreates the service after it is killed, and onCreate's
     * resumeAfterRestart then tries to pick the session back up.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        mainHandler.removeCallbacksAndMessages(null)
        disconnectSse()
        hideOverlay()
        // Releases the player only if it was ever created.
        if (playerLazy.isInitialized()) player.release()
        if (Auth.onSessionLostBackground === SessionLostStop) Auth.onSessionLostBackground = null
        if (instance === this) instance = null
        super.onDestroy()
    }

    // ===== 状态 =====

    fun currentState(): PlayerState = state

    fun setStateListener(l: ((PlayerState) -> Unit)?) { stateListener = l }

    /** 存下状态，告诉界面，刷新悬浮窗和通知 */
    fun emit(s: PlayerState) {
        // Order matters: the stored state is updated first, so the overlay and notification render
        // the same snapshot the listener got. For the title, starting wins over running: a state
        // with both set shows the starting text.
        state = s
        stateListener?.invoke(s)
        renderOverlay(s)
        val title = when {
            s.starting -> getString(R.string.starting)
            s.running && s.paused -> "已暂停"
            s.running -> "直播中"
            else -> getString(R.string.app_name)
        }
        val text = when {
            s.starting -> s.startTaskName
            s.running -> s.taskName
            else -> getString(R.string.float_idle_text)
        }
        updateNotification(title, text)
    }

    fun onMain(block: () -> Unit) {
        // Runs the block at once when already on the main thread, and otherwise queues it. So
        // callers cannot assume it has run when onMain returns.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    /** 这场还能不能写：用户已停的任务，迟到的开播/接入回包不再接 */
    fun canWriteLive(taskId: String?): Boolean = !stopRequested && (taskId == null || taskId != stoppedTaskId)

    // ===== 开播 =====

    /** 开播：先问本机在服务端还挂着哪场 → StartLiveBusyHandler（必要时停旧场）→ doStart */
    fun startLive(task: Task, onDone: (Result<Unit>) -> Unit = {}) {
        // A fresh generation cancels any older start or stop reply. The starting state is shown
        // before asking the server, and StartLiveBusyHandler decides whether to stop an old
        // session or go on to doStart.
        liveToken++
        stopRequested = false
        stoppedTaskId = null
        emit(state.copy(starting = true, startTaskId = task.id, startTaskName = task.name, startStep = "", lastError = ""))
        api.findLiveOnDevice(StartLiveBusyHandler(this, task, onDone))
    }

    /** 开不了：收起"开播中"，失败交给调用方 */
    fun failStart(msg: String, onDone: (Result<Unit>) -> Unit) {
        // Leaves liveToken untouched. It only clears the starting fields and reports the failure.
        emit(state.copy(starting = false, startTaskId = null, startStep = ""))
        onDone(Result.failure(IllegalStateException(msg)))
    }

    /** Api.startTask + 45 秒看门狗。先回来的一方作答（doStartAnswer 只答一次）。 */
    fun doStart(task: Task, onDone: (Result<Unit>) -> Unit) {
        // Timeline: if startTask has not answered after START_TIMEOUT_MS (45 s), the watchdog asks
        // the server whether this device is already live. It then arms guard for another
        // LOOKUP_TIMEOUT_MS, so the final failure comes at about 55 s. A reply from startTask
        // removes the watchdog. answered is shared by all three paths, so only the first answer
        // counts.
        val token = liveToken
        val answered = Ref.BooleanRef()
        startTaskIdInFlight = task.id
        // guard is declared before the watchdog that posts it and is assigned before the watchdog
        // is scheduled, so it is always set by the time the watchdog runs.
        lateinit var guard: Runnable
        val watchdog = Runnable {
            if (token != liveToken || answered.element) return@Runnable
            // 看门狗：问服务端这台设备是否已在播，有则接上，无则中止（DoStartTimeoutCheck）
            api.findLiveOnDevice { info -> onMain { if (!answered.element) DoStartTimeoutCheck(info, token, this, answered, finish(token, answered, guard, onDone)).invoke() } }
            mainHandler.postDelayed(guard, LOOKUP_TIMEOUT_MS)
        }
        // 连服务端也问不到：总超时，以失败结束
        guard = Runnable { DoStartTimeoutCallback(this, token, answered, finish(token, answered, null, onDone)).invoke(task.id to task.name) }
        // Scheduled before the request is sent, so even a synchronous failure from startTask finds
        // the watchdog there to remove.
        mainHandler.postDelayed(watchdog, START_TIMEOUT_MS)
        api.startTask(task.id) { r ->
            onMain {
                mainHandler.removeCallbacks(watchdog)
                DoStartTask(answered, r, token, this, task, finish(token, answered, guard, onDone)).invoke()
            }
        }
    }

    /** 一次开播的收尾：记下已答，撤掉看门狗，收起"开播中"（只在还是这一代时），再回调 */
    private fun finish(token: Int, answered: Ref.BooleanRef, guard: Runnable?, onDone: (Result<Unit>) -> Unit): (Result<Unit>) -> Unit = { r ->
        answered.element = true
        guard?.let { mainHandler.removeCallbacks(it) }
        if (token == liveToken) {
            // The shared finish marks the start answered and drops the pending guard. It clears
            // the starting fields only if no newer attempt has begun; a stale attempt still gets
            // its onDone. The in-flight id is kept on success, and the attach path clears it.
            if (r.isFailure) startTaskIdInFlight = null
            emit(state.copy(starting = false, startTaskId = null, startStep = ""))
        }
        onDone(r)
    }

    /** 接上服务端已在播的一场（不重新开播） */
    fun attachLive(task: Task, onDone: (Result<Unit>) -> Unit = AttachLiveIgnored) {
        // Refuses tasks the user already stopped. Otherwise it clears any earlier playback, makes
        // this task current and remembered in api.lastTaskId, seeds the counters from task.live
        // (zeros when absent), starts the stream and warms the play-URL cache.
        if (!canWriteLive(task.id)) { onDone(Result.failure(IllegalStateException("已停止"))); return }
        Log.i(TAG, "接上直播 ${task.id}")
        resetPlayback()
        currentTaskId = task.id
        startTaskIdInFlight = null
        api.lastTaskId = task.id
        val l = task.live
        val now = System.nanoTime()
        emit(state.copy(
            running = true, paused = l?.paused == true, taskId = task.id, taskName = task.name,
            playedWords = l?.playedWords ?: 0, playCount = l?.playCount ?: 0,
            anchorIndex = l?.anchorIndex ?: 0, anchorTotal = l?.anchorTotal ?: 0,
            currentContent = "", lastError = "", playSpeed = task.play_speed,
            startNanos = now, tickNanos = now, elapsedMs = l?.elapsedMs ?: 0L,
            runStartedAt = System.currentTimeMillis(), starting = false, startTaskId = null, startStep = "",
        ))
        connectSse(task.id)
        fetchPlayUrl { }
        onDone(Result.success(Unit))
    }

    /** 本机这场已在播 → true；否则看服务端这台设备是否在播这个任务，是则接上 */
    fun adoptIfRunning(task: Task, cb: (Boolean) -> Unit) {
        // Already playing this task locally is answered at once. Otherwise the server is asked
        // which session this device is running.
        if (state.running && currentTaskId == task.id) { AdoptIfRunningTrue(cb).invoke(); return }
        api.findLiveOnDevice { busy -> onMain(AdoptIfRunningCheck(busy, task, cb, this)) }
    }

    /** 列表发现服务端在播而本机空闲：取任务详情后接上（每次调用是新的一代） */
    fun autoAdopt(taskId: String, taskName: String) {
        // Skipped while running or starting. It opens a new generation and passes it to
        // AutoAdoptCallback so that callback can detect being overtaken.
        if (state.running || state.starting) return
        Log.i(TAG, "自动接上 $taskName")
        liveToken++
        stopRequested = false
        api.getTask(taskId, AutoAdoptCallback(this, liveToken))
    }

    /** 服务重建：上次的任务还在本机播着就接着播 */
    private fun resumeAfterRestart() {
        // Does nothing unless an earlier task id was saved. stopForSessionLost clears that id, so
        // a lost session is not resumed.
        val saved = api.lastTaskId ?: return
        resuming = true
        api.findLiveOnDevice { busy -> onMain(ResumeAfterRestart(this, busy, saved)) }
    }

    /** 取消进行中的开播 */
    fun cancelStart(onDone: (Result<Unit>) -> Unit = CancelStartIgnored) {
        // Picks the in-flight id first, then the starting id shown in state. It marks that task
        // stopped before aborting, so a late start reply cannot attach it, and then asks the
        // server to stop it in case it had already started.
        val id = startTaskIdInFlight ?: state.startTaskId
        liveToken++
        stopRequested = true
        stoppedTaskId = id
        startTaskIdInFlight = null
        api.abortStart()
        emit(state.copy(starting = false, startTaskId = null, startStep = ""))
        if (id == null) { onDone(Result.success(Unit)); return }
        // 后端可能已经开了：收回来
        api.stopTask(id) { r -> CancelStartLog(id).invoke(r); onMain { onDone(r) } }
    }

    // ===== 暂停 / 继续 / 停止 / 重开 =====

    fun pauseLive(onDone: (Result<Unit>) -> Unit = PauseLiveNoop) {
        // The toggle is disabled by redrawing before the request is sent.
        val id = currentTaskId
        if (id == null || !state.running) { PauseLiveNotPlaying(onDone).invoke(); return }
        pauseInflight = true
        renderOverlay(state)
        api.pauseTask(id) { r -> onMain(PauseLiveFinish(this, r, onDone)) }
    }

    /**
     * On success the line that arrived while paused starts first (startItem makes it currentPlay),
     * and then playback continues. onDone always gets the result.
     */
    fun resumeLive(onDone: (Result<Unit>) -> Unit = ResumeLiveNoop) {
        val id = currentTaskId
        if (id == null || !state.running) { ResumeLiveNotPlaying(onDone).invoke(); return }
        pauseInflight = true
        renderOverlay(state)
        api.resumeTask(id, cb = ResumeLiveResultHandler(this, null) { r ->
            if (r.isSuccess) pendingItem?.let { pendingItem = null; startItem(it) }   // 暂停期间（含等回包时）到的那条
            if (r.isSuccess && currentPlay != null) player.play()   // 暂停时播到一半的那条接着播
            onDone(r)
        })
    }

    fun clearPauseInflight() { pauseInflight = false }

    /** 停播：本机立刻收掉，再让服务端停（StopLiveResultHandler） */
    fun stopLive(onDone: (Result<Unit>) -> Unit = StopLiveIgnored) {
        // Everything local is torn down and shown as idle, keeping only the speed, before the
        // server replies. stopping stays set during the request so renderOverlay does not
        // re-enable the stop button. With no task id there is nothing to stop on the server.
        val id = currentTaskId ?: startTaskIdInFlight ?: state.startTaskId
        liveToken++
        stopRequested = true
        stoppedTaskId = id
        startTaskIdInFlight = null
        api.abortStart()
        teardown()
        emit(PlayerState(playSpeed = state.playSpeed))
        if (id == null) { hideOverlay(); onDone(Result.success(Unit)); return }
        stopping = true
        api.stopTask(id, StopLiveResultHandler(this, id, onDone))
    }

    /** 重开：本机在播先停本机这场（RestartLiveStopAndStart）；否则停掉服务端那场（RestartLiveAwaitStop），800ms 后再开 */
    fun restartLive(task: Task, onDone: (Result<Unit>) -> Unit = RestartLiveNoop) {
        // A new generation, captured as token, lets the follow-up handlers ignore a restart that
        // was overtaken. A failed local stop schedules an immediate reconnect, because the stream
        // was cut just before the request.
        liveToken++
        stopRequested = false
        val token = liveToken
        val local = currentTaskId
        if (local != null) {
            disconnectSse()   // 服务端停旧场时会推 stopped：先断开，免得当成服务端停播把这次重开作废；停不掉再连回
            api.stopTask(local) { r -> if (r.isFailure) mainHandler.post(reconnect); onMain(RestartLiveStopAndStart(token, this, r, onDone, task)) }
            return
        }
        api.stopTask(task.id) { r ->
            // 服务端本来就没在播，也算停好了
            val gone = r.exceptionOrNull()?.message?.contains("未在运行") == true
            // The server's not-running error text is turned into success, since the goal is only
            // that nothing is running.
            onMain(RestartLiveAwaitStop(token, this, if (gone) Result.success(Unit) else r, onDone, task))
        }
    }

    /** 停掉只在服务端播着的一场（本机状态不动） */
    fun stopServerTask(taskId: String, onDone: (Result<Unit>) -> Unit = StopServerTaskIgnored) {
        // Local state, the token and the stream are left untouched. The result is always delivered
        // through the main handler.
        api.stopTask(taskId) { r -> mainHandler.post(StopServerTaskDoneTask(onDone, r)) }
    }

    /** 会话失效：只收本机（服务端请求会再 401） */
    fun stopForSessionLost() = onMain {
        // Clearing lastTaskId stops resumeAfterRestart from re-attaching later, and the overlay is
        // hidden. The expired-session message is the only thing kept in the new idle state besides
        // the speed.
        liveToken++
        stopRequested = true
        stoppedTaskId = currentTaskId
        startTaskIdInFlight = null
        teardown()
        api.lastTaskId = null
        hideOverlay()
        emit(PlayerState(playSpeed = state.playSpeed, lastError = getString(R.string.login_session_expired)))
    }

    /** 服务端停了这场 */
    private fun stoppedByServer(reason: String) {
        // Unlike user stops, this does not set stopRequested, so a later autoAdopt or start works
        // without reset. With an empty reason, trimEnd removes the trailing full-width colon,
        // leaving only the stopped text.
        Log.i(TAG, "服务端停止了直播 $currentTaskId：$reason")
        liveToken++
        stoppedTaskId = currentTaskId
        teardown()
        emit(PlayerState(playSpeed = state.playSpeed, lastError = "直播已停止：$reason".trimEnd('：')))
    }

    /** 收掉本机这场：上报、SSE、播放器、队列 */
    private fun teardown() {
        // Pending reports, the pending reconnect and the stream go first, so nothing from this
        // session can arrive after currentTaskId becomes null. The cached play URL and the pause
        // flag are cleared too.
        api.cancelReports()
        cancelReconnect()
        disconnectSse()
        currentTaskId = null
        lastPlayUrl = null
        pauseInflight = false
        resetPlayback()
    }

    /**
     * Drops the current, pending and queued lines and resets the counters. Stopping the player
     * before clearing it keeps a late end event from finding a currentPlay.
     */
    private fun resetPlayback() {
        currentPlay = null
        pendingItem = null
        queue.clear()
        tick = PlaybackTick()
        player.stop()
        player.clearMediaItems()
    }

    // ===== 语速 / 弹幕 / 拉流地址 =====

    fun setSpeed(speed: Double, onDone: (Result<Unit>) -> Unit = SetSpeedResultIgnored) {
        // Takes effect locally first, then is saved to the server. When idle, it is saved on the
        // floating window's task, and with neither task it succeeds without a request.
        emit(state.copy(playSpeed = speed))
        player.setPlaybackSpeed(speed.toFloat())
        val id = currentTaskId ?: floatTask?.id
        if (id == null) { onDone(Result.success(Unit)); return }
        api.updateTask(id, JSONObject().put("play_speed", speed)) { r -> onMain { onDone(r) } }
    }

    /** 连直播间弹幕（Api.connectDanmaku），结果记到 danmakuLinked */
    fun linkDanmaku(onDone: (Result<Unit>) -> Unit = LinkDanmakuNoop) {
        // Fails at once when nothing is playing locally.
        val id = currentTaskId
        if (id == null) { onDone(Result.failure(IllegalStateException("本机没有在播"))); return }
        api.connectDanmaku(id) { r -> onMain(LinkDanmakuDone(this, r, onDone)) }
    }

    /** 电脑播放页地址：有缓存用缓存，否则向服务端取 */
    fun fetchPlayUrl(onDone: (String?) -> Unit) {
        // The result always arrives on a later main-thread turn, even from the cache. A URL that
        // arrives after the task changed is dropped, not cached.
        lastPlayUrl?.let { mainHandler.post(FetchPlayUrlWithUrl(onDone, it)); return }
        val id = currentTaskId ?: run { mainHandler.post(FetchPlayUrlNoUrl(onDone)); return }
        api.startPlayUrl(id) { url ->
            onMain {
                if (url.isNullOrEmpty() || id != currentTaskId) FetchPlayUrlNoUrl(onDone).invoke()
                else { lastPlayUrl = url; FetchPlayUrlWithUrl(onDone, url).invoke() }
            }
        }
    }

    // ===== SSE =====

    fun connectSse(taskId: String) {
        // The disconnect bumps the generation and the connect bumps it again. Example: sseGen 4
        // becomes 5, then 6, and only handlers made with 6 are current.
        disconnectSse()
        sseTaskId = taskId
        val gen = ++sseGen
        sse = api.subscribe(taskId, ConnectSseHandler(gen, this))
    }

    /**
     * Bumps the generation even when there is no subscription, so handlers made earlier become
     * stale anyway.
     */
    fun disconnectSse() {
        sseGen++
        sse?.close()
        sse = null
    }

    fun cancelReconnect() = mainHandler.removeCallbacks(reconnect)

    /**
     * 处理 SSE 直播流（GET /api/tasks/{id}/stream?device=phone，text/event-stream，每条 `event: 类型` +
     * 一行 `data: JSON对象` + 空行）的一条事件。后端（及 stubs/ 的替身）只发下面这些类型：
     *
     * - `play`：一条要播的台词（Api.parsePlay 读）。
     *   `{"id":"p1","audioUrl":"/media/p1.wav","content":"台词文本","trigger":"anchor","wordCount":4,
     *   "speaker":"anchor","speed":1.0,"createdAt":1700000000000}`；audioUrl 是相对服务器的路径（或完整 URL），
     *   播完（或播不了）时 POST /api/tasks/{id}/played?device=phone `{"playId":"p1"}`
     *   （播不了：`{"playId":"p1","failed":true,"error":"原因"}`）。
     * - `state`：直播计数（LiveState 的字段）。
     *   `{"taskId":"t1","running":true,"paused":false,"startedAt":1700000000000,"elapsedMs":12000,
     *   "playedWords":120,"playCount":8,"anchorIndex":3,"anchorTotal":10,"currentSpeaker":"anchor","scriptCount":10}`
     * - `danmaku`：一条观众弹幕（Api.parseDanmaku 读）。
     *   `{"type":"chat","nickname":"观众A","content":"多少钱"}`（nickname 也可放在 `"user":{"nickname":"观众A"}` 里；
     *   type 为 chat / gift / like / follow / member）
     * - `paused`：服务端自己暂停了直播。`{"reason":"no_scripts","detail":"脚本已播完，请补充脚本"}`
     * - `resumed`：服务端自己恢复了直播。`{}`
     * - `stopped`：服务端停止了这场直播。`{"reason":"已到设定的自动停播时长"}`
     *
     * 另有本机合成的 `__error__`（`{"message":"..."}`，连接失败或流中断）：稍后重连，后端不发。
     */
    fun handleEvent(type: String, data: JSONObject) {
        // Events are dropped when no task is current or the user stopped it. `paused` and
        // `resumed` may re-enter this method with empty data. The danmaku feed keeps its
        // oldest-first order and is capped at 200.
        if (currentTaskId == null || !canWriteLive(currentTaskId)) return
        when (type) {
            "play" -> enqueue(Api.parsePlay(data))
            "state" -> {
                // 别的客户端暂停/继续了这场：按服务端说的来
                if (data.has("paused") && data.optBoolean("paused") != state.paused) handleEvent(if (data.optBoolean("paused")) "paused" else "resumed", JSONObject())
                // Tick restarts because the server's totals now include what this device had
                // counted locally.
                tick = PlaybackTick()
                emit(state.copy(
                    elapsedMs = data.optLong("elapsedMs", state.elapsedMs), tickNanos = System.nanoTime(),
                    playedWords = data.optInt("playedWords", state.playedWords),
                    playCount = data.optInt("playCount", state.playCount),
                    anchorIndex = data.optInt("anchorIndex", state.anchorIndex),
                    anchorTotal = data.optInt("anchorTotal", state.anchorTotal),
                ))
            }
            "danmaku" -> {
                val d = Api.parseDanmaku(data)
                danmakuFeed.add(d)
                if (danmakuFeed.size > 200) danmakuFeed.removeAt(0)
                emit(state.copy(danmakuCount = state.danmakuCount + 1))
                // A null-safe write: it does nothing when the floating window is hidden.
                fDanmakuLast?.text = danmakuText(d)
            }
            "paused" -> {
                // currentPlay is kept, so resuming continues the same line instead of reporting
                // it.
                player.pause()
                emit(state.copy(paused = true, pauseReason = data.optString("reason", ""), pauseDetail = data.optString("detail", "")))
            }
            "resumed" -> {
                // The pause reason is cleared, then a line held while paused takes priority over
                // continuing the half-played one.
                emit(state.copy(paused = false, pauseReason = "", pauseDetail = ""))
                val next = pendingItem
                if (next != null) { pendingItem = null; startItem(next) } else if (currentPlay != null) player.play()
            }
            "stopped" -> stoppedByServer(data.optString("reason", ""))
            "__error__" -> {
                Log.w(TAG, "SSE 断开，稍后重连：${data.optString("message")}")
                // Only one reconnect is ever pending, however many errors arrive.
                cancelReconnect()
                mainHandler.postDelayed(reconnect, RECONNECT_MS)
            }
        }
    }

    /**
     * Example: nickname A and content B give "A：B". With both null, the event type is shown
     * instead.
     */
    private fun danmakuText(d: DanmakuEvent): String =
        listOfNotNull(d.nickname, d.content).joinToString("：").ifEmpty { d.type }

    // ===== 逐条播放 =====

    private fun enqueue(item: PlayItem) {
        // 重连时服务端会补发还没回报的那句：已在播/已排队的不再排
        if (item.id == currentPlay?.id || item.id == pendingItem?.id || queue.any { it.id == item.id }) return
        // Anything already playing or held goes to the queue. When paused and idle, the line is
        // held in pendingItem. Otherwise it starts now. Duplicates are dropped just above.
        when {
            currentPlay != null || pendingItem != null -> queue.addLast(item)
            state.paused -> pendingItem = item
            else -> startItem(item)
        }
    }

    /** 用 ExoPlayer 按这条台词带的语速播一条 */
    fun startItem(item: PlayItem) {
        // The line's own speed replaces the shared speed before the player reads it back. A line
        // without a resolvable URL is closed at once as failed, which reports it and moves on to
        // the next.
        currentPlay = item
        emit(state.copy(currentContent = item.content, lastError = "", playSpeed = item.speed))
        val url = api.mediaUrl(item.audioUrl)
        if (url.isEmpty()) { itemDone("没有音频地址"); return }
        player.setMediaItem(MediaItem.fromUri(url))
        player.setPlaybackSpeed(state.playSpeed.toFloat())
        player.prepare()
        player.play()
    }

    /** 一条播完（error 非空：播不了）：上报，计数，接着播下一条 */
    private fun itemDone(error: String?) {
        // Returns if no line is current, so a stale end or error event does nothing. With no
        // current task it also returns before starting the next line. A failure is reported with
        // failed set and counted only in tick.failed, and the error is shown.
        val item = currentPlay ?: return
        currentPlay = null
        val id = currentTaskId ?: return
        api.reportPlayed(id, item.id, { Log.e(TAG, "台词 ${item.id} 上报放弃") }, failed = error != null, error = error.orEmpty())
        if (error == null) {
            tick.items++; tick.words += item.wordCount
            emit(state.copy(playedWords = state.playedWords + item.wordCount, playCount = state.playCount + 1))
        } else {
            tick.failed++
            emit(state.copy(lastError = "播放失败：$error"))
        }
        val next = queue.removeFirstOrNull() ?: return
        // The next queued line is held rather than started when the session is paused.
        if (state.paused) pendingItem = next else startItem(next)
    }

    // ===== 通知 =====

    private fun createChannel() {
        // Notification channels exist only from API 26. Below that the builder's channel id is
        // ignored.
        if (Build.VERSION.SDK_INT < 26) return
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.createNotificationChannel(NotificationChannel(CHANNEL_ID, getString(R.string.channel_name), NotificationManager.IMPORTANCE_LOW))
    }

    /**
     * Falls back to a package-only intent when the app has no launcher activity.
     */
    private fun launchIntent(): Intent =
        (packageManager.getLaunchIntentForPackage(packageName) ?: Intent().setPackage(packageName))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)

    /**
     * Ongoing and alert-once, so the repeated updates from emit stay silent. The immutable flag is
     * required for PendingIntent on newer Android.
     */
    private fun buildNotification(title: String, text: String) =
        NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setContentIntent(PendingIntent.getActivity(this, 0, launchIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .build()

    /**
     * Equal title/text pairs are skipped, because Pair compares by value.
     */
    fun updateNotification(title: String, text: String) {
        if (shownNotification == title to text) return
        shownNotification = title to text
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(NOTIFICATION_ID, buildNotification(title, text))
    }

    // ===== 悬浮窗 =====

    fun hasOverlayPermission(): Boolean = Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this)

    private val windowManager get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /** 显示悬浮窗；没有悬浮窗权限时返回 false */
    @SuppressLint("ClickableViewAccessibility")
    fun showOverlay(): Boolean {
        // Safe to call repeatedly: an existing window is kept and reported as shown. It is placed
        // top-end, 120 dp down (example: density 3 gives 360 px), and cannot take focus, so it
        // does not steal key input.
        if (!hasOverlayPermission()) return false
        if (overlay != null) return true
        val b = FloatWindowBinding.inflate(LayoutInflater.from(ContextThemeWrapper(this, R.style.Theme_MisaFen)))
        val lp = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT,
        ).apply { gravity = Gravity.TOP or Gravity.END; y = (120 * resources.displayMetrics.density).toInt() }
        // The window is added before the listeners are wired, so it appears with whatever the
        // inflated layout shows until renderOverlay runs.
        windowManager.addView(b.root, lp)
        overlay = b
        overlayExpanded = true
        b.fBubble.setOnClickListener { overlayExpanded = true; renderOverlay(state) }
        b.fCollapse.setOnClickListener { overlayExpanded = false; renderOverlay(state) }
        b.fToggle.setOnClickListener {
            if (state.paused) resumeLive(ShowOverlayDoneHandler(this)) else pauseLive(ShowOverlayDoneHandler(this))
        }
        // The button is disabled immediately. renderOverlay re-enables it only when stopping is
        // false.
        b.fStop.setOnClickListener { b.fStop.isEnabled = false; stopLive(ShowOverlayCloseHandler(this)) }
        b.fStart.setOnClickListener { floatStart() }
        b.fOpenApp.setOnClickListener {
            overlayExpanded = false; renderOverlay(state)
            // Launching from a service can throw on some devices, so any failure is swallowed.
            runCatching { startActivity(launchIntent()) }
        }
        b.fDanmakuSwitch.setOnClickListener {
            if (b.fDanmakuSwitch.isChecked) linkDanmaku(ShowOverlayDanmakuHandler(this))
            else emit(state.copy(danmakuLinked = false))
        }
        // Progress 0..15 maps to speeds 0.5..2.0 in steps of 0.1.
        b.fSpeed.max = SPEED_STEPS
        b.fSpeed.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(sb: SeekBar, p: Int, fromUser: Boolean) {
                if (fromUser) b.fSpeedValue.text = speedText(speedOf(p))
            }
            override fun onStartTrackingTouch(sb: SeekBar) {}
            // The speed is only applied when the thumb is released. While dragging, only the label
            // changes.
            override fun onStopTrackingTouch(sb: SeekBar) { setSpeed(speedOf(sb.progress)) }
        })
        renderOverlay(state)
        // When idle with no task loaded, the task is fetched so the start button has something to
        // start.
        if (!state.running && floatTask == null) loadFloatTask()
        return true
    }

    /**
     * overlay is cleared before removal, so later renderOverlay calls become no-ops even if the
     * removal fails.
     */
    fun hideOverlay() {
        val b = overlay ?: return
        overlay = null
        runCatching { windowManager.removeView(b.root) }
    }

    /** 浮窗的开播：先看服务端是否已在播这场（接上），否则开播；结果交给 FloatStartFinish */
    private fun floatStart() {
        // Ignores taps while busy. With no task loaded it loads the task and then retries, and
        // only a successful load triggers the retry.
        if (floatStartBusy) return
        val task = floatTask ?: run { loadFloatTask { floatStart() }; return }
        floatStartBusy = true
        renderOverlay(state)
        adoptIfRunning(task) { adopted ->
            if (adopted) FloatStartFinish(this, Result.success(Unit)).invoke()
            else startLive(task) { r -> onMain(FloatStartFinish(this, r)) }
        }
    }

    /** 浮窗要开的任务：本机这场，否则上次开播的任务（LoadFloatTaskResult） */
    fun loadFloatTask(then: () -> Unit = {}) {
        // Uses the current task, or the last started one. With neither, an error is shown and no
        // request is made.
        val id = currentTaskId ?: api.lastTaskId
        if (id == null) { floatTaskError = "还没有开过播，请先在应用里进入一个直播间"; renderOverlay(state); return }
        floatTaskLoading = true
        renderOverlay(state)
        api.getTask(id) { r -> onMain { LoadFloatTaskResult(this, r, id).invoke(); if (r.isSuccess) then() } }
    }

    /** 浮窗里提示一条错误；aborted：这次开播已作罢 */
    fun showFloatError(msg: String, aborted: Boolean = false) {
        // Only an aborted start frees the start button.
        if (aborted) floatStartBusy = false
        emit(state.copy(lastError = msg))
    }

    /**
     * Runs on every emit while shown. The status dot shows an error first, then paused, then
     * running, then idle.
     */
    fun renderOverlay(s: PlayerState) {
        val b = overlay ?: return
        Ui.setVisible(b.fBubble, !overlayExpanded)
        Ui.setVisible(b.fPanel, overlayExpanded)
        val dot = ContextCompat.getColor(this, when {
            s.lastError.isNotEmpty() -> R.color.float_err
            s.running && s.paused -> R.color.float_warn
            s.running -> R.color.float_ok
            else -> R.color.float_text_3
        })
        b.fBubbleDot.setBackgroundColor(dot)
        b.fPanelDot.setBackgroundColor(dot)
        b.fTitle.text = when {
            s.running -> s.taskName
            s.starting -> s.startTaskName
            else -> floatTask?.name ?: getString(R.string.float_window)
        }
        b.fNow.text = when {
            s.lastError.isNotEmpty() -> s.lastError
            s.starting -> s.startStep.ifEmpty { getString(R.string.start_loading_data) }
            // Example: a pause detail of "X" shows as the paused label joined with "X". An empty
            // detail leaves just the paused label.
            s.running && s.paused -> listOf("已暂停", s.pauseDetail).filter { it.isNotEmpty() }.joinToString("：")
            s.running -> s.currentContent.ifEmpty { getString(R.string.preparing) }
            floatTaskLoading -> getString(R.string.start_loading_data)
            else -> floatTaskError.ifEmpty { getString(R.string.float_idle_text) }
        }
        b.fNow.setTextColor(ContextCompat.getColor(this, if (s.lastError.isNotEmpty()) R.color.float_err else R.color.float_text))
        b.fStatElapsed.text = Ui.clock(s.elapsedMs)
        b.fStatWords.text = Ui.num(s.playedWords)
        b.fStatItems.text = Ui.num(s.playCount)
        b.fStatScript.text = if (s.anchorTotal > 0) "${s.anchorIndex}/${s.anchorTotal}" else "-"
        b.fStatSpeed.text = speedText(s.playSpeed)
        b.fStatDanmaku.text = Ui.num(s.danmakuCount)
        Ui.setVisible(b.fStart, !s.running)
        b.fStart.isEnabled = !s.starting && !floatStartBusy && !floatTaskLoading
        b.fStart.setText(if (s.starting || floatStartBusy) R.string.starting else R.string.float_start)
        Ui.setVisible(b.fToggle, s.running)
        b.fToggle.isEnabled = !pauseInflight
        b.fToggle.setText(if (s.paused) R.string.resume_short else R.string.pause_short)
        Ui.setVisible(b.fStop, s.running || s.starting)
        // Only re-enables the stop button and never disables it. Disabling happens in the click
        // handler.
        if (!stopping) b.fStop.isEnabled = true
        // Not updated while the user holds the bar, so the state does not fight the drag.
        // Out-of-range speeds are clamped: 3.0 shows at the end, step 15.
        if (!b.fSpeed.isPressed) b.fSpeed.progress = ((s.playSpeed - SPEED_MIN) / SPEED_STEP).toInt().coerceIn(0, SPEED_STEPS)
        b.fSpeedValue.text = speedText(s.playSpeed)
        b.fDanmakuSwitch.isChecked = s.danmakuLinked
        b.fDanmakuSwitch.isEnabled = s.running
        // Fills only an empty label, so a newer danmaku written by handleEvent is not replaced by
        // the feed's last entry.
        if (b.fDanmakuLast.text.isNullOrEmpty()) b.fDanmakuLast.text = danmakuFeed.lastOrNull()?.let { danmakuText(it) } ?: ""
        b.fOpenApp.visibility = View.VISIBLE
    }

    /**
     * Rounds to one decimal to remove floating-point noise. Example: progress 8 gives 0.5 + 0.8 =
     * 1.3000000000000003, which is shown and sent as 1.3.
     */
    private fun speedOf(progress: Int): Double = Math.round((SPEED_MIN + progress * SPEED_STEP) * 10) / 10.0
    /**
     * Whole numbers drop the decimal: 1.0 shows as 1×, and 1.5 shows as 1.5×.
     */
    private fun speedText(v: Double): String = (if (v % 1.0 == 0.0) v.toInt().toString() else v.toString()) + "×"

    companion object {
        private const val TAG = "PlaybackService"
        private const val CHANNEL_ID = "live"
        private const val NOTIFICATION_ID = 1
        /**
         * How long doStart waits for startTask before the watchdog asks the server.
         */
        const val START_TIMEOUT_MS = 45_000L
        /**
         * Extra wait after the watchdog's lookup before the start is failed.
         */
        private const val LOOKUP_TIMEOUT_MS = 10_000L
        private const val RECONNECT_MS = 3_000L
        private const val SPEED_MIN = 0.5
        private const val SPEED_STEP = 0.1
        private const val SPEED_STEPS = 15

        /** 当前服务实例（会话失效时 SessionLostStop 用它停播） */
        @Volatile @JvmStatic
        var instance: PlaybackService? = null
            /**
             * Set in onCreate and cleared in onDestroy only if it still points at this service.
             */
            private set

        /** 开播只答一次：看门狗或迟到的回包已答过就不再回调 */
        @JvmStatic
        fun doStartAnswer(answered: Ref.BooleanRef, service: PlaybackService, onDone: (Result<Unit>) -> Unit, r: Result<Unit>) {
            // Reads answered but does not set it. Marking the start as answered is left to the
            // caller's finish.
            if (answered.element) { Log.i(TAG, "开播已有结果，丢弃 $r (${service.state.taskId})"); return }
            onDone(r)
        }
    }
}
