/*
 * Handles adding the picked preview scripts on the UI thread, closing the dialog and reloading
 * scripts on success.
 */
package com.misafen.ui

import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.misafen.R

// 生成脚本预览加入结果
internal class PreviewScriptsResultHandler(
    private val activity: TaskActivity,
    private val ok: Button,
    private val picked: List<String>,
    private val dlg: AlertDialog,
) : (Result<Unit>) -> Unit {
    override fun invoke(r: Result<Unit>) {
        activity.runOnUiThread {
            // Re-enabled after either outcome; on failure the dialog stays open and a toast is
            // shown.
            ok.isEnabled = true
            r.onSuccess {
                // The toasted count is picked.size, not a count reported by the result.
                activity.toast(activity.getString(R.string.gen_script_added, picked.size))
                dlg.dismiss()
                activity.loadScripts()
            }
            r.exceptionOrNull()?.let { activity.toast("加入失败：${it.message}") }
        }
    }
}
