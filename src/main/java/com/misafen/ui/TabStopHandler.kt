/*
 * On the UI thread, shows a toast with a failed stop's message, then reloads the tasks whether or
 * not the stop failed.
 */
package com.misafen.ui

class TabStopHandler(private val activity: MainActivity) : (Result<Any>) -> Unit {
    override fun invoke(r: Result<Any>) {
        activity.runOnUiThread {
            r.exceptionOrNull()?.let { err ->
                activity.toast("停止失败：${err.message}")
            }
            activity.loadTasks()
        }
    }
}
