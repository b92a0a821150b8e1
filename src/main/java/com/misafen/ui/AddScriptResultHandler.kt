/*
 * Handles the add-script result on the UI thread, toasting the failure message if there is one.
 */
package com.misafen.ui

// 新增脚本提交结果
internal class AddScriptResultHandler(
    private val activity: TaskActivity,
) : (Result<Unit>) -> Unit {
    override fun invoke(r: Result<Unit>) {
        activity.runOnUiThread {
            r.exceptionOrNull()?.let { activity.toast("新增失败：${it.message}") }
            // Reloads the script list after success and failure alike.
            activity.loadScripts()
        }
    }
}
