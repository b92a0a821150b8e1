/*
 * Handles the result of an internal stop on the UI thread: it clears the stopping flag, toasts
 * only on failure, then reloads the screen.
 */
package com.misafen.ui

class StopHereHandler(
    private val activity: TaskActivity,
) : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        activity.runOnUiThread {
            activity.internalStopping = false  // 清除内部停止标志
            result.exceptionOrNull()?.let { e ->  // 只报告失败，成功无需 toast
                activity.toast("停止失败：${e.message}")
            }
            activity.load()
        }
    }
}
