package com.misafen.service

/** Re-enables the stop button and shows a failed close on the main thread. */
internal class ShowOverlayCloseTask(
    private val service: PlaybackService,
    private val r: Result<Unit>,
) : () -> Unit {
    override fun invoke() {
        // Re-enabled whatever the outcome; does nothing when fStop is null.
        service.fStop?.isEnabled = true
        // Success adds no message, only a re-render.
        if (r.isFailure) {
            service.emit(
                service.state.copy(
                    lastError = r.exceptionOrNull()?.message ?: "关闭失败",
                ),
            )
        }
        service.renderOverlay(service.state)
    }
}
