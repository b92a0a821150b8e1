/*
 * Forwards a close result to ShowOverlayCloseTask, run through service.onMain.
 */
package com.misafen.service

internal class ShowOverlayCloseHandler(
    private val service: PlaybackService,
) : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        service.onMain(ShowOverlayCloseTask(service, result))
    }
}
