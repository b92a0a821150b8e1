/*
 * Runs the signed-in main screen: three bottom tabs, a collapsible server-address panel, the task
 * list and a "now playing" card that mirrors a bound PlaybackService. onCreate checks login, wires
 * every button, starts and binds the service, then loadTasks fetches tasks through Api and sends
 * the result to the adapter, to applyServerLive (which may auto-adopt a task still running on the
 * server) and to the remote card. Local player state is drawn by renderState. renderState,
 * loadTasks and the stop paths share the fields playback, remoteLive, uncertainIds and
 * startWatchId. Update checks and downloads go through UpdateChecker and UpdateDownloader, and
 * every path to the login screen passes through goLogin.
 */
package com.misafen.ui

import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.misafen.R
import com.misafen.data.Api
import com.misafen.data.Auth
import com.misafen.data.Task
import com.misafen.databinding.ActivityMainBinding
import com.misafen.service.PlaybackService

import okhttp3.Call

class MainActivity : AppCompatActivity() {
    
        /**
         * Assigned in onCreate before any other use; the navItemOf lambdas read it only when
         * invoked, so that array can be built before inflation.
         */
        lateinit var binding: ActivityMainBinding
        private lateinit var adapter: TaskAdapter
        /**
         * Created in onCreate before the login check, so onResume and onDestroy can rely on it
         * even when onCreate left early for login.
         */
        private lateinit var api: Api
    
        // 底部导航:0=直播、1=音色、2=我的。
        private var tab = 0
        /**
         * Both fragments stay null until setTab first opens their page, so me?.setStopLocalVisible
         * does nothing before the "me" tab is visited; MeFragment.onBuilt calls
         * refreshMeStopButton to catch up.
         */
        private var voices: VoicesFragment? = null
        private var me: MeFragment? = null
    
        // nav 三项的选中态渲染,按 tab 顺序排列;setTab() 里逐项渲染后再把非当前项打回未选中。
        private val navItemOf = arrayOf<() -> Unit>(
            { Ui.navItem(binding.nav.navLive, binding.nav.iconLive, binding.nav.txtLive, true) },
            { Ui.navItem(binding.nav.navVoices, binding.nav.iconVoices, binding.nav.txtVoices, true) },
            { Ui.navItem(binding.nav.navMe, binding.nav.iconMe, binding.nav.txtMe, true) },
        )
    
        /**
         * Lock for stopTask's server-side stop path: set to the task id, cleared when the backend
         * reports the task is not live, or by the 25 s timeout only if it still holds the same id.
         */
        var busyId: String? = null // 停止接口卡的时候，不要重复点
        /**
         * Holds one task id, so the same running task is adopted again only after a different task
         * id has replaced it.
         */
        private var autoAdoptTried: String? = null // 每个 task 只自动接管一次，失败不循环
        /**
         * In-flight APK download; cancelled by the dialog's cancel button or in onDestroy.
         */
        private var updateCall: Call? = null
        private var updateDialog: AlertDialog? = null
        /**
         * Blocks overlapping update checks; reset at the start of the check's callback.
         */
        private var checkingUpdate = false
    
        // 服务器连接信息常驻折叠区；失败时自动展开，方便直接修改地址重试。
        private var serverExpanded = false
        /**
         * Once the user has toggled the panel, renderConn stops auto-expanding it on errors.
         */
        private var serverTouched = false
    
        // 首条音频还没出来时:等过 8s 仍空白给一句进展提示,超过此上限不再提示。
        private val FIRST_AUDIO_PREPARE_CAP_MS = 60_000L
    
        /**
         * Set by renderState to one task id when a start ended with neither a running session nor
         * an error; cleared on every successful loadTasks and pushed to the adapter by
         * applyStartUiToCards.
         */
        private var uncertainIds: Set<String> = emptySet()
        // 起播中的任务：起播收起时既没开成也没报错（如超时），记为"待确认"，刷新列表后清掉。
        private var startWatchId: String? = null
    
        /**
         * Built by applyServerLive from the last task list; null when no task looks running on the
         * server.
         */
        private var remoteLive: RemoteLive? = null
    
        /**
         * Non-null only while connected to the service; every caller null-checks it, because
         * binding completes asynchronously after onCreate.
         */
        private var playback: PlaybackService? = null
        /**
         * Holds bindService's return value, so onDestroy unbinds only when binding was accepted.
         */
        private var bound = false
        private val conn = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                // The safe cast leaves playback null instead of throwing if the binder is not a
                // LocalBinder.
                playback = (binder as? PlaybackService.LocalBinder)?.service()
                bound = true
                // The listener is registered only once the service exists and is cleared again in
                // onDestroy.
                playback?.setStateListener(OnPlayerStateChanged(this@MainActivity))
            }
            override fun onServiceDisconnected(name: ComponentName) {
                playback = null // 绑定还在，系统会重连；onDestroy 照样解绑
            }
        }
    
        /**
         * Kept as one stored lambda so onDestroy can compare it by identity (===) and clear
         * Auth.onSessionLost only if it still belongs to this activity.
         */
        private val sessionLost: () -> Unit = { runOnUiThread { goLogin(getString(R.string.login_session_expired)) } }

        /**
         * Ordering matters: inflate the binding, create api and check login, then wire views, then
         * start the service, and only then load data.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            binding = ActivityMainBinding.inflate(layoutInflater)
            setContentView(binding.root)
            Ui.edgeToEdge(this, binding.header, binding.nav.navBar)
    
            api = Api(this)
            // 会话失效时统一回登录页,跳转在主线程做。
            Auth.onSessionLost = sessionLost
            if (!api.auth.loggedIn) { goLogin(null); return } // 未登录直接转登录页
            // Runs after the login check, so an unauthenticated launch never builds tabs or
            // fragments.
            bindNav(savedInstanceState)
    
            // 连接卡默认折叠，避免困在配置区；失败时再展开。
            binding.editServer.setText(api.baseUrl)
            binding.btnSave.setOnClickListener { saveServer() }
            // Unlike saveServer, this writes the field into api.baseUrl without the http check,
            // then loads in checkOnly mode, which toasts and collapses the panel on success.
            binding.btnTest.setOnClickListener { api.baseUrl = binding.editServer.text.toString().trim().trimEnd('/'); loadTasks(checkOnly = true) }
            binding.btnRefresh.setOnClickListener { loadTasks() }
            // Marks the toggle as a user action so later failures don't reopen the panel against
            // the user's choice.
            binding.serverHeader.setOnClickListener { setServerExpanded(!serverExpanded, byUser = true) }
    
            // onDetail also resets to tab 0, so returning from TaskActivity lands on the live
            // list.
            adapter = TaskAdapter(
                onStart = { openTask(it.id, it.name) },
                onStop = { stopTask(it) },
                onDetail = { startActivity(Intent(this, TaskActivity::class.java).putExtra("taskId", it.id).putExtra("taskName", it.name)); setTab(0) },
            )
            // 取消起播:停掉本地起播,稍后刷新列表。
            adapter.onCancelStart = { playback?.cancelStart(); toast("已取消启动"); binding.listTasks.postDelayed({ loadTasks() }, 600) }
            // The layout manager has to be set before the list can lay out items.
            binding.listTasks.layoutManager = LinearLayoutManager(this)
            binding.listTasks.adapter = adapter
    
            binding.btnPause.setOnClickListener {
                val svc = playback ?: return@setOnClickListener
                // Pause and resume toggle on the service's current paused flag, not on the
                // button's label.
                if (svc.currentState().paused) svc.resumeLive() else svc.pauseLive()
            }
            binding.btnStop.setOnClickListener {
                val svc = playback ?: return@setOnClickListener
                // The result of stopLive is passed to StopFinishedHandler.
                binding.btnStop.isEnabled = false // 防止快速重复点击
                svc.stopLive(StopFinishedHandler(this))
            }
            // Does nothing until the service is bound.
            binding.btnFloat.setOnClickListener { leaveForDouyin() }
            binding.fabCreate.setOnClickListener { openNewRoom() }
    
            binding.btnUpdate.setOnClickListener { checkUpdate(manual = true) }
            // Same as the adapter's cancel action; the 600 ms delay gives the service time to drop
            // the start before the list is fetched again.
            binding.btnCancelStart.setOnClickListener { playback?.cancelStart(); toast("已取消启动"); binding.listTasks.postDelayed({ loadTasks() }, 600) }
    
    
            // Permissions are requested before the foreground service is started.
            requestPermissionsIfNeeded()
            // Starting the service as well as binding it keeps it alive when this activity unbinds
            // in onDestroy.
            ContextCompat.startForegroundService(this, Intent(this, PlaybackService::class.java))
            bound = bindService(Intent(this, PlaybackService::class.java), conn, Context.BIND_AUTO_CREATE)
    
            // With an empty address the load below is skipped: the status line shows server_empty,
            // but the panel stays collapsed because textRes here is server_connecting.
            renderConn(R.string.server_connecting)
            if (api.baseUrl.isNotEmpty()) loadTasks()
    
            // 延迟静默检查更新：有新版就亮小圆点；手动点击仍然会提示结果。
            binding.root.postDelayed({ checkUpdate(manual = false) }, 1200)
        }
    
        // 退出：先关自动登录，本地在播就先停播，再登出。
        private fun doLogout() {
            // Auto-login is disabled first, so even a failed stop or logout cannot sign back in
            // silently.
            api.auth.disableAutoLogin()
            // One runnable serves both branches, so logout always runs exactly once.
            val finishLogout = Runnable { api.logout(FinishLogoutAction(this)) }
            val svc = playback
            // Logout proceeds even when stopping fails; the failure is only logged.
            if (svc != null) svc.stopLive { r ->
                runOnUiThread {
                    if (r.isFailure) Log.w("MainActivity", "退出前停播失败: ${r.exceptionOrNull()?.message}")
                    finishLogout.run()
                }
            } else {
                finishLogout.run()
            }
        }
    
        // 唯一的"登录页跳转"出口:会话失效回调、未登录分支都走这里。
        // isFinishing 守一道,免得页面结束途中再翻一次页。
        fun goLogin(message: String?) {
            if (isFinishing || isDestroyed) return
            // Clears the hook so a second session-lost report during the transition does nothing.
            Auth.onSessionLost = null
            if (!message.isNullOrEmpty()) toast(message)
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    
        /**
         * Also runs right after onCreate, when playback is usually still null because the service
         * connection arrives later; onCreate has already started loadTasks for that case.
         */
        override fun onResume() { super.onResume()
            // 回到前台刷新播放状态；本地没在播就重新拉一次任务列表。
            if (!api.auth.loggedIn) { goLogin(null); return }
            val s = playback?.currentState()
            if (s != null) {
                renderState(s)
                // The list is refetched only when nothing plays locally, since local playback is
                // rendered from the service.
                if (!s.running && api.baseUrl.isNotEmpty()) loadTasks()
            }
            // Returning from the install-permission settings screen lands here, so a download left
            // pending can be installed.
            resumePendingInstall()
        }
    
        override fun onDestroy() {
            // The listener is removed before unbinding, so the service stops calling into this
            // activity.
            playback?.setStateListener(null)
            if (Auth.onSessionLost === sessionLost) Auth.onSessionLost = null
            // runCatching keeps an unbind failure from breaking destruction.
            if (bound) runCatching { unbindService(conn) }
            updateCall?.cancel(); updateCall = null
            updateDialog?.dismiss(); updateDialog = null
            super.onDestroy()
        }
    
        private fun checkUpdate(manual: Boolean) {
            if (checkingUpdate) return
            checkingUpdate = true
            // The dot stays off unless this check finds a release.
            binding.dotUpdate.visibility = View.GONE // 检查前先灭小圆点
            if (manual) toast(getString(R.string.update_checking))
            UpdateChecker.check(api, this) { r -> runOnUiThread { checkingUpdate = false
                r.onSuccess { st ->
                    val rel = st.latest
                    // Cases: no release gives a toast on manual checks only; an empty version
                    // opens the unknown-version dialog on manual checks only; a newer release
                    // opens the dialog even on the silent startup check; otherwise a manual check
                    // toasts the current version, and a silent one does nothing.
                    when {
                        rel == null -> if (manual) toast(getString(R.string.update_latest_unknown))
                        rel.version.isEmpty() -> if (manual) showUnknownUpdate(rel) // 版本号为空:无法判断新旧
                        st.newer -> showUpdateDialog(st)
                        manual -> { toast(getString(R.string.update_latest, st.current)); binding.dotUpdate.visibility = View.GONE }
                    }
                }
                r.exceptionOrNull()?.let { if (manual) toast(getString(R.string.update_failed, it.message ?: "")) } // 启动时静默，手动才报错
            } }
        }
    
        /**
         * For example 5,242,880 bytes gives "5.0 MB"; zero or negative gives "", which switches
         * showUpdateDialog to its shorter message.
         */
        private fun sizeText(bytes: Long): String = if (bytes <= 0) "" else "%.1f MB".format(bytes / 1024.0 / 1024.0)

        private fun showUpdateDialog(st: UpdateChecker.Status) {
            val rel = st.latest ?: return
            // The dot is lit before the finishing check, so it still shows if the dialog cannot be
            // opened.
            binding.dotUpdate.visibility = View.VISIBLE // 发现新版:亮小圆点
            if (isFinishing || isDestroyed) return // 异步回调时页面可能已销毁
            val size = sizeText(rel.size)
            // The size is left out of the message when unknown instead of showing "0.0 MB".
            val msg = if (size.isEmpty()) getString(R.string.update_found_title, rel.version) + "\n当前版本 " +
                    st.current + "，是否现在更新？"
                else getString(R.string.update_found_desc, st.current, "v" + rel.version, size)
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.update_found_title, rel.version))
                .setMessage(msg)
                .setPositiveButton(R.string.update_now) { _, _ -> openDownload(rel) }
                .setNegativeButton(R.string.update_later, null)
                .show()
        }
    
        // 版本号为空的发布:无法自动判新,仍可下载安装。
        private fun showUnknownUpdate(rel: Api.AppRelease) {
            if (isFinishing || isDestroyed) return
            binding.dotUpdate.visibility = View.VISIBLE
            AlertDialog.Builder(this)
                .setTitle(R.string.update_unknown_title)
                .setMessage(getString(R.string.update_unknown_desc, rel.name, UpdateChecker.currentVersion(this)))
                .setPositiveButton(R.string.update_now) { _, _ -> openDownload(rel) }
                .setNegativeButton(R.string.update_later, null)
                .show()
        }
    
        // 用户确认"现在更新"后才下载。权限没开就只提示+跳设置,无权限绝不下载。
        private fun openDownload(rel: Api.AppRelease) {
            // Without install permission nothing is downloaded; the user is only sent to settings.
            if (!UpdateDownloader.canInstall(this)) {
                toast(getString(R.string.update_need_permission))
                UpdateDownloader.openInstallPermissionSettings(this)
                return
            }
            UpdateDownloader.clearOld(this) // 每次下载前先清旧 apk
    
            // The bar spans 0–100, padded by 16 dp converted through the display density.
            val bar = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal)
            bar.max = 100; bar.progress = 0
            val pad = (16 * resources.displayMetrics.density).toInt()
            bar.setPadding(pad, pad, pad, pad)
            // Not cancelable, so the cancel button is the only way out, and it also cancels
            // updateCall.
            updateDialog = AlertDialog.Builder(this)
                .setTitle(R.string.update_downloading)
                .setView(bar)
                .setCancelable(false)
                .setNegativeButton(R.string.update_cancel) { _, _ -> updateCall?.cancel(); updateCall = null }
                .show()
    
            updateCall = UpdateDownloader.download(this, api, rel, object : UpdateDownloader.Progress {
                override fun onProgress(fraction: Float) {
                    // For example fraction 0.42 becomes 42 in both the bar and the title.
                    runOnUiThread { val pct = (100 * fraction).toInt(); bar.progress = pct
                        updateDialog?.setTitle(getString(R.string.update_downloading_pct, pct)) }
                }
            }) { r ->
                runOnUiThread {
                    // Dialog and call references are cleared before the finishing check, so they
                    // never outlive this callback.
                    updateDialog?.dismiss(); updateDialog = null; updateCall = null
                    if (isFinishing || isDestroyed) return@runOnUiThread // 异步回调不碰已销毁 Activity
                    r.onSuccess { file ->
                        toast(getString(R.string.update_download_ready))
                        // 先记下 file：安装没能拉起时，从系统设置返回由 resumePendingInstall 接着装。
                        UpdateChecker.pendingInstall = file
                        // pendingInstall is cleared only when install reports success; otherwise
                        // resumePendingInstall retries it.
                        if (UpdateDownloader.install(this, file)) UpdateChecker.pendingInstall = null
                        else toast(getString(R.string.update_install_failed))
                    }
                    // Errors whose message contains "取消" show no toast.
                    r.exceptionOrNull()?.let { e ->
                        val m = e.message ?: ""; if (!m.contains("取消")) toast(getString(R.string.update_download_failed, m))
                    }
                }
            }
        }
    
        // 回到前台时调：权限此刻若已开，补装上次没装成的那一个。
        private fun resumePendingInstall() {
            // If permission is still off or the file is gone, pendingInstall stays set for the
            // next resume.
            val f = UpdateChecker.pendingInstall ?: return
            if (UpdateDownloader.canInstall(this) && f.exists()) {
                // Cleared before installing, so a single pending file is tried at most once from
                // here.
                UpdateChecker.pendingInstall = null
                UpdateDownloader.install(this, f)
            }
        }
    
        private fun setServerExpanded(expanded: Boolean, byUser: Boolean = false) {
            serverExpanded = expanded
            if (byUser) serverTouched = true
            binding.serverPanel.visibility = if (expanded) View.VISIBLE else View.GONE
            // The arrow turns 180° when open and back to 0 when closed, over 180 ms.
            binding.iconServerExpand.animate().rotation(if (expanded) 180f else 0f).setDuration(180).start()
            if (expanded) {
                // When opening, the field gets focus with the cursor at the end, and the soft
                // keyboard is requested.
                binding.editServer.requestFocus()
                binding.editServer.setSelection(binding.editServer.text.length)
                (getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager)
                    .showSoftInput(binding.editServer, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
            }
        }
    
        private fun renderConn(textRes: Int, live: Ui.Live? = null, extra: String? = null) {
            // Without a Live value the text falls back to the text_2 color.
            val tone = ContextCompat.getColor(this, live?.color ?: R.color.text_2)
            // extra replaces the resource text, e.g. the failure message with the error detail.
            val status = extra ?: getString(textRes)
            binding.txtServerState.text = if (api.baseUrl.isEmpty()) getString(R.string.server_empty) else status + " · " + api.baseUrl
            // 只有出错或还没填地址这种需要操作的反馈才展开提示行。
            val showConnLine = textRes == R.string.server_failed || textRes == R.string.server_empty
            binding.txtConn.visibility = if (showConnLine) View.VISIBLE else View.GONE
            binding.txtConn.text = status
            binding.txtConn.setTextColor(tone)
            // For example, a failed load passes server_failed, so the error line appears and the
            // panel opens unless the user has toggled it before.
            if (showConnLine && !serverTouched) setServerExpanded(true)
        }
    
        private fun saveServer() {
            val url = binding.editServer.text.toString().trim().trimEnd('/')
            // The prefix check also admits https addresses.
            if (url.isEmpty() || !url.startsWith("http")) { toast(getString(R.string.server_empty)); return }
            api.baseUrl = url
            renderConn(R.string.server_connecting)
            // after runs only inside onSuccess, so the panel closes only once the new address has
            // answered.
            loadTasks(after = { setServerExpanded(false) })
        }
    
        fun loadTasks(checkOnly: Boolean = false, after: () -> Unit = LoadTasksNoop) {
            // An empty address uses the PAUSED color and, via server_empty, auto-expands the
            // panel.
            if (api.baseUrl.isEmpty()) {
                renderConn(R.string.server_empty, Ui.Live.PAUSED)
                return
            }
            renderConn(R.string.server_connecting)
            // 只有列表还是空的普通拉取才显示 loading。
            if (adapter.itemCount == 0 && !checkOnly && !serverExpanded) binding.boxLoading.visibility = View.VISIBLE
            api.listTasks { r ->
                runOnUiThread {
                    binding.boxLoading.visibility = View.GONE
                    r.onSuccess { tasks ->
                        renderConn(R.string.server_connected, Ui.Live.LIVE)
                        if (checkOnly) { toast("连接正常"); setServerExpanded(false) }
                        binding.txtTasksCount.text = getString(R.string.tasks_count, tasks.size)
                        binding.boxEmpty.visibility = if (tasks.isEmpty()) View.VISIBLE else View.GONE
                        binding.listTasks.visibility = if (tasks.isEmpty()) View.GONE else View.VISIBLE
                        // Order matters: new items first, then uncertainty is cleared, then start
                        // progress is applied to the fresh cards.
                        adapter.submitList(tasks); uncertainIds = emptySet(); applyStartUiToCards()
                        // Runs after the adapter update, because it may auto-adopt and re-render
                        // cards through the service.
                        applyServerLive(tasks)
                        // after runs on success only.
                        after()
                    }
                    r.onFailure { renderConn(R.string.server_failed, Ui.Live.IDLE, getString(R.string.server_failed, it.message.orEmpty())) }
                }
            }
        }
    
        private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()
    
        private fun stopTask(t: Task) {
            // 本机正在播的就是这场:直接走本地停播。
            val svc = playback
            // A task playing on this device is stopped locally and skips the busyId lock and the
            // server calls.
            if (svc != null && svc.currentState().taskId == t.id) {
                svc.stopLive(TabStopHandler(this))
                return
            }
            if (busyId != null) { toast("上一次停止还在处理，请稍等"); return }
            busyId = t.id
            // 25s 后这次停止还没结束就释放锁。
            binding.root.postDelayed({
                // The id check keeps an old timeout from releasing a newer stop's lock.
                if (busyId == t.id) { busyId = null; toast("停止请求超时，请重试或下拉刷新") }
            }, 25_000)
            // Liveness is checked first, so a task already stopped on the backend just refreshes
            // the list.
            api.isTaskLive(t.id) { live ->
                runOnUiThread {
                    if (!live) {
                        busyId = null; toast("后端这场已经不在播了，已刷新状态"); loadTasks()
                        return@runOnUiThread
                    }
                    api.stopTask(t.id, TaskStopHandler(this@MainActivity))
                }
            }
        }
    
        // 按本地播放状态渲染当前直播卡片。
        fun renderState(s: PlaybackService.PlayerState) {
            // The card stays visible for both a running session and one still starting.
            binding.cardNow.visibility = if (s.running || s.starting) View.VISIBLE else View.GONE
            // startWatchId is consumed once, when starting ends: for example a start that timed
            // out goes starting→false, running false, lastError "", so its id becomes the only
            // uncertain id.
            if (s.starting) startWatchId = s.startTaskId
            else startWatchId?.let { id -> startWatchId = null; if (!s.running && s.lastError.isEmpty()) uncertainIds = setOf(id) }
            applyStartUiToCards()
            refreshMeStopButton()
            // Passing remoteLive while running hides the server card, because renderServerState
            // checks local running first.
            if (s.running) renderServerState(remoteLive) // 本机接上播放：收起服务端在播卡片
            // A starting session uses its own layout and skips the live fields below.
            if (s.starting) { renderStarting(s); return }
            // Idle: both button rows are hidden, but the card visibility was already set above.
            if (!s.running) { binding.boxLiveButtons.visibility = View.GONE; binding.boxStartButtons.visibility = View.GONE; return }
            // 真开播（含暂停态）：正在说 + 徽标 + 暂停键文案。
            binding.txtNowTitle.text = s.taskName
            Ui.badge(binding.badgeNow, if (s.paused) Ui.Live.PAUSED else Ui.Live.LIVE, getString(if (s.paused) R.string.paused else R.string.live))
            binding.txtNowClock.text = Ui.clock(s.elapsedMs)
            binding.barSpeaking.setBackgroundResource(if (s.paused) R.drawable.bg_progress_vertical_dim else R.drawable.bg_progress_vertical)
            // Priority order: error, then current content, then the preparing text.
            binding.txtNowContent.text = when {
                s.lastError.isNotEmpty() -> s.lastError
                s.currentContent.isNotEmpty() -> s.currentContent
                else -> getString(R.string.preparing)
            }
            binding.txtNowContent.setTextColor(ContextCompat.getColor(this, if (s.lastError.isNotEmpty()) R.color.err else R.color.text))
            binding.txtNowWords.text = Ui.num(s.playedWords)
            binding.txtNowItems.text = Ui.num(s.playCount)
            // 无 total 时整格留空,不拿"0/0"冒充进度。
            binding.txtNowScript.text =
                if (s.anchorTotal > 0) "${s.anchorIndex}/${s.anchorTotal}" else ""
            // A null runStartedAt gives 0, so the hint below never shows.
            val sinceRun = s.runStartedAt?.let { System.currentTimeMillis() - it } ?: 0L
            // The hint shows only in the window from 8 s up to the cap, e.g. at 12 s with no
            // content; from 60 s on the preparing text returns.
            if (s.currentContent.isEmpty() && s.lastError.isEmpty()
                    && sinceRun >= 8_000 && sinceRun < FIRST_AUDIO_PREPARE_CAP_MS)
                binding.txtNowContent.apply { text = getString(R.string.start_first_audio); setTextColor(ContextCompat.getColor(this@MainActivity, R.color.text_2)) }
            binding.boxLiveButtons.visibility = View.VISIBLE; binding.boxStartButtons.visibility = View.GONE
            binding.btnPause.text = getString(if (s.paused) R.string.resume_short else R.string.pause_short)
            binding.btnPause.setCompoundDrawablesRelativeWithIntrinsicBounds(if (s.paused) R.drawable.ic_play else R.drawable.ic_pause, 0, 0, 0)
        }
    
        // 把起播进度同步到任务卡片。
        private fun applyStartUiToCards() {
            // With no service bound, cards get an empty, not-starting StartUi.
            val s = playback?.currentState()
            adapter.setStartUi(
                if (s == null) TaskAdapter.StartUi(false, null, "", null)
                else TaskAdapter.StartUi(s.starting, s.startTaskId, s.startStep, s.runStartedAt),
            )
            adapter.setUncertain(uncertainIds)
        }
    
        private fun renderStarting(s: PlaybackService.PlayerState) {
            binding.txtNowTitle.text = s.startTaskName
            Ui.badge(binding.badgeNow, Ui.Live.PAUSED, getString(R.string.starting))
            // The clock shows a placeholder because nothing plays yet.
            binding.txtNowClock.text = "--:--:--"
            binding.barSpeaking.setBackgroundResource(R.drawable.bg_progress_vertical_dim)
            binding.txtNowContent.apply { text = s.startStep.ifEmpty { getString(R.string.start_loading_data) }; setTextColor(ContextCompat.getColor(this@MainActivity, R.color.brand)) }
            binding.txtNowWords.text = "0"; binding.txtNowItems.text = "0"; binding.txtNowScript.text = ""
            binding.boxLiveButtons.visibility = View.GONE; binding.boxStartButtons.visibility = View.VISIBLE
        }
    
        private fun applyServerLive(tasks: List<Task>) {
            // Only the first match is taken: a task whose live info says running, or one with
            // status "running" that is not stale.
            val running = tasks.firstOrNull { it.live?.running == true || (!it.stale && it.status == "running") }
            // connected means live info exists; an empty room URL is stored as null.
            remoteLive = running?.let { RemoteLive(it.id, it.name, it.live?.paused == true, it.live != null, it.live_room_url?.takeIf(String::isNotEmpty)) }
            // 本地空闲而服务端还在播:每个任务只自动接管一次。
            if ((playback?.currentState()?.let { it.running || it.starting } != true) && running != null && autoAdoptTried != running.id) {
                // The id is recorded before the call, so a failed adoption is not retried for the
                // same task.
                autoAdoptTried = running.id
                playback?.autoAdopt(running.id, running.name)
            }
            renderServerState(remoteLive)
            refreshMeStopButton()
        }
    
        // "我的"页的停止按钮:本地 running/starting 或服务端有正在播的场次时显示。
        private fun refreshMeStopButton() {
            val svc = playback; val st = svc?.currentState()
            // Visible when the local session runs or starts, or when any task is running on the
            // server.
            me?.setStopLocalVisible((svc != null && st != null && (st.running || st.starting)) || remoteLive != null)
        }
    
        // 服务端正在播的场次只在本机没有播放时显示。
        private fun renderServerState(v: RemoteLive?) {
            val localRunning = playback?.currentState()?.running == true
            // Local playback always takes priority over the server card.
            if (localRunning) { binding.cardRemote.visibility = View.GONE; return }
            binding.cardRemote.visibility = if (v == null) View.GONE else View.VISIBLE
            if (v == null) return
            binding.txtRemoteTitle.text = v.taskName
            binding.txtRemoteDesc.setText(if (v.connected) R.string.remote_connected else R.string.remote_lost)
            binding.txtRemoteDesc.setTextColor(ContextCompat.getColor(this, if (v.connected) R.color.text_2 else R.color.warn))
            val roomUrl = v.roomUrl
            binding.btnRemoteTakeover.setText(if (roomUrl != null) R.string.reauthorize_live else R.string.recheck)
            // With a room URL the button opens the task to re-authorize; without one it only
            // reloads the list.
            binding.btnRemoteTakeover.setOnClickListener { if (roomUrl != null) openTask(v.taskId, v.taskName) else loadTasks() }
            // Re-enabled on every render, because the click below disables it.
            binding.btnRemoteStop.isEnabled = true
            binding.btnRemoteStop.setOnClickListener {
                val svc = playback ?: return@setOnClickListener
                binding.btnRemoteStop.isEnabled = false
                svc.stopServerTask(v.taskId, RemoteStopHandler(this))
            }
        }
    
        // 让位抖音:本地在播时显示悬浮窗并退到后台,这里不停播。
        private fun leaveForDouyin() {
            // The three checks run in order: a running session, overlay permission, then the
            // overlay actually shown; any failure keeps the app in front.
            val svc = playback ?: return
            if (!svc.currentState().running) { toast(getString(R.string.room_not_started)); return }
            if (!svc.hasOverlayPermission()) { toast(getString(R.string.perm_overlay)); Ui.openOverlayPermission(this); return }
            if (!svc.showOverlay()) { toast("悬浮窗打开失败"); return }
            // The activity is moved to the back, not finished, so the service keeps playing.
            moveTaskToBack(true)
        }
    
        // === 直播间 ===========
        private fun openTask(taskId: String, taskName: String) {
            startActivity(Intent(this, TaskActivity::class.java).putExtra("taskId", taskId).putExtra("taskName", taskName))
        }
    
        // 新建直播间入口:没配服务地址就不开面板,直接引导去配。
        private fun openNewRoom() {
            // Opening the panel as a user action also stops later auto-expand logic from fighting
            // it.
            if (api.baseUrl.isEmpty()) { toast(getString(R.string.server_empty)); setTab(0); setServerExpanded(true, byUser = true); return }
            // The callback receives the created task.
            NewRoomSheet(this) { t ->
                // 建好后刷新任务列表,并直接进任务详情。
                loadTasks()
                openTask(t.id, t.name)
            }.show()
        }
    
        // === 底部导航 ===========
        private fun bindNav(saved: Bundle?) {
            binding.nav.navLive.setOnClickListener { setTab(0) }
            binding.nav.navVoices.setOnClickListener { setTab(1) }
            binding.nav.navMe.setOnClickListener { setTab(2) }
            // Restores the saved tab; a fresh start opens tab 0.
            setTab(saved?.getInt("tab") ?: 0)
        }
    
        // 切页:各页用 visibility 开关,Fragment 首次进入时才创建。
        private fun setTab(i: Int) {
            tab = i
            binding.rootScroll.visibility = if (i == 0) View.VISIBLE else View.GONE
            binding.fabCreate.visibility = if (i == 0) View.VISIBLE else View.GONE // 浮动"新建"只在直播页
            binding.pageVoices.visibility = if (i == 1) View.VISIBLE else View.GONE
            binding.pageMe.visibility = if (i == 2) View.VISIBLE else View.GONE
            // Every item is drawn selected, then every one except i is reset, e.g. i=1 leaves only
            // the voices item selected.
            navItemOf.forEachIndexed { idx, f -> f(); if (idx != i) listOf<() -> Unit>(
                { Ui.navItem(binding.nav.navLive, binding.nav.iconLive, binding.nav.txtLive, false) },
                { Ui.navItem(binding.nav.navVoices, binding.nav.iconVoices, binding.nav.txtVoices, false) },
                { Ui.navItem(binding.nav.navMe, binding.nav.iconMe, binding.nav.txtMe, false) },
            )[idx]() }
            // commitNow attaches the fragment synchronously before it is cached, so it is created
            // once.
            if (i == 1 && voices == null) { val f = VoicesFragment(); supportFragmentManager.beginTransaction().replace(R.id.pageVoices, f, "voices").commitNow(); voices = f }
            // Callbacks are set before the commit, so they exist when the fragment builds.
            if (i == 2 && me == null) { val f = MeFragment(); f.onBuilt = { refreshMeStopButton() }
            // Jumps to the live page, opens the panel and scrolls to the top where the panel sits.
            f.onOpenServer = { setTab(0); setServerExpanded(true, byUser = true); binding.rootScroll.smoothScrollTo(0, 0) }
            f.onCheckUpdate = { checkUpdate(manual = true) }
            f.onLogout = { doLogout() }
            // 确认再停(误触代价大)。
            f.onStopLocal = { AlertDialog.Builder(this)
                .setMessage(R.string.me_stop_confirm)
                .setPositiveButton(R.string.stop_short) { _, _ -> playback?.stopLive(TabStopHandler(this)) }
                .setNegativeButton(R.string.cancel_start, null).show() }
            // Same synchronous commit as the voices page.
            supportFragmentManager.beginTransaction().replace(R.id.pageMe, f, "me").commitNow(); me = f }
        }
    
        /**
         * Read back by bindNav after recreation.
         */
        override fun onSaveInstanceState(outState: Bundle) { outState.putInt("tab", tab); super.onSaveInstanceState(outState) }
    
        // 后台保活：通知权限 + 申请豁免电池优化。
        private fun requestPermissionsIfNeeded() {
            // Notification permission needs a runtime request only on API 33 and above; 100 is the
            // request code.
            if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this, POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, arrayOf(POST_NOTIFICATIONS), 100)
            val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                // runCatching covers devices where no activity handles this settings intent.
                runCatching { startActivity(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).setData(Uri.parse("package:$packageName"))) }
            }
        }
    
        /**
         * Short toast shown on this activity's context; callers run it on the main thread.
         */
        fun toast(s: String) = Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
    
    }
