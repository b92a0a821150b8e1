package com.misafen.service

import android.util.Log

import com.misafen.data.Task

/** Receives the live found on this device and continues on the main thread. */
internal class StartLiveBusyHandler(
    private val service: PlaybackService,
    private val task: Task,
    private val onDone: (Result<Unit>) -> Unit,
) : (Pair<String, String>?) -> Unit {
    /**
     * busy is the id and name of the live found for this device, or null.
     */
    override fun invoke(busy: Pair<String, String>?) {
        Log.i("PlaybackService", "findLiveOnDevice 结果: $busy")
        // Only logs here; the decision is made in the task posted to the main thread.
        service.onMain(StartLiveBusyTask(service, busy, task, onDone))
    }
}
