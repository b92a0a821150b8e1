package com.misafen.service

/** Hands the stop result over to the main thread. */
internal class StopLiveResultHandler(
    private val service: PlaybackService,
    private val taskId: String,
    private val onDone: (Result<Unit>) -> Unit,
) : (Result<Unit>) -> Unit {
    /**
     * Posts the stop result to the main thread, keeping taskId for logging.
     */
    override fun invoke(p1: Result<Unit>) {
        service.onMain(StopLiveResultTask(service, p1, taskId, onDone))
    }
}
