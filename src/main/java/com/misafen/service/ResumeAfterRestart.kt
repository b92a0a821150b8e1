/*
 * Decides, after the service is recreated, whether to resume. A pending stop wins, and a missing
 * or mismatched busy pair clears lastTaskId. A match restores running state, the notification and
 * the SSE link.
 */
package com.misafen.service

import android.util.Log

/** 服务重建后的续播决议：仍在播已保存的任务 → 恢复状态并重连 SSE；否则清 lastTaskId。 */
internal class ResumeAfterRestart(
    private val service: PlaybackService,
    private val busy: Pair<String, String>?,
    private val saved: String,
) : () -> Unit {
    override fun invoke() {
        service.resuming = false
        if (service.stopRequested) return  // 加载期间已请求停止，不续播
        // busy.first is used as the task id and busy.second as its name, as the emit below shows.
        if (busy == null || busy.first != saved) {
            service.api.lastTaskId = null
            return
        }
        Log.i("PlaybackService", "服务重建，自动续播任务 ${busy.first}")
        service.currentTaskId = busy.first
        service.emit(service.state.copy(
            running = true, paused = false,
            taskId = busy.first, taskName = busy.second,
            lastError = "", tickNanos = System.nanoTime(),
        ))
        service.updateNotification("直播中", busy.second)
        service.connectSse(busy.first)  // 重连 SSE
    }
}
