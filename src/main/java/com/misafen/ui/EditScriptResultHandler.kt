/*
 * Handles a script-edit save result on the UI thread: toasts any failure message, then reloads the
 * script list in every case.
 */
package com.misafen.ui

// 编辑脚本提交结果
internal class EditScriptResultHandler(
    private val activity: TaskActivity,
) : (Result<Unit>) -> Unit {
    override fun invoke(r: Result<Unit>) {
        activity.runOnUiThread {
            r.exceptionOrNull()?.let { activity.toast("保存失败：${it.message}") }
            activity.loadScripts()
        }
    }
}
