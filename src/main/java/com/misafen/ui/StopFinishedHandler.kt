/*
 * On the UI thread, re-enables the stop button, shows a toast only if the stop failed, then
 * reloads the tasks either way.
 */
package com.misafen.ui

class StopFinishedHandler(private val activity: MainActivity) : (Result<Any>) -> Unit {
    override fun invoke(r: Result<Any>) {
        activity.runOnUiThread {
            activity.binding.btnStop.isEnabled = true
            r.exceptionOrNull()?.let { err ->
                activity.toast("停止失败：${err.message}")
            }
            activity.loadTasks()
        }
    }
}
