/*
 * Handles the clear-scripts result on the UI thread, giving one toast per outcome.
 */
package com.misafen.ui

import com.misafen.R

// 清空脚本完成
internal class ClearScriptsResultHandler(
    private val activity: TaskActivity,
) : (Result<Unit>) -> Unit {
    override fun invoke(r: Result<Unit>) {
        activity.runOnUiThread {
            r.exceptionOrNull()?.let { activity.toast("清空失败：${it.message}") }
            if (r.isSuccess) activity.toast(activity.getString(R.string.clear_scripts_done))
            // Reloads the script list after either outcome.
            activity.loadScripts()
        }
    }
}
