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
    override fun invoke(result: Result<Unit>) {
        service.onMain(StopLiveResultTask(service, result, taskId, onDone))
    }
}
