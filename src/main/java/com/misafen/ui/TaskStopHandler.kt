/*
 * On the UI thread, clears busyId, shows a toast with the message if the stop failed, then reloads
 * the tasks regardless.
 */
package com.misafen.ui

class TaskStopHandler(private val activity: MainActivity) : (Result<Any>) -> Unit {
    override fun invoke(r: Result<Any>) {
        activity.runOnUiThread {
            activity.busyId = null
            r.exceptionOrNull()?.let { err ->
                activity.toast("停止失败：${err.message}")
            }
            activity.loadTasks()
        }
    }
}
