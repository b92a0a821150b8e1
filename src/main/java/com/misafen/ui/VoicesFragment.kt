/*
 * Runs the voice library screen: it loads voices, per-task usage counts and clone availability
 * from Api, and on a cold start shows the VoiceCache copy first. The voices are split across two
 * tabs by provider, and the user can build a sample by recording or picking a file, then submit it
 * as a clone. Every load() stamps its three async requests with a generation number, so stale
 * replies are dropped, and results reach the views only through the main-thread Handler after
 * checking that the binding still exists. Voices in "training" start a 5-second poll that reloads
 * once any status changes, and two separate MediaPlayers handle the local sample and the
 * server-rendered test audio.
 */
package com.misafen.ui

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.misafen.R
import com.misafen.data.Api
import com.misafen.data.CloneStatus
import com.misafen.data.Task
import com.misafen.data.TtsStatus
import com.misafen.data.Voice
import com.misafen.data.VoiceCache
import com.misafen.databinding.FragmentVoicesBinding
import com.misafen.databinding.ItemVoiceBinding
import java.io.File
import java.io.IOException

/**
 * 音色库。
 * 两个提供商 tab（阿里云 / 微软），下面列音色卡片；阿里云 tab 顶部有克隆表单，
 * 训练中的克隆音色状态会被自动轮询刷新。
 */
class VoicesFragment : Fragment() {

    /**
     * Set in onCreateView and nulled in onDestroyView; b throws once it is null, so every async
     * callback checks _b first.
     */
    private var _b: FragmentVoicesBinding? = null
    private val b get() = _b!!
    /**
     * Created in onViewCreated, so load() and every click handler depend on that having run.
     */
    private lateinit var api: Api

    /**
     * Holds voices for both tabs; renderVoices filters this list for the current tab.
     */
    private var voices: List<Voice> = emptyList()
    /**
     * Tab 1 actually shows every voice whose provider is not "aliyun", not only edge voices.
     */
    private var tab = 0 // 0=aliyun, 1=edge
    /**
     * Null counts as usable in renderCloneAvailability, so the clone inputs stay visible until the
     * server reports them disabled.
     */
    private var clone: CloneStatus? = null
    /**
     * Maps a voice id to the number of tasks using it; a card shows this count instead of
     * speaker_id when it is above zero.
     */
    private var useCount: Map<String, Int> = emptyMap()
    private var formOpen = false
    /**
     * Null means no sample is ready; submitClone refuses to send without it.
     */
    private var sampleBytes: ByteArray? = null
    /**
     * Sent with the bytes; mimeOf derives it from a picked file's extension, and recordings always
     * use audio/mp4.
     */
    private var sampleMime = "audio/wav"
    private var sampleLabel = ""
    private var pickedUri: Uri? = null       // 选文件得到的 uri（试听/读字节的来源）
    private var recordedFile: File? = null   // 自录音的 m4a 临时文件（与 pickedUri 二选一）
    private var takeFile: File? = null       // 正在录的这一条；停录合格后才接替 recordedFile
    private var preview: MediaPlayer? = null
    private var recorder: MediaRecorder? = null
    /**
     * An elapsedRealtime timestamp used by the on-screen timer and by the 3-second minimum in
     * stopRecording.
     */
    private var recordStartedAt = 0L
    private var provider = ""          // 当前用的 TTS provider
    private var providerHintShown = false
    /**
     * Blocks a second submitClone while a request is in flight.
     */
    private var submitting = false
    /**
     * Each load() increments this; callbacks drop results whose captured value is older. Example:
     * load A gets 1, a refresh gets 2, and A's late listVoices reply sees 1 != 2 and is ignored.
     */
    private var loadGen = 0
    /**
     * Set while test audio for this voice is being fetched; other preview taps are refused until
     * it clears.
     */
    private var testingId: String? = null
    /**
     * The voice currently playing through voicePlayer; tapping that card again stops playback.
     */
    private var playingId: String? = null
    private var voicePlayer: MediaPlayer? = null
    // 三个勾选（单选）→ cloneVoice 的 sex：0 未知 / 1 男 / 2 女
    // Built in onViewCreated because the chips exist only after inflation; the group's index is
    // passed to cloneVoice as sex.
    private lateinit var sexChips: Ui.ChipGroup
    /**
     * All Api callbacks post through this handler before they touch views or the fields that
     * render code reads.
     */
    private val main = Handler(Looper.getMainLooper())
    /**
     * A 7 MiB cap passed to Ui.readBytes for picked files.
     */
    private val maxSampleBytes = 7 * 1024 * 1024

    /**
     * Returns null when the picker is cancelled; OpenDocument URIs can be given persistable read
     * permission in loadSample.
     */
    private val pickAudio = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        if (uri != null) loadSample(uri)
    }

    /**
     * Recording starts right away once permission is granted.
     */
    private val micPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) startRecording() else toast(getString(R.string.clone_need_record))
    }

    /**
     * Inner adapter class, so bind reads testingId, playingId and useCount straight from the
     * fragment.
     */
    private val adapter = VoiceAdapter(
        onRefresh = { v -> checkVoice(v) },
        onPreview = { v -> previewVoice(v) },
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _b = FragmentVoicesBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        api = Api(requireContext())
        Ui.list(b.listVoices)
        b.listVoices.adapter = adapter
        sexChips = Ui.ChipGroup(listOf(b.chipSexUnknown, b.chipSexMale, b.chipSexFemale))

        // tab 切换
        listOf(b.tabAliyun, b.tabEdge).forEachIndexed { i, tv -> tv.setOnClickListener { selectTab(i) } }
        // Toggles the clone form; setFormOpen keeps formOpen and the form's visibility in step.
        b.cardClone.setOnClickListener { setFormOpen(!formOpen) }
        b.btnRecord.setOnClickListener { toggleRecording() }
        b.btnPickFile.setOnClickListener {
            // Only filters what the picker offers; the upload type comes later from the file name
            // through mimeOf.
            pickAudio.launch(arrayOf("audio/wav", "audio/x-wav", "audio/mpeg", "audio/mp4", "audio/x-m4a"))
        }
        b.btnPlaySample.setOnClickListener { playSample() }
        b.btnClearSample.setOnClickListener { clearSample() }
        b.btnCloneSubmit.setOnClickListener { submitClone() }
        b.btnVoicesRefresh.setOnClickListener { load() }

        // 复原上次切的 tab
        selectTab(savedInstanceState?.getInt("voicesTab") ?: 0)
    }

    /**
     * Saves the tab so onViewCreated can restore it through selectTab.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("voicesTab", tab)
        super.onSaveInstanceState(outState)
    }

    /**
     * Reloads on every resume, so status changes made elsewhere show up.
     */
    override fun onResume() { super.onResume(); load() }

    /**
     * Stops both players and discards any unfinished recording before the binding is dropped.
     */
    override fun onDestroyView() {
        stopPreview()
        stopVoicePreview()
        if (recorder != null) stopRecording(discard = true)
        _b = null
        super.onDestroyView()
    }

    private fun load() {
        val ctx = context ?: return
        val gen = ++loadGen
        // 冷启动先吐出磁盘缓存，业务字段立即有值；网络刷新到了再覆盖
        if (voices.isEmpty()) {
            // The cache is used only when nothing is loaded yet and it holds at least one voice;
            // the generation check skips it if a newer load has started.
            VoiceCache.load(ctx, api, api.auth)?.takeIf { it.first.isNotEmpty() }?.let { (list, status) ->
                if (gen != loadGen) return
                voices = list
                renderProvider(status)
                renderCloneAvailability()
                renderVoices()
            }
            VoiceCache.loadCloneStatus(ctx)?.let { cached ->
                clone = cached
                renderCloneAvailability()
            }
        }
        // Written from the listTasks callback and read in the listVoices post, so counts that
        // arrive first are applied together with the list.
        var useCounts: Map<String, Int>? = null
        api.listTasks { r ->
            r.onSuccess { tasks ->
                val counts = buildUseCount(tasks)
                useCounts = counts
                main.post {
                    if (_b == null || gen != loadGen) return@post
                    // Re-renders only when a list is already shown; otherwise the listVoices
                    // render picks the counts up.
                    useCount = counts; if (voices.isNotEmpty()) renderVoices()
                    adapter.notifyDataSetChanged() // 列表没变时 DiffUtil 不重绑，计数要这里刷新
                }
            }
        }
        api.cloneStatus { r ->
            r.onSuccess { st ->
                clone = st
                main.post {
                    if (_b == null || gen != loadGen) return@post
                    renderCloneAvailability()
                }
            }
        }
        api.listVoices { r ->
            main.post {
                if (_b == null || gen != loadGen) return@post
                r.onSuccess { (list, status) ->
                    voices = list
                    useCounts?.let { useCount = it }
                    renderProvider(status)
                    renderCloneAvailability()
                }
                // The error toast appears only when nothing is on screen; renderVoices still runs
                // so the empty state and polling update.
                r.onFailure { if (voices.isEmpty()) toast(getString(R.string.server_failed, it.message ?: "")) }
                renderVoices()
            }
        }
    }

    /**
     * Tasks with no anchor_voice_id are skipped. Example: ids a, a, b, null give {a=2, b=1}.
     */
    private fun buildUseCount(tasks: List<Task>): Map<String, Int> =
        HashMap<String, Int>().also { m ->
            for (t in tasks) t.anchor_voice_id?.let { id -> m[id] = (m[id] ?: 0) + 1 }
        }

    /**
     * aliyun and edge get normal colors, and any other provider (volc, mock, empty) is tinted with
     * the warn color.
     */
    private fun renderProvider(st: TtsStatus) {
        provider = st.provider
        val label = providerLabel(st.provider)
        val good = st.provider == "aliyun" || st.provider == "edge"
        b.chipProvider.text = getString(R.string.voice_provider_switch, label)
        b.chipProvider.setTextColor(ContextCompat.getColor(requireContext(),
            if (good) R.color.text_2 else R.color.warn))
        b.chipProvider.compoundDrawableTintList = Ui.tint(requireContext(),
            if (good) R.color.ok else R.color.warn)
    }

    /**
     * True when the active provider is not aliyun but some aliyun voice is ready, e.g. provider
     * "edge" with a ready aliyun clone.
     */
    private fun renderProviderHint() {
        providerHintShown = provider != "aliyun" && voices.any { it.provider == "aliyun" && it.status == "ready" }
        b.txtProviderHint.text = getString(R.string.voice_provider_mismatch, providerLabel(provider))
    }

    /**
     * Besides marking the tab, this re-renders the list, which also toggles the clone card and the
     * hints.
     */
    private fun selectTab(index: Int) {
        tab = index
        listOf(b.tabAliyun, b.tabEdge).forEachIndexed { i, tv ->
            tv.isSelected = i == index
            tv.setTextColor(ContextCompat.getColor(requireContext(), if (i == index) R.color.brand else R.color.text_2))
        }
        b.scroll.scrollTo(0, 0) // 切 tab 回顶
        renderVoices()
    }

    /**
     * Both mock and the empty string map to the unconfigured label; unknown ids are shown as they
     * are.
     */
    private fun providerLabel(p: String) = when (p) {
        "aliyun" -> "阿里云"; "edge" -> "微软"; "volc" -> "火山"; "mock", "" -> "未配置"; else -> p
    }

    /**
     * When the status is missing or enabled, the inputs are shown; otherwise the disabled notice
     * replaces them.
     */
    private fun renderCloneAvailability() {
        val st = clone
        val usable = st == null || st.enabled
        // 标题固定，可用性用说明文字 + 字色表达。
        b.txtCloneHealth.setText(R.string.clone_subtitle)
        b.txtCloneHealth.setTextColor(ContextCompat.getColor(requireContext(),
            if (usable) R.color.text_2 else R.color.warn))
        b.txtCloneDisabled.visibility = if (usable) View.GONE else View.VISIBLE
        b.boxCloneInputs.visibility = if (usable) View.VISIBLE else View.GONE
    }

    /**
     * Every render also recomputes the provider hint and section visibility, and queues a poll.
     */
    private fun renderVoices() {
        val list = if (tab == 0) voices.filter { it.provider == "aliyun" } else voices.filter { it.provider != "aliyun" }
        adapter.submitList(list)
        b.txtEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        renderProviderHint()
        b.cardClone.visibility = if (tab == 0) View.VISIBLE else View.GONE
        b.txtProviderHint.visibility = if (tab == 0 && providerHintShown) View.VISIBLE else View.GONE
        b.txtEdgeHint.visibility = if (tab != 0) View.VISIBLE else View.GONE
        b.boxCloneForm.visibility = if (tab == 0 && formOpen) View.VISIBLE else View.GONE
        // Each render with training voices queues one more delayed poll.
        schedulePoll()
    }

    private fun schedulePoll() {
        // This snapshot only decides whether to schedule; the runnable re-reads voices when it
        // fires 5000 ms later.
        val pendingIds = voices.filter { it.provider == "aliyun" && it.status == "training" }.map { it.id }
        if (pendingIds.isEmpty()) return
        main.postDelayed({
            if (_b == null) return@postDelayed
            val current = voices.filter { it.provider == "aliyun" && it.status == "training" }
            if (current.isEmpty()) return@postDelayed
            // Counts the outstanding refreshVoice replies; it is only touched on the main thread,
            // so the last reply to arrive makes the decision.
            var pending = 0
            var changed = false
            for (v in current) {
                pending++
                api.refreshVoice(v.id) { r ->
                    main.post {
                        pending--
                        r.onSuccess { if (it.status != v.status) changed = true }
                        if (pending == 0 && _b != null) {
                            // Example: two training voices and one comes back ready, so changed is
                            // true and load() fetches the whole list again.
                            if (changed) load() else schedulePoll() // 状态没变：继续下一轮轮询
                        }
                    }
                }
            }
        }, 5000)
    }

    /**
     * Manual status check from a card; on success it reloads so the list shows the new status.
     */
    private fun checkVoice(v: Voice) {
        api.refreshVoice(v.id) { r ->
            main.post {
                if (_b == null) return@post
                r.onSuccess {
                    toast(getString(R.string.voice_status_checked, statusLabel(it.status)))
                    load()
                }
                r.onFailure { toast(getString(R.string.server_failed, it.message ?: "")) }
            }
        }
    }

    /**
     * Any unknown status is reported as failed, which matches the color mapping in bind.
     */
    private fun statusLabel(s: String) = getString(when (s) {
        "ready" -> R.string.voice_status_ready
        "missing" -> R.string.voice_status_missing
        "training" -> R.string.voice_status_training
        else -> R.string.voice_status_failed
    })

    private fun previewVoice(v: Voice) {
        // Checked in order: tapping the playing voice stops it, another fetch in flight blocks,
        // and only ready voices can be tested.
        if (playingId == v.id) { stopVoicePreview(); return }
        if (testingId != null) { toast(getString(R.string.voice_preview_loading)); return }
        if (v.status != "ready") { toast(getString(R.string.voice_preview_not_ready)); return }
        stopVoicePreview()
        testingId = v.id
        // Rebinds the card so it shows the loading label.
        notifyVoice(v.id)
        api.testVoice(v.id) { r ->
            main.post {
                testingId = null
                if (_b == null) return@post
                r.onSuccess { res ->
                    when {
                        // Response flags are checked in order; "ok" defaults to true, so a reply
                        // without it counts as success and goes on to audioUrl.
                        res.optBoolean("mock", false) -> toast(getString(R.string.voice_preview_mock))
                        res.optBoolean("needsVoice", false) -> toast(getString(R.string.voice_preview_need_clone))
                        !res.optBoolean("ok", true) ->
                            toast(getString(R.string.voice_preview_failed, res.optString("error", "")))
                        else -> playVoiceAudio(v, api.mediaUrl(res.optString("audioUrl", "")))
                    }
                }
                r.onFailure { toast(getString(R.string.voice_preview_failed, it.message ?: "")) }
                // Rebinds on both outcomes so the loading label clears.
                notifyVoice(v.id)
            }
        }
    }

    /**
     * The player is registered as voicePlayer before loading, so stopVoicePreview can release it
     * mid-load. setDataSource and prepare block on the network, so they run on a plain thread.
     */
    private fun playVoiceAudio(v: Voice, url: String) {
        val player = MediaPlayer()
        voicePlayer = player
        playingId = v.id
        notifyVoice(v.id)
        toast(getString(R.string.voice_preview_playing, v.name))
        player.setOnCompletionListener { stopVoicePreview() }
        player.setOnErrorListener { _, _, _ ->
            stopVoicePreview()
            toast(getString(R.string.voice_preview_failed, "解码失败"))
            true
        }
        Thread {
            try {
                player.setDataSource(url)
                player.prepare()
                // The identity check skips start when the user stopped this preview or began
                // another while it was loading.
                main.post { if (voicePlayer === player) runCatching { player.start() } }
            } catch (e: Exception) {
                main.post {
                    if (voicePlayer === player) {
                        stopVoicePreview()
                        toast(getString(R.string.voice_preview_failed, e.message ?: ""))
                    }
                }
            }
        }.start()
    }

    /**
     * Errors from stop and release are ignored, then the card that was playing is rebound.
     */
    private fun stopVoicePreview() {
        val lastId = playingId
        voicePlayer?.let { runCatching { it.stop() }; runCatching { it.release() } }
        voicePlayer = null
        playingId = null
        notifyVoice(lastId)
    }

    /**
     * Does nothing when the id is null, the view is gone, or the voice is not in the current tab's
     * list.
     */
    private fun notifyVoice(id: String?) {
        if (id == null || _b == null) return
        adapter.currentList.indexOfFirst { it.id == id }.takeIf { it >= 0 }?.let { adapter.notifyItemChanged(it) }
    }

    private fun setFormOpen(open: Boolean) {
        formOpen = open
        b.boxCloneForm.visibility = if (open) View.VISIBLE else View.GONE
        b.btnCloneToggle.setText(if (open) R.string.clone_close else R.string.clone_open)
    }

    // ---- 录音（MediaRecorder → m4a）----
    private val recTick = object : Runnable {
        override fun run() {
            if (recorder == null) return
            val sec = (SystemClock.elapsedRealtime() - recordStartedAt) / 1000
            b.txtCloneMsg.visibility = View.VISIBLE
            b.txtCloneMsg.setTextColor(ContextCompat.getColor(requireContext(), R.color.err))
            b.txtCloneMsg.text = getString(R.string.clone_recording, String.format("00:%02d", sec))
            if (sec >= 60) stopRecording(discard = false) else main.postDelayed(this, 500)
        }
    }

    private fun toggleRecording() {
        // A second tap while recording stops and keeps the take.
        if (recorder != null) { stopRecording(discard = false); return }
        val ok = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED
        if (ok) startRecording() else micPermission.launch(Manifest.permission.RECORD_AUDIO)
    }

    /**
     * Records AAC in MP4 at 16 kHz, mono, 64 kbps into a timestamped file in cacheDir. On API 31+
     * the context constructor is used.
     */
    @Suppress("DEPRECATION")
    private fun startRecording() {
        stopPreview()
        val f = File(requireContext().cacheDir, "clone_sample_${System.currentTimeMillis()}.m4a")
        val r = if (Build.VERSION.SDK_INT >= 31) MediaRecorder(requireContext()) else MediaRecorder()
        // 任何一步失败都先 release 再删文件。
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            r.setAudioSamplingRate(16000); r.setAudioChannels(1); r.setAudioEncodingBitRate(64000)
            r.setOutputFile(f.absolutePath)
            r.prepare(); r.start()
        } catch (e: Exception) {
            runCatching { r.release() }
            f.delete()
            toast(getString(R.string.clone_need_record))
            return
        }
        // Fields are set only after start succeeds, so stopRecording never sees a recorder that
        // failed to start.
        recorder = r; takeFile = f; recordStartedAt = SystemClock.elapsedRealtime()
        setRecordingUi(true)
        // The first tick runs immediately and then reschedules itself.
        main.post(recTick)
    }

    private fun setRecordingUi(recording: Boolean) {
        b.btnRecord.setBackgroundResource(if (recording) R.drawable.bg_btn_danger else R.drawable.bg_btn_ghost)
        b.btnRecord.setText(if (recording) R.string.clone_stop_record else R.string.clone_record)
        b.btnRecord.setTextColor(ContextCompat.getColor(requireContext(), if (recording) R.color.err else R.color.text))
        b.btnRecord.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (recording) R.drawable.ic_stop_record else R.drawable.ic_mic, 0, 0, 0)
        b.btnRecord.compoundDrawableTintList = Ui.tint(requireContext(), if (recording) R.color.err else R.color.text)
        // Picking a file is disabled while recording.
        b.btnPickFile.isEnabled = !recording
    }

    private fun stopRecording(discard: Boolean) {
        // Removes the tick first, then clears recorder before stopping, so a repeated call returns
        // early.
        main.removeCallbacks(recTick)
        val r = recorder ?: return
        recorder = null
        var fileGood = true
        try {
            // stop throws when nothing valid was captured; that take is then discarded.
            r.stop()
        } catch (e: Exception) {
            fileGood = false
        }
        runCatching { r.release() }
        if (_b != null) setRecordingUi(false)
        val f = takeFile
        takeFile = null
        // A take is kept only if stop succeeded, it was not discarded, and the file is at least
        // 4096 bytes; the 3-second minimum follows.
        val finished = fileGood && !discard && f != null && f.exists() && f.length() >= 4096
        if (!finished) {
            f?.delete()
            if (!discard) toast(getString(R.string.clone_need_record))
            return
        }
        val elapsed = (SystemClock.elapsedRealtime() - recordStartedAt) / 1000
        if (elapsed < 3) { f!!.delete(); toast(getString(R.string.clone_need_record)); return }
        try {
            // clearSample deletes the kept sample's recordedFile; the new take is held in f until it
            // takes that field's place.
            clearSample()
            sampleBytes = f!!.readBytes()
            recordedFile = f
            sampleMime = "audio/mp4"
            sampleLabel = "录音 ${elapsed} 秒"
            autoName("我的声音")
            showSample()
        } catch (e: Exception) {
            toast(getString(R.string.clone_read_failed, e.message ?: ""))
        }
    }

    // ---- 采样文件 ----
    private fun loadSample(uri: Uri) {
        val ctx = requireContext()
        val name = ctx.contentResolver.query(uri, null, null, null, null)?.use { c ->
            val i = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (i >= 0 && c.moveToFirst()) c.getString(i) else null
        } ?: "录音"
        try {
            val bytes = Ui.readBytes(ctx, uri, maxSampleBytes)
            // A failure to persist the permission is ignored; the bytes are already read.
            runCatching { ctx.contentResolver.takePersistableUriPermission(uri, android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION) }
            clearSample()
            pickedUri = uri
            sampleBytes = bytes
            sampleMime = mimeOf(name)
            sampleLabel = "$name（${bytes.size / 1024}KB）"
            autoName(name.substringBeforeLast('.'))
            showSample()
        } catch (e: Exception) {
            // An IOException whose message contains "超过" gets the too-big message; everything else
            // shows the read error.
            toast(if (e is IOException && e.message?.contains("超过") == true)
                getString(R.string.clone_too_big)
            else
                getString(R.string.clone_read_failed, e.message ?: "").replace("null", e.javaClass.simpleName))
        }
    }

    /**
     * Example: "a.M4A" gives audio/mp4; no extension or anything unlisted falls back to audio/wav.
     */
    private fun mimeOf(name: String) = when (name.substringAfterLast('.', "").lowercase()) {
        "m4a", "mp4" -> "audio/mp4"; "mp3" -> "audio/mpeg"; else -> "audio/wav"
    }

    /**
     * Fills the name only when it is empty, using the first 20 characters of the suggestion.
     */
    private fun autoName(suggest: String) {
        if (b.editCloneName.text.isNullOrBlank() && suggest.isNotBlank())
            b.editCloneName.setText(suggest.take(20))
    }

    private fun showSample() { b.boxSample.visibility = View.VISIBLE; b.txtSample.text = sampleLabel }
    /**
     * Also deletes the recorded file; the visibility update is skipped once the view is gone.
     */
    private fun clearSample() {
        stopPreview(); sampleBytes = null; sampleLabel = ""; pickedUri = null
        recordedFile?.delete(); recordedFile = null
        if (_b != null) b.boxSample.visibility = View.GONE
    }

    /**
     * Toggles playback; a recorded file takes priority over a picked URI. prepare runs
     * synchronously on the main thread.
     */
    private fun playSample() {
        if (preview != null) { stopPreview(); return }
        // MediaPlayer 放在外面：setDataSource/prepare 抛异常时才能释放。
        val mp = MediaPlayer()
        try {
            if (recordedFile?.exists() == true) mp.setDataSource(recordedFile!!.absolutePath)
            else if (pickedUri != null) mp.setDataSource(requireContext(), pickedUri!!) else { mp.release(); return }
            mp.setOnCompletionListener { stopPreview() }
            mp.prepare(); mp.start(); preview = mp
        } catch (e: Exception) {
            runCatching { mp.release() }
            toast(getString(R.string.clone_read_failed, e.message ?: ""))
        }
    }

    private fun stopPreview() {
        preview?.let { runCatching { it.stop() }; runCatching { it.release() } }
        preview = null
    }

    /**
     * Validates the name and the sample, then locks the button until the reply arrives.
     */
    private fun submitClone() {
        if (submitting) return
        requireContext()
        val name = b.editCloneName.text.toString().trim()
        if (name.isEmpty()) { toast(getString(R.string.clone_no_name)); return }
        val bytes = sampleBytes ?: run { toast(getString(R.string.clone_no_sample)); return }
        submitting = true
        b.btnCloneSubmit.isEnabled = false
        b.btnCloneSubmit.setText(R.string.clone_submitting)
        msg(getString(R.string.clone_submitting), R.color.text_2)

        api.cloneVoice(name, sexChips.index, bytes, sampleMime) { r ->
            main.post {
                // Cleared before the view check, so a reply that arrives after the view is
                // destroyed still unlocks submission.
                submitting = false
                if (_b == null) return@post
                b.btnCloneSubmit.isEnabled = true
                b.btnCloneSubmit.setText(R.string.clone_submit)
                r.onSuccess { res ->
                    val ready = res.optString("status") == "ready"
                    msg(getString(if (ready) R.string.clone_done_ready else R.string.clone_done_training),
                        if (ready) R.color.ok else R.color.brand)
                    // On success the form resets and collapses, and clearSample also deletes a
                    // recorded take.
                    b.editCloneName.setText(""); clearSample(); setFormOpen(false)
                    load()
                }
                r.onFailure {
                    msg(it.message ?: getString(R.string.server_failed, ""), R.color.err)
                }
            }
        }
    }

    /**
     * Shared status line for submit progress and results; the recording timer writes here too.
     */
    private fun msg(text: String, color: Int) {
        b.txtCloneMsg.visibility = View.VISIBLE
        b.txtCloneMsg.text = text
        b.txtCloneMsg.setTextColor(ContextCompat.getColor(requireContext(), color))
    }

    private fun toast(s: String) = Toast.makeText(requireContext(), s, Toast.LENGTH_SHORT).show()

    companion object {
        // Items match by id; contents compare with equals, so a status change rebinds the card.
        private val DIFF = object : DiffUtil.ItemCallback<Voice>() {
            override fun areItemsTheSame(a: Voice, b: Voice) = a.id == b.id
            override fun areContentsTheSame(a: Voice, b: Voice) = a == b
        }
    }

    /**
     * When onRefresh is null, cards never show the check button.
     */
    private inner class VoiceAdapter(
        private val onRefresh: ((Voice) -> Unit)?,
        private val onPreview: (Voice) -> Unit,
    ) : ListAdapter<Voice, VoiceAdapter.VH>(DIFF) {

        inner class VH(private val ib: ItemVoiceBinding) : RecyclerView.ViewHolder(ib.root) {
            fun bind(v: Voice) {
                val ctx = ib.root.context
                // Uses the first character of the name, or "声" when the name is empty.
                ib.txtAvatar.text = v.name.take(1).ifEmpty { "声" }
                ib.txtName.text = v.name
                // 有任务在用该音色时显示使用数，否则显示 speaker_id
                val used = useCount[v.id] ?: 0
                ib.txtMeta.text = if (used > 0) ctx.getString(R.string.voice_in_use, used) else v.speaker_id
                val (slabel, scolor) = when (v.status) {
                    "ready" -> R.string.voice_status_ready to R.color.ok
                    "training" -> R.string.voice_status_training to R.color.warn
                    "missing" -> R.string.voice_status_missing to R.color.err
                    else -> R.string.voice_status_failed to R.color.err
                }
                ib.dotStatus.visibility = View.VISIBLE
                ib.dotStatus.backgroundTintList = Ui.tint(ctx, scolor)
                // 状态文字仅在非可用时显示
                ib.txtStatus.setTextColor(ContextCompat.getColor(ctx, scolor))
                // Dot and status text are hidden for ready voices, overriding the VISIBLE set just
                // above.
                ib.dotStatus.visibility = if (v.status != "ready") View.VISIBLE else View.GONE
                ib.txtStatus.visibility = if (v.status != "ready") View.VISIBLE else View.GONE
                ib.txtStatus.setText(slabel)
                // 试听
                val testing = testingId == v.id
                val playing = playingId == v.id
                // The play button shows for ready voices and stays visible while this card is
                // loading or playing.
                ib.btnPlay.visibility = if (v.status == "ready" || testing || playing) View.VISIBLE else View.GONE
                ib.btnPlay.text = when {
                    testing -> ctx.getString(R.string.voice_preview_loading)
                    playing -> ctx.getString(R.string.voice_preview_stop)
                    else -> ctx.getString(R.string.voice_preview)
                }
                ib.btnPlay.setBackgroundResource(if (playing) R.drawable.bg_badge_ok else R.drawable.bg_chip)
                ib.btnPlay.setTextColor(ContextCompat.getColor(ctx, if (playing) R.color.ok else R.color.text))
                ib.btnPlay.setCompoundDrawablesRelativeWithIntrinsicBounds(if (testing) R.drawable.ic_refresh else
                    if (playing) R.drawable.ic_pause else R.drawable.ic_play, 0, 0, 0)
                ib.btnPlay.compoundDrawableTintList = Ui.tint(ctx, if (playing) R.color.ok else R.color.text)
                // Taps are ignored while this card's audio is loading.
                ib.btnPlay.setOnClickListener { if (!testing) onPreview(v) }
                // 非可用状态：提供"刷新状态"按钮
                val checkable = onRefresh != null && v.status != "ready"
                ib.btnCheck.visibility = if (checkable) View.VISIBLE else View.GONE
                ib.btnCheck.setOnClickListener { if (checkable) onRefresh?.invoke(v) }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(ItemVoiceBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(getItem(position))
    }
}
