package com.misafen.service

import com.misafen.data.PlayItem

/** Hands the resume result over to the main thread. */
internal class ResumeLiveResultHandler(
    private val service: PlaybackService,
    private val queued: PlayItem?,
    private val onDone: (Result<Unit>) -> Unit,
) : (Result<Unit>) -> Unit {
    /**
     * Does no state work itself; the task posted through onMain applies the result.
     */
    override fun invoke(result: Result<Unit>) {
        service.onMain(ResumeLiveResultTask(service, result, queued, onDone))
    }
}
