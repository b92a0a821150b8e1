/*
 * Passes an overlay action result to ShowOverlayDoneTask, run through service.onMain.
 */
package com.misafen.service

internal class ShowOverlayDoneHandler(
    private val service: PlaybackService,
) : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        service.onMain(ShowOverlayDoneTask(result, service))
    }
}
