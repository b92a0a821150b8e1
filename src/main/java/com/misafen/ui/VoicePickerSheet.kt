package com.misafen.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.misafen.R
import com.misafen.data.Api
import com.misafen.databinding.ItemVoiceBinding

/**
 * 音色选择器：一个列出 [options] 的底部面板，每行用 item_voice 的样子；
 * 点一行就把它的 id 交给 [onPick] 并关掉面板，可试听的行带“试听”键。
 */
class VoicePickerSheet(
    private val activity: AppCompatActivity,
    private val api: Api,
    private val title: String,
    private val options: List<VoiceOption>,
    private val pickedId: String?,
    private val onPick: (String?) -> Unit,
) {
    private lateinit var dialog: Dialog
    private val rows = mutableListOf<Pair<VoiceOption, ItemVoiceBinding>>()
    private var player: MediaPlayer? = null
    private var playingId: String? = null
    private var testingId: String? = null

    fun show() {
        val inflater = LayoutInflater.from(activity)
        val pad = (16 * activity.resources.displayMetrics.density).toInt()
        val list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        val head = TextView(activity).apply {
            text = title
            setTextAppearance(R.style.Text_CardTitle)
            setPadding(0, 0, 0, pad / 2)
        }
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            background = ContextCompat.getDrawable(activity, R.drawable.bg_sheet)
            addView(head)
            addView(ScrollView(activity).apply { addView(list) })
        }
        for (o in options) {
            val ib = ItemVoiceBinding.inflate(inflater, list, false)
            ib.txtAvatar.text = o.name.take(1).ifEmpty { "声" }
            ib.txtName.text = o.name
            ib.txtMeta.text = listOf(o.provider, o.kind).filter { it.isNotEmpty() }.joinToString(" · ")
            ib.txtMeta.visibility = if (ib.txtMeta.text.isEmpty()) View.GONE else View.VISIBLE
            // 当前选中的一行：名字和圆点用品牌色
            val picked = o.id == pickedId
            ib.txtName.setTextColor(ContextCompat.getColor(activity, if (picked) R.color.brand else R.color.text))
            ib.dotStatus.visibility = if (picked) View.VISIBLE else View.GONE
            ib.dotStatus.backgroundTintList = Ui.tint(activity, R.color.brand)
            ib.txtStatus.visibility = View.GONE
            ib.btnCheck.visibility = View.GONE
            ib.btnPlay.setOnClickListener { preview(o) }
            ib.root.setOnClickListener { dialog.dismiss(); onPick(o.id) }
            list.addView(ib.root)
            rows.add(o to ib)
        }
        renderPlay()

        dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnDismissListener { stopPreview() }
        dialog.show()
    }

    fun dismiss() {
        if (::dialog.isInitialized && dialog.isShowing) dialog.dismiss()
    }

    /** 各行试听键的文字：加载中 / 停止 / 试听；不可试听的行不显示。 */
    private fun renderPlay() {
        for ((o, ib) in rows) {
            ib.btnPlay.visibility = if (o.previewable && o.id != null) View.VISIBLE else View.GONE
            ib.btnPlay.text = activity.getString(when (o.id) {
                testingId -> R.string.voice_preview_loading
                playingId -> R.string.voice_preview_stop
                else -> R.string.voice_preview
            })
        }
    }

    private fun preview(o: VoiceOption) {
        val id = o.id ?: return
        if (playingId == id) { stopPreview(); return }
        if (testingId != null) { toast(activity.getString(R.string.voice_preview_loading)); return }
        stopPreview()
        testingId = id
        renderPlay()
        api.testVoice(id) { r ->
            activity.runOnUiThread {
                testingId = null
                if (!dialog.isShowing) return@runOnUiThread
                r.onSuccess { res ->
                    when {
                        res.optBoolean("mock", false) -> toast(activity.getString(R.string.voice_preview_mock))
                        res.optBoolean("needsVoice", false) -> toast(activity.getString(R.string.voice_preview_need_clone))
                        !res.optBoolean("ok", true) ->
                            toast(activity.getString(R.string.voice_preview_failed, res.optString("error", "")))
                        else -> play(id, api.mediaUrl(res.optString("audioUrl", "")))
                    }
                }
                r.onFailure { toast(activity.getString(R.string.voice_preview_failed, it.message ?: "")) }
                renderPlay()
            }
        }
    }

    /** setDataSource/prepare 会等网络，放到普通线程里做；期间被停掉或换了一个就不再开播。 */
    private fun play(id: String, url: String) {
        val mp = MediaPlayer()
        player = mp
        playingId = id
        mp.setOnCompletionListener { stopPreview() }
        Thread {
            try {
                mp.setDataSource(url)
                mp.prepare()
                activity.runOnUiThread { if (player === mp) runCatching { mp.start() } }
            } catch (e: Exception) {
                activity.runOnUiThread {
                    if (player === mp) { stopPreview(); toast(activity.getString(R.string.voice_preview_failed, e.message ?: "")) }
                }
            }
        }.start()
    }

    private fun stopPreview() {
        player?.let { runCatching { it.stop() }; runCatching { it.release() } }
        player = null
        playingId = null
        if (rows.isNotEmpty()) renderPlay()
    }

    private fun toast(s: String) = Toast.makeText(activity, s, Toast.LENGTH_SHORT).show()
}
