/*
 * Handles a script-delete result on the UI thread: toasts any failure message, then reloads the
 * script list in every case.
 */
package com.misafen.ui

// 删除脚本完成
internal class DeleteScriptResultHandler(
    private val activity: TaskActivity,
) : (Result<Unit>) -> Unit {
    override fun invoke(r: Result<Unit>) {
        activity.runOnUiThread {
            r.exceptionOrNull()?.let { activity.toast("删除失败：${it.message}") }
            activity.loadScripts()
        }
    }
}
