package com.misafen.service

import com.misafen.data.Task

/** restartLive 等待停止的回调：停止成功后 800ms 再 startLive，期间被停止则以失败结束。 */
internal class RestartLiveAwaitStop(
    private val token: Int,
    private val service: PlaybackService,
    private val stopR: Result<Unit>,
    private val onDone: (Result<Unit>) -> Unit,
    private val task: Task,
) : () -> Unit {
    override fun invoke() {
        // A changed token means a newer stop or start; this restart is given up, onDone still answers.
        if (token != service.liveToken) { onDone(Result.failure(IllegalStateException("已停止"))); return }
        if (stopR.isFailure) { onDone(stopR); return }
        // Local playback state is not cleared here before restarting.
        service.mainHandler.postDelayed({
            if (token == service.liveToken) service.startLive(task, onDone)
            else onDone(Result.failure(IllegalStateException("已停止")))
        }, 800)
    }
}
