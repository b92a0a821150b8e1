/*
 * Handles the result of restarting a task here, on the UI thread: it hides the start box, toasts
 * failure or success, then refreshes the screen.
 */
package com.misafen.ui

import com.misafen.data.Task
import com.misafen.service.PlaybackService

class RestartHereHandler(
    private val activity: TaskActivity,
    private val task: Task,
    private val svc: PlaybackService,
) : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        activity.runOnUiThread {
            activity.hideStartBox()
            result.exceptionOrNull()?.let { e -> activity.toast("重开失败：${e.message}") }
            if (result.isSuccess) {
                activity.toast("已重开：${task.name}")
            }
            // The reload and button redraw run for both outcomes, so the screen matches the
            // service's current state.
            activity.load()
            activity.renderServiceButtons(svc.currentState())
        }
    }
}
