/*
 * Handles a remote stop result on the UI thread: re-enables the remote stop button, shows a toast
 * with any failure message, then reloads the tasks.
 */
package com.misafen.ui

class RemoteStopHandler(private val activity: MainActivity) : (Result<Any>) -> Unit {
    override fun invoke(r: Result<Any>) {
        activity.runOnUiThread {
            activity.binding.btnRemoteStop.isEnabled = true
            r.exceptionOrNull()?.let { err ->
                activity.toast("停止失败：${err.message}")
            }
            activity.loadTasks()
        }
    }
}
