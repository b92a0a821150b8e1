/*
 * Handles a keyword-edit save result on the UI thread: toasts any failure message, then reloads
 * the keyword list in every case.
 */
package com.misafen.ui

// 编辑词库条目提交结果
internal class EditKeywordResultHandler(
    private val activity: TaskActivity,
) : (Result<Unit>) -> Unit {
    override fun invoke(r: Result<Unit>) {
        activity.runOnUiThread {
            r.exceptionOrNull()?.let { activity.toast("保存失败：${it.message}") }
            activity.loadKeywords()
        }
    }
}
