/*
 * Applies a resume outcome on the main thread: clears the in-flight pause flag, updates state,
 * notification and overlay, starts any queued item after success, then always calls onDone.
 */
package com.misafen.service

import com.misafen.data.PlayItem

/** Applies the resume result on the main thread. */
internal class ResumeLiveResultTask(
    private val service: PlaybackService,
    private val r: Result<Unit>,
    private val queued: PlayItem?,
    private val onDone: (Result<Unit>) -> Unit,
) : () -> Unit {
    override fun invoke() {
        service.clearPauseInflight()
        if (r.isSuccess) {
            service.emit(service.state.copy(paused = false, pauseReason = "", pauseDetail = ""))
        } else {
            service.emit(
                service.state.copy(
                    paused = true,
                    pauseReason = "",
                    pauseDetail = "",
                    lastError = "继续失败：${r.exceptionOrNull()?.message}",
                ),
            )
        }
        service.updateNotification(if (r.isSuccess) "直播中" else "已暂停", service.state.taskName)
        // The queued item starts only when resume succeeded; on failure it is neither started nor
        // cleared from pendingItem here.
        if (r.isSuccess && queued != null) {
            service.pendingItem = null
            service.startItem(queued)
        }
        service.renderOverlay(service.state)
        onDone(r)
    }
}
