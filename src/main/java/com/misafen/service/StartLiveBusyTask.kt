/*
 * Chooses on the main thread how to start the task, given any live the server still holds for this
 * device: refuse it, stop it first, or start directly.
 */
package com.misafen.service

import android.util.Log

import com.misafen.R
import com.misafen.data.Task

/** Checks on the main thread whether this device still holds another live before starting. */
internal class StartLiveBusyTask(
    private val service: PlaybackService,
    private val busy: Pair<String, String>?,
    private val task: Task,
    private val onDone: (Result<Unit>) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // A stop requested meanwhile ends here without calling onDone.
        if (service.stopRequested) return
        // A null lookup, or one naming this same task, leads to a direct start.
        val (busyId, busyName) = busy ?: (null to "")
        if (busyId != null && busyId != task.id) {
            val name = busyName.ifEmpty { busyId }
            Log.w("PlaybackService", "本机在服务端还挂着旧场 $name（本机没在播）")
            if (service.state.running) {
                service.failStart("本机正在播「$name」，请先停止再开播其他任务", onDone)
                return
            }
            service.emit(service.state.copy(startStep = "先停掉本机之前那一场…"))
            service.api.stopTask(busyId, StartLiveStopOldHandler(service, name, task, onDone))
            return
        }
        service.emit(
            service.state.copy(startStep = service.getString(R.string.start_loading_data)),
        )
        service.doStart(task, onDone)
    }
}
