/*
 * Continues a restart after the stop call returns and fails out if the token changed or the stop
 * failed. Otherwise it tears down reports, reconnect, SSE and player, resets state, and starts the
 * task again 800 ms later.
 */
package com.misafen.service

import com.misafen.data.Task

/** stop 完成回调：成功则清理本地播放状态，800ms 后重新 startLive。 */
internal class RestartLiveStopAndStart(
    private val token: Int,
    private val service: PlaybackService,
    private val r: Result<Unit>,
    private val onDone: (Result<Unit>) -> Unit,
    private val task: Task,
) : () -> Unit {
    override fun invoke() {
        // A changed token means a newer stop or start; this restart is given up, onDone still answers.
        if (token != service.liveToken) { onDone(Result.failure(IllegalStateException("已停止"))); return }
        if (r.isFailure) { onDone(r); return }
        service.api.cancelReports()
        service.cancelReconnect()
        service.disconnectSse()
        service.currentTaskId = null
        service.currentPlay = null
        // A fresh tick and an empty PlayerState make the new session start from defaults.
        service.tick = PlaybackService.PlaybackTick()
        service.pendingItem = null
        service.player.stop()
        service.player.clearMediaItems()
        service.emit(PlaybackService.PlayerState())
        service.mainHandler.postDelayed({
            // The token is checked again so that a stop during the 800 ms wait is not undone by a
            // late start.
            if (token == service.liveToken) service.startLive(task, onDone)
            else onDone(Result.failure(IllegalStateException("已停止")))
        }, 800)
    }
}
