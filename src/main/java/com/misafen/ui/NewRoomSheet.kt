/*
 * Builds and runs a dialog for creating a live room. show() creates the Api, view binding and
 * dialog, wires the buttons, starts the voice load and shows the dialog. The voice list in opts
 * fills asynchronously from api.listVoices and is handed to VoicePickerSheet, whose callback
 * writes the chosen id back into pickedId. submit() checks the name and URL, calls api.createTask
 * and, on success, dismisses the dialog before passing the Task to onCreated. Every Api callback
 * is moved onto the UI thread before it touches views, and show() must run before anything else
 * because it sets the lateinit fields.
 */
package com.misafen.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.misafen.R
import com.misafen.data.Api
import com.misafen.data.Task
import com.misafen.databinding.SheetNewRoomBinding

/**
 * 新建一间直播间的 sheet：填“名字”，可填“直播间链接”（可留空），可选一个音色，点“创建”。
 *
 * 创建成功后把新建的 Task 回传 [onCreated]。
 */
class NewRoomSheet(
    private val activity: AppCompatActivity,
    private val onCreated: (Task) -> Unit
) {
    /**
     * Assigned only in show(), so touching b, api or dialog before show() throws an
     * uninitialized-property error.
     */
    private lateinit var b: SheetNewRoomBinding
    private lateinit var api: Api
    private lateinit var dialog: Dialog

    /** 当前打开的音色选择器；本面板关闭时一并关掉。 */
    private var voiceSheet: VoicePickerSheet? = null

    /**
     * Its first entry is always the null-id default option, and the picker receives this same list
     * instance.
     */
    private val opts = mutableListOf<VoiceOption>()
    private var pickedId: String? = null   // null = 默认音色
    /**
     * Blocks a second submit while a request is in flight and is cleared in the createTask
     * callback.
     */
    private var creating = false

    fun show() {
        api = Api(activity)
        b = SheetNewRoomBinding.inflate(LayoutInflater.from(activity))
        dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(b.root)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            attributes = attributes.apply {
                dimAmount = 0.6f
            }
        }
        dialog.setCanceledOnTouchOutside(true)
        b.root.background = ContextCompat.getDrawable(activity, R.drawable.bg_sheet)
        // Closes any open voice picker together with this dialog, so the picker does not outlive
        // it.
        dialog.setOnDismissListener { voiceSheet?.dismiss() }

        b.btnClose.setOnClickListener { dialog.dismiss() }
        b.btnCreate.setOnClickListener { submit() }
        b.btnPickVoice.setOnClickListener { showVoicePicker() }
        b.editName.setOnEditorActionListener { _, _, _ ->
            b.editUrl.requestFocus(); true
        }

        loadVoices()
        dialog.show()
        b.editName.requestFocus()
    }

    /** “音色” 一行的当前显示文本——没选（或已找不到）= 默认文案；选了 = 音色名。 */
    private fun pickedLabel(): String =
        opts.firstOrNull { it.id == pickedId }?.name ?: activity.getString(R.string.new_room_voice_default)

    private fun renderPicked() {
        b.txtVoice.text = pickedLabel()   // 选择器选完会回调这里，详见 showVoicePicker
        b.txtVoice.setTextColor(
            ContextCompat.getColor(activity, if (pickedId == null) R.color.text_2 else R.color.text)
        )
    }

    /** 拉音色清单：就绪的（复刻/预设）和训练中的进选择器，其余状态跳过。 */
    private fun loadVoices() {
        opts.clear()
        // Adds the default entry straight away, so the voice row shows a label before the network
        // answers.
        opts.add(VoiceOption(null, activity.getString(R.string.new_room_voice_default)))
        renderPicked()
        api.listVoices { result ->
            activity.runOnUiThread {
                // Drops a late result if the dialog was already closed, so views and the selection
                // are not updated after dismissal.
                if (!dialog.isShowing) return@runOnUiThread
                result.onSuccess { (voices, _) ->
                    opts.clear()
                    opts.add(VoiceOption(null, activity.getString(R.string.new_room_voice_default)))
                    for (v in voices) {
                        // Branch order matters: ready with provider "aliyun" becomes cloned, and
                        // any other ready voice falls through to preset. For example, status
                        // "ready" with provider "edge" becomes a previewable preset, while a
                        // "training" voice is listed but cannot be previewed.
                        val (kind, prev) = when {
                            v.status == "ready" && v.provider == "aliyun" ->
                                activity.getString(R.string.voice_kind_cloned) to true
                            v.status == "training" ->
                                activity.getString(R.string.voice_kind_training) to false   // 训练中——不可试听
                            v.status == "ready" ->
                                activity.getString(R.string.voice_kind_preset) to true
                            else -> continue   // 其余状态不进选择器
                        }
                        // Any provider other than "edge", including null, gets the aliyun label.
                        val prov = activity.getString(
                            if (v.provider == "edge") R.string.voices_provider_edge
                            else R.string.voices_provider_aliyun
                        )
                        opts.add(VoiceOption(v.id, v.name, prov, kind, prev))
                    }
                    // 若之前选的音色不在新清单里了，清掉选择
                    if (pickedId != null && opts.none { it.id == pickedId }) pickedId = null
                    renderPicked()
                }
            }
        }
    }

    /** “音色” 按钮：打开 [VoicePickerSheet]，选完回写 [pickedId]。 */
    private fun showVoicePicker() {
        // Passes opts by reference along with the current pickedId, and the callback writes the
        // new id back and refreshes the row.
        val vs = VoicePickerSheet(
            activity, api,
            activity.getString(R.string.new_room_voice),
            opts, pickedId,
        ) { id ->
            pickedId = id
            renderPicked()
        }
        // Only the most recently opened picker is tracked for closing on dismiss.
        voiceSheet = vs
        vs.show()
    }

    private fun submit() {
        if (creating) return
        val name = b.editName.text.toString().trim()
        val url = b.editUrl.text.toString().trim()
        if (name.isEmpty()) { error(activity.getString(R.string.new_room_need_name)); return }
        if (url.isNotEmpty() && !url.startsWith("http")) { error(activity.getString(R.string.new_room_bad_url)); return }
        // Takes the selection as it is at submit time for the request.
        val vid = pickedId
        creating = true
        b.txtError.visibility = View.GONE
        b.btnCreate.isEnabled = false
        b.btnCreate.text = activity.getString(R.string.new_room_creating)
        api.createTask(name, url.ifEmpty { null }, vid) { res ->
            activity.runOnUiThread {
                // The button is restored before the result is handled, so after a failure the user
                // can retry at once.
                creating = false
                b.btnCreate.isEnabled = true
                b.btnCreate.text = activity.getString(R.string.new_room_create)
                res.onSuccess { task ->
                    Toast.makeText(activity, activity.getString(R.string.new_room_created, task.name), Toast.LENGTH_SHORT).show()
                    dialog.dismiss()   // 先关面板，再把新房交给回调
                    onCreated(task)
                }
                // A failure with no message shows an empty error line.
                res.onFailure { error(it.message ?: "") }
            }
        }
    }

    /** 面板里的行内错误提示。 */
    private fun error(msg: String) {
        b.txtError.visibility = View.VISIBLE
        b.txtError.text = msg
    }
}
