/*
 * Handles a pause/play result on the UI thread, restoring the pause button to enabled and fully
 * opaque and toasting any failure.
 */
package com.misafen.ui

import com.misafen.service.PlaybackService

// 暂停/播放完成
internal class LivePauseDoneHandler(
    private val activity: TaskActivity,
    private val svc: PlaybackService,
) : (Result<Unit>) -> Unit {
    override fun invoke(r: Result<Unit>) {
        activity.runOnUiThread {
            activity.b.btnLivePause.isEnabled = true
            activity.b.btnLivePause.alpha = 1f
            r.exceptionOrNull()?.let { activity.toast("操作失败：${it.message}") }
            // Redraws the buttons from svc's current state, not from the result, so they are
            // redrawn after success and failure alike.
            activity.renderServiceButtons(svc.currentState())
        }
    }
}
