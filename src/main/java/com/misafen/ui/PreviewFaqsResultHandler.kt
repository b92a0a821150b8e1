/*
 * Handles adding previewed FAQs on the UI thread; the result pairs the added count with the
 * skipped count.
 */
package com.misafen.ui

import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.misafen.R

// AI FAQ 预览加入结果
internal class PreviewFaqsResultHandler(
    private val activity: TaskActivity,
    private val ok: Button,
    private val dlg: AlertDialog,
) : (Result<Pair<Int, Int>>) -> Unit {
    override fun invoke(res: Result<Pair<Int, Int>>) {
        activity.runOnUiThread {
            // Re-enabled after either outcome; only success dismisses the dialog and reloads
            // keywords.
            ok.isEnabled = true
            res.onSuccess { (added, skipped) ->
                val tip = if (skipped > 0) {
                    activity.getString(R.string.ai_faq_added_skip, added, skipped)
                } else {
                    activity.getString(R.string.ai_faq_added, added)
                }
                activity.toast(tip)
                dlg.dismiss()
                activity.loadKeywords()
            }
            res.exceptionOrNull()?.let { activity.toast("加入失败：${it.message}") }
        }
    }
}
