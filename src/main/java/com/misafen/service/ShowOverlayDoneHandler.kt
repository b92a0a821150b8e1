package com.misafen.service

/**
 * Posts the overlay action result to the main thread as a ShowOverlayDoneTask.
 */
internal class ShowOverlayDoneHandler(
    private val service: PlaybackService,
) : (Result<Unit>) -> Unit {
    override fun invoke(p1: Result<Unit>) {
        service.onMain(ShowOverlayDoneTask(p1, service))
    }
}
