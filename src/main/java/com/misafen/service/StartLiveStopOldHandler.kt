package com.misafen.service

import com.misafen.data.Task

/** Hands the result of stopping the old live over to the main thread. */
internal class StartLiveStopOldHandler(
    private val service: PlaybackService,
    private val name: String,
    private val task: Task,
    private val onDone: (Result<Unit>) -> Unit,
) : (Result<Unit>) -> Unit {
    /**
     * Posts the stop-old result to the main thread, keeping name, task and onDone for the start.
     */
    override fun invoke(result: Result<Unit>) {
        service.onMain(StartLiveStopOldTask(result, name, task, service, onDone))
    }
}
