/*
 * Handles a keyword-delete result on the UI thread: toasts any failure message, then reloads the
 * keyword list in every case.
 */
package com.misafen.ui

// 删除词库条目
internal class DeleteKeywordResultHandler(
    private val activity: TaskActivity,
) : (Result<Unit>) -> Unit {
    override fun invoke(r: Result<Unit>) {
        activity.runOnUiThread {
            r.exceptionOrNull()?.let { activity.toast("删除失败：${it.message}") }
            activity.loadKeywords()
        }
    }
}
