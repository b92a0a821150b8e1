package com.misafen.service

import android.util.Log

import com.misafen.data.Task

/** After the old live on this device was stopped, goes on starting the task on the main thread. */
internal class StartLiveStopOldTask(
    private val r: Result<Unit>,
    private val name: String,
    private val task: Task,
    private val service: PlaybackService,
    private val onDone: (Result<Unit>) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // A failed stop is only logged; the start goes on either way.
        if (r.isFailure) {
            Log.w("PlaybackService", "停掉旧场失败: ${r.exceptionOrNull()?.message}")
        }
        Log.i("PlaybackService", "本机旧场 $name 已停，继续开播 ${task.id}")
        // onDone is handed on to doStart, not called here.
        service.doStart(task, onDone)
    }
}
