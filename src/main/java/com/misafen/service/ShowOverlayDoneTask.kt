package com.misafen.service

/** Shows a failed overlay action on the main thread. */
internal class ShowOverlayDoneTask(
    private val r: Result<Unit>,
    private val service: PlaybackService,
) : () -> Unit {
    override fun invoke() {
        // Only a failure sets a message, falling back to fixed text when the exception has none.
        if (r.isFailure) {
            service.emit(
                service.state.copy(
                    lastError = r.exceptionOrNull()?.message ?: "操作失败",
                ),
            )
        }
        // Renders on success too.
        service.renderOverlay(service.state)
    }
}
