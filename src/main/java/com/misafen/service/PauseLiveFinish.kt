/*
 * Completes a pause request by clearing the in-flight marker and pausing the local player only on
 * success. It mirrors the outcome in state, notification and overlay, then passes the original
 * result to onDone.
 */
package com.misafen.service

internal class PauseLiveFinish(
    private val service: PlaybackService,
    private val r: Result<Unit>,
    private val onDone: (Result<Unit>) -> Unit,
) : () -> Unit {
    override fun invoke() {
        service.clearPauseInflight()
        if (r.isSuccess) {
            service.player.pause()  // 暂停本地播放器
        }
        if (r.isFailure) {
            // On failure, paused stays false and the message is recorded; the message is empty if
            // the exception has none.
            service.emit(service.state.copy(
                paused = false,  // 失败时不显示为暂停
                lastError = "暂停失败：${r.exceptionOrNull()?.message.orEmpty()}",
            ))
        } else {
            service.emit(service.state.copy(paused = true))
        }
        service.updateNotification(
            if (r.isSuccess) "已暂停" else "直播中",
            service.state.taskName,
        )
        service.renderOverlay(service.state)
        onDone(r)
    }
}
